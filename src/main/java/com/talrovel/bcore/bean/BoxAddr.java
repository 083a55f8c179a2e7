/*
 * Holds an IP string and a port, set by the constructor.
 */
package com.talrovel.bcore.bean;

public class BoxAddr {

	String mIp=null;
	int mPort=0;
	
	public BoxAddr(String ip,int port){
		mIp=ip;
		mPort=port;
	}
	
	public int getPort(){
		return mPort;
	}
	public String getIp(){
		return mIp;
	}
}
