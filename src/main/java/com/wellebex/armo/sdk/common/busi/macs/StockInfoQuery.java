/*
 * Function 200 stock lookup. It sends code and count as int and string search input, plus type as
 * a long. The reply gives each row's code, short name, long name and type. Setters share one
 * dataset row created by the first call.
 */
package com.wellebex.armo.sdk.common.busi.macs;

public class StockInfoQuery
  extends MacsPacket
{
  public StockInfoQuery(byte[] data)
  {
    super(data);
    setFunctionId(200);
  }
  
  public StockInfoQuery()
  {
    super(200);
  }
  
  public void setCode(String value)
  {
    if (this.dataset != null)
    {
      this.dataset.addColumn("code");
      if (this.dataset.getRowCount() == 0) {
        this.dataset.appendRow();
      }
      this.dataset.updateString("code", value);
    }
  }
  
  public void setCount(int value)
  {
    if (this.dataset != null)
    {
      this.dataset.addColumn("count");
      if (this.dataset.getRowCount() == 0) {
        this.dataset.appendRow();
      }
      this.dataset.updateInt("count", value);
    }
  }
  
  public void setType(long value)
  {
    if (this.dataset != null)
    {
      this.dataset.addColumn("type");
      if (this.dataset.getRowCount() == 0) {
        this.dataset.appendRow();
      }
      // Stored with updateLong, while count above uses updateInt.
      this.dataset.updateLong("type", value);
    }
  }
  
  public String getStockCode()
  {
    return this.dataset != null ? this.dataset.getString("stock_code") : "";
  }
  
  public String getStockName()
  {
    return this.dataset != null ? this.dataset.getString("stock_name") : "";
  }
  
  public String getStockNameLong()
  {
    return this.dataset != null ? this.dataset.getString("stock_name_long") : "";
  }
  
  public long getStockType()
  {
    // Read as a long, or 0L without a dataset.
    return this.dataset != null ? this.dataset.getLong("stock_type") : 0L;
  }
}
