/*
 * Loads every gym equipment row and training project row from the local database into four static
 * lookup maps, then builds exercise objects from those maps. refresh() must run before the lookup
 * and factory methods, since they read only the maps and return null or false for anything not
 * loaded. createSportingEpById resolves a device id through the hex map, then the sub-device map,
 * and hands the match to buildSportingEp. There it is paired with the project stored under the
 * same location id. Sub-box addresses and the local Wi-Fi MAC are read from and written to
 * BasePreference rather than kept here.
 */
package com.talrovel.bcore.sporting;

import android.text.TextUtils;

import com.talrovel.bcore.cache.db.GymEquipmentDbOps;
import com.talrovel.bcore.cache.db.TrainProjectDbOps;
import com.talrovel.bcore.exercise.model.AccountInfo;
import com.talrovel.bcore.exercise.model.AerobicExercise;
import com.talrovel.bcore.exercise.model.ExerciseBase;
import com.talrovel.bcore.exercise.model.LightFitnessExercise;
import com.talrovel.bcore.exercise.model.LpWeightExercise;
import com.talrovel.bcore.exercise.model.QzAerobicExercise;
import com.talrovel.bcore.exercise.model.QzWeightExercise;
import com.talrovel.bcore.exercise.model.ThinPowerExercise;
import com.talrovel.bcore.exercise.model.WearableExercise;
import com.talrovel.bcore.exercise.model.WeightExercise;
import com.talrovel.bcore.sporting.model.GymEquipment;
import com.talrovel.bcore.sporting.model.TrainProject;
import com.talrovel.bcore.bean.BoxAddr;
import com.talrovel.bcore.cil.BoxCore;
import com.talrovel.bcore.utils.BasePreference;
import com.talrovel.bcore.utils.Logger;
import com.talrovel.bcore.utils.StringUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Get the Equipment Information from cache,
 * assembly and supply to the condition of sporting
 * Exercise execution.
 */
public class SportingEquipmentManager {
    /**
     * Equipment keyed by its locationDeviceId; createSportingEpById searches this map first.
     */
    public static HashMap<String,GymEquipment> equipmentByHex = new HashMap<>();
    /**
     * Equipment keyed by subDeviceId; hasEquipment and getEquipmentIdBySubId check this map, and
     * createSportingEpById falls back to it when the hex lookup misses.
     */
    public static HashMap<String,GymEquipment> equipmentBySubId = new HashMap<>();
    /**
     * Training projects keyed by locationId; buildSportingEp matches a project by looking up the
     * equipment's locationDeviceId here.
     */
    public static HashMap<String,TrainProject> projectsByLocation = new HashMap<>();
    /**
     * Equipment keyed by equipmentId, read only by createOpenSportingEp.
     */
    public static HashMap<String,GymEquipment> equipmentByEpId = new HashMap<>();
    private static SportingEquipmentManager instance=null;
    /**
     * Creates the single instance on the first call and returns that same object afterwards; the
     * maps are static, so every caller shares the same data whichever instance it uses.
     */
    public static SportingEquipmentManager getInstance(){
        if(instance==null)
            instance = new SportingEquipmentManager();
        return instance;
    }
    /**
     * Clears all four maps before reloading, so entries deleted from the database do not linger.
     * When two rows share a key, the row loaded later replaces the earlier one in that map.
     * Returns true whenever the loading finishes.
     */
    public boolean refresh(){
        System.currentTimeMillis();
        int i=0 ,size=0;
        equipmentByHex.clear();
        equipmentBySubId.clear();
        projectsByLocation.clear();
        equipmentByEpId.clear();
        List<GymEquipment> equipmentList = GymEquipmentDbOps.loadAll(BoxCore.getInstance().getContext());
        size=equipmentList.size();
        for(i=0; i<size; i++ ){
            GymEquipment tmp = equipmentList.get(i);
              Logger.d("ckmonitor", "健身房配置更新 器械 定位主魔贴  "+StringUtils.toTen(tmp
                      .getLocationDeviceId())+",hex:"+tmp.getLocationDeviceId()+",epName:"
                      +tmp.getEquipmentName()+",epid:"+tmp.getEquipmentId()+",type:"+tmp.getEquitmentType()
                      +",countUnit:"+tmp.getCountUnit());
            // The same equipment object goes into three maps, each under a different id field.
            equipmentByHex.put(tmp.getLocationDeviceId(),tmp);
              Logger.d("ckmonitor", "健身房配置更新 器械 数据子魔贴 "+StringUtils.toTen(tmp
                      .getSubDeviceId())+",hex:"+tmp.getSubDeviceId());
            equipmentBySubId.put(tmp.getSubDeviceId(),tmp);
            equipmentByEpId.put(tmp.getEquipmentId(),tmp);
        }
        List<TrainProject> projectList = TrainProjectDbOps.loadAll(BoxCore.getInstance().getContext());
        size=projectList.size();
        for(i=0; i<size; i++ ) {
            TrainProject tmp = projectList.get(i);
            // A project is stored under its location id so buildSportingEp can find it from the
            // equipment's locationDeviceId.
            projectsByLocation.put(tmp.getLocationId(), tmp);
        }
        return true;
    }
    /**
     * 存储分箱IP地址
     * @param subBoxAddr 分箱地址
     * @param ip   ip地址
     * @param port 端口
     */
    public void saveSubBoxIp(String subBoxAddr, String ip, int port){
        // Stores the address through BasePreference; getSubBox and getSubBoxMap read it back from
        // the same place.
        BasePreference.getInstance().setSubBoxIp(subBoxAddr,ip,port);
    }
    public BoxAddr getSubBox(String key){
        return BasePreference.getInstance().getSubBox(key);
    }
    public HashMap<String,BoxAddr> getSubBoxMap(){
        return BasePreference.getInstance().getSubBoxMap();
    }
   /**
    * Compares the given MAC with the stored Wi-Fi MAC, ignoring case, so "AA:BB" matches "aa:bb".
    * Returns false when either value is null.
    */
   public boolean isLocalWifiMac(String mac) {
        String wifiMac=BasePreference.getInstance().getWifiMac();
        if(wifiMac!=null&&mac!=null&&wifiMac.equalsIgnoreCase(mac))
            return true;
        return false;
    }
    /**
     * Returns null when the sub id is not in the map, including when refresh() has not run yet.
     */
    public String getEquipmentIdBySubId(String sub){
        GymEquipment equipment = equipmentBySubId.get(sub);
        if(equipment!=null)
            return equipment.getEquipmentId();
        return null;
    }
    /**
     * Accepts either kind of id: the sub-device map is checked first, then the location-device
     * map.
     */
    public boolean hasEquipment(String subId){
        GymEquipment equipment = equipmentBySubId.get(subId);
        if(equipment!=null)
            return true;
        equipment = equipmentByHex.get(subId);
        if(equipment!=null)
            return true;
        return false;
    }
    /**
     * Builds the exercise without any registered equipment, using a fixed label and a false flag.
     */
    public ExerciseBase createSelfTrainEp(String epId, String deviceMac){
        return new WearableExercise("自重训练",epId, deviceMac,false);
    }
    /**
     * A registered equipment's type replaces the epType argument, while countUnit always comes
     * from the argument. Example: with an unknown epId, epType 3 and countUnit 4, the method
     * builds a QzAerobicExercise with null equipment and then fills its fields from the arguments.
     */
    public ExerciseBase createOpenSportingEp(String epId, int epType, int countUnit){
        GymEquipment equipment = equipmentByEpId.get(epId);
        if(equipment!=null){
            epType = equipment.getEquitmentType();
        }
        ExerciseBase ep = null;
        // A type of 0 yields no exercise, whether it came from the argument or from the equipment.
        if(epType==0)
            return null;
        // the count unit selects the kind of exercise
        switch (countUnit){
            case 1:
                ep = new QzWeightExercise(equipment, false);
                break;
            case 4:
            case 5:
                ep = new QzAerobicExercise(equipment, false);
                break;
            // Any count unit other than 1, 4 or 5 leaves ep null, so the caller receives null.
            default:
                Logger.e("ckmonitor","Sorry, invalide eptype:"+epType+",epid:"+epId+",countUnit:"+countUnit);
        }
        if(ep!=null) {
            ep.setGymAddr(BasePreference.getInstance().getGymAddress());
            // Without registered equipment the exercise has no source for these values. The user
            // token comes from the local Wi-Fi MAC, and the device MAC is set to the epId.
            if (equipment == null) {
                ep.setUserToken(BasePreference.getInstance().getWifiMac());
                ep.setEpId(epId);
                ep.setEpType(epType);
                ep.setDeviceMac(epId);
            }
            Logger.d("ckmonitor", "QzOpenSportingEP:" + ep.getEpName() + ",EpType:" +
                    ep.getEpType() + ",EpId:" +
                    ep.getEpId());
        }
        return ep;
    }
    /**
     * The device id may be a location-device id or a sub-device id; the lookup tries location
     * first.
     */
    public ExerciseBase createSportingEpById(String deviceId){
        GymEquipment equipment = equipmentByHex.get(deviceId);
        if(equipment==null){
            //进一步查询从箱信息
            equipment = equipmentBySubId.get(deviceId);
        }
        return buildSportingEp(equipment);
    }
    /**
     * Returns null when the equipment is null, its category is empty, or the category yields no
     * exercise. A non-zero rangeLimit marks the exercise as club.
     */
    private ExerciseBase buildSportingEp(GymEquipment equipment){
        ExerciseBase ep = null;
        if(equipment!=null) {
            String equipUnitType = equipment.getEquipmentCategory();
            TrainProject project =  projectsByLocation.get(equipment.getLocationDeviceId());
            boolean isClub = equipment.getRangeLimit()==0?false:true;
            Logger.d("createOpenSpEquipment equipUnitType:" + equipUnitType+", 0000 countUnit:"+equipment.getCountUnit());
            if(TextUtils.isEmpty(equipUnitType))
                return ep;
            // the equipment category code selects the kind of exercise
            switch (equipUnitType) {
                // For these three categories the count unit comes from the project, with a null
                // value read as 0. The equipment's own countUnit overrides it when that value is 6
                // or more. With no matching project, no exercise is built. Example: project 2 with
                // equipment 3 gives 2 and an LpWeightExercise; equipment 6 gives a
                // ThinPowerExercise; equipment 7 is logged and gives null.
                case "2019060370089629":
                case "2019060330931091":
                case "2019060379199004":
                    int countUnit = 0;
                    if(project!=null) {
                        countUnit = project.getCountUnit()==null?0:project.getCountUnit();
                        if( equipment.getCountUnit() >= 6 )
                        countUnit = equipment.getCountUnit();
                        switch (countUnit) {
                            case 1:
                                ep = new WeightExercise(equipment, isClub);
                                break;
                            case 2:
                                ep = new LpWeightExercise(equipment, isClub);
                                break;
                            case 6:
                                ep = new ThinPowerExercise(equipment, isClub);
                                break;
                            default:
                                Logger.e("ckmonitor","Sorry, invalide countUnit format for OpenSportingEP:" + countUnit);
                        }
                    }
                    break;
                case "2019060345476369":
                    ep = new LightFitnessExercise(equipment, isClub);
                    break;
                // This category yields an exercise only when isClub is true.
                case "2019060336852211":
                   if(isClub)
                    ep = new WearableExercise(equipment, isClub);
                    break;
                case "2019060557091820":
                    ep = new AerobicExercise(equipment, isClub);
                    break;
                // This category and any unlisted category fall through with ep still null.
                case "2019060394006400":
                default:
            }
            if (ep!=null) {
                //设置健身房的地址
                ep.setGymAddr(BasePreference.getInstance().getGymAddress());
                // The project's action id, name and kcal formula become the exercise's account.
                // Without a project only the gym address is set.
                if(project!=null) {
                    ep.updateAccount(project.getActionId(), project.getProjectName(), project
                            .getKcalFormula(), null);
                    Logger.d("ckmonitor", "OpenSportingEP:" + ep.getEpName() + ",EpType:" +
                            ep.getEpType() + ",actionName:" +
                            ep.getAccount().getUserName() + ",actionId:" +
                            ep.getAccount().getUserId() + ",threshold:" + ep.getCountThreshold());
                }
            }
        }
        return ep;
    }
    /**
     * Queries the database directly rather than the cached maps, matching on actionId and using
     * the first result. Returns null when nothing matches.
     */
    public AccountInfo createSportingAction(String actionId){
            AccountInfo account=null;
        List<TrainProject> tps =TrainProjectDbOps.findByName
                (BoxCore.getInstance().getContext(),actionId);
            if(tps!=null && tps.size()>0){
                account = new AccountInfo(actionId, tps.get(0).getProjectName(),tps.get(0).getKcalFormula(),null);
            }
            return account;
    }
}
