/*
 * Holds one plate's name, code, gain and value as strings, filled through setters and null until
 * set.
 */
package com.syteria.bean;

public class Plate {
    private String name;
    private String code;
    /**
     * Text, so sorting by gain needs parsing; comparing the strings orders "10" before "9".
     */
    private String gain;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getGain() {
        return gain;
    }

    public void setGain(String gain) {
        this.gain = gain;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
