/*
 * A header view for the trade home. All three constructors pass straight to HomeHeadBaseView, and
 * initView fills the header from trade_home_title_layout.
 */
package com.wellebex.winner.trade.home;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.wellebex.winner.business.base.HomeHeadBaseView;
import com.wellebex.winner.trade.R;

public class TradeHomeHeadView extends HomeHeadBaseView {

    public TradeHomeHeadView(Context context) {
        super(context);
    }

    public TradeHomeHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TradeHomeHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflates with this view as the root, so the layout's views become direct children of this
     * header.
     */
    @Override
    public void initView() {
        View.inflate(getContext(), R.layout.trade_home_title_layout, this);
    }
}
