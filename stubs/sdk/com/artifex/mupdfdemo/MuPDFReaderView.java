/* Stand-in for the customised MuPDF demo viewer (not served by Maven Central): only the members the app calls.
 * Shows one page of its adapter at a time; setDisplayedViewIndex moves between pages. */
package com.artifex.mupdfdemo;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class MuPDFReaderView extends FrameLayout {
    private Adapter mAdapter;
    private int mCurrent;
    private boolean mHorizontalScrolling = true;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            showCurrent();
        }
    };

    public MuPDFReaderView(Context context) {
        super(context);
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mCurrent = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        showCurrent();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setHorizontal_scrolling(boolean horizontal) {
        mHorizontalScrolling = horizontal;
    }

    public boolean isHorizontal_scrolling() {
        return mHorizontalScrolling;
    }

    public int getDisplayedViewIndex() {
        return mCurrent;
    }

    public void setDisplayedViewIndex(int index) {
        if (mAdapter == null || index < 0 || index >= mAdapter.getCount()) {
            return;
        }
        mCurrent = index;
        showCurrent();
        onMoveToChild(index);
    }

    private void showCurrent() {
        View old = getChildCount() > 0 ? getChildAt(0) : null;
        removeAllViews();
        if (mAdapter != null && mCurrent < mAdapter.getCount()) {
            addView(mAdapter.getView(mCurrent, old, this));
        }
    }

    /**
     * In this stub these hooks are never called, because it handles no touch or motion; the MuPDF
     * viewer calls them on taps, document motion and hits.
     */
    protected void onTapMainDocArea() {
    }

    protected void onDocMotion() {
    }

    protected void onHit(Hit item) {
    }

    protected void onMoveToChild(int i) {
    }
}
