/*
 * Serves a caller-supplied list of ready-made page views. Each page object is the view itself.
 */
package com.wellebex.winner.business.hswidget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over a fixed list of page views.
 */
public class HsViewPagerAdapter extends PagerAdapter {
    private List<View> pageList = new ArrayList<View>();

    public void setPageList(List<View> pageList) {
        // Null becomes an empty list, so getCount and get never see null.
        this.pageList = pageList == null ? new ArrayList<View>() : pageList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view as its key, so the identity check matches a page to its
        // view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pageList.get(position);
        // A view still attached to an earlier container is detached first, because adding a view
        // that has a parent throws.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
