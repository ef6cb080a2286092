/*
 * Holds one option for a picker view. The label is the text the picker shows, and a code, an
 * optional key, extra data and a selected flag are kept with it.
 */
package com.wellebex.winner.business.model;

import com.wellebex.widget.pickerview.IPickerViewData;

public class PickerItem implements IPickerViewData {

    private String extra;//附加数据

    private String label;
    private String code;
    private String key;

    public PickerItem(String key, String code, String label, boolean selected) {
        this.key = key;
        this.code = code;
        this.selected = selected;
        this.label = label;
    }

    /**
     * Leaves key and extra null and selected false.
     */
    public PickerItem(String code, String label) {
        this.code = code;
        this.label = label;
    }

    @Override
    public String getPickerViewText() {
        return label;
    }

    public String getKey() {
        return key;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
