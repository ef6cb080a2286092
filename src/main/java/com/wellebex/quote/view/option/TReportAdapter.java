/*
 * Shows each OptionQuote as one row with the call side, the strike in the middle and the put side.
 * Each side's contract code is stored as the tag of that side's layout, and clickListener passes a
 * tapped tag to trlistener.onItemClick(String). Rows come from a list the caller owns, and
 * setItems stores that list without copying it.
 */
package com.wellebex.quote.view.option;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.hs_quote.R;

import java.util.List;

/**
 * 期权报价组合Adapter.
 */
public class TReportAdapter extends BaseAdapter {

	/**
	 * 上下文对象.
	 */
	protected Context mContext;
	/**
	 * 列表数据集合.
	 */
	protected List<OptionQuote> items;

	/**
	 * 监听器.
	 */
	protected TradeTReportView.OnTReportItemClickListener trlistener;

	/**
	 * 监听器.
	 */
	protected TradeTReportView.OnTReportItemOnLongClickListener longTrlistener;

	/**
	 * 点击监听器.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Tags are always strings set in getView; an empty tag marks a side with no contract,
			// so tapping it does nothing.
			if (null != trlistener) {
				String code = v.getTag().toString();
				if (!TextUtils.isEmpty(code))
					trlistener.onItemClick(code);
			}
		}
	};


	/**
	 * @param context 上下文
	 */
	public TReportAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never called before setItems gives a list.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row is inflated without a parent, and recycled rows reuse their old views and
			// tags.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.trade_treport_list_item, null);
		}

		View presentLayout = convertView.findViewById(R.id.trade_treport_list_item_c);
		View absentLayout = convertView.findViewById(R.id.trade_treport_list_item_p);
		TextView cname = (TextView) convertView.findViewById(R.id.trade_treport_c_name);
		TextView ccode = (TextView) convertView.findViewById(R.id.trade_treport_c_code);
		TextView cunderCode = (TextView) convertView.findViewById(R.id.trade_treport_c_price);
		TextView oCode = (TextView) convertView.findViewById(R.id.trade_treport_price);
		TextView pname = (TextView) convertView.findViewById(R.id.trade_treport_p_name);
		TextView pcode = (TextView) convertView.findViewById(R.id.trade_treport_p_code);
		TextView punderCode = (TextView) convertView.findViewById(R.id.trade_treport_p_price);
		OptionQuote item = items.get(position);
		// Every field, tag and listener is reset here because a recycled row would otherwise keep
		// the previous row's values and clicks.
		if (item == null) {
			cname.setText("");
			ccode.setText("");
			cunderCode.setText("");
			oCode.setText("");
			pname.setText("");
			pcode.setText("");
			punderCode.setText("");
			presentLayout.setTag("");
			absentLayout.setTag("");
			presentLayout.setOnClickListener(null);
			absentLayout.setOnClickListener(null);
		} else {
			cname.setText(item.getCallContractId());
			if (item.getCallCodeInfo() != null) {
				ccode.setText(item.getCallCodeInfo().getCode());
				cunderCode.setText(item.getCallUnderlying());
				presentLayout.setTag(item.getCallCodeInfo().getCode());
			} else {
				ccode.setText("");
				cunderCode.setText("");
				// A missing call contract gets an empty tag, which clickListener skips.
				presentLayout.setTag("");
			}

			oCode.setText(item.getOptionCode());

			pname.setText(item.getPutContractId());
			if (item.getPutCodeInfo() != null) {
				pcode.setText(item.getPutCodeInfo().getCode());
				punderCode.setText(item.getPutUnderlying());
				absentLayout.setTag(item.getPutCodeInfo().getCode());
			} else {
				pcode.setText("");
				punderCode.setText("");
				absentLayout.setTag("");
			}
			// Both sides get the listener even when one has no contract; the empty tag makes that
			// side do nothing.
			presentLayout.setOnClickListener(clickListener);
			absentLayout.setOnClickListener(clickListener);
		}

		return convertView;
	}

	/**
	 * 设置行情表格的数据集合.
	 *
	 * @param list 数据集合
	 */
	public void setItems(List<OptionQuote> list) {
		// The caller's list is kept by reference, so later changes to it appear on the next
		// notifyDataSetChanged.
		this.items = list;
	}

	/**
	 * Clear list.
	 */
	public void clearList() {
		if (items != null) {
			// This clears the caller's own list, the one passed to setItems; with no list it does
			// nothing and sends no notification.
			items.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * Sets the on treport item click listener.
	 *
	 * @param listener the new on treport item click listener
	 */
	public void setOnTReportItemClickListener(TradeTReportView.OnTReportItemClickListener listener) {
		this.trlistener = listener;
	}

	/**
	 * Sets the on treport item long click listener.
	 *
	 * @param listener the new on treport item long click listener
	 */
	public void setOnTReportItemLongClickListener(TradeTReportView.OnTReportItemOnLongClickListener listener) {
		this.longTrlistener = listener;
	}
}
