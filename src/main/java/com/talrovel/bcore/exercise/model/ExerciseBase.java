/*
 * Holds the common state of one piece of exercise equipment in a session: identity, device and
 * user data, calorie settings, and the counters that subclasses advance from device packets. The
 * equipment constructor fills this state from a GymEquipment record. reset, reached through
 * initWithPacket, clears the counters before a session, and updateAccount attaches the user whose
 * data is uploaded. Subclasses override packet handling, uploading and the text getters; the
 * defaults here upload nothing and show the raw counts.
 */
package com.talrovel.bcore.exercise.model;

import com.talrovel.bcore.network.protocol.ykscp.YksspPacket;
import com.talrovel.bcore.sport.base.SportBase;
import com.talrovel.bcore.sporting.model.GymEquipment;

public class ExerciseBase extends SportBase {

    protected int exerciseType;

    private String epName   = "OpenSportingEp";
    protected String epId   = null;
    private int epType      = 0;

    private long startTime  = 0;

    private boolean indoor  = false;

    private String deviceMac = null;
    private String userId    = null;
    private AccountInfo account = null;

    private String userToken = null;

    protected boolean simulated         = false;
    protected double kcalCoefficient;
    protected String kcalFormula;

    /**
     * Marks the largest raw counter jump per packet that subclasses accept as real; larger jumps
     * count as one.
     */
    protected int countThreshold        = 0;
    /**
     * totalCount spans the whole session, while count is the current group's figure and is cleared
     * by resetCount.
     */
    protected int totalCount            = 0;
    protected int groupCount            = 0;
    protected int lastCount             = 0;// last raw counter value reported by the device
    protected int count                 = 0;

    /**
     * Set by subclasses from packets; the base only zeroes it in reset.
     */
    protected float periodTime          = 0;

    private String recordId;

    public ExerciseBase() {
    }

    public ExerciseBase(GymEquipment tableEquipment, boolean isExperience) {
        if (tableEquipment != null) {
            epName      = tableEquipment.getEquipmentName();
            epId        = tableEquipment.getEquipmentId();
            epType      = tableEquipment.getEquitmentType();
            deviceMac   = tableEquipment.getLocationDeviceId();
            userId      = tableEquipment.getSubDeviceId();
            // recordId comes from the equipment unit type, and userToken below comes from the box
            // MAC field.
            recordId    = tableEquipment.getEquipUnitType();

            kcalCoefficient = tableEquipment.getFormulaCoefficient();
            countThreshold = tableEquipment.getThreshold();
            // A threshold of 0 would make every forward jump count as 1 in the subclasses, so 20
            // is used instead.
            if (countThreshold == 0) {
                countThreshold = 20;
            }

            userToken = tableEquipment.getBoxMac();
        }

        indoor = isExperience;
        account = null;
        simulated = false;
    }

    /**
     * Builds from explicit values without an equipment record, so recordId, kcalCoefficient and
     * countThreshold keep their defaults of null, 0.0 and 0.
     */
    public ExerciseBase(String epName, String epId, int epType, String deviceMac,
                 String userId, String token, boolean isExperience) {
        this.epName = epName;
        this.epId = epId;
        this.epType = epType;
        this.deviceMac = deviceMac;
        this.userId = userId;
        this.indoor = isExperience;
        userToken = token;
        simulated = false;
    }

    @Override
    public boolean reset() {
        super.reset();

        totalCount = 0;
        // groupCount restarts at 1, so the first group shows as 1; lastCount is left for the
        // initWithPacket overrides to seed.
        groupCount = 1;
        count = 0;
        periodTime = 0;

        return true;
    }

    public boolean uploadSport(String accessToken, String userName) { return true; }

    /**
     * Creates the account on the first call and updates it in place afterwards, so references from
     * getAccount stay valid. The formula is stored both as the account number and as kcalFormula,
     * which WeightExercise uses to pick a calorie formula.
     */
    public void updateAccount(String userId, String userName, String formula, String accessToken) {
        if (account == null) {
            account = new AccountInfo(userId, userName, formula, accessToken);
        } else {
            account.setUserId(userId);
            account.setUserName(userName);
            account.setAccountNumber(formula);
            account.setAccessToken(accessToken);
        }
        kcalFormula = formula;
    }

    @Override
    public boolean initWithPacket(YksspPacket packet, int countOffset) {
        // Only resets; subclasses call this first and then seed lastCount from the packet.
        return reset();
    }

    public void setAccount(AccountInfo value) {
        account = value;
    }

    public void resetCount() { count = 0; }

    public void setEpId(String epId) { this.epId = epId; }

    public void incrementGroup() { groupCount = groupCount + 1; }

    public int getExerciseType() { return exerciseType; }

    public void markStartTime() { startTime = System.currentTimeMillis(); }

    public long getStartTime() { return startTime; }

    public String getEpName() { return epName; }

    public String getEpId() { return epId; }

    public void setDeviceMac(String mac) { deviceMac = mac; }

    public String getDeviceMac() { return deviceMac; }

    public void setEpType(int type) { epType = type; }

    public int getEpType() { return epType; }

    public void setUserToken(String token) { userToken = token; }

    public String getUserToken() { return userToken; }

    public String getRecordId() { return recordId; }

    public boolean isIndoor() { return indoor; }

    public AccountInfo getAccount() { return account; }

    public int getCountThreshold() { return countThreshold; }

    public String getGroupText() { return Integer.toString(groupCount); }

    public boolean isSimulated() { return simulated; }

    public String getValueText() { return Integer.toString(count); }

    public String getTotalValueText() { return Integer.toString(totalCount); }

    /**
     * null means the exercise has no speed figure; AerobicExercise overrides this method and
     * getPaceText.
     */
    public String getSpeedText() { return null; }

    public String getPaceText() { return null; }
}
