/*
 * A vertical, centred stack of a spinner above a loading text, built in code. hideLoadingView
 * removes it from the layout.
 */
package com.wellebex.winner.business.hswidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinning wheel with "加载中..." shown while content loads.
 */
public class LoadingView extends LinearLayout {
    private final ProgressBar progressBar;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        addView(progressBar);
        TextView text = new TextView(context);
        text.setText("加载中...");
        text.setGravity(Gravity.CENTER);
        addView(text);
    }

    /**
     * GONE rather than INVISIBLE, so the view gives up its layout space too.
     */
    public void hideLoadingView() {
        setVisibility(View.GONE);
    }
}
