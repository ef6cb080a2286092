/*
 * Shows the outcome of an operation as a dialog with a success or failure image, an optional title
 * and message, and up to two buttons. The Builder stores the settings, and build() copies them
 * into the dialog's package-private fields. The views are filled from those fields only in
 * onCreate, which runs on the first show(), so the fields can still be changed until then. show()
 * then fixes the window width at 280 dp.
 */
package com.wellebex.widget.dialog.entrustresultdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.widget.R;
import com.wellebex.widget.util.ViewUtils;

public class EntrustResultDialog extends Dialog {

    /**
     * Picks the image and the message colours; defaults to false.
     */
    boolean mSuccess;
    /**
     * Controls both back-key cancel and cancel on outside touch; a dialog made by the Builder gets
     * the Builder's default, which is true.
     */
    boolean mTouchable = false;
    String mTitle = "";
    String mContent = "";
    String mLeftButtonMsg = "";
    String mRightButtonMsg = "";
    OnResultClickListener mLeftButtonInterface = null;
    OnResultClickListener mRightButtonInterface = null;


    public EntrustResultDialog(@NonNull Context context) {
        super(context, R.style.common_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_entrust_result);
        initView();
    }

    /**
     * Runs once from onCreate: each text view is hidden when its text is empty, and each shown
     * button calls its listener, if any, and then dismisses the dialog.
     */
    private void initView() {
        ImageView entrustImg = (ImageView) findViewById(R.id.entrust_result_img);
        TextView entrustTitle = (TextView) findViewById(R.id.entrust_result_title);
        TextView entrustContent = (TextView) findViewById(R.id.entrust_result_info);
        TextView entrustLeft = (TextView) findViewById(R.id.entrust_left);
        TextView entrustRight = (TextView) findViewById(R.id.entrust_right);

        entrustImg.setImageResource(mSuccess ? R.mipmap.entrust_success : R.mipmap.entrust_mistake);

        if (entrustTitle != null) {
            if (TextUtils.isEmpty(mTitle)) {
                entrustTitle.setVisibility(View.GONE);
            } else {
                entrustTitle.setVisibility(View.VISIBLE);
                entrustTitle.setText(mTitle);
            }
        }

        if (entrustContent != null) {
            if (TextUtils.isEmpty(mContent)) {
                entrustContent.setVisibility(View.GONE);
            } else {
                entrustContent.setVisibility(View.VISIBLE);
                // Success and failure each use their own background and text colour resources for
                // the message.
                if (mSuccess) {
                    entrustContent.setBackgroundResource(R.color._f2f2f2);
                    entrustContent.setTextColor(getContext().getResources().getColor(R.color._444444));
                } else {
                    entrustContent.setBackgroundResource(R.color._fde8e8);
                    entrustContent.setTextColor(getContext().getResources().getColor(R.color._f24957));
                }
                entrustContent.setText(mContent);
            }
        }

        if (entrustLeft != null) {
            if (TextUtils.isEmpty(mLeftButtonMsg)) {
                entrustLeft.setVisibility(View.GONE);
            } else {
                entrustLeft.setText(mLeftButtonMsg);
                entrustLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLeftButtonInterface != null) {
                            mLeftButtonInterface.OnClick(EntrustResultDialog.this);
                        }
                        dismiss();
                    }
                });
            }
        }
        if (entrustRight != null) {
            if (TextUtils.isEmpty(mRightButtonMsg)) {
                entrustRight.setVisibility(View.GONE);
            } else {
                entrustRight.setText(mRightButtonMsg);
                entrustRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mRightButtonInterface != null) {
                            mRightButtonInterface.OnClick(EntrustResultDialog.this);
                        }
                        dismiss();
                    }
                });
            }
        }
        setCanceledOnTouchOutside(mTouchable);
        setCancelable(mTouchable);

    }

    @Override
    public void show() {
        // The width is set after super.show(), once the window exists; at density 2.0 it becomes
        // 560 px. Height and the other attributes are left as they are.
        super.show();
        Window mWindow = getWindow();
        if (mWindow != null) {
            WindowManager.LayoutParams params = mWindow.getAttributes();
            params.width = ViewUtils.dpToPx(getContext(), 280);
            mWindow.setAttributes(params);
        }
    }

    /**
     * Receives the dialog, which dismisses itself once the callback returns.
     */
    public interface OnResultClickListener {
        void OnClick(Dialog dialog);
    }

    public static class Builder {
        Context context;

        boolean success;
        /**
         * The dialog can be cancelled by back key or outside touch unless setTouchable(false) is
         * called.
         */
        boolean touchable = true;
        String title = "";
        String content = "";
        String leftMessage = "";
        String rightMessage = "";

        OnResultClickListener leftListener = null;
        OnResultClickListener rightListener = null;

        private EntrustResultDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setSuccess(boolean success) {
            this.success = success;
            return this;
        }

        public Builder setTouchable(boolean touchable) {
            this.touchable = touchable;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setLeftButton(String leftMessage, OnResultClickListener leftListener) {
            this.leftMessage = leftMessage;
            this.leftListener = leftListener;
            return this;
        }

        public Builder setRightButton(String rightMessage, OnResultClickListener rightListener) {
            this.rightMessage = rightMessage;
            this.rightListener = rightListener;
            return this;
        }

        /**
         * Each call makes a new dialog, which the caller must show; the Builder keeps only the
         * latest one.
         */
        public EntrustResultDialog build() {
            dialog = new EntrustResultDialog(context);
            applyToDialog();
            return dialog;
        }

        /**
         * Must run before the dialog is first shown for the values to reach the views.
         */
        void applyToDialog() {
            dialog.mSuccess = success;
            dialog.mTouchable = touchable;
            dialog.mTitle = title;
            dialog.mContent = content;
            dialog.mLeftButtonMsg = leftMessage;
            dialog.mLeftButtonInterface = leftListener;
            dialog.mRightButtonMsg = rightMessage;
            dialog.mRightButtonInterface = rightListener;
        }
    }
}
