/*
 * Runs a guide over an activity. showIfNew looks the tag up in a private preferences file. If the
 * guide is new and has screens, it lays a full-window frame over the decor view and steps through
 * the screens with next. Each screen is a dim layer with holes over its highlights, plus
 * explanation layouts placed against their anchors; the next button, or any tap when cancelable,
 * moves on. After the last screen the frame is removed, the tag is stored so the guide is not
 * shown again under it, and the listener hears onRemoved.
 */
package com.wellebex.winner.business.guideview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * Shows a guide over the activity, one screen after the other, and remembers under its tag that
 * it was shown.
 */
public class GuideController {
    private static final String PREFS = "hs_guide_view";
    private final Activity activity;
    private final String tag;
    private final List<GuidePageBuilder> pages;
    private final OnGuideChangedListener listener;
    private FrameLayout rootView;
    /**
     * Starts at -1 because next increments before reading, so the first call shows screen 0.
     */
    private int index = -1;

    GuideController(Activity activity, String tag, List<GuidePageBuilder> pages, OnGuideChangedListener listener) {
        this.activity = activity;
        this.tag = tag;
        this.pages = pages;
        this.listener = listener;
    }

    public View getRootView() {
        return rootView;
    }

    void showIfNew() {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // An empty guide counts as nothing to show and is not marked as shown.
        if (prefs.getBoolean(tag, false) || pages.isEmpty()) {
            return;
        }
        // Adding the frame to the decor view makes it cover the whole window above the activity's
        // content.
        rootView = new FrameLayout(activity);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(rootView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        next();
        if (listener != null) {
            // onShowed comes after the first screen is built, so the listener finds the frame
            // filled.
            listener.onShowed(this);
        }
    }

    private void next() {
        index++;
        rootView.removeAllViews();
        if (index >= pages.size()) {
            remove();
            return;
        }
        final GuidePageBuilder page = pages.get(index);
        rootView.addView(new DimView(activity, page));
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (int i = 0; i < page.pages.size(); i++) {
            // Each entry holds a layout id and a placement code; place turns the placement into
            // frame parameters against the matching anchor.
            View content = inflater.inflate(page.pages.get(i)[0], rootView, false);
            rootView.addView(content, place(page.anchors.get(i), page.pages.get(i)[1]));
        }
        // The whole frame is searched, so the button may sit in any layout of this screen. With no
        // button and cancelable off, no tap moves on.
        View nextButton = rootView.findViewById(page.nextButtonId);
        View.OnClickListener goOn = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        };
        if (nextButton != null) {
            nextButton.setOnClickListener(goOn);
        }
        rootView.setOnClickListener(page.cancelable ? goOn : null);
        // The frame stays clickable even when not cancelable, so taps are taken by the frame and
        // do not reach the activity beneath.
        rootView.setClickable(true);
    }

    /**
     * Margins are measured from the screen edges, matching the screen coordinates of the anchor.
     * For code 1 with the anchor's left edge at 300 on a screen 1080 wide, rightMargin is 780, so
     * the layout ends at x 300, just left of the anchor.
     */
    private FrameLayout.LayoutParams place(HSGuideHighLight anchor, int placement) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (anchor == null || placement == 6) {
            lp.gravity = Gravity.CENTER;
            return lp;
        }
        RectF r = anchor.getRect();
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        switch (placement) {
            case 1:
                lp.gravity = Gravity.TOP | Gravity.RIGHT;
                lp.rightMargin = (int) (screenWidth - r.left);
                lp.topMargin = (int) r.top;
                break;
            case 2:
            case 7:
            case 8:
                lp.gravity = Gravity.BOTTOM | (placement == 7 ? Gravity.RIGHT : placement == 8 ? Gravity.LEFT : Gravity.CENTER_HORIZONTAL);
                // The bottom margin puts the layout's bottom at the anchor's top.
                lp.bottomMargin = (int) (screenHeight - r.top);
                lp.rightMargin = placement == 7 ? (int) (screenWidth - r.right) : 0;
                lp.leftMargin = placement == 8 ? (int) r.left : 0;
                break;
            case 3:
                lp.gravity = Gravity.TOP | Gravity.LEFT;
                lp.leftMargin = (int) r.right;
                lp.topMargin = (int) r.top;
                break;
            // Codes 4 and 5, and any code not handled above, put the layout below the anchor:
            // aligned with its left edge for 5, centred otherwise.
            default:
                lp.gravity = Gravity.TOP | (placement == 5 ? Gravity.LEFT : Gravity.CENTER_HORIZONTAL);
                lp.topMargin = (int) r.bottom;
                lp.leftMargin = placement == 5 ? (int) r.left : 0;
                break;
        }
        return lp;
    }

    private void remove() {
        ((ViewGroup) activity.getWindow().getDecorView()).removeView(rootView);
        // apply writes in the background, but the in-memory preferences already answer true to
        // later showIfNew calls.
        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(tag, true).apply();
        if (listener != null) {
            listener.onRemoved(this);
        }
    }

    /** The dim layer with holes over the highlighted views. */
    private static class DimView extends View {
        private final GuidePageBuilder page;
        private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);

        DimView(Context context, GuidePageBuilder page) {
            super(context);
            this.page = page;
            // The CLEAR mode needs an off-screen layer of its own to cut transparent holes, and a
            // software layer provides it.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.argb(0xAA, 0, 0, 0));
            for (HSGuideHighLight h : page.highlights) {
                RectF r = h.getRect();
                if (h.shape == HSGuideHighLight.Shape.CIRCLE) {
                    // The radius is half the longer side, so a 100 by 40 rectangle gets a hole of
                    // radius 50 that spans its full width.
                    canvas.drawCircle(r.centerX(), r.centerY(), Math.max(r.width(), r.height()) / 2, clear);
                } else if (h.shape == HSGuideHighLight.Shape.ROUND_RECTANGLE) {
                    canvas.drawRoundRect(r, h.round, h.round, clear);
                } else {
                    canvas.drawRect(r, clear);
                }
            }
        }
    }
}
