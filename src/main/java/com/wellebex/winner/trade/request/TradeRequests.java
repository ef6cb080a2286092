/*
 * Turns each screen's trade, bank, fund, OTC and quote query into a request packet and sends it,
 * and holds no state of its own. Most named methods go through biz. It has TradePackets.packet set
 * the non-null name/value pairs on a packet of the chosen subsystem and function, then passes it
 * to MacsRequests.sendBusinessWith with the caller's flag. The subsystem comes from the caller,
 * from an account type through subOfType, or from the selected login account, which currentSub
 * reads afresh on each call. Code lookups and quote packets skip the trade path and go straight to
 * MacsNetManager.sendPacket.
 */
package com.wellebex.winner.trade.request;

import android.os.Bundle;
import android.os.Handler;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.interfaces.business.IBizPacket;
import com.wellebex.armo.sdk.common.busi.macs.StockInfoRequest;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.common.busi.trade2.FundBalanceQuery;
import com.wellebex.armo.sdk.common.busi.trade2.StockEntrustRequest;
import com.wellebex.armo.sdk.common.busi.trade2.StockPositionQuery;
import com.wellebex.armo.sdk.interfaces.net.NetworkEventHandler;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.common.network.MacsRequests;

import java.util.Collections;
import java.util.List;

/**
 * The trade request facade the screens call. Its generic senders are MacsRequests.sendBusiness /
 * sendBusinessWith (common fields filled, then MacsNetManager.sendBizPacket) and
 * MacsNetManager.sendBizPacketWithSubFunction / sendPacket; the named helpers build the packet
 * for the function id their callers handle in the reply. Every method returns the event id.
 */
public class TradeRequests {

    /** Normal (secu) trade subsystem. */
    public static final int SUB_NORMAL = 103;
    /** Margin / credit subsystem. */
    public static final int SUB_CREDIT = 112;
    /** Fund / OTC subsystem. */
    public static final int SUB_FUND = 111;

    // ************************** generic senders **************************

    /** Sends with a custom sub-function number ("01" ... "05"). */
    public static int sendWithFlagAndTag(DatasetBizPacket packet, Handler handler, boolean flag, String tag) {
        // This path calls MacsNetManager directly rather than through MacsRequests.sendBusiness,
        // so the method fills the session fields itself before handing the packet over.
        MacsRequests.fillCommonFields(packet);
        // The flag and tag are passed on unchanged.
        return MacsNetManager.sendBizPacketWithSubFunction(packet, handler, flag, tag);
    }

    public static int sendWithTag(DatasetBizPacket packet, Handler handler, String tag) {
        // Same as sendWithFlagAndTag with the flag off, so it also fills the session fields before
        // sending.
        return sendWithFlagAndTag(packet, handler, false, tag);
    }

    public static void prepareCreditRequest(DatasetBizPacket packet) {
        // Only prepares the packet, and the caller still has to send it. Any subsystem the packet
        // had before is overwritten with 112.
        packet.setSubSystemNo(SUB_CREDIT);
        MacsRequests.fillCommonFields(packet);
    }

    /** MACS (subsystem 104) and quote packets go over the quote link. */
    public static int sendDRequest(IBizPacket packet, Handler handler) {
        // Routing example: a DatasetBizPacket on 103 or 112 goes through sendBusiness with the
        // common fields filled. A DatasetBizPacket on 104 skips that branch.
        if (packet instanceof DatasetBizPacket && ((DatasetBizPacket) packet).getSubSystemNo() != 104) {
            return MacsRequests.sendBusiness((DatasetBizPacket) packet, handler);
        }
        // Reached for a dataset packet on 104 and for any packet that is not a DatasetBizPacket.
        // These are sent as they are, with no session fields filled here.
        return MacsNetManager.sendPacket(packet, handler);
    }

    // The named senders below take a ready packet; they differ only in what the caller handles.

    public static int sendFundEntrust(DatasetBizPacket p, Handler h) { return MacsRequests.sendBusiness(p, h); }

    /**
     * These four are the same call with flag true. Keep the flag when moving a caller from one
     * name to another.
     */
    public static int sendDetailRequest(DatasetBizPacket p, Handler h) { return MacsRequests.sendBusinessWith(p, h, true); }
    public static int sendQueryRequest(DatasetBizPacket p, Handler h) { return MacsRequests.sendBusinessWith(p, h, true); }
    public static int queryDateRange(DatasetBizPacket p, Handler h) { return MacsRequests.sendBusinessWith(p, h, true); }
    public static int queryReturnAmount(DatasetBizPacket p, Handler h) { return MacsRequests.sendBusinessWith(p, h, true); }

    /**
     * These two, like the Handler form of sendFundEntrust, use plain sendBusiness with no flag,
     * unlike the group above.
     */
    public static int queryFundAccount(DatasetBizPacket p, Handler h) { return MacsRequests.sendBusiness(p, h); }
    public static int queryFundBalance(DatasetBizPacket p, Handler h) { return MacsRequests.sendBusiness(p, h); }

    // ************************** packet building **************************

    /** Subsystem of the logged-in account: credit accounts use 112, the others 103. */
    static int currentSub() {
        AccountInfo account = currentAccount();
        // Example: a selected margin account gives 112. A null selected account or a non-margin
        // one gives 103, so a missing account does not fail here.
        return account != null && account.isMarginAccount() ? SUB_CREDIT : SUB_NORMAL;
    }

    /** Subsystem of an account type: 3 is the credit account, 2 the fund account, else normal. */
    static int subOfType(int type) {
        // Worked cases: 3 gives 112, 2 gives 111, and 1, 0, 4 or any other value gives 103. The
        // bank methods that need another subsystem for type 4 check it before calling this.
        return type == 3 ? SUB_CREDIT : type == 2 ? SUB_FUND : SUB_NORMAL;
    }

    static AccountInfo currentAccount() {
        // Read on every call, not cached, so a change of the selected account takes effect on the
        // next request.
        return AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
    }

    /** A packet of the given subsystem and function, with the given name/value pairs. */
    private static int biz(int sub, int func, Handler h, boolean flag, String... nameValues) {
        // TradePackets.packet reads the varargs two at a time: a null value drops its pair, and an
        // odd trailing name is ignored. Example: ("stock_code", null, "stock_account", "A1") sets
        // only stock_account. The flag is forwarded to sendBusinessWith.
        return MacsRequests.sendBusinessWith(TradePackets.packet(sub, func, nameValues), h, flag);
    }

    // ************************** MACS code lookup (217) **************************

    /** Code lookup by prefix; type is the MACS code kind (0 all, 2 HK, 4 stock). */
    public static int queryMacsPage(Handler handler, int type, String code) {
        StockInfoRequest request = new StockInfoRequest();
        request.setCode(code);
        request.setType(type);
        // The count is fixed at 20 for every caller of this lookup group.
        request.setCount(20);
        // Sent with sendPacket, so no trade session fields are filled.
        return MacsNetManager.sendPacket(request, handler);
    }

    /**
     * Same lookup as queryMacsPage, with the same argument order.
     */
    public static int queryStockInfo(Handler h, int type, String code) { return queryMacsPage(h, type, code); }

    /**
     * Both send the text as the lookup code with kind 0. A null CharSequence becomes the text
     * "null" through String.valueOf and is sent as that.
     */
    public static int queryFundByCode(CharSequence code, Handler h) { return queryMacsPage(h, 0, String.valueOf(code)); }
    public static int queryFundByName(CharSequence name, Handler h) { return queryMacsPage(h, 0, String.valueOf(name)); }

    // ************************** quotes **************************

    /** The codes' fields as one snapshot (1039), which the callers' handlers read under 1039, not in a combined packet. */
    public static int subscribeCodeList(List<CodeInfo> codes, byte[] fields, NetworkEventHandler push, Handler h) {
        if (push != null) {
            // With a push handler the work is left to MacsRequests.queryQuotes. Only the branch
            // below builds the snapshot packet here.
            return MacsRequests.queryQuotes(codes, fields, push, h);
        }
        // Without a push handler the packet is built here and sent with sendPacket. codes must not
        // be null on this path, since the loop walks the list.
        com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket packet = new com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket();
        for (CodeInfo info : codes) {
            // Each code is set on the same packet in list order. An empty list sends a packet that
            // carries only the field bytes.
            packet.setCodeInfo(info);
        }
        // The field bytes are appended once, after every code has been set.
        packet.appendBytes(fields);
        return MacsNetManager.sendPacket(packet, h);
    }

    public static int subscribeQuoteList(List<CodeInfo> codes, byte[] fields, Handler h, NetworkEventHandler push) {
        // Unlike subscribeCodeList, this always goes through MacsRequests.queryQuotes, even with a
        // null push handler. The handler and push arguments come in the reverse order of
        // subscribeCodeList.
        return MacsRequests.queryQuotes(codes, fields, push, h);
    }

    public static int requestQuoteFields(List<CodeInfo> codes, byte[] fields, Handler h, NetworkEventHandler push) {
        // Same request as subscribeQuoteList, with the same argument order.
        return MacsRequests.queryQuotes(codes, fields, push, h);
    }

    /** Real-time quote of one code (the five/ten price levels). */
    public static int sendQuoteRequest(CodeInfo codeInfo, Handler h) {
        RealtimeQuotePacket packet = new RealtimeQuotePacket();
        // One code per packet, sent through sendPacket with no trade fields.
        packet.addCodeAndRefresh(codeInfo);
        return MacsNetManager.sendPacket(packet, h);
    }

    public static int sendCodeRequest(CodeInfo codeInfo, Handler h) {
        // One code with a single field byte and no push handler, sent through the same
        // MacsRequests.queryQuotes path as the list methods.
        return MacsRequests.queryQuotes(Collections.singletonList(codeInfo), new byte[]{(byte) 72}, null, h);
    }

    // ************************** stock trading **************************

    /** Positions (403); a code limits the answer to that stock, credit accounts query 112. */
    public static int queryPosition(Handler handler, String code, boolean isCredit) {
        // TradePackets.positions moves the query to 112 only when isCredit is set, and adds
        // stock_code only for a non-empty code. A null or "" code asks for every position.
        return MacsRequests.sendBusinessWith(TradePackets.positions(code, isCredit), handler, true);
    }

    /**
     * Passes a null code, so the reply holds every position of the normal or credit system.
     */
    public static int queryStockOrderAlt(boolean isCredit, Handler h) { return queryPosition(h, null, isCredit); }

    public static int queryCrossSysHoldings(Handler h, String exchangeType, String account, String code, boolean isCredit) {
        // A null exchange type, account or code is left out of the packet rather than sent as an
        // empty value. This widens the query.
        return biz(isCredit ? SUB_CREDIT : SUB_NORMAL, 403, h, true, "exchange_type", exchangeType,
                "stock_account", account, "stock_code", code);
    }

    public static int queryStockHolds(Handler h, String code, String account, AccountInfo session, boolean flag) {
        // The subsystem follows the given session, not the currently selected account: a null
        // session or a non-margin one uses 103. The caller's flag is forwarded.
        return biz(session != null && session.isMarginAccount() ? SUB_CREDIT : SUB_NORMAL, 403, h, flag,
                "stock_code", code, "stock_account", account);
    }

    /** Positions of the credit system for one exchange account (collateral transfer). */
    public static int queryCrossSysStockHolds(Handler h, String exchangeType, String account) {
        // Always 112, whatever account is selected. No stock_code is sent, so only the market and
        // account filter the answer.
        return biz(SUB_CREDIT, 403, h, true, "exchange_type", exchangeType, "stock_account", account);
    }

    /** Credit-system positions of one stock in one shareholder account (collateral return). */
    public static int queryCrossSysStockHolds(Handler h, String exchangeType, String account, String code) {
        // Same as the overload above, with stock_code added to narrow the answer to one stock.
        return biz(SUB_CREDIT, 403, h, true, "exchange_type", exchangeType, "stock_account", account, "stock_code", code);
    }

    /** Positions of the normal system in one stock (collateral transfer). */
    public static int queryCommonStockHolds(Handler h, String exchangeType, String code) {
        // Always 103, and no stock_account field is sent, only the market and the code.
        return biz(SUB_NORMAL, 403, h, true, "exchange_type", exchangeType, "stock_code", code);
    }

    public static int queryStockAmount(Handler h, String code) {
        // Normal system only, filtered by code alone. A null code drops the filter.
        return biz(SUB_NORMAL, 403, h, true, "stock_code", code);
    }

    /**
     * Sell amount: with several seats the positions (403) of the code are asked so the reply can
     * be split by seat; otherwise the counter's sellable amount (300, entrust_bs 2).
     */
    public static int queryPosition(boolean moreSeat, Handler h, String code, String account, boolean isCredit,
                                    String exchangeType, String entrustProp, String price) {
        if (moreSeat) {
            // With several seats, the raw positions of the code on that account and market are
            // fetched so the caller can split them. The entrust prop and price are not sent on
            // this branch.
            return biz(isCredit ? SUB_CREDIT : SUB_NORMAL, 403, h, true, "stock_code", code,
                    "stock_account", account, "exchange_type", exchangeType);
        }
        // false selects the sell side, so the enable-amount request carries entrust_bs 2.
        return queryEnableAmount(false, h, code, account, isCredit, exchangeType, entrustProp, price);
    }

    /** Enable amount (300): entrust_bs 1 buys, 2 sells. */
    public static int queryEnableAmount(boolean isBuy, Handler h, String code, String account, boolean isCredit,
                                        String exchangeType, String entrustProp, String price) {
        // Sent through plain sendBusiness, unlike the position queries that use sendBusinessWith
        // with flag true. The credit subsystem is set inside TradePackets.enableAmount.
        return MacsRequests.sendBusiness(TradePackets.enableAmount(isBuy, code, account, isCredit, exchangeType,
                entrustProp, price), h);
    }

    /** Enable amount of a conversion / put-back order (entrust_prop given by the caller). */
    public static int queryStockInfo(String code, String exchangeType, String account, String entrustProp, Handler h) {
        // Fixed to the sell side, the normal subsystem and a price of "1". Only the entrust_prop
        // chosen by the caller marks the kind of order.
        return queryEnableAmount(false, h, code, account, false, exchangeType, entrustProp, "1");
    }

    /** Convertible conversion order from the values the screen collected (302). */
    public static int submitEntrust(Bundle bundle, Handler h) {
        DatasetBizPacket p = TradePackets.packet(SUB_NORMAL, 302);
        // Every bundle key becomes a field name as it stands, so the screen must use the counter's
        // field names as keys.
        for (String key : bundle.keySet()) {
            Object v = bundle.get(key);
            if (v != null) {
                // Values of any type are turned into text with String.valueOf: an int 100 becomes
                // "100". Keys whose value is null are left out.
                p.setStringValue(key, String.valueOf(v));
            }
        }
        return MacsRequests.sendBusiness(p, h);
    }

    /** Convertible conversion order (302) from the screen's field map. */
    public static int submitEntrust(java.util.Map<String, String> values, Handler h) {
        DatasetBizPacket p = TradePackets.packet(SUB_NORMAL, 302);
        // Same as the Bundle form. Map keys are unique, so each field is set once, in the map's
        // iteration order.
        for (java.util.Map.Entry<String, String> e : values.entrySet()) {
            if (e.getValue() != null) {
                p.setStringValue(e.getKey(), e.getValue());
            }
        }
        return MacsRequests.sendBusiness(p, h);
    }

    /** Enable amount (300) of an order with the given entrust_prop (warrant exercise: "P"). */
    public static int submitAsRequest(String code, String exchangeType, String account, String entrustProp, Handler h) {
        // Only the prop and the account identifiers vary. Side, amount and price are fixed to "1",
        // and the flag is false.
        return biz(SUB_NORMAL, 300, h, false, "stock_code", code, "exchange_type", exchangeType,
                "stock_account", account, "entrust_prop", entrustProp, "entrust_bs", "1", "entrust_amount", "1",
                "entrust_price", "1");
    }

    /** Shareholder accounts (407) of the account type (1 normal, 3 credit). */
    public static int queryStockAccounts(Handler h, int type) {
        // subOfType maps the type: 1 gives 103, 3 gives 112, 2 gives 111, and any other value also
        // gives 103.
        return MacsRequests.sendBusinessWith(TradePackets.stockAccounts(subOfType(type)), h, true);
    }

    public static int queryStockAccounts(Handler h, AccountInfo session) {
        // Same function chosen by the given session instead of a type, with flag true.
        return biz(session != null && session.isMarginAccount() ? SUB_CREDIT : SUB_NORMAL, 407, h, true);
    }

    /** Shareholder accounts and seats of one market (28035, SeatInfoQuery), on the session's subsystem. */
    public static int querySeatInfo(Handler h, AccountInfo session, String exchangeType, String stockAccount) {
        // Flag false here, unlike the shareholder-account queries above, which pass true.
        return biz(session != null && session.isMarginAccount() ? SUB_CREDIT : SUB_NORMAL, 28035, h, false,
                "exchange_type", exchangeType, "stock_account", stockAccount);
    }

    /** Designated trading (指定交易): the order on Shanghai's registration code 799999 (reply 302). */
    public static int queryShareholderInfo(Handler h) {
        // A null selected account sends an empty stock_account rather than failing. The subsystem
        // follows that same account through currentSub.
        AccountInfo account = currentAccount();
        // exchange_type, the stock code, amount, price, side and prop are all fixed values.
        return biz(currentSub(), 302, h, false, "exchange_type", "1", "stock_account",
                account == null ? "" : account.getStockAccount("1", 1), "stock_code", "799999",
                "entrust_amount", "1", "entrust_price", "1", "entrust_bs", "1", "entrust_prop", "0");
    }

    /** Funds (405) in one currency (money_type 0 RMB, 1 USD, 2 HKD). */
    public static int queryCapitalFlow(int moneyType, Handler h) {
        // moneyType is always sent as text (0 becomes "0"), so this asks for one currency. The
        // subsystem follows the selected account.
        return MacsRequests.sendBusiness(TradePackets.funds(currentSub(), moneyType), h);
    }

    /**
     * parse turns the text into the money type and gives 0 for null, blank or non-numeric text, so
     * such input asks for RMB. Example: " 2 " gives 2 (HKD), and "x" gives 0.
     */
    public static int queryOtcDetail(String moneyType, Handler h) { return queryCapitalFlow(parse(moneyType), h); }
    public static int queryFundBalance(String moneyType, Handler h) { return queryCapitalFlow(parse(moneyType), h); }
    /**
     * Both always ask for the RMB funds (money_type 0).
     */
    public static int queryAssets(Handler h) { return queryCapitalFlow(0, h); }
    public static int queryMoneyFlow(boolean flag, Handler h) { return queryCapitalFlow(0, h); }

    public static int queryMoneyFlowWithTag(Handler h, int moneyType, String code) {
        // Sends a MACS code lookup, with moneyType passed as the lookup's code kind and code as
        // the prefix.
        return queryMacsPage(h, moneyType, code);
    }

    /** Funds (405) of every currency. */
    public static int queryCapitalFlowAll(Handler h) {
        // A null money type leaves money_type out, so the answer covers every currency. The flag
        // is true here, while queryCapitalFlow sends through plain sendBusiness.
        return MacsRequests.sendBusinessWith(TradePackets.funds(currentSub(), null), h, true);
    }

    /** Cancellable orders of the day (401, action_in 1). */
    public static int queryCashAccount(Handler h) {
        // Uses the selected account's subsystem. TradePackets.cancellableOrders fixes action_in 1
        // and query_type 0.
        return MacsRequests.sendBusinessWith(TradePackets.cancellableOrders(currentSub()), h, true);
    }

    /** Server status / bond list of the ST bond query (408). */
    public static int queryServerStatus(Handler h) {
        // No fields besides the session ones.
        return biz(currentSub(), 408, h, true);
    }

    // ************************** credit (112) **************************

    public static int queryCreditAssets(int moneyType, Handler h, String tag) {
        // Goes through sendWithFlagAndTag with flag false so the tag reaches MacsNetManager. It
        // always uses 112, and the money type is sent as its decimal text.
        return sendWithFlagAndTag(TradePackets.packet(SUB_CREDIT, 705, "money_type", String.valueOf(moneyType)), h, false, tag);
    }

    public static int queryCreditMoney(int moneyType, Handler h) {
        // Same function as queryCreditAssets without a tag.
        return biz(SUB_CREDIT, 705, h, false, "money_type", String.valueOf(moneyType));
    }

    /**
     * Function 730 on 112 with no fields and flag true.
     */
    public static int queryCreditCompact(Handler h) { return biz(SUB_CREDIT, 730, h, true); }
    /** The credit line (28325): the line, what is used of it, what is left. */
    public static int queryCreditQuota(Handler h) { return biz(SUB_CREDIT, 28325, h, true); }

    // ************************** bank transfer **************************

    /** Bank accounts (452) of the trade type; fund accounts use subsystem 111, bank type 4 uses 18. */
    public static int queryCommonBankInfo(int tradeType, Handler h) {
        // Type 4 is mapped to subsystem 18 before subOfType is asked. Otherwise 2 gives 111, 3
        // gives 112 and anything else gives 103.
        return biz(tradeType == 4 ? 18 : subOfType(tradeType), 452, h, true);
    }

    /** Unified bank query of every account (9601). */
    public static int queryMultiBankInfo(Handler h) { return biz(SUB_NORMAL, 9601, h, true); }

    /** Balance of every fund account (9602). */
    public static int queryStatus(Handler h) { return biz(SUB_NORMAL, 9602, h, false); }

    /** Balance of every fund account (9602) as a list with its titles (the sweep's list). */
    public static int queryCollectAccounts(Handler h) { return biz(SUB_NORMAL, 9602, h, true); }

    /** Transfer between the master and a slave fund account (9603). */
    public static int submitStockAccount(String outAccount, String inAccount, String balance, String moneyType, Handler h) {
        // Accounts, balance and money type go as the text the screen gives. A null value drops its
        // field rather than sending an empty one.
        return biz(SUB_NORMAL, 9603, h, false, "fund_account_out", outAccount, "fund_account_in", inAccount,
                "occur_balance", balance, "money_type", moneyType);
    }

    /** One-key sweep of a slave account into the master bank (9603). */
    public static int setFundCharge(String fundAccount, String mainBank, String amount, String bankCode, Handler h) {
        // Same function as the transfer above, but the incoming side is named by bank number
        // (bank_no_in) instead of a fund account.
        return biz(SUB_NORMAL, 9603, h, false, "fund_account_out", fundAccount, "bank_no_in", mainBank,
                "occur_balance", amount, "bank_no", bankCode);
    }

    /** Today's internal transfer flow (9604). */
    public static int queryEntrustList(Handler h) { return biz(SUB_NORMAL, 9604, h, true); }

    /**
     * Bank balance query (502 for the trade subsystems, 1013 for fund accounts), with the bank
     * and fund passwords the screen collected.
     */
    public static int sendTypedRequest(String bankNo, String bankPassword, String fundPassword, String moneyType,
                                       int tradeType, Handler h, int checkPassword, String clientCode, String fundAccount) {
        // Example: tradeType 2 gives subsystem 111 and function 1013. tradeType 4 gives subsystem
        // 18 and function 502. Types 1 and 3 give 103 and 112, both with 502.
        int sub = tradeType == 4 ? 18 : subOfType(tradeType);
        // checkPassword is sent as its decimal text. The passwords go as given, and a null one is
        // left out.
        return biz(sub, sub == SUB_FUND ? 1013 : 502, h, false, "bank_no", bankNo, "bank_password", bankPassword,
                "fund_password", fundPassword, "money_type", moneyType, "check_password", String.valueOf(checkPassword),
                "client_id", clientCode, "fund_account", fundAccount);
    }

    // ************************** logs and reservations **************************

    /** Risk-disclosure log ("[602]..." is the agreement number and title). */
    public static int sendRiskRemind(String remark, Handler h) {
        // The remark text is sent unchanged, on the normal subsystem with flag false.
        return biz(SUB_NORMAL, 272, h, false, "remark", remark);
    }

    public static int sendRiskRemindExchange(String remark, String fundCompany, String code, Handler h) {
        // Same log with the fund company and code added. A null value of either is dropped.
        return biz(SUB_NORMAL, 272, h, false, "remark", remark, "fund_company", fundCompany, "stock_code", code);
    }

    /** Reserved anti-phishing information: reqType 0 queries, 1 sets. */
    public static int sendReserveAction(String info, Handler h, int reqType) {
        // reqType goes as the decimal text of action_in. A null info leaves reserved_info out.
        return biz(SUB_NORMAL, 28009, h, false, "action_in", String.valueOf(reqType), "reserved_info", info);
    }

    public static int activateUser(String userId, String type, boolean flag) {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread. The caller only gets the event id back.
        return biz(SUB_NORMAL, 200, new Handler(), flag, "user_id", userId, "input_content", type);
    }

    /** Client information (415) of the logged-in account, for the user centre. */
    public static int requestUserInfo(String account, String clientId, Handler h) {
        // Always 103, with the account and client id the caller gives.
        return biz(SUB_NORMAL, 415, h, false, "fund_account", account, "client_id", clientId);
    }

    /**
     * These two send the same request on the selected account's subsystem, with no fields beyond
     * the session ones.
     */
    public static int requestClientDetail(Handler h) { return biz(currentSub(), 415, h, false); }
    public static int requestClientInfo(Handler h) { return biz(currentSub(), 415, h, false); }

    public static int queryMacsStatus(String date, String type, boolean flag) {
        // Same precondition as activateUser: the new Handler needs a Looper on the calling thread.
        return biz(SUB_NORMAL, 200, new Handler(), flag, "init_date", date, "query_type", type);
    }

    // ************************** quote repurchase **************************

    /** The money and quota for one quote repurchase product (7701). */
    public static int queryStockPrice(String code, String exchangeType, Handler h) {
        // Two fields only. A null exchange type drops that field.
        return biz(SUB_NORMAL, 7701, h, false, "stock_code", code, "exchange_type", exchangeType);
    }

    /** The quote repurchase products (7700). */
    public static int queryQuoteRepoProducts(Handler h) { return biz(SUB_NORMAL, 7700, h, false); }

    /**
     * Both send 7727 with no fields and flag true.
     */
    public static int queryExtensionList(Handler h) { return biz(SUB_NORMAL, 7727, h, true); }
    public static int queryAccountInfo(Handler h) { return biz(SUB_NORMAL, 7727, h, true); }

    // ************************** funds and OTC **************************

    public static int queryFundInfo(Handler h) { return biz(SUB_NORMAL, 7413, h, true); }
    /**
     * Each of the 7413 queries uses flag true. The overloads differ only in argument order, and a
     * null code asks without fund_code.
     */
    public static int queryFundInfo(Handler h, String code) { return biz(SUB_NORMAL, 7413, h, true, "fund_code", code); }
    public static int queryFundInfo(String code, Handler h) { return biz(SUB_NORMAL, 7413, h, true, "fund_code", code); }
    public static int queryFundDetail(Handler h, String code) { return queryFundInfo(code, h); }
    public static int queryFundDetail(String code, Handler h) { return queryFundInfo(code, h); }
    /**
     * Both send 7417 without fields.
     */
    public static int queryFundAccount(Handler h) { return biz(SUB_NORMAL, 7417, h, true); }
    public static int queryFundAccounts(Handler h) { return biz(SUB_NORMAL, 7417, h, true); }
    /**
     * The flag here comes from the caller. queryFundHolding sends the same function with flag
     * true.
     */
    public static int queryFundCompanies(boolean flag, Handler h) { return biz(SUB_NORMAL, 7414, h, flag); }
    public static int queryFundHolding(Handler h) { return biz(SUB_NORMAL, 7414, h, true); }
    public static int queryFundOrder(Handler h) { return biz(SUB_NORMAL, 7470, h, true); }
    public static int queryFundPlan(Handler h) { return biz(SUB_NORMAL, 401, h, true); }
    public static int queryTradeStatus(Handler h) { return biz(SUB_NORMAL, 7439, h, true); }
    /**
     * signed picks both the function and the query type: true gives 7439 with query_type "1", and
     * false gives 653 with query_type "0".
     */
    public static int queryFundCommodity(boolean signed, Handler h) { return biz(SUB_NORMAL, signed ? 7439 : 653, h, true, "query_type", signed ? "1" : "0"); }
    /**
     * Both send 7410 with the caller's flag and no fields.
     */
    public static int queryEntrustHistory(Handler h, boolean flag) { return biz(SUB_NORMAL, 7410, h, flag); }
    public static int queryFundWithdrawable(Handler h, boolean flag) { return biz(SUB_NORMAL, 7410, h, flag); }
    /**
     * The code goes as fund_code, with the caller's flag.
     */
    public static int queryRedeemEnableAmount(Handler h, String code, boolean flag) { return biz(SUB_NORMAL, 7411, h, flag, "fund_code", code); }
    /**
     * The paper type is sent as paper_type. The answers go back through submitRiskAnswers as one
     * string in CommBatchEntrustInfo.
     */
    public static int queryRiskQuestions(String type, Handler h) { return biz(SUB_NORMAL, 28308, h, true, "paper_type", type); }
    public static int submitRiskAnswers(String answers, Handler h) { return biz(SUB_NORMAL, 28307, h, false, "CommBatchEntrustInfo", answers); }
    public static int queryFundProdTa(String code, String company, Handler h) { return biz(SUB_NORMAL, 7413, h, true, "fund_code", code, "fund_company", company); }
    /**
     * Both send 7439 with code and company. queryTradeStatus and cancelFund use the same function,
     * without fields or with a status added.
     */
    public static int queryContractSign(String code, String company, Handler h) { return biz(SUB_NORMAL, 7439, h, true, "fund_code", code, "fund_company", company); }
    public static int queryEContractSign(String code, String company, Handler h) { return biz(SUB_NORMAL, 7439, h, true, "fund_code", code, "fund_company", company); }
    /**
     * cancelFund uses 7439 with status "1". subscribeFund and sendFundEntrust send 7437 with
     * status "0", and subscribeFundWithStatus lets the caller choose it.
     */
    public static int cancelFund(String code, String company, Handler h) { return biz(SUB_NORMAL, 7439, h, false, "fund_code", code, "fund_company", company, "status", "1"); }
    public static int subscribeFund(String code, String company, Handler h) { return biz(SUB_NORMAL, 7437, h, false, "fund_code", code, "fund_company", company, "status", "0"); }
    public static int subscribeFundWithStatus(String code, String company, String status, Handler h) { return biz(SUB_NORMAL, 7437, h, false, "fund_code", code, "fund_company", company, "status", status); }
    public static int sendFundEntrust(String code, String company, Handler h) { return biz(SUB_NORMAL, 7437, h, false, "fund_code", code, "fund_company", company, "status", "0"); }

    public static int subscribeFundCharge(String code, String company, String chargeType, String param, String endDate, Handler h) {
        // param goes as en_flag and endDate as end_date. A null endDate leaves the field out.
        return biz(SUB_NORMAL, 7437, h, false, "fund_code", code, "fund_company", company, "charge_type", chargeType,
                "en_flag", param, "end_date", endDate);
    }

    public static int signContract(String code, String company, String chargeType, String param, String endDate, Handler h) {
        // The six-argument signContract sends exactly the request of subscribeFundCharge.
        return subscribeFundCharge(code, company, chargeType, param, endDate, h);
    }

    public static int signContract(String code, String taNo, String type, Handler h) {
        // The four-argument signContract is a different request (28384), keyed by product code and
        // TA number rather than fund company.
        return biz(SUB_NORMAL, 28384, h, false, "prod_code", code, "prodta_no", taNo, "agreement_type", type);
    }

    public static int resignContract(String code, String company, String chargeType, String param, Handler h) {
        // Like subscribeFundCharge, but on function 7438 and with no end date.
        return biz(SUB_NORMAL, 7438, h, false, "fund_code", code, "fund_company", company, "charge_type", chargeType, "en_flag", param);
    }

    public static int signElectronicContract(String code, String company, String tradeAccount, String param, Handler h) {
        // Function 207 with the trade account. The variant below adds end_date.
        return biz(SUB_NORMAL, 207, h, false, "fund_code", code, "fund_company", company, "trade_acco", tradeAccount, "en_flag", param);
    }

    public static int signElectronicContractWithEndDate(String code, String company, String tradeAccount, String param,
                                                        String endDate, Handler h) {
        return biz(SUB_NORMAL, 207, h, false, "fund_code", code, "fund_company", company, "trade_acco", tradeAccount,
                "en_flag", param, "end_date", endDate);
    }

    public static int submitStockAccount(String code, String company, String balance, Handler h) {
        // Only code, company and balance. submitFundSubscription sends the same function with the
        // charge, validity, dividend, risk and account fields added.
        return biz(SUB_NORMAL, 7401, h, false, "fund_code", code, "fund_company", company, "balance", balance);
    }

    /** Fund subscription during the offer (7401). */
    public static int submitFundSubscription(String code, String company, String balance, String chargeType, String corpValidFlag,
                                             String dividendMethod, String fundRiskLevel, String accountCode, Handler h) {
        // Any null among the optional fields is dropped, so the short and long forms differ only
        // in which fields are set.
        return biz(SUB_NORMAL, 7401, h, false, "fund_code", code, "fund_company", company, "balance", balance,
                "charge_type", chargeType, "corp_valid_flag", corpValidFlag, "dividend_method", dividendMethod,
                "fund_risk_level", fundRiskLevel, "stock_account", accountCode);
    }

    public static int requestCashFundPurchase(String code, String company, String balance, Handler h) {
        // 7402 with code, company and balance only.
        return biz(SUB_NORMAL, 7402, h, false, "fund_code", code, "fund_company", company, "balance", balance);
    }

    /** Fund purchase (7402). */
    public static int requestFundPurchase(String code, String company, String balance, String chargeType, String corpValidFlag,
                                          String dividendMethod, String fundRiskLevel, String accountCode, Handler h) {
        // Same field set as submitFundSubscription, on 7402.
        return biz(SUB_NORMAL, 7402, h, false, "fund_code", code, "fund_company", company, "balance", balance,
                "charge_type", chargeType, "corp_valid_flag", corpValidFlag, "dividend_method", dividendMethod,
                "fund_risk_level", fundRiskLevel, "stock_account", accountCode);
    }

    public static int submitFundDetail(String entrustNo, String code, String exchangeType, Handler h) {
        // Function 304, keyed by entrust number, code and market.
        return biz(SUB_NORMAL, 304, h, false, "entrust_no", entrustNo, "stock_code", code, "exchange_type", exchangeType);
    }

    public static int submitFundTransferAmount(String company, String entrustNo, String code, String amount, Handler h) {
        // The amount goes as amount, next to the entrust number and fund identifiers.
        return biz(SUB_NORMAL, 7607, h, false, "fund_company", company, "entrust_no", entrustNo, "fund_code", code, "amount", amount);
    }

    public static int withdrawFundEntrust(String company, String entrustNo, String allotNo, String allotDate, String code,
                                          String share, Handler h) {
        // share goes as amount. A null allotDate or allotNo drops that field.
        return biz(SUB_NORMAL, 7404, h, false, "fund_company", company, "entrust_no", entrustNo, "allot_no", allotNo,
                "allot_date", allotDate, "fund_code", code, "amount", share);
    }

    public static int submitFundAmount(String company, String status, String code, String price, Handler h) {
        // Same function 7404 as withdrawFundEntrust, but with status and price instead of the
        // order identifiers.
        return biz(SUB_NORMAL, 7404, h, false, "fund_company", company, "status", status, "fund_code", code, "price", price);
    }

    /** Fund redemption (7403) with the caller's fields (fund_company, fund_code, amount, exceedflag ...). */
    public static int submitFundInfo(java.util.Map<String, String> values, Handler h) {
        // Same loop as the Map form of submitEntrust, but on 7403. Keys are field names as they
        // stand and null values are skipped.
        DatasetBizPacket p = TradePackets.packet(SUB_NORMAL, 7403);
        for (java.util.Map.Entry<String, String> e : values.entrySet()) {
            if (e.getValue() != null) {
                p.setStringValue(e.getKey(), e.getValue());
            }
        }
        // Sent with sendBusiness, with no flag.
        return MacsRequests.sendBusiness(p, h);
    }

    public static int queryMinTimerBalance(String code, Handler h, boolean flag) {
        // 10400 with the caller's flag. queryProdByCode sends the same request.
        return biz(SUB_NORMAL, 10400, h, flag, "prod_code", code);
    }

    public static int queryProdByCode(String code, Handler h, boolean flag) { return biz(SUB_NORMAL, 10400, h, flag, "prod_code", code); }
    /** The OTC reservation screens' product (10070, SubscribeProductQuery). */
    public static int queryProdByCodeCached(String code, Handler h, boolean flag) { return biz(SUB_NORMAL, 10070, h, flag, "prod_code", code); }

    /**
     * Both send 10300 with the product code and the caller's flag.
     */
    public static int queryOtcEntrustList(String code, Handler h, boolean flag) { return biz(SUB_NORMAL, 10300, h, flag, "prod_code", code); }
    public static int queryBankProduct(String code, Handler h, boolean flag) { return biz(SUB_NORMAL, 10300, h, flag, "prod_code", code); }
    /**
     * Same shape as the product queries around it, on 10000.
     */
    public static int queryServiceProduct(String code, Handler h, boolean flag) { return biz(SUB_NORMAL, 10000, h, flag, "prod_code", code); }
    public static int queryOtcOrders(String code, Handler h, boolean flag) { return biz(SUB_NORMAL, 8100, h, flag, "prod_code", code); }
    /**
     * Flag true for these two, unlike the product queries above, which take it from the caller.
     */
    public static int queryProdDetail(String code, Handler h) { return biz(SUB_NORMAL, 834007, h, true, "prod_code", code); }
    public static int queryBankShares(String code, Handler h) { return biz(SUB_NORMAL, 10351, h, true, "prod_code", code); }
    /**
     * Flag false, with only the product code.
     */
    public static int queryOtcEnableAmount(String code, Handler h) { return biz(SUB_NORMAL, 10451, h, false, "prod_code", code); }

    public static int queryOtcFund(String code, String id, String amount, Handler h) {
        // amount goes as entrust_amount here. requestBankSubscription sends the same function with
        // entrust_balance instead.
        return biz(SUB_NORMAL, 10311, h, false, "prod_code", code, "prod_id", id, "entrust_amount", amount);
    }

    public static int queryOtcRelation(String code, String taNo, String entrustNo, Handler h) {
        // 10313 with entrust_no. requestBankRedeem uses the same function with allot_no and
        // entrust_amount.
        return biz(SUB_NORMAL, 10313, h, false, "prod_code", code, "prodta_no", taNo, "entrust_no", entrustNo);
    }

    public static int queryOtcPosition(String code, String taNo, String amount, String hopeDate, Handler h) {
        // The amount goes as entrust_balance and hopeDate as hope_date. submitOtcStatus (10072)
        // takes the same arguments, and submitOtcQuery (10073) does too but sends the amount as
        // entrust_amount.
        return biz(SUB_NORMAL, 10071, h, false, "prod_code", code, "prodta_no", taNo, "entrust_balance", amount, "hope_date", hopeDate);
    }

    public static int submitOtcRecord(String code, String taNo, String busiCode, Handler h) {
        // Flag true here, while the other submitOtc methods pass false.
        return biz(SUB_NORMAL, 10490, h, true, "prod_code", code, "prodta_no", taNo, "busi_code", busiCode);
    }

    public static int submitOtcSettle(String price, String code, String taNo, String busiCode, Handler h) {
        // The price goes as entrust_price, ahead of the product and business code fields.
        return biz(SUB_NORMAL, 10491, h, false, "entrust_price", price, "prod_code", code, "prodta_no", taNo,
                "busi_code", busiCode);
    }

    public static int submitOtcAgreement(String seat, String protocol, String price, String amount, String code, String taNo,
                                         String busiCode, String name, String tel, String remark, Handler h) {
        // The arguments map to fields in the order shown: seat goes as seat_no, protocol as
        // cbpconfer_id, and name and tel as relation_name and relation_tel.
        return biz(SUB_NORMAL, 10492, h, false, "seat_no", seat, "cbpconfer_id", protocol, "entrust_price", price,
                "entrust_amount", amount, "prod_code", code, "prodta_no", taNo, "busi_code", busiCode,
                "relation_name", name, "relation_tel", tel, "remark", remark);
    }

    public static int submitOtcEntrust(String code, String taNo, String amount, String risk, Handler h, String secumAccount) {
        // risk goes as risk_disclosure and secumAccount as secum_account. A null account leaves
        // that field out.
        return biz(SUB_NORMAL, 10411, h, false, "prod_code", code, "prodta_no", taNo, "entrust_amount", amount,
                "risk_disclosure", risk, "secum_account", secumAccount);
    }

    public static int submitOtcCancel(String code, String taNo, String amount, String secumAccount, Handler h) {
        // Same fields as submitOtcEntrust without risk_disclosure. secumAccount comes before the
        // handler here, but after it in submitOtcEntrust.
        return biz(SUB_NORMAL, 10412, h, false, "prod_code", code, "prodta_no", taNo, "entrust_amount", amount,
                "secum_account", secumAccount);
    }

    public static int submitOtcTransfer(String code, String taNo, String amount, String risk, Handler h) {
        // Same as submitOtcEntrust without the securities account field, on 10413.
        return biz(SUB_NORMAL, 10413, h, false, "prod_code", code, "prodta_no", taNo, "entrust_amount", amount,
                "risk_disclosure", risk);
    }

    public static int submitOtcStatus(String code, String taNo, String amount, String hopeDate, Handler h) {
        // Same arguments as queryOtcPosition, on 10072.
        return biz(SUB_NORMAL, 10072, h, false, "prod_code", code, "prodta_no", taNo, "entrust_balance", amount, "hope_date", hopeDate);
    }

    public static int submitOtcQuery(String code, String taNo, String amount, String hopeDate, Handler h) {
        // Same arguments, but the amount goes as entrust_amount on 10073.
        return biz(SUB_NORMAL, 10073, h, false, "prod_code", code, "prodta_no", taNo, "entrust_amount", amount, "hope_date", hopeDate);
    }

    public static int submitOtcAllot(String code, String taNo, String allotNo, Handler h) {
        // Passes a null entrust date, which TradePackets.packet leaves out. The request then
        // carries only code, TA number and allotment number.
        return submitOtcAllot(code, taNo, allotNo, null, h);
    }

    public static int submitOtcAllot(String code, String taNo, String allotNo, String entrustDate, Handler h) {
        // A non-null entrustDate is added as entrust_date.
        return biz(SUB_NORMAL, 10414, h, false, "prod_code", code, "prodta_no", taNo, "allot_no", allotNo, "entrust_date", entrustDate);
    }

    /** The trust-type subscription (8111, SerialRequest: the reply AffianceSubscription reads). */
    public static int submitOtcEntrustDetail(String code, String taNo, String amount, Handler h) {
        // The amount goes as entrust_balance.
        return biz(SUB_NORMAL, 8111, h, false, "prod_code", code, "prodta_no", taNo, "entrust_balance", amount);
    }

    public static int submitOptionRisk(String agreementType, String code, String taNo, Handler h) {
        // The agreement type leads the fields, followed by product code and TA number.
        return biz(SUB_NORMAL, 28385, h, false, "agreement_type", agreementType, "prod_code", code, "prodta_no", taNo);
    }

    /**
     * Each sends one function with the few fields shown. requestOpenAccount puts the password in
     * the packet as given.
     */
    public static int submitOpen(String taNo, Handler h) { return biz(SUB_NORMAL, 8120, h, false, "prodta_no", taNo); }
    public static int requestOpenAccount(String taNo, String password, Handler h) { return biz(SUB_NORMAL, 10420, h, false, "prodta_no", taNo, "password", password); }
    public static int requestBankOpen(String amount, Handler h) { return biz(SUB_NORMAL, 10320, h, false, "entrust_balance", amount); }

    public static int requestBankRedeem(String code, String taNo, String allotNo, String amount, Handler h) {
        // Uses 10313 like queryOtcRelation, here with allot_no and entrust_amount.
        return biz(SUB_NORMAL, 10313, h, false, "prod_code", code, "prodta_no", taNo, "allot_no", allotNo, "entrust_amount", amount);
    }

    public static int requestBankPurchase(String code, String taNo, String amount, Handler h) {
        // Purchase (10312) and subscription (10311) both send the amount as entrust_balance.
        return biz(SUB_NORMAL, 10312, h, false, "prod_code", code, "prodta_no", taNo, "entrust_balance", amount);
    }

    public static int requestBankSubscription(String code, String taNo, String amount, Handler h) {
        return biz(SUB_NORMAL, 10311, h, false, "prod_code", code, "prodta_no", taNo, "entrust_balance", amount);
    }

    public static int withdrawBankEntrust(String code, String taNo, String allotNo, Handler h) {
        // The withdrawal is keyed by allotment number, not entrust number.
        return biz(SUB_NORMAL, 10314, h, false, "prod_code", code, "prodta_no", taNo, "allot_no", allotNo);
    }

    public static int entrustServiceProduct(String code, String taNo, String beginDate, String endDate, String amount, Handler h) {
        // Dates go as begin_date and end_date, in whatever format the caller gives.
        return biz(SUB_NORMAL, 10010, h, false, "prod_code", code, "prodta_no", taNo, "begin_date", beginDate, "end_date", endDate,
                "entrust_balance", amount);
    }

    public static int withdrawServiceProduct(String code, String allotNo, Handler h) {
        // Keyed by product code and allotment number only.
        return biz(SUB_NORMAL, 10012, h, false, "prod_code", code, "allot_no", allotNo);
    }

    public static int unsubscribeServiceProduct(String code, String appNo, String taNo, Handler h) {
        // appNo goes as original_appno.
        return biz(SUB_NORMAL, 10011, h, false, "prod_code", code, "original_appno", appNo, "prodta_no", taNo);
    }

    public static int submitFundQuery(String code, String exchangeType, Handler h) {
        // The code goes as option_code.
        return biz(SUB_NORMAL, 9100, h, false, "option_code", code, "exchange_type", exchangeType);
    }

    public static int queryOptionQuote(String exchangeType, String code, Handler h) {
        // Same two fields as submitFundQuery, on 395.
        return biz(SUB_NORMAL, 395, h, false, "exchange_type", exchangeType, "option_code", code);
    }

    public static int submitOptionReport(String entrustNo, Handler h, String exchangeType, String branch) {
        // Subsystem 18 here and in submitOptionLock, unlike the 103 of the option queries above.
        return biz(18, 9112, h, false, "entrust_no", entrustNo, "exchange_type", exchangeType, "op_branch_no", branch);
    }

    public static int submitOptionLock(String exchangeType, String account, String code, String amount, String price,
                                       String entrustBs, String entrustOc, String coveredFlag, String prop, Handler h) {
        // The price goes as opt_entrust_price. All nine values are sent as given, and a null one
        // drops its field.
        return biz(18, 9111, h, false, "exchange_type", exchangeType, "stock_account", account,
                "option_code", code, "entrust_amount", amount, "opt_entrust_price", price, "entrust_bs", entrustBs,
                "entrust_oc", entrustOc, "covered_flag", coveredFlag, "entrust_prop", prop);
    }

    /**
     * Each list query sends position as position_str. A null position asks without it.
     */
    public static int querySubscribeEntrusts(Handler h, String position) { return biz(SUB_NORMAL, 9838, h, true, "position_str", position); }
    public static int queryRedeemEntrusts(Handler h, String position) { return biz(SUB_NORMAL, 9836, h, true, "position_str", position); }
    public static int queryEntrusts(Handler h, String position) { return biz(SUB_NORMAL, 7723, h, true, "position_str", position); }

    public static int withdrawSubscribe(Handler h, String amount, String exchangeType, String entrustNo, DatasetBizPacket row) {
        // Amount, market and order number go to 7711. withdrawRedeem sends the same fields to
        // 28430, and withdrawEntrust drops the amount for 28431.
        return biz(SUB_NORMAL, 7711, h, false, "entrust_amount", amount, "exchange_type", exchangeType, "entrust_no", entrustNo);
    }

    public static int withdrawRedeem(Handler h, String amount, String exchangeType, String entrustNo, DatasetBizPacket row) {
        return biz(SUB_NORMAL, 28430, h, false, "entrust_amount", amount, "exchange_type", exchangeType, "entrust_no", entrustNo);
    }

    public static int withdrawEntrust(Handler h, String exchangeType, String entrustNo, DatasetBizPacket row) {
        return biz(SUB_NORMAL, 28431, h, false, "exchange_type", exchangeType, "entrust_no", entrustNo);
    }

    private static int parse(String s) {
        try {
            // trim runs before parsing, so " 1 " reads as 1. A null input throws inside the try
            // and ends in 0, like any non-numeric text.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            // Catching Exception covers both NumberFormatException and the NullPointerException of
            // a null input. Either way the result is 0.
            return 0;
        }
    }

    private static String at(String[] values, int i) {
        // Returns element i, or null when the array is null or has no element i. i must not be
        // negative.
        return values != null && values.length > i ? values[i] : null;
    }
}
