package com.wellebex.winner.trade.tradepage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.winner.trade.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A delegate page with a row of tabs over one list: the page adds its tabs (addTab) and shows the
 * list of the tab tapped (onTabClicked).
 */
public abstract class AbstractTradeTabListActivity extends AbstractTradePage {

    private LinearLayout mTabLayout;
    private ListView mListView;
    private final List<TextView> mTabs = new ArrayList<TextView>();

    @Override
    protected void onSetContentView(Context context, ViewGroup viewGroup) {
        View.inflate(context, R.layout.trade_tab_list_activity, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        mTabLayout = (LinearLayout) findViewById(R.id.trade_tab_layout);
        mListView = (ListView) findViewById(android.R.id.list);
    }

    /** Adds a tab; tag is what onTabClicked gets. */
    protected void addTab(final Object tag, String label) {
        TextView tab = new TextView(this);
        tab.setText(label);
        tab.setTag(tag);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab((TextView) v);
                onTabClicked(tag);
            }
        });
        mTabs.add(tab);
        mTabLayout.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    private void selectTab(TextView selected) {
        for (TextView tab : mTabs) {
            tab.setSelected(tab == selected);
        }
    }

    /** The tab row shows only when there is more than one tab. */
    protected void checkTabs() {
        mTabLayout.setVisibility(mTabs.size() > 1 ? View.VISIBLE : View.GONE);
    }

    protected void onTabClicked(Object tag) {
    }

    protected void setAdapter(ListAdapter adapter) {
        mListView.setAdapter(adapter);
    }
}
