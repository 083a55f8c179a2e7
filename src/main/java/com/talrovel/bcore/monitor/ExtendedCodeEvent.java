/*
 * A CommandEvent that also keeps a gym address, a count unit and a count value, the last stored in
 * timeStamp. YkMonitor.postGymEvent creates it with a null source.
 */
package com.talrovel.bcore.monitor;

public class ExtendedCodeEvent extends CommandEvent {

    private int code = 0;
    private String message = null;
    private String gymAddr=null;
    private int countUnit=0;
    private long timeStamp=0;
    private int extraFlag = 0;
    private int extraValue = 0;
    private long durationMs = 0;

    public ExtendedCodeEvent(String source, int code, String payload, String addr, int unit, long count) {
        super(source,code,payload);
        gymAddr = addr;
        countUnit = unit;
        timeStamp = count;
    }
}
