package com.wellebex.gmubase.manager;

import android.os.Bundle;

/**
 * A page template from res/xml/template.xml: its name, the class that implements it and the
 * fixed params given to every page opened from it.
 */
public class TemplateItem {

    private final String name;
    private final String classname;
    private final Bundle bundle = new Bundle();

    public TemplateItem(String name, String classname) {
        this.name = name;
        this.classname = classname;
    }

    public String getName() {
        return name;
    }

    public String getClassname() {
        return classname;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
