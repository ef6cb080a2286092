package com.wellebex.winner.trade.biz.setting.model;

/** Told when a grid cell is removed (edit mode) or opened. */
public interface TradeSettingGridListener {
    void onDeleteclick(TradeSettingData data);

    void onItemClick(TradeSettingData data);
}
