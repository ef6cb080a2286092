/*
 * Wraps a value and a label as a picker row; the row text is the exchange name
 * TradeUtils.getExchangeName gives for the label, a dash, then the value.
 */
package com.wellebex.winner.trade.model;

import com.wellebex.widget.pickerview.IPickerViewData;
import com.wellebex.winner.trade.utils.TradeUtils;

public class PickerItem implements IPickerViewData {

    private String value;
    private String label;

    public PickerItem(String value, String label) {
        this.value = value;
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String getPickerViewText() {
        return TradeUtils.getExchangeName(label) + "-" + value;
    }
}
