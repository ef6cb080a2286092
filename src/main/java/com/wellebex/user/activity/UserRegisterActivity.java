/*
 * Registers a user by phone number and SMS code. When the trimmed number reaches 11 characters, a
 * bind query goes out, and the 710002 reply records whether the number already exists. The
 * get-code button sends a register packet (business type "3") only for a valid, non-existing
 * number and starts a countdown on the button text. The next button posts the phone and code to
 * the login-by-code endpoint. On success it stores the client id, token, login time and phone,
 * sets flags other screens read, opens SettingPasswordActivity and finishes. Statistics events are
 * tracked at each interaction.
 */
package com.wellebex.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.wellebex.user.activity.login.UserLoginActivity;
import com.wellebex.user.utils.HsCustomTextWatcher;
import com.wellebex.user.utils.TimeCount;
import com.wellebex.winner.business.base.AbstractBaseActivity;
import com.wellebex.winner.business.hswidget.header.HeaderTypeName;
import com.wellebex.winner.business.hswidget.toastdialog.ToastDialog;
import com.wellebex.winner.business.hswidget.toastdialog.ToastDialogCallBack;
import com.wellebex.winner.business.statistic.StatisticsHelper;
import com.wellebex.winner.business.utils.DateUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 注册账号界面
 */
public class UserRegisterActivity extends AbstractBaseActivity {


    private TextView tvProtocol;
    private CheckBox cbProtocol;
    private EditText etVerifyNum;
    private EditText etPhoneNum;
    private TextView tvGetVerifyNum;
    private Button btNext;

    /**
     * Set only from 710002 replies and cleared on a 710002 network error. It starts false, so
     * codes can be requested until a query reports "1".
     */
    private boolean isExist;//if mobile number is exist or not
    /**
     * Created anew on each successful get-code press. It is reset on a register error and
     * cancelled in onDestroy.
     */
    private TimeCount mTimeCount;
    /**
     * No-op callbacks shared by every ToastDialog this screen shows.
     */
    ToastDialogCallBack callBack = new ToastDialogCallBack() {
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

    private void initView() {
        btNext = (Button) findViewById(R.id.BT_next);
        etPhoneNum = (EditText) findViewById(R.id.ET_phone_num);
        etVerifyNum = (EditText) findViewById(R.id.ET_verify_num);
        tvGetVerifyNum = (TextView) findViewById(R.id.TV_get_verify_num);
        cbProtocol = (CheckBox) findViewById(R.id.CB_protocol);
        tvProtocol = (TextView) findViewById(R.id.TV_protocol);

        // Tracked on every change, whether the box becomes checked or unchecked.
        cbProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                StatisticsHelper.trackDefault(UserRegisterActivity.this, "TD200006");
            }
        });

    }

    @Override
    protected void onSetContentView(Context mContext, ViewGroup mViewGroup) {
        View.inflate(mContext,
                R.layout.user_register_layout, mLayout.getContent());
    }

    @Override
    protected void onWellebexInitPage() {
        // initView must run first, since initEvent attaches listeners to the views it finds.
        initView();
        initEvent();
    }

    private void initEvent() {


        // The verify-code field uses a watcher that reports the given statistics event.
        etVerifyNum.addTextChangedListener(new HsCustomTextWatcher(this, "TD200005"));

        etPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //交互数据采集代码
                String num = s.toString().trim();
                // Tracked on every edit, not only when the number is complete.
                StatisticsHelper.trackDefault(UserRegisterActivity.this, "TD200003");
                // The query goes out each time the trimmed text is exactly 11 characters. Typing
                // the 11th digit sends it, a 12th does not, and deleting back to 11 sends it
                // again.
                if (num.length() == 11) {
                    /** 查看手机号存在请求 */
                    MobileBindPacket mobileBindPacket = new MobileBindPacket();
                    mobileBindPacket.setMobileTel(num);
                    MacsNetManager.sendPacket(mobileBindPacket, mHandler);

                }
            }
        });

        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //交互数据采集代码
                StatisticsHelper.trackDefault(UserRegisterActivity.this, "TD200007");
                // The protocol checkbox gates everything else: no validation or request happens
                // until it is checked.
                if (!cbProtocol.isChecked()) {
                    MessageTips.showAcceptTerms();
                } else {
                    final String phoneNum = etPhoneNum.getText().toString().trim();
                    final String num = etVerifyNum.getText().toString().trim();
                    // Checks run in order: empty phone, length other than 11, then empty code.
                    // Only the first failing check shows a tip.
                    if (CommonUtils.isBlank(phoneNum)) {
                        MessageTips.showPhoneEmpty();
                    } else if (phoneNum.length() != 11) {
                        MessageTips.showPhoneInvalid();
                    } else if (CommonUtils.isBlank(num)) {
                        MessageTips.showCodeEmpty();
                    } else {
                        /** 验证码登录 */
                        Map<String, String> params = new HashMap<>();
                        params.put("mobile_tel", phoneNum);
                        params.put("auth_check_code", num);
                        // op_station is computed the same way as the web cookie of that name.
                        params.put("op_station", DateUtils.getOpStation(UserRegisterActivity.this));
                        OkHttpClientHelper.post(UrlBuilder.buildUcUrl("/client/loginbycode"), params, new HttpResponseCallback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                // Network failure only reports a statistics event after the
                                // default handling. The user stays on this screen.
                                super.onFailure(call, e);
                                StatisticsHelper.trackDefault(UserRegisterActivity.this, "TD200013");
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {

                                if (response.isSuccessful()) {
                                    // The body can be read only once, so it is kept in result
                                    // before parsing.
                                    String result = response.body().string();

                                    Gson gson = new Gson();
                                    UserInfoBean.ClientId clientBean = gson.fromJson(result, UserInfoBean.ClientId.class);
                                    // client_id is stored unconditionally, while the token and
                                    // login time are stored only when they are non-empty.
                                    AppConfigManager.getInstance().getDataConfig().setClientId(clientBean.client_id);
                                    String strToken = clientBean.access_token;
                                    if (!TextUtils.isEmpty(strToken)) {
                                        AppConfigManager.getInstance().getDataConfig().setAccessToken(strToken);
                                    }
                                    String strLossTime = clientBean.login_time;
                                    if (!TextUtils.isEmpty(strLossTime)) {
                                        AppConfigManager.getInstance().getDataConfig().setValue("last_login_time", strLossTime);
                                    }
                                    AppConfigManager.getInstance().getDataConfig().setValue(
                                            "user_telephone", phoneNum);

                                    //设置某些持久化标志位
                                    AppConfigManager.getInstance().getParamConfig().setValue(
                                            "key_is_register_unsyn_my_stock", "true");
                                    AppConfigManager.getInstance().getDataConfig().setValue(
                                            "user_info_web_reload", "0");
                                    Intent intent = new Intent(UserRegisterActivity.this, SettingPasswordActivity.class);

                                    // Copies every extra of the intent that opened this screen,
                                    // then adds FROM_WHERE=1 and the phone and code so the next
                                    // screen can log in the same account.
                                    intent.putExtras(getIntent());
                                    intent.putExtra("FROM_WHERE", 1);
                                    //获取一下传值，为了确认完成之后，登录对应的账号，而不是其他的
                                    intent.putExtra("mobile_tel", phoneNum);
                                    intent.putExtra("verify_num", num);
                                    startActivity(intent);
                                    // Finishing removes the registration screen from the back
                                    // stack.
                                    UserRegisterActivity.this.finish();
                                } else {
                                    // A non-success HTTP status is tracked the same way as a
                                    // network failure.
                                    StatisticsHelper.trackDefault(UserRegisterActivity.this, "TD200013");
                                }
                                // The superclass response handling runs after either branch.
                                super.onResponse(call, response);
                            }
                        });
                    }
                }
            }
        });

        tvGetVerifyNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //交互数据采集代码
                StatisticsHelper.trackDefault(UserRegisterActivity.this, "TD200004");
                String phoneNum = etPhoneNum.getText().toString().trim();
                if (CommonUtils.isBlank(phoneNum)) {
                    MessageTips.showPhoneEmpty();
                } else if (phoneNum.length() != 11) {
                    MessageTips.showPhoneInvalid();
                } else if (isExist) {
                    MessageTips.showPhoneExists();
                } else {
                    /** 注册请求 */
                    MobileRegisterPacket mobileRegisterPacket = new MobileRegisterPacket();
                    mobileRegisterPacket.setMobileTel(phoneNum);
                    mobileRegisterPacket.setBusinessType("3");
                    MacsNetManager.sendPacket(mobileRegisterPacket, mHandler);

                    // Posting through the handler starts the countdown after the packet has been
                    // sent. TimeCount receives the button text view and the handler.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mTimeCount = new TimeCount(tvGetVerifyNum, mHandler);
                            mTimeCount.start();
                        }
                    });

                }
            }
        });
        tvProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //协议页面
                Intent intent = new Intent(UserRegisterActivity.this, UserRegProtocolActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 处理验证码发送和手机号查询的应答
     */
    private HsHandler mHandler = new HsHandler() {

        @Override
        public void hsHandleMessage(Message msg) {
            // Every message is assumed to carry an INetworkEvent; the cast is not checked.
            INetworkEvent iNetworkEvent = (INetworkEvent) msg.obj;
            switch (iNetworkEvent.getFunctionId()) {
                // The reply text is shown in a success dialog, or a built-in message when the
                // reply has no text.
                case 710001: {
                    final MobileRegisterPacket mobileRegisterPacket = new MobileRegisterPacket(
                            iNetworkEvent.getMessageBody());
                    // Runs on the handler's own thread, where the dialog can be shown.
                    post(new Runnable() {

                        @Override
                        public void run() {
                            String res = mobileRegisterPacket.getResult();
                            if (TextUtils.isEmpty(res)) {
                                res = "\u9a8c\u8bc1\u7801\u5df2\u53d1\u9001";
                            }
                            new ToastDialog(UserRegisterActivity.this, res,
                                    R.drawable.success_bg, callBack)
                                    .show();
                        }
                    });
                    break;
                }
                case 710002: {
                    // 手机绑定查询
                    MobileBindPacket pkMobileBindPacket = new MobileBindPacket(
                            iNetworkEvent.getMessageBody());
                    String res = pkMobileBindPacket.getResult();
                    // Only "1" marks the number as existing and shows the tip; any other result
                    // clears the flag.
                    if (res.equals("1")) {
                        isExist = true;
                        MessageTips.showPhoneExists();
                    } else {
                        isExist = false;
                    }
                }
                // Ids other than the two handled here are ignored.
                default:
                    break;
            }
        }

        @Override
        protected void netWorkError(INetworkEvent iNetworkEvent) {
            switch (iNetworkEvent.getFunctionId()) {
                // A register error shows a fail dialog only when the error text is not blank. The
                // countdown is always reset so the user can ask for a new code.
                case 710001:
                    final String errorMessage = iNetworkEvent
                            .getErrorInfo();
                    if (!CommonUtils.isBlank(errorMessage)) {
                        post(new Runnable() {

                            @Override
                            public void run() {
                                new ToastDialog(UserRegisterActivity.this, errorMessage,
                                        R.drawable.fail_bg, callBack)
                                        .show();
                            }
                        });

                    }
                    if (mTimeCount != null) {
                        mTimeCount.resetCountDown();
                    }
                    errorResult();
                    break;
                case 710002:
                    // A failed bind query clears the flag so it cannot block requesting a code.
                    isExist = false;
                    break;
            }
        }

        @Override
        public void errorResult() {

        }
    };

    @Override
    protected void onDestroy() {
        // Cancels a running countdown so it does not keep updating the view after destruction.
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void createTitleView() {
        super.createTitleView();
        // The header gets one text button, "head_text", which onHeaderClick matches.
        HeaderTypeName loginButton = new HeaderTypeName("head_text", "登录");
        mHeaderView.setButtons(1, loginButton);
        mHeaderView.setTitle("注册");
    }

    @Override
    public void onHeaderClick(String id) {
        super.onHeaderClick(id);
        // Switching to login replaces this screen instead of stacking on top of it.
        if (id.equals("head_text")) {
            startActivity(new Intent(this, UserLoginActivity.class));
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //交互数据采集代码
        StatisticsHelper.trackDefault(this, "TD200002");
    }

}
