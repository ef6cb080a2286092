/*
 * Risk-disclosure pop-up that shows a document in a WebView and makes the client wait out a
 * countdown before confirming. initView loads key_url either as a web address or as inline HTML
 * text, then startCountTimer wires the confirm button and starts the timer. Confirming records a
 * per-protocol pass flag in the selected account's params through setStaMark. Then, if a helper
 * listener is set, it forwards to the next activity id, the protocol type or plain success, and
 * closes the window.
 */
package com.wellebex.winner.trade.biz.adequacy.special;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.utils.lock.ProtectViewCountTimer;

import java.util.Map;

/**
 * The title comes from the activity_title_key extra; sizing and the back button come from the base
 * class.
 */
public class STAdequacyRiskInformPopwindow extends AbstractStaProcessPopwindow {

    /**
     * Set in startCountTimer during the superclass constructor. It has no initializer, so the
     * value survives the subclass's own initialization.
     */
    private Button confirmBtn;

    public STAdequacyRiskInformPopwindow(AbstractTradeActivity activity, Intent intent) {
        super(activity, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adequacy_inform_activity;
    }

    @Override
    protected void initView() {
        super.initView();

        // HelpClient intercepts any navigation the page starts, so only the loads issued in this
        // method are shown.
        WebView helpContentsView = (WebView)findViewById(R.id.help_contents);
        helpContentsView.setWebViewClient(new HelpClient());
        String url = getIntent().getStringExtra("key_url");

        WebSettings setting = helpContentsView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setDomStorageEnabled(true);
        setting.setUseWideViewPort(true);
        setting.setSavePassword(false);
        helpContentsView.removeJavascriptInterface("searchBoxJavaBridge_");
        helpContentsView.removeJavascriptInterface("accessibility");
        helpContentsView.removeJavascriptInterface("accessibilityTraversal");

        // Text without an http or https prefix is treated as HTML body text, and it loads with a
        // null base URL. Newlines become <br/> so line breaks survive rendering: "a\nb" becomes
        // "a<br/>b".
        if (url != null) {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                helpContentsView.loadUrl(url);
            } else {
                String data = url.replace("\n", "<br/>");
                helpContentsView.getSettings().setJavaScriptEnabled(true);
                helpContentsView.getSettings().setDefaultTextEncodingName("utf-8");
                helpContentsView.addJavascriptInterface(this, "myObject");
                helpContentsView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
            }
        } else {
            // Without a key_url extra, a fixed default address is loaded instead.
            String testUrl = "http://www.baidu.com";
            helpContentsView.loadUrl(testUrl);
        }

        startCountTimer();
    }

    private void startCountTimer() {
        confirmBtn = (Button)findViewById(R.id.confirm_btn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				// The mark is recorded before any callback, so the next screen already sees the
				// pass flag.
				setStaMark();

                // Without a listener, the click only records the mark and closes. With one, a
                // non-empty next_activity_id wins. Otherwise a server_protocol_type other than -1
                // is passed as its decimal string, so 2 becomes "2". Otherwise onSucceed is
                // called.
                if (helperListener != null) {
                    String activityCode = getIntent().getStringExtra("next_activity_id");
                    if (!TextUtils.isEmpty(activityCode)) {
                        helperListener.onCallback(activityCode, getIntent());
                    } else {
                        int protocolType = getIntent().getIntExtra("server_protocol_type", -1);
                        if (-1 != protocolType) {
                            helperListener.onCallback(String.valueOf(protocolType), getIntent());
                        } else {
                            helperListener.onSucceed();
                        }
                    }
                    dismiss();
				} else {
					dismiss();
				}

            }
        });

        // The default wait is 10 seconds. The config value is split on "|", and the text after "="
        // in the second piece gives the seconds: "x=a|y=15" gives 15, so 15000 ms. A malformed
        // value, such as a second piece with no "=", throws inside the try and leaves 10.
        int freezeTime = 10;
        String protocolValue = AppConfigManager.getInstance().getParamConfig().getString("eligbility_protocol_company_and_freezetime");
        if (!TextUtils.isEmpty(protocolValue)) {
            try {
                String[] values = protocolValue.split("\\|");

                if (values.length > 1) {
                    freezeTime = Integer.valueOf(values[1].split("=")[1]);
                }
            } catch (Exception e) {
            }
        }

        // Counts down freezeTime seconds in one-second steps, showing the remaining seconds
        // through the %s in the label. The finish callback enables the confirm button.
        ProtectViewCountTimer timer = new ProtectViewCountTimer(confirmBtn, true, freezeTime * 1000, 1000L,
          new ProtectViewCountTimer.CountTimerFinishCallback() {
              @Override
              public void onSuccess() {
                  confirmBtn.setEnabled(true);
              }
          },
          "我已阅读并确认（%sS）"
        );
        timer.start();
    }

    /**
     * Only types 0 to 3 set a flag; -1, meaning the extra is absent, or any other value marks
     * nothing. Keys for types 1 and 2 append extras. For example, type 2 with fund_code "000001"
     * and title "T" stores "dianzihetong_server_protocol_pass000001T" = "1". A missing extra
     * appends the text "null" to the key.
     */
    private void setStaMark() {
        // Writes into the selected account's params map, so later checks that read the same map
        // see the flag.
        Map ht = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams();

        int type = getIntent().getIntExtra("server_protocol_type", -1);

        if (type == 0) {
            ht.put("xinjinbao_server_protocol_pass", "1");
        } else if (type == 1) {
            ht.put("tiantianlicai_server_protocol_pass" + getIntent().getStringExtra("activity_title_key"), "1");
        } else if (type == 2) {
            ht.put("dianzihetong_server_protocol_pass" + getIntent().getStringExtra("fund_code") +
              getIntent().getStringExtra("activity_title_key"), "1");
        } else if (type == 3) {
            AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams().put("xianjinbao_fund_quick_server_protocol_pass", "1");
        }
    }

    /**
     * onPageFinished does nothing. shouldOverrideUrlLoading returns true for every URL, so links
     * clicked in the page never navigate, whatever their scheme.
     */
    private final class HelpClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("android://")) {
            }
            return true;
        }
    }

    /**
     * Called from the base initView during construction. mIntent is already set by then, so the
     * extra is available. An empty or missing title falls back to the base class's empty string.
     */
    @Override
    protected CharSequence getCustomeTitle() {
        String tileMsg = getIntent().getStringExtra("activity_title_key");
        if (TextUtils.isEmpty(tileMsg)) {
            return super.getCustomeTitle();
        }
        return tileMsg;
    }
}
