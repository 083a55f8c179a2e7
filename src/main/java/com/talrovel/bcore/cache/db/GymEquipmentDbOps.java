/*
 * Keeps gym equipment rows in the database that YunkangDbHelper opens, through its shared greenDAO
 * session. save first calls findByGymAddr with the equipment's sub-device id, then either updates
 * the matching row or inserts a new one; the other methods read or clear the whole table.
 */
package com.talrovel.bcore.cache.db;

import android.content.Context;
import android.text.TextUtils;

import com.greendao.gen.GymEquipmentDao;
import com.talrovel.bcore.sporting.model.GymEquipment;
import com.talrovel.bcore.utils.Logger;

import java.util.List;

public class GymEquipmentDbOps {


    /**
     * Upsert keyed on subDeviceId plus equipmentId. A null argument writes nothing. A plain insert
     * happens when no row of the sub-device has the equipment id.
     */
    public static void save(Context context, GymEquipment gymEquip) {
        if (gymEquip != null) {
           // An empty or null sub-device id makes this null, so the record falls through to
           // insert.
           List<GymEquipment> list2 = findByGymAddr(context, gymEquip.getSubDeviceId());
            GymEquipment dbEquip;
            if (list2 != null && list2.size()>0) {
                for (int i = 0; i < list2.size(); i++) {
                    dbEquip = list2.get(i);
                    // A null equipmentId on the incoming record never matches, so such a record is
                    // always inserted, even beside rows of the same sub-device.
                    if (dbEquip != null && gymEquip.getEquipmentId()!=null && gymEquip.getEquipmentId().equals(dbEquip.getEquipmentId())) {
                        Logger.d("GymEquipmentDaoOpe update:"+
                                gymEquip.getSubDeviceId()+",size:"+list2.size()+",epid:"+dbEquip.getEquipmentId()+",epname:"+dbEquip.getEquipmentName()+",id:"+dbEquip.getRecordId());
                        // Copying the stored key makes update write over the existing row that has
                        // that key.
                        gymEquip.setRecordId(dbEquip.getRecordId());
                        YunkangDbHelper.getDaoSession(context).getGymEquipmentDao().update(gymEquip);
                        return;
                    }
                }
            }
            // insert
            Logger.d("GymEquipmentDaoOpe insert:"+gymEquip.getSubDeviceId());
            YunkangDbHelper.getDaoSession(context).getGymEquipmentDao().insert(gymEquip);

        }
    }


    public static void deleteAll(Context context) {
        YunkangDbHelper.getDaoSession(context).getGymEquipmentDao().deleteAll();
    }


    public static List<GymEquipment> loadAll(Context context) {
        return YunkangDbHelper.getDaoSession(context).getGymEquipmentDao().queryBuilder().build().list();
    }


    public static List<GymEquipment> findByGymAddr(Context context, String gymId) {

        // Returns null, not an empty list, for a null or empty id, so callers must check for both.
        if (TextUtils.isEmpty(gymId))
            return null;
        else {
            return YunkangDbHelper.getDaoSession(context).getGymEquipmentDao().queryBuilder()
                    .where(GymEquipmentDao.Properties.subDeviceId.eq(gymId))
                    .list();

        }
    }
}
