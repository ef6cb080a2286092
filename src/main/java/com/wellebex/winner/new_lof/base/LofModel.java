/*
 * Sends LOF fund trading and quote requests and routes each reply to the caller's callback. Every
 * public query method sends one request through the shared handler, takes the event id that the
 * send returns, and registers the callback under that id. When a reply arrives, the handler first
 * checks the error fields. It then switches on the function id to pick a parser and the callback
 * interface to cast to, calls the matching success method, and normally drops the callback. The
 * callback is registered only after the send returns, so a reply handled before that registration
 * finds no callback and is ignored.
 */
package com.wellebex.winner.new_lof.base;


import com.wellebex.common.network.MacsRequests;
import android.os.Message;
import android.util.SparseArray;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.macs.StockInfoRequest;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.trade2.DelistAgreementQuery;
import com.wellebex.armo.sdk.common.busi.fund.FundInfoQuery;
import com.wellebex.armo.sdk.common.busi.entrust.EntrustCancel;
import com.wellebex.armo.sdk.common.busi.entrust.EntrustSubmit;
import com.wellebex.armo.sdk.common.busi.entrust.EntrustableAmountQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.winner.trade.model.CodeSeatInfo;
import com.wellebex.winner.trade.model.PickerItem;
import com.wellebex.winner.trade.request.TradeRequests;

import java.util.ArrayList;
import java.util.List;

public class LofModel {
    /**
     * One handler serves every request from this model, so all pending callbacks share its
     * id-keyed table.
     */
    private LofHandler handler = new LofHandler();
    private static LofModel instance = null;

    private LofModel() {
    }

    /**
     * Lazily creates the single instance on the first call; later calls return that same object,
     * and with it the same handler and pending-callback table.
     */
    public static LofModel getInstance() {
        if (instance == null) {
            instance = new LofModel();
        }
        return instance;

    }

    /**
     * Dispatches network replies for all LOF requests. It keeps the callback for each outstanding
     * event id until that reply has been handled.
     */
    private static class LofHandler extends HsHandler {

        /**
         * Maps event id to callback. There is one callback per id, and a second put with the same
         * id replaces the first.
         */
        SparseArray<LofCallback> array = new SparseArray<LofCallback>();

        void addCallback(int eventId, LofCallback callback) {
            array.put(eventId, callback);
        }

        /**
         * Runs for every reply. The error check comes first, so a failed reply of any function id
         * reaches only onError and never a success method.
         */
        @Override
        public void hsHandleMessage(Message msg) {
            INetworkEvent netWorkEvent = INetworkEvent.class.cast(msg.obj);
            // A response is a failure when its error info is non-blank, or when its error number
            // is non-blank and not "0". onError gets the error info, which can be blank when only
            // the error number is set. This path removes the callback before it returns.
            if (!CommonUtils.isBlank(netWorkEvent.getErrorInfo()) || (!CommonUtils.isBlank(netWorkEvent.getErrorNo()) && !"0".equals(netWorkEvent.getErrorNo()))) {
                if (array.get(netWorkEvent.getEventId()) != null) {
                    array.get(netWorkEvent.getEventId()).onError(netWorkEvent.getErrorInfo());
                }
                array.remove(netWorkEvent.getEventId());
                return;
            }

            // A missing callback means the reply was never registered or was already removed. Such
            // a reply is dropped quietly.
            final LofCallback callback = array.get(netWorkEvent.getEventId());
            if (callback == null)
                return;
            // The callback stored for a request must implement the interface that matches the
            // reply's function id. Otherwise the cast in that case throws ClassCastException.
            switch (netWorkEvent.getFunctionId()) {
                case 407: {
                    QueryAccountCallBack accountcb = (QueryAccountCallBack) callback;
                    // Account reply: the parsed agreement is stored on the selected account, and
                    // the account list is then rebuilt from that account's pairs. This matches the
                    // cached path in queryAccounts.
                    DelistAgreementQuery delist = new DelistAgreementQuery(netWorkEvent.getMessageBody());
                    if (delist.getRawDataset() != null) {
                        AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().setDelistAgreement(delist);
                        CharSequence[][] accountArray = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount()
                                .getAccountPairs();
                        // The item count comes from row 0, so row 1 must hold at least as many
                        // entries. Each PickerItem takes row 1 as its first argument and row 0 as
                        // its second.
                        final int count = accountArray[0].length;
                        List<PickerItem> accounts = new ArrayList<PickerItem>();
                        for (int i = 0; i < count; i++) {
                            accounts.add(i, new PickerItem(accountArray[1][i].toString(),
                                    accountArray[0][i].toString()));
                        }
                        accountcb.onLoadAccountsSuccess(accounts);
                    }
                    else{
                        callback.onError("查询股东账号失败!");
                    }
                    // The callback is removed here and again after the switch. The second removal
                    // simply finds nothing.
                    array.remove(netWorkEvent.getEventId());
                    break;
                }

                case 217: {
                    StockInfoRequest packet = new StockInfoRequest(
                            netWorkEvent.getMessageBody());
                    // A null dataset calls nothing, and the callback is then removed after the
                    // switch. With zero rows, onError fires and the early return skips that
                    // removal, so the callback stays registered.
                    if(packet.getRawDataset()!=null){
                        if(packet.getRowCount()>0){
                            QueryCodeCallBack codecb = (QueryCodeCallBack) callback;
                            List<CodeSeatInfo> codes = new ArrayList<CodeSeatInfo>();
                            for(int i=0;i<packet.getRowCount();i++){
                                // Each row becomes one CodeSeatInfo, built from the code and its
                                // stock type narrowed to int, the display name, and the exchange
                                // type. For example, three rows give a list of three in row order.
                                packet.setRowIndex(i);
                                CodeSeatInfo data = new CodeSeatInfo(new CodeInfo(
                                        packet.getStockCode(), (int) packet.getStockType()),
                                        CommonUtils.getStockDisplayName(packet), packet.getExchangeType());
                                codes.add(data);
                            }
                            codecb.onQueryCodeSuccess(codes);
                        }else{
                            callback.onError("输入的代码不存在!");
                            return;
                        }
                    }
                    break;
                }

                case 405: {
                    QueryMoneyCallBack moneycb = (QueryMoneyCallBack) callback;
                    CodeQueryResponse packet = new CodeQueryResponse(
                            netWorkEvent.getMessageBody());
                    if(packet.getRawDataset()!=null){
                        // Only the first row's enable_balance is read, and it is passed on as a
                        // string without any numeric parsing. A null dataset gives no callback.
                        packet.setRowIndex(0);
                        String enableBlance = packet.getStringValue("enable_balance");
                        moneycb.onQueryMoneySuccess(enableBlance);
                    }
                    break;
                }

                case 403: {
                    // The callback is fetched again from the table. It is the same object already
                    // held in callback.
                    QueryHoldCallBack holdcb = (QueryHoldCallBack) array
                            .get(netWorkEvent.getEventId());
                    if (holdcb != null) {
                        CodeQueryResponse packet = new CodeQueryResponse(
                                netWorkEvent.getMessageBody());
                        // Keeps only rows whose stock_type is "L" and deletes the rest in place.
                        // Walking from the last row down means a deletion cannot skip a row that
                        // is still to be checked. Example: types [L, X, L] become two rows.
                        for (int i = packet.getRowCount() - 1; i >= 0; i--) {
                            packet.setRowIndex(i);
                            String stockType = packet
                                    .getStringValue("stock_type");
                            if (!"L".equals(stockType)) {
                                packet.deleteRow(i);
                            }
                        }
                        holdcb.onQueryHoldSuccess(packet);
                        array.remove(netWorkEvent.getEventId());
                    }
                    break;
                }
                //lof基金净值查询
                case 7413 :{
                    // The net value goes through without a dataset check, so whatever getNav
                    // returns reaches the callback, even an empty result.
                    FundInfoQuery fundQuery = new FundInfoQuery(netWorkEvent.getMessageBody());
                    String nav = fundQuery.getNav();
                    QueryFundQuoteCallback quotecb;
                    quotecb = (QueryFundQuoteCallback) callback;
                    quotecb.onQueryFundQuoteSuccess(nav);
                    break;
                }

                //lof实时行情
                case 1039:{
                    QueryQuoteCallback quotecb;
                    QuoteSnapshotPacket quoteSnapshot = new QuoteSnapshotPacket(netWorkEvent.getMessageBody());
                    // Only the first snapshot item is read. A packet with no items produces no
                    // callback at all.
                    if (quoteSnapshot.getDataSize()>0) {
                        quoteSnapshot.setIndex(0);
                        String newPrice = quoteSnapshot.getNewPriceStr();
                        quotecb = (QueryQuoteCallback) callback;
                        quotecb.onQueryQuoteSuccess(newPrice);
                    }
                    break;
                }

                //lof可成交金额查询
                case 28900:{
                    QueryLofEnableCallback enableCb;
                    EntrustableAmountQuery enableAmt = new EntrustableAmountQuery(netWorkEvent.getMessageBody());
                    // A null dataset gives no callback. The callback is still removed after the
                    // switch, so the caller hears nothing.
                    if(null != enableAmt.getRawDataset()){
                        String enable = enableAmt.getEnableAmount();
                        enableCb = (QueryLofEnableCallback) callback;
                        enableCb.onQueryEnableSuccess(enable);
                    }
                    break;
                }

                //委托系统函数
                case 28901:{
                    LofEntrustCallback lofcb;
                    EntrustSubmit entrustSubmit = new EntrustSubmit(netWorkEvent.getMessageBody());
                    if(null != entrustSubmit.getRawDataset()){
                        // With a dataset, success needs a non-blank entrust number; a blank one
                        // becomes onError. A null dataset calls neither.
                        if(!CommonUtils.isBlank(entrustSubmit.getEntrustNo())){
                            lofcb = (LofEntrustCallback) callback;
                            lofcb.onEntrustSuccess(entrustSubmit.getEntrustNo());
                        }else {
                            callback.onError("委托操作失败");
                        }
                    }
                    break;
                }
                //撤单系统函数
                case 28902:{
                    LofWithdrawCallback withdrawCb;
                    EntrustCancel mEntrustCancel = new EntrustCancel(netWorkEvent.getMessageBody());
                    // Success is reported only for a non-blank entrust number. Otherwise no
                    // callback runs, though it is still removed.
                    if(!CommonUtils.isBlank(mEntrustCancel.getEntrustNo())){
                        withdrawCb = (LofWithdrawCallback) callback;
                        withdrawCb.onWithdrawSuccess(mEntrustCancel.getEntrustNo());
                    }
                    break;
                }
                //查询当天委托
                case 28903:{
                    QueryTodayEntrustCallback todayEntrustCb;
                    CodeQueryResponse todayEntrust = new CodeQueryResponse(netWorkEvent.getMessageBody());
                    // The whole response object is handed over, so the caller walks its rows
                    // itself.
                    if(null != todayEntrust.getRawDataset()){
                        todayEntrustCb = (QueryTodayEntrustCallback) callback;
                        todayEntrustCb.onQueryTodayEntrustSuccess(todayEntrust);
                    }
                    break;
                }
                //分拆合并可用数量查询
                case 7800:{
                    QuerySplitOrMergeEnableCallback mergeSplitCb;
                    // No dataset check and no row-index call come before the two fields are read.
                    // Both amounts reach the callback as raw strings.
                    CodeQueryResponse mergeSplitEnable = new CodeQueryResponse(netWorkEvent.getMessageBody());
                    mergeSplitCb = (QuerySplitOrMergeEnableCallback) callback;
                    String splitAmt = mergeSplitEnable.getStringValue("split_amount");
                    String mergeAmt = mergeSplitEnable.getStringValue("merge_amount");
                    mergeSplitCb.onQueryEnableSuccess(splitAmt,mergeAmt);
                    break;
                }


            }
            // Every reply that reaches this point drops its callback, including function ids with
            // no case. Each request therefore gets at most one success call.
            array.remove(netWorkEvent.getEventId());
        }

        @Override
        public void errorResult() {

        }

        /**
         * Only entrust failures (28901) are turned into a callback here; every other function id
         * goes to the superclass. Error info is preferred over the fixed message, and a reply with
         * neither field set calls nothing. The callback stays in the table on this path.
         */
        @Override
        protected void netWorkError(INetworkEvent networkEvent) {
            if (networkEvent.getFunctionId() == 28901) {
                LofEntrustCallback entrustcb = (LofEntrustCallback) array
                        .get(networkEvent.getEventId());
                if (entrustcb != null) {
                    try {
                        if (!CommonUtils.isBlank(networkEvent.getErrorInfo())) {
                            entrustcb.onError(networkEvent.getErrorInfo());
                        } else if(!CommonUtils.isBlank(networkEvent.getErrorNo())){
                            entrustcb.onError("请求异常");
                        }
                    } catch (Exception e) {
                        LogUtils2.error("HSEXCEPTION", e.getMessage());
                    }
                }
            } else {
                super.netWorkError(networkEvent);
            }

        }

    }

    /**
     * Base type for every callback. onError receives either the server's error info or one of the
     * fixed messages set in the handler.
     */
    public interface LofCallback {
        void onError(String error);
    }

    public interface QueryAccountCallBack extends LofCallback {
        public void onLoadAccountsSuccess(List<PickerItem> items);
    }

    public interface QueryCodeCallBack extends LofCallback {
        public void onQueryCodeSuccess(List<CodeSeatInfo> code);
    }

    public interface QueryMoneyCallBack extends LofCallback {
        public void onQueryMoneySuccess(String money);
    }

    public interface QueryHoldCallBack extends LofCallback {
        void onQueryHoldSuccess(CodeQueryResponse response);
    }

    public interface QueryFundQuoteCallback extends LofCallback {
        void onQueryFundQuoteSuccess(String nav);
    }

    public interface QueryQuoteCallback extends LofCallback {
        void onQueryQuoteSuccess(String newPrice);
    }

    public interface QueryLofEnableCallback extends LofCallback{
        void onQueryEnableSuccess(String enableAmt);
    }

    public interface QuerySplitOrMergeEnableCallback extends LofCallback{
        void onQueryEnableSuccess(String splitMyEnable,String MergeMyEnable);
    }

    public interface LofEntrustCallback extends LofCallback {
        void onEntrustSuccess(String lofEntrustNo);
    }

    public interface QueryTodayEntrustCallback extends LofCallback{
        void onQueryTodayEntrustSuccess(CodeQueryResponse lofTodayEntrust);
    }

    public interface LofWithdrawCallback extends LofCallback{
        void onWithdrawSuccess(String lofWithdraw);
    }

    /**
     * Uses the account pairs already cached on the selected account when they exist, calling the
     * callback at once on the caller's thread. Only when they are null does it send a request and
     * answer later through the handler.
     */
    public void queryAccounts(QueryAccountCallBack callback) {

        CharSequence[][] accountArray = AppConfigManager.getInstance()
                .getTradeLoginConfig().getSelectedAccount().getAccountPairs();
        if (accountArray == null) {
            requestAccounts(callback);
        } else {
            final int count = accountArray[0].length;
            List<PickerItem> accounts = new ArrayList<PickerItem>();
            for (int i = 0; i < count; i++) {
                accounts.add(i, new PickerItem(accountArray[1][i].toString(),
                        accountArray[0][i].toString()));
            }
            callback.onLoadAccountsSuccess(accounts);
        }

    }

    private void requestAccounts(QueryAccountCallBack callback) {
        // The returned id is the key under which the reply will look up this callback.
        int eventId = TradeRequests.queryStockAccounts(handler, 1);
        handler.addCallback(eventId, callback);
    }

    public void queryCodes(String code, QueryCodeCallBack callback) {
        // The code string is passed through as given; the handler reports zero matching rows
        // through onError.
        int eventId = TradeRequests.queryMacsPage(handler, 0, code);
        handler.addCallback(eventId, callback);
    }

    public void queryMoney(QueryMoneyCallBack callback){
        int eventId = TradeRequests.queryCapitalFlow(0, handler);
        handler.addCallback(eventId, callback);
    }

    public void queryHoldings(QueryHoldCallBack callback) {
        // Null and false are passed through unchanged. The handler later keeps only holdings of
        // stock_type "L".
        int eventId = TradeRequests.queryPosition(handler, null,false);
        handler.addCallback(eventId, callback);
    }

    public void queryFundQuote(String fundCode,QueryFundQuoteCallback callback){
        FundInfoQuery fundInfoQuery = new FundInfoQuery();
        fundInfoQuery.setFundCode(fundCode);
        // sendBusiness returns the event id for this request, and the callback is keyed on it.
        int eventId = MacsRequests.sendBusiness(fundInfoQuery,handler);
        handler.addCallback(eventId, callback);
    }

    public void queryQuote(CodeInfo codeInfo, QueryQuoteCallback callback) {

        // Subscribes a one-code list, so the handler's reading of only the first snapshot item
        // covers the whole reply.
        List<CodeInfo> codeInfos = new ArrayList<CodeInfo>();
        codeInfos.add(codeInfo);
        byte[] dataTypes = new byte[]{49};
        int eventId = TradeRequests.subscribeCodeList(codeInfos, dataTypes, null, handler);
        handler.addCallback(eventId,callback);
    }

    public void queryLofEnable (CodeSeatInfo codeData,String account,String entrustProp,QueryLofEnableCallback callback){
        EntrustableAmountQuery enableQuery = new EntrustableAmountQuery();
        // The exchange type field is filled from getHolderAccount, while the account argument
        // fills the stock account.
        enableQuery.setExchangeType(codeData.getHolderAccount());
        enableQuery.setStockCode(codeData.getCode());
        enableQuery.setStockAccount(account);
        enableQuery.setEntrustProp(entrustProp);
        int enableId = MacsRequests.sendBusiness(enableQuery,handler);
        handler.addCallback(enableId,callback);
    }

    public void querySplitOrMergeEnable(CodeSeatInfo codeData,String account,String entrustProp,QuerySplitOrMergeEnableCallback callback){
        // Built as a generic request carrying function id 7800, the same id the handler's split
        // and merge case matches. The four fields are set by name.
        CodeQueryResponse queryRequest = new CodeQueryResponse(103, 7800);
        queryRequest.setStringValue("stock_code", codeData.getCode());
        queryRequest.setStringValue("exchange_type", codeData.getHolderAccount());
        queryRequest.setStringValue("stock_account", account);
        queryRequest.setStringValue("entrust_prop",entrustProp);
        int enableId = MacsRequests.sendBusiness(queryRequest, handler);
        handler.addCallback(enableId, callback);
    }

    public void entrust(String code,String holderAccount,String stockAccount,String entrustAmount,String entrustProp,LofEntrustCallback callback){
        EntrustSubmit lofEntrustSubmit = new EntrustSubmit();
        lofEntrustSubmit.setStockCode(code);
        lofEntrustSubmit.setExchangeType(holderAccount);
        lofEntrustSubmit.setStockAccount(stockAccount);
        lofEntrustSubmit.setEntrustProp(entrustProp);
        lofEntrustSubmit.setEntrustAmount(entrustAmount);
        // The price is always sent as "1", and no argument of this method changes it.
        lofEntrustSubmit.setEntrustPrice("1");
        int codeQueryId = MacsRequests.sendBusiness(lofEntrustSubmit,handler);
        handler.addCallback(codeQueryId, callback);
    }

    public void queryTodayEntrust(QueryTodayEntrustCallback callback){
        // Carries function id 28903, which the handler routes to the today-entrust callback. Every
        // field is a fixed string, so the caller can only choose the callback.
        CodeQueryResponse request = new CodeQueryResponse(103, 28903);
        request.setStringValue("sort_direction","1");
        request.setStringValue("action_in","1");
        request.setStringValue("cancel_flag","1");
        request.setStringValue("query_type","1");
        request.setStringValue("request_num","1000");
        // Unlike the other requests, this one uses sendBusinessWith with a true flag. The callback
        // is still keyed on the id it returns.
        int lofTodayEntrust = MacsRequests.sendBusinessWith(request, handler, true);
        handler.addCallback(lofTodayEntrust, callback);
    }

    public void withdraw(String entrustNo, LofWithdrawCallback callback){
        EntrustCancel mEntrustCancel = new EntrustCancel();
        // Only the entrust number is set on the cancel request, with no account or exchange
        // fields.
        mEntrustCancel.setEntrustNo(entrustNo);
        int withdrawEntrustNo = MacsRequests.sendBusiness(mEntrustCancel,handler);
        handler.addCallback(withdrawEntrustNo, callback);
    }

}
