/*
 * Shows one of two centred dialogs: a confirmation with a title, an HTML body and two buttons, or
 * a phone verification-code entry. Button presses are reported to one PositiveBtnCallBack through
 * the string tag on the pressed view. Only one dialog reference is held, so each show call
 * replaces the dialog that dismiss() and onClick act on. The callback must be set before a tagged
 * press for that tag to reach it; without a callback, every press just dismisses.
 */
package com.wellebex.winner.trade.elig;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.dialog.DialogHelper;
import com.wellebex.winner.trade.R;

/**
 * Description: 资格确认及手机验证码弹框
 */
public class ZszqStockEligDialog implements View.OnClickListener {

    private Dialog dialog;
    private Context mContext;
    private PositiveBtnCallBack callBack;
    /**
     * Set from the type argument of showPositiveDialog; CALLBACK and NOTHIONG are the two values
     * declared for it.
     */
    private String showType = NOTHIONG;

    public final static String CALLBACK = "callback";
    public final static String NOTHIONG = "nothing";
    /**
     * Assigned only by showPhoneDialog, so getVerificationCode must not be called before that
     * dialog has been shown.
     */
    private EditText code;

    public ZszqStockEligDialog (Context context){
        mContext = context;
    }


    public void showPositiveDialog(String type,String title,String content,String key,String positiveBtn,String negativeBtn){
        showType = type;
        DialogHelper.DialogParams params = new DialogHelper.DialogParams();
        // The width is the screen width less a 50 dp margin; the height is half the screen.
        params.width = CommonUtils.getScreenWidth() - CommonUtils.dpToPx(50.0F);//宽度
        params.height = CommonUtils.getScreenHeight() / 2;
        params.gravity = Gravity.CENTER;

        params.contentView = LayoutInflater.from(mContext).inflate(R.layout.elig_layout,null);
        TextView detail = (TextView) params.contentView.findViewById(R.id.content);
        TextView txt = (TextView) params.contentView.findViewById(R.id.title);
        txt.setText(title);
        detail.setVisibility(View.VISIBLE);
        // The body is parsed as HTML, so markup in content is rendered rather than shown as text.
        detail.setText(Html.fromHtml(content));
        // The cancel button gets no tag here, so pressing it only dismisses and never reaches the
        // callback.
        Button cancel = (Button)params.contentView.findViewById(R.id.cancle_btn);
        cancel.setOnClickListener(this);

        Button sure = (Button) params.contentView.findViewById(R.id.submit_button);
        // With a null key the confirm button stays untagged and acts like cancel: it dismisses
        // without calling back.
        if (key != null){
            sure.setTag(key);
        }
        if (!CommonUtils.isEmptyText(positiveBtn)) {
            sure.setText(positiveBtn);
        }
        if (!CommonUtils.isEmptyText(negativeBtn)) {
            cancel.setText(negativeBtn);
        }
        sure.setOnClickListener(this);
        dialog = DialogHelper.createDialog(mContext,params);
        dialog.show();

    }

    public void showPhoneDialog(String phone){
        DialogHelper.DialogParams params = new DialogHelper.DialogParams();
        params.width = CommonUtils.getScreenWidth() - CommonUtils.dpToPx(50.0F);//宽度
        params.gravity = Gravity.CENTER;
        params.contentView = LayoutInflater.from(mContext).inflate(R.layout.phone_edit_layout,null);
        TextView txt = (TextView) params.contentView.findViewById(R.id.phone_num);
        txt.setText(phone);
        // Despite its variable name, this is the get-code button; its tag, like the check
        // button's, keeps the dialog open on press so the user can request a code and then submit
        // it.
        Button cancel = (Button)params.contentView.findViewById(R.id.get_code);
        Button check = (Button) params.contentView.findViewById(R.id.check_verification_Code);
        Button dismiss = (Button) params.contentView.findViewById(R.id.cancel_btn);
        code = (EditText) params.contentView.findViewById(R.id.code_num);
        cancel.setOnClickListener(this);
        cancel.setTag("phone_verification_code");
        check.setOnClickListener(this);
        check.setTag("checkVerificationCode");
        dismiss.setOnClickListener(this);
        dismiss.setTag("cancel_code");
        dialog = DialogHelper.createDialog(mContext,params);
        dialog.show();
    }

    public String getVerificationCode(){
        return code.getText().toString();
    }

    public void setCallBack(PositiveBtnCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onClick(View v) {
        // With a tag and a callback set, the dialog is dismissed first unless the tag is one of
        // the two code tags, and then the tag (as a string) and the view go to the callback; every
        // other press only dismisses.
        if (v.getTag() != null && callBack != null){
            if (!v.getTag().equals("checkVerificationCode") && !v.getTag().equals("phone_verification_code")){
                dialog.dismiss();
            }
            callBack.callBack(String.valueOf(v.getTag()),v);
        }else {
            dialog.dismiss();
        }
    }

    /**
     * Requires one of the show methods to have run first, because dialog starts out null.
     */
    public void dismiss(){
        dialog.dismiss();
    }

    public interface PositiveBtnCallBack{
        void callBack(String key,View v);
    }

}
