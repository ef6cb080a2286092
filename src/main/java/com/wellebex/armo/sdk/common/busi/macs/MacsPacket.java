/*
 * Base for these query packets. Both constructors fix subsystem 104: the byte form sets it after
 * parsing, and the function form passes it to the parent ahead of the function id.
 */
package com.wellebex.armo.sdk.common.busi.macs;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;

public class MacsPacket
  extends DatasetBizPacket
{
  public MacsPacket(byte[] data)
  {
    super(data);
    setSubSystemNo(104);
  }
  
  public MacsPacket(int functionId)
  {
    super(104, functionId);
  }
}
