/*
 * Lists picking conditions, each row showing a condition's title. A selected condition shows white
 * text on a chosen background, and any other condition shows grey text. For a selected condition
 * with choices, the row looks up the value stored in AddMyStockAct.conditionMap and shows the
 * matching choice's title. Each bind attaches a fresh ItemClickListener that holds the position
 * and holder.
 */
package com.syteria.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syteria.R;
import com.syteria.activity.AddMyStockAct;
import com.syteria.bean.StockTableBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The conditions of condition stock picking; a tap chooses or drops one (ItemClickListener).
 * context must be the AddMyStockAct that holds the chosen conditions.
 */
public class itemAdapter extends BaseAdapter {
    final Context context;
    final List<StockTableBean.ResultBean.DataBeanX> dataList;
    final List<String> enumTitles = new ArrayList<>();

    public itemAdapter(Context context, List<StockTableBean.ResultBean.DataBeanX> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Standard holder pattern: a new row inflates the layout once and stores its views in the
        // tag, and a recycled row reads them back.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_choose_condition, null);
            holder = new ViewHolder();
            holder.itemLayout = convertView.findViewById(R.id.ll_item);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
            holder.valueView = convertView.findViewById(R.id.tv_value);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StockTableBean.ResultBean.DataBeanX item = dataList.get(position);
        holder.titleText.setText(item.getTitle());
        holder.titleText.setTextColor(Color.parseColor(item.isSelected() ? "#ffffff" : "#999999"));
        holder.itemLayout.setBackgroundResource(item.isSelected() ? R.drawable.found_choose_bg : R.drawable.choose_found_rd_bg);
        // Hidden first so that a recycled row which showed a value does not keep it for an
        // unselected or unmatched condition.
        holder.valueView.setVisibility(View.GONE);
        if (item.isSelected() && item.getData() != null) {
            // a selected enum condition shows its chosen value (EnumItemSelectListener)
            String chosen = ((AddMyStockAct) context).conditionMap.get(item.getTitle().hashCode() + "");
            // chosen is keyed by the title's hashCode as a decimal string; when no value is stored
            // it is null, no choice matches and the value stays hidden.
            for (StockTableBean.ResultBean.DataBeanX.DataBean choice : item.getData()) {
                // Each choice's value is compared with chosen, and the matching choice's title is
                // shown; if several match, the last one's title remains.
                if (chosen != null && chosen.equals(choice.getValue())) {
                    ((TextView) holder.valueView).setText(choice.getTitle());
                    holder.valueView.setVisibility(View.VISIBLE);
                }
            }
        }
        // A new listener is made on each bind, so it carries the row's current position and holder
        // rather than those from the view's earlier use.
        holder.itemLayout.setOnClickListener(new ItemClickListener(this, position, holder));
        return convertView;
    }

    class ViewHolder {
        View itemLayout;
        TextView titleText;
        View valueView;
    }
}
