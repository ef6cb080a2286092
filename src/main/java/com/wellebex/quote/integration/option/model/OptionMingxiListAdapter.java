/*
 * Binds OptionMingxiItem rows to list views, showing five text fields and coloring only the price
 * with the item's color. A freshly inflated view gets the skin once and carries a holder in its
 * tag, so recycled views are rebound without lookups.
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

public class OptionMingxiListAdapter extends HsBaseListAdapter {

    public OptionMingxiListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // There is no null check here, so the data must hold a non-null OptionMingxiItem at every
        // position.
        OptionMingxiItem item = (OptionMingxiItem) getItem(position);
        MingxiViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.option_mingxi_listview_item, parent, false);
            holder = new MingxiViewHolder();
            holder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
            holder.priceTv = (TextView) convertView.findViewById(R.id.price_tv);
            holder.handsTv = (TextView) convertView.findViewById(R.id.hands_tv);
            holder.zengCangTv = (TextView) convertView.findViewById(R.id.zeng_cang_tv);
            holder.kaiPingTv = (TextView) convertView.findViewById(R.id.kai_ping_tv);
            convertView.setTag(holder);
            // The skin is applied only on inflation. The price color is set on every bind, so the
            // item's color replaces any skin color on that view.
            SkinManager.getInstance().applySkinToView(convertView);
        } else {
            holder = (MingxiViewHolder) convertView.getTag();
        }

        holder.timeTv.setText(item.getTime());
        holder.priceTv.setText(item.getPrice());
        holder.handsTv.setText(item.getHands());
        holder.zengCangTv.setText(item.getZengCang());
        holder.kaiPingTv.setText(item.getKaiPing());
        // An item whose color was never set gives 0, which as an ARGB color is fully transparent.
        holder.priceTv.setTextColor(item.getColor());

        return convertView;
    }

    /**
     * Holds the five TextViews found at inflation.
     */
    private class MingxiViewHolder {
        TextView timeTv;
        TextView priceTv;
        TextView handsTv;
        TextView zengCangTv;
        TextView kaiPingTv;
    }
}
