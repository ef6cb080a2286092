/*
 * Initializes the user module: it stores the host Application, loads page configuration from the
 * person_page_config raw resource and registers UserInfoMainView in the shared home view registry
 * under "1-55". Once it succeeds, later init calls do nothing, and getApplication returns null
 * until init has run.
 */
package com.wellebex.user.application;

import android.app.Application;

import com.wellebex.common.application.ApplicationInterface;
import com.wellebex.common.config.PageConfigLoader;
import com.wellebex.hs_person.R;
import com.wellebex.user.view.UserInfoMainView;
import com.wellebex.winner.business.home.manager.HomeViewRegistry;

public class UserApplication implements ApplicationInterface {

    private static Application application;
    private static volatile boolean isInitialized = false;

    public static void init(Application app){
        if(!isInitialized) {
            application = app;
            PageConfigLoader.getInstance(app).loadPagesFromRaw(R.raw.person_page_config);
            regist("1-55", "行情", UserInfoMainView.class);
            // The flag is set only after loading and registration finish, so if either throws, a
            // later init call repeats the whole sequence.
            isInitialized = true;
        }
    }

    private static void regist(String pageId,String pageTitle,Class viewClass){
        HomeViewRegistry.getInstance().register(pageId, pageTitle, viewClass);
    }

    public static Application getApplication() {
        return application;
    }

}
