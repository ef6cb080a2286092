/*
 * Feeds the T-quote list: each row pairs the call and put at the same index of two lists, showing
 * both sides only when both entries exist and share an option code. The row count is the shorter
 * list's size, so extra entries in the longer list are not shown. Each side's view carries its
 * contract code as a tag, and a tap passes a non-empty tag to the item click listener. The lists
 * passed to setItems are held by reference, and clearList empties those same objects.
 */
package com.wellebex.option.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.option.R;
import com.wellebex.option.TradeTReportView;
import com.wellebex.winner.trade.model.CallEntry;
import com.wellebex.winner.trade.model.PutEntry;

import java.util.List;

public class TReportAdapter extends BaseAdapter {

	private Context mContext;
	
	public TReportAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		// Either list missing gives zero rows; with 10 calls and 8 puts there are 8 rows.
		if(cItems == null || pItems == null)
			return 0;
		if(cItems.size() > pItems.size())
			return pItems.size();
		else
			return cItems.size();
	}

	@Override
	public Object getItem(int position) {
		if(cItems == null || pItems == null)
			return null;
		// Returns only the call entry of the row, never the put.
		return cItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.trade_treport_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The two side containers are looked up on each call because their tags and click
		// listeners change per row.
		View vC = convertView.findViewById(R.id.trade_treport_list_item_c);
		View vP = convertView.findViewById(R.id.trade_treport_list_item_p);
		
		CallEntry cEntry = cItems.get(position);
		PutEntry pEntry = pItems.get(position);
		//判断合法
		if(cEntry != null && pEntry != null && cEntry.getOptionCode().equals(pEntry.getOptionCode())){
			if (cEntry.getOptionCode().equals(pEntry.getOptionCode())) {
				// The middle column shows the option code common to the pair.
				holder.price.setText(cEntry.getOptionCode());
				
				holder.cName.setText(cEntry.getStrike());
				if(cEntry.getCodeInfo() != null){
					holder.cCode.setText(cEntry.getCodeInfo().getCode());
					// The call side shows its sort key in the price column, while the put side
					// below shows its display key.
					holder.cPrice.setText(cEntry.getSortKey());
					// The tag holds the contract code for the click listener; an empty tag is set
					// when code info is missing, and taps on it are ignored.
					vC.setTag(cEntry.getCodeInfo().getCode());
				}else{
					holder.cCode.setText("");
					holder.cPrice.setText("");
					vC.setTag("");
				}
				
				holder.pName.setText(pEntry.getStrike());
				if(pEntry.getCodeInfo() != null){
					holder.pCode.setText(pEntry.getCodeInfo().getCode());
					holder.pPrice.setText(pEntry.getDisplayKey());
					vP.setTag(pEntry.getCodeInfo().getCode());
				}else{
					holder.pCode.setText("");
					holder.pPrice.setText("");
					vP.setTag("");
				}
			}
			
			vC.setOnClickListener(clickListener);
			vP.setOnClickListener(clickListener);
		}else{
			holder.cName.setText("");
			holder.cCode.setText("");
			holder.cPrice.setText("");
			holder.price.setText("");
			holder.pName.setText("");
			holder.pCode.setText("");
			holder.pPrice.setText("");
			
			vC.setTag("");
			vP.setTag("");
			vC.setOnClickListener(null);
			vP.setOnClickListener(null);
		}
		
		return convertView;
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(trlistener != null){
				// getView always sets a tag before attaching this listener, so toString has a
				// value to read.
				String code = v.getTag().toString();
				if(!TextUtils.isEmpty(code))
					trlistener.onItemClick(code);
			}
		}
	};
	
	private static class ViewHolder {
		TextView cName;
		TextView cCode;
		TextView cPrice;
		TextView price;
		TextView pName;
		TextView pCode;
		TextView pPrice;
		
		public ViewHolder(View parent) {
			cName = (TextView) parent.findViewById(R.id.trade_treport_c_name);
			cCode = (TextView) parent.findViewById(R.id.trade_treport_c_code);
			cPrice = (TextView) parent.findViewById(R.id.trade_treport_c_price);
			price = (TextView) parent.findViewById(R.id.trade_treport_price);
			pName = (TextView) parent.findViewById(R.id.trade_treport_p_name);
			pCode = (TextView) parent.findViewById(R.id.trade_treport_p_code);
			pPrice = (TextView) parent.findViewById(R.id.trade_treport_p_price);
		}
	}
	
	/**
	 * Read by getCount and getView; assigned together by setItems and cleared in place by
	 * clearList.
	 */
	protected List<CallEntry> cItems;
	protected List<PutEntry> pItems;
	
	public void setItems(List<CallEntry> cItems, List<PutEntry> pItems) {
		this.cItems = cItems;
		this.pItems = pItems;
	}
	
	public void clearList() {
		// Each non-empty reference is cleared and the list notified, so the rows disappear even
		// though the references stay set.
		if(cItems != null){
			cItems.clear();
			notifyDataSetChanged();
		}
		if(pItems != null){
			pItems.clear();
			notifyDataSetChanged();
		}
	};
	
	private TradeTReportView.OnTReportItemClickListener trlistener;
	private TradeTReportView.OnTReportItemOnLongClickListener longTrlistener;

	public void setOnTReportItemClickListener(TradeTReportView.OnTReportItemClickListener listener){
		trlistener = listener;
	}
	
	public void setOnTReportItemLongClickListener(TradeTReportView.OnTReportItemOnLongClickListener listener){
		longTrlistener = listener;
	}
}
