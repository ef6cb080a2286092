/*
 * Drives the launch screen: it sets up the window, initialises the hybrid page framework and the
 * offline-package manager, and obtains the phone-state and storage permissions. Only then does it
 * create the SplashActivity2 presenter, register it on EventBus and record a device identifier.
 * The first permission check starts in the GmuManager callback inside initGUM, and onResume runs a
 * second check. Both routes end in initPermission, which creates the presenter at most once. The
 * ISplashView methods show the update, certificate, network and connection dialogs, and
 * enterIntoAD shows an ad with a countdown before enterMainPage.
 */
package com.wellebex.winner.splash.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.armo.sdk.common.config.DtkConfig;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.event.MessageEvent;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.ScreenUtils;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.utils.Encrypt3Des;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.gmubase.utils.PermissionCallBack;
import com.wellebex.gmubase.utils.PermissionsHelper;
import com.wellebex.permission.PermissionsCallBack;
import com.wellebex.permission.PermissionsHelperActivity;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.business.center.CenterControlData;
import com.wellebex.winner.business.center.CenterControlUtil;
import com.wellebex.winner.business.center.dialog.data.CenterControlPopupAboutModel;
import com.wellebex.winner.business.center.dialog.data.CenterControlPopupAboutPacket;
import com.wellebex.winner.business.center.dialog.utils.CenterControlPopupManager;
import com.wellebex.winner.business.center.dialog.utils.SplashCountDown;
import com.wellebex.winner.business.upgrade.AppUpgradeService;
import com.wellebex.winner.splash.R;
import com.wellebex.winner.splash.activation.SplashHelper;
import com.wellebex.winner.splash.business.ISplashView;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * splash页面
 * SplashActivity任务：<br>
 * 1. 申请权限，申请完成之后再获取imei等，以便正常激活与统计；<br>
 * 2. 校验和更新版本，提示用户；<br>
 * 3. 配置相关广告，包括广告页面数据配置，点击和跳转；<br>
 * 4. 检查离线包；
 */
public class SplashActivity extends Activity implements ISplashView {

    private ImageView splashAdIv;
    private TextView countDownTv;
    /**
     * onDestroy cancels it, so its finish callback cannot call enterMainPage after the activity is
     * gone.
     */
    private SplashCountDown countDown;

    /**
     * Null until initPermission finds all three permissions granted. That null check limits
     * creation and EventBus registration to one per activity, and onDestroy unregisters it only
     * when it is set.
     */
    private SplashActivity2 presenter;

    /**
     * Copied from the force argument of showUpdate and read by the download listeners, which pass
     * it to downLoadApk.
     */
    private boolean isForceUpdate;

    private CommonSelectDialog permissionDialog;
    /**
     * 是否首次进入onResume
     */
    public boolean isFirst = true;
    /**
     * Used by checkSplashPermission; onRequestPermissionsResult ignores results that carry any
     * other code.
     */
    public static final int MY_PERMISSIONS_REQUEST_CODE = 10001;

    private Handler mHandler = new Handler();

    /**
     * 各个页面控制此标志看是否在splash页面
     */
    public static int splashRuning = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set to 1 before anything else, even super.onCreate, so it is already set when the
        // activity finishes early below.
        splashRuning = 1;
        // For broker variant 3 only, an EventBus message carrying this activity as its context is
        // posted before super.onCreate runs.
        if (CommonUtils.isBrokerVariant3()) {
            MessageEvent event = new MessageEvent("message_sx_module", "bonree_init");
            event.setContext(this);
            EventBus.getDefault().post(event);
        }
        super.onCreate(savedInstanceState);

        /**
         * 禁止截屏
         */
        if (!CommonUtils.isBrokerVariant11()) {
            // Skipped for broker variant 11; for the others FLAG_SECURE applies to this window
            // from creation on.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        /**
         * 防止从桌面点击图标时回到第一次开启的界面
         */
        if (!isTaskRoot()) {
            String action = getIntent().getAction();
            // Only a MAIN/LAUNCHER start of an instance that is not the task root is dropped, and
            // the return skips all window setup and init. Any other intent on a non-root instance
            // continues normally.
            if (getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }

        // 模拟器检查
        if (CommonUtils.isEmulator(this) && AppConfigManager.getInstance().getParamConfig().getBoolean("check_emulator")) {
            // Finishing in onCreate without init leaves the framework, layout and presenter unset.
            // The system then goes to onDestroy without onResume, so requestCheckPermission never
            // runs.
            finish();
        } else {
            /**
             * 去掉标题栏
             */
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // init calls setContentView, so the no-title feature above must be requested first,
            // because Android throws when a window feature is requested after content is set.
            init();
        }
    }

    private void initStatusBar() {
        // From API 21 the status bar is made transparent and the countdown label moved: the top
        // margin is 20dp + 10dp = 30dp and the right margin is 10dp.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.transparent)); // 设置蒙板色

            int statusBarHeight = CommonUtils.dpToPx(20);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) countDownTv.getLayoutParams();
            layoutParams.setMargins(0, statusBarHeight + CommonUtils.dpToPx(10), CommonUtils.dpToPx(10), 0); // 设置上边距
        }
    }

    /**
     * 存储手机屏幕分辨率
     */
    private void setScreenPixels() {
        int mScreenWidth = ScreenUtils.getScreenWidth(this);
        int mScreenHeight = ScreenUtils.getScreenHeight(this);
        // Pixel sizes from ScreenUtils are cached under screen_width and screen_height in the
        // shared data manager cache.
        AppConfigManager.getInstance().getWinnerDataManager().getCache().put("screen_width", mScreenWidth);
        AppConfigManager.getInstance().getWinnerDataManager().getCache().put("screen_height", mScreenHeight);
    }

    // splash 初始启动屏数据初始化
    private void init() {
        // The permission check and presenter creation follow from the GmuManager callback started
        // here, not from init itself.
        initGUM(getApplicationContext());
        setContentView(R.layout.splash_activity);
        setScreenPixels();
        splashAdIv = (ImageView) findViewById(R.id.splash_ad_iv);
        countDownTv = (TextView) findViewById(R.id.count_down_tv);
        // Hidden until enterIntoAD has an ad to show. A tap on it cancels the countdown first, so
        // the countdown's own finish does not call enterMainPage a second time.
        countDownTv.setVisibility(View.GONE);
        countDownTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                countDown.cancel();
                presenter.enterMainPage();
            }
        });

        // Created after the skip listener is set, which works because that listener reads the
        // field only when tapped.
        countDown = new SplashCountDown(countDownTv, 3, new SplashCountDown.Callback() {

            @Override
            public void finish() {
                presenter.enterMainPage();
            }
        });
        // loadAd later branches on CenterControlPopupManager.isPlatformDataFetch, choosing between
        // a platform ad and the locally stored splash image.
        CenterControlPopupManager.refreshAllPopupData();

        initStatusBar();

    }

    private void initGUM(Context context) {
        // Exceptions are logged and swallowed. If one is thrown before GmuManager.init, its
        // callback never runs, and only the permission check from onResume can lead to
        // initPermission.
        try {
            HybridCore.initHybridFramework(context);// 初始化页面框架
            // 设置在线包3des密钥
            Encrypt3Des.sEncryptKey1 = "KEYPART1";
            Encrypt3Des.sEncryptKey2 = "KEYPART2";
            // 保留日志等级为3
            GmuManager.getInstance().init(new GmuManager.InitFinishback() {
                @Override
                public void initResult(boolean isSuc) {
                    // initResult ignores isSuc, so the log level, JSN loading and the permission
                    // check run whether the offline-package init succeeded or not.
                    com.wellebex.gmubase.utils.LogUtils.setLogLevel(3);
                    // 加载jsn文件
                    GmuManager.initJSN(SplashActivity.this.getApplication());
                    checkPermissino();
                }
            }); // 初始化离线包管理
            // 关闭初次安装引导页面
            AppConfig.setConfig("firstInstall", "thisisnotfirstinstall");
        } catch (Exception e) {
            LogUtils2.error("HSEXCEPTION", e.getMessage());
        }
    }

    /**
     * Asks for phone-state and both storage permissions through the gmubase helper. On success it
     * triggers the full offline package update when an update manager exists, then calls
     * initPermission. On failure it shows a toast and ends the process with finish followed by
     * System.exit(0). Exceptions from the helper are only printed.
     */
    private void checkPermissino() {
        try {
            PermissionsHelper.checkPermission(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    new PermissionCallBack() {
                        @Override
                        public void onSucessed(Bundle bundle) {
                            if (GmuManager.getInstance().getOfflineUpdateManager() != null)
                                GmuManager.getInstance().getOfflineUpdateManager().fullPackUpdate(SplashActivity.this);
                            initPermission();
                        }

                        @Override
                        public void onFailed(Bundle bundle) {
                            Toast.makeText(SplashActivity.this, R.string.hs_sp_get_permission_exit_sys, Toast.LENGTH_SHORT).show();
                            finish();
                            System.exit(0);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 权限足够时创建presenter，获取设备标识并激活
     */
    private void initPermission() {
        // One presenter per launch: the GmuManager callback and onResume both come here.
        if (presenter == null && checkSplashPermission(this)) {
            /**
             * 通过申请权限获得imei，再激活。
             */
            presenter = new SplashActivity2(this, this);
            // registered before the connect starts, so its result event can't come first
            EventBus.getDefault().register(presenter);
            presenter.start();
            // 获取手机imei号
            TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            String imei;
            // Up to API 28 the telephony device id is read; checkSplashPermission has already
            // confirmed READ_PHONE_STATE. On newer levels a settings string looked up by the
            // ANDROID_ID key is used instead.
            if (Build.VERSION.SDK_INT <= 28) {
                imei = tm.getDeviceId();
            } else {
                imei = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            // The same identifier is written to DtkConfig and to the data config key phone_imei,
            // so both hold the same value.
            DtkConfig.getInstance().setDeviceId(imei);
            AppConfigManager.getInstance().getDataConfig().setValue("phone_imei", imei);
            // Only broker variant 5 reserves 60dp below the ad image and activates ads through
            // SplashHelper.
            if (CommonUtils.isBrokerVariant5()) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) splashAdIv.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, CommonUtils.dpToPx(60)); // 设置下边距
                SplashHelper.activateAds();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key re-initialises the network parameters, then falls through to the default
        // key handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            CommonUtils.initNetwork();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is unregistered only if initPermission created and registered it, matching
        // the single registration there.
        if (countDown != null) {
            countDown.cancel();
        }
        if (presenter != null) {
            EventBus.getDefault().unregister(presenter);
        }
    }

    /**
     * Returns true only when an image was placed on splashAdIv: either a picked platform ad whose
     * image_path passes isImageLocation, or the local hs_splash_image.png. enterIntoAD treats
     * false as a signal to go straight to the main page.
     */
    private boolean loadAd() {
        if (CenterControlPopupManager.isPlatformDataFetch()) {
            CenterControlPopupAboutPacket packet = new CenterControlPopupAboutPacket("1");
            final CenterControlPopupAboutModel.ActivityBean.ActivityListBean centerControlModel = packet.pickActivity();
            // pickActivity may return null, which returns false just like an image path that is
            // not accepted.
            if (centerControlModel != null && CenterControlUtil.isImageLocation(centerControlModel.getImage_path())) {
                String imageUrl = centerControlModel.getImage_path();
                splashAdIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                CenterControlUtil.loadImage(imageUrl, splashAdIv, this, R.drawable.hs_splash_image);
                // markShown is called on the same packet right after the load request, so the ad
                // counts as shown even when the fallback drawable ends up displayed.
                packet.markShown();
                if (splashAdIv != null) {
                    splashAdIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Taps count only while the countdown label is visible, that is, after
                            // enterIntoAD started the countdown. Cancelling first stops the
                            // countdown finish from calling enterMainPage again.
                            if (countDownTv.getVisibility() == View.VISIBLE) {
                                countDown.cancel();
                                /**
                                 * 广告点击跳转
                                 */
                                if (centerControlModel.getJump_address_android() != null) {
                                    // The jump URL becomes the event of a CenterControlData.
                                    // activity_name is added as control_web_title and wins over
                                    // title, which is added as title_name only when the name is
                                    // empty. The data is stored on this activity's own intent
                                    // under splash_ad_data before enterMainPage.
                                    CenterControlData centerControlData = new CenterControlData();
                                    centerControlData.setEvt(centerControlModel.getJump_address_android().getClient_jump_url());
                                    if (!TextUtils.isEmpty(centerControlModel.getActivity_name())) {
                                        centerControlData.addIntent("control_web_title", centerControlModel.getActivity_name());
                                    } else if (!CommonUtils.isEmptyText(centerControlModel.getTitle())) {
                                        centerControlData.addIntent("title_name", centerControlModel.getTitle());
                                    }
                                    getIntent().putExtra("splash_ad_data", centerControlData);
                                }
                                presenter.enterMainPage();
                            }
                        }
                    });
                }

            } else {
                return false;
            }
        } else {
            // Without platform data, the image comes from the app's private files directory, and a
            // missing or undecodable file gives false.
            Bitmap bitmap = getImage("hs_splash_image.png");
            if (bitmap == null) {
                return false;
            }

            if (splashAdIv != null) {
                splashAdIv.setImageBitmap(bitmap);
            }
        }

        return true;
    }

    private Bitmap getImage(String imgPath) {
        // Decodes in two passes: bounds only, then the pixels at a reduced scale. Decode
        // exceptions are swallowed and return null, as a missing file does.
        File file = getFileStreamPath(imgPath);
        if (file.exists()) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // 只解析图片尺寸
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), opt);
            // 获取屏幕的宽和高
            WindowManager wm = getWindowManager();
            Display display = wm.getDefaultDisplay();
            int dw = display.getWidth();
            int dh = display.getHeight();
            // 按屏幕尺寸计算采样率
            opt.inSampleSize = Math.max(opt.outWidth / dw, opt.outHeight / dh);
            // For example, a 2160x3840 image on a 1080x1920 display gives max(2, 2) = 2. A
            // same-size image gives 1, which is forced to 2 so it is still halved. A smaller image
            // gives 0, which BitmapFactory treats as 1.
            if (opt.inSampleSize == 1) {
                opt.inSampleSize = 2;
            }
            opt.inJustDecodeBounds = false;
            try {
                return BitmapFactory.decodeFile(file.getAbsolutePath(), opt);
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * 进入广告页面，无广告时直接进入主页
     */
    public void enterIntoAD() {
        // Posted to the UI thread because it changes views and starts the countdown.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadAd()) {
                    // An activity that is already finishing neither shows the label nor starts the
                    // countdown, and isAlive keeps a repeated call from starting it twice.
                    if (!isFinishing()) {
                        countDownTv.setVisibility(View.VISIBLE);
                        if (!countDown.isAlive()) {
                            countDown.start();
                        }
                    }
                } else {
                    // With no image placed, the splash goes straight on to the main page without a
                    // countdown.
                    presenter.enterMainPage();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isFirst is true only on the first resume and is passed as checkStartFail, so every later
        // resume repeats the check with false. On success the check leads to initPermission, which
        // still creates the presenter only once.
        requestCheckPermission(isFirst);
        isFirst = false;
        // 判断是否H5启动APP
        H5OpenAPPUri();
    }

    private String query;
    private Uri uri;

    /**
     * 判断是否H5启动APP
     */
    private void H5OpenAPPUri() {
        // Reads the launch intent's data URI on each resume. Its query goes to the presenter only
        // once the presenter exists, so a resume before permissions are granted forwards nothing,
        // and every later resume forwards the query again.
        uri = this.getIntent().getData();
        if (uri != null && presenter != null) {
            query = uri.getQuery();
            presenter.handleOpenUri(query);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The download URL comes from c_update_url in the param config and is handed to
     * AppUpgradeService. handleUpdate then lets a non-forced update continue without waiting for
     * the service.
     */
    private void downLoadApk(boolean force) {
        String downLoadUrl = AppConfigManager.getInstance().getParamConfig().getString("c_update_url");
        Intent intent = new Intent(this, AppUpgradeService.class);
        intent.putExtra("mDownloadUrl", downLoadUrl);
        startService(intent);
        handleUpdate(force);
    }

    /**
     * 非强制升级时继续后续流程
     */
    private void handleUpdate(boolean force) {
        // A forced update stops here: quote readiness is not set and the presenter is not
        // continued.
        if (!force) {
            AppConfigManager.getInstance().setQuoteReady();
            presenter.continueAfterUpdate();
        }
    }

    @Override
    public void showUpdate(String content, final boolean force) {
        isForceUpdate = force;

        new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    downLoadApk(isForceUpdate);
                    dialog.dismiss();
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    dialog.dismiss();
                    AppConfigManager.getInstance().setQuoteReady();
                    if (!force) {
                        presenter.continueAfterUpdate();
                    }
                }
            }
        };

        // A forced update gets a single confirm button that only starts the download. The optional
        // case adds a continue button that marks quotes ready and resumes the presenter without
        // downloading.
        if (force) {
            CommonSelectDialog.OnDialogClickListener pDialogClickListener = new CommonSelectDialog.OnDialogClickListener() {
                @Override
                public void onClickListener(CommonSelectDialog dialog) {
                    downLoadApk(isForceUpdate);
                    dialog.dismiss();
                }
            };
            CommonUtils.showDialogWithTitle(this, "版本升级", content, "确认升级", pDialogClickListener);
        } else {
            CommonSelectDialog.OnDialogClickListener negativeDialogClickListener = new CommonSelectDialog.OnDialogClickListener() {
                @Override
                public void onClickListener(CommonSelectDialog dialog) {
                    dialog.dismiss();
                    AppConfigManager.getInstance().setQuoteReady();
                    if (!force) {
                        presenter.continueAfterUpdate();
                    }
                }
            };

            CommonSelectDialog.OnDialogClickListener positiveDialogClickListener = new CommonSelectDialog.OnDialogClickListener() {
                @Override
                public void onClickListener(CommonSelectDialog dialog) {
                    downLoadApk(isForceUpdate);
                    dialog.dismiss();
                }
            };

            CommonUtils.showDialogFull(this, "版本升级", content, "继续使用", negativeDialogClickListener, "确认升级", positiveDialogClickListener);
        }
    }

    @Override
    public void showCertVerify(String content) {
        // The only button marks stock ready before telling the presenter that the certificate
        // prompt was confirmed.
        CommonSelectDialog.OnDialogClickListener pDialogClickListener = new CommonSelectDialog.OnDialogClickListener() {
            @Override
            public void onClickListener(CommonSelectDialog dialog) {
                AppConfigManager.getInstance().setStockReady();
                presenter.onCertConfirmed();
                dialog.dismiss();
            }
        };

        CommonUtils.showDialogWithTitle(this, "信息提示", content, "确定", pDialogClickListener);
    }

    @Override
    public void netWorkUnavailable(String content) {
        // Cancel only closes the splash. Confirm also re-initialises network monitoring and opens
        // the wireless settings screen before finishing.
        CommonSelectDialog.OnDialogClickListener negativeDialogClickListener = new CommonSelectDialog.OnDialogClickListener() {
            @Override
            public void onClickListener(CommonSelectDialog dialog) {
                dialog.dismiss();
                finish();
            }
        };

        CommonSelectDialog.OnDialogClickListener positiveDialogClickListener = new CommonSelectDialog.OnDialogClickListener() {
            @Override
            public void onClickListener(CommonSelectDialog dialog) {
                // 初始化网络参数，启动网络状态监听
                CommonUtils.initNetwork();
                // 进入手机网络设置
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                startActivity(intent);
                dialog.dismiss();
                finish();
            }
        };

        CommonUtils.showDialogFull(this, "网络不可用", content, "取消", negativeDialogClickListener, "确定", positiveDialogClickListener);
    }

    @Override
    public void connectionFaile(String content) {
        // Exit ends the whole application; connect asks the presenter to retry, then closes the
        // dialog.
        CommonSelectDialog.OnDialogClickListener negativeDialogClickListener = new CommonSelectDialog.OnDialogClickListener() {
            @Override
            public void onClickListener(CommonSelectDialog dialog) {
                dialog.dismiss();
                // 退出应用
                CommonUtils.exitApplication();
            }
        };

        CommonSelectDialog.OnDialogClickListener positiveDialogClickListener = new CommonSelectDialog.OnDialogClickListener() {
            @Override
            public void onClickListener(CommonSelectDialog dialog) {
                presenter.retryConnect();
                dialog.dismiss();
            }
        };

        CommonUtils.showDialogFull(this, "信息提示", content, "退出", negativeDialogClickListener, "连接", positiveDialogClickListener);
    }

    @Override
    public void noPermissionForImei(String content) {
    }

    /**
     * 处理申请权限的回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A refusal counts as permanent when shouldShowRequestPermissionRationale returns false
        // for it. Once isAllRightful is false, no further rationale is queried. For example, two
        // refusals with rationale true then false show the settings dialog, while refusals that
        // all have rationale true show the retry dialog. No refusals, or an empty grantResults,
        // lead to initPermission, which checks again.
        if (requestCode == MY_PERMISSIONS_REQUEST_CODE) {
            boolean isAllGranted = true;
            boolean isAllRightful = true;
            // 判断是否所有的权限都已经授予了
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) { // 权限被拒绝
                    isAllGranted = false;
                    if (isAllRightful) { // 校验权限，是否需要在弹框说明用于权限
                        isAllRightful = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                    }
                }
            }

            if (!isAllRightful) {
                showSplashPermissionDenied(true);
            } else {
                if (!isAllGranted) {
                    showSplashPermissionDenied(false);
                } else {
                    initPermission();
                }
            }
        }
    }

    /**
     * With isDeny true the dialog offers the app details settings screen and finishes. With false
     * it offers a retry that runs initPermission, where checkSplashPermission issues a fresh
     * system request while anything is missing. Both negative buttons exit the application.
     */
    private void showSplashPermissionDenied(boolean isDeny) {
        // 用户勾选了拒绝了，不再提示
        if (isDeny) {
            CommonSelectDialog.OnDialogClickListener negativeDialogClickListener = new CommonSelectDialog.OnDialogClickListener() {
                @Override
                public void onClickListener(CommonSelectDialog dialog) {
                    CommonUtils.exitApplication();
                    dialog.dismiss();
                }
            };

            CommonSelectDialog.OnDialogClickListener positiveDialogClickListener = new CommonSelectDialog.OnDialogClickListener() {
                @Override
                public void onClickListener(CommonSelectDialog dialog) {
                    // 打开应用详情设置界面
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                    finish();
                    dialog.dismiss();
                }
            };
            CommonUtils.showDialogFull(this, "信息提示", getString(R.string.hs_sp_add_permission), "退出程序", negativeDialogClickListener, "去设置", positiveDialogClickListener);
        } else {
            CommonSelectDialog.OnDialogClickListener negativeDialogClickListener = new CommonSelectDialog.OnDialogClickListener() {
                @Override
                public void onClickListener(CommonSelectDialog dialog) {
                    CommonUtils.exitApplication();
                    dialog.dismiss();
                }
            };

            CommonSelectDialog.OnDialogClickListener positiveDialogClickListener = new CommonSelectDialog.OnDialogClickListener() {
                @Override
                public void onClickListener(CommonSelectDialog dialog) {
                    initPermission();
                    dialog.dismiss();
                }
            };
            CommonUtils.showDialogFull(this, "添加权限", getString(R.string.hs_sp_add_permission), "退出程序", negativeDialogClickListener, "去设置", positiveDialogClickListener);
        }
    }

    private void requestCheckPermission(final boolean checkStartFail) {
        // Uses the permission module's helper with the same three permissions, and any failure
        // goes to the settings dialog rather than the retry one.
        PermissionsHelperActivity.checkPermission(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionsCallBack() {
            @Override
            public void onSucessed(Bundle params) {
                initPermission();
            }

            @Override
            public void onFailed(Bundle params) {
                showSplashPermissionDenied(true);
            }
        }, checkStartFail);
    }

    /**
     * 校验权限,若失败去一步去申请(初始化界面最开始调用)
     *
     * @param context
     * @return 权限是否足够
     */
    public static boolean checkSplashPermission(Context context) {
        // 读写权限和获取手机参数
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Permissions are checked in the order write storage, read storage, phone state. The
            // first missing one triggers a request for all three under MY_PERMISSIONS_REQUEST_CODE
            // and returns false, and the answer arrives in onRequestPermissionsResult. The cast
            // requires context to be an Activity.
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest
                    .permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                    MY_PERMISSIONS_REQUEST_CODE);
            return false;
        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest
                    .permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                    MY_PERMISSIONS_REQUEST_CODE);
            return false;
        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest
                    .permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                    MY_PERMISSIONS_REQUEST_CODE);
            return false;
        }
        return true;
    }
}
