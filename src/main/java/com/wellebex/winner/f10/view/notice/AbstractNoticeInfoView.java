/*
 * Base vertical container for notice pages that shows a centered LoadingView as its first child.
 * Subclasses fetch data in request() and call refresh(what) from any thread. refresh posts a
 * message whose what value reaches onRefresh on the thread that created the view. Messages still
 * queued are dropped when the window stops being visible.
 */
package com.wellebex.winner.f10.view.notice;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.wellebex.winner.business.hswidget.LoadingView;

/**
 * 信息披露子类ViewGroup
 */
public abstract class AbstractNoticeInfoView extends LinearLayout {

    protected LoadingView loadingView;

    /**
     * The no-argument Handler binds to the looper of the thread running the constructor, and this
     * field initializer runs during construction, so onRefresh always runs on the view's creating
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            onRefresh(msg.what);
        }
    };

    public AbstractNoticeInfoView(Context context) {
        super(context);
        initView();
    }

    public AbstractNoticeInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);
        loadingView = new LoadingView(getContext());
        addView(loadingView);
    }

    protected abstract void request();

    protected final void refresh(int what) {
        Message.obtain(handler, what).sendToTarget();
    }

    protected abstract void onRefresh(int what);

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        if (visibility != VISIBLE) {
            // A null token clears every queued message, so refreshes pending when the window is
            // hidden are discarded; refreshes sent afterwards are still delivered.
            handler.removeCallbacksAndMessages(null);
        }
        super.onWindowVisibilityChanged(visibility);
    }
}
