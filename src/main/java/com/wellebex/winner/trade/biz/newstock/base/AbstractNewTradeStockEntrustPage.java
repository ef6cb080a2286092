/*
 * Abstract order-entry page: subclasses supply submit(), queryEnableAmount() and
 * onPriceReceived(), while this class wires the entry view, five-level price view, intraday chart,
 * position list and custom keyboard, and routes every network reply through mHandler. Choosing a
 * stock sends a combined quote request; its reply sets the lot size, price limits and prices, and
 * pushed quotes then refresh the same views while the page is registered with AutoPushManager. An
 * order goes through a confirmation dialog, optional CDR or stock-operation checks, then
 * sendSubmitRequest, which for plate "Z" or "S" stocks (requirement "1-27" enabled) first runs
 * notice, signing or suitability dialogs before the stored packet is sent. The OK button's enabled
 * state guards submission: it is turned off when the confirmation opens and turned back on by
 * cancel, error and result paths, always through a handler post.
 */
package com.wellebex.winner.trade.biz.newstock.base;


import com.wellebex.common.network.MacsRequests;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.util.CodeTypeMasks;
import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade.BatchInfoRequest;
import com.wellebex.armo.sdk.common.busi.trade.BatchInfoRequest2;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.trade.entrust.DelistSignRequest;
import com.wellebex.armo.sdk.common.busi.trade2.EntrustOrderRequest;
import com.wellebex.armo.sdk.common.busi.trade.entrust.RiskSignRequest;
import com.wellebex.armo.sdk.common.busi.h.entrust.EntrustConfirmRequest;
import com.wellebex.armo.sdk.common.busi.quote.BaseQuote;
import com.wellebex.armo.sdk.common.busi.quote.CombinedPacket;
import com.wellebex.armo.sdk.common.busi.quote.PrevCloseQuote;
import com.wellebex.armo.sdk.common.busi.quote.QuoteListResponse;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.common.busi.quote.factory.QuoteFieldFactory;
import com.wellebex.armo.sdk.common.busi.quote.multilevel.HkMultiLevelPacket;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import org.json.JSONException;
import org.json.JSONObject;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.Stock;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.common.utils.autopush.AutoPushListener;
import com.wellebex.common.utils.autopush.AutoPushManager;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.widget.dialog.entrustresultdialog.EntrustResultDialog;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.widget.dialog.listdialog.MiddleListAdapter;
import com.wellebex.widget.dialog.listdialog.MiddleRealMiddleList;
import com.wellebex.widget.dialog.listdialog.interfaces.OnDialogClickListener;
import com.wellebex.widget.nestedscrollview.HsNestedScrollView;
import com.wellebex.winner.business.hswidget.fiveprice.FivePriceInfoView;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.business.hswidget.tab.TabPage;
import com.wellebex.winner.business.hswidget.tab.TabViewPagerController;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.biz.adequacy.ContinueEntruest;
import com.wellebex.winner.trade.biz.adequacy.StockEligPrincipleProcessFactory;
import com.wellebex.winner.trade.biz.adequacy.StockEligPrincipleProcessSerevice;
import com.wellebex.winner.trade.biz.cdr.cdrinterface.CdrSignInterface;
import com.wellebex.winner.trade.biz.cdr.help.CdrRiskPrincipleProcess;
import com.wellebex.winner.trade.biz.cdr.help.CdrUserHelper;
import com.wellebex.winner.trade.biz.query.TradeQueryBusiness;
import com.wellebex.winner.trade.biz.query.recycler.OnItemMenuClickListener;
import com.wellebex.winner.trade.biz.query.recycler.TradeRecyclerViewAdapter;
import com.wellebex.winner.trade.biz.query.recycler.TradeTitleRecyclerView;
import com.wellebex.winner.trade.biz.query.view.MenuItem;
import com.wellebex.winner.trade.biz.query.view.QueryItem;
import com.wellebex.winner.trade.elig.ZszqStockEligDialog;
import com.wellebex.winner.trade.inter.HsEntrusViewAction;
import com.wellebex.winner.trade.request.TradeBusinessFactory;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeAccountUtils;
import com.wellebex.winner.trade.utils.TradeActivityRouter;
import com.wellebex.winner.trade.utils.TradeUtils;
import com.wellebex.winner.trade.views.EntrustNestedScrollView;
import com.wellebex.winner.trade.views.HsTradeCodeSearchLayout;
import com.wellebex.winner.trade.views.TradeFenshiChartView;
import com.wellebex.winner.trade.views.entrustview.HsNewTradeNormalEntrustView;
import com.wellebex.winner.trade.views.entrustview.HsTradeNormalEntrustView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint("ViewConstructor")
public abstract class AbstractNewTradeStockEntrustPage extends TabPage implements
		AutoPushListener {
	/**
	 * When true, onPriceChanged queries the enable amount for any positive price, even while the
	 * price editor is hidden.
	 */
	private boolean mAutoQueryEnableAmount = true;// 是否自动查询可买(卖)申购

	/**
	 * Order packet most recently handed to submission; the retry buttons, the sign helper's submit
	 * callback and the delisting and risk-warning flows all resend this field rather than a local
	 * copy.
	 */
	protected DatasetBizPacket mSubmitTablePacket;

	protected boolean mEnableDelistStocks = false;

	/**
	 * Shown as the "买卖方向" row of the confirmation list, except in the special edition.
	 */
	protected String mEntrustBsName = "委托买入";

	/**
	 * Replies carrying this function id are parsed as order replies in mHandler and passed to
	 * processEntrustResult.
	 */
	private int mEntrustFuncId = 302;// 委托下单功能号

	/**
	 * Replies carrying this function id are routed by doHandle to processStocksHolds.
	 */
	private int mStockHoldFuncId = 403;// 持仓查询功能号

	/**
	 * Order direction read by onPriceChanged, the confirmation title and the lot-size handling in
	 * processQuoteQuery.
	 */
	protected String entrustBsType = "1"; // 委托方向 1=买入 2=卖出
	private LinearLayout entrustView;

	protected EntrustNestedScrollView scrollLayout;

	/**
	 * Given in dp and converted to pixels once in onCreate; after that it is the scroll offset,
	 * compared with getScrollY, at which the chart is fully scrolled out of view.
	 */
	private int fenshiHeight = 230;

	private TradeFenshiChartView fenshiView;

	private View shelterView;

	private LinearLayout contentView;

	/**
	 * Whether the chart is meant to be visible; viewSrcolledTo flips it when a settled scroll
	 * crosses its thresholds.
	 */
	private boolean showFenshi = true;

	/**
	 * Minimum height in dp of the entry layout, also subtracted from the shelter height in
	 * onLayout to size the position list.
	 */
	private final int tradeMainLayoutWeight = 325;

	private final int stockHoldWeight = 265;

	private LinearLayout priceProtectRow;

	private EditText priceProtect;

	/**
	 * Delisting fields filled by getDelistInfo; mStockPlate "Z" selects the delisting flow and "S"
	 * the risk-warning flow in sendSubmitRequest and the suitability callbacks.
	 */
	protected String mDelistDate;
	protected String mResidualDays;
	protected String mWarningInfo;
	protected String mStockPlate;

	protected AbstractNewTradeStockEntrustPage(final Context context,
			TabViewPagerController manager) {
		super(context, manager);
		this.mContext = context;
		// The Operation callbacks read mTradeNormalEntrustView, which onCreate assigns, so the
		// helper may only call them after onCreate; submit re-enables the button and sends
		// mSubmitTablePacket, cancelSubmit only re-enables it.
		buyOperationHelper = new NewStockSignHelper(mContext,
				new Operation() {

					@Override
					public void submit() {
						setEntrustEnable(true);
						sendSubmitRequest(mSubmitTablePacket);
					}

					@Override
					public void cancelSubmit() {
						setEntrustEnable(true);
					}

					@Override
					public String getCode() {
						return mTradeNormalEntrustView.getCode();
					}

					@Override
					public String getStockName() {
						return mTradeNormalEntrustView.getStockName();
					}

					@Override
					public String getExchangeType() {
						return mTradeNormalEntrustView.getExchangeType();
					}

					@Override
					public String getAccount() {
						return mTradeNormalEntrustView.getStockAccount();
					}
				});
	}

	protected void inflate() {
		// The special edition uses its own layout; both must supply the view ids that onCreate
		// looks up.
		int layoutId = R.layout.new_trade_stock_buystock_page;
		if (CommonUtils.isSpecialEdition()) {
			layoutId = R.layout.sx_new_trade_stock_buystock_page;
		}
		inflate(getContext(), layoutId, this);
	}

	/** 交易委托确认 **/
	protected abstract void submit();

	/** 查询可买 **/
	protected abstract void queryEnableAmount(String price);

	/**
	 * Empty hook run when the suitability or CDR risk processes created in onCreate allow the
	 * order to continue.
	 */
	protected void entrust() {

	}

	/**
	 * Passed to StockEligPrincipleProcessFactory so an accepted suitability check continues
	 * through entrust().
	 */
	ContinueEntruest continueEntruest = new ContinueEntruest() {

		@Override
		public void goEntruest() {
			entrust();
		}

		@Override
		public void cancleElig() {

		}
	};

	protected Context mContext;

	private TradeRecyclerViewAdapter mAdapter;

	private TradeQueryBusiness mQueryBiz;

	protected Stock mStock;

	protected TradeTitleRecyclerView listView;

	/**
	 * Tapping a row of the position list loads that row into the entry view through onListMenu;
	 * the item-menu callback does nothing.
	 */
	private OnItemMenuClickListener listener = new OnItemMenuClickListener() {

		@Override
		public void onItemMenu(TradeRecyclerViewAdapter adapter, MenuItem item,
				int itemPosition, int menuPosition) {
		}

		@Override
		public void onItem(int position) {
			onListMenu(position);
		}
	};

	/**
	 * Debounces the OK button: a click submits only if more than 1000 ms passed since the last
	 * accepted click, and ignored clicks do not move lastClickTime. Example: accepted at 10,000
	 * ms, a click at 10,600 is dropped, one at 11,200 submits.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		private long lastClickTime = 0;

		public static final int MIN_CLICK_DELAY_TIME = 1000;

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.trade_ok_btn) {
				long currentTime = Calendar.getInstance().getTimeInMillis();
				if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
					lastClickTime = currentTime;
					submit();
				}
			}
		}
	};

	/**
	 * Bridges entry-view events to this page; a code change resets the page while keeping the
	 * verify code, and a loaded code calls onCodeChanged.
	 */
	private HsTradeNormalEntrustView.IStatusChanged mIStatusChanged = new HsTradeNormalEntrustView.IStatusChanged() {

		@Override
		public void OnStockAccountChanged(String account) {
			onAccountChanged(account);
		}

		@Override
		public void OnPriceChanged(String price) {
			onPriceChanged(price);
		}

		@Override
		public void OnCodeInfoLoaded(Stock stock) {
			onCodeChanged(stock);
		}

		@Override
		public void OnCodeChanged() {
			reset(false);
		}

		@Override
		public void OnEntrustPropChanged(String entrustProp) {
			onEntrustPropChanged(entrustProp);
		}
	};

	/**
	 * Single handler for every request this page sends, so each reply is dispatched by function
	 * id.
	 */
	protected HsHandler mHandler = new HsHandler() {

		@Override
		public void hsHandleMessage(Message msg) {

			final INetworkEvent event = (INetworkEvent) msg.obj;
			// A null event is treated as a failure and only re-enables the button.
			if (event == null) {
				errorResult();
				return;
			}
			// A non-zero return code never reaches the result parsers; netWorkError shows the
			// error instead.
			if (event.getReturnCode() != 0) {
				netWorkError(event);
				return;
			}
			if (event.getFunctionId() == mEntrustFuncId) {

				// Order replies are parsed inside a post, so the result dialog is built on the
				// handler's queue.
				post(new Runnable() {

					@Override
					public void run() {

						// 委托下单回报
						EntrustOrderRequest entrustPacket = new EntrustOrderRequest(
								event.getMessageBody());
						String errNo = entrustPacket.getErrorNo();
						String errInfo = entrustPacket.getErrorInfo();
						String reponseEntrustNo = entrustPacket.getEntrustNo();

						processEntrustResult(errNo, errInfo, reponseEntrustNo);
					}
				});

			} else if (event.getFunctionId() == 7714) {
				// 科创板委托下单回报
				EntrustConfirmRequest entrustPacket = new EntrustConfirmRequest(
						event.getMessageBody());
				String errNo = entrustPacket.getErrorNo();
				String errInfo = entrustPacket.getErrorInfo();
				String reponseEntrustNo = entrustPacket.getEntrustNo();

				processKcbEntruestResult(errNo, errInfo, reponseEntrustNo);
			} else {
				// Any other function id goes to doHandle, which covers quotes, positions, the
				// suitability query and the subclass hook.
				mHandler.post(new Runnable() {

					@Override
					public void run() {

						doHandle(event);
					}
				});

			}
		}

		@Override
		public void errorResult() {
			// Re-enables the button only when it reads as disabled; the change itself is posted.
			if (getEntrustEnable() == false) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						setEntrustEnable(true);
					}
				});
			}
		}

		@Override
		protected void netWorkError(final INetworkEvent event) {

			new DatasetBizPacket(event.getMessageBody()).getErrorInfo();
			event.getErrorNo();
			final String errorInfo = event.getErrorInfo();
			final int functionId = event.getFunctionId();

			// Function id 7766 shows its error as a toast; id 819206 shows nothing; any other id
			// with an empty error text returns before errorResult, leaving the button as it is.
			if (event.getFunctionId() == 7766) {
				CommonUtils.showToast(errorInfo);
			} else if (819206 != event.getFunctionId()) {// 819206: 风险协议签署
				if (CommonUtils.isEmptyText(errorInfo)) {
					return;
				}
				post(new Runnable() {

					@Override
					public void run() {
						// Errors from ids other than 302 and 7714 get a plain message dialog;
						// those two get a result dialog whose "重新提交" button resends
						// mSubmitTablePacket.
						if (functionId != 302 && functionId != 7714) {
							DialogUtils.showMessageDialog(getContext(), "提示", errorInfo,
									"确定", new CommonSelectDialog.OnDialogClickListener() {
										@Override
										public void onClickListener(
												CommonSelectDialog d) {
											if (d != null && d.isShowing()) {
												d.dismiss();
											}
										}
									});
						} else {
							DialogUtils
									.showEntrustResultDialog(getContext(), false, errorInfo, "取消",
											new EntrustResultDialog.OnResultClickListener() {
												@Override
												public void OnClick(Dialog dialog) {
													dialog.dismiss();
												}
											}, "重新提交",
											new EntrustResultDialog.OnResultClickListener() {
												@Override
												public void OnClick(Dialog dialog) {
													sendSubmitRequest(mSubmitTablePacket);
													dialog.dismiss();
												}
											});
						}
					}
				});
			}
			errorResult();
		} // netWorkError
	};

	/**
	 * Handles the reply to requestUserMsg. With prof_flag "1", a plate "Z" or "S" stock goes to
	 * its signing dialog and any other stock sends mSubmitTablePacket directly; otherwise a
	 * suitability dialog compares the account risk level with the user_risk_level parameter.
	 * Example: level 3 against a threshold of 4 shows the warning form, level 4 or above the match
	 * confirmation.
	 */
	public void handlerUserMsg(INetworkEvent event) {
		if (event != null) {// 成功
			DatasetBizPacket dbizPackage = new DatasetBizPacket(
					event.getMessageBody());
			String prof_flag = dbizPackage.getStringValue("prof_flag");
			if (prof_flag.equals("1")) {
				if ("Z".equals(mStockPlate)) {
					showDelistSignDialog();
				} else if ("S".equals(mStockPlate)) {
					showDelistRiskSignDialog();
				} else {
					setEntrustEnable(true);
					MacsRequests.sendBusiness(mSubmitTablePacket, mHandler); // 委托下单操作
				}
			} else {
				// The dialog's confirm button runs positiveBtnCallBack, which signs and records
				// the confirmation.
				dialog = new ZszqStockEligDialog(mContext);
				dialog.setCallBack(positiveBtnCallBack);
				AccountInfo accountInfo = AppConfigManager.getInstance()
						.getTradeLoginConfig().getSelectedAccount();
				try {
					int level = Integer.parseInt(accountInfo.getRiskLevel());
					int userLevstd = AppConfigManager.getInstance()
							.getParamConfig().getInt("user_risk_level");
					String en_invest_kind = dbizPackage.getStringValue("en_invest_kind");
					String en_invest_term = dbizPackage.getStringValue("en_invest_term");
					if (level >= userLevstd) {
						dialog.showPositiveDialog("nothing",
								"适当性评估结果确认书", getMatchResultMsg(en_invest_kind, en_invest_term),
								"match_result_confirm_entruest", "确认","取消");
					} else {
						dialog.showPositiveDialog("nothing", "适当性风险警示",
								getWaringResultMsg(),
								"waring_result_confirm_entruest", "确认","取消");
					}
				} catch (Exception e) {
					LogUtils2.error("HSEXCEPTION", e.getMessage());
				}
			}
		}
	}
	private ZszqStockEligDialog dialog;

	/**
	 * Last previous-close snapshot matched to the stock; getWaringMessage reads its limit prices.
	 */
	private PrevCloseQuote quoteSimpleStockInfoPacket;

	protected StockEligPrincipleProcessSerevice stockEligPrincipleProcess;

	private HsTradeCodeSearchLayout mSearchLayout; // 代码搜索提示框

	// 适当性确认后记录确认信息
	ZszqStockEligDialog.PositiveBtnCallBack positiveBtnCallBack = new ZszqStockEligDialog.PositiveBtnCallBack() {
		@Override
		public void callBack(String type, View view) {
			AccountInfo accountInfo = AppConfigManager.getInstance()
					.getTradeLoginConfig().getSelectedAccount();
			String custName = accountInfo.getClientName();
			String userAccount = accountInfo.getAccount();
			String message = "";
			if ("Z".equals(mStockPlate)) {
				showDelistSignDialog();
			}else if ("S".equals(mStockPlate)) {
				showDelistRiskSignDialog();
			}
			if (type.equals("match_result_confirm_entruest")) {
				if ("Z".equals(mStockPlate)) {
					message = "退市整理股票交易业务权限开通适当性匹配且《适当性评估结果确认书》"
							+ custName + userAccount + "已于"
							+ com.wellebex.winner.business.utils.DateUtils.formatDate(System.currentTimeMillis())
							+ "同意并确认";
				} else if ("S".equals(mStockPlate)) {
					message = "风险警示股票交易业务权限开通适当性匹配且《适当性评估结果确认书》"
							+ custName + userAccount + "已于"
							+ com.wellebex.winner.business.utils.DateUtils.formatDate(System.currentTimeMillis())
							+ "同意并确认";
				}
				
			} else if (type.equals("waring_result_confirm_entruest")) {
				if ("Z".equals(mStockPlate)) {
					message = "退市整理股票交易业务权限开通适当性不匹配且《产品或服务不适当警示及投资者确认书》 "
							+ custName + userAccount + "已于"
							+ com.wellebex.winner.business.utils.DateUtils.formatDate(System.currentTimeMillis())
							+ "同意并确认";
				} else if ("S".equals(mStockPlate)) {
					message = "风险警示股票交易业务权限开通适当性不匹配且《产品或服务不适当警示及投资者确认书》"
							+ custName + userAccount + "已于"
							+ com.wellebex.winner.business.utils.DateUtils.formatDate(System.currentTimeMillis())
							+ "同意并确认";
				}
			}
			mark28033(message);
		}
	};

	/**
	 * Caps the position list height to what the nested scroll view reports; the special edition
	 * also subtracts the list title, e.g. parent 1200 px with a 100 px title gives 1100 px.
	 */
	protected void initScrollView() {
		scrollLayout = (EntrustNestedScrollView) findViewById(R.id.sv);
		scrollLayout.setNestedScrollListener(new EntrustNestedScrollView.NestedScrollListener() {
			@Override
			public void setNestedChildHeight(int parentHeight) {
				listView.getRecyclerView().setMaxHeight(
						CommonUtils.isSpecialEdition() ? parentHeight
								- listView.getTitleLayout().getMeasuredHeight()
								: parentHeight);
			}
		});
	}

	/**
	 * @category 初始化
	 */
	@Override
	protected void onCreate() {
		// The query business and both continuation processes are built before inflate, and
		// fenshiHeight is converted to pixels before any scroll callback can compare it with
		// getScrollY.
		mQueryBiz = TradeBusinessFactory.newGeneralQuery("");
		stockEligPrincipleProcess = StockEligPrincipleProcessFactory.create(
				mContext, continueEntruest);
		cdrRiskPrincipleProcess = new CdrRiskPrincipleProcess(mContext,
				new CdrRiskPrincipleProcess.CdrContinueEntruest() {
					@Override
					public void cdrGoEntruest() {
						entrust();
					}
				});
		fenshiHeight = CommonUtils.dpToPx(fenshiHeight);
		inflate();

		shelterView = findViewById(R.id.shelter_view);

		contentView = (LinearLayout) findViewById(R.id.main_entrust_layout);
		// Views are looked up only after inflate(); the entry view's status listener is set first
		// so later events reach mIStatusChanged.
		mTradeNormalEntrustView = (HsEntrusViewAction) findViewById(R.id.tradenormalentrustview);

		mTradeNormalEntrustView.setStatusChangedListener(mIStatusChanged);

		initScrollView();

		if (scrollLayout != null) {
			keyBoard.setContainer(scrollLayout);
		}

		scrollLayout
				.setScrollCompleteListener(new EntrustNestedScrollView.onScrollCompleteListener() {
					@Override
					public void scrollStop() {
						// With no stock chosen, a stop inside the chart region snaps the page via
						// viewSrcolledTo.
						if (scrollLayout.getScrollY() <= fenshiHeight
								&& mStock == null)
							viewSrcolledTo(scrollLayout.getScrollY());
					}

					@Override
					public void scrollComplete() {
						if (scrollLayout.getScrollY() < fenshiHeight) {
							// The 100 ms delay lets the scroll settle before its final offset is
							// read.
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									viewSrcolledTo(scrollLayout.getScrollY());
								}
							}, 100);
						}
					}
				});

		mTradeNormalEntrustView.setKeyBoard(keyBoard);

		mTradeFivePriceView = (FivePriceInfoView) findViewById(R.id.fiveprice_view);
		if (mTradeFivePriceView != null) {
			mTradeFivePriceView
					.setPriceSelectedListener(new FivePriceInfoView.OnPriceSelected() {
						@Override
						public void onSelected(String price, int position) {
							// Price taps are ignored until a stock is chosen, and a price that
							// doesn't parse as a double is dropped so only numbers reach the entry
							// view.
							if (mStock != null) {
								try {
									Double.parseDouble(price);
								} catch (Exception e) {
									return;
								}

								mTradeNormalEntrustView.setPrice(price);
							}
						}
					});
		}
		mOKBtn = (Button) findViewById(R.id.trade_ok_btn);
		mOKBtn.setOnClickListener(mClickListener);

		final EditText codeEditText = (EditText) findViewById(R.id.entrust_code_et);
		entrustView = (LinearLayout) findViewById(R.id.entrust_main_layout);
		mSearchLayout = (HsTradeCodeSearchLayout) findViewById(R.id.hs_trade_code_search_layout);
		mSearchLayout.setKeyBoard(keyBoard);
		mTradeNormalEntrustView.setSearchLayout(mSearchLayout, contentView);
		mSearchLayout
				.setCodeSearchLayoutClearListener(new HsTradeCodeSearchLayout.CodeSearchLayoutClearListener() {
					@Override
					public void onClear() {
						reset(true);
					}
				});

		fenshiView = (TradeFenshiChartView) findViewById(R.id.fenshi_view);

		// Must follow the keyboard being attached to the scroll view and entry view above, as it
		// replaces the keyboard's listener.
		setTradeNormalEntrustViewListener();

		// Applies stock and price passed in the page bundle; onResume calls it again for later
		// arguments.
		initViewData();

		priceProtectRow = (LinearLayout) findViewById(R.id.price_protect_row);
		priceProtect = (EditText) findViewById(R.id.price_protect);

		// The adapter is created even without a list view, so processStocksHolds can always fill
		// it.
		listView = (TradeTitleRecyclerView) findViewById(R.id.trade_titlelist);
		mAdapter = new TradeRecyclerViewAdapter(getContext());
		if (listView != null) {
			listView.setAdapter(mAdapter);
			listView.setOnItemMenuClickListener(listener);
		}
	}

	private void setTradeNormalEntrustViewListener() {
		// Typed keyboard input in the code field opens the search layout when the text is
		// non-empty, no longer than mCodeWatcherLength (6) and the search layout is hidden; e.g.
		// "600" opens it, a seven-character text does not. Only the code field reports the event
		// as keyboard-driven; a touch on the keyboard hides the chart.
		keyBoard.setSoftKeyBoardListener(new MySoftKeyBoard.SoftKeyBoardListener() {

			@Override
			public boolean onInputTextListener(String string) {
				boolean isKeyboard = false;// 当前事件是否由自定义按键盘触发
				final View focusView = ((Activity) mContext)
						.getCurrentFocus();
				int id = focusView.getId();
				if (id == R.id.entrust_code_et) {

					if (!TextUtils.isEmpty(string)
							&& string.length() <= mCodeWatcherLength
							&& mSearchLayout.getVisibility() == View.GONE) {
						contentView.setVisibility(View.GONE);
						mSearchLayout.show(string);
					}
					isKeyboard = true;

				}
				return isKeyboard;
			}

			@Override
			public void onTouchListener(View view, MotionEvent motionEvent) {
				showFenshi = false;
				showFenshi(false);
			}
		});
	}

	/**
	 * @category 加载数据
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// fenshiView is null before onCreate and after onDestroy, so a resume at those times does
		// nothing.
		if (fenshiView != null) {
			delayRequestChiCang();
			initViewData();
			AutoPushManager.register(this);
		}
	}

	/**
	 * 查询持仓延时
	 */
	private long requestHoldTime;

	private final int requestHolddelayTime = 3000;

	/**
	 * Throttles position queries to one per 3000 ms: a query at T blocks resumes until after T +
	 * 3000, e.g. a resume at T + 2000 is skipped and one at T + 3500 queries again.
	 */
	private void delayRequestChiCang() {
		if (requestHoldTime == 0
				|| (System.currentTimeMillis() - requestHoldTime) > requestHolddelayTime) {
			requestChiCang();
			requestHoldTime = System.currentTimeMillis();
		}
	}

	/**
	 * @category 初始化视图数据项
	 */
	private void initViewData() {
		// Bundle.getDouble gives 0 for a missing key, so an absent price stays null; a price above
		// 0.00001 is kept as text and applied once by onCodeChanged.
		Bundle bundle = getBundle();
		float priceDouble = (float) bundle
				.getDouble("stock_price_key");

		if (priceDouble > 0.00001) {
			mEntrustPrice = priceDouble + "";
		} else {
			mEntrustPrice = null;
		}

		// Each extra is removed after reading so the next onResume does not apply it twice.
		bundle.remove("stock_price_key");

		// 获取相应的股票信息
		if (bundle.containsKey("stock_key")) {
			// A full Stock sets code type and code; a bare "stock_code" only sets the code,
			// leaving the entry view to look it up.
			mStock = (Stock) bundle
					.get("stock_key");
			bundle.remove("stock_key");
			if (mStock != null) {
				mTradeNormalEntrustView.setCodeType(mStock.getCodeType() + "");
				mTradeNormalEntrustView.setCode(mStock.getCode());
			}
		} else if (bundle.containsKey("stock_code")) {
			String code = bundle
					.getString("stock_code");
			bundle.remove("stock_code");
			mTradeNormalEntrustView.setCode(code);
		}
	}

	/**
	 * @category 页面Stop动作
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// Drops pending posts (button updates, result parsing, scroll snaps) and stops pushed
		// quotes while the page is stopped.
		mHandler.removeCallbacksAndMessages(null);
		AutoPushManager.unregister(this);
	}

	/**
	 * Longest typed code text that still opens the search layout.
	 */
	private int mCodeWatcherLength = 6;

	/**
	 * 预委托价格
	 */
	private String mEntrustPrice;
	private FivePriceInfoView mTradeFivePriceView;
	private Button mOKBtn;

	protected HsEntrusViewAction mTradeNormalEntrustView;

	protected CodeQueryResponse holdPacket;

	public void setEntrustBsType(String entrustBsType) {
		// The direction is replaced only while the current value is non-empty.
		if (!TextUtils.isEmpty(this.entrustBsType))
			this.entrustBsType = entrustBsType;
	}

	/**
	 * Loads a position row into the entry view: holdPacket, set by processStocksHolds, is moved to
	 * the tapped row, the entry is cleared, the exchange type is passed as a JSON tag of type
	 * "stock_exchange_type", then account and code are set.
	 */
	protected void onListMenu(int index) {
		holdPacket.setRowIndex(index);
		String code = holdPacket.getStringValue("stock_code");
		String account = holdPacket.getStringValue("stock_account");
		mTradeNormalEntrustView.doClearData(true);
		try {
			JSONObject object = new JSONObject();
			String exchangeType = holdPacket
					.getStringValue("exchange_type");

			if (!TextUtils.isEmpty(exchangeType)) {
				object.put("type", "stock_exchange_type");
				object.put("stock_exchange_type_value", exchangeType);
				mTradeNormalEntrustView.setTag(object);
			}
		} catch (JSONException e) {
		}

		mTradeNormalEntrustView.setPassStockAccount(account);
		mTradeNormalEntrustView.setCode(code);

	}

	// 当股票账号选择发生变化时
	protected void onAccountChanged(String account) {

	}

	protected void onEntrustPropChanged(String entrustProp) {

	}

	/**
	 * 当股票发生变化时
	 * 
	 * @param newStock
	 */
	protected void onCodeChanged(Stock newStock) {
		// After onDestroy fenshiView is null, so late code lookups do not touch released views.
		if (isDestroy || fenshiView == null) {
			return;
		}
		mStock = newStock;
		// The pending price from the bundle is applied once and then cleared.
		if (!CommonUtils.isEmptyText(mEntrustPrice)) {
			mTradeNormalEntrustView.setPrice(mEntrustPrice);
			mEntrustPrice = null;
		}
		// A loaded stock requests quotes and shows the chart; a null stock clears the page.
		if (mStock != null) {
			requestQuote();
			// 走势图
			fenshiView.setTag(mStock);
			showFenshi = true;
			showFenshi(true);
		} else {
			reset(false);
		}
	}

	/**
	 * 价格更新后
	 */
	private void onPriceChanged(String price) {
		// For a non-bond stock whose price editor is hidden or disabled, the enable amount is
		// queried with the fixed price "1". Otherwise an empty price on a buy clears the amount, a
		// price at or below 0.00001 or unparsable does nothing, and e.g. "12.5" queries with that
		// price.
		if (mStock != null
				&& !CommonUtils.isBondCode(mStock.getCodeInfo())
				&& (!mTradeNormalEntrustView.isPriceEditorShown() || !mTradeNormalEntrustView
						.getPriceEditorEnabled())) {
			queryEnableAmount("1");
		} else {
			if (CommonUtils.isEmptyText(price) && entrustBsType == "1") {
				mTradeNormalEntrustView.setEnableAmount("");
				return;
			}
			if (mAutoQueryEnableAmount
					|| mTradeNormalEntrustView.isPriceEditorShown()) {
				try {
					if (0.00001 > Float.parseFloat(price)) {
						return;
					}
				} catch (Exception e) {
					return;
				}
				queryEnableAmount(price);
			}
		}
	}

	private NewStockSignHelper buyOperationHelper;

	/**
	 * Disables the OK button and opens the confirmation dialog at 74.7% of screen width, e.g.
	 * 806.76 px on a 1080 px screen; a limit or quantity warning is added only when
	 * needsPriceWarning holds for the code type.
	 */
	protected void showAlterBeforeTradeSubmit(DatasetBizPacket packet) {
		setEntrustEnable(false);
		if (getContext() != null) {
			ArrayList<DialogListItem> list = getSubmitConfirmMsg();
			float dialogWidth = CommonUtils.getScreenWidth() * 0.747f;
			if (!CommonUtils.isEmptyText(mEntrustBsName)) {

				if (!CommonUtils.isSpecialEdition()) {
					list.add(new DialogListItem("买卖方向", mEntrustBsName));
				}
			}
			String waringInfo = "";
			if (mStock != null && CommonUtils.needsPriceWarning(mStock.getCodeType())) {
				waringInfo = getWaringMessage(mTradeNormalEntrustView.getPrice());
			}
			this.showMiddleDialogList(packet, getContext(), list, waringInfo,
					-2f, dialogWidth);
		}
	}

	/**
	 * 委托成功后
	 */
	private void onEntrustSuccess() {
	}

	/**
	 * Builds the confirmation dialog. Cancel re-enables the button. Confirm runs once per dialog
	 * through the clicked flag and picks a route: stock-operation authority check, CDR signing via
	 * CdrUserHelper, or a direct send.
	 */
	private void showMiddleDialogList(
			final DatasetBizPacket packet, final Context context,
			ArrayList<DialogListItem> items, String message, final float height,
			final float width) {
		LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ListView contentView = new ListView(mContext);
		contentView.setVerticalScrollBarEnabled(false);
		contentView.setHorizontalScrollBarEnabled(false);
		contentView.setDividerHeight(0);
		contentView.setSelector(new ColorDrawable(0));
		contentView.setCacheColorHint(0);
		contentView.setLayoutParams(vlp);
		String title = "交易确认";
		if (CommonUtils.isSpecialEdition()) {
			if (entrustBsType == "1") {
				title = "买入确认";
			} else if (entrustBsType == "2") {
				title = "卖出确认";
			}
		}
		new MiddleRealMiddleList.Builder(context)
				.setSize(width, height)
				.setTitle(title)
				.setHeaderView(null)
				.setListView(contentView)
				.setAdapter(new MiddleListAdapter(context, items))
				.setNegativeText("取消")
				.setPositiveText("确认")
				.setClickListeners(new OnDialogClickListener() {
					@Override
					public void onClickListener(MiddleRealMiddleList dialog) {
						dialog.dismiss();
						setEntrustEnable(true);
					}
				}, new OnDialogClickListener() {
					private boolean clicked = false;

					@Override
					public void onClickListener(MiddleRealMiddleList dialog) {
						if (!clicked) {
							clicked = true;
							dialog.dismiss();
							setEntrustEnable(true);
							final String stockAccount = mTradeNormalEntrustView
									.getStockAccount();
							final String stockName = mTradeNormalEntrustView
									.getStockName();
							if (needCdrVaild() || needStockOperation()) {

								// Stored before the helpers run because their callbacks send
								// mSubmitTablePacket, not the packet parameter.
								mSubmitTablePacket = packet;
								if (needStockOperation()) {
									AccountInfo accountInfo = AppConfigManager
											.getInstance().getTradeLoginConfig()
											.getSelectedAccount();
									buyOperationHelper
											.checkAuth(mTradeNormalEntrustView
													.getStockType(),
													accountInfo);
								} else if (needCdrVaild()) {
									// Without a stock there is no code info for the CDR helper, so
									// the order is sent directly.
									if (mStock == null) {
										sendSubmitRequest(packet);
									} else {
										final CodeInfo CodeInfo = mStock
												.getCodeInfo();
										cdrUserHelper = new CdrUserHelper(
												mContext,
												CodeInfo,
												packet,
												stockAccount,
												stockName,
												"false",
												new CdrUserHelper.ContinueEntruest() {
													@Override
													public void goToEntrust() {
														// After CDR signing, a required stock-operation
														// check still runs before sending.
														if (needStockOperation()) {
															AccountInfo accountInfo = AppConfigManager
																	.getInstance()
																	.getTradeLoginConfig()
																	.getSelectedAccount();
															buyOperationHelper
																	.checkAuth(mTradeNormalEntrustView
																			.getStockType(),
																			accountInfo);
														} else {
															sendSubmitRequest(packet);
														}
													}

													@Override
													public void setBtnEnableTrue() {
														setEntrustEnable(true);
													}
												});
									}
								}
							} else {
								sendSubmitRequest(packet);
							}

						}
					}
				}).setWarningMessage(message)
				.build().show();
	}

	/**
	 * Hook; subclasses return true to require CDR signing before the order is sent.
	 */
	protected boolean needCdrVaild() {
		return false;
	}

	/**
	 * Hook; subclasses return true to require the stock-operation authority check through
	 * NewStockSignHelper.
	 */
	protected boolean needStockOperation() {
		return false;
	}

	private CdrUserHelper cdrUserHelper;
	private CdrSignInterface cdrRiskPrincipleProcess;

	/**
	 * Market orders get no limit warning. Otherwise, with both limits non-zero, a price above the
	 * upper limit or below the lower one warns, e.g. limit 11.00 and price 11.50. Only without a
	 * limit warning is the amount checked: 500 against an enable amount of 300 warns, and
	 * unparsable amounts count as 0.
	 */
	protected String getWaringMessage(String price) {
		String waring = "";
		if (mTradeNormalEntrustView instanceof HsNewTradeNormalEntrustView
				&& ((HsNewTradeNormalEntrustView) mTradeNormalEntrustView)
						.isMarketType()) {
			// 市价委托不显示涨跌停提示
			waring = "";
		} else if (quoteSimpleStockInfoPacket != null
				&& quoteSimpleStockInfoPacket.getHighPrice() != 0
				&& quoteSimpleStockInfoPacket.getLowPrice() != 0) {
			if (Float
					.valueOf(price) > quoteSimpleStockInfoPacket.getHighPrice()) {
				waring = "委托价格高于涨停价，交易可能不会成功";
			} else if (Float.valueOf(price) < quoteSimpleStockInfoPacket
					.getLowPrice()) {
				waring = "委托价格低于跌停价，交易可能不会成功";
			}
		}

		if (CommonUtils.isEmptyText(waring)) {// 委托数量超过可用数量时提示
			if (NumberUtils.parseInt(mTradeNormalEntrustView
					.getAmount(), 0) > NumberUtils.parseInt(
					mTradeNormalEntrustView.getEnableAmount(), 0)) {
				waring = "数量异常，交易可能不会成功.";
			}
		}
		return waring;
	}

	/**
	 * 获取提交时确认信息
	 * 
	 * @return
	 */
	protected ArrayList<DialogListItem> getSubmitConfirmMsg() {
		return mTradeNormalEntrustView.getSubmitConfirmMsg();
	}

	/**
	 * 发送委托请求
	 * 
	 * @param packet
	 */
	protected void sendSubmitRequest(DatasetBizPacket packet) {
		// Stored first so the notice and signing dialogs below, and any later retry, send this
		// packet.
		this.mSubmitTablePacket = packet;

		// 退市整理股票先提示信息
		if (AppConfigManager.getInstance().getRequirementConfig().isEnabled("1-27") && "Z".equals(mStockPlate)) {
			if (AppConfigManager.getInstance().getParamConfig()
					.getBoolean("trade_enable_delist")) {
				showDelistWarnning();
			} else {
				showForbiddenDelistWarnning();
			}
		}// 风险警示股票先提示信息
		else if (AppConfigManager.getInstance().getRequirementConfig().isEnabled("1-27") && "S".equals(mStockPlate)) {
			showDelistRiskWarnning();
		} else {
			MacsRequests.sendBusiness(packet, mHandler);// 委托下单操作
		}
	}

	/**
	 * 处理处理除持仓查询,行情查询外的请求的返回
	 * 
	 * @param ine
	 *            返回网络事件
	 */
	protected boolean handleResponseData(INetworkEvent ine) {
		return false;
	}

	/**
	 * @category处理请求的返回
	 * @param ine
	 *            返回网络事件
	 */
	private boolean doHandle(INetworkEvent ine) {
		LogUtils2.debug("请求fid:" + ine.getFunctionId(), "mStockHoldFuncId:"
				+ mStockHoldFuncId);
		if (ine.getFunctionId() == 36862
				|| ine.getFunctionId() == 554) {
			processQuoteQuery(ine);
		} else if (ine.getFunctionId() == mStockHoldFuncId) {
			processStocksHolds(ine);
		} else if (ine.getFunctionId() == 272) {
			handlerUserMsg(ine);
		} else {
			return handleResponseData(ine);
		}
		return false;
	}

	/**
	 * An errNo that is empty or "0" counts as success. Failure shows the error (or "委托失败" when
	 * null) with cancel, which re-enables, and retry, which resends mSubmitTablePacket. Success
	 * clears the page, appends the returned entrust number, and both buttons refresh positions;
	 * the first also opens the order query chosen by account type.
	 */
	private void processKcbEntruestResult(String errNo, String errInfo,
			String reponseEntrustNo) {
		if ((CommonUtils.isEmptyText(errNo) || "0".equals(errNo)) == false) {

			DialogUtils.showEntrustResultDialog(getContext(), false,
					errInfo == null ? "委托失败" : errInfo, "取消",
					new EntrustResultDialog.OnResultClickListener() {
						@Override
						public void OnClick(Dialog dialog) {
							dialog.dismiss();
							setEntrustEnable(true);
						}
					}, "重新提交",
					new EntrustResultDialog.OnResultClickListener() {
						@Override
						public void OnClick(Dialog dialog) {
							sendSubmitRequest(mSubmitTablePacket);
							dialog.dismiss();
						}
					});
		} else {
			// 委托成功，清空输入数据
			reset(true);
			String msgInfo = errInfo;
			if (!CommonUtils.isEmptyText(reponseEntrustNo)) {
				msgInfo += " 委托号：" + reponseEntrustNo;
			}
			DialogUtils.showEntrustResultDialog(getContext(), true, msgInfo, null,
					new EntrustResultDialog.OnResultClickListener() {
						@Override
						public void OnClick(Dialog dialog) {
							dialog.dismiss();
							onEntrustSuccess();
							requestChiCang();
							AccountInfo acctI = AppConfigManager.getInstance()
									.getTradeLoginConfig().getSelectedAccount();
							String lookType = "1-21-4-9";
							if (acctI.isMarginAccount()) {
								lookType = "1-21-9-1-8";
							} else if (acctI.isStockAccount()) {
								lookType = "1-21-4-9";
							}
							TradeActivityRouter.open(getContext(), lookType,
									null);
						}
					}, "确认",
					new EntrustResultDialog.OnResultClickListener() {
						@Override
						public void OnClick(Dialog dialog) {
							dialog.dismiss();
							onEntrustSuccess();
							requestChiCang();
						}
					});
		}
	}

	/**
	 * Same result handling as processKcbEntruestResult, but the first success button is labelled
	 * "查看委托".
	 */
	private void processEntrustResult(String errNo, String errInfo,
			String reponseEntrustNo) {
		if ((CommonUtils.isEmptyText(errNo) || "0".equals(errNo)) == false) {

			DialogUtils.showEntrustResultDialog(getContext(), false,
					errInfo == null ? "委托失败" : errInfo, "取消",
					new EntrustResultDialog.OnResultClickListener() {
						@Override
						public void OnClick(Dialog dialog) {
							dialog.dismiss();
							setEntrustEnable(true);
						}
					}, "重新提交",
					new EntrustResultDialog.OnResultClickListener() {
						@Override
						public void OnClick(Dialog dialog) {
							sendSubmitRequest(mSubmitTablePacket);
							dialog.dismiss();
						}
					});
		} else {
			// 委托成功，清空输入数据
			reset(true);
			String msgInfo = errInfo;
			if (!CommonUtils.isEmptyText(reponseEntrustNo)) {
				msgInfo += " 委托号：" + reponseEntrustNo;
			}
			DialogUtils.showEntrustResultDialog(getContext(), true, msgInfo, "查看委托",
					new EntrustResultDialog.OnResultClickListener() {
						@Override
						public void OnClick(Dialog dialog) {
							dialog.dismiss();
							onEntrustSuccess();
							requestChiCang();
							AccountInfo acctI = AppConfigManager.getInstance()
									.getTradeLoginConfig().getSelectedAccount();
							// A margin account opens "1-21-9-1-8"; stock and any other accounts
							// open "1-21-4-9".
							String lookType = "1-21-4-9";
							if (acctI.isMarginAccount()) {
								lookType = "1-21-9-1-8";
							} else if (acctI.isStockAccount()) {
								lookType = "1-21-4-9";
							}
							TradeActivityRouter.open(getContext(), lookType,
									null);
						}
					}, "确认",
					new EntrustResultDialog.OnResultClickListener() {
						@Override
						public void OnClick(Dialog dialog) {
							dialog.dismiss();
							onEntrustSuccess();
							requestChiCang();
						}
					});
		}
	}

	private void processStocksHolds(INetworkEvent ine) {
		// A null item list leaves adapter, title and holdPacket unchanged.
		List<QueryItem> queryItems = mQueryBiz.getItems(ine);
		if (queryItems != null) {
			mAdapter.setItems(queryItems);// 更新列表
			mAdapter.setTitle(mQueryBiz.getTitle());
			if (listView != null) {
				// 刷新Title
				listView.initTitle(mQueryBiz.getTitle());
				// 列表改变后通知adapter
				listView.notifyDataSetChanged();
				// holdPacket is refreshed only when a list view exists; onListMenu reads rows from
				// it.
				holdPacket = new CodeQueryResponse(ine.getMessageBody());
			}
		}
	}

	private void processQuoteQuery(INetworkEvent ine) {
		// Quote replies are ignored when no stock is chosen, e.g. after a reset.
		if (mStock == null) {
			return;
		}
		AutoPushManager.updateListenerCodes(this);
		
		PrevCloseQuote prevCloseQuote = null;
		// Id 554 carries HK multi-level data, fed to the five-price view only if it matches the
		// current stock.
		if (ine.getFunctionId() == 554) {
			HkMultiLevelPacket hkAnsRealTimeMultiLevelPacket = new HkMultiLevelPacket(
					ine.getMessageBody());
			if (hkAnsRealTimeMultiLevelPacket.selectCode(mStock
					.getCodeInfo())) {
				if (mTradeFivePriceView != null) {
					mTradeFivePriceView.setHKAnsRealTimeMultiLevelPacket(
							mStock, hkAnsRealTimeMultiLevelPacket);
				}
			}
			return;
		} else if (ine.getFunctionId() == 36862) {

			CombinedPacket combinedPacket = new CombinedPacket(
					ine.getMessageBody());
			// Each part of the combined reply is built by QuoteFieldFactory and sorted by type:
			// the snapshot gives the lot size, the real-time packet the prices and the
			// previous-close packet the limits.
			int count = combinedPacket.getCount();
			RealtimeQuotePacket realtimeQuotePacket = null;
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					BaseQuote basePacket = QuoteFieldFactory
							.create(combinedPacket.getBytes(i));
					if (basePacket instanceof QuoteSnapshotPacket) {
						QuoteSnapshotPacket snapshotdsgPacket = (QuoteSnapshotPacket) basePacket;
						if (snapshotdsgPacket != null) {
							if (snapshotdsgPacket.getCodeInfo() != null
									&& snapshotdsgPacket
											.selectCode(mStock.getCodeInfo())) {
								// A lot size of 0 is skipped; for direction "1" or "2" the entry
								// view gets it to round amounts.
								int divideNumber = snapshotdsgPacket.getHand();
								if (divideNumber != 0
										&& entrustBsType.equals("2")) {
									mTradeNormalEntrustView.setDividedMod(
											divideNumber, entrustBsType);
								} else if (divideNumber != 0
										&& entrustBsType.equals("1")) {
									mTradeNormalEntrustView.setDividedMod(
											divideNumber, entrustBsType);
								}
							}

						}
					} else if (basePacket instanceof RealtimeQuotePacket) {
						realtimeQuotePacket = (RealtimeQuotePacket) basePacket;
						if (mStock != null) {
							realtimeQuotePacket.selectCode(mStock
									.getCodeInfo());
						}
					} else if (basePacket instanceof PrevCloseQuote) {
						prevCloseQuote = (PrevCloseQuote) basePacket;
					}
				}
				// The previous close is stored only when not near zero, the snapshot is kept for
				// limit warnings, and the limit texts go to the entry view.
				if (prevCloseQuote != null
						&& prevCloseQuote.locateCode(mStock.getCodeInfo())) {
					if (!CommonUtils
							.isNearZero(prevCloseQuote.getPrevClose())) {
						mStock.setPrevClosePrice(prevCloseQuote.getPrevClose());
					}
					dealWithPrice( realtimeQuotePacket,
							prevCloseQuote);
					mTradeNormalEntrustView.setPriceUpLow(
							prevCloseQuote.getHighPriceText(),
							prevCloseQuote.getLowPriceText());

				}
				mStock.setNewPrice(realtimeQuotePacket.getNewPrice());
				setNewPrice(mStock);
				CodeInfo codeInfo = mStock.getCodeInfo();
				// Passes average, buy, new, last and previous-close prices, each formatted for the
				// stock's code info, to the subclass.
				onPriceReceived(
						TradeUtils.formatPrice(
								codeInfo,
								realtimeQuotePacket
								.getAvgPrice()),
						TradeUtils.formatPrice(codeInfo,
								realtimeQuotePacket
								.getBuyPrice()),
						TradeUtils.formatPrice(
								codeInfo,
								realtimeQuotePacket
								.getNewPrice()),
						TradeUtils.formatPrice(codeInfo,
								realtimeQuotePacket
								.getLastPrice()),
						TradeUtils
						.formatPrice(
								codeInfo,
								mStock.getPrevClosePrice()));

				if (realtimeQuotePacket != null) {

					boolean isHkMultiLevel = AppConfigManager.getInstance().getParamConfig()
							.getBoolean("is_support_hk_multi_level");
					// With HK multi-level quotes enabled, HK stocks get five-level data from the
					// multi-level replies instead.
					if (!(CommonUtils.isHkCategory(mStock.getCodeInfo()
							.getCodeType()) && isHkMultiLevel)) {
						if (mTradeFivePriceView != null) {
							// 五档
							mTradeFivePriceView.setRealTimeData(mStock,
									realtimeQuotePacket);
						}
					}
				}
			}
		}
	}

	/**
	 * Only keeps the previous-close snapshot for getWaringMessage; the real-time packet is not
	 * used.
	 */
	private void dealWithPrice(RealtimeQuotePacket packetFinanceb,
			PrevCloseQuote snapshotPacket) {
		quoteSimpleStockInfoPacket = snapshotPacket;
	}

	protected void requestChiCang() {
		// Without a selected account no position query is sent; the margin flag picks the query
		// type.
		AccountInfo accountInfo = AppConfigManager.getInstance()
				.getTradeLoginConfig().getSelectedAccount();
		if (accountInfo != null) {
			TradeRequests.queryPosition(mHandler, null,
					accountInfo.isMarginAccount());// 持仓查询
		}
	}

	private void requestQuote() {
		if (mStock != null){
			// HK stocks with multi-level support get an extra multi-level request; every stock
			// gets a combined snapshot, previous-close and real-time request, whose reply
			// processQuoteQuery splits by packet type.
			boolean isHkMultiLevel = AppConfigManager.getInstance().getParamConfig()
					.getBoolean("is_support_hk_multi_level");
			if (CommonUtils.isHkCategory(mStock.getCodeInfo().getCodeType())
					&& isHkMultiLevel) {
				TradeRequests.sendQuoteRequest(mStock.getCodeInfo(),
						mHandler);
			}
			// 实时行情

			QuoteSnapshotPacket packetFinance = new QuoteSnapshotPacket();
			packetFinance.setCodeInfo(mStock.getCodeInfo());
			packetFinance.appendByte((byte) 72);

			RealtimeQuotePacket packet = new RealtimeQuotePacket();
			packet.addCodeAndRefresh(mStock.getCodeInfo());
			PrevCloseQuote snapshotPacket = new PrevCloseQuote();
			snapshotPacket.requestCode(mStock.getCodeInfo());
			CombinedPacket combinedPacket = new CombinedPacket();
			combinedPacket.setSourceMessage(packetFinance);
			combinedPacket.setSourceMessage(snapshotPacket);
			combinedPacket.setSourceMessage(packet);
			// 发送行情请求
			MacsNetManager.sendPacket(combinedPacket, mHandler);
		}
	}

	/***
	 * 根据事件获取请求的请求委托编号
	 * 
	 * @param ine
	 * @return
	 */
	private String getEntrustNo(INetworkEvent ine) {
		EntrustOrderRequest mTablePackage = new EntrustOrderRequest(
				ine.getMessageBody());
		return mTablePackage.getEntrustNo();
	}

	/** 重置 */
	protected void reset(boolean clearVerifyCode) {
		if (mStock != null) {
			mStock = null;
			// 重置五档
			if (mTradeFivePriceView != null) {
				mTradeFivePriceView.clear();
			}
			if (fenshiView != null) {
				fenshiView.setTag(null);
			}
			showFenshi(false);
			setEntrustEnable(false);
		}
		mTradeNormalEntrustView.doClearData(clearVerifyCode);
	}

	private void showInfoDialog(String message) {
		final String msg = message;
		if (msg != null) {
			post(new Runnable() {
				@Override
				public void run() {
					DialogUtils.showInfo(getContext(), msg);
				}
			});
		}
	}

	/****************************************** 处理button状态 ******************************************/

	private boolean getEntrustEnable() {
		return mOKBtn.isEnabled();
	}

	protected void setEntrustEnable(final boolean enabled) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mOKBtn.setEnabled(enabled);
			}
		});
	}

	/**
	 * Type 0 gives the buy background and "最高买入价" hint, any other type the sell ones; priceProtect
	 * must already be bound by onCreate.
	 */
	protected final void setOkButtonStyle(int type, String title) {
		int bgResId = type == 0 ? R.drawable.t_trade_submit_buy_selector_bg
				: R.drawable.t_trade_submit_sell_selector_bg;
		mOKBtn.setBackgroundResource(bgResId);
		mOKBtn.setText(title);
		mOKBtn.setTextColor(getResources().getColor(R.color.white));

		String hintStr = type == 0 ? "请输入最高买入价" : "请输入最低卖出价";
		priceProtect.setHint(hintStr);
	}

	@Override
	public void ReceiveAuto(final QuoteListResponse quote) {
		// Checked once off the handler and again inside the post, since a reset can clear mStock
		// in between.
		if (quote == null || quote.getCodeInfo() == null
				|| mStock == null) {
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (quote == null || mStock == null) {
					return;
				}
				// Pushes with function id 205 carry HK multi-level data and go only to the
				// five-price view.
				if (quote.getFunctionId() == 205) {
					mTradeFivePriceView.setHKMultilevelQuoteRtdAutoPacket(mStock,
							quote);
					return;
				}
				
				if (quote.selectCode(mStock.getCodeInfo())) {
					mStock.setNewPrice(quote.getNewPrice());
					// The stored percent is cleared so it is recomputed from the new price.
					mStock.setAnyPersent(null);

					boolean isHkMultiLevel = AppConfigManager.getInstance()
							.getParamConfig().getBoolean("is_support_hk_multi_level");

					if (!(CommonUtils
							.isHkCategory(mStock.getCodeInfo().getCodeType())
							&& isHkMultiLevel)) {
						if (mTradeFivePriceView != null) {
							// 五档
							mTradeFivePriceView.setRealTimeData(mStock,
									quote);
						}
					}
					setNewPrice(mStock);
					// 更新分时图
					fenshiView.setTag(quote);
				}
			}
		});
	}

	/**
	 * Sends new price and previous close to the entry view as a JSON tag of type
	 * "key_newprice_prevcloseprice", the same setTag channel onListMenu uses for the exchange
	 * type.
	 */
	private void setNewPrice(Stock stock) {
		JSONObject object = new JSONObject();
		try {
			object.put("type", "key_newprice_prevcloseprice");
			object.put("key_newprice", stock.getNewPrice());
			object.put("prevcloseprice", stock.getPrevClosePrice());
			mTradeNormalEntrustView.setTag(object);
		} catch (JSONException e) {
		}
	}

	/**
	 * 收到报价更新的回调
	 */
	protected abstract void onPriceReceived(String avgPrice, String buyPrice,
			String newPrice, String lastPrice, String prevClosePrice);

	/**
	 * Codes AutoPushManager subscribes for: the current stock, or an empty list when none is
	 * chosen.
	 */
	@Override
	public List<CodeInfo> getCodeInfos() {
		ArrayList<CodeInfo> list = new ArrayList<CodeInfo>();
		if (mStock != null && mStock.getCodeInfo() != null) {
			list.add(mStock.getCodeInfo());
		}
		return list;
	}

	protected void getDelistInfo(DatasetBizPacket mTablePackage) {
		// An empty or null packet leaves the previous delisting fields untouched.
		if (mTablePackage != null && mTablePackage.getRowCount() > 0) {
			// 是否为退市整理期
			mStockPlate = mTablePackage.getStringValue("stock_plate");
			mDelistDate = mTablePackage.getStringValue("delist_date");
			mResidualDays = mTablePackage.getStringValue("residual_days");
			mWarningInfo = mTablePackage.getStringValue("warning_info");
		}
	}

	// 退市整理弹框提示
	protected void showDelistWarnning() {
		DialogUtils.showTwoButtonDialog(mContext, "退市股票通知", getWarnningInfo(), "取消",
				new CommonSelectDialog.OnDialogClickListener() {
					@Override
					public void onClickListener(CommonSelectDialog dialog) {
						dialog.dismiss();
						setEntrustEnable(true);
					}
				}, "确定",
				new CommonSelectDialog.OnDialogClickListener() {
					boolean clicked;

					@Override
					public void onClickListener(CommonSelectDialog dialog) {
						if (!clicked) {
							clicked = true;
							dialog.dismiss();
							if (CommonUtils.isLocalRightsCheck()) {

								// Rights are looked up by "exchangeType_account", e.g. exchange
								// "1" and account "A001" give "1_A001"; the order is sent only if
								// that entry contains "d".
								String account = AppConfigManager.getInstance()
										.getTradeLoginConfig().getSelectedAccount().getStockAccountRights()
										.get(mTradeNormalEntrustView
												.getExchangeType()
												+ "_"
												+ mTradeNormalEntrustView.getStockAccount());
								if (!account.contains("d")) {

									setEntrustEnable(true);
									DialogUtils
									.showInfo(mContext,
											"您未开通退市整理股票交易权限，请持本人身份证到开户营业部现场申请开通权限。");
									return;
								} else {
									doSendSubmitTablePacket();
								}

							} else {
								checkSignedStatus();
							}
						}
					}

				});
	}

	/**
	 * 发送委托请求
	 */
	private void doSendSubmitTablePacket() {
		MacsRequests.sendBusiness(mSubmitTablePacket, mHandler);// 委托下单操作
	}

	/**
	 * 检查风险协议是否已签署
	 */
	protected void checkSignedStatus() {
		if (TradeAccountUtils.isFlagSet(mTradeNormalEntrustView.getExchangeType(),
				mTradeNormalEntrustView.getStockAccount())) {
			MacsRequests.sendBusiness(mSubmitTablePacket, mHandler);
		} else {
			if (CommonUtils.isSpecialEdition()) {
				sxzqDelistWarnning();
			} else {
				String waringInfo = AppConfigManager.getInstance()
						.getParamConfig().getString("trade_forbidden_sign");
				if (CommonUtils.isEmptyText(waringInfo)) {
					if (CommonUtils.isAdequacyCheckEnabled()) {
						setEntrustEnable(true);
						requestUserMsg();
					} else
					{

						String delistUrl = "";
						// The market mask picks the Shanghai or Shenzhen agreement URL; any other
						// mask leaves it empty, so the dialog shows an empty message.
						int categorycode = CodeTypeMasks.getMarketMask(mStock
								.getCodeType());
						if (categorycode == 4352) {
							delistUrl = AppConfigManager.getInstance()
									.getParamConfig().getString("special_block_sh_z");
						} else if (categorycode == 4608) {
							delistUrl = AppConfigManager.getInstance()
									.getParamConfig().getString("special_block_sz_z");
						}
						showDelistSignDialog(delistUrl);
					}
				} else {
					setEntrustEnable(true);
					DialogUtils.showThreeButtonDialog(mContext, "协议签署提示", waringInfo, "", null, "",
							null, "确定", new CommonSelectDialog.OnDialogClickListener() {
								@Override
								public void onClickListener(CommonSelectDialog dialog) {
									dialog.dismiss();
								}
							});
				}
			}
		}
	}

	/**
	 * 显示签署风险协议链接
	 * 
	 * @param url
	 */
	protected void showDelistSignDialog(String url) {
		AlertDialog dialog = new AlertDialog.Builder(mContext)
				.setTitle("风险协议签署").setCancelable(false)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						setEntrustEnable(true);
					}

				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					boolean isClicked;

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!isClicked) {
							isClicked = true;
							dialog.dismiss();
							sendSignRequest();
						}
					}
				}).create();
		if (url.startsWith("http")) {
			WebView webView = new WebView(mContext);
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return false;
				}
			});
			webView.loadUrl(url);
			dialog.setView(webView);
		} else {
			dialog.setMessage(url);
		}
		dialog.show();
	}

	/**
	 * Same dialog as the URL form, with the URL picked from the stock's market mask.
	 */
	protected void showDelistSignDialog() {
		{

			String delistUrl = "";
			int categorycode = CodeTypeMasks.getMarketMask(mStock
					.getCodeType());
			if (categorycode == 4352) {
				delistUrl = AppConfigManager.getInstance()
						.getParamConfig().getString("special_block_sh_z");
			} else if (categorycode == 4608) {
				delistUrl = AppConfigManager.getInstance()
						.getParamConfig().getString("special_block_sz_z");
			}
			AlertDialog dialog = new AlertDialog.Builder(mContext)
					.setTitle("风险协议签署").setCancelable(false)
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							setEntrustEnable(true);
						}

					})
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						boolean isClicked;

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (!isClicked) {
								isClicked = true;
								dialog.dismiss();
								sendSignRequest();
							}
						}
					}).create();
			if (delistUrl.startsWith("http")) {
				WebView webView = new WebView(mContext);
				webView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						view.loadUrl(url);
						return false;
					}
				});
				webView.loadUrl(delistUrl);
				dialog.setView(webView);
			} else {
				dialog.setMessage(delistUrl);
			}
			dialog.show();
		}
	}

	/**
	 * Informational only: its single button re-enables the button and the order is not sent.
	 */
	protected void showForbiddenDelistWarnning() {
		String stockCode = mStock.getCode();
		String stockName = mTradeNormalEntrustView.getStockName();
		String delistDate = mDelistDate;
		DialogUtils.showThreeButtonDialog(mContext, "退市股票通知", "股票代码：" + stockCode + "\n股票名称："
				+ stockName + "\n最后交易日：" + delistDate + "\n不允许进行委托！",
				"", null, "", null, "确定",
				new CommonSelectDialog.OnDialogClickListener() {
					@Override
					public void onClickListener(CommonSelectDialog dialog) {
						setEntrustEnable(true);
						dialog.dismiss();
					}
				});
	}

	/**
	 * Needs mStock and the delisting fields from getDelistInfo; a missing field is concatenated as
	 * "null".
	 */
	protected String getWarnningInfo() {
		return "股票代码：" + mStock.getCode() + "\n股票名称："
				+ mTradeNormalEntrustView.getStockName()
				+ "\n最后交易日：" + mDelistDate + "\n"
				+ mWarningInfo;
	}

	/** 发送风险协议签署 */
	protected void sendSignRequest() {
		if (TradeAccountUtils.useSignPackage()) {
			BatchInfoRequest signReq = new BatchInfoRequest();
			signReq.setBatchInfo(mTradeNormalEntrustView.getExchangeType() + ","
					+ mTradeNormalEntrustView.getStockAccount());
			MacsRequests.fillCommonFields(signReq);
			MacsRequests.sendBusiness(signReq, mHandler);
		} else {
			DelistSignRequest signReq = new DelistSignRequest();
			signReq.setBatchInfo(mTradeNormalEntrustView.getExchangeType() + ","
					+ mTradeNormalEntrustView.getStockAccount());
			MacsRequests.fillCommonFields(signReq);
			MacsRequests.sendBusiness(signReq, mHandler);
		}
	}

	/**
	 * Risk-warning notice: cancel re-enables the button; confirm runs once and checks the
	 * risk-warning signing status.
	 */
	private void showDelistRiskWarnning() {
		String stockCode = mStock.getCode();
		String stockName = mTradeNormalEntrustView.getStockName();
		String warningInfo = mWarningInfo;
		DialogUtils
				.showThreeButtonDialog(mContext, "风险警示股票通知", "股票代码：" + stockCode + "\n股票名称："
								+ stockName + "\n" + warningInfo, "取消",
						new CommonSelectDialog.OnDialogClickListener() {
							@Override
							public void onClickListener(CommonSelectDialog dialog) {
								setEntrustEnable(true);
								dialog.dismiss();
							}
						}, "确定",
						new CommonSelectDialog.OnDialogClickListener() {
							boolean clicked;

							@Override
							public void onClickListener(CommonSelectDialog dialog) {
								if (!clicked) {
									clicked = true;
									dialog.dismiss();
									checkDelistRiskSignedStatus();
								}
							}
						}, "", null);
	}

	/**
	 * 检查风险警示股票的风险协议签署状态
	 */
	protected void checkDelistRiskSignedStatus() {
		if (TradeAccountUtils.isOtherFlagSet(mTradeNormalEntrustView.getExchangeType(),
				mTradeNormalEntrustView.getStockAccount())) {
			MacsRequests.sendBusiness(mSubmitTablePacket, mHandler);
		} else {
			if (CommonUtils.isSpecialEdition()) {
				sxzqDelistRiskWarning();
			} else {
				if (CommonUtils.isAdequacyCheckEnabled()) {
					String waringInfo = AppConfigManager.getInstance()
							.getParamConfig().getString("trade_forbidden_sign");
					if (CommonUtils.isEmptyText(waringInfo)) {
						setEntrustEnable(true);
						requestUserMsg();

					} else {
						setEntrustEnable(true);
						DialogUtils.showTitledInfo(mContext, "协议签署提示", waringInfo);
					}

				} else {
					String waringInfo = AppConfigManager.getInstance()
							.getParamConfig().getString("trade_forbidden_sign");
					if (CommonUtils.isEmptyText(waringInfo)) {

						String riskUrl = "";
						int categorycode = CodeTypeMasks.getMarketMask(mStock
								.getCodeType());
						if (categorycode == 4352) {
							riskUrl = AppConfigManager.getInstance()
									.getParamConfig().getString("special_block_sh_s");
						} else if (categorycode == 4608) {
							riskUrl = AppConfigManager.getInstance()
									.getParamConfig().getString("special_block_sz_s");
						}
						showDelistRiskSignDialog(riskUrl);
					} else {
						setEntrustEnable(true);
						DialogUtils.showThreeButtonDialog(mContext, "协议签署提示", waringInfo, "", null, "",
								null, "确定",
								new CommonSelectDialog.OnDialogClickListener() {
									@Override
									public void onClickListener(CommonSelectDialog dialog) {
										dialog.dismiss();
									}
								});
					}
				}
			}
		}
	}

	/**
	 * 显示签署风险警示的链接
	 * 
	 * @param url
	 */
	protected void showDelistRiskSignDialog(String url) {

		if (CommonUtils.isAdequacyCheckEnabled()) {
			int categorycode = CodeTypeMasks.getMarketMask(mStock
					.getCodeType());
			if (categorycode == 4352) {
				url = AppConfigManager.getInstance()
						.getParamConfig().getString("special_block_sh_s");
			} else if (categorycode == 4608) {
				url = AppConfigManager.getInstance()
						.getParamConfig().getString("special_block_sz_s");
			}
		}

		AlertDialog dialog = new AlertDialog.Builder(mContext)
				.setTitle("风险警示协议签署").setCancelable(false)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						setEntrustEnable(true);
					}

				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					boolean isClicked;

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!isClicked) {
							isClicked = true;
							dialog.dismiss();
							sendRiskSignRequest();
						}
					}
				}).create();
		if (url.startsWith("http")) {
			WebView webView = new WebView(mContext);
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return false;
				}
			});
			webView.loadUrl(url);
			dialog.setView(webView);
		} else {
			dialog.setMessage(url);
		}
		dialog.show();
	}

	/**
	 * Same dialog as the URL form, with the URL picked from the stock's market mask.
	 */
	protected void showDelistRiskSignDialog() {
		{
			String url = "";
			int categorycode = CodeTypeMasks.getMarketMask(mStock
					.getCodeType());
			if (categorycode == 4352) {
				url = AppConfigManager.getInstance()
						.getParamConfig().getString("special_block_sh_s");
			} else if (categorycode == 4608) {
				url = AppConfigManager.getInstance()
						.getParamConfig().getString("special_block_sz_s");
			}

			AlertDialog dialog = new AlertDialog.Builder(mContext)
					.setTitle("风险警示协议签署").setCancelable(false)
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							setEntrustEnable(true);
						}

					})
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						boolean isClicked;

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (!isClicked) {
								isClicked = true;
								dialog.dismiss();
								sendRiskSignRequest();
							}
						}
					}).create();
			if (url.startsWith("http")) {
				WebView webView = new WebView(mContext);
				webView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						view.loadUrl(url);
						return false;
					}
				});
				webView.loadUrl(url);
				dialog.setView(webView);
			} else {
				dialog.setMessage(url);
			}
			dialog.show();
		}
	}

	/** 发送风险警示协议签署 */
	protected void sendRiskSignRequest() {
		if (TradeAccountUtils.useSignPackage()) {
			BatchInfoRequest2 signReq = new BatchInfoRequest2();
			signReq.setBatchInfo(mTradeNormalEntrustView.getExchangeType() + ","
					+ mTradeNormalEntrustView.getStockAccount());
			MacsRequests.sendBusiness(signReq, mHandler);
		} else {
			RiskSignRequest signReq = new RiskSignRequest();
			signReq.setBatchInfo(mTradeNormalEntrustView.getExchangeType() + ","
					+ mTradeNormalEntrustView.getStockAccount());
			MacsRequests.sendBusiness(signReq, mHandler);
		}
	}

	/**
	 * Both buttons only dismiss and re-enable the button, so the special edition never sends the
	 * order from here.
	 */
	private void sxzqDelistWarnning() {
		DialogUtils.showTwoButtonDialog(mContext, "提示",
				getResources().getString(R.string.sxzq_delist_warning), "取消",
				new CommonSelectDialog.OnDialogClickListener() {
					@Override
					public void onClickListener(CommonSelectDialog dialog) {
						dialog.dismiss();
						setEntrustEnable(true);
					}
				}, "确定",
				new CommonSelectDialog.OnDialogClickListener() {
					@Override
					public void onClickListener(CommonSelectDialog dialog) {
						dialog.dismiss();
						setEntrustEnable(true);
					}
				});
	}

	private void sxzqDelistRiskWarning() {
		DialogUtils.showTwoButtonDialog(mContext, "提示",
				getResources().getString(R.string.sxzq_risk_warning), "取消",
				new CommonSelectDialog.OnDialogClickListener() {
					@Override
					public void onClickListener(CommonSelectDialog dialog) {
						dialog.dismiss();
						setEntrustEnable(true);
					}
				}, "确定",
				new CommonSelectDialog.OnDialogClickListener() {
					@Override
					public void onClickListener(CommonSelectDialog dialog) {
						dialog.dismiss();
						setEntrustEnable(true);
					}
				});
	}

	/************************************** life circle **************************************/

	@Override
	protected boolean onDestroy() {
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		// Nulling fenshiView makes onResume and onCodeChanged skip their work after destruction.
		fenshiView = null;
		return super.onDestroy();
	}


	@Override
	public void onTitleRightBtnClick() {
		requestChiCang();
	}

	/**
	 * With a stock, a visible chart hides once scrolled more than 10 px, and a hidden chart
	 * reappears once scrolled back more than 10 px short of fenshiHeight; e.g. with fenshiHeight
	 * 690, scrollY 600 shows it and 685 keeps it hidden. Without a stock the chart is always
	 * scrolled away.
	 */
	public void viewSrcolledTo(int scrollY) {
		if (mStock != null) {
			if (showFenshi == true) {
				if (scrollY > 10) {
					showFenshi = showFenshi ? false : true;
					showFenshi(false);
				} else {
					showFenshi(true);
				}
			} else {
				if (scrollY < fenshiHeight && fenshiHeight - scrollY > 10) {
					showFenshi = showFenshi ? false : true;
					showFenshi(true);
				} else {
					showFenshi(false);
				}
			}
		} else {
			myScrollTo(0, fenshiHeight);
		}
	}

	/**
	 * Showing scrolls the page to the top and also moves the position list back to its first row.
	 */
	private void showFenshi(boolean isShow) {
		if (isShow) {
			myScrollTo(0, 0);
			LinearLayoutManager manager = ((LinearLayoutManager) listView.getRecyclerView().getLayoutManager());
			if (manager.findFirstVisibleItemPosition() != 0
					|| manager.findViewByPosition(0).getTop() != 0) {
				listView.getRecyclerView().scrollToPosition(0);
			}
		} else {
			myScrollTo(0, fenshiHeight);
		}
	}

	private void myScrollTo(int x, int y) {
		scrollLayout.scrollTo(x, y);
	}

	private int contentHeight;

	private boolean loadOnce;

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Runs once, on the first changed layout: the entry area gets its minimum height and the
		// list the rest of the shelter height. Example: shelter 2000 px, 325 dp equal to 975 px
		// and a 20 px top margin give the list 1005 px.
		if (changed == true && loadOnce == false) {
			contentHeight = shelterView.getMeasuredHeight();
			if (contentHeight > 0) {
				entrustView.setMinimumHeight(CommonUtils.dpToPx(tradeMainLayoutWeight));
				((HsNewTradeNormalEntrustView) mTradeNormalEntrustView)
						.requestLayout();
				mTradeFivePriceView.requestLayout();
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) listView
						.getLayoutParams();
				listView.setMinimumHeight(contentHeight
						- CommonUtils.dpToPx(tradeMainLayoutWeight)
						- lp.topMargin);
			}
			fenshiView.setVisibility(View.VISIBLE);
			loadOnce = true;
		}
		super.onLayout(changed, l, t, r, b);
		// The shelter covers the page only until the first layout pass.
		if (shelterView.getVisibility() == View.VISIBLE) {
			shelterView.setVisibility(View.GONE);
		}

		if (contentView.getVisibility() == View.GONE) {
			contentView.setVisibility(View.VISIBLE);
		}
		// With no stock chosen, the chart is kept scrolled out of view.
		if (mStock == null && scrollLayout != null
				&& scrollLayout.getScrollY() < fenshiHeight - 10) {
			showFenshi = false;
			showFenshi(false);
		}
	}

	/**
	 * Sends the confirmation record as oper_info; the packet type follows the account type and the
	 * return value is MacsRequests.sendBusiness's result.
	 */
	public int mark28033(String content) {
		DatasetBizPacket packet = null;
		AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
		if (accountInfo.isStockAccount()) {
			packet = new DatasetBizPacket(103, 28033);
		} else if (accountInfo.isMarginAccount()) {
			packet = new DatasetBizPacket(112, 28033);
		}
		packet.setStringValue("oper_info", content);
		return MacsRequests.sendBusiness(packet, mHandler);
	}

	/**
	 * Fills the confirmation template with client name, account, risk level name and the
	 * dictionary names of the returned investment kind and term, plus fixed product texts.
	 */
	public String getMatchResultMsg(String en_invest_kind, String en_invest_term) {
		String msg = AppConfigManager.getInstance().getParamConfig()
				.getString("appropriateness_principle_result_confirm_zszq");
		AccountInfo accountInfo = AppConfigManager.getInstance()
				.getTradeLoginConfig().getSelectedAccount();
		msg = msg.replace("{user_name}", accountInfo.getClientName());
		msg = msg.replace("{user_account}", accountInfo.getAccount());
		msg = msg.replace("{corp_risk_level_name}", accountInfo.getRiskLevelName());
		msg = msg.replace("{en_invest_kind}", CommonUtils.getDictValue(
				AppConfigManager.getInstance().getParamConfig()
						.getString("en_invest_kind"), en_invest_kind));
		msg = msg.replace("{en_invest_term}", CommonUtils.getDictValue(
				AppConfigManager.getInstance().getParamConfig()
						.getString("en_invest_term"), en_invest_term));
		msg = msg.replace("{prodrisk_level_name}", "中高风险");
		msg = msg.replace("{prod_term}", "无固定期限");
		msg = msg
				.replace("{prod_type}",
						"股票、混合型基金、偏股型基金、股票型基金等权益类投资品种");
		msg = msg
				.replace(
						"{user_match_result}",
						new StringBuilder()
								.append("1、该产品或服务的风险等级符合本人/本机构的风险承受能力等级<br/>")
								.append("2、该产品或服务的投资期限符合本人/本机构的拟投资期限；<br/>")
								.append("3、该产品或服务所属的投资品种符合本人/本机构的拟投资品种；<br/>")
								.toString());
		return msg;
	}

	/**
	 * Fills the warning template with client name and account; "{stock_name}" becomes the plate's
	 * business name, and the next replace fills any "{stock_name}" left with the risk level.
	 */
	public String getWaringResultMsg() {
		String msg = AppConfigManager.getInstance().getParamConfig()
				.getString("appropriateness_principle_waring_result_confirm");
		AccountInfo accountInfo = AppConfigManager.getInstance()
				.getTradeLoginConfig().getSelectedAccount();
		msg = msg.replace("{user_name}", accountInfo.getClientName());
		msg = msg.replace("{user_account}", accountInfo.getAccount());
		if ("Z".equals(mStockPlate))
			msg = msg.replace("{stock_name}", "退市整理股票交易业务");
		else if ("S".equals(mStockPlate))
			msg = msg.replace("{stock_name}", "风险警示股票交易业务");
		msg = msg.replace("{stock_name}", accountInfo.getRiskLevel());
		msg = msg
				.replace(
						"{user_match_result}",
						new StringBuilder()
								.append("1:该产品或服务的风险等级不符合本人/本机构的风险承受能力等级<br/>")
								.toString());
		return msg;
	}

	// 查询客户适当性信息
	public void requestUserMsg() {
		DatasetBizPacket packet = null;
		AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
		if (accountInfo.isStockAccount()) {
			packet = new DatasetBizPacket(103, 272);
		} else if (accountInfo.isMarginAccount()) {
			packet = new DatasetBizPacket(112, 272);
		}
		MacsRequests.sendBusiness(packet, mHandler);
	}
}
