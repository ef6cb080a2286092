package com.wellebex.common.utils;

import com.wellebex.common.config.AppConfigManager;

/**
 * The MACS site choice: the configured site list (param "site_address_list", comma separated)
 * and the site in use (runtime value "site_current").
 */
public class UserInfoManager {

    private static final UserInfoManager instance = new UserInfoManager();
    private volatile boolean siteUpdating;

    public static UserInfoManager getInstance() {
        return instance;
    }

    /** The site at this index, wrapping round the list; "" when none is configured. */
    public String getSiteAddress(int index) {
        String list = AppConfigManager.getInstance().getParamConfig().getString("site_address_list");
        if (list == null || list.trim().length() == 0) {
            return "";
        }
        String[] sites = list.split(",");
        return sites[Math.abs(index) % sites.length].trim();
    }

    public boolean isSiteUpdating() {
        return siteUpdating;
    }

    public void setSiteUpdating(boolean siteUpdating) {
        this.siteUpdating = siteUpdating;
    }

    /** Forgets the chosen site, so the next start picks one again. */
    public void clear() {
        AppConfigManager.getInstance().getDataConfig().setValue("site_current", "");
    }
}
