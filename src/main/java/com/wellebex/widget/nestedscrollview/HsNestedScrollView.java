package com.wellebex.widget.nestedscrollview;

public class HsNestedScrollView {
}
