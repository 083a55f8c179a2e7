/*
 * Byte-array message that also carries the EpQrBean given at construction; the bean has no setter,
 * so it is fixed for each instance.
 */
package com.talrovel.bcore.message;

import com.talrovel.bcore.bean.EpQrBean;

public class QrCodeMessage extends ByteArrayMessage {
    private EpQrBean qrBean = null;

    public QrCodeMessage(String sessionId, int eventId, boolean broadcast, EpQrBean qr) {
        super(sessionId, eventId, broadcast);
        qrBean = qr;
    }

    public EpQrBean getQrBean() {
        return qrBean;
    }
}
