package com.wellebex.winner.f10.view.append;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that asks its listener for more rows when it is scrolled to its last row. The listener
 * gets the number of rows shown so far; appendSuccess lets it ask again, appendEnd stops it
 * (no more rows).
 */
public class AppendListView extends ListView implements AbsListView.OnScrollListener {

	public interface AppendListViewListener {
		void onAppend(int start);
	}

	private AppendListViewListener listener;

	private final TextView footer;

	private boolean appending;

	private boolean ended;

	public AppendListView(Context context) {
		this(context, null);
	}

	public AppendListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, 20, 0, 20);
		footer.setText("加载中...");
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setAppendListViewListener(AppendListViewListener listener) {
		this.listener = listener;
	}

	/** Rows came: the list may ask for more again. */
	public void appendSuccess() {
		appending = false;
		footer.setText("加载中...");
	}

	/** No more rows: the list stops asking. */
	public void appendEnd() {
		appending = false;
		ended = true;
		footer.setText("没有更多了");
	}

	public boolean isEnded() {
		return ended;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int rows = totalItemCount - getFooterViewsCount() - getHeaderViewsCount();
		if (listener != null && !appending && !ended && rows > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			appending = true;
			listener.onAppend(rows);
		}
	}
}
