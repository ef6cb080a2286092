/*
 * Drives the splash screen's launch steps and reports each outcome to ISplashView. It checks
 * connectivity, runs a connect task on a new thread whose result comes back as an EventBus event,
 * sends the parameter and security-type requests, compares versions, then hands over to the ad and
 * finally to the main or guide page. onMessageEvent only fires while this object is registered
 * with EventBus. enterMainPage ends the flow: it unregisters, starts the next activity and
 * finishes the splash, and the entered flag makes any later call a no-op.
 */
package com.wellebex.winner.splash.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.winner.business.center.dialog.data.CenterControlPopupAboutPacket;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.event.MessageEvent;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.main.activity.HsMainActivity;
import com.wellebex.winner.splash.activation.MacsConnectTask;
import com.wellebex.winner.splash.activation.SplashHelper;
import com.wellebex.winner.splash.business.ISplashView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 启动流程（SplashActivity的presenter）：网络检查 -> 连接MACS -> 参数(300) -> 版本检查 -> 广告 -> 进入主页
 * （首次运行先进引导页）。
 */
public class SplashActivity2 {

    private final Activity activity;
    private final ISplashView view;
    private String openAppQuery;
    private boolean entered;

    public SplashActivity2(Activity activity, ISplashView view) {
        this.activity = activity;
        this.view = view;
    }

    /** 开始启动流程 */
    public void start() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing connectivity service or no connected active network stops the launch before
        // any connect attempt.
        if (info == null || !info.isConnected()) {
            view.netWorkUnavailable("网络不可用，请检查网络设置");
            return;
        }
        connect();
    }

    private void connect() {
        // The connect runs off the main thread; its result arrives later through onMessageEvent on
        // the main thread.
        new Thread(new MacsConnectTask()).start();
    }

    /** MacsConnectTask连接完成后发出的事件 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Other event types on the bus are ignored.
        if (!"macs_connect_success".equals(event.getEventType())) {
            return;
        }
        // Only a data value of exactly true counts as connected; false, null or any other value
        // reports a failure.
        if (Boolean.TRUE.equals(event.getData())) {
            requestParams();
        } else {
            view.connectionFaile("连接服务器失败");
        }
    }

    /** 取服务端参数(300)，应答写入ParamConfig后做版本检查；同时取证券类型表(5006) */
    private void requestParams() {
        // Both requests share this handler. A 5006 reply builds the type table and stops there;
        // every other message, even one without an event, runs checkVersion, and a 300 reply is
        // stored in the parameters first. So checkVersion runs once per non-5006 message.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                INetworkEvent event = msg.obj instanceof INetworkEvent ? (INetworkEvent) msg.obj : null;
                if (event != null && event.getFunctionId() == 5006) {
                    new SecurityTypeConfig(event.getMessageBody());
                    return;
                }
                if (event != null && event.getFunctionId() == 300) {
                    AppConfigManager.getInstance().getParamConfig().handleEvent(event);
                }
                checkVersion();
            }
        };
        // The two requests go out together and may answer in either order; the version check does
        // not wait for the 5006 reply.
        MacsNetManager.sendPacket(new SecurityTypeConfig(), handler);
        MacsRequests.sendMacsRequest("0", "", "", "", handler);
    }

    /** 版本检查：低于强制升级版本只能升级，低于建议版本可选升级 */
    private void checkVersion() {
        AppConfigManager appConfig = AppConfigManager.getInstance();
        // The installed version is fixed here and compared with the two server parameters read
        // from ParamConfig.
        String version = "6.4.3.6";
        // The forced check comes first, so a version below both thresholds gets the prompt with
        // force true.
        if (CommonUtils.compareVersion(version, appConfig.getParamConfig().getString("c_update_force_ver")) < 0) {
            view.showUpdate("有版本更新", true);
        } else if (CommonUtils.compareVersion(version, appConfig.getParamConfig().getString("c_update_sug_ver")) < 0) {
            view.showUpdate("有版本更新", false);
        } else {
            // Only the no-update branch marks quotes ready and goes on by itself; the update
            // branches leave continuing to the view.
            AppConfigManager.getInstance().setQuoteReady();
            continueAfterUpdate();
        }
    }

    /** 不升级（或非强制升级已开始下载）时继续：展示广告 */
    public void continueAfterUpdate() {
        view.enterIntoAD();
    }

    /** 用户确认证书提示后继续 */
    public void onCertConfirmed() {
        // A confirmed certificate prompt goes straight to the ad step.
        continueAfterUpdate();
    }

    /** 连接失败后重连 */
    public void retryConnect() {
        // A retry starts a fresh connect task, and the parameter requests follow again from its
        // event.
        connect();
    }

    /** H5启动APP时带入的参数，进入主页后由PageOpener打开 */
    public void handleOpenUri(String query) {
        // Only stored here; enterMainPage forwards it as open_app if it was set before that call.
        openAppQuery = query;
    }

    /** 进入主页：首次运行（或版本更新后首次运行）先进入引导页 */
    public void enterMainPage() {
        // Keeps the next page from being started twice if the exit is reached more than once.
        if (entered) {
            return;
        }
        entered = true;
        // the launch ends here: a later launch's connect event is not this presenter's
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        Intent intent;
        // a user who has been past a first run (the guide, an upgrade or a logout mark it) is a returning user
        CenterControlPopupAboutPacket.isNewUser = AppConfigManager.getInstance().getDataConfig().getBoolean("first_time");
        SplashHelper.addLauncherShortcut(activity);
        // A true result from updateClientVersion starts the guide instead of the main page.
        if (SplashHelper.updateClientVersion(activity)) {
            intent = new Intent(activity, GuideActivity.class);
        } else {
            intent = new Intent(activity, HsMainActivity.class);
        }
        Intent splashIntent = activity.getIntent();
        // The splash intent's ad data and translucent flag are carried over to the next page, with
        // translucent defaulting to false.
        if (splashIntent.getSerializableExtra("splash_ad_data") != null) {
            intent.putExtra("splash_ad_data", splashIntent.getSerializableExtra("splash_ad_data"));
        }
        intent.putExtra("translucent", splashIntent.getBooleanExtra("translucent", false));
        if (openAppQuery != null) {
            intent.putExtra("open_app", openAppQuery);
        }
        // Finishing takes the splash off the back stack, so back does not return to it.
        activity.startActivity(intent);
        activity.finish();
    }
}
