package com.wellebex.armo.sdk.common.busi.quote.fields;

/**
 * Marks a field-snapshot packet as readable by the StockOption views.
 */
public interface StockOptionFieldsPacket {
}
