/*
 * Turns a URL template from the service configuration into a final address by filling
 * placeholders: the current stock's code, a list of the user's saved stock codes for selected
 * keys, the app type and the device open id.
 */
package com.wellebex.quote.utils;

import android.content.Context;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.constants.UrlConstants;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.DeviceUtils;

import java.util.ArrayList;

public class QuoteUrlBuilder {

    public static String buildUrl(Context context, String Key, Stock mStock) {

        // Stays empty unless the key is the my-stock URL, or one of two info URLs under broker
        // variant 5 or 6; the same test guards the later substitution.
        String mymask = "";
        if (Key.equals(UrlConstants.mystockUrl)
                || (CommonUtils.isBrokerVariant5() && (Key.equals(UrlConstants.webInfoUrl) || Key
                .equals("ht_web_person_info_url")))
                || (CommonUtils.isBrokerVariant6() && (Key.equals(UrlConstants.webInfoUrl) || Key
                .equals("ht_web_person_info_url")))) {
            StringBuffer strBuf = new StringBuffer();
            ArrayList<CodeInfo> codeinfos = AppConfigManager.getInstance()
                    .getDataConfig().getMyStockInfos();
            // Joins codes with commas and no trailing comma, e.g. codes A, B and C give "A,B,C".
            for (int i = 0; i < codeinfos.size(); i++) {
                if (i == codeinfos.size() - 1) {
                    strBuf.append(codeinfos.get(i).getCode());
                } else {
                    strBuf.append(codeinfos.get(i).getCode() + ",");
                }
            }
            mymask = strBuf.toString();
        }

        String resultUrl = AppConfigManager.getInstance().getServiceConfig()
                .getUrl(Key);
        if (mStock != null) {
            // {jy:full_stock_code} takes the plain code; only when it is absent does
            // {full_stock_code} get a suffix chosen from the code type.
            if (resultUrl.contains("{jy:full_stock_code}")) {
                resultUrl = resultUrl.replace("{jy:full_stock_code}",
                        mStock.getCode());
            } else {
                // The exact 0xFF00 test runs first: 0x1201 masks to 0x1200 and gets ".SZ"; 0x1101
                // fails it but passes the looser 0x1100 test and gets ".SS".
                if ((mStock.getCodeType() & 0xFF00) == 0x1200) {
                    resultUrl = resultUrl.replace("{full_stock_code}",
                            mStock.getCode() + ".SZ");
                } else if ((mStock.getCodeType() & 0x1100) == 0x1100) {
                    resultUrl = resultUrl.replace("{full_stock_code}",
                            mStock.getCode() + ".SS");
                } else {
                    resultUrl = resultUrl.replace("{full_stock_code}",
                            mStock.getCode());
                }

            }
        }
        if (Key.equals(UrlConstants.mystockUrl)
                || ((CommonUtils.isBrokerVariant6() || CommonUtils.isBrokerVariant5()) && (Key
                .equals(UrlConstants.webInfoUrl) || Key
                .equals("ht_web_person_info_url")))) {
            // Runs after the stock substitution, so when a stock already filled
            // {jy:full_stock_code} the code list has nothing left to replace.
            resultUrl = resultUrl.replace("{jy:full_stock_code}", mymask);
        }

        return resultUrl.replace("{app_type}", "android").replace("{openid}",
                DeviceUtils.getInstance(context).getOpenId());

    }
}
