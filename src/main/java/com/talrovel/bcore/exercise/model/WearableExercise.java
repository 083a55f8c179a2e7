/*
 * Holds the latest readings from a wearable device: each data packet replaces heart rate, action,
 * calories, strength and a count, and the getters expose these values. Nothing accumulates across
 * packets, and updateFromPacket always returns 0.
 */
package com.talrovel.bcore.exercise.model;

import com.talrovel.bcore.network.protocol.ykscp.YksspDtmDater;
import com.talrovel.bcore.network.protocol.ykscp.YksspPacket;
import com.talrovel.bcore.sporting.model.GymEquipment;

public class WearableExercise extends ExerciseBase {

    private int heartRate;
    private int action;
    private int calories;
    private int deviceCount;
    private String strength = "0";

    private int typeCode;

    public WearableExercise(GymEquipment gymEquipment, boolean isExperience) {
        super(gymEquipment, isExperience);

        // wearable
        exerciseType = 0;
        // Unlike the base constructor, this line reads the equipment directly, so a null
        // GymEquipment fails here.
        typeCode = gymEquipment.getRangeLimit();
    }

    public WearableExercise(String epName, String epId,
                            String userToken, boolean isExperience) {
        // Builds without equipment: epType is fixed at 124, the device MAC and user id are null,
        // and typeCode stays 0.
        super(epName, epId, 124, null, null,
                userToken, isExperience);

        exerciseType = 0;
    }

    @Override
    public void setEpId(String id) {
        this.epId = id;
    }

    @Override
    public int updateFromPacket(String account, YksspPacket packet) {
        // A null packet or one of another type leaves all readings as they were.
        if (packet == null || !(packet instanceof YksspDtmDater)) {
            return 0;
        }
        YksspDtmDater dtmDate = (YksspDtmDater) packet;
        // Device calories are kept as an int, separate from the base kcal.
        calories = dtmDate.getmKcal();
        // Type 1 reports a count; any other type reports steps, which go into the same field.
        if (dtmDate.getmType() == 1) {
            this.deviceCount = dtmDate.getmCount();
        } else {
            this.deviceCount = dtmDate.getmSteps();
        }
        this.heartRate = dtmDate.getmHeartRate();
        this.action = dtmDate.getAction();
        this.strength = dtmDate.getStength();

        return 0;
    }

    public int getHeartRate() {
        return this.heartRate;
    }

    public int getAction() {
        return this.action;
    }

    public int getCalories() {
        return this.calories;
    }

    /**
     * Returns the count the device reported, not the base count field.
     */
    public int getCount() {
        return this.deviceCount;
    }

    public String getStrength() {
        return strength;
    }

    public int getTypeCode() {
        return this.typeCode;
    }
}
