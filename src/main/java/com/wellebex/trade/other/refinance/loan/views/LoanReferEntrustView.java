/*
 * Builds a loan entry form with a contract number, a quantity, a counterparty contract number and
 * a flag checkbox. Callers reach the widgets by Label: text fields through getView and the
 * checkbox through getCheckBox. check validates the three text fields in a fixed order and stops
 * at the first failure. reset clears all of them.
 */
package com.wellebex.trade.other.refinance.loan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.other.R;
import com.wellebex.winner.trade.model.Action;
import com.wellebex.winner.trade.model.Label;
import com.wellebex.winner.trade.views.entrustview.TradeEntrustMainView;

public class LoanReferEntrustView extends TradeEntrustMainView {
    /**
     * Reachable only through getCheckBox(Label.flag); reset unchecks it.
     */
    private CheckBox flagCheckBox;
    /** 合约编号 */
    private EditText noEditText;
    /** 数量 */
    private EditText amountEditText;
    /** 对手方证金合约编号 */
    private EditText oppnoEditText;

    public LoanReferEntrustView(Context context) {
        super(context);
    }

    public LoanReferEntrustView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();
        noEditText = (EditText) findViewById(R.id.trade_code);
        amountEditText = (EditText) findViewById(R.id.trade_amount);
        oppnoEditText = (EditText) findViewById(R.id.trade_oppno);
        flagCheckBox = (CheckBox) findViewById(R.id.trade_flag);
        // All three text fields are bound with the same keyboard mode, 1.
        bindSoftKeyBoard(noEditText, 1);
        bindSoftKeyBoard(amountEditText, 1);
        bindSoftKeyBoard(oppnoEditText, 1);
        // Sends CODE_LOST_FOCUS only when the field loses focus.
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
        return R.layout.loan_refer_entrust_view;
    }

    @Override
    public TextView getView(Label key) {
        // Unknown labels return null; the flag is not a TextView and is served by getCheckBox
        // instead.
        EditText textView = null;
        switch (key) {
        case code:
            textView = noEditText;
            break;
        case amount:
            textView = amountEditText;
            break;
        case oppno:
            textView = oppnoEditText;
            break;
        default:
            break;
        }
        return textView;
    }
    
    @Override
    public CheckBox getCheckBox(Label key) {
    	// Only Label.flag maps to a checkbox; any other label yields null.
    	CheckBox checkbox = null;
    	switch (key) {
		case flag:
			checkbox = flagCheckBox;
			break;
		default:
			break;
		}
    	return checkbox;
    }

    @Override
    public boolean check() {
        // Checks run in this order: contract number, quantity, counterparty number. The first
        // failure shows its own toast and returns false, so one message appears per attempt. For
        // example, an empty contract number together with a bad quantity reports only the contract
        // number.
        boolean result = !CommonUtils.isEmptyText(noEditText.getText().toString());
        if (!result) {
            CommonUtils.showToast("合约编号不能为空");
            return result;
        }
        // checkDouble comes from the base class and decides what counts as a valid quantity.
        result = checkDouble(amountEditText);
        if (!result) {
            CommonUtils.showToast("请输入正确的数量");
            return result;
        }
        result = !CommonUtils.isEmptyText(oppnoEditText.getText().toString());
        if (!result) {
            CommonUtils.showToast("对手方证金合约编号不能为空");
        }
        return result;
    }
    
    @Override
    public void reset() {
    	// Runs after the base reset and clears every field, including unchecking the flag.
    	super.reset();
    	noEditText.setText("");
    	amountEditText.setText("");
    	oppnoEditText.setText("");
    	flagCheckBox.setChecked(false);
    }
}
