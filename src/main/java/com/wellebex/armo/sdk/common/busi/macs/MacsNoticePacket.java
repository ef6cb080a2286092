/*
 * Decodes a fixed-layout notice from raw bytes. It reads a type byte at offset 16, a two-byte
 * length at offset 17 and that many UTF-8 bytes of text from offset 19. The constructor runs the
 * parent's parsing, sets function id 202, and then calls this class's unpack to fill the three
 * fields.
 */
package com.wellebex.armo.sdk.common.busi.macs;

import com.wellebex.armo.sdk.common.busi.BizPacket;
import java.io.UnsupportedEncodingException;

public class MacsNoticePacket
  extends BizPacket
{
  byte noticeType;
  short contentLength;
  String content;
  
  public static enum NoticeType
  {
    ENUM_NEEQ_FC;
    
    /**
     * Fixed at 0 for the only constant, so getType returns 0.
     */
    private final byte type = 0;
    
    private NoticeType() {}
    
    public final byte getType()
    {
      return this.type;
    }
  }
  
  public MacsNoticePacket(byte[] data)
  {
    super(data);
    setFunctionId(202);
    
    unpack(data);
  }
  
  @Override
  public boolean unpack(byte[] data)
  {
    // The boolean from super.unpack is not checked; this method's result depends only on decoding
    // the text.
    super.unpack(data);
    this.noticeType = data[16];
    this.contentLength = com.wellebex.armo.t2sdk.common.core.util.ByteConverter.toShort(data, 17);
    try
    {
      // data must hold at least 19 + contentLength bytes. A shorter array or a negative length
      // makes this throw an IndexOutOfBoundsException.
      this.content = new String(data, 19, this.contentLength, "UTF-8");
      return true;
    }
    catch (UnsupportedEncodingException e)
    {
      // Every Java platform must support UTF-8, so this false path is not reached in practice.
      e.printStackTrace();
    }
    return false;
  }
}
