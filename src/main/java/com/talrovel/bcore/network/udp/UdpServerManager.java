/*
 * Lazily creates one UdpServer for each port from 40001 to 40011, eleven in all, on the first
 * getInstance call; each server starts its listening thread in its constructor, so that first call
 * also starts every listener.
 */
package com.talrovel.bcore.network.udp;

import java.util.ArrayList;
import java.util.List;

public class UdpServerManager {
	private static UdpServerManager instance = null;
	
	public  static UdpServerManager getInstance(){
		if(instance == null){
			instance = new UdpServerManager();
		}
		return instance;
	}
	
	//------------------------------------------------------------------------------
	private List<UdpServer> servers = new ArrayList<UdpServer>();
	private UdpServerManager(){
		initServers();
	}
	private void initServers(){
		for (int port = 40001; port < 40012; port++) {
			UdpServer udpServer = new UdpServer(port);
			servers.add(udpServer);
		}
	}
	
	public List<UdpServer> getServers(){
		return servers;
	}
}
