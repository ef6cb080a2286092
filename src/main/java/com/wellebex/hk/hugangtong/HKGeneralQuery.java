/*
 * Builds the request packet for a general trade query: a QueryKindRequest with query kind "1" and
 * exchange type "G", in place of the base class's packet.
 */
package com.wellebex.hk.hugangtong;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.stock.QueryKindRequest;
import com.wellebex.winner.trade.biz.query.TradeGeneralQuery;

public class HKGeneralQuery extends TradeGeneralQuery {

    @Override
    public DatasetBizPacket getPacket() {

        QueryKindRequest p = new QueryKindRequest();
        p.setQueryKind("1");
        p.setExchangeType("G");
        return p;
    }
}
