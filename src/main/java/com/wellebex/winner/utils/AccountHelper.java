package com.wellebex.winner.utils;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;

/**
 * The risk level of the client logged in for trading, as its code and as its name.
 */
public class AccountHelper {

    private static AccountInfo account() {
        return AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
    }

    /** The client's risk level code ("" when no one is logged in). */
    public static String getAccountCode() {
        AccountInfo account = account();
        return account == null || account.getRiskLevel() == null ? "" : account.getRiskLevel();
    }

    /** The client's risk level name ("" when no one is logged in). */
    public static String getAccountType() {
        AccountInfo account = account();
        return account == null || account.getRiskLevelName() == null ? "" : account.getRiskLevelName();
    }
}
