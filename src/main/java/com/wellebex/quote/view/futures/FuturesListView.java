/*
 * Lists the futures items of one market and opens a market view for the tapped item. init parses
 * the "futures_market" parameter into a map from market name to its raw item list. On each resume,
 * initData picks the list for the bundle's "market_name" and splits it into parallel name and
 * marketType arrays. After that the adapter is attached and the title set. A tap passes the
 * decoded type and name at that position to MarketListNavigator.
 */
package com.wellebex.quote.view.futures;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.market.sublist.model.MarketListNavigator;
import com.wellebex.quote.view.head.QuoteHeadView;
import com.wellebex.winner.business.base.BaseView;
import com.wellebex.winner.skin_module.SkinManager;

import java.util.HashMap;
import java.util.Map;

public class FuturesListView extends BaseView {

    private ListView listView;
    private String[] marketType;
    private String[] name;
    private QuoteHeadView headView;
    private FuturesListAdapter adapter;
    private String marketName;
    private Context context;

    /**
     * Filled once in init. For example "A:X-0x10,Y-0x11#B:Z-5" gives A → "X-0x10,Y-0x11" and B →
     * "Z-5".
     */
    private Map<String, String> map = new HashMap<>();

    public FuturesListView(Context context, String tag, Bundle bundle) {
        super(context, tag, bundle);
        this.context = context;
        init();
    }

    @Override
    public void init() {
        container = (LinearLayout) inflater.inflate(R.layout.futures_list_layout, null);
        headView = new QuoteHeadView(this.context);
        container.addView(headView, 0);
        // Each '#'-separated entry must contain a ':'; only the text between the first and any
        // second ':' is kept as the value.
        String[] configMarket = AppConfigManager.getInstance().getParamConfig().getString("futures_market").split("#");
        for (int i = 0; i < configMarket.length; i++) {
            String[] split = configMarket[i].split(":");
            map.put(split[0], split[1]);
        }
        // Created here but attached only in onResume after initData, because getCount reads name,
        // which is null until initData runs.
        adapter = new FuturesListAdapter();
        listView = (ListView) findViewById(R.id.futures_list);
        listView.setOnItemClickListener(onItemClickListener);
    }

    private void initData() {
        marketName = bundle.getString("market_name");
        // Falls back to a fixed default market when the bundle has no name, so that name must be a
        // key in map.
        if (marketName == null) {
            marketName = "中金";
        }
        // Each item is "name-type": for market A above, name becomes [X, Y] and marketType becomes
        // ["0x10", "0x11"], index for index.
        String[] split = map.get(marketName).split(",");
        marketType = new String[split.length];
        name = new String[split.length];
        for (int i = 0; i < split.length; i++) {
            name[i] = split[i].split("-")[0];
            marketType[i] = split[i].split("-")[1];
        }
    }


    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Integer.decode accepts decimal, "0x" hex or leading-0 octal, so "0x10" becomes 16
            // before being narrowed to short.
            MarketListNavigator.openMarketTitle(Integer.decode(marketType[position]).shortValue(), name[position]);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the bundle on every resume, so a new market name rebuilds both arrays before
        // the title and list are refreshed.
        initData();
        headView.setTitle(marketName);
        listView.setAdapter(adapter);
        SkinManager.getInstance().applySkinToView(container);
    }

    class FuturesListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return name.length;
        }

        @Override
        public Object getItem(int position) {
            return name[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on each call and skins it so it matches the current theme.
            View view = LayoutInflater.from(context).inflate(R.layout.futures_list_item, null);
            ((TextView) view.findViewById(R.id.futures_name)).setText(name[position]);
            SkinManager.getInstance().applySkinToView(view);
            return view;
        }
    }
}
