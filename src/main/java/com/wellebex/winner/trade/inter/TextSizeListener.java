package com.wellebex.winner.trade.inter;

/** Told the text of a code field once it is long enough to look up (TextViewWatcher's listener). */
public interface TextSizeListener extends com.wellebex.winner.business.utils.tvwatcher.TextSizeListener {
}
