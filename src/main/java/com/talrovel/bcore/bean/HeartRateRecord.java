/*
 * Keeps one heart-rate session as identifying fields plus a StringBuffer of samples. addHeartRate
 * appends each sample in arrival order, and cloneObject copies another record's fields into this
 * one. The samples read back as text through getHeart_rate().toString().
 */
package com.talrovel.bcore.bean;

public class HeartRateRecord {
    private String open_id;                   //用户ID
    private String bracelet_id;               //设备地址
    private int equipment_type;               //设备类型
    private String gym_addr;                  //健身房地址
    private StringBuffer heart_rate = new StringBuffer();                // comma separated heart rates, in order

    /**
     * The buffer is shared, not copied. After a.cloneObject(b), a and b hold the same
     * StringBuffer, so a later addHeartRate on either record shows in both.
     */
    public void cloneObject(HeartRateRecord heartRateRecord) {
        this.open_id = heartRateRecord.getOpen_id();
        this.bracelet_id = heartRateRecord.bracelet_id;
        this.equipment_type = heartRateRecord.getEquipment_type();
        this.gym_addr = heartRateRecord.getGym_addr();
        this.heart_rate = heartRateRecord.getHeart_rate();
    }

    public String getOpen_id() {
        return open_id;
    }

    /**
     * The comma is added only once the buffer holds a value. For example, 72 then 75 gives "72,75".
     */
    public void addHeartRate(int hr) {
        if(heart_rate.length() == 0){
            heart_rate.append(hr);
        }else{
            heart_rate.append(","+hr);
        }
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public String getBracelet_id() {
        return bracelet_id;
    }

    public void setBracelet_id(String bracelet_id) {
        this.bracelet_id = bracelet_id;
    }

    public int getEquipment_type() {
        return equipment_type;
    }

    public void setEquipment_type(int equipment_type) {
        this.equipment_type = equipment_type;
    }

    public String getGym_addr() {
        return gym_addr;
    }

    public void setGym_addr(String gym_addr) {
        this.gym_addr = gym_addr;
    }

    /**
     * Returns the live buffer, so a caller that appends to or clears it changes this record.
     */
    public StringBuffer getHeart_rate() {
        return heart_rate;
    }

    /**
     * The buffer must not be null, because addHeartRate calls length() on it.
     */
    public void setHeart_rate(StringBuffer heart_rate) {
        this.heart_rate = heart_rate;
    }

    @Override
    public String toString() {
        return "HeartRateRecord{" +
                "open_id='" + open_id + '\'' +
                ", bracelet_id='" + bracelet_id + '\'' +
                ", equipment_type=" + equipment_type +
                ", gym_addr='" + gym_addr + '\'' +
                ", heart_rate=" + heart_rate +
                '}';
    }
}
