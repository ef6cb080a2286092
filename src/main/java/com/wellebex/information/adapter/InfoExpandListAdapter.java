/*
 * Feeds an expandable list from two sources. The groups come from the child services of the menu
 * entry at menuIndex. Each group's children are the rows of the notice reply stored under that
 * group's position in childMap. Row views are reused when the recycled view has the right type;
 * otherwise a new one is built. The adapter never calls notifyDataSetChanged itself, so whoever
 * fills childMap must refresh the list afterwards.
 */
package com.wellebex.information.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.wellebex.armo.sdk.common.busi.info.NoticeListRequest;
import com.wellebex.information.model.InfoServiceData;
import com.wellebex.information.view.ColligateInfoTitleView;
import com.wellebex.information.view.InfoServiceItemView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Expandable news list of one menu entry: the groups are its sub-columns, the children of a
 * group the titles of its notice list (childMap, filled as the replies arrive).
 */
public class InfoExpandListAdapter extends BaseExpandableListAdapter {
    private final ArrayList<InfoServiceData> serviceList;
    /**
     * Keyed by group position, the 0-based index into getGroups(). The constructor keeps the
     * caller's map itself, so later puts by the caller show up on the next refresh.
     */
    private final HashMap<Integer, NoticeListRequest> childMap;
    private final Context context;
    private final int menuIndex;

    public InfoExpandListAdapter(ArrayList<InfoServiceData> serviceList, HashMap<Integer, NoticeListRequest> childMap,
                                 Context context, int menuIndex) {
        this.serviceList = serviceList;
        this.childMap = childMap;
        this.context = context;
        this.menuIndex = menuIndex;
    }

    public HashMap<Integer, NoticeListRequest> getChildMap() {
        return childMap;
    }

    /**
     * Falls back to an empty list when serviceList is null or menuIndex is out of range. For
     * example, menuIndex 3 with 2 entries gives 0 groups rather than an exception.
     */
    private ArrayList<InfoServiceData> getGroups() {
        if (serviceList == null || menuIndex < 0 || menuIndex >= serviceList.size()) {
            return new ArrayList<InfoServiceData>();
        }
        return serviceList.get(menuIndex).getChildService();
    }

    @Override
    public int getGroupCount() {
        return getGroups().size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with no reply stored yet has 0 children, so it expands to nothing instead of
        // failing.
        NoticeListRequest notices = childMap.get(groupPosition);
        return notices == null ? 0 : notices.getRowCount();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroups().get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the whole reply for the group and ignores childPosition, so a caller must call
        // setRowIndex(childPosition) before reading a row.
        return childMap.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds reports false.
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
        InfoServiceItemView itemView = convertView instanceof InfoServiceItemView
                ? (InfoServiceItemView) convertView : new InfoServiceItemView(context);
        InfoServiceData service = getGroups().get(groupPosition);
        itemView.setName(service.getName());
        itemView.setServiceNo(service.getServiceNo());
        return itemView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ColligateInfoTitleView itemView = convertView instanceof ColligateInfoTitleView
                ? (ColligateInfoTitleView) convertView : new ColligateInfoTitleView(context);
        NoticeListRequest notices = childMap.get(groupPosition);
        // Moves the reply's shared row cursor so that getTitle and getSendDate read row
        // childPosition; the cursor stays there afterwards. The list only asks for children that
        // getChildrenCount reported, so notices is non-null here.
        notices.setRowIndex(childPosition);
        itemView.setInfoTitle(notices.getTitle());
        itemView.setInfoDate(notices.getSendDate());
        return itemView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
