package com.wellebex.frameworkgmu;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.utils.ResUtil;
import com.wellebex.gmubase.widget.LightWebView;
import com.wellebex.gmubase.widget.LightWebViewClient;

import org.json.JSONObject;

public class SlideMenuLayout extends LinearLayout {
    /**
     * Holds the trimmed config URL, which is replaced by the composed URL in the web view path.
     */
    private String mUrl = null;
    private LightWebView mWebView = null;
    private FrameLayout mJSNPageView = null;
    private Context mContext = null;
    /**
     * Touches reach the content by default.
     */
    private boolean mTouchAble = true;

    public SlideMenuLayout(Context context) {
        super(context);
        mContext = context;
    }

    public SlideMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public SlideMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * 设置侧边栏内容控件的配置信息
     * @param jsonObject 包含url的参数
     *                   --url: 侧滑页的跳转页面
     * @return true表示配置成功，否则表示url是空的，配置失败
     */
    public boolean setConfig(JSONObject jsonObject) {
        boolean result = false;
        if (jsonObject != null) {
            // optString returns an empty string when "url" is absent, so trim never sees null.
            // Trimming removes surrounding spaces before the prefix tests.
            mUrl = jsonObject.optString("url").trim();
            if (!TextUtils.isEmpty(mUrl)) {
                if (mUrl.startsWith("gmu://jsnative#") || mUrl.startsWith("gmu://jsnative?")) {
                    initJSNView();
                } else {
                    initWebView();
                }
                // True means only that a non-empty URL was found and a content view was added.
                result = true;
            }
        }
        return result;
    }

    /**
     * 设置内容是否能被触摸
     * @param touchAble true表示可以被触摸 false表示不可被触摸
     */
    public void setContentTouchAble(boolean touchAble) {
        mTouchAble = touchAble;
    }

    /**
     * 获取内容是否可以被触摸
     */
    public boolean getContentTouchAble() {
        return mTouchAble;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mTouchAble) {
            return super.dispatchTouchEvent(ev);
        } else {
            // Reporting the event as handled means no child ever receives it.
            return true;
        }
    }

    /**
     * 初始化webview
     */
    private void initWebView() {
        mWebView = new LightWebView(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(layoutParams);
        mWebView.setWebViewClient(new LightWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());
        addView(mWebView);
        // composeUrl's result overwrites mUrl, and that composed value is what gets loaded.
        mUrl = mWebView.composeUrl(mUrl, null);
        mWebView.loadUrl(mUrl);
    }

    private void initJSNView(){
        mJSNPageView = new FrameLayout(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mJSNPageView.setLayoutParams(layoutParams);
        // A generated id lets the page opened below find this frame through "containerId".
        mJSNPageView.setId(ResUtil.generateId());
        addView(mJSNPageView);
        JSONObject param = new JSONObject();
        try {
            // The container id and the fixed page id are passed to openGmu as parameters; a put
            // failure is only logged.
            param.put("containerId", mJSNPageView.getId());
            param.put("pageid", "slidemenulayout.jsnpage");
        }catch (Exception e){
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        // Passed to openGmu along with the parameters: "bundle_key_need_cache" set to true and
        // "bundle_key_is_page" set to false.
        bundle.putBoolean("bundle_key_need_cache", true);
        bundle.putBoolean("bundle_key_is_page", false);
        GmuManager.getInstance().openGmu(mContext, mUrl, param, bundle);
    }
}
