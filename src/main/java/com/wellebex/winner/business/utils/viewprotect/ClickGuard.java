/*
 * Rejects repeated clicks using static state that all callers share: the key and time of the last
 * accepted click.
 */
package com.wellebex.winner.business.utils.viewprotect;

public class ClickGuard {
 
	private static long lastClickTime = 0;
	private static long interval = 2000;
	private static int lastKey = -1;
     
     public static boolean isRepeatedClick () {
          return isRepeatedClick(-1, interval);
     }
     
     
     public static boolean isRepeatedClick (int key) {
          return isRepeatedClick(key, interval);
     }
     
     
     public static boolean isRepeatedClick(int key, long interval) {
          
          boolean flag = false;
          long curTime = System.currentTimeMillis();
          long timeD = (curTime - lastClickTime);
          
          // Only an accepted click resets the timer. With the 2000 ms default, same-key clicks at
          // 0, 1500 and 2100 ms return false, true, false. A different key is always accepted.
          if ( ClickGuard.lastKey == key && lastClickTime > 0 && timeD < interval ) {
              flag = true;
          } else {
              lastClickTime = curTime;
              ClickGuard.lastKey = key;
              flag = false;
          }
          
          return flag;
     }
}
