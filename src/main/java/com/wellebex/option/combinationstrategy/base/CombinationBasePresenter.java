package com.wellebex.option.combinationstrategy.base;

/**
 * Presenter base of the combination strategy pages: it holds the page it is attached to while the
 * page lives (BaseMVPFragment attaches it on init and detaches it on destroy).
 */
public class CombinationBasePresenter<V extends IView> {

    private V page;

    @SuppressWarnings("unchecked")
    public void attachView(IView view) {
        this.page = (V) view;
    }

    public void detachView() {
        this.page = null;
    }

    public V getPage() {
        return page;
    }
}
