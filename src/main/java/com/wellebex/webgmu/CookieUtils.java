/*
 * Builds a JSON object that maps each key to the value at the same index, and returns null if any
 * step throws.
 */
package com.wellebex.webgmu;

import org.json.JSONObject;

public class CookieUtils {

    public static JSONObject setCookie(String[] keys, String[] values){
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            for(int i=0;i<keys.length;i++){
                obj.put(keys[i],values[i]);
            }
        }catch (Exception e){
            e.printStackTrace();
            obj = null;
        }
        return obj;
    }
}
