/*
 * Stores training projects in the YunkangDbHelper database. save looks up rows by location id and
 * action id through findByIdAndName and, when one has the same action id, overwrites it with the
 * new values under the stored record id; when the lookup returns null or an empty list it inserts.
 */
package com.talrovel.bcore.cache.db;

import android.content.Context;
import android.text.TextUtils;

import com.greendao.gen.TrainProjectDao;
import com.talrovel.bcore.sporting.model.TrainProject;

import java.util.List;

public class TrainProjectDbOps {

    /**
     * trainProject must not be null, because its getters are called before any check.
     */
    public static void save(Context context, TrainProject trainProject) {
        // The location id goes in as actionId and the action id as actionName; an empty action id
        // makes the lookup return null, which leads to insert.
        List<TrainProject> list2 = findByIdAndName(context, trainProject.getLocationId(), trainProject.getActionId());
        TrainProject  dbTrainPeoject;
        if (list2 != null && list2.size() > 0) {
            for (int i = 0; i < list2.size(); i++) {
                dbTrainPeoject = list2.get(i);
                if (dbTrainPeoject != null && trainProject.getActionId() != null && trainProject.getActionId().equals(dbTrainPeoject.getActionId())) {
                    trainProject.setRecordId(dbTrainPeoject.getRecordId());
                    YunkangDbHelper.getDaoSession(context).getTrainProjectDao().update(trainProject);
                    return;
                }
            }
        } else {
            // insert
            YunkangDbHelper.getDaoSession(context).getTrainProjectDao().insert(trainProject);
        }
    }

    public static void deleteAll(Context context) {
        YunkangDbHelper.getDaoSession(context).getTrainProjectDao().deleteAll();
    }

    public static List<TrainProject> loadAll(Context context) {
        return YunkangDbHelper.getDaoSession(context).getTrainProjectDao().queryBuilder().build().list();
    }

    /**
     * The string is matched against the actionId column.
     */
    public static List<TrainProject> findByName(Context context, String actionName) {
        if (TextUtils.isEmpty(actionName))
            return null;
        else {
            return YunkangDbHelper.getDaoSession(context).getTrainProjectDao().queryBuilder()
                    .where(TrainProjectDao.Properties.actionId.eq(actionName))
                    .list();
        }
    }


    public static List<TrainProject> findByIdAndName(Context context, String actionId, String actionName) {
        // Only actionName is checked for emptiness here; actionId is passed to the query
        // unchecked.
        if (TextUtils.isEmpty(actionName))
            return null;
        else {
            return YunkangDbHelper.getDaoSession(context).getTrainProjectDao().queryBuilder()
                    .where(TrainProjectDao.Properties.actionId.eq(actionName),
                            TrainProjectDao.Properties.locationId.eq(actionId)).list();
        }
    }
}
