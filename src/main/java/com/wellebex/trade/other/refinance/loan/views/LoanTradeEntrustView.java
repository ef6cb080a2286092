/*
 * Builds a loan trade entrust form. A code field is looked up as it is typed, and the name, rate
 * and available amount are shown as text. There is a date spinner, a two-entry type spinner, and
 * fields for the entrust number and quantity. The type spinner controls the entrust-number field:
 * onSpinnerSelected enables it only for the second entry, and check requires it only then. clear
 * empties everything but the code, while reset empties the code too.
 */
package com.wellebex.trade.other.refinance.loan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.other.R;
import com.wellebex.winner.trade.model.Label;
import com.wellebex.winner.trade.views.entrustview.TradeEntrustMainView;

public class LoanTradeEntrustView extends TradeEntrustMainView {

    /** 代码 */
    private EditText codeEditText;
    /** 名称 */
    private TextView nameTextView;
    /** 日期 */
    private Spinner dateSpinner;
    /** 利率 */
    private TextView rateTextView;
    /** 委托类型 */
    private Spinner typeSpinner;
    /** 约定号 */
    private EditText noEditText;
    /** 可用额度 */
    private TextView enableNumTextView;
    /** 委托数量 */
    private EditText amountEditText;
    
    public LoanTradeEntrustView(Context context) {
        super(context);
    }

    public LoanTradeEntrustView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int inflateLayout() {
        return R.layout.trade_loan_entrust_view;
    }

    @Override
    protected void init() {
        super.init();
        codeEditText = (EditText) findViewById(R.id.trade_code);
        
        nameTextView = (TextView) findViewById(R.id.trade_name);
        dateSpinner = (Spinner) findViewById(R.id.trade_date);
        rateTextView = (TextView) findViewById(R.id.trade_rate);
        typeSpinner = (Spinner) findViewById(R.id.trade_type);
        noEditText = (EditText) findViewById(R.id.trade_no);
        enableNumTextView = (TextView) findViewById(R.id.trade_available);
        amountEditText = (EditText) findViewById(R.id.trade_amount);
        bindSoftKeyBoard(codeEditText, 3);
        // queryCodeWhenTyped ties the code lookup to this field as the user types.
        queryCodeWhenTyped(codeEditText);
        bindSoftKeyBoard(noEditText, 3);
        bindSoftKeyBoard(amountEditText, 1);
        bindSpinnerListener(typeSpinner);
        // Position 0 is the first string and position 1 the second; onSpinnerSelected and check
        // both rely on this order.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                R.layout.spinner_item_mktbuy, new String[] { "意向委托", "确定委托" });
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(adapter);
    }

    @Override
    public TextView getView(Label key) {
        // entrustno maps to the entrust-number field and enableamount to the available-amount
        // text; other labels return null, and date and type are served by getSpinner.
        TextView textView = null;
        switch (key) {
        case amount:
            textView = amountEditText;
            break;
        case code:
            textView = codeEditText;
            break;
        case name:
            textView = nameTextView;
            break;
        case rate:
            textView = rateTextView;
            break;
        case enableamount:
            textView = enableNumTextView;
            break;
        case entrustno:
            textView = noEditText;
            break;
        default:
            break;
        }
        return textView;
    }

    @Override
    public Spinner getSpinner(Label key) {
    	Spinner spinner = null;
    	switch (key) {
    	case date:
    		spinner = dateSpinner;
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
    protected void onSpinnerSelected(AdapterView<?> parent, int position) {
        super.onSpinnerSelected(parent, position);
        // Selections on any other spinner, such as the date spinner, get only the base handling.
        if (parent.getId() == getSpinner(Label.type).getId()) {
            // Position 0 disables the entrust-number field and position 1 enables it; any other
            // position leaves it as it was.
            if (position == 0) {
                noEditText.setEnabled(false);
            } else if (1 == position) {
                noEditText.setEnabled(true);
            }
        }
    }

    @Override
    public boolean check() {
        // Example: with the second type selected and an empty entrust number, this toast shows and
        // false is returned. With the first type the number is skipped, and only the quantity must
        // be non-empty before super.check runs.
        if (typeSpinner.getSelectedItemPosition() == 1 && CommonUtils.isEmptyText(noEditText.getText().toString())) {
            CommonUtils.showToast("约定号不能为空");
            return false;
        } else if (CommonUtils.isEmptyText(amountEditText.getText().toString())) {
            CommonUtils.showToast("委托数量不能为空");
            return false;
        } else {
            return super.check();
        }
    }

	@Override
	protected void clear() {
		// The code field is left as it is, which is the difference from reset.
		super.clear();
		nameTextView.setText("");
		rateTextView.setText("");
		noEditText.setText("");
		enableNumTextView.setText("");
		amountEditText.setText("");
	}
    
    @Override
    public void reset() {
    	// Spinner selections are not touched here; only the text fields, code included, are
    	// emptied.
    	super.reset();
    	codeEditText.setText("");
		nameTextView.setText("");
		rateTextView.setText("");
		noEditText.setText("");
		enableNumTextView.setText("");
		amountEditText.setText("");
    }
}
