package com.wellebex.common.model;

import android.content.Context;
import android.content.Intent;

/**
 * A request to open a trade page, sent to the trade module: where from, the page id and its
 * intent.
 */
public class TradeForwardInfo {

    private final Context context;
    private final String activityId;
    private final Intent intent;

    public TradeForwardInfo(Context context, String activityId, Intent intent) {
        this.context = context;
        this.activityId = activityId;
        this.intent = intent;
    }

    public Context getContext() {
        return context;
    }

    public String getActivityId() {
        return activityId;
    }

    public Intent getIntent() {
        return intent;
    }
}
