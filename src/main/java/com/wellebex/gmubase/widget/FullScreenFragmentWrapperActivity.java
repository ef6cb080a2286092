package com.wellebex.gmubase.widget;

public class FullScreenFragmentWrapperActivity {
}
