/*
 * Shows which trading accounts (normal, margin, single-stock option) are bound for the current
 * client, and lets the user open a bind or unbind page for each. Every onResume runs initView,
 * which finds the views and resets all three rows to the unbound look with clear(). It then makes
 * rows visible from the trade-login account list and a requirement switch in setView(), and calls
 * init() to query the server. The callback in init fills the bound rows on the UI thread and
 * stores each raw fund account in a field. The click handlers read those fields to choose the page
 * title and extras.
 */
package com.wellebex.user.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo2;
import com.wellebex.common.network.HttpResponseCallback;
import com.wellebex.common.network.OkHttpClientHelper;
import com.wellebex.common.network.UrlBuilder;
import com.wellebex.common.utils.ColorUtils2;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.hs_person.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountBindActivity extends UserInfoAbstractActivity implements View.OnClickListener{

    private FrameLayout capitalAccount; //普通交易

    private FrameLayout marginAccount; //融资融券

    private FrameLayout optionAccount; // 个股期权

    private TextView capitalPhoneNumber;
    private TextView marginPhoneNumber;
    private TextView optionPhoneNumber;
    /**
     * Raw, unmasked fund accounts: init() sets them for bound rows and clear() resets them to
     * empty. An empty value makes a click treat the row as unbound.
     */
    private String capitalPhoneNum;
    private String marginPhoneNum;
    private String optionPhoneNum;
    /**
     * Holds the most recently parsed query response; it is read only inside init's callback.
     */
    private JSONArray jSONArray;
    /**
     * Title handed to the bind page; every click overwrites it before use.
     */
    private String headTitle="";

    private TextView capitalBindFlag;//普通绑定
    private TextView marginBindFlag;//融资融券绑定
    private TextView geguqiquanBindFlag;// 个股期权绑定

    /**
     * Queries the bound accounts for the client id stored in the data config, with account_type 1.
     * View changes are posted through runOnUiThread, so they run on the main thread whichever
     * thread delivers the response.
     */
    private void init(){
        String clientId =AppConfigManager.getInstance().getDataConfig().getValue("client_id");
        Map<String,String> parames = new HashMap<>();
        parames.put("client_id",clientId);
        parames.put("account_type", "1");
        OkHttpClientHelper.getWithParams(UrlBuilder.buildUcUrl("/clienttrans/query"),parames,new HttpResponseCallback(){
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-successful response leaves the rows as clear() set them; only
                // super.onResponse runs.
                if(response.isSuccessful()){
                    final String result = response.body().string();
                    try {
                        // The body must be a JSON array of objects. If an item lacks fund_account
                        // or app_type, getString throws and the rest of the array is skipped,
                        // though runnables already posted for earlier items still apply.
                        jSONArray = new JSONArray(result);
                        if (jSONArray.length() > 0) {
                            for (int i = 0; i < jSONArray.length(); i++) {
                                JSONObject jSONObject = jSONArray.getJSONObject(i);
                                // Values are copied into final locals so each posted runnable
                                // keeps its own item's data.
                                final String fundAccount = jSONObject.getString("fund_account");
                                final String appType = jSONObject.getString("app_type");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(!CommonUtils.isEmptyText(fundAccount)){
                                            if (!CommonUtils.isEmptyText(appType)) {
                                                // Only app types 113, 114 and 116 map to a row;
                                                // other items are ignored. For example, an item with
                                                // fund_account 123456 and app_type 114 marks the
                                                // margin row bound, shows the masked account and
                                                // stores 123456 in marginPhoneNum.
                                                if("113".equals(appType)){
                                                    capitalBindFlag.setText("已绑定");
                                                    capitalPhoneNum = fundAccount;
                                                    StringBuffer phoneDesense = CommonUtils.maskAccount(fundAccount);
                                                    capitalPhoneNumber.setText(phoneDesense.toString());
                                                    setBindColor(capitalBindFlag);
                                                }else if("114".equals(appType)){
                                                    marginBindFlag.setText("已绑定");
                                                    marginPhoneNum = fundAccount;
                                                    StringBuffer phoneDesense = CommonUtils.maskAccount(fundAccount);
                                                    marginPhoneNumber.setText(phoneDesense.toString());
                                                    setBindColor(marginBindFlag);
                                                }else if("116".equals(appType)){
                                                    optionPhoneNum = fundAccount;
                                                    StringBuffer phoneDesense = CommonUtils.maskAccount(fundAccount);
                                                    optionPhoneNumber.setText(phoneDesense.toString());
                                                    setBindColor(geguqiquanBindFlag);
                                                    geguqiquanBindFlag.setText("已绑定");

                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        } else {
                            // An empty array resets only the rows that are currently visible, to
                            // the same unbound text, empty number and colour that clear() uses.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (capitalAccount.getVisibility() == View.VISIBLE) {
                                        capitalBindFlag.setText("去绑定");
                                        capitalPhoneNumber.setText("");
                                        setUnBindColor(capitalBindFlag);
                                    }

                                    if (marginAccount.getVisibility() == View.VISIBLE) {
                                        marginBindFlag.setText("去绑定");
                                        marginPhoneNumber.setText("");
                                        setUnBindColor(marginBindFlag);
                                    }

                                    if (optionAccount.getVisibility() == View.VISIBLE) {
                                        geguqiquanBindFlag.setText("去绑定");
                                        optionPhoneNumber.setText("");
                                        setUnBindColor(geguqiquanBindFlag);
                                    }
                                }
                            });
                        }
                    } catch (JSONException e1) {
                        // A parse failure is only logged, and the failing item changes no row.
                        LogUtils2.error("HSEXCEPTION",e1.getMessage());
                    }
                }
                // Runs after the body was read, whether or not the response succeeded.
                super.onResponse(call, response);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
            }
        });
    }

    @Override
    protected void onSetContentView(Context context, ViewGroup container) {
        // Inflates into the parent class's main layout, not into the container argument.
        View.inflate(context, R.layout.account_bind_activity, getMainLayout());
    }

    @Override
    protected void initView() {
        TextView phoneNumber = (TextView) findViewById(R.id.TV_phone_num);
        // Shows the phone number passed in by the caller exactly as given.
        phoneNumber.setText(getIntent().getStringExtra("phone_number"));
        capitalAccount = (FrameLayout) findViewById(R.id.capital_account);
        capitalAccount.setOnClickListener(this);
        capitalPhoneNumber = (TextView) findViewById(R.id.capital_phone_number);
        capitalBindFlag = (TextView) findViewById(R.id.capital_bind_flag);
        marginAccount = (FrameLayout) findViewById(R.id.margin_account);
        marginAccount.setOnClickListener(this);
        marginPhoneNumber = (TextView) findViewById(R.id.margin_phone_number);
        marginBindFlag = (TextView) findViewById(R.id.margin_bind_flag);
        optionAccount = (FrameLayout) findViewById(R.id.option_account);
        optionPhoneNumber = (TextView) findViewById(R.id.geguqiquan_phone_number);
        geguqiquanBindFlag = (TextView) findViewById(R.id.geguqiquan_bind_flag);
        // This row has its own listener, not the Activity's. It passes the raw account that
        // init() kept, as the other rows do; the displayed text is the masked form.
        optionAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isEmptyText(optionPhoneNum)) {
                    headTitle = "绑定资金账号";
                } else {
                    headTitle = "解绑资金账号";
                }
                Intent intent = new Intent();
                intent.putExtra("bind_activity_id", "1-21-14");
                intent.putExtra("app_type", "116");
                intent.putExtra("tradeType", 4);
                intent.putExtra("title", headTitle);
                intent.putExtra("option_phone_number", optionPhoneNum);
                PageNavigator.forward(AccountBindActivity.this, "1-21-1", intent);
            }
        });
        // Order matters. clear() resets state before setView() decides visibility, and init() runs
        // last because its empty-result branch checks the visibility setView() has just set.
        clear();
        setView();
        init();
    }

    private void clear() {
        capitalPhoneNum = "";
        marginPhoneNum = "";
        optionPhoneNum = "";
        capitalPhoneNumber.setText("");
        capitalBindFlag.setText("去绑定");
        setUnBindColor(capitalBindFlag);
        marginPhoneNumber.setText("");
        marginBindFlag.setText("去绑定");
        setUnBindColor(marginBindFlag);

        optionPhoneNumber.setText("");
        geguqiquanBindFlag.setText("去绑定");
        setUnBindColor(geguqiquanBindFlag);
    }

    private void setView() {
        // Stays null when the trade-login list is empty, and the check below treats that like an
        // empty list.
        ArrayList<AccountInfo2> accountList = null;
        if (AppConfigManager.getInstance().getTradeLoginConfig().getAccountList().size() > 0) {
            accountList = new ArrayList<>();
            int len = AppConfigManager.getInstance().getTradeLoginConfig().getAccountList().size();
            for (int i = 0; i < len; i++) {
                AccountInfo2 accountInfo = AppConfigManager
                        .getInstance().getTradeLoginConfig().getAccountList().get(i).getAccountInfo2();
                // contains relies on AccountInfo2 equality, so accounts that compare equal are
                // listed once.
                if(!accountList.contains(accountInfo)){
                    accountList.add(accountInfo);
                }
            }
        }
        if (accountList != null && accountList.size() > 0) {
            for (int i = 0; i < accountList.size(); i++) {
                String fundType = accountList.get(i).getName();
                // Rows are matched by exact account-type name. This method only ever makes rows
                // visible and never hides one.
                if (fundType.equals("普通交易")) {
                    capitalAccount.setVisibility(View.VISIBLE);
                }
                if (fundType.equals("融资融券")) {
                    marginAccount.setVisibility(View.VISIBLE);
                }
                if (fundType.equals("个股期权")) {
                    optionAccount.setVisibility(View.VISIBLE);
                }
            }
        }
        // 开通1-21-24功能时也显示个股期权入口
        if(optionAccount.getVisibility()!=View.VISIBLE && AppConfigManager.getInstance().getRequirementConfig().isEnabled("1-21-24")){
            optionAccount.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        int i = v.getId();
        if (R.id.capital_account == i) {
            intent = new Intent();
            if (CommonUtils.isEmptyText(capitalPhoneNum)) {
                headTitle = "绑定资金账号";
            } else {
                headTitle = "解绑资金账号";
                intent.putExtra("capital_phone_number", capitalPhoneNum);
            }
            intent.putExtra("bind_activity_id", "1-21-14");
            intent.putExtra("app_type", "113");
            intent.putExtra("title", headTitle);
            intent.putExtra("tradeType", 1);
            PageNavigator.forward(this, "1-21-1", intent);
        } else if (R.id.margin_account == i) {
            intent = new Intent();
            if (CommonUtils.isEmptyText(marginPhoneNum)) {
                headTitle = "绑定资金账号";
            } else {
                headTitle = "解绑资金账号";
                intent.putExtra("margin_phone_number", marginPhoneNum);
            }
            intent.putExtra("bind_activity_id", "1-21-14");
            intent.putExtra("app_type", "114");
            intent.putExtra("title", headTitle);
            intent.putExtra("tradeType", 3);
            PageNavigator.forward(this, "1-21-1", intent);
        } else if (R.id.option_account == i) {
            intent = new Intent();
            if (CommonUtils.isEmptyText(optionPhoneNum)) {
                headTitle = "绑定资金账号";
            } else {
                headTitle = "解绑资金账号";
                intent.putExtra("option_phone_number", optionPhoneNum);
            }
            intent.putExtra("bind_activity_id", "1-21-14");
            intent.putExtra("app_type", "116");
            intent.putExtra("tradeType", 4);
            intent.putExtra("title", headTitle);
            PageNavigator.forward(this, "1-21-1", intent);
        }

    }

    /**
     * Unbound and bound rows differ only by these two colour resources, and each bind-state text
     * change in this class is paired with one of them.
     */
    private void setUnBindColor(TextView textView){
        textView.setTextColor(ColorUtils2.getColor(R.color.unbind_text_color));
    }

    private void setBindColor(TextView textView){
        textView.setTextColor(ColorUtils2.getColor(R.color.bind_text_color));
    }
    @Override
    protected void createTitleView() {
        super.createTitleView();
        title.setText("账号绑定");
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Rebuilding on every resume rereads the binding state, so a bind or unbind done on the
        // forwarded page appears when the user returns.
        initView();
    }

}
