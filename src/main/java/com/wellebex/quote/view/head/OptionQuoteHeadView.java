/*
 * Header for option screens that adds a "more" button with a popup to the base quote header.
 * initView replaces the parent's layout, wires back, search and more clicks, and builds the popup
 * once. Picking the popup's filter entry notifies the optional OptionHeaderCallback and then
 * closes the popup. Search opens OptionSearchActivity instead of the parent's keyboard handling.
 */
package com.wellebex.quote.view.head;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellebex.hs_quote.R;
import com.wellebex.quote.view.option2.search.OptionSearchActivity;
import com.wellebex.winner.business.home.manager.HomeViewManager;
import com.wellebex.winner.skin_module.SkinManager;

public class OptionQuoteHeadView extends QuoteHeadView implements View.OnClickListener {
    /**
     * These private fields shadow the parent's fields of the same names. The parent's fields are
     * only assigned in its own initView, which this class overrides, so setTitle and
     * setBackVisiable are overridden to use these instead.
     */
    private ImageButton leftBack;
    private TextView titleText;
    private ImageButton search;
    private ImageButton more;
    private PopupWindow moreWindow;

    /**
     * May stay null; the filter click checks it before calling and still dismisses the popup.
     */
    private OptionHeaderCallback callback;


    public OptionQuoteHeadView(Context context) {
        super(context);
    }

    public OptionQuoteHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OptionQuoteHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOptionHeaderCallback(OptionHeaderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void initView() {
        // Inflating with this as root attaches the layout directly to the header, so the lookups
        // below search it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.option_quote_head_view, this);
        leftBack = (ImageButton) view.findViewById(R.id.left_back_button);
        titleText = (TextView) view.findViewById(R.id.title_text);
        search = (ImageButton) view.findViewById(R.id.search_button);
        more = (ImageButton) view.findViewById(R.id.more_button);
        leftBack.setOnClickListener(this);
        search.setOnClickListener(this);
        more.setOnClickListener(this);

        // The popup is built once here and reused for every tap on the more button.
        initPopupWindow();
    }

    /**
     * The popup's content is not a child of this header, so a skin pass over the header does not
     * reach it; callers use this to restyle it.
     */
    public void onSkinChange() {
        if (moreWindow != null) {
            SkinManager.getInstance().applySkinToView(moreWindow.getContentView());
        }
    }

    private void initPopupWindow(){
        View moreView = View.inflate(getContext(), R.layout.option_head_more_layout, null);
        LinearLayout filterLayout = (LinearLayout) moreView.findViewById(R.id.option_filter_layout);
        filterLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onOptionFilterClick();
                }
                dismissMoreWindow();
            }
        });
        SkinManager.getInstance().applySkinToView(moreView);
        // Sized to its content. Outside-touchable plus focusable lets a touch outside close the
        // popup and lets the popup take focus while shown.
        moreWindow = new PopupWindow(moreView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        moreWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shadow_corner_4_29000000));
        moreWindow.setOutsideTouchable(true);
        moreWindow.setFocusable(true);
    }

    public void dismissMoreWindow() {
        if (moreWindow != null) {
            moreWindow.dismiss();
        }
    }

    @Override
    public void setTitle(String title) {
        titleText.setText(title);
    }

    @Override
    public void setBackVisiable(int visibility) {
        leftBack.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_back_button) {
            HomeViewManager.getInstance().goBack();
        } else if (v.getId() == R.id.search_button) {
            Intent intent = new Intent(getContext(), OptionSearchActivity.class);
            getContext().startActivity(intent);
        } else if (v.getId() == R.id.more_button) {
            // Shows only when not already visible, anchored just below the more button.
            if (moreWindow != null && !moreWindow.isShowing()) {
                moreWindow.showAsDropDown(more);
            }
        }
    }

    public interface OptionHeaderCallback {
        void onOptionFilterClick();
    }
}
