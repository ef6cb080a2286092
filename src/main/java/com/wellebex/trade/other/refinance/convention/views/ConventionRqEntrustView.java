/*
 * Entry form with account, code, name, date, three-mode type, amount and start and end date
 * fields, plus text views for an available amount and a rate, each in its own table row. Choosing
 * the third type enables the date fields. A date spinner change raises
 * Action.CONVENTION_DATE_CHANGE through sendAction, while a type change raises no action here.
 * Callers reach widgets by Label through getView, getSpinner and getTableRow. clear keeps the
 * typed code, while reset empties it as well.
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
import com.wellebex.winner.trade.utils.TradeAccountUtils;
import com.wellebex.winner.trade.views.entrustview.TradeEntrustMainView;

public class ConventionRqEntrustView extends TradeEntrustMainView{
    private Spinner stockAccountSpinner;
    private EditText stockCodeEditText;
    private TextView stockNameTextView;
    private Spinner dateSpinner;
    private Spinner typeSpinner;
    private EditText amountEditText;
    private EditText startDateEditText;
    private EditText endDateEditText;
    private TextView enableAmountTextView;
    private TextView rateTextView;
    private TableRow enableTableRow;
    private TableRow rateTableRow;

    public ConventionRqEntrustView(Context context) {
        super(context);
    }

    public ConventionRqEntrustView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();
        // The layout is inflated into this view here, so this must run before the findViewById
        // lookups below.
        inflate(getContext(), R.layout.convention_rq_entrust_view, this);
        stockAccountSpinner=(Spinner)findViewById(R.id.trade_stockaccount);
        stockCodeEditText=(EditText)findViewById(R.id.trade_code);
        stockNameTextView=(TextView)findViewById(R.id.trade_name);
        dateSpinner=(Spinner)findViewById(R.id.trade_date);
        typeSpinner=(Spinner)findViewById(R.id.trade_type);
        amountEditText=(EditText)findViewById(R.id.trade_amount);
        startDateEditText=(EditText)findViewById(R.id.trade_startdate);
        endDateEditText=(EditText)findViewById(R.id.trade_enddate);
        enableAmountTextView=(TextView)findViewById(R.id.trade_enable_amount);
        rateTextView=(TextView)findViewById(R.id.trade_rate);
        enableTableRow=(TableRow)findViewById(R.id.trade_enable_amount_row);
        rateTableRow=(TableRow)findViewById(R.id.trade_rate_row);
        bindSoftKeyBoard(stockCodeEditText, 3);
        // Attaches the as-you-type code query to the code field.
        queryCodeWhenTyped(stockCodeEditText);
        bindSoftKeyBoard(amountEditText, 1);
        // Account choices come from TradeAccountUtils, and callers read the selection through
        // getSpinner(Label.stockaccount).
        ArrayAdapter<CharSequence> accountAdapter=TradeAccountUtils.createAccountAdapter(getContext());
        stockAccountSpinner.setAdapter(accountAdapter);

        // Entry order matters: onSpinnerSelected treats index 2, the third entry, as the mode that
        // enables the dates.
        ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(getContext(),
                R.layout.spinner_item_mktbuy, new String[] { "T+0约定", "T+1约定",
                "混合模式" });
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(typeAdapter);

        // Only these two spinners report selections to onSpinnerSelected; the account spinner is
        // not bound.
        bindSpinnerListener(typeSpinner);
        bindSpinnerListener(dateSpinner);

        // TYPE_NULL stops the soft keyboard from editing the date fields directly, and setEnabled
        // in onSpinnerSelected separately decides whether they respond.
        startDateEditText.setInputType(InputType.TYPE_NULL);
        endDateEditText.setInputType(InputType.TYPE_NULL);
    }

    @Override
    protected void onSpinnerSelected(AdapterView<?> view, int position) {
        super.onSpinnerSelected(view, position);
        // Spinners are told apart by view id. For example, choosing index 0 or 1 disables both
        // date fields, and index 2 enables them.
        if (view.getId() == typeSpinner.getId()) {
            // dates are editable only in mixed mode
            if (2 == position) {
                startDateEditText.setEnabled(true);
                endDateEditText.setEnabled(true);
            } else {
                startDateEditText.setEnabled(false);
                endDateEditText.setEnabled(false);
            }
        }else if(view.getId()==dateSpinner.getId()){
            // Only the date spinner raises an action in this form, while type changes just toggle
            // the date fields.
            sendAction(Action.CONVENTION_DATE_CHANGE);
        }
    }

    @Override
    public TextView getView(Label label) {
        TextView view = null;
        switch (label) {
            case code:
                view = stockCodeEditText;
                break;
            case name:
                view = stockNameTextView;
                break;
            case amount:
                view = amountEditText;
                break;
            case start_date:
                view = startDateEditText;
                break;
            case end_date:
                view = endDateEditText;
                break;
            case enable_balance:
                view = enableAmountTextView;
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
            case stockaccount:
                spinner = stockAccountSpinner;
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
        if (!checkDouble(amountEditText)) {
            result = false;
        }
        if (!result) {
            CommonUtils.showToast("请输入正确的数量");
        }
        return result;
    }

    @Override
    protected void clear() {
        super.clear();
        stockNameTextView.setText("");
        amountEditText.setText("");
    }

    @Override
    public void reset() {
        super.reset();
        stockCodeEditText.setText("");
        stockNameTextView.setText("");
        amountEditText.setText("");
    }

}
