/*
 * Adds a current count and a total count to the venue record; both are 0 until the caller sets
 * them.
 */
package com.talrovel.bcore.network.protocol.ykscp;

/**
 *
 * 用于封装计数类体验器数据
 *
 */
public class YksspQzCounter extends YksspQz{
	private int mCountValue = 0;
	private int mCountTotalValue = 0;
	
	public YksspQzCounter(String id, long advSeqNum) {
		super(id, advSeqNum);
		// Repeats what the YksspQz constructor already set, so the event type and validity match
		// the parent's.
		mEventType = SSP_EVENT_MT_COUNTER;
		mIfValide = true;
	}

	public void setCountValue(int mCountValue){
		this.mCountValue = mCountValue;
	}

	public int getCountValue(){
		return this.mCountValue;
	}


	public void setCountTotalValue(int mCountTotalValue){
		this.mCountTotalValue = mCountTotalValue;
	}

	public int getCountTotalValue(){
		return this.mCountTotalValue;
	}
}
