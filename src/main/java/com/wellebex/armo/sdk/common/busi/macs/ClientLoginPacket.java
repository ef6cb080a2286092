/*
 * Builds a function 210 login request and reads the reply through the same object. Setters write
 * string columns into one dataset row that the first setter creates. The one exception is
 * l_action_in, which is written as a long. vc_certificate and vc_mobile_tel have both a setter and
 * a getter, so one column name serves for sending and reading back. Failures are read from
 * error_info and error_no.
 */
package com.wellebex.armo.sdk.common.busi.macs;

public class ClientLoginPacket
  extends MacsPacket
{
  public ClientLoginPacket(byte[] data)
  {
    super(data);
    // Applied after super(data) parses the bytes, so a parsed reply reports function 210
    // regardless of its content.
    setFunctionId(210);
  }
  
  public ClientLoginPacket()
  {
    super(210);
  }
  
  public void setCustomer(String value)
  {
    if (this.dataset != null)
    {
      this.dataset.addColumn("c_customer");
      // An empty dataset gets its single row here; every later setter finds it and only adds its
      // column and value.
      if (this.dataset.getRowCount() == 0) {
        this.dataset.appendRow();
      }
      this.dataset.updateString("c_customer", value);
    }
  }
  
  public void setLActionIn(long value)
  {
    if (this.dataset != null)
    {
      this.dataset.addColumn("l_action_in");
      if (this.dataset.getRowCount() == 0) {
        this.dataset.appendRow();
      }
      // Written with updateLong, the only numeric column this packet sets; the rest go through
      // updateString.
      this.dataset.updateLong("l_action_in", value);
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
  
  public void setVcContent(String value)
  {
    if (this.dataset != null)
    {
      this.dataset.addColumn("vc_content");
      if (this.dataset.getRowCount() == 0) {
        this.dataset.appendRow();
      }
      this.dataset.updateString("vc_content", value);
    }
  }
  
  public void setVcImei(String value)
  {
    if (this.dataset != null)
    {
      this.dataset.addColumn("vc_imei");
      if (this.dataset.getRowCount() == 0) {
        this.dataset.appendRow();
      }
      this.dataset.updateString("vc_imei", value);
    }
  }
  
  public void setVcImsi(String value)
  {
    if (this.dataset != null)
    {
      this.dataset.addColumn("vc_imsi");
      if (this.dataset.getRowCount() == 0) {
        this.dataset.appendRow();
      }
      this.dataset.updateString("vc_imsi", value);
    }
  }
  
  public void setVcPwd(String value)
  {
    if (this.dataset != null)
    {
      this.dataset.addColumn("vc_pwd");
      if (this.dataset.getRowCount() == 0) {
        this.dataset.appendRow();
      }
      this.dataset.updateString("vc_pwd", value);
    }
  }
  
  public void setVcVersion(String value)
  {
    if (this.dataset != null)
    {
      this.dataset.addColumn("vc_version");
      if (this.dataset.getRowCount() == 0) {
        this.dataset.appendRow();
      }
      this.dataset.updateString("vc_version", value);
    }
  }
  
  public String getVcCertificate()
  {
    // Reads the same vc_certificate column that setVcCertificate writes.
    return this.dataset != null ? this.dataset.getString("vc_certificate") : "";
  }
  
  public void setVcCertificate(String value)
  {
    if (this.dataset != null)
    {
      this.dataset.addColumn("vc_certificate");
      if (this.dataset.getRowCount() == 0) {
        this.dataset.appendRow();
      }
      this.dataset.updateString("vc_certificate", value);
    }
  }
  
  public String getVcMobileTel()
  {
    // Reads the vc_mobile_tel column that setVcMobileTel writes, empty when there is no dataset.
    return this.dataset != null ? this.dataset.getString("vc_mobile_tel") : "";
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
  
  @Override
  public String getErrorInfo()
  {
    return this.dataset != null ? this.dataset.getString("error_info") : "";
  }
  
  public long getErrorNo()
  {
    // Returns 0L when there is no dataset, which a caller cannot tell apart from a reply whose
    // error_no is 0.
    return this.dataset != null ? this.dataset.getLong("error_no") : 0L;
  }
}
