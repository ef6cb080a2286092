package com.wellebex.common.provider;

import android.content.Context;

import com.wellebex.common.config.AppConfigManager;

/**
 * Hands out the application Context to code that has none of its own.
 */
public class ContextProvider {

    private static final ContextProvider instance = new ContextProvider();

    public static ContextProvider getInstance() {
        return instance;
    }

    public Context getContext() {
        return AppConfigManager.getInstance().getContext();
    }
}
