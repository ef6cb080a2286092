/*
 * Static helpers for quote screens: volume text in 万 and 亿 units, minute arithmetic on a
 * 1440-minute day, trading-session checks against configured open and close minutes, bit tests on
 * 64-bit flag words, and sizing a ListView to its full content. The helpers share no state;
 * configuration is read from singletons on each call.
 */
package com.wellebex.quote.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.initdata.SecuTypeTime;
import com.wellebex.armo.quote.util.CodeTypeMasks;
import com.wellebex.armo.sdk.common.busi.quote.QuoteRequestMessage;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.common.config.AppConfigManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class QuoteUtil {

 public static boolean isCode4096(int codeType){
    return 0x1000==CodeTypeMasks.getMarketMask(codeType);
  }

  public static String formatPrice(CodeInfo mStock, double price) {
    return SecurityTypeConfig.getDecimalFormat(mStock).format(price);
  }

  /**
   * baseLots multiplies only when positive. Example: 123456789 gives 1, then
   * (123456789/1000000)%100 = 23, so "1.23亿"; 105000000 pads the 5 to "1.05亿". Exactly 100000000
   * falls to the next branch as "10000万", and 2500000 gives "250万".
   */
  public static String formatVolume(long value, long baseLots) {
    if (baseLots > 0) {
      value *= baseLots;
    }
    String result;
    if (value == 0) {
      result = "--";
    } else {
      if (value > 100000000) {
        result = (value / 100000000) + ".";
        if ((value / 1000000) % 100 < 10) {
          result += "0";
        }
        result += ((value / 1000000) % 100) + "\u4ebf";
      } else if (value > 1000000) {
        result = (value / 10000) + "\u4e07";
      } else {
        result = value + "";
      }
    }
    return result;
  }

  public static List<CodeInfo> getCodeInfoList(QuoteRequestMessage packet) {
    List<CodeInfo> resultList = new ArrayList<CodeInfo>();
    int size = packet.getDataSize();
    for (int index = 0; index < size; index++) {
      // Moves the packet's cursor, so after the loop it rests on the last entry.
      packet.setIndex(index);
      resultList.add(packet.getCode());
    }
    return resultList;
  }

  public static void setListViewHeight(ListView listView) {
    // 获取ListView对应的Adapter
    ListAdapter listAdapter = listView.getAdapter();
    if (listAdapter == null) {
      return;
    }
    int totalHeight = 0;
    for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
      View listItem = listAdapter.getView(i, null, listView);
      // Items are built without recycled views and measured unconstrained, so the height is each
      // item's natural height plus count−1 dividers, none with no items.
      listItem.measure(0, 0); // 计算子项View 的宽高
      totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
    }
    ViewGroup.LayoutParams params = listView.getLayoutParams();
    params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
    listView.setLayoutParams(params);
  }
  
  /**
   * 以东八区 8 点为基准换算分钟偏移，结果落在一天之内
   */
  public static int calcMinuteOffset(int offset, int minute,int hour){
	  // Example: offset 0 at 9:30 gives 480 - 570 = -90, wrapped to 1350; one added 1440 brings
	  // deltas down to -1440 into the day.
	  int delta = 60*8 - (hour*60 + minute) + offset;
	  if(delta < 0){
		  delta += 24*60;
	  }
	  return delta % (24*60);
  }
  
  // 分钟正数化
  public static int normalizeMinutes(int minutes) {
    if (minutes < 0) {
      minutes += 24 * 60;
    }
    return minutes % (24 * 60);
  }

  public static Boolean isInTradingTime(Date date, int codeType) {
    List<SecuTypeTime> trade_timeConfigs = SecurityTypeConfig.getInstance().getTradeTimes(codeType);
    SimpleDateFormat dateFormat = new SimpleDateFormat("HHmm");
    dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
    // HHmm read as an int, e.g. "0930" gives 930, then 9*60+30 = 570 minutes.
    int hhmm = Integer.parseInt(dateFormat.format(date));
    int currentTime = hhmm / 100 * 60 + hhmm % 100;
    // With no sessions configured every time counts as trading time; a session includes its open
    // minute and excludes its close minute.
    if (trade_timeConfigs == null || trade_timeConfigs.size() <= 0) {
      return true;
    }
    for (int i = 0; i < trade_timeConfigs.size(); i++) {
    	SecuTypeTime timeConfig=trade_timeConfigs.get(i);
    	if (currentTime >= timeConfig.getOpenTime()
          && currentTime < timeConfig.getCloseTime()) {
        return true;
      }
    }
    return false;
  }

  public static boolean isType8InBits40To43(long flags) {
    // True when bits 40-43 hold exactly 8, that is bit 43 set and bits 40-42 clear; other bits are
    // ignored.
    return (flags & 0x00000F0000000000L) == 0x0000080000000000L;
  }

  public static boolean isOnlyBit48(long flags) {
    return flags == 0x0001000000000000L;
  }

  public static boolean isType8InBits12To15(long flags) {
    return (flags & 0x000000000000F000L) == 0x0000000000008000L;
  }

  /**
   * The bits stay in place, unshifted: a value of 3 in bits 44-47 returns 0x0000300000000000, not
   * 3.
   */
  public static long getBits44To47(long flags) {
    return (flags & 0x0000F00000000000L);
  }

    /** 是否显示五日分时图，由参数配置 is_show_five_day 控制
     * @param mStock
     * @return
     */
    public static boolean isShowFiveDay(CodeInfo mStock){
        // The flag must be the exact string "true", and the market mask must be 0x1000.
        return (AppConfigManager.getInstance().getParamConfig()
          .getString("is_show_five_day").equals("true")
          && QuoteUtil.isCode4096(mStock.getCodeType()));
    }

}
