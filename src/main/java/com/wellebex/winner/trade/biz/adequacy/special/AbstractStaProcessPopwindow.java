/*
 * Base for screen-sized suitability pop-ups drawn over a trade activity. The constructor stores
 * the activity and intent, then calls init. init sizes the window below the status bar, inflates
 * the layout from getLayoutId, wires outside-touch and back-button dismissal, and calls initView
 * then initData. Subclasses read inputs through getIntent, find views in the inflated content, and
 * receive network replies in handPacket through mHandler while the window is showing. showPop
 * displays the window and dismiss closes it.
 */
package com.wellebex.winner.trade.biz.adequacy.special;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.ColorUtils2;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.base.AbstractBaseActivity;
import com.wellebex.winner.trade.R;

/**
 * pop弹出框
 */
public abstract class AbstractStaProcessPopwindow extends PopupWindow {
    /** 状态栏高度 **/
    private int statusBarHeight;

    /** 屏宽度 **/
    private int screenWidth;

    /** 软键盘的位置 **/
    private int softkeyboardY;

    /** 创建的PopWindow的高度 **/
    private int popupWinheight;

    /** PopWindow的内容View **/
    private View mContentView;

    /**
     * mActivity supplies the window manager, decor view and main layout used for sizing and
     * anchoring. The constructor sets it before init runs.
     */
    protected AbstractBaseActivity mActivity;
    protected STAdequacyHelperListener helperListener;
    /**
     * mIntent may be null. getIntent then substitutes an empty Intent, so extras read as null or
     * as their defaults instead of throwing.
     */
    public Intent mIntent;

    /**
     * This is only set after construction, so helperListener is still null during initView and
     * initData. Code using it must check for null, as the risk-inform pop-up does on confirm.
     */
    public void setHelperListener(STAdequacyHelperListener helperListener) {
        this.helperListener = helperListener;
    }

    /**
     * init runs inside this constructor, so subclass overrides of getLayoutId, initView and
     * initData execute before the subclass's own field initializers and constructor body. A
     * subclass field with an initializer would be overwritten after initView set it.
     */
    public AbstractStaProcessPopwindow(AbstractBaseActivity activity, Intent intent) {
        mActivity = activity;
        mIntent = intent;
        init();
    }

    /**
     * mHandler is a field initializer, so it already exists when init runs. Replies reach
     * handPacket only while the window is showing, so anything arriving after dismissal is
     * dropped. Errors likewise go to the default handling only while showing.
     */
    protected HsHandler mHandler = new HsHandler() {

        @Override
        public void hsHandleMessage(Message msg) {
            if (AbstractStaProcessPopwindow.this.isShowing()) {
                INetworkEvent data = (INetworkEvent) msg.obj;
                AbstractStaProcessPopwindow.this.handPacket(data);
            }
        }

        @Override
        public void errorResult() {

        }

        @Override
        public void error(INetworkEvent data) {
            if( isShowing() ) {
                super.error(data);
            }
        }


    };

    /**
     * 初始化根目录
     */
    private void init() {
        // getWidth and getHeight give the full display size. The top of the visible frame is taken
        // as the status bar height.
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        int screenHeight = display.getHeight();

        Rect frame = new Rect();
        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        statusBarHeight = frame.top;

        // Example: a 1920-pixel-high display with a 60-pixel status bar gives a 1860-pixel window,
        // which showPop places at y = 60.
        popupWinheight = screenHeight - statusBarHeight;
        softkeyboardY = screenHeight - popupWinheight - CommonUtils.dpToPx(70);

        setWidth(screenWidth);// 设置pop窗口的宽度
        setHeight(popupWinheight);// 设置pop窗口的高度
        // The layout is inflated with a null parent, so its root layout params are ignored, and
        // the size comes from setWidth and setHeight above.
        mContentView = LayoutInflater.from(mActivity).inflate(
                getLayoutId(), null);
        setContentView(mContentView);
        setFocusable(true);// 设置pop窗口获取焦点
        setTouchable(true);
        setTouchable(true);
        setBackgroundDrawable(new ColorDrawable(ColorUtils2.getColor(R.color.white_list_bg)));
        // ACTION_OUTSIDE arrives only for touches outside the window. Returning false lets every
        // event continue through normal dispatch, so taps inside still reach the content.
        setTouchInterceptor(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 点击窗口外部时关闭
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                }
                return false;
            }
        });
        // These run last, so subclasses find the content view already inflated and the window
        // already sized.
        initView();
        initData();
    }

    /**
     * Every subclass layout needs title_text and left_back_button, because the views found here
     * are used without a null check.
     */
    protected void initView() {
        // 标题
        ((TextView)findViewById(R.id.title_text)).setText(getCustomeTitle());
        // 返回键
        findViewById(R.id.left_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    protected void initData() {
    }

    /**
     * Empty by default. Subclasses override it to consume the replies that mHandler forwards while
     * the window is showing.
     */
    protected void handPacket(INetworkEvent data) {

    }

    /**
     * Searches only the inflated content, not the activity. It works from initView onward because
     * mContentView is set before that call.
     */
    protected final View findViewById(int id) {
        return mContentView.findViewById(id);
    }

    protected void requestStaMark() {
    }

    /**
     * Returns "" rather than null for an empty TextView. The cast requires resId to name a
     * TextView.
     */
    protected final String getTextViewContent(int resId) {
        CharSequence textViewString = ((TextView)findViewById(resId)).getText();
        String textViewContent = "";
        if (!TextUtils.isEmpty(textViewString)) {
            textViewContent = textViewString.toString();
        }
        return textViewContent;
    }

    protected final void setTextViewData (int resId, String data) {
        ((TextView)findViewById(resId)).setText(data);
    }

    /**
     * Called from init during construction, so it must not depend on state set in the subclass
     * constructor.
     */
    protected abstract int getLayoutId();
    protected CharSequence getCustomeTitle() {
        return "";
    }


	protected final void runOnUiThread(Runnable action) {
		mActivity.runOnUiThread(action);
	}

    /**
     * 获取当前用户session
     */
    protected final AccountInfo getCurrentSession(){
        // Reads the account selected at trade login on every call instead of caching it.
        return AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
    }

    protected final Intent getIntent() {
        return mIntent == null ? new Intent() : mIntent;
    }

    /**
     * The isShowing guard keeps repeated calls from showing the window twice. The keyboard is
     * closed first. The window is then anchored at the top of the main layout and moved by update
     * to sit below the status bar at the size computed in init.
     */
    public void showPop() {
        if (!isShowing()) {
            mActivity.closeMySoftKeyBoard();
            showAtLocation(mActivity.getMainLayout(), Gravity.TOP, 0, 0);
            update(0, statusBarHeight, screenWidth, popupWinheight);
        }
    }

    /**
     * The back button, outside touches and subclass buttons all close the window through this
     * override.
     */
    @Override
    public void dismiss() {
        mHandler.removeCallbacks(null);
        super.dismiss();
    }
}
