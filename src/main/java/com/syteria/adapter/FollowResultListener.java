/*
 * Handles the server reply to a follow request made from a famous-user row. On success it shows a
 * toast, marks that row's bean as followed, posts an EmendationEvent and tells the adapter's
 * EmendationListener. Failed replies and network errors change nothing.
 */
package com.syteria.adapter;

import com.android.volley.VolleyError;
import com.syteria.base.VoteItem;
import com.syteria.bean.EmendationEvent;
import com.syteria.net.ResponseListener;
import com.syteria.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

class FollowResultListener implements ResponseListener<VoteItem> {
    final FamousFollowClickListener clickListener;

    FollowResultListener(FamousFollowClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onResponse(VoteItem voteItem) {
        if (voteItem.isSucc()) {
            ToastUtil.instance.show("操作成功");
            this.clickListener.bean.setIs_follow("1");
            EventBus.getDefault().post(new EmendationEvent(true));
            this.clickListener.adapter.listener.setEmendation("add", this.clickListener.bean);
        }
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
    }
}
