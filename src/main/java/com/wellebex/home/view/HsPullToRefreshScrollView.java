/*
 * Pull-to-refresh scroll container whose inner view is a StockDetailScrollview, so callers can
 * follow its scroll changes through setOnScrollChangedListener.
 */
package com.wellebex.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.R;
import com.wellebex.winner.business.hswidget.StockDetailScrollview;

public class HsPullToRefreshScrollView extends PullToRefreshScrollView {
    private StockDetailScrollview mScrollView;
    
    public HsPullToRefreshScrollView(Context context) {
        super(context);
    }

    public HsPullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        mScrollView = new StockDetailScrollview(context, attrs);
        mScrollView.setId(R.id.scrollview);
        return mScrollView;
    }
    
    /**
     * Passes the listener to the inner view; mScrollView stays null until createRefreshableView
     * has run.
     */
    public void setOnScrollChangedListener(StockDetailScrollview.onScrollChangedListener listener) {
        mScrollView.setScrollChangedListener(listener);
    }
}
