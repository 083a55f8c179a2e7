/*
 * An abstract, read-only view of one user's current sport state, which UiRendering hooks receive
 * to draw that user on screen. Subclasses supply every value; most figures come back as display
 * strings rather than numbers, apart from heart rate, kcal, weight, duration and type codes. The
 * FORMAT_ constants name the sport formats that getFormat can report.
 */
package com.talrovel.bcore.cil;

/**
 * This class is to contained user's parameters.
 */
public abstract class UserProfile
{
	//user sport format  type constant
	public static final int FORMAT_HEARTRATE_ONLY = 0;
	public static final int FORMAT_EQUIPMENT_AEROBIC = 1;
	public static final int FORMAT_EQUIPMENT_POWER = 2;

	public abstract String getUsrBandId();

	public abstract String getUsrOpenId();

	public abstract String getUsrName();

	public abstract String getCurActionName();

	public abstract String getUsrIconUrl();

	public abstract String getSportValue();

	public abstract String getSportTotalValue();

	public abstract String getSpeedValue();

	public abstract int getHeartRateValue();

	public abstract String getTrainStrength();

	public abstract double getKcal();

	public abstract String getBindEpName();

	public abstract int getBindEpType();

	public abstract float getEpWeight();

	public abstract String getGroupCounts();

	public abstract int getSportDurationTime();

	public abstract String getTmHeartRate();

	public abstract String getTmAction();

	public abstract String getTmStrength();

	public abstract String getTmKcal();

	public abstract String getTmSportValue();

	abstract public int getFormat();
	
	abstract public String getmTapinValue();
	
	abstract public String getEquipPartType();

	abstract public int getBodyWeigthType();
}
