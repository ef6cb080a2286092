/*
 * Fetches the data behind the option ladder screen: the list of underlyings, one underlying's
 * realtime quote, the date entries for each option code, and the call and put rows sorted by
 * strike. It also relays pushed quotes to the caller. Every request is sent through QuoteRequests
 * with the shared OptionHandler, and a callback is then stored under the event id that comes back;
 * the handler wraps the reply according to its function id and calls that callback once. Parsed
 * results go to the caller's callback interfaces declared at the end of the file. A single shared
 * instance comes from getInstance, and calls to registerAutoPush must be paired with
 * unRegisterAutoPush, because pushed codes pile up until they are cleared.
 */
package com.wellebex.quote.view.option2.ladder;

import android.os.Message;
import android.util.SparseArray;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.OptionFixedInfo;
import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteListResponse;
import com.wellebex.armo.sdk.common.busi.quote.QuoteRequestMessage;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.armo.sdk.common.busi.quote.secutype.table.OptionUnitInfo;
import com.wellebex.armo.sdk.interfaces.business.IBizPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.model.Stock;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.common.utils.autopush.AutoPushListener;
import com.wellebex.common.utils.autopush.AutoPushManager;
import com.wellebex.quote.request.QuoteRequests;
import com.wellebex.quote.utils.OptionQuoteUtils;
import com.wellebex.quote.view.option.MonthPickerItem;
import com.wellebex.quote.view.option2.OptionCallback;
import com.wellebex.quote.view.option2.OptionSnapshot;
import com.wellebex.quote.view.option2.OptionStrike;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StockOptionLadderQuoteModel implements AutoPushListener, StockOptionLadderQuoteContract.Service {
    /**
     * The fields asked for in requestOptionObject; its reply parser reads these same codes back
     * row by row.
     */
    private static byte[] priceFieldCodes = new byte[]{1, 49, 2};
    /**
     * The fields asked for in requestOptionSort; buildOptionItem and the sort reply parser read
     * them back, including code 122 as the OptionFixedInfo.
     */
    private static byte[] sortFieldCodes = new byte[]{49, 52, 62, 53, 63, 50, 122, 1, 2, 77, 72};
    /**
     * One handler serves every request made by this model, and it tells replies apart by event id.
     */
    private OptionHandler optionHandler;
    private AutoCallback autoCallback;
    // 自动推送的代码集合
    private List<CodeInfo> codeInfos;
    /**
     * Created on the first call to getInstance and reused after that, so every page shares
     * codeInfos and autoCallback.
     */
    private static StockOptionLadderQuoteModel instance;

    StockOptionLadderQuoteModel() {
        this.optionHandler = new OptionHandler();
    }

    public static StockOptionLadderQuoteModel getInstance() {
        if (instance == null)
            instance = new StockOptionLadderQuoteModel();
        return instance;
    }

    @Override
    public void registerAutoPush(List<CodeInfo> codeInfos, AutoCallback autoCallback) {
        // A null list changes nothing, and in that case any callback registered earlier stays in
        // place.
        if (codeInfos != null) {
            if (this.codeInfos == null)
                this.codeInfos = new ArrayList<CodeInfo>();
            // New codes are appended, not swapped in: registering [A] and then [B] without
            // unregistering in between leaves [A, B].
            this.codeInfos.addAll(codeInfos);
            this.autoCallback = autoCallback;
            AutoPushManager.register(this);
        }
    }

    @Override
    public void unRegisterAutoPush() {
        // The model leaves the push manager before its codes are cleared and its callback is
        // dropped.
        AutoPushManager.unregister(this);
        if (this.codeInfos != null)
            this.codeInfos.clear();
        this.autoCallback = null;
    }

    @Override
    public void ReceiveAuto(QuoteListResponse autopushBiz) {
        // A push that arrives after unRegisterAutoPush finds no callback and is ignored.
        if (this.autoCallback != null)
            this.autoCallback.onReceiveAuto(autopushBiz);
    }

    @Override
    public List<CodeInfo> getCodeInfos() {
        // Returns the list the model keeps itself, the same one that registerAutoPush appends to
        // and unRegisterAutoPush clears.
        return this.codeInfos;
    }

    @Override
    public void requestOptionObject(int marketId, short firstLine, short lineCount, int sortGrade, byte sortType, final OptionObjectCallback objectCallback) {
        int eventId = QuoteRequests.requestBatchList(marketId, firstLine, lineCount, sortGrade, sortType,
                priceFieldCodes, null, optionHandler);
        // The callback is stored after the request has been sent; the handler can only route the
        // reply if the callback is already in its array when the reply is handled.
        optionHandler.addCallback(eventId, new OptionCallback() {
            @Override
            public void onSuccess(IBizPacket packet) {
                QuoteRequestMessage optionObjectPacket = (QuoteRequestMessage) packet;
                List<Stock> dataList = new ArrayList<>();
                for (int i = 0; i < optionObjectPacket.getDataSize(); i++) {
                    // The packet works like a cursor: setIndex chooses the row that the following
                    // getCode and getText calls read from.
                    optionObjectPacket.setIndex(i);
                    Stock stock = new Stock(optionObjectPacket.getCode());
                    // Raw prices come as scaled text and are divided by this unit; for example,
                    // text "3250" with a unit of 1000 gives 3.25.
                    int emPriceUnit = (int) CommonUtils.getPriceUnit(optionObjectPacket.getCode());
                    stock.setStockName(String.valueOf(optionObjectPacket.getText((byte) 1)).trim());
                    stock.setNewPrice(CommonUtils.parseFloatDivided(optionObjectPacket.getText((byte) 49), emPriceUnit));
                    stock.setPrevClosePrice(CommonUtils.parseFloatDivided(optionObjectPacket.getText((byte) 2), emPriceUnit));
                    dataList.add(stock);
                }
                // The callback is reported even when the reply has no rows, in which case it gets
                // an empty list.
                if (objectCallback != null) objectCallback.onObjectSuccess(dataList);
            }

            @Override
            public void onFailed(String errorMessage) {

            }
        });
    }

    @Override
    public void requestOptionObjectRealTime(final CodeInfo codeInfo, final OptionRealTimeCallback realTimeCallback) {
        List<CodeInfo> codeInfos = new ArrayList<>();
        codeInfos.add(codeInfo);
        // The request carries a single code; the callback fires only if the reply contains that
        // code.
        int eventId = QuoteRequests.requestRealtimeQuotes(codeInfos, optionHandler);
        optionHandler.addCallback(eventId, new OptionCallback() {
            @Override
            public void onSuccess(IBizPacket packet) {
                RealtimeQuotePacket realTimePacket = (RealtimeQuotePacket) packet;
                if (realTimePacket.selectCode(codeInfo)) {
                    float highPrice = realTimePacket.getNewPrice();
                    float newPrice = realTimePacket.getNewPrice();
                    float buyPrice = realTimePacket.getBuyPrice();
                    long dealAmount = realTimePacket.getVolume();
                    int priceUnit = realTimePacket.getPriceScale();
                    float range = realTimePacket.getChangeRate();
                    if (realTimeCallback != null)
                        realTimeCallback.onRealTimeSuccess(highPrice, newPrice, buyPrice, dealAmount, priceUnit, range);
                }
            }

            @Override
            public void onFailed(String s) {

            }
        });
    }

    @Override
    public void requestOptionDate(String codeInfo, final OptionDateCallback dateCallback) {
        int eventId = QuoteRequests.requestByCode(codeInfo, optionHandler);
        optionHandler.addCallback(eventId, new OptionCallback() {
            @Override
            public void onSuccess(IBizPacket packet) {
                DatasetBizPacket dateDataSetPacket = (DatasetBizPacket) packet;
                // A LinkedHashMap keeps the option codes in the order they first appear in the
                // rows.
                Map<String, List<MonthPickerItem>> map = new LinkedHashMap<>();

                // A row is added to its code's list only when no item already there has the same
                // exercise, expiry and terminate dates; a match sets the flag to false and breaks,
                // and otherwise the last comparison leaves it true.
                boolean isExist = false;
                for (int j = 0; j < dateDataSetPacket.getRowCount(); j++) {
                    dateDataSetPacket.setRowIndex(j);
                    String optionCode = dateDataSetPacket.getStringValue("stock_code");
                    String executeDate = dateDataSetPacket.getStringValue("exe_date");
                    String cancelDate = dateDataSetPacket.getStringValue("exp_date");
                    String terminateDate = dateDataSetPacket.getStringValue("num_date");
                    MonthPickerItem monthPickerItem = new MonthPickerItem(executeDate, cancelDate, terminateDate);
                    if (map.containsKey(optionCode)) {
                        List<MonthPickerItem> optionDateList = map.get(optionCode);
                        for (int k = 0; k < optionDateList.size(); k++) {
                            MonthPickerItem pickerItem = optionDateList.get(k);
                            if (pickerItem.getCode().equals(executeDate) && pickerItem.getDate().equals(cancelDate) && pickerItem.getName().equals(terminateDate)) {
                                isExist = false;
                                break;
                            } else {
                                isExist = true;
                            }
                        }
                        if (isExist)
                            optionDateList.add(monthPickerItem);
                    } else {
                        // The first row for a code starts that code's list without any duplicate
                        // check.
                        List<MonthPickerItem> dateList = new ArrayList<MonthPickerItem>();
                        dateList.add(monthPickerItem);
                        map.put(optionCode, dateList);
                    }
                }
                if (dateCallback != null)
                    dateCallback.onDateSuccess(map);
            }

            @Override
            public void onFailed(String s) {

            }
        });
    }

    @Override
    public void requestOptionSort(int marketID, String callCode, String putCode, final OptionSortCallback sortCallback) {
        ArrayList<CodeInfo> infos = new ArrayList<>();
        infos.add(new CodeInfo(callCode, marketID));
        infos.add(new CodeInfo(putCode, marketID));
        // Asks for rows 0 to 999 for both codes in a single batch, using the sort-field set
        // declared above.
        int eventId = QuoteRequests.requestBatchList(marketID, (short) 0, (short) 999, -1,
                (byte) 1, sortFieldCodes, infos, optionHandler);
        optionHandler.addCallback(eventId, new OptionCallback() {
            @Override
            public void onSuccess(IBizPacket packet) {
                QuoteRequestMessage sortPacket = (QuoteRequestMessage) packet;
                // The capacities assume the rows split about evenly between calls and puts.
                List<OptionStrike> optionPrices = new ArrayList<>(sortPacket.getDataSize() / 2);
                Map<String, OptionSnapshot> callOptionItems = new HashMap<>(sortPacket.getDataSize() / 2);
                Map<String, OptionSnapshot> putOptionItems = new HashMap<>(sortPacket.getDataSize() / 2);
                for (int i = 0; i < sortPacket.getDataSize(); i++) {
                    sortPacket.setIndex(i);
                    OptionFixedInfo fixedInfo = (OptionFixedInfo) sortPacket.getValue((byte) 122);
                    CodeInfo codeInfo = sortPacket.getCode();
                    // Each row gets its own price scale, so every strike and price in that row is
                    // divided by the same unit.
                    int emPriceUnit = resolveScale(codeInfo, fixedInfo);
                    OptionStrike optionPrice = buildOptionPrice(fixedInfo, emPriceUnit, SecurityTypeConfig.getDecimalFormat(codeInfo));
                    OptionSnapshot optionItem = buildOptionItem(sortPacket, optionPrice, emPriceUnit);
                    // Only call rows add to the ordered strike list; put rows go only into the put
                    // map, which uses the same strike-text key so a call and a put can be matched.
                    if (optionItem.getType() == 'C') {
                        callOptionItems.put(optionPrice.toString(), optionItem);
                        if (optionPrices.size() != 0) {
                            // 按行权价升序插入
                            for (int j = 0; j < optionPrices.size(); j++) {
                                // This keeps the strike list in ascending order, and an equal
                                // strike goes before the existing one: for [2.5, 3.0], a strike of
                                // 2.75 goes to index 1, while 3.5 reaches the last index and is
                                // appended.
                                if (optionPrices.get(j).getStrikePrice() >= optionPrice.getStrikePrice()) {
                                    optionPrices.add(j, optionPrice);
                                    break;
                                } else if (j == optionPrices.size() - 1) {
                                    optionPrices.add(j + 1, optionPrice);
                                    break;
                                }
                            }
                        } else {
                            optionPrices.add(optionPrice);
                        }
                    } else if (optionItem.getType() == 'P') {
                        putOptionItems.put(optionPrice.toString(), optionItem);
                    }
                }
                if (sortCallback != null)
                    sortCallback.onSortSuccess(optionPrices, callOptionItems, putOptionItems, OptionQuoteUtils.getOtherCodeInfos(sortPacket));
            }

            @Override
            public void onFailed(String s) {

            }
        });
    }

    /**
     * The unit from the security type configuration is used first; the contract's own fixed info
     * is used only when the configuration has no entry for this code type.
     */
    private int resolveScale(CodeInfo codeInfo, OptionFixedInfo fixedInfo) {
        OptionUnitInfo stockInfo = SecurityTypeConfig.getInstance().getTypeInfo(codeInfo.getCodeType());
        if (stockInfo != null)
            return stockInfo.priceUnit;
        else
            return fixedInfo.getPriceUnit();
    }

    private OptionSnapshot buildOptionItem(QuoteRequestMessage sortPacket, OptionStrike strikePrice, int emPriceUnit) {
        OptionSnapshot optionItem = new OptionSnapshot(sortPacket.getCode());
        optionItem.setOptionList(strikePrice);
        optionItem.setType(((OptionFixedInfo) sortPacket.getValue((byte) 122)).getOptionType());
        optionItem.setName(((OptionFixedInfo) sortPacket.getValue((byte) 122)).getContractCode());
        // Each price field is parsed with a default of 0 and divided by the scale; volume and open
        // interest stay as whole counts.
        optionItem.setHighPrice(NumberUtils.parseFloat(sortPacket.getText((byte) 52), 0F) / emPriceUnit);
        optionItem.setTradeVolume(NumberUtils.parseLong(sortPacket.getText((byte) 53), 0L));
        optionItem.setTurnover(NumberUtils.parseFloat(sortPacket.getText((byte) 62), 0F) / emPriceUnit);
        optionItem.setOpenInterest(NumberUtils.parseLong(sortPacket.getText((byte) 63), 0L));
        optionItem.setPrevClosePrice(NumberUtils.parseFloat(sortPacket.getText((byte) 49), 0F) / emPriceUnit);
        optionItem.setOpenPrice(NumberUtils.parseFloat(sortPacket.getText((byte) 77), 0F) / emPriceUnit);
        // Field 50 is divided by field 72 using long division, with field 72 defaulting to 1; for
        // example, 50000 divided by 100 gives 500, and any remainder is dropped.
        optionItem.setTotalAmount(NumberUtils.parseLong(sortPacket.getText((byte) 50), 0L) / NumberUtils.parseInt(sortPacket.getText((byte) 72), 1));
        return optionItem;
    }

    private OptionStrike buildOptionPrice(OptionFixedInfo fixedInfo, int emPriceUnit, DecimalFormat decimalFormat) {
        // 行权价
        float strikePrice;
        // 调整方式（A、M）
        String modifyType = "";
        String strPrice = fixedInfo.getStrikePriceText();
        if (!CommonUtils.isEmptyText(strPrice)) {
            // An "A" suffix is removed and recorded as the adjust type, while an "M" suffix is
            // removed and leaves the type empty; for example, "2500A" with a unit of 1000 gives a
            // strike of 2.5 and type "A".
            if (strPrice.contains("A")) {
                strPrice = strPrice.replace("A", "");
                modifyType = "A";
            } else if (strPrice.contains("M")) {
                strPrice = strPrice.replace("M", "");
            }
            strikePrice = NumberUtils.parseFloat(strPrice, 0F) / emPriceUnit;
        } else {
            // When the strike text is empty, the numeric strike from the fixed info is scaled
            // instead.
            strikePrice = fixedInfo.getStrikePrice() / emPriceUnit;
        }
        return new OptionStrike(strikePrice, modifyType, decimalFormat);
    }

    /**
     * Routes network events to the callback stored under their event id. Each callback is removed
     * from the array once its reply arrives.
     */
    private static class OptionHandler extends HsHandler {
        static final String ERROR_NO_OK = "0";
        SparseArray<OptionCallback> array = new SparseArray<>();

        @Override
        public void hsHandleMessage(Message message) {
            INetworkEvent networkEvent = (INetworkEvent) message.obj;
            // A reply counts as successful when its error number is empty or "0".
            if (CommonUtils.isEmptyText(networkEvent.getErrorNo()) || ERROR_NO_OK.equals(networkEvent.getErrorNo())) {
                OptionCallback callback = array.get(networkEvent.getEventId());
                // The callback is removed before it is dispatched, so each stored callback fires
                // at most once.
                array.remove(networkEvent.getEventId());
                if (callback != null) {
                    // The body is wrapped according to the function id; for an id not listed here,
                    // the callback has already been removed and is never called.
                    switch (networkEvent.getFunctionId()) {
                        case 513:
                            callback.onSuccess(new RealtimeQuotePacket(networkEvent.getMessageBody()));
                            break;
                        case 5009:
                        case 5015:
                        case 5016:
                            callback.onSuccess(new QuoteRequestMessage(networkEvent.getMessageBody(), networkEvent.getFunctionId()));
                            break;
                        case 5017:
                            callback.onSuccess(new DatasetBizPacket(networkEvent.getMessageBody()));
                            break;
                        default:
                            break;
                    }
                }
            } else {
                // On failure, the stored callback receives the error info and is then removed.
                if (array.get(networkEvent.getEventId()) != null)
                    array.get(networkEvent.getEventId()).onFailed(networkEvent.getErrorInfo());
                array.remove(networkEvent.getEventId());
            }
        }

        void addCallback(int eventId, OptionCallback callback) {
            // A second callback stored under the same event id replaces the first.
            array.put(eventId, callback);
        }

        @Override
        public void errorResult() {

        }
    }

    interface OptionObjectCallback {
        void onObjectSuccess(List<Stock> stocks);
    }

    /**
     * Public, unlike the other callback types here, so code outside this package can receive
     * realtime results.
     */
    public interface OptionRealTimeCallback {
        void onRealTimeSuccess(float hPrice, float newPrice, float sbPrice, long trdQty, int numPriceDecimal, float chRange);
    }

    interface OptionDateCallback {
        void onDateSuccess(Map<String, List<MonthPickerItem>> map);
    }

    interface OptionSortCallback {
        void onSortSuccess(List<OptionStrike> optionPrices, Map<String, OptionSnapshot> callOptionItems, Map<String, OptionSnapshot> putOptionItems, List<CodeInfo> otherCodes);
    }

    interface AutoCallback {
        void onReceiveAuto(QuoteListResponse optionAutoPacket);
    }
}
