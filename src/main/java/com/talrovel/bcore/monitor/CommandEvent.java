/*
 * Session event that carries a command code and a payload string; the sender is stored as the base
 * class's event source, and getSource reads it back from there.
 */
package com.talrovel.bcore.monitor;

import com.talrovel.session.SessionEvent;

public class CommandEvent extends SessionEvent {
	
	private int 			code;
	private String payload;
	
	public CommandEvent(String source, int code,String payload) {
		super(1, true); 
		
		setEventFrom(source);
		
		this.code		= code;
		this.payload 	= payload;
	}

	public int getCode() {
		return code;
	}
	
	public String getSource() {
		return  getEventFrom();
	}

	public String getPayload() {
		return payload;
	}

}
