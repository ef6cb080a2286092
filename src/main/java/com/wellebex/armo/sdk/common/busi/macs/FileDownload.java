/*
 * Function 303 request that names a file through vc_file_name and reads vc_file_content from the
 * reply, either as a string or as raw bytes.
 */
package com.wellebex.armo.sdk.common.busi.macs;

public class FileDownload
  extends MacsPacket
{
  public FileDownload(byte[] data)
  {
    super(data);
    setFunctionId(303);
  }
  
  public FileDownload()
  {
    super(303);
  }
  
  public String getVcFileName()
  {
    return this.dataset != null ? this.dataset.getString("vc_file_name") : "";
  }
  
  public void setVcFileName(String value)
  {
    if (this.dataset != null)
    {
      this.dataset.addColumn("vc_file_name");
      if (this.dataset.getRowCount() == 0) {
        this.dataset.appendRow();
      }
      this.dataset.updateString("vc_file_name", value);
    }
  }
  
  public String getVcFileContent()
  {
    return this.dataset != null ? this.dataset.getString("vc_file_content") : "";
  }
  
  public byte[] getVcFileContentBytes()
  {
    // Returns null, not an empty array, when there is no dataset, unlike the string getter, which
    // gives an empty string.
    return this.dataset != null ? this.dataset.getByteArray("vc_file_content") : null;
  }

  /** The name MacsRequests.sendQuery uses for setVcFileName. */
  public void setFileName(String value)
  {
    setVcFileName(value);
  }
}
