package com.wellebex.winner.business.webview;

import org.json.JSONObject;

/**
 * Sees every request of the page's "action" JS object first; true when it handled the request.
 */
public interface JsFunctionListener {
    boolean onJsFunction(JsFunction function, String action, JSONObject bundle);
}
