package com.wellebex.winner.trade.biz.setting.model;

public class TradeSettingExpandListAdapter {
}
