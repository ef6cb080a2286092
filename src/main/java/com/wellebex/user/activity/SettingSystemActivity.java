/*
 * Settings screen that binds its rows and toggles in onWellebexInitPage and sends every click
 * through one shared listener, which branches on view id. Toggle rows flip their button and the
 * matching flag in AppConfigManager's data or param config, and onResume re-syncs the night-mode
 * toggle and quote-site label each time the screen returns. The reset path runs resetSystem's
 * confirm dialog, then resetData, which unbinds push, wipes stores and files, and prompts a
 * restart. checkUpdateInfo compares a fixed version string with configured force and suggested
 * versions, and setTextSize maps a 0–10 seek bar onto a one-decimal text scale.
 */
package com.wellebex.user.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.constants.CommonConstants;
import com.wellebex.common.event.MessageEvent;
import com.wellebex.common.network.HttpResponseCallback;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.common.network.OkHttpClientHelper;
import com.wellebex.common.network.UrlBuilder;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.ConfigFileUtils;
import com.wellebex.common.utils.DBUtils;
import com.wellebex.common.utils.DeviceUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.common.utils.UserInfoManager;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.hs_person.R;
import com.wellebex.user.macs.MacsRequestHelper;
import com.wellebex.user.utils.UserUtils;
import com.wellebex.user.view.SettingItemView;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.business.base.AbstractBaseActivity;
import com.wellebex.winner.business.statistic.StatisticsHelper;
import com.wellebex.winner.skin_module.SkinManager;
import com.wellebex.winner.skin_module.callback.ISkinEndListener;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * Title: SettingSystemActivity
 * Description: 系统设置用户功能主页面
 */
public class SettingSystemActivity extends AbstractBaseActivity {

    /**
     * Lock-interval row; its label comes from "trade_timeinterval" (seconds) divided by 60 at
     * init, and is replaced by the picked option text when the user chooses a new interval.
     */
    private SettingItemView sivTradeLockTime;

    /**
     * Quote-site row; its right-hand text is recomputed in every onResume, so a choice made in
     * AddressSelectActivity shows on return.
     */
    private SettingItemView sivAddress;

    /**
     * Mirrors the param-config flag "trade_login_show_security_info"; set at init and flipped
     * together with that flag on each click.
     */
    private ToggleButton tbSecurity;//安全信息

    /**
     * Reflects SkinManager's current skin; onResume rewrites it each time.
     */
    private ToggleButton tbChangeSkin;//夜间模式

    /**
     * Mirrors the data-config flag "is_common_notice_switch_open"; set at init and flipped
     * together with it on each click.
     */
    private ToggleButton tbNotice;//通知

    /**
     * Built with the looper of the thread that constructs the activity and handed to
     * MacsRequestHelper when push is unbound during a reset.
     */
    private Handler handler = new Handler();

    /**
     * One instance serves every clickable row registered in onWellebexInitPage.
     */
    private MyOnClickListener mMyOnClickListener = new MyOnClickListener();

    /**
     * Text scale rounded to one decimal; read at init and overwritten only when the text-size
     * dialog is confirmed.
     */
    private float currentTextScale = 0f;
    /**
     * Last seek-bar position, read by the dialog's positive button.
     */
    private int currentProgress;

    @Override
    protected CharSequence getCustomeTitle() {
        return "系统设置";
    }

    @Override
    protected void onResume() {
        // Skin state is re-read on every resume, so a skin change made on another screen shows
        // here too.
        super.onResume();
        //夜间模式显示
        if(SkinManager.getInstance().isCurrentSkin("night")){
            tbChangeSkin.setChecked(true);
        }else{
            tbChangeSkin.setChecked(false);
        }

        //行情主站
        if (AppConfigManager.getInstance().getParamConfig().getInt("site_random_count") > 0) {
            sivAddress.setTvRightDescText("优选主站");
        } else {
            String siteNowServer = AppConfigManager.getInstance().getDataConfig().getValue("site_current");
            if (siteNowServer != null) {
                String[] splits = siteNowServer.split(",");
                String[] split = splits[0].split(":");
                sivAddress.setTvRightDescText(split[split.length - 1]);
            }
        }
        // Tracked with the same id that onPause closes with trackPageEnd.
        StatisticsHelper.trackEvent(this, "TD600017");

    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsHelper.trackPageEnd(this, "TD600017");
    }

    @Override
    protected void onSetContentView(Context context, ViewGroup parent) {
        // Inflates into getMainLayout() rather than the parent argument.
        View.inflate(context, R.layout.user_setting_layout, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage() {
        // These lookups rely on the layout from onSetContentView already being attached.
        sivTradeLockTime = (SettingItemView) findViewById(R.id.SIV_trade_lock_time);
        sivAddress = (SettingItemView) findViewById(R.id.SIV_address);
        tbSecurity = (ToggleButton) findViewById(R.id.TB_security);
        tbNotice = (ToggleButton) findViewById(R.id.TB_notice);

        View changeSkin = findViewById(R.id.changeSkin);
        //判断换肤开关
        boolean isSupportSkin = AppConfigManager.getInstance().getParamConfig().getBoolean("is_support_skin");
        // The skin row and its divider are shown or hidden together from the same param flag.
        changeSkin.setVisibility(isSupportSkin ? View.VISIBLE : View.GONE);
        findViewById(R.id.changeSkinDivider).setVisibility(isSupportSkin ? View.VISIBLE : View.GONE);
        changeSkin.setOnClickListener(mMyOnClickListener);
        tbChangeSkin = (ToggleButton) findViewById(R.id.changeSkin_Toggle);
        View tvUpdate = findViewById(R.id.TV_update);
        tvUpdate.setOnClickListener(mMyOnClickListener);
        tvUpdate.setVisibility(View.GONE);
        findViewById(R.id.TV_reset_data).setOnClickListener(mMyOnClickListener);
        findViewById(R.id.SIV_query_flow).setOnClickListener(mMyOnClickListener);
        findViewById(R.id.SIV_account_manager).setOnClickListener(mMyOnClickListener);
        sivAddress.setOnClickListener(mMyOnClickListener);
        findViewById(R.id.FL_notice).setOnClickListener(mMyOnClickListener);
        sivTradeLockTime.setOnClickListener(mMyOnClickListener);
        findViewById(R.id.SIV_quote_update).setOnClickListener(mMyOnClickListener);
        findViewById(R.id.SIV_kline_set).setOnClickListener(mMyOnClickListener);
        findViewById(R.id.SIV_about).setOnClickListener(mMyOnClickListener);
        findViewById(R.id.TV_text_size).setOnClickListener(mMyOnClickListener);
        findViewById(R.id.TV_text_size).setVisibility(View.GONE); //去除字体大小设置
        findViewById(R.id.FL_security).setOnClickListener(mMyOnClickListener);
        // The security row is visible only for the isBrokerVariant1 build.
        if (CommonUtils.isBrokerVariant1()) {
            findViewById(R.id.FL_security).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.FL_security).setVisibility(View.GONE);
        }
        //设置默认的
        setCheckDefaultValue("is_common_notice_switch_open", tbNotice);
        setCheckDefaultValueParam("trade_login_show_security_info", tbSecurity);

        // The stored value is seconds and integer division drops the remainder: "300" shows "5分",
        // "90" shows "1分". A missing or non-numeric value makes parseInt throw.
        String tradeTimeInterval = AppConfigManager.getInstance().getDataConfig().getValue("trade_timeinterval");
        sivTradeLockTime.setTvRightDescText((Integer.parseInt(tradeTimeInterval)) / 60 + "分");

        // Rounding keeps the scale on 0.1 steps, so the ×10 arithmetic in setTextSize lands on
        // whole seek-bar positions.
        currentTextScale = getOnePointDecimal(AppConfigManager.getInstance().getDataConfig().getTextScale());


    }

    /**
     * Builds a dialog whose seek bar runs 0–10 in 0.1 scale steps above a base of max1, the system
     * scaledDensity rounded minus 0.5. Progress p maps to scale p/10 + max1; with scaledDensity
     * 3.0, max1 is 2.5 and progress 5 means 3.0.
     */
    private void setTextSize() {
        LayoutInflater factory = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = factory.inflate(R.layout.system_text_settting, null);
        final SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekBar1);
        seekBar.setMax(10);
        final TextView min = (TextView) view.findViewById(R.id.min);
        final TextView mid = (TextView) view.findViewById(R.id.mid);
        final TextView max = (TextView) view.findViewById(R.id.max);

        float min1 = getOnePointDecimal(Resources.getSystem().getDisplayMetrics().scaledDensity);
        final float mid1 = getOnePointDecimal((float) (min1 + 0.5));
        final float max1 = getOnePointDecimal((float) (min1 - 0.5));

        // The three labels jump the bar to 0, 5 or 10; the listener set further down then recolors
        // them.
        min.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekBar.setProgress(0);
            }
        });

        mid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekBar.setProgress(5);
            }
        });

        max.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekBar.setProgress(10);
            }
        });

        // 获取当前的中心点
        int textCenter = (int) (currentTextScale * 10 - max1 * 10);
        seekBar.setProgress(textCenter);

        // All three labels reset to white, then only an exact 0, 5 or 10 turns its label red.
        min.setTextColor(getResources().getColor(R.color.white));
        mid.setTextColor(getResources().getColor(R.color.white));
        max.setTextColor(getResources().getColor(R.color.white));
        if (textCenter == 0) {
            min.setTextColor(getResources().getColor(R.color.red));
        } else if (textCenter == 5) {
            mid.setTextColor(getResources().getColor(R.color.red));
        } else if (textCenter == 10) {
            max.setTextColor(getResources().getColor(R.color.red));
        }

        // Seeding currentProgress lets an untouched confirm keep the current scale.
        currentProgress = textCenter;

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                min.setTextColor(getResources().getColor(R.color.white));
                mid.setTextColor(getResources().getColor(R.color.white));
                max.setTextColor(getResources().getColor(R.color.white));
                if (progress == 0) {
                    min.setTextColor(getResources().getColor(R.color.red));
                } else if (progress == 5) {
                    mid.setTextColor(getResources().getColor(R.color.red));
                } else if (progress == 10) {
                    max.setTextColor(getResources().getColor(R.color.red));
                }

                // Saved for the positive button, which reads the field instead of the bar.
                currentProgress = progress;
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setCancelable(true).setTitle(R.string.confirm_title).setView(view);
        DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // Cancel moves the bar back to the saved scale; currentTextScale itself is left
                // unchanged.
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    int center = (int) (currentTextScale * 10 - max1 * 10);
                    seekBar.setProgress(center);
                } else if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Confirm turns progress back into a scale: progress 7 with max1 2.5 gives
                    // 3.2, stored as the string "3.2".
                    CommonUtils.showToast("重启软件后生效");
                    currentTextScale = getOnePointDecimal(currentProgress / 10.0f + max1);
                    AppConfigManager.getInstance().getDataConfig().setTextSizeSetting(String.valueOf(currentTextScale));

                }
            }
        };
        builder.setPositiveButton("确定", ocl);
        builder.setNegativeButton("取消", ocl);
        builder.create().show();

    }

    /**
     * Rounds half up to one decimal: 2.46 becomes 24.6, rounds to 25, and returns 2.5.
     */
    private float getOnePointDecimal(float value) {
        return Math.round(value * 10) / 10.0f;
    }

    /**
     * Reads the boolean from data config; setCheckDefaultValueParam below does the same from param
     * config.
     */
    private void setCheckDefaultValue(String key, ToggleButton tb) {
        boolean isTokenOpen = AppConfigManager.getInstance().getDataConfig().getBoolean(key);
        if (isTokenOpen) {
            tb.setChecked(true);
        } else {
            tb.setChecked(false);
        }
    }

    private void setCheckDefaultValueParam(String key, ToggleButton tb) {
        boolean isTokenOpen = AppConfigManager.getInstance().getParamConfig().getBoolean(key);
        if (isTokenOpen) {
            tb.setChecked(true);
        } else {
            tb.setChecked(false);
        }
    }

    /**
     * 重置系统
     */
    private void resetSystem() {
        // The dialog is created before the isFinishing check, but its content and OK handler are
        // attached only while the activity is alive.
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        if (!isFinishing()) {
            View contentView = UserUtils.createContentView(this, dialog,
                    R.layout.alert_dialog_default,
                    "重置系统会清除系统已经保存的数据 (如自选股，账号等数据),确定执行?", null, false);
            TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_12));
            contentView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    //切换白天模式
                    SkinManager.getInstance().setSkin("day");
                    resetData();
                }
            });
        }

    }

    /**
     * Order matters: push unbinding comes first because it reads the user id and config that the
     * following clears remove.
     */
    private void resetData() {
        /*注销uid和push token*/
        unBindMessage(this, handler);
        // Null is written for the first-run flag.
        HybridCore.getInstance().writeConfig("APP_IS_FIRST_RUNNING", null);
        UserInfoManager.getInstance().clear();
        ConfigFileUtils.getInstance().clear();

        AppConfigManager config = AppConfigManager.getInstance();
        config.getDataConfig().clearRecentStocks();
        config.getDataConfig().resetRuntimeConfig();
        // Param config is cleared, then reloaded.
        config.getParamConfig().clear();
        config.getParamConfig().reload();

        DBUtils dbUtils = DBUtils.getInstance(this.getApplicationContext());

        // These cache entries are overwritten with empty strings rather than removed.
        config.getWinnerDataManager().getCache().put("pbox_user_param_limit", "");
        config.getWinnerDataManager().getCache().put("trade_more_setting", "");//增加资产定制
        //重置自选股特殊行业功能
        updateFunction(dbUtils, "version", "", 3, "", "", "0");
        updateFunction(dbUtils, "version", "", 4, "", "", "0");

        // K-line defaults are written back as "0" and "1".
        config.getWinnerDataManager().getCache().put("kline_rise_type", "0");
        config.getWinnerDataManager().getCache().put("kline_fuquan_type", "1");

        // Runs after every write above; when the files dir has a parent, the whole app data
        // directory is deleted, including files just written.
        this.deleteCache();

        // The confirm button calls exitAndClearPages(false) and then dismisses the dialog.
        CommonUtils.showConfirmDialog(this, "重置成功，需要重启系统！", new CommonSelectDialog.OnDialogClickListener() {
            @Override
            public void onClickListener(CommonSelectDialog dialog) {
                //重启系统
                CommonUtils.exitAndClearPages(false);
                dialog.dismiss();
            }
        });


    }

    /**
     * If the files dir's parent exists, that whole directory is removed; otherwise only the cache
     * dir is removed, and the WebView cleanup runs only in that branch. Any exception is logged
     * under "HSEXCEPTION".
     */
    private void deleteCache() {
        try {
            if (getFilesDir() != null && getFilesDir().getParentFile() != null && getFilesDir().getParentFile().exists()) {
                CommonUtils.deleteRecursively(getFilesDir().getParentFile());
            } else {
                CommonUtils.deleteRecursively(getCacheDir());
                clearWebViewCache();
            }
        } catch (Exception e) {
            LogUtils2.error("HSEXCEPTION", e.getMessage());
        }
    }

    /**
     * Drops two WebView databases, then the directories files/webcache, cache/webviewCache and the
     * data dir's app_webview, each only if present.
     */
    private void clearWebViewCache() {
        try {
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
            File webviewCacheDir = new File(getFilesDir().getAbsolutePath() + "/webcache");
            File webviewCacheDir2 = new File(getCacheDir().getAbsolutePath() + "/webviewCache");
            //删除webview 缓存目录
            if (webviewCacheDir2.exists()) {
                CommonUtils.deleteRecursively(webviewCacheDir2);
            }
            //删除webview 缓存目录
            if (webviewCacheDir.exists()) {
                CommonUtils.deleteRecursively(webviewCacheDir);
            }

            // With no parent of the files dir this line throws, and the catch logs it after the
            // earlier deletions have already run.
            File webviewCacheDir3 = new File(getFilesDir().getParentFile().getAbsolutePath() + "/app_webview");

            if (webviewCacheDir3.exists()) {
                CommonUtils.deleteRecursively(webviewCacheDir3);
            }
        } catch (Exception e) {
            LogUtils2.error("HSEXCEPTION", e.getMessage());
        }
    }

    /**
     * Runs only when requirement "1-22" is enabled and "message_center_mode" is "1". It then sends
     * a request with the user id and device id and blanks "messagecenter_bind_mobile".
     */
    private void unBindMessage(Context context, Handler mHandler) {
        //注销消息推送
        if (AppConfigManager.getInstance().getRequirementConfig().isEnabled("1-22")
                && "1".equals(AppConfigManager.getInstance().getParamConfig().getString("message_center_mode"))) {
            MacsRequestHelper.sendRequest(UserUtils.getUserId(), DeviceUtils.getInstance(context).getDeviceId(), mHandler);
            AppConfigManager.getInstance().getDataConfig().setValue("messagecenter_bind_mobile", "");
        }
    }

    /**
     * 把功能项存入到数据库中
     *
     * @param dbUtils
     */
    private void updateFunction(DBUtils dbUtils, String type, String id, int objectType,
                                String privilege, String objectGroup, String value) {
        // Upsert keyed on type, objectType and privilege; id, objectGroup and value are written in
        // both branches.
        if (dbUtils.queryFunction(type, objectType, privilege) == null) {// 没有记录则新添加一条
            dbUtils.insertFunction(type, objectType, id,
                    privilege, objectGroup, value);
        } else {// 有记录则修改
            dbUtils.updateFunction(type, objectType, id, privilege, objectGroup, value);
        }
    }


    private void checkUpdateInfo() {
        AppConfigManager appConfig = AppConfigManager.getInstance();
        String sugUpdateVersion = appConfig.getParamConfig().getString("c_update_sug_ver");
        if (CommonUtils.compareVersion("6.4.3.6", appConfig.getParamConfig().getString("c_update_force_ver")) >= 0) {
            if (CommonUtils.compareVersion("6.4.3.6", sugUpdateVersion) < 0) {

                CommonUtils.showDialogFull(this, "提示", "有版本更新", "继续使用", new CommonSelectDialog.OnDialogClickListener() {
                    @Override
                    public void onClickListener(CommonSelectDialog dialog) {
                        dialog.dismiss();
                    }
                }, "确认升级", new CommonSelectDialog.OnDialogClickListener() {
                            @Override
                            public void onClickListener(CommonSelectDialog dialog) {
                                String url = AppConfigManager.getInstance().getParamConfig().getString("c_update_url");
                                Intent intent = new Intent();
                                try {
                                    // The upgrade service is loaded by class name and receives the
                                    // download URL as "mDownloadUrl". Load failures are swallowed,
                                    // and the dialog is still dismissed.
                                    Class<?> c = Class.forName("com.wellebex.winner.business.upgrade.AppUpgradeService");
                                    intent.setClass(SettingSystemActivity.this, c);//加载类
                                    intent.putExtra("mDownloadUrl", url);
                                    //启动后台服务
                                    startService(intent);
                                } catch (Exception e) {
                                }
                                dialog.dismiss();
                            }
                        }
                );
            } else {
                Toast.makeText(getApplicationContext(), "已是最新版本.", Toast.LENGTH_LONG).show();
            }
        } else {
            //1、(api)断开行情
            MacsNetManager.disconnectQuote();
            //2、（安装包）覆盖安装到更新版本

            CommonUtils.showDialogWithButton(this, "有版本更新", "确认升级", new CommonSelectDialog.OnDialogClickListener() {
                @Override
                public void onClickListener(CommonSelectDialog dialog) {
                    String url = AppConfigManager.getInstance().getParamConfig().getString("c_update_url");
                    Intent intent = new Intent();
                    try {
                        Class<?> c = Class.forName("com.wellebex.winner.business.upgrade.AppUpgradeService");
                        intent.setClass(SettingSystemActivity.this, c);//加载类
                        intent.putExtra("mDownloadUrl", url);
                        //启动后台服务
                        startService(intent);
                    } catch (Exception e) {
                    }
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Dispatches on view id; each id registered in onWellebexInitPage has one branch here.
     */
    private class MyOnClickListener implements View.OnClickListener {

        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.TV_update) {
                checkUpdateInfo();
            } else if (id == R.id.TV_reset_data) {
                resetSystem();
            } else if (id == R.id.SIV_query_flow) {
                Intent intent = new Intent(SettingSystemActivity.this, QueryFlowActivity.class);
                startActivity(intent);
            } else if (id == R.id.SIV_account_manager) {
                // With a client id present, the account row queries "/client/pwd/isset" with the
                // id and phone number; with none it forwards to page "1-875".
                String clientId = AppConfigManager.getInstance().getDataConfig().getValue("client_id");
                if (!CommonUtils.isEmptyText(clientId)) {
                    Map<String, String> param = new HashMap<>();
                    param.put("client_id", clientId);
                    param.put("mobile_tel", AppConfigManager.getInstance().getDataConfig().getValue("user_telephone"));
                    OkHttpClientHelper.getWithParams(UrlBuilder.buildUcUrl("/client/pwd/isset"), param, new IssetCallback());
                } else {
                    PageNavigator.forward(SettingSystemActivity.this, "1-875");

                }

            } else if (id == R.id.SIV_address) {// 更改连接方式
                Intent intent = new Intent(SettingSystemActivity.this, AddressSelectActivity.class);
                startActivity(intent);
            } else if (id == R.id.FL_security) {// 情景模式
                // The button and the flag are each inverted separately, so they stay equal only
                // because init seeded the button from the same flag.
                tbSecurity.setChecked(!tbSecurity.isChecked());
                if (AppConfigManager.getInstance().getParamConfig().getBoolean("trade_login_show_security_info")) {
                    AppConfigManager.getInstance().getParamConfig().setValue("trade_login_show_security_info", "false");
                } else {
                    AppConfigManager.getInstance().getParamConfig().setValue("trade_login_show_security_info", "true");
                }
            } else if (id == R.id.FL_notice) {// 通知
                // Same paired flip as the security row, against the data-config flag.
                tbNotice.setChecked(!tbNotice.isChecked());
                if (AppConfigManager.getInstance().getDataConfig().getBoolean("is_common_notice_switch_open")) {
                    AppConfigManager.getInstance().getDataConfig().setValue("is_common_notice_switch_open", "false");
                } else {
                    AppConfigManager.getInstance().getDataConfig().setValue("is_common_notice_switch_open", "true");
                }
            } else if (id == R.id.SIV_trade_lock_time) {// 自动锁屏
                // Options come from CommonConstants.minuteOptions; the chosen text becomes the row
                // label, while init shows computed minutes plus "分".
                new AlertDialog.Builder(SettingSystemActivity.this).setItems(CommonConstants.minuteOptions, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        // The option label before "分钟" is read as minutes and stored as seconds,
                        // matching the /60 in onWellebexInitPage. "5分钟" stores "300", and a label
                        // such as "0.5分钟" would store "30".
                        int selectMinute =
                                (int) (CommonUtils.parseFloatSafe(CommonConstants.minuteOptions[which].split("分钟")[0]) * 60);
                        AppConfigManager.getInstance().getDataConfig().setValue("trade_timeinterval", "" + selectMinute);
                        sivTradeLockTime.setTvRightDescText(CommonConstants.minuteOptions[which]);
                        dialog.dismiss();
                    }
                }).show();
            } else if (id == R.id.SIV_about) {// 版权信息
                Intent intent = new Intent(SettingSystemActivity.this, AboutActivity.class);
                startActivity(intent);
            } else if (id == R.id.TV_text_size) {
                setTextSize();

            } else if (id == R.id.SIV_quote_update) {// 推送推送更新频率
                Intent intent = new Intent(SettingSystemActivity.this, QuoteUpdateTimeSettingActivity.class);
                startActivity(intent);
            } else if (id == R.id.SIV_kline_set) {
                Intent intent = new Intent(SettingSystemActivity.this, KLineSettingActivity.class);
                startActivity(intent);
            } else if (id == R.id.changeSkin) {
                // Focus is disabled while the skin changes and restored in the end callback.
                tbChangeSkin.setChecked(!tbChangeSkin.isChecked());
                if (tbChangeSkin.isChecked()) {
                    //设置夜间模式
                    tbChangeSkin.setFocusable(false);
                    SkinManager.getInstance().setSkinWithListener("night", new ISkinEndListener() {
                        @Override
                        public void end() {
                            tbChangeSkin.setFocusable(true);
                        }
                    });
                } else {
                    //切换白天模式
                    tbChangeSkin.setFocusable(false);
                    SkinManager.getInstance().setSkinWithListener("day", new ISkinEndListener() {
                        @Override
                        public void end() {
                            tbChangeSkin.setFocusable(true);
                        }
                    });
                }
                // Posted right after the skin switch starts, without waiting for the end callback.
                EventBus.getDefault().post(new MessageEvent("main_module", "skin_changed"));
            }
        }
    }

    /**
     * Both overrides hand off to HttpResponseCallback; the success check adds no handling of its
     * own.
     */
    private class IssetCallback extends HttpResponseCallback {

        @Override
        public void onFailure(Call call, IOException e) {
            super.onFailure(call, e);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            if (response.isSuccessful()) {

            }
            super.onResponse(call, response);
        }
    }
}
