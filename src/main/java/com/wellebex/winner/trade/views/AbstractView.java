package com.wellebex.winner.trade.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** Base of the trade's compound views: each builds itself in init(), called once on creation. */
public abstract class AbstractView extends LinearLayout {

    public AbstractView(Context context) {
        super(context);
        init();
    }

    public AbstractView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected abstract void init();

    /** Empties what the view shows; subclasses with input override it. */
    public void clear() {
    }
}
