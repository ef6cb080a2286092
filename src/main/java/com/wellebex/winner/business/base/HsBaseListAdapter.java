package com.wellebex.winner.business.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of items set by setItems; subclasses write getView.
 */
public abstract class HsBaseListAdapter extends BaseAdapter {
	protected Context mContext;
	protected List<?> mItems = new ArrayList<Object>();

	public HsBaseListAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * Replaces the items (null clears them) and redraws the list.
	 */
	public void setItems(List<?> items) {
		mItems = items == null ? new ArrayList<Object>() : items;
		notifyDataSetChanged();
	}

	public List<?> getItems() {
		return mItems;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		if (position < 0 || position >= mItems.size()) {
			return null;
		}
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
