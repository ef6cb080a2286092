/*
 * Builds a function 333 list query whose setters each write one string column into a single
 * dataset row, and reads fund_account back. With no dataset, the setters do nothing and the getter
 * returns an empty string.
 */
package com.wellebex.armo.sdk.common.busi.entrust2;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class EntrustListQuery
  extends EntrustRequest
{
  public EntrustListQuery()
  {
    // No byte-array constructor exists here, so this type is only built empty and filled through
    // its setters.
    super(333);
  }
  
  public void setActionIn(String value)
  {
    if (this.dataset != null)
    {
      this.dataset.addColumn("action_in");
      // The first setter on an empty dataset appends the row; later setters see a row count of 1
      // and skip the append.
      if (this.dataset.getRowCount() == 0) {
        this.dataset.appendRow();
      }
      this.dataset.updateString("action_in", value);
    }
  }
  
  @Override
  public void setExchangeType(String value)
  {
    if (this.dataset != null)
    {
      this.dataset.addColumn("exchange_type");
      if (this.dataset.getRowCount() == 0) {
        this.dataset.appendRow();
      }
      this.dataset.updateString("exchange_type", value);
    }
  }
  
  public void setMarketFlag(String value)
  {
    if (this.dataset != null)
    {
      this.dataset.addColumn("market_flag");
      if (this.dataset.getRowCount() == 0) {
        this.dataset.appendRow();
      }
      this.dataset.updateString("market_flag", value);
    }
  }
  
  public void setSortDirection(String value)
  {
    if (this.dataset != null)
    {
      this.dataset.addColumn("sort_direction");
      if (this.dataset.getRowCount() == 0) {
        this.dataset.appendRow();
      }
      this.dataset.updateString("sort_direction", value);
    }
  }
  
  @Override
  public String getFundAccount()
  {
    // Gives an empty string, never null, when there is no dataset.
    return this.dataset != null ? this.dataset.getString("fund_account") : "";
  }
}
