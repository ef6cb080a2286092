/*
 * Picks the business object for a trade type string. The string "1-21-9-4-3" selects the margin
 * history query or the margin withdraw variant. Any other value falls back to the general query or
 * to the stock withdraw class.
 */
package com.wellebex.trade.general.securitiesmargin.factory;

import android.text.TextUtils;

import com.wellebex.trade.general.securitiesmargin.MarginHistoryQuery;
import com.wellebex.trade.general.securitiesmargin.MarginWithdrawBiz;
import com.wellebex.winner.trade.biz.query.TradeGeneralQuery;
import com.wellebex.winner.trade.biz.query.TradeQueryBusiness;
import com.wellebex.winner.trade.biz.query.withdraw.TradeWithdrawBusiness;
import com.wellebex.winner.trade.biz.stock.withdraw.StockWithdrawBusiness;

public class BusinessFactory {
    public static TradeQueryBusiness createQueryBusiness(String queryType) {
        if (TextUtils.isEmpty(queryType))
            return new TradeGeneralQuery();
        else if (queryType.equals("1-21-9-4-3"))
            return new MarginHistoryQuery();
        return new TradeGeneralQuery(queryType);
    }

    /**
     * There is no empty check here, unlike in createQueryBusiness, so a null entrustType throws a
     * NullPointerException at the equals call.
     */
    public static TradeWithdrawBusiness createWithdrawBusiness(
            String entrustType) {
        if (entrustType.equals("1-21-9-4-3"))
            return new MarginWithdrawBiz();
        return new StockWithdrawBusiness();
    }
}
