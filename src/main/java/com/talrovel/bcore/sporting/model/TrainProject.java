/*
 * Describes one training project as loaded by TrainProjectDbOps. SportingEquipmentManager keys it
 * by locationId and pairs it with the equipment at the same location. Its countUnit feeds the
 * count-unit choice in buildSportingEp. Its actionId, projectName and kcalFormula become the
 * exercise account. createSportingAction also builds an AccountInfo from projectName and
 * kcalFormula of the first project found for an action id.
 */
package com.talrovel.bcore.sporting.model;

public class TrainProject {
    private Long recordId;
    /**
     * Key in the manager's project map; it must equal the equipment's locationDeviceId for the
     * pair to match.
     */
    private String locationId;
    private String equipmentId;
    private String equipmentType;
    private String equipmentName;
    /**
     * Passed as the account id in updateAccount and shown as the action id in the manager's log.
     */
    private String actionId;
    private String projectIcon;
    /**
     * Passed to updateAccount and AccountInfo as the account's name.
     */
    private String projectName;
    private Double formulaCoefficient;
    /**
     * Passed unchanged to updateAccount and AccountInfo.
     */
    private String kcalFormula;
    private Double circleCoefficient;
    /**
     * A boxed Integer that may be null; buildSportingEp reads null as 0, which matches no case and
     * yields no exercise unless the equipment's countUnit is 6 or more.
     */
    private Integer countUnit;
    private String userId;
    private double kcalFactor;
    private double circleKcalFactor;

    /**
     * Assigns each argument to the field of the same name.
     */
    public TrainProject(Long recordId, String locationId, String equipmentId, String equipmentType, String equipmentName, String actionId, String projectIcon, String projectName, Double formulaCoefficient, String kcalFormula, Double circleCoefficient, Integer countUnit, String userId, double kcalFactor, double circleKcalFactor) {
        this.recordId = recordId;
        this.locationId = locationId;
        this.equipmentId = equipmentId;
        this.equipmentType = equipmentType;
        this.equipmentName = equipmentName;
        this.actionId = actionId;
        this.projectIcon = projectIcon;
        this.projectName = projectName;
        this.formulaCoefficient = formulaCoefficient;
        this.kcalFormula = kcalFormula;
        this.circleCoefficient = circleCoefficient;
        this.countUnit = countUnit;
        this.userId = userId;
        this.kcalFactor = kcalFactor;
        this.circleKcalFactor = circleKcalFactor;
    }

    /**
     * Leaves countUnit null, which buildSportingEp treats as 0.
     */
    public TrainProject() {
    }

    /**
     * ID
     */
    public Long getRecordId() {
        return recordId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getEquipmentId() {
        return equipmentId;
    }

    public void setEquipmentId(String equipmentId) {
        this.equipmentId = equipmentId;
    }

    public String getEquipmentType() {
        return equipmentType;
    }

    public void setEquipmentType(String equipmentType) {
        this.equipmentType = equipmentType;
    }

    public String getEquipmentName() {
        return equipmentName;
    }

    public void setEquipmentName(String equipmentName) {
        this.equipmentName = equipmentName;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String getProjectIcon() {
        return projectIcon;
    }

    public void setProjectIcon(String projectIcon) {
        this.projectIcon = projectIcon;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public Double getFormulaCoefficient() {
        return formulaCoefficient;
    }

    public void setFormulaCoefficient(Double formulaCoefficient) {
        this.formulaCoefficient = formulaCoefficient;
    }

    public String getKcalFormula() {
        return kcalFormula;
    }

    public void setKcalFormula(String kcalFormula) {
        this.kcalFormula = kcalFormula;
    }

    public Double getCircleCoefficient() {
        return circleCoefficient;
    }

    public void setCircleCoefficient(Double circleCoefficient) {
        this.circleCoefficient = circleCoefficient;
    }

    /**
     * May return null; callers that unbox it directly would throw, which is why the manager checks
     * for null first.
     */
    public Integer getCountUnit() {
        return countUnit;
    }

    public void setCountUnit(Integer countUnit) {
        this.countUnit = countUnit;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    /**
     * Leaves out kcalFactor and circleKcalFactor.
     */
    @Override
    public String toString() {
        return "TrainProject{" +
                "id=" + recordId +
                ", locationid='" + locationId + '\'' +
                ", equipmentId='" + equipmentId + '\'' +
                ", equitmentType='" + equipmentType + '\'' +
                ", equipmentName='" + equipmentName + '\'' +
                ", actionId='" + actionId + '\'' +
                ", projectIcon='" + projectIcon + '\'' +
                ", projectName='" + projectName + '\'' +
                ", formulaCoefficient=" + formulaCoefficient +
                ", kcalFormula='" + kcalFormula + '\'' +
                ", circleCoefficient=" + circleCoefficient +
                ", countUnit=" + countUnit +
                ", userId='" + userId + '\'' +
                '}';
    }
}
