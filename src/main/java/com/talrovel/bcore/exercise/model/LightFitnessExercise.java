/*
 * A weight exercise whose weight is the gear-1 entry of the equipment weight table and whose
 * calories come from one fixed formula instead of kcalFormula.
 */
package com.talrovel.bcore.exercise.model;

import com.talrovel.bcore.sporting.model.GymEquipment;
import com.talrovel.bcore.utils.Logger;

public class LightFitnessExercise extends WeightExercise {
    public LightFitnessExercise(GymEquipment gymEquipment, boolean isExperience) {
        super(gymEquipment, isExperience);
        weight = lookupWeight(1);
    }

    @Override
    public void updateCalories(int deltaCount) {
        float effectiveNumber;

        effectiveNumber = (deltaCount * periodTime) * maxForce * maxSpeed;
        // Example: delta 1, periodTime 2, force 10, speed 0.5 and weight 5 give 50 / 0.239 ≈
        // 209.2, and with coefficient 1 about 0.209 is added after dividing by 1000.
        this.kcal = this.kcal + ((effectiveNumber * weight / 0.239) * kcalCoefficient) / 1000.0;

        Logger.d("ckmonitor", "EpLightFitness mKcal:" + this.kcal);
    }
}
