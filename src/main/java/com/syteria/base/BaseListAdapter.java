/*
 * Base adapter that counts and fetches items from a list, which subclasses may replace through the
 * protected field.
 */
package com.syteria.base;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * An adapter over a list; subclasses supply getView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected List<T> list;

    public BaseListAdapter(List<T> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown; getItem itself does no null check.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
