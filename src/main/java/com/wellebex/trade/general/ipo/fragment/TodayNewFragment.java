/*
 * Builds a page that lists today's new-issue stocks and bonds in two market columns. It marks
 * codes already subscribed today and lets the user pick amounts and submit one batch purchase.
 * Each resume clears the cached lists, optionally asks for the quota (reply 28525), and asks for
 * today's entrusts (reply 401). The 401 reply starts the new-issue query (reply 107); once every
 * requested half of that query has arrived, the rows are drawn and a purchasable-amount query goes
 * out per code, and its replies (301) refresh single rows. All replies come back through one
 * handler that dispatches on function id, and each row view carries its holder as its tag, which
 * the later lookups by code and the submit check rely on.
 */
package com.wellebex.trade.general.ipo.fragment;


import com.wellebex.common.network.MacsRequests;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.trade2.EntrustEligibilityRequest;
import com.wellebex.armo.sdk.common.busi.trade2.ExchangeTypeQuery;
import com.wellebex.armo.sdk.common.busi.trade.EntrustSubmitRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.ActionRecorder;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.general.R;
import com.wellebex.trade.general.ipo.IPOPurchaseHelper;
import com.wellebex.trade.general.ipo.activity.XinIPOBondDetailActivity;
import com.wellebex.trade.general.ipo.activity.XinIPOStockDetailActivity;
import com.wellebex.trade.general.ipo.views.HTPurchaseAmountNumber;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.business.base.AbstractBaseFragment;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.business.model.IPOPurchaseItem;
import com.wellebex.winner.business.thirdwidget.autofittext.AutofitTextView;
import com.wellebex.winner.trade.action.TradeActionIds;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.TradeAccountUtils;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * 今日新股
 * 动态显示新债，新股和已申购信息
 */
@SuppressLint("ValidFragment")
public class TodayNewFragment extends AbstractBaseFragment {

    /**
     * Quota panels for the two columns, filled by showLimitLayout; only the hu panel is searched
     * for the extra text that shows stibEnableQuota.
     */
    private View limitLayoutHu;
    private View limitLayoutShen;
    private LinearLayout layoutHu;
    private LinearLayout layoutShen;
    private TextView noStock;
    /**
     * Created in onWellebexInitPage with the scroll view as its container; every not-yet-purchased
     * row binds its amount input to it.
     */
    private MySoftKeyBoard mSoftKeyBoardForEditText;

    /**
     * Kept from construction and used to inflate rows, show dialogs, record actions and init the
     * purchase helper.
     */
    private Context context;

    /**
     * Takes the context directly instead of reading it from the host activity, so inflation works
     * with whatever context was passed here.
     */
    @SuppressLint("ValidFragment")
    public TodayNewFragment(Context context) {
        this.context = context;
    }

    // 申购代码列表
    private List<IPOPurchaseItem> items = new ArrayList<IPOPurchaseItem>();
    // 股东账号
    private String mStockAccount;

    // 查询eventids；
    private SparseArray<String> eventIds = new SparseArray<String>();
    // 新股 hu sh
    private long hu = 0;
    /**
     * hu takes enable_quota from market "1" rows of the 28525 reply and sh takes it from market
     * "2" rows, cut to whole numbers by longValue (e.g. "3500.0" becomes 3500). A row that fails
     * to parse leaves the previous value.
     */
    private long sh = 0;
    // 可转债 number
    private long bondHu = 0;

    /**
     * Callback that submit hands to the purchase helper; its updateView re-runs onResume, so a
     * successful purchase reloads quota, entrusts and lists.
     */
    public static interface OnSuccessUpdateView {
        void updateView();
    }

    /**
     * bondHu and bondSh are sums of high_amount times store_unit over bond rows, with market "1"
     * added to bondHu and every other market to bondSh. They are zeroed in onPause and at the
     * start of any 107 reply processed while the bond half is marked finished.
     */
    private long bondSh = 0;

    /**
     * Pattern "#" prints no fraction digits, so 1500.0 prints as "1500"; it is used for
     * purchasable and already-purchased amounts.
     */
    private DecimalFormat df = new DecimalFormat("#");

    /**
     * Event ids of the two 107 requests; the handler compares each 107 reply's event id with both
     * to know which half has arrived.
     */
    private int requestNewStockEventId;
    private int requestNewBondEventId;
    /**
     * Completion flags for the two 107 halves; processNewStockQuery draws the lists only when both
     * are true, and requestNewStockList sets the half it does not send to true up front.
     */
    private boolean requestNewStockFinish;
    private boolean requestNewBondFinish;

    /**
     * Only looks up views here; listeners and the keyboard are attached later in
     * onWellebexInitPage, which needs purchaseBtn and scrollView set by this method.
     */
    @Override
    protected View onCreateContentView(LayoutInflater inflater,
                                       ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.today_new_purchase, container,
                false);

        show = (TextView) view.findViewById(R.id.show);

        noStock = (TextView) view.findViewById(R.id.no_stock);

        purchaseBtn = (Button) view.findViewById(R.id.purchase_btn);

        scrollView = (ScrollView) view.findViewById(R.id.sv);

        limitLayoutHu = view.findViewById(R.id.layout_limit_hu);
        limitLayoutShen = view.findViewById(R.id.layout_limit_shen);

        layoutHu = (LinearLayout) view.findViewById(R.id.layout_hu);
        layoutShen = (LinearLayout) view.findViewById(R.id.layout_shen);

        return view;
    }

    @Override
    protected void onWellebexInitPage() {
        // The keyboard must exist before any row is bound, because NewPurchaseHolder.bindItem
        // binds each amount input to it.
        mSoftKeyBoardForEditText = new MySoftKeyBoard(getActivity(), 0);

        purchaseBtn.setOnClickListener(onClickListener);

        mSoftKeyBoardForEditText.setContainer(scrollView);

        // Read from the host activity's intent with default 0, so a missing extra behaves as the
        // show-all page.
        pageDataType = getActivity().getIntent().getIntExtra(
                "pageDataType", 0);

    }

    /**
     * Also decides which 107 requests are sent, whether the quota query runs in onResume, and
     * which quota texts showLimitLayout shows.
     */
    private int pageDataType;// 0为全部，1为新股，2为新债

    private TextView show;

    private ScrollView scrollView;
    private Button purchaseBtn;
    /**
     * Parsed from stib_enable_quota of the market "1" quota row only, and shown only in the hu
     * panel.
     */
    private long stibEnableQuota;

    /**
     * Chooses the request function from the selected account's type id: 3 gives 112, 2 gives 111,
     * and any other id or no selected account keeps 103. For example, type id 2 sends the 28525
     * query with function 111. The reply is handled in mHandler, which fills hu, sh and
     * stibEnableQuota.
     */
    private void loadPurchaseEDuData() {
        int tradeType = 1;
        int requestFunction = 103;
        if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount() != null) {
            tradeType = AppConfigManager.getInstance()
                    .getTradeLoginConfig()
                    .getSelectedAccount()
                    .getAccountInfo2()
                    .getTypeId();
        }
        if (tradeType == 3) {
            requestFunction = 112;
        } else if (tradeType == 2) {
            requestFunction = 111;
        }

        CodeQueryResponse trUtil = new CodeQueryResponse(requestFunction, 28525);

        MacsRequests.sendBusinessWith(trUtil, mHandler, false);
    }

    /**
     * The text and the purchase button are only turned on here, when items is non-empty; nothing
     * in this method turns them off again for an empty list.
     */
    private void showItems(List<IPOPurchaseItem> huItems, List<IPOPurchaseItem> shenItems) {
        if (items.size() > 0) {
            show.setVisibility(View.VISIBLE);
            purchaseBtn.setEnabled(true);
        }

        // Page type 1 skips redrawing the quota panels here, though a 28525 reply still redraws
        // them from the handler.
        if (pageDataType != 1) {
            showLimitLayout("hu", hu, bondHu);
            showLimitLayout("shen", sh, bondSh);
        }

        showNewStockItem("hu", huItems);
        showNewStockItem("shen", shenItems);
    }

    /**
     * Rebuilds one column from scratch. An empty list gets a single no-data row, whose text is
     * replaced only on the bond-only page. Otherwise already-purchased rows come first, then the
     * rest, each group keeping list order. For example, [A, B, C] with only B entrusted today is
     * drawn as B, A, C. Any key other than "hu" or "shen" draws nothing.
     */
    private void showNewStockItem(String key, List<IPOPurchaseItem> purchaseItems) {
        LinearLayout layout = null;
        if ("hu".equals(key)) {
            layout = layoutHu;
        } else if ("shen".equals(key)) {
            layout = layoutShen;
        } else {
            return;
        }
        layout.removeAllViews();
        boolean hasData = purchaseItems.size() > 0;
        if (!hasData) {
            // The no-data row gets no tag, so refreshEnableAmount and valid skip it.
            LinearLayout noData = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.today_new_purchase_item_no_data_layout, null);
            TextView tipTv = (TextView) noData.findViewById(R.id.no_item_tv);
            if (pageDataType == 2) {
                tipTv.setText("今日无新债");
            }
            layout.addView(noData);
            return;
        }
        List<IPOPurchaseItem> notPurchasedItems = new ArrayList<IPOPurchaseItem>();
        for (IPOPurchaseItem bgPurchaseItem : purchaseItems) {
            String stockCode = bgPurchaseItem.getStockCode();
            // entrustLists is already filled here, because the 107 query that leads to this method
            // is only sent after the 401 reply has been processed.
            ExCodeInfo purchasedInfo = getEntrustedCodeInfo(stockCode);
            if (purchasedInfo != null) {
                // 已申购区样式
                LinearLayout purchasedView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.already_purchase_background, null);
                AlreadyPurchasedHolder purchasedHolder = new AlreadyPurchasedHolder(purchasedView);
                purchasedHolder.bindItem(bgPurchaseItem);
                purchasedHolder.showPurchasedAmount(purchasedInfo);
                layout.addView(purchasedView);
                // The tag is how refreshEnableAmount finds this row; valid skips it, because only
                // NewPurchaseHolder tags count there.
                purchasedView.setTag(purchasedHolder);
            } else {
                notPurchasedItems.add(bgPurchaseItem);
            }
        }
        for (IPOPurchaseItem bgPurchaseItem : notPurchasedItems) {
            // 普通数据item
            LinearLayout dataView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.today_new_purchase_item_layout, null);
            NewPurchaseHolder holder = new NewPurchaseHolder(dataView);
            holder.bindItem(bgPurchaseItem);
            layout.addView(dataView);
            // valid reads the checkbox and amount of the selected rows through this tag.
            dataView.setTag(holder);
        }
    }

    /**
     * Fills one column's quota panel. The stock quota is hidden on the bond-only page, and the
     * bond quota is hidden on the stock-only page. For example, with limit 5000 and numberLimit 20
     * on the show-all page, both texts show, as 5000 shares and 20 bonds. Only the hu key looks up
     * the extra text, so for shen that view stays null and its block is skipped.
     */
    private void showLimitLayout(String key, long limit, long numberLimit) {
        View limitLayout = null;
        TextView hsKcbLimitView = null;
        if ("hu".equals(key)) {
            limitLayout = limitLayoutHu;
            hsKcbLimitView = (TextView) limitLayout.findViewById(R.id.kcb_purchase_amount_limit);
        } else if ("shen".equals(key)) {
            limitLayout = limitLayoutShen;
        } else {
            return;
        }
        TextView limitView = (TextView) limitLayout.findViewById(R.id.purchase_amount_limit);
        // The null checks let a panel layout omit any of the three texts.
        if (limitView != null) {
            if (pageDataType == 2) {
                limitView.setVisibility(View.GONE);
            } else {
                limitView.setText(Html.fromHtml(String.format("证券为<font color=\"#f24957\">%s</font> 股", limit)));
                limitView.setVisibility(View.VISIBLE);
            }
        }

        if (hsKcbLimitView != null) {
            if (pageDataType == 2) {
                hsKcbLimitView.setVisibility(View.GONE);
            } else {
                hsKcbLimitView.setText(Html.fromHtml(String.format("科创板为<font color=\"#f24957\">%s</font>股", stibEnableQuota)));
                hsKcbLimitView.setVisibility(View.VISIBLE);
            }
        }
        TextView numberLimitView = (TextView) limitLayout.findViewById(R.id.bond_purchase_amount_limit);
        if (numberLimitView != null) {
            if (pageDataType == 1) {
                numberLimitView.setVisibility(View.GONE);
            } else {
                numberLimitView.setText(Html.fromHtml(String.format("可转债为<font color=\"#f24957\">%s</font> 张", numberLimit)));
                numberLimitView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Refreshes the first row, searching hu before shen, whose item code equals the given code,
     * then stops. Rows with no tag are skipped, and an empty code does nothing.
     */
    private void refreshEnableAmount(String code) {
        if (CommonUtils.isEmptyText(code)) {
            return;
        }
        for (int i = 0; i < layoutHu.getChildCount(); i++) {
            PurchaseItemHolder holder = (PurchaseItemHolder) layoutHu.getChildAt(i).getTag();
            if (holder == null) {
                continue;
            }
            if (code.equals(holder.purchaseItem.getStockCode())) {
                holder.refreshAmount();
                return;
            }
        }
        for (int i = 0; i < layoutShen.getChildCount(); i++) {
            PurchaseItemHolder holder = (PurchaseItemHolder) layoutShen.getChildAt(i).getTag();
            if (holder == null) {
                continue;
            }
            if (code.equals(holder.purchaseItem.getStockCode())) {
                holder.refreshAmount();
                return;
            }
        }
    }

    /**
     * 在当日已申购的委托中查找代码
     */
    private ExCodeInfo getEntrustedCodeInfo(String code) {
        if (CommonUtils.isEmptyText(code)) {
            return null;
        }
        if (entrustLists == null || entrustLists.size() <= 0) {
            return null;
        }
        Iterator<ExCodeInfo> iterator = entrustLists.iterator();
        while (iterator.hasNext()) {
            ExCodeInfo info = iterator.next();
            if (code.equals(info.code)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Shared row holder for both row kinds: it finds the common views and shows name, code, price
     * and the bond and STAR icons. Each subclass adds its own views and sets how the amount is
     * redrawn.
     */
    abstract class PurchaseItemHolder {

        TextView stockNameView;
        TextView stockCodeView;
        View detailView;
        TextView stockPriceView;
        AutofitTextView purchaseAmountView;
        ImageView bondIcon;
        ImageView artboardIcon;

        IPOPurchaseItem purchaseItem;

        /**
         * The constructor calls the overridable bindViews, so subclass bindViews runs before
         * subclass field initializers. Subclass view fields must therefore have no initializer, or
         * it would overwrite the views found here.
         */
        PurchaseItemHolder(LinearLayout view) {
            bindViews(view);
        }

        void bindViews(LinearLayout view) {
            bondIcon = (ImageView) view.findViewById(R.id.bond_icon);
            artboardIcon = (ImageView) view.findViewById(R.id.artboard_icon);
            stockNameView = (TextView) view.findViewById(R.id.stock_name);
            stockCodeView = (TextView) view.findViewById(R.id.stock_code);
            detailView = view.findViewById(R.id.stock_detail);
            stockPriceView = (TextView) view.findViewById(R.id.stock_price);
            purchaseAmountView = (AutofitTextView) view.findViewById(R.id.purchase_amount_tv);
        }

        void bindItem(final IPOPurchaseItem item) {
            // The stored item is what refreshEnableAmount and valid match codes against and write
            // amounts into.
            this.purchaseItem = item;
            bondIcon.setVisibility(item.isBond() ? View.VISIBLE : View.GONE);
            artboardIcon.setVisibility(item.isKcb() ? View.VISIBLE : View.GONE);
            stockNameView.setText(item.getStockName());
            stockCodeView.setText(item.getStockCode());
            stockPriceView.setText(item.getPurchasePrice());
        }

        /**
         * Called by refreshEnableAmount after a 301 reply has written a new purchase amount into
         * purchaseItem.
         */
        abstract void refreshAmount();

    }

    /**
     * 未申购新股，显示详情和申购数量编辑
     */
    class NewPurchaseHolder extends PurchaseItemHolder {

        CheckBox selectCheckBox;
        HTPurchaseAmountNumber amountInput;

        NewPurchaseHolder(LinearLayout view) {
            super(view);
        }

        @Override
        void bindViews(LinearLayout view) {
            super.bindViews(view);
            selectCheckBox = (CheckBox) view.findViewById(R.id.xingu_uncheck);
            amountInput = (HTPurchaseAmountNumber) view.findViewById(R.id.purchase_amount_ht);
        }

        @Override
        void bindItem(final IPOPurchaseItem item) {
            super.bindItem(item);
            detailView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    gotoDetailActivity(item, false);
                }
            });

            if (item.getMaketType().equals("1")) {
                if (item.isKcb()) {
                    amountInput.setHand(500);

                } else {
                    if (item.isBond()) {
                        amountInput.setHand(10);

                    } else {
                        amountInput.setHand(1000);

                    }
                }
                amountInput.setHuShiHand();
            } else if (item.getMaketType().equals("2")) {
                if (!item.isBond()) {
                    amountInput.setHand(500);
                } else {
                    amountInput.setHand(10);

                }
                amountInput.setShenShiHand();

            }
            amountInput.setTextSize(12f);
            // Binding here means every new row's input uses the shared keyboard inside the scroll
            // view.
            mSoftKeyBoardForEditText.bindEditText(amountInput.getAmountEt());

        }

        @Override
        void refreshAmount() {
            String enableBuyCount = purchaseItem.getPurchaseAmount();
            String purchaseInfo;
            int number = NumberUtils.parseInt(enableBuyCount, 0);
            if (purchaseItem.isBond()) {
                number = number * purchaseItem.getUnit();
                purchaseInfo = String.format(Locale.getDefault(), "可申购<font color=\"#EE990E\">%d</font>张", number);
                amountInput.compare(String.valueOf(number));
                amountInput.setText(String.valueOf(number));
            } else {
                purchaseInfo = String.format(Locale.getDefault(), "可申购<font color=\"#EE990E\">%s</font>股", enableBuyCount);
                amountInput.compare(enableBuyCount);
                amountInput.setText(enableBuyCount);
            }
            purchaseAmountView.setText(Html.fromHtml(purchaseInfo));


            // Only ticks the box when the amount is positive and the item is not STAR; it never
            // clears a box the user has ticked.
            if (number > 0 && !purchaseItem.isKcb()) {
                selectCheckBox.setChecked(true);
            }

        }
    }

    /**
     * 已申购新股，仅显示信息和详情
     */
    class AlreadyPurchasedHolder extends PurchaseItemHolder {

        TextView purchasedText;

        public AlreadyPurchasedHolder(LinearLayout view) {
            super(view);
        }

        @Override
        void bindViews(LinearLayout view) {
            super.bindViews(view);
            purchasedText = (TextView) view.findViewById(R.id.purchase_stock_text_bac);
        }

        @Override
        void bindItem(final IPOPurchaseItem item) {
            super.bindItem(item);
            detailView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    gotoDetailActivity(item, true);
                }
            });
        }

        @Override
        void refreshAmount() {
            String enableBuyCount = purchaseItem.getPurchaseAmount();
            String purchaseInfo;
            if (purchaseItem.isBond()) {
                int number = NumberUtils.parseInt(enableBuyCount, 0);
                number = number * purchaseItem.getUnit();
                purchaseInfo = String.format(Locale.getDefault(), "可申购<font color=\"#EE990E\">%d</font>张", number);
            } else {
                purchaseInfo = String.format(Locale.getDefault(), "可申购<font color=\"#EE990E\">%s</font>股", enableBuyCount);
            }
            purchaseAmountView.setText(Html.fromHtml(purchaseInfo));
        }

        /**
         * Shows today's entrusted amount from the 401 reply; unparsable text counts as 0. For a
         * bond, entrust amount "10" with unit 10 prints "100"; a stock amount is printed as is
         * through df.
         */
        void showPurchasedAmount(ExCodeInfo purchasedInfo) {
            String purchaseInfo = null;
            double amount = NumberUtils.parseDouble(purchasedInfo.getAmount(), 0.0);
            if (purchaseItem.isBond()) {
                amount = amount * purchaseItem.getUnit();
                purchaseInfo = String.format(Locale.getDefault(), "已申购<font color=\"#EE990E\">%s</font>张", df.format(amount));
            } else {
                purchaseInfo = String.format(Locale.getDefault(), "已申购<font color=\"#EE990E\">%s</font>股", df.format(amount));
            }
            purchasedText.setText(Html.fromHtml(purchaseInfo));
        }
    }


    /**
     * Bonds open the bond detail page with code and amount only; stocks also pass market and stock
     * type. showPurchaseNumer is the inverse of isBuy, and the action is recorded before the page
     * starts.
     */
    private void gotoDetailActivity(IPOPurchaseItem item, boolean isBuy) {
        Intent intent = new Intent();
        if (item.isBond()) {
            intent.setClass(getActivity(), XinIPOBondDetailActivity.class);
        } else {
            intent.setClass(getActivity(), XinIPOStockDetailActivity.class);
            intent.putExtra("market_type", item.getMaketType());
            intent.putExtra("stock_type", item.getStockType());
        }
        String code = item.getStockCode();
        String amount = item.getPurchaseAmount();
        intent.putExtra("apply_code", code);
        intent.putExtra("showPurchaseNumer", !isBuy);
        intent.putExtra("purchase_amount", amount);
        ActionRecorder.save(context, TradeActionIds.IPO_DETAIL, 0);
        startActivity(intent);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            valid();
        }
    };

    /**
     * Every request in this page replies here. A null event goes to errorResult, a non-zero return
     * code goes to netWorkError, and the rest dispatch on function id.
     */
    private Handler mHandler = new HsHandler() {

        @Override
        public void hsHandleMessage(Message msg) {
            INetworkEvent event = (INetworkEvent) msg.obj;
            if (event == null) {
                errorResult();
            } else if (event.getReturnCode() != 0/* 0表示没有错误*/) {
                netWorkError(event);
            } else {

                int functionNo = event.getFunctionId();

                if (functionNo == 107) {
                    // Both comparisons run independently, so one reply can only mark the half
                    // whose event id it carries.
                    if (event.getEventId() == requestNewStockEventId) {
                        requestNewStockFinish = true;
                    }

                    if (event.getEventId() == requestNewBondEventId) {
                        requestNewBondFinish = true;
                    }
                    // Each 107 reply appends to the cached lists, which only onResume clears, so
                    // the stock and bond halves add up.
                    CodeQueryResponse entrustRequest = new CodeQueryResponse(event.getMessageBody());
                    processNewStockQuery(entrustRequest);

                } else if (functionNo == 1731 || functionNo == 302) {
                    LogUtils2.debug("----------->处理股票申购1" + functionNo);
                    // Rows of a 1731 or 302 reply whose entrust number is "-1" have their error
                    // text copied onto the matching items.
                    DatasetBizPacket entrustResult = new DatasetBizPacket(event.getMessageBody());
                    processEntrust(entrustResult);
                } else if (functionNo == 301) {
                    CodeQueryResponse entrustRequest = new CodeQueryResponse(event.getMessageBody());
                    // The event id maps back to the code it was sent for; an unknown id yields no
                    // code and the reply is ignored. Only the first item with that code is
                    // updated. A non-empty enable_amount such as "1500.00" is stored as "1500",
                    // and an empty one is stored as "0".
                    String code = eventIds.get(event.getEventId());
                    if (!CommonUtils.isEmptyText(code)) {
                        for (IPOPurchaseItem item : items) {
                            if (item.getStockCode().equals(code)) {
                                String amount = entrustRequest.getStringValue("enable_amount");
                                double enableAmount = NumberUtils.parseDouble(amount, 0.0);
                                if (!CommonUtils.isEmptyText(amount)) {
                                    String enableBuyCount = df.format(enableAmount);
                                    item.setPurchaseAmount(enableBuyCount);
                                } else {
                                    item.setPurchaseAmount("0");
                                }
                                break;
                            }
                        }
                        refreshEnableAmount(code);
                    }

                } else if (event.getFunctionId() == 401) {// 当日委托查询
                    CodeQueryResponse entrustRequest = new CodeQueryResponse(event.getMessageBody());
                    // Today's entrusts are stored before the new-issue query is sent, so rows can
                    // be sorted into purchased and not-purchased when they arrive.
                    processTodayEntrust(entrustRequest);
                    requestNewStockList();

                } else if (functionNo == 28525) {
                    // 申购额度查询
                    ExchangeTypeQuery queryResult = new ExchangeTypeQuery(
                            event.getMessageBody());
                    if (queryResult.getRowCount() > 0) {
                        // Each row goes to one market. A parse failure, such as a null or
                        // non-numeric quota, is swallowed and keeps earlier values; if only
                        // stib_enable_quota fails, hu is already updated.
                        for (int i = 0; i < queryResult.getRowCount(); i++) {
                            queryResult.setRowIndex(i);
                            String market = queryResult.getExchangeType();
                            String number = queryResult.getStringValue("enable_quota");
                            String stibEnableQuotaS = queryResult.getStringValue("stib_enable_quota");

                            try {
                                long numberL = Double.valueOf(number).longValue();
                                if ("1".equals(market)) {
                                    hu = numberL;
                                    stibEnableQuota = Double.valueOf(stibEnableQuotaS).longValue();
                                } else if ("2".equals(market)) {
                                    sh = numberL;
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                    // Redraws both panels after every quota reply, whatever pageDataType is.
                    showLimitLayout("hu", hu, bondHu);
                    showLimitLayout("shen", sh, bondSh);
                }
            }
        }

        @Override
        public void error(INetworkEvent event) {
            // Shows the event's error text as a toast.
            CommonUtils.showToast(event.getErrorInfo());
        }

        @Override
        public void errorResult() {
            // A reply with no event only reveals the no-stock text; it does not clear the lists
            // already drawn.
            noStock.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Filled only by processTodayEntrust and read by getEntrustedCodeInfo; cleared on resume and
     * before each fill.
     */
    private LinkedList<ExCodeInfo> entrustLists = new LinkedList<ExCodeInfo>();

    /**
     * Market "1" rows go to the hu list and all other markets to the shen list, while items holds
     * every row of both.
     */
    private List<IPOPurchaseItem> huStockPurchaseItems = new ArrayList<IPOPurchaseItem>();
    private List<IPOPurchaseItem> shenStockPurchaseItems = new ArrayList<IPOPurchaseItem>();

    /**
     * 校验输入数据
     */
    private void valid() {
        List<IPOPurchaseItem> purchaseItems = new ArrayList<IPOPurchaseItem>();

        for (int i = 0; i < layoutHu.getChildCount(); i++) {
            View view = layoutHu.getChildAt(i);
            if (view.getTag() == null) {
                continue;
            }
            if (!(view.getTag() instanceof NewPurchaseHolder)) {
                continue;
            }
            NewPurchaseHolder holder = (NewPurchaseHolder) view.getTag();
            if (holder.selectCheckBox.isChecked()) {
                if ("0".equals(holder.amountInput.getAmount())
                        || "".equals(holder.amountInput.getAmount())) {
                    CommonUtils.showToast("请输入申购数量");
                    return;
                }
                holder.purchaseItem.setPurchaseAmount(holder.amountInput.getAmount());
                purchaseItems.add(holder.purchaseItem);
            }
        }
        for (int i = 0; i < layoutShen.getChildCount(); i++) {
            View view = layoutShen.getChildAt(i);
            if (view.getTag() == null) {
                continue;
            }
            if (!(view.getTag() instanceof NewPurchaseHolder)) {
                continue;
            }
            NewPurchaseHolder holder = (NewPurchaseHolder) view.getTag();
            if (holder.selectCheckBox.isChecked()) {
                if ("0".equals(holder.amountInput.getAmount())
                        || "".equals(holder.amountInput.getAmount())) {
                    CommonUtils.showToast("请输入申购数量");
                    return;
                }
                holder.purchaseItem.setPurchaseAmount(holder.amountInput.getAmount());
                purchaseItems.add(holder.purchaseItem);
            }
        }

        if (purchaseItems.size() > 0) {
            final List<IPOPurchaseItem> selected = purchaseItems;
            String tipContent = AppConfigManager.getInstance().getParamConfig().getString("newstock_subscribe_remind_content");
            if (!CommonUtils.isEmptyText(tipContent)) {
                DialogUtils.showConfirmDialog(context, "提示", tipContent, "确定", new CommonSelectDialog.OnDialogClickListener() {
                    @Override
                    public void onClickListener(CommonSelectDialog commonSelectDialog) {
                        submit(selected);
                    }
                });
            } else {
                submit(selected);
            }
        } else {
            DialogUtils.showAlertDialog(getActivity(), "请选择申购代码!");
        }

    }

    private void submit(List<IPOPurchaseItem> selected) {
        // The helper is a shared singleton, so init and the listener are set again on every submit
        // and replace earlier ones.
        IPOPurchaseHelper purchaseHelper = IPOPurchaseHelper.getInstance();

        purchaseHelper.init(context);

        purchaseHelper.setUpdateListener(new OnSuccessUpdateView() {
            @Override
            public void updateView() {
                onResume();
            }
        });

        // Batch mode with the full list means one confirm dialog covers every selected code.
        purchaseHelper.setBatchMode(true);
        purchaseHelper.setPurchaseItems(selected);
        purchaseHelper.showConfirmDialog();
    }

    /**
     * Clearing the caches first matters because processNewStockQuery and processTodayEntrust
     * append or rely on them. The quota query is skipped on the bond-only page, and the 401 query
     * starts the rest of the chain.
     */
    @Override
    public void onResume() {
        super.onResume();
        entrustLists.clear();
        items.clear();
        huStockPurchaseItems.clear();
        shenStockPurchaseItems.clear();
        if (pageDataType != 2) {
            loadPurchaseEDuData();
        }
        loadTodayEntrust();
    }

    /**
     * Uses the same account-type mapping as loadPurchaseEDuData: 3 gives 112, 2 gives 111, and
     * otherwise 103. Its reply makes the handler call requestNewStockList.
     */
    private void loadTodayEntrust() {
        int tradeType = 1;
        int requestFunction = 103;
        if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount() != null) {
            tradeType = AppConfigManager.getInstance()
                    .getTradeLoginConfig()
                    .getSelectedAccount()
                    .getAccountInfo2()
                    .getTypeId();
        }
        if (tradeType == 3) {
            requestFunction = 112;
        } else if (tradeType == 2) {
            requestFunction = 111;
        }

        CodeQueryResponse entrustRequest = new CodeQueryResponse(requestFunction,
                401);

        MacsRequests.sendBusinessWith(entrustRequest, mHandler, false);

    }

    /**
     * 获取股东账号
     *
     * @param s 市场类型
     * @return 股东账号，没有时返回空串
     */
    private String selectStockAccountByType(final String s) {

        ArrayList<String> stockAccounts = TradeAccountUtils.getAccountValues(s);

        if (stockAccounts != null && stockAccounts.size() != 0) {
            mStockAccount = stockAccounts.get(0);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showItems(huStockPurchaseItems, shenStockPurchaseItems);
                }
            });

            return "";
        }
        return stockAccounts.get(0);
    }

    /**
     * Here only type id 3 changes the function to 112; type 2 stays on 103, unlike the other two
     * loaders. Page 0 sends a plain query and a G1 query, page 1 only the plain one, and page 2
     * only G1. The half not sent is marked finished. Any other page type sends nothing, so the
     * lists are never drawn.
     */
    private void requestNewStockList() {
        int requestFunction = 103;
        if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount() != null) {
            if (AppConfigManager.getInstance()
                    .getTradeLoginConfig()
                    .getSelectedAccount()
                    .getAccountInfo2()
                    .getTypeId() != 1) {
                if (AppConfigManager.getInstance()
                        .getTradeLoginConfig()
                        .getSelectedAccount()
                        .getAccountInfo2()
                        .getTypeId() == 3) {
                    requestFunction = 112;
                }
            }
        }
        CodeQueryResponse n = new CodeQueryResponse(requestFunction,
                107);
        switch (pageDataType) {
            // 全部
            case 0:
                requestNewStockEventId = MacsRequests.sendBusiness(new CodeQueryResponse(requestFunction,
                        107), mHandler);
                n.setStringValue("sub_stock_type", "G1");
                requestNewBondEventId = MacsRequests.sendBusiness(n, mHandler);
                requestNewStockFinish = false;
                requestNewBondFinish = false;
                break;
            // 普通新股
            case 1:
                requestNewStockEventId = MacsRequests.sendBusiness(n, mHandler);
                requestNewStockFinish = false;
                requestNewBondFinish = true;
                break;
            // 新债
            case 2:
                n.setStringValue("sub_stock_type", "G1");
                requestNewBondEventId = MacsRequests.sendBusiness(n, mHandler);
                requestNewStockFinish = true;
                requestNewBondFinish = false;
                break;

            default:
                break;
        }
    }

    /**
     * 查询可申购数量
     */
    private void requestPurchaseAmount() {
        eventIds.clear();
        for (IPOPurchaseItem item : items) {
            String stockAccount = selectStockAccountByType(item.getMaketType());
            mStockAccount = stockAccount;
            item.setStockAccount(stockAccount);
            if (!CommonUtils.isEmptyText(mStockAccount)) {
                int eventId = getEvents(item.getStockCode(),
                        item.getPurchasePrice(), item.getMaketType(),
                        stockAccount);
                eventIds.put(eventId, item.getStockCode());
            } else {
                break;
            }
        }

    }

    /**
     * 获取可申购数量后台通信
     */
    private int getEvents(String code, String price, String exchange,
                          String holdAcct) {
        int eventId = 0;
        if (NumberUtils.parseDouble(price, 0.0d) < 0.01) {
            return eventId;
        }

        if (TradeAccountUtils.isFirstAccountType()) {// 查询可申购数量

            EntrustEligibilityRequest stockCodeQueryRequest = new EntrustEligibilityRequest();

            stockCodeQueryRequest.setStockAccount(holdAcct);
            stockCodeQueryRequest.setExchangeType(exchange);
            stockCodeQueryRequest.setStockCode(code);
            stockCodeQueryRequest.setEntrustPrice(price);
            stockCodeQueryRequest.setEntrustProp("0");
            stockCodeQueryRequest.setEntrustBs("1");

            eventId = MacsRequests.sendBusiness(stockCodeQueryRequest, mHandler);

        } else if (TradeAccountUtils.isThirdAccountType()) {
            // 查询可申购数量

            EntrustSubmitRequest stockCodeQueryRequest = new EntrustSubmitRequest();

            stockCodeQueryRequest.setStockAccount(holdAcct);
            stockCodeQueryRequest.setExchangeType(exchange);
            stockCodeQueryRequest.setStockCode(code);
            stockCodeQueryRequest.setEntrustPrice(price);
            stockCodeQueryRequest.setEntrustProp("0");
            stockCodeQueryRequest.setEntrustBs("1");

            eventId = MacsRequests.sendBusiness(stockCodeQueryRequest, mHandler);

        }
        return eventId;
    }

    /**
     * 记录当日委托中状态为2或V的申购
     *
     * @param entrustRequest 当日委托查询结果
     */
    private void processTodayEntrust(CodeQueryResponse entrustRequest) {
        entrustLists.clear();
        ExCodeInfo info;
        for (int i = 0; i < entrustRequest.getRowCount(); i++) {
            entrustRequest.setRowIndex(i);
            if ("2".equals(entrustRequest
                    .getStringValue("entrust_status"))
                    || "V".equals(entrustRequest
                    .getStringValue("entrust_status"))) {
                info = new ExCodeInfo(entrustRequest.getStringValue("stock_code"), entrustRequest.getStringValue("exchange_type"),
                        entrustRequest.getStringValue("entrust_amount"));
                entrustLists.add(info);
            }
        }

    }

    /**
     * Turns each 107 row into an item. The price is formatted to two decimals, or "--" on failure.
     * A bond with a non-empty high_amount gets its unit, defaulting to 1, and adds to the bond
     * totals; for example, high_amount 1000 with unit 10 in market "1" adds 10000 to bondHu.
     * Drawing and the amount queries wait until both halves are finished.
     */
    private void processNewStockQuery(CodeQueryResponse entrustRequest) {
        if (requestNewBondFinish) {
            bondHu = 0;
            bondSh = 0;
        }
        for (int i = 0; i < entrustRequest.getRowCount(); i++) {
            entrustRequest.setRowIndex(i);
            IPOPurchaseItem item = new IPOPurchaseItem();
            item.setStockName(entrustRequest.getStringValue("stock_name"));

            item.setStockCode(entrustRequest.getStringValue("stock_code"));

            item.setExChangeType(entrustRequest.getStringValue("exchange_type"));
            item.setSubStockType(entrustRequest.getStringValue("sub_stock_type"));

            item.setStockType(entrustRequest.getStringValue("stock_type"));
            String maxPurchaseCount = entrustRequest.getStringValue("high_amount");
            item.setMaxPurchaseAmount(maxPurchaseCount);

            String unitString = entrustRequest.getStringValue("store_unit");
            String purchasePrice = entrustRequest.getStringValue("last_price");

            String price = "--";
            try {
                price = TradeUtils.formatAmountWithScale(purchasePrice,
                        2);
            } catch (Exception e) {
            }
            item.setPurchasePrice(price);

            item.setMaketType(entrustRequest.getStringValue("exchange_type"));

            if (item.isBond() && !TextUtils.isEmpty(maxPurchaseCount)) {
                long maxAmount = NumberUtils
                        .parseLong(maxPurchaseCount, 0L);
                int unit = NumberUtils.parseInt(
                        unitString, 1);
                item.setUnit(unit);
                if ("1".equals(entrustRequest
                        .getStringValue("exchange_type"))) {
                    bondHu += maxAmount * unit;
                } else {
                    bondSh += maxAmount * unit;
                }
            }
            if ("1".equals(entrustRequest
                    .getStringValue("exchange_type"))) {
                huStockPurchaseItems
                        .add(item);
            } else {
                shenStockPurchaseItems
                        .add(item);
            }
            items.add(item);
        }

        if (requestNewBondFinish && requestNewStockFinish) {
            showItems(huStockPurchaseItems,
                    shenStockPurchaseItems);
            if (items != null && items.size() > 0) {
                requestPurchaseAmount();
            }
        }
    }

    /**
     * Only rows with entrust number "-1" are used. Their error_result, or entrust_result when that
     * is empty, goes to the first item with the same code; other rows and unmatched codes are
     * ignored.
     */
    private void processEntrust(DatasetBizPacket entrustResult) {
        String stockCode;
        for (int i = 0; i < entrustResult.getRowCount(); i++) {
            entrustResult.setRowIndex(i);
            stockCode = entrustResult.getStringValue("stock_code");
            if ("-1".equals(entrustResult.getStringValue("entrust_no"))) {
                String errorResult = "";
                if (!CommonUtils.isEmptyText(entrustResult.getStringValue("error_result"))) {
                    errorResult = entrustResult.getStringValue("error_result");
                } else {
                    errorResult = entrustResult.getStringValue("entrust_result");
                }
                for (int j = 0; j < items.size(); j++) {
                    IPOPurchaseItem item = items.get(j);
                    if (item.getStockCode().equals(stockCode)) {
                        item.setErrorInfo(errorResult);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Keeps its own code, exchange and amount, and overrides getCode and setCode to use its own
     * code field. getEntrustedCodeInfo reads that field directly.
     */
    public class ExCodeInfo extends CodeInfo {
        private String code;
        private String exchange;
        private String amount;

        public ExCodeInfo(String code, String exchange, String amount) {
            this.code = code;
            this.exchange = exchange;
            this.amount = amount;
        }

        @Override
        public String getCode() {
            return code;
        }

        @Override
        public void setCode(String code) {
            this.code = code;
        }

        public String getExchange() {
            return exchange;
        }

        public void setExchange(String exchange) {
            this.exchange = exchange;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }
    }

    /**
     * Zeroes only the bond totals so the next load sums from zero; hu, sh and stibEnableQuota keep
     * their values until the next quota reply.
     */
    @Override
    public void onPause() {
        super.onPause();
        bondHu = 0;
        bondSh = 0;
    }


}
