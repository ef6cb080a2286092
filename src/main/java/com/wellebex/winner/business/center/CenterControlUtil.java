/*
 * Helpers for the home control area: they keep per-key timestamps in the shared WinnerDataManager
 * cache under a "control_home_data_falg_tag" prefix, query the activity-ad endpoint with channel
 * and client fields, sort image paths by prefix or suffix and load them into an ImageView through
 * Glide, and turn activity JSON into CenterControlData. checkFlag and getTimestamp share the
 * stored timestamps: a reply whose flag is false stores its ts, and the next request sends it
 * back. Image loading first checks isImageLocation, then picks network, file, GIF or resource
 * loading. Resource paths are resolved to drawable ids with getResourceId.
 */
package com.wellebex.winner.business.center;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.wellebex.common.config.AppConfigManager;
import org.json.JSONObject;
import com.wellebex.common.json.JsonUtils;
import com.wellebex.common.network.OkHttpClientHelper;
import com.wellebex.common.network.UrlBuilder;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.R;
import com.wellebex.winner.business.center.dialog.data.CenterControlPopupAboutPacket;

import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropTransformation;

import okhttp3.Callback;

public class CenterControlUtil {

    /**
     * Clears the popup data held by CenterControlPopupAboutPacket, then writes null over four
     * cached home data keys and over the prefixed timestamp key of each.
     */
    public static void clearHomeCache() {
        CenterControlPopupAboutPacket.clearCache();
        AppConfigManager.getInstance().getWinnerDataManager().getCache()
                .put("mystock_product_info", null);
        AppConfigManager.getInstance().getWinnerDataManager().getCache()
                .put("control_home_data_falg_tagmystock_product_info", null);
        AppConfigManager.getInstance().getWinnerDataManager().getCache()
                .put("home_product_info", null);
        AppConfigManager.getInstance().getWinnerDataManager().getCache()
                .put("control_home_data_falg_taghome_product_info", null);
        AppConfigManager.getInstance().getWinnerDataManager().getCache()
                .put("home_integration", null);
        AppConfigManager.getInstance().getWinnerDataManager().getCache()
                .put("control_home_data_falg_taghome_integration", null);
        AppConfigManager.getInstance().getWinnerDataManager().getCache()
                .put("home_column_icon", null);
        AppConfigManager.getInstance().getWinnerDataManager().getCache()
                .put("control_home_data_falg_taghome_column_icon", null);
    }

    /**
     * Returns the reply's "flag", which is false when absent. Only when it is false is a non-empty
     * "ts" saved under key. Callers such as BaseActivityLoader treat false as nothing new, so the
     * server's latest ts is still remembered. A true flag leaves the stored timestamp untouched
     * here.
     */
    public static boolean checkFlag(JSONObject jsonResult, String key) {
        boolean flag = JsonUtils.getBoolean(jsonResult, "flag", false);

        if (!flag) {
            String timestamp = JsonUtils.getString(jsonResult, "ts");
            if (!TextUtils.isEmpty(timestamp)) {
                saveTimestamp(timestamp, key);
            }
        }

        return flag;
    }

    /**
     * 保存时间戳
     *
     * @param timestamp
     * @param key
     */
    public static void saveTimestamp(String timestamp, String key) {
        // The prefix keeps timestamps apart from the data stored under the bare key. For key
        // home_product_info the entry is control_home_data_falg_taghome_product_info, which
        // matches the names cleared in clearHomeCache.
        key = "control_home_data_falg_tag" + key;
        AppConfigManager.getInstance().getWinnerDataManager().getCache()
                .put(key, timestamp);
    }

    /**
     * 获取时间戳
     */
    public static String getTimestamp(String key) {
        key = "control_home_data_falg_tag" + key;
        // Returns "-1" when nothing is stored, and that is the ts a first request sends.
        return AppConfigManager.getInstance().getWinnerDataManager().getCache()
                .getString(key, "-1");
    }

    /**
     * 判断位置
     *
     * @return
     */
    public static boolean isImageLocation(String path) {
        // True for any non-empty path starting with http, file or res:. GIF detection is separate,
        // so a GIF must also carry one of these prefixes to be loaded.
        return isHttpUrl(path) || isFileUrl(path) || isResourceUrl(path);
    }

    /**
     * 网络图片
     *
     * @param urlString
     * @return
     */
    public static boolean isHttpUrl(String urlString) {
        if (TextUtils.isEmpty(urlString)) {
            return false;
        }
        // This is a prefix check only, so https URLs also match.
        return urlString.startsWith("http");
    }

    /**
     * 本地
     *
     * @param urlString
     * @return
     */
    public static boolean isFileUrl(String urlString) {
        if (TextUtils.isEmpty(urlString)) {
            return false;
        }
        return urlString.startsWith("file");
    }

    /**
     * Gif图片
     *
     * @param urlString
     * @return
     */
    public static boolean isGifUrl(String urlString) {
        if (TextUtils.isEmpty(urlString)) {
            return false;
        }
        // Case-sensitive suffix test on the whole string, so an upper-case GIF or a query string
        // after .gif does not match.
        return urlString.endsWith("gif");
    }

    /**
     * 本地资源图片
     *
     * @param urlString
     * @return
     */
    public static boolean isResourceUrl(String urlString) {
        if (TextUtils.isEmpty(urlString)) {
            return false;
        }
        return urlString.startsWith("res:");
    }

    /**
     * 获取资源id
     *
     * @param context
     * @param path
     * @return
     */
    public static int getResourceId(Context context, String path) {
        // The default home icon is kept only for an empty path. For a non-empty name that is not a
        // drawable, getIdentifier returns 0.
        int defId = R.drawable.icon_home_default;
        if (!TextUtils.isEmpty(path)) {
            String name = "";
            // Example: res:icon_stock gives the name icon_stock. A path without the prefix is used
            // as the name unchanged.
            if (path.startsWith("res:")) {
                name = path.substring("res:".length(), path.length());
            } else {
                name = path;
            }

            ApplicationInfo appInfo = context.getApplicationInfo();
            defId = context.getResources().getIdentifier(name, "drawable",
                    appInfo.packageName);
        }
        return defId;
    }


    /**
     * 确定运维channel_name
     */
    public static String getChannelName() {
        // Broker variant 9 reports a fixed channel name. Every other build reports the configured
        // app type.
        if (CommonUtils.isBrokerVariant9()) {
            return "zqysb";
        } else {
            return AppConfigManager.getInstance().getAppType();
        }
    }

    /**
     * Writes into the caller's map, so any channel_name, client_version or client_type it already
     * held is replaced. A null map is replaced with a new one. The request is a GET to the UC
     * activity query path, and the reply goes straight to callback.
     */
    public static void queryActivityAd(Map<String, String> param, Callback callback) {
        if (param == null) {
            param = new HashMap<String, String>();
        }

        param.put("channel_name", getChannelName());
        param.put("client_version", "6.4.3.6");
        param.put("client_type", "android");
        OkHttpClientHelper.getWithParams(UrlBuilder.buildUcUrl("/ad/activity/query"), param, callback);
    }

    /**
     * 加载图片，按指定宽高从底部裁剪
     *
     * @param url
     * @param iv
     * @param context
     * @param placeholderDrawable
     */
    public static void loadCropImage(String url, ImageView iv, Context context, int placeholderDrawable, int outWidth, int outHeight) {
        try {
            // Unlike loadImage, an invalid location loads nothing, not even the placeholder, so
            // the view keeps whatever it showed.
            if (!CenterControlUtil.isImageLocation(url)) {
                return;
            }
            // GIFs are tested first here, so an http GIF keeps its animation. Each frame is
            // cropped to outWidth by outHeight, anchored at the bottom edge.
            if (CenterControlUtil.isGifUrl(url)) {
                //加载gif
                Glide.with(context).load(url).asGif().placeholder(placeholderDrawable).diskCacheStrategy(DiskCacheStrategy.SOURCE).transformFrame(new CropTransformation(Glide.get(context).getBitmapPool(), outWidth, outHeight, CropTransformation.CropType.BOTTOM)).into(iv);
            } else if (CenterControlUtil.isHttpUrl(url)) { // 网络图片
                Glide.with(context).load(url).placeholder(placeholderDrawable).diskCacheStrategy(DiskCacheStrategy.SOURCE).bitmapTransform(new CropTransformation(Glide.get(context).getBitmapPool(), outWidth, outHeight, CropTransformation.CropType.BOTTOM)).into(iv);
            } else if (CenterControlUtil.isFileUrl(url)) {// 手机本地文件
                Glide.with(context).load(url).placeholder(placeholderDrawable).diskCacheStrategy(DiskCacheStrategy.SOURCE).bitmapTransform(new CropTransformation(Glide.get(context).getBitmapPool(), outWidth, outHeight, CropTransformation.CropType.BOTTOM)).into(iv);
            } else if (CenterControlUtil.isResourceUrl(url)) {// 本地资源
                int resourceId = CenterControlUtil.getResourceId(context, url);
                Glide.with(context).load(resourceId).placeholder(placeholderDrawable).diskCacheStrategy(DiskCacheStrategy.SOURCE).bitmapTransform(new CropTransformation(Glide.get(context).getBitmapPool(), outWidth, outHeight, CropTransformation.CropType.BOTTOM)).into(iv);
            }
        } catch (Exception e) {
            // Loading errors are logged and never reach the caller.
            LogUtils2.error("HSEXCEPTION", e.getMessage());
        }
    }

    public static void loadImage(String url, ImageView iv, Context context, int placeholderDrawable) {
        try {
            // 不是合法位置 ， 直接加载默认
            if (!CenterControlUtil.isImageLocation(url)) {
                // An invalid or empty path shows the placeholder resource itself as the image.
                Glide.with(context).load(placeholderDrawable).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv);
                return;
            }

            // Here http is tested before GIF, so a network GIF goes through this static branch.
            // The GIF branch is reached only for file or res: paths ending in gif.
            if (CenterControlUtil.isHttpUrl(url)) { // 网络图片
                Glide.with(context).load(url).placeholder(placeholderDrawable).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv);
            } else if (CenterControlUtil.isGifUrl(url)) {
                //加载gif
                Glide.with(context).load(url).asGif().placeholder(placeholderDrawable).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv);
            } else if (CenterControlUtil.isFileUrl(url)) {// 手机本地文件
                Glide.with(context).load(url).placeholder(placeholderDrawable).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv);
            } else if (CenterControlUtil.isResourceUrl(url)) {// 本地资源
                int resourceId = CenterControlUtil.getResourceId(context, url);
                Glide.with(context).load(resourceId).placeholder(placeholderDrawable).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv);
            }
        } catch (Exception e) {
            LogUtils2.error("HSEXCEPTION", e.getMessage());
        }
    }


    /**
     * Any exception from a lookup or setter gives null rather than a partial object, and
     * parseActivityItems drops such nulls. activity_name is stored as an intent extra under
     * control_web_title only when it is non-empty.
     */
    public static CenterControlData parseControlData(JSONObject jsonResult) {
        CenterControlData data = new CenterControlData();
        try {
            data.setImg(JsonUtils.getString(jsonResult, "image_path"));
            data.setEvt(getJumpUrl(jsonResult));
            data.setText(getContent(jsonResult));
            data.setTitle(JsonUtils.getString(jsonResult, "title"));
            if (!TextUtils.isEmpty(JsonUtils.getString(jsonResult, "activity_name"))) {
                data.addIntent("control_web_title", JsonUtils.getString(jsonResult, "activity_name"));
            }
            data.setId(JsonUtils.getString(jsonResult, "serial_no"));
            return data;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * A missing jump_address_android object or client_jump_url makes the org.json getters throw.
     * That is logged and the empty string is returned. A null argument also gives the empty
     * string.
     */
    public static String getJumpUrl(JSONObject jsonResult) {
        String url = "";
        if (jsonResult != null) {
            try {
                if (jsonResult.getJSONObject("jump_address_android") != null) {
                    url = jsonResult.getJSONObject("jump_address_android").getString(
                            "client_jump_url");
                }
            } catch (Exception e) {
                LogUtils2.error("HSEXCEPTION", e.getMessage());
            }
        }
        return url;
    }

    /**
     * Follows the same pattern as getJumpUrl, reading content from content_form. Any failure
     * yields the empty string.
     */
    public static String getContent(JSONObject jsonResult) {
        String url = "";
        if (jsonResult != null) {
            try {
                if (jsonResult.getJSONObject("content_form") != null) {
                    url = jsonResult.getJSONObject("content_form").getString(
                            "content");
                }
            } catch (Exception e) {
                LogUtils2.error("HSEXCEPTION", e.getMessage());
            }
        }
        return url;
    }
}
