/*
 * Generic RecyclerView adapter whose view types are view holder classes picked per position by an
 * RAdapterDelegate. getItemViewType stores each new class in viewHolder and returns its index.
 * onCreateViewHolder maps that index back to the class, inflates the layout named by its RLayout
 * annotation, applies the current skin and builds the holder reflectively. onBindViewHolder then
 * hands the holder its position and element and calls refresh.
 */
package com.wellebex.widget.radapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.winner.skin_module.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * @see RViewHolder
 */
public class RAdapter<T> extends RecyclerView.Adapter<RViewHolder<T>> {

    protected List<T> dataList;
    private RAdapterDelegate<T> delegate;
    protected Context mContext;
    private Object tag;
    /**
     * Classes in first-seen order, never duplicated. A class's index is its view type, and the
     * list is only ever added to, so types stay stable.
     */
    private List<Class<? extends RViewHolder<T>>> viewHolder;
    protected int selectedPos = 0;

    public RAdapter(Context context, List<T> dataList, RAdapterDelegate<T> delegate) {
        this.mContext = context;
        this.dataList = dataList;
        this.delegate = delegate;
        this.viewHolder = new ArrayList<Class<? extends RViewHolder<T>>>();
    }

    @Override
    public RViewHolder<T> onCreateViewHolder(ViewGroup parent, int type) {
        RViewHolder<T> holder = null;
        try {
            // type must be an index that getItemViewType has already returned.
            Class<?> clazz = viewHolder.get(type);
            int layoutResId = getLayoutResId(clazz);
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
            SkinManager.getInstance().applySkinToView(view);
            // Every holder class needs a public constructor taking exactly one View.
            holder = (RViewHolder<T>) clazz.getConstructor(new Class[]{View.class}).newInstance(view);
            holder.setAdapter(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return holder;
    }

    private int getLayoutResId(Class<?> clazz) {
        int layoutResId = 0;
        // The bare base class has no annotation and gets 0.
        if (clazz != RViewHolder.class) {
            RLayout layoutAnnotation = clazz.getAnnotation(RLayout.class);
            // The layout is looked up by name among the app package's layout resources.
            // getIdentifier returns 0 for an unknown name.
            layoutResId = mContext.getResources().getIdentifier(layoutAnnotation.layoutName(), "layout", mContext.getPackageName());
        }
        return layoutResId;
    }

    @Override
    public int getItemViewType(int position) {
        Class<? extends RViewHolder<T>> viewHolder = delegate.getViewHolderClass(position);
        if (!this.viewHolder.contains(viewHolder)) {
            this.viewHolder.add(viewHolder);
        }
        // Example: classes A, B, A at positions 0 to 2 give types 0, 1 and 0.
        return this.viewHolder.indexOf(viewHolder);
    }

    @Override
    public void onBindViewHolder(RViewHolder<T> holder, int position) {
        try{
            holder.setPosition(position);
            holder.setData(dataList.get(position));
            holder.refresh();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Swaps the list reference and redraws every row. Registered holder classes are kept.
     */
    public void setData(List<T> data) {
        this.dataList = data;
        notifyDataSetChanged();
    }
}
