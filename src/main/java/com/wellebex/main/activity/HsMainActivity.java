/*
 * Hosts the home screen: one activity whose upper container holds views managed by HomeViewManager
 * and whose bottom tabs are driven by BottomTabManager. onWellebexInitPage caches screen measures,
 * binds both managers and opens the first page. It then handles an open_app link and sets up the
 * ApiFactory SDK. Lifecycle calls and the back key are forwarded to the current home view. Splash
 * ad data, background push payloads, broadcasts and activity results become routing calls or page
 * refreshes. A Handler created with the activity schedules the delayed popup and splash routing.
 */
package com.wellebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.event.MessageEvent;
import org.json.JSONObject;
import com.wellebex.common.json.JsonUtils;
import com.wellebex.common.provider.ContextProvider;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.DeviceUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.main.R;
import com.wellebex.main.manager.BottomTabManager;
import com.wellebex.main.util.PageOpener;
import com.wellebex.permission.PermissionDenied;
import com.wellebex.permission.PermissionUtils;
import com.wellebex.winner.business.base.AbstractBaseActivity;
import com.wellebex.winner.business.base.BaseView;
import com.wellebex.winner.business.center.CenterControlData;
import com.wellebex.winner.business.center.CenterRouter;
import com.wellebex.winner.business.center.dialog.data.CenterControlPopupAboutPacket;
import com.wellebex.winner.business.center.dialog.utils.CenterControlPopupManager;
import com.wellebex.winner.business.home.manager.HomePageIds;
import com.wellebex.winner.business.home.manager.HomeViewManager;
import com.wellebex.winner.business.utils.ActivityUtils;
import com.wellebex.winner.business.utils.DateUtils;
import com.wellebex.winner.skin_module.SkinManager;
import com.syteria.factory.ApiFactory;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HsMainActivity extends AbstractBaseActivity {

    /**
     * Set true in onWellebexInitPage and cleared on the first onResume, so splash ad routing runs
     * once per activity instance.
     */
    private boolean isFirstOnresume = false;
    /**
     * A no-argument Handler binds to the Looper of the thread that builds the activity, normally
     * the main thread, so the delayed runnables below run there and can touch views.
     */
    private Handler handler = new Handler();

    @Override
    protected void onSetContentView(Context context, ViewGroup mainLayout) {
        SkinManager.getInstance().registerActivity(this);
        View.inflate(this, R.layout.hs_main_activity_layout, getMainLayout());
    }

    private void setStatusBarPixels() {
        int statusBarPixels = getBaseLayout().getStatusBarHeight();
        AppConfigManager.getInstance().getWinnerDataManager().getCache().put("status_bar_height", Integer.valueOf(statusBarPixels));
    }


    @Override
    protected void onWellebexInitPage() {

        // Runs first, so the status bar height is in the cache before any home page is opened
        // below.
        setStatusBarPixels();

        isFirstOnresume = true;
        // This only registers a pre-draw listener; the height is measured and cached later, on the
        // first draw.
        resetScreenHeight();
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.main_up_layout);
        // The container and the tab observer are set before the first openView, so any
        // notification that call sends can already reach BottomTabManager.
        HomeViewManager.getInstance().setContainer(mainLayout);
        BottomTabManager.getInstance().bindActivity(this);
        HomeViewManager.getInstance().addObserver(BottomTabManager.getInstance());
        // When CommonUtils does not ask for the start page, page '1-4' opens; onKeyDown also
        // treats '1-4' as a page from which back exits the app.
        if (CommonUtils.shouldOpenStartPage()) {
            HomeViewManager.getInstance().openView(HomePageIds.START_PAGE, null);
        } else {
            HomeViewManager.getInstance().openView("1-4", null);
        }
        if (CommonUtils.isSxMessageEnabled()) {
            MessageEvent messageEvent = new MessageEvent("message_sx_module", "message_connect");
            messageEvent.setData(true);
            EventBus.getDefault().post(messageEvent);
        }
        checkNotificationEnabled();

        openAPP();
        syteRiaInit();
    }

    private void openAPP() {
        // An 'open_app' extra carries a link. Constructing a PageOpener with it is the whole
        // action, and any exception it throws is logged rather than stopping page setup.
        String url = getIntent().getStringExtra("open_app");
        if (!CommonUtils.isEmptyText(url)) {
            try {
                PageOpener opener = new PageOpener(ContextProvider.getInstance().getContext(), url);
            } catch (Exception e) {
                LogUtils2.error("HSEXCEPTION", e.getMessage());

            }
        }

    }

    /**
     * 动态获取屏高度
     */
    private void resetScreenHeight() {
        final View mainLayout = findViewById(R.id.hs_main_activity_layout);
        mainLayout.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself on its first call, so the height is read and
                        // cached only once, after layout has given the view its real size.
                        mainLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                        int height = mainLayout.getHeight();
                        // The measured height is cached only when it is at least CommonUtils'
                        // value: with a reported 1920 and a measured 2000 the cache gets 2000,
                        // while with 1800 nothing is stored.
                        if (CommonUtils.getScreenHeight() <= height) {
                            AppConfigManager.getInstance().getWinnerDataManager()
                                    .getCache()
                                    .put("screen_height", Integer.valueOf(height));
                        }
                        // Returning true lets the current frame draw normally.
                        return true;
                    }
                });
    }

    private void checkNotificationEnabled() {
        // When notifications are off, a prompt is shown; page setup continues either way.
        if (!PermissionUtils.checkNotificationEnabled(this)) {
            PermissionDenied.showPermissionDenied(this, "通知权限被关闭，请前往应用中心设置打开通知权限。");
        }
    }

    @Override
    public void createTitleView() {
        getHeader().removeAllViews();
        getHeader().setVisibility(View.GONE);
        getBaseLayout().getfillEmptyPostionView().setVisibility(View.GONE);
        // Bars are made immersive or tinted depending on DateUtils.isImmersive(), after the
        // activity's own header and filler view are hidden.
        if (DateUtils.isImmersive()) {
            setImmersiveMode(true);
        } else {
            setSystemBarTint(false);
        }
    }

    @Override
    public void pageOut() {

    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The pending flag is cleared when the dialogs are scheduled, 600 ms before they are
            // shown. If focus arrives again before then, nothing more is posted.
            if (CenterControlPopupAboutPacket.showPopupPending) {
                CenterControlPopupAboutPacket.showPopupPending = false;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CenterControlPopupManager.showStartupDialogs(HsMainActivity.this);
                    }
                }, 600);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Home views are plain views, not activities, so resume and pause are forwarded to the
        // current one by hand; the null check covers the case where no view is current.
        BaseView currentView = HomeViewManager.getInstance().getCurrentView();
        if (currentView != null) {
            currentView.onResume();
        }

        if (isFirstOnresume) {
            isFirstOnresume = false;

            // Splash ad data is looked up as an intent extra, then in the extras bundle, and is
            // cast to CenterControlData before routing.
            Serializable serializable = getIntent().getSerializableExtra("splash_ad_data");
            if (serializable == null) {
                if (getIntent().getExtras() != null) {
                    serializable = getIntent().getExtras().getSerializable("splash_ad_data");
                }
            }
            if (serializable != null) {
                final CenterControlData data = (CenterControlData) serializable;
                // Routing is delayed 300 ms so the first home view opened in onWellebexInitPage
                // comes first.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CenterRouter.route(data, HsMainActivity.this);
                    }
                }, 300);
            }
        }

        // The extra is removed before parsing, so a later resume with the same intent does not
        // forward again, even when parsing fails and the exception is dropped. A payload with url
        // and title_name opens page '1-65' with both, with the collection title shown.
        String jyData = getIntent().getStringExtra("getui_jy_push_for_background");
        if (!TextUtils.isEmpty(jyData)) {
            try {
                getIntent().removeExtra("getui_jy_push_for_background");
                JSONObject jsonObject = new JSONObject(jyData);
                Intent intent = new Intent();
                intent.putExtra("url", JsonUtils.getString(jsonObject, "url"));
                intent.putExtra("title_name", JsonUtils.getString(jsonObject, "title_name"));
                intent.putExtra("isShowCollectionTitle", true);
                PageNavigator.forward(this, "1-65", intent);
            } catch (Exception e) {

            }
        }

        // Posted on every resume, so the unread count is queried each time the home screen returns
        // to the foreground.
        if (CommonUtils.isSxMessageEnabled()) {
            MessageEvent messageEvent = new MessageEvent("message_sx_module", "query_unread_msg");
            EventBus.getDefault().post(messageEvent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        BaseView currentView = HomeViewManager.getInstance().getCurrentView();
        if (currentView != null)
            currentView.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here. The checks run in order: close the soft keyboard, let page
        // '1-50' handle the key, step back in HomeViewManager's history, and only then exit from
        // page '1-4' or '1-71', or otherwise switch to the default tab.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (closeMySoftKeyBoard()) {

            } else if (HomeViewManager.getInstance().getCurrentView().getId().equals("1-50") && HomeViewManager.getInstance().getCurrentView().onKeyDown(keyCode, event)) {

            } else if (HomeViewManager.getInstance().canGoBack()) {
                HomeViewManager.getInstance().goBack();
            } else {
                if (HomeViewManager.getInstance().getCurrentView().getId().equals("1-4") || HomeViewManager.getInstance().getCurrentView().getId().equals("1-71")) {
                    // No exit call is made while the activity is already finishing.
                    if (isFinishing()) {

                    } else {
                        ActivityUtils.exitApp(this);
                    }
                } else {
                    BottomTabManager.getInstance().selectDefaultTab();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected List<String> getBroadFilters() {
        // The single action returned here is the one onReceiverBroad checks for.
        return Arrays.asList("com.wellebex.hsnet.maidanbao.local.homeiconjump");
    }

    @Override
    protected void onReceiverBroad(Intent intent) {
        if (intent.getAction() != null) {
            if (intent.getAction().equals("com.wellebex.hsnet.maidanbao.local.homeiconjump")) {
                // The 'icon_home_data' extra is routed the same way as splash ad data, through
                // CenterRouter with this activity.
                Serializable serializable = intent.getSerializableExtra("icon_home_data");
                if (serializable != null) {
                    CenterControlData data = (CenterControlData) serializable;
                    CenterRouter.route(data, this);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results that carry a 'callbackCode' extra are passed on; page '1-50'
        // reloads with the request code, and other pages ignore the result.
        if ((resultCode == RESULT_OK) && (data != null) && (data.hasExtra("callbackCode"))) {
            if (HomeViewManager.getInstance().getCurrentView().getId().equals("1-50")) {
                HomeViewManager.getInstance().getCurrentView().loadUrlRefresh(requestCode);
            }
        }
    }
    private void syteRiaInit() {
        // Sets up the ApiFactory SDK with colour strings, drawable ids, this device's id from
        // DeviceUtils and display texts; setWHControl below then sets its layout spacing.
        ApiFactory.getApi().init(this, "#f24957",
                R.drawable.home_title_btn_back, DeviceUtils.getInstance(this).getDeviceId(), "云赢小蜜", "云赢小蜜",
                "#ffffff", "小量的头像", "用户的头像", R.drawable.service_icon,
                R.drawable.custom_icon);

        // 布局控制.设置需求修改界面,x,y代表距离左上角的坐标,其余的参数单位为dp
        final int X = 47;// 回到上级按钮x轴坐标
        final int Y =  21;// 回到上级按钮y轴坐标
        final int BACKBUTTONWH = 21;// 回到上级按钮宽高值
        final int CHATPADDING = 10;// 自定义标题的左右间距.这个是title相对屏幕左右的间距，不是title内容左右的间
        final int TEXTPADDING = 20;// 自定义标题的上下间距
        final int CUSTOM_SPACING = 12;// 客服名和副标题中间的间距
        // The values go in the order x, y, back button size, title side padding, title vertical
        // padding and name spacing.
        ApiFactory.getApi().setWHControl(X, Y, BACKBUTTONWH, CHATPADDING, TEXTPADDING, CUSTOM_SPACING);
    }
}
