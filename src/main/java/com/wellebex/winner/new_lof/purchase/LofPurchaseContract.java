/*
 * Pairs the purchase page's view and presenter; the view adds yesterday's net value and the latest
 * price.
 */
package com.wellebex.winner.new_lof.purchase;

import com.wellebex.winner.new_lof.base.LofBasePresenter;
import com.wellebex.winner.new_lof.base.LofBaseView;

public interface LofPurchaseContract {
    interface View extends LofBaseView<Presenter> {
        void showYesterdayNav(String nav);
        void showNewPrice(String price);
    }

    interface Presenter extends LofBasePresenter {
    }
}
