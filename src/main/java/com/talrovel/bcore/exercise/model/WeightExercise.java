/*
 * Tracks a weight-training session from counter packets. Each packet's counter delta, measured
 * against the lastCount seeded in initWithPacket, advances count and totalCount. Period, force,
 * speed and displacement are scaled from raw packet values, calories are added through a formula
 * chosen by kcalFormula, and a record is uploaded for each packet. The weight starts at 5 and can
 * be looked up by gear number in a JSON table taken from the equipment. An account must be set
 * before updates or uploads, since both read its user id.
 */
package com.talrovel.bcore.exercise.model;

import android.text.TextUtils;

import com.talrovel.bcore.network.protocol.ykscp.YksspDmtCounter;
import com.talrovel.bcore.network.protocol.ykscp.YksspPacket;
import com.talrovel.bcore.network.request.MonitorUploader;
import com.talrovel.bcore.sporting.model.GymEquipment;
import com.talrovel.bcore.utils.Logger;
import com.talrovel.bcore.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeightExercise extends ExerciseBase {

    protected float weight = 0;
    /**
     * A JSON array of objects with "weight" and "value" keys, parsed again on every lookupWeight
     * call; null falls back to the default weight.
     */
    private String weightJson = null;

    protected float maxSpeed = 0;
    protected float maxForce = 0;
    protected int maxDisplacement = 0;

    /**
     * One row of the weight table: the weight for one gear number.
     */
    public class WeightEntry {
        private float weight;
        private int number;

        public float getWeight() {
            return weight;
        }

        public void setWeight(float weight) {
            this.weight = weight;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }
    }

    public WeightExercise(GymEquipment gymEquipment, boolean isExperience) {
        super(gymEquipment, isExperience);

        if (gymEquipment != null) {
            weightJson = gymEquipment.getWeight();
        }
        // Starts at the default of 5 until a subclass or setWeight changes it.
        weight = getDefaultWeight();

        // weight equipment
        exerciseType = 2;
    }

    @Override
    public boolean initWithPacket(YksspPacket packet, int countOffset) {
        super.initWithPacket(packet, countOffset);
        if (packet instanceof YksspDmtCounter) {
            YksspDmtCounter dcPacket = (YksspDmtCounter) packet;
            // Raw counter plus offset, so the first update counts from this point.
            lastCount = dcPacket.getCountValue() + countOffset;
        }
        return true;
    }

    @Override
    public boolean uploadSport(String accessToken, String userName) {
        int timeValue = (int) ((System.currentTimeMillis() - getStartTime()) / 1000);
        // Sends the group result only once at least one repetition is counted; the weight goes as
        // text in the second argument.
        if (count > 0) {
            MonitorUploader.create().uploadGroupSportData(accessToken, getWeight() + "",
                    getValueText(), timeValue + "", StringUtils.format2f(getKcal()),
                    getAccount().getUserId(), userName, getDeviceMac());
        }
        return true;
    }

    @Override
    public int updateFromPacket(String accessToken, YksspPacket packet) {

        if (packet instanceof YksspDmtCounter) {
            YksspDmtCounter dcPacket = (YksspDmtCounter) packet;
            int countValue = dcPacket.getCountValue();

            // The delta is computed before count or lastCount change; both are then updated from
            // it.
            int deltaCount = computeIncrement(countValue, lastCount, countThreshold);

            Logger.d("ckmonitor", "updateSportValue,mCountValue:" + count + ",last:"
                    + lastCount + ",curVal:"
                    + countValue + ",add:"
                    + deltaCount);
            count += deltaCount;

            // The raw period is in tenths: 25 becomes 2.5.
            periodTime = ((float) dcPacket.getPeroidTime()) / 10.0f;
            // Firmware below version 25 sends force and speed in hundredths, later firmware in
            // tenths: a raw 1234 gives 12.34 or 123.4.
            if (dcPacket.getFmVersion() < 25) {
                maxForce = ((float) dcPacket.getMaxForceValue()) / 100.0f;
                maxSpeed = ((float) dcPacket.getMaxSpeedValue()) / 100.0f;
            } else {
                maxForce = ((float) dcPacket.getMaxForceValue()) / 10.0f;
                maxSpeed = ((float) dcPacket.getMaxSpeedValue()) / 10.0f;
            }

            maxDisplacement = dcPacket.getMaxDisplacement();

            totalCount += deltaCount;
            lastCount = countValue;
            // Runs after force, speed and period are updated, because the calorie step uses this
            // packet's values.
            updateCalories(deltaCount);

            // Uploads on every packet, including one with a zero delta.
            MonitorUploader.create().uploadSingleSportData(getGymAddr(), accessToken,
                    getAccount().getUserId(), getDeviceMac(),
                    lastCount + "", "", count + "",
                    periodTime + "", "", "", "", "", maxForce + "", maxSpeed + "", maxDisplacement + "");
            Logger.d("ckmonitor", "EpHeavyPower updateSportValue mPeriodTime:"
                    + periodTime + ",mCountValue:"
                    + count + ",mTotalCount:" + totalCount + ",weight:" + weight
                    + ",Kcal:" + kcal + ",userOpenId:" + accessToken);
        }

        return count;
    }

    public float getWeight() {
        return weight;
    }

    /**
     * Accepts any value and always returns true.
     */
    public boolean setWeight(float newWeight) {
        weight = newWeight;
        return true;
    }

    // Counter delta since the last packet; the device counter wraps at 65535.
    protected int computeIncrement(int newCount, int lastCount, int threashold) {
        int keyValue = 0;

        // With threshold 20, a move from 100 to 110 adds 10, while a move from 100 to 150 is
        // logged and adds only 1.
        if (newCount > lastCount) {
            if ((newCount - lastCount) < threashold) {
                keyValue = newCount - lastCount;
            } else {
                keyValue = 1;
                Logger.e("ckmonitor", "Sorry,error1, lastCounts:" + lastCount
                        + ",curCounts:" + newCount + ",threshold:" + threashold);
            }
        } else if (newCount == lastCount) {
            // An unchanged counter adds nothing, unlike in AerobicExercise, where it adds 1.
            keyValue = 0;
        } else {
            // Example: last 65530 and new 3 give 3 + 65535 - 65530 = 8, which is below a threshold
            // of 20, so 8 is added.
            if ((newCount + 65535 - lastCount) < threashold) {
                keyValue = newCount + 65535 - lastCount;
            } else {
                keyValue = 1;
                Logger.e("ckmonitor", "Sorry,error2, lastCounts:" + lastCount
                        + ",curCounts:" + newCount + ",threshold:" + threashold);
            }
        }

        return keyValue;
    }

    private float getDefaultWeight() {
        float defaultKg = 5.0f;
        return defaultKg;
    }

    protected float lookupWeight(int number) {
        float weightValue = parseWeight(weightJson, number);
        return weightValue;
    }

    private float parseWeight(String weightsJstring, int number) {
        float weightValue = getDefaultWeight();

        // No table means the default weight.
        if (weightsJstring == null) {
            return weightValue;
        }

        try {
            List listWeight = new ArrayList();
            WeightEntry weightInfo = null;

            // Any parse error, such as a missing key or a non-object element, is caught below, and
            // the default weight is returned because matching happens only after parsing.
            JSONArray jsonObjs = new JSONArray(weightsJstring);
            for (int i = 0; i < jsonObjs.length(); i++) {
                JSONObject jsonObj = (JSONObject) jsonObjs.get(i);
                weightInfo = new WeightEntry();

                weightInfo.setWeight((float) jsonObj.getDouble("weight"));
                weightInfo.setNumber(jsonObj.getInt("value"));
                listWeight.add(weightInfo);
                Logger.d("ckmonitor", "EpHeavyPower setWeight:" + weightInfo.getWeight() +
                        ",setNumber:" + weightInfo.getNumber() + ",i:" + i);
            }

            if (listWeight == null || listWeight.size() <= 0) {
                return weightValue;
            }

            int count = listWeight.size();
            // The first entry whose value equals the number wins, and with no match the default
            // stays. Example: [{"weight":10,"value":1}] gives 10 for gear 1 and 5 for gear 2.
            for (int k = 0; k < count; k++) {
                if (((WeightEntry) listWeight.get(k)).getNumber() == number) {
                    weightValue = ((WeightEntry) listWeight.get(k)).getWeight();
                    Logger.d("ckmonitor", "EpHeavyPower weightValue:"
                            + weightValue + ",k:" + k);
                    break;
                }
            }
        } catch (Exception ex) {
            Logger.e("ckmonitor", "Sorry, EpHeavyPower parse weight error!");
        }

        return weightValue;
    }

    protected void updateCalories(int addVal) {

        double sacleSize = 0;
        // Example: force 12.34, 2 repetitions, speed 0.5 and period 2.5 give about 30.85.
        float effectiveNumber = (maxForce * addVal) * maxSpeed * periodTime;
        Logger.d("ckmonitor", "EpHeavy mKcal:" + this.kcal + ",addVal:" + addVal + ",weight:" + this.weight + ",formula:" + kcalFormula + ",coffic:" + kcalCoefficient);

        // When force, speed or period is 0, the raw delta is used, so counters without those
        // readings still earn calories; a zero delta stays 0.
        if (effectiveNumber == 0) {
            effectiveNumber = addVal;
        }

        sacleSize = calculateKcal(effectiveNumber, weight, kcalFormula, kcalCoefficient);
        // Calories accumulate across packets here, unlike AerobicExercise, which recomputes them.
        this.kcal = this.kcal + sacleSize;
    }

    /**
     * Maps an effective count to calories by formula letter; a null or unknown formula gives 0.
     */
    protected double calculateKcal(double scaleSize, double weight, String formula, double coefficient) {
        double retKcal = 0;
        // Formula A gives -1 below 1, as for a packet with no new repetitions, so such a count
        // adds nothing.
        if (TextUtils.equals("A", formula) && scaleSize >= 1) {
            // Example: 14 gives floor(2 / 2) + 5 + 6 * (1 - 1) = 6.
            retKcal = Math.floor(((scaleSize % 13) + 1) / 2) + 5 + 6 * (Math.floor(scaleSize / 13) - 1);
        } else if (TextUtils.equals("B", formula)) {
            // Example: 14 gives ceil(4 / 3) + 1 * 3 - ceil(4 / 9) = 2 + 3 - 1 = 4.
            retKcal = Math.ceil((scaleSize % 10) / 3) + Math.floor(scaleSize / 10) * 3 - Math.ceil((scaleSize % 10) / 9);
        } else if (TextUtils.equals("C", formula)) {
            // Example: weight 50 gives 1.5 / 5 + floor(0.05) = 0.3 per unit of scaleSize.
            retKcal = (((0.03 * weight) / 5) + Math.floor((0.01 * weight) / 5 / 2)) * scaleSize;
        } else if (TextUtils.equals("D", formula)) {
            // Example: 25 gives 2, and anything below 12.5 gives 0.
            retKcal = Math.floor(scaleSize / 12.5);
        } else if (TextUtils.equals("E", formula)) {
            retKcal = Math.floor(scaleSize / 6.5);
        } else if (TextUtils.equals("F", formula)) {
            retKcal = scaleSize * 15;
        } else if (TextUtils.equals("G", formula)) {
            retKcal = scaleSize * 75;
        } else if (TextUtils.equals("H", formula)) {
            retKcal = scaleSize / 7;
        } else if (TextUtils.equals("I", formula)) {
            retKcal = scaleSize * 15;
        } else if (TextUtils.equals("J", formula)) {
            retKcal = scaleSize * 0.142d;
        } else if (TextUtils.equals("K", formula)) {
            // Same form as the fixed formula in LightFitnessExercise, with scaleSize in place of
            // its effective number.
            retKcal = (((scaleSize * weight) / 0.239d) * coefficient) / 1000d;
        }
        Logger.d("ckmonitor", "EpHeavy calculateKcal return:" + retKcal);
        return retKcal;
    }

}
