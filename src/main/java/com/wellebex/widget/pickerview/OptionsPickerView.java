package com.wellebex.widget.pickerview;

public class OptionsPickerView {
}
