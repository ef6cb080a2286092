/*
 * Shows a menu for LOF trading: four fixed buttons for subscribe, purchase, redeem and withdraw,
 * plus a grouped list of further functions loaded from the trade config for the intent's
 * "function_id". The button path and the list path both build an intent carrying the chosen config
 * id, open it through TradeActivityRouter and then record it with StatisticsHelper. initData drops
 * the four button entries from every group and keeps the rest in one flat list. It also counts how
 * many items each group kept and passes both the flat list and the per-group counts to the
 * adapter.
 */
package com.wellebex.winner.new_lof;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.config.TradeSysConfig;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.statistic.StatisticsHelper;
import com.wellebex.winner.fund.R;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.base.menu.ListColumnItemFragment;
import com.wellebex.winner.trade.base.menu.ListColumnItemPresenter;
import com.wellebex.winner.trade.base.menu.MyListColumnItemRecyclerViewAdapter;
import com.wellebex.winner.trade.base.menu.RecycleViewDivider;
import com.wellebex.winner.trade.utils.TradeActivityRouter;

import java.util.ArrayList;
import java.util.List;

public class LofMenuActivity extends AbstractTradeActivity implements View.OnClickListener,ListColumnItemFragment.OnListFragmentInteractionListener {

    private RecyclerView recyclerView;

    /**
     * Kept list items, in group order and then item order; filled only by initData.
     */
    private List<TradeSysConfig.TradeSysConfigItem> itemsList = new ArrayList<>();

    @Override
    protected void onSetContentView(Context applicationContext, ViewGroup businessLayout) {
        View.inflate(applicationContext, R.layout.activity_lof_menu, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        initView();
        initData();
    }

    void initView() {
        // All four buttons share onClick, which tells them apart by view id.
        findViewById(R.id.lof_menu_subscribe_btn).setOnClickListener(this);
        findViewById(R.id.lof_menu_purchase_btn).setOnClickListener(this);
        findViewById(R.id.lof_menu_redeem_btn).setOnClickListener(this);
        findViewById(R.id.lof_menu_withdraw_btn).setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.lof_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    void initData(){
        String functionId = getIntent().getStringExtra("function_id");
        String titleName = getIntent().getStringExtra("title_name");
        // Both extras are required. If either is blank, the activity closes before any config is
        // loaded.
        if (CommonUtils.isBlank(functionId) || CommonUtils.isBlank(titleName)) {
            finish();
        } else {
            // The groups of the menu's items, as the trade column menu builds them.
            ListColumnItemPresenter columns = new ListColumnItemPresenter(null);
            List<List<TradeSysConfig.TradeSysConfigItem>> groups = columns.loadColumns("general", functionId);
            // When loadColumns returns null, the fallback columns for the same group and id are
            // used instead.
            final List<List<TradeSysConfig.TradeSysConfigItem>> tradeSysConfigList = groups != null ? groups
                    : columns.loadFallbackColumns("general", functionId);
            // counts[i] is the number of items kept from group i. For example, the group [A,
            // "1-21-51-2", B] gives counts[i] = 2 and appends A and B to itemsList.
            final int[] counts = new int[tradeSysConfigList.size()];
            for (int i = 0; i < tradeSysConfigList.size(); i++) {
                List<TradeSysConfig.TradeSysConfigItem> list = tradeSysConfigList.get(i);
                counts[i] = 0;
                for (int j = 0; j < list.size(); j++) {
                    TradeSysConfig.TradeSysConfigItem item = list.get(j);
                    // the entries with their own buttons are left out of the list
                    if(item.getName().equals("1-21-51-1")||item.getName().equals("1-21-51-2")
                            ||item.getName().equals("1-21-51-3")||item.getName().equals("1-21-51-11")){
                        // Removing in place shifts the next item into index j, so j is stepped
                        // back to examine it; without this, the item after each removed one would
                        // be skipped. This also changes the group list the presenter returned.
                        list.remove(j);
                        j--;
                    }else {
                        itemsList.add(item);
                        counts[i] = counts[i] + 1;
                    }
                }
            }
            // This activity is passed as the listener whose onListFragmentInteraction receives
            // taps on list items.
            MyListColumnItemRecyclerViewAdapter adapter = new MyListColumnItemRecyclerViewAdapter(itemsList, counts, this);
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(new RecycleViewDivider(
                    this, RecyclerView.VERTICAL, R.color.red));
        }
    }

    private void putIntentValue(Intent intent,String confId){
        // Ids under "1-21-49" get type "1" and ids under "1-21-50" get type "2"; any other id
        // leaves "type" unset. confId must not be null.
        if(confId.startsWith("1-21-49")){
            intent.putExtra("type","1");
        }else if(confId.startsWith("1-21-50")){
            intent.putExtra("type","2");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        String subItem = "";
        if (id == R.id.lof_menu_subscribe_btn) {
            subItem = "1-21-51-1";
        } else if (id == R.id.lof_menu_purchase_btn) {
            subItem = "1-21-51-2";
        } else if (id == R.id.lof_menu_redeem_btn) {    //赎回
            subItem = "1-21-51-3";
        } else if (id == R.id.lof_menu_withdraw_btn) {
            subItem = "1-21-51-11";
        } else {
            // Clicks from any other view return before an intent is built or a statistic is
            // recorded.
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("tradeType",1);
        putIntentValue(intent,subItem);
        // The same id serves as "next_activity_id", as "fromActivity" and as the route key.
        // LofSplitMergeActivity reads "fromActivity" to choose its tab.
        intent.putExtra("next_activity_id", subItem);
        intent.putExtra("fromActivity",subItem);
        TradeActivityRouter.openTradeActivity(this, subItem, intent);
        StatisticsHelper.trackFunctionOpen(this, subItem);
    }

    @Override
    public void onListFragmentInteraction(TradeSysConfig.TradeSysConfigItem item) {
        Intent intent = new Intent();
        putIntentValue(intent,item.getName());
        // Unlike the button path, a list tap also passes the item's caption as "title_name".
        intent.putExtra("title_name", item.getCaption());
        intent.putExtra("next_activity_id", item.getName());
        intent.putExtra("tradeType",1);
        intent.putExtra("fromActivity",item.getName());
        TradeActivityRouter.openTradeActivity(this,item.getName(), intent);
        StatisticsHelper.trackFunctionOpen(this, item.getName());
    }
}
