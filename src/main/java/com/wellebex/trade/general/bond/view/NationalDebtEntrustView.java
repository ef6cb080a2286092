package com.wellebex.trade.general.bond.view;

public interface NationalDebtEntrustView {
}
