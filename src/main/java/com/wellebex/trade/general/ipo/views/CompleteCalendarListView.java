package com.wellebex.trade.general.ipo.views;

import android.content.Context;

import com.wellebex.common.network.NetworkCenterManager;
import com.wellebex.winner.business.paging.PagedRequest;

/** The calendar's "not issued yet" tab: the same rows as today's list, for the coming issues. */
public class CompleteCalendarListView extends TodayCalendarListView {

    public CompleteCalendarListView(Context context) {
        super(context);
    }

    @Override
    protected void sendPacket() {
        PagedRequest request = new PagedRequest("info/v2/query/new_share/not_issued");
        request.setPageCount("200");
        NetworkCenterManager.getInstance().sendRequest(request, listener);
    }
}
