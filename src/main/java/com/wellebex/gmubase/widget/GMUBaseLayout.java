package com.wellebex.gmubase.widget;

public class GMUBaseLayout {
}
