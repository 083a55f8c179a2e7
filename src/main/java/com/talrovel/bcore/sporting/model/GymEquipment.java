/*
 * Describes one piece of gym equipment as loaded by GymEquipmentDbOps. It carries the three ids
 * that SportingEquipmentManager uses as map keys, along with the fields that select and configure
 * the exercise built for it. The category decides the exercise kind. countUnit can override the
 * project's count unit, and rangeLimit decides the club flag.
 */
package com.talrovel.bcore.sporting.model;

public class GymEquipment {
    private Long recordId;
    /**
     * Key in the manager's hex map; also used to look up the training project for this equipment.
     */
    private String locationDeviceId;
    /**
     * Key in the manager's equipment-id map, used by createOpenSportingEp.
     */
    private String equipmentId;
    /**
     * Replaces the caller's epType in createOpenSportingEp, where a value of 0 yields no exercise.
     */
    private int equitmentType;
    private String equipmentName;
    /**
     * Key in the manager's sub-device map; also the fallback lookup in createSportingEpById.
     */
    private String subDeviceId;
    private String weight;
    private String userId;
    private Double formulaCoefficient;
    private Double circleCoefficient;
    private int threshold;
    private String boxMac;
    private double kcalFactor;
    private double circleKcalFactor;
    //机器计量单位，用于训练计数
    private int countUnit;
    /**
     * Zero makes the manager build a non-club exercise; any other value makes it a club one.
     */
    private int rangeLimit;
    //器械所属分类
    private String equipmentCategory;
    //设备分类码
    private String equipUnitType;
    /**
     * The rangLimit argument is stored as rangeLimit, and category as equipmentCategory.
     */
    public GymEquipment(Long recordId, String locationDeviceId, String equipmentId, int equitmentType, String equipmentName, String subDeviceId, String weight, String userId, Double formulaCoefficient, Double circleCoefficient,
                        int threshold, int countUnit, String boxMac, double kcalFactor, double circleKcalFactor, int rangLimit, String category, String equipUnitType) {
        this.recordId = recordId;
        this.locationDeviceId = locationDeviceId;
        this.equipmentId = equipmentId;
        this.equitmentType = equitmentType;
        this.equipmentName = equipmentName;
        this.subDeviceId = subDeviceId;
        this.weight = weight;
        this.userId = userId;
        this.formulaCoefficient = formulaCoefficient;
        this.circleCoefficient = circleCoefficient;
        this.threshold = threshold;
        this.countUnit = countUnit;
        this.boxMac = boxMac;
        this.kcalFactor = kcalFactor;
        this.circleKcalFactor = circleKcalFactor;
        this.rangeLimit = rangLimit;
        this.equipmentCategory = category;
        this.equipUnitType = equipUnitType;
    }

    /**
     * Leaves object fields null and numeric fields zero, so rangeLimit 0 means a non-club
     * exercise.
     */
    public GymEquipment() {
    }

    public String getEquipUnitType() {
        return equipUnitType;
    }

    public void setEquipUnitType(String equipUnitType) {
        this.equipUnitType = equipUnitType;
    }

    /**
     * 取记录ID
     * @return recordID
     */
    public Long getRecordId() {
        return recordId;
    }
    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    /**
     *  器械定位主牌十六进制字符串
     * @return 定位主牌
     */
    public String getLocationDeviceId() {
        return locationDeviceId;
    }
    public void setLocationDeviceId(String locationDeviceId) {
        this.locationDeviceId = locationDeviceId;
    }
    /**
     * 器械唯一编码
     * @return equipmentId
     */
    public String getEquipmentId() {
        return equipmentId;
    }
    public void setEquipmentId(String equipmentId) {
        this.equipmentId = equipmentId;
    }
    /**
     * 器械类别
     * @return equitmentType
     */
    public int getEquitmentType() {
        return equitmentType;
    }
    public void setEquitmentType(int equitmentType) {
        this.equitmentType = equitmentType;
    }
    /**
     * 器械名称
     * @return equipmentName
     */
    public String getEquipmentName() {
        return equipmentName;
    }
    public void setEquipmentName(String equipmentName) {
        this.equipmentName = equipmentName;
    }
    /**
     * 器械参数主牌
     * @return subDeviceId
     */
    public String getSubDeviceId() {
        return subDeviceId;
    }
    public void setSubDeviceId(String subDeviceId) {
        this.subDeviceId = subDeviceId;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Double getFormulaCoefficient() {
        return formulaCoefficient;
    }

    public void setFormulaCoefficient(Double formulaCoefficient) {
        this.formulaCoefficient = formulaCoefficient;
    }

    public Double getCircleCoefficient() {
        return circleCoefficient;
    }

    public void setCircleCoefficient(Double circleCoefficient) {
        this.circleCoefficient = circleCoefficient;
    }

    public double getKcalFactor() {
        return kcalFactor;
    }

    public void setKcalFactor(double kcalFactor) {
        this.kcalFactor = kcalFactor;
    }

    public double getCircleKcalFactor() {
        return circleKcalFactor;
    }

    public void setCircleKcalFactor(double circleKcalFactor) {
        this.circleKcalFactor = circleKcalFactor;
    }

    public int getRangeLimit() {
        return rangeLimit;
    }

    public void setRangeLimit(int rangeLimit) {
        this.rangeLimit = rangeLimit;
    }

    /**
     * Leaves out kcalFactor, circleKcalFactor, rangeLimit, equipmentCategory and equipUnitType.
     */
    @Override
    public String toString() {
        return "GymEquipment{" +
                "id=" + recordId +
                ", locationDeviceId='" + locationDeviceId + '\'' +
                ", equipmentId='" + equipmentId + '\'' +
                ", equitmentType=" + equitmentType +
                ", equipmentName='" + equipmentName + '\'' +
                ", subDeviceId='" + subDeviceId + '\'' +
                ", weigth='" + weight + '\'' +
                ", userId='" + userId + '\'' +
                ", formulaCoefficient=" + formulaCoefficient +
                ", circleCoefficient=" + circleCoefficient +
                ", countUnit=" + countUnit +
                ", threshold=" + threshold +
                ", boxMac=" + boxMac +
                '}';
    }

    public int getThreshold() {
        return threshold;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public String getBoxMac() {
        return boxMac;
    }

    public void setBoxMac(String boxMac) {
        this.boxMac = boxMac;
    }

    public int getCountUnit() {
        return countUnit;
    }

    public void setCountUnit(int countUnit) {
        this.countUnit = countUnit;
    }

    public String getEquipmentCategory() {
        return equipmentCategory;
    }

    public void setEquipmentCategory(String equipmentCategory) {
        this.equipmentCategory = equipmentCategory;
    }
}
