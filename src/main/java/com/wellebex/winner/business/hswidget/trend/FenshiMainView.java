/*
 * Shows an intraday trend chart (the FenshiView child) with an average-price bar, an optional
 * second trend drawn over it, and a live push feed. The user picks the overlay from a popup. The
 * click handler shows any cached trend and previous close for that code at once, then requests
 * fresh data. Replies reach mHandler, which parses them, hands them to the chart and refreshes the
 * caches. While the window is visible the view is registered with AutoPushManager, whose pushes
 * arrive in ReceiveAuto and are routed to the chart by code.
 */
package com.wellebex.winner.business.hswidget.trend;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.util.MarketCodes;
import com.wellebex.armo.sdk.common.busi.quote.AbstractTimeQuote;
import com.wellebex.armo.sdk.common.busi.quote.BaseQuote;
import com.wellebex.armo.sdk.common.busi.quote.CombinedPacket;
import com.wellebex.armo.sdk.common.busi.quote.LeadTrendPacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteListResponse;
import com.wellebex.armo.sdk.common.busi.quote.StockTrendQuote;
import com.wellebex.armo.sdk.common.busi.quote.factory.QuoteFieldFactory;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.model.Stock;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.common.utils.ColorUtils2;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.autopush.AutoPushListener;
import com.wellebex.common.utils.autopush.AutoPushManager;
import com.wellebex.winner.business.R;
import com.wellebex.winner.business.network.BaseRequestAPI;
import com.wellebex.winner.business.utils.DateUtils;
import com.wellebex.winner.skin_module.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Call setTrade, setHisFenshWidgetVisible and setShowSkin before initView, because initView reads
 * them once to set up buttons, the overlay row and skinning. Methods that touch child views, such
 * as setType, setTrendDate and setTitlOverlapPriceAndAveragePrice, need initView to have run
 * first, since those view fields are null until then.
 */
public class FenshiMainView extends LinearLayout implements AutoPushListener {

    private static final int BUTTON_LINKED_BLOCK = 0;
    private static final int BUTTON_STOCK_DDE = 1;
    private Context mContext;
    /**
     * These are the three fixed overlay codes. An equals test against them decides which static
     * cache slot a reply is stored in and which label changeOverlapText shows.
     */
    private static CodeInfo CODE_SH = new CodeInfo("1A0001", 4352);
    private static CodeInfo CODE_SZ = new CodeInfo("2A01", 4608);
    private static CodeInfo CODE_CY = new CodeInfo("399006", 4608);
    /**
     * Static caches hold the last trend and previous close for each fixed overlay code. All
     * instances share them and they outlive any one view, so choosing an overlay can draw older
     * data before its request returns. Each previous close stays 0 until a snapshot for that code
     * arrives.
     */
    private static AbstractTimeQuote historyTrendData_sh = null;
    private static float historyPreClosePrice_sh = 0;
    private static AbstractTimeQuote historyTrendData_sz = null;
    private static float historyPreClosePrice_sz = 0;
    private static AbstractTimeQuote historyTrendData_cy = null;
    private static float historyPreClosePrice_cy = 0;
    /**
     * The underlying's previous close is static like the index ones, while its trend,
     * historyTrendData_underlying, is kept per instance.
     */
    private static float historyPreClosePrice_underlying = 0;
    /**
     * Null means no overlay is chosen. Only the popup clicks set this field, and the cancel click
     * clears it.
     */
    private CodeInfo overlapCodeInfo = null;
    private CodeInfo currentCodeInfo = null;
    private AbstractTimeQuote historyTrendData_underlying = null;
    private LinearLayout averagePriceLl;
    private TextView trendDate;
    private TextView averagePriceView;
    private TextView averageTitleView;
    private FenshiView fenshiView;
    private ImageView forwardLand;
    private TextView overlapBtn;
    private LinearLayout overlapLayout;
    private View overlapPopLayout;
    private boolean widgetVisible;
    private boolean isLand = false;//是否横屏
    /**
     * isFive hides the overlay row. isTrade also hides it, along with the landscape button and the
     * overlay price row.
     */
    private boolean isFive = false;
    private boolean isTrade = false;
    /**
     * upDateWhenCodeInfoChanged overwrites this from the code's kind, so a value given through
     * setIndex lasts only until the next code change.
     */
    boolean isIndex = false;

    public void setTrade(boolean isTrade) {
        this.isTrade = isTrade;
    }

    /**
     * If this runs before initView, upDateWhenCodeInfoChanged returns early because overlapLayout
     * is still null, and initView applies the code later. AutoPushManager is then asked to refresh
     * this listener's codes so pushes follow the new code.
     */
    public void setCurrentCodeInfo(CodeInfo codeInfo) {
        this.currentCodeInfo = codeInfo;
        upDateWhenCodeInfoChanged(codeInfo);
        AutoPushManager.updateListenerCodes(this);
    }

    public void setIsFive(boolean isFive) {
        this.isFive = isFive;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // Push registration follows window visibility: the view is registered only while its
        // window is VISIBLE and is unregistered on any other state.
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            AutoPushManager.register(this);
        } else {
            AutoPushManager.unregister(this);
        }
    }

    /**
     * 隐藏均价栏（保留占位）
     */
    public void dismissCurrentPriceAndAveragePrice() {
        averagePriceLl.setVisibility(INVISIBLE);
    }

    /**
     * GONE gives up the bar's space, unlike dismissCurrentPriceAndAveragePrice above, which keeps
     * it.
     */
    public void goneCurrentPriceAndAveragePrice() {
        averagePriceLl.setVisibility(GONE);
    }

    /**
     * The overlay price row is hidden when overlapPrice is empty or in trade mode. Otherwise its
     * text is set, sized by its length, and colored against the cached previous close of the
     * overlay code. The average bar is then shown and titled by lead-trend status, and a null
     * averagePrice shows "--" in a fixed gray.
     */
    public void setTitlOverlapPriceAndAveragePrice(String overlapPrice, String averagePrice, float currentPrice) {
        if (CommonUtils.isEmptyText(overlapPrice) || isTrade) {
            findViewById(R.id.overlap_price_ll).setVisibility(GONE);
        } else {
            changeOverlapText();
            findViewById(R.id.overlap_price_ll).setVisibility(VISIBLE);
            ((TextView) findViewById(R.id.quote_trend_label_overlap_price)).setText(overlapPrice);
            ((TextView) findViewById(R.id.quote_trend_label_overlap_price)).setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.scaleByTextLengthAuto(12, 6, overlapPrice));
            if (overlapCodeInfo != null && !CommonUtils.isEmptyText(overlapPrice)) {
                try {
                    // -1 marks an overlay code that matches none of the cache slots, and the color
                    // is then left unchanged. Example: overlay CODE_SZ with a cached close of 10.0
                    // and overlapPrice "10.5" gives getPriceColor(10.5f, 10.0f). Text that is not
                    // numeric makes Float.valueOf throw, which is caught and logged below.
                    float overlapPrcClosePrice = -1;
                    if (overlapCodeInfo.equals(CODE_SH)) {
                        overlapPrcClosePrice = historyPreClosePrice_sh;
                    } else if (overlapCodeInfo.equals(CODE_SZ)) {
                        overlapPrcClosePrice = historyPreClosePrice_sz;
                    } else if (overlapCodeInfo.equals(CODE_CY)) {
                        overlapPrcClosePrice = historyPreClosePrice_cy;
                    } else if (overlapOptionUnderlyingStock != null && overlapCodeInfo.equals(overlapOptionUnderlyingStock.getCodeInfo())) {
                        overlapPrcClosePrice = historyPreClosePrice_underlying;
                    }

                    if (overlapPrcClosePrice != -1) {
                        ((TextView) findViewById(R.id.quote_trend_label_overlap_price)).setTextColor(ColorUtils2.getPriceColor(Float.valueOf(overlapPrice), overlapPrcClosePrice));
                    }
                } catch (NumberFormatException e) {
                    LogUtils2.error("HSEXCEPTION", e.getMessage());
                }
            }
        }

        averagePriceLl.setVisibility(VISIBLE);
        // The title text depends on whether the current code has a lead-trend line.
        if (DateUtils.isLeadTrendCode(currentCodeInfo)) {
            setType(true);
        } else {
            setType(false);
        }
        // A non-null averagePrice does not touch the text color here, so the gray set by an
        // earlier null call stays until something else changes it.
        if (averagePriceView != null) {
            if (averagePrice != null) {
                averagePriceView.setText(averagePrice);
                averagePriceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.scaleByTextLengthAuto(12, 6, averagePrice));
            } else {
                averagePriceView.setText("--");
                averagePriceView.setTextColor(0xFF9B9B9C);
            }
        }
    }


    /**
     * Both constructors only store the context. No child views exist until initView is called.
     */
    public FenshiMainView(Context context) {
        super(context);
        this.mContext = context;
    }

    public FenshiMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    boolean isShowSkin = false;

    public boolean isShowSkin() {
        return isShowSkin;
    }

    public void setShowSkin(boolean showSkin) {
        isShowSkin = showSkin;
    }

    public void initView(Context context, boolean isLand, boolean isFive) {
        this.mContext = context;
        this.isFive = isFive;
        this.isLand = isLand;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout becomes this view's children and the findViewById
        // calls below search them.
        View contentView = inflater.inflate(R.layout.quote_trend_item, this, true);

        averagePriceLl = (LinearLayout) findViewById(R.id.average_price_ll);
        trendDate = (TextView) findViewById(R.id.trend_date);
        averagePriceView = (TextView) findViewById(R.id.quote_trend_label_average_price);
        averageTitleView = (TextView) findViewById(R.id.averageText);

        fenshiView = (FenshiView) findViewById(R.id.fenshi_view);
        forwardLand = (ImageView) findViewById(R.id.fenshi_action_btn_land);
        // The landscape button sends message 989 to the chart's own handler. If the chart has no
        // handler yet, the tap does nothing.
        forwardLand.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Handler msgHandler = fenshiView.getMsgHandler();
                if (msgHandler != null) {
                    msgHandler.sendEmptyMessage(989);
                }
            }
        });
        // These flags are read only here, so setting widgetVisible or isTrade after initView does
        // not hide the button.
        if (isLand || widgetVisible || isTrade) {
            forwardLand.setVisibility(GONE);
        }
        fenshiView.setLand(isLand);
        fenshiView.setFenshiMainView(this);
        if (isShowSkin) {
            fenshiView.setShowSkin(true);
            SkinManager.getInstance().applySkinToView(contentView);
        }

        // 重叠选择
        overlapLayout = (LinearLayout) findViewById(R.id.overlap_layout);
        // This is the first visibility setting; the upDateWhenCodeInfoChanged call at the end of
        // initView may override it.
        if (isTrade || isIndex) {
            overlapLayout.setVisibility(GONE);
        } else {
            overlapLayout.setVisibility(View.VISIBLE);
        }
        overlapBtn = (TextView) findViewById(R.id.overlapBtn);
        overlapBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupOverlapDialog(overlapLayout);

            }
        });
        // The popup content is inflated once with no parent; the PopupWindow itself is built
        // lazily in popupOverlapDialog. The cancel button, the three index choices and the
        // underlying choice all share overlapPopClickListener, which tells them apart by view id.
        overlapPopLayout = LayoutInflater.from(getContext()).inflate(R.layout.colligate_overla_popwindow, null);
        cancleBtn = (RadioButton) overlapPopLayout.findViewById(R.id.cancle_btn);
        cancleBtn.setOnClickListener(overlapPopClickListener);
        overlapPopLayout.findViewById(R.id.shen_cheng_zhi_shu).setOnClickListener(overlapPopClickListener);
        overlapPopLayout.findViewById(R.id.shang_zheng_zhi_shu).setOnClickListener(overlapPopClickListener);
        overlapPopLayout.findViewById(R.id.ban_zhi_zhi_sh).setOnClickListener(overlapPopClickListener);

        overlapUnderlyingBtn = (RadioButton) overlapPopLayout.findViewById(R.id.option_underlying_stock);
        overlapUnderlyingBtn.setOnClickListener(overlapPopClickListener);

        // Applies the overlay rules for a code set before initView. A null code is ignored.
        upDateWhenCodeInfoChanged(currentCodeInfo);
    }

    public boolean isIndex() {
        return isIndex;
    }

    public void setIndex(boolean index) {
        isIndex = index;
    }

    public FenshiView getFenShiView() {
        return fenshiView;
    }

    /**
     * Decides whether an overlay is offered and which popup section shows. Kind 0 counts as an
     * index: no overlay, and isIndex becomes true. Other kinds lose the overlay for bond, 7168,
     * fund, HK or 16384 codes. Example: a kind-0 code gives canOverlap false and isIndex true, so
     * overlapLayout is set to GONE.
     */
    public void upDateWhenCodeInfoChanged(CodeInfo codeInfo) {
        // Before initView, overlapLayout is null, so calls at that point do nothing. initView
        // repeats the call once the views exist.
        if (codeInfo == null || overlapLayout == null) {
            return;
        }
        boolean canOverlap = true;
        if (codeInfo.getKind() == 0) {
            canOverlap = false;
            isIndex = true;
        } else {
            isIndex = false;
            if (CommonUtils.isBondCode(codeInfo)
                    || CommonUtils.isCategory7168(codeInfo.getCodeType())
                    || CommonUtils.isFundMarket(codeInfo)
                    || CommonUtils.isHkCategory(codeInfo.getCodeType())
                    || CommonUtils.hasMarket16384(codeInfo)) {
                canOverlap = false;
            }
        }

        try {
            if (isTrade || isFive || widgetVisible || !canOverlap || isIndex) {
                overlapLayout.setVisibility(GONE);
            } else {
                overlapLayout.setVisibility(VISIBLE);
                // This choice reads currentCodeInfo, not the argument. A type passing
                // isCategory28672 gets the single underlying choice in place of the three index
                // choices; setOptionUnderlyingStock supplies that button's text.
                if (CommonUtils.isCategory28672(currentCodeInfo.getCodeType())) {
                    overlapPopLayout.findViewById(R.id.zhishu_layout).setVisibility(GONE);
                    overlapUnderlyingBtn.setVisibility(VISIBLE);
                } else {
                    overlapPopLayout.findViewById(R.id.zhishu_layout).setVisibility(VISIBLE);
                    overlapUnderlyingBtn.setVisibility(GONE);
                }
            }
        } catch (Exception e) {
            // Any exception here is logged, and the views stay as far as they had been changed.
            LogUtils2.error("HSEXCEPTION", e.getMessage());
        }

    }

    /**
     * 取得重叠数据
     *
     * @param codeInfo
     */
    private void requestOverlapData(CodeInfo codeInfo) {
        // Replies arrive in mHandler. The empty field list and null argument go to BaseRequestAPI
        // as they are. The push codes are then refreshed so live data for the new overlay code
        // reaches ReceiveAuto.
        BaseRequestAPI.requestFieldsData(codeInfo, new ArrayList<Byte>(), null, mHandler);
        AutoPushManager.updateListenerCodes(this);
    }

    /**
     * This runs at the start of every popup click, while overlapCodeInfo still holds the previous
     * overlay. It passes that code in prefixed form, with mHandler, to
     * MacsRequests.subscribeQuoteByCode, and does nothing when no overlay is set.
     */
    public void cancelOverlapAuto() {
        //撤销重叠推送
        if (overlapCodeInfo != null) {
            MacsRequests.subscribeQuoteByCode(MarketCodes.toPrefixedCode(overlapCodeInfo), mHandler);
        }
    }

    /**
     * Built with no Looper argument, so the handler is bound to the looper of the thread that
     * constructs the view. Messages whose obj is not an INetworkEvent are ignored. A non-zero
     * return code shows any error text and stops there.
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null && msg.obj instanceof INetworkEvent) {
                INetworkEvent networkEvent = (INetworkEvent) msg.obj;
                if (networkEvent.getReturnCode() != 0) {
                    String errorInfo = networkEvent.getErrorInfo();
                    if (errorInfo != null && errorInfo.length() > 0) {
                        CommonUtils.showMessage(mContext, errorInfo);
                    }
                    return;
                }
                // For function ids 769 and 1794, the whole body goes to the chart as a trend or
                // lead trend without a code check. For 36862, the packet holds several
                // sub-packets, and each is checked against the current overlay code.
                switch (networkEvent.getFunctionId()) {
                    case 769:
                        if (fenshiView != null) {
                            fenshiView.setOverlapData(new StockTrendQuote(networkEvent.getMessageBody()));
                        }
                        break;
                    case 1794:
                        // 领先指标
                        if (fenshiView != null) {
                            LeadTrendPacket adLeadTrend = new LeadTrendPacket(networkEvent.getMessageBody());
                            fenshiView.setOverlapData(adLeadTrend);
                        }
                        break;
                    case 36862:
                        // Each sub-packet is built by QuoteFieldFactory. Snapshots supply the
                        // previous close and trends supply the line; both go to the chart and into
                        // the cache slot matching overlapCodeInfo. Sub-packets for other codes
                        // fail selectCode and are skipped, for example replies for an overlay
                        // already left. Other packet types are ignored.
                        CombinedPacket combined = new CombinedPacket(networkEvent.getMessageBody());
                        if (combined != null && combined.getQuoteResponse() != null) {
                            int count = combined.getCount();
                            for (int i = 0; i < count; i++) {
                                BaseQuote quoteData = QuoteFieldFactory.create(combined.getBytes(i));
                                if (quoteData instanceof QuoteSnapshotPacket) {
                                    QuoteSnapshotPacket snapshot = (QuoteSnapshotPacket) quoteData;
                                    if (overlapCodeInfo != null && snapshot.selectCode(overlapCodeInfo)) {
                                        float preClosePrice = snapshot.getPreClosePrice();
                                        if (fenshiView != null) {
                                            fenshiView.setOverlapPrcClosePrice(preClosePrice);
                                        }

                                        // If overlapCodeInfo matches none of the four slots, the
                                        // close still reaches the chart but is not cached.
                                        if (overlapCodeInfo.equals(CODE_SH)) {
                                            historyPreClosePrice_sh = preClosePrice;
                                        } else if (overlapCodeInfo.equals(CODE_SZ)) {
                                            historyPreClosePrice_sz = preClosePrice;
                                        } else if (overlapCodeInfo.equals(CODE_CY)) {
                                            historyPreClosePrice_cy = preClosePrice;
                                        } else if (overlapOptionUnderlyingStock != null && overlapCodeInfo.equals(overlapOptionUnderlyingStock.getCodeInfo())) {
                                            historyPreClosePrice_underlying = preClosePrice;
                                        }
                                    }
                                } else if (quoteData instanceof StockTrendQuote || quoteData instanceof LeadTrendPacket) {
                                    AbstractTimeQuote trend = (AbstractTimeQuote) quoteData;

                                    // The composites' lead trend takes its code by setCode, a trend by selectCode.
                                    if (overlapCodeInfo != null && (trend instanceof LeadTrendPacket
                                            ? ((LeadTrendPacket) trend).setCode(overlapCodeInfo) : trend.selectCode(overlapCodeInfo))) {
                                        if (fenshiView != null) {
                                            fenshiView.setOverlapData(trend);
                                        }
                                        if (overlapCodeInfo.equals(CODE_SH)) {
                                            historyTrendData_sh = trend;
                                        } else if (overlapCodeInfo.equals(CODE_SZ)) {
                                            historyTrendData_sz = trend;
                                        } else if (overlapCodeInfo.equals(CODE_CY)) {
                                            historyTrendData_cy = trend;
                                        } else if (overlapOptionUnderlyingStock != null && overlapCodeInfo.equals(overlapOptionUnderlyingStock.getCodeInfo())) {
                                            historyTrendData_underlying = trend;
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };
    /**
     * Built on the first popupOverlapDialog call and reused afterwards.
     */
    private PopupWindow overlapPopupWindow = null;
    /**
     * Tapping the code already overlaid skips the reload and only refreshes the label. A new code
     * shows its cached data at once, requests fresh data and reveals the cancel button. Cancel
     * clears the overlay, refreshes push codes, removes the overlay line and hides itself. The
     * popup is dismissed after every choice except an underlying tap with no stock set.
     */
    private View.OnClickListener overlapPopClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //设置重叠指数
            cancelOverlapAuto();
            if (v.getId() == R.id.cancle_btn) {
                setCancleBtnGone(true);
                // Cleared before updateListenerCodes so that getCodeInfos no longer lists the old
                // overlay.
                overlapCodeInfo = null;
                AutoPushManager.updateListenerCodes(FenshiMainView.this);

                if (fenshiView != null) {
                    fenshiView.setOverlapData(null);
                }

            } else if (v.getId() == R.id.shang_zheng_zhi_shu) {
                if (overlapCodeInfo == null || !overlapCodeInfo.equals(CODE_SH)) {
                    // Example: with CODE_SZ overlaid, tapping shang_zheng_zhi_shu sets CODE_SH.
                    // The chart gets historyTrendData_sh and historyPreClosePrice_sh, which are
                    // null and 0 if never loaded, and then a request for CODE_SH is sent.
                    overlapCodeInfo = CODE_SH;
                    if (fenshiView != null) {
                        fenshiView.setOverlapData(historyTrendData_sh);
                        fenshiView.setOverlapPrcClosePrice(historyPreClosePrice_sh);
                    }
                    requestOverlapData(overlapCodeInfo);
                    setCancleBtnGone(false);
                }
                changeOverlapText();
            } else if (v.getId() == R.id.shen_cheng_zhi_shu) {
                if (overlapCodeInfo == null || !overlapCodeInfo.equals(CODE_SZ)) {
                    overlapCodeInfo = CODE_SZ;
                    if (fenshiView != null) {
                        fenshiView.setOverlapData(historyTrendData_sz);
                        fenshiView.setOverlapPrcClosePrice(historyPreClosePrice_sz);
                    }
                    requestOverlapData(overlapCodeInfo);
                    setCancleBtnGone(false);
                }
                changeOverlapText();
            } else if (v.getId() == R.id.ban_zhi_zhi_sh) {
                if (overlapCodeInfo == null || !overlapCodeInfo.equals(CODE_CY)) {
                    overlapCodeInfo = CODE_CY;
                    if (fenshiView != null) {
                        fenshiView.setOverlapData(historyTrendData_cy);
                        fenshiView.setOverlapPrcClosePrice(historyPreClosePrice_cy);
                    }
                    requestOverlapData(overlapCodeInfo);
                    setCancleBtnGone(false);
                }
                changeOverlapText();
            } else if (v.getId() == R.id.option_underlying_stock) {
                // With no underlying stock set, this returns before the dismiss step, so the popup
                // stays open.
                if (overlapOptionUnderlyingStock == null) {
                    return;
                }
                if (overlapCodeInfo == null || !overlapCodeInfo.equals(overlapOptionUnderlyingStock.getCodeInfo())) {
                    overlapCodeInfo = overlapOptionUnderlyingStock.getCodeInfo();
                    if (fenshiView != null) {
                        fenshiView.setOverlapData(historyTrendData_underlying);
                        fenshiView.setOverlapPrcClosePrice(historyPreClosePrice_underlying);
                    }
                    requestOverlapData(overlapCodeInfo);
                    setCancleBtnGone(false);
                    // Here the label is refreshed only when the underlying is newly chosen; the
                    // index branches refresh it on every tap.
                    changeOverlapText();
                }

            }
            if (overlapPopupWindow != null && overlapPopupWindow.isShowing()) {
                overlapPopupWindow.dismiss();
            }

        }
    };

    /**
     * The first call builds the popup, 87dp wide with a content-sized height, and shows it 50 px
     * left of the parent's lower-left corner. Later calls reopen it only if hidden. Casting the
     * context requires this view to live in an Activity, and setting the dim amount to 0 keeps the
     * window behind from darkening. With focus, outside touch and a background set, an outside tap
     * closes the popup.
     */
    public void popupOverlapDialog(View parent) {
        if (overlapPopupWindow == null) {
            ((Activity) getContext()).getWindow().setDimAmount(0f);//不变暗

            overlapPopupWindow = new PopupWindow(overlapPopLayout, CommonUtils.dpToPx(87),
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            overlapPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            overlapPopupWindow.setFocusable(true);
            overlapPopupWindow.setOutsideTouchable(true);
            overlapPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    overlapPopupWindow.dismiss();
                }
            });
            overlapPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            overlapPopupWindow.showAsDropDown(parent, -50, 0);
            // The skin is applied after the first show. The same content view is reused on later
            // shows, so it is skinned only here.
            SkinManager.getInstance().applySkinToView(overlapPopLayout);
        }

        // After the first call builds and shows the popup, this check is false; it only reopens a
        // popup that was dismissed.
        if (!overlapPopupWindow.isShowing()) {
            ((Activity) getContext()).getWindow().setDimAmount(0f);//不变暗
            overlapPopupWindow.showAsDropDown(parent, -50, 0);
        }
    }

    /**
     * A null stock is ignored, so the previous underlying remains. The label update is posted to
     * the view's queue and runs later on the UI thread, so initView must have created
     * overlapUnderlyingBtn by then.
     */
    public void setOptionUnderlyingStock(Stock stock) {
        if (stock != null) {
            overlapOptionUnderlyingStock = stock;
            post(new Runnable() {
                @Override
                public void run() {
                    overlapUnderlyingBtn.setText(overlapOptionUnderlyingStock.getStockName());
                }
            });
        }
    }

    private Stock overlapOptionUnderlyingStock;
    private RadioButton overlapUnderlyingBtn;

    /**
     * A null overlay, or one matching none of the four codes, leaves the label as it was.
     * Cancelling does not reset it here.
     */
    public void changeOverlapText() {
        if (overlapCodeInfo != null) {
            if (overlapCodeInfo.equals(CODE_SH)) {
                ((TextView) findViewById(R.id.overlapText)).setText(R.string.quote_overlap_szzs);
            } else if (overlapCodeInfo.equals(CODE_SZ)) {
                ((TextView) findViewById(R.id.overlapText)).setText(R.string.quote_overlap_sczs);
            } else if (overlapCodeInfo.equals(CODE_CY)) {
                ((TextView) findViewById(R.id.overlapText)).setText(R.string.quote_overlap_bzzs);
            } else if (overlapOptionUnderlyingStock != null && overlapCodeInfo.equals(overlapOptionUnderlyingStock.getCodeInfo())) {
                ((TextView) findViewById(R.id.overlapText)).setText(overlapOptionUnderlyingStock.getStockName());
            }
        }
    }

    public void dissmissPopwindow() {
        if (overlapPopupWindow != null && overlapPopupWindow.isShowing()) {
            overlapPopupWindow.dismiss();
        }

    }

    private RadioButton cancleBtn;

    /**
     * The button is inflated with this view as parent only for its layout params (attachToRoot
     * false), so the caller must add it itself.
     */
    private TextView createButton(String desc, int id, OnClickListener click) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TextView btn = (TextView) inflater.inflate(R.layout.quote_trend_overlay_button, this, false);
        btn.setText(desc);
        btn.setId(id);
        btn.setOnClickListener(click);

        return btn;
    }

    /**
     * The field is volatile, so a write on one thread is seen by others. needRefreshButtons only
     * sets it back to false.
     */
    private volatile boolean isAddOtherButton = false;

    public void needRefreshButtons() {
        isAddOtherButton = false;
    }

    /**
     * Sets one of two fixed title labels on the average bar, the first when isLanding is true.
     * setTitlOverlapPriceAndAveragePrice passes true for lead-trend codes.
     */
    public void setType(boolean isLanding) {
        if (isLanding) {
            averageTitleView.setText("\u9886\u5148");
        } else {
            averageTitleView.setText("\u5747\u4ef7");
        }

    }

    /**
     * INVISIBLE rather than GONE, so the bar keeps its layout when the title and value are hidden.
     */
    public void setAvgTextAva(boolean show) {
        if (show) {
            averageTitleView.setVisibility(View.VISIBLE);
            averagePriceView.setVisibility(View.VISIBLE);
        } else {
            averageTitleView.setVisibility(View.INVISIBLE);
            averagePriceView.setVisibility(View.INVISIBLE);
        }
    }

    public FenshiView getFenshiView() {
        return fenshiView;
    }

    /**
     * Read by initView and upDateWhenCodeInfoChanged; true hides the landscape button and the
     * overlay row, so set it before those run.
     */
    public void setHisFenshWidgetVisible(boolean widgetVisible) {
        this.widgetVisible = widgetVisible;
    }

    public void setTrendDate(String date) {

        // Once shown, the date row stays visible; no method here hides it again.
        trendDate.setVisibility(View.VISIBLE);
        trendDate.setText(date);

    }

    @Override
    public void ReceiveAuto(QuoteListResponse result) {
        // One push can carry both codes. Overlay data and current data are routed separately, each
        // only when the response contains that code. overlapCodeInfo is null here whenever no
        // overlay is chosen.
        if (fenshiView != null) {
            if (result.containsCode(overlapCodeInfo)) {
                fenshiView.setOverlapAutoData(result, overlapCodeInfo);
            }
            if (result.containsCode(currentCodeInfo)) {

                fenshiView.setAutoData(result, currentCodeInfo);
            }
        }
    }

    @Override
    public List<CodeInfo> getCodeInfos() {
        // Returns null when neither code is set. Otherwise the list always has two entries,
        // current first and then overlay, and either may be null. Example: a current code with no
        // overlay gives [current, null].
        List<CodeInfo> list = null;
        if (currentCodeInfo != null || overlapCodeInfo != null) {
            list = new ArrayList<>();
            list.add(currentCodeInfo);
            list.add(overlapCodeInfo);
        }
        return list;
    }

    public ImageView getForwardLand() {
        return forwardLand;
    }

    /**
     * Hides the overlay price row, then clicks cancel, which runs the cancel branch of
     * overlapPopClickListener. That branch clears the overlay, its push code and chart line, and
     * dismisses the popup.
     */
    public void releaseFenshi() {
        findViewById(R.id.overlap_price_ll).setVisibility(GONE);
        if (cancleBtn != null) {
            cancleBtn.performClick();
        }
    }

    /**
     * true hides the cancel button when no overlay is set; false shows it once one is chosen.
     */
    private void setCancleBtnGone(boolean visibility) {
        if (cancleBtn != null) {
            cancleBtn.setVisibility(visibility ? GONE : VISIBLE);
        }
    }
}
