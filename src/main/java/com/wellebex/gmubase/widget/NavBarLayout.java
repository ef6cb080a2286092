/*
 * Builds a page's title bar entirely in code, as a RelativeLayout with a 48dp minimum height. A
 * left group holds the back button and two hidden buttons, a right group holds two hidden buttons,
 * and a vertical title box with an optional second line sits in the centre. Getters expose the
 * five buttons so callers can set their text, icons, visibility and click handling. A custom view
 * can take the title box's place until recoverDefaultTitleView restores it.
 */
package com.wellebex.gmubase.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A page's title bar: back button and two left buttons on the left, title with a second line in
 * the middle (or a custom view), two right buttons on the right. Button icon file names set by
 * the JS API are recorded on it.
 */
public class NavBarLayout extends RelativeLayout {

    /**
     * These public fields only hold icon file names; nothing in this class reads them.
     */
    public String backButtonDrawableFileName;
    public String leftButton1DrawableFileName;
    public String rightButton1DrawableFileName;

    private final Button backBtn;
    private final Button leftBtn1;
    private final Button leftBtn2;
    private final Button rightBtn1;
    private final Button rightBtn2;
    private final LinearLayout titleBox;
    private final TextView titleView;
    private final TextView secondTitleView;
    private View customTitleView;

    public NavBarLayout(Context context) {
        this(context, null);
    }

    public NavBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#E03A3A"));
        int h = dp(48);
        setMinimumHeight(h);

        LinearLayout left = new LinearLayout(context);
        left.setId(generateViewId());
        backBtn = button(context);
        leftBtn1 = button(context);
        leftBtn2 = button(context);
        // Only the back button starts visible; callers reveal the other buttons as they need them.
        leftBtn1.setVisibility(GONE);
        leftBtn2.setVisibility(GONE);
        left.addView(backBtn);
        left.addView(leftBtn1);
        left.addView(leftBtn2);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, h);
        lp.addRule(ALIGN_PARENT_LEFT);
        addView(left, lp);

        LinearLayout right = new LinearLayout(context);
        rightBtn1 = button(context);
        rightBtn2 = button(context);
        rightBtn1.setVisibility(GONE);
        rightBtn2.setVisibility(GONE);
        // rightBtn2 is added first, so rightBtn1 sits at the far right edge, mirroring leftBtn1
        // sitting next to the back button.
        right.addView(rightBtn2);
        right.addView(rightBtn1);
        LayoutParams rp = new LayoutParams(LayoutParams.WRAP_CONTENT, h);
        rp.addRule(ALIGN_PARENT_RIGHT);
        addView(right, rp);

        titleBox = new LinearLayout(context);
        titleBox.setOrientation(LinearLayout.VERTICAL);
        titleBox.setGravity(Gravity.CENTER);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setSingleLine(true);
        secondTitleView = new TextView(context);
        secondTitleView.setTextColor(Color.WHITE);
        secondTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        secondTitleView.setVisibility(GONE);
        titleBox.addView(titleView);
        titleBox.addView(secondTitleView);
        // CENTER_IN_PARENT centres the titles on the whole bar rather than between the side
        // groups, so a long title can run under the buttons.
        LayoutParams tp = new LayoutParams(LayoutParams.WRAP_CONTENT, h);
        tp.addRule(CENTER_IN_PARENT);
        addView(titleBox, tp);
    }

    private Button button(Context context) {
        Button b = new Button(context);
        b.setBackgroundColor(Color.TRANSPARENT);
        b.setTextColor(Color.WHITE);
        // Both the TextView minimum and the View minimum are set, so an empty icon-only button
        // still keeps a 44dp touch width.
        b.setMinWidth(dp(44));
        b.setMinimumWidth(dp(44));
        return b;
    }

    private int dp(int v) {
        // Adding 0.5 rounds to the nearest pixel: 44dp at density 2.625 is 115.5, which becomes
        // 116 instead of being truncated to 115.
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    public Button getBackBtn() {
        return backBtn;
    }

    public Button getLeftBtn1() {
        return leftBtn1;
    }

    public Button getLeftBtn2() {
        return leftBtn2;
    }

    public Button getRightBtn1() {
        return rightBtn1;
    }

    public Button getRightBtn2() {
        return rightBtn2;
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    /**
     * The CharSequence and String overloads behave the same; the String one settles calls that
     * pass a String literal or a null String.
     */
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public CharSequence getSecondTitle() {
        return secondTitleView.getText();
    }

    public void setSecondTitle(String title) {
        secondTitleView.setText(title);
        // A null or empty text hides the second line, so the main title is centred alone in the
        // box.
        secondTitleView.setVisibility(title == null || title.length() == 0 ? GONE : VISIBLE);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
        // The second line follows the main title's colour, so one call recolours both.
        secondTitleView.setTextColor(color);
    }

    public void setButtonColor(int color) {
        backBtn.setTextColor(color);
        leftBtn1.setTextColor(color);
        leftBtn2.setTextColor(color);
        rightBtn1.setTextColor(color);
        rightBtn2.setTextColor(color);
    }

    /** Shows a custom view (a search box ...) in place of the titles. */
    public void setCustomTitleView(View view) {
        // Any earlier custom view is removed first, so the bar holds at most one, and the titles
        // are hidden while it shows.
        recoverDefaultTitleView();
        customTitleView = view;
        titleBox.setVisibility(GONE);
        LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The 48dp side margins keep the custom view off the back button and the first right
        // button. Because it is added last, it draws above the other children.
        p.leftMargin = dp(48);
        p.rightMargin = dp(48);
        addView(view, p);
    }

    public void recoverDefaultTitleView() {
        if (customTitleView != null) {
            removeView(customTitleView);
            // Clearing the field makes a second call harmless: later calls only make the title box
            // visible again.
            customTitleView = null;
        }
        titleBox.setVisibility(VISIBLE);
    }
}
