package com.wellebex.trade.general.ipo.model;

public class IPOPaymentModel {
}
