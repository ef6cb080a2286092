/*
 * Sends requests to the trade backend to query, add, modify and delete rationtime records and to
 * look up products, then turns the replies into View callbacks. Each public method builds an
 * EntrustRequest tagged with a function id and posts it through MacsRequests, or through
 * TradeRequests for the minimum balance, passing the one shared handler. The handler later
 * branches on the reply's function id, parses the message body and calls the matching View method.
 * Query, add, modify and delete open a progress dialog. The handler closes it on every reply or
 * error.
 */
package com.wellebex.otc.aip.businesss;

import android.os.Message;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.common.busi.h.d.FundProductQueryPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.otc.aip.bean.ProdCodeBean;
import com.wellebex.otc.aip.bean.RationtimeBean;
import com.wellebex.otc.aip.dialog.DialogUtils;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.request.TradeRequests;

import java.util.ArrayList;

public class AIPRationtimePresenter implements AIPContract.Presenter {
    AbstractTradeActivity activity;
    AIPContract.View view;

    /**
     * Each request is tagged with one of these ids, and the handler uses the same id to route its
     * reply. Changing a value affects both sides.
     */
    private final int addFunctionId = 10650;
    private final int modFunctionId = 10651;
    private final int delFunctionId = 10652;
    private final int queryFunctionId = 10653;
    private final int prodCodeFunctionId = 10610;

    public AIPRationtimePresenter(AIPContract.View view, AbstractTradeActivity activity) {
        this.view = view;
        this.activity = activity;
        view.setAIPPresenter(this);
    }

    /**
     * One handler receives the replies to every request this presenter sends, so its branches must
     * cover every function id used above.
     */
    HsHandler handler = new HsHandler() {

        @Override
        public void hsHandleMessage(Message msg) {
            // Dismissed before branching, so the dialog also closes for replies whose id matches
            // no branch.
            activity.dismissProgressDialog();
            // Assumes every message delivered here carries an INetworkEvent in msg.obj. Any other
            // object throws ClassCastException.
            INetworkEvent iNetworkEvent = (INetworkEvent) msg.obj;
            int functionId = iNetworkEvent.getFunctionId();
            byte[] data = iNetworkEvent.getMessageBody();
            if (functionId == queryFunctionId) {
                EntrustRequest packet = new EntrustRequest(data);
                ArrayList<RationtimeBean> beans = new ArrayList<>();
                // The packet is read row by row. setRowIndex selects the row that the following
                // getStringValue calls read from.
                for (int i = 0; i < packet.getRowCount(); i++) {
                    packet.setRowIndex(i);
                    // Numeric columns are parsed with 0 or 0.0 passed as the fallback value. Text
                    // columns are passed through and may be null, which the bean's getters turn
                    // into "".
                    RationtimeBean bean = new RationtimeBean(
                            packet.getStringValue("allotno"),
                            packet.getStringValue("allot_date"),
                            packet.getStringValue("prodta_no"),
                            packet.getStringValue("prod_code"),
                            NumberUtils.parseDouble(packet.getStringValue("balance"), 0.0),
                            NumberUtils.parseInt(packet.getStringValue("en_fund_date"), 0),
                            packet.getStringValue("deal_flag"),
                            packet.getStringValue("period_date"),
                            packet.getStringValue("prod_name"),

                            NumberUtils.parseInt(packet.getStringValue("pay_cycle_unit"), 0),
                            NumberUtils.parseInt(packet.getStringValue("pay_cycle_rate"), 0),
                            NumberUtils.parseInt(packet.getStringValue("ration_type"), 0),
                            NumberUtils.parseInt(packet.getStringValue("max_ration_times"), 0),
                            NumberUtils.parseDouble(packet.getStringValue("max_ration_balance"), 0.0),
                            NumberUtils.parseInt(packet.getStringValue("curr_ration_times"), 0),
                            NumberUtils.parseDouble(packet.getStringValue("curr_ration_balance"), 0.0),
                            packet.getStringValue("start_date"),
                            packet.getStringValue("end_date")
                    );
                    // Since i always equals the current list size, add(i, bean) appends, so the
                    // list keeps the reply's row order.
                    beans.add(i, bean);
                }
                // Called even when the reply has no rows, in which case the view gets an empty
                // list.
                view.queryRationtimeSuccessed(beans);
            } else if (functionId == addFunctionId) {
                EntrustRequest packet = new EntrustRequest(data);
                DialogUtils.showToast(activity, "定投成功");
                // The new record number is read from the key "allot_no", while query rows use
                // "allotno".
                view.addRationtimeSuccessed(packet.getStringValue("allot_no"));
            } else if (functionId == modFunctionId) {
                // The reply body is parsed but no field is read from it. The toast text is the
                // same as in the add branch.
                new EntrustRequest(data);
                DialogUtils.showToast(activity, "定投成功");
                view.modRationtimeSuccessed();
            } else if (functionId == delFunctionId) {
                // Delete shows no toast, unlike add and modify.
                new EntrustRequest(data);
                view.delRationtimeSuccessed();
            } else if (functionId == prodCodeFunctionId) {
                EntrustRequest packet = new EntrustRequest(data);
                // Fields are read without calling setRowIndex, so whatever row the packet starts
                // on is used.
                ProdCodeBean bean = new ProdCodeBean(
                        packet.getStringValue("prod_type"),
                        packet.getStringValue("prodta_no"),
                        packet.getStringValue("prod_code"),
                        packet.getStringValue("prod_name"),
                        packet.getStringValue("prodcompany_name"),
                        packet.getStringValue("econtract_flag"),
                        packet.getStringValue("econtract_content"),
                        packet.getStringValue("prodrisk_level"),
                        packet.getStringValue("prodcode_type")
                );
                view.queryProdCodeSuccessed(bean);
            }else if (functionId == 10400) {
                FundProductQueryPacket packet = (new FundProductQueryPacket(data));
                // The callback runs only for exactly one row. With zero or several rows the view
                // is not notified.
                if (packet.getRowCount() == 1) {
                    String minTimerBalance = packet.getStringValue("min_timer_balance");
                    // A blank value is shown as "--", so the view always gets a non-blank string.
                    minTimerBalance = CommonUtils.isBlank(minTimerBalance) ? "--" : minTimerBalance;
                    view.queryMinTimerBalanceSuccessed(minTimerBalance);
                }
            }
        }

        @Override
        public void errorResult() {
            activity.dismissProgressDialog();
        }
    };

    /**
     * 查询产品的定投
     *
     * @param prodCode         产品代码
     */
    @Override
    public void queryRationtime(String prodCode) {
        activity.showProgressDialog();
        EntrustRequest request = new EntrustRequest(queryFunctionId);
        // A blank prodCode leaves out the prod_code field entirely, so the request carries no
        // product filter.
        if (!CommonUtils.isBlank(prodCode)) {
            request.setStringValue("prod_code", prodCode);
        }
        MacsRequests.sendBusiness(request, handler);
    }


    /**
     * 增加定投产品
     * @param prodCode 产品代码
     * @param balance 投资金额
     * @param payCycleUnit 扣款周期类型
     * @param enFundDate 交易日/星期
     * @param payCycleRate 扣款周期
     * @param rationType 申请方式
     * @param maxRationBalance 设置投资总金额
     * @param maxRationTimes 设置投资总期数
     * @param endDate 结束日期
     */
    @Override
    public void addRationtime(String prodCode, double balance, int payCycleUnit,
                              int enFundDate, int payCycleRate, int rationType,
                              int maxRationBalance, int maxRationTimes,
                              String endDate, String riskSubId) {
        activity.showProgressDialog();
        EntrustRequest request = new EntrustRequest(addFunctionId);
        request.setStringValue("prod_code", prodCode);
        // Double to string via concatenation uses Double.toString. For example, 100 becomes
        // "100.0" and 10000000 becomes "1.0E7".
        request.setStringValue("balance", balance + "");
        request.setStringValue("pay_cycle_unit", payCycleUnit + "");
        request.setStringValue("en_fund_date", enFundDate + "");
        request.setStringValue("pay_cycle_rate", payCycleRate + "");
        request.setStringValue("ration_type", rationType + "");
        request.setStringValue("max_ration_balance", maxRationBalance + "");
        request.setStringValue("max_ration_times", maxRationTimes + "");
        request.setStringValue("end_date", endDate);
        // risk_sub_id is sent only on add. modRationtime has no such parameter.
        request.setStringValue("risk_sub_id", riskSubId);
        MacsRequests.sendBusiness(request, handler);
    }

    /**
     * 修改定投
     * @param prodCode 产品代码
     * @param allotno 定投编号
     * @param balance 投资金额
     * @param payCycleUnit 扣款周期类型
     * @param enFundDate 交易日/星期
     * @param payCycleRate 扣款周期
     * @param rationType 申请方式
     * @param maxRationBalance 设置投资总金额
     * @param maxRationTimes 设置投资总期数
     * @param endDate 结束日期
     */
    @Override
    public void modRationtime(String prodCode, String allotno, double balance, int payCycleUnit,
                              int enFundDate, int payCycleRate, int rationType,
                              int maxRationBalance, int maxRationTimes,
                              String endDate) {
        activity.showProgressDialog();
        EntrustRequest request = new EntrustRequest(modFunctionId);
        request.setStringValue("prod_code", prodCode);
        // The record is identified by the key "allot_no", the same key the add reply is read from.
        request.setStringValue("allot_no", allotno);
        request.setStringValue("balance", balance + "");
        request.setStringValue("pay_cycle_unit", payCycleUnit + "");
        request.setStringValue("en_fund_date", enFundDate + "");
        request.setStringValue("pay_cycle_rate", payCycleRate + "");
        request.setStringValue("ration_type", rationType + "");
        request.setStringValue("max_ration_balance", maxRationBalance + "");
        request.setStringValue("max_ration_times", maxRationTimes + "");
        request.setStringValue("end_date", endDate);
        MacsRequests.sendBusiness(request, handler);
    }

    /**
     * 删除定投
     * @param prodCode 产品代码
     * @param allotNo 定投编号
     */
    @Override
    public void delRationtime(String prodCode, String allotNo) {
        activity.showProgressDialog();
        EntrustRequest request = new EntrustRequest(delFunctionId);
        request.setStringValue("prod_code", prodCode);
        request.setStringValue("allot_no", allotNo);
        MacsRequests.sendBusiness(request, handler);
    }

    @Override
    public void queryProdcode(String prodCode) {
        // No progress dialog is shown here, though the handler still dismisses it when the reply
        // arrives.
        EntrustRequest request = new EntrustRequest(prodCodeFunctionId);
        request.setStringValue("prod_code", prodCode);
        MacsRequests.sendBusiness(request, handler);
    }

    @Override
    public void queryMinTimerBalance(String fundCode) {
        // Delegates building and sending the request to TradeRequests with this presenter's
        // handler, so the reply comes back through the same handler for dispatch.
        TradeRequests.queryMinTimerBalance(fundCode, handler, false);
    }
}
