package com.wellebex.winner.trade.request;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade2.FundBalanceQuery;
import com.wellebex.armo.sdk.common.busi.trade2.StockEntrustRequest;
import com.wellebex.armo.sdk.common.busi.trade2.StockPositionQuery;

/**
 * Builds the request packets of TradeRequests' named queries without sending them:
 * TradeRequests fills the session fields
 * (MacsRequests.fillCommonFields) and sends what these return. Subsystem 103 is the normal
 * counter, 112 the credit (margin) counter.
 */
public final class TradePackets {

    public static final int SUB_NORMAL = 103;
    public static final int SUB_CREDIT = 112;

    private TradePackets() {
    }

    /** A bare request of one function with the given name/value pairs (null values are left out). */
    public static DatasetBizPacket packet(int sub, int func, String... nameValues) {
        DatasetBizPacket p = new DatasetBizPacket(sub, func);
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            if (nameValues[i + 1] != null) {
                p.setStringValue(nameValues[i], nameValues[i + 1]);
            }
        }
        return p;
    }

    /** Positions (403); a non-empty code limits the answer to that stock. */
    public static StockPositionQuery positions(String code, boolean credit) {
        StockPositionQuery query = new StockPositionQuery();
        if (credit) {
            query.setSubSystemNo(SUB_CREDIT);
        }
        if (code != null && code.length() > 0) {
            query.setStringValue("stock_code", code);
        }
        return query;
    }

    /**
     * Enable amount (300): how many shares can be bought at the price (entrust_bs 1) or sold
     * (entrust_bs 2) on the stock account.
     */
    public static StockEntrustRequest enableAmount(boolean isBuy, String code, String account, boolean credit,
                                                   String exchangeType, String entrustProp, String price) {
        StockEntrustRequest request = new StockEntrustRequest();
        if (credit) {
            request.setSubSystemNo(SUB_CREDIT);
        }
        request.setStockCode(code);
        request.setStockAccount(account);
        request.setExchangeType(exchangeType);
        request.setEntrustProp(entrustProp);
        request.setEntrustPrice(price);
        request.setEntrustBs(isBuy ? "1" : "2");
        return request;
    }

    /** Funds (405); a money type (0 RMB, 1 USD, 2 HKD) limits the answer to that currency. */
    public static FundBalanceQuery funds(int sub, Integer moneyType) {
        FundBalanceQuery query = new FundBalanceQuery();
        query.setSubSystemNo(sub);
        if (moneyType != null) {
            query.setStringValue("money_type", String.valueOf(moneyType));
        }
        return query;
    }

    /** Today's orders (401) that can still be cancelled (action_in 1). */
    public static DatasetBizPacket cancellableOrders(int sub) {
        return packet(sub, 401, "action_in", "1", "query_type", "0");
    }

    /** Shareholder (stock) accounts (407). */
    public static DatasetBizPacket stockAccounts(int sub) {
        return packet(sub, 407);
    }
}
