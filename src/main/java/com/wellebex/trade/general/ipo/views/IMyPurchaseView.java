package com.wellebex.trade.general.ipo.views;

public interface IMyPurchaseView {
}
