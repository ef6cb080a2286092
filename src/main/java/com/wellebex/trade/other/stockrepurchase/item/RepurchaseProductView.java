/*
 * Lists the products of both repurchase kinds in two list views and opens the matching entrust
 * page when a row is tapped. loadData sends one product query for kind "0" and one for kind "34"
 * through the same handler, and keeps the id each send returns. netHandler tells the two replies
 * apart by comparing the event id with the stored ids. It then gives the matching list a new
 * adapter built from the reply rows.
 */
package com.wellebex.trade.other.stockrepurchase.item;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.h.srp.SrpKindDaysRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.trade.other.R;
import com.wellebex.trade.other.stockrepurchase.RepurchaseNormalEntrustPage;
import com.wellebex.trade.other.stockrepurchase.RepurchasePersonEntrustPage;
import com.wellebex.winner.business.utils.DialogUtils;
import com.wellebex.winner.trade.request.TradeRequests;

/**
 * 股票质押式回购 对应的产品内容list
 */
public class RepurchaseProductView extends LinearLayout{

	private ListView normalHListView;
	private ListView personHListView;

	private HsHandler mHandler = new HsHandler() {

		@Override
		public void hsHandleMessage(Message msg) {
			if (msg.obj != null && msg.obj instanceof INetworkEvent) {
				INetworkEvent event = (INetworkEvent) msg.obj;
				RepurchaseProductView.this.netHandler(event);
			}

		}

		@Override
		public void errorResult() {
		}
	};
	

	private Context context;
	private int normalSendId;
	private int personSendId;
	
	public RepurchaseProductView(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	public RepurchaseProductView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	private void init(){
		// Inflates the layout into this view itself, so the lists exist before loadData runs and
		// before the click listeners are attached.
		this.inflate(context, R.layout.repurchase_product_view, this);
		normalHListView = (ListView) findViewById(R.id.normal_list);
		personHListView = (ListView) findViewById(R.id.person_list);
		
		// The queries are sent while the view is being built. Each later call sends both again and
		// replaces the stored ids, so replies to older sends are dropped.
		loadData();
		
		normalHListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				// The tapped position is passed as the "index" extra. It matches the row order of
				// the reply that filled this list.
				intent.putExtra("index", position);
				intent.setClass(context, RepurchaseNormalEntrustPage.class);
				PageNavigator.startActivity(context, intent);
			}
		});
		personHListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.putExtra("index", position);
				intent.setClass(context, RepurchasePersonEntrustPage.class);
				PageNavigator.startActivity(context, intent);
			}
		});
	}
	
	public void loadData(){
		SrpKindDaysRequest normalQuery = new SrpKindDaysRequest();
		normalQuery.setSrpKind("0");
		// The returned id is kept because both replies carry function id 7785; the event id is the
		// only thing netHandler uses to route them.
		normalSendId = MacsRequests.sendBusiness(normalQuery, mHandler);
		
		SrpKindDaysRequest personQuery = new SrpKindDaysRequest();
		personQuery.setSrpKind("34");
		personSendId = MacsRequests.sendBusiness(personQuery, mHandler);
	}
	
	private void netHandler(INetworkEvent event) {
		RepProductListAdapter normalHListAdapter;
		RepPersonListAdapter personHListAdapter;
		
		switch (event.getFunctionId()) {
		case 7785:
			DatasetBizPacket datasetBizPacket = new DatasetBizPacket(event.getMessageBody());
			
			// The normal branch breaks early, so a reply is never applied to both lists. An event
			// id that matches neither stored id changes nothing.
			if(event.getEventId() == normalSendId){
				normalHListAdapter = new RepProductListAdapter(context);
				normalHListAdapter.setList(datasetBizPacket);
				normalHListView.setAdapter(normalHListAdapter);
				
				DialogUtils.fitListViewHeight(normalHListView);
				break;
			}
			if(event.getEventId() == personSendId){
				personHListAdapter = new RepPersonListAdapter(context);
				personHListAdapter.setList(datasetBizPacket);
				personHListView.setAdapter(personHListAdapter);
				DialogUtils.fitListViewHeight(personHListView);
			}
			break;			
		}
	}

}
