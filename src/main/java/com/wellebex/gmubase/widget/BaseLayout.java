package com.wellebex.gmubase.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * The root view of every page: a status-bar filler (shown in immersive mode), the title bar
 * (NavBarLayout, or a custom header) and the content area.
 */
public class BaseLayout extends LinearLayout {

    private final View fillEmptyPositionView;
    private final NavBarLayout header;
    private View customHeader;
    private final FrameLayout content;
    private boolean immersiveMode;

    public BaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        fillEmptyPositionView = new View(context);
        fillEmptyPositionView.setVisibility(GONE);
        addView(fillEmptyPositionView, new LayoutParams(LayoutParams.MATCH_PARENT, statusBarHeight()));
        header = new NavBarLayout(context);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        content = new FrameLayout(context);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    private int statusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    /** Height of the status bar, which the filler view takes in immersive mode. */
    public int getStatusBarHeight() {
        return statusBarHeight();
    }

    public View getfillEmptyPostionView() {
        return fillEmptyPositionView;
    }

    public NavBarLayout getHeader() {
        return header;
    }

    public FrameLayout getContent() {
        return content;
    }

    /** Replaces the title bar with a custom view. */
    public void setCustomHeader(View view, ViewGroup.LayoutParams params) {
        recoverDefaultHear();
        customHeader = view;
        header.setVisibility(GONE);
        addView(view, indexOfChild(header) + 1, params);
    }

    public void recoverDefaultHear() {
        if (customHeader != null) {
            removeView(customHeader);
            customHeader = null;
        }
        header.setVisibility(VISIBLE);
    }

    /** In immersive mode the page draws under the status bar; the filler keeps the header below it. */
    public void setImmersiveMode(boolean immersive) {
        immersiveMode = immersive;
        if (getContext() instanceof Activity && Build.VERSION.SDK_INT >= 19) {
            if (immersive) {
                ((Activity) getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else {
                ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
        fillEmptyPositionView.setVisibility(immersive && header.getVisibility() == VISIBLE ? VISIBLE : GONE);
    }

    /** Tints the filler with the title bar colour (clip true) or leaves it transparent. */
    public void setSystemBarTint(boolean tint) {
        fillEmptyPositionView.setBackground(tint ? header.getBackground() : null);
    }

    public void setStausBarColor(int color) {
        fillEmptyPositionView.setBackgroundColor(color);
        if (!immersiveMode && getContext() instanceof Activity && Build.VERSION.SDK_INT >= 21) {
            ((Activity) getContext()).getWindow().setStatusBarColor(color);
        }
    }

    /** Dark status-bar text on light colours (API 23+). */
    public void setStausBarTextColor(int color, PageBaseActivity activity) {
        if (Build.VERSION.SDK_INT >= 23) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            boolean dark = color == Color.BLACK;
            decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
