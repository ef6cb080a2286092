/*
 * Shows the holdings of the user's signed cash fund. Page init creates the presenter and asks for
 * the signing state, and onCashRegResult decides whether to fetch fund info. The quote callback
 * then fills the shared codeAdapter that backs the product-code spinner. Picking a code copies its
 * name and exchange from presenter.holdFunds into the form and starts a quota query and a position
 * query. Those results come back through the IHoldView setters, so presenter must exist before any
 * callback or selection fires.
 */
package com.wellebex.trade.other.xinjinbao;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.fund.FundHoldingQuery;
import com.wellebex.armo.sdk.common.busi.trade2.FundQueryRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.trade.other.R;
import com.wellebex.trade.other.xinjinbao.presenter.HoldPresenter;
import com.wellebex.trade.other.xinjinbao.presenter.IHoldView;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.trade.utils.DialogUtils;

public class HoldQueryActivity extends XJBAbstractActivity implements IHoldView {

	private EditText productName;
	private EditText currAmount;
	private EditText useableAmount;
	private EditText enchashAmount;
	private EditText regCompany;
	
	/**
	 * Created in onWellebexInitPage. Its holdFunds map is keyed by fund code, and each entry
	 * supplies "fund_company", "fund_name" and "exchange_name" to the selection listener.
	 */
	private HoldPresenter presenter;

	@Override
	protected void onSetContentView(Context context, ViewGroup contentView) {
		View.inflate(context, R.layout.xinjb_hold_query, getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		// Must be assigned before queryCashState below, because onCashRegResult and the selection
		// listener both dereference presenter.
		presenter = new HoldPresenter(this);
		Spinner productCode = (Spinner) findViewById(R.id.product_code);
		productName = (EditText) findViewById(R.id.product_name);
		currAmount = (EditText) findViewById(R.id.current_amount);

		enchashAmount = (EditText) findViewById(R.id.enchash_amount);
		useableAmount = (EditText) findViewById(R.id.useable_amount);
		regCompany = (EditText) findViewById(R.id.register_company);
		
		presenter.queryCashState();
		// codeAdapter is declared by the parent class and starts with no items; onQuoteResult
		// fills it later.
		productCode.setAdapter(codeAdapter);
		
		productCode.setOnItemSelectedListener(itemSelectListener);

	}

	private AdapterView.OnItemSelectedListener itemSelectListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long itemId) {
			// Spinner items are the fund-code strings that onQuoteResult adds, so the cast holds.
			// holdFunds must have an entry for that code, or the lookups below have no map to
			// read.
			String code = (String) parent.getAdapter().getItem(position);
			String fundCompany = presenter.holdFunds.get(code).get("fund_company");
			String fundName = presenter.holdFunds.get(code).get("fund_name");
			String exchangeName = presenter.holdFunds.get(code).get("exchange_name");
			productName.setText(fundName);
			regCompany.setText(exchangeName);
			// Both queries take the company read from the same holdFunds entry, so they always
			// target the fund that is currently selected.
			presenter.queryQuota(code, fundCompany);
			presenter.queryHoldPosition(code, fundCompany);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};
	
	@Override
	public void onCashRegResult(DatasetBizPacket result) {
		super.onCashRegResult(result);
		FundQueryRequest fundQueryRequest = (FundQueryRequest) result;
		// An empty result and a status other than "0" both end in showInfo(), so neither one
		// reaches the fund-info query.
		if(fundQueryRequest.getRowCount() > 0) {
			String openFlag = result.getStringValue("ofcashacct_status");
			if (openFlag.equals("0")) {
				String filterCodes = AppConfigManager.getInstance().getParamConfig().getString("credit_codes_filter");
				// contains is a substring test on the configured string, so a code that appears
				// anywhere in it passes. A code that does not appear shows the alert and returns,
				// and fund info is never queried.
				if(!filterCodes.contains(fundQueryRequest.getFundCode())) {
					showAlertDialog("\u60a8\u5df2\u7b7e\u7ea6\u5176\u4ed6\u73b0\u91d1\u7c7b\u4ea7\u54c1\uff0c\u5982\u9700\u7b7e\u7ea6\u4fe1\u91d1\u4fdd\u7684\u8d27\u5e01\u57fa\u91d1\uff0c\u8bf7\u5148\u89e3\u9664\u5df2\u7b7e\u7ea6\u73b0\u91d1\u7c7b\u4ea7\u54c1");
					return;
				}
				String code = result.getStringValue("fund_code");
				String fundCompany = result.getStringValue("fund_company");
				presenter.queryFundInfo(code, fundCompany, presenter.quoteHandler, false);
			} else {
				showInfo();
			}
		} else {
			showInfo();
		}
		
	}

	@Override
	public void onQuoteResult(INetworkEvent event) {
		super.onQuoteResult(event);
		// The list is cleared before the function-id check, so an event with any other id leaves
		// the spinner empty.
		codeAdapter.clear();
		if(event.getFunctionId() == 28494) {
			DatasetBizPacket result = new DatasetBizPacket(event.getMessageBody());
			for (int i = 0; i < result.getRowCount(); i++) {
				// The row index must be set before getStringValue, which reads from the current
				// row; row i supplies the i-th spinner item.
				result.setRowIndex(i);
				codeAdapter.add(result.getStringValue("fund_code"));
			}
		}
		codeAdapter.notifyDataSetChanged();
	}

	@Override
	public void showAlertDialog(String message) {
		super.showAlertDialog(message);
		// The dialog's only action is to dismiss itself; nothing else runs after the alert.
		DialogUtils.showSelectDialog(HoldQueryActivity.this, message, new CommonSelectDialog.OnDialogClickListener() {
			@Override
			public void onClickListener(CommonSelectDialog dialog) {
				dialog.dismiss();
			}
		});
	}

	@Override
	public void setEnableAmount(String enableSell) {
		// The value passed to setEnableAmount is shown in useableAmount.
		useableAmount.setText(enableSell);
	}
	
	@Override
	public void setEnableSell(String enableAmount) {
		// The value passed to setEnableSell is shown in enchashAmount.
		enchashAmount.setText(enableAmount);
	}
	
	@Override
	public void setQuotaPackge(DatasetBizPacket v) {
		// The cast requires the presenter to pass a FundHoldingQuery; its current share becomes
		// the current-amount field.
		FundHoldingQuery holdingQuery = (FundHoldingQuery) v;
		currAmount.setText(holdingQuery.getCurrentShare());
	}

}
