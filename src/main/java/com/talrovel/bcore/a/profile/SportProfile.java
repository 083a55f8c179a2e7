/*
 * Mutable holder for one user's live workout state: a producer fills it through the setters, and
 * anything reading it through the UserProfile contract gets the stored values back unchanged from
 * the overridden getters. No setter validates or converts, so a field that was never set reads as
 * null for strings and zero for numbers. The Tm-prefixed getters, getmTapinValue and
 * getEquipPartType always return null, and getBodyWeigthType always returns 0, because this class
 * keeps no state for them. Callers must therefore treat those values as absent.
 */
package com.talrovel.bcore.a.profile;

import com.talrovel.bcore.cil.UserProfile;

public class SportProfile extends UserProfile {

	/**
	 * Returned by getFormat; any value is stored as given.
	 */
	private int	format;
	private String usrOpenId;			// 用户open_id
	private String usrName;			// 用户名称
	private String usrIconUrl;			// 用户头像Url
	private String bindEpName;
	private String curActionName;		// 当前动作
	private String usrBandId;		// 用户对应的手环的Mac
	private String sportValue;			// 心率值，踏频值，功率值，速度值 基本是互斥的，无用值为-
	/**
	 * Kept apart from sportValue as an int, so it reads 0 rather than null when never set.
	 */
	private int heartRateValue;	
	private int bindEpType;
	private String trainStrength;
	/**
	 * Stored as a double while epWeight is a float; both pass through untouched.
	 */
	private double kcal;				// 卡路里
	private float epWeight;
	
	/**
	 * Counts, totals and speed are kept as strings, so their formatting is whatever the producer
	 * supplied.
	 */
	private String groupCounts;
	private String sportTotalValue;
	private String speedValue;
	/**
	 * Plain int with no unit conversion here.
	 */
	private int sportDurationTime;
	
	@Override
	public int getFormat() {
		return format;
	}

	@Override
	public String getUsrName() {
		return usrName;
	}

	@Override
	public String getUsrIconUrl() {
		return usrIconUrl;
	}

	@Override
	public String getBindEpName() {
		return bindEpName;
	}

	@Override
	public int getBindEpType() {
		return bindEpType;
	}

	@Override
	public String getUsrOpenId() {
		return usrOpenId;
	}

	@Override
	public String getUsrBandId() {
		return usrBandId;
	}

	@Override
	public String getCurActionName() {
		return curActionName;
	}

	@Override
	public String getSportValue() {
		return sportValue;
	}

	@Override
	public String getSportTotalValue() {
		return sportTotalValue;
	}

	@Override
	public String getSpeedValue() {
		return speedValue;
	}
	
	@Override
	public int getHeartRateValue() {
		return heartRateValue;
	}

	@Override
	public String getTrainStrength() {
		return trainStrength;
	}

	@Override
	public double getKcal() {
		return kcal;
	}
	
	@Override
	public float getEpWeight() {
		return epWeight;
	}

	@Override
	public String getGroupCounts() {
		return groupCounts;
	}
	
	@Override
	public int getSportDurationTime() {
		return sportDurationTime;
	}
	
	/**
	 * No backing field exists for this getter or the other overridden getters down to
	 * getEquipPartType, so each always returns null.
	 */
	@Override
	public String getTmHeartRate() {
		return null;
	}

	@Override
	public String getTmAction() {
		return null;
	}

	@Override
	public String getTmStrength() {
		return null;
	}

	@Override
	public String getTmKcal() {
		return null;
	}

	@Override
	public String getTmSportValue() {
		return null;
	}

	@Override
	public String getmTapinValue() {
		return null;
	}

	@Override
	public String getEquipPartType() {
		return null;
	}
	
	/**
	 * Always 0, and no setter exists to change it.
	 */
	@Override
	public int getBodyWeigthType() {
		return 0;
	}
	
	/**
	 * Every setter overwrites its field with no range or null checks.
	 */
	public void setFormat(int format) {
		this.format = format;
	}

	public void setCurActionName(String curActionName) {
		this.curActionName = curActionName;
	}

	public void setBindEpName(String bindEpName) {
		this.bindEpName = bindEpName;
	}

	public void setBindEpType(int bindEpType) {
		this.bindEpType = bindEpType;
	}
	
	public void setEpWeight(float epWeight) {
		this.epWeight = epWeight;
	}

	public void setHeartRateValue(int heartRateValue) {
		this.heartRateValue = heartRateValue;
	}

	public void setKcal(double kcal) {
		this.kcal = kcal;
	}

	public void setSportValue(String sportValue) {
		this.sportValue = sportValue;
	}

	public void setSpeedValue(String speedValue) {
		this.speedValue = speedValue;
	}

	public void setTrainStrength(String trainStrength) {
		this.trainStrength = trainStrength;
	}

	public void setUsrBandId(String usrBandId) {
		this.usrBandId = usrBandId;
	}

	public void setUsrName(String usrName) {
		this.usrName = usrName;
	}

	public void setUsrOpenId(String usrOpenId) {
		this.usrOpenId = usrOpenId;
	}

	public void setUsrIconUrl(String usrIconUrl) {
		this.usrIconUrl = usrIconUrl;
	}

	public void setSportTotalValue(String sportTotalValue) {
		this.sportTotalValue = sportTotalValue;
	}

	public void setGroupCounts(String groupCounts) {
		this.groupCounts = groupCounts;
	}

	public void setSportDurationTime(int sportDurationTime) {
		this.sportDurationTime = sportDurationTime;
	}

}
