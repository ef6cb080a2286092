/*
 * Keeps two process-wide SDK connections: a quote connection opened by connect or lazily by
 * sendQuoteEvent, and a trade connection built by connectTrade. Trade requests pass through
 * sendTradeEvent. While the trade link is down, the request is parked in a one-slot
 * pendingEvent/pendingHandler pair and a connection is started; the success listener posts it once
 * connected. Trade replies go through TradeTokenHandler, which stores a returned token for later
 * sendBizPacket calls, clears it and refreshes the session on one token error, and forwards a copy
 * to the caller's handler. connect blocks its caller on a monitor until the quote status listener
 * reports a result.
 */
package com.wellebex.common.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.macs.MacsNoticePacket;
import com.wellebex.armo.sdk.common.config.DtkConfig;
import com.wellebex.armo.sdk.common.config.NetworkAddress;
import com.wellebex.armo.sdk.common.config.NetworkEnvironment;
import com.wellebex.armo.sdk.common.connection.NetworkManagers;
import com.wellebex.armo.sdk.common.event.EventFactory;
import com.wellebex.armo.sdk.common.event.NetworkEventImpl;
import com.wellebex.armo.sdk.interfaces.business.IBizPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.armo.sdk.interfaces.exception.NetworkException;
import com.wellebex.armo.sdk.interfaces.net.NetConnStatusListener;
import com.wellebex.armo.sdk.interfaces.net.NetworkEventHandler;
import com.wellebex.armo.sdk.interfaces.net.NetworkManager;
import com.wellebex.armo.sdk.interfaces.net.NetworkStatusListener;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.NetworkAddressManager;
import com.wellebex.common.utils.autopush.AutoPushManager;
import com.wellebex.common.utils.print.MacsNetLogHelp;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * MACS网络连接管理
 */
public class MacsNetManager {

    /**
     * These are process-wide static state. connect() and the trade connection state changes take a
     * lock; the other methods read and write these fields without one.
     */
    private static NetworkManager quoteManager = null;// 行情连接
    /**
     * Created only by connectTrade. It is set back to null by resetTradeConnection and by the
     * connect-failed callback, so the next trade request builds a new one.
     */
    private static NetworkManager tradeManager = null;// 交易连接
    /**
     * True from a connect-success callback until a failure callback or a reset; sendTradeEvent
     * parks requests while it is false.
     */
    private static boolean tradeConnected = false;
    /**
     * One slot only: a request sent while disconnected replaces any earlier parked one, and the
     * slot is emptied on success, failure or reset.
     */
    private static INetworkEvent pendingEvent;
    private static Handler pendingHandler;

    /**
     * 得到当前连接地址
     */
    public static String getCurrentAddress() {
        // Null until a quote manager has been created.
        return quoteManager != null ? quoteManager.getCurrenNetAddrString() : null;
    }

    /**
     * 断开行情连接并重置交易连接
     */
    public static void disconnectQuote() {
        if (quoteManager != null) {
            quoteManager.terminate();
        }
        quoteManager = null;
        // Any parked trade request is discarded along with the trade link.
        resetTradeConnection();
    }

    /**
     * Terminates and drops the trade manager and clears the parked request, so a later
     * sendTradeEvent starts a fresh connection; the stored token is not touched.
     */
    public static void resetTradeConnection() {
        if (tradeManager != null) {
            tradeManager.terminate();
        }
        tradeManager = null;
        tradeConnected = false;
        pendingEvent = null;
        pendingHandler = null;
    }

    // 交易重连，如果重连前有另起事件，重连成功后发送该事件
    public static void connectTrade() {
        // Returns at once while a trade manager exists, so repeated sends during a connect attempt
        // do not start a second one.
        if (tradeManager == null) {
            tradeManager = NetworkManagers.createManager();

            NetworkEnvironment environment = new NetworkEnvironment();
            environment.setConfig(DtkConfig.getInstance().getConfig());
            tradeManager.setEnvironment(environment);

            // With the load-balance flag set, addresses come from NetworkAddressManager and an
            // empty or null list aborts with a toast, leaving tradeManager null. Otherwise the
            // DtkConfig addresses fill both address lists.
            if (AppConfigManager.getInstance().getParamConfig().getBoolean("site_use_load_balance_protocol")) {
                List<NetworkAddress> networkAddressListNoneRaw = NetworkAddressManager.getInstance().getAddresses(0);
                if (networkAddressListNoneRaw == null || networkAddressListNoneRaw.size() == 0) {
                    Toast.makeText(DtkConfig.getInstance().getContext(), "交易服务器地址有误！", Toast.LENGTH_LONG).show();
                    tradeManager = null;
                    return;
                }
                tradeManager.setSslNetworkAddrList(networkAddressListNoneRaw);
                tradeManager.setBalanceProtocol(true);
            } else {
                tradeManager.setNetworkAddrList(DtkConfig.getInstance()
                        .getNetworkAddresses());
                tradeManager.setJYNetworkAddrList(DtkConfig.getInstance()
                        .getNetworkAddresses());
                tradeManager.setBalanceProtocol(false);
            }

            tradeManager.setNetConnStatusListener(new NetConnStatusListener() {

                @Override
                public void onReConnect(int newStatus) {
                }

                @Override
                public void onConnectSuccess(int oldStatus) {
                    // Holding the class lock here means sendTradeEvent cannot park a new request
                    // between setting the flag and draining the slot; any request parked earlier
                    // is picked up below.
                    synchronized (MacsNetManager.class) {
                        tradeConnected = true;
                        // This runs after tradeConnected is set, so the packet is posted directly
                        // by sendTradeEvent. Its reply goes to a plain main-looper Handler.
                        if (AppConfigManager.getInstance().getTradeLoginConfig().getAccountList().size() > 0) {
                            Handler handler = new Handler(AppConfigManager.getInstance().getContext().getMainLooper());
                            DatasetBizPacket streamRightInfoQueryPacket = new DatasetBizPacket(104, 233);
                            MacsNetManager.sendBizPacket(streamRightInfoQueryPacket, handler, false);
                        }

                        // The parked handler is wrapped in TradeTokenHandler on its own looper, as
                        // sendTradeEvent does for connected sends, so the reply's token is stored.
                        // pendingHandler keeps the wrapper after pendingEvent is cleared.
                        if (pendingEvent != null) {
                            pendingHandler = new TradeTokenHandler(pendingHandler, pendingHandler.getLooper());
                            tradeManager.postEvent(pendingEvent, pendingHandler);
                            pendingEvent = null;
                        }
                    }
                }

                @Override
                public void onConnectStatusChanged(int newStatus) {
                }

                @Override
                public void onConnectFailed(int newStatus) {
                    // A failed attempt drops the manager and the parked request, so that request
                    // is never posted and the next send starts over.
                    synchronized (MacsNetManager.class) {
                        tradeConnected = false;
                        tradeManager = null;
                        MacsNetManager.pendingEvent = null;
                        MacsNetManager.pendingHandler = null;
                    }
                }

                @Override
                public void onConnectClosed(int oldStatus) {
                }
            });
            try {
                tradeManager.setNetworkType(3);
                // A NetworkException is only logged; the manager stays assigned, so later
                // connectTrade calls return early until a failure callback or resetTradeConnection
                // clears it.
                tradeManager.establishConnection();
            } catch (NetworkException e) {
                LogUtils2.error("HSEXCEPTION", e.getMessage());
            }

        }

    }

    /**
     * 保存交易返回的token，并把消息转发给原Handler
     */
    private static class TradeTokenHandler extends Handler {
        /**
         * Held weakly so a pending reply does not keep the caller's handler alive; if it has been
         * collected, the reply is dropped after the token step.
         */
        private WeakReference<Handler> mHandler;

        public TradeTokenHandler(Handler handler, Looper looper) {
            super(looper);
            mHandler = new WeakReference<>(handler);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages without an INetworkEvent payload are not forwarded.
            if (msg == null || msg.obj == null || !(msg.obj instanceof INetworkEvent))
                return;
            INetworkEvent event = (INetworkEvent) msg.obj;
            // A failed reply with that specific error number takes the token-error path. Any other
            // reply, even a failed one, stores the token it carries if non-empty, so an empty
            // token never overwrites a stored one.
            if (event.getReturnCode() != 0
                    && "-20121012".equals(event.getErrorNo()))
                onTokenError();
            else {
                String token = event.getToken();
                if (!CommonUtils.isEmptyText(token))
                    setToken(token);
            }
            // 回调到上层模块处理；先复制msg，另起事件可复用原msg
            if (mHandler != null && mHandler.get() != null) {
                // obtainMessage targets the caller's handler, and copyFrom copies what, arg1,
                // arg2, obj and data but not the target, so the copy is delivered there.
                Message copy = mHandler.get().obtainMessage();
                copy.copyFrom(msg);
                if (mHandler != null && mHandler.get() != null) {
                    mHandler.get().sendMessage(copy);
                }
            }
        }

        /**
         * Removes every queued message and callback on the caller's handler, drops the token so
         * new biz packets go without one, and starts a session refresh. The failing reply itself
         * is still forwarded afterwards.
         */
        private void onTokenError() {
            if (mHandler != null && mHandler.get() != null) {
                mHandler.get().removeCallbacksAndMessages(null);
            }
            setToken(null);
            SessionRefresher refresher = new SessionRefresher();
            refresher.refreshSession();
        }
    }

    /**
     * 发送MACS行情事件<br>
     * 该方法是异步方法，通过handler发送message<br>
     *
     * @param event   MACS行情事件,不能为空
     * @param handler Handler
     * @return 事件ID
     */
    public static int sendQuoteEvent(INetworkEvent event, Handler handler) {
        // Created here without a status listener. connect() attaches one before connecting.
        if (quoteManager == null) {
            quoteManager = NetworkManagers.getInstance();
            NetworkEnvironment environment = new NetworkEnvironment();
            environment.setConfig(DtkConfig.getInstance().getConfig());
            quoteManager.setEnvironment(environment);
            try {
                quoteManager.setNetworkType(1);
                quoteManager.establishConnection();
            } catch (NetworkException e) {
                LogUtils2.error("HSEXCEPTION", e.getMessage());
            }
        }
        // The handler returned by MacsNetLogHelp, not the caller's, is the one given to postEvent.
        Handler logHandler = MacsNetLogHelp.logSendRequest(event, handler);
        quoteManager.postEvent(event, logHandler);
        return event.getEventId();
    }

    /**
     * Written by setToken and TradeTokenHandler; only sendBizPacket attaches it to outgoing
     * events.
     */
    private static String token;

    /**
     * 发送通过包装方式定义的交易的事件
     */
    public static int sendBizPacket(DatasetBizPacket bizPacket,
                                    Handler handler, boolean isCustomQueryTag) {
        INetworkEvent event = EventFactory.createEvent();
        event.setBizPacket(bizPacket);
        event.setCustomTradeQueryTag(isCustomQueryTag);

        // A null or empty token is not attached.
        if (!CommonUtils.isEmptyText(token))
            event.setToken(token);
        // Timeout is read from the network_ssl_timeout parameter on each send.
        event.setEventTimeOut(AppConfigManager.getInstance().getParamConfig().getInt("network_ssl_timeout"));
        return sendTradeEvent(event, handler);
    }

    /**
     * 发送通过包装方式定义的交易的事件，支持自定义子功能号
     *
     * @param bizPacket 交易数据包
     * @param handler   网络监听Handler
     * @param subFunNo  自定义子功能号
     * @return 数字
     */
    public static int sendBizPacketWithSubFunction(DatasetBizPacket bizPacket,
                                                   Handler handler, boolean isCustomQueryTag, String subFunNo) {
        INetworkEvent event = EventFactory.createEvent();
        event.setBizPacket(bizPacket);
        // A null or whitespace-only subFunNo leaves the event's own sub-function number unchanged.
        if (subFunNo != null && !subFunNo.trim().equals("")) {
            event.setCustonSubFunctionNo(subFunNo);
        }
        event.setCustomTradeQueryTag(isCustomQueryTag);
        event.setEventTimeOut(AppConfigManager.getInstance().getParamConfig().getInt("network_ssl_timeout"));
        return sendTradeEvent(event, handler);
    }

    /**
     * 发送MACS交易事件<br>
     * 该方法是异步方法，通过handler发送message<br>
     *
     * @param event   MACS交易事件,不能为空
     * @param handler Handler
     * @return 事件ID
     */
    public static int sendTradeEvent(INetworkEvent event, Handler handler) {
        boolean parked = false;
        // The connected check and the parking happen under the class lock, while connectTrade runs
        // outside it. A parked call returns 0 rather than an event id.
        synchronized (MacsNetManager.class) {
            if (!tradeConnected) {
                pendingEvent = event;
                pendingHandler = handler;
                parked = true;
            }
        }
        if (parked) {
            connectTrade();
            return 0;
        }
        // handler must be non-null, since its looper is read to build the token wrapper that sits
        // behind the log helper's handler.
        Handler logHandler = MacsNetLogHelp.logSendRequest(event, new TradeTokenHandler(handler,
                handler.getLooper()));
        if (tradeManager == null) {
            connectTrade();
        }
        //配置了新的本地配置，则添加到请求的attr中，没配置的话，则不添加
        String attrValue =
                AppConfigManager.getInstance().getParamConfig().getString("trade_route_info");
        // When trade_route_info is set, it is added as string attribute "6", which needs the event
        // to be a NetworkEventImpl for the cast.
        if (!TextUtils.isEmpty(attrValue)) {
            ((NetworkEventImpl) event).setStringAttributeValue("6", attrValue);
        }

        tradeManager.postEvent(event, logHandler);
        return event.getEventId();
    }

    /**
     * 行情查指定规范包请求
     */
    public static int sendPacket(IBizPacket packet, Handler handler) {
        INetworkEvent event = EventFactory.createEvent();
        event.setBizPacket(packet);
        // Goes out on the quote connection, so no token or timeout is set.
        return MacsNetManager.sendQuoteEvent(event, handler);
    }

    public static int sendPacketWithReserved(IBizPacket packet, Handler handler, String key, String value) {
        INetworkEvent event = EventFactory.createEvent();
        // The reserved key and value are set on the event before the packet.
        event.setResveredData(key, value);
        event.setBizPacket(packet);
        return MacsNetManager.sendQuoteEvent(event, handler);
    }

    // 单个行情推送订阅
    public static int subscribeQuote(NetworkEventHandler networkEventHandler,
                                     String securityID, Handler handler) {
        // Every subscribe method uses the same subsystem and function ids and differs only in the
        // subscription it sets. With a null listener, the event is still sent but carries no
        // subscription.
        INetworkEvent marketEvent = EventFactory.createEvent();
        marketEvent.setSubSystemNo(109);
        marketEvent.setFunctionId(2561);

        if (networkEventHandler != null) {
            // The single-stock case delegates to MacsRequests, while the other subscribe methods
            // set the type and push listener themselves.
            MacsRequests.subscribeQuote(marketEvent, securityID, networkEventHandler);
        }
        return MacsNetManager.sendQuoteEvent(marketEvent, handler);
    }

    // 指数行情推送订阅
    public static int subscribeIndexQuote(NetworkEventHandler networkEventHandler,
                                          String securityID, Handler handler) {
        INetworkEvent marketEvent = EventFactory.createEvent();
        marketEvent.setSubSystemNo(109);
        marketEvent.setFunctionId(2561);

        if (networkEventHandler != null) {
            marketEvent.setQuoteSubscribe(String.valueOf(107), securityID);
            // setPushListener runs before sendQuoteEvent, so it registers nothing when no quote
            // manager exists yet.
            setPushListener(networkEventHandler);
        }
        return MacsNetManager.sendQuoteEvent(marketEvent, handler);
    }

    // 期货行情推送订阅
    public static int subscribeFuturesQuote(
            NetworkEventHandler networkEventHandler, String securityID, Handler handler) {
        INetworkEvent marketEvent = EventFactory.createEvent();
        marketEvent.setSubSystemNo(109);
        marketEvent.setFunctionId(2561);

        if (networkEventHandler != null) {
            marketEvent.setQuoteSubscribe(String.valueOf(117), securityID);
            setPushListener(networkEventHandler);
        }
        return MacsNetManager.sendQuoteEvent(marketEvent, handler);
    }

    // 股指期权行情推送订阅
    public static int subscribeOptionQuote(
            NetworkEventHandler networkEventHandler, String securityID, Handler handler) {
        INetworkEvent marketEvent = EventFactory.createEvent();
        marketEvent.setSubSystemNo(109);
        marketEvent.setFunctionId(2561);

        if (networkEventHandler != null) {
            marketEvent.setQuoteSubscribe(String.valueOf(205), securityID);
            setPushListener(networkEventHandler);
        }
        return MacsNetManager.sendQuoteEvent(marketEvent, handler);
    }

    public static int subscribeShanghaiIndex(
            NetworkEventHandler networkEventHandler, Handler handler) {
        INetworkEvent marketEvent = EventFactory.createEvent();
        marketEvent.setSubSystemNo(109);
        marketEvent.setFunctionId(2561);

        if (networkEventHandler != null) {
            marketEvent.setQuoteSubscribe(String.valueOf(302), "SH000000");
            setPushListener(networkEventHandler);
        }
        return MacsNetManager.sendQuoteEvent(marketEvent, handler);
    }

    public static int sendTradePacket(IBizPacket packet, Handler handler) {
        INetworkEvent event = EventFactory.createEvent();
        event.setBizPacket(packet);
        // Builds the event the same way as sendPacket and sends it through sendQuoteEvent.
        return MacsNetManager.sendQuoteEvent(event, handler);
    }

    /**
     * retryCount is reset to 0 by connect and passed to establishConnection. connecting and
     * connectResult carry the listener's outcome back to the waiting connect call.
     */
    static int retryCount = 0;
    static boolean connecting = false;
    static boolean connectResult = false;

    /**
     * Zero-length array used only as the monitor for connect's wait and the listener's notify.
     */
    static byte[] lock = new byte[0];

    /**
     * 建立MACS行情连接
     *
     * @return 是否连接成功
     */
    public static boolean connect(String paramUrl, int timeOut) {
        // Set before the listener can fire, so a result that arrives before the wait below clears
        // it and the wait is skipped.
        connecting = true;
        // 多网关连接
        if (paramUrl != null && paramUrl.length() > 0) {
            LogUtils2.debug("Connction", paramUrl);
            // Comma-separated, e.g. "a:1,b:2" gives two addresses. They are added only while
            // DtkConfig has none, so later calls with other URLs leave the list unchanged.
            String[] arrayUrl = paramUrl.split(",");

            final int TIMEOUT = 5000;
            final String PASSWORD = "111111";

            if (DtkConfig.getInstance().getNetworkAddresses().size() == 0) {
                for (int i = 0; i < arrayUrl.length; i++) {
                    NetworkAddress networkAddress = new NetworkAddress(arrayUrl[i]);
                    networkAddress.setTimeout(TIMEOUT);
                    networkAddress.setAssetLicense(CommonUtils
                            .loadAssetLicense());
                    networkAddress.setPassword(PASSWORD);
                    networkAddress.setRawLicense(CommonUtils
                            .loadRawLicense());

                    DtkConfig.getInstance().addNetworkAddress(networkAddress);
                }
            }
            // 重置重连次数
            retryCount = 0;
            // The status listener is attached on every call, whoever created the manager.
            if (quoteManager == null) {
                quoteManager = NetworkManagers.getInstance();
                NetworkEnvironment environment = new NetworkEnvironment();
                environment.setConfig(DtkConfig.getInstance().getConfig());
                quoteManager.setEnvironment(environment);
            }
            // Replaces any earlier status listener. On success it refreshes push subscriptions,
            // then records the result and wakes the waiting caller.
            quoteManager.setNetworkStatusListener(new NetworkStatusListener() {

                @Override
                public void onConnect(NetworkManager netMgr, boolean isConnect) {
                    // 重连后自动刷新订阅
                    if (isConnect)
                        AutoPushManager.refreshSubscriptions();
                    connectResult = isConnect;
                    synchronized (lock) {
                        lock.notify();
                        connecting = false;
                    }
                }

                @Override
                public void onClose(NetworkManager netMgr) {

                }

                @Override
                public void onAuthenticate(int type) {

                }
            });
            try {
                quoteManager.establishConnection(timeOut, retryCount);
            } catch (NetworkException e) {
                LogUtils2.error("HSEXCEPTION", e.getMessage());
            }
            synchronized (lock) {
                if (connecting) {
                    try {
                        // Waits with no timeout until the listener notifies; an interrupt ends the
                        // wait, and the current connectResult is returned.
                        lock.wait();
                    } catch (InterruptedException e) {
                        LogUtils2.error("HSEXCEPTION", e.getMessage());
                    }
                }
            }
        }
        // With a null or empty paramUrl nothing is attempted and the previous result is returned,
        // which is false before any connect.
        return connectResult;
    }

    /**
     * 设置MACS行情推送监听器
     *
     * @param networkEventHandler 行情推送监听器
     */
    public static void setPushListener(NetworkEventHandler networkEventHandler) {
        // Clears all push listeners first, so only the latest one receives quote pushes.
        if (quoteManager != null) {
            quoteManager.clearPushNetworkListener();
            quoteManager.addPushNetworkListener(networkEventHandler);
        }
    }

    /**
     * 删除MACS行情推送监听器
     *
     * @param networkEventHandler 行情推送监听器
     */
    public static void removePushListener(NetworkEventHandler networkEventHandler) {
        if (quoteManager != null) {
            quoteManager.removePushNetworkListener(networkEventHandler);
        }
    }

    /**
     * 判断事件返回值是否成功
     *
     * @return true为成功，false为错误
     */
    public static boolean isEventSuccess(INetworkEvent event) {
        // Checks only the return code, unlike HsHandler.isSuccess, which also checks the error
        // number.
        return event.getReturnCode() == 0;
    }

    /**
     * 得到网络流量
     *
     * @return 网络流量（字节）
     */
    public static int getFlux() {
        // Sums both connections; a connection that does not exist counts as 0.
        int flux = 0;
        if (quoteManager != null) {
            flux += quoteManager.getFlux();
        }
        if (tradeManager != null) {
            flux += tradeManager.getFlux();
        }
        return flux;
    }

    /**
     * 重置流量值
     */
    public static void resetFlux() {
        if (quoteManager != null) {
            quoteManager.resetFlux();
        }
        if (tradeManager != null) {
            tradeManager.resetFlux();
        }
    }

    /**
     * 设置交易请求使用的Token
     *
     * @param tokenValue token
     */
    public static void setToken(String tokenValue) {
        token = tokenValue;
    }

    private static NetworkEventHandler noticeListener;

    /**
     * The notice listener is created once per process by double-checked locking and then reused;
     * it builds a MacsNoticePacket only for function 202 events. quoteManager must already exist
     * when this is called.
     */
    public static void setNoticeListener(final Handler noticeListener) {
        if (MacsNetManager.noticeListener == null) {
            synchronized (MacsNetManager.class) {
                if (MacsNetManager.noticeListener == null) {
                    MacsNetManager.noticeListener = new NetworkEventHandler() {
                        @Override
                        public void onEvent(INetworkEvent event) {
                            if (event.getFunctionId() == 202) {
                                new MacsNoticePacket(event.getMessageBody());
                            }
                        }
                    };
                }
            }
        }
        quoteManager.setmNoticeListener(MacsNetManager.noticeListener);
    }
}
