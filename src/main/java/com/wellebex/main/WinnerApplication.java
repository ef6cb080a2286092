/*
 * Application subclass that prepares each process and starts the app's feature modules. At attach
 * time it installs MultiDex and then the Tinker hook from Bugly's Beta, before the rest of the
 * app's code runs in the process. In onCreate, after the base class has run, it checks the process
 * name. Only in the process named in isMainProcess does it register activity lifecycle callbacks
 * and set up shared utilities, page configuration and skinning. It then calls each module's init
 * with the application as context, one after another, and ends with statistics and the F10
 * component.
 */
package com.wellebex.main;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.wellebex.cash.xjb.base.XianJinBaoApplication;
import com.wellebex.common.application.CommonApplication;
import com.wellebex.common.network.OkHttpClientHelper;
import com.wellebex.common.network.UrlBuilder;
import com.wellebex.common.utils.AppUtils;
import com.wellebex.hk.base.HkApplication;
import com.wellebex.home.base.HomeApplication;
import com.wellebex.information.startup.InformationInitializer;
import com.wellebex.main.application.MainApplication;
import com.wellebex.mystock.application.MyStockApplication;
import com.wellebex.option.base.OptionApplication;
import com.wellebex.otc.base.OTCApplication;
import com.wellebex.quote.application.QuoteApplication;
import com.wellebex.sharetransfer.ShareTransferApplication;
import com.wellebex.sx.finance.SxFinanceApplication;
import com.wellebex.trade.general.startup.PageConfigInitializer;
import com.wellebex.user.application.UserApplication;
import com.wellebex.winner.business.base.BaseApplication;
import com.wellebex.winner.business.base.PageConfigLoader;
import com.wellebex.winner.business.statistic.StatisticsHelper;
import com.wellebex.winner.business.center.dialog.utils.HsActivityLifecycleCallbacks;
import com.wellebex.winner.f10.WinnerF10;
import com.wellebex.winner.fund.base.FundApplication;
import com.wellebex.winner.kcb.base.KcbApplication;
import com.wellebex.winner.share.views.ShareApplication;
import com.wellebex.winner.skin_module.SkinManager;
import com.wellebex.winner.splash.SplashApplication;
import com.wellebex.winner.trade.base.TradeApplication;
import com.tencent.bugly.beta.Beta;

import java.util.Iterator;
import java.util.List;

public class WinnerApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // Android creates the Application in every process of the app, so this check keeps module
        // setup out of secondary processes; there onCreate does nothing beyond the base class.
        if (isMainProcess()) {
            registerActivityLifecycleCallbacks(new HsActivityLifecycleCallbacks());
            // Shared utilities, common data, page configuration and the skin manager are all set
            // up before the first feature module's init call below.
            AppUtils.init(0, this);
            // 进行通用模块的数据初始化
            CommonApplication.init(this);
            // 加载页面配置文件
            PageConfigLoader.initConfig(this);
            // 换肤框架初始化
            SkinManager.getInstance().init(this);
            // 框架初始化
            MainApplication.init(this);
            SplashApplication.init(this);
            MyStockApplication.init(this);
            HomeApplication.init(this);
            TradeApplication.init(this);
            QuoteApplication.init(this);
            InformationInitializer.init(this);
            UserApplication.init(this);
            FundApplication.init(this);
            com.wellebex.sharetransfer.ShareTransferApplication.init(this);
            OTCApplication.init(this);
            XianJinBaoApplication.init(this);
            PageConfigInitializer.initialize(this);
            com.wellebex.trade.other.pageconfig.PageConfigLoader.init(this);
            OptionApplication.init(this);
            HkApplication.init(this);
            ShareApplication.init(this);
            KcbApplication.init(this);
            SxFinanceApplication.init(this);
            // The F10 component receives the application, a user-center URL built by UrlBuilder
            // and the client returned by OkHttpClientHelper.
            WinnerF10.init(WinnerApplication.this, UrlBuilder.buildUcUrl(""), OkHttpClientHelper.getClient());

            StatisticsHelper.initTalkingData(this, true, false);
            initBuggly();

        }
    }

    public void initBuggly() {
    }

    /**
     * 当context被加载到内存中时，方法回调
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed here, before onCreate, so classes in secondary dex files
        // can load on platforms without native multidex support; the Tinker hook is installed only
        // after it.
        MultiDex.install(base);
        Beta.installTinker();
    }

    private boolean isMainProcess() {
        // Finds this process's name by matching its pid in the running process list; if no entry
        // matches, the name stays empty, the comparison below fails and module setup is skipped.
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List rups = am.getRunningAppProcesses();
        String appProcessName = "";
        for (Iterator iter = rups.iterator(); iter.hasNext(); ) {
            RunningAppProcessInfo element = (RunningAppProcessInfo) iter.next();
            if (element.pid == pid) {
                appProcessName = element.processName;
            }
        }
        // Only a process whose name equals this fixed string counts as the main one, so a process
        // name with a suffix such as ':push' does not match.
        return appProcessName.equals("com.wellebex.stockwinner.hxzqgdb");
    }
}
