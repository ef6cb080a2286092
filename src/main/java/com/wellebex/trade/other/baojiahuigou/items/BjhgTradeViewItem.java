/*
 * Adds a row of operation buttons under the inherited six-field row and turns a tap into a message
 * for the list's handler. init builds the button bar once. setDataSet records the row index, fills
 * the fields and rebuilds the buttons from getOperationNames; when the row has an operation_type
 * value, it skips every type but that one. The handler given through setHandler receives the row
 * index and the tapped type in the message's data bundle.
 */
package com.wellebex.trade.other.baojiahuigou.items;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.trade.adapter.DataSetTableAdapter;
import com.wellebex.winner.trade.views.item.SixTradeView;

/**
 * A quote-repurchase entrust row with its operation buttons. A tap posts a message to the list's
 * handler whose data holds "index" (the row) and "operation_type" (1 renew, 2 change the renewal,
 * 3 stop renewing, 4 cancel). A row carrying an operation_type column offers only that operation.
 */
public class BjhgTradeViewItem extends SixTradeView implements DataSetTableAdapter.HandlerItem {

    private LinearLayout buttonBar;
    private Handler handler;
    /**
     * The packet row this view shows; it is sent as "index" on a tap.
     */
    private int row;

    public BjhgTradeViewItem(Context context) {
        super(context);
    }

    /** button texts of operation types 1 to 4 */
    protected String[] getOperationNames() {
        // Subclasses replace these texts; array index i stands for operation type i + 1.
        return new String[]{"续约", "变更续约", "取消续约", "撤单"};
    }

    @Override
    protected void init(Context cxt) {
        super.init(cxt);
        setOrientation(VERTICAL);
        buttonBar = new LinearLayout(cxt);
        buttonBar.setOrientation(HORIZONTAL);
        addView(buttonBar);
    }

    @Override
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void setDataSet(DatasetBizPacket packet, int row) {
        this.row = row;
        // The row index is set before reading, so operation_type comes from this row.
        packet.setRowIndex(row);
        String only = packet.getStringValue("operation_type");
        super.setDataSet(packet, row);
        // Old buttons are dropped so that a view bound to another row does not keep its earlier
        // buttons.
        buttonBar.removeAllViews();
        String[] names = getOperationNames();
        for (int i = 0; i < names.length; i++) {
            final int type = i + 1;
            // A non-empty operation_type keeps only the button whose type matches it after
            // trimming: " 3 " keeps just the third button (type 3), and an empty value keeps all
            // of them.
            if (!CommonUtils.isEmptyText(only) && !String.valueOf(type).equals(only.trim())) {
                continue;
            }
            Button button = new Button(getContext());
            button.setText(names[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    post(type);
                }
            });
            buttonBar.addView(button);
        }
    }

    private void post(int operationType) {
        // Without a handler a tap is ignored.
        if (handler == null) {
            return;
        }
        // obtainMessage takes a pooled Message that is already targeted at this handler.
        Message msg = handler.obtainMessage();
        Bundle data = new Bundle();
        data.putInt("index", row);
        data.putInt("operation_type", operationType);
        msg.setData(data);
        handler.sendMessage(msg);
    }
}
