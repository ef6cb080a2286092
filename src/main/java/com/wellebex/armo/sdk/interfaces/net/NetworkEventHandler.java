/*
 * Abstract callback that receives each network event passed to onEvent.
 */
package com.wellebex.armo.sdk.interfaces.net;

import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;

public abstract class NetworkEventHandler {
	/**
	 * 处理事件
	 * @param event
	 */
	public abstract void onEvent(INetworkEvent event);
}
