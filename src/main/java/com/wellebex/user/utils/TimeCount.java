/*
 * Runs a 60-second countdown on a get-verification-code TextView, ticking once a second. While
 * running, it shows the seconds left and disables the view; on finish or reset, it restores the
 * label, colour and enabled state. resetCountDown cancels the timer and posts the restore through
 * the given handler, so the restore runs on that handler's thread.
 */
package com.wellebex.user.utils;

import android.os.CountDownTimer;
import android.os.Handler;
import android.widget.TextView;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.hs_person.R;

import java.util.Locale;

/**
 * 验证码获取倒计时的工具类
 */
public class TimeCount extends CountDownTimer {

    private TextView mTextView;
    private Handler handler;

    public TimeCount(TextView textView, Handler handler) {
        super(60 * 1000, 1000);
        this.mTextView = textView;
        this.handler = handler;
    }

    @Override
    public void onTick(long l) {
        if (mTextView != null) {
            // l is the milliseconds left; integer division gives whole seconds, so 59400 ms shows
            // "重新获取59s".
            mTextView.setText(String.format(Locale.getDefault(), "重新获取%ds", (l / 1000)));
            mTextView.setTextColor(AppConfigManager.getInstance().getContext().getResources().getColor(R.color.secondary_info));
            mTextView.setFocusable(false);
            mTextView.setEnabled(false);
        }

    }

    public void onFinish() {
        mTextView.setText("获取验证码");
        mTextView.setTextColor(AppConfigManager.getInstance().getContext().getResources().getColor(R.color._328deb));
        mTextView.setFocusable(true);
        mTextView.setEnabled(true);
    }

    /**
     * @description:修改下一步时候TextView的状态
     */
    public void resetCountDown() {
        super.cancel();
        // With a null handler the timer is still cancelled, but the label keeps the last tick's
        // text, since onFinish does not run after cancel.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mTextView.setText("获取验证码");
                    mTextView.setTextColor(AppConfigManager.getInstance().getContext().getResources().getColor(R.color._328deb));
                    mTextView.setFocusable(true);
                    mTextView.setEnabled(true);
                }
            });
        }

    }
}
