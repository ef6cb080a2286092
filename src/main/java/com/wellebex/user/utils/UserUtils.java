/*
 * Static helpers for the user screens: date reformatting and today's date, a centred custom toast,
 * the logged-in client id with null mapped to an empty string, a password format check, and
 * building an AlertDialog's content. createContentView shows either inline text or a remote page
 * in a WebView, sets up the buttons, then shows the dialog with that view as its content.
 */
package com.wellebex.user.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_person.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * UserUtils 工具类
 *
 * @description: 工具类
 */
public class UserUtils {

    /**
     * 根据规则改变原有的时间格式
     *
     * @param input   原始时间格式
     * @param inFmt   原始时间格式解析规则
     * @param outFmt  需要转换的时间格式
     * @return 转换的后的时间
     */
    public static String formatDate(String input, String inFmt, String outFmt) {
        // Starts as the input, so a parse failure or any exception returns the input unchanged.
        // For example, inFmt "yyyyMMdd" and outFmt "yyyy-MM-dd" insert dashes, while unparsable
        // text comes back as given.
        String output = input;
        try {
            // Formatters are built on each call, so concurrent callers share no SimpleDateFormat
            // state.
            SimpleDateFormat sdf1 = new SimpleDateFormat(inFmt);
            SimpleDateFormat sdf2 = new SimpleDateFormat(outFmt);
            Date date = sdf1.parse(input);
            if (date != null) {
                output = sdf2.format(date);
            }
        } catch (Exception e) {
            LogUtils2.error("HSEXCEPTION", e.getMessage());
        }
        return output;
    }

    /**
     * 软键盘输入内容，自定义Toast
     *
     * @param context 当前页面上下文
     * @param content toast内容
     */
    public static void showToast(Context context, String content) {
        // The toast shows this inflated bind_show view instead of the default one, centred on
        // screen with short duration.
        View view = View.inflate(context, R.layout.bind_show, null);//自定义toast样式内容
        TextView textView = (TextView) view.findViewById(R.id.content);
        textView.setText(content);

        //软键盘上面显示toast
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }
    /**
     * 获取登录的账号Id
     */
    public static String getUserId() {
        String userId = AppConfigManager.getInstance().getDataConfig().getClientId();
        if (userId == null) {
            userId = "";
        }
        return userId;
    }

    /**
     * 获取当时时间
     * @return yyyy/M/d
     */
    public static String getCurrentDate() {
        return getDateWithSeparator("/");
    }

    /**
     * Calendar months start at zero, hence the +1. Fields are not zero-padded, so with "/" the
     * fifth day of the third month ends in "/3/5".
     */
    private static String getDateWithSeparator(String sep) {
        Calendar c = Calendar.getInstance();
        int y = c.get(Calendar.YEAR);
        int m = c.get(Calendar.MONTH) + 1;
        int d = c.get(Calendar.DAY_OF_MONTH);
        return y + sep + m + sep + d;
    }

    /**
     * 设置标准的网页模板
     */
    @SuppressLint("JavascriptInterface")
    public static View createContentView(final Context context, final AlertDialog dialog, int layoutId, String title, String content, Boolean isNeedCancelBotton) {

        // Depending on the branch, the layout must contain tv_title, tv_content as a WebView,
        // ll_bottom, btn_only_ok and btn_cancel.
        View contentView = View.inflate(context, layoutId, null);
        ((TextView) contentView.findViewById(R.id.tv_title)).setText(title);
        if (null != content) {
            final WebView wb_content = (WebView) contentView.findViewById(R.id.tv_content);
            wb_content.setVisibility(View.VISIBLE);
            if (!content.startsWith("http://") && !content.startsWith("https://")) {
                // 如果是非http路径,认为是字符串信息
                //转为Html源码格式
                final String addBr = content.replace("\n", "<br/>");

                // 设置WebView的属性，文本内容不执行JavaScript脚本
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(76f));
                wb_content.setLayoutParams(params);
                wb_content.getSettings().setJavaScriptEnabled(false);
                wb_content.getSettings().setDefaultTextEncodingName("utf-8");
                wb_content.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                //任意浏览器漏洞补丁
                wb_content.removeJavascriptInterface("searchBoxJavaBridge_");
                wb_content.removeJavascriptInterface("accessibility");
                wb_content.removeJavascriptInterface("accessibilityTraversal");
                //加载本地数据（Url）显示
                // 设置WebViewClient类
                wb_content.setWebViewClient(new WebViewClient() {
                    // Set on any load error; onPageFinished checks it, so a failed load does not
                    // show the dialog from this client.
                    private boolean error;
                    //加载过程中错误时，比如连接错误等都会回调该方法
                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String UrlType) {
                        super.onReceivedError(view, errorCode, description, UrlType);
                        error = true;
                    }
                    //页面加载完成的回调
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // context must be an Activity or the cast throws; no show happens while
                        // the activity is finishing.
                        if (!error && !((Activity)context).isFinishing()) {
                            dialog.show();
                        }
                    }
                });
                wb_content.addJavascriptInterface(context, "myObject");
                // Loads the HTML string directly as UTF-8, with no base URL and no history URL.
                wb_content.loadDataWithBaseURL(null, addBr,
                        "text/html", "utf-8", null);
            } else {//加载指定的URL链接地址的页面
                // URLs get a taller 200 dp view with JavaScript on and password saving off; this
                // branch sets no WebViewClient, so only the show call at the end displays the
                // dialog.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(200f));
                wb_content.setLayoutParams(params);
                wb_content.getSettings().setSavePassword(false);
                wb_content.getSettings().setJavaScriptEnabled(true);
                wb_content.getSettings().setDefaultTextEncodingName("utf-8");
                wb_content.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                wb_content.loadUrl(content);
            }
        }
        // When true, the bottom bar is hidden and the single OK button is shown; when false, the
        // cancel button dismisses the dialog.
        if (isNeedCancelBotton) {
            contentView.findViewById(R.id.ll_bottom).setVisibility(View.GONE);
            contentView.findViewById(R.id.btn_only_ok).setVisibility(View.VISIBLE);
        } else {
            contentView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        // AlertDialog installs its own layout on first show, so the custom view is set after show
        // and replaces it; for text content, onPageFinished calls show again once loading ends.
        dialog.show();//默认直接展示
        dialog.setContentView(contentView);
        return contentView;
    }

    //密码验证合法性
    public static boolean isValidPassword(String password) {
        boolean ret = true;
        // matches() must cover the whole string: 6 to 16 ASCII letters, digits or underscores.
        // "abc_123" passes; "abc12" (5 characters), "pass word" and null fail.
        if (password == null || !password.matches("\\w{6,16}$")) {
            ret = false;
        }
        return ret;
    }

}
