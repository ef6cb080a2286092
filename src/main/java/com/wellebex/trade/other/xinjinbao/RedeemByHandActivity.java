/*
 * Runs a manual redemption of the signed cash fund. Init asks the presenter for the cash state.
 * onCashRegResult then fills the redemption-type spinner and, when the status is "0" and the code
 * passes the filter, queries fund info; the quote result fills codeAdapter. Choosing a code shows
 * its name and company and starts position and quota queries, and choosing a type stores its index
 * through setRedeemType. The redeem button calls requestRedeem, and confirming showAlertDialog's
 * summary calls submitRedeem for selectCode.
 */
package com.wellebex.trade.other.xinjinbao;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade2.FundQueryRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.other.R;
import com.wellebex.trade.other.xinjinbao.presenter.IRedeemView;
import com.wellebex.trade.other.xinjinbao.presenter.RedeemByHandPresenter;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.trade.utils.DialogUtils;

public class RedeemByHandActivity extends XJBAbstractActivity implements IRedeemView {

	private Spinner productCode;
	private EditText productName;
	private EditText regCompany;
	private EditText redeemAvable;
	private Spinner redeemType;
	private EditText entrustAmount;
	private TextView redeemLimit;
	private Button cashRedeem;

	private RedeemByHandPresenter presenter;
	private ArrayAdapter<String> redeemTypeAdapter;
	/**
	 * Fund code chosen in the product spinner and the key into presenter.holdFunds.
	 * showAlertDialog and refreshRedeem read it.
	 */
	private String selectCode;
	/**
	 * Two type labels. A label's array index is the spinner position passed to setRedeemType and
	 * later used by getRedeemType to look the label up, so the order must not change.
	 */
	private String[] redeemTypes = { "T+0\u8d4e\u56de", "\u975eT+0\u8d4e\u56de" };

	@Override
	protected void onSetContentView(Context context, ViewGroup contentView) {
		View.inflate(context, R.layout.xinjb_redeem, getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		presenter = new RedeemByHandPresenter(this);
		presenter.queryCashState();
		productCode = (Spinner) findViewById(R.id.product_code);
		productName = (EditText) findViewById(R.id.product_name);
		regCompany = (EditText) findViewById(R.id.register_company);
		redeemAvable = (EditText) findViewById(R.id.annualized_return);
		redeemType = (Spinner) findViewById(R.id.redeem_type);
		entrustAmount = (EditText) findViewById(R.id.entrust_amount);
		redeemLimit = (TextView) findViewById(R.id.person_up_limit);
		cashRedeem = (Button) findViewById(R.id.redeem_btn);

		ScrollView scrollView = (ScrollView) findViewById(R.id.sv);
		// The field is declared by the parent class. The custom keyboard is bound to the amount
		// field and uses the scroll view as its container.
		mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
		mSoftKeyBoardForEditText.setContainer(scrollView);
		mSoftKeyBoardForEditText.bindEditText(entrustAmount);

		productCode.setAdapter(codeAdapter);
		cashRedeem.setOnClickListener(onRedeemClickListener);
		// The type spinner's listener is not attached here; onCashRegResult attaches it after it
		// installs the adapter.
		productCode.setOnItemSelectedListener(itemSelectListener);
	}

	private AdapterView.OnItemSelectedListener itemSelectListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long itemId) {
			selectCode = (String) parent.getAdapter().getItem(position);
			String exchangeName = presenter.holdFunds.get(selectCode).get("exchange_name");
			String fundName = presenter.holdFunds.get(selectCode).get("fund_name");
			String fundCompany = presenter.holdFunds.get(selectCode).get("fund_company");
			productName.setText(fundName);
			regCompany.setText(exchangeName);
			presenter.queryHoldPosition(selectCode, fundCompany);
			presenter.queryQuota(selectCode, fundCompany);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	private AdapterView.OnItemSelectedListener onTypeSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long itemId) {
			presenter.setRedeemType(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	private View.OnClickListener onRedeemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			presenter.requestRedeem();
		}
	};

	@Override
	public void onCashRegResult(DatasetBizPacket result) {
		super.onCashRegResult(result);

		// The array-backed type adapter is installed before the status check, so the type spinner
		// is filled on every path, including the blocked and not-signed ones.
		redeemTypeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, redeemTypes);
		redeemTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		redeemType.setAdapter(redeemTypeAdapter);
		redeemTypeAdapter.notifyDataSetChanged();
		redeemType.setOnItemSelectedListener(onTypeSelectedListener);
		// Unlike the other screens, the row count is not checked first; the status is read
		// straight from the result.
		String openFlag = result.getStringValue("ofcashacct_status");
		if (openFlag.equals("0")) {
			FundQueryRequest fundQueryRequest = (FundQueryRequest) result;
			String filterCodes = AppConfigManager.getInstance().getParamConfig().getString("credit_codes_filter");
			if(!filterCodes.contains(fundQueryRequest.getFundCode())) {
				// The redeem button is disabled before the alert, so a fund that fails the filter
				// cannot be redeemed from this screen.
				cashRedeem.setClickable(false);
				showAlertDialog("\u60a8\u5df2\u7b7e\u7ea6\u5176\u4ed6\u73b0\u91d1\u7c7b\u4ea7\u54c1\uff0c\u5982\u9700\u7b7e\u7ea6\u4fe1\u91d1\u4fdd\u7684\u8d27\u5e01\u57fa\u91d1\uff0c\u8bf7\u5148\u89e3\u9664\u5df2\u7b7e\u7ea6\u73b0\u91d1\u7c7b\u4ea7\u54c1");
				return;
			}
			// The array adapter is replaced with a cloned one, and the two labels are added again
			// in the same order. From this point redeemTypeAdapter is the clone, which
			// showAlertDialog uses to look up the label.
			redeemTypeAdapter = cloneAdapter();
			redeemType.setAdapter(redeemTypeAdapter);
			for (int i = 0; i < redeemTypes.length; i++) {
				redeemTypeAdapter.add(redeemTypes[i]);
			}
			redeemTypeAdapter.notifyDataSetChanged();
			redeemType.setOnItemSelectedListener(onTypeSelectedListener);
			String code = result.getStringValue("fund_code");
			String fundCompany = result.getStringValue("fund_company");
			presenter.queryFundInfo(code, fundCompany, presenter.quoteHandler, false);
		} else {
			// A status other than "0" shows a dialog whose confirmation closes the activity.
			DialogUtils.showSelectDialog(RedeemByHandActivity.this, "\u60a8\u6682\u672a\u6709\u7b7e\u7ea6\u7684\u4ee3\u7801", new CommonSelectDialog.OnDialogClickListener() {
				@Override
				public void onClickListener(CommonSelectDialog dialog) {
					finish();
					dialog.dismiss();
				}
			});

		}
	}

	@Override
	public void onQuoteResult(INetworkEvent event) {
		super.onQuoteResult(event);
		codeAdapter.clear();
		// Events with any other function id leave the product list empty, because it has already
		// been cleared.
		if (event.getFunctionId() == 28494) {
			DatasetBizPacket result = new DatasetBizPacket(event.getMessageBody());
			for (int i = 0; i < result.getRowCount(); i++) {
				result.setRowIndex(i);
				codeAdapter.add(result.getStringValue("fund_code"));
			}
		}
		codeAdapter.notifyDataSetChanged();

	}

	@Override
	public void onStateResult(String code) {
		
	}

	@Override
	public void onRedeemAvable(String capital) {
		redeemAvable.setText(capital);
	}

	@Override
	public String getEntrustAmount() {
		return entrustAmount.getText().toString();
	}

	@Override
	public void showToast(String msg) {
		CommonUtils.showToast(msg);
	}

	@Override
	public void showAlertDialog(String s) {
		// The confirmation is offered only when selectCode has a holdFunds entry; without one,
		// this shows the same notice as the filter block. The summary text is built here from
		// presenter.fundCode, the name field, the label at getRedeemType() and the entered amount.
		if (presenter.holdFunds.get(selectCode) != null) {
			DialogUtils.showSelectDialog(RedeemByHandActivity.this, "\u4ea7\u54c1\u4ee3\u7801: " + presenter.fundCode + "\n\u4ea7\u54c1\u540d\u79f0: " + productName.getText().toString() + "\n\u8d4e\u56de\u65b9\u5f0f: " + redeemTypeAdapter.getItem(presenter.getRedeemType())
					+ "\n\u8d4e\u56de\u4efd\u989d: " + getEntrustAmount() + "\n\n\u786e\u5b9a\u8981\u8d4e\u56de\u5417\uff1f", new CommonSelectDialog.OnDialogClickListener() {
				@Override
				public void onClickListener(CommonSelectDialog dialog) {
					// The company is read again when the user confirms, so the submission uses the
					// holdFunds entry for selectCode at that moment.
					String fundCompany = presenter.holdFunds.get(selectCode).get("fund_company");
					presenter.submitRedeem(selectCode, fundCompany);
					dialog.dismiss();
				}
			});
		} else {
			DialogUtils.showSelectDialog(RedeemByHandActivity.this, "\u60a8\u5df2\u7b7e\u7ea6\u5176\u4ed6\u73b0\u91d1\u7c7b\u4ea7\u54c1\uff0c\u5982\u9700\u7b7e\u7ea6\u4fe1\u91d1\u4fdd\u7684\u8d27\u5e01\u57fa\u91d1\uff0c\u8bf7\u5148\u89e3\u9664\u5df2\u7b7e\u7ea6\u73b0\u91d1\u7c7b\u4ea7\u54c1", new CommonSelectDialog.OnDialogClickListener() {
				@Override
				public void onClickListener(CommonSelectDialog dialog) {
					dialog.dismiss();
				}
			});
		}
	}

	@Override
	public void showFundLimit(String result) {
		redeemLimit.setText(result);
	}

	@Override
	public void clearEdit() {
		entrustAmount.getText().clear();
	}

	@Override
	public void refreshRedeem() {
		// Reruns only the position query for the current selection; the quota is not queried
		// again.
		String fundCompany = presenter.holdFunds.get(selectCode).get("fund_company");
		presenter.queryHoldPosition(selectCode, fundCompany);
	}

	@Override
	public String getAdapterItem() {
		// Checks the count first, so an empty spinner gives "" instead of reading item 0.
		Object obj = productCode.getAdapter().getCount() > 0 ? productCode.getAdapter().getItem(0) : null;
		return obj == null ? "" : obj.toString();
	}

}
