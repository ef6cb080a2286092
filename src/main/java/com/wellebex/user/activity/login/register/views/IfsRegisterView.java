/*
 * Registration page where the user requests a code for a phone number and sets a password, driven
 * by a chain of network requests. Each response is handled in handleMessage by its function id.
 * "Get code" sends a MobileStationRequest, and "register" validates the input and sends a
 * MobileCodeRequest. A response with id 830007 triggers a MobileUpdateRequest, 830101 triggers a
 * MobilePasswordRequest carrying the typed password, and 831000 stores the phone and password in
 * data config and reports success to the listener. The get-code button is enabled only while the
 * phone number has exactly 11 characters.
 */
package com.wellebex.user.activity.login.register.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.wellebex.armo.sdk.common.busi.trade.security.MobilePasswordRequest;
import com.wellebex.armo.sdk.common.busi.trade.security.MobileCodeRequest;
import com.wellebex.armo.sdk.common.busi.trade.security.MobileStationRequest;
import com.wellebex.armo.sdk.common.busi.trade.security.MobileUpdateRequest;
import com.wellebex.armo.sdk.common.busi.trade.security.SecurityVerifyRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_person.R;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.business.utils.viewprotect.ViewCountdown;

/**
 * 手机注册登录页
 */
public class IfsRegisterView extends RegisterView {
    private EditText mVerifyEdit;
    private Button mGetVerifyBtn;
    private EditText mPasswordEdit;

    /**
     * A single listener serves both buttons and dispatches on the clicked view's id.
     */
    private OnClickListener mBtnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.register_get_verify) {
                sendRegisterRequest();
            } else if (id == R.id.btn_register) {
                register();
            }

        }
    };

    public IfsRegisterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IfsRegisterView(Context context) {
        super(context);
        init();
    }

    /**
     * Runs from both constructors. It hides the recommendation row and activation controls, then
     * syncs the get-code button with the current phone text so the button starts in the right
     * state.
     */
    protected void init() {
        mGetVerifyBtn = (Button) findViewById(R.id.register_get_verify);
        mGetVerifyBtn.setOnClickListener(mBtnClickListener);

        findViewById(R.id.btn_register).setOnClickListener(mBtnClickListener);
        mVerifyEdit = (EditText) findViewById(R.id.register_verify);
        mPasswordEdit = (EditText) findViewById(R.id.register_password);
        registPhoneChanged(getRegistPhone());

        findViewById(R.id.recommend_row).setVisibility(GONE);
        findViewById(R.id.activation).setVisibility(GONE);

    }

    @Override
    protected String getRegistHelpInfo() {
        return mParamConfig.getString("reg_help");

    }

    private void register() {
        String phoneNum = getRegistPhone();
        // An empty number or one shorter than 11 characters is rejected. Longer input passes here,
        // although the get-code button enables only at exactly 11.
        if (TextUtils.isEmpty(phoneNum) || phoneNum.length() < 11) {
            showToast("手机号码输入不正确！");
            return;
        }

        if (TextUtils.isEmpty(mVerifyEdit.getText().toString())) {
            showToast("验证码不能为空");
            return;
        } else if (TextUtils.isEmpty(mPasswordEdit.getText().toString())) {
            showToast("密码不能为空");
            return;
        }

        showProgressDialog();

        MobileCodeRequest request = new MobileCodeRequest();
        request.setMobileTel(phoneNum);
        // Only the phone and code are sent at this step; the password goes out later, in the
        // 830101 step.
        request.setMobileCode(mVerifyEdit.getText().toString());

        MacsNetManager.sendPacket(request, mHandler);
    }

    @Override
    protected void handleMessage(INetworkEvent networkEvent) {
        super.handleMessage(networkEvent);
        // Function ids not listed below cause no action in this class after the superclass has
        // handled the event.
        switch (networkEvent.getFunctionId()) {
            case 830005:
                CommonUtils.showMessage(getContext(), "验证码已发送，请查收！");
                break;

            case 830007:

                // The phone field is read again at response time, so editing it between steps
                // changes the number sent in the follow-up request.
                MobileUpdateRequest updateRequest = new MobileUpdateRequest();
                updateRequest.setMobileTel(getRegistPhone());
                MacsNetManager.sendPacket(updateRequest, mHandler);
                break;

            case 830101:

                // Sends the password as typed, together with the configured operator station.
                MobilePasswordRequest pwdRequest = new MobilePasswordRequest();
                pwdRequest.setMobileTel(getRegistPhone());
                pwdRequest.setPassword(mPasswordEdit.getText().toString());
                pwdRequest.setOpStation(AppConfigManager.getInstance()
                        .getDataConfig().getOpStation());

                MacsNetManager.sendPacket(pwdRequest, mHandler);
                break;
            case 830102:
                CommonUtils.showMessage(getContext(), "注册成功");
                break;
            case 831000:

                // Stores the phone as user_telephone, the typed password as user_cert, and sets
                // is_registed to "true" before notifying the listener through registerSuccess.
                AppConfigManager.getInstance().getDataConfig().setValue("user_telephone",
                        getRegistPhone());
                AppConfigManager.getInstance().getDataConfig().setValue("user_cert",
                        mPasswordEdit.getText().toString());
                AppConfigManager.getInstance().getDataConfig().setValue("is_registed", "true");
                showToast("登录成功！");
                registerSuccess();

                break;
        }
    }

    /**
     * Starts a ViewCountdown on the given view for the given duration. The cancel flag is passed
     * through unchanged.
     */
    public static void protectView(final View componentException,
                                   final int BTN_DENY_DURATION, final boolean cancelEnterWhenCountDown) {
        new ViewCountdown(componentException, BTN_DENY_DURATION,
                cancelEnterWhenCountDown).start();
    }

    private void sendRegisterRequest() {
        String phoneNum = getRegistPhone();
        if (TextUtils.isEmpty(phoneNum) || phoneNum.length() < 11) {
            showToast("手机号码输入不正确！");
            return;
        }

        // Only a non-blank integer other than "0" freezes the button. For example, "60" calls
        // protectView(mGetVerifyBtn, 60, true), while "" or "abc" skip the freeze.
        String pt = AppConfigManager.getInstance().getParamConfig()
                .getString("reg_protect_time");

        // 冻结获取验证码按钮
        if (!CommonUtils.isBlank(pt) && CommonUtils.isInteger(pt)
                && !pt.equals("0")) {
            protectView(mGetVerifyBtn, Integer.parseInt(pt), true);
        }

        showProgressDialog();
        MobileStationRequest request = new MobileStationRequest();
        request.setMobileTel(phoneNum);
        request.setOpStation(AppConfigManager.getInstance().getDataConfig()
                .getOpStation());

        MacsNetManager.sendPacket(request, mHandler);
    }

    @Override
    protected void doActivation() {
        // Activation uses the same phone check and requires a password, but needs no code.
        String phoneNum = getRegistPhone();
        if (TextUtils.isEmpty(phoneNum) || phoneNum.length() < 11) {
            showToast("手机号码输入不正确！");
            return;
        }

        if (TextUtils.isEmpty(mPasswordEdit.getText().toString())) {
            showToast("密码不能为空");
            return;
        }

        showProgressDialog();

        sendActiveRequest("");
    }

    @Override
    protected void sendActiveRequest(String recommendID) {
        // The recommendID argument is ignored. Input, content type, password type and image code
        // are fixed literals, and only the account, password and operator station vary.
        SecurityVerifyRequest request = new SecurityVerifyRequest();
        request.setInputContent("b");
        request.setAccountContent(getRegistPhone());
        request.setContentType("0");
        request.setPassword(mPasswordEdit.getText().toString());
        request.setPasswordType("3");
        request.setImageCode("666666");
        request.setOpStation(AppConfigManager.getInstance().getDataConfig()
                .getOpStation());
        MacsNetManager.sendPacket(request, mHandler);

    }

    @Override
    public void initEditText(MySoftKeyBoard boardForEditText) {
        super.initEditText(boardForEditText);
        // Binds the code and password fields in addition to whatever the superclass binds.
        boardForEditText.bindEditText(mVerifyEdit);
        boardForEditText.bindEditText(mPasswordEdit);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.register_ifs;
    }

    @Override
    protected void registPhoneChanged(String phoneNum) {
        // Exactly 11 characters enables the button; any other length, shorter or longer, disables
        // it.
        if (phoneNum.length() == 11) {
            mGetVerifyBtn.setEnabled(true);

        } else {
            mGetVerifyBtn.setEnabled(false);
        }
    }

}
