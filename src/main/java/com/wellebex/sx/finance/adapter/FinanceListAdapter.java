/*
 * Base adapter for the wealth lists. It holds the records, inflates one row layout, and asks the
 * subclass for seven texts per row. It writes those texts into the row's seven text views in
 * order.
 */
package com.wellebex.sx.finance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.sx.finance.R;
import com.wellebex.sx.finance.model.FinanceRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the wealth lists: a name line and three caption/value columns, which each list fills
 * from its records in bindRow. A null list shows no rows.
 */
public abstract class FinanceListAdapter extends BaseAdapter {

    protected final Context context;
    private List<FinanceRecord> data;

    public FinanceListAdapter(Context context, List<FinanceRecord> data) {
        this.context = context;
        setData(data);
    }

    public void setData(List<FinanceRecord> data) {
        // A null list becomes an empty one, so getCount and getItem need no null checks. The
        // caller must call notifyDataSetChanged itself.
        this.data = data == null ? new ArrayList<FinanceRecord>() : data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public FinanceRecord getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with a record when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when the list offers no recycled view.
            convertView = LayoutInflater.from(context).inflate(R.layout.sx_finance_list_item, parent, false);
        }
        TextView[] cells = {
                (TextView) convertView.findViewById(R.id.finance_item_name),
                (TextView) convertView.findViewById(R.id.finance_item_label1),
                (TextView) convertView.findViewById(R.id.finance_item_value1),
                (TextView) convertView.findViewById(R.id.finance_item_label2),
                (TextView) convertView.findViewById(R.id.finance_item_value2),
                (TextView) convertView.findViewById(R.id.finance_item_label3),
                (TextView) convertView.findViewById(R.id.finance_item_value3)};
        String[] texts = bindRow(getItem(position));
        for (int i = 0; i < cells.length; i++) {
            // Missing or null entries show "--". For example, a five-entry array leaves the last
            // caption and value as "--"; entries beyond seven are ignored.
            cells[i].setText(i < texts.length && texts[i] != null ? texts[i] : "--");
        }
        return convertView;
    }

    /** The name, then caption and value of each of the three columns. */
    protected abstract String[] bindRow(FinanceRecord record);
}
