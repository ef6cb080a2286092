package com.wellebex.winner.trade.tradepage;

import android.content.Context;
import android.os.Handler;

/**
 * Base of the delegates of the list pages (withdraw, table, history, money). A page builds its
 * delegate by reflection with the constructor taking the page; the delegate sends its requests
 * with getHandler(), so the replies come back through the page to the delegate.
 */
public abstract class AbstractWithdrawPage {

    private final AbstractTradePage mPage;

    public AbstractWithdrawPage(AbstractTradePage page) {
        mPage = page;
    }

    public AbstractTradePage getPage() {
        return mPage;
    }

    public Context getContext() {
        return mPage;
    }

    public Handler getHandler() {
        return mPage.getHandler();
    }
}
