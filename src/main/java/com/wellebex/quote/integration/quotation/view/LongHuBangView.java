/*
 * Shows, for one stock, a net buy or sell figure, a trading date and up to five buying and five
 * selling rows fetched over HTTP from a cloud endpoint. requestLongHuBangData decides whether to
 * fetch, sendWinnersList runs the call and hands a parsed reply to the UI thread, and
 * setWinnersListData writes it into the holder built by initWinnersListView. mStock and
 * mWinnersListData are shared by these steps and by the "more" click, which passes them on to
 * another page. A reply is applied only if its stock still equals mStock and its data is still the
 * current mWinnersListData.
 */
package com.wellebex.quote.integration.quotation.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.Stock;
import com.wellebex.common.network.HttpResponseCallback;
import com.wellebex.common.network.OkHttpClientHelper;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.model.WinnersListData;
import com.wellebex.quote.utils.OpenAPIRequestHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class LongHuBangView extends LinearLayout {

    /**
     * Stock shown now; compared with incoming stocks and with replies to decide whether to fetch
     * and whether a reply still applies.
     */
    private Stock mStock;

    private WinnersViewHolder mWinnersListViewHold;
    /**
     * Last accepted reply; null while a fetch is pending, which also makes the next
     * requestLongHuBangData call fetch again.
     */
    private WinnersListData mWinnersListData;

    public LongHuBangView(Context context) {
        super(context);
        initView(context);
    }


    public LongHuBangView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.quote_more_winners_list_view, this);
        initWinnersListView();
        findViewById(R.id.TV_winners_list_more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the current data in shared app state before navigating, so the target
                // page reads it from there while only the stock travels in the intent; it is null
                // if nothing has loaded yet.
                AppConfigManager.getInstance().getStockState().setData(mWinnersListData);
                Intent intent = new Intent();
                intent.putExtra("stock_key", mStock);
                PageNavigator.forward(getContext(), "1-6-8", intent);
            }
        });
    }

    /**
     * Holds the header views and five buy and five sale rows; all rows are created up front so
     * initWinnersListView can assign their views by index.
     */
    private class WinnersViewHolder {
        TextView netRate;
        TextView netBalance;
        TextView tradingDate;
        TextView name;

        WinnersRowHolder[] buyRows;
        WinnersRowHolder[] saleRows;

        public WinnersViewHolder() {
            buyRows = new WinnersRowHolder[5];
            saleRows = new WinnersRowHolder[5];
            for (int i = 0; i < 5; ++i) {
                buyRows[i] = new WinnersRowHolder();
            }
            for (int i = 0; i < 5; ++i) {
                saleRows[i] = new WinnersRowHolder();
            }
        }

        class WinnersRowHolder {
            TextView rate;
            TextView balance;
            TextView departmentName;
        }
    }

    /**
     * Must run after the layout is inflated, since every view is looked up in it; row index n
     * takes the ids ending in n+1.
     */
    private void initWinnersListView() {
        mWinnersListViewHold = new WinnersViewHolder();

        mWinnersListViewHold.netBalance = findWinnersTextViewById(R.id.TV_net_balance);
        mWinnersListViewHold.netRate = findWinnersTextViewById(R.id.TV_net_rate);
        mWinnersListViewHold.tradingDate = findWinnersTextViewById(R.id.TV_trading_date);
        mWinnersListViewHold.name = findWinnersTextViewById(R.id.TV_name);

        mWinnersListViewHold.buyRows[0].rate = findWinnersTextViewById(R.id.TV_buy_rate1);
        mWinnersListViewHold.buyRows[1].rate = findWinnersTextViewById(R.id.TV_buy_rate2);
        mWinnersListViewHold.buyRows[2].rate = findWinnersTextViewById(R.id.TV_buy_rate3);
        mWinnersListViewHold.buyRows[3].rate = findWinnersTextViewById(R.id.TV_buy_rate4);
        mWinnersListViewHold.buyRows[4].rate = findWinnersTextViewById(R.id.TV_buy_rate5);

        mWinnersListViewHold.buyRows[0].balance = findWinnersTextViewById(R.id.TV_buy_balance1);
        mWinnersListViewHold.buyRows[1].balance = findWinnersTextViewById(R.id.TV_buy_balance2);
        mWinnersListViewHold.buyRows[2].balance = findWinnersTextViewById(R.id.TV_buy_balance3);
        mWinnersListViewHold.buyRows[3].balance = findWinnersTextViewById(R.id.TV_buy_balance4);
        mWinnersListViewHold.buyRows[4].balance = findWinnersTextViewById(R.id.TV_buy_balance5);

        mWinnersListViewHold.buyRows[0].departmentName = findWinnersTextViewById(R.id.TV_buy_department_name1);
        mWinnersListViewHold.buyRows[1].departmentName = findWinnersTextViewById(R.id.TV_buy_department_name2);
        mWinnersListViewHold.buyRows[2].departmentName = findWinnersTextViewById(R.id.TV_buy_department_name3);
        mWinnersListViewHold.buyRows[3].departmentName = findWinnersTextViewById(R.id.TV_buy_department_name4);
        mWinnersListViewHold.buyRows[4].departmentName = findWinnersTextViewById(R.id.TV_buy_department_name5);

        mWinnersListViewHold.saleRows[0].rate = findWinnersTextViewById(R.id.TV_sale_rate1);
        mWinnersListViewHold.saleRows[1].rate = findWinnersTextViewById(R.id.TV_sale_rate2);
        mWinnersListViewHold.saleRows[2].rate = findWinnersTextViewById(R.id.TV_sale_rate3);
        mWinnersListViewHold.saleRows[3].rate = findWinnersTextViewById(R.id.TV_sale_rate4);
        mWinnersListViewHold.saleRows[4].rate = findWinnersTextViewById(R.id.TV_sale_rate5);

        mWinnersListViewHold.saleRows[0].balance = findWinnersTextViewById(R.id.TV_sale_balance1);
        mWinnersListViewHold.saleRows[1].balance = findWinnersTextViewById(R.id.TV_sale_balance2);
        mWinnersListViewHold.saleRows[2].balance = findWinnersTextViewById(R.id.TV_sale_balance3);
        mWinnersListViewHold.saleRows[3].balance = findWinnersTextViewById(R.id.TV_sale_balance4);
        mWinnersListViewHold.saleRows[4].balance = findWinnersTextViewById(R.id.TV_sale_balance5);

        mWinnersListViewHold.saleRows[0].departmentName = findWinnersTextViewById(R.id.TV_sale_department_name1);
        mWinnersListViewHold.saleRows[1].departmentName = findWinnersTextViewById(R.id.TV_sale_department_name2);
        mWinnersListViewHold.saleRows[2].departmentName = findWinnersTextViewById(R.id.TV_sale_department_name3);
        mWinnersListViewHold.saleRows[3].departmentName = findWinnersTextViewById(R.id.TV_sale_department_name4);
        mWinnersListViewHold.saleRows[4].departmentName = findWinnersTextViewById(R.id.TV_sale_department_name5);
    }

    private TextView findWinnersTextViewById(int id) {
        return ((TextView) this.findViewById(id));
    }

    public void requestLongHuBangData(Stock stock) {
        // Fetches only on a new stock or when no data is loaded; calling again with the same stock
        // after a successful load does nothing, so the shown data stays.
        if (mStock == null || !mStock.equals(stock) || mWinnersListData == null) {
            mStock = stock;
            // Dropping the old data and showing the empty view first keeps the previous stock's
            // figures from appearing under the new one.
            mWinnersListData = null;
            showEmptyView(true);
            sendWinnersList();
        }
    }

    private void showEmptyView(boolean bShow) {
        findViewById(R.id.fl_more_empty).setVisibility(bShow ? View.VISIBLE : View.GONE);
    }

    private void sendWinnersList() {
        String accessToken = OpenAPIRequestHelper.getAccessToken();
        Map<String, String> params = new HashMap<>();
        // Captured so the reply can be matched against mStock when it arrives; if the stock
        // changed meanwhile the reply is discarded.
        final Stock requestStock = mStock;

        if (!TextUtils.isEmpty(accessToken)) {
            params.put("access_token", accessToken);
            params.put("secu_code", CommonUtils.getStockCodeString(mStock));
            OkHttpClientHelper.getWithParams(OpenAPIRequestHelper.buildCloudUrl("/info/v3/stock_hero_info"), params, new HttpResponseCallback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Runs on the HTTP client's callback thread, so views are touched only inside
                    // post.
                    if (response.isSuccessful() && response.body() != null) {
                        try {
                            Gson gson = new Gson();
                            final WinnersListData winnersListData = gson.fromJson(response.body().string(), WinnersListData.class);
                            // A reply with a nonzero error_no is dropped and the empty view stays
                            // visible.
                            if (winnersListData.error_no == 0) {
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Checked on the UI thread, after any later
                                        // requestLongHuBangData call has already changed mStock.
                                        if (requestStock != null && requestStock.equals(mStock)) {
                                            mWinnersListData = winnersListData;
                                            setWinnersListData();
                                        }
                                    }
                                });
                            }
                        } catch (Exception e) {
                            // Body-read and parse failures end here; the empty view stays.
                            LogUtils2.error("HSEXCEPTION", e.getMessage());
                        }
                    } else {
                        // A 401 starts a new token request, but this fetch is not retried.
                        if (response.code() == 401) {
                            OpenAPIRequestHelper.requestAccessToken(null);
                        }
                    }
                    // Reached after both branches, since the exceptions above are caught and do
                    // not skip it.
                    response.close();
                }
            });
        } else {
            // No token yet: one is requested and nothing is fetched now, so the empty view stays
            // until a later call.
            OpenAPIRequestHelper.requestAccessToken(null);
        }
    }

    /**
     * Only the first entry of data is shown.
     */
    private void setWinnersListData() {
        final WinnersListData listData = mWinnersListData;

        // An empty data list leaves the empty view visible and the rows as they were.
        if (mWinnersListData.data == null || mWinnersListData.data.size() == 0)
            return;

        post(new Runnable() {
            @Override
            public void run() {
                // Identity check: if a newer reply or a new fetch replaced mWinnersListData before
                // this ran, this update is skipped.
                if (listData != mWinnersListData) {
                    return;
                }
                showEmptyView(false);
                WinnersListData.ContentData data = mWinnersListData.data.get(0);

                // Divides by 10000 and rounds to the nearest whole number. For example, 123456
                // gives 12.3456, which rounds to 12.
                int netBalance = (int) Math.round(data.net_balance / 10000.0);
                // Zero counts as a sell and takes the sell color and label.
                if (data.net_balance > 0) {
                    mWinnersListViewHold.netBalance.setTextColor(0xFFF24957);
                    mWinnersListViewHold.netRate.setTextColor(0xFFF24957);
                    mWinnersListViewHold.name.setText("净买入");
                } else {
                    mWinnersListViewHold.netBalance.setTextColor(0xFF07A75A);
                    mWinnersListViewHold.netRate.setTextColor(0xFF07A75A);
                    // The sell label already gives the direction, so a leading minus is removed,
                    // e.g. "-3.5" becomes "3.5"; this changes the stored data, so the page opened
                    // by "more" sees it without the minus too.
                    if (data.net_rate.startsWith("-")) {
                        data.net_rate = data.net_rate.substring(1);
                    }
                    mWinnersListViewHold.name.setText("净卖出");
                    // Shows the magnitude: net_balance -250000 rounds to -25 and is shown as 25.
                    netBalance = -netBalance;
                }
                mWinnersListViewHold.netRate.setText(data.net_rate);
                mWinnersListViewHold.netBalance.setText(netBalance + "");

                mWinnersListViewHold.tradingDate.setText(data.trading_date);

                // Each list must hold at most five entries, or the row arrays overflow. Rows past
                // the list size are cleared.
                for (int i = 0; i < data.buys.size(); i++) {
                    mWinnersListViewHold.buyRows[i].rate.setText(data.buys.get(i).buy_rate);
                    mWinnersListViewHold.buyRows[i].rate.setTextColor(0xFFF24957);
                }
                for (int i = 0; i < data.buys.size(); i++) {
                    // Scales by 10000 with two decimals: 123456 / 100 = 1234.56, plus 0.5 is
                    // 1235.06, truncated to 1235, over 100 gives 12.35. Double's text drops
                    // trailing zeros, so 120000 shows as 12.0 and 123000 as 12.3.
                    Double balance = (long) (data.buys.get(i).buy_balance / 100.0 + 0.5) / 100.0;//保留两位小数，四舍五入
                    mWinnersListViewHold.buyRows[i].balance.setText(balance + "");
                    mWinnersListViewHold.buyRows[i].balance.setTextColor(0xFFF24957);
                }
                for (int i = 0; i < data.buys.size(); i++) {
                    mWinnersListViewHold.buyRows[i].departmentName.setText(data.buys.get(i).sales_department_name);
                }
                // Clears rows beyond the list so entries of a previous stock do not remain; their
                // text colors are left as they were.
                for (int i = data.buys.size(); i < mWinnersListViewHold.buyRows.length; i++) {
                    mWinnersListViewHold.buyRows[i].rate.setText("");
                    mWinnersListViewHold.buyRows[i].balance.setText("");
                    mWinnersListViewHold.buyRows[i].departmentName.setText("");
                }

                for (int i = 0; i < data.sales.size(); i++) {
                    mWinnersListViewHold.saleRows[i].rate.setText(data.sales.get(i).sale_rate);
                    mWinnersListViewHold.saleRows[i].rate.setTextColor(0xFF07A75A);
                }
                for (int i = 0; i < data.sales.size(); i++) {
                    // Same two-decimal scaling as the buy balances.
                    Double balance = (long) (data.sales.get(i).sale_balance / 100.0 + 0.5) / 100.0;//保留两位小数，四舍五入
                    mWinnersListViewHold.saleRows[i].balance.setText(balance + "");
                    mWinnersListViewHold.saleRows[i].balance.setTextColor(0xFF07A75A);
                }
                for (int i = 0; i < data.sales.size(); i++) {
                    mWinnersListViewHold.saleRows[i].departmentName.setText(data.sales.get(i).sales_department_name);
                }
                // Same clearing as for the buy rows.
                for (int i = data.sales.size(); i < mWinnersListViewHold.saleRows.length; i++) {
                    mWinnersListViewHold.saleRows[i].rate.setText("");
                    mWinnersListViewHold.saleRows[i].balance.setText("");
                    mWinnersListViewHold.saleRows[i].departmentName.setText("");
                }

            }
        });
    }
}
