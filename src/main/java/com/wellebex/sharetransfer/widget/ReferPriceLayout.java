/*
 * Shows a stock's latest, highest, lowest and previous-close prices in an inflated layout. Each
 * constructor stores the context and calls init, which reads an activity id from the hosting trade
 * activity's intent to decide which divider line is visible. setPrice then formats and colors the
 * values from a Stock and two price strings, and clear blanks every text view.
 */
package com.wellebex.sharetransfer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.ColorUtils2;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.hs_sharetransfer.R;
import com.wellebex.winner.trade.base.AbstractTradeActivity;

import java.text.DecimalFormat;

public class ReferPriceLayout extends LinearLayout {

	private View view;
	private TextView mNewPrice;
	private TextView mHighestPrice;
	private TextView mLastPrice;
	private TextView mLastPrice1;
	private TextView mLowestPrice;
	private Context mContext;
	private String fromId;

	public ReferPriceLayout(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public ReferPriceLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public ReferPriceLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}
	
	/**
	 * Requires the context to be an AbstractTradeActivity whose intent carries an "activity_id"
	 * extra, because the cast and the equals call both run before inflation.
	 */
	private void init() {
		fromId = ((AbstractTradeActivity) mContext).getIntent().getStringExtra("activity_id");
		inflate(getContext(), R.layout.refer_price_layout, this);
		mNewPrice = (TextView) findViewById(R.id.new_price_tv);
		mHighestPrice = (TextView) findViewById(R.id.highest_price_tv);
		mLastPrice = (TextView) findViewById(R.id.last_price_tv);
		mLastPrice1 = (TextView) findViewById(R.id.last_price_tv_1);
		mLowestPrice = (TextView) findViewById(R.id.lowest_price_tv);
		// For these two ids line1 is hidden and line2 shown; any other id leaves the visibility
		// the layout defines.
		if (fromId.equals("1-21-30-1-4") || fromId.equals("1-21-30-1-5")) {
			findViewById(R.id.line1).setVisibility(View.GONE);
			findViewById(R.id.line2).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Decimal places come from the stock's code info. The whole body is one try, so a non-numeric
	 * highestPrice stops at its parse and leaves the lowest and previous-close texts as they were.
	 */
	public void setPrice(Stock stock, String highestPrice, String lowestPrice, String currentClosePrice) {
		try{
			DecimalFormat df = SecurityTypeConfig.getDecimalFormat(stock.getCodeInfo());
			int color = ColorUtils2.getPriceColor(stock.getNewPrice(), stock.getPrevClosePrice());
			// Only these two exact results of getPriceColor switch the new, highest and lowest
			// texts to the green or red resource; any other result leaves their current colors.
			if (color == -16275622) {
				mNewPrice.setTextColor(getContext().getResources().getColor(R.color.title_bg_green));
				mHighestPrice.setTextColor(getContext().getResources().getColor(R.color.title_bg_green));
				mLowestPrice.setTextColor(getContext().getResources().getColor(R.color.title_bg_green));
			} else if (color == -898729){
				mNewPrice.setTextColor(getContext().getResources().getColor(R.color.title_bg_red));
				mHighestPrice.setTextColor(getContext().getResources().getColor(R.color.title_bg_red));
				mLowestPrice.setTextColor(getContext().getResources().getColor(R.color.title_bg_red));
			}
			float newPrice = stock.getNewPrice();
			// A zero or negative price counts as missing and shows the no_data string, while 12.5
			// with a two-place format shows "12.50".
			if (newPrice > 0) {
				mNewPrice.setText(df.format(newPrice));
			} else {
				mNewPrice.setText(getContext().getResources().getString(R.string.no_data));
			}
			
			float rightHighestPrice = Float.parseFloat(highestPrice);
			if (rightHighestPrice > 0) {
				mHighestPrice.setText(df.format(rightHighestPrice));
			} else {
				mHighestPrice.setText(getContext().getResources().getString(R.string.no_data));
			}

			float rightLowestPrice = Float.parseFloat(lowestPrice);
			if (rightLowestPrice > 0) {
				mLowestPrice.setText(df.format(rightLowestPrice));
			} else {
				mLowestPrice.setText(getContext().getResources().getString(R.string.no_data));
			}

			float prevClose = stock.getPrevClosePrice();
			// Both previous-close views always receive the same text.
			if (prevClose > 0) {
				mLastPrice.setText(df.format(prevClose));
				mLastPrice1.setText(df.format(prevClose));
			} else {
				mLastPrice.setText(getContext().getResources().getString(R.string.no_data));
				mLastPrice1.setText(getContext().getResources().getString(R.string.no_data));
			}

		} catch (Exception e) {
			LogUtils2.error("HSEXCEPTION", e.getMessage());
		}
	}

	/**
	 * Empties the texts only; colors set by setPrice stay.
	 */
	public void clear() {
		mNewPrice.setText("");
		mHighestPrice.setText("");
		mLastPrice.setText("");
		mLastPrice1.setText("");
		mLowestPrice.setText("");
	}
}
