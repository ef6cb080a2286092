/*
 * Shows the account's cash-product records as a list and lets the user change or terminate the
 * selected one. loadData sends a FundQueryRequest, and createAdapter turns the CodeQueryResponse
 * reply into a DataSetTableAdapter, first dropping rows whose product code is not in the
 * configured product list. A row's buttons call modify or cancel. Both read the selected record
 * from the inherited tradeQuery and send their request through mHandler. handleOtherData shows the
 * outcome for each reply function and calls loadData again. popupDialog offers the same two
 * actions in a popup and uses MSG_POP messages to make room when the popup would run off the
 * screen.
 */
package com.wellebex.cash.xjb.activity;


import com.wellebex.common.network.MacsRequests;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.trade2.FundExpiryRequest;
import com.wellebex.armo.sdk.common.busi.trade2.FundQueryRequest;
import com.wellebex.armo.sdk.common.busi.trade2.FundShareTransfer;
import com.wellebex.armo.sdk.common.busi.trade2.OfcashPauseRequest;
import com.wellebex.cash.R;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.trade.adapter.DataSetTableAdapter;
import com.wellebex.winner.trade.base.TradeListActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeUtils;
import com.wellebex.winner.trade.views.item.SixTradeButtonWithMenuName;

/**
 * 现金宝查询
 */
public class CashQueryActivity extends TradeListActivity<SixTradeButtonWithMenuName> {

    /**
     * The layout's operate area is hidden again in onWellebexInitPage, because this list shows no
     * operation buttons.
     */
    @Override
    protected void onSetContentView(Context context, ViewGroup parent) {
        // Inflates into getMainLayout(), not into the parent argument.
        View.inflate(context, R.layout.trade_withdraw_activity, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        funcId = 7470;
        mShowButton = false; // 现金宝查询不显示操作按钮
        findViewById(R.id.operate).setVisibility(View.GONE);
        WindowManager wm = ((WindowManager) getSystemService(Context.WINDOW_SERVICE));
        // Cached once here; popupDialog uses it to measure the space left below the clicked view.
        screenHeight = wm.getDefaultDisplay().getHeight();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected boolean loadData() {
        FundQueryRequest req = new FundQueryRequest();
        // The reply arrives later through mHandler, so this returns at once. handleOtherData calls
        // loadData again after every modify or cancel reply to refresh the list.
        MacsRequests.sendBusinessWith(req, mHandler, true);
        return true;
    }

    @Override
    public String getButtonName() {
    	return "操作";
    }

    @Override
    public OnClickListener getListener() {
        return listener;
    }

    /**
     * Shared by every row button that createAdapter wires through getListener().
     */
    private final OnClickListener listener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            // The tag is unboxed before the view id is checked, so every view that reaches this
            // listener, the modify and cancel buttons included, must carry an Integer row position
            // as its tag.
            int pos = (Integer) view.getTag();
            if (view.getId() == R.id.BT_modify) {
                modify();
            } else if (view.getId() == R.id.BT_cancel) {
                cancel();
            } else {
                DataSetTableAdapter adapter = (DataSetTableAdapter) getListView().getAdapter();
                // Clicking the row that is already selected clears the selection. For example,
                // with position 3 selected, a click on row 3 sets -1, while a click on row 5
                // selects 5.
                if (pos == adapter.getPosition()) {
                    adapter.setPosition(-1);
                } else {
                    adapter.setPosition(pos);
                }
                adapter.notifyDataSetChanged();
            }
        }

    };

    private PopupWindow mPopupWindow;

    /**
     * Stays 0 until onWellebexInitPage runs, so popupDialog needs that setup to have happened
     * first.
     */
    private int screenHeight = 0;

    /**
     * Sent to mHandler with a pixel shift in arg1: -space when the popup opens and space when it
     * closes. The two values are equal and opposite, so the second undoes the first.
     */
    private final int MSG_POP = 101;

    /**
     * dialog的操作按钮的点击事件
     */

    private final OnClickListener operaListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // The popup is closed before the action starts, so it is not left over the dialog that
            // modify or cancel opens.
            if (null != mPopupWindow && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            int id = view.getId();
            // This works because getButton gives each button its string resource id as its view
            // id.
            if (id == R.string.xjb_cash_query_opera_modify) {
                modify();
            } else if (id == R.string.xjb_cash_query_opera_cancel) {
                cancel();
            }
        }
    };

    @SuppressWarnings("unused")
    private void popupDialog(View view) {
        LinearLayout main = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT, 1);
        lp.setMargins(0, 0, 0, 0);
        main.setLayoutParams(lp);
        main.setGravity(Gravity.CENTER_HORIZONTAL);
        main.setOrientation(LinearLayout.HORIZONTAL);

        main.addView(getButton(R.string.xjb_cash_query_opera_modify));
        main.addView(getButton(R.string.xjb_cash_query_opera_cancel));

        mPopupWindow = new PopupWindow(main, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.s_background2));
        mPopupWindow.getBackground().setAlpha(245);
        int loc_int[] = new int[2];
        view.getLocationInWindow(loc_int);

        // This is the room below the anchor after reserving 70dp. For example, screenHeight 1920,
        // anchor top 1700, anchor height 150 and 70dp = 210px give -140, so 140 is sent on show
        // and -140 on dismiss.
        final int space = screenHeight - loc_int[1] - view.getHeight() - CommonUtils.dpToPx(70.0F);
        if (space < 0) {
            Message.obtain(mHandler, MSG_POP, -space, 0).sendToTarget();
            mPopupWindow.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    Message.obtain(mHandler, MSG_POP, space, 0).sendToTarget();
                }
            });
        }
        // Places the popup's top-left corner at the anchor's bottom-right corner.
        mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, loc_int[0] + view.getWidth() - 0, loc_int[1] + view.getHeight());
    }

    /**
     * The id serves as both the label resource and the view id, which operaListener relies on. A
     * weight of 1 makes the two buttons share the row evenly.
     */
    private Button getButton(int id) {
        LinearLayout.LayoutParams params =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                1);
        params.gravity = Gravity.CENTER;
        params.topMargin = 6;
        params.leftMargin = 2;
        params.rightMargin = 2;
        params.bottomMargin = 3;
        Button bt = new Button(this);
        bt.setText(id);
        bt.setId(id);

        bt.setTextColor(Color.WHITE);
        bt.setBackgroundResource(R.drawable.s_trade_operate);
        bt.setLayoutParams(params);
        bt.setOnClickListener(operaListener);
        bt.setSingleLine(true);
        return bt;
    }

    /**
     * Builds an edit dialog from the selected tradeQuery row. Account, balance and date are shown
     * read-only, and only the new amount and the status can change. The layout's own ok_btn is
     * hidden because the AlertDialog's buttons do the submitting.
     */
    private void modify() {
        LayoutInflater factory = LayoutInflater.from(CashQueryActivity.this);
        View myView = factory.inflate(R.layout.cash_query_activity, null);
        final EditText editTextMoney = (EditText) myView.findViewById(R.id.cash_register_money);
        final EditText editTextCode = (EditText) myView.findViewById(R.id.cash_register_code);
        final EditText editTextNewMoney = (EditText) myView.findViewById(R.id.cash_register_new_money);
        final TextView textTextDate = (TextView) myView.findViewById(R.id.cash_register_date);
        final Spinner spinnerStatus = (Spinner) myView.findViewById(R.id.cash_register_status);
        String[] status = new String[] {"正常", "停止"};
        ArrayAdapter<String> statusAdapter =
            new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, status);
        statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerStatus.setAdapter(statusAdapter);
        myView.findViewById(R.id.ok_btn).setVisibility(View.GONE);
        editTextCode.setEnabled(false);
        editTextMoney.setEnabled(false);
        textTextDate.setEnabled(false);
        editTextCode.setText(tradeQuery.getStringValue("fund_account"));
        editTextMoney.setText(tradeQuery.getStringValue("ofcash_balance"));
        textTextDate.setText(tradeQuery.getStringValue("open_date"));
        // The fund name row is hidden when the record has no fund_name.
        if (CommonUtils.isEmptyText(tradeQuery.getStringValue("fund_name"))){
            myView.findViewById(R.id.fund_name_row).setVisibility(View.GONE);
        }
        String tempStr = tradeQuery.getStringValue("ofcash_status");
        // The status may come as text ("正常"/"停止") or as a code ("0"/"1"). Any other value leaves
        // the spinner on its first entry.
        if ("正常".equals(tempStr) || "0".equals(tempStr)){
            spinnerStatus.setSelection(0);
        }else if ("停止".equals(tempStr) || "1".equals(tempStr)){
            spinnerStatus.setSelection(1);
        }

        Builder builder = new AlertDialog.Builder(CashQueryActivity.this);// 自定义dialog
        builder.setTitle("                      正在进行修改");
        builder.setView(myView);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // On broker variant 7 the change is sent as a FundExpiryRequest carrying the
                // trimmed new amount and the record's entrust_no, and it ignores the status
                // spinner. Its reply is parsed under 28503 in handleOtherData.
                if (CommonUtils.isBrokerVariant7()){
                    FundExpiryRequest request = new FundExpiryRequest();
                    request.setFundCode(tradeQuery.getStringValue("fund_code"));
                    request.setOfcashBalance(editTextNewMoney.getText().toString().trim());
                    request.setStringValue("entrust_no", tradeQuery.getStringValue("entrust_no"));
                    MacsRequests.sendBusiness(request, mHandler);
                }else{
                    OfcashPauseRequest req = new OfcashPauseRequest();
                    req.setFundCode(tradeQuery.getStringValue("fund_code"));
                    req.setFundCompany(tradeQuery.getStringValue("fund_company"));
                    req.setStockAccount(tradeQuery.getStringValue("stock_account"));
                    req.setTransAccount(tradeQuery.getStringValue("trans_account"));
                    // Here the amount is sent untrimmed. The status sent is the spinner position,
                    // so 0 means "正常" and 1 means "停止", matching the order of the status array.
                    req.setOfcashBalance(editTextNewMoney.getText().toString());
                    req.setOfcashStatus(String.valueOf(spinnerStatus.getSelectedItemPosition()));
                    MacsRequests.sendBusiness(req, mHandler);
                }
            }
        });
        // There is no action here; the AlertDialog closes itself when the button is pressed.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        builder.show();
    }

    /**
     * Asks for confirmation before terminating. "取消" only closes the dialog. "确定" closes it and
     * then sends a FundShareTransfer built from the selected record's company, code and accounts.
     */
    private void cancel() {
        DialogUtils.showDialogFull(this, "是否进行注销？", "分红日前解约当季只能享受活期利率，请谨慎操作。", "取消", new CommonSelectDialog.OnDialogClickListener() {
            @Override
            public void onClickListener(CommonSelectDialog dialog) {
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        }, "确定", new CommonSelectDialog.OnDialogClickListener() {
            @Override
            public void onClickListener(CommonSelectDialog dialog) {
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                FundShareTransfer req = new FundShareTransfer();
                req.setFundCompany(tradeQuery.getStringValue("fund_company"));
                req.setFundCode(tradeQuery.getStringValue("fund_code"));
                req.setStockAccount(tradeQuery.getStringValue("stock_account"));
                req.setTransAccount(tradeQuery.getStringValue("trans_account"));
                MacsRequests.sendBusiness(req, mHandler);
            }
        });
    }

    @Override
    protected void handleOtherData(byte[] data, int function) {
        // The progress dialog is closed before the function number is checked, so a reply to any
        // other function also closes it.
        dismissProgressDialog();
        if (function == 7476) {
            FundShareTransfer response = new FundShareTransfer(data);
            String error = response.getErrorNo();
            // The result counts as a success when the error number is "0" or empty. The list
            // reloads on success and on failure alike.
            if ("0".equals(error) || "".equals(error)) {
                DialogUtils.showMessage(this, "注销成功");
            } else {
                DialogUtils.showMessage(this, "注销失败,错误信息：" + response.getErrorInfo());
            }
            loadData();
        } else if (function == 7471) {
            OfcashPauseRequest response = new OfcashPauseRequest(data);
            String error = response.getErrorNo();
            if ("0".equals(error) || "".equals(error)) {
                DialogUtils.showMessage(this, "修改成功");
            } else {
                DialogUtils.showMessage(this, "修改失败,错误信息：" + response.getErrorInfo());
            }
            loadData();
        } else if (function == 28503 ) {
            FundExpiryRequest response = new FundExpiryRequest(data);
            String error = response.getErrorNo();
            if ("0".equals(error) || "".equals(error)) {
                DialogUtils.showMessage(this, "修改成功");
            } else {
                DialogUtils.showMessage(this, "修改失败,错误信息：" + response.getErrorInfo());
            }
            loadData();
        }


    }
    
    @Override
    protected void createAdapter(CodeQueryResponse response) {
        // Without an item view class the inherited default data set is used, with no filtering and
        // no row buttons.
        if (getViewClass() == null) {
            super.setDefaultDataSet(response);

        } else {
            if (CommonUtils.isBrokerVariant6()) {
                String[] filters = filterCash();
                // A null filter list turns filtering off. An empty list keeps every row, because
                // matched then starts out true.
                if (filters != null) {
                    for (int i = 0; i < response.getRowCount(); i++) {
                        response.setRowIndex(i);
                        boolean matched = filters.length == 0;
                        for (int j = 0; j < filters.length; j++) {
                        	String id = "";
                        	// On activity "1-21-17-2" rows are matched by fund_code; on every
                        	// other activity they are matched by prod_code.
                        	if(getActivityId().equals("1-21-17-2")){
                        	    id = response.getStringValue("fund_code");
                        	}else{
                        	    id = response.getStringValue("prod_code");
                        	}
                            
                            // A row with a blank code is always kept. Otherwise it is kept when
                            // its code equals any entry in the list.
                            if (CommonUtils.isBlank(id))
                                matched = true;
                            else if (id.equals(filters[j]))
                                matched = true;
                        }
                        if (!matched) {
                            response.deleteRow(i);
                            // After a row is deleted the following rows move up one place, so i is
                            // stepped back to check the row that moved into slot i. For example,
                            // with rows A,B,C and B rejected, C moves to index 1 and is checked on
                            // the next pass.
                            i--;
                        }
                    }
                }
            }
            @SuppressWarnings("unchecked")
            DataSetTableAdapter adapter = new DataSetTableAdapter<SixTradeButtonWithMenuName>(this, getViewClass());
            adapter.setOperationTypeButtonName(operationTypeButtonName);
            // The checkbox listener takes precedence. Only when there is none does each row get
            // the operation button that this class's listener handles.
            if(getCheckLinstener() != null){
                adapter.setDatas(response, getCheckLinstener());
            }else {
                adapter.setDatas(response, getListener(), getButtonName());
            }
            setListAdapter(adapter);
        }
    }
    
    /**
     * Supplies the product codes that createAdapter keeps. A null return turns filtering off, and
     * an empty array keeps every row.
     */
    public String[] filterCash() {
        return TradeUtils.getFinancialProducts(true);
    }
}
