/*
 * Session event carrying title, text and detail strings; activeLife and startOrStop pass unchanged
 * to the SessionEvent constructor, and the strings are stored without checks, so any of them may
 * be null.
 */
package com.talrovel.bcore.monitor;

import com.talrovel.session.SessionEvent;

public class NotifyEvent extends SessionEvent {
	
	private String text = null;
	private String detail = null;
	private String title = null;
	
	public NotifyEvent(int activeLife, boolean startOrStop,String title, String text, String detail) {
		super(activeLife, startOrStop); 
		this.text 	 = text;
		this.detail  = detail; 
		this.title 	 = title; 
	}

	public String getTitle() {
		return title;
	}

	public String getDetail() {
		return detail;
	}
	
	public String getText() {
		return text;
	}
}
