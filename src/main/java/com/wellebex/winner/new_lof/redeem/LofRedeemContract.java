/*
 * Pairs the redeem page's view and presenter; the view adds yesterday's net value and the latest
 * price.
 */
package com.wellebex.winner.new_lof.redeem;

import com.wellebex.winner.new_lof.base.LofBasePresenter;
import com.wellebex.winner.new_lof.base.LofBaseView;

public interface LofRedeemContract {
    interface View extends LofBaseView<Presenter> {
        void showYesterdayNav(String nav);
        void showNewPrice(String price);
    }

    interface Presenter extends LofBasePresenter {
    }
}
