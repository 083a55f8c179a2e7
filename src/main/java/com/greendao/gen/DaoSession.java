/*
 * Builds one working session over the database. For each of the five DAO types, it takes the
 * config DaoMaster registered, sets up an identity scope of the requested type on a clone, and
 * builds the DAO from that config and this session. It then registers each DAO under an entity
 * class so the base session can route entity calls to it. Configs must be prepared before the DAOs
 * are built, because each DAO receives its config in its constructor.
 */
package com.greendao.gen;

import com.talrovel.bcore.sporting.model.DeviceFirmware;
import com.talrovel.bcore.sporting.model.DeviceIndex;
import com.talrovel.bcore.sporting.model.DeviceRecord;
import com.talrovel.bcore.sporting.model.GymEquipment;
import com.talrovel.bcore.sporting.model.TrainProject;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final GymEquipmentDao gymEquipmentDao;
    private final NodeDataDao nodeDataDao;
    private final OriginalDataDao originalDataDao;
    private final TrainProjectDao trainProjectDao;
    private final UserCacheDao userCacheDao;
    private final DaoConfig gymEquipmentConfig;
    private final DaoConfig nodeDataConfig;
    private final DaoConfig originalDataConfig;
    private final DaoConfig trainProjectConfig;
    private final DaoConfig userCacheConfig;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // A DAO class missing from the map makes get return null and this line throw.
        // initIdentityScope acts on the object clone() returns, not on the map entry DaoMaster
        // keeps for later sessions.
        gymEquipmentConfig = daoConfigMap.get(GymEquipmentDao.class).clone();
        gymEquipmentConfig.initIdentityScope(type);
        nodeDataConfig = daoConfigMap.get(NodeDataDao.class).clone();
        nodeDataConfig.initIdentityScope(type);
        originalDataConfig = daoConfigMap.get(OriginalDataDao.class).clone();
        originalDataConfig.initIdentityScope(type);
        trainProjectConfig = daoConfigMap.get(TrainProjectDao.class).clone();
        trainProjectConfig.initIdentityScope(type);
        userCacheConfig = daoConfigMap.get(UserCacheDao.class).clone();
        userCacheConfig.initIdentityScope(type);
        gymEquipmentDao = new GymEquipmentDao(gymEquipmentConfig, this);
        nodeDataDao = new NodeDataDao(nodeDataConfig, this);
        originalDataDao = new OriginalDataDao(originalDataConfig, this);
        trainProjectDao = new TrainProjectDao(trainProjectConfig, this);
        userCacheDao = new UserCacheDao(userCacheConfig, this);
        // Pairs are GymEquipment with gymEquipmentDao, DeviceRecord with nodeDataDao, DeviceIndex
        // with originalDataDao, TrainProject with trainProjectDao and DeviceFirmware with
        // userCacheDao; the base session picks the DAO for a passed entity by its class.
        registerDao(GymEquipment.class, gymEquipmentDao);
        registerDao(DeviceRecord.class, nodeDataDao);
        registerDao(DeviceIndex.class, originalDataDao);
        registerDao(TrainProject.class, trainProjectDao);
        registerDao(DeviceFirmware.class, userCacheDao);
    }
    
    /**
     * Getters exist for three of the five DAOs; nodeDataDao and originalDataDao are reached
     * through the entity classes registered above.
     */
    public GymEquipmentDao getGymEquipmentDao() {
        return gymEquipmentDao;
    }

    public TrainProjectDao getTrainProjectDao() {
        return trainProjectDao;
    }

    public UserCacheDao getUserCacheDao() {
        return userCacheDao;
    }

}
