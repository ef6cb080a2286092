/*
 * Lists cash-product redemption reservations that can still be cancelled, and cancels the one the
 * user picks. For broker variant 3, loadData first queries the account (10481); handleOtherData
 * takes its prodta_no and queries reservations (10485); handleMessageData then keeps only rows
 * whose cancel_flag is "1". Other brokers use the entrust-history request and the inherited
 * handling. A row's button records its index, positions tradeQuery on that row and asks for
 * confirmation; submitCallBack sends the cancel, and handleOtherData reports the reply, after
 * which the list is reloaded. tradeQuery and withDrawIndex are the state these callbacks share.
 */
package com.wellebex.cash.htzqxjb.activity;


import com.wellebex.common.network.MacsRequests;
import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.wellebex.cash.R;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.hswidget.toastdialog.ToastDialog;
import com.wellebex.winner.business.hswidget.toastdialog.ToastDialogCallBack;
import com.wellebex.winner.trade.base.TradeListActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.views.OkAndCancelDialog;
import com.wellebex.winner.trade.views.item.FourTradeButtonView;

/**
 * 现金宝赎回预约撤单
 * <p/>
 * 1-21-5-5
 */
public class CashCancelReserActivity extends TradeListActivity<FourTradeButtonView> {

    /**
     * Row of tradeQuery chosen for cancelling, set by the click listener. cancelCallBack later
     * drops this row, so it must still match the dataset when the reply arrives.
     */
    private int withDrawIndex;
    /**
     * Created once on first request and shared by every row's button; rows are told apart by the
     * view's tag.
     */
    private View.OnClickListener listener;

    @Override
    protected void onSetContentView(Context context, ViewGroup mainLayout) {
        View.inflate(context, R.layout.cash_cancel_reser_activity, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        mTosatMessage = "无预约记录！";
        // Broker variant 3 uses function 10485, the reservation query sent by
        // queryProdCashEntrust; others use 7410.
        if (CommonUtils.isBrokerVariant3())
            funcId = 10485;
        else
            funcId = 7410;

        this.mWithDraw = true;

        mTitleResId = "1-21-5-5";
    }

    private void queryProdCashAccount() {
        DatasetBizPacket accountQuery = new DatasetBizPacket(103, 10481);
        MacsRequests.sendBusiness(accountQuery, mHandler);
    }

    // 查询预约情况
    private void queryProdCashEntrust(String transNo) {
        CodeQueryResponse query = new CodeQueryResponse(103, 10485);
        query.setStringValue("prodta_no", transNo);
        MacsRequests.sendBusinessWith(query, mHandler, true);

    }

    private void prodCashWithdraw(String allotNo) {
        DatasetBizPacket withdrawPacket = new DatasetBizPacket(103, 10484);
        withdrawPacket.setStringValue("allot_no", allotNo);
        MacsRequests.sendBusiness(withdrawPacket, mHandler);
    }

    @Override
    protected boolean loadData() {
        // Variant 3 needs the account's prodta_no before reservations can be queried, so this only
        // starts the chain; the 10481 reply in handleOtherData sends the second request.
        if (CommonUtils.isBrokerVariant3()) {
            queryProdCashAccount();
        } else {
            TradeRequests.queryEntrustHistory(mHandler, true);
        }
        return true;
    }

    @Override
    protected void handleMessageData(byte[] data, int what) {
        if (CommonUtils.isBrokerVariant3()) {
            tradeQuery = new CodeQueryResponse(data);
            tradeQuery.setFunctionId(what);

            // Deleting row i shifts the next row into index i, so i is stepped back to check that
            // row too. Example: flags 1,0,0,1 delete the second and third rows and leave two.
            for (int i = 0; i < tradeQuery.getRowCount(); i++) {
                tradeQuery.setRowIndex(i);
                if (!tradeQuery.getStringValue("cancel_flag").equals("1")) {// 标志为1为可撤
                    tradeQuery.deleteRow(i);
                    i--;
                }
            }

            // The filtered set is handed to the list on the UI thread, since Android views may
            // only be changed there.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    setListDataSet(tradeQuery);
                }

            });
            return;
        }
        super.handleMessageData(data, what);
    }

    @Override
    protected void handleOtherData(byte[] result, int functionId) {
        switch (functionId) {
            case 7404: // 取消
            case 10484:
                DatasetBizPacket cancelReply = new DatasetBizPacket(result);
                // A missing dataset or zero rows counts as failure; otherwise any non-empty error
                // info is appended to the success text.
                if (cancelReply.getRawDataset() == null || cancelReply.getRowCount() == 0) {
                    new ToastDialog(this, "取消失败", R.drawable.fail_bg, null).show();
                } else {
                    String msg = "";
                    if (cancelReply.getErrorInfo() != null && !cancelReply.getErrorInfo().equals(""))
                        msg = "预约已取消！" + cancelReply.getErrorInfo();
                    else
                        msg = "预约已取消！";

                    new ToastDialog(this, msg, R.drawable.success_bg, cancelCallBack).show();
                }
                break;
            case 10481:// 查询账户
                DatasetBizPacket accountPacket = new DatasetBizPacket(result);
                // Chains the reservation query using the account's prodta_no; any other function
                // id falls through and is ignored.
                final String transNo = accountPacket.getStringValue("prodta_no");
                queryProdCashEntrust(transNo);
                break;

        }
    }

    private ToastDialogCallBack cancelCallBack = new ToastDialogCallBack() {

        @Override
        public void onOkClick() {
            // Removes the cancelled row locally so the list updates at once, then reloads from the
            // server; dismissing the toast reloads as well.
            tradeQuery.deleteRow(withDrawIndex);

            setListDataSet(tradeQuery);
            loadData();
        }

        @Override
        public void onDismiss() {
			loadData();
        }

        @Override
        public void onCancelClick() {

        }
    };

    private ToastDialogCallBack submitCallBack = new ToastDialogCallBack() {

        @Override
        public void onOkClick() {
            String fundCode = tradeQuery.getStringValue("fund_code"),
                    entrustNo = tradeQuery.getStringValue("entrust_no"),// 委托编号
                    money = tradeQuery.getStringValue("amount"),// 金额
                    fundCompany = tradeQuery.getStringValue("fund_company"),// 基金公司编码
                    allotDate = tradeQuery.getStringValue("allotdate"), // 预约日期
                    allot_no = tradeQuery.getStringValue("allotno");// 预约序号

            // No request is sent without an entrust number, on either broker path.
            if (entrustNo == null || entrustNo.trim().equals("")) {
                CommonUtils.showToast("委托编号为空！");
                return;
            }

            showProgressDialog();
            // Variant 3 cancels by the row's allot_no with function 10484; others send the fund
            // withdraw request built from the fields read above. Both replies arrive in
            // handleOtherData.
            if (CommonUtils.isBrokerVariant3()) {
                final String allotNo = tradeQuery.getStringValue("allot_no");
                prodCashWithdraw(allotNo);
            } else {
                TradeRequests.withdrawFundEntrust(fundCompany, entrustNo, allot_no, allotDate, fundCode, money, mHandler);
            }
        }

        @Override
        public void onDismiss() {

        }

        @Override
        public void onCancelClick() {

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public String getButtonName() {
        return "取消";
    }

    @Override
    public View.OnClickListener getListener() {
        if (listener == null) {
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each row's button must carry its row index as an Integer tag; a missing or
                    // different tag fails here.
                    withDrawIndex = (Integer) v.getTag();
                    tradeQuery.setRowIndex(withDrawIndex);

                    OkAndCancelDialog dialog = new OkAndCancelDialog(CashCancelReserActivity.this, "是否取消该预约？", "取消", "不取消", submitCallBack);
                    dialog.show();
                }
            };
        }
        return listener;
    }

    @Override
    public CharSequence getCustomeTitle() {
        return "预约记录";
    }

    @Override
    protected void setListTitles(CodeQueryResponse cc) {
        if (cc != null) {
            String[] str = {"日期", "", "操作", "金额", "", ""};
            // Without the second filled-columns row, the header stays unset and only a toast is
            // shown.
            if (cc.getFilledColumnsRow2() == null) {
                CommonUtils.showToast("标题信息返回异常");
            } else {

                // The header puts the date in the first column and "操作/金额" in the second; the
                // third column is hidden.
                String title1 = createTitle(str[0], str[1]);
                String title2 = str[2] + "/" + str[3];

                if (title1 == null) {
                    titles[0].setVisibility(View.GONE);
                } else {
                    titles[0].setText(title1);
                }

                titles[1].setText(title2);
                titles[2].setVisibility(View.GONE);

                int x = titles.length;
                boolean end = false;
                for (int i = 0; i < x; i++) {
                    TextView title = titles[i];

                    String s = null;
                    if (!end) {
                        s = title.getText().toString();
                        if (s.length() != 0) {
                            // Drops a "/" only when it is the last character: "操作/" becomes "操作",
                            // while "操作/金额" stays.
                            if (s.length() - 1 == s.indexOf("/")) {
                                s = s.substring(0, s.indexOf("/"));
                                title.setText(s);
                            }
                        }
                    }
                    // From the first empty title on, that title's parent and every later one are
                    // hidden.
                    if ("".equals(title.getText().toString())) {
                        end = true;
                    }

                    if (end) {
                        ViewParent tempView = title.getParent();
                        if (tempView != null && tempView instanceof View) {
                            ((View) tempView).setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

}
