/*
 * Session event carrying a single int value; type and flag pass straight to the SessionEvent
 * constructor.
 */
package com.talrovel.bcore.monitor;

import com.talrovel.session.SessionEvent;

public class ScanEvent extends SessionEvent {
	private int value = -1;

	public ScanEvent(int type,boolean flag,int value) {
		super(type,flag);
		this.value = value;
	}
	
	public int getValue() {
		return value;
	}
}
