/*
 * Drives the stock-detail header: the price, change and percentage row, a full-screen pop-up of
 * extra quote fields split into tabs, Hong Kong VCM/CAS rows, a watchlist toggle, and rows for an
 * option's underlying stock, an AH-linked stock and UK basic data. setCurrentActivity must come
 * first, because setStock, the option, AH and UK setters and every price redraw go through the
 * activity. setStock then rebuilds the layout on the UI thread. After that, setFiledData,
 * setRealTimeData and setAutoData feed packets to the QuotationPanelController and redraw the
 * price row from mStock. The interval-statistics, K-line and kcb display modes switch off live
 * redraws (isRecAutoData) and draw model prices instead. recoveryData brings the live view back by
 * redrawing mStock and replaying the last stored packet.
 */
package com.wellebex.quote.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.ext.CasData;
import com.wellebex.armo.quote.ext.VcmData;
import com.wellebex.armo.quote.tabular.SubscribeRequest;
import com.wellebex.armo.sdk.common.busi.macs.RelatedStockQuery;
import com.wellebex.armo.sdk.common.busi.quote.QuoteListResponse;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.AmountFormatter;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.activity.StockDetailActivity;
import com.wellebex.quote.integration.option.model.QuoteDate;
import com.wellebex.quote.integration.quotation.controller.QuotationPanelController;
import com.wellebex.quote.integration.quotation.model.StockHeaderStatisticsModel;
import com.wellebex.quote.integration.quotation.view.LongHuBangView;
import com.wellebex.quote.integration.quotation.view.RelativeBlockView;
import com.wellebex.quote.model.HLTBasicData;
import com.wellebex.quote.utils.QuoteValueFormatter;
import com.wellebex.widget.indicator.IndicatorTab;
import com.wellebex.widget.indicator.OnTabSelectListener;
import com.wellebex.widget.indicator.SlidingTabLayout;
import com.wellebex.winner.business.hswidget.VerticalScrollView;
import com.wellebex.winner.business.hswidget.hsinterferce.ColligateComponent;
import com.wellebex.winner.business.model.StockHeaderKlineModel;
import com.wellebex.winner.business.utils.MyStockUtils;
import com.wellebex.winner.business.utils.StockMarkerUtils;
import com.wellebex.winner.skin_module.SkinManager;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as a ColligateComponent and QuoteDate receiver for the detail screen; every public update
 * method assumes mStock and the activity have already been set.
 */
public class ColligateHeadView extends LinearLayout implements View.OnClickListener, QuoteDate, ColligateComponent {
	private LinearLayout headerLayout;
	private LongHuBangView moreLongHuBang;
	private RelativeBlockView moreRelativeBlock;
	private FrameLayout quotationPosition;
	private LinearLayout upDownLayout;
	private TextView currentPrice;
	private TextView upDownValue;
	private TextView upDownPersent;
	private Stock mStock; //股票
	/**
	 * Built fresh from mStock's code info in setStock and setFiledData; the K-line and kcb modes
	 * write model prices into it so that mStock keeps the live prices needed when the mode is
	 * closed.
	 */
	private Stock tempStock; //临时股票
	private View moreDetailDownView;
	private FrameLayout colligateHeader;
	private VerticalScrollView moreQuote; //行情数据
	private SlidingTabLayout moreIndicator; //显示下拉菜单列表
	private ViewGroup.LayoutParams moreDetailParams;
	private Date quoteDate;
	/**
	 * Tab ids stored in moreIndicatorName; onTabSelect maps a tab position back to one of these to
	 * choose which detail panel to show.
	 */
	private final int MORE_QUOTE_ID = 1, MORE_LONG_HU_BANG_ID = 2, MORE_RELATIVE_BLOCK_ID = 3;
	/**
	 * Guards mRealTimePacket, which setAutoData and setRealTimeData write and recoveryData reads;
	 * setAutoData posts its view work to the main handler, so it may be called from another
	 * thread.
	 */
	private final Object realTimePacketLock = new Object();
	private RealtimeQuotePacket mRealTimePacket = null;
	private StockDetailActivity activity;
	/**
	 * When false, setAutoData still stores the packet and the new price but skips the redraw; the
	 * show* mode methods clear it, and recoveryData and closeKcbData set it again.
	 */
	private boolean isRecAutoData = true;
	private Context mContext;
	/**
	 * Bound to the main looper so posted runnables (live quotes, VCM/CAS, bond days) touch views
	 * on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	/** 行情数据的控制器 */
	private QuotationPanelController headerDataPresenter;
	/** 下拉菜单的名称 ,一次性的加载需要显示的项 */
	private List<IndicatorTab> moreIndicatorName = new ArrayList<IndicatorTab>();
	// 港股vcm cas布局
	private LinearLayout hkVcmLayout;

	// 港股cas布局
	private LinearLayout hkCasLayout;
	/**
	 * Parallel lists of the six label and value views in row order 11, 12, 21, 22, 31, 32; index i
	 * pairs with hkVcmFeildNames[i] or hkCasFeildNames[i] and with values[i] in the update
	 * methods.
	 */
	private ArrayList<TextView> hkFeildNameViews, hkFeildValueViews;

	/**
	 * Six entries each, so the label loops stay within the six views; the value loops index the
	 * six-entry values arrays by hkFeildValueViews.size().
	 */
	private final String[] hkVcmFeildNames = { "参考价", "开始", "上限", "结束", "下限", "" };
	private final String[] hkCasFeildNames = { "参考价", "IEP", "上限", "IEV", "下限", "差额" };

	/**
	 * Volatile because setCurrentPrice can run on the thread that calls setRealTimeData as well as
	 * on the UI thread.
	 */
	private volatile PriceChangedListener priceChangedListener;
	/**
	 * Records which display mode is active, so closeIntervalStatisticsData and
	 * clearKlineSelectedData restore only their own mode; the kcb mode never sets it.
	 */
	private int headerLinkingType = -1;
	private final int HEADER_LINK_TYPE_RESET = -1;
	private final int HEADER_LINK_TYPE_INTERVAL_STATISTICS = 1;
	private final int HEADER_LINK_TYPE_KLINE = 2;

	private LinearLayout intervalStatisticsHeadLayout;
	private TextView lsStartPrice, lsStartDate, lsEndPrice, lsEndDate, lsPrice, lsPricePercent;
	private LinearLayout intervalStatisticsQuotationLayout;

	private LinearLayout KcbHeaderLayout;
	private TextView kcbHightPrice, kcbLowPrice, kcbOpenPrice, kcbExchange, kcbAmount, kcbMoney, kcbAptAmount,
			kcbAptMoney;

	private RelativeLayout myStockLayout;
	private ImageView myStockIcon;
	private TextView myStockText;
	private Stock optionUnderlyingStock; // 期权对应的标的股票
	private String optionExpireDate; // 期权股票到期日
	private TextView optionUnderlyingStockNameCode, optionUnderlyingCurrentPrice, optionUnderlyingUpDownValue,
			optionUnderlyingUpDownPersent;
	private LinearLayout optionUnderlyingView;
	private LinearLayout upDownRightLayout;
	private TextView rightRow1Tv, rightRow2Tv;
	private Animation myStockIconAnimation;
	private boolean myStockIsExist;
	LinearLayout seeMoreFieldsLayout;
	private ImageView seeMoreIv;

	/**
	 * Full-screen pop-up holding the tabbed detail view; created once in initQuotationLayout and
	 * reused.
	 */
	private PopupWindow detailWindow;
	public boolean isRecOptionUnderlyingAutoData = true;

	private View ahComparisonLayout;
	TextView ahComparisonLable, ahComparisonPremiumRate, ahComparisonNewPrice, ahComparisonUpDown,
			ahComparisonUpDownPercent;

	private View ukLayout;
	private TextView ukCode, ukPrice, premiumRate;
	private ImageView ukMore;

	/**
	 * Both constructors inflate the layout and look up every child view before returning, so the
	 * init methods run exactly once per instance.
	 */
	public ColligateHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initViews();
	}

	public ColligateHeadView(Context context) {
		super(context);
		this.mContext = context;
		initViews();
	}

	/**
	 * initQuotationLayout must run before the second skin call, because it creates
	 * moreDetailDownView; that view lives in the pop-up rather than under this view, so it is
	 * skinned separately.
	 */
	private void initViews() {
		LayoutInflater.from(mContext).inflate(R.layout.quote_colligate_head_view, this);
		initHeaderLayout();
		initHKVcmCasLayout();
		initQuotationLayout();
		initOptionUnderlyingLayout();
		initAHComparisonLayout();
		initALComparisonLayout();
		SkinManager.getInstance().applySkinToView(this);
		SkinManager.getInstance().applySkinToView(moreDetailDownView);
	}

	private void initHeaderLayout() {
		headerLayout = (LinearLayout) findViewById(R.id.header);
		colligateHeader = (FrameLayout) findViewById(R.id.colligate_header);
		initUpDownLayout();
		initIntervalStatisticsLayout();
		initMyStock();
	}
	
	public FrameLayout getColligateHeader(){
		return colligateHeader;
	}

	private void initUpDownLayout() {
		upDownLayout = (LinearLayout) findViewById(R.id.up_down_layout);
		currentPrice = (TextView) findViewById(R.id.TV_price_current);
		upDownValue = (TextView) findViewById(R.id.TV_up_down_value);
		upDownPersent = (TextView) findViewById(R.id.TV_up_down_percent);
		upDownRightLayout=(LinearLayout) findViewById(R.id.up_down_right_layout);
		rightRow1Tv = (TextView) findViewById(R.id.right_row1);
		rightRow2Tv = (TextView) findViewById(R.id.right_row2);
	}

	/**
	 * Called from initQuotationLayout; it only looks up the kcb fields, which stay hidden until
	 * showKcbDate makes KcbHeaderLayout visible.
	 */
	public void initKcbLayout() {
		KcbHeaderLayout = (LinearLayout) findViewById(R.id.kcb_fields_layout);
		kcbHightPrice = (TextView) findViewById(R.id.kcb_height_price);
		kcbLowPrice = (TextView) findViewById(R.id.kcb_low_price);
		kcbOpenPrice = (TextView) findViewById(R.id.kcb_open_price);
		kcbExchange = (TextView) findViewById(R.id.kcb_exchange);
		kcbAmount = (TextView) findViewById(R.id.kcb_del_amount);
		kcbMoney = (TextView) findViewById(R.id.kcb_del_money);
		kcbAptAmount = (TextView) findViewById(R.id.kcb_apt_amount);
		kcbAptMoney = (TextView) findViewById(R.id.kcb_apt_money);
	}

	private void initIntervalStatisticsLayout() {
		intervalStatisticsHeadLayout = (LinearLayout) findViewById(R.id.interval_statistics_layout);
		lsStartPrice = (TextView) findViewById(R.id.ls_start_price);
		lsStartDate = (TextView) findViewById(R.id.ls_start_date);
		lsEndPrice = (TextView) findViewById(R.id.ls_end_price);
		lsEndDate = (TextView) findViewById(R.id.ls_end_date);
		lsPricePercent = (TextView) findViewById(R.id.ls_price_percent);
		lsPrice = (TextView) findViewById(R.id.ls_price);
	}

	/**
	 * Wires the add/remove watchlist button. myStockIsExist is flipped only when the icon
	 * animation ends, so the label changes after the animation and only after a successful add or
	 * remove.
	 */
	private void initMyStock() {
		myStockLayout = (RelativeLayout) findViewById(R.id.mystock_layout);
		myStockIcon = (ImageView) findViewById(R.id.mystock_icon);
		myStockText = (TextView) findViewById(R.id.mystock_text);

		myStockLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores taps while the animation is running, which would otherwise start a
				// second add or remove and flip the flag twice.
				if (myStockIconAnimation.hasStarted() && !myStockIconAnimation.hasEnded())
					return;
				if (myStockIsExist) {
					// The watchlist call runs before the code-info check, so a removal can succeed
					// and still report failure when getCodeInfo() is null; on failure the flag and
					// icon stay unchanged.
					if (AppConfigManager.getInstance().getDataConfig().removeMyStockContaining(mStock.getCode())
							&& mStock.getCodeInfo() != null) {
						CommonUtils.showToast(CommonUtils.chooseName(mStock.getCodeType(), mStock.getStockName(),
								mStock.getStockNameLong())
								+ " 删除成功");
						MyStockUtils.dismissPopup();
						myStockIcon.startAnimation(myStockIconAnimation);
					} else {
						CommonUtils.showToast(CommonUtils.chooseName(mStock.getCodeType(), mStock.getStockName(),
								mStock.getStockNameLong())
								+ " 删除失败");
					}
				} else {
					// addMyStock receives the code info before the null check runs, so a null code
					// info is passed through to the watchlist call.
					if (AppConfigManager.getInstance().getDataConfig().addMyStock(mStock.getCodeInfo())
							&& mStock.getCodeInfo() != null) {
						CommonUtils.showToast(CommonUtils.chooseName(mStock.getCodeType(), mStock.getStockName(),
								mStock.getStockNameLong())
								+ " 添加成功");
						MyStockUtils.dismissPopup();
						myStockIcon.startAnimation(myStockIconAnimation);

					} else {
						CommonUtils.showToast(CommonUtils.chooseName(mStock.getCodeType(), mStock.getStockName(),
								mStock.getStockNameLong())
								+ " 添加失败");
					}
				}

			}
		});
		// The listener is attached here, after the click listener, but before any tap can arrive,
		// so the animation always exists when onClick runs.
		myStockIconAnimation = AnimationUtils.loadAnimation(mContext, R.anim.scale_add_mystock_icon);
		// A repeat count of 1 in REVERSE mode plays the animation forward and then backward once,
		// and onAnimationEnd fires only after both passes.
		myStockIconAnimation.setRepeatCount(1);
		myStockIconAnimation.setRepeatMode(Animation.REVERSE);
		myStockIconAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// The activated icon is shown for the whole animation in either direction;
				// updateMyStockStatus sets the final icon when it ends.
				myStockIcon.setImageResource(R.drawable.btn_collect_activation);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// 结束取反
				myStockIsExist = !myStockIsExist;
				updateMyStockStatus();
			}
		});
	}

	// 默认是"加自选",假如该股票在"我的自选"里,显示"删自选"
	private void updateMyStockStatus() {
		if (myStockIsExist) {
			myStockIcon.setImageResource(R.drawable.btn_collect_activation);
			myStockText.setText("删自选");
		} else {
			myStockIcon.setImageResource(R.drawable.btn_collect);
			myStockText.setText("加自选");
		}
	}

	/**
	 * Returns the header to its live layout for the current mStock and rebuilds the tab list,
	 * which always starts with the quote-data tab. It must run on the UI thread; setStock posts it
	 * there.
	 */
	private void resetView() {
		clearData();
		headerDataPresenter.bindStock(mStock);
		upDownLayout.setVisibility(VISIBLE);
		upDownRightLayout.setVisibility(GONE);
		intervalStatisticsHeadLayout.setVisibility(GONE);
		hkVcmLayout.setVisibility(GONE);
		goneQuotationPosition();
		seeMoreFieldsLayout.setVisibility(View.VISIBLE);
		optionUnderlyingView.setVisibility(GONE); // 标的股票隐藏
		// Category 28672 codes get no see-more icon; the rest of the see-more row stays visible.
		if(CommonUtils.isCategory28672(mStock.getCodeType())){
			seeMoreIv.setVisibility(View.GONE);
		}else{
			seeMoreIv.setVisibility(View.VISIBLE);
		}
		ahComparisonLayout.setVisibility(View.GONE); // ah隐藏
		ukLayout.setVisibility(View.GONE);
		updateMyStockStatus();
		moreIndicatorName.clear();
		IndicatorTab indicatorTab = new IndicatorTab();
		indicatorTab.setId(MORE_QUOTE_ID);
		indicatorTab.setName("行情数据");
		moreIndicatorName.add(indicatorTab);
		// The height starts as wrap-content and becomes 506dp when there are more than 12 fields
		// or when the related-block tab is added; for example, 15 fields give 506dp even without
		// that tab.
		moreDetailParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		if (headerDataPresenter.getChildCount() > 12) { // 字段多于12个时固定明细的高度
			moreDetailParams.height = CommonUtils.dpToPx(506);
		}
		if (isShowLongHuBang(mStock)) {
			IndicatorTab indicatorTab2 = new IndicatorTab();
			indicatorTab2.setId(MORE_LONG_HU_BANG_ID);
			indicatorTab2.setName("龙虎榜");
			moreIndicatorName.add(indicatorTab2);
		}

		if (isShowRelativeBlock(mStock)) {
			// The block view is reset and its industry data requested here; that data reaches the
			// right-hand rows through the callback set in initQuotationLayout.
			moreRelativeBlock.resetView();
			IndicatorTab indicatorTab5 = new IndicatorTab();
			indicatorTab5.setId(MORE_RELATIVE_BLOCK_ID);
			indicatorTab5.setName("关联板块");
			moreIndicatorName.add(indicatorTab5);
			moreDetailParams.height = CommonUtils.dpToPx(506);
			moreRelativeBlock.requestHangYeBlockData(mStock);
		}
		// Tab ids and names come from moreIndicatorName, which must keep the same order as the
		// tabs because onTabSelect looks entries up by position.
		moreIndicator.setView(moreIndicatorName);
		moreIndicator.performClickTabName(0);
		moreDetailDownView.setLayoutParams(moreDetailParams);

	}

	/**
	 * The callback passes (row2, row1), so hYblock goes to the second right-hand row and blockChg
	 * to the first; posted via the activity because the data callback may arrive off the UI
	 * thread.
	 */
	private void setHangYeBlock(final String hYblock, final String blockChg) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				upDownRightLayout.setVisibility(VISIBLE);
				rightRow1Tv.setText(blockChg);
				rightRow2Tv.setText(hYblock);
			}
		});
	}

	/**
	 * Expects optionExpireDate as yyyyMMdd digits; the length check guards the substring calls
	 * that read up to index 8. It renders year-month-day plus the expiry label, and shows
	 * remaining days only once quoteDate is set.
	 */
	private void setStockOptionEndDate() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				upDownRightLayout.setVisibility(VISIBLE);
				if (optionExpireDate != null && optionExpireDate.length() > 7) {
					String month = optionExpireDate.substring(4, 6);
					String day = optionExpireDate.substring(6, 8);
					String year = optionExpireDate.substring(0, 4);
					StringBuilder sb = new StringBuilder(month);
					sb.insert(0, year + "-");
					sb.append("-" + day);
					rightRow1Tv.setText(sb + "到期");
					// setQuoteDate calls this method again, so whichever of setFiledData and
					// setQuoteDate arrives second fills in the remaining days.
					if (quoteDate != null) {
						
						try {
							// The quote date is formatted as yyyyMMdd to match the expiry string;
							// if parsing fails, the error is logged and row 2 keeps its previous
							// text.
							rightRow2Tv.setText("剩余" + AmountFormatter.daysBetween(optionExpireDate,
									new SimpleDateFormat("yyyyMMdd").format(quoteDate)) + "天");
						} catch (ParseException e) {
							LogUtils2.error("HSEXCEPTION", e.getMessage());
						}
						
					}
				}
			}
		});
	}

	private void setTextView(TextView textview, String text) {
		textview.setText(text);
	}

	/**
	 * Builds the inline quote panel controller and the pop-up. The controller is bound both to the
	 * inline field layout and to the scroll view inside the pop-up, so one applyFields or
	 * applyQuote call fills both.
	 */
	private void initQuotationLayout() {
		quotationPosition = (FrameLayout) findViewById(R.id.quotation_position);
		intervalStatisticsQuotationLayout = (LinearLayout) findViewById(R.id.statistics_quotation_layout);
		initKcbLayout();
		seeMoreFieldsLayout = (LinearLayout) findViewById(R.id.see_more_fields_layout);
		seeMoreIv=(ImageView) findViewById(R.id.see_more_fields_icon);
		seeMoreIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDetailWindow();
			}
		});
		headerDataPresenter = new QuotationPanelController(
				(LinearLayout) findViewById(R.id.stock_quotation_data_layout), mContext);

		// Inflated with no parent because it becomes the pop-up's content; moreDetailDownView is
		// its child, so it has layout params that resetView can resize.
		View rootView = LayoutInflater.from(mContext).inflate(R.layout.quote_colligate_detail_down_view, null);

		// 行情数据详情
		moreDetailDownView = rootView.findViewById(R.id.moreDetailDownView);
		moreDetailParams = moreDetailDownView.getLayoutParams();
		moreQuote = (VerticalScrollView) moreDetailDownView.findViewById(R.id.quote_colligate_data);
		headerDataPresenter.bindView(moreQuote);
		// 龙虎榜数据
		moreLongHuBang = (LongHuBangView) moreDetailDownView.findViewById(R.id.longhubang_data);
		// 关联板块
		moreRelativeBlock = (RelativeBlockView) moreDetailDownView.findViewById(R.id.relative_block_data);
		moreRelativeBlock.setHangYeBlock(new RelativeBlockView.HangYeBlock() {
			@Override
			public void updateHangYe(String row2, String row1) {
				setHangYeBlock(row2, row1);
			}
		});
		// 行情数据 靠上
		moreIndicator = (SlidingTabLayout) moreDetailDownView.findViewById(R.id.indicator);
		moreIndicator.setTextUnselectColor(SkinManager.getColorValue("tabViewDefaultTextColor"));
		moreIndicator.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelect(int pos, View tabView) {

				// The selected position is mapped through moreIndicatorName to a tab id; the
				// LongHuBangView and RelativeBlockView tabs request fresh data for mStock each
				// time they are selected.
				int id = moreIndicatorName.get(pos).getId();
				if (id == MORE_QUOTE_ID) {
					moreQuote.setVisibility(View.VISIBLE);
					moreLongHuBang.setVisibility(View.GONE);
					moreRelativeBlock.setVisibility(View.GONE);
				} else if (id == MORE_LONG_HU_BANG_ID) {
					moreQuote.setVisibility(View.GONE);
					moreLongHuBang.setVisibility(View.VISIBLE);
					moreRelativeBlock.setVisibility(View.GONE);
					moreLongHuBang.requestLongHuBangData(mStock);
				} else if (id == MORE_RELATIVE_BLOCK_ID) {
					moreQuote.setVisibility(View.GONE);
					moreLongHuBang.setVisibility(View.GONE);
					moreRelativeBlock.setVisibility(View.VISIBLE);
					moreRelativeBlock.requestRelationBlock(mStock);
				}
			}

			@Override
			public void onTabReselect(int pos, View tabView) {

			}
		});

		detailWindow = new PopupWindow(rootView);
		// The translucent backdrop covers the whole screen, and with clipping disabled the window
		// may extend past the screen edges.
		detailWindow.setBackgroundDrawable(new ColorDrawable(0x66000000));
		detailWindow.setWidth(LayoutParams.MATCH_PARENT);
		detailWindow.setHeight(LayoutParams.MATCH_PARENT);
		detailWindow.setClippingEnabled(false);
		// Tapping the backdrop closes the pop-up; the empty listener below consumes taps inside
		// the panel so they do not reach the backdrop and close it.
		rootView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				detailWindow.dismiss();
			}
		});
		moreDetailDownView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		moreDetailDownView.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				detailWindow.dismiss();
			}
		});
	}

	/**
	 * Shows nothing until resetView has filled the tab list; re-selecting the current tab
	 * refreshes its data first. mContext must be an Activity for the decor-view lookup.
	 */
	public void showDetailWindow() {
		if (detailWindow != null && !detailWindow.isShowing()
				&& !(moreIndicatorName.isEmpty())) {
			moreIndicator.performClickTabName(moreIndicator.getCurrentTab());
			detailWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		}
	}

	private void closeDetailWindow() {
		if (detailWindow != null && detailWindow.isShowing())
			detailWindow.dismiss();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Closes the pop-up when this view's window becomes GONE, so it does not stay on screen
		// over a hidden header.
		if (visibility == GONE)
			closeDetailWindow();
	}

	/**
	 * 是否显示关联板块
	 */
	public static boolean isShowRelativeBlock(Stock stock) {
		// Any one matching category hides the related-block tab; stock.getCodeInfo() must be
		// non-null because its code type is read directly.
		if (CommonUtils.isSpecialType(stock.getCodeType())
				|| CommonUtils.isCategory16384(stock.getCodeType())
				|| CommonUtils.isCategory28672(stock.getCodeType())
				|| CommonUtils.isBondCode(stock.getCodeInfo())
				|| CommonUtils.isFundMarket(stock.getCodeInfo())
				|| CommonUtils.isHkCategory(stock.getCodeInfo().getCodeType())
				|| CommonUtils.isSpecialFundCode(stock.getCodeInfo())
				|| CommonUtils.isCategory7168(stock.getCodeType())
				|| StockMarkerUtils.isUkMarket(stock.getSpecial_marker())) {

			return false;
		}
		return true;
	}

	public static boolean isShowLongHuBang(Stock stock) {
		// 龙虎榜开关控制
		if (!AppConfigManager.getInstance().getParamConfig().getBoolean("is_show_winners_list")) {
			return false;
		} else if (CommonUtils.isCategory7168(stock.getCodeType())) {
			return true;
		} else {
			return isShowRelativeBlock(stock);
		}
	}

	/**** 港股vcm cas begin *****/
	private void initHKVcmCasLayout() {
		hkVcmLayout = (LinearLayout) findViewById(R.id.ll_hk_vcm_cas);
		// CAS shares the VCM layout, so both modes use the same six rows; labels are rewritten
		// only when the layout goes from GONE to visible.
		hkCasLayout = hkVcmLayout;

		hkFeildNameViews = new ArrayList<TextView>();
		hkFeildNameViews.add((TextView) findViewById(R.id.row11_lable));
		hkFeildNameViews.add((TextView) findViewById(R.id.row12_lable));
		hkFeildNameViews.add((TextView) findViewById(R.id.row21_lable));
		hkFeildNameViews.add((TextView) findViewById(R.id.row22_lable));
		hkFeildNameViews.add((TextView) findViewById(R.id.row31_lable));
		hkFeildNameViews.add((TextView) findViewById(R.id.row32_lable));

		hkFeildValueViews = new ArrayList<TextView>();
		hkFeildValueViews.add((TextView) findViewById(R.id.row11_value));
		hkFeildValueViews.add((TextView) findViewById(R.id.row12_value));
		hkFeildValueViews.add((TextView) findViewById(R.id.row21_value));
		hkFeildValueViews.add((TextView) findViewById(R.id.row22_value));
		hkFeildValueViews.add((TextView) findViewById(R.id.row31_value));
		hkFeildValueViews.add((TextView) findViewById(R.id.row32_value));
	}

	/**
	 * Posted to the main handler so it can be called from any thread.
	 */
	public void goneHKVCMCAS() {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				hkVcmLayout.setVisibility(View.GONE);
			}
		});
		
	}

	/**
	 * A null record is ignored. Prices arrive scaled by 1000 and are shown to 3 decimals, e.g. a
	 * reference price of 12345 becomes 12.345; the sixth value is empty to match its blank label.
	 */
	public void updateVCMData(final VcmData data) {
		if (data != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (hkVcmLayout.getVisibility() == View.GONE) {
						hkVcmLayout.setVisibility(View.VISIBLE);
						for (int i = 0; i < hkVcmFeildNames.length; i++) {
							hkFeildNameViews.get(i).setText(hkVcmFeildNames[i]);
						}
						// The row colour follows mStock's new price against its previous close, so
						// mStock must be set before VCM data arrives.
						hkVcmLayout.setBackgroundColor(StockMarkerUtils.getChangeColor(mStock.getNewPrice(), mStock.getPrevClosePrice()));
					}
					String[] values = { CommonUtils.formatDecimals(3, String.valueOf(data.getRefPrice() / 1000.0)),
							CommonUtils.formatTimeString(String.valueOf(data.getStartTime())), CommonUtils
									.formatDecimals(3, String.valueOf(data.getUpperLimit() / 1000.0)),
							CommonUtils.formatTimeString(String.valueOf(data.getEndTime())), CommonUtils
									.formatDecimals(3, String.valueOf(data.getLowerLimit() / 1000.0)), "" };
					for (int i = 0; i < hkFeildValueViews.size(); i++) {
						setTextView(hkFeildValueViews.get(i), values[i]);
					}
				}
			});

		}
	}

	public void updateCASData(final CasData data) {
		if (data != null) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (hkCasLayout.getVisibility() == View.GONE) {
						hkCasLayout.setVisibility(View.VISIBLE);

						for (int i = 0; i < hkCasFeildNames.length; i++) {
							hkFeildNameViews.get(i).setText(hkCasFeildNames[i]);
						}
						hkCasLayout.setBackgroundColor(StockMarkerUtils.getChangeColor(mStock.getNewPrice(), mStock.getPrevClosePrice()));
					}
					long volume = data.getVolume();
					// The direction byte is read as a character. With a non-zero volume, N gives
					// the equal label and B or S gives the buy or sell label plus the volume, e.g.
					// volume 5000 with B gives 买5000; zero volume, a blank direction or any other
					// letter gives --.
					String direction = String.valueOf((char) data.getDirection());

					String volumes = "--";
					if (volume != 0 && !CommonUtils.isBlank(direction)) {
						if ("N".equals(direction)) {
							volumes = "相等";
						} else if ("B".equals(direction)) {
							volumes = "买" + volume;
						} else if ("S".equals(direction)) {
							volumes = "卖" + volume;
						}
					}

					String[] values = { CommonUtils.formatDecimals(3, String.valueOf(data.getRefPrice() / 1000.0)),
							"--", // the CAS record carries no indicative equilibrium price
							CommonUtils.formatDecimals(3, String.valueOf(data.getUpperLimit() / 1000.0)),
							"--", // nor an indicative equilibrium volume
							CommonUtils.formatDecimals(3, String.valueOf(data.getLowerLimit() / 1000.0)), volumes };
					for (int i = 0; i < hkFeildValueViews.size(); i++) {
						setTextView(hkFeildValueViews.get(i), values[i]);
					}
				}
			});

		}
	}

	/**** 港股 vcm cas end *****/
	@Override
	public void setFiledData(Stock stock, QuoteSnapshotPacket packet) {
		this.mStock = stock;
		tempStock = new Stock(stock.getCodeInfo());
		if(CommonUtils.isCategory28672(mStock.getCodeType())){
			optionExpireDate = String.valueOf(packet.getOptionInfo().getExpireDate());
			setStockOptionEndDate();
		}
		if (StockMarkerUtils.isUkMarket(mStock.getSpecial_marker())) { // UK股处理
			resetView();
		}
		headerDataPresenter.applyFields(mStock, packet);
		
	}

	/**
	 * With a zero new price it shows the previous close, or the no-data text when that is zero
	 * too, and no change values. Otherwise each change text is stripped of its sign and
	 * re-prefixed from getUpDown, so a zero change shows no sign.
	 */
	private void setCurrentPrice(Stock stock) {
		if (stock != null) {
			// 如果最新价为0，则显示数据采用昨收价
			if (stock.getNewPrice() == 0) {
				if (stock.getPrevClosePrice() == 0) {
					currentPrice.setText(R.string.no_data);
				} else {
					currentPrice.setText(SecurityTypeConfig.getDecimalFormat(
							stock.getCodeInfo()).format(stock.getPrevClosePrice()));
				}
				upDownPersent.setText(R.string.no_data);
				upDownValue.setText(R.string.no_data);
			} else {
				currentPrice.setText(stock.getNewPriceStr());
				// The cached percent is cleared before getAnyPersent is read.
				stock.setAnyPersent(null);
				String valueStr = CommonUtils.removeMinusSign(stock.getAnyPersent());
				String priceStr = CommonUtils.removeMinusSign(stock.getUpDownStr());
				float updown = stock.getUpDown();
				if (updown > 0) {
					valueStr = "+" + valueStr;
					priceStr = "+" + priceStr;
				} else if (updown < 0) {
					valueStr = "-" + valueStr;
					priceStr = "-" + priceStr;
				}

				upDownPersent.setText(valueStr);
				upDownValue.setText(priceStr);
			}
			
			// The background is recoloured in both branches, including when the new price is zero.
			changeBackGroundByPrice(StockMarkerUtils.getChangeColor(stock.getNewPrice(), stock.getPrevClosePrice()));
			// 通知价格变化监听者最新价等
			if (priceChangedListener != null) {
				// Listeners receive exactly what is on screen, the price, change and percent
				// joined by two spaces, including no-data placeholders.
				String text = currentPrice.getText() + "  " + upDownValue.getText() + "  "
						+ upDownPersent.getText();
				priceChangedListener.changed(text);
			}

		}
	}

	/**
	 * selectCode picks this stock's record, or else the option underlying's. For the main stock
	 * the packet and new price are stored even while isRecAutoData is false, so recoveryData can
	 * replay the latest values later.
	 */
	public void setAutoData(final QuoteListResponse packet) {

		if (packet.selectCode(mStock.getCodeInfo())) {
			synchronized (realTimePacketLock) {
				mRealTimePacket = packet;
			}

			mStock.setNewPrice(packet.getNewPrice());
			if (isRecAutoData) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						headerDataPresenter.applyQuote(mStock, packet);
						setCurrentPrice(mStock);
					}
				});
			}

		}else if (optionUnderlyingStock != null && packet.selectCode(optionUnderlyingStock.getCodeInfo())) {
			optionUnderlyingStock.setNewPrice(packet.getNewPrice());
			// 期权,标的股票现价

			if (isRecOptionUnderlyingAutoData) {

				handler.post(new Runnable() {
					@Override
					public void run() {
						setOptionUnderlyingCurrentPrice(optionUnderlyingStock);
					}
				});
			}

		}
	}
	
	

	/**
	 * Unlike setAutoData, it does not check isRecAutoData and does not post to the handler; it
	 * updates the views on the caller's thread.
	 */
	@Override
	public void setRealTimeData(Stock stock, RealtimeQuotePacket packet) {
		if (packet.selectCode(mStock.getCodeInfo())) {
			
			synchronized (realTimePacketLock) {
				mRealTimePacket = packet;
			}
			
			mStock.setNewPrice(packet.getNewPrice());
			headerDataPresenter.applyQuote(mStock, packet);
			setCurrentPrice(mStock);
		}
	}
	

	@Override
	public void clearData() {
		// Only the price row and the two right-hand rows are reset; the field panels keep their
		// values until the controller is rebound.
		String noData = getResources().getString(R.string.no_data);
		upDownPersent.setText(noData);
		currentPrice.setText(noData);
		upDownValue.setText(noData);
		rightRow1Tv.setText(noData);
		rightRow2Tv.setText(noData);
	}

	@Override
	public void setReceiveAutoData(boolean isReceive) {

	}

	@Override
	public void addNeedRequestField(Stock mStock, List<Byte> fields) {

	}

	/**
	 * Reads watchlist membership before resetView runs, because resetView's updateMyStockStatus
	 * uses myStockIsExist; setCurrentActivity must already have been called.
	 */
	@Override
	public void setStock(Stock stock) {
		this.mStock = stock;
		tempStock = new Stock(stock.getCodeInfo());
		myStockIsExist = AppConfigManager.getInstance().getDataConfig().containsMyStock(stock.getCodeInfo());
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				resetView();

			}
		});

	}

	@Override
	public void setRealTimeData(Stock stock, Bundle data) {

	}

	/**
	 * The VCM/CAS row is recoloured only while visible, otherwise updateVCMData or updateCASData
	 * sets its colour when it appears; the activity title bar is recoloured too.
	 */
	private void changeBackGroundByPrice(int color) {
		headerLayout.setBackgroundColor(color);
		if (hkVcmLayout.getVisibility() == View.VISIBLE) {
			hkVcmLayout.setBackgroundColor(color);
		}
		activity.setTitleBackGroud(color);
	}

	public void setCurrentActivity(final StockDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (mStock == null) {
			return;
		}
	}

	public void setPriceChangedListener(PriceChangedListener priceChangedListener) {
		this.priceChangedListener = priceChangedListener;
	}

	/**
	 * 
	 * @return 流通股本，用于计算换手率
	 */
	public float getCapitalization() {
		return headerDataPresenter.getRatio();
	}

	/**
	 * 设置债券展款天数
	 * 
	 * @param stock
	 * @param pledgeDays
	 */
	public void setBondZhanKuanDays(final Stock stock, final String pledgeDays) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				headerDataPresenter.applyPledgeRate(stock, pledgeDays);
			}
		});
	}

	/**
	 * 设置科创板盘后相关字段
	 * 
	 * @param stock
	 * @param packet
	 */
	public void setKcbData(final Stock stock, final SubscribeRequest packet) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				headerDataPresenter.applyAfterHours(stock, packet);
			}
		});
	}

	/**
	 * 显示走势区间统计，暂停接收实时数据，更新头部模块顶部和底部
	 * 
	 * @param model
	 */
	public void showIntervalStatisticsData(StockHeaderStatisticsModel model) {
		isRecAutoData = false;
		if (model != null) {
			headerLinkingType = HEADER_LINK_TYPE_INTERVAL_STATISTICS;
			// 顶布局联动走势统计
			DecimalFormat df = SecurityTypeConfig.getDecimalFormat(mStock.getCodeInfo());
			float prevPrice = model.getPrevPrice();
			float newPrice = model.getNewPrice();
			lsStartPrice.setText(df.format(prevPrice));
			lsStartDate.setText(model.getStartDate());
			lsEndPrice.setText(df.format(newPrice));
			lsEndDate.setText(model.getEndDate());
			float Price = newPrice - prevPrice;
			if (Price > 0) {
				lsPrice.setText("+" + df.format(Price));
				lsPricePercent.setText("+" + SecurityTypeConfig.TWO_DECIMAL.format(Price / prevPrice * 100) + "%");
			} else {
				lsPrice.setText(df.format(Price));
				lsPricePercent.setText(SecurityTypeConfig.TWO_DECIMAL.format(Price / prevPrice * 100) + "%");
			}
			// 详情布局联动走势统计
			TextView row11 = (TextView) intervalStatisticsQuotationLayout.findViewById(R.id.value11);
			TextView row21 = (TextView) intervalStatisticsQuotationLayout.findViewById(R.id.value21);
			TextView row12 = (TextView) intervalStatisticsQuotationLayout.findViewById(R.id.value12);

			row11.setText(df.format(model.getMaxDealPrice()));
			row11.setTextColor(StockMarkerUtils.getChangeColor(model.getMaxDealPrice(), prevPrice));
			row21.setText(df.format(model.getMinDealPrice()));
			row21.setTextColor(StockMarkerUtils.getChangeColor(model.getMinDealPrice(), prevPrice));
			row12.setText(df.format(model.getAveragePrice()));
			row12.setTextColor(StockMarkerUtils.getChangeColor(model.getAveragePrice(), prevPrice));

			final TextView row22Label = (TextView) intervalStatisticsQuotationLayout.findViewById(R.id.label22);
			final TextView row22Value = (TextView) intervalStatisticsQuotationLayout.findViewById(R.id.value22);
			// The fourth cell depends on category: special types show the previous close,
			// categories 16384 and 28672 show the previous settlement, and others show turnover
			// from total deal amount times lot size over capitalization, with -- when that is
			// zero.
			if (CommonUtils.isSpecialType(mStock.getCodeType())) {
				row22Label.setText("昨收");
				row22Value.setText(df.format(prevPrice));
			} else if (CommonUtils.isCategory16384(mStock.getCodeType()) || CommonUtils.isCategory28672(mStock.getCodeType())) {
				row22Label.setText("昨结");
				row22Value.setText(df.format(prevPrice));
			} else {
				row22Label.setText("换手率");
				final float exchange = QuoteValueFormatter.calcPercent(model.getTotalDealAmount() * mStock.getHand(),
						getCapitalization());
				if (exchange != 0) {
					row22Value.setText(CommonUtils.getTwoDecimalFormat().format(exchange) + "%");
				} else {
					row22Value.setText("--");
				}
			}

			((TextView) intervalStatisticsQuotationLayout.findViewById(R.id.value13)).setText(CommonUtils
					.formatNumber("" + model.getTotalDealAmount(), 2));
			((TextView) intervalStatisticsQuotationLayout.findViewById(R.id.value23)).setText(model
					.getTotalAmountOfMoneyStr());
			changeBackGroundByPrice(StockMarkerUtils.getChangeColor(newPrice, prevPrice));

			upDownLayout.setVisibility(GONE);
			intervalStatisticsHeadLayout.setVisibility(VISIBLE);
			goneQuotationPosition();
			intervalStatisticsQuotationLayout.setVisibility(VISIBLE);
		}
	}

	/**
	 * Hides every child of the quotation frame, so callers hide all panels first and then show the
	 * one they need.
	 */
	private void goneQuotationPosition() {
		int num = quotationPosition.getChildCount();
		for (int i = 0; i < num; ++i) {
			quotationPosition.getChildAt(i).setVisibility(GONE);
		}
	}

	/**
	 * 关闭走势统计数据，恢复实时数据
	 */
	public void closeIntervalStatisticsData() {
		if (headerLinkingType == HEADER_LINK_TYPE_INTERVAL_STATISTICS) {
			headerLinkingType = HEADER_LINK_TYPE_RESET;
			recoveryData();
			upDownLayout.setVisibility(VISIBLE);
			intervalStatisticsHeadLayout.setVisibility(GONE);
			goneQuotationPosition();
			seeMoreFieldsLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * kcb
	 * 
	 * @param model
	 */
	public void showKcbDate(StockHeaderKlineModel model) {
		isRecAutoData = false;
		if (model != null) {
			// 联动顶布局
			tempStock.setPrevClosePrice(model.getPrevPrice());
			tempStock.setPrevSettlementPrice(model.getPrevSettlementPrice());
			tempStock.setNewPrice(model.getNewPrice());

			setCurrentPrice(tempStock);

			DecimalFormat df = SecurityTypeConfig.getDecimalFormat(mStock.getCodeInfo());
			float prevPrice = model.getPrevPrice();
			float newPrice = model.getNewPrice();
			kcbHightPrice.setText(df.format(model.getMaxDealPrice()));
			kcbHightPrice.setTextColor(StockMarkerUtils.getChangeColor(model.getMaxDealPrice(), prevPrice));
			kcbOpenPrice.setText(df.format(model.getOpenPrice()));
			kcbOpenPrice.setTextColor(StockMarkerUtils.getChangeColor(model.getOpenPrice(), prevPrice));
			kcbLowPrice.setText(df.format(model.getMinDealPrice()));
			kcbLowPrice.setTextColor(StockMarkerUtils.getChangeColor(model.getMinDealPrice(), prevPrice));
			final float exchange = QuoteValueFormatter.calcPercent(model.getTotalDealAmount() * mStock.getHand(),
					getCapitalization());
			if (exchange != 0) {
				kcbExchange.setText(CommonUtils.getTwoDecimalFormat().format(exchange) + "%");
			} else {
				kcbExchange.setText("--");
			}
			changeBackGroundByPrice(StockMarkerUtils.getChangeColor(newPrice, prevPrice));
			kcbAmount.setText(CommonUtils.formatNumber("" + model.getTotalDealAmount(), 2));
			kcbMoney.setText(CommonUtils.formatNumber("" + model.getTotalAmountOfMoneyStr(), 2));

			if (NumberUtils.parseLong(model.getKcbPanVolume(), 0L) > 0) {
				kcbAptAmount.setText(CommonUtils.formatNumber("" + model.getKcbPanVolume(), 2));
			} else {
				kcbAptAmount.setText(R.string.no_data);
			}
			if (NumberUtils.parseLong(model.getKcbPanMoney(), 0L) > 0) {
				kcbAptMoney.setText(CommonUtils.formatNumber("" + model.getKcbPanMoney(), 2));
			} else {
				kcbAptMoney.setText(R.string.no_data);
			}

			goneQuotationPosition();
			KcbHeaderLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 关闭科创板数据，恢复实时数据
	 */
	public void closeKcbData() {
		isRecAutoData = true;
		recoveryData();
		goneQuotationPosition();
		seeMoreFieldsLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 选中k线，头部模块变成k线选中，底部模式变成统计 为k线选中信息
	 * 
	 * @param model
	 */
	public void showKlineSelectedData(StockHeaderKlineModel model) {
		isRecAutoData = false;
		if (model != null) {
			headerLinkingType = HEADER_LINK_TYPE_KLINE;
			// 联动顶布局
			tempStock.setPrevClosePrice(model.getPrevPrice());
			tempStock.setPrevSettlementPrice(model.getPrevSettlementPrice());
			tempStock.setNewPrice(model.getNewPrice());
			setCurrentPrice(tempStock);
			
			headerDataPresenter.applyKline(tempStock, model);
			hideFunctionView(upDownRightLayout, true);
			hideFunctionView(seeMoreIv, false);
		}
	}

	/**
	 * 清理k线选中，恢复实时数据
	 */
	public void clearKlineSelectedData() {
		if (headerLinkingType == HEADER_LINK_TYPE_KLINE) {
			headerLinkingType = HEADER_LINK_TYPE_RESET;
			recoveryData();
			showFuctionView(upDownRightLayout);
			showFuctionView(seeMoreIv);
		}
	}

	/**
	 * 关闭各种联动，恢复数据
	 */
	private void recoveryData() {
		isRecAutoData = true;
		setCurrentPrice(mStock);
		synchronized (realTimePacketLock) {
			if (mRealTimePacket != null && mStock != null) {
				headerDataPresenter.applyQuote(mStock, mRealTimePacket);
			}
		}
	}

	private void initOptionUnderlyingLayout() {
		optionUnderlyingView = (LinearLayout) findViewById(R.id.option_underlying_layout);
		optionUnderlyingStockNameCode = (TextView) optionUnderlyingView.findViewById(R.id.stock_name_code);
		optionUnderlyingCurrentPrice = (TextView) optionUnderlyingView.findViewById(R.id.new_price);
		optionUnderlyingUpDownValue = (TextView) optionUnderlyingView.findViewById(R.id.up_down_value);
		optionUnderlyingUpDownPersent = (TextView) optionUnderlyingView.findViewById(R.id.up_down_percent);
	}

	/**
	 * A null stock is ignored; the stored underlying also lets setAutoData route matching packets
	 * to the underlying row.
	 */
	public void setOptionUnderlyingStock(Stock stock) {
		if (stock != null) {
			this.optionUnderlyingStock = stock;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					optionUnderlyingView.setVisibility(VISIBLE);
					optionUnderlyingStockNameCode.setText(optionUnderlyingStock.getStockName() + "("
							+ optionUnderlyingStock.getCode() + ")");
					setOptionUnderlyingCurrentPrice(optionUnderlyingStock);
				}
			});
		}
	}

	/**
	 * Same zero-price rule as setCurrentPrice, but without sign handling, and it colours the three
	 * texts instead of a background.
	 */
	private void setOptionUnderlyingCurrentPrice(Stock stock) {
		if (stock != null) {
			// 如果最新价为0，则显示数据采用昨收价
			if (stock.getNewPrice() == 0) {
				if (stock.getPrevClosePrice() == 0) {
					optionUnderlyingCurrentPrice.setText(R.string.no_data);
				} else {
					optionUnderlyingCurrentPrice.setText(SecurityTypeConfig.getDecimalFormat(stock.getCodeInfo())
							.format(stock.getPrevClosePrice()));
				}

				optionUnderlyingUpDownPersent.setText(R.string.no_data);
				optionUnderlyingUpDownValue.setText(R.string.no_data);
			} else {
				optionUnderlyingCurrentPrice.setText(stock.getNewPriceStr());
				optionUnderlyingUpDownValue.setText(stock.getUpDownStr());
				stock.setAnyPersent(null);
				optionUnderlyingUpDownPersent.setText(stock.getAnyPersent());
			}

			int color = StockMarkerUtils.getChangeColor(stock.getNewPrice(), stock.getPrevClosePrice());
			optionUnderlyingCurrentPrice.setTextColor(color);
			optionUnderlyingUpDownValue.setTextColor(color);
			optionUnderlyingUpDownPersent.setTextColor(color);
		}

	}

	/**
	 * Draws a temporary Stock with the given prices and stops live underlying redraws until
	 * clearOptionUnderlyingKlineSelectedData; optionUnderlyingStock must be non-null.
	 */
	public void showOptionUnderlyingKlineSelectedData(float prevPrice, float newPrice) {
		isRecOptionUnderlyingAutoData = false;
		Stock stock = new Stock(optionUnderlyingStock.getCodeInfo());
		stock.setPrevClosePrice(prevPrice);
		stock.setNewPrice(newPrice);
		setOptionUnderlyingCurrentPrice(stock);
		hideFunctionView(upDownRightLayout, true);
	}

	public void clearOptionUnderlyingKlineSelectedData() {
		isRecOptionUnderlyingAutoData = true;
		setOptionUnderlyingCurrentPrice(optionUnderlyingStock);
		showFuctionView(upDownRightLayout);
	}

	/**
	 * The tag marks only views that were visible, so showFuctionView never reveals a view that was
	 * already hidden before the mode started.
	 */
	private void hideFunctionView(View view, boolean isGone) {
		if (view.getVisibility() == VISIBLE) {
			view.setTag("VISIBLE");
			view.setVisibility(isGone ? GONE : INVISIBLE);
		}
	}

	private void showFuctionView(View view) {
		if (view.getTag() != null && "VISIBLE".equals(view.getTag())) {
			view.setTag(null);
			view.setVisibility(VISIBLE);
		}
	}

	private void initAHComparisonLayout() {
		ahComparisonLayout = findViewById(R.id.ah_comparison_layout);
		ahComparisonLayout.setTag(R.id.skin_tag_id, "skin:bg_ffffff_1F212D:background");
		ahComparisonLable = (TextView) ahComparisonLayout.findViewById(R.id.tv_lable);
		ahComparisonPremiumRate = (TextView) ahComparisonLayout.findViewById(R.id.tv_premium_rate);
		ahComparisonNewPrice = (TextView) ahComparisonLayout.findViewById(R.id.tv_new_price);
		ahComparisonUpDown = (TextView) ahComparisonLayout.findViewById(R.id.tv_up_down);
		ahComparisonUpDownPercent = (TextView) ahComparisonLayout.findViewById(R.id.tv_up_down_percent);
		ahComparisonLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag holds the related Stock set by setAHStockInfo; taps before any AH data
				// arrive do nothing. The stored stock list is cleared before switching codes.
				Stock stock = (Stock) v.getTag();
				if (stock != null) {
					AppConfigManager.getInstance().setStockList((List) null);
					activity.changeCode(stock);
				}
			}
		});
	}

	/**
	 * Builds the related stock from the packet before posting. The label is H股 for a Hong Kong
	 * code and A股 otherwise, and the premium rate is scaled by 100, e.g. 0.1234 shows as +12.34%;
	 * for price changes only a plus sign is added.
	 */
	public void setAHStockInfo(final RelatedStockQuery packet) {
		if (packet != null) {
			// 关联股票信息
			CodeInfo codeinfo = new CodeInfo(packet.getRelatedCode(), packet.getRelatedCodeType());
			final Stock stock = new Stock(codeinfo);
			stock.setPrevClosePrice((float) packet.getRelatedPreclosePrice());
			stock.setNewPrice(CommonUtils.parseFloatSafe(packet.getRelatedNewPrice()));

			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (ahComparisonLayout.getVisibility() == GONE) { // 初次进来，显示AH联动
						ahComparisonLayout.setVisibility(VISIBLE);
					}
					ahComparisonLayout.setTag(stock);
					ahComparisonLable.setText(CommonUtils.isHkCategory(stock.getCodeInfo().getCodeType()) ? "H股" : "A股");
					double premiumRate = packet.getRelatedPremiumRate();
					ahComparisonPremiumRate.setText((premiumRate > 0 ? "+" : "")
							+ SecurityTypeConfig.TWO_DECIMAL.format(premiumRate * 100) + "%");

					// 如果最新价为0，则显示数据采用昨收价
					if (stock.getNewPrice() == 0) {
						if (stock.getPrevClosePrice() == 0) {
							ahComparisonNewPrice.setText(R.string.no_data);
						} else {
							ahComparisonNewPrice.setText(SecurityTypeConfig.getDecimalFormat(stock.getCodeInfo())
									.format(stock.getPrevClosePrice()));
						}
						ahComparisonUpDown.setText(R.string.no_data);
						ahComparisonUpDownPercent.setText(R.string.no_data);
					} else {
						ahComparisonNewPrice.setText(stock.getNewPriceStr());
						float updown = stock.getUpDown();
						ahComparisonUpDown.setText((updown > 0 ? "+" : "") + stock.getUpDownStr());
						ahComparisonUpDownPercent.setText((updown > 0 ? "+" : "") + stock.getAnyPersent());
					}

					int color = StockMarkerUtils.getChangeColor(stock.getNewPrice(), stock.getPrevClosePrice());
					ahComparisonNewPrice.setTextColor(color);
					ahComparisonUpDown.setTextColor(color);
					ahComparisonUpDownPercent.setTextColor(color);
				}
			});
		}
	}

	private void initALComparisonLayout() {
		ukLayout = findViewById(R.id.uk_layout);
		ukCode = (TextView) findViewById(R.id.uk_code);
		ukPrice = (TextView) findViewById(R.id.uk_price);
		premiumRate = (TextView) findViewById(R.id.premium_rate);
		ukMore = (ImageView) findViewById(R.id.uk_more);
		ukMore.setTag(R.id.skin_tag_id, "skin:quote_load_more:src");
		ukMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag holds the HLTBasicData stored by setUkBasicData; until then taps do
				// nothing, and afterwards it is forwarded to the page key shown together with
				// mStock.
				HLTBasicData hlt = (HLTBasicData) v.getTag();
				if (hlt != null) {
					Intent intent = new Intent();
					intent.putExtra("stock", mStock);
					intent.putExtra("HLTBasicData", hlt);
					PageNavigator.forward(ColligateHeadView.this.mContext, "1-6-9-1", intent);
				}
			}
		});
	}

	/**
	 * basicData must be non-null; the same data is also passed to the controller so the detail
	 * fields can show it.
	 */
	public void setUkBasicData(final HLTBasicData basicData) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (ukLayout.getVisibility() == GONE) { // 初次进来，显示UK联动
					ukLayout.setVisibility(VISIBLE);
				}
				ukCode.setText(basicData.getHLTBasic());
				ukPrice.setText(basicData.getHLTClosingPrice());
				premiumRate.setText(basicData.getHLTPremiumRate());
				ukMore.setTag(basicData);
				headerDataPresenter.applyBasicData(basicData);
			}
		});
	}

	@Override
	public void setQuoteDate(Date quoteDate) {
		// Stores the date used for the remaining-days count, and redraws the option expiry when
		// the current code is in category 28672.
		this.quoteDate = quoteDate;
		if(CommonUtils.isCategory28672(mStock.getCodeType())){
			setStockOptionEndDate();
		}
	}
	
	/**
	 * Receives the price row's combined text after every redraw done by setCurrentPrice.
	 */
	public interface PriceChangedListener {
		public void changed(String data);
	}

	/**
	 * Recolours only the header layout, unlike changeBackGroundByPrice, which also updates the
	 * VCM/CAS row and the activity title.
	 */
	public void setBringInData(Stock stock) {

		if (stock != null) {
			int color = StockMarkerUtils.getChangeColor(stock.getNewPrice(), stock.getPrevClosePrice());
			headerLayout.setBackgroundColor(color);
		}
	}
}
