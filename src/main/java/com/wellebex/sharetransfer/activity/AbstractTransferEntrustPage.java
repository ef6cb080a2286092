/*
 * Runs a buy or sell entry page for transferred shares: it fills the entry view from the launch
 * bundle, loads quotes for the chosen code and submits orders after a confirmation dialog. When
 * the entry view reports a loaded stock, one combined snapshot, previous-close and realtime
 * request is sent, and its reply sets the lot size, the price bounds, a default price and the
 * five-price panel. Price edits send an eligibility query, and the submit button runs client
 * checks before the dialog's confirm callback sends the order. Every network reply comes through
 * the shared mHandler, which re-posts successful ones to doHandle for routing by function id.
 * onResume and onStop bracket the push registration whose updates refresh the current stock's
 * latest price.
 */
package com.wellebex.sharetransfer.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.quote.BaseQuote;
import com.wellebex.armo.sdk.common.busi.quote.CombinedPacket;
import com.wellebex.armo.sdk.common.busi.quote.PrevCloseQuote;
import com.wellebex.armo.sdk.common.busi.quote.QuoteListResponse;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.common.busi.quote.factory.QuoteFieldFactory;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.armo.sdk.common.busi.entrust2.EntrustOrder;
import com.wellebex.armo.sdk.common.busi.trade2.EntrustEligibilityRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import org.json.JSONException;
import org.json.JSONObject;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.model.Stock;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.autopush.AutoPushListener;
import com.wellebex.common.utils.autopush.AutoPushManager;
import com.wellebex.hs_sharetransfer.R;
import com.wellebex.sharetransfer.widget.TransferTradeNormalEntrustView;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.widget.dialog.listdialog.MiddleRealMiddleList;
import com.wellebex.widget.dialog.listdialog.interfaces.OnDialogClickListener;
import com.wellebex.winner.business.hswidget.fiveprice.FivePriceInfoView;
import com.wellebex.winner.business.hswidget.tab.TabPage;
import com.wellebex.winner.business.hswidget.tab.TabViewPagerController;
import com.wellebex.winner.business.utils.NumberFormatUtils;
import com.wellebex.winner.trade.biz.query.TradeGeneralQuery;
import com.wellebex.winner.trade.biz.query.TradeQueryBusiness;
import com.wellebex.winner.trade.biz.query.view.MenuItem;
import com.wellebex.winner.trade.biz.query.view.TitleListView;
import com.wellebex.winner.trade.biz.query.view.OnItemMenuClickListener;
import com.wellebex.winner.trade.biz.query.view.QueryItem;
import com.wellebex.winner.trade.biz.query.view.TitleListViewAdapter;
import com.wellebex.winner.trade.request.TradeBusinessFactory;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 普通委托页面
 */
public abstract class AbstractTransferEntrustPage extends TabPage implements
        AutoPushListener
{
    /**
     * Values compared against entrustBs: "1" labels the confirmation as a buy, and "2" labels it
     * as a sell and makes onPriceReceived default to the upper limit.
     */
    private static final String ENTRUST_BS_BUY = "1"; // 买
    private static final String ENTRUST_BS_SELL = "2"; // 卖
    private Button mOKBtn;
    protected Stock mStock;

    /**
     * Nothing in this class changes this from true, so the second condition in onPriceChanged
     * always holds.
     */
    private boolean mAutoQueryEnableAmount = true;

    protected TransferTradeNormalEntrustView transferTradeNormalEntrustView;
    protected FivePriceInfoView mTradeFivePriceView;

    protected int mEntrustFuncId = 302; // 委托功能号
    /**
     * Neither entrustProp nor entrustBs is assigned in this class; both are read when building
     * orders and eligibility requests, and entrustBs also decides the default price and the
     * lot-size call.
     */
    protected String entrustProp; // 委托属性
    protected String entrustBs; // 买卖方向

    /**
     * doHandle compares each reply's function id against this value to send position results to
     * processStocksHolds.
     */
    private int mStockHoldFuncId = 403; // 查询持仓功能号
    /**
     * Holds only the rows whose exchange type is 9 or A, and is replaced on every position reply.
     */
    protected CodeQueryResponse holdPacket;

    private TradeQueryBusiness mQueryBiz;
    private TitleListView listView;

    private TitleListViewAdapter mAdapter;

    /**
     * Price taken from the launch bundle; onCodeChanged writes it into the price field on the
     * first stock load and then sets it to null, so later code changes do not reuse it.
     */
    private String mEntrustPrice;
    private int mCodeWatcherLength = 6;
    /**
     * Divisor for the snapshot's raw up and down limits, so a raw 12340 becomes 12.34 before it is
     * formatted to three decimals.
     */
    private double priceUnint = 1000.0;

    public AbstractTransferEntrustPage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AbstractTransferEntrustPage(Context context)
    {
        super(context);
    }

    public AbstractTransferEntrustPage(Context context,
            TabViewPagerController controller)
    {
        super(context, controller);
        // Only this constructor sets mContext, which doTrade passes to the confirmation dialog
        // builder.
        mContext = context;
    }

    protected Context mContext;

    private void inflate()
    {
        inflate(getContext(), R.layout.transfer_limit_buy_sell_page, this);
    }

    @Override
    protected void onCreate()
    {
        // The query business is created first because processStocksHolds uses it to build the list
        // rows and the title.
        mQueryBiz = TradeBusinessFactory.newGeneralQuery("");
        // The layout must be inflated before initView looks up views, and initView must run before
        // initViewData, which writes into the entry view.
        inflate();
        initView();
        initViewData();

        // keyBoard is not declared in this class; it only gets the scroll view as its container
        // when the layout has one, but it is handed to the entry view either way.
        ScrollView scrollView = (ScrollView) findViewById(R.id.sv);
        if (scrollView != null)
        {
            keyBoard.setContainer(scrollView);
        }
        transferTradeNormalEntrustView.setKeyBoard(keyBoard);

        listView = (TitleListView) findViewById(R.id.trade_titlelist);
        mAdapter = new TitleListViewAdapter(getContext());
        // Row taps on the position list reach onListMenu through the listener field.
        if (listView != null)
        {
            listView.setOnItemMenuClickListener(listener);
        }
    }

    /**
     * Receives the tapped row position of the position list; what a tap does is left to the
     * subclass.
     */
    protected abstract void onListMenu(int position);

    private void initViewData()
    {
        // Each launch argument is removed from the bundle once read, so the bundle no longer holds
        // it on a later read.
        Bundle bundle = this.getBundle();

        // 委托价格
        float entrustPrice = (float) bundle.getDouble("stock_price_key");
        // A missing key reads as 0, so it falls into the no-price branch, as does any value at or
        // below 0.00001; a stored 9.5 becomes the text "9.5" through float concatenation.
        if (entrustPrice > 0.00001)
        {
            mEntrustPrice = entrustPrice + "";
        }
        else
        {
            mEntrustPrice = null;
        }

        bundle.remove("stock_price_key");

        // 股票+价格 的情况
        if (bundle.containsKey("stock_key"))
        {
            // 股票信息
            mStock = (Stock) bundle.get("stock_key");
            bundle.remove("stock_key");

            if (mStock != null)
            {
                transferTradeNormalEntrustView.setCodeType(mStock.getCodeType()
                        + "");
                transferTradeNormalEntrustView.setCode(mStock.getCode());
                transferTradeNormalEntrustView.setisCodeClickcomplete();
            }
        }

        // 只有股票代码的情况
        else if (bundle.containsKey("stock_code"))
        {
            String code = bundle.getString("stock_code");
            bundle.remove("stock_code");

            transferTradeNormalEntrustView.setCode(code);
            transferTradeNormalEntrustView.setisCodeClickcomplete();
        }
    }

    private void initView()
    {
        // Wires the entry view's status callbacks, taps on the five-price panel and the submit
        // button.
        transferTradeNormalEntrustView = (TransferTradeNormalEntrustView) findViewById(R.id.tradenormalentrustview);
        transferTradeNormalEntrustView.setBackgroundColor(getResources()
                .getColor(R.color._ffffff));
        transferTradeNormalEntrustView
                .setStatusChangedListener(mIStatusChanged);

        mTradeFivePriceView = (FivePriceInfoView) findViewById(R.id.fiveprice_view);
        if (mTradeFivePriceView != null)
        {
            mTradeFivePriceView.setPriceSelectedListener(new FivePriceInfoView.OnPriceSelected()
            {

                @Override
                public void onSelected(String price, int index)
                {
                    // Five-price taps do nothing until a stock is loaded, and a tapped price that
                    // does not parse as a number is dropped without writing the price field.
                    if (mStock != null)
                    {
                        try
                        {
                            Double.parseDouble(price);
                            transferTradeNormalEntrustView
                                    .setPrice(price);
                        }
                        catch (Exception e)
                        {

                        }
                    }
                }
            });
        }

        transferTradeNormalEntrustView.getSubmitBtn().setOnClickListener(
                new OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        doTrade();
                    }
                });

    }

    /**
     * 客户端数据合法性校验
     */
    private boolean clientDataCheck(String code, String price, String amount)
    {
        // Checks stop at the first failure, show one toast and return false; the order is empty
        // code, empty price, literal "0", numeric zero or unparsable price, price letters, empty
        // amount, zero or unparsable amount, then amount letters. For "0.00" the literal test
        // passes but the parsed value is 0, so the zero-price toast shows.
        boolean checkSuccess = false;

        if (TextUtils.isEmpty(code))
        {
            CommonUtils.showToastRes(R.string.codeisnull);
        }
        else if (TextUtils.isEmpty(price))
        {
            CommonUtils.showToastRes(R.string.priceisnull);
        }
        else if (price.equals("0"))
        {
            CommonUtils.showToast("委托价格不能为0");
        }
        else
        {
            try
            {
                if (Double.parseDouble(price) == 0)
                {
                    CommonUtils.showToast("委托价格不能为0");
                    return checkSuccess;
                }
            }
            catch (NumberFormatException e)
            {
                LogUtils2.error("HSEXCEPTION",
                        e.getMessage());
                CommonUtils.showToastRes(R.string.priceiserror);
                return checkSuccess;
            }
            // Double.parseDouble alone accepts forms such as "1e3" or "NaN", so the raw text also
            // goes through this TradeUtils check after it parses.
            if (TradeUtils.containsLetter(price))
            {
                CommonUtils.showToastRes(R.string.priceiserror);
            }
            else if (TextUtils.isEmpty(amount))
            {
                CommonUtils.showToastRes(R.string.amountisnull);
            }
            else
            {

                try
                {
                    // Double.valueOf boxes the value and comparing with 0 unboxes it again, so
                    // this is a plain numeric test that also rejects "0.0".
                    if (Double.valueOf(Double.parseDouble(amount)) == 0)
                    {
                        CommonUtils.showToast("委托数量不能为0");
                        return checkSuccess;
                    }
                }
                catch (NumberFormatException e)
                {
                    LogUtils2.error("HSEXCEPTION",
                            e.getMessage());
                    CommonUtils.showToastRes(R.string.amountiserror);
                    return checkSuccess;
                }
                if (TradeUtils.containsLetter(amount))
                {
                    CommonUtils.showToastRes(R.string.amountiserror);
                }
                else
                {
                    checkSuccess = true;
                }
            }
        }

        return checkSuccess;
    }

    private void doTrade()
    {
        String code = transferTradeNormalEntrustView.getCode();
        String amount = transferTradeNormalEntrustView.getAmount();
        String price = transferTradeNormalEntrustView.getPrice();

        // The direction label is chosen whatever the check result; an entrustBs other than "1" or
        // "2" leaves the label empty in the dialog.
        boolean checkSuccess = clientDataCheck(code, price, amount);

        String bs = "";
        if (entrustBs.equals(ENTRUST_BS_BUY))
        {
            bs = "买入";
        }
        else if (entrustBs.equals(ENTRUST_BS_SELL))
        {
            bs = "卖出";
        }

        if (checkSuccess)
        {

            // The order is fully built before the dialog is shown, so the confirm callback sends
            // this same final instance.
            final EntrustOrder order = new EntrustOrder();

            order.setStringValue("flag", "1");
            // 交易市场
            order.setExchangeType(transferTradeNormalEntrustView
                    .getExchangeType());
            // 证券代码
            order.setStockCode(code);
            // 委托数量
            order.setEntrustAmount(amount);
            // 委托价格
            order.setEntrustPrice(price);
            // 委托属性
            order.setEntrustProp(entrustProp);
            // 委托方向
            order.setEntrustBs(entrustBs);
            // 股东代码
            order.setStockAccount(transferTradeNormalEntrustView
                    .getStockAccount());
            // The dialog rows show the account spinner text, while the order itself carries
            // getStockAccount.
            ArrayList<DialogListItem> items = new ArrayList<DialogListItem>();
            
            items.add(new DialogListItem("股东账户", transferTradeNormalEntrustView
                    .getAccountSpinnner()));
            items.add(new DialogListItem("证券代码", code));
            items.add(new DialogListItem("证券名称", transferTradeNormalEntrustView
                    .getStockName()));
            items.add(new DialogListItem("委托价格", price));
            items.add(new DialogListItem("委托数量", amount));
            items.add(new DialogListItem("委托方向", bs));

            // The first listener only dismisses; the second dismisses and then sends the order on
            // mHandler, whose reply doHandle routes by function id.
            DialogUtils.createConfirmBuilder("委托确认",
                    new OnDialogClickListener() {

                        @Override
                        public void onClickListener(
                                MiddleRealMiddleList dialog) {
                            dialog.dismiss();
                        }
                    }, new OnDialogClickListener() {

                        @Override
                        public void onClickListener(
                                MiddleRealMiddleList dialog) {
                            dialog.dismiss();
                            MacsRequests.sendBusiness(order, mHandler);
                        }
                    }, mContext, items, null).build().show();
        }
    }

    @Override
    protected void onResume()
    {
        // Every resume re-queries positions and registers for pushed quotes, and onStop
        // unregisters, so pushes only arrive between the two.
        super.onResume();
        requestChiCang();
        AutoPushManager.register(this);
    }

    private void reset()
    {
        // Called when the entry view reports a code edit; once mStock is null, pushes, quote
        // replies and five-price taps are ignored until the next stock load.
        mStock = null;

        if (mTradeFivePriceView != null)
        {
            mTradeFivePriceView.clear();
        }
    }

    protected void queryEnableAmount(String price)
    {
        // Returns without a loaded stock, and warns and returns when no stockholder account is
        // selected; otherwise the reply arrives on mHandler like every other request.
        if (mStock == null)
        {
            return;
        }

        String stockAccount = transferTradeNormalEntrustView
                .getStockAccount();
        if (stockAccount == null || stockAccount.length() <= 0)
        {
            CommonUtils.showToast("股东代码不存在!");
            return;
        }

        EntrustEligibilityRequest entrustEligibilityRequest = new EntrustEligibilityRequest();
        entrustEligibilityRequest.setStockAccount(stockAccount);
        entrustEligibilityRequest
                .setExchangeType(transferTradeNormalEntrustView.getExchangeType());
        entrustEligibilityRequest.setStockCode(mStock.getCode());
        entrustEligibilityRequest.setEntrustPrice(price); // 委托价格
        entrustEligibilityRequest.setEntrustProp(entrustProp); // 委托属性
        entrustEligibilityRequest.setStringValue("query_flag", "1");

        MacsRequests.sendBusiness(entrustEligibilityRequest, mHandler);

    }

    /**
     * 股票改变
     */
    private void onCodeChanged(Stock stock)
    {
        mStock = stock;
        // The bundle price is applied only once, on the first stock load after launch, and then
        // cleared.
        if (!CommonUtils.isEmptyText(mEntrustPrice))
        {
            transferTradeNormalEntrustView.setPrice(mEntrustPrice);
            mEntrustPrice = null;
        }

        // A null stock still replaces mStock but sends no quote request.
        if (stock != null)
        {
            requestQuote();
        }
    }

    private void requestQuote()
    {
        if (mStock != null)
        {
            QuoteSnapshotPacket snapshotPacket = new QuoteSnapshotPacket();
            snapshotPacket.setCodeInfo(mStock.getCodeInfo());
            snapshotPacket.appendByte((byte) 0x48);
            snapshotPacket.appendByte((byte) 0x2F);
            snapshotPacket.appendByte((byte) 0x30);
            snapshotPacket.appendByte((byte) 0x31);
            snapshotPacket.appendByte((byte) 0x02);
            snapshotPacket.appendByte((byte) 0xEE);
            snapshotPacket.appendByte((byte) 0x05);
            snapshotPacket.appendByte((byte) 0x04);
            
            // The realtime part asks for the same code, and processQuoteQuery reads its prices
            // after the reply.
            RealtimeQuotePacket realtimePak = new RealtimeQuotePacket();
            realtimePak.addCodeAndRefresh(mStock.getCodeInfo());

            // 一次性请求 行情快照，昨收，实时行情
            PrevCloseQuote prevCloseQuote = new PrevCloseQuote();
            prevCloseQuote.requestCode(mStock.getCodeInfo());
            // All three requests travel in one combined packet, so one reply carries the snapshot,
            // previous-close and realtime parts that processQuoteQuery splits apart again.
            CombinedPacket comkbo = new CombinedPacket();
            comkbo.setSourceMessage(snapshotPacket);
            comkbo.setSourceMessage(prevCloseQuote);
            comkbo.setSourceMessage(realtimePak);

            // Push codes are refreshed with this listener, whose getCodeInfos now returns the new
            // stock's code.
            AutoPushManager.updateListenerCodes(this);
            
            MacsNetManager.sendPacket(comkbo, mHandler);
        }
    }

    /**
     * 查询持仓
     */

    protected void requestChiCang()
    {
        // Nothing is queried without a selected trade account; the account's margin flag is passed
        // along with the query.
        AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig()
                .getSelectedAccount();

        if (accountInfo != null)
        {
            TradeRequests.queryPosition(mHandler, null,
                    accountInfo.isMarginAccount());
        }
    }

    // 网络请求结果
    protected HsHandler mHandler = new HsHandler()
    {
        @Override
        public void hsHandleMessage(Message msg)
        {
            int errCode = 0;
            // msg.obj is cast to an INetworkEvent, and a return code of 0 counts as success.
            final INetworkEvent event = (INetworkEvent) msg.obj;
            errCode = event.getReturnCode();
            if (errCode == 0)
            {
                // Successful replies are posted back onto this same handler, so doHandle runs as a
                // later message rather than inside hsHandleMessage.
                mHandler.post(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        doHandle(event);
                    }
                });
            }
            else
            {
                // Failed replies go to netWorkError with the event and never reach doHandle.
                netWorkError(event);
            }

        }

        @Override
        public void errorResult()
        {

        }

    };

    /**
     * Routes by function id: 36862 to quote processing, mStockHoldFuncId to positions, and every
     * other id to handleResponseData, whose result is returned; the first two branches return
     * false.
     */
    private boolean doHandle(INetworkEvent event)
    {
        // 请求的功能号
        LogUtils2.debug("请求fid:" + event.getFunctionId(),
                "mStockHoldFuncId:" + mStockHoldFuncId);
        if (event.getFunctionId() == 36862)
        {
            // 行情查询响应
            processQuoteQuery(event);
        }
        else if (event.getFunctionId() == mStockHoldFuncId)
        {
            // 持仓查询响应
            processStocksHolds(event);
        }
        else
        {
            return handleResponseData(event);
        }
        return false;
    }

    /**
     * Hook for replies whose function id is neither the quote id nor the position id; here it
     * handles nothing and returns false.
     */
    protected boolean handleResponseData(INetworkEvent event)
    {
        return false;
    }

    private void processStocksHolds(INetworkEvent event)
    {
        CodeQueryResponse stockPacket = new CodeQueryResponse(
                event.getMessageBody());
        // Rows are scanned from last to first so that deleting row i does not shift the rows still
        // to visit. Types [1, 9, 2] lose index 2, keep index 1 and lose index 0, leaving only the
        // 9 row.
        for (int i = stockPacket.getRowCount() - 1; i >= 0; --i)
        {
            stockPacket.setRowIndex(i);
            // 只保留交易类别为 9 或 A 的持仓
            if (!stockPacket.getStringValue(
                    "exchange_type").equals("9")
                    && !stockPacket.getStringValue(
                            "exchange_type").equals(
                            "A"))
            {
                stockPacket.deleteRow(i);
                stockPacket.rewind();
            }

        }

        // 持仓结果集
        holdPacket = stockPacket;

        // The filtered rows become list items through the general query created in onCreate, using
        // the reply's function id.
        List<QueryItem> items = ((TradeGeneralQuery) mQueryBiz).buildRows(
                holdPacket, event.getFunctionId());
        mAdapter.setItems(items);
        mAdapter.setTitle(mQueryBiz.getTitle());
        listView.initTitle(mAdapter);
        listView.setAdapter(mAdapter);

        // With rows, the list height is fitted to its content; with none, the list goes back to
        // full width and wrap-content height.
        if (items != null && items.size() > 0)
        {
            com.wellebex.winner.business.utils.DialogUtils.fitListViewHeight(listView.getListView());
        }
        else
        {
            // the list's own params (its parent is TitleListView's pull-to-refresh frame)
            android.view.ViewGroup.LayoutParams params = listView.getListView().getLayoutParams();
            params.width = LayoutParams.FILL_PARENT;
            params.height = LayoutParams.WRAP_CONTENT;
            listView.getListView().setLayoutParams(params);
        }
    }

    private void processQuoteQuery(INetworkEvent event)
    {
        // Quote replies that arrive after reset has cleared the stock are dropped.
        if (mStock == null)
        {
            return;
        }
        AutoPushManager.updateListenerCodes(this);
        if (event.getFunctionId() == 36862)
        {
            CombinedPacket comkbo = new CombinedPacket(
                    event.getMessageBody());
            int len = comkbo.getCount();
            RealtimeQuotePacket realtimePrice = null;
            QuoteSnapshotPacket snapshotPacket = null;
            PrevCloseQuote prevCloseQuote = null;
            // Each part of the combined reply is rebuilt by QuoteFieldFactory and matched by its
            // type, so the order of parts does not matter.
            if (len > 0)
            {

                for (int i = 0; i < len; i++)
                {
                    byte[] tempbuf = comkbo.getBytes(i);
                    BaseQuote packet = QuoteFieldFactory
                            .create(tempbuf);
                    if (packet instanceof QuoteSnapshotPacket)
                    {
                        snapshotPacket = (QuoteSnapshotPacket) packet;

                        // Snapshot fields are used only when the snapshot contains the current
                        // stock's code.
                        if (snapshotPacket != null
                                && snapshotPacket.getCodeInfo() != null
                                && snapshotPacket.selectCode(mStock
                                .getCodeInfo()))
                        {
                            // The lot size starts as the snapshot's hand value; for isCategory7168
                            // codes it is forced to 100 when the code starts with 40 or 42 and to
                            // 1000 otherwise, so 420001 gives 100 and 430001 gives 1000.
                            int byteNumber = snapshotPacket.getHand();
                            if (CommonUtils.isCategory7168(mStock
                                    .getCodeType()))
                            {
                                if (mStock.getCodeInfo().getCode()
                                        .startsWith("40")
                                        || mStock.getCodeInfo().getCode()
                                        .startsWith("42"))
                                {
                                    byteNumber = 100;
                                }
                                else
                                {
                                    byteNumber = 1000;
                                }
                            }
                            // A zero lot size leaves the entry view's divisor as it was; buy and
                            // sell both pass the same value along with their direction.
                            if (byteNumber != 0 && entrustBs.equals("2"))
                            {
                                transferTradeNormalEntrustView
                                        .setDividedMod(byteNumber, entrustBs);
                            }
                            else if (byteNumber != 0
                                    && entrustBs.equals("1"))
                            {
                                transferTradeNormalEntrustView
                                        .setDividedMod(byteNumber, entrustBs);
                            }
                            // The previous close and layer name are saved on the stock so that
                            // setNewPrice and the price formatting below can read them.
                            mStock.setPrevClosePrice(snapshotPacket
                                    .getPreClosePrice());
                            mStock.setM_layerNamme(snapshotPacket
                                    .getSymbolText());

                            // 设置限价委托的上下限
                            String upPriceJs = snapshotPacket.getUpLimit()
                                    / priceUnint + "";
                            String lowPriceJs = snapshotPacket.getDownLimit()
                                    / priceUnint + "";
                            upPriceJs = NumberFormatUtils
                                    .formatDecimal(upPriceJs, 3);
                            lowPriceJs = NumberFormatUtils.formatDecimal(
                                    lowPriceJs, 3);
                            transferTradeNormalEntrustView
                                    .setPriceUpLow(upPriceJs, lowPriceJs);
                        }
                    }
                    else if (packet instanceof RealtimeQuotePacket)
                    {
                        realtimePrice = (RealtimeQuotePacket) packet;
                        if (mStock != null)
                        {
                            realtimePrice.selectCode(mStock
                                    .getCodeInfo());
                        }
                    }
                    else if (packet instanceof PrevCloseQuote)
                    {
                        prevCloseQuote = (PrevCloseQuote) packet;

                    }
                }
                mStock.setNewPrice(realtimePrice.getNewPrice());
                
                
                // 设置参考价和成交量
                referPrice = "--";
                matchAmount = "--";
                unMatchAmount = "--";

                if ((realtimePrice.getHighLimit() > 0)
                        && (realtimePrice.getMatchPrice().equals(realtimePrice
                                .getReferPrice())))
                {
                    referPrice = realtimePrice.getReferPrice();
                    matchAmount = realtimePrice.getMatchAmount();

                    if (realtimePrice.getUnmatchBuyAmount() > 0)
                    {
                        unMatchAmount = realtimePrice.getUnmatchBuyAmountText();
                    }
                    else if (realtimePrice.getUnmatchSellAmount() > 0)
                    {
                        unMatchAmount = realtimePrice.getUnmatchSellAmountText();
                    }
                }

                // Packs the current price data into the entry view's tag before the default price
                // is chosen.
                this.setNewPrice(mStock);

                // Prices are formatted with the stock's code info, and the previous close comes
                // from the snapshot value saved above.
                CodeInfo codeInfo = mStock.getCodeInfo();
                String upLimit = TradeUtils.formatPrice(codeInfo,
                        realtimePrice.getHighLimit());
                String buyPrice = TradeUtils.formatPrice(codeInfo,
                        realtimePrice.getBuyPrice());
                String newPrice = TradeUtils.formatPrice(codeInfo,
                        realtimePrice.getNewPrice());
                String downLimit = TradeUtils.formatPrice(codeInfo,
                        realtimePrice.getLowLimit());
                String prevClosePrice = TradeUtils.formatPrice(codeInfo,
                        mStock.getPrevClosePrice());
                onPriceReceived(upLimit, buyPrice, newPrice, downLimit,
                        prevClosePrice);

                // The five-price panel is refreshed from the same realtime part.
                if (realtimePrice != null && mTradeFivePriceView != null)
                {
                    mTradeFivePriceView.setRealTimeData(mStock,
                            realtimePrice);
                }
            }
        }

    }

    /**
     * Last display values set by processQuoteQuery and read only by setNewPrice.
     */
    private String referPrice;
    private String matchAmount;
    private String unMatchAmount;

    private void onPriceReceived(String upLimit, String buyPrice,
                                 String newPrice, String downLimit, String prevClosePrice)
    {
        // 价格为空时默认填充价格
        boolean priceisempty = CommonUtils
                .isEmptyText(transferTradeNormalEntrustView
                        .getPrice());
        String price = null;

        {

            try
            {

                // 如果价格为空，则填充之
                if (priceisempty)
                {
                    // All five strings are parsed first, so any parse failure skips the whole fill
                    // and is only logged. A sell takes upLimit as its candidate; any other
                    // direction takes buyPrice.
                    float buyaprice = Float.parseFloat(buyPrice);
                    float sellprice;
                    if (entrustBs.equals(ENTRUST_BS_SELL))
                    {
                        sellprice = Float.parseFloat(upLimit);
                        price = upLimit;
                    }
                    else
                    {
                        sellprice = Float.parseFloat(buyPrice);
                        price = buyPrice;
                    }
                    float newprice = Float.parseFloat(newPrice);
                    float downprice = Float.parseFloat(downLimit);
                    float preclose = Float.parseFloat(prevClosePrice);

                    // 填充价格，并定位到数量
                    if (!CommonUtils.isEmptyText(price)
                            && sellprice > 0.00001)
                    {
                    	
                        transferTradeNormalEntrustView
                                .setPriceAndFocusAmount(price);

                    }
                    else if (!CommonUtils.isEmptyText(newPrice)
                            && newprice > 0.00001)
                    {
                        transferTradeNormalEntrustView
                                .setPriceAndFocusAmount(newPrice);
                    }
                    else if (!CommonUtils.isEmptyText(downLimit)
                            && downprice > 0.00001)
                    {
                        transferTradeNormalEntrustView
                                .setPriceAndFocusAmount(downLimit);
                    }
                    else if (!CommonUtils
                            .isEmptyText(prevClosePrice)
                            && preclose > 0.00001)
                    {
                        transferTradeNormalEntrustView
                                .setPriceAndFocusAmount(prevClosePrice);
                    }
                }
            }
            catch (Exception e)
            {
                LogUtils2.error("HSEXCEPTION",
                        e.getMessage());
            }
        }

    }

    private void setNewPrice(Stock pStock)

    {
        // Stores the latest price, previous close, the three display values and the layer name as
        // a JSONObject tag on the entry view, with "type" marking what the tag holds; a
        // JSONException leaves the tag untouched.
        JSONObject tag = new JSONObject();
        try
        {
            tag.put("type", "key_newprice_prevcloseprice");
            tag.put("key_newprice",
                    pStock.getNewPrice());
            tag.put("prevcloseprice",
                    pStock.getPrevClosePrice());
            tag.put("refer_price", referPrice);
            tag.put("match_amount", matchAmount);
            tag.put("unmatch_amount", unMatchAmount);
            tag.put("layer_name", mStock.getM_layerNamme());
            transferTradeNormalEntrustView.setTag(tag);
        }
        catch (JSONException e)
        {
        }
    }

    /**
     * Row taps pass the position to onListMenu, and row menu actions are ignored.
     */
    private OnItemMenuClickListener listener = new OnItemMenuClickListener() {

        @Override
        public void onItem(int position) {
            onListMenu(position);
        }

        @Override
        public void onItemMenu(TitleListViewAdapter adapter, MenuItem item,
                int menu, int holdItemIndex) {

        }
    };

    @Override
    public void ReceiveAuto(final QuoteListResponse quoteResponse)
    {
        if (quoteResponse == null || quoteResponse.getCodeInfo() == null)
        {
            return;
        }
        // 实时变价
        if (mStock == null)
        {
            return;
        }

        // The update is posted to mHandler, and mStock is checked again inside because reset can
        // clear it between the post and the run.
        mHandler.post(new Runnable()
        {

            @Override
            public void run()
            {
                if (quoteResponse == null || mStock == null)
                {
                    return;
                }
                // Only pushes that contain the current stock's code are applied.
                if (!quoteResponse.selectCode(mStock.getCodeInfo()))
                {
                    return;
                }
                mStock.setNewPrice(quoteResponse.getNewPrice());
                mStock.setAnyPersent(null);
                if (mTradeFivePriceView != null)
                {
                    mTradeFivePriceView.setRealTimeData(mStock,
                            quoteResponse);
                }
            }
        });

    }

    @Override
    public List<CodeInfo> getCodeInfos()
    {
        // Returns an empty list when there is no stock or code info, otherwise just the current
        // code.
        ArrayList<CodeInfo> list = new ArrayList<CodeInfo>();
        if (mStock != null && mStock.getCodeInfo() != null)
        {
            list.add(mStock.getCodeInfo());
        }
        return list;
    }

    private View.OnClickListener amountClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Each tap steps the amount by 1000 and clamps it at 0: "2500" reduced gives 1500,
            // "500" reduced gives 0, and unparsable text counts as 0, so "abc" added gives 1000.
            int numberOfInt = 0;
            if (mStock == null)
            {
                return;
            }
            String amount = transferTradeNormalEntrustView
                    .getAmount();
            // Text containing "市" is left as it is.
            if (amount.contains("市"))
            {
                return;
            }
            try
            {
                numberOfInt = Integer.parseInt(amount);
            }
            catch (Exception e)
            {

            }

            if (v.getId() == R.id.number_add_bt)
            {
                numberOfInt = numberOfInt + 1000;
            }
            else if (v.getId() == R.id.number_reduce_bt)
            {
                numberOfInt = numberOfInt - 1000;
            }
            if (numberOfInt < 0)
            {
                numberOfInt = 0;
            }
            if (mStock.getCodeInfo() == null)
            {
                return;
            }
            DecimalFormat decimalFormat = new DecimalFormat("0");

            final int amountToSet = numberOfInt;
            // The new amount is written through mHandler, not directly inside the click.
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    transferTradeNormalEntrustView
                            .setAmount("" + amountToSet);
                }
            });

        }
    };
    /**
     * Passes entry view events on: price edits go to onPriceChanged, a loaded stock to
     * onCodeChanged and a code edit to reset, while account and property changes are ignored.
     */
    private TransferTradeNormalEntrustView.entrustStatusChanged mIStatusChanged = new TransferTradeNormalEntrustView.entrustStatusChanged()
    {

        @Override
        public void OnStockAccountChanged(String text)
        {
        }

        @Override
        public void OnPriceChanged(String price)
        {
            AbstractTransferEntrustPage.this
                    .onPriceChanged(price);
        }

        @Override
        public void OnEntrustPropChanged(String v)
        {

        }

        @Override
        public void OnCodeInfoLoaded(Stock stock)
        {
            AbstractTransferEntrustPage.this
                    .onCodeChanged(stock);
        }

        @Override
        public void OnCodeChanged()
        {
            reset();
        }

    };

    private void onPriceChanged(String price)
    {

        // When the price editor is hidden or disabled, eligibility is queried with the fixed price
        // "1", whatever text was edited.
        if (!transferTradeNormalEntrustView.isPriceEditorShown() || !transferTradeNormalEntrustView.getPriceEditorEnabled())
        {
            queryEnableAmount("1");
            return;
        }
        // An empty price clears the shown enable amount and sends no query.
        if (CommonUtils.isEmptyText(price))
        {
            transferTradeNormalEntrustView.setEnableAmount("");
            return;
        }

        // With mAutoQueryEnableAmount true this branch always runs; "0.000001" stops at the zero
        // check and "abc" at the parse, while "3.5" is sent.
        if (mAutoQueryEnableAmount || transferTradeNormalEntrustView.isPriceEditorShown())
        {
            try
            {
                if (0.00001 > Float.parseFloat(price))
                {
                    // 价格为0，不用查询
                    return;
                }
            }
            catch (Exception e)
            {
                // 格式错误，不用查询
                return;
            }
            queryEnableAmount(price);
        }

    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Ends the push registration made in onResume.
        AutoPushManager.unregister(this);
    }

}
