/*
 * Replaces the base row layout with one that holds a button. On each bind it either arms the
 * button with the caller's text, row index and click listener, or disables and hides it, and then
 * lets the base class fill the six cells.
 */
package com.wellebex.winner.trade.views.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.winner.trade.R;

/**
 * A six-cell row with an operation button (cancel, redeem...). The button and its frame carry the
 * row as their tag, so the listener knows which row was tapped.
 */
public class SixTradeButtonView extends SixTradeView {

    /**
     * The field has no initializer, so the value init assigns while the super constructor runs is
     * not overwritten afterwards.
     */
    protected Button button;

    public SixTradeButtonView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context cxt) {
        // This replaces the base init completely, so every cell and column field the base class
        // uses must be looked up again here from the button layout.
        LayoutInflater.from(cxt).inflate(R.layout.trade_sixinfo_button_item, this, true);
        firstLinearLayout = (LinearLayout) findViewById(R.id.sixinfo_firstlinear);
        secondLinearLayout = (LinearLayout) findViewById(R.id.sixinfo_secondlinear);
        thirdLinearLayout = (LinearLayout) findViewById(R.id.sixinfo_thirdlinear);
        tvs[0] = (TextView) findViewById(R.id.tv0);
        tvs[1] = (TextView) findViewById(R.id.tv1);
        tvs[2] = (TextView) findViewById(R.id.tv2);
        tvs[3] = (TextView) findViewById(R.id.tv3);
        tvs[4] = (TextView) findViewById(R.id.tv4);
        tvs[5] = (TextView) findViewById(R.id.tv5);
        button = (Button) findViewById(R.id.cancelBtn);
    }

    /** Whether this row offers the operation. */
    protected boolean isEnableOperationButton(DatasetBizPacket tablePacket) {
        return true;
    }

    public void setDataSet(DatasetBizPacket packet, int row, String operationString, View.OnClickListener listener) {
        // The packet is moved to the row before isEnableOperationButton reads it, and the base
        // setDataSet sets the same row again.
        packet.setRowIndex(row);
        if (operationString != null && listener != null && isEnableOperationButton(packet)) {
            button.setText(operationString);
            button.setTag(row);
            button.setOnClickListener(listener);
            button.setEnabled(true);
            button.setVisibility(View.VISIBLE);
        } else {
            button.setEnabled(false);
            button.setVisibility(View.GONE);
        }
        super.setDataSet(packet, row);
    }
}
