package com.wellebex.trade.other.baojiahuigou.items;

public class BjhgTiQianGouHuiViewItem {
}
