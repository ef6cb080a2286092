/*
 * A horizontally scrolling tab bar: each title is an inflated radio button in one group, and an
 * image bar under the row tracks the checked button. setText fills the group and the radioButtons
 * array, and gives each button an id equal to its array index. Checking a button runs the group
 * listener, which sizes and moves the index bar on the next pre-draw, scrolls to center the
 * button, recolors the titles and passes the event to an optional external listener. Positions are
 * sums of measured widths, so they are only right after a measure pass. setText must run before
 * setChecked or any other call that indexes radioButtons.
 */
package com.wellebex.winner.business.hswidget.ScrollMenu;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.R;

import java.util.ArrayList;

public class ScrollMenuBar extends LinearLayout {
    private HorizontalScrollView horizontalScrollView;
    private RadioGroup radioGroup;
    private ImageView indexBar;
    /**
     * Index of the checked button; the pre-draw listener reads it when it fires, not when it is
     * added.
     */
    private int preId;
    /**
     * Next free id and array slot while setText fills the group.
     */
    private int radioNum;
    /**
     * Display width in pixels, not this view's width, so centering assumes the bar spans the
     * screen.
     */
    private int scrrenW;
    private RadioButton[] radioButtons;
    private int radioButtonNum;
    private LinearLayout imageLayout;
    private LinearLayout menubarLayout;
    /**
     * defColor and focColor hold color resource ids that are resolved with getColor at check time;
     * both start as black, so titles look the same until the setters run.
     */
    private int defColor;
    private int focColor;
    private ViewTreeObserver vto;
    private Context mContext;

    private ScrollMenuOnCheckedListenner scrollMenuOnCheckedListenner;

    public ScrollMenuBar(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ScrollMenuBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout's children directly to this
        // LinearLayout.
        inflater.inflate(R.layout.scroll_menu_bar, this);

        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(checkedChangeListener);
        indexBar = (ImageView) findViewById(R.id.indexBar);
        preId = 0;
        imageLayout = (LinearLayout) findViewById(R.id.index_layout);
        menubarLayout = (LinearLayout) findViewById(R.id.menubar_layout);

        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        scrrenW = wm.getDefaultDisplay().getWidth();
        defColor = R.color.black;
        focColor = R.color.black;
    }

    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // checkedId is used as an array index, which works because getRadioButton sets each
            // button's id to its position.
            if ((radioButtons != null) && (radioButtons.length >= checkedId)) {

                preId = checkedId;
                if (radioButtons[preId] != null) {
                    vto = radioButtons[preId].getViewTreeObserver();
                    // Widths are read at pre-draw, when the checked button has a final measured
                    // size.
                    vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                        @Override
                        public boolean onPreDraw() {
                            // Placed once per check: the new layout params below would otherwise
                            // start another layout pass and call this again, endlessly.
                            radioButtons[preId].getViewTreeObserver().removeOnPreDrawListener(this);
                            // Text area width, e.g. measured 120 with 10 px padding on each side
                            // gives 100.
                            int itemWidth = radioButtons[preId]
                                    .getMeasuredWidth()
                                    - radioButtons[preId].getPaddingLeft()
                                    - radioButtons[preId].getPaddingRight();
                            ViewGroup.LayoutParams params = indexBar
                                    .getLayoutParams();
                            LinearLayout.LayoutParams imageParams = (LayoutParams) imageLayout
                                    .getLayoutParams();
                            // With earlier buttons 100 and 120 wide and 10 px left padding,
                            // checking id 2 gives 220 + 10 = 230.
                            int left = getRadioButtonX(preId) + radioButtons[preId].getPaddingLeft();
                            // Only a change re-lays the bar out; setting the same values on every
                            // frame would ask for a new layout pass each time.
                            if (params.width == itemWidth && imageParams.leftMargin == left) {
                                return true;
                            }
                            params.width = itemWidth;
                            indexBar.setLayoutParams(params);

                            // A 2 dp bottom margin lifts the bar off the bottom edge.
                            imageParams.setMargins(
                                    left,
                                    0, 0, CommonUtils.dpToPx(2.0F));
                            imageLayout.setLayoutParams(imageParams);

                            return true;
                        }
                    });

                }
                if (scrollMenuOnCheckedListenner != null) {
                    scrollMenuOnCheckedListenner.onCheckedChanged(group, checkedId);
                }
                // Centers the button: on a 1080 px screen, x 220 and width 120 give 220 - 480 =
                // -260, which the scroll view clamps to its start.
                horizontalScrollView.smoothScrollTo(getRadioButtonX(checkedId)
                        - (scrrenW - radioButtons[checkedId].getMeasuredWidth())
                        / 2, 0);

                // Recolors every title, so colors set elsewhere, e.g. by specifyBackground, are
                // replaced on each check.
                for (RadioButton b : radioButtons) {
                    if (b.getId() == checkedId) {
                        b.setTextColor(getResources().getColor(focColor));
                    } else {
                        b.setTextColor(getResources().getColor(defColor));
                    }
                }
            }
        }
    };

    /**
     * Replacing the built-in listener also stops index bar movement, auto-scrolling, recoloring
     * and forwarding to the ScrollMenuOnCheckedListenner.
     */
    public void setRadioGroupListener(RadioGroup.OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
        radioGroup.setOnCheckedChangeListener(checkedChangeListener);
    }

    public void setText(ArrayList<String> texts) {
        if ((texts != null) && (texts.size() > 0)) {
            // A single title gets FrameLayout params that center menubarLayout horizontally.
            if (texts.size() == 1) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                lp.gravity = Gravity.CENTER_HORIZONTAL;
                menubarLayout.setLayoutParams(lp);
            }
            radioGroup.removeAllViews();
            // Resetting the counter makes ids start at 0 again, so they stay equal to array
            // indices.
            radioNum = 0;
            radioButtonNum = texts.size();
            radioButtons = new RadioButton[texts.size()];
            for (int i = 0; i < texts.size(); i++) {
                RadioButton radioButton = getRadioButton(texts.get(i));
                radioGroup.addView(radioButton);
            }
            // Checking the first button fires the group listener right away, which places the bar
            // and forwards the event.
            radioButtons[0].setChecked(true);
        }
    }

    public void setText(String[] texts) {
        if ((texts != null) && (texts.length > 0)) {
            if (texts.length == 1) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                lp.gravity = Gravity.CENTER_HORIZONTAL;
                menubarLayout.setLayoutParams(lp);
            }
            radioGroup.removeAllViews();
            radioNum = 0;
            radioButtonNum = texts.length;
            radioButtons = new RadioButton[texts.length];
            for (int i = 0; i < texts.length; i++) {
                RadioButton radioButton = getRadioButton(texts[i]);
                radioGroup.addView(radioButton);
            }
            radioButtons[0].setChecked(true);
            // Runs after the listener's recoloring inside setChecked, so the first title ends up
            // red; the list version does not do this.
            radioButtons[0].setTextColor(getResources().getColor(R.color.red));
        }
    }

    /**
     * Stores the button in radioButtons[radioNum], so the array must already be sized for all
     * titles.
     */
    private RadioButton getRadioButton(String text) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the RadioGroup gives it default layout params when it is
        // added.
        RadioButton radioButton = (RadioButton) inflater.inflate(
                R.layout.radio_button, null);
        radioButton.setId(radioNum);
        radioButton.setText(text);
        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        radioButtons[radioNum] = radioButton;
        radioNum++;
        return radioButton;
    }

    /**
     * Sum of the measured widths of buttons 0..viewNum-1; 0 for the first button, 100 + 120 = 220
     * for the third in the example above.
     */
    private int getRadioButtonX(int viewNum) {
        int x = 0;
        for (int i = 0; i <= viewNum - 1; i++) {
            x += radioButtons[i].getMeasuredWidth();
        }
        return x;
    }

    public void setCheckedListener(ScrollMenuOnCheckedListenner scrollMenuOnCheckedListenner) {
        this.scrollMenuOnCheckedListenner = scrollMenuOnCheckedListenner;
    }

    /**
     * Checking a button that is already checked changes nothing, so the listener does not fire
     * again.
     */
    public void setChecked(int id) {
        preId = id;
        radioButtons[id].setChecked(true);  // trigger onCheckedChanged
    }

    public void setBackground(int resid) {
        horizontalScrollView.setBackgroundResource(resid);
    }

    // brand-colored background with centered, light-colored titles and no index bar
    public void specifyBackground() {
        // Only affects buttons that exist at call time, so it must follow setText.
        horizontalScrollView.setBackgroundResource(R.color.g1_brand_color);
        imageLayout.setVisibility(View.GONE);
        radioGroup.setBackgroundResource(R.color.transparent);
        radioGroup.setGravity(Gravity.CENTER);
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
            RadioGroup.LayoutParams params = (RadioGroup.LayoutParams) radioButton
                    .getLayoutParams();
            // 10 dp right margin between titles; the last one gets none, so no trailing gap.
            if (i < radioGroup.getChildCount() - 1) {
                params.setMargins(0, 0, CommonUtils.dpToPx(10.0F), 0);
            }
            radioButton.setTextColor(AppConfigManager.getInstance().getContext().getResources().getColor(R.color.white_list_bg));
            radioButton.setGravity(Gravity.CENTER_VERTICAL);
        }
    }

    // enlarges the selected title and dims the others
    public void boldSelectedTitle(int checkedId) {
        // Resets every title to 16 sp and 0.8 alpha, then raises only the given one.
        RadioButton radioButton = null;
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            radioButton = (RadioButton) radioGroup.getChildAt(i);
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            radioButton.setAlpha(0.8f);
        }
        // The id is used as a child position, which matches because ids equal insertion order.
        radioButton = (RadioButton) radioGroup.getChildAt(checkedId);
        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        radioButton.setAlpha(1.0f);
    }

    public void setMenubarLayoutBackground(int resid) {
        menubarLayout.setBackgroundResource(resid);
    }

    /**
     * Takes a color resource id, not an ARGB value, because the listener resolves it through
     * getColor.
     */
    public void setDefColor(int defColor) {
        this.defColor = defColor;
    }

    public void setFocColor(int focColor) {
        this.focColor = focColor;
    }
}
