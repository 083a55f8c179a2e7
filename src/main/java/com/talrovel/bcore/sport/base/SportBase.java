/*
 * Base for sport sessions: holds the running kcal total and the gym address, with packet hooks
 * that do nothing and succeed, for subclasses to override.
 */
package com.talrovel.bcore.sport.base;

import com.talrovel.bcore.network.protocol.ykscp.YksspPacket;

public class SportBase {

	protected double kcal = 0;
	protected double calorie = 0;
	private String  gymAddr = null;

	/**
	 * Clears both totals; the gym address is kept.
	 */
	public boolean reset() {
		kcal = 0;
		calorie = 0;
		return true;
	}

	public boolean initWithPacket(YksspPacket packet, int sumNum) {
		return true;
	}
	
	// ret: heart rate
	public int updateFromPacket(String imei, YksspPacket packet) {
		return 0;
	}
	
	public double getKcal() {
		return kcal;
	}

	public void setGymAddr(String addr) { this.gymAddr = addr; }
	public String getGymAddr() { return this.gymAddr;}
}
