/*
 * Holds one device's firmware: the device serial, the firmware's name, URL and version, and the
 * raw image bytes. It is a plain value object with no behaviour beyond the getters and setters.
 */
package com.talrovel.bcore.sporting.model;

public class DeviceFirmware {
    private String deviceSerial;
    private String firmwareName;
    private String firmwareUrl;

    /**
     * Keeps the given byte array reference, so later changes to the caller's array are visible
     * through getFirmwareData.
     */
    public DeviceFirmware(String deviceSerial, String firmwareName, String firmwareUrl, String firmwareVersion, byte[] firmwareData) {
        this.deviceSerial = deviceSerial;
        this.firmwareName = firmwareName;
        this.firmwareUrl = firmwareUrl;
        this.firmwareVersion = firmwareVersion;
        this.firmwareData = firmwareData;
    }

    /**
     * Leaves every field null until the setters are called.
     */
    public DeviceFirmware() {

    }
    /**
     * Declared after the constructors but initialised by the five-argument one like the other
     * fields.
     */
    private String firmwareVersion;
    private byte[] firmwareData;


    public String getFirmwareName() {
        return firmwareName;
    }

    public void setFirmwareName(String firmwareName) {
        this.firmwareName = firmwareName;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    /**
     * Returns the stored array itself, so changes made by the caller alter this object's data.
     */
    public byte[] getFirmwareData() {
        return firmwareData;
    }

    public void setFirmwareData(byte[] firmwareData) {
        this.firmwareData = firmwareData;
    }

    public String getFirmwareUrl() {
        return firmwareUrl;
    }

    public void setFirmwareUrl(String firmwareUrl) {
        this.firmwareUrl = firmwareUrl;
    }
    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }
}
