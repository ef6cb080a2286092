/*
 * Lists the user's signed money-market funds, each row with a "解约" (cancel contract) button, and
 * cancels the contract for the row the user taps. loadData sends the fund query. handleMessageData
 * filters the reply in place and binds it to the list. A tap selects the row on tradeQuery and
 * opens a confirm dialog. Confirming sends the cancel request with that row's fund code and
 * company. handleOtherData reacts to the 7437 reply with a toast and a reload.
 */
package com.wellebex.winner.etc;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.fund.R;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.base.TradeListActivity;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.views.item.SixTradeButtonView;
import com.wellebex.winner.utils.FundNewRulesHelper;

/**
 * ETC解约
 */
public class FundEtcContractUnSignActivity extends TradeListActivity<SixTradeButtonView> {

    /**网上交易新规辅助类*/
    protected FundNewRulesHelper mFundNewRulesHelper;

    /**
     * Built on first use by getListener and reused, so every row shares one listener instance.
     */
    private View.OnClickListener operateClickListener;
    /**
     * Row index taken from the tapped button's tag and set to -1 after a successful cancel.
     */
    private int mCurrentIndex;

    @Override

    protected void onSetContentView(Context context, ViewGroup group) {
        View.inflate(context, R.layout.trade_withdraw_activity, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        // These base-class fields set the query function, the toast for an empty list, the title
        // resource key and whether rows show their operate button.
        funcId = 7439;
        mTosatMessage = "当前您没有已签署基金！";
        mTitleResId = "1-21-15-6";
        mShowButton = true;
    }


    @Override
    public String getButtonName() {
        return "解约";
    }

    @Override
    public View.OnClickListener getListener() {

        if (operateClickListener == null) {
            operateClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The tag must hold an Integer row index, or the cast fails. Moving tradeQuery
                    // to that row is what lets the confirm callback read this row's fund_code and
                    // fund_company.
                    mCurrentIndex = (Integer) v.getTag();
                    tradeQuery.setRowIndex(mCurrentIndex);
                    submit();
                }

            };
        }

        return operateClickListener;
    }

    @Override
    protected boolean loadData() {

        showProgressDialog();
        // Only sends the request and returns at once; the rows arrive later through mHandler.
        TradeRequests.queryFundCommodity(true,mHandler);

        return true;
    }

    private void submit() {
        String mMsgStr = AppConfigManager.getInstance().getParamConfig().getString("econtract_cancel_prompt");                //合同解约弹框提示信息
        String mTitle = "解约协议";
        // When the configured prompt is absent or empty, a fixed title and question are used
        // instead, so the dialog always has text.
        if(CommonUtils.isEmptyText((CharSequence) mMsgStr)){
            mTitle = "合同解约";
            mMsgStr = "确认进行合同解约？";
        }
        DialogUtils.showDialogFull(this, mTitle, mMsgStr, "取消",
                new CommonSelectDialog.OnDialogClickListener() {
                    @Override
                    public void onClickListener(CommonSelectDialog dialog) {
                        dialog.dismiss();
                    }
                }, "确定", new CommonSelectDialog.OnDialogClickListener() {
                    @Override
                    public void onClickListener(CommonSelectDialog dialog) {
                        // Reads the row tradeQuery currently points at, which the tap set before
                        // this dialog opened.
                        String fundCode = tradeQuery.getStringValue("fund_code");
                        String fundCompany = tradeQuery.getStringValue("fund_company");
                        TradeRequests.subscribeFundWithStatus(fundCode, fundCompany, "1", mHandler);
                        dialog.dismiss();
                    }
                });
    }


    @Override
    protected void handleMessageData(byte[] pMessageData, int pWhat) {

        tradeQuery = new CodeQueryResponse(pMessageData);
        tradeQuery.setFunctionId(pWhat);

        int recordCount = tradeQuery.getRowCount();

        // Walks from the last row down so deleting row i never shifts rows still to be visited.
        // For example, with rows 0..2, deleting row 2 leaves 0 and 1 at their indices.
        for(int i = recordCount - 1;i >= 0;i--){
            tradeQuery.setRowIndex(i);

            //只显示货币型基金
            String fundType = tradeQuery.getStringValue("ofund_type");
            // A row stays only if ofund_type is empty or "m" and ofcash_status is empty or "0". A
            // row with type "m" and status "1" is dropped; a row with both fields empty is kept.
            if(!TextUtils.isEmpty(fundType) && !fundType.equals("m")){
                tradeQuery.deleteRow(i);
            }else{
                //只显示正常开放的基金
                String status = tradeQuery.getStringValue("ofcash_status");
                if(!TextUtils.isEmpty(status) && !status.equals("0")){
                    tradeQuery.deleteRow(i);
                }
            }
        }

        setListDataSet(tradeQuery);
    }

    @Override
    protected void handleOtherData(byte[] pMessageData, int pWhat) {

        if(pWhat == 7437){
            CommonUtils.showToast("解约成功！");
            // Reloads the list so the cancelled fund drops out, whichever row was tapped last.
            // mCurrentIndex is reset to -1 afterwards.
            loadData();
            // loadData only sends the query, so at this point the list is rebound to the
            // tradeQuery already held. The filtered fresh rows appear once the reply is handled.
            setListDataSet(tradeQuery);
            mCurrentIndex = -1;
        }
    }
}
