/*
 * Builds a change-password request, function 28018, by writing the old password, new password, its
 * confirmation and a password type as string columns into the inherited dataset. The error text is
 * read back through getErrorInfo. Both new-password values are sent exactly as given.
 */
package com.wellebex.armo.sdk.common.busi.fund2;

/**
 *
 * <p>Title: 修改密码(新版)</p>
 * <p>Function ID: 28018 </p>
 *
 */
public class PasswordChange extends FundRequest {
	/**
     *
     * @param dataSource byte[]
     */
    public PasswordChange(byte[] dataSource) {
        super(dataSource);

        //功能号
        setFunctionId(28018);
    }

    public PasswordChange() {
        super(28018);
    }

    /**
     * 设置：新密码确认
     * @param newData String
     */
    public void setNewPasswordCheck(String newData) {
        if (dataset!=null) {
            dataset.addColumn("new_password_check");
            // The row is appended only when the dataset has none, so the four setters share one
            // row; with no dataset they do nothing.
            if (dataset.getRowCount()==0)
                dataset.appendRow();
            dataset.updateString("new_password_check",newData);
        }
    }

    /**
     * 设置：类型
     * @param newData String
     */
    public void setPasswordType(String newData) {
        if (dataset!=null) {
            dataset.addColumn("password_type");
            if (dataset.getRowCount()==0)
                dataset.appendRow();
            dataset.updateString("password_type",newData);
        }
    }

    /**
     * 设置：新密码
     * @param newData String
     */
    public void setNewPassword(String newData) {
        if (dataset!=null) {
            dataset.addColumn("new_password");
            if (dataset.getRowCount()==0)
                dataset.appendRow();
            dataset.updateString("new_password",newData);
        }
    }

    /**
     * 设置：原密码
     * @param newData String
     */
    public void setOldPassword(String newData) {
        if (dataset!=null) {
            dataset.addColumn("old_password");
            if (dataset.getRowCount()==0)
                dataset.appendRow();
            dataset.updateString("old_password",newData);
        }
    }

    /**
     * 获取：错误信息
     * @return String
     */
    @Override
    public String getErrorInfo() {
        // Returns an empty string, rather than the null FundRequest gives, when no dataset exists.
        if (dataset!=null)
            return dataset.getString("error_info");

        return "";
    }
}
