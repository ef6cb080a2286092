package com.wellebex.widget.indicator;

public class IndicatorTab {
}
