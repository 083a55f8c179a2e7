/*
 * Caches DeviceFirmware records in the ykcxUserCache.db database, where the device serial is
 * queried as the band id column and the firmware name as the user id column. save writes the
 * record by band id and then removes rows that carry the same user id under another band id, so
 * the new pairing replaces older ones for that user. The find methods return null for a null
 * argument or context, and otherwise the query's list.
 */
package com.talrovel.bcore.cache.db;

import android.content.Context;

import com.greendao.gen.UserCacheDao;
import com.talrovel.bcore.sporting.model.DeviceFirmware;
import com.talrovel.bcore.utils.Logger;

import java.util.List;

public class UserCacheDbOps {


    public static void save(Context context, DeviceFirmware firmware) {
        // A null record or context writes nothing.
        if (firmware != null  && context != null) {
            // 保存UserId/BandId
            List<DeviceFirmware> list1 = findByBandId(context, firmware.getDeviceSerial());
            DeviceFirmware dbFirmware;
            // Any existing row with this band id leads to an update of the passed record;
            // otherwise the record is inserted.
            if (list1 != null && list1.size() > 0 ) {
                Logger.d("Ok, UserCacheOpe update bandId:"+ firmware.getDeviceSerial()+",userId:" + firmware.getFirmwareName()+" ,due2 find conflict bnadId,size:"+list1.size());
                UserCacheDbHelper.getDaoSession(context).getUserCacheDao().update(firmware);
            } else {
                // insert
                Logger.d("Ok, UserCacheOpe insert bandId:"+firmware.getDeviceSerial()+",userId:"+firmware.getFirmwareName());
                UserCacheDbHelper.getDaoSession(context).getUserCacheDao().insert(firmware);
            }

            // 保存UserId
            List<DeviceFirmware> list2 = findByUserId(context, firmware.getFirmwareName());
            if (list2 != null && list2.size() > 0) {
                Logger.d("Ok, UserCacheOpe find conflict userId:" + firmware.getFirmwareName()+",bandId:"+firmware.getDeviceSerial()+",szie:"+list2.size());
                // 删除重复的数据
                for (int i = 0; i < list2.size(); i++ ) {
                    dbFirmware = list2.get(i);
                    Logger.e("UserCacheOpe compare bandId:"+dbFirmware.getDeviceSerial()+",userId:"+dbFirmware.getFirmwareName()+",i:"+i);
                    // Example: user U was stored with band A and now saves with band B; the row
                    // (A, U) differs in band and is deleted, while (B, U) stays.
                    if (firmware.getDeviceSerial().equals(dbFirmware.getDeviceSerial()) == false){
                        Logger.e("UserCacheOpe delete bandId:"+dbFirmware.getDeviceSerial()+",userId:"+dbFirmware.getFirmwareName()+",i:"+i);
                        UserCacheDbHelper.getDaoSession(context).getUserCacheDao().delete(dbFirmware);
                    }
                }
            } else {
                Logger.d("Ok, UserCacheOpe no conflict userId:"+firmware.getFirmwareName());
            }


        }
    }


    public static List<DeviceFirmware> findByUserId(Context context, String userId)
    {
        // An empty string is not treated like null and still runs a query.
        if(userId == null || context == null)
        {
            return null;
        }
        else
        {
            return UserCacheDbHelper.getDaoSession(context).getUserCacheDao().queryBuilder()
                    .where(UserCacheDao.Properties.userOpenId.eq(userId))
                    .list();
        }
    }

    public static List<DeviceFirmware> findByBandId(Context context, String bandId) {
        if (bandId == null || context == null) {
            return null;
        } else {
            return UserCacheDbHelper.getDaoSession(context).getUserCacheDao().queryBuilder()
                    .where(UserCacheDao.Properties.userBandId.eq(bandId))
                    .list();
        }

    }

    public static void deleteAll(Context context) {
        UserCacheDbHelper.getDaoSession(context).getUserCacheDao().deleteAll();
    }


    public static List<DeviceFirmware> loadAll(Context context) {
        return UserCacheDbHelper.getDaoSession(context).getUserCacheDao().queryBuilder().build().list();

    }

    /**
     * Returns null when nothing matches; with several rows, the first in query order is returned.
     */
    public static DeviceFirmware findFirstByBandId(Context context, String bandId) {
        List<DeviceFirmware> list= findByBandId(context, bandId);
        DeviceFirmware deviceFirmware = null;
        if(list != null && list.size() > 0 )
            deviceFirmware=list.get(0);
        return deviceFirmware;
    }
}
