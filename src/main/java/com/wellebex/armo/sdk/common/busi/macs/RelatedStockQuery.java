/*
 * Function 5006 query that sends a stock_code and an int code_type, then reads the related
 * instrument from the reply. Prices come back in mixed types: the latest price is a string, while
 * the previous close and the premium rate are doubles. Each double defaults to 0.0 when there is
 * no dataset.
 */
package com.wellebex.armo.sdk.common.busi.macs;

public class RelatedStockQuery
  extends MacsPacket
{
  public RelatedStockQuery(byte[] data)
  {
    super(data);
    setFunctionId(5006);
  }
  
  public RelatedStockQuery()
  {
    super(5006);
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
  
  public void setCodeType(int value)
  {
    if (this.dataset != null)
    {
      this.dataset.addColumn("code_type");
      if (this.dataset.getRowCount() == 0) {
        this.dataset.appendRow();
      }
      // Written with updateInt, the only numeric request column here.
      this.dataset.updateInt("code_type", value);
    }
  }
  
  public String getRelatedCode()
  {
    return this.dataset != null ? this.dataset.getString("related_code") : "";
  }
  
  public int getRelatedCodeType()
  {
    return this.dataset != null ? this.dataset.getInt("related_code_type") : 0;
  }
  
  public String getRelatedNewPrice()
  {
    // Returned as text, unlike the double prices below, so callers must parse it if they need a
    // number.
    return this.dataset != null ? this.dataset.getString("related_new_price") : "";
  }
  
  public double getRelatedPreclosePrice()
  {
    return this.dataset != null ? this.dataset.getDouble("related_preclose_price") : 0.0D;
  }
  
  public double getRelatedPremiumRate()
  {
    // The column name mixes underscore and camel case, and it is passed to getDouble exactly as
    // written.
    return this.dataset != null ? this.dataset.getDouble("related_premiumRate") : 0.0D;
  }
}
