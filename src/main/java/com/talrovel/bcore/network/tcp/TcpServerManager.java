/*
 * Starts one TcpServer on each of ports 50001 and 50002 and later shuts every started server down
 * in turn before forgetting them.
 */
package com.talrovel.bcore.network.tcp;

import java.util.ArrayList;
import java.util.List;

public class TcpServerManager {
    private List<TcpServer> servers = new ArrayList<TcpServer>();
    public void startServers(){
        int port = 50001;
        // The bound is exclusive, so exactly two servers are started, on 50001 and 50002.
        for(port = 50001;port < 50003;port++){
            TcpServer server = new TcpServer();
            server.startListening(port);
            servers.add(server);
        }
    }

    public List<TcpServer> getServers(){
        return servers;
    }

    public void stopServers(){
        for(TcpServer server:servers){
            // Each shutdown blocks until that server's clients and accept loop have finished, so
            // servers stop one after another.
            if(null != server)
                server.shutdown();
        }
        servers.clear();
    }
}
