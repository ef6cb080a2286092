package com.wellebex.common.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A function of a "more" menu: its id, name, whether it shows, and its entries.
 */
public class FunctionItem {

    private String id;
    private String name;
    private boolean visible = true;
    private final List<FunctionEntry> entries = new ArrayList<FunctionEntry>();

    public FunctionItem(String id, String name, boolean visible) {
        this.id = id;
        this.name = name;
        this.visible = visible;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isVisible() {
        return visible;
    }

    public List<FunctionEntry> getEntries() {
        return entries;
    }
}
