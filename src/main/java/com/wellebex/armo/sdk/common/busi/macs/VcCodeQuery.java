/*
 * Function 227 query that sends vc_customer_no and reads vc_code and vc_exchange_type back.
 * error_info and error_no carry any failure details.
 */
package com.wellebex.armo.sdk.common.busi.macs;

public class VcCodeQuery
  extends MacsPacket
{
  public VcCodeQuery(byte[] data)
  {
    super(data);
    setFunctionId(227);
  }
  
  public VcCodeQuery()
  {
    super(227);
  }
  
  public void setVcCustomerNo(String value)
  {
    if (this.dataset != null)
    {
      this.dataset.addColumn("vc_customer_no");
      if (this.dataset.getRowCount() == 0) {
        this.dataset.appendRow();
      }
      this.dataset.updateString("vc_customer_no", value);
    }
  }
  
  @Override
  public String getErrorInfo()
  {
    return this.dataset != null ? this.dataset.getString("error_info") : "";
  }
  
  public long getErrorNo()
  {
    // Falls back to 0L when there is no dataset, the same value a reply with error_no 0 gives.
    return this.dataset != null ? this.dataset.getLong("error_no") : 0L;
  }
  
  public String getVcCode()
  {
    return this.dataset != null ? this.dataset.getString("vc_code") : "";
  }
  
  public String getVcExchangeType()
  {
    return this.dataset != null ? this.dataset.getString("vc_exchange_type") : "";
  }
}
