/*
 * A weight exercise driven by T-counter packets: each packet's counter delta, measured with
 * WeightExercise's wrap rule, advances count and totalCount and adds calories. Unlike the parent,
 * it does not read period, force or speed from the packet and does not upload per packet.
 */
package com.talrovel.bcore.exercise.model;

import com.talrovel.bcore.network.protocol.ykscp.YksspDmtTCounter;
import com.talrovel.bcore.network.protocol.ykscp.YksspPacket;
import com.talrovel.bcore.sporting.model.GymEquipment;
import com.talrovel.bcore.utils.Logger;

public class ThinPowerExercise extends WeightExercise {

    public ThinPowerExercise(GymEquipment gymEquipment, boolean isExperience) {
        super(gymEquipment, isExperience);
    }

    @Override
    public boolean initWithPacket(YksspPacket packet, int countOffset) {
        super.initWithPacket(packet, countOffset);

        if (packet instanceof YksspDmtTCounter) {
            YksspDmtTCounter tcPacket = (YksspDmtTCounter) packet;
            // Seeds lastCount after the parent's reset, so the first update measures from the
            // device's current counter.
            lastCount = tcPacket.getCountValue() + countOffset;
        }

        return true;
    }

    @Override
    public int updateFromPacket(String accessToken, YksspPacket packet) {

        if (packet instanceof YksspDmtTCounter) {
            YksspDmtTCounter tcPacket = (YksspDmtTCounter) packet;
            int countValue = tcPacket.getCountValue();

            int deltaCount = computeIncrement(countValue, lastCount, countThreshold);

            count += deltaCount;
            totalCount += deltaCount;
            lastCount = countValue;
            // maxForce, maxSpeed and periodTime are not set on this path, so when their product is
            // 0 the calorie step uses the delta itself.
            updateCalories(deltaCount);

            Logger.d("ckmonitor", "EpThinPower updateSportValue mPeriodTime:"
                    + periodTime + ",mCountValue:"
                    + count + ",mTotalCount:" + totalCount
                    + ",Kcal:" + kcal);
        }

        return count;
    }

}
