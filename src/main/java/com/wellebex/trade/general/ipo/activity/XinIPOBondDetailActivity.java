/*
 * Shows the details of one convertible bond subscription and lets the user submit a purchase. The
 * bond data comes from one of two places: a serialized IpoBondJsondata in the intent, or, when
 * only an "apply_code" string is given, an HTTP list fetch that picks the entry whose applyCode
 * matches. A match fills the views and queries the enabled amount; the reply comes back through
 * mHandler and pre-fills the amount input. setUIData also builds the IPOPurchaseItem that onClick
 * later hands to IPOPurchaseHelper, so clicking purchase before data has loaded shows an error
 * dialog instead.
 */
package com.wellebex.trade.general.ipo.activity;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.common.busi.trade2.EntrustEligibilityRequest;
import com.wellebex.armo.sdk.common.busi.trade.EntrustSubmitRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import org.json.JSONException;
import org.json.JSONObject;
import com.wellebex.common.network.NetworkCenterManager;
import com.wellebex.common.network.center.HttpNetworkListener;
import com.wellebex.common.network.center.RawResponse;
import com.wellebex.common.network.center.SimpleApiResponse;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.general.R;
import com.wellebex.trade.general.ipo.IPOPurchaseHelper;
import com.wellebex.trade.general.ipo.model.IpoBondJsondata;
import com.wellebex.trade.general.ipo.views.PurchaseAmountNumber;
import com.wellebex.winner.business.base.AbstractBaseActivity;
import com.wellebex.winner.business.model.IPOPurchaseItem;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.TradeAccountUtils;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeActivityRouter;

import java.io.Serializable;
import java.util.ArrayList;

public class XinIPOBondDetailActivity extends AbstractBaseActivity implements View.OnClickListener {
	/**
	 * Intent extra key under which a caller may pass a ready IpoBondJsondata, which skips the
	 * network fetch.
	 */
	public static final String JSON = "json";

	@BindView(R.id.tv_name)
	TextView tv_name;

	@BindView(R.id.tv_code)
	TextView tv_code;

	@BindView(R.id.tv_applyname)
	TextView tv_applyname;

	@BindView(R.id.tv_applycode)
	TextView tv_applycode;

	@BindView(R.id.tv_applymin)
	TextView tv_applymin;

	@BindView(R.id.tv_applymax)
	TextView tv_applymax;

	@BindView(R.id.tv_totallssued)
	TextView tv_totallssued;

	@BindView(R.id.tv_successrate)
	TextView tv_successrate;

	@BindView(R.id.tv_applydate)
	TextView tv_applydate;

	@BindView(R.id.tv_listdate)
	TextView tv_listdate;

	@BindView(R.id.tv_lockdate)
	TextView tv_lockdate;

	@BindView(R.id.tv_markettype)
	TextView tv_markettype;

	@BindView(R.id.tv_begindate)
	TextView tv_begindate;

	@BindView(R.id.tv_enddate)
	TextView tv_enddate;

	@BindView(R.id.tv_issueprice)
	TextView tv_issueprice;

	@BindView(R.id.tv_desc)
	TextView tv_desc;

	@BindView(R.id.ll_bond_bottom)
	LinearLayout ll_bond_bottom;

	@BindView(R.id.purchase_amoount)
	PurchaseAmountNumber purchase_amoount;

	@BindView(R.id.btn_purchase)
	Button btn_purchase;

	/**
	 * Apply code read from the intent; it is set only on the fetch path, where parsePacket
	 * compares each list entry against it.
	 */
	private String code;

	/**
	 * Purchase template built from the displayed bond; it stays null until setUIData receives
	 * non-null data, and onClick checks it before purchasing.
	 */
	private IPOPurchaseItem item;

	@Override
	protected void onWellebexInitPage() {
		// Binding must come before initDataAndView, because that method uses btn_purchase and may
		// fill the bound views.
		ButterKnife.bind(this);
		initDataAndView();
	}

	@Override
	protected void onSetContentView(Context context, ViewGroup group) {
		View.inflate(context, R.layout.activity_xin_ipobond_detail, getMainLayout());
	}

	private void initDataAndView() {
		Serializable json = getIntent().getSerializableExtra(JSON);
		if (json instanceof IpoBondJsondata) {
			setUIData((IpoBondJsondata) json);
		} else {
			code = getIntent().getStringExtra("apply_code");
			if (!TextUtils.isEmpty(code)) {
				sendPacket();
			}
		}
		btn_purchase.setOnClickListener(this);
	}

	/**
	 * Receives business replies on the main thread, so the amount view can be updated directly.
	 * Only events with function id 301 are acted on, and a nonzero return code shows the error
	 * text as a toast.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message message) {
			INetworkEvent event = (INetworkEvent) message.obj;
			if (event.getFunctionId() == 301) {
				if (event.getReturnCode() != 0) {
					CommonUtils.showToast(event.getErrorInfo());
				} else {
					EntrustRequest request = new EntrustRequest(event.getMessageBody());
					String value = request.getStringValue("enable_amount");
					if (!TextUtils.isEmpty(value)) {
						// An enable_amount that cannot be parsed becomes 0; an empty one leaves
						// the input untouched.
						purchase_amoount.setAmount(NumberUtils.parseInt(value,0));
					}
				}
			}
		}
	};

	/**
	 * 查询可申购数量
	 */
	private void queryEnableAmount(IpoBondJsondata bondData) {
		if (bondData != null) {
			EntrustRequest request = null;
			// The request class depends on the account type; if the account is neither of the two
			// checked types, request stays null and no query is sent.
			if (TradeAccountUtils.isThirdAccountType()) {
				request = new EntrustEligibilityRequest();
			} else if (TradeAccountUtils.isFirstAccountType()) {
				request = new EntrustSubmitRequest();
			}

			if (request != null) {
				// The stock account is the first one listed for the bond's market type, or null
				// when the user has none.
				request.setStringValue("stock_account", selectStockAccountByType(bondData.getMarkettype()));
				request.setStringValue("exchange_type", bondData.getMarkettype());
				request.setStringValue("stock_code", bondData.getApplycode());
				request.setStringValue("entrust_price", bondData.getIssueprice());
				// The same fixed entrust property and buy/sell flag go with every query; the reply
				// is delivered to mHandler.
				request.setStringValue("entrust_prop", "0");
				request.setStringValue("entrust_bs", "1");
				MacsRequests.sendBusiness(request, mHandler);
			}
		}
	}

	/**
	 * Returns the first account for the market type, or null when the list is null or empty.
	 */
	private String selectStockAccountByType(String maketType) {
		ArrayList<String> stockAccountList = TradeAccountUtils.getAccountValues(maketType);
		if (stockAccountList == null || stockAccountList.size() == 0) {
			return null;
		} else {
			return stockAccountList.get(0);
		}
	}

	/**
	 * 更新UI
	 */
	private void setUIData(final IpoBondJsondata data) {
		// Posted to the UI thread so this can be called from the HTTP listener; runOnUiThread runs
		// it at once when already on that thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (data != null) {
					tv_name.setText(data.getName());
					tv_code.setText(data.getCode());
					tv_applyname.setText(data.getApplyname());
					tv_applycode.setText(data.getApplycode());
					tv_applymin.setText(data.getApplymin());
					tv_applymax.setText(data.getApplymax());
					tv_totallssued.setText(data.getTotallssued());
					tv_successrate.setText(data.getSuccessrate());
					tv_applydate.setText(data.getApplydate());
					tv_listdate.setText(data.getListdate());
					tv_lockdate.setText(data.getLockdate());
					tv_markettype.setText(data.getMarketTypeName());
					tv_begindate.setText(data.getBegindate());
					tv_enddate.setText(data.getEnddate());
					tv_issueprice.setText(data.getIssueprice());

					tv_desc.setText(data.getDesc());

					// The item's maximum amount is taken from the total issued field and its price
					// from the issue price.
					item = new IPOPurchaseItem();
					item.setStockName(data.getName());
					item.setStockCode(data.getApplycode());
					item.setPurchasePrice(data.getIssueprice());
					item.setMaxPurchaseAmount(data.getTotallssued());
					item.setMaketType(data.getMarkettype());
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_purchase:
			// When this config flag is false, purchase needs a selected trade account; when true,
			// the user is always sent to a login route.
			if (!AppConfigManager.getInstance().getDataConfig().isUserLoginRequired()) {
				// 判断是否必须登录
				if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount() == null) {
					Intent intent = getIntent();
					// The current intent, still holding its bond extras, is forwarded with a next
					// activity id, and this page then finishes.
					intent.putExtra("next_activity_id", "1-94-1");
					TradeActivityRouter.open(this, "1-21-1", intent);
					finish();
				} else {
					// 用户已登录
					String amount = this.purchase_amoount.getAmount();
					// A null or empty amount string is rejected with a toast; any other text is
					// passed on unchecked.
					if (amount != null && !amount.equals("")) {
						//申购
						if (item == null) {
							DialogUtils.showMessage(this, "获取新股相关信息失败，请检查网络或稍后重试");
						} else {
							item.setPurchaseAmount(amount);
							IPOPurchaseHelper purchaseHelper = IPOPurchaseHelper.getInstance();
							// The helper is a shared singleton, so it is re-initialized with this
							// activity and the item before showing the single, non-batch
							// confirmation dialog.
							purchaseHelper.init(this);
							purchaseHelper.setPurchaseItem(item);
							purchaseHelper.setBatchMode(false);
							purchaseHelper.showConfirmDialog();
						}

					} else {
						// 没有输入数量
						CommonUtils.showToast("申购数量应该大于0");
					}
				}
			} else {
				//用户未登录
				Intent intent = getIntent();
				intent.putExtra("next_activity_id", "1-94-1");
				// The config value user_active_mode chooses between two login routes; 1 selects
				// the first.
				if (AppConfigManager.getInstance().getDataConfig().getInt("user_active_mode") == 1) {
					TradeActivityRouter.open(this, "1-875", intent);
				} else {
					TradeActivityRouter.open(this, "1-3", intent);
				}
				finish();
			}
			break;
		}
	}

	@Override
	public CharSequence getCustomeTitle() {
		return "申购详情";
	}

	/**
	 * Requests the list of bonds open for subscription; the response is handled by listener.
	 */
	private void sendPacket() {
		SimpleApiResponse request = new SimpleApiResponse("tzyjindex/dataInput/convertibleBonds/applyingList");
		NetworkCenterManager.getInstance().sendRequest(request, listener);
	}

	private HttpNetworkListener listener = new HttpNetworkListener() {

		@Override
		public void onHttpResponse(RawResponse raw) {
			try {
				// Parse failures, including a missing "data" array, are logged and reported with a
				// toast.
				parsePacket(raw);
			} catch (JSONException e) {
				LogUtils2.error("HSEXCEPTION", e.getMessage());
				CommonUtils.showToast("解释Json失败~");
			}
		}

		@Override
		public void onError(Exception e) {

		}
	};

	private void parsePacket(RawResponse raw) throws JSONException {
		SimpleApiResponse response = new SimpleApiResponse(raw);
		org.json.JSONObject jsonObject = response.getJson();
		org.json.JSONArray jsonArray = jsonObject.getJSONArray("data");
		if (jsonArray != null && jsonArray.length() > 0) {
			// Linear scan: the first entry whose applyCode equals code wins, and the rest are
			// skipped; with no match the page stays empty. code is non-empty here, since
			// sendPacket only runs when it is.
			for (int i = 0; i < jsonArray.length(); i++) {
				org.json.JSONObject obj = jsonArray.getJSONObject(i);
				String applycode = obj.getString("applyCode");
				if (code.equals(applycode)) {
					IpoBondJsondata bondData = IpoBondJsondata.createIpoBondJsondata(obj);
					setUIData(bondData);
					// The enabled-amount query is issued only on this fetch path; a bond passed
					// through the JSON extra does not pre-fill the amount.
					queryEnableAmount(bondData);
					break;
				}
			}

		}
	}
}
