/*
 * Shows one ShockHolderView per holder entry, recycling rows through a ViewHolder kept in each
 * row's tag.
 */
package com.syteria.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.syteria.R;
import com.syteria.bean.StockHolderBean;
import com.syteria.views.ShockHolderView;

import java.util.List;

public class StockHolderAdapter extends BaseAdapter {
    private Context context;
    /**
     * The list passed in is held, not copied, so changes to it show up once the adapter is
     * notified.
     */
    private List<StockHolderBean.ResultBean.ResBean> holders;

    public StockHolderAdapter(Context context, List<StockHolderBean.ResultBean.ResBean> holders) {
        this.context = context;
        this.holders = holders;
    }

    @Override
    public int getCount() {
        return this.holders.size();
    }

    @Override
    public Object getItem(int position) {
        return this.holders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable when the list changes.
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(this.context, R.layout.stock_header_item, null);
            viewHolder.shockView = (ShockHolderView) convertView.findViewById(R.id.shockholderview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every row also gets the first entry's percent as a shared reference, so all rows are
        // drawn against holders.get(0), and changing that entry changes how every row is drawn.
        viewHolder.shockView.setData(this.holders.get(position), this.holders.get(0).getPercent());
        return convertView;
    }

    class ViewHolder {
        ShockHolderView shockView;
    }
}
