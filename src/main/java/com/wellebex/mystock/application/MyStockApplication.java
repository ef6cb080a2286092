/*
 * Does one-time module setup: the first init call stores the Application, loads page configuration
 * from a raw resource and registers MyStockView with HomeViewRegistry under id "1-7". The flag is
 * set before that work, so later calls return without repeating any of it.
 */
package com.wellebex.mystock.application;

import android.app.Application;

import com.wellebex.common.application.ApplicationInterface;
import com.wellebex.common.config.PageConfigLoader;
import com.wellebex.hs_my_stock.R;
import com.wellebex.mystock.view.MyStockView;
import com.wellebex.winner.business.home.manager.HomeViewRegistry;

public class MyStockApplication implements ApplicationInterface {


    private static Application application;

    private static volatile boolean initialized = false;

    public static void init(Application application) {
        if (!initialized) {
            initialized = true;
            MyStockApplication.application = application;
            // 注册控制台按钮点击
            PageConfigLoader.getInstance(application).loadPagesFromRaw(R.raw.mystock_page_config);

            //行情
            regist("1-7", "行情", MyStockView.class);
        }
    }


    private static void regist(String id, String descrip, Class clazz) {
        HomeViewRegistry.getInstance().register(id, descrip, clazz);
    }

    /**
     * Null until init has run.
     */
    public static Application getApplication() {
        return application;
    }
}
