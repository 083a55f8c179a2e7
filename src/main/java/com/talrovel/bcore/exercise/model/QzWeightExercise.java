/*
 * A weight exercise for equipment that reports finished figures: weight, kcal, counts, groups and
 * distance are copied from each QZ counter packet rather than computed from counter deltas. It is
 * marked simulated. Group increments, count resets and uploads are no-ops, so the copied values
 * are left as the device sent them.
 */
package com.talrovel.bcore.exercise.model;

import com.talrovel.bcore.network.protocol.ykscp.YksspPacket;
import com.talrovel.bcore.network.protocol.ykscp.YksspQzCounter;
import com.talrovel.bcore.sporting.model.GymEquipment;
import com.talrovel.bcore.utils.Logger;

public class QzWeightExercise extends WeightExercise {

    public QzWeightExercise(GymEquipment gymEquipment, boolean isExperience) {
        super(gymEquipment, isExperience);
        simulated = true;
    }

    @Override
    public boolean initWithPacket(YksspPacket packet, int countOffset) {
        super.initWithPacket(packet, countOffset);
        // Applies the first packet straight away so its figures show immediately.
        updateFromPacket(null, packet);
        return true;
    }

    @Override
    public boolean uploadSport(String accessToken, String userName) {
        return true;
    }

    @Override
    public void incrementGroup() {

    }

    @Override
    public void resetCount() {

    }

    @Override
    public int updateFromPacket(String accessToken, YksspPacket packet) {

        if (packet instanceof YksspQzCounter) {
            YksspQzCounter qzCounter = (YksspQzCounter) packet;
            weight = qzCounter.getWeight();
            kcal = qzCounter.getKcal();
            count = qzCounter.getCountValue();
            totalCount = qzCounter.getCountTotalValue();
            // Unlike in QzAerobicExercise, a group count of 0 is kept as it is.
            groupCount = qzCounter.getGroups();
            // The reported distance is truncated toward zero for maxDisplacement.
            maxDisplacement = (int) qzCounter.getDistance();

            Logger.d("EpQzHeavyPower updateSportValue mCountValue:"
                    + count + ",mTotalCount:" + totalCount + ",mCurWeight:"
                    + weight + ",mKcal:" + kcal + ",mMaxDisplacement:" + maxDisplacement
                    + ",mGropCount:" + groupCount);
        }

        return count;
    }

}
