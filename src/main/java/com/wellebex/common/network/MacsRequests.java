/*
 * Builds request packets for the trading and quote servers and sends them through MacsNetManager.
 * Business packets go through sendBusiness or sendBusinessWith, which first run fillCommonFields
 * to stamp account credentials, session values and device fields from AppConfigManager, then call
 * MacsNetManager.sendBizPacket. Quote requests are wrapped in an INetworkEvent and sent with
 * sendQuoteEvent. When a NetworkEventHandler is given, the event is also marked as a push
 * subscription and that handler is registered as the push listener. The Handler arguments are
 * passed through to MacsNetManager unchanged.
 */
package com.wellebex.common.network;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.TextUtils;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.util.MarketCodes;
import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade.LoginRequest;
import com.wellebex.armo.sdk.common.busi.macs.ClientVersionPacket;
import com.wellebex.armo.sdk.common.busi.macs.FileDownload;
import com.wellebex.armo.sdk.common.busi.macs.LoginLogPacket;
import com.wellebex.armo.sdk.common.busi.macs.MarkerListPacket;
import com.wellebex.armo.sdk.common.busi.macs.SiteNameQuery;
import com.wellebex.armo.sdk.common.busi.quote.CombinedPacket;
import com.wellebex.armo.sdk.common.busi.quote.HistoryQueryPacket;
import com.wellebex.armo.sdk.common.busi.quote.LeadTrendPacket;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.armo.sdk.common.busi.quote.StockMinuteQuote;
import com.wellebex.armo.sdk.common.busi.quote.StockTrendQuote;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.fund.EntrustQueryRequest;
import com.wellebex.armo.sdk.common.busi.trade.fund.FundLoginRequest;
import com.wellebex.armo.sdk.common.busi.option.LoginAuth;
import com.wellebex.armo.sdk.common.busi.trade2.LoginInfoRequest;
import com.wellebex.armo.sdk.common.event.EventFactory;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.armo.sdk.interfaces.net.NetworkEventHandler;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;

import java.util.ArrayList;
import java.util.List;

public class MacsRequests {
    public static void sendMacsRequest(String assert_ver, String major_ver, String release_ver, String user_id, final Handler handler) {

        long assertVer = 0L;
        try {
            assertVer = Long.parseLong(assert_ver);
        } catch (Exception e) {
            LogUtils2.error("HSEXCEPTION", e.getMessage());

        }

        ClientVersionPacket clientVer = new ClientVersionPacket();
        clientVer.setRequestType(1L);
        clientVer.setAssertVersion(assertVer);
        clientVer.setMajorVersion(major_ver);
        clientVer.setReleaseVersion(release_ver);
        String ver = "6.4.3.6";
        clientVer.setClientVersion(ver);
        clientVer.setUserId(user_id);
        clientVer.setFlag(0L);

        MacsNetManager.sendPacket(clientVer, handler);
    }

    /**
     * Requests the named file and returns whatever MacsNetManager.sendPacket returns.
     */
    public static int sendQuery(String fileName, Handler handler) {
        FileDownload fileDownload = new FileDownload();

        fileDownload.setFileName(fileName);

        return MacsNetManager.sendPacket(fileDownload, handler);
    }

    /**
     * Sends an empty SiteNameQuery. As a business packet it gets the fields from fillCommonFields;
     * as a plain packet it goes out without them.
     */
    public static int sendDefault(final Handler handler, boolean isBussiness) {
        SiteNameQuery fileDownload = new SiteNameQuery();
        if (isBussiness) {
            return sendBusiness(fileDownload, handler);
        } else {
            return MacsNetManager.sendPacket(fileDownload, handler);
        }
    }

    /**
     * Same as sendBusinessWith with paging off, so no default request_num is added.
     */
    public static int sendBusiness(DatasetBizPacket datasetBizPacket, Handler handler) {
        return sendBusinessWith(datasetBizPacket, handler, false);
    }

    /**
     * Every business packet passes here, and common fields are filled first. A caller's
     * fund_account or password is kept, while most other account and device fields are overwritten
     * when config holds a value. With fenye true and no request_num set, the page size defaults to
     * "1000". A caller value, such as the one queryOrders sets, is kept.
     */
    public static int sendBusinessWith(DatasetBizPacket datasetBizPacket, Handler handler, boolean fenye) {
        fillCommonFields(datasetBizPacket);
        if (fenye && datasetBizPacket != null && CommonUtils.isEmptyText(datasetBizPacket.getStringValue("request_num"))) {
            datasetBizPacket.setStringValue("request_num", "1000");
        }
        return MacsNetManager.sendBizPacket(datasetBizPacket, handler, fenye);
    }

    public static void requestMarkerList(Handler handler) {
        MacsNetManager.sendPacket(new MarkerListPacket(), handler);
    }

    /**
     * Nothing is sent for a null or empty list. Each id is passed to setType on one
     * SecurityTypeConfig, and that packet is then sent once.
     */
    public static void subscribeByIds(List<Short> quoteIds, Handler handler) {
        if (quoteIds == null || quoteIds.size() == 0) {
            return;
        }
        SecurityTypeConfig config = new SecurityTypeConfig();
        for (Short id : quoteIds) {
            config.setType(id);
        }
        MacsNetManager.sendPacket(config, handler);
    }

    /**
     * Marks an already built event as a push subscription under key and registers handler as the
     * push listener. It sends nothing, so the caller must still send event.
     */
    public static void subscribeQuote(INetworkEvent event, String key, NetworkEventHandler handler) {
        event.setQuoteSubscribe("101", key);
        MacsNetManager.setPushListener(handler);
    }

    /**
     * Subscribes with an empty code string. subscribeQuoteByCode and subscribeQuoteById differ
     * only in the arguments given to setQuoteSubscribe.
     */
    public static void subscribeAllQuotes(Handler handler) {
        INetworkEvent event = EventFactory.createEvent();
        event.setSubSystemNo(109);
        event.setFunctionId(2561);
        event.setQuoteSubscribe("100", "");

        MacsNetManager.sendQuoteEvent(event, handler);
    }

    public static void subscribeQuoteByCode(String code, Handler handler) {
        INetworkEvent event = EventFactory.createEvent();
        event.setSubSystemNo(109);
        event.setFunctionId(2561);
        event.setQuoteSubscribe("100", code);

        MacsNetManager.sendQuoteEvent(event, handler);
    }

    /**
     * The id becomes the first subscribe argument as text with an empty key, so 5 gives "5".
     */
    public static void subscribeQuoteById(int id, Handler handler) {
        INetworkEvent event = EventFactory.createEvent();
        event.setSubSystemNo(109);
        event.setFunctionId(2561);
        event.setQuoteSubscribe("" + id, "");

        MacsNetManager.sendQuoteEvent(event, handler);
    }

    /**
     * Leaves the packet untouched when CommonUtils.isEmptyText reports key or value empty, so a
     * missing config value never clears a field already set.
     */
    private static void putIfPresent(DatasetBizPacket packet, String key, String value) {
        if (CommonUtils.isEmptyText(value) || CommonUtils.isEmptyText(key)) {
            return;
        }
        packet.setStringValue(key, value);
    }

    /**
     * Stamps shared fields onto a business packet in place. Login packets (LoginInfoRequest,
     * FundLoginRequest, LoginRequest, LoginAuth) skip the account fields. Every other packet gets
     * credentials only when an account is selected and its params map is non-null. The device and
     * version fields below are written for every packet.
     */
    public static void fillCommonFields(DatasetBizPacket old) {
        if (!(old instanceof LoginInfoRequest || old instanceof FundLoginRequest || old instanceof LoginRequest || old instanceof LoginAuth)) {
            // UserCode, SessionNo and UserParam1 to UserParam3 are read from the selected
            // account's params map; the other values come from its getters.
            if (AppConfigManager.getInstance().getTradeLoginConfig().hasSelectedAccount() && AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams() != null) {
                String fundAccount = old.getStringValue("fund_account");
                // fund_account is filled only when the caller left it null or empty; password is
                // filled only when blank.
                if (fundAccount == null || fundAccount.length() == 0) {
                    putIfPresent(old, "fund_account", AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getFundAccount());
                }

                String password = old.getStringValue("password");
                if (CommonUtils.isBlank(password)) {
                    password = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getPassword();
                    putIfPresent(old, "password", password);
                }

                String userCode = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams().get("UserCode");
                String sessionNo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams().get("SessionNo");
                // These replace any caller value whenever the account holds a non-empty one.
                putIfPresent(old, "UserCode", userCode);
                putIfPresent(old, "SessionNo", sessionNo);

                String branchNo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getBranchNo();
                putIfPresent(old, "branch_no", branchNo);
                String operatorNo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getOpBranchNo();
                putIfPresent(old, "op_branch_no", operatorNo);

                String clientid = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getClientId();
                putIfPresent(old, "client_id", clientid);

                String userParam1 = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams().get("UserParam1");
                String userParam2 = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams().get("UserParam2");
                String userParam3 = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams().get("UserParam3");
                putIfPresent(old, "UserParam1", userParam1);
                putIfPresent(old, "UserParam2", userParam2);
                putIfPresent(old, "UserParam3", userParam3);
            }

            // Only the first matching account type applies. Secu and option accounts (whose login
            // entry takes the secu way) both use entrust_way_secu under op_entrust_way, while
            // futures writes entrust_way instead.
            if (AppConfigManager.getInstance().getTradeLoginConfig().hasSelectedAccount() && AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().isStockAccount()) {
                String entrustWay = AppConfigManager.getInstance().getParamConfig().getString("entrust_way_secu");
                putIfPresent(old, "op_entrust_way", entrustWay);
                // entrust_safety comes from the params map and is skipped when that map is null.
                String entrustSafety = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams() != null ? AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams().get("entrust_safety") : null;
                putIfPresent(old, "entrust_safety", entrustSafety);
            } else if (AppConfigManager.getInstance().getTradeLoginConfig().hasSelectedAccount() && AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().isFuturesAccount()) {
                String entrustWay = AppConfigManager.getInstance().getParamConfig().getString("entrust_way_futs");
                putIfPresent(old, "entrust_way", entrustWay);
                String entrustSafety = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams() != null ? AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams().get("entrust_safety") : null;
                putIfPresent(old, "entrust_safety", entrustSafety);
            } else if (AppConfigManager.getInstance().getTradeLoginConfig().hasSelectedAccount() && AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().isMarginAccount()) {
                String entrustWay = AppConfigManager.getInstance().getParamConfig().getString("entrust_way_margin");
                putIfPresent(old, "op_entrust_way", entrustWay);
                String entrustSafety = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams() != null ? AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams().get("entrust_safety") : null;
                putIfPresent(old, "entrust_safety", entrustSafety);
            } else if (AppConfigManager.getInstance().getTradeLoginConfig().hasSelectedAccount() && AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().isOptionAccount()) {
                String entrustWay = AppConfigManager.getInstance().getParamConfig().getString("entrust_way_secu");
                putIfPresent(old, "op_entrust_way", entrustWay);
                String entrustSafety = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams().get("entrust_safety");
                putIfPresent(old, "entrust_safety", entrustSafety);
            }
        }
        // Runs after the account fields, so for function 602 fund_account ends up empty even if it
        // was just filled.
        if (old.getFunctionId() == 602) {
            putField(old, "fund_account", "");
        }
        // Unlike putIfPresent, putField writes null or empty values too, so these device fields
        // always replace caller values. AppConfigManager must already hold a Context before any
        // business packet is sent.
        WifiManager wifi = (WifiManager) AppConfigManager.getInstance().getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        String mac = info.getMacAddress();
        putField(old, "mac_addr", mac);
        putField(old, "client_ver", "6.4.3.6");

        String internal_ip = AppConfigManager.getInstance().getDataConfig().getValue("ip");

        putField(old, "internal_ip", internal_ip);

        // cpuid and safety_info are always sent as empty strings.
        String cpuId = "";
        putField(old, "cpuid", cpuId);
        putField(old, "safety_info", "");
        String op_station = AppConfigManager.getInstance().getDataConfig().getOpStation();
        putField(old, "op_station", op_station);

        String disk_serial_id = AppConfigManager.getInstance().getDataConfig().getDiskSerialId();
        putField(old, "disk_serial_id", disk_serial_id);

        // terminal_way is the only device field left out when its config value is empty.
        String terminalWay = AppConfigManager.getInstance().getParamConfig().getString("terminal_way");
        if (!TextUtils.isEmpty(terminalWay)) {
            putField(old, "terminal_way", terminalWay);
        }
    }

    /**
     * Unconditional write, used where an empty or null value must still replace the field.
     */
    private static void putField(DatasetBizPacket old, String key, String value) {
        old.setStringValue(key, value);
    }

    /**
     * Puts every code in infos plus the requested field bytes into one snapshot packet and wraps
     * it in a CombinedPacket. It returns sendQuoteEvent's result. When handler is non-null, the
     * event is also subscribed for pushes under the joined codes of infos.
     */
    public static int queryQuotes(List<CodeInfo> infos, byte[] fields, NetworkEventHandler handler, Handler uiHandler) {
        CombinedPacket batch = new CombinedPacket();
        QuoteSnapshotPacket packet = new QuoteSnapshotPacket();

        for (CodeInfo info : infos) {
            packet.setCodeInfo(info);
        }

        packet.appendBytes(fields);
        batch.addPacket(packet);
        INetworkEvent event = EventFactory.createEvent();
        event.setBizPacket(batch);
        if (handler != null) {
            subscribeQuote(event, MarketCodes.joinCodes(infos.toArray(new CodeInfo[0])), handler);
        }
        return MacsNetManager.sendQuoteEvent(event, uiHandler);
    }

    /**
     * Requests a snapshot for one code using the caller's field bytes followed by four fixed ones,
     * optionally with a separate trend request. fields must be non-null with no null elements,
     * since each Byte is unboxed into the array. Send results are discarded.
     */
    public static void subscribeCodeFields(CodeInfo codeInfo, List<Byte> fields, NetworkEventHandler handler, Handler uiCallback, boolean needTrend) {
        QuoteSnapshotPacket quotePacket = new QuoteSnapshotPacket();
        byte[] fieldsByte = new byte[fields.size()];
        for (int i = 0; i < fieldsByte.length; i++) {
            fieldsByte[i] = fields.get(i);
        }
        quotePacket.appendBytes(fieldsByte);
        quotePacket.setCodeInfo(codeInfo);
        quotePacket.appendByte((byte) 1);
        quotePacket.appendByte((byte) 2);
        quotePacket.appendByte((byte) 77);
        quotePacket.appendByte((byte) 72);
        INetworkEvent event = EventFactory.createEvent();
        event.setBizPacket(quotePacket);

        // Chooses the trend request. Composite indexes use LeadTrendPacket, codes whose type
        // passes isCategory28672 use StockMinuteQuote, and all others use StockTrendQuote;
        // needTrend false sends none. The trend event goes out before the snapshot event.
        if (true == CommonUtils.isCompositeIndex(codeInfo) && needTrend) {
            LeadTrendPacket packet = new LeadTrendPacket();
            packet.setCode(codeInfo);
            INetworkEvent event1 = EventFactory.createEvent();
            event1.setBizPacket(packet);
            MacsNetManager.sendQuoteEvent(event1, uiCallback);
        } else if (needTrend) {
            if (CommonUtils.isCategory28672(codeInfo.getCodeType())) {
                StockMinuteQuote minuteQuote = new StockMinuteQuote();
                minuteQuote.setCode(codeInfo);
                INetworkEvent event1 = EventFactory.createEvent();
                event1.setBizPacket(minuteQuote);
                MacsNetManager.sendQuoteEvent(event1, uiCallback);
            } else {
                StockTrendQuote trendQuote = new StockTrendQuote();
                trendQuote.setCode(codeInfo);
                INetworkEvent event1 = EventFactory.createEvent();
                event1.setBizPacket(trendQuote);
                MacsNetManager.sendQuoteEvent(event1, uiCallback);
            }

        }

        // The push key is the prefixed form of the code, and the subscription is attached before
        // the snapshot is sent.
        if (handler != null) {
            subscribeQuote(event, MarketCodes.toPrefixedCode(codeInfo), handler);
        }
        MacsNetManager.sendQuoteEvent(event, uiCallback);
    }

    /**
     * Sends a login log with station, MAC, server address and user details. op_station becomes
     * "00000000000" when it is blank or equal to the disk serial id.
     */
    public static int sendLoginPacket(String user_id, String user_type, boolean isBussiness) {
        LoginLogPacket packet = new LoginLogPacket();
        packet.setRequestType(1L);
        String op_station = AppConfigManager.getInstance().getDataConfig().getOpStation();
        String disk_serial_id = AppConfigManager.getInstance().getDataConfig().getDiskSerialId();

        if (op_station != null && op_station.trim().length() > 0) {
            if (disk_serial_id != null && disk_serial_id.equals(op_station)) {
                packet.setOpStation("00000000000");
            } else {
                packet.setOpStation(op_station);
            }
        } else {
            packet.setOpStation("00000000000");
        }

        // Gets the WIFI service from the stored Context directly, while fillCommonFields goes
        // through getApplicationContext.
        WifiManager wifi = (WifiManager) AppConfigManager.getInstance().getContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        String mac = info.getMacAddress();

        packet.setMacAddress(mac);

        // Only the first comma-separated entry is kept, so "a:1,b:2" gives "a:1". A null or blank
        // address sends "".
        String current_address = MacsNetManager.getCurrentAddress();
        if (current_address != null) {
            current_address = current_address.split(",")[0];
        }

        if (current_address != null && current_address.trim().length() > 0) {
            packet.setServerAddress(current_address);
        } else {
            packet.setServerAddress("");
        }
        if (user_id != null && user_id.trim().length() > 0) {
            packet.setUserId(user_id);
        } else {
            packet.setUserId("");
        }
        packet.setClientType("Aph");
        packet.setClientVersion("6.4.3.6");
        packet.setUserType(user_type);
        // The business path passes a new Handler(), which needs a Looper on the calling thread.
        // The plain path passes no handler.
        if (isBussiness) {
            return sendBusiness(packet, new Handler());
        } else {
            return MacsNetManager.sendPacket(packet, null);
        }
    }

    /**
     * Queries orders with paging on, using query_direction "1" and page size "1000". isCanCancel
     * sets action_in and cancel_flag together to "1"; otherwise both are "0".
     */
    public static void queryOrders(Handler handler, boolean isCanCancel) {
        CodeQueryResponse packet = new CodeQueryResponse(103, 7410);
        packet.setStringValue("query_direction", "1");
        packet.setStringValue("request_num", "1000");
        if (isCanCancel) {
            packet.setStringValue("action_in", "1");
            packet.setStringValue("cancel_flag", "1");
        } else {
            packet.setStringValue("action_in", "0");
            packet.setStringValue("cancel_flag", "0");
        }
        sendBusinessWith(packet, handler, true);
    }

    /**
     * Puts the allotment details in as string fields and sends through sendBusiness, so account
     * fields are added. The return code is discarded.
     */
    public static void submitAllotment(String fund_company, String entrust_no, String allotment_no, String allotment_date, String fund_code, String amount, Handler handler) {

        EntrustQueryRequest request = new EntrustQueryRequest();
        request.setEntrustNo(entrust_no);
        request.setStringValue("allotno", allotment_no);
        request.setStringValue("allotdate", allotment_date);
        request.setStringValue("fund_company", fund_company);
        request.setStringValue("fund_code", fund_code);
        request.setStringValue("amount", amount);

        sendBusiness(request, handler);

    }

    /**
     * Sends a history query on the quote channel. keysting and codeInfos are set only when
     * non-null; the other arguments are passed as given.
     */
    public static int queryHistory(int parameter, short begin, short end, int total, byte dataType, byte[] keysting, ArrayList<CodeInfo> codeInfos, Handler handler) {
        HistoryQueryPacket packet = new HistoryQueryPacket();
        packet.setParameter(parameter);
        packet.setBegin(begin);
        packet.setEnd(end);
        packet.setTotal(total);
        packet.setDataType(dataType);
        if (keysting != null) {
            packet.setKeyString(keysting);
        }
        if (codeInfos != null) {
            packet.setCodeInfos(codeInfos);
            packet.setEnd(end);
        }

        INetworkEvent event = EventFactory.createEvent();
        event.setBizPacket(packet);
        return MacsNetManager.sendQuoteEvent(event, handler);
    }

    /**
     * Goes out as a quote event rather than through sendBusiness, so fillCommonFields is not
     * applied. identifer is sent as vc_code.
     */
    public static int requestVerifyCode(String identifer, Handler handler) {
        DatasetBizPacket packet = new DatasetBizPacket(109, 5017);
        packet.setStringValue("vc_code", identifer);
        INetworkEvent event = EventFactory.createEvent();
        event.setBizPacket(packet);

        return MacsNetManager.sendQuoteEvent(event, handler);
    }
}
