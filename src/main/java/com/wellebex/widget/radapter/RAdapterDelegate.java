package com.wellebex.widget.radapter;

/**
 * Chooses the view holder class of each position of an RAdapter.
 */
public interface RAdapterDelegate<T> {

    Class<? extends RViewHolder<T>> getViewHolderClass(int position);
}
