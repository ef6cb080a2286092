/*
 * Binds a list of InfoServiceData to InfoServiceItemView rows, one per entry in order, with
 * positions serving as ids. setData swaps the whole list and refreshes the view at once.
 */
package com.wellebex.information.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.wellebex.information.model.InfoServiceData;
import com.wellebex.information.view.InfoServiceItemView;

import java.util.ArrayList;

/**
 * List of news columns: one InfoServiceItemView per column, carrying its number, site and
 * sub-columns for the click handler.
 */
public class InfoServiceListAdapter extends BaseAdapter {
    private final Context context;
    private ArrayList<InfoServiceData> data = new ArrayList<InfoServiceData>();

    public InfoServiceListAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<InfoServiceData> data) {
        // A null list becomes an empty one, so getCount and getView never dereference null. A
        // non-null list is kept by reference, not copied.
        this.data = data != null ? data : new ArrayList<InfoServiceData>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled row is reused only when it is an InfoServiceItemView; anything else is
        // replaced by a new row.
        InfoServiceItemView itemView = convertView instanceof InfoServiceItemView
                ? (InfoServiceItemView) convertView : new InfoServiceItemView(context);
        InfoServiceData service = data.get(position);
        itemView.setName(service.getName());
        itemView.setServiceNo(service.getServiceNo());
        itemView.setSite(service.getSite());
        itemView.setChildService(service.getChildService());
        return itemView;
    }
}
