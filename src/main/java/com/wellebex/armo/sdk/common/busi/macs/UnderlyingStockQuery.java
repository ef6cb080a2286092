/*
 * Function 5007 query that sends a stock_code and reads the underlying stock's code, name, type,
 * prices and contract_id from the reply. As in RelatedStockQuery, the latest price is a string and
 * the previous close is a double. Every getter falls back to an empty string or zero when there is
 * no dataset.
 */
package com.wellebex.armo.sdk.common.busi.macs;

public class UnderlyingStockQuery
  extends MacsPacket
{
  public UnderlyingStockQuery(byte[] data)
  {
    super(data);
    setFunctionId(5007);
  }
  
  public UnderlyingStockQuery()
  {
    super(5007);
  }
  
  public void setStockCode(String value)
  {
    if (this.dataset != null)
    {
      this.dataset.addColumn("stock_code");
      // Appends the single row on first use so updateString has a row to write into.
      if (this.dataset.getRowCount() == 0) {
        this.dataset.appendRow();
      }
      this.dataset.updateString("stock_code", value);
    }
  }
  
  public String getUnderlyingStockName()
  {
    return this.dataset != null ? this.dataset.getString("underlying_stock_name") : "";
  }
  
  public String getUnderlyingStockCode()
  {
    return this.dataset != null ? this.dataset.getString("underlying_stock_code") : "";
  }
  
  public int getUnderlyingStockType()
  {
    return this.dataset != null ? this.dataset.getInt("underlying_stock_type") : 0;
  }
  
  public String getUnderlyingNewPrice()
  {
    return this.dataset != null ? this.dataset.getString("underlying_new_price") : "";
  }
  
  public double getUnderlyingPreClosePrice()
  {
    // Returns 0.0 without a dataset, which looks the same as a reply whose price is 0.
    return this.dataset != null ? this.dataset.getDouble("underlying_pre_close_price") : 0.0D;
  }
  
  public String getContractId()
  {
    return this.dataset != null ? this.dataset.getString("contract_id") : "";
  }
}
