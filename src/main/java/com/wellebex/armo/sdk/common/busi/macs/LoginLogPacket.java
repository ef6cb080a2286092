/*
 * Builds a function 229 login log record. Only a no-argument constructor exists, so it is filled
 * through setters and sent; getErrorInfo reads the reply. Setters write string columns, plus
 * l_action_in as a long, into one dataset row that the first setter creates. The forwarding
 * setters at the end map caller-facing names onto those columns.
 */
package com.wellebex.armo.sdk.common.busi.macs;

public class LoginLogPacket
  extends MacsPacket
{
  public LoginLogPacket()
  {
    super(229);
  }
  
  public void setLActionIn(long value)
  {
    if (this.dataset != null)
    {
      this.dataset.addColumn("l_action_in");
      // The first setter on an empty dataset appends the row that every later setter reuses; with
      // a null dataset nothing is written.
      if (this.dataset.getRowCount() == 0) {
        this.dataset.appendRow();
      }
      // Stored with updateLong, unlike the string columns below.
      this.dataset.updateLong("l_action_in", value);
    }
  }
  
  public void setVcAccount(String value)
  {
    if (this.dataset != null)
    {
      this.dataset.addColumn("vc_account");
      if (this.dataset.getRowCount() == 0) {
        this.dataset.appendRow();
      }
      this.dataset.updateString("vc_account", value);
    }
  }
  
  public void setVcClientType(String value)
  {
    if (this.dataset != null)
    {
      this.dataset.addColumn("vc_client_type");
      if (this.dataset.getRowCount() == 0) {
        this.dataset.appendRow();
      }
      this.dataset.updateString("vc_client_type", value);
    }
  }
  
  public void setVcClientVersion(String value)
  {
    if (this.dataset != null)
    {
      this.dataset.addColumn("vc_client_version");
      if (this.dataset.getRowCount() == 0) {
        this.dataset.appendRow();
      }
      this.dataset.updateString("vc_client_version", value);
    }
  }
  
  public void setVcLocus(String value)
  {
    if (this.dataset != null)
    {
      this.dataset.addColumn("vc_locus");
      if (this.dataset.getRowCount() == 0) {
        this.dataset.appendRow();
      }
      this.dataset.updateString("vc_locus", value);
    }
  }
  
  public void setVcMobileTel(String value)
  {
    if (this.dataset != null)
    {
      this.dataset.addColumn("vc_mobile_tel");
      if (this.dataset.getRowCount() == 0) {
        this.dataset.appendRow();
      }
      this.dataset.updateString("vc_mobile_tel", value);
    }
  }
  
  public void setVcOpType(String value)
  {
    if (this.dataset != null)
    {
      this.dataset.addColumn("vc_op_type");
      if (this.dataset.getRowCount() == 0) {
        this.dataset.appendRow();
      }
      this.dataset.updateString("vc_op_type", value);
    }
  }
  
  public void setVcStation(String value)
  {
    if (this.dataset != null)
    {
      this.dataset.addColumn("vc_station");
      if (this.dataset.getRowCount() == 0) {
        this.dataset.appendRow();
      }
      this.dataset.updateString("vc_station", value);
    }
  }
  
  @Override
  public String getErrorInfo()
  {
    return this.dataset != null ? this.dataset.getString("error_info") : "";
  }

  // The names MacsRequests.sendLoginPacket uses for the columns above.
  public void setRequestType(long value)
  {
    // The long request type becomes l_action_in, the same column ClientLoginPacket.setLActionIn
    // writes.
    setLActionIn(value);
  }

  public void setOpStation(String value)
  {
    // Stored under vc_station.
    setVcStation(value);
  }

  public void setServerAddress(String value)
  {
    // The server address is stored in the vc_locus column.
    setVcLocus(value);
  }

  public void setUserId(String value)
  {
    // Stored as vc_account.
    setVcAccount(value);
  }

  public void setClientType(String value)
  {
    setVcClientType(value);
  }

  public void setClientVersion(String value)
  {
    setVcClientVersion(value);
  }

  public void setUserType(String value)
  {
    // The user type ends up in vc_op_type, so it appears under that column in the record.
    setVcOpType(value);
  }

  public void setMacAddress(String value)
  {
    // vc_mac_addr has no dedicated setter, so it is written through the inherited setStringValue.
    setStringValue("vc_mac_addr", value);
  }
}
