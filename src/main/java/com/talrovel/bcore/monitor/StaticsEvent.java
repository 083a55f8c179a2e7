/*
 * A SessionEvent built with 5 and true. YkMonitor.postStatics queues it, and dispatchEvent's case
 * 5 writes and uploads transport statistics.
 */
package com.talrovel.bcore.monitor;

import com.talrovel.bcore.network.TransportStatistics;
import com.talrovel.session.SessionEvent;

public class StaticsEvent extends SessionEvent {
    TransportStatistics netStatics=null ;
    private long startTime = 0;
    private int packetCount = 0;
    private int errorCount = 0;
    private long totalBytes = 0;
    private String boxNo=null;
    private int statsFlag=0;

   public StaticsEvent(){
        super(5,true);
    }
}
