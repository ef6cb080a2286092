/*
 * Parses a function 654 reply into a static map from marker name to RecordData, which getMarkerMap
 * exposes to the whole process. The byte constructor walks every row from the start. For each row
 * it copies marker, marker_name, code_num and the parsed markets list into a new RecordData. The
 * no-argument constructor leaves the map untouched.
 */
package com.wellebex.armo.sdk.common.busi.macs;

import com.wellebex.armo.sdk.common.busi.macs.model.RecordData;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MarkerListPacket
  extends MacsPacket
{
  private static Map<String, RecordData> markerMap;
  
  public MarkerListPacket(byte[] data)
  {
    super(data);
    setFunctionId(654);
    // Resets the cursor so the loop starts at the first row even if parsing left it elsewhere.
    rewind();
    
    // A LinkedHashMap keeps row order. A repeated marker name replaces the earlier value but keeps
    // its first position.
    Map<String, RecordData> tmpMap = new LinkedHashMap<String, RecordData>();
    while (moveToNext())
    {
      RecordData holder = new RecordData();
      String markerName = getMarkerName();
      holder.setSeqNo(getMarker());
      holder.setRemark(markerName);
      holder.setStatus(getCodeNum());
      holder.setCodes(getMarkets());
      tmpMap.put(markerName, holder);
    }
    // The map is assigned only after every row is read. A row that throws, for example on a bad
    // markets entry, leaves the previous map in place.
    markerMap = tmpMap;
  }
  
  public MarkerListPacket()
  {
    super(654);
  }
  
  public long getMarker()
  {
    return this.dataset != null ? this.dataset.getLong("marker") : 0L;
  }
  
  public String getMarkerName()
  {
    return this.dataset != null ? this.dataset.getString("marker_name") : "";
  }
  
  public int getCodeNum()
  {
    return this.dataset != null ? this.dataset.getInt("code_num") : 0;
  }
  
  public List<Short> getMarkets()
  {
    String markets = this.dataset != null ? this.dataset.getString("markets") : null;
    if ((markets != null) && (markets.length() > 0))
    {
      // For example, "1,2,3" yields [1, 2, 3]. An entry with spaces or outside the short range
      // makes parseShort throw NumberFormatException.
      String[] marketArray = markets.split(",");
      List<Short> result = new ArrayList<Short>();
      for (String market : marketArray) {
        result.add(Short.valueOf(Short.parseShort(market)));
      }
      return result;
    }
    // Returns null rather than an empty list when there is no dataset or the column is empty.
    return null;
  }
  
  public static Map<String, RecordData> getMarkerMap()
  {
    // Null until a packet is built from bytes; each such packet then replaces the map seen by
    // every caller.
    return markerMap;
  }
}
