/*
 * Lets the user pick margin contracts close to their repayment deadline and apply to extend them.
 * Init sends a fund balance query, and its reply, handled under function 705 in doHandler, checks
 * the account assurance ratio against a configured minimum before loading the contract list
 * (28501) and showing a reminder. The list reply drops contracts outside the allowed day window,
 * sorts the rest by end date through an index list and feeds a checkbox adapter. Ticking rows
 * fills the adapter's selection. OK opens a risk agreement dialog, whose confirm builds one 771
 * request from the selected rows, and a successful submit reloads the list.
 */
package com.wellebex.trade.general.securitiesmargin;


import com.wellebex.common.network.MacsRequests;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.trade.FundBalanceQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.general.R;
import com.wellebex.trade.general.securitiesmargin.adapter.DataSetOrderTableAdapter;
import com.wellebex.trade.general.securitiesmargin.views.ContractRenewalItemView;
import com.wellebex.winner.trade.base.TradeListActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.views.TradeListItemDetailWindow;
import com.wellebex.winner.trade.views.WinnerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The inherited tradeQuery holds the filtered contract dataset shared by the adapter, the detail
 * window and the submit step, all of which address it by dataset row index rather than by list
 * position.
 */
public class ContractRenewalActivity extends TradeListActivity<ContractRenewalItemView> {

    private TextView mEmptyTv;
    private ListView mList;
    private Button okButton;
    private CheckBox isAgree;
    private DataSetOrderTableAdapter selectAdapter;
    /**
     * Maps each list position to its dataset row in ascending end-date order; it is null when the
     * last list reply left no contracts.
     */
    private List<Integer> tradeQueryOrderIndexList;
    /**
     * Built once at init and given new text each time the assurance ratio reply arrives.
     */
    private PopTips popTips;

    /** 可展期合约最小账户担保比例 */
    private int accAssureRatio;
    /** 距离到期日天数小于该值即可进行展期 */
    private int debtEndleftDays;

    /**
     * Created on first use and kept, so later OK clicks reuse the same dialog and content.
     */
    private WinnerDialog mSignAgreementDialog;
    
    @Override
    protected void onSetContentView(Context context, ViewGroup view){
        View.inflate(context, R.layout.trade_stocklist_activity_margin_contract_renewal, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();

        // This first adapter only backs selection checks made before any list reply; every 28501
        // reply replaces it, which also discards earlier selections.
        selectAdapter = new DataSetOrderTableAdapter(this, ContractRenewalItemView.class);
        okButton = (Button) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(clickListener);
        mEmptyTv = (TextView) findViewById(R.id.tv_empty);
        mList = (ListView) findViewById(android.R.id.list);
        popTips = new PopTips(this);
        // Both thresholds are read once per page initialisation and are used later by the ratio
        // check and the day-window filter in doHandler.
        accAssureRatio = AppConfigManager.getInstance().getParamConfig()
                .getInt("margin_contract_extension_acc_assure_ratio_constant");
        debtEndleftDays = AppConfigManager.getInstance().getParamConfig()
                .getInt("margin_contract_extension_debt_end_left_days");

        // 首次加载页面，需要判断账户担保比例
        FundBalanceQuery query = new FundBalanceQuery();
        query.setMoneyType("0");
        // Only this balance query is sent at start; the contract list waits for its reply, so an
        // account below the ratio never gets the list loaded.
        MacsRequests.sendBusiness(query, mHandler);

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.btn_ok) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // 只有选中合约交易记录才通过验证
                        ArrayList<Integer> selectedIndex = selectAdapter.getSelectArrayList();
                        // Nothing is sent from here: a non-empty selection only opens the
                        // agreement dialog, and the request goes out from that dialog's confirm
                        // button.
                        if (selectedIndex != null && selectedIndex.size() > 0) {
                            showSignAgreementDialog();
                        } else {
                            CommonUtils.showToast("未选中任何合约");
                        }
                    }
                });
            
            }
        }
    };

    private DialogInterface.OnClickListener mAgreeSubmitBtnClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dlg, int which) {

            // Cancel has a null listener, so only confirm leads to a submission.
            if (which == Dialog.BUTTON_POSITIVE)
            {
                forwardForResult();
            }
        }
    };

    /**
     * Builds debit_str from the selected dataset rows, one "0,0,<compact_id>,0," group per row
     * joined by "|": rows whose compact ids are A1 and B2 give "0,0,A1,0,|0,0,B2,0,". With an
     * empty selection no progress dialog appears and nothing is sent.
     */
    private void forwardForResult() {
        StringBuilder builder = null;
        int j = 0;
        ArrayList<Integer> selectedIndex = selectAdapter.getSelectArrayList();
        if (selectedIndex != null && selectedIndex.size() > 0) {
            int size = selectedIndex.size();
            builder = new StringBuilder();
            for (int i = 0; i < size; i++) {
                j = selectedIndex.get(i);
                // The selection holds dataset row indexes taken from the checkbox tags, so the
                // cursor moves straight to each chosen contract.
                tradeQuery.setRowIndex(j);
                builder.append("0,0,")
                       .append(tradeQuery.getStringValue("compact_id"))
                       .append(",0,|");
            }
        }

        if (null != builder && builder.length() > 0) {
            // Removes the "|" left after the last group.
            builder.deleteCharAt(builder.length() - 1);
            showProgressDialog();
            // The 771 reply is handled in doHandler, which reloads the list and toasts success.
            DatasetBizPacket req = new DatasetBizPacket(112, 771);
            req.setStringValue("debit_str", builder.toString());
            MacsRequests.sendBusiness(req, mHandler);
        }
    }

    /**
     * 显示签署合约展期风险揭示书对话框（隐藏签署状态）
     */
    private void showSignAgreementDialog()
    {
        // The content view, listeners and buttons are set up only on the first call; later calls
        // just reset the checkbox and reshow.
        if (mSignAgreementDialog == null)
        {
            String agreementContent = AppConfigManager.getInstance().getParamConfig()
                    .getString("margin_cr_agreement_doc_details");
            // Configured agreement text is used when it is not blank; otherwise the bundled string
            // is shown.
            if (CommonUtils.isBlank(agreementContent))
            {
                agreementContent = getResources().getString(R.string.margin_risk_agreement_sign_info);
            }

            mSignAgreementDialog = new WinnerDialog(this);
            mSignAgreementDialog.setTitle("合约展期风险揭示书");

            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            View view = getLayoutInflater().inflate(R.layout.margin_risk_agreement_sign_activity, null);
            TextView tv = (TextView) view.findViewById(R.id.agreement_text);
            tv.setText(agreementContent);
            Button tgbtn = (Button) view.findViewById(R.id.agreement_submit);
            // The layout's own submit button and signing status are hidden because the dialog's
            // confirm button takes their place.
            tgbtn.setVisibility(View.GONE);
            isAgree = (CheckBox) view.findViewById(R.id.agreement_check);
            isAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    // Confirm stays usable only while the agreement box is ticked.
                    mSignAgreementDialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(isChecked);
                }
            });
            // Confirm starts disabled until the box is ticked.
            mSignAgreementDialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(false);

            TextView statusTextView = (TextView) view.findViewById(R.id.agreement_status);
            statusTextView.setVisibility(View.GONE);
            TextView statusTextViewTag = (TextView) view.findViewById(R.id.textView1);
            statusTextViewTag.setVisibility(View.GONE);

            linearLayout.addView(view);

            mSignAgreementDialog.setContentView(linearLayout);

            mSignAgreementDialog.setButton(Dialog.BUTTON_POSITIVE,"确认", mAgreeSubmitBtnClickListener);
            mSignAgreementDialog.setButton(Dialog.BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener)null);

        }
        if (!mSignAgreementDialog.isShowing())
        {
            // Unticking before each show disables confirm again through the listener above, so
            // every submission needs a fresh tick.
            isAgree.setChecked(false);
            mSignAgreementDialog.show();
        }
    }

    /**
     * position is a list position in end-date order; the order list turns it into the dataset row
     * so the detail matches the tapped contract.
     */
    @Override
    protected void onListItemClick(ListView l, View v, final int position, long id) {

        if (mTradeListItemDetailWindow == null) {
            mTradeListItemDetailWindow = new TradeListItemDetailWindow(this);
        }
        // getCustomeTitle here returns a fixed non-empty title, so the second branch runs and the
        // window title becomes that text plus "详情".
        if (CommonUtils.isEmptyText(getCustomeTitle())) {
            mTradeListItemDetailWindow.setTitle(R.string.trade_query_detail_title);
        } else {
            mTradeListItemDetailWindow.setTitle(getCustomeTitle() + "详情");
        }
        mTradeListItemDetailWindow.setData(tradeQuery, tradeQueryOrderIndexList.get(position));
        mTradeListItemDetailWindow.show();
    }

    @Override
    public CompoundButton.OnCheckedChangeListener getCheckLinstener() {
        return checkedChangeListener;
    }

    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The tag carries the row's dataset index; the contains checks keep each index in the
            // selection at most once.
            int index = (Integer) buttonView.getTag();
            tradeQuery.setRowIndex(index);

            if (isChecked) {
                if (!selectAdapter.getSelectArrayList().contains(index)) {
                    selectAdapter.selectCheckBox(index, null);
                }
            } else {
                if (selectAdapter.getSelectArrayList().contains(index)) {
                    selectAdapter.unselectCheckBox(index, null);
                }
            }

        }
    };

    /**
     * Every network reply comes here and is handled on the UI thread. Success needs both return
     * code 0 and error number "0"; anything else closes the progress dialog and toasts the
     * server's error text. Successful replies are routed by function id: 28501 is the contract
     * list, 771 the renewal submit and 705 the assurance ratio.
     */
    @Override
    protected void doHandler(Message message) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                INetworkEvent networkEvent = (INetworkEvent) message.obj;
                if (networkEvent.getReturnCode() == 0 && networkEvent.getErrorNo().equals("0")) {
                    int FunctionId = networkEvent.getFunctionId();
                    byte[] data = networkEvent.getMessageBody();
                    dismissProgressDialog();
                    if (FunctionId == 28501) {
                        tradeQuery = new CodeQueryResponse(data);
                        int i = 0;
                        int restCount;

                        // 删除不在可展期天数内的合约
                        for (; i < tradeQuery.getRowCount(); i ++) {
                            tradeQuery.setRowIndex(i);
                            int leftDays = leftDays(tradeQuery.getStringValue("ret_end_date"));
                            if (leftDays >=0 && leftDays < debtEndleftDays) {
                                // 可展期，保留
                            }
                            else if (tradeQuery.deleteRow(i)) {
                                i --;
                            }
                        }

                        restCount = tradeQuery.getRowCount();

                        if (restCount > 0) {

                            tradeQueryOrderIndexList = new ArrayList<Integer>();
                            // A fresh adapter for each reply drops selections that pointed at the
                            // old dataset's rows.
                            selectAdapter = new DataSetOrderTableAdapter(ContractRenewalActivity.this, ContractRenewalItemView.class);
                            List<DateIndexEntry> dateIndexList = new ArrayList<DateIndexEntry>();
                            EndDateComparator endDateComparator = new EndDateComparator();
                            // Collects (row, end date) pairs so that sorting reorders only indexes
                            // and the dataset rows stay where they are.
                            tradeQuery.rewind();
                            for (i=0; i < restCount; i ++ ) {
                                tradeQuery.setRowIndex(i);
                                dateIndexList.add(new DateIndexEntry(i,
                                        tradeQuery.getStringValue("ret_end_date")));
                            }
                            // 排序
                            Collections.sort(dateIndexList, endDateComparator);
                            restCount = dateIndexList.size();
                            for (i=0; i < restCount; i ++) {
                                tradeQueryOrderIndexList.add(Integer.valueOf(dateIndexList.get(i).getIndex()));
                            }
                            // The adapter draws rows through this order list, the same one
                            // onListItemClick uses.
                            selectAdapter.setTradeQueryOrderIndexList(tradeQueryOrderIndexList);
                            selectAdapter.setDatas(tradeQuery, getCheckLinstener());
                            setListAdapter(selectAdapter);
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    selectAdapter.notifyDataSetChanged();
                                    mList.setVisibility(View.VISIBLE);
                                    okButton.setVisibility(View.VISIBLE);
                                    mEmptyTv.setVisibility(View.GONE);
                                }
                            });
                        } else {
                            // With no contracts left, the dataset and order list are dropped and
                            // the empty message replaces the list and OK button.
                            tradeQueryOrderIndexList = null;
                            tradeQuery = null;
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    mList.setVisibility(View.GONE);
                                    okButton.setVisibility(View.GONE);
                                    mEmptyTv.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    } else if (FunctionId == 771) {
                        // A successful submit fetches the contract list again, which replaces the
                        // adapter and clears the selection.
                        loadListData();
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                CommonUtils.showToast("合约展期申请提交成功！");
                            }
                        });
                    } else if (FunctionId == 705) {
                        /** 账户担保比例查询 **/
                        final FundBalanceQuery fundBalanceQuery = new FundBalanceQuery(data);
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // The ratio is scaled by 100 to compare with the integer
                                // threshold. If the parsed value is 1.5, ratio is 150: a threshold
                                // of 130 lets the list load, while 160 shows the empty message
                                // instead.
                                float ratio = CommonUtils.parseWithUnit(fundBalanceQuery
                                        .getAccAssureRatio()) * 100;

                                if (ratio >= accAssureRatio) {
                                    loadListData();
                                } else {
                                    mList.setVisibility(View.GONE);
                                    okButton.setVisibility(View.GONE);
                                    mEmptyTv.setVisibility(View.VISIBLE);
                                }

                                // 弹出风险警示对话框
                                String tips = AppConfigManager.getInstance().getParamConfig()
                                        .getString("margin_contract_extension_reminder_message");
                                // The reminder pops up whether or not the ratio passed; configured
                                // text is used unless it is blank.
                                if (CommonUtils.isBlank(tips))
                                {
                                    tips = getResources().getString(R.string.tips_contract_renewal);
                                }
                                popTips.setContent(tips);
                                popTips.show();
                            }
                        });
                    }
                } else {
                    dismissProgressDialog();
                    Toast.makeText(ContractRenewalActivity.this, networkEvent.getErrorInfo(), Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * Returns whole days from today to endDateStr, or -1 if anything fails. Today is found by
     * formatting and reparsing now, so both values are local midnights. The millisecond gap is
     * divided by 86,400,000 and truncated: an end date three days ahead gives 259,200,000 /
     * 86,400,000 = 3, and a past date gives a negative count.
     */
    private int leftDays(String endDateStr) {
        int leftDays = -1;
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            Calendar calendar = Calendar.getInstance();

            calendar.setTime(df.parse(df.format(new Date())));
            long today = calendar.getTimeInMillis();

            calendar.setTime(df.parse(endDateStr));
            long endDay = calendar.getTimeInMillis();
            // 计算相差天数
            long offset = (endDay - today) / (1000 * 60 * 60 * 24);
            // Going through a string makes a gap outside int range throw, and the catch turns that
            // into -1.
            leftDays = Integer.parseInt(String.valueOf(offset));
        } catch (Exception e) {
            leftDays = -1;
        }

        return leftDays;
    }

    /**
     * Requests the contract list (28501) with query type, postpone status and source "0" and an
     * empty contract type; the reply goes to the 28501 branch of doHandler.
     */
    private void loadListData() {
        showProgressDialog();
        CodeQueryResponse codeQueryResponse = new CodeQueryResponse(112, 28501);
        codeQueryResponse.setStringValue("query_type", "0");
        codeQueryResponse.setStringValue("compact_type", "");
        codeQueryResponse.setStringValue("compact_postpone_status", "0");
        codeQueryResponse.setStringValue("compact_source", "0");
        MacsRequests.sendBusinessWith(codeQueryResponse, mHandler, true);
    }
    /**
     * 按归还截止日期排序
     */
    private class EndDateComparator implements Comparator {

        @Override
        public int compare(Object obj1, Object obj2) {
            return compareEndDate((DateIndexEntry) obj1, (DateIndexEntry) obj2);
        }

        public int compareEndDate(DateIndexEntry d1, DateIndexEntry d2) {
            return d1.getEndDate().compareTo(d2.getEndDate());
        }
    }

    /**
     * Pairs a dataset row index with its end-date text so that sorting can reorder indexes without
     * touching the dataset.
     */
    private class DateIndexEntry {
        private int index;
        private String endDate;

        public DateIndexEntry(int index, String endDate) {
            this.index = index;
            this.endDate = endDate;
        }

        public int getIndex() {
            return index;
        }

        public String getEndDate() {
            return endDate;
        }
    }

    /**
     * A fixed title, from which onListItemClick builds the detail window title.
     */
    @Override
    public CharSequence getCustomeTitle() {
        return "合约展期申请";
    }

    /**
     * A full-screen reminder dialog that ignores touches outside it; its single button dismisses
     * it.
     */
    private class PopTips extends Dialog {

        private TextView mTipsTv;
        private Button mOkBtn;

        public PopTips(Context context) {
            super(context, R.style.FullScreenDialog);
            initView(context);
        }

        private void initView(Context context) {
            setCanceledOnTouchOutside(false);
            View view = View.inflate(context, R.layout.margin_contrat_renewal_activity_poptip, null);
            setContentView(view);
            mTipsTv = (TextView) findViewById(R.id.tv_tips);
            mOkBtn = (Button) findViewById(R.id.btn_submit);
            mOkBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        public void setContent(String text) {
            mTipsTv.setText(text);
        }
    }
}
