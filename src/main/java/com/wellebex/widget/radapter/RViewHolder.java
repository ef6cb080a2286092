/*
 * Base row holder for RAdapter. The adapter injects itself once, then on each bind sets the
 * position and data before calling refresh, which subclasses implement to show data in itemView.
 */
package com.wellebex.widget.radapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** 
 * @see RAdapter
 */
public abstract class RViewHolder<T> extends RecyclerView.ViewHolder {
  	public View itemView;
	protected RAdapter<T> adapter;
	protected T data;
	protected int position;
	protected Context mContext;

	public RViewHolder(View itemView) {
		super(itemView);
		this.itemView = itemView;
		mContext = itemView.getContext();
	}

	
	public void setAdapter(RAdapter<T> adapter){
		this.adapter = adapter;
	}
	
	public void setData(T data) {
		this.data = data;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public abstract void refresh();
	
}
