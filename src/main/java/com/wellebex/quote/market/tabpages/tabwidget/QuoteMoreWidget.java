/*
 * Renders one collapsible section: a title with the group name and a grid of its entries
 * underneath. Tapping the title toggles the grid and swaps the title's expanded or closed icon.
 * Tapping a grid cell opens a market list keyed by that entry's id. The section is built hidden
 * and then expanded through the same click path, so the icon and the visibility always agree.
 * skinChanged picks the icon again for the current state.
 */
package com.wellebex.quote.market.tabpages.tabwidget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.common.model.FunctionEntry;
import com.wellebex.common.model.MarketItem;
import com.wellebex.common.model.FunctionItem;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.market.sublist.model.MarketListNavigator;
import com.wellebex.winner.business.base.HsBaseListAdapter;
import com.wellebex.winner.business.hswidget.CommonLabelTitleView1;
import com.wellebex.winner.business.hswidget.NineCaseGridView;
import com.wellebex.winner.skin_module.SkinManager;

import java.util.List;

public class QuoteMoreWidget extends LinearLayout {

    private Context context;
    private FunctionItem functionItem;
    private NineCaseGridView gridView;
    private TextView marketNameTv;

    /**
     * One configured group of quote_more_config: its name is the title, its entries the grid.
     * Invisible groups are left out by the page.
     */
    public QuoteMoreWidget(Context context, FunctionItem functionItem) {
        // The context is stored for the adapter, which inflates its cells with it.
        super(context);
        this.context = context;

        this.functionItem = functionItem;
        // The layout must be inflated into this view before initView looks up its children.
        inflate(context, R.layout.quote_more_layout, this);
        initView();
    }

    private void initView() {
        CommonLabelTitleView1 titleLayout = (CommonLabelTitleView1) findViewById(R.id.title_layout);
        titleLayout.getLoadMoreIv().setVisibility(GONE);
        marketNameTv = titleLayout.getTitleTv();
        marketNameTv.setText(functionItem.getName());
        // The listener reads gridView, which is assigned further down. This is only safe because
        // the listener first runs at performClick, after the assignment.
        marketNameTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isMarketViewVisibility()) {
                    // The icon's resource id is resolved through the skin on every toggle, so it
                    // matches the active skin.
                    int drawableRes = SkinManager.getColorId("marketListClosedIcon");
                    marketNameTv.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
                    gridView.setVisibility(GONE);
                } else {
                    int drawableRes = SkinManager.getColorId("marketListExpandedIcon");
                    marketNameTv.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
                    gridView.setVisibility(VISIBLE);
                }
            }
        });

        Adapter adapter = new Adapter(context);
        adapter.setItems(functionItem.getEntries());

        gridView = (NineCaseGridView) findViewById(R.id.grid_view);
        // 不获取焦点
        gridView.setFocusable(false);
        gridView.setFocusableInTouchMode(false);
        gridView.setAdapter(adapter);
        // Hiding the grid first makes the following click take the expand branch, which shows the
        // grid and sets the expanded icon.
        gridView.setVisibility(GONE);
        // 默认展开
        marketNameTv.performClick();
    }

    /**
     * Resource ids differ by skin, so the icon that fits the current open or closed state is
     * looked up again.
     */
    public void skinChanged() {
        if (isMarketViewVisibility()) {
            int drawableRes = SkinManager.getColorId("marketListExpandedIcon");
            marketNameTv.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
        } else {
            int drawableRes = SkinManager.getColorId("marketListClosedIcon");
            marketNameTv.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
        }
    }

    private boolean isMarketViewVisibility() {
        return gridView.getVisibility() == VISIBLE;
    }

    /**
     * One listener is shared by all cells; the cell's tag holds the FunctionEntry set in getView.
     * The MarketItem is built with 0 and null for its two other fields.
     */
    private OnClickListener onItemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The entry id is the menu key; entries carry no market type or market list.
            FunctionEntry entry = (FunctionEntry) v.getTag();
            MarketListNavigator.openMarketByKey(new MarketItem(entry.getId(), entry.getName(), 0, null));
        }
    };

    /**
     * Binds FunctionEntry items to text cells and attaches the shared entry listener.
     */
    private class Adapter extends HsBaseListAdapter {

        public Adapter (Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            FunctionEntry item = (FunctionEntry) getItem(position);

            TextView textView;
            // On a new inflate, any tag from the layout is moved to skin_tag_id, because the plain
            // tag is overwritten with the entry below.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(
                        R.layout.quote_more_layout_item, parent, false);
                view.setTag(R.id.skin_tag_id, view.getTag());
            }
            // The item layout's root must be a TextView, because the recycled view is cast
            // directly.
            textView = (TextView) view;
            textView.setTag(item);
            textView.setText(item.getName());
            textView.setOnClickListener(onItemClickListener);
            // The skin is applied on every bind, whether the view is recycled or new.
            SkinManager.getInstance().applySkinToView(textView);
            return view;

        }
    }
}
