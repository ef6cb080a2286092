package com.wellebex.winner.trade.tradepage;

import android.os.Handler;
import android.os.Message;

import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.network.HsHandler;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.utils.DialogUtils;

/**
 * Base of the delegate-driven trade pages (entrust, table, history, withdraw). The page builds
 * its delegate in initBusiness (from the "page_class_name" extra) before its views are set up;
 * replies to every request sent with getHandler() come back to handleEvent, failed ones to
 * handleErrorEvent.
 */
public abstract class AbstractTradePage extends AbstractTradeActivity {

    private final Handler mPageHandler = new HsHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            dismissProgressDialog();
            handleEvent((INetworkEvent) msg.obj);
        }

        @Override
        public void error(INetworkEvent event) {
            dismissProgressDialog();
            if (!handleErrorEvent(event)) {
                super.error(event);
            }
        }

        @Override
        public void errorResult() {
            dismissProgressDialog();
        }
    };

    @Override
    protected void onWellebexInitPage() {
        mHandler = mPageHandler;
        initBusiness();
    }

    /** The handler whose replies reach handleEvent. */
    public Handler getHandler() {
        return mPageHandler;
    }

    /** Builds the page's delegate. */
    protected void initBusiness() {
    }

    /** A successful reply. */
    protected void handleEvent(INetworkEvent event) {
    }

    /**
     * A failed reply: shows its error text. Returns whether it was handled; when false the
     * handler's own error path runs.
     */
    protected boolean handleErrorEvent(INetworkEvent event) {
        String info = event.getErrorInfo();
        if (info != null && info.trim().length() > 0) {
            DialogUtils.showMessage(this, info);
            return true;
        }
        return false;
    }
}
