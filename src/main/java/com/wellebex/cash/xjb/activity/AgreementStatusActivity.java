/*
 * Drives a screen that shows and changes the status of a cash-management agreement. On init it
 * builds the form and sends an empty FundQueryRequest. The reply fills the product code, the
 * account fields, the status spinner and the expiry, and choosing a code triggers a detail query
 * that fills the product name. The confirm button routes on the status spinner: "normal" sends an
 * OfcashPauseRequest with status "0" after a summary dialog, and "pause" sends one with status "1"
 * after a yes/no dialog. Every reply comes back through mHandler, and the fields set by the query
 * reply must be filled before either submit can proceed.
 */
package com.wellebex.cash.xjb.activity;


import com.wellebex.common.network.MacsRequests;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.fund.FundInfoQuery;
import com.wellebex.armo.sdk.common.busi.trade2.FundQueryRequest;
import com.wellebex.armo.sdk.common.busi.trade2.OfcashPauseRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.cash.R;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.widget.dialog.listdialog.MiddleRealMiddleList;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.widget.dialog.listdialog.interfaces.OnDialogClickListener;
import com.wellebex.winner.business.utils.ActivityUtils;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.utils.DialogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * 现金理财--协议状态维护
 */
public class AgreementStatusActivity extends AbstractTradeActivity implements View.OnClickListener {
    /**
     * Eight-digit year-month-day format, used both for today's default expiry text and for dates
     * chosen in the picker.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
    private EditText etExpiry;//期限
    private CheckBox cb;//长期
    private Spinner spinner;//理财状态
    private ArrayAdapter<String> codeAdapter;
    /**
     * Latest query reply; the code spinner's listener moves its row index, so later getters read
     * the chosen row.
     */
    private FundQueryRequest cashProductRegQuery;
    /**
     * Status codes compared against the query reply; NORMAL maps to spinner position 0 and PAUSE
     * to position 1.
     */
    private static String NORMAL = "0";//0：正常
    private static String PAUSE = "1";//1：暂停
    private TextView registerName;
    private Spinner registerCode;
    /**
     * fundAccount, transAccount, fundCompany, fundCode and entrustNo are null until a query reply
     * with rows arrives, and are then copied into each OfcashPauseRequest.
     */
    private String fundAccount;
    private String transAccount;
    private String fundCompany;
    private String fundCode;
    /**
     * Code used only for the fund-detail lookup; it is kept separate from fundCode, which is what
     * gets submitted.
     */
    private String mFundCode;
    private String entrustNo;
    /**
     * Expiry row, hidden whenever the long-term checkbox is checked.
     */
    private TableRow tableRow3;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new HsHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            INetworkEvent event = (INetworkEvent) msg.obj;
            int functionId = event.getFunctionId();
            byte[] data = event.getMessageBody();
            dismissProgressDialog();
            if (functionId == 7470) {//理财查询
                cashProductRegQuery = new FundQueryRequest(data);
                codeAdapter = new ArrayAdapter<String>(AgreementStatusActivity.this, android.R.layout.simple_spinner_item);
                codeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // With zero rows the code adapter stays empty and fundCode keeps its old value, so
                // on a first load both submit paths show the "product not found" error.
                if (cashProductRegQuery.getRowCount() > 0) {
                    String endDate = cashProductRegQuery.getStringValue("end_date");//协议期限
                    entrustNo = cashProductRegQuery.getStringValue("entrust_no");//协议编号
                    fundCode = cashProductRegQuery.getFundCode();//产品代码
                    // Only the code of the current row is added, so the code spinner offers a
                    // single entry.
                    codeAdapter.add(fundCode);
                    String pauseType = cashProductRegQuery.getOfcashStatus();
                    fundAccount = cashProductRegQuery.getFundAccount();
                    transAccount = cashProductRegQuery.getTransAccount();
                    fundCompany = cashProductRegQuery.getFundCompany();
                    // Any status other than "0" or "1" leaves the spinner on its current position.
                    if (pauseType.equals(NORMAL)) {//正常
                        spinner.setSelection(0);
                    } else if (pauseType.equals(PAUSE)) {//暂停
                        spinner.setSelection(1);
                    }
                    // An end date that parses to zero, such as "0" or "00000000", means long-term:
                    // checking the box hides the expiry row through its listener. Any other value
                    // replaces the default of today's date.
                    if (!CommonUtils.isEmptyText(endDate)) {
                        if (Integer.parseInt(endDate) == 0) {
                            cb.setChecked(true);
                        } else {
                            etExpiry.setText(endDate);
                        }
                    }
                }
                // The adapter is attached on the UI thread; once attached, selecting an entry runs
                // the detail query set up in registerName().
                AgreementStatusActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        registerCode.setAdapter(codeAdapter);
                    }
                });
            } else if (functionId == 7471) {
                // These two replies only toast success; the screen is not re-queried, so the
                // fields keep their values from before the submit.
                CommonUtils.showToast(AgreementStatusActivity.this.getResources().getString(R.string.success));

            } else if (functionId == 7476) {
                CommonUtils.showToast(AgreementStatusActivity.this.getResources().getString(R.string.success));
            } else if (functionId == 7413) {
                // Detail reply: only the fund name is read and shown beside the code.
                FundInfoQuery fundDetail = new FundInfoQuery(data);
                String fundName = fundDetail.getFundName();
                registerName.setText(fundName);
            }
            dismissProgressDialog();
        }

        @Override
        public void errorResult() {
            dismissProgressDialog();
        }
    };

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        TableRow et_mktpricetype = (TableRow) findViewById(R.id.tableRow4);
        TableRow et_xyqc = (TableRow) findViewById(R.id.tableRow5);
        tableRow3 = (TableRow) findViewById(R.id.tableRow3);
        // Under this broker variant, rows 4 and 5 are shown and the expiry row and row 2 are
        // hidden.
        if (CommonUtils.isBrokerVariant7()) {
            et_mktpricetype.setVisibility(View.VISIBLE);
            et_xyqc.setVisibility(View.VISIBLE);
            tableRow3.setVisibility(View.GONE);
            findViewById(R.id.tableRow2).setVisibility(View.GONE);
        }
        spinner = (Spinner) findViewById(R.id.spinner1);
        // The order "正常", "暂停" matters: positions 0 and 1 must match NORMAL/PAUSE in the reply
        // handler and the item ids checked in requestConfirm().
        ArrayAdapter<String> first = new ArrayAdapter<String>(this,
                R.layout.spinner_item_mktbuy, new String[]{"正常", "暂停"});
        first.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(first);

        etExpiry = (EditText) findViewById(R.id.et_qixian);
        // TYPE_NULL suppresses the soft keyboard, so the date can be changed only through the
        // picker opened on click.
        etExpiry.setInputType(InputType.TYPE_NULL);
        registerName();
        Calendar calendar = Calendar.getInstance();
        String today = simpleDateFormat.format(calendar.getTime());
        // Placeholder that a nonzero end date from the query reply overwrites.
        etExpiry.setText(today);//默认当天

        Button btn_sheding = (Button) findViewById(R.id.btn_sheding);
        btn_sheding.setOnClickListener(this);
        cb = (CheckBox) findViewById(R.id.cb_changqiyouxiao);
        // Ties the expiry row's visibility to the long-term checkbox.
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // 长期有效
                    tableRow3.setVisibility(View.GONE);
                } else {
                    tableRow3.setVisibility(View.VISIBLE);
                }
            }
        });

        etExpiry.setOnClickListener(this);

        reqeustAgreementStatus();
    }

    /**
     * Binds the product name and code views. Selecting a code moves the query's row index to that
     * position and requests that fund's detail. Before the first reply, cashProductRegQuery is
     * null and a selection does nothing.
     */
    private void registerName() {
        registerName = (TextView) findViewById(R.id.cash_register_name);
        registerCode = (Spinner) findViewById(R.id.cash_register_code);
        registerCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                if (null != cashProductRegQuery) {
                    cashProductRegQuery.setRowIndex(position);
                    mFundCode = cashProductRegQuery.getFundCode();
                    TradeRequests.queryFundDetail(mHandler, mFundCode);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Shows the progress dialog and sends an empty query; the reply is handled in mHandler's query
     * branch, which fills the form.
     */
    private void reqeustAgreementStatus() {
        showProgressDialog();
        FundQueryRequest fundQueryRequest = new FundQueryRequest();
        MacsRequests.sendBusinessWith(fundQueryRequest, mHandler, false);
    }

    @Override
    protected void onSetContentView(Context context, ViewGroup container) {
        // Inflates the layout into the base class's main layout rather than into the passed
        // container.
        View.inflate(context, R.layout.trade_cash_protect_agreement_status_maintain_activity, getMainLayout());
    }

    /**
     * Returns a listener that writes the picked day into the expiry field in the eight-digit
     * format.
     */
    private DatePickerDialog.OnDateSetListener getDateSetListener() {
        return new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                Calendar c = Calendar.getInstance();
                // DatePicker and Calendar both use zero-based months, so monthOfYear passes
                // through unchanged; the time of day stays at now, but the format drops it.
                c.set(year, monthOfYear, dayOfMonth);
                String date = simpleDateFormat.format(c.getTime());
                etExpiry.setText(date);
            }
        };
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.et_qixian) {
            ActivityUtils.showDatePicker(this, (EditText) v, getDateSetListener());

        } else if (i == R.id.btn_sheding) {
            requestConfirm();

        }
    }

    /**
     * An ArrayAdapter's item id equals its position, so id 0 selects the normal flow and id 1 the
     * pause flow.
     */
    private void requestConfirm() {
        if (spinner.getSelectedItemId() == 0) {
            //正常
            requestCommonExpiryTime();
        } else if (spinner.getSelectedItemId() == 1) {
            //暂停
            requestCancelAgreement();
        }

    }

    /**
     * Pausing needs fundCode from the query reply; without it, an error dialog is shown and
     * nothing is sent.
     */
    private void requestCancelAgreement() {
        if (null != fundCode) {
            showPauseCommitDialog();
        } else {
            DialogUtils.showErrorDialog(this, "未查到产品信息");
        }


    }

    /**
     * Same fundCode gate as the pause flow. The blank-expiry check is skipped under broker variant
     * 7 or when long-term is checked.
     */
    private void requestCommonExpiryTime() {
        if (null != fundCode) {
            if (!CommonUtils.isBrokerVariant7() && !(cb.isChecked()) && "".equals(etExpiry.getText().toString())) {
                //没有选择长期有效，同时没有设置过期限时
                DialogUtils.showTipDialog(this, "请设置期限后在提交。");
            } else {
                showConfirmCommitDialog();
            }
        } else {
            DialogUtils.showErrorDialog(this, "未查到产品信息");
        }


    }

    /**
     * Builds the status "0" request and the summary rows for the confirm dialog. The request is
     * final and captured by the submit listener, so its values are fixed when the dialog opens.
     */
    private void showConfirmCommitDialog() {
        final OfcashPauseRequest request = new OfcashPauseRequest();
        request.setFundCode(fundCode);//产品代码
        request.setOfcashStatus("0");//0：正常
        request.setFundAccount(fundAccount);
        request.setTransAccount(transAccount);
        request.setFundCompany(fundCompany);
        ArrayList<DialogListItem> list = new ArrayList<DialogListItem>();
        // Variant 7 adds the agreement number from the query reply and a fixed expiry string, and
        // ignores the checkbox and the field.
        if (CommonUtils.isBrokerVariant7()) {
            request.setStringValue("entrust_no", entrustNo);
            list.add(new DialogListItem("产品代码：", fundCode));
            list.add(new DialogListItem("产品名称：", registerName.getText().toString()));
            list.add(new DialogListItem("协议状态：", "正常"));
            request.setPauseExpiryDate("20991230");//期限
        } else {
            // Long-term sets no expiry date on the request, only the "长期有效" summary line;
            // otherwise the field text goes in both the summary and the request.
            if (cb.isChecked()) {
                list.add(new DialogListItem("协议状态：", "正常"));
                list.add(new DialogListItem("协议期限：", "长期有效"));
            } else {
                list.add(new DialogListItem("协议状态：", "正常"));
                list.add(new DialogListItem("协议期限：", etExpiry.getText().toString()));
                request.setPauseExpiryDate(etExpiry.getText().toString());//期限
            }
        }
        // The first listener (cancel) only closes the dialog; the second closes it, shows progress
        // and sends, with the result arriving in mHandler.
        DialogUtils.createListDialog(new OnDialogClickListener() {
            @Override
            public void onClickListener(MiddleRealMiddleList dialog) {
                dialog.dismiss();
            }
        }, new OnDialogClickListener() {
            @Override
            public void onClickListener(MiddleRealMiddleList dialog) {
                dialog.dismiss();
                showProgressDialog();
                MacsRequests.sendBusinessWith(request, mHandler, false);
            }
        }, this, list, "").show();
    }


    /**
     * Builds a status "1" request with no expiry date and sends it only after the yes/no dialog is
     * confirmed.
     */
    private void showPauseCommitDialog() {
        final OfcashPauseRequest request = new OfcashPauseRequest();
        request.setFundCode(fundCode);//产品代码
        request.setOfcashStatus("1");//1：暂停
        request.setFundAccount(fundAccount);
        request.setTransAccount(transAccount);
        request.setFundCompany(fundCompany);
        if (CommonUtils.isBrokerVariant7()) {
            request.setStringValue("entrust_no", entrustNo);
        }
        DialogUtils.showSelectDialog(this,
                getResources().getString(R.string.confirm_title),
                "确认暂停协议?",
                getResources().getString(R.string.cancel_btn_text),
                new CommonSelectDialog.OnDialogClickListener() {
                    @Override
                    public void onClickListener(CommonSelectDialog dialog) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                },
                getResources().getString(R.string.submit),
                new CommonSelectDialog.OnDialogClickListener() {
                    @Override
                    public void onClickListener(CommonSelectDialog dialog) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        showProgressDialog();
                        MacsRequests.sendBusinessWith(request, mHandler, false);
                    }
                });
    }
}
