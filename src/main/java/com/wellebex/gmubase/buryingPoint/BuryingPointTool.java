/*
 * Records framework usage events through one shared instance by writing them to the debug log
 * only. App-level events carry a session id, and page events carry the page name. The
 * crash-handler registration and the close preparation do nothing.
 */
package com.wellebex.gmubase.buryingPoint;

import android.content.Context;

import com.wellebex.gmubase.utils.LogUtils;

import java.util.UUID;

/**
 * Usage events of the hybrid framework (app open/close, page open/close). Stand-in for the
 * platform's log gateway upload: events are written to the log only.
 */
public class BuryingPointTool {

    private static final BuryingPointTool instance = new BuryingPointTool();
    /**
     * Made once when the class loads and never stored, so each process start gets a new id.
     */
    public String sessionID = UUID.randomUUID().toString();

    public static BuryingPointTool getInstance() {
        return instance;
    }

    public void registerAppCrashExceptionHandler(Context context) {
    }

    public void appClientInfoBuryingPoint(Context context) {
        LogUtils.d("BuryingPoint", "client info " + sessionID);
    }

    public void appOpenBuryingPoint(Context context) {
        LogUtils.d("BuryingPoint", "app open " + sessionID);
    }

    public void prepareAppCloseBuryingPointInfo(Context context) {
    }

    public void appCloseBuryingPoint() {
        LogUtils.d("BuryingPoint", "app close " + sessionID);
    }

    public void appOpenPageBuryingPoint(Context context, String page) {
        LogUtils.d("BuryingPoint", "open page " + page);
    }

    public void appClosePageBuryingPoint(Context context, String page) {
        LogUtils.d("BuryingPoint", "close page " + page);
    }
}
