package com.wellebex.winner.business.xsdwebview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs a JS command of the "xsdzq" provider on the main thread. The share commands go to the
 * screen when it is a ShareShow: funName "share" shows the share sheet, "shareData" keeps the
 * data for the title-bar share button, "refreshShareData" updates it. The share fields are read
 * from "params" (title, description, url).
 */
public class JsCommandHandler {
    private final Context context;

    public JsCommandHandler(Context context, String jsonStr) {
        this.context = context;
        try {
            handle(new JSONObject(jsonStr));
        } catch (JSONException e) {
            // not a command
        }
    }

    private void handle(JSONObject json) throws JSONException {
        final String funName = json.getString("funName");
        JSONObject params = json.has("params") ? json.getJSONObject("params") : new JSONObject();
        final String title = params.optString("title");
        final String description = params.optString("description");
        final String url = params.optString("url");
        if (!(context instanceof ShareShow)) {
            return;
        }
        final ShareShow shareShow = (ShareShow) context;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if ("share".equals(funName) || "shareData".equals(funName)) {
                    shareShow.onShareShow(funName, title, description, url);
                } else if ("refreshShareData".equals(funName)) {
                    shareShow.onDataRefresh(url, title, description);
                }
            }
        });
    }
}
