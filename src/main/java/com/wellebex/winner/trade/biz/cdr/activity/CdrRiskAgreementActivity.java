/*
 * Shows a risk disclosure for depositary receipts (type 0) or innovative companies (type 1) in a
 * WebView, and lets the logged-in account sign it. initView wires the views and reads the
 * countdown length from parameter config. initData then reads the selected account and the intent
 * extras, picks the subsystem number, title and page URL, and starts the countdown on the sign
 * button. A click sends request 28943 or 28945 with the account's details, and mHandler handles
 * the reply, calling the static cdrRiskPrincipleProcess and closing the page on success.
 */
package com.wellebex.winner.trade.biz.cdr.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.winner.business.model.IPOPurchaseItem;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.biz.cdr.cdrinterface.CdrSignInterface;
import com.wellebex.winner.trade.biz.cdr.help.CdrUserHelper;
import com.wellebex.winner.trade.inter.SignInteraction;
import com.wellebex.winner.trade.utils.CountDownButtonHelper;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeUtils;

import java.util.List;

public class CdrRiskAgreementActivity extends AbstractTradeActivity {

	private Button sign;

	/**
	 * Subsystem number for both sign requests. initData sets 103 for trade type 1 and 112 for
	 * trade type 3, and any other trade type keeps the value already held.
	 */
	private int subSystemNo = 103;

	private TextView accountName;
	private TextView stock_account;
	private TextView title;
	private WebView content;

	private String time;
	private String message;
	private String titleStr;
	/**
	 * Selects the disclosure: 0 and 1 pick the page, title and request, and 2 enables signing at
	 * once. onNewIntent falls back to 3 when no type is sent.
	 */
	private int type;

	private long specialMarker;
	private List<IPOPurchaseItem> itemlists;
	private int queryPosition;
	private boolean isCdr;
	private boolean isEis;
	private boolean isSubCdr;
	private boolean isSubEis;
	private CdrUserHelper cdrUserHelper;
	/**
	 * Static callbacks shared across instances. The reply handler calls cdrRiskPrincipleProcess
	 * after a successful sign, so it must be set before the button is pressed.
	 */
	public static CdrSignInterface cdrRiskPrincipleProcess = null;
	public static SignInteraction stockEligPrincipleProcess = null;
	private String exChangeType;// 交易所类型
	private String stockAccount;// 股东代码
	private AccountInfo currentSession;// 当前的账号信息

	private int tradeType;

	@Override
	public void onSetContentView(Context context, ViewGroup mainLayout) {
		// The layout must be inflated before initView looks up its views, and initView must run
		// before initData, which writes into those views and parses time.
		View.inflate(context, R.layout.cdr_risk_agreement_layout,
				getMainLayout());
		initView();
		initData();

	}

	public void initView() {
		accountName = (TextView) findViewById(R.id.account_name);
		stock_account = (TextView) findViewById(R.id.stock_account);
		title = (TextView) findViewById(R.id.title);
		content = (WebView) findViewById(R.id.content);
		WebSettings settings = content.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setLoadWithOverviewMode(true);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		sign = (Button) findViewById(R.id.sign_btn);
		sign.setOnClickListener(onClickListener);
		// time holds the value mapped to the key "time" in this config string, and initData parses
		// it as the countdown length.
		String str = AppConfigManager.getInstance().getParamConfig().getString("eligbility_protocol_company_and_freezetime");
		time = TradeUtils.mapValuesByKeys(str, "time");
	}

	private void initData() {
		currentSession = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
		tradeType = currentSession.getAccountInfo2().getTypeId();
		if (1 == tradeType) {// 根据当前登陆用户的类型获取相应的子系统号
			subSystemNo = 103;
		} else if (3 == tradeType) {
			subSystemNo = 112;
		}
		specialMarker = getIntent().getLongExtra("specialMarker", 0);
		// Unchecked cast of the serialized extra. A null or empty list makes a successful reply
		// call entruest instead of forRecle.
		itemlists = (List<IPOPurchaseItem>) getIntent().getSerializableExtra(
				"IPOPurchaseItem");
		queryPosition = getIntent().getIntExtra("queryPosition", 0);
		isCdr = getIntent().getBooleanExtra("isCdr", false);
		isEis = getIntent().getBooleanExtra("isEis", false);
		isSubCdr = getIntent().getBooleanExtra("isSubCdr", false);
		isSubEis = getIntent().getBooleanExtra("isSubEis", false);
		stockAccount = getIntent().getStringExtra("stockAccount");
		exChangeType = getIntent().getStringExtra("exChangeType");
		AccountInfo info = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
		stock_account.setText(stockAccount);
		accountName.setText(info.getClientName());
		type = getIntent().getIntExtra("type", 0);
		// Types other than 0 and 1 leave message and titleStr at whatever they held before: null
		// on first load, or the previous values after onNewIntent.
		if (type == 0) {
			message = initMathResultConfrim("protocol_cdr");
		} else if (type == 1) {
			message = initMathResultConfrim("protocol_eis");
		}

		if (type == 0) {
			titleStr = "存托凭证风险揭示书";
		} else if (type == 1) {
			titleStr = "创新企业风险揭示书";
		}
		title.setText(titleStr);
		// Integer.parseInt throws NumberFormatException when the configured time is missing or not
		// numeric, so that config entry is needed for every type except 2.
		if (type != 2) {
			CountDownButtonHelper.startCountDown(sign,
					Integer.parseInt(time), true);
		} else {
			sign.setEnabled(true);
		}

		content.loadUrl(message);
	}

	/**
	 * Returns the parameter-config string for the given key. Here the key names the disclosure
	 * page, and the value is loaded into the WebView as a URL.
	 */
	private String initMathResultConfrim(String telMoney) {
		return AppConfigManager.getInstance().getParamConfig().getString(telMoney);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only types 0 and 1 send a request, so for other types a click does nothing. Both
			// branches fill the same fields and differ only in function id, which mHandler uses to
			// match the reply.
			if (v.getId() == R.id.sign_btn) {
				DatasetBizPacket sendPacket;
				if (type == 0) {
					sendPacket = new DatasetBizPacket(subSystemNo, 28943);
					sendPacket.setStringValue("op_branch_no",
							currentSession.getOpBranchNo());
					sendPacket.setStringValue("op_entrust_way",
							currentSession.getAccountInfo2().getEntrustWay());
					sendPacket.setStringValue("op_station",
							currentSession.getOpStation());
					sendPacket.setStringValue("branch_no",
							currentSession.getBranchNo());
					sendPacket.setStringValue("client_id",
							currentSession.getClientId());
					sendPacket.setStringValue("fund_account",
							currentSession.getFundAccount());
					sendPacket.setStringValue("password",
							currentSession.getPassword());
					sendPacket.setStringValue("stock_account",
							stockAccount);
					sendPacket.setStringValue(
							"exchange_type", exChangeType);
					MacsRequests.sendBusinessWith(sendPacket, mHandler,
							false);
				} else if (1 == type) {
					sendPacket = new DatasetBizPacket(subSystemNo, 28945);
					sendPacket.setStringValue("op_branch_no",
							currentSession.getOpBranchNo());
					sendPacket.setStringValue("op_entrust_way",
							currentSession.getAccountInfo2().getEntrustWay());
					sendPacket.setStringValue("op_station",
							currentSession.getOpStation());
					sendPacket.setStringValue("branch_no",
							currentSession.getBranchNo());
					sendPacket.setStringValue("client_id",
							currentSession.getClientId());
					sendPacket.setStringValue("fund_account",
							currentSession.getFundAccount());
					sendPacket.setStringValue("password",
							currentSession.getPassword());
					sendPacket.setStringValue("stock_account",
							stockAccount);
					sendPacket.setStringValue(
							"exchange_type", exChangeType);
					MacsRequests.sendBusinessWith(sendPacket, mHandler,
								false);
				}
			}
		}
	};

	private Handler mHandler = new HsHandler() {
		@Override
		public void hsHandleMessage(Message msg) {

			INetworkEvent event = (INetworkEvent) msg.obj;
			// Replies to any other function id are ignored.
			if (event != null && (event.getFunctionId() == 28943 || event.getFunctionId() == 28945)) {
				if (event.getReturnCode() == 0
						&& event.getErrorNo().equals("0")) {
					DatasetBizPacket packet = new DatasetBizPacket(
							event.getMessageBody());
					String result = packet.getStringValue("serial_no");
					packet.getStringValue("op_remark");
					String errorInfo = packet.getStringValue("error_info");
					// A blank serial_no counts as failure even when both codes report success, and
					// the packet's error_info is shown instead.
					if (!TradeUtils.isNullOrBlank(result)) {
						DialogUtils.showSuccessMessage(CdrRiskAgreementActivity.this, "开通成功");
						// With a non-empty purchase list, forRecle is called with "true";
						// otherwise entruest is called. finish runs after either call and closes
						// the page.
						if (null != itemlists && itemlists.size() > 0) {
							cdrRiskPrincipleProcess.forRecle("true", CdrRiskAgreementActivity.this);
						} else {
							cdrRiskPrincipleProcess.entruest();
						}
						finish();
					} else {
						DialogUtils.showErrorMessage(CdrRiskAgreementActivity.this, errorInfo);
					}
				} else {
					DialogUtils.showErrorMessage(CdrRiskAgreementActivity.this,
							event.getErrorInfo());
				}
			}
		}

		@Override
		protected void netWorkError(INetworkEvent event) {

			try {
				// A null errorInfo throws inside the try and is only logged, which skips the
				// errorNo fallback. errorResult still runs afterwards.
				if (event.getErrorInfo().trim().length() != 0) {
					DialogUtils.showNetworkErrorMessage(CdrRiskAgreementActivity.this, event.getErrorInfo());
				} else if (!CommonUtils.isBlank(event.getErrorNo())) {
					DialogUtils.showNetworkErrorMessage(CdrRiskAgreementActivity.this, event.getErrorNo());
				}
			} catch (Exception e) {
				LogUtils2.error("HSEXCEPTION", e.getMessage());
			}
			errorResult();
		}

		// Empty here, so a network error leads only to the dialog and the log.
		@Override
		public void errorResult() {

		}
	};


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The page now holds the new intent, and initData re-reads its extras. When the new intent
		// has no "type", the value becomes 3.
		getIntent().putExtra("type", intent.getIntExtra("type", 3));
		initData();
		// Refreshes the header title from titleStr, which initData may have just changed.
		if (mHeaderView.getTitleView() != null) {
			mHeaderView.getTitleView().setText(
					getCustomeTitle().toString().trim());
		}
	}

	/**
	 * Returns titleStr, which stays null until initData runs with type 0 or 1.
	 */
	@Override
	public CharSequence getCustomeTitle() {
		return titleStr;
	}

}
