/*
 * Shares a link with title, summary and optional images to a QQ chat or to Qzone through the
 * Tencent SDK. The constructor builds the Tencent instance from its appId argument. Each share
 * method fills a Bundle and posts the SDK call to the given activity's UI thread. Results come
 * back through one shared listener to the callback.
 */
package qq_share;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.wellebex.winner.share.views.ShareApplication;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class QqShareHelper {

    String appId = "YOUR_QQ_APP_ID";
    Activity activity;
    HsShareCallBack callback;
    Tencent tencent;
    /**
     * Both share methods use this listener; it passes the completion object's string form or the
     * UiError message to the callback.
     */
    IUiListener listener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            callback.onShareSuccess(o.toString());
        }

        @Override
        public void onError(UiError uiError) {
            callback.onShareFail(uiError.errorMessage);
        }

        @Override
        public void onCancel() {
            callback.onShareCancel();
        }
    };

    public QqShareHelper(Activity activity, HsShareCallBack callBack,String appId) {
        this.activity = activity;
        this.callback = callBack;
        tencent = Tencent.createInstance(appId, ShareApplication.getInstance());
    }

    public void shareToQq(final Activity activity, String title, String summry, String targetUrl, String imageUrl) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summry);
        params.putString("targetUrl", targetUrl);
        // TextUtils.isEmpty is true for null and "", so either leaves the image key out.
        if (!TextUtils.isEmpty(imageUrl)) {
            params.putString("imageUrl", imageUrl);
        }
        // Called off the UI thread, this only queues the share, so the method may return before
        // sharing starts.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tencent.shareToQQ(activity, params, listener);
            }
        });
    }

    public void shareToQzone(final Activity activity,String title,String summry,String targetUrl,ArrayList<String> imageUrl) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summry);
        params.putString("targetUrl", targetUrl);
        // Qzone takes a list of image URLs; a null or empty list leaves the key out.
        if (imageUrl != null && imageUrl.size() > 0) {
            params.putStringArrayList("imageUrl", imageUrl);
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tencent.shareToQzone(activity, params, listener);
            }
        });
    }
}
