package com.wellebex.winner.trade.inter;

import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;

/** An entrust driver that handles the failed replies itself. */
public interface ITradeEntrustEx {
    boolean handleErrorEvent(INetworkEvent event);
}
