/*
 * Lets a user change their password. The base activity's hooks inflate the form, bind the three
 * fields, set the title with the right button hidden, and attach the finish handler. On tap, the
 * trimmed inputs are checked in order: each must be non-blank, the old and new passwords must have
 * a valid format, and the new one must match its confirmation. The first failure shows a tip and
 * stops. Input that passes goes out as a PATCH to the user-center modify endpoint together with
 * the client id; a result of "0" shows success and closes the page, and any other result shows
 * failure.
 */
package com.wellebex.user.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.wellebex.common.bean.UserInfoBean;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.OkHttpClientHelper;
import com.wellebex.common.network.UrlBuilder;
import com.wellebex.common.network.HttpResponseCallback;
import com.wellebex.common.utils.tips.MessageTips;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_person.R;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 修改密码
 */
public class ModifyPasswordAcitivity extends UserInfoAbstractActivity {

    private Button btFinish;
    private EditText etOldPassword;
    private EditText etPassword;
    private EditText etAgainPassword;

    @Override
    protected void onSetContentView(Context context, ViewGroup parent) {
        // The form is inflated into the main layout that the base class provides.
        View.inflate(context, R.layout.user_modify_password_layout, getMainLayout());
    }

    @Override
    protected void initView() {
        btFinish = findViewById(R.id.BT_finish);
        etOldPassword = findViewById(R.id.ET_old_password);
        etPassword = findViewById(R.id.ET_password);
        etAgainPassword = findViewById(R.id.ET_again_password);
    }

    @Override
    protected void createTitleView() {
        super.createTitleView();
        title.setText(getResources().getString(R.string.modify_password));
        // 隐藏右部按键
        rightButton.setVisibility(View.GONE);
    }

    @Override
    protected void initEvent() {
        btFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String oldPassword = CommonUtils.getTrimmedText(etOldPassword);
                final String password = CommonUtils.getTrimmedText(etPassword);
                final String againPassword = CommonUtils.getTrimmedText(etAgainPassword);
                // Checks run in order and stop at the first failure, so the user sees one message
                // at a time.
                if (CommonUtils.isBlank(oldPassword)) {
                    MessageTips.showMessage("旧密码不能为空");
                    return;
                }
                if (CommonUtils.isBlank(password)) {
                    MessageTips.showMessage("新密码不能为空");
                    return;
                }
                if (CommonUtils.isBlank(againPassword)) {
                    MessageTips.showMessage("确认密码不能为空");
                    return;
                }

                // The confirmation is not format-checked here, since it must equal the new
                // password in the next step.
                if (!CommonUtils.isValidPassword(password) || !CommonUtils.isValidPassword(oldPassword)) {
                    MessageTips.showPasswordFormatError();
                    return;
                }

                if (!password.equals(againPassword)) {
                    MessageTips.showPasswordMismatch();
                    return;
                }

                // An anonymous HashMap subclass filled in its initializer; client_id is read from
                // the data config.
                HashMap<String, String> params = new HashMap<String, String>() {
                    {
                        put("old_password", oldPassword);
                        put("new_password", password);
                        put("confirm_password", againPassword);
                        put("client_id", AppConfigManager.getInstance().getDataConfig().getValue("client_id"));
                    }
                };
                OkHttpClientHelper.patch(UrlBuilder.buildUcUrl("/client/pwd/modify"), params, new HttpResponseCallback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Responses without a success status show no tip here and are only handed
                        // to the base callback.
                        if (response.isSuccessful()) {
                            String responseBody = response.body().string();
                            UserInfoBean.Result result = new Gson().fromJson(responseBody, UserInfoBean.Result.class);
                            // A result field of "0" means success; calling equals on the literal
                            // keeps a null result from throwing.
                            if ("0".equals(result.result)) {
                                // 修改成功
                                MessageTips.showSuccess();
                                exit();
                            } else {
                                MessageTips.showFailure();
                            }
                        }
                        // The base callback's onResponse runs for every response, after the body
                        // has been handled.
                        super.onResponse(call, response);
                    }
                });
            }
        });
    }
}
