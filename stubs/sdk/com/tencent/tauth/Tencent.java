/*
 * Stand-in for the QQ open SDK (com.tencent.tauth.Tencent), which Maven Central does not serve.
 * There is no QQ app to hand the share to: a share with a title and a target URL is recorded
 * (lastShare) and reported complete ({"ret":0}); one without them is reported as an error.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

public class Tencent {

    /** The last share accepted, with "target" = "qq" or "qzone". */
    public static Bundle lastShare;
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share("qq", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share("qzone", params, listener);
    }

    private void share(String target, Bundle params, IUiListener listener) {
        if (params.getString("title") == null || params.getString("targetUrl") == null) {
            listener.onError(new UiError(-6, "title and targetUrl are required", appId));
            return;
        }
        Bundle copy = new Bundle(params);
        copy.putString("target", target);
        lastShare = copy;
        try {
            listener.onComplete(new JSONObject().put("ret", 0));
        } catch (Exception e) {
            listener.onError(new UiError(-1, e.getMessage(), appId));
        }
    }
}
