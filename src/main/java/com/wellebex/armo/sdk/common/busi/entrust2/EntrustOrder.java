/*
 * Builds a function 332 order request and reads entrust_no and error_info from the reply. Every
 * order field, price and amount included, is taken as a string, so callers format numbers
 * themselves. For example, setEntrustPrice("10.50") hands that exact text to updateString with no
 * parsing or rounding here. All setters share one dataset row, which the first setter called on an
 * empty dataset creates. A null dataset turns the setters into no-ops and the getters into empty
 * strings.
 */
package com.wellebex.armo.sdk.common.busi.entrust2;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class EntrustOrder
  extends EntrustRequest
{
  public EntrustOrder(byte[] data)
  {
    super(data);
    // Set after super(data) has parsed the bytes, so a parsed reply always reports function 332.
    setFunctionId(332);
  }
  
  public EntrustOrder()
  {
    super(332);
  }
  
  public void setConferNo(String value)
  {
    if (this.dataset != null)
    {
      this.dataset.addColumn("confer_no");
      // Only the first setter call on an empty dataset appends a row; every later call finds a row
      // count of 1 and writes alongside the earlier columns.
      if (this.dataset.getRowCount() == 0) {
        this.dataset.appendRow();
      }
      this.dataset.updateString("confer_no", value);
    }
  }
  
  public void setEntrustAmount(String value)
  {
    if (this.dataset != null)
    {
      // The amount is kept as text, just like the price, with no numeric check at this level.
      this.dataset.addColumn("entrust_amount");
      if (this.dataset.getRowCount() == 0) {
        this.dataset.appendRow();
      }
      this.dataset.updateString("entrust_amount", value);
    }
  }
  
  public void setEntrustBs(String value)
  {
    if (this.dataset != null)
    {
      this.dataset.addColumn("entrust_bs");
      if (this.dataset.getRowCount() == 0) {
        this.dataset.appendRow();
      }
      this.dataset.updateString("entrust_bs", value);
    }
  }
  
  public void setEntrustPrice(String value)
  {
    if (this.dataset != null)
    {
      this.dataset.addColumn("entrust_price");
      if (this.dataset.getRowCount() == 0) {
        this.dataset.appendRow();
      }
      this.dataset.updateString("entrust_price", value);
    }
  }
  
  public void setEntrustProp(String value)
  {
    if (this.dataset != null)
    {
      this.dataset.addColumn("entrust_prop");
      if (this.dataset.getRowCount() == 0) {
        this.dataset.appendRow();
      }
      this.dataset.updateString("entrust_prop", value);
    }
  }
  
  @Override
  public void setExchangeType(String value)
  {
    // Overrides the inherited setter with the same add-column, ensure-row, update steps on the
    // exchange_type column.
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
  
  public void setOppoSeatno(String value)
  {
    if (this.dataset != null)
    {
      this.dataset.addColumn("oppo_seatno");
      if (this.dataset.getRowCount() == 0) {
        this.dataset.appendRow();
      }
      this.dataset.updateString("oppo_seatno", value);
    }
  }
  
  public void setOppoStkaccount(String value)
  {
    if (this.dataset != null)
    {
      this.dataset.addColumn("oppo_stkaccount");
      if (this.dataset.getRowCount() == 0) {
        this.dataset.appendRow();
      }
      this.dataset.updateString("oppo_stkaccount", value);
    }
  }
  
  public void setStockAccount(String value)
  {
    if (this.dataset != null)
    {
      this.dataset.addColumn("stock_account");
      if (this.dataset.getRowCount() == 0) {
        this.dataset.appendRow();
      }
      this.dataset.updateString("stock_account", value);
    }
  }
  
  public void setStockCode(String value)
  {
    if (this.dataset != null)
    {
      this.dataset.addColumn("stock_code");
      if (this.dataset.getRowCount() == 0) {
        this.dataset.appendRow();
      }
      this.dataset.updateString("stock_code", value);
    }
  }
  
  public String getEntrustNo()
  {
    // Reads the order number from the reply; it is an empty string, not null, when there is no
    // dataset.
    return this.dataset != null ? this.dataset.getString("entrust_no") : "";
  }
  
  @Override
  public String getErrorInfo()
  {
    // Overridden to read error_info from this packet's own dataset, with an empty string when none
    // exists.
    return this.dataset != null ? this.dataset.getString("error_info") : "";
  }
}
