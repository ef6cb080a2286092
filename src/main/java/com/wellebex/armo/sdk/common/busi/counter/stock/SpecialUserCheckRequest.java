/*
 * Fills the second step of the special-user check: identity fields together with the code and
 * serial that the first step returned.
 */
package com.wellebex.armo.sdk.common.busi.counter.stock;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/** Special-user check (28010): confirms the verify code of 28009. Thin trade3.EntrustRequest subclass. */
public class SpecialUserCheckRequest extends EntrustRequest {
    public static final int FUNCTION_ID = 28010;

    public SpecialUserCheckRequest() {
        super(103, FUNCTION_ID);
    }

    public SpecialUserCheckRequest(byte[] data) {
        super(data);
    }

    public void setIdNo(String value) {
        setStringValue("id_no", value);
    }

    public void setIdKind(String value) {
        setStringValue("id_kind", value);
    }

    public void setMobileTel(String value) {
        setStringValue("mobile_tel", value);
    }

    public void setVerifyType(String value) {
        setStringValue("verify_type", value);
    }

    public void setVerifyCode(String value) {
        // Takes the values read by SpecialUserVerifyRequest.getVerifyCode and getVerifySerial, so
        // the verify request must be sent and answered first.
        setStringValue("verify_code", value);
    }

    public void setVerifySerial(String value) {
        setStringValue("verify_serial", value);
    }
}
