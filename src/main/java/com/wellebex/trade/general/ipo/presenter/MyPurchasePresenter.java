package com.wellebex.trade.general.ipo.presenter;

public class MyPurchasePresenter {
}
