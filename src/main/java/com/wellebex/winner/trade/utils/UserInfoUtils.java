package com.wellebex.winner.trade.utils;

import com.wellebex.armo.sdk.common.busi.trade2.ClientInfoRequest;
import com.wellebex.winner.trade.model.UserInfoData;

/** Reads the client-info reply (415) into a UserInfoData. */
public class UserInfoUtils {

    /**
     * The customer is an institution when organ_prop is set and not "0". The information is
     * complete when the id, address, mobile phone and, for persons, the beneficiary are given;
     * otherwise the missing items are listed and prompt "5" is shown. An expired id (id_status
     * "1") shows prompt "1".
     */
    public static void fillUserInfo(ClientInfoRequest request, UserInfoData data, String benefitPerson) {
        String organ = request.getOrganProp();
        data.setUserType(organ != null && organ.trim().length() > 0 && !"0".equals(organ.trim()) ? "1" : "0");
        String idStatus = request.getStringValue("id_status");
        data.setStatus(idStatus == null ? "" : idStatus);
        StringBuilder missing = new StringBuilder();
        appendIfEmpty(missing, request.getIdNo(), "证件号码");
        appendIfEmpty(missing, request.getAddress(), "联系地址");
        appendIfEmpty(missing, request.getMobileTelephone(), "手机号码");
        if (!data.isInstitution()) {
            appendIfEmpty(missing, benefitPerson, "受益人");
        }
        data.setIncompleteInfo(missing.toString());
        data.setCheckFlag(missing.length() == 0 ? "1" : "0");
        if ("1".equals(idStatus)) {
            data.setPromptType("1");
        } else {
            data.setPromptType(missing.length() == 0 ? "" : "5");
        }
    }

    private static void appendIfEmpty(StringBuilder missing, String value, String name) {
        if (value == null || value.trim().length() == 0) {
            if (missing.length() > 0) {
                missing.append("\n\t");
            }
            missing.append(name);
        }
    }
}
