package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;

/**
 * Stand-in for the OkGo 2.x HTTP library (not served on Maven Central): only the request
 * builder the robot chat's voice download uses.
 */
public class OkGo {
    public static GetRequest get(String url) {
        return new GetRequest(url);
    }
}
