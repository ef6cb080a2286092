package com.wellebex.winner.business.sxwebview;

import android.app.Activity;

import org.json.JSONObject;

/**
 * The native side of the wealth pages' bridge: type "title" lays out the head view from the
 * page's JSON (title, left and right buttons), type "14" closes the screen. Other requests are
 * left to SxJsFunction.
 */
public class SxJsNative {

    private final Activity activity;

    private final SxWinnerHtmlHeadView headView;

    public SxJsNative(Activity activity, SxWinnerHtmlHeadView headView) {
        this.activity = activity;
        this.headView = headView;
    }

    /** True when the request was handled here. */
    public boolean onJsFunction(SxJsFunction function, String type, final JSONObject json) {
        if ("title".equals(type)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    headView.createTitle(json);
                }
            });
            return true;
        }
        if ("14".equals(type)) {
            activity.finish();
            return true;
        }
        return false;
    }
}
