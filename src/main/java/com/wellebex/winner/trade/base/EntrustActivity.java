/*
 * Base screen for placing an ordinary buy or sell order. It connects the entrust input view, the
 * five-level price view, an optional holdings list and the OK button, and sends the replies to its
 * requests through one handler. When a stock is selected (from the intent, a typed code or a
 * holdings row), a combined quote request goes out; its reply sets the lot step, stores the
 * previous close and feeds the price views, and pushes keep those views current between onResume
 * and onPause. An order goes from the subclass submit to showAlterBeforeTradeSubmit, then through
 * the confirm dialog to sendSubmitRequest. The reply that carries mEntrustFuncId re-enables the
 * button and shows either the order number or the failure, while subclasses fill in hooks such as
 * submit, requestChiCang, queryEnableAmount and handleResponseData.
 */
package com.wellebex.winner.trade.base;


import com.wellebex.common.network.MacsRequests;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.common.busi.quote.BaseQuote;
import com.wellebex.armo.sdk.common.busi.quote.CombinedPacket;
import com.wellebex.armo.sdk.common.busi.quote.PrevCloseQuote;
import com.wellebex.armo.sdk.common.busi.quote.QuoteListResponse;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.common.busi.quote.factory.QuoteFieldFactory;
import com.wellebex.armo.sdk.common.busi.quote.multilevel.HkMultiLevelPacket;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.Stock;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.autopush.AutoPushListener;
import com.wellebex.common.utils.autopush.AutoPushManager;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.widget.dialog.listdialog.MiddleRealMiddleList;
import com.wellebex.widget.dialog.listdialog.interfaces.OnDialogClickListener;
import com.wellebex.winner.business.hswidget.fiveprice.FivePriceInfoView;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.biz.cdr.cdrinterface.CdrSignInterface;
import com.wellebex.winner.trade.biz.cdr.help.CdrRiskPrincipleProcess;
import com.wellebex.winner.trade.biz.cdr.help.CdrUserHelper;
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
import com.wellebex.winner.trade.utils.TradeUtils;
import com.wellebex.winner.trade.views.entrustview.HsTradeNormalEntrustView;

import java.util.ArrayList;
import java.util.List;

/**
 * 普通委托页面基类
 */
public abstract class EntrustActivity extends AbstractTradeActivity implements
        AutoPushListener {

    /**
     * Buy direction code, used as the initial value of entrustBsType.
     */
    private static final String ENTRUST_BS_BUY = "1";

    /**
     * Sell direction code, visible to subclasses so they can pass it to setEntrustBsType.
     */
    protected static final String ENTRUST_BS_SELL = "2";
    /**
     * 普通委托View
     */
    protected HsEntrusViewAction mTradeNormalEntrustView;

    /**
     * 五档行情View
     */
    protected FivePriceInfoView mTradeFivePriceView;

    /**
     * 查询列表
     */
    private TitleListView mTradeQueryListView;

    /**
     * Created only when the layout contains the holdings list and null otherwise;
     * processStocksHolds checks it before refreshing anything.
     */
    private TitleListViewAdapter mAdapter;
    /**
     * Parsed copy of the last holdings reply that was shown in the list. onListMenu moves its row
     * cursor to the tapped position to read the code and account from that row.
     */
    private CodeQueryResponse holdPacket;
    /**
     * 查询数据支持
     */
    private TradeQueryBusiness mQueryBiz;

    /**
     * Last previous-close packet that matched the current stock, stored by dealWithPrice for
     * subclasses to read.
     */
    protected PrevCloseQuote quoteSimpleStockInfoPacket;

    /**
     * 是否支持查询可买数量，默认支持
     */
    protected boolean mAutoQueryEnableAmount = true; // 是否自动查询可用数量

    /**
     * 是否支持查询退市证券代码
     */
    protected boolean mEnableDelistStocks = false;

    // =================================委托报文中的字段==================================
    protected String mEntrustBsName = "委托买入";

    /**
     * Function id that marks an order reply. mHandler sends successful replies with this id to
     * processEntrustResult and every other successful reply to doHandle. It is protected and
     * non-final, so subclasses can assign another id.
     */
    protected int mEntrustFuncId = 302;

    /**
     * Function id that doHandle treats as a holdings reply; subclasses set it to the id their
     * holdings query returns.
     */
    protected int mStockHoldFuncId = 403;

    /**
     * Set from the intent or by onCodeChanged, and cleared by reset. Nearly every quote step
     * checks it for null and uses its CodeInfo to select the matching record in a reply.
     */
    protected Stock mStock; // 当前选中的品种

    /**
     * 买卖类别
     */
    private String entrustBsType = ENTRUST_BS_BUY;

    /**
     * Bridges callbacks from the entrust view to this activity. Loaded code info leads to
     * onCodeChanged and a quote request, and a code edit clears the page with reset(false).
     * Account, price and entrust property changes go to overridable hooks.
     */
    private HsTradeNormalEntrustView.IStatusChanged mIStatusChanged = new HsTradeNormalEntrustView.IStatusChanged() {

        @Override
        public void OnStockAccountChanged(String stock_account) {
            EntrustActivity.this.OnStockAccountChanged(stock_account);
        }

        @Override
        public void OnPriceChanged(String price) {
            EntrustActivity.this.onPriceChanged(price);
        }

        @Override
        public void OnCodeInfoLoaded(Stock stock) {
            EntrustActivity.this.onCodeChanged(stock);
        }

        @Override
        public void OnCodeChanged() {
            EntrustActivity.this.reset(false);
        }

        @Override
        public void OnEntrustPropChanged(String entrustProp) {
            EntrustActivity.this.onEntrustPropChanged(entrustProp);
        }

    };

    /**
     * Only plain row taps are handled: they fill the entrust view from that holdings row through
     * onListMenu. Menu-item clicks do nothing.
     */
    private OnItemMenuClickListener listener = new OnItemMenuClickListener() {

        @Override
        public void onItemMenu(TitleListViewAdapter adapter, MenuItem item,
                int position, int id) {

        }

        @Override
        public void onItem(int position) {
            onListMenu(position);
        }
    };

    /**
     * Only a click whose view id is the OK button runs submit, which subclasses implement.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.trade_ok_btn) {
                submit();
            }
        }
    };
    /**
     * Built in onWellebexInitPage with a continue callback that resends the request stored in
     * packet by showAlterBeforeTradeSubmit.
     */
    private CdrSignInterface cdrRiskPrincipleProcess;
    /**
     * Created at confirm time only for two activity ids. Its callbacks either send the pending
     * request or re-enable the OK button.
     */
    private CdrUserHelper cdrUserHelper;

    /**
     * Its enabled state works as the in-flight flag that blocks repeated orders; getEntrustEnable
     * reads it back.
     */
    private Button mOKBtn;

    /**
     * Shared receiver for every request sent from this screen. A null event is handled as a
     * failure, and a nonzero return code goes to netWorkError. A successful reply is split by
     * function id between the order path and doHandle. The order path re-enables the button before
     * processing, so a new order can follow.
     */
    protected HsHandler mHandler = new HsHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            INetworkEvent event = (INetworkEvent) msg.obj;
            if (event == null) {
                errorResult();
            } else {
                if (event.getReturnCode() == 0) {
                    if (event.getFunctionId() == mEntrustFuncId) {
                        setEntrustEnable(true);
                        processEntrustResult(event);
                    } else {
                        doHandle(event);
                    }
                } else {
                    netWorkError(event);
                }
            }
        }

        // Closes the progress dialog, and if the OK button is currently disabled, re-enables it on
        // the UI thread so the user can try again.
        @Override
        public void errorResult() {
            dismissProgressDialog();
            if (!getEntrustEnable()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setEntrustEnable(true);
                    }
                });
            }
        };

        // Shows the event's error text in a dialog, then runs errorResult so the progress dialog
        // closes and ordering becomes possible again.
        @Override
        protected void netWorkError(INetworkEvent event) {
            new DatasetBizPacket(event.getMessageBody()).getErrorInfo();
            event.getErrorNo();
            DialogUtils.showErrorMessage(EntrustActivity.this,
                    event.getErrorInfo());
            errorResult();
        }

    };

    /**
     * Push registration here, paired with unregistration in onPause, limits quote pushes to the
     * visible screen. The holdings query runs again each time the screen comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        AutoPushManager.register(this);
        requestChiCang();
    }

    /**
     * Lets a caller refresh the holdings the same way onResume does.
     */
    public void activityToViewRequest() {
        requestChiCang();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AutoPushManager.unregister(this);
    }

    /**
     * 设置买入卖出买入,保留此方法为了兼容
     */
    protected void setEntrustBsType(String entrustBsType) {
        if (!TextUtils.isEmpty(this.entrustBsType)) {
            this.entrustBsType = entrustBsType;
        }
    }

    public String getEntrustBsType() {
        return entrustBsType;
    }

    /**
     * Runs the parent setup, creates the holdings query helper and binds the views, then reads the
     * price and the stock passed in by the intent.
     */
    @Override
    protected void onWellebexInitPage() {
        // 初始化父类
        super.onWellebexInitPage();
        mQueryBiz = TradeBusinessFactory.newGeneralQuery("");
        loadViews();
        // 从intent中接受到股票代码和股票价格
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            // The price arrives as a double and is narrowed to float before being turned into
            // text. Any value not above 0.00001 leaves no pending price, and that includes a
            // missing key, which Bundle reads as 0. Example: 10.5 becomes "10.5".
            float temp = (float) intent.getExtras().getDouble("stock_price_key");
            if (temp > 0.00001) {
                mEntrustPrice = temp + "";
            } else {
                mEntrustPrice = null;
            }
        }
        // Setting the code type and code hands the stock to the entrust view. The price stored
        // above is applied in onCodeChanged when the view reports the loaded code.
        mStock = (Stock) intent.getSerializableExtra("stock_key");
        if (mStock != null) {
            mTradeNormalEntrustView.setCodeType(mStock.getCodeType() + "");
            mTradeNormalEntrustView.setCode(mStock.getCode());
        }
        // 自动推送请求处理
        AutoPushManager.register(this);
        // The continue callback sends packet, the request last passed to
        // showAlterBeforeTradeSubmit, so it has something to send only after a confirmation has
        // stored one.
        cdrRiskPrincipleProcess = new CdrRiskPrincipleProcess(this, new CdrRiskPrincipleProcess.CdrContinueEntruest() {
            @Override
            public void cdrGoEntruest() {
                sendSubmitRequest(packet);
            }
        });
    }

    /**
     * Hook for subclasses, called when the entrust view's stock account changes; empty here.
     */
    protected void OnStockAccountChanged(String stock_account) {

    }

    /**
     * Applies a price passed by the intent once and then clears it, so later code changes do not
     * reuse it. A non-null stock triggers the quote request. A null stock clears the page with
     * reset(false).
     */
    private void onCodeChanged(Stock stock) {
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

    /**
     * 请求退市证券代码
     */
    protected void requestDelistStockInfo() {
        // Sends the query for the current code with the entrust view's exchange type. doHandle
        // passes replies with function id 105 to processDelistQuery. Nothing is sent while no
        // stock is selected.
        if (mStock != null) {
            DatasetBizPacket request = new DatasetBizPacket(103, 105);
            request.setStringValue("query_type", "0");
            request.setStringValue("exchange_type",
                    mTradeNormalEntrustView.getExchangeType());
            request.setStringValue("stock_type", "0");
            request.setStringValue("stock_code", mStock.getCode());
            MacsRequests.sendBusiness(request, mHandler);
        }
    }

    /**
     * 查询行情 五档
     */
    private void requestQuote() {
        // Builds one combined request holding a snapshot request, a realtime request and a
        // previous-close request for the current code, so a single reply with function id 36862
        // brings all three to processQuoteQuery. When the code type passes isCategory9728Or9984
        // and the multi-level flag is on, a separate quote request also goes out. In that case the
        // realtime data is not shown in the five-level view.
        if (mStock != null) {
            boolean isSupport = AppConfigManager.getInstance()
                    .getParamConfig()
                    .getBoolean("is_support_hk_multi_level");
            if (CommonUtils.isCategory9728Or9984(mStock.getCodeInfo()
                    .getCodeType()) && isSupport) {
                TradeRequests.sendQuoteRequest(mStock.getCodeInfo(), mHandler);
            }
            QuoteSnapshotPacket packet = new QuoteSnapshotPacket();
            packet.setCodeInfo(mStock.getCodeInfo());
            packet.appendByte((byte) 72);
            RealtimeQuotePacket pk = new RealtimeQuotePacket();
            pk.addCodeAndRefresh(mStock.getCodeInfo());
            PrevCloseQuote buQuoteSimpleStockInfoPacket = new PrevCloseQuote();
            buQuoteSimpleStockInfoPacket.requestCode(mStock.getCodeInfo());
            CombinedPacket quoteCompactpb = new CombinedPacket();
            quoteCompactpb.setSourceMessage(packet);
            quoteCompactpb
                    .setSourceMessage(buQuoteSimpleStockInfoPacket);
            quoteCompactpb.setSourceMessage(pk);
            LogUtils2.debug("请求行情数据fid" + quoteCompactpb.getFunctionId(), "");

            MacsNetManager.sendPacket(quoteCompactpb, mHandler);
        }
    }

    /**
     * 持仓查询
     */
    protected void requestChiCang() {
        // 普通买入 普通卖出就是普通持仓查询
    }

    /**
     * Price handed over by the intent and held until the stock's code info arrives; null or empty
     * means no price is pending.
     */
    private String mEntrustPrice;

    /**
     * 请求可买数量
     * 
     * @param price 价格
     */
    protected void queryEnableAmount(String price) {
        // 具体实现请查看子类
    }

    // ====================================================================================

    /**
     * 设置确定按钮文字
     * 
     * @param string
     */
    protected void setOkButtonText(String string) {
        mOKBtn.setText(string);
    }
    
    /**
     * drawableId is not used as a resource id. 0 selects the buy background and any other value
     * selects the sell background. The text colour is always white.
     */
    protected final void setOkButtonStyle(int drawableId, String text) {
    		int id = drawableId == 0 ? R.drawable.btn_buy : R.drawable.btn_sell;
        mOKBtn.setBackgroundResource(id);
        mOKBtn.setText(text);
        mOKBtn.setTextColor(this.getResources().getColor(R.color.white));
    }

    /**
     * 设置委托是否可以,防止重复委托
     * 
     * @param status true则可以委托
     */
    protected void setEntrustEnable(final boolean status) {
        // Posts to the UI thread so it can be called from any thread, including the network
        // handler.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mOKBtn.setEnabled(status);
            }

        });
    }

    /**
     * Reads the button itself, so it reflects only state changes that have already run on the UI
     * thread.
     */
    protected boolean getEntrustEnable() {
        return mOKBtn.isEnabled();
    }

    /**
     * 价格框监听
     * 
     * @param price
     */
    protected void onPriceChanged(final String price) {
        // Decides whether to query the buyable amount and with what price. When the price editor
        // is shown and enabled, an empty price clears the amount field, and text that does not
        // parse or is not above 0.00001 is ignored. Otherwise the typed price is used, so "0" is
        // ignored and "12.3" queries with "12.3". When the editor is hidden or disabled, the query
        // runs with the fixed price "1".
        boolean confirm = mTradeNormalEntrustView.isPriceEditorShown()
                && mTradeNormalEntrustView.getPriceEditorEnabled();
        if (confirm) {
            if (CommonUtils.isEmptyText(price)) {
                mTradeNormalEntrustView.setEnableAmount("");
            } else {
                if (!mAutoQueryEnableAmount) {// 不自动查询
                    if (!mTradeNormalEntrustView.isPriceEditorShown()) {
                        return;
                    }
                }
                try {
                    double mPrice = Float.parseFloat(price);
                    if (0.00001 > mPrice) {
                        return;
                    }
                } catch (Exception e) {
                    return;
                }
                queryEnableAmount(price);
            }
        } else {
            String temp = "1";
            queryEnableAmount(temp);
        }
    }

    /**
     * 界面控件初始化
     */
    protected void loadViews() {

        // The entrust view and the OK button are used without null checks, so the layout must
        // contain them. The scroll view, the five-level view and the holdings list are optional
        // and each is null-checked.
        mTradeNormalEntrustView = (HsEntrusViewAction) findViewById(R.id.tradenormalentrustview);
        mTradeNormalEntrustView.setStatusChangedListener(mIStatusChanged);
        ScrollView sc = (ScrollView) findViewById(R.id.sv);
        // The soft keyboard gets the scroll view as its container only when the layout has one;
        // after that it is handed to the entrust view.
        mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0); // 默认的输入键盘
        if (sc != null) {
            mSoftKeyBoardForEditText.setContainer(sc);
        }
        mTradeNormalEntrustView.setKeyBoard(mSoftKeyBoardForEditText);

        mTradeFivePriceView = (FivePriceInfoView) findViewById(R.id.fiveprice_view);

        mTradeQueryListView = (TitleListView) findViewById(R.id.trade_titlelist);

        if (mTradeQueryListView != null) {
            mAdapter = new TitleListViewAdapter(this);
            mTradeQueryListView.setAdapter(mAdapter);
            mTradeQueryListView.setOnItemMenuClickListener(listener);
        }

        // 点击五档，填入到价格中
        if (mTradeFivePriceView != null) {
            // Tapping a level copies its price into the entrust view only when a stock is selected
            // and the text parses as a number; other text is silently dropped.
            mTradeFivePriceView.setPriceSelectedListener(new FivePriceInfoView.OnPriceSelected() {

                @Override
                public void onSelected(String price, int id) {
                    if (mStock == null) {
                        return;
                    }
                    // 仅在价格为合法数字时填入
                    try {
                        Double.parseDouble(price);
                        mTradeNormalEntrustView.setPrice(price);
                    } catch (Exception e) {
                    }
                }

            });
        }

        mOKBtn = (Button) findViewById(R.id.trade_ok_btn);

        mOKBtn.setOnClickListener(mClickListener);

    }

    /**
     * Moves holdPacket to the tapped row and reads the code and account from it. It then clears
     * the entrust view with doClearData(true), as reset() does, before setting that code and
     * account.
     */
    private void onListMenu(int position) {
        holdPacket.setRowIndex(position);
        String stock_code = holdPacket.getStringValue("stock_code");
        String stock_account = holdPacket.getStringValue("stock_account");
        mTradeNormalEntrustView.doClearData(true);
        mTradeNormalEntrustView.setCode(stock_code);
        mTradeNormalEntrustView.setPassStockAccount(stock_account);
    }

    /**
     * 持仓列表item 点击处理
     * 
     * @param stock_code
     * @param exchange
     * @param account
     */
    protected void doChiCangItemClick(String stock_code, String exchange,
            String account) {
        // 具体实现请查看子类
    }

    /**
     * 获取确认提示框的
     * 
     * @return
     */
    protected String getSubmitConfirmMessage() {
        // Appends the direction line to the view's own summary. With the default name the summary
        // ends in "\n买卖方向：委托买入", and an empty name adds nothing.
        String temp = mTradeNormalEntrustView.getSubmitConfirmMessage();
        if (!CommonUtils.isEmptyText(mEntrustBsName)) {
            temp += "\n买卖方向：" + mEntrustBsName;
        }
        return temp;
    }

    /**
     * 获取确认提示框的 里面的有委托费用 重写委托前提示实现修改成选择列表
     *
     * @return
     */
    protected ArrayList<DialogListItem> getSubmitConfirmMsg() {
        // List-row form of the same summary for the list-style confirm dialog. The direction row
        // is added to the list that the view returns.
        ArrayList<DialogListItem> list = mTradeNormalEntrustView.getSubmitConfirmMsg();
        if (!CommonUtils.isEmptyText(mEntrustBsName)) {
            list.add(new DialogListItem("买卖方向", mEntrustBsName));
        }
        return list;
    }

    // ==================================委托处理=======================================

    /**
     * 委托 处理
     * 
     * @param request
     */
    protected void sendSubmitRequest(DatasetBizPacket request) {
        // Shows the progress dialog, which processEntrustResult or errorResult later closes. It
        // then sends through mHandler, so the reply reaches processEntrustResult when its function
        // id equals mEntrustFuncId.
        showProgressDialog();
        LogUtils2.debug("下单委托fid:" + request.getFunctionId(), "");
        MacsRequests.sendBusiness(request, mHandler);
    }

    /**
     * Request waiting for confirmation; the risk-principle callback also reads it.
     */
    private DatasetBizPacket packet;

    /**
     * 二次提示框
     * 
     * @param request
     */
    protected void showAlterBeforeTradeSubmit(final DatasetBizPacket request) {
        // The request is kept in packet for the risk-principle callback set up in
        // onWellebexInitPage. The OK button stays disabled until the user cancels, a failure calls
        // errorResult, or an order reply arrives.
        packet = request;
        setEntrustEnable(false);

        // The warning text is requested only for code types that pass isCategory4096. The base
        // getWaringMessage returns an empty string, so subclasses supply the text.
        final String waringMessage = mStock != null && CommonUtils.isCategory4096(mStock.getCodeType()) ? getWaringMessage(mTradeNormalEntrustView.getPrice()) : "";

        DialogUtils.createConfirmBuilder(getResources().getString(R.string.tradeconfirm_dialog_title),
                new OnDialogClickListener() {
                    @Override
                    public void onClickListener(MiddleRealMiddleList dialog) {
                        // cancel
                        setEntrustEnable(true);
                        dialog.dismiss();
                    }

                }, new OnDialogClickListener() {

                    // Stops a second tap on confirm from sending the order twice. The flag belongs
                    // to this dialog's listener, so each new dialog starts unset.
                    private boolean called = false;

                    @Override
                    public void onClickListener(MiddleRealMiddleList dialog) {
                        if (!called) {
                            called = true;
                            // confirm
                            dialog.dismiss();
                            // For these two activity ids the order goes through CdrUserHelper with
                            // the view's account, exchange type, code and name. The helper then
                            // either calls sendSubmitRequest or re-enables the button. Every other
                            // screen sends at once.
                            if ("1-21-9-1-15".equals(getActivityId()) || "1-21-4-32".equals(getActivityId())) {
                                String stockaccount = mTradeNormalEntrustView.getStockAccount();
                                String exchangetype = mTradeNormalEntrustView.getExchangeType();
                                String code = mTradeNormalEntrustView.getCode();
                                String stockname = mTradeNormalEntrustView.getStockName();
                                cdrUserHelper = new CdrUserHelper(EntrustActivity.this, null, stockaccount, exchangetype, code, stockname, "true", new CdrUserHelper.ContinueEntruest() {
                                    @Override
                                    public void goToEntrust() {
                                        sendSubmitRequest(request);
                                    }

                                    @Override
                                    public void setBtnEnableTrue() {
                                        setEntrustEnable(true);
                                    }
                                });

                            } else {
                                sendSubmitRequest(request);
                            }
                        }
                    }

                }, this, getSubmitConfirmMsg(), waringMessage)
                .build().show();
    }

    /**
     * Hook for the confirm dialog's warning text; subclasses return one based on the entered
     * price.
     */
    protected String getWaringMessage(String price) {
        return "";
    }

    /**
     * 验证股票委托 数量的正确性
     * 
     * @return
     */
    protected boolean validateAmount(String amount) {
        // 子类实现
        return true;
    }

    /**
     * 验证股票委托信息
     * 
     * @return
     */
    protected boolean validate() {
        // Delegates all field checks to the entrust view; subclasses can override this to add
        // their own checks.
        return mTradeNormalEntrustView.validate();
    }

    /**
     * 股票委托判断
     */
    protected void submit() {
        // 具体实现请查看子类
    }

    /**
     * 重置页面
     * 
     * @param temp
     */
    protected void reset(boolean temp) {
        // Forgets the stock and clears the five-level view only when a stock was set, but always
        // clears the entrust view, passing the flag straight to doClearData. The code-change
        // callback uses false; reset() and a successful order use true.
        if (mStock != null) {
            mStock = null;
            if (mTradeFivePriceView != null) {
                mTradeFivePriceView.clear();
            }
        }
        // 委托view重置
        mTradeNormalEntrustView.doClearData(temp);
    }

    /**
     * 重置页面
     */
    public void reset() {
        reset(true);
    }

    /**
     * Hook called from processQuoteQuery with prices already formatted for the stock's code info;
     * empty here.
     */
    protected void onPriceReceived(String avgPrice, String buyPrice,
            String newPrice, String lastPrice, String prevClose) {
    }

    /**
     * 查询行情回调 处理
     * 
     * @param event
     */
    private void processQuoteQuery(INetworkEvent event) {
        // Ignores replies once the stock has been cleared, and otherwise first refreshes the push
        // codes for the current stock. Function id 554 is shown in the five-level view only if the
        // reply contains the current code. For 36862, each part of the combined reply is parsed
        // through QuoteFieldFactory and sorted by type.
        if (mStock != null) {
            AutoPushManager.updateListenerCodes(this);
            if (event.getFunctionId() == 554) {// 港股五档
                HkMultiLevelPacket ansHkMultiLevelPk = new HkMultiLevelPacket(
                        event.getMessageBody());
                // 设置代码
                if (ansHkMultiLevelPk.selectCode(mStock.getCodeInfo())) {
                    if (mTradeFivePriceView != null) {
                        mTradeFivePriceView.setHKAnsRealTimeMultiLevelPacket(
                                mStock, ansHkMultiLevelPk);
                    }
                }
            } else if (event.getFunctionId() == 36862) {
                CombinedPacket combine = new CombinedPacket(
                        event.getMessageBody());
                int fieldCount = combine.getCount();
                if (fieldCount > 0) {
                    PrevCloseQuote buQuoteSimpleStockInfoPacket = null;
                    RealtimeQuotePacket realTimeQuotePacket = null;
                    for (int i = 0; i < fieldCount; i++) {
                        BaseQuote baseQuote = QuoteFieldFactory.create(combine
                                .getBytes(i));
                        if (baseQuote instanceof QuoteSnapshotPacket) {
                            QuoteSnapshotPacket snapshotPacket = (QuoteSnapshotPacket) baseQuote;
                            if (snapshotPacket != null
                                    && snapshotPacket.getDataSize() > 0) {
                                if (snapshotPacket.selectCode(mStock
                                        .getCodeInfo())) {
                                    // A nonzero lot size from the snapshot sets the amount step.
                                    // Exchange type "9" always uses 1000, and any other type uses
                                    // the snapshot value, for example 100. A zero value leaves the
                                    // step unchanged.
                                    int orderHand = snapshotPacket.getHand();
                                    if (orderHand != 0) {
                                        if (mTradeNormalEntrustView
                                                .getExchangeType() != null
                                                && mTradeNormalEntrustView
                                                        .getExchangeType()
                                                        .equals("9")) {// 基金数量（股）（取用统一1000）
                                            mTradeNormalEntrustView
                                                    .setDividedMod(1000, "1");
                                        } else {
                                            mTradeNormalEntrustView
                                                    .setDividedMod(orderHand,
                                                            "1");
                                        }
                                    }
                                }
                            }

                        } else if (baseQuote instanceof RealtimeQuotePacket) {
                            // The realtime part is kept and positioned on the current code. The
                            // previous-close part is kept for the checks after the loop.
                            realTimeQuotePacket = (RealtimeQuotePacket) baseQuote;
                            if (mStock != null) {
                                realTimeQuotePacket.selectCode(mStock
                                        .getCodeInfo());
                            }
                        } else if (baseQuote instanceof PrevCloseQuote) {
                            buQuoteSimpleStockInfoPacket = (PrevCloseQuote) baseQuote;
                        }
                    }

                    // After the loop, the previous close is saved into the stock, and
                    // dealWithPrice runs only when the previous-close part contains the current
                    // code. Prices are reported only if a realtime part was present, and they use
                    // the previous close already stored on the stock.
                    if (mStock != null) {
                        if (buQuoteSimpleStockInfoPacket != null) {
                            if (buQuoteSimpleStockInfoPacket
                                    .locateCode(mStock.getCodeInfo())) {
                                // 保存品种昨收价
                                mStock.setPrevClosePrice(buQuoteSimpleStockInfoPacket
                                        .getPrevClose());
                                dealWithPrice(realTimeQuotePacket,
                                        buQuoteSimpleStockInfoPacket);

                            }
                        }
                        CodeInfo codeInfo = mStock.getCodeInfo();

                        if (realTimeQuotePacket != null) {
                            onPriceReceived(
                                    TradeUtils.formatPrice(codeInfo,
                                            realTimeQuotePacket.getAvgPrice()),
                                    TradeUtils.formatPrice(codeInfo,
                                            realTimeQuotePacket.getBuyPrice()),
                                    TradeUtils.formatPrice(codeInfo,
                                            realTimeQuotePacket.getNewPrice()),
                                    TradeUtils.formatPrice(codeInfo,
                                            realTimeQuotePacket.getLastPrice()),
                                    TradeUtils.formatPrice(codeInfo,
                                            mStock.getPrevClosePrice()));

                            // The five-level view gets realtime data only when the multi-level
                            // path is off for this code, so realtime data and multi-level data do
                            // not both write to it.
                            boolean isSupport = AppConfigManager
                                    .getInstance()
                                    .getParamConfig()
                                    .getBoolean("is_support_hk_multi_level");
                            if (!CommonUtils
                                    .isCategory9728Or9984(mStock
                                            .getCodeInfo().getCodeType())
                                    || !isSupport) {
                                if (mTradeFivePriceView != null) {
                                    mTradeFivePriceView.setRealTimeData(mStock,
                                            realTimeQuotePacket);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores the matched previous-close packet. Subclasses can override it to use both packets,
     * but realTimeQuotePacket may be null.
     */
    protected void dealWithPrice(RealtimeQuotePacket realTimeQuotePacket,
            PrevCloseQuote buQuoteSimpleStockInfoPacket) {
        this.quoteSimpleStockInfoPacket = buQuoteSimpleStockInfoPacket;
    }

    /**
     * On the UI thread, refreshes the holdings list with rows and a title from mQueryBiz, then
     * keeps a parsed copy in holdPacket for row taps. Without the adapter nothing is shown and
     * holdPacket is not set.
     */
    private void processStocksHolds(final INetworkEvent event) {
        new CodeQueryResponse(event.getMessageBody());
        // 刷新持仓列表
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<QueryItem> items = mQueryBiz.getItems(event);
                if (mAdapter != null) {
                    mAdapter.setItems(items);
                    mAdapter.setTitle(mQueryBiz.getTitle());
                    mTradeQueryListView.initTitle(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    // 持仓查询的
                    holdPacket = new CodeQueryResponse(event.getMessageBody());
                }

            };
        });
    }

    /**
     * 处理查询返回的数据
     * 
     * @param event
     */
    protected boolean handleResponseData(INetworkEvent event) {
        // Receives successful replies that doHandle does not route elsewhere; doHandle returns
        // whatever this returns.
        return false;
    }

    /**
     * 查询返回数据
     * 
     * @param event
     */
    protected boolean doHandle(INetworkEvent event) {
        // Routes successful non-order replies. Quote ids go to processQuoteQuery, mStockHoldFuncId
        // to the holdings list, 105 to processDelistQuery, and anything else to
        // handleResponseData, which is the only branch that can return true. Quote ids are checked
        // first, so a holdings id equal to a quote id would be handled as a quote.
        if (event.getFunctionId() == 36862 || event.getFunctionId() == 554) {
            processQuoteQuery(event);
        } else {
            // 处理持仓的
            if (event.getFunctionId() == mStockHoldFuncId) {
                processStocksHolds(event);
            } else {
                // 退市
                if (event.getFunctionId() == 105) {
                    processDelistQuery(event);
                } else {
                    return handleResponseData(event);
                }
            }
        }
        return false;
    }

    private void processDelistQuery(INetworkEvent event) {

    }

    /**
     * 信息提示框
     * 
     * @param strInfo
     */
    protected void showInfoDialog(String strInfo) {
        // A null text shows nothing.
        if (strInfo != null) {
            DialogUtils.showInfo(EntrustActivity.this, strInfo);
        }
    }

    /**
     * 获取委托号
     * 
     * @param event
     * @return
     */
    protected String getEntrustNo(final INetworkEvent event) {
        // Parses the reply body again on each call; processEntrustResult calls it up to twice.
        EntrustRequest pk = new EntrustRequest(event.getMessageBody());
        return pk.getStringValue("entrust_no");
    }

    /**
     * 处理委托结果
     * 
     * @param event
     */
    protected void processEntrustResult(final INetworkEvent event) {
        // An empty or "0" error number counts as success. The page is then fully reset and a
        // dialog shows the order number if the reply has one, and closing that dialog runs
        // onEntrustSuccess and refreshes the holdings. On failure a toast shows the reply's error
        // text, or a generic failure text if there is none.
        dismissProgressDialog();
        String entrustNo = "";
        final EntrustRequest pk = new EntrustRequest(event.getMessageBody());
        if (CommonUtils.isEmptyText(pk.getErrorNo())
                || "0".equals(pk.getErrorNo())) {
            reset();
            if (!CommonUtils.isEmptyText(getEntrustNo(event))) {
                // With order number 123 the message becomes " 委托号：123"; with no number the dialog
                // text stays empty.
                entrustNo += " 委托号：" + getEntrustNo(event);
            }
            DialogUtils.showMessage(this, entrustNo,
                    new CommonSelectDialog.OnDialogClickListener() {
                        @Override
                        public void onClickListener(CommonSelectDialog dialog) {
                            //需要重写的父委托成功处理事件
                            EntrustActivity.this.onEntrustSuccess();
                            requestChiCang();
                            dialog.dismiss();
                        }

                    });
        } else {
            String temp = "";
            if (!CommonUtils.isEmptyText(pk.getErrorInfo())) {
                temp = pk.getErrorInfo();
            } else {
                temp = "委托失败！";
            }
            CommonUtils.showToast("委托失败. " + (temp != null ? temp : ""));
        }
    }

    /**
     * 委托成功执行的事件
     */
    public void onEntrustSuccess() {
        // 可以让实现这个方法中做事情 提交之后委托成功的响应
    }

    /**
     * Push callback from AutoPushManager. The work moves to the UI thread, where the stock is
     * checked again because it may have been cleared in the meantime, and pushes for other codes
     * are dropped. Function id 205 goes to the multi-level display. Other pushes that carry data
     * update the stock's new price and clear its change percent. They also feed the five-level
     * view unless the multi-level path is active for this code.
     */
    @Override
    public void ReceiveAuto(final QuoteListResponse msgBody) {
        if (mStock != null && msgBody != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mStock != null && msgBody != null
                            && msgBody.containsCode(mStock.getCodeInfo())) {
                        if (msgBody.getFunctionId() == 205) {
                            mTradeFivePriceView
                                    .setHKMultilevelQuoteRtdAutoPacket(mStock,
                                            msgBody);
                        } else {
                            if (msgBody.getDataSize() > 0) {
                                mStock.setNewPrice(msgBody.getNewPrice());
                                mStock.setAnyPersent(null);
                                // 如果是港股五档，暂不处理
                                boolean isSupport = AppConfigManager
                                        .getInstance()
                                        .getParamConfig()
                                        .getBoolean(
                                                "is_support_hk_multi_level");
                                if (!CommonUtils.isCategory9728Or9984(mStock
                                        .getCodeInfo().getCodeType())
                                        || !isSupport) {
                                    if (mTradeFivePriceView != null) {
                                        mTradeFivePriceView.setRealTimeData(
                                                mStock, msgBody);
                                    }
                                }
                            }
                        }

                    }
                }
            });
        }
    }

    /**
     * Tells the push manager which codes to deliver. The list holds the current stock's code info,
     * or is empty when no stock or code info is set.
     */
    @Override
    public List<CodeInfo> getCodeInfos() {
        ArrayList<CodeInfo> list = new ArrayList<CodeInfo>();
        if (mStock != null) {
            if (mStock.getCodeInfo() != null) {
                list.add(mStock.getCodeInfo());
            }
        }
        return list;
    }
    

    /**
     * Prefers a title configured for this activity id and falls back to the parent's title when
     * none is configured.
     */
    @Override
    public CharSequence getCustomeTitle() {
        CharSequence title = AppConfigManager.getInstance().getTradeSysConfig().getActivityTitle(getActivityId());
        if(title == null){
        	title = super.getCustomeTitle();
        }
        return title;
    }

    /**
     * Hook for subclasses, called when the entrust view's entrust property changes; empty here.
     */
    protected void onEntrustPropChanged(String entrustProp) {

    }

    public void submitOk() {
    }

}
