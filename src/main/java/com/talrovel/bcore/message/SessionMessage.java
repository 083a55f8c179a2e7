/*
 * Byte-array message that builds a new UserSession for one exercise and gives it its own session
 * id. Each constructor pairs the given ExerciseBase with a different source: a band, an existing
 * UserSession whose user info is copied over, or a QR bean. The generated id is the event's
 * sessionId with the current time in milliseconds and the exercise's EpId appended, so messages
 * for the same event and exercise made in different milliseconds get different ids.
 */
package com.talrovel.bcore.message;

import com.talrovel.bcore.bean.EpQrBean;
import com.talrovel.bcore.cil.BoxCore;
import com.talrovel.bcore.exercise.model.ExerciseBase;
import com.talrovel.bcore.a.profile.UserSession;
import com.talrovel.bcore.sport.heartrate.OpenSpBandSport;

public class SessionMessage extends ByteArrayMessage {
    /**
     * Kept apart from the id handed to the superclass; getSessionId and setSessionId here read and
     * write only this generated value.
     */
    private String sessionId = null;
    private UserSession sessionData = null;
    private String remark = null;

    public SessionMessage(String sessionId, int eventId, boolean broadcast, OpenSpBandSport band, ExerciseBase exercise) {
        super(sessionId, eventId, broadcast);
        sessionData = new UserSession(band, exercise);
        sessionData.setUiRendering(BoxCore.getInstance().getRendering());
        // Example: sessionId "s1" at time 1000 with EpId 7 gives "s110007".
        this.sessionId = new String(sessionId+System.currentTimeMillis()+exercise.getEpId());
        remark = null;
    }

    public SessionMessage(String sessionId, int eventId, boolean broadcast, UserSession session, ExerciseBase exercise) {
        super(sessionId, eventId, broadcast);

         //这里需要克隆下，重新构建exercise运动
        if(session != null) {
            // sessionData is built only when session is non-null; otherwise it stays null while
            // the id is still generated.
            sessionData = new UserSession(session.getBand(), exercise);
            sessionData.copyUserInfo(session);
        }

        this.sessionId = new String(sessionId+System.currentTimeMillis()+exercise.getEpId());
        remark = null;
    }

    public SessionMessage(String sessionId, int eventId, boolean broadcast, EpQrBean qrBean, ExerciseBase exercise) {
        super(sessionId, eventId, broadcast);

        //这里需要克隆下，重新构建exercise运动
        sessionData = new UserSession(qrBean, exercise);
        sessionData.setUiRendering(BoxCore.getInstance().getRendering());
        this.sessionId = new String(sessionId+System.currentTimeMillis()+exercise.getEpId());
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String id) {
        this.sessionId = id;
    }

    public UserSession getSessionData() {
        return sessionData;
    }

    public void setSessionData(UserSession data) {
        this.sessionData = data;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }
}
