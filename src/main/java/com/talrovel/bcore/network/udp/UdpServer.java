/*
 * Listens on one UDP port in its own thread, started by the constructor, and acknowledges every
 * datagram longer than the 14-byte header. Per packet: receive, send back the header (or the armed
 * teamwork packet in its place), parse type, channel, sequence number and 6-byte address, verify
 * the header checksum, check for reconnects and sequence order through the sender's
 * TransportStatistics, then copy the payload into that sender's UdpDataProcThread. The sessions
 * map, filled by the receive loop, keys each worker by the address in decimal.
 */
package com.talrovel.bcore.network.udp;

import com.talrovel.bcore.monitor.YkMonitor;
import com.talrovel.bcore.network.TransportStatistics;
import com.talrovel.bcore.network.packet.PacketReader;
import com.talrovel.bcore.utils.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.HashMap;

public class UdpServer extends PacketReader {
	private String TAG = "UdpServer";

	private volatile boolean stopped = false;

	private volatile boolean listening = false;

	private int errorCode = 0;

	/**
	 * One receive buffer is reused for every packet; DatagramSocket.receive truncates datagrams
	 * longer than 1474 bytes to this size.
	 */
	private final int maxPacketSize = 1474;// udp
	private byte[] recvBuffer = new byte[maxPacketSize];

	private DatagramSocket socket = null;

	// header
	// checksum(1) + msgType(1) + channel(1) + unused(1) + sn(4) + addr(6)
	public final int HEADER_LENGTH = 14;
	/**
	 * Reply buffer; each reply is the received 14-byte header copied back unchanged.
	 */
	private byte[] sendBuffer = new byte[HEADER_LENGTH];

	private HashMap<String, UdpDataProcThread> sessions = new HashMap<String, UdpDataProcThread>();
	private long lastActiveTime = 0;

	public HashMap<String, UdpDataProcThread> getSessions() {
		return sessions;
	}

	/**
	 * port is set before start so run binds the right port; field initializers, even those
	 * declared further down, have already run by this point.
	 */
	public UdpServer(int port) {
		this.port = port;
		startServer();
	}

	private boolean startServer() {
		start();
		return true;
	}

	@Override
	public void run() {
		// Raised before binding, so isConnected reports true while the bind is pending and false
		// again if it fails.
		listening = true;
		if ((socket = this.bindSocket()) == null) {
			Logger.e(TAG, "Error, UdpServer cann't bind the local port socket");
			listening = false;
			Logger.e(TAG, "OK, UdpServer running is over");
			return;
		}
		try {
			Logger.d(TAG, "UdpServer running, start listen the local port:" + port + ",size:"
					+ socket.getSendBufferSize());
		} catch (SocketException e2) {
			e2.printStackTrace();
		}
		DatagramPacket datagramPacket = new DatagramPacket(recvBuffer, recvBuffer.length);
		if (datagramPacket == null) {
			stopped = true;
			Logger.e(TAG, "Error, UdpServer create DatagramPacket4Recv failed");
		}
		DatagramPacket datagramPacket4Send = new DatagramPacket(sendBuffer, HEADER_LENGTH);
		if (datagramPacket4Send == null) {
			stopped = true;
			Logger.e(TAG, "Error, UdpServer create DatagramPacket4Send failed");
		}
		
		DatagramPacket teamwork_send_packet = new DatagramPacket(teamworkPacket, TEAMWORK_LENGTH);
		
		while (!stopped) {
			DatagramPacket inPacket = datagramPacket;
			try {
				// The socket has a two minute timeout, and SocketTimeoutException is an
				// IOException, so an idle socket returns here periodically and the loop rechecks
				// stopped.
				socket.receive(inPacket);
			} catch (IOException e) {
				continue;
			}

			// 1.check valid packet, queue_stat, route to specific thread
			// 2.gen return packet
			long startTime = System.currentTimeMillis();
			long enqueueTime = startTime;
			byte[] inData = inPacket.getData();
			int length = inPacket.getLength();
			// Datagrams of 14 bytes or fewer carry no payload and get no reply.
			if (inData != null && length > HEADER_LENGTH) {
				// 发送应答包
				System.arraycopy(inData, 0, sendBuffer, 0, HEADER_LENGTH);

				// handling teamwork request
				teamwork_send_packet.setSocketAddress(inPacket.getSocketAddress());
				// When a teamwork packet is armed and sent, it replaces the plain header reply;
				// otherwise the 14 echoed bytes go back to the sender.
				if (!sendTeamworkPacket(teamwork_send_packet,sendBuffer)) {
					datagramPacket4Send.setData(sendBuffer);
					datagramPacket4Send.setSocketAddress(inPacket.getSocketAddress());
					try {
						if (datagramPacket4Send.getAddress() != null) {
							socket.send(datagramPacket4Send);
						} else {
							Logger.e(TAG, "Sorry, udpserver datagramPacket.getAddress()== null, so cann't send");
						}
					} catch (IOException e) {
						this.errorCode = 183;
						String msg = "Error, inPacket mDatagramSocket.send failed:" + errorCode + ",port:" + port
								+ ",abc fromIP:" + inPacket.getAddress().toString();
						Logger.e(TAG, msg);
	
						YkMonitor.getInstance().postEvent(this.getClass().getName(), errorCode, msg);
	
						e.printStackTrace();
					}
				}
				// check message type
				int msgType = inData[1] & 0xFF;
				int dev_type = inData[2] & 0xFF;
				// Big-endian sequence number from bytes 4 to 7, e.g. 00 00 01 02 gives 258.
				int txSn = (inData[4] & 0xFF) << 24 | (inData[5] & 0xFF) << 16 | (inData[6] & 0xFF) << 8 | ((inData[7] & 0xFF) << 0);
				// Bytes 8 to 10 form the low 24 bits and bytes 11 to 13 the high 24 bits, each
				// little-endian; e.g. 01 00 00 02 00 00 gives 2 << 24 | 1 = 33554433.
				long addr = (long) ((inData[11] & 0xFF) << 0 | (inData[12] & 0xFF) << 8 | (inData[13] & 0xFF) << 16) << 24
						| ((inData[8] & 0xFF) << 0 | (inData[9] & 0xFF) << 8 | (inData[10] & 0xFF) << 16);

				// 根据 addr 获取 procThread
				UdpDataProcThread procThread = sessions.get(Long.toString(addr));
				// The first packet from an unknown address creates and starts its worker thread;
				// nothing in this class removes entries.
				if (procThread == null) {
					Logger.d(TAG, "create TransportStatics:" + inPacket.getAddress().toString() + "::" + inPacket.getPort()
								+ ",from:" + addr);
					procThread = new UdpDataProcThread(inPacket.getAddress().toString(), inPacket.getPort(), addr);
					sessions.put(Long.toString(addr), procThread);
				}

				TransportStatistics transportStatistics = null;
				if (procThread != null) {
					transportStatistics = procThread.getStatistics();
				}

				long afterTime = System.currentTimeMillis();
				Logger.d(TAG, "inPacket.getLength:" + inPacket.getLength() + ",sn:" + txSn + ",addr:" + addr
						+ ",abc fromIP:" + inPacket.getAddress().toString() + ",port:" + inPacket.getPort()
						+ ",exec:" + (afterTime - startTime));

				// check sum
				int checkSum = 0;
				// Sums header bytes 1 to 13 as signed bytes and compares the low 8 bits with byte
				// 0; e.g. if only byte 7 is 0x05, byte 0 must be 0x05. The reply has already gone
				// out, so a bad packet is still acknowledged, but its payload is dropped.
				for (int i = 1; i < HEADER_LENGTH; i++)
					checkSum += inData[i];
				if ((checkSum & 0xFF) != (inData[0] & 0xFF)) {
					// drop the packet that have error check sum, and increase
					// ack count
					Logger.e(TAG,
							"Error check sum, channel" + dev_type + ",rx_sn:" + txSn + ",abc fromIP:"
									+ inPacket.getAddress().toString());
					transportStatistics.incAck();
				} else {
					// A detected reconnect is only logged; the packet still goes on to the
					// sequence check.
					boolean ifReconnect = this.checkReconnect(inPacket.getPort(), txSn, addr, transportStatistics);
					if (ifReconnect) {
						Logger.e(TAG, "the station may reconnect, addr:" + addr + ",abc fromIP:"
								+ inPacket.getAddress().toString() + ",port:" + inPacket.getPort());
					}

					// check sn
					if (transportStatistics.checkSn(txSn, addr)) {
						// The payload must be copied because recvBuffer is overwritten by the next
						// receive while the worker thread may still be queued to read it.
						byte[] outPayload = new byte[length - HEADER_LENGTH];
						System.arraycopy(inData, HEADER_LENGTH, outPayload, 0, length - HEADER_LENGTH);
						enqueueTime = System.currentTimeMillis();
						deliverPacket(procThread, outPayload, inPacket);
					}
				}
				
				long now = System.currentTimeMillis();
				if (now - lastActiveTime > 30 * 1000) {
				}

				// clear payload
				inData = null;
			}
		}

		// socket release
		datagramPacket = null;
		// Reached only after stopped is set; listening drops after the socket is closed.
		socket.close();

		listening = false;
		Logger.e(TAG, "OK, UdpServer running is over");
	}

	private void deliverPacket(UdpDataProcThread procThread, byte[] outPayload, DatagramPacket inPacket) {
		String addrInfo = "udp fromIP:" + inPacket.getAddress() + ":" + inPacket.getPort() + ",localport:" + port;
		procThread.pushFrame(outPayload, addrInfo);
	}

	// check if station do a reconnect
	private boolean checkReconnect(int srcPort, int txSn, long addr, TransportStatistics transportStatistics) {
		boolean ifReconnect = false;
		if (srcPort != transportStatistics.getPort()) {
			transportStatistics.setPort(srcPort);
			transportStatistics.incError();

			// add statistics
			transportStatistics.incTotal();
			ifReconnect = true;

			Logger.e(TAG, "checkIfReconnect is true due2 port changed, from:" + addr);

			return true;
		}

		int SN_ERROR_THRESHOLD = 150;
		if (txSn + SN_ERROR_THRESHOLD < transportStatistics.getSn()) {
			transportStatistics.incError();
			Logger.e(TAG, "checkIfReconnect is true due2 pakcet back, from:" + addr + "rxSn:" + txSn + ",lastSn:"
					+ transportStatistics.getSn());

			// add statistics
			transportStatistics.incTotal();
			ifReconnect = true;
		}

		return ifReconnect;
	}

	/**
	 * Each failing step sets its own error code (21, 22 or 25), posts it to YkMonitor and returns
	 * null, which makes run end without listening.
	 */
	private DatagramSocket bindSocket() {
		DatagramSocket datagramSocket = null;
		try {
			datagramSocket = new DatagramSocket(port);
		} catch (IOException e) {
			errorCode = 21;
			String msg = "Error, bindDatagramSocketPort create new ServerSocket failed:" + errorCode + " for port:"
					+ port;
			Logger.e(TAG, msg);

			YkMonitor.getInstance().postEvent(this.getClass().getName(), errorCode, msg);

			e.printStackTrace();
			return null;
		}

		try {
			datagramSocket.setReuseAddress(true);
		} catch (SocketException e) {
			this.errorCode = 22;
			String msg = "Error, bindDatagramSocketPort setReuseAddress failed:" + errorCode + " for port:" + port;
			Logger.e(TAG, msg);

			YkMonitor.getInstance().postEvent(this.getClass().getName(), errorCode, msg);

			e.printStackTrace();
			return null;
		}

		// set timeout
		final int TIME_OUT = 120 * 1000; // 2 min
		try {
			datagramSocket.setSoTimeout(TIME_OUT);
		} catch (SocketException e) {
			this.errorCode = 25;
			String msg = "Error, bindDatagramSocketPort setSoTimeout failed:" + errorCode + " for port:" + port;
			Logger.e(TAG, msg);

			YkMonitor.getInstance().postEvent(this.getClass().getName(), errorCode, msg);

			e.printStackTrace();
			return null;

		}

		Logger.e(TAG, "bindDatagramSocketPort sucess port =  " + port + " thread = " + Thread.currentThread());
		return datagramSocket;
	}

	@Override
	public boolean isConnected() {
		return listening;
	}
	

	/**
	 * A 14-byte header slot followed by a 42-byte payload, 56 bytes in all.
	 */
	private final int TEAMWORK_LENGTH = 42 + HEADER_LENGTH;
	public byte[] teamworkPacket = new byte[TEAMWORK_LENGTH];
	
	/**
	 * Copies the payload after the header slot; a payload longer than 42 bytes throws
	 * ArrayIndexOutOfBoundsException. The first payload byte arms or disarms sendTeamworkPacket.
	 */
	public void fillTeamworkPayload(byte[] payload){
		for(int i=0; i < payload.length;i++){
			teamworkPacket[i+HEADER_LENGTH] = payload[i];
		}
	}	
	
	public String remark ="";
	private long lastActivity = 0;	
		
	private int port;
	private int pendingCount = 0;	
	
	private static int bufferSize = 4096;
	private byte[] tmpBuffer = new byte[bufferSize + 3];	
	
	/**
	 * Sends only when the first payload byte holds the value tested below; the incoming header is
	 * then copied to the front and the full 56 bytes go to the sender. Nothing in this class
	 * clears that byte, so once armed it answers every later packet. Any failure returns false so
	 * the caller falls back to the plain reply.
	 */
	private boolean sendTeamworkPacket(DatagramPacket packet,byte[] sendPayload){
		if((teamworkPacket[HEADER_LENGTH] & 0xff) == 0x88){
			if (packet == null || socket == null) {
				Logger.i("teamwork teamWorkOutPacket is null or mDatagramSocket is null ");
				return false;
			}
			for(int i=0;i<sendPayload.length;i++){
				teamworkPacket[i] = sendPayload[i];
			}
			// setData also resets the packet length to the full 56-byte array.
			packet.setData(teamworkPacket);
			try {
				socket.send(packet);
				Logger.i("teamwork send packet sucess");
			} catch (IOException e) {				
				Logger.i("teamwork send packet error " + e.getMessage());
				return false;
			}
			return true;            
		}
		return false;
	}	
}
