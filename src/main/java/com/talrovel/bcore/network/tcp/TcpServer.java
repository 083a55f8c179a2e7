/*
 * Listens on one local port in its own thread and starts a TcpClientThread for each accepted
 * socket, keeping the started ones in a list. startListening stores the port and starts the
 * thread. run binds with address reuse and a 120-second accept timeout, then loops accepting until
 * quit is set. Because accept times out, run rechecks quit at least every 120 seconds. shutdown
 * first stops and waits for every client through updateClients, then sets quit and spins until run
 * clears running. Failures are reported to YkMonitor with codes 23, 26, 27, 29 and 30.
 */
package com.talrovel.bcore.network.tcp;

import com.talrovel.bcore.monitor.YkMonitor;
import com.talrovel.bcore.network.packet.PacketReader;
import com.talrovel.bcore.utils.Logger;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 对TCP链接的管理
 * 本类只实现本地TCP监听功能
 */
public class TcpServer extends Thread {
    private String tag = "ckmonitor";
    private volatile boolean quit = false;                      //是否退出
    private volatile boolean running = false;                   //是否正在运行
    private int port;                                           //监听端口号
    private int errorCode = 0;                                 //错误码
    private TcpServer spare = null;
    private ArrayList<TcpClientThread> clients = new  ArrayList<TcpClientThread>();

    public ArrayList<TcpClientThread> getClients(){
        return clients;
    }
    /**
     * 构造函数
     */
    public TcpServer() {

    }

    /**
     * 开始启动监听
     * @param port
     */
    public boolean startListening(int port) {
        this.port = port;
        start();
        return true;
    }

    /**
     * 退出工作
     */
    public boolean shutdown() {
        Logger.d(tag, "TcpServer quit start...");
        TcpClientThread enetThread = null;
        // Clients are stopped first, and each is waited on until its thread has closed its socket.
        updateClients(2,enetThread);
        this.quit = true;
        while(isRunning() != false) ;
        Logger.d(tag, "TcpServer quit complete...");
        return true;
    }

    /**
     * 启动工作线程
     */
    @Override
    public void run() {
        this.running = true;
        ServerSocket serverSocket = bindSocket(this.port);
        Logger.d(tag, "TcpServer running, start listen the local port = " + port);
        if (null != serverSocket) {
            while (this.quit == false) {
                Socket socket = acceptClient(serverSocket);
                // A null socket means accept timed out or failed; looping again lets a newly set
                // quit flag be seen.
                if (socket == null) {
                    continue;
                }
                TcpClientThread enetThread = new TcpClientThread(socket);
                // startReading returns false when the constructor could not set up the streams;
                // such clients are reported with code 30 and not kept.
                if ((null != enetThread) && (!enetThread.startReading())) {
                    String msg = "Error, TcpServer create new ServerSocketThread failed:" + this.errorCode + " for port:" + this.port;
                    Logger.e(tag, msg);
                    this.errorCode = 30;
                    YkMonitor.getInstance().postEvent(getClass().getName(), this.errorCode, msg);
                } else {
                    updateClients(0, enetThread);
                }
            }
            try {
                serverSocket.close();
            } catch (IOException e) {
                this.errorCode = 29;
                String msg = "Error, serverSocket close failed:" + this.errorCode + " for port:" + this.port;
                Logger.e(tag, msg);
                YkMonitor.getInstance().postEvent(getClass().getName(), this.errorCode, msg);
                e.printStackTrace();
            }
        } else {
            Logger.e(tag, "Error, TcpServer cann't bind the local port socket");
        }
        // Clearing this ends the spin in shutdown.
        this.running = false;
        Logger.e(tag, "OK, TcpServer running is over");
    }

    /**
     * 维护在线的TCPClient列表, 返回当前数量
     */
    public synchronized int updateClients(int step, TcpClientThread enetThread){
        // Step 0 adds the given client, step 1 removes it and step 2 stops and drops them all. The
        // return value is the list size after the change.
        if(step == 0){
            clients.add(enetThread);
        }else if((step == 1)){
            clients.remove(enetThread);
        }else if((step == 2)){
            Iterator<TcpClientThread> iterator = clients.iterator();
            while(iterator.hasNext()){
                PacketReader client = iterator.next();
                client.stopReading();
                // Spins while holding the lock until the client's run clears its flag; each client
                // may take up to its 30-second read timeout.
                while(client.isConnected()){
                    ;
                } //wait close;
            }
            clients.clear();
        }
        return clients.size();
    }

    /**
     * 等待并接受客户端的链接
     * @param bindSocket
     */
    private Socket acceptClient(ServerSocket bindSocket) {
        Socket connectSocket;
        try {
            // Blocks for at most the 120-second timeout set in bindSocket.
            connectSocket = bindSocket.accept();
        } catch (IOException e) {
            return null;
        }
        return connectSocket;
    }

    /**
     * 负责指定端口的服务器监听
     * @param portNum
     */
    private ServerSocket bindSocket(int portNum) {
        ServerSocket serverSocket = null;
        try {
            // The socket is created unbound so SO_REUSEADDR can be set before bind, where it has
            // effect.
            serverSocket = new ServerSocket();
        } catch (IOException e) {
            this.errorCode = 23;
            String msg = "Error, bindSocektPort create new ServerSocket failed:" + this.errorCode +",for port:"+portNum;
            Logger.e(tag, msg);
            YkMonitor.getInstance().postEvent(getClass().getName(), this.errorCode, msg);
            e.printStackTrace();
            return null;
        }
        try {
            serverSocket.setReuseAddress(true);
        } catch (SocketException e) {
            this.errorCode = 23;
            String msg = "Error, bindSocektPort setReuseAddress failed:" + this.errorCode + ",for port:"+portNum;
            Logger.e(tag, msg);
            YkMonitor.getInstance().postEvent(getClass().getName(), this.errorCode, msg);
            e.printStackTrace();
            return null;
        }

        // 绑定监听端口
        InetSocketAddress endpoint = new InetSocketAddress(portNum);
        try {
            serverSocket.bind(endpoint);
        } catch (IOException e) {
            this.errorCode = 27;
            String msg = "Error, bindSocektPort bind prot:" + portNum + " failed:" + this.errorCode;
            Logger.e(tag, msg);
            YkMonitor.getInstance().postEvent(getClass().getName(), this.errorCode, msg);
            e.printStackTrace();
            return null;
        }
        try {
            // Makes accept return periodically so run can notice quit.
            serverSocket.setSoTimeout(120 * 1000);
        } catch (SocketException e) {
            this.errorCode = 26;
            String msg = "Error, bindSocektPort setSoTimeout failed:" + this.errorCode + " for port:"+port;
            Logger.e(tag, msg);
            YkMonitor.getInstance().postEvent(getClass().getName(), this.errorCode, msg);
            e.printStackTrace();
            serverSocket = null;
            return serverSocket;
        }

        return serverSocket;
    }

    /**
     * 是否正在运行
     */
    public boolean isRunning() {
        return this.running;
    }
}
