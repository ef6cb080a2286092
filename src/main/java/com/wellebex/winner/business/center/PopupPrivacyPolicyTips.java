/*
 * Non-cancelable reminder dialog opened when the privacy dialog is declined. It shows
 * privacy_policy_tips with the same keyword links: index 0 opens privacy_agreement and any other
 * index opens service_agreement, each in page 1-825. Its only button reopens the given
 * PopupPrivacyPolicy and closes this dialog.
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

/**
 * 隐私协议提醒
 */
public class PopupPrivacyPolicyTips extends Dialog {

    private PopupPrivacyPolicy popupPrivacyPolicy;
    private Context context;
    private TextView contentTv;
    private PrivacyPolicyDialogCallback callback;

    /**
     * popupPrivacyPolicy must be non-null, because the ok button calls show on it.
     */
    public PopupPrivacyPolicyTips(Context context, PopupPrivacyPolicy popupPrivacyPolicy, PrivacyPolicyDialogCallback callback, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.popupPrivacyPolicy = popupPrivacyPolicy;
        this.callback = callback;
        init();
    }

    public void init() {
        setContentView(R.layout.popup_privacy_policy_tips_view);
        setCancelable(false);
        this.contentTv = (TextView) findViewById(R.id.tips_content_tv);
        String privacy_policy_tips = AppConfigManager.getInstance().getParamConfig().getString("privacy_policy_tips");
        // Backslash-n sequences in the configured text become line breaks, as in
        // PopupPrivacyPolicy.
        String text = privacy_policy_tips.replace("\\n", "\n");
        contentTv.setText(text);
        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());


        final String keyCode = AppConfigManager.getInstance().getParamConfig().getString("privacy_policy_keyword");
        // Uses the same semicolon-separated keyword list as the privacy dialog, so link positions
        // map to the same agreements.
        String[] keywords = keyCode.split(";");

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

        findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reshows the dismissed privacy dialog instance, which still holds its original
                // callback, before this dialog closes.
                popupPrivacyPolicy.show();
                dismiss();
            }
        });
    }
}
