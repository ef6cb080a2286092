/*
 * Turns a chosen popup campaign into the routing data used when it is tapped; a null campaign, or
 * one without an Android jump address, gives an empty CenterControlData.
 */
package com.wellebex.winner.business.center.dialog.utils;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.center.CenterControlData;
import com.wellebex.winner.business.center.dialog.data.CenterControlPopupAboutModel;

/**
 * 把活动转换为中控跳转数据
 */
public class ActivityDataConverter {
    public static CenterControlData toCenterControlData(CenterControlPopupAboutModel.ActivityBean.ActivityListBean activity) {
        CenterControlData data = new CenterControlData();
        if (activity != null && activity.getJump_address_android() != null) {
            data.setEvt(activity.getJump_address_android().getClient_jump_url());
            data.setTitle(activity.getTitle());
            // 有活动名称时，标题为空则用活动名称，并作为网页标题传递
            String title = activity.getActivity_name();
            if (!CommonUtils.isBlank(title)) {
                if (CommonUtils.isBlank(data.getTitle()))
                    data.setTitle(title);
                data.addIntent("control_web_title", title);
            }
        }
        return data;
    }
}
