/*
 * Turns a service URL key into a concrete URL by looking it up in the service config and filling
 * placeholders. {full_stock_code} and {jy:full_stock_code} come from a stock or from comma-joined
 * lists of my-stock codes, plus, for one broker variant, the selected account's holding codes.
 * {app_type} and {openid} are filled last. fillCommonParams fills only those two, in an already
 * resolved URL.
 */
package com.wellebex.winner.business.utils;

import android.content.Context;
import android.text.TextUtils;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.constants.UrlConstants;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.DeviceUtils;

import java.util.ArrayList;

public class UrlBuilder {

  public static String buildUrl(Context context, String url, Stock stock) {

    StringBuffer sb = new StringBuffer();

    // Codes are collected for mystockUrl, or for webInfoUrl and "ht_web_person_info_url" in broker
    // variants 5 and 6; codes A and B give "A,B".
    if (url.equals(UrlConstants.mystockUrl)
        || CommonUtils.isBrokerVariant5() && (url.equals(UrlConstants.webInfoUrl) || url.equals("ht_web_person_info_url"))
        || CommonUtils.isBrokerVariant6() && (url.equals(UrlConstants.webInfoUrl) || url.equals("ht_web_person_info_url"))) {
      ArrayList<CodeInfo> codeInfo = AppConfigManager.getInstance().getDataConfig().getMyStockInfos();
      for (int i = 0; i < codeInfo.size(); i++) {
        if (i == (codeInfo.size() - 1)) {
          sb.append(codeInfo.get(i).getCode());
        } else {
          sb.append((codeInfo.get(i).getCode()) + (","));
        }
      }
    }
    String webUrl = AppConfigManager.getInstance().getServiceConfig().getUrl(url);
    if (stock != null) {
      // A jy placeholder takes the plain code. Otherwise the suffix comes from masks: code type
      // 0x1201 & 0xFF00 = 0x1200 gives ".SZ", and 0x1101 & 0x1100 = 0x1100 gives ".SS".
      if (webUrl.contains("{jy:full_stock_code}")) {
        webUrl = webUrl.replace("{jy:full_stock_code}", stock.getCode());
      } else {
        if ((stock.getCodeType() & 0xFF00) == 0x1200) { // code_type_sz
          webUrl = webUrl.replace("{full_stock_code}", stock.getCode() + ".SZ");
        } else if ((stock.getCodeType() & 0x1100) == 0x1100) { // code_type_sh
          webUrl = webUrl.replace("{full_stock_code}", stock.getCode() + ".SS");
        } else {
          webUrl = webUrl.replace("{full_stock_code}", stock.getCode());
        }
      }
    }

    if (url.equals(UrlConstants.mystockUrl)
        || (CommonUtils.isBrokerVariant6() || CommonUtils.isBrokerVariant5())
            && (url.equals(UrlConstants.webInfoUrl) || url.equals("ht_web_person_info_url"))) {
      // When a stock already filled {jy:full_stock_code}, this replace finds nothing to change.
      webUrl = webUrl.replace("{jy:full_stock_code}", String.valueOf(sb));
    }

    // For broker variant 3 with webInfoUrl, my-stock codes are followed by the selected account's
    // holding codes, with a comma between the groups only when both are non-empty: A,B with
    // holding C gives "A,B,C".
    if (CommonUtils.isBrokerVariant3() && url.equals(UrlConstants.webInfoUrl)) {
      ArrayList<CodeInfo> codeInfo = AppConfigManager.getInstance().getDataConfig().getMyStockInfos();
      AccountInfo account = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
      ArrayList<String> accounts = null;
      if (account == null) {
        accounts = new ArrayList<String>();
      } else {
        accounts = account.getHoldingStockCodes();
      }
      for (int i = 0; i < codeInfo.size(); i++) {
        if (i == (codeInfo.size() - 1)) {
          sb.append(codeInfo.get(i).getCode());
        } else {
          sb.append(codeInfo.get(i).getCode());
          sb.append(",");
        }
      }
      // 分隔符
      if (accounts != null) {
        if (!TextUtils.isEmpty(sb) && accounts.size() > 0) {
          sb.append(",");
        }
        for (int i = 0; i < accounts.size(); i++) {
          if (i == (accounts.size() - 1)) {
            sb.append(accounts.get(i));
          } else {
            sb.append(accounts.get(i));
            sb.append(",");
          }
        }
      }
      webUrl = webUrl.replace("{jy:full_stock_code}", String.valueOf(sb));
    }
    webUrl = webUrl.replace("{app_type}", "android");
    webUrl = webUrl.replace("{openid}", DeviceUtils.getInstance(context).getOpenId());
    return webUrl;
  }

  /**
   * A null URL is returned unchanged.
   */
  public static String fillCommonParams(Context context, String webUrl) {
    if (webUrl != null) {
      webUrl = webUrl.replace("{app_type}", "android");
      webUrl = webUrl.replace("{openid}", DeviceUtils.getInstance(context).getOpenId());
    }
    return webUrl;
  }
}
