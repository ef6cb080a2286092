/*
 * Shows the detail rows of one item from a CodeQueryResponse in a ListView inflated from
 * fund_invest_listitem_detail. setData points the response at the chosen row and hands it to
 * CountDownButtonHelper.createDetailAdapter, and the list then displays that adapter.
 */
package com.wellebex.winner.fixedinvest.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.winner.fund.R;
import com.wellebex.winner.trade.adapter.ViewGroupAdapter;
import com.wellebex.winner.trade.utils.CountDownButtonHelper;

/** 
 * 基金基础信息界面Item
 */
public class FundInvestListItemDetailView extends LinearLayout {
	private DatasetBizPacket packet;
	private Context mContext;
	private ListView listView;
	public FundInvestListItemDetailView(Context context) {
		this(context, null);
	}

	public FundInvestListItemDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initViews(context);
	}

	private void initViews(Context context) {
		View view = View.inflate(context, R.layout.fund_invest_listitem_detail, this);
		listView = (ListView) view.findViewById(R.id.fund_invest_list);
	}
	
	
	public void setData(CodeQueryResponse packet, int position) {
		// A null response or a negative position leaves the list unchanged. The row cursor is set
		// before the adapter is built, so the adapter reads the selected row.
		if (packet != null && position >= 0) {
			packet.setRowIndex(position);
			this.packet = packet;
			ViewGroupAdapter adapters = CountDownButtonHelper.createDetailAdapter(mContext,packet);	
			listView.setAdapter(adapters);
		}
	}
}
