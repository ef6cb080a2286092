package com.wellebex.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wellebex.common.config.PageConfigLoader;
import com.wellebex.common.model.PageInfo;

import java.util.Map;

/**
 * Opens pages by id: the id is looked up in the module page configs (PageConfigLoader), the
 * page's params are copied into the intent as extras (extras the caller set win) and the id goes
 * in as "activity_id". A null id opens the trade entry page.
 */
public class PageNavigator {

    public static final String EXTRA_ACTIVITY_ID = "activity_id";
    public static final String TRADE_ENTRY_ID = "1-21";

    public static boolean forward(Context context, String pageId) {
        return forward(context, pageId, null);
    }

    public static boolean forward(Context context, String pageId, Intent intent) {
        return forwardForResult(context, pageId, intent, -1);
    }

    public static boolean forwardForResult(Context context, String pageId, int requestCode) {
        return forwardForResult(context, pageId, null, requestCode);
    }

    /** Returns false when the id has no page. */
    public static boolean forwardForResult(Context context, String pageId, Intent intent, int requestCode) {
        PageInfo page = findPage(context, pageId);
        if (page == null) {
            LogUtils2.error("PageNavigator", "no page configured for id " + pageId);
            return false;
        }
        return forwardWithClass(context, page.getId(), page.getPageClass(), intent, requestCode);
    }

    /** Opens the given class as the page with this id (the id's params still apply). */
    public static boolean forwardWithClass(Context context, String pageId, Class<?> pageClass, Intent intent, int requestCode) {
        if (context == null || pageClass == null) {
            return false;
        }
        Intent target = intent == null ? new Intent() : new Intent(intent);
        PageInfo page = findPage(context, pageId);
        if (page != null && page.getParams() != null) {
            for (Map.Entry<String, String> e : page.getParams().entrySet()) {
                if (!target.hasExtra(e.getKey())) {
                    target.putExtra(e.getKey(), e.getValue());
                }
            }
        }
        target.putExtra(EXTRA_ACTIVITY_ID, page != null ? page.getId() : pageId);
        target.setClass(context, pageClass);
        if (requestCode >= 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(target, requestCode);
        } else {
            startActivity(context, target);
        }
        return true;
    }

    /** Starts an intent that already names its class. */
    public static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static PageInfo findPage(Context context, String pageId) {
        return PageConfigLoader.getInstance(context.getApplicationContext())
                .findPage(pageId == null ? TRADE_ENTRY_ID : pageId);
    }
}
