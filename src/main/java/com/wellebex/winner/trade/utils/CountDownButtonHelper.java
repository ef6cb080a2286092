/*
 * Disables a view for a set time, and turns a query response's current row into a list adapter.
 * The countdown path captures a TextView's text, disables the view and starts a platform
 * CountDownTimer. When showText is set, the timer rewrites the label every second; at the end it
 * puts the captured text back and re-enables the view. The adapter path walks the response's
 * filled columns and pairs each column's title from the second row with that column's value. It
 * builds one two-cell horizontal line per pair and passes the list to a GeneralQueryDetailAdapter.
 * Every other public method here only forwards to one of these two.
 */
package com.wellebex.winner.trade.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.winner.trade.adapter.GeneralQueryDetailAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Disables a button for some seconds (counting down on its text when asked), and builds the
 * detail adapters of query rows ("title  value" per titled column of the current row).
 */
public class CountDownButtonHelper {

    /**
     * Disables the view for the given seconds; with showText a text view shows the seconds left
     * and gets its text back at the end.
     */
    public static void startCountDown(final View view, int seconds, final boolean showText) {
        // A null view is ignored, so callers need no null check of their own.
        if (view == null) {
            return;
        }
        // The label is read before any tick overwrites it, so onFinish can restore it; a view that
        // is not a TextView keeps null here and only has its enabled state toggled.
        final CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        view.setEnabled(false);
        // The long multiply keeps a large seconds value from overflowing int, and ticks arrive
        // once per second.
        new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounding up shows whole seconds left: 4,350 ms gives (4,350 + 999) / 1000 = 5,
                // so the label does not read 0s while time remains.
                if (showText && view instanceof TextView) {
                    ((TextView) view).setText((millisUntilFinished + 999) / 1000 + "s");
                }
            }

            @Override
            public void onFinish() {
                if (showText && view instanceof TextView) {
                    ((TextView) view).setText(text);
                }
                // The view is re-enabled whether or not showText was set.
                view.setEnabled(true);
            }
        }.start();
    }

    /**
     * The next four methods are aliases that pass their arguments unchanged to startCountDown.
     */
    public static void start(View view, int seconds, boolean showText) {
        startCountDown(view, seconds, showText);
    }

    public static void startCountdown(View view, int seconds, boolean showText) {
        startCountDown(view, seconds, showText);
    }

    /** Blocks repeated taps for the given seconds. */
    public static void preventFastClick(View view, int seconds, boolean showText) {
        startCountDown(view, seconds, showText);
    }

    public static void setViewState(View view, int seconds, boolean showText) {
        startCountDown(view, seconds, showText);
    }

    /** "title  value" lines of the response's current row. */
    public static GeneralQueryDetailAdapter createDetailAdapter(Context context, CodeQueryResponse response) {
        List<ViewGroup> lines = new ArrayList<ViewGroup>();
        // Only the columns the response reports as filled are visited; the second row holds each
        // column's title and getValue holds its value.
        int[] columns = response.getFilledColumnsRow2();
        if (columns != null) {
            for (int column : columns) {
                String title = response.getValueRow2(column);
                // A column with a null title produces no line, while a null value still produces a
                // line with an empty value cell.
                if (title == null) {
                    continue;
                }
                String value = response.getValue(column);
                LinearLayout line = new LinearLayout(context);
                line.setOrientation(LinearLayout.HORIZONTAL);
                TextView name = new TextView(context);
                name.setText(title.trim());
                TextView text = new TextView(context);
                text.setText(value == null ? "" : value.trim());
                // Zero width with weight 1 on both cells splits each line in half, title on the
                // left and value on the right.
                line.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                line.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                lines.add(line);
            }
        }
        // When there are no columns or every title is null, the adapter gets an empty list.
        return new GeneralQueryDetailAdapter(context, lines);
    }

    /**
     * The next three methods are aliases of createDetailAdapter.
     */
    public static GeneralQueryDetailAdapter createAdapter(Context context, CodeQueryResponse response) {
        return createDetailAdapter(context, response);
    }

    public static GeneralQueryDetailAdapter createListAdapter(Context context, CodeQueryResponse response) {
        return createDetailAdapter(context, response);
    }

    public static GeneralQueryDetailAdapter buildListAdapter(Context context, CodeQueryResponse response) {
        return createDetailAdapter(context, response);
    }
}
