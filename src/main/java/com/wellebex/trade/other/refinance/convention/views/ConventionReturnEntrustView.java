/*
 * Entry form with a number field and an amount field, which callers reach as Label.code and
 * Label.amount. check returns true only when the amount passes checkDouble and the number is not
 * empty.
 */
package com.wellebex.trade.other.refinance.convention.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.other.R;
import com.wellebex.winner.trade.model.Label;
import com.wellebex.winner.trade.views.entrustview.TradeEntrustMainView;

public class ConventionReturnEntrustView extends TradeEntrustMainView {
    private EditText noEditText;
    private EditText amountEditText;

    public ConventionReturnEntrustView(Context context) {
        super(context);
    }

    public ConventionReturnEntrustView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();
        noEditText=(EditText)findViewById(R.id.trade_code);
        amountEditText=(EditText)findViewById(R.id.trade_amount);
        bindSoftKeyBoard(noEditText, 1);
        bindSoftKeyBoard(amountEditText, 1);
    }

    @Override
    protected int inflateLayout() {
        return R.layout.convention_return_entrust_view;
    }

    @Override
    public TextView getView(Label label) {
        TextView view = null;
        switch (label) {
            case code:
                view = noEditText;
                break;
            case amount:
                view = amountEditText;
                break;
            default:
                break;
        }
        return view;
    }

    @Override
    public boolean check() {
        boolean result = true;
        if (!checkDouble(amountEditText)) {
            result = false;
            CommonUtils.showToast("请输入正确的数量");
        } else if (CommonUtils.isEmptyText(noEditText.getText()
                .toString())) {
            result = false;
            CommonUtils.showToast("合约编号不能为空");
        }
        return result;
    }

    @Override
    public void reset() {
        super.reset();
        noEditText.setText("");
        amountEditText.setText("");
    }
}
