/*
 * Passes each scroll change, after ScrollView has handled it, to one optional listener with the
 * new and old offsets.
 */
package com.wellebex.winner.business.hswidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports each scroll change to its listener.
 */
public class StockDetailScrollview extends ScrollView {
    private onScrollChangedListener scrollChangedListener;

    public interface onScrollChangedListener {
        void onScrollChanged(int x, int y, int oldX, int oldY);
    }

    public StockDetailScrollview(Context context) {
        super(context);
    }

    public StockDetailScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollChangedListener(onScrollChangedListener listener) {
        this.scrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Super runs first, so the listener sees the scroll already applied.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangedListener != null) {
            scrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
