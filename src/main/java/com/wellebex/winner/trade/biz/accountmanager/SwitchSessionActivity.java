/*
 * Shows the user's trading accounts, built from a stored history string plus the accounts
 * currently logged in, and lets the user switch to one or add or bind another. Tapping a row asks
 * for confirmation. A logged-in account is then selected in the trade login config, saved to the
 * local database and shown on the matching trade home tab. Any other account opens the login page
 * with its details filled in. The add and bind buttons share one account-type picker and differ
 * only by isBindClick. Background HTTP requests started at page init decide whether the bind
 * button appears and fill loginAccountMobile, which the adapter reads to show bound phone numbers.
 */
package com.wellebex.winner.trade.biz.accountmanager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.wellebex.common.bean.UserInfoBean;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.model.AccountInfo2;
import com.wellebex.common.network.HttpResponseCallback;
import com.wellebex.common.network.OkHttpClientHelper;
import com.wellebex.common.network.UrlBuilder;
import com.wellebex.common.utils.DBUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.widget.pickerview.CustomListener;
import com.wellebex.widget.pickerview.OptionsPickerView;
import com.wellebex.winner.business.base.BaseView;
import com.wellebex.winner.business.home.manager.HomeViewManager;
import com.wellebex.winner.business.hswidget.header.HeaderTypeName;
import com.wellebex.winner.business.model.PickerItem;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.home.NewTradeHomeView;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeActivityRouter;
import com.wellebex.winner.trade.utils.TradeUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 切换账号页面
 *
 */
public class SwitchSessionActivity extends AbstractTradeActivity {

    /**
     * Assigned at the end of onWellebexInitPage. The UI-thread runnables posted by the HTTP
     * callbacks run only after that method returns, so they find it set.
     */
    private MyAdapter myAdapter;
    /**
     * Holds one entry per trade entry: the code is the type id as a string and the label is the
     * entry name. The picker's first option index reads straight into this list.
     */
    private List<PickerItem> accountTypeList;//资金账号类型列表
    private OptionsPickerView accountTypePickerView;


    /**
     * The add button sets this to false and the bind button sets it to true; the picker's cancel
     * button resets it to false. It is read only in the picker's branch for when user login is not
     * required.
     */
    private boolean isBindClick; // 是否点击绑定资金账号

    // 上一次的选择index
    private int mLastPos = 0;
    /**
     * Rows of the account list, rebuilt by initDatas. Each item's key is the account number, its
     * code is the trade type id and its label is the business type name. Its extra is the account
     * type, and it is selected when the account is currently logged in.
     */
    private ArrayList<PickerItem> users;
    /**
     * Written both by queryAllBindMobile and by the picker handler. For a type id other than 1, 3
     * or 4 it is not reassigned, so it keeps whatever value was set last.
     */
    private String appType;
    /**
     * Hidden until the password check in requestSetedPasswordServer makes it visible.
     */
    private RelativeLayout bindAccountBtn; // 绑定资金账号按钮

    /**
     * A value of -1 means no tradeType extra is added. Because this is a field, once a tap sets
     * it, the value carries over to later taps in the same activity.
     */
    private int tradeTypeIndex = -1;

    /**
     * Used both as the request code for the header's edit page and as the result code that
     * onActivityResult expects back.
     */
    private int resultCode = 1;

    @Override
    protected void onSetContentView(Context context, ViewGroup viewGroup) {
        // Inflates into the base class's main layout rather than the passed viewGroup.
        View.inflate(context, R.layout.account_manager_activity, getMainLayout());
    }

    @Override
    protected void createTitleView() {
        super.createTitleView();
        // The tag given here is what onHeaderClick compares against to recognise this button.
        HeaderTypeName headerTitleName = new HeaderTypeName(messageEditTag, R.drawable.message_edit);
        mHeaderView.setButtons(1, headerTitleName);
    }

    /** 编辑消息*/
    private final String messageEditTag = "message_edit";
    @Override
    public void onHeaderClick(String tag) {
        super.onHeaderClick(tag);
        if (messageEditTag.equals(tag)) {
            // The page is opened for a result. When it returns with code 1, onActivityResult
            // rebuilds the list.
            PageNavigator.forwardForResult(this,"1-21-14-1",resultCode);
        }
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        //查询所有绑定手机号
        queryAllBindMobile();
        //初始化数据
        initDatas();

        // Looks up the bottom layout and the list view that this page's layout inflated.
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.message_bottom_layout);
        ListView listView = (ListView)findViewById(R.id.lv);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position,
                                    long id) {
                // The position is stored in a field so the confirm callback, which runs later,
                // reads the same row the user tapped.
                mLastPos = position;
                // For a row labelled with a type name and keyed by an account number, the prompt
                // asks whether to switch to that type's account with that number.
                String message = "是否切换至\n" + users.get(position).getLabel() + "账号：" + users.get(position).getKey();
                DialogUtils.showSelectDialog(SwitchSessionActivity.this, "提示", message, "取消", new CommonSelectDialog.OnDialogClickListener() {
                    @Override
                    public void onClickListener(CommonSelectDialog dialog) {
                        dialog.dismiss();
                    }
                }, "确定", new CommonSelectDialog.OnDialogClickListener() {
                    @Override
                    public void onClickListener(CommonSelectDialog dialog) {
                        // A selected item is an account that is already logged in, so it can be
                        // activated directly without logging in again.
                        PickerItem item = myAdapter.getItem(mLastPos);
                        if (item.isSelected()) {
                            // Searches the logged-in accounts for the one whose type id matches
                            // the row code and whose fund account or account equals the row key.
                            List<com.wellebex.common.model.AccountInfo> list = AppConfigManager.getInstance().getTradeLoginConfig().getAccountList();
                            if (list != null && list.size() > 0) {
                                int size = list.size();
                                for (int i = 0; i < size; i++) {
                                    com.wellebex.common.model.AccountInfo accountInfo = list.get(i);
                                    if (String.valueOf(list.get(i).getAccountInfo2().getTypeId()).equals(item.getCode())) {
                                        if (accountInfo.getFundAccount().equals(item.getKey()) || accountInfo.getAccount().equals(item.getKey())) {
                                            // Makes the matched account the active one before its
                                            // choice is saved.
                                            AppConfigManager.getInstance().getTradeLoginConfig().selectAccount(accountInfo);
                                            DBUtils dbUtils = DBUtils.getInstance(getApplicationContext());
                                            //保存此次切换的账户信息
                                            synchronized (dbUtils) {
                                                // The writes below run in one transaction while
                                                // holding the DBUtils instance lock, so the four
                                                // keys are committed together.
                                                dbUtils.getDatabase().beginTransaction();
                                                // Turns the type id into that type's position in the
                                                // trade entries. For example, with entries of type
                                                // ids 1, 3 and 4, code "3" becomes "1", so the keys
                                                // written are remember1, account1 and acctype1, and
                                                // tradetype is 1. If no entry matches, the raw code
                                                // stays as the suffix.
                                                String accstype = item.getCode();
                                                List<AccountInfo2> accInfoList = AppConfigManager.getInstance().getTradeLoginConfig().getTradeEntries();
                                                for (int i1 = 0; i1 < accInfoList.size(); i1++) {
                                                    if (accstype.equals(String.valueOf(accInfoList.get(i1).getTypeId()))) {
                                                        accstype = String.valueOf(i1);
                                                        break;
                                                    }
                                                }
                                                dbUtils.putValue("remember" + accstype, "true", null);
                                                dbUtils.putValue("account" + accstype, item.getKey(), null);
                                                dbUtils.putValue("acctype" + accstype, item.getExtra(), null);
                                                dbUtils.putValue("tradetype", accstype + "", null);
                                                // Marking the transaction successful before ending
                                                // it is what makes endTransaction commit instead of
                                                // roll back.
                                                dbUtils.getDatabase().setTransactionSuccessful();
                                                dbUtils.getDatabase().endTransaction();
                                            }
                                            // Maps the code to a home tab: "1" becomes 0, "3"
                                            // becomes 1 and "4" becomes 2. Any other code stays 0.
                                            int index = 0;
                                            if (item.getCode().equals("1")) {
                                                index = 0;
                                            } else if (item.getCode().equals("3")) {
                                                index = 1;
                                            } else if (item.getCode().equals("4")) {
                                                index = 2;
                                            }
                                            BaseView baseView = HomeViewManager.getInstance().getCachedView("trade");
                                            if (baseView instanceof NewTradeHomeView) {
                                                // The tab changes only for index 0 or 1, so
                                                // switching to a code "4" account leaves the trade
                                                // home view on its current tab.
                                                if (index != 2) {
                                                    ((NewTradeHomeView) baseView).changeCurrentIndex(index);
                                                }
                                            }
                                            // Stops at the first matching account.
                                            break;
                                        }
                                    }
                                }
                            }
                        } else {
                            // The account is not logged in, so the login page is opened with this
                            // account number, account type and trade type filled in.
                            Intent lastIntent = new Intent();
                            lastIntent.putExtra("login_account", item.getKey());
                            lastIntent.putExtra("login_account_type", item.getExtra());
                            lastIntent.putExtra("login_trade_type", item.getCode());
                            // The tradeType extra equals the numeric value of code 1, 3, 4 or 6.
                            // Other codes leave the field unchanged.
                            if (item.getCode().equals("1"))
                                tradeTypeIndex = 1;
                            else if (item.getCode().equals("3"))
                                tradeTypeIndex = 3;
                            else if (item.getCode().equals("4"))
                                tradeTypeIndex = 4;
                            else if (item.getCode().equals("6"))
                                tradeTypeIndex = 6;
                            if (tradeTypeIndex != -1) {
                                lastIntent.putExtra("tradeType", tradeTypeIndex);
                            }
                            lastIntent.putExtra("my_info_switch_account", true);
                            TradeActivityRouter.open(SwitchSessionActivity.this, "1-21-1", lastIntent);
                        }
                        // Both branches close the dialog and this page.
                        dialog.dismiss();
                        finish();
                    }
                });
            }
        });

        RelativeLayout addAccountBtn = (RelativeLayout)findViewById(R.id.add_account_btn);
        bindAccountBtn = (RelativeLayout)findViewById(R.id.bind_account_btn);
        // The picker's show call returns at once, so the flag set after it is already in place
        // when the user confirms a choice.
        addAccountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //弹出账号类型选择框
                accountTypePickerView.show(Gravity.BOTTOM);
                isBindClick = false;
            }
        });
        bindAccountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //弹出账号类型选择框
                accountTypePickerView.show(Gravity.BOTTOM);
                isBindClick = true;
            }
        });

        //请求已经设置密码接口
        requestSetedPasswordServer();
        //初始化资金账号类别选择器
        accountTypeList = new ArrayList<>();
        // Builds the picker options from the configured trade entries, in the same order.
        for (AccountInfo2 accountInfo2 : AppConfigManager.getInstance().getTradeLoginConfig().getTradeEntries()) {
            accountTypeList.add(new PickerItem(String.valueOf(accountInfo2.getTypeId()), accountInfo2.getName()));
        }

        // Runs when the picker's finish button calls returnData. The chosen index picks the
        // account type from accountTypeList.
        accountTypePickerView = new OptionsPickerView.OptionsPickerBuilder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                Intent intent;
                // Reuses the launching intent when there is one, so its extras travel on together
                // with the ones added below.
                if (getIntent() != null) {
                    intent = getIntent();
                } else {
                    intent = new Intent();
                }
                // The code was made with String.valueOf from an integer type id, so it parses back
                // to that id.
                Integer selectAccountType = Integer.valueOf(accountTypeList.get(options1).getCode());
                // When user login is required, the user goes through the login flow with the
                // chosen trade type and an app type derived from it.
                if (AppConfigManager.getInstance().getDataConfig().isUserLoginRequired()) {
                    intent.putExtra("tradeType", selectAccountType);
                    intent.putExtra("next_activity_id", "1-21-1");
                    intent.putExtra("bind_activity_id", "1-21-14");
                    // The Integer is unboxed for these comparisons. If the type is not 1, 3 or 4,
                    // the app_type sent below is the earlier value of appType, or null.
                    if (selectAccountType == 1) {
                        appType = "113";
                    } else if (selectAccountType == 3) {
                        appType = "114";
                    } else if (selectAccountType == 4) {
                        appType = "116";
                    }
                    intent.putExtra("app_type", appType);
                    // When account binding is not needed, the login page is told to log in only.
                    if (!AppConfigManager.getInstance().getParamConfig().getBoolean("need_account_bind")) {
                        intent.putExtra("is_only_login", true);
                    }

                    // In activation mode 1, the activation page opens without this intent and its
                    // extras.
                    if (AppConfigManager.getInstance().getParamConfig().getInt("user_active_mode") == 1) {//用户激活
                        PageNavigator.forward(v.getContext(), "1-875");
                    } else {
                        TradeActivityRouter.open(v.getContext(), "1-3", intent);
                    }
                } else {
                    // When login is not required, the account page opens directly. The bind flag
                    // and title are passed so that page can tell a bind from an add.
                    intent.putExtra("tradeType", selectAccountType);
                    intent.putExtra("isAccountEnable", true);
                    intent.putExtra("isBindClick", isBindClick);
                    if (true == isBindClick) {
                        intent.putExtra("bindTitle", "绑定资金账号");
                    }
                    // When the activity has an intent, getIntent() is the same object the extras
                    // were put on, so they reach the opened page.
                    TradeActivityRouter.open(SwitchSessionActivity.this, "1-21-1", getIntent());
                    finish();
                }
            }
        })
                .setLayoutRes(R.layout.pickerview_layout, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        // The custom layout's finish button hands the current selection to the
                        // select listener. Its cancel button closes the picker and clears the bind
                        // flag.
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        TextView ivCancel = (TextView) v.findViewById(R.id.iv_cancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                accountTypePickerView.returnData(tvSubmit);
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                accountTypePickerView.dismiss();
                                isBindClick = false;
                            }
                        });
                    }
                })
                .setOutSideCancelable(true)
                .build();

        // Loads the options built above. The index reported back to the select listener refers to
        // this list.
        accountTypePickerView.setPicker(accountTypeList);

        // The adapter is created last, after initDatas has filled users.
        myAdapter = new MyAdapter(this);
        listView.setAdapter(myAdapter);

    }

    /**
     * Runs only when account binding is needed. It asks the server whether this user's password is
     * set, sending the client id, phone number and service version. A result of "1" together with
     * activation mode 1 shows the bind button.
     */
    private void requestSetedPasswordServer() {
        if(AppConfigManager.getInstance().getParamConfig().getBoolean("need_account_bind")){
            String mobileTel = AppConfigManager.getInstance().getDataConfig().getValue("user_telephone");
            AppConfigManager.getInstance().getDataConfig().getValue("access_token");
            String clientId = AppConfigManager.getInstance().getDataConfig().getValue("client_id");
            Map<String, String> myParams = new HashMap<String, String>();
            myParams.put("client_id", clientId);
            myParams.put("mobile_tel", mobileTel);
            myParams.put("service_version", "6.4.3.6");

            OkHttpClientHelper.getWithParams(UrlBuilder.buildUcUrl("/client/pwd/isset"), myParams, new HttpResponseCallback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    super.onFailure(call, e);
                }


                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Non-successful responses are not parsed, and the super callback runs in
                    // either case.
                    if(response.isSuccessful()) {
                        Gson gson = new Gson();
                        // Parses the whole body into the result bean. The body can be read only
                        // once.
                        UserInfoBean.Result result = gson.fromJson(response.body().string(), UserInfoBean.Result.class);
                        if("1".equals(result.result)) { //返回结果1，表示已经设置密码
                            if(AppConfigManager.getInstance().getParamConfig().getInt("user_active_mode") == 1) {//添加绑定资金账号入口
                                // OkHttp delivers this callback off the UI thread, so the view
                                // change is posted to it.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        bindAccountBtn.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        }

                    }
                    super.onResponse(call, response);
                }
            });
        }
    }

    /**
     * Builds users in two passes. Entries from the stored history come first, skipping repeats of
     * the same account and type, and are selected when that account and type are logged in.
     * Logged-in accounts missing from the history come next, keyed by fund account. For example,
     * history "A,1,x|A,1,y|B,3,z" with A (type 1) and C (type 4) logged in gives rows A (selected,
     * extra x), B and C (selected).
     */
    private void initDatas() {
        List<com.wellebex.common.model.AccountInfo> list = AppConfigManager.getInstance().getTradeLoginConfig().getAccountList();
        // Uses the same "account,type" key format as the history map, so membership can be checked
        // directly.
        HashMap<String, Boolean> cmap = new HashMap<String, Boolean>();
        //获取已登录账号信息
        if (list.size() > 0) {//存在记录
            for (com.wellebex.common.model.AccountInfo accountInfo : list) {
                cmap.put(accountInfo.getFundAccount() + "," + accountInfo.getAccountInfo2().getTypeId(), true);
            }
        }
        DBUtils dbUtils = DBUtils.getInstance(this);
        HashMap<String, Boolean> map = new HashMap<String, Boolean>();
        // A new list replaces the old one, and the adapter reads the field, so a notify after this
        // picks up the rebuilt rows.
        users = new ArrayList<>();
        if (dbUtils != null) {
            //获取列表上的
            String account_his_list = dbUtils.getValue("account_his_list");

            //account1,tradetype1,acctype1|account2,tradetype2,acctype2|．．．
            if (!CommonUtils.isEmptyText(account_his_list)) {
                // Entries are separated by "|" and fields by ",". Each entry needs at least three
                // fields, or the index access below throws.
                String[] account_his_item_list = account_his_list.split("\\|");
                for (int i = 0; i < account_his_item_list.length; i++) {
                    String[] item_detail = account_his_item_list[i].split(",");
                    // The first history entry for an account and type wins. Its account type
                    // becomes the row's extra.
                    if (!map.containsKey(item_detail[0] + "," + item_detail[1])) {
                        map.put(item_detail[0] + "," + item_detail[1], true);
                        PickerItem pickerItem = new PickerItem(item_detail[0], item_detail[1], TradeUtils.getBusinessTypeName(item_detail[1]), false);
                        pickerItem.setExtra(item_detail[2]);
                        if (cmap.containsKey(item_detail[0] + "," + item_detail[1])) {
                            pickerItem.setSelected(true);
                        }
                        users.add(pickerItem);
                    }
                }
            }
        }
        if (list.size() > 0) {//存在记录已登录账号信息
            for (int i = 0; i < list.size(); i++) {
                com.wellebex.common.model.AccountInfo accountInfo = list.get(i);
                String str = accountInfo.getAccount();
                String key = accountInfo.getFundAccount();
                String type = accountInfo.getAccountInfo2().getTypeId() + "";
                // Skips an account whose account number or fund account already appears with the
                // same type in the history rows.
                if (!map.containsKey(str + "," + type) && !map.containsKey(key + "," + type)) {
                    String accountTypeCode = String.valueOf(accountInfo.getAccountInfo2().getTypeId());
                    PickerItem pickerItem = new PickerItem(accountInfo.getFundAccount(), accountTypeCode, TradeUtils.getBusinessTypeName(accountTypeCode), true);
                    // For logged-in accounts, the row's extra is the account type from the login
                    // config.
                    pickerItem.setExtra(accountInfo.getAccountType());
                    users.add(pickerItem);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The list is reloaded only when the returned code is 1 and matches this page's
        // resultCode. The request code is not checked.
        if (1 == resultCode && resultCode == this.resultCode) {
            initDatas();
            myAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Holds the mobile_tel most recently parsed by queryIsBingMoile.
     */
    private String bindMobileTel; //绑定手机号

    /**
     * Maps a fund account to its bound phone number. It is written on the UI thread from the HTTP
     * responses and read by getView.
     */
    HashMap<String, String> loginAccountMobile = new HashMap<>();


    /**
     * Sends one binding query per logged-in account, using an app type derived from its type id.
     * The requests are asynchronous, so the lookup logged right after each one shows only what an
     * earlier response has already stored, null at first.
     */
    private void queryAllBindMobile() {
        List<com.wellebex.common.model.AccountInfo> accountInfoList = AppConfigManager.getInstance().getTradeLoginConfig().getAccountList();
        for (int i=0; i < accountInfoList.size(); i++) {
            String fund_account = accountInfoList.get(i).getFundAccount();
            int appTypeIndex = accountInfoList.get(i).getAccountInfo2().getTypeId();
            if (appTypeIndex == 1) {
                appType = "113";
            } else if (appTypeIndex == 3) {
                appType = "114";
            } else if (appTypeIndex == 4) {
                appType = "116";
            }
            queryIsBingMoile(fund_account, appType);
            LogUtils2.debug("loginAccountMobile1:"+i, "" + loginAccountMobile.get(fund_account));
            loginAccountMobile.put(fund_account, loginAccountMobile.get(fund_account));
        }

    }

    //查询登陆账号A是否在绑定关系中
    private void queryIsBingMoile(final String fund_account, String app_type) {
        // Queries the binding for this fund account. The reply is expected to be a JSON array of
        // records. Each record with a non-empty mobile_tel is stored for the account and the list
        // is refreshed, so with several records the last non-empty one is kept. A body that is not
        // an array, or a record without mobile_tel, ends up in the JSONException handler.
        Map<String, String> myParams = new HashMap<String, String>();
        myParams.put("client_id", AppConfigManager.getInstance().getDataConfig().getValue("client_id"));
        myParams.put("app_type", app_type);
        myParams.put("fund_account", fund_account);
        myParams.put("account_type", "1");
        OkHttpClientHelper.getWithParams(UrlBuilder.buildUcUrl("/clienttrans/getByFundAccount"), myParams, new HttpResponseCallback() {

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.isSuccessful()) {
                    String str = response.body().string();
                    try {
                        JSONArray jsonArray = new JSONArray(str);
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                bindMobileTel = jsonObject.getString("mobile_tel");
                                // A final copy is taken so each posted runnable keeps its own
                                // record's value, even though the shared field changes on the next
                                // iteration.
                                final String mobileTel = bindMobileTel;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!CommonUtils.isEmptyText(mobileTel)) {
                                            loginAccountMobile.put(fund_account, mobileTel);
                                        }
                                        loginAccountMobile.put(fund_account, loginAccountMobile.get(fund_account));
                                        myAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        // A parse failure is only logged. Records read before it have already been
                        // posted.
                        LogUtils2.error("HSEXCEPTION", e.getMessage());
                    }

                }
                super.onResponse(call, response);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
            }

        });
        // Runs right after the request is queued, before any response arrives.
        loginAccountMobile.put(fund_account, loginAccountMobile.get(fund_account));
    }



    /**
     * Handles the same switch as the row confirm dialog but as a DialogInterface listener. The
     * positive button activates or logs in the tapped account and closes the page; the negative
     * button only dismisses.
     */
    protected DialogInterface.OnClickListener mDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                PickerItem item = myAdapter.getItem(mLastPos);
                if (item.isSelected()) {
                    List<com.wellebex.common.model.AccountInfo> list = AppConfigManager.getInstance().getTradeLoginConfig().getAccountList();
                    if (list != null && list.size() > 0) {
                        int size = list.size();
                        for (int i = 0; i < size; i++) {
                            com.wellebex.common.model.AccountInfo accountInfo = list.get(i);
                            if (String.valueOf(list.get(i).getAccountInfo2().getTypeId()).equals(item.getCode())) {
                                if (accountInfo.getFundAccount().equals(item.getKey()) || accountInfo.getAccount().equals(item.getKey())) {
                                    AppConfigManager.getInstance().getTradeLoginConfig().selectAccount(accountInfo);
                                    DBUtils dbUtils = DBUtils.getInstance(getApplicationContext());
                                    //保存此次切换的账户信息
                                    synchronized (dbUtils) {
                                        dbUtils.getDatabase().beginTransaction();
                                        String accstype = item.getCode();
                                        List<AccountInfo2> accInfoList = AppConfigManager.getInstance().getTradeLoginConfig().getTradeEntries();
                                        for (int i1 = 0; i1 < accInfoList.size(); i1++) {
                                            if (accstype.equals(String.valueOf(accInfoList.get(i1).getTypeId()))) {
                                                accstype = String.valueOf(i1);
                                                break;
                                            }
                                        }
                                        dbUtils.putValue("remember" + accstype, "true", null);
                                        dbUtils.putValue("account" + accstype, item.getKey(), null);
                                        dbUtils.putValue("acctype" + accstype, item.getExtra(), null);
                                        dbUtils.putValue("tradetype", accstype + "", null);
                                        dbUtils.getDatabase().setTransactionSuccessful();
                                        dbUtils.getDatabase().endTransaction();
                                    }
                                    // finish only asks for the activity to close, so the tab
                                    // switch below still runs.
                                    finish();
                                    int index = 0;
                                    if (item.getCode().equals("1")) {
                                        index = 0;
                                    } else if (item.getCode().equals("3")) {
                                        index = 1;
                                    } else if (item.getCode().equals("4")) {
                                        index = 2;
                                    }
                                    BaseView baseView = HomeViewManager.getInstance().getCachedView("trade");
                                    if (baseView instanceof NewTradeHomeView) {
                                        if (index != 2) {
                                            ((NewTradeHomeView) baseView).changeCurrentIndex(index);
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    Intent lastIntent = new Intent();
                    lastIntent.putExtra("login_account", item.getKey());
                    lastIntent.putExtra("login_account_type", item.getExtra());
                    lastIntent.putExtra("login_trade_type", item.getCode());
                    if (item.getCode().equals("1"))
                        tradeTypeIndex = 1;
                    else if (item.getCode().equals("3"))
                        tradeTypeIndex = 3;
                    else if (item.getCode().equals("4"))
                        tradeTypeIndex = 4;
                    else if (item.getCode().equals("6"))
                        tradeTypeIndex = 6;
                    if (tradeTypeIndex != -1) {
                        lastIntent.putExtra("tradeType", tradeTypeIndex);
                    }
                    lastIntent.putExtra("my_info_switch_account", true);
                    TradeActivityRouter.open(SwitchSessionActivity.this, "1-21-1", lastIntent);
                }
                dialog.dismiss();
                finish();
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                // Cancelling leaves the page and the selection unchanged.
                dialog.dismiss();
            }
        }
    };

    /**
     * Reads the activity's users field at every call, so a rebuilt list shows after
     * notifyDataSetChanged.
     */
    public class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater = null;

        private MyAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }


        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public PickerItem getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            final ViewGroup parent) {
            ViewHolder holder;
            // A new row builds a holder and stores it as the view tag. A recycled row reuses its
            // holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.account_manager_item, null);
                holder.accountTypeTv = (TextView) convertView.findViewById(R.id.account_type_tv);
                holder.orBindPhoneLayout = (LinearLayout) convertView.findViewById(R.id.or_bind_phone);
                holder.accountContentTv = (TextView) convertView.findViewById(R.id.account_content_tv);
                holder.orBindIcon = (ImageView)convertView.findViewById(R.id.or_bind);
                holder.bindPhoneNumberTv = (TextView) convertView.findViewById(R.id.bind_phone_number);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.accountTypeTv.setText(users.get(position).getLabel());
            holder.accountContentTv.setText(CommonUtils.maskAccount(users.get(position).getKey()));
            // Both indicators are reset to hidden first, because a recycled row would otherwise
            // keep the state of the row it showed before.
            holder.orBindIcon.setVisibility(View.GONE);
            holder.orBindPhoneLayout.setVisibility(View.GONE);

            String currentBindTel; // 当前登录的资金账号
            List<com.wellebex.common.model.AccountInfo> accountInfoList = AppConfigManager.getInstance().getTradeLoginConfig().getAccountList();
            // With no selected account, neither the active icon nor the bound phone is shown for
            // any row.
            com.wellebex.common.model.AccountInfo selectedAccount = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
            if (selectedAccount != null) {
                currentBindTel = selectedAccount.getFundAccount();
                // Only logged-in rows can show indicators. The active icon appears when the row
                // key equals the selected account's fund account and the login config lists at
                // least one account.
                if (true == users.get(position).isSelected()) {
                    for (int i = 0; i < accountInfoList.size(); i++) {
                        if (currentBindTel.equals(users.get(position).getKey())) {
                            holder.orBindIcon.setVisibility(View.VISIBLE);
                            break;
                        }
                    }

                    // The bound phone appears only when loginAccountMobile has a non-empty number
                    // for the row's account. If the map is empty the loop body never runs.
                    for (int j = 0; j < loginAccountMobile.size(); j++) {
                        holder.bindPhoneNumberTv.setText(loginAccountMobile.get(users.get(position).getKey()));
                        String bindPhone = loginAccountMobile.get(users.get(position).getKey());
                        if (!CommonUtils.isEmptyText(bindPhone)) {
                            holder.bindPhoneNumberTv.setText(bindPhone);
                            holder.orBindPhoneLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            return convertView;
        }

    }

    /**
     * Caches a row's child views so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        public TextView accountTypeTv;
        public LinearLayout orBindPhoneLayout;
        public TextView accountContentTv;
        public ImageView orBindIcon;
        public TextView bindPhoneNumberTv;
    }

    @Override
    public CharSequence getCustomeTitle() {
        // The title means "Account management".
        return "账号管理";
    }
}
