/*
 * Sells one stock across several trading seats. querySellable asks for positions, and the 403
 * reply records each seat's sellable amount and the total. initAmount then splits a requested
 * amount over those seats, and doSell submits the split one seat at a time. Each successful 302
 * reply removes the filled seat and sends the next one, or, once none is left, shows one dialog
 * holding every entrust number collected. Failures and network errors show a dialog whose resubmit
 * button calls doSell again with the stored fields.
 */
package com.wellebex.winner.trade.model;


import com.wellebex.common.network.MacsRequests;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.common.busi.trade2.EntrustOrderRequest;
import com.wellebex.armo.sdk.common.busi.trade2.StockEntrustRequest;
import com.wellebex.armo.sdk.common.busi.trade2.StockPositionQuery;
import com.wellebex.armo.sdk.common.busi.trade.EntrustConfirmRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.dialog.entrustresultdialog.EntrustResultDialog;
import com.wellebex.winner.business.statistic.StatisticsHelper;
import com.wellebex.winner.trade.inter.HsEntrusViewAction;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeActivityRouter;

import java.math.BigDecimal;
import java.util.HashMap;

public class SellSeatHandler extends HsHandler {

    /**
     * Seat number to sellable amount from the last position reply, plus the summed total under the
     * CAN_SELL_COUNT key, so any loop over seats must skip that key.
     */
    private HashMap<String, BigDecimal> mChiCangSeatMap = new HashMap<>();
    /**
     * Seat number to amount still to sell; a seat leaves the map once its order succeeds.
     */
    private HashMap<String, BigDecimal> mMoreEntrustMap = new HashMap<>();
    /**
     * Request id from MacsRequests.sendBusiness to the seat it was sent for. It holds at most the
     * one request in flight, since it is cleared before each send.
     */
    private HashMap<Integer, String> relationMap = new HashMap<>();
    private String code;
    private String entrustAmount;
    private String entrustPrice;
    /**
     * Gathers one line per successful order and is reset after the final dialog shows it; a 302
     * network error replaces it with the error text.
     */
    private String sWarnTip = "";
    private String entrustProp = "0";
    private String exchangeType;
    private HsEntrusViewAction countTV;
    private Context mContext;
    private Handler defaultHandler;
    private String account;
    /**
     * When set, the position reply counts only this seat; it is cleared after the final result or
     * a 302 network error.
     */
    private String forceSeatNo;

    private static final String CAN_SELL_COUNT = "can_sell_count";

    public void setCode(String code) {
        this.code = code;
    }

    public void setForceSeatNo(String forceSeatNo) {
        this.forceSeatNo = forceSeatNo;
    }

    /**
     * Read at construction and again on each doSell. The 302 reply is decoded by this flag, so it
     * must not change between a send and its reply.
     */
    private boolean isMargin = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().isMarginAccount();

    private SuccessListener successListener = null;

    private void setTextView(HsEntrusViewAction tv) {
        this.countTV = tv;
    }

    public SellSeatHandler(Context c) {
        mContext = c;
    }

    /**
     * Empty hook run when a sell ends: after the last seat succeeds, after a rejected order and
     * after a 302 network error.
     */
    protected void receiveMsg(int functionId) {

    }

    public void setEntrustProp(String prop) {
        entrustProp = prop;
    }

    @Override
    public void hsHandleMessage(Message msg) {
        INetworkEvent event = (INetworkEvent) msg.obj;
        int functionId = event.getFunctionId();
        byte[] content = event.getMessageBody();
        int eventId = event.getEventId();

        // Seats are read when the broker variant check passes, or when there are rows other than
        // one single row on the account's own seat. Otherwise a StockEntrustRequest built from the
        // stored fields, with no amount, goes to defaultHandler and no seat amounts are recorded.
        if (403 == functionId) {
            StockPositionQuery request = new StockPositionQuery(content);
            request.rewind();
            String accountSeat = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getSeatNo(exchangeType, this.account);
            if (CommonUtils.isBrokerVariant7() || (request.getRowCount() > 0 && !(request.getRowCount() == 1 && accountSeat.equals(request.getSeat())))) {
                BigDecimal sellCount = new BigDecimal(0);
                while (code != null && request.moveToNext()) {
                    if (code.equals(request.getStockCode())) {
                        String inseat = request.getSeat();
                        // While forceSeatNo is set, rows on other seats are skipped, so both the
                        // seat map and the total cover only that seat.
                        if (forceSeatNo != null && !forceSeatNo.equals(inseat)) {
                            continue;
                        }
                        // A row whose enable amount BigDecimal cannot parse is left out of both
                        // the total and the seat map.
                        try {
                            BigDecimal decimal = new BigDecimal(request.getEnableAmount());
                            sellCount = sellCount.add(decimal);
                            // A seat seen in two rows keeps only its last amount here, while
                            // sellCount adds both.
                            mChiCangSeatMap.put(inseat, decimal);
                        } catch (Exception ex) {

                        }
                    }
                }
                // For example, seats S1 with 300 and S2 with 200 give 500, which is shown in
                // countTV and stored under CAN_SELL_COUNT.
                mChiCangSeatMap.put(CAN_SELL_COUNT, sellCount);
                final String amountText = String.valueOf(sellCount);
                post(new Runnable() {

                    @Override
                    public void run() {
                        if(countTV != null){
                            countTV.setEnableAmount(amountText);
                        }
                    }
                });
            } else {
                StockEntrustRequest entrustRequest = new StockEntrustRequest();
                if (isMargin) {
                    entrustRequest.setSubSystemNo(112);
                }
                entrustRequest.setStockAccount(account);
                entrustRequest.setExchangeType(exchangeType);
                entrustRequest.setStockCode(code);
                entrustRequest.setEntrustPrice(entrustPrice);
                entrustRequest.setEntrustProp(entrustProp);
                entrustRequest.setEntrustBs("2");

                MacsRequests.sendBusiness(entrustRequest, defaultHandler);
            }
        } else if (302 == functionId) {
            // The reply type follows isMargin, matching the request type sendTradePacket chose
            // under the same flag.
            EntrustRequest result;
            if (isMargin) {
                result = new EntrustConfirmRequest(content);
            } else {
                result = new EntrustOrderRequest(content);
            }

            if (result == null || result.getDataset() == null) {
                return;
            }

            // 委托成功
            if (CommonUtils.isEmptyText(result.getErrorNo()) || result.getErrorNo().equals("0")) {
                if (successListener != null) {
                    successListener.success();
                }

                String orderId = null;
                if (isMargin) {
                    orderId = ((EntrustConfirmRequest) result).getEntrustNo();
                } else {
                    // 委托号
                    orderId = ((EntrustOrderRequest) result).getEntrustNo();
                }

                String szWT = "";

                if (orderId != null && orderId.trim().length() > 0) {
                    szWT = " 委托编号：" + orderId;
                }

                // Entrust numbers pile up across seats, one line each, until the final dialog
                // shows and clears them.
                sWarnTip = sWarnTip + " " + szWT + "\n";
                java.util.Iterator<Integer> it = relationMap.keySet().iterator();
                String sSeatNo = null;
                // Only the entry whose send id equals this reply's event id is used, and its seat
                // is dropped from the split; if no id matches, nothing is removed.
                while (it.hasNext()) {
                    int sendID = it.next();
                    if (sendID != eventId)
                        continue;
                    sSeatNo = relationMap.get(sendID);
                    java.util.Iterator<String> itr = mMoreEntrustMap.keySet().iterator();
                    while (itr.hasNext()) {
                        String seatNo = itr.next();
                        if (CommonUtils.isEmptyText(sSeatNo) || !sSeatNo.equals(seatNo)) {
                            continue;
                        }
                        itr.remove();
                    }
                    break;
                }

                // The success dialog appears only once sendTradePacketMore finds no seat with a
                // non-zero amount left.
                if (!sendTradePacketMore()) {
                    receiveMsg(functionId);
                    // 全部委托后
                    post(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.showResultDialog(mContext, true, sWarnTip, "查看委托",
                                    new EntrustResultDialog.OnResultClickListener() {
                                        @Override
                                        public void OnClick(Dialog dialog) {
                                            dialog.dismiss();

                                            AccountInfo accountInfo = AppConfigManager
                                                    .getInstance()
                                                    .getTradeLoginConfig().getSelectedAccount();
                                            // The margin account gets its own orders route, and
                                            // all other accounts share the default one.
                                            String route = "1-21-4-9";
                                            if (accountInfo.isMarginAccount()) {
                                                route = "1-21-9-1-8";
                                            } else if (accountInfo.isStockAccount()) {
                                                route = "1-21-4-9";
                                            }

                                            TradeActivityRouter.open(
                                                    mContext, route, null);
                                        }
                                    }, "确定", new EntrustResultDialog.OnResultClickListener() {

                                        @Override
                                        public void OnClick(Dialog dialog) {
                                            dialog.dismiss();
                                        }
                                    });
                            sWarnTip = "";
                        }
                    });
                    forceSeatNo = null;
                }
            }
            // 委托失败
            else {
                receiveMsg(functionId);
                // A rejected order leaves the remaining split untouched, the failed seat included,
                // so resubmitting through doSell sends those seats again.
                String errorTxt = result.getErrorInfo();
                DialogUtils.showResultDialog(mContext, false, errorTxt, "取消",
                        new EntrustResultDialog.OnResultClickListener() {

                            @Override
                            public void OnClick(Dialog dialog) {
                                dialog.dismiss();
                            }
                        }, "重新提交", new EntrustResultDialog.OnResultClickListener() {

                            @Override
                            public void OnClick(Dialog dialog) {
                                doSell(exchangeType, code, entrustAmount, entrustPrice, account);
                                dialog.dismiss();
                            }
                        });
            }
        }
    }

    @Override
    public void errorResult() {

    }

    @Override
    protected void netWorkError(INetworkEvent event) {
        // Only a failed 302 send is handled here. It is tracked by subsystem, with 103 and 112
        // giving values 1 and 3, and it shows a retry dialog; other function ids go to the default
        // handling.
        if (event.getFunctionId() == 302) {
            if (event.getSubSystemNo() == 103) {
                StatisticsHelper.trackValueEvent(mContext, "TD500015", false, 1);
            } else if (event.getSubSystemNo() == 112) {
                StatisticsHelper.trackValueEvent(mContext, "TD500015", false, 3);
            }

            // The error text replaces any entrust numbers already gathered from earlier seats.
            sWarnTip = event.getErrorInfo();
            receiveMsg(event.getFunctionId());
            post(new Runnable() {
                @Override
                public void run() {
                    // The dialog is skipped when the activity is no longer alive, but the tip is
                    // still cleared.
                    if (CommonUtils.isActivityAlive(mContext)) {
                        DialogUtils.showResultDialog(mContext, false, sWarnTip, "取消",
                                new EntrustResultDialog.OnResultClickListener() {

                                    @Override
                                    public void OnClick(Dialog dialog) {
                                        dialog.dismiss();
                                    }
                                }, "重新提交", new EntrustResultDialog.OnResultClickListener() {

                                    @Override
                                    public void OnClick(Dialog dialog) {
                                        doSell(exchangeType, code, entrustAmount, entrustPrice, account);
                                        dialog.dismiss();
                                    }
                                });
                    }
                    sWarnTip = "";
                }
            });
            forceSeatNo = null;
        } else {
            super.netWorkError(event);
        }
    }

    /**
     * Stores the order fields for reply handling and retries, refreshes isMargin, then sends the
     * first pending seat. With an empty or all-zero split nothing is sent and nothing is shown.
     */
    public void doSell(String exchangeType, String code, String entrustAmount, String entrustPrice, String account) {
        this.exchangeType = exchangeType;
        this.code = code;
        this.entrustAmount = entrustAmount;
        this.entrustPrice = entrustPrice;
        this.account = account;
        isMargin = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().isMarginAccount();
        sendTradePacketMore();
    }

    public void initAmount(String amount) {
        initMoreEntrust(amount);

    }

    public boolean isMutiply() {
        return mMoreEntrustMap.size() > 1;
    }

    /**
     * Clears the old position amounts first, so an empty code leaves the map empty. The
     * trade_more_seat flag decides whether the position reply comes back to this handler, which
     * fills the seat amounts, or goes straight to the caller's handler, which leaves them empty.
     */
    public void querySellable(Handler handler, HsEntrusViewAction view, String code, String account, String exchangeType,
                              String entrustProp, String entrustPrice) {

        if (mChiCangSeatMap.size() > 0) {
            mChiCangSeatMap.clear();
        }

        this.entrustProp = entrustProp;

        if (CommonUtils.isEmptyText(code)) {
            return;
        }

        setTextView(view);

        this.code = code;
        this.exchangeType = exchangeType;
        this.entrustPrice = entrustPrice;
        this.account = account;
        this.entrustProp = entrustProp;
        this.defaultHandler = handler;
        boolean isShangHai = AppConfigManager.getInstance().getParamConfig().getBoolean("trade_more_seat");
        if (isShangHai) {
            TradeRequests.queryPosition(isShangHai, this, code, account, isMargin,
                    this.exchangeType, entrustProp, this.entrustPrice);
        } else {
            TradeRequests.queryPosition(isShangHai, defaultHandler, code, account, isMargin,
                    this.exchangeType, entrustProp, this.entrustPrice);
        }
    }

    /**
     * Sends one order for the first seat, in HashMap iteration order, whose amount is non-zero,
     * records its request id and returns true. It returns false when nothing is left. Zero entries
     * stay in the map but are never sent.
     */
    private boolean sendTradePacketMore() {
        if (mMoreEntrustMap == null || mMoreEntrustMap.size() == 0) {
            return false;
        }
        if (relationMap != null && relationMap.size() > 0) {
            relationMap.clear();
        }
        int iSeatNo = 0;
        java.util.Iterator<String> it = mMoreEntrustMap.keySet().iterator();
        while (it.hasNext()) {
            String seatNo = it.next();
            BigDecimal decimal = mMoreEntrustMap.get(seatNo);
            // Any amount equal to zero is skipped, whatever its scale.
            if (decimal.signum() == 0) {
                continue;
            }
            iSeatNo = sendTradePacket(seatNo, decimal);
            relationMap.put(iSeatNo, seatNo);
            return true;
        }
        return false;
    }

    /**
     * Builds a sell order (entrust_bs 2) for one seat and amount, using the margin request type
     * when isMargin is set. It returns the id sendBusiness gives, which hsHandleMessage compares
     * with the reply's event id.
     */
    private int sendTradePacket(String SeatNo, BigDecimal decimal) {
        int iSeatNo = 0;
        if (isMargin) {
            EntrustConfirmRequest request = new EntrustConfirmRequest();
            request.setExchangeType(exchangeType);
            request.setStockCode(code);
            request.setEntrustAmount(decimal.toString());
            request.setEntrustPrice(entrustPrice);
            request.setEntrustBs("2");
            request.setEntrustProp(entrustProp);
            request.setStockAccount(account);
            request.setSeatNo(SeatNo);
            iSeatNo = MacsRequests.sendBusiness(request, this);
        } else {
            EntrustOrderRequest request = new EntrustOrderRequest();
            request.setExchangeType((exchangeType));
            request.setStockCode(code);
            request.setEntrustAmount(decimal.toString());
            request.setEntrustPrice(entrustPrice);
            request.setEntrustBs("2");
            request.setStockAccount(account);
            request.setEntrustProp(entrustProp);
            request.setSeatNo(SeatNo);
            iSeatNo = MacsRequests.sendBusiness(request, this);
        }
        return iSeatNo;
    }

    /**
     * 设置多席位委托的数量
     */
    private void initMoreEntrust(String amountStr) {
        if (mMoreEntrustMap.size() > 0) {
            mMoreEntrustMap.clear();
        }
        // A non-numeric amount throws NumberFormatException here, leaving the split empty because
        // it was cleared first.
        BigDecimal amount = new BigDecimal(amountStr);
        String sSystemSeat = AppConfigManager.getInstance()
                .getTradeLoginConfig().getSelectedAccount().getSeatNo(exchangeType, account);
        // Seats are filled in HashMap iteration order, skipping the account's own seat, the total
        // key and zero amounts. Each seat takes its whole holding until the running sum reaches
        // the requested amount.
        java.util.Iterator<String> it = mChiCangSeatMap.keySet().iterator();
        BigDecimal sumAmount = new BigDecimal(0);
        while (it.hasNext()) {
            String seatNo = it.next();
            if (seatNo.equals(sSystemSeat) || seatNo.equals(CAN_SELL_COUNT)) {
                continue;
            }
            BigDecimal cellAmount = mChiCangSeatMap.get(seatNo);
            if (cellAmount.signum() == 0) {
                continue;
            }
            sumAmount = sumAmount.add(cellAmount);
            // The seat that reaches the amount takes only the remainder. For example, with amount
            // 500, S1 at 200 then S2 at 400, S1 takes 200, the sum hits 600 at S2, and S2 takes
            // 500 - 600 + 400 = 300.
            if (sumAmount.compareTo(amount) >= 0) {
                // 委托数量减去之前各席位累计的数量才是该席位的委托数量
                mMoreEntrustMap.put(seatNo,
                        amount.subtract(sumAmount).add(cellAmount));
                break;
            }
            mMoreEntrustMap.put(seatNo, cellAmount);
        }
        // When other seats hold less than requested, the account's own seat gets the shortfall
        // whatever it holds: 500 against 200 and 100 puts 200 on it.
        if (sumAmount.compareTo(amount) < 0) {
            mMoreEntrustMap
                    .put(sSystemSeat, amount.subtract(sumAmount));
        }
    }

    public void doSell(String entrustProp, String exchange_type, String stock_code,
                       String entrust_amount, String entrust_price,
                       String stock_account) {
        this.entrustProp = entrustProp;
        doSell(exchange_type, stock_code, entrust_amount, entrust_price, stock_account);
    }

    public void setSuccessListener(SuccessListener successListener) {
        this.successListener = successListener;
    }

    public interface SuccessListener {
        void success();
    }

}
