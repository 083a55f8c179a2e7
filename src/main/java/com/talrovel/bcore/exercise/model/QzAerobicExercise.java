/*
 * An aerobic exercise for equipment that reports finished figures: kcal, speed, distance, groups
 * and sport time are copied from each QZ speeder packet instead of being derived from counters. It
 * is marked simulated. Group increments, count resets and uploads do nothing here, so the copied
 * values stay as the device sent them.
 */
package com.talrovel.bcore.exercise.model;

import com.talrovel.bcore.network.protocol.ykscp.YksspPacket;
import com.talrovel.bcore.network.protocol.ykscp.YksspQzSpeeder;
import com.talrovel.bcore.sporting.model.GymEquipment;
import com.talrovel.bcore.utils.Logger;

public class QzAerobicExercise extends AerobicExercise {
    public QzAerobicExercise(GymEquipment gymEquipment, boolean isExperience) {
        super(gymEquipment, isExperience);
        simulated = true;
    }

    @Override
    public boolean initWithPacket(YksspPacket packet, int countOffset) {
        super.initWithPacket(packet, countOffset);

        // Applies the first packet at once so its values show without waiting for the next packet.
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

        if (packet instanceof YksspQzSpeeder) {
            YksspQzSpeeder qzSpeeder = (YksspQzSpeeder) packet;
            kcal = qzSpeeder.getKcal();
            speed = qzSpeeder.getRtSpeedValue();
            groupCount = qzSpeeder.getGroups();

            // A device group count of 0 is shown as 1.
            if (groupCount == 0) {
                groupCount = 1;
            }

            distance = qzSpeeder.getDistance();
            // The device gives a single distance, so group and session distance are the same.
            totalDistance = distance;
            periodTime = qzSpeeder.getSportTime();

            Logger.d("EpQzAerobic updateSportValue distance:" + distance
                    + ",sportTime:" + periodTime + ",mSpeed:" + speed
                    + ",mKcal:" + kcal + ",totalDistance:" + totalDistance);
        }

        // Always returns 1 rather than a count.
        return 1;
    }

}
