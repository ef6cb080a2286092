/*
 * Function 202 query with no request columns; a reply parsed through the byte constructor is read
 * via branch_id and name, each empty when no dataset exists.
 */
package com.wellebex.armo.sdk.common.busi.macs;

public class BranchQuery
  extends MacsPacket
{
  public BranchQuery(byte[] data)
  {
    super(data);
    setFunctionId(202);
  }
  
  public BranchQuery()
  {
    super(202);
  }
  
  public String getBranchId()
  {
    return this.dataset != null ? this.dataset.getString("branch_id") : "";
  }
  
  public String getName()
  {
    return this.dataset != null ? this.dataset.getString("name") : "";
  }
}
