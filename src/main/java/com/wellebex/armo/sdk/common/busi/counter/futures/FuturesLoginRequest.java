/*
 * Builds a login request as a set of named string fields. Each setter stores its value under one
 * fixed key through setStringValue, so the key's spelling is exactly what goes into the request.
 */
package com.wellebex.armo.sdk.common.busi.counter.futures;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/** Futures account login (function id 1001 on subsystem 103 is a guess: no source names it). Thin trade3.EntrustRequest subclass. */
public class FuturesLoginRequest extends EntrustRequest {
    public static final int FUNCTION_ID = 1001;

    public FuturesLoginRequest() {
        // Passes 103 and FUNCTION_ID to the parent constructor; the byte-array constructor below
        // sets neither of them itself.
        super(103, FUNCTION_ID);
    }

    public FuturesLoginRequest(byte[] data) {
        super(data);
    }

    public void setEntrustWay(String value) {
        setStringValue("entrust_way", value);
    }

    public void setInputContent(String value) {
        setStringValue("input_content", value);
    }

    public void setAccountContent(String value) {
        setStringValue("account_content", value);
    }

    public void setCommPwd(String value) {
        setStringValue("comm_pwd", value);
    }

    public void setDynPwd(String value) {
        setStringValue("dyn_pwd", value);
    }

    public void setContentType(String value) {
        setStringValue("content_type", value);
    }
}
