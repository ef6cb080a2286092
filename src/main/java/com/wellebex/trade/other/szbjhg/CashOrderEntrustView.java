/*
 * Holds a cash entrust form with a fund account, available funds and an entrust amount. The amount
 * gets the soft keyboard and must pass checkDouble before the parent's check runs.
 */
package com.wellebex.trade.other.szbjhg;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.other.R;
import com.wellebex.winner.trade.model.Label;
import com.wellebex.winner.trade.views.entrustview.TradeEntrustMainView;

public class CashOrderEntrustView extends TradeEntrustMainView {
    private EditText fundAccount; //资金账号
    private EditText enableMoney; //可用资金
    private EditText entrustBalance; //委托金额

    public CashOrderEntrustView(Context context) {
        super(context);
    }

    public CashOrderEntrustView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();
        fundAccount = (EditText) findViewById(R.id.fundaccount);
        enableMoney = (EditText) findViewById(R.id.enableMoney);
        entrustBalance = (EditText) findViewById(R.id.entrustbalance);
        bindSoftKeyBoard(entrustBalance);
    }

    @Override
    protected int inflateLayout() {
        return R.layout.cash_order_view;
    }

    @Override
    public TextView getView(Label label) {
        // Only these three labels resolve; any other label returns null instead of deferring to
        // the parent.
        EditText text = null;
        if (Label.enable_balance == label) {
            text = this.enableMoney;
        } else if (Label.balance == label) {
            text = this.entrustBalance;
        } else if (Label.fundaccount == label) {
            text = this.fundAccount;
        }
        return text;
    }

    @Override
    public boolean check() {
        // An amount that fails checkDouble stops submission with a toast.
        if (!checkDouble(entrustBalance)) {
            CommonUtils.showToast("委托金额错误，请检查");
            return false;
        }
        return super.check();
    }


    @Override
    public void reset() {
        super.reset();
        // After the parent's reset, the amount is emptied; the account and available funds are
        // left unchanged.
        entrustBalance.setText("");
    }
}
