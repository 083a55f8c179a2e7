/*
 * Registers or looks up the main box's network address through the open API and switches the local
 * TCP server to suit the box's role. When father is true it uploads the Wi-Fi MAC, local IP, Wi-Fi
 * name and gym address and makes sure a TcpServerManager is running and registered with BoxCore.
 * Otherwise it asks the server for the main box's address by gym address and stops any running TCP
 * server. Both requests run on the io scheduler and deliver results on the Android main thread to
 * the two observer fields, which keep their Disposable so a repeated call cancels the previous
 * request. Outcomes go to YkMonitor; a successful lookup pushes event 1015 to DispatchLevelMap and
 * a failed one pushes default event 1017.
 */
package com.talrovel.bcore.network;

import android.util.Log;

import com.talrovel.bcore.bean.SubBoxIp;
import com.talrovel.bcore.bean.SuccessResponse;
import com.talrovel.bcore.business.dispatchLevel.DispatchLevelMap;
import com.talrovel.bcore.cil.BoxCore;
import com.talrovel.bcore.message.StringPairMessage;
import com.talrovel.bcore.monitor.YkMonitor;
import com.talrovel.bcore.network.tcp.TcpServerManager;
import com.talrovel.bcore.network.udp.UdpServerManager;
import com.talrovel.bcore.network.protocol.yknsp.YknspStack;
import com.talrovel.bcore.utils.BasePreference;
import com.talrovel.bcore.utils.ByteUtils;
import com.talrovel.bcore.utils.Logger;
import com.talrovel.bcore.utils.StringUtils;
import com.talrovel.session.SessionEvent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketException;

public class IpReporter {

    private Disposable uploadDisposable;
    private Disposable     requestDisposable;
    public TcpServerManager tcpServer;

    /**
     * Only when flag is true does it reset the network for the given role and store that role in
     * BasePreference; otherwise nothing is started.
     */
    public IpReporter(boolean flag,boolean father){
        if (flag){
            resetNetwork(father);
            BasePreference.getInstance().setIsFather(father);
        }
    }

    /**
     * Obtains the YknspStack and UdpServerManager instances before setting up the network and
     * storing the role.
     */
    public IpReporter(boolean father){
        YknspStack.getInstance();
        UdpServerManager.getInstance();
        initNetwork(father);
        BasePreference.getInstance().setIsFather(father);
    }

    /**
     * Only asks the server for the main box's address; no TCP server is touched and no role is
     * stored.
     */
    public IpReporter() {
        requestIp();
    }

    /**
     * Any non-null flag restarts with the role last stored in BasePreference; null does nothing.
     */
    public IpReporter(String flag) {
        if (flag != null){
            restartNetwork();
        }
    }

    private void restartNetwork(){
        tcpServer = BoxCore.getInstance().getTcpServer();
        boolean father =  BasePreference.getInstance().getFather();
        Logger.d("ckmonitor", "restartNetwork ifFather:" + father);
        // Unlike initNetwork, this only repeats the upload or the lookup and leaves the TCP server
        // as it is.
        if(father) {
            uploadIp();
        } else {
            requestIp();
        }
    }

    /**
     * 初始化服务
     */
    private void initNetwork(boolean ifFather) {
        tcpServer = BoxCore.getInstance().getTcpServer();
        Logger.d("ckmonitor", "initNetwork ifFather:" + ifFather);
        if(ifFather) {
            uploadIp();
            // A server is started and registered only if BoxCore holds none, so repeated calls
            // keep the existing one.
            if(tcpServer == null) {
                tcpServer = new TcpServerManager();
                tcpServer.startServers();
                BoxCore.getInstance().setTcpServer(tcpServer);
            }
        } else {
            requestIp();
            // Stopping the server and clearing it in BoxCore means a later switch to father starts
            // a fresh server.
            if(tcpServer != null) {
                tcpServer.stopServers();
                tcpServer = null;
                BoxCore.getInstance().setTcpServer(tcpServer);
            }
        }
    }

    private void resetNetwork(boolean ifFather){
        if(ifFather == false){
            if(tcpServer != null){
                tcpServer.stopServers();
            }
        }
        // initNetwork re-reads tcpServer from BoxCore, so its start or stop decision uses the
        // instance shared through BoxCore.
        initNetwork(ifFather);
    }

    /**
     * 取消上传连接
     */
    private void disposeUpload() {
        if (null != uploadDisposable && !uploadDisposable.isDisposed()) {
            uploadDisposable.dispose();
        }
    }

    /**
     * 上传连接信息
     */
    private void uploadIp() {
        // Cancels any upload still in flight so that only the newest request reports to
        // uploadObserver.
        disposeUpload();
        String gymAddress = BasePreference.getInstance().getGymAddress();
        // Colons are stripped from the MAC, so aa:bb:cc is sent as aabbcc.
        String wifiMac = BasePreference.getInstance().getWifiMac().replace(":","");
        String mainIpAddress = null;
        try {
            // On SocketException mainIpAddress stays null and the upload still goes ahead with it.
            mainIpAddress = StringUtils.getIPAddress();
        } catch (SocketException e) {
            Logger.e("uploadIp error");
            e.printStackTrace();
        }
        String wifiname = StringUtils.getConnectWifiSsid(BoxCore.getInstance().getContext());
        Logger.i("ckmonitor","upload mainMtbox Ip:" + mainIpAddress + ",wifiname:" + wifiname);
        ApiClient.getOpenApi()
                .uploadConnectInfo(wifiMac, mainIpAddress, wifiname, gymAddress)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(uploadObserver);
    }

    /**
     * The stored Disposable lets disposeUpload cancel this request; it is cleared again on error
     * or completion.
     */
    Observer<SuccessResponse> uploadObserver = new Observer<SuccessResponse>() {
        @Override
        public void onSubscribe(Disposable d) {
            uploadDisposable = d;
        }

        @Override
        public void onNext(SuccessResponse response) {
            handleResponse(response);
        }

        @Override
        public void onError(Throwable e) {
            uploadDisposable = null;
            Logger.e("ckmonitor", "uploadIp error");
            // getClass here is the anonymous observer's class, so the posted source name is the
            // observer's, not IpReporter's.
            YkMonitor.getInstance().postEvent(getClass().getName(), 102, "uploadIp error");

        }

        @Override
        public void onComplete() {
            uploadDisposable = null;
        }

        private void handleResponse(SuccessResponse response) {
            if (response != null) {
                Logger.d("ckmonitor", "uploadIp code:" + response.getCode());
                int code = response.getCode();
                // Only code 200 counts as success and posts 103; any other code posts 102, as a
                // transport error does, and a null response posts nothing.
                if (code == 200) {
                    Logger.d("ckmonitor", "uploadIp ok:" + response.getMessage());
                    YkMonitor.getInstance().postEvent(getClass().getName(), 103, "uploadIp ok");
                } else {
                    YkMonitor.getInstance().postEvent(getClass().getName(), 102, "uploadIp failed, code:" + code);
                }
            }
        }
    };

    private void disposeRequest() {
        if (null != requestDisposable && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
    }

    /**
     * 获取子机连接信息
     */
    private void requestIp(){
        disposeRequest();
        String gymAddress = BasePreference.getInstance().getGymAddress();

        //从服务器获取主机的连接地址
        ApiClient.getOpenApi().getSubBoxInfo(gymAddress)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestObserver);
    }

    Observer<SubBoxIp> requestObserver = new Observer<SubBoxIp>() {
        @Override
        public void onSubscribe(Disposable disposable) {
            requestDisposable = disposable;
        }

        @Override
        public void onNext(SubBoxIp subBoxIp) {
            handleSubBoxIp(subBoxIp);
        }

        @Override
        public void onError(Throwable e) {
            // A transport error falls back to the default session, so dispatch still receives an
            // event.
            Logger.e("ckmonitor","requestIp error");
            YkMonitor.getInstance().postEvent(getClass().getName(), 101, "requestIp error");
            pushDefaultSession();
        }

        @Override
        public void onComplete() {
            requestDisposable = null;
            Log.e("ckmonitor", "SuccessResponse --Completed");
        }

        private void handleSubBoxIp(SubBoxIp subBoxIp){
            // A null body pushes nothing, not even the default session.
            if(subBoxIp != null) {
                int code = subBoxIp.getCode();
                // On code 200 the IP and Wi-Fi pair is pushed as broadcast event 1015 under a
                // session id of "dispatch:" plus a random id; any other code posts 101 and falls
                // back to the default session.
                if (code == 200) {
                    String mainIp = subBoxIp.getIp();

                    StringPairMessage dispatchSession = new StringPairMessage("dispatch:"+ ByteUtils.createRandomID(), 1015, true, subBoxIp.getIp(), subBoxIp.getWifi());
                    boolean ret = DispatchLevelMap.getInstance().pushEvent(dispatchSession);
                    Logger.i("ckmonitor","OK, subMtbox get mainMtbox Ip:" + mainIp +",wifiname:" + subBoxIp.getWifi() + ",ret:" +ret);
                } else {
                    YkMonitor.getInstance().postEvent(getClass().getName(), 101, "requestIp failed, code:" + code);
                    pushDefaultSession();
                }
            }
        }
    };

    /**
     * Builds a broadcast event with the fixed session id YknspStackDefaultSession and event id
     * 1017 and pushes it to DispatchLevelMap; the push result is not checked.
     */
    private void pushDefaultSession(){
        SessionEvent defSession = new SessionEvent("YknspStackDefaultSession", 1017, true);
        DispatchLevelMap.getInstance().pushEvent(defSession);
    }
}
