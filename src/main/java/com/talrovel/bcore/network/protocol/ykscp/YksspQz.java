/*
 * Holds a venue session record built from an id and a sequence number instead of being decoded
 * from a frame: workout figures, distance, and user and venue identity. Callers fill it through
 * the setters. The constructor marks it valid and tags it with the counter event, which the
 * speeder subclass replaces.
 */
package com.talrovel.bcore.network.protocol.ykscp;

/**
 *
 * 球馆体验数据包装， 包括健身数据，以及球馆本身，用户基础等
 *
 */
public class YksspQz extends YksspPacket {
    private int mGroups = 0;
    private int mSportTime = 0;
    private int mWeight = 0;
    /**
     * Calories are a double here, while YksspDtmDater keeps them as an int.
     */
    private double mKcal = 0;
    
    // User ID Info
    private String mUserOpenId = null;
    /**
     * The identity strings stay null until their setters run, so readers must allow for null.
     */
    private String mBandId = null;
    private String mUserIcon = null;
    private String mUserName = null;
    private String mEpId = null;
    private String mEpName = null;
    private int mCountUnit = 0;
    
    private float mDistance = 0;

    /**
     * The base constructor decodes nothing, so header getters such as getDeviceType return 0 for
     * these objects.
     */
    public YksspQz(String devId, long advSeqNum) {
        super(devId,advSeqNum);
        mEventType = SSP_EVENT_MT_COUNTER;
        mIfValide = true;
    }

    public void setGroups(int mGroups) {
        this.mGroups = mGroups;
    }
    
    public void setSportTime(int time) {
        this.mSportTime = time;
    }

    public void setWeight(int mWeight) {
        this.mWeight = mWeight;
    }

    public void setKcal(double mKcal){
    	this.mKcal = mKcal;
    }

    public double getKcal(){
    	return this.mKcal;
    }

    public int getWeight() {
        return mWeight;
    }
    
    public int getSportTime() {
        return mSportTime;
    }

    public int getGroups() {
        return mGroups;
    }
    
    public void setBandId(String mBandId) {
        this.mBandId = mBandId;
    }

    public String getBandId() {
        return mBandId;
    }

    public void setUserOpenId(String mUserOpenId) {
        this.mUserOpenId = mUserOpenId;
    }

    public String getUserOpenId() {
        return mUserOpenId;
    }
    
    public void setUserIcon(String mUserIcon) {
        this.mUserIcon = mUserIcon;
    }

    public String getUserIcon() {
        return mUserIcon;
    }

    public void setUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setEpName(String mEpName) {
        this.mEpName = mEpName;
    }
    
    public String getEpName() {
        return mEpName;
    }
    
    public void setEpId(String mEpId) {
        this.mEpId = mEpId;
    }

    public String getEpId() {
        return mEpId;
    }
    
    public int getCountUnit() {
		return mCountUnit;
	}

	public void setCountUnit(int mCountUnit) {
		this.mCountUnit = mCountUnit;
	}
	
	public void setDistance(float distance) {
		this.mDistance = distance;
	}

	public float getDistance() {
		return mDistance;
	}
}
