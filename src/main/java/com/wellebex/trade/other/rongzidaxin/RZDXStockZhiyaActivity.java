/*
 * Drives a stock pledge borrowing screen where the user picks a stock, a term and a loan amount,
 * sees limits and the required pledge quantity from the server, and then submits a pledge entrust.
 * After a stock loads, codeOnload requests the available terms, and processQixianQuery fills the
 * term spinner with them. Choosing a term resets both flags and calls onConfirm, whose first query
 * fills the maximum quantity, available balance and buyback date. Later queries that carry the
 * typed amount fill the pledge quantity. doTrade validates the input, confirms with a dialog and
 * sends the entrust, and processEntrustResult reports the outcome and resets the screen.
 */
package com.wellebex.trade.other.rongzidaxin;


import com.wellebex.common.network.MacsRequests;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.common.busi.h.srp.SrpKindDaysRequest;
import com.wellebex.armo.sdk.common.busi.trade.margin.MarginReturnRequest;
import com.wellebex.armo.sdk.common.busi.trade.margin.MarginDetailQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.other.R;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeUtils;

/**
 * 股票质押
 */
public class RZDXStockZhiyaActivity extends RZDXTradeBaseActivity {

    /**
     * Chooses which query onConfirm sends: while true, an initial query dated today with no
     * amount; once cleared, an amount query. Term selection, codeOnload and reset set it back to
     * true.
     */
    private boolean isFirst = true;
    /**
     * Chooses how processInitQuery reads a reply: while true, a row fills the maximum, available
     * balance and buyback date; otherwise a row fills the pledge quantity. It is reset together
     * with isFirst so the reply to the initial query lands in the first-load branch.
     */
    private boolean isFirstLoad = true;

    String code = "";

    protected void onSetContentView(Context content, ViewGroup contentLayout) {
        View.inflate(content, R.layout.trade_stock_zhiya_activity, getMainLayout());
    }

    @Override
    protected void loadViews() {
        super.loadViews();
        useSpinner = (Spinner) findViewById(R.id.zijin_use_sp);
        // The purpose spinner gets this single entry, and getSubmitConfirmMessage reads the
        // purpose text from useList at the selected position.
        useList.add("用途不限");
        setDataToSpinner(useList, useSpinner);
        useSpinner.setSelection(0);
        limitSpinner = (Spinner) findViewById(R.id.datelimit_sp);
        setDataToSpinner(dateList, limitSpinner); // 期限
        numberEditText = (EditText) findViewById(R.id.number_et);
        mSoftKeyBoardForEditText.bindEditText(numberEditText);
        numberSub = (ImageView) findViewById(R.id.price_sub);
        numberAdd = (ImageView) findViewById(R.id.price_add);
        numberSub.setOnClickListener(moneyListener);
        numberAdd.setOnClickListener(moneyListener);
        zhiyaNumberTv = (TextView) findViewById(R.id.zhiya_number);
        dateBackTv = (TextView) findViewById(R.id.gouhui);
        maxNumberTv = (TextView) findViewById(R.id.max_zhiya_number);
        keyongTv = (TextView) findViewById(R.id.able_jiekuan);
        numberEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Every edit first clears the pledge quantity, so a quantity worked out for an earlier
            // amount is never shown next to a new one. A query is sent only for whole-number text
            // once a stock is set: "1500" triggers one, while "" or "15.5" only leaves the
            // quantity blank.
            public void afterTextChanged(Editable s) {
                zhiyaNumberTv.setText("");
                String numder = numberEditText.getEditableText().toString();
                if (numder != null && numder.length() > 0 && CommonUtils.isInteger(numder)
                        && mStock != null) {
                    onConfirm();
                }
            }
        });
        mSoftKeyBoardForEditText.bindEditText(numberEditText);
        limitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
                // Resetting both flags makes the next query an initial one, so the maximum,
                // available balance and buyback date are refreshed for the newly chosen term.
                isFirst = true;
                isFirstLoad = true;
                onConfirm();
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    @Override
    protected void onConfirm() {
        // Builds the detail query from the current stock, exchange type and selected term, then
        // sends it as either the initial query or the amount query depending on isFirst.
        MarginDetailQuery marginQueryRequest = new MarginDetailQuery();
        marginQueryRequest.setExchangeType(exchangeType);
        marginQueryRequest.setStockCode(mStock.getCode());
        marginQueryRequest.setFunderNo("1");
        marginQueryRequest.setStringValue("action_in", "1");
        marginQueryRequest.setJoinContractId("");
        marginQueryRequest.setStringValue("srp_kind","2");
        int sd = limitSpinner.getSelectedItemPosition();

        // The position is negative when the spinner has no items, for example after codeOnload or
        // reset clears dateList and before the terms reply arrives; no request is sent then.
        if (sd < 0) {
            CommonUtils.showToast("请选择期限类型");
            return;
        } else {
            // Term entries are stored as "days name" by processQixianQuery, so the part before the
            // first space is the day count. For example, "7 xx" sends "7".
            marginQueryRequest.setStringValue("srp_kind_days",dateList.get(sd).split(" ")[0]);
            if (!isFirst) {
                marginQueryRequest.setEntrustBalance(numberEditText.getText().toString());
            }
        }

        // isFirst is cleared before the initial query goes out, so every later call, including
        // those from the text watcher, becomes an amount query.
        if (isFirst) {
            isFirst = false;
            marginQueryRequest.setDateBack(TradeUtils.getTodayDateString());
            MacsRequests.sendBusinessWith(marginQueryRequest, mHandler,false);
        } else {
            // An amount query is skipped while the amount field is empty.
            if (numberEditText.getText().length() > 0 && !isFirst) {
                MacsRequests.sendBusinessWith(marginQueryRequest, mHandler,false);
            }
        }
    }

    @Override
    protected void codeOnload() {
        // Clears the previous stock's figures and empties the term spinner before asking for this
        // stock's terms. onConfirm therefore refuses to query until processQixianQuery refills the
        // list.
        isFirst = true;
        isFirstLoad = true;
        numberEditText.setText("");
        numberEditText.requestFocus();
        zhiyaNumberTv.setText("");
        maxNumberTv.setText("");
        keyongTv.setText("");
        dateList.clear();
        setDataToSpinner(dateList,limitSpinner);

        SrpKindDaysRequest request = new SrpKindDaysRequest();
        request.setExchangeType(exchangeType);
        request.setSrpKind("2");
        request.setFunderNo("1");
        MacsRequests.sendBusiness(request, mHandler);
    }

    @Override
    protected void doTrade(){
        // Nothing is sent unless checkInput passes and the user presses the positive button in the
        // confirmation dialog.
        if (checkInput()) {
            new AlertDialog.Builder(this).setTitle("交易确认")
                    .setMessage(getSubmitConfirmMessage())
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(android.content.DialogInterface dialog, int which) {
                            // 质押
                            mEntrustFuncId = 7797;
                            MarginReturnRequest zhiyaRequest = new MarginReturnRequest();
                            zhiyaRequest.setStockCode(mStock.getCode());
                            zhiyaRequest.setExchangeType(exchangeType);
                            zhiyaRequest.setFunderNo("1");
                            zhiyaRequest.setEntrustAmount(zhiyaNumberTv
                                    .getText().toString());
                            zhiyaRequest.setEntrustBalance(numberEditText.getText()
                                    .toString());
                            zhiyaRequest.setDateBack(dateBackTv.getText().toString());
                            zhiyaRequest.setStringValue("entrust_date",
                                    TradeUtils.getTodayDateString());
                            zhiyaRequest.setSrpKind("2");
                            MacsRequests.sendBusiness(zhiyaRequest, mHandler);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,
                                    int which) {
                }
            }).show();
        }
    }

    @Override
    protected String getSubmitConfirmMessage() {
        String message = "";
        // Builds one line per field in a fixed order: purpose, code, name, loan amount and pledge
        // quantity.
        int position = useSpinner.getSelectedItemPosition();
        String title = useList.get(position);
        message = message + "资金用途:" + title;
        message = message + "\n股票代码:" + mStock.getCode();
        message = message + "\n股票名称:" + mNameTV.getText().toString();
        message = message + "\n借款金额:" + numberEditText.getText().toString();
        message = message + "\n质押数量:" + zhiyaNumberTv.getText().toString();
        return message;
    }

    @Override
    protected void reset() {
        // Drops the selected stock, returns focus to the code field and clears the terms and every
        // derived figure. The next stock therefore starts with both flags set.
        super.reset();
        codeText.requestFocus();
        mStock = null;
        isFirst = true;
        isFirstLoad = true;
        dateList.clear();
        setDataToSpinner(dateList, limitSpinner);
        numberEditText.setText("");
        zhiyaNumberTv.setText("");
        keyongTv.setText("");
        maxNumberTv.setText("");
        dateBackTv.setText("");
    }

    @Override
    protected void doClearData(boolean isClearCode) {
        // Clears this screen's own amount and result fields before the base class clears its own
        // data.
        numberEditText.setText("");
        zhiyaNumberTv.setText("");
        keyongTv.setText("");
        maxNumberTv.setText("");
        dateBackTv.setText("");
        super.doClearData(isClearCode);
    }

    @Override
    protected boolean checkInput() {
        // The base check runs first; if it fails, none of the checks below run.
        boolean ok = super.checkInput();
        if (ok) {
            if (numberEditText != null && numberEditText.getText().toString().length() > 0) {
                if (CommonUtils.isInteger(numberEditText.getText().toString())) {
                    String value = numberEditText.getText().toString();
                    // The amount is formatted with zero decimals and must end in "00" to be a
                    // multiple of 100. For example, "1500" passes, while "1550" shows the toast
                    // and fails.
                    String formatValue = CommonUtils.formatDecimals(0, value);
                    if(!formatValue.endsWith("00")){
                        CommonUtils.showToast("最小变动单位为100元");
                        return false;
                    }
                } else {
                    CommonUtils.showToast("最小变动单位为100元");
                }
            } else {
                CommonUtils.showToast("输入金额不能为空");
                return false;
            }
            // The pledge quantity comes from the server's amount query, so it is empty until a
            // reply arrives and "0" when nothing can be pledged.
            if (zhiyaNumberTv.getText().toString().length() == 0) {
                CommonUtils.showToast("质押数量不能为空");
                ok = false;
            } else if (zhiyaNumberTv.getText().toString().equals("0")) {
                CommonUtils.showToast("质押数量不正确");
                ok = false;
            }
        } else {
            return false;
        }
        return ok;
    }

    @Override
    protected void requestChiCang() {
        // Sets the function id that marks the reply as a position query, then requests the
        // holdings through the shared trade requests.
        mStockHoldFuncId = 403;
        TradeRequests.queryPosition(mHandler, "", false);
    }

    @Override
    protected void processInitQuery(INetworkEvent event) {
        // Walks every row of the reply. While isFirstLoad is set, the first row fills the maximum
        // (formatted with zero decimals), the available balance and the buyback date, then clears
        // the flag. Any further rows in the same or later replies only update the pledge quantity.
        MarginDetailQuery marginQueryRequest = new MarginDetailQuery(
                event.getMessageBody());// 查询
        marginQueryRequest.rewind();
        while (marginQueryRequest.moveToNext()) {
            if (isFirstLoad) {
                if (maxNumberTv != null) {
                    maxNumberTv.setText(CommonUtils.formatDecimals(0,marginQueryRequest.getEnableAmount()));
                }
                if (keyongTv != null) {
                    keyongTv.setText(marginQueryRequest.getEntrustBalance());
                }
                if (dateBackTv != null) {
                    dateBackTv.setText(marginQueryRequest.getDateBack());
                }
                isFirstLoad = false;
            } else {
                if (zhiyaNumberTv != null) {
                    zhiyaNumberTv.setText(CommonUtils.formatDecimals(0,marginQueryRequest.getStringValue("entrust_amount")));
                }
            }
        }
    }

    @Override
    protected void processEntrustResult(INetworkEvent event) {
        EntrustRequest entrustRequest = new EntrustRequest(
                event.getMessageBody());
        // The entrust counts as failed only when an error number is present and differs from "0".
        // On success the entrust number is shown and reset clears the screen for the next entry.
        if (!CommonUtils.isEmptyText(entrustRequest.getErrorNo())
                && !"0".equals(entrustRequest.getErrorNo())) {
            DialogUtils.showMessage(this, "委托失败。"
                    + entrustRequest.getErrorInfo());
        } else {
            DialogUtils.showMessage(this, "委托成功，委托编号："
                    + entrustRequest.getStringValue("entrust_no") + "。");
            reset();
        }
    }

    @Override
    protected void processQixianQuery(INetworkEvent event) {
        // Rebuilds the term list from scratch, storing each entry as days and name joined by one
        // space. onConfirm depends on that format when it splits out the day count.
        dateList.clear();
        SrpKindDaysRequest srpKindDaysRequest = new SrpKindDaysRequest(event.getMessageBody());// 查询
        String[] srpkindDays = new String[srpKindDaysRequest.getRowCount()];
        int i = 0;
        srpKindDaysRequest.rewind();
        while (srpKindDaysRequest.moveToNext()) {
            srpkindDays[i] = srpKindDaysRequest.getSrpKindDays();
            dateList.add(srpkindDays[i] + " " + srpKindDaysRequest.getSrpKindName());
            i++;
        }
        setDataToSpinner(dateList, limitSpinner);
    }

}
