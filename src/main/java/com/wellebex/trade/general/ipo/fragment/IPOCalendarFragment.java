package com.wellebex.trade.general.ipo.fragment;

public class IPOCalendarFragment {
}
