/*
 * Builds a function 249 option contract query and reads the matching contracts back. Setters write
 * bourse and count as ints and the other criteria as strings. All of them go into one dataset row,
 * which the first setter creates. The reply is read through stock_code, stock_name and stock_type,
 * which are different columns from the ones sent. Without a dataset, setters do nothing and
 * getters return an empty string or 0.
 */
package com.wellebex.armo.sdk.common.busi.macs;

public class OptionContractQuery
  extends MacsPacket
{
  public OptionContractQuery(byte[] data)
  {
    super(data);
    setFunctionId(249);
  }
  
  public OptionContractQuery()
  {
    super(249);
  }
  
  public void setBourse(int value)
  {
    if (this.dataset != null)
    {
      this.dataset.addColumn("bourse");
      // The first setter called appends the only row; later ones find a row count of 1 and write
      // beside it.
      if (this.dataset.getRowCount() == 0) {
        this.dataset.appendRow();
      }
      // Written with updateInt, so bourse travels as an int, not as text.
      this.dataset.updateInt("bourse", value);
    }
  }
  
  public void setUnderlyingSec(String value)
  {
    if (this.dataset != null)
    {
      this.dataset.addColumn("underlying_sec");
      if (this.dataset.getRowCount() == 0) {
        this.dataset.appendRow();
      }
      this.dataset.updateString("underlying_sec", value);
    }
  }
  
  public void setEndDate(String value)
  {
    if (this.dataset != null)
    {
      this.dataset.addColumn("end_date");
      if (this.dataset.getRowCount() == 0) {
        this.dataset.appendRow();
      }
      this.dataset.updateString("end_date", value);
    }
  }
  
  public void setCp(String value)
  {
    if (this.dataset != null)
    {
      this.dataset.addColumn("cp");
      if (this.dataset.getRowCount() == 0) {
        this.dataset.appendRow();
      }
      this.dataset.updateString("cp", value);
    }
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
      // Written with updateInt, like bourse.
      this.dataset.updateInt("count", value);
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
  
  public int getStockType()
  {
    // Read as an int here, while StockInfoQuery reads the same stock_type column name as a long.
    return this.dataset != null ? this.dataset.getInt("stock_type") : 0;
  }
}
