/*
 * Runs QqShareHelper against the Tencent SDK class and records every callback in one string, so
 * each test can read whether success, failure or cancel fired. Each test builds an activity,
 * starts a share, and then drains the main looper before asserting, because the outcome is
 * expected only after queued main-thread work has run.
 */
package qq_share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * QQ share through the QQ SDK (its stand-in): the share goes out with the page's fields and the
 * callback hears success; a share without its target URL is reported as failed.
 */
@RunWith(RobolectricTestRunner.class)
public class QqShareTest {

    /**
     * All three callbacks append to this buffer with their own prefix, so startsWith tells which
     * one fired first.
     */
    private final StringBuilder outcome = new StringBuilder();
    private final HsShareCallBack callBack = new HsShareCallBack() {
        @Override
        public void onShareSuccess(String json) {
            outcome.append("ok:").append(json);
        }

        @Override
        public void onShareFail(String failed) {
            outcome.append("fail:").append(failed);
        }

        @Override
        public void onShareCancel() {
            outcome.append("cancel");
        }
    };

    private QqShareHelper helper(Activity activity) {
        // the app's start (WinnerApplication) has started the share module
        RuntimeEnvironment.getApplication();
        return new QqShareHelper(activity, callBack, "");
    }

    @Test
    public void shareToQqReachesTheSdkAndSucceeds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        helper(activity).shareToQq(activity, "新股申购", "今日可申购", "http://share.example/ipo", null);
        // Without this idle, the queued callback has not yet run and outcome would still be empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(outcome.toString(), outcome.toString().startsWith("ok:"));
        // Tencent.lastShare holds the bundle of the last share, so the test can check that the
        // helper marked it for QQ and passed the URL through unchanged.
        assertEquals("qq", Tencent.lastShare.getString("target"));
        assertEquals("http://share.example/ipo", Tencent.lastShare.getString("targetUrl"));
    }

    @Test
    public void shareToQzoneWithoutTargetFails() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The target URL is null and the image list is empty, so the helper must report a failure
        // instead of calling the SDK successfully.
        helper(activity).shareToQzone(activity, "标题", "摘要", null, new ArrayList<String>());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(outcome.toString(), outcome.toString().startsWith("fail:"));
    }
}
