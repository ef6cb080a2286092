/*
 * Builds a function 334 batch cancel request and reads entrust_no and error_info back from a
 * reply. Each setter adds its column to the dataset and appends a row only when none exists yet.
 * All values set therefore share one row, whatever order the setters run in. Without a dataset
 * every setter does nothing and every getter returns an empty string rather than null.
 */
package com.wellebex.armo.sdk.common.busi.entrust2;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class EntrustBatchCancel
  extends EntrustRequest
{
  public EntrustBatchCancel(byte[] data)
  {
    super(data);
    // Runs after super(data) has parsed the bytes, so the function id ends up as 334 whatever the
    // bytes carried.
    setFunctionId(334);
  }
  
  public EntrustBatchCancel()
  {
    super(334);
  }
  
  public void setBatchFlag(String value)
  {
    if (this.dataset != null)
    {
      this.dataset.addColumn("batch_flag");
      if (this.dataset.getRowCount() == 0) {
        this.dataset.appendRow();
      }
      this.dataset.updateString("batch_flag", value);
    }
  }
  
  public void setEntrustNo(String value)
  {
    if (this.dataset != null)
    {
      this.dataset.addColumn("entrust_no");
      if (this.dataset.getRowCount() == 0) {
        this.dataset.appendRow();
      }
      this.dataset.updateString("entrust_no", value);
    }
  }
  
  @Override
  public void setExchangeType(String value)
  {
    // Overrides the inherited setter with the same add-column, ensure-row, update sequence on
    // exchange_type.
    if (this.dataset != null)
    {
      this.dataset.addColumn("exchange_type");
      if (this.dataset.getRowCount() == 0) {
        this.dataset.appendRow();
      }
      this.dataset.updateString("exchange_type", value);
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
  
  public String getEntrustNo()
  {
    return this.dataset != null ? this.dataset.getString("entrust_no") : "";
  }
  
  @Override
  public String getErrorInfo()
  {
    return this.dataset != null ? this.dataset.getString("error_info") : "";
  }
}
