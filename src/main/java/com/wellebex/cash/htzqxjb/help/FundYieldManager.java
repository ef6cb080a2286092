/*
 * Reads the cash fund code from app config, then keeps that fund's name, management company and
 * recent yield history for the cash screens in one shared instance. Creating the instance sends
 * one business query whose reply, handled asynchronously by messageHandler, fills fundName and
 * fundCompany. loadYield asks an HTTP endpoint for the last 7, 31, 93 or 365 daily rows and
 * rebuilds yieldList oldest first. When that list is ready, a message whose what equals the
 * requested range type goes to the Handler passed to setHandler. getMaxYield and getMinYield scan
 * the current list.
 */
package com.wellebex.cash.htzqxjb.help;


import com.wellebex.common.network.MacsRequests;
import android.os.Handler;
import android.os.Message;

import com.wellebex.armo.sdk.common.busi.fund.FundInfoQuery;
import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.cash.htzqxjb.model.FundInfo;
import com.wellebex.common.config.AppConfigManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.HttpResponseCallback;
import com.wellebex.common.network.OkHttpClientHelper;
import com.wellebex.common.network.UrlBuilder;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.winner.trade.request.TradeRequests;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class FundYieldManager {
    private static FundYieldManager instance = null;

    /**
     * Refilled in place by every successful loadYield reply, so a reference obtained from
     * getYieldList sees new data without being fetched again.
     */
    private List<FundInfo> yieldList = new ArrayList<FundInfo>();
    private String fundCode;
    private String fundName;
    private String fundCompany;
    /**
     * Optional receiver for the "yield list ready" message; while it is null, loadYield still
     * fills the list but tells no one.
     */
    private Handler handler;

    /**
     * Runs once, from getInstance; fundName and fundCompany stay null until the query sent here is
     * answered.
     */
    private FundYieldManager() {

        fundCode = AppConfigManager.getInstance().getParamConfig().getString("cash_fund_code");

        // The two branches build different requests, and the reply's function id later decides
        // which fields hold the name and company.
        if (CommonUtils.isBrokerVariant3()) {
            EntrustRequest bizRequest = new EntrustRequest(103, 10400);

            bizRequest.setStringValue("prod_code", fundCode);
            bizRequest.setStringValue("prodcode_type", "m");

            MacsRequests.sendBusiness(bizRequest, messageHandler);
        } else {
            FundInfoQuery request = new FundInfoQuery();
            request.setStringValue("ofund_type", "m");
            request.setFundCode(fundCode);
            MacsRequests.sendBusiness(request, messageHandler);
        }
    }

    /**
     * Field initializers run before the constructor body, so this handler already exists when the
     * constructor passes it to sendBusiness.
     */
    private HsHandler messageHandler = new HsHandler() {

        @Override
        public void hsHandleMessage(Message msg) {
            INetworkEvent event = (INetworkEvent) msg.obj;

            int functionId = event.getFunctionId();
            byte[] message = event.getMessageBody();

            EntrustRequest request = new EntrustRequest(message);

            String fundNameKey = "";
            String fundCompanyKey = "";

            // A reply with id 10400 carries prod_name and prodta_no, while one with id 7413
            // carries fund_name and fund_company.
            if (functionId == 10400) {
                fundNameKey = "prod_name";
                fundCompanyKey = "prodta_no";
            } else if (functionId == 7413) {
                fundNameKey = "fund_name";
                fundCompanyKey = "fund_company";
            }

            // A reply with any other function id leaves both keys blank and is ignored, keeping
            // the previously stored values.
            if (CommonUtils.isBlank(fundNameKey) || CommonUtils.isBlank(fundCompanyKey)) {
                return;
            }

            fundName = request.getStringValue(fundNameKey);
            fundCompany = request.getStringValue(fundCompanyKey);
        }

        @Override
        public void errorResult() {
        }
    };

    /**
     * Lazy creation; the first caller triggers the config read and the fund query.
     */
    public static FundYieldManager getInstance() {
        if (instance == null) {
            instance = new FundYieldManager();
        }

        return instance;
    }

    public String getFundName() {
        return fundName;
    }

    public String getFundCode() {
        return fundCode;
    }

    public String getFundCompany() {
        return fundCompany;
    }


    public void setHandler(Handler handler) {
        this.handler = handler;

    }


    /**
     * 0-7   1-31  2-93  3-365
     */
    public void loadYield(final int type) {

        // type selects the look-back and row cap: 0 is 7 days with up to 7 rows, 1 is 31 and 31, 2
        // is 91 days with up to 93 rows, and 3 is 365 and 365. Any other type keeps an empty start
        // date and the limit of 7.
        String start = "";
        String end = "";
        int limit = 7;

        end = getToday();
        switch (type) {
            case 0:
                start = getStartDate(0);
                break;
            case 1:
                start = getStartDate(1);
                limit = 31;
                break;
            case 2:
                start = getStartDate(2);
                limit = 93;
                break;
            case 3:
                start = getStartDate(3);
                limit = 365;
                break;
        }

        Map<String, String> params = new HashMap<>();
        params.put("fund_code", getInstance().getFundCode());    //基金代码
        params.put("begin_date", start);
        params.put("end_date", end);
        params.put("start", "0");
        params.put("limit", String.valueOf(limit));
        // The server returns newest first; the parsing loop below reverses this order.
        params.put("orderColumn", "DATA_DATE");
        params.put("orderDir", "DESC");

        String url = "/prod/fund/net/query";
        url = UrlBuilder.buildUcUrl(url);

        OkHttpClientHelper.getWithParams(url, params, new HttpResponseCallback() {

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // Failed HTTP statuses and JSON errors send no message, so the handler only hears
                // of complete reloads.
                if (response.isSuccessful()) {
                    try {
                        String result = response.body().string();
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray items = jsonObject.getJSONArray("items");

                        // Cleared before refilling, so a reply with an empty items array leaves
                        // the list empty rather than stale.
                        yieldList.clear();
                        if (items.length() > 0) {
                            // Walks backward over the descending rows so yieldList ends up oldest
                            // first; for three days of data, index 0 holds the oldest row and
                            // index 2 holds today's.
                            for (int i = items.length() - 1; i >= 0; i--) {
                                JSONObject object = items.getJSONObject(i);
                                FundInfo fundInfo = new FundInfo();
                                // The row's date string goes into the fund-code slot and
                                // fund_yield into the allot-amount slot, and readers of the list
                                // take them from there.
                                fundInfo.setFundCode(object.getString("data_date"));
                                fundInfo.setAllotAmount(object.getDouble("fund_yield"));    //利率
                                fundInfo.setBalance(object.getDouble("gain"));
                                yieldList.add(fundInfo);
                            }
                        }
                        if (handler != null) {
                            Message message = handler.obtainMessage();
                            // what carries the requested range type, so one handler can tell which
                            // of several loads finished.
                            message.what = type;
                            handler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        LogUtils2.error("HSEXCEPTION", e.getMessage());
                    }
                }
                super.onResponse(call, response);
            }
        });
    }

    /**
     * Formats the current time as yyyyMMdd, the same pattern getStartDate uses, so begin_date and
     * end_date compare as plain digit strings.
     */
    private String getToday() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }


    /**
     * 0-7   1-31  2-91  3-365
     */
    private String getStartDate(int type) {
        // For each known type the calendar moves back from now by that many days; for an unknown
        // type it stays at now and today's date is returned.
        Calendar calendar = Calendar.getInstance();

        switch (type) {
            case 0:
                calendar.setTime(new Date());
                calendar.add(Calendar.DATE, -7);
                break;
            case 1:
                calendar.setTime(new Date());
                calendar.add(Calendar.DATE, -31);
                break;
            case 2:
                calendar.setTime(new Date());
                calendar.add(Calendar.DATE, -91);
                break;
            case 3:
                calendar.setTime(new Date());
                calendar.add(Calendar.DATE, -365);
                break;
        }

        long start = calendar.getTimeInMillis();

        return formatDate(start);
    }

    private static String formatDate(long date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        Date dateFormat = new Date(date);
        return format.format(dateFormat);
    }

    public List<FundInfo> getYieldList() {
        return yieldList;
    }

    /**
     * Returns 0 for an empty list; otherwise it seeds with the first yield and keeps the largest,
     * so yields 2.1, 2.5, 1.9 give 2.5.
     */
    public double getMaxYield() {
        try {
            double max = 0;
            int length = yieldList.size();
            if (length >= 1) {
                max = yieldList.get(0).getAllotAmount();
            } else {
                return max;
            }
            for (int i = 0; i < length; i++) {
                double fundYield = yieldList.get(i).getAllotAmount();
                if (max < fundYield) {
                    max = fundYield;
                }
            }
            return max;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Same scan as getMaxYield but keeps the smallest value; the yields 2.1, 2.5, 1.9 give 1.9,
     * and an empty list gives 0.
     */
    public double getMinYield() {
        try {
            double min = 0;
            int length = yieldList.size();
            if (length >= 1) {
                min = yieldList.get(0).getAllotAmount();
            } else {
                return min;
            }
            for (int i = 0; i < length; i++) {
                double fundYield = yieldList.get(i).getAllotAmount();
                if (min > fundYield) {
                    min = fundYield;
                }
            }
            return min;
        } catch (Exception e) {
            throw e;
        }
    }
}
