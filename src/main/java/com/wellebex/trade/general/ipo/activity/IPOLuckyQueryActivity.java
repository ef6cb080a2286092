/*
 * Lists the user's new-stock allotment wins and totals two amount columns beneath the list. Each
 * onResume sends a query whose function ids depend on the selected account type and the
 * counter_type setting. The handler parses the reply into tradeQuery, fills the title list through
 * the general query business, then sums the amount columns into the footer texts. Row taps open a
 * detail window over the same tradeQuery. When payment waiving is enabled, onListItemClick gives
 * each row a check box that reveals a menu, and that menu's button opens the payment page for the
 * row tapped last.
 */
package com.wellebex.trade.general.ipo.activity;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.general.R;
import com.wellebex.winner.business.base.AbstractBaseActivity;
import com.wellebex.winner.trade.biz.query.TradeQueryBusiness;
import com.wellebex.winner.trade.biz.query.view.MenuItem;
import com.wellebex.winner.trade.biz.query.view.OnItemMenuClickListener;
import com.wellebex.winner.trade.biz.query.view.QueryItem;
import com.wellebex.winner.trade.biz.query.view.TitleListView;
import com.wellebex.winner.trade.biz.query.view.TitleListViewAdapter;
import com.wellebex.winner.trade.request.TradeBusinessFactory;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.winner.trade.utils.TradeUtils;
import com.wellebex.winner.trade.views.TradeListItemDetailWindow;
import com.wellebex.winner.trade.views.item.DataSetTableView;

import java.util.ArrayList;
import java.util.List;

public class IPOLuckyQueryActivity extends AbstractBaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Latest parsed reply, shared by the footer totals and the detail window.
     */
    private DatasetBizPacket tradeQuery;

    private TradeQueryBusiness queryBiz;

    /**
     * Row chosen in onListItemClick; the payment button reads it when pressed, so it always holds
     * the row clicked last.
     */
    private CodeQueryResponse currentQuery;

    private TitleListView listView;
    private TradeListItemDetailWindow mTradeListItemDetailWindow;
    private TitleListViewAdapter mAdapter;
    private TextView payText;
    private TextView fillPayText;
    private TextView luckyLabel;
    private TextView fillLabel;

    /**
     * Check box of the row clicked last, kept so that only one row's menu stays checked at a time.
     */
    private CheckBox lastCheckBox = null;
    /**
     * Read once at init; in broker variant 6 only rows whose note occurs in this string are
     * listed.
     */
    private String filterLuckyNewStock;

    private int funcId;

    private OnItemMenuClickListener onItemMenuClickListener = new OnItemMenuClickListener() {

        @Override
        public void onItemMenu(TitleListViewAdapter adapter, MenuItem item, int itemPosition, int columnIndex) {

        }

        @Override
        public void onItem(final int position) {
            // Built on the first tap and reused for later taps.
            if (mTradeListItemDetailWindow == null) {
                mTradeListItemDetailWindow = new TradeListItemDetailWindow(IPOLuckyQueryActivity.this);
            }
            mTradeListItemDetailWindow.setTitle("详情");
            // The cast holds because the handler only ever assigns a CodeQueryResponse to
            // tradeQuery.
            mTradeListItemDetailWindow.setData((CodeQueryResponse) tradeQuery, position);
            mTradeListItemDetailWindow.show();
        }
    };

    private HsHandler handler = new HsHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            final INetworkEvent event = (INetworkEvent) msg.obj;
            int functionId = event.getFunctionId();
            byte[] _data = event.getMessageBody();
            // Parsing happens on the handler's thread, and only the view updates run on the UI
            // thread.
            tradeQuery = new CodeQueryResponse(_data);
            tradeQuery.setFunctionId(functionId);
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    double occurAmount = 0;
                    double fillAmount = 0;
                    if (queryBiz != null) {
                        // contains is a substring test, so with a filter of "AB,C" a row whose
                        // note is "A" or "C" is kept and a row whose note is "D" is dropped.
                        if (CommonUtils.isBrokerVariant6()) {
                            List<QueryItem> items = new ArrayList<QueryItem>();
                            List<QueryItem> queryItem = queryBiz.getItems(event);
                            try {
                                for (QueryItem item : queryItem) {
                                    if (filterLuckyNewStock.contains(item.getNote())) {
                                        items.add(item);
                                    }
                                }
                                mAdapter.setItems(items);
                            } catch (Exception e) {
                                mAdapter.setItems(queryBiz.getItems(event));
                            }
                        } else {
                            mAdapter.setItems(queryBiz.getItems(event));
                        }
                        mAdapter.setTitle(queryBiz.getTitle());
                        // The title row is built from the adapter before the adapter is attached,
                        // then the list is refreshed.
                        listView.initTitle(mAdapter);
                        listView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    }

                    // Example: two rows with 1000 and 500 in the chosen column give occurAmount
                    // 1500.0. Counter type 7 sums ipo_lucky_amount and pay_amount; any other type
                    // sums lucky_balance and ipo_short_balance.
                    for (int i = 0; i < tradeQuery.getRowCount(); i++) {
                        tradeQuery.setRowIndex(i);

                        if (AppConfigManager.getInstance().getParamConfig().getInt("counter_type") == 7) {
                            occurAmount += Double.valueOf(tradeQuery
                                    .getStringValue("ipo_lucky_amount"));
                            fillAmount += Double.valueOf(tradeQuery.getStringValue("pay_amount"));

                            // The labels are set inside the loop, so with zero rows they keep
                            // their layout text.
                            luckyLabel.setText("中签数量");
                            fillLabel.setText("中签已缴数量");
                        } else {
                            occurAmount += Double.valueOf(tradeQuery
                                    .getStringValue("lucky_balance"));
                            fillAmount += Double.valueOf(tradeQuery
                                    .getStringValue("ipo_short_balance"));
                        }
                    }
                    // String.valueOf of the double sum gives text such as "1500.0", which
                    // formatVolume then formats for display.
                    payText.setText(TradeUtils.formatVolume(String.valueOf(occurAmount)));
                    fillPayText.setText(TradeUtils.formatVolume(String.valueOf(fillAmount)));
                }
            });
        }

        @Override
        public void errorResult() {

        }

        @Override
        public void error(INetworkEvent e) {
            handleErrorResult(e);
        }
    };

    /**
     * Closes any progress dialog and shows a toast only when the error text is non-empty.
     */
    private void handleErrorResult(INetworkEvent e) {
        dismissProgressDialog();
        if (!CommonUtils.isEmptyText(e.getErrorInfo())) {
            CommonUtils.showToast(e.getErrorInfo());
        }
    }

    @Override
    protected void onWellebexInitPage() {
        filterLuckyNewStock = AppConfigManager.getInstance().getParamConfig().getString("filter_lucky_new_stock");
        queryBiz = TradeBusinessFactory.newGeneralQuery("");
        funcId = 355;

        listView = (TitleListView) findViewById(R.id.trade_titlelist);
        // Registers the activity for context menus and moves focus to the list.
        listView.setOnCreateContextMenuListener(this);
        listView.requestFocus();
        listView.requestFocusFromTouch();
        listView.setOnItemMenuClickListener(onItemMenuClickListener);
        mAdapter = new TitleListViewAdapter(this);
        payText = (TextView) findViewById(R.id.trade_lucky_pay);
        fillPayText = (TextView) findViewById(R.id.trade_lucky_fill_pay);
        luckyLabel = (TextView) findViewById(R.id.ipo_lucky);
        fillLabel = (TextView) findViewById(R.id.ipo_lucky_fill);
    }

    @Override
    protected void onSetContentView(Context context, ViewGroup view) {
        View.inflate(context, R.layout.trade_newstock_zhongqian_activity, getMainLayout());
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so coming back from the payment page refreshes both the list and
        // the totals.
        super.onResume();

        loadData();
    }

    /**
     * Example: with no account the type counts as 1 and funcNo stays 103; type 2 gives 111 and
     * type 3 gives 112.
     */
    private boolean loadData() {
        int funcNo = 103;
        int type;

        if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount() != null) {
            type = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getAccountInfo2().getTypeId();
        } else {
            type = 1;
        }
        if (type == 3) {
            funcNo = 112;
        } else if (type == 2) {
            funcNo = 111;
        }
        int queryFuncId = 355;
        // counter_type is read as a string here but as an int in the handler; "3" selects query id
        // 414, and any other value keeps 355.
        if (AppConfigManager.getInstance().getParamConfig().getString("counter_type")
                .equals("3")) {
            queryFuncId = 414;
        }
        CodeQueryResponse queryCompanyAction = new CodeQueryResponse(funcNo, queryFuncId);
        MacsRequests.sendBusinessWith(queryCompanyAction, handler, true);
        // Always returns true.
        return true;
    }

    protected void onListItemClick(ListView l, View v, int position, long id) {

        // Takes the row's dataset from its table view and moves it to the clicked row; the
        // check-box menu below appears only when counter_type is not 7 and waive_payment is "1".
        currentQuery = (CodeQueryResponse) ((DataSetTableView) v).getDataSet();
        currentQuery.setRowIndex(position);
        if (AppConfigManager.getInstance().getParamConfig().getInt("counter_type") != 7
                && AppConfigManager.getInstance().getParamConfig().getString("waive_payment")
                .equals("1")) {

            final LinearLayout newstock_operation_layout = (LinearLayout) v
                    .findViewById(R.id.newstock_operation_layout);
            TextView cancel = (TextView) newstock_operation_layout.findViewById(R.id.cancel);
            final CheckBox checkBox = (CheckBox) v.findViewById(R.id.trade_checkbox);
            // Unchecking the previous row's box fires that row's listener, which hides its menu.
            if (lastCheckBox != null && lastCheckBox != checkBox) {
                lastCheckBox.setChecked(false);
            }
            // The listener is attached before the toggle below, so the toggle at once shows or
            // hides this row's menu.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        newstock_operation_layout.setVisibility(View.VISIBLE);
                    } else {
                        newstock_operation_layout.setVisibility(View.GONE);
                    }
                }
            });

            lastCheckBox = checkBox;
            // Each click flips the box, so a second click on the same row closes its menu.
            if (checkBox.isChecked()) {
                checkBox.setChecked(false);
            } else {
                checkBox.setChecked(true);
            }

            // The listener is replaced on every click of the row.
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Fields are read from currentQuery when the button is pressed, not when the
                    // listener was attached.
                    Intent intent = new Intent(IPOLuckyQueryActivity.this, IPOPayActivity.class);
                    intent.putExtra("stock_code", currentQuery.getStringValue("stock_code"));
                    intent.putExtra("exchange_type", currentQuery.getStringValue("exchange_type"));
                    intent.putExtra("stock_name", currentQuery.getStringValue("stock_name"));
                    intent.putExtra("occur_amount", currentQuery
                            .getStringValue("ipo_lucky_amount"));
                    intent.putExtra("business_price", currentQuery.getStringValue("issue_price"));
                    // Opens the payment page under the route id "1-21-4-14-3" and passes -1 as the
                    // last argument.
                    PageNavigator.forwardWithClass(IPOLuckyQueryActivity.this, "1-21-4-14-3", IPOPayActivity.class, intent, -1);
                }
            });
        }
    }

    /**
     * Does nothing; row taps are handled through onItemMenuClickListener instead.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
