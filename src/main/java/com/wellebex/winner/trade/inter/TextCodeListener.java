package com.wellebex.winner.trade.inter;

/** Told the text of a code field when it is not yet a full code (TextViewWatcher's listener). */
public interface TextCodeListener extends com.wellebex.winner.business.utils.tvwatcher.TextCodeListener {
}
