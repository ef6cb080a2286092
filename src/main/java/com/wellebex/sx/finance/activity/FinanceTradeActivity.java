/*
 * Builds one list of in-progress finance trades from two query results that the launching Intent
 * carries as byte arrays under "data10452" and "data10352". On page init, initView first binds the
 * list view to an adapter. initData then decodes both packets into FinanceRecord objects through
 * handleData, sorts them newest first by a date-plus-time key, and hands the result to the
 * adapter. Each packet's rows are mapped field by field, and the record's trade type tells them
 * apart.
 */
package com.wellebex.sx.finance.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.wellebex.armo.sdk.common.busi.product.BankTransferStatusQuery;
import com.wellebex.armo.sdk.common.busi.h.d.SortedQueryPacket;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.sx.finance.R;
import com.wellebex.sx.finance.model.FinanceRecord;
import com.wellebex.sx.finance.adapter.FinanceTradeAdapter;
import com.wellebex.winner.trade.base.AbstractTradeActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FinanceTradeActivity extends AbstractTradeActivity {

    private ListView tradeListview;
    private FinanceTradeAdapter financeTradeAdapter;
    /**
     * Initialized at declaration so the adapter built in initView receives a non-null list;
     * initData later swaps in a fresh list.
     */
    private List<FinanceRecord> tradeList = new ArrayList<>();

    @Override
    protected void onSetContentView(Context context, ViewGroup contentItemView) {
        View.inflate(context, R.layout.finance_trade_activity, mLayout.getContent());
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        // initView must run before initData, because initData ends by calling updateViews on the
        // adapter that initView creates.
        initView();
        initData();
    }

    private void initView() {
        financeTradeAdapter = new FinanceTradeAdapter(this, tradeList);
        tradeListview = (ListView) findViewById(R.id.finance_trade_listview);
        tradeListview.setAdapter(financeTradeAdapter);
    }

    private void initData() {
        // The adapter still holds the list it was built with, so this rebuilt list reaches it only
        // through the updateViews call at the end.
        tradeList = new ArrayList<>();
        Intent i = getIntent();
        // Both packets append to the same list, 10452 rows first; the sort below decides the final
        // order.
        handleData(10452, i.getByteArrayExtra("data10452"));
        handleData(10352, i.getByteArrayExtra("data10352"));
        Collections.sort(tradeList, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareRecords((FinanceRecord) lhs, (FinanceRecord) rhs);
            }

            public int compareRecords(FinanceRecord o1, FinanceRecord o2) {
                // The arguments are swapped (o2 before o1) so the sort is descending. Comparison
                // is plain String ordering, so a record with no date and no time has key "" and
                // lands at the end.
                return getTime(o2).compareTo(getTime(o1));
            }
        });
        financeTradeAdapter.updateViews(tradeList);
    }

    /**
     * Concatenates date then time and skips any part that CommonUtils.isEmptyText rejects: with
     * date "D" and an empty time the key is "D", and with both missing it is "".
     */
    private String getTime(FinanceRecord record) {
        String time = "";
        if (!CommonUtils.isEmptyText(record.getDate())) {
            time = time + record.getDate();
        }
        if (!CommonUtils.isEmptyText(record.getTime())) {
            time = time + record.getTime();
        }
        return time;
    }

    /**
     * Decodes one response packet and appends a FinanceRecord for each data row to tradeList; any
     * other funcNo adds nothing. Rows are read only when the error number is "0" or the error info
     * is empty.
     */
    void handleData(int funcNo, byte[] data) {
        switch (funcNo) {
            case 10452: {
                SortedQueryPacket tradeQuery = new SortedQueryPacket(data);
                if ("0".equals(tradeQuery.getErrorNo()) || CommonUtils.isEmptyText(tradeQuery.getErrorInfo())) {
                    // The first two rows are the list's header rows (as CodeQueryResponse counts it).
                    for (int i = 2; i < tradeQuery.getRowCount(); i++) {
                        tradeQuery.setRowIndex(i);
                        FinanceRecord record = new FinanceRecord();
                        record.setProductName(tradeQuery.getProdName());
                        record.setProductCode(tradeQuery.getProdCode());
                        record.setDate(tradeQuery.getEntrustDate());
                        record.setTime(tradeQuery.getEntrustTime());
                        record.setStatusText(tradeQuery.getEntrustStatus());
                        try {
                            // Interest becomes a display string. A positive entrust balance gets
                            // the suffix "元", otherwise a positive entrust amount gets "份",
                            // otherwise the raw balance is used. For balance "0" and amount "100"
                            // the result is "100份". On an exception the catch falls back to the
                            // raw balance.
                            if (NumberUtils.parseDouble(tradeQuery.getEntrustBalance(), 0.0) > 0.0)
                                record.setInterest(tradeQuery.getEntrustBalance() + "元");
                            else if (NumberUtils.parseDouble(tradeQuery.getEntrustAmount(), 0.0) > 0.0)
                                record.setInterest(tradeQuery.getEntrustAmount() + "份");
                            else
                                record.setInterest(tradeQuery.getEntrustBalance());
                        } catch (Exception e) {
                            record.setInterest(tradeQuery.getEntrustBalance());
                        }
                        // price, rate and business_name are read by field name, not through
                        // dedicated getters.
                        record.setPrice(tradeQuery.getStringValue("price"));
                        record.setAmount(tradeQuery.getEntrustAmount());
                        record.setRate(tradeQuery.getStringValue("rate"));
                        record.setBusinessName(tradeQuery.getStringValue("business_name"));
                        // Rows from this branch get type 0; 10352 (bank) rows get type 1.
                        record.setTradeType(0);
                        tradeList.add(record);
                    }
                }
            }
            break;
            case 10352: {
                // Uses the same row loop and error check as above. Here the status is the bank
                // transfer status, the amount is read by the field name "entrust_amount", and
                // interest is always the balance with "元" appended.
                BankTransferStatusQuery tradeQuery = new BankTransferStatusQuery(data);
                if ("0".equals(tradeQuery.getErrorNo()) || CommonUtils.isEmptyText(tradeQuery.getErrorInfo())) {
                    for (int i = 2; i < tradeQuery.getRowCount(); i++) {
                        tradeQuery.setRowIndex(i);
                        FinanceRecord record = new FinanceRecord();
                        record.setProductName(tradeQuery.getProdName());
                        record.setProductCode(tradeQuery.getProdCode());
                        record.setDate(tradeQuery.getEntrustDate());
                        record.setTime(tradeQuery.getEntrustTime());
                        record.setStatusText(tradeQuery.getBktransStatus());
                        record.setInterest(tradeQuery.getEntrustBalance() + "元");
                        record.setPrice(tradeQuery.getStringValue("price"));
                        record.setAmount(tradeQuery.getStringValue("entrust_amount"));
                        record.setRate(tradeQuery.getStringValue("rate"));
                        record.setBusinessName(tradeQuery.getStringValue("business_name"));
                        record.setTradeType(1);
                        tradeList.add(record);
                    }
                }
            }
            break;
            default:
                break;
        }

    }

    @Override
    public CharSequence getCustomeTitle() {
        // Title text shown in the page header.
        return "交易进行中";
    }
}
