/*
 * Displays the repayment figures of a pledge contract. init finds four text views in the repayment
 * layout, and each setter puts a given string into one of them, leaving any calculation to the
 * caller.
 */
package com.wellebex.trade.other.stockrepurchase.item;

import android.content.Context;
import android.widget.TextView;

import com.wellebex.trade.other.R;

/**
 * The repayment form of a stock-pledge contract: the money available, and for the amounts chosen
 * the principal, interest and compensation they cover.
 */
public class RepurchaseReturnView extends RepurchaseNormalView {

    private TextView keyongTextView;
    private TextView benjinTextView;
    private TextView lixiTextView;
    private TextView buchangjinTextView;

    public RepurchaseReturnView(Context context) {
        super(context);
    }

    @Override
    protected int inflateLayout() {
        return R.layout.repurchase_return_entrust_view;
    }

    @Override
    protected void init() {
        super.init();
        keyongTextView = (TextView) findViewById(R.id.keyong_tv);
        benjinTextView = (TextView) findViewById(R.id.benjin_tv);
        lixiTextView = (TextView) findViewById(R.id.lixi_tv);
        buchangjinTextView = (TextView) findViewById(R.id.buchangjin_tv);
    }

    /**
     * Each setter writes to a view that init looked up, so it works only after init has run;
     * before that the field is null.
     */
    public void setKeyong(String keyong) {
        keyongTextView.setText(keyong);
    }

    public void setBenjin(String benjin) {
        benjinTextView.setText(benjin);
    }

    public void setLixi(String lixi) {
        lixiTextView.setText(lixi);
    }

    public void setBuchangjin(String buchangjin) {
        buchangjinTextView.setText(buchangjin);
    }
}
