/*
 * Runs one background thread that drains a queue of SessionEvents and carries out timed
 * housekeeping between events. getInstance creates and starts the single instance. The post
 * methods wrap their arguments in events and pass them to sendEvent, which offers them to
 * eventQueue because the constructor switches the Handler path off. Each loop pass dispatches at
 * most one event by type, then runs the log-capture, IP and retry checks. handleCode and the retry
 * methods share gymConfigRetryTime and localIpUploadTime: certain codes set them, and the loop
 * acts on them and clears them.
 */
package com.talrovel.bcore.monitor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.talrovel.bcore.business.dispatchLevel.DispatchLevelMap;
import com.talrovel.bcore.cil.BoxCore;
import com.talrovel.bcore.network.IpReporter;
import com.talrovel.bcore.network.request.FileUploader;
import com.talrovel.bcore.network.request.MonitorUploader;
import com.talrovel.bcore.utils.BasePreference;
import com.talrovel.bcore.utils.Logger;
import com.talrovel.bcore.utils.StringUtils;
import com.talrovel.bcore.utils.TransportStaticsUtils;
import com.talrovel.session.RingBuffer;
import com.talrovel.session.SessionEvent;

import java.io.File;
import java.net.SocketException;

public class YkMonitor extends Thread {
    private String tag = "ckmonitor";

    private volatile boolean stopped = false;
    /**
     * Chooses between the Handler/Looper path and the RingBuffer polling loop. The constructor
     * sets it to false before anything reads it, so only the polling loop runs.
     */
    private boolean useHandler = true;

    public Handler handler = null;
    private String wifiMac = null ;


    private RingBuffer<SessionEvent> eventQueue = null;
    private static YkMonitor instance = null;

    private String localIp = null;
    private boolean networkAvailable = false;

    private long  gymConfigRetryTime = 0;       //time of the last gym configure failure, 0 when no retry is pending
    private long  lastNetworkCheckTime = 0;
    /**
     * Set when code 102 is handled. While it is nonzero, retryLocalIpUpload reports localIp again
     * once 3000 ms have passed; code 103 or that retry resets it to 0.
     */
    private long  localIpUploadTime = 0;
    /**
     * logStartTime marks the start of a timed capture and is 0 when none is running. logCatchTime
     * is the capture length in milliseconds, taken from the seconds given to postLogStart.
     */
    private long  logStartTime = 0;
    private long  logCatchTime = 0;
    int logCounter=0;

    /**
     * Synchronized on the class, so concurrent first calls create and start exactly one thread;
     * later calls return that running instance.
     */
    public synchronized static YkMonitor getInstance() {
        if (instance == null) {
            instance = new YkMonitor();
            instance.startMonitor();
        }
        return instance;
    }

    YkMonitor() {
        useHandler = false;
        if(!useHandler){
            eventQueue = new RingBuffer<SessionEvent>();
        }
        wifiMac = BasePreference.getInstance().getWifiMac();
        Context context = BoxCore.getInstance().getContext();
        networkAvailable = StringUtils.isNetworkAvailable(context);
    }

    /**
     * Returns true only after offering the event to eventQueue. The Handler path reports false,
     * and it sends nothing while handler is still null.
     */
    private synchronized boolean sendEvent(SessionEvent event) {
        boolean ret = false;

        if (useHandler) {
            if (handler != null) {
                Message msg = new Message();
                msg.obj = event;
                handler.sendMessage(msg);
            }
        } else {
            if(eventQueue != null){
                eventQueue.offer(event);
                ret = true;
            }
        }
        return ret;
    }

    public synchronized boolean postEvent(String source, int code, String describe) {
        SessionEvent event=new CommandEvent(source,code,describe);
        return sendEvent(event);
    }

    /**
     * Posts a code with a null source and description. handleCode still uploads it and applies the
     * code's local reaction, so postCode(81) schedules a gym configure retry 3000 ms later.
     */
    public synchronized boolean postCode(int code) {
        return postEvent(null, code, null);
    }

    public synchronized boolean postLog(String atTag, String atMessage, String exception) {
        SessionEvent event=new NotifyEvent(2,true,atTag,atMessage,exception);
        return sendEvent(event);
    }

    /**
     * The time is in seconds: dispatchEvent multiplies the ScanEvent value by 1000, so
     * postLogStart(60) opens a 60000 ms capture window that processLogCatch then closes.
     */
    public synchronized boolean postLogStart(int time) {
        SessionEvent event=new ScanEvent(4,true,time);
        return sendEvent(event);
    }


    public synchronized boolean postGymEvent(int code, String describe, String addr, int countUnit, long countValue) {

        SessionEvent event=new ExtendedCodeEvent(null, code, describe,addr,countUnit,countValue);
        return sendEvent(event);
    }

    public synchronized boolean postStatics() {
        SessionEvent event=new StaticsEvent();
        return sendEvent(event);
    }

    private boolean startMonitor() {
        start();

        return true;
    }



    /**
     * In the polling loop, each pass sleeps 100 ms only when no event was waiting, so a backlog
     * drains without pauses. Every pass then always runs every periodic check, once per pass.
     */
    public void run() {
        if (useHandler) {
            Looper.prepare();
            Logger.d(tag, "Running YkMonitor thread...");

            handler = new Handler() {
                public void handleMessage(Message msg) {

                    SessionEvent event = (SessionEvent) msg.obj;
                    dispatchEvent(event);

                }
            };

            Looper.loop();
        } else {
            while (!stopped) {
                SessionEvent event=null;

                if (eventQueue != null) {
                    event = eventQueue.poll();
                    dispatchEvent(event);
                }
                if(event == null) {
                    try {
                        sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                processLogCatch();

                Logger.delFile();
                monitorLocalIp();
                retryGymConfigure();
                retryLocalIpUpload();

                DeviceManager.getInstance().checkTimeouts();
                DeviceManager.getInstance().requestStatics();

            }
        }
    }
    /**
     * A null event comes from polling an empty queue and is ignored. Types 1, 2, 4 and 5 are
     * handled; any other type is skipped without a trace.
     */
    private void dispatchEvent(SessionEvent event){

        if(event == null) {
            return ;
        }
        int eventType = event.getEventType();

        switch (eventType){

            case 1:    //the code should be processed
                handleCode(event);
                break;

            case 2:
                if(Logger.getLogSave()) {
                    NotifyEvent notifyEvent = (NotifyEvent) event;
                    Logger.writeLogtoFile(notifyEvent.getTitle(), notifyEvent.getText(), notifyEvent.getDetail());
                }else{
                    Logger.e("log"+tag,"still get MONITOR_MSG_LOG_WRITE,but not save");
                }
                break;

            // Deleting the current record file first means the upload at the end of the window
            // holds only this capture. A new postLogStart during a capture restarts the window
            // from now.
            case 4:
                ScanEvent scanEvent =(ScanEvent)event;
                Logger.deletLogCurRecordFile();
                logStartTime = System.currentTimeMillis();
                logCatchTime=scanEvent.getValue()*1000;
                Logger.i("log"+tag,"mLogStartTime = "+logStartTime + " mLogCatchTime = "+logCatchTime);

                break;
            // Runs independently of any timed capture: it deletes the current record file, writes
            // the transport statistics, then uploads the file named by getCurRecordFile through
            // uploadAndroidLog.
            case 5:
                Logger.deletLogCurRecordFile();

                Logger.writeLog("tcp_udp","statics ", TransportStaticsUtils.getNetStatics());
                File file= new File(Logger.getCurRecordFile());
                FileUploader.getInstance().uploadAndroidLog(BasePreference.getInstance().getBoxNo(),file);
                break;

        }
    }

    /**
     * Closes a capture once the elapsed time reaches logCatchTime. For example, postLogStart(30)
     * at time t gives 30000 ms, so the first pass at t+30000 or later turns logging off, sets
     * logStartTime to 0 so later passes skip this block, and uploads the record file if it exists.
     * Earlier passes only count.
     */
    private void processLogCatch() {
        if (logStartTime != 0) {
            long diff = System.currentTimeMillis() - logStartTime;
            if (diff < logCatchTime) {
                if(logCounter >=10000) {
                    Logger.d("11 procLogCatch mLogCatchTime:" + logCatchTime+ ", diff:"+  diff+ "mLogStartTime = "+logStartTime);
                    logCounter =0;
                }
                logCounter++;
                return;
            } else {
                long boxNo=StringUtils.toTen(BasePreference.getInstance().getBoxNo());
                Logger.d("log"+tag,"procLogCatch Complete, start upload logfile, mLogCatchTime:" + logCatchTime+ ", diff:"+  diff+",log:"+Logger.getCurRecordFile()+",boxNo:"+boxNo);
                logStartTime = 0;
                Logger.setLogSave(false);
                Logger.setLogOn(false);

                // No line matched during the window: no record file, nothing to upload.
                if (Logger.getCurRecordFile() != null && new File(Logger.getCurRecordFile()).exists()) {
                    File file= new File(Logger.getCurRecordFile());
                    FileUploader.getInstance().uploadBoxLog(BasePreference.getInstance().getBoxNo(),file);
                }
                Log.d("log"+tag,"procLogCatch upload logfile complete  mLogStartTime = "+logStartTime);
            }

        }
    }

    /**
     * Every code is first uploaded with the wifi MAC and a text joining source, code and payload;
     * only codes 3, 81, 102 and 103 then trigger a local reaction. The MAC is fetched again while
     * the cached one is null or empty.
     */
    private  void handleCode( SessionEvent event) {
        CommandEvent codeEvent = (CommandEvent)event;
        if (wifiMac == null || TextUtils.isEmpty(wifiMac)) {
            wifiMac = BasePreference.getInstance().getWifiMac();
        }
        MonitorUploader.create().uploadMonitorCode(wifiMac, codeEvent.getCode(), codeEvent.getSource()+",code:"+codeEvent.getCode()+",describe:"+codeEvent.getPayload());
        switch (codeEvent.getCode()) {
            case 3:
                Log.e(tag, "Receiove YKCODE_RESET, so start reboot now...");
                BoxCore.getInstance().reset();
                break;

            case 81:
                gymConfigRetryTime = System.currentTimeMillis();  //gym configure failed, retry the request later
                break;

            case 102:
                localIpUploadTime = System.currentTimeMillis();
                break;
            case 103:
                localIpUploadTime = 0 ;
                break;
        }
    }

    /**
     * Only on a box whose stored father flag is false does this push event 1031 to
     * DispatchLevelMap and return what pushEvent reports; otherwise it returns false.
     */
    public boolean pushDispatchEvent() {
        boolean result = false;
        if (!BasePreference.getInstance().getFather()) {
            String wifiMac = BasePreference.getInstance().getWifiMac();
            SessionEvent event = new SessionEvent("dispatch:" + wifiMac, 1031, true);
            result = DispatchLevelMap.getInstance().pushEvent(event);
        }
        return result;
    }

    /**
     * Does its work at most once per 5000 ms. A switch from no network to network pushes a
     * dispatch event. An IP change, not counting the first reading, pushes a dispatch event,
     * starts an IpReporter for the new address and returns true. A failed or null lookup keeps the
     * old localIp.
     */
    private boolean monitorLocalIp(){

        if(System.currentTimeMillis() - lastNetworkCheckTime <= 5000){
            return false;
        }
        lastNetworkCheckTime = System.currentTimeMillis();
        Context context = BoxCore.getInstance().getContext();

        if(StringUtils.isNetworkAvailable(context)) {
            if(!networkAvailable ){
                Logger.e("Network is available again, so need sync master box again");
                pushDispatchEvent();
            }
            networkAvailable = true;
        }else{
            networkAvailable = false;
        }

        String currentIp = null;
        StringUtils.getConnectWifiSsid(BoxCore.getInstance().getContext());
        try {
            currentIp = StringUtils.getIPAddress();
        } catch (SocketException e) {
            Logger.e(tag,"Error, YkMonitor monitorLocalIpChange getIpAddress");
            e.printStackTrace();
        }

        if (currentIp != null) {

            if (localIp == null) {
                localIp = currentIp;
            } else if (!localIp.equals(currentIp)) {

                Logger.e(tag,"should upload ip again, box local IP changed from " + localIp + " to " + currentIp);
                localIp = currentIp;

                //if the local ip changed, first should updated the master,if current mode is slave
                pushDispatchEvent();
                new IpReporter(currentIp);
                return true;
            }
        }
        return false;
    }

    /**
     * Fires once 3000 ms have passed since the last code 81: it pushes event 1019 to
     * DispatchLevelMap and clears the time, so one failure yields one retry. Another 81 before
     * then only moves the deadline later.
     */
    private  void retryGymConfigure () {
        if (gymConfigRetryTime != 0) {
            if ((System.currentTimeMillis() - gymConfigRetryTime) >= 3000) {
                Logger.e("OK, Try to request gym configure again");
                SessionEvent event = new SessionEvent("dispatch:" + BasePreference.getInstance().getWifiMac(), 1019, true);
                DispatchLevelMap.getInstance().pushEvent(event);
                gymConfigRetryTime = 0;
            }
        }
    }


    /**
     * Reports the current localIp, not the address known when code 102 arrived, so an IP change in
     * between sends the newer value.
     */
    private  void retryLocalIpUpload(){
        if (localIpUploadTime != 0) {

            if ((System.currentTimeMillis() - localIpUploadTime )>= 3000) {
                Logger.d("try2uploadLocalIp again:"+localIp);
                new IpReporter(localIp);
                localIpUploadTime = 0;

            }
        }
    }
}
