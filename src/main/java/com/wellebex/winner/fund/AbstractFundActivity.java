/*
 * Runs the shared part of a fund trading screen. When a code of exactly six characters is typed,
 * it looks up that fund, shows the fund's name and net value, and runs the broker-specific risk,
 * eligibility and e-contract checks that subclasses rely on before they submit an order. Two
 * handlers split the replies. mHandler forwards each of its messages to the subclass's doHandler
 * on the UI thread. The private HsHandler copies replies with function ids 28594, 431, 7414 and
 * 415 into fields. setFundInfo copies a fund reply into the shared fields, including the static
 * mName, fund_risk_level and mFundRiskName, and resumes a submit that was deferred.
 * onWellebexInitPage must run first, because the listeners, handlers and onResume all use the
 * views it looks up.
 */
package com.wellebex.winner.fund;


import com.wellebex.common.network.MacsRequests;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.common.busi.trade2.ClientInfoRequest;
import com.wellebex.armo.sdk.common.busi.fund.FundAccountModifyRequest;
import com.wellebex.armo.sdk.common.busi.fund.FundInfoQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.DateUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.widget.dialog.listdialog.MiddleRealMiddleList;
import com.wellebex.widget.dialog.listdialog.interfaces.OnDialogClickListener;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.biz.adequacy.AdequacyInfo;
import com.wellebex.winner.trade.biz.adequacy.ContinueEntruest;
import com.wellebex.winner.trade.biz.adequacy.EligibilityInfo;
import com.wellebex.winner.trade.biz.adequacy.StockEligPrincipleProcessSerevice;
import com.wellebex.winner.trade.biz.adequacy.special.AdequacyHelper;
import com.wellebex.winner.trade.elig.EligPrincipleProcessor;
import com.wellebex.winner.trade.inter.SignInteraction;
import com.wellebex.winner.business.utils.tvwatcher.TextSizeListener;
import com.wellebex.winner.business.utils.tvwatcher.TextViewWatcher;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeAccountUtils;
import com.wellebex.winner.trade.utils.TradeActivityRouter;
import com.wellebex.winner.trade.utils.TradeColors;
import com.wellebex.winner.utils.FundNewRulesHelper;
import com.wellebex.winner.utils.FundUserHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 基金交易
 *
 */
public abstract class AbstractFundActivity extends AbstractTradeActivity implements SignInteraction {
    protected TextView mNameTV;
    protected TextView mNavTV;
    protected TextView mNavLabel;
    protected EditText mCodeET;
    public AccountInfo session;
    protected FundUserHelper fundUserHelper;
    /**
     * Starts empty and is set to the typed code only when a fund reply with at least one row
     * reaches setFundInfo.
     */
    protected String code_str = "";
    /**
     * The watcher clears charge_type, fund_type, fund_company and fundQuoteQuery as soon as a new
     * six-character code is typed, and setFundInfo fills them again. A null fund_company is the
     * signal the confirm dialogs use to fetch fund info before submitting.
     */
    protected String charge_type;
    protected String fund_type;
    protected FundInfoQuery fundQuoteQuery;
    protected String fund_company;
    private Spinner mBonusSP;
    private String end_date;
    private Button mBtnOk;
    protected TextView fundTitle;
    /**
     * Set when the user confirms before fund info has arrived. setFundInfo then calls submit once
     * and resets the flag to false.
     */
    private boolean doSubmitAfterInfo = false;
    private String activityId;

    /**
     * Because these fields are static, the most recently looked-up fund name and risk values are
     * shared across all instances, and getmName can read the name without an activity reference.
     */
    static String mName;
    public static String fund_risk_level;
    public static String mFundRiskName;
    /**
     * Both fields refer to the latest reply with function id 431. packet is read by getInstrBatcNo
     * and getMode, and packet431 is read by mark28033.
     */
    private DatasetBizPacket packet;
    private DatasetBizPacket packet431;
    public String organFlag;
    protected String riskLevelName;
    protected int mType = 0;
    /**
     * Stays 0 unless the broker is variant 4. A value of 1 makes onWellebexInitPage build
     * AdequacyHelper and never consult isSupportFundNewRules.
     */
    protected int staRiskType = 0;
    public boolean parfaitInfo = false;
    protected StockEligPrincipleProcessSerevice stockEligPrincipleProcess;
    protected EligPrincipleProcessor zszqStockEligProcess;//适当性匹配过程
    protected AdequacyHelper stAdequacyHelper;
    protected FundNewRulesHelper mFundNewRulesHelper;
    protected Handler mNewRuleHandler;
    private String fundCode;

    private String contractType;

    /**
     * These four fields are filled from the reply with function id 415, which queryUserInfo
     * requests on every onResume.
     */
    public String combi_no_crdt;
    public String account_control_person;
    public String benefit_person;

    /**
     * handleMessage runs on the looper this handler was bound to, which is the thread that
     * constructed the activity. Posting through runOnUiThread still guarantees that doHandler
     * touches views on the UI thread.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    doHandler(msg);
                }
            });
        }
    };

    /**
     * Receives every message posted to mHandler, including the fund-info, capital-flow and 28033
     * replies, already on the UI thread.
     */
    protected abstract void doHandler(Message msg);

    /**
     * 是否需要分红
     *
     * @return
     */
    protected boolean isNeedBonus() {
        String dividend_flag = AppConfigManager.getInstance().getParamConfig().getString("fund_dividend_flag");// 0-全部不显示，1-显示现金分红
        // Only the exact value "1" enables the bonus choice. "0", an empty string and every other
        // value return false.
        if (dividend_flag.equals("0") || !dividend_flag.equals("1")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 判断是否支持 专户适当性匹配规则
     *
     * @return
     */
    protected boolean isSupportFundNewRules() {
        // A subclass returns true here to create FundNewRulesHelper in onWellebexInitPage. The
        // method is skipped entirely when staRiskType is 1.
        return false;
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        // This must be decided before the helper choice at the end of this method reads
        // staRiskType.
        if (CommonUtils.isBrokerVariant4()) {
            staRiskType = 1;
        }

        // mCodeET must be assigned before the watcher, the intent prefill and the listeners below
        // use it.
        mCodeET = (EditText) findViewById(R.id.fund_code);
        mNameTV = (EditText) findViewById(R.id.fund_name);
        mNavTV = (EditText) findViewById(R.id.fund_nav);
        mBtnOk = (Button) findViewById(R.id.fund_ok_button);
        fundTitle = (TextView) findViewById(R.id.fund_title);

        if (CommonUtils.isBrokerVariant11()) {
            // Only variant 11 creates zszqStockEligProcess. onActivityResult calls it for request
            // code 1, and confirming continues into entruest.
            zszqStockEligProcess = new EligPrincipleProcessor(this, new ContinueEntruest() {
                @Override
                public void goEntruest() {
                    entruest();
                }

                @Override
                public void cancleElig() {
                }
            });
            fundTitle.setText("产品代码");
            mCodeET.setHint("请输入产品代码");
        }

        mBonusSP = (Spinner) findViewById(R.id.fund_bonus);
        if (mBonusSP != null) {
            // Position 0 is reinvestment and position 1 is cash, which is the order getBonusType
            // relies on. When bonus is not needed, the whole row is hidden instead.
            if (isNeedBonus()) {
                String[] items = new String[]{getString(R.string.zaitouzi), "现金分红"};
                ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, items);
                spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                mBonusSP.setAdapter(spinnerAdapter);
            } else {
                View fund_bonus_table = findViewById(R.id.fund_bonus_table);
                fund_bonus_table.setVisibility(View.GONE);
            }
        }

        TextViewWatcher watcher = new TextViewWatcher(10, 6);
        //光标输入监听函数
        watcher.setTextSizeListener(new TextSizeListener() {
            @Override
            public void handler(CharSequence sequence) {
                // An emptied field clears the name and net value. Only a length of exactly 6
                // starts a new lookup, so typing 5 characters leaves the previous fund's display
                // in place.
                if (CommonUtils.isEmptyText(sequence.toString()))
                    clearOrther();
                if (sequence.length() == 6) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("fund_code", sequence.toString());
                    // The old fund fields are reset before querying, so a stale fund_company
                    // cannot make a confirm dialog submit against the previous fund while the new
                    // reply is pending.
                    fund_company = null;
                    charge_type = null;
                    end_date = null;
                    fund_type = null;
                    fundQuoteQuery = null;
                    showProgressDialog();
                    queryFundLot(sequence.toString());
                    // The fund-info and capital-flow replies both come back through mHandler and
                    // so reach the subclass's doHandler.
                    TradeRequests.queryFundInfo(sequence.toString(), mHandler);
                    TradeRequests.queryCapitalFlow(0,
                            mHandler);
                }
            }
        });

        mCodeET.addTextChangedListener(watcher);

        // The code from the intent is set after the watcher is attached, so a six-character code
        // passed in starts the lookup straight away.
        Intent bundle = getIntent();
        String strcode = bundle.getStringExtra("fund_code");
        if (strcode != null) {
            mCodeET.setText(strcode);
        }
        mBtnOk.setOnClickListener(mOnClickListener);

        if (staRiskType == 1) {
            stAdequacyHelper = new AdequacyHelper(this);
        } else {
            if (isSupportFundNewRules()) {
                // is_choice is read from the selected account's params. Only the exact string
                // "true" suppresses the rules tip; null or any other value shows it.
                String fund_is_choise = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams().get("is_choice");
                mFundNewRulesHelper = new FundNewRulesHelper(this, mNewRuleHandler);
                // 已勾选过则不再提示
                if (fund_is_choise == null || !fund_is_choise.equals("true")) {
                    mFundNewRulesHelper.showRulesTip();
                }
            }
        }

        // If the prefill above fired the watcher, which sets fund_company to null, this line sets
        // it again from the intent. A missing extra leaves it null.
        fund_company = bundle.getStringExtra("fund_company");

        TradeRequests.queryCapitalFlow(0, mHandler);

        // Only the config value "1" turns on this e-contract step.
        if (AppConfigManager.getInstance().getParamConfig().getString("trade_etc_contract_sign_type").equals("1")) {//需要电子合同流程1
            requestEtcConventionRight();
        }

        getClientRiskLevelName();

    }

    /**
     * 请求协议书是否已签署
     * 已保存状态时不再请求
     */
    private void requestEtcConventionRight() {
        // The sign status is cached in the account params by the handler. Once a non-empty value
        // is stored, the 28594 request is not sent again for that account.
        String etcconvention_rights = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams().get("etcconvention_rights");
        if (CommonUtils.isEmptyText(etcconvention_rights)) {
            EntrustRequest entrustRequest = new EntrustRequest(28594);
            LogUtils2.debug("电子合同流程1需求通过28594查是否签约电子约定书fid:" + entrustRequest.getFunctionId(), "etcRights:" + etcconvention_rights);
            MacsRequests.sendBusiness(entrustRequest, handler);
        }
    }

    /**
     * Each branch is chosen only by the event's function id. The 28594 check stands apart from the
     * 431/7414/415 chain, but each id matches at most one branch. errorResult does nothing, so a
     * failed request leaves the fields unchanged.
     */
    private HsHandler handler = new HsHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            INetworkEvent networkEvent = (INetworkEvent) msg.obj;
            if (networkEvent.getFunctionId() == 28594) {
                EntrustRequest entrustRequest = new EntrustRequest(networkEvent
                        .getMessageBody());
                // The raw sign_status is stored exactly as received, and that stored value is what
                // requestEtcConventionRight tests for emptiness.
                String status = entrustRequest.getStringValue("sign_status");
                AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams().put("etcconvention_rights", status);
                LogUtils2.debug("返回fid:" + networkEvent.getFunctionId(), "set status:" + status);
            }

            if (networkEvent.getFunctionId() == 431) {
                // Each 431 reply replaces both fields with the same newly parsed packet.
                packet = new DatasetBizPacket(networkEvent.getMessageBody());
                packet431 = packet;
            } else if (networkEvent.getFunctionId() == 7414) {
                FundAccountModifyRequest fundAccountModifyRequest = new FundAccountModifyRequest(networkEvent
                        .getMessageBody());
                // parfaitInfo is set to true when the reply has no rows and false otherwise.
                parfaitInfo = fundAccountModifyRequest.getRowCount() <= 0;
            } else if (networkEvent.getFunctionId() == 415) {
                ClientInfoRequest clientInfoRequest = new ClientInfoRequest(networkEvent.getMessageBody());
                account_control_person = clientInfoRequest.getStringValue("account_control_person");
                benefit_person = clientInfoRequest.getStringValue("benefit_person");
                combi_no_crdt = clientInfoRequest.getStringValue("combi_no_crdt");
                organFlag = clientInfoRequest.getStringValue("organ_flag");
            }
        }

        @Override
        public void errorResult() {
        }
    };


    private AdequacyInfo model;

    /**
     * A new model is built on every getMode call from the current text of the code and name
     * fields, with the other four fields set to "0".
     */
    private AdequacyInfo initModel(DatasetBizPacket packet) {
        AdequacyInfo adequacyInfo = new AdequacyInfo();
        adequacyInfo.setClientType("0");
        adequacyInfo.setCustomerName("0");
        adequacyInfo.setAccount("0");
        adequacyInfo.setBranch("0");
        adequacyInfo.setAssessTime(mCodeET.getText().toString().trim());
        adequacyInfo.setAssessDate(mNameTV.getText().toString().trim());
        return adequacyInfo;
    }

    /**
     * Called from the watcher each time a six-character code is typed. It does nothing unless a
     * subclass overrides it.
     */
    protected void queryFundLot(String fund_code) {
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doOnClick(v);
        }
    };

    /**
     * Every click on mBtnOk is routed here. onResume enables the button again each time the screen
     * returns.
     */
    protected abstract void doOnClick(View v);

    @Override
    public void queryPhone() {

    }

    public static String getmName() {
        return mName;
    }

    protected void clearOrther() {
        mNameTV.setText("");
        mNavTV.setText("");
    }

    protected void clearAll()//清除基金代码及基金信息
    {
        mCodeET.setText("");
        clearOrther();
    }


    protected abstract void submit();

    /**
     * 基金确认弹框
     *
     * @param str
     * @param strs
     */
    protected void showSubmitDialog(String str, ArrayList<DialogListItem> strs) {
        // The first listener only dismisses the dialog. The second submits straight away if fund
        // info is loaded; otherwise it queries the current code again and leaves submit to
        // setFundInfo through doSubmitAfterInfo.
        DialogUtils.createListDialog(str, new OnDialogClickListener() {
            @Override
            public void onClickListener(MiddleRealMiddleList medialSelectdialog) {
                medialSelectdialog.dismiss();
            }
        }, new OnDialogClickListener() {
            @Override
            public void onClickListener(MiddleRealMiddleList medialSelectdialog) {
                medialSelectdialog.dismiss();
                if (fund_company == null) {
                    showProgressDialog();
                    TradeRequests.queryFundInfo(mCodeET.getText().toString(), mHandler);
                    doSubmitAfterInfo = true;
                } else {
                    submit();
                }
            }
        }, getActivity(), strs, null).show();
    }

    private DialogInterface.OnClickListener getPositiveButtonOnClickListener() {
        return new DialogInterface.OnClickListener() {
            // This flag belongs to each listener instance, so repeated clicks on the same dialog
            // run the body only once.
            private boolean keydown = false;

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!keydown) {
                    keydown = true;
                    if (fund_company == null) {
                        showProgressDialog();
                        TradeRequests.queryFundInfo(mCodeET.getText().toString(), mHandler);
                        doSubmitAfterInfo = true;
                    }
                    submit();
                }
            }
        };
    }

    private DialogInterface.OnClickListener getNegativeButtonOnClickListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        };
    }

    /**
     * The query object is stored even when it is null or empty. In that case the other fund fields
     * keep their previous values and only a not-found toast is shown.
     */
    protected void setFundInfo(FundInfoQuery fundQuoteQuery) {
        this.fundQuoteQuery = fundQuoteQuery;
        if (fundQuoteQuery != null && fundQuoteQuery.getRowCount() > 0) {
            // Only the first row is read; any further rows are ignored.
            fundQuoteQuery.setRowIndex(0);
            code_str = mCodeET.getText().toString();
            mNameTV.setText(fundQuoteQuery.getStringValue("fund_name"));
            mNavTV.setText(fundQuoteQuery.getStringValue("nav"));
            mName = fundQuoteQuery.getStringValue("fund_name");
            AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getAccount();
            fund_company = fundQuoteQuery.getStringValue("fund_company");
            mFundRiskName = fundQuoteQuery.getStringValue("ofund_risklevel_name");
            charge_type = fundQuoteQuery.getStringValue("charge_type");
            end_date = fundQuoteQuery.getStringValue("end_date");
            fund_risk_level = fundQuoteQuery.getStringValue("fund_risklevel");
            contractType = fundQuoteQuery.getStringValue("contract_type");
            fund_type = fundQuoteQuery.getStringValue("ofund_type");
            fundCode = fundQuoteQuery.getFundCode();
            // The deferred submit runs after every fund field above has been set, so submit sees
            // the new fund_company and risk values.
            if (doSubmitAfterInfo) {
                submit();
                doSubmitAfterInfo = false;
            }
            if (CommonUtils.isBrokerVariant7()) {
                // Account risk levels of 10 or more go on to the 431 query, while blank or lower
                // levels open the re-assessment prompt. For example, "12" calls queryFund431 and
                // "3" calls doRisk. In both cases checkFundAccount follows.
                String riskLevel = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getRiskLevel();
                if (!CommonUtils.isBlank(riskLevel) &&
                        Integer.valueOf(riskLevel) >= 10) {
                    queryFund431();
                } else {
                    doRisk();
                }
                checkFundAccount();
            }
            if (CommonUtils.isBrokerVariant12()) {
                //资管产品需查询431
                if (isZiGuanProd()) {
                    queryFund431();
                }
            }
        } else {
            if (CommonUtils.isBrokerVariant11()) {
                CommonUtils.showToast("无此产品代码");
            } else
                CommonUtils.showToastRes(R.string.nullsuchfund);
        }
    }

    /**
     * Uses the fundCode and fund_company set by setFundInfo. It is only called after a fund reply
     * with rows, and its reply is stored by handler.
     */
    private void queryFund431() {
        DatasetBizPacket packet = new DatasetBizPacket(103, 431);
        packet.setStringValue("fund_code", fundCode);
        packet.setStringValue("fund_company", fund_company);
        MacsRequests.sendBusiness(packet, handler);
    }

    /**
     * "1" means cash dividend and "0" means reinvestment. Reinvestment is also returned when the
     * screen has no bonus spinner.
     */
    private static final String FUND_BONUS_TYPE_CASH = "1";
    private static final String FUND_BONUS_TYPE_SHARE = "0";

    public String getBonusType() {
        if (mBonusSP == null)
            return FUND_BONUS_TYPE_SHARE;// 默认是再投资 
        // Position 1 matches "现金分红" in the items built in onWellebexInitPage.
        if (mBonusSP.getSelectedItemPosition() == 1) {// 现金分红
            return FUND_BONUS_TYPE_CASH;
        } else {// 再投资
            return FUND_BONUS_TYPE_SHARE;
        }
    }

    @Override
    public String getRegisteSureFlag() {
        return null;
    }

    //风险测评过期提示
    public void doRiskValid() {

        // A corp_valid_flag of "2" selects the prompt title; any other value, including an absent
        // one, selects the expired title.
        String validMsg_key = "2".equals(TradeAccountUtils.getCorpInfoMap().get("corp_valid_flag")) ? "风险测评提示" : "风险测评过期";
        // The activity is captured in a local variable because inside the anonymous listener this
        // refers to the listener, and the router needs the activity.
        AbstractFundActivity activity = this;

        DialogUtils.showSelectDialog(this, validMsg_key, "您尚未进行风险承受能力评测或评测结果已过期，请先进行评测！",
                "否", new CommonSelectDialog.OnDialogClickListener() {
                    @Override
                    public void onClickListener(CommonSelectDialog medialSelectdialog) {
                        medialSelectdialog.dismiss();
                    }
                }, "是", new CommonSelectDialog.OnDialogClickListener() {
                    @Override
                    public void onClickListener(CommonSelectDialog medialSelectdialog) {
                        Intent it = new Intent();

                        if (CommonUtils.isBrokerVariant12()) {
                            it.putExtra("key_url", AppConfigManager.getInstance().getParamConfig().getString("hxzq_wangting_url"));
                            it.putExtra("activity_title_key", "示例证券掌厅");
                            TradeActivityRouter.openAsDialog(activity, "1-826", it);
                        } else {
                            it.putExtra("etc_contract", 1);
                            TradeActivityRouter.openAsDialog(activity, "1-21-4-27-1", it);
                        }
                        medialSelectdialog.dismiss();
                    }
                });
    }

    /**
     * 根据产品风险等级和用户风险等级进行匹配，弹框提示
     *
     * @param productRiskLevel 产品风险等级
     */
    public void processRiskMatching(String productRiskLevel) {
        // The account and product levels are compared as integers, and each of the three outcomes
        // gets its own message. Only the product-higher case uses mFundRiskName, and only for
        // variant 6. For example, account 3 and product 4 show the higher-than-account text.
        // Confirming calls showTips, which does nothing here. A non-numeric level makes
        // Integer.valueOf throw.
        AccountInfo session = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        String accountLevel = session.getRiskLevel();
        String accountLevelName = session.getRiskLevelName();
        if (TextUtils.isEmpty(accountLevelName)) {
            accountLevelName = CommonUtils.getRiskLevelName(accountLevel);
        }

        DialogUtils.showSelectDialog(this, "风险提示", Integer.valueOf(accountLevel) > Integer.valueOf(productRiskLevel) ?
                        "产品风险等级：" + CommonUtils.getRiskLevelName(productRiskLevel) + ",低于账户风险等级：" + accountLevelName + "是否确定购买？"
                        : Integer.valueOf(accountLevel) == Integer.valueOf(productRiskLevel)
                        ? "产品风险等级：" + CommonUtils.getRiskLevelName(productRiskLevel) + ",等于账户风险等级：" + accountLevelName + "是否确定购买？"
                        : CommonUtils.isBrokerVariant6() ? "产品风险等级：" + mFundRiskName + ",高于账户风险等级：" + accountLevelName + "是否确定购买？"
                        : "产品风险等级：" + CommonUtils.getRiskLevelName(productRiskLevel) + ",高于账户风险等级：" + accountLevelName + "是否确定购买？",
                "Cancel", new CommonSelectDialog.OnDialogClickListener() {
                    @Override
                    public void onClickListener(CommonSelectDialog medialSelectdialog) {
                        medialSelectdialog.dismiss();
                    }

                }, "OK", new CommonSelectDialog.OnDialogClickListener() {
                    @Override
                    public void onClickListener(CommonSelectDialog medialSelectdialog) {
                        showTips();
                        medialSelectdialog.dismiss();
                    }
                });
    }

    public void showTips() {
    }

    //从全局变量和配置文件中获取客户风险等级名称
    private void getClientRiskLevelName() {
        // The config holds key=value pairs separated by ';'. For example, "1=A;2=B" maps level "2"
        // to "B". Empty segments are skipped. If the account's level is missing from the map,
        // riskLevelName becomes null. If the config is empty, the field is left unchanged.
        AccountInfo session = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        String riskLevelData = session.getRiskLevel();//获取当前客户的风险等级
        String risk_level_name_relationship = AppConfigManager.getInstance().getParamConfig().getString("risk_level_name_relationship");//获取和风险等级对应的风险名称
        if (!TextUtils.isEmpty(risk_level_name_relationship)) {
            HashMap<String, String> riskNameMap = new HashMap<String, String>();
            String[] riskNameArray = risk_level_name_relationship.split(";");
            for (int i = 0; i < riskNameArray.length; i++) {
                if (!TextUtils.isEmpty(riskNameArray[i])) {
                    String[] temps = riskNameArray[i].split("=");
                    riskNameMap.put(temps[0], temps[1]);
                }
            }
            riskLevelName = riskNameMap.get(riskLevelData);
        }
    }

    public void doRisk() {
        DialogUtils.showConfirmDialog(this, "尊敬的投资者，根据中国证监会的适当性要求，你还未做过新的风险测评，请重新进行风险评测，马上去测评?",
                new CommonSelectDialog.OnDialogClickListener() {
                    @Override
                    public void onClickListener(CommonSelectDialog medialSelectdialog) {
                        medialSelectdialog.dismiss();
                    }
                }, new CommonSelectDialog.OnDialogClickListener() {
                    @Override
                    public void onClickListener(CommonSelectDialog medialSelectdialog) {
                        medialSelectdialog.dismiss();
                        Intent it = new Intent();
                        // Variant 12 opens a configured web page as a dialog. Every other variant
                        // opens the assessment screen normally, with its title read from the trade
                        // config.
                        if (CommonUtils.isBrokerVariant12()) {
                            it.putExtra("key_url", AppConfigManager.getInstance().getParamConfig().getString("hxzq_wangting_url"));
                            it.putExtra("activity_title_key", "示例证券掌厅");
                            TradeActivityRouter.openAsDialog(AbstractFundActivity.this, "1-826", it);
                        } else {
                            it.putExtra("title", AppConfigManager.getInstance().getTradeSysConfig().getActivityTitle("1-21-5-16"));
                            TradeActivityRouter.open(AbstractFundActivity.this, "1-21-4-27-1", it);
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The button's enabled state and colour are reset every time the screen returns, and then
        // the client info behind the 415 fields is refreshed.
        mBtnOk.setEnabled(true);
        mBtnOk.setBackgroundColor(TradeColors.getColor(R.color._f24957));
        queryUserInfo();
    }

    private void queryUserInfo() {
        ClientInfoRequest clientInfoRequest = new ClientInfoRequest();
        MacsRequests.sendBusiness(clientInfoRequest, handler);
    }

    private void checkFundAccount() {
        // The request carries only fund_company. The row count of its 7414 reply decides
        // parfaitInfo.
        FundAccountModifyRequest fundAccountModifyRequest = new FundAccountModifyRequest();
        fundAccountModifyRequest.setFundCompany(fund_company);
        MacsRequests.sendBusiness(fundAccountModifyRequest, handler);
    }

    @Override
    public AdequacyInfo getMode() {
        model = initModel(packet);
        return model;
    }

    @Override
    public String getInstrBatcNo() {
        String instr_batc_no = null;
        // Returns null until a 431 reply has arrived, and after that the batch number from the
        // latest reply.
        if (packet == null) {
        } else {
            instr_batc_no = packet.getStringValue("instr_batch_no");
        }
        return instr_batc_no;
    }

    @Override
    public void entruest() {

    }

    public void confirmZiGuan() {
        Intent it = new Intent();
        it.putExtra("stockCode", mCodeET.getText().toString());
        new AssetManagementPopWindow(this, it).showPop();
    }

    public boolean isZiGuanProd() {
        // Reads the flag string position by position: the product qualifies only when the
        // character at index 233, the 234th, is "1". Blank or shorter strings return false, and
        // any exception is logged and also returns false. fundQuoteQuery must be non-null, which
        // holds when setFundInfo calls this.
        String enOtherFlag = fundQuoteQuery.getEnOtherFlag();
        try {
            if (!CommonUtils.isBlank(enOtherFlag) && enOtherFlag.length() >= 234) {
                if("1".equals(enOtherFlag.substring(233, 234))){
                    return true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public void mark28033() {
        DatasetBizPacket markPacket = null;
        AccountInfo session = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        // Stock accounts use 103 and margin accounts use 112 as the first packet argument. For any
        // other account type nothing is sent.
        if (session.isStockAccount()) {
            markPacket = new DatasetBizPacket(103, 28033);
        } else if (session.isMarginAccount()) {
            markPacket = new DatasetBizPacket(112, 28033);
        }

        if (markPacket != null) {
            // The batch number comes from the last 431 reply, so a 431 query must have completed
            // first. The declaration text combines the fund name, client id, client name and
            // today's date.
            markPacket.setStringValue("instr_batch_no", packet431.getStringValue("instr_batch_no"));
            markPacket.setStringValue("oper_info", mNameTV.getText().toString() + "《产品风险揭示书》投资者声明内容已逐项确认" + session.getClientId() + session.getClientName() + DateUtils.getToday());
            MacsRequests.sendBusiness(markPacket, mHandler);
        }
    }


    @Override
    public EligibilityInfo getStockInfo() {
        return new EligibilityInfo(false, 1, null, null, null);
    }

    @Override
    public void start(EligibilityInfo entity) {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with RESULT_OK continues the variant-11 eligibility flow by asking for
        // the user's age.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            //需要请求客户年龄
            zszqStockEligProcess.queryUserAge();
        }
    }
}
