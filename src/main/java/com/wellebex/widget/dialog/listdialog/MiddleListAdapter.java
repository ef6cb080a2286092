/*
 * Adapts a list of DialogListItem to two-column rows built in code, with a grey label on the left
 * and a right-aligned black value.
 */
package com.wellebex.widget.dialog.listdialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of label and value for a list dialog.
 */
public class MiddleListAdapter extends BaseAdapter {

    private final Context context;
    private final List<DialogListItem> items;

    public MiddleListAdapter(Context context, List<DialogListItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public DialogListItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is assumed to be one built below, with the label at child 0 and the value
        // at child 1.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            // This is 8dp in pixels. At density 2 that is 16, giving 32px of side padding and 8px
            // top and bottom.
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            row.setPadding(pad * 2, pad / 2, pad * 2, pad / 2);
            TextView title = new TextView(context);
            title.setTextColor(Color.GRAY);
            TextView content = new TextView(context);
            content.setTextColor(Color.BLACK);
            content.setGravity(Gravity.END);
            // Zero widths with weights 1 and 1.5 split the row 40% label and 60% value.
            row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            row.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.5f));
        }
        DialogListItem item = getItem(position);
        ((TextView) row.getChildAt(0)).setText(item.getTitle());
        ((TextView) row.getChildAt(1)).setText(item.getContent());
        return row;
    }
}
