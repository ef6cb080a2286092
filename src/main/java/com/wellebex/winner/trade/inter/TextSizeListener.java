package com.wellebex.winner.trade.inter;

/** Told the text of a code field once it is long enough to look up. */
public interface TextSizeListener {
    void handler(CharSequence s);
}
