/*
 * Builds a read-only bean from one packet. The constructor reads string and integer fields from
 * the packet through YknspStack by numeric tag, filling inherited EpQrBean properties and six
 * fields of its own that have getters only.
 */
package com.talrovel.bcore.bean;

import com.talrovel.bcore.network.protocol.yknsp.YknspStack;
import com.talrovel.bcore.utils.BasePreference;


public class QzEpBean extends EpQrBean {

    private String mBandId = null;
    private String mActName = null;
    private int mEpType = 0;
    private String mEpName = null;
    private int mLoginType = 0;
    private int mCountUnit = 0;

    /**
     * packetData is passed unchanged to each YknspStack call; each field is read once here, so
     * later changes to the packet do not show up in this bean.
     */
    public QzEpBean(long packetData) {
        super();
        // The device id is cleared to null instead of being read from the packet.
        setDeviceId(null);
        setOpenId(YknspStack.GetStringTltv(packetData, (short) 114));
        setNickname(YknspStack.GetStringTltv(packetData, (short) 106));
        setHead(YknspStack.GetStringTltv(packetData, (short) 108));
        setBindEquipmentId(YknspStack.GetStringTltv(packetData, (short) 136));
        // The gym address comes from the BasePreference singleton, not from the packet.
        setGymAddr(BasePreference.getInstance().getGymAddress());

        mCountUnit = YknspStack.GetIntTltv(packetData, (short) 158);
        mEpName = YknspStack.GetStringTltv(packetData, (short) 110);
        mEpType = YknspStack.GetIntTltv(packetData, (short) 132);
        mBandId = YknspStack.GetStringTltv(packetData, (short) 112);
        mActName = YknspStack.GetStringTltv(packetData, (short) 116);
        mLoginType = YknspStack.GetIntTltv(packetData, (short) 156);
    }

    public String getBandId() {
        return mBandId;
    }

    public String getActName() {
        return mActName;
    }

    public int getLoginType() {
        return mLoginType;
    }

    public String getEpName() {
        return mEpName;
    }

    public int getEpType() {
        return mEpType;
    }

    public int getCountUnit() {
        return mCountUnit;
    }
}
