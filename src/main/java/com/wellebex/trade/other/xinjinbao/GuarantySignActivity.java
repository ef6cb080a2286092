/*
 * A screen for signing the agreement for a cash fund product, acting as the ISignView that
 * XinJinBaoSignPresenter reports to. Initialisation asks the presenter for the cash state and the
 * signable fund list, then wires the code spinner, the agreement checkbox, the read-me link, the
 * amount keyboard and the submit button. Presenter callbacks fill the spinner, report the existing
 * sign record in onCashRegResult and set the limit. CODE_TYPE_FLAG, set from that record, decides
 * which presenter map a spinner selection reads and whether canSignCodes may refill the spinner.
 * Submit hands control to presenter.confirmSign.
 */
package com.wellebex.trade.other.xinjinbao;


import com.wellebex.common.network.MacsRequests;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.other.R;
import com.wellebex.trade.other.xinjinbao.presenter.ISignView;
import com.wellebex.trade.other.xinjinbao.presenter.XinJinBaoSignPresenter;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeActivityRouter;
import com.wellebex.winner.trade.views.TradeQueryListView;

import java.util.Map;

public class GuarantySignActivity extends XJBAbstractActivity implements View.OnClickListener, ISignView {
	private EditText productName;
	private EditText limitText;
	private EditText amountText;
	private Spinner codeSpinner;
	private Button submit;
	private TradeQueryListView list;
	private XinJinBaoSignPresenter presenter;
	/**
	 * True only for broker variant 4; it makes submit also send a risk remind note.
	 */
	private boolean needMark = false;
	/**
	 * Set true when onCashRegResult finds an existing record and set false in its other branches.
	 * While true, selection reads the quote-fund map and canSignCodes leaves the spinner alone.
	 */
	private boolean CODE_TYPE_FLAG = false;
	private String selectCode = "";
	/**
	 * Receives the reply to the risk remind note; it overrides nothing, so that reply is not acted
	 * on.
	 */
	private Handler hsHandler = new Handler() {

	};

	// 针对不同的选择分支来控制逻辑
	private AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// The item is a fund code string added by canSignCodes or onQuoteResult.
			selectCode = (String) (parent.getAdapter()).getItem(position);
			presenter.productCode = selectCode;
			if (CODE_TYPE_FLAG) {
				// Within each map entry, inner key "0" holds the product name and "1" holds the
				// fund company.
				productName.setText(presenter.getQuoteFunds().get(selectCode).get("0"));
				presenter.productName = presenter.getQuoteFunds().get(selectCode).get("0");
				presenter.fundCompany = presenter.getQuoteFunds().get(selectCode).get("1");
				// Only the quote-fund branch also queries fund info for the chosen code.
				presenter.queryFundInfo(selectCode, presenter.fundCompany, presenter.openAccountHandler, false);
			} else {
				productName.setText(presenter.getCreditFunds().get(selectCode).get("0"));
				presenter.productName = presenter.getCreditFunds().get(selectCode).get("0");
				presenter.fundCompany = presenter.getCreditFunds().get(selectCode).get("1");
			}
			// Every selection asks the product's subscription limit (28497).
			presenter.sendSignRequest(selectCode, presenter.fundCompany);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	// 是否同意协议的选项
	private CompoundButton.OnCheckedChangeListener checkChanger = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			presenter.protocolSigned = isChecked;
		}
	};

	// 阅读提示服务协议
	private View.OnClickListener OnReadMeClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			presenter.openProtocol();
		}
	};

	@Override
	protected void onSetContentView(Context context, ViewGroup mainLayout) {
		View.inflate(context, R.layout.xinjb_guaranty_sign, getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {

		super.onWellebexInitPage();

		// Checked once during initialisation; the flag does not change afterwards.
		if (CommonUtils.isBrokerVariant4()) {
			// 签约时需要发送备注信息
			needMark = true;
		}
		// The presenter must exist before loadViews attaches listeners, because a spinner
		// selection calls into it.
		presenter = new XinJinBaoSignPresenter(this);
		presenter.queryCashState();
		// the products that may sign (credit_codes_filter), as the product change page asks them
		presenter.queryFundList(presenter.signResultHandler);

		loadViews();

		// The spinner is looked up in loadViews, so the adapter can only be attached after that
		// call. The same adapter is also handed to the presenter, so both fill one list.
		codeSpinner.setAdapter(codeAdapter);
		presenter.setCodeAdapter(codeAdapter);
	}

	@SuppressLint("ClickableViewAccessibility")
	private void loadViews() {
		codeSpinner = (Spinner) this.findViewById(R.id.fund_code);
		productName = (EditText) this.findViewById(R.id.fund_name);
		limitText = (EditText) this.findViewById(R.id.sign_up_limit);
		amountText = (EditText) this.findViewById(R.id.sign_retain_money);
		TextView readMeView = (TextView) this.findViewById(R.id.read_me);
		CheckBox isSignChecked = (CheckBox) this.findViewById(R.id.sign_agreement);
		submit = (Button) this.findViewById(R.id.sign_agreement_btn);
		list = (TradeQueryListView) findViewById(R.id.listView);
		list.initViews();

		submit.setOnClickListener(this);
		ScrollView scrollView = (ScrollView) findViewById(R.id.sv);
		// The custom keyboard is bound only to the amount field and scrolls within the scroll
		// view.
		mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
		mSoftKeyBoardForEditText.setContainer(scrollView);
		mSoftKeyBoardForEditText.bindEditText(amountText);

		readMeView.setOnClickListener(OnReadMeClick);
		codeSpinner.setOnItemSelectedListener(onItemSelectedListener);
		isSignChecked.setOnCheckedChangeListener(checkChanger);
		isSignChecked.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// While a session exists and its "xinjinbao_server_protocol_pass" value is empty
				// or "0", the touch is consumed and a toast is shown, so the box cannot be ticked.
				// With no session the touch passes through.
				if(GuarantySignActivity.this.getCurrentSession() != null)
				{
					String isPass = GuarantySignActivity.this.getCurrentSession().getParams().get("xinjinbao_server_protocol_pass");
					if(TextUtils.isEmpty(isPass) || isPass.equals("0"))
					{
						CommonUtils.showToast("您还未阅读上述内容");
						return true;
					}
				}
				return false;
			}
		});
	}

	/**
	 * Builds a raw packet with the fixed ids 103 and 28494, plus ofund_type "m" and sfn "01";
	 * needzhiqinan is passed straight to sendBusinessWith.
	 */
	public void queryFundQuote(String code, String fundCompany, Handler handler, boolean needzhiqinan) {
		DatasetBizPacket quoteRequest = new DatasetBizPacket(103, 28494);
		quoteRequest.setStringValue("fund_code", code);
		quoteRequest.setStringValue("fund_company", fundCompany);
		quoteRequest.setStringValue("ofund_type", "m");
		quoteRequest.setStringValue("sfn", "01");
		MacsRequests.sendBusinessWith(quoteRequest, handler, needzhiqinan);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.sign_agreement_btn) {
			presenter.confirmSign();
			// The note is sent after confirmSign returns, whatever the outcome of the sign
			// attempt.
			if (needMark) {
				// 发送备注信息
				TradeRequests.sendRiskRemind("[602]信金保业务协议签署", hsHandler);
			}
		}
	}

	@Override
	public void onCodeResult(DatasetBizPacket packet) {

	}

	@Override
	public void onCashRegResult(DatasetBizPacket packet) {
		super.onCashRegResult(packet);
		String accountStatus;
		String fundCode;
		DatasetBizPacket responseInf = packet;
		// A row means a record already exists; with no rows the list is loaded fresh.
		if (responseInf.getRowCount() > 0) {
			CODE_TYPE_FLAG = true;
			// 已签约
			accountStatus = packet.getStringValue("ofcashacct_status");
			fundCode = packet.getStringValue("fund_code");
			String ofcash_Balance = packet.getStringValue("ofcash_balance");
			// Status "0" disables submit. The fund code is matched by substring against the
			// credit_codes_filter string, so a filter "ab12,cd34" also accepts "12". A code that
			// does not match shows an alert; a code that does match fills the fund company, the
			// fund info and the retained amount.
			if (accountStatus.equals("0")) {
				// 不需要签约
				if ( !AppConfigManager.getInstance().getParamConfig().getString("credit_codes_filter").contains(responseInf.getStringValue("fund_code"))) {
					this.showAlertDialog("您已签约其他现金类产品，如需签约信金保的货币基金，请先解除已签约现金类产品");
				} else {
					presenter.fundCompany = packet.getStringValue("fund_company");
					presenter.queryFundInfo(fundCode, presenter.fundCompany, presenter.openAccountHandler, false);
					// 签约系统保留资金
					amountText.setText(ofcash_Balance);
				}
				presenter.sendOpenAccountRequest(presenter.fundCompany, presenter.openAccountHandler);
				this.setSignVisible(false);
			} else {
				// Any other status enables submit and clears the flag, so a later canSignCodes can
				// fill the spinner.
				this.setSignVisible(true);
				// 签约信金保货币基金
				// 判断是否已开通代销账户
				presenter.sendOpenAccountRequest(presenter.fundCompany, presenter.openAccountHandler);
				presenter.signing = false;
				CODE_TYPE_FLAG = false;
			}
		} else { // 初始化加载代码列表
			presenter.sendOpenAccountRequest(presenter.fundCompany, presenter.openAccountHandler);
			presenter.signing = false;
			CODE_TYPE_FLAG = false;
		}

	}

	@Override
	public void setSignVisible(boolean toVisible) {
		// Submit is disabled rather than hidden.
		submit.setEnabled(toVisible);
	}

	@Override
	public void onQuoteResult(INetworkEvent event) {
		// Replaces the whole spinner list with the fund codes from the reply.
		codeAdapter.clear();
		DatasetBizPacket quote = new DatasetBizPacket(event.getMessageBody());
		for (int i = 0; i < quote.getRowCount(); i++) {
			quote.setRowIndex(i);
			codeAdapter.add(quote.getStringValue("fund_code"));
		}
		codeAdapter.notifyDataSetChanged();
	}

	@Override
	public void onStateResult(String state) {

	}

	@Override
	public void showAlertDialog(final String message) {
		DialogUtils.showMessage(this, message);
	}

	@Override
	public void setSubsLimit(String limit) {
		limitText.setText(limit);
	}

	@Override
	public void showAlertDialog(final String title, String message,
								final DialogInterface.OnClickListener... button) {
		// At least two listeners are needed: the first becomes the "是" button and the second the
		// "否" button, and a null entry leaves that button out.
		final DialogInterface.OnClickListener positiveListener = button[0];
		final DialogInterface.OnClickListener negativeListener = button[1];
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setTitle(title);
		dlg.setMessage(message);
		if (positiveListener != null) {
			dlg.setPositiveButton("是", positiveListener);
		}
		if (negativeListener != null) {
			dlg.setNegativeButton("否", negativeListener);
		}
		dlg.show();
	}

	@Override
	public String getOfCashBalance() {
		return amountText.getText().toString();
	}

	@Override
	public void forward(Intent intent, String routeTo) {
		TradeActivityRouter.open(this, routeTo, intent);
	}

	@Override
	public void OnListView(CodeQueryResponse response) {
		list.setDataSet(response);
	}

	@Override
	public void canSignCodes(Map <String, Map <String, String>> map) {

		super.canSignCodes(map);
		// Keeps the code list that came from an existing record from being overwritten.
		if (CODE_TYPE_FLAG) {
			return;
		}
		codeAdapter.clear();
		for (Map.Entry <String, Map <String, String>> e : map.entrySet()) {
			codeAdapter.add(e.getKey());
		}
		codeAdapter.notifyDataSetChanged();
	}

	@Override
	public void showOpenAccount() {
		DialogUtils.showConfirmDialog(this, "确定要开通基金公司账户吗？", new CommonSelectDialog.OnDialogClickListener() {
			@Override
			public void onClickListener(CommonSelectDialog dialog) {
				// Confirming queries the fund account and then closes the dialog.
				presenter.queryFundAccount();
				dialog.dismiss();
			}
		});
	}

	@Override
	public String getAdapterItem() {
		// Returns the first spinner entry, or "" when the spinner is empty.
		Object object = codeSpinner.getAdapter().getCount() > 0 ? codeSpinner.getAdapter().getItem(0) : null;
		return object == null ? "" : object.toString();
	}
}
