/*
 * Builds a subsystem 28956 request that carries a stock_account column. The two-argument
 * constructor passes function id first and subsystem second, which lets subclasses change only the
 * function id.
 */
package com.wellebex.armo.sdk.common.busi.account2;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class StockAccountPacket
  extends EntrustRequest
{
  public StockAccountPacket(int functionId, int subSystemNo)
  {
    super(functionId, subSystemNo);
  }
  
  public StockAccountPacket()
  {
    super(103, 28956);
  }
  
  public void setStockAccount(String value)
  {
    if (this.dataset != null)
    {
      this.dataset.addColumn("stock_account");
      // Appends the first row when the dataset is empty, so updateString has a row to write into.
      // A null dataset makes the whole setter a no-op.
      if (this.dataset.getRowCount() == 0) {
        this.dataset.appendRow();
      }
      this.dataset.updateString("stock_account", value);
    }
  }
}
