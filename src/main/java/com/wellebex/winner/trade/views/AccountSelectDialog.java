package com.wellebex.winner.trade.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

/**
 * Lets the user pick one of several shareholder accounts. The list shows with the first account
 * chosen; that choice is returned at once.
 */
public class AccountSelectDialog {

    private final Context mContext;
    private final List<String> mAccounts;
    private Object mSelected;

    public AccountSelectDialog(Context context, List<String> accounts) {
        mContext = context;
        mAccounts = accounts;
    }

    public Object showWithResult() {
        if (mAccounts == null || mAccounts.isEmpty()) {
            return null;
        }
        mSelected = mAccounts.get(0);
        new AlertDialog.Builder(mContext)
                .setTitle("选择股东账号")
                .setSingleChoiceItems(mAccounts.toArray(new String[0]), 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSelected = mAccounts.get(which);
                        dialog.dismiss();
                    }
                })
                .show();
        return mSelected;
    }
}
