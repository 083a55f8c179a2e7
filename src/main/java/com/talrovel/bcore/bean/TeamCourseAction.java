/*
 * Describes one action of a team course: its name, remark, repeat count, interval, video and video
 * size, body part, property name, equipment requirement and uuid. It is a Serializable mutable
 * holder with a getter and setter for each field and no validation.
 */
package com.talrovel.bcore.bean;

import java.io.Serializable;

public class TeamCourseAction implements Serializable {
    private String actionName;
    private String actionRemark;
    /**
     * The only numeric field; it defaults to 0, and the setter stores any int as given, including
     * negatives.
     */
    private int actionCount;
    /**
     * Interval and video size are stored as strings, and this class never parses them into
     * numbers.
     */
    private String actionInterval;
    private String actionVideo;
    private String partName;
    private String propertyName;
    private String actionVideoSize;
    /**
     * uuid is a String here, while TeamActionCompeleness stores its uuid as an int, so matching
     * the two needs a conversion.
     */
    private String uuid;
    private String equipmentReqName;

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getActionRemark() {
        return actionRemark;
    }

    public void setActionRemark(String actionRemark) {
        this.actionRemark = actionRemark;
    }

    public int getActionCount() {
        return actionCount;
    }

    public void setActionCount(int actionCount) {
        this.actionCount = actionCount;
    }

    public String getActionInterval() {
        return actionInterval;
    }

    public void setActionInterval(String actionInterval) {
        this.actionInterval = actionInterval;
    }

    public String getActionVideo() {
        return actionVideo;
    }

    public void setActionVideo(String actionVideo) {
        this.actionVideo = actionVideo;
    }

    public String getPartName() {
        return partName;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getEquipmentReqName() {
        return equipmentReqName;
    }

    public void setEquipmentReqName(String equipmentReqName) {
        this.equipmentReqName = equipmentReqName;
    }

    public String getActionVideoSize() {
        return actionVideoSize;
    }

    public void setActionVideoSize(String actionVideoSize) {
        this.actionVideoSize = actionVideoSize;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
