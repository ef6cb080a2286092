/*
 * Callback for a title tap, given an index and an extra value.
 */
package com.wellebex.quote.market.shareTransfer;

/**
 * 标签监听器
 */
public interface TitleOnClickListener {

    public void onTitleClicked(int addition, int index);

}
