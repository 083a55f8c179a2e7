/*
 * Runs the full config update for the first configuration, then shows the init complete screen and
 * notifies YkMonitor.
 */
package com.talrovel.bcore.business.dispatch;

import android.text.TextUtils;

import com.talrovel.bcore.cil.BoxCore;
import com.talrovel.bcore.cil.UiRendering;
import com.talrovel.bcore.message.GymEquipmentMessage;
import com.talrovel.bcore.monitor.YkMonitor;
import com.talrovel.bcore.utils.BasePreference;
import com.talrovel.bcore.utils.Logger;
import com.talrovel.session.Session;
import com.talrovel.session.SessionEvent;

/**
 * 配置初始化完成后按配置更新处理，再显示初始化完成界面
 */
public class GymConfigInitComplete extends GymConfigUpdate {
    @Override
    public boolean procEventInSession(Session session, Session sourceSession, SessionEvent event) {
        ((GymEquipmentMessage)event).setProcessed(true);
        // The processed flag is set just before, so GymConfigUpdate takes its first networking
        // branch. Its return value is ignored.
        super.procEventInSession(session, sourceSession, event);
        UiRendering render = BoxCore.getInstance().getRendering();
        // The title is read after super has saved the new club title, so it reflects this
        // configuration.
        String title = BasePreference.getInstance().getScreenTitle();
        Logger.d("GymConfigInit showInitComplete:" + BoxCore.getInstance().getGymName()+",title:"+title+",bgResource:"+ BasePreference.getInstance().getBgResourceUrl());
        if(render != null){
            // Both branches fall back to the gym name, so a null or empty title behaves the same.
            // With no renderer the screen step is skipped, but the monitor event still goes out.
            if(title==null){
                title= BoxCore.getInstance().getGymName();
                Logger.d("GymConfigInit title==null, should set it as gymname:" + title);
            }else{
                if(TextUtils.isEmpty(title)){
                    title=BoxCore.getInstance().getGymName();
                    Logger.d("GymConfigInit title is empty, should set it as gymname:" + title);
                }
            }
            render.showInitComplete(0, title, BasePreference.getInstance().getScreenLogoUrl(), BasePreference.getInstance().getBgResourceUrl());
        }
        YkMonitor.getInstance().pushDispatchEvent();
        return true;
    }
}
