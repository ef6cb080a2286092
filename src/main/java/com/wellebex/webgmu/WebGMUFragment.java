/*
 * Hosts a web page and gives it native controls. When the web view is created, a JsApiDispatcher
 * is made for it and attached; onDestroy detaches it before the base class tears down. The add and
 * remove methods show or hide the header's getLeftBtn1 or getRightBtn1 button, and each does
 * nothing when there is no host or header. setButton gives a button either an icon or a title, and
 * a tap hands its action to GmuManager.
 */
package com.wellebex.webgmu;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;

import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.widget.CommonWebFragment;
import com.wellebex.gmubase.widget.LightWebView;
import com.wellebex.gmubase.widget.NavBarLayout;

import org.json.JSONObject;

/**
 * The "web" GMU template: a web page whose JS reaches the native JS APIs through
 * JsApiDispatcher, and whose title-bar buttons the head API adds and removes.
 */
public class WebGMUFragment extends CommonWebFragment {

    /**
     * Null until onWebViewCreated runs, so getDispatcher may return null and onDestroy has to
     * check it.
     */
    private JsApiDispatcher dispatcher;

    @Override
    protected void onWebViewCreated(LightWebView webView) {
        dispatcher = new JsApiDispatcher(webView);
        dispatcher.attach();
    }

    public JsApiDispatcher getDispatcher() {
        return dispatcher;
    }

    @Override
    public void onDestroy() {
        // The dispatcher is null if the web view was never created; it is detached before
        // super.onDestroy runs.
        if (dispatcher != null) {
            dispatcher.detach();
        }
        super.onDestroy();
    }

    private NavBarLayout header() {
        // Returns null when there is no host, so the button methods can skip their work instead of
        // throwing; host() is called once to test and once to read.
        return host() == null ? null : host().getHeader();
    }

    public void addRightButton(JSONObject badge, String tag, String title, Bitmap icon, String action) {
        if (header() != null) {
            setButton(header().getRightBtn1(), tag, title, icon, action);
        }
    }

    public void addLeftButton(JSONObject badge, String tag, String title, Bitmap icon, String action) {
        if (header() != null) {
            setButton(header().getLeftBtn1(), tag, title, icon, action);
        }
    }

    public void removeRightButton() {
        if (header() != null) {
            header().getRightBtn1().setVisibility(View.GONE);
        }
    }

    public void removeLeftButton() {
        if (header() != null) {
            header().getLeftBtn1().setVisibility(View.GONE);
        }
    }

    /** The button shows the icon or the title; a tap opens the action (gmu:// or http URL). */
    private void setButton(Button b, String tag, String title, Bitmap icon, final String action) {
        b.setVisibility(View.VISIBLE);
        b.setTag(tag);
        // An icon wins over the title: the text is cleared so only the bitmap, drawn as the
        // background, shows.
        if (icon != null) {
            b.setText("");
            b.setBackground(new android.graphics.drawable.BitmapDrawable(getResources(), icon));
        } else {
            // Only a bitmap background left by an earlier icon is dropped; any other background,
            // such as the button's styled one, is kept.
            if (b.getBackground() instanceof android.graphics.drawable.BitmapDrawable) {
                b.setBackground(null);
            }
            b.setText(title);
        }
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action != null && (action.startsWith("gmu://") || action.startsWith("http"))) {
                    GmuManager.getInstance().openGmu(getActivity(), action);
                }
            }
        });
    }
}
