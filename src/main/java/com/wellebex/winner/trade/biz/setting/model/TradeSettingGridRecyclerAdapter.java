/*
 * Shows the chosen functions in a grid whose behaviour depends on the edit flag. The list from
 * setModels is kept by reference, so drag moves reorder the caller's own list. setEditMode only
 * stores the flag: rows already bound keep their labels until they are bound again. Clicks and
 * touches read the flag at the moment they happen.
 */
package com.wellebex.winner.trade.biz.setting.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.home.control.utils.OnItemMoveListener;

import java.util.List;

/**
 * The chosen functions as a grid. Outside edit mode a tap opens the function; in edit mode a tap
 * removes it and a held move drags it to another place.
 */
public class TradeSettingGridRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemMoveListener {

    /**
     * Milliseconds a finger must stay down before a move starts a drag.
     */
    private static final long SPACE_TIME = 100;

    private final Context mContext;
    private final ItemTouchHelper mItemTouchHelper;
    private List<TradeSettingData> models;
    private boolean isEditMode;
    private TradeSettingGridListener listener;
    /**
     * One field is shared by every cell and set on each finger down.
     */
    private long startTime = 0;

    public TradeSettingGridRecyclerAdapter(Context context, ItemTouchHelper itemTouchHelper) {
        this.mContext = context;
        this.mItemTouchHelper = itemTouchHelper;
    }

    public void setListener(TradeSettingGridListener listener) {
        this.listener = listener;
    }

    public void setModels(List<TradeSettingData> models) {
        this.models = models;
    }

    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView itemView = new TextView(mContext);
        itemView.setGravity(Gravity.CENTER);
        // 48 dp is converted to pixels; for example, at density 2.0 the minimum height is 96 px.
        itemView.setMinHeight((int) (48 * mContext.getResources().getDisplayMetrics().density));
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(itemView) {
        };
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time; the range check ignores taps on a cell that
                // has no valid adapter position or has already been removed from models.
                int position = holder.getAdapterPosition();
                if (listener == null || position < 0 || position >= models.size()) {
                    return;
                }
                if (isEditMode) {
                    listener.onDeleteclick(models.get(position));
                } else {
                    listener.onItemClick(models.get(position));
                }
            }
        });
        itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isEditMode) {
                    // Outside edit mode this listener does nothing, so touches go straight to the
                    // click handling.
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            startTime = System.currentTimeMillis();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // For example, with a finger down at t, a move at t+150 ms starts the
                            // drag and a move at t+50 ms does not.
                            if (System.currentTimeMillis() - startTime > SPACE_TIME) {
                                mItemTouchHelper.startDrag(holder);
                            }
                            break;
                        default:
                            // Up, cancel and any other action reset the press timer.
                            startTime = 0;
                            break;
                    }
                }
                // Returning false leaves the event to the view, so the click listener still fires.
                return false;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // In edit mode the label gets the " －" mark. bind only runs for positions below
        // getItemCount, which is 0 while models is null.
        TradeSettingData data = models.get(position);
        ((TextView) holder.itemView).setText(isEditMode ? data.getName() + " －" : data.getName());
    }

    @Override
    public int getItemCount() {
        return models == null ? 0 : models.size();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Removing then inserting shifts the rows between the two positions. For example, [A,B,C]
        // moved from 0 to 2 becomes [B,C] and then [B,C,A].
        TradeSettingData data = models.remove(fromPosition);
        models.add(toPosition, data);
        notifyItemMoved(fromPosition, toPosition);
    }
}
