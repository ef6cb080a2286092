/*
 * Lets the user declare a vote for exchange "S" by entering a stock code, announcement and motion
 * numbers and approve, oppose and waive counts, then sending an HkdcOrder. Every reply goes to
 * mHandler, which dispatches on function id: 9994 shows the declaration result, 9981 fills the
 * holdings list, and 9982 fills the approve count. When counter_type is 2, the list is shown and
 * queried at start, and tapping a row copies its ids into the form and asks for the available vote
 * amount. declarationBtn stays disabled while a declaration is in flight.
 */
package com.wellebex.hk.shengangtong;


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
import com.wellebex.armo.sdk.common.busi.stock.HkdcOrder;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.hk.R;
import com.wellebex.hk.business.TradeBusinessFactory;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog.OnDialogClickListener;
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
 * 港股通-申报投票
 * 
 */
public class SHVoteDeclarationActivity extends AbstractTradeActivity {

	private EditText zhengquan_code_et;
	private EditText announcement_id_et;// 公告编号
	private EditText motion_id_et;// 议案的编号
	private EditText pros_count_et;// 赞成票数
	private EditText opposition_count_et;// 反对票票数
	private EditText abstaining_count_et;// 弃权票表决数量

	private Button declarationBtn; // 申报按钮
	private TradeQueryBusiness mQueryBiz;
	private TitleListViewAdapter mAdapter;
	private TitleListView mTradeQueryListView;
	
	/**
	 * Holds the rows of the last holdings reply. It is set only in processStocksHolds and read by
	 * the row click listener through setRowIndex, so it stays null until a 9981 reply has been
	 * shown.
	 */
	private CodeQueryResponse packet;
	
	/**
	 * Taken once at page init; an empty string replaces null, so setStockAccount is given ""
	 * rather than null.
	 */
	private String accountHK; // 沪港通证券账户

	/**
	 * Every request this page sends uses this handler, so replies are told apart only by function
	 * id. Ids other than 9994, 9981 and 9982 are ignored.
	 */
	private HsHandler mHandler = new HsHandler() {

		public void hsHandleMessage(Message msg) {
			final INetworkEvent networkEvent = (INetworkEvent) msg.obj;
			// 申报交易
			if (9994 == networkEvent
					.getFunctionId()) {
				HkdcOrder packet = new HkdcOrder(
						networkEvent.getMessageBody());
				DialogUtils.showDialog(
						SHVoteDeclarationActivity.this,
						"提示",
						"申报成功,请求号为:" + packet.getEntrustNo(),
						new OnDialogClickListener() {
							public void onClickListener(CommonSelectDialog dialog) {
								clearData();
								dialog.dismiss();
							}
						});
				
				// Re-enables the button that was disabled when the request was sent, whether or
				// not the user has closed the success dialog yet.
				declarationBtn.setEnabled(true);
			} 
			//股份余额查询
			else if(9981 == networkEvent
					.getFunctionId()){
				processStocksHolds(networkEvent);
			}
			// 投票可用数量查询
			else if(9982 == networkEvent
					.getFunctionId()){
				// The 9982 reply fills only the approve count; the oppose and waive fields keep
				// what the user typed.
				EntrustRequest packet = new EntrustRequest(networkEvent
						.getMessageBody());
				pros_count_et.setText(packet
						.getStringValue("hkvote_enable_amount"));
			}
		}

		// A failed request also re-enables the button, so one error does not leave the form unable
		// to submit.
		@Override
		public void errorResult() {
			declarationBtn.setEnabled(true);
		}
	};
	
	@Override
	protected void onSetContentView(Context context, ViewGroup viewGroup) {
		View.inflate(context, R.layout.trade_stock_hk_vote_declaration_layout,
				getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		// Built with an empty id; its only use is turning the 9981 reply into list items and a
		// title in processStocksHolds.
		mQueryBiz = TradeBusinessFactory.createTradeQueryBusiness("");
		// Uses the stock account at index 0 for exchange "S" of the selected login account.
		accountHK = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getStockAccount("S",0);
		if (accountHK == null) {
			accountHK = "";
		}
		// Creates the adapter and list view that the holdings reply is written into, before any
		// holdings request is sent.
		loadView();
		
		if(AppConfigManager.getInstance().getParamConfig().getInt("counter_type") == 2)
			requestChicang();
			
	}

	private void loadView() {
		// A single soft keyboard serves all six fields and is attached to the ScrollView R.id.sv.
		// Each EditText must be bound to it below.
		mSoftKeyBoardForEditText = new MySoftKeyBoard(this,
				0);
		mSoftKeyBoardForEditText.setContainer((ScrollView) findViewById(R.id.sv));
		findViewById(R.id.stock_code_layout).setVisibility(View.VISIBLE);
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
		
		// The list is made visible only for counter_type 2, the same condition under which
		// onWellebexInitPage requests the holdings.
		if(AppConfigManager.getInstance().getParamConfig().getInt("counter_type") == 2) {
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
				// Validation runs before the confirm dialog, so an empty required field shows an
				// error instead of a prompt to submit.
				if (isCheck()) {
					DialogUtils.showDialog(SHVoteDeclarationActivity.this, "提示",
							"确定提交申报?", "取消", new OnDialogClickListener() {
								public void onClickListener(CommonSelectDialog dialog) {
									dialog.dismiss();
								}
							}, "确定", new OnDialogClickListener() {
								public void onClickListener(CommonSelectDialog dialog) {
									// 确定
									dialog.dismiss();
									// The request is built from the trimmed field values at the
									// moment of confirmation. The vote counts are sent as typed,
									// even empty, because isCheck does not test them.
									HkdcOrder request = new HkdcOrder();
									request.setExchangeType("S");
									request.setEntrustType("0");
									request.setStockAccount(accountHK);
									request.setStringValue("stock_code", zhengquan_code_et
											.getText().toString().trim());
									request.setHkdcPlacardId(announcement_id_et
											.getText().toString().trim());
									request.setHkdcMotionId(motion_id_et
											.getText().toString().trim());
									request.setHkdcApproveAmount(pros_count_et
											.getText().toString().trim());
									request.setHkdcOpposeAmount(opposition_count_et
											.getText().toString().trim());
									request.setHkdcWaiveAmount(abstaining_count_et
											.getText().toString().trim());

									MacsRequests.sendBusiness(request, mHandler);
									// Disabling the button after the send blocks a second submit
									// until the 9994 reply or errorResult enables it again.
									declarationBtn.setEnabled(false);
								}
							});
				}

			}
		});
	}

	/**
	 * Reports only the first empty field, checked in the order stock code, announcement, motion.
	 * For example, with all three empty the message is about the stock code.
	 */
	private boolean isCheck() {
		String errorMsg = "";
		if ("".equals(zhengquan_code_et.getText().toString().trim())) {
			errorMsg = "证券代码不能为空";
		} else if ("".equals(announcement_id_et.getText().toString().trim())) {
			errorMsg = "公告编号不能为空";
		} else if ("".equals(motion_id_et.getText().toString().trim())) {
			errorMsg = "议案编号不能为空";
		}
		// "".endsWith(errorMsg) is true only when errorMsg is still empty, that is, when all three
		// checks passed.
		if ("".endsWith(errorMsg)) {
			return true;
		} else {
			DialogUtils.showMessage(this, errorMsg);
			return false;
		}
	}
	
	/**
	 * Called from the success dialog so the next declaration starts from an empty form.
	 */
	private void clearData(){
		zhengquan_code_et.setText("");
        announcement_id_et.setText("");
        motion_id_et.setText("");
        pros_count_et.setText("");
        opposition_count_et.setText("");
        abstaining_count_et.setText("");
	}

	/**
	 * 弹出对话框
	 * 
	 * @param title
	 *            标题
	 * @param message
	 *            内容
	 * @param listener
	 *            确定监听事件
	 * @param hasCancel
	 *            true->弹出确定，取消选择对话框；false->弹出确定对话框
	 */
	private void showDialog(String title, String message,
			DialogInterface.OnClickListener listener, boolean hasCancel) {
		// With hasCancel, a cancel button with no listener is added; AlertDialog then just closes
		// the dialog when it is pressed.
		if (hasCancel) {
			new AlertDialog.Builder(this).setTitle(title).setMessage(message)
					.setPositiveButton("确定", listener)
					.setNegativeButton("取消", null).create().show();
		} else {
			new AlertDialog.Builder(this).setTitle(title).setMessage(message)
					.setPositiveButton("确定", listener).create().show();
		}
	}
	
	/**
	 * 发送请求查询
	 */
	public void requestChicang(){
		// Holdings request with 103 and function id 9981 for exchange "S", with request_num "500".
		// The reply arrives in mHandler and goes on to processStocksHolds.
		CodeQueryResponse packet = new CodeQueryResponse(
				103, 9981);
		packet.setStringValue("exchange_type", "S");
		packet.setStringValue("request_num", "500");
		
		MacsRequests.sendBusinessWith(packet, mHandler, true);
	}
	
	/**
	 * 处理持仓请求
	 * 
	 * @param networkEvent
	 *            网络事件数据对象
	 */
	protected void processStocksHolds(final INetworkEvent networkEvent) {
		final CodeQueryResponse packet = new CodeQueryResponse(
				networkEvent.getMessageBody());
		// The list is updated inside runOnUiThread so that adapter and view changes happen on the
		// UI thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				List<QueryItem> items = mQueryBiz.getItems(networkEvent);
				if (mAdapter != null) {
					mAdapter.setItems(items);
					mAdapter.setTitle(mQueryBiz.getTitle());
					mTradeQueryListView.initTitle(mAdapter);
					mAdapter.notifyDataSetChanged();
					// A separate response object is stored for row clicks to move the row index
					// on. It is set only when the adapter exists.
					SHVoteDeclarationActivity.this.packet = new CodeQueryResponse(
									networkEvent.getMessageBody());
				}

			}
		});
	}
	
	private OnItemMenuClickListener listener = new OnItemMenuClickListener() {

		@Override
		public void onItem(int position) {
			// position selects the row of the stored holdings reply; all fields read below come
			// from that row.
			packet.setRowIndex(position);
			
			// These locals share names with the EditText fields, so the fields are reached below
			// through SHVoteDeclarationActivity.this.
			String announcement_id_et = packet.getStringValue("placard_id");//公告编号
			String motion_id_et = packet.getStringValue("motion_id");//议案编号
			String zhengquan_code_et = packet.getStringValue("stock_code");//证券代码

			SHVoteDeclarationActivity.this.announcement_id_et.setText(announcement_id_et);
			SHVoteDeclarationActivity.this.motion_id_et.setText(motion_id_et);
			SHVoteDeclarationActivity.this.zhengquan_code_et.setText(zhengquan_code_et);
			
			// Asks for the available vote amount of the chosen announcement and motion; the 9982
			// reply writes it into the approve field.
			EntrustRequest ertrustPacket = new EntrustRequest(103, 9982);
			//公告编号
			ertrustPacket.setStringValue("placard_id", announcement_id_et);
			//议案编号
			ertrustPacket.setStringValue("motion_id", motion_id_et);
			ertrustPacket.setStringValue("exchange_type", "S");
			MacsRequests.sendBusiness(ertrustPacket, mHandler);
			
		}

		// Row menus do nothing on this page; only plain row taps are handled.
		@Override
		public void onItemMenu(TitleListViewAdapter parent, MenuItem item,
				int pos, int menuIndex) {
		}
	};
}
