package com.wellebex.winner.trade.model;

/**
 * A (type, name) pair: a menu entry (page id and title, with an optional url), or a result
 * (error number and message).
 */
public class TypeName {

    private String type;
    private String name;
    private String url;
    /** Whether the entry closes its group in a grouped menu. */
    private boolean endGroup;

    public TypeName(String type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isEndGroup() {
        return endGroup;
    }

    public void setEndGroup(boolean endGroup) {
        this.endGroup = endGroup;
    }

    /** The name, as a list or spinner shows the entry. */
    @Override
    public String toString() {
        return name;
    }
}
