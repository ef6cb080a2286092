/*
 * Builds the request for function 201 and writes the password type, old password, new password and
 * its confirmation with insertString. Each setter is skipped when dataset is null.
 */
package com.wellebex.armo.sdk.common.busi.trade2;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * Description: 密码更改 - 废弃
 */

@Deprecated
public class PasswordChangeRequest extends EntrustRequest {
    public PasswordChangeRequest(){
        super(103, 201);
    }
    /**
     * Passes the bytes to the parent, then sets function id 201, the same id the two-argument
     * constructor uses.
     */
    public PasswordChangeRequest(byte [] req) {
        super(req);
        setFunctionId(201);
    }

    public void setPasswordType(String str) {
        if (dataset != null)
            dataset.insertString("password_type", str);
    }

    public void setOldPassword(String str) {
        if (dataset != null)
            dataset.insertString("old_password", str);
    }

    public void setNewPassword(String str) {
        if (dataset != null)
            dataset.insertString("new_password", str);
    }

    /**
     * The confirmation is stored as given; nothing here compares it with new_password.
     */
    public void setNewPasswordCheck(String str) {
        if (dataset != null)
            dataset.insertString("new_password_check", str);
    }
}
