package com.wellebex.winner.business.model;

import java.io.Serializable;

/**
 * One product-box parameter: its type value, name and the MACS tag it is sent under.
 */
public class PboxType implements Serializable {
    private int typeValue;
    private String name;
    private String macsTag;

    public int getTypeValue() {
        return typeValue;
    }

    public void setTypeValue(int typeValue) {
        this.typeValue = typeValue;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMacsTag() {
        return macsTag;
    }

    public void setMacsTag(String macsTag) {
        this.macsTag = macsTag;
    }
}
