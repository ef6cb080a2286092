package com.wellebex.winner.trade.utils.lock;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

/**
 * Keeps a button (an agreement's "sign", a confirm) disabled for a while, counting the seconds
 * on its text; at the end the button is enabled, its text restored, and the callback told.
 */
public class ProtectViewCountTimer extends CountDownTimer {

    /** Told when the protection is over. */
    public interface CountTimerFinishCallback {
        void onSuccess();
    }

    private final View mView;
    private final boolean mShowSeconds;
    private final CharSequence mText;
    private final CountTimerFinishCallback mCallback;
    /** The text while counting, with %s for the seconds left; null: the text plus "(Ns)". */
    private final String mFormat;

    public ProtectViewCountTimer(View view, boolean showSeconds, long millisInFuture, long countDownInterval,
                                 CountTimerFinishCallback callback) {
        this(view, showSeconds, millisInFuture, countDownInterval, callback, null);
    }

    public ProtectViewCountTimer(View view, boolean showSeconds, long millisInFuture, long countDownInterval,
                                 CountTimerFinishCallback callback, String format) {
        super(millisInFuture, countDownInterval);
        mView = view;
        mShowSeconds = showSeconds;
        mText = view instanceof TextView ? ((TextView) view).getText() : null;
        mCallback = callback;
        mFormat = format;
        view.setEnabled(false);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (mShowSeconds && mView instanceof TextView) {
            long seconds = (millisUntilFinished + 999) / 1000;
            ((TextView) mView).setText(mFormat != null ? String.format(mFormat, seconds) : mText + "(" + seconds + "s)");
        }
    }

    @Override
    public void onFinish() {
        if (mView instanceof TextView) {
            ((TextView) mView).setText(mText);
        }
        mView.setEnabled(true);
        if (mCallback != null) {
            mCallback.onSuccess();
        }
    }
}
