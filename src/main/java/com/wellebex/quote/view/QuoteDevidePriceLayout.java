/*
 * Wraps a ListView inflated from a layout resource and fills it from a TradeDetailQuery reply
 * through a DevidePriceiAdapter. A tap on any row only sends a bare CLICK_MSG message, carrying no
 * row position, to the handler set by setMsgHandler. A touch-down asks the ancestor views not to
 * intercept, so this layout keeps the gesture.
 */
package com.wellebex.quote.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.wellebex.common.model.Stock;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.adapter.DevidePriceiAdapter;
import com.wellebex.quote.view.tradedetail.TradeDetailQuery;

public class QuoteDevidePriceLayout extends LinearLayout {
    private ListView listView;
    public static final int CLICK_MSG = 0x31F;

    private Stock stockObj;
    private Handler msgHandler;

    public void setMsgHandler(Handler msgHandler) {
        this.msgHandler = msgHandler;
    }

    public QuoteDevidePriceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QuoteDevidePriceLayout(Context context) {
        super(context);
        init();
    }

    private void init() {
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(false);
        // Inflates into this layout, so the view returned is this layout itself.
        View view = inflate(getContext(), R.layout.devide_price_layout_view, this);
        listView = view.findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Without a handler, the tap is dropped.
                if (msgHandler != null) {
                    Message message = new Message();
                    message.what = CLICK_MSG;
                    msgHandler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Posted to this view's message queue, so it may be called from any thread; each call builds a
     * new adapter and replaces the old one.
     */
    public void setDevidePriceData(final TradeDetailQuery insReply, final Stock stock) {
        post(new Runnable() {
            @Override
            public void run() {
                DevidePriceiAdapter devidePriceiAdapter = new DevidePriceiAdapter(getContext());
                devidePriceiAdapter.setDevidePriceData(insReply, stock);
                listView.setAdapter(devidePriceiAdapter);
            }
        });
    }

    public void setStock(Stock stockObj) {
        this.stockObj = stockObj;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The parent clears this flag again when the next ACTION_DOWN arrives, so it is
                // requested afresh for each gesture.
                requestDisallowInterceptTouchEvent(true);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
