/*
 * Sets the dividend method of an exchange-listed fund. The user enters a fund code, and a stock
 * lookup returns the name and exchange type. The confirm button shows a summary dialog before
 * submit sends the setting. doHandler receives every network reply: it fills the name from
 * function 217, or from a follow-up 105 query when 217 finds nothing, and reports the 28907
 * result. exchageType links the lookup replies to submit, which sends whatever value the last
 * lookup stored.
 */
package com.wellebex.winner.fund;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.ScrollView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.macs.StockInfoRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.views.TradeQueryListView;

import java.util.ArrayList;

/**
 * 场内基金分红设置
 * 
 */
public class InnerFundFenhongActivity extends AbstractFundActivity {
	private RadioButton xjRB;
	private RadioButton tzRB;
	/**
	 * Set only by the 217 and 105 replies; it stays null until one of them arrives, and submit
	 * sends it as-is.
	 */
	private String exchageType;
	protected TradeQueryListView mTradeQueryListView;

	@Override
	public void onWellebexInitPage() {
		super.onWellebexInitPage();
		xjRB = (RadioButton) findViewById(R.id.fenhong_xianjin_rb);
		// The tzRB check state sets the dividend method in both submit and doOnClick; unchecked
		// maps to the xianjin label and policy "0".
		tzRB = (RadioButton) findViewById(R.id.fenhong_touzi_rb);
		findViewById(R.id.fund_nav_layout).setVisibility(View.GONE);
		setSoftInputListener();
	}

	private void loadFundAccount() {
		TradeRequests.queryFundAccount(mHandler);
	}

	private void setSoftInputListener() {
		// Binds the app's soft keyboard to the code field, with the scroll view sv as its
		// container.
		ScrollView sv = (ScrollView) findViewById(R.id.sv);
		mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
		mSoftKeyBoardForEditText.setContainer(sv);
		mSoftKeyBoardForEditText.bindEditText(mCodeET);
	}

	@Override
	protected void submit() {
		showProgressDialog();
		DatasetBizPacket bizPacket = new DatasetBizPacket(103, 28907);
		bizPacket.setStringValue("stock_code", mCodeET.getText().toString());
		bizPacket.setStringValue("exchange_type", exchageType);
		// A checked tzRB sends dividend_policy "1", otherwise "0"; the code comes straight from
		// the field and the exchange type from the last lookup.
		if (tzRB.isChecked()) {
			bizPacket.setStringValue("dividend_policy", "1");
		} else {
			bizPacket.setStringValue("dividend_policy", "0");
		}
		MacsRequests.sendBusiness(bizPacket, mHandler);
	}

	@Override
	public CharSequence getCustomeTitle() {
		return "场内分红设置";
	}

	@Override
	protected void doOnClick(View v) {
		switch (v.getId()) {
		case R.id.fund_ok_button:
			String code = mCodeET.getText().toString();
			String name = mNameTV.getText().toString();
			String share = mNavTV.getText().toString();
			// An empty code stops with a toast; for app type "sczq" an empty name also stops, so
			// that build needs a completed lookup first.
			if (code.length() == 0) {
				CommonUtils.showToastRes(R.string.codeisnull);
				return;
			}
			if ("sczq".equals(AppConfigManager.getInstance().getAppType())) {
				if (mNameTV.getText().toString().length() == 0) {
					CommonUtils.showToast("基金名称不能为空");
					return;
				}
			}
			String type = "";
			if (!tzRB.isChecked()) {
				type = getResources().getString(R.string.xianjin);
			} else {
				type = getResources().getString(R.string.zaitouzi);
			}

			// Summary rows for the confirm dialog: code, name and the chosen dividend method.
			ArrayList<DialogListItem> dialogMsg = new ArrayList<DialogListItem>();
			dialogMsg.add(new DialogListItem("基金代码", code));
			dialogMsg.add(new DialogListItem("基金名称", name));
			dialogMsg.add(new DialogListItem("分红方式", type));
			showSubmitDialog(getResources().getString(R.string.ft_fenhong), dialogMsg);
			break;
		}
	}

	@Override
	protected void doHandler(Message msg) {
		// Handles only network events; the progress dialog is closed for every reply, whether it
		// succeeded or not.
		if (msg.obj instanceof INetworkEvent) {
			dismissProgressDialog();
			INetworkEvent event = (INetworkEvent) msg.obj;
			byte[] data = event.getMessageBody();
			String msgInfo = "";
			if (MacsNetManager.isEventSuccess(event)) {
				DatasetBizPacket packet;
				switch (event.getFunctionId()) {
				case 105:
					packet = new DatasetBizPacket(data);
					int count = packet.getRowCount();
					// Reads the current row of the 105 reply; with zero rows it shows a toast and
					// leaves the name and exchange type unchanged.
					if (count > 0) {
						String code = packet.getStringValue("stock_name");
						mNameTV.setText(code);
						exchageType = packet.getStringValue("exchange_type");
					} else {
						CommonUtils.showToast("无此基金代码");
					}
					break;
				case 28907:
					packet = new DatasetBizPacket(data);
					String error = packet.getStringValue("error_no");
					// Counts as failure only when error_no is non-empty and not "0", so an empty
					// or "0" value is success; success clears the code, name and share fields for
					// the next entry.
					if (!"0".equals(error) && !CommonUtils.isEmptyText(error)) {
						msgInfo = packet.getErrorInfo();
						if (CommonUtils.isEmptyText(msgInfo))
							msgInfo = "基金分红设置失败！";
					} else {
						msgInfo = "基金分红设置成功！委托编号：" + packet.getStringValue("entrust_no");
						mCodeET.setText("");
						mNameTV.setText("");
						mNavTV.setText("");
					}
					LogUtils2.debug("fid:" + event.getFunctionId(), msgInfo);
					DialogUtils.showMessageDialog(this, msgInfo);
					break;
				case 217:
					StockInfoRequest stockInfo = new StockInfoRequest(data);
					if (stockInfo != null && stockInfo.getDataset() != null) {
						// A 217 reply with no rows falls back to a 105 query for the same code and
						// returns; that reply lands in the 105 case.
						if (stockInfo.getRowCount() <= 0) {
							// 本地查不到时改用 105 查询
							DatasetBizPacket bizPacket = new DatasetBizPacket(103, 105);
							bizPacket.setStringValue("stock_code", mCodeET.getText().toString());
							MacsRequests.sendBusiness(bizPacket, mHandler);
							return;
						}

						// Scans every row for an exact code match. If several match, the last
						// one's name and exchange type win; no match leaves both unchanged.
						for (int i = 0; i < stockInfo.getRowCount(); i++) {
							stockInfo.setRowIndex(i);
							String per_code = mCodeET.getText().toString();
							if (per_code.equals(stockInfo.getStockCode())) {
								String stockName = stockInfo.getStockName();
								mNameTV.setText(stockName);
								exchageType = stockInfo.getExchangeType();
							}
						}
					}
					break;
				default:
					break;
				}

			} else {
				// Failed events show and log the event's own error text.
				CommonUtils.showToast(event.getErrorInfo());
				LogUtils2.debug("fid:" + event.getFunctionId(), event.getErrorInfo());
			}
		}
	}


	/**
	 * Parses the body on the calling thread and posts the view update to the UI thread, since
	 * Android views must be touched there; response is final so the Runnable can capture it.
	 */
	protected void processStocksHolds(INetworkEvent msg) {
		final CodeQueryResponse response = new CodeQueryResponse(msg.getMessageBody());
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mTradeQueryListView.initViews();
				mTradeQueryListView.setDataSet(response);
			}
		});
	}

	@Override
	protected void onSetContentView(Context context, ViewGroup mainLayout) {
		// Inflates into the mainLayout argument.
		View.inflate(context, R.layout.trade_fund_fenhong_activity, mainLayout);
	}

}
