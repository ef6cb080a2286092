/*
 * Declares the network manager contract. It configures address lists (plain, SSL, GM SSL,
 * trading), network type, heartbeat and connect mode. It opens connections and posts events. It
 * also registers listeners for replies, pushes, notices and connection status. Callers set
 * addresses and listeners, then establish a connection, and then post events. That order is
 * implied by the method set, not enforced here. Implementations decide behaviour; this interface
 * only fixes signatures.
 */
package com.wellebex.armo.sdk.interfaces.net;

import android.os.Handler;

import com.wellebex.armo.sdk.common.config.NetworkAddress;
import com.wellebex.armo.sdk.common.config.NetworkEnvironment;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.armo.sdk.interfaces.exception.NetworkException;

import java.util.List;

public interface NetworkManager {

	/**
	 * May fail with NetworkException, so callers must handle rejection of the type.
	 */
	public abstract void setNetworkType(int networkType) throws NetworkException;

	/**
	 * Replaces the plain address list; addNetworkAddr appends one address.
	 */
	public abstract void setNetworkAddrList(List<NetworkAddress> networkAddrs);

	/***
	 * 设置多个GM SSL地址
	 * */
    public abstract void setGmSslNetworkAddrList(List<NetworkAddress> addressList);

    /**
     * Appends one address to the GM SSL list, returned by getmGmSslAddrs.
     */
    public abstract void addGmSslNetworkAddr(NetworkAddress address);

    public abstract List<NetworkAddress> getmGmSslAddrs();

    /**
     * List and single-add pair for normal SSL addresses.
     */
    public abstract void setNormalSslNetworkAddrList(List<NetworkAddress> normalSslNetworkAddrs);

    public abstract void addNoramlSslNetworkAddr(NetworkAddress address);

    /**
     * Flag for whether GM SSL support is enabled.
     */
    public abstract void setIsSupportGM(boolean isSupportGM);

	/***设置SSL链路地址列表*/
	public abstract void setSslNetworkAddrList(List<NetworkAddress> sslNetworkAddrs);	

	public abstract void addNetworkAddr(NetworkAddress address);
	
	/**
	 * Overloads differ by a secondary-address flag, a retry count, or no socket type at all; each
	 * can throw NetworkException.
	 */
	public abstract void establishConnection(int socketType, boolean isSecondary) throws NetworkException;
	public abstract void establishConnection(int socketType) throws NetworkException;
	public abstract void establishConnection(int socketType, int retry) throws NetworkException;
	
        public abstract void establishConnection() throws NetworkException;

	/**
	 * Toggles use of the balance protocol.
	 */
	public abstract void setBalanceProtocol(boolean ifBalanceProtocol);

	/***设置心跳时间间隔**/
	public abstract void setHeartBeat(int heart);
	
	/**
	 * Chooses polling mode when true.
	 */
	public void setNetConnectMode(boolean usePollingMode);

	/**
	 * Main reply listener, kept separate from the push listeners added below.
	 */
	public abstract void setNetworkListener(NetworkEventHandler handler);
	
	public abstract void setNetworkStatusListener(NetworkStatusListener netlistener);

    /**
     * 添加push上来的广播监听 不同于setnetworkListener设置的监听
     * @param pushHandler
     */
    public void addPushNetworkListener(NetworkEventHandler pushHandler);

    /**
     * 清除push广播监听
     */
    public void clearPushNetworkListener();

    /**
     * 移除push广播监听
     * @param pushHandler
     */
    public void removePushNetworkListener(NetworkEventHandler pushHandler);
	
	/**
	 * Toggles the cut-enable option.
	 */
	public abstract void setCutEnable(boolean isCutEnable);
	
	/**
	 * Listener for connection status, distinct from NetworkStatusListener.
	 */
	public abstract void setNetConnStatusListener(NetConnStatusListener connListener);

	
	/**
	 * Overload that ties the handler to a given event.
	 */
	public abstract void setNetworkListener(NetworkEventHandler handler,INetworkEvent iEvent);
	
	/**
	 * Each notice type has its own listener setter.
	 */
	public abstract void setmNoticeListener(NetworkEventHandler handler);
	
	public abstract void setCjhbNoticeListener(NetworkEventHandler handler);

	public abstract void setEntrustNoticeListener(NetworkEventHandler handler);

	public abstract void setGjsNoticeListener(NetworkEventHandler handler);

	public abstract void setIpNoticeListener(NetworkEventHandler handler);

	/**
	 * Selects an address by index; can throw NetworkException.
	 */
	public abstract void setAddrIndex(int addrIndex) throws NetworkException;

	/**
	 * Overloads post through the default listener, a given Android Handler, or a given
	 * NetworkEventHandler.
	 */
	public abstract void postEvent(INetworkEvent iNetworkEvent);
	
	/**
	 * Separate entry point for login requests.
	 */
	public abstract void postEventForLogin(INetworkEvent iNetworkEvent);

	/**使用指定的Handler投递请求**/
	public abstract void postEvent(INetworkEvent iNetworkEvent,Handler handler);
	public abstract void postEvent(INetworkEvent iNetworkEvent,NetworkEventHandler handler);
	
	/**
	 * Shuts the manager down.
	 */
	public abstract void terminate();

	/**
	 * Traffic counter, cleared by resetFlux.
	 */
	public abstract long getFlux();

	public abstract void resetFlux();

	/**
	 * String forms of the current address, with getCurrentSslAddrString for the SSL one.
	 */
	public abstract String  getCurrenNetAddrString();
	public abstract String  getCurrentNetAddress();
	public abstract NetworkEnvironment getEnvironment();

	/**
	 * 设置网络环境
	 * @param environment
	 */
	public abstract void setEnvironment(NetworkEnvironment environment);

	public abstract String getCurrentSslAddrString();

	/**
	 * Address object behind the string getters.
	 */
	public abstract NetworkAddress getCurrentNetWorkAddr();

	public abstract List<NetworkAddress> getNetworkList();

	/**
	 * Trading address list; the establish methods below each take one address and can throw
	 * NetworkException.
	 */
	public abstract void setJYNetworkAddrList(List<NetworkAddress> jyNetworkAddrList);
	/**
	 * 连接交易tcp地址
	 */
	public abstract void establishJYConnection(NetworkAddress address) throws NetworkException;
	
	/**
	 * 连接港美股地址
	 */
	public abstract void establishGMJYConnetcion(NetworkAddress address) throws NetworkException;
	
	/**
	 * 建立其他tcp连接地址
	 * */
	public abstract void establishOtherConnection(NetworkAddress address) throws NetworkException;

	/**
	 * 建立HQ地址tcp连接
	 */
	public abstract void establishHQConnection(NetworkAddress address) throws NetworkException;

	/**
	 * 设置默认编码
	 * @param charset
	 */
	public void setDefaultCharset(String charset);
	
    /**
     * Reconnect trigger; throws no checked exception, unlike the establish methods.
     */
    public void doReconnect();
}
