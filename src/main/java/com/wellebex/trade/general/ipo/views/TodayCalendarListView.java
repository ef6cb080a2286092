/*
 * Loads today's IPO subscription list from the "info/v2/query/new_share/purchase_today" paged
 * endpoint and shows it in a four-column titled list. sendPacket sends the request with the
 * listener. parsePacket reads the reply's first "data" object and turns each row into two objects
 * in the same order: a QueryItem for display and an IPOPurchaseItem for buying. It enables or
 * disables the purchase button of the hosting IPOCalendarActivity on the UI thread, depending on
 * whether rows came back. mAdapter is created only in initData, so initData must run before a
 * reply is parsed, and setActivity must supply an IPOCalendarActivity for the button updates to
 * happen.
 */
package com.wellebex.trade.general.ipo.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;
import com.wellebex.common.network.NetworkCenterManager;
import com.wellebex.common.network.center.RawResponse;
import com.wellebex.common.utils.ActionRecorder;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.trade.general.ipo.activity.IPOCalendarActivity;
import com.wellebex.trade.general.ipo.activity.IPOStockDetailActivity;
import com.wellebex.trade.general.ipo.fragment.IPOCalendarFragment;
import com.wellebex.winner.business.model.IPOPurchaseItem;
import com.wellebex.winner.business.paging.PagedRequest;
import com.wellebex.winner.trade.action.TradeActionKeys;
import com.wellebex.winner.trade.biz.query.view.CellText;
import com.wellebex.winner.trade.biz.query.view.ColumnTitles;
import com.wellebex.winner.trade.biz.query.view.MenuItem;
import com.wellebex.winner.trade.biz.query.view.OnItemMenuClickListener;
import com.wellebex.winner.trade.biz.query.view.QueryItem;
import com.wellebex.winner.trade.biz.query.view.TitleListViewAdapter;
import com.wellebex.winner.trade.utils.TradeUtils;

import java.util.ArrayList;
import java.util.List;

public class TodayCalendarListView extends CalendarListView {

    IPOCalendarFragment iPOCalendarFragment;
    /**
     * Display rows for the adapter; parsePacket creates this list on first use and then only
     * appends to it.
     */
    protected ArrayList<QueryItem> datas;
    protected TitleListViewAdapter mAdapter;
    /**
     * Purchase-side copy of each row, index-aligned with datas and exposed through
     * getIpoPurchaseItems.
     */
    protected List<IPOPurchaseItem> ipoPurchaseItems = new ArrayList<IPOPurchaseItem>();
    /**
     * Raw JSON rows of the last reply, kept so a tapped position can be sent whole to the detail
     * screen.
     */
    private JSONArray items;
    Context context;
    protected Activity activity;

    public TodayCalendarListView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void parsePacket(RawResponse response) {
        PagedRequest request = new PagedRequest(response);
        if (datas == null)
            datas = new ArrayList<QueryItem>();

        JSONObject json = request.getResponse();
        try {
            JSONArray sptse_list = json.getJSONArray("data");

            final JSONObject arrayObject = sptse_list.getJSONObject(0);
            // The row array is read under whatever key the first object lists first, so no fixed
            // key name is assumed; for example, {"data":[{"list":[...]}]} makes items the "list"
            // array.
            items = arrayObject.getJSONArray(arrayObject.names().getString(0));

            // getJSONArray throws rather than returning null, so in practice this branch is taken
            // for an empty array, which disables the purchase button.
            if (items == null || items.length() == 0) {
                if (null != activity) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((IPOCalendarActivity) activity).setPurchaseBtnEnable(false);
                        }
                    });
                }
            } else {
                if (null != activity) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((IPOCalendarActivity) activity).setPurchaseBtnEnable(true);
                        }
                    });
                }
            }

            for (int i = 0; i < items.length(); i++) {
                IPOPurchaseItem item = new IPOPurchaseItem();
                final JSONObject object = items.getJSONObject(i);
                QueryItem queryItem = new QueryItem();

                queryItem.setPrimaryBiz(new CellText(object.getString("prod_name")));            // 股票名称
                item.setStockName(object.getString("prod_name"));
                queryItem.setSecondaryBiz(new CellText(object.getString("prod_code")));            // 股票代码
                item.setStockCode(object.getString("prod_code"));
                // The purchase price is kept at two decimals for ordering, while the shown price
                // is formatted separately through df from the parsed double; a non-numeric
                // issue_price throws here and ends the loop through the catch below.
                String purchasePrice = TradeUtils.formatAmountWithScale(object.getString("issue_price"), 2); //申购价格
                item.setPurchasePrice(purchasePrice);
                String purchasePriceForShow = df.format(Double.valueOf(object.getString("issue_price")));
                queryItem.setThirdBiz(new CellText(purchasePriceForShow));            // 发行价

                item.setMaxPurchaseAmount(object.getString("allot_max"));
                // Only the date part of the prospectus timestamp is kept for the fourth column.
                String prospectusDate = TradeUtils.reformatDate(object.getString("prospectus_date"), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"); //招股书日期
                queryItem.setFourthBiz(new CellText(prospectusDate));            // 申购日期
                // The market code is normalised through TradeUtils before it is stored on the
                // purchase item.
                String market = TradeUtils.normalizeCode(object.getString("secu_market"));
                item.setMaketType(market);// 市场

                datas.add(queryItem);
                ipoPurchaseItems.add(item);
            }
            mAdapter.setItems(datas);
            // Only the change notification is posted to handler, so the adapter refresh runs on
            // that handler's thread rather than on the one parsing the reply.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            });

        } catch (Exception e) {
            // Any parse failure is logged and disables the purchase button; rows added before the
            // failure stay in both lists.
            LogUtils2.error("HSEXCEPTION", e.getMessage());
            ((IPOCalendarActivity) activity).setPurchaseBtnEnable(false);
        }
    }

    @Override
    protected void initData() {
        mAdapter = new TitleListViewAdapter(getContext());

        mAdapter.setOnItemMenuClickListener(new OnItemMenuClickListener() {

            @Override
            public void onItemMenu(TitleListViewAdapter adapter, MenuItem item, final int selectPosition, final int Positon) {
            }

            @Override
            public void onItem(int position) {
                Intent intent = new Intent(getContext(), IPOStockDetailActivity.class);
                // The flag is passed as the string "true" under the key as spelled.
                intent.putExtra("is_purcahse", "true");
                try {
                    // The tapped position indexes the raw items array; if it is out of range or
                    // the start fails, the error is only logged.
                    intent.putExtra("detail", items.getJSONObject(position).toString());
                    ActionRecorder.save(getContext(), TradeActionKeys.IPO_DETAIL, 1);
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    LogUtils2.error("HSEXCEPTION", e.getMessage());
                }
            }
        });

        ColumnTitles titles = new ColumnTitles(new String[]{"申购代码", "shortnameblank", "发行价", "申购日期"});
        // The value string "2,1,1" is handed to ColumnTitles unchanged.
        titles.setIntValues("2,1,1");

        mAdapter.setTitle(titles);

        listView.setAdapter(mAdapter);
    }

    @Override
    protected void sendPacket() {
        PagedRequest request = new PagedRequest("info/v2/query/new_share/purchase_today");
        // Requests up to 200 rows in one page, passed as a string.
        request.setPageCount("200");
        NetworkCenterManager.getInstance().sendRequest(request, listener);
    }

    public List<IPOPurchaseItem> getIpoPurchaseItems() {
        return ipoPurchaseItems;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

}
