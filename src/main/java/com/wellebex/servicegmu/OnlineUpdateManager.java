/*
 * Fetches a version file for the app and prompts the user to update, forcing the update when the
 * installed version is below the minimum. checkApplicationVersion builds a GET URL from the
 * updateUrl service entry, or else from the hscloudServerHost resource. It fetches that URL on a
 * new thread and posts the JSON reply to mHandler. The handler unwraps the data object and passes
 * it to onApplicationVersionResponse, which picks a forced dialog, an optional dialog or no
 * prompt. Results go as 0 or -13 to the callback set through setOnlineUpdateCallback, and the
 * chosen update type is saved under updateType in shared preferences.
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
import android.widget.Toast;

import com.wellebex.gmubase.Interface.IOnlineUpdateManager;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.ServiceManager;
import com.wellebex.gmubase.network.HttpManager;
import com.wellebex.gmubase.utils.BaseTool;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.gmubase.utils.PermissionCallBack;
import com.wellebex.gmubase.utils.PermissionsHelper;
import com.wellebex.gmubase.utils.SharedPreferencesManager;
import com.wellebex.gmubase.utils.UpdateUtil;
import com.wellebex.update.CustomLoadDialog;
import com.wellebex.update.IOnlineUpdateCallback;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * getInstance keeps a single shared instance, so the callback and the activity reference are
 * common to all callers, and a later check replaces the activity of an earlier one.
 */
public class OnlineUpdateManager implements IOnlineUpdateManager {
    private static OnlineUpdateManager mInstance;
    private static final String TAG = OnlineUpdateManager.class.getSimpleName();

    private IOnlineUpdateCallback mOnlineUpdateCallback;

    private WeakReference<Activity> mActivityRef;
    /**
     * Created with the default Handler constructor when the singleton is built, so it runs on that
     * thread's Looper. An err_no of -1 reports 0 without reading data. Otherwise the data object
     * is parsed, and a missing data field or any exception reports -13.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            LogUtils.d(TAG,"checkApplicationVersion resp");
            // A null reply fails this instanceof test and takes the else branch.
            if (msg.obj instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) msg.obj;
                if (jsonObject == null) {
                    if (mOnlineUpdateCallback != null) {
                        mOnlineUpdateCallback.onOnlineUpdateResult(-13);
                    }
                } else {
                    try {
                        if (jsonObject.has("err_no") && jsonObject.getInt("err_no") == -1) {
                            if (mOnlineUpdateCallback != null) {
                                mOnlineUpdateCallback.onOnlineUpdateResult(0);
                            }
                        } else {
                            onApplicationVersionResponse(jsonObject.getJSONObject("data"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (mOnlineUpdateCallback != null) {
                            mOnlineUpdateCallback.onOnlineUpdateResult(-13);
                        }
                    }
                }
            } else { // 异常情况处理
                LogUtils.e(TAG,"checkApplicationVersion error");
                mOnlineUpdateCallback.onOnlineUpdateResult(-13);
            }
        }
    };

    public synchronized static OnlineUpdateManager getInstance(){
        if (mInstance == null) {
            mInstance = new OnlineUpdateManager();
        }
        return mInstance;
    }

    /**
     * 在线升级的版本检测
     * @param activity
     */
    @Override
    public void checkApplicationVersion(Activity activity){
        // Without a callback no result could be delivered, so nothing is requested.
        if (mOnlineUpdateCallback == null) {
            LogUtils.e(TAG,"Please set the callback.");
            return;
        }
        mActivityRef = new WeakReference<>(activity);
        String light_appid = AppConfig.getAppId();
        // The default endpoint is the hscloudServerHost resource plus a fixed path to
        // version.json. It is used only when no updateUrl is configured.
        String defaultServerHost = mActivityRef.get().getResources().getString(R.string.hscloudServerHost);
        final String checkUpdateApi = defaultServerHost + "/data/flatservice/nativeapp/version.json";
        String lightAppId = mActivityRef.get().getResources().getString(R.string.lightAppid);
        String updateUrl = ServiceManager.getInstance().getUrl("updateUrl",activity.getBaseContext());
        String urlTemp;
        // A non-empty updateUrl from ServiceManager replaces the default base. Either way the same
        // three query parameters are appended, for example
        // base?app_id=A&platform=android&light_appid=L.
        if(!TextUtils.isEmpty(updateUrl)){
            urlTemp = updateUrl + "?app_id=" + light_appid + "&platform=android" + "&light_appid=" + lightAppId;
        }else {
            urlTemp = checkUpdateApi + "?app_id=" + light_appid + "&platform=android" + "&light_appid=" + lightAppId;
        }
        final String url = urlTemp;
        // syncGet blocks, so it runs on a new thread and only the reply is posted back to
        // mHandler. A failure here calls the callback with -13 directly on this worker thread.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject resp = (JSONObject) HttpManager.syncGet(url);
                    Message message = mHandler.obtainMessage();
                    message.obj = resp;
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mOnlineUpdateCallback != null) {
                        mOnlineUpdateCallback.onOnlineUpdateResult(-13);
                    }
                }
            }
        };

        Thread thread = new Thread(runnable);
        thread.start();
    }


    /**
     * app在線升级下载手机专用
     * @param url
     */
    private void openDownloadPage(final String url) {
        // An .apk path is downloaded by UpdateUtil under its last path segment; any other URL goes
        // to an ACTION_VIEW intent. An empty URL does nothing.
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
     *
     * 在线升级处理
     * @param resp
     */
    private void onApplicationVersionResponse(JSONObject resp){

        // The installed version is compared first with min_version and then with last_version. A
        // negative result for the minimum wins over a negative result for the latest, so a version
        // below both gets the forced dialog.
        if (resp != null) {
            try {
                // getString throws when last_version, min_version, url or version_desc is absent,
                // and the catch below reports that as -13.
                String curVersion = BaseTool.getAppVersionNumber(mActivityRef.get());
                long ver = BaseTool.compareVersion(curVersion, resp.getString("last_version"));
                long verMin = BaseTool.compareVersion(curVersion, resp.getString("min_version"));
                final String url = resp.getString("url");
                String desc =resp.getString("version_desc");
                // An empty description is replaced with placeholder text so the dialog body is
                // never blank.
                if(TextUtils.isEmpty(desc))desc = "暂无";
                if (verMin < 0) {
                    //强制更新弹出框
                    SharedPreferencesManager.setPreferenceValue("updateType","force");
                    // The forced dialog has only an update button and reports nothing to the
                    // callback. Once permission is granted, the download starts and a loading
                    // dialog is shown. A refused permission finishes the activity and exits the
                    // process.
                    OnlineUpdateNotificationHelper.alert(mActivityRef.get(), "更新介绍：\n" + desc,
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
                                                Toast.makeText(mActivityRef.get(), "获取必要权限失败,退出应用!",Toast.LENGTH_LONG).show();
                                                mActivityRef.get().finish();
                                                System.exit(0);
                                            }
                                        });
                                    }
                                    catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, "当前版本过低", "立即更新");
                } else if (ver < 0) {
                    //可选更新弹出框
                    SharedPreferencesManager.setPreferenceValue("updateType","no-force");
                    // Either button reports 0: the update button after permission is granted and
                    // the download has started, and the later button at once. A refused permission
                    // exits the app instead.
                    OnlineUpdateNotificationHelper.confirm(mActivityRef.get(), "发现新版本",
                            "更新介绍：\n" + desc, "立即更新", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
                                        PermissionsHelper.checkPermission(mActivityRef.get(), permissions, new PermissionCallBack() {
                                            @Override
                                            public void onSucessed(Bundle args) {
                                                openDownloadPage(url);
                                                if (mOnlineUpdateCallback != null) {
                                                    mOnlineUpdateCallback.onOnlineUpdateResult(0);
                                                }
                                            }

                                            @Override
                                            public void onFailed(Bundle args) {
                                                Toast.makeText(mActivityRef.get(), "获取必要权限失败,退出应用!",Toast.LENGTH_LONG).show();
                                                mActivityRef.get().finish();
                                                System.exit(0);
                                            }
                                        });
                                    }
                                    catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, "暂不更新", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (mOnlineUpdateCallback != null) {
                                        mOnlineUpdateCallback.onOnlineUpdateResult(0);
                                    }
                                }
                            });
                } else {
                    //不需要更新
                    SharedPreferencesManager.setPreferenceValue("updateType","");
                    // When no newer version is found, updateType is cleared before 0 is reported.
                    if (mOnlineUpdateCallback != null) {
                        mOnlineUpdateCallback.onOnlineUpdateResult(0);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (mOnlineUpdateCallback != null) {
                    mOnlineUpdateCallback.onOnlineUpdateResult(-13);
                }
            }
        } else {
            // A null data object reports 0, the same as no update.
            if (mOnlineUpdateCallback != null) {
                mOnlineUpdateCallback.onOnlineUpdateResult(0);
            }
        }
    }

    /**
     * 设置在线升级回调
     * @param mCallback
     */
    @Override
    public void setOnlineUpdateCallback(IOnlineUpdateCallback mCallback){
        // Must be called before checkApplicationVersion, which returns at once while this is null.
        mOnlineUpdateCallback = mCallback;
    }
}
