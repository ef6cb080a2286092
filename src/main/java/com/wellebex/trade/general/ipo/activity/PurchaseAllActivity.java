/*
 * Shows a screen for subscribing to several new issues at once, with one row per item, each
 * holding an account spinner, a check box and an amount field. The items come from the intent
 * extra "purchase_all". If that extra is null or empty, sendPacket queries the code list and the
 * reply is parsed into items. For each item, getEvent sends a per-item request whose reply carries
 * "enable_amount". mHandler matches that reply back to its stock code through eventIds and fills
 * in the amount field. On submit, the checked rows are validated and passed to IPOPurchaseHelper
 * in batch mode.
 */
package com.wellebex.trade.general.ipo.activity;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade.EntrustSubmitRequest;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.trade2.EntrustEligibilityRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.trade.general.R;
import com.wellebex.trade.general.ipo.IPOPurchaseHelper;
import com.wellebex.trade.general.ipo.views.PurchaseAmountNumber;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.business.model.IPOPurchaseItem;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeAccountUtils;
import com.wellebex.winner.trade.utils.TradeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 申购全部的
 */
public class PurchaseAllActivity extends AbstractTradeActivity {

    /**
     * Positions in items of the rows that are currently checked. The check-box listener adds and
     * removes entries, and valile and subimt read them.
     */
    private List<Integer> indexs = new ArrayList<Integer>();
    private Context context;

    /**
     * purchaseAmountNumbers and boxs are filled in the same loop as items, so index i in each list
     * refers to the same row.
     */
    private List<PurchaseAmountNumber> purchaseAmountNumbers = new ArrayList<PurchaseAmountNumber>();
    private List<CheckBox> boxs = new ArrayList<CheckBox>();
    private List<IPOPurchaseItem> items;
    /**
     * First account found by selectStockAccountByType for the market being processed. It is only
     * used for the initial requests in initData.
     */
    private String mStockAccount;
    private LinearLayout purchaseMore;
    /**
     * Maps a stock code to the event id of its latest getEvent request. A later spinner selection
     * overwrites the entry, so only the newest reply is matched.
     */
    private Map<String, Integer> eventIds = new HashMap<String, Integer>();
    /**
     * Raw "enable_amount" from each reply, keyed by stock code. The unstripped value is also
     * stored as the item's maximum amount.
     */
    private Map<String, String> amountMap = new HashMap<String, String>();
    private CheckBox checkAll;
    /**
     * One listener serves both the select-all box and every row box. Row boxes carry their row
     * index as a string tag.
     */
    private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getId() == R.id.check_all) {
                //如果是点击了全选
                if (buttonView.getTag().toString().equals("true")) {
                    // Checking or unchecking select-all pushes the same state to every row box.
                    // Each row box's own callback then updates indexs.
                    if (checkAll.isChecked()) {
                        for (int i = 0; i < boxs.size(); i++) {
                            boxs.get(i).setChecked(true);
                        }
                    } else {
                        for (int i = 0; i < boxs.size(); i++) {
                            boxs.get(i).setChecked(false);
                        }
                    }
                }


            } else {
                // The tag set in initData gives this box's position in items.
                int index = Integer.parseInt(buttonView.getTag().toString());
                if (isChecked) {
                    // Android only calls this listener when the state actually changes, so
                    // re-checking a box that is already checked does not add its index twice.
                    indexs.add(index);
                    //如果勾选个数 和总数相等那么全选按钮勾勾上
                    if (indexs.size() == items.size()) {
                        checkAll.setChecked(true);
                    }
                } else {
                    // The tag is set to "false" before select-all is cleared, so its callback
                    // skips the loop that would uncheck every other row. The tag is then reset to
                    // "true".
                    if (checkAll.isChecked()) {
                        checkAll.setTag("false");
                        checkAll.setChecked(false);
                    }
                    checkAll.setTag("true");
                    for (int i = 0; i < indexs.size(); i++) {
                        if (indexs.get(i) == Integer.parseInt(buttonView.getTag().toString())) {
                            indexs.remove(i);
                        }
                    }
                }
            }

        }
    };

    @Override
    protected void onSetContentView(Context context, ViewGroup group) {
        // The screen layout is inflated into the base class's main layout rather than set as the
        // whole content.
        View.inflate(context, R.layout.ipo_purchase_all, getMainLayout());

    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();

        mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
        this.context = this;
        // A null or empty list here makes initData fall back to querying the server.
        items = (List<IPOPurchaseItem>) this.getIntent().getExtras().get("purchase_all");
        initView();

    }

    private void initView() {
        purchaseMore = (LinearLayout) findViewById(R.id.purchase_more);
        TextView purchase_btn = (TextView) findViewById(R.id.purchase_btn);
        purchase_btn.setOnClickListener(onClickListener);
        checkAll = (CheckBox) findViewById(R.id.check_all);
        checkAll.setOnCheckedChangeListener(changeListener);
        mSoftKeyBoardForEditText.setContainer((ScrollView) findViewById(R.id.sv));

        initData();

    }

    private void initData() {
        // Each iteration inflates one row and adds a divider after it, so purchaseMore holds row
        // and divider views alternately. The lists still use item positions.
        if (items != null && items.size() != 0) {
            for (int i = 0; i < items.size(); i++) {
                LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.purcahse_item_layout, null);
                Spinner spinner = (Spinner) layout.findViewById(R.id.account_sp);
                final IPOPurchaseItem item = items.get(i);
                spinner.setAdapter(TradeAccountUtils.createFilteredAdapter(this, item.getMaketType()));
                Object selectedItem = spinner.getSelectedItem();
                // The account is the part of the spinner text after "-"; with no selection it
                // becomes "".
                item.setStockAccount(selectedItem == null ? "" : CommonUtils.substringAfter(selectedItem.toString().trim(), "-"));
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        String selectStr = ((TextView) view).getText().toString().trim();
                        item.setStockAccount(CommonUtils.substringAfter(selectStr, "-"));
                        // A new selection sends a fresh request with the chosen account and
                        // replaces the stored event id, so the amount field is refilled for that
                        // account.
                        eventIds.put(item.getStockCode(), getEvent(item.getStockCode(), item.getPurchasePrice(), item.getMaketType(), item.getStockAccount()));
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                CheckBox box = (CheckBox) layout.findViewById(R.id.ipo_check);
                box.setOnCheckedChangeListener(changeListener);
                // The row index stored as a string is parsed back by changeListener.
                box.setTag(i + "");
                boxs.add(box);
                TextView stockName = (TextView) layout.findViewById(R.id.stock_name);
                stockName.setText(item.getStockName());
                TextView stockCode = (TextView) layout.findViewById(R.id.stock_code);
                stockCode.setText(item.getStockCode());
                TextView stockPrice = (TextView) layout.findViewById(R.id.stock_price);
                stockPrice.setText(item.getPurchasePrice());
                PurchaseAmountNumber amountNum = (PurchaseAmountNumber) layout.findViewById(R.id.purchase_amount);
                // The custom keyboard is bound to each amount field so input goes through it
                // inside the scroll view set earlier.
                mSoftKeyBoardForEditText.bindEditText(amountNum.getAmountEt());
                amountNum.setTag(i + "");
                purchaseAmountNumbers.add(amountNum);
                // Market "1" gets a step of 1000 and market "2" a step of 500. Other market types
                // keep the widget's default step.
                if (item.getMaketType().equals("1")) {
                    amountNum.setHand(1000);
                } else if (item.getMaketType().equals("2")) {
                    amountNum.setHand(500);
                }
                amountNum.setTextSize(12.0F);

                purchaseMore.addView(layout);

                View view = new View(context);
                view.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.list_div_height)));
                view.setBackgroundResource(R.drawable.list_div);
                purchaseMore.addView(view);


            }
            // Initial requests use the first account for each market from
            // selectStockAccountByType, not the spinner's current text.
            for (int i = 0; i < items.size(); i++) {
                IPOPurchaseItem item = items.get(i);
                selectStockAccountByType(item.getMaketType());
                eventIds.put(item.getStockCode(), getEvent(item.getStockCode(), item.getPurchasePrice(), item.getMaketType(), mStockAccount));
            }
            // Checking select-all cascades to every row box and fills indexs. The loop after it
            // only checks boxes that are still unchecked.
            checkAll.setChecked(true);
            for (int i = 0; i < boxs.size(); i++) {
                boxs.get(i).setChecked(true);
            }

        } else {
            // With no items supplied, the list is fetched, and the handler calls initData again
            // once items are parsed.
            sendPacket();
        }


    }

    /**
     * Builds the same fields on one of two request types, chosen by account type, and sends it
     * through mHandler. If neither account type matches, nothing is sent and 0 is returned.
     */
    private int getEvent(String stock_code, String stock_price, String exchange_type, String mStockAccount) {
        int eventId = 0;
        if (TradeAccountUtils.isFirstAccountType()) {
            EntrustEligibilityRequest request = new EntrustEligibilityRequest();
            // 股东帐户
            request.setStockAccount(mStockAccount);
            // 市场类别
            request.setExchangeType(exchange_type);
            // 证券代码
            request.setStockCode(stock_code);
            // 申购价格
            request.setEntrustPrice(stock_price);
            // 委托属性
            request.setEntrustProp("0");
            // 委托方向
            request.setEntrustBs("1");
            // 发送请求
            eventId = MacsRequests.sendBusiness(
                    request, mHandler);
        } else if (TradeAccountUtils.isThirdAccountType()) {
            EntrustSubmitRequest request = new EntrustSubmitRequest();
            // 股东帐户
            request.setStockAccount(mStockAccount);
            // 市场类别
            request.setExchangeType(exchange_type);
            // 证券代码
            request.setStockCode(stock_code);
            // 申购价格
            request.setEntrustPrice(stock_price);
            // 委托属性
            request.setEntrustProp("0");
            // 委托方向
            request.setEntrustBs("1");
            // 发送请求
            eventId = MacsRequests.sendBusiness(
                    request, mHandler);
        }
        return eventId;

    }

    /**
     * Fills the amount field of the first item whose code matches. The decimal part is dropped
     * first, so "1500.00" becomes "1500".
     */
    private void setAmountData(String code) {
        String maxAmount = amountMap.get(code);
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getStockCode().equals(code)) {
                int index = maxAmount.lastIndexOf(".") == -1 ? maxAmount.length() : maxAmount.lastIndexOf(".");
                maxAmount = maxAmount.substring(0, index);
                // A bond's amount is in hands; the field takes bonds (submitted as hands, amount / unit), as the today tab shows it.
                if (items.get(i).isBond()) {
                    // For example, "10" with unit 10 becomes "100". A value that does not parse
                    // counts as 0.
                    maxAmount = String.valueOf(NumberUtils.parseInt(maxAmount, 0) * items.get(i).getUnit());
                }
                purchaseAmountNumbers.get(i).setText(maxAmount);
                items.get(i).setMaxPurchaseAmount(amountMap.get(code));
                // In this broker variant, a row whose field now holds a non-zero amount is checked
                // automatically.
                if (CommonUtils.isBrokerVariant7() && !purchaseAmountNumbers.get(i).getAmount().equals("") && !purchaseAmountNumbers.get(i).getAmount().equals("0")) {
                    boxs.get(i).setChecked(true);
                }
                break;
            }
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            valile();
        }
    };

    private void valile() {
        // Submission needs at least one checked row.
        if (indexs.size() == 0) {
            CommonUtils.showToast("\u8bf7\u9009\u62e9\u8981\u7533\u8d2d\u7684\u4ee3\u7801");
            return;
        }
        for (int i = 0; i < indexs.size(); i++) {
            // Every checked row must have an amount that is neither empty nor "0". The first
            // failure shows a toast and stops before any amount is copied for later rows.
            if (purchaseAmountNumbers.get(indexs.get(i)).getAmount().equals("") || purchaseAmountNumbers.get(indexs.get(i)).getAmount().equals("0")) {
                CommonUtils.showToast("\u8bf7\u8f93\u5165\u7533\u8d2d\u6570\u91cf");
                return;
            } else {
                items.get(indexs.get(i)).setPurchaseAmount(purchaseAmountNumbers.get(indexs.get(i)).getAmount());
            }
        }

        // If the remind text is configured, the user must confirm it before submitting; otherwise
        // submission goes straight ahead.
        String remind = AppConfigManager.getInstance().getParamConfig().getString("newstock_subscribe_remind_content");
        if (remind != null && !remind.equals("")) {
            DialogUtils.showConfirmDialog(context, remind, new CommonSelectDialog.OnDialogClickListener() {
                @Override
                public void onClickListener(CommonSelectDialog dialog) {
                    subimt();
                    dialog.dismiss();
                }
            });
        } else {
            subimt();
        }
    }

    /**
     * The helper singleton is re-initialised with this activity and switched to batch mode. It
     * then receives only the checked items with a non-zero amount and shows its own confirm
     * dialog.
     */
    private void subimt() {
        IPOPurchaseHelper phelper=IPOPurchaseHelper.getInstance();
        phelper.init(this);
        phelper.setBatchMode(true);
        List<IPOPurchaseItem> tempItems=new ArrayList<IPOPurchaseItem>();
        for(int i=0;i<indexs.size();i++){
        	if(!items.get(indexs.get(i)).getPurchaseAmount().equals("")&&!items.get(indexs.get(i)).getPurchaseAmount().equals("0")){
        		tempItems.add(items.get(indexs.get(i)));
        	}
        }
        phelper.setPurchaseItems(tempItems);
        phelper.showConfirmDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Replies are routed by event id. Until sendPacket runs, _eventId is -1, so every reply is
     * treated as a per-item amount reply.
     */
    private Handler mHandler = new HsHandler() {

        @Override
        public void hsHandleMessage(Message msg) {
            INetworkEvent event = (INetworkEvent) msg.obj;
            DatasetBizPacket bizPacket = new DatasetBizPacket(
                    event.getMessageBody());
            int evenId = event.getEventId();

            if (_eventId != evenId) {
                for (Map.Entry<String, Integer> e : eventIds.entrySet()) {
                    String keyStr = e.getKey();
                    int valueStr = e.getValue();
                    if (valueStr == evenId) {

                        // The stock code is the key whose stored event id equals the reply's id,
                        // and the search stops at the first match.
                        amountMap.put(keyStr, bizPacket.getStringValue("enable_amount"));
                        setAmountData(keyStr);
                        break;
                    }
                }
            } else {
                // The code-list reply replaces items. initData then builds rows for it only when
                // at least one row came back.
                CodeQueryResponse response = new CodeQueryResponse(event.getMessageBody());
                items = parsePacket(response);
                if (items.size() > 0) {
                    initData();
                }
            }
        }

        @Override
        public void errorResult() {
        }

        @Override
        public void error(INetworkEvent errorEvent) {
            CommonUtils.showToast(errorEvent.getErrorInfo());
        }
    };

    /**
     * Returns the first account listed for the market and records it in mStockAccount. With no
     * accounts, it shows a toast, returns "" and leaves mStockAccount unchanged.
     */
    private String selectStockAccountByType(String exchange_type) {
        ArrayList<String> accountList = TradeAccountUtils.getAccountValues(exchange_type);
        if (accountList != null && accountList.size() != 0) {
            mStockAccount = accountList.get(0);
            return accountList.get(0);
        }
        CommonUtils.showToast("\u80a1\u4e1c\u8d26\u53f7\u9519\u8bef");
        return "";
    }

    /**
     * Event id of the code-list query, used by mHandler to tell that reply apart from the per-item
     * requests.
     */
    private int _eventId = -1;

    private void sendPacket() {

        // Function 103 is used unless the selected account's type id is 3, in which case 112 is
        // used.
        int funId = 103;
        if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount() != null) {
            // 环境类型为 3 时使用 112 功能号
            if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getAccountInfo2().getTypeId() == 3) {
                funId = 112;
            } else {
                funId = 103;
            }
        } else {
            funId = 103;
        }
        CodeQueryResponse requestPacket = new CodeQueryResponse(funId, 107);
        requestPacket.setStringValue("position_str", "");
        requestPacket.setStringValue("collect_date", AppConfigManager.getInstance().getParamConfig().getString("quote_init_date"));
        // Keeps the returned id so the handler can recognise this reply.
        _eventId = MacsRequests.sendBusinessWith(requestPacket, mHandler, true);

    }

    /**
     * Turns each reply row into an item with name, code, price, maximum amount, unit and market
     * type.
     */
    private List<IPOPurchaseItem> parsePacket(CodeQueryResponse bizPacket) {
        List<IPOPurchaseItem> beans = new ArrayList<IPOPurchaseItem>();
        for (int i = 0; i < bizPacket.getRowCount(); i++) {
            bizPacket.setRowIndex(i);
            IPOPurchaseItem item = new IPOPurchaseItem();
            item.setStockName(bizPacket.getStringValue("stock_name"));
            item.setStockCode(bizPacket.getStringValue("stock_code"));
            String lastPrice = bizPacket.getStringValue("last_price");
            String price = "--";
            // Price is formatted to two decimals, and "--" is kept if formatting throws.
            try {
                price = TradeUtils.formatAmountWithScale(lastPrice, 2);
            } catch (Exception e) {
                // 格式化失败时保留 "--"
            }
            item.setMaxPurchaseAmount(bizPacket.getStringValue("high_amount"));
            // A missing or unparseable unit defaults to 1, so the bond amount conversion in
            // setAmountData leaves the value unchanged.
            item.setUnit(NumberUtils.parseInt(bizPacket.getStringValue("store_unit"), 1));
            item.setPurchasePrice(price);
            item.setMaketType(bizPacket.getStringValue("exchange_type"));
            beans.add(item);
        }
        return beans;
    }


}
