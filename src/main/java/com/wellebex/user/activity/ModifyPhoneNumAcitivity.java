/*
 * Runs the screen for changing the user's bound phone number. Each time the phone field reaches
 * exactly 11 characters, a MobileBindPacket check is sent through MacsNetManager, and the
 * handler's answer sets isExist. That flag gates both the verification-code button and the submit
 * button. The code button sends a MobileRegisterPacket and starts a TimeCount countdown on
 * tvGetVerifyNum. A failed send resets that countdown. Submit validates the three fields and
 * PATCHes /client/mobile/modify. Only when the server result is "0" is the new number saved to the
 * data config and the screen closed.
 */
package com.wellebex.user.activity;

import android.content.Context;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.wellebex.armo.sdk.common.busi.request.MobileBindPacket;
import com.wellebex.armo.sdk.common.busi.request.MobileRegisterPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.bean.UserInfoBean;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.HttpResponseCallback;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.common.network.OkHttpClientHelper;
import com.wellebex.common.network.UrlBuilder;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.tips.MessageTips;
import com.wellebex.hs_person.R;
import com.wellebex.user.utils.TimeCount;
import com.wellebex.winner.business.hswidget.toastdialog.ToastDialog;
import com.wellebex.winner.business.hswidget.toastdialog.ToastDialogCallBack;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ModifyPhoneNumAcitivity extends UserInfoAbstractActivity {
    private EditText etPhoneNum;

    private EditText etVerifyNum;

    private EditText etPassword;

    private Button btFinish;

    private TextView tvGetVerifyNum;

    private TimeCount mTimeCount;

    /**
     * Set only by the existence-check reply or its error. It keeps its last value until another
     * 11-character number is checked, so shortening the field leaves the earlier answer in force.
     */
    private boolean isExist;


    /**
     * Receives the replies to both packets sent from this screen, which are told apart by function
     * id. msg.obj must be an INetworkEvent or the cast fails.
     */
    private HsHandler mHandler = new HsHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            INetworkEvent event = (INetworkEvent) msg.obj;

            switch (event.getFunctionId()) {
                // Reply to the code request, parsed as a MobileRegisterPacket. Its result text is
                // shown in a success-styled dialog, which is queued with post so it is built in a
                // later message on this handler.
                case 710001:
                    final MobileRegisterPacket registerPacket = new MobileRegisterPacket(event.getMessageBody());
                    post(new Runnable() {
                        @Override
                        public void run() {
                            new ToastDialog(ModifyPhoneNumAcitivity.this, registerPacket.getResult(), R.drawable.success_bg, callBack).show();
                        }
                    });
                    break;
                // Reply to the existence check. Only a result of exactly "1" marks the number as
                // taken; any other value clears the flag.
                case 710002:
                    MobileBindPacket bindPacket = new MobileBindPacket(event.getMessageBody());
                    //判断手机号是否存在
                    if (bindPacket.getResult().equals("1")) {
                        isExist = true;
                        CommonUtils.showToast("手机号已经存在");
                    } else {
                        isExist = false;
                    }
                    break;
            }
        }

        @Override
        protected void netWorkError(INetworkEvent event) {
            // A failed code request shows a dialog only when the error text is non-blank; the
            // countdown is reset and errorResult runs in every case.
            switch (event.getFunctionId()) {
                case 710001:
                    final String errorInfo = event.getErrorInfo();
                    if (!CommonUtils.isBlank(errorInfo)) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                new ToastDialog(ModifyPhoneNumAcitivity.this, errorInfo, R.drawable.fail_bg, callBack).show();
                            }
                        });
                    }
                    if (mTimeCount != null) {
                        mTimeCount.resetCountDown();
                    }
                    errorResult();
                    break;
                case 710002:
                    // A failed existence check clears the flag, so a network error never blocks
                    // the code request or the submit.
                    isExist = false;
                    break;

            }
        }

        @Override
        public void errorResult() {

        }
    };

    @Override
    protected void onSetContentView(Context context, ViewGroup root) {
        View.inflate(context, R.layout.user_modify_phone_layout, getMainLayout());
    }

    @Override
    protected void initView() {
        btFinish = (Button) findViewById(R.id.BT_finish);
        etPhoneNum = (EditText) findViewById(R.id.ET_phone_num);
        etVerifyNum = (EditText) findViewById(R.id.ET_verify_num);
        tvGetVerifyNum = (TextView) findViewById(R.id.TV_get_verify_num);
        etPassword = (EditText) findViewById(R.id.ET_password);
    }

    @Override
    protected void createTitleView() {
        super.createTitleView();
        title.setText(getResources().getString(R.string.modify_phone_num));
        rightButton.setVisibility(View.GONE);
    }

    @Override
    protected void initEvent() {
        btFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exit();
            }
        });
        etPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                final String mobileTel = editable.toString().trim();
                // Trimmed length must be exactly 11, counting any inner spaces. Typing the 11th
                // digit sends one check, and a 12th character sends nothing.
                if (mobileTel.length() != 11) {
                    return;
                }
                MobileBindPacket bindPacket = new MobileBindPacket();
                bindPacket.setMobileTel(mobileTel);
                MacsNetManager.sendPacket(bindPacket, mHandler);
            }
        });

        tvGetVerifyNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refuses to request a code for a number the last check reported as taken.
                if(isExist){
                    MessageTips.showPhoneExists();
                }else{
                    String phoneNumber = CommonUtils.getTrimmedText(etPhoneNum);
                    if (CommonUtils.isBlank(phoneNumber) || phoneNumber.length() != 11) {
                        MessageTips.showPhoneInvalid();
                    } else {
                        MobileRegisterPacket packet = new MobileRegisterPacket();
                        packet.setMobileTel(phoneNumber);
                        packet.setBusinessType("2");
                        MacsNetManager.sendPacket(packet, mHandler);
                        // A fresh TimeCount replaces mTimeCount on every accepted request.
                        // netWorkError and onDestroy act on whichever countdown is current.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mTimeCount = new TimeCount(tvGetVerifyNum, mHandler);
                                mTimeCount.start();
                            }
                        });
                    }
                }


            }
        });
        btFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submit checks fields in a fixed order: password, phone, code, phone length, then
                // password format. Each failure shows one tip and stops.
                if(isExist){
                    MessageTips.showPhoneExists();
                }
                else {
                    final String mobileTel = CommonUtils.getTrimmedText(etPhoneNum);
                    final String verifyNum = CommonUtils.getTrimmedText(etVerifyNum);
                    final String password = CommonUtils.getTrimmedText(etPassword);
                    if (CommonUtils.isBlank(password)) {
                        MessageTips.showMessage("密码不能为空");
                        return;
                    }
                    if (CommonUtils.isBlank(mobileTel)) {
                        MessageTips.showMessage("手机号不能为空");
                        return;
                    }

                    if (CommonUtils.isBlank(verifyNum)) {
                        MessageTips.showMessage("验证码不能为空");
                        return;
                    }

                    if (CommonUtils.isBlank(mobileTel) || CommonUtils.isBlank(verifyNum) || mobileTel.length() != 11) {
                        MessageTips.showPhoneOrCodeError();
                    } else {

                        if (!CommonUtils.isValidPassword(password)) {
                            MessageTips.showPasswordFormatError();
                            return;
                        }
                        // client_id comes from the data config and is not typed by the user. The
                        // other three values are the trimmed field texts captured when the button
                        // was pressed.
                        Map map = new HashMap<String, String>() {
                            {
                                put("client_id", AppConfigManager.getInstance().getDataConfig().getValue("client_id"));
                                put("mobile_tel", mobileTel);
                                put("password", password);
                                put("auth_check_code", verifyNum);
                            }
                        };

                        OkHttpClientHelper.patch(UrlBuilder.buildUcUrl("/client/mobile/modify"), map,
                                new HttpResponseCallback() {
                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        if (response.isSuccessful()) {
                                            String responseJson = response.body().string();
                                            UserInfoBean.Result result = new Gson().fromJson(
                                                    responseJson, UserInfoBean.Result.class);
                                            // Only a parsed result of "0" counts as success. A
                                            // successful HTTP status with any other result shows
                                            // the failure tip.
                                            if ("0".equals(result.result)) {
                                                // The number is stored locally only after the server
                                                // accepts it. user_info_web_reload is set to "0" at
                                                // the same point.
                                                AppConfigManager.getInstance().getDataConfig().setValue("user_telephone", mobileTel);//保存新手机号到本地
                                                AppConfigManager.getInstance().getDataConfig().setValue("user_info_web_reload", "0");
                                                MessageTips.showSuccess();
                                                exit();
                                            } else {
                                                MessageTips.showFailure();
                                            }
                                        }
                                        // The base callback's onResponse runs after the local
                                        // handling, whether or not the status was successful.
                                        super.onResponse(call, response);
                                    }
                                });
                    }
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Stops the current countdown, if a code was ever requested, before the activity is torn
        // down.
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
        super.onDestroy();
    }

    /**
     * Shared by the success dialog and the failure dialog; none of its callbacks does anything.
     */
    ToastDialogCallBack callBack = new ToastDialogCallBack(){
        @Override
        public void onOkClick() {

        }

        @Override
        public void onCancelClick() {

        }

        @Override
        public void onDismiss() {

        }
    };
}
