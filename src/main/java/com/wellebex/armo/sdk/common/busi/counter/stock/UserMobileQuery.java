/*
 * Sends account and input content as named string fields and reads the registered mobile and id
 * kind from the reply fields mobile_tel and id_kind.
 */
package com.wellebex.armo.sdk.common.busi.counter.stock;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/** Special-user mobile query (28363): the client's registered mobile and id kind. Thin trade3.EntrustRequest subclass. */
public class UserMobileQuery extends EntrustRequest {
    public static final int FUNCTION_ID = 28363;

    public UserMobileQuery() {
        super(103, FUNCTION_ID);
    }

    public UserMobileQuery(byte[] data) {
        super(data);
    }

    public void setAccountContent(String value) {
        setStringValue("account_content", value);
    }

    public void setInputContent(String value) {
        setStringValue("input_content", value);
    }

    /**
     * The values read here match the inputs that SpecialUserVerifyRequest.setMobileTel and
     * setIdKind take.
     */
    public String getMobileTel() {
        return getStringValue("mobile_tel");
    }

    public String getIdKind() {
        return getStringValue("id_kind");
    }
}
