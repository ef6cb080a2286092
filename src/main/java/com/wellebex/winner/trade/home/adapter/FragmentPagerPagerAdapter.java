package com.wellebex.winner.trade.home.adapter;

public class FragmentPagerPagerAdapter {
}
