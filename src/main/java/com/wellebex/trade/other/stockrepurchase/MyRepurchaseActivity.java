/*
 * A history page with three tabs selected by queryIndex, matching the rili, mingxi and yiliaojie
 * buttons. On page init it binds the views, sends a DebitSummaryQuery whose reply fills four
 * totals, and calls loadData. onCreatePacket checks the date range and delegates to loadHistroy,
 * which styles the tab buttons and builds the request for the current tab. A button click sets
 * queryIndex and the date row, then reloads. fillList lays out tab 1's reply with its own columns
 * and adapter and leaves the other tabs to the parent.
 */
package com.wellebex.trade.other.stockrepurchase;


import com.wellebex.common.network.MacsRequests;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.h.srp.ContractQueryRequest;
import com.wellebex.armo.sdk.common.busi.h.srp.DebitSummaryQuery;
import com.wellebex.armo.sdk.common.busi.h.srp.ExchangeTypeRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.other.R;
import com.wellebex.trade.other.stockrepurchase.item.TradeGroupCalendarAdapter;
import com.wellebex.trade.other.stockrepurchase.item.TradeGroupNameListAdapter;
import com.wellebex.winner.trade.adapter.TradeListAdapter;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.tradepage.WinnerTradeHistroyPage;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

public class MyRepurchaseActivity extends WinnerTradeHistroyPage implements View.OnClickListener {
    private TextView zongbenjinTextView, zonglixiTextView, yijielixiTextView, weijielixiTextView;
    private Button riliButton, mingxiButton, yiliaojieButton;

    /**
     * Holds 1, 2 or 3, starting at 1; any other value makes loadHistroy return null.
     */
    private int queryIndex = 1;
    /**
     * Cleared right after the first mingxi click's loadData call; while true, tab 2 sends empty
     * back-date bounds instead of the edit values.
     */
    private boolean isFirst = true;

    @Override
    public CharSequence getCustomeTitle() {
        return "";
    }

    @Override
    protected int getContentView() {
        return R.layout.my_purchase_activity;
    }

    @Override
    protected void initBusiness() {
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        init();
        initData();
        loadData();
    }

    private void init() {
        zongbenjinTextView = (TextView) findViewById(R.id.zongbenjin_tv);
        zonglixiTextView = (TextView) findViewById(R.id.zonglixi_tv);
        yijielixiTextView = (TextView) findViewById(R.id.yijielixi_tv);
        weijielixiTextView = (TextView) findViewById(R.id.weijielixi_tv);

        riliButton = (Button) findViewById(R.id.rili_btn);
        mingxiButton = (Button) findViewById(R.id.mingxi_btn);
        yiliaojieButton = (Button) findViewById(R.id.yiliaojie_btn);

        riliButton.setOnClickListener(this);
        mingxiButton.setOnClickListener(this);
        yiliaojieButton.setOnClickListener(this);

    }

    @Override
    protected DatasetBizPacket loadHistroy(String startDate, String endDate) {

        DatasetBizPacket sendPacket = null;

        // Tab 1 shows the cal_tips hint and sends an ExchangeTypeRequest with no parameters, so
        // the date fields play no part in it.
        if (1 == queryIndex) {
            riliButton.setBackgroundResource(R.drawable.repurchase_btn_select);
            mingxiButton.setBackgroundResource(R.drawable.repurchase_btn_default);
            yiliaojieButton.setBackgroundResource(R.drawable.repurchase_btn_default);

            showProgressDialog();
            this.findViewById(R.id.cal_tips).setVisibility(View.VISIBLE);

            ExchangeTypeRequest exchangeTypeRequest = new ExchangeTypeRequest();
            sendPacket = exchangeTypeRequest;
        } else if (2 == queryIndex) {
            mingxiButton.setBackgroundResource(R.drawable.repurchase_btn_select);
            riliButton.setBackgroundResource(R.drawable.repurchase_btn_default);
            yiliaojieButton.setBackgroundResource(R.drawable.repurchase_btn_default);

            this.findViewById(R.id.cal_tips).setVisibility(View.GONE);

            showProgressDialog();
            ContractQueryRequest contractQueryRequest = new ContractQueryRequest();
            sendPacket = contractQueryRequest;

            // Tab 2 leaves the begin and end dates empty and filters only on the back dates, with
            // query type "33".
            contractQueryRequest.setQueryType("33");
            contractQueryRequest.setBeginDate("");
            contractQueryRequest.setEndDate("");

            if (isFirst) {
                contractQueryRequest.setBackBeginDate("");
                contractQueryRequest.setBackEndDate("");
            } else {
                contractQueryRequest.setBackBeginDate(startDate);
                contractQueryRequest.setBackEndDate(endDate);
            }
        } else if (3 == queryIndex) {
            yiliaojieButton.setBackgroundResource(R.drawable.repurchase_btn_select);
            mingxiButton.setBackgroundResource(R.drawable.repurchase_btn_default);
            riliButton.setBackgroundResource(R.drawable.repurchase_btn_default);

            this.findViewById(R.id.cal_tips).setVisibility(View.GONE);

            showProgressDialog();
            ContractQueryRequest contractQueryRequest = new ContractQueryRequest();
            sendPacket = contractQueryRequest;

            // Tab 3 differs from tab 2 in query type "2" and in always passing the back dates from
            // the edits.
            contractQueryRequest.setQueryType("2");
            contractQueryRequest.setBeginDate("");
            contractQueryRequest.setEndDate("");

            contractQueryRequest.setBackBeginDate(startDate);
            contractQueryRequest.setBackEndDate(endDate);
        }

        return sendPacket;
    }

    @Override
    protected DatasetBizPacket onCreatePacket() {
        DatasetBizPacket sendPacket = null;
        // Before the date edits are bound there is nothing to read, so no request is built and the
        // progress dialog is closed.
        if (mStartEdit == null || mEndEdit == null) {
            dismissProgressDialog();
            return null;
        }

        String startDate = mStartEdit.getText().toString();
        String endDate = mEndEdit.getText().toString();
        // Both dates are parsed as integers and compared; an end below the start shows a toast and
        // cancels the request. An empty field skips the check, and a non-numeric one makes
        // parseInt throw.
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            int s = Integer.parseInt(startDate);
            int e = Integer.parseInt(endDate);
            if (e < s) {
                CommonUtils.showToast("截止时间不能早于起始时间！");
                dismissProgressDialog();
                return null;
            }
        }
        // Clears the old list before the new request. For tab 1, fillList empties mIndexList and
        // returns early on null; other tabs pass null to the parent.
        fillList(null);
        sendPacket = loadHistroy(startDate, endDate);
        return sendPacket;
    }

    public void initData() {
        showProgressDialog();

        DebitSummaryQuery debitSummaryQuery = new DebitSummaryQuery();
        MacsRequests.sendBusiness(debitSummaryQuery, mHandler);
    }

    @Override
    public void onClick(View v) {

        // Each branch sets queryIndex before loadData, so loadHistroy and onCreateAdapter see the
        // new tab. Tab 1 hides the date row, tab 2 blanks both date edits, and tab 3 fills them
        // through TradeUtils.setDateRange.
        int id = v.getId();
        if (id == R.id.rili_btn) {
            queryIndex = 1;
            showProgressDialog();
            findViewById(R.id.date_row).setVisibility(View.GONE);
            loadData();
        } else if (id == R.id.mingxi_btn) {
            queryIndex = 2;
            findViewById(R.id.date_row).setVisibility(View.VISIBLE);
            showProgressDialog();
            mStartEdit.setText("");
            mEndEdit.setText("");
            loadData();
            isFirst = false;
        } else if (id == R.id.yiliaojie_btn) {
            queryIndex = 3;
            findViewById(R.id.date_row).setVisibility(View.VISIBLE);
            showProgressDialog();
            TradeUtils.setDateRange(mStartEdit, mEndEdit);
            loadData();
        }

    }

    @Override
    protected void handleOtherEvent(INetworkEvent bizEvent) {
        int functionId = bizEvent.getFunctionId();
        byte[] messageBody = bizEvent.getMessageBody();
        // Replies without a body are ignored.
        if (messageBody == null) {
            return;
        }
        if (28540 == functionId) {// 负债概要查询
            DebitSummaryQuery reply = new DebitSummaryQuery(messageBody);
            zongbenjinTextView.setText(reply.getTotalDebit());
            zonglixiTextView.setText(reply.getInterestDebit());
            yijielixiTextView.setText(reply.getSettleUnreInterest());
            // The fourth figure is derived: getInterestDebit minus getSettleUnreInterest, computed
            // in BigDecimal after trimming, so "12.50 " and "4.25" give 8.25. toPlainString keeps
            // it out of exponent form, and a blank or non-numeric value makes the BigDecimal
            // constructor throw NumberFormatException.
            BigDecimal v = new BigDecimal(reply.getInterestDebit().trim()).subtract(new BigDecimal(reply.getSettleUnreInterest().trim()));
            weijielixiTextView.setText(v.toPlainString());
        }
    }

    @Override
    protected String getGroup() {
        return "date_back";
    }

    @Override
    protected TradeListAdapter onCreateAdapter() {
        TradeListAdapter adapter = null;
        // Tab 1 gets the calendar adapter and tabs 2 and 3 the name-list adapter; both take the
        // "date_back" key from getGroup.
        if (1 == queryIndex) {
            adapter = new TradeGroupCalendarAdapter(this, getGroup());
        } else {
            adapter = new TradeGroupNameListAdapter(this, getGroup());
        }
        return adapter;
    }

    @Override
    protected void fillList(CodeQueryResponse resp) {
        // Dropping the old adapter forces a fresh one below, built for the current tab.
        mAdapter = null;
        if (1 == queryIndex) {
            if (mIndexList == null) {
                mIndexList = new ArrayList<Integer>(6);
            } else {
                mIndexList.clear();
            }
            int row = 0;
            if (resp != null) {
                row = resp.getRowCount();
            } else {
                return;
            }
            if (row >= 0) {
                // When the reply names no filled columns, mIndexList stays empty and the titles
                // keep their earlier text.
                int[] reason = resp.getFilledColumnsRow2();
                if (reason != null) {
                    // the two columns the reply titles: the reason and the money going out that day
                    for (int i = 0; i < reason.length && i < 2; i++) {
                        mIndexList.add(reason[i]);
                    }
                    mTitleTextViews[0].setText("变动原因");
                    mTitleTextViews[1].setText("预估出账金额");
                    mTitleTextViews[2].setVisibility(View.GONE);
                }

                if (mAdapter == null) {
                    mAdapter = onCreateAdapter();
                    mListView.setAdapter(mAdapter);
                }

                // An empty reply shows a notice and detaches the adapter instead of leaving an
                // empty list on screen.
                if (resp.getRowCount() == 0) {
                    DialogUtils.showMessage(this, "无记录");
                    mAdapter = null;
                    mListView.setAdapter(null);
                } else {
                    mAdapter.setList(resp, mIndexList);
                    mAdapter.notifyDataSetChanged();
                }
            }
        } else {
            super.fillList(resp);
        }

    }
}
