package com.wellebex.gmubase.buryingPoint;

import android.content.Context;

import com.wellebex.gmubase.utils.LogUtils;

/**
 * Page view collection (open, resume, pause, close). Stand-in for the analytics upload: the
 * events are written to the log only.
 */
public class InformationCollection {

    private static final InformationCollection instance = new InformationCollection();

    public static InformationCollection getInstance() {
        return instance;
    }

    public void openPage(String pageId, String extra) {
        LogUtils.d("InfoCollection", "open " + pageId);
    }

    public void closePage(String pageId, String extra) {
        LogUtils.d("InfoCollection", "close " + pageId);
    }

    public void onResume(Context context, String pageId) {
    }

    public void onPause(Context context, String pageId) {
    }
}
