package com.wellebex.trade.other.vote;

import com.wellebex.widget.pickerview.IPickerViewData;

/** One choice of the voting password screen's pickers: a code sent to the counter and the name shown. */
public class MarketOption implements IPickerViewData {

    public String code;
    public String name;

    public MarketOption(String code, String name) {
        this.code = code;
        this.name = name;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
