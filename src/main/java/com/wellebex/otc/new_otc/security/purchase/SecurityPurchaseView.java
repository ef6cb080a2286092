/*
 * Reuses the subscribe view for purchases: it relabels the amount field and shows a purchase
 * confirmation dialog. The order is sent only from that dialog's second button, through the
 * presenter held by the base view.
 */
package com.wellebex.otc.new_otc.security.purchase;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.otc.R;
import com.wellebex.otc.new_otc.security.subscribe.SecuritySubscribeView;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.widget.dialog.listdialog.MiddleRealMiddleList;
import com.wellebex.widget.dialog.listdialog.interfaces.OnDialogClickListener;
import com.wellebex.winner.trade.utils.DialogUtils;

import java.util.ArrayList;

public class SecurityPurchaseView extends SecuritySubscribeView {
    public SecurityPurchaseView(Context context) {
        super(context);
    }

    public SecurityPurchaseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        // Only the label and hint differ from the subscribe screen; everything else comes from the
        // base init.
        super.init();
        TextView textView = (TextView) findViewById(R.id.otc_trade_type_label);
        textView.setText(R.string.otc_purchase_money_label);
        EditText editText = (EditText) findViewById(R.id.otc_balance_edit);
        editText.setHint(R.string.otc_purchase_money_hint);
    }

    @Override
    public void showEntrustConfirmDialog(String productCode, String productName, String amount) {
        // Rows appear in order name, code, amount, with the amount shown as entered.
        ArrayList<DialogListItem> list = new ArrayList<>();
        list.add(new DialogListItem("产品名称", productName));
        list.add(new DialogListItem("产品代码", productCode));
        list.add(new DialogListItem("申购金额", amount));
        // The first callback only closes the dialog; the second sends the entrust packet and then
        // closes it.
        DialogUtils.createListDialog("交易确认", new OnDialogClickListener() {
            @Override
            public void onClickListener(MiddleRealMiddleList dialog) {
                dialog.dismiss();
            }
        }, new OnDialogClickListener() {
            @Override
            public void onClickListener(MiddleRealMiddleList dialog) {
                SecurityPurchaseView.this.mPresenter.sendEntrustPacket();
                dialog.dismiss();
            }
        }, getContext(), list, "").show();
    }
}
