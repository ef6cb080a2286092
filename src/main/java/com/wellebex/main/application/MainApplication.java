/*
 * Performs the main module's one-time setup: it loads page definitions from a raw resource, then
 * registers the module's event handler with the shared event center, and a static flag turns every
 * later call into a no-op.
 */
package com.wellebex.main.application;

import android.app.Application;

import com.wellebex.common.application.ApplicationInterface;
import com.wellebex.common.config.PageConfigLoader;
import com.wellebex.common.event.EventCenter;
import com.wellebex.main.R;
import com.wellebex.main.event.MainModuleEventHandler;

/**
 * 主模块初始化类
 *
 */
public class MainApplication implements ApplicationInterface {

    /**
     * Set only after both setup steps finish, so if loading the page configuration throws, the
     * flag stays false and a later call runs the whole setup again.
     */
    private static volatile boolean initialized = false;

    /**
     * 初始化主模块
     *
     */
    public static void init(Application application) {
        if (!initialized) {
            // 从raw资源加载页面配置
            PageConfigLoader loader = PageConfigLoader.getInstance(application);
            loader.loadPagesFromRaw(R.raw.main_page_config);

            // 注册模块事件监听
            EventCenter.getInstance().register(new MainModuleEventHandler());
            initialized = true;
        }
    }

}
