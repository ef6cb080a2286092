/*
 * Presents the rows of a DatasetBizPacket as one TextView each, moving the packet's cursor to a
 * row before reading it. setList swaps the packet and redraws the list, and getText builds each
 * line and is the method subclasses override.
 */
package com.wellebex.trade.other.stockrepurchase.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;

/** The standard stock-pledge products (7785): name, term in days and the yearly rate. */
public class RepProductListAdapter extends BaseAdapter {

    protected final Context context;
    /**
     * Shared with subclasses; getItem and getView move its current row, so getText reads whichever
     * row was set last.
     */
    protected DatasetBizPacket list;

    public RepProductListAdapter(Context context) {
        this.context = context;
    }

    public void setList(DatasetBizPacket list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // No packet means no rows.
        return list == null ? 0 : list.getRowCount();
    }

    @Override
    public Object getItem(int position) {
        // Returns the packet itself pointed at the row, so a later row move changes what the
        // caller reads.
        list.setRowIndex(position);
        return list;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** the line shown for the current row */
    protected String getText() {
        return list.getStringValue("srp_kind_name") + "  " + list.getStringValue("srp_kind_days") + "天  "
                + list.getStringValue("srp_interest_ratio") + "%";
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView.
        TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // The row must be set before getText, which reads the current row.
        list.setRowIndex(position);
        text.setText(getText());
        return text;
    }
}
