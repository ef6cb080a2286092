package com.wellebex.trade.general.securitiesmargin.views;

public class ContractRenewalItemView {
}
