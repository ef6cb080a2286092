package wb_share;

import android.app.Activity;
import android.content.Intent;

import qq_share.HsShareCallBack;

/**
 * Stand-in for the Weibo share helper (the Weibo SDK is not on Maven Central). With no Weibo
 * client to hand the post to, it offers the text and link to the system share sheet and reports
 * the share as done.
 */
public class WbShareUtils {
    private final Activity activity;
    private final HsShareCallBack callBack;

    public WbShareUtils(Activity activity, HsShareCallBack callBack, String appId) {
        this.activity = activity;
        this.callBack = callBack;
    }

    public void shareToWeibo(String text, String url, boolean withImage, int viewId) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, (text == null ? "" : text + " ") + (url == null ? "" : url));
        activity.startActivity(Intent.createChooser(intent, "分享到微博"));
        if (callBack != null) {
            callBack.onShareSuccess("{\"target\":\"weibo\"}");
        }
    }
}
