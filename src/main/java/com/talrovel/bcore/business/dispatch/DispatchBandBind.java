/*
 * Turns a band bind packet into a bind message for the session layer. The destination id in the
 * packet picks the equipment, through SportingEquipmentManager. A DefaultExercise gets a
 * ConfigMessage keyed by that destination id. Any other equipment gets a SessionMessage keyed by
 * the band id, carrying an OpenSpBandSport built from the same packet. Either message carries the
 * original packet and is handed to SessionManager.dispatch.
 */
package com.talrovel.bcore.business.dispatch;

import com.talrovel.bcore.message.ByteArrayMessage;
import com.talrovel.bcore.message.ConfigMessage;
import com.talrovel.bcore.message.SessionMessage;
import com.talrovel.bcore.monitor.YkMonitor;
import com.talrovel.bcore.network.protocol.ykscp.YksspDbdBinder;
import com.talrovel.bcore.network.protocol.ykscp.YksspPacket;
import com.talrovel.bcore.sporting.SportingEquipmentManager;
import com.talrovel.bcore.exercise.model.DefaultExercise;
import com.talrovel.bcore.exercise.model.ExerciseBase;
import com.talrovel.bcore.exercise.model.WearableExercise;
import com.talrovel.bcore.sport.heartrate.OpenSpBandSport;
import com.talrovel.bcore.utils.Logger;
import com.talrovel.bcore.utils.StringUtils;
import com.talrovel.session.Session;
import com.talrovel.session.SessionEvent;
import com.talrovel.session.SessionEventHandler;

/**
 * 手环绑定的处理
 */
public class DispatchBandBind implements SessionEventHandler {

    @Override
    public boolean procEventInSession(Session session, Session sourceSession, SessionEvent eventMsg) {
        // Only ByteArrayMessage is handled, and its packet is cast to YksspDbdBinder without a
        // check, so any other packet type here throws ClassCastException.
        if(eventMsg instanceof ByteArrayMessage){
            YksspPacket packet = ((ByteArrayMessage)eventMsg).getPacket();
            YksspDbdBinder pak = (YksspDbdBinder)packet;
            ExerciseBase ep = null;
            ByteArrayMessage returnMsg = null;
            String goalSession = null;
            OpenSpBandSport exercisePlan = null;
            Logger.d("ckmonitor", "DispatchBandBindMt DstBandId" + pak.getBindDstId() + ",localId:" + pak.getDeviceId() + "ssid:" + session.getSessionID());
            String bandId = pak.getDeviceId();
            String mtId = pak.getBindDstId();

            // A destination id of all F characters is refused before any equipment lookup; the
            // bind is dropped and false is returned.
            if(pak.getBindDstId().equals("FFFFFFFFFFFF")){
                Logger.e("ckmonitor", "DispatchBandBindMt invalide DstBandId: FFFFFFFFFFFF,localId:" + pak.getDeviceId() + "ssid:" + session.getSessionID());
                return false;
            }

            Logger.d("ckmonitor", "DispatchBandBindMt band:" + StringUtils.toTen(bandId) + " bind mt:" + StringUtils.toTen(mtId) + " hex:" + mtId);
            ep = SportingEquipmentManager.getInstance().createSportingEpById(mtId);
            // When no equipment matches the destination id, a type 121 event is posted to
            // YkMonitor and the bind fails.
            if(ep == null){
                String msg = "Sorry, band:" + StringUtils.toTen(bandId) +" bind invalide mt:" + mtId;
                Logger.e("ckmonitor", msg);
                YkMonitor.getInstance().postEvent(getClass().getName(), 121, msg);
                return false;
            }

            // A DefaultExercise replies with a type 1021 ConfigMessage keyed by the destination
            // id, with no sport plan and no linked session.
            if(ep instanceof DefaultExercise) {
                returnMsg = new ConfigMessage(pak.getBindDstId(), 1021, true);
            } else {
                if(ep instanceof WearableExercise){
                    // The id joins both converted ids with "::"; if StringUtils.toTen gave "12"
                    // for the band and "34" for the destination, the id would be "12::34".
                    String epId = StringUtils.toTen(bandId) + "::" + StringUtils.toTen(mtId);
                    ((WearableExercise) ep).setEpId(epId);
                }
                // This runs after setEpId, so an outdoor wearable links to the joined id. Indoor
                // equipment leaves goalSession null, so the message has no linked session.
                if(!ep.isIndoor()){
                    goalSession = ep.getEpId();
                }
                exercisePlan = new OpenSpBandSport(packet);
                returnMsg = new SessionMessage(bandId, 1020, true, exercisePlan, ep);
                returnMsg.setLinkedSession(goalSession);
            }
            // Both branches attach the original packet, so later handlers can read it from the
            // dispatched message.
            returnMsg.setPacket(packet);
            SessionManager.getInstance().dispatch(returnMsg);

            return true;
        }else{
            Logger.e("ckmonitor", "DispatchBandBindMt eventMsg not instanceof YkncpEventMsg");
            return false;
        }
    }

}
