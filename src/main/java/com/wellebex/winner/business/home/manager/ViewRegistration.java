/*
 * Pairs a display name with the BaseView subclass that HomeViewManager instantiates for a page id;
 * only the class has a getter.
 */
package com.wellebex.winner.business.home.manager;

import com.wellebex.winner.business.base.BaseView;

public class ViewRegistration {
    private String name;
    private Class<? extends BaseView> viewClass;

    public ViewRegistration(String name, Class<? extends BaseView> viewClass) {
        this.name = name;
        this.viewClass = viewClass;
    }

    public Class<? extends BaseView> getViewClass() {
        return viewClass;
    }

}
