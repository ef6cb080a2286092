/*
 * Shows a share-transfer stock's latest price, change percentage, highest, lowest, previous close
 * and current close, plus an allow-status text. init inflates the layout and caches each text
 * view. setPrice formats and colors the values from a Stock and three price strings, and clear
 * blanks all seven views. The getters hand the cached views to callers, which set them directly.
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
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.hs_sharetransfer.R;

import java.text.DecimalFormat;

public class ShareTransferAboutCodeInfoLayout extends LinearLayout {

	private View view;
	private TextView upDownPrice ;
	private TextView mNewPrice;
	private TextView mHighestPrice;
	private TextView mCurrentClosePrice;
	private TextView mLastPrice;
	private TextView mLowestPrice;
	private Context mContext;
	private TextView isAllow;

	public ShareTransferAboutCodeInfoLayout(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public ShareTransferAboutCodeInfoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public ShareTransferAboutCodeInfoLayout(Context context,AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}
	
	private void init() {
		inflate(getContext(), R.layout.transfer_about_code_info_layout, this);
		upDownPrice  = (TextView) findViewById(R.id.up_down_price_tv);
		mNewPrice = (TextView) findViewById(R.id.new_price_tv);
		mHighestPrice = (TextView) findViewById(R.id.highest_price_tv);
		mCurrentClosePrice = (TextView) findViewById(R.id.current_colse_tv);
		mLastPrice = (TextView) findViewById(R.id.last_price_tv);
		mLowestPrice = (TextView) findViewById(R.id.lowest_price_tv);
		isAllow = (TextView) findViewById(R.id.is_allow_tv);
	}
	
	/**
	 * Callers fill the allow-status text through this view; setPrice never writes it.
	 */
	public TextView getIsAllow() {
		return isAllow;
	}
	
	/**
	 * Unlike ReferPriceLayout, each price gets its own color by comparison with the previous
	 * close, applied exactly as getPriceColor returns it. Everything runs in one try: highestPrice
	 * is parsed for its color right after the new price is colored, so a non-numeric highestPrice
	 * aborts before any text is set.
	 */
	public void setPrice(Stock stock, String highestPrice, String lowestPrice, String currentClosePrice) {
		try{
			DecimalFormat df = SecurityTypeConfig.getDecimalFormat(stock.getCodeInfo());
			int color = ColorUtils2.getPriceColor(stock.getNewPrice(), stock.getPrevClosePrice());
			mNewPrice.setTextColor(color);
			color =ColorUtils2.getPriceColor(Float.parseFloat(highestPrice), stock.getPrevClosePrice());
			mHighestPrice.setTextColor(color);
			color = ColorUtils2.getPriceColor(Float.parseFloat(lowestPrice), stock.getPrevClosePrice());
			mLowestPrice.setTextColor(color);
			
			/** 当前价 */
			float newPrice = stock.getNewPrice();
			// A non-positive latest price shows the no_data string instead of a formatted zero.
			if (newPrice > 0) {
				mNewPrice.setText(df.format(newPrice));
			} else {
				mNewPrice.setText(getContext().getResources().getString(R.string.no_data));
			}
			/** 涨跌幅*/
			int upDowncolor = ColorUtils2.getPriceColor(stock.getNewPrice(), stock.getPrevClosePrice());
			// A "+" is prefixed only when the color equals the value that ReferPriceLayout maps to
			// its red resource, so a text "1.25" becomes "+1.25". Both other branches show the
			// stock's text unchanged. Either way the percent takes the same color as the latest
			// price.
			if (upDowncolor == -16275622) {
				upDownPrice.setText(stock.getAnyPersent());
			} else if (upDowncolor == -898729){
				upDownPrice.setText("+" + stock.getAnyPersent());
			} else
				upDownPrice.setText(stock.getAnyPersent());
			upDownPrice.setTextColor(upDowncolor);
			
			/** 最高价 */
			float rightHighestPrice = Float.parseFloat(highestPrice);
			if (rightHighestPrice > 0) {
				mHighestPrice.setText(df.format(rightHighestPrice));
			} else {
				mHighestPrice.setText(getContext().getResources().getString(R.string.no_data));
			}

			/** 最低价 */
			float rightLowestPrice = Float.parseFloat(lowestPrice);
			if (rightLowestPrice > 0) {
				mLowestPrice.setText(df.format(rightLowestPrice));
			} else {
				mLowestPrice.setText(getContext().getResources().getString(R.string.no_data));
			}

			/** 昨收价 */
			float prevClose = stock.getPrevClosePrice();
			if (prevClose > 0) {
				mLastPrice.setText(df.format(prevClose));
			} else {
				mLastPrice.setText(getContext().getResources().getString(R.string.no_data));
			}
			/** 当前收盘价 */
			if (currentClosePrice.equals("--") || CommonUtils.isEmptyText(currentClosePrice)) {
				// Both "--" and empty text end up here as no current close. Only other values are
				// parsed, colored against the previous close and formatted.
				mCurrentClosePrice.setText(getContext().getResources().getString(R.string.no_data));
			} else {
				float priclose = Float.parseFloat(currentClosePrice);
				int iscolor = ColorUtils2.getPriceColor(priclose, stock.getPrevClosePrice());
				mCurrentClosePrice.setTextColor(iscolor);
				mCurrentClosePrice.setText(df.format(priclose));
			}
		} catch (Exception e) {
			LogUtils2.error("HSEXCEPTION", e.getMessage());
		}
	}

	/**
	 * Blanks the texts but keeps the colors; it also empties isAllow, which setPrice leaves alone.
	 */
	public void clear() {
		upDownPrice.setText("");
		mNewPrice.setText("");
		mHighestPrice.setText("");
		mCurrentClosePrice.setText("");
		mLastPrice.setText("");
		mLowestPrice.setText("");
		isAllow.setText("");
	}
	
	public TextView getupDownPrice() {
		return upDownPrice;
	}
	
	public TextView getmNewPrice() {
		return mNewPrice;
	}

	public TextView getmHighestPrice() {
		return mHighestPrice;
	}

	public TextView getmCurrentClosePrice() {
		return mCurrentClosePrice;
	}

	public TextView getmLastPrice() {
		return mLastPrice;
	}

	public TextView getmLowestPrice() {
		return mLowestPrice;
	}
	
}
