/*
 * Holds a list reply, the record rows it shows, and per-row state. getView builds or reuses a row
 * view and fills it from the reply at that record row, choosing the check-box, button or plain
 * form. The reply packet has a single row cursor that refreshRows, getItem, buttonName and getMain
 * all move and none restore. Listener and filter settings take effect on the next setDatas, which
 * rebuilds the shown rows and notifies the list.
 */
package com.wellebex.winner.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.winner.trade.views.item.DataSetTableView;
import com.wellebex.winner.trade.views.item.FourTradeButtonView;
import com.wellebex.winner.trade.views.item.SixTradeButtonView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Adapter of a list reply: one row view per record, built from the given DataSetTableView class
 * (its constructor taking a Context). Rows can carry an operation button (listener and text, the
 * text possibly per "operation_type"), a check box, or post their clicks to a handler.
 */
public class DataSetTableAdapter<T> extends BaseAdapter {

    /** A row view that posts its clicks to the list's handler. */
    public interface HandlerItem {
        void setHandler(Handler handler);
    }

    private final Context mContext;
    private final Class<?> mViewClass;
    private CodeQueryResponse mData;
    private View.OnClickListener mListener;
    private String mButtonName;
    private CompoundButton.OnCheckedChangeListener mCheckListener;
    private Handler mHandler;
    private Map<Integer, String> mOperationTypeButtonName;
    /**
     * Holds the integers passed to setChecked; getView tests the record row against this set.
     */
    private final Set<Integer> mChecked = new HashSet<Integer>();
    /** Record rows shown, after filtering. */
    private final List<Integer> mRows = new ArrayList<Integer>();
    /**
     * Optional filter: a dataset plus the field compared in both it and the reply; both must be
     * set for it to apply.
     */
    private DatasetBizPacket mFilterPacket;
    private String mFilterField;
    /**
     * A position kept for callers, -1 meaning none; the adapter itself never reads it.
     */
    private int mPosition = -1;

    public DataSetTableAdapter(Context context, Class<?> viewClass) {
        mContext = context;
        mViewClass = viewClass;
    }

    /**
     * Keys are operation_type values parsed as integers; buttonName looks them up per row.
     */
    public void setOperationTypeButtonName(Map<Integer, String> operationTypeButtonName) {
        mOperationTypeButtonName = operationTypeButtonName;
    }

    /** Rows whose field value appears in the filter packet are left out. */
    public void setFilterPacket(DatasetBizPacket filterPacket, String field) {
        mFilterPacket = filterPacket;
        mFilterField = field;
    }

    /**
     * Rebuilds the shown rows before notifying, so getCount and getView match the new reply.
     */
    public void setDatas(CodeQueryResponse data) {
        mData = data;
        refreshRows();
        notifyDataSetChanged();
    }

    /**
     * Each overload stores its setting and then calls the plain setDatas. Settings from earlier
     * calls stay in place, so a check listener once set takes precedence over the button forms in
     * getView.
     */
    public void setDatas(CodeQueryResponse data, View.OnClickListener listener, String buttonName) {
        mListener = listener;
        mButtonName = buttonName;
        setDatas(data);
    }

    public void setDatas(CodeQueryResponse data, CompoundButton.OnCheckedChangeListener listener) {
        mCheckListener = listener;
        setDatas(data);
    }

    public void setDatas(CodeQueryResponse data, Handler handler) {
        mHandler = handler;
        setDatas(data);
    }

    /**
     * A null reply leaves the list empty. Values are gathered from every filter row, then each
     * reply row whose field value is among them is skipped. Example: filter values A and B with
     * reply rows A, C, B give mRows [1].
     */
    private void refreshRows() {
        mRows.clear();
        if (mData == null) {
            return;
        }
        Set<String> filtered = new HashSet<String>();
        if (mFilterPacket != null && mFilterField != null) {
            for (int i = 0; i < mFilterPacket.getRowCount(); i++) {
                mFilterPacket.setRowIndex(i);
                filtered.add(mFilterPacket.getStringValue(mFilterField));
            }
        }
        for (int i = 0; i < mData.getRowCount(); i++) {
            // With no filter values the cursor is left alone and every row is kept.
            if (!filtered.isEmpty()) {
                mData.setRowIndex(i);
                if (filtered.contains(mData.getStringValue(mFilterField))) {
                    continue;
                }
            }
            mRows.add(i);
        }
    }

    /** The record row of a list position. */
    public int getRow(int position) {
        // A position at or beyond getCount throws IndexOutOfBoundsException.
        return mRows.get(position);
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public boolean isChecked(int position) {
        return mChecked.contains(position);
    }

    public void setChecked(int position, boolean checked) {
        if (checked) {
            mChecked.add(position);
        } else {
            mChecked.remove(position);
        }
    }

    @Override
    public int getCount() {
        return mRows.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the whole packet with its cursor on the position's record row, so callers must
        // read the fields before the cursor moves again.
        if (mData != null) {
            mData.setRowIndex(mRows.get(position));
        }
        return mData;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast expects any recycled view to be one this adapter built.
        DataSetTableView view = (DataSetTableView) convertView;
        if (view == null) {
            try {
                // Reflection needs a public constructor taking only a Context; any failure is
                // logged and the row shows a blank View.
                view = (DataSetTableView) mViewClass.getConstructor(Context.class).newInstance(mContext);
            } catch (Exception e) {
                LogUtils2.error("HSEXCEPTION", String.valueOf(e.getMessage()));
                return new View(mContext);
            }
        }
        int row = mRows.get(position);
        if (view instanceof HandlerItem) {
            ((HandlerItem) view).setHandler(mHandler);
        }
        // The check form wins over the button forms, and the checked state is looked up by record
        // row.
        if (mCheckListener != null) {
            view.setDataSet(mData, row, false, mCheckListener, mChecked.contains(row));
        } else if (view instanceof SixTradeButtonView) {
            ((SixTradeButtonView) view).setDataSet(mData, row, buttonName(row), mListener);
        } else if (view instanceof FourTradeButtonView) {
            ((FourTradeButtonView) view).setDataSet(mData, row, buttonName(row), mListener);
        } else {
            view.setDataSet(mData, row);
        }
        return view;
    }

    /** The button text of a row: the one of its operation type when given, else the list's. */
    private String buttonName(int row) {
        if (mOperationTypeButtonName != null && mData != null) {
            mData.setRowIndex(row);
            String type = mData.getStringValue("operation_type");
            try {
                // Example: an operation_type of " 2 " trims to 2 and uses map entry 2. A null
                // type, non-numeric text or a missing entry falls back to mButtonName.
                String name = type == null ? null : mOperationTypeButtonName.get(Integer.parseInt(type.trim()));
                if (name != null) {
                    return name;
                }
            } catch (NumberFormatException e) {
                // a type that is no number keeps the list's text
            }
        }
        return mButtonName;
    }

    /** Checks a row, and its row view's box when given. */
    public void selectCheckBox(int position, com.wellebex.winner.trade.views.item.SixTradeCheckView view) {
        // The state is set even without a view, so a row that is off screen keeps its mark.
        setChecked(position, true);
        if (view != null && !view.getCheckBox().isChecked()) {
            view.getCheckBox().setChecked(true);
        }
    }

    /** Unchecks a row, and its row view's box when given. */
    public void unselectCheckBox(int position, com.wellebex.winner.trade.views.item.SixTradeCheckView view) {
        setChecked(position, false);
        if (view != null && view.getCheckBox().isChecked()) {
            view.getCheckBox().setChecked(false);
        }
    }

    public void triggerCheckBox(int position, com.wellebex.winner.trade.views.item.SixTradeCheckView view) {
        if (isChecked(position)) {
            unselectCheckBox(position, view);
        } else {
            selectCheckBox(position, view);
        }
    }

    /** The checked rows, in row order. */
    public ArrayList<Integer> getSelectArrayList() {
        // Copies the set and sorts it ascending, since a HashSet has no order.
        ArrayList<Integer> selected = new ArrayList<Integer>(mChecked);
        java.util.Collections.sort(selected);
        return selected;
    }

    /** The row of the main fund account (main_flag "1"), -1 when there is none. */
    public int getMain() {
        // Scans every record row, filtered or not, and returns the first match as a record row
        // rather than a list position.
        if (mData != null) {
            for (int i = 0; i < mData.getRowCount(); i++) {
                mData.setRowIndex(i);
                if ("1".equals(mData.getStringValue("main_flag"))) {
                    return i;
                }
            }
        }
        return -1;
    }
}
