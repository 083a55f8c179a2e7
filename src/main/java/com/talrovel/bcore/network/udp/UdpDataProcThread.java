/*
 * Decouples socket reception from packet parsing for one sender: UdpServer creates one instance
 * per source address and pushes each datagram payload through pushFrame. The constructor starts
 * the thread at once, and its run loop drains the bounded queue and hands each frame to
 * separatePackets. It also owns the TransportStatistics that UdpServer reads for its checksum,
 * reconnect and sequence checks.
 */
package com.talrovel.bcore.network.udp;

import com.talrovel.bcore.network.TransportStatistics;
import com.talrovel.bcore.network.packet.PacketReader;
import com.talrovel.bcore.utils.Logger;
import com.talrovel.session.RingBuffer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UdpDataProcThread extends PacketReader {
	private static UdpDataProcThread instance = null;

	/**
	 * Holds at most 10000 frames; once full, offer fails and pushFrame drops the frame after
	 * logging it.
	 */
	private RingBuffer<Frame> frameQueue = new RingBuffer<Frame>(10000);
	private TransportStatistics statistics = null;

	UdpDataProcThread(String ip, int port, long sn) {
		statistics = new TransportStatistics(ip, port, sn);
		// Set before start so that the run loop is entered on its first check.
		connected = true;
		start();
	}

	// called when recv packet
	public boolean pushFrame(byte[] data, String addrInfo) {
		boolean result = false;
		if (data != null && frameQueue != null) {
			Frame frame = new Frame();
			frame.timestamp = System.currentTimeMillis();
			frame.data = data;
			frame.tag = addrInfo;
			result = frameQueue.offer(frame);
			if (!result) {
				Logger.e("UdpDataProcThread pushFrame failed," + addrInfo);
			}
		}

		return result;
	}

	public TransportStatistics getStatistics() {
		return statistics;
	}

	@Override
	public void run() {
		// Polls rather than blocks: an empty queue costs a 10 ms sleep, so a frame may wait up to
		// about 10 ms before being parsed.
		while (connected) {
			Frame frame = frameQueue.poll();
			if (frame != null) {
				long currentTime = System.currentTimeMillis();
				// diff is how long the frame sat in the queue in milliseconds; it and the arrival
				// time are appended to the tag for logging.
				long diff = currentTime - frame.timestamp;
				SimpleDateFormat s = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
				String startTime = s.format(new Date(frame.timestamp));

				// convert Frame into some packets
				separatePackets(frame.data, frame.data.length,
						frame.tag + ",diff:" + diff + ",start:" + startTime, 1L, null);
				frame.data = null;
				frame = null;
			} else {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	class Frame {
		long timestamp;
		String tag;
		byte[] data;
	}
}
