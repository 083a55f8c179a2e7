/*
 * Builds two hand-assembled JSON reports of transport counters. parseToString walks a device map
 * and writes each device's TransportStatistics, with one nested entry for each router in its
 * routerStatistics map. getNetStatics reads live sessions from UdpServerManager's servers and
 * client connections from the TcpServerManager held by BoxCore, and writes one UDP array and one
 * TCP array. Both reports start with the box number, parsed from hex with StringUtils.toTen, and
 * the gym address from BasePreference. All values, numbers included, are written as quoted
 * strings.
 */
package com.talrovel.bcore.utils;

import android.text.TextUtils;

import com.talrovel.bcore.cil.BoxCore;
import com.talrovel.bcore.monitor.DeviceManager;
import com.talrovel.bcore.network.TransportStatistics;
import com.talrovel.bcore.network.tcp.TcpClientThread;
import com.talrovel.bcore.network.tcp.TcpServer;
import com.talrovel.bcore.network.tcp.TcpServerManager;
import com.talrovel.bcore.network.udp.UdpDataProcThread;
import com.talrovel.bcore.network.udp.UdpServer;
import com.talrovel.bcore.network.udp.UdpServerManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TransportStaticsUtils {
    /**
     * Static and shared: the first parseToString call in the process that passes the box-number
     * check sends flag 1, and later calls send 2.
     */
    public static boolean isFirst = true;

    public static String parseToString(HashMap<String, DeviceManager.YksspDevice> deviceMap) {

        // With no stored box number no report is built, null is returned and isFirst is left
        // unchanged.
        if(TextUtils.isEmpty(BasePreference.getInstance().getBoxNo()))
            return null;

        StringBuilder sb = new StringBuilder();

        int flag = 2;
        if (isFirst) {
            flag = 1;
            isFirst = false;
        }

        // updateTime is written here as epoch milliseconds, while getNetStatics writes a formatted
        // date.
        sb.append("{ \"flag\":\"" + flag+"\"")
                .append(",\"boxNum\":\"" + StringUtils.toTen(BasePreference.getInstance().getBoxNo()) +"\"")
                .append(",\"gymAddr\":\"" + BasePreference.getInstance().getGymAddress() +"\"")
                .append(",\"updateTime\":\"" + System.currentTimeMillis()+"\"")
                .append(",\"data\":[");

        // Devices appear in HashMap iteration order, so their order in the array is not fixed.
        Set<Map.Entry<String, DeviceManager.YksspDevice>> devices = deviceMap.entrySet();
        Iterator<Map.Entry<String, DeviceManager.YksspDevice>> iterator = devices.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, DeviceManager.YksspDevice> deviceEntry = iterator.next();
            DeviceManager.YksspDevice yktDevice = deviceEntry.getValue();

            // The JSON names differ from the getters: packetAllOk takes the retry count,
            // packetAllBack the error count, packetAllRepeat the received count and packetAllTotal
            // the sent count.
            final int packetLost = yktDevice.statistics.getLostCount();
            final int packetOk = yktDevice.statistics.getRetryCount();
            final int packetTotal = yktDevice.statistics.getSendCount();
            final int packetBack = yktDevice.statistics.getErrorCount();
            final int packetRepeat = yktDevice.statistics.getRecvCount();
            final int ykStaticsVersionCode = yktDevice.statistics.getMode();

            // Percentages use float division, so 3 lost of 200 sent gives "1.50%". With zero sent
            // the division yields NaN or Infinity, written as "NaN%" or "Infinity%".
            String packetLostPercent = StringUtils.format2f(packetLost * 1.0f / packetTotal * 100) + "%";
            String packetOkPercent = StringUtils.format2f(packetOk * 1.0f / packetTotal * 100) + "%";

            sb.append("{ \"packetAllLost\":\"" + packetLost +"\"")
                    .append(",\"packetAllOk\":\"" + packetOk +"\"")
                    .append(",\"packetAllBack\":\"" + packetBack +"\"")
                    .append(",\"packetAllRepeat\":\"" + packetRepeat +"\"")
                    .append(",\"packetAllTotal\":\"" + packetTotal +"\"")
                    .append(",\"packetAllLostPercent\":\"" + packetLostPercent +"\"")
                    .append(",\"packetAllOkPercent\":\"" + packetOkPercent +"\"")
                    .append(",\"ykStaticsVersionCode\":\"" + ykStaticsVersionCode +"\"")
                    .append(",\"ykStaticsNo\":\"" + StringUtils.toTen(yktDevice.deviceId) +"\"")
                    .append(",\"routerStatics\":[");

            // Each device carries its own routerStatistics map keyed by a Long router number,
            // which is written as routerStaticNo.
            Set<Map.Entry<Long, TransportStatistics>> routerStatics = yktDevice.routerStatistics.entrySet();
            Iterator<Map.Entry<Long, TransportStatistics>> iterator1 = routerStatics.iterator();

            while (iterator1.hasNext()) {
                Map.Entry<Long,TransportStatistics> entryRouter = iterator1.next();
                Long nodeRouterNo = entryRouter.getKey();

                TransportStatistics routerStatis = entryRouter.getValue();
                final int routerPacketLost = routerStatis.getLostCount();
                final int routerPacketOk = routerStatis.getRetryCount();
                final int routerPacketTotal = routerStatis.getSendCount();
                final int routerPacketBack = routerStatis.getErrorCount();
                final int routerPacketRepeat = routerStatis.getRecvCount();
                String routerPacketLostPercent = StringUtils.format2f(routerPacketLost * 1.0f / routerPacketTotal * 100) + "%";
                String routerPacketOkPercent = StringUtils.format2f(routerPacketOk * 1.0f / routerPacketTotal * 100) + "%";

                sb.append("{ \"packetLost\":\"" + routerPacketLost +"\"")
                        .append(",\"packetOk\":\"" + routerPacketOk +"\"")
                        .append(",\"packetTotal\":\"" + routerPacketTotal +"\"")
                        .append(",\"packetBack\":\"" + routerPacketBack +"\"")
                        .append(",\"packetRepeat\":\"" + routerPacketRepeat +"\"")
                        .append(",\"packetLostPercent\":\"" + routerPacketLostPercent +"\"")
                        .append(",\"packetOkPercent\":\"" + routerPacketOkPercent +"\"")
                        .append(",\"routerStaticNo\":\"" + nodeRouterNo +"\"")
                        .append("}");
                // Commas are written only between entries by checking hasNext, so an empty router
                // map gives "routerStatics":[].
                if(iterator1.hasNext()) {
                    sb.append(",");
                }

            }

            // Closes the router array and the device object; the append after the loop closes the
            // data array and the root object.
            sb.append("]}");
            if (iterator.hasNext()) {
                sb.append(",");
            }
        }
        sb.append("]}");

        return sb.toString();
    }

    public static String getNetStatics() {
        // A new SimpleDateFormat is made on each call and formats the last, start and reconnect
        // times as local date-time strings.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<UdpServer> udpServers = UdpServerManager.getInstance().getServers();

        StringBuilder sb = new StringBuilder();
        sb.append("{ \"boxNum\":\"" + StringUtils.toTen(BasePreference.getInstance().getBoxNo()) +"\"")
                .append(",\"gymAddr\":\"" + BasePreference.getInstance().getGymAddress() +"\"")
                .append(",\"updateTime\":\"" + sdf.format(new Date(System.currentTimeMillis()))+"\"")
                .append(",\"UdpData\":[\r\n");

        for (int i=0; i<udpServers.size(); i++) {
            UdpServer udpServer = udpServers.get(i);

            // Each session of each UDP server gives one object, and its IP and box address come
            // from the session's own statistics.
            HashMap<String, UdpDataProcThread> udpSessions = udpServer.getSessions();
            Set<Map.Entry<String, UdpDataProcThread>> udpEntrys = udpSessions.entrySet();
            Iterator<Map.Entry<String, UdpDataProcThread>> iterator = udpEntrys.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, UdpDataProcThread> udpEntry = iterator.next();
                UdpDataProcThread udpDataProcThread = udpEntry.getValue();

                TransportStatistics s = udpDataProcThread.getStatistics();
                String ip = s.getIp();
                int lostCount = s.getLostCount();
                int retryCount = s.getRetryCount();
                int sendCount = s.getSendCount();
                int recvCount = s.getRecvCount();
                int totalCount = s.getTotalCount();
                long last = s.getLastActive();
                long start= s.getStartTime();
                long reconnect = s.getLastRecvTime();
                long lastT = s.getLastDelay();
                long minT = s.getMinDelay();
                long maxT = s.getMaxDelay();
                long meanT = s.getAvgDelay();
                int boxSn = s.getSn();
                long boxAddr = s.getAddress();

                // ptOk is the retry count, ptTotal the sent count and ptRepeat the received count.
                // ptPt is (retry + received) / sent as a percentage, so 90 + 5 of 100 sent gives
                // "95.00%", and zero sent gives "NaN%" or "Infinity%".
                sb.append("{ \"ip\":\"" + ip+"\"")
                        .append(",\"no\":\"" + boxAddr+"\"")
                        .append(",\"ptOk\":\"" + retryCount+"\"")
                        .append(",\"ptLost\":\"" + lostCount+"\"")
                        .append(",\"ptTotal\":\"" + sendCount+"\"")
                        .append(",\"ptRepeat\":\"" + recvCount+"\"")
                        .append(",\"mSn\":\"" + boxSn+"\"")
                        .append(",\"ptPt\":\"" + StringUtils.format2f((retryCount + recvCount) *1.0f /sendCount*100)+"%\"")
                        .append(",\"reCnt\":\"" + totalCount+"\"")
                        .append("\r\n,\"last\":\"" + sdf.format(new Date(last))+"\"")
                        .append(",\"start\":\"" + sdf.format(new Date(start))+"\"")
                        .append(",\"reconnect\":\"" + sdf.format(new Date(reconnect))+"\"")
                        .append(",\"lastT\":\"" + lastT+"\"")
                        .append(",\"minT\":\"" + minT+"\"")
                        .append(",\"maxT\":\"" + maxT+"\"")
                        .append(",\"meanT\":\"" + meanT+"\"")
                        .append("}\r\n");
                sb.append(",");
            }
        }
        // Each entry is followed by a comma; the one after the last entry is dropped.
        if (sb.charAt(sb.length() - 1) == ',') {
            sb.deleteCharAt(sb.length() - 1);
        }
        // With no UDP sessions the last character is the line break after "[", nothing is trimmed,
        // and the array closes empty.
        sb.append("],\r\n");

        sb.append("\"tcpData\":[");

        // Every TCP server is reached through the list returned by the core instance's TcpServerManager.
        // A sub box starts none, and its list stays empty.
        TcpServerManager tcpServer = BoxCore.getInstance().getTcpServer();
        List<TcpServer> tcpServers = tcpServer == null ? new ArrayList<TcpServer>() : tcpServer.getServers();

        for (int i=0; i<tcpServers.size(); i++) {
            TcpServer tmpTcpServer = tcpServers.get(i);
            // Each TCP client thread can hold several connections, each keyed by its IP and
            // written as one object.
            ArrayList<TcpClientThread> tcpClientThreads = tmpTcpServer.getClients();

            Iterator<TcpClientThread> iterator= tcpClientThreads.iterator();
            while (iterator.hasNext()) {
                TcpClientThread tcpClient = iterator.next();

                Map<String, TransportStatistics> connections = tcpClient.getConnections();
                Set<Map.Entry<String, TransportStatistics>> set = connections.entrySet();
                Iterator<Map.Entry<String, TransportStatistics>> setIterator = set.iterator();

                while (setIterator.hasNext()) {
                    Map.Entry<String, TransportStatistics> connEntry = setIterator.next();
                    String ip = connEntry.getKey();

                    TransportStatistics s = connEntry.getValue();
                    int lostCount = s.getLostCount();
                    int retryCount = s.getRetryCount();
                    int sendCount = s.getSendCount();
                    int recvCount = s.getRecvCount();
                    long last = s.getLastActive();
                    long start= s.getStartTime();

                    // TCP entries carry fewer fields than UDP ones (no percentage, delays, sn or
                    // box address); last and start use the same date format.
                    sb.append("{ \"ip\":\"" + ip+"\"")
                            .append(",\"ptOk\":\"" + retryCount+"\"")
                            .append(",\"ptLost\":\"" + lostCount+"\"")
                            .append(",\"ptTotal\":\"" + sendCount+"\"")
                            .append(",\"ptRepeat\":\"" + recvCount+"\"")
                            .append(",\"last\":\"" + sdf.format(new Date(last))+"\"")
                            .append(",\"start\":\"" + sdf.format(new Date(start))+"\"")
                            .append("}\n");

                    sb.append(",");
                }
            }
        }
        // With no TCP entries the last character is "[", so nothing is removed and the result ends
        // with "tcpData":[]}.
        if (sb.charAt(sb.length() - 1) == ',') {
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append("]}");
        return sb.toString();
    }
}
