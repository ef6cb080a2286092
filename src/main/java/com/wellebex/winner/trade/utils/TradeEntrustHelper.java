/*
 * Drives the network side of a stock order screen. It subscribes quotes, looks up the shareholder
 * code and stock type, asks how much can be bought or sold, and sends orders. Every reply goes
 * through one HsHandler, which updates the shared fields and calls back into an
 * EntrustActionListener. The usual order is queryStockInfo, whose single-row reply sets the
 * shareholder code and triggers queryStock, then setCapitalAccount and setBranchNo before
 * submitEntrust. For sells spread over several seats, the position reply fills a per-seat map,
 * allocateAmounts splits the requested amount over it, and continueEntrust(false) sends one order
 * per seat, with each success reply triggering the next.
 */
package com.wellebex.winner.trade.utils;


import com.wellebex.common.network.MacsRequests;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;

import com.wellebex.armo.quote.util.CodeTypeMasks;
import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.macs.StockInfoRequest;
import com.wellebex.armo.sdk.common.busi.quote.CombinedPacket;
import com.wellebex.armo.sdk.common.busi.quote.PrevCloseQuote;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.armo.sdk.common.busi.trade.CreditBatchInfoRequest;
import com.wellebex.armo.sdk.common.busi.trade.CreditBatchInfoRequest2;
import com.wellebex.armo.sdk.common.busi.trade.CreditEnableAmountQuery;
import com.wellebex.armo.sdk.common.busi.trade.EntrustConfirmRequest;
import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.common.busi.trade2.BatchInfoRequest;
import com.wellebex.armo.sdk.common.busi.trade2.BatchInfoRequest2;
import com.wellebex.armo.sdk.common.busi.trade2.EntrustEligibilityRequest;
import com.wellebex.armo.sdk.common.busi.trade2.EntrustOrderRequest;
import com.wellebex.armo.sdk.common.busi.trade2.StockEntrustRequest;
import com.wellebex.armo.sdk.common.busi.trade2.StockPositionQuery;
import com.wellebex.armo.sdk.common.busi.trade2.StockTypeQuery;
import com.wellebex.armo.sdk.common.busi.trade2.StockTypeRequestV2;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.model.Stock;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.business.utils.KlineDataManager;
import com.wellebex.winner.trade.biz.newstock.model.NewStockItem;
import com.wellebex.winner.trade.request.TradeRequests;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 交易委托逻辑类
 */

public class TradeEntrustHelper {

    //股票退市信息和警告信息
    protected String warningInfo;
    /**
     * Copied from a 301 reply that has at least one row; until then it stays null and is
     * concatenated as the text null by the message getters.
     */
    protected String delistDate;
    /**
     * Only the values Z and S matter, and only while requirement 1-27 is enabled: they set the
     * entrust property in buildEntrustRequest and send checkDelistAndSubmit into listener dialogs
     * instead of the network.
     */
    protected String stockPlate;
    protected String residualDays;

    //资产账号存在多个股东时的相关数据
    private String entrustProp;
    /**
     * When non-null, the 403 reply records and sums positions for this seat only; it is set back
     * to null after the last allocated order has reported.
     */
    private String filterSeat;


    private Context context;
    private Stock stock;
    private EntrustActionListener listener = null;
    /**
     * Taken once in the constructor from the selected account's margin flag. It picks
     * EntrustConfirmRequest over EntrustOrderRequest for seat sells and for parsing their 302
     * replies, and sets the sub-system number on the 403 fallback query.
     */
    private boolean useExtendedProtocol;
    private NewStockItem stockType;

    /**
     * Seat number to available amount from the latest 403 reply, plus the reserved key
     * can_sell_count holding their total; cleared by each sendMultiSeatEntrust.
     */
    private HashMap<String, BigDecimal> sellableAmounts = new HashMap<>();
    /**
     * Seat number to amount still to be sold, filled by allocateAmounts and emptied one entry per
     * order by sendNextAllocation.
     */
    private HashMap<String, BigDecimal> allocatedAmounts = new HashMap<>();
    /**
     * Collects one success line per seat order and is reported and cleared only when no allocation
     * is left to send.
     */
    private String resultMessage = "";
    /**
     * The last request passed to checkDelistAndSubmit, kept so resubmitEntrust, checkDelistWarning
     * and the 262/264 replies can send it after the user answers a dialog.
     */
    protected DatasetBizPacket entrustRequest;
    /**
     * Set only from a single-row 217 reply; queryStock and every order request read it, so it must
     * arrive before they run.
     */
    private String shareholderCode;
    private String capitalAccount;
    private String branchNo;
    /**
     * True while seat allocations are being sent; it decides which of the two 302 branches in the
     * handler handles an order reply.
     */
    private boolean sellingBySeat;

    /**
     * If no account is selected yet, useExtendedProtocol stays false for this helper's whole
     * lifetime.
     */
    public TradeEntrustHelper(Context context, Stock stock, EntrustActionListener listener) {
        this.context = context;
        this.stock = stock;
        this.listener = listener;
        if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount() != null) {
            useExtendedProtocol = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().isMarginAccount();
        }
    }

    /**
     * Does nothing without a stock. Hong Kong codes get an extra quote request only when the
     * multi-level parameter is on.
     */
    public void subscribeQuote() {
        if (stock != null) {
            boolean isMultiLevel = AppConfigManager.getInstance().getParamConfig().getBoolean("is_support_hk_multi_level");
            if (CommonUtils.isHkCategory(stock.getCodeInfo().getCodeType()) && isMultiLevel) {
                TradeRequests.sendQuoteRequest(stock.getCodeInfo(), handler);
            }
            QuoteSnapshotPacket quoteSnapshotPacket = new QuoteSnapshotPacket();
            quoteSnapshotPacket.setCodeInfo(stock.getCodeInfo());
            quoteSnapshotPacket.appendByte((byte) 72);
            RealtimeQuotePacket realtimeQuotePacket = new RealtimeQuotePacket();
            realtimeQuotePacket.addCodeAndRefresh(stock.getCodeInfo());
            PrevCloseQuote prevCloseQuote = new PrevCloseQuote();
            prevCloseQuote.requestCode(stock.getCodeInfo());
            // The snapshot, previous-close and realtime packets go out as one combined send; the
            // handler passes the replies to processQuoteQuery.
            CombinedPacket combinedPacket = new CombinedPacket();
            combinedPacket.setSourceMessage(quoteSnapshotPacket);
            combinedPacket.setSourceMessage(prevCloseQuote);
            combinedPacket.setSourceMessage(realtimeQuotePacket);
            MacsNetManager.sendPacket(combinedPacket, handler);

        }
    }

    /**
     * Needs a non-null stock. The 217 reply is used only when it has exactly one row.
     */
    public void queryStockInfo() {
        StockInfoRequest stockInfoRequest = new StockInfoRequest();
        stockInfoRequest.setCode(stock.getCode());
        stockInfoRequest.setType(stock.getCodeType());
        stockInfoRequest.setCount(20L);
        MacsNetManager.sendPacket(stockInfoRequest, handler);
    }

    /**
     * Margin accounts use the StockTypeRequestV2 subclass. Both are keyed by shareholderCode, so
     * this is called from the 217 reply after that code is set; the 105 reply is turned into
     * stockType.
     */
    public void queryStock() {
        StockTypeQuery stockTypeQuery;
        if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().isMarginAccount()) {
            stockTypeQuery = new StockTypeRequestV2();
        } else {
            stockTypeQuery = new StockTypeQuery();
        }
        stockTypeQuery.setStringValue("stock_account", shareholderCode);
        stockTypeQuery.setStockCode(stock.getCode());
        MacsRequests.sendBusiness(stockTypeQuery, handler);
    }

    public void setCapitalAccount(String capitalAccount) {
        this.capitalAccount = capitalAccount;
    }

    public void setBranchNo(String branchNo) {
        this.branchNo = branchNo;
    }

    /**
     * Silently does nothing until setCapitalAccount has supplied a non-blank account. Single-seat
     * requests go straight to the 301 query; otherwise positions are fetched first.
     */
    public void submitEntrust(String entrustPrice, boolean isSingleSeat) {
        if (CommonUtils.isBlank(capitalAccount)) {
            return;
        }
        if (isSingleSeat) {
            sendSingleEntrust(entrustPrice);
        } else {
            sendMultiSeatEntrust(entrustPrice);
        }
    }

    /**
     * Sends a buy-side query (bs "1"). Its 301 reply fills the delist fields and reports the
     * buyable amount, parsed differently for first- and third-type accounts.
     */
    private void sendSingleEntrust(String entrustPrice) {
        EntrustEligibilityRequest request = new EntrustEligibilityRequest();
        AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        if (accountInfo != null && accountInfo.getAccountInfo2().getTypeId() == 3) {
            request.setSubSystemNo(112);
        }
        request.setStockAccount(capitalAccount);
        request.setStockAccount(shareholderCode);        //股东代码
        request.setStockCode(stock.getCode());
        request.setEntrustPrice(entrustPrice);            //委托价格
        request.setEntrustProp(branchNo);
        request.setEntrustBs("1");
        MacsRequests.sendBusiness(request, handler);
    }

    /**
     * Asks for positions so the 403 reply can work out how much can be sold, either directly or
     * seat by seat.
     */
    private void sendMultiSeatEntrust(String entrustPrice) {
        // Old seats are cleared so they do not mix into the sums of the coming 403 reply.
        if (sellableAmounts != null && sellableAmounts.size() > 0) {
            sellableAmounts.clear();
        }
        // Stored because the price is needed later, when the 403 fallback or the seat orders are
        // built.
        this.entrustProp = entrustPrice;
        //复杂多营业部
        TradeRequests.queryPosition(AppConfigManager.getInstance().getParamConfig().getBoolean("trade_more_seat"), handler,
                stock.getCode(), capitalAccount, useExtendedProtocol, shareholderCode, branchNo, entrustPrice);
    }

    //按照存在股东代码的先后顺序进行分配委托数量
    public void allocateAmounts(String sellAmount) {
        // Splits sellAmount across non-main seats in the map's iteration order, then gives any
        // shortfall to the main seat. It needs a selected account and a numeric sellAmount; a
        // non-numeric amount makes the BigDecimal constructor throw.
        if (allocatedAmounts != null && allocatedAmounts.size() > 0) {
            allocatedAmounts.clear();
        }
        BigDecimal sell = new BigDecimal(sellAmount);
        AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        // The main seat is excluded from the loop, so it only receives what the other seats cannot
        // cover.
        String zeroSeat = accountInfo.getMainSeat(shareholderCode, capitalAccount);

        Iterator<String> it = sellableAmounts.keySet().iterator();
        BigDecimal temp = new BigDecimal(0);
        while (it.hasNext()) {
            String key = it.next();
            // The reserved total key is skipped so the sum is not counted twice.
            if (!key.equals(zeroSeat) && !key.equals("can_sell_count")) {
                BigDecimal value = sellableAmounts.get(key);
                // Any amount equal to zero is skipped here, whatever its scale.
                if (value.signum() != 0) {
                    temp = temp.add(value);
                    // Example: selling 600 with A=300, then B=500. A is put whole (total 300); the
                    // total becomes 800, so B gets 600-800+500=300 and the loop stops.
                    if (temp.compareTo(sell) >= 0) {
                        allocatedAmounts.put(key, sell.subtract(temp).add(value));
                        break;
                    } else {
                        allocatedAmounts.put(key, value);
                    }
                }
            }

        }
        // Example: selling 1000 over A=300 and B=500 leaves 200, which goes to the main seat. If
        // the loop reached the target, nothing is added.
        if (temp.compareTo(sell) < 0) {
            allocatedAmounts.put(zeroSeat, sell.subtract(temp));
        }
    }

    /**
     * Sends the entrust numbers and bs joined by a comma as one batch-info field. Third-type
     * accounts use the credit request class. The common fields are filled before sending.
     */
    public void cancelEntrust(String entrustNums, String entrustBs) {
        if (TradeAccountUtils.isThirdAccountType()) {
            CreditBatchInfoRequest2 request = new CreditBatchInfoRequest2();
            request.setBatchInfo(entrustNums + "," + entrustBs);
            MacsRequests.fillCommonFields(request);
            MacsRequests.sendBusiness(request, handler);
        } else {
            BatchInfoRequest2 tmpRequest = new BatchInfoRequest2();
            tmpRequest.setBatchInfo(entrustNums + "," + entrustBs);
            MacsRequests.fillCommonFields(tmpRequest);
            MacsRequests.sendBusiness(tmpRequest, handler);
        }
    }

    /**
     * Builds the same "numbers,bs" batch-info string as cancelEntrust but without filling the
     * common fields; third-type accounts use the credit class.
     */
    public void queryEntrustStatus(String entrustNums, String entrustBs) {
        if (TradeAccountUtils.isThirdAccountType()) {
            CreditBatchInfoRequest request = new CreditBatchInfoRequest();
            request.setBatchInfo(entrustNums + "," + entrustBs);
            MacsRequests.sendBusiness(request, handler);
        } else {
            BatchInfoRequest tmpRequest = new BatchInfoRequest();
            tmpRequest.setBatchInfo(entrustNums + "," + entrustBs);
            MacsRequests.sendBusiness(tmpRequest, handler);
        }
    }

    /**
     * Joins the stock code, name and warningInfo with newlines for a dialog body.
     */
    public String getWarningMessage() {
        return "股票代码：" + stock.getCode() + "\n股票名称：" + stock.getStockName()
                + "\n" + warningInfo;
    }

    public String getNoEntrustMessage() {
        return "股票代码：" + stock.getCode() + "\n股票名称：" + stock.getStockName()
                + "\n最后交易日：" + delistDate + "\n不允许进行委托！";
    }

    public String getDelistWarningMessage() {
        return "股票代码：" + stock.getCode() + "\n股票名称：" + stock.getStockName()
                + "\n最后交易日：" + delistDate + "\n" + warningInfo;
    }

    /**
     * Builds a buy order (bs "1"), without sending it. A primary account gets EntrustOrderRequest
     * and a type-3 account gets EntrustConfirmRequest; any other account gets null, which the
     * caller must handle.
     */
    public DatasetBizPacket buildEntrustRequest(String entrustCount, String entrustType, boolean isDelist) {
        EntrustRequest sendRequest = null;
        AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        int pilotSign = 0;
        String paramKey = "1-27";
        // Example: with 1-27 enabled and plate S, pilotSign becomes 1, so the request gets entrust
        // property "1"; with any other plate it is left unset.
        if (AppConfigManager.getInstance().getRequirementConfig().isEnabled(paramKey) && ("Z".equals(stockPlate) || "S".equals(stockPlate))) {
            pilotSign = 1;
        }
        if (accountInfo.getAccountInfo2().isPrimary()) {
            EntrustOrderRequest request = new EntrustOrderRequest();
            request.setStockAccount(shareholderCode);
            request.setStockCode(stock.getCode());//股票代码
            request.setEntrustAmount(entrustCount);    //委托数量
            request.setEntrustBs("1");    //买入, as the 301 query of sendSingleEntrust
            // When isDelist is true the price field is the fixed "1"; otherwise the entrustType
            // argument is sent as the price.
            request.setEntrustPrice(isDelist ? "1" : entrustType);
            request.setStringValue("entrust_type", "1");
            request.setStringValue("registe_sure_flag", "1");
            // A null or empty branch number is sent as "0", so the field is always present.
            if (branchNo != null && !"".equals(branchNo)) {
                request.setBranchNo(branchNo);
            } else {
                request.setBranchNo("0");// 营业部代码
            }
            request.setFundAccount(capitalAccount);
            if (pilotSign != 0) {
                request.setEntrustProp("1");        //委托属性
            }
            sendRequest = request;
        } else if (accountInfo.getAccountInfo2().getTypeId() == 3) {
            // Unlike the primary branch, this ignores isDelist and does not set the
            // registe_sure_flag value.
            EntrustConfirmRequest request = new EntrustConfirmRequest();
            request.setStockAccount(shareholderCode);                    //股东代码
            request.setStockCode(stock.getCode());                //证券代码
            request.setEntrustAmount(entrustCount);                    //委托数量
            request.setEntrustBs("1");
            request.setEntrustPrice(entrustType);
            request.setStringValue("entrust_type", "1");
            if (branchNo != null && !"".equals(branchNo)) {
                request.setBranchNo(branchNo);
            } else {
                request.setBranchNo("0");// 营业部代码
            }
            if (pilotSign != 0) {
                request.setEntrustProp("1");        //委托属性
            }
            request.setFundAccount(capitalAccount);                //资金帐号
            sendRequest = request;
        }
        // Null when the account is neither primary nor type 3.
        return sendRequest;
    }

    public String getShareholderCode() {
        return shareholderCode;
    }

    public String getCapitalAccount() {
        return capitalAccount;
    }

    public String getBranchNo() {
        return branchNo;
    }

    // 为true时检查并提交委托，否则继续发送下一笔分配的委托
    public void continueEntrust(boolean submit, DatasetBizPacket request) {
        // This must be set before anything is sent, because the 302 reply is routed by it.
        sellingBySeat = !submit;
        if (submit) {
            checkDelistAndSubmit(request);
        } else {
            sendNextAllocation();
        }
    }

    /**
     * Keeps the request for later sends, then either sends it at once or hands control to a
     * listener dialog. With plate Z and 1-27 enabled, trade_enable_delist chooses between the
     * warning dialog and the forbidden dialog.
     */
    protected void checkDelistAndSubmit(DatasetBizPacket request) {
        entrustRequest = request;
        if (AppConfigManager.getInstance().getRequirementConfig().isEnabled("1-27") && "Z".equals(stockPlate)) {
            if (AppConfigManager.getInstance().getParamConfig().getBoolean("trade_enable_delist")) {
                listener.showDelistOrDelistRiskDeWarnning(true);
            } else {
                listener.showForbiddenDelistWarnning();
            }
        } else if (AppConfigManager.getInstance().getRequirementConfig().isEnabled("1-27") && "S".equals(stockPlate)) {
            listener.showDelistOrDelistRiskDeWarnning(false);
        } else {
            MacsRequests.sendBusiness(request, handler);
        }
    }

    /**
     * Sends the request last stored by checkDelistAndSubmit. Calling it before any store passes
     * null to sendBusiness.
     */
    public void resubmitEntrust() {
        MacsRequests.sendBusiness(entrustRequest, handler);
    }

    /**
     * The sell-side form of the flag check in checkDelistWarning.
     */
    public void checkDelistSell() {
        checkDelistWarning(false);
    }


    /**
     * On broker variant 6 the account params are checked directly, and the stored request is sent
     * only when the permission mark is present. Every other broker goes through the buy-side
     * checkDelistWarning.
     */
    public void checkPermission(Context context, String marketNo, String exchangeType) {
        if (CommonUtils.isBrokerVariant6()) {
            AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
            // Example: marketNo "1" and exchangeType "2" look up key "1_2". A missing value counts
            // as no permission.
            String tag = marketNo + "_" + exchangeType;
            String mark = accountInfo.getParams().get(tag);
            if (mark == null || !mark.contains("d")) {//d代表退市整理的交易权限。
                // The entrust button is enabled again because no order goes out on this path.
                listener.setEntrustEnable(true);
                DialogUtils.showMessageDialog(context, "您未开通退市整理股票交易权限，请持本人身份证到开户营业部现场申请开通权限。");
            } else {
                resubmitEntrust();
            }
        } else {
            checkDelistWarning(true);
        }
    }

    /**
     * True only when allocateAmounts produced two or more seats, so the caller can choose the
     * per-seat flow.
     */
    public boolean hasMultipleAllocations() {
        return allocatedAmounts.size() > 1;
    }

    /**
     * Sends at most one allocation per call and returns whether it sent one. The 302 success reply
     * calls it again, so the seats go out one at a time until the map is empty.
     */
    private boolean sendNextAllocation() {
        if (allocatedAmounts == null || allocatedAmounts.size() == 0) {
            return false;
        }
        Iterator<String> it = allocatedAmounts.keySet().iterator();
        while (it.hasNext()) {
            String seat = it.next();
            BigDecimal value = allocatedAmounts.get(seat);
            // Each entry is removed before sending, so a later call moves on to the next seat.
            // Zero amounts are dropped without sending anything.
            it.remove();
            if (value.signum() != 0) {
                sendAllocation(seat, value);
                return true;
            }
        }
        return false;
    }

    /**
     * Each allocation goes out as a sell (entrust bs and type "2") with its own seat number. useExtendedProtocol
     * selects the request class.
     */
    private void sendAllocation(String seat, BigDecimal amount) {
        if (useExtendedProtocol) {
            EntrustConfirmRequest request = new EntrustConfirmRequest();
            request.setStockAccount(shareholderCode);                    //股东代码
            request.setStockCode(stock.getCode());                //证券代码
            request.setEntrustAmount(amount.toString());                    //委托数量
            request.setEntrustPrice(entrustProp);
            request.setEntrustBs("2");
            request.setStringValue("entrust_type", "2");
            request.setBranchNo(branchNo);            //营业部代码
            request.setFundAccount(capitalAccount);                //资金帐号
            request.setSeatNo(seat);
            MacsRequests.sendBusiness(request, handler);
        } else {
            EntrustOrderRequest request = new EntrustOrderRequest();
            request.setStockAccount(shareholderCode);
            request.setStockCode(stock.getCode());//股票代码
            request.setEntrustAmount(amount.toString());    //委托数量
            request.setEntrustPrice(entrustProp);    //委托价格
            request.setEntrustBs("2");    //卖出
            request.setStringValue("entrust_type", "2");
            request.setFundAccount(capitalAccount);    //资金账号
            request.setBranchNo(branchNo);            //营业部代码
            request.setSeatNo(seat);
            MacsRequests.sendBusiness(request, handler);
        }
    }

    /**
     * Sends the stored request when the account flag for this side is set. Otherwise a listener
     * dialog is shown, and which one depends on the broker variant and the trade_forbidden_sign
     * parameter.
     */
    protected void checkDelistWarning(boolean isBuy) {
        boolean canTrade = false;
        if (isBuy) {
            canTrade = TradeAccountUtils.isFlagSet(shareholderCode, capitalAccount);
        } else {
            canTrade = TradeAccountUtils.isOtherFlagSet(shareholderCode, capitalAccount);
        }
        if (canTrade) {
            MacsRequests.sendBusiness(entrustRequest, handler);
        } else {
            if (CommonUtils.isBrokerVariant3()) {
                listener.showSxzqDelistWarnning(isBuy);
            } else {
                String configSign = AppConfigManager.getInstance().getParamConfig().getString("trade_forbidden_sign");
                if (CommonUtils.isEmptyText(configSign)) {
                    // Only the two high-byte values tested below pick a sign parameter; any other
                    // market passes an empty string to the dialog.
                    int type = CodeTypeMasks.getHighByte(stock.getCodeType());
                    String paramSign = "";
                    if (type == 4352) {
                        paramSign = isBuy ? AppConfigManager.getInstance().getParamConfig().getString("special_block_sh_z") : AppConfigManager.getInstance().getParamConfig().getString("special_block_sh_s");
                    } else if (type == 4608) {
                        paramSign = isBuy ? AppConfigManager.getInstance().getParamConfig().getString("special_block_sz_z") : AppConfigManager.getInstance().getParamConfig().getString("special_block_sz_s");
                    }
                    listener.showDelistOrDelistRiskSignDialog(isBuy, paramSign);
                } else {
                    // With a forbidden sign configured, the button is enabled again and the
                    // configured text is shown instead of the sign dialog.
                    listener.setEntrustEnable(true);
                    listener.showForbiddenSignTipsDialog(configSign);
                }
            }
        }
    }

    /**
     * Shared by every request in this class. Each reply is told apart only by its function id, and
     * the 301 and 302 ids are split further by account type and sellingBySeat.
     */
    @SuppressLint("HandlerLeak")
    private HsHandler handler = new HsHandler() {
        @Override
        public void errorResult() {
        }

        @Override
        public void hsHandleMessage(Message msg) {
            // Every message is expected to carry an INetworkEvent.
            INetworkEvent event = (INetworkEvent) msg.obj;
            if (event.getFunctionId() == 36862) {
                listener.processQuoteQuery(event);
            } else if (event.getFunctionId() == 554) {
                listener.processQuoteQuery(event);
            } else if (217 == event.getFunctionId()) {
                // The shareholder code comes from row 0; then the exchange type is reported and
                // the stock-type query follows, which depends on that code.
                StockInfoRequest stockInfoRequest = new StockInfoRequest(event.getMessageBody());
                if (stockInfoRequest.getRowCount() == 1) {
                    stockInfoRequest.setRowIndex(0);
                    shareholderCode = stockInfoRequest.getStringValue("stock_account");
                    listener.processStockQuery(stockInfoRequest.getExchangeType());
                    queryStock();
                }

            } else if (301 == event.getFunctionId() && TradeAccountUtils.isFirstAccountType()) {
                EntrustEligibilityRequest request = new EntrustEligibilityRequest(event.getMessageBody());
                // Hash signs in the alert text become line breaks before it is shown.
                String alertInfo = request.getStringValue("alert_info").replace("#", "\n");
                boolean parseValidInfo = request != null && request.getRowCount() > 0;
                if (parseValidInfo) {
                    stockPlate = request.getStringValue("stock_plate");
                    delistDate = request.getStringValue("delist_date");
                    residualDays = request.getStringValue("residual_days");
                    warningInfo = request.getStringValue("warning_info");
                }
                listener.processDelistInfo(alertInfo);
                // An empty or "0" error number counts as success; any other value shows the error
                // info as a toast when there is one.
                if (CommonUtils.isEmptyText(request.getErrorNo()) || "0".equals(request.getErrorNo())) {
                    String amountPerHand = request.getStringValue("amount_per_hand");
                    String enableAmount = request.getEnableAmount();
                    //按每手股数取整
                    if (!CommonUtils.isEmptyText(amountPerHand)) {
                        // Rounds down to whole lots: with 100 per hand, 1234 becomes 12*100=1200.
                        // An unparsable lot size defaults to 1, and an unparsable amount to 0.
                        int perHand = NumberUtils.parseInt(amountPerHand, 1);
                        long enableTemp = NumberUtils.parseLong(enableAmount, 0L);
                        long temp = enableTemp / perHand;
                        enableAmount = temp * perHand + "";
                    }
                    listener.processEnableAmount(enableAmount);
                } else {
                    if (!CommonUtils.isEmptyText(request.getErrorInfo())) {
                        CommonUtils.showToast(request.getErrorInfo());
                    }
                }
            } else if (300 == event.getFunctionId()) {
                StockEntrustRequest request = new StockEntrustRequest(event.getMessageBody());
                if (request != null) {
                    String errorNo = request.getErrorNo();
                    if (request.getRowCount() > 0 && (CommonUtils.isEmptyText(errorNo) || "0".equals(errorNo))) {
                        request.setRowIndex(0);
                        listener.processEnableAmount(request.getEnableAmount());
                    } else {
                        listener.processEnableAmount("0");
                    }
                }
            } else if (403 == event.getFunctionId()) {
                StockPositionQuery stockPositionQuery = new StockPositionQuery(event.getMessageBody());
                stockPositionQuery.rewind();
                String masterCapitalKey = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getMainSeat(shareholderCode, capitalAccount);
                // Outside variant 7, no position rows, or one row on the main seat, means seat
                // allocation is not needed, so the sellable amount is asked for directly and
                // reported from the 300 reply.
                if (!CommonUtils.isBrokerVariant7() && (stockPositionQuery.getRowCount() < 1 || (stockPositionQuery.getRowCount() == 1 && masterCapitalKey.equals(stockPositionQuery.getSeat())))) {
                    StockEntrustRequest request = new StockEntrustRequest();
                    if (useExtendedProtocol) {
                        request.setSubSystemNo(112);
                    }
                    request.setStockAccount(capitalAccount);//股票账号
                    request.setStockAccount(shareholderCode);//股东代码
                    request.setStockCode(stock.getCode());//代码
                    request.setEntrustPrice(entrustProp);//委托价格
                    request.setEntrustProp(branchNo);//委托属性
                    request.setEntrustBs("2");//委托业务
                    MacsRequests.sendBusiness(request, handler);
                } else {
                    //计算可卖的股数
                    BigDecimal amountCount = new BigDecimal(0);
                    // Only rows for this stock's code count. Example: rows A=300 and B=500 give
                    // {A:300, B:500, can_sell_count:800}, and "800" is reported.
                    while (stock != null && stockPositionQuery.moveToNext()) {
                        if (stock.getCode().equals(stockPositionQuery.getStockCode())) {
                            String seat = stockPositionQuery.getSeat();
                            if (filterSeat != null && !filterSeat.equals(seat)) {
                                continue;
                            }
                            try {
                                // A row whose amount does not parse is skipped, leaving it out of
                                // both the map and the total. If one seat appears twice, the total
                                // counts both rows but the map keeps the later one.
                                BigDecimal bigDecimal = new BigDecimal(stockPositionQuery.getEnableAmount());//可用股数
                                amountCount = amountCount.add(bigDecimal);
                                sellableAmounts.put(seat, bigDecimal);
                            } catch (Exception e) {
                            }
                        }
                    }
                    //总可用数量也放入map
                    sellableAmounts.put("can_sell_count", amountCount);
                    String enableAmount = String.valueOf(amountCount);
                    listener.processEnableAmount(enableAmount);
                }
            } else if (301 == event.getFunctionId() && TradeAccountUtils.isThirdAccountType()) {
                CreditEnableAmountQuery query = new CreditEnableAmountQuery(event.getMessageBody());
                String rulesInfo = query.getStringValue("alert_info").replace("#", "\n");
                boolean isValid = query != null && query.getRowCount() > 0;
                if (isValid) {
                    stockPlate = query.getStringValue("stock_plate");
                    delistDate = query.getStringValue("delist_date");
                    residualDays = query.getStringValue("residual_days");
                    warningInfo = query.getStringValue("warning_info");
                }
                listener.processDelistInfo(rulesInfo);
                if (CommonUtils.isEmptyText(query.getErrorCode()) || "0".equals(query.getErrorCode())) {
                    listener.processEnableAmount(query.getEnableAmount());
                } else {
                    if (!CommonUtils.isEmptyText(query.getErrorInfo())) {
                        CommonUtils.showToast(query.getErrorInfo());
                    }
                }
            } else if (262 == event.getFunctionId()) {
                //查询批量委托状态的处理
                BatchInfoRequest2 bInfo = new BatchInfoRequest2(event.getMessageBody());
                // When the error info or error number shows a failure, nothing is shown and the
                // button stays as it was; only the state reset below runs.
                if (CommonUtils.isEmptyText(bInfo.getErrorInfo())
                        && (CommonUtils.isEmptyText(bInfo.getErrorNoOrEmpty()) || bInfo.getErrorNoOrEmpty().equals("0"))) {
                    if ("0".equals(bInfo.getErrorCode()) || CommonUtils.isEmptyText(bInfo.getErrorCode())) {
                        // On success the flag is set and the stored request goes through
                        // checkDelistAndSubmit again, so plate dialogs can still intercept it.
                        TradeAccountUtils.setFlag(shareholderCode, capitalAccount);
                        checkDelistAndSubmit(entrustRequest);
                    } else {
                        listener.setEntrustEnable(true);
                        CommonUtils.showToast(bInfo.getErrorResult());
                    }
                }
                // Runs on every 262 reply, whatever the outcome.
                TradeAccountUtils.resetStateQuery();
            } else if (264 == event.getFunctionId()) {
                //查询批量委托状态的处理
                BatchInfoRequest bInfo = new BatchInfoRequest(event.getMessageBody());
                // Same pattern as 262, but with the other flag and only the error code checked.
                if ("0".equals(bInfo.getErrorCode()) || CommonUtils.isEmptyText(bInfo.getErrorCode())) {
                    TradeAccountUtils.setFlagOther(shareholderCode, capitalAccount);
                    checkDelistAndSubmit(entrustRequest);
                } else {
                    listener.setEntrustEnable(true);
                    CommonUtils.showToast(bInfo.getErrorResult());
                }
                TradeAccountUtils.resetStateQuery();
            } else if (302 == event.getFunctionId() && !sellingBySeat) {
                // Single-order reply. On success the message holds the entrust number, or is empty
                // when there is none; any error number gives a fixed failure text without the
                // error info.
                EntrustOrderRequest request = new EntrustOrderRequest(event.getMessageBody());
                String errorNo = request.getErrorNo();
                String entrustNo = request.getEntrustNo();
                String message = "";
                if (CommonUtils.isEmptyText(errorNo) || "0".equals(errorNo)) {
                    if (!CommonUtils.isEmptyText(entrustNo)) {
                        message += " 委托号：" + entrustNo;
                    }
                    refreshStockCache();

                } else {
                    message = "委托失败. ";
                }

                listener.processEntrustRequest(message);
            } else if (302 == event.getFunctionId()) {
                // Seat-allocation reply, parsed with the class that sendAllocation used.
                EntrustRequest request = null;
                if (useExtendedProtocol) {
                    request = new EntrustConfirmRequest(event.getMessageBody());
                } else {
                    request = new EntrustOrderRequest(event.getMessageBody());
                }
                // A reply without a dataset is dropped without reporting, so the listener hears
                // nothing for that seat.
                if (request == null || request.getDataset() == null) {
                    return;
                }
                // A failure is reported at once with its error info, and no further allocation is
                // sent from this reply.
                boolean isFailure = !CommonUtils.isEmptyText(request.getErrorNo()) && !request.getErrorNo().equals("0");
                if (isFailure) {
                    String errorInfo = request.getErrorInfo();
                    errorInfo = errorInfo == null ? "" : errorInfo;
                    String currMsg = "委托失败. " + errorInfo;
                    listener.processEntrustRequest(currMsg);
                } else {
                    String entrustNo = null;
                    if (useExtendedProtocol) {
                        entrustNo = ((EntrustConfirmRequest) request).getEntrustNo();
                    } else {
                        entrustNo = ((EntrustOrderRequest) request).getEntrustNo();
                    }
                    String currMessage = null;
                    if (entrustNo != null && entrustNo.trim().length() > 0) {
                        currMessage = "委托成功\n 委托编号：" + entrustNo;
                    } else {
                        currMessage = "委托成功\n";
                    }
                    // Each success adds one line; the combined text is reported only once
                    // sendNextAllocation finds nothing left, and then the message and seat filter
                    // are reset.
                    resultMessage += " " + currMessage + "\n";
                    refreshStockCache();
                    if (!sendNextAllocation()) {
                        listener.processEntrustRequest(resultMessage);
                        resultMessage = "";
                        filterSeat = null;
                    }

                }
            } else if (105 == event.getFunctionId()) {
                // The stock type is rebuilt from the reply and then passed on, if a listener is
                // set.
                StockTypeQuery request = new StockTypeQuery(event.getMessageBody());
                updateStockType(request);
                if (listener != null) {
                    listener.processStockType(stockType);
                }
            }

        }


        @Override
        protected void netWorkError(INetworkEvent event) {
            // Replies with id 7766 get a toast and those with 819206 get nothing. Any other id
            // shows a one-button dialog, posted to this handler, unless its error info is empty.
            DatasetBizPacket dsPacket = new DatasetBizPacket(event.getMessageBody());
            String detailError = dsPacket.getErrorInfo();
            int errorNo = com.wellebex.common.utils.NumberUtils.parseInt(event.getErrorNo(), 0);
            final String errorInfo = event.getErrorInfo();
            int functionId = event.getFunctionId();
            if (event.getFunctionId() == 7766) {
                CommonUtils.showToast(errorInfo);
            } else if (819206 != event.getFunctionId()) {
                // This early return also skips the errorResult call below.
                if (CommonUtils.isEmptyText(errorInfo)) {
                    //errorInfo为空的时候不弹框。
                    return;
                }
                handler.post(new Runnable() {
                    public void run() {
                        DialogUtils.showSingleButtonDialog(context, "提示", errorInfo, "确定", new CommonSelectDialog.OnDialogClickListener() {
                            @Override
                            public void onClickListener(CommonSelectDialog dialog) {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        });
                    }
                });
            }
            // Empty in this handler, so it has no effect here.
            errorResult();
        }
    };

    /**
     * Replaces any earlier stockType with a new item holding the type code and name from the
     * reply.
     */
    public void updateStockType(StockTypeQuery request) {
        stockType = new NewStockItem();
        stockType.setStockType(request.getStockType());
        stockType.setStockTypeName(request.getStringValue("stock_type_name"));
    }

    /**
     * Asks for fresh daily candles after a successful order; with no stock it does nothing.
     */
    private void refreshStockCache() {
        if (stock != null) {
            KlineDataManager.getInstance().requestDailyKline(stock);
        }
    }

    public NewStockItem getStockType() {
        return stockType;
    }

    /**
     * Callbacks for the screen. Every handler reply and dialog decision in this class ends in one
     * of these, and rejection paths call setEntrustEnable(true).
     */
    public interface EntrustActionListener {
        void processDelistInfo(String resultInfo);

        void processQuoteQuery(INetworkEvent event);

        void processEntrustRequest(String msg);

        void processEnableAmount(String enableAmount);

        /**
         * Receives the exchange type from the 217 reply, whatever the parameter name says.
         */
        void processStockQuery(String sharedCode);

        void processStockType(NewStockItem newStockItem);

        //重新设置委托按钮是否可用
        void setEntrustEnable(boolean isEnable);

        void showForbiddenSignTipsDialog(String message);

        void showSxzqDelistWarnning(boolean isBuy);

        void showDelistOrDelistRiskSignDialog(boolean isBuy, String alertInfo);

        void showForbiddenDelistWarnning();

        void showDelistOrDelistRiskDeWarnning(boolean isBuy);
    }

}
