/*
 * Filters incoming device packets by serial number and tracks which routers (nodes) and devices
 * have been heard from recently. filterPacket refreshes the node table from the packet's router
 * address, creates per-device statistics on first sight, and otherwise lets filterBySerialNumber
 * decide whether the packet is a duplicate or a backward jump to drop. filterBleScan runs a
 * lighter duplicate check on raw BLE advertisements keyed by MAC. checkTimeouts and requestStatics
 * are throttled by their own timestamps and route node expiry, device expiry and the statistics
 * upload through the synchronized handleTask, so table changes happen under the instance lock.
 */
package com.talrovel.bcore.monitor;

import android.text.TextUtils;

import com.talrovel.bcore.cil.BoxCore;
import com.talrovel.bcore.cil.UiRendering;
import com.talrovel.bcore.network.TransportStatistics;
import com.talrovel.bcore.network.protocol.ykscp.YkncpParser;
import com.talrovel.bcore.network.protocol.ykscp.YksspPacket;
import com.talrovel.bcore.network.request.StationStatusUploader;
import com.talrovel.bcore.utils.ByteUtils;
import com.talrovel.bcore.utils.Logger;
import com.talrovel.bcore.utils.StringUtils;
import com.talrovel.bcore.utils.TransportStaticsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

//协议设备管理，抽出版本号，对比设备历史数据等
public class DeviceManager {
	
	/**
	 * Created lazily by the synchronized getInstance.
	 */
	private static DeviceManager instance			= null; 
	/**
	 * Keyed by the device id string joined to the device MAC string; entries are added on a
	 * device's first packet and removed only by the device-expiry task.
	 */
	private HashMap<String,YksspDevice> yksspDevices = new HashMap<String, YksspDevice>();
	/**
	 * Keyed by the router address converted through StringUtils.toTen; each packet refreshes
	 * lastSeenTime, and the node-expiry task removes stale entries.
	 */
	private volatile HashMap<Long,NodeInfo> nodes	= new HashMap<Long,NodeInfo>();    
	/**
	 * Handoff slot that TASK_GETALLNODES fills and that takeNodeIds reads and clears within the
	 * same locked call.
	 */
	private List<String>pendingNodeIds 		= null;
	/**
	 * Last run time of each throttled task; starting at 0 makes the first call run at once.
	 */
	private long lastNodeCheckTime 	 = 0;
	private long lastStaticsTime 	 = 0;
	private long lastDevCheckTime 	 = 0;
	
	private static String TAG = "DeviceManager";
	/**
	 * Random per-instance id appended to the serial-number log lines.
	 */
	private	String uuid							= null;
	
	/**
	 * Selectors for handleTask, which does all of the table work.
	 */
	private static final int TASK_FILTER_PACKET		= 0;
	private static final int TASK_DEVCHECK			= 1;
	private static final int TASK_NODECHECK			= 2;
	private static final int TASK_STATICS			= 3;
	private static final int TASK_GETALLNODES		= 4;
	
	/**
	* 获取单例
	*/
	public static synchronized DeviceManager getInstance() {
		if (instance == null) {
			instance = new DeviceManager();
		}

		return instance;
	}
	
	DeviceManager() {
		uuid 								 = UUID.randomUUID().toString();
	}
	
	/**
	 * Liveness record for one router; construction stamps lastSeenTime with the current time.
	 */
	class NodeInfo {
		long lastSeenTime 	= 0;
		long lastNotifyTime = 0; //上次通知时间
		public NodeInfo() {
			lastSeenTime = System.currentTimeMillis();
		}
	}
	
	/**
	 * Reached only from handleTask, under the lock. A new router is inserted and reported to the
	 * UI with the new count and attach set to true; a known router only gets its lastSeenTime
	 * refreshed and triggers no notification.
	 */
	private void updateNode(long routerId) {
		// Nodes signal
		NodeInfo nodeInfo 			= nodes.get(routerId);
		if (nodeInfo == null) { 
			nodeInfo 				= new NodeInfo();	
			nodes.put(routerId,nodeInfo);
			Logger.d(TAG, "new nodes connected box:" + routerId);
			
			notifyNodeChange(nodes.size(),true,null);
			
		} else {
			nodeInfo.lastSeenTime = System.currentTimeMillis();
		}
	}
	
	
	/**
	 * Returns true only from the filter task, when the packet should be dropped; the other tasks
	 * always return false.
	 */
	private synchronized boolean handleTask(int task,YksspPacket packet,YkncpParser ykncpPacket) { 
		boolean dropFlag = false;
		
		if (task == TASK_FILTER_PACKET) {
			// A null YksspPacket is always dropped, whether or not a YkncpParser was passed.
			if (packet == null) {	
				if (ykncpPacket != null) {
					StringUtils.toTen(ByteUtils.hexString(ByteUtils.toHexString(ykncpPacket.getRouterMac())));
				}
				dropFlag = true;
			} else {
				// Ykscp Node
				long ykncpFromRouterAddr	= StringUtils.toTen(packet.getRouterFrom());
				updateNode(ykncpFromRouterAddr);
				
				// Ykscp Devices
				YksspDevice yksspDevice = yksspDevices.get(packet.getDeviceId() + packet.getDeviceMac());
				// A device's first packet is never dropped; its serial number seeds both the
				// device statistics and the statistics for this router.
				if (yksspDevice == null) {
					yksspDevice = new YksspDevice((int) packet.getSerialNum(), StringUtils.toTen(packet.getRouterFrom()), packet.getFmVersion());
					dropFlag = false;
					if (yksspDevice != null) {
						yksspDevices.put(packet.getDeviceId() + packet.getDeviceMac(), yksspDevice);
						yksspDevice.deviceId = packet.getDeviceId();
					} else {
						Logger.e(TAG, "Sorry, new YksspDev:" + StringUtils.toTen(packet.getDeviceId()) + " failed,sn:" + packet.getSerialNum());
					}
				} else {
					// 6秒没收到报文
					long curTime = System.currentTimeMillis();
					// After 6 s or more without an accepted packet, the sequence resynchronises:
					// the stored serial is replaced and the packet is accepted without loss or
					// jump checks. Example: last accepted at t=0 with serial 900, then a packet at
					// t=7000 ms with serial 50 is accepted, and the stored serial becomes 50.
					if (curTime - yksspDevice.lastUpdateTime >= 6 * 1000) {
						Logger.d(TAG, "interval time enough, YksspDev:" + StringUtils.toTen(packet.getDeviceId()) + " ,sn:" + packet.getSerialNum());
						yksspDevice.lastUpdateTime = curTime;
						yksspDevice.statistics.setSn((int) packet.getSerialNum());
						return false;
					}
					else{
						// lastUpdateTime moves only on accepted packets, so a run of dropped
						// packets eventually brings on the 6 s resync above.
						dropFlag = filterBySerialNumber(packet, yksspDevice);
						if (!dropFlag) {
							yksspDevice.lastUpdateTime = curTime;
						}
					}
				}
				
			}
			
		} else if (task == TASK_DEVCHECK) {
			// Removes devices whose last accepted packet is 6 s old or older. tryRemoveDevices
			// runs this at most every 10 minutes, so a silent device stays in the table until the
			// next pass.
			Iterator<HashMap.Entry<String, YksspDevice>> iter = yksspDevices.entrySet().iterator();
			long						  now = System.currentTimeMillis();	
			while (iter.hasNext()) { 	
				HashMap.Entry<String, YksspDevice> entry = iter.next(); 
				if (now - entry.getValue().lastUpdateTime >= 1000 * 6) {
					Logger.d(TAG,"remove yksspDev:" + StringUtils.toTen(entry.getKey()));
					iter.remove();
				}
			}
		} else if (task == TASK_NODECHECK) {
			// Removes routers unseen for 6 s or more and notifies the UI after each removal, so
			// removing two nodes sends two notifications with decreasing counts.
			Iterator<HashMap.Entry<Long, NodeInfo>> iter = nodes.entrySet().iterator();
			long						  now = System.currentTimeMillis();	
			while (iter.hasNext()) { 	
				HashMap.Entry<Long, NodeInfo> entry = iter.next(); 
				if (now - entry.getValue().lastSeenTime >= 1000 * 6) {
					Logger.d(TAG,"remove nodes:" + entry.getKey());
					iter.remove();
					
					notifyNodeChange(nodes.size(),false,null);
				}
			}
			
		} else  if (task == TASK_STATICS) {
			// Serialises every device's statistics; nothing is uploaded when the result is empty.
			String staticsInfo = TransportStaticsUtils.parseToString(yksspDevices);
			if (!TextUtils.isEmpty(staticsInfo))
				StationStatusUploader.create().uploadStatus(staticsInfo);
		} else if (task == TASK_GETALLNODES) {
			// Builds a snapshot of the router keys as decimal strings for takeNodeIds to collect.
			List<String> list = new ArrayList<>();
			Iterator<HashMap.Entry<Long, NodeInfo>> iter = nodes.entrySet().iterator();
			while (iter.hasNext()) { 
				HashMap.Entry<Long, NodeInfo> entry = iter.next(); 
				String strKey = entry.getKey().toString();
				list.add(strKey);
			}
			pendingNodeIds = list;
		}
		return dropFlag;
	}

	/**
	 * Last accepted serial number and time for one BLE MAC, used by isDuplicateBlePacket.
	 */
	class BleDeviceState {
		long 						mac;
		int							serialNumber; 
		long  						timestamp;
	}
	
    /**
     * Static map of per-MAC state; the shown code only adds or updates entries in it.
     */
    private static HashMap<Long,BleDeviceState>	bleDeviceMap	= new HashMap<>(); 
	
	/**
	 * Reads a little-endian 16-bit value. The mask makes a negative offset non-negative, and -1
	 * signals that too few bytes remain. Example: bytes 0x34, 0x12 give 0x1234, which is 4660.
	 */
	public static int readUnsignedShort(byte[]data,int offset) {
		offset 		= offset & 0x0fffffff; 
		if (data.length < offset + 2)
			return -1; 
		
		int low 	= data[offset + 0] & 0xff;
		int high 	= data[offset + 1] & 0xff; 
		return low | (high << 8);
	}
	
	// 查找厂商自定义数据(类型0xff)所在的偏移
	private static int findAdvFieldOffset(byte[]data,int start,int advLen) {
		if (data.length < start + advLen)
			return -1; 
		
		int offset 	= start;
		while (offset < start + advLen) {
			int 		len			= (data[offset] & 0xff) + 1;  //len + 1 byte type + len bytes data
			
			if (data[offset+1] == (byte) 0xff)
				return offset;
			
			offset 	+= len;
		}
		return -1;
	}
	
	/**
	 * Packs six bytes little-endian into a 48-bit value, with the first three bytes forming the
	 * low 24 bits. Example: 01 02 03 04 05 06 gives 0x060504030201. Returns -1 on short data.
	 */
	public static long readMacAddress(byte[]data,int offset) {
		offset 		= offset & 0x0fffffff; 
		if (data.length < offset + 6)
			return -1; 
		
		long low 	= (data[offset + 0] & 0xff) | ((data[offset + 1] & 0xff) << 8) | ((data[offset + 2] & 0xff) << 16);
		long high 	= (data[offset + 3] & 0xff) | ((data[offset + 4] & 0xff) << 8) | ((data[offset + 5] & 0xff) << 16);
		return low + (high << 24);
	}
	
	/**
	 * A MAC's first packet is recorded and kept. After that, the 16-bit forward distance from the
	 * stored serial decides: 0 means a duplicate; under 2000 counts as progress; a larger distance
	 * is dropped unless 6 s have passed since the last accepted packet. Because the zero check
	 * runs first, a repeated serial is dropped even after 6 s. Example: stored 65530 and new 3
	 * give a distance of 9, so the packet is accepted.
	 */
	private synchronized boolean isDuplicateBlePacket(long mac,int serialNumber) { 
		
		BleDeviceState bleDeviceState = bleDeviceMap.get(mac);
		long timestamp = System.currentTimeMillis();
		if (bleDeviceState == null) {
			bleDeviceState 					= new BleDeviceState();	 
			bleDeviceState.mac 				= mac;
			bleDeviceState.serialNumber 	= serialNumber; 
			bleDeviceState.timestamp		= timestamp;
			bleDeviceMap.put(mac, bleDeviceState);
			Logger.i("ifFilterByWebPacket", "mBleDeviceMap.size() = " + bleDeviceMap.size());
			return false;
		}
	
		int differ 			= 	(serialNumber - bleDeviceState.serialNumber) & 0xffff;  
		if (differ == 0) {
			// Duplicate detected
			return true;
		}
		
		if ((differ < 2000) || (System.currentTimeMillis() - bleDeviceState.timestamp >= 6 * 1000)) {
			bleDeviceState.timestamp		= timestamp;
			bleDeviceState.serialNumber 	= serialNumber; 
			bleDeviceState.mac 				= mac;
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * Returns true to drop the packet. It needs at least 35 bytes, reads the MAC at offset 18, and
	 * searches for the 0xff field from offset 26 across length-27 bytes. The serial sits six bytes
	 * past that field's length byte.
	 */
	public synchronized boolean filterBleScan(byte[]data,String address) {
		if (data.length < 26 + 9) {
			Logger.e("ifFilterByWebPacket", address+" InvildLength");
			return true;
		}
		
		int packetLen 	= data.length - 26 - 1;
		int manufOffset = findAdvFieldOffset(data,26,packetLen); 
		
		if(manufOffset == -1) {
			Logger.e("ifFilterByWebPacket", address+" NoManufData");
			return true;
		}
		
		long mac				= readMacAddress(data, 18);
		int serialNumber 		= readUnsignedShort(data, manufOffset + 6);
		
		boolean dropFlag = isDuplicateBlePacket(mac, serialNumber);
		// The 40-bit mask applies only to the logged value; the duplicate check keeps the full
		// value.
		long macToLong = mac&0xffffffffffL;
		if (dropFlag) { 
			Logger.e("ifFilterByWebPacket",address+" true_mac2id = " + macToLong); 
		}else{
			
			Logger.i("ifFilterByWebPacket", address+" false_mac2id = " + macToLong);
		}
		return dropFlag;
	}
	
	/**
	 * Entry point for packet filtering; true means drop.
	 */
	public synchronized boolean filterPacket(YksspPacket packet,YkncpParser ykncpPacket) {
		return handleTask(TASK_FILTER_PACKET, packet, ykncpPacket);
	}
	
	/**
	 * Runs only within 6 s of the device's last accepted packet. Every packet counts as sent.
	 * Statistics for the relaying router are created on that router's first packet; after that,
	 * each packet is checked against the router's own sequence.
	 */
	private synchronized boolean filterBySerialNumber(YksspPacket packet,YksspDevice yksspDevice) {
		boolean existRouterStatistics = false;
		// 序号为uint16，差值超过该值视为回跳
		long   hopstepYkscp		= 200;
		long curPacketFromRouter = 0;
		
		curPacketFromRouter = StringUtils.toTen(packet.getRouterFrom());
		
		yksspDevice.statistics.incSend();
		TransportStatistics routerStatics = yksspDevice.routerStatistics.get(curPacketFromRouter);
		if (routerStatics == null) {
			routerStatics = new TransportStatistics((int) packet.getSerialNum());
			existRouterStatistics = true;
			yksspDevice.routerStatistics.put(curPacketFromRouter, routerStatics);
		} else {
			routerStatics.checkSnWithType((int) packet.getSerialNum(), "statics");
		}
		
		// A serial equal to the device's last accepted one is dropped as a duplicate, whichever
		// router relayed it.
		if (packet.getSerialNum() == yksspDevice.statistics.getSn()) {
			Logger.e(TAG, "Sorry, sn is the same,filterByYksspSerialNumer curYksspPt:" + packet.getSerialNum() + ",preYksspPt:" + yksspDevice.statistics.getSn()
					+ ",deviceId:" + StringUtils.toTen(packet.getDeviceId()) + ",curPacket fromRouter:" + StringUtils.toTen(packet.getRouterFrom()) 
					+ ",uuid:" + uuid);
			
			yksspDevice.statistics.incRecv();
			if (existRouterStatistics)
				routerStatics.incRecv();
			return true;
		}
		
		// Forward distance modulo 65536. Example: stored 65535 and new 2 give 3, so two packets
		// count as lost. Stored 10 and new 5 give 65531, which is above the threshold, so the
		// packet is dropped as a jump back.
		long checkYkncpDrop 	= (packet.getSerialNum() - yksspDevice.statistics.getSn()) & 0xffff;
		if (checkYkncpDrop > hopstepYkscp) {
			Logger.w("filter", "Sn back,curPt:" + packet.getSerialNum() + ",prePt:" + yksspDevice.statistics.getSn() + ",diff:" 
			+ (packet.getSerialNum() - yksspDevice.statistics.getSn() & 0xffff) + ",advType:" + packet.getAdvType() + ",did:" + StringUtils.toTen(packet.getDeviceId())
					+ ",cur timestamp:" + packet.getTimeStamp() + ",pre timestamp:" + yksspDevice.lastUpdateTime + ",cur mac:" + packet.getDeviceMac()
					+ ",pre mac:" + packet.getDeviceMac() + ",cur fromRouter:" + StringUtils.toTen(packet.getRouterFrom()) + ",pre fromRouter:" + StringUtils.toTen(packet.getRouterFrom())
					+ ",uuid:" + uuid);
			yksspDevice.statistics.incError();
			if (existRouterStatistics)
				routerStatics.incError();
			
			return true;
		}
		
		else if (checkYkncpDrop > 1) {
			yksspDevice.statistics.addLost((int) checkYkncpDrop - 1);
			if (existRouterStatistics) {
				
				routerStatics.addLost((int) checkYkncpDrop - 1);
			}
		}	
			
		// An accepted packet advances the stored serial for both the device and the relaying
		// router.
		yksspDevice.statistics.incRetry();
		yksspDevice.statistics.setSn((int) packet.getSerialNum());
		routerStatics.setSn((int) packet.getSerialNum());
		return false;
	}
	
	/**
	 * Holds one overall statistics object, seeded with the first serial and set to the
	 * firmware-version mode, plus one statistics object per relaying router, starting with the
	 * router of the first packet.
	 */
	public class YksspDevice {
		public TransportStatistics statistics 	= null;
		long lastUpdateTime 	= 0;
		public String deviceId	= "";
		public HashMap<Long, TransportStatistics> routerStatistics;
		
		public YksspDevice(int sn,long fromRouter,int fmVersion) {
			lastUpdateTime = System.currentTimeMillis(); 
			statistics 		= new TransportStatistics(sn);
			statistics.setMode(fmVersion);
			routerStatistics = new HashMap<Long, TransportStatistics>();
			TransportStatistics routerInfo = new TransportStatistics(sn);
			routerStatistics.put(fromRouter, routerInfo);
		}
	}
	
	/**
	 * Does nothing when BoxCore has no rendering; the shown callers always pass null for node.
	 */
	private void notifyNodeChange(int nodeSize,boolean attach,String node) {
		UiRendering rendering = BoxCore.getInstance().getRendering();
		if (rendering != null)
			rendering .showNodeConnectChange(nodeSize, attach, node); 
	}
	
	/**
	 * Runs node expiry at most once per 8 s and returns whether it ran.
	 */
	private boolean tryRemoveNodes() {
		if (System.currentTimeMillis() - lastNodeCheckTime <= 8000) {
			return false;
		}
		
		lastNodeCheckTime = System.currentTimeMillis();
		handleTask(TASK_NODECHECK,null,null);
		
		return true;
	}
	
	/**
	 * The gap must exceed the window, not merely reach it, before the expiry pass runs.
	 */
	private boolean tryRemoveDevices() {
		if (System.currentTimeMillis() - lastDevCheckTime <= 1000 * 60 * 10) { // 10 min
			return false;
		}
		
		lastDevCheckTime = System.currentTimeMillis();
		handleTask(TASK_DEVCHECK,null,null);
		
		return true;
	}

	/**
	 * Can be called often, because each check throttles itself with its own timestamp.
	 */
	public void checkTimeouts() {
		tryRemoveNodes();
		tryRemoveDevices();
	}
	
	public void requestStatics() {
		if (System.currentTimeMillis() - lastStaticsTime <= 1000 * 60 * 2) { // 2 min
			return;
		}
		// The timestamp is updated before the task runs, so the next attempt waits the full window
		// in any case.
		lastStaticsTime = System.currentTimeMillis(); 
		
		handleTask(TASK_STATICS,null,null);
	}
	
	public int getNodeCount() {
		return nodes.size();
	}
	/**
	 * Each call builds a fresh list and then clears the slot; the list is empty when there are no
	 * nodes. The nested handleTask call takes the same lock again.
	 */
	public synchronized List<String> takeNodeIds(){ 
		handleTask(TASK_GETALLNODES,null,null); 
		List<String> list = pendingNodeIds;
		pendingNodeIds = null;
		return list;
	}
}
