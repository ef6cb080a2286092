/*
 * Shows one meeting vote and submits the user's choices. On page init it reads a NetVoteObject
 * from the intent, fills the header views and sends a query. The response rows are grouped by the
 * integer part of vote_motion, sorted by group number and turned into one child view per group.
 * Submitting gathers each child's selection string into batch_info. All responses go to one
 * handler that dispatches on function id, and exchangeType and stockAccount may be filled in later
 * by a stock lookup.
 */
package com.wellebex.trade.other.vote;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.common.busi.macs.StockInfoRequest;
import com.wellebex.armo.sdk.common.busi.trade2.ExchangeListRequest;
import com.wellebex.armo.sdk.common.busi.trade2.ExchangeQueryRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.other.R;
import com.wellebex.trade.other.vote.model.NetVoteObject;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.business.hswidget.header.HeaderTypeName;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeAccountUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络投票详细
 */
public class NetVoteDetailActivity extends AbstractTradeActivity {
	
	private NetVoteObject netVoteObject;
	private String meetingSeq;
	private String stockCode;
	private String exchangeType;
	private String stockAccount;
	/**
	 * Motions keyed by group number, in insertion order; each value is the group's first motion,
	 * which holds the rest in subMotions.
	 */
	private LinkedHashMap<String, VoteMotionInfo> linkedHashMap = new LinkedHashMap<String,VoteMotionInfo>();
	/**
	 * Account type id; 3 makes both the query and the submission use subsystem 112.
	 */
	private int tradeType=1;
	
	
	@Override
	public CharSequence getCustomeTitle() {
		String compayName = netVoteObject.getCompanyName();
		return CommonUtils.isBlank(compayName)?"网络投票":compayName;
	}

	@Override
	protected void onSetContentView(Context context, ViewGroup main_layout) {
		View.inflate(context, R.layout.stock_net_vote_detail_activity,getMainLayout());
	}
	
	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		// Order matters: initView needs netVoteObject from initData, and loadData needs
		// contentLayout from initView.
		initData();
		initView();
		loadData();
	}
	
	private void initData(){
		netVoteObject = (NetVoteObject) this.getIntent().getSerializableExtra("netVoteObject");
		if(netVoteObject!=null){
		meetingSeq = netVoteObject.getMeetingSeq();
		stockCode = netVoteObject.getStockCode();
		exchangeType = netVoteObject.getExchangeType();
		// The stock account is taken for the vote's exchange type; processMacsStockExQuery217 can
		// replace it later.
		stockAccount = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getStockAccount(exchangeType,0);
		tradeType = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getAccountInfo2().getTypeId();
		}
	}
	
	private String initDealStatusView(){
		// Today and both bounds are yyyyMMdd strings, so string comparison orders them by date;
		// the window includes both the begin day and the end day, and a missing bound counts as
		// stopped.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		String today = format.format(new Date());
		String startStr = netVoteObject.getBeginDate();
		String endStr = netVoteObject.getEndDate();
		if(!CommonUtils.isBlank(startStr)&&!CommonUtils.isBlank(endStr)){
			if(today.compareTo(startStr)>=0&&endStr.compareTo(today)>=0){
				return "正在投票";
			}
			return "停止投票";
		}else{
			return "停止投票";
		}
	}
	
	@Override
	protected void createTitleView() {
		super.createTitleView();
		// Adds a single header button with id head_text, which onHeaderClick reacts to.
		HeaderTypeName n2 = new HeaderTypeName("head_text",getResources().getString(R.string.submit));
		mHeaderView.setButtons(1, n2);
	}
	
	@Override
	public void onHeaderClick(String id) {
		super.onHeaderClick(id);
		if ("head_text".equals(id)) {
			final StringBuffer batchInfo = new StringBuffer();
			// Only children that implement StockNetVoteInterface are checked, in display order; an
			// empty result from a child adds nothing.
			for(int i=0;i<contentLayout.getChildCount();i++){
				if(contentLayout.getChildAt(i) instanceof StockNetVoteInterface){
					StockNetVoteInterface stockNetVoteInterface = (StockNetVoteInterface)contentLayout.getChildAt(i);
					String rst = stockNetVoteInterface.checkSelectItem();
					if(!CommonUtils.isEmptyText(rst)){
						// 以*开头的是有效的委托信息，其余为错误提示
						if(rst.startsWith("*")){
							// The leading * is dropped and the rest is appended with nothing
							// between entries; the first non-* message stops the loop and nothing
							// is submitted.
							batchInfo.append(rst.substring(1));
							continue;
						}
						DialogUtils.showMessage(this, rst);
						return;
					}
				}
			
			}
			// batchInfo is final so that the confirm callback can read the finished string;
			// cancelling discards it.
			DialogUtils.showDialogFull(this, "网络投票", "确认提交?", "取消", new CommonSelectDialog.OnDialogClickListener() {
				@Override
				public void onClickListener(CommonSelectDialog csd) {
					csd.dismiss();
				}
			}, "确定", new CommonSelectDialog.OnDialogClickListener() {
				
				@Override
				public void onClickListener(CommonSelectDialog csd) {
					 submit(batchInfo.toString());
					csd.dismiss();
				}
			});
		}
	}

	private LinearLayout contentLayout;
	private RadioGroup allRadioGroup;
	private void initView(){
		((TextView)findViewById(R.id.vote_info)).setText(netVoteObject.getMeetingName());
		((TextView)findViewById(R.id.vote_status)).setText("状态："+ initDealStatusView());
		TextView endDateView = ((TextView)findViewById(R.id.vote_end_date));
		StringBuilder sb = new StringBuilder(CommonUtils.safeString(netVoteObject.getEndDate()));
		// An eight-digit yyyyMMdd end date becomes yyyy-MM-dd: the first insert gives yyyy-MMdd,
		// and position 7 then falls between month and day. Shorter values are shown unchanged.
		if(!CommonUtils.isBlank(sb.toString())&&sb.length()>7){
			sb.insert(4, "-");
			sb.insert(7, "-");
		}
		endDateView.setText("结束时间："+sb);
		contentLayout = (LinearLayout)findViewById(R.id.net_vote_content);
		allRadioGroup = (RadioGroup)findViewById(R.id.net_vote_radiogroup);
		// The three buttons apply the same choice to every choice group at once.
		allRadioGroup.findViewById(R.id.r1).setOnClickListener(allGroupRadioClickListener);
		allRadioGroup.findViewById(R.id.r2).setOnClickListener(allGroupRadioClickListener);
		allRadioGroup.findViewById(R.id.r3).setOnClickListener(allGroupRadioClickListener);
	}
	
	
	private void loadData(){
		// Old group views are removed before the new query is sent; the reply comes back through
		// mHandler.
		contentLayout.removeAllViews();
		ExchangeQueryRequest request = new ExchangeQueryRequest();
		if(tradeType==3){
			request.setSubSystemNo(112);
		}
		request.setStringValue("meeting_seq", meetingSeq);
		request.setStringValue("stock_code", stockCode);
		request.setStringValue("exchange_type", netVoteObject.getExchangeType());
		MacsRequests.sendBusiness(request, mHandler);
	}
	
	private void requestCode(){
		// Looks up the stock only when the exchange type is blank or "0", or when no stock account
		// is known; otherwise nothing is sent.
		if(CommonUtils.isBlank(exchangeType)||exchangeType.equals("0")||CommonUtils.isBlank(stockAccount)){
			TradeRequests.queryMacsPage(mHandler, 4, stockCode);
		}
	}
	
	private void processMacsStockExQuery217(INetworkEvent event) {
		StockInfoRequest macsStockInfoRequest = new StockInfoRequest(event.getMessageBody());
		// Empty results are ignored; with a row, exchangeType is overwritten even if the code or
		// the type then turns out blank.
		if(macsStockInfoRequest.getRowCount() > 0){
			exchangeType = macsStockInfoRequest.getExchangeType();
			if (!(macsStockInfoRequest.getStockCode().trim().length() <= 0 || exchangeType.trim().length() <= 0)) {
				ArrayList<String> al = TradeAccountUtils.getAccountValues(exchangeType);
				if (al.size() > 0){
					// The first account for the exchange type is used; with none, the user is told
					// to pick another vote code and stockAccount keeps its old value.
					stockAccount = al.get(0);
				}else{
					DialogUtils.showMessage(this, "没有对应股东账号,请重新选择投票代码!");
				}
			}
		}
	}
	
	private HsHandler mHandler = new HsHandler() {
		
		@Override
		public void hsHandleMessage(Message msg) {
			INetworkEvent result = (INetworkEvent) msg.obj;
			// Dispatches on function id: 7805 rebuilds the vote groups, 28558 shows the submission
			// result and 217 feeds the stock lookup; any other id is ignored.
			if(result.getFunctionId() == 7805){
				doPacket(result);
			}else if(result.getFunctionId() == 28558){
				EntrustRequest request = new EntrustRequest(result.getMessageBody());
				String errorResult  = request.getStringValue("error_result");
				// When the reply has no error_result text, error_code "0" shows success and any
				// other code shows failure; a non-empty error_result is shown as it is.
				if(CommonUtils.isEmptyText(errorResult)){
					if(request.getStringValue("error_code").equals("0"))
						errorResult = "提交成功!";
					else
					errorResult = "提交失败!";
				}
				DialogUtils.showMessage(NetVoteDetailActivity.this, errorResult);
			}else if(result.getFunctionId() == 217){
				processMacsStockExQuery217(result);
			}
		}
		
		@Override
		public void errorResult() {
			
		}
	};
	
	private void doPacket(INetworkEvent result){
		// Clears the previous groups so that a repeated query does not mix old and new motions.
		linkedHashMap.clear();
		EntrustRequest request = new EntrustRequest(result.getMessageBody());
		// Without a stock code from the intent, the code is taken from the reply's en_refcode and
		// the stock lookup is triggered.
		if(CommonUtils.isBlank(stockCode)){
			if(request.getRowCount()>0){
			stockCode = request.getStringValue("en_refcode");
			requestCode();
			}
		}
		int rowCount = request.getRowCount();
		for(int i=0;i<rowCount;i++){
			request.setRowIndex(i);
			// Overwritten on every row, so submit sends the meeting_seq of the last row read.
			meetingSeq = request.getStringValue("meeting_seq");
			String voteMotion = request.getStringValue("vote_motion");
			if(CommonUtils.isEmptyText(voteMotion)){
				continue;
			}
			try{
			// The group is the integer part of vote_motion: "2.01" parses to 2.01f and truncates
			// to 2, so the row joins group "2". Text that is not a number throws and the row is
			// skipped by the empty catch.
			int group = (int)Float.valueOf(voteMotion).floatValue();
			VoteMotionInfo info = new VoteMotionInfo();
			info.groupNo = group+"";
			info.voteMotion =  request.getStringValue("vote_motion");//方案编号
			info.voteInfo =  request.getStringValue("vote_info");//方案名称
			info.voteType = request.getStringValue("vote_type");//方案性质
			info.voteNumControl = request.getStringValue("vote_numcontrol");//控制方案提交的个数(单选，多选)
			info.enRefcode = request.getStringValue("en_refcode");
			info.voteRelation = request.getStringValue("vote_relation");//方案关联
			info.meetingSeq = request.getStringValue("meeting_seq");
			info.meetingName = request.getStringValue("meeting_name");
			// The first row of a group becomes its head entry; later rows of the same group go
			// into the head's subMotions in row order.
			if(linkedHashMap.containsKey(""+group)){
				linkedHashMap.get(""+group).subMotions.add(info);
			}else{
				linkedHashMap.put(""+group, info);
			}
			}catch (Exception e) {
			}
		}
		
		sortData(linkedHashMap);
	}
	
	private void sortData(LinkedHashMap<String, VoteMotionInfo> linkedHashMap){
		ArrayList<Map.Entry<String, VoteMotionInfo>> mapList = new ArrayList<Map.Entry<String, VoteMotionInfo>>(linkedHashMap.entrySet());
        Collections.sort(mapList, new Comparator() {   
            public int compare(Object o1, Object o2) {  
                Map.Entry<String, VoteMotionInfo> obj1 = (Map.Entry<String, VoteMotionInfo>) o1;  
                Map.Entry<String, VoteMotionInfo> obj2 = (Map.Entry<String, VoteMotionInfo>) o2;  
                return compareEntries(obj1, obj2);
            }
			protected int compareEntries(Map.Entry<String, VoteMotionInfo> obj1,
					Map.Entry<String, VoteMotionInfo> obj2) {
				// Orders entries by their numeric group number, so "10" comes after "9" and not
				// before "2" as a string sort would put it.
				return (Integer.parseInt(obj1.getValue().groupNo)-Integer.parseInt(obj2.getValue().groupNo))==0?0:(Integer.parseInt(obj1.getValue().groupNo)-Integer.parseInt(obj2.getValue().groupNo))>0?1:-1;
			}
        });
        final List groupList = mapList;
		// The sorted list goes to the UI thread because createLayout adds views.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				createLayout(groupList);
			}
		});
	}
	
	
	private void submit(String batchInfo){
		ExchangeListRequest request = new ExchangeListRequest();
		if(tradeType==3){
			request.setSubSystemNo(112);
		}
		// meetingSeq, stockCode, exchangeType and stockAccount may have been replaced since
		// initData by doPacket or by the stock lookup.
		request.setStringValue("batch_info",batchInfo);
		request.setStringValue("meeting_seq",meetingSeq);
		request.setStringValue("stock_code",stockCode);
		request.setStringValue("exchange_type",exchangeType);
		request.setStringValue("stock_account",stockAccount);
		MacsRequests.sendBusiness(request, mHandler);
	}
	
	private void createLayout(List<Map.Entry<String, VoteMotionInfo>> groupList){
		Iterator<Map.Entry<String, VoteMotionInfo>> it = groupList.iterator();
		while(it.hasNext()){
			Map.Entry<String, VoteMotionInfo> entry = it.next();
			VoteMotionInfo voteMotion = entry.getValue();
			// voteType "0" builds a choice group and any other value builds an edit-text group;
			// only choice groups are kept in choiceGroups.
			if(voteMotion.voteType.equals("0")){
				StockNetVoteChoiceGroup choiceGroup = new StockNetVoteChoiceGroup(this);
				choiceGroup.setData(voteMotion);
				contentLayout.addView(choiceGroup);
				choiceGroups.add(choiceGroup);
			}else{
				StockNetVoteEditTextGroup editTextGroup = new StockNetVoteEditTextGroup(this);
				editTextGroup.setData(voteMotion);
				contentLayout.addView(editTextGroup);
			}
		}
		// Each choice group is linked to the top radio group once all groups exist.
		for(int i=0;i<choiceGroups.size();i++){
			choiceGroups.get(i).setPGroup(allRadioGroup);
		}
	}
	
	private ArrayList<StockNetVoteChoiceGroup> choiceGroups = new ArrayList<StockNetVoteChoiceGroup>();
	
	private View.OnClickListener allGroupRadioClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// r1, r2 and r3 click the first, second or third button of every choice group.
			if(v.getId() ==R.id.r1){
				for (StockNetVoteChoiceGroup choiceGroup : choiceGroups) {
					choiceGroup.performClickBtn1();
				}
			}else if(v.getId() ==R.id.r2){
				for (StockNetVoteChoiceGroup choiceGroup : choiceGroups) {
					choiceGroup.performClickBtn2();
				}
			}else if(v.getId() ==R.id.r3){
				for (StockNetVoteChoiceGroup choiceGroup : choiceGroups) {
					choiceGroup.performClickBtn3();
				}
			}
		}
	};

}
