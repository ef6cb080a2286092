/*
 * Shows an ad image from the model with a countdown label. The countdown ending, or a tap on the
 * label, dismisses the dialog. init must run before show and dismiss, because it creates the
 * countdown that they start and cancel. Tapping the image routes to the model's target only when
 * an Android jump URL is present, and records that jump for isClick2Jumped.
 */
package com.wellebex.winner.business.center.dialog.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.R;
import com.wellebex.winner.business.center.CenterRouter;
import com.wellebex.winner.business.center.CenterControlUtil;
import com.wellebex.winner.business.center.dialog.base.CenterControlDialog;
import com.wellebex.winner.business.center.dialog.data.CenterControlPopupAboutModel;
import com.wellebex.winner.business.center.dialog.utils.ActivityDataConverter;
import com.wellebex.winner.business.center.dialog.utils.SplashCountDown;

public class PopupAd extends CenterControlDialog implements View.OnClickListener {

    private boolean isClick2Jumped;
    private SplashCountDown countDown;

    public PopupAd(Context context, CenterControlPopupAboutModel.ActivityBean.ActivityListBean activityListBean,
                   CenterControlDialog.Callback callback) {
        super(context, activityListBean, callback);
    }

    @Override
    public void init() {
        setContentView(R.layout.center_control_popup_ad);

        ImageView splashAd = (ImageView) findViewById(R.id.splash_ad);
        splashAd.setOnClickListener(this);

        TextView countDownTv = (TextView) findViewById(R.id.count_down_tv);
        countDownTv.setOnClickListener(this);

        // The finish callback dismisses the dialog, which also cancels this countdown.
        countDown = new SplashCountDown(countDownTv, 3, new SplashCountDown.Callback() {
            @Override
            public void finish() {
                dismiss();
            }
        });

        CenterControlUtil.loadImage(model.getImage_path(), splashAd, context, R.drawable.splash_ad_default);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.splash_ad) {
            // With no model, no jump address or a blank jump URL, an image tap does nothing and
            // the dialog stays open.
            if (model != null && model.getJump_address_android() != null
                    && !CommonUtils.isBlank(model.getJump_address_android().getClient_jump_url())) {
                isClick2Jumped = true;
                CenterRouter.route(ActivityDataConverter.toCenterControlData(model), context);
                dismiss();
            }

        } else if (id == R.id.count_down_tv) {
            dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countDown.start();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        countDown.cancel();
    }

    public boolean isClick2Jumped() {
        return isClick2Jumped;
    }

    @Override
    public void runInBackground() {
        // When the dialog is not showing, nothing is dismissed or cancelled.
        if (super.isShowing() == false) {
            return;
        }
        super.dismiss();
        countDown.cancel();
    }
}
