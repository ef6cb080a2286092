/*
 * One row of a price and volume list. The constructor inflates the row layout into this view and
 * finds the price and volume texts. setDevidePriceData then writes both values and the price
 * color, and picks each font size from the string's length.
 */
package com.wellebex.quote.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.hs_quote.R;

/**
 * 成交明细子项组建
 *
 */
public class DevidePriceDetailView extends LinearLayout {

    private TextView mPrice;

    private TextView volume;

    public DevidePriceDetailView(Context context) {
        super(context);
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.quote_devide_price_list_item, this, true);
        mPrice = (TextView) findViewById(R.id.price_tv);
        volume = (TextView) findViewById(R.id.volume_tv);
    }

    public void setDevidePriceData(String priceStr,String volumeValue,Integer color){
        // Strings longer than the threshold get 10sp and all others 12sp; the price threshold is 6
        // characters and the volume threshold 5. For example, "1234.567" (8 characters) gets 10sp,
        // while "12.34" or a null or empty string gets 12sp.
        if (!TextUtils.isEmpty(priceStr) && priceStr.length() > 6)
        {
            mPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        }
        else
        {
            mPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }
        if (!TextUtils.isEmpty(volumeValue) && volumeValue.length() > 5)
        {
            volume.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        }
        else
        {
            volume.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }

        mPrice.setText(priceStr);
        // The color is unboxed here, so it must be non-null.
        mPrice.setTextColor(color);

        volume.setText(volumeValue);
    }
}
