/*
 * Adds a real-time speed to the venue record, which is 0 until set.
 */
package com.talrovel.bcore.network.protocol.ykscp;

public class YksspQzSpeeder extends YksspQz {

    // float实在的速度
    private float mRtSpeed = 0;
    
    public YksspQzSpeeder(String id, long advSeqNum) {
        super(id, advSeqNum);
        // Runs after the parent constructor has set the counter event, so the speeder event is the
        // final value.
        mEventType = SSP_EVENT_MT_SPEEDER;
        mIfValide = true;
    }

	public void setRtSpeedValue(float mRtSpeed){
		this.mRtSpeed = mRtSpeed;
	}
	
	public float getRtSpeedValue(){
		return this.mRtSpeed;
	}
}
