/*
 * Builds a function-200 login message and reads its results. Setters write credential and identity
 * fields as string columns into the inherited dataset, creating the row on first use. These fields
 * include password, comm_pwd, commpassword, dyn_pwd, mobile check code, input and account content,
 * content type, branch, station, entrust way and safety. Getters read client_id, fund_account,
 * session and user columns, risk level, last-login details, status and alert texts from the same
 * dataset. When dataset is null, each setter does nothing and each getter returns an empty string.
 */
package com.wellebex.armo.sdk.common.busi.trade;

/**
 * 登录请求 请求code：200
 */
public class LoginRequest extends SubSystemRequest{
    /**
     * 构造函数
     * @param data
     */
    public LoginRequest(byte[] data) {
        super(data);
        // Sets the id to 200 after the byte-array base constructor runs, so both constructors
        // agree on the id.
        setFunctionId(200);
    }
    
    /**
     * 构造函数
     */
    public LoginRequest() {
		super(200);
	}

    public void setCommPwd(String commPwd) {
        if (dataset != null) {
            dataset.addColumn("comm_pwd");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("comm_pwd", commPwd);
        }
    }
    
    /**
     * comm_pwd and commpassword are two distinct columns, and setting one leaves the other unset,
     * so each must be set separately when it is needed.
     */
    public void setCommpassword(String commpassword) {
        if (dataset != null) {
            dataset.addColumn("commpassword");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("commpassword", commpassword);
        }
    }
    
    /**
     * dyn_pwd and mob_ck_code are ordinary columns like the rest, and nothing here ties them to
     * password or requires them to be set together.
     */
    public void setDynPwd(String dynPwd) {
        if (dataset != null) {
            dataset.addColumn("dyn_pwd");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("dyn_pwd", dynPwd);
        }
    }
    
    @Override
    public void setEntrustSafety(String entrustSafety) {
        if (dataset != null) {
            dataset.addColumn("entrust_safety");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("entrust_safety", entrustSafety);
        }
    }
    
    public void setInputContent(String inputContent) {
        if (dataset != null) {
            dataset.addColumn("input_content");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("input_content", inputContent);
        }
    }
    
    public void setMobCkCode(String mobCkCode) {
        if (dataset != null) {
            dataset.addColumn("mob_ck_code");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("mob_ck_code", mobCkCode);
        }
    }
    
    @Override
    public void setOpEntrustWay(String opEntrustWay) {
        if (dataset != null) {
            dataset.addColumn("op_entrust_way");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("op_entrust_way", opEntrustWay);
        }
    }
    
    @Override
    public void setOpStation(String opStation) {
        if (dataset != null) {
            dataset.addColumn("op_station");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("op_station", opStation);
        }
    }
    
    @Override
    public void setPassword(String password) {
        if (dataset != null) {
            dataset.addColumn("password");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("password", password);
        }
    }
    
    /**
     * account_content and content_type are written independently, and the code does not check that
     * a content type accompanies the account content.
     */
    public void setAccountContent(String accountContent) {
        if (dataset != null) {
            dataset.addColumn("account_content");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("account_content", accountContent);
        }
    }
    
    /**
     * setBranchNo and the other overrides replace the base setters, so code that holds a
     * SubSystemRequest reference still writes into this dataset.
     */
    @Override
    public void setBranchNo(String branchNo) {
        if (dataset != null) {
            dataset.addColumn("branch_no");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("branch_no", branchNo);
        }
    }
    
    public void setContentType(String contentType) {
        if (dataset != null) {
            dataset.addColumn("content_type");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("content_type", contentType);
        }
    }
    
    /**
     * The session and user getters read mixed-case columns (SessionNo, UserCode, UserParam1 to
     * UserParam3), unlike the lower_snake columns the setters write. None of these columns has a
     * setter here, so they return values only when the dataset already carries them.
     */
    @Override
    public java.lang.String getSessionNo() {
        if (dataset != null) {
            return dataset.getString("SessionNo");
        } else {
            return "";
        }
    }
    
    @Override
    public java.lang.String getUserCode() {
        if (dataset != null) {
            return dataset.getString("UserCode");
        } else {
            return "";
        }
    }
    
    @Override
    public java.lang.String getUserParam1() {
        if (dataset != null) {
            return dataset.getString("UserParam1");
        } else {
            return "";
        }
    }
    
    @Override
    public java.lang.String getUserParam2() {
        if (dataset != null) {
            return dataset.getString("UserParam2");
        } else {
            return "";
        }
    }
    
    @Override
    public java.lang.String getUserParam3() {
        if (dataset != null) {
            return dataset.getString("UserParam3");
        } else {
            return "";
        }
    }

    /**
     * 取得clientId
     * @return
     */
    @Override
    public java.lang.String getClientId() {
        // client_id has no setter in this class, so its value comes from what the dataset holds,
        // and a null dataset gives an empty string.
        if (dataset != null) {
            return dataset.getString("client_id");
        } else {
            return "";
        }
    }
    
    /**
     * 取得corpRiskLevel.
     * @return
     */
    public java.lang.String getCorpRiskLevel() {
        // corp_risk_level is returned as text, so any numeric comparison is left to the caller.
        if (dataset != null) {
            return dataset.getString("corp_risk_level");
        } else {
            return "";
        }
    }
    
    @Override
    public java.lang.String getErrorInfo() {
        // error_info uses the same empty-string fallback, so a null dataset cannot be told apart
        // from a blank message.
        if (dataset != null) {
            return dataset.getString("error_info");
        } else {
            return "";
        }
    }
    
    /**
     * 取得资金账号
     * @return
     */
    @Override
    public java.lang.String getFundAccount() {
        if (dataset != null) {
            return dataset.getString("fund_account");
        } else {
            return "";
        }
    }
    
    /**
     * 获得登录地点信息
     * @return
     */
    public java.lang.String getLastLoginRegion() {
        // last_login_region, last_mac_addr and last_op_station are separate columns, so a caller
        // that shows previous-login details must read all three.
        if (dataset != null) {
            return dataset.getString("last_login_region");
        } else {
            return "";
        }
    }
    
    /**
     * 获得Mac地址
     * @return
     */
    public java.lang.String getLastMacAddr() {
        if (dataset != null) {
            return dataset.getString("last_mac_addr");
        } else {
            return "";
        }
    }
    
    /**
     * 获得交易地点
     * @return
     */
    public java.lang.String getLastOpStation() {
        if (dataset != null) {
            return dataset.getString("last_op_station");
        } else {
            return "";
        }
    }
    
    /**
     * 获得系统状态
     * @return
     */
    public java.lang.String getSysStatus() {
        // sys_status and valid_flag come back as raw strings, and this class does not interpret
        // their codes.
        if (dataset != null) {
            return dataset.getString("sys_status");
        } else {
            return "";
        }
    }
    
    /**
     * 客户预留信息
     * @return
     */
    public java.lang.String getUserReserveMesg() {
        if (dataset != null) {
            return dataset.getString("user_reserve_mesg");
        } else {
            return "";
        }
    }
    
    /**
     * 有效标志.
     * @return
     */
    public java.lang.String getValidFlag() {
        if (dataset != null) {
            return dataset.getString("valid_flag");
        } else {
            return "";
        }
    }
    
    /**
     * 风险预警信息
     * @return
     */
    public java.lang.String getRiskAlertInfo() {
        // risk_alert_info, id_card_alert_info and alert_info are three separate columns, so an
        // empty result from one says nothing about the others.
        if (dataset != null) {
            return dataset.getString("risk_alert_info");
        } else {
            return "";
        }
    }
    
    /**
     * 身份识别预警信息
     * @return
     */
    public java.lang.String getIdCardAlertInfo() {
        if (dataset != null) {
            return dataset.getString("id_card_alert_info");
        } else {
            return "";
        }
    }
    
    /**
     * 预警信息
     * @return
     */
    public java.lang.String getAlertInfo() {
        if (dataset != null) {
            return dataset.getString("alert_info");
        } else {
            return "";
        }
    }
}
