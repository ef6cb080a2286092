package com.wellebex.widget.indicator;

/**
 * One tab of a SlidingTabLayout: its title, position and, optionally, an id and a name.
 */
public class IndicatorTab {

    private int id;
    private int index;
    private String name;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
