/*
 * Builds a function 300 version request and reads reply columns such as enable, key, value,
 * showName and type. The primary setters write camel-case column names into one dataset row, and
 * the first setter called creates that row. The forwarding setters at the end route other names
 * onto those same columns. user_id is the exception: it goes through the inherited setStringValue.
 * group and marketType are both written and read, so the same column names serve request and
 * reply.
 */
package com.wellebex.armo.sdk.common.busi.macs;

public class ClientVersionPacket
  extends MacsPacket
{
  public ClientVersionPacket(byte[] data)
  {
    super(data);
    setFunctionId(300);
  }
  
  public ClientVersionPacket()
  {
    super(300);
  }
  
  public void setClientAppVersion(String value)
  {
    if (this.dataset != null)
    {
      this.dataset.addColumn("clientAppVersion");
      if (this.dataset.getRowCount() == 0) {
        this.dataset.appendRow();
      }
      this.dataset.updateString("clientAppVersion", value);
    }
  }
  
  public void setClientReqVersion(String value)
  {
    if (this.dataset != null)
    {
      this.dataset.addColumn("clientReqVersion");
      if (this.dataset.getRowCount() == 0) {
        this.dataset.appendRow();
      }
      this.dataset.updateString("clientReqVersion", value);
    }
  }
  
  public void setClientSysVersion(String value)
  {
    if (this.dataset != null)
    {
      this.dataset.addColumn("clientSysVersion");
      if (this.dataset.getRowCount() == 0) {
        this.dataset.appendRow();
      }
      this.dataset.updateString("clientSysVersion", value);
    }
  }
  
  public void setClientType(long value)
  {
    if (this.dataset != null)
    {
      this.dataset.addColumn("clientType");
      if (this.dataset.getRowCount() == 0) {
        this.dataset.appendRow();
      }
      // clientType, clientVersion and group are stored with updateLong; the remaining request
      // columns are strings.
      this.dataset.updateLong("clientType", value);
    }
  }
  
  public void setClientVersion(long value)
  {
    if (this.dataset != null)
    {
      this.dataset.addColumn("clientVersion");
      if (this.dataset.getRowCount() == 0) {
        this.dataset.appendRow();
      }
      this.dataset.updateLong("clientVersion", value);
    }
  }
  
  public void setGroup(long value)
  {
    if (this.dataset != null)
    {
      this.dataset.addColumn("group");
      if (this.dataset.getRowCount() == 0) {
        this.dataset.appendRow();
      }
      this.dataset.updateLong("group", value);
    }
  }
  
  public void setMarketType(String value)
  {
    if (this.dataset != null)
    {
      this.dataset.addColumn("marketType");
      if (this.dataset.getRowCount() == 0) {
        this.dataset.appendRow();
      }
      this.dataset.updateString("marketType", value);
    }
  }
  
  public String getEnable()
  {
    return this.dataset != null ? this.dataset.getString("enable") : "";
  }
  
  public long getGroup()
  {
    // Reads the group column that setGroup and setFlag write, or 0L without a dataset.
    return this.dataset != null ? this.dataset.getLong("group") : 0L;
  }
  
  public String getKey()
  {
    return this.dataset != null ? this.dataset.getString("key") : "";
  }
  
  public String getMarketType()
  {
    return this.dataset != null ? this.dataset.getString("marketType") : "";
  }
  
  public String getShowName()
  {
    return this.dataset != null ? this.dataset.getString("showName") : "";
  }
  
  public String getType()
  {
    return this.dataset != null ? this.dataset.getString("type") : "";
  }
  
  public String getValue()
  {
    return this.dataset != null ? this.dataset.getString("value") : "";
  }

  // The names MacsRequests.sendMacsRequest uses for the columns above.
  public void setRequestType(long value)
  {
    // Forwards to setClientType, so the value lands in the clientType column as a long.
    setClientType(value);
  }

  public void setAssertVersion(long value)
  {
    // Forwards to setClientVersion(long), which writes the clientVersion column as a long.
    setClientVersion(value);
  }

  public void setMajorVersion(String value)
  {
    // Goes to clientSysVersion as a string.
    setClientSysVersion(value);
  }

  public void setReleaseVersion(String value)
  {
    // Goes to clientReqVersion as a string.
    setClientReqVersion(value);
  }

  public void setClientVersion(String value)
  {
    // Overload resolution picks by argument type. setClientVersion(5L) writes clientVersion as a
    // long, while setClientVersion("5") lands here and writes the clientAppVersion column.
    setClientAppVersion(value);
  }

  public void setFlag(long value)
  {
    // Stores into the group column, which getGroup reads back.
    setGroup(value);
  }

  public void setUserId(String value)
  {
    // user_id has no dedicated setter above, so it is written through the inherited
    // setStringValue.
    setStringValue("user_id", value);
  }
}
