/*
 * Uploads a device battery reading for the configured gym when a ByteArrayMessage arrives, but
 * only if SportingEquipmentManager knows the device ID. Unknown devices are only logged, other
 * event types are ignored, and the handler returns true in every case.
 */
package com.talrovel.bcore.business.dispatchLevel;

import com.talrovel.bcore.message.ByteArrayMessage;
import com.talrovel.bcore.network.protocol.ykscp.YksspDmtInformer;
import com.talrovel.bcore.network.request.MonitorUploader;
import com.talrovel.bcore.sporting.SportingEquipmentManager;
import com.talrovel.bcore.utils.BasePreference;
import com.talrovel.bcore.utils.Logger;
import com.talrovel.bcore.utils.StringUtils;
import com.talrovel.session.Session;
import com.talrovel.session.SessionEvent;
import com.talrovel.session.SessionEventHandler;

public class DispatchDevInform implements SessionEventHandler {

    private static final String TAG = "DispatchDevInform";

    @Override
    public boolean procEventInSession(Session session, Session sessionSrc,SessionEvent event) {

        if(event instanceof ByteArrayMessage){
            String gymAddr = BasePreference.getInstance().getGymAddress();
            ByteArrayMessage byteArrayMessage = (ByteArrayMessage) event;
            // Precondition: a ByteArrayMessage routed here must carry a YksspDmtInformer packet,
            // or this cast throws ClassCastException.
            YksspDmtInformer payload = (YksspDmtInformer) byteArrayMessage.getPacket();

            if(SportingEquipmentManager.getInstance().hasEquipment(payload.getDeviceId())) {
                // The battery value is turned into text by string concatenation before upload.
                MonitorUploader.create().uploadBatteryData(gymAddr, payload.getDeviceId(), payload.getBattery() + "");
                Logger.d(TAG,"ok, uploadDeviceInform gymAddr:"+gymAddr+",deviceId:"+StringUtils.toTen(payload.getDeviceId()));
            }else {
                Logger.d(TAG,"Sorry, cann't uploadDeviceInform,deviceId:"+StringUtils.toTen(payload.getDeviceId()) + " is not belong to gymAddr:"+gymAddr);
            }
        }


        return true;
    }
}
