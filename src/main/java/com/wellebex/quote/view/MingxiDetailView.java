/*
 * Shows one tick row with time, price and volume, inflated into this layout; either setter fills
 * all three texts.
 */
package com.wellebex.quote.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.hs_quote.R;

public class MingxiDetailView extends LinearLayout {

	public MingxiDetailView(Context context) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.quote_tick_list_item, this, true);

		mTime = (TextView) findViewById(R.id.time_tv);
		mPrice = (TextView) findViewById(R.id.price_tv);
		mAmount = (TextView) findViewById(R.id.volume_tv);
	}

	public void setMingxiData(String time, float price, int amount,
			Integer direction) {
		mTime.setText(time);
		mPrice.setText(String.valueOf(price));
		mAmount.setText(amount + "");
		// direction is unboxed, so it must be non-null. A value of 1 picks the first color and any
		// other value picks the second.
		if (direction == 1)
			mAmount.setTextColor(0xFFF24957);
		else
			mAmount.setTextColor(0xFF07A75A);
	}

	public void setMingxiData(String time, String price, String amount,
			Integer amountcolors, Integer pricecolors) {
		mTime.setText(time);
		// Both texts shrink to 10sp when price is longer than six characters or amount is longer
		// than four. For example, price "12345.67" (8 chars) gives 10sp; otherwise the size is
		// 12sp.
		if (!(TextUtils.isEmpty(price) || !(price.length() > 6))
				|| !(TextUtils.isEmpty(amount) || !(amount.length() > 4))) {
			mPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			mAmount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		} else {
			mPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			mAmount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		}
		mPrice.setText(price);
		// Both color Integers are unboxed and must be non-null.
		mPrice.setTextColor(pricecolors);
		mAmount.setText(amount);
		mAmount.setTextColor(amountcolors);
	}

	private TextView mTime;
	private TextView mPrice;
	private TextView mAmount;

}
