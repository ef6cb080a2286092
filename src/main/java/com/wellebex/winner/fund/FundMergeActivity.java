/*
 * Runs the screen that submits a fund merge order: the user looks up a fund code, picks a
 * shareholder account, sees the mergeable balance and enters a quantity to merge. Typing a code on
 * the custom keyboard opens the search layout, whose code-change callback sends a query, and the
 * reply's rows become suggestions. Picking a suggestion stores the fund and its exchange type,
 * selects the matching account and sends a balance query whose reply fills the balance field. The
 * submit button runs doCheck, then a confirmation list, then the eligibility process, whose
 * goEntruest callback calls doSubmit. mHandler receives every network reply, and an order reply
 * shows the entrust number and clears the form.
 */
package com.wellebex.winner.fund;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.StockInfo;
import com.wellebex.armo.sdk.common.busi.fund.StockAccountSplitRequest;
import com.wellebex.armo.sdk.common.busi.fund.StockOrderRequest;
import com.wellebex.armo.sdk.common.busi.macs.StockInfoRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.tips.ToastUtils;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.widget.dialog.listdialog.MiddleRealMiddleList;
import com.wellebex.widget.dialog.listdialog.interfaces.OnDialogClickListener;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.biz.adequacy.ContinueEntruest;
import com.wellebex.winner.trade.biz.adequacy.EligibilityInfo;
import com.wellebex.winner.trade.biz.adequacy.StockEligPrincipleProcess;
import com.wellebex.winner.trade.model.CodeSeatInfo;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeUtils;
import com.wellebex.winner.trade.views.HsTradeCodeSearchLayout;

import java.util.ArrayList;
import java.util.List;

public class FundMergeActivity extends AbstractTradeActivity {
    private EditText mAmountET;
    private Spinner mStockAccountSP;
    /**
     * Account number sent by doSubmit; it is written by getStockAccount(exchange) and again by
     * doCheck, so doCheck must run before any order is sent.
     */
    private String mStockAccount;
    private EditText mFundCodeET;
    private EditText mFundNameET;
    private EditText mAvailableAmountET;
    protected HsTradeCodeSearchLayout searchLayout;
    /**
     * Exchange type of the chosen search item; it stays null until a suggestion is picked and is
     * sent with both the balance query and the order.
     */
    private String mExchangeType;
    /**
     * Built only in setStockSearchSelected; while it is null doCheck stops with the
     * fund-info-failed dialog.
     */
    private StockInfo mStockInfo;
    private StockEligPrincipleProcess stockEligPrincipleProcess;

    /**
     * Only the submit button is routed here, and it always goes through the doCheck validation
     * rather than straight to doSubmit.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == R.id.submit_button) {
                doCheck();
            }
        }
    };
    /**
     * Every reply first dismisses the progress dialog, then casts msg.obj to INetworkEvent and
     * dispatches on its function id.
     */
    private Handler mHandler = new HsHandler() {
        public void hsHandleMessage(Message msg) {
            dismissProgressDialog();
            final INetworkEvent networkEvent = (INetworkEvent) msg.obj;
            byte[] bData = networkEvent.getMessageBody();
            switch (networkEvent.getFunctionId()) {
                // 查询可合并基金数量
                case 7610: {
                    StockAccountSplitRequest stockAccountSplitRequest = new StockAccountSplitRequest(bData);
                    stockAccountSplitRequest.rewind();
                    // Only the first row of the reply is read; a blank merge amount leaves the
                    // balance field as it was, which after a selection is the "--" placeholder.
                    if (stockAccountSplitRequest.moveToNext()) {
                        final String mergeAmount = stockAccountSplitRequest.getMergeAmount();
                        if (!CommonUtils.isBlank(mergeAmount)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mAvailableAmountET.setText(mergeAmount);
                                }
                            });
                        }
                    }
                    break;
                }
                case 217: {
                    // 证券信息查询
                    StockInfoRequest stockInfoRequest = new StockInfoRequest(bData);
                    if (stockInfoRequest.getDataset() != null) {
                        // Zero rows means the entered code is unknown: a toast is shown and the
                        // suggestion list is not updated. A null dataset skips everything.
                        if (stockInfoRequest.getRowCount() <= 0) {
                            ToastUtils.showToast(getResources().getString(R.string.hs_fund_input_code_unexist));
                            return;
                        }
                        List<CodeSeatInfo> codeSeatInfos = new ArrayList<CodeSeatInfo>();
                        // Each row becomes one CodeSeatInfo holding the code, the stock type
                        // narrowed to int, the display name and the exchange type, in reply order.
                        for (int i = 0; i < stockInfoRequest.getRowCount(); i++) {
                            stockInfoRequest.setRowIndex(i);
                            String code = stockInfoRequest.getStockCode();
                            int codeType = (int) stockInfoRequest.getStockType();
                            String stockName = CommonUtils.getStockDisplayName(stockInfoRequest);
                            String exchangeName = stockInfoRequest.getExchangeType();
                            CodeInfo codeInfo = new CodeInfo(code, codeType);
                            codeSeatInfos.add(new CodeSeatInfo(codeInfo, stockName, exchangeName));
                        }
                        onQueryCodeSuccess(codeSeatInfos);
                    }
                    break;
                }
                // An accepted order shows the entrust number and empties the four input fields;
                // mStockInfo and mExchangeType keep their old values until the next selection.
                case 7603: {
                    StockOrderRequest stockOrderRequest = new StockOrderRequest(bData);
                    showTradeResultMsgDlg("委托成功! 委托号: " + stockOrderRequest.getEntrustNo(), FundMergeActivity.this);
                    clear();
                    break;
                }
                default:
                    break;
            }
        }

        @Override
        public void errorResult() {
            dismissProgressDialog();
        }

        @Override
        public void error(final INetworkEvent event) {
            dismissProgressDialog();
            if (event.getFunctionId() == 7603) {
                FundMergeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    /**
                     * 委托失败，显示相关信息
                     */
                    public void run() {
                        showTradeResultMsgDlg(event.getErrorInfo(), FundMergeActivity.this);
                    }
                });
            } else
                super.error(event);
        }
    };

    @Override
    protected void onSetContentView(Context context, ViewGroup viewGroup) {
        // The layout is inflated into getMainLayout(), the container supplied by the base
        // activity.
        View.inflate(context, R.layout.trade_fund_merge_activity, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();

        // initComponent must run first because getStockAccount() sets the adapter on the spinner
        // that initComponent looks up.
        initComponent();
        getStockAccount();

        // The eligibility process owns the last step before ordering: goEntruest sends the order
        // through doSubmit, and cancelling sends nothing.
        stockEligPrincipleProcess = new StockEligPrincipleProcess(this, new ContinueEntruest() {
            @Override
            public void goEntruest() {
                doSubmit();
            }

            @Override
            public void cancleElig() {
                //不做任何处理
            }
        });

    }

    @Override
    public CharSequence getCustomeTitle() {
        return "基金盘后合并";
    }

    private void initComponent() {
        searchLayout = (HsTradeCodeSearchLayout) findViewById(R.id.layout_lof_code_search);

        // 合并账号
        mStockAccountSP = (Spinner) findViewById(R.id.fund_merge_shareholder_sp);
        // 基金代码
        mFundCodeET = (EditText) findViewById(R.id.fundcode_et);
        // 基金名称
        mFundNameET = (EditText) findViewById(R.id.fundname_et);
        // 可合并基金余额
        mAvailableAmountET = (EditText) findViewById(R.id.availableamount_et);
        // 合并数量
        mAmountET = (EditText) findViewById(R.id.amount_et);


        // The balance and name fields cannot take focus or show a cursor, so only code (query
        // replies and selection) writes them.
        mAvailableAmountET.setCursorVisible(false);
        mAvailableAmountET.setFocusable(false);
        mAvailableAmountET.setFocusableInTouchMode(false);

        mFundNameET.setCursorVisible(false);
        mFundNameET.setFocusable(false);
        mFundNameET.setFocusableInTouchMode(false);

        // The watcher rejects any letter in the quantity field. Pasting "ab" (count 2) sets error,
        // and setText("a") re-enters with text that still has a letter; the flag stops a second
        // dialog there. The final setText("") re-enters with no letter and resets error to false.
        mAmountET.addTextChangedListener(new TextWatcher() {

            boolean error = false;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // (?is) makes the match case-insensitive and lets "." span line breaks, so a
                // letter in either case anywhere in the text triggers it.
                if (s != null && s.toString().matches("(?is).*[a-z].*")) {
                    if (!error) {
                        error = true;
                        mAmountET.setText(count == 1 ? "" : s.subSequence(0, count - 1));

                        Editable editable = mAmountET.getText();
                        int len = editable.length();
                        mAmountET.setSelection(len);
                        DialogUtils.showMessage(FundMergeActivity.this,"请输入数字!");
                        mAmountET.setText("");				}
                } else {
                    error = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    
    
        Button submitButton = (Button) findViewById(R.id.submit_button);
        submitButton.setOnClickListener(mOnClickListener);

        ScrollView sv = (ScrollView) findViewById(R.id.sv);
        //处理键盘
        mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);

        mSoftKeyBoardForEditText.setContainer(sv);
        mSoftKeyBoardForEditText.bindEditText(mFundCodeET);
        mSoftKeyBoardForEditText.bindEditText(mAmountET);
        initCodeEdit();

    }

    private void initCodeEdit() {
        // Clearing hides the search layout and empties the form; a selection hides it and fills
        // the form; cancel only hides it.
        codeSearchListener = new HsTradeCodeSearchLayout.CodeSearchLayoutListener() {

            @Override
            public void onClear() {
                searchLayout.setVisibility(View.GONE);
                clear();
            }

            @Override
            public void onCodeChanged(String code) {
                // Empty codes send no query, so clearing the field does not replace the last
                // suggestions.
                if (!TextUtils.isEmpty(code)) {
                    TradeRequests.queryMacsPage(mHandler, 4, code);
                }
            }

            @Override
            public void onItemSelected(CodeSeatInfo item) {
                searchLayout.setVisibility(View.GONE);
                setStockSearchSelected(item);
            }

            @Override
            public void onCancel() {
                searchLayout.setVisibility(View.GONE);
            }
        };

        searchLayout.setKeyBoard(mSoftKeyBoardForEditText);
        searchLayout.setCodeSearchLayoutListener(codeSearchListener);

        mSoftKeyBoardForEditText.setSoftKeyBoardListener(new MySoftKeyBoard.SoftKeyBoardListener() {
            @Override
            public void onTouchListener(View view, MotionEvent event) {
            }

            @Override
            public boolean onInputTextListener(String str) {
                // Returns true only while the fund code field has focus; the search layout is
                // opened with the typed text when it is 1 to 6 characters long and the layout is
                // currently hidden.
                boolean isEtAction = false;
                if (mFundCodeET.hasFocus()) {
                    isEtAction = true;
                    if (!TextUtils.isEmpty(str) && str.length() <= 6 && searchLayout.getVisibility() == View.GONE) {
                        searchLayout.show(str);
                    }
                }
                return isEtAction;
            }
        });
        mSoftKeyBoardForEditText.bindEditText(mFundCodeET);
    }

    /**
     * 设定联想条选中后的数据
     *
     * @param item 选择的条目
     */
    private void setStockSearchSelected(CodeSeatInfo item) {
        // mStockInfo is assigned before the name and exchange check below, so even a rejected
        // selection gets past doCheck's null test.
        mStockInfo = new StockInfo();
        mStockInfo.setCode(item.getCode());
        mStockInfo.setCodeType((short) item.getCodeInfo().getCodeType());
        mStockInfo.setStockName(item.getStockName());

        mExchangeType = item.getExchangeType();

        mFundCodeET.setText(mStockInfo.getCode());
        mFundNameET.setText(mStockInfo.getStockName());
        // 清空其他值
        mAvailableAmountET.setText("--");
        mAmountET.setText("");

        // A blank name or exchange type only shows a toast; no account is selected and no balance
        // is queried.
        if (mStockInfo.getStockName().trim().length() <= 0 || mExchangeType.trim().length() <= 0) {
            ToastUtils.showToast("无此代码，或该账号不支持此类股票交易");
        } else {
            //更新账户选择
            getStockAccount(mExchangeType);
            queryFundInfo();
            mAmountET.setText("");
            mAmountET.requestFocus();
        }
    }

    /**
     * accounts[0] holds exchange types and accounts[1] the matching account numbers, in the same
     * order as the spinner entries. The first index whose exchange equals the argument is
     * selected; with no match the spinner and mStockAccount stay unchanged.
     */
    private String getStockAccount(String exchange) {

        if (mStockAccountSP.getAdapter() != null) {
            int count = mStockAccountSP.getAdapter().getCount();
            CharSequence[][] accounts = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getStockAccounts();
            for (int i = 0; i < count; i++) {
                if (accounts[0][i].equals(exchange)) {
                    mStockAccountSP.setSelection(i);
                    mStockAccount = accounts[1][i].toString();
                    break;
                }
            }
        }
        return mStockAccount;
    }

    /**
     * 根据选择查询基金信息
     */
    private void queryFundInfo() {
        // Without both a code and an exchange type no balance query is sent.
        if (CommonUtils.isEmptyText(getFundCode()) || CommonUtils.isEmptyText(mExchangeType)) {
            return;
        }

        StockAccountSplitRequest splitRequest = new StockAccountSplitRequest();
        splitRequest.setStringValue("fund_code", getFundCode());
        // The account comes from the spinner's display text, not from mStockAccount.
        splitRequest.setStockAccount(getSelectedStockAccount());
        splitRequest.setExchangeType(mExchangeType);
        MacsRequests.sendBusiness(splitRequest, mHandler);

    }

    /**
     * 初始化股东账号
     */
    private void getStockAccount() {
        // Each spinner entry reads "exchange name-account", e.g. "X-A123", which
        // getSelectedStockAccount later splits back on "-". A null array or null first row leaves
        // the spinner without an adapter, so getSelectedItem returns null and doCheck reports an
        // empty account.
        CharSequence[][] accounts = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getStockAccounts();
        if (accounts == null || accounts[0] == null) {
            return;
        }

        int num = accounts[0].length;
        CharSequence[] entries = new CharSequence[num];

        for (int i = 0; i < num; i++) {
            entries[i] = TradeUtils.getExchangeName(accounts[0][i]) + "-" + accounts[1][i];
        }

        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, R.layout.spinner_item_mktbuy,
                entries);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mStockAccountSP.setAdapter(adapter);
    }

    /**
     * The balance field returns to its "--" placeholder rather than empty text.
     */
    private void clear() {
        mFundCodeET.setText("");
        mFundNameET.setText("");
        mAvailableAmountET.setText("--");
        mAmountET.setText("");
    }

    /**
     * Checks run in a fixed order: code, account, quantity, name, fund info. The first failure
     * shows a message and stops; only when all pass is a confirmation dialog shown.
     */
    private void doCheck() {
        // 基金代码
        if (CommonUtils.isBlank(mFundCodeET.getText().toString())) {
            DialogUtils.showMessage(this,"基金代码不能为0或空，请确认并重新输入");

            return;
        }
        // 当前可合并基金
        String fundAmount = mAvailableAmountET.getText().toString();
        // 合并账号
        mStockAccount = getSelectedStockAccount();
        if (mStockAccount == null || CommonUtils.isBlank(mStockAccount)) {
            DialogUtils.showMessage(this,"股东账号不能为空！");

            return;
        }
        // 合并数量
        String amount = mAmountET.getText().toString();
        try {
            // Only a blank value or the exact string "0" is rejected here.
            if (CommonUtils.isBlank(amount) || amount.equals("0")) {
                DialogUtils.showMessage(this,"可合并基金数量不能为0或空，请确认并重新输入");
                return;
            }

        } catch (Exception e1) {
            DialogUtils.showMessage(this,"可合并基金数量不能为0或空，请确认并重新输入");
            return;
        }
        if (CommonUtils.isBlank(mFundNameET.getText().toString())) {
            DialogUtils.showDialogWithTitle(this, "提示", "基金代码名称不能为空！", new CommonSelectDialog.OnDialogClickListener() {
                @Override
                public void onClickListener(CommonSelectDialog commonSelectDialog) {
                    commonSelectDialog.dismiss();
                }
            });

        } else if (mStockInfo == null) {
            DialogUtils.showDialogWithTitle(this, "提示", "基金信息查询失败！", new CommonSelectDialog.OnDialogClickListener() {
                @Override
                public void onClickListener(CommonSelectDialog commonSelectDialog) {
                    commonSelectDialog.dismiss();
                }
            });
        } else if (CommonUtils.isBondCode(mStockInfo) && mStockInfo.getStockName().contains("*")) {
            String warningMsg = AppConfigManager.getInstance().getParamConfig().getString("structured_fund_warning_message");
            if (TextUtils.isEmpty(warningMsg)) {
                warningMsg = getResources().getString(R.string.warning_message);
            } else if (warningMsg.contains("####")) {
                warningMsg = warningMsg.replace("####", mStockInfo.getCode());
            }
            // No dialog is shown while the activity is finishing.
            if (!isFinishing()) {
                DialogUtils.showDialogFull(this, "提示", warningMsg, "取消", new CommonSelectDialog.OnDialogClickListener() {
                            @Override
                            public void onClickListener(CommonSelectDialog commonSelectDialog) {

                                commonSelectDialog.dismiss();
                            }
                        },
                        "继续交易", new CommonSelectDialog.OnDialogClickListener() {
                            @Override
                            public void onClickListener(CommonSelectDialog commonSelectDialog) {
                                showTradeConfirmMsgDlg(FundMergeActivity.this);
                                commonSelectDialog.dismiss();
                            }
                        });
            }
        } else {
            showTradeConfirmMsgDlg(this);
        }
    }

    private void showWarningMsgDlg(String msg, Context cont) {
        DialogUtils.showMessage(cont,msg);
    }

    private void beforeSubmit() {

        StringBuilder confirmMsg = new StringBuilder();

        confirmMsg.append("\n基金代码:" + mFundCodeET.getText().toString());
        confirmMsg.append("\n基金名称:" + mFundNameET.getText().toString());
        confirmMsg.append("\n基金合并数量:" + mAmountET.getText().toString());

        DialogUtils.showTwoButtonDialog(this, "基金合并" + confirmMsg.toString(),
                new CommonSelectDialog.OnDialogClickListener() {
                    @Override
                    public void onClickListener(CommonSelectDialog commonSelectDialog) {
                        commonSelectDialog.dismiss();
                    }
                },
                new CommonSelectDialog.OnDialogClickListener() {
                    @Override
                    public void onClickListener(CommonSelectDialog commonSelectDialog) {
                        doSubmit();
                        commonSelectDialog.dismiss();
                    }
                });
    }

    private void doSubmit() {
        // Code and quantity are sent as raw field text, with the account stored by doCheck and the
        // exchange type from the last selection.
        StockOrderRequest mRequest = new StockOrderRequest();
        mRequest.setStringValue("fund_code", getFundCode());
        mRequest.setAmount(mAmountET.getText().toString());
        mRequest.setStockAccount(mStockAccount);
        mRequest.setExchangeType(mExchangeType);
        MacsRequests.sendBusiness(mRequest, mHandler);
    }

    private String getFundCode() {

        // Returns the field text untrimmed; both queries and orders use this exact value.
        return mFundCodeET.getText().toString();
    }

    private String getSelectedStockAccount() {
        Object obj = mStockAccountSP.getSelectedItem();
        if (obj != null) {
            // "X-A123" splits into ["X", "A123"], so the account number is the second piece.
            String strArry[] = obj.toString().split("-");
            return strArry[1];
        }
        return null;
    }


    /**
     * 联想代码查询记返回
     *
     * @param item
     */
    private void onQueryCodeSuccess(final List<CodeSeatInfo> item) {
        // searchLayout receives the list inside a Runnable posted to mHandler rather than during
        // reply parsing.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                searchLayout.setData(item);
            }
        });
    }


    private void showTradeResultMsgDlg(String msg, Context context) {
        // A single "确认" button only dismisses the dialog; the form is not touched.
        DialogUtils.showDialogWithTitleAndButton(context, "交易结果", msg, "确认",
                new CommonSelectDialog.OnDialogClickListener() {
                    @Override
                    public void onClickListener(CommonSelectDialog commonSelectDialog) {
                        commonSelectDialog.dismiss();
                    }
                });
    }

    private void showTradeConfirmMsgDlg(Context context) {

        ArrayList<DialogListItem> data = new ArrayList<>();

        AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        //记录基金代码，名称，合并数量

        data.add(new DialogListItem("基金代码", getFundCode()));
        data.add(new DialogListItem("基金名称", mFundNameET.getText().toString()));
        data.add(new DialogListItem("基金合并数量", mAmountET.getText().toString()));

        DialogUtils.createListDialog("基金合并",
                new OnDialogClickListener() {
                    @Override
                    public void onClickListener(MiddleRealMiddleList middleRealMiddleList) {
                        middleRealMiddleList.dismiss();

                    }
                },
                new OnDialogClickListener() {
                    @Override
                    public void onClickListener(MiddleRealMiddleList middleRealMiddleList) {
                        middleRealMiddleList.dismiss();
                        EligibilityInfo eligibilityInfo = new EligibilityInfo(true, mFundCodeET.getText().toString(),
                                mExchangeType, getSelectedStockAccount(), "");
                        // The eligibility check runs before any order is sent. Only its goEntruest
                        // callback, wired in onWellebexInitPage, reaches doSubmit.
                        stockEligPrincipleProcess.setEnEligBusiKind("0185");
                        stockEligPrincipleProcess.start(eligibilityInfo);

                    }
                }, this, data, null
        ).show();
    }

    /**
     * Assigned in initCodeEdit and handed to searchLayout there.
     */
    protected HsTradeCodeSearchLayout.CodeSearchLayoutListener codeSearchListener;
}
