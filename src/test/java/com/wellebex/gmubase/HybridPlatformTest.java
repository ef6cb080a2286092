package com.wellebex.gmubase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.network.LightRequestHelper;
import com.wellebex.gmubase.utils.SharedPreferencesManager;
import com.wellebex.main.StartApp;
import com.wellebex.servicegmu.RpcManager;
import com.wellebex.servicegmu.rpc.callback.Callback;
import com.wellebex.stub.http.HttpStandIn;
import com.wellebex.stub.http.PlatformState;
import com.wellebex.stub.http.ShellHandlers;
import com.wellebex.update.H5OfflinePackManager;
import com.wellebex.winner.trade.TradeTestApp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Collections;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The hybrid platform behind its licence (given as the platform issued it): the start gets the
 * platform token and asks the deploy gateway for the offline packages, and the RPC gateway answers
 * the pages' calls through RpcManager.post.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlatformLicence.class)
public class HybridPlatformTest {

    private static final PlatformState PLATFORM = ShellHandlers.get().platform;

    /** The token is issued for the app, decrypted with the licence's app key, and its gateways are kept. */
    @Test
    public void theStartGetsTheTokenAndItsGateways() throws Exception {
        StartApp.run();
        assertTrue(TradeTestApp.await(() -> LightRequestHelper.checkTokenValid()));
        assertTrue(PLATFORM.platformTokens.contains(LightRequestHelper.LIGHT_TOKEN));
        String base = HttpStandIn.baseUrl();
        assertEquals(base, LightRequestHelper.getFlagServer(LightRequestHelper.SERVER_FLAG_DEPLOY_GW));
        assertEquals(base, SharedPreferencesManager.getStringPreferenceSaveValue("light_mgw_server"));
        assertEquals(PlatformState.RPC_APP_SECRET, SharedPreferencesManager.getStringPreferenceSaveValue("light_mgw_appsecret"));
    }

    /**
     * A package the platform offers for any network (the app's link here is mobile data, as the host gives it) is
     * recorded when the app comes back to the foreground, downloaded and unzipped where the app looks for its version.
     */
    @Test
    public void anOfferedOfflinePackageIsDownloadedBackInTheForeground() throws Exception {
        StartApp.started.clear();
        StartApp.run();
        // a version the app has not got yet, and its page
        String version = "1.0." + System.currentTimeMillis();
        String page = "<html><head><title>资讯</title></head><body>" + version + "</body></html>";
        PLATFORM.offerPackage("news", "news.wellebex.com", version, "wifi,wwan", Collections.singletonMap("index.html", page));
        try {
            // the app goes to the background (the system ranks its process so) and comes back
            inForeground(false);
            for (ActivityController<? extends Activity> c : StartApp.started) {
                c.pause().stop();
            }
            inForeground(true);
            StartApp.started.get(StartApp.started.size() - 1).restart().resume();
            // unzipped in the app's files folder (as its hybrid core holds it), where the app looks for the version
            java.io.File unzipped = new java.io.File(HybridCore.getInstance().getContext().getFilesDir(), "stream/news/" + version + "/index.html");
            assertTrue(TradeTestApp.await(() -> unzipped.isFile() && unzipped.length() > 0));
            assertEquals(page, new String(java.nio.file.Files.readAllBytes(unzipped.toPath()), "UTF-8"));
            JSONObject recorded = new JSONObject(H5OfflinePackManager.getCurrentOfflineWidgetMap().get("news.wellebex.com"));
            assertEquals(version, recorded.getString("version"));
            assertTrue(SharedPreferencesManager.getStringPreferenceSaveValue("offline_widgets_map").contains("news.wellebex.com'"));
        } finally {
            PLATFORM.offlinePackages.remove(PLATFORM.offlinePackages.length() - 1);
        }
    }

    /** A service call goes out signed and is answered from the market; a service the gateway lacks is refused (10004). */
    @Test
    public void anRpcCallIsAnsweredAndAnUnknownServiceRefused() throws Exception {
        StartApp.run();
        String[] reply = new String[1];
        RpcManager.post("quote/price", "application/json", null, new JSONObject().put("code", "600570"), answer(reply));
        assertTrue(TradeTestApp.await(() -> reply[0] != null));
        JSONObject stock = new JSONObject(reply[0]).getJSONArray("results").getJSONObject(0);
        assertEquals("恒生电子", stock.getString("name"));
        assertTrue(stock.getDouble("last_price") > 0);

        String[] refused = new String[1];
        RpcManager.post("quote/none", "application/json", null, new JSONObject().put("code", "600570"), answer(refused));
        assertTrue(TradeTestApp.await(() -> refused[0] != null));
        assertTrue(refused[0], refused[0].startsWith("error: err_json:"));
        assertEquals("10004", new JSONObject(refused[0].substring("error: err_json:".length())).getString("error_no"));
    }

    /** A file the gateway serves is saved and its caller told so (err_no 0); a path it refuses reports the HTTP code. */
    @Test
    public void aDownloadReportsItsEnd() throws Exception {
        StartApp.run();
        assertTrue(TradeTestApp.await(() -> LightRequestHelper.checkTokenValid()));
        java.io.File saved = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "dl/version.json");
        JSONObject[] done = new JSONObject[2];
        LightRequestHelper.getInstance().download(HttpStandIn.baseUrl() + "/as/v2/build/version", null, saved.getPath(), r -> done[0] = r);
        assertTrue(saved.length() > 0);
        assertEquals(0, done[0].getInt("err_no"));
        LightRequestHelper.getInstance().download(HttpStandIn.baseUrl() + "/as/v2/none", null, saved.getPath(), r -> done[1] = r);
        assertEquals(404, done[1].getInt("err_no"));
    }

    /** A download whose server cannot be reached tells its caller so (err_no -1). */
    @Test
    public void aDownloadThatCannotConnectReportsIt() throws Exception {
        StartApp.run();
        java.io.File saved = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "dl/none.json");
        JSONObject[] done = new JSONObject[1];
        LightRequestHelper.getInstance().download("http://127.0.0.1:1/as/v2/build/version", null, saved.getPath(), r -> done[0] = r);
        assertEquals(-1, done[0].getInt("err_no"));
    }

    /** A GET whose server cannot be reached, or sent with no network, tells its caller so (err_no -1). */
    @Test
    public void aGetThatCannotConnectReportsIt() throws Exception {
        StartApp.run();
        assertTrue(TradeTestApp.await(() -> LightRequestHelper.checkTokenValid()));
        JSONObject[] done = new JSONObject[2];
        LightRequestHelper.getInstance().requestGet("", "http://127.0.0.1:1/v2/api/user", null, r -> done[0] = r);
        assertTrue(TradeTestApp.await(() -> done[0] != null));
        assertEquals(-1, done[0].getInt("err_no"));
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LightRequestHelper.getInstance().requestGet("", HttpStandIn.baseUrl() + "/v2/api/user", null, r -> done[1] = r);
        assertTrue(TradeTestApp.await(() -> done[1] != null));
        assertEquals(-1, done[1].getInt("err_no"));
    }

    /** An upload whose server cannot be reached tells its caller so (err_no -1). */
    @Test
    public void anUploadThatCannotConnectReportsIt() throws Exception {
        StartApp.run();
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "up.txt");
        java.nio.file.Files.write(file.toPath(), "log".getBytes("UTF-8"));
        JSONObject[] done = new JSONObject[1];
        LightRequestHelper.getInstance().upload(new java.net.URL("http://127.0.0.1:1/v2/api/upload"), file.getPath(), null, r -> done[0] = r);
        assertTrue(TradeTestApp.await(() -> done[0] != null));
        assertEquals(-1, done[0].getInt("err_no"));
    }

    private static void inForeground(boolean foreground) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    private static Callback<String> answer(final String[] into) {
        return new Callback<String>() {
            @Override
            public String parseNetworkResponse(Response response, int id) throws Exception {
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                into[0] = "error: " + e.getMessage();
            }

            @Override
            public void onResponse(String response, int id) {
                into[0] = response;
            }
        };
    }
}
