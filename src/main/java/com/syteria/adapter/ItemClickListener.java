/*
 * Toggles a screening condition when its grid item is tapped, restyling the item and keeping
 * AddMyStockAct's conditionMap in step with the item's selected flag. Deselecting removes the
 * condition. Selecting a plain item stores its value directly, while an "enum" item fills the
 * adapter's enumTitles and opens a list dialog for the choice. After every tap an event carrying
 * the map's current size is posted.
 */
package com.syteria.adapter;

import android.graphics.Color;
import android.view.View;

import com.syteria.R;
import com.syteria.activity.AddMyStockAct;
import com.syteria.bean.ChooseStockTableEvent;
import com.syteria.utils.DialogUtils;

import org.greenrobot.eventbus.EventBus;

class ItemClickListener implements View.OnClickListener {
    final itemAdapter adapter;
    final int position;
    final itemAdapter.ViewHolder holder;

    /**
     * The adapter's context must be an AddMyStockAct, since every branch casts it to reach
     * conditionMap.
     */
    ItemClickListener(itemAdapter adapter, int i, itemAdapter.ViewHolder viewHolder) {
        this.adapter = adapter;
        this.position = i;
        this.holder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        boolean isSelected = this.adapter.dataList.get(this.position).isSelected();
        if (isSelected) {
            this.holder.titleText.setTextColor(Color.parseColor("#999999"));
            this.holder.itemLayout.setBackgroundResource(R.drawable.choose_found_rd_bg);
            // Conditions are keyed by the title's hashCode as a string, so two
            // titles with the same hash share one entry.
            this.holder.valueView.setVisibility(View.GONE);
            ((AddMyStockAct) this.adapter.context).conditionMap.remove(this.adapter.dataList.get(this.position).getTitle().hashCode() + "");
        } else {
            this.holder.titleText.setTextColor(Color.parseColor("#ffffff"));
            this.holder.itemLayout.setBackgroundResource(R.drawable.found_choose_bg);
            if (this.adapter.dataList.get(this.position).getType().equals("enum")) {
                // enumTitles is one list shared by the whole adapter, so it is cleared and
                // refilled here, in order, from the item's options before the dialog reads it.
                this.adapter.enumTitles.clear();
                int i = 0;
                while (i < this.adapter.dataList.get(this.position).getData().size()) {
                    this.adapter.enumTitles.add(i, this.adapter.dataList.get(this.position).getData().get(i).getTitle());
                    i++;
                }
                DialogUtils.showListDialog(this.adapter.context, this.adapter.enumTitles, new EnumItemSelectListener(this));
            } else {
                ((AddMyStockAct) this.adapter.context).conditionMap.put(this.adapter.dataList.get(this.position).getTitle().hashCode() + "", this.adapter.dataList.get(this.position).getValue());
                EventBus.getDefault().post(new ChooseStockTableEvent(((AddMyStockAct) this.adapter.context).conditionMap.size() + ""));
            }
        }
        // The flag flips here on the enum path too, before any choice has been made in the dialog.
        this.adapter.dataList.get(this.position).setSelected(!isSelected);
        EventBus.getDefault().post(new ChooseStockTableEvent(((AddMyStockAct) this.adapter.context).conditionMap.size() + ""));
    }
}
