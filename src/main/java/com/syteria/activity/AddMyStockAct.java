/*
 * Runs the condition stock picking screen. Conditions load from the server into a grid, and the
 * choices made in that grid's dialogs land in conditionMap and post a ChooseStockTableEvent whose
 * count countText shows. The pick button sends the chosen values and fills a list with the stocks
 * found, and tapping a row adds that stock to my stocks. The activity registers with EventBus in
 * onCreate and unregisters in onDestroy.
 */
package com.syteria.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.syteria.R;
import com.syteria.adapter.itemAdapter;
import com.syteria.bean.ChooseStockTableEvent;
import com.syteria.bean.PickResult;
import com.syteria.bean.StockTableBean;
import com.syteria.factory.RequestFactory;
import com.syteria.net.ResponseListener;
import com.syteria.utils.ToastUtil;
import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.common.config.AppConfigManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Condition stock picking: the user chooses conditions (conditionMap: condition key to value),
 * gets the stocks that meet all of them, and adds the ones tapped to the app's my stocks.
 */
public class AddMyStockAct extends Activity {
    /**
     * Public because EnumItemSelectListener writes into it. Keys are condition titles' hash codes
     * as strings and values are the chosen option values, so a condition chosen twice keeps one
     * entry and the map's size is the number of chosen conditions.
     */
    public Map<String, String> conditionMap = new HashMap<>();
    final List<StockTableBean.ResultBean.DataBeanX> conditions = new ArrayList<>();
    /**
     * Kept in step with stockAdapter's rows: pick clears and fills both in the same order, so a
     * tapped row's position indexes the matching stock here.
     */
    final List<PickResult.ResultBean.StockBean> stocks = new ArrayList<>();
    itemAdapter conditionAdapter;
    /**
     * Shows the number of chosen conditions until a pick succeeds, then the number of stocks
     * found.
     */
    TextView countText;
    ArrayAdapter<String> stockAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_my_stock);
        countText = (TextView) findViewById(R.id.tv_count);
        conditionAdapter = new itemAdapter(this, conditions);
        ((GridView) findViewById(R.id.gv_condition)).setAdapter(conditionAdapter);
        stockAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView result = (ListView) findViewById(R.id.lv_result);
        result.setAdapter(stockAdapter);
        result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                addMyStock(stocks.get(position));
            }
        });
        findViewById(R.id.btn_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pick();
            }
        });
        // Registered before any dialog choice can post a ChooseStockTableEvent; onDestroy must
        // unregister it.
        EventBus.getDefault().register(this);
        RequestFactory.getInstance().requestConditions(false, this, new ResponseListener<StockTableBean>() {
            @Override
            public void onResponse(StockTableBean response) {
                // A null or unsuccessful response leaves the grid as it was; only a network error
                // shows a toast.
                if (response != null && response.isSucc()) {
                    conditions.clear();
                    conditions.addAll(response.getResult().getData());
                    conditionAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.instance.show("条件加载失败");
            }
        });
    }

    @Subscribe
    public void onConditionsChanged(ChooseStockTableEvent event) {
        // The event carries conditionMap's size as a string, so two chosen conditions put 2 into
        // this text.
        countText.setText("已选" + event.getCount() + "个条件");
    }

    /** Asks for the stocks meeting every chosen condition and lists them. */
    void pick() {
        // Only the chosen values are sent, not their keys; with nothing chosen, an empty
        // collection goes out.
        RequestFactory.getInstance().requestPick(false, this, conditionMap.values(), new ResponseListener<PickResult>() {
            @Override
            public void onResponse(PickResult response) {
                // A null or unsuccessful answer leaves the previous list and count untouched.
                if (response == null || !response.isSucc()) {
                    return;
                }
                stocks.clear();
                stocks.addAll(response.getResult().getData());
                // ArrayAdapter's clear and add notify the list themselves, so no
                // notifyDataSetChanged call follows.
                stockAdapter.clear();
                for (PickResult.ResultBean.StockBean stock : stocks) {
                    // Each row reads name(code), then price and gain, separated by two spaces.
                    stockAdapter.add(stock.getName() + "(" + stock.getCode() + ")  " + stock.getPrice() + "  " + stock.getGain());
                }
                countText.setText("共" + response.getResult().getCount() + "只股票");
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.instance.show("选股失败");
            }
        });
    }

    /** A picked stock tapped joins the app's my stocks. */
    void addMyStock(PickResult.ResultBean.StockBean stock) {
        // The toast appears only when addMyStock returns true; a false return gives no feedback.
        if (AppConfigManager.getInstance().getDataConfig().addMyStock(new CodeInfo(stock.getCode(), stock.getCodeType()))) {
            ToastUtil.instance.show(stock.getName() + "已加入自选");
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops EventBus from delivering to the destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
