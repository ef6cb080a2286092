/*
 * Non-cancelable privacy consent dialog built from the privacy_policy parameter, with the keywords
 * in privacy_policy_keyword linked to agreement pages. Agreeing stores "false" under key_ystk and
 * key_ystk_new, calls doAgreement and closes the dialog. Declining shows PopupPrivacyPolicyTips,
 * hands it to doDisagreement and closes this dialog; the tips dialog can show this same instance
 * again.
 */
package com.wellebex.winner.business.center;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.winner.business.R;

public class PopupPrivacyPolicy extends Dialog {

    private Context context;
    private TextView contentTv;
    private TextView okBtn;
    private TextView titleName;
    private PrivacyPolicyDialogCallback callback;

    public PopupPrivacyPolicy(Context context, int themeResId) {
        // This constructor ignores themeResId and leaves callback null, so agreeing or declining
        // notifies no callback.
        super(context);
        this.context = context;
        init();
    }

    public PopupPrivacyPolicy(Context context, PrivacyPolicyDialogCallback callback, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.callback = callback;
        init();
    }

    public void init() {
        setContentView(R.layout.popup_privacy_policy_view);
        setCancelable(false);
        this.contentTv = (TextView) findViewById(R.id.content_tv);
        String privacy = AppConfigManager.getInstance().getParamConfig().getString("privacy_policy");
        final String keyCode = AppConfigManager.getInstance().getParamConfig().getString("privacy_policy_keyword");
        // Keywords are separated by semicolons. The first keyword opens the privacy agreement and
        // any later one opens the service agreement.
        String[] keywords = keyCode.split(";");
        // Turns the two-character sequence backslash-n in the configured text into real line
        // breaks.
        String text = privacy.replace("\\n", "\n");
        contentTv.setText(text);
        // applyLinks later replaces this scrolling movement method with LinkMovementMethod.
        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());

        this.okBtn = (TextView) findViewById(R.id.ok_btn);

        // Spans are built from the converted text shown in the TextView, so keyword offsets match
        // what is displayed.
        ClickTextUtil clickTextUtil = new ClickTextUtil(contentTv, contentTv.getText().toString(), keywords,
                context.getResources().getColor(R.color.light_blue), new ClickTextUtil.TextClickListener() {

            @Override
            public void onClick(View v, int position) {
                if (position == 0) {
                    String privacyAgreement = AppConfigManager.getInstance().getServiceConfig().getUrl("privacy_agreement");
                    Intent intent = new Intent();
                    intent.putExtra("title_name", "隐私协议");
                    intent.putExtra("no_title", false);
                    intent.putExtra("url", privacyAgreement);
                    PageNavigator.forward(context, "1-825", intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("title_name", "服务协议");
                    intent.putExtra("no_title", false);
                    intent.putExtra("url", AppConfigManager.getInstance().getServiceConfig().getUrl("service_agreement"));
                    PageNavigator.forward(context, "1-825", intent);
                }
            }
        });

        clickTextUtil.applyLinks();

        this.findViewById(R.id.cancle_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tips dialog gets this dialog and the callback before it is shown; this
                // dialog is dismissed after doDisagreement runs.
                PopupPrivacyPolicyTips popupPrivacyPolicyTips = new PopupPrivacyPolicyTips(context, PopupPrivacyPolicy.this, callback, R.style.privacy_policy_dialog);
                popupPrivacyPolicyTips.show();
                if (callback != null) {
                    callback.doDisagreement(popupPrivacyPolicyTips);
                }
                dismiss();
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are stored as the string "false" before doAgreement is called.
                AppConfigManager.getInstance().getDataConfig().setValue("key_ystk", "false");
                AppConfigManager.getInstance().getDataConfig().setValue("key_ystk_new", "false");
                if (PopupPrivacyPolicy.this.callback != null) {
                    callback.doAgreement();
                }
                PopupPrivacyPolicy.this.dismiss();
            }
        });
    }
}
