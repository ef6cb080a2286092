/*
 * Shows the details of a new share issue and, when the "is_purcahse" extra is "true", lets the
 * user buy it. Details come from one of three sources. A non-empty "stock_code" extra starts an
 * HTTP query of today's new shares, and the matching row fills the views through setValue.
 * Otherwise a "detail" JSON extra fills the views, builds an IPOPurchaseItem and may query the
 * purchasable amount. Failing that, a serialized "datas" item is used. Only the last two paths
 * wire the purchase button, which either routes to login pages or hands ipoPurchaseItems to
 * IPOPurchaseHelper; mHandler writes the queried amount into the amount input.
 */
package com.wellebex.trade.general.ipo.activity;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.trade.EntrustSubmitRequest;
import com.wellebex.armo.sdk.common.busi.trade2.EntrustEligibilityRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.NetworkCenterManager;
import com.wellebex.common.network.center.HttpNetworkListener;
import com.wellebex.common.network.center.RawResponse;
import com.wellebex.common.utils.AmountFormatter;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.trade.general.R;
import com.wellebex.trade.general.ipo.IPOPurchaseHelper;
import com.wellebex.trade.general.ipo.views.PurchaseAmountNumber;
import com.wellebex.winner.business.paging.PagedRequest;
import com.wellebex.winner.business.model.IPOPurchaseItem;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeAccountUtils;
import com.wellebex.winner.trade.utils.TradeActivityRouter;
import com.wellebex.winner.trade.utils.TradeUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class IPOStockDetailActivity extends AbstractTradeActivity {

	private String isPurcahse = "false"; // 是否显示申购按钮

	private TextView issue_price;
	private TextView naps;
	private TextView diluted_pe_ratio;
	private TextView allot_max;
	private TextView issue_vol;
	private TextView prospectus_date;
	private TextView indurstry;
	private TextView brief_introduction;
	private TextView prod_name;
	private TextView worth_value;
	private TextView stock_code;
	private String stockCode;

	private PurchaseAmountNumber amountNumber;

	/**
	 * Each load path adds at most one item, and the purchase click reads index 0.
	 */
	private List<IPOPurchaseItem> ipoPurchaseItems = new ArrayList<IPOPurchaseItem>();
	/**
	 * Two fixed decimals, e.g. 3.5 becomes "3.50" and 0.126 becomes "0.13".
	 */
	private DecimalFormat df = new DecimalFormat("#0.00");

	@Override
	protected void onSetContentView(Context context, ViewGroup viewGroup) {
		View.inflate(context, R.layout.ipo_stock_detail_activity,
				getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		issue_price = (TextView) this.findViewById(R.id.issue_price);
		amountNumber = (PurchaseAmountNumber) this
				.findViewById(R.id.purchase_amoount);
		naps = (TextView) this.findViewById(R.id.naps);
		worth_value = (TextView) this.findViewById(R.id.worth_value);
		diluted_pe_ratio = (TextView) this.findViewById(R.id.diluted_pe_ratio);
		allot_max = (TextView) this.findViewById(R.id.allot_max);
		issue_vol = (TextView) this.findViewById(R.id.issue_vol);
		prospectus_date = (TextView) this.findViewById(R.id.prospectus_date);
		indurstry = (TextView) this.findViewById(R.id.indurstry);
		brief_introduction = (TextView) this
				.findViewById(R.id.brief_introduction);
		stock_code = (TextView) this.findViewById(R.id.stock_code);
		prod_name = (TextView) this.findViewById(R.id.prod_name);

		TextView purcahse_btn = (TextView) this.findViewById(R.id.purchase_btn);
		TextView code_tv = (TextView) this.findViewById(R.id.purchase_code);
		TextView amountTV = (TextView) this.findViewById(R.id.purchase_amount);
		TextView Listing_place = (TextView) this
				.findViewById(R.id.Listing_place);

		Intent intent = this.getIntent();
		JSONObject jsonObject = toJson(intent.getStringExtra("detail"));

		IPOPurchaseItem ipoPurchaseDatas = (IPOPurchaseItem) intent
				.getSerializableExtra("datas");
		stockCode = intent.getStringExtra("stock_code");
		isPurcahse = this.getIntent().getStringExtra("is_purcahse");
		// Anything other than exactly "true", including a missing extra, hides both the button and
		// the amount input.
		if (isPurcahse == null || !isPurcahse.equals("true")) {
			purcahse_btn.setVisibility(View.GONE);
			amountNumber.setVisibility(View.GONE);
		}

		// This network path builds no purchase item and sets no click listener, so the page is
		// display-only.
		if (stockCode != null && !TextUtils.isEmpty(stockCode)) {
			sendPacket();
		} else {
			if (jsonObject != null && jsonObject.length() > 0) {
				isPurcahse = this.getIntent().getStringExtra("is_purcahse");
				if (isPurcahse == null || !isPurcahse.equals("true")) {
					purcahse_btn.setVisibility(View.GONE);
				}
				// Built from the JSON row: code, name, market, maximum amount and the issue price
				// formatted with df, or "--" when the price is empty.
				IPOPurchaseItem datas = new IPOPurchaseItem();
				try {
					setValue(jsonObject);
				} catch (JSONException e1) {
					LogUtils2.error("HSEXCEPTION", e1.getMessage());
				}
				String issuePrice = null;
				try {
					issuePrice = jsonObject.getString("issue_price");
				} catch (JSONException e) {
					LogUtils2.error("HSEXCEPTION", e.getMessage());
				}
				if (issuePrice != null && !issuePrice.equals("")) {
					datas.setPurchasePrice(df.format(Double.valueOf(issuePrice)));
				} else {
					datas.setPurchasePrice("--");

				}
				try {
					datas.setStockCode(jsonObject.getString("prod_code"));
					datas.setStockName(jsonObject.getString("prod_name"));
					code_tv.setText(jsonObject.getString("prod_code"));
					String amount = jsonObject.getString("issue_amount");
					// Integer amount mode formats with scale 0, otherwise with scale 2.
					amountTV.setText((CommonUtils.isIntegerAmountMode() ? TradeUtils.formatAmountWithScale(
							amount, 0) : TradeUtils.formatAmountWithScale(amount, 2)));
					String secuMarket = jsonObject.getString("secu_market");
					if (!TradeUtils.isNullOrBlank(secuMarket)) {
						// Raw market "83" is labelled the Shanghai exchange and "90" the Shenzhen
						// exchange; any other value leaves the label as laid out.
						if ("83".equals(secuMarket)) {
							Listing_place.setText("上海证券交易所");

						} else if ("90".equals(secuMarket)) {
							Listing_place.setText("深圳证券交易所");
						}

					}
					datas.setMaketType(TradeUtils.normalizeCode(jsonObject.getString("secu_market")));
					// Normalized market "1" passes 1000 to setHand and "2" passes 500; other
					// markets keep the view's default.
					if(TradeUtils.normalizeCode(jsonObject.getString("secu_market")).equals("1")){
						amountNumber.setHand(1000);
					}else if(TradeUtils.normalizeCode(jsonObject.getString("secu_market")).equals("2")){
						amountNumber.setHand(500);
					}
					String allot_max = jsonObject.getString("allot_max");// 申购上限
					datas.setMaxPurchaseAmount(allot_max);
					// Prefilled with allot_max; a successful enable-amount reply in mHandler later
					// overwrites it.
					amountNumber.setText(allot_max);
					ipoPurchaseItems.add(datas);
					// 加载股东账号
					if (isPurcahse != null && isPurcahse.equals("true")) {
						// Without a stock account for this market the user gets a toast and no
						// amount query is sent.
						if (CommonUtils.isEmptyText(selectStockAccountByType(TradeUtils.normalizeCode(jsonObject.getString("secu_market"))))) {
							CommonUtils.showToast("股东账号不存在");
						} else {
							queryEnableAmount(jsonObject.getString("issue_price"),
									TradeUtils.normalizeCode(jsonObject.getString("secu_market")),
									jsonObject.getString("prod_code"));
						}
					}

				} catch (JSONException e) {
					LogUtils2.error("HSEXCEPTION", e.getMessage());
				}

			} else if (ipoPurchaseDatas != null) {
				prod_name.setText(ipoPurchaseDatas.getStockName());
				stock_code.setText(ipoPurchaseDatas.getStockCode());
				issue_price.setText(AmountFormatter.formatAmount(NumberUtils
						.parseDouble(ipoPurchaseDatas.getPurchasePrice(),
								0.0), 2));

				// An empty maximum amount leaves the hand size and amount unset, but the item is
				// still added for purchase.
				if (!ipoPurchaseDatas.getMaxPurchaseAmount().equals("")) {
					if(ipoPurchaseDatas.getMaketType().equals("1")){
						amountNumber.setHand(1000);
					}else if(ipoPurchaseDatas.getMaketType().equals("2")){
						amountNumber.setHand(500);
					}
					amountNumber.setText(ipoPurchaseDatas.getMaxPurchaseAmount());

				}
				ipoPurchaseItems.add(ipoPurchaseDatas);
			}

			purcahse_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String purchaseAmount = amountNumber.getAmount();
					// When user login is not required but no trade account is selected, this
					// activity's own intent, extras included, is re-sent through route "1-21-1"
					// with next_activity_id "1-94-1", and this page closes.
					if (!AppConfigManager.getInstance().getDataConfig().isUserLoginRequired()) {
						if (AppConfigManager.getInstance()
								.getTradeLoginConfig()
								.getSelectedAccount() == null) {
							Intent intent = getIntent();
							intent.putExtra("next_activity_id", "1-94-1");
							TradeActivityRouter.open(
									IPOStockDetailActivity.this, "1-21-1", intent);
							finish();
						} else {
							// A non-empty amount is stored on item 0 before the helper gets the
							// list; an empty amount only shows a toast.
							if (purchaseAmount != null && !purchaseAmount.equals("")) {
								ipoPurchaseItems.get(0).setPurchaseAmount(
										purchaseAmount);
								IPOPurchaseHelper ipoPurchaseHelper = IPOPurchaseHelper
										.getInstance();
								// init must get this activity before setPurchaseItems and
								// showConfirmDialog; batch mode is off because only the single
								// item is bought.
								ipoPurchaseHelper
										.init(IPOStockDetailActivity.this);
								ipoPurchaseHelper
										.setPurchaseItems(ipoPurchaseItems);
								ipoPurchaseHelper.setBatchMode(false);
								ipoPurchaseHelper.showConfirmDialog();
							} else {
								CommonUtils.showToast("申购数量应该大于0");
							}
						}
					} else {
						Intent intent = getIntent();
						intent.putExtra("next_activity_id", "1-94-1");
						// When user login is required, param user_active_mode 1 picks route
						// "1-875" and any other value picks "1-3", again carrying this intent and
						// next_activity_id.
						if (AppConfigManager.getInstance()
								.getParamConfig()
								.getInt("user_active_mode") == 1) {
							TradeActivityRouter.open(IPOStockDetailActivity.this,
									"1-875", intent);
						} else {
							TradeActivityRouter.open(IPOStockDetailActivity.this,
									"1-3", intent);
						}
						finish();
					}
				}
			});
		}
	}

	/**
	 * Fills the detail views from one JSON row. org.json getString throws on a missing key, so
	 * views set before that key stay filled and the rest keep their old text. Numeric fields fall
	 * back to their raw text when formatting fails.
	 */
	private void setValue(JSONObject jsonObject) throws JSONException {
		stock_code.setText(jsonObject.getString("stock_code"));
		String issuePrice = jsonObject.getString("issue_price");
		if (jsonObject.getString("prospectus_date").equals("")) {
			prospectus_date.setText("--");
		} else {
			// Reformats a "yyyy-MM-dd HH:mm:ss" value to "yyyy-MM-dd", dropping the time; an empty
			// value shows "--".
			prospectus_date.setText(TradeUtils.reformatDate(
					jsonObject.getString("prospectus_date"), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
		}
		indurstry.setText(jsonObject.getString("indurstry"));
		// Industry names longer than 7 characters move to the indurstry_two row, hiding
		// indurstry_one.
		if (jsonObject.getString("indurstry").length() > 7) {
			findViewById(R.id.indurstry_one).setVisibility(View.GONE);
			findViewById(R.id.indurstry_other).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.indurstry_two)).setText(jsonObject.getString("indurstry"));
			
		} else {
			indurstry.setText(jsonObject.getString("indurstry"));
		}
		brief_introduction.setText("公司简介:" + jsonObject.getString("brief_introduction"));

		// parseDouble falls back to 0.0, so unparseable text shows as a zero amount with 2
		// decimals.
		issue_price.setText(AmountFormatter.formatAmount(NumberUtils
				.parseDouble(issuePrice, 0.0), 2));
		prod_name.setText(jsonObject.getString("prod_name"));
		String naps_price = jsonObject.getString("naps");
		try {
			naps_price = df.format(Double.valueOf(naps_price));
		} catch (Exception e) {

		}
		naps.setText(naps_price);
		String worth_value_price = jsonObject.getString("worth_value");
		try {
			worth_value_price = TradeUtils.formatAmountWithScale(worth_value_price, 2);
		} catch (Exception e) {
		}
		worth_value.setText(worth_value_price);
		String diluted_pe_ratio_price = jsonObject.getString("diluted_pe_ratio");
		try {
			diluted_pe_ratio_price = df.format(Double
					.valueOf((diluted_pe_ratio_price)));
		} catch (Exception e) {

		}
		diluted_pe_ratio.setText(diluted_pe_ratio_price);
		String allot_max_price = jsonObject.getString("allot_max");
		allot_max.setText(allot_max_price);
		String issue_vol_price = jsonObject.getString("issue_vol");
		try {
			issue_vol_price = CommonUtils.isIntegerAmountMode() ? TradeUtils
					.formatAmountWithScale(issue_vol_price, 0)
					: TradeUtils.formatAmountWithScale(issue_vol_price, 2);
		} catch (Exception e) {

		}

		issue_vol.setText(issue_vol_price);
	}

	@Override
	public CharSequence getCustomeTitle() {
		return "申购详情";
	}

	// 查询可申购数量
	private void queryEnableAmount(String entrustPrice, String exchangeType,
			String stockCode) {
		// The first account type sends an EntrustEligibilityRequest and the third an
		// EntrustSubmitRequest with identical fields; any other type sends nothing. Replies arrive
		// in mHandler.
		if (TradeAccountUtils.isFirstAccountType()) {
			EntrustEligibilityRequest eligibilityRequest = new EntrustEligibilityRequest();
			eligibilityRequest
					.setStockAccount(selectStockAccountByType(exchangeType));
			eligibilityRequest.setExchangeType(exchangeType);
			eligibilityRequest.setStockCode(stockCode);
			eligibilityRequest.setEntrustPrice(entrustPrice);
			eligibilityRequest.setEntrustProp("0");
			eligibilityRequest.setEntrustBs("1");
			MacsRequests.sendBusiness(eligibilityRequest, mHandler);
		} else if (TradeAccountUtils.isThirdAccountType()) {
			EntrustSubmitRequest entrustSubmitRequest = new EntrustSubmitRequest();
			entrustSubmitRequest
					.setStockAccount(selectStockAccountByType(exchangeType));
			entrustSubmitRequest.setExchangeType(exchangeType);
			entrustSubmitRequest.setStockCode(stockCode);
			entrustSubmitRequest.setEntrustPrice(entrustPrice);
			entrustSubmitRequest.setEntrustProp("0");
			entrustSubmitRequest.setEntrustBs("1");
			MacsRequests.sendBusiness(entrustSubmitRequest, mHandler);
		}
	}

	/**
	 * Returns the first account value for the market, or null when there are none.
	 */
	private String selectStockAccountByType(String type) {
		ArrayList<String> list = TradeAccountUtils
				.getAccountValues(type);
		if (list == null || list.size() == 0) {
			return null;
		}
		return list.get(0);
	}

	private Handler mHandler = new HsHandler() {

		@Override
		public void hsHandleMessage(Message msg) {
			INetworkEvent event = (INetworkEvent) msg.obj;
			int functionId = event.getFunctionId();
			byte[] data = event.getMessageBody();
			// Replies without a body are ignored.
			if (data == null) {
				return;
			}
			// The reply is parsed with the same account-type test used when sending, so each
			// request type is read back as its own class.
			if (301 == functionId && TradeAccountUtils.isFirstAccountType()) {
				EntrustEligibilityRequest eligibilityRequest = new EntrustEligibilityRequest(
						data);
				// An empty or "0" error number counts as success and replaces the amount with the
				// enable amount; otherwise an alert appears only when error info is present.
				if (CommonUtils.isEmptyText(eligibilityRequest.getErrorNo()) ||
						"0".equals(eligibilityRequest.getErrorNo())) {
					amountNumber.setText(eligibilityRequest.getEnableAmount());
				} else {
					if (!CommonUtils.isEmptyText(eligibilityRequest.getErrorInfo())) {
						DialogUtils.showAlertDialog(
								IPOStockDetailActivity.this,
								eligibilityRequest.getErrorInfo());
					}
				}

			} else if (301 == functionId && TradeAccountUtils.isThirdAccountType()) {
				EntrustSubmitRequest entrustSubmitRequest = new EntrustSubmitRequest(
						data);
				// Margin replies are checked through getErrorNoOrEmpty, not getErrorNo.
				if (CommonUtils.isEmptyText(entrustSubmitRequest.getErrorNoOrEmpty()) ||
						"0".equals(entrustSubmitRequest.getErrorNoOrEmpty())) {
					amountNumber.setText(entrustSubmitRequest.getEnableAmount());
				} else {
					if (!CommonUtils.isEmptyText(entrustSubmitRequest.getErrorInfo())) {
						DialogUtils.showAlertDialog(
								IPOStockDetailActivity.this,
								entrustSubmitRequest.getErrorInfo());
					}
				}

			}
		}

		// Empty, since this page opens no progress dialog.
		@Override
		public void errorResult() {
		}
	};

	private void sendPacket() {
		PagedRequest request = new PagedRequest(
				"info/v2/query/new_share/purchase_today");
		// Asks for up to 200 rows; only this single response is parsed.
		request.setPageCount("200");
		NetworkCenterManager.getInstance().sendRequest(request, listener);
	}

	private void parsePacket(PagedRequest request) {
		JSONObject responseJson = request.getResponse();
		try {
			// Expects {"data":[{key:[row,…]}]} and takes the array under the first key of the
			// first data object.
			JSONObject object = responseJson.getJSONArray("data").getJSONObject(0);
			JSONArray jsonArray = object.getJSONArray(object.names().getString(0));
			for (int i = 0; i < jsonArray.length(); i++) {
				final JSONObject item = (JSONObject) jsonArray.get(i);
				// A row matches on either stock_code or prod_code. Every match is applied, so the
				// last one wins. setValue is posted with runOnUiThread so that view updates run on
				// the UI thread, and its exceptions are dropped.
				if (item.getString("stock_code").equals(stockCode)
						|| item.getString("prod_code").equals(stockCode)) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							try {
								setValue(item);
							} catch (Exception e) {
							}
						}
					});

				}
			}
		} catch (JSONException e) {
			LogUtils2.error("HSEXCEPTION", e.getMessage());
		}

	}

	private HttpNetworkListener listener = new HttpNetworkListener() {

		@Override
		public void onHttpResponse(RawResponse response) {
			PagedRequest pagedRequest = new PagedRequest(response);
			parsePacket(pagedRequest);
		}

		// Errors are ignored, so a failed query leaves the layout's default text.
		@Override
		public void onError(Exception exception) {
		}
	};

	/** The "detail" extra (a JSON row as text), null when absent or not JSON. */
	private static JSONObject toJson(String detail) {
		try {
			return detail == null ? null : new JSONObject(detail);
		} catch (JSONException e) {
			LogUtils2.error("HSEXCEPTION", e.getMessage());
			return null;
		}
	}
}
