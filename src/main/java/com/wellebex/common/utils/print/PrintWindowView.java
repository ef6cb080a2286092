/*
 * A floating overlay window that shows send records in one pane and return records in the other,
 * newest first. The constructor prepares two sets of layout parameters: a large draggable window
 * at the left edge, and a small wrap-content tab at the bottom right. handleShow and handleHide
 * switch between them by removing and re-adding the same view. The buttons clear both panes, save
 * them to a timestamped file, pause or resume logging through PrintWindowListener, and grow or
 * shrink the window, while dragging the view moves the large window.
 */
package com.wellebex.common.utils.print;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.wellebex.common.R;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PrintWindowView implements View.OnClickListener {

    /**
     * Starts at three fifths of the screen using integer division: a 1080-pixel width gives 1080 /
     * 5 = 216, times 3 = 648.
     */
    private int width = CommonUtils.getScreenWidth() / 5 * 3;
    private int height = CommonUtils.getScreenHeight() / 5 * 3;

    /**
     * The last raw touch position, updated after every move so that each move adds only the
     * distance since the previous event.
     */
    private float mStartX;// 获得手指放下的左边距
    private float mStartY;
    private WindowManager mWindowManager;// 窗口管理者
    private WindowManager.LayoutParams mParams;
    private WindowManager.LayoutParams mHideParams;
    private View mView;// 自定义控件

    // Android.content是 Android 应用程序的 context
    // Android.content.res 用于访问资源
    // 通过 context 可以获取关于环境的全局信息。
    private Context mContext;
    // 存储打印信息
    private TextView sendTextView;
    private TextView returnTextView;
    // 控制显示位置
    private View showLayout;
    private View bottomLayout;
    private View resetLayout;
    private View hideLayout;

    /**
     * Static path of the most recent save, set by createDir and read by saveCrashToFile; it stays
     * empty until the first save.
     */
    private static String fileName = "";

    private PrintWindowListener printWindowListener;

    /**
     * The stop and resume buttons only notify this listener; setText in this class keeps accepting
     * text either way.
     */
    public interface PrintWindowListener {
        void stop();
        void resume();
    }

    public PrintWindowView(Context context) {
        mContext = context;
        // 获得WindowManager
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mParams = new WindowManager.LayoutParams();
        // 设置大小
        mParams.width = width;
        mParams.height = height;
        // 透明。这一步很关键，去除黑色背景
        mParams.format = PixelFormat.TRANSLUCENT;
        // 设置浮窗的名字
        mParams.setTitle("Print");
        // 设置浮窗的显示规则（保持屏幕常亮、不可获得焦点、不拦截窗口外的触摸事件）
        mParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // 设置对其方式
        mParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // This assignment replaces the one above, so the large window is anchored to the left edge
        // and centred vertically, and its x and y offsets count from there.
        mParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        // 设置显示的起始位置
        mParams.x = 0;
        mParams.y = 0;

        mHideParams = new WindowManager.LayoutParams();
        mHideParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mHideParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mHideParams.format = PixelFormat.TRANSLUCENT;
        // 设置浮窗的名字
        mHideParams.setTitle("Print");
        // 设置浮窗的显示规则（保持屏幕常亮、不可获得焦点、不拦截窗口外的触摸事件）
        mHideParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // 设置对其方式
        mHideParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;

        // From Android O on, TYPE_APPLICATION_OVERLAY is the window type for drawing over other
        // apps; earlier versions use TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            mHideParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            mHideParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        // 通过LayoutInflater类的inflate()将指定布局定义成一个View。
        mView = LayoutInflater.from(mContext).inflate(R.layout.print_log, null);
        // Views are looked up once here; the layout must contain every id used below, because
        // findViewById returns null for a missing id and the listener calls would then fail.
        sendTextView = (TextView) mView.findViewById(R.id.send_content_view);
        returnTextView = (TextView) mView.findViewById(R.id.return_content_view);
        showLayout = mView.findViewById(R.id.show_layout);
        bottomLayout = mView.findViewById(R.id.bottom_layout);
        resetLayout = mView.findViewById(R.id.reset_layout);
        View hideTv = mView.findViewById(R.id.hide_tv);
        hideTv.setOnClickListener(this);
        // A long press on the hide button swaps the bottom button bar for the reset bar; ok_tv
        // swaps them back.
        hideTv.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                bottomLayout.setVisibility(View.GONE);
                resetLayout.setVisibility(View.VISIBLE);
                return true;
            }
        });
        mView.findViewById(R.id.clear_tv).setOnClickListener(this);
        mView.findViewById(R.id.save_tv).setOnClickListener(this);
        mView.findViewById(R.id.stop_tv).setOnClickListener(this);
        mView.findViewById(R.id.resume_tv).setOnClickListener(this);
        mView.findViewById(R.id.add_btn).setOnClickListener(this);
        mView.findViewById(R.id.reduce_btn).setOnClickListener(this);
        // 隐藏
        hideLayout = mView.findViewById(R.id.hide_layout);
        hideLayout.setOnClickListener(this);
        mView.findViewById(R.id.ok_tv).setOnClickListener(this);

        // The view is attached only if the inflated layout starts with the full panel visible;
        // otherwise it stays detached until handleShow runs.
        if (showLayout.getVisibility() == View.VISIBLE) {// 显示
            if (mView.getParent() != null) {// 挂载到系统窗口将其移除
                mWindowManager.removeView(mView);
            }
            // 将其加载到系统窗口
            mWindowManager.addView(mView, mParams);

        }
        regTouch();
    }

    public void setPrintWindowListener(PrintWindowListener printWindowListener) {
        this.printWindowListener = printWindowListener;
    }

    public void setText(String content, boolean send) {
        // New text goes before the existing text, so the latest record is on top: adding "B" to a
        // pane holding "A" gives "BA".
        TextView textView = send ? sendTextView : returnTextView;
        StringBuffer contentBuffer = new StringBuffer(content);
        if (!TextUtils.isEmpty(textView.getText())) {
            contentBuffer.append(textView.getText());
        }
        textView.setText(contentBuffer.toString());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hide_layout) {
            handleShow();
        } else if (v.getId() == R.id.hide_tv) {
            handleHide();
        } else if (v.getId() == R.id.clear_tv) {
            sendTextView.setText("");
            returnTextView.setText("");
        } else if (v.getId() == R.id.stop_tv) {
            if (printWindowListener != null) {
                printWindowListener.stop();
            }
        } else if (v.getId() == R.id.resume_tv) {
            if (printWindowListener != null) {
                printWindowListener.resume();
            }
        } else if (v.getId() == R.id.ok_tv) {
            bottomLayout.setVisibility(View.VISIBLE);
            resetLayout.setVisibility(View.GONE);
        } else if (v.getId() == R.id.add_btn) {
            // Compound assignment on an int truncates: 648 * 1.1 = 712.8 becomes 712, and
            // shrinking that by 0.9 gives 640, so growing and then shrinking does not return to
            // the starting size.
            width *= 1.1;
            height *= 1.1;
            mParams.width = width;
            mParams.height = height;
            mWindowManager.updateViewLayout(mView, mParams);
        } else if (v.getId() == R.id.reduce_btn) {
            width *= 0.9;
            height *= 0.9;
            mParams.width = width;
            mParams.height = height;
            mWindowManager.updateViewLayout(mView, mParams);
        } else {
            // save_tv is the only registered view not matched above, so it ends up here; the send
            // pane is written first, then the return pane.
            saveCrashToFile(new StringBuffer(sendTextView.getText()).append(returnTextView.getText())
                    .toString());
        }

    }

    private void handleShow() {
        showLayout.setVisibility(View.VISIBLE);
        hideLayout.setVisibility(View.GONE);
        // A view can be attached to the window manager only once, so it is removed before being
        // re-added with the full-size parameters.
        if (mView.getParent() != null) {// 挂载到系统窗口将其移除
            mWindowManager.removeView(mView);
        }
        // 将其加载到系统窗口
        mWindowManager.addView(mView, mParams);
    }

    private void handleHide() {
        showLayout.setVisibility(View.GONE);
        hideLayout.setVisibility(View.VISIBLE);
        // The same detach step, then the view is re-added with the small bottom-right parameters.
        if (mView.getParent() != null) {// 挂载到系统窗口将其移除
            mWindowManager.removeView(mView);
        }
        // 将其加载到系统窗口
        mWindowManager.addView(mView, mHideParams);
    }

    /**
     * Builds a path of the form log--<timestamp>.txt in a folder named after the package under the
     * external storage root and stores it in fileName; each save gets a new name unless two saves
     * fall in the same second.
     */
    private void createDir() {
        String logName = "log";

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
        Date curDate = Calendar.getInstance().getTime();
        logName += "--" + format.format(curDate) + ".txt";

        String dirName = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + mContext.getPackageName();
        fileName = dirName + File.separator + logName;

        File dir = new File(dirName);
        if (!dir.exists()) {
            // If the folder cannot be created, opening the stream later fails and that failure is
            // only logged.
            dir.mkdirs();
        }
        File file = new File(fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                LogUtils2.error("HSEXCEPTION", e.getMessage());
            }
        }

    }

    private void saveCrashToFile(String content) {
        createDir();
        File file = new File(fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                LogUtils2.error("HSEXCEPTION", e.getMessage());
            }
        }
        FileOutputStream outputStream;
        try {
            // Without append mode the stream truncates, so a save that reuses a name within the
            // same second replaces that file's content; text is written in the platform default
            // charset.
            outputStream = new FileOutputStream(file);
            BufferedWriter fw = new BufferedWriter(new OutputStreamWriter(outputStream));
            fw.write(content);
            fw.flush();
            fw.close();
            outputStream.close();
        } catch (FileNotFoundException e) {
            LogUtils2.error("HSEXCEPTION", e.getMessage());
        } catch (IOException e) {
            LogUtils2.error("HSEXCEPTION", e.getMessage());
        }

    }

    private void regTouch() {
        // On each move, the raw-coordinate change since the last event is added to the large
        // window's x and y.
        mView.setOnTouchListener(new View.OnTouchListener() {

            // 移动窗口
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mStartX = event.getRawX();
                    mStartY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE: {
                    mParams.x += event.getRawX() - mStartX;
                    mParams.y += event.getRawY() - mStartY;
                    mWindowManager.updateViewLayout(mView, mParams);
                    mStartX = event.getRawX();
                    mStartY = event.getRawY();
                    break;
                }
                default:
                    break;
                }
                // Returning true consumes every touch on the root view, including the down event,
                // so that a drag can follow it.
                return true;
            }
        });
    }
}
