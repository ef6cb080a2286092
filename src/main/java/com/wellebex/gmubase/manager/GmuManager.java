/*
 * Resolves GMU links into opened screens or actions. A link is split into template, page id and
 * query arguments. The TemplateParser maps the template to a class. A JSON descriptor named
 * <template>.gmu is read from the local file path when one exists, or else from app assets. That
 * descriptor is merged with the selected page, the caller's inputParams and styles inherited from
 * the "main" descriptor into a GmuConfig. openGmu may then divert to the "login" GMU, or it starts
 * an Activity, shows a Fragment or runs an IGMUAction. Shared state is static behind a lazily
 * built singleton: the constructor parses main synchronously, and init(InitFinishback) prepares
 * resource files on a worker thread.
 */
package com.wellebex.gmubase.manager;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.JsonStreamParser;
import com.wellebex.frameworkgmu.GMUActivity;
import com.wellebex.gmubase.Interface.IAPPStateListener;
import com.wellebex.gmubase.Interface.IAppLogManager;
import com.wellebex.gmubase.Interface.ILiveUpdateManager;
import com.wellebex.gmubase.Interface.IOfflineUpdateManager;
import com.wellebex.gmubase.Interface.IOnlineUpdateManager;
import com.wellebex.gmubase.Interface.IRpcMananger;
import com.wellebex.gmubase.buryingPoint.BuryingPointTool;
import com.wellebex.gmubase.event.IGMUEvent;
import com.wellebex.gmubase.network.LightRequestHelper;
import com.wellebex.gmubase.utils.Encrypt3Des;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.gmubase.utils.SharedPreferencesManager;
import com.wellebex.gmubase.widget.CommonSplashActivity;
import com.wellebex.gmubase.widget.FragmentWrapperActivity;
import com.wellebex.gmubase.widget.FullScreenFragmentWrapperActivity;
import com.wellebex.gmubase.widget.IHybridPage;
import com.wellebex.gmubase.widget.PageBaseActivity;
import com.wellebex.h5update.H5ResourceUpdateSessionManager;
import com.wellebex.hybrid.app.SingletonManagerApplication;
import com.wellebex.webresourcespace.WebResourceSpaceManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GmuManager 负责读取gmu数据包，反射相应的gmu类，填充参数并调用相应动作
 */
public class GmuManager {
    public static final String TAG = "GmuManager";

    /**
     * Message codes the init worker posts to mHandler. Only the success code sets mInit, so after
     * a failure the next init(InitFinishback) call runs the whole worker again.
     */
    private static final int MSG_INIT_SUCCESS = 1;
    private static final int MSG_INIT_FAIL = 2;
    /**
     * Singleton slot filled lazily by getInstance and cleared by destroyGmuManager; after a clear,
     * the next getInstance runs the constructor again, including init().
     */
    private static GmuManager mInstance = null;
    /**
     * Context captured by the constructor from HybridCore. loadGmuConfig, reloadGMU and the file
     * listing in init() all read assets through it, so it must be set before init() runs, as the
     * constructor does.
     */
    private static Context mAppContext = null;
    /**
     * Fragment most recently built by createFragmentGMUPage without being pushed onto the
     * PageManager stack, either as a preload or with bundle_key_is_page false. The fresh-instance
     * path sets it back to null whenever it pushes a page; the reuse path never clears it.
     */
    private Fragment mOnlyCreatePage;
    /**
     * Parsed "main" descriptor shared by all instances; it supplies inherited styles, @-style
     * lookups and the login rules in openGmu. It is null before init(), after a path switch in
     * reloadGMUfile or reloadGMU, and after destroyGmuManager; getMainGmuConfig re-parses it on
     * demand.
     */
    private static GmuConfig mMainGmuConfig = null;
    /**
     * Static so the tracking calls and the shutdown hook in the constructor happen once per
     * process, even when destroyGmuManager forces a second instance.
     */
    private static boolean isBuryingOver = false;
    private static boolean isPreLoadOver = false;
    public static int isAppBacked = -1;
    private boolean isPreviewMode = false;
    private boolean isMiniProgram = false;
    /**
     * True only for the instance that found APP_FIRST_RUNNING not equal to "false" and then wrote
     * it.
     */
    private boolean mAppIsFirstRunning = false;
    /**
     * Keys inside the "preMode" preference file written by setPreviewStatus and
     * setMiniProgramStatus.
     */
    private final String KEY_PreMode = "isPreMode";
    private final String KEY_MINI_PROGRAM = "isMiniProgram";

    /**
     * 默认gmu启动路径
     */
    private static String mGmuFilePath = null;
    /**
     * Asset folder holding the *.gmu descriptors and gmu_icon images. The constructor replaces it
     * with the "assetspath" setting and falls back to "gmu" when that is empty; reloadGMU switches
     * it and persists it. mGmuFilePath above is the local directory tried first, and null there
     * means assets only.
     */
    private static String mGmuAssetsPath = "gmu";
    /**
     * Main config saved when reloadGMUfile first switches from assets (a null path) to a local
     * path. It is restored without re-parsing when the path is set back to null.
     */
    private static GmuConfig mMainGmuConfigBack = null;

    static {
        Encrypt3Des.sEncryptKey1 = "<ENCRYPT_KEY_1>";
        Encrypt3Des.sEncryptKey2 = "<ENCRYPT_KEY_2>";
    }

    private static boolean mIsPermissionSuccess = false;
    /**
     * Set by InitHandler after a successful worker run; later init(InitFinishback) calls then skip
     * the worker and only post a success message.
     */
    private static boolean mInit = false;

    private GmuManager(Context context) {
        super();

        // Any stored value other than "false" (ignoring case), including a missing one, counts as
        // a first run. Writing "false" straight away means later constructions read "false" and
        // report false.
        if (!String.valueOf(false).equalsIgnoreCase(AppConfig.getConfig("APP_FIRST_RUNNING"))) {
            mAppIsFirstRunning = true;
            AppConfig.setConfig("APP_FIRST_RUNNING", String.valueOf(false));
        }

        TemplateList.getInstance().registeDefalutModules();

        // The context must be stored before the init() call at the end, because init() lists files
        // and loadGmuConfig opens assets through it.
        mAppContext = context;
        // Local descriptor root. loadGmuConfig appends "gmu/<name>.gmu" directly, so the value
        // must end with a path separator, as the reloadGMUfile doc also requires.
        mGmuFilePath = AppConfig.QII_LOCAL_FILE_PATH;
        mGmuCallbackMap = new Hashtable<>();
        mGmuAssetsPath = AppConfig.getConfig("assetspath");
        if (TextUtils.isEmpty(mGmuAssetsPath)) {
            mGmuAssetsPath = "gmu";
        }
        try {
            // The static flag makes this block run once per process. Any exception in the tracking
            // calls is printed, and construction continues with init().
            if (!isBuryingOver) {
                isBuryingOver = true;
                BuryingPointTool.getInstance().appOpenBuryingPoint(mAppContext);
                BuryingPointTool.getInstance().appClientInfoBuryingPoint(mAppContext);//客户端采集
                BuryingPointTool.getInstance().prepareAppCloseBuryingPointInfo(mAppContext);
                BuryingPointTool.getInstance().registerAppCrashExceptionHandler(mAppContext);
                // Registered inside the guarded block so that repeated constructions do not stack
                // extra hooks.
                addShutdownHook();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        init();
    }

    /**
     * Listener registry keyed by int. This class only stores and hands out the array; it never
     * calls the listeners itself.
     */
    private SparseArray<IAPPStateListener> APPStateListenerArray = new SparseArray<>();

    public SparseArray<IAPPStateListener> getAPPStateListenerArray() {
        return APPStateListenerArray;
    }

    public void setAPPStateListenerArray(SparseArray<IAPPStateListener> aPPStateListenerArray) {
        APPStateListenerArray = aPPStateListenerArray;
    }


    /**
     * Synchronous alternative to init(InitFinishback): copies assets, sets up LightRequestHelper
     * and tries the RPC client. Returns false only when one of these throws. initRpcClient reports
     * its own failure by returning false, which is ignored here, so a missing RPC module still
     * yields true.
     */
    public boolean init(Context context) {
        try {
            LogUtils.d("splash", "start initGmu!");
            GmuUtils.copyFilesFromAssets();
            LightRequestHelper.getInstance().init(context);
            initRpcClient(context);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Static and overwritten by each init(InitFinishback) call, so when calls overlap only the
     * most recent callback is notified, once per message that arrives.
     */
    private static InitFinishback initCallback;

    public void init(InitFinishback callback) {
        initCallback = callback;
        // Even when already initialized, the result goes through mHandler. The callback therefore
        // always runs later on the handler's thread, never inside this call.
        if (mInit) {
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_INIT_SUCCESS;
            mHandler.sendMessage(msg);
            return;
        }
        // File copying and unpacking run off the caller's thread; all results come back through
        // mHandler.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    LightRequestHelper.getInstance().init(HybridCore.getInstance().getContext().getApplicationContext());
                    LogUtils.d("splash", "start initGmu!");
                    // An offline package that is present and unzips successfully replaces the
                    // asset copy. With no package, no offline manager, or a failed unzip, the
                    // bundled assets are copied instead.
                    if (GmuManager.this.getOfflineUpdateManager() != null && GmuManager.this.getOfflineUpdateManager().checkOfflinePack()) {
                        if (!GmuManager.this.getOfflineUpdateManager().unzip()) {
                            GmuUtils.copyFilesFromAssets();
                        }
                    } else {
                        GmuUtils.copyFilesFromAssets();
                    }
                    // unzipStream runs whenever the offline manager module is present, whichever
                    // branch above ran.
                    if (GmuManager.this.getOfflineUpdateManager() != null) {
                        GmuManager.this.getOfflineUpdateManager().unzipStream();
                    }
                    H5ResourceUpdateSessionManager.getInstance().copyTo3w();

                    Message msg = mHandler.obtainMessage();
                    msg.what = MSG_INIT_SUCCESS;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = MSG_INIT_FAIL;
                    mHandler.sendMessage(msg);

                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Created with Handler's no-argument constructor during construction, so it binds to the
     * Looper of the thread that first calls getInstance. That thread must have a Looper, otherwise
     * the Handler constructor throws; init callbacks run on it.
     */
    private final InitHandler mHandler = new InitHandler(this);

    /**
     * Static and holding only a weak reference, so queued init messages do not keep a GmuManager
     * alive. If the manager was collected, the message is dropped and the callback is not called.
     */
    static class InitHandler extends Handler {
        WeakReference<GmuManager> mWeakReference;

        private InitHandler(GmuManager gmuManager) {
            mWeakReference = new WeakReference<>(gmuManager);
        }

        @Override
        public void handleMessage(Message msg) {
            final GmuManager gmuManager = mWeakReference.get();
            if (gmuManager == null) {
                return;
            }
            switch (msg.what) {
                case MSG_INIT_SUCCESS:
                    if (null != initCallback) {
                        initCallback.initResult(true);
                    }
                    // mInit is set after the callback returns, so code inside initResult(true)
                    // still sees the flag as false.
                    mInit = true;
                    break;
                case MSG_INIT_FAIL:
                    if (null != initCallback) {
                        initCallback.initResult(false);
                    }
                    break;

            }
        }

    }

    /**
     * Receives the outcome of init(InitFinishback) on mHandler's thread: true after resources were
     * prepared (now or earlier), false after the worker threw.
     */
    public interface InitFinishback {

        public void initResult(boolean success);
    }

    /**
     * Builds the singleton on first use with HybridCore's context. When that context is a
     * SingletonManagerApplication, the instance is also registered there. destroyGmuManager only
     * clears mInstance, so the next call constructs a fresh manager.
     */
    public static GmuManager getInstance() {
        if (mInstance == null) {
            HybridCore hc = HybridCore.getInstance();
            mInstance = new GmuManager(hc.getContext());
            if (mInstance == null) {
                throw new NullPointerException("Error: GmuManager is null, perhaps it be released because GC!");
            }
            if (hc.getContext() instanceof SingletonManagerApplication) {
                SingletonManagerApplication managerApp = (SingletonManagerApplication) hc.getContext();
                managerApp.addSingleton(mInstance);
            }
        }
        return mInstance;
    }

    public boolean isAppFirstRunning() {
        return mAppIsFirstRunning;
    }

    /**
     * Adds a JVM shutdown hook that records the app-close tracking point; exceptions inside the
     * hook are printed and swallowed.
     */
    public static void addShutdownHook() {
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                try {
                    BuryingPointTool.getInstance().appCloseBuryingPoint();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * @return GmuManager main context
     */
    public Context getContext() {
        // Returns the context captured by the most recent construction; the field is static and
        // therefore shared by all instances.
        return mAppContext;
    }

    /**
     * Rebuilds shared state: parses main, resolves its @-style references, refreshes the GMU file
     * list and clears the service cache. mMainGmuConfig must be assigned before
     * processStyleReference runs, because getMainStandardStyle reads it through getMainGmuConfig,
     * which would call init() again if it were null.
     */
    public void init() {
        mMainGmuConfig = parseGmuConfig("main", null, null);
        if (mMainGmuConfig != null) {
            processStyleReference(mMainGmuConfig.getStyle());
        }
        WebResourceSpaceManager.spaceJudgeForH5ZipWidgetFlag = true;
        isPreLoadOver = true;
        if (mAppContext != null) {
            try {
                // The list is reset before it is rebuilt, so removed files disappear. openGmu's
                // login gate consults this list and only acts when a login descriptor is listed.
                GmuUtils.setGmuFileNamesList(null);
                File gmuDir = new File(mGmuFilePath);
                if (gmuDir.exists() && gmuDir.isDirectory()) {
                    GmuUtils.listGmu(gmuDir);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A new empty map on every init(), so service managers found earlier are looked up again
        // by reflection on their next use.
        mInterfaces = new HashMap<>();
    }

    /**
     * Re-parses lazily when main is null, which runs all of init(), including the file-list
     * refresh and the reset of mInterfaces. If main.gmu cannot be loaded, every call repeats that
     * work and returns null.
     */
    public GmuConfig getMainGmuConfig() {
        if (mMainGmuConfig == null) {
            init();
        }
        return mMainGmuConfig;
    }

    public void setMainGmuConfig(GmuConfig config) {
        mMainGmuConfig = config;
    }

    /**
     * 通过指定gmu名加载gmu
     *
     * @param gmuName
     * @return JSONObject
     */
    public JSONObject loadGmuConfig(String gmuName) {
        // Lookup order: with no local path, assets only; otherwise the local file when it exists,
        // with assets as the fallback. Example: mGmuFilePath "/data/app/files/" and name "news"
        // try "/data/app/files/gmu/news.gmu" first, then "<assets path>/news.gmu".
        try {
            InputStream is = null;
            if (mGmuFilePath == null) {
                is = mAppContext.getAssets().open(String.format(mGmuAssetsPath + "/%s.gmu", gmuName));
            } else {
                if (GmuUtils.fileIsExists(String.format(mGmuFilePath + "gmu/%s.gmu", gmuName))) {
                    FileInputStream fin = new FileInputStream(String.format(mGmuFilePath + "gmu/%s.gmu", gmuName));
                    is = new BufferedInputStream(fin);
                } else {
                    is = mAppContext.getAssets().open(String.format(mGmuAssetsPath + "/%s.gmu", gmuName));
                }
            }
            if (is != null) {
                try {
                    // Only the first JSON value in the stream is read, and anything after it is
                    // ignored. A missing file, a parse error or a top-level value that is not an
                    // object ends in the catch, which logs a warning and returns null.
                    JsonStreamParser jsp = new JsonStreamParser(new InputStreamReader(is));
                    JsonElement element = jsp.next();
                    return new JSONObject(element.toString());
                } finally {
                    is.close();
                }
            }
        } catch (Exception e) {
            LogUtils.w(TAG, String.format("in loadGmuConfig,FileNotFoundException  gmu/%s.gmu", gmuName));
        }

        return null;
    }

    /**
     * Same parsing as loadGmuConfig, but always from assets, skipping any local copy.
     * parseGmuConfig uses it when inputParams carry forceOriginalGmu true.
     */
    public JSONObject loadOriGmuConfig(String gmuName) {
        try {
            InputStream is = null;
            is = mAppContext.getAssets().open(String.format(mGmuAssetsPath + "/%s.gmu", gmuName));
            if (is != null) {
                try {
                    JsonStreamParser jsp = new JsonStreamParser(new InputStreamReader(is));
                    JsonElement element = jsp.next();
                    return new JSONObject(element.toString());
                } finally {
                    is.close();
                }
            }
        } catch (Exception e) {
            LogUtils.w(TAG, String.format("in loadOriGmuConfig,FileNotFoundException  " + mGmuAssetsPath + "/%s.gmu", gmuName));
        }
        return null;
    }

    /**
     * 获取gmu包路径
     *
     * @return String
     */
    public String getGmuFilePath() {
        return mGmuFilePath;
    }

    /**
     * 重新加载gmu数据包
     *
     * @param gmuFilePath :gmu数据包路径（注意带/）
     */
    public void reloadGMUfile(String gmuFilePath) {
        // Null while a local path is active: restores the backup main config without calling
        // init(). First non-null path after null: backs up main, clears it and re-runs init(). A
        // different non-null path: clears and re-runs init(), keeping the earlier backup. The same
        // path, or null when already null: no change. The comparison on the next line is by
        // reference, so it only tells null from non-null.
        if (gmuFilePath == null) {
            if (gmuFilePath != mGmuFilePath) {
                mGmuFilePath = gmuFilePath;
                mMainGmuConfig = mMainGmuConfigBack;
            }
        } else {
            if (mGmuFilePath == null) {
                mGmuFilePath = gmuFilePath;
                mMainGmuConfigBack = mMainGmuConfig;
                mMainGmuConfig = null;
                init();

            } else {
                if (!mGmuFilePath.equals(gmuFilePath)) {
                    mGmuFilePath = gmuFilePath;
                    mMainGmuConfig = null;
                    init();
                }
            }
        }
    }

    /**
     * 重新加载gmu数据包assets路徑
     *
     * @param gmuAssetsPath :gmu数据包路径
     */
    public boolean reloadGMU(String gmuAssetsPath) {
        // Rejects an empty name, or an asset folder that lists no entries, by returning false with
        // nothing changed. A valid folder equal to the current one returns true without reloading.
        if (TextUtils.isEmpty(gmuAssetsPath)) {
            return false;
        } else {
            try {
                String[] fileNames = mAppContext.getAssets().list(gmuAssetsPath);
                if (fileNames == null || fileNames.length < 1) {
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        // Switching persists the folder to AppConfig so a rebuilt manager picks it up in its
        // constructor, then re-parses main. With a current activity it also restarts
        // CommonSplashActivity with CLEAR_TOP, clears all cached and open pages and drops the
        // singleton. Without an activity, the current manager stays and only the re-parse applies.
        if (!gmuAssetsPath.equals(mGmuAssetsPath)) {
            mGmuAssetsPath = gmuAssetsPath;
            AppConfig.setConfig("assetspath", mGmuAssetsPath);
            mMainGmuConfig = null;
            init();

            FragmentActivity parentActivity = HybridCore.getInstance().getPageManager().getCurrentActivity();
            if (parentActivity != null) {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(parentActivity, CommonSplashActivity.class);
                parentActivity.startActivity(intent);
                HybridCore.getInstance().getPageManager().clearCachePages();
                HybridCore.getInstance().clearAllPages();
                destroyGmuManager();
            }
        }

        return true;
    }

    /**
     * 将JSONObject二级json内容拷贝
     *
     * @param src :原对象
     * @param des :目标对象
     * @throws JSONException
     */
    public void CopyProperties(JSONObject src, JSONObject des) throws JSONException {
        // Deep merge. Nested objects are merged key by key into des, which gets a new object when
        // it lacks the key. Any other value, arrays included, replaces what des holds. Example:
        // src {"a":{"x":1},"b":2} into des {"a":{"y":3},"b":5} gives {"a":{"y":3,"x":1},"b":2}.
        // Nested objects of src are never placed into des, but arrays and plain values are shared,
        // not copied.
        if (src == null || des == null) {
            return;
        }

        Object objVal;
        JSONObject objChild;
        Iterator<String> iter = src.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            objVal = src.opt(key);
            // opt returns null only for absent keys. A JSON null is the JSONObject.NULL marker and
            // is copied over the des value.
            if (objVal == null) {
                continue;
            }
            if (objVal instanceof JSONObject) {
                objChild = (JSONObject) des.opt(key);
                if (objChild == null) {
                    objChild = new JSONObject();
                    des.put(key, objChild);
                }
                CopyProperties((JSONObject) objVal, objChild);
            } else {
                des.put(key, objVal);
            }
        }
    }

    /**
     * 获取gmu名
     *
     * @param gmuUrl
     * @return
     */
    public String getGmuName(String gmuUrl) {
        if (!TextUtils.isEmpty(gmuUrl)) {
            gmuUrl = gmuUrl.trim();
        }
        URI uri = URI.create(gmuUrl);
        return uri == null ? "" : uri.getAuthority();
    }

    /**
     * 解析gmuurl
     *
     * @param gmuUrl:url
     * @return JSONObject
     */
    public JSONObject parseGmuUrl(String gmuUrl) {
        if (!TextUtils.isEmpty(gmuUrl)) {
            gmuUrl = gmuUrl.trim();
        }
        URI uri = URI.create(gmuUrl);
        if (uri == null)
            return null;

        JSONObject jobj = new JSONObject();
        try {
            // Any link starting with "http", https included, becomes the web template. The whole
            // undecoded link is stored as args.startPage, and its query is not parsed.
            if (gmuUrl != null && gmuUrl.startsWith("http")) {
                jobj.put("template", "web");
                jobj.put("pageid", "web");
                JSONObject jchild = new JSONObject();
                jchild.put("startPage", gmuUrl);
                jobj.put("args", jchild);
            } else {
                String template = uri.getAuthority();
                String pageId = uri.getFragment();
                if (pageId == null || TextUtils.isEmpty(pageId))
                    pageId = template;

                jobj.put("template", template);
                jobj.put("pageid", pageId);

                String query = uri.getRawQuery();
                if (!TextUtils.isEmpty(query)) {
                    // Keys stay encoded; values are decoded with URLDecoder, so "+" becomes a
                    // space. Only the text between the first and second "=" is kept, so "k=a=b"
                    // stores "a". A key without "=" maps to "", and a repeated key keeps its last
                    // value.
                    String[] params = query.split("&");
                    String[] values;
                    JSONObject jchild = new JSONObject();
                    for (String value : params) {
                        values = value.split("=");
                        if (values.length > 1)
                            jchild.put(values[0], URLDecoder.decode(values[1]));
                        else
                            jchild.put(values[0], "");
                    }
                    jobj.put("args", jchild);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jobj;
    }

    public String replaceParamsForString(String input) {
        Pattern p = Pattern.compile("\\(#[\\w.]*\\)");
        Matcher m = p.matcher(input);
        String value = null;
        while (m.find()) {
            String param = m.group();
            // Strips the leading "(#" and the trailing ")", so "(#user.id)" yields the key
            // "user.id".
            String key = param.substring(2, param.length() - 1);
            value = null;
            Object tmp_obj = HybridCore.getInstance().getPageManager().getCurrentPage();
            if (tmp_obj != null && (tmp_obj instanceof IHybridPage)) {
                Map<String, String> out_put_params = ((IHybridPage) tmp_obj).outputParams();
                if (out_put_params != null && out_put_params.containsKey(key)) {
                    value = out_put_params.get(key);
                }
            }
            if (null == value) {
                value = HybridCore.getInstance().readMemoryConfig(key);
            }
            if (null == value) {
                value = HybridCore.getInstance().readConfig(key);
            }

            if (null != value) {
                try {
                    value = URLEncoder.encode(value, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            if (null == value) {
                value = "";
            }
            // String.replace swaps every copy of this placeholder at once. The matcher keeps
            // scanning the original text, so a repeated placeholder is looked up again, but its
            // replace then finds nothing left to change.
            input = input.replace(param, value);
        }
        return input;
    }

    /**
     * Link-based entry point. It substitutes placeholders, parses the link and merges the link's
     * query args over inputParams; link values win for equal keys, and the caller's object is
     * modified. It then derives the cache and history flags into args and delegates to the
     * five-argument openGmu. Returns -9 when the merge throws a JSONException, otherwise the
     * delegate's code.
     */
    public int openGmu(Context curContext, String gmuUrl, JSONObject inputParams, Bundle args) {
        JSONObject tmp_jobj = parseGmuUrl(replaceParamsForString(gmuUrl));
        if (tmp_jobj == null) {
            return -10;
        }

        if (inputParams == null) {
            inputParams = new JSONObject();
        }
        try {
            CopyProperties(tmp_jobj.optJSONObject("args"), inputParams);
        } catch (JSONException e1) {
            e1.printStackTrace();
            return -9;
        }

        String gmuName = tmp_jobj.optString("template");
        // When main is opened while reading from assets only, the current screen is finished first
        // if it is a hybrid page. curContext must be an Activity here for the cast.
        if ("main".equals(gmuName)) {
            if (mGmuFilePath == null) {
                Activity currentActivity = (Activity) curContext;
                if (currentActivity instanceof IHybridPage) {
                    currentActivity.finish();
                }
            }
        }

        if (args == null) {
            args = new Bundle();
        }

        // 保存原始的gmuUrl
        if (!TextUtils.isEmpty(gmuUrl)) {
            args.putString("bundle_key_origin_gmu_url", gmuUrl);
        }

        /******** 兼容老的解析方式 *********/
        String startPage = inputParams.optString("startPage");
        try {
            URI uri = URI.create(startPage);
            String query = uri.getRawQuery();
            if (!TextUtils.isEmpty(query)) {
                String[] params = query.split("&");
                String[] values;
                for (String value : params) {
                    values = value.split("=");
                    if (values.length > 1) {
                        if ("cache".equals(values[0])) {
                            args.putBoolean("bundle_key_need_cache",
                                    Boolean.valueOf(values[1]));
                        } else if ("history"
                                .equals(values[0])) {
                            args.putBoolean("bundle_key_pop_history",
                                    !Boolean.valueOf(values[1]));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        /******** 兼容老的解析方式 *********/

        if (tmp_jobj.has("args")) {
            JSONObject jsonArgs = tmp_jobj.optJSONObject("args");
            if (jsonArgs != null && jsonArgs.has("cache")) {
                String isCache = jsonArgs.optString("cache");
                if (!TextUtils.isEmpty(isCache)) {
                    args.putBoolean("bundle_key_need_cache",
                            Boolean.parseBoolean(isCache));
                }
            }
            if (jsonArgs != null
                    && jsonArgs.has("history")) {
                String popHistory = jsonArgs
                        .optString("history");
                if (!TextUtils.isEmpty(popHistory)) {
                    args.putBoolean("bundle_key_pop_history",
                            !Boolean.parseBoolean(popHistory));
                }
            }
        }

        return openGmu(curContext, gmuName, tmp_jobj.optString("pageid"),
                inputParams, args);
    }

    public int openGmu(Context curContext, String gmuUrl) {
        return openGmu(curContext, gmuUrl, null, null);
    }

    /**
     * 应用从startgmu继承的style
     *
     * @param startGmu：起始gmu配置
     * @param aimGmu：目标gmu配置
     */
    public void applyStyle(GmuConfig startGmu, GmuConfig aimGmu) {
        // The start style is the base, and the target's style overrides it key by key; the merged
        // object replaces the target's style. Either config being null leaves the target
        // unchanged.
        if (startGmu == null || aimGmu == null)
            return;
        try {
            JSONObject jSrcStyle = startGmu.getStyle();
            JSONObject jDesStyle = aimGmu.getStyle();
            JSONObject jResStyle = new JSONObject();
            CopyProperties(jSrcStyle, jResStyle);
            CopyProperties(jDesStyle, jResStyle);
            aimGmu.setValue("style", jResStyle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 应用从main gmu继承的style
     *
     * @param aimGmu：目标gmu配置
     */
    public void applyMainStyle(GmuConfig aimGmu) {
        // Precedence, lowest to highest: copies of main's style.menu, style.standard and
        // style.navigationbar; then main's style.content merged at top level; then the target's
        // own style. Example: content {"bg":"#fff"} and target {"bg":"#000"} give bg "#000".
        // Copying keeps later edits of the target from reaching main's objects. Any exception,
        // main being null included, leaves the target's style unchanged.
        if (aimGmu == null)
            return;
        try {
            GmuConfig mainGmu = getMainGmuConfig();
            JSONObject jDesStyle = aimGmu.getStyle();

            JSONObject jSrcMenu = new JSONObject();
            JSONObject jSrcStandard = new JSONObject();
            JSONObject jSrcNavigationbar = new JSONObject();
            JSONObject jResStyle = new JSONObject();

            CopyProperties(mainGmu.getJsonValue("style", "menu"), jSrcMenu);
            CopyProperties(mainGmu.getJsonValue("style", "standard"),
                    jSrcStandard);
            CopyProperties(mainGmu.getJsonValue("style", "navigationbar"),
                    jSrcNavigationbar);
            jResStyle.put("menu", jSrcMenu);
            jResStyle.put("standard", jSrcStandard);
            jResStyle.put("navigationbar", jSrcNavigationbar);

            CopyProperties(mainGmu.getJsonValue("style", "content"), jResStyle);
            CopyProperties(jDesStyle, jResStyle);
            aimGmu.setValue("style", jResStyle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads style.standard.<styleName> from main. A missing key yields "", and a missing standard
     * section throws inside the try, which also yields "".
     */
    private String getMainStandardStyle(String styleName) {
        String style = "";
        GmuConfig mainGmu = getMainGmuConfig();
        try {
            style = mainGmu.getStyle().optJSONObject("standard").optString(styleName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return style;
    }

    /**
     * @param jobj 将"@STYLENAME"格式的字符串解析为main.gmu中的style
     */
    private void processStyleReference(JSONObject jobj) {
        // Walks nested objects and replaces each string starting with "@" by main's standard style
        // of that name. For example, "@titleColor" becomes main's style.standard.titleColor, or ""
        // if absent. replace removes every "@", not only the first, and strings inside arrays are
        // not visited. Replacing a value under an existing key does not change the key set, so the
        // loop's iterator stays valid.
        if (jobj == null)
            return;

        Object objVal;
        Iterator<String> iter = jobj.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            objVal = jobj.opt(key);
            if (objVal == null) {
                continue;
            }
            if (objVal instanceof JSONObject) {
                processStyleReference((JSONObject) objVal);
            } else if (objVal instanceof String) {
                try {
                    String value = (String) objVal;
                    if (value.startsWith("@")) {
                        String resvValue = getMainStandardStyle(value.replace("@", ""));
                        jobj.put(key, resvValue);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Core open path. Return codes: -2 for an unknown template or a missing class; -12 after
     * diverting to login; 0 once a hybrid page class is handed to openCommonPage or an action has
     * executed; -1 for a class that is neither page nor action, or an action that could not be
     * instantiated.
     */
    public int openGmu(Context currentContext, String gmuName, String gmuPageId, JSONObject inputParams, Bundle args) {
        TemplateParser tparser = HybridCore.getInstance().getTemplateParser();
        TemplateItem titem = tparser.getTemplate(gmuName);

        if (titem == null) {
            return -2;
        }

        Class<?> cls = null;
        try {
            cls = Class.forName(titem.getClassname());
        } catch (ClassNotFoundException e) {
            return -2;
        }

        // Descriptor for this template and page, merged with inputParams and main's style. It is
        // null when no descriptor exists.
        GmuConfig gmuConfig = parseGmuConfig(gmuName, gmuPageId, inputParams);

        // A config passed in args wins over the parsed descriptor. Its stored inputParams are
        // merged with the new ones (new values win, and a null inputParams changes nothing), and
        // the rebuilt config is written back to args.
        if (gmuConfig == null || (args != null && args.containsKey("bundle_key_gmu_config"))) {
            if (args != null && args.containsKey("bundle_key_gmu_config")) {
                GmuConfig tmpConfig = (GmuConfig) args.getParcelable("bundle_key_gmu_config");
                JSONObject sourceJSON = tmpConfig.getRawValue();
                try {
                    if (sourceJSON.has("inputParams")) {
                        CopyProperties(inputParams, sourceJSON.getJSONObject("inputParams"));
                        JSONObject originalInputParams = sourceJSON.getJSONObject("inputParams");
                    } else {
                        sourceJSON.put("inputParams", inputParams);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                tmpConfig = new GmuConfig(sourceJSON);
                gmuConfig = tmpConfig;
                args.putParcelable("bundle_key_gmu_config", tmpConfig);
            } else if (gmuConfig == null && (IHybridPage.class.isAssignableFrom(cls) || IGMUAction.class.isAssignableFrom(cls))) {// 在关联的页面实现中，添加getGMUName的static方法返回GMUName参数。
                try {
                    Method getGMUName = cls.getMethod("getGMUName");
                    Object gmuNameObj = getGMUName.invoke(null);
                    if (gmuNameObj != null && gmuNameObj instanceof String) {
                        gmuConfig = parseGmuConfig((String) gmuNameObj, gmuPageId, inputParams);
                    }
                } catch (NoSuchMethodException e) {
                } catch (InvocationTargetException e) {
                    e.getTargetException().printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }

        // Last resort: a minimal config holding only inputParams and main's style.content.
        if (gmuConfig == null) {
            JSONObject sourceJSON = new JSONObject();
            try {
                sourceJSON.put("inputParams", inputParams);
                if (mMainGmuConfig != null) {
                    sourceJSON.put("style", mMainGmuConfig.getJsonValue("style", "content"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            gmuConfig = new GmuConfig(sourceJSON);
        }

        // Resolves "@" style names in whichever config was chosen above, including one taken from
        // args.
        processStyleReference(gmuConfig.getStyle());

        if (args == null) {
            args = new Bundle();
        }
        // 存在登录gmu时，对需要登录的gmu先跳转到登录页
        try {
            // Login gate, active only when main has a config section and the file list holds
            // login.gmu in either layout. A gated target is diverted to the "login" GMU with a
            // bundle carrying targetGmuName, targetPageId, targetExtraParams (inputParams as a
            // JSON string) and targetArguments, and -12 is returned. A JSONException anywhere in
            // these checks abandons the gate, and the page opens normally.
            if (gmuConfig != null && GmuManager.getInstance().getMainGmuConfig() != null && GmuManager.getInstance().getMainGmuConfig().getConfig() != null && GmuUtils.getGmuFileNamesList() != null && GmuUtils.getGmuFileNamesList().size() > 0) {
                if (GmuUtils.getGmuFileNamesList().contains("gmu/" + "login" + ".gmu") || GmuUtils.getGmuFileNamesList().contains("lightIn/App/Resource/" + "gmu" + "/" + "login" + ".gmu")) {
                    // Rule one: the target's own config.requireLogin is true and no user is logged
                    // in.
                    if (gmuConfig.getConfig() != null && gmuConfig.getConfig().has("requireLogin") && gmuConfig.getConfig().getBoolean("requireLogin") && !UserManager.userHasLogin()) {
                        Bundle futureOpenGmuData = new Bundle();
                        if (inputParams != null) {
                            futureOpenGmuData.putString("targetExtraParams", inputParams.toString());
                        }
                        if (gmuName != null) {
                            futureOpenGmuData.putString("targetGmuName", gmuName);
                        }
                        if (gmuPageId != null) {
                            futureOpenGmuData.putString("targetPageId", gmuPageId);
                        }
                        if (args != null) {
                            futureOpenGmuData.putBundle("targetArguments", args);
                        }
                        openGmu(currentContext, "login", null, new JSONObject(), futureOpenGmuData);
                        return -12;
                    }
                    // Rule two walks main's config.requireLoginGmuArray. An entry that contains
                    // the target name diverts only if it equals the name or contains
                    // "name#pageId". Example: with entries ["news#detail"], news with page detail
                    // is diverted, but news with page list passes, because "news#detail" neither
                    // equals "news" nor contains "news#list".
                    if (GmuManager.getInstance().getMainGmuConfig().getConfig().has("requireLoginGmuArray") && GmuManager.getInstance().getMainGmuConfig().getConfig().getJSONArray("requireLoginGmuArray") != null && GmuManager.getInstance().getMainGmuConfig().getConfig().getJSONArray("requireLoginGmuArray").length() > 0) {

                        for (int i = 0; i < GmuManager.getInstance().getMainGmuConfig().getConfig().getJSONArray("requireLoginGmuArray").length(); i++) {

                            if (GmuManager.getInstance().getMainGmuConfig().getConfig().getJSONArray("requireLoginGmuArray").get(i).toString().contains(gmuName) && !UserManager.userHasLogin()) {
                                if (GmuManager.getInstance().getMainGmuConfig().getConfig().getJSONArray("requireLoginGmuArray").get(i).toString().equals(gmuName) || GmuManager.getInstance().getMainGmuConfig().getConfig().getJSONArray("requireLoginGmuArray").get(i).toString().contains(gmuName + "#" + gmuPageId)) {
                                    Bundle futureOpenGmuData = new Bundle();
                                    if (inputParams != null) {
                                        futureOpenGmuData.putString("targetExtraParams", inputParams.toString());
                                    }
                                    if (gmuName != null) {
                                        futureOpenGmuData.putString("targetGmuName", gmuName);
                                    }
                                    if (gmuPageId != null) {
                                        futureOpenGmuData.putString("targetPageId", gmuPageId);
                                    }
                                    if (args != null) {
                                        futureOpenGmuData.putBundle("targetArguments", args);
                                    }
                                    openGmu(currentContext, "login", null, new JSONObject(), futureOpenGmuData);
                                    return -12;
                                }
                            } else {
                                // Reached for entries that do not contain the name, or when the
                                // user is logged in. It diverts when main's first menu action
                                // contains the entry and the target's own config also lists
                                // requireLoginGmuArray. getJSONObject(0) on an empty menu array
                                // throws and ends the gate.
                                if (GmuManager.getInstance().getMainGmuConfig().getMainMenus() != null && GmuManager.getInstance().getMainGmuConfig().getMainMenus().getJSONObject(0).getString("action").contains(GmuManager.getInstance().getMainGmuConfig().getConfig().getJSONArray("requireLoginGmuArray").get(i).toString()) && gmuConfig.getConfig() != null && gmuConfig.getConfig().has("requireLoginGmuArray")) {
                                    if (!UserManager.userHasLogin()) {
                                        Bundle futureOpenGmuData = new Bundle();
                                        if (inputParams != null) {
                                            futureOpenGmuData.putString("targetExtraParams", inputParams.toString());
                                        }
                                        if (gmuName != null) {
                                            futureOpenGmuData.putString("targetGmuName", gmuName);
                                        }
                                        if (gmuPageId != null) {
                                            futureOpenGmuData.putString("targetPageId", gmuPageId);
                                        }
                                        if (args != null) {
                                            futureOpenGmuData.putBundle("targetArguments", args);
                                        }
                                        openGmu(currentContext, "login", null, new JSONObject(), futureOpenGmuData);
                                        return -12;
                                    }
                                }
                                // An entry mentioning "homepage" diverts any target whose config
                                // has a homepage action while no user is logged in.
                                if (GmuManager.getInstance().getMainGmuConfig().getConfig().getJSONArray("requireLoginGmuArray").get(i).toString().contains("homepage")) {
                                    if (gmuConfig.getMainHomepage() != null && gmuConfig.getMainHomepage().has("action")) {
                                        if (!UserManager.userHasLogin()) {
                                            Bundle futureOpenGmuData = new Bundle();
                                            if (inputParams != null) {
                                                futureOpenGmuData.putString("targetExtraParams", inputParams.toString());
                                            }
                                            if (gmuName != null) {
                                                futureOpenGmuData.putString("targetGmuName", gmuName);
                                            }
                                            if (gmuPageId != null) {
                                                futureOpenGmuData.putString("targetPageId", gmuPageId);
                                            }
                                            if (args != null) {
                                                futureOpenGmuData.putBundle("targetArguments", args);
                                            }
                                            openGmu(currentContext, "login", null, new JSONObject(), futureOpenGmuData);
                                            return -12;
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Stored only when absent, so a config supplied in args or rebuilt from them above is
        // kept.
        if (!args.containsKey("bundle_key_gmu_config")) {
            args.putParcelable("bundle_key_gmu_config", gmuConfig);
        }

        // inputParams now comes from the final config, so defaults from the descriptor count too,
        // and its cache and history values override the flags set earlier. optBoolean also accepts
        // the string "true".
        inputParams = gmuConfig.getInputParams();
        if (inputParams != null && inputParams.has("cache")) {
            if (!inputParams.optBoolean("cache")) {
                args.putBoolean("bundle_key_need_cache", false);
            } else {
                args.putBoolean("bundle_key_need_cache", true);
            }
        }
        if (inputParams != null && inputParams.has("history")) {
            if (inputParams.optBoolean("history")) {
                args.putBoolean("bundle_key_pop_history", false);
            } else {
                args.putBoolean("bundle_key_pop_history", true);
            }
        }
        // For web or jsnative pages flagged isXUI (boolean or the string "true"), isFirstXUI
        // checks the startPage prefix up to and including the virtual-host marker. When no open
        // page uses that prefix, bottom slide animations are set on inputParams.
        if (inputParams != null && ("web".equals(gmuName) || "jsnative".equals(gmuName))) {
            if ((inputParams.optBoolean("isXUI") || inputParams.optString("isXUI").equals("true"))) {
                String startPage = inputParams.optString("startPage");
                if (!TextUtils.isEmpty(startPage) && startPage.contains("vhost.light.com")) {
                    boolean first = isFirstXUI(startPage.substring(0, startPage.indexOf("vhost.light.com") + "vhost.light.com".length()));
                    if (first) {
                        try {
                            inputParams.put("anim_in", "hlgb_slide_in_bottom");
                            inputParams.put("anim_out", "hlgb_slide_out_bottom");
                            inputParams.put("nextpage_anim_in", "hlgb_slide_out_null");
                            inputParams.put("prepage_anim_out", "hlgb_slide_out_null");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }


        }
        // Dispatch by type. Hybrid pages open through openCommonPage, whose own result code is not
        // passed on. Actions get a new instance per call, which needs an accessible no-argument
        // constructor.
        if (IHybridPage.class.isAssignableFrom(cls)) {
            openCommonPage(cls, currentContext, inputParams, args);
            return 0;

        } else if (IGMUAction.class.isAssignableFrom(cls)) {
            try {
                IGMUAction instance = (IGMUAction) cls.newInstance();
                instance.execute(currentContext, inputParams, args);
                return 0;
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Walks PageManager indices from getPageCount() down to 1 and reads startPage from each
     * PageBaseActivity that is not a GMUActivity; any match on url_prefix means this XUI is
     * already open. When none matches, it also calls entryNewXUI(0) on PageManager before
     * returning true, so calling it has a side effect.
     */
    public boolean isFirstXUI(String url_prefix) {
        boolean first = true;
        int count = PageManager.getInstance().getPageCount();
        while (count > 0) {
            Object pageObj = PageManager.getInstance().getPageAt(count);
            if (pageObj instanceof PageBaseActivity) {
                if (pageObj instanceof GMUActivity) {

                } else {
                    PageBaseActivity mActivity = (PageBaseActivity) pageObj;
                    try {
                        JSONObject jso_param = mActivity.getGMUInputParam();
                        String startPage = jso_param.optString("startPage");
                        if (!TextUtils.isEmpty(startPage) && startPage.contains(url_prefix)) {
                            first = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            count--;
        }

        if (first) {
            PageManager.getInstance().entryNewXUI(0);
        }
        return first;
    }

    /**
     * 打开普通gmu页面
     *
     * @param cls:反射类
     * @param currentContext:起始activity上下文
     * @param inputParams:gmu传递的参数json
     * @param args:gmu传递的参数Bundle
     * @return 错误码
     */
    @SuppressWarnings("unchecked")
    protected int openCommonPage(Class<?> cls, Context currentContext,
                                 JSONObject inputParams, Bundle args) {
        // Fragments and Activities each turn a false result from their opener into -11; a class of
        // any other type also gives -11.
        if (Fragment.class.isAssignableFrom(cls)) {
            if (!openFragmentPage((Class<Fragment>) cls, currentContext,
                    inputParams, args)) {
                return -11;
            } else {
                return 0;
            }

        } else if (Activity.class.isAssignableFrom(cls)) {
            if (!openActivityPage((Class<Activity>) cls, currentContext,
                    inputParams, args)) {
                return -11;
            } else {
                return 0;
            }
        }

        return -11;
    }

    /**
     * 打开gmu绑定的fragment页面
     *
     * @param cls:反射类
     * @param currentContext:起始activity上下文
     * @param inputParams:gmu传递的参数json
     * @param args:gmu传递的参数Bundle
     * @return 是否成功
     */
    protected boolean openFragmentPage(Class<Fragment> cls,
                                       Context currentContext, JSONObject inputParams, Bundle args) {
        // args must be non-null, which openGmu guarantees. This method returns false for missing
        // inputParams or for a preload page that could not be created.
        if (inputParams == null) {
            return false;
        }
        // containerId comes from inputParams and defaults to 0 through optInt. currentContext must
        // be a FragmentActivity for the cast, and the page id doubles as the fragment tag.
        PageManager pm = HybridCore.getInstance().getPageManager();
        FragmentActivity curContext = (FragmentActivity) currentContext;
        FragmentManager fmgr = curContext.getSupportFragmentManager();
        FragmentTransaction ftrans = fmgr.beginTransaction();
        int containerId = inputParams.optInt("containerId");
        String fragmentPageUid = inputParams
                .optString("pageid");
        boolean isCache = false;
        if (args.containsKey("bundle_key_need_cache")) {
            isCache = args.getBoolean("bundle_key_need_cache");
        }

        boolean isPage = true;
        if (args.containsKey("bundle_key_is_page")) {
            isPage = args.getBoolean("bundle_key_is_page");
        }
        // Preload path: the fragment is created without being pushed and stored in PageManager. It
        // is added to the activity when it is not already added and bundle_key_is_page is not
        // false; containerId 0 or 1 adds it by tag with no container view. preLoadGmuPage defaults
        // to 1 because createFragmentGMUPage returns null for 0, which ends here with false.
        if (args.containsKey("bundle_key_preload") && args.getBoolean("bundle_key_preload")) {
            Fragment fs_page = createFragmentGMUPage(cls, currentContext, inputParams, args);
            if (fs_page != null && (fs_page instanceof IHybridPage)) {
                ((IHybridPage) fs_page).setCached(isCache);
            }
            if (fs_page == null) {
                return false;
            }
            pm.storePage(fs_page, fragmentPageUid, isCache);
            if (!fs_page.isAdded() && isPage) {
                // 容器id为0或1时不指定容器添加
                if (containerId == 1 || containerId == 0) {
                    ftrans.add(fs_page, fragmentPageUid);
                } else {
                    ftrans.add(containerId, fs_page, fragmentPageUid);
                }

                ftrans.commitAllowingStateLoss();
            }
        } else {
            // Normal path: a current fragment page is hidden, keeping its state, when PageManager
            // caches it, and is detached otherwise. With bundle_key_need_cache set, PageManager is
            // also told to hide it. Fragment pages must implement IHybridPage for the cast.
            Object curPage = pm.getCurrentPage();
            boolean exist = false;
            if (curPage != null && (curPage instanceof Fragment)) {
                exist = pm.isCachedPage(curPage);
                if (((IHybridPage) curPage).isPage()) {
                    if (isCache) {
                        HybridCore.getInstance().getPageManager().hidePage(curPage);
                    }
                    if (isPage) {
                        if (exist) {
                            ftrans.hide((Fragment) curPage);
                        } else {
                            ftrans.detach((Fragment) curPage);
                        }
                    }
                }
            }

            // Non-zero container: the fragment swaps inside this activity. Whether the current
            // page is cached decides between add-then-show, which keeps the old fragment in the
            // container, and replace, which removes the fragments added to that container.
            if (containerId != 0) {
                Fragment fs_page = createFragmentGMUPage(cls, currentContext, inputParams, args);
                if (fs_page != null && (fs_page instanceof IHybridPage)) {
                    ((IHybridPage) fs_page).setCached(isCache);
                    ((IHybridPage) fs_page).setPreLoad(false);
                }
                if (exist) {
                    if (!fs_page.isAdded()) {
                        ftrans.add(containerId, fs_page, fragmentPageUid);
                    }
                    ftrans.show(fs_page);
                } else {
                    ftrans.replace(containerId, fs_page, fragmentPageUid);
                    ftrans.show(fs_page);
                    ftrans.attach(fs_page);
                }
                ftrans.commitAllowingStateLoss();
            } else {
                Activity curActivity = (Activity) currentContext;
                Intent it = new Intent();
                if (cls != null && cls.getName().equalsIgnoreCase("com.wellebex.ad.fragment.AdWebGmuFragment")) {
                    it.setClass(curActivity, FullScreenFragmentWrapperActivity.class);
                } else {
                    it.setClass(curActivity, FragmentWrapperActivity.class);
                }
                args.putString("bundle_key_fragment_class", cls.getName());
                it.putExtras(args);

                // Only the key's presence matters; its value is not used, and the request code is
                // always 0.
                if (args.get("bundle_key_request_result_code") != null) {
                    curActivity.startActivityForResult(it, 0);
                } else {
                    curActivity.startActivity(it);
                }
                // Without a history flag, the current hybrid activity finishes unless it is
                // cached. With bundle_key_pop_history true it finishes and is popped from
                // PageManager; false keeps it.
                if (curActivity instanceof IHybridPage) {
                    if (!args.containsKey("bundle_key_pop_history")) {
                        if (!((IHybridPage) curActivity).isCached()) {
                            curActivity.finish();
                        }
                    } else {
                        if (args.getBoolean("bundle_key_pop_history")) {
                            // 将当前页面移除出容器
                            curActivity.finish();
                            HybridCore.getInstance().getPageManager()
                                    .popPage(curPage);
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * 打开gmu绑定的Activity页面
     *
     * @param cls:反射类
     * @param currentContext:起始activity上下文
     * @param inputParams:gmu传递的参数json
     * @param args:gmu传递的参数Bundle
     * @return 是否成功
     */
    protected boolean openActivityPage(Class<Activity> cls,
                                       Context currentContext, JSONObject inputParams, Bundle args) {
        // inputParams travel as a JSON string under GMU_JSON_OBJECT_PARAM, and args must be
        // non-null, as openGmu guarantees. Unlike the fragment path, history flags are ignored and
        // a non-cached hybrid caller always finishes.
        Activity curActivity = (Activity) currentContext;
        Intent it = new Intent();
        it.setClass(curActivity, cls);
        if (inputParams != null) {
            args.putSerializable("GMU_JSON_OBJECT_PARAM",
                    inputParams.toString());
        }
        it.putExtras(args);
        if (args.get("bundle_key_request_result_code") != null) {
            curActivity.startActivityForResult(it, 0);
        } else {
            curActivity.startActivity(it);
        }
        if (curActivity instanceof IHybridPage) {
            if (!((IHybridPage) curActivity).isCached()) {
                curActivity.finish();
            }
        }

        return true;
    }

    public Fragment createFragmentGMUPage(Class<Fragment> cls, Context curContext, JSONObject inputParams, Bundle args) {
        PageManager pm = HybridCore.getInstance().getPageManager();
        FragmentActivity currentContext = (FragmentActivity) curContext;
        FragmentManager fmgr = currentContext.getSupportFragmentManager();
        // inputParams must be non-null here. Returns null for containerId 0 without creating
        // anything, and for a class that cannot be instantiated.
        int containerId = inputParams.optInt("containerId");
        String fragmentPageUid = inputParams
                .optString("pageid");
        Fragment fs_page = null;
        boolean isNeedCache = false;
        if (args != null && args.containsKey("bundle_key_need_cache")) {
            isNeedCache = args.getBoolean("bundle_key_need_cache");
        }
        if (containerId != 0) {

            // Reuses a page PageManager already holds for this id and class, provided its view is
            // not mounted in a different container. That page is pushed unless bundle_key_is_page
            // is false.
            Object createdPage = pm.pageIsCreated(fragmentPageUid, cls);
            if (createdPage != null && checkFragment(currentContext, containerId, (Fragment) createdPage)) {
                fs_page = (Fragment) createdPage;
                if (args.containsKey("bundle_key_is_page")) {
                    boolean isCreate = args.getBoolean("bundle_key_is_page");
                    if (isCreate) {
                        pm.pushPage(fs_page, fragmentPageUid, isNeedCache);
                    } else {
                        mOnlyCreatePage = fs_page;
                    }
                } else {
                    pm.pushPage(fs_page, fragmentPageUid, isNeedCache);
                }
            } else {
                // Otherwise reuses a fragment found by tag. One mounted in another container is
                // dropped from PageManager and from the fragment manager, then recreated.
                fs_page = fmgr.findFragmentByTag(fragmentPageUid);
                if (fs_page != null && !checkFragment(currentContext, containerId, fs_page)) {
                    HybridCore.getInstance().getPageManager()
                            .removePage(fs_page);
                    FragmentTransaction ftrans = fmgr.beginTransaction();
                    if (fs_page.isAdded()) {
                        ftrans.remove(fs_page);
                        ftrans.detach(fs_page);
                        ftrans.commitAllowingStateLoss();
                    }
                    fs_page = null;
                }
                if (fs_page == null) {
                    try {
                        // A fresh instance needs an accessible no-argument constructor. The same
                        // args Bundle becomes its arguments, so later puts into args also reach
                        // the fragment.
                        fs_page = Fragment.class.cast(cls.newInstance());
                        if (fs_page == null) {
                            return null;
                        }

                        // 将inputParam放入fragment的args中，以便于fragment重启时可以获取
                        args.putSerializable(
                                "bundle_key_gmu_input_params",
                                inputParams.toString());
                        fs_page.setArguments(args);
                        if (fs_page instanceof IHybridPage) {
                            ((IHybridPage) fs_page).setPageId(fragmentPageUid);
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                        return null;
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                        return null;
                    }
                }

                // A preload only records the page. Otherwise the page is pushed unless
                // bundle_key_is_page is false, in which case it is recorded as created-only.
                if (args.containsKey("bundle_key_preload") && args.getBoolean("bundle_key_preload")) {
                    mOnlyCreatePage = fs_page;
                } else {
                    if (args.containsKey("bundle_key_is_page")) {
                        boolean isCreate = args
                                .getBoolean("bundle_key_is_page");
                        if (isCreate) {
                            mOnlyCreatePage = null;
                            pm.pushPage(fs_page, fragmentPageUid, isNeedCache);
                        } else {
                            mOnlyCreatePage = fs_page;
                        }
                    } else {
                        mOnlyCreatePage = null;
                        pm.pushPage(fs_page, fragmentPageUid, isNeedCache);
                    }
                }
            }
        }
        return fs_page;
    }

    /**
     * 检查现有的Fragment是否可用：若其视图的父容器不是目标容器，则不可用.
     *
     * @param fs_page
     * @return
     */
    private boolean checkFragment(FragmentActivity currentContext,
                                  int containerId, Fragment fs_page) {
        // False only when the fragment's view is attached to a parent whose id differs from
        // containerId; no fragment, no view or no parent all count as usable. Example: containerId
        // 7 with the view inside a group of id 9 gives false.
        boolean rt = true;
        FragmentActivity curActivity = currentContext;
        FragmentManager fmgr = curActivity.getSupportFragmentManager();
        if (fs_page != null) {
            View fv = fs_page.getView();
            if (fv != null) {
                ViewGroup fvg = (ViewGroup) fv.getParent();
                // 检测到fs_page的父容器不是目标容器，表示page非空但非实际呈现在页面上（比如add成功后被destroy而看不到）
                if (fvg != null && fvg.getId() != containerId) {
                    return false;
                }
            }
        }

        return rt;
    }


    /**
     * Last fragment created without a push; may be null.
     */
    public Fragment getOnlyCreatePage() {
        return mOnlyCreatePage;
    }

    /**
     * 获取gmu的参数Bundle
     *
     * @param gmuUrl
     * @return Bundle
     */
    public Bundle getGmuBundle(String gmuUrl) {
        // Builds open arguments without opening anything: the raw link, the class name when the
        // template is known, the template name, and the parsed config when a descriptor exists.
        // Placeholders in the link are not substituted here.
        Bundle args = new Bundle();
        args.putString("bundle_key_gmu_url", gmuUrl);
        JSONObject gmuConfig = parseGmuUrl(gmuUrl);
        String gmuName = gmuConfig.optString("template");
        String pageId = gmuConfig.optString("pageid");
        TemplateParser tparser = HybridCore.getInstance().getTemplateParser();
        TemplateItem titem = tparser.getTemplate(gmuName);

        if (titem != null) {
            args.putString("bundle_key_gmu_class", titem.getClassname());
        }
        args.putString("bundle_key_gmu_name", gmuName);
        GmuConfig config = parseGmuConfig(gmuUrl);
        if (config != null) {
            args.putParcelable("bundle_key_gmu_config", config);
        }
        return args;
    }

    /**
     * 获取gmu相关回调
     *
     * @param gmuName
     * @return
     */
    public IGMUEvent getGMUEventInterface(String gmuName) {
        // Resolves the template's class and asks PageManager for a live instance of it. Returns
        // null when the name is empty, the template or class is unknown, no instance exists, or
        // the instance does not implement IGMUEvent.
        if (gmuName == null || TextUtils.isEmpty(gmuName)) {
            return null;
        }

        PageManager pm = HybridCore.getInstance().getPageManager();
        TemplateParser tparser = HybridCore.getInstance().getTemplateParser();
        TemplateItem titem = tparser.getTemplate(gmuName);

        if (titem == null) {
            return null;
        }

        Class<?> cls = null;
        try {
            cls = Class.forName(titem.getClassname());
        } catch (ClassNotFoundException e) {
            return null;
        }

        Object page = pm.getPageInstance(cls);

        return page == null ? null
                : page instanceof IGMUEvent ? (IGMUEvent) page : null;
    }

    /**
     * Callbacks keyed by page id. Hashtable rejects null keys and values, which is why
     * setGMUCallback removes the entry for a null callback instead of storing it.
     */
    private Hashtable<String, Object> mGmuCallbackMap;

    /**
     * 设置相关gmu跳转相关回调
     *
     * @param gmuPageId
     * @param callback
     */
    public void setGMUCallback(String gmuPageId, Object callback) {
        // Null or empty ids are ignored; a new callback for the same id replaces the old one.
        if (gmuPageId == null || TextUtils.isEmpty(gmuPageId)) {
            return;
        }
        if (callback == null) {
            mGmuCallbackMap.remove(gmuPageId);
            return;
        }
        mGmuCallbackMap.put(gmuPageId, callback);

    }

    /**
     * 获取相关gmu跳转相关回调
     *
     * @param gmuPageId
     * @return
     */
    public Object getGMUCallback(String gmuPageId) {
        // Returns null for an empty id or for an id with no callback stored.
        if (gmuPageId == null || TextUtils.isEmpty(gmuPageId)) {
            return null;
        }
        return mGmuCallbackMap.get(gmuPageId);
    }

    /**
     * Convenience for a link: its template, page id and args object are passed on without
     * placeholder substitution.
     */
    public GmuConfig parseGmuConfig(String gmuUrl) {
        JSONObject jobj = parseGmuUrl(gmuUrl);
        if (jobj == null) {
            return null;
        }

        return parseGmuConfig(jobj.optString("template"),
                jobj.optString("pageid"), jobj.optJSONObject("args"));
    }

    /**
     * 解析gmu内容
     *
     * @param gmuName
     * @param pageId
     * @param inputParams
     * @return
     */
    public GmuConfig parseGmuConfig(String gmuName, String pageId,
                                    JSONObject inputParams) {
        // inputParams.forceOriginalGmu selects the bundled asset copy over a local one. getBoolean
        // also accepts the strings "true" and "false"; any other value is printed and ignored.
        boolean isForceOriginalGmu = false;
        if (inputParams != null && inputParams.has("forceOriginalGmu")) {
            try {
                isForceOriginalGmu = inputParams.getBoolean("forceOriginalGmu");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject jobj = null;
        if (isForceOriginalGmu) {
            jobj = loadOriGmuConfig(gmuName);
        } else {
            jobj = loadGmuConfig(gmuName);
        }

        if (jobj == null) {
            return null;
        }

        try {
            JSONArray parray = null;
            // The pages array is removed so the result describes one page. Every entry whose
            // pageid equals pageId is merged over the top level, with later duplicates winning.
            // Example: {"title":"A","pages":[{"pageid":"p1","title":"B"}]} with pageId "p1" gives
            // {"title":"B","pageid":"p1"}. With no pageId, the pages are dropped and nothing is
            // merged.
            if (jobj.has("pages")) {
                parray = jobj.getJSONArray("pages");
            }

            if (parray != null) {
                jobj.remove("pages");
            }

            if (!TextUtils.isEmpty(pageId) && parray != null) {
                int count = parray.length();
                JSONObject jpage;
                for (int i = 0; i < count; i++) {
                    jpage = parray.optJSONObject(i);
                    if (jpage != null && jpage.opt("pageid") != null && pageId.equals(jpage.getString("pageid"))) {
                        CopyProperties(jpage, jobj);
                    }
                }
            }

            // Caller values override the descriptor's inputParams defaults. When the descriptor
            // has none, the caller's object itself is stored, not a copy.
            if (inputParams != null) {
                JSONObject jChild = jobj.optJSONObject("inputParams");
                if (jChild == null) {
                    jobj.put("inputParams", inputParams);
                } else {
                    CopyProperties(inputParams, jChild);
                }
            }

            GmuConfig gmuConfig = new GmuConfig(jobj);
            // main is skipped so it keeps its own style. It must also be skipped because
            // mMainGmuConfig is still null during init(), so applyMainStyle would reach
            // getMainGmuConfig and start init() again.
            if (!"main".equals(gmuName)) {
                applyMainStyle(gmuConfig);
                processStyleReference(jobj);
            }

            return gmuConfig;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取iconn图片路径
     *
     * @param icon:路径
     * @return Src
     */
    public String getGMUIconDirectory(String icon) {
        // Icon path choice. With a local path set: preview gives local "<name>@2x.png"; otherwise
        // an existing QII_LOCAL_GMU_PATH gives local "<name>.png", and failing that assets
        // "<name>.png". Without a local path: assets "@2x" in preview, plain otherwise. Example:
        // no local path, preview off, default assets "gmu" and icon "home" give
        // "gmu/gmu_icon/home.png". The local @2x file is not checked for existence.
        icon = mGmuFilePath != null ? getInstance().getPreviewStatus() ?
                mGmuFilePath + String.format("gmu/gmu_icon/%s@2x.png", icon)
                : new File(AppConfig.QII_LOCAL_GMU_PATH).exists() ? mGmuFilePath + String.format("gmu/gmu_icon/%s.png", icon)
                : String.format(mGmuAssetsPath + "/gmu_icon/%s.png", icon)
                : GmuManager.getInstance().getPreviewStatus() ? String.format(mGmuAssetsPath + "/gmu_icon/%s@2x.png", icon)
                : String.format(mGmuAssetsPath + "/gmu_icon/%s.png", icon);
        return icon;
    }

    /**
     * Clears the singleton slot, the shared main config and the callback map, then requests a GC.
     * The file and assets paths stay; the next getInstance builds a new manager, whose constructor
     * sets the file path again.
     */
    public void destroyGmuManager() {
        mInstance = null;
        mMainGmuConfig = null;
        mGmuCallbackMap.clear();
        mGmuCallbackMap = null;
        System.gc();

    }

    /**
     * 判断进程是否前台运行
     *
     * @param context
     * @return
     */
    public static boolean isAppForeground(final Activity context) {
        // True when the running-process list has an entry for this package name at
        // IMPORTANCE_FOREGROUND; a null activity or an empty list gives false.
        if (context == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        final ActivityManager activityManager = (ActivityManager) context
                .getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses.size() == 0) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(packageName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Cache of optional service singletons found by reflection, keyed "offline", "liveup",
     * "mgw_rpc", "online" and "applog". init() replaces it with an empty map.
     */
    private HashMap<String, Object> mInterfaces = null;

    /**
     * Returns the cached instance, or loads the class by name, calls its static getInstance() and
     * caches the result only when it implements the interface. Any reflection failure or wrong
     * type returns null without caching, so the lookup is retried on the next call.
     */
    public IOfflineUpdateManager getOfflineUpdateManager() {
        IOfflineUpdateManager result = null;
        if (mInterfaces != null && mInterfaces.containsKey("offline")) {
            result = (IOfflineUpdateManager) mInterfaces.get("offline");
        } else {
            try {
                Class<?> cls = Class.forName("com.wellebex.servicegmu.OfflineUpdateManager");
                if (cls == null) {
                    result = null;
                } else {
                    Object instance = cls.getMethod("getInstance").invoke(null);
                    if (instance instanceof IOfflineUpdateManager) {
                        result = (IOfflineUpdateManager) instance;
                        mInterfaces.put("offline", result);
                    } else {
                        result = null;
                    }
                }

            } catch (ClassNotFoundException e) {
                result = null;
            } catch (NoSuchMethodException e) {
                result = null;
            } catch (IllegalAccessException e) {
                result = null;
            } catch (InvocationTargetException e) {
                result = null;
            }
        }
        return result;
    }

    /**
     * Same lookup and caching rule as getOfflineUpdateManager, under the "liveup" key.
     */
    public ILiveUpdateManager getLiveUpdateManager() {
        ILiveUpdateManager result = null;
        if (mInterfaces != null && mInterfaces.containsKey("liveup")) {
            result = (ILiveUpdateManager) mInterfaces.get("liveup");
        } else {
            try {
                Class<?> cls = Class.forName("com.wellebex.servicegmu.LiveUpdateManager");
                if (cls == null) {
                    result = null;
                } else {
                    Object instance = cls.getMethod("getInstance").invoke(null);
                    if (instance instanceof ILiveUpdateManager) {
                        result = (ILiveUpdateManager) instance;
                        mInterfaces.put("liveup", result);
                    } else {
                        result = null;
                    }
                }

            } catch (ClassNotFoundException e) {
                result = null;
            } catch (NoSuchMethodException e) {
                result = null;
            } catch (IllegalAccessException e) {
                result = null;
            } catch (InvocationTargetException e) {
                result = null;
            }
        }
        return result;
    }

    /**
     * Same lookup rule under "mgw_rpc"; initRpcClient separately calls this class's static
     * initClient.
     */
    public IRpcMananger getRpcManager() {
        IRpcMananger result = null;
        if (mInterfaces != null && mInterfaces.containsKey("mgw_rpc")) {
            result = (IRpcMananger) mInterfaces.get("mgw_rpc");
        } else {
            try {
                Class<?> cls = Class.forName("com.wellebex.servicegmu.RpcManager");
                if (cls == null) {
                    result = null;
                } else {
                    Object instance = cls.getMethod("getInstance").invoke(null);
                    if (instance instanceof IRpcMananger) {
                        result = (IRpcMananger) instance;
                        mInterfaces.put("mgw_rpc", result);
                    } else {
                        result = null;
                    }
                }

            } catch (ClassNotFoundException e) {
                result = null;
            } catch (NoSuchMethodException e) {
                result = null;
            } catch (IllegalAccessException e) {
                result = null;
            } catch (InvocationTargetException e) {
                result = null;
            }
        }
        return result;
    }

    /**
     * 获取在线更新管理类（IOnlineUpdateManager）
     *
     * @return IOnlineUpdateManager
     */
    public IOnlineUpdateManager getOnlineUpdateManager() {
        // Same lookup and caching rule, under the "online" key.
        IOnlineUpdateManager result = null;
        if (mInterfaces != null && mInterfaces.containsKey("online")) {
            result = (IOnlineUpdateManager) mInterfaces.get("online");
        } else {
            try {
                Class<?> cls = Class.forName("com.wellebex.servicegmu.OnlineUpdateManager");
                if (cls == null) {
                    result = null;
                } else {
                    Object instance = cls.getMethod("getInstance").invoke(null);
                    if (instance instanceof IOnlineUpdateManager) {
                        result = (IOnlineUpdateManager) instance;
                        mInterfaces.put("online", result);
                    } else {
                        result = null;
                    }
                }

            } catch (ClassNotFoundException e) {
                result = null;
            } catch (NoSuchMethodException e) {
                result = null;
            } catch (IllegalAccessException e) {
                result = null;
            } catch (InvocationTargetException e) {
                result = null;
            }
        }
        return result;
    }

    /**
     * 获取日志管理类（IAppLogManager）
     *
     * @return IAppLogManager
     */
    public IAppLogManager getAppLogManager() {
        // Same lookup and caching rule, under the "applog" key.
        IAppLogManager result = null;
        if (mInterfaces != null && mInterfaces.containsKey("applog")) {
            result = (IAppLogManager) mInterfaces.get("applog");
        } else {
            try {
                Class<?> cls = Class.forName("com.wellebex.servicegmu.AppLogManager");
                if (cls == null) {
                    result = null;
                } else {
                    Object instance = cls.getMethod("getInstance").invoke(null);
                    if (instance instanceof IAppLogManager) {
                        result = (IAppLogManager) instance;
                        mInterfaces.put("applog", result);
                    } else {
                        result = null;
                    }
                }

            } catch (ClassNotFoundException e) {
                result = null;
            } catch (NoSuchMethodException e) {
                result = null;
            } catch (IllegalAccessException e) {
                result = null;
            } catch (InvocationTargetException e) {
                result = null;
            }
        }
        return result;
    }

    /**
     * 获取main.gmu中的menu.actions内容，如果有menu_tab内容将优先使用
     * 如果homepage配置中为唯一的action则改action优先级最高
     * 优级先级 homepage.action > menu_tab > menu.actions > main.gmu
     * @return
     */
    public JSONArray getMainMenus() {
        // A homepage action containing "menu_tab" loads the menu_tab descriptor. It returns
        // config.tab of the page whose pageid equals the action's page id, or of the "homepage"
        // page when the action has none; the last matching page wins, and null means no match. Any
        // other homepage action becomes a single entry {"title":"","action":action}. Without a
        // homepage action, main's own menus are returned. mMainGmuConfig is read directly, so main
        // must already be parsed.
        JSONArray jarr = null;

        if (mMainGmuConfig.getMainHomepage() != null && mMainGmuConfig.getMainHomepage().has("action")) {
            String action = mMainGmuConfig.getMainHomepage().optString("action");
            if (action.contains("menu_tab")) {
                if (GmuManager.getInstance().loadGmuConfig("menu_tab") != null && GmuManager.getInstance().loadGmuConfig("menu_tab").has("pages")
                        && GmuManager.getInstance().loadGmuConfig("menu_tab").has("pages")) {
                    try {
                        JSONArray jgmu = GmuManager.getInstance().loadGmuConfig("menu_tab").getJSONArray("pages");
                        int nCount = jgmu.length();
                        int i;
                        JSONObject jpage;
                        JSONObject gmuConfig = GmuManager.getInstance().parseGmuUrl(action);
                        String pageId = null;
                        if (gmuConfig != null && !TextUtils.isEmpty(gmuConfig.optString("pageid", ""))) {
                            pageId = gmuConfig.optString("pageid", "");
                        }
                        if (!TextUtils.isEmpty(pageId)) {

                            for (i = 0; i < nCount; i++) {
                                jpage = jgmu.optJSONObject(i);
                                if (jpage.getString("pageid").toString().equals(pageId)) {
                                    jarr = jpage.getJSONObject("config").getJSONArray("tab");
                                }
                            }
                        } else {
                            for (i = 0; i < nCount; i++) {
                                jpage = jgmu.optJSONObject(i);
                                if (jpage.getString("pageid").toString().equals("homepage")) {
                                    jarr = jpage.getJSONObject("config").getJSONArray("tab");
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                jarr = new JSONArray();
                JSONObject myaction = new JSONObject();
                try {
                    myaction.put("title", "");
                    myaction.put("action", action);
                    jarr.put(0, myaction);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            jarr = mMainGmuConfig.getMainMenus();
        }

        return jarr;
    }

    /**
     * 预加载GMU页面
     *
     * @param context 上下文
     * @param gmuUrl  gmu链接
     * @param inputParams  输入参数
     * @param args  数据Bundle
     */
    public void preLoadGmuPage(Context context, String gmuUrl, JSONObject inputParams, Bundle args) {
        // Copies args into a new Bundle and inputParams by a JSON round trip, so the caller's
        // objects stay untouched, then marks the open as a preload. containerId defaults to 1 so
        // that openFragmentPage adds the page without a container view. createFragmentGMUPage,
        // which returns null for 0, still builds it.
        Bundle byData = new Bundle();
        JSONObject byArguments = new JSONObject();
        if (args != null) {
            byData = new Bundle(args);
        }
        byData.putBoolean("bundle_key_preload", true);
        if (inputParams != null) {
            try {
                byArguments = new JSONObject(inputParams.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            if (!byArguments.has("containerId")) {
                byArguments.put("containerId", 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        openGmu(context, gmuUrl, byArguments, byData);
    }


    public String getGMUVersion() {
        return ModuleVersion.version;
    }

    /**
     * 设置当前是否为预览模式
     *
     * @param isPreviewMode
     */
    public void setPreviewStatus(boolean isPreviewMode) {
        // Sets the in-memory flag and persists it under isPreMode in the "preMode" preferences.
        this.isPreviewMode = isPreviewMode;
        SharedPreferencesManager.setPreferenceValue("preMode", KEY_PreMode, isPreviewMode);
    }

    /**
     * 获得当前是否为预览模式
     *
     * @return
     */
    public boolean getPreviewStatus() {
        return isPreviewMode;
    }

    /**
     * 获得是否为小程序
     *
     * @return
     */
    public boolean getMiniProgramStatus() {
        return isMiniProgram;
    }

    /**
     * 设置当前是否为小程序
     *
     * @param isMiniProgram
     */
    public void setMiniProgramStatus(boolean isMiniProgram) {
        // Stored in the same "preMode" preference file, under isMiniProgram.
        this.isMiniProgram = isMiniProgram;
        SharedPreferencesManager.setPreferenceValue("preMode", KEY_MINI_PROGRAM, this.isMiniProgram);
    }

    /**
     * Initializes the optional JS-native module by reflection, calling getInstance() and then
     * init(Application). A missing class or method is only logged; other runtime exceptions
     * propagate.
     */
    public static void initJSN(Application app) {
        try {
            Class<?> jsNativeForShellCls = Class.forName("com.wellebex.jsnative.JsNativeManager");
            Object jsNativeForShell = jsNativeForShellCls.getMethod("getInstance").invoke(null);
            jsNativeForShellCls.getMethod("init", Application.class).invoke(jsNativeForShell, app);
        } catch (ClassNotFoundException e) {
            LogUtils.d(CommonSplashActivity.class.getName(), "init: ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            LogUtils.d(CommonSplashActivity.class.getName(), "init: NoSuchMethodException");
        } catch (IllegalAccessException e) {
            LogUtils.d(CommonSplashActivity.class.getName(), "init: IllegalAccessException");
        } catch (InvocationTargetException e) {
            LogUtils.d(CommonSplashActivity.class.getName(), "init: InvocationTargetException");
        }
    }

    /**
     * Calls the static initClient(Context) of the optional RPC module. Returns true on success and
     * false for any exception, including one thrown inside initClient.
     */
    public static boolean initRpcClient(Context context) {
        try {
            Class<?> rpcManager = Class.forName("com.wellebex.servicegmu.RpcManager");
            rpcManager.getMethod("initClient", Context.class).invoke(null, context);
            return true;
        } catch (ClassNotFoundException e) {
            LogUtils.d(GmuManager.class.getName(), "initRpcClient: ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            LogUtils.d(GmuManager.class.getName(), "initRpcClient: NoSuchMethodException");
        } catch (IllegalAccessException e) {
            LogUtils.d(GmuManager.class.getName(), "initRpcClient: IllegalAccessException");
        } catch (InvocationTargetException e) {
            LogUtils.d(GmuManager.class.getName(), "initRpcClient: InvocationTargetException");
        } catch (Exception e) {
            if (null != e && null != e.getMessage()) {

                LogUtils.d(GmuManager.class.getName(), e.getMessage());
            }
        }
        return false;
    }

    /**
     * Reads config from the "analytics" descriptor; without a non-empty app key, nothing happens.
     * Otherwise it calls the collector's init(Context, key, Map) with fixed options: interval 30,
     * channel "DEV", debug off and an empty consumeId.
     */
    public static void initAnaly(Context context) {
        try {
            JSONObject analytics = GmuManager.getInstance().loadGmuConfig("analytics");
            if (analytics != null && analytics.has("config")) {
                JSONObject config = analytics.getJSONObject("config");
                String appKey = config.optString("UM_Android_AppKey", "");
                if (!TextUtils.isEmpty(appKey)) {

                    Class<?> jsNativeForShellCls = Class.forName("com.wellebex.analyticsumgmu.umeng.service.UBASInformationCollectionImpl");
                    Object analyticsService = jsNativeForShellCls.getMethod("getInstance").invoke(null);
                    Method call = jsNativeForShellCls.getMethod("init", Context.class, String.class, Map.class);
                    Map<String, Object> argsInfo = new HashMap<>();
                    int intervalTime = 30;
                    String channel = "DEV";
                    boolean isDebug = false;
                    String consumeId = "";
                    argsInfo.put("intervalTime", intervalTime);
                    argsInfo.put("channel", channel);
                    argsInfo.put("isDebug", isDebug);
                    argsInfo.put("consumeId", consumeId);
                    call.invoke(analyticsService, context, appKey, argsInfo);
                }
            }

        } catch (ClassNotFoundException e) {
            LogUtils.d(CommonSplashActivity.class.getName(), "init: ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            LogUtils.d(CommonSplashActivity.class.getName(), "init: NoSuchMethodException");
        } catch (IllegalAccessException e) {
            LogUtils.d(CommonSplashActivity.class.getName(), "init: IllegalAccessException");
        } catch (InvocationTargetException e) {
            LogUtils.d(CommonSplashActivity.class.getName(), "init: InvocationTargetException");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化运营友盟
     */
    public static void initUMAnaly() {
        // Same app-key check as initAnaly, but the only call made on the collector class is its
        // static getInstance(). A failure inside getInstance prints and logs its cause; a missing
        // class is printed.
        try {
            JSONObject analytics = GmuManager.getInstance().loadGmuConfig("analytics");
            if (analytics != null && analytics.has("config")) {
                JSONObject config = analytics.getJSONObject("config");
                String appKey = config.optString("UM_Android_AppKey", "");
                if (!TextUtils.isEmpty(appKey)) {

                    try {

                        Class<?> jsNativeForShellCls = Class.forName("com.wellebex.analyticsumgmu.umeng.service.UMengInformationCollectionImpl");
                        jsNativeForShellCls.getMethod("getInstance").invoke(null);
                    } catch (NoSuchMethodException e) {
                        LogUtils.e("initUMAnaly", ": NoSuchMethodException");
                    } catch (IllegalAccessException e) {
                        LogUtils.e("initUMAnaly", ": IllegalAccessException");
                    } catch (InvocationTargetException e) {
                        Throwable targetException = e.getCause();
                        targetException.printStackTrace();
                        LogUtils.e("dfy", "Throwable" + targetException.toString());
                        LogUtils.e("initUMAnaly", ": InvocationTargetException");
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
