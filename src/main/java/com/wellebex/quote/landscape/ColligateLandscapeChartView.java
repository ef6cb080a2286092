/*
 * Drives a landscape quote screen for one code: a left tab strip switches among an intraday trend,
 * a five-day trend and eight K-line periods, a header shows quote and focused-bar data, and a
 * right panel shows either order-book, trade-detail and price-distribution tabs or the K-line
 * index and price-adjustment list. init must run first, because it builds the views and then calls
 * selectTabView, which builds layouts on demand and sends network requests. Replies come back to
 * mHandler, keyed by function id, and are routed into the views, while child views send their
 * events to msgHandler. The current stock, the 1-based currentIndex and the right-tab names in
 * tabs are shared by all of these paths, and onResume and onPause pair up the trend view's
 * auto-push registration.
 */
package com.wellebex.quote.landscape;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.macs.UnderlyingStockQuery;
import com.wellebex.armo.sdk.common.busi.quote.factory.QuoteFieldFactory;
import com.wellebex.armo.sdk.common.busi.quote.AbstractTimeQuote;
import com.wellebex.armo.sdk.common.busi.quote.BaseQuote;
import com.wellebex.armo.sdk.common.busi.quote.CombinedPacket;
import com.wellebex.armo.sdk.common.busi.quote.HistoricalMinuteQuote;
import com.wellebex.armo.sdk.common.busi.quote.LeadTrendPacket;
import com.wellebex.armo.sdk.common.busi.quote.LimitTickPacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteListResponse;
import com.wellebex.armo.sdk.common.busi.quote.RealTimeQuote;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.common.busi.quote.StockHistoryMinuteQuote;
import com.wellebex.armo.sdk.common.busi.quote.StockMinuteQuote;
import com.wellebex.armo.sdk.common.busi.quote.StockTrendQuote;
import com.wellebex.armo.sdk.common.busi.quote.multilevel.HkMultiLevelPacket;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.Stock;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.ColorUtils2;
import com.wellebex.common.utils.autopush.AutoPushManager;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.inter.QuoteDataUpdateListener;
import com.wellebex.quote.request.QuoteRequests;
import com.wellebex.quote.utils.QuoteUtil;
import com.wellebex.quote.view.ChengjiaomingxiLayout;
import com.wellebex.quote.view.FreehandStrokeDrawer;
import com.wellebex.quote.view.KlineIndexChangeListener;
import com.wellebex.quote.view.KlineView;
import com.wellebex.quote.view.KlineViewMain;
import com.wellebex.quote.view.QuoteDevidePriceLayout;
import com.wellebex.quote.view.QuoteObjectStockView;
import com.wellebex.quote.view.TouchDrawer;
import com.wellebex.quote.view.tradedetail.TradeDetailQuery;
import com.wellebex.quote.view.tradedetail.TradeDetailRequest;
import com.wellebex.winner.business.hswidget.MyTabView;
import com.wellebex.winner.business.hswidget.fiveprice.FivePriceInfoView;
import com.wellebex.winner.business.hswidget.trend.FenshiMainView;
import com.wellebex.winner.business.hswidget.trend.FenshiView;
import com.wellebex.winner.business.hswidget.trend.TrendData;
import com.wellebex.winner.business.model.StockHeaderKlineModel;
import com.wellebex.winner.skin_module.SkinManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * 横屏分时、K线主视图
 * </pre>
 */
public class ColligateLandscapeChartView extends LinearLayout {
    /**
     * Drawing shapes for brush mode; setKlineViewPaint builds a FreehandStrokeDrawer only for
     * LineShape, the sole constant, so no other drawer can be created here.
     */
    public enum PaintShape {
        LineShape;
    }
    /**
     * Results of judgeCodeType; selectTabView, initFenshiLayout and initKlineLayout compare
     * against them to decide whether the right panel and the order-book tabs appear.
     */
    private final byte CODETYPE_STOCK = 0;
    private final byte CODETYPE_INDEX = 1;
    private final byte CODETYPE_FUTURES = 2;
    private final byte CODETYPE_OPTION = 3;

    /**
     * Used for runOnUiThread in mHandler; both constructors cast the context, so this view must be
     * created with an Activity context or construction throws ClassCastException.
     */
    private Activity activity;
    /** 股票对象 */
    private Stock stock = null;
    /** 是否需要刷新时间 */
    private boolean needRefreshTime = true;
    /** 五档信息控件 */
    private FivePriceInfoView colligate_detailRightView_fivePrice;
    /** 成交明细控件 */
    private ChengjiaomingxiLayout colligate_detailRightView_CJMX;
    /** 分价控件 */
    private QuoteDevidePriceLayout colligate_detailRightView_devidePrice;
    private Map<String, TextView> map = new HashMap<String, TextView>();
    /** 画笔模式 */
    private boolean isBrushMode = false;
    /** 画笔形状 */
    private PaintShape mPaintShape = PaintShape.LineShape;
    /** 当前选中的Tab */
    private int currentIndex = 0;
    /**
     * Index buttons in the order addIndexBtn created them; onNextChange walks this order to pick
     * the next index and scrollKlineIndex turns a position in it into a scroll offset, so it has
     * to stay in step with the children of klineIndexLayout.
     */
    private List<RadioButton> klineIndexBtn = new ArrayList<RadioButton>();
    /** 所有tab */
    private MyTabView tabView;
    /** 右边选择tab */
    private MyTabView hsTabView4NinePatch;
    private List<View> teacherView = new ArrayList<View>();

    /** 分时main */
    private FenshiMainView trend_mainView;
    /** Trend view registered for auto-push by onResume. */
    private FenshiMainView pushTrendView;
    /** 分时 */
    private FenshiView trend_fenshi;
    /** kline */
    private KlineView mKlineView;
    /** k线main view */
    private KlineViewMain kline_mainView;
    /** 顶部主视图 */
    private QuoteObjectStockView objectStockView;
    /**
     * Recomputed from QuoteUtil.isShowFiveDay in init and changeCodeView; it toggles the five-day
     * tab, and together with currentIndex it decides the tab reset in changeCodeView and the
     * right-panel refresh after a combined reply.
     */
    private boolean isShowFiveDay;
    /** 右边tab的名称 */
    private String[] tabs;
    /** 自定义画线画笔控件 */
    private TouchDrawer mShapeDrawer;
    private LinearLayout leftContentLayout;
    /**
     * Holds either hsTabView4NinePatch (tabs 1 and 2) or zhiBiaoLayout (K-line tabs);
     * selectTabView empties it before adding, so only one of the two is attached at a time.
     */
    private LinearLayout rightContentLayout;
    /** K线指标布局 */
    private LinearLayout zhiBiaoLayout;
    /**
     * Inflated once by initKlineLayout and reused by every K-line tab; null means the K-line views
     * and the index panel have not been built yet.
     */
    private View klineLinearLayout;
    /**
     * Unlike the K-line layout, this is inflated anew on every intraday or five-day selection.
     */
    private View fenshiLinearLayout;
    //画笔ImageView
    private ImageView object_brushiv;
    private RadioGroup klineIndexLayout;
    private RadioButton houfuquan;
    private RadioButton qianfuquan;
    private RadioButton nofuquan;
    private View fuquanLayout;
    private ScrollView klineIndexSv;
    private RadioButton boll;
    private RadioButton macd;
    private RadioButton obv;
    private RadioButton kdj;
    private RadioButton cci;
    private RadioButton vr;
    private RadioButton bias;
    private RadioButton dma;
    private RadioButton asi;
    private RadioButton wr;
    private RadioButton dmi;
    private RadioButton vol;
    private RadioButton psy;
    private RadioButton rsi;
    private RadioButton volume;

    /**
     * Child views given this handler through setMsgHandler (the trend view, the K-line view, the
     * trade-detail and price-distribution panels) post here; each msg.what routes the bundle to
     * the header, the trend title or the right tab strip.
     */
    private Handler msgHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                // Opens the tab that getCurrentRightTabViewIndex returns for "明细", which with
                // three tabs is the "分价" tab, and requests its data at once.
                case 798:
                    hsTabView4NinePatch.clickTabView(getCurrentRightTabViewIndex("明细"));
                    requestColligateDevidePrice();
                    break;
                // With three tabs "分价" is last, so the lookup returns 1 and the "明细" tab opens
                // instead.
                case 799:
                    hsTabView4NinePatch.clickTabView(getCurrentRightTabViewIndex("分价"));
                    break;
                // The bundle from the K-line view's focused bar is turned into a header model by
                // setKlineFoucusData.
                case 9997:
                    setKlineFoucusData(msg.getData());
                    break;
                // Title values and a prebuilt header model arrive in the same bundle; the model is
                // read under StockHeaderKlineModel.TAG and shown with the flag false, whereas
                // setKlineFoucusData passes true.
                case 987:
                    Bundle bundle = msg.getData();
                    trend_mainView.setTitlOverlapPriceAndAveragePrice(bundle
                            .getString("fenshi_overlap_price"), bundle
                            .getString("fenshi_average_price"), bundle.getFloat("prevClosePrice"));
                    StockHeaderKlineModel stockHeaderModel = (StockHeaderKlineModel) msg.getData().getSerializable(StockHeaderKlineModel.TAG);
                    objectStockView.showKlineSelectedData(stockHeaderModel, false);
                    break;
                case 990:
                    Bundle titleData = msg.getData();
                    trend_mainView.setTitlOverlapPriceAndAveragePrice(titleData
                            .getString("fenshi_overlap_price"), titleData
                            .getString("fenshi_average_price"), titleData.getFloat("prevClosePrice"));
                // Both codes clear the selected-bar values from the header.
                case 988:
                case 9998:
                    objectStockView.clearKlineSelectedData();
                    break;
            }
        }
    };
    /**
     * Set by onNextChange just before it checks the next button, so the listener call caused by
     * that check skips updateZhibiao and the saved preference; the listener resets it to false
     * right afterwards.
     */
    private boolean isKlineViewClickChange = false;

    /**
     * Given to the KlineView in initKlineMainView. Moves the selection to the button after the
     * checked one and wraps from the last to the first, scrolling to the top. With 15 buttons:
     * checked at 14 selects 0 and scrolls to 0; checked at 3 selects 4 and calls
     * scrollKlineIndex(4). If no button is checked nothing changes.
     */
    KlineIndexChangeListener changeListener = new KlineIndexChangeListener() {
        @Override
        public void onNextChange() {
            for (int i = 0; i < klineIndexBtn.size(); i++) {
                RadioButton btn = klineIndexBtn.get(i);
                if(btn.isChecked()){
                    // Unchecking fires the listener with isChecked false first, which only resets
                    // this button's text to the unchecked look.
                    btn.setChecked(false);
                    isKlineViewClickChange = true;
                    if(i == klineIndexBtn.size() - 1){ //如果是最后一个则返回第一个位置并设置选中
                        klineIndexBtn.get(0).setChecked(true);
                        klineIndexSv.scrollTo(0, 0);
                    }else{
                        klineIndexBtn.get(i+1).setChecked(true);
                        scrollKlineIndex(i+1);
                    }
                    break;
                }
            }
        }
    };

    /**
     * Shared by the three adjustment buttons and every index button. Checking qianfuquan, nofuquan
     * or houfuquan calls doXR with XR_FORWARD, XR_CANCEL or XR_BACK; checking any other button
     * switches the index and saves its text under "zhi_biao_selected_name", which initZhiBiaoView
     * reads back. Afterwards, checked or unchecked, the text is restyled for the current skin.
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked){
                if(buttonView.getId()==R.id.qianfuquan){
                    kline_mainView.doXR(KlineView.XR_FORWARD, 0);
                }else if(buttonView.getId()==R.id.nofuquan){
                    kline_mainView.doXR(KlineView.XR_CANCEL, 0);
                } else if(buttonView.getId()==R.id.houfuquan){
                    kline_mainView.doXR(KlineView.XR_BACK, 0);
                }else{
                    // When onNextChange caused this check, the index is neither switched nor saved
                    // here.
                    if(!isKlineViewClickChange) {
                        kline_mainView.updateZhibiao(buttonView.getId());
                        AppConfigManager.getInstance().getDataConfig().setValue("zhi_biao_selected_name", ((RadioButton) buttonView).getText().toString());
                    }
                    isKlineViewClickChange = false;
                }
            }
            // Checked text becomes 12 and bold with a colour for "night" or "day"; unchecked text
            // becomes 11 and plain, and only "night" sets its colour, so under "day" it keeps the
            // colour it last had.
            String skinName = SkinManager.getInstance().getCurrentSkin();
            if(((RadioButton)buttonView).isChecked()){
                ((RadioButton)buttonView).setTextSize(12);
                ((RadioButton)buttonView).getPaint().setFakeBoldText(true);//加粗
                if(skinName.equals("night")){
                    ((RadioButton)buttonView).setTextColor(ColorUtils2.getColor(R.color._cacaca));
                }
                if(skinName.equals("day")){
                    ((RadioButton)buttonView).setTextColor(ColorUtils2.getColor(R.color._333333));
                }
            }else{
                if(skinName.equals("night")){
                    ((RadioButton)buttonView).setTextColor(ColorUtils2.getColor(R.color._999999));
                }
                ((RadioButton)buttonView).setTextSize(11);
                ((RadioButton)buttonView).getPaint().setFakeBoldText(false);//取消加粗
            }
        }
    };


    /**
     * Both constructors only keep the context as the Activity; the layout is built later by init.
     */
    public ColligateLandscapeChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity)context;
    }

    public ColligateLandscapeChartView(Context context) {
        super(context);
        activity = (Activity)context;
    }

    /**
     * Switches to another code after init has run; this.stock must already be set because the
     * first check reads it. It re-enters the current tab with the new code, which sends that tab's
     * requests again, turns brush mode off and clears drawn shapes and price adjustment data.
     */
    public void changeCodeView(Stock stock, String time) {
        // this.stock is replaced only after this check because it compares the old code with the
        // new one: leaving the five-day tab (2) for a code where isCode4096 is false, while it was
        // true for the old code, drops back to tab 1 by clicking the first tab.
        if(isShowFiveDay && currentIndex == 2 && QuoteUtil.isCode4096(this.stock.getCodeType()) && !QuoteUtil.isCode4096(stock.getCodeType())){
            currentIndex = 1;
            TextView textView = tabView.getTabView().get(0);
            textView.performClick();
        }
        this.stock = stock;
        isShowFiveDay = QuoteUtil.isShowFiveDay(stock.getCodeInfo());
        objectStockView.setStock(stock);
        if(SkinManager.getInstance().getCurrentSkin().equals("night"))
            object_brushiv.setImageResource(R.drawable.brush_c_night);
        else
            object_brushiv.setImageResource(R.drawable.brush_c_day);
        // Brush mode always ends on a code change; setKlineViewPaint below then puts the K-line
        // view back into NORMAL paint.
        isBrushMode = false;
        if (mKlineView != null)
            mKlineView.clearShapePaint();//清除画线
        if(kline_mainView!=null&&kline_mainView.getKlineView()!=null){
            kline_mainView.getKlineView().clearXRData();//清除复权信息
        }
        setKlineViewPaint(mKlineView);
        tabView.isShowFiveDayTab(isShowFiveDay);
        selectTabView(currentIndex);
        // Builds the K-line views the first time, so the index and adjustment panel exist even
        // while a trend tab is shown.
        if(kline_mainView == null){
            initKlineLayout();
        }
        // Runs last so the adjustment row matches the new code.
        resetFuQuanLayout();
    }

    /**
     * Hides the adjustment row for codes that isSpecialType, isCategory8960, isCategory28672 or
     * isCategory16384 accept and shows it for the rest; does nothing until both stock and
     * fuquanLayout exist.
     */
    private void resetFuQuanLayout() {
        if(stock != null && fuquanLayout != null) {
            if(CommonUtils.isSpecialType(stock.getCodeType()) || CommonUtils.isCategory8960(stock.getCodeType())
                    || CommonUtils.isCategory28672(stock.getCodeType()) || CommonUtils.isCategory16384(stock.getCodeType())){
                fuquanLayout.setVisibility(GONE);
            }else{
                fuquanLayout.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Builds the whole layout into this view and selects a tab; it must run before changeCodeView
     * and the data setters, which use objectStockView and tabView. A repeat call rebuilds the
     * views but keeps currentIndex, so the tab chosen before stays selected.
     */
    public void init(Stock stock, String time, String code) {
        this.removeAllViews();
        LinearLayout mainView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.colligate_land_spcape_charview_layout, this);
        // Inflated without a parent; selectTabView attaches it to rightContentLayout only when a
        // K-line tab is chosen.
        zhiBiaoLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.kline_zhibiao_layout, null);

        this.stock = stock;
        isShowFiveDay = QuoteUtil.isShowFiveDay(stock.getCodeInfo());
        // On a repeat call the K-line views already exist, so the index buttons are rebuilt
        // against the newly inflated panel; kline_mainView must be set because checking the
        // restored buttons calls into it.
        if (kline_mainView != null) {
            klineIndexBtn.clear();
            initZhiBiaoView();
        }
        this.setOrientation(LinearLayout.VERTICAL);
        tabView = new MyTabView(getContext(), LinearLayout.VERTICAL);
        // Tabs are numbered from 1 throughout this view: 1 is "分时", 2 is "5日", 3 "日K" up to 10
        // "60分", matching the cases in selectTabView.
        String[] names = {"分时","5日","日K","周K","月K","1分","5分","15分","30分","60分"};
        int selectedIndex = 0;
        if (time != null && !"".equals(time)) {
            for (int i = 0; i < names.length; i++) {
                if (names[i].equals(time)) {
                    selectedIndex = i;
                    break;
                }
            }
        }
        // time is only used on the first init, when currentIndex is still 0. Example: "日K" is
        // found at 2, so currentIndex becomes 3 and setTabs below gets 2 as its 0-based selection;
        // an empty or unknown time gives currentIndex 1.
        if (currentIndex == 0) {
            selectedIndex++;
            currentIndex = selectedIndex;
        }
        tabView.setTabs(names,16, 32, MyTabView.TabType.NORMAL, currentIndex - 1);
        tabView.isShowFiveDayTab(isShowFiveDay);
        tabView.setViewLayoutBg(R.color.white_list_bg);
        tabView.setTabLayouMargin(CommonUtils.dpToPx(42f),0,CommonUtils.dpToPx(42f),0);
        tabView.setViewLayoutHeight(0,1);
        tabView.invalidate();
        tabView.setTag(R.id.skin_tag_id, "skin:bg_ffffff_262938:background");
        tabView.getBottomTabLayout().setTag(R.id.skin_tag_id, "skin:bg_ffffff_262938:background");
        // Remembers the chosen tab, switches the content and wipes anything drawn with the brush.
        tabView.setOnTabSelectedListener(new MyTabView.OnTabViewSelectedListener() {
            @Override
            public boolean onTabViewSelected(int tabIndex, TextView textView) {
                currentIndex = tabIndex;
                selectTabView(currentIndex);
                if (mKlineView != null) {
                    mKlineView.clearShapePaint();
                }
                return true;
            }
        });
        objectStockView = new QuoteObjectStockView(getContext());
        objectStockView.setStock(stock);
        objectStockView.setIndex(currentIndex);

        leftContentLayout = (LinearLayout)mainView.findViewById(R.id.left_main_view_layout);
        leftContentLayout.addView(tabView);

        LinearLayout topContentLayout = (LinearLayout) mainView.findViewById(R.id.top_view_layout);
        topContentLayout.addView(objectStockView);

        rightContentLayout = (LinearLayout)mainView.findViewById(R.id.right_content_layout);

        // The strip's bottom tab layout is moved into the layout's own bottom container and
        // stretched to fill it.
        LinearLayout bottomTabLayout = (LinearLayout) mainView.findViewById(R.id.bottom_tab_layout);
        LinearLayout tabLayout = tabView.getBottomTabLayout();
        tabLayout.setLayoutParams(new LinearLayoutCompat.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        bottomTabLayout.addView(tabLayout);

        object_brushiv = (ImageView) objectStockView.findViewById(R.id.brush_iv);
        // Toggles brush mode; leaving it restores the skin's icon and clears drawn shapes, and
        // either way setKlineViewPaint switches the K-line view's paint type.
        object_brushiv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isBrushMode = !isBrushMode;
                if(isBrushMode){     //打开画笔画画
                    object_brushiv.setImageResource(R.drawable.brush_o);
                }else{    //退出画笔画画
                    if(SkinManager.getInstance().getCurrentSkin().equals("night"))
                        object_brushiv.setImageResource(R.drawable.brush_c_night);
                    else
                        object_brushiv.setImageResource(R.drawable.brush_c_day);
                    if (mKlineView != null) {
                        mKlineView.clearShapePaint();
                    }
                }
                setKlineViewPaint(mKlineView);
            }
        });
        SkinManager.getInstance().applySkinToView(mainView);
        // The index panel gets the skin separately because it is not inside mainView until
        // selectTabView attaches it.
        SkinManager.getInstance().applySkinToView(zhiBiaoLayout);
        // Runs last because it needs tabView, objectStockView, rightContentLayout and
        // object_brushiv, all set above.
        selectTabView(currentIndex); //切换Tab
    }

    /**
     * Wires the adjustment buttons, adds one button per name from klineIndexNames, then restores
     * the saved adjustment type and the saved index name. Those restores check buttons and so run
     * checkedChangeListener, which calls kline_mainView, so this must only run once kline_mainView
     * is set.
     */
    public void initZhiBiaoView(){
        klineIndexSv = (ScrollView) zhiBiaoLayout.findViewById(R.id.kline_index_sv);
        klineIndexLayout = (RadioGroup) zhiBiaoLayout.findViewById(R.id.kline_index_layout);
        klineIndexSv.setSmoothScrollingEnabled(true);
        fuquanLayout = zhiBiaoLayout.findViewById(R.id.fuquan_layout);
        resetFuQuanLayout();
        qianfuquan = (RadioButton) zhiBiaoLayout.findViewById(R.id.qianfuquan);
        qianfuquan.setOnCheckedChangeListener(checkedChangeListener);
        nofuquan = (RadioButton) zhiBiaoLayout.findViewById(R.id.nofuquan);
        nofuquan.setOnCheckedChangeListener(checkedChangeListener);
        houfuquan = (RadioButton) zhiBiaoLayout.findViewById(R.id.houfuquan);
        houfuquan.setOnCheckedChangeListener(checkedChangeListener);

        ArrayList<String> configDatas = klineIndexNames();
        if(configDatas != null && configDatas.size() > 0) {
            for (int i = 0; i < configDatas.size(); i++) {
                addIndexBtn(configDatas.get(i));
            }
        }

        // Cached "0" checks nofuquan, "1" (also the default) qianfuquan and "2" houfuquan; any
        // other value leaves all three unchecked.
        String quanType = AppConfigManager.getInstance().getWinnerDataManager().getCache().getString("kline_fuquan_type", "1");
        if("0".equals(quanType)){
            nofuquan.setChecked(true);
        }else if("1".equals(quanType)){
            qianfuquan.setChecked(true);
        }else if("2".equals(quanType)){
            houfuquan.setChecked(true);
        }

        String selectedIndexName = AppConfigManager.getInstance().getDataConfig().getValue("zhi_biao_selected_name");
        // Every button whose text equals the saved name is checked and scrolled to; with no saved
        // name none matches and no index is preselected.
        for (int j = 0; j < klineIndexBtn.size(); j++) {
            RadioButton btn = klineIndexBtn.get(j);
            if(btn.getText().equals(selectedIndexName)){
                btn.setChecked(true);
                scrollKlineIndex(j);
            }
        }
    }

    /**
     * Registers the trend view that exists now and keeps that same instance in pushTrendView,
     * because initFenshiLayout replaces trend_mainView on each intraday or five-day selection and
     * onPause has to unregister the instance that was registered.
     */
    public void onResume() {
        if (trend_mainView != null) {
            AutoPushManager.register(trend_mainView);
            pushTrendView = trend_mainView;
        }
    }

    /**
     * Maps the title to a fixed view id, which checkedChangeListener passes to updateZhibiao; a
     * title not in this chain gets no id here. The button is styled like an unchecked entry (size
     * 11, no radio icon, no background, 19dp tall) and appended to both klineIndexBtn and
     * klineIndexLayout, so list positions follow the order of addition.
     */
    private void addIndexBtn(String title){
        RadioButton btn = new RadioButton(getContext());
        if(title.equals("MACD"))
            btn.setId(R.id.macd);
        else if(title.equals("成交量"))
            btn.setId(R.id.volume);
        else if(title.equals("KDJ"))
            btn.setId(R.id.kdj);
        else if(title.equals("RSI"))
            btn.setId(R.id.rsi);
        else if(title.equals("VOL"))
            btn.setId(R.id.vol);
        else if(title.equals("BOLL"))
            btn.setId(R.id.boll);
        else if(title.equals("PSY"))
            btn.setId(R.id.psy);
        else if(title.equals("OBV"))
            btn.setId(R.id.obv);
        else if(title.equals("DMI"))
            btn.setId(R.id.dmi);
        else if(title.equals("WR"))
            btn.setId(R.id.wr);
        else if(title.equals("ASI"))
            btn.setId(R.id.asi);
        else if(title.equals("DMA"))
            btn.setId(R.id.dma);
        else if(title.equals("BIAS"))
            btn.setId(R.id.bias);
        else if(title.equals("VR"))
            btn.setId(R.id.vr);
        else if(title.equals("CCI"))
            btn.setId(R.id.cci);

        btn.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(19f)));
        btn.setOnCheckedChangeListener(checkedChangeListener);
        btn.setTag("skin:tc_timeline:textColor");
        btn.setText(title);
        btn.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));//去掉radiobutton默认图标
        btn.setBackground(null);
        btn.setTextSize(11);
        btn.setGravity(Gravity.CENTER);
        klineIndexBtn.add(btn);
        klineIndexLayout.addView(btn);
    }

    /**
     * Switches the content for a tab number counted from 1. Tabs 1 and 2 build a fresh trend
     * layout, the second in five-day mode, and request its data; tabs 3 to 10 reuse the K-line
     * layout, building it on first use, and only give kline_mainView the stock and a new period.
     * Any other number changes no content but still rebuilds the right panel below.
     */
    private void selectTabView(int index) {
        objectStockView.setIndex(currentIndex);
        tabView.clearContent();
        switch (index) {
            case 1:
                initFenshiLayout(false);
                // The K-line view may not exist yet if only trend tabs have been shown.
                if (mKlineView != null) {
                    mKlineView.releaseFocus();
                }
                requestFenshiData();
                break;
            case 2:
                initFenshiLayout(true);
                if (mKlineView != null) {
                    mKlineView.releaseFocus();
                }
                requestFiveFenshiData();
                break;
            case 3:
                // Built on first use; later K-line tabs reuse the same views and change only the
                // period.
                if(klineLinearLayout == null){
                    initKlineLayout();
                }
                mKlineView.releaseFocus();
                kline_mainView.setCurStock(stock);
                kline_mainView.updateKlinePeriod(R.string.PeriodDay);
                break;
            case 4:
                if(klineLinearLayout == null){
                    initKlineLayout();
                }
                mKlineView.releaseFocus();
                kline_mainView.setCurStock(stock);
                kline_mainView.updateKlinePeriod(R.string.PeriodWeek);
                break;
            case 5:
                if(klineLinearLayout == null){
                    initKlineLayout();
                }
                mKlineView.releaseFocus();
                kline_mainView.setCurStock(stock);
                kline_mainView.updateKlinePeriod(R.string.PeriodMonth);
                break;
            case 6:
                if(klineLinearLayout == null){
                    initKlineLayout();
                }
                mKlineView.releaseFocus();
                kline_mainView.setCurStock(stock);
                kline_mainView.updateKlinePeriod(R.string.Period1Minute);
                break;
            case 7:
                if(klineLinearLayout == null){
                    initKlineLayout();
                }
                mKlineView.releaseFocus();
                kline_mainView.setCurStock(stock);
                kline_mainView.updateKlinePeriod(R.string.Period5Minute);
                break;
            case 8:
                if(klineLinearLayout == null){
                    initKlineLayout();
                }
                mKlineView.releaseFocus();
                kline_mainView.setCurStock(stock);
                kline_mainView.updateKlinePeriod(R.string.Period15Minute);
                break;
            case 9:
                if(klineLinearLayout == null){
                    initKlineLayout();
                }
                mKlineView.releaseFocus();
                kline_mainView.setCurStock(stock);
                kline_mainView.updateKlinePeriod(R.string.Period30Minute);
                break;
            case 10:
                if(klineLinearLayout == null){
                    initKlineLayout();
                }
                mKlineView.releaseFocus();
                kline_mainView.setCurStock(stock);
                kline_mainView.updateKlinePeriod(R.string.Period60Minute);
                break;
        }

        // A view can have only one parent, so hsTabView4NinePatch is detached from wherever it
        // sits before it is added here; the brush icon is hidden because drawing applies only to
        // the K-line view.
        if(index == 1 || index == 2){
            rightContentLayout.removeAllViews();
            if(hsTabView4NinePatch != null) {
                LinearLayout parent = (LinearLayout) hsTabView4NinePatch.getParent();
                if(hsTabView4NinePatch.getParent() != null){
                    parent.removeAllViews();
                }
                rightContentLayout.addView(hsTabView4NinePatch);
            }
            object_brushiv.setVisibility(View.GONE);
        }else {
            // K-line tabs show the index panel on the right and the brush icon.
            rightContentLayout.removeAllViews();
            if(zhiBiaoLayout != null){
                rightContentLayout.addView(zhiBiaoLayout);
            }
            SkinManager.getInstance().applySkinToView(zhiBiaoLayout);
            if(judgeCodeType(stock) == CODETYPE_STOCK || judgeCodeType(stock) == CODETYPE_INDEX || judgeCodeType(stock) == CODETYPE_FUTURES || judgeCodeType(stock) == CODETYPE_OPTION) {
                rightContentLayout.setVisibility(View.VISIBLE);
            }else{
                rightContentLayout.setVisibility(View.GONE);
            }
            object_brushiv.setVisibility(View.VISIBLE);
        }
    }

    public void setStock(Stock stock) {
        this.stock = stock;
    }

    /**
     * 初始化分时布局
     * @param isFiveDay
     */
    private void initFenshiLayout(boolean isFiveDay) {
        // Inflated on every call, so each visit to tab 1 or 2 gets a new FenshiMainView and
        // FenshiView. For CODETYPE_STOCK, CODETYPE_FUTURES and CODETYPE_OPTION codes outside
        // five-day mode, new right-hand panels are built by createColligateDetailRightView_Stock;
        // every other case hides the right panel.
        fenshiLinearLayout = inflate(getContext(), R.layout.fenshi_landscape_layout, null);
        trend_mainView = (FenshiMainView) fenshiLinearLayout.findViewById(R.id.fenshi_mainview);
        trend_mainView.setShowSkin(true);
        trend_mainView.initView(getContext(), true, isFiveDay);
        initTrendMainView(trend_mainView);
        if((judgeCodeType(stock) == CODETYPE_STOCK || judgeCodeType(stock) == CODETYPE_FUTURES || judgeCodeType(stock) == CODETYPE_OPTION)
                && !isFiveDay) {
            createColligateDetailRightView_Stock(fenshiLinearLayout);
            rightContentLayout.removeAllViews();
            rightContentLayout.addView(hsTabView4NinePatch);
            rightContentLayout.setVisibility(View.VISIBLE);
            SkinManager.getInstance().applySkinToView(rightContentLayout);
        }else{
            rightContentLayout.setVisibility(View.GONE);
        }
        // Shown right away; setQuoteTrendPacket shows the same layout again when data arrives.
        tabView.showView(fenshiLinearLayout);
    }

    /**
     * Builds the K-line layout once; its data update listener shows the layout in the tab area
     * each time KlineViewMain reports an update. initZhiBiaoView runs last because the selections
     * it restores call kline_mainView.
     */
    private void initKlineLayout(){
        klineLinearLayout = inflate(getContext(), R.layout.kline_landscape_layout, null);
        kline_mainView = (KlineViewMain) klineLinearLayout.findViewById(R.id.kline_mainview);
        kline_mainView.setCollgateLandView(this);
        kline_mainView.initView(true);
        kline_mainView.setDataUpdateListener(new QuoteDataUpdateListener() {
            @Override
            public void update() {
                tabView.showView(klineLinearLayout);
            }
        });
        initKlineMainView(kline_mainView);
        if(judgeCodeType(stock) == CODETYPE_STOCK || judgeCodeType(stock) == CODETYPE_INDEX || judgeCodeType(stock) == CODETYPE_FUTURES || judgeCodeType(stock) == CODETYPE_OPTION) {
            rightContentLayout.setVisibility(View.VISIBLE);
        }else{
            rightContentLayout.setVisibility(View.GONE);
        }
        initZhiBiaoView();
    }

    /**
     * Keeps the inner FenshiView as trend_fenshi, the target of every trend setter, and hands it
     * msgHandler so its messages come back here. With a null stock nothing is set and trend_fenshi
     * keeps its old value.
     */
    private void initTrendMainView(FenshiMainView trendMainView) {
        if (trendMainView != null && stock != null) {
            FenshiView fenshi_view = (FenshiView) trendMainView.findViewById(R.id.fenshi_view);
            fenshi_view.setShowSkin(true);

            fenshi_view.setStock(stock);
            trendMainView.setCurrentCodeInfo(stock.getCodeInfo());
            trend_fenshi = fenshi_view;
            fenshi_view.setMsgHandler(msgHandler);
        }
    }

    /**
     * Keeps the inner KlineView as mKlineView, attaches changeListener for next-index requests and
     * msgHandler, and applies the current brush state. Skipped when stock is null.
     */
    private void initKlineMainView(KlineViewMain klineMainView) {
        if (klineMainView != null && stock != null) {
            KlineView klineView = (KlineView) klineMainView.findViewById(R.id.kline_view);
            klineView.setBackgroundColor(getResources().getColor(R.color.white_list_bg));
            klineMainView.setCurStock(stock);
            klineMainView.setTabView(tabView);
            mKlineView = klineView;
            mKlineView.setKlineIndexChangeListener(changeListener);
            setKlineViewPaint(klineView);
            klineView.setMsgHandler(msgHandler);
        }
    }


    /**
     * 设置画笔
     * @param klineView
     */
    private void setKlineViewPaint(KlineView klineView) {
        // The shape drawer is created once, bound to the first non-null view passed, and set on
        // that view; later calls only switch the paint type. NORMAL is followed by invalidate so
        // the view redraws.
        if(klineView != null){
            // 绘制画笔
            if (mShapeDrawer == null) {
                if (mPaintShape == PaintShape.LineShape) {
                    mShapeDrawer = new FreehandStrokeDrawer(klineView);
                }
                klineView.setShapeDrawer(mShapeDrawer);
            }
            // 画笔模式
            if (isBrushMode)
                klineView.setPaintType(KlineView.PaintType.SHAPE);
            else {
                klineView.setPaintType(KlineView.PaintType.NORMAL);
                klineView.invalidate();
            }
        }
    }

    //设置分时走势数据
    private void setQuoteTrendPacket(AbstractTimeQuote trend) {
        // Routes a trend reply by its runtime type: StockTrendQuote to setGeneralTrendData,
        // LeadTrendPacket to setLeadTrendData; other types reach neither, but the trend layout is
        // still shown. Nothing happens without a stock.
        if(stock != null) {
            if (trend_mainView != null && stock != null)
                trend_mainView.setCurrentCodeInfo(stock.getCodeInfo());
            if (trend_fenshi != null) {
                trend_fenshi.setStock(stock);
                if (trend instanceof StockTrendQuote) {
                    trend_fenshi.setGeneralTrendData((StockTrendQuote) trend, stock.getCodeInfo());
                } else if (trend instanceof LeadTrendPacket) {
                    trend_fenshi.setLeadTrendData((LeadTrendPacket) trend, stock.getCodeInfo());
                }
            }
            tabView.showView(fenshiLinearLayout);
        }
    }

    /**
     * 历史时间
     * */
    public void setQuoteTime(Date quoteTime) {
        // Fed from mHandler's 2306 branch; ignored while no trend view exists.
        if (trend_fenshi != null) {
            trend_fenshi.setQuoteDate(quoteTime);
        }
    }

    /**
     * 设置虚拟竞价分时数据
     */
    public void setQuoteVirtualAuctionPacket(TrendData trendData) {
        // Unlike the trend setters this does not show the trend layout; it only feeds the auction
        // data to the current FenshiView.
        if (stock != null) {
            if (trend_mainView != null)
                trend_mainView.setCurrentCodeInfo(stock.getCodeInfo());

            if (trend_fenshi != null) {
                trend_fenshi.setStock(stock);
                trend_fenshi.setVirtualAuctionData(trendData, stock.getCodeInfo());
            }
        }

    }

    /**
     *  自动推送数据
     * */
    public void setAutoData(QuoteListResponse qlr) {
            // Pushed data is ignored unless it selects the current code. It then reaches the
            // header, the trend view and the trade-detail panel, and is passed on as a realtime
            // packet to the K-line view and the five-price panel through setQuoteRealTimePacket.
            if ( stock != null && qlr != null
                    && qlr.selectCode(stock.getCodeInfo())){
                if(!needRefreshTime){
                    needRefreshTime = true;
                }
                if (objectStockView != null)
                    objectStockView.setAutoData(qlr);
                if (trend_fenshi != null)
                    trend_fenshi.setAutoData(qlr,
                            stock.getCodeInfo());
                if (colligate_detailRightView_CJMX != null)
                    colligate_detailRightView_CJMX.setAutoData(qlr);
                setQuoteRealTimePacket(qlr);
            }
    }

    /**
     * 设置实时行情数据
     */
    public void setQuoteRealTimePacket(RealtimeQuotePacket realtime){
        // For codes that isCategory9728Or9984 accepts, the five-price panel takes this data only
        // while "is_support_hk_multi_level" is off; with it on, that panel is fed by setHkAutoData
        // and the 554 reply.
        if (stock != null){
            if (kline_mainView != null)
                kline_mainView.setQuoteRealTimePacket(realtime);

            if (colligate_detailRightView_CJMX != null)
                colligate_detailRightView_CJMX.setAutoData(realtime);
            if(colligate_detailRightView_fivePrice != null){
                boolean isSupportHKMultiLevel = AppConfigManager.getInstance().getParamConfig().getBoolean("is_support_hk_multi_level");
                if(CommonUtils.isCategory9728Or9984(stock.getCodeInfo().getCodeType())) {
                    if(!isSupportHKMultiLevel)
                        colligate_detailRightView_fivePrice.setRealTimeData(stock, realtime);
                }
                else
                    colligate_detailRightView_fivePrice.setRealTimeData(stock, realtime);
            }
        }
    }

    /**
     * Assumes createColligateDetailRightView_Stock has run; before that the five-price panel is
     * null and this throws.
     */
    public void setHkAutoData(QuoteListResponse qlr){
        colligate_detailRightView_fivePrice.setHKMultilevelQuoteRtdAutoPacket(stock, qlr);
    }

    /**
     * Snapshot fields reach only the K-line view.
     */
    private void setQuoteFieldPacket(QuoteSnapshotPacket packet) {
        if (stock != null && packet != null) {
            if (kline_mainView != null)
                kline_mainView.setQuoteFieldsPacket(packet);
        }
    }

    /**
     * Builds new five-price, trade-detail and price-distribution panels, each 120dp wide, and a
     * tab strip whose tabs depend on the code. isCategory9728Or9984 codes get "五档","明细", plus "分价"
     * when shouldRefresh is true, if "is_support_hk_multi_level" is on, else only "明细";
     * isHkCategory codes get only "明细"; the rest get "五档","明细", plus "分价" when shouldRefresh is
     * true. The array stays in tabs for getCurrentRightTabViewIndex.
     */
    private void createColligateDetailRightView_Stock(View topParentView) {
        // 五档信息控件
        colligate_detailRightView_fivePrice = new FivePriceInfoView(getContext());
        SkinManager.getInstance().applySkinToView(colligate_detailRightView_fivePrice);
        colligate_detailRightView_fivePrice.setLayoutParams(new LinearLayout.LayoutParams(CommonUtils.dpToPx(120f),
                ViewGroup.LayoutParams.MATCH_PARENT));
        // 成交明细控件
        colligate_detailRightView_CJMX = new ChengjiaomingxiLayout(getContext());
        SkinManager.getInstance().applySkinToView(colligate_detailRightView_CJMX);
        colligate_detailRightView_CJMX.setLayoutParams(new ViewGroup.LayoutParams(CommonUtils.dpToPx(120f),
                ViewGroup.LayoutParams.MATCH_PARENT));
        colligate_detailRightView_CJMX.setStock(stock);
        colligate_detailRightView_CJMX.setMsgHandler(msgHandler);
        // 分价控件
        colligate_detailRightView_devidePrice = new QuoteDevidePriceLayout(getContext());
        colligate_detailRightView_devidePrice.setMsgHandler(msgHandler);
        colligate_detailRightView_devidePrice.setLayoutParams(new ViewGroup.LayoutParams(
                CommonUtils.dpToPx(120f), ViewGroup.LayoutParams.MATCH_PARENT));
        colligate_detailRightView_devidePrice.setStock(stock);
        SkinManager.getInstance().applySkinToView(colligate_detailRightView_devidePrice);

        hsTabView4NinePatch = new MyTabView(getContext());
        hsTabView4NinePatch.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        boolean isSupportHKMultiLevel = AppConfigManager.getInstance().getParamConfig().getBoolean("is_support_hk_multi_level");
        if(CommonUtils.isCategory9728Or9984(stock.getCodeInfo().getCodeType())) {
            if(isSupportHKMultiLevel){
                if(CommonUtils.shouldRefresh(stock, true)) {
                    tabs = new String[]{"五档", "明细", "分价"};
                } else {
                    tabs = new String[]{"五档", "明细"};
                }
            }else {
                tabs = new String[]{"明细"};
            }
        }else if(CommonUtils.isHkCategory(stock.getCodeInfo().getCodeType())){
            tabs = new String[]{"明细"};
        }else{
            if (CommonUtils.shouldRefresh(stock, true)) {
                tabs = new String[]{"五档","明细","分价"};
            }else {
                tabs = new String[]{"五档","明细"};
            }
        }
        hsTabView4NinePatch.setTabs(tabs, 14, 30, MyTabView.TabType.NORMAL, 0);
        hsTabView4NinePatch.setViewLayouMargin(0, 0, 0, 0);
        hsTabView4NinePatch.setTabLayouMargin(0, 0, 0, 0);
        hsTabView4NinePatch.setViewLayoutHeight(0,1);
        hsTabView4NinePatch.setBackgroundResource(R.drawable.border_white_background);
        hsTabView4NinePatch.setTag(R.id.skin_tag_id, "skin:border_white_background:background");
        hsTabView4NinePatch.getBottomTabLayout().setTag(R.id.skin_tag_id, "skin:bg_ffffff_262938:background");
        // Maps tab positions 1, 2 and 3 to the five-price, trade-detail and price-distribution
        // panels and requests data for the last two on each selection; the mapping goes by
        // position, not by the names in tabs.
        hsTabView4NinePatch.setOnTabSelectedListener(new MyTabView.OnTabViewSelectedListener() {
            @Override
            public boolean onTabViewSelected(int tabIndex, TextView textView) {
                if(tabIndex == 1)
                    hsTabView4NinePatch.showView(colligate_detailRightView_fivePrice);
                else if(tabIndex == 2) {
                    hsTabView4NinePatch.showView(colligate_detailRightView_CJMX);
                    requestColligateTradeDetail();
                }
                else if(tabIndex == 3) {
                    hsTabView4NinePatch.showView(colligate_detailRightView_devidePrice);
                    requestColligateDevidePrice();
                }
                return true;
            }
        });
        // The first panel follows the same split: where "五档" exists, the five-price panel shows
        // first and picking a price opens the tab after "五档", which is "明细", and reloads trade
        // detail; otherwise trade detail shows and is requested at once.
        if(CommonUtils.isCategory9728Or9984(stock.getCodeInfo().getCodeType())) {
            if(isSupportHKMultiLevel) {
                hsTabView4NinePatch.showView(colligate_detailRightView_fivePrice);
                colligate_detailRightView_fivePrice.setPriceSelectedListener(new FivePriceInfoView.OnPriceSelected() {
                    @Override
                    public void onSelected(String price, int posType) {
                        hsTabView4NinePatch.clickTabView(getCurrentRightTabViewIndex("五档"));
                        requestColligateTradeDetail();
                    }
                });
            }else{
                hsTabView4NinePatch.showView(colligate_detailRightView_CJMX);
                requestColligateTradeDetail();
            }
        }else if(CommonUtils.isHkCategory(stock.getCodeInfo().getCodeType())){
            hsTabView4NinePatch.showView(colligate_detailRightView_CJMX);
            requestColligateTradeDetail();
        }else{
            hsTabView4NinePatch.showView(colligate_detailRightView_fivePrice);
            colligate_detailRightView_fivePrice.setPriceSelectedListener(new FivePriceInfoView.OnPriceSelected() {
                @Override
                public void onSelected(String price, int posType) {
                    hsTabView4NinePatch.clickTabView(getCurrentRightTabViewIndex("五档"));
                    requestColligateTradeDetail();
                }
            });
        }
    }

    /**
     * Sends a TradeDetailQuery for the current code through MacsNetManager; mHandler's 564 branch
     * decodes TradeDetailQuery replies into the price-distribution panel. Nothing is sent without
     * a stock.
     */
    private void requestColligateDevidePrice() {
        if (stock != null) {
            TradeDetailQuery qry = new TradeDetailQuery();
            TradeDetailRequest req = new TradeDetailRequest();
            req.setCodeInfo(stock.getCodeInfo());
            req.setCount(0);
            req.setBeginIndex(200);
            req.setDirection((byte) 2);
            qry.sendRequest(req);
            MacsNetManager.sendPacket(qry, mHandler);
        }
    }

    private void requestColligateTradeDetail() {
        if (stock != null) {
            // Results are delivered to mHandler; nothing is sent without a stock.
            QuoteRequests.requestDetail(stock.getCodeInfo(), mHandler, 20);
        }
    }

    /**
     * 判断股票类型
     * @return
     */
    private byte judgeCodeType(Stock stock){
        // Tests run in order, so a code that isSpecialType accepts is CODETYPE_INDEX even if a
        // category test would also match; a code matching none is CODETYPE_STOCK, so the result is
        // always one of the four constants.
        byte codeType = CODETYPE_STOCK;
        if(CommonUtils.isSpecialType(stock.getCodeType())){
            codeType = CODETYPE_INDEX;
        }else if (CommonUtils.isCategory16384(stock.getCodeType())){
            codeType = CODETYPE_FUTURES;
        }else if (CommonUtils.isCategory28672(stock.getCodeType())){
            codeType = CODETYPE_OPTION;
        }
        return codeType;
    }

    //分时全天数据
    private void requestFenshiData() {
        // Sends the history-minute query, whose 2306 reply sets the quote date, subscribes to the
        // fields from getFieldList and requests the trend, all answered through mHandler.
        // isCategory9728Or9984 codes also call requestHKFivePrice when "is_support_hk_multi_level"
        // is on; isCategory28672 codes request their underlying stock, handled in the 5007 branch.
        if (stock != null) {
            StockHistoryMinuteQuote historyTrendQuery = new StockHistoryMinuteQuote();
            historyTrendQuery.setCodeInfo(stock.getCodeInfo());
            MacsNetManager.sendPacket(historyTrendQuery, mHandler);

            CodeInfo codeInfo = stock.getCodeInfo();
            QuoteRequests.subscribeWithFields(codeInfo, getFieldList(codeInfo), null, mHandler);
            QuoteRequests.requestTrend(codeInfo, mHandler);
            if(CommonUtils.isCategory9728Or9984(stock.getCodeInfo().getCodeType())) {
                if(AppConfigManager.getInstance().getParamConfig().getBoolean("is_support_hk_multi_level")) {
                    requestHKFivePrice();
                }
            } else if(CommonUtils.isCategory28672(stock.getCodeType())) {
                QuoteRequests.requestUnderlyingStock(stock.getCode(), mHandler);
            }
        }
    }

    /**
     * Builds the field id list in three steps: eight ids for every code, one id chosen by whether
     * codeInfo.getKind() is 2, then extras by code type: one for isCategory28672, eleven for code
     * type 9729 exactly, two for the rest. Example: a code of any other kind and type yields 8 + 1
     * + 2 = 11 ids; type 9729 yields 8 + 1 + 11 = 20.
     */
    private List<Byte> getFieldList(CodeInfo codeInfo) {
        List<Byte> fieldIds = new ArrayList<Byte>();
        fieldIds.add(Byte.valueOf((byte) 0x02));
        fieldIds.add(Byte.valueOf((byte) 0x03));
        fieldIds.add(Byte.valueOf((byte) 0x04));
        fieldIds.add(Byte.valueOf((byte) 0x05));
        fieldIds.add(Byte.valueOf((byte) 0x08));
        fieldIds.add(Byte.valueOf((byte) 0x29));

        fieldIds.add(Byte.valueOf((byte) 0x01));
        fieldIds.add(Byte.valueOf((byte) 0x4D));
        if (codeInfo.getKind() == 2) {
            fieldIds.add(Byte.valueOf((byte) 0x0C));
        } else {
            fieldIds.add(Byte.valueOf((byte) 0x0E));
        }
        if (CommonUtils.isCategory28672(codeInfo.getCodeType())){
            fieldIds.add(Byte.valueOf((byte) 0x75));
        }else if(codeInfo.getCodeType() == 9729){
            fieldIds.add(Byte.valueOf((byte) 0x06));
            fieldIds.add(Byte.valueOf((byte) 0x08));
            fieldIds.add(Byte.valueOf((byte) 0x78));
            fieldIds.add(Byte.valueOf((byte) 0x28));
            fieldIds.add(Byte.valueOf((byte) 0x1F));
            fieldIds.add(Byte.valueOf((byte) 0x29));
            fieldIds.add(Byte.valueOf((byte) 0x11));
            fieldIds.add(Byte.valueOf((byte) 0x79));
            fieldIds.add(Byte.valueOf((byte) 0x2C));
            fieldIds.add(Byte.valueOf((byte) 0x2A));
            fieldIds.add(Byte.valueOf((byte) 0x12));
        }else {
            fieldIds.add(Byte.valueOf((byte) 0x28));
            fieldIds.add(Byte.valueOf((byte) 0x07));
        }

        return fieldIds;
    }

    /**
     * 设置KLine界面聚焦时的数据
     *
     * @param dataBundle
     */
    private void setKlineFoucusData(Bundle dataBundle) {
        // Copies the focused bar's values from the bundle into a header model; the bundle's
        // "prevClosePrice" goes to setPrevSettlementPrice and "closePrice" to setPrevPrice. A
        // missing float key reads as 0 and a missing string as null, as Bundle defines.
        StockHeaderKlineModel stockHeaderModel = new StockHeaderKlineModel();
        stockHeaderModel.setNewPrice(dataBundle.getFloat("newPrice"));
        stockHeaderModel.setPrevSettlementPrice(dataBundle.getFloat("prevClosePrice"));
        stockHeaderModel.setPrevPrice(dataBundle.getFloat("closePrice"));
        stockHeaderModel.setOpenPrice(dataBundle.getFloat("openPrice"));
        stockHeaderModel.setMaxDealPrice(dataBundle.getFloat("maxPrice"));
        stockHeaderModel.setMinDealPrice(dataBundle.getFloat("minPrice"));
        stockHeaderModel.setTotalDealAmount(dataBundle.getLong("amount"));
        stockHeaderModel.setTotalAmountOfMoneyStr(dataBundle.getString("money"));
        stockHeaderModel.setDataType(1);
        stockHeaderModel.setKcbPanMoney(dataBundle.getString("kcb_pan_money"));
        stockHeaderModel.setKcbPanVolume(dataBundle.getString("kcb_pan_amount"));
        objectStockView.showKlineSelectedData(stockHeaderModel, true);
    }

    /**
     * Removes every pending message and callback from mHandler so queued replies are not processed
     * afterwards, then destroys the current FenshiView.
     */
    public void onDestroy() {
        needRefreshTime = false;
        mHandler.removeCallbacksAndMessages(null);
        if (trend_fenshi != null)
            trend_fenshi.onDestroy();
    }

    /**
     * Requests a HistoricalMinuteQuote with setPeriodShort(5) for the current code; mHandler's 783
     * branch decodes such replies and passes them to setQuoteFiveTrendPacket.
     */
    private void requestFiveFenshiData() {
        if (stock != null) {
            List<Byte> fieldIds = getFieldList(stock.getCodeInfo());
            HistoricalMinuteQuote quote = new HistoricalMinuteQuote();
            quote.setCode(stock.getCodeInfo());
            quote.setPeriodShort((short) 5);
            MacsNetManager.sendPacket(quote, mHandler);
        }
    }

    /**
     * 设置5日线数据
     * @param trend
     */
    private void setQuoteFiveTrendPacket(AbstractTimeQuote trend) {
        // Same routing as setQuoteTrendPacket, plus HistoricalMinuteQuote for the five-day chart.
        if(stock != null) {
            if (trend_mainView != null && stock != null)
                trend_mainView.setCurrentCodeInfo(stock.getCodeInfo());

            if (trend_fenshi != null) {
                trend_fenshi.setStock(stock);
                if (trend instanceof StockTrendQuote) {
                    trend_fenshi.setGeneralTrendData((StockTrendQuote) trend, stock.getCodeInfo());
                } else if (trend instanceof LeadTrendPacket) {
                    trend_fenshi.setLeadTrendData((LeadTrendPacket) trend, stock.getCodeInfo());
                }else if (trend instanceof HistoricalMinuteQuote) {
                    trend_fenshi.setFiveTrendData((HistoricalMinuteQuote) trend, stock.getCodeInfo());
                }
            }
            // The layout is shown and trade detail requested only while tab 2 is still selected,
            // so a reply that arrives after another tab was chosen does not bring the trend layout
            // back.
            if (currentIndex == 2) {
                tabView.showView(fenshiLinearLayout);
                requestColligateTradeDetail();
            }
        }
    }

    /**
     * Runs 100 ms later on the view's queue; if the first button still measures 0 high nothing
     * happens. Otherwise button i is scrolled to the top, capped at the offset of the last full
     * page. Example: buttons 50 high, view 320 high, 15 children: 320 / 50 is integer division, 6,
     * so the cap is (15 - 6) × 50 = 450; i = 12 asks for 600 and gets 450, i = 3 gets 150.
     */
    public void scrollKlineIndex(final int i){
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Needs at least one button; get(0) throws on an empty list.
                int itemHeight = klineIndexBtn.get(0).getMeasuredHeight();//指标按钮的高度
                if(itemHeight != 0){
                    int viewHeight = klineIndexSv.getMeasuredHeight(); //滚动ScrollView的高度
                    float scrollY = klineIndexSv.getScrollY();
                    float newY = i * itemHeight;
                    float limitScroll = viewHeight / itemHeight;
                    float allHeight = klineIndexLayout.getChildCount();
                    float limitScrollY = (allHeight - limitScroll) * itemHeight;
                    newY = newY > limitScrollY ? limitScrollY : newY;
                    klineIndexSv.scrollTo(0, Float.valueOf(newY).intValue());
                }
            }
        }, 100);
    }

    /**
     * 请求港股五档
     */
    private void requestHKFivePrice() {
        // Reads stock without a null check; its only caller, requestFenshiData, runs it after
        // checking stock.
        QuoteRequests.requestQuoteMarket(stock.getCodeInfo(), mHandler);
    }

    /**
     * Receives every network reply requested from this view. A message whose obj is not an
     * INetworkEvent is dropped; the rest are dispatched by getFunctionId, and unlisted ids are
     * ignored.
     */
    private Handler mHandler = new HsHandler() {

        @Override
        public void hsHandleMessage(Message msg) {
            INetworkEvent baseEvent;
            if (msg.obj == null) {
                return;
            }
            if (msg.obj instanceof INetworkEvent) {
                baseEvent = (INetworkEvent) msg.obj;
            } else {
                return;
            }
            CombinedPacket combined;
            switch (baseEvent.getFunctionId()) {
                case 2306:
                    // Decoded as StockHistoryMinuteQuote; getTotalVolume() is multiplied by 1000L,
                    // which keeps the product in long arithmetic, and the result is the
                    // millisecond value of the Date passed to setQuoteTime on the UI thread.
                    StockHistoryMinuteQuote trendQuery = new StockHistoryMinuteQuote(baseEvent.getMessageBody());
                    long timeStamp = trendQuery.getTotalVolume() * 1000L;
                    final Date quoteTime = new Date(timeStamp);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setQuoteTime(quoteTime);
                        }
                    });
                    break;
                case 36862:
                    // A combined reply holds getCount() entries, each turned into a typed object
                    // by QuoteFieldFactory. The instanceof chain takes the first match, so
                    // AbstractTimeQuote is tested before LeadTrendPacket and StockMinuteQuote, and
                    // RealtimeQuotePacket before RealTimeQuote; a subtype of an earlier type never
                    // reaches a later branch.
                    combined = new CombinedPacket(baseEvent.getMessageBody());
                    if (combined != null
                            && combined.getQuoteResponse() != null) {
                        int count = combined.getCount();
                        for (int i = 0; i < count; i++) {
                            final BaseQuote quoteField = QuoteFieldFactory.create(combined
                                    .getBytes(i));
                            if (quoteField instanceof QuoteSnapshotPacket) {
                                QuoteSnapshotPacket snapshotPacket = (QuoteSnapshotPacket) quoteField;
                                if (snapshotPacket == null || snapshotPacket.getData() == null)
                                    continue;
                                // Snapshot data updates the stock only when it selects the current
                                // code: status, name, special marker and hand are copied, plus the
                                // previous settlement price for isCategory28672 or isCategory16384
                                // codes or the previous close for the rest; isCategory7168 codes
                                // also take the symbol text.
                                if (snapshotPacket.selectCode(stock
                                        .getCodeInfo())) {
                                    stock.setStopFlag(snapshotPacket.getStatus());
                                    stock.setStockName(snapshotPacket.getStockName());
                                    stock.setSpecial_marker(snapshotPacket.getTotal());
                                    if(CommonUtils.isCategory28672(stock.getCodeType()) || CommonUtils.isCategory16384(stock.getCodeType())){
                                        stock.setPrevSettlementPrice(snapshotPacket.getPrevSettlementPrice());
                                    } else {
                                        stock.setPrevClosePrice(snapshotPacket.getPreClosePrice());
                                    }
                                    if(CommonUtils.isCategory7168(stock.getCodeType())){
                                        stock.setM_layerNamme(snapshotPacket.getSymbolText());
                                    }
                                    stock.setHand(snapshotPacket.getHand());
                                    setQuoteFieldPacket(snapshotPacket);
                                }
                            } else if (quoteField instanceof AbstractTimeQuote) {
                                // Trend entries are applied on the UI thread; quoteField is final
                                // so the runnable can capture it.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        setQuoteTrendPacket((AbstractTimeQuote) quoteField);
                                    }
                                });
                            } else if(quoteField instanceof LeadTrendPacket){
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        setQuoteTrendPacket((AbstractTimeQuote) quoteField);
                                    }
                                });
                            } else if (quoteField instanceof RealtimeQuotePacket) {
                                RealtimeQuotePacket realTimePacket = (RealtimeQuotePacket) quoteField;
                                if (realTimePacket == null || realTimePacket.getData() == null)
                                    continue;
                                if (realTimePacket.selectCode(stock.getCodeInfo())) {
                                    // On the UI thread the stock's new price is set and
                                    // setAnyPersent(null) clears its stored percentage before
                                    // setQuoteRealTimePacket runs.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            stock.setNewPrice(realTimePacket.getNewPrice());
                                            stock.setAnyPersent(null);
                                            setQuoteRealTimePacket((RealtimeQuotePacket) quoteField);
                                        }
                                    });
                                }
                            } else if (quoteField instanceof RealTimeQuote){
                                RealTimeQuote realTimeQuote = (RealTimeQuote) quoteField;
                                if (realTimeQuote == null || realTimeQuote.getData() == null)
                                    continue;
                                if (realTimeQuote.selectCode(stock.getCodeInfo())) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            stock.setNewPrice(realTimeQuote.getNewPrice());
                                            stock.setAnyPersent(null);
                                            setQuoteRealTimePacket(realTimeQuote);
                                        }
                                    });
                                }
                            } else if (quoteField instanceof StockMinuteQuote) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        setQuoteTrendPacket((AbstractTimeQuote)quoteField);
                                    }
                                });
                            }
                        }
                    }
                    // While tab 1 is shown for a code that has the five-day tab, the right tab
                    // strip is reset with its first tab selected and the five-price panel shown
                    // again; post queues this on the UI thread after the current message.
                    if(isShowFiveDay && currentIndex == 1 && hsTabView4NinePatch != null){
                        post(new Runnable() {
                            @Override
                            public void run() {
                                hsTabView4NinePatch.setTabs(tabs, 14, 30, MyTabView.TabType.NORMAL, 0);
                                tabView.showView(fenshiLinearLayout);
                                hsTabView4NinePatch.showView(colligate_detailRightView_fivePrice);
                            }
                        });
                    }
                    break;
                case 554:// 多档行情
                    HkMultiLevelPacket multiLevelPacket = new HkMultiLevelPacket(baseEvent.getMessageBody());
                    // Multi-level data for the current code goes straight to the five-price panel,
                    // which must already exist.
                    if(multiLevelPacket.selectCode(stock.getCodeInfo())) {
                        colligate_detailRightView_fivePrice.setHKAnsRealTimeMultiLevelPacket(stock, multiLevelPacket);
                    }
                    break;
                case 1539:
                    // 成交明细
                    LimitTickPacket limitTick = new LimitTickPacket(baseEvent.getMessageBody());
                    // Tick data is stamped with the current code before the trade-detail panel
                    // takes it; it is dropped while that panel does not exist.
                    if (colligate_detailRightView_CJMX != null && limitTick != null
                            && limitTick.getData() != null) {
                        limitTick.setAnsCodeInfo(stock.getCodeInfo());
                        colligate_detailRightView_CJMX.setTickData(limitTick, stock);
                    }
                    break;
                case 564:// 分价
                    TradeDetailQuery tdq = new TradeDetailQuery(baseEvent.getMessageBody());
                    // Price-distribution data is updated with the current code and given to its
                    // panel only when both the panel and the data exist.
                    if (colligate_detailRightView_devidePrice != null && tdq != null) {
                        if (tdq.getData() != null) {
                            tdq.updateCode(stock.getCodeInfo());
                            colligate_detailRightView_devidePrice.setDevidePriceData(tdq, stock);
                        }
                    }
                    break;
                case 5007:
                    // Builds a Stock for the option's underlying from the reply (code, type, name,
                    // previous close, and the new price parsed by parseFloatSafe) and gives it to
                    // the current trend view.
                    com.wellebex.armo.sdk.common.busi.macs.UnderlyingStockQuery qry = new com.wellebex.armo.sdk.common.busi.macs.UnderlyingStockQuery(baseEvent.getMessageBody());
                    Stock optionUnderlyingStock = new Stock(new CodeInfo(qry.getUnderlyingStockCode(), qry.getUnderlyingStockType()));
                    optionUnderlyingStock.setStockName(qry.getUnderlyingStockName());
                    optionUnderlyingStock.setPrevClosePrice((float) qry.getUnderlyingPreClosePrice());
                    optionUnderlyingStock.setNewPrice(CommonUtils.parseFloatSafe(qry.getUnderlyingNewPrice()));
                    trend_mainView.setOptionUnderlyingStock(optionUnderlyingStock);
                    break;
                case 782:// 虚拟竞价分时
                    // Virtual auction data is applied on the UI thread through
                    // setQuoteVirtualAuctionPacket.
                    TrendData auctionData = new TrendData(baseEvent.getMessageBody());
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setQuoteVirtualAuctionPacket(auctionData);
                        }
                    });
                    break;
                case 783:// 5日分时图
                    // Five-day replies go to setQuoteFiveTrendPacket on the UI thread.
                    HistoricalMinuteQuote fiveTrendQuery = new HistoricalMinuteQuote(baseEvent.getMessageBody());
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setQuoteFiveTrendPacket(fiveTrendQuery);
                        }
                    });
                    break;
                default:
                    break;
            }
        }

        @Override
        public void errorResult() {

        }

    };

    public QuoteObjectStockView getObjectStockView() {
        // Null until init has run.
        return objectStockView;
    }

    /**
     * Unregisters the same trend view that onResume registered.
     */
    public void onPause() {
        if (pushTrendView != null) {
            AutoPushManager.unregister(pushTrendView);
            pushTrendView = null;
        }
    }

    /**
     * 此方法必须与初始化时的tab名称一致
     * @param name
     * @return
     */
    public int getCurrentRightTabViewIndex(String name){
        // tabs is set only by createColligateDetailRightView_Stock. Before that it is null and
        // this throws. The result is 0 when name is not among the tabs.
        // clickTabView is 0-based, so callers open the tab after name; the last tab opens 明细.
        int result = 0;
        // Example with tabs "五档","明细","分价": "五档" gives 1, "明细" gives 2 and "分价", the last, gives
        // 1; with "明细" alone the result is 1.
        for (int i = 0; i < tabs.length; i++) {
            if(name.equals(tabs[i])){
                if(i != tabs.length - 1)
                    result = i;
                result++;
                break;
            }
        }
        return result;
    }

    /**
     * The index buttons: the comma list in param config "kline_index_names" when set, otherwise
     * every index KlineIndex knows, in its order.
     */
    private static ArrayList<String> klineIndexNames() {
        ArrayList<String> names = new ArrayList<String>();
        String configured = AppConfigManager.getInstance().getParamConfig().getString("kline_index_names");
        if (configured != null && configured.trim().length() > 0) {
            // Each entry is trimmed and blank entries are skipped, so " MACD, KDJ,,RSI " yields
            // MACD, KDJ, RSI.
            for (String name : configured.split(",")) {
                if (name.trim().length() > 0) {
                    names.add(name.trim());
                }
            }
        } else {
            for (com.wellebex.quote.view.KlineIndex index : com.wellebex.quote.view.KlineIndex.values()) {
                names.add(index.getName());
            }
        }
        return names;
    }
}
