/*
 * Lists price-level trade rows; each row shows the price divided by priceUnit and formatted for
 * the security, the item's getTime() value divided by hand, and a color from comparing the price
 * with the previous close. setDevidePriceData must run before rows are shown. It reads the format,
 * previous close, price unit and hand size from the stock and query, then replaces the list
 * contents.
 */
package com.wellebex.quote.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.wellebex.armo.sdk.common.busi.util.QuoteMath;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.quote.view.DevidePriceDetailView;
import com.wellebex.quote.view.tradedetail.TradeDetailItem;
import com.wellebex.quote.view.tradedetail.TradeDetailQuery;
import com.wellebex.winner.business.utils.StockMarkerUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
* 分时价位成交
*/
public class DevidePriceiAdapter extends BaseAdapter{
	
	private DecimalFormat decimalFormat;
	private List<TradeDetailItem> devidePriceList = null;
	private float priceUnit = 1000.0f;
	private int hand = 100;
	private float mPrevClosePrice;
	private Context mContext;
	
	public DevidePriceiAdapter(Context context) {
		super();
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return devidePriceList == null?0:devidePriceList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DevidePriceDetailView view;
		if (position >= devidePriceList.size()) {
			view = null;
		} else{
			if (convertView != null) {
				view = (DevidePriceDetailView) convertView;
			} else {
				view = new DevidePriceDetailView(mContext);
			}
			// Example: a price of 12340 with priceUnit 1000 becomes 12.34 before formatting, and a
			// getTime() value of 56700 with hand 100 gives 567, formatted with 2 decimals.
			view.setDevidePriceData(decimalFormat.format(devidePriceList
					.get(position).getPrice()
					/ priceUnit), CommonUtils.formatNumber(""
					+ devidePriceList.get(position).getTime()
					/ hand, 2), StockMarkerUtils
					.getChangeColor(devidePriceList.get(position).getPrice()
							/ priceUnit, mPrevClosePrice));
		}
		return view;
	}

	public void setDevidePriceData(TradeDetailQuery query,Stock stock) {
		decimalFormat = SecurityTypeConfig.getDecimalFormat(stock.getCodeInfo());
		mPrevClosePrice = stock.getPrevClosePrice();
		// With a null query, priceUnit keeps its earlier value, which is 1000 before the first
		// call.
		if (query != null) {
			priceUnit = query.getPriceUnit();
		}
		// A hand of zero or less falls back to the price scale of the stock's code.
		hand = stock.getHand() <=0 ? QuoteMath.getPriceScale(stock.getCodeInfo()):stock.getHand();
		// The list is created once and then cleared and refilled on every call; a null query or
		// null items leave it empty.
		if (devidePriceList == null)
			devidePriceList = new ArrayList<TradeDetailItem>();
		devidePriceList.clear();
		if(query != null && query.getItems() != null){
			devidePriceList.addAll(query.getItems());
		}
	}

}
