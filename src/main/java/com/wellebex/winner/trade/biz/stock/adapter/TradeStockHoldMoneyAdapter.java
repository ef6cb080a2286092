/*
 * Renders one list row per currency account, showing balance figures read from a QuoteSnapshot:
 * getHighPrice is the asset balance, getClosePrice the total market value, getPrevClose the total
 * profit or loss, getAmount the available amount, getOpenPrice the day profit, getLowPrice the
 * reference value and getVolume the fetch balance. A parameter flag decides whether the day-profit
 * row or the fund-balance row is visible. All rows share one click listener. It opens the bank
 * transfer page from the transfer button, and from the tip logo it shows a tip dialog that is
 * built once and reused.
 */
package com.wellebex.winner.trade.biz.stock.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.AmountFormatter;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.base.HsBaseListAdapter;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.model.QuoteSnapshot;
import com.wellebex.winner.trade.utils.TradeActivityRouter;

public class TradeStockHoldMoneyAdapter extends HsBaseListAdapter {

	public TradeStockHoldMoneyAdapter(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * This field is used for string resources, the tip dialog and routing, while getView and
	 * getColor read the parent's mContext.
	 */
	private Context context;
	/**
	 * The tip dialog is created on the first tap of any row's tip logo and is reused for every
	 * later tap.
	 */
	private Dialog builder;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps whatever an earlier item set, so every text, colour, size and
		// visibility below is written again on each call.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.trade_hold_money_item, null);
		}
		QuoteSnapshot obj = (QuoteSnapshot) getItem(position);
		TextView accountTypeView = (TextView)convertView.findViewById(R.id.account_type);

		// The snapshot's code is the currency code, and it picks both the label and the icon.
		initMoneyTypeView(accountTypeView, obj.getCode());
		((TextView)convertView.findViewById(R.id.yinzheng_btn)).setOnClickListener(listener);
		TextView assetsBalance = (TextView) convertView.findViewById(R.id.hold_value_asset_balance);
		// Each amount's text size in sp comes from CommonUtils.scaleByTextLength with 16, 12 and
		// the formatted string, so the size follows the length of the text.
		String sAmount = AmountFormatter.formatAmount(obj.getHighPrice());
		assetsBalance.setText(sAmount);
		assetsBalance.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				CommonUtils.scaleByTextLength(16, 12, sAmount));
		//总市值
		TextView totalValue = (TextView) convertView.findViewById(R.id.hold_value_market);
		sAmount = AmountFormatter.formatAmount(obj.getClosePrice());
		totalValue.setText(sAmount);
		totalValue.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				CommonUtils.scaleByTextLength(16, 12, sAmount));
		//总盈亏
		TextView totalProfit = (TextView) convertView.findViewById(R.id.hold_value_total_profit_loss);
		sAmount = AmountFormatter.formatAmount(obj.getPrevClose());
		totalProfit.setText(sAmount);
		// The colour follows the sign of the raw value, not of the formatted text.
		totalProfit.setTextColor(getColor(obj.getPrevClose()));
		totalProfit.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				CommonUtils.scaleByTextLength(16, 12, sAmount));
		//可用金额
		TextView enableAmount = (TextView) convertView.findViewById(R.id.hold_value_enable_balance);
		sAmount = AmountFormatter.formatAmount(obj.getAmount());
		enableAmount.setText(sAmount);
		enableAmount.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				CommonUtils.scaleByTextLength(16, 12, sAmount));
		//当日盈亏和参考市值显示控制
		if (AppConfigManager.getInstance().getParamConfig().getBoolean("today_profit_loss_value_visibility")) {
			convertView.findViewById(R.id.profit_loss_row).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.fund_balance_row).setVisibility(View.GONE);
		} else {
			convertView.findViewById(R.id.profit_loss_row).setVisibility(View.GONE);
			convertView.findViewById(R.id.fund_balance_row).setVisibility(View.VISIBLE);
		}
		((TextView)convertView.findViewById(R.id.tip_logo)).setOnClickListener(listener);
		//当日盈亏
		TextView dayProfit = (TextView) convertView.findViewById(R.id.hold_value_profit_loss);
		// Float.MAX_VALUE marks a missing day profit, which is shown as "--" in the neutral
		// colour. For example, 12.5 is formatted and gets the positive colour.
		if (obj.getOpenPrice() != Float.MAX_VALUE) {
			sAmount = AmountFormatter.formatAmount(obj.getOpenPrice());
			dayProfit.setTextColor(getColor(obj.getOpenPrice()));
		} else {
			sAmount = "--";
			dayProfit.setTextColor(getColor(0.0));
		}
		dayProfit.setText(sAmount);
		dayProfit.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				CommonUtils.scaleByTextLength(16, 12, sAmount));

		//参考市值
		TextView fundBalance = (TextView) convertView.findViewById(R.id.hold_value_fund_balance);
		sAmount = AmountFormatter.formatAmount(obj.getLowPrice());
		fundBalance.setText(sAmount);
		fundBalance.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				CommonUtils.scaleByTextLength(16, 12, sAmount));

		TextView fetchBalance = (TextView) convertView.findViewById(R.id.hold_value_fetch_balance);
		sAmount = AmountFormatter.formatAmount(obj.getVolume());
		fetchBalance.setText(sAmount);
		fetchBalance.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				CommonUtils.scaleByTextLength(16, 12, sAmount));
		//美元、港币账户总盈亏和当日盈亏显示无数据，字体大小固定
		String type = obj.getCode();
		// USD and HKD rows, given as "1", "2" or the letter codes, replace the total and day
		// profit with the no-data string in the neutral colour at a fixed 16 sp. This must run
		// after the earlier assignments so that it overrides them.
		if(type.equals("1") || type.equals("USD") || type.equals("2") || type.equals("HKD")){
			totalProfit.setText(context.getResources().getString(R.string.no_data));
			totalProfit.setTextColor(getColor(0.0));
			totalProfit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
			dayProfit.setText(context.getResources().getString(R.string.no_data));
			dayProfit.setTextColor(getColor(0.0));
			dayProfit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
		}

		return convertView;
	}

	/**
	 * Picks a colour resource by sign: above zero gives _f24957, below zero gives _07a75a, and
	 * zero gives _333333. For example, -3.2 gives _07a75a.
	 */
	protected int getColor(double value) {
		int color;
		int colorID = R.color._333333;

		if (value > 0) {
			colorID = R.color._f24957;
		} else if (value < 0) {
			colorID = R.color._07a75a;
		}
		color = mContext.getResources().getColor(colorID);
		return color;
	}

	/**
	 * Every row uses this same listener, and it tells the two buttons apart only by view id.
	 */
	protected View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.tip_logo) {
				showDialog();
			} else if (id == R.id.yinzheng_btn) {
				Intent intent = new Intent();
				//tradeType
				intent.putExtra("tradeType", AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getAccountInfo2().getTypeId());
				intent.putExtra("function_id", "1-21-6");
				intent.putExtra("title_name", "银证转账");
				TradeActivityRouter.open(context, "1-21-63", intent);
			}
		}
	};


	private void showDialog() {
		// The dialog is built only on the first call, and later calls just show the existing
		// instance again.
		if (builder == null) {
			LayoutInflater factory = LayoutInflater.from(context);
			final View textEntryView = factory.inflate(R.layout.tip_layout, null);
			Button colose = (Button) textEntryView.findViewById(R.id.tip_close_btn);
			builder = new Dialog(context, R.style.FullScreenDialog);
			// Besides the close button, the dialog can be dismissed by touching outside it or
			// pressing back.
			builder.setCanceledOnTouchOutside(true);
			builder.setCancelable(true);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			builder.addContentView(textEntryView, params);
			colose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (builder.isShowing()) {
						builder.dismiss();
					}
				}
			});
		}
		builder.show();
	}

	/**
	 * Maps "0"/"CNY", "1"/"USD" and "2"/"HKD" to a label and an icon, and any other code gets "--"
	 * with no icon.
	 */
	protected void initMoneyTypeView(TextView currencyView, String currencyTypeCode){
		Drawable top = null;
		String currencyName = "--";
		if (currencyTypeCode.equals("0") || currencyTypeCode.equals("CNY")) {
			currencyName = "人民币账户 CNY";
			top = mContext.getResources().getDrawable(R.drawable.money_type_cn);

		}else if (currencyTypeCode.equals("1") || currencyTypeCode.equals("USD")) {
			currencyName = "美元账户 USD";
			top = mContext.getResources().getDrawable(R.drawable.money_type_us);

		}else if (currencyTypeCode.equals("2") || currencyTypeCode.equals("HKD")) {
			currencyName = "港币账户 HKD";
			top = mContext.getResources().getDrawable(R.drawable.money_type_hk);
		}
		currencyView.setText(currencyName);
		// setCompoundDrawables draws with the drawable's current bounds, so each icon is given
		// bounds from its minimum size first. With no icon the null clears any icon left on a
		// recycled view.
		if(top != null){
			//要设置一个drawable的大小,这4个参数对应 左,上,右,下
			top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
		}
		currencyView.setCompoundDrawables(top, null, null, null);
	}
}
