package com.wellebex.winner.trade.inter;

/** Told the text of a code field when it is not yet a full code. */
public interface TextCodeListener {
    void onTextOther(CharSequence text);
}
