/*
 * Reuses the product list adapter and changes only the line text, which shows a term range instead
 * of a single term.
 */
package com.wellebex.trade.other.stockrepurchase.item;

import android.content.Context;

/** The personalised stock-pledge products (7785, srp_kind 34): name, term range and yearly rate. */
public class RepPersonListAdapter extends RepProductListAdapter {

    public RepPersonListAdapter(Context context) {
        super(context);
    }

    @Override
    protected String getText() {
        // Reads the row the base adapter has just selected: name "A", limits 7 and 30 and a rate
        // of 4.5 give "A  7-30天  4.5%".
        return list.getStringValue("srp_kind_name") + "  " + list.getStringValue("down_limit_date") + "-"
                + list.getStringValue("up_limit_date") + "天  " + list.getStringValue("srp_interest_ratio") + "%";
    }
}
