/*
 * Builds a title row over a pull-to-refresh list. The view stacks, top to bottom, a title row, a
 * 0.5 dp divider and an HListPullView whose refreshable list is this view's own MyContainner,
 * which is why the list methods here simply forward to myContainner. After setTitle, the title row
 * holds the first title as a left-aligned TextView, followed by a nested LinearLayout with the
 * remaining titles right-aligned. Every title cell shares one LayoutParams whose width is the
 * screen width divided by colNum. Title indices split two ways: 0 means the first cell in
 * titleLayout and any i above 0 means child i - 1 of linearLayout, except in selectColumn, which
 * indexes linearLayout directly.
 */
package com.wellebex.quote.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.common.utils.ColorUtils2;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.widget.MyContainner;
import com.wellebex.winner.business.thirdwidget.pulllist.PagerListener;
import com.wellebex.winner.business.thirdwidget.pulllist.PullToRefreshListView;
import com.wellebex.winner.skin_module.SkinManager;

public class PullHListView extends LinearLayout {
    private final int COL_NUM = 4;
    private float DEFALUT_TITLE_SIZE;

    /**
     * Pull-to-refresh wrapper that uses the outer myContainner as its list instead of creating
     * one.
     */
    class HListPullView extends PullToRefreshListView {

        public HListPullView(Context context) {
            super(context);
        }


        @Override
        protected ListView createRefreshableView(Context context, AttributeSet attrs) {
            // Gives the container the standard list id before handing it over; myContainner is
            // assigned in the PullHListView constructor before this wrapper is built.
            myContainner.setId(android.R.id.list);
            return myContainner;
        }

        public HListPullView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public HListPullView(Context context, int mode) {
            super(context, mode);
        }
    }

    private LinearLayout titleLayout;
    private MyContainner myContainner;
    private LinearLayout.LayoutParams layoutParams;
    private LinearLayout linearLayout;

    /**
     * Pixel width of one title column: the screen width divided by colNum, for example 1080 / 4 =
     * 270 by default.
     */
    private int width;
    private int colNum = COL_NUM;

    /**
     * Stores the size and pushes it to every existing title cell; cells built later by setTitle
     * take their size from a dimension resource instead.
     */
    public void setTitleTextSize(float textSize) {
        this.textSize = textSize;
        refreshTextSize(titleLayout);
    }

    /**
     * Walks the title tree, recursing into nested LinearLayouts and casting every other child to
     * TextView, so the row may contain only these two kinds. setTextSize(float) reads the value in
     * sp units.
     */
    private void refreshTextSize(LinearLayout parentview) {
        if (parentview == null)
            return;
        for (int i = 0; i < parentview.getChildCount(); i++) {
            View v = parentview.getChildAt(i);
            if (v instanceof LinearLayout)
                refreshTextSize((LinearLayout) v);
            else {
                TextView tv = (TextView) v;
                tv.setTextSize(textSize);
            }
        }
    }

    public void compeleteRefresh() {
        hListPullView.compeleteRefresh();
    }

    private float textSize;

    public void setTitleTextColor(int color) {
        this.textColor = color;
        refreshColor(titleLayout);
    }

    public void setPageChangListener(PagerListener pagerListener) {
        hListPullView.setPageChangListener(pagerListener);
    }

    /**
     * Reads titleLayout child 1, which is linearLayout once setTitle has run; index 1 returns its
     * first cell, which is the second title overall.
     */
    public View getTitleView(int index) {
        ViewGroup l = (ViewGroup) titleLayout.getChildAt(1);
        return l.getChildAt(index - 1);
    }

    private HListPullView hListPullView;

    public void setIndexLabel(int index, boolean resetColor, boolean refresh) {
        hListPullView.setCurrentIndex(index, resetColor, refresh);
    }

    @Override
    public void setOnCreateContextMenuListener(View.OnCreateContextMenuListener l) {
        myContainner.setOnCreateContextMenuListener(l);
    }

    /**
     * All title views share this one LayoutParams object, so the new width reaches them too. Each
     * column's share of the horizontal padding is subtracted: 270 - 40 / 4 - 1 = 259 for left +
     * right = 40 with four columns.
     */
    public void setContentPadding(int top, int bottom, int left, int right) {
        titleLayout.setPadding(left, top, right, bottom);
        layoutParams.width = (width - (left + right) / colNum) - 1;
        myContainner.setContentPadding(top, bottom, left, right);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    public void setTitleBackgroud(int backgroud) {
        titleLayout.setBackgroundResource(backgroud);
    }

    public void setTitleBackgroudColor(int color) {
        titleLayout.setBackgroundColor(color);
    }

    public void setTitleBackgroud(Drawable backgroud) {
        titleLayout.setBackgroundDrawable(backgroud);
    }

    /**
     * No listener or sort array is passed, so no cell is made clickable or underlined.
     */
    public void setTitle(String[] titles) {
        setTitle(titles, null, null);
    }

    public PullHListView(Context context) {
        this(context, null);
    }

    private int textColor;

    public PullHListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HListView);
        // Fallback title size: the textsize_16 dimension converted from px to dp.
        DEFALUT_TITLE_SIZE = CommonUtils.pxToDp(CommonUtils.getDimensionPx(R.dimen.textsize_16));
        textSize = a.getFloat(R.styleable.HListView_title_size, DEFALUT_TITLE_SIZE);
        textColor = a.getColor(R.styleable.HListView_title_color, context.getResources().getColor(android.R.color.black));
        Drawable bg = a.getDrawable(R.styleable.HListView_title_background);
        // Recycled only after all three attributes are read, since the TypedArray cannot be used
        // once recycled.
        a.recycle();
        width = getResources().getDisplayMetrics().widthPixels / COL_NUM;
        // A single LayoutParams object that every title cell will share.
        layoutParams = new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT);
        myContainner = new MyContainner(context, attrs);
        titleLayout = new LinearLayout(context);
        if (bg != null) {
            titleLayout.setBackgroundDrawable(bg);
        }
        titleLayout.setOrientation(HORIZONTAL);
        // The row height comes from the title_height dimension; setTitle later also sets a 35 dp
        // minimum height.
        titleLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) getResources().getDimension(R.dimen.title_height)));

        myContainner.setTitle(titleLayout);
        myContainner.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        myContainner.setTag(R.id.skin_tag_id, "skin:zx_main1_bg:background|skin:bg_D1D6DA_262938:divider");
        titleLayout.setTag(R.id.skin_tag_id, "skin:bg_F5F5F5_1F212D:background");
        setOrientation(VERTICAL);
        addView(titleLayout);
        View view = new View(getContext());
        view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(0.5f)));
        view.setBackgroundColor(ColorUtils2.getColor(R.color._d6d6d9));
        view.setTag(R.id.skin_tag_id, "skin:bg_d6d6d9_1A1D26:background");
        addView(view);
        // Built after myContainner exists, since the wrapper's refreshable view is that container.
        hListPullView = new HListPullView(context, attrs);
        // Height 0 with weight 1 lets the list take all the height left over after the title row
        // and the divider.
        addView(hListPullView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        // Only when layout params are already assigned at this point is the sum of the left and
        // right margins handed to the container.
        LayoutParams self = (LayoutParams) getLayoutParams();
        if (self != null) {
            int l = self.leftMargin;
            int r = self.rightMargin;
            this.myContainner.setMargin(l + r);
        }
    }

    /**
     * Rebuilds the whole title row from titles, which must hold at least one entry. Cells after
     * the first get the listener only when l is non-null. If sortArraw is also given, it must be
     * at least as long as titles; each cell is then tagged with its index, underlined where
     * sortArraw[i] is not -1, and given the fixed grey colour instead of textColor.
     */
    private void setTitle(String[] titles, int[] sortArraw, OnClickListener l) {
        Context context = getContext();
        titleLayout.removeAllViews();
        linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        TextView firstTextView = new TextView(context);
        firstTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);// 居中显示
        firstTextView.setEllipsize(TextUtils.TruncateAt.END);
        firstTextView.setSingleLine(true);
        firstTextView.setLayoutParams(layoutParams);
        firstTextView.setTextColor(ColorUtils2.getColor(R.color._676769));
        firstTextView.setTag(R.id.skin_tag_id, "skin:tc_666666_999999:textColor");
        firstTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textsize_14));
        firstTextView.setText(titles[0]);
        titleLayout.addView(firstTextView);
        boolean canClick = false;
        if (l != null) {
            canClick = true;
        }
        for (int i = 1; i < titles.length; i++) {
            TextView textView = new TextView(context);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setSingleLine(true);
            textView.setLayoutParams(layoutParams);
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);// 居中显示
            textView.setText(titles[i]);
            textView.setTextColor(textColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textsize_14));
            if (canClick) {
                if (sortArraw != null) {
                    // The plain tag holds the column index, for example 2 for the third title, so
                    // the click listener can tell cells apart; the skin tag below is stored under
                    // its own key and does not replace it.
                    textView.setTag(i);
                    if (sortArraw[i] != -1) {
                        textView.getPaint().setFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        textView.getPaint().setAntiAlias(true);
                    }
                    textView.setTextColor(ColorUtils2.getColor(R.color._676769));
                    textView.setTag(R.id.skin_tag_id, "skin:tc_666666_999999:textColor");
                }
                textView.setOnClickListener(l);
            }
            linearLayout.addView(textView);
        }
        titleLayout.setMinimumHeight(CommonUtils.dpToPx(35));
        // Replaces any background set earlier, including the title_background attribute, before
        // the skin is applied.
        titleLayout.setBackgroundColor(context.getResources().getColor(R.color._f6f6f8));
        titleLayout.addView(linearLayout);
        SkinManager.getInstance().applySkinToView(titleLayout);
    }

    /**
     * Same walk as refreshTextSize, but it applies textColor to every TextView.
     */
    private void refreshColor(LinearLayout parentview) {
        if (parentview == null)
            return;
        for (int i = 0; i < parentview.getChildCount(); i++) {
            View v = parentview.getChildAt(i);
            if (v instanceof LinearLayout)
                refreshColor((LinearLayout) v);
            else {
                TextView tv = (TextView) v;
                tv.setTextColor(textColor);
            }
        }
    }

    /**
     * 选择第i个
     *
     * @param i
     */
    public void selectColumn(int i) {
        // i counts within linearLayout, so 0 clicks the second title and fires whatever listener
        // setTitle attached to it.
        linearLayout.getChildAt(i).performClick();
    }

    /**
     * 得到标题栏的项数
     *
     * @return
     */
    public int getItems() {
        // After setTitle this count is 2, the first cell plus the nested row, whatever the number
        // of titles.
        return titleLayout.getChildCount();
    }

    /**
     * 得到标题栏的每一项
     *
     * @param pos
     * @return
     */
    public TextView getTitleByPos(int pos) {
        // For pos 0, or before setTitle has run, this reads titleLayout directly; otherwise pos 3
        // maps to linearLayout child 2, which is the fourth title.
        return (TextView) (pos == 0 || linearLayout == null ? titleLayout.getChildAt(pos) : linearLayout.getChildAt(pos - 1));
    }


    public void setAdapter(ListAdapter adapter) {
        myContainner.setAdapter(adapter);
    }

    public void setEmptyView(View empty) {
        myContainner.setEmptyView(empty);
    }


    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        myContainner.setOnItemClickListener(listener);
    }


    public void setSelection(int postion) {
        myContainner.setSelection(postion);
    }


    public int getSelectedItemPosition() {
        return myContainner.getSelectedItemPosition();
    }


    public long getSelectedItemId() {
        return myContainner.getSelectedItemId();
    }


    public void setTextFilterEnabled(boolean textFilterEnabled) {
        myContainner.setTextFilterEnabled(textFilterEnabled);
    }

    /**
     * 更换标题
     *
     * @param i
     * @param text
     */
    public void replaceTitle(int i, String text) {
        // Negative indices and null text are ignored. The underline bit is OR-ed into the old
        // flags, so it is added if missing and kept if present. For columns after the first, the
        // colour depends on whether the "night" skin is active.
        if (i >= 0 && text != null) {
            if (i == 0) {
                int paintFlags = ((TextView) titleLayout.getChildAt(i)).getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG;

                ((TextView) titleLayout.getChildAt(i)).setText(text);

                ((TextView) titleLayout.getChildAt(i)).setPaintFlags(paintFlags);
            } else {
                int paintFlags = ((TextView) linearLayout.getChildAt(i - 1)).getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG;
                ((TextView) linearLayout.getChildAt(i - 1)).setText(text);
                if (SkinManager.getInstance().isCurrentSkin("night")) {
                    ((TextView) linearLayout.getChildAt(i - 1)).setTextColor(ColorUtils2.getColor(R.color._999999));
                } else {
                    ((TextView) linearLayout.getChildAt(i - 1)).setTextColor(ColorUtils2.getColor(R.color.quote_title_sortable_color));
                }
                ((TextView) linearLayout.getChildAt(i - 1)).setPaintFlags(paintFlags);

            }
        }
    }

    /**
     * 换标题 不带下划线
     *
     * @param i
     * @param text
     */
    public void replaceTitleWithNoUnderLine(final int i, final String text) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (i >= 0 && text != null) {
                    if (i == 0) {
                        // AND with the inverted flag clears only the underline bit and keeps every
                        // other paint flag.
                        int paintFlags = ((TextView) titleLayout.getChildAt(i)).getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG);
                        ((TextView) titleLayout.getChildAt(i)).setText(text);
                        ((TextView) titleLayout.getChildAt(i)).setPaintFlags(paintFlags);

                    } else {
                        int paintFlags = ((TextView) linearLayout.getChildAt(i - 1)).getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG);
                        ((TextView) linearLayout.getChildAt(i - 1)).setText(text);
                        ((TextView) linearLayout.getChildAt(i - 1)).setTextColor(0xfff24957);
                        ((TextView) linearLayout.getChildAt(i - 1)).setPaintFlags(paintFlags);
                    }
                }
            }
        };
        long id = Thread.currentThread().getId();//当前线程ID
        long threadId = Looper.getMainLooper().getThread().getId();// 主线程ID
        //如果是主线程就直接调用run方法 如果是子线程就post(runnable) (内部还是调用run方法)
        if (id == threadId) {
            runnable.run();
        } else {
            post(runnable);
        }


    }

    /**
     * A value of 0 or anything above 3 is ignored; otherwise, for example, 3 on a 1080 px screen
     * gives a width of 360. A new LayoutParams object is created, so cells already built keep the
     * old width and only a later setTitle uses the new one.
     */
    public void setcolumn(int i) {
        if (i == 0 || i > 3) {
            return;
        } else {
            width = getResources().getDisplayMetrics().widthPixels / i;
            colNum = i;
            layoutParams = new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT);
        }
    }

}
