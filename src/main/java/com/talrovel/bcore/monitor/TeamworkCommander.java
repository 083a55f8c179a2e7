/*
 * Builds a 40-byte command frame and hands the same array to every UDP server. sendCommand writes
 * fixed header bytes, the counter msn, the command byte, a device id taken from
 * SportingEquipmentManager's equipment map and an action number, then increments msn so the next
 * frame carries a new value. hexToBytes and charToNibble turn the device id's hex text into bytes.
 * The singleton is created lazily with double-checked locking on a volatile field.
 */
package com.talrovel.bcore.monitor;

import android.text.TextUtils;

import com.talrovel.bcore.network.udp.UdpServer;
import com.talrovel.bcore.network.udp.UdpServerManager;
import com.talrovel.bcore.sporting.SportingEquipmentManager;
import com.talrovel.bcore.sporting.model.GymEquipment;
import com.talrovel.bcore.utils.ByteUtils;
import com.talrovel.bcore.utils.Logger;

import java.util.Arrays;
import java.util.Map;

public class TeamworkCommander {
	static private volatile TeamworkCommander instance = null;
	private final String tag = "ckmonitor";
	/**
	 * Frame counter, written in full big-endian into bytes 4-7 and as its low 16 bits into bytes
	 * 22-23.
	 */
	private int msn = 0x0a;
	public static TeamworkCommander getInstance() {
		if(instance == null) {
			synchronized (TeamworkCommander.class) {
				if(instance == null) {
					instance = new TeamworkCommander();
				}
			}
			
		}
		return instance;
	}
	private TeamworkCommander() {}
	
	public void sendCommand(String action,int command) {
		// Bytes that are not written below stay zero.
		byte[] startbytes = new byte[40];

		startbytes[0] = (byte) 0x88;
		startbytes[1] = 0x26;
		startbytes[2] = 1;
		startbytes[3] = 8;
		// Big-endian order: with msn 0x0a, bytes 4-7 become 00 00 00 0a.
		startbytes[4] = (byte) (msn >> 24 & 0xff);
		startbytes[5] = (byte) (msn >> 16 &0xff);
		startbytes[6] = (byte) (msn >> 8 & 0xff);
		startbytes[7] = (byte) (msn & 0xff);
		
		startbytes[18] = 0x12;
		startbytes[19] = (byte)0xce;

		startbytes[22] = (byte) (msn >> 8 & 0xff);
		startbytes[23] = (byte) (msn & 0xff);

		startbytes[25] = 0x65;//pro_ver & cmd_cagetory

		startbytes[30] = (byte) (command & 0xff);

		// Fallback id, used when no equipment in the map matches.
		String deviceId = "30E4F9B42B";
		SportingEquipmentManager.getInstance();
		Map<String, GymEquipment> hashMap = SportingEquipmentManager.equipmentByHex;
		// The first equipment with the matching category and range limit supplies the id; null
		// entries are logged and skipped.
		for (Map.Entry<String, GymEquipment> map : hashMap.entrySet()) {
			GymEquipment equipment = map.getValue();
			if(equipment == null) {
				Logger.e("teamwork epuipment is null ");
			}else {
				if("2019060336852211".equals(equipment.getEquipmentCategory()) && (equipment.getRangeLimit() == 655635)) {
					deviceId = equipment.getLocationDeviceId();
					Logger.e("teamwork get deviceId is " + deviceId);
					break;
				}
			}
		}
		// The id's bytes fill bytes 31-36, at most six of them; a longer id is logged and left
		// out. Example: a 10-character hex id yields 5 bytes in positions 31-35.
		if(!TextUtils.isEmpty(deviceId)) {
			byte[] deviceIdBytes = hexToBytes(deviceId);
			Logger.i("teamwork devicedId to bytes is " + Arrays.toString(deviceIdBytes));
			if(deviceIdBytes.length<=6) {
				for(int i = 0;i<deviceIdBytes.length;i++) {
					startbytes[31+i] = deviceIdBytes[i];
				}
			}else {
				Logger.e("teamwork devicedId length error " + deviceId);
			}
		}else {
			Logger.e("teamwork devicedId is null ");
		}
		
		// The action is parsed as decimal text and written little-endian into bytes 37-38. An
		// unparsable value stays 0, and values of 65535 or more are logged and skipped. Example:
		// "300" gives 0x2C, 0x01.
		if(!TextUtils.isEmpty(action)) {
			int action_int = 0;
			try{
				action_int = Integer.parseInt(action);}catch(Exception e){
					Logger.e("teamwork action parse int error " + action);
				}
			if(action_int < 0xffff) {
				startbytes[37] = (byte)(action_int & 0xff);
				startbytes[38] = (byte)(action_int >> 8 & 0xff);
			}else {
				Logger.e("teamwork action parse int > 65535 " + action);
			}
			
		}
		else {
			Logger.e("teamwork action is null ");
		}
		// The counter advances before the log and the send, so the logged msn is one past the
		// value inside the frame.
		msn++;
		Logger.i("teamwork msn = " + msn + " startbytes is " + ByteUtils.HexDump(startbytes, 0, startbytes.length));
		for(UdpServer server : UdpServerManager.getInstance().getServers()) {
			server.fillTeamworkPayload(startbytes);
		}
	}
	
    /**
     * Converts a hex string to a byte array; returns null for an empty string.
     */
    public byte[] hexToBytes(String hex) {
		
        if (TextUtils.isEmpty(hex)) {
            return null;
        }

        // Uppercasing lets lowercase digits match the lookup in charToNibble.
        hex = hex.toUpperCase();
        // Odd-length input drops its last character, because the length is halved and rounded
        // down. Example: "ABC" gives the single byte 0xAB.
        byte[] result = new byte[hex.length() / 2];
        char[] hexChar = hex.toCharArray();
        Logger.i("zjx", "hexchar = "+ Arrays.toString(hexChar));
        for (int i = 0; i < result.length; i++) {
        	 result[i] = (byte) ((charToNibble(hexChar[2 * i]) << 4) |  charToNibble(hexChar[2 * i + 1]));
        }
        return result;
    }
	
	/**
	 * Returns the character's index in the uppercase digit string: 0-15 for a hex digit, -1
	 * otherwise.
	 */
	public byte charToNibble(char c) {
        return (byte)"0123456789ABCDEF".indexOf(c);
    }
}
