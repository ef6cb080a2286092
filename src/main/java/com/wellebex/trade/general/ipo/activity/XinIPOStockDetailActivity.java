/*
 * Shows the details of one new share offering and lets the user start a subscription for it. On
 * page init it reads the launch intent's extras and sets up the amount input. It then fetches the
 * offering's data over HTTP and applies each returned record to the views on the UI thread,
 * building an IPOPurchaseItem that is appended to ipoPurchaseItems. If the intent marks the share
 * as purchasable and a stock account exists for its market, it sends a business request, and
 * mHandler writes the reply's amount into the input. The purchase button either routes to a login
 * page or hands the collected items to IPOPurchaseHelper for confirmation.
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
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.trade2.EntrustEligibilityRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.HttpResponseCallback;
import com.wellebex.common.network.OkHttpClientHelper;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.trade.general.R;
import com.wellebex.trade.general.ipo.IPOPurchaseHelper;
import com.wellebex.trade.general.ipo.views.PurchaseAmountNumber;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.business.model.IPOPurchaseItem;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeAccountUtils;
import com.wellebex.winner.trade.utils.TradeActivityRouter;
import com.wellebex.winner.trade.utils.TradeUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 新股IPO 申购详情页
 */
public class XinIPOStockDetailActivity extends AbstractTradeActivity {
    private TextView stockNameDetail;
    //发行价格
    private TextView issue_price;
    private PurchaseAmountNumber amountNumber;
    //每股净资产
    private TextView naps;
    private TextView worth_value;
    private TextView diluted_pe_ratio;
    //最大申购数量
    private TextView allot_max;
    //网上发行数量
    private TextView issue_vol;
    private TextView prospectus_date;
    //行业
    private TextView indurstry;
    //公司介绍
    private TextView brief_introduction;
    //证券代码
    private TextView stock_code;
    //申购代码
    private TextView purchaseCode;
    //发行股票数
    private TextView purchaseAmount;
    //上市地点
    private TextView ListingPlace;

    /**
     * Filled from the response's "secu_abbr" field; getCustomeTitle shows it as the page title
     * once it is non-empty.
     */
    private String StockName;
    /**
     * 是否申购
     */
    private String isPurcahse = "false";
    /**
     * Pattern "#0.00" keeps at least one integer digit and exactly two decimals, e.g. 3.14159
     * becomes "3.14" and 0.5 becomes "0.50"; used for naps and the diluted PE ratio.
     */
    private DecimalFormat df = new DecimalFormat("#0.00");

    /**
     * Stays empty until a response record has been applied on the UI thread, and the purchase
     * button shows an alert while it is empty; the button sets the amount only on element 0 but
     * passes the whole list to the helper.
     */
    private List<IPOPurchaseItem> ipoPurchaseItems = new ArrayList<IPOPurchaseItem>();
    /**
     * Holds the record currently being filled; it is replaced before each UI runnable is posted,
     * and the runnable fills it and adds it to ipoPurchaseItems.
     */
    private IPOPurchaseItem item = null;
    /**
     * Comes from the "purchase_amount" extra and is written into the amount input at init and
     * again after each record is applied, so a later reply in mHandler has the final say.
     */
    private String canPurchaseAmount;

    /**
     * The "secu_code" value cut at "." by CommonUtils.substringBefore; it is only displayed in
     * stock_code.
     */
    private String secuCode;

    /**
     * Comes from the "secu_market" extra; TradeUtils.normalizeCode turns it into the market code
     * used both to pick the stock account and as the exchange type of the amount query.
     */
    private String secuMarket;

    /**
     * Receives replies to the requests sent by queryEnableAmount. Both branches need function id
     * 301 and parse the reply with the same request type that queryEnableAmount sent for the
     * current account type. A null body is ignored. A non-empty error number other than "0" shows
     * the error text, if any, and leaves the input unchanged; otherwise the reply's enable amount
     * replaces the input's value.
     */
    private Handler mHandler = new HsHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            // Casts the message object to INetworkEvent, so every message posted to this handler
            // must carry one as obj.
            INetworkEvent networkEvent = (INetworkEvent) msg.obj;
            int netId = networkEvent.getFunctionId();
            byte[] bytes = networkEvent.getMessageBody();
            if (bytes == null) {
                return;
            }
            if (301 == netId
                    && TradeAccountUtils.isFirstAccountType()) {
                EntrustEligibilityRequest rep = new EntrustEligibilityRequest(bytes);

                if (!CommonUtils.isEmptyText(rep.getErrorNo()) && !"0".equals(rep.getErrorNo())) {
                    if (!CommonUtils.isEmptyText(rep.getErrorInfo())) {
                        DialogUtils.showAlert(XinIPOStockDetailActivity.this, rep.getErrorInfo());
                    }

                    return;
                }

                amountNumber.setText(rep.getEnableAmount());
            } else if (301 == netId
                    && TradeAccountUtils.isThirdAccountType()) {
                EntrustSubmitRequest rep = new EntrustSubmitRequest(bytes);

                if (!CommonUtils.isEmptyText(rep.getErrorNo()) && !"0".equals(rep.getErrorNo())) {
                    if (!CommonUtils.isEmptyText(rep.getErrorInfo())) {
                        DialogUtils.showAlert(XinIPOStockDetailActivity.this, rep.getErrorInfo());
                    }

                    return;
                }

                amountNumber.setText(rep.getEnableAmount());
            }
        }

        // Both failure hooks are empty, so a failed request leaves the page as it is and shows no
        // message.
        @Override
        public void error(INetworkEvent event) {
        }

        @Override
        public void errorResult() {
        }
    };

    @Override
    protected void onWellebexInitPage() {
        stockNameDetail = (TextView) findViewById(R.id.stock_name_detail);
        issue_price = (TextView) findViewById(R.id.issue_price);
        amountNumber = (PurchaseAmountNumber) findViewById(R.id.purchase_amoount);
        naps = (TextView) findViewById(R.id.naps);
        worth_value = (TextView) findViewById(R.id.worth_value);
        diluted_pe_ratio = (TextView) findViewById(R.id.diluted_pe_ratio);
        allot_max = (TextView) findViewById(R.id.allot_max);
        issue_vol = (TextView) findViewById(R.id.issue_vol);
        prospectus_date = (TextView) findViewById(R.id.prospectus_date);
        indurstry = (TextView) findViewById(R.id.indurstry);
        brief_introduction = (TextView) findViewById(R.id.brief_introduction);
        stock_code = (TextView) findViewById(R.id.stock_code);
        TextView purchaseBtn = (TextView) findViewById(R.id.purchase_btn);
        purchaseCode = (TextView) findViewById(R.id.purchase_code);
        purchaseAmount = (TextView) findViewById(R.id.purchase_amount);
        ListingPlace = (TextView) findViewById(R.id.Listing_place);
        mSoftKeyBoardForEditText = new MySoftKeyBoard(getActivity(), 0);
        final String marketType = getIntent().getStringExtra("market_type");
        final String stockCode = getIntent().getStringExtra("apply_code");
        canPurchaseAmount = getIntent().getStringExtra("purchase_amount");
        String tempPurcahse = getIntent().getStringExtra("is_purcahse");
        String stockType = getIntent().getStringExtra("stock_type");
        if(!TextUtils.isEmpty(tempPurcahse)) {
            isPurcahse = tempPurcahse;
        }
        secuMarket = getIntent().getStringExtra("secu_market");
        // With "showPurchaseNumer" absent the default is true. When it is false, the amount input
        // and the purchase button are hidden and the page only displays data.
        if(getIntent().getBooleanExtra("showPurchaseNumer",true)){
            // Sets the input's hand size. Market "1" uses 1000 unless stock_type is "e" or "g",
            // which use 500; e.g. "1" with type "e" gives 500. Market "2" always uses 500, and any
            // other market leaves setHand uncalled.
            if("1".equals(marketType)){
                if(!"e".equals(stockType) && !"g".equals(stockType)){
                    amountNumber.setHand(1000);
                }else{
                    amountNumber.setHand(500);
                }
            }else if("2".equals(marketType)){
                amountNumber.setHand(500);
            }
            amountNumber.setText(canPurchaseAmount);
        }else{
            amountNumber.setVisibility(View.GONE);
            purchaseBtn.setVisibility(View.GONE);
        }
        // The config value is split on commas and only its second entry is used as the base. A
        // value with no comma makes index 1 throw ArrayIndexOutOfBoundsException here, during page
        // init.
        String baseUrl = AppConfigManager.getInstance().getParamConfig().getString("new_stock_calendar_quote_url");
        Map<String, String> params = new HashMap<>();
        String accessToken = AppConfigManager
                .getInstance().getDataConfig().getValue("cloud_server_token");
        params.put("apply_code", stockCode);
        params.put("access_token", accessToken);
        String newStockUrl = baseUrl.split(",")[1] + "/info/v3/new_share_info";
        // View updates inside this callback are posted with runOnUiThread, so parsing stays in the
        // callback and only widget work runs on the main thread.
        OkHttpClientHelper.getWithParams(newStockUrl, params, new HttpResponseCallback() {

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // An unsuccessful response skips parsing; super.onResponse is still called on both
                // paths.
                if (response.isSuccessful()) {
                    assert response.body() != null;
                    String result = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // "data" must be a JSON array. If it is missing or of another type, the
                        // JSONException is logged below and nothing on the page is filled.
                        final JSONArray purchaseJsonObject = jsonObject.getJSONArray("data");
                        if (jsonObject.length() > 0) {
                            for (int i = 0; i < jsonObject.length(); i++) {
                                final JSONObject secuInfo = purchaseJsonObject.getJSONObject(i);
                                item = new IPOPurchaseItem();
                                // One runnable is posted per record. Each overwrites the same
                                // views, so the last one to run decides what is shown, while every
                                // one appends an item to ipoPurchaseItems.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            String stockCode = secuInfo.getString("apply_code");
                                            purchaseCode.setText(stockCode);
                                            StockName = secuInfo.getString("secu_abbr");
                                            stockNameDetail.setText(StockName);
                                            secuCode = CommonUtils.substringBefore(secuInfo.getString("secu_code"), ".");
                                            stock_code.setText(secuCode);
                                            item.setStockCode(stockCode);
                                            item.setStockName(StockName);
                                            item.setMaketType(marketType);
                                            // When issue_vol is "--", the figure comes from
                                            // esti_allot_max times 100000. Otherwise it is
                                            // issue_vol times 10000, each using only the part
                                            // before "."; e.g. issue_vol "1234.56" gives 1234 ×
                                            // 10000 = 12340000, which is then formatted with two
                                            // decimals and a unit.
                                            if ("--".equals(secuInfo.getString("issue_vol"))) {
                                                int purchaseData = Integer.valueOf(CommonUtils.substringBefore(secuInfo.getString("esti_allot_max"), ".")) * 100000;
                                                purchaseAmount.setText(CommonUtils.formatWithUnit(String.valueOf(purchaseData), 2, true));
                                            } else {
                                                int tempIssueVol = Integer.valueOf(CommonUtils.substringBefore(secuInfo.getString("issue_vol"), ".")) * 10000;
                                                purchaseAmount.setText(CommonUtils.formatWithUnit(String.valueOf(tempIssueVol), 2, true));
                                            }
                                            // Only "1" and "2" map to an exchange name; an empty
                                            // or other market type leaves ListingPlace untouched.
                                            if (!CommonUtils.isEmptyText(marketType)) {
                                                if ("1".equals(marketType)) {
                                                    ListingPlace.setText("上海证券交易所");
                                                } else if ("2".equals(marketType)) {
                                                    ListingPlace.setText("深圳证券交易所");

                                                }
                                            }
                                            String tempPrice = secuInfo.getString("issue_price");
                                            issue_price.setText(tempPrice);
                                            item.setPurchasePrice(tempPrice);
                                            String tempNaps = secuInfo.getString("naps");
                                            // If naps is not a parseable number, the exception is
                                            // swallowed and the raw text is shown instead of the
                                            // two-decimal form; the PE ratio below is handled the
                                            // same way.
                                            try{
                                            	tempNaps = df.format(Double.valueOf(tempNaps));
                                            }catch(Exception e){
                                            	
                                            }
                                            naps.setText(tempNaps);
                                            // NumberUtils.parseInt gets 0 as its default and the
                                            // result is multiplied by 10000 before formatting;
                                            // online_issue_vol below is scaled the same way.
                                            int tempWorthHalue = NumberUtils.parseInt(secuInfo.getString("worth_value"),0)*10000;
                                            worth_value.setText(CommonUtils.formatWithUnit(String.valueOf(tempWorthHalue), 2, true));
                                            String tempdilutedPeRatio = secuInfo.getString("diluted_pe_ratio");
                                            try{
                                            	tempdilutedPeRatio = df.format(Double.valueOf(tempdilutedPeRatio));
                                            }catch(Exception e){
                                            	
                                            }
                                            diluted_pe_ratio.setText(tempdilutedPeRatio);
                                            // Computed as a double, so String.valueOf yields text
                                            // such as "50000.0" for an allot_max of "5". That
                                            // exact text is stored as the item's max purchase
                                            // amount and also formatted for display.
                                            Double tempAllotMax = NumberUtils.parseDouble(secuInfo.getString("allot_max"),0.0)*10000;
                                            item.setMaxPurchaseAmount(String.valueOf(tempAllotMax));
                                            allot_max.setText(CommonUtils.formatWithUnit(String.valueOf(tempAllotMax), 2, true));
                                            // Resets the input to the intent's amount for every
                                            // record, before any amount query is sent below.
                                            amountNumber.setText(canPurchaseAmount);

                                            ipoPurchaseItems.add(item);
                                            int tempOnLineVol = NumberUtils.parseInt(secuInfo.getString("online_issue_vol"),0)*10000;
                                            issue_vol.setText(CommonUtils.formatWithUnit(String.valueOf(tempOnLineVol), 2, true));
                                            // An empty apply_date shows "--"; any other value is
                                            // reformatted from "yyyy-MM-dd HH:mm:ss" to
                                            // "yyyy-MM-dd" by TradeUtils.reformatDate.
                                            if ("".equals(secuInfo.getString("apply_date"))) {
                                                prospectus_date.setText("--");
                                            } else {
                                                prospectus_date.setText(TradeUtils.reformatDate(secuInfo.getString("apply_date"), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
                                            }
                                            indurstry.setText(secuInfo.getString("industry_name"));
                                            brief_introduction.setText("公司简介:" + secuInfo.getString("brief_introduction"));
                                            // The amount query runs only when isPurcahse is
                                            // exactly "true", secuMarket is non-empty and an
                                            // account exists for the normalized market. It uses
                                            // the record's issue_price as the entrust price and
                                            // the intent's apply_code, not the response's, as the
                                            // stock code.
                                            if (isPurcahse != null && "true".equals(isPurcahse) && !TextUtils.isEmpty(secuMarket)
                                                    && !CommonUtils.isEmptyText(selectStockAccountByType(TradeUtils.normalizeCode(secuMarket)))) {
                                            	queryEnableAmount(secuInfo.getString("issue_price"), TradeUtils.normalizeCode(secuMarket), getIntent().getStringExtra("apply_code"));
                                            }

                                        } catch (JSONException e) {
                                            LogUtils2.error("HSEXCEPTION", e.getMessage());
                                        }

                                    }

                                });
                            }
                        }

                    } catch (JSONException e) {
                        LogUtils2.error("HSEXCEPTION", e.getMessage());
                    }

                }
                super.onResponse(call, response);
            }

        });
        
        // When login is not required, a missing selected account routes to a login page and closes
        // this one. Otherwise a non-empty amount plus at least one loaded item opens the helper's
        // single-item confirm dialog. When login is required, the user is routed to one of two
        // pages depending on "user_active_mode".
        purchaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String tempAmount = amountNumber.getAmount();
                if (!AppConfigManager.getInstance().getDataConfig().isUserLoginRequired()) {
                    if(AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount() == null){
                        // Reuses this page's own intent, so its extras travel with the route, and
                        // adds next_activity_id before the page finishes.
                        Intent loginIntent = getIntent();
                        loginIntent.putExtra("next_activity_id", "1-94-1");
                        TradeActivityRouter.open(XinIPOStockDetailActivity.this,"1-21-1",loginIntent);
                        finish();
                    }else{
                        // Only a null or empty amount is rejected here; any other text, including
                        // "0", goes on to the item check.
                        if (tempAmount != null && !"".equals(tempAmount)) {
                            if (ipoPurchaseItems.size() > 0) {
                                // The amount is set on the first item only, and the helper gets
                                // the full list with batch mode off.
                                ipoPurchaseItems.get(0).setPurchaseAmount(tempAmount);
                                IPOPurchaseHelper ipoHelper = IPOPurchaseHelper.getInstance();
                                ipoHelper.init(XinIPOStockDetailActivity.this);
                                ipoHelper.setPurchaseItems(ipoPurchaseItems);
                                ipoHelper.setBatchMode(false);
                                ipoHelper.showConfirmDialog();
                            } else {
                                DialogUtils.showAlert(XinIPOStockDetailActivity.this, "新股相关信息获取失败");
                            }
                        } else {
                            CommonUtils.showToast("申购数量应该大于0");
                        }
                    }
                } else {
                    Intent loginIntent = getIntent();
                    loginIntent.putExtra("next_activity_id", "1-94-1");
                    // A user_active_mode of exactly 1 picks the first route, and every other value
                    // picks the second; both finish this page after routing.
                    if (AppConfigManager.getInstance().getParamConfig().getInt("user_active_mode") == 1) {
                        TradeActivityRouter.open(XinIPOStockDetailActivity.this,"1-875",loginIntent);
                    } else {
                        TradeActivityRouter.open(XinIPOStockDetailActivity.this,"1-3",loginIntent);
                    }
                    finish();
                }
                
            }

        });
        // Sets a cancelled result carrying the launch intent during init; nothing else in this
        // class changes the result.
        setResult(RESULT_CANCELED, getIntent());
    }

    @Override
    protected void onSetContentView(Context context, ViewGroup parentView) {
        // Inflates the page layout into the container returned by getMainLayout, not into
        // parentView.
        View.inflate(context, R.layout.xin_ipo_stock_detail_activity, getMainLayout());
    }

    private void initView(JSONObject result) {

    }

    private void queryTodayEntrust() {
        CodeQueryResponse request = new CodeQueryResponse(103, 401);
        MacsRequests.sendBusinessWith(request, mHandler, false);
    }

    /**
     * Falls back to a fixed title until the HTTP response has set StockName.
     */
    @Override
    public CharSequence getCustomeTitle() {
        return CommonUtils.isEmptyText(StockName) ? "申购详情" : StockName;
    }

    /**
     * Sends a request of the type that matches the current account type, with the account chosen
     * by selectStockAccountByType and entrust prop "0" and bs "1" in both cases. If neither
     * account type applies, nothing is sent and the amount input keeps its value.
     */
    private void queryEnableAmount(String entrustPrice, String marketCode, String secuCode) {
    	if (TradeAccountUtils.isFirstAccountType()) {
    		EntrustEligibilityRequest request = new EntrustEligibilityRequest();
    		request.setStockAccount(selectStockAccountByType(marketCode));
    		request.setExchangeType(marketCode);
    		request.setStockCode(secuCode);
    		request.setEntrustPrice(entrustPrice);
    		request.setEntrustProp("0");
    		request.setEntrustBs("1");
    		MacsRequests.sendBusiness(request, mHandler);
    	} else if (TradeAccountUtils.isThirdAccountType()) {
    		EntrustSubmitRequest request = new EntrustSubmitRequest();
    		request.setStockAccount(selectStockAccountByType(marketCode));
    		request.setExchangeType(marketCode);
    		request.setStockCode(secuCode);
    		request.setEntrustPrice(entrustPrice);
    		request.setEntrustProp("0");
    		request.setEntrustBs("1");
    		MacsRequests.sendBusiness(request, mHandler);
    	}
    }

    /**
     * Returns the first account value for the market code, or null when the list is null or empty;
     * the caller above checks for that with isEmptyText before querying.
     */
    private String selectStockAccountByType(String marketCode) {
    	ArrayList<String> accountLiist = TradeAccountUtils.getAccountValues(marketCode);
    	
    	if (accountLiist == null || accountLiist.size() == 0) {
    		return null;
    	}
    	
    	return accountLiist.get(0);
    }
}
