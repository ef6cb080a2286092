package com.wellebex.quote.inter;

/**
 * Told the page a MyContainner settles on after a fling.
 */
public interface SinglePagerListener {
    void stop(int realPagePosition, int topItemCount);
}
