/*
 * Shows a clear icon at the right end of the field only while the field has focus and holds text.
 * A tap that lifts inside the icon empties the field. Focus changes and text changes both
 * recompute the icon through setClearIconVisible, which swaps only the right compound drawable.
 * The view is its own focus listener, so callers get focus changes through
 * setMyOnFocusChangeListener.
 */
package com.wellebex.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An input (with completion) whose clear icon shows while it has focus and text; a tap on the
 * icon clears it. Focus changes also go to the MyOnFocusChangeListener.
 */
public class ClearEditText extends AppCompatAutoCompleteTextView implements View.OnFocusChangeListener, TextWatcher {

    public interface MyOnFocusChangeListener {
        void onFocusChange(View view, boolean hasFocus);
    }

    /**
     * Right-hand icon, taken from the layout's right drawable or a platform default. Its bounds
     * are set once in the constructor because setCompoundDrawables draws the drawable with the
     * bounds it already has.
     */
    private Drawable clearDrawable;
    private MyOnFocusChangeListener myOnFocusChangeListener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.editTextStyle);
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        // Calling setOnFocusChangeListener later on this view would replace this registration and
        // stop the icon from following focus.
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    public void setMyOnFocusChangeListener(MyOnFocusChangeListener listener) {
        myOnFocusChangeListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 is the right drawable, which is non-null only while the icon shows. The x range
        // is the icon's strip: with width 400, total right padding 60 and plain right padding 10,
        // a tap must fall in 340 < x < 390.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()
                && event.getX() < getWidth() - getPaddingRight()) {
            // Emptying the text triggers onTextChanged, which hides the icon again.
            setText("");
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        setClearIconVisible(hasFocus && getText().length() > 0);
        if (myOnFocusChangeListener != null) {
            myOnFocusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] d = getCompoundDrawables();
        setCompoundDrawables(d[0], d[1], visible ? clearDrawable : null, d[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        // This also overrides TextView's own onTextChanged, which runs during the super
        // constructor before clearDrawable is assigned.
        if (clearDrawable != null) {
            setClearIconVisible(hasFocus() && s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
