/*
 * Tracks an aerobic session from speeder packets: each packet's raw counter becomes a step delta,
 * which feeds count and totalCount, and then distance, speed, pace and calories are derived from
 * equipment coefficients. initWithPacket must run first so that lastCount holds the device counter
 * the deltas are measured from. count is the current group's figure and totalCount covers the
 * whole session. uploadSport sends the group distance with the elapsed time.
 */
package com.talrovel.bcore.exercise.model;

import com.talrovel.bcore.network.protocol.ykscp.YksspDmtSpeeder;
import com.talrovel.bcore.network.protocol.ykscp.YksspPacket;
import com.talrovel.bcore.network.request.MonitorUploader;
import com.talrovel.bcore.sporting.model.GymEquipment;
import com.talrovel.bcore.utils.Logger;
import com.talrovel.bcore.utils.StringUtils;

public class AerobicExercise extends ExerciseBase {
    private double speedCoefficient;
    private double mileageCoefficient;

    protected double speed;
    protected double pace;
    protected double distance;
    protected double totalDistance;

    public AerobicExercise(GymEquipment gymEquipment, boolean isExperience) {
        super(gymEquipment, isExperience);
        if (gymEquipment != null) {
            speedCoefficient = gymEquipment.getKcalFactor();
            mileageCoefficient = gymEquipment.getCircleKcalFactor();
        }
        // aerobic
        exerciseType = 1;

        // The base turns an equipment threshold of 0 into 20, so both 0 and an explicit 20 end up
        // here as 440 (22 * 20); without equipment the threshold stays 0.
        if (countThreshold == 20) {
            countThreshold = (int) Math.floor(22 * 20);
        }
    }

    @Override
    public boolean initWithPacket(YksspPacket packet, int countOffset) {
        // Only a speeder packet resets the counts and seeds lastCount; any other packet changes
        // nothing, yet true is still returned.
        if (packet instanceof YksspDmtSpeeder) {
            super.initWithPacket(packet, countOffset);
            YksspDmtSpeeder spPacket = (YksspDmtSpeeder) packet;
            // Seeding with the raw counter plus the offset makes the first update measure from
            // this point rather than from zero.
            lastCount = spPacket.getCountValue() + countOffset;
            periodTime = spPacket.getPeroidTime();
        }

        return true;
    }

    @Override
    public boolean uploadSport(String accessToken, String userName) {
        // Whole seconds since markStartTime; an account must already be set, because its user id
        // is read here.
        int timeValue = (int) ((System.currentTimeMillis() - getStartTime()) / 1000);

        if (distance > 0) {
            MonitorUploader.create().uploadGroupSportData(accessToken, "", getValueText(), timeValue + "",
                    StringUtils.format2f(getKcal()), getAccount().getUserId(), userName, getDeviceMac());
        }
        return true;
    }

    @Override
    public int updateFromPacket(String accessToken, YksspPacket packet) {
        if (packet instanceof YksspDmtSpeeder) {
            YksspDmtSpeeder spPacket = (YksspDmtSpeeder) packet;
            int countValue = spPacket.getCountValue();

            int deltaCount = computeIncrement(countValue, lastCount, countThreshold);
            count += deltaCount;
            periodTime = spPacket.getPeroidTime();

            totalCount += deltaCount;
            lastCount = countValue;

            calculateSpeed();
            calculatePace();

            // Distances are recomputed from the counts each time rather than accumulated, so group
            // and session distance stay in step with count and totalCount.
            distance = computeDistance(count);
            totalDistance = computeDistance(totalCount);

            // Calories are based on totalDistance, so this call must come after both distances are
            // updated.
            updateCalories();

            Logger.d("ckmonitor", "EpAerobic updateSportValue : speedCoefficient"
                    + speedCoefficient + ",mPeriodTime" + periodTime
                    + ",mSpeed:" + speed + ",mDistance:" + distance
                    + ",mTotalDistance:" + totalDistance + ",mileageCoefficient:"
                    + this.mileageCoefficient + ",Kcal:" + kcal);
        }

        return count;
    }

    @Override
    public String getValueText() {
        return StringUtils.format2f(distance);
    }

    @Override
    public String getTotalValueText() {
        return StringUtils.format2f(totalDistance);
    }

    @Override
    public String getSpeedText() {
        return StringUtils.format(speed);
    }

    @Override
    public String getPaceText() {
        return StringUtils.format(pace);
    }

    // Counter delta since the last packet; implausible jumps count as a single step.
    private int computeIncrement(int newCount, int lastCount, int threshold) {
        int deltaCount = 0;

        if (newCount > lastCount) {
            // With threshold 440, a move from 100 to 130 adds 30, while a move from 100 to 600 is
            // logged and adds only 1.
            if ((newCount - lastCount) < threshold) {
                deltaCount = newCount - lastCount;
            } else {
                deltaCount = 1;
                Logger.e("ckmonitor", "Sorry,error3, lastCounts:" + lastCount
                        + ",curCounts:" + newCount);
            }
        } else if (newCount == lastCount) {
            // An unchanged counter still counts as one step here, unlike WeightExercise, where it
            // counts as none.
            deltaCount = 1;
        } else {
            // The counter is 32 bits wide and wraps at 2^32.
            if ((newCount + 4294967296L - lastCount) < threshold) {
                deltaCount = (int) (newCount + 4294967296L - lastCount);
            } else {
                deltaCount = 1;
                Logger.e("ckmonitor", "Sorry,error4, lastCounts:" + lastCount
                        + ",curCounts:" + newCount);
            }
        }

        return deltaCount;
    }

    private void calculateSpeed() {
        if (periodTime > 0) {
            // Example: coefficient 2 and periodTime 1000 give 2 * 3600 / 1000 = 7.2; a periodTime
            // of zero leaves the previous speed unchanged.
            speed = speedCoefficient * 3600 / periodTime;

            Logger.d("EpAerobic epid:" + epId + ",calculateSpeed:"
                    + speed + ",speedCoefficient:" + speedCoefficient
                    + ",mPeriodTime:" + periodTime);
        }
    }

    private void calculatePace() {
        if (periodTime > 0) {
            // Example: periodTime 500 gives 60000 / 500 = 120.
            pace = 60000.0f / periodTime;

            Logger.d("EpAerobic epid:" + epId + ",calculatetaPin:"
                    + pace + ",mPeriodTime:" + periodTime);
        }
    }

    private double computeDistance(int count) {
        // Example: coefficient 2500 and 4 counts give 2500 * 4 / 1000 = 10.0.
        double resultValue = (mileageCoefficient * count) / 1000.0;
        return resultValue;
    }

    private void updateCalories() {
        // In this class kcal is overwritten each time rather than added to, so it follows the
        // session distance.
        this.kcal = (kcalCoefficient * totalDistance);

        Logger.d("ckmonitor", "EpAerobic epid:" + epId + " mKcal:"
                + this.kcal + ",mKcalCoefficient:" + this.kcalCoefficient
                + ",mTotalDistance:" + totalDistance);
    }

}
