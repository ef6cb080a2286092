/*
 * Drives one stock order entry tab: it inflates the layout, wires the entry view, the five-price
 * view, the holdings list and the OK button, and sends every network reply it requests to the
 * single mHandler. A stock taken from the page bundle or picked from the holdings list is written
 * into the entry view, whose status callbacks bring the loaded code back to onCodeChanged, which
 * sends a combined quote request. Quote replies set the lot size, limit prices and the price
 * callback that subclasses implement. An order goes from the subclass submit() through a
 * confirmation dialog, an optional agreement check and sendSubmitRequest, which may first show
 * delisting or risk-warning dialogs and signing requests. The OK button is disabled while an order
 * is pending and is re-enabled on cancel, error and result paths; push quotes arrive between
 * onResume and onStop.
 */
package com.wellebex.winner.trade.biz.stock.page;


import com.wellebex.common.network.MacsRequests;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ScrollView;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.util.CodeTypeMasks;
import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade.BatchInfoRequest;
import com.wellebex.armo.sdk.common.busi.agreement.RiskBatchInfoRequest;
import com.wellebex.armo.sdk.common.busi.quote.BaseQuote;
import com.wellebex.armo.sdk.common.busi.quote.CombinedPacket;
import com.wellebex.armo.sdk.common.busi.quote.PrevCloseQuote;
import com.wellebex.armo.sdk.common.busi.quote.QuoteListResponse;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.common.busi.quote.factory.QuoteFieldFactory;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.armo.sdk.common.busi.quote.multilevel.HkMultiLevelPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.trade.BatchInfoRequest2;
import com.wellebex.armo.sdk.common.busi.trade2.EntrustOrderRequest;
import com.wellebex.armo.sdk.common.busi.trade.stock.RiskBatchInfoRequest2;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.Stock;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.common.utils.autopush.AutoPushListener;
import com.wellebex.common.utils.autopush.AutoPushManager;
import com.wellebex.widget.util.ViewUtils;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.widget.dialog.entrustresultdialog.EntrustResultDialog;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.widget.dialog.listdialog.MiddleListAdapter;
import com.wellebex.widget.dialog.listdialog.MiddleRealMiddleList;
import com.wellebex.widget.dialog.listdialog.interfaces.OnDialogClickListener;
import com.wellebex.winner.business.hswidget.fiveprice.FivePriceInfoView;
import com.wellebex.winner.business.hswidget.tab.TabPage;
import com.wellebex.winner.business.hswidget.tab.TabViewPagerController;
import com.wellebex.winner.business.statistic.StatisticsHelper;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.biz.adequacy.ContinueEntruest;
import com.wellebex.winner.trade.biz.adequacy.StockEligPrincipleProcess;
import com.wellebex.winner.trade.biz.newstock.base.NewStockSignHelper;
import com.wellebex.winner.trade.biz.newstock.base.Operation;
import com.wellebex.winner.trade.biz.query.TradeQueryBusiness;
import com.wellebex.winner.trade.biz.query.view.MenuItem;
import com.wellebex.winner.trade.biz.query.view.OnItemMenuClickListener;
import com.wellebex.winner.trade.biz.query.view.QueryItem;
import com.wellebex.winner.trade.biz.query.view.TitleListView;
import com.wellebex.winner.trade.biz.query.view.TitleListViewAdapter;
import com.wellebex.winner.trade.inter.HsEntrusViewAction;
import com.wellebex.winner.trade.request.TradeBusinessFactory;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeAccountUtils;
import com.wellebex.winner.trade.utils.TradeActivityRouter;
import com.wellebex.winner.trade.utils.TradeUtils;
import com.wellebex.winner.trade.views.entrustview.HsTradeNormalEntrustView;

import java.util.ArrayList;
import java.util.List;

/**
 * The page is only ever built with a Context and a TabViewPagerController, so the lint check for
 * the standard view constructors is suppressed.
 */
@SuppressLint("ViewConstructor")
public abstract class AbstractTradeStockEntrustPage extends TabPage implements
        AutoPushListener {

    /**
     * Kept from the constructor because the agreement helper and the dialogs are created with it,
     * some of them before onCreate has run.
     */
    protected Context mContext;
    /**
     * Looked up in onCreate and dereferenced without null checks, so the callbacks and methods
     * that read it must only run after onCreate.
     */
    protected HsEntrusViewAction mTradeNormalEntrustView;
    /**
     * Stock whose quotes are shown; set from the bundle or from OnCodeInfoLoaded and cleared by
     * reset, and quote and push handling do nothing while it is null.
     */
    protected Stock mStock;
    /**
     * Last order packet, stored by the confirm button and by sendSubmitRequest; the retry buttons,
     * the agreement helper and the signing flows all resend this field, not a fresh packet.
     */
    protected DatasetBizPacket mSubmitTablePacket;
    /**
     * Optional in the layout, so each use outside ReceiveAuto checks it for null.
     */
    protected FivePriceInfoView mTradeFivePriceView;
    /**
     * 是否自动请求可买数量
     */
    protected boolean mAutoQueryEnableAmount = true;
    /**
     * 是否支持交易推市类股票
     */
    protected boolean mEnableDelistStocks = false;
    /**
     * Direction label added as a row to the confirm list and as a line to the confirm message;
     * null or empty skips both.
     */
    protected String mEntrustBsName = "委托买入";

    /**
     * Function id that marks the order reply; mHandler re-enables the button and calls
     * processEntrustResult for it instead of doHandle, and subclasses may set another id.
     */
    protected int mEntrustFuncId = 302;

    /**
     * Function id that doHandle treats as the holdings reply and sends to processStocksHolds.
     */
    protected int mStockHoldFuncId = 403;
    /**
     * 行情快照包
     */
    private PrevCloseQuote quoteSimpleStockInfoPacket;
    /**
     * 股票退市整理类型
     */
    protected String mStockPlate;
    /**
     * 退市整理期剩余天数
     */
    protected String mResidualDays;
    /**
     * 最后交易日
     */
    protected String mDelistDate;
    /**
     * 警示信息
     */
    protected String mWarningInfo;

    /**
     * 默认的交易类型
     */
    protected String entrustBsType = "1";

    /**
     * Adapter for the holdings list, created in onCreate even when the layout has no list.
     */
    private TitleListViewAdapter mAdapter;
    private TitleListView listView;
    /**
     * 持仓表数据
     */
    protected CodeQueryResponse holdPacket;
    /**
     * Created in onCreate with an empty string; processStocksHolds uses it to turn a holdings
     * reply into list rows and a title.
     */
    private TradeQueryBusiness mQueryBiz;
    /**
     * Its enabled state doubles as the pending-order flag that getEntrustEnable reads.
     */
    private Button mOKBtn;
    /**
     * 年龄
     */
    private String clientAge;

    /**
     * Only a tap on a whole row acts, loading that holding through onListMenu; the per-item menu
     * callback is left empty.
     */
    private OnItemMenuClickListener listener = new OnItemMenuClickListener() {
        @Override
        public void onItemMenu(TitleListViewAdapter adapter, MenuItem item, int id, int position) {

        }

        @Override
        public void onItem(int position) {
            onListMenu(position);
        }
    };
    /**
     * Created in onCreate; its continue callback calls entrust(), which is empty unless a subclass
     * overrides it.
     */
    protected StockEligPrincipleProcess stockEligPrincipleProcess;
    /**
     * Used only when needStockOperation returns true, from the confirm button of the confirmation
     * dialog.
     */
    private NewStockSignHelper buyOperationHelper;

    public AbstractTradeStockEntrustPage(Context context,
                                         TabViewPagerController controller) {
        super(context, controller);
        mContext = context;
        // The helper's submit callback re-enables the button and sends the stored
        // mSubmitTablePacket, its cancel only re-enables, and its getters read the entry view at
        // the time they are called.
        buyOperationHelper = new NewStockSignHelper(mContext, new Operation() {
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

    /**
     * Subclasses may inflate another layout, which must still hold tradenormalentrustview and
     * trade_ok_btn, since onCreate uses both without null checks; sv, fiveprice_view and
     * trade_titlelist may be missing.
     */
    protected void inflate() {
        inflate(getContext(), R.layout.trade_stock_buystock_page, this);
    }

    /**
     * Called only by the eligibility process when it lets the order go on; empty here.
     */
    protected void entrust() {
    }

    /**
     * Logs one statistics event when entrustBsType is "1" and another for any other type, then
     * hands over to the subclass submit().
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.trade_ok_btn) {
                if (entrustBsType.equals("1")) {
                    StatisticsHelper.trackObjectEvent(v.getContext(), "TD500009", AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getAccountInfo2());
                } else {
                    StatisticsHelper.trackObjectEvent(v.getContext(), "TD500014", AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getAccountInfo2());
                }
                submit();
            }
        }
    };

    /**
     * 下单
     */
    protected abstract void submit();

    /**
     * mQueryBiz and the eligibility process are built first, the layout is inflated before any
     * findViewById, and initViewData runs only after the entry view and the OK button exist, since
     * it writes into the entry view.
     */
    @Override
    protected void onCreate() {
        mQueryBiz = TradeBusinessFactory.newGeneralQuery("");
        stockEligPrincipleProcess = new StockEligPrincipleProcess(mContext, new ContinueEntruest() {
            @Override
            public void goEntruest() {
                entrust();
            }

            @Override
            public void cancleElig() {

            }
        });
        inflate();
        mTradeNormalEntrustView = (HsEntrusViewAction) findViewById(R.id.tradenormalentrustview);
        mTradeNormalEntrustView.setStatusChangedListener(mIStatusChanged);
        // The inherited keyboard only gets a scroll container when the layout has a ScrollView
        // with id sv.
        ScrollView sv = (ScrollView) findViewById(R.id.sv);
        if (sv != null) {
            keyBoard.setContainer(sv);
        }
        mTradeNormalEntrustView.setKeyBoard(keyBoard);
        mTradeFivePriceView = (FivePriceInfoView) findViewById(R.id.fiveprice_view);
        if (mTradeFivePriceView != null) {
            mTradeFivePriceView
                    .setPriceSelectedListener(new FivePriceInfoView.OnPriceSelected() {

                        @Override
                        public void onSelected(String price, int type) {
                            // A tapped price is copied only while a stock is loaded and only if it
                            // parses as a double, so a non-numeric cell such as "--" is ignored
                            // through the empty catch.
                            if (mStock != null) {
                                try {
                                    Double.parseDouble(price);
                                    mTradeNormalEntrustView.setPrice(price);
                                } catch (Exception e) {
                                }
                            }
                        }
                    });
        }
        mOKBtn = (Button) findViewById(R.id.trade_ok_btn);
        mOKBtn.setOnClickListener(mClickListener);
        // Runs again in onResume; the bundle keys are removed after reading, so each passed value
        // is applied only once.
        initViewData();
        listView = (TitleListView) findViewById(R.id.trade_titlelist);
        mAdapter = new TitleListViewAdapter(getContext());
        if (listView != null) {
            listView.setAdapter(mAdapter);
            listView.setOnItemMenuClickListener(listener);
        }
    }

    /**
     * Refreshes holdings, applies any new bundle values and registers for push quotes; onStop
     * unregisters, so pushes only arrive while the page is active.
     */
    @Override
    protected void onResume() {
        super.onResume();
        requestChiCang();
        initViewData();
        AutoPushManager.register(this);
    }

    /**
     * 请求可买可卖
     */
    protected abstract void queryEnableAmount(String price);

    /**
     * 刷新行情回调
     */
    protected abstract void onPriceReceived(String avgPrice, String buyPrice, String newPrice,
                                            String lastPrice, String prevClose);

    /**
     * The price is read as a double and cast to float; a missing key gives 0.0, and anything not
     * above 1E-5 clears the pending price, while 12.5 becomes "12.5". The price is not written
     * into the view here but waits in mEntrustPrice until onCodeChanged runs. "stock_key" wins
     * over "stock_code" when both are present.
     */
    private void initViewData() {
        Bundle bundle = getBundle();
        float price = (float) bundle.getDouble("stock_price_key");
        if (price > 1E-5) {
            mEntrustPrice = price + "";
        } else {
            mEntrustPrice = null;
        }
        bundle.remove("stock_price_key");

        if (bundle.containsKey("stock_key")) {
            mStock = (Stock) bundle.get("stock_key");
            bundle.remove("stock_key");
            if (mStock != null) {
                // The code type is set before the code, so the view already has the type when the
                // code is written.
                mTradeNormalEntrustView.setCodeType(mStock.getCodeType() + "");
                mTradeNormalEntrustView.setCode(mStock.getCode());
            }
        } else if (bundle.containsKey("stock_code")) {
            String code = bundle.getString("stock_code");
            bundle.remove("stock_code");
            mTradeNormalEntrustView.setCode(code);
        }
    }

    /**
     * Maps entry-view events to the page hooks; a code change clears the whole form through
     * reset(false) before the new code info loads, and the loaded info then arrives through
     * onCodeChanged.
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
        public void OnEntrustPropChanged(String propValue) {
            onEntrustPropChanged(propValue);
        }
    };
    /**
     * Price passed in the bundle, held until the next loaded stock and then applied once by
     * onCodeChanged.
     */
    private String mEntrustPrice;

    @Override
    protected void onStop() {
        super.onStop();
        AutoPushManager.unregister(this);
    }

    /**
     * Default false; a subclass that returns true sends a confirmed order through
     * buyOperationHelper.checkAuth, whose submit callback sends the packet.
     */
    protected boolean needStockOperation() {
        return false;
    }

    /**
     * 非买入的需要进行设置
     *
     * @param entrustBsType
     */
    protected void setEntrustBsType(String entrustBsType) {
        // The check reads the current field, not the argument, before it overwrites entrustBsType.
        if (!TextUtils.isEmpty(this.entrustBsType)) {
            this.entrustBsType = entrustBsType;
        }
    }

    /**
     * Moves the holdings cursor to the tapped row, reads code, account and exchange type from it,
     * clears the entry view with true and then writes the three values. holdPacket is only set
     * when the list view exists, which is also the only case in which this listener is attached.
     */
    protected void onListMenu(int index) {
        // 选择了菜单
        holdPacket.setRowIndex(index);

        String stockCode = holdPacket.getStringValue("stock_code");
        String stockAccount = holdPacket.getStringValue("stock_account");
        mTradeNormalEntrustView.doClearData(true);
        mTradeNormalEntrustView.setCode(stockCode);
        mTradeNormalEntrustView.setPassStockAccount(stockAccount);
        mTradeNormalEntrustView.setPassExchangeType(holdPacket
                .getStringValue("exchange_type"));
    }

    /**
     * Hook for subclasses when the entry view reports a new stock account; empty here.
     */
    protected void onAccountChanged(String account) {

    }

    /**
     * Hook for subclasses when the entrust property changes in the entry view; empty here.
     */
    protected void onEntrustPropChanged(String propCode) {

    }

    /******************************** 切换股票时处理 start *********************************/
    protected void onCodeChanged(Stock stock) {
        mStock = stock;

        if (!CommonUtils.isEmptyText(mEntrustPrice)) {
            mTradeNormalEntrustView.setPrice(mEntrustPrice);
            mEntrustPrice = null;
        }

        if (stock != null) {
            requestQuote();
        } else {
            reset(false);
        }
    }

    /******************************** 切换股票时处理 end *********************************/

    /**
     * 价格改变 start *********************************************
     */
    protected void onPriceChanged(String price) {

        if (mStock == null || CommonUtils.isCodeType4358(mStock.getCodeInfo())
                || (mTradeNormalEntrustView.isPriceEditorShown()
                && mTradeNormalEntrustView.getPriceEditorEnabled())) {
            if (CommonUtils.isEmptyText(price) && entrustBsType == "1") {
                mTradeNormalEntrustView.setEnableAmount("");
            } else if (mAutoQueryEnableAmount
                    || mTradeNormalEntrustView.isPriceEditorShown()) {// 可买可卖查询
                // 检查价格是否有效..
                try {
                    float p = Float.parseFloat(price);
                    if (1E-5 > p) {
                        return;
                    }
                } catch (Exception e) {
                    return;
                }
                queryEnableAmount(price);// 请求可买数量
            }

        } else {// 可买可卖查询
            queryEnableAmount("1");// 请求可买数量
        }
    }

    /**
     * 价格改变 end *********************************************
     */

    /** 一次确认start ***********************************************/

    /**
     * 使用默认的确认..
     *
     * @param packet
     */
    protected void showAlterBeforeTradeSubmit(DatasetBizPacket packet) {
        // Shortcut that uses the default title.
        showAlterBeforeTradeSubmit(packet, "交易确认");
    }

    /**
     * 一次确认
     *
     * @param packet
     * @param title
     */
    protected void showAlterBeforeTradeSubmit(final DatasetBizPacket packet, String title) {
        StatisticsHelper.trackObjectEvent(getContext(), "TD500010", AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getAccountInfo2());
        setEntrustEnable(false);
        ArrayList<DialogListItem> data = getSubmitConfirmMsg();
        if (data == null) {
            data = new ArrayList<>();
        }
        float width = CommonUtils.getScreenWidth() * 0.747F;
        if (!CommonUtils.isEmptyText(mEntrustBsName)) {
            data.add(new DialogListItem("买卖方向", mEntrustBsName));
        }
        String waringMessage = "";
        if (mStock != null
                && CommonUtils.isCategory4096(mStock.getCodeType())) {
            waringMessage = getWaringMessage(mTradeNormalEntrustView.getPrice());
        }
        showMiddleDialogList(packet, getContext(), data, title, waringMessage, -2.0F, width);
    }

    /**
     * Subclasses override this to supply their own rows; by default they come from the entry view.
     */
    protected ArrayList<DialogListItem> getSubmitConfirmMsg() {
        return mTradeNormalEntrustView.getSubmitConfirmMsg();
    }

    /**
     * Empty title falls back to the default. The first listener logs an event, re-enables the
     * button and closes the dialog; the second one keeps a clicked flag so only the first tap
     * acts, stores the packet, closes the dialog and then runs either the agreement check or
     * sendSubmitRequest.
     */
    private void showMiddleDialogList(final DatasetBizPacket packet, Context context,
                                      ArrayList<DialogListItem> data,
                                      String title, String warnningMessage, float height, float width) {
        if (TextUtils.isEmpty(title)) {
            title = "交易确认";
        }
        MiddleRealMiddleList.Builder builder = new MiddleRealMiddleList.Builder(context)
                .setSize(width, height)
                .setTitle(title)
                .setHeaderView(null)
                .setListView(ViewUtils.createListView(getContext()))
                .setAdapter(new MiddleListAdapter(context, data))
                .setNegativeText("取消")
                .setPositiveText("确认")
                .setClickListeners(new OnDialogClickListener() {
                    @Override
                    public void onClickListener(MiddleRealMiddleList dlg) {
                        StatisticsHelper.trackObjectEvent(getContext(), "TD500012", AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getAccountInfo2());
                        setEntrustEnable(true);
                        dlg.dismiss();
                    }
                }, new OnDialogClickListener() {
                    private boolean clicked = false;

                    @Override
                    public void onClickListener(MiddleRealMiddleList dlg) {
                        StatisticsHelper.trackObjectEvent(getContext(), "TD500011", AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getAccountInfo2());
                        if (!clicked) {
                            clicked = true;
                            mSubmitTablePacket = packet;
                            dlg.dismiss();
                            /** 进行用户协议处理..*/
                            if (needStockOperation()) {
                                AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
                                buyOperationHelper.checkAuth(mTradeNormalEntrustView.getStockType(), accountInfo);
                            } else {
                                sendSubmitRequest(packet);
                            }
                        }
                    }

                });
        Dialog dialog = builder.setWarningMessage(warnningMessage).build();
        dialog.show();
    }

    /**
     * 一次确认end ***********************************************
     */

    protected void sendSubmitRequest(DatasetBizPacket submitPacket) {
        // The order of the checks matters. For isBrokerVariant11, a client aged 70 or more is
        // stopped on a "Z" plate before the "1-27" rules are looked at. "Z" is tested before "S".
        // Any other plate, or "1-27" turned off, sends the order directly. mStockPlate only
        // changes in getDelistInfo, so it keeps the last value loaded.
        mSubmitTablePacket = submitPacket;
        if (CommonUtils.isBrokerVariant11() && isMore70Age(clientAge) && "Z".equals(mStockPlate)) {
            //年龄超过70，并且是退市整理，提示不能委托
            showDelistMore70Warnning();
        } else if (AppConfigManager.getInstance().getRequirementConfig().isEnabled("1-27") && "Z".equals(mStockPlate)) {
            //如果支持1-27，并且股票板块为退市整理期
            if (AppConfigManager.getInstance().getParamConfig().getBoolean("trade_enable_delist")) {
                showDelistWarnning();
            } else {
                showForbiddenDelistWarnning();
            }
        } else if (AppConfigManager.getInstance().getRequirementConfig().isEnabled("1-27") && "S".equals(mStockPlate)) {
            showDelistRiskWarnning();
        } else {
            MacsRequests.sendBusiness(mSubmitTablePacket, mHandler);
        }
    }

    /**
     * Null, empty or non-integer text gives false: "70" is true, "69" is false, and "70.5" throws
     * inside parseInt and so gives false.
     */
    public boolean isMore70Age(String age) {
        boolean isMore70Age = false;
        if (!TextUtils.isEmpty(age)) {
            try {
                int ageInt = Integer.parseInt(age);
                if (ageInt >= 70) {
                    isMore70Age = true;
                }
            } catch (Exception e) {
            }
        }
        return isMore70Age;
    }

    /**
     * Message text comes from the "old-age-delist-warning" config parameter; the only button
     * closes the dialog and re-enables ordering, so this path never sends the order.
     */
    protected void showDelistMore70Warnning() {
        String paramValue = AppConfigManager.getInstance().getParamConfig().getString("old-age-delist-warning");
        DialogUtils.showDialogWithTitle(mContext, "温馨提示", paramValue, "确定", new CommonSelectDialog.OnDialogClickListener() {
            @Override
            public void onClickListener(CommonSelectDialog dlg) {
                dlg.dismiss();
                setEntrustEnable(true);
            }
        });
    }

    /**
     * The limit check needs a stored quote with non-zero high and low prices and a shown, enabled
     * price editor: with a high of 11.00, a price of 11.5 gives the above-limit warning. Only when
     * no limit warning is set are amounts compared, each parsed with 0 as the given fallback: an
     * amount of 500 against an enable amount of 300 gives the quantity warning.
     */
    protected String getWaringMessage(String price) {
        String warning = "";
        if (quoteSimpleStockInfoPacket != null && quoteSimpleStockInfoPacket.getHighPrice() != 0 && quoteSimpleStockInfoPacket.getLowPrice() != 0) {
            if (mTradeNormalEntrustView.isPriceEditorShown() && mTradeNormalEntrustView.getPriceEditorEnabled()) {
                float priceNum = Float.valueOf(price);
                if (priceNum > quoteSimpleStockInfoPacket.getHighPrice()) {
                    warning = "委托价格高于涨停价，交易可能不会成功";
                } else if (priceNum < quoteSimpleStockInfoPacket.getLowPrice()) {
                    warning = "委托价格低于跌停价，交易可能不会成功";
                }
            }
        }

        if (CommonUtils.isEmptyText(warning)) {
            int intAmount = NumberUtils.parseInt(mTradeNormalEntrustView.getAmount(), 0);
            int intNewAmount = NumberUtils.parseInt(mTradeNormalEntrustView.getEnableAmount(), 0);
            if (intAmount > intNewAmount) {
                warning = "数量异常，交易可能不会成功.";
            }
        }

        return warning;
    }

    /**
     * Plain-text form of the confirmation, with the direction on its own line after the entry
     * view's text.
     */
    protected String getSubmitConfirmMessage() {
        String msg = mTradeNormalEntrustView.getSubmitConfirmMessage();
        if (!CommonUtils.isEmptyText(mEntrustBsName)) {
            msg += ("\n买卖方向：" + mEntrustBsName);
        }
        return msg;
    }

    /**
     * Default returns false; subclasses override it for replies whose ids doHandle does not claim,
     * such as the signing requests sent below.
     */
    protected boolean handleResponseData(INetworkEvent event) {
        return false;
    }

    /**
     * Quote, holding and client info (415, the client's age) responses return false after they are
     * processed. Only the ids not handled here reach handleResponseData, so a subclass cannot take
     * over those responses.
     */
    private boolean doHandle(INetworkEvent event) {
        LogUtils2.debug("请求fid:" + event.getFunctionId(), "mStockHoldFuncId:" + mStockHoldFuncId);

        // Both quote ids go to processQuoteQuery, which branches on the id again.
        if (event.getFunctionId() == 36862 || event.getFunctionId() == 554) {// 报价处理
            processQuoteQuery(event);
            return false;
        } else if (event.getFunctionId() == mStockHoldFuncId) {
            processStocksHolds(event);
            return false;
        } else if (event.getFunctionId() == 415) {// 客户信息返回，取年龄
            // Kept as text and only checked in sendSubmitRequest; until a 415 reply arrives it
            // stays null, so isMore70Age is false and the age check does not block.
            clientAge = new DatasetBizPacket(event.getMessageBody()).getStringValue("client_age");
            return false;
        } else {
            return handleResponseData(event);
        }

    }

    /**
     * A null event goes to errorResult and a non-zero return code to netWorkError. The order reply
     * is handled at once, while every other successful reply is posted back to this handler and
     * runs doHandle in a later message.
     */
    protected HsHandler mHandler = new HsHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            final INetworkEvent event = (INetworkEvent) msg.obj;
            if (event == null) {
                // 返回为空
                errorResult();
            } else if (event.getReturnCode() != 0) {
                // 返回错误
                netWorkError(event);
            } else {

                if (event.getFunctionId() == mEntrustFuncId) {
                    // 提交委托返回结果
                    setEntrustEnable(true);
                    processEntrustResult(event);
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            doHandle(event);
                        }
                    });
                }
            }
        }

        @Override
        public void errorResult() {
            // Acts only while the OK button is disabled, that is while an order is pending, and
            // posts the re-enable.
            if (!getEntrustEnable()) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setEntrustEnable(true);
                    }
                });
            }
        }

        @Override
        protected void netWorkError(INetworkEvent event) {
            DatasetBizPacket p = new DatasetBizPacket(event.getMessageBody());
            String errorInfo = p.getErrorInfo();
            int errorNo = com.wellebex.common.utils.NumberUtils.parseInt(event.getErrorNo(), 0);
            if (event.getFunctionId() == 7766) {
                CommonUtils.showToast(event.getErrorInfo());
            } else if (819206 != event.getFunctionId()) {
                if (event.getFunctionId() == 302) {
                    if (event.getSubSystemNo() == 103) {
                        StatisticsHelper.trackValueEvent(mContext, "TD500013", true, 1);
                    } else if (event.getSubSystemNo() == 112) {
                        StatisticsHelper.trackValueEvent(mContext, "TD500013", true, 3);
                    }
                }
                if (event.getFunctionId() == 701) {
                    showInfoDialog("无此股票持仓，或系统暂不支持交易");
                } else if (event.getFunctionId() == 704) {
                    DialogUtils.showResultDialog(getContext(),
                            false,
                            event.getErrorInfo(),
                            "取消",
                            new EntrustResultDialog.OnResultClickListener() {
                                @Override
                                public void OnClick(Dialog dlg) {
                                    dlg.dismiss();
                                }
                            }, "重新提交", new EntrustResultDialog.OnResultClickListener() {
                                @Override
                                public void OnClick(Dialog dlg) {
                                    sendSubmitRequest(mSubmitTablePacket);
                                    dlg.dismiss();
                                }
                            });
                } else {
                    showInfoDialog(event.getErrorInfo());
                }
            }
            errorResult();
        }
    };

    /**
     * A non-empty errorNo other than "0" is a failure: a retry dialog shows the server text or
     * "委托失败" and resends the stored packet. On success the form is cleared with reset(true) and
     * the entrust number, when present, is appended to the message. Both success buttons run
     * onEntrustSuccess and requestChiCang; "查看委托" also opens the order route, 1-21-9-1-8 for a
     * margin account and 1-21-4-9 otherwise.
     */
    protected void processEntrustResult(INetworkEvent event) {
        EntrustOrderRequest packet = new EntrustOrderRequest(event.getMessageBody());
        String errorNo = packet.getErrorNo();
        final String errorInfo = packet.getErrorInfo();
        if (!CommonUtils.isEmptyText(errorNo) && !"0".equals(errorNo)) {
            if (!CommonUtils.isEmptyText(errorInfo)) {

                DialogUtils.showResultDialog(getContext(),
                        false,
                        errorInfo,
                        "取消",
                        new EntrustResultDialog.OnResultClickListener() {
                            @Override
                            public void OnClick(Dialog dlg) {
                                dlg.dismiss();
                            }
                        }, "重新提交", new EntrustResultDialog.OnResultClickListener() {
                            @Override
                            public void OnClick(Dialog dlg) {
                                sendSubmitRequest(mSubmitTablePacket);
                                dlg.dismiss();
                            }
                        });
            } else {
                DialogUtils.showResultDialog(getContext(),
                        false,
                        "委托失败",
                        "取消",
                        new EntrustResultDialog.OnResultClickListener() {
                            @Override
                            public void OnClick(Dialog dlg) {
                                dlg.dismiss();
                            }
                        }, "重新提交", new EntrustResultDialog.OnResultClickListener() {
                            @Override
                            public void OnClick(Dialog dlg) {
                                sendSubmitRequest(mSubmitTablePacket);
                                dlg.dismiss();
                            }
                        });
            }
        } else {
            reset(true);
            String message = errorInfo;
            if (!CommonUtils.isEmptyText(getEntrustNo(event))) {//设置是否显示委托编号
                message = errorInfo + " 委托编号：" + getEntrustNo(event);
            }

            DialogUtils.showResultDialog(getContext(),
                    true,
                    message,
                    "查看委托",
                    new EntrustResultDialog.OnResultClickListener() {
                        @Override
                        public void OnClick(Dialog dlg) {
                            dlg.dismiss();
                            onEntrustSuccess();
                            requestChiCang();

                            AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
                            String route = "1-21-4-9";
                            if (accountInfo.isMarginAccount()) {
                                route = "1-21-9-1-8";
                            } else if (accountInfo.isStockAccount()) {
                                route = "1-21-4-9";
                            }

                            TradeActivityRouter.openTradeActivity(getContext(), route, null);
                        }
                    }, "确定", new EntrustResultDialog.OnResultClickListener() {
                        @Override
                        public void OnClick(Dialog dlg) {
                            dlg.dismiss();
                            onEntrustSuccess();
                            requestChiCang();
                        }
                    });
        }
    }

    /**
     * Builds a 415 request for subsystem 103 on a stock account or 112 on a margin account; the
     * reply is read in doHandle to fill clientAge.
     */
    public void queryUserAge() {
        DatasetBizPacket packet = null;
        AccountInfo account = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        if (account.isStockAccount()) {
            packet = new DatasetBizPacket(103, 415);

        } else if (account.isMarginAccount()) {

            packet = new DatasetBizPacket(112, 415);
        }

        MacsRequests.sendBusiness(packet, mHandler);
    }

    /**
     * 获取委托编号
     *
     * @param event
     * @return
     */
    protected String getEntrustNo(INetworkEvent event) {
        EntrustOrderRequest packet = new EntrustOrderRequest(event.getMessageBody());
        return packet.getEntrustNo();
    }

    /**
     * Reads the current row of the packet and only updates the four fields when it has rows, so an
     * empty packet keeps the earlier values.
     */
    protected void getDelistInfo(DatasetBizPacket packet) {
        if (packet != null && packet.getRowCount() > 0) {
            mStockPlate = packet.getStringValue("stock_plate");
            mDelistDate = packet.getStringValue("delist_date");
            mResidualDays = packet.getStringValue("residual_days");
            mWarningInfo = packet.getStringValue("warning_info");
        }
    }

    /**
     * 委托成功回调函数，用于子类委托后特定需求画面处理
     */
    public void onEntrustSuccess() {

    }

    /**
     * Rows and title always go to the adapter, but holdPacket is only replaced when the list view
     * exists, so onListMenu reads the same reply the list shows.
     */
    protected void processStocksHolds(INetworkEvent event) {
        List<QueryItem> items = mQueryBiz.getItems(event);
        mAdapter.setItems(items);
        mAdapter.setTitle(mQueryBiz.getTitle());
        if (listView != null) {
            listView.initTitle(mAdapter);
            mAdapter.notifyDataSetChanged();
            holdPacket = new CodeQueryResponse(event.getMessageBody());
        }
    }

    /**
     * Does nothing without a stock. A 554 reply fills the five-price view only when it holds the
     * current code. A 36862 reply is split into sub-packets: a matching snapshot sets the lot size
     * and, when it is non-zero and the type is "1" or "2", switches the entry view to divided
     * mode; the realtime and previous-close packets are kept for after the loop.
     */
    private void processQuoteQuery(INetworkEvent event) {
        RealtimeQuotePacket realtimePacket = null;
        PrevCloseQuote prevCloseQuote = null;
        if (mStock != null) {
            AutoPushManager.updateListenerCodes(this);
            if (event.getFunctionId() == 554) {
                //处理香港五档请求
                HkMultiLevelPacket hkMultiLevelPacket = new HkMultiLevelPacket(event.getMessageBody());
                if (hkMultiLevelPacket.selectCode(mStock.getCodeInfo())) {
                    if (mTradeFivePriceView != null) {
                        mTradeFivePriceView.setHKAnsRealTimeMultiLevelPacket(mStock, hkMultiLevelPacket);
                    }
                }
            } else if (event.getFunctionId() == 36862) {
                CombinedPacket combinedPacket = new CombinedPacket(event.getMessageBody());
                int count = combinedPacket.getCount();
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        BaseQuote packet = QuoteFieldFactory.create(combinedPacket.getBytes(i));
                        if (packet instanceof QuoteSnapshotPacket) {
                            QuoteSnapshotPacket snapshotPacket = (QuoteSnapshotPacket) packet;
                            if (snapshotPacket != null
                                    && snapshotPacket.getDataSize() > 0
                                    && snapshotPacket.selectCode(mStock.getCodeInfo())) {
                                int hand = snapshotPacket.getHand();
                                mStock.setHand(hand);
                                if (hand != 0 && entrustBsType.equals("2")) {//自动切换分拆模式
                                    mTradeNormalEntrustView.setDividedMod(hand, entrustBsType);
                                } else if (hand != 0 && entrustBsType.equals("1")) {//自动切换分拆模式
                                    mTradeNormalEntrustView.setDividedMod(hand, entrustBsType);
                                }
                            }
                        } else if (packet instanceof RealtimeQuotePacket) {
                            realtimePacket = (RealtimeQuotePacket) packet;
                            if (mStock != null) {
                                realtimePacket.selectCode(mStock.getCodeInfo());
                            }
                        } else if (packet instanceof PrevCloseQuote) {
                            prevCloseQuote = (PrevCloseQuote) packet;
                        }
                    }

                    // The previous close, the stored limit quote and the limit texts are only
                    // updated when the previous-close packet holds the current code.
                    if (prevCloseQuote != null) {
                        CodeInfo codeInfo = mStock.getCodeInfo();
                        if (prevCloseQuote.locateCode(codeInfo)) {
                            //重新设置前收盘价
                            mStock.setPrevClosePrice(prevCloseQuote.getPrevClose());

                            dealWithPrice(realtimePacket, prevCloseQuote);
                            mTradeNormalEntrustView.setPriceUpLow(prevCloseQuote.getHighPriceText(),
                                    prevCloseQuote.getLowPriceText());
                        }
                    }

                    //数据处理后的通知
                    CodeInfo codeInfo = mStock.getCodeInfo();
                    // The arguments go in this order: average, buy, latest and last price, then
                    // previous close.
                    if (realtimePacket != null) {
                        onPriceReceived(TradeUtils.formatPrice(codeInfo, realtimePacket.getAvgPrice()),
                                TradeUtils.formatPrice(codeInfo, realtimePacket.getBuyPrice()),
                                TradeUtils.formatPrice(codeInfo, realtimePacket.getNewPrice()),
                                TradeUtils.formatPrice(codeInfo, realtimePacket.getLastPrice()),
                                TradeUtils.formatPrice(codeInfo, mStock.getPrevClosePrice()));

                        //这里需要添加判断，满足以下条件才是实时价格，
                        // 1.是系统参数控制，也就是判断系统参数中是否支持香港五档行情
                        // 2.如果股票是香港股票
                        // 3.如果两个条件都满足，五档价格从香港五档的请求中取得（form就是HkMultiLevelPacket），

                        boolean isSupportHkMultiLevel = AppConfigManager.getInstance().getParamConfig().getBoolean("is_support_hk_multi_level");

                        // The realtime five-price data is skipped for isCategory9728Or9984 codes
                        // when the multi-level parameter is on, since those codes take their
                        // levels from the 554 reply instead.
                        if (CommonUtils.isCategory9728Or9984(mStock.getCodeInfo().getCodeType()) && isSupportHkMultiLevel) {

                        } else {
                            if (mTradeFivePriceView != null) {
                                mTradeFivePriceView.setRealTimeData(mStock, realtimePacket);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Stores the previous-close quote that getWaringMessage reads for limit prices; a subclass
     * that overrides this without calling super leaves the limit warning without data.
     */
    protected void dealWithPrice(RealtimeQuotePacket realTimePacket, PrevCloseQuote prevCloseQuote) {
        quoteSimpleStockInfoPacket = prevCloseQuote;
    }

    /**
     * 请求持仓
     */
    protected void requestChiCang() {
        // Without a selected account no holdings request is sent; the margin flag of the account
        // chooses the query.
        AccountInfo account = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        if (account != null) {
            TradeRequests.queryPosition(mHandler, null, account.isMarginAccount());
        }
    }

    /**
     * Sends the separate multi-level request when the code category and the parameter allow it,
     * then always sends snapshot, previous-close and realtime requests together in one combined
     * packet; the replies come back through mHandler to processQuoteQuery.
     */
    private void requestQuote() {
        if (mStock != null) {
            // 是否支持港股多档行情
            boolean isSupportHkMultiLevel = AppConfigManager.getInstance().getParamConfig().getBoolean("is_support_hk_multi_level");
            if (CommonUtils.isCategory9728Or9984(mStock.getCodeInfo().getCodeType()) && isSupportHkMultiLevel) {
                //港股多档行情单独请求
                TradeRequests.sendQuoteRequest(mStock.getCodeInfo(), mHandler);
            }

            QuoteSnapshotPacket quoteSnapshotPacket = new QuoteSnapshotPacket();
            quoteSnapshotPacket.setCodeInfo(mStock.getCodeInfo());
            quoteSnapshotPacket.appendByte((byte) 72);

            RealtimeQuotePacket quotePacket = new RealtimeQuotePacket();
            quotePacket.addCodeAndRefresh(mStock.getCodeInfo());

            PrevCloseQuote prevCloseQuote = new PrevCloseQuote();
            prevCloseQuote.requestCode(mStock.getCodeInfo());

            CombinedPacket combindPack = new CombinedPacket();
            combindPack.setSourceMessage(quoteSnapshotPacket);
            combindPack.setSourceMessage(prevCloseQuote);
            combindPack.setSourceMessage(quotePacket);

            MacsNetManager.sendPacket(combindPack, mHandler);
        }
    }

    /************************************* 初始化和清空各个組件数据等 *********************************************************/

    /**
     * 委托成功或切换条件代码时调用
     */
    protected void reset(boolean isShowListMenu) {
        if (mStock != null) {
            mStock = null;
            if (mTradeFivePriceView != null) {
                mTradeFivePriceView.clear();
            }
        }

        mTradeNormalEntrustView.doClearData(isShowListMenu);
    }

    /**
     * 弹出提示对话框
     *
     * @param msg
     */
    private void showInfoDialog(final String msg) {
        // A null message shows nothing; the dialog is posted to the view's queue instead of shown
        // inline.
        if (msg != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.showErrorDialog(getContext(), msg);
                }
            });
        }
    }

    private boolean getEntrustEnable() {
        // Reads the button at once, so a change just posted by setEntrustEnable is not seen yet.
        return mOKBtn.isEnabled();
    }

    /**
     * 设置下单按钮是否可用
     *
     * @param isEnable 是否可用
     */
    protected void setEntrustEnable(final boolean isEnable) {
        // The change is posted to mHandler, so it takes effect after the current message finishes.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mOKBtn.setEnabled(isEnable);
            }
        });
    }

    protected final void setOkButtonStyle(int arrayId, String text) {
        // 0 gives the red button background, any other value the green one; the text is always
        // white.
        int bg = arrayId == 0 ? R.drawable.t_trade_red_btn : R.drawable.t_trade_green_btn;
        mOKBtn.setBackgroundResource(bg);
        mOKBtn.setText(text);
        mOKBtn.setTextColor(getResources().getColor(R.color.white));
    }

    /********************************** 自动推送行情回来 start ******************************/
    @Override
    public void ReceiveAuto(final QuoteListResponse resp) {
        if (resp != null && resp.getDataList() != null && mStock != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (resp != null && mStock != null) {

                        if (resp.getFunctionId() == 205) {

                            mTradeFivePriceView.setHKMultilevelQuoteRtdAutoPacket(mStock, resp);

                        } else {
                            if (resp.containsCode(mStock.getCodeInfo())) {
                                mStock.setNewPrice(resp.getNewPrice());
                                mStock.setAnyPersent(null);
                                // 这里需要添加判断，满足以下条件才是实时价格，
                                // 1.是系统参数控制，也就是判断系统参数中是否支持香港五档行情
                                // 2.如果股票是香港股票
                                // 3.如果两个条件都满足，五档价格从香港五档的请求中取得（form就是HkMultiLevelPacket），
                                boolean isSupportHkMultiLevel = AppConfigManager.getInstance().getParamConfig().getBoolean("is_support_hk_multi_level");
                                // As in processQuoteQuery, the pushed five-price data is skipped
                                // for isCategory9728Or9984 codes while the multi-level parameter
                                // is on.
                                if (CommonUtils.isCategory9728Or9984(mStock.getCodeInfo().getCodeType()) && isSupportHkMultiLevel) {

                                } else {
                                    if (mTradeFivePriceView != null) {
                                        mTradeFivePriceView.setRealTimeData(mStock, resp);
                                    }
                                }

                            }


                        }

                    }
                }
            });

        }
    }

    @Override
    public List<CodeInfo> getCodeInfos() {
        List<CodeInfo> codeList = new ArrayList<>();
        if (mStock != null && mStock.getCodeInfo() != null) {
            codeList.add(mStock.getCodeInfo());
        }

        return codeList;
    }

    /********************************** 自动推送行情回来 end ******************************/


    /**
     * 弹出退市整理期警示框，需要提示用户
     */
    private void showDelistWarnning() {
        DialogUtils.showTwoButtonDialog(mContext, "退市股票通知", getWarnningInfo(), "取消",
                new CommonSelectDialog.OnDialogClickListener() {

                    @Override
                    public void onClickListener(CommonSelectDialog dlg) {
                        dlg.dismiss();
                        setEntrustEnable(true);
                    }
                }, "确定", new CommonSelectDialog.OnDialogClickListener() {
                    boolean clicked;

                    @Override
                    public void onClickListener(CommonSelectDialog dlg) {
                        if (!clicked) {
                            clicked = true;
                            dlg.dismiss();
                            if (CommonUtils.isBrokerVariant6()) {
                                AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
                                String data = accountInfo.getParams().get(mTradeNormalEntrustView.getExchangeType() + "_" + mTradeNormalEntrustView.getStockAccount());
                                if (data == null || !data.contains("d")) {
                                    setEntrustEnable(true);
                                    DialogUtils.showErrorDialog(mContext, "您未开通退市整理股票交易权限，请持本人身份证到开户营业部现场申请开通权限。");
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
     * Sends the stored packet as it is; subclasses may override it to send differently.
     */
    protected void doSendSubmitTablePacket() {
        MacsRequests.sendBusiness(mSubmitTablePacket, mHandler);
    }

    /**
     * 判断是否签署 风险协议 如果签署 则可以直接提交，否则跳出提示窗口
     */
    private void checkSignedStatus() {
        String exchangeType = mTradeNormalEntrustView.getExchangeType();
        String account = mTradeNormalEntrustView.getStockAccount();
        boolean isFlagSet = TradeAccountUtils.isFlagSet(exchangeType, account);
        if (isFlagSet) {
            MacsRequests.sendBusiness(mSubmitTablePacket, mHandler);
        } else {
            String forbiddenSign = AppConfigManager.getInstance().getParamConfig().getString("trade_forbidden_sign");
            if (CommonUtils.isEmptyText(forbiddenSign)) {
                int categort = CodeTypeMasks.getHighByte(mStock.getCodeType());
                String content = "";
                if (categort == 0x1100) {
                    content = AppConfigManager.getInstance().getParamConfig().getString("special_block_sh_z");
                } else if (categort == 0x1200) {
                    content = AppConfigManager.getInstance().getParamConfig().getString("special_block_sz_z");
                }

                showDelistSignDialog(content);
            } else {
                setEntrustEnable(true);
                DialogUtils.showMessageDialog(mContext, "协议签署提示", forbiddenSign, null);
            }
        }
    }

    /**
     * The dialog cannot be cancelled by back or outside taps, so one of the two buttons must close
     * it. Text starting with "http" is loaded into a WebView that keeps followed links inside
     * itself; other text is shown as the message. Confirm acts once and sends the signing request.
     */
    private void showDelistSignDialog(String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle("风险协议签署").setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        setEntrustEnable(true);
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    boolean isClicked;

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!isClicked) {
                            isClicked = true;
                            dialog.dismiss();
                            sendSignRequest();
                        }

                    }
                });
        AlertDialog dialog = builder.create();
        if (content.startsWith("http")) {
            final WebView webView = new WebView(mContext);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return false;
                }
            });

            webView.loadUrl(content);
            dialog.setView(webView);
        } else {
            dialog.setMessage(content);
        }

        dialog.show();
    }

    /**
     * 弹出退市股票警告框，并且禁止提交
     */
    private void showForbiddenDelistWarnning() {
        String stockCode = mStock.getCode();
        String stockName = mTradeNormalEntrustView.getStockName();
        String delistDate = mDelistDate;

        DialogUtils.showMessageDialog(mContext, "退市股票通知", "股票代码：" + stockCode
                + "\n股票名称：" + stockName + "\n最后交易日：" + delistDate + "\n不允许进行委托！", new CommonSelectDialog.OnDialogClickListener() {
            @Override
            public void onClickListener(CommonSelectDialog dlg) {
                setEntrustEnable(true);
                dlg.dismiss();
            }
        });
    }

    /**
     * 显示退市股票警示信息
     */
    private String getWarnningInfo() {
        String stockCode = mStock.getCode();
        String stockName = mTradeNormalEntrustView.getStockName();
        String delistDate = mDelistDate;
        return "股票代码：" + stockCode + "\n股票名称：" + stockName + "\n最后交易日：" + delistDate + "\n" + mWarningInfo;
    }

    /**
     * 弹出风险警示股票框
     */
    private void showDelistRiskWarnning() {
        String stockCode = mStock.getCode();
        String stockName = mTradeNormalEntrustView.getStockName();
        String warnning = mWarningInfo;
        DialogUtils.showTwoButtonDialog(mContext, "风险警示股票通知", "股票代码：" + stockCode
                        + "\n股票名称：" + stockName + "\n" + warnning, "取消",
                new CommonSelectDialog.OnDialogClickListener() {
                    @Override
                    public void onClickListener(CommonSelectDialog dlg) {
                        setEntrustEnable(true);
                        dlg.dismiss();
                    }
                }, "确定", new CommonSelectDialog.OnDialogClickListener() {
                    boolean clicked;

                    @Override
                    public void onClickListener(CommonSelectDialog dlg) {
                        if (!clicked) {
                            clicked = true;
                            dlg.dismiss();
                            //判断 签署风险警示协议
                            checkDelistRiskSignedStatus();

                        }
                    }
                });
    }

    /**
     * 发送签署协议查询请求
     */
    private void sendSignRequest() {
        String param = mTradeNormalEntrustView.getExchangeType()
                + "," + mTradeNormalEntrustView.getStockAccount();
        if (TradeAccountUtils.isThirdAccountType()) {
            BatchInfoRequest batchRequest = new BatchInfoRequest();
            batchRequest.setBatchInfo(param);
            MacsRequests.sendBusiness(batchRequest, mHandler);
        } else {
            BatchInfoRequest2 batchRequest = new BatchInfoRequest2();
            batchRequest.setBatchInfo(param);
            MacsRequests.sendBusiness(batchRequest, mHandler);
        }
    }

    /**
     * 判断是否签署 风险警示协议 如果签署 则可以直接提交，否则跳出提示窗口
     */
    private void checkDelistRiskSignedStatus() {
        String exchangeType = mTradeNormalEntrustView.getExchangeType();
        String account = mTradeNormalEntrustView.getStockAccount();
        boolean isFlagSet = TradeAccountUtils.isOtherFlagSet(exchangeType, account);
        if (isFlagSet) {
            MacsRequests.sendBusiness(mSubmitTablePacket, mHandler);
        } else {
            String forbiddenSign = AppConfigManager.getInstance().getParamConfig().getString("trade_forbidden_sign");
            if (CommonUtils.isEmptyText(forbiddenSign)) {
                int categort = CodeTypeMasks.getHighByte(mStock.getCodeType());
                String content = "";
                if (categort == 0x1100) {
                    content = AppConfigManager.getInstance().getParamConfig().getString("special_block_sh_s");
                } else if (categort == 0x1200) {
                    content = AppConfigManager.getInstance().getParamConfig().getString("special_block_sz_s");
                }

                showDelistRiskSignDialog(content);
            } else {
                setEntrustEnable(true);
                DialogUtils.showMessageDialog(mContext, "协议签署提示", forbiddenSign, null);
            }
        }
    }

    /**
     * Same dialog as showDelistSignDialog with the risk-warning title; its confirm sends the risk
     * signing request instead.
     */
    private void showDelistRiskSignDialog(String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle("风险警示协议签署").setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        setEntrustEnable(true);
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    boolean isClicked;

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!isClicked) {
                            isClicked = true;
                            dialog.dismiss();
                            sendRiskSignRequest();
                        }

                    }
                });
        AlertDialog dialog = builder.create();
        if (content.startsWith("http")) {
            final WebView webView = new WebView(mContext);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return false;
                }
            });

            webView.loadUrl(content);
            dialog.setView(webView);
        } else {
            dialog.setMessage(content);
        }

        dialog.show();
    }

    /**
     * 发送签署风险协议查询请求
     */
    private void sendRiskSignRequest() {
        String param = mTradeNormalEntrustView.getExchangeType()
                + "," + mTradeNormalEntrustView.getStockAccount();
        if (TradeAccountUtils.isThirdAccountType()) {
            RiskBatchInfoRequest batchRequest = new RiskBatchInfoRequest();
            batchRequest.setBatchInfo(param);
            MacsRequests.sendBusiness(batchRequest, mHandler);
        } else {
            RiskBatchInfoRequest2 batchRequest = new RiskBatchInfoRequest2();
            batchRequest.setBatchInfo(param);
            MacsRequests.sendBusiness(batchRequest, mHandler);
        }
    }
}
