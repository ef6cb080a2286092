package com.wellebex.winner.f10;

import android.content.Context;

import com.wellebex.common.application.ApplicationInterface;
import com.wellebex.common.config.PageConfigLoader;
import com.wellebex.winner.f10.network.HttpClientHolder;
import com.wellebex.winner.f10.request.RequestUrl;

import okhttp3.OkHttpClient;

/**
 * f10 模块的初始化
 * */
public class WinnerF10 implements ApplicationInterface {

    /**
     * Holds the application context, not the caller's, so a static field never keeps an Activity
     * alive.
     */
    private static Context mContext;

	/** 初始化的时候给mContext赋值 */
	private static void init(Context context, String dataHost) {
		// The host is set before the context is stored, so requests built after init use the given
		// dataHost.
		RequestUrl.setHost(dataHost);
        mContext = context.getApplicationContext();

	}

    /**
     *  初始化模块/组件
     * @param context the context
     * @param dataHost the data host
     * @param client  the OKHTTP client
     */
    public static void init(Context context, String dataHost, final OkHttpClient client) {
        // Sets the host and context first, then loads the page config and installs the shared
        // client.
        init(context, dataHost);
        // f10 模块加载页面配置
        PageConfigLoader.getInstance(context).loadPagesFromRaw(R.raw.f10_page_config);

        // 初始化client
        HttpClientHolder.setClient(client);
    }


	public static Context getmContext() {
		return mContext;
	}

}
