/*
 * Decides which popup appears and in what order, keeping the current dialog and campaign packet in
 * static fields shared by every call. showStartupDialogs tries the privacy policy, then a type 14
 * update campaign, then a type 13 notice, then the new-stock reminder, while showHomePopup starts
 * with a type 1 ad. When the reminder is skipped, was already shown today or has nothing left, it
 * hands over to the type 11 campaign popup. Campaign popups call markShown on success so the
 * frequency rules see the show date, and the refresh methods update the campaign caches from the
 * server or clear them.
 */
package com.wellebex.winner.business.center.dialog.utils;

import android.content.Context;
import android.content.res.Configuration;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.PreferenceUtils;
import com.wellebex.winner.business.R;
import com.wellebex.winner.business.base.AbstractBaseActivity;
import com.wellebex.winner.business.center.CenterControlUtil;
import com.wellebex.winner.business.center.PopupPrivacyPolicy;
import com.wellebex.winner.business.center.PopupPrivacyPolicyTips;
import com.wellebex.winner.business.center.PrivacyPolicyDialogCallback;
import com.wellebex.winner.business.center.dialog.base.CenterControlDialog;
import com.wellebex.winner.business.center.dialog.data.CenterControlPopupAboutModel;
import com.wellebex.winner.business.center.dialog.data.CenterControlPopupAboutPacket;
import com.wellebex.winner.business.center.dialog.view.HitDialog;
import com.wellebex.winner.business.center.dialog.view.PopupActivity;
import com.wellebex.winner.business.center.dialog.view.PopupAd;
import com.wellebex.winner.business.center.dialog.view.PopupAffiche;
import com.wellebex.winner.business.center.dialog.view.PopupSystemUpdate;
import com.wellebex.winner.business.model.IPOPurchaseItem;
import com.wellebex.winner.business.network.BaseRequestAPI;
import com.wellebex.winner.business.utils.DateUtils;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * 中控弹窗管理
 */
public class CenterControlPopupManager {
    /**
     * 计算当前服务器时间时从本地时间中扣除的基准值
     */
    public static long serverTimeOffset = 0;
    /**
     * Each new popup replaces currentDialog, which showHomePopup checks so popups do not stack;
     * currentPacket is replaced each time a campaign type is tried, and the success callbacks read
     * it when they run.
     */
    private static CenterControlDialog currentDialog = null;
    private static CenterControlPopupAboutPacket currentPacket = null;
    private static PopupPrivacyPolicyTips privacyPolicyTips;
    private static PopupPrivacyPolicy privacyPolicyDialog;
    /**
     * 依次尝试弹出隐私政策、系统更新、公告，最后是新股提醒
     */
    public static void showStartupDialogs(final AbstractBaseActivity context) {
        boolean showedPrivacy = AppConfigManager.getInstance().getDataConfig().getBoolean("key_ystk");
        boolean showedNewPrivacy = AppConfigManager.getInstance().getDataConfig().getBoolean("key_ystk_new");

        // If either privacy flag is true, this call only shows the privacy dialog; none of the
        // other startup popups follow.
        if (showedPrivacy || showedNewPrivacy) {
            //弹出隐私
            showPrivacyPolicy(context);
        }else {
            currentPacket = new CenterControlPopupAboutPacket("14");
            // 查看缓存中是否有可显示的activity
            CenterControlPopupAboutModel.ActivityBean.ActivityListBean pickedActivity = currentPacket.pickActivity();
            // Shared by the type 14 and type 13 popups; it reads currentPacket when invoked, not
            // when created.
            CenterControlDialog.Callback callback = new CenterControlDialog.Callback() {
                @Override
                public void showSuccess() {
                    if (currentPacket != null) {
                        currentPacket.markShown(); // 记录显示日期
                    }
                }
            };

            // Campaigns come only from the cache here, and an update campaign is shown only when
            // it has a content_form.
            if (pickedActivity != null && pickedActivity.getContent_form() != null) {
                currentDialog = new PopupSystemUpdate(context, pickedActivity, callback);
                currentDialog.show();
            } else {
                currentPacket = new CenterControlPopupAboutPacket("13");
                pickedActivity = currentPacket.pickActivity();

                if (pickedActivity != null && pickedActivity.getContent_form() != null) {
                    // 强制推送或者开启了公告开关
                    String isForced = pickedActivity.getForced_flag();
                    boolean isOpenMsg = AppConfigManager.getInstance().getDataConfig().getBoolean("is_common_notice_switch_open");
                    // A notice appears if forced_flag is "1" or the notice switch is on;
                    // otherwise, as when there is no notice, the flow moves on to the new-stock
                    // reminder.
                    if ((!CommonUtils.isBlank(isForced) && isForced.equals("1")) || isOpenMsg) {
                        currentDialog = new PopupAffiche(context, pickedActivity, callback);
                        currentDialog.show();
                        return;
                    }
                }
                // 显示新股提醒
                showNewStockDialog(context);
            }
        }
    }

    private static void showPrivacyPolicy(Context context) {
        PrivacyPolicyDialogCallback privacyPolicyDialogCallback = new PrivacyPolicyDialogCallback() {

            @Override
            public void doAgreement() {
            }

            @Override
            public void doDisagreement(PopupPrivacyPolicyTips tips) {
                privacyPolicyTips = tips;
            }
        };
        // A privacy dialog is created only when neither it nor the tips dialog saved by
        // doDisagreement is showing, so repeated calls do not stack them.
        if ((privacyPolicyTips == null || !privacyPolicyTips.isShowing()) && (privacyPolicyDialog == null || !privacyPolicyDialog.isShowing())) {
            privacyPolicyDialog = new PopupPrivacyPolicy(context, privacyPolicyDialogCallback, R.style.privacy_policy_dialog);
            privacyPolicyDialog.show();
        }
    }

    /**
     * 首页广告弹窗，横屏或已有弹窗显示时不弹
     */
    public static void showHomePopup(Context context) {
        if (currentDialog != null && currentDialog.isShowing()) {
            return;
        }
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }
        currentPacket = new CenterControlPopupAboutPacket("1");
        CenterControlPopupAboutModel.ActivityBean.ActivityListBean pickedActivity = currentPacket.pickActivity();
        // An ad needs an image path that isImageLocation accepts; otherwise the reminder chain
        // starts right away.
        if (pickedActivity != null && CenterControlUtil.isImageLocation(pickedActivity.getImage_path())) {
            currentDialog = new PopupAd(context, pickedActivity, new CenterControlDialog.Callback() {
                @Override
                public void showSuccess() {
                    currentPacket.markShown();
                    // The cast holds because currentDialog was set to this PopupAd just above; if
                    // the ad led to a jump, the chain stops there.
                    if (!((PopupAd) currentDialog).isClick2Jumped()) {
                        showNewStockDialog(context);
                    }
                }
            });
            currentDialog.show();
        } else { // 没有活动需要显示，则弹窗新股信息
            showNewStockDialog(context);
        }
    }

    /**
     * 新股提醒弹窗，当天已显示过或没有新股时转去活动弹窗
     */
    private static void showNewStockDialog(Context context) {
        boolean enable = false;
        // Estimated server time is the stored server time plus local time elapsed past
        // serverTimeOffset; for example stored 1000, offset 5000 and local 8000 give 4000, read in
        // a GMT+8 calendar.
        long time = Long.valueOf(PreferenceUtils.getInstance(context).getString("sp_macs_server_time", "0"));
        time += System.currentTimeMillis() - CenterControlPopupManager.serverTimeOffset;
        Calendar calendarNow = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        calendarNow.setTimeInMillis(time);
        enable = DateUtils.isBeforeClose((Calendar) calendarNow.clone(), calendarNow);

        if (enable) {
            String lastDate = PreferenceUtils.getInstance(context).getString("sp_home_newstock_time", "0");
            // Truncating to midnight gives one key per GMT+8 day, so if the stored value equals
            // it, the reminder already appeared today.
            calendarNow.set(Calendar.HOUR_OF_DAY, 0);  //时
            calendarNow.set(Calendar.MINUTE, 0);   //分
            calendarNow.set(Calendar.SECOND, 0);  //秒
            calendarNow.set(Calendar.MILLISECOND, 0);   //毫秒
            if (lastDate.equals(String.valueOf(calendarNow.getTimeInMillis()))) {
                // 当天已显示，就避免重复弹出。
                // 去弹出新股提醒之后的活动弹窗
                showActivityPopup(context);
            } else {
                // 请求新股数据
                BaseRequestAPI.requestIpoList(new BaseRequestAPI.IPOListCallback() {
                    @Override
                    public void callBack(boolean result) {
                        if (result) {
                            List<IPOPurchaseItem> items = (List<IPOPurchaseItem>) AppConfigManager.getInstance().getWinnerDataManager().getCache().get("new_stock_items");
                            if (items != null && items.size() > 0) {
                                // 根据"调整配置"中的new_stock_type过滤新股
                                String new_stock_type = AppConfigManager.getInstance().getParamConfig().getString("new_stock_type");
                                if ("1".equals(new_stock_type)) { // new_stock_type=1 过滤掉债
                                    // i-- after remove makes the loop test the element that moved
                                    // into slot i, as in NewStockPresenter.filterAndShow.
                                    for (int i = 0; i < items.size(); ++i) { // 删除元素后下标回退一位
                                        if (items.get(i).isBond()) {         // 债
                                            items.remove(i);
                                            i--;
                                        }
                                    }
                                } else if ("2".equals(new_stock_type)) { // new_stock_type=2 只显示债，过滤掉新股
                                    for (int i = 0; i < items.size(); ++i) { // 删除元素后下标回退一位
                                        if (!items.get(i).isBond()) {        // 股
                                            items.remove(i);
                                            i--;
                                        }
                                    }
                                }// 其他情况保持 Items 原样
                            }

                            // 过滤后还有新股，才记录这个时间戳，并弹窗新股提醒
                            if (items != null && items.size() > 0) {
                                // 更新时间戳，并显示页面
                                PreferenceUtils.getInstance(context).putString("sp_home_newstock_time", String.valueOf(calendarNow.getTimeInMillis()));
                                currentDialog = new HitDialog(context);
                                currentDialog.show();
                            } else {
                                // 去弹出新股提醒之后的活动弹窗
                                showActivityPopup(context);
                            }

                        }
                    }
                });
            }
        } else {
            // 去弹出新股提醒之后的活动弹窗
            showActivityPopup(context);
        }
    }

    /**
     * 显示首页弹窗活动
     */
    private static void showActivityPopup(Context context) {

        // Type 11 is the end of the chain; nothing follows it, whether or not it is shown.
        currentPacket = new CenterControlPopupAboutPacket("11");
        // 查看缓存中是否有可显示的activity
        CenterControlPopupAboutModel.ActivityBean.ActivityListBean pickedActivity = currentPacket.pickActivity();
        if (pickedActivity != null && CenterControlUtil.isImageLocation(pickedActivity.getImage_path())) {
            currentDialog = new PopupActivity(context, pickedActivity, new CenterControlDialog.Callback() {
                @Override
                public void showSuccess() {
                    if (currentPacket != null) {
                        currentPacket.markShown(); // 记录显示日期
                    }
                }
            });
            currentDialog.show();
        }
    }

    public static void refreshPopupData() {
        if (isPlatformDataFetch()) {
            // 后台请求活动1和11的最新数据
            new CenterControlPopupAboutPacket("1").requestActivities(null);
            new CenterControlPopupAboutPacket("11").requestActivities(null);
        }
        if (currentDialog != null) {
            currentDialog.runInBackground();
        }
    }
    /**
     * 刷新activity列表，包括1,11,13,14的刷新；不从服务端获取时清空缓存
     */
    public static void refreshAllPopupData() {
        // When fetching is off, all four caches are emptied so pickActivity finds nothing for any
        // type.
        if (isPlatformDataFetch()) {
            new CenterControlPopupAboutPacket("1").requestActivities(null);
            new CenterControlPopupAboutPacket("11").requestActivities(null);
            new CenterControlPopupAboutPacket("13").requestActivities(null);
            new CenterControlPopupAboutPacket("14").requestActivities(null);
        }else{
            CenterControlPopupAboutPacket.clearCache();
        }
    }
    /**
     * platform_data_fetch_type为2时从服务端请求活动数据。
     */
    public static boolean isPlatformDataFetch() {
        return 2 == AppConfigManager.getInstance().getParamConfig().getInt("platform_data_fetch_type");
    }

}
