/*
 * Pairs the subscribe page's view and presenter, neither adding anything to the base LOF
 * contracts.
 */
package com.wellebex.winner.new_lof.subscribe;

import com.wellebex.winner.new_lof.base.LofBasePresenter;
import com.wellebex.winner.new_lof.base.LofBaseView;

public interface LofSubScribeContract {
    interface View extends LofBaseView<Presenter> {
    }

    interface Presenter extends LofBasePresenter {
    }
}
