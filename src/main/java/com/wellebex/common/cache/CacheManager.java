package com.wellebex.common.cache;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.config.WinnerDataCache;

/**
 * Access to the shared data cache for code outside the config package.
 */
public class CacheManager {

    public static WinnerDataCache getInstance() {
        return AppConfigManager.getInstance().getWinnerDataManager().getCache();
    }
}
