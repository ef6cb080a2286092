package com.wellebex.gmubase.network;

import org.json.JSONObject;

/**
 * The reply of a platform request: the JSON body; a failed request gives its err_no and err_info, or null.
 */
public interface LightRequestCallback {

    void onResult(JSONObject result);
}
