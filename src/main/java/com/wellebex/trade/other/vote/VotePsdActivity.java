/*
 * Runs a form that sends an activate or report-loss password request for online voting, using a
 * chosen exchange, shareholder account, business type and check code. onWellebexInitPage calls
 * initView, initData and initPickerView in that order: the pickers are given lists that initData
 * must already have filled. The exchange and account pickers keep each other consistent through
 * isMatch, getAccountPosition and getMarketPosition. On commit, validate runs first.
 * getEntrustConfirmPacket then builds the request, showTradeConfirmMsgDlg asks for confirmation,
 * and doSubmit sends the request with mHandler as the reply target. mHandler shows the outcome and
 * clears the check code after a success.
 */
package com.wellebex.trade.other.vote;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.trade2.EntrustOrderRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.other.R;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.widget.pickerview.CustomListener;
import com.wellebex.widget.pickerview.OptionsPickerView;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.business.hswidget.toastdialog.ToastDialog;
import com.wellebex.winner.business.hswidget.toastdialog.ToastDialogCallBack;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.TradeAccountUtils;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeUtils;

import java.util.ArrayList;

/**
 * 网络投票密码服务
 */
public class VotePsdActivity extends AbstractTradeActivity implements View.OnClickListener {
    //交易所
    private TextView marketTypeTv;
    /**
     * Exchange picker; its selected index 2 is the combined "1,2" entry, which isMatch and
     * getEntrustConfirmPacket test by position rather than by code.
     */
    private OptionsPickerView marketTypePicker;
    /**
     * Filled by initData with three fixed entries whose codes are "1", "2" and "1,2", in that
     * order; the index-2 checks elsewhere depend on this order.
     */
    private ArrayList<MarketOption> marketTypeList = new ArrayList<>();
    //股东账号
    private TextView stockAccountTv;
    private OptionsPickerView stockAccountPicker;
    /**
     * Each entry's code is the account's exchange type ("1", "2", "D" or "H") and its name is
     * "exchange name-account number"; onClick later cuts the number out of the name.
     */
    private ArrayList<MarketOption> stockAccountList = new ArrayList<>();
    //业务类别
    private TextView businessTypeTv;
    private OptionsPickerView businessTypePicker;
    /**
     * Holds the value returned by MacsRequests.sendBusiness when business code "1" is submitted.
     */
    private int ACTIVE_PSD = 0;
    private ArrayList<MarketOption> businessTypeList = new ArrayList<>();
    //校验码输入
    private EditText checkCodeEt;
    private TextView tvCheckCode;
    /**
     * Holds the value returned by MacsRequests.sendBusiness when business code "2" is submitted.
     */
    private int LOSE_PSD = 0;
    /**
     * Receives the network replies for requests sent from doSubmit; a null event or a non-zero
     * return code goes down the error path.
     */
    private HsHandler mHandler = new HsHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            INetworkEvent event = (INetworkEvent) msg.obj;
            if (event == null) {
                errorResult();
                return;
            }
            // Only a return code of 0 is a delivered reply; any other code goes to netWorkError,
            // which toasts the event's error info.
            int flag = event.getReturnCode();
            if (flag == 0) {
                // Only replies with function id 302 are read; a successful reply with any other id
                // is ignored without feedback.
                if (event.getFunctionId() == 302) {
                    // The body is parsed only to read its error number, which decides between the
                    // success dialog and the failure toast.
                    EntrustOrderRequest result = new EntrustOrderRequest(event.getMessageBody());
                    final String errorNo = result.getErrorNoOrEmpty();
                    // The dialog and the toast are built inside runOnUiThread, so they run on the
                    // UI thread.
                    VotePsdActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only an empty or "0" error number shows the success dialog. Any
                            // other value shows a failure message with the error number.
                            if (TextUtils.isEmpty(errorNo) || errorNo.equals("0")) {
                                new ToastDialog(VotePsdActivity.this, "委托已提交", R.drawable.success_bg,
                                        new ToastDialogCallBack() {
                                            @Override
                                            public void onOkClick() {
                                                // Both OK and dismiss call clear; clear only sets
                                                // empty text, so it is harmless if both run.
                                                clear();
                                            }

                                            @Override
                                            public void onCancelClick() {

                                            }

                                            @Override
                                            public void onDismiss() {
                                                clear();
                                            }
                                        }
                                ).show();
                            } else {
                                CommonUtils.showToast("委托失败，错误号:" + errorNo);
                            }
                        }
                    });

                }
            } else {
                netWorkError(event);
            }
        }

        @Override
        protected void netWorkError(INetworkEvent event) {
            CommonUtils.showToast(event.getErrorInfo());
            errorResult();
        }

        @Override
        public void errorResult() {
        }
    };

    @Override
    protected void onSetContentView(Context context, ViewGroup FContainer) {
        // Inflates into getMainLayout() rather than into the passed container.
        View.inflate(context, R.layout.vote_psd_activity, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        // initView must run first because the picker listeners write to the text views it looks
        // up.
        initView();
        // initData must run before initPickerView, since setPicker and the size check on the
        // account list read these lists.
        initData();
        initPickerView();
    }

    //初始化布局
    private void initView() {
        //交易所类型
        marketTypeTv = (TextView) findViewById(R.id.market_type);
        //股东账号
        stockAccountTv = (TextView) findViewById(R.id.stock_account);
        //业务类型
        businessTypeTv = (TextView) findViewById(R.id.business_type);
        //校验码
        checkCodeEt = (EditText) findViewById(R.id.check_code_et);
        //箭头
        ImageView marketTypeIv = (ImageView) findViewById(R.id.market_type_iv);
        ImageView stockAccountIv = (ImageView) findViewById(R.id.stock_account_iv);
        ImageView businessTypeIv = (ImageView) findViewById(R.id.business_type_iv);
        tvCheckCode = (TextView) findViewById(R.id.layout3);
        //提交按钮
        Button commitBtn = (Button) findViewById(R.id.commmit_btn);

        // The text view and its arrow icon share this activity as listener, and onClick routes
        // both ids of each pair to the same picker.
        marketTypeTv.setOnClickListener(this);
        marketTypeIv.setOnClickListener(this);

        stockAccountTv.setOnClickListener(this);
        stockAccountIv.setOnClickListener(this);

        businessTypeTv.setOnClickListener(this);
        businessTypeIv.setOnClickListener(this);

        commitBtn.setOnClickListener(this);
        // 绑定校验码EditText对应的键盘
        mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
        mSoftKeyBoardForEditText.bindEditText(checkCodeEt);
    }

    //初始化选择器
    private void initPickerView() {
        //交易所选择器
        marketTypePicker = new OptionsPickerView.OptionsPickerBuilder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // When an exchange is chosen, the account picker is moved to the first account
                // matching any code in the exchange's code, but only if the current account does
                // not match. Example: choosing code "2" while an account of type "1" is selected
                // moves the picker to the first account of type "2". If only an "H" account
                // exists, getAccountPosition returns -1 and nothing moves.
                marketTypeTv.setText(marketTypeList.get(options1).getPickerViewText());
                String curMarketType = marketTypeList.get(options1).code;
                int accountPosition = getAccountPosition(marketTypeList.get(options1).code);
                if (stockAccountList.size() == 0) {
                    // An empty account list cannot be indexed, so only a tip is shown.
                    DialogUtils.showTip(VotePsdActivity.this, "暂无可用股东账号");
                } else {
                    String curStockCode = stockAccountList.get(stockAccountPicker.getSelectedItemPosition()).code;
                    if (!isMatch(curMarketType, curStockCode) && accountPosition >= 0) {
                        stockAccountPicker.setSelectOptions(accountPosition);
                    }
                }
            }
        }).setLayoutRes(R.layout.pickerview_layout, new CustomListener() {
            @Override
            public void customLayout(View v) {
                TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                TextView tvCancel = (TextView) v.findViewById(R.id.iv_cancel);
                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Finish passes the chosen row to the select listener through returnData;
                        // cancel only dismisses, so nothing changes.
                        marketTypePicker.returnData(tvSubmit);
                    }
                });
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        marketTypePicker.dismiss();
                    }
                });
            }
        }).setOutSideCancelable(true)
                .build();
        marketTypePicker.setPicker(marketTypeList);

        //股东账户选择器
        stockAccountPicker = new OptionsPickerView.OptionsPickerBuilder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Guards the empty list, because the account picker is never given data when no
                // account exists.
                if (stockAccountList.size() > 0) {
                    stockAccountTv.setText(stockAccountList.get(options1).getPickerViewText());
                    String curStockCode = stockAccountList.get(options1).code;
                    // The reverse sync maps the account type to an exchange index: "1" or "D" goes
                    // to 0 and "2" or "H" goes to 1. Example: picking an "H" account while index 0
                    // is shown gives isMatch("1","H") false, so the exchange moves to index 1.
                    // Picking a "D" account under index 2 also fails isMatch and moves to index 0.
                    // This path never selects index 2.
                    String curMarketCode = marketTypeList.get(marketTypePicker.getSelectedItemPosition()).code;
                    int marketPosition = getMarketPosition(stockAccountList.get(options1).code);
                    if (!isMatch(curMarketCode, curStockCode)) {
                        marketTypePicker.setSelectOptions(marketPosition);
                    }
                }
            }
        }).setLayoutRes(R.layout.pickerview_layout, new CustomListener() {
            @Override
            public void customLayout(View v) {
                TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                TextView tvCancel = (TextView) v.findViewById(R.id.iv_cancel);
                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        stockAccountPicker.returnData(tvSubmit);
                    }
                });
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stockAccountPicker.dismiss();
                    }
                });
            }
        }).setOutSideCancelable(true)
                .build();
        // setPicker is skipped for an empty list; the onClick and listener code relies on the size
        // checks instead.
        if (stockAccountList.size() > 0)
            stockAccountPicker.setPicker(stockAccountList);

        //业务类别
        businessTypePicker = new OptionsPickerView.OptionsPickerBuilder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                businessTypeTv.setText(businessTypeList.get(options1).getPickerViewText());
            }
        }).setLayoutRes(R.layout.pickerview_layout, new CustomListener() {
            @Override
            public void customLayout(View v) {
                TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                TextView tvCancel = (TextView) v.findViewById(R.id.iv_cancel);
                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        businessTypePicker.returnData(tvSubmit);
                    }
                });
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        businessTypePicker.dismiss();
                    }
                });
            }
        }).setOutSideCancelable(true)
                .build();
        businessTypePicker.setPicker(businessTypeList);

        // All three pickers start at row 0, so the first account and the first business type are
        // preselected.
        stockAccountPicker.setSelectOptions(0);
        marketTypePicker.setSelectOptions(0);
        businessTypePicker.setSelectOptions(0);
    }

    //初始化数据
    private void initData() {
        // Clearing first keeps a repeat call from adding duplicate entries.
        marketTypeList.clear();
        businessTypeList.clear();
        stockAccountList.clear();

        // 交易所选择器的初始化
        MarketOption market_code1 = new MarketOption("1", "上交所");
        marketTypeList.add(market_code1);
        MarketOption market_code2 = new MarketOption("2", "深交所");
        marketTypeList.add(market_code2);
        // The comma-joined code lets getAccountPosition accept an account of either type "1" or
        // "2".
        MarketOption market_code3 = new MarketOption("1,2", "中登");
        marketTypeList.add(market_code3);
        // 业务类别选择器的初始化
        MarketOption business_code1 = new MarketOption("1", "激活密码");
        businessTypeList.add(business_code1);
        MarketOption business_code2 = new MarketOption("2", "挂失密码");
        businessTypeList.add(business_code2);
        // 股东账号选择器的初始化
        CharSequence[][] accountSequences = TradeAccountUtils.getAccountSequences();
        // Row 0 of the account sequences holds exchange types and row 1 holds account numbers at
        // the same index. A null or empty result leaves the account list empty, and validate then
        // blocks the commit.
        if (accountSequences == null || accountSequences[0].length == 0) {
            DialogUtils.showTip(this, "暂无可用股东账号");
        } else {
            // Walks backwards, so accounts appear in the picker in reverse of their source order.
            for (int i = accountSequences[0].length - 1; i >= 0; i--) {
                // Only exchange types "1", "2", "D" and "H" are kept; getMarketPosition and
                // isMatch handle just these.
                if (accountSequences[0][i].equals("1") || accountSequences[0][i].equals("2") || accountSequences[0][i].equals("D") || accountSequences[0][i].equals("H")) {
                    // The name joins the exchange name and account number with "-"; onClick relies
                    // on this separator to recover the number.
                    MarketOption account = new MarketOption(String.valueOf(accountSequences[0][i]), TradeUtils.getExchangeName(accountSequences[0][i]) + "-" + accountSequences[1][i]);
                    stockAccountList.add(account);
                }
            }
        }
    }

    /**
     * 判断选择的交易所与对应的股东账户是否一致
     */
    private boolean isMatch(String curMarketCode, String curStockCode) {
        // Besides an exact code match, a "D" account matches code "1" and an "H" account matches
        // code "2". Under index 2, only "1" and "2" accounts match, so "D" and "H" fail. The
        // index-2 test reads the picker's current position, not curMarketCode.
        boolean isMatch = false;
        /**
         * 如果交易所选择框为中登,则股东账号选择框无论为上交所或深交所都符合;
         * 如果交易所选择框为上交所或深交所,则股东账号选择框必须与股东账号所属交易所一致才符合
         */
        if (marketTypePicker.getSelectedItemPosition() == 2) {
            if (curStockCode.equals("1") || curStockCode.equals("2")) {
                isMatch = true;
            }
        } else {
            if (curMarketCode.equals(curStockCode)) {
                isMatch = true;
            } else if (curStockCode.equals("D") && curMarketCode.equals("1")) {
                isMatch = true;
            } else if (curStockCode.equals("H") && curMarketCode.equals("2")) {
                isMatch = true;
            }
        }
        return isMatch;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.stock_account || view.getId() == R.id.stock_account_iv) {
            // 股东账户选择
            stockAccountPicker.show(Gravity.BOTTOM);
        } else if (view.getId() == R.id.market_type || view.getId() == R.id.market_type_iv) {
            // 交易所选择
            marketTypePicker.show(Gravity.BOTTOM);
        } else if (view.getId() == R.id.business_type || view.getId() == R.id.business_type_iv) {
            // 业务类别选择
            businessTypePicker.show(Gravity.BOTTOM);
        } else if (view.getId() == R.id.commmit_btn) {
            // 校验数据
            if (validate()) {
                // 准备数据
                String businessCode = businessTypeList.get(businessTypePicker.getSelectedItemPosition()).code;
                String stockAccount = stockAccountList.get(stockAccountPicker.getSelectedItemPosition()).name;
                // Keeps only the text after the first "-", so "X-12345" becomes "12345". If there
                // is no "-" past index 0, or nothing follows it, the whole name is used.
                if (stockAccount.indexOf("-") > 0 && stockAccount.length() > stockAccount.indexOf("-") + 1) {
                    stockAccount = stockAccount.substring(stockAccount.indexOf("-") + 1);
                }
                String marketType = marketTypeList.get(marketTypePicker.getSelectedItemPosition()).name;
                String businessType = businessTypeList.get(businessTypePicker.getSelectedItemPosition()).name;
                // Read here only for the confirm text; getEntrustConfirmPacket reads the field
                // again when it builds the request.
                String checkCode = checkCodeEt.getText().toString();
                // 组装交易包，数据
                EntrustOrderRequest entrustOrderRequest = getEntrustConfirmPacket(businessCode, stockAccount);
                // 弹出确认框
                String buyMessage = "交易所:" + marketType + "\n" +
                        "股东账号:" + stockAccount + "\n" +
                        "业务类别:" + businessType + "\n" +
                        "验证码:" + checkCode;
                showTradeConfirmMsgDlg(buyMessage, this, businessCode, entrustOrderRequest);
            }
        }
    }

    /**
     * 准备交易包
     */
    @NonNull
    private EntrustOrderRequest getEntrustConfirmPacket(String businessCode, String stockAccount) {
        // The stock code and exchange type depend on two things: whether the exchange picker is at
        // index 2, and the selected account's type.
        EntrustOrderRequest entrustOrderRequest = new EntrustOrderRequest();
        // 此参数根据选择交易所的不同，给值不同
        if (marketTypePicker.getSelectedItemPosition() == 2) {
            // 中登
            if (stockAccountList.get(stockAccountPicker.getSelectedItemPosition()).code.equals("1")) {
                entrustOrderRequest.setStockCode("799991");
                entrustOrderRequest.setExchangeType("1");
            } else if (stockAccountList.get(stockAccountPicker.getSelectedItemPosition()).code.equals("2")) {
                entrustOrderRequest.setStockCode("369991");
                entrustOrderRequest.setExchangeType("2");
            }
        } else {
            // 此参数根据选择交易所的不同，给值不同
            if (stockAccountList.get(stockAccountPicker.getSelectedItemPosition()).code.equals("1")) {
                entrustOrderRequest.setStockCode("799988");
                entrustOrderRequest.setExchangeType("1");
            } else if (stockAccountList.get(stockAccountPicker.getSelectedItemPosition()).code.equals("D")) {
                entrustOrderRequest.setStockCode("939988");
                entrustOrderRequest.setExchangeType("D");
            } else if (stockAccountList.get(stockAccountPicker.getSelectedItemPosition()).code.equals("2")) {
                entrustOrderRequest.setStockCode("369999");
                entrustOrderRequest.setExchangeType("2");
            } else if (stockAccountList.get(stockAccountPicker.getSelectedItemPosition()).code.equals("H")) {
                entrustOrderRequest.setStockCode("369999");
                entrustOrderRequest.setExchangeType("H");
            }
        }
        // The account is the bare number left after onClick stripped the exchange-name prefix.
        entrustOrderRequest.setStockAccount(stockAccount);
        // 操作标识 1-2;
        entrustOrderRequest.setEntrustPrice(businessCode);
        // 买卖方向
        entrustOrderRequest.setEntrustBs("1");
        // 委托属性
        if ("中登".equals(marketTypeList.get(marketTypePicker.getSelectedItemPosition()).name) && CommonUtils.isBrokerVariant12()) {
            entrustOrderRequest.setEntrustProp("PWS");
        } else {
            entrustOrderRequest.setEntrustProp("H");   // 固定值
        }
        // 投票号码
        entrustOrderRequest.setEntrustAmount(checkCodeEt.getText().toString());
        // 选填字段 meeting_seq
        entrustOrderRequest.setStringValue("meeting_seq", "meeting_seq");
        return entrustOrderRequest;
    }

    /**
     * 确认框
     */
    private void showTradeConfirmMsgDlg(String message, Context context, final String businessCode, final EntrustOrderRequest entrustOrderRequest) {
        // Cancel only closes the dialog. Confirm sends the request first and then closes the
        // dialog.
        DialogUtils.showSelectDialog(context, "网络投票密码服务", message,
                "取消", new CommonSelectDialog.OnDialogClickListener() {
                    @Override
                    public void onClickListener(CommonSelectDialog dialog) {
                        dialog.dismiss();
                    }
                },
                "确定", new CommonSelectDialog.OnDialogClickListener() {
                    @Override
                    public void onClickListener(CommonSelectDialog dialog) {
                        doSubmit(businessCode, entrustOrderRequest);
                        dialog.dismiss();
                    }
                }
        );
    }

    /**
     * 提交
     */
    private void doSubmit(String businessCode, EntrustOrderRequest entrustOrderRequest) {
        // Business codes other than "1" and "2" send nothing.
        if ("1".equals(businessCode)) {
            // 预交易请求激活密码服务
            ACTIVE_PSD = MacsRequests.sendBusiness(entrustOrderRequest, mHandler);
        } else if ("2".equals(businessCode)) {
            // 预交易请求挂失密码服务
            LOSE_PSD = MacsRequests.sendBusiness(entrustOrderRequest, mHandler);
        }
    }

    /**
     * 校验
     */
    private boolean validate() {
        // initData always fills the exchange and business lists, so in practice only the account
        // list and the check code can fail here.
        if (marketTypeList == null || marketTypeList.size() <= 0) {
            CommonUtils.showToast("交易所类型不能为空!");
            return false;
        }
        if (stockAccountList == null || stockAccountList.size() <= 0) {
            CommonUtils.showToast("股东账号不能为空!");
            return false;
        }
        if (businessTypeList == null || businessTypeList.size() <= 0) {
            CommonUtils.showToast("业务类别不能为空!");
            return false;
        }
        if (CommonUtils.isEmptyText(checkCodeEt.getText().toString())) {
            CommonUtils.showToast("校验码不能为空!");
            return false;
        }
        return true;
    }

    /**
     * 寻找股东账号position
     */
    private int getAccountPosition(String cur_code) {
        // Example: "1,2" splits into "1" and "2". The outer loop walks the accounts, so the first
        // account of either type wins, and the result is -1 if none matches. A single code such as
        // "2" matches only type "2", never "H".
        String[] code = cur_code.split(",");
        for (int i = 0; i < stockAccountList.size(); i++) {
            for (int j = 0; j < code.length; j++) {
                if (stockAccountList.get(i).code.equals(code[j])) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 寻找交易所position
     */
    private int getMarketPosition(String cur_code) {
        // Returns 0 for Shanghai-side types and 1 for Shenzhen-side types. initData keeps only
        // these four types, so -1 does not come back for listed accounts.
        if (cur_code.equals("1") || cur_code.equals("D")) {
            return 0;
        } else if (cur_code.equals("2") || cur_code.equals("H")) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * 清楚已输入内容
     */
    private void clear() {
        // Only the check code is reset; the picker selections stay for the next request.
        checkCodeEt.setText("");
    }
}
