/*
 * Loads financial product holdings in three groups (securities, funds and bank products) and feeds
 * them to the contract view, together with a total market value and a total trade count. init
 * starts two query methods, each sending two business requests. All four replies come back to one
 * handler, which tells them apart by function id. The asset-list reply is split into the security
 * and fund lists, and each record then gets a product-detail HTTP request that fills in extra
 * fields and redraws its list. Loaded flags, reset by the query methods and set by the replies,
 * hold back each total until both of its parts have arrived.
 */
package com.wellebex.sx.finance.activity;


import com.wellebex.common.network.MacsRequests;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.wellebex.armo.sdk.common.busi.product.BankTransferStatusQuery;
import com.wellebex.armo.sdk.common.busi.product.BuyableShareQuery;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.h.d.SortedQueryPacket;
import com.wellebex.armo.sdk.common.busi.h.d.ListQueryPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import org.json.JSONObject;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.HttpResponseCallback;
import com.wellebex.common.network.OkHttpClientHelper;
import com.wellebex.common.network.UrlBuilder;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.sx.finance.model.FinanceRecord;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.TradeActivityRouter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 金融理财，presenter实现
 */
public class FinancePresenter implements MyFinanceContract.Presenter {

    /**
     * The view given to the constructor. Most calls to it are guarded by isActive, so replies that
     * arrive after the view has gone inactive change only the presenter's fields.
     */
    private MyFinanceContract.View view;
    //理财数据
    private List<FinanceRecord> securityList;
    /**
     * These lists stay null until queryFinanceSecu or queryFinanceBank first runs. Those methods
     * create them, and on later runs clear them in place, so the objects already handed to the
     * view are reused.
     */
    private List<FinanceRecord> fundList;
    private List<FinanceRecord> bankList;

    //市值：银行产品、资产列表
    private double bankValueSum;
    private double assetValueSum;
    //交易数目：证券、基金
    private int securityTradeSum;
    private int fundTradeSum;
    //交易信息
    private byte[] securityTradeData;
    /**
     * Raw reply bodies of the 10452 and 10352 queries. They stay null until their replies arrive,
     * and forwardFinanceTradeActivity passes only the ones that are non-null.
     */
    private byte[] fundTradeData;

    // 是否加载过某项查询
    private boolean securityLoaded;
    /**
     * Together with securityLoaded, these flags are set when their replies arrive and cleared by
     * the query method that sends them. updateValueSum needs bankLoaded and securityLoaded;
     * updateTradeSum needs securityTradeLoaded and fundTradeLoaded.
     */
    private boolean fundTradeLoaded;
    private boolean bankLoaded;
    private boolean securityTradeLoaded;

    /**
     * Receives every business reply sent through MacsRequests in this class. The same handler also
     * runs the delayed list redraws, which destroy cancels.
     */
    @SuppressLint("HandlerLeak")
    private HsHandler handler = new HsHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            // Messages whose obj is not an INetworkEvent are ignored.
            if (msg == null || msg.obj == null) return;
            Object obj = msg.obj;
            if (obj instanceof INetworkEvent) {
                final INetworkEvent event = INetworkEvent.class.cast(msg.obj);
                //应答错误判断
                if (!CommonUtils.isEmptyText(event.getErrorInfo()) || !CommonUtils.isEmptyText(event.getErrorNo()) && !event.getErrorNo().equals("0")) {
                    // Reached when errorInfo is non-empty, or when errorNo is non-empty and not
                    // "0". An empty errorInfo with errorNo "0" counts as success. On error the
                    // matching loaded flag stays false, so any total that depends on it is not
                    // shown.
                    if (view.isActive()) {
                        view.showResultDialog(false, event.getErrorInfo());
                    }
                    return;
                }
                // Each case sets its loaded flag first, so the update call at the end of that case
                // sees this reply as arrived.
                switch (event.getFunctionId()) {
                    case 10351:
                        bankLoaded = true;
                        //银行现有产品查询
                        BuyableShareQuery bankQueryPacket = new BuyableShareQuery(event.getMessageBody());
                        //获取总市值
                        double bankValue = 0;
                        // The packet is read as a cursor: setRowIndex moves to row i, and the
                        // getters that follow read that row.
                        for (int i = 0; i < bankQueryPacket.getRowCount(); i++) {
                            bankQueryPacket.setRowIndex(i);
                            FinanceRecord bank = new FinanceRecord();
                            bank.setProductName(bankQueryPacket.getProdName());//名称
                            bank.setProfit(bankQueryPacket.getStringValue("income"));//收益
                            bank.setYield(bankQueryPacket.getStringValue("prodpre_ratio"));//预期年化
                            bank.setRiskLevel(bankQueryPacket.getStringValue("risk_level"));//风险
                            bank.setTerm(bankQueryPacket.getStringValue("prod_term"));//期限
                            bank.setStartDate(bankQueryPacket.getStringValue("start_date"));//开始日期
                            bank.setMaturityDate(bankQueryPacket.getStringValue("prod_end_date"));//结束日期
                            bankList.add(bank);
                            // A market value that cannot be parsed adds 0.0. For example, rows
                            // with "100.5", "" and "200" give a bank total of 300.5.
                            bankValue += NumberUtils.parseDouble(bankQueryPacket.getStringValue("market_value"), 0.0);
                        }
                        // The total is shown only after both the bank reply and the asset-list
                        // reply have arrived. Each reply replaces its own part of the total.
                        bankValueSum = bankValue;

                        updateValueSum();
                        if (view.isActive()) {
                            // Bank records are complete after this reply, so they are drawn at
                            // once. Security and fund records wait for their detail requests.
                            view.showBankList(bankList, true);
                        }
                        break;
                    case 10352:
                        securityTradeLoaded = true;
                        // The raw reply is kept so forwardFinanceTradeActivity can pass it on. The
                        // trade count is shown only after both trade replies have given their row
                        // counts, each replacing its own part.
                        securityTradeData = event.getMessageBody();
                        CodeQueryResponse securityTradeQueryPacket = new CodeQueryResponse(securityTradeData);
                        securityTradeSum = securityTradeQueryPacket.getRowCount();
                        updateTradeSum();
                        break;
                    case 10451:
                        securityLoaded = true;
                        // parseAssetList appends to securityList and fundList. queryFinanceSecu
                        // clears them beforehand, so one reply fills them exactly once.
                        ListQueryPacket reply = new ListQueryPacket(event.getMessageBody());
                        assetValueSum = parseAssetList(reply);
                        // One detail request goes out per record, with its index. That index is
                        // how each reply finds its record and how the last one triggers the
                        // redraw.
                        for (int i = 0; i < securityList.size(); i++) {
                            fillSecurityInfo(i, securityList.get(i).getProductCode());
                        }
                        for (int i = 0; i < fundList.size(); i++) {
                            fillFundInfo(i, fundList.get(i).getProductCode());
                        }
                        updateValueSum();
                        break;
                    case 10452:
                        fundTradeLoaded = true;
                        fundTradeData = event.getMessageBody();
                        CodeQueryResponse fundTradeQueryPacket = new CodeQueryResponse(fundTradeData);
                        // The trade count is the number of rows in the reply. For example, 3
                        // security trade rows and 4 fund trade rows show a total of 7.
                        fundTradeSum = fundTradeQueryPacket.getRowCount();
                        updateTradeSum();
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void errorResult() {
        }
    };

    /**
     * Registers this presenter with the view at construction, so the view can call back into it.
     */
    public FinancePresenter(MyFinanceContract.View view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void init() {
        // Each reply of queryFinanceBank and queryFinanceSecu replaces its own part of the totals,
        // so querying again never adds to the old values.
        queryFinanceBank();
        queryFinanceSecu();
    }

    @Override
    public void changeTab(int position, boolean fullRefresh) {
        // Shows the list as it is held, in reply order, not the sorted copy that sortList last
        // showed. Positions other than 0 to 2 do nothing.
        switch (position) {
            case 0://证券基金
                view.showSecurityList(securityList, false);
                break;
            case 1://银行产品
                view.showBankList(bankList, false);
                break;
            case 2://我的基金
                view.showFundList(fundList, false);
                break;
        }
    }

    @Override
    public void queryFinanceSecu() {
        // The flags are cleared before the requests go out, so the totals wait for the new replies
        // rather than using old ones.
        securityLoaded = false;
        fundTradeLoaded = false;
        if (securityList == null) {
            securityList = new ArrayList<>();
        } else {
            securityList.clear();
        }
        if (fundList == null) {
            fundList = new ArrayList<>();
        } else {
            fundList.clear();
        }
        // The asset-list request. Its 10451 reply fills both the security list and the fund list.
        MacsRequests.sendBusiness(new ListQueryPacket(), handler);

        MacsRequests.sendBusinessWith(new SortedQueryPacket(), handler, true);
    }

    @Override
    public void queryFinanceBank() {
        // queryFinanceBank clears securityTradeLoaded, and queryFinanceSecu clears
        // fundTradeLoaded. Each therefore resets one of the two flags that updateTradeSum checks.
        bankLoaded = false;
        securityTradeLoaded = false;
        if (bankList == null) {
            bankList = new ArrayList<>();
        } else {
            bankList.clear();
        }

        MacsRequests.sendBusiness(new BuyableShareQuery(), handler);
        MacsRequests.sendBusinessWith(new BankTransferStatusQuery(), handler, true);
    }

    //查询产品详情，补全证券理财信息
    void fillSecurityInfo(final int i, final String prodId) {
        // Sends a GET to the configured product_info URL with prod_id set to "2_" plus the code.
        // For example, code 600000 is sent as "2_600000".
        OkHttpClientHelper.getWithParam(AppConfigManager.getInstance().getServiceConfig().getUrl("product_info"),
                "prod_id", "2_" + prodId, new HttpResponseCallback() {

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            // The response body is read once into a string before parsing.
                            String json = response.body().string();
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                // JSONObject.getString throws if a key is missing. The catch below
                                // logs it, and the record keeps the fields it had.
                                String prodCode = jsonObject.getString("prod_code");
                                String prodType = jsonObject.getString("prod_type");
                                String prodIncomeDate = jsonObject.getString("prod_income_date");
                                String prodNav = jsonObject.getString("prod_nav");
                                String prodTerm = jsonObject.getString("prod_term");
                                String prodYearYieldRate = jsonObject.getString("prod_year_yield_rate");
                                String prodExpireDate = jsonObject.getString("prod_expire_date");
                                // Fields are copied only when the returned prod_code equals the
                                // code now at index i, so a reply never fills a record that now
                                // holds a different product.
                                if (securityList.get(i).getProductCode().equals(prodCode)) {
                                    securityList.get(i).setExchangeCode(prodType);
                                    securityList.get(i).setNetValue(prodNav);
                                    securityList.get(i).setTerm(prodTerm);
                                    securityList.get(i).setYield(prodYearYieldRate);
                                    securityList.get(i).setMaturityDate(prodExpireDate);
                                    securityList.get(i).setStartDate(prodIncomeDate);
                                }
                            } catch (Exception e) {
                                LogUtils2.error("HSEXCEPTION", e.getMessage());
                            }
                        }
                        // The redraw depends only on the reply for the last index, not on how many
                        // replies have arrived. It runs through the handler 200 ms later, and
                        // destroy cancels it if it is still pending.
                        if (i == securityList.size() - 1 && view.isActive()) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    view.showSecurityList(securityList, true);
                                }
                            }, 200);
                        }
                        super.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        super.onFailure(call, e);
                    }
                });
    }

    //查询产品详情，补全基金产品类型
    void fillFundInfo(final int i, final String prodId) {
        // Works like fillSecurityInfo, but with the prefix "1_", and it copies only prod_type into
        // the record's exchange code.
        OkHttpClientHelper.getWithParam(AppConfigManager.getInstance().getServiceConfig().getUrl("product_info"),
                "prod_id", "1_" + prodId, new HttpResponseCallback() {

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            String json = response.body().string();
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                String prodType = jsonObject.getString("prod_type");
                                String prodCode = jsonObject.getString("prod_code");
                                // The same code check as in fillSecurityInfo keeps a reply from
                                // filling a record at index i that now holds a different product.
                                if (fundList.get(i).getProductCode().equals(prodCode)) {
                                    fundList.get(i).setExchangeCode(prodType);
                                }
                            } catch (Exception e) {
                                LogUtils2.error("HSEXCEPTION", e.getMessage());
                            }
                        }
                        // Like the security list, the fund list is redrawn when the reply for the
                        // last index returns, even if that reply was not successful.
                        if (i == fundList.size() - 1 && view.isActive()) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    view.showFundList(fundList, true);
                                }
                            }, 200);
                        }
                        super.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        super.onFailure(call, e);
                    }
                });
    }

    @Override
    public void sortList(int position, final boolean isUp) {
        // Positions 0 and 1 sort by maturity date. Position 2 sorts funds by their profit string.
        // Each shows a sorted copy, so a later changeTab shows the original order again.
        switch (position) {
            case 0:
                if (view.isActive()) {
                    view.showSecurityList(sortByRank(securityList, isUp), true);
                }
                break;
            case 1:
                if (view.isActive()) {
                    view.showBankList(sortByRank(bankList, isUp), true);
                }
                break;
            case 2:
                if (view.isActive()) {
                    view.showFundList(sortByIncomeRate(fundList, isUp), true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns a new empty list when data is empty. The data list must not be null, or data.size()
     * throws.
     */
    private List<FinanceRecord> sortByRank(final List<FinanceRecord> data, final boolean isUp) {
        List<FinanceRecord> result = new ArrayList<>();
        if (data.size() > 0) {
            result.addAll(data);
            // This sorts a copy, so the presenter's own list keeps its order. Records with an empty
            // maturity date (the sort rank) go after the others, and a non-numeric rank counts as 0. For example,
            // ranks "3" and "1" sort as 1, 3 when isUp is true and as 3, 1 otherwise.
            Collections.sort(result, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareItems((FinanceRecord) o1, (FinanceRecord) o2);
                }

                public int compareItems(FinanceRecord o1, FinanceRecord o2) {
                    // Equal ranks, and two empty ranks, compare as 0. Collections.sort is stable,
                    // so those records keep their relative order.
                    int result = 0;
                    String rank1 = o1.getMaturityDate();
                    String rank2 = o2.getMaturityDate();
                    if (!CommonUtils.isEmptyText(rank1) && !CommonUtils.isEmptyText(rank2)) {
                        int date1 = NumberUtils.parseInt(o1.getMaturityDate(), 0);
                        int date2 = NumberUtils.parseInt(o2.getMaturityDate(), 0);
                        // The values are subtracted as plain ints after parsing. For example, with
                        // ranks 10 and 4, isUp true gives 6, so 4 comes first.
                        result = isUp ? date1 - date2 : date2 - date1;
                    } else if (!CommonUtils.isEmptyText(rank1)) {
                        result = -1;
                    } else if (!CommonUtils.isEmptyText(rank2)) {
                        result = 1;
                    }
                    return result;
                }
            });
        }
        return result;
    }

    /**
     * Like sortByRank, this sorts a copy and returns an empty list for empty data.
     */
    private List<FinanceRecord> sortByIncomeRate(final List<FinanceRecord> data, final boolean isUp) {
        List<FinanceRecord> result = new ArrayList<>();
        if (data.size() > 0) {
            result.addAll(data);
            Collections.sort(result, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareItems((FinanceRecord) o1, (FinanceRecord) o2);
                }

                public int compareItems(FinanceRecord o1, FinanceRecord o2) {
                    double profit2 = NumberUtils.parseDouble(o2.getProfit(), 0.0);
                    // This returns 1 when o1's rate is greater, -1 when it is smaller and 0 for
                    // equal rates. A rate that cannot be parsed counts as 0.0, and isUp
                    // false reverses the sign.
                    int result = Double.compare(NumberUtils.parseDouble(o1.getProfit(), 0.0), profit2);
                    result = isUp ? result : -result;
                    return result;
                }
            });
        }
        return result;
    }

    @Override
    public void forwardFinanceTradeActivity(final Context context) {
        // Each trade reply goes under a key made from its function id. A reply that has not
        // arrived is left out instead of being put in as null.
        Intent intent = new Intent();
        if (fundTradeData != null) {
            intent.putExtra("data10452", fundTradeData);
        }
        if (securityTradeData != null) {
            intent.putExtra("data10352", securityTradeData);
        }
        // The route string is passed unchanged to TradeActivityRouter.open.
        TradeActivityRouter.open(context, "1-21-21-1-35-1", intent);
    }

    @Override
    public void onItemClick(int position, final String prodId, final String prodType) {
        // The detail path and id prefix depend on the tab. For example, prodId 000001 on tab 2
        // with prodType A gives baseUrl +
        // "/fund/fund-detail.html?id=1_000001&prod_type=A&show_redeem_button=1". prodType is used
        // only for tab 2.
        String baseUrl = AppConfigManager.getInstance().getServiceConfig().getUrl("my_financing_detail");
        String url = "";
        switch (position) {
            case 0:
                String id = "2_" + prodId;
                url = baseUrl + "/financing/detail.html?id=" + id + "&show_redeem_button=1";
                break;
            case 1:
                String bankId = "6_" + prodId;
                url = baseUrl + "/bank/detail.html?id=" + bankId + "&show_redeem_button=1";
                break;
            case 2:
                String fundId = "1_" + prodId;
                url = baseUrl + "/fund/fund-detail.html?id=" + fundId + "&prod_type=" + prodType + "&show_redeem_button=1";
                break;
        }
        // The URL goes to the opened screen through the "url" extra, after
        // UrlBuilder.appendAppVersion.
        Intent intent = new Intent();
        intent.putExtra("url", UrlBuilder.appendAppVersion(url));
        TradeActivityRouter.open(view.getActivityContext(), "1-827", intent);
    }


    /*****
     * 解析资产列表
     *
     * @param reply
     */
    double parseAssetList(ListQueryPacket reply) {
        // The filter is used with String.contains, so a product goes to securityList when its TA
        // number appears anywhere in the filter string. For example, filter "A1,B2" sends "B2" to
        // securities and "C3" to funds.
        String otcTanoFilter = AppConfigManager.getInstance().getParamConfig().getString("otc_tano_filter");
        double sumValue = 0.0;
        // The total covers the rows of both lists. A market value that cannot be parsed adds 0.0.
        for (int i = 0; i < reply.getRowCount(); i++) {
            reply.setRowIndex(i);
            if (otcTanoFilter.contains(reply.getProdtaNo())) {
                FinanceRecord secuOut = new FinanceRecord();
                secuOut.setProductName(reply.getProdName());//名称
                secuOut.setProfit(reply.getStringValue("income"));//收益
                secuOut.setValue(reply.getMarketValue());//市值
                secuOut.setProductCode(reply.getProdCode());//证券代码
                securityList.add(secuOut);
            } else {
                FinanceRecord fundIn = new FinanceRecord();
                fundIn.setProductName(reply.getProdName());//名称
                fundIn.setProfit(reply.getStringValue("income"));//收益
                fundIn.setValue(reply.getMarketValue());//市值
                fundIn.setProductCode(reply.getProdCode());
                fundIn.setIncomeBalance(reply.getStringValue("income_balance"));
                fundList.add(fundIn);
            }
            // Added once per row whichever list the row joined, so assetValueSum is the sum over
            // securityList and fundList together.
            sumValue += NumberUtils.parseDouble(reply.getMarketValue(), 0.0);

        }
        return sumValue;
    }


    /*****
     * 更新总市值
     */
    void updateValueSum() {
        // Called from both the 10351 and 10451 cases, so whichever reply arrives second shows the
        // sum. For example, bank 1000.0 and assets 2500.5 show 3500.5.
        if (bankLoaded && securityLoaded && view.isActive()) {
            view.showValueSum(bankValueSum + assetValueSum);
        }
    }

    /*****
     * 更新总交易笔数
     */
    void updateTradeSum() {
        // Called from both trade cases, so the total is shown by whichever of the two replies
        // arrives second.
        if (securityTradeLoaded && fundTradeLoaded && view.isActive()) {
            view.showTradeSum(securityTradeSum + fundTradeSum);
        }
    }

    public void destroy() {
        // Passing null removes every pending message and posted Runnable on the handler, including
        // the delayed list redraws.
        handler.removeCallbacksAndMessages(null);
    }

}
