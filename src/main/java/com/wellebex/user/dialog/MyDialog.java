/*
 * Shows a popup fixed at 300 by 300 dp, centred over an activity and built from the my_dialog
 * layout. The layout holds a title, three content headings with three content values, a
 * replaceable content group and a confirm button that closes the popup. Each constructor inflates
 * the layout and sets the text sizes; callers then fill the text through the chained setters and
 * call showDialog. Only the one-argument constructor applies the popDialog animation style.
 */
package com.wellebex.user.dialog;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_person.R;

public class MyDialog extends PopupWindow {

    private TextView mTitleTV;
    private TextView mContentTV1;
    private TextView mContentTV2;
    private TextView mContentTV3;
    private TextView mContent1;
    private TextView mContent2;
    private TextView mContent3;
    /**
     * Text size in dip for the three heading and three content TextViews; initView sets it to 18
     * before any of them read it.
     */
    private int mContentSize;
    private final int CONTENT_FONTSIZE_MAX = 24;
    private final int CONTENT_FONTSIZE_MIN = 12;
    private LinearLayout contentGroup;

    public MyDialog(Context context) {
        super(context);
        initView(context);
        this.setAnimationStyle(R.style.popDialog);
    }

    public MyDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MyDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        mContentSize = 18;

        View view = View.inflate(context, R.layout.my_dialog, null);
        mTitleTV = view.findViewById(R.id.title);

        mContentTV1 = view.findViewById(R.id.contentTitle1);
        mContentTV1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mContentSize);
        mContentTV2 = view.findViewById(R.id.contentTitle2);
        mContentTV2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mContentSize);
        mContentTV3 = view.findViewById(R.id.contentTitle3);
        mContentTV3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mContentSize);

        mContent1 = view.findViewById(R.id.content1);
        mContent1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mContentSize);
        mContent2 = view.findViewById(R.id.content2);
        mContent2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mContentSize);
        mContent3 = view.findViewById(R.id.content3);
        mContent3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mContentSize);

        contentGroup = view.findViewById(R.id.contentGroup);

        Button confirm = view.findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Size and background are set on the PopupWindow itself. The transparent background
        // together with outside-touchable lets a touch outside the popup dismiss it, as well as
        // the confirm button.
        setContentView(view);
        // Both sides are fixed at 300 dp converted to pixels, whatever the content needs.
        setHeight(CommonUtils.dpToPx(300f));
        setWidth(CommonUtils.dpToPx(300f));
        this.setBackgroundDrawable(context.getResources().getDrawable(  R.drawable.transparent));
        this.setOutsideTouchable(true);
        this.setTouchable(true);
    }

    /**
     * Anchors to the activity's decor view with zero offsets, so the popup is centred on the whole
     * window rather than on a child view.
     */
    public void showDialog(Activity context) {
        View rootView = context.getWindow().getDecorView();
        this.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * Clears the group first, so repeated calls leave exactly one child, the latest view. Unlike
     * the text setters, it does not return the dialog for chaining.
     */
    public void setContentViews(View contentView){
        contentGroup.removeAllViews();
        contentGroup.addView(contentView);
    }

    /**
     * The setters return this, so the title, headings and content can be set in one chain before
     * showDialog.
     */
    public MyDialog setTitle(String title) {
        mTitleTV.setText(title);
        return this;
    }

    public MyDialog setContentTitle(String title1, String title2, String title3) {
        mContentTV1.setText(title1);
        mContentTV2.setText(title2);
        mContentTV3.setText(title3);
        return this;
    }

    public MyDialog setContent(String content1, String content2, String content3) {
        mContent1.setText(content1);
        mContent2.setText(content2);
        mContent3.setText(content3);
        return this;
    }
}
