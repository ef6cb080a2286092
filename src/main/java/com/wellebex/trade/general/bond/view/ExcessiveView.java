/*
 * Lays out three equal-width columns side by side, each a step title over its date, built in code
 * without a layout file. setTitle and setTime fill the titles and dates separately.
 */
package com.wellebex.trade.general.bond.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The timeline of a reverse repo: its steps ("购买,回款,可取", comma separated) over the date of
 * each step.
 */
public class ExcessiveView extends LinearLayout {

    private final TextView[] mTitles = new TextView[3];
    private final TextView[] mTimes = new TextView[3];

    public ExcessiveView(Context context) {
        this(context, null);
    }

    public ExcessiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < mTitles.length; i++) {
            LinearLayout step = new LinearLayout(context);
            step.setOrientation(VERTICAL);
            step.setGravity(Gravity.CENTER_HORIZONTAL);
            mTitles[i] = new TextView(context);
            mTimes[i] = new TextView(context);
            step.addView(mTitles[i]);
            step.addView(mTimes[i]);
            // Zero width with weight 1 splits the row evenly among the three steps.
            addView(step, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setTitle(String titles) {
        // For example, "购买,回款" sets two titles and blanks the third; any parts past the third are
        // ignored.
        String[] parts = titles.split(",");
        for (int i = 0; i < mTitles.length; i++) {
            mTitles[i].setText(i < parts.length ? parts[i] : "");
        }
    }

    public void setTime(String[] times) {
        for (int i = 0; i < mTimes.length; i++) {
            // A null or short array blanks every date it does not cover.
            mTimes[i].setText(times != null && i < times.length ? times[i] : "");
        }
    }
}
