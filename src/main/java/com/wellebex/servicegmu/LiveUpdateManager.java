/*
 * Asks the build service whether a newer app version exists and, based on the reply, shows a
 * forced or optional update dialog or reports that no update is needed. checkLiveUpdateVersion
 * builds a JSON body from app, device, network and user details and sends it through
 * LightRequestHelper. The reply reaches mRequstCallback, which posts it as a Message to MyHandler.
 * The handler passes it to onLiveUpdateVersionResponse, which hands a non-empty data object to
 * doUpdate. Results are delivered as OK, UPDATE_FAILED or DONT_UPDATE to the callback from
 * setLiveUpdateCallback, which must be set before a check starts. The last offered server version
 * and the update type are kept in shared preferences, so a once-only prompt is not repeated for
 * the same version.
 */
package com.wellebex.servicegmu;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.wellebex.gmubase.Interface.ILiveUpdateManager;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.manager.UserManager;
import com.wellebex.gmubase.network.LightRequestCallback;
import com.wellebex.gmubase.network.LightRequestHelper;
import com.wellebex.gmubase.network.NetworkManager;
import com.wellebex.gmubase.utils.BaseTool;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.gmubase.utils.PermissionCallBack;
import com.wellebex.gmubase.utils.PermissionsHelper;
import com.wellebex.gmubase.utils.SharedPreferencesManager;
import com.wellebex.gmubase.utils.UpdateUtil;
import com.wellebex.update.CustomLoadDialog;
import com.wellebex.update.ILiveUpdateCallback;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * getInstance keeps a single process-wide instance, so the callback, the activity reference and
 * BIZAPPID are shared by every caller, and a second check overwrites the state of the first.
 */
public class LiveUpdateManager implements ILiveUpdateManager {
    private static LiveUpdateManager mInstance;
    private static final String TAG = LiveUpdateManager.class.getSimpleName();
    private static final String API_BUILD_BASE = "/as/v2/build";
    private static final String FUCTION_VERSION = "/version";
    /**
     * Receives every result code sent through the null-checked paths; checkLiveUpdateVersion does
     * nothing while it is null.
     */
    private ILiveUpdateCallback mLiveUpdateCallback;

    /**
     * Handles the network reply on the Looper of the thread that created the manager. It holds the
     * manager only weakly, so a message that arrives after the manager is collected is dropped.
     */
    static class MyHandler extends Handler {
        WeakReference<LiveUpdateManager> mWeakReference;
        private MyHandler(LiveUpdateManager liveUpdateManager) {
            mWeakReference = new WeakReference<>(liveUpdateManager);
        }

        @Override
        public void handleMessage(Message msg) {
            LiveUpdateManager liveUpdateManager = mWeakReference.get();
            if (liveUpdateManager != null) {
                LogUtils.d(TAG,"checkLiveUpdate handleMessage resp");
                // Only a JSONObject reply goes on to parsing; any other object, including a null
                // result, which fails the instanceof test, is treated as a failure.
                if (msg.obj != null && msg.obj instanceof JSONObject) {
                    JSONObject resp = (JSONObject)msg.obj;
                    if (resp == null) {
                        if (liveUpdateManager.mLiveUpdateCallback != null) {
                            liveUpdateManager.mLiveUpdateCallback.onLiveUpdateResult(UPDATE_FAILED);
                        }
                        return;
                    } else {
                        liveUpdateManager.onLiveUpdateVersionResponse(resp);
                    }
                } else { // 异常情况处理
                    LogUtils.e(TAG,"checkOfflinePackVersion handleMessage error");
                    liveUpdateManager.mLiveUpdateCallback.onLiveUpdateResult(UPDATE_FAILED);
                }
            }
        }
    }
    /**
     * Created in the field initializer, so it binds to the Looper of the thread that first calls
     * getInstance, and replies are processed there.
     */
    private final MyHandler mHandler = new MyHandler(this);
    /**
     * Held weakly so that a pending check does not keep a closed activity alive; it is replaced on
     * each call to checkLiveUpdateVersion and read back wherever a Context is needed.
     */
    private WeakReference<Activity> mActivityRef;
    /**
     * Refreshed from the light_appid preference on each check and sent as bizAppId, separate from
     * the appId taken from AppConfig.
     */
    private String BIZAPPID = "";

    /**
     * OK is reported after the user picks a button in the optional dialog, or when the once-only
     * prompt was already shown for this version. UPDATE_FAILED covers errors, missing data and a
     * compareVersion result other than 1. DONT_UPDATE covers upgradeMode 0, unknown modes and a
     * missing upgradeMode.
     */
    public static final int OK = 0;
    public static final int UPDATE_FAILED = 1;
    public static final int DONT_UPDATE = 2;

    /**
     * Synchronized lazy creation, so concurrent first calls still share one instance.
     */
    public synchronized static LiveUpdateManager getInstance(){
        if (mInstance == null) {
            mInstance = new LiveUpdateManager();
        }
        return mInstance;
    }

    /**
     * 更新在线包检测
     * @param activity
     */
    @Override
    public void checkLiveUpdateVersion(Activity activity){
        // Without a callback no result could be reported, so the request is not even sent.
        if (mLiveUpdateCallback == null) {
            LogUtils.e(TAG,"Please set the callback.");
            return;
        }
        // The weak reference is stored first because the version and network lookups below, and
        // the later dialogs, all read the activity back through it.
        mActivityRef = new WeakReference<>(activity);
        String light_appid = AppConfig.getAppId();
        // Only the path /as/v2/build/version is formed here. The host is not part of it; the
        // request goes out under the name deploygw passed to request.
        String liveUrl = String.format("%s%s", API_BUILD_BASE, FUCTION_VERSION);
        BIZAPPID = SharedPreferencesManager.getStringPreferenceSaveValue("light_appid");
        final String version = BaseTool.getAppVersionNumber(mActivityRef.get());
        final boolean isRoot = BaseTool.isDeviceRoot();
        final String netType = NetworkManager.getInstance().isWifi(mActivityRef.get()) ? "wifi":"wwan";
        final String ID = UserManager.getUid();
        final String Name = UserManager.getNickname();
        final String model = BaseTool.getDeviceBrand();
        final String sysversion = AppConfig.getSysVersionInfo();
        final String deviceId = AppConfig.getDeviceUUID();
        try {
            JSONObject body = new JSONObject();
            body.put("appId",light_appid);
            body.put("platform","android");
            body.put("bizAppId",BIZAPPID);
            body.put("appVersion",version);
            body.put("breakout",isRoot);
            body.put("network",netType);
            body.put("userId",ID);
            body.put("userName",Name);
            body.put("model",model);
            body.put("sysInfo",sysversion);
            body.put("fwVersion", GmuManager.getInstance().getGMUVersion());
            body.put("deviceId", deviceId);
            // The reply comes back asynchronously through mRequstCallback. An exception while
            // building the body or starting the request is reported as UPDATE_FAILED in the catch
            // below.
            LightRequestHelper.getInstance().request("deploygw", liveUrl, body, mRequstCallback);
        } catch (Exception e) {
            Log.e(TAG,e.getMessage(),e.getCause());
            if (mLiveUpdateCallback != null) {
                mLiveUpdateCallback.onLiveUpdateResult(UPDATE_FAILED);
            }
        }
    }

    /**
     * Forwards the raw reply to mHandler as Message.obj instead of parsing it inside the request
     * callback, so parsing and dialogs run on the handler's thread.
     */
    private LightRequestCallback mRequstCallback = new LightRequestCallback() {
        @Override
        public void onResult(JSONObject result) {
            Message message = mHandler.obtainMessage();
            message.obj = result;
            mHandler.sendMessage(message);
        }
    };

    /**
     * 设置在线包更新回调
     * @param mCallback
     */
    @Override
    public void setLiveUpdateCallback(ILiveUpdateCallback mCallback){
        mLiveUpdateCallback = mCallback;
    }

    /**
     * 处理在线包检测结果
     * @param resp
     */
    private void onLiveUpdateVersionResponse(JSONObject resp){
        // Only a non-empty data object reaches doUpdate. A missing, null or empty data field, a
        // parsing exception or a null reply all end with UPDATE_FAILED.
        if (resp != null) {
            try {
                if (resp.has("data")) {
                    JSONObject data = resp.getJSONObject("data");
                    if (data == null || data == JSONObject.NULL || data.length() == 0) {
                        LogUtils.i(TAG,"onLiveUpdateVersionResponse result:",resp.toString());
                        if (mLiveUpdateCallback != null) {
                            mLiveUpdateCallback.onLiveUpdateResult(UPDATE_FAILED);
                        }
                    } else {
                        doUpdate(data);
                    }
                } else {
                    if (mLiveUpdateCallback != null) {
                        mLiveUpdateCallback.onLiveUpdateResult(UPDATE_FAILED);
                    }
                }
                // The full reply is logged after whichever branch above ran.
                LogUtils.e(TAG, resp.toString());
            } catch (Exception e) {
                LogUtils.e(TAG,e.getMessage(),e.getCause());
                if (mLiveUpdateCallback != null) {
                    mLiveUpdateCallback.onLiveUpdateResult(UPDATE_FAILED);
                }
            }
        } else {
            if (mLiveUpdateCallback != null) {
                mLiveUpdateCallback.onLiveUpdateResult(UPDATE_FAILED);
            }
        }
    }

    /**
     * Decides from the data object whether to prompt, and how. It returns without any result when
     * no check has set the activity reference.
     */
    private void doUpdate(JSONObject resp) {
        if (resp == null || mActivityRef == null) {
            return;
        }
        final String url = resp.optString("url");
        String lastVersion = resp.optString("curVersion");
        // The previously stored server version is read before it is overwritten with the new one,
        // so case 1 below can tell whether this version was already offered.
        String lastTime = SharedPreferencesManager.getStringPreferenceSaveValue("curversion");
        SharedPreferencesManager.setPreferenceValue("curversion",lastVersion);
        String versionDesc = resp.optString("versionDesc");
                /*
                upgradeMode：升级模式 0：不需要升级 1：正常推送更新 2：不强制更新 3：强制更新
                 */
        if(resp.has("upgradeMode")){
            int upgradeMode = resp.optInt("upgradeMode");
            //当前版本和最新的版本比较
            long ver = BaseTool.compareVersion(lastVersion, BaseTool.getAppVersionNumber(mActivityRef.get()));
            if (ver != 1) {
                if (mLiveUpdateCallback != null) {
                    mLiveUpdateCallback.onLiveUpdateResult(UPDATE_FAILED);
                }
                return;
            }
            // Modes 1 and 2 break out to the optional dialog after the switch. Mode 3 shows the
            // forced dialog and returns. Mode 0 and any unknown value report DONT_UPDATE.
            switch (upgradeMode) {
                case 1:
                    String update_type = SharedPreferencesManager.getStringPreferenceSaveValue("updateType");
                    // Example: updateType is once, the stored curversion was 2.1.0 and the server
                    // sends 2.1.0 again, so OK is reported with no dialog. A reply of 2.2.0 would
                    // prompt again and mark the type as once.
                    if (update_type.equals("once") && lastVersion.equals(lastTime)) {
                        if (mLiveUpdateCallback != null) {
                            mLiveUpdateCallback.onLiveUpdateResult(OK);
                        }
                        return;
                    }
                    SharedPreferencesManager.setPreferenceValue("updateType","once");
                    break;
                case 2:
                    break;
                case 3:
                    SharedPreferencesManager.setPreferenceValue("updateType","force");
                    // The forced dialog has only an update button and this path sends no result to
                    // the callback. Once storage permission is granted, the download starts and a
                    // loading dialog is shown. If the permission is refused, the activity is
                    // finished and the process exits.
                    OnlineUpdateNotificationHelper.alert(mActivityRef.get(), "更新介绍：\n" + versionDesc,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
                                        PermissionsHelper.checkPermission(mActivityRef.get(), permissions, new PermissionCallBack() {
                                            @Override
                                            public void onSucessed(Bundle args) {
                                                openDownloadPage(url);
                                                CustomLoadDialog.show(mActivityRef.get(), "下载中...",false,null, R.layout.hlsc_logindialog);
                                            }

                                            @Override
                                            public void onFailed(Bundle args) {
                                                Toast.makeText(mActivityRef.get(), "获取必要权限失败,退出应用!", Toast.LENGTH_LONG).show();
                                                mActivityRef.get().finish();
                                                System.exit(0);
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, "当前版本过低", "立即更新");
                    return;
                case 0:
                default:
                    if (mLiveUpdateCallback != null) {
                        mLiveUpdateCallback.onLiveUpdateResult(DONT_UPDATE);
                    }
                    return;
            }
            // Mode 2 is recorded as no-force here; mode 1 already stored once inside the switch.
            if (upgradeMode == 2) {
                SharedPreferencesManager.setPreferenceValue("updateType","no-force");
            }
            // Both buttons end with OK: the update button once permission is granted and the
            // download has been started, and the later button at once. A refused permission exits
            // the app instead, and an exception while requesting permission reports UPDATE_FAILED.
            OnlineUpdateNotificationHelper.confirm(mActivityRef.get(), "发现新版本",
                    "更新介绍：\n" + versionDesc, "立即更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
                                PermissionsHelper.checkPermission(mActivityRef.get(), permissions, new PermissionCallBack() {
                                    @Override
                                    public void onSucessed(Bundle args) {
                                        openDownloadPage(url);
                                        if (mLiveUpdateCallback != null) {
                                            mLiveUpdateCallback.onLiveUpdateResult(OK);
                                        }
                                    }

                                    @Override
                                    public void onFailed(Bundle args) {
                                        Toast.makeText(mActivityRef.get(), "获取必要权限失败,退出应用!", Toast.LENGTH_LONG).show();
                                        mActivityRef.get().finish();
                                        System.exit(0);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (mLiveUpdateCallback != null) {
                                    mLiveUpdateCallback.onLiveUpdateResult(UPDATE_FAILED);
                                }
                            }
                        }
                    }, "暂不更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mLiveUpdateCallback != null) {
                                mLiveUpdateCallback.onLiveUpdateResult(OK);
                            }
                        }
                    });
        } else {
            // A reply without upgradeMode clears the stored update type, so a later mode 1 prompt
            // is not skipped as already shown.
            SharedPreferencesManager.setPreferenceValue("updateType","");
            if (mLiveUpdateCallback != null) {
                mLiveUpdateCallback.onLiveUpdateResult(DONT_UPDATE);
            }
        }
    }

    /**
     * 跳转下载手机专用
     * @param url
     */
    private void openDownloadPage(final String url) {
        // A URL whose path ends in .apk is downloaded by UpdateUtil under its last path segment;
        // for example, /dl/app-2.2.0.apk is saved as app-2.2.0.apk. Any other URL is handed to an
        // ACTION_VIEW intent. An empty URL does nothing.
        if (!TextUtils.isEmpty(url)) {
            String path= Uri.parse(url).getPath();
            if (path.endsWith(".apk")) {
                String filename = path.substring(path.lastIndexOf("/")+1);
                UpdateUtil.getInstance().download(mActivityRef.get(),url,filename);
            }else{
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mActivityRef.get().startActivity(intent);
            }
        }
    }

    /**
     * 版本号字符串转换为int
     * @param version
     * @return
     */
    private int versionnameToInt(String version) {
        int size = 0;
        try {
            String vname[]=version.split("\\.");
            if(vname!=null){
                int len=vname.length;
                // A four-part version has its last part cut from the string, and only the first
                // three parts are summed.
                if(len==4){
                    version=version.substring(0,version.lastIndexOf("."));
                    len=3;
                }

                int k=version.length()-len-1;
                for (int i=0;i<len;i++)
                {
                    String j=vname[i];
                    int x= TextUtils.isEmpty(j)?0:Integer.valueOf(j);
                    k-=j.length();
                    for (int m=0;m<k;m++)
                    {
                        x*=10;
                    }
                    size+=x;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }
}
