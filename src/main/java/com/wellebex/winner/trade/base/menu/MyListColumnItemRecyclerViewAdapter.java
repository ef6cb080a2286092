/*
 * Shows the flattened menu items as one list while marking where each column begins.
 * getItemViewType walks the column sizes to tag the first item of each column, which
 * onCreateViewHolder gives a 5dp top margin. When option items are hidden it also tags eight fixed
 * item names so they get a placeholder layout. Each bound row shows the item caption, a square
 * icon for first-column items, and passes taps to the listener with the bound item.
 */
package com.wellebex.winner.trade.base.menu;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.common.config.TradeSysConfig;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.trade.R;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link TradeSysConfig.TradeSysConfigItem} and makes a call to the
 * specified {@link ListColumnItemFragment.OnListFragmentInteractionListener}.
 */
public class MyListColumnItemRecyclerViewAdapter extends RecyclerView.Adapter<MyListColumnItemRecyclerViewAdapter.ViewHolder> {

    /**
     * View-type codes from getItemViewType: 1 marks a column's first item, 0 an ordinary item, 2
     * an option item to hide.
     */
    private static final int topTabFlag = 1;
    private static final int otherTabFlag = 0;
    private static final int optionTabFlag = 2;
    private List<TradeSysConfig.TradeSysConfigItem> mItemsList = null;
    private final ListColumnItemFragment.OnListFragmentInteractionListener mListener;
    private int[] mColumnNums;

    public MyListColumnItemRecyclerViewAdapter(List<TradeSysConfig.TradeSysConfigItem> items, int[] columnNums, ListColumnItemFragment.OnListFragmentInteractionListener listener) {
        mItemsList = items;
        mListener = listener;
        mColumnNums = columnNums;
    }

    /**
     * A position starts a column when it equals the summed sizes of the columns before it; with
     * sizes {3, 2} the sums checked are 0 and 3, so positions 0 and 3 get type 1, even if they are
     * option items.
     */
    @Override
    public int getItemViewType(int position) {
        int canTag = 0;
        int columnNumSum = 0;
        for (int i = 0; i < mColumnNums.length; i++) {
            if (columnNumSum == position) {
                canTag = topTabFlag;
                return canTag;
            }
            columnNumSum += mColumnNums[i];
        }
        // Outside the hiding mode every row that does not start a column is ordinary.
        if (!CommonUtils.isOptionItemHidden()) {
            return canTag;
        }
        TradeSysConfig.TradeSysConfigItem item = mItemsList.get(position);
        String itemName = item.getName();
        if (itemName.equals("1-21-24-1-7-1") || itemName.equals("1-21-24-1-7-2") || itemName.equals("1-21-24-1-7-3")
                || itemName.equals("1-21-24-1-7-4") || itemName.equals("1-21-24-1-8-1") || itemName.equals("1-21-24-1-8-2")
                || itemName.equals("1-21-24-1-8-3") || itemName.equals("1-21-24-1-8-4")) {
            return optionTabFlag;
        }
        return canTag;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // The placeholder layout is chosen only if hiding is still on when the view is inflated;
        // otherwise type 2 rows get the ordinary layout.
        if (optionTabFlag == viewType && CommonUtils.isOptionItemHidden()) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_list_column_item_null, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_list_column_item, parent, false);
            if (viewType == topTabFlag) {
                // Inflating against the parent gives RecyclerView.LayoutParams, which carry the
                // extra top margin.
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                lp.setMargins(0, CommonUtils.dpToPx(5.0f), 0, 0);
            }
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mItemsList.get(position);
        holder.mContentView.setText(mItemsList.get(position).getCaption());


        // Positions below the first column's size belong to the first column; mColumnNums always
        // has at least one entry as the fragment builds it.
        int leftImgResId = position < mColumnNums[0] ? R.drawable.icon_trade_square : 0;
        holder.mContentView.setCompoundDrawablesWithIntrinsicBounds(leftImgResId, 0, 0, 0);

        // The click reads holder.mItem at tap time, so a recycled holder reports the item it was
        // last bound to.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    // Notify the active callbacks interface (the activity, if the
                    // fragment is attached to one) that an item has been selected.
                    mListener.onListFragmentInteraction(holder.mItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItemsList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mContentView;
        public TradeSysConfig.TradeSysConfigItem mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mContentView = (TextView) view.findViewById(R.id.tv_content);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mContentView.getText() + "'";
        }
    }
}
