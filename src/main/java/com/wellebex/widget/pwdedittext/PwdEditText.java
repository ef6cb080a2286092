/*
 * Draws a row of boxes and lays a transparent, cursorless numeric EditText over them to take the
 * taps and typing. The input's watcher puts a dot in box i when i is below the text length and
 * reports the whole text once its length reaches count. initStyle rebuilds both the boxes and the
 * input's length limit from the same count.
 */
package com.wellebex.widget.pwdedittext;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A numeric password typed into a row of boxes, one dot per digit. When all boxes are filled the
 * OnTextFinishListener gets the password.
 */
public class PwdEditText extends FrameLayout {

    public interface OnTextFinishListener {
        void onFinish(String str);
    }

    private final EditText input;
    private final LinearLayout boxes;
    private OnTextFinishListener listener;
    /**
     * Number of digits. A LengthFilter set in initStyle keeps the input from growing past it.
     */
    private int count = 6;

    public PwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        input.setAlpha(0f);
        input.setCursorVisible(false);
        boxes = new LinearLayout(context);
        addView(boxes, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added after boxes, so it is drawn on top and receives the touches.
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int c, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int c) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < boxes.getChildCount(); i++) {
                    ((TextView) boxes.getChildAt(i)).setText(i < s.length() ? "●" : "");
                }
                // Fires each time the length reaches count, for example again after one digit is
                // deleted and retyped.
                if (s.length() == count && listener != null) {
                    listener.onFinish(s.toString());
                }
            }
        });
        initStyle(0, 18, count, 1f, android.R.color.darker_gray, android.R.color.black, 16);
    }

    /**
     * Box background, box size (dp), number of digits, divider width (dp), divider colour,
     * dot colour and dot text size (sp).
     */
    public void initStyle(int bgRes, int boxSizeDp, int count, float dividerDp, int dividerColor, int dotColor, int textSizeSp) {
        // bgRes is a drawable resource (0 for none). dividerColor and dotColor are colour resource
        // ids resolved through ContextCompat.getColor.
        this.count = count;
        // Capping input at count means the length can reach count exactly but never skip past it.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(count)});
        boxes.removeAllViews();
        if (bgRes != 0) {
            boxes.setBackgroundResource(bgRes);
        }
        // Gap between boxes in pixels; for example, 1dp at density 3 gives 3.
        int divider = (int) (dividerDp * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            TextView box = new TextView(getContext());
            box.setGravity(Gravity.CENTER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            box.setTextColor(ContextCompat.getColor(getContext(), dotColor));
            if (bgRes != 0) {
                box.setBackgroundResource(bgRes);
            }
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
            if (i > 0) {
                // Each box after the first is shifted right by the gap, and the row's background
                // shows through as a divider line.
                p.leftMargin = divider;
            }
            boxes.addView(box, p);
        }
        boxes.setDividerPadding(0);
        // This replaces any bgRes background set on the row above, so bgRes appears only on the
        // boxes themselves.
        boxes.setBackgroundColor(ContextCompat.getColor(getContext(), dividerColor));
    }

    public void setOnTextFinishListener(OnTextFinishListener listener) {
        this.listener = listener;
    }

    public void clearText() {
        // The watcher then blanks every box.
        input.setText("");
    }

    /** Focuses the hidden input and returns it (to show the keyboard). */
    public EditText setFocus() {
        // Returned so the caller can, for example, show the soft keyboard for it.
        input.requestFocus();
        return input;
    }
}
