/*
 * Singleton data source behind the option search screen. Each request method sends a quote request
 * through one shared OptionHandler, stores its OptionCallback under the returned event id, and
 * returns at once. When the reply message arrives, hsHandleMessage looks up that callback by event
 * id, wraps the message body in the packet type for the function id, and calls onSuccess or
 * onFailed, then drops the entry. Each onSuccess turns the packet's rows into a MonthPickerItem or
 * Stock list and hands it to the caller's callback.
 */
package com.wellebex.quote.view.option2.search;

import android.os.Message;
import android.util.SparseArray;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.macs.OptionContractQuery;
import com.wellebex.armo.sdk.common.busi.quote.QuoteRequestMessage;
import com.wellebex.armo.sdk.interfaces.business.IBizPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.model.Stock;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.quote.request.QuoteRequests;
import com.wellebex.quote.view.option.MonthPickerItem;
import com.wellebex.quote.view.option2.OptionCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 期权搜索界面model 的实现类，将和业务请求与结果有关的方法
 * 抽到这里
 */
public class OptionSearchModel implements OptionSearchDataSource {

    /**
     * Created on the first getInstance call and reused after that, so every caller shares one
     * handler and its callback table.
     */
    private static OptionSearchModel instance;

    // 请求的行情字段：名称、最新价、昨收价
    private static byte[] fieldIds = {1, 49, 2};

    private OptionSearchModel() {

    }

    public static OptionSearchModel getInstance() {
        if (instance == null) {
            instance = new OptionSearchModel();
        }
        return instance;
    }

    @Override
    public void requestOptionDate(String codes, final OptionDateCallback callback) {
        // The event id returned here is the key for matching the reply. The handler finds this
        // callback by the same id when the reply message is handled.
        int eventId = QuoteRequests.requestByCode(codes, handler);
        handler.addCallback(eventId, new OptionCallback() {
            @Override
            public void onSuccess(IBizPacket bizPacket) {
                DatasetBizPacket dataset = (DatasetBizPacket) bizPacket;
                List<MonthPickerItem> dataList = new ArrayList<MonthPickerItem>();
                // setRowIndex moves the dataset's cursor, so each getStringValue below reads a
                // column of row i. Every row yields one MonthPickerItem, in reply order.
                for (int i = 0; i < dataset.getRowCount(); i++) {
                    dataset.setRowIndex(i);
                    String totalExerciseDays = dataset.getStringValue("exe_date");
                    String existDays = dataset.getStringValue("exp_date");
                    String dateId = dataset.getStringValue("num_date");
                    MonthPickerItem item = new MonthPickerItem(totalExerciseDays, existDays, dateId);
                    dataList.add(item);
                }
                // A null caller callback is allowed. The rows are still parsed, but the list is
                // dropped.
                if (callback != null) {
                    callback.onDateSuccess(dataList);
                }
            }

            @Override
            public void onFailed(String errorInfo) {

            }
        });
    }

    @Override
    public void requestOptionObject(int bourse, short startPosition, short size, int sort, byte direction,
                                    final OptionObjectCallback callback) {
        // fieldIds asks for fields 1, 49 and 2, which the loop below reads back with the same byte
        // ids. onSuccess casts to QuoteRequestMessage, which the handler builds only for function
        // ids 5009 and 5015.
        int eventId = QuoteRequests.requestBatchList(bourse, startPosition, size, sort, direction, fieldIds, null, handler);
        handler.addCallback(eventId, new OptionCallback() {
            @Override
            public void onSuccess(IBizPacket bizPacket) {
                QuoteRequestMessage quoteBase = (QuoteRequestMessage) bizPacket;
                List<Stock> dataList = new ArrayList<>();
                for (int i = 0; i < quoteBase.getDataSize(); i++) {
                    quoteBase.setIndex(i);
                    CodeInfo info = quoteBase.getCode();
                    Stock stock = new Stock(info);
                    // The price unit from the code info serves as the decimal-digit count passed
                    // to parseFloatDivided with the raw text of fields 49 and 2.
                    int decimal_digits = (int) CommonUtils.getPriceUnit(info);
                    stock.setStockName(String.valueOf(quoteBase.getText((byte) 1)).trim());
                    stock.setNewPrice(CommonUtils.parseFloatDivided(quoteBase.getText((byte) 49), decimal_digits));
                    stock.setPrevClosePrice(CommonUtils.parseFloatDivided(quoteBase.getText((byte) 2), decimal_digits));
                    // contains uses Stock.equals, so a stock equal to one already listed is
                    // skipped and the first occurrence keeps its position.
                    if (!dataList.contains(stock)) {
                        dataList.add(stock);
                    }
                }
                if (callback != null) {
                    callback.onObjectSuccess(dataList);
                }
            }

            @Override
            public void onFailed(String errorInfo) {

            }
        });
    }

    @Override
    public void requestOptionSearch(int bourse, String code, String expDate, String instClassify, String openflag, final OptionSearchCallback callback) {
        int eventId = QuoteRequests.requestOptionContracts(bourse, code, expDate, instClassify, openflag, handler);
        handler.addCallback(eventId, new OptionCallback() {
            @Override
            public void onSuccess(IBizPacket bizPacket) {
                // The handler builds an OptionContractQuery only for function id 249, so this cast
                // relies on the contract reply carrying that id.
                OptionContractQuery query = (OptionContractQuery) bizPacket;
                List<Stock> dataList = new ArrayList<Stock>();
                for (int i = 0; i < query.getRowCount(); i++) {
                    query.setRowIndex(i);
                    String code = query.getStockCode();
                    // Rows with an empty stock code are skipped. The rest become Stocks keyed by
                    // stock type and code, carrying only the name.
                    if (!CommonUtils.isEmptyText(code)) {
                        CodeInfo stockInfo = new CodeInfo(query.getStockType(),
                                code);
                        Stock stock = new Stock(stockInfo);
                        stock.setStockName(query.getStockName());
                        dataList.add(stock);
                    }
                }
                // Unlike the other two requests, the callback is called without a null check, so
                // callers must pass a non-null OptionSearchCallback.
                callback.onSearchSuccess(dataList);
            }

            @Override
            public void onFailed(String errorInfo) {

            }
        });
    }

    /**
     * Receives the reply messages for all three requests and dispatches them to the callbacks
     * stored by event id. Being a static nested class, it holds no reference to the model.
     */
    private static class OptionHandler extends HsHandler {

        public OptionHandler() {

        }

        /**
         * Entries are removed once the reply for their event id has been handled. A later put
         * with the same event id replaces the earlier callback.
         */
        SparseArray<OptionCallback> array = new SparseArray<OptionCallback>();

        void addCallback(int eventId, OptionCallback callback) {
            array.put(eventId, callback);
        }

        /**
         * Error number that counts as success. An empty error number counts as success too.
         */
        static final String ERROR_NO_OK = "0";

        @Override
        public void hsHandleMessage(Message msg) {
            // msg.obj must be an INetworkEvent. Its event id selects the callback and its function
            // id selects the packet type.
            INetworkEvent event = (INetworkEvent) msg.obj;
            // 请求服务器成功
            if (CommonUtils.isEmptyText(event.getErrorNo()) || ERROR_NO_OK.equals(event.getErrorNo())) {
                OptionCallback callback = array.get(event.getEventId());
                if (callback != null) {
                    // Each case builds the packet type that the matching request's onSuccess casts
                    // to. 5017 gives DatasetBizPacket (dates), 249 gives OptionContractQuery
                    // (search) and 5009/5015 give QuoteRequestMessage (objects). Other function ids are
                    // dropped without any callback.
                    switch (event.getFunctionId()) {
                        case 5017: {
                            DatasetBizPacket responsePacket = new DatasetBizPacket(
                                    event.getMessageBody());
                            callback.onSuccess(responsePacket);
                            break;
                        }
                        case 249: {
                            OptionContractQuery optionContractQuery = new OptionContractQuery(
                                    event.getMessageBody());
                            callback.onSuccess(optionContractQuery);
                            break;
                        }
                        case 5009:
                        case 5015: {
                            QuoteRequestMessage quoteBase = new QuoteRequestMessage(
                                    event.getMessageBody(), event.getFunctionId());
                            callback.onSuccess(quoteBase);
                            break;
                        }
                        default:
                            break;
                    }
                }
            } else {// 返回失败
                // On an error reply the stored callback, if any, gets the error text. With no
                // callback registered for the id, the reply is ignored.
                if (array.get(event.getEventId()) != null) {
                    array.get(event.getEventId()).onFailed(event.getErrorInfo());
                }
            }
            // Removal runs on both paths, including replies whose function id matched no case, so
            // a later reply with this id finds no callback.
            array.remove(event.getEventId());
        }

        @Override
        public void errorResult() {

        }
    }

    /**
     * An instance field of the singleton, so one handler serves every request made through this
     * model.
     */
    private OptionHandler handler = new OptionHandler();
}
