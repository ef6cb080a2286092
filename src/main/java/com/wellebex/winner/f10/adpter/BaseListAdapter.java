/*
 * Base list adapter that keeps the rows in one replaceable list and answers count, item and id
 * from it; subclasses only supply getView.
 */
package com.wellebex.winner.f10.adpter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter over a list of items that setItems replaces (null empties it).
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected final Context context;

	private List<T> items = new ArrayList<T>();

	public BaseListAdapter(Context context) {
		this.context = context;
	}

	public void setItems(List<T> items) {
		// Null becomes an empty list so getCount never throws. A non-null list is kept as given,
		// not copied. Observers are not notified here, so the caller triggers the redraw.
		this.items = items == null ? new ArrayList<T>() : items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids shift when the list is replaced.
		return position;
	}
}
