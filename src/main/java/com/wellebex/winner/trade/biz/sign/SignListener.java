package com.wellebex.winner.trade.biz.sign;

/** Told whether a protocol was signed. */
public interface SignListener {
    void signSuccess(SignType signType);

    void cancelSubmit();
}
