package com.wellebex.armo.sdk.common.busi.trade2;

/**
 * Second form of StockTypeQuery (105), sent to the credit subsystem 112 for margin accounts.
 */
public class StockTypeRequestV2 extends StockTypeQuery {
    public StockTypeRequestV2() {
        super(112, 105);
    }

    public StockTypeRequestV2(byte[] data) {
        super(data);
    }
}
