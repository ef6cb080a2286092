package com.wellebex.winner.trade.biz.setting.model;

import com.wellebex.common.config.TradeSysConfig;

/** Told when a function of the full list is added to the grid (edit mode). */
public interface TradeSettingListListener {
    void onAddclick(TradeSysConfig.TradeSysConfigItem item);
}
