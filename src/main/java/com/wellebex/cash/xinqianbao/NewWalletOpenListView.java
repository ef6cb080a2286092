package com.wellebex.cash.xinqianbao;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Product list of the wallet opening page. It sits inside a ScrollView, so it measures all its
 * rows instead of scrolling by itself.
 */
public class NewWalletOpenListView extends ListView {

    public NewWalletOpenListView(Context context) {
        super(context);
    }

    public NewWalletOpenListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
