/*
 * Sets or resets the account password after registration or phone verification. initData reads
 * FROM_WHERE from the intent to pick where the client id and phone come from and which statistics
 * ids apply. Finish validates the two fields, PATCHes /client/pwd/set, and on success calls
 * openHome. When FROM_WHERE is 1 and a pbox server list exists, it also fetches the account type
 * without waiting for the password reply. openHome either returns a result or forwards to the page
 * named by next_activity_id.
 */
package com.wellebex.user.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.wellebex.common.bean.UserInfoBean;
import com.wellebex.common.config.AppConfigManager;
import org.json.JSONException;
import org.json.JSONObject;
import com.wellebex.common.json.JsonUtils;
import com.wellebex.common.network.HttpResponseCallback;
import com.wellebex.common.network.OkHttpClientHelper;
import com.wellebex.common.network.UrlBuilder;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.common.utils.tips.MessageTips;
import com.wellebex.hs_person.R;
import com.wellebex.user.utils.HsCustomTextWatcher;
import com.wellebex.user.utils.UserUtils;
import com.wellebex.winner.business.statistic.StatisticsHelper;
import com.wellebex.winner.business.utils.PboxParamUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class SettingPasswordActivity extends UserInfoAbstractActivity {
    private EditText etPassword;
    private EditText etAgainPassword;
    private Button btFinish;
    private String clientId;
    private String verifyNum;
    private String mobileTel;
    /**
     * 0 and 1 select the two tracked flows; any other value, including the missing-extra default
     * -1, is the plain case.
     */
    private int mFromWhere;

    //完成后要打开的页面 id
    private String nextActivityId;

    @Override
    protected void initView() {
        btFinish = (Button) findViewById(R.id.BT_finish);
        etPassword = (EditText) findViewById(R.id.ET_password);
        etAgainPassword = (EditText) findViewById(R.id.ET_again_password);
    }

    @Override
    protected void createTitleView() {
        super.createTitleView();
        title.setText(R.string.setting_password);
    }

    @Override
    protected void onSetContentView(Context context, ViewGroup root) {
        View.inflate(context, R.layout.user_setting_password_layout, mLayout.getContent());
    }

    @Override
    protected void initData() {

        final Intent intent = getIntent();
        nextActivityId = intent.getStringExtra("next_activity_id");
        mFromWhere = intent.getIntExtra("FROM_WHERE", -1);
        // In flow 0 the number comes from saved config, the back button is hidden, and a skip
        // button takes its place, so the user can only finish or skip.
        if (mFromWhere == 0) {
            clientId = AppConfigManager.getInstance().getDataConfig().getValue("client_id");
            mobileTel = AppConfigManager.getInstance().getDataConfig().getValue("user_telephone");
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(getResources().getString(R.string.skip));
            StatisticsHelper.trackDefault(this, "TD100006");
        } else if (mFromWhere == 1) {
            clientId = AppConfigManager.getInstance().getDataConfig().getValue("client_id");
            verifyNum = intent.getStringExtra("verify_num");
            mobileTel = intent.getStringExtra("mobile_tel");
            StatisticsHelper.trackDefault(this, "TD200008");
        } else {
            clientId = AppConfigManager.getInstance().getDataConfig().getValue("client_id");
            mobileTel = AppConfigManager.getInstance().getDataConfig().getValue("user_telephone");
        }
        title.setText(getResources().getString(R.string.setting_password));
    }

    @Override
    protected void initEvent() {

        // Per-field statistics watchers are attached only in flows 0 and 1.
        if (mFromWhere == 0) {
            etPassword.addTextChangedListener(new HsCustomTextWatcher(this,"TD100007"));
            etAgainPassword.addTextChangedListener(new HsCustomTextWatcher(this,"TD100008"));
        } else if (mFromWhere == 1) {
            etPassword.addTextChangedListener(new HsCustomTextWatcher(this,"TD200009"));
            etAgainPassword.addTextChangedListener(new HsCustomTextWatcher(this,"TD200010"));
        }

        btFinish.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mFromWhere == 1) {
                    StatisticsHelper.trackDefault(SettingPasswordActivity.this,"TD200011");
                }
                // Both inputs are trimmed, so leading and trailing spaces never reach the server.
                // The format check runs before the match check.
                String password = etPassword.getText().toString().trim();
                String againPassword = etAgainPassword.getText().toString().trim();
                if(!UserUtils.isValidPassword(password)){
                    MessageTips.showPasswordFormatError();
                    return;
                }
                if (!password.equals(againPassword)) {
                    MessageTips.showPasswordMismatch();
                    return;
                }
                // Only password, phone and client id are sent.
                final Map map = new HashMap<String, String>();
                map.put("password", password);
                map.put("mobile_tel", mobileTel);
                map.put("client_id", clientId);
                OkHttpClientHelper.patch(UrlBuilder.buildUcUrl("/client/pwd/set"), map,
                        new HttpResponseCallback() {
                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // On a successful status, success tracking and openHome run
                                // without checking the parsed result.
                                if (response.isSuccessful()) {
                                    if (mFromWhere == 0) {
                                        StatisticsHelper.trackDefault(SettingPasswordActivity.this,"TD100016");
                                    } else if (mFromWhere == 1) {
                                        StatisticsHelper.trackDefault(SettingPasswordActivity.this,"TD200012");
                                    }
                                    String responseJson = response.body().string();
                                    UserInfoBean.Result result = new Gson().fromJson(
                                            responseJson, UserInfoBean.Result.class);
                                    MessageTips.showSuccess();

                                    openHome();
                                }
                                // Runs for every response that reaches onResponse, success or not,
                                // before the base callback.
                                AppConfigManager.getInstance().getDataConfig().setValue("user_info_web_reload", "0");
                                super.onResponse(call, response);
                            }
                        });
                // Issued right after the PATCH is queued, so the account-type request runs
                // alongside it.
                if (mFromWhere == 1 && PboxParamUtils.hasServerList()) {
                    requestPboxAccountType(mobileTel);
                }
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsHelper.trackDefault(SettingPasswordActivity.this,"TD100009");
                StatisticsHelper.trackDefault(SettingPasswordActivity.this,"TD100010");
                openHome();
            }
        });
    }

    /**
     * Fetches pbox_type for the number and stores it as pbox_account_type before applying it
     * through saveUserParamLimit. An empty body or unparsable JSON leaves both untouched.
     */
    private void requestPboxAccountType(String mobileTel) {
        OkHttpClientHelper.getWithParam(UrlBuilder.buildUcUrl("/client/pbox/get"),
                "mobile_tel", mobileTel, new HttpResponseCallback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        super.onFailure(call, e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            String contents = response.body().string();
                            if (!TextUtils.isEmpty(contents)) {
                                try {
                                    JSONObject json = new JSONObject(contents);
                                    String accountType = JsonUtils.getString(json, "pbox_type");
                                    AppConfigManager.getInstance().getDataConfig().setValue("pbox_account_type", accountType);
                                    PboxParamUtils.saveUserParamLimit(accountType);
                                } catch (JSONException ignore) {
                                }
                            }
                        }
                        super.onResponse(call, response);
                    }
                });
    }

    private void openHome() {
        // A caller that asked for a result gets RESULT_OK with its own intent returned, and
        // next_activity_id is ignored.
        if (getIntent().getBooleanExtra("for_result", false)) {
            setResult(RESULT_OK, getIntent());
            finish();
        } else {
            // A null or empty id just closes the page. Ids starting with "1-21" and the two
            // stock-query ids close first and then forward with the incoming intent. "1-62"
            // forwards with the intent and then closes.
            if (nextActivityId != null) {
                if (TextUtils.isEmpty(nextActivityId)) {
                    finish();
                } else if (nextActivityId.startsWith("1-21") || "general_stock_query".equals(nextActivityId) || "general_stock_other".equals(nextActivityId)) {
                    finish();
                    boolean myHoldPage = getIntent().getBooleanExtra("my_hold_page", false);
                    PageNavigator.forward(this, nextActivityId, getIntent());
                } else if (nextActivityId.equals("1-62")) {
                    PageNavigator.forward(this, "1-62", getIntent());
                    finish();
                } else {
                    // Any other id is opened without passing the incoming intent's extras.
                    PageNavigator.forward(this, nextActivityId);
                    finish();
                }
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
