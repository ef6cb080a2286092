/*
 * Drives the bottom action bar of a quote screen for one stock. setStock decides which bar buttons
 * show and which entries the "more" popup grid holds, from the stock's code type and the app's
 * configuration. Button clicks do one of three things: open one shared PopupWindow with the "more"
 * or margin content, open a settings or share screen, or build an Intent for the trade module.
 * sendEvent and sendTradeEvent deliver that Intent through a login page when login is required,
 * and otherwise post it on EventBus. The last clicked view is kept so quickTradeForward can replay
 * it, for example after login.
 */
package com.wellebex.quote.view;

import com.wellebex.quote.utils.QuoteCodeRules;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.macs.StockInfoRequest;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.config.ServiceConfig;
import com.wellebex.common.config.TradeSysConfig;
import com.wellebex.common.constants.UrlConstants;
import com.wellebex.common.event.MessageEvent;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.model.Stock;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.hs_quote.R;
import com.wellebex.user.activity.KLineSettingActivity;
import com.wellebex.quote.request.QuoteRequests;
import com.wellebex.quote.utils.QuoteUrlBuilder;
import com.wellebex.winner.business.base.HsBaseListAdapter;
import com.wellebex.winner.business.hswidget.NineCaseGridView;
import com.wellebex.winner.business.utils.ActivityUtils;
import com.wellebex.winner.business.utils.viewprotect.ClickGuard;
import com.wellebex.winner.share.views.DialogInterface;
import com.wellebex.winner.share.views.UserShareBottomDialog;
import com.wellebex.winner.skin_module.SkinManager;
import com.syteria.factory.ApiFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 行情页底部菜单
 */
public class BottomMenuView extends LinearLayout {
    private Context mContext;
    private LinearLayout bottomMenuLayout;
    private LinearLayout bmenu_mairu;
    private LinearLayout bmenu_maichu;
    private LinearLayout bmenu_chedan;
    private LinearLayout bmenu_rong;
    private LinearLayout bmenu_more;
    private LinearLayout bmenu_setting;
    private LinearLayout bmenu_share;
    private MoreAdapter moreAdapter;
    private NineCaseGridView moreGridView;
    private PopupWindow bottomWindow;
    private View moreWindowView;
    private View rongWindowView;
    private View rootView;

    /**
     * Latest snapshot from setFieldsPacket; buy/sell for isCategory28672 codes reads the option
     * code from it and does nothing while it or its option info is null.
     */
    private QuoteSnapshotPacket fieldsPacket;

    /**
     * Current stock; set only through setStock, or replaced by mHandler, and read by nearly every
     * click path, so clicks before setStock would hit a null.
     */
    private Stock stock;

    private UserShareBottomDialog shareBottomDialog;
    /**
     * Set once in initData from the trade-system config; they gate the buy/sell/withdraw buttons
     * for HK-category codes and choose between direct trade and a server lookup on click.
     */
    private boolean isSupportHKHu;
    private boolean isSupportHKShen;

    public BottomMenuView(Context context) {
        super(context);
        initView(context);
    }

    public BottomMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Anchor for bottomWindow.showAtLocation; it must be set before the margin or "more" button is
     * clicked.
     */
    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    /**
     * The popup window is created in initBottomView before the two popup contents, whose close
     * buttons dismiss it. The click-listener fields are already assigned here, because field
     * initializers run before the constructor body that calls this.
     */
    private void initView(Context context) {
        mContext = context;
        initBottomView();

        initMoreView();

        initRongView();
        initData();
    }

    /**
     * 数据初始化
     */
    private void initData() {
        // Each flag is set only if its key is in the item map; the flags never go back to false,
        // so a config change after construction is not seen.
        HashMap<String, TradeSysConfig.TradeSysConfigItem> supportCodes = AppConfigManager.getInstance().getTradeSysConfig().getItemMap();
        if (supportCodes.containsKey("1-21-39")) {
            isSupportHKHu = true;
        }
        if (supportCodes.containsKey("1-21-58")) {
            isSupportHKShen = true;
        }
    }

    /**
     * Last view clicked in any of the three listeners; quickTradeForward uses it to replay that
     * action.
     */
    private View currentClickView;

    private void initBottomView() {
        // Inflates with attachToRoot true, so the layout's views become children of this
        // LinearLayout and findViewById below finds them.
        LayoutInflater.from(mContext).inflate(R.layout.quote_bottom_menu_layout, this, true);
        bottomMenuLayout = (LinearLayout) findViewById(R.id.bottom_menu_layout);
        bmenu_mairu = (LinearLayout) findViewById(R.id.bmenu_mairu);
        bmenu_maichu = (LinearLayout) findViewById(R.id.bmenu_maichu);
        bmenu_chedan = (LinearLayout) findViewById(R.id.bmenu_chedan);
        bmenu_rong = (LinearLayout) findViewById(R.id.bmenu_rong);
        bmenu_more = (LinearLayout) findViewById(R.id.bmenu_more);
        bmenu_setting = (LinearLayout) findViewById(R.id.bmenu_setting);
        bmenu_share = (LinearLayout) findViewById(R.id.bmenu_share);

        bmenu_mairu.setOnClickListener(bmenuClickListener);
        bmenu_maichu.setOnClickListener(bmenuClickListener);
        bmenu_chedan.setOnClickListener(bmenuClickListener);
        bmenu_rong.setOnClickListener(bmenuClickListener);
        bmenu_more.setOnClickListener(bmenuClickListener);
        bmenu_setting.setOnClickListener(bmenuClickListener);
        bmenu_share.setOnClickListener(bmenuClickListener);

        // One PopupWindow is shared by the "more" and margin menus; the listeners swap its content
        // view before each show. Focusable plus outside-touchable with a background drawable lets
        // a tap outside or Back close it.
        bottomWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomWindow.setFocusable(true);
        bottomWindow.setOutsideTouchable(true);
        bottomWindow.setBackgroundDrawable(new ColorDrawable());
        // Restores full window alpha on every dismissal, undoing the 0.5 dimming applied when the
        // "more" menu opens. This assumes mContext is an Activity.
        bottomWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ActivityUtils.setBackgroundAlpha((Activity) mContext, 1.0f);
                bottomWindow.dismiss();
            }
        });

    }

    private void initMoreView() {
        // Inflated with no parent; it is only shown later as the popup content.
        moreWindowView = LayoutInflater.from(mContext).inflate(R.layout.quote_bottom_popmenu_layout, null);
        View v = moreWindowView.findViewById(R.id.close);
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomWindow.dismiss();
            }
        });

        moreGridView = (NineCaseGridView) moreWindowView.findViewById(R.id.grid_view);

        // The adapter starts empty; resetMoreWindowView fills it on each setStock.
        moreAdapter = new MoreAdapter(mContext);
        moreGridView.setAdapter(moreAdapter);
        SkinManager.getInstance().applySkinToView(moreWindowView);
    }

    private void initRongView() {
        // Margin popup with five entries that all go to rongWindowClickListener; it is built once
        // and its content does not depend on the stock.
        rongWindowView = LayoutInflater.from(mContext).inflate(R.layout.quote_margin_bottom_popmenu_layout, null);
        View v = rongWindowView.findViewById(R.id.close);
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomWindow.dismiss();
            }
        });

        rongWindowView.findViewById(R.id.widget_menu_rzmr).setOnClickListener(rongWindowClickListener);
        rongWindowView.findViewById(R.id.widget_menu_rqmc).setOnClickListener(rongWindowClickListener);
        rongWindowView.findViewById(R.id.widget_menu_commonbuy).setOnClickListener(rongWindowClickListener);
        rongWindowView.findViewById(R.id.widget_menu_commonsell).setOnClickListener(rongWindowClickListener);
        rongWindowView.findViewById(R.id.widget_menu_xycd).setOnClickListener(rongWindowClickListener);
        SkinManager.getInstance().applySkinToView(rongWindowView);
    }

    private void resetBottomMenu() {
        // Every bar child is hidden and the two labels reset first, so each branch below only
        // turns on what it needs. Switching from one stock to another therefore leaves nothing
        // from the earlier stock visible.
        int childCount = bottomMenuLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            bottomMenuLayout.getChildAt(i).setVisibility(View.GONE);
        }
        ((TextView) bmenu_mairu.findViewById(R.id.bmenu_mairu_tv)).setText("买入");
        ((TextView) bmenu_maichu.findViewById(R.id.bmenu_maichu_tv)).setText("卖出");
        // Branch order matters: a single-trade-entry stock takes this path even if a later test
        // would also match. It shows one button relabelled "交易" plus setting and share.
        if (QuoteCodeRules.isSingleTradeEntry(stock)) {
            ((TextView) bmenu_mairu.findViewById(R.id.bmenu_mairu_tv)).setText("交易");
            bmenu_mairu.setVisibility(View.VISIBLE);
            bmenu_setting.setVisibility(View.VISIBLE);
            bmenu_share.setVisibility(View.VISIBLE);
        } else if (CommonUtils.isSpecialType(stock.getCodeType()) || QuoteCodeRules.isSector(stock.getCodeType()) || QuoteCodeRules.isGlobalMarket(stock.getCodeType())) {
            // Special, sector and global-market codes get no trading buttons, only setting and
            // share.
            bmenu_setting.setVisibility(View.VISIBLE);
            bmenu_share.setVisibility(View.VISIBLE);
        } else if (CommonUtils.isHkCategory((stock.getCodeInfo()).getCodeType()))// 港股仅在支持沪港通/深港通时显示买入、卖出、撤单
        {
            // For HK codes, buy, sell and withdraw appear only if a route flag is on and the code
            // is category 9728 or 9984; setting and share show in every HK case.
            if (isSupportHKHu || isSupportHKShen) {
                if ((CommonUtils.isCategory9728(stock.getCodeType()) || CommonUtils.isCategory9984(stock.getCodeType()))) {
                    bmenu_mairu.setVisibility(View.VISIBLE);
                    bmenu_maichu.setVisibility(View.VISIBLE);
                    bmenu_chedan.setVisibility(View.VISIBLE);
                }
            }
            bmenu_setting.setVisibility(View.VISIBLE);
            bmenu_share.setVisibility(View.VISIBLE);
        } else if (QuoteCodeRules.isBuySellOnly(stock.getCodeType())) {
            // Buy-sell-only codes get buy and sell but no withdraw, more or margin button.
            bmenu_mairu.setVisibility(View.VISIBLE);
            bmenu_maichu.setVisibility(View.VISIBLE);
            bmenu_setting.setVisibility(View.VISIBLE);
            bmenu_share.setVisibility(View.VISIBLE);
        } else {
            // isCategory28672 codes relabel the buttons and show buy, sell, withdraw and setting;
            // "more" and share stay hidden here.
            if (CommonUtils.isCategory28672(stock.getCodeType())) {
                ((TextView) bmenu_mairu.findViewById(R.id.bmenu_mairu_tv)).setText("买开");
                ((TextView) bmenu_maichu.findViewById(R.id.bmenu_maichu_tv)).setText("卖开");
                bmenu_mairu.setVisibility(View.VISIBLE);
                bmenu_maichu.setVisibility(View.VISIBLE);
                bmenu_chedan.setVisibility(View.VISIBLE);
                bmenu_setting.setVisibility(View.VISIBLE);
            } else {
                // The default stock case: buy, sell, withdraw and "more". Setting and share are
                // reached through the "more" grid instead, and the margin button is added only
                // when isDoubleMargin holds.
                bmenu_mairu.setVisibility(View.VISIBLE);
                bmenu_maichu.setVisibility(View.VISIBLE);
                bmenu_chedan.setVisibility(View.VISIBLE);
                bmenu_more.setVisibility(View.VISIBLE);
                if (isDoubleMargin()) {
                    bmenu_rong.setVisibility(View.VISIBLE);
                }
            }
        }

        // Applied last, so it overrides any branch that showed share: no configured share URL
        // means no share button.
        if (!AppConfigManager.getInstance().getServiceConfig().isConfigured(UrlConstants.stockDetailShareUrl)) {
            bmenu_share.setVisibility(View.GONE);
        }
    }

    private void resetMoreWindowView() {
        // The list is rebuilt on every setStock and given to the adapter whole.
        List<MenuItem> moreLists = new ArrayList<MenuItem>();
        ServiceConfig serviceConfig = AppConfigManager.getInstance().getServiceConfig();
        // The analysis entries appear only for isCategory4096 codes; each URL entry is added only
        // if its config key is configured. The last three entries have a null urlKey because their
        // clicks go to ApiFactory, not a URL.
        if (CommonUtils.isCategory4096(stock.getCodeType())) {
            if (serviceConfig.isConfigured("single_stock_analyse_url")) {
                moreLists.add(new MenuItem("个股诊断", "个股诊断", "icon_morelist_financial", R.drawable.icon_morelist_financial_day, "single_stock_analyse_url"));
            }
            String xsklineUrl = UrlConstants.marketSimilarKUrl;
            if (serviceConfig.isConfigured(xsklineUrl)) {
                moreLists.add(new MenuItem("相似K线", "相似K线", "icon_morelist_kline", R.drawable.icon_morelist_kline_day, xsklineUrl));
            }
            String chipUrl = UrlConstants.marketCyqUrl;
            if (serviceConfig.isConfigured(chipUrl)) {
                moreLists.add(new MenuItem("筹码分布", "筹码分布", "icon_morelist_chip", R.drawable.icon_morelist_chip_day, chipUrl));
            }
            String winnerUrl = UrlConstants.marketWinnerUrl;
            if (serviceConfig.isConfigured(winnerUrl)) {
                moreLists.add(new MenuItem("龙虎榜", "龙虎榜", "icon_morelist_winner", R.drawable.icon_morelist_winner_day, winnerUrl));
            }
            moreLists.add(new MenuItem("智能操盘", "智能操盘", "icon_morelist_kline", R.drawable.icon_morelist_kline_day, null));
            moreLists.add(new MenuItem("变盘预警", "变盘预警", "icon_morelist_kline", R.drawable.icon_morelist_kline_day, null));
            moreLists.add(new MenuItem("投资图谱", "投资图谱", "icon_morelist_financial", R.drawable.icon_morelist_financial_day, null));
        }
        // Setting is always added, so the list is never empty and the column count below is at
        // least 1.
        moreLists.add(new MenuItem("设置", "设置", "icon_morelist_set", R.drawable.icon_morelist_set_day, null));
        String shareUrl = UrlConstants.stockDetailShareUrl;
        if (serviceConfig.isConfigured(shareUrl)) {
            moreLists.add(new MenuItem("分享", "分享", "icon_morelist_share", R.drawable.icon_morelist_share_day, shareUrl));
        }
        moreAdapter.setItems(moreLists);
        // Columns are capped at 5. Example: a category-4096 stock with all four URLs and the share
        // URL configured has 4 + 3 + 1 + 1 = 9 items, which gives 5 columns and 2 rows. A stock
        // with only the setting entry gets 1 column.
        moreGridView.setNumColumns(moreLists.size() > 5 ? 5 : moreLists.size());
    }

    //是否支持融资融券
    private boolean isDoubleMargin() {
        // True only when the requirement key is present and the code is none of the excluded
        // kinds; the same kinds already take earlier branches in resetBottomMenu.
        if (AppConfigManager.getInstance().getRequirementConfig().getRequirementMap().containsKey("1-21-9")) {
            if (!CommonUtils.isSpecialType(stock.getCodeType())
                    && !CommonUtils.isCategory28672(stock.getCodeType())
                    && !QuoteCodeRules.isBuySellOnly(stock.getCodeType())
                    && !QuoteCodeRules.isGlobalMarket(stock.getCodeType())
                    && !CommonUtils.isHkCategory((stock.getCodeInfo()).getCodeType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The entry point for per-stock state; both menus are rebuilt at once from the new stock and
     * current config.
     */
    public void setStock(Stock stock) {
        this.stock = stock;
        resetBottomMenu();
        resetMoreWindowView();
    }

    public void setFieldsPacket(QuoteSnapshotPacket fieldsPacket) {
        this.fieldsPacket = fieldsPacket;
    }

    /**
     * Buy and sell share one path, with isbuy telling them apart; the other ids each open a popup,
     * a screen or a trade page.
     */
    private OnClickListener bmenuClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Recorded before any early return, so even an ignored click becomes the view that
            // quickTradeForward replays.
            currentClickView = v;

            int id = v.getId();
            if (id == R.id.bmenu_mairu ||
                    id == R.id.bmenu_maichu) {
                // Drops rapid repeats of the same button id before any state changes.
                if (ClickGuard.isRepeatedClick(v.getId())) {
                    return;
                }
                boolean isbuy = id == R.id.bmenu_mairu;
                // Switches the saved default trade type and, if possible, the selected account to
                // type 1 before the trade Intent is built.
                setStockTradeType();

                // params stays null except for isCategory28672 codes, which need the option code;
                // without snapshot option info the click ends here with nothing sent.
                HashMap<String, String> params = null;
                if (CommonUtils.isCategory28672(stock.getCodeType())) {
                    params = new HashMap<>();
                    if (fieldsPacket != null && fieldsPacket.getOptionInfo() != null) {
                        params.put("code", fieldsPacket.getOptionInfo().getOptionCode());
                    } else {
                        return;
                    }
                }
                // 港股实时交易区分沪直港和深直港
                if (CommonUtils.isHkCategory((stock.getCodeInfo()).getCodeType())) {
                    // Direct trade is used only when the code's category matches a supported
                    // route. Otherwise the code is queried, and the reply is handled in mHandler,
                    // which may show a toast.
                    if ((isSupportHKHu && CommonUtils.isCategory9728(stock.getCodeInfo().getCodeType())) ||
                            (isSupportHKShen && CommonUtils.isCategory9984(stock.getCodeInfo().getCodeType()))) {
                        sendEvent(stock, true, isbuy, false, params);

                    } else {
                        QuoteRequests.requestStringQuery(mHandler, 2, stock.getCode());
                    }
                } else if (CommonUtils.isCategory4096(stock.getCodeType()) || QuoteCodeRules.isQuickTradeSupported(stock.getCodeInfo())) {
                    // Quick trade is requested only when the stock is not a single-trade entry;
                    // single-entry stocks go the normal forward path.
                    if (!QuoteCodeRules.isSingleTradeEntry(stock)) {
                        sendEvent(stock, true, isbuy, true, params);
                    } else {
                        sendEvent(stock, true, isbuy, false, params);
                    }
                } else {
                    sendEvent(stock, true, isbuy, false, params);
                }
            } else if (id == R.id.bmenu_chedan) {
                forwardWithdraw();
            } else if (id == R.id.bmenu_rong) {
                // Margin popup opens without the background dimming used for "more", yet the
                // shared dismiss listener still sets alpha back to 1.0.
                bottomWindow.setContentView(rongWindowView);
                bottomWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (id == R.id.bmenu_more) {
                ActivityUtils.setBackgroundAlpha((Activity) mContext, 0.5f);
                bottomWindow.setContentView(moreWindowView);
                bottomWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (id == R.id.bmenu_setting) {
                Intent intent = new Intent(getContext(), KLineSettingActivity.class);
                getContext().startActivity(intent);
            } else if (id == R.id.bmenu_share) {
                share();
            }
        }
    };

    /**
     * Dispatches on MenuItem.key from the row's tag, set in MoreAdapter.getView; the popup is
     * dismissed after every branch.
     */
    private OnClickListener moreWindowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            currentClickView = view;

            MenuItem item = (MenuItem) view.getTag();
            String key = item.key;
            Intent intent = new Intent();
            // These four entries open a web page built from the item's config URL key and the
            // stock, and their titles are kept fixed instead of following the page.
            if (key.equals("个股诊断") || key.equals("相似K线") || key.equals("筹码分布") || key.equals("龙虎榜")) {
                intent.putExtra("key_url", QuoteUrlBuilder.buildUrl(mContext, item.urlKey, stock));
                intent.putExtra("title_name", item.title);
                intent.putExtra("forbid_update_title_with_h5", true);

                PageNavigator.forward(getContext(), "1-826", intent);
            } else if (key.equals("公司财务")) {
                intent.putExtra("stock_key", stock);
                PageNavigator.forward(mContext, "1-6-5-1", intent);
            } else if (key.equals("智能操盘")) {
                ApiFactory.getApi().openOperate(stock.getCode(), stock.getStockName(), stock.getStockName(), stock.getCode());
            } else if (key.equals("变盘预警")) {
                ApiFactory.getApi().openChageWarning(stock.getCode(), stock.getStockName(), stock.getStockName(), stock.getCode());
            } else if (key.equals("投资图谱")) {
                ApiFactory.getApi().openInvestMap(stock.getCode(), stock.getStockName(), stock.getStockName(), stock.getCode());
            } else if (key.equals("智能提醒")) {
                CommonUtils.showToast("敬请期待");
            } else if (key.equals("设置")) {
                Intent settingIntent = new Intent(getContext(), KLineSettingActivity.class);
                getContext().startActivity(settingIntent);
            } else if (key.equals("分享")) {
                share();
            }
            bottomWindow.dismiss();
        }
    };


    /**
     * Every entry first sets the margin trade type (3). Credit buy, credit sell and credit
     * withdraw use sendTradeEvent with type 3; the common buy and sell use sendEvent with
     * isStockMode false, which gives tradeType 1.
     */
    private OnClickListener rongWindowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            currentClickView = view;

            int viewId = view.getId();
            setMarginTradeType();
            if (viewId == R.id.widget_menu_rzmr) {
                sendTradeEvent(stock, "1-21-9-2-1", 3);
            } else if (viewId == R.id.widget_menu_rqmc) {
                sendTradeEvent(stock, "1-21-9-3-1", 3);
            } else if (viewId == R.id.widget_menu_commonbuy) {
                sendEvent(stock, false, true, false, null);
            } else if (viewId == R.id.widget_menu_commonsell) {
                sendEvent(stock, false, false, false, null);
            } else if (viewId == R.id.widget_menu_xycd) {
                sendTradeEvent(stock, "1-21-9-1-5", 3);
            }
            bottomWindow.dismiss();
        }
    };

    /**
     * Receives replies to the query made for unsupported HK routes. Only function id 217 is
     * handled.
     */
    private HsHandler mHandler = new HsHandler() {
        //通用event
        INetworkEvent event;

        @Override
        public void errorResult() {

        }

        @Override
        public void hsHandleMessage(Message msg) {
            // Kept in a field of the handler; each message overwrites it.
            event = (INetworkEvent) msg.obj;
            switch (event.getFunctionId()) {
                case 217:
                    StockInfoRequest stockInfoRequest = new StockInfoRequest(event.getMessageBody());
                    if (stockInfoRequest.getRowCount() == 0) { // no row: the code is not on the connect list
                        if (CommonUtils.isCategory9984(stock.getCodeInfo().getCodeType())) {// 深港
                            CommonUtils.showToast("此代码不允许做深港通业务");
                        } else if (CommonUtils.isCategory9728(stock.getCodeInfo().getCodeType())) {// 沪港
                            CommonUtils.showToast("此代码不允许做沪港通业务");
                        }
                    } else {
                        // Replaces the current stock with the first returned row that differs from
                        // it and stops there. The bar is not redrawn, but later clicks act on the
                        // new stock.
                        while (stockInfoRequest.moveToNext()) {
                            Stock tmp = new Stock();
                            tmp.setCodeInfo(new CodeInfo(stockInfoRequest.getStockCode(), (short) stockInfoRequest.getStockType()));
                            tmp.setStockName(stockInfoRequest.getStockName());
                            if (!stock.equals(tmp)) {
                                stock = tmp;
                                return;
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 分享
     */
    private void share() {
        // The dialog is built once and reused; later calls only refresh its message.
        if (shareBottomDialog == null) {
            shareBottomDialog = new UserShareBottomDialog(mContext, "", "", "1");
            shareBottomDialog.setDialogInterface(new DialogInterface() {
                @Override
                public void startShow() {

                }

                @Override
                public void startDismiss() {

                }

                @Override
                public void prepared() {
                    SkinManager.getInstance().applySkinToView(shareBottomDialog.getShareContentView());
                }
            });
        }
        // Both texts are rebuilt from the stock's current fields at each call, so they match the
        // latest price data the Stock object holds.
        String shareStockMsg = stock.getStockName() + " " + stock.getCode() + "  最新价 " + stock.getNewPriceStr() + "  涨跌幅 " + stock.getAnyPersent() + "  涨跌额 " + stock.getUpDownStr();
        String shareMsg = "最新价 " + stock.getNewPriceStr() + "\n" + "涨跌幅 " + stock.getAnyPersent() + "\n" + "涨跌额 " + stock.getUpDownStr();
        String shareUrl = QuoteUrlBuilder.buildUrl(mContext, UrlConstants.stockDetailShareUrl, stock);
        shareBottomDialog.setShareMessage(shareStockMsg, shareMsg, shareUrl, R.drawable.app_icon);
        shareBottomDialog.show();
    }

    /**
     * Picks a trade page id and trade type by market. An HK code in neither category 9728 nor 9984
     * sends nothing.
     */
    private void forwardWithdraw() {
        if (CommonUtils.isHkCategory((stock.getCodeInfo()).getCodeType()))//撤单
        {
            if (CommonUtils.isCategory9728(stock.getCodeInfo().getCodeType())) {//沪港通
                sendTradeEvent(stock, "1-21-39-3", 1);
            } else if (CommonUtils.isCategory9984(stock.getCodeInfo().getCodeType())) {//深港通
                sendTradeEvent(stock, "1-21-58-3", 1);
            }
        } else if (CommonUtils.isCategory28672(stock.getCodeType())) {//期权撤单
            // Option withdrawal uses trade type 4; the other withdraw paths use 1.
            sendTradeEvent(stock, "1-21-24-1-4", 4);
        } else {//个股撤单
            sendTradeEvent(stock, "1-21-4-5", 1);
        }
    }

    /**
     * 交易事件发送
     */
    private void sendEvent(Stock stock, boolean isStockMode, boolean isbuy, boolean isQuickTrade, HashMap<String, String> params) {
        // Builds the Intent for the trade module. The same Intent goes either to a login page or
        // straight onto EventBus, depending on config.
        Intent intent = new Intent();
        intent.putExtra("stock", stock);
        // Base type: 3 for stock mode, 1 otherwise. Quick trade then overwrites the same extra.
        // Example: stock mode with an option account selected gives 3 → 6; stock mode with any
        // other or no account gives 3 → 1; non-stock mode gives 1 → 3.
        int tradeType = isStockMode ? 3 : 1;
        intent.putExtra("tradeType", tradeType);
        intent.putExtra("is_buy", isbuy);
        intent.putExtra("params", params);
        if (isQuickTrade) {//快速交易发送不同的eventId
            if (tradeType == 3) {
                AccountInfo accountStockMoney = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
                if (accountStockMoney != null && accountStockMoney.isOptionAccount()) {
                    intent.putExtra("tradeType", 6);
                } else {
                    intent.putExtra("tradeType", 1);
                }
            } else {
                intent.putExtra("tradeType", 3);
            }
            // The event id tells receivers which kind of request this is; sendMsg posts nothing
            // without one.
            intent.putExtra("event_id", "quick_trade");
        } else {
            intent.putExtra("event_id", "quick_forward_trade");
        }
        // When login is required, the Intent rides to a login page: for active mode 1 it goes for
        // a result with request code 2 and for_result set, otherwise as a plain forward. Only the
        // no-login path posts on EventBus here.
        if (AppConfigManager.getInstance().getDataConfig().isUserLoginRequired()) {
            if (AppConfigManager.getInstance().getParamConfig().getInt("user_active_mode") == 1) {
                intent.putExtra("for_result", true);
                PageNavigator.forwardForResult(getContext(),
                        "1-875", intent, 2);
            } else {
                PageNavigator.forward(getContext(),
                        "1-3", intent);
            }
        } else {
            sendMsg(intent);
        }
    }

    /**
     * 重新执行上一次点击的菜单操作
     */
    public void quickTradeForward() {
        // performClick runs the stored listener again, which sets currentClickView anew. Clearing
        // it afterwards keeps one replay from turning into another on the next call.
        if (currentClickView != null) {
            currentClickView.performClick();
            currentClickView = null;
        }
    }


    /**
     * Wraps the Intent as data of a MessageEvent for "trade_module" and posts it on the default
     * EventBus; a null Intent or empty event_id sends nothing.
     */
    private void sendMsg(Intent intent) {
        if (intent != null) {
            String eventId = intent
                    .getStringExtra("event_id");
            if (!TextUtils.isEmpty(eventId)) {
                MessageEvent msgEvent = new MessageEvent(
                        "trade_module", eventId);
                msgEvent.setData(intent);
                EventBus.getDefault().post(msgEvent);
            }
        }
    }

    /**
     * 交易事件发送
     */
    private void sendTradeEvent(Stock stock, String activityId, int tradeType) {
        // Puts the stock under both "stock_key" and "stock", so receivers reading either key get
        // it. activity_id names the trade page to open.
        Intent intent = new Intent();

        intent.putExtra("stock_key", stock);
        intent.putExtra("stock", stock);
        intent.putExtra("activity_id", activityId);
        intent.putExtra("tradeType", tradeType);
        intent.putExtra("event_id", "quote_bottom_forward_trade");
        if (AppConfigManager.getInstance().getDataConfig().isUserLoginRequired()) {
            if (AppConfigManager.getInstance().getParamConfig().getInt("user_active_mode") == 1) {
                intent.putExtra("for_result", true);
                PageNavigator.forwardForResult(getContext(),
                        "1-875", intent, 2);
            } else {
                PageNavigator.forward(getContext(),
                        "1-3", intent);
            }
        } else {
            sendMsg(intent);
        }
    }


    // 两融默认交易模式的设定
    private void setMarginTradeType() {
        // Saves the default trade type as the string "3" in the param config, then aligns the
        // selected account with it.
        AppConfigManager.getInstance().getParamConfig().setValue("hs_setting_default_trade_type", String.valueOf(3));
        setCurrentSession(3);
    }

    private void setStockTradeType() {
        AppConfigManager.getInstance().getParamConfig().setValue("hs_setting_default_trade_type", String.valueOf(1));
        setCurrentSession(1);
    }

    /**
     * Leaves the selection alone if there are no accounts, if none is selected, or if the selected
     * one already has the wanted type. Otherwise it selects the first account in list order whose
     * type matches; if none matches, the selection does not change.
     */
    private void setCurrentSession(int tradeType) {
        List<AccountInfo> accounts = AppConfigManager.getInstance().getTradeLoginConfig().getAccountList();
        if (accounts == null || accounts.size() <= 0) {
            return;
        }
        AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        if (accountInfo != null && accountInfo.getAccountInfo2().getTypeId() != tradeType) {
            for (int i = 0, ii = accounts.size(); i < ii; i++) {
                AccountInfo account = accounts.get(i);
                if (tradeType == accounts.get(i).getAccountInfo2().getTypeId()) {
                    AppConfigManager.getInstance().getTradeLoginConfig().selectAccount(account);
                    break;
                }
            }
        }
    }

    private String changeUrlByMarket(String path) {
        if (CommonUtils.isHkCategory((stock.getCodeInfo()).getCodeType())) {
            path = path.replace("{marketType}", "hk");
        } else if (CommonUtils.isFundMarket(stock.getCodeInfo())) {
            path = path.replace("{marketType}", "jj");
        } else {
            path = path.replace("{marketType}", "");
        }
        return path;
    }

    /**
     * Closes the shared popup when the hosting window becomes GONE, so it does not stay attached
     * to a hidden screen.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.GONE) {
            if (bottomWindow != null && bottomWindow.isShowing()) {
                bottomWindow.dismiss();
            }
        }
    }

    /**
     * Grid adapter for the "more" popup. Each row carries its MenuItem as a tag, and the click
     * listener reads it back from there.
     */
    private class MoreAdapter extends HsBaseListAdapter {

        public MoreAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuItem item = (MenuItem) getItem(position);
            // Reuses convertView when given; the title, icon, tags and listener are set again on
            // every call, so reused rows show the right item.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.quote_bottom_popmenu_item, parent, false);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.text);
            ImageView iv = (ImageView) convertView.findViewById(R.id.icon);
            tv.setText(item.title);
            iv.setImageResource(item.iconRes);
            // The skin tag names the icon resource to swap for skin changes; applySkinToView below
            // applies it at once.
            iv.setTag(R.id.skin_tag_id, "skin:" + item.iconName + ":src");
            convertView.setTag(item);
            convertView.setOnClickListener(moreWindowClickListener);
            SkinManager.getInstance().applySkinToView(convertView);
            return convertView;
        }
    }

    /**
     * One grid entry. key is what the click listener matches on. urlKey is a config key for
     * QuoteUrlBuilder and is null for entries that do not open a URL.
     */
    private class MenuItem {
        String key;
        String title;
        String iconName;
        int iconRes;
        String urlKey;

        MenuItem(String key, String title, String iconName, int drawable, String urlKey) {
            this.key = key;
            this.title = title;
            this.iconName = iconName;
            this.iconRes = drawable;
            this.urlKey = urlKey;
        }
    }
}
