/*
 * Replaces the base layout with one that holds a check box. On each bind it fills the cells, then
 * sets the box's tag, checked state and visibility while its listener is detached, and reattaches
 * the caller's listener last. The listener is kept so a caller can detach it around changes made
 * in code and then rebind it.
 */
package com.wellebex.winner.trade.views.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.winner.trade.R;

/**
 * A six-cell row with a check box (rows picked for a batch operation). The box carries the row as
 * its tag.
 */
public class SixTradeCheckView extends SixTradeView {

    /**
     * Assigned in init while the super constructor runs; with no initializer, that value stays
     * after construction.
     */
    protected CheckBox checkBox;
    private CompoundButton.OnCheckedChangeListener mListener;

    public SixTradeCheckView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context cxt) {
        LayoutInflater.from(cxt).inflate(R.layout.trade_sixinfo_check_item, this, true);
        firstLinearLayout = (LinearLayout) findViewById(R.id.sixinfo_firstlinear);
        secondLinearLayout = (LinearLayout) findViewById(R.id.sixinfo_secondlinear);
        thirdLinearLayout = (LinearLayout) findViewById(R.id.sixinfo_thirdlinear);
        tvs[0] = (TextView) findViewById(R.id.tv0);
        tvs[1] = (TextView) findViewById(R.id.tv1);
        tvs[2] = (TextView) findViewById(R.id.tv2);
        tvs[3] = (TextView) findViewById(R.id.tv3);
        tvs[4] = (TextView) findViewById(R.id.tv4);
        tvs[5] = (TextView) findViewById(R.id.tv5);
        checkBox = (CheckBox) findViewById(R.id.item_check);
    }

    /** Whether this row offers the check box. */
    public boolean isNeedShow() {
        return true;
    }

    @Override
    public void setDataSet(DatasetBizPacket packet, int row, boolean strings, CompoundButton.OnCheckedChangeListener listener,
                           boolean checked) {
        super.setDataSet(packet, row);
        mListener = listener;
        // Detaching first stops setChecked on a recycled row from reporting a change the user
        // never made to the new listener.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setTag(row);
        checkBox.setChecked(checked);
        // When isNeedShow is false the box is hidden but still holds the given checked state.
        checkBox.setVisibility(isNeedShow() ? View.VISIBLE : View.GONE);
        checkBox.setOnCheckedChangeListener(listener);
    }

    /**
     * Pair this with reBindCheckedChangeListener, so boxes checked in code between the two calls
     * reach no listener. Rebinding before the first setDataSet restores null.
     */
    public void removeCheckedChangeListener() {
        checkBox.setOnCheckedChangeListener(null);
    }

    public void reBindCheckedChangeListener() {
        checkBox.setOnCheckedChangeListener(mListener);
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }
}
