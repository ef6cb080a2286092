/*
 * Sorts network replies that arrive as Handler messages into a success path or an error path, and
 * each error path in this class ends in errorResult. handleMessage passes a message to the
 * subclass's hsHandleMessage only when its obj is an INetworkEvent with return code 0. A missing
 * or foreign payload goes to nullMessage, and a nonzero code goes to error. error picks a branch
 * from the numeric error number: disConnectError, a toast, or netWorkError's dialog. Subclasses
 * supply hsHandleMessage and errorResult and may override the other hooks.
 */
package com.wellebex.common.network;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.wellebex.armo.sdk.interfaces.error.ErrorMessages;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.manager.ActivityStack;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;

public abstract class HsHandler extends Handler {


    @Override
    public void handleMessage(Message msg) {
        // A null message or null payload is reported as no data, and hsHandleMessage is not
        // called.
        if (null == msg || null == msg.obj) {
            nullMessage();
            return;
        }
        if (msg.obj instanceof INetworkEvent) {
            INetworkEvent event = (INetworkEvent) msg.obj;
            // Any nonzero return code is a failure whatever the error number says; only code 0
            // reaches the subclass.
            if (0 != event.getReturnCode()) {
                error(event);
            } else {
                hsHandleMessage(msg);
            }
        } else {
            nullMessage();
        }
    }

    public abstract void hsHandleMessage( Message msg);

    /**
     * Shows the event's error text when it is non-blank, a generic text when only an error number
     * is present, and nothing when both are empty. errorResult runs in every case, even if reading
     * the event throws, because the exception is caught and logged first.
     */
    protected void netWorkError(final INetworkEvent event) {
        try {
            if (event.getErrorInfo().trim().length() != 0) {
                // Posted to this handler's looper; the top activity is looked up when the runnable
                // runs and the dialog is skipped if there is none or it is finishing.
                post(new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = ActivityStack.getInstance().getCurrentActivity();
                        if (activity == null || activity.isFinishing()) return;
                        // Width is 0.747 of the screen width, e.g. 1080 px gives 806 px; with
                        // cancel disabled only the confirm button closes it.
                        new CommonSelectDialog.Builder(activity)
                                .setTitle("提示")
                                .setContent(event.getErrorInfo())
                                .setTextSize(14)
                                .setConfirmButton("确定", new CommonSelectDialog.OnDialogClickListener() {
                                    @Override
                                    public void onClickListener(CommonSelectDialog dialog) {
                                        if (dialog != null && dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    }
                                })
                                .setCancelable(false)
                                .show(0,0, (int) (0.747 * CommonUtils.getScreenWidth()));
                    }
                });

            } else if (!CommonUtils.isBlank(event.getErrorNo())){
                post(new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = ActivityStack.getInstance().getCurrentActivity();
                        if (activity == null || activity.isFinishing()) return;
                        new CommonSelectDialog.Builder(activity)
                                .setTitle("提示")
                                .setContent("请求异常")
                                .setTextSize(14)
                                .setConfirmButton("确定", new CommonSelectDialog.OnDialogClickListener() {
                                    @Override
                                    public void onClickListener(CommonSelectDialog dialog) {
                                        if (dialog != null && dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    }
                                })
                                .setCancelable(false)
                                .show(0,0, (int) (0.747 * CommonUtils.getScreenWidth()));
                    }
                });
            }
        } catch (Exception e) {
            LogUtils2.error("HSEXCEPTION", e.getMessage());
        }
        errorResult();
    }

    protected void logicalError( INetworkEvent event) {
        CommonUtils.showToast("数据返回错误，请稍后再试！");
        errorResult();
    }


    public void error(INetworkEvent event) {
        String errorNo = event.getErrorNo();
        // A null or non-integer error number goes to logicalError. Integer codes are dispatched by
        // value: two go to disConnectError, two show ErrorMessages' text for that code, and any
        // other, including "0", goes to netWorkError.
        if (null!=errorNo&&CommonUtils.isInteger(errorNo)){
            int code = Integer.parseInt(errorNo);
            switch (code) {
                case -10300: {
                    disConnectError(event);
                    break;
                }
                case -10200: {
                    disConnectError(event);
                    break;
                }
                case -10500: {
                    CommonUtils.showToast(ErrorMessages.getErrorMessage(code));
                    errorResult();
                    break;
                }
                case -10400: {
                    CommonUtils.showToast(ErrorMessages.getErrorMessage(code));
                    errorResult();
                    break;
                }
                default: {
                    netWorkError(event);
                    break;
                }
            }
        }else {
            logicalError(event);
        }

    }

     public void disConnectError(INetworkEvent event) {
        errorResult();
    }

    private void nullMessage() {
        CommonUtils.showToast("无数据返回，请稍后再试！");
        errorResult();
    }

    public abstract void errorResult();

    /**
     * Stricter than the return-code check alone: the event must be non-null, have return code 0,
     * and carry no error number or exactly "0". Code 0 with error number "5" gives false.
     */
    public static boolean isSuccess(INetworkEvent para){
        return (para!=null&&para.getReturnCode() == 0)&&(para.getErrorNo()==null||"0".equals(para.getErrorNo()));
    }
}
