/*
 * Builds the bank query packet for the OTC query page, and sets its query flag to "1" only when
 * the broker variant 5 check holds.
 */
package com.wellebex.otc.bank;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade.bank.BankQueryPacket;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.trade.biz.query.TradeGeneralQuery;

public class OTCBankQuery extends TradeGeneralQuery {
    @Override
    public DatasetBizPacket getPacket() {
        BankQueryPacket bankSignQuery = new BankQueryPacket();
        if (CommonUtils.isBrokerVariant5()) {
            bankSignQuery.setQueryFlag("1");
        }
        return bankSignQuery;
    }
}
