/*
 * Fetches a money fund's descriptive info and its yield history for charting. The constructor
 * settles the fund code and then sends a business query; the reply fills fundName and fundCompany
 * through dataHandler. loadYieldData requests daily yield records over HTTP for one of four
 * ranges, parses them into RatioInfo entries held in yieldList, and posts that list to the Handler
 * given through setHandler. getMaxYield and getMinYield scan whatever list the last load left
 * behind.
 */
package com.wellebex.cash.xinqianbao.base;


import com.wellebex.common.network.MacsRequests;
import android.os.Handler;
import android.os.Message;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.common.busi.fund.FundInfoQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.HttpResponseCallback;
import com.wellebex.common.network.OkHttpClientHelper;
import com.wellebex.common.network.UrlBuilder;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.winner.trade.model.RatioInfo;
import com.wellebex.winner.trade.request.TradeRequests;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FundYieldHelper {

    /**
     * Receives the reply to the info query sent in the constructor; its only effect is to set
     * fundName and fundCompany.
     */
    private HsHandler dataHandler;
    /**
     * Per instance, so each helper keeps the code it was built with.
     */
    private String fundCode;
    private Handler handler;
    /**
     * Starts empty, so a failed first load posts an empty list and the max and min getters return
     * 0.
     */
    private List<RatioInfo> yieldList = new ArrayList<RatioInfo>();
    private String fundName;
    private String fundCompany;

    public FundYieldHelper(String code) {
        // Unless the variant-6 check holds, the code comes from the app's cash_fund_code parameter
        // and the constructor argument is ignored; a variant-6 build uses the argument.
        if (!CommonUtils.isBrokerVariant6()) {
            fundCode = AppConfigManager.getInstance().getParamConfig().getString("cash_fund_code");
        } else {
            fundCode = code;
        }
        dataHandler = new HsHandler() {
            @Override
            public void hsHandleMessage(Message msg) {
                INetworkEvent event = (INetworkEvent) msg.obj;
                int function = event.getFunctionId();
                byte[] bytes = event.getMessageBody();
                EntrustRequest request = new EntrustRequest(bytes);
                String fundNameStr = "";
                String fundCompanyStr = "";
                // The two query kinds name their fields differently, so the reply's function id
                // picks the keys; a reply with any other id leaves both key names blank and the
                // fields untouched.
                if (function == 10400) {
                    fundNameStr = "prod_name";
                    fundCompanyStr = "prodta_no";
                } else if (function == 7413) {
                    fundNameStr = "fund_name";
                    fundCompanyStr = "fund_company";
                }
                if (!CommonUtils.isBlank(fundNameStr) && !CommonUtils.isBlank(fundCompanyStr)) {
                    fundName = request.getStringValue(fundNameStr);
                    fundCompany = request.getStringValue(fundCompanyStr);
                }
            }

            @Override
            public void errorResult() {

            }
        };
        // Variants 3 and 6 send an EntrustRequest keyed by prod_code, the others a FundInfoQuery;
        // dataHandler reads 10400 replies with the prod_ keys and 7413 replies with the fund_
        // keys.
        if (CommonUtils.isBrokerVariant3() || CommonUtils.isBrokerVariant6()) {
            EntrustRequest request = new EntrustRequest(103, 10400);
            request.setStringValue("prod_code", fundCode);
            request.setStringValue("prodcode_type", "m");
            MacsRequests.sendBusiness(request, dataHandler);
        } else {
            FundInfoQuery infoquery = new FundInfoQuery();
            infoquery.setStringValue("ofund_type", "m");
            infoquery.setFundCode(fundCode);
            MacsRequests.sendBusiness(infoquery, dataHandler);
        }
    }


    public String getFundCode() {
        return fundCode;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * type 0 to 3 asks for 7, 30, 90 or 365 records starting that many days before today, e.g.
     * type 1 sends limit 30 and a begin date 30 days back. Any other type keeps limit 7 with an
     * empty begin date. setHandler must be called first; the result is posted to it with what =
     * type, and a load that fails posts the list held before.
     */
    public void loadYieldData(final int type) {
        int limit = 7;
        String endDate = getEndDate();
        String beginDate = "";
        switch (type) {
            case 0:
                limit = 7;
                beginDate = getStartDate(0);
                break;
            case 1:
                limit = 30;
                beginDate = getStartDate(1);
                break;
            case 2:
                limit = 90;
                beginDate = getStartDate(2);
                break;
            case 3:
                limit = 365;
                beginDate = getStartDate(3);
                break;
            default:
        }
        // Both dates are yyyyMMdd strings built from the device clock; start is fixed at 0, so
        // only the first page of limit records is requested.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("fund_code", getFundCode());
        map.put("begin_date", beginDate);
        map.put("end_date", endDate);
        map.put("start", "0");
        map.put("limit", String.valueOf(limit));
        OkHttpClientHelper.getWithParams(UrlBuilder.buildUcUrl("/prod/fund/net/query"), map, new HttpResponseCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                // A network failure still answers the caller with the current list, so the handler
                // hears of a failed load as well.
                handler.sendMessage(handler.obtainMessage(type, yieldList));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resp = response.body().string();
                        JSONObject jsonObject = new JSONObject(resp);
                        JSONArray jsonArr = jsonObject.getJSONArray("items");
                        // Items are parsed into a new list that replaces yieldList only once every
                        // item is read; the getters and the handler share this list.
                        List<RatioInfo> list = new ArrayList<RatioInfo>();
                        int length = jsonArr.length();
                        if (length > 0) {
                            // Walks the items back to front, so the list holds them in reverse of
                            // the server's order: items [a, b, c] become [c, b, a].
                            for (int i = length - 1; i >= 0; i--) {
                                JSONObject obj = jsonArr.getJSONObject(i);
                                RatioInfo info = new RatioInfo();
                                info.setName(obj.getString("data_date"));
                                info.setValue(obj.getDouble("fund_yield"));
                                info.setRatio(obj.getDouble("gain"));
                                // The note carries the response's top-level fund_code, not a
                                // per-item field; the wallet adapter's handler matches rows by
                                // this value.
                                info.setNote(jsonObject.getString("fund_code"));
                                list.add(info);
                            }
                        }
                        yieldList = list;
                        // msg.obj is the list just stored, so the receiver and getYieldList see
                        // the same object.
                        Message msg = handler.obtainMessage();
                        msg.what = type;
                        msg.obj = yieldList;
                        handler.sendMessage(msg);
                    } catch (JSONException e) {
                        LogUtils2.error("HSEXCEPTION", e.getMessage());
                        Message msg = handler.obtainMessage();
                        msg.what = type;
                        msg.obj = yieldList;
                        handler.sendMessage(msg);
                    }
                } else {
                    handler.sendMessage(handler.obtainMessage(type, yieldList));
                }
                super.onResponse(call, response);
            }
        });
    }


    /**
     * Today's date as yyyyMMdd from the device clock, sent as end_date.
     */
    private String getEndDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        Date date;
        long dateLong = System.currentTimeMillis();
        date = new Date(dateLong);
        return dateFormat.format(date);
    }

    /**
     * Moves today back by 7, 30, 90 or 365 calendar days for ids 0 to 3; any other id leaves the
     * calendar at now, so the result equals today.
     */
    private String getStartDate(int id) {// "0"周，"1"月，"2"季，"3"年
        Calendar calendar = Calendar.getInstance();
        switch (id) {
            case 0:
                calendar.setTime(new Date());
                calendar.add(Calendar.DATE, -7);
                break;
            case 1:
                calendar.setTime(new Date());
                calendar.add(Calendar.DATE, -30);
                break;
            case 2:
                calendar.setTime(new Date());
                calendar.add(Calendar.DATE, -90);
                break;
            case 3:
                calendar.setTime(new Date());
                calendar.add(Calendar.DATE, -365);
                break;
            default:
        }
        return formatDate(calendar.getTimeInMillis());
    }


    /**
     * A new SimpleDateFormat is made per call, since that class holds mutable state and is not
     * thread-safe to share.
     */
    private static String formatDate(long baseTime) {
        SimpleDateFormat simpleTime = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        return simpleTime.format(new Date(baseTime));
    }


    /**
     * Returns the live field, not a copy; a later load swaps in a new list rather than changing
     * this one.
     */
    public List<RatioInfo> getYieldList() {
        return yieldList;
    }

    /**
     * Seeds from the first entry, so all-negative yields give their true highest value (e.g. -1.2
     * and -3.4 give -1.2), while an empty list gives 0.
     */
    public double getMaxYield() {
        double maxYield = 0;
        try {
            int len = yieldList.size();
            if (len >= 1) {
                maxYield = yieldList.get(0).getValue();
                for (int i = 0; i < len; i++) {
                    double yield = yieldList.get(i).getValue();
                    if (yield > maxYield) {
                        maxYield = yield;
                    }
                }
            }
        } catch (Exception e) {
            throw e;
        }
        return maxYield;
    }

    /**
     * Same scan as getMaxYield with the comparison reversed: yields 2.1, 1.8, 2.4 give 1.8, and an
     * empty list gives 0.
     */
    public double getMinYield() {
        double minYield = 0;
        try {
            int len = yieldList.size();
            if (len >= 1) {
                minYield = yieldList.get(0).getValue();
                for (int i = 0; i < len; i++) {
                    double yield = yieldList.get(i).getValue();
                    if (minYield > yield) {
                        minYield = yield;
                    }
                }
            }
        } catch (Exception e) {
            throw e;
        }
        return minYield;
    }


}
