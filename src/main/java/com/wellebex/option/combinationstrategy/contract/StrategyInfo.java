/*
 * Picker entry that pairs a strategy code with a display name; the picker shows the name, and the
 * page reads the code once an entry is chosen.
 */
package com.wellebex.option.combinationstrategy.contract;

import com.wellebex.widget.pickerview.IPickerViewData;

/**
 * 组合策略 (one "CODE-NAME" entry of the optcomb_config parameter)
 */
public class StrategyInfo implements IPickerViewData {
    private String strategyCode;
    private String strategyName;

    public String getStrategyCode() {
        return strategyCode;
    }

    public void setStrategyCode(String strategyCode) {
        this.strategyCode = strategyCode;
    }

    public String getStrategyName() {
        return strategyName;
    }

    public void setStrategyName(String strategyName) {
        this.strategyName = strategyName;
    }

    @Override
    public String getPickerViewText() {
        // The picker shows only the name, so the code stays hidden. An entry whose name was never
        // set shows null.
        return strategyName;
    }
}
