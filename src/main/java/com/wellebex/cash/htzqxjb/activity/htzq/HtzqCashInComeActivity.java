/*
 * Shows one fixed fund's income history for about the last 30 days and the amount earned
 * yesterday. Page setup binds the list and the yesterday-income text, and then initData builds the
 * adapter and sends one balance query. mHandler keeps only rows flagged 143, reverses them into
 * the list and fills preIncome when a row's date equals lastDateStr, which initData sets before
 * sending the request.
 */
package com.wellebex.cash.htzqxjb.activity.htzq;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.fund.FundBalanceQueryRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.cash.R;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.biz.query.view.CellText;
import com.wellebex.winner.trade.biz.query.view.ColumnTitles;
import com.wellebex.winner.trade.biz.query.view.MenuItem;
import com.wellebex.winner.trade.biz.query.view.OnItemMenuClickListener;
import com.wellebex.winner.trade.biz.query.view.QueryItem;
import com.wellebex.winner.trade.biz.query.view.TitleListView;
import com.wellebex.winner.trade.biz.query.view.TitleListViewAdapter;
import com.wellebex.winner.trade.utils.TradeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 现金宝收益页面
 */
public class HtzqCashInComeActivity extends AbstractTradeActivity{

	//组件
	private TitleListViewAdapter mAdapter;
	private TitleListView listView;
	private TextView preIncome;
	
	//变量
	private ArrayList<QueryItem> datas;
	/**
	 * Yesterday's date in TradeUtils.formatDate form; a row only counts as yesterday's income when
	 * its "date" string matches this text exactly.
	 */
	private String lastDateStr;

	@Override
	protected void onSetContentView(Context context, ViewGroup coreView) {
		
		View.inflate(context, R.layout.cash_in_comes_activity, getMainLayout());

	}
	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		listView = (TitleListView) findViewById(R.id.trade_titlelist);
		preIncome = (TextView) findViewById(R.id.pre_income);
		
		// initData must run after both views are found, because it attaches the adapter to
		// listView and the reply handler writes to preIncome.
		initData();
	}

	
	private void initData(){
		
		//设置ListView
		mAdapter = new TitleListViewAdapter(this);
		// The reply handler only processes events whose function id is 7452, the same value given
		// here.
		mAdapter.setFunctionId(7452);
		// Only the first and fifth columns have titles, matching the primary and fifth cells that
		// each row fills.
		mAdapter.setTitle(new ColumnTitles("日期",null, null, null, "收益", null, null,null));
		mAdapter.setOnItemMenuClickListener(new OnItemMenuClickListener() {
			
			@Override
			public void onItemMenu(TitleListViewAdapter adapter, MenuItem item, int position,
					int clickIndex) {				
			}
			
			@Override
			public void onItem(int position) {
			}
		});
		listView.setAdapter(mAdapter);

		FundBalanceQueryRequest request = new FundBalanceQueryRequest();//生成请求数据
		request.setFundCode("000434");
		//设置日期为昨天
		long yestDay = System.currentTimeMillis() - (long) 86400000;
		Date date = new Date(yestDay);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		lastDateStr = TradeUtils.formatDate(cal);
		request.setEndDate(TradeUtils.formatDate(cal));
		//start 往前推30天
		cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH)-30);
		request.setStringValue("begin_date", TradeUtils.formatDate(cal));
		//开始日期
		request.setStartDate(TradeUtils.formatDate(cal));

		MacsRequests.sendBusiness(request, mHandler);
	}
	
	/**
	 * 接收返回数据
	 */
	private HsHandler mHandler = new HsHandler() {
		
		@Override
		public void hsHandleMessage(Message msg) {
			INetworkEvent event = (INetworkEvent) msg.obj;
			
			switch (event.getFunctionId()) {
				case 7452:
					FundBalanceQueryRequest ret = new FundBalanceQueryRequest(event.getMessageBody());
					if(ret.getRowCount()>0){
						datas = new ArrayList<QueryItem>();
						ret.rewind();
						ArrayList<QueryItem> eachValues = new ArrayList<QueryItem>();
						while(ret.moveToNext()){
							if(!TradeUtils.isNullOrBlank(ret.getStringValue("business_flag")) && 
									ret.getStringValue("business_flag").equals("143")){
								//只显示业务标志为143的收益记录
								QueryItem item = new QueryItem();
								item.setPrimaryBiz(new CellText(ret.getStringValue("date")));
								item.setSecondaryBiz((CellText)null);
								item.setThirdBiz((CellText)null);
								item.setFourthBiz((CellText)null);
								item.setFifthBiz(new CellText(ret.getBalance()));
								item.setSixthBiz(null);
								item.setSeventhBiz(null);
								item.setEighthBiz(null);
								
								eachValues.add(item);
								
								//设置昨日收益
								if(ret.getStringValue("date").equals(lastDateStr) 
										&& !TradeUtils.isNullOrBlank(ret.getStringValue("business_flag")) 
										&& ret.getStringValue("business_flag").equals("143") ){
									// preIncome changes only here or in the empty-reply branch, so
									// when rows exist but none is dated yesterday it keeps its
									// earlier text.
									preIncome.setText(ret.getBalance());
								}
							}
						}
						//倒叙显示记录
						if(eachValues.size()>0){
							int nCount = eachValues.size();
							// Example: matching rows returned as A, B, C are added as C, B, A, so
							// the last row returned is shown first.
							for(int i = nCount-1;i>=0;i--){
								datas.add(eachValues.get(i));
							}
						}
						
						//刷新列表
						mAdapter.setItems(datas);
						// notifyDataSetChanged is queued on the same handler, so it runs after
						// this message has been handled.
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								mAdapter.notifyDataSetChanged();
							}
						});
					}else{
						//无收益数据
						preIncome.setText("暂无收益");
					}
					
					break;

				default:
					break;
			}
		}
		
		@Override
		public void errorResult() {
		}
	};

}
