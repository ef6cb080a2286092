/*
 * Adapts one ServiceNoticeRequest reply to a list of news-title rows. The reply acts as a cursor:
 * getView moves its row index to the requested position and then reads the serial number, title
 * and send date into a reused or new ColligateInfoTitleView. setData swaps the reply and refreshes
 * the list. setColor recolours rows as they are bound.
 */
package com.wellebex.information.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.wellebex.armo.sdk.common.busi.info.ServiceNoticeRequest;
import com.wellebex.information.view.BaseListItemView;
import com.wellebex.information.view.ColligateInfoTitleView;

/**
 * List of news titles of one column, read row by row from a ServiceNoticeRequest reply.
 */
public class CollgateInfoTitleListAdapter extends BaseAdapter {
    private final Context context;
    private final Class<? extends BaseListItemView> itemClass;
    private ServiceNoticeRequest notice;
    private int color;
    /**
     * Needed because 0 is a real colour value (transparent black); rows keep their own text colour
     * until setColor is called.
     */
    private boolean hasColor;

    public CollgateInfoTitleListAdapter(Context context, Class<? extends BaseListItemView> itemClass) {
        this.context = context;
        this.itemClass = itemClass;
    }

    public void setData(ServiceNoticeRequest notice) {
        this.notice = notice;
        notifyDataSetChanged();
    }

    public void setColor(int color) {
        this.color = color;
        this.hasColor = true;
    }

    @Override
    public int getCount() {
        return notice == null ? 0 : notice.getRowCount();
    }

    @Override
    public Object getItem(int position) {
        // The reply has no per-row object, so the item is the boxed position itself.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ColligateInfoTitleView itemView = convertView instanceof ColligateInfoTitleView
                ? (ColligateInfoTitleView) convertView : new ColligateInfoTitleView(context);
        // The reply's row index is shared state, so this must come before the getters. A null
        // reply never reaches here, because getCount is 0 in that case.
        notice.setRowIndex(position);
        itemView.setInfoSerialNo(notice.getSerialNo());
        itemView.setInfoTitle(notice.getTitle());
        itemView.setInfoDate(notice.getSendDate());
        if (hasColor) {
            itemView.setTextColor(color);
        }
        return itemView;
    }
}
