/*
 * Feeds a ListView with fund rows. setList copies the given FundFinancingItem list into the
 * adapter's own list and refreshes the view. getView fills one recycled row layout per item with
 * the name, the formatted dividend, and the profit or loss coloured by its sign. The row's child
 * views are looked up once and kept in a holder on the row's tag.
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

public class GuoShenFundFinancingAdapter extends BaseAdapter {

	private List<FundFinancingItem> mlist;
	private Context mContext;
	
	public GuoShenFundFinancingAdapter (Context context) {
		mContext = context;
		mlist = new ArrayList<FundFinancingItem>();
	}
	
	/**
	 * Copies the elements rather than keeping the caller's list, so later edits to that list show
	 * only after another setList call; notifyDataSetChanged makes the ListView redraw.
	 */
	public void setList(List<FundFinancingItem> list) {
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
		FundFinancingViewHolder viewHolder;
		
		if (convertView == null) {
			// A fresh row is inflated only when no recycled view is given; its holder rides on the
			// tag so later reuse skips the findViewById lookups.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_account_fund_lc_list, null);
			viewHolder = new FundFinancingViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (FundFinancingViewHolder) convertView.getTag();
		}
		
		viewHolder.nameView.setText(mlist.get(position).getName());
		viewHolder.feneView.setText(TradeUtils.formatAmount(mlist.get(position).getDividend()));
		// A profit or loss string starting with "-" is painted green and any other red; for
		// example "-12.50" is green and "3.20" red.
		if (mlist.get(position).getProfitLoss().startsWith("-")) {
			viewHolder.yingkuiView.setTextColor(mContext.getResources().getColor(R.color.stock_account_stock_green_color));
		} else {
			viewHolder.yingkuiView.setTextColor(mContext.getResources().getColor(R.color.stock_account_stock_red_color));
		}
		if(!CommonUtils.isEmptyText(mlist.get(position).getProfitLoss())) {
			viewHolder.yingkuiView.setText(TradeUtils.formatAmount(mlist.get(position).getProfitLoss()));
		} else {
			viewHolder.yingkuiView.setText("");
		}
		
		return convertView;
	}
	
	private static class FundFinancingViewHolder {
		TextView nameView;
		TextView feneView;
		TextView yingkuiView;
		
		public FundFinancingViewHolder(View view) {
			nameView = (TextView) view.findViewById(R.id.name);
			feneView = (TextView) view.findViewById(R.id.fene);
			yingkuiView = (TextView) view.findViewById(R.id.yingkui);
		}
	}
}
