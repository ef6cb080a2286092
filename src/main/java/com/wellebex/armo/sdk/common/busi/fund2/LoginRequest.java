/*
 * Carries a user login, function 28017, in the fund subsystem. Callers fill the account content,
 * the communication, dynamic and trade passwords, the entrust way and safety level, the input
 * content, the operating station and the branch number. Each setter adds a column and writes one
 * string into the shared dataset row. The same dataset is read for the error text, assigned
 * session number and user data. Every setter and getter first checks that the dataset exists:
 * setters then do nothing and getters return an empty string.
 */
package com.wellebex.armo.sdk.common.busi.fund2;

/**
 *
 * <p>Title: 用户登录 </p>
 * <p>Function ID: 28017 </p>
 *
 */
public class LoginRequest extends FundRequest {
	/**
     *
     * @param dataSource byte[]
     */
    public LoginRequest(byte[] dataSource) {
        // Byte input goes through FundRequest, which sets subsystem 111, and then the login
        // function id is fixed here.
        super(dataSource);

        //功能号
        setFunctionId(28017);
    }

    /**
     * Passes 28017 as the function number, and FundRequest adds subsystem 111.
     */
    public LoginRequest() {
        super(28017);
    }

    /**
     * 设置：工号/资金帐号/身份证号/邮箱/手机号/卡号
     * @param newData String
     */
    public void setAccountContent(String newData) {
        if (dataset!=null) {
            dataset.addColumn("account_content");
            // Only an empty dataset gets a new row, so all nine setters fill the same row whatever
            // order they are called in.
            if (dataset.getRowCount()==0)
                dataset.appendRow();
            dataset.updateString("account_content",newData);
        }
    }

    /**
     * 设置：通讯密码
     * @param newData String
     */
    public void setCommPwd(String newData) {
        if (dataset!=null) {
            dataset.addColumn("comm_pwd");
            if (dataset.getRowCount()==0)
                dataset.appendRow();
            dataset.updateString("comm_pwd",newData);
        }
    }

    /**
     * 设置：动态口令
     * @param newData String
     */
    public void setDynPwd(String newData) {
        if (dataset!=null) {
            dataset.addColumn("dyn_pwd");
            if (dataset.getRowCount()==0)
                dataset.appendRow();
            dataset.updateString("dyn_pwd",newData);
        }
    }

    /**
     * 设置：委托方式安全级别
     * @param newData String
     */
    public void setEntrustSafety(String newData) {
        if (dataset!=null) {
            dataset.addColumn("entrust_safety");
            if (dataset.getRowCount()==0)
                dataset.appendRow();
            dataset.updateString("entrust_safety",newData);
        }
    }

    /**
     * 设置：委托方式
     * @param newData String
     */
    public void setEntrustWay(String newData) {
        if (dataset!=null) {
            dataset.addColumn("entrust_way");
            if (dataset.getRowCount()==0)
                dataset.appendRow();
            dataset.updateString("entrust_way",newData);
        }
    }

    /**
     * 设置：委托方式输入内容
     * @param newData String
     */
    public void setInputContent(String newData) {
        if (dataset!=null) {
            dataset.addColumn("input_content");
            if (dataset.getRowCount()==0)
                dataset.appendRow();
            dataset.updateString("input_content",newData);
        }
    }

    /**
     * 设置：操作站点
     * @param newData String
     */
    public void setOpStation(String newData) {
        if (dataset!=null) {
            dataset.addColumn("op_station");
            if (dataset.getRowCount()==0)
                dataset.appendRow();
            dataset.updateString("op_station",newData);
        }
    }

    /**
     * 设置：交易密码
     * @param newData String
     */
    public void setPassword(String newData) {
        // The trade password is stored as a plain string column like every other field, and this
        // class does no encoding.
        if (dataset!=null) {
            dataset.addColumn("password");
            if (dataset.getRowCount()==0)
                dataset.appendRow();
            dataset.updateString("password",newData);
        }
    }

    /**
     * 设置：营业部代码
     * @param newData String
     */
    public void setBranchNo(String newData) {
        if (dataset!=null) {
            dataset.addColumn("branch_no");
            if (dataset.getRowCount()==0)
                dataset.appendRow();
            dataset.updateString("branch_no",newData);
        }
    }

    /**
     * 获取：错误信息
     * @return String
     */
    @Override
    public String getErrorInfo() {
        // Overrides FundRequest so that a missing dataset gives an empty string instead of null.
        if (dataset!=null)
            return dataset.getString("error_info");

        return "";
    }

    /**
     * 获取：分配的会话号
     * @return String
     */
    public String getSessionNo() {
        // Session number and user data are read from the dataset the same way, with an empty
        // string when there is none.
        if (dataset!=null)
            return dataset.getString("session_no");

        return "";
    }

    /**
     * 获取：用户信息
     * @return String
     */
    public String getUserData() {
        if (dataset!=null)
            return dataset.getString("user_data");

        return "";
    }

}
