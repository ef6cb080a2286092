package com.syteria.net;

import com.android.volley.VolleyError;

/**
 * Gets the parsed reply of one request, or its error.
 */
public interface ResponseListener<T> {
    void onResponse(T response);

    void onErrorResponse(VolleyError error);
}
