/*
 * Shows the agreement page for a wallet product described by the ListItemBase passed in the
 * intent. When the "display" extra is "1", only the product introduction web page is shown.
 * Otherwise it shows three agreement links, a consent checkbox and a confirm button that gets a
 * countdown. Confirming with the box ticked either sends a fund charge subscription and waits for
 * its reply in mHandler, or goes straight to the retain-quota page. mark28033 sends an operation
 * record through the same handler.
 */
package com.wellebex.cash.xinqianbao;


import com.wellebex.common.network.MacsRequests;
import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.trade.fund.EntrustRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.cash.R;
import com.wellebex.cash.xinqianbao.base.ListItemBase;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.CountDownButtonHelper;
import com.wellebex.winner.trade.utils.TradeActivityRouter;
import com.wellebex.winner.trade.utils.TradeUtils;

/**
 * 协议列表
 *
 */
public class NewWalletAgreementActivity extends AbstractTradeActivity implements View.OnClickListener {
	private Intent intent;
	private WebView newAgreementWv;
	private ListItemBase listItemBase;
	private TextView newDetermine;
	private CheckBox newAgreementCb;
	private String uri;
	private WebView newProductIntroduce;
	/**
	 * Only read from the intent in the agreement branch; in the introduction-only mode it stays
	 * false.
	 */
	private boolean isElectronicContract;

	@Override
	protected void onSetContentView(Context context, ViewGroup parent) {
		View.inflate(context, R.layout.new_wallet_agreement_activity, getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		// The intent must be stored before initView and initData, since both read extras from it.
		intent = getIntent();
		listItemBase = (ListItemBase) intent.getSerializableExtra("ListItemBase");
		initView();
		initData();
	}

	private void initView() {
		newAgreementWv = (WebView) findViewById(R.id.new_agreement_wv);
		String display = intent.getStringExtra("display");
		newProductIntroduce = (WebView) findViewById(R.id.new_product_introduce);
		findViewById(R.id.new_cancel).setOnClickListener(this);
		newDetermine = (TextView) findViewById(R.id.new_determine);
		ScrollView sv = (ScrollView) findViewById(R.id.new_agreement_sv);
		// "1" hides every agreement control, so the consent checkbox is never looked up in this
		// mode.
		if (display.equals("1")) {
			newProductIntroduce.setVisibility(View.VISIBLE);
			findViewById(R.id.ll).setVisibility(View.GONE);
			findViewById(R.id.new_agree_ll).setVisibility(View.GONE);
			findViewById(R.id.new_agreement).setVisibility(View.GONE);
			findViewById(R.id.new_agree_sign_ll).setVisibility(View.GONE);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sv.getLayoutParams();
			// With the bottom controls hidden, a zero bottom margin lets the scroll view fill the
			// space they left.
			layoutParams.bottomMargin = 0;
			sv.setLayoutParams(layoutParams);
		} else {
			newAgreementCb = (CheckBox) findViewById(R.id.new_agreement_cb);
			// When newAgreeSign is true, the sign row is hidden but the agreement list, checkbox
			// and confirm button are still shown.
			boolean newAgreeSign = intent.getBooleanExtra("newAgreeSign", false);
			isElectronicContract = intent.getBooleanExtra("isElectronicContract", false);
			if (newAgreeSign) {
				findViewById(R.id.new_agree_sign_ll).setVisibility(View.GONE);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sv.getLayoutParams();
				layoutParams.bottomMargin = 0;
				sv.setLayoutParams(layoutParams);
			}
			findViewById(R.id.new_agreement).setVisibility(View.VISIBLE);
			newProductIntroduce.setVisibility(View.GONE);
			findViewById(R.id.ll).setVisibility(View.VISIBLE);
			// The confirm button gets a countdown of 10 before the user goes on.
			CountDownButtonHelper.startCountDown(newDetermine, 10, true);
			findViewById(R.id.new_agree_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.new_agree_ll).setOnClickListener(this);
			findViewById(R.id.new_agreementtv_3);
			findViewById(R.id.new_agreement_iv_1).setOnClickListener(this);
			findViewById(R.id.new_agreement_iv_2).setOnClickListener(this);
			findViewById(R.id.new_agreement_iv_3).setOnClickListener(this);
		}
	}

	private void initData() {
		// The confirm listener is set in both display modes.
		newDetermine.setOnClickListener(this);
		if (!CommonUtils.isBlank(intent.getStringExtra("ProductIntroduce")))
			newProductIntroduce.loadUrl(intent.getStringExtra("ProductIntroduce"));
	}

	@Override
	public CharSequence getCustomeTitle() {
		String title = intent.getStringExtra("title");
		// A blank or missing title gives an empty title rather than null.
		return CommonUtils.isBlank(title) ? "" : title;
	}

	@Override
	public void onClick(View v) {
		// Each of the three agreement icons opens the same reading route; the agreement index (1
		// to 3) and the product code choose the URL, and the matching label gives the page title.
		if (v.getId() == R.id.new_agreement_iv_1) {
			Intent intent = new Intent();
			intent.putExtra("url", TradeUtils.getAgreementUrl(1,
					listItemBase.getNewProdCode()));
			intent.putExtra("is_weixin_share", true);
			intent.putExtra("pageType", "xinqianbao");
			intent.putExtra("title_name",((TextView)findViewById(R.id.new_agreementtv_1)).getText().toString());
			TradeActivityRouter.open(this,"1-825",intent);
		}
		if (v.getId() == R.id.new_agreement_iv_2) {
			Intent intent = new Intent();
			intent.putExtra("url", TradeUtils.getAgreementUrl(2,
					listItemBase.getNewProdCode()));
			intent.putExtra("is_weixin_share", true);
			intent.putExtra("pageType", "xinqianbao");
			intent.putExtra("title_name", ((TextView) findViewById(R.id.new_agreementtv_2)).getText().toString());
			TradeActivityRouter.open(this, "1-825", intent);
		}
		if (v.getId() == R.id.new_agreement_iv_3) {
			Intent intent = new Intent();
			intent.putExtra("url", TradeUtils.getAgreementUrl(3,
					listItemBase.getNewProdCode()));
			intent.putExtra("is_weixin_share", true);
			intent.putExtra("pageType", "xinqianbao");
			intent.putExtra("title_name", ((TextView) findViewById(R.id.new_agreementtv_3)).getText().toString());
			TradeActivityRouter.open(this, "1-825", intent);
		}

		if (v.getId() == R.id.new_cancel) {
			finish();
		}
		if (v.getId() == R.id.new_determine) {
			// Going on requires the consent box to be ticked.
			if (newAgreementCb.isChecked()) {
				submit();
			} else {
				CommonUtils.showToast("勾选阅读");
			}
		}
		if (v.getId() == R.id.new_agree_ll) {
			// Tapping the consent row flips the checkbox, so the whole row works as its toggle.
			if (newAgreementCb.isChecked()) {
				newAgreementCb.setChecked(false);
			} else
				newAgreementCb.setChecked(true);
		}
	}

	String resultConfrim = "";
	@SuppressLint("HandlerLeak")
	HsHandler mHandler = new HsHandler() {

		@Override
		public void errorResult() {

		}

		@Override
		public void hsHandleMessage(Message msg) {
			INetworkEvent inet = (INetworkEvent) msg.obj;
			byte[] buffer = inet.getMessageBody();
			// Only replies with function id 7437 are handled; replies with any other id are
			// ignored.
			if (inet.getFunctionId() == 7437) {
				EntrustRequest entrutRequest = new EntrustRequest(buffer);
				String errer = entrutRequest.getErrorInfo();
				// Empty error info is taken as success; any other text is shown to the user as the
				// reason.
				if (CommonUtils.isBlank(errer)) {
						Intent intent = new Intent(
									NewWalletAgreementActivity.this,
									NewWalletRetainQuotaActivity.class);
							overridePendingTransition(android.R.anim.fade_in,
									android.R.anim.fade_out);
							intent.putExtra("ListItemBase", listItemBase);
							intent.putExtra("title", "设置保留额度");
							startActivity(intent);
							// Finishing removes this page, so going back from the quota page skips
							// it.
							finish();

				}else {
					CommonUtils.showToast(entrutRequest.getErrorInfo());
				}
			}
		}
	};

	private void submit() {
		// For electronic contracts, navigation waits for the request's reply in mHandler; the
		// return keeps this method from going on.
		if (isElectronicContract) {
			// Sends the product code, fund company, charge type, the fixed value "1" and the end
			// date from ListItemBase.
			TradeRequests.subscribeFundCharge(
					listItemBase.getNewProdCode(),
					listItemBase.getFundCompany(),
					listItemBase.getChargeType(), "1",
					listItemBase.getEndDate(), mHandler);
			return;
		} else {
			Intent intent = new Intent(
					NewWalletAgreementActivity.this,
					NewWalletRetainQuotaActivity.class);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			intent.putExtra("ListItemBase", listItemBase);
			intent.putExtra("title", "设置保留额度");
			startActivity(intent);
			finish();
		}
	}
	
	// 发送 28033 请求，附带用户、账号及产品协议文本的名称
	public void mark28033() {
		// The three agreement labels on screen give the names recorded in the request.
		String s1 = ((TextView) findViewById(R.id.new_agreementtv_1)).getText().toString();
		String s2 = ((TextView) findViewById(R.id.new_agreementtv_2)).getText().toString();
		String s3 = ((TextView) findViewById(R.id.new_agreementtv_3)).getText().toString();
		AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
		String account = accountInfo.getAccount();
		String client_name = accountInfo.getClientName();
		DatasetBizPacket entrustRequest = new DatasetBizPacket(103, 28033);

		// With labels A, B and C the record ends with "产品协议文本的名称：A,B,C", after the client name and
		// account.
		entrustRequest.setStringValue("oper_info", "用户：" + client_name + "；账号：" + account + "；产品协议文本的名称：" + s1 + "," + s2 + "," + s3);
		// The reply goes to mHandler, which acts only on function id 7437.
		MacsRequests.sendBusiness(entrustRequest, mHandler);
	}

}
