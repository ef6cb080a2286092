/*
 * Shows a logged-in account's asset figures with a checkbox that switches between real values and
 * masked placeholders. The choice is stored under the "financial_show_money" data-config key,
 * where "0" means show and "1" means hide. setData keeps the latest snapshot and either hands it
 * to the parent's rendering or masks the fields. The checkbox listener rewrites the key and then
 * replays that snapshot, so the panel follows the toggle at once. The two question icons open
 * dialogs that explain the total asset and total market value figures.
 */
package com.wellebex.winner.trade.home.childView.sx;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.home.childView.LoginSuccFragment;
import com.wellebex.winner.trade.model.QuoteSnapshot;

public class LoginSucViewForSx extends LoginSuccFragment implements CompoundButton.OnCheckedChangeListener {
    private CheckBox seeMoney;
    /**
     * Last non-null snapshot given to setData, replayed when the checkbox changes; a toggle before
     * any data has arrived only updates the stored key.
     */
    private QuoteSnapshot money;

    public LoginSucViewForSx(Context context) {
        super(context);
    }

    public LoginSucViewForSx(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void setCurTradeType(int curTradeType) {
        this.curTradeType = curTradeType;
    }

    @Override
    protected void init(Context context) {
        inflate(context, R.layout.sx_fragment_login_succ, this);
        findView();
    }

    @Override
    protected void findView() {
        super.findView();
        seeMoney = (CheckBox) findViewById(R.id.cb_const_total_asset_see_money);
        // The initial state is applied before the listener is attached, so restoring it neither
        // writes the key back nor calls setData.
        seeMoney.setChecked(AppConfigManager.getInstance().getDataConfig().getValue("financial_show_money").equals("0"));
        seeMoney.setOnCheckedChangeListener(this);
        findViewById(R.id.ib_const_total_asset_question).setOnClickListener(this);
        findViewById(R.id.total_market_question).setOnClickListener(this);
    }

    @Override
    public void setData(QuoteSnapshot quoteSnapshot) {
        if (quoteSnapshot != null) {
            this.money = quoteSnapshot;
            // The stored key decides, not the checkbox. onCheckedChanged writes the key before
            // calling here, so setChecked receives the state the box already has, and
            // CompoundButton does not notify again for an unchanged state.
            if (AppConfigManager.getInstance().getDataConfig().getValue("financial_show_money").equals("0")) {
                seeMoney.setChecked(true);
                super.setData(quoteSnapshot);
            } else {
                seeMoney.setChecked(false);
                setDataInvisible();
            }
        }
    }


    void setDataInvisible() {
        // Every masked figure gets the same fixed colour, whatever colour the real value had.
        final int color = Color.parseColor("#414141");
        mTvTotalAsset.setText("******");
        mTvFloatBreak.setText("******");
        mTvTotalMarket.setText("******");
        mTvEnableMoney.setText("******");
        mTvFetchMoney.setText("******");
        mTvTotalAsset.setTextColor(color);
        mTvFloatBreak.setTextColor(color);
        mTvTotalMarket.setTextColor(color);
        mTvEnableMoney.setTextColor(color);
        mTvFetchMoney.setTextColor(color);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            AppConfigManager.getInstance().getDataConfig().setValue("financial_show_money", "0");
        } else {
            AppConfigManager.getInstance().getDataConfig().setValue("financial_show_money", "1");
        }
        // With no snapshot yet, setData ignores the null, so only the stored preference changes.
        setData(money);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.ib_const_total_asset_question) {
            // The dialog width is 0.747 of the screen width, truncated to int; on a 1080 px screen
            // that is 806 px.
            new CommonSelectDialog.Builder(getContext())
                    .setTitle("总资产说明")
                    .setContent("总资产包含您的证券市值、理财产品市值及现金资产。")
                    .setConfirmButton("确定", null)
                    .setCancelable(false)
                    .setGravity(Gravity.START)
                    .setTextSize(14)
                    .show(0, 0, (int) (CommonUtils.getScreenWidth() * 0.747f));

        } else if (i == R.id.total_market_question) {
            new CommonSelectDialog.Builder(getContext())
                    .setTitle("总市值说明")
                    .setContent("总市值包含您的股票、场内基金、债券等市值。")
                    .setConfirmButton("确定", null)
                    .setCancelable(false)
                    .setGravity(Gravity.START)
                    .setTextSize(14)
                    .show(0, 0, (int) (CommonUtils.getScreenWidth() * 0.747f));
        }

    }
}
