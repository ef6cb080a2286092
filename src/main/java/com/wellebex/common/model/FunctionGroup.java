/*
 * Pairs a title with a list of function items; the list is final and handed out as is, so callers
 * fill it through getItems.
 */
package com.wellebex.common.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of function items.
 */
public class FunctionGroup {

    private String title;
    private final List<FunctionItem> items = new ArrayList<FunctionItem>();

    public FunctionGroup(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public List<FunctionItem> getItems() {
        return items;
    }
}
