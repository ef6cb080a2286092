/*
 * Binds OptionEarningItem rows into list views showing price, earnings ratio and earnings.
 * Recycled views are reused through a holder stored in the view tag. The earnings text is colored
 * by its form: the skin's normal color for the placeholder, the fall color for a leading "-", and
 * the rise color for anything else.
 */
package com.wellebex.quote.integration.option.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.hs_quote.R;
import com.wellebex.winner.business.base.HsBaseListAdapter;
import com.wellebex.winner.skin_module.SkinManager;

public class OptionEarningRatioListAdapter extends HsBaseListAdapter {

    public OptionEarningRatioListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OptionEarningItem item = (OptionEarningItem) getItem(position);
        if (item == null) {
            return null;
        }
        EarningRatioViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.option_earning_ratio_listview_item, parent, false);
            holder = new EarningRatioViewHolder();
            holder.priceTv = (TextView) convertView.findViewById(R.id.price_tv);
            holder.earningsRatioTv = (TextView) convertView.findViewById(R.id.earnings_ration_tv);
            holder.earningsTv = (TextView) convertView.findViewById(R.id.earnings_tv);
            convertView.setTag(holder);
            // The skin is applied only when a view is first inflated. A recycled view keeps
            // whatever earnings color its last row set, so the color below is assigned on every
            // bind.
            SkinManager.getInstance().applySkinToView(convertView);
        } else {
            holder = (EarningRatioViewHolder) convertView.getTag();
        }

        holder.priceTv.setText(item.getPrice());
        holder.earningsRatioTv.setText(item.getEarningsRatio());
        // Comparing with getEmptyText detects rows whose earnings were blank. For example, "-12.5"
        // gets the fall color, while "8.0" or "+8.0" gets the rise color.
        String value = item.getEarnings();
        holder.earningsTv.setText(value);
        if (value.equals(item.getEmptyText())) {
            holder.earningsTv.setTextColor(SkinManager.getColorValue("marketListViewColorNormal"));
        } else if (value.startsWith("-")) {
            holder.earningsTv.setTextColor(mContext.getResources().getColor(R.color.g4_stock_fall));
        } else {
            holder.earningsTv.setTextColor(mContext.getResources().getColor(R.color.g2_stock_rise));
        }

        return convertView;
    }


    /**
     * Caches the three TextViews so a recycled row skips findViewById.
     */
    private class EarningRatioViewHolder {
        TextView priceTv;
        TextView earningsRatioTv;
        TextView earningsTv;
    }
}
