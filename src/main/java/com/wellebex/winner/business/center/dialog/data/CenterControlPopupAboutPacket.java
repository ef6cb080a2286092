/*
 * Keeps one category of popup campaign per instance, stored as JSON in the shared cache under a
 * key chosen from the activity type, and picks which campaign to show. requestActivities reloads
 * the cache and sends its timestamp to the server. handleResponse then does one of three things:
 * it replaces the cached model (keeping each campaign's last_show_date by serial number), it
 * records a new timestamp, or it leaves the cache alone. pickActivity reloads the cache and
 * returns the first campaign that passes the date and time window and the frequency rule for the
 * current kind of user. markShown depends on the campaign that pickActivity selected last, so it
 * must be called after it; the static isNewUser and showPopupPending flags are shared by every
 * instance.
 */
package com.wellebex.winner.business.center.dialog.data;

import android.text.TextUtils;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HttpResponseCallback;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.winner.business.center.CenterControlUtil;
import com.wellebex.winner.business.center.dialog.utils.JsonHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 活动管理包
 */
public class CenterControlPopupAboutPacket {
    /**
     * Both formatters are static and shared by every instance; isWithinValidPeriod and today only
     * use them inside a lock on dateFormat.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");
    /**
     * Both fields are filled by loadFromCache, and activityList is the first ActivityBean's list
     * inside activityModel, so changes to its items are saved whenever activityModel is
     * serialized.
     */
    private CenterControlPopupAboutModel activityModel;
    private List<CenterControlPopupAboutModel.ActivityBean.ActivityListBean> activityList;

    /**
     * Decides which frequency codes shouldShow honours: codes 1 to 3 apply only while this is
     * true, and codes 4 to 6 only while it is false.
     */
    public static boolean isNewUser = true;

    /**
     * The startup popups are still to be shown: true from the app's start until the main screen
     * has shown them once (HsMainActivity clears it).
     */
    public static boolean showPopupPending = true;

    // 当前选中的活动
    private CenterControlPopupAboutModel.ActivityBean.ActivityListBean currentActivity;

    // 数据更新监听
    private UpdateViewCallback callback;

    // 活动数据时间戳，请求时传给服务端
    private String timestamp;

    //活动类型
    private String activityType;

    //缓存名
    private String cacheKey;

    /**
     * 把json数据解析成class，并判断是否需要更新活动列表
     *
     * @param json json数据
     */
    private synchronized void handleResponse(String json) {
        try {
            CenterControlPopupAboutModel model = JsonHelper.getInstance().fromJson(json, CenterControlPopupAboutModel.class);
            if (model != null) {
                //先获取本地的活动对象
                loadFromCache();
                if (model.isFlag()) { // 活动有更新
                    // 如果原来有活动列表，则需要保留last_show_date
                    List<CenterControlPopupAboutModel.ActivityBean.ActivityListBean> activityListNew = model.getActivity().get(0).getActivity_list();
                    if (activityListNew != null && activityList != null) {
                        // Example: the stored list has serial A with a show date, and the new list
                        // has A and B; A takes over the stored date, while B keeps whatever date
                        // the server sent, so a campaign seen today is not shown again just
                        // because the list changed.
                        for (CenterControlPopupAboutModel.ActivityBean.ActivityListBean activity : activityListNew) {
                            for (CenterControlPopupAboutModel.ActivityBean.ActivityListBean alreadyActivity : activityList) {
                                // “序列号”相同的，沿用原来的last_show_date
                                if (activity.getSerial_no().equals(alreadyActivity.getSerial_no())) {
                                    activity.setLast_show_date(alreadyActivity.getLast_show_date());
                                }
                            }
                        }
                    }
                    // The merged model overwrites the cache entry; activityList still holds the
                    // old items until the next loadFromCache.
                    activityModel = model;
                    String value = JsonHelper.getInstance().toJson(activityModel);
                    saveToCache(value, cacheKey);
                } else if (timestamp.equals(model.getTs())) { // 没有更新就不用处理

                } else { // 时间戳变化，记录新的时间戳
                    // The flag is false but the ts differs: only the timestamp changes, so the
                    // cached campaigns and their show dates stay as they were.
                    timestamp = model.getTs();
                    activityModel.setTs(timestamp);
                    String value = JsonHelper.getInstance().toJson(activityModel);
                    saveToCache(value, cacheKey);
                }
            }
        } catch (Exception exception) {
            LogUtils2.error("HSEXCEPTION", exception.getMessage());
        }
    }

    /**
     * 缓存数据
     */
    private void saveToCache(String data, String cacheKey) {
        AppConfigManager.getInstance().getWinnerDataManager().getCache().put(cacheKey, data);
    }

    /**
     * 读取缓存
     */
    private String readFromCache(String cacheKey) {
        // The cache returns an Object; a present value becomes a String by concatenation, and a
        // missing entry becomes an empty string, which loadFromCache treats as no data.
        return AppConfigManager.getInstance().getWinnerDataManager().getCache().get(cacheKey) != null ? (AppConfigManager.getInstance().getWinnerDataManager().getCache().get(cacheKey) + "") : "";
    }

    /**
     * Only types "1", "11", "13" and "14" get a cache key; with any other type cacheKey stays
     * null.
     */
    public CenterControlPopupAboutPacket(String activityType) {
        this.activityType = activityType;
        if (activityType.equals("1")) {
            cacheKey = "activity_1_cache";
        } else if (activityType.equals("11")) {
            cacheKey = "activity_11_cache";
        } else if (activityType.equals("13")) {
            cacheKey = "activity_13_cache";
        } else if (activityType.equals("14")) {
            cacheKey = "activity_14_cache";
        }
    }
    //清空各类活动的缓存
    public static void clearCache() {
        // Stores empty strings rather than removing the entries; readFromCache returns them
        // unchanged, and loadFromCache treats them like missing data.
        AppConfigManager.getInstance().getWinnerDataManager().getCache().put("activity_1_cache", "");
        AppConfigManager.getInstance().getWinnerDataManager().getCache().put("activity_11_cache", "");
        AppConfigManager.getInstance().getWinnerDataManager().getCache().put("activity_13_cache", "");
        AppConfigManager.getInstance().getWinnerDataManager().getCache().put("activity_14_cache", "");
    }

    /**
     * 先从缓存中获取到对象
     */
    private synchronized void loadFromCache() {
        try{
            // Empty or unparsable JSON resets all three fields together, and "-1" becomes the ts
            // sent to the server when nothing is cached.
            String json = readFromCache(cacheKey);
            if(!TextUtils.isEmpty(json)){
                activityModel = JsonHelper.getInstance().fromJson(json, CenterControlPopupAboutModel.class);
                activityList = activityModel.getActivity().get(0).getActivity_list();
                timestamp = activityModel.getTs();
            }else{
                activityModel = null;
                activityList = null;
                timestamp = "-1";
            }
        }catch (Exception exception) {
            LogUtils2.error("HSEXCEPTION", exception.getMessage());
            activityModel = null;
            activityList = null;
            timestamp = "-1";

        }

    }

    /**
     * 活动列表更新请求
     */
    public void requestActivities(UpdateViewCallback callback) {
        // The callback is kept in a field for the response handler; passing null, as the refresh
        // methods do, only updates the cache.
        this.callback = callback;
        // 每次请求之前都先加载一次缓存
        loadFromCache();

        Map<String, String> params = new HashMap<>();
        params.put("activity_types", this.activityType);
        params.put("ts", timestamp);

        // The reply is handled asynchronously: handleResponse saves the result, then pickActivity
        // reads it back from the cache, so the callback gets a choice made from the just-saved
        // data; replies that are not successful skip both and only reach the superclass handler.
        CenterControlUtil.queryActivityAd(params, new HttpResponseCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    // 服务端根据时间戳参数，看客户端活动数据是不是最新的
                    handleResponse(json); // 解析并更新活动列表
                    // 给调用者回调
                    if (CenterControlPopupAboutPacket.this.callback != null) {
                        CenterControlPopupAboutPacket.this.callback.updateView(pickActivity());
                    }

                }
                super.onResponse(call, response);
            }
        });
    }

    /**
     * 活动显示后记录当前日期
     */
    public synchronized void markShown() {
        // Does nothing unless pickActivity chose a campaign; currentActivity is an item of
        // activityModel's list, so serializing activityModel stores the new date with it.
        if (currentActivity != null) {
            // 记录当前活动的显示日期
            currentActivity.setLast_show_date(today());
            // 修改了last_show_date，保存到缓存。
            String value = JsonHelper.getInstance().toJson(activityModel);
            saveToCache(value, cacheKey);
        }
    }

    /**
     * 遍历活动列表，挑选出需要显示的一个活动
     */
    public synchronized CenterControlPopupAboutModel.ActivityBean.ActivityListBean pickActivity() {
        // 每次调用都先加载一次缓存
        loadFromCache();

        // Cleared first so an earlier pick never survives; the first item that passes wins, so
        // list order is the priority.
        currentActivity = null;
        if (activityList != null && activityList.size() > 0) {
            for (int i = 0; i < activityList.size(); ++i) {
                if (shouldShow(activityList.get(i))) {
                    currentActivity = activityList.get(i);
                    break;
                }
            }
        }

        return currentActivity;
    }

    /**
     * 挑选一个活动对象，验证是否可以显示它
     */
    private boolean shouldShow(CenterControlPopupAboutModel.ActivityBean.ActivityListBean activity) {
        // Example: frequency "2" with isNewUser true shows if last_show_date is blank or an
        // earlier yyyyMMdd than today, and not if it equals today; a code meant for the other kind
        // of user, or an unknown code, falls through to false.
        boolean isValid = isWithinValidPeriod(activity);
        if (isValid) {
            String frequency = activity.getDelivery_frequency();
            String lastDate = activity.getLast_show_date();

            if (frequency.equals("1")) {        // (新用户)每次都显示
                if (isNewUser)
                    return true;
            }
            if (frequency.equals("2")) {        // (新用户)每天显示一次
                if (isNewUser)
                    return isNewDaySince(lastDate);
            }
            if (frequency.equals("3")) {        // (新用户)只显示一次
                if (isNewUser)
                    return CommonUtils.isBlank(lastDate);
            }
            if (frequency.equals("4")) {        // (老用户)每次都显示
                if (!isNewUser)
                    return true;
            }
            if (frequency.equals("5")) {        // (老用户)每天显示一次
                if (!isNewUser)
                    return isNewDaySince(lastDate);
            }
            if (frequency.equals("6")) {        // (老用户)只显示一次
                if (!isNewUser)
                    return CommonUtils.isBlank(lastDate);
            }
        }

        return false;
    }

    /**
     * 验证活动生效日期范围
     *
     * @return 在有效期内，则返回true
     */
    private boolean isWithinValidPeriod(CenterControlPopupAboutModel.ActivityBean.ActivityListBean activity) {
        try {
            Date date = new Date();
            int currentDate;
            int currentTime;
            synchronized (dateFormat) {
                // yyyyMMdd and HHmmss strings parsed as integers keep chronological order, for
                // example 093000 becomes 93000, which is below 150000. The time window is checked
                // separately from the dates, so it applies on every day in the range: times 90000
                // to 150000 hide the campaign at 160000 on any of those days.
                currentDate = Integer.valueOf(dateFormat.format(date)); // 当前日期
                currentTime = Integer.valueOf(timeFormat.format(date));    // 当前时间
            }
            int endDate = compareValues(currentDate, activity.getEnd_date()); // <= 0
            int startDate = compareValues(currentDate, activity.getStart_date()); // >= 0
            int endTime = compareValues(currentTime, activity.getEnd_time());     // <= 0
            int startTime = compareValues(currentTime, activity.getStart_time()); // >= 0

            if (endDate <= 0 && startDate >= 0 && endTime <= 0 && startTime >= 0)
                return true;
        } catch (Exception exception) {
            LogUtils2.error("HSEXCEPTION", exception.getMessage());
        }
        return false;
    }

    /**
     * Returns only the sign, -1, 0 or 1, of comparing l with r.
     */
    private int compareValues(int l, int r) {
        if (l < r) {
            return -1;
        } else if (l == r) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * 判断lastDate是否早于当前日期
     */
    private boolean isNewDaySince(String lastDate) {
        // A blank date counts as a new day; otherwise both sides are yyyyMMdd integers, so a
        // larger value for today means a later calendar day.
        return CommonUtils.isBlank(lastDate) || Integer.valueOf(today()).intValue() > Integer.valueOf(lastDate).intValue();
    }

    private String today() {
        synchronized (dateFormat) {
            return dateFormat.format(new Date());
        }
    }

    /**
     * Receives the result of pickActivity after each successful request.
     */
    public interface UpdateViewCallback {
        /**
         * 活动数据更新后回调挑选出的活动，没有可显示的活动时为null
         */
        void updateView(CenterControlPopupAboutModel.ActivityBean.ActivityListBean newActivity);
    }
}
