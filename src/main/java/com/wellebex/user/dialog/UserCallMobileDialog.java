/*
 * Full-screen dialog that offers to phone the customer-service number stored under
 * "sercices_telephone" in the app's parameter config. The constructor records a statistics event,
 * and dismiss records the page end with the same id. Tapping call first asks for phone permission
 * through PermissionUtils, and an ACTION_CALL intent is started only on success. The dialog closes
 * right after the permission request is made, whatever its result.
 */
package com.wellebex.user.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.hs_person.R;
import com.wellebex.permission.PermissionUtils;
import com.wellebex.permission.PermissionsCallBack;
import com.wellebex.winner.business.statistic.StatisticsHelper;

/**
 * 客服电话的弹出框
 *
 * @description: 客服电话的弹出框
 */
public class UserCallMobileDialog extends Dialog implements View.OnClickListener {

    /**
     * Must be an Activity, because onClick casts it for the permission check; it also starts the
     * call after the dialog is gone.
     */
    private Context context;
    private TextView sercicesTelephone;

    public UserCallMobileDialog(Context context) {
        super(context, R.style.WinnerDialog);
        this.context = context;
        StatisticsHelper.trackEvent(context, "TD600019");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.user_call_mobile_dialog);
        findViewById(R.id.cancle).setOnClickListener(this);
        findViewById(R.id.call).setOnClickListener(this);
        sercicesTelephone = (TextView) findViewById(R.id.sercices_telephone);
        // The number is read from config here for display and read again when the call intent is
        // built.
        sercicesTelephone.setText(AppConfigManager.getInstance().getParamConfig().getString("sercices_telephone"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancle) {
            dismiss();
        } else if (v.getId() == R.id.call) {

            // dismiss below runs as soon as the check is requested, not from the callback, so the
            // dialog may already be closed when the call starts; the callback uses only the stored
            // context.
            PermissionUtils.checkPhonePermission((Activity) context, "电话权限被关闭，请前往应用中心设置打开电话权限。", new PermissionsCallBack() {

                @Override
                public void onSucessed(Bundle bundle) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + AppConfigManager.getInstance().getParamConfig().getString("sercices_telephone")));

                        context.startActivity(intent);
                    } catch (SecurityException e) {
                        LogUtils2.error("HSEXCEPTION", e.getMessage());
                    }
                }

                @Override
                public void onFailed(Bundle bundle) {

                }
            });
            dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        Window dialogWindow = getWindow();
        // Set after super.show(), so each show applies the animation again and stretches the
        // window to fill its parent in both directions.
        dialogWindow.setWindowAnimations(R.style.showdialog);// 设置显示动画
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Pairs with the event tracked in the constructor, so each dismiss, from either button,
        // records the page end.
        StatisticsHelper.trackPageEnd(context, "TD600019");
    }

}
