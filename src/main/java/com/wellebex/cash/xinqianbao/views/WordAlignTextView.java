package com.wellebex.cash.xinqianbao.views;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view for the product introduction; its lines are justified where the platform supports
 * it.
 */
public class WordAlignTextView extends TextView {

    public WordAlignTextView(Context context) {
        super(context);
        init();
    }

    public WordAlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        if (Build.VERSION.SDK_INT >= 26) {
            setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
    }
}
