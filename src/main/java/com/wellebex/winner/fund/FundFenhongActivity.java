/*
 * Lets the user change a fund's dividend method. Page setup switches labels to product wording for
 * broker variant 11 and binds the custom keyboard to the code field. When counter_type is 2, it
 * also shows the holdings list and requests holdings; tapping a holding fills in the code, name
 * and NAV. The OK button shows a confirmation dialog, and submit sends a DividendModifyRequest
 * that carries the accounts found in tradeQuery for the inherited fund_company. doHandler routes
 * replies by function id, storing the 7414 account query and 7411 holdings in fields that submit
 * and the list listener read later.
 */
package com.wellebex.winner.fund;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.fund.DividendModifyRequest;
import com.wellebex.armo.sdk.common.busi.fund.FundHoldingQuery;
import com.wellebex.armo.sdk.common.busi.fund.FundInfoQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.trade.biz.query.TradeQueryBusiness;
import com.wellebex.winner.trade.biz.query.view.MenuItem;
import com.wellebex.winner.trade.biz.query.view.OnItemMenuClickListener;
import com.wellebex.winner.trade.biz.query.view.QueryItem;
import com.wellebex.winner.trade.biz.query.view.TitleListView;
import com.wellebex.winner.trade.biz.query.view.TitleListViewAdapter;
import com.wellebex.winner.trade.request.TradeBusinessFactory;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.views.TradeQueryListView;
import com.wellebex.widget.dialog.listdialog.DialogListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 基金分红方式设置
 */
public class FundFenhongActivity extends AbstractFundActivity {

	private String code;
	private String name;
	private String nav;
	protected TradeQueryListView mTradeQueryListView;
	protected CodeQueryResponse packet;

	private TextView fundName_zszq;
	private TextView fundNav_zszq;

	private RadioButton zjRB;
	private RadioButton tzRB;

	private TradeQueryBusiness mQueryBiz;
	private TitleListView listView;
	private TitleListViewAdapter mAdapter;

	/**
	 * Set from 7414 replies and read by submit to find the account for the fund company. If it is
	 * null or has no rows, submit sends the request without any account fields.
	 */
	private CodeQueryResponse tradeQuery;
	/**
	 * Holdings from the last 7411 reply, read by the list item listener.
	 */
	private FundHoldingQuery fundQuery;

	@Override
	protected void onSetContentView(Context context, ViewGroup parent) {
		View.inflate(context, R.layout.trade_fund_fenhong_activity,
				getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		EditText trade_edit_code = (EditText) findViewById(R.id.fund_code);
		EditText trade_edit_name = (EditText) findViewById(R.id.fund_name);
		EditText trade_edit_nav = (EditText) findViewById(R.id.fund_nav);

		zjRB = (RadioButton) findViewById(R.id.fenhong_xianjin_rb);
		tzRB = (RadioButton) findViewById(R.id.fenhong_touzi_rb);

		fundName_zszq = (TextView) findViewById(R.id.fund_name_zszq);
		fundNav_zszq = (TextView) findViewById(R.id.fund_nav_zszq);
		if (CommonUtils.isBrokerVariant11()) {
			fundName_zszq.setText("产品名称");
			fundNav_zszq.setText("产品净值");
		} 

		setSoftInputListener();

		listView = (TitleListView) findViewById(R.id.trade_titlelist);
		
		// The holdings list is made visible for broker variant 6 or when counter_type is 2.
		// Holdings are requested only when counter_type is 2.
		if(CommonUtils.isBrokerVariant6()){
			listView.setVisibility(View.VISIBLE);
		}
		
		mAdapter = new TitleListViewAdapter(this);
		listView.setAdapter(mAdapter);

		// Turns a holdings event into list items and a title in processStocksHolds.
		mQueryBiz = TradeBusinessFactory.newGeneralQuery("");
		listView.setOnItemMenuClickListener(listener);
		if(AppConfigManager.getInstance().getParamConfig().getInt("counter_type") == 2)
			listView.setVisibility(View.VISIBLE);

		if (AppConfigManager.getInstance().getParamConfig().getInt("counter_type") == 2)
			requestChicang();

	}

	/**
	 * Sends a holdings query with empty version and position_str. processStocksHolds, reached from
	 * the 7411 case, parses replies as a FundHoldingQuery.
	 */
	private void requestChicang() {
		FundHoldingQuery fquery = new FundHoldingQuery();
		fquery.setStringValue("version", "");
		fquery.setStringValue("position_str", "");
		MacsRequests.sendBusinessWith(fquery, mHandler, true);
	}

	private void loadFundAccount() {
		TradeRequests.queryFundHolding(mHandler);
	}

	/**
	 * Attaches the custom soft keyboard to the inherited code field inside the scroll view.
	 */
	private void setSoftInputListener() {
		ScrollView sv = (ScrollView) findViewById(R.id.sv);
		mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
		mSoftKeyBoardForEditText.setContainer(sv);
		mSoftKeyBoardForEditText.bindEditText(mCodeET);
	}

	/**
	 * Shows progress, fills the request from the code field and the inherited fund_company and
	 * charge_type, then adds accounts and the dividend flag before sending. Every early return
	 * also dismisses the progress dialog.
	 */
	@Override
	protected void submit() {
		
		showProgressDialog();
		DividendModifyRequest dmr = new DividendModifyRequest();
		dmr.setFundCode(mCodeET.getText().toString());
		dmr.setFundCompany(fund_company);
		dmr.setChargeType(charge_type);

		if (tradeQuery != null && tradeQuery.getRowCount() > 0) {
			String fund_c = null;
			String stock_account = null;
			// Rewinds first so the scan covers every row, whatever position an earlier read left
			// the cursor at.
			tradeQuery.rewind();
			// stock_account is reset to null after each row that does not break out of the loop,
			// so it is non-null afterwards only when a row matched. Example: with rows (A, s1) and
			// (B, s2) and fund_company B, row A is reset, and row B sets s2 and breaks.
			while (tradeQuery.moveToNext()) {
				fund_c = tradeQuery.getStringValue("fund_company");
				stock_account = tradeQuery.getStringValue("stock_account");
				if (fund_c != null && stock_account != null) {
					if (fund_c.equals(fund_company)) {
						String trans_account = tradeQuery
								.getStringValue("trans_account");
						if (!CommonUtils.isEmptyText(trans_account))
							dmr.setTransAccount(trans_account);
						dmr.setStockAccount(stock_account);
						break;
					}
				}
				stock_account = null;
			}

			// No matching account means nothing is sent. The user gets a toast in product or fund
			// wording.
			if (stock_account == null) {
				if (CommonUtils.isBrokerVariant11()) {
					CommonUtils.showToast("您没有该产品代码所对应的产品账号");
				} else
					 {
					CommonUtils.showToast("您没有该基金代码所对应的基金账号");
				}
				dismissProgressDialog();
				return;
			}
		}

		// The reinvest radio maps to "0" and any other choice to "1". The value is written both as
		// the div flag and as the dividendmethod field.
		if (tzRB.isChecked()) {
			dmr.setDivFlag("0");
			dmr.setStringValue("dividendmethod", "0");
		} else {
			dmr.setDivFlag("1");
			dmr.setStringValue("dividendmethod", "1");
		}
		
		MacsRequests.sendBusiness(dmr, mHandler);
	}

	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.ft_fenhong);
	}

	@Override
	protected void doOnClick(View view) {
		// An empty code only shows a toast. Otherwise the confirmation lists the code, name, NAV
		// and the label for the selected method.
		if (view.getId() == R.id.fund_ok_button) {
			String code = mCodeET.getText().toString();
			String name = mNameTV.getText().toString();
			String nav = mNavTV.getText().toString();
			int type;
			if (code.length() == 0) {
				CommonUtils.showToastRes(R.string.codeisnull);
			} else {
				if (!tzRB.isChecked()) {
					type = R.string.xianjin;
				} else {
					type = R.string.zaitouzi;
				}
				ArrayList<DialogListItem> list = new ArrayList<DialogListItem>();
				// Broker variant 11 uses product wording, matching the labels set in
				// onWellebexInitPage.
				if (CommonUtils.isBrokerVariant11()) {
					list.add(new DialogListItem("产品代码", code));
					list.add(new DialogListItem("产品名称", name));
					list.add(new DialogListItem("产品净值", nav));
					list.add(new DialogListItem("分红方式", getResources()
							.getString(type)));
				} else 
					 {
					list.add(new DialogListItem("基金代码", code));
					list.add(new DialogListItem("基金名称", name));
					list.add(new DialogListItem("基金净值", nav));
					list.add(new DialogListItem("分红方式", getResources()
							.getString(type)));
				}

				showSubmitDialog(
						getResources().getString(R.string.ft_fenhong), list);
			}
		}
	}

	@Override
	protected void doHandler(Message msg) {
		// Non-network messages are ignored. Progress is dismissed before the success check, so
		// both success and failure close it.
		if (!(msg.obj instanceof INetworkEvent)) {
			return;
		}
		dismissProgressDialog();
		INetworkEvent iNetworkEvent = (INetworkEvent) msg.obj;
		byte[] data = iNetworkEvent.getMessageBody();
		if (!MacsNetManager.isEventSuccess(iNetworkEvent)) {
			CommonUtils.showToast(iNetworkEvent.getErrorInfo());
			LogUtils2.debug("fid:" + iNetworkEvent.getFunctionId(),
					iNetworkEvent.getErrorInfo());
			return;
		}
		String value = null;
		switch (iNetworkEvent.getFunctionId()) {
		// 基金分红设置
		case 7406:
			value = null;
			DividendModifyRequest mr = new DividendModifyRequest(data);
			String error_no = mr.getErrorNo();
			// An error_no of "0" or empty counts as success and clears the code, name and NAV
			// fields.
			if ("0".equals(error_no) || CommonUtils.isEmptyText(error_no)) {
				if (CommonUtils.isBrokerVariant11()) {
					value = "产品分红设置成功！";
				} else 
					 {
					value = "基金分红设置成功！";
				}
				mCodeET.setText("");
				mNameTV.setText("");
				mNavTV.setText("");
			} else {
				// Uses the server's error text, or a generic failure message when that text is
				// blank.
				value = mr.getErrorInfo();
				if (CommonUtils.isBlank(value)) {
					if (CommonUtils.isBrokerVariant11()) {
						value = "产品分红设置失败！";
					} else
						 {
						value = "基金分红设置失败！";
					}
				}
			}
			LogUtils2.debug("fid:" + iNetworkEvent.getFunctionId(), value);
			DialogUtils.showInfoDialog(this, "交易结果", value);
			break;
		case 7411:
			processStocksHolds(iNetworkEvent);
			break;

		case 7414:
			// Only stores the reply; submit uses it later.
			tradeQuery = new CodeQueryResponse(data);
			break;
		case 7413:
			FundInfoQuery fiq = new FundInfoQuery(data);
			// Fills the fund details when rows come back, otherwise shows a not-found toast.
			if (data != null && fiq.getRowCount() > 0) {
				setFundInfo(fiq);
			}

			else {
				if (CommonUtils.isBrokerVariant11()) {
					CommonUtils.showToast("无此产品代码");
				} else
					 {
					CommonUtils.showToastRes(R.string.nullsuchfund);
				}
			}
		}
	}

	/**
	 * Keeps the parsed holdings in fundQuery for item taps, then rebuilds the list's items and
	 * title on the UI thread.
	 */
	private void processStocksHolds(final INetworkEvent iNetworkEvent) {
		fundQuery = new FundHoldingQuery(iNetworkEvent.getMessageBody());
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				List<QueryItem> items = mQueryBiz.getItems(iNetworkEvent);
				mAdapter.setItems(items);
				mAdapter.setTitle(mQueryBiz.getTitle());
				listView.initTitle(mAdapter);
				mAdapter.notifyDataSetChanged();
			}
		});

	}

	private OnItemMenuClickListener listener = new OnItemMenuClickListener() {
		public void onItem(int position) {
			// Needs a 7411 reply to have set fundQuery first. It copies the code, name and NAV of
			// row position + 2 into the input fields.
			fundQuery.setRowIndex(position + 2);
			mCodeET.setText(fundQuery.getFundCode());
			mNameTV.setText(fundQuery.getFundName());
			mNavTV.setText(fundQuery.getNav());
		}

		@Override
		public void onItemMenu(TitleListViewAdapter adapter, MenuItem item,
				int position, int index) {

		}
	};
}
