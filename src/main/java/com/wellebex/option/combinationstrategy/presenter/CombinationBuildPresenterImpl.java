/*
 * Adds nothing to CombinationBuildPresenter beyond passing the exchange type through, so
 * requestSplitHold still returns -1.
 */
package com.wellebex.option.combinationstrategy.presenter;

/**
 * 期权组合构建暨拆分组合页面presenter
 *
 *
 */

public class CombinationBuildPresenterImpl extends CombinationBuildPresenter {

    public CombinationBuildPresenterImpl(String exchangeType) {
        super(exchangeType);
    }

}
