/*
 * Session event that carries one GymEquipmentData and a processed flag; the flag starts false so a
 * consumer can mark the event handled through setProcessed.
 */
package com.talrovel.bcore.message;

import com.talrovel.bcore.bean.GymEquipmentData;
import com.talrovel.session.SessionEvent;

public class GymEquipmentMessage extends SessionEvent {
    private GymEquipmentData equipment = null;
    private boolean processed = false;

    public GymEquipmentMessage(String sessionId, int eventId, boolean broadcast, GymEquipmentData msg) {
        super(sessionId, eventId, broadcast);
        // The equipment reference is stored as given, with no null check.
        equipment = msg;
        processed = false;
    }

    public GymEquipmentData getEquipment() {
        return equipment;
    }

    public boolean isProcessed() {
        return processed;
    }

    public void setProcessed(boolean processed) {
        this.processed = processed;
    }
}
