/*
 * Runs a share-transfer order screen in which the user types a security code, picks a match, gets
 * quotes and a suggested price, sees how much can be traded, and submits an entrust order after a
 * confirmation dialog. Typing in the code field starts a search. A single match sets mStock and
 * requests quotes right away, while several matches fill a dropdown whose click does the same. The
 * quote reply fills the price panels and sets the price field, and the price watcher then queries
 * the buyable amount. Replies reach mHandler and are routed by function id, and push updates
 * refresh the realtime panel while mStock is set.
 */
package com.wellebex.sharetransfer.neeq;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.StockInfo;
import com.wellebex.armo.sdk.common.busi.macs.StockInfoRequest;
import com.wellebex.armo.sdk.common.busi.quote.BaseQuote;
import com.wellebex.armo.sdk.common.busi.quote.CodeSelectionQuery;
import com.wellebex.armo.sdk.common.busi.quote.CombinedPacket;
import com.wellebex.armo.sdk.common.busi.quote.PrevCloseQuote;
import com.wellebex.armo.sdk.common.busi.quote.QuoteListResponse;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.armo.sdk.common.busi.quote.factory.QuoteFieldFactory;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.common.busi.trade2.EntrustEligibilityRequest;
import com.wellebex.armo.sdk.common.busi.trade2.StockEntrustRequest2;
import com.wellebex.armo.sdk.common.busi.entrust2.EntrustOrder;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.Stock;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.common.utils.autopush.AutoPushListener;
import com.wellebex.common.utils.autopush.AutoPushManager;
import com.wellebex.common.utils.tips.ToastUtils;
import com.wellebex.hs_sharetransfer.R;
import com.wellebex.sharetransfer.widget.ReferPriceLayout;
import com.wellebex.sharetransfer.widget.ThreePriceInfoView;
import com.wellebex.sharetransfer.widget.TransferCodeAndNameEditWidget;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.widget.dialog.listdialog.MiddleRealMiddleList;
import com.wellebex.widget.dialog.listdialog.interfaces.OnDialogClickListener;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.business.utils.NumberFormatUtils;
import com.wellebex.winner.trade.adapter.CodeSearchAdapter;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.business.utils.tvwatcher.TextCodeListener;
import com.wellebex.winner.business.utils.tvwatcher.TextSizeListener;
import com.wellebex.winner.business.utils.tvwatcher.TextViewWatcher;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeUtils;
import com.wellebex.winner.trade.views.TradeAutoCompleteTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as a push listener. getCodeInfos tells the push manager which code to watch and ReceiveAuto
 * applies the pushed prices. Registration happens in onWellebexInitPage and is undone in
 * onDestroy.
 */
public class NeeqBaseBuySellActivity extends AbstractTradeActivity implements AutoPushListener {

    private ReferPriceLayout shareTransferAboutCodeInfoLayout;

    private TextView downPriceTV, upPriceTV;//跌停价、涨停价

    /**
     * Limit prices as text, set in processQuoteQuery from the snapshot limits divided by 1000.0
     * and shown by onPriceReceived; for example, a limit of 12345 gives "12.345".
     */
    private String upPrice;
    private String downPrice;

    /**
     * While true, the code watcher skips searching and only collapses the dropdown, and
     * priceChange does nothing. doClearData sets it back to false.
     */
    private boolean isReset;//是否重置状态
    /**
     * Set when the code watcher reports the text "-". The next size callback then only resets this
     * flag instead of running a search or clearing data.
     */
    private boolean isLock = false;
    /**
     * 票面利率
     */
    protected TextView mRadioET;
    protected LinearLayout radio_ll;

    private ImageView mClearCodeIv;

    protected EditText mPriceET, mAgreeNoET;
    protected EditText mNumberET;
    protected EditText mDuiFangXiWeiET;
    protected EditText mDuiFangAccountET;
    private TextView mNumberAddBt, mPriceAddBt, mNumberReduceBt, mPriceReduceBt;//数量和价格调节按钮
    /**
     * The resolved security, or null while no code is resolved. It is set by a single-row search
     * reply or a dropdown click, and cleared by doClearData and by new typing. The stepper
     * buttons, quick price selection, quote handling and push updates do nothing while it is null.
     */
    protected Stock mStock;
    protected Button mSubmitBt;

    protected TradeAutoCompleteTextView mCodeET;
    protected ThreePriceInfoView threePriceInfoView;
    /**
     * Price-field watcher that setPriceListener connects to priceChange.
     */
    private TextViewWatcher watcher = new TextViewWatcher(4, 100);
    private TextViewWatcher charWatcher = new TextViewWatcher(10, 100);

    private String hPrice, lPrice;
    /**
     * Exchange type of the resolved code. It starts at "9", is replaced by the search reply, and
     * is cleared to "" once six characters are typed. It selects the stock account and is written
     * into eligibility and order requests.
     */
    protected String mExchangeType = "9";
    private Spinner mStockAccountSP;
    /**
     * Account found by the last successful getStockAccount(String) lookup; it keeps its previous
     * value, possibly null, when a lookup finds no match.
     */
    private String mStockAccount;

    /**
     * Order property and direction, defaulted to "ABT" and "1" in onWellebexInitPage. When
     * entrustBs is "2", onPriceReceived uses its first price argument instead of the buy price.
     */
    protected String entrustProp;
    protected String entrustBs;
    /**
     * Event id returned by the latest code search. mHandler ignores search replies whose event id
     * differs, so a slower reply to an earlier keystroke cannot overwrite a newer one.
     */
    private int sendId = 0;

    /**
     * Latest search reply. It is kept so the dropdown click listener can find the clicked row's
     * type, name and exchange.
     */
    private StockInfoRequest aMacsStockExQuery;

    private TransferCodeAndNameEditWidget transferCodeAndNameEditWidget;

    /**
     * 填充页面
     */
    @Override
    protected void onSetContentView(Context context, ViewGroup viewGroup) {
        View.inflate(context, R.layout.neeq_confirm_buy_sell_activity, getMainLayout());
    }

    /**
     * 初始化视图完成后的回调
     */
    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();

        // initComponent must run first: initViewData writes into mCodeET, and that text reaches
        // the code watcher installed there, which may start a search. getStockAccount fills the
        // spinner that later account lookups scan.
        initComponent();
        initViewData();
        getStockAccount();

        // These defaults are set after the views are filled, so a subclass that changes them must
        // do so after calling super.onWellebexInitPage.
        entrustProp = "ABT";
        entrustBs = "1";

        //注册推送
        AutoPushManager.register(this);

        transferCodeAndNameEditWidget.getmLinear().setVisibility(View.VISIBLE);
    }

    protected boolean isValidCode() {
        return true;
    }

    /**
     * Prefills the form from the intent. When a Stock is passed, only its code is typed, and
     * mStock is reset to null first. Otherwise the code watcher would see an equal resolved code
     * and skip the search that loads the exchange type and quotes.
     */
    private void initViewData() {
        Stock stock = (Stock) getIntent().getSerializableExtra("stock_key");
        if (stock != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("stock_key", stock);
            bundle.remove("stock_price_key");

            if (bundle.containsKey("stock_key")) {
                mStock = (Stock) bundle.get("stock_key");
                bundle.remove("stock_key");

                if (mStock != null) {
                    String code = mStock.getCode();
                    mStock = null;

                    mCodeET.setText(code);
                    mCodeET.setSelection(code.length());
                }
            } else if (bundle.containsKey("stock_code")) {
                String stockCode = bundle.getString("stock_code");
                bundle.remove("stock_code");
                mCodeET.setText(stockCode);
                mCodeET.setSelection(stockCode.length());
            }
        } else {
            // Without a passed Stock, the code, agreement number and price are filled only when
            // all three extras are non-empty; if any is missing, nothing is prefilled.
            String stockCode = getIntent().getStringExtra("stock_code");
            String conferNo = getIntent().getStringExtra("confer_no");
            String entrustPrice = getIntent().getStringExtra("entrust_price");
            if (!TextUtils.isEmpty(stockCode) && !TextUtils.isEmpty(conferNo) && !TextUtils.isEmpty(entrustPrice))
            {
                mCodeET.setText(stockCode);
                mAgreeNoET.setText(conferNo);
                mPriceET.setText(entrustPrice);
            }
        }
    }

    private void initComponent() {
        mStockAccountSP = (Spinner) findViewById(R.id.stockaccount_sp);

        shareTransferAboutCodeInfoLayout = (ReferPriceLayout) findViewById(R.id.about_code_info_layout);
        transferCodeAndNameEditWidget = (TransferCodeAndNameEditWidget) findViewById(R.id.code_name_widget);
        threePriceInfoView = (ThreePriceInfoView) findViewById(R.id.three_price_info_view);

        radio_ll = (LinearLayout) findViewById(R.id.radio_ll);
        mRadioET = (TextView) findViewById(R.id.radio_et);

        mPriceReduceBt = (TextView) findViewById(R.id.price_reduce_bt);
        mPriceAddBt = (TextView) findViewById(R.id.price_add_bt);

        mNumberReduceBt = (TextView) findViewById(R.id.number_reduce_bt);
        mNumberAddBt = (TextView) findViewById(R.id.number_add_bt);
        mPriceReduceBt.setOnClickListener(clickListener);
        mPriceAddBt.setOnClickListener(clickListener);
        mNumberReduceBt.setOnClickListener(clickListener);
        mNumberAddBt.setOnClickListener(clickListener);

        mNumberET = (EditText) findViewById(R.id.number_et);
        mPriceET = (EditText) findViewById(R.id.price_et);

        mDuiFangXiWeiET= (EditText) findViewById(R.id.duifangxiwei_et);
        mDuiFangAccountET= (EditText) findViewById(R.id.duifangstockaccount_et);
        mAgreeNoET= (EditText) findViewById(R.id.agreementno_et);

        // Limits the agreement number to ASCII digits and letters.
        mAgreeNoET.setKeyListener(DigitsKeyListener.getInstance("1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"));

        // 涨停价、跌停价
        upPriceTV = (TextView) findViewById(R.id.up_limit_price);
        downPriceTV = (TextView) findViewById(R.id.down_limit_price);

        mClearCodeIv = transferCodeAndNameEditWidget.getmClear();
        mClearCodeIv.setOnClickListener(clickListener);
        if (threePriceInfoView != null) {
            // A tapped price is copied only when a stock is resolved and the text parses as a
            // double. A placeholder such as "--" fails to parse and is ignored.
            threePriceInfoView.setPriceSelectedListener(new ThreePriceInfoView.OnPriceSelected() {

                @Override
                public void onSelected(String price, int category) {
                    if (mStock != null) {
                        try {
                            Double.parseDouble(price);
                            mPriceET.setText(price);
                        } catch (Exception e) {
                        }
                    }
                }
            });
        }

        mSubmitBt = (Button) findViewById(R.id.submit_button);
        mSubmitBt.setOnClickListener(clickListener);

        // 设置价格输入框变化监听器
        setPriceListener();

        mClearCodeIv = transferCodeAndNameEditWidget.getmClear();
        mClearCodeIv.setOnClickListener(clickListener);

        // The code field is the composite widget's input; the focus, item-click and text listeners
        // below, and the soft keyboard, attach to it.
        mCodeET = transferCodeAndNameEditWidget.getmCodeAndName();

        mCodeET.setKeyListener(DigitsKeyListener.getInstance("1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"));

        // The clear icon appears only while the field has focus and a stock is resolved, and it
        // hides on focus loss.
        mCodeET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (mStock != null) {
                        mClearCodeIv.setVisibility(View.VISIBLE);
                    }
                } else {
                    mClearCodeIv.setVisibility(View.GONE);
                }
            }
        });
        mCodeET.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears the previous stock's panels but keeps the typed text, so the row lookup
                // below runs on fresh state.
                doClearData(false);
                // The clicked entry is looked up by its text in the last search reply, as the
                // adapter may have filtered the rows.
                // aMacsStockExQuery is set only when a search reply arrives, and the dropdown is
                // filled from that reply.
                String item = String.valueOf(parent.getItemAtPosition(position));
                // If no row's label matches, the loop ends with the row index on the last row, and
                // that row is the one used below.
                for (int i = 0; i < aMacsStockExQuery.getRowCount(); i++) {
                    aMacsStockExQuery.setRowIndex(i);
                    if (item.equals(aMacsStockExQuery.getStockCode() + "-" + CommonUtils.toHalfWidth(aMacsStockExQuery.getStockName().trim()))) {
                        break;
                    }
                }
                mStock = new Stock();
                mStock.setCodeInfo(new CodeInfo(aMacsStockExQuery.getStockCode(), (short) aMacsStockExQuery.getStockType()));
                mStock.setStockName(aMacsStockExQuery.getStockName());
                mExchangeType = aMacsStockExQuery.getExchangeType();
                // A blank name or exchange type leaves mStock set without quotes and shows a "no
                // such code" toast.
                if (aMacsStockExQuery.getStockName().trim().length() > 0 && mExchangeType.trim().length() > 0) {
                    mCodeET.setRightText(aMacsStockExQuery.getStockName());
                    // 请求行情
                    requestQuote();

                } else {
                    ToastUtils.showToast("无此代码");
                }
            }
        });

        // 绑定自定义键盘
        ScrollView sv = (ScrollView) findViewById(R.id.sv);
        // One custom keyboard serves all six inputs, scrolling the given ScrollView as needed.
        mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
        mSoftKeyBoardForEditText.setContainer(sv);
        mSoftKeyBoardForEditText.bindEditText(mPriceET);
        mSoftKeyBoardForEditText.bindEditText(mCodeET);
        mSoftKeyBoardForEditText.bindEditText(mNumberET);
        mSoftKeyBoardForEditText.bindEditText(mDuiFangAccountET);
        mSoftKeyBoardForEditText.bindEditText(mDuiFangXiWeiET);
        mSoftKeyBoardForEditText.bindEditText(mAgreeNoET);

        // 代码编辑框修改监听
        setStockCodeListener();
    }

    /**
     * Requests one quote field, passed as byte 227, for the given stock. The reply goes to
     * handler, which reads the same field as byte -29, since 227 cast to a Java byte is -29.
     */
    private void requestRatio(Stock stock) {
        ArrayList<CodeInfo> stockArr = new ArrayList<CodeInfo>() ;
        stockArr.add(new CodeInfo(stock.getCode(), stock.getCodeType()));
        TradeRequests.requestQuoteFields(stockArr, new byte[] { (byte) 227 },
                handler, null);
    }

    /**
     * 点击监听
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.clear_code_img) {
                // The clear icon wipes everything, including the code text.
                doClearData(true);
            } else if (v.getId() == R.id.number_add_bt || v.getId() == R.id.number_reduce_bt) {
                // The amount steps by 1000 and never drops below 0. For example, "2500" plus gives
                // 3500, and "500" minus gives -500, which is clamped to "0". Unparsable text
                // counts as 0.
                if (mStock != null) {
                    String text = mNumberET.getText().toString();
                    int num = 0;
                    try {
                        num = NumberUtils.parseInt(text, 0);
                    } catch (Exception e) {
                    }
                    if (v.getId() == R.id.number_add_bt) {
                        num += 1000;
                    } else if (v.getId() == R.id.number_reduce_bt) {
                        num -= 1000;
                    }
                    if (num < 0) {
                        num = 0;
                    }
                    mNumberET.setText("" + num);
                }
            } else if (v.getId() == R.id.price_add_bt || v.getId() == R.id.price_reduce_bt) {
                // The price steps by 0.01 and never drops below 0. For example, "1.23" plus gives
                // "1.24". Codes of category 7168 always show two decimals; other codes use the
                // decimal format configured for their CodeInfo.
                if (mStock != null) {
                    String text = mPriceET.getText().toString();
                    double priceDouble = 0;
                    try {
                        priceDouble = CommonUtils.parseWithUnit(text);
                    } catch (Exception e) {
                    }
                    if (v.getId() == R.id.price_add_bt) {
                        priceDouble += 0.01;
                    } else if (v.getId() == R.id.price_reduce_bt) {
                        priceDouble -= 0.01;
                    }

                    if (priceDouble < 0) {
                        priceDouble = 0;
                    }
                    if (mStock.getCodeInfo() != null && CommonUtils.isCategory7168(mStock.getCodeInfo().getCodeType())) {
                        DecimalFormat df = new DecimalFormat("0.00");
                        mPriceET.setText(df.format(priceDouble));
                    } else {
                        mPriceET.setText(SecurityTypeConfig.getDecimalFormat(mStock.getCodeInfo()).format(priceDouble));
                    }
                }
            } else if (v.getId() == R.id.submit_button) {
                doTrade();
            }
        }
    };

    /**
     * Reads the code, amount, price and coupon-rate fields and validates the first three with
     * clientDataCheck. It then builds an EntrustOrder with market flag "1", the exchange,
     * direction, counterparty account and seat, and agreement number, and shows a confirmation
     * list. Confirming sends the order through mHandler, whose function-id 332 branch shows the
     * result and clears the form.
     */
    protected void doTrade() {
        String stockCode = mCodeET.getText().toString();
        String saleOrderAmount = mNumberET.getText().toString();
        String orderPrice = mPriceET.getText().toString();
        String profitRate=mRadioET.getText().toString();

        if (clientDataCheck(stockCode, orderPrice, saleOrderAmount)) {
            EntrustOrder aThirdMarketEntrustPacket = new EntrustOrder();
            aThirdMarketEntrustPacket.setMarketFlag("1");
            aThirdMarketEntrustPacket.setExchangeType(mExchangeType);
            aThirdMarketEntrustPacket.setStockCode(stockCode);
            aThirdMarketEntrustPacket.setEntrustAmount(saleOrderAmount);
            aThirdMarketEntrustPacket.setEntrustPrice(orderPrice);
            aThirdMarketEntrustPacket.setEntrustProp(entrustProp);
            aThirdMarketEntrustPacket.setEntrustBs(entrustBs);

            // Besides returning the account for the exchange type, this lookup moves the spinner
            // selection to the matching entry.
            String stockAccount=getStockAccount(mExchangeType);
            aThirdMarketEntrustPacket.setStockAccount(stockAccount);

            aThirdMarketEntrustPacket.setOppoStkaccount(mDuiFangAccountET.getText().toString());
            aThirdMarketEntrustPacket.setOppoSeatno(mDuiFangXiWeiET.getText().toString());

            aThirdMarketEntrustPacket.setConferNo(mAgreeNoET.getText().toString());

            DialogInterface.OnClickListener backListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            };

            DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                private boolean keydown = false;

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!keydown) {
                        keydown = true;
                        dialog.dismiss();
                        MacsRequests.sendBusiness(aThirdMarketEntrustPacket, mHandler);
                    }
                }
            };

            // Rows shown in the confirmation dialog; the direction row uses the screen title.
            ArrayList<DialogListItem> list = new ArrayList<DialogListItem>();
            list.add(new DialogListItem("股东代码", stockAccount));
            list.add(new DialogListItem("证券代码", stockCode));
            list.add(new DialogListItem("委托价格", orderPrice));
            list.add(new DialogListItem("委托数量", saleOrderAmount));
            list.add(new DialogListItem("票面利率", profitRate));
            list.add(new DialogListItem("买卖方向", getCustomeTitle().toString()));

            DialogUtils.createConfirmBuilder("交易确认", new OnDialogClickListener() {
                @Override
                public void onClickListener(MiddleRealMiddleList dialog) {
                    dialog.dismiss();
                }
            }, new OnDialogClickListener() {

                // Makes the confirm button send the order once, even if it is pressed again before
                // the dialog closes.
                boolean submitted = false;

                @Override
                public void onClickListener(MiddleRealMiddleList dialog) {
                    dialog.dismiss();
                    if (!submitted) {
                        submitted = true;
                        MacsRequests.sendBusiness(aThirdMarketEntrustPacket, mHandler);
                        dialog.dismiss();
                    }
                }

            }, this, list, null).build().show();
        }
    }

    /**
     * Checks run in this order: code, empty price, price "0", price parse, price letters, empty
     * amount, amount parse and zero, amount letters. The first failure shows a toast and returns
     * false. A price or amount whose numeric value is zero is rejected.
     */
    protected boolean clientDataCheck(String stockCode, String bsPrice, String saleCount) {

        if (TextUtils.isEmpty(stockCode)) {
            ToastUtils.showToastResId(R.string.codeisnull);
            return false;
        } else if (TextUtils.isEmpty(bsPrice)) {
            ToastUtils.showToastResId(R.string.priceisnull);
            return false;
        } else if (bsPrice.equals("0")) {
            ToastUtils.showToast("委托价格不能为0");
            return false;
        } else {
            try {
                // Catches zero values other than the literal "0"; for example, "0.00" passes the
                // equality check but parses to 0 and is rejected here.
                if (Double.parseDouble(bsPrice) == 0) {
                    ToastUtils.showToast("委托价格不能为0");
                    return false;
                }
            } catch (NumberFormatException e1) {
                LogUtils2.error("HSEXCEPTION", e1.getMessage());

                ToastUtils.showToastResId(R.string.priceiserror);
                return false;
            }

            // Runs after parsing, so text Java parses but that holds letters is still rejected;
            // for example, "1e3" parses to 1000.0 yet contains 'e'.
            if (TradeUtils.containsLetter(bsPrice)) {
                ToastUtils.showToastResId(R.string.priceiserror);
                return false;
            }

            if (TextUtils.isEmpty(saleCount)) {
                ToastUtils.showToastResId(R.string.amountisnull);
                return false;
            } else {
                try {
                    // The amount is parsed as a double, so "1.5" passes this check; only zero and
                    // non-numeric text are rejected.
                    Double aDouble = Double.valueOf(Double.parseDouble(saleCount));
                    if (aDouble.doubleValue() == 0) {
                        ToastUtils.showToast("委托数量不能为0");
                        return false;
                    }
                } catch (NumberFormatException e) {
                    LogUtils2.error("HSEXCEPTION", e.getMessage());

                    ToastUtils.showToastResId(R.string.amountiserror);
                    return false;
                }
                if (TradeUtils.containsLetter(saleCount)) {
                    ToastUtils.showToastResId(R.string.amountiserror);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 代码编辑框监听器
     */
    private void setStockCodeListener() {
        // Connects the code field to the search flow. Size callbacks search, clear or collapse the
        // dropdown, and "other text" callbacks arm isLock.
        TextViewWatcher tvWatcher = new TextViewWatcher(3, 6);
        tvWatcher.setTextSizeListener(new TextSizeListener() {
            @Override
            public void handler(CharSequence s) {
                // There are three paths. A set isLock swallows this one callback. Otherwise a
                // search runs when not reset and the text differs from the resolved code. In every
                // remaining case the dropdown is collapsed.
                if (isLock) {

                    isLock = false;
                } else if (!isReset && (mStock == null || !(mStock.getCode().equals(s.toString())))) {
                    // 如果对应长度的股票已经被搜索到则不再重新搜索
                    if (s.toString().trim().length() > 6)
                        return;
                    // 如果输入的字有六位，表示输入完毕，清除掉以前的一切数据
                    if (s.length() == 6) {
                        mCodeET.setAdapter(null);
                        mCodeET.setDropDownHeight(0);

                        doClearData(false);
                        mExchangeType = "";

                    } else {
                        mCodeET.setDropDownHeight(CommonUtils.getScreenHeight() / 4);
                    }
                    // Empty text leaves nothing to search and clears every panel.
                    if (s.length() > 0) {
                        mStock = null;

                        requestCode(s);
                    } else {
                        doClearData(false);
                    }
                } else {
                    // Reached when the text equals the resolved code. For example, after a
                    // single-row reply writes the code into the field, no second search starts.
                    mCodeET.setAdapter(null);
                    mCodeET.setDropDownHeight(0);
                }
            }
        });

        tvWatcher.setTextCodeListener(new TextCodeListener() {
            @Override
            public void onTextOther(CharSequence s) {
                if (s.toString().equals("-")) {
                    isLock = true;
                }
            }
        });

        mCodeET.addTextChangedListener(tvWatcher);
    }

    /**
     * Handles only function-id 1039 replies while a stock is resolved, selecting that stock's row.
     * A non-empty value is shown as a whole percent, using integer division by 100; for example,
     * "350" becomes "3%".
     */
    private HsHandler handler = new HsHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            INetworkEvent event = (INetworkEvent) msg.obj;
            if (event.getFunctionId() == 1039 && mStock != null) {
                final CodeSelectionQuery query = new CodeSelectionQuery(event.getMessageBody());
                query.selectCode(new CodeInfo(mStock.getCode(), mStock.getCodeType()));

                if (query.getFieldString((byte) -29) != null) {
                    final String ratio = query.getFieldString((byte) -29);
                    if (ratio != null && !ratio.equals("")) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                String value = Integer.parseInt(ratio) / 100 + "%";
                                mRadioET.setText(value);
                            }
                        });
                    }
                }
            }
        }

        @Override
        public void errorResult() {
        }
    };

    private void clearPriceComponent() {
        shareTransferAboutCodeInfoLayout.clear();
    }

    /**
     * Resets the three-price view, the price, amount and counterparty inputs, and the agreement
     * number. It also sets both limit labels to "--" and restores the amount hint.
     */
    private void clearThreeQuoteprice() {
        threePriceInfoView.clear();
        mPriceET.setText("");
        mNumberET.setText("");
        mNumberET.setHint("输入数量");
        upPriceTV.setText("--");
        downPriceTV.setText("--");
        mDuiFangXiWeiET.setText("");
        mDuiFangAccountET.setText("");
        mAgreeNoET.setText("");
    }
    /**
     * clearCode is false when the typed text must stay, during typing or a dropdown pick. It is
     * true for the clear icon and after an order reply. It also resets isReset so later searches
     * and price changes can run.
     */
    private void doClearData(boolean clearCode) {
        mStock = null;
        if (clearCode) {
            mCodeET.setText("");
        }
        mCodeET.setRightText("");
        isReset = false;

        shareTransferAboutCodeInfoLayout.clear();

        transferCodeAndNameEditWidget.getmTransType().setText("");
        transferCodeAndNameEditWidget.getmLayer().setText("");

        mRadioET.setText("");

        clearPriceComponent();
        clearThreeQuoteprice();
    }

    /**
     * 代码查询、行情、可买数量及委托结果的回调
     */
    protected HsHandler mHandler = new HsHandler() {
        INetworkEvent event;

        @Override
        public void hsHandleMessage(Message msg) {
            // Each reply is handled inside a Runnable posted to this handler. Search replies count
            // only when the event id equals sendId. Ids 36862, 301 and 332 have their own
            // branches, and anything else goes to defaultHandler.
            final INetworkEvent event = (INetworkEvent) msg.obj;

            post(new Runnable() {

                @Override
                public void run() {
                    if (event.getFunctionId() == 217 && event.getEventId() == sendId) {
                        processMacsStockExQuery217(event);

                    } else if (event.getFunctionId() == 36862) {
                        processQuoteQuery(event);
                    } else if (301 == event.getFunctionId()) {
                        EntrustEligibilityRequest entrustEligibilityRequest = new EntrustEligibilityRequest(event.getMessageBody());
                        processEnableAmountResults(entrustEligibilityRequest);
                    } else if (event.getFunctionId() == 332) {
                        EntrustOrder packet = new EntrustOrder(event.getMessageBody());
                        // The success dialog with the entrust number appears only when the reply
                        // has rows. The whole form, code included, is cleared in either case.
                        if (packet!=null&& packet.getRowCount() > 0) {
                            String message="委托成功.\n委托编号："+packet.getEntrustNo();
                            DialogUtils.showCommonDialog(NeeqBaseBuySellActivity.this, "交易结果", message, new CommonSelectDialog.OnDialogClickListener() {

                                @Override
                                public void onClickListener(CommonSelectDialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                        }
                        doClearData(true);
                    }
                    else {
                        defaultHandler(event);
                    }
                }
            });
        }

        @Override
        public void errorResult() {

        }
    };
    /**
     * Handles function-id 300 replies by showing the sellable amount as the amount hint. The raw
     * value is shown first and then, when rows exist, its integer part; for example, "1200.00"
     * becomes "可卖1200". With no rows the hint is "可卖--".
     */
    private void defaultHandler(INetworkEvent event) {
        if(event.getFunctionId()==300){
            StockEntrustRequest2 packet=new StockEntrustRequest2(event.getMessageBody());
            mNumberET.setHint("可卖"+packet.getEnableAmount());
            if(packet.getRowCount()>0){
                try{
                    mNumberET.setHint("可卖"+(int)Float.parseFloat(packet.getEnableAmount()));
                }
                catch(Exception e){
                    LogUtils2.error("HSEXCEPTION", e.getMessage());

                }
            }else{
                mNumberET.setHint("可卖--");
            }
        }
    }

    /**
     * An empty or "0" error number counts as success. The enable amount is rounded down to whole
     * lots. For example, amount_per_hand "100" and enable "1250" give 100 * (1250 / 100) = 1200,
     * shown as "可买1200". An unparsable lot size counts as 1. On failure, the error text is shown
     * only when it is non-empty.
     */
    private void processEnableAmountResults(EntrustEligibilityRequest fakerPackage) {
        if (CommonUtils.isEmptyText(fakerPackage.getErrorNo()) || "0".equals(fakerPackage.getErrorNo())) {
            String amountPerHand = fakerPackage.getStringValue("amount_per_hand");
            String enableAmount = fakerPackage.getEnableAmount();
            if (!CommonUtils.isEmptyText(amountPerHand)) {
                // 按每手数量向下取整
                int amountPerHandInt = NumberUtils.parseInt(amountPerHand, 1);
                enableAmount = String.valueOf(amountPerHandInt * (NumberUtils.parseLong(enableAmount, 0L) / amountPerHandInt));
            }
            try {
                mNumberET.setHint("可买" + (int)Float.parseFloat(enableAmount));
            }catch (Exception e){
                LogUtils2.error("HSEXCEPTION", e.getMessage());

            }
        } else {
            String errmsg = fakerPackage.getErrorInfo();
            if(!CommonUtils.isEmptyText(errmsg))
                ToastUtils.showToast(fakerPackage.getErrorInfo());
        }
    }

    /**
     * Walks each part of the combined reply. Snapshot parts are used only when they match mStock's
     * code, so a reply for an earlier code is skipped. A matching snapshot fills the three-price
     * view, the high and low strings, the limits, and mStock's previous close and layer name.
     * Realtime parts update mStock's new price. Once a realtime part exists, the prices feed
     * onPriceReceived and the code-type, layer and reference panels.
     */
    private void processQuoteQuery(INetworkEvent event) {
        //关联推送
        AutoPushManager.updateListenerCodes(this);
        if (event.getFunctionId() == 36862) {
            CombinedPacket combinedPacket = new CombinedPacket(event.getMessageBody());
            BaseQuote baseQuote;
            QuoteSnapshotPacket quoteSnapshotPacket = null;
            RealtimeQuotePacket realtimeQuotePacket = null;

            int count = combinedPacket.getCount();

            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    baseQuote = QuoteFieldFactory.create(combinedPacket.getBytes(i));
                    if (baseQuote instanceof QuoteSnapshotPacket) {
                        quoteSnapshotPacket = (QuoteSnapshotPacket) baseQuote;
                        if (quoteSnapshotPacket == null || quoteSnapshotPacket.getData() == null) {
                            continue;
                        }
                        if (mStock == null || !quoteSnapshotPacket.selectCode(mStock.getCodeInfo()))
                            continue;

                        quoteSnapshotPacket.getHand();

                        if (threePriceInfoView != null) {// 设置量比等基本信息
                            threePriceInfoView.setFiledData(mStock, quoteSnapshotPacket);

                            hPrice = quoteSnapshotPacket.getMaxPriceStr();
                            lPrice = quoteSnapshotPacket.getMinPriceStr();
                            // The limits are computed only when threePriceInfoView exists;
                            // otherwise upPrice and downPrice keep their previous text.
                            upPrice = quoteSnapshotPacket.getUpLimit()
                                    / 1000.0 + "";
                            downPrice = quoteSnapshotPacket.getDownLimit() / 1000.0
                                    + "";
                            mStock.setPrevClosePrice(quoteSnapshotPacket.getPreClosePrice());

                            mStock.setM_layerNamme(quoteSnapshotPacket.getSymbolText());
                        }
                    } else if (baseQuote instanceof RealtimeQuotePacket) {
                        realtimeQuotePacket = (RealtimeQuotePacket) baseQuote;
                        if (mStock != null) {
                            realtimeQuotePacket.selectCode(mStock.getCodeInfo());
                            mStock.setNewPrice(realtimeQuotePacket.getNewPrice());
                        }
                    }
                }
                // With no realtime part, or with the stock cleared while parsing, the price field
                // and panels are left untouched.
                if (realtimeQuotePacket == null || mStock == null) {
                    return;
                }
                CodeInfo info = mStock.getCodeInfo();
                // The arguments are, in order, average, buy, new, last and previous close, each
                // formatted for this code. onPriceReceived picks from them in that order of
                // preference.
                onPriceReceived(TradeUtils.formatPrice(info, realtimeQuotePacket.getAvgPrice()),
                        TradeUtils.formatPrice(info, realtimeQuotePacket.getBuyPrice()),
                        TradeUtils.formatPrice(info, realtimeQuotePacket.getNewPrice()),
                        TradeUtils.formatPrice(info, realtimeQuotePacket.getLastPrice()),
                        TradeUtils.formatPrice(info, mStock.getPrevClosePrice()));

                if (realtimeQuotePacket != null) {
                    if (threePriceInfoView != null) {
                        threePriceInfoView.setRealTimeData(mStock, realtimeQuotePacket);
                    }

                    setPriceInfo(mStock);

                    // Only these six screen ids request the coupon-rate field, so mRadioET is
                    // filled only on them.
                    if(getActivityId().equals("1-21-30-1-4") || getActivityId().equals("1-21-30-1-5")
                            || getActivityId().equals("1-21-30-1-6") || getActivityId().equals("1-21-30-1-7")
                            || getActivityId().equals("1-21-30-1-2") || getActivityId().equals("1-21-30-1-3")){
                        requestRatio(mStock);
                    }
                }
            }

        }
    }

    /**
     * Shows the trade-type label for the code type and the layer name, and passes the snapshot
     * high and low strings to the reference-price layout.
     */
    private void setPriceInfo(Stock stock) {
        transType(stock.getCodeType());
        transferCodeAndNameEditWidget.getmLayer().setText(stock.getM_layerNamme());

        shareTransferAboutCodeInfoLayout.setPrice(stock,hPrice,lPrice,"");

    }

    /**
     * Sends a business request with exchange type "9" and the given code, with replies routed to
     * mHandler.
     */
    public void query105(String stockCode, final int enableQuantity) {
        EntrustRequest requestPacket=new EntrustRequest(103, 105);
        requestPacket.setStringValue("exchange_type","9");
        requestPacket.setStringValue("stock_code",stockCode);
        MacsRequests.sendBusinessWith(requestPacket, mHandler, true);
    }

    /**
     * The chosen price is the buy price, or the average price when entrustBs is "2". If its value
     * is not above 0.00001, the chain falls back to the third, fourth and then fifth argument. For
     * example, buy "0.00" and new "5.20" set "5.20". All five strings are parsed before choosing,
     * so one unparsable value such as "--" leaves the price field unchanged.
     */
    private void onPriceReceived(String price, String bsPrice,
                                 String hightPrice, String lowPrice, String lcPrice) {
        if (CommonUtils.isEmptyText(" ")) {
            try {
                float bid = Float.parseFloat(bsPrice);

                if (this.entrustBs.equals("2")) {
                    bid = Float.parseFloat(price);
                } else {
                    price = bsPrice;
                }

                float hprice = Float.parseFloat(hightPrice);
                float lprice = Float.parseFloat(lowPrice);
                float lc = Float.parseFloat(lcPrice);//昨收

                if (!CommonUtils.isEmptyText(price) && bid > 0.00001) {

                    setPrice(price);

                } else if (!CommonUtils.isEmptyText(hightPrice) && hprice > 0.00001) {

                    setPrice(hightPrice);
                } else if (!CommonUtils.isEmptyText(lowPrice)
                        && lprice > 0.00001) {

                    setPrice(lowPrice);
                } else if (!CommonUtils.isEmptyText(lcPrice) && lc > 0.00001) {
                    setPrice(lcPrice);
                }
            } catch (Exception e) {
                LogUtils2.error("HSEXCEPTION", e.getMessage());

            }
            // Limit prices are shown with three decimals, the upper limit in red and the lower in
            // green.
            upPriceTV.setText(NumberFormatUtils.formatDecimalString(upPrice,3));
            upPriceTV.setTextColor(getResources().getColor(R.color._f24957));
            downPriceTV.setText(NumberFormatUtils.formatDecimalString(downPrice,3));
            downPriceTV.setTextColor(getResources().getColor(R.color._07a75a));
        }
        // Moves focus to the amount field, since a price is now in place.
        mNumberET.requestFocus();

    }

    private void setPriceListener() {
        // Removing the watchers before adding keeps repeated calls from stacking duplicate
        // listeners on the price field.
        mPriceET.removeTextChangedListener(watcher);
        mPriceET.removeTextChangedListener(charWatcher);
        watcher.setTextSizeListener(new TextSizeListener() {
            // 重写Listener
            @Override
            public void handler(CharSequence s) {
                priceChange(s);
            }
        });
        mPriceET.addTextChangedListener(watcher);
    }

    /**
     * 价格变化时查询可买数量
     *
     * @param s
     */
    private void priceChange(CharSequence s) {
        // Runs only for a resolved stock and a non-empty price field. Each price edit, including
        // setPrice, therefore sends a new amount query.
        if (!isReset && mStock != null) {
            isReset = true;

            isReset = false;
            if (!TextUtils.isEmpty(mPriceET.getText().toString())) {
                queryEnableAmount(s.toString());
            }
        }
    }

    /**
     * For category 7168, codes starting with "42" get three decimals and all others two; for
     * example, "5.2" becomes "5.200" or "5.20". Other types use TradeUtils.formatPrice. When a
     * stock is resolved, an unparsable price returns without touching the field; without a stock
     * the text is written as given. The cursor is placed at the end.
     */
    private void setPrice(String price) {
        if (mStock != null && mStock.getCodeInfo() != null) {
            try {
                if (CommonUtils.isCategory7168(mStock.getCodeInfo().getCodeType())) {
                    if (mStock.getCode().startsWith("42")) {
                        DecimalFormat df = new DecimalFormat("0.000");
                        price = df.format(Double.parseDouble(price));
                    } else {
                        DecimalFormat df = new DecimalFormat("0.00");
                        price = df.format(Double.parseDouble(price));
                    }
                } else {
                    price = TradeUtils.formatPrice(mStock.getCodeInfo(), Double.parseDouble(price));
                }
            } catch (Exception e) {
                return;
            }
        }
        mPriceET.setText(price);
        mPriceET.setSelection(mPriceET.length());
    }

    /**
     * Needs a resolved stock and an account for the current exchange type; otherwise it shows a
     * "stock account does not exist" toast. The request always asks for direction "1", whatever
     * entrustBs is, and its reply is handled by the function-id 301 branch of mHandler.
     */
    protected void queryEnableAmount(String s) {
        if (mStock != null) {
            String accountPacket = getStockAccount(mExchangeType);
            if (accountPacket != null && accountPacket.length() > 0) {
                EntrustEligibilityRequest entrustPacket = new EntrustEligibilityRequest();
                entrustPacket.setStockAccount(accountPacket);
                entrustPacket.setExchangeType(mExchangeType);
                entrustPacket.setStockCode(mStock.getCode());
                entrustPacket.setEntrustPrice(s);
                entrustPacket.setEntrustProp(entrustProp);
                entrustPacket.setEntrustBs("1");
                MacsRequests.sendBusiness(entrustPacket, mHandler);
            } else
                ToastUtils.showToast("股东代码不存在!");
        }
    }

    private void requestCode(CharSequence ceq) {
        // Saves the returned id so that mHandler accepts only this search's reply.
        sendId = TradeRequests.queryMacsPage(mHandler, 4, ceq.toString());
    }

    /**
     * One row resolves the stock directly. Writing its code into the field reaches the watcher's
     * equal-code branch, so no second search starts. Several rows open the dropdown. No rows shows
     * a "code does not exist" toast. A blank name or exchange type moves focus to the price field.
     */
    private void processMacsStockExQuery217(INetworkEvent event) {
        aMacsStockExQuery = new StockInfoRequest(event.getMessageBody());

        if (aMacsStockExQuery == null || aMacsStockExQuery.getRawDataset() == null) {
            return;
        }
        int count = aMacsStockExQuery.getRowCount();

        if (count == 1) {
            mCodeET.setDropDownHeight(0);
            aMacsStockExQuery.setCount(0);
            mStock = new Stock();
            mStock.setCodeInfo(new CodeInfo(aMacsStockExQuery
                    .getStockCode(), (short) aMacsStockExQuery.getStockType()));
            mStock.setStockName(aMacsStockExQuery.getStockName());
            mExchangeType = aMacsStockExQuery.getExchangeType();

            if (aMacsStockExQuery.getStockName().trim().length() > 0
                    && mExchangeType.trim().length() > 0) {
                mCodeET.setRightText(aMacsStockExQuery.getStockName());
                mCodeET.setText(aMacsStockExQuery.getStockCode());
                // 请求行情
                requestQuote();
            } else {
                ToastUtils.showToast("无此代码");
                mPriceET.requestFocus();
            }
        } else if (count > 1) {
            mCodeET.setDropDownHeight(CommonUtils.getScreenHeight() / 4);
            doCodeAssociate(aMacsStockExQuery);
        } else if (aMacsStockExQuery.getRowCount() <= 0) {
            ToastUtils.showToast("输入的代码不存在！");
        }
    }

    /**
     * Builds the code-to-StockInfo map and the "code-name" labels with half-width names, the same
     * label format the item-click listener matches. Equal codes overwrite each other in the map
     * but both keep a label. The list is filtered by the current text.
     */
    private void doCodeAssociate(StockInfoRequest packet) {
        HashMap<String, StockInfo> CodeInfo = new HashMap<String, StockInfo>(
                packet.getRowCount());
        String[] data = new String[packet.getRowCount()];
        StockInfo stockInfo = null;
        int i = 0;
        packet.rewind();
        while (packet.moveToNext()) {
            stockInfo = new StockInfo(packet.getStockCode(),
                    (short) (packet.getStockType()));
            stockInfo.setStockName(packet.getStockName());
            CodeInfo.put(stockInfo.getCode(), stockInfo);
            data[i] = packet.getStockCode() + "-"
                    + CommonUtils.toHalfWidth(packet.getStockName().trim());
            i++;
        }

        CodeSearchAdapter adapter = new CodeSearchAdapter(this, CodeInfo, data);
        adapter.getFilter().filter(mCodeET.getText());
        mCodeET.setAdapter(adapter);
        // The dropdown is shown once, on the next pre-draw; the listener removes itself first, and
        // any exception from showing is ignored.
        mCodeET.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        mCodeET.getViewTreeObserver().removeOnPreDrawListener(this);
                        try {
                            mCodeET.showDropDown();
                        } catch (Exception e) {
                        }
                        return true;
                    }
                });
    }

    /**
     * 请求行情
     */
    private void requestQuote() {
        // Combines three queries for mStock into one packet: a snapshot with the listed field
        // bytes, the previous close, and the realtime quote with refresh. The push codes are
        // updated before sending, so pushes follow the new stock. mHandler receives the reply.
        if (mStock != null) {
            QuoteSnapshotPacket quoteSnapshotqueryPacket = new QuoteSnapshotPacket();
            CodeInfo codeInfo = mStock.getCodeInfo();
            quoteSnapshotqueryPacket.setCodeInfo(codeInfo);
            quoteSnapshotqueryPacket.appendByte((byte) 72);
            quoteSnapshotqueryPacket.appendByte((byte) 47);
            quoteSnapshotqueryPacket.appendByte((byte) 48);
            quoteSnapshotqueryPacket.appendByte((byte) 49);
            quoteSnapshotqueryPacket.appendByte((byte) 2);
            quoteSnapshotqueryPacket.appendByte((byte) -18);
            quoteSnapshotqueryPacket.appendByte((byte) 5);
            quoteSnapshotqueryPacket.appendByte((byte) 4);

            RealtimeQuotePacket realQueryPacket = new RealtimeQuotePacket();
            realQueryPacket.addCodeAndRefresh(codeInfo);
            PrevCloseQuote prevCloseQuote = new PrevCloseQuote();
            prevCloseQuote.requestCode(codeInfo);

            CombinedPacket combQueryQuotePacket = new CombinedPacket();
            combQueryQuotePacket.setSourceMessage(quoteSnapshotqueryPacket);
            combQueryQuotePacket.setSourceMessage(prevCloseQuote);
            combQueryQuotePacket.setSourceMessage(realQueryPacket);

            //关联推送
            AutoPushManager.updateListenerCodes(this);
            MacsNetManager.sendPacket(combQueryQuotePacket, mHandler);
        }
    }

    /**
     * 根据代码类型显示交易方式
     *
     * @param CodeType
     */
    private void transType(int CodeType) {
        if (CodeType == 7168) {
            transferCodeAndNameEditWidget.getmTransType().setText("股转指数");
        } else if (CodeType == 7173) {
            transferCodeAndNameEditWidget.getmTransType().setText("协议转让");
        } else if (CodeType == 7176) {
            transferCodeAndNameEditWidget.getmTransType().setText("竞价转让");
        } else if (CodeType == 7174) {
            transferCodeAndNameEditWidget.getmTransType().setText("做市转让");
        } else if (CodeType == 7175) {
            transferCodeAndNameEditWidget.getmTransType().setText("限价买卖");
        } else if (CodeType == 7180) {
            transferCodeAndNameEditWidget.getmTransType().setText("优先股");
        } else if (CodeType == 7183) {
            transferCodeAndNameEditWidget.getmTransType().setText("其他转让方式");
        }
    }

    /**
     * 获取证券账户
     */
    private void getStockAccount() {
        // The account table holds exchange types in its first row and account numbers in its
        // second. The spinner shows each pair as "exchange name-account".
        CharSequence[][] stockholder = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getStockAccounts();
        if (stockholder != null) {
            int length = stockholder[0].length;
            CharSequence[] sp = new CharSequence[length];
            for (int i = 0; i < length; i++) {
                sp[i] = TradeUtils.getExchangeName(stockholder[0][i]) + "-"
                        + stockholder[1][i];
            }
            // 初始化股东账户下拉框
            ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
                    this, R.layout.spinner_item_mktbuy, sp);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mStockAccountSP.setAdapter(adapter);
        }
    }

    /**
     * Scans the spinner entries for the first exchange type equal to stockType, selects it and
     * caches its account. With no match or no adapter it returns the cached value from an earlier
     * lookup, which may be null, so callers check for null or empty.
     */
    protected String getStockAccount(String stockType) {

        if (mStockAccountSP.getAdapter() != null) {
            int count = mStockAccountSP.getAdapter().getCount();

            CharSequence[][] stockholder = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getStockAccounts();

            for (int i = 0; i < count; i++) {
                if (stockholder[0][i].equals(stockType)) {
                    mStockAccountSP.setSelection(i);
                    mStockAccount = stockholder[1][i].toString();
                    break;
                }
            }

        }
        return mStockAccount;

    }

    @Override
    public void ReceiveAuto(final QuoteListResponse stockDataPacket2) {
        // Pushes without data, or arriving with no resolved stock, are dropped before posting.
        if (stockDataPacket2 != null) {

            if (stockDataPacket2.getData() == null) {
                return;
            }

            if (mStock == null) {
                return;
            }
            //处理推送
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    // mStock is checked again inside the Runnable because it may be cleared before
                    // the Runnable runs. Only a push matching the current code updates the new
                    // price and the realtime panel, and the stored percent is reset to null.
                    if (stockDataPacket2 != null) {
                        if (mStock != null
                                && stockDataPacket2.selectCode(mStock
                                .getCodeInfo())) {
                            mStock.setNewPrice(stockDataPacket2.getNewPrice());

                            mStock.setAnyPersent(null);
                            if (threePriceInfoView != null) {
                                // 设置量比等基本信息
                                threePriceInfoView.setRealTimeData(mStock, stockDataPacket2);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public List<CodeInfo> getCodeInfos() {
        // Returns an empty list while no stock is resolved, and otherwise only the current code,
        // so the push manager watches that single security.
        List<CodeInfo> codeInfoList = new ArrayList<CodeInfo>();
        if (mStock != null) {
            codeInfoList.add(mStock.getCodeInfo());
        }
        return codeInfoList;
    }


    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the registration in onWellebexInitPage, so no pushes reach
        // the activity after it is destroyed.
        super.onDestroy();
        //停止推送
        AutoPushManager.unregister(this);
    }
}
