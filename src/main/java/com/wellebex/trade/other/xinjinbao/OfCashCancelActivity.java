/*
 * Moves the user's cash-fund signing from the signed product to another signable one. Init starts
 * two presenter queries: the cash state, answered in onCashRegResult, and the signable fund list,
 * answered in canSignCodes, which fills allowAdapter. Quote results fill codeAdapter for the
 * signed-product spinner. Each spinner records its code (selectCode and allow_selectCode), and the
 * change button and the alert confirmation pass both codes, their names and the balance text to
 * the presenter. Confirming the alert calls queryOpenAccount, and showOpenAccount's confirmation
 * calls queryChangeStatus.
 */
package com.wellebex.trade.other.xinjinbao;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.fund.FundInfoQuery;
import com.wellebex.armo.sdk.common.busi.trade2.FundQueryRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.other.R;
import com.wellebex.trade.other.xinjinbao.presenter.IOfCashCancelView;
import com.wellebex.trade.other.xinjinbao.presenter.OfCashCancelPresenter;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.views.TradeQueryListView;

import java.util.Map;
import java.util.Set;

public class OfCashCancelActivity extends XJBAbstractActivity implements IOfCashCancelView {

	private Spinner cashProductCode;
	private EditText cashProductName;

	private Spinner allowSignCode;
	private EditText allowSignProName;

	private EditText ofCashBalance;
	private TradeQueryListView list;

	private ArrayAdapter<String> allowAdapter;

	private OfCashCancelPresenter presenter;

	private Button changeSign;
	/**
	 * Code chosen in the signed-product spinner and the key into presenter.holdFunds. It stays
	 * null until the first selection.
	 */
	private String selectCode;
	/**
	 * Code chosen in the signable spinner and the key into presenter.signableFunds.
	 */
	private String allow_selectCode;
	private String fundCode;
	private String fundName;
	
	/**
	 * Cleared by onCashRegResult when the signed code fails the filter check. canSignCodes then
	 * stops adding signable codes.
	 */
	private boolean showCanSign = true;

	@Override
	protected void onSetContentView(Context context, ViewGroup contentView) {
		View.inflate(context, R.layout.xinjb_ofcash_cancel, getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		presenter = new OfCashCancelPresenter(this);
		presenter.queryCashState();
		presenter.queryFundList(presenter.signHandler);

		cashProductCode = (Spinner) findViewById(R.id.signed_product_code);
		cashProductName = (EditText) findViewById(R.id.signed_product_name);
		allowSignCode = (Spinner) findViewById(R.id.allow_signed_product_code);
		allowSignProName = (EditText) findViewById(R.id.allow_signed_product_name);
		ofCashBalance = (EditText) findViewById(R.id.ofcash_balance);
		changeSign = (Button) findViewById(R.id.change_sign_btn);
		list = (TradeQueryListView) findViewById(R.id.listView);
		list.initViews();

		cashProductCode.setAdapter(codeAdapter);
		cashProductCode.setOnItemSelectedListener(signItemSelectListener);
		// The signable spinner gets its own adapter, filled only by canSignCodes, while
		// codeAdapter is filled only by onQuoteResult.
		allowAdapter = cloneAdapter();
		allowSignCode.setAdapter(allowAdapter);
		allowSignCode.setOnItemSelectedListener(itemSelectListener);
		changeSign.setOnClickListener(changSignListener);
	}

	private AdapterView.OnItemSelectedListener signItemSelectListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long itemId) {
			selectCode = (String) parent.getAdapter().getItem(position);
			Map<String, String> cProductNameMap = presenter.holdFunds.get(selectCode);
			// The per-code map stores the product name under key "0", and the same key is read in
			// every place this screen needs a name.
			cashProductName.setText(cProductNameMap.get("0"));
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	private AdapterView.OnItemSelectedListener itemSelectListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long itemId) {
			allow_selectCode = (String) parent.getAdapter().getItem(position);
			Map<String, String> signProNameMap = presenter.signableFunds.get(allow_selectCode);
			allowSignProName.setText(signProNameMap.get("0"));
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	private View.OnClickListener changSignListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Needs a selection in both spinners so that both map lookups find entries. The two
			// "0" names travel with both codes and the current balance text to confirmSignChange.
			Map<String, String> AllowNameMap = presenter.signableFunds.get(allow_selectCode);
			Map<String, String> CashNameMap = presenter.holdFunds.get(selectCode);
			String signedName = CashNameMap.get("0");
			String allowSignedName = AllowNameMap.get("0");
			presenter.confirmSignChange(selectCode, allow_selectCode, signedName, allowSignedName, getOfCashBalance());
		}
	};

	@Override
	public void onCodeResult(DatasetBizPacket code) {
		super.onCodeResult(code);
		FundInfoQuery fundInfoQuery = (FundInfoQuery) code;
	}

	@Override
	public void onCashRegResult(DatasetBizPacket v) {
		super.onCashRegResult(v);
		FundQueryRequest fundQueryRequest = (FundQueryRequest) v;
		if(fundQueryRequest.getRowCount() > 0) {
			String openFlag = v.getStringValue("ofcashacct_status");
			// The balance is read before the status check, but it reaches the screen only when the
			// status is "0" and the code passes the filter.
			String ofCashBalance = v.getStringValue("ofcash_balance");
			if (openFlag.equals("0")) {
				String code = v.getStringValue("fund_code");
				String fundCompany = v.getStringValue("fund_company");
				String filterCodes = AppConfigManager.getInstance().getParamConfig().getString("credit_codes_filter");
				// Failing the substring test on the configured filter disables the change button
				// and sets showCanSign to false before the alert. After that, a later canSignCodes
				// adds nothing, and fund info is not queried.
				if (!filterCodes.contains(fundQueryRequest.getFundCode())){
					showCanSign = false;
					changeSign.setClickable(false);
					showAlertDialog("\u60a8\u5df2\u7b7e\u7ea6\u5176\u4ed6\u73b0\u91d1\u7c7b\u4ea7\u54c1\uff0c\u5982\u9700\u7b7e\u7ea6\u4fe1\u91d1\u4fdd\u7684\u8d27\u5e01\u57fa\u91d1\uff0c\u8bf7\u5148\u89e3\u9664\u5df2\u7b7e\u7ea6\u73b0\u91d1\u7c7b\u4ea7\u54c1");
					return;
				}
				// this. is needed because a local String with the same name shadows the EditText
				// field.
				this.ofCashBalance.setText(ofCashBalance);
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
		// Unlike the other screens, there is no function-id check here: every quote event rebuilds
		// the signed-code list from its message body.
		codeAdapter.clear();
		DatasetBizPacket result = new DatasetBizPacket(event.getMessageBody());
		for (int i = 0; i < result.getRowCount(); i++) {
			result.setRowIndex(i);
			codeAdapter.add(result.getStringValue("fund_code"));
		}
		codeAdapter.notifyDataSetChanged();
	}

	@Override
	public void canSignCodes(Map<String, Map<String, String>> map) {
		super.canSignCodes(map);
		// The result depends on order. If the blocking cash-state result came first, no codes are
		// added. If this call came first, its codes stay in the spinner.
		if(showCanSign) {
			Set<Map.Entry<String, Map<String, String>>> set = map.entrySet();
			// Adds each map key, which is a fund code, in the map's iteration order. The adapter
			// is not cleared first, so a second call appends duplicates.
			for (Map.Entry<String, Map<String, String>> entry : set) {
				String key = entry.getKey();
				allowAdapter.add(key);
			}
			allowAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public String getCodeAdapterItem() {
		// Returns the first code in the signed-product spinner, or "" when that item is null.
		Object obj = cashProductCode.getAdapter().getItem(0);
		return obj == null ? "" : obj.toString();
	}

	@Override
	public String getAvableCodeAdapterItem() {
		Object obj = allowSignCode.getAdapter().getItem(0);
		// Same as getCodeAdapterItem, but reads the first code in the signable spinner.
		return obj == null ? "" : obj.toString();
	}

	@Override
	public String getOfCashBalance() {
		return ofCashBalance.getText().toString();
	}

	@Override
	public void showAlertDialog(String s) {
		super.showAlertDialog(s);
		DialogUtils.showSelectDialog(OfCashCancelActivity.this, s, new CommonSelectDialog.OnDialogClickListener() {
			@Override
			public void onClickListener(CommonSelectDialog dialog) {
				// Acts only when the selected signed code has a holdFunds entry. It sets
				// presenter.selectedCode to the target code before queryOpenAccount, which
				// receives the signed product's name and the balance text.
				if (presenter.holdFunds.get(selectCode) != null) {
					Map<String, String> stringStringMap = presenter.holdFunds.get(selectCode);
					String productName = stringStringMap.get("0");
					presenter.selectedCode = allow_selectCode;
					presenter.queryOpenAccount(allow_selectCode, productName, getOfCashBalance());
				}
				dialog.dismiss();
			}
		});
	}

	@Override
	public void showInfo(String info) {
		CommonUtils.showToast(info);
	}

	@Override
	public void OnListView(CodeQueryResponse datasetBizPacket) {
		list.setDataSet(datasetBizPacket);
	}

	@Override
	public void showOpenAccount() {
		// Confirming this dialog is the only path to presenter.queryChangeStatus (opening the fund company account).
		DialogUtils.showSelectDialog(OfCashCancelActivity.this, "\u786e\u5b9a\u8981\u5f00\u901a\u57fa\u91d1\u516c\u53f8\u8d26\u6237\u5417\uff1f", new CommonSelectDialog.OnDialogClickListener() {
			@Override
			public void onClickListener(CommonSelectDialog dialog) {
				presenter.queryChangeStatus();
				dialog.dismiss();
			}
		});
	}

	@Override
	public void alertDialog(String info) {
		// A plain message dialog with no click callback, unlike the select dialogs used elsewhere
		// on this screen.
		DialogUtils.showMessageDialog(OfCashCancelActivity.this, info);
	}

}
