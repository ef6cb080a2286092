package com.wellebex.widget.indicator;

public interface OnTabSelectListener {
}
