package com.wellebex.armo.t2sdk.impl.dataset.common.cell;

/**
 * Name and type character ('S', 'I', 'L', 'D', 'R', 'A', 'C', 'F') of one dataset column.
 */
public class ColumnAttribute {
    private final String name;
    private char type;

    public ColumnAttribute(String name, char type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return this.name;
    }

    public char getType() {
        return this.type;
    }

    public void setType(char type) {
        this.type = type;
    }
}
