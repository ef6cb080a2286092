package com.wellebex.winner.business.thirdwidget.pulllist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-to-refresh list of a paged query: pulling down asks the pager listener for the previous
 * page, pulling up for the next; the pull labels name the page shown.
 */
public class PullToRefreshListView extends com.handmark.pulltorefresh.library.PullToRefreshListView {
    private PagerListener pagerListener;

    public PullToRefreshListView(Context context) {
        super(context, Mode.BOTH);
        init();
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMode(Mode.BOTH);
        init();
    }

    /**
     * mode: 0 no pulling, 1 from the start, 2 from the end, 3 both.
     */
    public PullToRefreshListView(Context context, int mode) {
        super(context, toMode(mode));
        init();
    }

    private static Mode toMode(int mode) {
        switch (mode) {
            case 0:
                return Mode.DISABLED;
            case 1:
                return Mode.PULL_FROM_START;
            case 2:
                return Mode.PULL_FROM_END;
            default:
                return Mode.BOTH;
        }
    }

    private void init() {
        setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (pagerListener != null) {
                    pagerListener.up();
                } else {
                    onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (pagerListener != null) {
                    pagerListener.down();
                } else {
                    onRefreshComplete();
                }
            }
        });
    }

    public void setPageChangListener(PagerListener pagerListener) {
        this.pagerListener = pagerListener;
    }

    /**
     * Shows page index (from 1) in the pull labels; the first page has no previous page.
     */
    public void setCurrentIndex(int index, boolean resetColor, boolean refresh) {
        getLoadingLayoutProxy(true, false).setPullLabel(index > 1 ? "第" + (index - 1) + "页" : "已是第一页");
        getLoadingLayoutProxy(false, true).setPullLabel("第" + (index + 1) + "页");
        if (refresh) {
            onRefreshComplete();
        }
    }

    public void compeleteRefresh() {
        onRefreshComplete();
    }

    public void setselection(int position) {
        getRefreshableView().setSelection(position);
    }
}
