package com.wellebex.widget.pickerview;

/**
 * An item that shows its own text in a picker.
 */
public interface IPickerViewData {

    String getPickerViewText();
}
