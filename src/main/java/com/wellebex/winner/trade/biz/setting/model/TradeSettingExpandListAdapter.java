package com.wellebex.winner.trade.biz.setting.model;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.wellebex.common.config.TradeSysConfig;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.trade.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The trade menus of the menu config, as the trade home lists them (its 交易菜单): each row a menu
 * whose functions the menu list (1-21-63) shows. In edit mode a menu not yet in the grid shows "+"
 * and a tap on it tells the listener to add it.
 */
public class TradeSettingExpandListAdapter extends BaseExpandableListAdapter {

    private final List<TradeSysConfig.TradeSysConfigItem> menus = new ArrayList<TradeSysConfig.TradeSysConfigItem>();
    private List<TradeSettingData> filterDatas = new ArrayList<TradeSettingData>();
    private TradeSettingListListener listener;
    private boolean isEdit;

    public void setListener(TradeSettingListListener listener) {
        this.listener = listener;
    }

    /**
     * The general menus (parent "0"; the margin home's are not this menu's), in config order, under the one heading 交易菜单; stock trading (1-21-4)
     * is left out as on the trade home, whose own buttons are its functions.
     */
    public void setDatas(List<TradeSysConfig.TradeSysConfigItem> items) {
        menus.clear();
        for (TradeSysConfig.TradeSysConfigItem item : items) {
            if ("general".equals(item.getType()) && "0".equals(item.getParent()) && !"1-21-4".equals(item.getName())) {
                menus.add(item);
            }
        }
    }

    public void setFilterDatas(List<TradeSettingData> filterDatas) {
        this.filterDatas = filterDatas;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    private boolean isChosen(TradeSysConfig.TradeSysConfigItem item) {
        for (TradeSettingData data : filterDatas) {
            if (data.getId() != null && data.getId().equals(item.getName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getGroupCount() {
        return 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return menus.size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return null;
    }

    @Override
    public TradeSysConfig.TradeSysConfigItem getChild(int groupPosition, int childPosition) {
        return menus.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        tv.setText(parent.getContext().getString(R.string.trade_more_menus));
        return tv;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final TradeSysConfig.TradeSysConfigItem item = getChild(groupPosition, childPosition);
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        // a row a finger can tap
        tv.setMinHeight(CommonUtils.dpToPx(48));
        tv.setGravity(Gravity.CENTER_VERTICAL);
        final boolean addable = isEdit && !isChosen(item);
        tv.setText(addable ? item.getCaption() + " ＋" : item.getCaption());
        tv.setOnClickListener(addable ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddclick(item);
                }
            }
        } : null);
        tv.setClickable(addable);
        return tv;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
