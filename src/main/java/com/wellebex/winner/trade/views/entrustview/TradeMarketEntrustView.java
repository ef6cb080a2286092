package com.wellebex.winner.trade.views.entrustview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.wellebex.common.constants.CommonConstants;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.utils.TradeUtils;


/**
 * The order form with a choice of order type: limit orders and the market order types of the
 * code's exchange. A market order is sent without a price.
 */
public class TradeMarketEntrustView extends HsTradeNormalEntrustView {

    protected Spinner mPropSpinner;
    private boolean mAddProp0 = true;
    private boolean mAutoSetEntrustProp = true;

    public TradeMarketEntrustView(Context context) {
        super(context);
        initPropSpinner(context);
    }

    public TradeMarketEntrustView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPropSpinner(context);
    }

    private void initPropSpinner(Context context) {
        mPropSpinner = new Spinner(context);
        View price = findViewById(R.id.price_et);
        if (price != null && price.getParent() instanceof LinearLayout) {
            LinearLayout row = (LinearLayout) price.getParent();
            if (row.getParent() instanceof LinearLayout) {
                LinearLayout form = (LinearLayout) row.getParent();
                form.addView(mPropSpinner, form.indexOfChild(row));
                return;
            }
        }
        addView(mPropSpinner);
    }

    /** Whether the limit order is offered. */
    public void setAddProp0(boolean addProp0) {
        mAddProp0 = addProp0;
    }

    /** Whether the order type follows the exchange of each new code. */
    public void setAutoSetEntrustProp(boolean auto) {
        mAutoSetEntrustProp = auto;
    }

    public boolean isAutoSetEntrustProp() {
        return mAutoSetEntrustProp;
    }

    /** The order types of an exchange ("1" Shanghai, "2" Shenzhen), as TradeUtils lists them. */
    public void setEntrustPropAdapter(String exchangeType) {
        ArrayAdapter<CharSequence> adapter = TradeUtils.createTradeTypeAdapter(null, exchangeType, getContext(), mAddProp0);
        mPropSpinner.setAdapter(adapter);
    }

    public void setEntrustPropAdapter(ArrayAdapter<String> adapter) {
        mPropSpinner.setAdapter(adapter);
    }

    public void setPriceRowVisibility(int visibility) {
        View price = findViewById(R.id.price_et);
        if (price != null && price.getParent() instanceof View) {
            ((View) price.getParent()).setVisibility(visibility);
        }
    }

    @Override
    public String getEntrustPropName() {
        Object item = mPropSpinner.getSelectedItem();
        return item == null ? super.getEntrustPropName() : item.toString();
    }

    @Override
    public String getEntrustProp() {
        Object item = mPropSpinner.getSelectedItem();
        String code = item == null ? null : TradeUtils.toBoardCode(item.toString());
        return code == null ? super.getEntrustProp() : code;
    }

    /** A market order is sent without a price. */
    @Override
    public String getPrice() {
        return CommonConstants.limitEntrustLabel.toString().equals(getEntrustPropName()) ? super.getPrice() : "0";
    }
}
