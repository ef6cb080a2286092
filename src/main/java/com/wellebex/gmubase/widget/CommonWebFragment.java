package com.wellebex.gmubase.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;

/**
 * A hybrid page holding a web view that loads the "startPage" of its input params.
 */
public class CommonWebFragment extends PageBaseFragment {

    protected LightWebView mWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWebView = new LightWebView(getActivity());
        mWebView.setWebViewClient(new LightWebViewClient());
        onWebViewCreated(mWebView);
        String url = getStartPage();
        if (url != null && url.length() > 0) {
            mWebView.loadUrl(url);
        }
        return mWebView;
    }

    /** Subclasses add their JS interfaces here, before the page loads. */
    protected void onWebViewCreated(LightWebView webView) {
    }

    public String getStartPage() {
        JSONObject input = mGmuConfig == null ? null : mGmuConfig.getInputParams();
        if (input == null && getArguments() != null) {
            return getArguments().getString("startPage");
        }
        return input == null ? null : input.optString("startPage", null);
    }

    public LightWebView getWebView() {
        return mWebView;
    }

    /** "reload" reloads the page; other messages are not handled. */
    @Override
    public Object onMessage(String messageType, Object msg) {
        if ("reload".equals(messageType) && mWebView != null) {
            mWebView.reload();
        }
        return null;
    }
}
