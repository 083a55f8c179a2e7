/*
 * Turns a sport-data request from the yknsp stack into an yksspPacket event for the filter level.
 * procEventInSession frees ack messages at once. For a request it builds a counter or speeder
 * packet from the message's tagged fields, wraps it in a ByteArrayMessage and hands it to
 * EventSession, then answers the sender with the inherited responseYknspMsg. The native message
 * handle is deleted on both return paths, so nothing may use it after this method returns.
 */
package com.talrovel.bcore.business.dispatchLevel;

import com.talrovel.bcore.business.dispatch.SessionManager;
import com.talrovel.bcore.business.filter.EventSession;
import com.talrovel.bcore.message.ByteArrayMessage;
import com.talrovel.bcore.message.YknspEventMsg;
import com.talrovel.bcore.network.protocol.yknsp.YknspStack;
import com.talrovel.bcore.network.protocol.ykscp.YksspQz;
import com.talrovel.bcore.network.protocol.ykscp.YksspQzCounter;
import com.talrovel.bcore.network.protocol.ykscp.YksspQzSpeeder;
import com.talrovel.bcore.utils.Logger;
import com.talrovel.session.Session;
import com.talrovel.session.SessionEvent;

/**
 * Extends DispatchUserLoginQzEp to reuse its responseYknspMsg acknowledgement; procEventInSession
 * is replaced without calling super, so no login logic runs here.
 */
public class DispatchQzEpSportData extends DispatchUserLoginQzEp {
    private static final String TAG = "ckmonitor";

    @Override
    public boolean procEventInSession(Session currSession, Session prevSession, SessionEvent sessionEvent) {
        // Holds the filter level's dispatch result, which is only logged; the method returns true
        // whether dispatch succeeded or not.
        boolean ur = false;

        // The event is cast without a type check, so only YknspEventMsg events may be routed to
        // this handler.
        YknspEventMsg msg = (YknspEventMsg)sessionEvent;
        long yknspMsg = msg.getYknspMsg();

        // The header's req/ack flag picks the branch: false means this is an acknowledgement of
        // something sent earlier, which gets no reply and is only freed.
        boolean ifReq = YknspStack.GetMsgHdrReqAck(yknspMsg);
        short msgType = YknspStack.GetMsgHdrMsgType(yknspMsg);
        if(!ifReq) {
            Logger.d(TAG, "DispatchQzEpSportData get a ack for msgType:" + msgType);
            YknspStack.DeleteMsg(yknspMsg);
            return true;
        }

        YksspQz qz = createYksspPacket(yknspMsg);
        if (qz != null) {
            // The session key is "yknssp:" followed by the device id and the user open id with no
            // separator, so events for the same device and user pair share one key.
            ByteArrayMessage createMsg = new ByteArrayMessage("yknssp:" + qz.getDeviceId() + qz.getUserOpenId(), 1011, true);
            if (createMsg != null) {
                createMsg.setEventFrom("yknsspStack");
                createMsg.setPacket(qz);    //yksspPacket

                // The packet travels inside the message, and EventSession decides which
                // filter-level handler receives it.
                ur = EventSession.getInstance().dispatchEvent(createMsg);
                Logger.d(TAG, "DispatchQzEpSportData2filaterLevel:" + qz.getUserName() + ",band:" + qz.getBandId()
                        + ",ssid:" + createMsg.getSessionID()
                        + ",sn:" + createMsg.getPacket().getSerialNum()
                        + ",ret:" + ur);
            }
        }

        // The sender is acknowledged even when dispatch returned false.
        responseYknspMsg(yknspMsg);

        // Deleted only after the reply, because responseYknspMsg sends the answer on this same
        // handle.
        YknspStack.DeleteMsg(yknspMsg);
        return true;
    }

    //按计数单位生成对应的数据包
    private YksspQz createYksspPacket(long msg) {
        // Chooses the packet type from the count unit read under tag 158: 4 or 5 build a speeder
        // packet, while 1 and every other value build a counter packet. For example, countUnit 5
        // goes to createYksspQzSpeeder and countUnit 2 falls through to default.
        YksspQz qz = null;
        int countUnit = 0;

        String epId = YknspStack.GetStringTltv(msg, (short) 136);
        // The header identify becomes the packet's serial number, which is later logged as sn.
        long sn = YknspStack.GetMsgHdrIdentify(msg);

        countUnit = YknspStack.GetIntTltv(msg, (short) 158);
        Logger.d("DispatchQzEpSportData createYksspPacket countUnit:" + countUnit + ",sn:" + sn);

        switch (countUnit) {
            case 1:
                qz = createYksspQzCounter(msg, epId, sn);
                break;
            case 4:
            case 5:
                qz = createYksspQzSpeeder(msg, epId, sn);
                break;
            default:
                qz = createYksspQzCounter(msg, epId, sn);
        }

        return qz;
    }

    /**
     * Fills a speeder packet. The identity and user fields come from the same string tags as the
     * counter packet, but it carries a float speed value (tag 160) in place of the count fields.
     */
    private YksspQzSpeeder createYksspQzSpeeder(long msg, String epId, long sn) {
        YksspQzSpeeder qzSpeeder = new YksspQzSpeeder(epId, sn);
        if(qzSpeeder != null) {
            qzSpeeder.setCountUnit(YknspStack.GetIntTltv(msg , (short) 158));
            qzSpeeder.setEpId(YknspStack.GetStringTltv(msg , (short) 136));
            qzSpeeder.setEpName(YknspStack.GetStringTltv(msg , (short) 110));
            qzSpeeder.setUserOpenId(YknspStack.GetStringTltv(msg , (short) 114));
            qzSpeeder.setUserName(YknspStack.GetStringTltv(msg , (short) 106));
            qzSpeeder.setUserIcon(YknspStack.GetStringTltv(msg , (short) 108));
            qzSpeeder.setBandId(YknspStack.GetStringTltv(msg , (short) 112));

            // Speed, distance and kcal are read as floats, while groups, sport time and weight are
            // read as ints, so each tag needs the matching typed getter.
            qzSpeeder.setRtSpeedValue(YknspStack.GetFloatTltv(msg , (short) 160));
            qzSpeeder.setDistance(YknspStack.GetFloatTltv(msg , (short) 142));
            qzSpeeder.setKcal(YknspStack.GetFloatTltv(msg, (short) 126));

            qzSpeeder.setGroups(YknspStack.GetIntTltv(msg , (short) 130));
            qzSpeeder.setSportTime(YknspStack.GetIntTltv(msg , (short) 138));
            qzSpeeder.setWeight(YknspStack.GetIntTltv(msg , (short) 124));
        }
        return qzSpeeder;
    }

    /**
     * Fills a counter packet. Besides the shared identity, user, distance, kcal, groups, time and
     * weight fields, it stores the count value (tag 118) and the total count value (tag 128).
     */
    private YksspQzCounter createYksspQzCounter(long msg, String epId, long sn) {
        YksspQzCounter qzCounter = new YksspQzCounter(epId, sn);
        if(qzCounter != null) {
            qzCounter.setCountUnit(YknspStack.GetIntTltv(msg , (short) 158));
            qzCounter.setEpId(YknspStack.GetStringTltv(msg , (short) 136));
            qzCounter.setEpName(YknspStack.GetStringTltv(msg , (short) 110));
            qzCounter.setUserOpenId(YknspStack.GetStringTltv(msg , (short) 114));
            qzCounter.setUserName(YknspStack.GetStringTltv(msg , (short) 106));
            qzCounter.setUserIcon(YknspStack.GetStringTltv(msg , (short) 108));

            qzCounter.setBandId(YknspStack.GetStringTltv(msg , (short) 112));
            qzCounter.setCountValue(YknspStack.GetIntTltv(msg , (short) 118));
            qzCounter.setCountTotalValue(YknspStack.GetIntTltv(msg , (short) 128));

            qzCounter.setDistance(YknspStack.GetFloatTltv(msg , (short) 142));
            qzCounter.setKcal(YknspStack.GetFloatTltv(msg , (short) 126));

            qzCounter.setGroups(YknspStack.GetIntTltv(msg , (short) 130));
            qzCounter.setSportTime(YknspStack.GetIntTltv(msg , (short) 138));
            qzCounter.setWeight(YknspStack.GetIntTltv(msg , (short) 124));
            // The log reads the tags again from the message rather than from the packet, so it
            // shows what the message itself held, along with its header serial and req flag.
            Logger.d(TAG, "createYksspQzCounter count:" + YknspStack.GetIntTltv(msg , (short) 118)
                + ",epid:" + YknspStack.GetStringTltv(msg , (short) 136)
                + ",sn:" + YknspStack.GetMsgHdrIdentify(msg)
                + ",req:" + YknspStack.GetMsgHdrReqAck(msg)
            );
        }

        return qzCounter;
    }
}
