/*
 * Full-screen, title-less base dialog built on the WinnerDialog style. Subclasses build their
 * content in init, which is called from onCreate, and may use the popup model passed in. show
 * skips display only when the host is a finishing Activity, and dismiss reports every close to the
 * optional Callback.
 */
package com.wellebex.winner.business.center.dialog.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Window;
import android.view.WindowManager;

import com.wellebex.winner.business.R;
import com.wellebex.winner.business.center.dialog.data.CenterControlPopupAboutModel;

public abstract class CenterControlDialog extends Dialog {
    public Context context;
    protected CenterControlPopupAboutModel.ActivityBean.ActivityListBean model;
    private Callback callback;

    /**
     * This constructor leaves model and callback null, so dismiss then notifies nobody.
     */
    public CenterControlDialog(@NonNull Context context) {
        super(context, R.style.WinnerDialog); 
        this.context=context;

    }

    public CenterControlDialog(@NonNull Context context, @NonNull CenterControlPopupAboutModel.ActivityBean.ActivityListBean model, Callback callback) {
        super(context, R.style.WinnerDialog);
        this.context=context;
        this.model=model;
        this.callback=callback;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before init adds content, because Android rejects
        // window features requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉Dialog顶部的title
        init();
    }

    /**
     * init view
     */
    public abstract void init();

    public void runInBackground() {

    }

    @Override
    public void show() {
        // 仅在宿主Activity正在结束时不显示
        if (context == null || !(context instanceof Activity) || !((Activity) context).isFinishing()) {
            super.show();
            Window dialogWindow = getWindow();
            dialogWindow.setWindowAnimations(R.style.showdialog);//修改动画
            // MATCH_PARENT for both width and height. It is set after super.show(), when the
            // window is in place.
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }
    @Override
    public void dismiss() {
        super.dismiss();
        // The callback runs on every dismiss, whether the user or code closed the dialog.
        if(callback!=null){
            callback.showSuccess();
        }
    }

    public interface Callback{        // 弹框关闭后的回调
        void showSuccess();
    }
}
