/*
 * Same stock account request as its parent, but built with function 112 instead of 103.
 */
package com.wellebex.armo.sdk.common.busi.account2;

public class StockAccountExtPacket
  extends StockAccountPacket
{
  public StockAccountExtPacket()
  {
    super(112, 28956);
  }
}
