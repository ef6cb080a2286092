package com.wellebex.otc.aip.widget.dialog;

import android.view.View;

import com.wellebex.otc.aip.dialog.DialogUtils;

class AIPoaccDialog$2 implements View.OnClickListener {
    final AIPoaccDialog this$0;

    AIPoaccDialog$2(
            final AIPoaccDialog this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(final View view) {
        // The listener runs only when agreeCheck is ticked. Otherwise a toast asks the user to
        // read and agree, and the dialog stays open.
        if (this.this$0.agreeCheck.isChecked()) {
            this.this$0.listener.dialogAction();
            this.this$0.dismiss();
        } else {
            // showToast casts context to Activity, so context must be one.
            DialogUtils.showToast(this.this$0.context, "请先阅读并同意");
        }
    }
}
