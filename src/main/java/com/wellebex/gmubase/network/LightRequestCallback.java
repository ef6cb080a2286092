package com.wellebex.gmubase.network;

import org.json.JSONObject;

/**
 * The reply of a platform request: the JSON body, or null when the request failed.
 */
public interface LightRequestCallback {

    void onResult(JSONObject result);
}
