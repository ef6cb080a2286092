/*
 * Shows a cash product's figures. On page init it asks the yield helper for the first period's
 * history and sends three business queries. Their replies arrive on mHandler, which routes them by
 * function id into the holding, total income and withdrawable labels. The withdrawable figure
 * takes two round trips, because the fund info reply supplies the code and company for a follow-up
 * enable amount request. The separate `handler` is passed to the yield helper; each time it
 * receives a message it redraws the latest annualized and per-ten-thousand yields and the curve
 * from the helper's list. The four period tabs recolour themselves and reload history with index 0
 * to 3.
 */
package com.wellebex.cash.htzqxjb.activity.htzq;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.fund.FundBalanceQueryRequest;
import com.wellebex.armo.sdk.common.busi.fund.FundInfoQuery;
import com.wellebex.armo.sdk.common.busi.trade2.EnableAmountRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.cash.R;
import com.wellebex.cash.htzqxjb.view.CustomCurveChart;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.utils.TradeActivityRouter;
import com.wellebex.winner.trade.utils.TradeUtils;

import java.util.Calendar;
import java.util.Date;

public class HtzqCashProductInfoActivity extends AbstractTradeActivity implements View.OnClickListener {
    private TextView preIncome;//查询的现金宝持仓
    private TextView preInputPrice;//现金宝今日可取金额
    private TextView totalIncome;//历史收益总额
    private TextView nhReturn;//最新年化收益
    private TextView whReturn;//万份收益
    /**
     * Set in initData before the balance query is sent; the reply handler counts only rows whose
     * date field equals this string exactly.
     */
    private String lastDateStr;//昨天日期

    /**
     * Filled only by the yield handler, using the helper's list plus its max and min values for
     * the current fund code.
     */
    private CustomCurveChart yieldChart;

	@Override
	protected void onSetContentView(Context context, ViewGroup viewGroup) {
		View.inflate(context, R.layout.cash_product_info_activity, getMainLayout());
	}

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        findViewById(R.id.week).setOnClickListener(this);
        findViewById(R.id.month).setOnClickListener(this);
        findViewById(R.id.quarter).setOnClickListener(this);
        findViewById(R.id.year).setOnClickListener(this);

        findViewById(R.id.des_layout).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        findViewById(R.id.confir_btn).setOnClickListener(this);
        preIncome = (TextView) findViewById(R.id.income_text);
        preInputPrice = (TextView) findViewById(R.id.pre_input_price);
        totalIncome = (TextView) findViewById(R.id.total_income);
        nhReturn = (TextView) findViewById(R.id.new_nhretur);
        whReturn = (TextView) findViewById(R.id.new_whreturn);
        yieldChart = (CustomCurveChart) findViewById(R.id.line_chart);

        // The helper is initialised with the redraw handler before the first load, and the first
        // load uses period 0, the same index the week tab sends.
        HtzqFundYieldHelp.getInstance().init(this, handler);
        HtzqFundYieldHelp.getInstance().loadYieldHistory(0, HtzqFundYieldHelp.getInstance().getFundCode());

        // Tapping the holding area opens another trade page through the router by its code string,
        // with no extras passed.
        findViewById(R.id.income_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TradeActivityRouter.openTradeActivity(HtzqCashProductInfoActivity.this, "1-21-17-1", null);
            }
        });

        // Queries are sent last, after every label is bound, so the reply handler finds its views
        // already assigned.
        initData();
    }

    private void initData() {
        //查询持仓
        FundBalanceQueryRequest bal = new FundBalanceQueryRequest();
        bal.setFundCode("000434");
        //获取昨天日期
        long nowTime = System.currentTimeMillis();
        // Yesterday is taken as now minus 24 hours in milliseconds; the int product 86,400,000
        // fits in int range before it is widened for the subtraction.
        long yearstr = nowTime - 1000 * 60 * 60 * 24;
        Date yesturdate = new Date(yearstr);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(yesturdate);
        // Saved for the reply handler, which keeps only rows dated yesterday.
        lastDateStr = TradeUtils.formatTimestamp(calendar.getTimeInMillis());
        //查询区间：30天前至昨天
        bal.setEndDate(TradeUtils.formatTimestamp(calendar.getTimeInMillis()));
        // Calendar is lenient by default, so a day below 1 rolls into the previous month. For
        // example, with yesterday on 10 March in a non-leap year, day 10 - 30 = -20 becomes 8
        // February, which gives a 30-day window.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 30);
        // The begin date is written twice with the same value: once as a raw begin_date field and
        // once through setStartDate.
        bal.setStringValue("begin_date", TradeUtils.formatTimestamp(calendar.getTimeInMillis()));
        bal.setStartDate(TradeUtils.formatTimestamp(calendar.getTimeInMillis()));
        MacsRequests.sendBusiness(bal, mHandler);
        //历史总收益
        CodeQueryResponse response = new CodeQueryResponse(103, 10451);
        response.setStringValue("prod_code", "000434");
        // Built with the constructor taking 103 and 10451; the reply comes back under function id
        // 10451 and feeds the total income label.
        MacsRequests.sendBusiness(response, mHandler);
        //可用金额
        queryEnableAmount();
    }

    /**
     * Public, so it can be called again to refresh the withdrawable amount. It is only the first
     * step of a two-request chain that is finished in the 7413 branch of mHandler.
     */
    public void queryEnableAmount() {
        FundInfoQuery query = new FundInfoQuery();
        query.setStringValue("ofund_type", "m");
        query.setFundCode("000434");
        MacsRequests.sendBusiness(query, mHandler);
    }

    /**
     * Ignores the message content: each call re-reads the helper's list for the current fund code.
     * The last element is the newest point. Its allot amount is shown with a percent sign as the
     * annualized yield, and its balance as the per-ten-thousand yield, both to three decimals. A
     * missing or empty list shows "--" in both labels.
     */
    Handler handler = new Handler(){
	    @Override
	    public void handleMessage(Message msg) {
		    if (HtzqFundYieldHelp.getInstance().getYieldList(HtzqFundYieldHelp.getInstance().getFundCode()) != null && HtzqFundYieldHelp.getInstance().getYieldList(HtzqFundYieldHelp.getInstance().getFundCode()).size() > 0){
			    nhReturn.setText(TradeUtils.formatThreeDecimals(HtzqFundYieldHelp.getInstance().getYieldList(HtzqFundYieldHelp.getInstance().getFundCode()).get(HtzqFundYieldHelp.getInstance().getYieldList(HtzqFundYieldHelp.getInstance().getFundCode()).size() - 1).getAllotAmount()) + "%");
			    whReturn.setText(TradeUtils.formatThreeDecimals(HtzqFundYieldHelp.getInstance().getYieldList(HtzqFundYieldHelp.getInstance().getFundCode()).get(HtzqFundYieldHelp.getInstance().getYieldList(HtzqFundYieldHelp.getInstance().getFundCode()).size() - 1).getBalance()));
		    } else {
			    nhReturn.setText("--");
			    whReturn.setText("--");
		    }

		    // The chart is updated on every message, even when the list is empty or null, together
		    // with the helper's max and min for that code.
		    yieldChart.setData(HtzqFundYieldHelp.getInstance().getYieldList(HtzqFundYieldHelp.getInstance().getFundCode()),HtzqFundYieldHelp.getInstance().getMaxYield(HtzqFundYieldHelp.getInstance().getFundCode()),HtzqFundYieldHelp.getInstance().getMinYield(HtzqFundYieldHelp.getInstance().getFundCode()));

	    }
    };

    @SuppressLint("HandlerLeak")
    HsHandler mHandler = new HsHandler() {

        @Override
        public void hsHandleMessage(Message msg) {
            // Every reply is an INetworkEvent; its function id decides which parser reads the
            // message body.
            INetworkEvent event = (INetworkEvent) msg.obj;
            if (event.getFunctionId() == 7452) {
                FundBalanceQueryRequest req = new FundBalanceQueryRequest(event.getMessageBody());
                // Rows are scanned to the end, and the last row dated yesterday with business flag
                // 143 wins. If rows exist but none match, "--" is shown; with no rows at all the
                // label shows 暂无.
                if (req.getRowCount() > 0) {
                    String amount = "--";
                    req.rewind();
                    while (req.moveToNext()) {
                        if (req.getStringValue("date").equals(lastDateStr) && !TradeUtils.isNullOrBlank(req.getStringValue("business_flag")) && req.getStringValue("business_flag").equals("143")) {
                            amount = req.getShares();
                        }
                    }
                    preIncome.setText(amount);
                } else {
                    preIncome.setText("暂无");
                }
            } else if (event.getFunctionId() == 10451) {
                CodeQueryResponse res = new CodeQueryResponse(event.getMessageBody());
                // A blank income balance is shown as 0.00 rather than as an empty label.
                String incomeBalance = TradeUtils.isNullOrBlank(res.getStringValue("income_balance")) ? "0.00" : res.getStringValue("income_balance");
                totalIncome.setText(incomeBalance);
            } else if (event.getFunctionId() == 7413) {
                // The fund code and company from this reply become the parameters of the enable
                // amount request, whose reply is handled by the 7472 branch of this same handler.
                FundInfoQuery query = new FundInfoQuery(event.getMessageBody());
                EnableAmountRequest request = new EnableAmountRequest();
                request.setFundCode(query.getFundCode());
                request.setFundCompany(query.getFundCompany());
                MacsRequests.sendBusiness(request, mHandler);
            } else if (event.getFunctionId() == 7472) {
                EnableAmountRequest req = new EnableAmountRequest(event.getMessageBody());
                String enableSell = req.getEnableSell();
                // A blank or null enable-sell value is displayed as 0.00.
                enableSell = TradeUtils.isNullOrBlank(enableSell) ? "0.00" : enableSell;
                preInputPrice.setText(enableSell);
            }
        }

        // Failures are ignored here, so the labels keep their layout defaults or their last
        // values.
        @Override
        public void errorResult() {

        }
    };

    @Override
    public void onClick(View v) {
        // Each period tab paints itself with color14 and the other three with stock_stop_color,
        // then reloads history with its own index: week 0, month 1, quarter 2, year 3.
        if (v.getId() == R.id.week) {
            ((TextView) findViewById(R.id.week)).setTextColor(getResources().getColor(R.color.color14));
            ((TextView) findViewById(R.id.month)).setTextColor(getResources().getColor(R.color.stock_stop_color));
            ((TextView) findViewById(R.id.quarter)).setTextColor(getResources().getColor(R.color.stock_stop_color));
            ((TextView) findViewById(R.id.year)).setTextColor(getResources().getColor(R.color.stock_stop_color));
	        HtzqFundYieldHelp.getInstance().loadYieldHistory(0, HtzqFundYieldHelp.getInstance().getFundCode());
        } else if (v.getId() == R.id.month) {
            ((TextView) findViewById(R.id.week)).setTextColor(getResources().getColor(R.color.stock_stop_color));
            ((TextView) findViewById(R.id.month)).setTextColor(getResources().getColor(R.color.color14));
            ((TextView) findViewById(R.id.quarter)).setTextColor(getResources().getColor(R.color.stock_stop_color));
            ((TextView) findViewById(R.id.year)).setTextColor(getResources().getColor(R.color.stock_stop_color));
	        HtzqFundYieldHelp.getInstance().loadYieldHistory(1, HtzqFundYieldHelp.getInstance().getFundCode());
        } else if (v.getId() == R.id.quarter) {
            ((TextView) findViewById(R.id.week)).setTextColor(getResources().getColor(R.color.stock_stop_color));
            ((TextView) findViewById(R.id.month)).setTextColor(getResources().getColor(R.color.stock_stop_color));
            ((TextView) findViewById(R.id.quarter)).setTextColor(getResources().getColor(R.color.color14));
            ((TextView) findViewById(R.id.year)).setTextColor(getResources().getColor(R.color.stock_stop_color));
	        HtzqFundYieldHelp.getInstance().loadYieldHistory(2, HtzqFundYieldHelp.getInstance().getFundCode());
        } else if (v.getId() == R.id.year) {
            ((TextView) findViewById(R.id.week)).setTextColor(getResources().getColor(R.color.stock_stop_color));
            ((TextView) findViewById(R.id.month)).setTextColor(getResources().getColor(R.color.stock_stop_color));
            ((TextView) findViewById(R.id.quarter)).setTextColor(getResources().getColor(R.color.stock_stop_color));
            ((TextView) findViewById(R.id.year)).setTextColor(getResources().getColor(R.color.color14));
	        HtzqFundYieldHelp.getInstance().loadYieldHistory(3, HtzqFundYieldHelp.getInstance().getFundCode());
        } else if (v.getId() == R.id.des_layout) {
            startActivity(new Intent(this, HtzqCashHelpActivity.class));
        } else if (v.getId() == R.id.cancel_btn) {
            TradeActivityRouter.openTradeActivity(this, "1-21-17-14", null);
        } else if (v.getId() == R.id.confir_btn) {
            TradeActivityRouter.openTradeActivity(this, "1-21-17-15", null);
        }
    }

	@Override
	public CharSequence getCustomeTitle() {
		return "现金宝";
	}
}
