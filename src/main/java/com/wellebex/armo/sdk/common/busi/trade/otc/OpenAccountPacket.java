/*
 * Wraps function 10420 for opening a product account. Callers set prod_code and prodta_no on the
 * outgoing request and read the result back through the getters: client identity, contact, risk
 * info, serial number and user params. Every field goes through the inherited string field store.
 */
package com.wellebex.armo.sdk.common.busi.trade.otc;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 理财账户开户 (功能号 10420). Written for the OTC module, the only caller.
 */
public class OpenAccountPacket extends EntrustRequest {

    public OpenAccountPacket() {
        super(10420);
    }

    /**
     * The id is set after super(data) has run, so a packet parsed from bytes also carries 10420.
     */
    public OpenAccountPacket(byte[] data) {
        super(data);
        setFunctionId(10420);
    }

    public String getAddress() {
        return getStringValue("address");
    }

    public String getClientName() {
        return getStringValue("client_name");
    }

    public String getIdAddress() {
        return getStringValue("id_address");
    }

    public String getIdKind() {
        return getStringValue("id_kind");
    }

    public String getIdNo() {
        return getStringValue("id_no");
    }

    /**
     * Reads the field mobile_tel; the getter name does not match the field key, so search by key
     * when tracing this value.
     */
    public String getMobiletelephone() {
        return getStringValue("mobile_tel");
    }

    public String getPhonecode() {
        return getStringValue("phonecode");
    }

    public String getProdtaNo() {
        return getStringValue("prodta_no");
    }

    public String getResultFlag() {
        return getStringValue("result_flag");
    }

    public String getRiskInfo() {
        return getStringValue("risk_info");
    }

    public String getSerialNo() {
        return getStringValue("serial_no");
    }

    public String getUserParam1() {
        return getStringValue("user_param1");
    }

    public String getUserParam2() {
        return getStringValue("user_param2");
    }

    public String getUserParam3() {
        return getStringValue("user_param3");
    }

    /**
     * Only prod_code and prodta_no have setters; every other field here can only be read.
     */
    public void setProdCode(String value) {
        setStringValue("prod_code", value);
    }

    public void setProdtaNo(String value) {
        setStringValue("prodta_no", value);
    }
}
