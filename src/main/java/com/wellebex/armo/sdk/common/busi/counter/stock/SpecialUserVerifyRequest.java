/*
 * Sets identity and account fields as named strings for the first special-user step. It reads two
 * reply fields back through getStringValue, and those values then feed SpecialUserCheckRequest.
 */
package com.wellebex.armo.sdk.common.busi.counter.stock;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/** Special-user verify (28009): sends id/mobile, reply carries verify_code/verify_serial. Thin trade3.EntrustRequest subclass. */
public class SpecialUserVerifyRequest extends EntrustRequest {
    public static final int FUNCTION_ID = 28009;

    public SpecialUserVerifyRequest() {
        super(103, FUNCTION_ID);
    }

    public SpecialUserVerifyRequest(byte[] data) {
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

    public void setAccountContent(String value) {
        setStringValue("account_content", value);
    }

    public void setInputContent(String value) {
        setStringValue("input_content", value);
    }

    public void setContentType(String value) {
        setStringValue("content_type", value);
    }

    public String getVerifyCode() {
        // This value and getVerifySerial are read as a pair, and both are passed on to
        // SpecialUserCheckRequest's setters of the same names.
        return getStringValue("verify_code");
    }

    public String getVerifySerial() {
        return getStringValue("verify_serial");
    }
}
