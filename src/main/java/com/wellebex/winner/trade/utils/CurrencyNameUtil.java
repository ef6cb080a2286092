/*
 * Maps a currency code, given as "0"/"1"/"2" or as CNY/USD/HKD, to its Chinese display name; any
 * other value, including null, is returned unchanged.
 */
package com.wellebex.winner.trade.utils;

public class CurrencyNameUtil {

    public static String getCurrencyName(String currencyName){
        if(null != currencyName){
            if(currencyName.equals("0") || currencyName.equals("CNY")){
                currencyName = "人民币";
            }else if(currencyName.equals("1") || currencyName.equals("USD")){
                currencyName = "美元";
            }else if(currencyName.equals("2") || currencyName.equals("HKD")){
                currencyName = "港币";
            }
        }
        return currencyName;
    }
}
