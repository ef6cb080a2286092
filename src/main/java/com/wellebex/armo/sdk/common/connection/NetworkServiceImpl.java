/*
 * Manages one client connection for the SDK. It picks a transport (HTTP, HTTPS, quote, plain SSL
 * socket or GM SSL) by network type, walks ordered address lists when a connect fails, and routes
 * incoming events to callers. Outgoing requests go through postEvent, which records a
 * PendingRequest keyed by event id before handing the event to the transport. A response, error or
 * timeout removes that record and calls its listener, while unsolicited events go to notice or
 * push listeners. onTimeOut, when called, expires overdue requests and keeps the heartbeat going.
 * addrIndex, retryCount and connectionState are shared by every connection path, so moving through
 * one list also moves the index the others read.
 */
package com.wellebex.armo.sdk.common.connection;

import android.os.Handler;
import android.util.Log;

import com.wellebex.armo.sdk.common.config.DtkConfig;
import com.wellebex.armo.sdk.common.network.NetworkMeasurer;
import com.wellebex.armo.sdk.common.network.LoginEventBuilder;
import com.wellebex.armo.sdk.common.event.EventFactory;
import com.wellebex.armo.sdk.common.event.NetworkEventImpl;
import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.config.NetworkAddress;
import com.wellebex.armo.sdk.common.config.NetworkEnvironment;
import com.wellebex.armo.sdk.interfaces.business.IBizPacket;
import com.wellebex.armo.sdk.interfaces.error.ErrorMessages;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.armo.sdk.interfaces.exception.NetworkException;
import com.wellebex.armo.sdk.interfaces.net.INetworkService;
import com.wellebex.armo.sdk.interfaces.net.NetConnStatusListener;
import com.wellebex.armo.sdk.interfaces.net.NetworkConnection;
import com.wellebex.armo.sdk.interfaces.net.NetworkEventHandler;
import com.wellebex.armo.sdk.interfaces.net.NetworkStatusListener;
import com.wellebex.armo.sdk.log.PacketDumper;
import com.wellebex.armo.sdk.net.transport.GmSslTransport;
import com.wellebex.armo.sdk.net.transport.HqTransport;
import com.wellebex.armo.sdk.net.transport.HttpTransport;
import com.wellebex.armo.sdk.net.transport.HttpsTransport;
import com.wellebex.armo.sdk.net.transport.SslSocketConnector;
import com.wellebex.armo.t2sdk.interfaces.share.event.IEvent;
import com.wellebex.hst2sdk.T2SDKNativeHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * <p>Description:网络接口实现</p>
 */
public class NetworkServiceImpl implements INetworkService {
	/** 网络接口当前环境 */
	private NetworkEnvironment environment = null;

	/** 线程锁 */
	private byte[] lock = new byte[0];

	/** 协议实现 */
	private NetworkConnection protocolHandler = null;

	/** 用户默认监听器 */
	protected NetworkEventHandler defaultListener = null;

	/** 推送监听器 */
	private LinkedList<NetworkEventHandler> pushListeners = null;

	/** 公告监听器 */
	private NetworkEventHandler noticeListener = null;

	/** 成交回报监听器 */
	private NetworkEventHandler cjhbNoticeListener = null;

	/**
	 * Receives unsolicited events with event id 0 and function id 301, ahead of the push
	 * listeners.
	 */
	private NetworkEventHandler gjsNoticeListener = null;

	/**
	 * Receives unsolicited events with event id 0 and function id 65002.
	 */
	private NetworkEventHandler ipNoticeListener = null;

	/**
	 * Receives unsolicited events with event id 0 and function id 112.
	 */
	private NetworkEventHandler entrustNoticeListener = null;

	/**
	 * Requests awaiting a reply, kept in the order they were posted and guarded by synchronizing
	 * on the list itself. onTimeOut relies on that order, because it stops at the first entry that
	 * is still within its timeout.
	 */
	private LinkedList<PendingRequest> pendingRequests = null;

	/**
	 * Addresses for network types 0, 1 and 2, indexed by addrIndex. setNetworkAddrList replaces
	 * this list object outright.
	 */
	private List<NetworkAddress> networkAddrs = new ArrayList<NetworkAddress>();

	private List<NetworkAddress> jyNetworkAddrs = new ArrayList<NetworkAddress>();

	/**
	 * Addresses that JY connections use instead of normalSslAddrs when balanceProtocol is true.
	 */
	private List<NetworkAddress> sslNetworkAddrs = new ArrayList<NetworkAddress>();

	/**
	 * Position in whichever address list the current transport is walking. One index serves all
	 * lists, so a change of type carries it over unless it is reset, as retryConnect does before
	 * falling back.
	 */
	private int addrIndex = 0;

	/**
	 * Failed attempts on the current list. retryConnect compares it with the list size, and
	 * onConnect sets it one past the size when the device has no network, so isRetriesExhausted
	 * then reports true.
	 */
	private int retryCount = 0;

	private int reconnectCount = 0;

	/**
	 * Selects the transport: 0 HTTP, 1 HqTransport, 2 HTTPS, 3 JY over SSL, 4 GM SSL.
	 * setNetworkType accepts only 0 to 4.
	 */
	private int networkType = 1;

	private int switchCount = 0;

	/**
	 * Byte counters fed by addSentBytes and addReceivedBytes. totalFlux is their sum until
	 * resetFlux zeroes all three.
	 */
	private long uploadFlux;

	private long downloadFlux;

	private long totalFlux;

	/**
	 * JY addresses flagged as GM-capable, walked for network type 4.
	 */
	private List<NetworkAddress> gmSslAddrs = new ArrayList<NetworkAddress>();

	/**
	 * All JY addresses, GM-capable or not, walked for type 3 without balancing.
	 */
	private List<NetworkAddress> normalSslAddrs = new ArrayList<NetworkAddress>();

	private NetConnStatusListener connStatusListener;

	/**
	 * When true, retryConnect does not switch between the GM and plain SSL paths once a list is
	 * exhausted. establishConnection(int, boolean) sets it.
	 */
	private boolean fixedAddress;

	/**
	 * Chooses the type 3 transport: true builds GmSslTransport, false builds SslSocketConnector.
	 */
	private boolean connectModeSsl;

	/**
	 * Allows retryConnect to fall back between type 4 and the SSL socket path.
	 */
	private boolean supportGM;

	/** 当前服务器连接状态 */
	private int connectionState = -10300;

	protected NetworkStatusListener statusListener = null;

	/**
	 * Time the last heartbeat probe was sent. onTimeOut sends at most one probe per getTimeout()
	 * interval.
	 */
	private long lastSendTime = System.currentTimeMillis();

	/**
	 * Time of the last heartbeat, successful reply or connect. onTimeOut measures silence from
	 * this value.
	 */
	private long lastReceiveTime = System.currentTimeMillis();

	/**
	 * Set on every event sent, received or synthesized here.
	 */
	private String charset = "UTF-8";

	/**
	 * Upper bound, in seconds, of the random extra wait before the first retry.
	 */
	private int maxRandomDelaySec = 5;

	/**
	 * -1 means unset. HQ and SSL socket connections then default it to 1, HTTP and HTTPS to 0.
	 * Only mode 1 makes onTimeOut send probe frames.
	 */
	private int heartBeatMode = -1;

	/**
	 * Milliseconds added to the silence window after which onTimeOut closes the connection.
	 */
	private int extraTimeout = 0;

	/**
	 * In balanced mode, addresses are given to the transport as secondary rather than current,
	 * auto reconnect is switched on, and JY connections walk sslNetworkAddrs.
	 */
	private boolean balanceProtocol = false;

	/**
	 * Set when a JY connection starts. Together with gmConnecting, it tells onConnect and
	 * isRetriesExhausted which list a GmSslTransport is walking.
	 */
	private boolean jyConnecting = false;

	/**
	 * Set when a GM SSL connection starts; makes retries walk gmSslAddrs.
	 */
	private boolean gmConnecting = false;

	/**
	 * Recreated by each authenticate call to send the login request.
	 */
	LoginEventBuilder loginEventBuilder = null;

	/** 接口认证中 */
	private boolean authenticating = false;
	/** 为true时发送请求不附带markid */
	private boolean cutEnable = false;
	/** 认证等待被中断 */
	private boolean cutEnabled = false;
	/**
	 * Fixed frame handed to the transport's onMessageReceived as a heartbeat probe when
	 * heartBeatMode is 1.
	 */
	private static final byte[] heartbeatProbe = { 9, 0, 0, 9, 0x35, 0x3D, 0x33, 0x33, 0, 0x33, 0x3D, 0x32, 0 };

	/**
	 * Fixed frame handed the same way in reply to an incoming heartbeat event whose event type is
	 * 2.
	 */
	private static final byte[] heartbeatAck = { 9, 0, 0, 9, 0x35, 0x3D, 0x33, 0x33, 0, 0x33, 0x3D, 0x33, 0 };

	/**
	 * Creates only the pending-request list, the push-listener list and the environment. The
	 * address lists start empty, and the transport is built later by a connect method.
	 */
	public NetworkServiceImpl() {
		pushListeners = new LinkedList<NetworkEventHandler>();
		pendingRequests = new LinkedList<PendingRequest>();
		environment = new NetworkEnvironment();
	}

	/**
	 * Restarts the timeout clock of every pending request, so requests queued earlier are measured
	 * from now rather than from when they were posted.
	 */
	public void touchPendingRequests() {
		for (Iterator<PendingRequest> iterator = pendingRequests.iterator(); iterator.hasNext();) {
			PendingRequest item = iterator.next();
			item.sentTime = System.currentTimeMillis();
		}
	}

	/**
	 * Unpacks a raw frame starting at offset into a fresh event, stamps the charset, and routes it
	 * through dispatchEvent. A null frame is ignored, and any exception during unpacking or
	 * dispatch is printed and swallowed.
	 */
	@Override
	public void onResponse(byte[] data, int offset) {
		if (data != null) {
			try {
				INetworkEvent event = EventFactory.createEvent();
				IEvent e = IEvent.class.cast(event);
				((NetworkEventImpl) event).setLongAttributeValue("11", 0L);
				e.unpack(data, offset);
				event.setCharset(charset);
				dispatchEvent(event);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}

	/**
	 * Routes one decoded event. Function 33 is treated as heartbeat traffic. Any other event is
	 * matched to a pending request by event id. Events with no match are passed to a listener only
	 * when their event id is 0; the rest are dropped.
	 */
	private void dispatchEvent(INetworkEvent event) {

		// A heartbeat refreshes lastReceiveTime even when nothing else arrives. Event type 2 is
		// answered by handing heartbeatAck to the transport.
		if (event.getFunctionId() == Integer.parseInt("33")) {
			lastReceiveTime = System.currentTimeMillis();
			if (event.getEventType() == Integer.parseInt("2")) {
				protocolHandler.onMessageReceived(-1, heartbeatAck);
			}
		} else {
			// In 64-bit quote mode, the listed subsystem-109 function ids are folded back into the
			// 12-bit range before matching. For example, 4623 & 0xFFF gives 527, and 9105 - 0x1000
			// gives 5009.
			if (DtkConfig.getInstance().getQuoteBits() == 64 && event.getSubSystemNo() == 109) {
				int functionId = event.getFunctionId();
				switch (functionId) {
				case 4623:
					event.setFunctionId(4623 & 0xFFF);
					break;
				case 4865:
					event.setFunctionId(4865 & 0xFFF);
					break;
				case 4868:
					event.setFunctionId(4868 & 0xFFF);
					break;
				case 4875:
					event.setFunctionId(4875 & 0xFFF);
					break;
				case 5135:
					event.setFunctionId(5135 & 0xFFF);
					break;
				case 5633:
					event.setFunctionId(5633 & 0xFFF);
					break;
				case 5635:
					event.setFunctionId(5635 & 0xFFF);
					break;
				case 5644:
					event.setFunctionId(5644 & 0xFFF);
					break;
				case 5650:
					event.setFunctionId(5650 & 0xFFF);
					break;
				case 5651:
					event.setFunctionId(5651 & 0xFFF);
					break;
				case 5890:
					event.setFunctionId(5890 & 0xFFF);
					break;
				case 9105:
					event.setFunctionId(9105 - 0x1000);
					break;
				case 9107:
					event.setFunctionId(9107 - 0x1000);
					break;
				case 9114:
					event.setFunctionId(9114 - 0x1000);
					break;
				case 9108:
					event.setFunctionId(9108 - 0x1000);
					break;
				default:
					break;
				}
			}

			// 其他回执
			PendingRequest pendingRequest = removePendingRequest(event.getEventId());
			// Only successful replies count as traffic for the heartbeat watchdog.
			if (event.getReturnCode() == 0) {
				lastReceiveTime = System.currentTimeMillis();
			}

			// Unsolicited events go to at most one dedicated notice listener, chosen by function
			// id. A function id whose listener is null falls through to the push listeners.
			if (pendingRequest == null) {
				if (event.getEventId() == 0) {
					if (event.getFunctionId() == 111) {
						Log.e("MACsNetManager111", "成交回报监听执行！" + event.getFunctionId() + "----" + cjhbNoticeListener);
					}
					if (event.getFunctionId() == 111 && cjhbNoticeListener != null) {
						cjhbNoticeListener.onEvent(event);
					} else if (event.getFunctionId() == 301 && gjsNoticeListener != null) {
						gjsNoticeListener.onEvent(event);
					} else if (event.getFunctionId() == 202 && noticeListener != null) {
						noticeListener.onEvent(event);
					} else if (event.getFunctionId() == 65002 && ipNoticeListener != null) {
						ipNoticeListener.onEvent(event);
					} else if (event.getFunctionId() == 112 && entrustNoticeListener != null) {
						entrustNoticeListener.onEvent(event);
					} else {
						// Every push listener receives the same event object. Function id 201 is
						// rewritten to 101 before the first delivery, so a 201 is rewritten only
						// when at least one push listener exists.
						for (Iterator<NetworkEventHandler> p = pushListeners.iterator(); p.hasNext();) {
							NetworkEventHandler listener = p.next(); // 推送
							if (event.getFunctionId() == 201) {
								event.setFunctionId(101);
							}
							listener.onEvent(event);
						}
					}
				}
			} else {
				// Marks the request as answered before calling back, so a record put back by
				// retainPendingRequest is skipped rather than timed out by onTimeOut.
				pendingRequest.responded = true;
				if (pendingRequest.listener != null) {
					if (DtkConfig.getInstance().isLogEnabled()) {

					}
					pendingRequest.listener.onEvent(event);
				}
			}
		}
	}

	/**
	 * Takes the request for eventID out of the list and appends it at the tail, keeping its
	 * listener for further replies. Returns false when no request has that id.
	 */
	public boolean retainPendingRequest(int eventID) {
		PendingRequest request = removePendingRequest(eventID);
		if (request != null) {
			pendingRequests.add(request);
		}
		return request != null;
	}

	/**
	 * Linear search under the list lock for the first request with evtId. It returns and removes
	 * that request, or returns null when the list is empty or has no match.
	 */
	private PendingRequest removePendingRequest(int evtId) {
		if (pendingRequests != null && pendingRequests.size() > 0) {
			synchronized (pendingRequests) {

				PendingRequest pendingRequest = null;
				for (Iterator<PendingRequest> iterator = pendingRequests.iterator(); iterator.hasNext();) {
					pendingRequest = iterator.next();
					if (pendingRequest.eventId == evtId) {
						break;
					}
					pendingRequest = null;
				}

				// LinkedList.remove uses PendingRequest.equals, which compares event ids, so the
				// first entry with this id is the one removed.
				if (pendingRequest != null) {
					pendingRequests.remove(pendingRequest);
				}
				return pendingRequest;

			}
		}
		return null;
	}

	/**
	 * Connects with the current networkType and addrIndex.
	 */
	@Override
	public void establishConnection() throws NetworkException {
		connectByType();
	}

	/**
	 * Synchronized on this instance, which retryConnect also waits on. If terminate has marked the
	 * service unavailable, both listeners are told the connect failed and no transport is created.
	 */
	private synchronized void connectByType() throws NetworkException {
		if (!isAvailable()) {
			if (statusListener != null) {
				statusListener.onConnect(this, false);
			}
			if (connStatusListener != null) {
				connStatusListener.onConnectFailed(networkType);
			}
		} else {
			switch (networkType) {
			case 0:
				establishOtherConnection(getCurrentNetWorkAddr());
				break;
			case 1:
				establishHQConnection(null);
				break;
			case 2:
				establishOtherConnection(getCurrentNetWorkAddr());
				break;
			case 3:
				establishJYConnection(null);
				break;
			case 4:
				establishGMJYConnetcion(null);
				break;
			}
		}

	}

	/**
	 * Builds a GM SSL transport and connects to gmSslAddrs[addrIndex]. addrIndex must already be
	 * inside that list. An empty list returns without connecting and without notifying anyone,
	 * leaving the new transport unconnected.
	 */
	@Override
	public void establishGMJYConnetcion(NetworkAddress netaddr) throws NetworkException {
		protocolHandler = new GmSslTransport(this);
		gmConnecting = true;
		jyConnecting = false;
		NetworkAddress address = null;
		if (balanceProtocol) {
			if (gmSslAddrs.size() == 0) {
				return;
			}
			address = gmSslAddrs.get(addrIndex);
			protocolHandler.setSecondaryAddress(address);
		} else {
			if (gmSslAddrs.size() == 0) {
				return;
			}
			address = gmSslAddrs.get(addrIndex);
			protocolHandler.setCurrentAddress(address);
		}
		// Auto reconnect is tied to balanceProtocol on every connect path.
		protocolHandler.setAutoReconnect(balanceProtocol);

		environment.setHost(address.getHost());
		T2SDKNativeHelper.a(DtkConfig.getInstance().getNativeConfig());
		protocolHandler.connect(address);
	}

	/**
	 * Type 3 connection. In SSL mode it uses GmSslTransport over the normal or balanced SSL list.
	 * Otherwise it uses SslSocketConnector, defaults the heartbeat to probing, and wraps addrIndex
	 * into the normal list. Either path returns silently when the chosen list is empty.
	 */
	@Override
	public void establishJYConnection(NetworkAddress netaddr) throws NetworkException {
		if (connectModeSsl) {
			protocolHandler = new GmSslTransport(this);
			jyConnecting = true;
			NetworkAddress address = null;
			if (balanceProtocol) {
				if (sslNetworkAddrs.size() == 0) {
					return;
				}
				address = sslNetworkAddrs.get(addrIndex);
				protocolHandler.setSecondaryAddress(address);
			} else {
				if (normalSslAddrs.size() == 0) {
					return;
				}
				address = normalSslAddrs.get(addrIndex);
				protocolHandler.setCurrentAddress(address);
			}
			protocolHandler.setAutoReconnect(balanceProtocol);
			environment.setHost(address.getHost());
			T2SDKNativeHelper.a(DtkConfig.getInstance().getNativeConfig());
			protocolHandler.connect(address);
		} else {
			protocolHandler = new SslSocketConnector(this);
			jyConnecting = true;
			if (heartBeatMode == -1) {
				heartBeatMode = 1;
			}
			NetworkAddress address = null;
			if (balanceProtocol) {
				if (sslNetworkAddrs.size() == 0) {
					return;
				}
				address = sslNetworkAddrs.get(addrIndex);
				protocolHandler.setSecondaryAddress(address);
			} else {
				if (normalSslAddrs.size() == 0) {
					return;
				}
				// Wraps the shared index into this list and stores it back. For example, addrIndex
				// 4 with three addresses becomes 1.
				address = normalSslAddrs.get(addrIndex %= normalSslAddrs.size());
				protocolHandler.setCurrentAddress(address);
			}
			protocolHandler.setAutoReconnect(balanceProtocol);
			environment.setHost(address.getHost());
			protocolHandler.connect(address);
		}
	}

	/**
	 * Quote connection. With no addresses, it reports failure to statusListener and returns.
	 */
	@Override
	public void establishHQConnection(NetworkAddress netaddr) throws NetworkException {
		protocolHandler = new HqTransport(this);
		if (heartBeatMode == -1) {
			heartBeatMode = 1;
		}
		NetworkAddress address = null;
		if (networkAddrs.size() == 0) {
			if (statusListener != null) {
				statusListener.onConnect(this, false);
			}
			return;
		}
		// When addrIndex is past the list, the address passed in, if given, is used instead.
		if (netaddr == null) {
			// The index is wrapped only when no fallback address is given. For example, 5 with
			// three addresses becomes 2, so the lookup below always succeeds here.
			addrIndex %= networkAddrs.size();
		}
		if (addrIndex < networkAddrs.size()) {
			address = networkAddrs.get(addrIndex);
			protocolHandler.setCurrentAddress(address);
		} else {
			address = netaddr;
		}
		protocolHandler.setAutoReconnect(balanceProtocol);
		environment.setHost(address.getHost());
		protocolHandler.connect(address);
	}

	/**
	 * HTTP or HTTPS connection to netaddr, chosen by networkType. Both default the heartbeat mode
	 * to 0, so onTimeOut sends no probe frames.
	 */
	@Override
	public void establishOtherConnection(NetworkAddress netaddr) throws NetworkException {
		switch (networkType) {
		case 0:
			protocolHandler = new HttpTransport(this);
			if (heartBeatMode == -1) {
				heartBeatMode = 0;
			}
			break;
		case 2:
			protocolHandler = new HttpsTransport(this);
			if (heartBeatMode == -1) {
				heartBeatMode = 0;
			}
			break;
		}

		protocolHandler.setAutoReconnect(balanceProtocol);
		environment.setHost(netaddr.getHost());
		protocolHandler.connect(netaddr);
	}

	/**
	 * Returns true for every state except -101, which terminate sets.
	 */
	public boolean isAvailable() {
		if (connectionState == -10400) {
			return true;
		}
		if (connectionState != -101) {
			return true;
		}
		return false;
	}

	/**
	 * Sets the type, which throws for values outside 0 to 4, and then connects.
	 */
	@Override
	public void establishConnection(int type) throws NetworkException {
		setNetworkType(type);
		connectByType();
	}

	/**
	 * dx is checked against networkAddrs before connecting, whatever the type.
	 */
	@Override
	public void establishConnection(int type, int dx) throws NetworkException {
		setNetworkType(type);
		setAddrIndex(dx);
		connectByType();
	}

	/**
	 * The flag is stored in fixedAddress before connecting.
	 */
	@Override
	public void establishConnection(int type, boolean flag) throws NetworkException {
		setNetworkType(type);
		fixedAddress = flag;
		connectByType();
	}

	@Override
	public void setNetworkType(int type) throws NetworkException {
		if (type >= 0 && type <= 4) {
			networkType = type;
		} else {
			throw new NetworkException("not support this Connection type: " + type);
		}
	}

	/**
	 * The range check uses networkAddrs, even when the chosen type walks an SSL list.
	 */
	@Override
	public void setAddrIndex(int dx) throws NetworkException {
		if (dx >= 0 && dx < networkAddrs.size()) {
			addrIndex = dx;
		} else {
			throw new NetworkException("dx out of list size " + dx);
		}
	}

	/**
	 * Adds the markid, unless cutEnable is set, and the charset, then hands the event to the
	 * transport. Nothing is sent while no transport exists. With logging on, dataset packets are
	 * dumped after the send.
	 */
	private void sendEvent(INetworkEvent event) {
		if (protocolHandler != null) {
			if (!cutEnable) {
				String markId = DtkConfig.getInstance().getMarkId();
				if (markId != null) {
					event.setResveredData("markid", markId);
				}
			}
			event.setCharset(charset);
			protocolHandler.handleObject(event);
			if (DtkConfig.getInstance().isLogEnabled()) {
				IBizPacket packet = event.getBizPacket();
				if (packet instanceof DatasetBizPacket) {
					Log.d("DTK------", PacketDumper.dump("request", (DatasetBizPacket) packet, true));
				}
			}
		}
	}

	/**
	 * The state is set before taking the lock, so isAvailable already fails for concurrent connect
	 * attempts while the transport stops listening.
	 */
	@Override
	public void terminate() {
		connectionState = -101;
		synchronized (lock) {
			if (protocolHandler != null) {
				protocolHandler.stopListening();
			}
		}
	}

	@Override
	public void onClosed() {

	}

	/**
	 * Connect outcome reported for the current transport. It runs under lock and does nothing when
	 * no transport exists.
	 */
	@Override
	public void onConnect(boolean flag) {
		synchronized (lock) {
			if (protocolHandler != null) {
				// With no device network, retryCount is pushed past the active list size so no
				// further retry counts as pending. The transport is closed and every pending
				// request fails with -10400.
				if (!NetworkMeasurer.isNetworkConnected()) {
					if (protocolHandler instanceof SslSocketConnector && !balanceProtocol) {
						retryCount = normalSslAddrs.size() + 1;
					} else if (protocolHandler instanceof GmSslTransport) {
						retryCount = (gmConnecting ? gmSslAddrs.size() : normalSslAddrs.size()) + 1;
					} else {
						retryCount = networkAddrs.size() + 1;
					}
					if (statusListener != null) {
						statusListener.onConnect(this, flag);
					}

					if (connStatusListener != null) {
						connStatusListener.onConnectFailed(networkType);
					}

					protocolHandler.close();
					failPendingRequests(-10400, ErrorMessages.getErrorMessage(-10400));
					return;
				}

				// A successful connect clears the retry count and marks the service connected
				// before notifying listeners.
				if (flag) {
					// If this success followed retries, requests queued before it fail with error
					// code 0 instead of waiting for replies.
					if (retryCount > 0) {
						failPendingRequests(0, ErrorMessages.getErrorMessage(0));
					}
					retryCount = 0;
					// The notify listener is one-shot: it is cleared right after afterAuthenticate
					// runs.
					DtkConfig.NetworkNotifyListener listener = DtkConfig.getInstance().getNetworkNotifyListener();
					if (listener != null) {
						listener.afterAuthenticate();
						DtkConfig.getInstance().setNetworkNotifyListener((DtkConfig.NetworkNotifyListener) null);
					}
					markConnected();
					if (statusListener != null) {
						statusListener.onConnect(this, flag);
					}
					if (connStatusListener != null) {
						connStatusListener.onConnectSuccess(networkType);
					}
				} else {
					// On failure, each branch advances addrIndex through the list that matches the
					// transport and mode, sets it as primary, and calls retryConnect with that
					// list size and a path tag. The tags 0 and 4 exclude a path from the GM
					// fallback.
					if (protocolHandler instanceof SslSocketConnector && balanceProtocol) {
						NetworkConnection connection = protocolHandler;
						NetworkAddress address = null;
						int size = sslNetworkAddrs.size();
						if (size != 0) {
							// The index cycles. For example, addrIndex 2 with three addresses
							// moves to 0.
							addrIndex = (addrIndex + 1) % size;
							address = sslNetworkAddrs.get(addrIndex);
						}
						environment.setHost(address.getHost());
						connection.setPrimaryAddress(address);

						retryConnect(sslNetworkAddrs.size(), flag, 1);
					} else if (protocolHandler instanceof SslSocketConnector && !balanceProtocol) {
						// With no plain SSL addresses, nothing is retried and no listener is told.
						if (normalSslAddrs == null || normalSslAddrs.isEmpty()) {
						} else {
							protocolHandler.setPrimaryAddress(nextNormalSslAddress());
							retryConnect(normalSslAddrs.size(), flag, 2);
						}

					} else if (protocolHandler instanceof GmSslTransport && jyConnecting) {
						if (normalSslAddrs == null || normalSslAddrs.isEmpty()) {
						} else {
							protocolHandler.setPrimaryAddress(nextNormalSslAddress());
							retryConnect(normalSslAddrs.size(), flag, 4);
						}
					} else if (protocolHandler instanceof GmSslTransport && gmConnecting) {
						if (gmSslAddrs == null || gmSslAddrs.isEmpty()) {
						} else {
							NetworkConnection connection = protocolHandler;
							NetworkAddress address = null;
							int size = gmSslAddrs.size();
							if (size != 0) {
								addrIndex = (addrIndex + 1) % size;
								address = gmSslAddrs.get(addrIndex);
							}
							environment.setHost(address.getHost());
							connection.setPrimaryAddress(address);

							retryConnect(gmSslAddrs.size(), flag, 3);
						}
					} else {
						// Quote, HTTP and HTTPS failures walk networkAddrs. The address stays null
						// when the list is empty.
						NetworkConnection connection = protocolHandler;
						NetworkAddress address = null;
						int size = networkAddrs.size();
						if (size != 0) {
							addrIndex = (addrIndex + 1) % size;
							address = networkAddrs.get(addrIndex);
							environment.setHost(address.getHost());
						}

						connection.setPrimaryAddress(address);
						retryConnect(networkAddrs.size(), flag, 0);
					}
				}
			}
		}
	}

	/**
	 * Counts one more attempt on a list of the given size. While attempts remain, it waits and
	 * lets the transport retry. Once they run out, it may switch between the GM and plain SSL
	 * paths and then reports failure.
	 */
	private void retryConnect(int size, boolean flag, int orinNetType) {

		if (retryCount++ < size) {
			// 首次重连随机延迟，之后固定等待500毫秒
			long delay = 500;
			if (retryCount == 1) {
				// Worked example with the default 5 seconds: a random remainder of -1234 becomes
				// 1234, so the first delay is 1734 ms. The delay always stays between 500 and 5499
				// ms.
				delay = 500 + Math.abs(new Random(System.currentTimeMillis()).nextLong() % (maxRandomDelaySec * 1000));
			}
			try {
				synchronized (this) {
					// Waits on this instance, the same monitor connectByType holds, so a connect
					// cannot start during the delay.
					this.wait(delay);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// onReConnect is reported once per failure run, at the first retry.
			if (retryCount == 1) {
				if (connStatusListener != null) {
					connStatusListener.onReConnect(networkType);
				}
			}
		} else {
			int original = networkType;
			// Fallback applies only when GM is supported, the address is not fixed, and the tag is
			// neither 0 nor 4. A GM connection drops to type 3, and a plain SSL socket moves to
			// type 4, each starting from index 0.
			if (orinNetType != 4 && supportGM && !fixedAddress && orinNetType != 0) {
				try {
					if (protocolHandler != null) {
						protocolHandler.checkConnection();
					}
					addrIndex = 0;
					retryCount = 0;
					if (protocolHandler instanceof GmSslTransport && gmConnecting) {
						setNetworkType(3);
					} else if (protocolHandler instanceof SslSocketConnector && !balanceProtocol) {
						setNetworkType(4);
					}
					connectByType();
				} catch (NetworkException e) {
					e.printStackTrace();
				}
			}
			if (statusListener != null) {
				statusListener.onConnect(this, flag);
			}

			if (connStatusListener != null) {
				// The && clause binds first. A failure is reported, and pending requests fail with
				// -10500, unless the original type was 4 and plain SSL addresses remain to fall
				// back to.
				if (gmConnecting && original == 4 && normalSslAddrs.size() == 0 || original != 4) {
					connStatusListener.onConnectFailed(original);
					failPendingRequests(-10500, ErrorMessages.getErrorMessage(-10500));
				}
			}
		}
	}

	/**
	 * Under the list lock, every pending listener gets a synthesized event with return code 1 and
	 * the given error code and message. The list is then cleared, whether or not a request was
	 * already answered.
	 */
	private void failPendingRequests(int state, String message) {
		synchronized (pendingRequests) {
			if (pendingRequests.size() != 0) {
				for (int i = 0; i < pendingRequests.size(); i++) {
					PendingRequest request;
					INetworkEvent event;
					IEvent e;
					request = pendingRequests.get(i);
					event = EventFactory.createEvent();
					((NetworkEventImpl) event).setLongAttributeValue("11", request.eventId);
					e = IEvent.class.cast(event);
					e.setReturnCode(1);
					e.setErrorCode(String.valueOf(state), message);
					if (request != null) {
						if (request.listener != null) {
							request.listener.onEvent(event);
						}
					}
				}
				pendingRequests.clear();
			}
		}

	}

	/**
	 * Advances addrIndex cyclically through normalSslAddrs and points the environment at the
	 * chosen host.
	 */
	private NetworkAddress nextNormalSslAddress() {
		NetworkAddress address = null;
		int size = normalSslAddrs.size();
		if (size != 0) {
			addrIndex = (addrIndex + 1) % size;
			address = normalSslAddrs.get(addrIndex);
		}

		environment.setHost(address.getHost());
		return address;
	}

	@Override
	public List<NetworkAddress> getNetworkList() {
		return networkAddrs;
	}

	/**
	 * Registers the default listener as the callback before sending, so a reply that arrives
	 * quickly still finds its pending record.
	 */
	@Override
	public void postEvent(INetworkEvent event) {
		setNetworkListener(defaultListener, event);
		sendEvent(event);
	}

	@Override
	public void postEvent(INetworkEvent event, Handler Handler) {
		// Replies are delivered through a HandlerNetworkCallback bound to the given Handler.
		HandlerNetworkCallback callback = new HandlerNetworkCallback();
		callback.setHandler(Handler);
		setNetworkListener(callback, event);
		sendEvent(event);
	}

	@Override
	public void postEvent(INetworkEvent event, NetworkEventHandler listener) {
		setNetworkListener(listener, event);
		sendEvent(event);
	}

	/**
	 * Records the event id, the event's own timeout and the listener. The record's sent time is
	 * taken now, when it is created.
	 */
	@Override
	public void setNetworkListener(NetworkEventHandler listener, INetworkEvent event) {
		PendingRequest pendingRequest = new PendingRequest();
		pendingRequest.timeoutMillis = event.getEventTimeOut();
		pendingRequest.eventId = event.getEventId();
		pendingRequest.listener = listener;
		synchronized (pendingRequests) {
			pendingRequests.add(pendingRequest);
		}
	}

	@Override
	public void addNetworkAddr(NetworkAddress address) {
		networkAddrs.add(address);
	}

	@Override
	public void addNoramlSslNetworkAddr(NetworkAddress address) {
		normalSslAddrs.add(address);
	}

	@Override
	public void addGmSslNetworkAddr(NetworkAddress address) {
		gmSslAddrs.add(address);
	}

	@Override
	public void setNetworkAddrList(List<NetworkAddress> list) {
		networkAddrs = list;
	}

	/**
	 * Appends each address to normalSslAddrs, and GM-capable ones to gmSslAddrs as well. Calling
	 * it again appends the entries again.
	 */
	@Override
	public void setJYNetworkAddrList(List<NetworkAddress> list) {
		jyNetworkAddrs = list;
		if (jyNetworkAddrs != null) {
			for (int i = 0; i < jyNetworkAddrs.size(); i++) {
				NetworkAddress addr = jyNetworkAddrs.get(i);
				if (addr.isSupportGM()) {
					gmSslAddrs.add(addr);
					normalSslAddrs.add(addr);
				} else {
					normalSslAddrs.add(addr);
				}
			}
		}
	}

	@Override
	public void setNormalSslNetworkAddrList(List<NetworkAddress> list) {
		normalSslAddrs = list;
	}

	@Override
	public void setGmSslNetworkAddrList(List<NetworkAddress> list) {
		gmSslAddrs = list;
	}

	@Override
	public void setSslNetworkAddrList(List<NetworkAddress> list) {
		sslNetworkAddrs = list;
	}

	/**
	 * Turns a transport error into an event for the matching pending request and removes that
	 * request. Event id 0 and unknown ids are ignored.
	 */
	@Override
	public void onError(int evtId, int returnCode, String errNo) {
		if (evtId == 0) {

		} else {
			INetworkEvent event = EventFactory.createEvent();
			IEvent e = IEvent.class.cast(event);
			e.setReturnCode(returnCode);
			e.setIntegerAttributeValue("11", evtId);
			e.setErrorCode(String.valueOf(returnCode), errNo);
			PendingRequest pendingRequest = removePendingRequest(evtId);
			if (pendingRequest != null) {
				pendingRequest.responded = true;
				if (pendingRequest.listener != null) {
					pendingRequest.listener.onEvent(event);
				}
			}
		}
	}

	@Override
	public void setNetworkListener(NetworkEventHandler listener) {
		defaultListener = listener;
	}

	/**
	 * 删除推送监听器
	 *
	 * @param listener
	 */
	@Override
	public void removePushNetworkListener(NetworkEventHandler listener) {
		pushListeners.remove(listener);
	}

	/**
	 * Bounded list, newest first. When it is full the oldest listener is dropped; for example,
	 * with a maximum of 3, adding a fourth listener removes the earliest one added.
	 */
	@Override
	public void addPushNetworkListener(NetworkEventHandler listener) {
		if (pushListeners.size() == DtkConfig.getInstance().getMaxPushListeners()) {
			pushListeners.removeLast();
		}
		pushListeners.addFirst(listener);
	}

	/**
	 * 清除推送监听器
	 */
	@Override
	public void clearPushNetworkListener() {
		if (pushListeners != null) {
			pushListeners.clear();
		}
	}

	/**
	 * First expires pending requests from the head of the list. It then checks silence since
	 * lastReceiveTime, sending a probe, closing the connection, or throwing during authentication.
	 */
	@Override
	public void onTimeOut() throws RuntimeException {
		long now = System.currentTimeMillis();
		if (pendingRequests.size() > 0) {
			synchronized (pendingRequests) {
				if (protocolHandler != null) {
					int size = pendingRequests.size();
					while (size > 0) {
						PendingRequest pendingRequest = pendingRequests.get(0);
						if (pendingRequest == null)
							return;
						long interv = now - pendingRequest.sentTime;
						// Scanning stops at the first request that is within both its own timeout
						// (0 meaning none) and the global timeout. Requests behind it are not
						// examined on this pass.
						if ((pendingRequest.timeoutMillis == 0 || interv <= pendingRequest.timeoutMillis) && interv <= DtkConfig.getInstance().getTimeout()) {
							break;
						}
						pendingRequests.remove(pendingRequest);
						size--;
						// Requests already answered are dropped without a callback.
						if (pendingRequest.responded) {
							continue;
						}
						INetworkEvent event = EventFactory.createEvent();
						IEvent e = IEvent.class.cast(event);
						e.setReturnCode(1);
						e.setIntegerAttributeValue("11", pendingRequest.eventId);
						e.setErrorCode("-10200", ErrorMessages.getErrorMessage(-10200));
						if (pendingRequest.listener != null) {
							pendingRequest.listener.onEvent(event);

							// 回调为自定义Handler子类时，超时后清空所有在途请求
							if (pendingRequest.listener instanceof HandlerNetworkCallback) {
								// If the callback posts to a Handler subclass rather than Handler
								// itself, all remaining pending requests are discarded after the
								// first timeout.
								if (!((HandlerNetworkCallback) pendingRequest.listener).handler.getClass().equals(Handler.class)) {
									this.pendingRequests.clear();
									break;
								}
							}
						}
					}
				}
			}
		}
		long interv = now - this.lastReceiveTime;
		synchronized (this.lock) {
			// During authenticate, more than 2000 ms of silence sets cutEnabled, which ends
			// authenticate's read loop, and aborts this call with an exception.
			if (authenticating && interv > 2000) {
				cutEnabled = true;
				throw new RuntimeException("authenticate time out!");
			}
			// Silence between heartbeatTimeout and heartbeatTimeout + timeout + extraTimeout
			// triggers a probe. For example, with 30000, 10000 and 0, silence of 30 to 40 seconds
			// sends a probe, at most once per 10 seconds.
			if (interv > DtkConfig.getInstance().getHeartbeatTimeout() && interv < (DtkConfig.getInstance().getHeartbeatTimeout() + DtkConfig.getInstance().getTimeout() + extraTimeout)) {
				if (protocolHandler != null) {
					long sinceLastSend = now - this.lastSendTime;
					if (sinceLastSend > DtkConfig.getInstance().getTimeout()) {
						if (heartBeatMode == 1) {
							protocolHandler.onMessageReceived(-1, heartbeatProbe);
						}
						this.lastSendTime = System.currentTimeMillis();
					}
				}
			} else if (interv > (DtkConfig.getInstance().getHeartbeatTimeout() + DtkConfig.getInstance().getTimeout() + extraTimeout)) {
				if (protocolHandler != null) {
					// Past the window, the connection is closed and pending requests fail with
					// -10500. lastReceiveTime is reset so the next call does not close again at
					// once.
					lastReceiveTime = now;
					protocolHandler.close();
					failPendingRequests(-10500, ErrorMessages.getErrorMessage(-10500));

				}
			}
		}
	}

	/**
	 * 判断重发是否已经用完最大重试次数
	 */
	public boolean isRetriesExhausted() {
		// Returns false while retryCount does not exceed the size of the list the current
		// transport walks, using the same list choice as onConnect.
		boolean result = true;
		if (protocolHandler instanceof SslSocketConnector && !balanceProtocol) {
			if (retryCount <= normalSslAddrs.size()) {
				result = false;
			}
		} else if (protocolHandler instanceof GmSslTransport && gmConnecting) {
			if (retryCount <= gmSslAddrs.size()) {
				result = false;
			}
		} else if (protocolHandler instanceof GmSslTransport && jyConnecting) {
			if (retryCount <= normalSslAddrs.size()) {
				result = false;
			}
		} else {
			if (retryCount <= networkAddrs.size()) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * 重设重发次数
	 */
	public void resetRetryCount() {
		this.retryCount = 0;
	}

	@Override
	public void setNetworkStatusListener(NetworkStatusListener listener) {
		this.statusListener = listener;
	}

	@Override
	public void setNetConnStatusListener(NetConnStatusListener listener) {
		this.connStatusListener = listener;
	}

	@Override
	public long getFlux() {
		return this.totalFlux;
	}

	@Override
	public void resetFlux() {
		totalFlux = 0;
		uploadFlux = 0;
		downloadFlux = 0;
	}

	public void addSentBytes(long l) {
		uploadFlux += l;
		totalFlux += l;
	}

	public void addReceivedBytes(long l) {
		downloadFlux += l;
		totalFlux += l;
	}

	@Override
	public void setEnvironment(NetworkEnvironment env) {
		environment = env;
	}

	@Override
	public NetworkEnvironment getEnvironment() {
		return environment;
	}

	/**
	 * Sends a login and reads packets from source until one carries its event id, function 32
	 * arrives, or cutEnabled is set. Returns true on a zero return code with error number "0"; on
	 * any failure it sets connectionState and notifies -106.
	 */
	public boolean authenticate(HqTransport.PacketSource source) {
		authenticating = true;
		cutEnabled = false;
		boolean result;

		if (environment != null) {
			INetworkEvent event = null;
			try {
				loginEventBuilder = new LoginEventBuilder(this);
				int eventId = loginEventBuilder.sendLogin();
				// cutEnabled is checked only after each packet is read, so a blocking nextPacket
				// delays the exit.
				do {
					byte[] data = source.nextPacket();
					event = EventFactory.createEvent();
					IEvent.class.cast(event).unpack(data, 0);
				} while (event.getEventId() != eventId && event.getFunctionId() != Integer.parseInt("32") && !cutEnabled);
				if (cutEnabled) {
					cutEnabled = false;
					if (statusListener != null) {
						statusListener.onAuthenticate(-106);
					}
					String errorNo = event.getErrorNo();
					if (errorNo != null) {
						if (errorNo.length() != 0) {
							int errorCode = -1;
							try {
								errorCode = Integer.parseInt(errorNo);
							} catch (NumberFormatException e1) {
								e1.printStackTrace();
							}
							// connectionState becomes -106 only when the error number parses to
							// something other than -1. For example, "12" sets it, while "abc"
							// leaves it unchanged.
							if (errorCode != -1) {
								this.connectionState = -106;
							}
						}
					}
					authenticating = false;
					result = false;
				} else {

					if (event.getReturnCode() != 0 || !event.getErrorNo().equals("0")) {
						if (statusListener != null) {
							statusListener.onAuthenticate(-106);
						}
						String errorNo = event.getErrorNo();
						if (errorNo != null) {
							if (errorNo.length() != 0) {
								int errorCode = -1;
								try {
									errorCode = Integer.parseInt(errorNo);
								} catch (NumberFormatException e1) {
									e1.printStackTrace();
								}
								if (errorCode != -1) {
									this.connectionState = -106;
								}
							}
						}
						authenticating = false;
						result = false;
					} else {
						this.connectionState = 0;
						// A markid from the server is adopted only when none is configured.
						if (DtkConfig.getInstance().getMarkId() == null) {
							if (event.getMarkID() != null) {
								DtkConfig.getInstance().setMarkId(event.getMarkID());
							}
						}
						if (statusListener != null) {
							statusListener.onAuthenticate(0);
						}
						authenticating = false;
						result = true;
					}
				}
			} catch (IOException e1) {
				// An I/O failure records state -1 without an authenticate callback.
				this.connectionState = -1;
				onClosed();
				authenticating = false;
				result = false;
			} catch (Exception e) {
				this.connectionState = -106;
				if (statusListener != null) {
					statusListener.onAuthenticate(-106);
				}
				e.printStackTrace();
				authenticating = false;
				result = false;
			}
		} else {
			// Without an environment, no login is sent and the call reports success.
			authenticating = false;
			result = true;
		}
		return result;
	}

	/**
	 * Joins the addresses comma-separated, starting at addrIndex and wrapping around. For example,
	 * A,B,C with index 1 gives "B,C,A". Returns null for an empty list.
	 */
	@Override
	public String getCurrenNetAddrString() {
		StringBuilder sb = new StringBuilder();
		for (int index = addrIndex; index < networkAddrs.size(); index++) {
			sb.append(networkAddrs.get(index).getAddressString() + ",");
		}

		for (int index = 0; index < addrIndex && index < networkAddrs.size(); index++) {
			sb.append(networkAddrs.get(index).getAddressString() + ",");
		}
		if (sb.length() == 0) {
			return null;
		}
		return sb.substring(0, sb.length() - 1);
	}

	/**
	 * Returns an empty string when addrIndex lies outside networkAddrs.
	 */
	@Override
	public String getCurrentNetAddress() {
		if (networkAddrs != null) {
			if (addrIndex < networkAddrs.size()) {
				return networkAddrs.get(addrIndex).getAddressString();
			}
		}
		return "";
	}

	/**
	 * Returns null when addrIndex lies outside networkAddrs.
	 */
	@Override
	public NetworkAddress getCurrentNetWorkAddr() {
		if (networkAddrs != null) {
			if (addrIndex < networkAddrs.size()) {
				return networkAddrs.get(addrIndex);
			}
		}
		return null;

	}

	/**
	 * Same rotation as getCurrenNetAddrString, over normalSslAddrs for an unbalanced SSL socket or
	 * gmSslAddrs for any GM transport. Returns null for other transports or empty lists.
	 */
	@Override
	public String getCurrentSslAddrString() {
		StringBuilder sb = new StringBuilder();
		if (protocolHandler instanceof SslSocketConnector && !balanceProtocol) {
			for (int index = addrIndex; index < normalSslAddrs.size(); index++) {
				sb.append(normalSslAddrs.get(index).getAddressString() + ",");
			}

			for (int index = 0; index < addrIndex; index++) {
				sb.append(normalSslAddrs.get(index).getAddressString() + ",");
			}
			if (sb.length() == 0) {
				return null;
			}
		} else if (protocolHandler instanceof GmSslTransport) {
			for (int index = addrIndex; index < gmSslAddrs.size(); index++) {
				sb.append(gmSslAddrs.get(index).getAddressString() + ",");
			}

			for (int index = 0; index < addrIndex; index++) {
				sb.append(gmSslAddrs.get(index).getAddressString() + ",");
			}
			if (sb.length() == 0) {
				return null;
			}
		}
		if (sb.length() == 0) {
			return null;
		}
		return sb.substring(0, sb.length() - 1);
	}

	/**
	 * The request is registered first. When the service is unavailable, a failure response with
	 * the same event id and the current state's error code is dispatched locally to the default
	 * listener, instead of being sent.
	 */
	@Override
	public void postEventForLogin(INetworkEvent event) {
		setNetworkListener(defaultListener, event);
		if (protocolHandler != null) {
			if (!isAvailable()) {
				INetworkEvent ievent = EventFactory.createEvent();
				ievent.setSenderId(event.getSenderId());
				ievent.setFunctionId(event.getBizPacket().getFunctionId());
				ievent.setSubSystemNo(event.getSubSystemNo());
				IEvent e = IEvent.class.cast(ievent);
				e.changeToresponse();
				e.setIntegerAttributeValue("11", event.getEventId());
				e.setReturnCode(-1);
				e.setErrorCode(String.valueOf(connectionState), ErrorMessages.getErrorMessage(connectionState));
				this.dispatchEvent(ievent);
				// Also interrupts a running authenticate read loop.
				cutEnabled = true;
			} else {
				// The markid is added here regardless of cutEnable.
				String markId = DtkConfig.getInstance().getMarkId();
				if (markId != null) {
					event.setResveredData("markid", markId);
				}
				protocolHandler.dispatchEvent(event);
			}
		}
	}

	/**
	 * Counts the connect as fresh traffic, so the heartbeat watchdog starts from now.
	 */
	public void markConnected() {
		lastReceiveTime = System.currentTimeMillis();
		connectionState = 0;
	}

	/**
	 * Returns to the initial state -10300, which isAvailable still treats as available, then
	 * notifies both listeners.
	 */
	public void handleClose() {
		connectionState = -10300;
		if (statusListener != null) {
			statusListener.onClose(this);
		}

		if (connStatusListener != null) {
			connStatusListener.onConnectClosed(networkType);
		}

	}

	/**
	 * 默认字符集
	 *
	 * @param charset
	 *            - 字符集名称，UTF-8、GBK
	 */
	@Override
	public void setDefaultCharset(String charset) {
		this.charset = charset;
	}

	/**
	 * Asks the current transport to disconnect, if one exists.
	 */
	@Override
	public void doReconnect() {
		if (protocolHandler != null)
			protocolHandler.disconnect();
	}

	@Override
	public void setCutEnable(boolean flag) {
		cutEnable = flag;
	}

	@Override
	public void setHeartBeat(int mode) {
		this.heartBeatMode = mode;
	}

	@Override
	public void setBalanceProtocol(boolean mode) {
		this.balanceProtocol = mode;
	}

	@Override
	public void setNetConnectMode(boolean ssl) {
		this.connectModeSsl = ssl;
	}

	@Override
	public void setIsSupportGM(boolean supportGM) {
		this.supportGM = supportGM;
	}

	public boolean isSupportGM() {
		return supportGM;
	}

	@Override
	public void setmNoticeListener(NetworkEventHandler networkEventHandler) {
		this.noticeListener = networkEventHandler;
	}

	@Override
	public void setCjhbNoticeListener(NetworkEventHandler cjhbNoticeListener) {
		this.cjhbNoticeListener = cjhbNoticeListener;
	}

	@Override
	public void setGjsNoticeListener(NetworkEventHandler cjhbNoticeListener) {
		this.gjsNoticeListener = cjhbNoticeListener;
	}

	@Override
	public void setEntrustNoticeListener(NetworkEventHandler cjhbNoticeListener) {
		this.entrustNoticeListener = cjhbNoticeListener;
	}

	@Override
	public void setIpNoticeListener(NetworkEventHandler cjhbNoticeListener) {
		this.ipNoticeListener = cjhbNoticeListener;
	}

	@Override
	public List<NetworkAddress> getmGmSslAddrs() {
		return gmSslAddrs;
	}

	/**
	 * Expires only requests with a nonzero timeout of their own, scanning the whole list and
	 * skipping the global timeout and heartbeat checks.
	 */
	@Override
	public void onGmTimeOut() {
		long now = System.currentTimeMillis();
		if (pendingRequests.size() > 0) {
			synchronized (pendingRequests) {
				if (protocolHandler != null) {
					int size = pendingRequests.size();
					for (int i = 0; i < size; i++) {

						PendingRequest pendingRequest = pendingRequests.get(i);
						if (pendingRequest == null)
							return;
						long interv = now - pendingRequest.sentTime;
						if (pendingRequest.timeoutMillis != 0 && interv > pendingRequest.timeoutMillis) {
							pendingRequests.remove(pendingRequest);
							// Stepping i and size back after a removal keeps the scan on the
							// element that moved into this slot.
							i--;
							size--;
							if (pendingRequest.responded) {
								continue;
							}
							INetworkEvent event = EventFactory.createEvent();
							IEvent e = IEvent.class.cast(event);
							e.setReturnCode(1);
							e.setIntegerAttributeValue("11", pendingRequest.eventId);
							e.setErrorCode("-10200", ErrorMessages.getErrorMessage(-10200));
							if (pendingRequest.listener != null) {
								pendingRequest.listener.onEvent(event);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Bookkeeping for one outstanding request. Identity is the event id, so list removals match by
	 * id.
	 */
	private final class PendingRequest {
		Integer eventId;

		NetworkEventHandler listener;

		boolean responded = false;

		long sentTime = System.currentTimeMillis();

		int timeoutMillis = 0;

		/**
		 * hashCode is the event id, and equals compares the other object's hash code with it.
		 */
		@Override
		public final int hashCode() {
			return eventId;
		}

		@Override
		public final boolean equals(Object param) {
			return param.hashCode() == eventId.hashCode();
		}

		/**
		 * The sent time is taken when the record is created; touchPendingRequests can later reset
		 * it.
		 */
		public PendingRequest() {
			this.sentTime = System.currentTimeMillis();
		}
	}
}
