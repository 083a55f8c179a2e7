/*
 * Turns a scanned QR bind into a type 1020 SessionMessage keyed by the user's open id. The bean's
 * device id picks the equipment, through SportingEquipmentManager. Outdoor equipment links the
 * message to its equipment id. Indoor equipment is swapped for a WearableExercise that keeps the
 * equipment id and user token.
 */
package com.talrovel.bcore.business.dispatch;

import android.text.TextUtils;

import com.talrovel.bcore.bean.EpQrBean;
import com.talrovel.bcore.message.ByteArrayMessage;
import com.talrovel.bcore.message.QrCodeMessage;
import com.talrovel.bcore.message.SessionMessage;
import com.talrovel.bcore.sporting.SportingEquipmentManager;
import com.talrovel.bcore.exercise.model.ExerciseBase;
import com.talrovel.bcore.exercise.model.WearableExercise;
import com.talrovel.bcore.utils.Logger;
import com.talrovel.bcore.utils.StringUtils;
import com.talrovel.session.Session;
import com.talrovel.session.SessionEvent;
import com.talrovel.session.SessionEventHandler;

/**
 * 扫码绑定
 */
public class DispatchScanQrBind implements SessionEventHandler {

    @Override
    public boolean procEventInSession(Session session, Session sourceSession, SessionEvent eventMsg) {
        if(eventMsg instanceof QrCodeMessage){
            QrCodeMessage qrEventMsg = (QrCodeMessage)eventMsg;
            ByteArrayMessage sessionMsg = null;
            EpQrBean qrObj = qrEventMsg.getQrBean();

            ExerciseBase ep = null;
            String goalSession = null;
            Logger.d("ckmonitor", "DispatchScanQrBindEp usrname:" + qrObj.getNickname() + " bind epid:" + qrObj.getBindEquipmentId() + ",mtid:" + StringUtils.toTen(qrObj.getDeviceId()));
            // TextUtils.isEmpty counts both null and "" as empty, so a missing open id or bind
            // equipment id stops the bind. The bean itself is used unchecked, already in the log
            // line above.
            if(TextUtils.isEmpty(qrObj.getOpenId()) || TextUtils.isEmpty(qrObj.getBindEquipmentId())){
                Logger.e("ckmonitor", "Sorry, DispatchScanQrBindEp get invalide openid:" + qrObj.getOpenId() + ",epid:" + qrObj.getBindEquipmentId());
                return false;
            }

            // The lookup uses the bean's device id, not the bind equipment id that was checked
            // above.
            ep = SportingEquipmentManager.getInstance().createSportingEpById(qrObj.getDeviceId());
            if (ep == null) {
                Logger.e("ckmonitor", "Sorry, ScanQrBindEp invalida deviceid:" + qrObj.getDeviceId());
                return false;
            }

            // Indoor equipment is wrapped in a new WearableExercise with an empty first argument,
            // the original id and token, and true. It gets no linked session.
            if (ep.isIndoor()) {
                String epId = ep.getEpId();
                ep = new WearableExercise("", epId, ep.getUserToken(), true);
            } else {
                goalSession = ep.getEpId();
            }

            // The QR bean stands in the data slot that the band path fills with an
            // OpenSpBandSport, and no packet is attached here.
            sessionMsg = new SessionMessage(qrObj.getOpenId(), 1020, true, qrObj, ep);
            sessionMsg.setLinkedSession(goalSession);
            SessionManager.getInstance().dispatch(sessionMsg);

            return true;
        } else {
            return false;
        }
    }
}
