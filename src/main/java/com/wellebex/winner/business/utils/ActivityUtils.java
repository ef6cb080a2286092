package com.wellebex.winner.business.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.winner.business.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Screen-level helpers: the standard alert and confirm dialogs, date pickers, leaving the app,
 * going back to the main screen, dimming a window behind a popup.
 */
public class ActivityUtils {
    private static final String MAIN_ACTIVITY = "com.wellebex.main.activity.HsMainActivity";

    /**
     * Fills the dialog with the layout: the message in tv_title, the content (if any) in
     * tv_content; btn_cancel closes the dialog. Returns the layout for the caller's buttons.
     */
    public static View showAlertDialog(Context context, AlertDialog dialog, int layoutId, String message,
                                       String content, boolean cancelable) {
        View view = View.inflate(context, layoutId, null);
        TextView titleView = (TextView) view.findViewById(R.id.tv_title);
        if (titleView != null) {
            titleView.setText(message);
        }
        View contentView = view.findViewById(R.id.tv_content);
        if (contentView instanceof TextView && content != null) {
            ((TextView) contentView).setText(content);
            contentView.setVisibility(View.VISIBLE);
        }
        final AlertDialog alertDialog = dialog;
        View cancel = view.findViewById(R.id.btn_cancel);
        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
        }
        dialog.setCancelable(cancelable);
        dialog.show();
        dialog.setContentView(view);
        return view;
    }

    /**
     * A dialog with a title, a message and an OK button that runs the listener.
     */
    public static void showDialog(Context context, final AlertDialog dialog, String title, CharSequence message,
                                  final View.OnClickListener okListener) {
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (okListener != null) {
                    okListener.onClick(null);
                }
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
        dialog.show();
    }

    public static AlertDialog showAlertDialog(Context context, String title, String message,
                                              DialogInterface.OnClickListener okListener) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton("确定", okListener).show();
    }

    public static AlertDialog showConfirmDialog(Context context, String message,
                                                DialogInterface.OnClickListener okListener,
                                                DialogInterface.OnClickListener cancelListener) {
        return new AlertDialog.Builder(context).setTitle("提示").setMessage(message)
                .setPositiveButton("确定", okListener).setNegativeButton("取消", cancelListener).show();
    }

    /**
     * A date picker opened on today.
     */
    public static DatePickerDialog createDatePickerDialog(Context context, DatePickerDialog.OnDateSetListener listener) {
        Calendar c = Calendar.getInstance();
        return new DatePickerDialog(context, listener, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * A date picker opened on the field's date ("yyyyMMdd" or "yyyy-MM-dd"), or today.
     */
    public static void showDatePicker(Context context, EditText editText, DatePickerDialog.OnDateSetListener listener) {
        Calendar c = Calendar.getInstance();
        String text = editText == null ? "" : editText.getText().toString().replace("-", "");
        try {
            c.setTime(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).parse(text));
        } catch (Exception e) {
            // no date in the field: today
        }
        new DatePickerDialog(context, listener, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Asks whether to leave the app and closes the screen on yes.
     */
    public static void exitApp(final Activity activity) {
        new AlertDialog.Builder(activity).setTitle("提示").setMessage("确定要退出吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                }).setNegativeButton("取消", null).show();
    }

    /**
     * Back to the main screen, closing the screens above it.
     */
    public static void goBack(Activity activity) {
        Intent intent = new Intent();
        intent.setClassName(activity, MAIN_ACTIVITY);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Dims (alpha below 1) or restores the screen behind a popup window.
     */
    public static void setBackgroundAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }
}
