package com.wellebex.common.model;

/**
 * One entry under a function item: the page id it opens and its name. Dynamic entries are added
 * at run time (from the market list), not read from the config.
 */
public class FunctionEntry {

    private String id;
    private String name;
    private boolean dynamic;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isDynamic() {
        return dynamic;
    }

    public void setDynamic(boolean dynamic) {
        this.dynamic = dynamic;
    }
}
