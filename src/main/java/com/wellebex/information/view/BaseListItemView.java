package com.wellebex.information.view;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Base of the rows of the information lists.
 */
public class BaseListItemView extends LinearLayout {

    public BaseListItemView(Context context) {
        super(context);
    }
}
