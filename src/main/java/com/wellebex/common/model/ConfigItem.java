package com.wellebex.common.model;

/**
 * One runtime setting: its key, default, current value and whether it is saved (save mode 1).
 */
public class ConfigItem {

    private String key;
    private String defaultValue;
    private String value;
    private int type;
    private int saveMode;

    public ConfigItem(String key, String defaultValue, int type, int saveMode) {
        this.key = key;
        this.defaultValue = defaultValue;
        this.type = type;
        this.saveMode = saveMode;
    }

    public String getKey() {
        return key;
    }

    /** The value set last, else the default. */
    public String getValue() {
        return value != null ? value : defaultValue;
    }

    public String getCurrentValue() {
        return getValue();
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public int getType() {
        return type;
    }

    public int getSaveMode() {
        return saveMode;
    }
}
