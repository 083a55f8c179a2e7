/*
 * A weight exercise whose current weight follows the gear reported in each counter packet, looked
 * up in the equipment weight table.
 */
package com.talrovel.bcore.exercise.model;

import com.talrovel.bcore.network.protocol.ykscp.YksspDmtWeightCounter;
import com.talrovel.bcore.network.protocol.ykscp.YksspPacket;
import com.talrovel.bcore.sporting.model.GymEquipment;
import com.talrovel.bcore.utils.Logger;

public class LpWeightExercise extends WeightExercise {

    public LpWeightExercise(GymEquipment gymEquipment, boolean isExperience) {
        super(gymEquipment, isExperience);
    }

    @Override
    public int updateFromPacket(String accessToken, YksspPacket packet) {
        // The parent counts the packet and adds its calories first, so this packet's calories
        // still use the previous weight; the new gear takes effect from the next packet.
        int i = super.updateFromPacket(accessToken, packet);

        if (packet instanceof YksspDmtWeightCounter) {
            YksspDmtWeightCounter weightCounter = (YksspDmtWeightCounter) packet;
            weight = lookupWeight(weightCounter.getWeightGear());

            Logger.d("EpLpHeavyPower mCurWeight:"
                    + weight + ",gear:" + weightCounter.getWeightGear());
        }

        return i;
    }
}
