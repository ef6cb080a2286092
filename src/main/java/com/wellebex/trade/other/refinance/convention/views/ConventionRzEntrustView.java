/*
 * Entry form with a currency spinner, a date spinner, a three-mode type spinner, an amount field
 * and start and end dates, plus text views for an available amount and a rate in their own rows.
 * Choosing the third type enables the date fields. Type changes raise CONVENTION_TYPE_CHANGE and
 * date changes raise CONVENTION_DATE_CHANGE through sendAction. Callers reach widgets by Label
 * through getView, getSpinner and getTableRow, and check validates the amount before use.
 */
package com.wellebex.trade.other.refinance.convention.views;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.other.R;
import com.wellebex.winner.trade.model.Action;
import com.wellebex.winner.trade.model.Label;
import com.wellebex.winner.trade.views.entrustview.TradeEntrustMainView;

public class ConventionRzEntrustView extends TradeEntrustMainView {
    private Spinner moneySpinner;
    private Spinner dateSpinner;
    private Spinner typeSpinner;
    /**
     * Read and written by callers as Label.amount.
     */
    private EditText balanceEditText;
    private EditText startDateEditText;
    private EditText endDateEditText;
    private TextView enableMoneyTextView;
    private TextView rateTextView;
    private TableRow enableTableRow;
    private TableRow rateTableRow;

    public ConventionRzEntrustView(Context context) {
        super(context);
    }

    public ConventionRzEntrustView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int inflateLayout() {
        return R.layout.convention_rz_entrust_view;
    }

    @Override
    protected void init() {
        super.init();
        moneySpinner=(Spinner)findViewById(R.id.trade_money_type);
        dateSpinner=(Spinner)findViewById(R.id.trade_date);
        typeSpinner=(Spinner)findViewById(R.id.trade_type);
        balanceEditText=(EditText)findViewById(R.id.trade_amount);
        startDateEditText=(EditText)findViewById(R.id.trade_startdate);
        endDateEditText=(EditText)findViewById(R.id.trade_enddate);
        enableMoneyTextView=(TextView)findViewById(R.id.trade_enable_money);
        rateTextView=(TextView)findViewById(R.id.trade_rate);
        enableTableRow=(TableRow)findViewById(R.id.trade_enable_money_row);
        rateTableRow=(TableRow)findViewById(R.id.trade_rate_row);

        bindSoftKeyBoard(balanceEditText, 1);

        // Entry order matters: index 2 in onSpinnerSelected is the third entry, the one that
        // enables the dates.
        ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(getContext(),
                R.layout.spinner_item_mktbuy, new String[] { "T+0约定", "T+1约定",
                "混合模式" });
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(typeAdapter);

        // The currency spinner holds one fixed entry, so its only possible selection is index 0.
        ArrayAdapter<String> moneyAdapter = new ArrayAdapter<String>(getContext(),
                R.layout.spinner_item_mktbuy, new String[] { "人民币" });
        moneyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        moneySpinner.setAdapter(moneyAdapter);

        bindSpinnerListener(typeSpinner);
        bindSpinnerListener(dateSpinner);

        // TYPE_NULL keeps the soft keyboard from editing the date fields, and their enabled state
        // is switched in onSpinnerSelected.
        startDateEditText.setInputType(InputType.TYPE_NULL);
        endDateEditText.setInputType(InputType.TYPE_NULL);
    }

    @Override
    protected void onSpinnerSelected(AdapterView<?> view, int position) {
        super.onSpinnerSelected(view, position);
        // Spinners are told apart by view id. For example, index 2 enables both dates and index 0
        // or 1 disables them, and either way the type change is reported afterwards.
        if (view.getId() == typeSpinner.getId()) {
            // dates are editable only in mixed mode
            if (2 == position) {
                startDateEditText.setEnabled(true);
                endDateEditText.setEnabled(true);
            } else {
                startDateEditText.setEnabled(false);
                endDateEditText.setEnabled(false);
            }
            // Sent after the date fields are toggled, so any handler sees their new enabled state.
            sendAction(Action.CONVENTION_TYPE_CHANGE);
        }else if(view.getId()==dateSpinner.getId()){
            sendAction(Action.CONVENTION_DATE_CHANGE);
        }
    }

    @Override
    public TextView getView(Label label) {
        TextView view = null;
        switch (label) {
            case amount:
                view = balanceEditText;
                break;
            case start_date:
                view = startDateEditText;
                break;
            case end_date:
                view = endDateEditText;
                break;
            case enable_balance:
                view = enableMoneyTextView;
                break;
            case rate:
                view = rateTextView;
                break;
            default:
                break;
        }
        return view;
    }

    @Override
    public TableRow getTableRow(Label label) {
        TableRow tableRow = null;
        switch (label) {
            case enable_row:
                tableRow = enableTableRow;
                break;
            case rate_row:
                tableRow = rateTableRow;
                break;
            default:
                break;
        }
        return tableRow;
    }

    @Override
    public Spinner getSpinner(Label label) {
        Spinner spinner = null;
        switch (label) {
            case date:
                spinner = dateSpinner;
                break;
            case moneytype:
                spinner = moneySpinner;
                break;
            case type:
                spinner = typeSpinner;
                break;
            default:
                break;
        }
        return spinner;
    }

    @Override
    public boolean check() {
        boolean result = true;
        if (!checkDouble(balanceEditText)) {
            result = false;
        }
        if (!result) {
            CommonUtils.showToast("请输入正确的金额");
        }
        return result;
    }

    @Override
    public void reset() {
        super.reset();
        balanceEditText.setText("");
    }

    @Override
    protected void clear() {
        super.clear();
        balanceEditText.setText("");
    }


}
