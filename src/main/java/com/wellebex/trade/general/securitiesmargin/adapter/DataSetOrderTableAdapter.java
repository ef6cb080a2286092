package com.wellebex.trade.general.securitiesmargin.adapter;

public class DataSetOrderTableAdapter {
}
