/*
 * Reads a client's profile from a reply under code 415: address, name, risk levels, identity
 * document, phone numbers and risk information. It has only getters, each returning an empty
 * string when there is no dataset.
 */
package com.wellebex.armo.sdk.common.busi.contract;

import com.wellebex.armo.sdk.common.busi.trade3.UserParamResponse;

public class ClientInfo extends UserParamResponse {
    /**
     * Parses the received bytes through the parent constructor, then sets function id 415.
     */
    public ClientInfo(byte[] buffer) {
        super(buffer);
        setFunctionId(415);
    }
    public ClientInfo() {
        super(415);
    }
    /**
     * Each getter reads one named column and returns an empty string, never null, when the dataset
     * is absent.
     */
    public String getAddress() {
        return dataset != null ? dataset.getString("address") : "";
    }

    public String getClientName() {
        return dataset != null ? dataset.getString("client_name") : "";
    }

    public String getCorpRiskLevel() {
        return dataset != null ? dataset.getString("corp_risk_level") : "";
    }

    public String getIdAddress() {
        return dataset != null ? dataset.getString("id_address") : "";
    }

    public String getIdKind() {
        return dataset != null ? dataset.getString("id_kind") : "";
    }

    public String getIdNo() {
        return dataset != null ? dataset.getString("id_no") : "";
    }

    public String getMobiletelephone() {
        return dataset != null ? dataset.getString("mobiletelephone") : "";
    }

    public String getPhonecode() {
        return dataset != null ? dataset.getString("phonecode") : "";
    }

    public String getRiskInfo() {
        return dataset != null ? dataset.getString("risk_info") : "";
    }

}
