package com.wellebex.trade.general.bond.view;

public class ExcessiveView {
}
