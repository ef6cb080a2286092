/*
 * Builds seven label-value rows in code, all hidden at first, and shows a row only once its value
 * is set to non-empty text; callers fill the values and may rename some labels before the view is
 * put in a dialog.
 */
package com.wellebex.winner.trade.views;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The body of an order's confirm dialog: account, code, name, order type, direction, price and
 * amount, each a "label value" line; a line whose value is empty is hidden.
 */
public class EntrustConfirmView extends LinearLayout {

    private final TextView[] mLabels = new TextView[7];
    private final TextView[] mValues = new TextView[7];
    /**
     * These are row indexes into mLabels and mValues, in the same order as DEFAULT_LABELS; order
     * type, direction and amount have no label setter, so those rows always keep their default
     * labels.
     */
    private static final int ACCOUNT = 0, CODE = 1, NAME = 2, PROP = 3, BS = 4, PRICE = 5, AMOUNT = 6;
    private static final String[] DEFAULT_LABELS = {"股东账号", "证券代码", "证券名称", "委托类型", "买卖方向", "委托价格", "委托数量"};

    public EntrustConfirmView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        for (int i = 0; i < mLabels.length; i++) {
            LinearLayout line = new LinearLayout(context);
            mLabels[i] = new TextView(context);
            mLabels[i].setText(DEFAULT_LABELS[i]);
            mValues[i] = new TextView(context);
            // Label and value share the row's width equally, through zero width and weight 1.
            line.addView(mLabels[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            line.addView(mValues[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            line.setVisibility(GONE);
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Hides or shows the whole row, which is the parent of the value view; null or empty text
     * hides it, so clearing a value removes its line.
     */
    private void set(int index, String value) {
        mValues[index].setText(value);
        ((View) mValues[index].getParent()).setVisibility(value == null || value.length() == 0 ? GONE : VISIBLE);
    }

    public void setAccountLabel(String label) { mLabels[ACCOUNT].setText(label); }
    public void setAccount(String account) { set(ACCOUNT, account); }
    public void setCodeLabel(String label) { mLabels[CODE].setText(label); }
    public void setCode(String code) { set(CODE, code); }
    public void setNameLabel(String label) { mLabels[NAME].setText(label); }
    public void setName(String name) { set(NAME, name); }
    public void setProp(String prop) { set(PROP, prop); }
    public void setBs(String bs) { set(BS, bs); }
    public void setPriceLabel(String label) { mLabels[PRICE].setText(label); }
    public void setPrice(String price) { set(PRICE, price); }
    public void setAmount(String amount) { set(AMOUNT, amount); }
}
