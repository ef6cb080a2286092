/*
 * Binds MarketMonitorItem rows into list cells, using a ViewHolder stored as the view tag so
 * recycled cells skip the findViewById lookups. The item's color resource is resolved once and
 * applied to all four texts. Tapping a cell opens a stock page for that item's code.
 */
package com.wellebex.quote.market.monitor;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.ColorUtils2;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.hs_quote.R;
import com.wellebex.winner.business.base.HsBaseListAdapter;

public class MarketMonitorListAdapter extends HsBaseListAdapter {

    public MarketMonitorListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int i, View view, final ViewGroup viewGroup) {
        // The cast expects every adapter item to be a MarketMonitorItem; the list view only sets
        // lists of these.
        final MarketMonitorItem model = (MarketMonitorItem) getItem(i);
        ViewHolder vh;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.tabpage_quote_market_monitor_item, viewGroup, false);
            vh = new ViewHolder();
            vh.timeTv = (TextView) view.findViewById(R.id.time_tv);
            vh.stockNameTv = (TextView) view.findViewById(R.id.stock_name);
            vh.styleNameTv = (TextView) view.findViewById(R.id.style_name);
            vh.valueTv = (TextView) view.findViewById(R.id.value_tv);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        vh.timeTv.setText(model.getTime());
        vh.stockNameTv.setText(model.getStockName());
        vh.styleNameTv.setText(model.getStyleName());
        vh.valueTv.setText(model.getValue());


        int color = ColorUtils2.getColor(model.getColor());

        vh.timeTv.setTextColor(color);
        vh.stockNameTv.setTextColor(color);
        vh.styleNameTv.setTextColor(color);
        vh.valueTv.setTextColor(color);

        // The listener is set again on every bind, so a recycled cell opens the stock of its
        // current item rather than the item it first showed.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The Stock built from the item's code travels under "stock_key" to the "1-6"
                // route.
                intent.putExtra("stock_key", new Stock(model.getCodeInfo()));
                PageNavigator.forward(mContext, "1-6", intent);
            }
        });

        return view;
    }

    private class ViewHolder {
        TextView timeTv;
        TextView stockNameTv;
        TextView styleNameTv;
        TextView valueTv;
    }

}
