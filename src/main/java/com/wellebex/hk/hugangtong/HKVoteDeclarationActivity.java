/*
 * Screen for entering shareholder votes: security code, announcement id, motion id, and counts
 * for, against and abstaining. When counter_type is 2 it requests holdings of exchange type "G"
 * (function 9981) and lists them. Tapping a row fills the code and ids and sends a 9982 query
 * whose reply fills the "for" count. Declaring checks the three id fields, asks for confirmation,
 * then sends an ApproveRequest with the "G" account and disables the button. The shared mHandler
 * routes every reply by function id and re-enables the button on reply 284 or on errorResult.
 */
package com.wellebex.hk.hugangtong;


import com.wellebex.common.network.MacsRequests;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.common.busi.stock.ApproveRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.hk.R;
import com.wellebex.hk.business.TradeBusinessFactory;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.biz.query.TradeQueryBusiness;
import com.wellebex.winner.trade.biz.query.view.MenuItem;
import com.wellebex.winner.trade.biz.query.view.OnItemMenuClickListener;
import com.wellebex.winner.trade.biz.query.view.QueryItem;
import com.wellebex.winner.trade.biz.query.view.TitleListView;
import com.wellebex.winner.trade.biz.query.view.TitleListViewAdapter;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;

import java.util.List;

/**
 * 投票录入
 * 
 *
 */
public class HKVoteDeclarationActivity extends AbstractTradeActivity {

	private EditText zhengquan_code_et;
	private EditText announcement_id_et;
	private EditText motion_id_et;
	private EditText pros_count_et;
	private EditText opposition_count_et;
	private EditText abstaining_count_et;
	private Button declarationBtn;
	private TradeQueryBusiness mQueryBiz;
	/**
	 * Shareholder account for exchange type "G", stored as "" when none exists.
	 */
	private String accountHK;
	/**
	 * Latest 9981 reply, set on the UI thread by processStocksHolds. It is null until then, and
	 * onItem reads rows from it.
	 */
	private CodeQueryResponse packet;

	private TitleListView mTradeQueryListView;
	private TitleListViewAdapter mAdapter;
	private OnItemMenuClickListener listener = new OnItemMenuClickListener() {
		
		@Override
		public void onItemMenu(TitleListViewAdapter adapter, MenuItem menuItem, int position,
				int index) {
		}

		@Override
		public void onItem(int position) {
			// The tapped position selects the row whose placard, motion and stock code are copied
			// into the form.
			packet.setRowIndex(position);
			String placard_id = packet.getStringValue("placard_id");
			String motion_id = packet.getStringValue("motion_id");
			String stock_code = packet.getStringValue("stock_code");
			
			announcement_id_et.setText(placard_id);
			motion_id_et.setText(motion_id);
			zhengquan_code_et.setText(stock_code);
			
			// Query with ids 103 and 9982; its reply is handled in mHandler and fills
			// pros_count_et.
			EntrustRequest entrustQuery =new EntrustRequest(103,9982); 
			entrustQuery.setStringValue("placard_id", placard_id);
			entrustQuery.setStringValue("motion_id", motion_id);
			// Like the holdings query, this lookup uses exchange type "G".
			entrustQuery.setStringValue("exchange_type", "G");
			MacsRequests.sendBusiness(entrustQuery, mHandler);
		}
	};
	@Override
	protected void onSetContentView(Context context, ViewGroup container) {
		View.inflate(context, R.layout.trade_stock_hk_vote_declaration_layout, getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		// Query business with an empty id, used only to turn the holdings reply into list items
		// and a title.
		mQueryBiz = TradeBusinessFactory.createTradeQueryBusiness("");
		
		accountHK = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getStockAccount("G",0);
		// A missing account becomes "" so the ApproveRequest always gets a string.
		if(null == accountHK){
			accountHK = "";
		}
		loadView();
		// Holdings load only when counter_type is 2, the same condition loadView uses to show the
		// list.
		if(AppConfigManager.getInstance().getParamConfig().getInt("counter_type")==2){
			requestChicang();
		}
	}
	public void requestChicang(){
		CodeQueryResponse request = new CodeQueryResponse(103, 9981);
		request.setStringValue("exchange_type", "G");
		// request_num is sent as "500" alongside exchange type "G".
		request.setStringValue("request_num", "500");
		MacsRequests.sendBusinessWith(request, mHandler,true);
	}
	protected void processStocksHolds(final INetworkEvent event) {
		new CodeQueryResponse(event.getMessageBody());
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Items are built on the UI thread. packet is replaced only when an adapter
				// exists, so row taps read the same reply the list shows.
				List<QueryItem> items = mQueryBiz.getItems(event);
				if (mAdapter != null) {
					mAdapter.setItems(items);
					mAdapter.setTitle(mQueryBiz.getTitle());
					mTradeQueryListView.initTitle(mAdapter);
					mAdapter.notifyDataSetChanged();
					packet =new CodeQueryResponse(event.getMessageBody());
				}
			}
		});
	}

	private void loadView() {
		// One soft keyboard is scoped to the scroll view and bound to all six entry fields below.
		mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
		mSoftKeyBoardForEditText.setContainer((ScrollView) findViewById(R.id.sv));
		zhengquan_code_et = (EditText) findViewById(R.id.trade_hk_zhengquan_code_et);
		announcement_id_et = (EditText) findViewById(R.id.trade_hk_announcement_id_et);
		motion_id_et = (EditText) findViewById(R.id.trade_hk_motion_id_et);
		pros_count_et = (EditText) findViewById(R.id.trade_hk_pros_count_et);
		opposition_count_et = (EditText) findViewById(R.id.trade_hk_opposition_count_et);
		abstaining_count_et = (EditText) findViewById(R.id.trade_hk_abstaining_count_et);
		mTradeQueryListView = (TitleListView) findViewById(R.id.trade_titlelist);
		
		if (mTradeQueryListView != null) {
			mAdapter = new TitleListViewAdapter(this);
			mTradeQueryListView.setAdapter(mAdapter);
			mTradeQueryListView.setOnItemMenuClickListener(listener);
		}
		// For other counter types the list keeps its layout visibility.
		if(AppConfigManager.getInstance().getParamConfig().getInt("counter_type")==2){
			mTradeQueryListView.setVisibility(View.VISIBLE);
		}
		
		mSoftKeyBoardForEditText.bindEditText(zhengquan_code_et);
		mSoftKeyBoardForEditText.bindEditText(announcement_id_et);
		mSoftKeyBoardForEditText.bindEditText(motion_id_et);
		mSoftKeyBoardForEditText.bindEditText(pros_count_et);
		mSoftKeyBoardForEditText.bindEditText(opposition_count_et);
		mSoftKeyBoardForEditText.bindEditText(abstaining_count_et);

		declarationBtn = (Button) findViewById(R.id.declaration);
		declarationBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The confirmation appears only after the required fields pass isCheck.
				if(isCheck()){
					//弹出是否提交
					DialogUtils.showConfirmCancelDialog(HKVoteDeclarationActivity.this, "提示", "确定提交申报?", "取消", new CommonSelectDialog.OnDialogClickListener() {
						
						@Override
						public void onClickListener(CommonSelectDialog dialog) {
							dialog.dismiss();
						}
					}, "确定", new CommonSelectDialog.OnDialogClickListener() {
						
						@Override
						public void onClickListener(CommonSelectDialog dialog) {
							dialog.dismiss();
							ApproveRequest approveRequest =new ApproveRequest();
							approveRequest.setStockCode(zhengquan_code_et.getText().toString().trim());
							approveRequest.setPlacardId(announcement_id_et.getText().toString().trim());
							approveRequest.setMotionId(motion_id_et.getText().toString().trim());
							approveRequest.setApproveAmount(pros_count_et.getText().toString().trim());
							approveRequest.setOpposeAmount(opposition_count_et.getText().toString().trim());
							approveRequest.setWaiveAmount(abstaining_count_et.getText().toString().trim());
							approveRequest.setStockAccount(accountHK);
							MacsRequests.sendBusiness(approveRequest, mHandler);
							// The button stays disabled after sending until mHandler sees reply
							// 284 or errorResult fires.
							declarationBtn.setEnabled(false);
						}
					});
				}
			}
		});
	}
	/**
	 * Checks code, then announcement, then motion, and warns about the first empty one; the three
	 * counts are not checked here.
	 */
	private boolean isCheck(){
		String tipMgs = "";
		if("".equals(zhengquan_code_et.getText().toString().trim())){
			tipMgs = "证券代码不能为空";
		}else if("".equals(announcement_id_et.getText().toString().trim())){
			tipMgs = "公告编号不能为空";
		}else if("".equals(motion_id_et.getText().toString().trim())){
			tipMgs = "议案编号不能为空";
		}
		// "".endsWith(tipMgs) is true only for an empty tipMgs, so any message returns false after
		// the warning.
		if(!"".endsWith(tipMgs)){
			DialogUtils.showWarning(this, tipMgs);
			return false;
		}else{
			return true;
		}
	}
	
	private HsHandler mHandler = new HsHandler() {

		@Override
		public void hsHandleMessage(Message msg) {
			INetworkEvent event = (INetworkEvent) msg.obj;
			// Reply 284 shows the request id, clears the form when OK is pressed, and re-enables
			// the button at once.
			if (284 == event.getFunctionId()) {
				//申报dialog
				String request_id = new ApproveRequest(event.getMessageBody()).getRequestId();
				DialogUtils.showTitledDialog(HKVoteDeclarationActivity.this, "提示", "申报成功,请求号为:"+request_id, new CommonSelectDialog.OnDialogClickListener() {
					
					@Override
					public void onClickListener(CommonSelectDialog dialog) {
						clearData();
						dialog.dismiss();
					}
				});
				declarationBtn.setEnabled(true);
			}else if(9981 == event.getFunctionId()){
				processStocksHolds(event);
			}else if(9982 == event.getFunctionId()){
				// Reply 9982 puts the "hkvote_enable_amount" value into the "for" count.
				EntrustRequest packet = new EntrustRequest(event.getMessageBody());
				pros_count_et.setText(packet.getStringValue("hkvote_enable_amount"));
				
			}
		}

		@Override
		public void errorResult() {
			declarationBtn.setEnabled(true);
		}
	};

	/**
	 * Only the six text fields are cleared; packet and the list stay as they were.
	 */
	private void clearData() {
		zhengquan_code_et.setText("");
		announcement_id_et.setText("");
		motion_id_et.setText("");
		pros_count_et.setText("");
		opposition_count_et.setText("");
		abstaining_count_et.setText("");
	}
	private void showDialog(String title,String message,DialogInterface.OnClickListener confirmListener,boolean isHaveCancel){
		// With isHaveCancel a cancel button is added whose null listener only closes the dialog.
		if(isHaveCancel){
			new AlertDialog.Builder(this)
			.setTitle(title)
			.setMessage(message)
			.setPositiveButton("确定", confirmListener)
			.setNegativeButton("取消", null)
			.create().show();
		}else{
			new AlertDialog.Builder(this)
			.setTitle(title)
			.setMessage(message)
			.setPositiveButton("确定", confirmListener)
			.create().show();
		}
	
	}
	
}
