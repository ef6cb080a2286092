/*
 * Queries trade history between two dates picked by the user and shows it in the inherited paged
 * table. The two date fields are read-only and open a DatePickerDialog that writes the date back
 * as eight digits in year-month-day order. The search button calls loadData, which calls the
 * onCreatePacket override here. That override checks the range against today and then asks an
 * ITradeHistroy delegate for the request packet. The delegate is built from the intent extra
 * "page_class_name" and also supplies the group for the grouped list adapter. When it cannot be
 * built, no packet is produced and no request is sent.
 */
package com.wellebex.winner.trade.tradepage;

import android.app.DatePickerDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.adapter.TradeGroupListAdapter;
import com.wellebex.winner.trade.adapter.TradeListAdapter;
import com.wellebex.winner.trade.inter.ITradeHistroy;
import com.wellebex.winner.trade.utils.TradeUtils;

import java.util.Calendar;

public class WinnerTradeHistroyPage extends WinnerTradeTablePage {
    protected EditText mStartEdit, mEndEdit;

    /**
     * One listener serves the search button and both date fields. The search id triggers a load,
     * and any other view is taken to be a date field.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.trade_histroy_search) {
                loadData();
            } else {
                // The cast holds because the only other views given this listener are mStartEdit
                // and mEndEdit.
                showDataPicker((EditText) v);
            }
        }
    };
    private ITradeHistroy tradeHistroy;

    @Override
    protected int getContentView() {
        return R.layout.winner_trade_histroy_activity;
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();

        mStartEdit = (EditText) this.findViewById(R.id.trade_histroy_start);
        mEndEdit = (EditText) this.findViewById(R.id.trade_histroy_end);

        // TYPE_NULL together with setFocusable(false) keeps the soft keyboard away, so the text
        // changes through the picker rather than typing, which keeps it numeric for the parse in
        // onCreatePacket.
        mStartEdit.setInputType(InputType.TYPE_NULL);
        mStartEdit.setOnClickListener(onClickListener);
        mStartEdit.setFocusable(false);
        mEndEdit.setInputType(InputType.TYPE_NULL);
        mEndEdit.setOnClickListener(onClickListener);
        mEndEdit.setFocusable(false);
        this.findViewById(R.id.trade_histroy_search).setOnClickListener(onClickListener);
        TradeUtils.setDateRange(mStartEdit, mEndEdit);
    }

    @Override
    protected void initBusiness() {
        Class<? extends AbstractWithdrawPage> cls = PageClassLoader.loadPageClass(getIntent().getStringExtra("page_class_name"));
        assert cls != null;
        if (ITradeHistroy.class.isAssignableFrom(cls)) {
            try {
                // The delegate class must have a public constructor taking AbstractTradePage. Any
                // failure is only logged and tradeHistroy stays null, so loadHistroy and getGroup
                // return null.
                tradeHistroy = (ITradeHistroy) cls.getConstructor(AbstractTradePage.class).newInstance(this);
            } catch (Exception e) {
                LogUtils2.debug("HSEXCEPTION", e.getMessage());
            }
        }
    }

    // 日期选择
    private void showDataPicker(final EditText edit) {
        int y = 0, m = 0, d = 0;
        if (null != edit) {
            String text = edit.getText().toString();
            // Only eight-character text is parsed: characters 0-3 are the year, 4-5 the month
            // minus one because DatePickerDialog counts months from zero, and 6-7 the day.
            if (text.length() == 8) {
                try {
                    y = Integer.parseInt(text.substring(0, 4));
                    m = Integer.parseInt(text.substring(4, 6)) - 1;
                    d = Integer.parseInt(text.substring(6));
                } catch (Exception e) {
                    // A parse failure resets the year to 0, which sends control to the today
                    // branch below.
                    y = 0;
                    m = 0;
                    d = 0;
                }
            }
        }
        if (0 == y) {
            Calendar cal = Calendar.getInstance();
            y = cal.get(Calendar.YEAR);
            m = cal.get(Calendar.MONTH);
            d = cal.get(Calendar.DAY_OF_MONTH);
        }
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month,
                                  int day) {
                String date = String.valueOf(year);
                // Restores the one-based month and zero-pads month and day so the text is always
                // eight digits. For example, month index 2 and day 5 append "03" and "05".
                month += 1;
                if (month < 10) {
                    date += "0";
                }
                date += month;
                if (day < 10) {
                    date += "0";
                }
                date += day;
                assert edit != null;
                edit.setText(date);
            }
        }, y, m, d).show();
    }

    @Override
    protected DatasetBizPacket onCreatePacket() {
        DatasetBizPacket packet = null;
        // Returns null, so loadData sends nothing, when the views are not yet found or either date
        // is empty.
        if (null != mStartEdit && null != mEndEdit) {
            String strStart = mStartEdit.getText().toString();
            String strEnd = mEndEdit.getText().toString();
            if (TextUtils.isEmpty(strStart) || TextUtils.isEmpty(strEnd))
                return packet;
            // Both dates are compared as eight-digit integers, where numeric order matches
            // calendar order because the year comes first.
            int start = Integer.parseInt(strStart);
            int end = Integer.parseInt(strEnd);
            int cur = Integer.parseInt(TradeUtils
                    .formatDate(Calendar.getInstance()));
            // The checks run in order: end before start, then start after today, then end after
            // today. The first failure shows a toast and returns null.
            if (end < start) {
                CommonUtils.showToast("截止时间不能早于起始时间！");
                return packet;
            } else if (cur < start) {
                CommonUtils.showToast("起始时间不能晚于当前时间！");
                return packet;
            } else if (cur < end) {
                CommonUtils.showToast("截止时间不能晚于当前时间！");
                return packet;
            }

            // With a null response, fillList only clears the column index list before the new
            // request.
            fillList(null);
            packet = loadHistroy(strStart, strEnd);
        }
        return packet;
    }

    protected DatasetBizPacket loadHistroy(String startDate, String endDate) {
        if (tradeHistroy != null) {
            // The delegate's result is cast to DatasetBizPacket. A null delegate yields null, and
            // loadData then sends nothing.
            return (DatasetBizPacket) tradeHistroy.loadHistroy(startDate, endDate);
        } else {
            return null;
        }
    }

    @Override
    protected TradeListAdapter onCreateAdapter() {
        // The grouped adapter gets a null group when no delegate was built.
        return new TradeGroupListAdapter(this, getGroup());
    }

    protected String getGroup() {
        if (tradeHistroy != null) {
            return tradeHistroy.getGroup();
        } else {
            return null;
        }
    }
}
