package com.wellebex.servicegmu.rpc.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The result of an RPC request: the reply is parsed on the network thread, the outcome is
 * delivered on the main thread.
 */
public abstract class Callback<T> {

    /** A reply that is not 2xx is an error. */
    public boolean validateReponse(Response response, int id) {
        return response.isSuccessful();
    }

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);

    public void onAfter(int id) {
    }

    /** Used when the caller gives none: the reply body is read and dropped. */
    public static final Callback CALLBACK_DEFAULT = new Callback() {
        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            return response.body() == null ? null : response.body().string();
        }

        @Override
        public void onError(Call call, Exception e, int id) {
        }

        @Override
        public void onResponse(Object response, int id) {
        }
    };
}
