/*
 * Counts down on its own thread and shows the count in a TextView. Once per second it posts the
 * remaining seconds followed by the view's original text, then posts a finish message that
 * restores that text and calls the callback. All TextView updates go through the Handler, not the
 * worker thread, and cancel stops the loop and drops queued messages.
 */
package com.wellebex.winner.business.center.dialog.utils;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

public class SplashCountDown extends Thread {

    final int finishWhat = 2;
    final int tickWhat = 3;

    private int secondsLeft;
    private TextView textView;
    private String suffix;

    private Callback callback;
    private boolean cancelled;

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so it
     * must be built on a thread with a Looper, normally the main thread, for the view updates to
     * run there.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Drops any message that is still delivered after cancel.
            if (cancelled) {
                return;
            }
            String countDown;
            switch (msg.what) {
                case tickWhat:
                    countDown = msg.obj.toString();
                    textView.setText(countDown);
                    break;
                case finishWhat:
                    textView.setText(suffix);
                    if (callback != null) {
                        callback.finish();
                    }
                    break;

            }

        }
    };

    public SplashCountDown(TextView textView, int secondsLeft, Callback callback) {
        this.textView = textView;
        this.secondsLeft = secondsLeft;
        // The text already in the view becomes the suffix; with " s" and 3 seconds the view shows
        // "3 s", "2 s", "1 s", then " s".
        suffix = textView.getText().toString();
        this.callback = callback;
    }


    @Override
    public void run() {
        Message message;
        if (textView != null) {
            // Zero or negative seconds skip straight to finish; after cancel the loop ends within
            // about a second.
            while (secondsLeft > 0 && !cancelled) {
                message = new Message();
                message.what = tickWhat;
                message.obj = secondsLeft + suffix;
                handler.sendMessage(message);
                secondsLeft--;
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
            }
            // Posted even after cancel; the cancelled check in handleMessage then ignores it.
            handler.sendEmptyMessage(finishWhat);
        }
    }

    public void cancel() {
        cancelled = true;
        handler.removeMessages(tickWhat);
        handler.removeMessages(finishWhat);
    }

    public interface Callback {
        void finish();
    }
}
