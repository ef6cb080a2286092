package com.wellebex.winner.trade.biz.setting.model;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.wellebex.common.config.TradeSysConfig;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.utils.TradeUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Every trade function of the menu config, grouped under its parent menu. In edit mode a function
 * not yet in the grid shows "+" and a tap on it tells the listener to add it.
 */
public class TradeSettingExpandListAdapter extends BaseExpandableListAdapter {

    private final List<String> groups = new ArrayList<String>();
    private final List<List<TradeSysConfig.TradeSysConfigItem>> children = new ArrayList<List<TradeSysConfig.TradeSysConfigItem>>();
    private List<TradeSettingData> filterDatas = new ArrayList<TradeSettingData>();
    private TradeSettingListListener listener;
    private boolean isEdit;

    public void setListener(TradeSettingListListener listener) {
        this.listener = listener;
    }

    /**
     * Groups the items by their menu, in config order; the group title is the menu's caption. Functions listed under
     * a key that is no menu item go under the menu the key belongs to (TradeUtils.getQueryMenuId; the stock trade
     * functions are those of 1-21-4, as on the trade home), the rest with the trade menus themselves (parent "0").
     * The config's query definitions (general_query) and hub titles (main_function) are no menu entries.
     */
    public void setDatas(List<TradeSysConfig.TradeSysConfigItem> items) {
        groups.clear();
        children.clear();
        LinkedHashMap<String, List<TradeSysConfig.TradeSysConfigItem>> byParent = new LinkedHashMap<String, List<TradeSysConfig.TradeSysConfigItem>>();
        LinkedHashMap<String, String> captions = new LinkedHashMap<String, String>();
        for (TradeSysConfig.TradeSysConfigItem item : items) {
            captions.put(item.getName(), item.getCaption());
        }
        for (TradeSysConfig.TradeSysConfigItem item : items) {
            String parent = item.getParent() == null ? "" : item.getParent();
            if ("general_query".equals(parent) || "main_function".equals(parent)) {
                continue;
            }
            if (!captions.containsKey(parent)) {
                String menu = "general_stock_trade".equals(parent) ? "1-21-4" : TradeUtils.getQueryMenuId(parent);
                parent = menu != null && captions.containsKey(menu) ? menu : "0";
            }
            if (!byParent.containsKey(parent)) {
                byParent.put(parent, new ArrayList<TradeSysConfig.TradeSysConfigItem>());
            }
            byParent.get(parent).add(item);
        }
        for (String parent : byParent.keySet()) {
            groups.add(captions.containsKey(parent) ? captions.get(parent) : null);
            children.add(byParent.get(parent));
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
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public TradeSysConfig.TradeSysConfigItem getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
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
        // the trade menus themselves (parent "0") have no menu above them
        tv.setText(getGroup(groupPosition) == null ? parent.getContext().getString(R.string.trade_more_menus) : getGroup(groupPosition));
        return tv;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final TradeSysConfig.TradeSysConfigItem item = getChild(groupPosition, childPosition);
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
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
