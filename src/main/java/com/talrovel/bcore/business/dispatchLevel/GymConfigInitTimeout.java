/*
 * Runs when gym configuration did not finish in time, and continues with stored preferences. It
 * refreshes the equipment list, starts box networking through IpReporter with the stored father
 * flag, shows the init-complete screen, dispatches a text notice with code 2033, and pushes a
 * monitor dispatch event. It extends GymConfigInitComplete but replaces its procEventInSession
 * without calling it.
 */
package com.talrovel.bcore.business.dispatchLevel;

import com.talrovel.bcore.business.dispatch.GymConfigInitComplete;
import com.talrovel.bcore.business.dispatch.SessionManager;
import com.talrovel.bcore.cil.BoxCore;
import com.talrovel.bcore.cil.UiRendering;
import com.talrovel.bcore.message.TextMessage;
import com.talrovel.bcore.monitor.YkMonitor;
import com.talrovel.bcore.network.IpReporter;
import com.talrovel.bcore.sporting.SportingEquipmentManager;
import com.talrovel.bcore.utils.BasePreference;
import com.talrovel.bcore.utils.Logger;
import com.talrovel.session.Session;
import com.talrovel.session.SessionEvent;

public class GymConfigInitTimeout extends GymConfigInitComplete {
    @Override
    public boolean procEventInSession(Session currSession, Session prevSession, SessionEvent sessionEvent) {
        SportingEquipmentManager.getInstance().refresh();

        boolean ifFather = BasePreference.getInstance().getFather();
        Logger.e("GymConfigInit timeout, start init the boxNetworking for ifFather:" + ifFather);
        // The instance is not kept; only its construction with the father flag matters here.
        new IpReporter(ifFather);

        UiRendering rendering = BoxCore.getInstance().getRendering();
        String title = BasePreference.getInstance().getScreenTitle();

        Logger.d("ckmonitor", "GymConfigInitTimeout showInitComplete:" + com.talrovel.bcore.cil.BoxCore.getInstance().getGymName()+ ",title:" + title);
        if (rendering != null) {
            // A stored screen title wins; the gym name is used only when no title is stored.
            if (title == null) {
                title = com.talrovel.bcore.cil.BoxCore.getInstance().getGymName();
            }
            rendering.showInitComplete(1, title, BasePreference.getInstance().getScreenLogoUrl(), null);
        }

        // A freshly created session id is used, so the notice is not tied to any existing session.
        TextMessage message = new TextMessage(SessionEvent.createSessionID()
                , 2033, true, "检测到主盒已重启，需同步初始化...");
        SessionManager.getInstance().dispatch(message);

        YkMonitor.getInstance().pushDispatchEvent();

        return true;
    }
}
