/*
 * Describes a gym's equipment configuration as a tree of plain data objects. The top level holds a
 * status code, message, resource, boxNo, gymAddr, version and the isFather flag, plus gymInfo,
 * whose GymInfoBean carries a ClubBean and a list of TrainingEquipmentsBean. Each equipment entry
 * holds numeric settings, a boxMac and two child lists: TrainingMagicSticksBean entries, each with
 * its own TrainingMagicStickWs list, and TrainingActionListBean entries. Nothing here computes a
 * value: getters return what is stored and setters replace it, and list setters keep the caller's
 * list reference.
 */
package com.talrovel.bcore.bean;

import java.util.List;

public class GymEquipmentData {

    private int code;
    private String message;
    private String resource;
    /**
     * Exposed as isFather() and setFather(boolean), so under JavaBeans naming this pair describes
     * a property called father rather than isFather.
     */
    private boolean isFather;
    private String boxNo;
    private String gymAddr;
    private int version;
    private GymInfoBean gymInfo;

    /**
     * Includes gymInfo through its own toString, which prints each equipment entry in list order;
     * a null gymInfo prints as null.
     */
    @Override
    public String toString(){
        return "GymEquipmentData{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", resource='" + resource + '\'' +
                ", isFather=" + isFather +
                ", boxNo='" + boxNo + '\'' +
                ", gymAddr='" + gymAddr + '\'' +
                ", version=" + version +
                ", gymInfo=" + gymInfo +
                '}';
    }

    public String getBoxNo(){
        return boxNo;
    }

    public void setBoxNo(String boxNo){
        this.boxNo=boxNo;
    }

    public String getGymAddr(){
        return gymAddr;
    }

    public void setGymAddr(String gymAddr){
        this.gymAddr=gymAddr;
    }

    public int getVersion(){
        return version;
    }

    public void setVersion(int versin){
        this.version = versin;
    }

    public boolean isFather(){
        return isFather;
    }

    public void setFather(boolean father){
        this.isFather=father;
    }

    public int getCode(){
        return code;
    }

    public void setCode(int code){
        this.code=code;
    }

    public String getResource(){
        return resource;
    }

    public void setResource(String resource){
        this.resource=resource;
    }

    public String getMessage(){
        return message;
    }

    public void setMessage(String message){
        this.message=message;
    }

    public GymInfoBean getGymInfo(){
        return gymInfo;
    }

    public void setGymInfo(GymInfoBean gymInfo){
        this.gymInfo=gymInfo;
    }

    /**
     * Non-static inner class, like every bean here except TrainingActionListBean. An instance can
     * only be created through an enclosing GymEquipmentData, as in outer.new
     * TrainingMagicStickWs(). It is the element type of TrainingMagicSticksBean's list.
     */
    public class TrainingMagicStickWs{

        private int serialNumber;
        private double weight;

        public int getSerialNumber(){
            return serialNumber;
        }

        public void setSerialNumber(int serialNumber){
            this.serialNumber=serialNumber;
        }

        public double getWeight(){
            return weight;
        }

        public void setWeight(double weight){
            this.weight=weight;
        }
    }

    /**
     * Has no toString override, so GymInfoBean.toString shows the club only as the default class
     * name and hash code, not its clubName, title or screenLogo.
     */
    public class ClubBean {

        private String clubName;
        private String title;
        private String screenLogo;

        public String getClubName(){
            return clubName;
        }

        public void setClubName(String clubName){
            this.clubName=clubName;
        }

        public String getScreenLogo(){
            return screenLogo;
        }

        public void setScreenLogo(String screenLogo){
            this.screenLogo=screenLogo;
        }

        public String getTitle(){
            return title;
        }

        public void setTitle(String title){
            this.title=title;
        }
    }

    /**
     * Groups a trainingMagicStickId, a deviceId, an int equipmentType and a list of
     * TrainingMagicStickWs entries. It is the element type of TrainingEquipmentsBean's
     * trainingMagicSticks list.
     */
    public class TrainingMagicSticksBean {

        private String trainingMagicStickId;
        private String deviceId;
        private int equipmentType;
        /**
         * Null until set, then stored and returned by reference, so changes made through any
         * holder of the list also show through this getter.
         */
        private List<TrainingMagicStickWs> trainingMagicStickWs;

        public int getEquipmentType(){
            return equipmentType;
        }

        public void setEquipmentType(int equipmentType){
            this.equipmentType=equipmentType;
        }

        public String getTrainingMagicStickId(){
            return trainingMagicStickId;
        }

        public void setTrainingMagicStickId(String trainingMagicStickId){
            this.trainingMagicStickId=trainingMagicStickId;
        }

        public String getDeviceId(){
            return deviceId;
        }

        public void setDeviceId(String deviceId){
            this.deviceId=deviceId;
        }

        public List<TrainingMagicStickWs> getTrainingMagicStickWs(){
            return trainingMagicStickWs;
        }

        public void setTrainingMagicStickWs(
            List<TrainingMagicStickWs> trainingMagicStickWs){
            this.trainingMagicStickWs=trainingMagicStickWs;
        }
    }

    /**
     * One entry of GymInfoBean's trainingEquipments list. The four coefficients stay 0.0 and the
     * int settings stay 0 until a setter runs, so a reader cannot tell an unset value from a zero
     * that was actually supplied.
     */
    public class TrainingEquipmentsBean {

        private String trainingEquipmentId;
        private String equipmentName;
        /**
         * An int here and in TrainingMagicSticksBean, but a String in TrainingActionListBean.
         * Matching an action to its equipment by type therefore needs a conversion on one side,
         * for example Integer.parseInt on the action's value.
         */
        private int equipmentType;
        private String deviceId;
        private double formulaCoefficient;
        private double circleCoefficient;
        private double speedCoefficient;
        private double mileageCoefficient;
        private int shared ;
        private String equipUnitType;
        private String equipPartType;   //训练部位
        private int countFlag;
        private int countUnit;
        private int weightFlag;
        private int threshold;
        /**
         * Read and written through getboxMac and setboxMac, with a lowercase b, unlike every other
         * accessor in this file.
         */
        private String boxMac;
        /**
         * Both child lists stay null until set, so code that iterates them has to check for null
         * first.
         */
        private List<TrainingMagicSticksBean> trainingMagicSticks;
        private List<TrainingActionListBean> trainingActions;

        public String getEquipUnitType(){
            return equipUnitType;
        }

        public void setEquipUnitType(String equipUnitType){
            this.equipUnitType=equipUnitType;
        }

        public List<TrainingActionListBean> getTrainingActions(){
            return trainingActions;
        }

        public void setTrainingActions(List<TrainingActionListBean> trainingActionList){
            this.trainingActions=trainingActionList;
        }

        public String getTrainingEquipmentId(){
            return trainingEquipmentId;
        }

        public void setTrainingEquipmentId(String trainingEquipmentId){
            this.trainingEquipmentId=trainingEquipmentId;
        }

        public String getEquipmentName(){
            return equipmentName;
        }

        public void setEquipmentName(String equipmentName){
            this.equipmentName=equipmentName;
        }

        public int getEquipmentType(){
            return equipmentType;
        }

        public void setEquipmentType(int equipmentType){
            this.equipmentType=equipmentType;
        }


        public String getDeviceId(){
            return deviceId;
        }

        public void setDeviceId(String deviceId){
            this.deviceId=deviceId;
        }

        public double getFormulaCoefficient() {
            return formulaCoefficient;
        }

        public void setFormulaCoefficient(double coefficient) {
            this.formulaCoefficient = coefficient;
        }

        public double getSpeedCoefficient() {
            return speedCoefficient;
        }

        public void setSpeedCoefficient(double coefficient) {
            this.speedCoefficient = coefficient;
        }

        public double getMileageCoefficient() {
            return mileageCoefficient;
        }

        public void setMileageCoefficient(double coefficient) {
            this.mileageCoefficient = coefficient;
        }

        public int getShared() {
            return shared;
        }

        public void setShared(int shareStatus) {
            this.shared = shareStatus;
        }

        public double getCircleCoefficient(){
            return circleCoefficient;
        }

        public void setCircleCoefficient(double circleCoefficient){
            this.circleCoefficient=circleCoefficient;
        }

        public int getWeightFlag(){
            return weightFlag;
        }

        public void setWeightFlag(int weightFlag){
            this.weightFlag=weightFlag;
        }

        public int getThreshold(){
            return threshold;
        }

        public void setThreshold(int threshold){
            this.threshold=threshold;
        }

        public int getCountFlag(){
            return countFlag;
        }

        public void setCountFlag(int countFlag){
            this.countFlag=countFlag;
        }

        public int getCountUnit(){
            return countUnit;
        }

        public String getEquipPartType(){
            return equipPartType;
        }

        public void setEquipPartType(String typePart){
            this.equipPartType=typePart;
        }

        public void setCountUnit(int countUnit){
            this.countUnit=countUnit;
        }

        public String getboxMac(){
            return boxMac;
        }

        public void setboxMac(String boxMac){
            this.boxMac=boxMac;
        }

        public List<TrainingMagicSticksBean> getTrainingMagicSticks(){
            return trainingMagicSticks;
        }

        public void setTrainingMagicSticks(
            List<TrainingMagicSticksBean> trainingMagicSticks){
            this.trainingMagicSticks=trainingMagicSticks;
        }

        /**
         * Prints equipmentType inside quotes even though it is an int, and leaves out
         * speedCoefficient, mileageCoefficient, shared, equipUnitType and equipPartType. List
         * members print through their own toString, which neither TrainingMagicSticksBean nor
         * TrainingActionListBean overrides.
         */
        @Override
        public String toString(){
            return "TrainingEquipmentsBean{" +
                    "trainingEquipmentId='" + trainingEquipmentId + '\'' +
                    ", equipmentName='" + equipmentName + '\'' +
                    ", equipmentType='" + equipmentType + '\'' +
                    ", deviceId='" + deviceId + '\'' +
                    ", formulaCoefficient=" + formulaCoefficient +
                    ", circleCoefficient=" + circleCoefficient +
                    ", countFlag=" + countFlag +
                    ", countUnit=" + countUnit +
                    ", weightFlag=" + weightFlag +
                    ", threshold=" + threshold +
                    ", trainingMagicSticks=" + trainingMagicSticks +
                    ", trainingActions=" + trainingActions +
                    ", boxMac=" + boxMac +
                    '}';
        }
    }

    /**
     * Root of the equipment tree held in gymInfo. Like its sibling inner classes, building one
     * needs an existing GymEquipmentData.
     */
    public class GymInfoBean {

        private List<TrainingEquipmentsBean> trainingEquipments;
        private ClubBean club;

        public List<TrainingEquipmentsBean> getTrainingEquipments(){
            return trainingEquipments;
        }

        public void setTrainingEquipments(
            List<TrainingEquipmentsBean> trainingEquipments){
            this.trainingEquipments=trainingEquipments;
        }

        public ClubBean getClub(){
            return club;
        }

        public void setClub(ClubBean club){
            this.club=club;
        }

        @Override
        public String toString(){
            return "GymInfoBean{" +
                    "trainingEquipments=" + trainingEquipments +
                    ", club=" + club +
                    '}';
        }
    }

    /**
     * Static nested, so unlike the other beans here it can be created without an enclosing
     * GymEquipmentData. It describes one training action by name, icon string, id, a String
     * equipmentType, countUnit and kcalFormula; the formula is stored as text and never evaluated
     * here.
     */
    public static class TrainingActionListBean{

        private String trainingName;
        private String action_normal_icon;
        private String trainingActionId;
        private String equipmentType;
        private int countUnit;
        private String kcalFormula;

        public int getCountUnit(){
            return countUnit;
        }

        public void setCountUnit(int countUnit){
            this.countUnit=countUnit;
        }

        public String getTrainingName(){
            return trainingName;
        }

        public void setTrainingName(String trainingName){
            this.trainingName=trainingName;
        }

        public String getAction_normal_icon(){
            return action_normal_icon;
        }

        public void setAction_normal_icon(String action_normal_icon){
            this.action_normal_icon=action_normal_icon;
        }

        public String getTrainingActionId(){
            return trainingActionId;
        }

        public void setTrainingActionId(String trainingActionId){
            this.trainingActionId=trainingActionId;
        }

        public String getEquipmentType(){
            return equipmentType;
        }

        public void setEquipmentType(String equipmentType){
            this.equipmentType=equipmentType;
        }

        public String getKcalFormula(){
            return kcalFormula;
        }

        public void setKcalFormula(String kcalFormula){
            this.kcalFormula=kcalFormula;
        }

    }
}
