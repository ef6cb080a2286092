/*
 * Feeds a ListView with stock holding rows. setList copies the given StockItem list into the
 * adapter's own list and refreshes the view, and getView binds each item into a recycled row
 * through a holder cached on the row's tag. The day's change and its percentage share one colour,
 * chosen by the sign of the change string. Price, cost basis and current price go through
 * CommonUtils.formatDecimals with 2, while the quantities are shown as given.
 */
package com.wellebex.winner.trade.biz.myaccount.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.utils.TradeUtils;

import java.util.ArrayList;
import java.util.List;

public class GuoShenStockAdapter extends BaseAdapter {

	private List<StockItem> mlist;
	private Context mContext;
	
	public GuoShenStockAdapter (Context context) {
		mContext = context;
		mlist = new ArrayList<StockItem>();
	}
	
	/**
	 * Copies elements, not the reference, so the caller's list can change afterwards without
	 * affecting the rows until the next setList.
	 */
	public void setList(List<StockItem> list) {
		if (mlist != null) {
			mlist.clear();
			mlist.addAll(list);
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return mlist != null ? mlist.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mlist != null ? mlist.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return mlist != null ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StockViewHolder viewHolder;
		
		// Inflated only when nothing is recycled; the holder stored in the tag lets reused rows
		// skip the view lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_account_stock_list, null);
			viewHolder = new StockViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (StockViewHolder) convertView.getTag();
		}
		
		viewHolder.nameView.setText(mlist.get(position).getName());
		viewHolder.priceView.setText(CommonUtils.formatDecimals(2, mlist.get(position).getPrice()));
		
		// A change beginning with "-" turns both the change and the percent green. Only the digits
		// after the sign go through formatAmount, and the sign is put back afterwards, so "-1.5"
		// is formatted as "1.5" and shown with a leading "-".
		if (mlist.get(position).getRiseDown().startsWith("-")) {
			viewHolder.riseDownView.setTextColor(mContext.getResources().getColor(R.color.stock_account_stock_green_color));
			viewHolder.percentView.setTextColor(mContext.getResources().getColor(R.color.stock_account_stock_green_color));
			int len = mlist.get(position).getRiseDown().length();
			String str = mlist.get(position).getRiseDown().substring(1, len);
			String newStr = TradeUtils.formatAmount(str);
			viewHolder.riseDownView.setText("-" + newStr);
		} else {
			// Non-negative changes are red and displayed exactly as received, without
			// formatAmount.
			viewHolder.riseDownView.setTextColor(mContext.getResources().getColor(R.color.stock_account_stock_red_color));
			viewHolder.percentView.setTextColor(mContext.getResources().getColor(R.color.stock_account_stock_red_color));
			viewHolder.riseDownView.setText(mlist.get(position).getRiseDown());
		}
		// The percent string gets no sign handling of its own; "2.31" becomes "2.31%".
		viewHolder.percentView.setText(mlist.get(position).getPercent() + "%");
		viewHolder.holdingQtyView.setText(mlist.get(position).getHoldingQty());
		viewHolder.availableView.setText(mlist.get(position).getAvailable());
		viewHolder.costBasisView.setText(CommonUtils.formatDecimals(2, mlist.get(position).getCostBasis()));
		viewHolder.currentPriceView.setText(CommonUtils.formatDecimals(2, mlist.get(position).getCurrentPrice()));
		
		return convertView;
	}
	
	private static class StockViewHolder {
		TextView nameView;
		TextView priceView;
		TextView riseDownView;
		TextView percentView;
		TextView holdingQtyView;
		TextView availableView;
		TextView costBasisView;
		TextView currentPriceView;
		
		public StockViewHolder(View view) {
			nameView = (TextView) view.findViewById(R.id.name);
			priceView = (TextView) view.findViewById(R.id.price);
			riseDownView = (TextView) view.findViewById(R.id.rise_down);
			percentView = (TextView) view.findViewById(R.id.percent);
			holdingQtyView = (TextView) view.findViewById(R.id.chicang);
			availableView = (TextView) view.findViewById(R.id.keyong);
			costBasisView = (TextView) view.findViewById(R.id.chengben);
			currentPriceView = (TextView) view.findViewById(R.id.xianjia);
		}
	}
}
