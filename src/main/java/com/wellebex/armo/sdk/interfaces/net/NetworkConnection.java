package com.wellebex.armo.sdk.interfaces.net;

import android.content.BroadcastReceiver;

import com.wellebex.armo.sdk.common.config.DtkConfig;
import com.wellebex.armo.sdk.common.config.NetworkAddress;
import com.wellebex.armo.sdk.common.connection.NetworkServiceImpl;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.armo.sdk.interfaces.exception.NetworkException;

import java.util.LinkedList;

/**
 * Base class for one socket connection. It holds the current and secondary addresses, connected
 * and auto-reconnect flags, and a queue for subclasses. It owns a receiver that forwards network
 * changes to onNetworkStatus. Subclasses supply the actual connect, message and close logic.
 */
public abstract class NetworkConnection {
	public static String TAG = "NetworkConnection";
	protected LinkedList<Object> queue = new LinkedList<Object>();
	public NetworkServiceImpl callback = null;
	protected NetworkAddress currentAddress = null;
	protected NetworkAddress secondaryAddress = null;
	protected boolean connected = false;
	protected boolean autoReconnect = false;

	/**
	 * Created per connection with this instance as owner, so status changes reach this object's
	 * onNetworkStatus.
	 */
	private BroadcastReceiver networkReceiver = new NetworkChangeReceiver(this);

	/**
	 * Empty hook; subclasses override it to react to codes 0, 1 or 2 from NetworkChangeReceiver.
	 */
	protected void onNetworkStatus(int networkStatus) {
	}

	protected NetworkConnection(NetworkServiceImpl service) {
		this.callback = service;
	}

	public void setAutoReconnect(boolean autoReconnect) {
		this.autoReconnect = autoReconnect;
	}

	public abstract void onConnect();

	public abstract void onMessageReceived(int i, byte[] data);

	public abstract void handleObject(Object object);

	public abstract void disconnect();

	/**
	 * Unregisters the receiver, sets connected, then runs onConnect and registers the receiver
	 * again; stopListening's checkConnection result is discarded here.
	 */
	public void connect(NetworkAddress networkAddress) throws NetworkException{
		stopListening();
		this.connected = true;
		startListening();
	}
	public abstract boolean checkConnection();

	public abstract void close();

	public void setSecondaryAddress(NetworkAddress address)
	{
		this.secondaryAddress = address;
	}

	public void setCurrentAddress(NetworkAddress currentAddress)
	{
		this.currentAddress = currentAddress;
	}
	/**
	 * Unregisters the receiver before reporting the subclass's checkConnection result.
	 */
	public final boolean stopListening()
	{
		DtkConfig.getInstance().unregisterReceiver(this.networkReceiver);
		return checkConnection();
	}

	/**
	 * Calls onConnect first, so the subclass connects before the receiver is registered.
	 */
	public final void startListening()
	{
		onConnect();
		DtkConfig.getInstance().registerReceiver(this.networkReceiver);
	}

	/**
	 * Writes the same field as setCurrentAddress.
	 */
	public void setPrimaryAddress(NetworkAddress address)
	{
		this.currentAddress = address;
	}

	/**
	 * Events are passed straight to the subclass's handleObject.
	 */
	public void dispatchEvent(INetworkEvent event)
	{
		handleObject(event);
	}

}
