/*
 * Holds a user's profile: six strings that can be read and set, and four numbers that can only be
 * read.
 */
package com.talrovel.bcore.bean;

/**
 * The user bound to a band, as the backend returns it.
 */
public class UserInfo {
    /**
     * Every string is stored exactly as set, with no format or length check, so rangNo and
     * magicNumber carry whatever text they are given.
     */
    private String rangNo;
    private String openId;
    private String nickname;
    private String head;
    private String gymAddr;
    private String magicNumber;
    /**
     * age, sex and height are ints and weight is a double, none with a setter here, so unless
     * filled by other means they stay 0 and 0.0; nothing here assigns meanings to sex's values.
     */
    private int age;
    private int sex;
    private int height;
    private double weight;

    public String getRangNo() {
        return rangNo;
    }

    public void setRangNo(String rangNo) {
        this.rangNo = rangNo;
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

    public String getGymAddr() {
        return gymAddr;
    }

    public void setGymAddr(String gymAddr) {
        this.gymAddr = gymAddr;
    }

    public String getMagicNumber() {
        return magicNumber;
    }

    public void setMagicNumber(String magicNumber) {
        this.magicNumber = magicNumber;
    }

    public int getAge() {
        return age;
    }

    public int getSex() {
        return sex;
    }

    public int getHeight() {
        return height;
    }

    public double getWeight() {
        return weight;
    }
}
