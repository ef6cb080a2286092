package com.wellebex.winner.trade.biz.adequacy.special;

import android.content.Intent;

/** Told the outcome of the suitability helper: passed, or a result to act on. */
public interface STAdequacyHelperListener {
    void onSucceed();

    default void onCallback(String result) {
    }

    default void onCallback(String result, Intent intent) {
        onCallback(result);
    }
}
