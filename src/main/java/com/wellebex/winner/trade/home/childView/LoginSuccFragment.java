/*
 * A FrameLayout that shows an account summary. setData formats six values from a QuoteSnapshot
 * into text views, colours the income figures by their sign, and shows or hides a risk-test link
 * based on the selected account and a global flag. isAlive follows window attachment, so callers
 * can check it before pushing data. The transfer button and the risk link open routes through
 * TradeActivityRouter, and curTradeType goes along as an extra.
 */
package com.wellebex.winner.trade.home.childView;

import com.wellebex.winner.trade.utils.TradeUtils;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.utils.AmountFormatter;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.statistic.StatisticsHelper;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.model.QuoteSnapshot;
import com.wellebex.winner.trade.utils.TradeActivityRouter;

public class LoginSuccFragment extends FrameLayout implements View.OnClickListener {
    /**
     * True only between onAttachedToWindow and onDetachedFromWindow.
     */
    protected boolean isAlive;
    protected TextView mTvTotalAsset;
    protected Button mBtnTransfer;
    protected TextView mTvFloatBreak;
    protected TextView mTvTotalMarket;
    protected TextView mTvEnableMoney;
    protected TextView mTvFetchMoney;
    TextView mTvRiskTest;
    /**
     * Sent as the "tradeType" extra on transfer. The values 1 and 3 also choose which statistics
     * event is logged, and the field defaults to 0.
     */
    protected int curTradeType;
    TextView mTvFloatBreakRise;

    public void setCurTradeType(int curTradeType){
        this.curTradeType = curTradeType;
    }

    public LoginSuccFragment(Context context) {
        super(context);
        init(context);
    }

    public LoginSuccFragment(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected void init(Context context) {
        inflate(context, R.layout.fragment_login_succ, this);
        findView();
    }

    protected void findView() {
        mTvTotalAsset = (TextView) findViewById(R.id.tv_total_asset);
        mBtnTransfer = (Button) findViewById(R.id.btn_transfer);
        mTvFloatBreak = (TextView) findViewById(R.id.tv_float_break);
        mTvFloatBreakRise = (TextView) findViewById(R.id.tv_float_break_rise);
        mTvTotalMarket = (TextView) findViewById(R.id.tv_total_market);
        mTvEnableMoney = (TextView) findViewById(R.id.tv_enable_money);
        mTvFetchMoney = (TextView) findViewById(R.id.tv_fetch_money);
        // mTvRiskTest, mTvTotalAsset and mTvFloatBreakRise are null-checked wherever they are
        // used, so a layout may leave them out. The other views are required.
        mTvRiskTest = (TextView) findViewById(R.id.tv_risk_test);

        mBtnTransfer.setOnClickListener(this);
        if(mTvRiskTest != null){
            mTvRiskTest.setOnClickListener(this);
        }
    }

    public boolean isAlive() {
        return isAlive;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAlive = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAlive = false;
    }

    /**
     * snapshot must be non-null. High price fills the total asset, previous close the floating
     * income, close price the market total, amount the enable money and volume the fetch money.
     */
    public void setData(QuoteSnapshot snapshot) {
        if (mTvTotalAsset != null) {
            String sumBalance = AmountFormatter.formatAmount(snapshot.getHighPrice());
            mTvTotalAsset.setText(sumBalance);
        }
        String incomeBalance = AmountFormatter.formatAmount(snapshot.getPrevClose());
        mTvFloatBreak.setText(incomeBalance);
        int incomeTextColor = getIncomeColor(snapshot.getPrevClose());
        mTvFloatBreak.setTextColor(incomeTextColor);
        if(mTvFloatBreakRise != null){
            // The rate is prevClose * 100 / highPrice, so prevClose 50 and highPrice 1000 show 5.
            // A high price of zero or less shows "--" and never divides.
            if(snapshot.getHighPrice() <= 0){
                mTvFloatBreakRise.setText("--");
            }else {
                mTvFloatBreakRise.setText(AmountFormatter.formatRate(snapshot.getPrevClose() * 100 / snapshot.getHighPrice()));
            }
            mTvFloatBreakRise.setTextColor(incomeTextColor);
        }

        String stockBalance = AmountFormatter.formatAmount(snapshot.getClosePrice());
        mTvTotalMarket.setText(stockBalance);
        String availableBalance = AmountFormatter.formatAmount(snapshot.getAmount());
        mTvEnableMoney.setText(availableBalance);
        String drawBalance = AmountFormatter.formatAmount(snapshot.getVolume());
        mTvFetchMoney.setText(drawBalance);

        // The risk link is visible only when a selected account exists and reports that it needs
        // the test. The check after this block can still hide it.
        if(mTvRiskTest != null){
            AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
            if(accountInfo == null){
                mTvRiskTest.setVisibility(GONE);
            }else {
                if(accountInfo.isRiskTestNeeded()){
                    mTvRiskTest.setVisibility(VISIBLE);
                }else{
                    mTvRiskTest.setVisibility(GONE);
                }
            }
        }
        // The global CommonUtils.isRiskTestHidden() flag wins over the account check above.
        if(CommonUtils.isRiskTestHidden() && mTvRiskTest != null){
            mTvRiskTest.setVisibility(GONE);
        }
    }

    /**
     * Returns a resolved colour, not a resource id. Positive values give the up colour, negative
     * values the down colour, and zero or NaN the main text colour, since both comparisons are
     * false for them.
     */
    protected int getIncomeColor(double value) {
        int textColor = R.color.main_textcolor;
        if (value > 0) {
            textColor = R.color.stock_up_color;
        } else if (value < 0) {
            textColor = R.color.stock_down_color;
        }
        return getResources().getColor(textColor);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_transfer) {
            // Only trade types 1 and 3 log a statistics event; the route opens for every type.
            if(1 == curTradeType) {
                StatisticsHelper.trackWebEvent(getContext(), "TDSX0006", null);
            }else if(3 == curTradeType){
                StatisticsHelper.trackWebEvent(getContext(), "TDSX0007", null);
            }
            // Opens route "1-21-63" with function id "1-21-6", that function's page title and the
            // current trade type.
            Intent intent = new Intent();
            intent.putExtra("tradeType",curTradeType);
            intent.putExtra("function_id", "1-21-6");
            intent.putExtra("title_name", TradeUtils.getPageTitle(getContext(), "1-21-6"));
            TradeActivityRouter.open(getContext(),"1-21-63",intent);
        } else if (id == R.id.tv_risk_test) {
            // When the web hall is enabled, opens a dialog page whose URL comes from the param
            // config key "hxzq_wangting_url".
            if(CommonUtils.isWebHallEnabled()){
                Intent intent = new Intent();
                intent.putExtra("key_url",AppConfigManager.getInstance().getParamConfig().getString("hxzq_wangting_url"));
                intent.putExtra("activity_title_key","示例掌厅");
                TradeActivityRouter.openAsDialog(getContext(),"1-826", intent);
            }else {
                // Assumes a selected account exists; setData shows this link only in that case. An
                // empty grade, "0" or "3" opens "1-21-4-27-2", and any other grade, such as "1",
                // opens "1-21-4-27-1".
                String user_grade = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getUserGrade();
                if (!CommonUtils.isEmptyText(user_grade) && !"0".equals(user_grade) && !"3".equals(user_grade)) {
                    TradeActivityRouter.openTradeActivity(getContext(), "1-21-4-27-1", new Intent());
                } else {
                    TradeActivityRouter.openTradeActivity(getContext(), "1-21-4-27-2", new Intent());
                }
            }
        }
    }
}
