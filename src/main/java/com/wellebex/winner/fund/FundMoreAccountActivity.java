/*
 * Lists the fund or wealth-management companies where the user can still open an account, and
 * submits an account-opening request for the row the user picks. loadData sends two queries:
 * handleMessageData stores the company list in tradeQuery, and the 7414 branch of handleOtherData
 * stores mFilterTable. Whichever of the two arrives second removes the companies found in
 * mFilterTable, then publishes the list on the UI thread. Tapping a row's button moves tradeQuery
 * to that row and, depending on broker-variant checks, shows a message, an agreement dialog, a
 * risk-assessment prompt or confirm(). Every opening path ends in a FundActionRequest with action
 * "1" for the row's fund_company; a 7418 response shows a toast and reloads after one second.
 */
package com.wellebex.winner.fund;


import com.wellebex.common.network.MacsRequests;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.trade2.ClientInfoRequest;
import com.wellebex.armo.sdk.common.busi.fund.FundActionRequest;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.trade.adapter.DataSetTableAdapter;
import com.wellebex.winner.trade.base.TradeListActivity;
import com.wellebex.winner.trade.biz.adequacy.AdequacyInfo;
import com.wellebex.winner.trade.biz.adequacy.AppropriatenessMatchActivity;
import com.wellebex.winner.trade.biz.adequacy.ContinueEntruest;
import com.wellebex.winner.trade.biz.adequacy.EligibilityInfo;
import com.wellebex.winner.trade.biz.adequacy.HtzqStockEligPrincipleProcess;
import com.wellebex.winner.trade.biz.adequacy.StockEligPrincipleProcessFactory;
import com.wellebex.winner.trade.inter.SignInteraction;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeActivityRouter;
import com.wellebex.winner.trade.utils.TradeUtils;
import com.wellebex.winner.trade.views.WinnerDialog;
import com.wellebex.winner.trade.views.item.SixTradeButtonFliterView;

/**
 * Implements SignInteraction so confirmation() can hand this instance to
 * AppropriatenessMatchActivity, and so entruest() can submit the request once eligibility steps
 * finish.
 */
public class FundMoreAccountActivity extends TradeListActivity<SixTradeButtonFliterView> implements SignInteraction {
    /**
     * Row index taken from the tapped button's tag; set to -1 after a 7418 response.
     */
    private int mCurrentIndex;
    /**
     * Rows from the 7414 response whose fund_company values are removed from tradeQuery; null
     * until that response arrives and reset by every loadData call.
     */
    private DatasetBizPacket mFilterTable;
    private View.OnClickListener operateClickListener;
    /**
     * Builder created lazily by the click handler and by confirm(); the 7418 branch reads it.
     */
    private AlertDialog.Builder alertDialog;
    /**
     * Computed once in onWellebexInitPage; when true, both filtering paths keep only rows whose
     * fund_company is "43".
     */
    private boolean isXJB;
    // 1 机构
    private String organFlag;
    /**
     * These three fields and organFlag are filled only from a 415 response, which is requested
     * only for broker variant 7; informationComparison treats any blank one as incomplete client
     * information.
     */
    private String account_control_person;
    private String benefit_person;
    private String combi_no_crdt;
    /**
     * Rebuilt on every showSignAgreementDialog call; the checkbox listener enables or disables
     * this dialog's positive button.
     */
    private WinnerDialog mSignAgreementDialog;
    /**
     * Created lazily in confirm() for broker variant 5 and then reused; its goEntruest callback
     * submits through entruest().
     */
    HtzqStockEligPrincipleProcess stockEligPrincipleProcess;
    /// 确认
    private DialogInterface.OnClickListener mAgreeSubmitBtnClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            confirm();

        }
    };

    @Override
    protected void onSetContentView(Context context, ViewGroup layout) {
        // Inflates the list layout into the container from getMainLayout().
        View.inflate(context, R.layout.trade_withdraw_activity, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        funcId = 7417;
        if (CommonUtils.isBrokerVariant11()) {
            // The message text depends on the variant: variant 11 speaks of wealth-management
            // companies, the others of fund companies.
            mTosatMessage = "当前您没有可开户的理财公司！";

        } else {
            mTosatMessage = "当前您没有可开户的基金公司！";

        }
        mTitleResId = "1-21-5-15";
        mShowButton = true;
        // True only when the titleName extra equals "1-21-17" and broker variant 5 is active; the
        // ternary yields the same boolean.
        isXJB = !CommonUtils.isBlank(getIntent().getStringExtra("titleName")) && getIntent().getStringExtra("titleName").equals("1-21-17") && CommonUtils.isBrokerVariant5() ? true : false;
        if (CommonUtils.isBrokerVariant7()) {

            // Requests client info up front so its 415 response can fill the fields that
            // informationComparison checks before the user reaches it.
            MacsRequests.sendBusiness(new ClientInfoRequest(), mHandler);
        }


    }


    @Override
    public String getButtonName() {
        // Label for every row's button; createAdapter passes it to adapter.setDatas together with
        // getListener().
        return "开户";
    }

    @Override
    public View.OnClickListener getListener() {
        // One listener serves all rows; each button's tag must hold its row index as an Integer.
        if (operateClickListener == null) {
            operateClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mCurrentIndex = (Integer) v.getTag();
                    // loadData sets tradeQuery to null, so taps made while a reload is pending do
                    // nothing; setRowIndex moves the cursor that confirm(), entruest() and
                    // showSignAgreementDialog later read.
                    if (tradeQuery != null) {
                        tradeQuery.setRowIndex(mCurrentIndex);
                        if (CommonUtils.isBrokerVariant6()) {
                            if (alertDialog == null) {
                                alertDialog = new AlertDialog.Builder(
                                        FundMoreAccountActivity.this);
                            }
                            // For variant 6, an organ flag of "1" only shows a message telling the
                            // user to apply in person; any other account gets a two-button dialog,
                            // and both of its buttons close the activity.
                            if (AppConfigManager.getInstance().getTradeLoginConfig()
                                    .getSelectedAccount().getOrganFlag().equals("1")) {
                                // 机构
                                CommonUtils.showMessage(FundMoreAccountActivity.this, "敬的投资者，由于您是机构投资者，请至我公司营业部临柜办理开放式基金账户开通业务。");
                            } else {
                                tradeQuery.getStringValue("fund_company");
                                // The exchange_name column of the tapped row supplies the company
                                // name inserted into the message.
                                String companyName = tradeQuery.getStringValue("exchange_name");
                                String msg = "尊敬的投资者，请您至掌厅（APP首页-业务办理）开放式基金栏目开通" + companyName + "账户。";
                                String title = AppConfigManager.getInstance().getTradeSysConfig().getActivityTitle(mTitleResId);
                                DialogUtils.showSelectDialog(FundMoreAccountActivity.this, title, msg,
                                        "Cancel", new CommonSelectDialog.OnDialogClickListener() {

                                            @Override
                                            public void onClickListener(CommonSelectDialog dialog) {
                                                dialog.dismiss();
                                                FundMoreAccountActivity.this.finish();
                                            }
                                        }, "OK", new CommonSelectDialog.OnDialogClickListener() {

                                            @Override
                                            public void onClickListener(
                                                    CommonSelectDialog dialog) {
                                                CommonUtils.showToast("财人汇还没有集成");
                                                dialog.dismiss();

                                                FundMoreAccountActivity.this.finish();
                                            }
                                        });
                            }


                        } else if (CommonUtils.isBrokerVariant11()) {
                            // Variant 11 requires the agreement dialog, whose confirm button leads
                            // to confirm().
                            showSignAgreementDialog();
                        } else if (CommonUtils.isBrokerVariant7()) {
                            // Reads corp_risk_level from the selected account; a null or blank
                            // value counts as 0. For example, "" gives 0 and shows the prompt,
                            // while "10" goes straight to confirm().
                            String customerLevel = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams().get("corp_risk_level");
                            int customerRisk = Integer.parseInt(TradeUtils.isNullOrBlank(customerLevel) ? "0" : customerLevel);
                            if (customerRisk < 10) {
                                DialogUtils.showConfirmDialog(FundMoreAccountActivity.this, "你还未做过新的风险测评,是否去评测？", new CommonSelectDialog.OnDialogClickListener() {
                                    @Override
                                    public void onClickListener(CommonSelectDialog dialog) {
                                        dialog.dismiss();
                                    }
                                }, new CommonSelectDialog.OnDialogClickListener() {
                                    @Override
                                    public void onClickListener(CommonSelectDialog dialog) {

                                        // Reuses this activity's own intent to carry the extras.
                                        // Variant 12 opens a configured URL page, and other
                                        // variants open the question page; either way the activity
                                        // then finishes.
                                        Intent intent = getIntent();
                                        if (CommonUtils.isBrokerVariant12()) {
                                            intent.putExtra("key_url",
                                                    AppConfigManager.getInstance().getParamConfig().getString("hxzq_wangting_url"));
                                            intent.putExtra("activity_title_key",
                                                    "示例掌厅");

                                            TradeActivityRouter.openAsDialog(FundMoreAccountActivity.this, "1-826", intent);
                                        } else {
                                            intent.putExtra("limit_from_loginactivity",
                                                    true);
                                            intent.putExtra("title",
                                                    R.string.adequacy_question);
                                            TradeActivityRouter.openAsDialog(FundMoreAccountActivity.this, "1-21-4-27-1", intent);
                                        }
                                        dialog.dismiss();

                                        FundMoreAccountActivity.this.finish();
                                    }
                                });
                            } else
                                confirm();
                        } else {
                            // Every other variant skips the pre-checks and goes straight to
                            // confirm().
                            confirm();
                        }

                    }

                }

            };
        }
        return operateClickListener;
    }

    /**
     * Asks for final confirmation and then submits, either through the eligibility process
     * (variant 5) or a confirm dialog; variant 7 adds the client-information check.
     */
    private void confirm() {
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(FundMoreAccountActivity.this);
        }
        final String title = AppConfigManager.getInstance().getTradeSysConfig().getActivityTitle(mTitleResId);
        // Captured now, while tradeQuery still points at the tapped row, and made final for the
        // dialog callback.
        final String fundCompany = tradeQuery.getStringValue("fund_company");

        // Variant 5 hands control to the eligibility process; its goEntruest callback calls
        // entruest(), which reads tradeQuery's current row, while cancelling does nothing.
        if (CommonUtils.isBrokerVariant5()) {
            if (stockEligPrincipleProcess == null) {
                stockEligPrincipleProcess = (HtzqStockEligPrincipleProcess) StockEligPrincipleProcessFactory.create(FundMoreAccountActivity.this, new ContinueEntruest() {
                    @Override
                    public void goEntruest() {
                        entruest();


                    }

                    @Override
                    public void cancleElig() {

                    }
                });


            }
            stockEligPrincipleProcess.fundInfoConfirm();
        } else {
            DialogUtils.showSelectDialog(FundMoreAccountActivity.this, title,
                    "确认开户?", "取消", new CommonSelectDialog.OnDialogClickListener() {

                        @Override
                        public void onClickListener(CommonSelectDialog dialog) {
                            dialog.dismiss();
                        }
                    }, "确定", new CommonSelectDialog.OnDialogClickListener() {

                        @Override
                        public void onClickListener(CommonSelectDialog dialog) {
                            dialog.dismiss();
                            // Variant 7 must pass informationComparison before any request is
                            // sent; the others submit at once with the captured fundCompany.
                            if (CommonUtils.isBrokerVariant7()) {
                                informationComparison();
                            } else {
                                FundActionRequest faq = new FundActionRequest();
                                faq.setActionIn("1");
                                faq.setFundCompany(fundCompany);
                                MacsRequests.sendBusiness(faq, mHandler);
                            }

                        }
                    });
        }

    }

    /**
     * Checks the three client fields from the 415 response. If one is blank, an institution
     * (organFlag "1") gets a single-button dialog that goes on to confirmation(); other clients
     * get a two-button dialog whose confirm opens route 1-21-4-27-3. If none is blank, it proceeds
     * straight to confirmation().
     */
    private void informationComparison() {
        if (CommonUtils.isBlank(account_control_person) || CommonUtils.isBlank(benefit_person) || CommonUtils.isBlank(combi_no_crdt)) {
            int orgnFLag = 1;
            String msg = "尊敬的投资者,你还有信息未完善，马上去完善?";
            String confirmContent = "去完善";
            if ("1".equals(organFlag)) {
                msg = "贵机构的基本信息未完善，请到营业部完善信息";
                orgnFLag = 0;
                confirmContent = "确定";
            }

            // orgnFLag is 0 only when organFlag is "1", so this branch is taken for
            // non-institutions.
            if (orgnFLag != 0) {
                DialogUtils.showSelectDialog(FundMoreAccountActivity.this, "提示", msg, "取消", new CommonSelectDialog.OnDialogClickListener() {

                    @Override
                    public void onClickListener(CommonSelectDialog dialog) {
                        dialog.dismiss();
                    }
                }, confirmContent, new CommonSelectDialog.OnDialogClickListener() {

                    @Override
                    public void onClickListener(CommonSelectDialog dialog) {
                        // This branch runs only when organFlag is not "1", so the confirm button
                        // opens route 1-21-4-27-3.
                        if ("1".equals(organFlag)) {
                            confirmation();
                        } else {
                            TradeActivityRouter.open(FundMoreAccountActivity.this, "1-21-4-27-3");
                        }
                        dialog.dismiss();
                    }
                });
            } else {
                DialogUtils.showSingleButtonDialog(FundMoreAccountActivity.this, "提示", msg, confirmContent, new CommonSelectDialog.OnDialogClickListener() {
                    @Override
                    public void onClickListener(CommonSelectDialog dialog) {
                        if (organFlag.equals("1")) {
                            confirmation();
                        } else {
                            TradeActivityRouter.open(FundMoreAccountActivity.this, "1-21-4-27-3");
                        }
                        dialog.dismiss();
                    }
                });

            }
        } else {
            // All three fields are present, so the rights-notice step follows directly.
            confirmation();
        }

    }

    /**
     * The static field must be set before startActivity so the started activity can reach this
     * instance through it; the intent passes type 9 and the notice title.
     */
    private void confirmation() {
        //权益须知
        AppropriatenessMatchActivity.stockEligPrincipleProcess = FundMoreAccountActivity.this;
        Intent intent = new Intent(FundMoreAccountActivity.this, AppropriatenessMatchActivity.class);
        intent.putExtra("type", 9);
        intent.putExtra("title", "权益须知");
        startActivity(intent);
    }

    @Override
    protected boolean loadData() {
        // Clearing both tables means the merge in the handlers waits until both fresh responses
        // have arrived, since each handler filters only when the other table is non-null.
        showProgressDialog();
        mFilterTable = null;
        tradeQuery = null;
        TradeRequests.queryFundAccounts(mHandler);
        TradeRequests.queryFundCompanies(true, mHandler);
        return true;
    }

    @Override
    protected void createAdapter(CodeQueryResponse queryPacket) {
        // The adapter needs both tables; until they exist this returns without building anything.
        if (queryPacket == null || mFilterTable == null) {
            return;
        }
        if (getViewClass() == null) {
            super.setDefaultDataSet(queryPacket);
            return;
        }
        DataSetTableAdapter<SixTradeButtonFliterView> adapter = new DataSetTableAdapter<SixTradeButtonFliterView>(
                getApplicationContext(), getViewClass());

        // The adapter receives mFilterTable keyed on fund_company; a check listener, when one
        // exists, takes precedence over the per-row button listener.
        adapter.setFilterPacket(mFilterTable, "fund_company");
        if (getCheckLinstener() != null) {
            adapter.setDatas(queryPacket, getCheckLinstener());

        } else {
            adapter.setDatas(queryPacket, getListener(), getButtonName());
        }
        this.setListAdapter(adapter);
    }


    @Override
    protected void handleMessageData(final byte[] result, int functionId) {
        // Stores the company list. Filtering and display happen here only if mFilterTable already
        // exists; otherwise the 7414 branch does it later.
        tradeQuery = new CodeQueryResponse(result);
        tradeQuery.setFunctionId(functionId);
        if (mFilterTable != null) {
            if (isXJB) {
                // Walks backwards so that deleting row i leaves unvisited rows in place. For
                // example, companies [43, 12, 43] become [43, 43].
                for (int i = tradeQuery.getRowCount() - 1; i >= 0; i--) {
                    tradeQuery.setRowIndex(i);
                    String fundCompany = tradeQuery.getStringValue("fund_company");
                    if (CommonUtils.isEmptyText(fundCompany) || !fundCompany.equals("43")) {
                        tradeQuery.deleteRow(i);
                    }
                }
            }

            // For each filter row, only the first matching company row is deleted, because of the
            // break. For example, filter [A, B] and list [A, C, B] leave [C], while list [A, A]
            // with filter [A] leaves [A].
            for (int j = 0; j < mFilterTable.getRowCount(); j++) {
                mFilterTable.setRowIndex(j);
                String data = mFilterTable.getStringValue("fund_company");
                for (int i = 0; i < tradeQuery.getRowCount(); i++) {
                    tradeQuery.setRowIndex(i);
                    String fundCompany = tradeQuery.getStringValue("fund_company");
                    if (!CommonUtils.isEmptyText(fundCompany) && data.equals(fundCompany)) {
                        tradeQuery.deleteRow(i);
                        break;
                    }
                }
            }
            // The list view is updated on the UI thread because this handler may run on another
            // one.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    setListDataSet(tradeQuery);
                }
            });
        }


    }

    @Override
    protected void handleOtherData(final byte[] result, int functionId) {
        if (functionId == 7414) {
            // Mirrors the filtering in handleMessageData, so the list comes out the same whichever
            // response arrives last.
            mFilterTable = new DatasetBizPacket(result);
            if (tradeQuery != null) {
                if (isXJB) {
                    for (int i = tradeQuery.getRowCount() - 1; i >= 0; i--) {
                        tradeQuery.setRowIndex(i);
                        String fundCompany = tradeQuery.getStringValue("fund_company");
                        if (CommonUtils.isEmptyText(fundCompany) || !fundCompany.equals("43")) {
                            tradeQuery.deleteRow(i);
                        }
                    }
                }

                for (int j = 0; j < mFilterTable.getRowCount(); j++) {
                    mFilterTable.setRowIndex(j);
                    String data = mFilterTable.getStringValue("fund_company");
                    for (int i = 0; i < tradeQuery.getRowCount(); i++) {
                        tradeQuery.setRowIndex(i);
                        String fundCompany = tradeQuery.getStringValue("fund_company");
                        if (!CommonUtils.isEmptyText(fundCompany) && data.equals(fundCompany)) {
                            tradeQuery.deleteRow(i);
                            break;
                        }
                    }
                }
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        setListDataSet(tradeQuery);
                    }
                });
            }
        } else if (functionId == 7418) {
            // Reaching this branch means a 7418 response arrived; the toast is shown on the UI
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (alertDialog != null && alertDialog.create().isShowing())
                        alertDialog.create().dismiss();
                    CommonUtils.showToast("开户申请已提交！");
                }
            });

            // The reload runs 1000 ms later through mHandler and re-sends both queries.
            mCurrentIndex = -1;
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    loadData();
                }
            }, 1000);
        } else if (functionId == 415) {

            // Copies the client fields and the organ flag used by informationComparison.
            ClientInfoRequest clientInfoRequest = new ClientInfoRequest(result);
            account_control_person = clientInfoRequest.getStringValue("account_control_person");
            benefit_person = clientInfoRequest.getStringValue("benefit_person");
            combi_no_crdt = clientInfoRequest.getStringValue("combi_no_crdt");
            organFlag = clientInfoRequest.getStringValue("organ_flag");

        }
    }


    @Override
    public void queryPhone() {

    }

    /**
     * Sends the account-opening request for tradeQuery's current row, so it depends on the cursor
     * set in the click handler.
     */
    @Override
    public void entruest() {
        FundActionRequest faq = new FundActionRequest();
        faq.setActionIn("1");
        faq.setFundCompany(tradeQuery.getStringValue("fund_company"));
        MacsRequests.sendBusiness(faq, mHandler);
    }

    @Override
    public String getInstrBatcNo() {
        return null;
    }

    @Override
    public AdequacyInfo getMode() {
        return null;
    }

    @Override
    public void start(EligibilityInfo info) {

    }

    @Override
    public String getRegisteSureFlag() {
        return null;
    }

    @Override
    public EligibilityInfo getStockInfo() {
        return null;
    }

    /**
     * 显示协议的对话框
     */
    private void showSignAgreementDialog() {
        // A dialog cannot be shown for an activity that is finishing.
        if (this.isFinishing()) {
            return;
        }

        mSignAgreementDialog = new WinnerDialog(FundMoreAccountActivity.this);
        mSignAgreementDialog.setTitle("证券理财开户协议");

        LinearLayout linearLayout = new LinearLayout(FundMoreAccountActivity.this);
        // The content size is the screen width minus 150 by half the screen height; for example, a
        // 1080×1920 screen gives 930×960.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                CommonUtils.getScreenWidth() - 150, CommonUtils.getScreenHeight() / 2);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater layoutInfalter = getLayoutInflater();
        View eLayOptView = layoutInfalter.inflate(R.layout.fund_open_account_activity,
                null);
        eLayOptView.setLayoutParams(layoutParams);

        final WebView agreementText = (WebView) eLayOptView.findViewById(R.id.agreement_text);
        // JavaScript and DOM storage are on and caching is off, so the agreement page loads fresh
        // each time; the plain WebViewClient keeps navigation inside the view.
        WebSettings webSettings = agreementText.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        agreementText.setWebViewClient(new WebViewClient());
        agreementText.setWebChromeClient(new WebChromeClient());

        // The configured URL has "####" replaced by the current row's prodlt_no; for example,
        // ".../p?id=####" with prodlt_no "P01" becomes ".../p?id=P01". An empty setting falls back
        // to a fixed address.
        String openUrl = AppConfigManager.getInstance().getParamConfig().getString("fundproduct_open_url");
        String url;
        if(TextUtils.isEmpty(openUrl)){
            url = "https://www.broker.example/agreement.htm";
        }else{
            url = openUrl.replace("####", tradeQuery.getStringValue("prodlt_no"));
        }
        agreementText.loadUrl(url);

        CheckBox checkBox = (CheckBox) eLayOptView.findViewById(R.id.agreement_check);
        // Checking the box enables the confirm button and unchecking disables it, so confirm() can
        // only run after the agreement is accepted.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSignAgreementDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(isChecked);
            }
        });

        mSignAgreementDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);

        linearLayout.addView(eLayOptView);
        mSignAgreementDialog.setContentView(linearLayout);
        // The positive button runs mAgreeSubmitBtnClickListener; the negative button has no
        // listener.
        mSignAgreementDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
                mAgreeSubmitBtnClickListener);
        mSignAgreementDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
        if (!mSignAgreementDialog.isShowing()) {
            mSignAgreementDialog.show();
            // Disabled again after show() so the confirm button stays off until the box is
            // checked.
            mSignAgreementDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        }
    }


}
