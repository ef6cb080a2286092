/*
 * Shows one fund's fixed-investment detail and lets the user cancel or modify the plan. Each
 * resume sends business requests 7431 and 7413 for the fund code taken from the intent. The shared
 * mHandler stores the 7413 reply in query for the quote view and the 7431 reply in fundTradeQuery
 * for the detail view. Cancel needs a non-empty query, then sends 7434 with the allotno from
 * fundTradeQuery. Modify closes this screen and opens route "1-21-54-3" with the plan's fields. A
 * failed reply is dropped without updating any view, except a failed 7434, which shows a dialog.
 */
package com.wellebex.winner.fixedinvest.activity;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.fixedinvest.items.FundFixedInvestQuoteView;
import com.wellebex.winner.fixedinvest.items.FundInvestListItemDetailView;
import com.wellebex.winner.fund.R;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeActivityRouter;

/**
 * 我的定投明细Activity
 */

public class FundFixedInvestDetailActivity extends AbstractTradeActivity implements View.OnClickListener {

    private FundFixedInvestQuoteView quoteView;
    private FundInvestListItemDetailView tradeDetailView;
    private String fund_code;
    private CodeQueryResponse query;
    private CodeQueryResponse fundTradeQuery;
    private CodeQueryResponse tradeQuery;
    private int position;
    /**
     * Set in onClick from the remark text: 0 when it mentions a start date (end_date is sent), 1
     * for an amount, 2 for a count. It is sent as the "flag" extra.
     */
    private int flag;//定投结束条件类型

    private HsHandler mHandler = new HsHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            final INetworkEvent event = (INetworkEvent) msg.obj;
            final int functionId = event.getFunctionId();

            // A nonzero return code or an error number other than "0" counts as failure. Only a
            // failed 7434 shows a dialog; every other failure returns without touching the views.
            if (event.getReturnCode() != 0 || !"0".equals(event.getErrorNo())) {

                if (functionId == 7434) {
                    FundFixedInvestDetailActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.showMessageDialog(FundFixedInvestDetailActivity.this,
                                    "取消定投失败", event.getErrorInfo(), "确定",null);
                        }
                    });

                }
                return;
            }

            switch (functionId) {
                case 7413:
                    query = new CodeQueryResponse(event.getMessageBody());
                    // query is replaced before the runnable is posted, so the quote view shows
                    // whichever 7413 reply is newest when the runnable runs.
                    this.post(new Runnable(){
                        @Override
                        public void run() {
                            quoteView.setData(query);
                        }
                    });

                    break;
                case 7434://取消定投业务
                    FundFixedInvestDetailActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonUtils.showToast("成功取消定投");
                            // Finishing 2000 ms after the toast keeps the screen open while the
                            // success message shows.
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    FundFixedInvestDetailActivity.this.finish();
                                }
                            }, 2000);
                        }
                    });

                    break;
                case 7431:
                    fundTradeQuery = new CodeQueryResponse(event.getMessageBody());
                    // Unlike the 7413 branch, this result is applied to the view directly without
                    // posting a runnable, and position from the intent is passed along with it.
                    tradeDetailView.setData(fundTradeQuery, position);
                    break;
            }
        }

        @Override
        public void errorResult() {

        }
    };

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        // The extras must exist and hold fund_code, because getExtras is used without a check. A
        // missing position reads as 0.
        Bundle bundle = getIntent().getExtras();
        fund_code = bundle.getString("fund_code");
        position = bundle.getInt("position");
        loadViews();
    }

    @Override
    protected void onSetContentView(Context context, ViewGroup container) {
        View.inflate(this, R.layout.fund_fixed_invest_detail_activity, getMainLayout());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both queries are resent on every resume, and each reply is handled on its own by
        // function id in mHandler.
        request7431(fund_code);
        request7413(fund_code);
    }

    private void request7413(String fund_code) {
        CodeQueryResponse request = new CodeQueryResponse(103, 7413);
        request.setStringValue("request_num", "20");
        request.setStringValue("fund_code", fund_code);

        MacsRequests.sendBusinessWith(request, mHandler, true);
    }

    private void request7431(String fund_code) {
        DatasetBizPacket request = new DatasetBizPacket(103, 7431);
        request.setStringValue("request_num", "20");
        request.setStringValue("fund_code", fund_code);

        MacsRequests.sendBusinessWith(request, mHandler, true);
    }


    private void loadViews() {
        quoteView = (FundFixedInvestQuoteView) findViewById(R.id.quote_view);
        tradeDetailView = (FundInvestListItemDetailView) findViewById(R.id.trade_detail_view);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        findViewById(R.id.modify_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel_btn) {
            // Cancellation is offered only after a 7413 reply with at least one row has arrived;
            // otherwise a toast reports that no matching fund was found.
            if (query != null && query.getRowCount() > 0) {
                DialogUtils.showConfirmDialog(FundFixedInvestDetailActivity.this, "您确定要取消本基金定投吗？",
                        "基金定投是兼具稳健和成长性的理财方式，取\t\t\t消后将不再继续自动申购。",
                        "取消本基金定投", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        // cancel still returns without sending anything if the 7431 reply has not
                        // arrived yet.
                        cancel();
                    }
                });
            } else {
                CommonUtils.showToast("没有对应的基金");
            }
        } else if (id == R.id.modify_btn) {
            // Modify builds its extras from the 7431 reply, so the click does nothing until that
            // reply is stored.
            if (fundTradeQuery == null) {
                return;
            }
            // finish only schedules the close, so the code below still runs and opens the route.
            finish();
            Intent intent = new Intent();
            intent.putExtra("fromActivity", "1-21-54-2");
            intent.putExtra("fund_code", fund_code);
            intent.putExtra("allotno", fundTradeQuery.getStringValue("allotno"));
            intent.putExtra("en_fund_date", fundTradeQuery.getStringValue("en_fund_date"));
            intent.putExtra("balance", fundTradeQuery.getStringValue("balance"));
            intent.putExtra("is_modify", true);
            String remark = fundTradeQuery.getStringValue("remark");
            // The remark checks run in order, so a remark containing both a start date and an
            // amount gives flag 0 with end_date. If none match, flag keeps its previous value
            // (initially 0) and no limit extra is added.
            if (remark != null) {
                if (remark.contains("开始日期")) { //修改到期指定日期转账方式
                    intent.putExtra("end_date", fundTradeQuery.getStringValue("end_date"));
                    flag = 0;
                } else if (remark.contains("金额")) {
                    intent.putExtra("max_ration_balance", fundTradeQuery.getStringValue("max_ration_balance"));
                    flag = 1;
                } else if (remark.contains("次数")) {
                    intent.putExtra("max_ration_times", fundTradeQuery.getStringValue("max_ration_times"));
                    flag = 2;
                }
            }
            intent.putExtra("flag", flag);
            TradeActivityRouter.open(this, "1-21-54-3", intent);
        }
    }

    private void cancel() {
        if (fundTradeQuery == null) {
            return;
        }
        // The cancel request reuses allotno from the 7431 reply together with the fund code, and
        // its reply returns to mHandler under 7434.
        CodeQueryResponse request = new CodeQueryResponse(103, 7434);
        request.setStringValue("allotno", fundTradeQuery.getStringValue("allotno"));
        request.setStringValue("fund_code", fund_code);

        MacsRequests.sendBusiness(request, mHandler);
    }
}
