/*
 * Runs a quick cash withdrawal from a fund product to a bound bank card and shows the amount that
 * can be withdrawn. Setup sends a fund list request and loads or requests the bank cards. All
 * replies come back through one handler, which routes them by function id into fields shared with
 * the listeners. Choosing a product code sets the current code, fund company and stock account,
 * and fetches the withdrawable amount. The confirm button checks the inputs and asks for
 * confirmation. The "是" answer then sends a fund entrust followed by a bank transfer, and both use
 * the values the earlier replies left in these fields.
 */
package com.wellebex.cash.xjb.activity;


import com.wellebex.common.network.MacsRequests;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.armo.sdk.common.busi.trade2.BankAccountQuery;
import com.wellebex.armo.sdk.common.busi.trade2.ClientInfoRequest;
import com.wellebex.armo.sdk.common.busi.trade2.EnableAmountRequest;
import com.wellebex.armo.sdk.common.busi.trade2.FundQueryRequest;
import com.wellebex.armo.sdk.common.busi.trade2.FundTransferRequest;
import com.wellebex.armo.sdk.common.busi.fund.FundAccountModifyRequest;
import com.wellebex.armo.sdk.common.busi.fund.FundEntrustRequest;
import com.wellebex.armo.sdk.common.busi.fund.FundInfoQuery;
import com.wellebex.armo.sdk.common.busi.fund.FundLimitQuery;
import com.wellebex.armo.sdk.common.busi.trade.TransferRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.cash.R;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.BankCardInfo;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.business.utils.tvwatcher.TextSizeListener;
import com.wellebex.winner.business.utils.tvwatcher.TextViewWatcher;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Each network reply runs through mHandler on the UI thread, so its fields are written and read
 * only there.
 */
public class SCQuickTakeCashActivity extends AbstractTradeActivity implements View.OnClickListener {
    /** 产品代码 */
    private Spinner code;
    /**
     * Set from the account reply handled in mHandler. It is kept but not read again here.
     */
    private String fundAccount;
    /**
     * Set from the account reply that follows a single-row fund info reply. submit passes it in
     * the entrust, so it stays null until that reply has arrived.
     */
    private String stockAccount;
    private ArrayAdapter<String> codeAdapter;
    private TextView codeName;
    private FundInfoQuery query7413;
    /**
     * Written by the fund list reply and by each single-row fund info reply, so it always holds
     * the company of the latest reply. queryEnableAmount and submit read it as it stands when they
     * run.
     */
    private String fund_company;
    private String client_type;
    /** 可取金额 */
    private TextView cashEnableTake;
    private EditText cashRealtimeTake;
    private Spinner cashRealtimeNumber;
    private EditText cashRealtimePassword;
    private String waringDialogMessage = "提示";

    /**
     * Bank cards, indexed by the position of the bank spinner. quXian500 reads the card at the
     * selected position, so the order must match the names given to the spinner adapter.
     */
    private BankCardInfo[] bankBodies;
    /**
     * Rebuilt on every bank selection and holds at most one currency code, that of the selected
     * card.
     */
    private ArrayList<String> curMoneyTypes;
    /**
     * Fund code of the row last selected in the code spinner. queryEnableAmount and submit send
     * it.
     */
    private String mCode;
    private CheckBox quanbu_quxian;
    /**
     * Cursor over the fund list reply, shared by the handler that fills the code spinner and by
     * the spinner listener that moves it to the selected row.
     */
    private FundInfoQuery query7470;

    /**
     * Binds the app's own keyboard to the amount and password fields and caps the typed amount.
     */
    private void setSoftInputListener() {
        ScrollView svCashTakeAllSoft = (ScrollView) findViewById(R.id.sv);
        mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
        mSoftKeyBoardForEditText.setContainer(svCashTakeAllSoft);
        mSoftKeyBoardForEditText.bindEditText(cashRealtimeTake);
        mSoftKeyBoardForEditText.bindEditText(cashRealtimePassword);
        // The listener checks only text longer than four characters. Shorter entries are at most
        // 9999 and need no check.
        TextViewWatcher tvw = new TextViewWatcher(4, 5);
        tvw.setTextSizeListener(new TextSizeListener() {

            @Override
            public void handler( CharSequence text ) {
                // Example: typing "12000" gives length 5 and 12000 > 10000, so the field is reset
                // to "10000" and a toast appears. The reset text is not above the limit, so the
                // listener does not fire again.
                if (text.toString().trim().length() > 4) {
                    String EnableNum = text.toString().trim();
                    double num = Double.parseDouble(EnableNum);
                    double limitPrice = 10000;
                    if (num > limitPrice) {

                        cashRealtimeTake.setText("10000");
                        CommonUtils.showToast("当日取款上限为1万");

                    }

                }
            }
        });
        cashRealtimeTake.addTextChangedListener(tvw);
    }

    @Override
    protected void onSetContentView(Context context, ViewGroup group) {
        // The page layout is inflated into the base activity's main layout and does not replace
        // the whole content view.
        View.inflate(context, R.layout.sc_cash_quick_take_activity, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        // loadViews needs the base page to be set up first, because it looks up views inside the
        // inflated layout.
        loadViews();
    }

    private void loadViews() {
        // The configured tip replaces the layout's default text only when it is not blank.
        String tishi = AppConfigManager.getInstance().getParamConfig().getString("cash_fastwithdraw_bank");

        TextView text = (TextView) findViewById(R.id.tishi);
        if (!CommonUtils.isBlank(tishi)) {
            text.setText(tishi);
        }

        /** 产品代码 */
        code = (Spinner) findViewById(R.id.cash_code);
        /** 基金名称 */
        codeName = (TextView) findViewById(R.id.cash_name);
        /** 可取金额 */
        cashEnableTake = (TextView) findViewById(R.id.cash_enable_take);
        cashRealtimeTake = (EditText) findViewById(R.id.cash_realtime_take);
        Button okBut = (Button) findViewById(R.id.ok_btn);

        okBut.setOnClickListener(this);
        cashRealtimeNumber = (Spinner) findViewById(R.id.cash_realtime_number);
        cashRealtimePassword = (EditText) findViewById(R.id.cash_realtime_password);

        // The request is sent only after the code spinner and name view have been found, because
        // its reply writes into both.
        reqeustAgreementStatus();

        code.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int postition,
                    long id) {
                // The listener does nothing until the fund list reply has made query7470. After
                // that, each selection moves the cursor to that row and re-queries fund info and
                // the withdrawable amount for the code.
                if (query7470 != null) {
                    query7470.setRowIndex(postition);
                    mCode = query7470.getFundCode();
                    TradeRequests.queryFundInfo(mHandler, mCode);

                    // This uses fund_company as it stands now. The fund info reply sent just above
                    // may change it later.
                    queryEnableAmount();
                }

            }

            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        // The listener setup has to come after the amount and password fields are found, since it
        // binds both.
        setSoftInputListener();

        String str = "所有产品- ";
        String[] dd = str.split("-");
        // For the selected bank, the currency code is recorded only when the shown text matches
        // the card's bank name and the card has a non-blank money type that maps to a non-blank
        // currency name.
        cashRealtimeNumber.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int postition,
                    long id) {
                if (bankBodies != null) {
                    String str = ((TextView) view).getText().toString();
                    List<String> moneyTypeDesc = new ArrayList<String>();
                    curMoneyTypes = new ArrayList<String>();

                    if (str.equals(bankBodies[postition].getBankName()) &&
                            bankBodies[postition].getMoneyType() != null &&
                            bankBodies[postition].getMoneyType().trim().length() > 0) {
                        String strCurMT =
                                TradeUtils.getCurrencyName(bankBodies[postition].getMoneyType());

                        if (strCurMT != null && strCurMT.trim().length() > 0) {
                            moneyTypeDesc.add(strCurMT);
                            curMoneyTypes.add(bankBodies[postition].getMoneyType());
                        }
                    }

                }
            }

            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        // Runs last because it fills cashRealtimeNumber, which was found above.
        setBankInfo();

    }

    /**
     * Uses the cards cached on the selected account. With none cached (null), it requests them,
     * and the bank reply stores the cards and calls back here. An empty array only shows an alert
     * and leaves the spinner empty.
     */
    private void setBankInfo() {
        bankBodies = getWinnerApplication().getTradeLoginConfig().getSelectedAccount().getBankCards(1);
        if (bankBodies != null) {
            if (bankBodies.length == 0) {
                waringDialogMessage = "您没有快速取现相关银行！请确认";
                DialogUtils.showAlertDialog(this, waringDialogMessage);
            } else {

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item,
                        getWinnerApplication().getTradeLoginConfig()
                                .getSelectedAccount().getBankNames(1));
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                cashRealtimeNumber.setAdapter(adapter);
            }

        } else {
            TradeRequests.queryCommonBankInfo(1, mHandler);
        }
    }

    /**
     * Sends the fund list request. Its reply fills the code spinner and starts the rest of the
     * query chain.
     */
    private void reqeustAgreementStatus() {
        FundQueryRequest request = new FundQueryRequest();
        MacsRequests.sendBusinessWith(request, mHandler, false);
    }

    /**
     * Asks for the withdrawable amount of the current code and company. The reply is shown in
     * cashEnableTake, and an empty or zero value is shown as "0".
     */
    private void queryEnableAmount() {
        EnableAmountRequest request = new EnableAmountRequest();
        request.setFundCode(mCode);
        request.setFundCompany(fund_company);
        MacsRequests.sendBusiness(request, mHandler);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ok_btn) {
            submitConfirm();
        }
    }

    /**
     * Checks run in order and the first failure returns: a product must be selected and not empty,
     * the fund password must not be blank, and the amount must be present and parse as a number.
     * No selected item returns without a toast.
     */
    private void submitConfirm() {

        if (code.getSelectedItem() != null) {
            String strProductCode = code.getSelectedItem().toString();
            if (CommonUtils.isEmptyText((CharSequence) strProductCode)) {
                CommonUtils.showToast("产品代码不能为空");
                return;
            }
        } else {
            return;
        }
        String strCashPwd = cashRealtimePassword.getText().toString();
        if (CommonUtils.isBlank(strCashPwd)) {
            CommonUtils.showToast("资金密码不能为空");
            return;
        }
        String strAmount = cashRealtimeTake.getText().toString();

        if (CommonUtils.isEmptyText((CharSequence) strAmount)) {
            CommonUtils.showToast("取款金额不能为空");
            return;
        } else {
            try {

                // The parse only checks the format. The amount sent later is the field's text.
                double amount = Double.parseDouble(strAmount);
            } catch (Exception e) {
                CommonUtils.showToast("预留金额输入错误");
                return;
            }
        }

        // The "否" button only dismisses the dialog, and "是" goes to mAgreeBtnClickListener, which
        // starts the submission.
        DialogUtils.showSelectDialog(this,
                "提示",
                "是否取现?",
                "否",
                new CommonSelectDialog.OnDialogClickListener() {
                    @Override
                    public void onClickListener( CommonSelectDialog ad ) {
                        if ((null != ad) && (ad.isShowing())) {
                            ad.dismiss();
                        }

                    }
                },
                "是",
                mAgreeBtnClickListener);

    }

    /**
     * Dismisses the dialog before submitting so it is no longer shown while the progress dialog is
     * up.
     */
    private CommonSelectDialog.OnDialogClickListener mAgreeBtnClickListener =
            new CommonSelectDialog.OnDialogClickListener() {
                @Override
                public void onClickListener( CommonSelectDialog ad ) {
                    if ((null != ad) && (ad.isShowing())) {
                        ad.dismiss();
                    }
                    submit();
                }
            };

    /**
     * 基金委托接口
     */
    private void submit() {
        // A missing card list or no selected bank stops the submission before anything is sent or
        // the progress dialog is shown.
        if (bankBodies == null || cashRealtimeNumber.getSelectedItemPosition() < 0) {
            CommonUtils.showToast("请选择银行");
            return;
        }
        String FundVolume = cashRealtimeTake.getText().toString();
        // The handler dismisses the progress dialog on the first reply of any kind, success or
        // error.
        showProgressDialog();
        FundEntrustRequest entrustRequest = new FundEntrustRequest();
        entrustRequest.setFundCode(mCode);
        entrustRequest.setFundCompany(fund_company);
        entrustRequest.setEntrustAmount(FundVolume);
        entrustRequest.setStockAccount(stockAccount);
        TradeRequests.sendFundEntrust(entrustRequest, mHandler);// 7488

        // The transfer is sent right after the entrust, without waiting for the entrust reply.
        quXian500();
    }

    @SuppressLint ("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage( final Message msg ) {
            super.handleMessage(msg);
            // Each reply is handled on the UI thread, so the view updates and field writes below
            // run there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    INetworkEvent event = (INetworkEvent) msg.obj;
                    byte[] data = null;
                    dismissProgressDialog();
                    int errno = event.getReturnCode();
                    // A non-zero return code shows only the error text. No field or view changes,
                    // so later steps in the chain are not sent.
                    if (errno != 0) {
                        Toast.makeText(SCQuickTakeCashActivity.this, event.getErrorInfo(),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        data = event.getMessageBody();
                        int function = event.getFunctionId();
                        if (null != data) {
                            if (function == 7413) {
                                // --基金详细信息--
                                FundInfoQuery query = new FundInfoQuery(data);
                                // Only an exact single-row match counts as found. With it, the
                                // name and company are updated and the fund account is queried,
                                // and that reply sets stockAccount.
                                if (query.getRowCount() == 1) {
                                    codeName.setText(query.getFundName());
                                    fund_company = query.getFundCompany();
                                    FundAccountModifyRequest request =
                                            new FundAccountModifyRequest();
                                    request.setFundCompany(fund_company);
                                    TradeRequests.queryFundAccount(request, mHandler);
                                } else {
                                    CommonUtils.showToast("找不到此产品代码!");
                                }

                            } else if (function == 28497) {
                                // --基金限额查询--
                                FundLimitQuery query = new FundLimitQuery(data);
                                // Shows the current limit only when exactly one row comes back.
                                // Otherwise the displayed amount is kept.
                                if (query.getRowCount() == 1) {
                                    cashEnableTake.setText(query.getCurrLimited());

                                }
                            } else if (function == 7488) {
                                // --基金委托请求包--
                                FundEntrustRequest request =
                                        new FundEntrustRequest(data);
                                // After the entrust reply the amount field is cleared and the
                                // other inputs are left as they are.
                                cashRealtimeTake.setText("");

                            } else if (function == 415) {
                                // 客户信息请求包
                                ClientInfoRequest request = new ClientInfoRequest(data);
                                client_type = request.getOrganProp();

                            } else if (function == 7472) {
                                // --基金可委托金额查询(分份额)--
                                EnableAmountRequest request = new EnableAmountRequest(data);
                                String strEnable = request.getEnableSell();
                                // Example: an empty reply value becomes "0", so the view never
                                // shows a blank amount.
                                if ("".equals(strEnable) || "0".equals(strEnable)) {
                                    strEnable = "0";
                                }
                                cashEnableTake.setText(strEnable);
                            } else if (function == 7414) {
                                FundAccountModifyRequest acRequest =
                                        new FundAccountModifyRequest(data);
                                stockAccount = acRequest.getStockAccount();
                                fundAccount = acRequest.getFundAccount();
                            } else if (function == 7470) {
                                FundQueryRequest modifyRequest =
                                        new FundQueryRequest(data);
                                // The list is handled when it holds at least one row, and the
                                // code spinner gets one entry per row. With no rows the spinner
                                // stays empty.
                                if (modifyRequest.getRowCount() > 0) {
                                    codeName.setText(modifyRequest.getFundName());
                                    fund_company = modifyRequest.getFundCompany();
                                    // The same reply body is parsed again as a FundInfoQuery so
                                    // that its rows can be walked by index here and in the code
                                    // spinner listener.
                                    query7470 = new FundInfoQuery(data);

                                    codeAdapter =
                                            new ArrayAdapter<String>(SCQuickTakeCashActivity.this,
                                                    android.R.layout.simple_spinner_item);
                                    codeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    for (int i = 0; i < query7470.getRowCount(); i++) {
                                        query7470.setRowIndex(i);
                                        codeAdapter.add(query7470.getFundCode());
                                    }

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            code.setAdapter(codeAdapter);
                                        }
                                    });

                                    // After the loop the cursor sits on the last row, so this
                                    // query uses that row's fund code.
                                    TradeRequests.queryFundInfo(mHandler, query7470.getFundCode());
                                }
                            } else if (function == 452) {
                                BankAccountQuery bankAccountQuery = new BankAccountQuery(data);
                                int bankAccountNum = bankAccountQuery.getRowCount();
                                // The reply is used only when it has rows and a dataset. Otherwise
                                // bankBodies and the cached cards are left unchanged.
                                if ((bankAccountNum != 0) &&
                                        (bankAccountQuery != null) &&
                                        (bankAccountQuery.getDataset() != null)) {
                                    // The cursor is rewound so that each moveToNext before a read
                                    // lands on row i. Two rows, for example, give reads at rows 0
                                    // and 1.
                                    bankAccountQuery.rewind();

                                    bankBodies = new BankCardInfo[bankAccountNum];
                                    for (int i = 0; i < bankAccountNum; i++) {
                                        bankAccountQuery.moveToNext();
                                        bankBodies[i] = new BankCardInfo();

                                        bankBodies[i].setBankName(bankAccountQuery.getBankName());
                                        bankBodies[i].setMoneyType(bankAccountQuery.getMoneyType());// 币种
                                        //银行代码
                                        bankBodies[i].setBankNo(bankAccountQuery.getBankNo());
                                        //银行账号
                                        bankBodies[i].setBankAccount(bankAccountQuery.getBankAccount());
                                        //品牌标识
                                        bankBodies[i].setBrandFlag( bankAccountQuery.getStringValue("brand_flag"));

                                        //银行密码要求
                                        String bankPwdRequire = bankAccountQuery.getBankPasswordRequire();
                                        // When the bank password requirement is blank, the card
                                        // takes the showpassword value instead.
                                        if (bankPwdRequire == null || bankPwdRequire.trim().length() <= 0) {
                                            bankPwdRequire = bankAccountQuery.getShowpassword();
                                        }

                                        bankBodies[i].setPasswordRequire(bankPwdRequire);
                                    }

                                    // The cards are cached on the selected account so that
                                    // setBankInfo, called next, finds them instead of requesting
                                    // them again.
                                    getWinnerApplication().getTradeLoginConfig()
                                            .getSelectedAccount()
                                            .setBankCards(bankBodies);

                                    //设置银行相关信息
                                    setBankInfo();
                                }
                            } else if (function == 500) {
                                TransferRequest request = new TransferRequest(data);
                                String strErrorInfo = "";
                                // The transfer result is judged by the error_no3 field alone: "0"
                                // shows the success message, and any other value shows the failure
                                // message.
                                if (request.getStringValue("error_no3").equals("0")) {
                                    strErrorInfo = "转账委托成功，请查询流水！";
                                } else {
                                    strErrorInfo = "转账委托失败！";
                                }
                                DialogUtils.showAlertDialog(SCQuickTakeCashActivity.this, strErrorInfo);
                                return;
                            }
                        }
                    }

                }
            });
        }
    };

    /**
     * When checked, the field copies whatever text the withdrawable amount view shows, including
     * "0". When unchecked, the amount field is cleared.
     */
    CompoundButton.OnCheckedChangeListener quanXuanListener =
            new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged( CompoundButton buttonView, boolean isChecked ) {
                    if (isChecked) {

                        String tempQuanYE = cashEnableTake.getText().toString().trim();
                        cashRealtimeTake.setText(tempQuanYE);
                    } else {
                        cashRealtimeTake.setText("");
                    }
                }
            };

    /**
     * Builds the bank transfer from the fund password, the amount text and the bank number, branch
     * and account of the card at the bank spinner's position. Money type and direction are fixed
     * codes. submit has already made sure the cards exist and a position is selected.
     */
    private void quXian500() {
        String strCashPwd = cashRealtimePassword.getText().toString().trim();

        BankCardInfo curBankBody;
        int commSpinner = cashRealtimeNumber.getSelectedItemPosition();

        curBankBody = bankBodies[commSpinner];
        String strBankNo = curBankBody.getBankNo();
        String strBranch_no = curBankBody.getBranchNo();
        String strBankAccount = curBankBody.getBankAccount();

        FundTransferRequest requestBody = new FundTransferRequest();
        requestBody.setFundPassword(strCashPwd);
        requestBody.setMoneyType("0");
        requestBody.setBankNo(strBankNo);
        requestBody.setOccurBalance(cashRealtimeTake.getText().toString().trim());
        requestBody.setBranchNo(strBranch_no);
        requestBody.setTransferDirection("2");
        requestBody.setBankAccount(strBankAccount);
        MacsRequests.sendBusiness(requestBody, mHandler);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
