/*
 * Tracks, for one peer, serial numbers, packet counters and send-to-reply delays. checkSn and
 * checkSnWithType take each incoming serial number, reject repeats and count gaps as lost packets,
 * while addSend marks when a packet goes out and addTotal marks its reply and updates the last,
 * minimum, maximum and average delay. Every counter update passes through isIntervalElapsed, so
 * nothing changes until minIntervalMs has passed since startTime. The constructors differ only in
 * whether they take a starting serial number or an ip and port, optionally with an address.
 */
package com.talrovel.bcore.network;

import com.talrovel.bcore.utils.Logger;

public class TransportStatistics {
    protected String  ip;
    protected int     port;
    /**
     * Last serial number accepted by checkSn; 0 also means none has been seen, which turns off gap
     * counting.
     */
    protected int     sn;
    private   int mode;
    private   long address;
    private   int     sendCount;
    private   int     lostCount;
    private   int     recvCount;
    private   int     ackCount;
    private   int     retryCount;
    private   int     errorCount;
    private   int     totalCount;

    private long lastActive;
    private long startTime;
    private long lastRecvTime;
    private long lastDelay; //上一次发包和反馈包时间差
    private long maxDelay;  //最大延时时间
    private long minDelay;  //最小延时时间
    private long avgDelay;  //平均延时时间
    /**
     * Shared by all instances; counter updates are ignored until this many milliseconds have
     * passed since startTime.
     */
    private static int minIntervalMs;

    /**
     * Set by checkSnWithType; when it equals "statics" the checkSn error logs are skipped.
     */
    private String type;
    private static String TAG = "inPacket";


    public TransportStatistics(int sn) {
        lastActive = 0;
        sendCount  = 0;
        lostCount  = 0;
        recvCount  = 0;
        ackCount   = 0;
        totalCount = 0;
        retryCount = 0;
        errorCount = 0;
        startTime  = 0;
        lastActive = 0;
        lastRecvTime = 0;
        lastDelay  = 0;
        maxDelay   = 0;
        minDelay   = 0;
        avgDelay   = 0;
        type       = "";

        // These run while startTime is still 0, so the interval check passes, sendCount and
        // retryCount start at 1 and lastActive is set to the current time.
        incSend();
        incRetry();

        this.sn     = sn;
        startTime   = System.currentTimeMillis();
        lastRecvTime = startTime;
    }

    /**
     * Starts with every counter at zero and sn at 0, so the first checkSn never counts a gap.
     */
    public TransportStatistics(String ip, int port) {
        lastActive = 0;
        sendCount  = 0;
        lostCount  = 0;
        recvCount  = 0;
        ackCount   = 0;
        totalCount = 0;
        retryCount = 0;
        errorCount = 0;
        startTime  = 0;
        lastActive = 0;
        lastRecvTime = 0;
        lastDelay  = 0;
        maxDelay   = 0;
        minDelay   = 0;
        avgDelay   = 0;
        type       = "";

        startTime  = System.currentTimeMillis();
        lastRecvTime = startTime;
        this.ip   = ip;
        this.port = port;
        address   = 0;
    }

    /**
     * Same as the ip and port form but also keeps addr as the peer address.
     */
    public TransportStatistics(String ip, int port, long addr) {
        lastActive = 0;
        sendCount  = 0;
        lostCount  = 0;
        recvCount  = 0;
        ackCount   = 0;
        totalCount = 0;
        retryCount = 0;
        errorCount = 0;
        startTime  = 0;
        lastActive = 0;
        lastRecvTime = 0;
        lastDelay  = 0;
        maxDelay   = 0;
        minDelay   = 0;
        avgDelay   = 0;
        type       = "";

        startTime  = System.currentTimeMillis();
        lastRecvTime = startTime;
        this.ip   = ip;
        this.port = port;
        address   = addr;
    }


    public String getIp() {
        return ip;
    }

    /**
     * Always returns true; the new sn becomes the reference for the next gap count.
     */
    public boolean setSn(int sn_now) {
        sn = sn_now;
        return true;
    }

    //是否有最先到达的新包，重复的、错误的包返回false
    public boolean checkSnWithType(int sn, String type) {
        // The type stays set for later checkSn calls too, and addr is passed as 0, so logs show
        // addr:0.
        this.type = type;
        return checkSn(sn, 0);
    }

    //是否有最先到达的新包，重复的、错误的包返回false
    public boolean checkSn(int sn, long addr) {
        // Runs before any check, so sendCount grows for every serial number checked, accepted or
        // not.
        incSend();

        // A repeat of the last serial bumps recvCount and is rejected without changing sn.
        if(this.sn == sn) {
            //already received, maybe drop
            incRecv();
            if(!"statics".equals(type)) Logger.e(TAG, "TransportStatics, recv repeat sn:" + sn +",addr:" + addr + ",abc fromIP:"+ ip + ",port:" + port);
            return false;
        }
        else {
            // Exactly the next serial only bumps retryCount.
            if(sn == this.sn+1) {
                // 希望的
                incRetry();
            } else if(sn > this.sn+1) {
                // maybe lost some packets
                if(this.sn != 0) {
                    // Example: last sn 5 and incoming 9 means 6, 7 and 8 are missing, so lostCount
                    // grows by 9 - 5 - 1 = 3, after which retryCount is also bumped.
                    setLostCount(lostCount + sn - this.sn - 1);

                    if(!"statics".equals(type)) Logger.e(TAG, type + " TransportStatics, maybe lost total packets:" + lostCount + ",sn:"+sn+",lastSn:"+this.sn+",lost:" + (sn - this.sn -1) + ",addr:" + addr +",abc fromIP:"+ ip + ",port:" + port);
                }
                incRetry();
            } else if(sn < this.sn){
                // maybe back packets
                if (!"statics".equals(type)) Logger.e(TAG, "TransportStatics, maybe back packet:" + this.sn + ",addr:" + addr +",abc fromIP:"+ ip + ",port:" + port);
            }
            // Every non-repeat, including an older serial, becomes the new reference sn and
            // returns true.
            this.sn = sn;
            return true;
        }
    }

    public int getSn() {
        return sn;
    }

    public void setLostCount(int cnt) {
        // Replaces the total instead of adding to it; like every adder here, it does nothing
        // before the interval has elapsed.
        if(!isIntervalElapsed()) return;
        lostCount = cnt;
    }

    public int getLostCount() {
        return lostCount;
    }

    public void addAck(int cnt) {
        if(!isIntervalElapsed()) return;
        ackCount += cnt;
    }

    public int getRecvCount() {
        return recvCount;
    }

    public void addLost(int cnt) {
        if(!isIntervalElapsed()) return;
        lostCount += cnt;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void addRecv(int cnt) {
        if(!isIntervalElapsed()) return;
        recvCount += cnt;
    }

    public int getSendCount() {
        return sendCount;
    }

    public void addRetry(int cnt) {
        if(!isIntervalElapsed()) return;
        retryCount += cnt;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public void addSend(int cnt) {
        if(!isIntervalElapsed()) return;
        sendCount += cnt;
        // Records the send time that addTotal later subtracts to get the delay.
        lastActive = System.currentTimeMillis();
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void addTotal(int cnt) {
        if(!isIntervalElapsed()) return;

        long now = System.currentTimeMillis();

        // lastDelay is the time since the latest addSend call.
        lastDelay = now - lastActive;
        if(lastDelay > maxDelay) {
            maxDelay = lastDelay;
        }
        // A minDelay of 0 is read as unset, so a zero sample is replaced by the next value.
        if(minDelay == 0) {
            minDelay = lastDelay;
        } else {
            if (lastDelay < minDelay) {
                minDelay = lastDelay;
            }
        }
        totalCount += cnt;
        // Running mean in whole milliseconds: with avgDelay 10 over 3 samples and a new delay of
        // 30, totalCount becomes 4 and avgDelay = (10*3 + 30*1) / 4 = 15; integer division drops
        // any remainder.
        avgDelay = (avgDelay * (totalCount - cnt) + lastDelay * cnt) / totalCount;
        lastRecvTime = now;
    }

    public void incAck() {
        addAck(1);
    }

    public void setMode(int value) {
        mode = value;
    }

    public void incError() {
        addError(1);
    }

    public void setPort(int arg) {
        port = arg;
    }

    public void incRecv() {
        addRecv(1);
    }

    private void addError(int cnt) {
        if(!isIntervalElapsed()) return;
        errorCount++;
    }

    public void incRetry() {
        addRetry(1);
    }

    public void incSend() {
        addSend(1);
    }

    public void incTotal() {
        addTotal(1);
    }

    public int getMode() {
        return mode;
    }

    public long getAddress() {
        return address;
    }

    public long getLastActive() {
        return lastActive;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getLastRecvTime() {
        return lastRecvTime;
    }


    public int getPort() {
        return port;
    }

    public long getLastDelay() {
        return lastDelay;
    }

    public long getMaxDelay() {
        return maxDelay;
    }

    public long getMinDelay() {
        return minDelay;
    }

    public long getAvgDelay() {
        return avgDelay;
    }

    private boolean isIntervalElapsed() {
        if(System.currentTimeMillis() - startTime >= minIntervalMs) {
            return true;
        }
        return false;
    }
}
