/*
 * Helpers used during splash start-up: choosing the server site and network type for the connect
 * task, comparing dotted version strings, installing the launcher shortcut, checking connectivity
 * and certificate error codes, and reporting ad activation. Ad reporting has two steps:
 * reportAdActive asks the server for a callback URL and calls it, saving the URL under
 * key_app_ad_active or key_register_ad_active when that call fails. activateAds later retries any
 * saved URL and clears it once a response arrives. addLauncherShortcut and updateClientVersion
 * compare against the same clientversion preference, and only updateClientVersion writes it, so
 * the shortcut step must run first to see a newer version.
 */
package com.wellebex.winner.splash.activation;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.wellebex.common.config.AppConfigManager;
import org.json.JSONException;
import org.json.JSONObject;
import com.wellebex.common.network.HttpResponseCallback;
import com.wellebex.common.network.OkHttpClientHelper;
import com.wellebex.common.network.UrlBuilder;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.UserInfoManager;
import com.wellebex.winner.splash.R;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class SplashHelper {

    /**
     * Used by the shortcut methods to read the app name. It is filled at class load from the
     * AppConfigManager context, so that context must be set before any SplashHelper call.
     */
    private static Resources resources = null;

    static {
        AppConfigManager appConfigManager = AppConfigManager.getInstance();
        resources = appConfigManager.getContext().getResources();
    }

    // 重新上报已保存的广告激活地址，收到响应后清除
    public static void activateAds() {
        // Both keys hold callback URLs saved by saveCallbackUrl; an empty value means nothing is
        // pending.
        String appAdActiveUrl = AppConfigManager.getInstance().getDataConfig().getValue("key_app_ad_active");
        String registerAdActiveUrl = AppConfigManager.getInstance().getDataConfig().getValue("key_register_ad_active");

        if (!CommonUtils.isEmptyText(appAdActiveUrl)) {
            OkHttpClientHelper.get(appAdActiveUrl, new HttpResponseCallback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // 请求失败不清除
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Any response, whatever its HTTP status, clears the saved URL so it is not
                    // sent again; only a network failure keeps it for the next call.
                    AppConfigManager.getInstance().getDataConfig().setValue("key_app_ad_active", "");
                }
            });
        }
        if (!CommonUtils.isEmptyText(registerAdActiveUrl)) {
            OkHttpClientHelper.get(registerAdActiveUrl, new HttpResponseCallback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // 请求失败不清除
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    AppConfigManager.getInstance().getDataConfig().setValue("key_register_ad_active", "");
                }
            });
        }
    }

    /**
     * @param version        当前版本
     * @param compareVersion 比较的版本
     * @return 当前版本大于指定版本返回正数， 等于返回0， 小于返回负数 version_2与compare_version_2比较， 版本字符串是"."分隔的
     */
    public static int compareVersion(String version, String compareVersion) {
        // The result stays 0 when either string is null or empty, so such input compares as equal.
        int result = 0;
        if (compareVersion != null && !"".equals(compareVersion) && version != null && !"".equals(version)) {
            String[] version_2 = version.split("\\.");
            String[] compare_version_2 = compareVersion.split("\\.");
            int length = 0;

            // The shorter array is padded with "0" parts so both have equal length. For example,
            // "1.2" against "1.2.3" becomes 1.2.0, and the third part gives 0 - 3 = -3.
            if (version_2.length < compare_version_2.length) {
                String[] temp = new String[compare_version_2.length];
                System.arraycopy(version_2, 0, temp, 0, version_2.length);

                for (int i = version_2.length; i < temp.length; ++i) {
                    temp[i] = "0";
                }
                version_2 = temp;
                length = version_2.length;

            } else if (version_2.length > compare_version_2.length) {
                String[] temp = new String[version_2.length];
                System.arraycopy(compare_version_2, 0, temp, 0, compare_version_2.length);

                for (int i = compare_version_2.length; i < temp.length; ++i) {
                    temp[i] = "0";
                }
                compare_version_2 = temp;
                length = version_2.length;

            } else {
                length = version_2.length;
            }

            // Parts compare as integers, not text, so "2.10" against "2.9" gives 10 - 9 = 1. The
            // first differing part decides the result, and each part must be a decimal number or
            // Integer.valueOf throws NumberFormatException.
            for (int i = 0; i < length; ++i) {
                int ver = Integer.valueOf(version_2[i]);
                int cmp = Integer.valueOf(compare_version_2[i]);
                if (ver != cmp) {
                    result = (ver - cmp);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 创建桌面快捷方式
     *
     * @param context 当前context
     */
    public static void addLauncherShortcut(Context context) {
        // This running version is compared with the clientversion preference; its default "0"
        // makes a fresh install count as newer.
        String version = "6.4.3.6";
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // 获取上次记录版本
        String clientVersion = preferences.getString("clientversion", "0");
        // clientversion is not written here but by updateClientVersion, so calling that first
        // makes this comparison not positive and skips the shortcut.
        if (compareVersion(version, clientVersion) > 0) {
            AppConfigManager.getInstance().getDataConfig().setValue("first_time", "false");
            if (hasLauncherShortcut(context)) { // 已经存在了
                removeLauncherShortcut(context);
            }
            Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            String title = resources.getString(R.string.app_name);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
            // duplicate=false asks the launcher not to add a second shortcut with the same name.
            shortcutIntent.putExtra("duplicate", false);

            Intent intent = new Intent(Intent.ACTION_MAIN);

            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // The shortcut launches the class of the passed context, so this must be called with
            // the activity that should open from the icon.
            ComponentName compName = new ComponentName(context.getPackageName(), context.getClass().getName());

            intent.setComponent(compName);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

            Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context,
                    R.drawable.app_icon);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
            context.sendBroadcast(shortcutIntent);
        }

    }

    /** 域名解析为IP地址 **/
    private static String resolveHost(String host) {
        // Returns null when the name cannot be resolved; the error is logged rather than thrown.
        String ipAddr = null;
        try {
            InetAddress IaHost = InetAddress.getByName(host);
            ipAddr = IaHost.getHostAddress();
        } catch (UnknownHostException e) {
            LogUtils2.error("HSEXCEPTION", e.getMessage());
        }
        return ipAddr;
    }

    /**
     * 选择使用哪一个站点
     */
    public static String chooseSiteAddress() {
        String siteAddress;
        AppConfigManager aConfig = AppConfigManager.getInstance();
        String curSite = aConfig.getDataConfig().getValue("site_current");
        // balance_address_type must parse as an int. 1 picks from the site list, 2 resolves the
        // stored site's host, and any other value uses the stored site as is.
        int addressType = Integer.parseInt(aConfig.getParamConfig().getString(("balance_address_type")));
        if (addressType == 1) {
            int randomCount = aConfig.getParamConfig().getInt("site_random_count");

            // With no stored site, entry 0 is taken and saved. With a stored site and
            // site_random_count above 0, getSiteAddress(randomCount) replaces it and is saved;
            // otherwise the stored site is kept.
            if (curSite == null || curSite.equals("")) {
                curSite = UserInfoManager.getInstance().getSiteAddress(0);
                AppConfigManager.getInstance().getDataConfig().setValue("site_current", curSite);
            } else if (randomCount > 0) {
                curSite = UserInfoManager.getInstance().getSiteAddress(randomCount);
                AppConfigManager.getInstance().getDataConfig().setValue("site_current", curSite);
            }
            siteAddress = curSite;
        } else if (addressType == 2) { // 域名解析
            // The host address returned by resolveHost is followed by a fixed suffix.
            siteAddress = resolveHost(curSite) + "7001700270037004";
        } else {
            siteAddress = curSite;
        }
        return siteAddress;
    }

    /** 网络类型 **/
    public static int networkTypeCode() {
        AppConfigManager configManager = AppConfigManager.getInstance();
        // network_type must be set, because equals is called on the stored value. Only the exact
        // text "tcp" gives 1; anything else gives 0, meaning http.
        boolean isTcpNetworkType = configManager.getDataConfig().getValue("network_type").equals("tcp");
        int netType = 0;
        // 网络连接类型 0====http 1====tcp
        if (isTcpNetworkType)
            netType = 1;
        return netType;
    }

    /**
     * wap联外网判断
     */
    public static boolean isWapConnected(Context con){
        ConnectivityManager mConnectivityManager =
                (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager == null) {
            return false;
        }

        // True only for a connected active network whose extra info, lower-cased, contains "wap".
        // A missing service, no active network or null extra info all give false.
        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
        return (info!= null) && info.isConnected() && info.getExtraInfo() != null
                && (info.getExtraInfo().toLowerCase().contains("wap"));
    }

    /**
     * 证书合法性：错误号是否在配置的证书校验错误号列表中
     */
    public static boolean isCertVerifyError(long errorNo) {
        // cert_verify_error_no is a comma-separated list of numbers. For example, "12,34" with
        // errorNo 34 returns true, while an empty setting returns false.
        String sourceCertVerifyErrorNo = AppConfigManager.getInstance().getParamConfig().getString("cert_verify_error_no");
        if (TextUtils.isEmpty(sourceCertVerifyErrorNo))
            return false;

        String[] certVerifyErrorNoArray = sourceCertVerifyErrorNo.split(",");
        for (String item : certVerifyErrorNoArray) {
            try {
                long configErrorNo = Long.valueOf(item);
                if (configErrorNo == errorNo)
                    return true;
            } catch (Exception ex) {
                // An entry that is not a number ends the scan, so later entries are not checked
                // and the result is false unless an earlier entry matched.
                break;
            }
        }
        return false;
    }

    /**
     * 字节数组转化为16进制字符串
     *
     * @param bytes 字节数组
     * @return 16进制字符串，数组为空时返回null
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder("");
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns the signed byte into 0..255, and single-digit values get a
            // leading zero: byte -1 gives "ff" and byte 10 gives "0a".
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() < 2) {
                sb.append(0);
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /** 判断是否已经有快捷方式 **/
    private static boolean hasLauncherShortcut(Context context) {
        // Looks for a launcher favorites row titled with the app name; SDK levels below ECLAIR use
        // the older launcher provider URI.
        String title = resources.getString(R.string.app_name);
        String uriStr;
        if (getSdkVersion() < Build.VERSION_CODES.ECLAIR) {
            uriStr = "content://com.android.launcher.settings/favorites";
        } else {
            uriStr = "content://com.android.launcher2.settings/favorites";
        }
        final Uri CONTENT_URI = Uri.parse(uriStr);
        final String selection = " title = ?";
        final String[] selectionArgs = new String[]{title};
        final Cursor c = context.getContentResolver().query(CONTENT_URI, null, selection,
                selectionArgs, null);
        // A null cursor, as query returns when the provider is absent, counts as no shortcut; the
        // cursor is closed before returning.
        boolean hasLauncher = c != null && c.getCount() > 0;
        if (c != null) {
            c.close();
        }
        return hasLauncher;
    }

    /** 获取当前手机sdk的版本号 **/
    private static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    private static void removeLauncherShortcut(Context context) {
        // Matches the shortcut by name and a launcher main intent; unlike addLauncherShortcut, no
        // component is set on the intent.
        Intent shortcutIntent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");

        String title = resources.getString(R.string.app_name);

        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        Intent intent = new Intent(Intent.ACTION_MAIN);

        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        context.sendBroadcast(shortcutIntent);
    }


    /**
     * 更新客户端版本号
     *
     * @return 客户端版本不一致 返回true，否则false
     */
    public static boolean updateClientVersion(Context context) {
        String version = "6.4.3.6";
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // 获取上次记录版本
        String clientVersion = preferences.getString("clientversion", "0");
        // 记录当前版本
        if (compareVersion(version, clientVersion) > 0) {
            preferences.edit().putString("clientversion", version).commit();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 广告事件上报
     *
     * @param context 当前context
     * @param adType  0:App Ad  1:Reg Ad
     */
    public static void reportAdActive(Context context, final int adType) {
        // Both identifiers are sent as MD5 hashes. The MAC is lower-cased first and falls back to
        // "" if the Wi-Fi lookup throws.
        final String imei = AppConfigManager.getInstance().getDataConfig().getPhoneImei();
        String mac;
        try {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wi = wm.getConnectionInfo();
            mac = (wi.getMacAddress() == null) ? "" : wi.getMacAddress();
        } catch (Exception e) {
            LogUtils2.error("HSEXCEPTION", e.getMessage());
            mac = "";
        }

        Map<String, String> params = new HashMap<>();
        params.put("iMei", CommonUtils.md5(imei));
        params.put("macAdd", CommonUtils.md5(mac.toLowerCase()));
        params.put("adType", adType + "");
        params.put("osType", "0");
        params.put("adSource", "toutiao");

        String url = UrlBuilder.buildUcUrl("/ad/info/active");
        // Step one: the server answers with a status and a callback_url. A failure of this request
        // is ignored and nothing is saved for retry.
        OkHttpClientHelper.patch(url, params, new HttpResponseCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    try {
                        JSONObject jResult = new JSONObject(result);
                        if (jResult.getString("status").equals("1")) {
                            // Two decoding passes undo double encoding; for example, "%253D"
                            // becomes "%3D" and then "=".
                            String callbackUrl = URLDecoder.decode(URLDecoder.decode(jResult.getString("callback_url"), "utf-8"), "utf-8");
                            if (!CommonUtils.isEmptyText(callbackUrl)) {
                                final StringBuilder builder = new StringBuilder(callbackUrl);
                                // os=0 and muid are appended only when absent. The muid value is
                                // the raw IMEI, not the hash sent in step one.
                                if (!callbackUrl.contains("os=0")) {
                                    builder.append("&os=0");
                                }
                                if (!callbackUrl.contains("muid=" + imei)) {
                                    builder.append("&muid=" + imei);
                                }

                                OkHttpClientHelper.get(builder.toString(), new HttpResponseCallback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        // On network failure the full URL is saved so activateAds
                                        // can retry it later.
                                        saveCallbackUrl(adType, builder.toString());
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        try {
                                            JSONObject jResult = new JSONObject(response.body().string());
                                            // A reply whose msg is not "success" is also saved for
                                            // retry. A body that is not JSON or lacks msg is only
                                            // logged, so that URL is not saved.
                                            if (!jResult.getString("msg").equals("success")) {
                                                saveCallbackUrl(adType, builder.toString());
                                            }
                                        } catch (Exception e) {
                                            LogUtils2.error("HSEXCEPTION", e.getMessage());
                                        }
                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        LogUtils2.error("HSEXCEPTION", e.getMessage());
                    }
                }
            }
        });
    }


    /**
     * adType 0 maps to key_app_ad_active and 1 to key_register_ad_active, the keys activateAds
     * reads; any other value saves nothing.
     */
    private static void saveCallbackUrl(int adType, String callbackUrl) {
        switch (adType) {
            case 0:
                AppConfigManager.getInstance().getDataConfig().setValue("key_app_ad_active", callbackUrl);
                break;
            case 1:
                AppConfigManager.getInstance().getDataConfig().setValue("key_register_ad_active", callbackUrl);
                break;
        }
    }
}
