package com.wellebex.winner.trade.biz.cdr.cdrinterface;

import android.content.Context;

/** The CDR / STAR agreement flow, told by the agreement screen how it ended. */
public interface CdrSignInterface {
    /** Signed: go on with the order. */
    void entruest();

    /** The authorisation must be asked again (authRequired "true"). */
    void forRecle(String authRequired, Context context);
}
