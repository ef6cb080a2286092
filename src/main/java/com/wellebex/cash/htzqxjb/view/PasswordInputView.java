/*
 * Edit field that accepts only digits, masks them and stops at six characters. After every text
 * change it tells an optional listener whether exactly six digits are present.
 */
package com.wellebex.cash.htzqxjb.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Numeric password field of a fixed length (6 digits). The listener hears whether the password is
 * complete after every change.
 */
public class PasswordInputView extends EditText {

    public interface OnFinishListener {
        void setOnPasswordFinished(boolean isFinished);
    }

    private static final int PASSWORD_LENGTH = 6;
    private OnFinishListener onFinishListener;

    public PasswordInputView(Context context) {
        super(context);
        init();
    }

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The number class with the password variation brings up a numeric keyboard and hides the
        // typed digits.
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // This replaces any filters set from layout attributes, so six is the only length limit.
        // It also means the text can never exceed PASSWORD_LENGTH.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (onFinishListener != null) {
                    // This runs after deletions as well as additions, so the listener also hears
                    // false when a complete password is shortened. A listener set later hears
                    // nothing until the next edit.
                    onFinishListener.setOnPasswordFinished(s.length() == PASSWORD_LENGTH);
                }
            }
        });
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.onFinishListener = listener;
    }
}
