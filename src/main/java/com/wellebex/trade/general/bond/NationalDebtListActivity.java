/*
 * Lists treasury reverse-repo products in two tabs, one per exchange market, with each row showing
 * name, code, rate, earnings and holding days. initData loads the products, splits them by market
 * type into the Shanghai (4355) and Shenzhen (4611) lists, and sends a function-308 request for
 * the day counts of the selected tab. The handler's 308 reply sets each item's flag and then
 * subscribes quotes for all codes. Quote snapshots (1039) and auto-push updates fill each item's
 * rate and earnings text and refresh the adapter, which points at the list of the tab in
 * currentExchangeType. Push updates are received only between onResume and onPause.
 */
package com.wellebex.trade.general.bond;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.macs.MacsPacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteListResponse;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.autopush.AutoPushListener;
import com.wellebex.common.utils.autopush.AutoPushManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.general.R;
import com.wellebex.winner.business.statistic.StatisticsHelper;
import com.wellebex.winner.business.hswidget.header.HeaderTypeName;
import com.wellebex.winner.business.model.StockItem;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.base.TradeHtmlActivity;
import com.wellebex.winner.trade.utils.NationalDebtDataHelper;
import com.wellebex.winner.trade.utils.TradeActivityRouter;
import com.wellebex.winner.trade.views.indicator.OnTabChangeListener;
import com.wellebex.winner.trade.views.indicator.TabPageIndicator;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 国债逆回购列表
 */

public class NationalDebtListActivity extends AbstractTradeActivity implements
        AutoPushListener {

    /**
     * Quote field ids passed to subscribeCodeList once the day counts have arrived.
     */
    private static byte[] FIELDS = {2, 49};

    /**
     * Help page opened from the header button; the asset path depends on which broker variant this
     * build is.
     */
    public static final String HELPURL = CommonUtils.isBrokerVariant3() ? "file:///android_asset/national_debt_help/pages/index.html" : "file:///android_asset/TreasuryBondCashHelp/index.html";
    /**
     * Earnings header for the Shanghai tab, matching the 100000 base used for 4355 codes; the
     * Shenzhen header below matches the 1000 base used for other codes.
     */
    private static final String SHEARNING = "10万收益(元)";
    private static final String SZEARNING = "1千收益(元)";
    /**
     * Shared pattern for formatPrecent; the % suffix makes DecimalFormat multiply the value by 100
     * before formatting.
     */
    private static DecimalFormat df = new DecimalFormat("0.000%");
    private TextView tv_earnings;
    private DebtAdapter debtAdapter;
    /**
     * Every product code from initData, both markets included; this list is what gets subscribed
     * for quotes and what getCodeInfos returns.
     */
    private List<CodeInfo> codeInfos = new ArrayList<CodeInfo>();
    /**
     * Per-market item lists; the adapter holds a reference to one of them, so edits to these items
     * show up after notifyDataSetChanged without copying.
     */
    private List<StockItem> tmpSZDebtItems = new ArrayList<StockItem>();
    private List<StockItem> tmpSHDebtItems = new ArrayList<StockItem>();
    private int currentExchangeType = 0; //0:沪市  1:深市
    /**
     * Switching tabs retargets the header text and the adapter to that market's list and
     * re-requests its day counts, because the quote reply only updates the list of the selected
     * tab.
     */
    private OnTabChangeListener onTabChangeListener = new OnTabChangeListener() {
        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0://上海
                    StatisticsHelper.trackWebEvent(NationalDebtListActivity.this, "TDSX0018", "10万元起投（沪市）");
                    currentExchangeType = 0;
                    tv_earnings.setText(SHEARNING);
                    debtAdapter.setDebtItems(tmpSHDebtItems);
                    debtAdapter.notifyDataSetChanged();
                    requestAllDays(tmpSHDebtItems);
                    break;
                case 1://深圳
                    StatisticsHelper.trackWebEvent(NationalDebtListActivity.this, "TDSX0018", "1000元起投（深市）");
                    currentExchangeType = 1;
                    tv_earnings.setText(SZEARNING);
                    debtAdapter.setDebtItems(tmpSZDebtItems);
                    debtAdapter.notifyDataSetChanged();
                    requestAllDays(tmpSZDebtItems);
                    break;
            }
        }
    };


    @Override
    protected void onSetContentView(Context context, ViewGroup parentView) {
        View.inflate(context, R.layout.activity_nationaldebtlist,
                getMainLayout());
    }

    @Override
    protected void onWellebexInitPage() {
        // Loads the product lists and sends the first day-count request before the views and
        // adapter are built over those lists.
        super.onWellebexInitPage();
        initData();
        initView();
    }

    private void initData() {
        //从数据中取出国债逆回购产品 并分别存到上海和深圳用于分别展示
        NationalDebtDataHelper.getInstance().initDebtBonds();
        List<StockItem> debts =
                NationalDebtDataHelper.getInstance().getDebtBonds();
        // Each item's code goes into codeInfos whatever its market type, but only types 4611 and
        // 4355 are also placed in a tab list, so items of any other type are subscribed but never
        // shown.
        for (StockItem item : debts) {
            CodeInfo tmpCodeInfo = new CodeInfo(item.getCode(), item.getMarketType());
            codeInfos.add(tmpCodeInfo);
            if (4611 == item.getMarketType()) {
                tmpSZDebtItems.add(item);
            } else if (4355 == item.getMarketType()) {
                tmpSHDebtItems.add(item);
            }
        }
        // currentExchangeType starts at 0, so this first request is for the Shanghai list.
        requestZhanKuanDays();
    }


    /**
     * Sends the day-count request for whichever market currentExchangeType selects.
     */
    private void requestZhanKuanDays() {
        if (currentExchangeType == 0) {
            requestAllDays(tmpSHDebtItems);
        } else {
            requestAllDays(tmpSZDebtItems);
        }
    }


    /**
     * Builds a function-308 request. marketType is taken from the first item, so the list is
     * expected to hold a single market. addDayNumber lists each item's digits joined by commas:
     * digits 1, 2 and 7 give "1,2,7". For an empty list, marketType is left unset and addDayNumber
     * is empty. The reply goes to mHandler and is read by processMacsTime.
     */
    private void requestAllDays(List<StockItem> list) {
        MacsPacket macsPacket = new MacsPacket(308);
        if (list.size() > 0) {
            macsPacket.setStringValue("marketType", Integer.toString(list.get(0).getMarketType()));
        }
        macsPacket.setStringValue("baseDate", "");
        StringBuffer stringBuffer = new StringBuffer();
        for (StockItem item : list) {
            stringBuffer.append(item.getDigits() + ",");
        }
        // Drops the trailing comma that the loop appends after the last value.
        if (stringBuffer.length() > 0 && stringBuffer.charAt(stringBuffer.length() - 1) == ',') {
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        }
        macsPacket.setStringValue("addDayNumber", stringBuffer.toString());
        TradeRequests.sendDRequest(macsPacket, mHandler);
    }

    private void initView() {
        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        tv_earnings = (TextView) findViewById(R.id.tv_earnings);
        String[] arrays = {"沪市(10万起)", "深市(1千起)"};
        // Tab 0 is Shanghai and tab 1 is Shenzhen, matching the cases in onTabChangeListener.
        indicator.setSomeParam(onTabChangeListener, null, null, arrays, arrays.length, this);
        // The adapter starts on the Shanghai list, matching the initial currentExchangeType of 0.
        debtAdapter = new DebtAdapter(this, tmpSHDebtItems);
        ListView lv_debt = (ListView) findViewById(R.id.lv_nationaldebt_debt);
        //是否要求显示提示使用的尾Item
        if (CommonUtils.isBrokerVariant6()) {
            View footItemView = LayoutInflater.from(this).inflate(R.layout.listview_nationaldebtlist_footer, null);
            lv_debt = (ListView) findViewById(R.id.lv_nationaldebt_debt);
            // The footer is added before setAdapter, which older Android versions require for
            // footer views.
            lv_debt.addFooterView(footItemView);
        }
        lv_debt.setAdapter(debtAdapter);
        lv_debt.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores clicks on the footer row, whose position equals the item count; without
                // this check, get(position) below would throw.
                if (position >= debtAdapter.getCount()) {
                    return;
                }
                // The Stock is built from the list of the selected tab, which is the list the
                // adapter is showing.
                Stock stock = new Stock();
                if (currentExchangeType == 0) {//点击了沪市
                    stock.setCodeInfo(tmpSHDebtItems.get(position).getCodeInfo());
                    stock.setStockName(tmpSHDebtItems.get(position).getName());
                } else {
                    stock.setCodeInfo(tmpSZDebtItems.get(position).getCodeInfo());
                    stock.setStockName(tmpSZDebtItems.get(position).getName());
                }
                Intent intent = new Intent(NationalDebtListActivity.this,
                        NationalDebtActivity.class);
                intent.putExtra("stock_key", stock);
                intent.putExtra("tradeType", 1);
                intent.putExtra("daysname", stock.getStockName());
                // Opens the single-product page through the router under key "1-21-65-1", passing
                // the product, trade type 1 and its name as the days label.
                TradeActivityRouter.openTradeActivity(NationalDebtListActivity.this,
                        "1-21-65-1", intent);
            }

        });
    }

    @Override
    protected void createTitleView() {
        super.createTitleView();
        // Adds one text button of type "head_text"; onHeaderClick matches on that same string.
        HeaderTypeName help = new HeaderTypeName("head_text",
                getResources().getString(R.string.explain));
        mHeaderView.setButtons(1, help);
    }

    @Override
    public void onHeaderClick(String type) {
        super.onHeaderClick(type);
        // Opens the page chosen by HELPURL in an in-app HTML screen and records a help event.
        if ("head_text".equals(type)) {
            Intent intent = new Intent(NationalDebtListActivity.this, TradeHtmlActivity.class);
            intent.putExtra("url", HELPURL);
            intent.putExtra("title_name", "说明");
            startActivity(intent);
            StatisticsHelper.trackWebEvent(NationalDebtListActivity.this,
                    "TDSX0018", "帮助");
        }
    }

    @Override
    public CharSequence getCustomeTitle() {
        return "国债逆回购";
    }

    /**
     * Converts dp to pixels by screen density, adding 0.5 before the int cast to round to nearest:
     * 3dp at density 1.5 is 4.5, plus 0.5 gives 5.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * Same rounding as dip2px, but scaledDensity also applies the user's font scale.
     */
    public static int sp2px(Context context, float spValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }


    /**
     * 指定市场类型的占款天数
     */
    private void processMacsTime(INetworkEvent messager) {
        // Reads the 308 reply. Row 0's marketType picks which list to update, and row i is paired
        // with item i by position, so the reply rows must follow the order of the request's
        // addDayNumber list. The flag becomes the parsed shijiZhankuanDateNumber when the row's
        // addDayNumber equals the item's digits, and -1 otherwise or when the status is not a
        // number. For example, digits 7 with a row of "7" and status "8" gives flag 8, while a row
        // of "-" gives -1. Any other market type leaves both lists unchanged.
        MacsPacket macsPacket = new MacsPacket(messager.getMessageBody());
        macsPacket.setRowIndex(0);
        String marketType = macsPacket.getStringValue("marketType");
        if (marketType != null && marketType.equals(Integer.toString(4355))) {
            for (int i = 0; i < tmpSHDebtItems.size(); i++) {
                macsPacket.setRowIndex(i);
                String day = macsPacket.getStringValue("addDayNumber");
                String status = macsPacket.getStringValue("shijiZhankuanDateNumber");
                if (day != null && !day.equals("-") &&
                        Integer.parseInt(day) == tmpSHDebtItems.get(i).getDigits()) {
                    try {
                        tmpSHDebtItems.get(i).setFlag(Integer.parseInt(status));
                    } catch (Exception e) {
                        tmpSHDebtItems.get(i).setFlag(-1);
                    }
                } else {
                    tmpSHDebtItems.get(i).setFlag(-1);
                }
            }
        } else if (marketType != null && marketType.equals(Integer.toString(4611))) {
            for (int i = 0; i < tmpSZDebtItems.size(); i++) {
                macsPacket.setRowIndex(i);
                String day = macsPacket.getStringValue("addDayNumber");
                String status = macsPacket.getStringValue("shijiZhankuanDateNumber");
                if (day != null && !day.equals("-") &&
                        Integer.parseInt(day) == tmpSZDebtItems.get(i).getDigits()) {
                    try {
                        tmpSZDebtItems.get(i).setFlag(Integer.parseInt(status));
                    } catch (Exception e) {
                        tmpSZDebtItems.get(i).setFlag(-1);
                    }
                } else {
                    tmpSZDebtItems.get(i).setFlag(-1);
                }
            }
        }
        // Quote subscription starts only after the day counts are stored, so the 1039 reply can
        // compute earnings from the flags; it covers codeInfos from both markets.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                TradeRequests.subscribeCodeList(codeInfos, FIELDS, null, mHandler);
            }
        });
    }

    /**
     * Rate text for a row. It uses price when non-zero, otherwise falls back to the second value
     * (callers pass the previous close, or 0 for pushes), and gives "--" when both are zero. For
     * example, 2.5 gives "2.500%", and 0 with 1.8 gives "1.800%".
     */
    private String getNhReturnStr(float price, float newPrice) {
        DecimalFormat df = new DecimalFormat("#0.000");
        if (price == 0) {
            if (newPrice == 0) {
                return "--";
            } else {
                return df.format(newPrice) + "%";
            }
        } else {
            return df.format(price) + "%";
        }
    }

    /**
     * Earnings on moneyBase for the given days, with the rate picked as in getNhReturnStr and
     * treated as an annual percentage over a 365-day year. For example, base 100000 at rate 2.5
     * for 1 day gives 100000*2.5/100/365 = "6.849". A zero rate gives "--".
     */
    private String getWhReturnStr(float moneyBase, float price, float newPrice, int days) {
        float profit = 0;
        if (price == 0) {
            if (newPrice == 0) {
                profit = 0;
            } else {
                profit = newPrice;
            }
        } else {
            profit = price;
        }
        if (profit == 0) {
            return "--";
        } else {
            DecimalFormat df = new DecimalFormat("0.000");
            return df.format(moneyBase * profit / 100 / 365 * days);
        }
    }

    /**
     * For example, 0.0235 formats as "2.350%".
     */
    public static String formatPrecent(double i) {
        return df.format(i);
    }


    /**
     * Adapter over whichever list setDebtItems last supplied; it keeps the reference, so callers
     * call notifyDataSetChanged after swapping or editing that list.
     */
    private class DebtAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        private List<StockItem> debtItems;

        public DebtAdapter(Context context, List<StockItem> debtItems) {
            this.inflater = LayoutInflater.from(context);
            this.debtItems = debtItems;
        }

        public void setDebtItems(List<StockItem> debtItems) {
            this.debtItems = debtItems;
        }

        @Override
        public int getCount() {
            return debtItems.size();
        }

        @Override
        public Object getItem(int position) {
            return debtItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row and its holder from the view tag when one is given, and
            // inflates a new row only when convertView is null.
            StockItem item = debtItems.get(position);
            DebtViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new DebtViewHolder();
                convertView = initConvertView(viewHolder);
            } else {
                viewHolder = (DebtViewHolder) convertView.getTag();
            }
            setConvertView(item, viewHolder);
            return convertView;
        }

        /**
         * Looks up the row's text views once and stores the holder as the view's tag, which
         * getView reads back on reuse.
         */
        private View initConvertView(DebtViewHolder viewHolder) {
            View convertView = inflater.inflate(
                    R.layout.list_item_nationaldebt_child, null);
            viewHolder.nameView = (TextView) convertView
                    .findViewById(R.id.name);
            viewHolder.codeView = (TextView) convertView
                    .findViewById(R.id.code);
            viewHolder.nhReturnView = (TextView) convertView
                    .findViewById(R.id.nh_return);
            viewHolder.whReturnView = (TextView) convertView
                    .findViewById(R.id.wh_return);
            viewHolder.earningsView = (TextView) convertView
                    .findViewById(R.id.earnings);
            convertView.setTag(viewHolder);
            return convertView;
        }

        /**
         * Empty remark or note text is shown as "--". The flag is shown as a day count such as
         * "7天", or as "--" when it is -1.
         */
        private void setConvertView(StockItem item, DebtViewHolder viewHolder) {
            viewHolder.nameView.setText(item.getName());
            viewHolder.codeView.setText(item.getCode());
            // 逆回购收益率
            viewHolder.nhReturnView.setText(CommonUtils.isEmptyText(item.getRemark()) ? "--" : item.getRemark());
            // 收益(元)
            viewHolder.whReturnView.setText(CommonUtils.isEmptyText(item.getNote()) ? "--" : item.getNote());
            // 占款天数
            viewHolder.earningsView.setText(item.getFlag() == -1 ? "--" : Integer.toString(item.getFlag()) + "天");
        }
    }

    /**
     * Holds one row's text views, kept as the row view's tag.
     */
    class DebtViewHolder {
        /**
         * 名称
         */
        TextView nameView;
        /**
         * 代码
         */
        TextView codeView;
        /**
         * 逆回购收益率(%)
         */
        TextView nhReturnView;

        /**
         * 占款天数
         */
        TextView earningsView;
        /**
         * 收益(元)
         */
        TextView whReturnView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Push updates are received only while the page is visible; onPause removes the
        // registration.
        AutoPushManager.register(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        AutoPushManager.unregister(this);

    }

    /**
     * Handles replies to requests sent with this handler: 308 carries day counts and 1039 carries
     * quote snapshots.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj instanceof INetworkEvent) {
                INetworkEvent event = (INetworkEvent) msg.obj;
                switch (event.getFunctionId()) {
                    case 308://占款天数
                        processMacsTime(event);
                        break;
                    case 1039://返回最新价
                        // Only the selected tab's list is updated from the snapshot; the other
                        // list keeps its old text until its tab is shown and its day request leads
                        // to a new subscription.
                        List<StockItem> tmpItems = null;
                        if (currentExchangeType == 0) {
                            tmpItems = tmpSHDebtItems;
                        } else {
                            tmpItems = tmpSZDebtItems;
                        }
                        QuoteSnapshotPacket snapshotPacket = new QuoteSnapshotPacket(event.getMessageBody());
                        for (int i = 0; i < tmpItems.size(); i++) {
                            CodeInfo codeInfo = tmpItems.get(i).getCodeInfo();
                            if (snapshotPacket.selectCode(codeInfo)) {
                                StockItem nationalDebtStockItem = tmpItems.get(i);
                                nationalDebtStockItem.setTag(snapshotPacket.getStockName());
                                // The snapshot's new price is the rate, with the previous close as
                                // the fallback.
                                nationalDebtStockItem.setRemark(getNhReturnStr(snapshotPacket.getNewPrice(), snapshotPacket.getPreClosePrice()));
                                String note = "";
                                // Earnings use a 100000 base for 4355 codes and 1000 for others,
                                // matching the tab headers. A flag of -1 (days unknown) leaves the
                                // note empty.
                                if (codeInfo.getCodeType() == 4355) {
                                    note = nationalDebtStockItem.getFlag() == -1 ? "" : getWhReturnStr(100000, snapshotPacket.getNewPrice(), snapshotPacket.getPreClosePrice(), nationalDebtStockItem.getFlag());
                                } else {
                                    note = nationalDebtStockItem.getFlag() == -1 ? "" : getWhReturnStr(1000, snapshotPacket.getNewPrice(), snapshotPacket.getPreClosePrice(), nationalDebtStockItem.getFlag());
                                }
                                nationalDebtStockItem.setNote(note);
                            }
                        }
                        // The adapter is refreshed through runOnUiThread after all matching items
                        // are updated.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (currentExchangeType == 0) {
                                    debtAdapter.setDebtItems(tmpSHDebtItems);
                                    debtAdapter.notifyDataSetChanged();
                                } else {
                                    debtAdapter.setDebtItems(tmpSZDebtItems);
                                    debtAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                        break;
                }
            }
        }
    };

    @Override
    public void ReceiveAuto(final QuoteListResponse response) {
        // Push updates are applied on the UI thread to the selected tab's list only. The push
        // carries just the new price, so a zero price yields "--" with no previous-close fallback.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (currentExchangeType == 0) {
                    for (int i = 0; i < tmpSHDebtItems.size(); i++) {
                        CodeInfo codeInfo = tmpSHDebtItems.get(i).getCodeInfo();
                        StockItem nationalDebtStockItem = tmpSHDebtItems.get(i);
                        if (response.selectCode(codeInfo)) {
                            nationalDebtStockItem.setRemark(getNhReturnStr(response.getNewPrice(), 0));
                            String note = nationalDebtStockItem.getFlag() == -1 ? "" : getWhReturnStr(100000, response.getNewPrice(), 0, nationalDebtStockItem.getFlag());
                            nationalDebtStockItem.setNote(note);
                        }
                    }
                    debtAdapter.setDebtItems(tmpSHDebtItems);
                    debtAdapter.notifyDataSetChanged();
                } else {
                    for (int i = 0; i < tmpSZDebtItems.size(); i++) {
                        CodeInfo codeInfo = tmpSZDebtItems.get(i).getCodeInfo();
                        StockItem nationalDebtStockItem = tmpSZDebtItems.get(i);
                        if (response.selectCode(codeInfo)) {
                            nationalDebtStockItem.setRemark(getNhReturnStr(response.getNewPrice(), 0));
                            String note = nationalDebtStockItem.getFlag() == -1 ? "" : getWhReturnStr(1000, response.getNewPrice(), 0, nationalDebtStockItem.getFlag());
                            nationalDebtStockItem.setNote(note);
                        }
                    }
                    debtAdapter.setDebtItems(tmpSZDebtItems);
                    debtAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Reports whether the pushed response contains any code in getCodeInfos; returns false when
     * that list is empty.
     */
    private boolean rtdDataInMacsSortList(final QuoteListResponse response) {


        //推送数据list中是否包含在排序结果里面的code
        if (getCodeInfos() != null && getCodeInfos().size() > 0) {
            for (int i = 0; i < getCodeInfos().size(); i++) {
                if (response.containsCode(getCodeInfos().get(i))) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public List<CodeInfo> getCodeInfos() {
        // Returns the list itself, holding codes of both markets.
        return this.codeInfos;
    }
}
