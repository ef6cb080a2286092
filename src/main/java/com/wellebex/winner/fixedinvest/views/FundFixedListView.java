package com.wellebex.winner.fixedinvest.views;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.network.HsHandler;
import com.wellebex.winner.fund.R;
import com.wellebex.winner.trade.biz.query.TradeQueryBusiness;
import com.wellebex.winner.trade.biz.query.view.TitleListView;
import com.wellebex.winner.trade.biz.query.view.TitleListViewAdapter;

/**
 * One page of the fixed-investment pager: a titled list filled from one query. Subclasses send
 * the query in sendPacket and fill the list in doHandle, which runs on the reply.
 */
public abstract class FundFixedListView extends LinearLayout {

	protected TitleListView listview;
	protected TitleListViewAdapter mAdapter;
	protected TradeQueryBusiness mQueryBiz;

	protected HsHandler mhandler = new HsHandler() {
		@Override
		public void hsHandleMessage(Message msg) {
			if (msg.obj instanceof INetworkEvent) {
				doHandle((INetworkEvent) msg.obj);
			}
		}

		@Override
		public void errorResult() {
		}
	};

	public FundFixedListView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.fund_fixed_list_view, this, true);
		listview = (TitleListView) findViewById(R.id.fund_fixed_title_list);
		mAdapter = new TitleListViewAdapter(context);
	}

	/** Loads the page; the pager calls it when the page is shown. */
	public void init() {
		onCreate();
	}

	protected void onCreate() {
	}

	protected void onResume() {
	}

	protected abstract void sendPacket();

	protected abstract void doHandle(INetworkEvent response);
}
