/*
 * Function 232 query with no request columns; getSiteName reads site_name, or an empty string when
 * there is no dataset.
 */
package com.wellebex.armo.sdk.common.busi.macs;

public class SiteNameQuery
  extends MacsPacket
{
  public SiteNameQuery(byte[] data)
  {
    super(data);
    setFunctionId(232);
  }
  
  public SiteNameQuery()
  {
    super(232);
  }
  
  public String getSiteName()
  {
    return this.dataset != null ? this.dataset.getString("site_name") : "";
  }
}
