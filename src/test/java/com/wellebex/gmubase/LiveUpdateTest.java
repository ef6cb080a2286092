package com.wellebex.gmubase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;

import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.network.LightRequestCallback;
import com.wellebex.gmubase.network.LightRequestHelper;
import com.wellebex.stub.http.HttpStandIn;
import com.wellebex.stub.http.ShellHandlers;
import com.wellebex.update.ILiveUpdateCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URL;

/**
 * Live update: with the platform token, the app asks the deploy gateway (stand-in) for the live
 * version; a newer optional version is offered to the user in the update dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveUpdateTest {

    private static void waitFor(boolean[] flag) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!flag[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void newerVersionIsOffered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HybridTestSupport.startFramework(app);
        String base = HttpStandIn.baseUrl();
        ShellHandlers.get().platform.platformApps.put(AppConfig.getAppId(), "");
        ShellHandlers.get().platform.liveVersion = new JSONObject().put("url", base + "/pkg/live.zip")
                .put("curVersion", "99.0.0").put("versionDesc", "修复问题").put("upgradeMode", 2);
        LightRequestHelper.getInstance().init(app);
        final boolean[] tokenDone = {false};
        LightRequestHelper.getInstance().getToken(new URL(base + LightRequestHelper.API_DEFULT_GET_TOKEN),
                new LightRequestCallback() {
                    @Override
                    public void onResult(JSONObject result) {
                        LightRequestHelper.setConfig(result.optJSONObject("data"));
                        tokenDone[0] = true;
                    }
                });
        waitFor(tokenDone);
        assertTrue(LightRequestHelper.checkTokenValid());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] result = {-1};
        GmuManager.getInstance().getLiveUpdateManager().setLiveUpdateCallback(new ILiveUpdateCallback() {
            @Override
            public void onLiveUpdateResult(int r) {
                result[0] = r;
            }
        });
        GmuManager.getInstance().getLiveUpdateManager().checkLiveUpdateVersion(activity);
        long end = System.currentTimeMillis() + 10000;
        while (ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("the update is offered", dialog);
        assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
        assertEquals(-1, result[0]);
    }
}
