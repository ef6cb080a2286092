/*
 * Downloads offline H5 packages from a deployment server, installs them under the app's files
 * directory and records which version of each package is present. fullPackUpdate posts device
 * details, and mRequestCallback walks the returned list: it records type "1" packages in the
 * widget map and queues background downloads through applyStreamPack. syncPackUpdate asks for a
 * single h5AppId and, for packages marked for immediate update, runs applyStreamPackSync, which
 * downloads, unzips and then sends a local OFFLINE_PACK_UPDATE broadcast. unzipStream extracts
 * into a temporary folder first, then moves the files into stream/<appId>/<version>, and the
 * existence of that folder is what the update checks treat as "installed". The widget map is
 * mirrored into H5OfflinePackManager and into SharedPreferences as a delimited string.
 */
package com.wellebex.servicegmu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.wellebex.gmubase.Interface.IOfflineUpdateManager;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.manager.UserManager;
import com.wellebex.gmubase.network.LightRequestCallback;
import com.wellebex.gmubase.network.LightRequestHelper;
import com.wellebex.gmubase.network.NetworkManager;
import com.wellebex.gmubase.utils.BaseTool;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.gmubase.utils.SharedPreferencesManager;
import com.wellebex.gmubase.utils.URLWrapper;
import com.wellebex.update.H5OfflinePackManager;
import com.wellebex.update.IOfflinePackUpdateCallback;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton obtained through getInstance. fullPackUpdate or syncPackUpdate must run
 * before any response callback, because the callbacks read the activity those calls store in
 * mActivityRef.
 */
public class OfflineUpdateManager implements IOfflineUpdateManager {
    // 预置离线包列表
    private static List<String> mPresetStreamDomains;
    private List<String> mStreamFolderDomains;
    private static List<String> mMenuStreamDomains;
    // 正在更新的离线包列表
    private Set<String> processedUpdatePacks = new HashSet<>();

    public static final String MSG_FINISH = "offline.finish";

    public static final int MSG_RESULT_FINISH = 1;
    public static final int MSG_RESULT_FAILED = -1;
    /**
     * Passes a JSON message carrying "domain" and "result" on to the registered
     * IOfflinePackUpdateCallback. The manager is held weakly, so a pending message does not keep
     * it reachable.
     */
    static class OfflineUpdateHandler extends Handler {
        WeakReference<OfflineUpdateManager> mWeakReference;

        private OfflineUpdateHandler(OfflineUpdateManager mgr) {
            mWeakReference = new WeakReference<>(mgr);
        }

        @Override
        public void handleMessage(Message msg) {
            // A manager that has already been collected makes the message a no-op.
            final OfflineUpdateManager offlineUpdateManager = mWeakReference.get();
            if (null != offlineUpdateManager) {
                LogUtils.d(TAG, "OfflineUpdateHandler handleMessage resp");
                // Any obj that is not a JSONObject, including null, is reported as domain "" with
                // result -1. mPackUpdateCallback must already be set here, or the call throws.
                if (msg.obj == null || !(msg.obj instanceof JSONObject)) {
                    LogUtils.e(TAG, "OfflineUpdateHandler handleMessage error");
                    offlineUpdateManager.mPackUpdateCallback.onOfflinePackUpdateResult("",-1);
                    return;
                }
                JSONObject resp = (JSONObject) msg.obj;
                if (null != resp) {
                    String domain = resp.optString("domain");
                    int res = resp.optInt("result");
                    offlineUpdateManager.mPackUpdateCallback.onOfflinePackUpdateResult(domain,res);
                    LogUtils.i(TAG, "OfflineUpdateHandler onOfflinePackUpdateResult" + " domain:" + domain + "result:" + res);
                } else {
                    offlineUpdateManager.mPackUpdateCallback.onOfflinePackUpdateResult("",-1);
                    LogUtils.e(TAG, "OfflineUpdateHandler handleMessage" + " error");
                }

            }
        }
    }

    /**
     * Plain holder that pairs a result object with the IApplyCallback to notify.
     */
    private class TaskResult {
        public JSONObject result;
        public IApplyCallback callback;
    }

    /**
     * Refreshed from the "light_appid" preference at the start of each request and sent as
     * bizAppId.
     */
    private String BIZAPPID="";
    /**
     * Last known full-package version, loaded from the "offline_version" preference in the
     * constructor. Type "2" list entries are compared against it, and applyFullPack writes it back
     * after a download.
     */
    private String VERSION="";

    /**
     * Receiver of the handler's results. It is set through setOfflinePackUpdateCallback.
     */
    private IOfflinePackUpdateCallback mPackUpdateCallback;

    /**
     * Replaced on every fullPackUpdate and syncPackUpdate call. The response callbacks read it
     * later only to pass the activity to NetworkManager.isWifi.
     */
    private WeakReference<Activity> mActivityRef;

    private static final String tag = "jyj";


    private static final String TAG = OfflineUpdateManager.class.getSimpleName();

    private static OfflineUpdateManager mInstance = null;
    /**
     * These paths are computed when the class is first loaded, so HybridCore must already hold a
     * context at that point. For example, if getFilesDir is /data/x/files, the folders are
     * /data/x/files/stream, /data/x/files/streamtemp and /data/x/files/streamzip.
     */
    private static final String OFFLINE_PATH = HybridCore.getInstance().getContext().getFilesDir().getAbsoluteFile().getPath();
    private static final String StreamDirectory = HybridCore.getInstance().getContext().getFilesDir().getAbsoluteFile() + "/stream";
    private static final String StreamTempDirectory = HybridCore.getInstance().getContext().getFilesDir().getAbsoluteFile() + "/streamtemp";
    /**
     * Holds downloaded package archives named <h5AppId>-<version>.zip until unzipStream extracts
     * and deletes them.
     */
    private static final String StreamZipDirectory = OFFLINE_PATH + "/streamzip";

    /**
     * Appended to API_BUILD_BASE for the full-list request. FUCTION_APPPKG_LIST is the endpoint
     * for the per-h5AppId request.
     */
    private static final String FUCTION_APPPKG = "/apppkg";
    private static final String FUCTION_APPPKG_LIST = "/as/v2/build/apppkg/list";
    private static final String API_BUILD_BASE = "/as/v2/build";
    /**
     * SharedPreferences key under which transMapToString stores the widget map.
     */
    private static final String OFFLINE_WIDGETS_MAP = "offline_widgets_map";
    /**
     * Maps a virtual domain to the JSON string of its OfflinePackBean. The full-list callback
     * reloads it from H5OfflinePackManager, while the sync paths use the instance as it stands.
     */
    private Map<String, String> CurrentOfflineWidgetMap = new HashMap<>();

    /**
     * getUpdateFinishedWidget returns this static map itself rather than a copy, so changes made
     * by a caller are seen by every other caller.
     */
    private static Map<String, String> mUpdateFinishWidget = new HashMap<>();

    @Override
    public Map<String, String> getUpdateFinishedWidget() {
        return mUpdateFinishWidget;
    }

    /**
     * Guards processedUpdatePacks. That set is written from applyStreamPackSync's onPostExecute
     * and read by syncPackUpdate.
     */
    private Object lock = new Object();

    /**
     * True while applyStreamPackSync is working on this virtual domain. The entry is added before
     * the download starts and removed after the result broadcast.
     */
    public boolean isProcessedPackUpdate(String pack) {
        synchronized (lock) {
            return processedUpdatePacks.contains(pack);
        }
    }

    private void addProcessedPackUpdate(String pack) {
        synchronized (lock) {
            processedUpdatePacks.add(pack);
            LogUtils.d(TAG, "离线包" + pack + " 被加入更新列表");
        }
    }

    /**
     * Removing a domain that is not in the set does nothing.
     */
    public void deleteProcessedPackUpdate(String pack) {
        synchronized (lock) {
            if (processedUpdatePacks.contains(pack)) {
                processedUpdatePacks.remove(pack);
            }
        }
    }

    private final OfflineUpdateHandler mHandler = new OfflineUpdateHandler(this);

    /**
     * Private, so the only instance comes from getInstance. The preset list holds the entry names
     * found under the "stream" assets folder.
     */
    private OfflineUpdateManager() {
        VERSION = SharedPreferencesManager.getStringPreferenceSaveValue("offline_version");
        // 预置离线包列表
        mPresetStreamDomains = Arrays.asList(getfilesFromAssets(HybridCore.getInstance().getContext(),
                "stream"));
    }

    /**
     * Returns null if listing the assets throws IOException. The error is printed and nothing is
     * rethrown.
     */
    private static String[] getfilesFromAssets(Context mContext, String assetDirPath) {
        String files[] = null;
        AssetManager assetManager = mContext.getAssets();
        try {
            files = assetManager.list(assetDirPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return files;
    }

    /**
     * Creates the instance lazily on first use and returns the same object on every later call.
     */
    public static OfflineUpdateManager getInstance() {
        if (mInstance == null) {
            mInstance = new OfflineUpdateManager();
        }
        return mInstance;
    }

    @Override
    public void setOfflinePackUpdateCallback(IOfflinePackUpdateCallback callback) {
        mPackUpdateCallback = callback;
    }

    /**
     * Handles the full-list response. "data" must be a JSON array of package objects, and a
     * missing or empty array ends the call without any action or broadcast.
     */
    private LightRequestCallback mRequestCallback = new LightRequestCallback() {

        @Override
        public void onResult(JSONObject response) {
            try {
                if (response != null && response.has("data")) {

                    LogUtils.d(tag, "offline,response param=" + response.toString());
                    JSONArray data = response.optJSONArray("data");
                    // An empty list returns here, so no download is started and the widget map is
                    // left as it was.
                    if (data == null||data.length() == 0) {
                        return;
                    }
                    // 需要在后台下载的离线包
                    List<OfflinePackBean> offlinePackBeans = new ArrayList<>();

                    int length = data.length();

                    for (int i = 0; i < length; i++) {

                        JSONObject packInfoObject = data.getJSONObject(i);
                        String url = packInfoObject.optString("url");
                        String version = packInfoObject.optString("version");
                        String network = packInfoObject.optString("network");
                        String type = packInfoObject.optString("type");
                        String virtualDomain = packInfoObject.optString("virtualDomain");
                        String failbackUrl = packInfoObject.optString("failbackUrl");
                        String h5AppId = packInfoObject.optString("h5AppId");
                        // update_strategy "1" marks the package for immediate update (isSync). A
                        // missing field defaults to "0", which means a background download.
                        String updateStrategy = packInfoObject.optString("update_strategy","0");

                        OfflinePackBean offlinePackBean = new OfflinePackBean();
                        offlinePackBean.setVirtualDomain(virtualDomain);
                        offlinePackBean.setSync("1".equals(updateStrategy));
                        offlinePackBean.setType(type);
                        offlinePackBean.setUrl(url);
                        offlinePackBean.setVersion(version);
                        offlinePackBean.setNetwork(network);
                        offlinePackBean.setFailbackUrl(failbackUrl);
                        offlinePackBean.setH5AppId(h5AppId);

                        // Type "1" entries are H5 app packages. Their record is merged into the
                        // widget map, and a download may be queued for them.
                        if ("1".equals(type)) {
                            // 信息比对并保存，先从已有的离线包Map中，取出数据包信息，
                            // 之后将新的离线包信息更新到内存的Map中，并写入SP中。
                            CurrentOfflineWidgetMap = H5OfflinePackManager.getInstance().getCurrentOfflineWidgetMap();
                            // H5OfflinePackManager may return null, for example before any map
                            // exists, so an empty map is used in that case.
                            if (null == CurrentOfflineWidgetMap) {
                                CurrentOfflineWidgetMap = new HashMap<>();
                            }

                            // For a domain that is already known, the stored JSON is parsed so its
                            // version can be compared with the server's.
                            if (CurrentOfflineWidgetMap.containsKey(virtualDomain)){
                                try {
                                    // 取出已有离线包信息中的版本号
                                    JSONObject recentVersionJSON = new JSONObject
                                            (CurrentOfflineWidgetMap.get(virtualDomain));
                                    String recentVersion = recentVersionJSON
                                            .optString("version","");
                                    // A record is rewritten only when the version changes. Stored
                                    // "1.0" against server "1.1" gives recentVer "1.0" and
                                    // replaces the entry; "1.1" against "1.1" leaves the map and
                                    // the preference untouched.
                                    if (!recentVersion.equals(version)) {
                                        // 版本号不同，记录最近版本并保存新的离线包信息
                                        CurrentOfflineWidgetMap.remove(virtualDomain);
                                        offlinePackBean.setRecentVer(recentVersion);
                                        CurrentOfflineWidgetMap.put(virtualDomain,
                                                offlinePackBean.toJSON().toString());
                                        H5OfflinePackManager.getInstance()
                                                .setCurrentOfflineWidgetMap
                                                        (CurrentOfflineWidgetMap);
                                        SharedPreferencesManager.setPreferenceValue
                                                (OFFLINE_WIDGETS_MAP,transMapToString
                                                        (CurrentOfflineWidgetMap));
                                    }
                                } catch (JSONException e) {
                                    // 原有数据解析失败，直接保存新包信息
                                    CurrentOfflineWidgetMap.remove(virtualDomain);
                                    // A stored value that is not valid JSON is overwritten with
                                    // the new record and no recentVer. The map is still pushed to
                                    // H5OfflinePackManager and saved to preferences.
                                    CurrentOfflineWidgetMap.put(virtualDomain,
                                            offlinePackBean.toJSON().toString());
                                    H5OfflinePackManager.getInstance()
                                            .setCurrentOfflineWidgetMap(CurrentOfflineWidgetMap);
                                    SharedPreferencesManager.setPreferenceValue
                                            (OFFLINE_WIDGETS_MAP
                                                    ,transMapToString(CurrentOfflineWidgetMap));
                                    LogUtils.e("OfflineUpdataManager ",e.getMessage());
                                }
                            } else {
                                // A domain seen for the first time is stored as-is and persisted
                                // straight away.
                                CurrentOfflineWidgetMap.put(virtualDomain,
                                        offlinePackBean.toJSON().toString());
                                H5OfflinePackManager.getInstance()
                                        .setCurrentOfflineWidgetMap(CurrentOfflineWidgetMap);
                                SharedPreferencesManager.setPreferenceValue(OFFLINE_WIDGETS_MAP
                                        ,transMapToString(CurrentOfflineWidgetMap));
                            }

                            LogUtils.d(tag, "offline,response version=" + version);
                            // Points at stream/<h5AppId>/<version>. That folder exists only after
                            // unzipStream has moved a finished extraction into place.
                            File versionFile = new File(StreamDirectory + "/" + h5AppId + "/" + version);
                            // 判断是否需要联网下载数据包
                            // 如果没有相应的版本文件夹，再进行下载
                            // 如果没有指定进行立即同步更新，则统一缓存处理，在后台下载，不阻塞主线程UI
                            // 这里还需要判断APP当前网络状况
                            if (!offlinePackBean.isSync() && !versionFile.exists() &&
                                    (("wifi,wwan".equals(network)) ||
                                    NetworkManager.getInstance().isWifi(mActivityRef.get()))) {
                                // Queued only when all of these hold: the pack is not marked sync,
                                // its version folder is missing, and either network is exactly
                                // "wifi,wwan" or the device is on Wi-Fi right now. Sync packs are
                                // left to syncPackUpdate.
                                offlinePackBeans.add(offlinePackBean);
                            }
                        } else if ("2".equals(type)) {
                            // Type "2" entries describe the full package, which is tracked through
                            // VERSION and the "offline_url" preference.
                            LogUtils.d(tag, "offline,response version=" + offlinePackBean.getVersion());
                            // A matching version clears "offline_url". A new version updates
                            // VERSION in memory and stores its url, but the version is persisted
                            // only when applyFullPack later completes.
                            if (VERSION.equals(offlinePackBean.getVersion())) {
                                SharedPreferencesManager.setPreferenceValue("offline_url", "");
                                continue;
                            } else {
                                VERSION = offlinePackBean.getVersion();
                                SharedPreferencesManager.setPreferenceValue("offline_url", url);
                                if (!"wifi,wwan".equals(network) && NetworkManager.getInstance().isWifi(mActivityRef.get())) {
                                }
                            }
                        }
                    }

                    // Downloads start only after the whole list has been processed. Each one runs
                    // in its own AsyncTask, with no ordering between them.
                    for (int i = 0; i < offlinePackBeans.size(); i++) {
                        OfflinePackBean bean = offlinePackBeans.get(i);
                        applyStreamPack(bean.getUrl(), bean.getVersion(),
                                bean.getH5AppId());
                    }
                } else if (response != null) {
                    int err_no = response.optInt("err_no");
                    String err_info = response.optString("err_info");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * 访问全量更新接口
     *
     * @param activity
     */
    @Override
    public void fullPackUpdate(Activity activity) {
        // Stores the activity, because the response callback later uses it for the Wi-Fi check.
        mActivityRef = new WeakReference<>(activity);

        //定义发送参数
        JSONObject param = new JSONObject();
        String server = "deploygw";
        // Builds "/as/v2/build/apppkg". The response is handled by mRequestCallback.
        String function = String.format("%s%s",API_BUILD_BASE, FUCTION_APPPKG);

        BIZAPPID = SharedPreferencesManager.getStringPreferenceSaveValue("light_appid");
        try {
            param.put("appId", AppConfig.getAppId());
            param.put("platform", "android");
            param.put("bizAppId", BIZAPPID);
            param.put("appVersion", BaseTool.getAppVersionNumber(mActivityRef.get()));
            param.put("breakout", BaseTool.isDeviceRoot());
            // Reports "wifi" when NetworkManager sees Wi-Fi and "wwan" otherwise.
            param.put("network", NetworkManager.getInstance().isWifi(mActivityRef.get()) ? "wifi" : "wwan");
            param.put("model", BaseTool.getDeviceBrand());
            param.put("sysInfo", AppConfig.getSysVersionInfo());
            param.put("userId", UserManager.getUid());
            param.put("userName", UserManager.getNickname());
            param.put("fwVersion", GmuManager.getInstance().getGMUVersion());
            param.put("deviceId", AppConfig.getDeviceUUID());//机器唯一码
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d(TAG, "fullPackUpdate: offline,request param=" + param.toString() + ",version=" + this.VERSION);
        // A failure while building the parameters is only printed, so the request is still sent
        // with whatever fields were already added.
        LightRequestHelper.getInstance().request(server, function, param, mRequestCallback);
    }

    /**
     * Sends a local broadcast with action OFFLINE_PACK_UPDATE. The extra's key is the virtual
     * domain itself and its value is the result code, 1 or -1, so receivers must look the result
     * up by the domain.
     */
    private void sentDownloadFinishBroadcast(final String virtualDomain, final int resultCode) {
        Intent intent = new Intent("OFFLINE_PACK_UPDATE");
        intent.putExtra(virtualDomain, resultCode);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(HybridCore.getInstance().getContext());
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * 同步更新单个离线包，根据虚拟域名获取
     *
     * @param
     */
    @Override
    public void syncPackUpdate(Activity activity, final String virtualDomain) {

        // Fetches the latest record for one virtual domain and, if its update is immediate,
        // installs it before broadcasting the outcome.
        mActivityRef = new WeakReference<>(activity);

        // A domain already being installed by applyStreamPackSync returns immediately, without a
        // request or a broadcast.
        if (isProcessedPackUpdate(virtualDomain)) {
        	return;
        }
        //定义发送参数
        JSONObject param = new JSONObject();
        BIZAPPID = SharedPreferencesManager.getStringPreferenceSaveValue("light_appid");
        String server = "deploygw";
        try {
            param.put("appId", AppConfig.getAppId());
            param.put("platform", "android");
            param.put("bizAppId", BIZAPPID);
            param.put("appVersion", BaseTool.getAppVersionNumber(mActivityRef.get()));
            param.put("breakout", BaseTool.isDeviceRoot());
            param.put("network", NetworkManager.getInstance().isWifi(mActivityRef.get()) ? "wifi" : "wwan");
            param.put("model", BaseTool.getDeviceBrand());
            param.put("sysInfo", AppConfig.getSysVersionInfo());
            param.put("userId", UserManager.getUid());
            param.put("userName", UserManager.getNickname());
            param.put("fwVersion", GmuManager.getInstance().getGMUVersion());
            param.put("deviceId", AppConfig.getDeviceUUID());//机器唯一码
            //单独拉取某个H5AppId的离线包
            JSONArray h5AppIds = new JSONArray();
            if (!TextUtils.isEmpty(virtualDomain)) {
                // The h5AppId is the text before the first dot of the virtual domain, so
                // "news.app" gives "news". The domain must therefore contain a dot.
                h5AppIds.put(virtualDomain.substring(0, virtualDomain.indexOf(".")));
            }
            param.put("h5AppIds", h5AppIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This endpoint answers with "data" as an object keyed by h5AppId, unlike the array
        // returned by the full-list endpoint.
        String function = FUCTION_APPPKG_LIST;
        LogUtils.d(TAG, "fullPackUpdate: offline,request param=" + param.toString() + ",version=" + this.VERSION);
        LightRequestHelper.getInstance().request(server, function, param, new LightRequestCallback() {
            @Override
            public void onResult(JSONObject response) {
                boolean isSuccess = false;
                try {
                    if (response != null && response.has("data")) {

                        LogUtils.d(tag, "offline,response param=" + response.toString());
                        // The same prefix split as in the request selects this domain's entry from
                        // the data object.
                        JSONObject responObject = response.optJSONObject("data");
                        String h5AppId = "";
                        if (!TextUtils.isEmpty(virtualDomain)) {
                            h5AppId = virtualDomain.substring(0, virtualDomain.indexOf("."));
                        }
                        // An empty domain, missing data, or data without this h5AppId is reported
                        // as -1.
                        if (TextUtils.isEmpty(h5AppId) || (null == responObject) || (!responObject.has(h5AppId))) {
                            sentDownloadFinishBroadcast(virtualDomain, -1);
                            return;
                        }
                        JSONObject packInfoObject = responObject.optJSONObject(h5AppId);

                        if (null != packInfoObject) {
                            OfflinePackBean offlinePackBean = new OfflinePackBean();
                            offlinePackBean.setVirtualDomain(packInfoObject.optString("virtualDomain"));
                            boolean updateStrategy = "1".equals(packInfoObject.optString("update_strategy", "0"));
                            offlinePackBean.setSync(updateStrategy);
                            offlinePackBean.setType(packInfoObject.optString("type"));
                            offlinePackBean.setUrl(packInfoObject.optString("url"));
                            offlinePackBean.setVersion(packInfoObject.optString("version"));
                            offlinePackBean.setNetwork(packInfoObject.optString("network"));
                            offlinePackBean.setFailbackUrl(packInfoObject.optString("failbackUrl"));
                            offlinePackBean.setH5AppId(packInfoObject.optString("h5AppId"));

                            // The record is acted on only if its virtualDomain equals the
                            // requested one. Otherwise the call falls through to the result-1
                            // broadcast below.
                            if (virtualDomain.equals(offlinePackBean.getVirtualDomain())) {
                                if ("1".equals(offlinePackBean.getType())) {
                                    LogUtils.d(tag, "offline,response version=" + offlinePackBean.getVersion());
                                    File versionFile = new File(StreamDirectory + "/" + offlinePackBean.getH5AppId() + "/" + offlinePackBean.getVersion());
                                    // When the version folder already exists, only the record is
                                    // refreshed. Nothing is downloaded, and the later check
                                    // broadcasts 1.
                                    if (versionFile.exists()) {
                                        CurrentOfflineWidgetMap.remove(offlinePackBean.getVirtualDomain());
                                        CurrentOfflineWidgetMap.put(offlinePackBean.getVirtualDomain(), offlinePackBean.toJSON().toString());
                                        H5OfflinePackManager.setCurrentOfflineWidgetMap(CurrentOfflineWidgetMap);
                                        SharedPreferencesManager.setPreferenceValue(OFFLINE_WIDGETS_MAP, transMapToString(CurrentOfflineWidgetMap));
                                    } else if (!offlinePackBean.isSync()) {
                                        // A record that is not marked sync is saved without
                                        // downloading, and then 1 is broadcast.
                                        CurrentOfflineWidgetMap.remove(offlinePackBean.getVirtualDomain());
                                        CurrentOfflineWidgetMap.put(offlinePackBean.getVirtualDomain(),
                                                offlinePackBean.toJSON().toString());
                                        H5OfflinePackManager.setCurrentOfflineWidgetMap(CurrentOfflineWidgetMap);
                                        SharedPreferencesManager.setPreferenceValue(OFFLINE_WIDGETS_MAP
                                                , transMapToString(CurrentOfflineWidgetMap));
                                    } else {
                                        // A sync pack whose network is not "wifi,wwan" is skipped
                                        // when the device is off Wi-Fi. It reports 1 and downloads
                                        // nothing.
                                        if(!("wifi,wwan".equals(offlinePackBean.getNetwork())) &&
                                                !NetworkManager.getInstance().isWifi(mActivityRef.get())){
                                            sentDownloadFinishBroadcast(virtualDomain, 1);
                                            return;
                                        }
                                        // Set before handing off, because applyStreamPackSync
                                        // sends its own broadcast when it finishes. The flag stops
                                        // a second broadcast below.
                                        isSuccess = true;
                                        applyStreamPackSync(offlinePackBean);
                                    }
                                } else if ("2".equals(offlinePackBean.getType())) {
                                    // 前置更新类型，暂时不予处理
                                }
                            }
                        }
                        // Each branch that did not start a download or already return ends here
                        // with result 1.
                        if (!isSuccess) {
                            sentDownloadFinishBroadcast(virtualDomain, 1);
                        }

                    } else {
                        // 后台没有数据
                        sentDownloadFinishBroadcast(virtualDomain, 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception thrown while handling the response, including one from the
                    // domain split, is reported as -1.
                    sentDownloadFinishBroadcast(virtualDomain, -1);
                }
            }
        });
    }

    /**
     * 检查是否有离线包
     */
    @Override
    public boolean checkOfflinePack() {
        // True while a downloaded full package is waiting to be unzipped. unzip() deletes the file
        // once extraction succeeds.
        String localPath = OFFLINE_PATH + "/fullpack.zip";
        File file = new File(localPath);
        return file.exists();// 文件存在
    }

    @Override
    public boolean checkOfflinePack(String[] virtualDomains) {

        // Returns false for any input.
        return false;
    }

    /**
     * Notified with the domain of a finished apply. It is paired with results in TaskResult.
     */
    public interface IApplyCallback {
        void onFinish(String domain);
    }

    /*
     * 下载全量更新的离线包
     */
    @Override
    public void applyFullPack(String url) {
        // An empty or null url returns without starting anything.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Downloads the full package on a background thread. The url is passed in as the task's
        // first parameter.
        new AsyncTask<Object, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Object... params) {
                InputStream is = null;
                String purl = (String) params[0];
                JSONObject json = new JSONObject();
                FileOutputStream fos = null;
                BufferedInputStream bis = null;
                try {
                    is = new URLWrapper(purl).openConnection(null,5000,null,null,null,true,null,null,null).getInputStream();

                    File offlineDir = new File(OFFLINE_PATH);
                    if (!offlineDir.exists())
                        offlineDir.mkdirs();

                    // Any earlier fullpack.zip is overwritten, because FileOutputStream truncates
                    // the file.
                    File offlineFile = new File(offlineDir, "fullpack.zip");
                    fos = new FileOutputStream(offlineFile);
                    bis = new BufferedInputStream(is);

                    byte[] buffer = new byte[1024];
                    int len;

                    while ((len = bis.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    json.put("filepath", offlineFile.getAbsolutePath());

                    // VERSION is persisted only after the stream has been read to the end. A
                    // failed download leaves the stored version unchanged.
                    SharedPreferencesManager.setPreferenceValue("offline_version", VERSION);

                    LogUtils.d(tag, "filepath=" + json.optString("filepath") + ",VERSION=" + VERSION);


                } catch (final IOException e) {
                    e.printStackTrace();
                    // When the output file was already opened, an IOException deletes the partial
                    // fullpack.zip, so checkOfflinePack does not report an incomplete file.
                    if (fos != null)
                        new File(OFFLINE_PATH, "fullpack.zip").delete();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (fos != null)
                        try {
                            fos.close();
                        } catch (IOException ignored) {
                            ignored.printStackTrace();
                        }
                    if (bis != null)
                        try {
                            bis.close();
                        } catch (IOException ignored) {
                            ignored.printStackTrace();
                        }
                    if (is != null)
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                }
                return json;
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                // Nothing is done with the result on the main thread. Its "filepath" field is set
                // only when the download succeeded.
                super.onPostExecute(result);
            }

        }.execute(url);
    }

    @Override
    public boolean unzip() {

        // Replaces the installed full package with the contents of fullpack.zip. It returns false
        // when there is no such file.
        String filePath = OFFLINE_PATH + "/fullpack.zip";
        File localZip = new File(filePath);
        if (localZip != null && localZip.exists()) {
            // 删除旧的离线包data目录
            File oldGMUDir = new File(OFFLINE_PATH + "/gmu/");
            // The old gmu and data folders are removed before extraction starts, so a failed
            // extraction leaves them missing or only partly filled.
            deleteFile(oldGMUDir);

            File dataDir = new File(OFFLINE_PATH + "/data/");
            deleteFile(dataDir);
            // Only a successful extraction deletes the archive. After a failure it stays in place,
            // and checkOfflinePack keeps returning true.
            boolean result = unzip(OFFLINE_PATH + "/fullpack.zip");
            // 删除离线包
            if (result) {
                localZip.delete();
            }
            return result;
        } else {
            return false;
        }
    }

    /**
     * 解压离线资源包
     *
     * @param name
     * @return
     */
    private boolean unzip(String name) {
        // Routes each entry by its prefix: "www/index.html" goes to files/data/index.html,
        // "stream/a/b.js" to files/stream/a/b.js, and any other name to the files root. Any
        // exception makes it return false.
        boolean result = false;
        ZipInputStream zis = null;
        FileOutputStream fos = null;
        try {
            FileInputStream fis = new FileInputStream(name);
            BufferedInputStream bis = new BufferedInputStream(fis);
            zis = new ZipInputStream(bis);
            ZipEntry fn;
            byte[] buffer = new byte[1024];
            int length;
            while ((fn = zis.getNextEntry()) != null) {
                String filepath = fn.getName();
                if (fn.isDirectory()) {
                    File file;
                    // Directory entries are created under the same prefix mapping. resolveZipEntry
                    // throws IOException for a path that resolves outside its base folder, and
                    // that aborts the whole extraction.
                    if (filepath.startsWith("www/")) {
                        file = resolveZipEntry(OFFLINE_PATH + "/data/", filepath.substring(4));
                    } else if (filepath.startsWith("stream/")) {
                        file = resolveZipEntry(OFFLINE_PATH + "/stream/", filepath.substring(7));
                    } else {
                        file = resolveZipEntry(OFFLINE_PATH + "/", filepath);
                    }
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    continue;
                }

                // Parent folders are created only from directory entries. A file entry whose
                // folder has not appeared yet makes FileOutputStream throw, so the method returns
                // false.
                fos = null;
                if (filepath.startsWith("www/")) {
                    fos = new FileOutputStream(resolveZipEntry(OFFLINE_PATH + "/data/", filepath.substring(4)));
                } else if (filepath.startsWith("stream/")) {
                    LogUtils.d("jyj", "get resource:" + OFFLINE_PATH + "/stream/" +
                            filepath.substring(7));
                    fos = new FileOutputStream(resolveZipEntry(OFFLINE_PATH + "/stream/", filepath.substring(7)));
                } else {
                    fos = new FileOutputStream(resolveZipEntry(OFFLINE_PATH + "/", filepath));
                }

                // Each file's stream is closed before the next entry is read. The finally block
                // covers only the stream that was open when a failure happened.
                if (fos != null) {
                    while ((length = zis.read(buffer)) != -1) {
                        fos.write(buffer, 0, length);
                    }
                    fos.close();
                }
                zis.closeEntry();
            }
            zis.close();
            // Reached only after every entry has been written.
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fos);
            closeQuietly(zis);
        }
        return result;
    }


    /**
     * 解压H5应用包
     */
    @Override
    public void unzipStream() {
        // Extracts every archive waiting in the streamzip folder, one at a time on the calling
        // thread.
        File zipDir = new File(StreamZipDirectory);
        if (zipDir != null && zipDir.exists() && zipDir.isDirectory()) {
            File[] files = zipDir.listFiles();
            for (File file : files
                    ) {
                unzipStream(file.getAbsolutePath());
            }
        }
    }

    /**
     * Installs one package archive, returning true only when the extracted files reached their
     * final version folder.
     */
    public boolean unzipStream(String name) {
        boolean result = false;
        try {
            File localZip = new File(name);
            if (localZip != null && localZip.exists()) {
                // The archive name gives the app and version: "news-1.0.2.zip" becomes
                // "news-1.0.2", which splits into appId "news" and version "1.0.2". A name without
                // "-" throws ArrayIndexOutOfBoundsException, which is caught below and returns
                // false.
                LogUtils.d(TAG, "unzipStream: 开始解压缩 " + name);
                // 开始解压
                String h5AppId = localZip.getName().substring(0, localZip.getName().lastIndexOf("."));
                // 获取H5AppId
                String appId = h5AppId.split("-")[0];
                // 获取版本号
                String version = h5AppId.split("-")[1];
                // 文件保存路径
                String savePath = StreamDirectory + "/" + appId  + "/" + version;

                // The temporary folder sits next to the stream folders, for example
                // files/streamtemp_news_1.0.2, so each app and version pair gets its own folder.
                String tempFile = StreamTempDirectory + "_" + appId + "_" + version;
                File tempDir = new File(tempFile);
                LogUtils.d(TAG, "离线包 unzipStream: 清空缓存文件夹 " + tempFile);
                // Leftovers from an earlier attempt are cleared first, so only this archive's
                // files are moved.
                GmuUtils.deleteFile(tempDir);
                if(!tempDir.exists()){
                    tempDir.mkdirs();
                }

                try {
                    LogUtils.d(TAG, "离线包 " + localZip.getAbsolutePath()
                            + "开始解压缩到缓存目录 " + tempFile);
                    // Throws IOException on a read failure or on an entry that resolves outside
                    // tempFile, which the catch block below handles.
                    unzipFiles(localZip, tempFile);
                    LogUtils.d(TAG, "离线包 " + localZip.getAbsolutePath()
                            + "解压缩到缓存目录 " + tempFile + " 成功");
                    LogUtils.d(TAG, "离线包 从缓存目录 " + tempFile
                            + "移动到正式目录 " + savePath);
                    // Moves the files into stream/<appId>/<version>. A result of true also means
                    // the temporary folder was deleted.
                    result = moveDirectory(tempFile, savePath);
                    LogUtils.d(TAG, "离线包 从缓存目录 " + tempFile + "移动到正式目录 "
                            + savePath + (result ? " 成功" : " 失败"));
                    // A failed move removes the partly filled version folder so it is not taken as
                    // an installed version, and deletes the archive.
                    if(!result){
                        LogUtils.d(TAG, "离线包 清空正式目录 " + savePath);
                        GmuUtils.deleteFile(new File(savePath));
                        localZip.delete();
                    }
                } catch (IOException e) {
                    // The version folder and the archive are removed here too. The temporary
                    // folder is left for the next attempt, which clears it first.
                    LogUtils.e("OfflineUpdateManager", "解压缩zip文件："
                            + tempFile + "失败！ err:" + e.getMessage());
                    LogUtils.d(TAG, "离线包 清空正式目录 " + savePath);
                    GmuUtils.deleteFile(new File(savePath));
                    localZip.delete();
                    result = false;
                }
                // 删除压缩包
                if(result){
                    LogUtils.d(TAG, "离线包 " + appId + "更新完成...");
                    // A successful install deletes the archive, so unzipStream() will not process
                    // it again.
                    localZip.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Deletes depth-first, because a folder must be empty before its own delete can succeed. A
     * path that does not exist is ignored.
     */
    public void deleteFile(File file) {
        if(file.isDirectory()) {
            File[] files = file.listFiles();
            for(int j = 0; j < files.length; j++) {
                deleteFile(files[j]);
            }
            file.delete();
        } else if(file.exists()) {
            file.delete();
        }
    }

    /**  
     * @Description: 解压缩一个文件  
     * @param zipFile 压缩文件  
     * @param folderPath 解压缩的目标目录  
     * @throws IOException 当解压缩过程出错时抛出  
     */
    public static void unzipFiles(File zipFile, String folderPath) throws IOException {
        // The trailing slash is added when missing. Unlike unzip(String), this method creates each
        // entry's parent folders itself, so the order of entries does not matter.
        if(!folderPath.endsWith("/")){

            folderPath = folderPath + "/";
        }
        ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(zipFile));
        FileOutputStream fileOutputStream = null;
        try {
        ZipEntry zipEntry =  null;
        while((zipEntry = zipInputStream.getNextEntry()) != null) {
            String zipEntryName = zipEntry.getName();
            // An entry that resolves outside folderPath throws IOException here, and nothing is
            // written for it.
            File file = resolveZipEntry(folderPath, zipEntryName);
            // Creates the folders missing on the path to this entry, whether it is a file or a
            // directory.
            if(!file.getParentFile().exists()){

                file.getParentFile().mkdirs();
            }
            if(zipEntry.isDirectory()) {  
                if(!file.exists()){  
                    file.mkdirs();  
                }  
                continue;  
            }
            if(!file.exists()){  
                file.createNewFile();  
            }
            fileOutputStream = new FileOutputStream(file);
            // 用户获取压缩文件条目对应的文件内容  
            byte[] buff = new byte[1024];  
            int length = 0;  
            // Copies the entry in 1 KB chunks. A read that returns 0 or less ends the current
            // entry.
            while((length = zipInputStream.read(buff)) > 0) {  
                fileOutputStream.write(buff, 0, length);  
            }  
            fileOutputStream.flush();  
            fileOutputStream.close();  
        }  
        zipInputStream.close();
        } finally {
            closeQuietly(fileOutputStream);
            closeQuietly(zipInputStream);
        }
    }  

    /**
     * Used in finally blocks after a stream may already have been closed. Closing a Closeable a
     * second time has no effect, and an IOException is only printed.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resolves an archive entry name against baseDir using canonical paths. "a/b.txt" under /x
     * gives /x/a/b.txt, while "../b.txt" resolves outside /x and throws IOException.
     */
    private static File resolveZipEntry(String baseDir, String entryName) throws IOException {
        File base = new File(baseDir);
        File file = new File(base, entryName);
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // The base folder itself is accepted. The added separator stops /x/data2 from passing as
        // if it were inside /x/data.
        if (!filePath.equals(basePath) && !filePath.startsWith(basePath + File.separator)) {
            throw new IOException("Zip entry is outside of the target directory: " + entryName);
        }
        return file;
    }

    /**
     * Downloads a package in the background and then unzips it on a new thread. It sends no
     * broadcast and does not touch processedUpdatePacks.
     */
    @Override
    public void applyStreamPack(final String url, final String version, final String h5AppId) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new AsyncTask<Object, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Object... params) {

                // 删除已经存在的本地资源包
                File localPack = new File(StreamZipDirectory + "/" + h5AppId + "-" + version + ".zip");
                // Removes an earlier archive with the same app and version name before the new
                // download.
                if (localPack.exists()) {
                    deleteFile(localPack);
                }

                InputStream is = null;
                String purl = (String) params[0];
                JSONObject json = new JSONObject();
                FileOutputStream fos = null;
                BufferedInputStream bis = null;
                try {
                    is = new URLWrapper(purl).openConnection(null,5000,null,null,null,true,null,null,null).getInputStream();

                    File offlineDir = new File(StreamZipDirectory);
                    if (!offlineDir.exists()) {
                        offlineDir.mkdirs();
                    }

                    // The name <h5AppId>-<version>.zip is the format unzipStream parses. The same
                    // check is repeated here because the folder may have been created since the
                    // one above.
                    File offlineFile = new File(offlineDir, h5AppId + "-" + version + ".zip");
                    if (offlineFile.exists()) {
                        deleteFile(offlineFile);
                    }
                    LogUtils.d(TAG, "applyStreamPack: 开始zip下载到 " + offlineFile.getAbsolutePath());
                    fos = new FileOutputStream(offlineFile);
                    bis = new BufferedInputStream(is);

                    byte[] buffer = new byte[1024];
                    int len;

                    while ((len = bis.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    fos.close();
                    LogUtils.d(TAG, "applyStreamPack: zip下载成功! " + offlineFile.getAbsolutePath());

                    // 下载完成后开始在后台解压缩数据文件
                    // 异步开始解压，因为是后台下载，完成后，自动解压，无需在其他地方再处理解压
                    final String zipPath =StreamZipDirectory + "/" + h5AppId + "-" + version + ".zip";
                    // Starts extraction on its own thread, so the AsyncTask thread is free once
                    // the download ends. It runs only after a download with no exception.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            unzipStream(zipPath);
                        }
                    }).start();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (fos != null)
                        try {
                            fos.close();
                        } catch (IOException ignored) {
                            ignored.printStackTrace();
                        }
                    if (bis != null)
                        try {
                            bis.close();
                        } catch (IOException ignored) {
                            ignored.printStackTrace();
                        }
                    if (is != null)
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                }
                return json;
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                super.onPostExecute(result);
            }

        }.execute(url);
    }

    /**
     * Moves one file into destDirectory under the same name, creating the folder if needed. It
     * returns false when the source is missing, is not a file, or the rename fails.
     */
    public boolean moveFile(String srcFile, String destDirectory) {
        // 待移动文件
        File srcFileTemp = new File(srcFile);
        if (!srcFileTemp.exists() || !srcFileTemp.isFile()) {
            return false;
        }

        // 目标目录
        File destDir = new File(destDirectory);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }

        // 从原路径剪切到目标路径
        return srcFileTemp.renameTo(new File(destDirectory + File.separator + srcFileTemp.getName()));
    }

    /**
     * Moves a folder tree file by file, then deletes the emptied source folder. Results of the
     * individual moves are ignored, but a file left behind keeps the source folder from being
     * deleted, and then false is returned.
     */
    public boolean moveDirectory(String srcDir, String destDirectory) {
        // 待移动文件
        File srcFileTemp = new File(srcDir);
        if (!srcFileTemp.exists() || !srcFileTemp.isDirectory()) {
            return false;
        }

        // 目标目录
        File destDir = new File(destDirectory);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }

        File[] files = srcFileTemp.listFiles();
        for (File f : files
                ) {
            if (f.isFile()) {
                moveFile(f.getAbsolutePath(), destDir.getAbsolutePath());
            } else if (f.isDirectory()) {
                moveDirectory(f.getAbsolutePath(), destDir.getAbsolutePath()
                + File.separator + f.getName());
            }
        }
        // The return value is the result of this final delete, so true means every entry moved
        // out.
        return srcFileTemp.delete(); // 删除目录自已
    }

    /**
     * 下载并解压离线包，完成后发送更新结果广播
     *
     * @param offlinePackBean 其中url、version、h5AppId不可为空
     */
    public void applyStreamPackSync(OfflinePackBean offlinePackBean) {
        // Only a bean with a url, a version and an h5AppId starts a download. Any other input
        // broadcasts result 1 at once.
        if (null != offlinePackBean && !TextUtils.isEmpty(offlinePackBean.getUrl()) && !TextUtils.isEmpty(offlinePackBean.getVersion()) && !TextUtils.isEmpty(offlinePackBean.getH5AppId())) {
            final OfflinePackBean packBean = offlinePackBean;
            // 检查是否存在临时下载文件，存在则删除
            String filePathTemp = AppConfig.QII_LOCAL_FILE_PATH + "/streamTemp" + packBean.getH5AppId();
            // Deletes a leftover file named streamTemp<h5AppId> under
            // AppConfig.QII_LOCAL_FILE_PATH if one is present.
            File tempFile = new File(filePathTemp);
            if (tempFile.exists()) {
                tempFile.delete();
            }

            // Marks the domain as being installed before the task starts, so syncPackUpdate
            // ignores repeat requests until onPostExecute removes it.
            addProcessedPackUpdate(packBean.getVirtualDomain());
            LogUtils.d(TAG, "离线包 " + offlinePackBean.getVirtualDomain() + " 开始后台下载...");

            new AsyncTask<Object, Void, Boolean>() {

                @Override
                protected Boolean doInBackground(Object... params) {
                    InputStream is = null;
                    String purl = (String) params[0];
                    FileOutputStream fos = null;
                    BufferedInputStream bis = null;

                    // 删除已经存在的本地资源包
                    File localPack = new File(StreamZipDirectory + "/" + packBean.getH5AppId() + "-" + packBean.getVersion() + ".zip");
                    // Clears an earlier archive with the same name. If the download then fails
                    // before creating the file, unzipStream finds nothing and returns false.
                    if (localPack.exists()) {
                        localPack.delete();
                    }

                    try {
                        is = new URLWrapper(purl).openConnection(null, 5000, null, null, null, true, null, null, null).getInputStream();

                        File offlineDir = new File(StreamZipDirectory);
                        if (!offlineDir.exists()) {
                            offlineDir.mkdirs();
                        }

                        File offlineFile = new File(offlineDir, packBean.getH5AppId() + "-" + packBean.getVersion() + ".zip");
                        fos = new FileOutputStream(offlineFile);
                        bis = new BufferedInputStream(is);


                        byte[] buffer = new byte[1024];
                        int len;

                        while ((len = bis.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (fos != null)
                            try {
                                fos.close();
                            } catch (IOException ignored) {
                                ignored.printStackTrace();
                            }
                        if (bis != null)
                            try {
                                bis.close();
                            } catch (IOException ignored) {
                                ignored.printStackTrace();
                            }
                        if (is != null)
                            try {
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                    }
                    LogUtils.d(TAG, "离线包 " + packBean.getVirtualDomain() + "下载完成...");

                    // Extraction runs on the same background thread, so the boolean reaching
                    // onPostExecute covers both the download and the install.
                    return unzipStream(StreamZipDirectory + "/" + packBean.getH5AppId() + "-" + packBean.getVersion() + ".zip");
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    super.onPostExecute(result);
                    // Runs on the main thread. Only a successful install updates the widget map,
                    // and either way the result is broadcast.
                    if (result) {

                        // 有可能没有这个组件的已有数据
                        try {
                            // 尝试更新已有数据版本
                            String recentInfo = CurrentOfflineWidgetMap.get(packBean.getVirtualDomain());
                            // With no earlier record, recentVer is left unset. Otherwise the old
                            // version, for example "1.0" before installing "1.1", is kept as
                            // recentVer.
                            if (recentInfo != null) {
                                JSONObject recentVersionJSON = new JSONObject(recentInfo);
                                String recentVersion = recentVersionJSON
                                        .optString("version");
                                packBean.setRecentVer(recentVersion);
                            }
                            CurrentOfflineWidgetMap.remove(packBean.getVirtualDomain());
                            CurrentOfflineWidgetMap.put(packBean.getVirtualDomain(),
                                    packBean.toJSON().toString());
                            H5OfflinePackManager.getInstance().setCurrentOfflineWidgetMap
                                    (CurrentOfflineWidgetMap);
                            SharedPreferencesManager.setPreferenceValue(OFFLINE_WIDGETS_MAP
                                    , transMapToString(CurrentOfflineWidgetMap));
                        } catch (JSONException e) {
                            CurrentOfflineWidgetMap.remove(packBean.getVirtualDomain());
                            CurrentOfflineWidgetMap.put(packBean.getVirtualDomain(),
                                    packBean.toJSON().toString());
                            H5OfflinePackManager.getInstance()
                                    .setCurrentOfflineWidgetMap(CurrentOfflineWidgetMap);
                            SharedPreferencesManager.setPreferenceValue(OFFLINE_WIDGETS_MAP
                                    , transMapToString(CurrentOfflineWidgetMap));
                        }

                        // Result 1 signals success, and -1 below signals a failed download or
                        // install.
                        sentDownloadFinishBroadcast(packBean.getVirtualDomain(), 1);
                    } else
                    {
                        sentDownloadFinishBroadcast(packBean.getVirtualDomain(), -1);
                    }
                    // 更新完成，移出正在更新队列
                    deleteProcessedPackUpdate(packBean.getVirtualDomain());
                    LogUtils.d(TAG, "离线包 " + packBean.getVirtualDomain() + "移出正在更新的列表...");
                }
            }.execute(packBean.getUrl());
        } else {
            // Invalid input reports 1, with the bean's domain or "" when the bean itself is null.
            sentDownloadFinishBroadcast(offlinePackBean != null ? offlinePackBean.getVirtualDomain() : "", 1);
        }
    }

    //Map --> String
    public static String transMapToString(Map map) {
        // Serializes a map as key'value pairs joined by "^": {a=x, b=y} becomes "a'x^b'y". A null
        // value is written as an empty string. Keys and values must not contain ' or ^, or
        // transStringToMap will split them differently.
        java.util.Map.Entry entry;
        StringBuffer sb = new StringBuffer();
        Iterator iterator = map.entrySet().iterator();
        for (; iterator.hasNext();) {
            entry = (java.util.Map.Entry) iterator.next();
            // "^" is appended only when another entry follows, so there is no trailing separator.
            sb.append(entry.getKey().toString()).append("'").append(null==entry.getValue()?"":
                    entry.getValue().toString()).append(iterator.hasNext()?"^":"");
        }
        return sb.toString();
    }

    //String --> Map
    public static Map transStringToMap(String mapString){
        // Reverses transMapToString: "a'x^b'y" gives {a=x, b=y}. StringTokenizer skips empty
        // tokens, so "a'", an empty value, becomes a=null.
        Map map = new HashMap();
        StringTokenizer items;
        // The loop body runs before the update clause. It builds the tokenizer for one "^"
        // segment, and the update then puts its first token as the key and the second token, or
        // null, as the value.
        for(StringTokenizer entrys = new StringTokenizer(mapString,"^");
            entrys.hasMoreTokens();
            map.put(items.nextToken(), items.hasMoreTokens()?
                    items.nextToken():null))
            items = new StringTokenizer(entrys.nextToken(),"'");
        return map;
    }
}
