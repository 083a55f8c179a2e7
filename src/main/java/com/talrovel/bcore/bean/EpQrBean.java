/*
 * Plain holder of six strings, each with a getter and a setter that store the value as given.
 */
package com.talrovel.bcore.bean;

/**
 * A user who binds to equipment by scanning its QR code, as the push data carries it.
 */
public class EpQrBean {
    private String deviceId;
    private String openId;
    private String nickname;
    private String head;
    private String bindEquipmentId;
    private String gymAddr;

    /**
     * Every field starts null, so a value exists only after its setter has run; no setter
     * validates, trims or links one field to another, so deviceId and bindEquipmentId can
     * disagree.
     */
    public EpQrBean() {
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getBindEquipmentId() {
        return bindEquipmentId;
    }

    public void setBindEquipmentId(String bindEquipmentId) {
        this.bindEquipmentId = bindEquipmentId;
    }

    public String getGymAddr() {
        return gymAddr;
    }

    public void setGymAddr(String gymAddr) {
        this.gymAddr = gymAddr;
    }
}
