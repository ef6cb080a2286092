/*
 * Sends the requests behind the bond-conversion screen and turns each asynchronous reply into a
 * call on a typed callback. Each public request method sends its request through the inner
 * handler, which returns a request id, and registers the caller's callback under that id. When a
 * reply arrives, the handler looks the callback up by event id and removes it. It then either
 * reports an error or parses the reply body according to its function id. Account loading can
 * finish synchronously when the selected account already holds its stock accounts. release must be
 * the last call, since it drops the handler that every request method uses.
 */
package com.wellebex.trade.other.zhuanguhuishou;


import com.wellebex.common.network.MacsRequests;
import android.os.Message;
import android.util.SparseArray;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.trade2.EntrustOrderRequest;
import com.wellebex.armo.sdk.common.busi.trade2.DelistAgreementQuery;
import com.wellebex.armo.sdk.common.busi.trade2.StockEntrustRequest;
import com.wellebex.armo.sdk.common.busi.macs.StockInfoRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.trade.model.CodeSeatInfo;
import com.wellebex.winner.trade.model.PickerItem;
import com.wellebex.winner.trade.request.TradeRequests;

import java.util.ArrayList;
import java.util.List;

/**
 * 转股 Model
 *
 */
public class DebtToEquityModel {

    /**
     * One handler is shared by all requests: it receives every reply for this model and holds the
     * map from request id to callback, so each request method registers its callback on it right
     * after sending.
     */
    private ModelHandler handler = new ModelHandler();

    /**
     * Base of every callback type; the handler only knows callbacks through this type and casts to
     * the subtype once it has read the function id of the reply.
     */
    public interface ModelCallback {
        void onError(String message);
    }

    public interface QueryAccountCallBack extends ModelCallback {
        void onLoadAccountsSuccess(List<PickerItem> accounts);
    }

    public interface QueryCodeCallBack extends ModelCallback {
        void onQueryCodeSuccess(List<CodeSeatInfo> stocks);
    }

    public interface QueryEnableAmountCallBack extends ModelCallback {
        void onQueryEnableAmountSuccess(String enableAmount);
    }

    public interface EntrustCallback extends ModelCallback {
        void onEntrustSuccess(String entrustNum);
    }

    /**
     * If the config already holds the stock accounts, the callback is called before this method
     * returns; otherwise a query is sent and the callback runs later from the handler's account
     * branch, which also stores the result in the config, so the next call takes the synchronous
     * path.
     */
    public void loadAccounts(QueryAccountCallBack callBack) {
        CharSequence[][] accountArray = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getStockAccounts();
        if( null == accountArray ){
            int requestId = TradeRequests.queryStockAccounts(handler, 1);
            handler.addCallback(requestId, callBack);
        }else{
            // Item i is built from column i of both rows, row 1 passed first and row 0 second; the
            // count comes from row 0, so both rows are expected to have the same length.
            int length = accountArray[0].length;
            List<PickerItem> items = new ArrayList<PickerItem>();
            for(int i = 0; i < length; i++){
                items.add(i, new PickerItem(accountArray[1][i].toString(), accountArray[0][i].toString()));
            }
            callBack.onLoadAccountsSuccess( items );
        }

    }

    /**
     * 根据代码查询股票信息
     *
     * @param code     需要查询的证券代码
     */
    public void queryCode(String code, QueryCodeCallBack callBack) {
        // The reply is parsed row by row in the handler into a list of code-and-seat entries, so
        // one lookup can return several matches.
        int requestId = TradeRequests.queryMacsPage(handler, 0, code);
        handler.addCallback(requestId, callBack);
    }

    /**
     * 查询可转额度
     *
     * @param stockInfo    当前操作的股票
     * @param stockAccount 股东账号
     * @param entrustProp  委托属性
     */
    public void queryEnableAmount(CodeSeatInfo stockInfo, String stockAccount, String entrustProp, QueryEnableAmountCallBack callBack) {
        // 组成请求
        StockEntrustRequest stockEntrustRequest = new StockEntrustRequest();
        // Both the chosen stock account and the holder account stored on the selected stock are
        // sent; the presenter passes in the account it matched to that holder account.
        stockEntrustRequest.setStockAccount(stockAccount);
        stockEntrustRequest.setStringValue("holder_account", stockInfo.getHolderAccount());
        stockEntrustRequest.setStockCode(stockInfo.getCode());
        stockEntrustRequest.setEntrustProp(entrustProp);
        // 发起请求
        int requestId = MacsRequests.sendBusiness(stockEntrustRequest, handler);
        // On success the enable amount reaches the callback as the raw string from the reply; both
        // server errors and network errors for this request reach onError.
        handler.addCallback(requestId, callBack);
    }

    /**
     * 委托可转债转股操作
     *
     * @param stockInfo     当前操作的股票
     * @param stockAccount  当前选中的股东账号
     * @param entrustProp   委托属性
     * @param entrustAmount 委托数量, 用户输入的最终委托数量
     */
    public void entrust(CodeSeatInfo stockInfo, String stockAccount, String entrustProp, String entrustAmount, EntrustCallback callBack) {
        // 组成请求
        EntrustOrderRequest entrustOrderRequest = new EntrustOrderRequest();
        // The amount string the user entered is passed through without any check here.
        entrustOrderRequest.setStringValue("holder_account", stockInfo.getHolderAccount());
        entrustOrderRequest.setStockAccount(stockAccount);
        entrustOrderRequest.setStockCode(stockInfo.getCode());
        entrustOrderRequest.setEntrustAmount(entrustAmount);

        // Direction, type and style are fixed values sent with every conversion order; only the
        // accounts, code, amount and entrust property vary per call.
        entrustOrderRequest.setEntrustBs("1");
        entrustOrderRequest.setEntrustType("2");
        entrustOrderRequest.setEntrustProp(entrustProp);
        entrustOrderRequest.setStringValue("entrust_style", "0");
        // 发起请求
        int requestId = MacsRequests.sendBusiness(entrustOrderRequest, handler);
        // Network failures for this request are routed back to this callback instead of being left
        // to the base handler.
        handler.addCallback(requestId,callBack);
    }


    /**
     * Replaces a blank server error text with a generic request-failure message, so the callers
     * that use it never pass an empty message to onError.
     */
    private String errorMessageOrDefault(String errorMessage) {
        return CommonUtils.isBlank(errorMessage) ? "请求异常" : errorMessage;
    }

    private class ModelHandler extends HsHandler {

        /**
         * Keyed by the request id returned when sending; an entry is removed as soon as its reply
         * or network error is handled, so each callback fires at most once, and a second
         * registration under the same id replaces the first.
         */
        private SparseArray<ModelCallback> array = new SparseArray<ModelCallback>();


        public void addCallback(int requestId, ModelCallback callback) {
            array.put(requestId, callback);
        }

        @Override
        public void errorResult() {

        }

        @Override
        public void hsHandleMessage(Message message) {
            // The message object is expected to be a network event; the cast throws if it is not.
            INetworkEvent event = INetworkEvent.class.cast(message.obj);

            // Removing the entry before dispatch means a repeated reply for the same id finds no
            // callback and is ignored.
            ModelCallback callback = array.get(event.getEventId());
            array.remove(event.getEventId());
            if (null != callback) {

                // 业务错误处理
                if (!CommonUtils.isBlank(event.getErrorInfo())) {
                    // Any non-blank error text is treated as a failure, even when the error number
                    // is zero.
                    callback.onError(event.getErrorInfo());
                } else if (!CommonUtils.isBlank(event.getErrorNo()) && !event.getErrorNo().equals("0")) {
                    // This branch is reached only when the error text is blank, so the generic
                    // default message is always the one reported; an error number that is blank or
                    // "0" counts as success.
                    callback.onError(errorMessageOrDefault(event.getErrorInfo()));
                } else {
                    // The function id chooses both the parser and the callback subtype; each cast
                    // below assumes the callback registered for this reply came from the matching
                    // request method, and throws ClassCastException otherwise.
                    switch (event.getFunctionId()) {
                        case 407: {
                            DelistAgreementQuery request = new DelistAgreementQuery(event.getMessageBody());
                            // Without account data the reply is treated as a failure; with it, the
                            // data is first written into the selected account config, and the
                            // picker list is then rebuilt the same way as in loadAccounts.
                            if (request.getStringValue("account_data") != null) {
                                AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().setStockAccounts(request);
                                CharSequence[][] accountArray = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getStockAccounts();
                                int length = accountArray[0].length;
                                List<PickerItem> items = new ArrayList<PickerItem>();
                                for (int i = 0; i < length; i++) {
                                    items.add(i, new PickerItem(accountArray[1][i].toString(), accountArray[0][i].toString()));
                                }
                                QueryAccountCallBack queryAccountCallBack = QueryAccountCallBack.class.cast(callback);
                                queryAccountCallBack.onLoadAccountsSuccess(items);
                            } else {
                                callback.onError("查询股东账号失败!");
                            }
                            break;
                        }
                        case 217: {
                            StockInfoRequest infoRequest = new StockInfoRequest(event.getMessageBody());
                            int count = infoRequest.getRowCount();
                            // A row count of zero is not treated as a missing code; it produces an
                            // empty list that is passed to onQueryCodeSuccess.
                            if (count < 0) {
                                callback.onError("输入的代码不存在!");
                            } else {
                                QueryCodeCallBack queryCodeCallBack = QueryCodeCallBack.class.cast(callback);
                                List<CodeSeatInfo> stockInfoList = new ArrayList<CodeSeatInfo>();
                                for (int i = 0; i < count; i++) {
                                    // Moving the row index before each read makes the getters
                                    // return that row's fields; each row becomes one entry built
                                    // from its code, stock type, name and seat info.
                                    infoRequest.setRowIndex(i);
                                    CodeSeatInfo stockInfo = new CodeSeatInfo(new CodeInfo(infoRequest.getStringValue("code"), (int) infoRequest.getStockType()), infoRequest.getStockName(), infoRequest.getStringValue("seat_info"));
                                    stockInfoList.add(stockInfo);
                                }
                                queryCodeCallBack.onQueryCodeSuccess(stockInfoList);
                            }
                            break;
                        }
                        case 300: {
                            StockEntrustRequest stockEntrustRequest = new StockEntrustRequest(event.getMessageBody());
                            QueryEnableAmountCallBack enableAmountCallback = QueryEnableAmountCallBack.class.cast(callback);
                            enableAmountCallback.onQueryEnableAmountSuccess(stockEntrustRequest.getEnableAmount());
                            break;
                        }
                        case 302: {
                            EntrustOrderRequest response = new EntrustOrderRequest(event.getMessageBody());
                            EntrustCallback entrustCallback = EntrustCallback.class.cast(callback);
                            // The entrust number from the reply is what the presenter shows in its
                            // success dialog.
                            entrustCallback.onEntrustSuccess(response.getEntrustNo());
                            break;
                        }
                    }
                }
            }
        }

        @Override
        protected void netWorkError(INetworkEvent event) {

            // The callback is removed whatever the function id is, so for requests other than
            // function ids 302 and 300 the waiting callback is dropped and only the base handler
            // reacts to the failure.
            ModelCallback callback = array.get(event.getEventId());
            array.remove(event.getEventId());

            String errorMessage = errorMessageOrDefault(event.getErrorInfo());
            if (302 == event.getFunctionId() && null != callback) {
                callback.onError(errorMessage);
            } else if (300 == event.getFunctionId() && null != callback) {
                callback.onError(errorMessage);
            } else {
                super.netWorkError(event);
            }
        }
    }

    /**
     * Clears queued messages and pending callbacks so that nothing fires afterwards; the handler
     * reference is then dropped, so no request method may be called after this.
     */
    public void release() {
        // A null token removes every pending callback and message from this Handler's queue.
        handler.removeCallbacksAndMessages(null);
        handler.array.clear();
        handler = null;
    }

}
