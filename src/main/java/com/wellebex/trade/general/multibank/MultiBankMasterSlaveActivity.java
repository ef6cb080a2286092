/*
 * Lets the user move funds between two of their own fund accounts. Start-up sends a status query,
 * and its 9602 response fills one account adapter that both account spinners share, along with the
 * balance labels for the current selections. Picking an account moves the shared BankBalanceQuery
 * cursor to that row and refreshes that side's balances and currency list. Submit checks the
 * amount, asks for confirmation, reads both fund accounts by moving the same cursor, and sends the
 * transfer. A 9603 response clears the amount and reloads, so every reader must call setRowIndex
 * before reading the shared query.
 */
package com.wellebex.trade.general.multibank;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.bank.BankBalanceQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.trade.general.R;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeUtils;

/**
 * 主辅资金划转
 */
public class MultiBankMasterSlaveActivity extends AbstractTradeActivity
{
    /**
     * Amount input; setSoftInputListener binds it to the custom keyboard, so initView must have
     * assigned it first.
     */
    private EditText mBalanceET;

    /**
     * Row cursor over the latest 9602 response, replaced on each reload and shared by the spinner
     * listeners, transfer and initMoneyInfo; its current row is whatever was set last.
     */
    private BankBalanceQuery mixAccoFundInfoQuery;

    /**
     * One adapter backs both account spinners, so a position in either spinner indexes the same
     * row of the query.
     */
    private ArrayAdapter<String> accountNames;

    /**
     * Holds at most one label, the out account's currency, rebuilt by setMoneyType.
     */
    private ArrayAdapter<String> moneyTypes;

    private ArrayAdapter<String> inMoneyTypes;

    private Button mBtnSubmit;

    /**
     * Spinner positions that double as query row indexes; both start at 0, so initMoneyInfo reads
     * the first row for both sides before any selection is made.
     */
    private int outSelected = 0;
    private int inSelected = 0;
    
    /**
     * Currency codes converted back from the selected labels; only the out-side moneyType is sent
     * with the transfer.
     */
    private String inMoneyType;//转入资金类型
    private String moneyType;//转出资金类型

    private Spinner moneytypespinner;
    private Spinner inMoneytypespinner;

    private TextView outCurrentBalance;
    private TextView inCurrentBalance;
    private TextView outEnableBalance ;
    private TextView inEnableBalance ;
    
    /**
     * 获取账户名称
     */
    private String getName(BankBalanceQuery query){
        // Builds a label such as "[1001A 主]" from fund account 1001, account_label "A" and the
        // main/secondary marker.
        StringBuffer sb = new StringBuffer().append("[").append(query.getFundAccount()).append(query.getStringValue("account_label")).append(" ");
        String isMain = query.getMainFlagName();
        // When no flag name is supplied, main flag "1" becomes 主 and "0" becomes 辅; any other flag
        // leaves isMain as it was returned.
        if(isMain == null || "".equals(isMain)){
            String isMainFlag = query.getMainFlag();
            if(query.getMainFlag() != null){
                if("1".equals(isMainFlag)){
                    isMain = "主";
                }else if("0".equals(isMainFlag)){
                    isMain = "辅";
                }
            }
        }
        sb.append(isMain).append("]");
        return sb.toString();
    }
    
    /**
     * 设置可使用资金类型
     */
    private void setMoneyType(BankBalanceQuery query){
        //币种名称    0：人民币，1：美元，2：港币 
        moneyTypes.clear();
        // Maps the row's currency code to one label: "0", "1" and "2" each give one entry, and any
        // other code leaves the list empty.
        if(query.getMoneyType().equals("0")){
            moneyTypes.add("人民币");
        }else if(query.getMoneyType().equals("1")){
            moneyTypes.add("美元");
        }else if(query.getMoneyType().equals("2")){
            moneyTypes.add("港币");
        }
        
        // The adapter is attached again before notifying, so the currency spinner redraws from the
        // rebuilt list.
        moneytypespinner.setAdapter(moneyTypes);
        moneyTypes.notifyDataSetChanged();
    }
    

    /**
     * 设置可使用资金类型
     */
    private void setInMoneyType(BankBalanceQuery query){
        //币种名称    0：人民币，1：美元，2：港币 
        inMoneyTypes.clear();
        if(query.getMoneyType().equals("0")){
            inMoneyTypes.add("人民币");
        }else if(query.getMoneyType().equals("1")){
            inMoneyTypes.add("美元");
        }else if(query.getMoneyType().equals("2")){
            inMoneyTypes.add("港币");
        }
        
        // Unlike setMoneyType, this only notifies, relying on the adapter that initView already
        // attached.
        inMoneyTypes.notifyDataSetChanged();
    }
    
    
    @Override
    protected void onSetContentView(Context context, ViewGroup parent)
    {
        // Inflates the transfer form into the base class's main layout.
        View.inflate(context, R.layout.multi_bank_master_slave_transfer, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage()
    {
        super.onWellebexInitPage();

        // Order matters: initView creates the adapters and the amount field, the keyboard then
        // binds that field, and only then is data requested.
        initView();
        setSoftInputListener();
        loadData();
        
    }

    private void setSoftInputListener()
    {
        ScrollView layout = (ScrollView) findViewById(R.id.sv);
        // The keyboard uses the scroll view as its container and is bound to the amount field.
        mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
        mSoftKeyBoardForEditText.setContainer(layout);
        mSoftKeyBoardForEditText.bindEditText(mBalanceET);
    }

    private void loadData()
    {
        // The answer reaches handler as function 9602 and repopulates the accounts.
        TradeRequests.queryStatus(handler);
    }

    private void initView()
    {        
        // Each spinner gets a standard item and drop-down layout.
        accountNames = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        accountNames.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        moneyTypes = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        moneyTypes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        inMoneyTypes = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        inMoneyTypes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        Spinner outAccountSpinner = (Spinner) findViewById(R.id.outAccountSpinner);
        Spinner inAccountSpinner = (Spinner) findViewById(R.id.inAccountSpinner);
        moneytypespinner = (Spinner) findViewById(R.id.moneytypespinner);
        inMoneytypespinner = (Spinner) findViewById(R.id.in_moneytypespinner);
        
        // Sharing accountNames keeps both account lists identical, which the same-account check at
        // submit depends on.
        outAccountSpinner.setAdapter(accountNames);
        inAccountSpinner.setAdapter(accountNames);
        moneytypespinner.setAdapter(moneyTypes);
        inMoneytypespinner.setAdapter(inMoneyTypes);
        
        
        outCurrentBalance = (TextView) findViewById(R.id.out_current_balance);
        inCurrentBalance = (TextView) findViewById(R.id.in_current_balance);
        outEnableBalance = (TextView) findViewById(R.id.out_enable_balance);
        inEnableBalance = (TextView) findViewById(R.id.in_enable_balance);
        
        mBalanceET = (EditText) findViewById(R.id.balance);

        outAccountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                    long id) {
                // 转出账户选中
                mixAccoFundInfoQuery.setRowIndex(position);
                setMoneyInfo(mixAccoFundInfoQuery,true);
                outSelected = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        
        inAccountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                    long id) {
                // 转入账户选中
                mixAccoFundInfoQuery.setRowIndex(position);
                // Same as the out side, but fills the in-side labels and currency list.
                setMoneyInfo(mixAccoFundInfoQuery,false);
                inSelected = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        
        moneytypespinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                // Turns the chosen label back into a currency code for the request.
                moneyType = String.valueOf(TradeUtils.getCurrencyCode(moneyTypes.getItem(position)));
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                
            }
        });
        inMoneytypespinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
            	inMoneyType = String.valueOf(TradeUtils.getCurrencyCode(inMoneyTypes.getItem(position)));
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                
            }
        });
        
        mBtnSubmit = (Button) findViewById(R.id.submit_ok_button);
        mBtnSubmit.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // 转入账户
                if (inSelected == outSelected)
                {
                    DialogUtils.showMessage(getActivity(), "转账账户不能是同一个");
                    return;
                }

                // 转账金额
                String balance = mBalanceET.getText().toString();

                if (TextUtils.isEmpty(balance))
                {
                    DialogUtils.showMessage(getActivity(), "转账金额不能为空");
                    return;
                }

                // Rejects amounts that TradeUtils.containsLetter flags before any parsing is
                // tried.
                if (TradeUtils.containsLetter(balance))
                {
                    DialogUtils.showMessage(getActivity(), "转账金额非法");
                    return;
                }
                
                try {
                    // Decimal input must be at least 0.01, so "0.005" is rejected. Integer input
                    // is rejected when it is zero or negative, as in "0", "000" or "-5".
                    if (balance.contains(".")) {
                        if(Double.valueOf(Double.parseDouble(balance)) < 0.01){
                            DialogUtils.showMessage(getActivity(), "转账金额不能小于0.01元");
                            return;
                        }
                    }else{
                        if (Long.parseLong(balance) <= 0) {
                            DialogUtils.showMessage(getActivity(), "转账金额不能小于0.01元");
                            return;
                        }
                    }
                } catch (NumberFormatException e) {
                    // Reached by strings that cannot be parsed, e.g. "1.2.3" in parseDouble, or
                    // "99999999999999999999", which overflows parseLong.
                    LogUtils2.error("HSEXCEPTION",e.getMessage());
                    DialogUtils.showMessage(getActivity(), "转账金额不正确");
                    return;
                }

                // The amount is sent as the typed string, not as the parsed number.
                transfer(balance);
            }
        });
    }

    private void transfer(String balance)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("确定要转金额数量为").append(balance);
        // Cancel only closes the dialog; the transfer request is sent only from the confirm
        // button.
        DialogUtils.showChoiceDialog(getActivity(), "提示", sb.toString(), "取消",
                new CommonSelectDialog.OnDialogClickListener() {

            @Override
            public void onClickListener(CommonSelectDialog dialog) {
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        }, "确定", new CommonSelectDialog.OnDialogClickListener() {
            
            @Override
            public void onClickListener(CommonSelectDialog dialog) {
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
                // The handler dismisses this progress dialog when a response or an error arrives.
                showProgressDialog();
                
                // Reads the in account first, then the out account, leaving the shared cursor on
                // the out row afterwards.
                mixAccoFundInfoQuery.setRowIndex(inSelected);
                String inAcco = mixAccoFundInfoQuery.getFundAccount();
                
                mixAccoFundInfoQuery.setRowIndex(outSelected);
                String outAcco = mixAccoFundInfoQuery.getFundAccount();
                
                // outAcco 转出账户 
                // inAcco 转入账户
                // balance 转账金额
                TradeRequests.submitStockAccount(outAcco, inAcco, balance, moneyType, handler);
            }
        });
    }
    
    private void showWarning(String text){
        // The casts choose which overload is called, and no listener is passed for the close
        // button.
        DialogUtils.showConfirmDialog((Context)getActivity(), "主辅资金划转", text, "关闭", 
                (CommonSelectDialog.OnDialogClickListener)null);
    }
    
    /**
     * 设置转出或转入账户的资金信息
     */
    private void setMoneyInfo(BankBalanceQuery query,boolean point){
        // true fills the out-side labels and currency list, false the in-side ones.
        if(point){
            outCurrentBalance.setText(query.getCurrentBalance());
            outEnableBalance.setText(query.getStringValue("collect_balance"));
            setMoneyType(query);
        }else{
            inCurrentBalance.setText(query.getCurrentBalance());
            inEnableBalance.setText(query.getStringValue("collect_balance"));
            setInMoneyType(query);
        }
    }
    
    /**
     * 初始化信息显示
     */
    private void initMoneyInfo(BankBalanceQuery query){
        // Reads each side's row from the stored selections; only the out-side currency list is
        // rebuilt here.
        query.setRowIndex(outSelected);
        outCurrentBalance.setText(query.getCurrentBalance());
        outEnableBalance.setText(query.getStringValue("collect_balance"));
        setMoneyType(query);
        
        query.setRowIndex(inSelected);
        inCurrentBalance.setText(query.getCurrentBalance());
        inEnableBalance.setText(query.getStringValue("collect_balance"));
    }

    /**
     * hsHandleMessage moves to the UI thread because each case updates views and adapters.
     */
    private HsHandler handler = new HsHandler()
    {

        public void hsHandleMessage(final Message msg)
        {
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    // Any response dismisses the progress dialog before its function id is
                    // checked.
                    dismissProgressDialog();
    
                    INetworkEvent networkEvent = (INetworkEvent) msg.obj;
    
                    switch (networkEvent.getFunctionId())
                    {
                        // Rebuilds the account list from the new query response.
                        case 9602:
                            mixAccoFundInfoQuery = new BankBalanceQuery(networkEvent.getMessageBody());
                            
                            // Cleared first so that the reload after a transfer does not duplicate
                            // entries.
                            accountNames.clear();
                            
                            if (mixAccoFundInfoQuery.getRowCount() != 0)
                            {
                                // rewind followed by moveToNext visits each row once, in order.
                                mixAccoFundInfoQuery.rewind();
                                while (mixAccoFundInfoQuery.moveToNext())
                                {
                                    accountNames.add(getName(mixAccoFundInfoQuery));
                                }
                                
                                accountNames.notifyDataSetChanged();
                                
                                // Row 0 fills the currency list, then initMoneyInfo moves to the
                                // stored selections and fills it again from outSelected.
                                mixAccoFundInfoQuery.setRowIndex(0);
                                // 设置可选择的币种
                                setMoneyType(mixAccoFundInfoQuery);
                                // 设置转出转入账号的可用资金
                                initMoneyInfo(mixAccoFundInfoQuery);
                            }
                            else
                            {
                                // With no rows the spinners stay empty and only a warning is
                                // shown.
                                showWarning("您没有账号信息！请确认");
                            }
                            break;
    
                        // After a successful transfer the amount is cleared and the accounts are
                        // queried again, so the balances update.
                        case 9603:
                            showWarning("转账成功！");
                            mBalanceET.setText("");
                            loadData();
                            break;
                    }
                }           
            });
        }
        
        @Override
        public void errorResult(){
            // The error path only dismisses progress and keeps the form open.
            dismissProgressDialog();
        }

        @Override
        protected void logicalError(INetworkEvent networkEvent)
        {
            // Shows the server's error text, and closing the dialog also finishes this screen.
            DialogUtils.showConfirmDialog(getActivity(), "主辅资金划转", networkEvent
                    .getErrorInfo(), "关闭",
                    new CommonSelectDialog.OnDialogClickListener() {

                        @Override
                        public void onClickListener(CommonSelectDialog dialog) {
                            if(dialog != null && dialog.isShowing()){
                                dialog.dismiss();
                            }
                            finish();
                        }
                    });

        }
    };

    @Override
    public CharSequence getCustomeTitle() {
        return "主辅资金划转";
    }

}
