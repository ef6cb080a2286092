/*
 * Singleton that switches the app between a default skin and named skins, saves the choice and
 * re-skins registered activities. init must run first: it fills the static name-to-(day, night)
 * resource table, takes the app Resources and loads the saved skin name into currentSkin. The
 * static lookups and createSkinResources both read currentSkin. setSkin updates currentSkin and
 * the saved preference, then walks every registered Activity, collects its skinnable views through
 * SkinViewCollector and calls apply on each. Activities join through registerActivity, which also
 * skins them once on a later UI pass, and they leave through unregisterActivity.
 */
package com.wellebex.winner.skin_module;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.wellebex.winner.skin_module.attr.SkinView;
import com.wellebex.winner.skin_module.attr.SkinViewCollector;
import com.wellebex.winner.skin_module.callback.ISkinEndListener;
import com.wellebex.winner.skin_module.utils.PrefUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SkinManager { //换肤的管理类
    /**
     * After init this holds the application context, never the context object passed in.
     */
    private Context context;

    private SkinResources skinResources; //定义一个变量skinResources，用来访问本地应用的资源
    /**
     * This field is static so the static getColorValue, getDrawableValue and getColorId can
     * resolve ids. It is null until init runs, and those calls fail before then.
     */
    private static Resources resources; //应用的Resources

    // 当前皮肤的后缀，空字符串表示使用默认皮肤
    private static String currentSkin = "";
    /**
     * Maps a registered name to its day and night resource ids. initSkinValues fills it, and a
     * repeated init just overwrites the same keys.
     */
    private static final HashMap<String, DayNightValue> skinValues = new HashMap<>();


    private PrefUtils prefUtils; //偏好设置的类

    /**
     * Keeps strong references to registered activities until unregisterActivity removes them. An
     * activity registered twice is held twice and re-skinned twice.
     */
    private List<Activity> activities = new ArrayList<Activity>(); // 存储需要换肤的Activity

    // 私有的构造方法
    private SkinManager() {

    }

    private static class SingletonHolder { //通过静态内部类实现单例
        /**
         * The holder class is loaded, and the instance created, on the first getInstance call.
         * Class initialization guarantees this creation happens once, even across threads.
         */
        static SkinManager instance = new SkinManager();
    }

    //获取单例，使用前需调用init(Context context)
    public static SkinManager getInstance() {
        return SingletonHolder.instance;
    }

    public SkinResources createSkinResources() { //返回皮肤的全部资源
        // Takes currentSkin as the suffix at call time. After setSkin the returned object still
        // uses the old suffix, so a new one is needed to see the change.
        skinResources = new SkinResources(resources, context.getPackageName(), currentSkin);
        return skinResources;
    }

    /**
     * 对外提供的初始化方法，最好放在Application里面调用
     * @param context 上下文
     */
    public void init(Context context) {
        int[] skinResIds = new int[]{
                R.drawable.bg_cancel_button_border_checked_night,
                R.drawable.bg_cancel_button_border_unchecked_night,
                R.drawable.bg_disable_button_border,
                R.drawable.bg_disable_button_border_night,
                R.drawable.bg_overlap_cancle_btn_day,
                R.drawable.bg_overlap_cancle_btn_night,
                R.drawable.bg_overlap_border_day,
                R.drawable.bg_overlap_border_night,
                R.drawable.bg_reset_button_border,
                R.drawable.block_item_border_night,
                R.drawable.border_white_background_night,
                R.drawable.bottom_border_layer_list_day,
                R.drawable.bottom_border_layer_list_night,
                R.drawable.bottom_border_selector_day,
                R.drawable.bottom_border_selector_night,
                R.drawable.bottom_margin_selector_day,
                R.drawable.bottom_margin_selector_night,
                R.drawable.button_clicked_day,
                R.drawable.button_clicked_night,
                R.drawable.button_is_clicked_day,
                R.drawable.button_is_clicked_night,
                R.drawable.button_is_clicked_gray_background_night,
                R.drawable.close_btn_border_day,
                R.drawable.close_btn_border_night,
                R.drawable.dash_line_vertical_day,
                R.drawable.dash_line_vertical_night,
                R.drawable.popup_border_night,
                R.drawable.setting_btn_border,
                R.drawable.setting_btn_border_day,
                R.drawable.setting_btn_border_night,
                R.drawable.spinner_border_night,
                R.drawable.stock_colligate_dialog_day,
                R.drawable.stock_colligate_dialog_night,
                R.drawable.transparent,
                R.drawable.dashline2,
                R.drawable.dashline_vertical,
                R.drawable.down_move_btn_night,
                R.drawable.up_move_btn_night,
                R.drawable.add_my_stock_btn_night,
                R.drawable.del_my_stock_btn_night,
                R.drawable.fuquan_btn_background_night,
                R.drawable.left_forward_icon_night,
                R.drawable.my_stock_empty_day,
                R.drawable.my_stock_empty_night,
                R.drawable.no_data_day,
                R.drawable.no_data_night,
                R.drawable.number_spinner_add_night,
                R.drawable.number_spinner_mul_night,
                R.drawable.overlap_background_night,
                R.drawable.right_forward_icon_night,
                R.drawable.skinday,
                R.drawable.skinnight,
                R.drawable.stock_more_btn_night,
                R.drawable.shape_corner_3_day,
                R.drawable.shape_corner_3_night,
                R.drawable.home_manage_balance_bg_day,
                R.drawable.home_manage_balance_bg_night,
                R.drawable.home_news_live_day,
                R.drawable.home_news_live_night,
                R.drawable.index_color_selector_day,
                R.drawable.index_color_selector_night,
                R.drawable.kline_index_bg_day,
                R.drawable.kline_index_bg_night,
                R.drawable.back_home_day,
                R.drawable.back_home_night,
                R.drawable.brush_c_day,
                R.drawable.brush_c_night,
                R.drawable.object_close_day,
                R.drawable.object_close_night,
                R.drawable.bg_corner100_f2f8ff_272938_day,
                R.drawable.bg_corner100_f2f8ff_272938_night,
                R.drawable.bg_corner2_f2fafc_272938_day,
                R.drawable.bg_corner2_f2fafc_272938_night,
                R.drawable.bg_corner4_f2f7fc_272938_day,
                R.drawable.bg_corner4_f2f7fc_272938_night,
                R.drawable.bg_corner4_f5f7fa_272938_day,
                R.drawable.bg_corner4_f5f7fa_272938_night,
                R.drawable.bg_corner4_f7f8fa_252736_day,
                R.drawable.bg_corner4_f7f8fa_252736_night,
                R.drawable.kline_statistics_bg_day,
                R.drawable.kline_statistics_bg_night,
                R.drawable.bg_corner8_ffffff_1f212d_day,
                R.drawable.bg_corner8_ffffff_1f212d_night,
                R.drawable.bg_corner_brand,
                R.drawable.bg_corner_ffffff,
                R.drawable.clistview_divider_day,
                R.drawable.clistview_divider_night,
                R.drawable.clistview_divider_line_day,
                R.drawable.clistview_divider_line_night,
                R.drawable.quote_title_radiobutton_day,
                R.drawable.quote_title_radiobutton_night,
                R.drawable.index_checked_down_day,
                R.drawable.index_checked_down_night,
                R.drawable.label_block_default_day,
                R.drawable.label_block_default_night,
                R.drawable.label_block_down_day,
                R.drawable.label_block_down_night,
                R.drawable.label_block_up_day,
                R.drawable.label_block_up_night,
                R.drawable.list_closed_icon_day,
                R.drawable.list_closed_icon_night,
                R.drawable.list_expanded_icon_day,
                R.drawable.list_expanded_icon_night,
                R.drawable.quote_load_more_day,
                R.drawable.quote_load_more_night,
                R.drawable.bg_quote_button_border_day,
                R.drawable.bg_quote_button_border_night,
                R.drawable.radiobutton_bg_selector_day,
                R.drawable.radiobutton_bg_selector_night,
                R.color.radiobutton_text_selector_day,
                R.color.radiobutton_text_selector_night,
                R.color.main_radiobutto_text_selector_day,
                R.color.main_radiobutto_text_selector_night,
                R.drawable.icon_20_buy_day,
                R.drawable.icon_20_buy_night,
                R.drawable.icon_20_sale_day,
                R.drawable.icon_20_sale_night,
                R.drawable.icon_20_revoke_day,
                R.drawable.icon_20_revoke_night,
                R.drawable.icon_20_smt_day,
                R.drawable.icon_20_smt_night,
                R.drawable.icon_20_more_day,
                R.drawable.icon_20_more_night,
                R.drawable.icon_20_set_day,
                R.drawable.icon_20_set_night,
                R.drawable.icon_20_share_day,
                R.drawable.icon_20_share_night,
                R.drawable.icon_44_smt_financbuy_day,
                R.drawable.icon_44_smt_financbuy_night,
                R.drawable.icon_44_smt_financsale_day,
                R.drawable.icon_44_smt_financsale_night,
                R.drawable.icon_44_smt_buy_day,
                R.drawable.icon_44_smt_buy_night,
                R.drawable.icon_44_smt_sale_day,
                R.drawable.icon_44_smt_sale_night,
                R.drawable.icon_44_smt_revoke_day,
                R.drawable.icon_44_smt_revoke_night,
                R.drawable.icon_morelist_financial_day,
                R.drawable.icon_morelist_financial_night,
                R.drawable.icon_morelist_kline_day,
                R.drawable.icon_morelist_kline_night,
                R.drawable.icon_morelist_chip_day,
                R.drawable.icon_morelist_chip_night,
                R.drawable.icon_morelist_diagnose_day,
                R.drawable.icon_morelist_diagnose_night,
                R.drawable.icon_morelist_trade_day,
                R.drawable.icon_morelist_trade_night,
                R.drawable.icon_morelist_warn_day,
                R.drawable.icon_morelist_warn_night,
                R.drawable.icon_morelist_fxeye_day,
                R.drawable.icon_morelist_fxeye_night,
                R.drawable.icon_morelist_winner_day,
                R.drawable.icon_morelist_winner_night,
                R.drawable.icon_morelist_atlas_day,
                R.drawable.icon_morelist_atlas_night,
                R.drawable.icon_morelist_set_day,
                R.drawable.icon_morelist_set_night,
                R.drawable.icon_morelist_share_day,
                R.drawable.icon_morelist_share_night,
                R.drawable.icon_32_relative_block_more_day,
                R.drawable.icon_32_relative_block_more_night,
                R.drawable.bg_full_screen_day,
                R.drawable.bg_full_screen_night,
                R.drawable.bg_stock_operate_add_selector_day,
                R.drawable.bg_stock_operate_add_selector_night,
                R.drawable.bg_stock_operate_sub_selector_day,
                R.drawable.bg_stock_operate_sub_selector_night,
                R.drawable.icon_12_arrow_down_day,
                R.drawable.icon_12_arrow_down_night,
                R.drawable.icon_12_switch_day,
                R.drawable.icon_12_switch_night,
                R.drawable.icon_20_landscape_close_day,
                R.drawable.icon_20_landscape_close_night,
                R.drawable.icon_24_activate_no_day,
                R.drawable.icon_24_activate_no_night,
                R.drawable.icon_24_move_day,
                R.drawable.icon_24_move_night,
                R.drawable.icon_24_set_day,
                R.drawable.icon_24_set_night,
                R.drawable.icon_list_empty_day,
                R.drawable.icon_list_empty_night,
                R.drawable.bg_stock_cang_corner_day,
                R.drawable.bg_stock_cang_corner_night,
                R.drawable.bg_stock_operate_add_normal,
                R.drawable.bg_stock_operate_add_pressed,
                R.drawable.bg_stock_operate_add_normal_night,
                R.drawable.bg_stock_operate_add_pressed_night,
                R.drawable.bg_stock_operate_add_selector_day,
                R.drawable.bg_stock_operate_add_selector_night,
                R.drawable.bg_stock_operate_corner_day,
                R.drawable.bg_stock_operate_corner_night,
                R.drawable.bg_stock_operate_edittext_day,
                R.drawable.bg_stock_operate_edittext_night,
                R.drawable.bg_stock_operate_sub_normal,
                R.drawable.bg_stock_operate_sub_pressed,
                R.drawable.bg_stock_operate_sub_normal_night,
                R.drawable.bg_stock_operate_sub_pressed_night,
                R.drawable.bg_stock_operate_sub_selector_day,
                R.drawable.bg_stock_operate_sub_selector_night,
                R.drawable.bg_tv_border_day,
                R.drawable.bg_tv_border_night,
                R.drawable.bg_add_index_day,
                R.drawable.bg_add_index_night,
                R.drawable.common_empty_view_icon_day,
                R.drawable.common_empty_view_icon_night,
                R.drawable.btn_more_day,
                R.drawable.btn_more_night,
                R.drawable.icon_20_market_set_day,
                R.drawable.icon_20_market_set_night,
                R.color.quote_title_textcolor_night
        };

        // The table is filled before resources is set, and the lookups need both, so neither is
        // usable until init completes.
        initSkinValues();

        resources = context.getResources();
        // Storing the application context keeps the singleton from holding the caller's Activity.
        // PrefUtils and createSkinResources use this stored context.
        this.context = context.getApplicationContext();

        prefUtils = new PrefUtils(this.context); //偏好设置管理类
        // Restores the saved skin, so lookups made after init already follow the last chosen skin.
        currentSkin = prefUtils.getSkinName(); //根据SharedPreferences，获取皮肤名称
    }

    public void setSkin(String skin) {//传入一个皮肤的名字，设置一个主题，notifySkinChanged 刷新皮肤
        // The field is set before the refresh so that static lookups made during it return the new
        // skin's ids. The preference is written so the choice survives the next init.
        currentSkin = skin;
        prefUtils.putSkinName(skin);
        notifySkinChanged();
    }

    public void setSkinWithListener(String skin, ISkinEndListener listener) {
        currentSkin = skin;
        prefUtils.putSkinName(skin);
        notifySkinChanged();

        // Runs only after every registered activity has been re-skinned, because notifySkinChanged
        // applies them synchronously on this thread. The listener must not be null.
        listener.end();
    }

    private void notifySkinChanged() { //遍历全部队列，更新皮肤
        // Iterates the live list, so registering or unregistering an activity from inside a view's
        // apply would fail with ConcurrentModificationException.
        for (Activity activity : activities) {
            applySkin(activity);
        }
    }

    private void applySkin(Activity activity) {
        // Views are collected fresh on each call, so views added since registration are included.
        // A null result skips the activity.
        List<SkinView> skinViews = SkinViewCollector.collectSkinViews(activity); //获取需要换肤的控件
        if (skinViews != null) {
            for (SkinView view : skinViews) {
                view.apply(); //应用相关属性
            }
        }
    }

    /**
     * 注册需要在皮肤改变时换肤的activity
     */
    public void registerActivity(final Activity activity) { //注册Activity
        activities.add(activity); // 将activity加入到需要换肤的集合
        // Posting to the content view delays the first skinning until the UI thread handles the
        // message. By then the caller's current work, such as setContentView in onCreate, has
        // finished.
        activity.findViewById(android.R.id.content).post(new Runnable() { // 应用显示时进行换肤处理，防止获取不到view
            @Override
            public void run() {
                applySkin(activity);
            }
        });
    }

    /**
     * 从SkinManager移除activity，不再对其换肤
     */
    public void unregisterActivity(Activity activity) {
        // Removes one occurrence. An activity that is never passed here stays referenced and keeps
        // being re-skinned after it is destroyed.
        activities.remove(activity);
    }

    /**
     * 对指定的view及其子view进行换肤
     * @param view
     */
    public void applySkinToView(View view) {
        // Unlike applySkin, this covers a single subtree. It suits views outside a registered
        // activity's hierarchy or views added to it later.
        List<SkinView> skinViews = new ArrayList<SkinView>();
        SkinViewCollector.collectViews(view, skinViews);
        for (SkinView sv : skinViews) {
            sv.apply();
        }
    }

    public boolean isOtherSkin(String skinName) {
        // Compares against the saved preference rather than currentSkin; the two agree because
        // setSkin writes both.
        return !prefUtils.getSkinName().equals(skinName);
    }

    public boolean isCurrentSkin(String skinName) {
        return prefUtils.getSkinName().equals(skinName);
    }

    public String getCurrentSkin() {
        return prefUtils.getSkinName();
    }

    /**
     * 根据登记的名称获取当前皮肤对应的颜色值，例如marketListViewColorRed
     *
     * @param name
     * @return
     */
    public static int getColorValue(String name) {
        // 未登记的名称返回白色
        return skinValues.containsKey(name) ? resources.getColor(skinValues.get(name).select(currentSkin)) : resources.getColor(R.color._ffffff);
    }

    /**
     * 根据登记的名称获取当前皮肤对应的Drawable，未登记时返回null
     *
     * @param name
     * @return
     */
    public static Drawable getDrawableValue(String name) {
        // With currentSkin set to "night", "marketListUpOrderIcon" yields label_block_up_night;
        // with any other value it yields label_block_up_day.
        return skinValues.containsKey(name) ? resources.getDrawable(skinValues.get(name).select(currentSkin)) : null;
    }

    /**
     * 获取当前皮肤对应的资源id，未登记时返回0
     *
     * @param name
     * @return
     */
    public static int getColorId(String name) {
        // Returns the raw id for callers that resolve it themselves. For example,
        // "tabViewDefaultTextColor" gives the id of tc_666666_999999_day unless currentSkin is
        // "night". Valid resource ids are never 0, so 0 marks an unregistered name.
        return skinValues.containsKey(name) ? skinValues.get(name).select(currentSkin) : 0;
    }

    /**
     * Each entry pairs a day id with a night id under one name, and DayNightValue.select picks
     * between them using currentSkin.
     */
    private void initSkinValues() {
        skinValues.put("marketListViewTitleColor", new DayNightValue(R.color.tc_666666_999999_day, R.color.tc_666666_999999_night));
        skinValues.put("marketListViewStockNameColor", new DayNightValue(R.color.tc_333333_cacaca_day, R.color.tc_333333_cacaca_night));
        skinValues.put("marketListViewStockCodeColor", new DayNightValue(R.color.tc_999999_666666_day, R.color.tc_999999_666666_night));
        // The rise and fall entries use the same id for both skins, so those colors stay the same
        // when the skin changes.
        skinValues.put("marketListViewColorRed", new DayNightValue(R.color.g2_stock_rise, R.color.g2_stock_rise));
        skinValues.put("marketListViewColorGreen", new DayNightValue(R.color.g4_stock_fall, R.color.g4_stock_fall));
        skinValues.put("marketListViewColorNormal", new DayNightValue(R.color.tc_333333_cacaca_day, R.color.tc_333333_cacaca_night));
        skinValues.put("marketListViewSelectorPress", new DayNightValue(R.color.press_f2f5f7_1a1c26_day, R.color.press_f2f5f7_1a1c26_night));
        // Some entries hold drawable ids rather than color ids. These must be read with
        // getDrawableValue; color entries are read with getColorValue.
        skinValues.put("marketListViewDrawableSelectorPress", new DayNightValue(R.drawable.quote_list_item_bg_day, R.drawable.quote_list_item_bg_night));

        skinValues.put("marketListViewBg", new DayNightValue(R.color.bg_ffffff_1F212D_day, R.color.bg_ffffff_1F212D_night));
        skinValues.put("marketListViewDividerBg", new DayNightValue(R.drawable.clistview_divider_day, R.drawable.clistview_divider_night));
        skinValues.put("marketListDownOrderIcon", new DayNightValue(R.drawable.label_block_down_day, R.drawable.label_block_down_night));
        skinValues.put("marketListUpOrderIcon", new DayNightValue(R.drawable.label_block_up_day, R.drawable.label_block_up_night));
        skinValues.put("marketListDefaultOrderIcon", new DayNightValue(R.drawable.label_block_default_day, R.drawable.label_block_default_night));
        skinValues.put("marketListExpandedIcon", new DayNightValue(R.drawable.list_expanded_icon_day, R.drawable.list_expanded_icon_night));
        skinValues.put("marketListClosedIcon", new DayNightValue(R.drawable.list_closed_icon_day, R.drawable.list_closed_icon_night));

        skinValues.put("tabViewFocusTextColor", new DayNightValue(R.color.tc_333333_cacaca_day, R.color.tc_333333_cacaca_night));
        skinValues.put("tabViewDefaultTextColor", new DayNightValue(R.color.tc_666666_999999_day, R.color.tc_666666_999999_night));

        skinValues.put("atTheMoneyOptionBg", new DayNightValue(R.drawable.bg_option_ladder_parity_day, R.drawable.bg_option_ladder_parity_night));
        skinValues.put("inTheMoneyOptionBg", new DayNightValue(R.drawable.bg_fff2f2_291d1e_day, R.drawable.bg_fff2f2_291d1e_night));
        skinValues.put("outOfMoneyOptionBg", new DayNightValue(R.drawable.bg_f0fcf7_18251e_day, R.drawable.bg_f0fcf7_18251e_night));

        skinValues.put("C3_D3_TEXT_MAIN", new DayNightValue(R.color.c3_d3_day, R.color.c3_d3_night));
        skinValues.put("C5_D5_TEXT_OTHER", new DayNightValue(R.color.c5_d5_day, R.color.c5_d5_night) );
    }


    // 封装日夜间资源
    class DayNightValue {
        private int dayValue;
        private int nightValue;

        public DayNightValue(int dayValue, int nightValue) {
            this.dayValue = dayValue;
            this.nightValue = nightValue;
        }

        public int select(String currentSkin) {
            // Only the exact string "night" picks the night id. The default empty suffix, or any
            // other name, picks the day id; for example, select("") returns dayValue. A null
            // currentSkin would throw NullPointerException.
            return currentSkin.equals("night") ? nightValue : dayValue;
        }
    }
}
