/*
 * Filters raw protocol frames before dispatch. A ByteArrayMessage whose serial number repeats or
 * falls back against the session's last type-1011 event is dropped. Otherwise its packet is
 * rewrapped into a new ByteArrayMessage. Frames from "yknsspStack" go to the dispatch package's
 * SessionManager under the device id with type 11. Frames from any other source go to
 * DispatchLevelMap under a "dispatch:"-prefixed hex id with type 10 plus the mapped advType.
 */
package com.talrovel.bcore.business.filter;

import com.talrovel.bcore.business.dispatch.SessionManager;
import com.talrovel.bcore.business.dispatchLevel.DispatchLevelMap;
import com.talrovel.bcore.message.ByteArrayMessage;
import com.talrovel.bcore.network.protocol.ykscp.YksspDbdBinder;
import com.talrovel.bcore.network.protocol.ykscp.YksspPacket;
import com.talrovel.bcore.utils.ByteUtils;
import com.talrovel.bcore.utils.Logger;
import com.talrovel.bcore.utils.StringUtils;
import com.talrovel.session.Session;
import com.talrovel.session.SessionEvent;
import com.talrovel.session.SessionEventHandler;

public class FrameFilterHandler implements SessionEventHandler {
	
	/**
	 * 协议帧过滤
	 * （1）判断帧序号回退
	 * （2）dispatch
	 */
	@Override
	public boolean procEventInSession(Session session, Session targetSession, SessionEvent sessionEvent) {
		if(sessionEvent instanceof ByteArrayMessage) {

			ByteArrayMessage byteArrayMessage = (ByteArrayMessage)sessionEvent;
			//检测连包
			byteArrayMessage.getPacket();

			ByteArrayMessage preMsg = (ByteArrayMessage) session.getLastEventByType(1011);

			// Returning false rejects the frame before any dispatch happens.
			if(isOutOfOrder(byteArrayMessage, preMsg)) {
				return false;
			}

			// The dispatch outcome is only logged inside filterAndDispatch; the frame still counts
			// as handled here even if the push fails.
			filterAndDispatch(byteArrayMessage);

			return true;
		}

		return false;
	}

	/**
	 * Collapses advType 8 through 108 to 1, so 50 gives event type 11. Other values pass through,
	 * so 0 gives type 10 and 3 gives type 13.
	 */
	private int mapAdvType(int advType){
		if(advType >= 8 && advType <= 108){
			return 1;
		}
		return advType;
	}

	private boolean filterAndDispatch(ByteArrayMessage byteArrayMessage){
		boolean isOk = false;
		YksspPacket yksspPacket = byteArrayMessage.getPacket();
		boolean isFromStack = false;
		ByteArrayMessage yksspDispMsg = null;
		// With no event source, no message is built; the code falls through to the null-message
		// error and returns false.
		if (byteArrayMessage.getEventFrom() != null) {
			// Stack frames are keyed by device id as type 11 for SessionManager. Others are
			// keyed by "dispatch:" plus the hex id as type 10+advType for DispatchLevelMap.
			if (byteArrayMessage.getEventFrom().equals("yknsspStack")) {
				if (yksspPacket != null) {
					yksspDispMsg = new ByteArrayMessage(yksspPacket.getDeviceId(), 11, true);
					Logger.d("filter", "filter dispatch2 sessionid:" + yksspPacket.getDeviceId() + ",size:" + yksspPacket.getDeviceId().getBytes().length);
					yksspDispMsg.setSessionID(yksspPacket.getDeviceId());
				}
				isFromStack = true;
			} else {
				int advType = mapAdvType(yksspPacket.getAdvType());
				String rssidByte = "dispatch:" + ByteUtils.toHexString(yksspPacket.getDeviceIdByte());
				Logger.d("filter", "222 filter dispatch2 sessionid:" + yksspPacket.getDeviceId() + ",size:" + yksspPacket.getDeviceId().getBytes().length + ",advType:" + advType + ",yksspPacket.getAdvType():" + yksspPacket.getAdvType() + "rssid:" + rssidByte);
				yksspDispMsg = new ByteArrayMessage(rssidByte, 10 + advType, true);
				// advType 0 is the only case where the packet is cast to YksspDbdBinder, and only
				// to log its device id and bind destination.
				if (advType == 0) {
					YksspDbdBinder yksspDbdBinder = (YksspDbdBinder)yksspPacket;
					Logger.d("ckmonitor", "yksspDbdBinder id:" + StringUtils.toTen(yksspDbdBinder.getDeviceId()) + ",dstId:" + StringUtils.toTen(yksspDbdBinder.getBindDstId()));
				}
			}
		} else {
			Logger.e("ckmonitor", "FrameFilterProc ykncpEventMsg.getEventFrom()==NULL");
		}

		if (yksspDispMsg != null) {
			// The new message carries the original bytes and the same parsed packet object.
			yksspDispMsg.setData(byteArrayMessage.getData());
			yksspDispMsg.setPacket(yksspPacket);
			if(isFromStack) {//来自yknsspStack的事件交由business层
				isOk = SessionManager.getInstance().dispatch(yksspDispMsg);
			} else {
				isOk = DispatchLevelMap.getInstance().pushEvent(yksspDispMsg);
			}

			if(!isOk)
			{
				Logger.e("ckmonitor", "Error: push2businessLevel failed == devDeviceID:" + ByteUtils.toHexString(yksspDispMsg.getPacket().getDeviceIdByte()));
				Logger.e("kalel", "Error: push2dispatchLevel failed == devMac:" + byteArrayMessage.getPacket().getDeviceMac() + "deviceid  = " + StringUtils.toTen(yksspPacket.getDeviceId()) + ",devType:" + byteArrayMessage.getPacket().getDeviceType() + ",advType:" + byteArrayMessage.getPacket().getAdvType());
			}
		}
		else
		{
			Logger.e("ckmonitor", "Error,FrameFilterProc dispatchEventMsg ykncpDispatchMsg==NULL");
		}
		
		return isOk;
	}

	
	private boolean isOutOfOrder(ByteArrayMessage cur, ByteArrayMessage pre) {
		// Largest forward gap allowed between consecutive serial numbers.
		int snDiffML = 200;
		
		// With no earlier type-1011 event, the frame always passes.
		if (pre == null) {
			return false;
		}

		YksspPacket curPt = cur.getPacket();
		YksspPacket prePt = pre.getPacket();
		
		// Equal serials mean a repeated frame, which is rejected.
		if(curPt.getSerialNum() == prePt.getSerialNum()) {
			return true;
		}
		
		// The difference is masked to 16 bits, so wraparound counts as a small step: pre 65530 and
		// cur 5 give 11 and pass. A step back such as pre 150, cur 100 gives 65486 and is
		// rejected. A forward jump over 200, such as pre 100, cur 400 giving 300, is rejected too.
		if(((curPt.getSerialNum() - prePt.getSerialNum()) & 0xffff ) > snDiffML) {
			Logger.w("filter", "Sn back," 
					+ "curPt:" + curPt.getSerialNum() 
					+ ",prePt:" + prePt.getSerialNum()
					+ ",diff:" + ((curPt.getSerialNum() - prePt.getSerialNum()) & 0xffff )
					+ ",adv:" + curPt.getAdvType()
					+ ",did:" + StringUtils.toTen(curPt.getDeviceId())
					+ ",cur timestamp:" + curPt.getTimeStamp()
					+ ",pre timestamp:" + prePt.getTimeStamp()
					+ ",cur mac:" + curPt.getDeviceMac()
					+ ",pre mac:" + prePt.getDeviceMac()
					+ ",cur fromRouter:" + StringUtils.toTen(curPt.getRouterFrom())
					+ ",pre fromRouter:" + StringUtils.toTen(prePt.getRouterFrom())
					);
			return true;
		}
		
		return false;
	}
}
