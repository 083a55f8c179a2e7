/*
 * Serves one accepted TCP connection on its own thread. The package-private constructor reports
 * the connection and sets up the socket options and streams. It ends with status 41 on success or
 * 42 on failure, and startReading starts the thread only at 41. run reads chunks of up to 2048
 * bytes, answers each read with a fixed 9-byte frame, and feeds the bytes to the inherited
 * separatePackets with a per-peer TransportStatistics. When a read fails, times out or hits end of
 * stream, or stopReading has been called, run closes input, output and socket, reporting each
 * close failure as 45, 46 or 47.
 */
package com.talrovel.bcore.network.tcp;

import com.talrovel.bcore.monitor.YkMonitor;
import com.talrovel.bcore.network.TransportStatistics;
import com.talrovel.bcore.network.packet.PacketReader;
import com.talrovel.bcore.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public class TcpClientThread extends PacketReader{
    private long connectTime = 0;
    Socket socket = null;
    private PrintWriter writer = null;
    private InputStream input = null;
    private OutputStream output = null;
    protected String remoteAddress = null;
    protected int remotePort = 0;
    protected int clientStatusCode = 40;//40:空闲 41:已启动 42:初始化失败 45-47:关闭失败
    private volatile boolean clientRunning = true;
    protected volatile boolean clientConnected = false;

    /**
     * Sent unchanged after every read. Its first two bytes follow the frame layout separatePackets
     * parses: 135 unsigned as the lead byte and 7 as the length, 9 bytes in all.
     */
    private byte[] welcomePacket = new byte[] {-121,0x07,0x01,0x02,0x00,0x00,0x00,0x00,-111 };
    private int counter = 0;
    /**
     * Keyed by the remote address string. That key never changes for one socket, so this map holds
     * at most one entry.
     */
    private Map<String, TransportStatistics> connections = new HashMap();

    public Map<String, TransportStatistics> getConnections(){
        return connections;
    }

    TcpClientThread(Socket tcpSocket){
        clientStatusCode = 40;
        this.socket = tcpSocket;
        this.remoteAddress = socket.getInetAddress().toString();
        this.remotePort = socket.getPort();
        String msg2gym = "TcpDataThread:检测到新的客户端链接, from IP:" +this.remoteAddress + " ,Port  == " + this.remotePort ;
        clientStatusCode = 41;
        // The 41 event is posted before the streams are set up, so it is reported even when setup
        // then fails.
        YkMonitor.getInstance().postEvent(getClass().getName(), clientStatusCode, msg2gym);
        try {
            // A peer silent for 30 seconds makes read throw, which ends run and closes the
            // connection.
            this.socket.setSoTimeout(30*1000);
            // Disabling Nagle's algorithm sends the small reply frames at once instead of holding
            // them back.
            this.socket.setTcpNoDelay(true);
            this.output = this.socket.getOutputStream();
            this.input = this.socket.getInputStream();
            this.writer = new PrintWriter(output, true);
        } catch (IOException e) {
            // Leaving 42 rather than 41 makes startReading refuse to start the thread.
            clientStatusCode = 42;
            String dets = "Error, socket ip:"+this.remoteAddress+",port:"+this.remotePort;
            Logger.e(dets);
            YkMonitor.getInstance().postEvent(getClass().getName(), clientStatusCode, dets);
            e.printStackTrace();
            return ;
        }
    }

    /**
     * Leaves clientStatusCode at 40 and socket null, so startReading returns false and the thread never
     * runs.
     */
    public TcpClientThread(){
        return;
    }

    @Override
    public boolean startReading() {
        // Only a connection whose constructor set up its streams reaches 41.
        if(this.clientStatusCode == 41) {
            super.start();
            return true;
        }
        return false;
    }

    @Override
    public void run() {
        int readLen = 0;
        byte buffer_for_parse[] = new byte[2048];
        // TcpServer.updateClients(2) spins on isConnected, so this flag must be cleared at the end
        // of run for shutdown to finish.
        this.clientConnected = true;

        // 已收到的完整包数, 非0时才检测丢包
        long checkLost = 0;
        while (this.clientRunning && !this.socket.isClosed() && !this.socket.isInputShutdown()) {
            try {
                // Blocks until data arrives, the stream ends or the 30-second timeout fires; any
                // IOException ends the loop.
                readLen = input.read(buffer_for_parse);
            } catch (IOException e) {
                e.printStackTrace();
                Logger.e("tcp read catch timeout error:"+socket.getInetAddress().toString()+"::"+socket.getPort()+",len:"+readLen );
                clientRunning = false;
                break;
            }
            if (-1 == readLen) {
                break;
            }
            // The reply goes out before the bytes are parsed and whatever they contain.
            send(welcomePacket);
            TransportStatistics tp = connections.get(socket.getInetAddress().toString());
            if(null == tp){
                tp = new TransportStatistics(socket.getInetAddress().toString(),socket.getPort());
                connections.put(socket.getInetAddress().toString(),tp);
            }
            // checkLost is read before the add, so every frame in the first chunk is passed 0 and
            // skips the loss check. If that chunk completes 3 frames, the next call gets 3.
            checkLost += (long) separatePackets(buffer_for_parse, readLen, socket.getInetAddress().toString()+"::"+socket.getPort(), checkLost,tp);
        }
        //链接结束,资源回收
        String dets = "socket is closed,disconnect client from:"+socket.getInetAddress().toString()+"::"+socket.getPort();
        // Each close is tried on its own, so a failure closing one stream still lets the others
        // and the socket be closed.
        try {
            input.close();
        } catch (IOException e) {
            clientStatusCode = 45;
            dets = "mInput.close, client from:"+socket.getInetAddress().toString()+"::"+socket.getPort();
            Logger.e(dets);
            YkMonitor.getInstance().postGymEvent(clientStatusCode, dets, this.remoteAddress, this.remotePort, this.connectTime);
            e.printStackTrace();
        }

        try {
            output.close();
        } catch (IOException e) {
            clientStatusCode = 46;
            dets = "mOutput.close, client from:"+socket.getInetAddress().toString()+"::"+socket.getPort();
            Logger.e(dets);
            YkMonitor.getInstance().postGymEvent(clientStatusCode, dets, this.remoteAddress, this.remotePort, this.connectTime);
            e.printStackTrace();
        }

        try {
            socket.close();
        } catch (IOException e) {
            clientStatusCode = 47;
            dets = "mSocket.close, client from:"+socket.getInetAddress().toString()+"::"+socket.getPort();
            Logger.e(dets);
            YkMonitor.getInstance().postGymEvent(clientStatusCode, dets, this.remoteAddress, this.remotePort, this.connectTime);
            e.printStackTrace();
        }

        //标记资源为null

        this.clientConnected = false;
        remoteAddress = null;
        socket = null;
        output = null;
        input = null;
        writer = null;

    }

    @Override
    public boolean isConnected() {
        // Reports this connection's own flag, not the inherited connected field.
        return clientConnected;
    }

    @Override
    public void stopReading() {
        // Takes effect only after the blocked read returns, at most about 30 seconds later.
        clientRunning = false;
    }

    /**
     * A failed write is only printed; the read loop carries on.
     */
    private void send(byte []data) {
        if(output != null){
            try {
                output.write(data);
                output.flush();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }
}
