/*
 * Holds one state machine, built from the rule table below, that takes incoming events through
 * dispatchEvent. getInstance creates the instance on first use, and restart can rebuild it.
 */
package com.talrovel.bcore.business.filter;

import com.talrovel.session.EventRule;
import com.talrovel.session.SessionEvent;
import com.talrovel.session.SessionManager;
import com.talrovel.session.TimeoutType;

public class EventSession {
	private SessionManager session;
	/**
	 * Must stay declared above handlers, because the rule array's initializer reads it.
	 */
	private long timeoutMs = 20000;//ms
	/**
	 * Two rules send type-1011 events to FrameFilterHandler, and the 0xFFFF rule sends events to
	 * PassThroughHandler.
	 */
	private EventRule[] handlers = {
		//连包过滤并dispatch
		new EventRule((short)1, 1011, 1, 0, timeoutMs, new FrameFilterHandler(), "This is a test"),
		//其余事件直接放行
		new EventRule((short)1, 0xFFFF, 0, 0, 0, new PassThroughHandler(), "This is a test"),
		//连包过滤并dispatch
		new EventRule((short)0, 1011, 1, 1, timeoutMs, new FrameFilterHandler(), "This is a test")
	};
	
	public EventSession(){
		session = new SessionManager(handlers, 0, 0xFFFF, TimeoutType.STATE_TIMEOUT, true);
		this.session.setStopOnTimeout(false);
		this.session.setQueueCapacities(0, 8000);
		this.session.startStateMachine();
		this.session.setDebugLog(true);
	}
	
	private static EventSession instance;
	
	public static EventSession getInstance(){
		if(instance == null)
		{
			instance = new EventSession();
		}
		
		return instance;
	}
	
	public boolean dispatchEvent(SessionEvent dispatchEvent) {
		return session.postEvent(dispatchEvent);
	}
	
	public void dumpState(){
		this.session.dumpState();
	}
	
	public void stopService(){
		this.session.halt();
	}
	
	/**
	 * Does nothing before getInstance has created an instance. Otherwise it halts this state
	 * machine, waits one second and replaces the singleton with a newly started one. An
	 * interrupted wait is printed and the restart still goes ahead.
	 */
	public void restart(){
		if(instance != null){
			stopService();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			instance = new EventSession();
		}
	}
}
