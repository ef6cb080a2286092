/*
 * Base adapter that draws each list item as one horizontal row of text cells built in code rather
 * than inflated. Subclasses only supply columns(item). getView reuses a recycled row when its cell
 * count matches and otherwise builds a new one. It then writes each cell string through
 * NumberParser.parseString with an empty default.
 */
package com.syteria.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syteria.utils.NumberParser;
import com.syteria.utils.ScreenUtils;

import java.util.List;

/**
 * The rows of a list inside an answer card: one line of equally wide cells per item, the cells
 * given by columns(item).
 */
abstract class RowListAdapter<T> extends BaseAdapter {
    final Context context;
    final List<T> items;

    RowListAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * The array length sets the row's cell count, so items meant to share recycled rows should
     * return the same number of cells.
     */
    abstract String[] columns(T item);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String[] cells = columns(items.get(position));
        // A recycled row is reused only when its cell count matches, so a row is never filled with
        // missing or extra cells when subclasses differ in column count.
        LinearLayout row = convertView instanceof LinearLayout
                && ((LinearLayout) convertView).getChildCount() == cells.length ? (LinearLayout) convertView : newRow(cells.length);
        for (int i = 0; i < cells.length; i++) {
            ((TextView) row.getChildAt(i)).setText(NumberParser.parseString(cells[i], ""));
        }
        return row;
    }

    private LinearLayout newRow(int count) {
        LinearLayout row = new LinearLayout(context);
        int padding = ScreenUtils.dp2px(context, 6);
        row.setPadding(padding, padding, padding, padding);
        for (int i = 0; i < count; i++) {
            TextView cell = new TextView(context);
            cell.setTextColor(Color.parseColor("#333333"));
            // The first cell is left-aligned and the rest right-aligned, for example a name on the
            // left and a score on the right.
            cell.setGravity(i == 0 ? Gravity.START : Gravity.END);
            // Width 0 with weight 1 gives every cell an equal share of the row's width.
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return row;
    }
}
