package com.wellebex.winner.trade.biz.query.sx.detail.hold;

import com.wellebex.winner.trade.biz.query.sx.detail.model.StockTitleInfo;

/**
 * The shared title bar of the holdings detail screen; a page's presenter fills it with the
 * stock shown on that page.
 */
public interface TradeHoldTitle {

    void setTitleView(StockTitleInfo info);
}
