/*
 * Logs a user onto a piece of equipment from a yknsp login request. The class also serves as the
 * base for the other QzEp handlers, which reuse responseYknspMsg. For a request it parses the
 * message into a QzEpBean and asks SportingEquipmentManager for an exercise matching the bound
 * equipment, equipment type and count unit. It then dispatches a SessionMessage with code 1020,
 * keyed by the band id if present or else by the user open id, and linked to the equipment's
 * session. Every request is answered with an ack, and the native handle is deleted before
 * returning.
 */
package com.talrovel.bcore.business.dispatchLevel;

import com.talrovel.bcore.bean.QzEpBean;
import com.talrovel.bcore.business.dispatch.SessionManager;
import com.talrovel.bcore.message.ByteArrayMessage;
import com.talrovel.bcore.message.SessionMessage;
import com.talrovel.bcore.message.YknspEventMsg;
import com.talrovel.bcore.network.protocol.yknsp.YknspStack;
import com.talrovel.bcore.network.protocol.ykscp.YksspQz;
import com.talrovel.bcore.sporting.SportingEquipmentManager;
import com.talrovel.bcore.sport.heartrate.OpenSpBandSport;
import com.talrovel.bcore.exercise.model.ExerciseBase;
import com.talrovel.bcore.utils.Logger;
import com.talrovel.session.Session;
import com.talrovel.session.SessionEvent;
import com.talrovel.session.SessionEventHandler;

public class DispatchUserLoginQzEp implements SessionEventHandler {

    private static final String TAG = "ckmonitor";

    private String mUserOpenId = null;
    private String mUserIcon = null;
    private String mUserName = null;
    private String mEpId = null;

    @Override
    public boolean procEventInSession(Session currSession, Session prevSession, SessionEvent sessionEvent) {

        int iActType = 0;

        // The event is cast without a type check, so only YknspEventMsg events may be routed here.
        YknspEventMsg msg = (YknspEventMsg)sessionEvent;
        long yknspMsg = msg.getYknspMsg();

        //只接收有请求的消息，应答消息直接删除
        if(!YknspStack.GetMsgHdrReqAck(yknspMsg)){
            YknspStack.DeleteMsg(yknspMsg);
            return true;
        }

        // The sender's address is stored as a decimal string in eventFrom on the dispatched
        // message.
        long fromIp = YknspStack.GetMsgHdrRemoteIp(yknspMsg);

        // The bean reads its login fields from the native message, so it must be built before the
        // handle is deleted.
        QzEpBean qzEpBean = new QzEpBean(yknspMsg);
        Logger.d(TAG, "DispatchUserLoginQzEp usrname:"+ qzEpBean.getNickname()
                +" bind epid:" + qzEpBean.getBindEquipmentId()
                + ",bandid:" + qzEpBean.getBandId()
                + ",usrid:" + qzEpBean.getOpenId()
                + ",usricon:" + qzEpBean.getHead()
                + ",gymaddr:" + qzEpBean.getGymAddr()
                + ",countUnit:" + qzEpBean.getCountUnit()
                + ",epname:"+ qzEpBean.getEpName()
                + ",eptype:" + qzEpBean.getEpType()
                + ",actname:" + qzEpBean.getActName()
                + ",login:" +qzEpBean.getLoginType()
                + ",fromAddr:" + fromIp);

        // A null result means no exercise was created for this equipment. The sender still gets an
        // ack, the handle is freed, and the method returns false.
        ExerciseBase exerciseBase = SportingEquipmentManager.getInstance().createOpenSportingEp(qzEpBean.getBindEquipmentId(), qzEpBean.getEpType(), qzEpBean.getCountUnit());
        if(exerciseBase == null) {
            //ret给手机侧；
            responseYknspMsg(yknspMsg);

            YknspStack.DeleteMsg(yknspMsg);
            return false;
        } else {
            //动作名称随EpBean一起带回
            exerciseBase.updateAccount(null, qzEpBean.getActName(), null, null);
        }

        // The exercise's equipment id is the session that the dispatched message gets linked to.
        String depId = exerciseBase.getEpId();
        ByteArrayMessage message = null;

        // The band id takes precedence: when both a band id and an open id are present, only the
        // band path runs.
        if (qzEpBean.getBandId() != null) {
            //先根据bandid 刷新手环。
            Logger.d(TAG, "DispatchUserLoginQzEp NFC dispatch msg as bandid:" + qzEpBean.getBandId());
            // The band packet is created with serial 0 and wrapped in an OpenSpBandSport. It is
            // both the message payload and, through setPacket, the message's packet.
            YksspQz qz = new YksspQz(qzEpBean.getBandId(), 0L);
            OpenSpBandSport bandSport = new OpenSpBandSport(qz);
            // Keyed by band id, the message carries the band sport and the exercise. The next
            // steps add the request's yknsp session id as remark, link the message to the
            // equipment session and record the sender address.
            message = new SessionMessage(qzEpBean.getBandId(), 1020, true, bandSport, exerciseBase);
            if (message != null) {
                ((SessionMessage) message).setRemark(YknspStack.GetMsgHdrSessionId(yknspMsg));
                Logger.d(TAG, "DispatchUserLoginQzEp bandid:" + qzEpBean.getBandId() + ",setUserInfromDetails name:" + qzEpBean.getNickname()
                        + ",openid:" + qzEpBean.getOpenId()

                        + ",yknsp ssid:" + ((SessionMessage) message).getRemark());
                message.setLinkedSession(depId);
                message.setPacket(qz);
                message.setEventFrom(fromIp + "");
                SessionManager.getInstance().dispatch(message);
            }
        } else if (qzEpBean.getOpenId() != null) {
            //根据useropenid 刷新用户信息
            message = new SessionMessage(qzEpBean.getOpenId(), 1020, true, qzEpBean, exerciseBase);
            if (message != null) {
                ((SessionMessage) message).setRemark(YknspStack.GetMsgHdrSessionId(yknspMsg));

                Logger.d(TAG, "DispatchUserLoginQzEp scanQr dispatch msg as userOpenId:" + qzEpBean.getOpenId()
                        + ",yknsp ssid:" + ((SessionMessage) message).getRemark());

                // Unlike the band path, no packet is set here; the QzEpBean itself is the payload.
                message.setLinkedSession(depId);
                message.setEventFrom(fromIp + "");
                SessionManager.getInstance().dispatch(message);
            }
        } else {
            // With neither id present, nothing is dispatched, but the request is still
            // acknowledged below and true is returned.
            Logger.e(TAG, "Error, DispatchUserLoginQzEp dispatch failed, qzEpBean.getOpenId()==null and bandid==null");
        }

        responseYknspMsg(yknspMsg);

        YknspStack.DeleteMsg(yknspMsg);
        return true;
    }

    /**
     * Sends the ack by reusing the request's own handle. Clearing the req flag turns it into a
     * reply that keeps the same header identify, and the reply then goes out by UDP. The caller
     * still owns the handle and must delete it afterwards; deleting it first would leave nothing
     * to send.
     */
    protected void responseYknspMsg(long yknspMsg) {
        short msgType = YknspStack.GetMsgHdrMsgType(yknspMsg);
        Logger.d(TAG, "Yknsp need give a ack for msgType:" + msgType + ",sn:" + YknspStack.GetMsgHdrIdentify(yknspMsg));

        YknspStack.SetMsgHdrReqAck(yknspMsg, false);
        YknspStack.SendMsgByUdp(yknspMsg);
    }
}
