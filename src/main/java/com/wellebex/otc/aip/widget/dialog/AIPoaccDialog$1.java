package com.wellebex.otc.aip.widget.dialog;

import android.view.View;

/**
 * Cancel handler: dismisses without calling the listener.
 */
class AIPoaccDialog$1 implements View.OnClickListener {
    final AIPoaccDialog this$0;

    AIPoaccDialog$1(
            final AIPoaccDialog this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(final View view) {
        this.this$0.dismiss();
    }
}
