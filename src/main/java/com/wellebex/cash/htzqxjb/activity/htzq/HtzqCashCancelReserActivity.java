/*
 * Lists the user's reservations and lets the user cancel one. onWellebexInitPage configures the
 * list and sets NEEDREQ, and the next onResume calls loadData once to query orders through
 * mHandler. A row button stores its row index, points tradeQuery at that row and asks for
 * confirmation. submitCallBack then reads that row's fields and sends submitAllotment. When
 * handleOtherData gets a successful 7404 reply, it calls cancelCallBack, which deletes the stored
 * row, refreshes the list and queries again.
 */
package com.wellebex.cash.htzqxjb.activity.htzq;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.fund.EntrustQueryRequest;
import com.wellebex.cash.R;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.hswidget.toastdialog.ToastDialogCallBack;
import com.wellebex.winner.trade.base.TradeListActivity;
import com.wellebex.winner.trade.views.BottomToastDialog;
import com.wellebex.winner.trade.views.OkAndCancelDialog;
import com.wellebex.winner.trade.views.item.FourTradeButtonView;

/**
 * 取消预约
 */
public class HtzqCashCancelReserActivity extends TradeListActivity<FourTradeButtonView> {

    /**
     * Created lazily in getListener and shared by every row's button.
     */
    private View.OnClickListener listener;
    /**
     * Static, so shared by every instance of this screen. onWellebexInitPage sets it, and onResume
     * clears it after one load, so later resumes do not query again.
     */
    protected static boolean NEEDREQ = false;
    /**
     * Row index of the last tapped button, written by the row listener and read by cancelCallBack
     * to delete that row.
     */
    private int withDrawIndex;

    @Override
    protected void onSetContentView(Context context, ViewGroup parent) {
        View.inflate(context, R.layout.cash_cancel_reser_activity, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        mTosatMessage = "无预约纪录！";
        // Sets the inherited funcId field; handleOtherData receives its own funcId parameter,
        // which hides this field there.
        funcId = 7410;
        NEEDREQ=true;
        mWithDraw=true;
        mTitleResId= "1-21-5-5";
    }
    @Override
    protected boolean loadData() {
        //查询委托
        MacsRequests.queryOrders(mHandler,true);
        // Returns true whatever happens to the request, which is only queued here.
        return true;
    }

    @Override
    protected void handleOtherData(byte[] bytes, int funcId) {
        // Only a 7404 reply is handled; any other func id is ignored here.
        switch (funcId){
            case 7404:
                EntrustQueryRequest  request = new EntrustQueryRequest(bytes);
                // A missing dataset or zero rows counts as failure; otherwise the cancel counts as
                // done, and any non-empty error info is added after the success text.
                if(request.getRawDataset() == null || request.getRowCount() ==0){
                    new BottomToastDialog(this,"取消失败").show();
                }else{
                    String message = null;
                    if(request.getErrorInfo() != null && !request.getErrorInfo().equals("")){
                        message = "取消成功！"+request.getErrorInfo();
                    }else{
                        message =  "取消成功！";
                    }
                    new BottomToastDialog(this,message).show();
                    // Called directly, not from a dialog, to remove the cancelled row and reload.
                    cancelCallBack.onOkClick();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(NEEDREQ){
            loadData();
            NEEDREQ=false;
        }
    }

    @Override
    public String getButtonName() {
        return "取消";
    }

    @Override
    public View.OnClickListener getListener() {
        if(listener == null){
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked view's tag must hold the row's index as an Integer.
                    int index =(Integer) v.getTag();
                    HtzqCashCancelReserActivity.this.withDrawIndex = index;
                    // Moves tradeQuery to the tapped row so the getStringValue calls in
                    // submitCallBack read that row's fields.
                    tradeQuery.setRowIndex(index);
                    new OkAndCancelDialog(HtzqCashCancelReserActivity.this, "是否取消该预约？", 
                            "取消","不取消",submitCallBack).show();
                }
            };
        }
        return listener;
    }

    @Override
    public CharSequence getCustomeTitle() {
        return "预约明细";
    }

    @Override
    protected void setListTitles(CodeQueryResponse packet) {
        // A null packet leaves the titles untouched, and a missing second filled-columns row only
        // shows a toast.
        if (packet != null) {
            String date;
            String amount;

            if (packet.getFilledColumnsRow2() == null) {
                CommonUtils.showToast("标题信息返回异常");
            } else {
                date = createTitle("日期", "");
                amount = "操作" + "/" + "金额";

                // date
                if (date == null) {
                    titles[0].setVisibility(View.GONE);
                } else {
                    titles[0].setText(date);
                }
                if (amount == null) {
                    titles[1].setVisibility(View.GONE);
                } else {
                    titles[1].setText(amount);
                }
                // The third title column is always hidden on this screen.
                titles[2].setVisibility(View.GONE);

                // Once any title ends up empty, that title and every later one have their parent
                // view hidden.
                boolean hide = false;
                for (TextView text : titles) {
                    // xxx/xxx
                    if (!hide) {
                        // A title with a value only left of the slash is cut at the slash: "金额/"
                        // has length 3 and '/' at index 2, so it becomes "金额", while "操作/金额" stays
                        // as it is.
                        String info = text.getText().toString();
                        if (info.length() != 0
                                && info.length() - 1 == info.indexOf("/"))// 只有左有值
                            text.setText(info.substring(0, info.indexOf("/")));
                    }
                    // Checked after the trim, so a title of just "/" becomes "" and starts hiding
                    // from that column on.
                    if ("".equals(text.getText().toString())) {
                        hide = true;
                    }
                    if (hide) {
                        // The parent is hidden rather than the TextView itself, so the title's
                        // whole container disappears.
                        ViewParent vp = text.getParent();
                        if (vp != null && vp instanceof View) {
                            ((View) vp).setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * 删除选中行并刷新列表
     */
    ToastDialogCallBack cancelCallBack = new ToastDialogCallBack() {

        @Override
        public void onOkClick() {
            // Updates the local dataset and the shown list at once, then loadData asks the server
            // for fresh data.
            tradeQuery.deleteRow(withDrawIndex);
            setListDataSet(tradeQuery);
            loadData();
        }

        @Override
        public void onDismiss() {

        }

        @Override
        public void onCancelClick() {

        }
    };

    /**
     * 确认取消预约的处理
     */
    ToastDialogCallBack submitCallBack = new ToastDialogCallBack() {

        @Override
        public void onOkClick() {

            // The local names differ from the keys read: platForm holds entrust_no and entrustNo
            // holds amount, and submitAllotment receives them in that order.
            String code = tradeQuery.getStringValue("fund_code"); //基金代码
            String platForm = tradeQuery.getStringValue("entrust_no"); //委托编号
            String entrustNo = tradeQuery.getStringValue("amount"); //金额
            String fundCompany = tradeQuery.getStringValue("fund_company"); //基金公司
            String allotDate = tradeQuery.getStringValue("allotdate"); //日期
            String allotNo = tradeQuery.getStringValue("allotno");

            // A blank entrust number stops here, before any progress dialog or request.
            if(platForm == null || platForm.trim().equals("")){
                CommonUtils.showToast("委托编号为空！");
                return;
            }
            showProgressDialog();
            // The reply goes to mHandler, the same handler the order query uses.
            MacsRequests.submitAllotment(fundCompany,platForm,allotNo,allotDate,code,entrustNo,mHandler);
        }

        @Override
        public void onDismiss() {

        }

        @Override
        public void onCancelClick() {

        }
    };
}
