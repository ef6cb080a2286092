/*
 * Builds a dialog in code as a white vertical column: an optional title, an optional header view,
 * the list with the caller's adapter, an optional red warning line and a row of up to three
 * equal-width buttons. Builder collects all settings and only build reads them, so later builder
 * calls don't change a dialog already built. Each button either hands the dialog to its listener,
 * which then decides whether to dismiss it, or dismisses the dialog itself.
 */
package com.wellebex.widget.dialog.listdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.widget.dialog.listdialog.interfaces.OnDialogClickListener;

/**
 * A confirmation dialog listing label/value rows (an order to confirm): title, optional header
 * view, the list, an optional warning and up to three buttons (negative, positive, neutral).
 */
public class MiddleRealMiddleList extends Dialog {

    /**
     * Private, so instances come only from Builder. The no-title feature is requested here because
     * it must precede the setContentView call in build.
     */
    private MiddleRealMiddleList(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private final Context context;
        /**
         * Width and height are stored as floats and cast to int in build. The default WRAP_CONTENT
         * is -2, a LayoutParams constant the window accepts.
         */
        private float width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private float height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private String title;
        private String type;
        private View headerView;
        private ListView listView;
        private ListAdapter adapter;
        private String warningMessage;
        private String negativeText;
        private String positiveText;
        private String neutralText;
        private OnDialogClickListener[] listeners = new OnDialogClickListener[0];

        public Builder(Context context) {
            this.context = context;
        }

        /** Width and height in pixels; negative values are the LayoutParams constants. */
        public Builder setSize(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder setHeaderView(View headerView) {
            this.headerView = headerView;
            return this;
        }

        public Builder setListView(ListView listView) {
            this.listView = listView;
            return this;
        }

        public Builder setAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder setWarningMessage(String message) {
            this.warningMessage = message;
            return this;
        }

        public Builder setNegativeText(String text) {
            this.negativeText = text;
            return this;
        }

        public Builder setPositiveText(String text) {
            this.positiveText = text;
            return this;
        }

        public Builder setNeutralText(String text) {
            this.neutralText = text;
            return this;
        }

        /** In button order: negative, positive, neutral. */
        public Builder setClickListeners(OnDialogClickListener... listeners) {
            // A null array becomes empty, so every button falls back to dismissing the dialog.
            this.listeners = listeners == null ? new OnDialogClickListener[0] : listeners;
            return this;
        }

        public MiddleRealMiddleList build() {
            final MiddleRealMiddleList dialog = new MiddleRealMiddleList(context);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            int pad = dp(12);
            if (title != null) {
                TextView t = new TextView(context);
                t.setText(title);
                t.setGravity(Gravity.CENTER);
                t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                t.setTextColor(Color.BLACK);
                t.setPadding(pad, pad, pad, pad);
                root.addView(t);
            }
            if (headerView != null) {
                root.addView(headerView);
            }
            // A caller-supplied ListView is first removed from any old parent, because a view can
            // have only one parent and addView would throw otherwise.
            ListView list = listView != null ? listView : new ListView(context);
            if (list.getParent() instanceof ViewGroup) {
                ((ViewGroup) list.getParent()).removeView(list);
            }
            list.setAdapter(adapter);
            // Zero height with weight 1 lets the list take the height left over by the other rows.
            root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            // An empty message is skipped just like a null one.
            if (warningMessage != null && warningMessage.length() > 0) {
                TextView w = new TextView(context);
                w.setText(warningMessage);
                w.setTextColor(Color.RED);
                w.setPadding(pad, pad / 2, pad, pad / 2);
                root.addView(w);
            }
            LinearLayout buttons = new LinearLayout(context);
            String[] texts = {negativeText, positiveText, neutralText};
            // A null text skips its button, but i still advances, so listener slots stay tied to
            // negative, positive and neutral. For example, with no negative text and listeners (a,
            // b), the positive button gets b, and the neutral button has no listener and just
            // dismisses.
            for (int i = 0; i < texts.length; i++) {
                if (texts[i] == null) {
                    continue;
                }
                Button b = new Button(context);
                b.setText(texts[i]);
                final OnDialogClickListener l = i < listeners.length ? listeners[i] : null;
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With a listener, the dialog stays open unless the listener dismisses it.
                        if (l != null) {
                            l.onClickListener(dialog);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
                buttons.addView(b, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
            root.addView(buttons);
            dialog.setContentView(root);
            if (dialog.getWindow() != null) {
                // A transparent window background drops the default dialog frame so only the white
                // root shows. The window is then sized to the builder's width and height.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout((int) width, (int) height);
            }
            return dialog;
        }

        /**
         * Converts dp to pixels by truncation; for example, 12dp at density 1.5 gives 18.
         */
        private int dp(int v) {
            return (int) (v * context.getResources().getDisplayMetrics().density);
        }
    }
}
