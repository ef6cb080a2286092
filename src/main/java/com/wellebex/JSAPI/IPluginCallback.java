package com.wellebex.JSAPI;

import org.json.JSONObject;

/**
 * The way a JS API answers the H5 call that reached it: success with optional results, or an
 * error code and message.
 */
public interface IPluginCallback {

    void sendSuccessInfoJavascript(JSONObject results);

    void sendFailInfoJavascript(JSONObject results, String errorNo, String errorInfo);
}
