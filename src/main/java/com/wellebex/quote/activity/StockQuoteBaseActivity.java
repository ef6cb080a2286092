/*
 * Base screen for one stock's quote page. onWellebexInitPage reads the stock from the stored
 * intent (mIntent), which onNewIntent replaces. createTitleView builds a custom title bar and then
 * calls loadTitle, which fills the name, code and marker icons on the UI thread. The title's arrow
 * buttons step through the shared stock list with wrap-around and hand the chosen stock to the
 * subclass. Horizontal swipes move between sibling page ids in switchActivityList. onStart throws
 * unless onWellebexInitPage or onRestart set mCalled since the previous start, and then clears it
 * so the next start is checked again.
 */
package com.wellebex.quote.activity;

import com.wellebex.quote.utils.QuoteCodeRules;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.config.RequirmentConfig;
import com.wellebex.common.constants.CommonConstants;
import com.wellebex.common.event.MessageEvent;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.view.SpecialMarkerView;
import com.wellebex.winner.business.base.AbstractBaseActivity;
import com.wellebex.winner.business.utils.StockMarkerUtils;
import com.wellebex.winner.business.utils.viewprotect.ClickGuard;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class StockQuoteBaseActivity extends AbstractBaseActivity {
    public static final String tag = "AbstractStockActivity";
    /**
     * Current stock, taken from the "stock_key" extra. It is null when that extra is missing, and
     * the title, navigation and popups then skip or fall back to position 0.
     */
    protected Stock mStock;
    /**
     * Intent read by onWellebexInitPage and createTitleView; onNewIntent overwrites it so the next
     * init uses the newest intent.
     */
    private Intent mIntent;
    /**
     * Start guard: set by onWellebexInitPage and onRestart, checked and reset in onStart.
     */
    private boolean mCalled;
    protected ImageButton searchBtn;
    protected ImageButton guXiaoLiangBtn;
    private ImageButton homeBtn;
    protected ImageButton leftButton;
    protected ImageButton rightButton;
    protected TextView titleStatus;
    protected TextView titleTime;
    protected LinearLayout titleDown;
    protected RelativeLayout titleWidget;
    protected TextView titleDownPrice;
    protected TextView titleTv;
    protected View titleAIv;
    protected View titleBIv;
    protected View titleCIv;
    /**
     * Q/O tip popup, rebuilt on every showQOTip call.
     */
    private PopupWindow popupWindow;
    /**
     * Marker popup, built on first use and reused afterwards.
     */
    private PopupWindow specialMarkerPop;
    private SpecialMarkerView specialMarkerView;

    @Override
    protected void onWellebexInitPage() {
        // Falls back to the launching intent only when onNewIntent has not stored one.
        if (mIntent == null) {
            mIntent = getIntent();
        }

        // A missing extra yields null here, and setStockView then does nothing.
        mStock = (Stock) mIntent.getSerializableExtra("stock_key");
        mCalled = true;

        setStockView(mStock);
    }

    /**
     * Subclasses may return another layout, but createTitleView looks up fixed ids in it, so those
     * views must exist.
     */
    protected int getTitleResId() {
        return R.layout.abstract_stock_winner_title;
    }

    @Override
    protected void createTitleView() {
        // The default header is hidden and the custom title is inserted at index 0 of the main
        // layout, so it sits above the page content.
        getHeader().removeAllViews();
        getHeader().setVisibility(View.GONE);
        getBaseLayout().getfillEmptyPostionView().setVisibility(View.GONE);

        View titleview = getLayoutInflater().inflate(getTitleResId(), null);
        getMainLayout().addView(titleview, 0);
        this.titleWidget=(RelativeLayout)titleview.findViewById(R.id.screen);
        titleTv = (TextView) titleview.findViewById(R.id.title_text);
        titleAIv = titleview.findViewById(R.id.title_a);
        titleBIv = titleview.findViewById(R.id.title_b);
        titleCIv = titleview.findViewById(R.id.title_c);
        titleStatus = (TextView) titleview.findViewById(R.id.TV_status);
        titleTime = (TextView) titleview.findViewById(R.id.TV_time);
        titleDown = (LinearLayout) titleview.findViewById(R.id.LL_title_down);
        titleDownPrice = (TextView) titleview.findViewById(R.id.title_down_price);
        homeBtn = (ImageButton) titleview.findViewById(R.id.left_back_button);
        homeBtn.setOnClickListener(mTitleButtonOnClickListener);
        searchBtn = (ImageButton) titleview.findViewById(R.id.search_button);
        searchBtn.setOnClickListener(mTitleButtonOnClickListener);
        guXiaoLiangBtn = (ImageButton) titleview.findViewById(R.id.guxiaoliang);
        titleWidget=(RelativeLayout)titleview.findViewById(R.id.screen);

        // The background changes only when the param config's "app_type" equals "gszq".
        if ("gszq".equals(AppConfigManager.getInstance().getParamConfig().getString("app_type"))) {
            titleWidget.setBackgroundResource(R.drawable.stock_item_bgd1);
        }

        titleDown.setOnClickListener(mTitleButtonOnClickListener);
        leftButton = (ImageButton) titleview.findViewById(R.id.left_button);
        rightButton = (ImageButton) titleview.findViewById(R.id.right_button);
        leftButton.setOnClickListener(mTitleButtonOnClickListener);
        rightButton.setOnClickListener(mTitleButtonOnClickListener);
        titleview.findViewById(R.id.title).setOnClickListener(mTitleButtonOnClickListener);

        // mIntent must already be set here, or this call throws.
        String customTitle = mIntent.getStringExtra("title");
        if (customTitle != null) {
            titleTv.setText(customTitle);
        } else {
            titleTv.setText(getCustomeTitle());
        }
        setImmersive(titleview);
        // When mStock is non-null, loadTitle overwrites the text set above with name plus code, so
        // the custom or default title stays only when there is no stock.
        loadTitle();
    }

    /**
     * runOnUiThread runs the block at once when called on the UI thread and otherwise posts it.
     */
    protected void loadTitle() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<Stock> listStock = AppConfigManager.getInstance().getStockState().getStockList();
                // Arrows appear only when there are at least two stocks to cycle through; a null,
                // empty or single-entry list hides both.
                if (listStock == null || listStock.size() <= 1) {
                    leftButton.setVisibility(View.GONE);
                    rightButton.setVisibility(View.GONE);
                } else {
                    leftButton.setVisibility(View.VISIBLE);
                    rightButton.setVisibility(View.VISIBLE);
                }

                if (mStock != null) {
                    String stockName = CommonUtils.chooseName(mStock.getCodeType(), mStock.getStockName(), mStock.getStockNameLong());
                    // For example, name "ABC" and code "600000" give the title "ABC(600000)"
                    // through getChildText.
                    titleTv.setText(String.format("%s%s", stockName, getChildText()));
                    StockMarkerUtils.setMarkerIcons(mStock, titleAIv, titleBIv, titleCIv);
                }
                initSubStockInfo();
            }
        });
    }

    /**
     * Empty hook, called at the end of loadTitle after the title is filled.
     */
    public void initSubStockInfo() {
    }

    /**
     * Dereferences mStock, so callers must ensure it is non-null, as loadTitle does.
     */
    protected String getChildText() {
        return "(" + this.mStock.getCode() + ")";
    }

    /**
     * The view and popup are created lazily and kept, while the stock is pushed into the view on
     * every call so it shows the current one.
     */
    public void showSpecialMarker() {
        if(specialMarkerView==null){
            specialMarkerView=new SpecialMarkerView(this);
        }

        if(specialMarkerPop==null){
            specialMarkerPop=new PopupWindow(specialMarkerView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            specialMarkerPop.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#66000000")));
            specialMarkerPop.setFocusable(true);
            specialMarkerPop.setOutsideTouchable(true);
            // Any touch that reaches the interceptor dismisses the popup; returning false lets the
            // touch continue to its normal handling.
            specialMarkerPop.setTouchInterceptor(new View.OnTouchListener(){
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (specialMarkerPop != null)specialMarkerPop.dismiss();
                    return false;
                }
            });
        }
        specialMarkerView.setStcok(mStock);

        // From API 24 the height is reduced to the space under the title bar: a 1920 px display
        // with the title bottom at 200 gives 1720.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
            Rect rect=new Rect();
            titleWidget.getGlobalVisibleRect(rect);
            // fill the screen below the title bar
            int height=titleWidget.getResources().getDisplayMetrics().heightPixels-rect.bottom;
            specialMarkerPop.setHeight(height);
        }

        if(Build.VERSION.SDK_INT==Build.VERSION_CODES.N){
            // on Android 7.0 place the popup right below the title bar explicitly
            int[] location = new int[2];
            titleWidget.getLocationInWindow(location);
            // For example, a title whose top is at 72 in the window and whose height is 144 puts
            // the popup's top at y = 216.
            specialMarkerPop.showAtLocation(titleWidget,Gravity.NO_GRAVITY, 0, location[1]+titleWidget.getHeight());
        }else{
            // Other versions anchor the popup directly below the title widget.
            specialMarkerPop.showAsDropDown(titleWidget);
        }
    }

    /**
     * Ignores null. When the intent asks for it through "add_search_his", it records the stock as
     * recent, then rebuilds the swipe page list.
     */
    private void setStockView(Stock stock) {
        if (stock != null) {
            if (mIntent.getBooleanExtra("add_search_his", false)) {
                AppConfigManager.getInstance().getDataConfig().addRecentStock(stock);
            }
            mStock = stock;
            initSwitchActivityList();
        }
    }

    /**
     * Receives the neighbouring stock chosen by the private wrap-around lookup below.
     */
    protected abstract void onPreviousButtonClicked(Stock stock);

    protected abstract void onNextButtonClicked(Stock stock);

    /**
     * One listener serves every title control and dispatches on the view id.
     */
    private View.OnClickListener mTitleButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.left_back_button) {
                finish();
            } else if (id == R.id.search_button) {
                handleRightHomeButton();
            } else if (id == R.id.left_button) {
                // A second click on the same id within 500 ms is dropped, so one tap cannot skip
                // two stocks.
                if (!ClickGuard.isRepeatedClick(v.getId(), 500)) {
                    onPreviousButtonClicked();
                }
            } else if (id == R.id.right_button) {
                if (!ClickGuard.isRepeatedClick(v.getId(), 500)) {
                    onNextButtonClicked();
                }
            } else if (id == R.id.title) {
                showQOTip();
            } else if (id == R.id.LL_title_down) {
                showSpecialMarker();
            }
        }
    };

    @Override
    protected void onSetContentView(Context context, ViewGroup layout) {

    }

    /**
     * The search button only handles the soft keyboard here.
     */
    private void handleRightHomeButton() {
        handleSoftKeyBoard();
    }

    /**
     * Page ids that can be switched between by swiping.
     */
    private List<String> switchActivityList = new ArrayList<String>();

    /**
     * Clearing first keeps repeated setStockView calls from piling up duplicates. A null mStock
     * leaves the list empty, so both neighbour lookups then return null and swiping does nothing.
     * Each branch adds the same three ids in the same order.
     */
    private void initSwitchActivityList() {

        switchActivityList.clear();
        if (null != mStock) {
            if (QuoteCodeRules.isSpecialCodeType(mStock.getCodeInfo().getCodeType())) {
                switchActivityList.add("1-6-1");
                switchActivityList.add("1-6-2");
                switchActivityList.add("1-6-3");
            } else if (16384 == mStock.getCodeInfo().getMarket()
                    && AppConfigManager.getInstance().getRequirementConfig().isFutureMarketEnabled()) {
                switchActivityList.add("1-6-1");
                switchActivityList.add("1-6-2");
                switchActivityList.add("1-6-3");
            } else {
                switchActivityList.add("1-6-1");
                switchActivityList.add("1-6-2");
                switchActivityList.add("1-6-3");
            }
        }
    }

    /**
     * Shows the stock before the current one in the stock list, wrapping around.
     */
    private void onPreviousButtonClicked() {
        // The list must be non-empty here because the index is taken modulo its size. Position
        // stays 0 when mStock is null or not found.
        List<Stock> listStock = AppConfigManager.getInstance().getStockState().getStockList();
        if (listStock != null) {

            int stockCodePosition = 0;

            if (mStock != null) {
                for (int i = 0; i < listStock.size(); i++) {
                    // Matching is by code info, and the first equal entry wins.
                    if (listStock.get(i).getCodeInfo().equals(mStock.getCodeInfo())) {
                        stockCodePosition = i;
                        break;
                    }
                }
            }
            // Adding the size before subtracting keeps the operand non-negative: size 5 at
            // position 0 gives (5 + 0 - 1) % 5 = 4, the last stock.
            onPreviousButtonClicked(listStock.get((listStock.size() + stockCodePosition - 1) % listStock.size()));
        }
    }

    /**
     * Shows the stock after the current one in the stock list, wrapping around.
     */
    private void onNextButtonClicked() {
        List<Stock> listStock = AppConfigManager.getInstance().getStockState().getStockList();

        int stockCodePosition = 0;
        if (listStock != null && mStock != null) {
            for (int i = 0; i < listStock.size(); i++) {
                if (listStock.get(i).getCodeInfo().equals(mStock.getCodeInfo())) {
                    stockCodePosition = i;
                    break;
                }
            }
        }
        if (null != listStock) {
            // Size 5 at position 4 gives (4 + 1) % 5 = 0, wrapping to the first stock.
            onNextButtonClicked(listStock.get((stockCodePosition + 1) % listStock.size()));
        }
    }

    /**
     * Returns null when the current page id is not in the list. Otherwise it steps backwards with
     * wrap-around until it finds a page that is not disabled. With [1-6-1, 1-6-2, 1-6-3] and the
     * current page 1-6-1 at index 0, it gets (0 + 3 - 1) % 3 = 2, which is 1-6-3; if that page is
     * disabled, the next step gives index 1, which is 1-6-2.
     */
    private String getLeftActivityId() {
        int index = switchActivityList.indexOf(getActivityId());
        if (index != -1) {
            String activityId = null;
            RequirmentConfig requirementConfig = AppConfigManager.getInstance().getRequirementConfig();
            // skip pages the configuration disables
            do {
                index = (index + switchActivityList.size() - 1) % switchActivityList.size();
                activityId = switchActivityList.get(index);
            } while (requirementConfig.isPageDisabled(activityId));
            return activityId;
        }
        return null;
    }

    /**
     * Same walk forward: from 1-6-3 at index 2, (2 + 3 + 1) % 3 = 0 gives 1-6-1.
     */
    private String getRightActivityId() {
        int index = switchActivityList.indexOf(getActivityId());
        if (index != -1) {
            String activityId = null;
            RequirmentConfig requirementConfig = AppConfigManager.getInstance().getRequirementConfig();
            // skip pages the configuration disables
            do {
                index = (index + switchActivityList.size() + 1) % switchActivityList.size();
                activityId = switchActivityList.get(index);
            } while (requirementConfig.isPageDisabled(activityId));
            return activityId;
        }
        return null;
    }

    /**
     * A null detector turns swipe handling off in dispatchTouchEvent.
     */
    protected GestureDetector mGestureDetector;
    /**
     * Static, so the 500 ms throttle is shared by every instance; a switch on one quote page also
     * blocks swipes on another for that time.
     */
    private static long lastFlingTime = 0;

    private android.view.GestureDetector.OnGestureListener mGestureChangeActivityListener = new android.view.GestureDetector.SimpleOnGestureListener() {
        // Thresholds in pixels per scroll event: minimum horizontal step, vertical tolerance, and
        // the lead horizontal must have over vertical.
        private float FlingdistanceX = 30;
        private float limitedistanceY = 10;
        private float limit = 120;

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            boolean isHandle = false;
            if (!isFlingEnabled() || (System.currentTimeMillis() - lastFlingTime < 500)) { // at most one switch per 500 ms
                return isHandle;
            }
            // Accepts steps where horizontal is at least vertical and either vertical is at most
            // 10 or horizontal leads by 120 or more. For example, dx 40 with dy 5 passes, but dx
            // 40 with dy 20 is rejected because 20 > 10 and |40 - 20| = 20 < 120.
            if (!(Math.abs(distanceX) < Math.abs(distanceY)) && !(Math.abs(distanceY) > limitedistanceY && Math.abs(Math.abs(distanceX) - Math.abs(distanceY)) < limit)) {

                // GestureDetector reports distanceX as previous x minus current x, so a positive
                // value means the finger moved left.
                if (distanceX > FlingdistanceX) {
                    if (getLeftActivityId() != null) {

                        if (getRightActivityId() != null && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && getRightActivityId().equals("1-6-1")) {
                            // no switch in landscape when the neighbour page is 1-6-1
                        } else {
                            System.err.println("right " + distanceX + " y: " + distanceY);
                            startLeftActivity();
                            // Stamping the time starts the 500 ms window checked at the top.
                            lastFlingTime = System.currentTimeMillis();
                            isHandle = true;
                        }

                    }
                } else if (distanceX < -FlingdistanceX) {
                    if (getRightActivityId() != null) {

                        if (getLeftActivityId() != null && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && getLeftActivityId().equals("1-6-1")) {
                            // no switch in landscape when the neighbour page is 1-6-1
                        } else {
                            System.err.println("left " + distanceX + " y: " + distanceY);
                            startRightActivity();
                            lastFlingTime = System.currentTimeMillis();
                            isHandle = true;
                        }
                    }
                }
            }
            return isHandle;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return super.onFling(e1, e1, velocityX, velocityY);
        }
    };

    /**
     * Checked on every scroll step, so a subclass can switch swiping on and off at runtime.
     */
    protected abstract boolean isFlingEnabled();

    @Override
    protected void registerGestureChangeActivity() {
        // unRegisterGestureChangeActivity undoes this by nulling the detector.
        mGestureDetector = new GestureDetector(this, mGestureChangeActivityListener);
    }

    protected void unRegisterGestureChangeActivity() {
        mGestureDetector = null;
    }

    public void setGestureDetector(GestureDetector mGestureDetector) {
        this.mGestureDetector = mGestureDetector;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every touch first, but its result is ignored, so normal dispatch
        // always runs as well.
        if (CommonConstants.sdkAtLeastFive && mGestureDetector != null) {
            mGestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The intent is stored for the next onWellebexInitPage. The close event carries the stock
        // shown before that intent is read.
        mIntent = intent;
        MessageEvent event = new MessageEvent("trade_module", "quick_trade_close");
        event.setData(mStock);
        EventBus.getDefault().post(event);
        super.onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A restart does not rerun onWellebexInitPage, so the guard is re-armed here to let
        // onStart pass.
        mCalled = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start must be preceded by init or restart. Clearing the flag afterwards makes the
        // check apply again on the next start.
        if (!mCalled) {
            throw new RuntimeException("must call super.onHundunCreate() or super.onNewIntent()");
        }
        mCalled = false;
    }

    private void showQOTip() {
        // Shown only while the third marker icon is visible. Its tag "Q" or "O" picks one section,
        // and any other tag shows both.
        if (titleCIv.getVisibility() == View.VISIBLE) {
            View tipView = LayoutInflater.from(this).inflate(R.layout.stock_winner_title_q_o_tip, null);
            LinearLayout q_l = (LinearLayout) tipView.findViewById(R.id.title_q);
            LinearLayout o_l = (LinearLayout) tipView.findViewById(R.id.title_o);
            String tag = (String) titleCIv.getTag();
            if ("Q".equals(tag)) {
                q_l.setVisibility(View.VISIBLE);
                o_l.setVisibility(View.GONE);
            } else if ("O".equals(tag)) {
                q_l.setVisibility(View.GONE);
                o_l.setVisibility(View.VISIBLE);
            } else {
                q_l.setVisibility(View.VISIBLE);
                o_l.setVisibility(View.VISIBLE);
            }

            popupWindow = new PopupWindow(tipView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Outside touches close the popup and are consumed; touches inside pass
                    // through.
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        popupWindow.dismiss();
                        return true;
                    }
                    return false;
                }
            });

            int width = getResources().getDisplayMetrics().widthPixels;
            // Centres a 250 dp wide area: on a 1080 px screen where dpToPx(250) returns 750, x =
            // (1080 - 750) / 2 = 165.
            int x = (width - CommonUtils.dpToPx(250)) / 2;
            popupWindow.showAsDropDown(titleWidget, x, CommonUtils.dpToPx(5));
        }
    }

}
