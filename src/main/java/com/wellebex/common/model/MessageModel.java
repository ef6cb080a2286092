package com.wellebex.common.model;

import android.content.Context;

import org.json.JSONObject;

/**
 * The data of a module event sent to the message module: the sender's Context, a kind code and
 * the JSON payload.
 */
public class MessageModel {

    private final Context context;
    private final int type;
    private final JSONObject data;

    public MessageModel(Context context, int type, JSONObject data) {
        this.context = context;
        this.type = type;
        this.data = data;
    }

    public Context getContext() {
        return context;
    }

    public int getType() {
        return type;
    }

    public JSONObject getData() {
        return data;
    }
}
