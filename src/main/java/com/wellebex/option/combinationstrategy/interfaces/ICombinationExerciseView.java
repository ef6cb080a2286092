package com.wellebex.option.combinationstrategy.interfaces;

import com.wellebex.armo.sdk.common.busi.option.OptionBusinessBase;
import com.wellebex.armo.sdk.common.busi.option.OptionHoldingQuery;

/**
 * The combined-exercise page as CombinationExercisePresenter drives it.
 */
public interface ICombinationExerciseView {

    /** The option holdings (9123) to pick the two legs from. */
    void showCombinationExerciseView(OptionHoldingQuery optionHoldingQuery);

    /** The exercisable amount, expected income and fare of the chosen pair (28913). */
    void setCombinationExerciseAbout(OptionBusinessBase result);

    /** The reply to the exercise order (28911). */
    void showResult(OptionBusinessBase result);
}
