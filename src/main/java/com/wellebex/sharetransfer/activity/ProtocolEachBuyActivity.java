/*
 * Drives a share-transfer buy order form. A typed code is looked up as the user types, and the
 * chosen row becomes `mStock`. The app then requests quotes, a closing-time check, a permission
 * flag and the buyable amount. Every network reply goes to the single `mHandler`, which dispatches
 * on the event's function id on the UI thread and fills the form from the shared fields (`mStock`,
 * `mExchangeType`, price strings). Submitting validates the inputs and shows a confirmation list;
 * the order is sent only when that dialog is confirmed. Push quote updates are received through
 * the `AutoPushListener` methods while the page is registered.
 */
package com.wellebex.sharetransfer.activity;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.StockInfo;
import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.common.busi.trade2.StockEntrustRequest2;
import com.wellebex.armo.sdk.common.busi.trade2.EntrustEligibilityRequest;
import com.wellebex.armo.sdk.common.busi.entrust2.EntrustOrder;
import com.wellebex.armo.sdk.common.busi.macs.StockInfoRequest;
import com.wellebex.armo.sdk.common.busi.quote.BaseQuote;
import com.wellebex.armo.sdk.common.busi.quote.CombinedPacket;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteListResponse;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.armo.sdk.common.busi.quote.PrevCloseQuote;
import com.wellebex.armo.sdk.common.busi.quote.StockHistoryMinuteQuote;
import com.wellebex.armo.sdk.common.busi.quote.factory.QuoteFieldFactory;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.Stock;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.common.utils.autopush.AutoPushListener;
import com.wellebex.common.utils.autopush.AutoPushManager;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.tips.ToastUtils;
import com.wellebex.hs_sharetransfer.R;
import com.wellebex.sharetransfer.widget.ShareTransferAboutCodeInfoLayout;
import com.wellebex.sharetransfer.widget.ThreePriceInfoView;
import com.wellebex.sharetransfer.widget.TransferCodeAndNameEditWidget;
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
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * Most form state lives in fields read by several callbacks. A new code selection must reset
 * `mStock` and the quote strings, which `doClearData` and the code listeners do.
 */
public class ProtocolEachBuyActivity extends AbstractTradeActivity implements AutoPushListener {

    @BindView(R.id.code_name_widget)
    TransferCodeAndNameEditWidget transferCodeAndNameEditWidget;
    @BindView(R.id.about_code_info_layout)
    ShareTransferAboutCodeInfoLayout shareTransferAboutCodeInfoLayout;
    /**
     * Set from the code widget in `initComponent`, not by ButterKnife. It must not be used before
     * `initComponent` has run.
     */
    TradeAutoCompleteTextView mCodeET;
    private ImageView mClearCodeIv;
    private TextView mPriceReduceBt;
    private TextView mPriceAddBt;
    private TextView mNumberReduceBt;
    private TextView mNumberAddBt;
    private EditText mPriceET;
    /**
     * 委托数量文本框
     */
    protected EditText mNumberET;
    private EditText mDuiFangXiWeiET;
    private EditText mDuiFangAccountET;
    private EditText mAgreeNoET;
    private TextView upPriceTV;
    private TextView downPriceTV;
    /**
     * 三个档位的布局
     */
    @BindView(2131494195)
    ThreePriceInfoView threePriceInfoView;
    @BindView(2131494132)
    Spinner mStockAccountSP;//股东账户下拉框
    //交易按钮
    protected Button mSubmitBt;
    protected Stock mStock;
    protected String entrustBs;
    protected String entrustProp;
    //查询相关
    private StockInfoRequest aMacsStockExQuery;
    /**
     * Highest and lowest price strings from the latest matching snapshot. `setPriceInfo` passes
     * them on to the info layout.
     */
    private String hPrice;
    private String lPrice;
    /**
     * Limit prices derived in `processQuoteQuery` by dividing the snapshot value by 1000.
     * `onPriceReceived` formats them to three decimals.
     */
    private String upPrice;
    private String downPrice;
    /**
     * Holds the latest price only after `isClose` has been set; otherwise it is an empty string,
     * so the info layout shows no closing price.
     */
    private String currentClosePrice;
    /**
     * Cache of the last account matched by `getStockAccount(String)`. It is returned unchanged
     * when no spinner entry matches.
     */
    private String mStockAccount;
    /**
     * Drives `priceChange` through its size listener, which is attached in `setPriceListener`.
     */
    private TextViewWatcher watcher = new TextViewWatcher(4, 100);
    //委托价格的watcher
    private TextViewWatcher charWatcher = new TextViewWatcher(10, 100);
    /**
     * 交易类别
     */
    protected String mExchangeType = "9";
    /**
     * 是否是已收盘
     * 用于判断是否显示当前收盘价
     */
    private boolean isClose = false;//股票是否收盘


    /**
     * 是否锁定股票代码
     * 目前只针对 "-" 进行锁定
     */
    private boolean isLock = false;
    //点了查询可用码表之后的ID
    private int sendId = 0;
    @BindView(2131493897)
    LinearLayout radio_ll;
    /**
     * 点击事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // One listener serves the clear icon, both stepper pairs and the submit button, so
            // each branch is chosen by view id.
            if (v.getId() == R.id.clear_code_img) {
                //清除
                doClearData(true);
            } else if (v.getId() == R.id.number_add_bt || v.getId() == R.id.number_reduce_bt) {//数量加减按钮
                // The steppers do nothing until a stock is selected, because the price branch
                // needs the stock's code info for formatting.
                if (mStock == null) {
                    return;
                }
                int num = 0;
                String numStr = mNumberET.getText().toString();
                // Unparseable text falls back to 0, so a step starts from 0. For example, "abc"
                // plus one step gives 1000.
                try {
                    num = NumberUtils.parseInt(numStr, 0);
                } catch (Exception e) {
                }

                if (v.getId() == R.id.number_add_bt) {
                    // Quantity moves in steps of 1000 and is clamped at 0. For example, 500 minus
                    // one step is -500, which is shown as 0.
                    num += 1000;
                } else if (v.getId() == R.id.number_reduce_bt) {
                    num -= 1000;
                }

                if (num < 0) {
                    num = 0;
                }

                mNumberET.setText(num + "");
            } else if (v.getId() == R.id.price_add_bt || v.getId() == R.id.price_reduce_bt) {//价格加减 按钮
                if (mStock == null) {
                    return;
                }
                double price = 0;

                String priceStr = mPriceET.getText().toString();

                try {
                    price = CommonUtils.parseWithUnit(priceStr);
                } catch (Exception e) {

                }
                if (v.getId() == R.id.price_add_bt) {
                    // Price moves by 0.01 and is clamped at 0. The result is then reformatted so
                    // floating-point noise such as 1.2300000001 is not shown.
                    price += 0.01;
                } else if (v.getId() == R.id.price_reduce_bt) {
                    price -= 0.01;
                }

                if (price < 0) {
                    price = 0;
                }
                // Codes of category 7168 always get two decimals. Other codes use the decimal
                // pattern that `SecurityTypeConfig` gives for their code info.
                if (mStock.getCodeInfo() != null && CommonUtils.isCategory7168(mStock.getCodeInfo().getCodeType())) {
                    DecimalFormat df = new DecimalFormat("0.00");
                    mPriceET.setText(df.format(price));
                } else {
                    mPriceET.setText(SecurityTypeConfig.getDecimalFormat(mStock.getCodeInfo()).format(price));
                }
            } else if (v.getId() == R.id.submit_button) {//交易按钮
                doTrade();
            }
        }
    };

    /**
     * 处理网络返回
     */
    protected HsHandler mHandler = new HsHandler() {
        // Set inside `hsHandleMessage` and read by the posted runnable. The runnable reads the
        // field when it runs, not a copy taken per message.
        INetworkEvent event;

        // Runs the dispatch on the UI thread because each branch touches views. Replies with
        // function id 217 are handled only when their event id equals `sendId`, so results for
        // earlier keystrokes are dropped. Ids without a branch fall through to `defaultHandler`.
        @Override
        public void hsHandleMessage(Message msg) {
            event = (INetworkEvent) msg.obj;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (event.getFunctionId() == 217 && event.getEventId() == sendId) {
                        processMacsStockExQuery217(event);
                    } else if (event.getFunctionId() == 36862) {
                        // Reply to the combined quote request built in `requestQuote`.
                        processQuoteQuery(event);
                    } else if (301 == event.getFunctionId()) {
                        // Reply to `queryEnableAmount`; it turns into the "可买" hint on the
                        // quantity box.
                        EntrustEligibilityRequest eligibility = new EntrustEligibilityRequest(event.getMessageBody());
                        processEnableAmountResults(eligibility);
                    } else if (event.getFunctionId() == 2306) {
                        // Only the server time of the reply to `queryTime` is used; it is in
                        // seconds and is scaled to milliseconds. The day time is then measured in
                        // Beijing time: 15:00:00 gives 15×3600×1000 = 54,000,000 ms, which meets
                        // the threshold.
                        long time = new StockHistoryMinuteQuote(event.getMessageBody()).getServerTime() * 1000L;
                        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
                        calendar.setTimeInMillis(time);
                        //15:00 之后视为已收盘
                        if ((calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60
                                + calendar.get(Calendar.SECOND)) * 1000 >= 54000000L) {
                            // Once set, `isClose` stays true for the life of the activity; nothing
                            // in this class sets it back to false.
                            isClose = true;
                        }
                    } else if (event.getFunctionId() == 105) {
                        // Reply to `query105`. The flag text changes only when there is no error
                        // and the flag is "0" or "1"; any other value leaves the previous text in
                        // place.
                        EntrustRequest result = new EntrustRequest(event.getMessageBody());
                        if (result.getErrorNo().equals("") || result.getErrorNo().equals("0")) {
                            if (result.getStringValue("stbtrans_type_flag").equals("0")) {
                                shareTransferAboutCodeInfoLayout.getIsAllow().setText(" 否");
                            } else if (result.getStringValue("stbtrans_type_flag").equals("1")) {
                                shareTransferAboutCodeInfoLayout.getIsAllow().setText(" 是");
                            }
                        }
                    } else if (event.getFunctionId() == 332) {
                        // Reply to a submitted order. The form is cleared whether or not rows came
                        // back, so a failed reply also resets the inputs.
                        EntrustOrder result = new EntrustOrder(event.getMessageBody());
                        if (result != null && result.getRowCount() > 0) {
                            String message = "委托成功.\n委托编号：" + result.getEntrustNo();
                            DialogUtils.showAlert(ProtocolEachBuyActivity.this, message);
                        }
                        doClearData(true);
                    } else {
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
     * Checked by the code watcher and by `priceChange` to skip their work; `doClearData` sets it
     * back to false.
     */
    private boolean isReset;

    @Override
    protected void onSetContentView(Context context, ViewGroup mainLayout) {
        View.inflate(context, R.layout.protocol_each_buy_sell_activity, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage() {
        // `ButterKnife.bind` must run before `initComponent`, which reads the bound widgets.
        // `initViewData` must follow `initComponent`, because it writes into `mCodeET`, which is
        // assigned there.
        super.onWellebexInitPage();
        ButterKnife.bind(this);
        // The server time reply arrives asynchronously and sets `isClose` before or after the
        // first quote, so a quote handled earlier shows no closing price.
        queryTime();
        initComponent();
        initViewData();
        getStockAccount();
        // The order property and the buy direction are fixed here. They are read by
        // `queryEnableAmount`, `onPriceReceived` and `doTrade`.
        entrustProp = "ABT";
        entrustBs = "1";//买卖方向
        // Push quotes are delivered to `ReceiveAuto` for the codes returned by `getCodeInfos`.
        // `onStop` undoes this registration.
        AutoPushManager.register(this);
        transferCodeAndNameEditWidget.getmLinear().setVisibility(View.VISIBLE);
    }

    /**
     * 获取传过来的数据
     */
    private void initViewData() {
        // Two entry forms are supported: a serialized `Stock` under "stock_key", or a code,
        // agreement number and price passed together as strings.
        Stock serializable = (Stock) getIntent().getSerializableExtra("stock_key");
        if (serializable != null) {
            Bundle data = new Bundle();
            data.putSerializable("stock_key", serializable);
            data.remove("stock_price_key");
            if (data.containsKey("stock_key")) {
                mStock = (Stock) data.get("stock_key");
                data.remove("stock_key");
                if (mStock != null) {
                    String stockCode = mStock.getCode();
                    // `mStock` is cleared before the code text is set. Otherwise the code watcher
                    // would see the text equal to the current stock's code and skip the lookup.
                    mStock = null;
                    mCodeET.setText(stockCode);
                    mCodeET.setSelection(stockCode.length());
                }
            } else if (data.containsKey("stock_code")) {
                String stockCode = data.getString("stock_code");
                data.remove("stock_code");
                mCodeET.setText(stockCode);
                mCodeET.setSelection(stockCode.length());
            }
        } else {
            String stock = getIntent().getStringExtra("stock_code");
            String name = getIntent().getStringExtra("confer_no");
            String pirce = getIntent().getStringExtra("entrust_price");
            // All three string extras must be present. With any of them missing, nothing is
            // prefilled.
            if (!TextUtils.isEmpty(stock) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(pirce)) {
                mCodeET.setText(stock);
                mAgreeNoET.setText(name);
                mPriceET.setText(pirce);
            }
        }
    }

    private void initComponent() {
        TextView radioAccess = (TextView) findViewById(R.id.radio_et);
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

        mDuiFangXiWeiET = (EditText) findViewById(R.id.duifangxiwei_et);
        mDuiFangAccountET = (EditText) findViewById(R.id.duifangstockaccount_et);
        mAgreeNoET = (EditText) findViewById(R.id.agreementno_et);

        // When the configured counter type is "7", the agreement number box only accepts numeric
        // input.
        if (AppConfigManager.getInstance().getParamConfig().getString("counter_type").equals("7")) {
            mAgreeNoET.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        upPriceTV = (TextView) findViewById(R.id.up_limit_price);
        downPriceTV = (TextView) findViewById(R.id.down_limit_price);
        //清除按钮
        mClearCodeIv = transferCodeAndNameEditWidget.getmClear();
        mClearCodeIv.setOnClickListener(clickListener);
        if (threePriceInfoView != null) {
            // A tapped price level is copied to the price field only if it parses as a number.
            // Placeholder text such as "--" is ignored.
            threePriceInfoView.setPriceSelectedListener(new ThreePriceInfoView.OnPriceSelected() {

                @Override
                public void onSelected(String price, int position) {
                    if (mStock == null) {
                        return;
                    }
                    try {
                        Double.parseDouble(price);
                        mPriceET.setText(price);
                    } catch (Exception e) {

                    }

                }
            });
        }
        mSubmitBt = (Button) findViewById(R.id.submit_button);
        mSubmitBt.setOnClickListener(clickListener);
        setPriceListener();
        mClearCodeIv = transferCodeAndNameEditWidget.getmClear();
        mClearCodeIv.setOnClickListener(clickListener);
        mCodeET = transferCodeAndNameEditWidget.getmCodeAndName();
        // The clear icon is shown only while the code box has focus and a stock is selected; it is
        // hidden as soon as focus is lost.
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
        // Called when the user picks an entry from the lookup drop-down. The stock is built from
        // the `aMacsStockExQuery` row whose "code-name" text equals the picked entry. That text
        // format must stay the same as the one built in `doCodeAssociate`.
        mCodeET.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                doClearData(false);
                // The getters below read the row of the clicked entry, matched by its text, as the
                // adapter may have filtered the rows.
                String item = String.valueOf(parent.getItemAtPosition(position));
                for (int i = 0; i < aMacsStockExQuery.getRowCount(); i++) {
                    aMacsStockExQuery.setRowIndex(i);
                    if (item.equals(aMacsStockExQuery.getStockCode() + '-' + CommonUtils.toHalfWidth(aMacsStockExQuery.getStockName().trim()))) {
                        break;
                    }
                }
                mStock = new Stock();
                mStock.setCodeInfo(new CodeInfo(aMacsStockExQuery.getStockCode(), (short) (int) aMacsStockExQuery.getStockType()));
                mStock.setStockName(aMacsStockExQuery.getStockName());
                mExchangeType = aMacsStockExQuery.getExchangeType();
                // A row with a blank name or exchange type is treated as unknown: nothing is
                // requested, and a toast is shown instead.
                if (aMacsStockExQuery.getStockName().trim().length() > 0 && mExchangeType.trim().length() > 0) {
                    getStockAccount();
                    mCodeET.setRightText(aMacsStockExQuery.getStockName());
                    requestQuote();
                    // Only these activity ids also subscribe to the extra quote list in
                    // `requestRatio`.
                    if (getActivityId().equals("1-21-30-1-4") || getActivityId().equals("1-21-30-1-5")
                            || getActivityId().equals("1-21-30-1-6") || getActivityId().equals("1-21-30-1-7") || getActivityId().equals("1-21-30-1-2") || getActivityId().equals("1-21-30-1-3")) {
                        requestRatio(aMacsStockExQuery.getStockCode());
                    }
                } else {
                    ToastUtils.showToast("无此代码");
                }
            }
        });
        ScrollView sv = (ScrollView) this.findViewById(R.id.sv);

        // The custom keyboard scrolls the given `ScrollView` so the edited field stays visible.
        // Each input box on the form is bound to it.
        mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
        mSoftKeyBoardForEditText.setContainer(sv);

        mSoftKeyBoardForEditText.bindEditText(mPriceET);
        mSoftKeyBoardForEditText.bindEditText(mCodeET);
        mSoftKeyBoardForEditText.bindEditText(mNumberET);
        mSoftKeyBoardForEditText.bindEditText(mDuiFangAccountET);
        mSoftKeyBoardForEditText.bindEditText(mDuiFangXiWeiET);
        mSoftKeyBoardForEditText.bindEditText(mAgreeNoET);
        //设置代码的监听
        setStockCodeListener();
    }

    /**
     * Subscribes a one-code quote list for the current `mStock`, with a fixed one-byte field list,
     * and sends replies to `mHandler`.
     */
    private void requestRatio(String stockCode) {
        ArrayList<CodeInfo> codes = new ArrayList<CodeInfo>();

        codes.add(new CodeInfo(mStock.getCode(), 7180));

        byte[] buffer = new byte[1];
        buffer[0] = (byte) 0xe3;

        TradeRequests.subscribeQuoteList(codes, buffer, mHandler, null);
    }

    /**
     * 进行数据校验 然后发送交易
     */
    private void doTrade() {
        // The stock name comes from the widget's right-hand text, which the lookup sets. It stays
        // empty if no name was ever set.
        String stock = mCodeET.getText().toString();
        String stockName = "";
        if (mCodeET.getRightText() != null) {
            stockName = mCodeET.getRightText();
        }
        String num = mNumberET.getText().toString();
        String price = mPriceET.getText().toString();
        if (clientDataCheck(stock, price, num)) {
            // Built before confirmation but sent only from the confirm button's callback.
            // Cancelling simply discards it.
            final EntrustOrder entrust = new EntrustOrder();
            entrust.setStringValue("entrust_type", "1");
            entrust.setExchangeType(mExchangeType);
            entrust.setStockCode(stock);
            entrust.setEntrustAmount(num);
            entrust.setEntrustPrice(price);
            entrust.setEntrustProp(entrustProp);
            entrust.setEntrustBs(entrustBs);
            // Looks up the account for `mExchangeType`, which also moves the spinner to that
            // account's row before the dialog reads its selected item.
            entrust.setStockAccount(getStockAccount(mExchangeType));
            entrust.setOppoStkaccount(mDuiFangAccountET.getText().toString());
            entrust.setOppoSeatno(mDuiFangXiWeiET.getText().toString());
            entrust.setConferNo(mAgreeNoET.getText().toString());
            //以下是弹出信息框的设置
            ArrayList<DialogListItem> items = new ArrayList<DialogListItem>();
            items.add(new DialogListItem("股东账户", mStockAccountSP
                    .getSelectedItem().toString()));

            items.add(new DialogListItem("证券代码", stock));
            items.add(new DialogListItem("证券名称", stockName));
            items.add(new DialogListItem("委托价格", price));
            items.add(new DialogListItem("委托数量", num));
            items.add(new DialogListItem("委托方向", getCustomeTitle().toString()));
            items.add(new DialogListItem("对方席位", mDuiFangXiWeiET.getText().toString()));
            items.add(new DialogListItem("对方股东账号", mDuiFangAccountET.getText().toString()));
            items.add(new DialogListItem("成交约定号", mAgreeNoET.getText().toString()));
            MiddleRealMiddleList dialog = DialogUtils.createConfirmBuilder("委托确认", new OnDialogClickListener() {
                @Override
                public void onClickListener(MiddleRealMiddleList dialog) {
                    dialog.dismiss();
                }
            }, new OnDialogClickListener() {
                @Override
                public void onClickListener(MiddleRealMiddleList dialog) {
                    dialog.dismiss();
                    // The reply arrives in `mHandler`. It shows the entrust number and then clears
                    // the form.
                    MacsRequests.sendBusiness(entrust, mHandler);
                }
            }, this, items, null).build();
            dialog.show();
        }
    }

    /**
     * 客户端数据校验
     */
    private boolean clientDataCheck(String stock, String price, String maxNum) {
        // Checks run in a fixed order, and only the first failure shows a toast. The order is
        // code, price present, price zero, price numeric, price letters, quantity present,
        // quantity zero, quantity numeric, quantity letters, then the counterparty account, seat
        // and agreement number. For example, price "0.00" passes the literal "0" test but parses
        // to 0 and is rejected.
        boolean passed = false;
        if (TextUtils.isEmpty(stock)) {
            ToastUtils.showToastResId(R.string.codeisnull);
        } else if (TextUtils.isEmpty(price)) {
            ToastUtils.showToastResId(R.string.priceisnull);//委托价格不能为空
        } else if (price.equals("0")) {
            ToastUtils.showToast("委托价格不能为0");
        } else {
            try {
                if (Double.parseDouble(price) == 0) {
                    ToastUtils.showToast("委托价格不能为0");
                    return false;
                }
            } catch (NumberFormatException e) {
                LogUtils2.debug("HSEXCEPTION", e.getMessage());
                ToastUtils.showToastResId(R.string.priceiserror);
                return false;
            }
            if (TradeUtils.containsLetter(price)) {
                ToastUtils.showToastResId(R.string.priceiserror);//委托价格不合法
            } else if (TextUtils.isEmpty(maxNum)) {
                ToastUtils.showToastResId(R.string.amountisnull);//委托数量不能为空
            } else {
                try {
                    if (Double.valueOf(maxNum) == 0) {
                        ToastUtils.showToast("委托数量不能为0");
                        return false;
                    }
                } catch (NumberFormatException e) {
                    LogUtils2.debug("HSEXCEPTION", e.getMessage());
                    ToastUtils.showToastResId(R.string.amountiserror);
                    return false;
                }
                if (TradeUtils.containsLetter(maxNum)) {
                    ToastUtils.showToastResId(R.string.amountiserror);//委托数量不合法
                } else if (TextUtils.isEmpty(mDuiFangAccountET.getText().toString())) {
                    ToastUtils.showToast("对方股东账号不能为空");
                } else if (TextUtils.isEmpty(mDuiFangXiWeiET.getText().toString())) {
                    ToastUtils.showToast("对方席位不能为空");
                } else if (TextUtils.isEmpty(mAgreeNoET.getText().toString())) {
                    ToastUtils.showToast("成交约定号不能为空");
                } else {
                    passed = true;
                }
            }
        }
        return passed;
    }

    /**
     * Handles each edit of the code box. While `isLock` is set, the change that follows is skipped
     * once. A change is also ignored when it only restates the selected stock's code. Six
     * characters hide the drop-down and clear the form but keep the code, before the lookup.
     * Shorter non-empty text shows a quarter-screen drop-down and looks up the code. Empty text
     * clears the form.
     */
    private void setStockCodeListener() {
        TextViewWatcher stockCodeWatcher = new TextViewWatcher(3, 6);
        stockCodeWatcher.setTextSizeListener(new TextSizeListener() {

            @Override
            public void handler(CharSequence s) {
                //锁定时只解除锁定，不处理本次变化
                if (isLock) {
                    isLock = false;
                    return;
                }
                if (!isReset && !(mStock != null && mStock.getCode().equals(s.toString()))) {

                    if (s.toString().trim().length() <= 6) {
                        if (s.length() == 6) {
                            mCodeET.setAdapter(null);
                            mCodeET.setDropDownHeight(0);
                            doClearData(false);
                            mExchangeType = "";
                        } else {
                            mCodeET.setDropDownHeight(CommonUtils.getScreenHeight() / 4);
                        }

                        if (s.length() > 0) {
                            mStock = null;
                            requestCode(s);
                        } else {
                            doClearData(false);
                        }
                    }
                } else {
                    mCodeET.setAdapter(null);
                    mCodeET.setDropDownHeight(0);
                }
            }
        });
        // Typing "-" sets `isLock`, so the next size change only releases the lock and sends no
        // lookup.
        stockCodeWatcher.setTextCodeListener(new TextCodeListener() {

            @Override
            public void onTextOther(CharSequence e) {
                // 如果代码中有‘-’符号就锁定
                if (e.toString().equals("-")) {
                    isLock = true;
                }
            }
        });
        mCodeET.addTextChangedListener(stockCodeWatcher);
    }

    /**
     * 清空代码相关信息
     */
    private void clearPriceComponent() {
        // Only the code info layout is cleared here. `doClearData` clears the rest of the form.
        shareTransferAboutCodeInfoLayout.clear();
    }

    /**
     * 清除三档位的信息
     */
    private void clearThreeQuoteprice() {
        // Also empties the counterparty and agreement fields, so a new code selection starts with
        // a blank order.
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
     * 清除股票信息
     *
     * @param needClearCode 是否同时清空代码输入框
     */
    private void doClearData(boolean needClearCode) {
        // When `needClearCode` is false, the typed code stays in the box while every derived value
        // is reset. The watcher and item-click paths rely on this to refill the form for the new
        // code.
        mStock = null;
        if (needClearCode) {
            mCodeET.setText("");
        }
        mCodeET.setRightText("");
        isReset = false;
        shareTransferAboutCodeInfoLayout.clear();
        transferCodeAndNameEditWidget.getmTransType().setText("");
        transferCodeAndNameEditWidget.getmLayer().setText("");
        clearPriceComponent();
        clearThreeQuoteprice();
    }

    /**
     * Handles replies with no branch of their own in `mHandler`. Only function id 300 changes the
     * UI: the "可卖" hint shows the enable amount as a whole number. For example, "1500.00" shows as
     * 1500. With no rows it shows "可卖--".
     */
    protected void defaultHandler(INetworkEvent event) {
        if (event.getFunctionId() == 300) {
            StockEntrustRequest2 entrust = new StockEntrustRequest2(event.getMessageBody());
            mNumberET.setHint("可卖" + entrust.getEnableAmount());
            if (entrust.getRowCount() > 0) {
                try {
                    mNumberET.setHint("可卖" + (int) Float.parseFloat(entrust.getEnableAmount()));
                } catch (Exception e) {
                    LogUtils2.debug("HSEXCEPTION", e.getMessage());

                }

            } else {
                mNumberET.setHint("可卖--");
            }
            return;
        }
    }

    /**
     * 进行可用数量的获取
     */
    private void processEnableAmountResults(EntrustEligibilityRequest equest) {

        // A reply with a non-empty error number other than "0" leaves the quantity hint unchanged.
        if (!CommonUtils.isEmptyText(equest.getErrorNo())
                && !"0".equals(equest.getErrorNo())) {
            return;
        }
        String amountPerHand = equest.getStringValue("amount_per_hand");
        String amount = equest.getEnableAmount();
        if (!CommonUtils.isEmptyText(amountPerHand)) {
            // The amount is rounded down to whole lots. For example, 2350 with 100 per lot gives
            // 100 × (2350 / 100) = 100 × 23 = 2300. An unparseable lot size counts as 1 and an
            // unparseable amount as 0.
            int handCount = NumberUtils.parseInt(amountPerHand, 1);
            amount = String.valueOf(handCount
                    * (NumberUtils.parseLong(amount, 0L) / handCount));
        }
        try {
            mNumberET.setHint("可买" + amount);
        } catch (Exception e) {
            LogUtils2.debug("HSEXCEPTION", e.getMessage());
        }
    }


    /**
     * 处理行情返回
     */
    private void processQuoteQuery(INetworkEvent event) {
        // Refreshes the push registration so `getCodeInfos` is read again for the current stock.
        AutoPushManager.updateListenerCodes(this);
        if (event.getFunctionId() == 36862) {
            CombinedPacket rPacket = new CombinedPacket(event.getMessageBody());
            int count = rPacket.getCount();
            if (count > 0) {
                QuoteSnapshotPacket quoteSnapshotPacket = null;
                RealtimeQuotePacket realtimePacket = null;
                PrevCloseQuote prevClosePacket = null;
                BaseQuote bQuote = null;
                // The reply holds several sub-packets. Each one is decoded by its type, and only
                // packets that select the current stock's code are used.
                for (int i = 0; i < count; i++) {
                    byte[] bytes = rPacket.getBytes(i);
                    bQuote = QuoteFieldFactory.create(bytes);
                    if (bQuote instanceof QuoteSnapshotPacket) {
                        quoteSnapshotPacket = (QuoteSnapshotPacket) bQuote;
                        if (quoteSnapshotPacket == null
                                || quoteSnapshotPacket.getData() == null) {
                            continue;
                        }
                        if (mStock == null || !quoteSnapshotPacket.selectCode(mStock.getCodeInfo())) {
                            continue;
                        }
                        quoteSnapshotPacket.getHand();
                        // 设置不需要频繁更新的信息
                        if (threePriceInfoView != null) {
                            threePriceInfoView.setFiledData(mStock, quoteSnapshotPacket);
                            hPrice = quoteSnapshotPacket.getMaxPriceStr();
                            lPrice = quoteSnapshotPacket.getMinPriceStr();
                            // Limits are scaled by 1/1000. For example, a raw limit of 12340
                            // becomes "12.34".
                            upPrice = quoteSnapshotPacket.getUpLimit() / 1000.0f + "";
                            downPrice = quoteSnapshotPacket.getDownLimit() / 1000.0f + "";
                            mStock.setPrevClosePrice(quoteSnapshotPacket.getPreClosePrice());
                            mStock.setM_layerNamme(quoteSnapshotPacket.getSymbolText());
                        }

                    } else if (bQuote instanceof RealtimeQuotePacket) {
                        realtimePacket = (RealtimeQuotePacket) bQuote;
                        if (mStock != null) {
                            realtimePacket.selectCode(mStock.getCodeInfo());
                            mStock.setNewPrice(realtimePacket.getNewPrice());
                        }
                    } else if (bQuote instanceof PrevCloseQuote) {
                        prevClosePacket = (PrevCloseQuote) bQuote;
                    }
                }
                // Without a real-time packet or a selected stock, nothing below runs. That means
                // no price, no closing info and no `query105`.
                if (realtimePacket == null || mStock == null) {
                    return;
                }
                CodeInfo codeInfo = mStock.getCodeInfo();
                // Arguments are passed by position: the new price fills the `hPrice2` parameter
                // and the last price fills `lPrice2`.
                onPriceReceived(
                        TradeUtils.formatPrice(codeInfo, realtimePacket.getAvgPrice()),
                        TradeUtils.formatPrice(codeInfo, realtimePacket.getBuyPrice()),
                        TradeUtils.formatPrice(codeInfo, realtimePacket.getNewPrice()),
                        TradeUtils.formatPrice(codeInfo, realtimePacket.getLastPrice()),
                        TradeUtils.formatPrice(codeInfo, mStock.getPrevClosePrice()));
                // 设置频繁更新的信息
                if (threePriceInfoView != null) {
                    threePriceInfoView.setRealTimeData(mStock, realtimePacket);
                }
                if (isClose) {
                    currentClosePrice = mStock.getNewPriceStr();
                } else {
                    currentClosePrice = "";
                }
                setPriceInfo(mStock);
                // The permission flag is requested again on every quote reply for the current
                // stock.
                query105(mStock, mExchangeType);
            }
        }
    }

    /**
     * 设置交易方式、分层和价格信息
     *
     * @param mStock
     */
    private void setPriceInfo(Stock mStock) {
        // Depends on `hPrice`, `lPrice` and `currentClosePrice`, which `processQuoteQuery` has
        // just refreshed.
        transType(mStock.getCodeType());
        transferCodeAndNameEditWidget.getmLayer().setText(mStock.getM_layerNamme());
        shareTransferAboutCodeInfoLayout.setPrice(mStock, hPrice, lPrice, currentClosePrice);
    }


    /**
     * Requests the transfer-permission flag for the stock. The reply is handled in the function id
     * 105 branch of `mHandler`.
     */
    private void query105(Stock mStock, String exchangeType) {
        EntrustRequest req = new EntrustRequest(103, 105);
        req.setStringValue("exchange_type", exchangeType);
        req.setStringValue("stock_code", mStock.getCode());
        MacsRequests.sendBusinessWith(req, mHandler, false);
    }

    /**
     * 价格推送，对价格进行展现
     */
    private void onPriceReceived(String avgPrice, String buyPrice, String hPrice2, String lPrice2, String prevClosePrice) {
        // Fills the price box with the first positive candidate in this order: buy price (or
        // average price when `entrustBs` is "2"), then new price, last price, and previous close.
        // Values up to 0.00001 count as zero.
        if (CommonUtils.isEmptyText(" ")) {
            try {
                float bPrice = Float.parseFloat(buyPrice);
                String price;

                if (entrustBs.equals("2")) {
                    bPrice = Float.parseFloat(avgPrice);
                    price = avgPrice;
                } else {
                    price = buyPrice;
                }

                float hPrice = Float.parseFloat(hPrice2);
                float lPrice = Float.parseFloat(lPrice2);
                float pPrice = Float.parseFloat(prevClosePrice);

                if (!CommonUtils.isEmptyText(price) && bPrice > 0.00001) {
                    setPrice(price);
                } else if (!CommonUtils.isEmptyText(hPrice2) && hPrice > 0.00001) {
                    setPrice(hPrice2);
                } else if (!CommonUtils.isEmptyText(lPrice2) && lPrice > 0.00001) {
                    setPrice(lPrice2);
                } else if (!CommonUtils.isEmptyText(prevClosePrice) && pPrice > 0.00001) {
                    setPrice(prevClosePrice);
                }

            } catch (Exception e) {
                LogUtils2.debug("HSEXCEPTION", e.getMessage());
            }

            //更新 涨停板信息

            upPriceTV.setText(NumberFormatUtils.formatDecimalString(upPrice, 3));
            upPriceTV.setTextColor(getResources().getColor(R.color._f24957));
            downPriceTV.setText(NumberFormatUtils.formatDecimalString(downPrice, 3));
            downPriceTV.setTextColor(getResources().getColor(R.color._07a75a));
        }
        mNumberET.requestFocus();
    }

    /**
     * 设置价格的监听
     * 价格变化时查询可用数量
     */
    private void setPriceListener() {

        // Both watchers are removed first, so calling this again does not attach the price watcher
        // twice.
        mPriceET.removeTextChangedListener(watcher);
        mPriceET.removeTextChangedListener(charWatcher);
        //编辑框价格变化时调用此方法
        watcher.setTextSizeListener(new TextSizeListener() {
            @Override
            public void handler(CharSequence s) {
                priceChange(s);
            }
        });
        mPriceET.addTextChangedListener(watcher);
    }

    private void priceChange(CharSequence s) {
        // Without a selected stock there is no code to query, so price edits are ignored.
        if (isReset || mStock == null) {
            return;
        }

        isReset = true;
        isReset = false;

        // Each non-empty price edit sends a new amount query using the typed price.
        if (!TextUtils.isEmpty(mPriceET.getText().toString())) {
            queryEnableAmount(s.toString());
        }
    }

    /**
     * 设置价格
     *
     * @param recvPrice
     */
    private void setPrice(String recvPrice) {
        //对推过来的价格动态进行精度处理
        String price = recvPrice;
        // Codes of category 7168 starting with "42" get three decimals and other 7168 codes two.
        // All other codes use `TradeUtils.formatPrice`. If the text does not parse, the method
        // returns and the field keeps its old value.
        if (mStock != null && mStock.getCodeInfo() != null) {
            try {
                if (CommonUtils.isCategory7168(mStock.getCodeInfo().getCodeType())) {
                    if (mStock.getCode().startsWith("42")) {
                        DecimalFormat df = new DecimalFormat("0.000");
                        price = df.format(Double.parseDouble(price)).toString();
                    } else {
                        DecimalFormat df = new DecimalFormat("0.00");
                        price = df.format(Double.parseDouble(price)).toString();
                    }
                } else {
                    price = TradeUtils.formatPrice(mStock.getCodeInfo(),
                            Double.parseDouble(price));
                }
            } catch (Exception e) {
                return;
            }
        }
        mPriceET.setText(price);
        // Moves the cursor to the end so further typing appends to the price.
        mPriceET.setSelection(mPriceET.length());
    }

    /**
     * Needs both a selected stock and an account for `mExchangeType`. Without an account, a toast
     * is shown and no request is sent.
     */
    protected void queryEnableAmount(String s) {
        if (mStock != null) {
            String stockAccount = getStockAccount(mExchangeType);
            if (stockAccount != null && stockAccount.length() > 0) {
                EntrustEligibilityRequest req = new EntrustEligibilityRequest();
                req.setStockAccount(stockAccount);
                req.setExchangeType(mExchangeType);
                req.setStockCode(mStock.getCode());
                req.setEntrustPrice(s);
                req.setEntrustProp(entrustProp);
                req.setEntrustBs("1");
                MacsRequests.sendBusiness(req, mHandler);
            } else {
                ToastUtils.showToast("股东代码不存在!");
            }
        }
    }

    private void requestCode(CharSequence s) {
        // The returned id is kept so that `mHandler` can match the reply to the latest lookup.
        sendId = TradeRequests.queryMacsPage(mHandler, 4, s.toString());
    }

    /**
     * 处理代码查询结果
     */
    private void processMacsStockExQuery217(INetworkEvent event) {
        aMacsStockExQuery = new StockInfoRequest(event.getMessageBody());
        if (aMacsStockExQuery == null || aMacsStockExQuery.getDataset() == null) {
            return;
        }
        int count = aMacsStockExQuery.getRowCount();
        // A single match is selected at once, without a drop-down. Setting the code text here goes
        // through the watcher, which skips it because the text now equals the new stock's code.
        if (count == 1) {
            mCodeET.setDropDownHeight(0);
            aMacsStockExQuery.setCount(0);
            mStock = new Stock();
            mStock.setCodeInfo(new CodeInfo(aMacsStockExQuery.getStockCode(), (short) (int) aMacsStockExQuery.getStockType()));
            mStock.setStockName(aMacsStockExQuery.getStockName());
            mExchangeType = aMacsStockExQuery.getExchangeType();
            if (aMacsStockExQuery.getStockName().trim().length() > 0 && mExchangeType.trim().length() > 0) {
                getStockAccount();
                mCodeET.setRightText(aMacsStockExQuery.getStockName());
                mCodeET.setText(aMacsStockExQuery.getStockCode());
                requestQuote();
                if (getActivityId().equals("1-21-30-1-4") || getActivityId().equals("1-21-30-1-5")
                        || getActivityId().equals("1-21-30-1-6") || getActivityId().equals("1-21-30-1-7") || getActivityId().equals("1-21-30-1-2") || getActivityId().equals("1-21-30-1-3")) {
                    requestRatio(aMacsStockExQuery.getStockCode());
                }
            } else {
                ToastUtils.showToast("无此代码");
                mPriceET.requestFocus();
            }
        } else if (count > 1) {
            mCodeET.setDropDownHeight(CommonUtils.getScreenHeight() / 4);
            doCodeAssociate(aMacsStockExQuery);
        } else if (aMacsStockExQuery.getRowCount() <= 0) {
            //没找到相应股票
            ToastUtils.showToast("输入的代码不存在！");
        }
    }

    /**
     * 做代码联想的
     */
    private void doCodeAssociate(StockInfoRequest packet) {
        // Rows are mapped by code, so a repeated code keeps only its last row in the map. The
        // string array still lists every row.
        HashMap<String, StockInfo> stocks = new HashMap<String, StockInfo>(packet.getRowCount());
        int count = packet.getRowCount();
        String[] adapterStringArray = new String[count];

        packet.rewind();

        int i = 0;
        while (packet.moveToNext()) {
            StockInfo st = new StockInfo(packet.getStockCode(), (short) (int) packet.getStockType());
            st.setStockName(packet.getStockName());
            stocks.put(st.getCode(), st);
            adapterStringArray[i] = packet.getStockCode() + '-' + (CommonUtils.toHalfWidth(packet.getStockName().trim()));
            i++;
        }
        CodeSearchAdapter adapter = new CodeSearchAdapter(
                this, stocks, adapterStringArray);
        // The list is filtered by the current text before it is attached, so only matching entries
        // are shown.
        adapter.getFilter().filter(mCodeET.getText());

        mCodeET.setAdapter(adapter);

        // The drop-down is shown at the next layout pass, when the view is ready. The listener
        // removes itself so it runs only once.
        mCodeET.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        mCodeET.getViewTreeObserver()
                                .removeOnPreDrawListener(this);
                        try {
                            mCodeET.showDropDown();
                        } catch (Exception e) {
                        }
                        return true;
                    }
                });
    }

    /**
     * Batches a snapshot, a previous-close request and a real-time request for the selected stock
     * into one packet. The reply is parsed by `processQuoteQuery`.
     */
    private void requestQuote() {
        if (mStock == null) {
            return;
        }

        QuoteSnapshotPacket snap = new QuoteSnapshotPacket();
        snap.setCodeInfo(mStock.getCodeInfo());
        // The byte values are passed to the snapshot request exactly as listed.
        snap.appendByte((byte) 72);
        snap.appendByte((byte) 47);
        snap.appendByte((byte) 48);
        snap.appendByte((byte) 49);
        snap.appendByte((byte) 2);
        snap.appendByte((byte) -18);
        snap.appendByte((byte) 5);
        snap.appendByte((byte) 4);

        RealtimeQuotePacket realtimePac = new RealtimeQuotePacket();
        realtimePac.addCodeAndRefresh(mStock.getCodeInfo());

        PrevCloseQuote prevClosePac = new PrevCloseQuote();
        prevClosePac.requestCode(mStock.getCodeInfo());

        CombinedPacket pack = new CombinedPacket();
        pack.setSourceMessage(snap);
        pack.setSourceMessage(prevClosePac);
        pack.setSourceMessage(realtimePac);
        AutoPushManager.updateListenerCodes(this);
        MacsNetManager.sendPacket(pack, mHandler);
    }

    /**
     * Asks for a fixed code only to obtain the server time. The 2306 branch of `mHandler` uses
     * that time to set `isClose`.
     */
    private void queryTime() {
        StockHistoryMinuteQuote query = new StockHistoryMinuteQuote();
        query.setCodeInfo(new CodeInfo("2A01", Short.decode(String.valueOf(4608))));
        MacsNetManager.sendPacket(query, mHandler);
    }

    /**
     * 根据代码类型设置转让方式
     */
    private void transType(int selectBs) {
        // Code types without a listed label leave the transfer-type text unchanged. `doClearData`
        // empties it when the stock changes.
        if (selectBs == 7168) {
            transferCodeAndNameEditWidget.getmTransType().setText("股转指数");
        } else if (selectBs == 7173) {
            transferCodeAndNameEditWidget.getmTransType().setText("协议转让");
        } else if (selectBs == 7176) {
            transferCodeAndNameEditWidget.getmTransType().setText("竞价转让");
        } else if (selectBs == 7174) {
            transferCodeAndNameEditWidget.getmTransType().setText("做市转让");
        } else if (selectBs == 7175) {
            transferCodeAndNameEditWidget.getmTransType().setText("限价买卖");
        } else if (selectBs == 7180) {
            transferCodeAndNameEditWidget.getmTransType().setText("优先股");
        } else if (selectBs == 7183) {
            transferCodeAndNameEditWidget.getmTransType().setText("其他转让方式");
        }


    }

    protected boolean isValidCode() {
        return true;
    }

    /**
     * 获取股东账户
     */
    private void getStockAccount() {
        // Row 0 of the account table holds exchange types and row 1 holds account numbers, matched
        // by column. Each spinner entry reads "exchange name-account".
        CharSequence[][] stockAccount = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getStockAccounts();
        if (stockAccount != null) {
            CharSequence[] spinnerContent = new CharSequence[stockAccount[0].length];
            for (int i = 0; i < stockAccount[0].length; i++) {
                spinnerContent[i] = TradeUtils.getExchangeName(stockAccount[0][i]) +
                        "-" + stockAccount[1][i];
            }
            ArrayAdapter<CharSequence> item = new ArrayAdapter<CharSequence>(this, R.layout.spinner_item_mktbuy,
                    spinnerContent);
            item.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mStockAccountSP.setAdapter(item);
        }
    }

    /**
     * Selects the first spinner row whose exchange type matches and caches that row's account.
     * With no adapter or no match, it returns the previously cached account, which is null before
     * any match.
     */
    protected String getStockAccount(String exchangeType) {
        if (mStockAccountSP.getAdapter() != null) {
            int l = mStockAccountSP.getAdapter().getCount();
            CharSequence[][] stockAccounts = AppConfigManager.getInstance()
                    .getTradeLoginConfig().getSelectedAccount().getStockAccounts();
            for (int i = 0; i < l; i++) {
                if (stockAccounts[0][i].equals(exchangeType)) {
                    mStockAccountSP.setSelection(i);
                    mStockAccount = stockAccounts[1][i].toString();
                    break;
                }
            }
        }
        return mStockAccount;
    }


    @Override
    public void ReceiveAuto(final QuoteListResponse quote) {
        // `mStock` is checked again inside the runnable because the selection may change before
        // the posted code runs.
        if (quote != null && quote.getData() != null && mStock != null) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (quote != null && mStock != null
                            && quote.selectCode(mStock.getCodeInfo())) {
                        mStock.setNewPrice(quote.getNewPrice());
                        // The stored percent value is cleared, so the stock does not keep a figure
                        // from before this push.
                        mStock.setAnyPersent(null);
                        if (threePriceInfoView != null) {
                            threePriceInfoView.setRealTimeData(mStock, quote);
                        }
                    }
                }
            });
        }
    }

    /**
     * Gives the push manager the codes to follow. The list is empty when no stock is selected, so
     * no quotes are pushed.
     */
    @Override
    public List<CodeInfo> getCodeInfos() {
        ArrayList<CodeInfo> list = new ArrayList<CodeInfo>();
        if (mStock != null) {
            list.add(mStock.getCodeInfo());
        }
        return list;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pushes stop here. Registration happens only in onWellebexInitPage.
        AutoPushManager.unregister(this);
    }
}
