package com.obrito.lib.core.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameters a module launcher starts its screen or fragment with.
 */
public class CRHParams {
    private final Map<String, Object> params = new HashMap<>();

    public CRHParams put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public Object get(String key) {
        return params.get(key);
    }
}
