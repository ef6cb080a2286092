/*
 * Handles a pick in an enum condition's dialog. It reads the condition, its position and the row
 * holder through the ItemClickListener it was built with. It then shows the choice on the row,
 * stores the choice's value in AddMyStockAct's conditionMap, and posts the map's new size as a
 * ChooseStockTableEvent.
 */
package com.syteria.adapter;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.syteria.activity.AddMyStockAct;
import com.syteria.bean.ChooseStockTableEvent;
import com.syteria.bean.StockTableBean;

import org.greenrobot.eventbus.EventBus;

/**
 * The choice made in an "enum" condition's list: shown on the item and stored as the
 * condition's value.
 */
class EnumItemSelectListener implements DialogInterface.OnClickListener {
    final ItemClickListener listener;

    EnumItemSelectListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        StockTableBean.ResultBean.DataBeanX item = listener.adapter.dataList.get(listener.position);
        StockTableBean.ResultBean.DataBeanX.DataBean choice = item.getData().get(which);
        ((TextView) listener.holder.valueView).setText(choice.getTitle());
        listener.holder.valueView.setVisibility(View.VISIBLE);
        // The adapter's context must be an AddMyStockAct, or this cast throws ClassCastException.
        AddMyStockAct act = (AddMyStockAct) listener.adapter.context;
        // The key is the title's hash code as a string, so choosing again for the same condition
        // replaces its value and the count stays the same.
        act.conditionMap.put(item.getTitle().hashCode() + "", choice.getValue());
        EventBus.getDefault().post(new ChooseStockTableEvent(act.conditionMap.size() + ""));
        dialog.dismiss();
    }
}
