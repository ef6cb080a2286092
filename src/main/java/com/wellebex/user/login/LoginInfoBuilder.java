/*
 * Turns a login network event into an AccountInfo for the trade login config. Only events with
 * function id 200 and a non-blank fund_account produce a result. A blank account reports code -1
 * to the callback, and any other function id returns null without a report. Response fields are
 * copied into a flat parameter map together with this builder's account and password, and the
 * entry type comes from a copy of the first configured trade entry.
 */
package com.wellebex.user.login;

import com.wellebex.armo.sdk.common.busi.trade2.LoginInfoRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.model.AccountInfo2;
import com.wellebex.common.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 处理登录注册返回的数据，可以自定义异常情况下的数据返回
 */
public class LoginInfoBuilder {
    /**
     * Package-private, so LoginHandler in the same package reports success through it; it may be
     * null, and then neither class reports anything.
     */
    LoginCallback callback;
    private String account;
    private String password;

    /**
     * 登录接口构造登录信息
     */
    final AccountInfo buildLoginInfo(INetworkEvent event) {
        AccountInfo info = null;
        if (event.getFunctionId() == 200) {
            LoginInfoRequest request = new LoginInfoRequest(event.getMessageBody());
            String fundAccount = request.getStringValue("fund_account");
            if (null != fundAccount && fundAccount.trim().length() > 0) {
                Map<String, String> params = new HashMap<>();
                params.put("fund_account", fundAccount);
                // If the response has no branch_no, both branch_no and op_branch_no fall back to
                // "1001"; otherwise both take the returned value, so "2003" gives branch_no=2003
                // and op_branch_no=2003.
                String branchNo = request.getStringValue("branch_no");
                if (null != branchNo && branchNo.trim().length() > 0) {
                    params.put("branch_no", branchNo);
                    params.put("op_branch_no", branchNo);
                } else {
                    params.put("branch_no", "1001");
                    params.put("op_branch_no", "1001");
                }
                params.put("client_id", request.getStringValue("client_id"));
                params.put("init_date", request.getStringValue("init_date"));
                params.put("client_rights", request.getStringValue("client_rights"));
                params.put("SessionNo", request.getSessionNo());
                params.put("UserCode", request.getUserCode());
                params.put("UserParam1", request.getUserParam1());
                params.put("UserParam2", request.getUserParam2());
                params.put("UserParam3", request.getUserParam3());
                params.put("corp_end_date", request.getCorpEndDate());
                String corpRiskLevel = request.getCorpRiskLevel();

                params.put("corp_risk_level", request.getCorpRiskLevel());
                String corpRisklevelName = request.getCorpRisklevelName();
                // A risk level name is derived from the code only when the response has a code but
                // no name; otherwise the name is stored as returned.
                if (CommonUtils.isBlank(corpRisklevelName) && !CommonUtils.isBlank(corpRiskLevel)) {
                    corpRisklevelName = AccountInfo.getRiskLevelName(corpRiskLevel);
                }

                params.put("corp_valid_flag", request.getValidFlag());
                params.put("corp_risklevel_name", corpRisklevelName);
                // Constant flags follow; account_content and password come from this builder's
                // fields, not from the response.
                params.put("input_content", "1");
                params.put("content_type", "0");
                params.put("account_content", account);
                params.put("password", password);
                params.put("entrust_safety", "1");
                info = new AccountInfo();
                info.setParams(params);
                // Needs at least one configured trade entry, since get(0) on an empty list throws;
                // the copy is then named as ordinary trading with type id 1.
                AccountInfo2 acc2 = AppConfigManager.getInstance().getTradeLoginConfig().getTradeEntries().get(0).copy();
                final String assetType = request.getStringValue("asset_type");
                String displayReal = "普通交易";
                acc2.setName(displayReal);
                acc2.setTypeId(1);
                info.setAccountInfo2(acc2);
                info.setFlag("1");
                info.setDisplayName("资金账号");
            } else if (callback != null) {
                callback.onLogin(-1, "柜台没有返回资金账号！");
            }
        }
        return info;
    }
}
