/*
 * Renders each currency entry of the holding-money flipper as a summary card, reusing recycled
 * rows through a ViewHolder kept in the view tag. getView uses the item's currency code and the
 * app configuration to pick the label tips and the optional row to show. It then fills the figures
 * through setData, or masks them through setDataInvisible, depending on the persisted
 * "financial_show_money" flag. Toggling the eye checkbox writes that flag and calls the registered
 * OnFinanceVisibleListener so the owner can redraw every card with the new setting.
 */
package com.wellebex.winner.trade.biz.stock.page.sx;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.AmountFormatter;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.biz.stock.adapter.TradeStockHoldMoneyAdapter;
import com.wellebex.winner.trade.model.QuoteSnapshot;

public class TradeStockHoldMoneyAdapterForSx extends TradeStockHoldMoneyAdapter {

    /**
     * Kept alongside the inherited mContext; it builds the explanation dialogs and reads the
     * no-data string in setData.
     */
    private Context context;
    /**
     * Optional; while null, checkbox toggles only persist the flag and nothing is redrawn.
     */
    private OnFinanceVisibleListener onFinanceVisibleListener;
    public TradeStockHoldMoneyAdapterForSx(Context context) {
        super(context);
        this.context = context;
    }

    public void setOnFinanceVisibleListener(OnFinanceVisibleListener onFinanceVisibleListener) {
        this.onFinanceVisibleListener = onFinanceVisibleListener;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            // Child lookups happen only when a new card is inflated; a reused view takes its
            // holder from the tag set below.
            view = LayoutInflater.from(mContext).inflate(R.layout.sx_trade_hold_money_item, null);
            holder.accountType = (TextView) view.findViewById(R.id.account_type);
            holder.yinzhengButton = (TextView) view.findViewById(R.id.yinzheng_btn);

            holder.assetBalance = (TextView) view.findViewById(R.id.hold_value_asset_balance);
            holder.marketValue = (TextView) view.findViewById(R.id.hold_value_market);
            holder.totalProfitLoss = (TextView) view.findViewById(R.id.hold_value_total_profit_loss);
            holder.enableBalance = (TextView) view.findViewById(R.id.hold_value_enable_balance);
            holder.holdCount = (TextView) view.findViewById(R.id.hold_value_count);
            holder.tipLogo = (TextView) view.findViewById(R.id.tip_logo);
            holder.profitLoss = (TextView) view.findViewById(R.id.hold_value_profit_loss);
            holder.fundBalance = (TextView) view.findViewById(R.id.hold_value_fund_balance);
            holder.fetchBalance = (TextView) view.findViewById(R.id.hold_value_fetch_balance);
            holder.seeMoneyCheckBox = (CheckBox) view.findViewById(R.id.cb_see_money);
            holder.assertLabel = (TextView) view.findViewById(R.id.assert_label);
            holder.marketLabel = (TextView) view.findViewById(R.id.market_label);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The item's code field holds the currency code ("0"/"CNY", "1"/"USD", "2"/"HKD"), which
        // steers the labels, rows and values below.
        final QuoteSnapshot item = (QuoteSnapshot) getItem(position);

        initMoneyTypeView(holder.accountType, item.getCode());
        holder.yinzhengButton.setOnClickListener(listener);

        String moneyType = item.getCode();
        // RMB codes get question-mark tips and click dialogs, and USD/HKD codes have them cleared.
        // Any other code leaves whatever drawable and listeners the recycled view already had.
        if ("0".equals(moneyType) || "CNY".equals(moneyType)) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.sx_question_tip_image);
            if (drawable != null) {
                // setCompoundDrawables draws nothing without bounds; the minimum width and height
                // keep the image at its own size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); // 设置边界
            }

            holder.assertLabel.setCompoundDrawables(null, null, drawable, null);
            holder.marketLabel.setCompoundDrawables(null, null,drawable,null);

            holder.assertLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog width is 74.7% of the screen width, truncated to int; for
                    // example, a 1080 px screen gives 806 px.
                    new CommonSelectDialog.Builder(TradeStockHoldMoneyAdapterForSx.this.context)
                            .setTitle("总资产说明")
                            .setContent("总资产包含您的证券市值、理财产品市值及现金资产。")
                            .setConfirmButton("确定", null)
                            .setCancelable(false)
                            .setGravity(Gravity.START)
                            .setTextSize(14)
                            .show(0,0,(int) (CommonUtils.getScreenWidth() * 0.747f));
                }
            });

            holder.marketLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new CommonSelectDialog.Builder(TradeStockHoldMoneyAdapterForSx.this.context)
                            .setTitle("总市值说明")
                            .setContent("总市值包含您的股票、场内基金、债券等市值。")
                            .setConfirmButton("确定", null)
                            .setCancelable(false)
                            .setGravity(Gravity.START)
                            .setTextSize(14)
                            .show(0,0,(int) (CommonUtils.getScreenWidth() * 0.747f));
                }
            });
        } else if ("1".equals(moneyType) || "USD".equals(moneyType) || "2".equals(moneyType) || "HKD".equals(moneyType)) {
            // Clearing is required because a recycled view may previously have been bound as an
            // RMB card with tips and listeners attached.
            holder.assertLabel.setCompoundDrawables(null, null, null, null);
            holder.marketLabel.setCompoundDrawables(null, null, null, null);
            holder.assertLabel.setOnClickListener(null);
            holder.marketLabel.setOnClickListener(null);
        }

        // 是否显示当日盈亏一行
        boolean config = AppConfigManager.getInstance().getParamConfig().getBoolean("today_profit_loss_value_visibility");
        // The three branches are exclusive and each leaves exactly one of the three rows visible.
        // With the config on, today's profit row shows. Otherwise an RMB card shows the hold count
        // row when the selected account enables it. Every other case shows the fund balance row.
        if (config) {//当日浮动盈亏
            view.findViewById(R.id.profit_loss_row).setVisibility(View.VISIBLE);
            view.findViewById(R.id.fund_balance_row).setVisibility(View.GONE);
            view.findViewById(R.id.hold_count_row).setVisibility(View.GONE);
        } else if (("0".equals(item.getCode()) || "CNY".equals(item.getCode()))&& AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().isHoldCountEnabled()){
            view.findViewById(R.id.hold_count_row).setVisibility(View.VISIBLE);
            view.findViewById(R.id.profit_loss_row).setVisibility(View.GONE);
            view.findViewById(R.id.fund_balance_row).setVisibility(View.GONE);
        } else{
            view.findViewById(R.id.profit_loss_row).setVisibility(View.GONE);
            view.findViewById(R.id.fund_balance_row).setVisibility(View.VISIBLE);
            view.findViewById(R.id.hold_count_row).setVisibility(View.GONE);
        }

        holder.tipLogo.setOnClickListener(listener);

        // A stored "0" means amounts are shown and any other value masks them; the checkbox is set
        // from this on every bind.
        boolean isVisible = AppConfigManager.getInstance().getDataConfig().getValue("financial_show_money").equals("0");
        holder.seeMoneyCheckBox.setChecked(isVisible);
        if (isVisible) {
            setData(holder,item);
        } else {
            setDataInvisible(holder);
        }

        // A new listener is attached on each bind. It stores "0" or "1" and then asks the owner to
        // refresh, which rebinds the cards through getView.
        holder.seeMoneyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    AppConfigManager.getInstance().getDataConfig().setValue("financial_show_money", "0");
                }else {
                    AppConfigManager.getInstance().getDataConfig().setValue("financial_show_money", "1");
                }
                if (onFinanceVisibleListener != null) {
                    onFinanceVisibleListener.OnFinanceVisible();
                }
            }
        });

        return view;
    }

    /**
     * Maps snapshot fields onto card figures: high price to total assets, close to market value,
     * previous close to total profit/loss, amount to available balance, low to fund balance,
     * volume to withdrawable balance, open to today's profit/loss, and decimals to hold count.
     * Both profit figures take their text color from getColor of the same value.
     */
    private void setData(ViewHolder holder, QuoteSnapshot item) {
        String assetBalance = AmountFormatter.format(item.getHighPrice());
        holder.assetBalance.setText(assetBalance);

        String marketValue = AmountFormatter.format(item.getClosePrice());
        holder.marketValue.setText(marketValue);

        String totalProfitLoss = AmountFormatter.format(item.getPrevClose());
        holder.totalProfitLoss.setText(totalProfitLoss);
        holder.totalProfitLoss.setTextColor(getColor(item.getPrevClose()));

        String enableBalance = AmountFormatter.format(item.getAmount());
        holder.enableBalance.setText(enableBalance);

        String fundBalance = AmountFormatter.format(item.getLowPrice());
        holder.fundBalance.setText(fundBalance);

        String fetchBalance = AmountFormatter.format(item.getVolume());
        holder.fetchBalance.setText(fetchBalance);

        String profitLoss;
        // Float.MAX_VALUE marks an absent profit figure, which is shown as "--" in the color
        // getColor gives for zero.
        if (item.getOpenPrice() != Float.MAX_VALUE) {
            profitLoss = AmountFormatter.format(item.getOpenPrice());
            holder.profitLoss.setTextColor(getColor(item.getOpenPrice()));
        } else {
            profitLoss = "--";
            holder.profitLoss.setTextColor(getColor(0.0));
        }
        holder.profitLoss.setText(profitLoss);

        String type = item.getCode();
        // For USD/HKD cards, both profit fields are overwritten with the no-data string and the
        // zero color, replacing the values formatted above.
        if ("1".equals(type) || "USD".equals(type) || "2".equals(type) || "HKD".equals(type)) {
            holder.totalProfitLoss.setText(context.getResources().getString(R.string.no_data));
            holder.totalProfitLoss.setTextColor(getColor(0.0));
            holder.profitLoss.setText(context.getResources().getString(R.string.no_data));
            holder.profitLoss.setTextColor(getColor(0.0));
        }

        // A negative decimals value shows no-data for the hold count.
        if (item.getDecimals() >= 0) {
            holder.holdCount.setText(String.valueOf(item.getDecimals()));
        } else {
            holder.holdCount.setText(context.getResources().getString(R.string.no_data));
        }
    }

    /**
     * Masks every figure with six asterisks in one fixed color, which also overrides the profit
     * colors. Labels and row visibility stay as getView set them.
     */
    private void setDataInvisible(ViewHolder holder) {
        int color = mContext.getResources().getColor(R.color._454545);

        holder.assetBalance.setText("******");
        holder.assetBalance.setTextColor(color);

        holder.marketValue.setText("******");
        holder.marketValue.setTextColor(color);

        holder.totalProfitLoss.setText("******");
        holder.totalProfitLoss.setTextColor(color);

        holder.enableBalance.setText("******");
        holder.enableBalance.setTextColor(color);

        holder.fundBalance.setText("******");
        holder.fundBalance.setTextColor(color);

        holder.fetchBalance.setText("******");
        holder.fetchBalance.setTextColor(color);

        holder.profitLoss.setText("******");
        holder.profitLoss.setTextColor(color);

        holder.holdCount.setText("******");
        holder.holdCount.setTextColor(color);
    }

    /**
     * Called after the visibility flag is stored; it is package-private, so the hold page in this
     * package can implement it.
     */
    interface OnFinanceVisibleListener {
        void OnFinanceVisible();
    }

    /**
     * Holds the child views of one inflated card and is stored in the view tag to avoid repeated
     * findViewById lookups.
     */
    class ViewHolder {
        TextView accountType;
        TextView yinzhengButton;
        TextView assetBalance;
        TextView marketValue;
        TextView totalProfitLoss;
        TextView enableBalance;
        TextView holdCount;
        TextView tipLogo;
        TextView profitLoss;
        TextView fundBalance;
        TextView fetchBalance;
        TextView assertLabel;
        TextView marketLabel;
        CheckBox seeMoneyCheckBox;
    }
}
