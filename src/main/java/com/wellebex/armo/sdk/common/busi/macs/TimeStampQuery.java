/*
 * Function 203 query with no request columns that reads time_stamp back as a string, empty when
 * there is no dataset.
 */
package com.wellebex.armo.sdk.common.busi.macs;

public class TimeStampQuery
  extends MacsPacket
{
  public TimeStampQuery(byte[] data)
  {
    super(data);
    setFunctionId(203);
  }
  
  public TimeStampQuery()
  {
    super(203);
  }
  
  public String getTimeStamp()
  {
    return this.dataset != null ? this.dataset.getString("time_stamp") : "";
  }
}
