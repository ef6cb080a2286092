/*
 * Static view helpers. The tag setters write a short label into a TextView and tint its
 * background; setMarketTag picks the label from the code type and clears the tag when nothing
 * matches. fitImageHeight sizes an ImageView from screen metrics. createDialogView fills and shows
 * an AlertDialog with web or text content, and buildStockUrl merges held and saved codes into a
 * templated URL. Colour values all come from one Resources instance read when the class loads.
 */
package com.wellebex.mystock.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.constants.UrlConstants;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.DeviceUtils;
import com.wellebex.hs_my_stock.R;
import com.wellebex.mystock.view.MyStockView;
import com.wellebex.winner.business.base.BaseView;
import com.wellebex.winner.business.home.manager.HomeViewManager;
import com.wellebex.winner.skin_module.SkinManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class TagViewHelper {
    /**
     * Read once when the class first loads, so AppConfigManager must already hold a context by
     * then; every getColor call below goes through it.
     */
    private static Resources resources = AppConfigManager.getInstance().getContext().getResources();

    public static void setMarginTag(CodeInfo codeInfo, TextView tagView) {
        tagView.setText("融");
        Drawable bg = tagView.getBackground();
        // A GradientDrawable background is recoloured in place, keeping its shape and corners; any
        // other background is replaced by a flat colour resource. Every tag setter here follows
        // this rule.
        if (bg instanceof GradientDrawable) {
            ((GradientDrawable) bg).setColor(resources.getColor(R.color.stock_margin));
        } else {
            tagView.setBackgroundResource(R.color.stock_margin);
        }
    }

    public static void setCdrTag(CodeInfo codeInfo, TextView tagView) {
        tagView.setText("CDR");
        Drawable bg = tagView.getBackground();
        if (bg instanceof GradientDrawable) {
            ((GradientDrawable) bg).setColor(resources.getColor(R.color._3482F5));
        } else {
            tagView.setBackgroundResource(R.color._3482F5);
        }
    }

    public static void setUkTag(CodeInfo codeInfo, TextView tagView) {
        tagView.setText("UK");
        Drawable bg = tagView.getBackground();
        if (bg instanceof GradientDrawable) {
            ((GradientDrawable) bg).setColor(resources.getColor(R.color._7258FD));
        } else {
            tagView.setBackgroundResource(R.color._7258FD);
        }
    }

    public static void setInnovationTag(CodeInfo codeInfo, TextView tagView) {
        tagView.setText("创新");
        Drawable bg = tagView.getBackground();
        if (bg instanceof GradientDrawable) {
            ((GradientDrawable) bg).setColor(resources.getColor(R.color._58BEEC));
        } else {
            tagView.setBackgroundResource(R.color._58BEEC);
        }
    }

    public static void setConnectTag(CodeInfo codeInfo, TextView tagView) {
        tagView.setText("通");
        Drawable bg = tagView.getBackground();
        if (bg instanceof GradientDrawable) {
            ((GradientDrawable) bg).setColor(resources.getColor(R.color.stock_hkandA));
        } else {
            tagView.setBackgroundResource(R.color.stock_hkandA);
        }
    }

    /**
     * 新增市场标签
     */
    public static void setMarketTag(CodeInfo codeInfo, TextView tagView) {
        // The checks run in this order and the first match decides label and colour, so a code
        // type that satisfies several predicates gets the earliest tag; a code matching none is
        // cleared.
        if (CommonUtils.isSpecialType(codeInfo.getCodeType())) { // 指数
            tagView.setText("指数");
            Drawable bg = tagView.getBackground();
            if (bg instanceof GradientDrawable) {
                ((GradientDrawable) bg).setColor(resources.getColor(R.color.stock_index));
            } else {
                tagView.setBackgroundResource(R.color.stock_index);
            }
        } else if (CommonUtils.isHkCategory(codeInfo.getCodeType())) { // 港股
            // The background is read before the label is chosen, and the HK colour is applied
            // afterwards whichever of the three labels was set.
            Drawable bg = tagView.getBackground();
            // For broker variant 6 the exchange-specific labels appear only when the param config
            // value show_all_hkcode is "1", otherwise every HK code reads HK; other brokers always
            // get the exchange-specific labels.
            if (CommonUtils.isBrokerVariant6()) {
                if (AppConfigManager.getInstance().getParamConfig().getString("show_all_hkcode").equals("1")) {
                    if (CommonUtils.isCategory9728(codeInfo.getCodeType())) {
                        tagView.setText("沪港");
                    } else if (CommonUtils.isCategory9984(codeInfo.getCodeType())) {
                        tagView.setText("深港");
                    } else {
                        tagView.setText("HK");
                    }
                } else {
                    tagView.setText("HK");
                }
            } else {
                if (CommonUtils.isCategory9728(codeInfo.getCodeType())) {
                    tagView.setText("沪港");
                } else if (CommonUtils.isCategory9984(codeInfo.getCodeType())) {
                    tagView.setText("深港");
                } else {
                    tagView.setText("HK");
                }
            }
            if (bg instanceof GradientDrawable) {
                ((GradientDrawable) bg).setColor(resources.getColor(R.color.stock_hk));
            } else {
                tagView.setBackgroundResource(R.color.stock_hk);
            }

            if (bg instanceof GradientDrawable) {
                ((GradientDrawable) bg).setColor(resources.getColor(R.color.stock_hk));
            } else {
                tagView.setBackgroundResource(R.color.stock_hk);
            }
        } else if (CommonUtils.isBondCode(codeInfo)) { // 基金
            tagView.setText("基金");
            Drawable bg = tagView.getBackground();
            if (bg instanceof GradientDrawable) {
                ((GradientDrawable) bg).setColor(resources.getColor(R.color.stock_fund));
            } else {
                tagView.setBackgroundResource(R.color.stock_fund);
            }
        } else if (CommonUtils.isCategory28672(codeInfo.getCodeType())) { // 期权
            tagView.setText("期权");
            Drawable bg = tagView.getBackground();
            if (bg instanceof GradientDrawable) {
                ((GradientDrawable) bg).setColor(resources.getColor(R.color.stock_option));
            } else {
                tagView.setBackgroundResource(R.color.stock_option);
            }
        } else if (CommonUtils.isFundMarket(codeInfo)) { // 债券
            tagView.setText("债券");
            Drawable bg = tagView.getBackground();
            if (bg instanceof GradientDrawable) {
                ((GradientDrawable) bg).setColor(resources.getColor(R.color.stock_boud));
            } else {
                tagView.setBackgroundResource(R.color.stock_boud);
            }
        } else if (CommonUtils.hasMarket16384(codeInfo)) {
            tagView.setText("期货");
            Drawable bg = tagView.getBackground();
            if (bg instanceof GradientDrawable) {
                ((GradientDrawable) bg).setColor(resources.getColor(R.color.stock_future));
            } else {
                tagView.setBackgroundResource(R.color.stock_future);
            }
        } else {
            // Reset rather than left alone, so a TextView that showed an earlier tag does not keep
            // it.
            clearTag(tagView);
        }
    }

    private static void clearTag(TextView tagView) {
        tagView.setText(null);
        Drawable bg = tagView.getBackground();
        if (bg instanceof GradientDrawable) {
            ((GradientDrawable) bg).setColor(resources.getColor(R.color.transparent));
        } else {
            tagView.setBackgroundResource(R.color.transparent);
        }
    }

    /**
     * Height becomes iconHeight converted from dp when density is above 2; otherwise the image is
     * scaled to the full screen width keeping the iconWidth:iconHeight ratio. Width is always
     * MATCH_PARENT, and the same view is returned.
     */
    public static ImageView fitImageHeight(Context context, ImageView imageView, int iconWidth, int iconHeight) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int dp = iconHeight;
        if (CommonUtils.getDensity() > 2) {
            iconHeight = CommonUtils.dpToPx(dp);
        } else {
            // Multiplies before dividing to keep integer precision, e.g. a 720 px screen with a
            // 750x200 icon gives 720*200/750 = 192 px; iconWidth must not be 0.
            iconHeight = screenWidth * iconHeight / iconWidth;
        }
        // The view needs existing layout params, as set by inflation into a parent, or this
        // dereference fails.
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = iconHeight;
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }

    /**
     * Q when isQ is true and O otherwise, both with the same background colour.
     */
    public static void setQoTag(boolean isQ, TextView view) {
        if (isQ) {
            view.setText("Q");
        } else {
            view.setText("O");
        }
        Drawable bg = view.getBackground();
        if (bg instanceof GradientDrawable) {
            ((GradientDrawable) bg).setColor(resources.getColor(R.color._f99708));
        } else {
            view.setBackgroundResource(R.color._f99708);
        }
    }


    /**
     * Inflates layoutId, sets the title, and treats url either as an http(s) address or as literal
     * text; a null url leaves the web view untouched. onlyOK must be non-null because it is
     * unboxed.
     */
    public static View createDialogView(final Context context, final AlertDialog dialog, int layoutId, String title,
                                        String url, Boolean onlyOK) {
        View view = View.inflate(context, layoutId, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText(title);

        if (url != null) {
            WebView webView = (WebView) view.findViewById(R.id.tv_content);
            webView.setVisibility(View.VISIBLE);
            // Remote pages get a 200dp web view with JavaScript on and no cache; anything else is
            // rendered as inline HTML in a 76dp view with JavaScript off.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        CommonUtils.dpToPx(200)));
                WebSettings webSetting = webView.getSettings();
                webSetting.setSavePassword(false);
                webSetting.setJavaScriptEnabled(true);
                webSetting.setDefaultTextEncodingName("utf-8");
                webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
                webView.loadUrl(url);
            } else {
                // Newlines become HTML breaks so they survive rendering, e.g. "a\nb" becomes
                // "a<br/>b".
                String content = url.replace("\n", "<br/>");
                webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        CommonUtils.dpToPx(76)));
                webView.getSettings().setJavaScriptEnabled(false);
                webView.getSettings().setDefaultTextEncodingName("utf-8");
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                //解决漏洞
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
                webView.setWebViewClient(new WebViewClient() {
                    // Set by any load error so onPageFinished can skip showing the dialog.
                    private boolean error = false;

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                        error = true;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // Shows the dialog again only when the inline content loaded without error
                        // and the Activity is not finishing; context is cast to Activity here, so
                        // it must be one.
                        if (!error && !((Activity) context).isFinishing()) {
                            dialog.show();
                        }
                    }
                });
                webView.addJavascriptInterface(context, "myObject");
                webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
            }
        }

        // The single OK button replaces the bottom bar; the cancel listener is attached only in
        // the two-button case.
        if (onlyOK) {
            view.findViewById(R.id.ll_bottom).setVisibility(View.GONE);
            view.findViewById(R.id.btn_only_ok).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }

        // show comes before setContentView because AlertDialog installs its own layout when first
        // shown, which would replace a view set earlier.
        dialog.show();
        dialog.setContentView(view);
        return view;
    }

    /**
     * 构建我的自选股url
     *
     * @return 自选股url
     */

    public static String buildStockUrl(Context context, String pid) {
        // Merges codes from two sources into a HashSet so duplicates collapse under CodeInfo
        // equality, then fills the UrlConstants.mystockUrl template from the service config.
        String url = null;
        BaseView currentView = HomeViewManager.getInstance().getCurrentView();
        List<CodeInfo> holdStocks = null;
        // Held stocks are read only when MyStockView is the current home view; otherwise only the
        // stored codes count.
        if (currentView instanceof MyStockView) {
            holdStocks = ((MyStockView) currentView).getMyHoldList();
        }
        ArrayList<CodeInfo> myGroupCodes = AppConfigManager.getInstance().getDataConfig().getMyStockInfos();
        Set<CodeInfo> set = new HashSet<>();
        if (holdStocks != null)
            set.addAll(holdStocks);
        if (myGroupCodes != null)
            set.addAll(myGroupCodes);
        // Returns null, not a URL, when neither source holds a code, so callers must handle null.
        if (set.size() == 0) {
            return url;
        } else {
            url = AppConfigManager.getInstance().getServiceConfig().getUrl(UrlConstants.mystockUrl);

            StringBuilder sb = new StringBuilder("");
            // A comma follows every code but the last, so codes A, B and C give "A,B,C"; the order
            // follows HashSet iteration, not insertion.
            for (Iterator iterator = set.iterator(); iterator.hasNext(); ) {
                CodeInfo codeInfo = (CodeInfo) iterator.next();
                if (iterator.hasNext()) {
                    sb.append(codeInfo.getCode() + ",");
                } else {
                    sb.append(codeInfo.getCode());
                }
            }
            // Each replace swaps every occurrence of its placeholder; pid must be non-null, as
            // String.replace rejects a null replacement.
            url = url.replace("{jy:full_stock_code}", sb.toString());
            url = url.replace("{app_type}", "android");
            url = url.replace("{openid}", DeviceUtils.getInstance(context).getDeviceId());
            url = url.replace("{pid}", pid);

            if (SkinManager.getInstance().isCurrentSkin("night")) {
                // Every ".html" in the URL becomes "_black.html", e.g. ".../list.html" turns into
                // ".../list_black.html".
                url = url.replace(".html", "_black.html");
            }
            return url;
        }
    }

    /**
     * Keeps only bits 40–43 (the hex digit at position 10 from the right) and is true when that
     * digit is 8, e.g. 0x80000000001L gives true and 0x90000000001L false.
     */
    public static boolean isCodeKindA(long codeType) {
        return (codeType & 0xf0000000000L) == 0x80000000000L;
    }

    /**
     * Same test on bits 48–51, which must equal 2, e.g. 0x2000000000005L gives true.
     */
    public static boolean isCodeKindB(long codeType) {
        return (codeType & 0xf000000000000L) == 0x2000000000000L;
    }

    /**
     * Same test on bits 12–15, which must equal 8, e.g. 0x8123L gives true and 0x9123L false.
     */
    public static boolean isCodeKindC(long codeType) {
        return (codeType & 0xf000L) == 0x8000L;
    }
}
