/*
 * Lazily creates one shared helper and one Gson instance, used for the popup JSON conversion.
 */
package com.wellebex.winner.business.center.dialog.utils;

import com.google.gson.Gson;

public class JsonHelper {
    private static JsonHelper instance;
    private static Gson gson;

    //单例模式并封装 gson  避免每次都新建的问题

    public static JsonHelper getInstance() {
        // toJson and fromJson rely on getInstance having run first, since only it creates gson.
        if (instance == null) {
            instance = new JsonHelper();
        }
        if (gson == null) {
            gson = new Gson();
        }
        return instance;
    }

    public String toJson(Object src) {
        return gson.toJson(src);
    }

    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }
}
