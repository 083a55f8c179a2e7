/*
 * Describes one device by record id, name, code, MAC and status. It is a plain value object whose
 * constructors and setters only assign fields.
 */
package com.talrovel.bcore.sporting.model;

public class DeviceRecord {
    private Long recordId;
    private String deviceName;
    private String deviceCode;
    private String deviceMac;
    private String deviceStatus;

    public DeviceRecord(Long recordId, String deviceName, String deviceCode, String deviceMac, String deviceStatus) {
        this.recordId = recordId;
        this.deviceName = deviceName;
        this.deviceCode = deviceCode;
        this.deviceMac = deviceMac;
        this.deviceStatus = deviceStatus;
    }

    /**
     * Leaves every field null until the setters are called.
     */
    public DeviceRecord() {

    }

    public Long getRecordId() {
        return recordId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    /**
     * Stores its single argument as deviceMac.
     */
    public void setDeviceMac(String deviceType) {
        this.deviceMac = deviceType;
    }

    public String getDeviceStatus() {
        return deviceStatus;
    }

    /**
     * Stores its single argument as deviceStatus.
     */
    public void setDeviceStatus(String deviceAddress) {
        this.deviceStatus = deviceAddress;
    }

}
