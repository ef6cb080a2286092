package com.wellebex.trade.general.securitiesmargin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.winner.trade.adapter.DataSetTableAdapter;

import java.util.List;

/**
 * A DataSetTableAdapter that shows the reply's rows in a given order: list position i shows the
 * row orderIndexList.get(i). The rows themselves stay where they are.
 */
public class DataSetOrderTableAdapter extends DataSetTableAdapter<Object> {

    private List<Integer> tradeQueryOrderIndexList;

    public DataSetOrderTableAdapter(Context context, Class<?> viewClass) {
        super(context, viewClass);
    }

    public void setTradeQueryOrderIndexList(List<Integer> orderIndexList) {
        tradeQueryOrderIndexList = orderIndexList;
    }

    private int toRow(int position) {
        return tradeQueryOrderIndexList == null || position >= tradeQueryOrderIndexList.size()
                ? position : tradeQueryOrderIndexList.get(position);
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(toRow(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(toRow(position), convertView, parent);
    }
}
