/*
 * Backs a list with TypeName entries. setItems swaps in the list and notifies the view, getCount
 * and getItem read it by position, and getView shows each entry's getName in a one-line text row.
 */
package com.wellebex.winner.trade.biz.query;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.winner.trade.model.TypeName;

import java.util.ArrayList;
import java.util.List;

/** The query menu of a trade tab: one row per entry, showing its name. */
public class TradeQueryAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Starts empty and is never null, since setItems maps null to a new empty list. A non-null
     * list is held as given, not copied.
     */
    private List<TypeName> mItems = new ArrayList<TypeName>();

    public TradeQueryAdapter(Context context) {
        mContext = context;
    }

    public void setItems(List<TypeName> items) {
        mItems = items == null ? new ArrayList<TypeName>() : items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row only when it is a TextView. Otherwise it inflates the platform's
        // simple_list_item_1, whose root is a TextView.
        TextView text = convertView instanceof TextView ? (TextView) convertView
                : (TextView) View.inflate(mContext, android.R.layout.simple_list_item_1, null);
        text.setText(mItems.get(position).getName());
        return text;
    }
}
