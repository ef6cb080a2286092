/*
 * Pages through the rows of an entrust query response, turning each row into a DetailPageView held
 * in views and shown by a ViewPager through an inline adapter. In full mode one page is built per
 * row, the pager opens on the given position, and previous/next buttons sit in the bottom bar. In
 * hidden mode only the page for the given row is built and the bottom bar is removed. curPosition
 * is shared by the page listener and the buttons, which keep it within 0..totalData-1 and show a
 * tip dialog at either end.
 */
package com.wellebex.winner.trade.biz.query.sx.detail.entrust;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.biz.query.sx.detail.DetailPageView;
import com.wellebex.winner.trade.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class EntrustDetailView extends LinearLayout implements View.OnClickListener {

    private ViewPager viewPager;
    /**
     * Set true while the user drags the pager and reset to false by every scroll callback.
     */
    private boolean isDragPage = false;
    private List<View> views = new ArrayList<>();
    private CodeQueryResponse tradeQuery;
    /**
     * Row count of the response, fixed at construction and used as the upper bound for the next
     * button.
     */
    private int totalData;
    private TextView onPage;
    private TextView nextPage;
    private String activityId;
    /**
     * Index of the row on screen. It starts from the position argument and follows the pager as
     * pages are selected.
     */
    private int curPosition;
    private boolean isHide;

    public EntrustDetailView(Context context, String activityId, CodeQueryResponse tradeQuery, int position, boolean isHide) {
        super(context);
        this.activityId = activityId;
        this.tradeQuery = tradeQuery;
        this.isHide = isHide;
        this.curPosition = position;
        totalData = tradeQuery.getRowCount();
        // initView must run before setListener, because it is what looks up onPage and nextPage.
        initView();
        setListener();
    }

    /**
     * Pages are appended in call order, so a list index matches a pager index. In hidden mode the
     * single page sits at index 0 while showing row positon.
     */
    private void createView(int positon) {
        DetailPageView detailPageView = new DetailPageView(getContext(), activityId, tradeQuery, positon);
        detailPageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        views.add(detailPageView);
    }

    protected void initView() {
        inflate(getContext(), R.layout.sx_detail_view, this);
        viewPager = (ViewPager) findViewById(R.id.detail_viewpage);
        if (isHide) {
            createView(curPosition);
        } else {
            // With zero rows no pages are created and the pager stays empty.
            for (int i = 0; i < totalData; i++) {
                createView(i);
            }
        }
        viewPager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A reused page view may still be attached to an old parent. Android rejects
                // adding a child that already has a parent, so the parent is cleared first.
                ViewGroup parent = (ViewGroup) views.get(position).getParent();
                if (parent != null) {
                    parent.removeAllViews();
                }
                container.addView(views.get(position));

                return views.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {

                // Pages are only detached, not discarded, so the same instance comes back when the
                // user swipes back to it.
                container.removeView((View) object);
            }


        });


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                curPosition = position;

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                isDragPage = false;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                isDragPage = (state == ViewPager.SCROLL_STATE_DRAGGING);
            }
        });

        onPage = (TextView) findViewById(R.id.on_page);
        nextPage = (TextView) findViewById(R.id.next_page);
        LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.trade_detail_bottom_ll);
        if (isHide) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            // Only full mode moves the pager to the requested row, since hidden mode has just one
            // page.
            viewPager.setCurrentItem(curPosition);
        }
    }

    protected void setListener() {
        // The null checks let the view work with a layout that lacks these buttons.
        if (onPage != null) {
            onPage.setOnClickListener(this);
        }
        if (nextPage != null) {
            nextPage.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.on_page) {
            // curPosition is moved first and then range-checked. For example, at 0 pressing
            // previous gives -1, so the value is reset to 0 and the first-page tip is shown
            // instead of moving the pager.
            curPosition--;
            if (curPosition >= 0) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
            } else {
                curPosition = 0;
                DialogUtils.showTipDialog(getContext(), "温馨提示", "已是第一页哦~");
                return;
            }
        } else if (v.getId() == R.id.next_page) {
            // Same check upward: with 5 rows, pressing next at 4 gives 5, which is not below 5.
            // curPosition is put back to 4 and the last-page tip is shown; otherwise the pager
            // smooth-scrolls by one from its current item.
            curPosition++;
            if (curPosition < totalData) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            } else {
                curPosition = totalData - 1;
                DialogUtils.showTipDialog(getContext(), "温馨提示", "已是最后一页哦~");
                return;
            }
        }
    }
}
