/*
 * Runs a fund redemption screen on top of the abstract fund activity, using two handlers. The
 * separate `handler` receives the holdings query sent by loadData, fills the title list and keeps
 * the parsed reply, so tapping a row copies its fund code into the code field. Trade replies
 * arrive on the inherited mHandler: 7411 shows the redeemable shares for a code, 7413 shows fund
 * info, and 7403 reports the redemption result. The OK button validates the amount and shows a
 * confirmation dialog, and submit builds the request, including an exceed flag only when max
 * redeem is configured.
 */
package com.wellebex.winner.fund;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.fund.FeeChargeRequest;
import com.wellebex.armo.sdk.common.busi.fund.FundHoldingQuery;
import com.wellebex.armo.sdk.common.busi.fund.FundInfoQuery;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.trade.biz.query.TradeQueryBusiness;
import com.wellebex.winner.trade.biz.query.view.OnItemMenuClickListener;
import com.wellebex.winner.trade.biz.query.view.TitleListView;
import com.wellebex.winner.trade.biz.query.view.TitleListViewAdapter;
import com.wellebex.winner.trade.biz.query.view.MenuItem;
import com.wellebex.winner.trade.biz.query.view.QueryItem;
import com.wellebex.winner.trade.request.TradeBusinessFactory;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.widget.dialog.listdialog.DialogListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FundShuhuiActivity extends AbstractFundActivity {
	/** 是否最大赎回 **/
	private boolean isMaxRedeem = false;
	/** 最大赎回标志变量 **/
	private Spinner maxFlagSpinner;
	/** 输入赎回数量 **/
	private EditText mBalanceTV;
	/** 当前选择基金的当前可赎份额 **/
	private TextView mTotalShare;
	/**
	 * 定义可以领取的数量对应的标题列表
	 */
	private TitleListView listView;
	/**
	 * Filled with holdings rows by `handler` each time a holdings reply arrives.
	 */
	private TitleListViewAdapter mAdapter;
	private TextView fundName, fundNav, fundKeyongzijin;

	/**
	 * Turns the holdings reply into list items and column titles; created with an empty argument
	 * before the first loadData.
	 */
	private TradeQueryBusiness mQueryBiz;
	
	/**
	 * 清空其他输入信息
	 */
	@Override
	protected void clearOrther() {
		// The parent is cleared first here, but clearAll clears this screen's fields before
		// calling the parent.
		super.clearOrther();
		mBalanceTV.setText("");
		mTotalShare.setText("");
	}

	/**
	 * 清空界面输入信息
	 */
	@Override
	protected void clearAll() {
		mBalanceTV.setText("");
		mTotalShare.setText("");
		super.clearAll();
	}

	@Override
	protected void onSetContentView(Context context, ViewGroup vg) {
		View.inflate(context,
				R.layout.trade_fund_shuhui_activity, getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		// 赎回功能可以配置：显示或不显示.
		isMaxRedeem = AppConfigManager.getInstance().getTradeSysConfig()
				.isConfigured("1-21-5-14");
		TextView priceLabel = (TextView) findViewById(R.id.fund_price_label);
		priceLabel.setText(R.string.shuhuiamount);
		mBalanceTV = (EditText) findViewById(R.id.balance);
		mTotalShare = (TextView) findViewById(R.id.fundtotalshare);
		maxFlagSpinner = (Spinner) findViewById(R.id.max_redeem_spinner);
		listView = (TitleListView) this.findViewById(R.id.trade_titlelist);
		
		fundName = (TextView) findViewById(R.id.fund_name_zszq);
		fundNav = (TextView) findViewById(R.id.fund_nav_zszq);
		fundKeyongzijin = (TextView) findViewById(R.id.fund_keyongzijin_label);
		// The same broker check switches to product wording in the confirmation dialog and in the
		// 7403 reply message.
		if (CommonUtils.isBrokerVariant11()) {
			fundName.setText("产品名称");
			fundNav.setText("产品净值");
			fundKeyongzijin.setText("产品可用数量");
		}
		
		if (isMaxRedeem) {
			findViewById(R.id.max_reddem_tab).setVisibility(View.VISIBLE);
		}
		// The label order matters: submit compares the selected text with "顺延", and the first
		// item, 取消, is selected by default.
		ArrayAdapter<String> maxFlagAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item_mktbuy, new String[] { "取消", "顺延" });
		maxFlagAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		maxFlagSpinner.setAdapter(maxFlagAdapter);
		// Binds the custom keyboard to mBalanceTV and mCodeET, so it runs after mBalanceTV is
		// looked up above.
		setSoftInputListener();
		
		mAdapter = new TitleListViewAdapter(this);
		listView.setAdapter(mAdapter);
		listView.setOnItemMenuClickListener(listener);
		
		mQueryBiz = TradeBusinessFactory.newGeneralQuery("");
		
		// The reply goes to `handler`, which needs mAdapter, listView and mQueryBiz already set
		// above.
		loadData();
	}

	private void setSoftInputListener() {
		ScrollView sv = (ScrollView) findViewById(R.id.sv);
		mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
		mSoftKeyBoardForEditText.setContainer(sv);
		mSoftKeyBoardForEditText.bindEditText(mBalanceTV);
		mSoftKeyBoardForEditText.bindEditText(mCodeET);
	}

	@Override
	protected void queryFundLot(String code) {
		// The reply arrives on mHandler with function id 7411, and doHandler writes enable_shares
		// into mTotalShare.
		TradeRequests.queryRedeemEnableAmount(mHandler, code, true);
	}

	/**
	 * 检验输入是否合规，设置提交信息
	 */
	@Override
	protected void doOnClick(View v) {
		int id = v.getId();
		if (id == R.id.fund_ok_button) {
			String fundCode = mCodeET.getText().toString();
			String amount = null;
			if (fundCode.length() == 0) {
				CommonUtils.showToastRes(R.string.codeisnull);
				return;
			}
			// Holds a string resource id for the toast, and 0 means the amount passed.
			int warn = 0;
			amount = mBalanceTV.getText().toString();
			if (CommonUtils.isEmptyText(amount)) {
				warn = R.string.amountisnull;
			} else {
				try {

					Double fundShare = Double.parseDouble(amount);
					// Values within ±0.0001 count as zero. For example, "0.00005" gives
					// amountiszero, "-0.0001" gives amountisnegative, and "abc" throws and gives
					// amountiserror.
					if (fundShare > -0.0001 && fundShare < 0.0001) {
						warn = R.string.amountiszero;
					} else if (fundShare <= -0.0001) {
						warn = R.string.amountisnegative;
					}
				} catch (NumberFormatException ex) {
					LogUtils2.error("HSEXCEPTION", ex.getMessage());
					warn = R.string.amountiserror;
				}
			}

			if (warn != 0) {
				CommonUtils.showToastRes(warn);
				return;
			}

			// These rows only feed the confirmation dialog, and the request itself is built in
			// submit.
			ArrayList<DialogListItem> items = new ArrayList<DialogListItem>();

			if (CommonUtils.isBrokerVariant11()) {
				items.add(new DialogListItem("产品名称",
						mNameTV.getText().toString()));
				items.add(new DialogListItem("产品代码", fundCode));
				items.add(new DialogListItem("赎回数量", amount));
				items.add(new DialogListItem("产品净值", mNavTV
						.getText().toString()));
			} else {
				items.add(new DialogListItem("基金名称", mNameTV
						.getText().toString()));
				items.add(new DialogListItem("基金代码", fundCode));
				items.add(new DialogListItem("赎回数量", amount));
				items.add(new DialogListItem("基金净值", mNavTV
						.getText().toString()));
			}
			showSubmitDialog(getResources().getString(R.string.ft_shuhui),
					items);
		}
	}
	
	/**
	 * 确认进行基金交易申请
	 */
	@Override
	protected void submit() {
		// Closed in doHandler as soon as any network event comes back, whether it succeeded or
		// failed.
		showProgressDialog();
		Map<String, String> values = new HashMap<String, String>();
		// The fields are read again at submit time, so edits made after the confirmation dialog
		// opened are what get sent.
		values.put("fund_code", mCodeET.getText().toString());
		values.put("fund_company", fund_company);
		values.put("amount", mBalanceTV.getText().toString());
		values.put("charge_type", charge_type);
		if (isMaxRedeem) {
			// This compares against the label text given to the adapter in onWellebexInitPage, so
			// the two strings must stay identical. The first item, 取消, is selected by default,
			// which sends "0".
			if (maxFlagSpinner.getSelectedItem().toString().equals("顺延")) {
				values.put("exceedflag", "1");
			} else {
				values.put("exceedflag", "0");
			}
		} else {
			values.put("exceedflag", "0");
		}
		// The result comes back as function id 7403.
		TradeRequests.submitFundInfo(values, mHandler);
	}
	
	/**
	 * 处理从服务器返回的数据
	 */
	@Override
	protected void doHandler(Message msg) {
		// Messages that are not network events return before the progress dialog is dismissed.
		if (!(msg.obj instanceof INetworkEvent)) {
			return;
		}
		dismissProgressDialog();
		CodeQueryResponse response = null;
		INetworkEvent event = (INetworkEvent) msg.obj;
		byte[] bResult = event.getMessageBody();
		String message = null;
		if (MacsNetManager.isEventSuccess(event)) {
			int fid = event.getFunctionId();
			switch (fid) {
			case 7411:
				response = new CodeQueryResponse(event.getMessageBody());
				// The constructor never yields null, so only the row count guards this, and only
				// the row at index 1 is read.
				if (response != null && response.getRowCount() > 0) {
					response.setRowIndex(1);
					String enableshare = response.getStringValue("enable_shares");
					if (enableshare != null) {
						mTotalShare.setText(enableshare);
					}
				}
				break;
			case 7403:
				FeeChargeRequest request = new FeeChargeRequest(bResult);
				String ret = request.getErrorNo();
				// An error number that is empty or "0" is treated as success.
				if ("0".equals(ret) || CommonUtils.isEmptyText(ret)) {
					if (CommonUtils.isBrokerVariant11()) {
						message = "产品赎回已提交,合同号:" + request.getSerialNo();
					} else {
						message = "基金赎回已提交,合同号:" + request.getSerialNo();
					}
					// Clears the code, name, NAV and amount but not mTotalShare.
					mBalanceTV.setText("");
					mCodeET.setText("");
					mNameTV.setText("");
					mNavTV.setText("");
					mCodeET.requestFocus();
				} else {
					message = request.getErrorInfo();
				}
				LogUtils2.debug("返回fid:7403", message);
				DialogUtils.showMessageDialog(this, message);
				// 加载即时数据
				loadData();
				break;
			case 7413:// 基金信息查询
				// With no body, the screen shows a no-such-fund toast and setFundInfo is skipped.
				if (bResult == null) {
					CommonUtils.showToastRes(R.string.nullsuchfund);
					return;
				}
				FundInfoQuery fundInfoQuery = new FundInfoQuery(bResult);
				setFundInfo(fundInfoQuery);
				break;
			}
		} else {
			// A failed event shows the server's error text for every function id.
			CommonUtils.showToast(event.getErrorInfo());
			LogUtils2.debug("fid：" + event.getFunctionId(), event.getErrorInfo());
		}
	}

	/**
	 * 赎回上一步的检验输入是否合规
	 */
	public boolean checkAmount() {
		int warn = 0;
		String amount = mBalanceTV.getText().toString();
		if (CommonUtils.isEmptyText(amount)) {
			warn = R.string.amountisnull;
		} else {
			Double fundShare;
			try {

				fundShare = Double.parseDouble(amount);
				if (fundShare > -0.0001 && fundShare < 0.0001) {
					warn = R.string.amountiszero;
				} else if (fundShare <= -0.0001) {
					warn = R.string.amountisnegative;
				}

			} catch (NumberFormatException ex) {
				LogUtils2.error("HSEXCEPTION", ex.getMessage());
				warn = R.string.amountiserror;
			}

		}

		if (warn != 0) {
			CommonUtils.showToastRes(warn);
			return false;
		}
		return true;

	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * 加载即时数据
	 */
	private void loadData() {
		FundHoldingQuery mTradeQuery = new FundHoldingQuery();
		MacsRequests.sendBusinessWith(mTradeQuery, handler, true);
	}
	
	private Handler handler = new HsHandler() {
		@Override
		public void hsHandleMessage(Message msg) {
			if (msg != null) {
				// msg.obj is cast without a type check, and the parsed reply is kept in fundQuery
				// for row clicks.
				INetworkEvent reEvent = (INetworkEvent) msg.obj;
				fundQuery = new FundHoldingQuery(reEvent.getMessageBody());
				List<QueryItem> data = mQueryBiz.getItems(reEvent);
				mAdapter.setItems(data);
				mAdapter.setTitle(mQueryBiz.getTitle());
				listView.initTitle(mAdapter);
				mAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void errorResult() {
		}
	};
	
	/**
	 * Stays null until the first holdings reply, and onItem reads it.
	 */
	private FundHoldingQuery fundQuery;

	/** 列表Item点击监听事件 */
	private OnItemMenuClickListener listener = new OnItemMenuClickListener() {

		@Override
		public void onItemMenu(TitleListViewAdapter adapter, MenuItem item,
				int position, int menuId) {

		}

		@Override
		public void onItem(int position) {
			// The list position is shifted by two to get the reply row, so tapping position 0
			// reads row 2.
			fundQuery.setRowIndex(position + 2);
			mCodeET.setText(fundQuery.getFundCode());
		}
	};
}
