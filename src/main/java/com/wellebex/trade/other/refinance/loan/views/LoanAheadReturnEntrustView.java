/*
 * Builds an early-repayment entry form from the layout returned by inflateLayout. The form has a
 * contract number field, a date field and a reason spinner. Callers read these widgets back by
 * Label through getView and getSpinner, so those switches decide which widgets are reachable.
 * check validates only the contract number, and reset clears that number and refills the date with
 * today's date.
 */
package com.wellebex.trade.other.refinance.loan.views;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.other.R;
import com.wellebex.winner.trade.model.Action;
import com.wellebex.winner.trade.model.Label;
import com.wellebex.winner.trade.utils.TradeUtils;
import com.wellebex.winner.trade.views.entrustview.TradeEntrustMainView;

import java.util.Calendar;

/**
 * 提前还款
 *
 */
public class LoanAheadReturnEntrustView extends TradeEntrustMainView {
    /** 合约编号 */
    private EditText noEditText;
    /** 日期 */
    private EditText dateEditText;
    /** 提前还款原因 */
    private Spinner reasonSpinner;

    public LoanAheadReturnEntrustView(Context context) {
        super(context);
    }

    public LoanAheadReturnEntrustView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();
        noEditText = (EditText) findViewById(R.id.trade_code);
        dateEditText = (EditText) findViewById(R.id.trade_date);
        reasonSpinner = (Spinner) findViewById(R.id.trade_reason);
        bindSoftKeyBoard(noEditText, 1);
        // TYPE_NULL keeps the system keyboard from opening, so the date is not typed in by hand;
        // reset is what writes it.
        dateEditText.setInputType(InputType.TYPE_NULL);
        // The reason list is fixed at four entries, so spinner positions 0 to 3 map to these
        // strings in this order.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                R.layout.spinner_item_mktbuy, new String[] { "司法冻结", "要约收购", "召开股东大会", "其它原因" });
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        reasonSpinner.setAdapter(adapter);
        // Sends CODE_LOST_FOCUS when the field loses focus.
        noEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            	if (!hasFocus) {
            		sendAction(Action.CODE_LOST_FOCUS);
            	}
            }
        });
    }

    @Override
    protected int inflateLayout() {
        return R.layout.loan_return_entrust_view;
    }

    @Override
    public TextView getView(Label key) {
        // Labels other than code and date return null, so callers must handle a null widget.
        EditText textView = null;
        switch (key) {
        case code:
            textView = noEditText;
            break;
        case date:
            textView = dateEditText;
            break;
        default:
            break;
        }
        return textView;
    }
    
    @Override
    public Spinner getSpinner(Label key) {
    	// Only Label.reason maps to a spinner; any other label yields null.
    	Spinner spinner = null;
    	switch (key) {
		case reason:
			spinner = reasonSpinner;
			break;
		default:
			break;
		}
    	return spinner;
    }

    @Override
    public boolean check() {
        // The date and reason are not checked here; only an empty contract number makes the form
        // invalid.
        boolean result = !CommonUtils.isEmptyText(noEditText.getText().toString());
        if (!result) {
            CommonUtils.showToast("合约编号不能为空");
        }
        return result;
    }
    
    @Override
    public void reset() {
    	// The reason spinner keeps its selection across a reset; only the two text fields are
    	// rewritten, the date with Calendar.getInstance formatted by TradeUtils.formatDate.
    	super.reset();
    	noEditText.setText("");
        dateEditText.setText(TradeUtils.formatDate(Calendar.getInstance()));
    }

}
