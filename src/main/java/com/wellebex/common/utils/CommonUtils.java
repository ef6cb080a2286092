/*
 * Static helpers shared across the app: bit tests on quote type codes, string and number
 * formatting with 万/亿 units, lenient parsing, display-unit conversions, device and network
 * queries, dialog and notification shortcuts, process exit, and switches read from the param
 * config. A static initializer caches the application's Resources and files directory. The unit
 * conversions, asset reads and file lookups use that cache, so the application must be available
 * when the class first loads. Toasts are posted to a main-looper Handler. Config-backed helpers
 * read AppConfigManager on every call instead of keeping values.
 */
package com.wellebex.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.EditText;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.util.CodeTypeMasks;
import com.wellebex.armo.sdk.common.busi.macs.StockInfoRequest;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.armo.sdk.common.busi.quote.secutype.table.OptionUnitInfo;
import com.wellebex.armo.sdk.common.config.DtkConfig;
import com.wellebex.common.R;
import com.wellebex.common.manager.ActivityStack;
import com.wellebex.common.application.CommonApplication;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.config.ParamConfig;
import com.wellebex.common.model.Stock;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.common.utils.tips.ToastUtils;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.manager.PageManager;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * 通用工具类
 */
public class CommonUtils {
    /**
     * Filled by the static initializer and used by the density conversions, the dimension lookup
     * and both license readers.
     */
    static Resources resources = null;
    private static String filesPath = null;

    static {
        // Runs once when the class first loads, so the application object must already exist.
        // filesPath ends with a separator, so toFileUrl and fileExists can append a relative path
        // directly.
        resources = CommonApplication.getApplication().getResources();
        filesPath = CommonApplication.getApplication().getFilesDir().getAbsolutePath() + File.separator;
    }

    /**
     * 从s 中查询 values 中各 key 的值，key 以逗号分隔
     *
     * @param s      s
     * @param values value
     * @return 根据value查找的值 ,key,
     * 传入 amount=101450|balance=222200 ,"balance,"
     * 返回：222200,
     */
    public static String extractValues(String s, String values) {
        // Each matching pair adds its value followed by a comma, so a non-empty result ends with
        // ",". Values come out in the order their pairs appear in s, not in the order of the keys.
        String result = "";
        if (values == null || values.length() == 0) {
            return result;
        }
        String[] vks = values.split(",");
        if (vks == null || vks.length == 0) {
            return result;
        }
        // s must not be null. Pairs without "=" are skipped. Because of the -1 limit, "a=" yields
        // an empty value, and "a=b=c" yields only "b". A key listed twice in values adds its value
        // twice.
        String[] nvs = s.split("\\|");
        for (String nv : nvs) {
            int sepIndex = nv.indexOf("=");
            if (sepIndex >= 0 && sepIndex < nv.length()) {
                for (String vk : vks) {
                    if (vk.equals(nv.split("=")[0])) {
                        result += nv.split("=", -1)[1] + ",";
                    }
                }
            }
        }
        return result;
    }

    /**
     * 类型高字节是否为 0x23
     *
     * @param code
     * @return
     */
    public static boolean isCategory8960(int code) {
        // The 0xFF00 mask keeps only the high byte, so 8960 (0x2300) matches any type from 0x2300
        // to 0x23FF; isCategory7168 does the same with 0x1C00.
        return ((code & 0xFF00) == 8960);
    }

    public static boolean isCategory7168(int code) {
        return ((code & 0xFF00) == 7168);
    }

    public static boolean isCategory16384(int code) {
        return (16384 == CodeTypeMasks.getMarketMask(code));
    }

    public static boolean isCategory28672(int code) {
        return (28672 == CodeTypeMasks.getMarketMask(code));
    }


    /**
     * True for market mask 4096 or 12288 with a zero low byte, or for any type from 20736 to
     * 21247, which is 0x5100 through 0x52FF.
     */
    public static boolean isSpecialType(int code) {
        return 4096 == CodeTypeMasks.getMarketMask(code) && CodeTypeMasks.getLowByte(code) == 0
                || 12288 == CodeTypeMasks.getMarketMask(code) && CodeTypeMasks.getLowByte(code) == 0
                || code >= 20736 && code <= 21247;
    }

    public static boolean isCategory12288(int code) {
        return (CodeTypeMasks.getMarketMask(code) == 12288);
    }

    public static boolean isCategory24576(int code) {
        return (CodeTypeMasks.getMarketMask(code) == 24576);
    }

    /**
     * This mask keeps only the top four bits, so any type from 0xA000 through 0xAFFF passes.
     */
    public static boolean isCategory40960(int code) {
        return ((code & 0xF000) == 40960);
    }

    public static boolean isCategory4096(int code) {
        return (CodeTypeMasks.getMarketMask(code) == 4096);
    }

    public static boolean isCategory4352(int code) {
        return (0x1100 == CodeTypeMasks.getHighByte(code));
    }

    public static boolean isCategory4608(int code) {
        return (0x1200 == CodeTypeMasks.getHighByte(code));
    }

    /**
     * 当前类型是否为债券类型
     *
     * @param code
     * @return
     */
    public static boolean isBondCode(CodeInfo code) {
        // Passes when the high byte is 0x1100 or 0x1200 and the low byte is 4, 8, 9 or 0xB; code
        // must not be null.
        return ((CodeTypeMasks.getHighByte(code.getCodeType()) == 0x1100 || CodeTypeMasks.getHighByte(code.getCodeType()) == 0x1200) && (CodeTypeMasks.getLowByte(code.getCodeType()) == 4 || CodeTypeMasks.getLowByte(code.getCodeType()) == 8 || CodeTypeMasks.getLowByte(code.getCodeType()) == 0x9 || CodeTypeMasks.getLowByte(code.getCodeType()) == 0xB));
    }

    /**
     * 是否为股票类型
     *
     * @param codeType
     * @return
     */
    public static boolean isStockClass(int codeType) {
        // Same two high-byte groups as isBondCode, but the low byte must be 1, 6 or 0xD.
        return ((CodeTypeMasks.getHighByte(codeType) == 0x1100 || CodeTypeMasks.getHighByte(codeType) == 0x1200) && (CodeTypeMasks.getLowByte(codeType) == 1 || CodeTypeMasks.getLowByte(codeType) == 6 || CodeTypeMasks.getLowByte(codeType) == 0xd));
    }

    /**
     * 是否为指定的几种特殊类型
     *
     * @param codeType
     * @return
     */
    public static boolean isSpecialCode(int codeType) {
        // Exact values with no masking: 0x1101 matches but 0x1102 does not.
        return codeType == 0x1101 || codeType == 0x1201 || codeType == 0x1206 || codeType == 0x120D;
    }


    /**
     * 是否为基金类型
     *
     * @param codeType
     * @return
     */
    public static boolean isFundCode(int codeType) {
        // Requires low byte 2 within high byte 0x1100 or 0x1200. isFundMarket instead tests the
        // market and low byte 3, so the two test different codes.
        return ((CodeTypeMasks.getHighByte(codeType) == 0x1100 || CodeTypeMasks.getHighByte(codeType) == 0x1200) && CodeTypeMasks.getLowByte(codeType) == 2);
    }

    /**
     * 是否为基金类股票/指数
     *
     * @param code
     * @return
     */
    public static boolean isFundMarket(CodeInfo code) {
        return 0x1000 == code.getMarket() && CodeTypeMasks.getLowByte(code.getCodeType()) == 3;
    }

    public static boolean isSpecialIndex(CodeInfo codeInfo) {
        // Accepts null, unlike isFundMarket, which it calls only after the null check.
        return codeInfo != null && isFundMarket(codeInfo) && codeInfo.getCode().startsWith("1318");
    }

    /**
     * 是否为股票或基金类型
     *
     * @param codeType
     * @return
     */
    public static boolean isListedSecurity(int codeType) {
        return isStockClass(codeType) || isFundCode(codeType);
    }

    /**
     * 公共类判断类型为是否为港市类股票，公共类判断需要使用
     *
     * @param codeType
     * @return
     */
    public static boolean isHkCategory(int codeType) {
        return (0x2000 == CodeTypeMasks.getMarketMask(codeType));
    }

    /**
     * 类型是否等于 7168
     *
     * @param codeType
     * @return
     */
    public static boolean isType7168(int codeType) {
        return (7168 == codeType);
    }

    /**
     * 将字符串转换为码全码类
     *
     * @param s 字符串
     * @return codeinfo
     */

    public static CodeInfo parseCodeInfo(String s) {
        // Input has the form "type-code": "4609-000001" gives type 4609 and code "000001". Pieces
        // after the second dash are ignored. 0x1100 is passed as the parser's default type, and
        // the int is narrowed to short. Null, empty or dash-less input returns null.
        CodeInfo codeInfo = null;
        if (s == null || s.length() == 0) {
            return codeInfo;
        } else {
            String[] strings = s.split("-");
            if (strings != null && strings.length >= 2) {
                int type = NumberUtils.parseInt(strings[0], 0x1100);
                String code = strings[1];
                codeInfo = new CodeInfo(code, (short) type);
            }
            return codeInfo;
        }
    }

    public static String codeInfoToString(CodeInfo codeInfo) {
        // Writes the type in decimal, then "-", then the code, the same layout parseCodeInfo
        // splits; null gives "".
        return codeInfo != null ? codeInfo.getCodeType() + "-" + codeInfo.getCode() : "";
    }

    /**
     * 根据配置的风险等级对应关系取风险等级名称
     *
     * @param level 风险等级
     * @return 名称，未找到返回空串
     */
    public static String getRiskLevelName(String level) {
        if (level == null) {
            return "";
        }
        // The config string holds "level=name" pairs separated by ";". With "1=Low;2=High" and
        // level "2" the result is "High". The first matching pair wins, and an unknown level gives
        // "".
        String[] pairs = AppConfigManager.getInstance().getParamConfig().getString("risk_level_name_relationship").split(";");
        for (String pair : pairs) {
            int sepIndex = pair.indexOf("=");
            if (sepIndex >= 0 && sepIndex < pair.length() && level.equals(pair.substring(0, sepIndex))) {
                return pair.substring(sepIndex + 1, pair.length());
            }
        }
        return "";
    }

    public static String getUcServerUrl(String path) {
        // Appends path to the configured base URL as is, without adding or removing a slash.
        return AppConfigManager.getInstance().getServiceConfig().getUrl("uc_server_url") + path;
    }


    /**
     * 是否为指定的码类型
     *
     * @param type 待判断码类型
     * @return 是否为
     */
    public static boolean isCategory9728(int type) {
        // 9728 is 0x2600 and 9984 is 0x2700; both are tested on the high byte only.
        return (type & 0xFF00) == 9728;
    }

    public static boolean isCategory9984(int type) {
        return (type & 0xFF00) == 9984;
    }

    public static boolean isCategory9728Or9984(int type) {
        return isCategory9728(type) || isCategory9984(type);
    }

    public static boolean isOptionCode(CodeInfo code) {
        // Matches high byte 0x5300 or 0x5400; a null code gives false.
        return code != null && (21248 == (code.getCodeType() & 0xFF00) || 21504 == (code.getCodeType() & 0xFF00)) ? true : false;
    }

    public static boolean hasMarket16384(CodeInfo code) {
        return code != null && 16384 == code.getMarket();
    }

    public static boolean hasMarket8192(CodeInfo code) {
        return code != null && 8192 == code.getMarket();
    }

    /**
     * 将浮点数返回指定位
     *
     * @param d 浮点数
     * @param b 保留位数
     * @return
     */
    public static double roundTo(double d, int b) {
        // new BigDecimal(double) keeps the exact binary value, so a number stored slightly low
        // rounds down: roundTo(2.675, 2) gives 2.67. NaN or infinity make the constructor throw,
        // and 0 is returned.
        BigDecimal bd = null;
        try {
            bd = new BigDecimal(d);
            return bd.setScale(b, BigDecimal.ROUND_HALF_UP).doubleValue();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 读取 assets 中的 tt.bks
     *
     * @return
     */
    public static byte[] loadAssetLicense() {
        InputStream ais;
        byte lisence[] = null;
        // Only the open call can throw here, because readAllBytes catches its own read errors and
        // returns null. A failed open returns null with no stream to close.
        AssetManager manager = resources.getAssets();
        try {
            ais = manager.open("tt.bks");
            lisence = readAllBytes(ais);
        } catch (IOException e) {
            LogUtils2.debug("HSEXCEPTION", e.getMessage());
            return lisence;
        }
        try {
            ais.close();
        } catch (IOException e1) {
            LogUtils2.debug("HSEXCEPTION", e1.getMessage());
        }

        return lisence;

    }

    /**
     * 读取 raw 目录下的授权文件
     *
     * @return
     */
    public static byte[] loadRawLicense() {
        // A read error inside readAllBytes yields null, but the stream is still closed here.
        InputStream in = resources.openRawResource(R.raw.client_license_unlimit);
        byte[] codes = readAllBytes(in);
        try {
            in.close();
        } catch (IOException e) {
            LogUtils2.debug("HSEXCEPTION", e.getMessage());
        }
        return codes;
    }

    /**
     * 读取流中全部字节
     *
     * @param ais
     * @return
     */
    private static byte[] readAllBytes(InputStream ais) {
        // Copies in 100-byte chunks until read returns -1. A read error returns null instead of a
        // partial array. The input stream stays open for the caller to close.
        byte[] temp = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            byte[] b = new byte[100];
            int len = 0;
            while ((len = ais.read(b)) != -1) {
                baos.write(b, 0, len);
            }
            temp = baos.toByteArray();
        } catch (IOException e) {
            LogUtils2.debug("HSEXCEPTION", e.getMessage());
            return null;
        } finally {
            try {
                baos.close();
            } catch (IOException e) {
                LogUtils2.debug("HSEXCEPTION", e.getMessage());
            }

        }
        return temp;
    }

    public static DecimalFormat getTwoDecimalFormat() {
        return mTwoDecimalFormat;
    }

    public static DecimalFormat getOneDecimalFormat() {
        return mOneDecimalFormat;
    }

    /**
     * Shared instances behind the two getters. "0.00" always prints two decimals, so 3.1 gives
     * "3.10". Rounding uses DecimalFormat's default half-even mode.
     */
    private static final DecimalFormat mTwoDecimalFormat = new DecimalFormat("0.00");
    private static final DecimalFormat mOneDecimalFormat = new DecimalFormat("0.0");

    public static boolean isNearZero(float a) {
        // The tolerance is 1e-5 either side, so 0.000009 counts as zero; isPositive needs more
        // than 1e-5.
        return a < 1e-5f && a > -1e-5f;
    }

    public static boolean isPositive(float a) {
        return a > 1e-5f;
    }

    public static String toCodeWithSuffix(CodeInfo code) {
        String result;
        if (code != null) {
            String suffix = "";
            // The first matching branch wins. A type that matches none keeps the bare code, and a
            // null code gives "".
            if (CodeTypeMasks.getHighByte(code.getCodeType()) == 0x1200) {
                suffix = ".SZ";
            } else if (CodeTypeMasks.getHighByte(code.getCodeType()) == 0x1100) {
                suffix = ".SS";
            } else if (CodeTypeMasks.getMarketMask(code.getCodeType()) == 8192) {
                suffix = ".HK";
            } else if (CodeTypeMasks.getHighByte(code.getCodeType()) == 0X1c00) {
                suffix = ".NEEQ";
            } else if (CodeTypeMasks.getHighByte(code.getCodeType()) == 0X3400) {
                suffix = ".CHNC";
            } else if (CodeTypeMasks.getHighByte(code.getCodeType()) == 0X3500) {
                suffix = ".CHEB";
            } else if (CodeTypeMasks.getHighByte(code.getCodeType()) == 0X3600) {
                suffix = ".CHXY";
            } else if (CodeTypeMasks.getHighByte(code.getCodeType()) == 0X7100) {
                suffix = ".XSHO";
            }
            result = code.getCode() + suffix;
        } else {
            result = "";
        }
        return result;
    }

    /**
     * Bound to the main looper, so showToast and showToastRes can be called from any thread. The
     * toast appears on a later main-thread pass, not before the call returns.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showToast(final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(message);
            }
        });
    }

    public static void showToastRes(final int resId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToastResId(resId);
            }
        });
    }

    /**
     * 市场为 0x1000 且低字节为 0x0F
     *
     * @param code
     * @return
     */
    public static boolean isSpecialFundCode(CodeInfo code) {
        // code must not be null; matches market 0x1000 with low byte 0x0F.
        return 0x1000 == code.getMarket() && CodeTypeMasks.getLowByte(code.getCodeType()) == 0x0F;
    }

    /**
     * 将传入的ip int 值转化为形如 192.168.1.1 形式的String
     *
     * @param address
     * @return
     */
    private static String formatIpAddress(int address) {
        return (address & 0xFF)
                + "." + ((address >> 8) & 0xFF)
                + "." + ((address >> 16) & 0xFF)
                + "." + (address >> 24 & 0xFF);
    }

    /**
     * 获得ip
     *
     * @param context
     * @return
     */
    public static String getIpAddressString(Context context) {
        // On Wi-Fi the address is read from WifiManager as an int; otherwise the first
        // non-loopback interface address is used.
        if (isWifiConnected(context)) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int address = wifiInfo.getIpAddress();
            return formatIpAddress(address);
        } else {
            return getLocalIpAddress();
        }
    }

    public static String getLocalIpAddress() {
        try {
            // Returns the first non-loopback address across all interfaces in enumeration order,
            // which may be IPv6. Returns null when there is none or enumeration fails.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                for (Enumeration<InetAddress> ipAddr = en.nextElement().getInetAddresses(); ipAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = ipAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            LogUtils2.debug("WifiPreference IpAddress", ex.toString());
            return null;
        }
        return null;
    }

    /**
     * 网络是否为wifi
     *
     * @param context
     * @return
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // Looks for any network whose type name is "WIFI" and that is connected; a null
            // manager or list gives false.
            NetworkInfo[] infos = connectivityManager.getAllNetworkInfo();
            if (null != infos) {
                for (int i = 0; i < infos.length; i++) {
                    if ("WIFI".equals(infos[i].getTypeName()) && infos[i].isConnected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    public static boolean isActivityAlive(Context mContext) {
        Activity activity = null;
        // Only an Activity that is not finishing counts; any other Context, or null, gives false.
        if (mContext != null
                && mContext instanceof Activity) {
            activity = (Activity) mContext;
            if (!activity.isFinishing()) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public static int pxToDp(final float pxValue) {
        // Adding 0.5 before the int cast rounds positive results to the nearest integer. 100 px at
        // density 3 is 33.33 and gives 33; 10 dp at density 2.75 is 27.5 and becomes 28.
        final float scale = resources.getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int pxToSp(final int pxValue) {
        // Uses scaledDensity, which includes the user's font scale, unlike the density-based
        // conversions.
        final float fontScale = resources.getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    public static int dpToPx(final float dpValue) {
        final float scale = resources.getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Keeps the fraction, so 10 dp at density 2.75 stays 27.5.
     */
    public static float dpToPxFloat(final float dpValue) {
        final DisplayMetrics metrics = resources.getDisplayMetrics();
        return dpValue * metrics.density;
    }

    public static int spToPx(final float spValue) {
        final float fontScale = resources.getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public static float getDensity() {
        return resources.getDisplayMetrics().density;
    }

    public static float getDimensionPx(int px) {
        // Takes a dimension resource ID and returns its pixel size as a float.
        return resources.getDimensionPixelSize(px);
    }

    public static boolean hasMovedBeyond(MotionEvent motionEvent, float x, float y, float distance) {
        // Checks each axis on its own, not the straight-line distance. With distance 5, a move of
        // 4 and 4 is not beyond (the diagonal is about 5.7), while 6 and 0 is.
        float xDiff = Math.abs(motionEvent.getX() - x);
        float yDiff = Math.abs(motionEvent.getY() - y);
        if (xDiff > distance || yDiff > distance) {
            return true;
        } else {
            return false;
        }
    }

    public static void exitAndClearPages(boolean clear) {
        // Teardown runs in order: disable the config, log out, finish every tracked activity,
        // clear hybrid pages, then end the process. Any new cleanup step must go before
        // System.exit.
        DtkConfig.getInstance().setEnabled(false);
        AppConfigManager.getInstance().onLogout(clear);
        ActivityStack.getInstance().finishAll();
        PageManager pageManager = HybridCore.getInstance().getPageManager();
        if (pageManager != null) {
            pageManager.clearAllPages();
        }
        System.runFinalizersOnExit(true);
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void exitApplication() {
        exitAndClearPages(true);
    }

    /**
     * stock must not be null once it passes the repo check. Repo stocks return the caller's
     * default; the listed special types, categories and market 8192 return false; everything else
     * returns true.
     */
    public static boolean shouldRefresh(Stock stock, boolean bDefault) {
        if (isRepoStock(stock)) {
            return bDefault;
        }
        if (isSpecialType(stock.getCodeType()) || isCategory8960(stock.getCodeType()) || isCategory16384(stock.getCodeType())) {
            return false;
        }
        if (hasMarket8192(stock.getCodeInfo())) {
            return false;
        }
        if (isCategory7168(stock.getCodeType())) {
            return false;
        }
        if (isCategory28672(stock.getCodeType())) {
            return false;
        }
        return true;
    }

    public static boolean isCodeType4358(CodeInfo codeInfo) {
        // codeInfo must not be null.
        return codeInfo.getCodeType() == 4358;
    }

    /***
     * 基本格式化
     * @param digit
     * @param string
     * @return
     */
    public static String formatDecimals(int digit, String string) {
        // Truncates rather than rounds, and pads with zeros. (2, "3.14159") gives "3.14", (2, "5")
        // gives "5.00", (2, "2.") gives "2.00", and (0, "3.7") gives "3". Blank input is returned
        // unchanged.
        if (isEmptyText(string)) {
            return string;
        }
        String result = string;
        if (result.indexOf('.') != -1) {
            // Only the first two dot pieces are used; strA[0] is the integer part.
            String[] strA = result.split("\\.");
            result = strA[0];
            if (digit <= 0) {
                return result;
            }
            String strB = "";
            if (strA.length > 1) {
                strB = strA[1];
            }
            if (isEmptyText(strB)) {
                String appStr = "";
                for (int i = digit; i != 0; i--) {
                    appStr = appStr + "0";
                }
                if (appStr.length() > 0) {
                    result = result + "." + appStr;
                }
            } else if (strB.length() == digit) {
                // The fraction already has the right length, so the original string is kept.
                result = string;
            } else if (strB.length() > digit) {
                result = result + "." + strB.substring(0, digit);
            } else if (strB.length() < digit) {
                while (strB.length() < digit) {
                    strB = strB + "0";
                }
                result = result + "." + strB;
            }

        } else {
            if (digit > 0) {
                result += ".";
                for (int i = 0; i < digit; i++) {
                    result += "0";
                }
            }
        }
        return result;
    }

    /**
     * 去掉开头的负号
     *
     * @param string
     * @return
     */
    public static String removeMinusSign(String string) {
        // A lone "-" is kept because the length must exceed 1; "-1.5" becomes "1.5".
        return string != null && string.length() > 1 && string.startsWith("-") ? string.substring(1) : string;
    }

    /***
     * 保留三位小数
     * @param string
     * @return
     */
    public static String formatThreeDecimals(String string) {
        // Other values go through BigDecimal, so non-numeric input throws NumberFormatException.
        // Rounding is half-even: "1.2345" gives "1.234" and "1.2355" gives "1.236".
        if ("0".equals(string)) {
            string = new String("0.000");
        } else {
            DecimalFormat df = new DecimalFormat("0.000");
            string = df.format(new BigDecimal(string)).toString();
        }
        return string;
    }


    public static boolean isLongNameMarket(int market) {
        // A substring test on the hex form of market: market 0x1100 looks for "1100" anywhere in
        // the config string.
        return AppConfigManager.getInstance().getParamConfig().getString("stock_name_long_market").contains(Integer.toHexString(market));
    }

    public static String getStockDisplayName(StockInfoRequest stock) {
        if (stock == null) {
            return "";
        }
        // Falls back to the short name when the long name is empty, converts full-width
        // characters, then trims.
        return toHalfWidth(isLongNameMarket((int) stock.getStockType()) ? (TextUtils.isEmpty(stock.getStockNameLong()) ? stock.getStockName() : stock.getStockNameLong())
                : stock.getStockName()).trim();
    }

    /**
     * 用于设置名称显示，展示长名称列表
     *
     * @param market    证券市场
     * @param shortName 简称
     * @param longName  长名称
     * @return
     */
    public static String chooseName(int market, String shortName, String longName) {
        if (isLongNameMarket(market)) {
            return TextUtils.isEmpty(longName) ? shortName : longName;
        }
        return shortName;
    }

    public static boolean isStopped(Stock stock) {
        // Accepts null; only a stop flag of exactly 1 counts.
        return stock != null && 1 == stock.getStopFlag();
    }

    public static boolean containsDigit(String string) {
        boolean hasDigit = false;
        // Stops at the first digit. containsNumber gives the same answer for single-line text by
        // using a regex.
        for (int i = 0; i < string.length(); i++) {
            if (Character.isDigit(string.charAt(i))) {
                hasDigit = true;
                break;
            }
        }
        return hasDigit;
    }

    public static boolean containsNumber(String string) {
        return Pattern.compile(".*\\d+.*").matcher(string).matches();
    }

    public static String formatDateTime(long timeMillis) {
        Date date = new Date(timeMillis);
        // A new formatter is created per call, so none is shared between threads; it uses the
        // device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }


    public static int getScreenWidth() {
        // These values are cached in the data manager and read on every call. A missing key gives
        // 0, so the dialog helpers then compute a width of 0.
        return AppConfigManager.getInstance().getWinnerDataManager().getCache().getInt("screen_width", 0);
    }

    public static int getScreenHeight() {
        return AppConfigManager.getInstance().getWinnerDataManager().getCache().getInt("screen_height", 0);
    }

    public static int getStatusBarHeight() {
        return AppConfigManager.getInstance().getWinnerDataManager().getCache().getInt("status_bar_height", 0);
    }

    /**
     * 计算32位MD5摘要
     */
    public static String md5(String source) {
        // Each byte is made unsigned and padded to two hex digits, giving 32 lowercase characters.
        // Null or empty input is returned unchanged; an algorithm or encoding error gives "".
        if (!TextUtils.isEmpty(source)) {
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.update(source.getBytes("UTF-8"));
                byte[] result = digest.digest();
                StringBuffer sb = new StringBuffer("");
                for (int i = 0; i < result.length; i++) {
                    int val = result[i];
                    if (val < 0) {
                        val += 256;
                    }
                    if (val < 16) {
                        sb.append("0");
                    }
                    sb.append(Integer.toHexString(val));
                }
                return sb.toString();
            } catch (NoSuchAlgorithmException e) {
                LogUtils2.debug("HSEXCEPTION", e.getMessage());
                return "";
            } catch (UnsupportedEncodingException e) {
                LogUtils2.debug("HSEXCEPTION", e.getMessage());
                return "";
            }
        }
        return source;
    }

    /***
     * aes 加密
     * @param sSrc
     * @return
     */
    public static String aesEncrypt(String sSrc, String sKey) {
        // Input longer than 15 characters is cut into 15-character pieces. Each piece is encrypted
        // by the recursive call and the results are concatenated, so 40 characters become pieces
        // of 15, 15 and 10.
        if (sSrc == null) {
            return null;
        }
        if (sSrc.length() > 15) {
            List<String> sList = new ArrayList<String>();
            while (sSrc.length() > 15) {
                sList.add(aesEncrypt(sSrc.substring(0, 15), sKey));
                sSrc = sSrc.substring(15);
            }
            if (sSrc.length() > 0) {
                sList.add(aesEncrypt(sSrc, sKey));
            }
            StringBuffer sb = new StringBuffer();
            for (String s : sList) {
                sb.append(s);
            }
            return sb.toString();
        } else {
            try {
                // Any failure is logged, and the method falls through to return null.
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding"); // "算法/模式/补码方式"
                SecretKeySpec keyspec = new SecretKeySpec(sKey.getBytes("UTF-8"), "AES");
                cipher.init(Cipher.ENCRYPT_MODE, keyspec);
                byte[] encrypted = cipher.doFinal(sSrc.getBytes("UTF8")); //加密
                return ByteEncoder.encode(encrypted);
            } catch (NoSuchAlgorithmException e) {
                LogUtils2.debug("HSEXCEPTION", e.getMessage());
            } catch (NoSuchPaddingException e) {
                LogUtils2.debug("HSEXCEPTION", e.getMessage());
            } catch (InvalidKeyException e) {
                LogUtils2.debug("HSEXCEPTION", e.getMessage());
            } catch (IllegalBlockSizeException e) {
                LogUtils2.debug("HSEXCEPTION", e.getMessage());
            } catch (BadPaddingException e) {
                LogUtils2.debug("HSEXCEPTION", e.getMessage());
            } catch (UnsupportedEncodingException e) {
                LogUtils2.debug("HSEXCEPTION", e.getMessage());
            } catch (Exception e) {
                LogUtils2.debug("HSEXCEPTION", e.getMessage());
            }

            return null;
        }
    }

    /**
     * Returns the difference of the first unequal part, not -1, 0 or 1. "1.2" against "1.10.1"
     * pads to "1.2.0", compares 2 with 10 and returns -8. Null or empty on either side gives 0; a
     * non-numeric part throws NumberFormatException.
     */
    public static int compareVersion(String version1, String version2) {
        int result = 0;
        if (version2 == null || "".equals(version2) || version1 == null || "".equals(version1)) {
            return result;
        }

        String[] v1 = version1.split("\\.");
        String[] v2 = version2.split("\\.");
        String[] ver1;
        String[] ver2;
        // The shorter array is padded with "0" parts, so "1.0" and "1" compare equal.
        if (v1.length < v2.length) {
            ver1 = new String[v2.length];
            System.arraycopy(v1, 0, ver1, 0, v1.length);
            for (int i = v1.length; i < ver1.length; i++) {
                ver1[i] = "0";
            }
            ver2 = v2;
        } else if (v1.length > v2.length) {
            ver2 = new String[v1.length];
            System.arraycopy(v2, 0, ver2, 0, v2.length);
            for (int i = v2.length; i < ver2.length; i++) {
                ver2[i] = "0";
            }
            ver1 = v1;
        } else {
            ver1 = v1;
            ver2 = v2;
        }

        for (int i = 0; i < ver1.length; i++) {
            int vv1 = Integer.valueOf(ver1[i]);
            int vv2 = Integer.valueOf(ver2[i]);
            if (vv1 != vv2) {
                result = vv1 - vv2;
                break;
            }
        }

        return result;
    }

    public static String urlEncode(String s) {
        String encoderString = "";
        try {
            // URLEncoder writes a space as "+", which is then turned into "%20". Afterwards ":"
            // and "/" are restored, so "a b/c:d" gives "a%20b/c:d". A literal "+" was already
            // encoded as "%2B" and is left alone.
            encoderString = URLEncoder.encode(s, "utf-8");
            encoderString = encoderString.replaceAll("\\+", "%20");
        } catch (UnsupportedEncodingException e) {
            LogUtils2.debug("HSEXCEPTION", e.getMessage());
        }
        encoderString = encoderString.replaceAll("%3A", ":");
        encoderString = encoderString.replaceAll("%2F", "/");
        return encoderString;
    }

    public static void deleteRecursively(File dir) {
        // Children are deleted before their directory because File.delete only removes empty
        // directories. For a plain file the final delete finds nothing left to remove.
        if (dir.exists()) {
            if (dir.isFile()) {
                dir.delete();
            } else if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteRecursively(files[i]);
                }
            }
            dir.delete();
        }
    }

    public static boolean isBlank(String string) {
        if (string == null || string.trim().equals("")) {
            return true;
        }
        return false;
    }

    public static boolean initNetwork() {
        // Only disconnects the quote connection, and always returns true.
        MacsNetManager.disconnectQuote();
        return true;
    }

    public static String toFileUrl(String href) {
        // href is relative to the app files directory cached at class load.
        return "file://" + filesPath + href;
    }

    public static boolean fileExists(String href) {
        try {
            File f = new File(filesPath + href);
            return f.exists();
        } catch (Exception e) {
            return false;
        }
    }

    public static byte[] hexToBytes(String string) {
        byte[] result;
        if (string == null || string.equals("")) {
            return null;
        }
        // Upper-casing lets hexCharToNibble handle a-f, so "0a1F" gives bytes 0x0A and 0x1F. An
        // odd trailing character is ignored because the length is halved with integer division.
        string = string.toUpperCase();
        int length = string.length() / 2;
        char[] hexChars = string.toCharArray();
        result = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            result[i] = (byte) (hexCharToNibble(hexChars[pos]) << 4 | hexCharToNibble(hexChars[pos + 1]));
        }

        return result;
    }

    /**
     * 将16进制的一个字符转换成byte
     *
     * @param c
     * @return
     */
    private static byte hexCharToNibble(char c) {
        // Any character outside 0-9 and A-F gives -1.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * 是否为数字
     *
     * @param str
     * @return
     */
    public static boolean isInteger(String str) {
        boolean result = false;
        if (str != null && str.length() > 0) {
            // A character check, not a parse: digits (48 to 57) are allowed anywhere and '-' (45)
            // only at index 0. So "-12" passes, "1-2" fails, and numbers beyond int range still
            // pass.
            byte[] b = str.getBytes();
            for (int i = 0; i < b.length; i++) {
                if ((i != 0 || b[i] != 45) && (b[i] < 48 || b[i] > 57)) {

                    return result;
                }
            }

            result = true;
        }
        return result;
    }

    public static int parseIntOrDefault(String source, int def) {
        // Accepts decimal or 0x-prefixed hex after trimming and lower-casing. " 0x1A " gives 26
        // and "42" gives 42; "0x" or anything unparseable gives def.
        if (source == null || source.trim().length() == 0) {
            return def;
        } else {
            int result = 0;
            source = source.trim().toLowerCase();
            if (source.length() == 0 || source.equals("0x")) {
                result = def;
            } else {
                try {
                    if (source.startsWith("0x")) {
                        source = source.substring(2);
                        result = Integer.parseInt(source, 16);
                    } else {
                        result = Integer.parseInt(source);
                    }
                } catch (Exception e) {
                    result = def;
                }
            }
            return result;
        }
    }

    public static int parseIntSafe(String source) {
        // Blank or unparseable input gives 0, so a real 0 cannot be told apart from an error; the
        // float and double versions behave the same way.
        int result = 0;
        if (!CommonUtils.isBlank(source)) {
            try {
                result = Integer.parseInt(source);
            } catch (NumberFormatException e) {
                // do nothing.

            }

        }
        return result;
    }

    public static float parseFloatSafe(String source) {
        float result = 0.0f;
        if (!CommonUtils.isBlank(source)) {
            try {
                result = Float.parseFloat(source);
            } catch (NumberFormatException e) {
                // do nothing.
            }
        }
        return result;
    }

    public static double parseDoubleSafe(String source) {
        double result = 0;
        if (!CommonUtils.isBlank(source)) {
            try {
                result = Double.parseDouble(source);
            } catch (NumberFormatException e) {
                // do nothing.
            }
        }
        return result;
    }

    //解析后相除
    public static float parseFloatDivided(String source, int divider) {
        // A zero divider gives infinity or NaN, because float division does not throw.
        return parseFloatSafe(source) / divider;
    }


    /***
     * 是否为数字
     * @param str
     * @return
     */
    public static boolean isDouble(String str) {
        // Accepts anything Double.parseDouble does, including "NaN", "1e5" and a trailing "d".
        if (!isEmptyText(str)) {
            try {
                Double.parseDouble(str);
                return true;
            } catch (Exception e) {
            }
        }

        return false;
    }

    /***
     * 是否为数字
     * @param str
     * @return
     */
    public static boolean isFloat(String str) {
        if (!isEmptyText(str)) {
            try {
                Float.parseFloat(str);
                return true;
            } catch (Exception e) {
            }
        }

        return false;
    }

    /***
     * 文字超过最大字数时按比例缩减宽度
     * @param julie
     * @param maxlength
     * @param string
     * @return
     */
    public static int scaleByTextLength(int julie, int maxlength, String string) {
        if (isBlank(string)) {
            return julie;
        }
        // Text made only of letters and spaces is allowed 1.8 times as many characters before it
        // shrinks.
        if (isAlphabetic(string)) {
            maxlength = (int) (maxlength * 1.8);
        }
        // Multiplying before dividing keeps integer precision. Width 100, limit 5 and eight
        // Chinese characters give 100*5/8 = 62; eight letters get a limit of 9 and keep 100.
        if (string.length() > maxlength) {
            julie *= maxlength;
            julie /= string.length();
        }
        return julie;
    }

    public static int scaleByTextLengthAuto(int julie, int maxlength, String string) {

        // string must not be null, because isAlphabetic reads it before scaleToFit checks for
        // empty.
        return scaleToFit(julie, isAlphabetic(string) ? (int) (maxlength * 1.8) : maxlength, string);
    }

    /**
     * 如果文字长度超过最大字数则按比例缩减宽度
     */
    public static int scaleToFit(int julie, int maxlength, String name) {
        if (TextUtils.isEmpty(name))
            return julie;
        // Spaces are ignored in the length test but counted in the divisor, and text within the
        // limit is still cut to three quarters. (100, 4, "ABCDEF") gives 66 and (100, 4, "AB")
        // gives 75.
        if (name.replace(" ", "").length() > maxlength) {
            julie *= maxlength;
            julie /= name.length();
        } else
            julie = julie * 3 / 4;
        return julie;
    }

    public static String substringAfter(String string, String separator) {
        // Returns the text starting one character after the separator's start, so ("a:b", ":")
        // gives "b". A separator at index 0, missing, or at the very end returns the whole string.
        int pos = string.indexOf(separator);
        if (pos > 0 && string.length() > pos + 1)
            return string.substring(pos + 1);
        return string;
    }

    public static String substringBefore(String string, String separator) {
        // separator must be present, because an index of -1 makes substring throw.
        int pos = string.indexOf(separator);
        return string.substring(0, pos);
    }

    public static String ellipsize(String text, float maxWidth, Paint paint) {
        String result = text;
        int len = text.length();
        int omit = 0;
        // Drops one character at a time from the end and appends "..." until the text fits. If
        // every character is gone, only "..." is returned. Each step re-measures the text, so the
        // cost grows with its length.
        while (paint.measureText(result) > maxWidth && omit < len) {
            omit++;
            result = text.substring(0, len - omit) + "...";
        }

        if (omit == len)
            result = "...";
        return result;
    }

    /**
     * 是否为整数字符串
     *
     * @param str
     * @return
     */
    public static boolean isIntString(String str) {
        if (!isEmptyText(str)) {
            try {
                Integer.parseInt(str);
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }

    public static String getStockCodeString(Stock stock) {
        return stock == null ? "" : toCodeWithSuffix(stock.getCodeInfo());
    }

    public static String formatTimeString(String sourceDate) {
        String string = null;
        String resultDateString = "";
        if (sourceDate != null && !"".equals(sourceDate)) {
            // Normalises the input to six characters: longer input keeps the last six, and shorter
            // input is zero-padded on the left. "93005" becomes "093005" and is shown as
            // "09:30:05". If parsing fails the input comes back unchanged.
            if (sourceDate.length() > 6) {
                string = sourceDate.substring(sourceDate.length() - 6);
            } else if (sourceDate.length() < 6) {
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < (6 - sourceDate.length()); i++) {
                    buffer.append("0");
                }
                buffer.append(sourceDate);
                string = buffer.toString();
            } else {
                string = sourceDate;
            }

        } else {
            return resultDateString;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
        SimpleDateFormat fdf = new SimpleDateFormat("HH:mm:ss");
        try {
            Date d = sdf.parse(string);
            if (d != null) {
                sourceDate = fdf.format(d);
            }
        } catch (Exception e) {
        }
        return sourceDate;
    }

    /***
     * 是否为空
     * @param string
     * @return
     */
    public static boolean isEmptyText(CharSequence string) {
        // Whitespace-only text also counts as empty.
        return (string == null || isBlank(string.toString().trim())) ? true : false;
    }

    /***
     * 格式化逻辑处理
     * @param tempString
     * @return
     */
    public static String formatWithUnit(String tempString, int digit, boolean formatUnit) {
        String formatString = "";
        // A value ending in "-", such as a "--" placeholder, is passed through.
        if (tempString.endsWith("-")) {
            return tempString;
        }

        // pointPos counts the characters before the decimal point and picks the unit. "123456.78"
        // has 6, so it uses 万 and shows 12.35 with two digits. Nine to eleven characters use 亿,
        // twelve or more use 千亿, and a minus sign counts as a character.
        long pointPos = tempString.indexOf(".");
        if (pointPos < 0) {
            pointPos = tempString.length();
        }

        long baseUnit;
        String unit = "";
        if (pointPos < 5) {
            //小于5位不显示单位
            baseUnit = 1L;
            // Below five integer characters the number is rounded to a whole value, whatever digit
            // says.
            digit = 0;
        } else if (pointPos < 9) {
            baseUnit = 10000L;
            unit = "万";
        } else if (pointPos < 12) {
            baseUnit = 100000000L;
            unit = "亿";
        } else {
            baseUnit = 100000000000L;
            unit = "千亿";
        }
        formatString = divideAndFormat(tempString, digit, baseUnit);
        if (formatUnit) {
            return formatString + unit;
        } else {
            return formatString;
        }
    }

    public static String formatNumber(String tempString, int digit) {

        // 特殊处理长度
        if (tempString.contains("E") || tempString.contains("e")) {
            // Scientific notation is expanded first because the unit choice counts plain digits.
            // "1.5E8" becomes "150000000.00000000", which has nine integer digits and formats as
            // "1.50亿" with digit 2.
            DecimalFormat df = new DecimalFormat("0.00000000");
            tempString = "" + df.format(new BigDecimal(tempString));
        }
        return formatWithUnit(tempString, digit, true);
    }

    /***
     * 格式化逻辑处理
     * @param digit
     * @param tempString
     * @return
     */
    public static String divideAndFormat(String tempString, int digit, long baseUnit) {
        String formatString;
        try {
            String formatStr = "%." + digit + "f";
            // String.format rounds half-up to digit places and uses the default locale;
            // unparseable input comes back unchanged.
            formatString = String.format(formatStr, Double.parseDouble(tempString) / baseUnit);
        } catch (Exception e) {
            formatString = tempString;
        }
        return formatString;
    }

    /**
     * 解析如“1.1234万”，“2.14亿”等字符串
     *
     * @param tempString
     * @return
     */
    public static float parseWithUnit(String tempString) {
        float result = 0.0f;
        try {
            // Reverses the unit suffixes: "1.5万" gives 15000 and "2.14亿" gives 2.14e8. "3千亿" first
            // matches 亿, then the two-character suffix is detected and the result is 3e11. Any
            // parse error, including empty input, gives 0.
            if (tempString.endsWith("-")) {
                return 0.0f;
            }
            float base = 1.0f;
            int backPos = tempString.length() - 1;
            String powStr = tempString.substring(backPos);
            float value;
            if (powStr.equals("万")) {
                base = 10000.0f;
                value = Float.valueOf(tempString.substring(0, backPos));
            } else if (powStr.equals("亿")) {
                base = 100000000.0f;
                value = Float.valueOf(tempString.substring(0, tempString.endsWith("千亿") ? backPos - 1 : backPos));
                if (tempString.substring(backPos - 1).equals("千亿")) {
                    base = 100000000000.0f;
                    value = Float.valueOf(tempString.substring(0, --backPos));
                }

            } else {
                value = Float.valueOf(tempString);
            }

            result = base * value;
        } catch (Exception e) {
        }

        return result;
    }

    public static boolean isGreaterThanEpsilon(float value) {
        return value > 1e-5f;
    }

    public static float getPriceUnit(CodeInfo codeInfo) {
        // Defaults to 1000 when there is no code, no config instance, or no entry for the type.
        float unit = 1000.0f;
        if (codeInfo != null && SecurityTypeConfig.getInstance() != null) {
            OptionUnitInfo typeInfo = SecurityTypeConfig.getInstance().getTypeInfo(codeInfo.getCodeType());
            if (typeInfo != null) {
                unit = typeInfo.priceUnit;
            }
        }
        return unit;
    }

    /**
     * 是否只含英文字母和空格
     *
     * @param string
     * @return
     */
    public static boolean isAlphabetic(String string) {
        boolean alphabetic = true;
        // Only ASCII letters and spaces pass; digits, punctuation or Chinese fail at the first
        // such character. An empty string returns true.
        for (int i = 0; i < string.length(); i++) {
            if (string.charAt(i) == ' ' || (string.charAt(i) >= 'A' && string.charAt(i) <= 'Z')
                    || (string.charAt(i) >= 'a' && string.charAt(i) <= 'z')) {
                alphabetic = true;
                continue;
            }

            alphabetic = false;
            break;
        }

        return alphabetic;
    }

    /***
     * 将字符串中的全角转换为半角
     * @param inputString 待转换的字符串
     * @return 转换成半角的结果
     */
    public static String toHalfWidth(String inputString) {
        if (TextUtils.isEmpty(inputString)) {

            return "";
        } else {
            char c[] = inputString.toCharArray();
            for (int i = 0; i < c.length; i++) {
                // The ideographic space U+3000 becomes a plain space. U+FF01 through U+FF5E shift
                // down by 65248 (0xFEE0) to ASCII 0x21 through 0x7E, so "Ａ" becomes "A".
                if (c[i] == '\u3000') {
                    c[i] = ' ';
                } else if (c[i] > '\uff00' && c[i] < '\uff5f') {
                    c[i] = (char) (c[i] - 65248);
                }
            }

            String returnString = new String(c);

            return returnString;
        }

    }

    /**
     * The % in the pattern multiplies by 100, so 0.1234 prints "12.34%".
     */
    private static DecimalFormat percentFormat = new DecimalFormat("0.00%");

    public static String formatPercent(double v) {
        return percentFormat.format(v);
    }

    /***
     * 基本格式化
     * @param code
     * @param bid
     * @param ask
     * @return
     */
    public static String formatChange(CodeInfo code, float bid, float ask) {
        String result;
        // A zero on either side means no data and gives "--". Each price is rounded to two places
        // before subtracting, so bid 10.256 and ask 10.1 give 0.16; a non-negative result gets a
        // "+".
        if (ask == 0 || bid == 0) {
            result = "--";
        } else {
            DecimalFormat df = SecurityTypeConfig.getDecimalFormat(code);
            result = df.format(roundTo(bid, 2) - roundTo(ask, 2));
            if (!result.startsWith("-")) {
                result = "+" + result;
            }
        }
        return result;
    }

    public static String formatChangeRaw(CodeInfo code, float bid, float ask) {
        String result;
        if (ask == 0 || bid == 0) {
            result = "--";
        } else {
            DecimalFormat df = SecurityTypeConfig.getDecimalFormat(code);
            // Unlike formatChange, nothing is rounded first; df alone rounds the raw difference.
            result = df.format(bid - ask);
            if (!result.startsWith("-")) {
                result = "+" + result;
            }
        }
        return result;
    }

    public static String formatChangePercent(float bid, float ask) {
        String result;
        if (ask == 0 || bid == 0) {
            result = "--%";
        } else {
            DecimalFormat df = CommonUtils.getTwoDecimalFormat();
            // The change is relative to ask: bid 11 and ask 10 give "+10.00%".
            result = df.format((bid - ask) * 100f / ask) + "%";
            if (!result.startsWith("-")) {
                result = "+" + result;
            }
        }
        return result;
    }


    public static boolean isBrokerVariant1() {
        // Each of these compares the configured app type with one fixed code. The codes all
        // differ, so at most one of them is true at a time. The app type must not be null.
        return AppConfigManager.getInstance().getAppType().equals("ajzq");
    }

    public static boolean isBrokerVariant2() {
        return AppConfigManager.getInstance().getAppType().equals("dwzq");
    }

    public static boolean isBrokerVariant3() {
        return AppConfigManager.getInstance().getAppType().equals("sxzq");
    }

    public static boolean isBrokerVariant4() {
        return AppConfigManager.getInstance().getAppType().equals("zxzq");
    }

    public static boolean isBrokerVariant5() {
        return AppConfigManager.getInstance().getAppType().equals("htzq");
    }

    public static boolean isBrokerVariant6() {
        return AppConfigManager.getInstance().getAppType().equals("xsdzq");
    }

    public static boolean isBrokerVariant7() {
        return AppConfigManager.getInstance().getAppType().equals("sczq");
    }

    public static boolean isBrokerVariant8() {
        return AppConfigManager.getInstance().getAppType().equals("yczq");
    }

    public static boolean isBrokerVariant9() {
        return AppConfigManager.getInstance().getAppType().equals("tzyj");
    }

    public static boolean isBrokerVariant10() {
        return AppConfigManager.getInstance().getAppType().equals("hjzq");
    }

    public static boolean isBrokerVariant11() {
        return AppConfigManager.getInstance().getAppType().equals("zszq");
    }

    public static boolean isBrokerVariant12() {
        return AppConfigManager.getInstance().getAppType().equals("hxzq");
    }

    public static boolean isBrokerVariant13() {
        return AppConfigManager.getInstance().getAppType().equals("dbzq");
    }

    /***
     * 成交量格式化
     * @param mVolume
     * @return
     */
    public static String formatVolume(String mVolume) {
        // Blank, zero or non-numeric input gives "--". Above 1e8 the value is shown in 亿 and above
        // 1e4 in 万, both truncated to two places. "123456" gives "12.34万" and "5000" gives "5000".
        String result = CommonUtils.normalizeEmptyValue(mVolume);
        if (!result.equals("--")) {
            double d = Double.parseDouble(mVolume);
            if (d > 10000) {
                if (d > 100000000) {
                    result = CommonUtils.formatDecimals(2, String.valueOf(d / 100000000)) + "亿";
                } else {
                    result = CommonUtils.formatDecimals(2, String.valueOf(d / 10000)) + "万";
                }
            } else {
                result = CommonUtils.formatDecimals(0, String.valueOf(d));
            }
        }
        return result;
    }

    public static String normalizeEmptyValue(String tempString) {
        try {
            // Comparing the parsed number also treats "0.00" as zero.
            if (isEmptyText(tempString) || Double.valueOf(tempString) == 0) {
                return "--";
            }
        } catch (NumberFormatException e) {
            LogUtils2.debug("HSEXCEPTION", e.getMessage());
            return "--";
        }
        return tempString;
    }

    /**
     * 确定则关闭, 无取消选项。
     *
     * @param activity
     * @param info
     */
    public static void showConfirmDialog(Context activity, String info, final CommonSelectDialog.OnDialogClickListener listener) {
        // Passes empty labels and null listeners for the two side buttons plus a single confirm
        // button. The dialog cannot be cancelled and is 74.7% of the cached screen width.
        new CommonSelectDialog.Builder(activity).setTitle("提示")
                .setContent(info).setLeftButton("", null).setRightButton("", null).setConfirmButton("确定", listener)
                .setCancelable(false).setGravity(Gravity.CENTER).setTextSize(14)
                .show(0, 0, (int) (getScreenWidth() * 0.747f));
    }


    public static boolean isCompositeIndex(CodeInfo codeInfo) {
        boolean exist = false;
        // Each entry in the comma list is parsed by CodeInfo. A match needs the same type and a
        // code that ends with the entry's code.
        String codeStr = AppConfigManager.getInstance().getParamConfig().getString("composite_index");
        if (codeStr != null) {
            String[] codes = codeStr.split(",");
            if (codes != null && codes.length > 0) {
                for (String code : codes) {
                    CodeInfo info = new CodeInfo(code);
                    if (info != null) {
                        if (codeInfo.getCode().endsWith(info.getCode()) && codeInfo.getCodeType() == info.getCodeType()) {
                            exist = true;
                            break;
                        }
                    }
                }
            }
        }
        return exist;
    }

    public static Boolean isEmulator(Context context) {
        String BOARD = Build.BOARD;
        String BOOTLOADER = Build.BOOTLOADER;
        String BRAND = Build.BRAND;
        String DEVICE = Build.DEVICE;
        String HARDWARE = Build.HARDWARE;
        String MODEL = Build.MODEL;
        String PRODUCT = Build.PRODUCT;
        // True when any single build field has one of the listed values.
        return ("unknown".equals(BOARD)
                || "unknown".equals(BOOTLOADER)
                || "generic".equals(BRAND)
                || "generic".equals(DEVICE)
                || "sdk".equals(MODEL)
                || "sdk".equals(PRODUCT)
                || "goldfish".equals(HARDWARE)) ? true : false;
    }

    public static NotificationManager showNotification(Context context, int notifyId, String channelId, CharSequence name, @DrawableRes int icon, String contentText) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // Notification channels exist only from Android O, so one is created before notifying;
            // on older versions the channel id is only set on the builder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(
                        channelId,
                        name,
                        NotificationManager.IMPORTANCE_HIGH);
                manager.createNotificationChannel(channel);
            }
            // Reusing a notifyId replaces the earlier notification with that id.
            Notification notification = new NotificationCompat
                    .Builder(context, channelId)
                    .setOngoing(false)
                    .setSmallIcon(icon)
                    .setChannelId(channelId)
                    .setContentText(contentText)
                    .build();
            manager.notify(notifyId, notification);
        }
        return manager;
    }

    public static void startSplashActivity(Context mContext) {
        try {
            // The activity class is resolved by name at run time. The new task with a cleared
            // stack is started before exitApplication ends this process. If the class cannot be
            // found, the error is logged and nothing exits.
            Intent intent = new Intent(mContext, Class.forName("com.wellebex.winner.splash.activity.SplashActivity"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mContext.startActivity(intent);
            exitApplication();
        } catch (Exception e) {
            LogUtils2.debug("HSEXCEPTION", e.getMessage());
        }
    }

    public static boolean isAppInForeground(Context context) {
        // current activity
        String curPackageName = null;
        try {
            curPackageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils2.debug("HSEXCEPTION", e.getMessage());
        }

        // top activity
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares the app's own package with the top activity of the most recent task only.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        return runningTaskInfos.size() > 0 && curPackageName.equals(runningTaskInfos.get(0).topActivity.getPackageName());
    }

    /**
     * 屏蔽手机号
     *
     * @param phone
     * @return
     */
    public static String maskPhoneNumber(String phone) {
        int len = phone.length();
        // From 11 characters up, the four characters at index 2 to 5 are masked, and
        // String.replace hits every occurrence of them. "12345678901" becomes "12****78901";
        // shorter input is returned as is.
        if (len >= 11) {
            String cent = len >= 11 ? phone.substring(2, 6) : phone;
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < 4; i++) {
                sb.append("*");
            }
            phone = phone.replace(cent, sb.toString());
        }
        return phone;
    }

    /**
     * 自定义确认按钮文字的提示弹窗
     *
     * @param context
     * @param msg
     * @param rightText
     * @param rightListener
     */
    public static void showDialogWithButton(Context context, String msg, String rightText, final CommonSelectDialog.OnDialogClickListener rightListener) {

        new CommonSelectDialog.Builder(context).setTitle("提示")
                .setContent(msg).setLeftButton("", null).setRightButton("", null).setConfirmButton(rightText, rightListener)
                .setCancelable(false).setGravity(Gravity.CENTER).setTextSize(14)
                .show(0, 0, (int) (getScreenWidth() * 0.747f));

    }

    /**
     * 可定义弹窗标题
     *
     * @param context 上下文
     * @param title   弹窗标题
     * @param content 弹窗内容
     * @param btnName 按钮文字
     * @param listener 回调监听
     */
    public static void showDialogWithTitle(Context context, String title, String content, String btnName, final CommonSelectDialog.OnDialogClickListener listener) {
        new CommonSelectDialog.Builder(context).setTitle(title)
                .setContent(content).setLeftButton("", null).setRightButton("", null).setConfirmButton(btnName, listener)
                .setCancelable(false).setGravity(Gravity.CENTER).setTextSize(14)
                .show(0, 0, (int) (getScreenWidth() * 0.747f));
    }

    public static void showTwoButtonDialog(Context activity, String message, final CommonSelectDialog.OnDialogClickListener leftListener,
                                           final CommonSelectDialog.OnDialogClickListener rightListener) {
        new CommonSelectDialog.Builder(activity)
                .setTitle("提示")
                .setContent(message)
                .setLeftButton("取消", leftListener)
                .setRightButton("确定", rightListener)
                .setConfirmButton("", null)
                .setCancelable(false).setGravity(Gravity.CENTER).setTextSize(14)
                .show(0, 0, (int) (getScreenWidth() * 0.747f));
    }

    public static void showDialogFull(Context activity, String title, String message, String leftBtnName, final CommonSelectDialog.OnDialogClickListener leftListener, String rightBtnName,
                                      final CommonSelectDialog.OnDialogClickListener rightListener) {

        new CommonSelectDialog.Builder(activity)
                .setTitle(title)
                .setContent(message)
                .setLeftButton(leftBtnName, leftListener)
                .setRightButton(rightBtnName, rightListener)
                .setConfirmButton("", null)
                .setCancelable(false).setGravity(Gravity.CENTER).setTextSize(14)
                .show(0, 0, (int) (getScreenWidth() * 0.747f));
    }

    public static void showMessage(final Context activity, String info) {
        CommonUtils.showConfirmDialog(activity, info, null);
    }

    public static String getTrimmedText(EditText editText) {
        return editText.getText().toString().trim();
    }

    public static boolean isValidPassword(String password) {
        // matches needs the whole string, so the password must be 6 to 16 letters, digits or
        // underscores.
        return password != null && password.matches("\\w{6,16}$");
    }

    /**
     * 账号脱敏
     * 账号数量小于四位不用脱敏
     *
     * @param loginAccount
     * @return
     */
    @NonNull
    public static StringBuffer maskAccount(String loginAccount) {
        // Keeps the first character when the length is over 4, plus always the last four, and
        // fills the middle with stars. "12345678" gives "1***5678"; a length of 4 or less is
        // returned whole.
        int len = loginAccount.length();
        String start = "";
        if (len > 4) {
            start = loginAccount.substring(0, 1);
        }
        String end = loginAccount;
        if (len >= 4) {
            end = loginAccount.substring(len - 4, len);
        }
        StringBuffer sb = new StringBuffer();
        sb.append(start);
        for (int i = 0; i < len - 4; i++) {
            if (i != 0)
                sb.append("*");
        }
        sb.append(end);
        return sb;
    }

    public static void clearLoginState() {
        // Resets the three stored login keys and marks the client as not registered.
        AppConfigManager.getInstance().getDataConfig().setValue("is_registed", "false");

        AppConfigManager.getInstance().getDataConfig().setValue("client_id", "");

        AppConfigManager.getInstance().getDataConfig().setValue("access_token", "");
    }

    /***
     * 判断是否为回购证券
     *
     * @return
     */
    /** A stock name as listed: the spaces some names carry inside are removed. */
    public static String formatStockName(String name) {
        // Removes every whitespace character, not only spaces.
        return name == null ? "" : name.replaceAll("\\s", "");
    }

    public static boolean isRepoStock(Stock stock) {
        // Accepts null; needs a fund-market code that starts with "204" or "1318".
        return !(stock == null) && isFundMarket(stock.getCodeInfo()) && (stock.getCode().startsWith("204") || stock.getCode().startsWith("1318"));
    }

    public static String mapMarketCode(String marketId) {
        String marketCode = null;
        // Each known id maps to itself plus 3, from "1" to "4" up to "5" to "8"; any other id
        // gives null. marketId must not be null.
        if (marketId.equals("3")) {
            marketCode = "6";
        }
        if (marketId.equals("2")) {
            marketCode = "5";
        }
        if (marketId.equals("1")) {
            marketCode = "4";
        }
        if (marketId.equals("5")) {
            marketCode = "8";
        }
        if (marketId.equals("4")) {
            marketCode = "7";
        }
        return marketCode;
    }

    /** Two decimals. */
    public static String formatDouble(double value) {
        return getTwoDecimalFormat().format(value);
    }

    /** "" for null. */
    public static String safeString(String s) {
        return s == null ? "" : s;
    }

    // ---- Broker and feature switches: each is the param config flag of the same name in
    // snake case ("is_rotation_mode" ...), so a build turns them on in its param config. ----
    private static boolean featureFlag(String key) {
        ParamConfig params = AppConfigManager.getInstance().getParamConfig();
        // A missing param config gives false.
        return params != null && params.getBoolean(key);
    }

    public static boolean isRotationMode() {
        return featureFlag("is_rotation_mode");
    }

    public static boolean isEContractEdition() {
        return featureFlag("is_e_contract_edition");
    }

    public static boolean isClientRightsEdition() {
        return featureFlag("is_client_rights_edition");
    }

    public static boolean isRiskMatchVersion() {
        return featureFlag("is_risk_match_version");
    }

    public static boolean isSpecialEdition() {
        return featureFlag("is_special_edition");
    }

    public static boolean isAdequacyMode() {
        return featureFlag("is_adequacy_mode");
    }

    public static boolean isAutoCashSupported() {
        return featureFlag("is_auto_cash_supported");
    }

    public static boolean usesSxModule() {
        return featureFlag("uses_sx_module");
    }

    public static boolean isNewStockCheckMode() {
        return featureFlag("is_new_stock_check_mode");
    }

    public static boolean isSxVersion() {
        return featureFlag("is_sx_version");
    }

    public static boolean isXsdVersion() {
        return featureFlag("is_xsd_version");
    }

    public static boolean isChargeTypeVersion() {
        return featureFlag("is_charge_type_version");
    }

    public static boolean isReserveAmountMode() {
        return featureFlag("is_reserve_amount_mode");
    }

    public static boolean isOnlineHallEdition() {
        return featureFlag("is_online_hall_edition");
    }

    public static boolean isAlternateStyle() {
        return featureFlag("is_alternate_style");
    }

    public static boolean isAdequacyCheckEnabled() {
        return featureFlag("is_adequacy_check_enabled");
    }

    public static boolean isDebugMode() {
        return featureFlag("is_debug_mode");
    }

    public static boolean isQueryPageVersion() {
        return featureFlag("is_query_page_version");
    }

    public static boolean useInternalContractViewer() {
        return featureFlag("use_internal_contract_viewer");
    }

    public static boolean useExternalContractViewer() {
        return featureFlag("use_external_contract_viewer");
    }

    public static boolean isFullStatusVersion() {
        return featureFlag("is_full_status_version");
    }

    public static boolean isDateRangeLimited() {
        return featureFlag("is_date_range_limited");
    }

    public static boolean isRiskRetestEdition() {
        return featureFlag("is_risk_retest_edition");
    }

    public static boolean isProductMode() {
        return featureFlag("is_product_mode");
    }

    public static boolean isWithdrawByShares() {
        return featureFlag("is_withdraw_by_shares");
    }

    public static boolean isColumnQuoteEnabled() {
        return featureFlag("is_column_quote_enabled");
    }

    public static boolean isColumnFunctionEnabled() {
        return featureFlag("is_column_function_enabled");
    }

    /** Buy/sell confirmations warn about the price for stock-class codes. */
    public static boolean needsPriceWarning(int codeType) {
        return isStockClass(codeType);
    }

    /**
     * The label of key in a dictionary string "key:label,key:label" (param config, e.g. en_invest_kind).
     * Several keys joined by "," give their labels joined by ","; an unknown key stays as it is.
     */
    public static String getDictValue(String dict, String keys) {
        if (keys == null) {
            return "";
        }
        java.util.Map<String, String> map = new java.util.HashMap<String, String>();
        if (dict != null) {
            // Entries are split on "," or ";". Entries without a ":" after a non-empty key are
            // skipped, and a repeated key keeps its last label. With dict "0:Stock,1:Fund" and
            // keys "1,9" the result is "Fund,9".
            for (String entry : dict.split("[,;]")) {
                int i = entry.indexOf(':');
                if (i > 0) {
                    map.put(entry.substring(0, i).trim(), entry.substring(i + 1).trim());
                }
            }
        }
        StringBuilder sb = new StringBuilder();
        for (String key : keys.split(",")) {
            // Keys are trimmed for the lookup, but an unknown key is written back untrimmed.
            String label = map.get(key.trim());
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(label == null ? key : label);
        }
        return sb.toString();
    }

    public static boolean isWebHallEnabled() {
        return featureFlag("is_web_hall_enabled");
    }

    public static boolean useTableSubmit() {
        return featureFlag("use_table_submit");
    }

    public static boolean isOtherPageVersion() {
        return featureFlag("is_other_page_version");
    }

    public static boolean isQueryTabVersion() {
        return featureFlag("is_query_tab_version");
    }

    public static boolean isOptionItemHidden() {
        return featureFlag("is_option_item_hidden");
    }

    public static boolean isIntegerAmountMode() {
        return featureFlag("is_integer_amount_mode");
    }

    public static boolean needCheckQualify() {
        return featureFlag("need_check_qualify");
    }

    public static boolean isSxMessageEnabled() {
        return featureFlag("is_sx_message_enabled");
    }

    public static boolean needPromptBeforeSign() {
        return featureFlag("need_prompt_before_sign");
    }

    public static boolean isOnlyNormalCashSupported() {
        return featureFlag("is_only_normal_cash_supported");
    }

    public static boolean isOnlineHallVersion() {
        return featureFlag("is_online_hall_version");
    }

    public static boolean isCashFilterEnabled() {
        return featureFlag("is_cash_filter_enabled");
    }

    public static boolean isVisitor() {
        return featureFlag("is_visitor");
    }

    public static boolean isEligibilityEnabled() {
        return featureFlag("is_eligibility_enabled");
    }

    public static boolean isRiskLevelCheckEdition() {
        return featureFlag("is_risk_level_check_edition");
    }

    public static boolean needFilterProducts() {
        return featureFlag("need_filter_products");
    }

    public static boolean isNetworkFlagSet() {
        return featureFlag("is_network_flag_set");
    }

    public static boolean isRiskTestHidden() {
        return featureFlag("is_risk_test_hidden");
    }

    public static boolean isSmsCheckOutsideOnly() {
        return featureFlag("is_sms_check_outside_only");
    }

    public static boolean isSmsCheckAlways() {
        return featureFlag("is_sms_check_always");
    }

    public static boolean isLocalRightsCheck() {
        return featureFlag("is_local_rights_check");
    }

    public static boolean isOpenAccountMode() {
        return featureFlag("is_open_account_mode");
    }

    public static boolean isMarginLogin() {
        return featureFlag("is_margin_login");
    }

    public static boolean isExtraQueryEnabled() {
        return featureFlag("is_extra_query_enabled");
    }

    public static boolean isWeixinShareEnabled() {
        return featureFlag("is_weixin_share_enabled");
    }

    public static boolean isNewTheme() {
        return featureFlag("is_new_theme");
    }

    public static boolean useCompactSum() {
        return featureFlag("use_compact_sum");
    }

    public static boolean shouldOpenStartPage() {
        return featureFlag("should_open_start_page");
    }

    public static boolean isStatusHidden() {
        return featureFlag("is_status_hidden");
    }

    public static boolean useOnlineHall() {
        return featureFlag("use_online_hall");
    }

    public static boolean useFixedAgreementType() {
        return featureFlag("use_fixed_agreement_type");
    }
}
