/*
 * Builds its one text view in code and starts hidden, so the caller shows it through
 * setViewVisibility. loadData sends the request through TradeRequests with the handler below, and
 * the reply fills the text from the first row's enable_balance.
 */
package com.wellebex.winner.trade.views.entrustview;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.network.HsHandler;
import com.wellebex.winner.trade.request.TradeRequests;

/**
 * A row showing the logged-in account's available money ("可用"), read from the funds query (405)
 * when loadData is called.
 */
public class TradeEnableEntrustView extends LinearLayout {

    private final TextView enableText;

    private final HsHandler handler = new HsHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            // Rewinding, then moving to the next row, reads the first row. A reply with no rows
            // leaves the text as it was.
            DatasetBizPacket funds = new DatasetBizPacket(((INetworkEvent) msg.obj).getMessageBody());
            funds.rewind();
            if (funds.moveToNext()) {
                String balance = funds.getStringValue("enable_balance");
                // A first row without the field shows "--" rather than the word null.
                enableText.setText("可用: " + (balance == null ? "--" : balance));
            }
        }

        @Override
        public void errorResult() {
        }
    };

    public TradeEnableEntrustView(Context context) {
        this(context, null);
    }

    public TradeEnableEntrustView(Context context, AttributeSet attrs) {
        super(context, attrs);
        enableText = new TextView(context);
        enableText.setText("可用: --");
        addView(enableText);
        setVisibility(GONE);
    }

    public void setViewVisibility(int visibility) {
        setVisibility(visibility);
    }

    public void loadData() {
        TradeRequests.queryCapitalFlow(0, handler);
    }
}
