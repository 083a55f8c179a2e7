/*
 * Byte-array message that adds an enabled flag and a name and value string for configuration
 * events; enabled starts true and both strings start null.
 */
package com.talrovel.bcore.message;

public class ConfigMessage extends ByteArrayMessage {
    private boolean enabled = true;
    private String name = null;
    private String value = null;

    public ConfigMessage(String sessionId, int eventId, boolean broadcast) {
        super(sessionId, eventId, broadcast);
        // Re-applies the field defaults after the superclass constructor has run.
        enabled = true;
        name = null;
        value = null;
    }

    public void setEnabled(boolean enable) {
        enabled = enable;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String val) {
        value = val;
    }
}
