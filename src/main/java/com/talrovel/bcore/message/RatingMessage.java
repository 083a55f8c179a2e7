/*
 * Byte-array message carrying a label and a float rating, both set once by the constructor, so the
 * 5.0 field default is always overwritten.
 */
package com.talrovel.bcore.message;

public class RatingMessage extends ByteArrayMessage {
    private String          label  = null;
    private float           rating = 5.0f;

    public RatingMessage(String sessionId, int eventId, boolean broadcast, String lab, float rate) {
        super(sessionId, eventId, broadcast);
        label = lab;
        rating = rate;
    }

    public float getRating() {
        return rating;
    }
}
