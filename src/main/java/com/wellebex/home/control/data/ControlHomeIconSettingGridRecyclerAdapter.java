/*
 * RecyclerView adapter for one group's icon grid. Outside edit mode, a tap is passed on as
 * onItemClick. In edit mode, a tap becomes onDeleteClick in the choice group or onAddClick in any
 * other group, and the listener decides what changes. In the choice group during edit mode, a move
 * that comes more than SPACE_TIME after the press starts a drag through the ItemTouchHelper, and
 * onItemMove then reorders models in place. When binding in edit mode, items in other groups show
 * "added" if their serial number is in mChoiceData.
 */
package com.wellebex.home.control.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.home.R;
import com.wellebex.home.control.utils.OnDragVHListener;
import com.wellebex.home.control.utils.OnItemMoveListener;
import com.wellebex.winner.business.center.CenterControlData;
import com.wellebex.winner.business.center.CenterControlUtil;
import com.wellebex.winner.skin_module.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class ControlHomeIconSettingGridRecyclerAdapter extends RecyclerView.Adapter implements OnItemMoveListener {

    private Context mContext;
    /**
     * Held by reference; onItemMove and the listener's callbacks change the caller's list
     * directly.
     */
    private List<CenterControlData> models;
    private boolean isEditMode;
    //是否是"我的应用"组(-)
    private boolean isChoice;
    private LayoutInflater mInflater;
    private ControlHomeIconSettingListListener listener;
    /**
     * Read only by existData; the settings screen sets it only for groups that are not the choice
     * group.
     */
    private ControlHomeIconData mChoiceData;
    private ItemTouchHelper mItemTouchHelper;

    public void setListener(ControlHomeIconSettingListListener listener) {
        this.listener = listener;
    }

    public ControlHomeIconSettingGridRecyclerAdapter(Context mContext, ItemTouchHelper mItemTouchHelper) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        this.mItemTouchHelper = mItemTouchHelper;
    }

    /**
     * Milliseconds a press must last before a move starts a drag. For example, a press at t and a
     * move at t+80 does nothing, while a move at t+150 calls startDrag.
     */
    private static final long SPACE_TIME = 100;
    /**
     * A single value shared by every holder of this adapter; it is reset to 0 on up or cancel.
     */
    private long startTime = 0;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.control_home_icon_more_setting_item, parent, false);
        final MyViewHolder myHolder = new MyViewHolder(itemView);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time because the holder may have been rebound since
                // it was created.
                int position = myHolder.getAdapterPosition();
                if (isEditMode) {
                    if (isChoice) {
                        //点击-
                        delete(myHolder);
                    } else {
                        //点击+
                        add(myHolder);
                    }
                } else {
                    if (listener != null) {
                        listener.onItemClick(models.get(position));
                    }
                }

            }
        });

        itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //是编辑模式&&当前是我的应用组才可以移动items
                if (isEditMode && isChoice) {
                    switch (MotionEventCompat.getActionMasked(event)) {
                        case MotionEvent.ACTION_DOWN:
                            startTime = System.currentTimeMillis();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (System.currentTimeMillis() - startTime > SPACE_TIME) {
                                mItemTouchHelper.startDrag(myHolder);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            startTime = 0;
                            break;
                    }
                }
                // Returning false leaves the event to the view, so taps still reach the click
                // listener.
                return false;
            }
        });

        return myHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            MyViewHolder myHolder = (MyViewHolder) holder;
            CenterControlUtil.loadImage(models.get(position).getImg(), ((MyViewHolder) holder).imageView, mContext, R.drawable.icon_home_default);
            myHolder.textView.setText(models.get(position).getText());
            if (isEditMode) {
                //编辑模式
                if (SkinManager.getInstance().isCurrentSkin("day") || SkinManager.getInstance().isCurrentSkin("")) {
                    myHolder.itemLayout.setBackgroundResource(R.color._f5f5fa);
                } else {
                    myHolder.itemLayout.setBackgroundResource(R.color._8a8a8c);
                }
                myHolder.imgEdit.setVisibility(View.VISIBLE);
                // Choice-group items keep the layout's default edit image; other items switch
                // between the added and add images based on existData.
                if (!isChoice) {
                    //不是"我的应用"的时候
                    if (existData(models.get(position))) {
                        myHolder.imgEdit.setImageResource(R.drawable.icon_home_added);
                        myHolder.enable = false;
                    } else {
                        myHolder.imgEdit.setImageResource(R.drawable.icon_home_add);
                        myHolder.enable = true;
                    }
                }
            } else {
                myHolder.itemLayout.setBackgroundResource(R.color.transparent);
                // INVISIBLE rather than GONE keeps the badge's space reserved in each cell.
                myHolder.imgEdit.setVisibility(View.INVISIBLE);
            }
            SkinManager.getInstance().applySkinToView(myHolder.textView);
        }
    }

    /**
     * Matches by serial number; a null mChoiceData always gives false.
     */
    private boolean existData(CenterControlData data) {
        if (mChoiceData != null) {
            ArrayList<CenterControlData> list = mChoiceData.getmIconList();
            for (int i = 0; i < list.size(); i++) {
                if (data.getSerialNo().equals(list.get(i).getSerialNo())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return models == null ? 0 : models.size();
    }

    private void delete(MyViewHolder holder) {
        int position = holder.getAdapterPosition();
        // Skips holders whose adapter position is NO_POSITION (-1) or out of range, for example
        // during a rebind.
        if (position >= 0 && position <= models.size() - 1) {
            CenterControlData data = models.get(position);
            if (listener != null) {
                listener.onDeleteClick(data);
            }
        }
    }

    private void add(MyViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (position >= 0 && position <= models.size() - 1) {
            CenterControlData data = models.get(position);
            if (listener != null) {
                listener.onAddClick(data);
            }
        }
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // For example, with [A,B,C,D] and a move from 0 to 2, removing gives [B,C,D], inserting
        // gives [B,C,A,D], and notifyItemMoved animates the change.
        CenterControlData data = models.get(fromPosition);
        models.remove(fromPosition);
        models.add(toPosition, data);
        notifyItemMoved(fromPosition, toPosition);
    }


    /**
     * The drag start and end callbacks do nothing here.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements OnDragVHListener {

        private View itemLayout;
        private ImageView imageView, imgEdit;
        private TextView textView;
        private boolean enable = true;


        public MyViewHolder(View itemView) {
            super(itemView);
            this.itemLayout = itemView;
            imageView = (ImageView) itemView.findViewById(R.id.image_view);
            imgEdit = (ImageView) itemView.findViewById(R.id.img_edit);
            textView = (TextView) itemView.findViewById(R.id.text_view);
        }

        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemFinish() {
        }
    }


    public List<CenterControlData> getModels() {
        return models;
    }

    public void setModels(List<CenterControlData> models) {
        this.models = models;
    }

    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
    }

    public void setChoice(boolean choice) {
        isChoice = choice;
    }

    public ControlHomeIconData getmChoiceData() {
        return mChoiceData;
    }

    public void setChoiceData(ControlHomeIconData mChoiceData) {
        this.mChoiceData = mChoiceData;
    }
}
