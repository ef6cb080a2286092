/*
 * Shows a prompt dialog with an optional title, a plain or styled message, and either one confirm
 * button or a left/right button pair. The Builder collects settings into CommonDialogParams;
 * show() creates the dialog, copies those settings into its DialogController through apply(), and
 * shows it. Showing runs onCreate, which binds the views and calls refresh() to push the settings
 * into them. After that, the Builder measures the content container and resizes and moves the
 * dialog window to the caller's position and width.
 */
package com.wellebex.widget.dialog.commondialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.widget.R;

public class CommonSelectDialog extends Dialog {

    /**
     * Shared between the Builder, which writes the settings, and installView/refresh, which read
     * them into the views.
     */
    private DialogController mController = new DialogController();

    /**
     * --------------控件-----------------------
     **/
    private RelativeLayout commonDialogContainer;



    public CommonSelectDialog(@NonNull Context context) {
        super(context, R.style.common_dialog);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_select_dialog);
        installView();

    }

    /**
     * Looks up the views by id, hands them to the controller, then refreshes. Because onCreate
     * runs on the first show(), the controller already holds the Builder's settings when this
     * runs.
     */
    private void installView() {

        commonDialogContainer = (RelativeLayout) findViewById(R.id.common_dialog_container);

        mController.titleView = (TextView) findViewById(R.id.dialog_title);
        mController.messageView = (TextView) findViewById(R.id.dialog_content_message);

        mController.twoButtonLayout = (RelativeLayout) findViewById(R.id.dialog_two_button);
        mController.leftButton = (TextView) findViewById(R.id.dialog_left_button);
        mController.rightButton = (TextView) findViewById(R.id.dialog_right_button);

        mController.oneButtonLayout = (RelativeLayout) findViewById(R.id.dialog_one_button);
        mController.confirmButton = (TextView) findViewById(R.id.dialog_confirm_button);

        mController.refresh();
    }


    /**
     * Called with the dialog when a button is pressed; the dialog dismisses itself right after the
     * callback returns.
     */
    public interface OnDialogClickListener {
        void onClickListener(CommonSelectDialog dialog);
    }

    /**
     * Chained setters only fill CommonDialogParams; no dialog exists until show().
     */
    public static class Builder {

        private CommonDialogParams params;

        public Builder(Context context) {
            params = new CommonDialogParams(context);
        }


        /**
         * 设置dialog标题
         *
         * @param title
         * @return
         */
        public Builder setTitle(String title) {

            params.title = title;
            return this;
        }

        /**
         * 设置dialog文本内容
         *
         * @param content
         * @return
         */
        public Builder setContent(String content) {

            params.content = content;
            return this;
        }

        /**
         * 设置dialog富文本内容
         *
         * @param spannedContent
         * @return
         */
        public Builder setSpannedContent(Spanned spannedContent) {
            params.spannedContent = spannedContent;
            return this;
        }

        /**
         * 设置dialog文字位置
         *
         * @param gravity
         * @return
         */
        public Builder setGravity(int gravity) {
            params.gravity = gravity;
            return this;
        }

        /**
         * 设置文字大小
         *
         * @param textSize
         * @return
         */
        public Builder setTextSize(int textSize) {
            params.textSize = textSize;
            return this;
        }

        /**
         * 设置单按钮dialog
         *
         * @param confirmText     单按钮文字
         * @param confirmListener 单按钮监听
         * @return
         */
        public Builder setConfirmButton(String confirmText, OnDialogClickListener confirmListener) {

            // A non-empty confirm text switches the dialog to one-button mode, and the left and
            // right button row is then hidden.
            params.confirmText = confirmText;
            params.confirmListener = confirmListener;
            return this;
        }

        /**
         * 设置dialog中的左按钮
         *
         * @param leftText     左按钮文字
         * @param leftListener 左按钮监听
         * @return
         */
        public Builder setLeftButton(String leftText, OnDialogClickListener leftListener) {

            params.leftText = leftText;
            params.leftListener = leftListener;
            return this;
        }

        /**
         * 设置dialog中的右按钮
         *
         * @param rightText     右按钮文字
         * @param rightListener 右按钮监听
         * @return
         */
        public Builder setRightButton(String rightText, OnDialogClickListener rightListener) {
            params.rightText = rightText;
            params.rightListener = rightListener;
            return this;
        }

        /**
         * 是否屏蔽返回键
         *
         * @param cancelable
         * @return
         */
        public Builder setCancelable(boolean cancelable) {
            // True lets both the back key and a touch outside cancel the dialog; the default is
            // false, so neither does.
            params.cancelable = cancelable;
            return this;
        }

        /**
         * Creates, fills and shows the dialog, then places its window: showX and showY become the
         * window's x and y offsets and showWidth its width in pixels. The context must be an
         * Activity, since it is cast to one to read its decor view. A BadTokenException thrown
         * while showing is caught and printed, so the caller gets no error and the window is not
         * resized.
         */
        public void show(int showX, int showY, int showWidth) {

            try {


                CommonSelectDialog dialog = new CommonSelectDialog(params.context);
                // Settings must be copied before show(), because show() triggers onCreate and the
                // refresh that reads them.
                params.apply(dialog, dialog.mController);
                dialog.show();

                FrameLayout decorView = (FrameLayout) ((Activity) params.context).getWindow().getDecorView();
                // The activity's decor view size is the upper bound (AT_MOST), so the container is
                // measured no larger than the activity window.
                int widthSpec = View.MeasureSpec.makeMeasureSpec(decorView.getMeasuredWidth(), View.MeasureSpec.AT_MOST);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(decorView.getMeasuredHeight(), View.MeasureSpec.AT_MOST);
                dialog.commonDialogContainer.measure(widthSpec,heightSpec);
                // The height passed on is the one in the container's layout params, so it is
                // either the layout's fixed size or a constant such as WRAP_CONTENT (-2) or
                // MATCH_PARENT (-1).
                int height = dialog.commonDialogContainer.getLayoutParams().height;
                applyWindowLayout(dialog,showX,showY,showWidth,height);
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }

        /**
         * Writes size and position into the window attributes and reapplies them with
         * setAttributes; x and y are offsets the window manager interprets relative to the
         * window's gravity.
         */
        private void applyWindowLayout(Dialog dialog,int x,int y,int width,int height){
            if (dialog != null){
                dialog.getWindow().getWindowManager();
                WindowManager.LayoutParams layoutParames = dialog.getWindow().getAttributes();
                layoutParames.height = height;
                layoutParames.width = width;
                layoutParames.x = x;
                layoutParames.y = y;
                dialog.getWindow().setAttributes(layoutParames);


            }
        }


        /**
         * Builder-side copy of the settings; strings default to empty, so an unset title, message
         * or button stays hidden.
         */
        private static class CommonDialogParams {
            private Context context;

            public String title = "";
            public String content = "";
            public Spanned spannedContent;
            public int gravity;
            public int textSize;
            public String leftText = "";
            public String rightText = "";
            public String confirmText = "";


            public OnDialogClickListener leftListener = null;
            public OnDialogClickListener rightListener = null;
            public OnDialogClickListener confirmListener = null;

            public boolean cancelable = false;

            public CommonDialogParams(Context context) {
                this.context = context;
            }


            /**
             * Copies every setting into the controller and gives it the dialog to dismiss on
             * clicks; views are not touched here, so refresh() must run afterwards.
             */
            public void apply(CommonSelectDialog dialog, DialogController mController) {
                mController.title = title;
                mController.message = content;

                mController.spannedMessage = spannedContent;
                mController.gravity = gravity;
                mController.textSize = textSize;

                mController.confirmText = confirmText;

                mController.leftText = leftText;
                mController.rightText = rightText;

                mController.leftListener = leftListener;
                mController.rightListener = rightListener;
                mController.confirmListener = confirmListener;

                mController.cancelable = cancelable;
                mController.dialog = dialog;
            }
        }

    }

    /**
     * 保存dialog的内容并刷新控件显示
     */
    private class DialogController {

        //文本内容
        public String title = "";
        /**
         * When spannedMessage is also set, the spanned text is shown instead of this one.
         */
        public String message = "";

        //富文本
        public Spanned spannedMessage;
        //文本位置
        public int gravity;
        //文本大小
        public int textSize;

        //按钮文字
        public String leftText = "";
        public String rightText = "";
        public String confirmText = "";

        //dialog
        public CommonSelectDialog dialog;


        /**
         * These stay null until installView fills them; refresh() skips a null title, message or
         * button view.
         */
        private TextView titleView = null;
        private TextView messageView = null;
        private TextView confirmButton = null;
        private TextView leftButton = null;
        private TextView rightButton = null;
        private RelativeLayout oneButtonLayout = null;
        private RelativeLayout twoButtonLayout = null;

        public OnDialogClickListener leftListener = null;
        public OnDialogClickListener rightListener = null;
        public OnDialogClickListener confirmListener = null;

        /**
         * Applied in refresh() to both back-key cancel and cancel on outside touch; the setters it
         * calls there act on the enclosing dialog, since this is an inner class.
         */
        private boolean cancelable = false;

        /**
         * An empty title hides the title view, and the message view hides only when both plain and
         * spanned text are empty. Button mode follows confirmText: confirmText "OK" with leftText
         * "No" shows only the OK button, while an empty confirmText shows the two-button row with
         * each side hidden if its text is empty.
         */
        public void refresh() {

            if (titleView != null) {
                if (TextUtils.isEmpty(title)) {
                    titleView.setVisibility(View.GONE);
                } else {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(title);
                }
            }
            if (messageView != null) {
                if (TextUtils.isEmpty(message) && spannedMessage == null) {
                    messageView.setVisibility(View.GONE);
                } else {
                    messageView.setVisibility(View.VISIBLE);

                    if (spannedMessage == null) {
                        messageView.setText(message);
                    } else {
                        messageView.setText(spannedMessage);
                    }

                    // Gravity 0 means no gravity, so the layout's own message gravity is kept.
                    if (gravity > 0) {
                        messageView.setGravity(gravity);
                    }

                    // Size is in sp; 0 or less keeps the layout's size.
                    if (textSize > 0) {
                        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                    }
                }
            }

            if (confirmButton != null && !TextUtils.isEmpty(confirmText)) {//设置一个按钮的dialog

                oneButtonLayout.setVisibility(View.VISIBLE);
                twoButtonLayout.setVisibility(View.GONE);
                // Raises the chosen row above its sibling in the shared parent.
                oneButtonLayout.bringToFront();

                confirmButton.setText(confirmText);
                // The listener runs first, then the dialog is dismissed, whether or not a listener
                // was given.
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (confirmListener != null) {
                            confirmListener.onClickListener(dialog);
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
            } else {//设置两个按钮的dialog

                twoButtonLayout.setVisibility(View.VISIBLE);
                oneButtonLayout.setVisibility(View.GONE);
                twoButtonLayout.bringToFront();

                if (leftButton != null) {
                    if (TextUtils.isEmpty(leftText)) {
                        leftButton.setVisibility(View.GONE);
                    } else {
                        leftButton.setText(leftText);
                        leftButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (leftListener != null) {
                                    leftListener.onClickListener(dialog);
                                }
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        });
                    }
                }
                if (rightButton != null) {
                    if (TextUtils.isEmpty(rightText)) {
                        rightButton.setVisibility(View.GONE);
                    } else {
                        rightButton.setText(rightText);
                        rightButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (rightListener != null) {
                                    rightListener.onClickListener(dialog);
                                }
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        });
                    }
                }
            }

            setCanceledOnTouchOutside(cancelable);
            setCancelable(cancelable);
        }


    }


}
