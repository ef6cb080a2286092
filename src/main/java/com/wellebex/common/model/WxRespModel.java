package com.wellebex.common.model;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * A WeChat SDK reply handed on with the Context that received it.
 */
public class WxRespModel {

    private final Context context;
    private final BaseResp resp;

    public WxRespModel(Context context, BaseResp resp) {
        this.context = context;
        this.resp = resp;
    }

    public Context getContext() {
        return context;
    }

    public BaseResp getResp() {
        return resp;
    }
}
