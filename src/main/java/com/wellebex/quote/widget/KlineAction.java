/*
 * Control bar for a K-line chart. Zoom-in, zoom-out and full-screen clicks go straight to the
 * KlineActionListener. The move buttons use a touch listener: a quick tap sends one move, while
 * holding past the long-press timeout makes a background thread post a move every 100 ms to
 * mHandler, which calls the listener on the thread that created the view. The two main buttons
 * slide the other buttons sideways with staggered animations, and the animation flagged for it
 * switches the bar between its expanded and collapsed states when it ends.
 */
package com.wellebex.quote.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wellebex.common.utils.LogUtils2;
import com.wellebex.hs_quote.R;

public class KlineAction extends LinearLayout {

    private Context mContext;
    /**
     * 放大
     */
    private ImageView large;
    /**
     * 缩小
     */
    private ImageView reduce;
    /**
     * 左移
     */
    private ImageView moveLeft;
    /**
     * 右移
     */
    private ImageView moveRight;
    /**
     * 全屏
     */
    private ImageView land;
    /**
     * 左侧点击按钮
     */
    private ImageView mainLeft;
    /**
     * 右侧点击按钮
     */
    private ImageView mainRight;

    private static final int DURATION = 100;

    private KlineActionListener klineActionListener;

    private boolean isPress;

    /**
     * Must be set before any button is used, because the click listener and mHandler call it
     * without a null check.
     */
    public void setKlineActionListener(KlineActionListener klineActionListener) {
        this.klineActionListener = klineActionListener;
    }

    /**
     * Shared between the UI thread and the repeat thread. downTime is set on press and thisTime on
     * each pass of the repeat loop; their difference on release decides between a tap and a hold.
     */
    long downTime = 0;
    long thisTime = 0;
    /**
     * volatile so the repeat thread sees the false written on release or cancel and leaves its
     * loop.
     */
    volatile boolean onViewTouch = false;

    View.OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(final View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downTime = System.currentTimeMillis();
                    onViewTouch = true;
                    // A new thread starts on each press and runs until onViewTouch becomes false.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            while (onViewTouch) {
                                thisTime = System.currentTimeMillis();
                                // Once the button has been held longer than the long-press
                                // timeout, each pass sends one move message and then sleeps 100
                                // ms, giving about ten moves a second. For example, with a 500 ms
                                // timeout, holding for 1 s gives roughly five moves.
                                if (thisTime - downTime > ViewConfiguration.getLongPressTimeout()) {
                                    if (view.getId() == R.id.kline_action_btn_move_left) {
                                        mHandler.sendEmptyMessage(0);
                                    } else if (view.getId() == R.id.kline_action_btn_move_right) {
                                        mHandler.sendEmptyMessage(1);
                                    }
                                    try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException e) {
                                        LogUtils2.error("HSEXCEPTION", e.getMessage());
                                    }

                                }
                            }
                        }
                    }).start();

                    break;
                case MotionEvent.ACTION_UP:
                    onViewTouch = false;
                    // thisTime was last written by the repeat loop, so it is close to the release
                    // time. A release after 200 ms with a 500 ms timeout falls under the timeout
                    // and sends one move. After a hold the difference is past the timeout, so no
                    // extra move is sent.
                    if (thisTime - downTime < ViewConfiguration.getLongPressTimeout()) {//短按
                        if (view.getId() == R.id.kline_action_btn_move_left) {
                            mHandler.sendEmptyMessage(0);
                        } else if (view.getId() == R.id.kline_action_btn_move_right) {
                            mHandler.sendEmptyMessage(1);
                        }
                    }

                    break;
                // A cancelled gesture stops the repeat loop but sends no move.
                case MotionEvent.ACTION_CANCEL:
                    onViewTouch = false;
                    break;

            }
            // Consuming ACTION_DOWN is what makes the later up and cancel events reach this
            // listener.
            return true;
        }
    };

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the view and runs the listener calls there. What 0 means move left and 1 means
     * move right.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    klineActionListener.moveLeft();
                    break;
                case 1:
                    klineActionListener.moveRight();
                    break;
            }
        }
    };

    public KlineAction(Context context) {
        super(context);
        initView(context);
    }

    public KlineAction(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public KlineAction(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the layout into this bar and wires the buttons. The right main button starts
     * disabled, which is the same enabled state the expand branch in start restores.
     */
    public void initView(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.kline_action_layout, this);
        mainRight = (ImageView) findViewById(R.id.kline_action_btn_right);
        mainLeft = (ImageView) findViewById(R.id.kline_action_btn_left);
        large = (ImageView) findViewById(R.id.kline_action_btn_large);
        reduce = (ImageView) findViewById(R.id.kline_action_btn_reduce);
        moveLeft = (ImageView) findViewById(R.id.kline_action_btn_move_left);
        moveRight = (ImageView) findViewById(R.id.kline_action_btn_move_right);
        land = (ImageView) findViewById(R.id.kline_action_btn_land);

        mainRight.setEnabled(false);

        mainRight.setOnClickListener(onClickListener);
        mainLeft.setOnClickListener(onClickListener);
        large.setOnClickListener(onClickListener);
        reduce.setOnClickListener(onClickListener);
        land.setOnClickListener(onClickListener);
        // The move buttons take a touch listener instead of a click listener so that
        // press-and-hold can repeat.
        moveLeft.setOnTouchListener(onTouchListener);
        moveRight.setOnTouchListener(onTouchListener);

    }


    /**
     * Consumes every touch that reaches the bar itself, so it does not fall through to the views
     * beneath.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {

            if (view.getId() == R.id.kline_action_btn_large) {
                klineActionListener.large();
            } else if (view.getId() == R.id.kline_action_btn_reduce) {
                klineActionListener.reduce();
            } else if (view.getId() == R.id.kline_action_btn_land) {
                klineActionListener.land();
            } else if (view.getId() == R.id.kline_action_btn_right) {
                // moveX is the distance from the left main button to the zoom-in button, and each
                // button is translated by a multiple of it. For example, mainLeft at x 0 and large
                // at 60 give offsets of 60, 120 and 180 for large, reduce and moveLeft, and 240
                // for both moveRight and land. translationX sets an absolute offset from the
                // layout position, not a step from the current one.
                float maxWidth = mainLeft.getX();
                float moveX = large.getX() - maxWidth;
                start(large, 500, moveX, -1);
                start(reduce, 400, moveX * 2, -1);
                start(moveLeft, 300, moveX * 3, -1);
                start(moveRight, 200, moveX * 4, -1);
                // land has the shortest duration here, so its end, flagged 0, switches the bar to
                // the expanded state before the other slides finish.
                start(land, 100, moveX * 4, 0);
            } else if (view.getId() == R.id.kline_action_btn_left) {
                float maxWidth = mainLeft.getX();
                float moveX = large.getX() - maxWidth;
                start(large, 100, -moveX, -1);
                start(reduce, 200, -moveX * 2, -1);
                start(moveLeft, 300, -moveX * 3, -1);
                start(moveRight, 400, -moveX * 4, -1);
                // land has the longest duration here, so its end, flagged 8, hides the buttons
                // only after every other slide has finished.
                start(land, 500, -moveX * 4, 8);
            }
        }
    };


    /**
     * visibility is a flag for the end of this animation only. 8 switches to the collapsed state
     * (right main button shown and enabled, the four other buttons invisible), 0 switches to the
     * expanded state, and any other value, such as -1, changes nothing. land's own visibility is
     * never changed here.
     */
    public void start(View view, int duration, float moveX, final int visibility) {
        ViewPropertyAnimatorCompat viewPropertyAnimatorCompat = ViewCompat.animate(view);
        viewPropertyAnimatorCompat.setDuration(duration);
        viewPropertyAnimatorCompat.translationX(moveX).setListener(new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {

            }

            @Override
            public void onAnimationEnd(View view) {

                if (visibility == 8) {
                    //右
                    mainLeft.setVisibility(View.GONE);
                    mainRight.setVisibility(View.VISIBLE);

                    large.setVisibility(View.INVISIBLE);
                    reduce.setVisibility(View.INVISIBLE);
                    moveLeft.setVisibility(View.INVISIBLE);
                    moveRight.setVisibility(View.INVISIBLE);

                    mainLeft.setEnabled(false);
                    mainRight.setEnabled(true);
                } else if (visibility == 0) {//左
                    mainLeft.setVisibility(View.VISIBLE);
                    mainRight.setVisibility(View.GONE);

                    large.setVisibility(View.VISIBLE);
                    reduce.setVisibility(View.VISIBLE);
                    moveLeft.setVisibility(View.VISIBLE);
                    moveRight.setVisibility(View.VISIBLE);

                    mainLeft.setEnabled(true);
                    mainRight.setEnabled(false);
                }
            }

            @Override
            public void onAnimationCancel(View view) {

            }
        }).withLayer().start();
    }

    /**
     * 设置全屏隐藏
     */
    public void setLandGone() {
        if (land != null) {
            land.setVisibility(GONE);
        }
    }
}
