package com.wellebex.winner.trade.biz.login;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.common.busi.counter.futures.FuturesLoginRequest;
import com.wellebex.armo.sdk.common.busi.option.LoginAuth;
import com.wellebex.armo.sdk.common.busi.option.OptionBusinessBase;
import com.wellebex.armo.sdk.common.busi.trade2.ClientInfoRequest;
import com.wellebex.armo.sdk.common.busi.trade2.LoginInfoRequest;
import com.wellebex.armo.sdk.common.busi.counter.stock.SpecialUserCheckRequest;
import com.wellebex.armo.sdk.common.busi.counter.stock.SpecialUserVerifyRequest;
import com.wellebex.armo.sdk.common.busi.counter.stock.UserMobileQuery;
import com.wellebex.armo.sdk.common.busi.request.PasswordPacket;
import com.wellebex.armo.sdk.common.busi.trade.LoginRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.config.UserLoginState;
import com.wellebex.common.constants.CommonConstants;
import com.wellebex.common.event.MessageEvent;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.model.AccountInfo2;
import com.wellebex.common.network.HttpResponseCallback;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.common.network.OkHttpClientHelper;
import com.wellebex.common.network.UrlBuilder;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.DBUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.widget.ClearEditText;
import com.wellebex.widget.dialog.DialogHelper;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.widget.pickerview.CustomListener;
import com.wellebex.widget.pickerview.IPickerViewData;
import com.wellebex.widget.pickerview.OptionsPickerView;
import com.wellebex.winner.business.base.BaseView;
import com.wellebex.winner.business.home.manager.HomeViewManager;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.business.statistic.StatisticsHelper;
import com.wellebex.winner.business.utils.ActivityUtils;
import com.wellebex.winner.business.utils.LoginHelper;
import com.wellebex.winner.business.utils.PboxParamUtils;
import com.wellebex.winner.business.utils.TradeTimeoutManager;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.home.NewTradeHomeView;
import com.wellebex.winner.trade.model.DelimitedRecord;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.HtzqFundYieldHelp;
import com.wellebex.winner.trade.utils.CountDownButtonHelper;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeAccountUtils;
import com.wellebex.winner.trade.utils.TradeActivityRouter;
import com.wellebex.winner.trade.utils.TradeColors;
import com.wellebex.winner.trade.utils.TradeUtils;
import com.wellebex.winner.trade.views.ImageAffix;
import com.wellebex.winner.trade.views.WinnerDialog;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易登录界面
 */
public class HTLoginActivity extends AbstractTradeActivity {
    /**
     * Distinct names of the configured trade entries, in entry order, built by loadInitData;
     * showScrollMenuBar and onResume use a position in this list both as a radio-button index and
     * as an index into getTradeEntries().
     */
    private ArrayList<CharSequence> typeNamesList;

    /**
     * Prefixes for DBUtils keys, each completed with curTradeTypeSelected (and, for the account
     * key, the entry name first), so every trade-entry index keeps its own remembered values; for
     * index 2 the remember flag is stored under "remember2".
     */
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_REMEMBER = "remember";
    private static final String KEY_TRADETYPE = "tradetype";
    private static final String KEY_BRANCHNO = "branchno";

    /**
     * DBUtils key for the comma-joined list of DelimitedRecord strings of saved accounts;
     * saveAccount writes it, and setAccountAdapter and initAccountPickerView read it back as
     * suggestions.
     */
    private static final String KEY_TRADE_ACCOUNT = "winner_trade_acfcount";

    /**
     * Request code that onActivityResult checks to read an account chosen elsewhere from the
     * returned action string.
     */
    private static final int GET_ACCOUNT = 0;
    /**
     * Extra account-type item that setViewCenter appends to inputList for hybrid launches; picking
     * it in the account-type picker sets isUserAccount, which makes tradeLogin send a
     * PasswordPacket instead of a counter login packet.
     */
    private static final AccountInfo2.InputItem USERACCOUNT = new AccountInfo2.InputItem("用户账号", "1", "0");
    /**
     * DB key prefix under which the picker position of the remembered account type is stored,
     * suffixed with curTradeTypeSelected.
     */
    private static final String KEY_ACCTYPE = "acctype";

    private ClearEditText accountET;
    private TextView accountTypeEdit;
    private ClearEditText passwordET;
    private ClearEditText safetyPwdET;
    private CheckBox rememberCB,bindPhone;
    private ImageAffix affix;
    private TextView tradeTimeTextView;
    /**
     * Config entry currently in use; its type id decides which packet tradeLogin builds, how
     * getTradeSession reads the reply and which branch forwardWithFXPC takes, so it must be set
     * (by loadInitData) before any click reaches tradeLogin.
     */
    private AccountInfo2 curTradeType;
    /**
     * Index suffix for all remembered-login DB keys; set from the checked radio position, from the
     * stored trade type in loadInitData, or forced to 0 for centre-trade entries in
     * showScrollMenuBar.
     */
    private int curTradeTypeSelected;
    private ImageButton leftBtn, rightBtn;
    private TextView titleTv;
    /**
     * tradeType extra (default 1) that setBindAppTypeValue maps to the app type sent when binding.
     */
    private int intentKeysTradeType;
    private String mRiskAlertInfo;// 风险测试提示
    /**
     * True when the login reply's open_flag is not "1"; the adequacy dialogs then offer only the
     * assessment button for assessed-but-stale users instead of an ignore option.
     */
    private boolean isCloseDay;
    /**
     * Set by forwardWithFXPC for unassessed users; riskTestSC flips it on its first visit with
     * flag "0", so that visit forwards once and a later visit shows the dialog.
     */
    private boolean isRiskAlertInfo;
    /**
     * True while the adequacy-mode "complete your information" dialog is pending; forward() skips
     * its id-card and general alerts while it is set.
     */
    private boolean isShowDialog = false;
    private FrameLayout bindPhoneNumber;
    private RadioGroup scrollMenuBar;
    /**
     * Sized for the four radio ids looked up in createTitleView; showScrollMenuBar fills them by
     * typeNamesList position.
     */
    private RadioButton radioButtons[];

    /**
     * Private copy of curTradeType's input types, possibly with USERACCOUNT appended; its
     * positions are the account-type picker positions that tradeLogin, getTradeSession and the
     * saving code index with.
     */
    private ArrayList<AccountInfo2.InputItem> inputList;

    /**
     * Function id of the reply that reached redict; forward() falls back to it for routing when no
     * next_activity_id was given.
     */
    private int functionId;

    /**
     * Request packets built by tradeLogin; getTradeSession later replaces loginPacket,
     * futsLoginPacket or marginLoginPacket with a packet parsed from the reply, so redict and
     * forwardWithFXPC read server fields (alert info, open_flag, last login data) from them.
     */
    private LoginInfoRequest loginPacket;
    private FuturesLoginRequest futsLoginPacket;
    private LoginRequest marginLoginPacket;
    private LoginAuth optionPacket;
    /**
     * The request packet actually sent for the current login, stored on the session through
     * setLoginPacket after the reply arrives.
     */
    private DatasetBizPacket sessionPacket;

    /**
     * Packet for the hybrid user-account login; rebuilt from the reply in processWebInfoUserLogin.
     */
    private PasswordPacket customerUserLoginPacket;

    /**
     * Launching intent, cached in onWellebexInitPage before loadInitData reads its tradeType
     * extra; forward() declares a local with the same name.
     */
    private Intent intent;

    /**
     * appType is one of "113", "114" or "116", chosen from the trade type and sent to every
     * binding endpoint; accountValue is the fund account used by bind and unbind.
     */
    private String appType, appClientId, accountValue, title;
    /**
     * tradeType extra (default 1) that queryIsBindAccount maps to appType; a value other than 1, 3
     * or 4 leaves appType as it was.
     */
    private int loginTradetype;
    /**
     * Position inside accountDetailList of the account returned to onActivityResult; several
     * methods declare locals with the same name.
     */
    private int index = 0;
    /**
     * Phone numbers handed in by the binding screen; any non-blank one makes the bind-mode login
     * reply call unbind instead of bind.
     */
    private String capitalPhoneNumber, marginPhoneNumber, optionPhoneNumber;
    /**
     * Last JSON array parsed by the binding queries; written from the OkHttp callback thread.
     */
    private JSONArray jSONArray;

    /**
     * Event id returned by the last login or new-stock query send; mHandler only runs its
     * session-building section for replies carrying this id or id 0.
     */
    private int mLastSenderId = 0;
    /**
     * Event id of the user-account login send, compared in processWebInfoUserLogin.
     */
    private int mUserSendId = 0;
    /**
     * mIsOption is set from the entry type before sending and decides, in getTradeSession, whether
     * asset_type "0" means option or ordinary trading; mIsMargin records the margin outcome.
     */
    private boolean mIsMargin = false;
    private boolean mIsOption = false;
    /**
     * isHybrid is true when any of the five hybrid flags below is set; each flag selects its own
     * route id after a successful login.
     */
    private boolean isHybrid = false;
    private boolean isHybridDt = false;
    private boolean isHybridIr = false;
    private boolean isHybridData = false;
    private boolean isHybridPc = false;
    private boolean isHybridMi = false;
    /**
     * True only when the hybrid-only USERACCOUNT item is picked; switches tradeLogin and mHandler
     * to the user-account path.
     */
    private boolean isUserAccount = false;
    private boolean isAccountEnable = false;
    /**
     * Bind mode from the isBindClick extra: changes the title, hides login-only controls and makes
     * the login reply run bind or unbind instead of storing a session.
     */
    private boolean isBindClick = false;
    private String titleString;// 混合应用的title
    private OptionsPickerView accountTypePickerView;
    OptionsPickerView accountPickerView;
    private OptionsPickerView timePickerView;
    /**
     * Saved history records whose type code matches the one returned to onActivityResult.
     */
    private List<AccountRecord> accountDetailList;
    // 安全类型列表，每项含安全类型和标签
    private List<SafetyItem> mSafetyMapList = new ArrayList<SafetyItem>(4);

    /**
     * next_activity_id extra; forward() routes to it after all post-login dialogs are done.
     */
    private String toActivityId;

    /**
     * Session-timeout choices shown by timePickerView, built by TimeOption.loadOptions.
     */
    private ArrayList<TimeOption> timeList;
    /**
     * Index into row 1 of curTradeType.getBranches(), which holds branch numbers; -1 means no
     * branch, in which case tradeLogin sends "1001" and saveAccount stores an empty branch.
     */
    private int branchSelection = 0;

    private String[] timeStrings = {"5分钟", "10分钟", "30分钟", "2小时", "1天"};
    /**
     * Views of the SMS verification dialog, assigned in showPhoneDialog and read by the dialog
     * listener and by the 28458 reply handler, so they stay null until that dialog has been shown.
     */
    private TextView alertInfo;
    private EditText code;
    private Dialog dialog;
    private LinearLayout phoneLayout;
    /**
     * Open-account address read from one of two config keys depending on whether the app type is
     * "trade".
     */
    private String openAccountUrl  = null;

    /**
     * In adequacy mode forwardWithFXPC sends the 415 client-info query only while this is true and
     * clears it on the way; forward() sets it back to true.
     */
    private boolean queryUserInfo = true;
    /**
     * Mobile number from the 28363 mobile query; reused in the 28009 follow-up check and as a
     * fallback for the last network address shown in redict.
     */
    private String phoneNum;
    /**
     * Id-document kind and number captured by the mobile-query dialog and sent again in the
     * special-user check.
     */
    private String kindID;
    private String idNo;
    private boolean isQueryBind = false;
    /**
     * Progress dialog shown while a login request is outstanding; mHandler dismisses it on every
     * reply.
     */
    private ProgressDialog progressDialog;
    /**
     * True means the next bind-mode action binds; set false after a successful bind and true after
     * a successful unbind.
     */
    private boolean orBind = true;//true代表绑定
    /**
     * Mobile number from the 415 client-info reply, shown in the SMS dialog and masked in the
     * "code sent" text.
     */
    private String mobileTelephone;
    private String mOptionAlertInfo;// 期权用户风险提示
    /**
     * Auto risk-test status, level and level name from the 28034 reply; the level pair is written
     * to the account by updateRiskLevel unless the user refused.
     */
    private String autoeligtestStatus, autoTestRiskLevel, autoTestRiskLevelName;
    private boolean isUsed; // 为true时不再发起风险测评查询
    /**
     * General login alert from the reply, stripped of its risk and id-card parts by alertInfo();
     * forward() shows it and clears it.
     */
    private String mAlertInfo;
    private String mIdCardAlertInfo;
    /**
     * Session built from the last login reply; redict writes the security-info fields onto it.
     */
    private AccountInfo session;
    /**
     * Last reply that passed the success check; redict reads its function id.
     */
    private INetworkEvent logiNetworkEvent;
    private boolean isbind = true;
    /**
     * True until loadInitData finishes, so only the first setViewCenter call pre-selects
     * USERACCOUNT for a hybrid launch without a remembered account.
     */
    private boolean init = true;
    /**
     * Set true once a login reply has been parsed (getTradeSession or processWebInfoUserLogin) so
     * later replies with the same event id skip the session block; tradeLogin and forward set it
     * back to false.
     */
    private boolean isBack = false;


    @Override
    protected void onSetContentView(Context context, ViewGroup parent) {
        View.inflate(context, R.layout.trade_ht_login_activity, getMainLayout());
    }

    @Override
    protected void createTitleView() {
        preCreateTitleView();
        //通用标题栏
        View titleLayout = getLayoutInflater().inflate(R.layout.trade_login_title_layout, null);
        getMainLayout().addView(titleLayout, 0);
        setImmersive(titleLayout);
        titleTv = findViewById(R.id.title_text);
        scrollMenuBar = findViewById(R.id.top_bar);
        radioButtons = new RadioButton[4];
        int[] ids = new int[]{R.id.login_type_1, R.id.login_type_2, R.id.login_type_3, R.id.login_type_4};
        for (int i = 0; i < ids.length; i++) {
            radioButtons[i] = findViewById(ids[i]);
        }
        leftBtn = findViewById(R.id.left_button);
        leftBtn.setOnClickListener(titleClickListener);
        rightBtn = findViewById(R.id.right_button);
        rightBtn.setOnClickListener(titleClickListener);
        // The security button is shown only when requirement "1-31" is configured; more than 30
        // days since the last scan (31, say) switches it to the upgrade icon.
        if (this.getWinnerApplication().getRequirementConfig().getRequirementMap().containsKey("1-31")) {
            rightBtn.setVisibility(View.VISIBLE);
            if (TradeUtils.getDaysSinceLastScan() > 30) {
                rightBtn.setImageResource(R.drawable.home_title_btn_anquanshengji);
            } else {
                rightBtn.setImageResource(R.drawable.home_title_btn_anquan);
            }
        }
    }

    /**
     * Back: when back-to-home is configured, an open custom keyboard is closed first and then the
     * screen goes back; otherwise exit() is used. The right button opens route "1-31".
     */
    private View.OnClickListener titleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //点击返回时，软键盘展示中则先关闭软键盘
            if (v.getId() == R.id.left_button) {
                if (AppConfigManager.getInstance().getRequirementConfig().isBackToHome()) {
                    if ((mSoftKeyBoard != null && mSoftKeyBoard.isKeyboardShowing()) || (mSoftKeyBoardForEditText != null && mSoftKeyBoardForEditText.isKeyboardShowing())) {
                        closeMySoftKeyBoard();
                    }
                    ActivityUtils.goBack(HTLoginActivity.this);
                } else {
                    exit();
                }
            } else if (v.getId() == R.id.right_button) {
                TradeActivityRouter.open(HTLoginActivity.this, "1-31");
            }
        }
    };

    /**
     * When a safety item is chosen, the old input is cleared and the field is reconfigured for
     * that item, provided the safety list is not empty.
     */
    private AdapterView.OnItemSelectedListener mSafetySelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            safetyPwdET.setText("");
            if (mSafetyMapList != null && mSafetyMapList.size() != 0) {
                showSafety(position);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    @Override
    public CharSequence getCustomeTitle() {
        if (isBindClick) {
            return getIntent().getStringExtra("bindTitle");
        } else if ("1-21-14".equals(getIntent().getStringExtra("bind_activity_id"))) {
            return getIntent().getStringExtra("bind_activity_id");
        } else if (isHybrid) {
            return "用户登录";
        } else {
            return "交易登录";
        }
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        MacsNetManager.connectTrade();
        //根据配置项决定是否需要风险测评接口
        if (!AppConfigManager.getInstance().getParamConfig().getString("counter_type").equals("2") || !AppConfigManager.getInstance().getParamConfig().getBoolean("is_elig_auto_test")) {
            isUsed = true;
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isHybridDt = bundle.getBoolean("isHybridDt");
            isHybridIr = bundle.getBoolean("isHybridIr");
            isHybridData = bundle.getBoolean("isHybridData");
            isHybridMi = bundle.getBoolean("isHybridMi");
            isHybridPc = bundle.getBoolean("isHybridPc");
            isHybrid = isHybridDt || isHybridIr || isHybridData || isHybridPc || isHybridMi;
            titleString = bundle.getString("HybridDtTitle");

        }
        isAccountEnable = getIntent().getBooleanExtra("isAccountEnable", false);
        isBindClick = getIntent().getBooleanExtra("isBindClick", false);

        intent = getIntent();

        toActivityId = intent.getStringExtra("next_activity_id");
        intentKeysTradeType = intent.getIntExtra("tradeType", 1);
        timeList = TimeOption.loadOptions();
        loadViews();
        loadInitData();
        initPickerView();
        setSoftInputListener();
        // The open-account link, forgot-password link and saved-account picker are wired only when
        // the Sx module is in use.
        if (CommonUtils.usesSxModule()) {
            findViewById(R.id.open_account_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginHelper.getInstance().openLoginPage(HTLoginActivity.this);
                }
            });
            initForgetPwd();
            initAccountPickerView();
        }

        // A launch bundle either reports a timeout, reports a token error, or carries values to
        // prefill the form; only the last case runs the autofill.
        if (bundle != null) {
            // 超时
            if (bundle.getBoolean("ifshowdialog")) {
                DialogUtils.showAlert(this, getString(R.string.tip_trade_outtime));
                // 会话委托路由错误
            } else if (bundle.getBoolean("SHOW_TOKEN_ERROR")) {
                DialogUtils.showAlert(this, getString(R.string.tip_trade_token_error));
            } else {
                // 资金账号（登录自动填充）
                String account = bundle.getString("login_account");
                String accountType = bundle.getString("login_account_type");
                // 交易类型（登录自动填充）
                String tradeType;
                // The string extra wins; otherwise getInt returns 0 when tradeType is absent,
                // which the next check turns into the first entry's id.
                if (bundle.getString("login_trade_type") == null) {
                    tradeType = String.valueOf(bundle.getInt("tradeType"));
                } else {
                    tradeType = bundle.getString("login_trade_type");
                }
                List<AccountInfo2> entries = AppConfigManager.getInstance().getTradeLoginConfig().getTradeEntries();
                // A blank or "0" trade type falls back to the first configured entry, so a bundle
                // with neither extra selects entry 0.
                if ((CommonUtils.isBlank(tradeType) || tradeType.equals("0"))
                        && (entries != null && entries.size() > 0)) {
                    tradeType = String.valueOf(entries.get(0).getTypeId());
                }

                initAccountParams(account, accountType, tradeType);
            }
        }

        // The trade session timeout starts counting from the moment the login page is set up.
        TradeTimeoutManager.getInstance().reset();
    }

    private void initPickerView() {
        // Builds the account-type and session-time pickers with a custom layout whose finish
        // button calls returnData, which fires the select callback, and whose cancel button only
        // dismisses.
        accountTypePickerView = new OptionsPickerView.OptionsPickerBuilder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Only the hybrid-only USERACCOUNT item turns on user-account login; any other
                // pick turns it off again.
                isUserAccount = USERACCOUNT.name.equals(inputList.get(options1).getPickerViewText()) && isHybrid;
                accountTypeEdit.setText(inputList.get(options1).getPickerViewText());
                // Saved-account suggestions depend on the selected input type, so they are
                // reloaded after each pick.
                setAccountAdapter();
            }
        }).setLayoutRes(R.layout.pickerview_layout, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvSubmit = v.findViewById(R.id.tv_finish);
                final TextView ivCancel = v.findViewById(R.id.iv_cancel);
                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        accountTypePickerView.returnData(tvSubmit);
                    }
                });
                ivCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        accountTypePickerView.dismiss();
                    }
                });
            }
        }).isDialog(true).build();
        // inputList comes from setViewCenter; when it is still null the picker is built empty.
        if (inputList != null) {
            accountTypePickerView.setPicker(inputList);
        }

        timePickerView = new OptionsPickerView.OptionsPickerBuilder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                tradeTimeTextView.setText(timeList.get(options1).getPickerViewText());
                if (timeList.get(options1).minutes != 0) {
                    AppConfigManager.getInstance().getDataConfig().setValue("trade_timeinterval", "" + timeList.get(options1).minutes);
                    TradeTimeoutManager.getInstance().reset();
                }
            }
        }).setLayoutRes(R.layout.pickerview_layout, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvSubmit = v.findViewById(R.id.tv_finish);
                final TextView ivCancel = v.findViewById(R.id.iv_cancel);
                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        timePickerView.returnData(tvSubmit);
                    }
                });
                ivCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        timePickerView.dismiss();
                    }
                });
            }
        }).isDialog(true).build();
        // The time picker starts on the option matching the stored interval, or on option 0 after
        // that value is reset.
        timePickerView.setPicker(timeList);
        timePickerView.setSelectOptions(TimeOption.selectCurrentOption(tradeTimeTextView, timeList));
    }

    /**
     * Applies the autofill from the launch bundle: checks the radio button at the position of the
     * entry with the given type id, selects the account type by display name and fills the account
     * number.
     */
    private void initAccountParams(String account, String accountType, String tradeType) {
        if (!CommonUtils.isEmptyText(tradeType)) {
            List<AccountInfo2> entries = AppConfigManager.getInstance().getTradeLoginConfig().getTradeEntries();
            int type = -1;
            try {
                // A non-numeric trade type leaves -1, which matches no entry, so no radio button
                // is checked.
                type = Integer.parseInt(tradeType);
            } catch (Exception e) {
            }
            for (int i = 0; i < entries.size(); i++) {
                if (entries.get(i).getTypeId() == type) {
                    String tradeTypeName = entries.get(i).getName();
                    if (scrollMenuBar != null && radioButtons[i] != null) {
                        radioButtons[i].setChecked(true);
                    }
                    break;
                }
            }
        }

        // The account type is matched by name against inputList, first match wins; no match leaves
        // the picker as it was.
        if (!CommonUtils.isEmptyText(accountType)) {
            int index = -1;
            for (int j = 0; j < inputList.size(); j++) {
                if (accountType.equals(inputList.get(j).name)) {
                    index = j;
                    break;
                }
            }

            if (index >= 0 && index < inputList.size()) {
                accountTypePickerView.setSelectOptions(index);
            }
        }

        if (!CommonUtils.isEmptyText(account)) {
            accountET.setText(account);
        }
    }

    /**
     * Binds the custom keyboard to the account, password and safety fields, inside the scroll view
     * so it can scroll the focused field into view.
     */
    private void setSoftInputListener() {
        ScrollView sv = findViewById(R.id.sv);
        mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
        mSoftKeyBoardForEditText.setContainer(sv);
        mSoftKeyBoardForEditText.bindEditText(safetyPwdET);
        mSoftKeyBoardForEditText.bindEditText(accountET);
        mSoftKeyBoardForEditText.bindEditText(passwordET);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if ("1-21-14".equals(getIntent().getStringExtra("bind_activity_id"))) {
            if (appType.equals("114") || appType.equals("113") || appType.equals("116")) {
                int tradeType = intent.getIntExtra("tradeType", -1);

                if (tradeType != -1) {
                    // Converts the type id into a list position by name; if getTypeName(3) equals
                    // the name at position 1, tradeType becomes 1. Without a match the id itself
                    // is used as the position.
                    for (int i = 0; i < typeNamesList.size(); i++) {
                        if (typeNamesList.get(i).equals(AccountInfo2.getTypeName(tradeType))) {
                            tradeType = i;

                        }
                    }
                    // A position beyond the entry count falls back to the first entry and skips
                    // the view refresh.
                    if (tradeType >= AppConfigManager.getInstance().getTradeLoginConfig().getTradeEntries().size()) {
                        curTradeType = AppConfigManager.getInstance().getTradeLoginConfig().getTradeEntries().get(0);

                    } else {
                        curTradeType = AppConfigManager.getInstance().getTradeLoginConfig().getTradeEntries().get(tradeType);
                    }
                    if (tradeType >= AppConfigManager.getInstance().getTradeLoginConfig().getTradeEntries().size()) {
                        isUserAccount = false;
                    } else {
                        curTradeType = AppConfigManager.getInstance().getTradeLoginConfig().getTradeEntries().get(tradeType);
                        setViewCenter();
                        setAccountAdapter();
                    }
                }


                if (tradeType != -1) {
                    titleTv.setText(typeNamesList.get(tradeType));
                }
            }
            titleTv.setVisibility(View.VISIBLE);
        } else {
            showScrollMenuBar();
        }
        if (CommonUtils.isDebugMode()) {
            accountET.setText("10000000");
            passwordET.setText("000000");
            safetyPwdET.setText(affix.getVertyStr());
        }
    }


    /**
     * 查询是否已绑定账号
     */
    private void queryIsBindAccount(String clientId) {

        if (AppConfigManager.getInstance().getParamConfig().getBoolean("need_account_bind")) {
            // Trade types 1, 3 and 4 map to app types "113", "114" and "116"; other types keep the
            // previous appType.
            if (1 == loginTradetype) {
                appType = "113";
            } else if (3 == loginTradetype) {
                appType = "114";
            } else if (4 == loginTradetype) {
                appType = "116";
            }

            Map<String, String> params = new HashMap<>();
            params.put("client_id", clientId);
            params.put("app_type", appType);
            params.put("account_type", "1");
            OkHttpClientHelper.getWithParams(UrlBuilder.buildUcUrl("/clienttrans/query"), params, new HttpResponseCallback() {

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String result = response.body().string();
                        try {
                            jSONArray = new JSONArray(result);
                            if (jSONArray.length() > 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        bindPhoneNumber.setVisibility(View.GONE);
                                    }
                                });
                            } else {
                                // Issues a second asynchronous request keyed by the typed fund
                                // account.
                                queryIsBindMobile();
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only logged; the bind-phone row keeps its
                            // visibility.
                            LogUtils2.error("HSEXCEPTION", e.getMessage());
                        }

                    }

                    super.onResponse(call, response);
                }

                @Override
                public void onFailure(Call call, IOException ioException) {
                    super.onFailure(call, ioException);
                }
            });
        }

    }

    /**
     * Looks up the bindings of the typed fund account; each row posts a visibility change by
     * whether mobile_tel is blank, and the posted runnables run in order, so the last row decides.
     * An empty result shows the row.
     */
    private void queryIsBindMobile() {
        Map<String, String> params = new HashMap<>();
        params.put("client_id", AppConfigManager.getInstance().getDataConfig().getValue("client_id"));
        params.put("app_type", appType);
        params.put("fund_account", accountET.getText().toString());
        params.put("account_type", "1");
        OkHttpClientHelper.getWithParams(UrlBuilder.buildUcUrl("/clienttrans/getByFundAccount"), params, new HttpResponseCallback() {

            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                if (response.isSuccessful()) {
                    String result = response.body().string();
                    try {
                        jSONArray = new JSONArray(result);
                        if (jSONArray.length() > 0) {

                            for (int i = 0; i < jSONArray.length(); i++) {
                                // getString throws JSONException when mobile_tel is missing, which
                                // ends the loop and is logged below.
                                final String mobileTel = jSONArray.getJSONObject(i).getString("mobile_tel");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!CommonUtils.isBlank(mobileTel)) {
                                            bindPhoneNumber.setVisibility(View.GONE);
                                        } else {
                                            bindPhoneNumber.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
                            }


                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    bindPhoneNumber.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        LogUtils2.error("HSEXCEPTION", e.getMessage());
                    }

                }

                super.onResponse(call, response);
            }

            @Override
            public void onFailure(Call call, IOException ioException) {
                super.onFailure(call, ioException);
            }
        });
    }


    /**
     * 隐藏绑定手机相关控件
     */
    public void setBindPhoneGone() {
        bindPhoneNumber.setVisibility(View.GONE);
        bindPhone.setVisibility(View.GONE);

    }

    /**
     * 非绑定页面时显示绑定手机选项
     */
    public void setBindPhoneVisible() {
        if (!"1-21-14".equals(getIntent().getStringExtra("bind_activity_id"))) {
            bindPhone.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 判断是否是中心交易
     *
     * @return
     */
    private boolean isCenterTrade() {
        // Reads the centre-trade switch from the parameter config.
        return AppConfigManager.getInstance().getParamConfig().getBoolean("trade_secu_centertrade");
    }

    private void loadViews() {
        // Looks up the form widgets, wires their listeners and adapts the form for bind mode, the
        // binding screen and open-account mode; must run before loadInitData, which writes into
        // these widgets.
        accountTypeEdit = findViewById(R.id.account_type);
        accountTypeEdit.setOnClickListener(btnOnClickListener);

        accountET = findViewById(R.id.accountedit);
        // Suggestions from the saved-account adapter appear after one typed character.
        accountET.setThreshold(1); // 开始搜索的输入量
        accountET.setText("");
        accountET.setMyOnFocusChangeListener(new ClearEditText.MyOnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Leaving the account field with a known client_id re-checks the binding state for
                // the typed account; every focus change is counted for statistics.
                if (!hasFocus) {
                    String clientId = AppConfigManager.getInstance().getDataConfig().getValue("client_id");
                    if (!CommonUtils.isBlank(clientId)) {
                        queryIsBindAccount(clientId);
                    }
                }
                StatisticsHelper.trackObjectEvent(HTLoginActivity.this, "TD400002", curTradeType);
            }
        });
        accountET.requestFocus();
        passwordET = findViewById(R.id.password);
        safetyPwdET = findViewById(R.id.safety_password);

        rememberCB = findViewById(R.id.remember);
        Button loginButton = findViewById(R.id.login_btn);
        FrameLayout settingLayout = findViewById(R.id.setting_layout);

        Button resettingButton = findViewById(R.id.resetting_btn);
        affix = findViewById(R.id.captcha_view);
        tradeTimeTextView = findViewById(R.id.tradetime);
        ImageView selectAccountView = findViewById(R.id.select_account_type);
        selectAccountView.setOnClickListener(btnOnClickListener);
        tradeTimeTextView.setOnClickListener(btnOnClickListener);


        boolean mIsBind = getIntent().getBooleanExtra("isBindClick", false);
        loginTradetype = getIntent().getIntExtra("tradeType", 1);
        final RelativeLayout relativeLayout = findViewById(R.id.keep_time_and_remember);
        bindPhoneNumber = findViewById(R.id.bind_phone_number);
        bindPhone = findViewById(R.id.bind_phone);


        // Bind mode turns the form into a plain "enter fund account" page: no type picker,
        // keep-time row, settings, reset button or bind-phone row, and the login button reads as a
        // confirm.
        if (mIsBind) {
            selectAccountView.setVisibility(View.GONE);
            accountTypeEdit.setHint("资金账号");
            bindPhoneNumber.setVisibility(View.GONE);
            relativeLayout.setVisibility(View.GONE);
            settingLayout.setVisibility(View.GONE);
            loginButton.setText("确定");
            resettingButton.setVisibility(View.GONE);
        }
        // The binding screen also takes the title, the three bound phone numbers, the app type and
        // client id from its intent, then prefills the account for that app type.
        if ("1-21-14".equals(getIntent().getStringExtra("bind_activity_id"))) {
            selectAccountView.setVisibility(View.GONE);
            accountTypeEdit.setHint("资金账号");
            findViewById(R.id.keep_time_and_remember).setVisibility(View.GONE);
            loginButton.setText("确定");
            bindPhoneNumber.setVisibility(View.GONE);
            resettingButton.setVisibility(View.GONE);
            Intent intent = getIntent();
            title = intent.getStringExtra("title");
            capitalPhoneNumber = intent.getStringExtra("capital_phone_number");
            marginPhoneNumber = intent.getStringExtra("margin_phone_number");
            optionPhoneNumber = intent.getStringExtra("option_phone_number");
            appType = intent.getStringExtra("app_type");
            appClientId = intent.getStringExtra("app_client_id");
            setAccountValue();

        }

        passwordET.setMyOnFocusChangeListener(new ClearEditText.MyOnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                StatisticsHelper.trackObjectEvent(HTLoginActivity.this, "TD400003", curTradeType);
            }
        });

        safetyPwdET.setMyOnFocusChangeListener(new ClearEditText.MyOnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                StatisticsHelper.trackObjectEvent(HTLoginActivity.this, "TD400004", curTradeType);
            }
        });
        rememberCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
        loginButton.setOnClickListener(btnOnClickListener);
        affix.setOnClickListener(btnOnClickListener);
        resettingButton.setOnClickListener(btnOnClickListener);

        // The open-account address depends on whether the app type is "trade".
        if (AppConfigManager.getInstance().getRequirementConfig().getAppType().equals("trade")) {
            openAccountUrl = AppConfigManager.getInstance().getParamConfig().getString("trade_open_account_url_third");
        } else {
            openAccountUrl = AppConfigManager.getInstance().getParamConfig().getString("trade_open_account_url_normal");
        }

        // Open-account mode hides the type and keep-time rows and the reset button and shows the
        // open-account prompt.
        if (CommonUtils.isOpenAccountMode()) {
            findViewById(R.id.account_type_layout).setVisibility(View.GONE);
            findViewById(R.id.keep_time_and_remember).setVisibility(View.GONE);
            resettingButton.setVisibility(View.GONE);
            setOpenAccountBtnVisible();
        }

    }

    /**
     * Shows the forgot-password link, which opens the register page through LoginHelper.
     */
    private void initForgetPwd() {
        findViewById(R.id.tv_forget_password).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_forget_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginHelper.getInstance().openRegisterPage(HTLoginActivity.this);
            }
        });
    }

    /**
     * Opens the login page through LoginHelper when the clickable part of the open-account prompt
     * is tapped.
     */
    private ClickableSpan clickableSpan = new ClickableSpan() {

        @Override
        public void onClick(View v) {
            LoginHelper.getInstance().openLoginPage(HTLoginActivity.this);
        }
    };


    private void setOpenAccountBtnVisible() { //展示开户文案
        TextView textView = findViewById(R.id.open_account_btn);
        SpannableString spannableString = new SpannableString("你还没有交易账号？立即开户");
        // The span covers characters 9 to 12 of the 13-character prompt, the four characters after
        // the question mark; LinkMovementMethod is needed for the span to receive taps.
        spannableString.setSpan(clickableSpan, 9, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Picks the bound phone number for app type 113, 114 or 116 as the account value; any other
     * app type keeps the previous accountValue. The cursor is then moved to the end of the text.
     */
    private void setAccountValue() {
        if ("113".equals(appType)) {
            accountValue = capitalPhoneNumber;
        } else if ("114".equals(appType)) {
            accountValue = marginPhoneNumber;
        } else if ("116".equals(appType)) {
            accountValue = optionPhoneNumber;
        }
        accountET.setText(accountValue);
        accountET.setSelection(accountET.getText().length());
    }

    /**
     * Reconfigures the safety field for one safety item: type "1" (captcha) stays readable on one
     * line, types "2", "3" and "6" are masked; an empty type hides the field and any other type
     * leaves the field as it is.
     */
    private void showSafety(int position) {
        final SafetyItem item = mSafetyMapList.get(position);
        if (item != null) {
            String safetytype = item.getSafetyType();
            String label = item.getLabel();
            if (TextUtils.isEmpty(safetytype)) {
                safetyPwdET.setVisibility(View.GONE);
            } else {
                if (safetytype.equals("1")) {
                    // 验证码
                    safetyPwdET.setHint(R.string.login_safety_verify_hint);
                    safetyPwdET.setTransformationMethod(SingleLineTransformationMethod
                            .getInstance());
                } else if (safetytype.equals("2")) {
                    // 通讯密码
                    safetyPwdET.setHint(R.string.login_safety_comm_hint);
                    safetyPwdET
                            .setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                } else if (safetytype.equals("3")) {
                    // 动态密码
                    safetyPwdET.setHint(R.string.login_safety_dyn_hint);
                    safetyPwdET
                            .setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                } else if (safetytype.equals("6")) {
                    // 短信密码
                    safetyPwdET.setHint(R.string.login_safety_sms_hint);
                    safetyPwdET
                            .setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                }
            }
        }
    }

    /**
     * Clears account, password and safety input; the selected trade entry and account type stay.
     */
    private void resetting() {
        accountET.setText("");
        passwordET.setText("");
        safetyPwdET.setText("");
    }


    /**
     * Central click handler for the form buttons; login needs curTradeType to be set, because it
     * reads the type id for statistics before tradeLogin runs.
     */
    private View.OnClickListener btnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            final int id = v.getId();
            if (id == R.id.login_btn) {
                StatisticsHelper.trackObjectEvent(HTLoginActivity.this, "TD400005", curTradeType);
                if (1 == curTradeType.getTypeId()) {
                    StatisticsHelper.trackWebEvent(v.getContext(), "TDSX0004", null);
                } else if (3 == curTradeType.getTypeId()) {
                    StatisticsHelper.trackWebEvent(v.getContext(), "TDSX0005", null);
                }

                tradeLogin();

            } else if (id == R.id.cancel_btn) {
                finish();
            } else if (id == R.id.captcha_view) {
                // Tapping the captcha redraws it with a new value; in debug mode the new value is
                // filled straight into the safety field.
                affix.invalidate();
                if (CommonUtils.isDebugMode()) {
                    safetyPwdET.setText(affix.getVertyStr());
                }
            } else if (id == R.id.resetting_btn) {
                resetting();
            } else if (id == R.id.account_type || id == R.id.select_account_type) {
                if (accountTypePickerView != null) {
                    accountTypePickerView.show(Gravity.BOTTOM);
                }
            } else if (id == R.id.tradetime) {
                if (timePickerView != null) {
                    timePickerView.show(Gravity.BOTTOM);
                }
            }
        }

    };

    /**
     * Validates the form and sends one login request: a PasswordPacket for user-account login,
     * otherwise the packet for the entry's type, filled with the first safety type, a branch
     * number and the typed credentials. The reply arrives in mHandler.
     */
    private void tradeLogin() {
        if (isUserAccount) { // 用户账号登录
            customerUserLoginPacket = new PasswordPacket();
            String accountContent = accountET.getText().toString();
            String password = passwordET.getText().toString();
            String verifyCode = safetyPwdET.getText().toString();
            // User-account login needs account, password and verification code; an empty field
            // (the code, say) shows the invalid-input alert and sends nothing.
            if (accountContent.length() != 0 && password.length() != 0 && verifyCode.length() != 0) {
                progressDialog = ProgressDialog.show(HTLoginActivity.this, null,
                        "登录中...", true);
                progressDialog.setCancelable(true);
                customerUserLoginPacket.setUserNo(accountContent);
                customerUserLoginPacket.setPasswords(password);
                // The user-account packet always carries department number "10000"; its event id
                // goes to mUserSendId, not mLastSenderId.
                customerUserLoginPacket.setDepartNo("10000");
                mUserSendId = MacsNetManager.sendBizPacket(
                        customerUserLoginPacket, mHandler, false);
            } else {
                DialogUtils.showAlert(HTLoginActivity.this, getString(R.string.longin_invalid_dialog_text));
            }
            isBack = false;
        } else {
            getIntent().getIntExtra("app_type_value", 3);

            // a PBOX login (type 6) sends the ordinary login packet, naming its PBOX server (trade_server)
            if (curTradeType.isPrimary() || 6 == curTradeType.getTypeId()) {
                loginPacket = new LoginInfoRequest();
            } else if (2 == curTradeType.getTypeId()) {
                futsLoginPacket = new FuturesLoginRequest();
            } else if (3 == curTradeType.getTypeId()) {
                marginLoginPacket = new LoginRequest();
            } else if (4 == curTradeType.getTypeId()) {
                optionPacket = new LoginAuth();
            }
            String safetyType;
            // Only the first configured safety item is sent, so a safety setting of "1|2" logs in
            // with type "1"; no items means "0".
            if (mSafetyMapList.size() > 0) {
                safetyType = mSafetyMapList.get(0).getSafetyType();
            } else {
                safetyType = "0";
            }


            String accountContent = accountET.getText().toString();
            String branchNo = "1001";
            // Without a branch selection or branch table the default "1001" is sent.
            if (branchSelection != -1 && curTradeType.getBranches() != null) {
                branchNo = curTradeType.getBranches()[1][branchSelection];
            }

            if (curTradeType.isPrimary() || 6 == curTradeType.getTypeId()) {
                loginPacket.setEntrustSafety(safetyType);
                loginPacket.setOpEntrustWay(curTradeType.getEntrustWay());
                loginPacket.setBranchNo(branchNo);
            } else if (2 == curTradeType.getTypeId()) {
                futsLoginPacket.setEntrustSafety(safetyType);
                futsLoginPacket.setEntrustWay(curTradeType.getEntrustWay());
                futsLoginPacket.setBranchNo(branchNo);
            } else if (3 == curTradeType.getTypeId()) {
                marginLoginPacket.setEntrustSafety(safetyType);
                marginLoginPacket.setOpEntrustWay(curTradeType.getEntrustWay());
                marginLoginPacket.setBranchNo(branchNo);
            } else if (4 == curTradeType.getTypeId()) {
                optionPacket.setEntrustSafety(safetyType);
                optionPacket.setOpEntrustWay(curTradeType.getEntrustWay());
                optionPacket.setBranchNo(branchNo);
            }


            String password = passwordET.getText().toString();
            String safetyPwd = safetyPwdET.getText().toString();
            // Account and password are always required; the safety input is required only for the
            // captcha type "1", other safety types may go out empty.
            if (accountContent.length() == 0 || password.length() == 0
                    || (safetyType.equals("1") && safetyPwd.length() == 0)) {
                DialogUtils.showAlert(HTLoginActivity.this, getString(R.string.longin_invalid_dialog_text));
            } else if (safetyType.equals("1") && !safetyPwd.equals(affix.getVertyStr())) {
                passwordET.setText("");
                passwordET.requestFocus();
                safetyPwdET.setText("");
                DialogUtils.showAlert(HTLoginActivity.this, getString(R.string.longin_invalid_captcha_text));
            } else {//发送登录请求
                progressDialog = ProgressDialog.show(HTLoginActivity.this, null,
                        "登录中...", true);
                progressDialog.setCancelable(true);
                // pos is the selected account-type position, which indexes the entry's input types
                // directly because inputList copies them in order.
                int pos = accountTypePickerView.getSelectedItemPosition();//获取帐号类型选中的index
                mIsMargin = false;
                // Recorded before sending because getTradeSession uses it to name an asset_type
                // "0" account as option or ordinary.
                mIsOption = (4 == curTradeType.getTypeId());
                if (curTradeType.isPrimary() || 6 == curTradeType.getTypeId()) {
                    loginPacket.setInputContent(curTradeType
                            .getInputTypes().get(pos).inputContent);
                    loginPacket.setContentType(curTradeType.getInputTypes()
                            .get(pos).contentType);
                    loginPacket.setAccountContent(accountContent);
                    loginPacket.setPassword(password);
                    loginPacket.setOpStation(this.getWinnerApplication().getDataConfig()
                            .getOpStation());
                    // Safety type "2" fills both communication-password fields, "3" the dynamic
                    // password and "6" the mobile check code.
                    if (safetyType.equals("2")) {
                        loginPacket.setCommPwd(safetyPwd);
                        loginPacket.setCommpassword(safetyPwd);
                    } else if (safetyType.equals("3")) {
                        loginPacket.setDynPwd(safetyPwd);
                    } else if (safetyType.equals("6")) {
                        loginPacket.setMobCkCode(safetyPwd);
                    }
                    // For type 6 the server tag comes from the selected item's code, overridden by
                    // any item whose text equals the shown account type (the last such item wins);
                    // an item coded "5" selects getMacsTagByType(5).
                    if (curTradeType.getTypeId() == 6) {
                        int index = Integer.valueOf(inputList.get(accountTypePickerView.getSelectedItemPosition()).getCode());

                        for (int i = 0; i < inputList.size(); i++) {
                            if (inputList.get(i).getPickerViewText().equals(accountTypeEdit.getText())) {
                                index = Integer.valueOf(inputList.get(i).getCode());
                            }
                        }
                        loginPacket.setStringValue("trade_server", PboxParamUtils.getMacsTagByType(index));
                    } else {
                        // Other entries carry the default tag only when one is configured.
                        String server = PboxParamUtils.getDefaultMacsTag();
                        if (!TextUtils.isEmpty(server)) {
                            loginPacket.setStringValue("trade_server", server);
                        }
                    }
                    // The returned event id lets mHandler match this reply.
                    mLastSenderId = MacsRequests.sendBusiness(
                            loginPacket, mHandler);

                    // Keeps the request packet, because getTradeSession replaces loginPacket with
                    // the reply and the session stores the request.
                    sessionPacket = loginPacket;
                } else if (2 == curTradeType.getTypeId()) {
                    futsLoginPacket.setInputContent(curTradeType
                            .getInputTypes().get(pos).inputContent);
                    futsLoginPacket.setAccountContent(accountContent);
                    futsLoginPacket.setPassword(password);
                    futsLoginPacket.setOpStation(this.getWinnerApplication().getDataConfig()
                            .getOpStation());
                    if (safetyType.equals("2")) {
                        futsLoginPacket.setCommPwd(safetyPwd);
                    } else if (safetyType.equals("3")) {
                        futsLoginPacket.setDynPwd(safetyPwd);
                    } else if (safetyType.equals("6")) {

                    }
                    mLastSenderId = MacsRequests.sendBusiness(
                            futsLoginPacket, mHandler);
                    sessionPacket = futsLoginPacket;
                } else if (3 == curTradeType.getTypeId()) {
                    marginLoginPacket.setInputContent(curTradeType
                            .getInputTypes().get(pos).inputContent);
                    marginLoginPacket.setContentType(curTradeType
                            .getInputTypes().get(pos).contentType);
                    marginLoginPacket.setAccountContent(accountContent);
                    marginLoginPacket.setPassword(password);
                    marginLoginPacket.setOpStation(this.getWinnerApplication().getDataConfig()
                            .getOpStation());
                    if (safetyType.equals("2")) {
                        marginLoginPacket.setCommPwd(safetyPwd);
                        marginLoginPacket.setCommpassword(safetyPwd);
                    } else if (safetyType.equals("3")) {
                        marginLoginPacket.setDynPwd(safetyPwd);
                    } else if (safetyType.equals("6")) {
                        marginLoginPacket.setMobCkCode(safetyPwd);
                    }
                    mLastSenderId = MacsRequests.sendBusiness(
                            marginLoginPacket, mHandler);
                    sessionPacket = marginLoginPacket;
                    // Margin logins are marked before the reply; getTradeSession may still change
                    // this from asset_type.
                    mIsMargin = true;
                } else if (4 == curTradeType.getTypeId()) {
                    optionPacket.setInputContent(curTradeType
                            .getInputTypes().get(pos).inputContent);
                    optionPacket
                            .setContentType(curTradeType
                                    .getInputTypes().get(pos).contentType);
                    optionPacket.setAccountContent(accountContent);
                    optionPacket.setPassword(password);
                    optionPacket.setOpStation(this.getWinnerApplication()
                            .getDataConfig().getOpStation());
                    if (safetyType.equals("2")) {
                        optionPacket.setCommPwd(safetyPwd);
                    } else if (safetyType.equals("3")) {
                        optionPacket.setDynPwd(safetyPwd);
                    } else if (safetyType.equals("6")) {
                        optionPacket.setMobCkCode(safetyPwd);
                    }
                    mLastSenderId = MacsRequests.sendBusiness(
                            optionPacket, mHandler);
                    sessionPacket = optionPacket;
                }
                // Cleared so the coming reply passes the handler's isBack check.
                isBack = false;
            }
        }
    }

    /**
     * Receives every MacsRequests reply of this screen on the main looper: successful replies are
     * dispatched by function id into the post-login chain, a 355 reply leads to redict, and a
     * matching login reply builds and stores the session; failures show the error and reset the
     * credential fields.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message sent by MacsRequests here carries an INetworkEvent in obj.
            final INetworkEvent networkEvent = (INetworkEvent) msg.obj;
            dismissProgressDialog();
            progressDialog.dismiss();
            // Success means return code 0 and error number "0"; everything else goes to the
            // failure branch.
            if (networkEvent.getReturnCode() == 0
                    && networkEvent.getErrorNo().equals("0")) {
                // Option risk reply in rotation mode: the first row whose opt_level exceeds 1 sets
                // the option warning with the account's risk level name, then forward() shows it.
                // Rows "1" then "2" trigger on the second; non-numeric rows are logged and
                // skipped.
                if (networkEvent.getFunctionId() == 9151 && CommonUtils.isRotationMode()) {//期权风测回来
                    String riskCoulmn;
                    EntrustRequest entrustRequest = new EntrustRequest(networkEvent.getMessageBody());

                    for (int i = 0; i < entrustRequest.getRowCount(); i++) {
                        entrustRequest.setRowIndex(i);
                        try {
                            int opt_level = Integer.valueOf(entrustRequest.getStringValue("opt_level"));
                            if (opt_level > 1) {
                                riskCoulmn = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams().get("corp_risklevel_name");
                                mOptionAlertInfo = "您在我司股票期权业务的买入开仓、卖出开仓交易权限对应的风险等级高于您当前的风险承受能力等级" + riskCoulmn + "。参与该级别股票期权业务，可能导致高出自身承受能力的损失。我公司就上述情况向您进行告之、警示，并建议您关注股票期权交易的特征及风险，审慎作出投资决策。";
                                break;
                            }
                        } catch (NumberFormatException e) {
                            LogUtils2.error("HSEXCEPTION", e.getMessage());
                        }
                    }
                    forward();
                } else {
                    // Auto risk-test reply: records the level and status; status "0" asks the user
                    // to accept or refuse the new result, and any other status continues the
                    // chain.
                    if (networkEvent.getFunctionId() == 28034) {
                        // In rotation and new-stock modes the query counts as done only once a
                        // reply arrives, which keeps forwardWithFXPC from sending it again.
                        if (CommonUtils.isRotationMode() || CommonUtils.isNewStockCheckMode()) {
                            isUsed = true;
                        }
                        DatasetBizPacket dataset = new DatasetBizPacket(networkEvent.getMessageBody());
                        autoTestRiskLevel = dataset.getStringValue("risk_level");
                        autoTestRiskLevelName = dataset.getStringValue("risk_level_name");
                        // A blank level name is derived from the level code through CommonUtils.
                        if (CommonUtils.isBlank(autoTestRiskLevelName)) {
                            autoTestRiskLevelName = CommonUtils
                                    .getRiskLevelName(autoTestRiskLevel);
                        }
                        autoeligtestStatus = dataset.getStringValue("autoeligtest_status");
                        if (!CommonUtils.isBlank(autoeligtestStatus) && autoeligtestStatus.equals("0")) {
                            //是否接受提示框（拒绝、确认测评结果）
                            final WinnerDialog winnerDialog = new WinnerDialog(HTLoginActivity.this);
                            winnerDialog.setCloseBtnVisible(View.GONE);
                            winnerDialog.setTitle("风险提示");
                            String equationExp = "您上次填写《风险承受能力问卷》已逾期，根据您提供的发生重大变化的信息，本公司对您的风险承受能力重新进行了综合评估，现得到评估结果如下：\n您的风险承受能力为："
                                    + autoTestRiskLevelName
                                    + "\n\n建议您审慎评判自身风险承受能力，结合自身投资行为，作出适合的投资判断。";
                            // Rotation mode replaces the built-in text with the configured
                            // template, substituting {risk_level} with the level name.
                            if (CommonUtils.isRotationMode()) {
                                equationExp = AppConfigManager.getInstance()
                                        .getParamConfig().getString("elig_auto_test_message")
                                        .replace("{risk_level}", autoTestRiskLevelName);
                            }
                            winnerDialog.setMessage(equationExp);

                            // Accepting sends 28039 with status "1" in rotation mode; otherwise it
                            // either verifies the phone first (415, then the SMS dialog) or sends
                            // the acceptance directly through doFXPC.
                            winnerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "确认测评结果",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            if (CommonUtils.isRotationMode()) {
                                                DatasetBizPacket packet = new DatasetBizPacket(
                                                        103,
                                                        28039);
                                                packet.setStringValue(
                                                        "paper_type", "1");
                                                packet.setStringValue(
                                                        "autoeligtest_status", "1");
                                                MacsRequests.sendBusiness(packet, mHandler);

                                            } else {
                                                if (AppConfigManager.getInstance().getParamConfig().getString("is_elig_phone_check").equals("true")) {
                                                    queryPhone();
                                                } else {
                                                    doFXPC();
                                                }
                                            }
                                        }
                                    });
                            // Refusing clears the pending level so updateRiskLevel leaves the
                            // account alone, then reports status "2" in rotation mode or "0"
                            // otherwise.
                            winnerDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                                    "拒绝",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            autoTestRiskLevel = null;
                                            autoTestRiskLevelName = null;
                                            DatasetBizPacket packet = new DatasetBizPacket(
                                                    103,
                                                    28039);
                                            packet.setStringValue("paper_type", "1");
                                            packet.setStringValue("paper_type", "1");
                                            if (CommonUtils.isRotationMode()) {
                                                packet.setStringValue("autoeligtest_status", "2");
                                            } else {
                                                packet.setStringValue("autoeligtest_status", "0");
                                            }
                                            MacsRequests.sendBusiness(packet, mHandler);
                                        }
                                    });

                            // The dialog cannot be dismissed and the handler returns, so the chain
                            // continues only through one of the two buttons.
                            winnerDialog.setCancelable(false);
                            winnerDialog.show();

                            return;

                        }
                        forwardWithFXPC();
                        return;
                    }
                    // Reply to the accept or refuse report: stores the new level when one is
                    // pending and continues the chain.
                    if (networkEvent.getFunctionId() == 28039) {

                        DatasetBizPacket dataset = new DatasetBizPacket(networkEvent.getMessageBody());
                        dataset.getStringValue("op_remark");
                        dataset.getStringValue("autoeligtest_status");
                        updateRiskLevel();
                        forwardWithFXPC();
                        return;
                    }
                    // Cash-fund registration replies: 7470 rows are matched on fund_code, 10481
                    // rows on prod_code, against the configured cash fund code; the result is
                    // stored as "true" or "false" in cash_isreg before the chain continues.
                    if (networkEvent.getFunctionId() == 7470 || networkEvent.getFunctionId() == 10481) {
                        EntrustRequest entrustRequest = new EntrustRequest(networkEvent.getMessageBody());
                        String subjectCode;
                        if (networkEvent.getFunctionId() == 7470) {
                            subjectCode = "fund_code";
                        } else {
                            subjectCode = "prod_code";
                        }

                        boolean isExist = false;
                        if (entrustRequest.getRowCount() > 0) {
                            entrustRequest.rewind();//切换到缓存第一条记录
                            while (entrustRequest.moveToNext()) {
                                if (entrustRequest.getStringValue(subjectCode).equals(HtzqFundYieldHelp.getInstance().getCashFundCode())) {
                                    isExist = true;
                                    break;
                                }
                            }
                        }
                        AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams().put("cash_isreg", String.valueOf(isExist));
                        forwardWithFXPC();
                        return;
                    }
                    // Client-info reply: keeps the mobile number; in adequacy mode checks the
                    // three completeness fields and stores organ_flag, otherwise it opens the SMS
                    // verification dialog.
                    if (networkEvent.getFunctionId() == 415) {
                        DatasetBizPacket set = new DatasetBizPacket(networkEvent.getMessageBody());
                        ClientInfoRequest clientInfo = new ClientInfoRequest(networkEvent.getMessageBody());
                        // 查询信息不完善字段
                        mobileTelephone = set.getStringValue("mobiletelephone");
                        String account_control_person = clientInfo.getStringValue("account_control_person");
                        String benefit_person = clientInfo.getStringValue("benefit_person");
                        String combi_no_crdt = clientInfo.getStringValue("combi_no_crdt");
                        if (CommonUtils.isAdequacyMode()) {
                            // With all three fields present the chain continues at once; otherwise
                            // isShowDialog is raised until the user answers the dialog below.
                            if (!CommonUtils.isBlank(account_control_person) && !CommonUtils.isBlank(benefit_person) && !CommonUtils.isBlank(combi_no_crdt)) {
                                forwardWithFXPC();
                            } else {
                                isShowDialog = true;
                            }
                            String organFlag = clientInfo.getStringValue("organ_flag");
                            if (!TextUtils.isEmpty(organFlag)) {
                                AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().setOrganFlag(organFlag);
                            }
                            String message;
                            String button;
                            // organ_flag "1" gets a single confirm button; any other value gets
                            // ignore and complete options, where complete opens route
                            // "1-21-4-27-3" and closes this screen.
                            if ("1".equals(organFlag)) {
                                message = "贵机构的基本信息未完善，请到营业部完善信息";
                                button = "确认";
                            } else {
                                //个人
                                message = "尊敬的投资者，根据中国证监会投资者适当性管理要求，请您完善基本信息。";
                                button = "忽略";
                            }

                            if (CommonUtils.isBlank(account_control_person) || CommonUtils.isBlank(benefit_person) || CommonUtils.isBlank(combi_no_crdt)) {
                                if (!"1".equals(organFlag)) {
                                    DialogUtils.showTwoButtonDialog(HTLoginActivity.this, HTLoginActivity.this.getString(R.string.dialog_title_waring_defalut), message, button, new CommonSelectDialog.OnDialogClickListener() {
                                        @Override
                                        public void onClickListener(CommonSelectDialog dialog) {
                                            isShowDialog = false;
                                            forwardWithFXPC();
                                            dialog.dismiss();
                                        }
                                    }, "去完善", new CommonSelectDialog.OnDialogClickListener() {
                                        @Override
                                        public void onClickListener(CommonSelectDialog dialog) {
                                            TradeActivityRouter.open(HTLoginActivity.this, "1-21-4-27-3");
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });
                                } else {
                                    DialogUtils.showSingleButtonDialog(HTLoginActivity.this, HTLoginActivity.this.getString(R.string.dialog_title_waring_defalut), message, button, new CommonSelectDialog.OnDialogClickListener() {
                                        @Override
                                        public void onClickListener(CommonSelectDialog dialog) {
                                            isShowDialog = false;
                                            forwardWithFXPC();
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            }

                        } else {
                            showPhoneDialog();

                        }

                    } else if (networkEvent.getFunctionId() == 28038) {
                        if (networkEvent.getReturnCode() == 0) {
                            dialog.dismiss();
                            doFXPC();
                        }
                    } else if (networkEvent.getFunctionId() == 28458) {
                        phoneLayout.setVisibility(View.GONE);
                        alertInfo.setVisibility(View.VISIBLE);
                        String hideNumMobileTelephone = TradeUtils.maskPhoneNumber(mobileTelephone);
                        alertInfo.setTextColor(TradeColors.getColor(R.color._454545));
                        alertInfo.setText("验证码已经发送到您的手机" + hideNumMobileTelephone);
                    }
                }
                // New-stock lucky-draw reply: each row with a non-empty ipo_short_balance adds a
                // numbered line and its shortfall, and the largest shortfall decides whether a
                // warning is shown before redict. Shortfalls "0" and "1200.5" give 1200.5, so the
                // warning lists both rows.
                if (networkEvent.getFunctionId() == 355) {
                    CodeQueryResponse response = new CodeQueryResponse(networkEvent.getMessageBody());
                    if (response.getRowCount() > 0) {
                        String s = "恭喜！您本次新股申购已中签,中签情况如下:\n\n";
                        float shortBalance = 0;
                        int i = 0;
                        response.rewind();
                        while (response.moveToNext()) {
                            response.getStringValue("ipo_pacancel_amount");
                            String short_balance = response
                                    .getStringValue("ipo_short_balance");
                            if (!TextUtils.isEmpty(short_balance)) {
                                shortBalance = Math.max(shortBalance, Float.parseFloat(short_balance));
                                i++;
                                String code = response
                                        .getStringValue("stock_code");
                                String ipo_lucky_amount = response
                                        .getStringValue("ipo_lucky_amount");
                                s = s + "中签股票" + i + " : "+ response.getStringValue("stock_name")+"(" +code + ") " + "中签"
                                        + ipo_lucky_amount + "股" + "\n";

                                s += "缺少金额：" + short_balance + "元。" + "\n";

                            }
                        }


                        s += "\n温馨提示:请保持您的账号下有足额资金用于缴纳申购款,如果您连续12个月内累计出现3次中签未足额缴款的情形,6个月内将不得参与新股申购。";
                        if (shortBalance > 0) {
                            DialogUtils.showTitledMessage(HTLoginActivity.this, "新股可用资金不足", s, new CommonSelectDialog.OnDialogClickListener() {
                                @Override
                                public void onClickListener(CommonSelectDialog dialog) {
                                    dialog.dismiss();
                                    redict();
                                }
                            });
                        } else {
                            redict();
                        }
                    } else {
                        redict();
                    }
                }
                // Remembered so redict can read the function id of the reply that led to it.
                logiNetworkEvent = networkEvent;
                // The session block runs only for the reply to the last tracked send (or an event
                // id of 0), while the screen is alive and no login reply has been parsed yet.
                if (((networkEvent.getEventId() == mLastSenderId) || (networkEvent
                        .getEventId() == 0))
                        && (!isFinishing()) && (!isBack)) {
                    // 用户账号验证 WEB
                    if (isUserAccount
                            && networkEvent.getFunctionId() == 20056) {
                        processWebInfoUserLogin(networkEvent);
                    } else {
                        // 710030 carries the client id, stored on the selected account before the
                        // other checks.
                        if (networkEvent.getFunctionId() == 710030) {
                            DatasetBizPacket dataset = new DatasetBizPacket(networkEvent.getMessageBody());

                            AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().setClientId(dataset.getStringValue("client_id"));
                        }
                        // 65040 confirms an SMS, 28009 continues the special-user check and 28363
                        // opens the mobile-query dialog; any other reply is treated as a possible
                        // login reply.
                        if (networkEvent.getFunctionId() == 65040) {
                            CommonUtils.showToast("短信已发送");
                        } else if (networkEvent.getFunctionId() == 28009) {
                            processTradeSpecialUserVerify(networkEvent);
                        } else if (networkEvent.getFunctionId() == 28363) {
                            processTradeUsetMobileQuery(networkEvent);
                        } else {
                            new DatasetBizPacket(networkEvent.getMessageBody());
                            // In bind mode a successful 200 login only proves the credentials: the
                            // account is bound or unbound and no session is stored.
                            if (AppConfigManager.getInstance().getParamConfig()
                                    .getBoolean("need_account_bind")
                                    && networkEvent.getFunctionId() == 200
                                    && ("1-21-14".equals(getIntent().getStringExtra("bind_activity_id")) || isBindClick)) {
                                if (true == isBindClick || "1-21-14".equals(getIntent().getStringExtra("bind_activity_id"))) {
                                    accountValue = accountET.getText().toString();
                                    // Any phone number handed in by the binding screen means the
                                    // account is already bound, so the action becomes an unbind.
                                    if (!CommonUtils.isBlank(capitalPhoneNumber)) {
                                        orBind = false;
                                    }
                                    if (!CommonUtils.isBlank(marginPhoneNumber)) {
                                        orBind = false;
                                    }
                                    if (!CommonUtils.isBlank(optionPhoneNumber)) {
                                        orBind = false;
                                    }
                                    if (orBind) {
                                        bind();
                                    } else {
                                        unbind();
                                    }
                                }
                            } else {

                                // Null unless this is a login reply with a fund account; see
                                // getTradeSession.
                                AccountInfo tradeSession = getTradeSession(networkEvent);

                                if (tradeSession != null) {
                                    session = tradeSession;
                                    // A type-6 session keeps the server tag of the selected
                                    // account type, and a failure there is ignored; a stock
                                    // session gets the default tag when one is configured.
                                    if (tradeSession.isPboxAccount()) {
                                        try {
                                            int index = Integer.valueOf(inputList.get(accountTypePickerView.getSelectedItemPosition()).getCode());
                                            tradeSession.getParams().put("trade_server", PboxParamUtils.getMacsTagByType(index));
                                        } catch (Exception e) {
                                        }
                                    } else if (tradeSession.isStockAccount()) {

                                        String server = PboxParamUtils.getDefaultMacsTag();
                                        if (!TextUtils.isEmpty(server)) {
                                            tradeSession.getParams().put("trade_server", server);
                                        }
                                    }

                                    tradeSession.setLoginPacket(sessionPacket);

                                    // The session is registered before the follow-up queries,
                                    // which read account data back through getSelectedAccount().
                                    AppConfigManager.getInstance().getTradeLoginConfig()
                                            .addAccount(tradeSession, true);

                                    int guaranteeSubmit = AppConfigManager
                                            .getInstance().getParamConfig()
                                            .getInt("margin_guarantee_submit");
                                    // margin_guarantee_submit values other than 0 and 4 attach an
                                    // empty credit account to the selected account.
                                    if (guaranteeSubmit != 0
                                            && guaranteeSubmit != 4) {
                                        AppConfigManager
                                                .getInstance()
                                                .getTradeLoginConfig()
                                                .getSelectedAccount()
                                                .setCreditAccount(new AccountInfo());
                                    }
                                    TradeAccountUtils
                                            .registerCompletedListener(null);


                                    // Sx module screens are told over EventBus that a trade
                                    // connection now exists.
                                    if (CommonUtils.usesSxModule()) {
                                        MessageEvent message = new MessageEvent(
                                                "message_sx_module",
                                                "message_connect");
                                        message.setData(true);
                                        EventBus.getDefault().post(message);
                                    }
                                    DBUtils dbUtils = DBUtils.getInstance(getApplicationContext());
                                    saveSuccessAccountToHisList(dbUtils, rememberCB.isChecked(), tradeSession);
                                    //登录成功以后保存账号
                                    if (rememberCB.isChecked()) {
                                        synchronized (dbUtils) {
                                            dbUtils.getDatabase().beginTransaction();
                                            dbUtils.update(KEY_REMEMBER
                                                    + curTradeTypeSelected, "true", null);
                                            dbUtils.update(KEY_ACCOUNT
                                                    + curTradeType.getName()
                                                    + curTradeTypeSelected, accountET.getText().toString(), null);
                                            dbUtils.update(KEY_ACCTYPE
                                                    + curTradeTypeSelected, String.valueOf
                                                    (accountTypePickerView
                                                            .getSelectedItemPosition()), null);
                                            dbUtils.update(KEY_BRANCHNO
                                                    + curTradeTypeSelected, String.valueOf
                                                    (branchSelection), null);

                                            dbUtils.update(KEY_TRADETYPE,
                                                    String.valueOf(curTradeTypeSelected),
                                                    null);

                                            dbUtils.delete(KEY_ACCOUNT
                                                    + curTradeTypeSelected);
                                            dbUtils.getDatabase()
                                                    .setTransactionSuccessful();
                                            dbUtils.getDatabase().endTransaction();
                                        }
                                    } else {
                                        synchronized (dbUtils) {
                                            dbUtils.getDatabase().beginTransaction();
                                            dbUtils.delete(KEY_REMEMBER
                                                    + curTradeTypeSelected);
                                            dbUtils.delete(KEY_ACCOUNT
                                                    + curTradeType.getName()
                                                    + curTradeTypeSelected);
                                            dbUtils.delete(KEY_ACCTYPE
                                                    + curTradeTypeSelected);

                                            dbUtils.delete(KEY_BRANCHNO
                                                    + curTradeTypeSelected);
                                            dbUtils.delete(KEY_ACCOUNT
                                                    + curTradeTypeSelected);
                                            dbUtils.getDatabase()
                                                    .setTransactionSuccessful();
                                            dbUtils.getDatabase().endTransaction();
                                        }
                                    }
                                    saveAccount(rememberCB.isChecked());

                                    TradeRequests.activateUser(tradeSession.getClientId(), "2", true);

                                    // Hybrid launches go straight to their hybrid screen with the
                                    // web_url and title extras, skipping redict and the risk
                                    // chain.
                                    if (isHybrid) {
                                        Intent lintent = new Intent();
                                        String url = getIntent().getStringExtra("web_url");
                                        if (url != null) {
                                            lintent.putExtra("web_url", url);
                                        }
                                        if (titleString != null)
                                            lintent.putExtra("title",
                                                    titleString);
                                        if (!HTLoginActivity.this.isFinishing()) {
                                            if (isHybridDt) {
                                                TradeActivityRouter
                                                        .open(HTLoginActivity.this,
                                                                "1-24",
                                                                lintent);
                                            } else if (isHybridIr) {
                                                TradeActivityRouter.open(
                                                        HTLoginActivity.this,
                                                        "1-25",
                                                        lintent);
                                            } else if (isHybridData) {
                                                TradeActivityRouter.open(
                                                        HTLoginActivity.this,
                                                        "1-93",
                                                        lintent);
                                            } else if (isHybridPc){
                                                TradeActivityRouter.open(
                                                        HTLoginActivity.this,
                                                        "1-34",
                                                        lintent);
                                            } else if (isHybridMi) {
                                                TradeActivityRouter.open(HTLoginActivity.this,
                                                        "1-33",
                                                        lintent);
                                            }
                                        }
                                    } else {
                                        // Ordinary launches load the trade system config and
                                        // either check new-stock shortfalls first (a 355 reply
                                        // then calls redict) or call redict directly.
                                        AppConfigManager.getInstance().ensureTradeSysConfig();
                                        if (CommonUtils.isNewStockCheckMode()) {
                                            queryNewStockShortBalance();
                                        } else {
                                            redict();
                                        }

                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Failure replies are handled on the UI thread; most show the server error and
                // reset credentials, while some ids continue the chain.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // A failed lucky-draw query does not block the login; the chain goes on.
                        if (networkEvent.getFunctionId() == 355) {
                            redict();
                        } else {
                            // Login error 716044 means more credentials are needed: the safety
                            // list is rebuilt from auth_product_type so the extra input appears,
                            // and the error is then shown as usual.
                            if ((networkEvent.getFunctionId() == 200 || networkEvent.getFunctionId() == 28017) && networkEvent.getErrorNo().equals("716044")) {
                                //添加登录统计
                                StatisticsHelper.trackObjectEvent(HTLoginActivity.this, "TD400007", curTradeType);
                                String authProductType = (new EntrustRequest(networkEvent.getMessageBody())).getStringValue("auth_product_type");
                                if (!CommonUtils.isEmptyText(authProductType)) {
                                    if (mSafetyMapList.size() > 0)
                                        mSafetyMapList.clear();
                                    initSafetyType(authProductType);
                                }
                            } else if (networkEvent.getFunctionId() == 28034 || networkEvent.getFunctionId() == 28039) {
                                if (CommonUtils.isNewStockCheckMode()) {
                                    isUsed = false;
                                    AppConfigManager.getInstance().getTradeLoginConfig()
                                            .removeSelectedAccount();
                                    return;
                                }
                                if (CommonUtils.isRotationMode()) {
                                    isUsed = true;
                                }
                                forwardWithFXPC();
                                return;
                            } else if (networkEvent.getFunctionId() == 7470) {
                                AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().setCashReg("false");
                                forwardWithFXPC();
                                return;
                            } else if (networkEvent.getFunctionId() == 10481) {
                                AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().setCashReg("false");
                                forwardWithFXPC();
                                return;
                            } else if (networkEvent.getFunctionId() == 200 || networkEvent.getFunctionId() == 28017) {
                                //添加登录统计
                                StatisticsHelper.trackObjectEvent(HTLoginActivity.this, "TD400007", curTradeType);
                            }

                            // Shows the server message and redraws the captcha; outside debug mode
                            // password and safety input are cleared for a fresh attempt.
                            CommonUtils.showToast(networkEvent.getErrorInfo());
                            affix.invalidate();
                            if (CommonUtils.isDebugMode()) {
                                safetyPwdET.setText(affix.getVertyStr());
                            } else {
                                passwordET.setText("");
                                safetyPwdET.setText("");
                            }
                        }
                    }
                });
            }
        }

        // First post-login step: shows the security-info dialog when requirement "1-21-20" and the
        // show flag are on, filling it from the reply packet and storing the values on the
        // session; otherwise it continues straight to forwardWithFXPC, except on the binding
        // screen. It ends by binding when the bind-phone checkbox is checked.
        public void redict() {
            functionId = logiNetworkEvent.getFunctionId();
            boolean isShowSafetyInfo = AppConfigManager.getInstance().getParamConfig().getBoolean("trade_login_show_security_info");
            if (HTLoginActivity.this.getWinnerApplication().getRequirementConfig().isEnabled("1-21-20") && isShowSafetyInfo) {
                AlertDialog.Builder builder = new AlertDialog.Builder(HTLoginActivity.this);
                LayoutInflater factory = (LayoutInflater) HTLoginActivity.this
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View textEntryView = factory.inflate(R.layout.safety_info,
                        null);
                ((CheckBox) textEntryView.findViewById(R.id.tips_show))
                        .setOnCheckedChangeListener(tipsShowCheckedChangeListener);
                TextView reserved = (TextView) textEntryView
                        .findViewById(R.id.reserved_info);
                TextView lastTime = (TextView) textEntryView
                        .findViewById(R.id.last_login_time);
                TextView lastNetAddr = (TextView) textEntryView
                        .findViewById(R.id.network_addr);
                TextView lastMacAddr = (TextView) textEntryView
                        .findViewById(R.id.mac_addr);
                TextView lastAddr = (TextView) textEntryView
                        .findViewById(R.id.addr);
                TextView phone = (TextView) textEntryView
                        .findViewById(R.id.safety_info_tips);
                LinearLayout linearLayout = textEntryView.findViewById(R.id.regon_row);
                String sercicesTelephone = HTLoginActivity.this.getWinnerApplication().getParamConfig().getString("sercices_telephone");
                phone.setText(String
                        .format(getText(R.string.safety_info_tips)
                                .toString(), sercicesTelephone));

                String strReserved = null;
                String strLastTime = null;
                String strLastNetAddr = null;
                String strLastMacAddr = null;
                String strLastAddr = null;
                // Ordinary and option entries read the LoginInfoRequest reply and margin entries
                // the LoginRequest reply; for other types every value stays null.
                if (curTradeType.isPrimary() || 4 == curTradeType.getTypeId()) {
                    strReserved = loginPacket.getUserReserveMesg();
                    strLastTime = session.getLastLoginTime();

                    // When the reply has no last station, the mobile number from the mobile query
                    // is shown instead.
                    strLastNetAddr = loginPacket.getLastOpStation() != null ? loginPacket.getLastOpStation() : phoneNum;

                    strLastMacAddr = loginPacket.getLastMacAddr();
                    strLastAddr = loginPacket.getLastLoginRegion();

                } else if (3 == curTradeType.getTypeId()) {
                    strReserved = marginLoginPacket.getStringValue("user_reserve_mesg");
                    strLastTime = session.getLastLoginTime();
                    strLastNetAddr = marginLoginPacket.getStringValue("last_op_station") != null ? marginLoginPacket.getStringValue("last_op_station") : phoneNum;
                    strLastMacAddr = marginLoginPacket.getLastMacAddr();
                    strLastAddr = marginLoginPacket.getStringValue("last_login_region");
                }
                session.setReservedInfo(strReserved);
                session.setLastNetAddr(strLastNetAddr);
                session.setLastMacAddr(strLastMacAddr);
                session.setLastAddr(strLastAddr);
                reserved.setText(strReserved);
                lastTime.setText(strLastTime);
                lastNetAddr.setText(strLastNetAddr);
                lastMacAddr.setText(strLastMacAddr);
                lastAddr.setText(strLastAddr);
                builder.setTitle("安全信息");
                builder.setView(textEntryView);
                AlertDialog alertDialog = builder
                        .setCancelable(false)
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        dialog.dismiss();
                                        forwardWithFXPC();
                                    }
                                }).create();
                boolean unifiedIsMiss = AppConfigManager.getInstance().getParamConfig().getBoolean("unified_ismiss_value");
                boolean isNeedSafetyInfoMargin = AppConfigManager.getInstance().getParamConfig().getBoolean("is_need_safety_info_margin");
                // unified_ismiss_value hides the region row of the dialog.
                if (unifiedIsMiss) {
                    linearLayout.setVisibility(View.GONE);
                } else {
                    linearLayout.setVisibility(View.VISIBLE);

                }
                String mAlertInfo=null;

                AccountInfo2 accountInfo2 = session.getAccountInfo2();
                // The names tested here are the ones getTradeSession gives the session from
                // asset_type; margin with both unified_ismiss_value and is_need_safety_info_margin
                // set skips the dialog and continues directly.
                if (accountInfo2.getName().equals("普通交易") || accountInfo2.getName().equals("股票期权")) {
                    alertDialog.show();
                } else if (accountInfo2.getName().equals("融资融券")) {
                    if (unifiedIsMiss && isNeedSafetyInfoMargin) {
                        if (!CommonUtils.isEmptyText(mAlertInfo)) {
                            DialogUtils.showTitledMessage(HTLoginActivity.this, "", mAlertInfo, new CommonSelectDialog.OnDialogClickListener() {
                                @Override
                                public void onClickListener(CommonSelectDialog dialog) {
                                    dialog.dismiss();
                                    forwardWithFXPC();
                                }
                            });
                            return;
                        }
                        forwardWithFXPC();
                        return;
                    }
                    alertDialog.show();
                }
                if (!CommonUtils.isEmptyText(mAlertInfo)) {
                    DialogUtils.showAlert(HTLoginActivity.this, mAlertInfo);
                }

            } else {
                String mAlertInfo=null;
                if (!CommonUtils.isEmptyText(mAlertInfo)) {
                    DialogUtils.showTitledMessage(HTLoginActivity.this, "", mAlertInfo, new CommonSelectDialog.OnDialogClickListener() {
                        @Override
                        public void onClickListener(CommonSelectDialog dialog) {
                            dialog.dismiss();
                            forwardWithFXPC();
                        }
                    });
                } else if (!"1-21-14".equals(getIntent().getStringExtra("bind_activity_id"))) {
                    forwardWithFXPC();
                }
            }
            // When binding is required and the bind-phone checkbox is visible, a checked box binds
            // the account for this login; the binding screen continues the chain here.
            if (AppConfigManager.getInstance().getParamConfig()
                    .getBoolean("need_account_bind") && bindPhone.getVisibility() == View.VISIBLE) {

                bindPhone.setVisibility(View.VISIBLE);

                if (bindPhone.isChecked()) {
                    bind();
                }
            } else if ("1-21-14".equals(getIntent().getStringExtra("bind_activity_id"))) {
                forwardWithFXPC();
            }

        }

        /**
         * 如果登录成功再验证是否有中签，如果有中签就把信息提示出来，再跳转到主界面
         */
        public void queryNewStockShortBalance() {

            String counterType = AppConfigManager.getInstance()
                    .getParamConfig().getString("counter_type");
            if ("2".equals(counterType)) {
                int subId = 103;
                int accountTypeId = AppConfigManager.getInstance()
                        .getTradeLoginConfig()
                        .getSelectedAccount().getAccountInfo2().getTypeId();
                if (accountTypeId == 3) {
                    subId = 112;
                } else if (accountTypeId == 2) {
                    subId = 111;
                } else if (accountTypeId == 4) {
                    subId = 18;
                }
                CodeQueryResponse codeQ = new CodeQueryResponse(subId,
                        355);
                mLastSenderId = MacsRequests.sendBusinessWith(
                        codeQ, mHandler, true);

            }
        }

        // Turns a login reply into an AccountInfo: collects counter fields, per-type session
        // fields and the typed input into a parameter map, then attaches a copy of the entry,
        // possibly renamed by asset_type. Returns null for non-login replies or when no fund
        // account came back.
        private AccountInfo getTradeSession(INetworkEvent networkEvent) {
            AccountInfo session = null;

            // Accepts 200 and 28017, but a 200 reply for futures entries (type 2) is not a
            // session.
            if ((networkEvent.getFunctionId() == 200 || networkEvent.getFunctionId() == 28017)
                    && (networkEvent.getFunctionId() != 200
                    || curTradeType.getTypeId() != 2)) {
                DatasetBizPacket datasetBizPacket = new DatasetBizPacket(networkEvent.getMessageBody());

                String fundAccount = datasetBizPacket.getStringValue("fund_account");
                // A blank fund account yields a toast and no session.
                if ((fundAccount != null) && (fundAccount.trim().length() > 0)) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("fund_account", fundAccount);
                    if (!TextUtils.isEmpty(datasetBizPacket.getStringValue("client_name"))) {
                        map.put("client_name", datasetBizPacket.getStringValue("client_name"));
                    }

                    String organFlag = datasetBizPacket.getStringValue("organ_flag");
                    if (!TextUtils.isEmpty(organFlag)) {
                        map.put("organ_flag", organFlag);
                    }
                    String branch = datasetBizPacket
                            .getStringValue("branch_no");
                    // The reply's branch wins; otherwise the branch picked on the form is used for
                    // both branch fields.
                    if ((branch != null) && (branch.trim().length() > 0)) {
                        map.put("branch_no", branch);
                        map.put("op_branch_no", branch);
                    } else if (branchSelection != -1) {
                        map.put("branch_no", curTradeType.getBranches()[1][branchSelection]);
                        map.put("op_branch_no", curTradeType.getBranches()[1][branchSelection]);
                    }

                    map.put("client_id",
                            datasetBizPacket.getStringValue("client_id"));
                    map.put("init_date",
                            datasetBizPacket.getStringValue("init_date"));
                    String loginDate = datasetBizPacket
                            .getStringValue("login_date");
                    String loginTime = datasetBizPacket
                            .getStringValue("login_time");
                    // Login date and time are merged into one value by TradeAccountUtils.
                    String loginDateTime = TradeAccountUtils.formatLoginDate(
                            loginDate, loginTime);
                    map.put("login_date", loginDateTime);

                    map.put("client_rights",
                            datasetBizPacket.getStringValue("client_rights"));
                    switch (curTradeType.getTypeId()) {
                        case 1:
                        case 4:
                        // Types 1, 4 and 6 replace loginPacket with the parsed reply, which redict
                        // and forwardWithFXPC later read for alerts and open_flag; isBack now
                        // blocks a second run.
                        case 6:
                            loginPacket = new LoginInfoRequest(
                                    networkEvent.getMessageBody());
                            isBack = true;
                            map.put("SessionNo",
                                    loginPacket.getSessionNo());
                            map.put("UserCode",
                                    loginPacket.getUserCode());
                            map.put("UserParam1",
                                    loginPacket.getUserParam1());
                            map.put("UserParam2",
                                    loginPacket.getUserParam2());
                            map.put("UserParam3",
                                    loginPacket.getUserParam3());
                            map.put("corp_end_date",
                                    loginPacket.getCorpEndDate());
                            map.put("client_name",
                                    loginPacket.getClientName());

                            String corpRiskLevel = loginPacket.getCorpRiskLevel();
                            map.put("corp_risk_level",
                                    loginPacket.getCorpRiskLevel());
                            String corp_risklevel_name = loginPacket.getCorpRisklevelName();
                            // A missing risk level name is derived from the level code, but only
                            // when a level exists.
                            if (CommonUtils.isBlank(corp_risklevel_name)) {
                                if (!CommonUtils.isBlank(corpRiskLevel)) {
                                    corp_risklevel_name = AccountInfo.getRiskLevelName(corpRiskLevel);
                                }
                            }
                            map.put("corp_valid_flag",
                                    loginPacket.getValidFlag());
                            map.put("corp_risklevel_name", corp_risklevel_name);
                            // In rotation mode the login reply's organ_flag replaces the one read
                            // earlier.
                            if (CommonUtils.isRotationMode()) {
                                map.put("organ_flag", loginPacket.getStringValue("organ_flag"));
                            }

                            break;
                        // Futures sessions keep only the session number and user code.
                        case 2:
                            futsLoginPacket = new FuturesLoginRequest(
                                    networkEvent.getMessageBody());
                            isBack = true;
                            map.put("SessionNo",
                                    futsLoginPacket.getSessionNo());
                            map.put("UserCode",
                                    futsLoginPacket.getUserCode());
                            break;
                        case 3:
                            marginLoginPacket = new LoginRequest(
                                    networkEvent.getMessageBody());
                            isBack = true;
                            // Margin sessions store the risk level only in adequacy mode.
                            if (CommonUtils.isAdequacyMode()) {
                                map.put("corp_risk_level", marginLoginPacket.getCorpRiskLevel());
                            }

                            map.put("SessionNo",
                                    marginLoginPacket.getSessionNo());
                            map.put("UserCode",
                                    marginLoginPacket.getUserCode());
                            map.put("UserParam1",
                                    marginLoginPacket.getUserParam1());
                            map.put("UserParam2",
                                    marginLoginPacket.getUserParam2());
                            map.put("UserParam3",
                                    marginLoginPacket.getUserParam3());
                            map.put("corp_valid_flag",
                                    marginLoginPacket.getStringValue("valid_flag"));
                            break;
                        default:
                            break;

                    }

                    // Stores the typed login input too; the password is kept in the session
                    // parameters.
                    int pos = accountTypePickerView.getSelectedItemPosition();
                    map.put("input_content", curTradeType
                            .getInputTypes().get(pos).inputContent);
                    map.put("content_type", curTradeType
                            .getInputTypes().get(pos).contentType);
                    map.put("account_content", accountET.getText()
                            .toString());
                    map.put("password", passwordET.getText()
                            .toString());
                    map.put("entrust_safety",
                            mSafetyMapList.size() > 0 ? mSafetyMapList.get(0)
                                    .getSafetyType() : "0");

                    session = new AccountInfo();
                    session.setParams(map);
                    // A copy, so renaming by asset_type leaves the configured entry untouched.
                    AccountInfo2 accountInfo = curTradeType.copy();

                    String asset_type = datasetBizPacket
                            .getStringValue("asset_type");
                    // Outside centre trade, asset_type "0" names the session ordinary (1) or
                    // option (4) by mIsOption, and "1" names it margin (3); a margin entry
                    // returning "0" without the option flag becomes an ordinary session.
                    if (!CommonUtils.isEmptyText(asset_type)
                            && !accountInfo.isCenterTrade()) {
                        if ("0".equals(asset_type)) {
                            if (mIsOption) {
                                mIsMargin = false;
                                accountInfo.setName("股票期权");
                                accountInfo.setTypeId(4);
                            } else {
                                mIsMargin = false;
                                accountInfo.setName("普通交易");
                                accountInfo.setTypeId(1);
                            }
                        } else if ("1".equals(asset_type)) {
                            mIsMargin = true;
                            accountInfo.setName("融资融券");
                            accountInfo.setTypeId(3);
                        }
                    }
                    session.setAccountInfo2(accountInfo);
                    // Account type and name come from the selected inputList item, with fallbacks
                    // when that lookup fails.
                    session.setAccountType(getCurrentAccountType());
                    session.setAccountName(getCurrentAccountName());
                } else {
                    CommonUtils.showToast("柜台没有返回资金账号！");
                }
            }
            return session;
        }
    };

    /**
     * Checking "don't show again" stores false in trade_login_show_security_info; unchecking
     * stores true.
     */
    private CompoundButton.OnCheckedChangeListener tipsShowCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            if (isChecked) {
                AppConfigManager.getInstance().getParamConfig()
                        .setValue("trade_login_show_security_info", "false");
            } else {
                AppConfigManager.getInstance().getParamConfig()
                        .setValue("trade_login_show_security_info", "true");
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int i = 0;
        if (requestCode == GET_ACCOUNT) {
            // Any result code other than 0 (RESULT_CANCELED) is read; an action like "123&1" gives
            // account "123" and type code "1", and any other shape gives empty strings.
            if (resultCode != 0) {
                String[] actions = data.getAction().split("&");
                String accountNo;
                String typeCode;
                if (actions != null && actions.length == 2) {
                    accountNo = actions[0];
                    typeCode = actions[1];
                } else {
                    accountNo = "";
                    typeCode = "";
                }
                String accountHistory = DBUtils.getInstance(this).getValue("account_his_list");
                // History records are separated by '|' and each record's fields by '&'; an empty
                // history skips the scan.
                String[] details = accountHistory == null || accountHistory.length() == 0 ? null : accountHistory.split("\\|");
                if (details != null && details.length != 0) {
                    accountDetailList = new ArrayList<>();
                    for (int j = 0; j < details.length; j++) {
                        AccountRecord record = new AccountRecord();
                        record.parseFields(details[j]);
                        if (record.typeCode.equals(typeCode)) {
                            accountDetailList.add(record);
                            // index ends at the last matching record's position in the filtered
                            // list.
                            if (record.accountNo.equals(accountNo)) {
                                index = accountDetailList.size() - 1;
                            }
                        }
                    }
                    if (AppConfigManager.getInstance().getTradeLoginConfig().getTradeEntries() != null) {
                        for (; i < AppConfigManager.getInstance().getTradeLoginConfig().getTradeEntries().size()
                                && !typeCode.equals("" + AppConfigManager.getInstance().getTradeLoginConfig().getTradeEntries().get(i).getTypeId()); i++) {
                        }
                    }
                }
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            // Rotation mode always continues; otherwise limit_trade_login_about removes the
            // selected account and closes the screen.
            if (CommonUtils.isRotationMode()) {
                forward();
            } else if (data.getBooleanExtra("limit_trade_login_about", false)) {
                AppConfigManager.getInstance().getTradeLoginConfig().removeSelectedAccount();
                finish();
            } else {
                forward();
            }
        }
    }

    /**
     * Completes a user-account login: routes to the hybrid screen, marks the user as logged in,
     * closes the screen and saves the account history and remembered values.
     */
    private void processWebInfoUserLogin(INetworkEvent networkEvent) {
        customerUserLoginPacket = new PasswordPacket(
                networkEvent.getMessageBody());
        // Only the reply to the last user-account send (or id 0) counts; isBack then blocks
        // repeats.
        if ((networkEvent.getEventId() == mUserSendId)
                || (networkEvent.getEventId() == 0)) {
            isBack = true;

            if (networkEvent.getFunctionId() == 20056)
                UserLoginState.loginAccount = accountET.getText().toString();

            Intent intent = new Intent();
            String url = getIntent().getStringExtra("web_url");
            if (url != null)
                intent.putExtra("web_url", url);
            if (titleString != null)
                intent.putExtra("title", titleString);
            if (!isFinishing()) {
                if (isHybridDt) {
                    TradeActivityRouter.open(this, "1-24", intent);
                } else if (isHybridIr) {
                    TradeActivityRouter.open(this, "1-25", intent);
                } else if (isHybridData) {
                    TradeActivityRouter.open(this, "1-93", intent);
                } else if (isHybridPc){
                    TradeActivityRouter.open(this, "1-34", intent);
                } else if (isHybridMi) {
                    TradeActivityRouter.open(this, "1-33", intent);
                }
                CommonUtils.showToast("登陆成功");

                UserLoginState.isUserLogin = true;
                finish();
            }
            DBUtils dbUtils = DBUtils
                    .getInstance(getApplicationContext());
            // History uses the current entry's type id, since no counter session exists on this
            // path.
            saveSuccessAccountToHisList(dbUtils, rememberCB.isChecked());
            //登录成功以后保存账号
            if (rememberCB.isChecked()) {
                synchronized (dbUtils) {
                    dbUtils.getDatabase().beginTransaction();
                    dbUtils.update(KEY_REMEMBER, "true",
                            null);
                    dbUtils.update(KEY_ACCOUNT,
                            accountET.getText().toString(), null);

                    dbUtils.update(KEY_REMEMBER + curTradeTypeSelected, "true",
                            null);
                    String account = accountET.getText().toString();
                    dbUtils.update(KEY_ACCOUNT + curTradeType.getName() + curTradeTypeSelected,
                            account, null);

                    dbUtils.delete(KEY_ACCOUNT + curTradeTypeSelected);
                    dbUtils.getDatabase().setTransactionSuccessful();
                    dbUtils.getDatabase().endTransaction();
                }
            } else {
                synchronized (dbUtils) {
                    dbUtils.getDatabase().beginTransaction();
                    dbUtils.delete(KEY_REMEMBER + curTradeTypeSelected);
                    dbUtils.delete(KEY_ACCOUNT + curTradeType.getName()+curTradeTypeSelected);
                    dbUtils.delete(KEY_ACCOUNT+curTradeTypeSelected);
                    dbUtils.getDatabase().setTransactionSuccessful();
                    dbUtils.getDatabase().endTransaction();
                }

            }
        }
    }

    /**
     * Adds or removes the current login as one DelimitedRecord (type id, input content, branch,
     * account, input code with blank as "0") in the saved-account list. Adding puts a new record
     * in front, so "A,B" plus C gives "C,A,B"; removing A from "C,A,B" gives "C,,B", collapsed to
     * "C,B".
     */
    private void saveAccount(boolean isAdd) {
        int tradeType = curTradeType.getTypeId();
        String accountTpye = curTradeType.getInputTypes().get(accountTypePickerView.getSelectedItemPosition()).inputContent;

        String branchNo = "";
        if (branchSelection != -1 && curTradeType.getBranches() != null) {
            branchNo = curTradeType.getBranches()[1][branchSelection];
        }

        String account = accountET.getText().toString();
        String extra = curTradeType.getInputTypes().get(accountTypePickerView.getSelectedItemPosition()).getCode();
        if (extra == null || "".equals(extra)) {
            extra = "0";
        }

        String newAccount = DelimitedRecord.format(tradeType, accountTpye,
                branchNo, account, extra);
        // 组装已有资金账户string
        String curAccountsStr = DBUtils.getInstance(this).getValue(
                KEY_TRADE_ACCOUNT);
        if (isAdd) {
            // The contains test compares substrings, so a record already present anywhere in the
            // text is not added again.
            if (curAccountsStr == null) {
                curAccountsStr = newAccount;
                DBUtils.getInstance(this).putValue(
                        KEY_TRADE_ACCOUNT, curAccountsStr, null);
            } else if (!curAccountsStr.contains(newAccount)) {
                curAccountsStr = newAccount + "," + curAccountsStr;
                curAccountsStr = curAccountsStr.replace(",,", ",");
                DBUtils.getInstance(this).update(
                        KEY_TRADE_ACCOUNT, curAccountsStr, null);
            }
        } else {
            if (curAccountsStr != null && curAccountsStr.contains(newAccount)) {
                curAccountsStr = curAccountsStr.replace(newAccount, "");
                curAccountsStr = curAccountsStr.replace(",,", ",");
                DBUtils.getInstance(this).update(
                        KEY_TRADE_ACCOUNT, curAccountsStr, null);
            }
        }
    }

    /**
     * Fills the account field's suggestions with saved records for the current entry, input type,
     * branch and input code, then applies any account the launch intent or binding screen
     * supplies.
     */
    private void setAccountAdapter() {
        String curAccountsStr = DBUtils.getInstance(this).getValue(
                KEY_TRADE_ACCOUNT);

        if (null != curAccountsStr) {

            int type = curTradeType.getTypeId();

            // A picker position past the input types falls back to the first type; the block below
            // then runs only for a valid position.
            String currentAccountType = accountTypePickerView.getSelectedItemPosition() >= curTradeType.getInputTypes().size()
                    ? curTradeType.getInputTypes().get(0).inputContent
                    : curTradeType.getInputTypes()
                    .get(accountTypePickerView.getSelectedItemPosition()).inputContent;

            String currentBranchNo = "";
            if (branchSelection != -1 && curTradeType.getBranches() != null) {
                currentBranchNo = curTradeType.getBranches()[1][branchSelection];
            }

            if (accountTypePickerView.getSelectedItemPosition() < curTradeType
                    .getInputTypes().size()) {
                String lastAccount = curTradeType.getInputTypes()
                        .get(accountTypePickerView.getSelectedItemPosition()).getCode();
                String mAccountValue = null;
                //切换账号时按传入的账号类型选择
                if (intent.getBooleanExtra("my_info_switch_account", false)
                        && intent.getStringExtra("login_trade_type").equals(String.valueOf(6))) {
                    String loginAccountType = intent.getStringExtra("login_account_type");
                    for (int j = 0; j < curTradeType.getInputTypes().size(); j++) {
                        AccountInfo2.InputItem item = curTradeType.getInputTypes().get(j);
                        if (item.getPickerViewText().equals(loginAccountType)) {
                            lastAccount = item.getCode();
                            accountTypePickerView.setSelectOptions(Integer.parseInt(lastAccount));
                            mAccountValue = getIntent().getStringExtra("login_account");
                            accountTypeEdit.setText(loginAccountType);
                            break;
                        }
                    }
                } else if (intent.getStringExtra("login_account") != null) {
                    mAccountValue = getIntent().getStringExtra("login_account");
                }

                String[] cacheAccs = curAccountsStr.split(",");

                List<String> newAccs = new ArrayList<String>();
                for (String str : cacheAccs) {
                    DelimitedRecord record = DelimitedRecord.parse(str);
                    // Keeps records whose getVersion equals the type id, getMarket the input
                    // content, getAccount the branch and getFlag the input code; getCode supplies
                    // the suggestion.
                    if (null != record
                            && record.getVersion() == type
                            && record.getMarket().equals(currentAccountType)
                            && record.getAccount().equals(currentBranchNo)
                            && record.getFlag().equals(lastAccount)
                    ) {
                        newAccs.add(record.getCode());
                    }
                }

                ArrayAdapter adapter = new ArrayAdapter<String>(this, R.layout.trade_login_account_dropdown_item, newAccs);
                // The adapter is left off when the Sx module is in use; that module uses the
                // account-history picker instead.
                if (!CommonUtils.usesSxModule()) {//某些情况不能设置adapter
                    accountET.setAdapter(adapter);
                }
                // No matching records clears the account field, and the values below may then
                // refill it.
                if (newAccs.size() <= 0) {
                    accountET.setText("");
                }
                if (!CommonUtils.isBlank(accountValue) && "1-21-14".equals(getIntent().getStringExtra("bind_activity_id"))) {
                    accountET.setText(accountValue);
                }

                if (mAccountValue != null) {
                    accountET.setText(mAccountValue);
                }
            }

        }
    }

    /**
     * Falls back to "1" when the selected input item cannot be read, for example when the position
     * is out of range.
     */
    private String getCurrentAccountType() {
        String accountType;
        try {
            accountType = String.valueOf(inputList.get(accountTypePickerView.getSelectedItemPosition()).inputContent);
        } catch (Exception e) {
            LogUtils2.error("HSEXCEPTION", e.getMessage());
            accountType = "1";
        }
        return accountType;
    }

    /**
     * Falls back to a fixed label when the selected input item cannot be read.
     */
    private String getCurrentAccountName() {
        String accountName;
        try {
            accountName = String.valueOf(inputList.get(accountTypePickerView.getSelectedItemPosition()).name);
        } catch (Exception e) {
            LogUtils2.error("HSEXCEPTION", e.getMessage());
            accountName = "账号";
        }
        return accountName;
    }

    /**
     * Last step of the login chain: shows pending alerts one at a time (each dialog clears its
     * message and calls forward() again) and then routes to the next screen, unless the launch
     * asked only for a login.
     */
    private void forward() {
        // In adequacy mode only the id-card and general alerts are shown, and not while the
        // information dialog is pending; other modes also show the option warning.
        if (CommonUtils.isAdequacyMode()) {
            queryUserInfo = true;
            if (!CommonUtils.isBlank(mIdCardAlertInfo) && !isShowDialog) {
                DialogUtils.showMessage(this, mIdCardAlertInfo, new CommonSelectDialog.OnDialogClickListener() {
                    @Override
                    public void onClickListener(CommonSelectDialog dialog) {
                        dialog.dismiss();
                        mIdCardAlertInfo = null;
                        forward();
                    }
                });
                return;
            }
            if (!CommonUtils.isBlank(mAlertInfo) && !isShowDialog) {
                DialogUtils.showMessage(this, mAlertInfo, new CommonSelectDialog.OnDialogClickListener() {
                    @Override
                    public void onClickListener(CommonSelectDialog dialog) {
                        dialog.dismiss();
                        mAlertInfo = null;
                        forward();
                    }
                });
                return;
            }
        } else {
            if (!CommonUtils.isBlank(mIdCardAlertInfo)) {
                DialogUtils.showMessage(this, mIdCardAlertInfo, new CommonSelectDialog.OnDialogClickListener() {
                    @Override
                    public void onClickListener(CommonSelectDialog dialog) {
                        dialog.dismiss();
                        mIdCardAlertInfo = null;
                        forward();
                    }
                });
                return;
            }
            if (!CommonUtils.isBlank(mAlertInfo)) {
                DialogUtils.showMessage(this, mAlertInfo, new CommonSelectDialog.OnDialogClickListener() {
                    @Override
                    public void onClickListener(CommonSelectDialog dialog) {
                        dialog.dismiss();
                        mAlertInfo = null;
                        forward();
                    }
                });
                return;
            }
            if (!CommonUtils.isBlank(mOptionAlertInfo)) {
                DialogUtils.showMessage(this, mOptionAlertInfo, new CommonSelectDialog.OnDialogClickListener() {
                    @Override
                    public void onClickListener(CommonSelectDialog dialog) {
                        dialog.dismiss();
                        mOptionAlertInfo = null;
                        forward();
                    }
                });
                return;
            }
        }
        // my_hold_page or is_only_login just closes the screen after login.
        if (!this.intent.getBooleanExtra("my_hold_page", false) && !this.intent.getBooleanExtra("is_only_login", false)) {
            isBack = false;
            Intent intent = getIntent();
            // The caller's intent decides the destination, tested in order: quick trade event,
            // home-icon jump broadcast, analysis result, advert callback, then from_activity_id.
            if (intent != null && !CommonUtils.isBlank(intent.getStringExtra("event_id"))
                    && intent.getStringExtra("event_id").equals("quick_trade")) {
                finish();
                MessageEvent event = new MessageEvent("trade_module", "quick_trade");
                event.setData(intent);
                EventBus.getDefault().post(event);
            } else if (intent.getSerializableExtra("icon_home_data") != null) {
                Intent jumpIntent = new Intent("com.wellebex.hsnet.maidanbao.local.homeiconjump");
                jumpIntent.putExtra("icon_home_data", intent.getSerializableExtra("icon_home_data"));
                intent.removeExtra("icon_home_data");
                LocalBroadcastManager.getInstance(this).sendBroadcast(jumpIntent);
                if (getIntent().hasExtra("callbackCode")) {
                    setResult(RESULT_OK, getIntent());
                }
                finish();
            } else if (intent.getBooleanExtra("analysis", false)) {
                setResult(RESULT_OK, getIntent());
                finish();
            } else if (getIntent().hasExtra("UPAdvTAG") && getIntent().getIntExtra("UPAdvTYPE", 0) == 2) {
                try {
                    MessageEvent event = new MessageEvent("message_sx_module",
                            "upadv_set_login");
                    JSONObject object = new JSONObject();
                    object.put("UPAdvTYPE", 2);
                    object.put("UPAdvTAG", getIntent().getStringExtra("UPAdvTAG"));
                    event.setData(object);
                    EventBus.getDefault().post(event);
                } catch (JSONException e) {
                    LogUtils2.error(e.getMessage());
                }
                finish();
            } else if (!CommonUtils.isEmptyText(getIntent().getStringExtra("from_activity_id"))) {
                TradeActivityRouter.open(this, getIntent().getStringExtra("from_activity_id"), getIntent());
                finish();
            } else {
                // With a next screen given, "my_info_login" requests user info and opens "1-33"
                // without closing; "1-21-1" just closes; the return and switch-account cases
                // request user info and close; anything else opens that screen.
                if (toActivityId != null) {
                    if (toActivityId.equals("1-21-4-1") || toActivityId.equals("1-21-9-1-1")) {
                        StatisticsHelper.trackObjectEvent(this, "TD400006", curTradeType);
                    }
                    if (!toActivityId.equals("my_info_login_return")
                            && !intent.getBooleanExtra("my_info_switch_account", false)) {
                        if (toActivityId.equals("my_info_login")) {
                            TradeRequests.requestUserInfo(AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getAccount(),
                                    AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getClientId(), mHandler);
                            TradeActivityRouter.open(this, "1-33", new Intent());
                            return;
                        }
                        if ("1-21-1".equals(toActivityId)) {
                            finish();
                        } else {
                            TradeActivityRouter.open(this, toActivityId, intent);
                        }
                    } else {
                        TradeRequests.requestUserInfo(AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getAccount(),
                                AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getClientId(), mHandler);
                    }
                } else if (functionId != 200 && functionId != 28017) {
                    if (functionId == 28017) {
                        TradeActivityRouter.open(this, "2-6", intent);
                    }
                } else {
                    // 交易首页对应的标签下标
                    int homeIndex = 6;
                    if (curTradeType.getTypeId() == 1) {
                        homeIndex = 0;
                    } else if (curTradeType.getTypeId() == 3) {
                        homeIndex = 1;
                    } else if (curTradeType.getTypeId() == 4) {
                        homeIndex = 2;
                    } else if (curTradeType.getTypeId() != 6) {
                        homeIndex = -1;
                    }
                    if (homeIndex != -1) {
                        BaseView view = HomeViewManager.getInstance().getCachedView("trade");
                        if (!intent.getBooleanExtra("is_account_login", false) && view != null && (homeIndex == 0 || homeIndex == 1)) {
                            ((NewTradeHomeView) view).changeCurrentIndex(homeIndex);
                        }
                        intent.removeExtra("is_account_login");
                    } else {
                        TradeActivityRouter.open(this, toActivityId, intent);
                    }
                }
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Shows the mobile-query result and asks for the id number; confirming sends the special-user
     * verify request, whose 28009 reply goes to processTradeSpecialUserVerify. Numbers longer than
     * 8 characters have positions 3 to 6 masked, so "01234567890" shows as "012****7890".
     */
    private void processTradeUsetMobileQuery(INetworkEvent networkEvent) {
        UserMobileQuery mobileQuery = new UserMobileQuery(networkEvent.getMessageBody());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.trade_user_mobile_query, null);
        TextView phoneView = (TextView) view.findViewById(R.id.phone);
        final EditText idNumEdit = (EditText) view.findViewById(R.id.id_num);
        TextView idTypeView = (TextView) view.findViewById(R.id.id_type);
        // Kept in fields because the follow-up check request reuses phone and id kind.
        phoneNum = mobileQuery.getMobileTel();
        kindID = mobileQuery.getIdKind();
        // 隐藏手机号中间几位
        char[] chars = phoneNum.toCharArray();
        if (chars.length > 8) {
            chars[6] = '*';
            chars[5] = '*';
            chars[4] = '*';
            chars[3] = '*';
        }
        phoneView.setText(new String(chars));
        idTypeView.setText(TradeUtils.getIdCardTypeName(kindID));
        builder.setTitle("获取短信密码");
        builder.setView(view);
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("获取验证码", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String account = accountET.getText().toString();
                idNo = idNumEdit.getText().toString();
                int pos = accountTypePickerView.getSelectedItemPosition();
                SpecialUserVerifyRequest verifyRequest = new SpecialUserVerifyRequest();
                verifyRequest.setIdNo(idNo);
                verifyRequest.setIdKind(kindID);
                verifyRequest.setMobileTel(phoneNum);
                verifyRequest.setAccountContent(account);
                verifyRequest.setPassword(passwordET.getText().toString());
                verifyRequest.setInputContent(curTradeType.getInputTypes().get(pos).inputContent);
                verifyRequest.setContentType(curTradeType.getInputTypes().get(pos).contentType);
                MacsRequests.sendBusiness(verifyRequest, mHandler);
                dialog.dismiss();
                showProgressDialog();
            }
        }).create().show();
    }

    /**
     * Second step of the special-user check: sends the verify code and serial from the reply with
     * the stored id number, id kind and mobile, verify type "H1" and the first safety type.
     */
    private void processTradeSpecialUserVerify(INetworkEvent networkEvent) {
        SpecialUserVerifyRequest verifyResponse = new SpecialUserVerifyRequest(networkEvent.getMessageBody());
        String safetyType = mSafetyMapList.size() > 0 ? mSafetyMapList.get(0).getSafetyType() : "0";
        SpecialUserCheckRequest checkRequest = new SpecialUserCheckRequest();
        checkRequest.setIdNo(idNo);
        checkRequest.setIdKind(kindID);
        checkRequest.setMobileTel(phoneNum);
        checkRequest.setVerifyType("H1");
        checkRequest.setEntrustSafety(safetyType);
        checkRequest.setVerifyCode(verifyResponse.getVerifyCode());
        checkRequest.setVerifySerial(verifyResponse.getVerifySerial());
        MacsRequests.sendBusiness(checkRequest, mHandler);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (AppConfigManager.getInstance().getRequirementConfig().isBackToHome() && keyCode == KeyEvent.KEYCODE_BACK) {
            if ((mSoftKeyBoard != null && mSoftKeyBoard.isKeyboardShowing())
                    || (mSoftKeyBoardForEditText != null && mSoftKeyBoardForEditText.isKeyboardShowing())) {
                closeMySoftKeyBoard();
            } else {
                ActivityUtils.goBack(this);
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Whole days from endDate to startDate, both yyyyMMdd: a start nine days after the end gives
     * 9, the reverse gives -9. An unparsable date is logged and the calendar keeps its previous
     * time, the current time for the first date.
     */
    public int daysBetween(String startDate, String endDate) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat("yyyyMMdd").parse(startDate));
        } catch (ParseException e) {
            LogUtils2.error("HSEXCEPTION", e.getMessage());
        }
        long startMillis = calendar.getTimeInMillis();
        try {
            calendar.setTime(new SimpleDateFormat("yyyyMMdd").parse(endDate));
        } catch (ParseException e) {
            LogUtils2.error("HSEXCEPTION", e.getMessage());
        }
        return Integer.parseInt(String.valueOf((startMillis - calendar.getTimeInMillis()) / 86400000L));
    }

    private void loadInitData() {
        // Without configured entries the screen closes; a tradeType of 6 requires a type-6 entry,
        // otherwise the first entry is used.
        if (AppConfigManager.getInstance().getTradeLoginConfig().getTradeEntries().size() == 0) {
            CommonUtils.showToast("未配置交易！");
            finish();
            return;
        } else {
            int tradeType = intent.getIntExtra("tradeType", -1);
            if (tradeType == 6) {
                for (AccountInfo2 accountInfo2 : AppConfigManager.getInstance().getTradeLoginConfig().getTradeEntries()) {
                    if (accountInfo2.getTypeId() == 6) {
                        curTradeType = accountInfo2;
                        break;
                    }
                }
                if (curTradeType == null) {
                    CommonUtils.showToast("未配置PBOX交易！");
                    finish();
                    return;
                }
            } else {
                curTradeType = AppConfigManager.getInstance().getTradeLoginConfig().getTradeEntries().get(0);
            }

            // 是否存在多个入口，若存在，有交易类型选择列表
            if (AppConfigManager.getInstance().getTradeLoginConfig().getTradeEntries().size() > 0) {
                typeNamesList = new ArrayList<>();
                for (int i = 0; i < AppConfigManager.getInstance().getTradeLoginConfig().getTradeEntries().size(); i++) {
                    CharSequence type = AppConfigManager.getInstance().getTradeLoginConfig().getTradeEntries().get(i).getName();
                    if (!typeNamesList.contains(type)) {
                        typeNamesList.add(type);
                    }

                }
                DBUtils dbUtils = DBUtils.getInstance(getApplicationContext());
                String tradetype = dbUtils.getValue(KEY_TRADETYPE);

                if (tradetype != null) {
                    try {
                        List<AccountInfo2> entries = AppConfigManager
                                .getInstance().getTradeLoginConfig()
                                .getTradeEntries();
                        int type = -1;
                        try {
                            type = Integer.parseInt(tradetype);
                        } catch (Exception e) {

                        }
                        for (int i = 0; i < entries.size(); i++) {
                            if (entries.get(i).getTypeId() == type) {
                                curTradeTypeSelected = i;
                                break;
                            }
                        }
                    } catch (NumberFormatException e) {
                        LogUtils2.error("HSEXCEPTION", e.getMessage());
                    }
                }

                intent.getIntExtra("tradeType", -1);

            }

            // Fills the form for the chosen entry; init is cleared afterwards, so only this first
            // call pre-selects USERACCOUNT without a remembered account.
            setViewCenter();


            init = false;

        }
    }

    /**
     * Loads the chosen entry into the form: account-type list, remembered account and checkbox,
     * account type text, and the safety list built from the entry's safety setting.
     */
    private void setViewCenter() {
        inputList = curTradeType.getInputTypes();
        if (inputList == null) {
            inputList = new ArrayList<>();
        } else {
            // Cloned so appending USERACCOUNT never changes the configured entry's list.
            inputList = (ArrayList<AccountInfo2.InputItem>) inputList.clone();
        }

        boolean isAdd = false;
        for (int i = 0; i < inputList.size(); i++) {
            if (USERACCOUNT.name.equals(inputList.get(i).name)) {
                isAdd = true;
            }
        }

        int index = 0;
        // index points at the appended USERACCOUNT item, or stays 0 when it already exists or the
        // launch is not hybrid.
        if (!isAdd && isHybrid) {
            inputList.add(USERACCOUNT);
            index = inputList.size() - 1;
        }

        DBUtils dbUtils = DBUtils.getInstance(getApplicationContext());
        Boolean isRemember = "true".equals(dbUtils.getValue(KEY_REMEMBER + curTradeTypeSelected));

        rememberCB.setChecked(isRemember);
        // Remembered entries refill the account (from the name-and-index key, then the index-only
        // key) unless the intent gives one, and move focus to the password.
        if (isRemember) {
            if (getIntent().getStringExtra("login_account") == null) {
                String account = dbUtils.getValue(KEY_ACCOUNT + curTradeType.getName() + curTradeTypeSelected);
                if (CommonUtils.isBlank(account)) {
                    account = dbUtils.getValue(KEY_ACCOUNT + curTradeTypeSelected);
                }
                if (!CommonUtils.isBlank(accountValue) && "1-21-14".equals(getIntent().getStringExtra("bind_activity_id"))) {
                    accountET.setText(accountValue);
                } else {
                    accountET.setText(account);
                }
            }
            passwordET.setText("");
            if (isHybrid) {
                accountTypeEdit.setText(inputList.get(index).getPickerViewText());
            } else {
                accountTypeEdit.setText(inputList.get(0).getPickerViewText());
            }
            passwordET.requestFocus();
        }
        else {
            // Without a remembered value the checkbox still starts checked, so remembering is the
            // default.
            rememberCB.setChecked(true); // DEFAULT SETTING
            if ("1-21-14".equals(getIntent().getStringExtra("bind_activity_id"))) {
                if (!CommonUtils.isBlank(accountValue)) {
                    accountET.setText(accountValue);
                }
            } else {
                accountET.setText("");
                accountET.requestFocus();
            }
            if (isHybrid && init) {
                accountTypeEdit.setText(inputList.get(index).getPickerViewText());
            } else {
                accountTypeEdit.setText(inputList.get(0).getPickerViewText());
            }
            passwordET.setText("");
        }
        // The add_stock_account_login extra clears the account once and is reset so later calls
        // keep it.
        if (intent.getBooleanExtra("add_stock_account_login", false)) {
            accountET.setText("");
            intent.putExtra("add_stock_account_login", false);
        }
        // 创建新的密码时先销毁之前的SafetyMap
        if (mSafetyMapList.size() > 0) {
            mSafetyMapList.clear();
        }
        initSafetyType(curTradeType.getSafety());
    }

    /**
     * Parses a '|'-separated safety setting into SafetyItems for types 1, 2, 3 and 6, ignores
     * other values, and shows the safety row only when items exist; a single captcha item
     * configures the field at once. "1|3" gives two items, while "2|0" clears the list at "0" and
     * stops.
     */
    private void initSafetyType(String safety) {
        if (!TextUtils.isEmpty(safety) && !safety.equals("0")) {
            String[] safetys = safety.split("\\|");
            for (int i = 0; i < safetys.length; i++) {
                HashMap<String, String> infomap = new HashMap<String, String>(2);
                SafetyItem saftyMap = null;
                String sa = safetys[i];
                infomap.put("safety_type", sa);
                if (!TextUtils.isEmpty(sa)) {
                    if (sa.equals("0")) {
                        if (mSafetyMapList.size() > 0) {
                            mSafetyMapList.clear();
                        }
                        break;
                    } else if (sa.equals("1")) {
                        // 图片验证码
                        saftyMap = new SafetyItem(this.getResources().getString(R.string.yanzhengma_label), sa);
                    } else if (sa.equals("2")) {
                        // 通讯密码
                        saftyMap = new SafetyItem("通讯密码", sa);
                    } else if (sa.equals("3")) {
                        // 动态密码
                        saftyMap = new SafetyItem("动态口令", sa);
                    } else if (sa.equals("6")) {
                        // 短信密码
                        saftyMap = new SafetyItem("短信密码", sa);
                    }
                    if (saftyMap != null) {
                        mSafetyMapList.add(saftyMap);
                    }
                }
            }
        } else {
            if (mSafetyMapList.size() > 0) {
                mSafetyMapList.clear();
            }
        }
        findViewById(R.id.safety_row).setVisibility(mSafetyMapList.size() > 0 ? View.VISIBLE : View.GONE);
        if (mSafetyMapList.size() == 1) {
            SafetyItem saftyMap = mSafetyMapList.get(0);
            if (saftyMap != null) {
                String safetyType = saftyMap.getSafetyType();
                if (!TextUtils.isEmpty(safetyType) && safetyType.equals("1")) {
                    showSafety(0);
                }
            }
        } else if (mSafetyMapList.size() == 0) {

        }
    }

    /**
     * 保存成功登入过的账号
     *
     * @param isAdd
     */
    private void saveSuccessAccountToHisList(final DBUtils dbUtils, final boolean isAdd, final AccountInfo sessionInfo) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                int tradeType = sessionInfo.getAccountInfo2().getTypeId();
                String account = accountET.getText().toString();
                String name = inputList.get(accountTypePickerView
                        .getSelectedItemPosition()).getPickerViewText();
                StringBuilder users = new StringBuilder(account).append(",").append(tradeType).append(",")
                        .append(name);
                TradeAccountUtils.updateAccountHistory(dbUtils, users.toString(), isAdd);
            }
        });
    }

    /**
     * Same as above for user-account logins, using the current entry's type id.
     */
    private void saveSuccessAccountToHisList(final DBUtils dbUtils, final boolean isAdd) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                int tradeType = curTradeType.getTypeId();
                String account = accountET.getText().toString();
                String name = inputList.get(accountTypePickerView
                        .getSelectedItemPosition()).getPickerViewText();
                StringBuilder users = new StringBuilder(account).append(",").append(tradeType).append(",")
                        .append(name);

                TradeAccountUtils.updateAccountHistory(dbUtils, users.toString(), isAdd);
            }
        });
    }

    /**
     * 展示横向导航栏
     */
    private void showScrollMenuBar() {
        if (typeNamesList != null && typeNamesList.size() > 0) {
            for (int i = 0; i < typeNamesList.size(); i++) {
                radioButtons[i].setText(typeNamesList.get(i));
                radioButtons[i].setVisibility(View.VISIBLE);
            }
        }

        int tradeType = intent.getIntExtra("tradeType", -1);
        if (!TextUtils.isEmpty(intent.getStringExtra("trade_type"))) {
            String trade_type = intent.getStringExtra("trade_type");
            // The string extra overrides the int one: "stock" is 1, "margin" 3 and "option" 4.
            if (trade_type.equals("stock")) {
                tradeType = 1;
            } else if (trade_type.equals("margin")) {
                tradeType = 3;
            } else if (trade_type.equals("option")) {
                tradeType = 4;
            }
        }
        boolean showScrollMenuBraTitle = intent.getBooleanExtra("showScrollMenuBraTitle", false);
        if (tradeType != -1) {
            // Converts the type id into a name position as in onResume; without a match the id is
            // used as a position.
            for (int i = 0; i < typeNamesList.size(); i++) {
                if (typeNamesList.get(i).equals(AccountInfo2.getTypeName(tradeType))) {
                    tradeType = i;

                }
            }
            if (!showScrollMenuBraTitle) {
                titleTv.setVisibility(View.VISIBLE);
                scrollMenuBar.setVisibility(View.GONE);
                if (isBindClick) {
                    titleTv.setText("绑定资金账号");
                } else {
                    titleTv.setText(typeNamesList.get(tradeType));
                }
                if (tradeType >= AppConfigManager.getInstance().getTradeLoginConfig().getTradeEntries().size()) {
                    curTradeType = AppConfigManager.getInstance().getTradeLoginConfig().getTradeEntries().get(0);

                } else {
                    curTradeType = AppConfigManager.getInstance().getTradeLoginConfig().getTradeEntries().get(tradeType);
                }
                // Centre-trade entries always remember under index 0.
                if (curTradeType.isCenterTrade()) {
                    curTradeTypeSelected = 0;
                } else {
                    curTradeTypeSelected = tradeType;
                }
                setNewPage(tradeType);
            }

        }
        // The listener is attached only here, so radio checks made earlier by initAccountParams do
        // not trigger setNewPage.
        scrollMenuBar.setOnCheckedChangeListener(checkedListener);
        StatisticsHelper.trackObjectEvent(HTLoginActivity.this, "TD400001", curTradeType);
    }

    /**
     * Switches the form to the entry at this position and refreshes suggestions and, for the Sx
     * module, the account-history picker; a position past the entry count only turns off
     * user-account login.
     */
    private void setNewPage(int tradeType) {
        if (tradeType >= AppConfigManager.getInstance().getTradeLoginConfig().getTradeEntries().size()) {
            isUserAccount = false;
        } else {

            curTradeType = AppConfigManager.getInstance().getTradeLoginConfig().getTradeEntries().get(tradeType);
            setViewCenter();
            isQueryBind = true;
            setAccountAdapter();
            if (CommonUtils.usesSxModule()) {
                initAccountPickerView();
            }
        }
    }

    /**
     * The checked button's child position is both the entry index and the DB key suffix.
     */
    private RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            for (int i = 0; i < group.getChildCount(); i++) {
                if (((RadioButton) group.getChildAt(i)).getId() == checkedId) {
                    curTradeTypeSelected = i;
                    setNewPage(i);
                }
            }
        }
    };

    /**
     * Stores the accepted auto-test level on the selected account with risk flag "0"; nothing
     * happens when the user refused, because that clears both values.
     */
    private void updateRiskLevel() {
        if (!CommonUtils.isBlank(autoTestRiskLevel)
                && !CommonUtils.isBlank(autoTestRiskLevelName)) {
            AccountInfo tradeSessionInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
            tradeSessionInfo.setRiskLevel(autoTestRiskLevel);
            tradeSessionInfo.setRiskLevelName(autoTestRiskLevelName);
            tradeSessionInfo.setRiskFlag("0");
        }
    }

    /**
     * Risk-assessment step after login, run again each time a follow-up reply returns. Modes are
     * tested in order (adequacy, new-stock check, rotation, original); each may send one query and
     * return, or load alert texts from the reply packet and show an adequacy dialog, or go
     * straight to forward().
     */
    private void forwardWithFXPC() {
        if (CommonUtils.isAdequacyMode()) {
            // Adequacy mode first fetches client info once: plain for type 1 and on subsystem 112
            // for type 3; its reply calls this method again.
            if(queryUserInfo){//第一次进来
                queryUserInfo = false;
                if (curTradeType.getTypeId() == 1){//普通交易
                    ClientInfoRequest clientInfoRequest = new ClientInfoRequest();
                    MacsRequests.sendBusiness(clientInfoRequest, mHandler);
                    return;
                } else if (curTradeType.getTypeId() == 3){//信用交易
                    ClientInfoRequest clientInfoRequest = new ClientInfoRequest();
                    clientInfoRequest.setSubSystemNo(112);
                    MacsRequests.sendBusiness(clientInfoRequest, mHandler);
                    return;
                }
            }
            // isUsed is raised before sending, so the 28034 query goes out at most once.
            if (isUsed == false && (curTradeType.getTypeId() == 1 || curTradeType.getTypeId() == 3)) {
                isUsed = true;
                DatasetBizPacket packet = new DatasetBizPacket(103, 28034);
                MacsRequests.sendBusiness(packet, mHandler);
            } else if (curTradeType.getTypeId() == 1) {
                String corp_valid_flag = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams().get("corp_valid_flag");
                String corp_risk_level = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams().get("corp_risk_level");
                // A numeric risk level of 10 or more (say "12") takes the server's alert texts as
                // they are.
                if (!CommonUtils.isBlank(corp_risk_level) && Integer.parseInt(corp_risk_level) >= 10) {
                    if (curTradeType.getTypeId() == 3) {
                        mAlertInfo = marginLoginPacket.getAlertInfo();
                        mIdCardAlertInfo = marginLoginPacket.getIdCardAlertInfo();
                        mRiskAlertInfo = marginLoginPacket.getRiskAlertInfo();
                    } else {
                        mAlertInfo = loginPacket.getAlertInfo();
                        mIdCardAlertInfo = loginPacket.getIdCardAlertInfo();
                        mRiskAlertInfo = loginPacket.getRiskAlertInfo();
                    }
                } else if (!corp_valid_flag.equals("1") && !corp_valid_flag.equals("2") && !corp_valid_flag.equals("3")) {//未评估
                    if (curTradeType.getTypeId() == 3) {//融资融券
                        mRiskAlertInfo = "尊敬的投资者，风险测评是投资者适当性管理的重要依据，请您尽快完成新版风险测评。";
                    } else {//普通交易
                        mIdCardAlertInfo = loginPacket.getIdCardAlertInfo();
                        mRiskAlertInfo = "尊敬的投资者，风险测评是投资者适当性管理的重要依据，请您尽快完成新版风险测评。";
                    }
                    isRiskAlertInfo = true;
                } else if (curTradeType.getTypeId() == 3) {//融资融券
                    mAlertInfo = marginLoginPacket.getAlertInfo();
                    mIdCardAlertInfo = marginLoginPacket.getIdCardAlertInfo();
                    mRiskAlertInfo = marginLoginPacket.getRiskAlertInfo();
                } else {//普通交易
                    mAlertInfo = loginPacket.getAlertInfo();
                    mIdCardAlertInfo = loginPacket.getIdCardAlertInfo();
                    mRiskAlertInfo = loginPacket.getRiskAlertInfo();
                }
                // open_flag "1" means a trading day; other values set isCloseDay.
                if (curTradeType.getTypeId() == 3) {//融资融券
                    isCloseDay = !"1".equals(marginLoginPacket.getStringValue("open_flag"));
                } else {//普通交易
                    isCloseDay = !"1".equals(loginPacket.getStringValue("open_flag"));
                }

                alertInfo(mRiskAlertInfo, mIdCardAlertInfo, mAlertInfo);
                // Nothing to show continues to forward(); otherwise the stock adequacy dialog
                // decides.
                if (TextUtils.isEmpty(mAlertInfo) && CommonUtils.isBlank(mRiskAlertInfo)) {
                    forward();
                } else {
                    stockAdequacy();
                }
            } else if (curTradeType.getTypeId() == 3) {//融资融券
                mAlertInfo = marginLoginPacket.getAlertInfo();
                mIdCardAlertInfo = null;
                mRiskAlertInfo = marginLoginPacket.getRiskAlertInfo();
                isCloseDay = true;

                alertInfo(mRiskAlertInfo, mIdCardAlertInfo, mAlertInfo);
                if (TextUtils.isEmpty(mAlertInfo)) {
                    forward();
                } else {
                    marginAdequacy();
                }
            } else {//其他
                mAlertInfo = null;
                mIdCardAlertInfo = null;
                mRiskAlertInfo = null;
                isCloseDay = false;
                forward();
            }

        } else if (CommonUtils.isNewStockCheckMode()) {
            // New-stock mode queries the auto test only for counter type "2"; the reply handler
            // then marks it as used.
            if (!AppConfigManager.getInstance().getParamConfig().getString("counter_type").equals("2")) {
                isUsed = true;
            }
            if (isUsed == false && (curTradeType.getTypeId() == 1 || curTradeType.getTypeId() == 3)) {
                DatasetBizPacket packet = new DatasetBizPacket(103, 28034);
                MacsRequests.sendBusiness(packet, mHandler);
            } else if (curTradeType.getTypeId() == 1) {
                mAlertInfo = loginPacket.getAlertInfo();
                mIdCardAlertInfo = loginPacket.getIdCardAlertInfo();
                mRiskAlertInfo = loginPacket.getRiskAlertInfo();
                isCloseDay = !"1".equals(loginPacket.getStringValue("open_flag"));
                alertInfo(mRiskAlertInfo, mIdCardAlertInfo, mAlertInfo);
                stockAdequacy();
            } else if (curTradeType.getTypeId() == 3) {//融资融券
                mAlertInfo = marginLoginPacket.getAlertInfo();
                mIdCardAlertInfo = null;
                mRiskAlertInfo = marginLoginPacket.getRiskAlertInfo();
                isCloseDay = false;
                alertInfo(mRiskAlertInfo, mIdCardAlertInfo, mAlertInfo);
                marginAdequacy();
            } else {//其他
                mAlertInfo = null;
                mIdCardAlertInfo = null;
                mRiskAlertInfo = null;
                isCloseDay = false;
                forward();
            }

        } else if (CommonUtils.isRotationMode()) {//轮换机制
            // Rotation mode: margin goes on directly, ordinary first queries the auto test, option
            // uses its own adequacy path.
            if (curTradeType.getTypeId() == 3) {//融资融券
                forward();
            } else if (isUsed == false && curTradeType.getTypeId() == 1) {//普通交易
                DatasetBizPacket set = new DatasetBizPacket(103, 28034);
                MacsRequests.sendBusiness(set, mHandler);
            } else if (curTradeType.getTypeId() == 1) {//普通交易
                mAlertInfo = loginPacket.getAlertInfo();
                mIdCardAlertInfo = loginPacket.getIdCardAlertInfo();
                mRiskAlertInfo = loginPacket.getRiskAlertInfo();
                isCloseDay = !"1".equals(loginPacket.getStringValue("open_flag"));
                mOptionAlertInfo = null;
                alertInfo(mRiskAlertInfo, mIdCardAlertInfo, mAlertInfo);
                stockAdequacy();
            } else if (curTradeType.getTypeId() == 4) {//期权
                mAlertInfo = loginPacket.getAlertInfo();
                mIdCardAlertInfo = loginPacket.getStringValue("id_card_alert_info");
                mRiskAlertInfo = loginPacket.getStringValue("risk_alert_info");
                isCloseDay = !"1".equals(loginPacket.getStringValue("open_flag"));
                mOptionAlertInfo = null;
                alertInfo(mRiskAlertInfo, mIdCardAlertInfo, mAlertInfo);
                OptionAdequacy();
            } else {//其他
                mAlertInfo = null;
                mIdCardAlertInfo = null;
                mRiskAlertInfo = null;
                isCloseDay = false;
                mOptionAlertInfo = null;
                forward();
            }
        } else {//原版风测
            if (isUsed == false && curTradeType.getTypeId() == 1) {
                isUsed = true;
                DatasetBizPacket set = new DatasetBizPacket(103, 28034);
                MacsRequests.sendBusiness(set, mHandler);
            } else if (curTradeType.getTypeId() == 1) {
                mAlertInfo = loginPacket.getAlertInfo();
                mIdCardAlertInfo = loginPacket.getIdCardAlertInfo();
                mRiskAlertInfo = loginPacket.getRiskAlertInfo();
                isCloseDay = !"1".equals(loginPacket.getStringValue("open_flag"));
                alertInfo(mRiskAlertInfo, mIdCardAlertInfo, mAlertInfo);
                stockAdequacy();
            } else {
                mAlertInfo = null;
                mIdCardAlertInfo = null;
                mRiskAlertInfo = null;
                isCloseDay = false;
                mOptionAlertInfo = null;
                forward();
            }
        }

    }

    /**
     * 截取风险、身份证错误提示
     *
     * @param mRiskAlertInfo
     * @param mIdCardAlertInfo
     * @param mAlertInfo
     */
    private void alertInfo(String mRiskAlertInfo, String mIdCardAlertInfo, String mAlertInfo) {
        String alertInfo;
        if (!CommonUtils.isBlank(mAlertInfo)) {
            alertInfo = mAlertInfo;
            if (!CommonUtils.isBlank(mRiskAlertInfo)) { //风险测评提示
                alertInfo = alertInfo.replace(mRiskAlertInfo, "");
            }
            if (!CommonUtils.isBlank(mIdCardAlertInfo)) {
                alertInfo = alertInfo.replace(mIdCardAlertInfo, "");
            }
            alertInfo = alertInfo.replaceAll("[\n|\r]+", "\n").trim();
            this.mAlertInfo = alertInfo;
        }
    }

    /**
     * Opens the risk assessment as a dialog screen: rotation mode loads a configured address in
     * route "1-826", other modes open "1-21-4-27-1".
     */
    private void forwardAdequacy() {
        Intent intent = getIntent();
        intent.putExtra("limit_from_loginactivity", true);
        if (CommonUtils.isRotationMode()) {
            intent.putExtra("key_url", AppConfigManager.getInstance().getParamConfig().getString("hxzq_wangting_url"));
            intent.putExtra("activity_title_key", "示例掌厅");
            TradeActivityRouter.openAsDialog(HTLoginActivity.this, "1-826", intent);
        } else {
            TradeActivityRouter.openAsDialog(HTLoginActivity.this, "1-21-4-27-1", intent);
        }
    }

    /**
     * A blank corp_valid_flag counts as "0"; adequacy mode uses riskTestSC, other modes riskTest.
     */
    private void stockAdequacy() {
        String corp_valid_flag = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams().get("corp_valid_flag");
        if (CommonUtils.isBlank(corp_valid_flag)) {
            corp_valid_flag = "0";
        }
        if (CommonUtils.isAdequacyMode()) {
            riskTestSC(corp_valid_flag);
        } else {
            riskTest(corp_valid_flag);
        }
    }

    /**
     * Flag "0" forwards on the first visit only; flags outside "0" to "3" forward. Otherwise
     * non-margin users with flag 1 or 2 outside trading days get only an assess button, margin
     * users a notice, and the rest ignore or assess. An unassessed user (isRiskAlertInfo already
     * set) with flag "0" thus ends at the two-button dialog.
     */
    private void riskTestSC(String corp_valid_flag) {
        if (corp_valid_flag.equals("0") && isRiskAlertInfo == false) {
            isRiskAlertInfo = !isRiskAlertInfo;
            forward();
        } else if (!corp_valid_flag.equals("1") && !corp_valid_flag.equals("2") && !corp_valid_flag.equals("3") && !corp_valid_flag.equals("0")) {
            forward();
        } else {
            if (curTradeType.getTypeId() != 3 && isCloseDay && (corp_valid_flag.equals("2") || corp_valid_flag.equals("1"))) {
                // This dialog has no way forward except the assessment page.
                DialogUtils.showSingleButtonDialog(HTLoginActivity.this, "通知", mRiskAlertInfo, "去评测", new CommonSelectDialog.OnDialogClickListener() {
                    @Override
                    public void onClickListener(CommonSelectDialog dialog) {
                        dialog.dismiss();
                        Intent intent = getIntent();
                        if (CommonUtils.isRotationMode()) {
                            intent.putExtra("key_url", AppConfigManager.getInstance().getParamConfig().getString("hxzq_wangting_url"));
                            intent.putExtra("activity_title_key", "示例掌厅");
                            TradeActivityRouter.openAsDialog(HTLoginActivity.this, "1-826", intent);
                        } else {
                            intent.putExtra("limit_from_loginactivity",true);
                            intent.putExtra("limit_trade_login_about", true);
                            TradeActivityRouter.openAsDialog(HTLoginActivity.this, "1-21-4-27-1", intent);
                        }
                    }

                });
            } else if (curTradeType.getTypeId() == 3) {//风险等级提示
                DialogUtils.showTitledMessage(HTLoginActivity.this, "通知", mRiskAlertInfo, new CommonSelectDialog.OnDialogClickListener() {
                    @Override
                    public void onClickListener(CommonSelectDialog dialog) {
                        dialog.dismiss();
                        forward();
                    }
                });
            } else {//默认
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        forwardAdequacy();
                    }
                };
                DialogInterface.OnClickListener listener1 = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        forward();

                    }
                };
                DialogUtils.showTwoButtonDialog(HTLoginActivity.this, "通知", mRiskAlertInfo, "忽略", new CommonSelectDialog.OnDialogClickListener() {
                    @Override
                    public void onClickListener(CommonSelectDialog dialog) {
                        dialog.dismiss();
                        forward();
                    }
                }, "去评测", new CommonSelectDialog.OnDialogClickListener() {
                    @Override
                    public void onClickListener(CommonSelectDialog dialog) {
                        forwardAdequacy();
                        dialog.dismiss();
                    }
                });
            }
        }
    }


    /**
     * A blank risk text or flag "0" forwards; flags "1" to "4" show the risk text, with only an
     * assess button outside trading days unless the flag is "3". Other flags forward.
     */
    private void riskTest(String corp_valid_flag) {
        if (CommonUtils.isBlank(mRiskAlertInfo)) {
            forward();
        } else {
            switch (corp_valid_flag) {
                case "0":
                    forward();
                    break;
                case "1":
                case "2":
                case "3":
                case "4":

                    if (isCloseDay && !corp_valid_flag.equals("3")) {// 已风测 只提示
                        CommonSelectDialog.OnDialogClickListener listener = new CommonSelectDialog.OnDialogClickListener() {
                            @Override
                            public void onClickListener(CommonSelectDialog dialog) {
                                dialog.dismiss();
                                Intent intent = getIntent();
                                if (CommonUtils.isRotationMode()) {
                                    intent.putExtra("key_url", AppConfigManager.getInstance().getParamConfig().getString("hxzq_wangting_url"));
                                    intent.putExtra("activity_title_key", "示例掌厅");
                                    TradeActivityRouter.openAsDialog(HTLoginActivity.this, "1-826", intent);
                                } else {
                                    intent.putExtra("limit_from_loginactivity", true);
                                    intent.putExtra("limit_trade_login_about", true);
                                    TradeActivityRouter.openAsDialog(HTLoginActivity.this, "1-21-4-27-1", intent);
                                }
                            }
                        };
                        DialogUtils.showSingleButtonDialog(HTLoginActivity.this, "通知", mRiskAlertInfo, "去评测", listener);
                    } else {
                        CommonSelectDialog.OnDialogClickListener assessListener = new CommonSelectDialog.OnDialogClickListener() {
                            @Override
                            public void onClickListener(CommonSelectDialog dialog) {
                                dialog.dismiss();
                                forwardAdequacy();
                            }
                        };
                        CommonSelectDialog.OnDialogClickListener ignoreListener = new CommonSelectDialog.OnDialogClickListener() {
                            @Override
                            public void onClickListener(CommonSelectDialog dialog) {
                                dialog.dismiss();
                                forward();
                            }
                        };
                        DialogUtils.showTwoButtonDialog(HTLoginActivity.this, "通知", mRiskAlertInfo, "忽略", ignoreListener, "去评测", assessListener);
                    }
                    break;
                default:
                    forward();
                    break;
            }
        }
    }

    /**
     * Requests client info (415) on subsystem 103 for stock and 112 for margin accounts; outside
     * adequacy mode the reply opens the SMS verification dialog.
     */
    private void queryPhone() {
        AccountInfo info = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        DatasetBizPacket dataset = null;
        if (info.isStockAccount()) {
            dataset = new DatasetBizPacket(103, 415);
        } else if (info.isMarginAccount()) {
            dataset = new DatasetBizPacket(112, 415);
        }
        MacsRequests.sendBusiness(dataset, mHandler);
    }


    /**
     * Builds the SMS verification dialog 50 dp narrower than the screen and keeps its views in
     * fields for the click listener and the 28458 reply.
     */
    private void showPhoneDialog() {
        DialogHelper.DialogParams params = new DialogHelper.DialogParams();
        params.width = CommonUtils.getScreenWidth() - CommonUtils.dpToPx(50.0F);
        params.gravity = Gravity.CENTER;
        params.contentView = LayoutInflater.from(this).inflate(R.layout.phone_edit_layout, null);
        TextView tv_phone = params.contentView.findViewById(R.id.phone_num);
        tv_phone.setText(mobileTelephone);
        Button bt_getCodeButton = params.contentView.findViewById(R.id.get_code);
        Button bt_verification_Code = params.contentView.findViewById(R.id.check_verification_Code);
        Button cancel_btn = params.contentView.findViewById(R.id.cancel_btn);
        code = params.contentView.findViewById(R.id.code_num);

        //提示语布局
        phoneLayout = params.contentView.findViewById(R.id.phone_layout);
        alertInfo = params.contentView.findViewById(R.id.alert_info);


        bt_getCodeButton.setOnClickListener(listener);
        bt_verification_Code.setOnClickListener(listener);
        cancel_btn.setOnClickListener(listener);
        dialog = DialogHelper.createDialog(this, params);
        dialog.show();
    }

    /**
     * 手机验证码对话框的按钮点击
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.get_code) {
                phoneLayout.setVisibility(View.VISIBLE);
                alertInfo.setVisibility(View.GONE);
                phoneVerificationCode((Button) v);
            } else if (v.getId() == R.id.check_verification_Code) {
                checkVerificationCode();
            } else if (v.getId() == R.id.cancel_btn) {
                dialog.dismiss();
                autoTestRiskLevel = null;
                autoTestRiskLevelName = null;
                DatasetBizPacket packet = new DatasetBizPacket(103, 28039);
                packet.setStringValue("paper_type", "1");
                packet.setStringValue("autoeligtest_status", "0");
                MacsRequests.sendBusiness(packet, mHandler);
            }
        }
    };

    /**
     * 检查验证码
     */
    private void checkVerificationCode() {
        phoneLayout.setVisibility(View.VISIBLE);
        alertInfo.setVisibility(View.GONE);
        String codeString = code.getText().toString();
        if (TextUtils.isEmpty(codeString.trim())) {
            CommonUtils.showToast("验证码输入不正确！");
        } else {
            DatasetBizPacket dataset = null;
            AccountInfo info = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
            if (info.isStockAccount()) {
                dataset = new DatasetBizPacket(103, 28038);
            } else if (info.isMarginAccount()) {
                dataset = new DatasetBizPacket(112, 28038);
            }
            dataset.setStringValue("auth_check_code", codeString);
            MacsRequests.sendBusiness(dataset, mHandler);
        }
    }

    /**
     * Countdown length in seconds comes from reg_protect_time when it is numeric and not "0",
     * truncated so "45.9" gives 45; otherwise 30. Then the SMS request goes out.
     */
    private void phoneVerificationCode(Button button) {
        String reg_protect_time = AppConfigManager.getInstance().getParamConfig().getString("reg_protect_time");
        int time;
        if (!CommonUtils.isBlank(reg_protect_time) && CommonUtils.isDouble(reg_protect_time) && !reg_protect_time.equals("0")) {
            time = (int) Double.parseDouble(reg_protect_time);
        } else {
            time = 30;
        }
        CountDownButtonHelper.start(button, time, true);

        DatasetBizPacket dataset = null;
        AccountInfo info = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        if (info.isStockAccount()) {
            dataset = new DatasetBizPacket(103, 28458);
        } else if (info.isMarginAccount()) {
            dataset = new DatasetBizPacket(112, 28458);
        }
        dataset.setStringValue("sms_busin_name", "001");
        MacsRequests.sendBusiness(dataset, mHandler);
    }

    /**
     * Reports acceptance of the auto-test result (status "1"); the reply stores the level and
     * continues the chain.
     */
    private void doFXPC() {
        DatasetBizPacket packet = new DatasetBizPacket(103, 28039);
        packet.setStringValue("paper_type", "1");
        packet.setStringValue("autoeligtest_status", "1");
        MacsRequests.sendBusiness(packet, mHandler);
    }


    /**
     * Posts a binding of the fund account to the current client for the app type of this login;
     * success marks the account bound, shows a message and closes the screen. Failures show
     * nothing.
     */
    private void bind() {
        setBindAppTypeValue();
        if (!"1-21-14".equals(getIntent().getStringExtra("bind_activity_id"))) {
            // The binding screen keeps the account captured from its login reply; other callers
            // use the typed account.
            accountValue = accountET.getText().toString();
        }
        final String clientId = AppConfigManager.getInstance().getDataConfig().getValue("client_id");
        Map<String, String> params = new HashMap<>();
        params.put("client_id", clientId);
        params.put("app_client_id", "--");
        params.put("fund_account", accountValue);
        params.put("app_type", appType);
        params.put("account_type", "1");

        OkHttpClientHelper.post(UrlBuilder.buildUcUrl("/clienttrans/save"), params, new HttpResponseCallback() {
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (response.isSuccessful()) {

                    response.body().string();
                    orBind = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // the page closes once the message is read (closed first, it would show none)
                            DialogUtils.showMessage(HTLoginActivity.this, "绑定成功", new CommonSelectDialog.OnDialogClickListener() {
                                @Override
                                public void onClickListener(CommonSelectDialog dialog) {
                                    finish();
                                }
                            });
                        }
                    });

                }
                super.onResponse(call, response);
            }

            @Override
            public void onFailure(Call call, IOException ioException) {
                super.onFailure(call, ioException);
            }
        });

    }


    /**
     * Trade types 1, 3 and 4 map to app types "113", "114" and "116"; others leave appType
     * unchanged.
     */
    private void setBindAppTypeValue() {
        String tradeType = String.valueOf(intentKeysTradeType);
        if ("1".equals(tradeType)) {
            appType = "113";
        } else if ("3".equals(tradeType)) {
            appType = "114";
        } else if ("4".equals(tradeType)) {
            appType = "116";
        }
    }


    /**
     * Posts an unbind for accountValue, the account captured when the bind-mode login reply
     * arrived; success marks the account unbound, shows a message and closes the screen.
     */
    private void unbind() {
        final String clientId = AppConfigManager.getInstance().getDataConfig().getValue("client_id");
        Map<String, String> params = new HashMap<>();
        params.put("client_id", clientId);
        params.put("app_client_id", "--");
        params.put("fund_account", accountValue);
        params.put("app_type", appType);
        params.put("account_type", "1");

        OkHttpClientHelper.post(UrlBuilder.buildUcUrl("/clienttrans/unbind"), params, new HttpResponseCallback() {
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (response.isSuccessful()) {

                    response.body().string();
                    orBind = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // the page closes once the message is read (closed first, it would show none)
                            DialogUtils.showMessage(HTLoginActivity.this, "解绑成功", new CommonSelectDialog.OnDialogClickListener() {
                                @Override
                                public void onClickListener(CommonSelectDialog dialog) {
                                    finish();
                                }
                            });
                        }
                    });
                }
                super.onResponse(call, response);
            }

            @Override
            public void onFailure(Call call, IOException ioException) {
                super.onFailure(call, ioException);
            }
        });
    }

    /**
     * Margin adequacy: a blank risk text, a blank or "0" flag, or a flag outside "1" to "3"
     * forward directly; otherwise the user may ignore or assess.
     */
    private void marginAdequacy() {
        if (CommonUtils.isBlank(mRiskAlertInfo)) {
            forward();
        } else {
            String riskLevelFlag = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams().get("corp_valid_flag");
            if (CommonUtils.isBlank(riskLevelFlag)) {
                riskLevelFlag = "0";
            }
            if (riskLevelFlag.equals("0")) {

                forward();
            } else if (!riskLevelFlag.equals("1") && !riskLevelFlag.equals("2") && !riskLevelFlag.equals("3")) {
                forward();
            } else {
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        forwardAdequacy();
                    }
                };
                DialogInterface.OnClickListener listener1 = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        forward();

                    }
                };
                DialogUtils.showTwoButtonDialog(HTLoginActivity.this, "通知", mRiskAlertInfo, "忽略", new CommonSelectDialog.OnDialogClickListener() {
                    @Override
                    public void onClickListener(CommonSelectDialog dialog) {
                        dialog.dismiss();
                        forward();
                    }
                }, "去评测", new CommonSelectDialog.OnDialogClickListener() {
                    @Override
                    public void onClickListener(CommonSelectDialog dialog) {
                        forwardAdequacy();
                        dialog.dismiss();
                    }
                });
            }

        }
    }

    /**
     * Option adequacy: without a risk text, or for flags outside "1" to "3", the option risk level
     * is checked next; otherwise a dialog shows the risk text.
     */
    private void OptionAdequacy() {

        if (CommonUtils.isBlank(mRiskAlertInfo)) {
            dealOptionRiskLevel();
        } else {

            String riskLevelFlag = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams().get("corp_valid_flag");
            if (CommonUtils.isBlank(riskLevelFlag)) {
                riskLevelFlag = "0";
            }
            if (!riskLevelFlag.equals("1") && !riskLevelFlag.equals("2") && !riskLevelFlag.equals("3")) {//从来未评测/过期
                dealOptionRiskLevel();
            } else {
                DialogInterface.OnClickListener listener;
                DialogInterface.OnClickListener listener1;
                if (isCloseDay && (riskLevelFlag.equals("2") || riskLevelFlag.equals("1"))) {
                    listener = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = getIntent();
                            if (CommonUtils.isRotationMode()) {
                                intent.putExtra("key_url", AppConfigManager.getInstance().getParamConfig().getString("hxzq_wangting_url"));
                                intent.putExtra("activity_title_key", "示例掌厅");
                                TradeActivityRouter.openAsDialog(HTLoginActivity.this, "1-826", intent);
                            } else {
                                intent.putExtra("limit_from_loginactivity", true);
                                intent.putExtra("limit_trade_login_about", true);
                                TradeActivityRouter.openAsDialog(HTLoginActivity.this, "1-21-4-27-1", intent);
                            }

                        }
                    };
                } else {//默认
                    listener = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            forwardAdequacy();
                        }
                    };
                    listener1 = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dealOptionRiskLevel();

                        }
                    };
                }

                // Outside trading days with flag 1 or 2, ignore only closes the dialog and assess
                // opens the assessment page with the limit extras; in other cases ignore checks
                // the option risk level and assess uses forwardAdequacy.
                final String flag = riskLevelFlag;
                CommonSelectDialog.OnDialogClickListener ignoreListener = new CommonSelectDialog.OnDialogClickListener() {
                    @Override
                    public void onClickListener(CommonSelectDialog dialog) {
                        if (!isCloseDay || !(flag.equals("2") || flag.equals("1"))) {
                            dealOptionRiskLevel();
                        }
                        dialog.dismiss();
                    }
                };
                CommonSelectDialog.OnDialogClickListener assessListener = new CommonSelectDialog.OnDialogClickListener() {
                    @Override
                    public void onClickListener(CommonSelectDialog dialog) {
                        if (isCloseDay && (flag.equals("2") || flag.equals("1"))) {
                            Intent intent = getIntent();
                            if (CommonUtils.isRotationMode()) {
                                intent.putExtra("key_url", AppConfigManager.getInstance().getParamConfig().getString("hxzq_wangting_url"));
                                intent.putExtra("activity_title_key", "示例掌厅");
                                TradeActivityRouter.openAsDialog(HTLoginActivity.this, "1-826", intent);
                            } else {
                                intent.putExtra("limit_from_loginactivity", true);
                                intent.putExtra("limit_trade_login_about", true);
                                TradeActivityRouter.openAsDialog(HTLoginActivity.this, "1-21-4-27-1", intent);
                            }
                        } else {
                            forwardAdequacy();
                        }
                        dialog.dismiss();

                    }
                };

                DialogUtils.showTwoButtonDialog(HTLoginActivity.this, "通知", mRiskAlertInfo, "忽略", ignoreListener, "去评测", assessListener);

            }

        }
    }

    /**
     * Compares the stored risk level with the option threshold: level 3 queries 9151 on subsystem
     * 18 for per-level permissions, levels below 3 set the option warning before forwarding,
     * higher levels forward. A missing or non-numeric level forwards without a check.
     */
    void dealOptionRiskLevel() {
        String corpRiskLevelName = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams().get("corp_risklevel_name");
        String corpRiskLevel = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams().get("corp_risk_level");
        int corp_risklevel = 0;
        try {
            corp_risklevel = Integer.valueOf(corpRiskLevel);
        } catch (NumberFormatException e) {
            LogUtils2.error("HSEXCEPTION", e.getMessage());
            forward();
            return;
        }

        if (corp_risklevel == 3) {
            EntrustRequest requset = new EntrustRequest(18, 9151);
            MacsRequests.sendBusiness(requset, mHandler);
        } else if (corp_risklevel < 3) {
            mOptionAlertInfo = "您在我司参与的股票期权业务其最低风险等级为稳健型，高于您的风险承受能力等级" + corpRiskLevelName + "。参与股票期权业务，可能导致高出自身承受能力的损失。我公司就上述情况向您进行告之、警示，并建议您关注股票期权交易的特征及风险，审慎作出投资决策。若您经审慎考虑后，仍坚持接受股票期权服务，请与您所在的营业部联系对您进行必要的风险揭示。";
            forward();
        } else {
            forward();
        }
    }

    /**
     * Lists every saved account of the current entry type (any input type or branch) in a picker
     * opened from the history button; the list is a snapshot, so setNewPage rebuilds it after a
     * type change.
     */
    void initAccountPickerView() {
        int tradeType = curTradeType.getTypeId();
        String curAccountsStr = DBUtils.getInstance(this).getValue(KEY_TRADE_ACCOUNT);
        final List<String> newAccs = new ArrayList<String>();
        if (!CommonUtils.isBlank(curAccountsStr)) {
            String[] cacheAccs = curAccountsStr.split(",");
            for (String str : cacheAccs) {
                DelimitedRecord record = DelimitedRecord.parse(str);

                if (null != record
                        && record.getVersion() == tradeType) {
                    newAccs.add(record.getCode());
                }
            }
        }
        accountPickerView = new OptionsPickerView.OptionsPickerBuilder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                if (options1 < newAccs.size()) {
                    accountET.setText(newAccs.get(options1));
                }

            }
        }).isDialog(true).build();
        findViewById(R.id.account_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens only when there is something to pick, after closing the custom
                // keyboard.
                if (newAccs != null && newAccs.size() > 0) {
                    closeMySoftKeyBoard();
                    accountPickerView.setPicker(newAccs);
                    accountPickerView.show(Gravity.BOTTOM);
                }
            }
        });
    }

    /**
     * One session-timeout choice: its label and a minutes value used as the stored interval.
     */
    public static class TimeOption implements IPickerViewData {
        public String label;
        public int minutes;

        public TimeOption(String label, int minutes) {
            this.label = label;
            this.minutes = minutes;
        }

        @Override
        public String getPickerViewText() {
            return label;
        }

        /**
         * Each label's number before 分钟 is multiplied by 60, so "1.5分钟" gives 90.
         */
        public static ArrayList<TimeOption> loadOptions() {
            ArrayList<TimeOption> timeList = new ArrayList<>();
            for (String string : CommonConstants.minuteOptions) {
                String[] minute = string.split("分钟");
                timeList.add(new TimeOption(string, (int) (CommonUtils.parseFloatSafe(minute[0]) * 60.0F)));
            }
            return timeList;
        }

        /**
         * Selects the option whose minutes × 1000 equals the stored trade_timeinterval (300
         * matches 300000); without a match it stores the first option's minutes and selects
         * position 0. The label is written to the text view.
         */
        public static int selectCurrentOption(TextView timeTextView, ArrayList<TimeOption> timeList) {
            int currentOption = AppConfigManager.getInstance().getDataConfig().getInt("trade_timeinterval");
            int option = 0;
            boolean result = false;
            for (int i = 0; i < timeList.size(); i++) {
                if (timeList.get(i).minutes * 1000 == currentOption) {
                    result = true;
                    option = i;
                    break;
                }
            }
            if (!result) {
                AppConfigManager.getInstance().getDataConfig().setValue("trade_timeinterval", "" + timeList.get(0).minutes);
            }

            timeTextView.setText(timeList.get(option).getPickerViewText());
            return option;
        }
    }

    /**
     * One login-history record with six '&'-separated fields in the order shown; a record with
     * fewer than six fields leaves every field null.
     */
    public class AccountRecord {
        public String typeName; // 0
        public String inputContent; // 1
        public String contentType; // 2
        public String extra; // 3
        public String accountNo; // 4
        public String typeCode; // 5

        public void parseFields(String string) {
            if (string != null) {
                String[] strings = string.split("&");
                if (strings.length >= 6) {
                    typeName = strings[0];
                    inputContent = strings[1];
                    contentType = strings[2];
                    extra = strings[3];
                    accountNo = strings[4];
                    typeCode = strings[5];
                }
            }
        }
    }

    /**
     * One configured safety check: its display label, which toString returns for list display, and
     * its type code ("1", "2", "3" or "6").
     */
    public class SafetyItem {

        /**
         * 值：安全标签
         */
        private String label;
        /**
         * 值：安全类型
         */
        private String safetyType;

        public String getLabel() {
            return label;
        }

        public String getSafetyType() {
            return safetyType;
        }

        public SafetyItem(String label, String safetyType) {
            this.label = label;
            this.safetyType = safetyType;
        }

        @Override
        public String toString() {
            return this.label;
        }

    }

}
