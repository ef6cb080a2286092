package com.wellebex.widget;

public class HSHorizontalScrollView {
}
