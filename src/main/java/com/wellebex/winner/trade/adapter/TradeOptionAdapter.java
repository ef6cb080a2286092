/*
 * Wraps each row view from TradeListAdapter in a horizontal layout with a Button after it. The
 * content takes the remaining width through weight 1 and zero width, while the button wraps its
 * text. getOptionText decides for each position whether the button shows and what it says,
 * defaulting to one shared text for all rows, with the cancel text as the starting value.
 */
package com.wellebex.winner.trade.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A TradeListAdapter whose rows end in an option button (cancel, redeem...). The button text is
 * setOptionText's, or per row getOptionText's; a row without text has no button.
 */
public class TradeOptionAdapter extends TradeListAdapter {

    /** Told which row's option was tapped. */
    public interface OnTradeOptionListener {
        void onOption(int index);
    }

    private OnTradeOptionListener mOptionListener;
    private CharSequence mOptionText = "撤单";

    public TradeOptionAdapter(Context context) {
        super(context);
    }

    public void setOnTradeOptionListener(OnTradeOptionListener listener) {
        mOptionListener = listener;
    }

    public void setOptionText(String text) {
        mOptionText = text;
    }

    /** Button text of a row; null or empty hides the button. */
    protected CharSequence getOptionText(int position) {
        return mOptionText;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        Button option;
        // A recycled wrapper is recognized by the Button in its tag. Its child 0 goes back to the
        // parent adapter, whose return value is not added here, so this path relies on the parent
        // filling that view in place.
        if (convertView instanceof LinearLayout && convertView.getTag() instanceof Button) {
            row = (LinearLayout) convertView;
            option = (Button) row.getTag();
            super.getView(position, row.getChildAt(0), row);
        } else {
            row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.HORIZONTAL);
            View content = super.getView(position, null, row);
            row.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            option = new Button(mContext);
            row.addView(option, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // The tag both marks the wrapper for reuse and holds its button.
            row.setTag(option);
        }
        CharSequence text = getOptionText(position);
        // Null or empty text hides the button with GONE, so the content gets the full width.
        if (text == null || text.length() == 0) {
            option.setVisibility(View.GONE);
        } else {
            option.setVisibility(View.VISIBLE);
            option.setText(text);
            // A new listener on each bind captures this position, so a recycled button reports its
            // current row; taps do nothing while no option listener is set.
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOptionListener != null) {
                        mOptionListener.onOption(position);
                    }
                }
            });
        }
        return row;
    }
}
