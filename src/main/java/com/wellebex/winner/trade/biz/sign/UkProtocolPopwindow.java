package com.wellebex.winner.trade.biz.sign;

import android.content.Intent;
import android.view.View;

import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.base.BaseProtocolPopwindow;

/**
 * The 沪伦通 risk protocol: after its countdown the user signs it, the signing is sent to the
 * counter, and on success the listener goes on with the order.
 */
public class UkProtocolPopwindow extends BaseProtocolPopwindow {

    private SignListener mSignListener;
    private AccountInfo mSession;

    public UkProtocolPopwindow(AbstractTradeActivity context, Intent intent) {
        super(context, intent);
    }

    public void setUkProtocolListener(SignListener listener) {
        mSignListener = listener;
    }

    public void setSession(AccountInfo session) {
        mSession = session;
    }

    @Override
    public void onClick(View v) {
        ProtocolSigner.sign(getIntent(), "UK", mHandler);
    }

    @Override
    protected void handPacket(INetworkEvent data) {
        dismiss();
        if (mSignListener != null) {
            mSignListener.signSuccess(SignType.UK);
        }
    }
}
