/*
 * Abstract buy screen that sits between EntrustActivity's submit step and the server. When
 * requirement "1-27" is enabled and the plate is "Z" or "S", it places a chain of dialogs in front
 * of the actual submission. Each chain checks a locally stored signed flag, asks for an agreement
 * if needed, sends a sign request, and submits the held packet only after a successful sign reply
 * (function id 262 or 264). It also fills the price field from quote data and requests the enabled
 * amount. Replies to those requests are parsed in handleResponseData by function id and account
 * type.
 */
package com.wellebex.winner.trade.biz.stock;


import com.wellebex.common.network.MacsRequests;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellebex.armo.quote.util.CodeTypeMasks;
import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade.EntrustSubmitRequest;
import com.wellebex.armo.sdk.common.busi.margin.MarginRiskSignRequest;
import com.wellebex.armo.sdk.common.busi.margin.MarginSignRequest;
import com.wellebex.armo.sdk.common.busi.quote.StockTrendQuote;
import com.wellebex.armo.sdk.common.busi.contract.ExchangeEnableAmount;
import com.wellebex.armo.sdk.common.busi.trade2.BatchInfoRequest;
import com.wellebex.armo.sdk.common.busi.trade2.BatchInfoRequest2;
import com.wellebex.armo.sdk.common.busi.trade2.EntrustEligibilityRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.constants.CommonConstants;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.trade.base.EntrustActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeAccountUtils;

/**
 * 委托买入
 */
public abstract class BuyEntrustActivity extends EntrustActivity {

    protected boolean mEnableDelistFunc;
    //新股申购
    private boolean XGSG_FLAG = false;
    /**
     * Risk-match flag from the most recent EntrustEligibilityRequest reply. It is set on every
     * such reply, whether it succeeded or failed.
     */
    protected String riskFlag;

    /**
     * Filled by getDelistInfo from reply rows and cleared by reset. mStockPlate chooses the
     * confirmation path in sendSubmitRequest; the other three only provide text for the dialogs.
     */
    private String mStockPlate;
    private String mDelistDate;
    private String mResidualDays;
    private String mWarningInfo;

    /**
     * Holds the packet given to sendSubmitRequest, so a dialog button or a later sign reply can
     * pass it to super.sendSubmitRequest once the user has confirmed.
     */
    private DatasetBizPacket mSubmitTablePacket;

    /**
     * 解析退市相关信息
     *
     * @param datasetBizPacket
     */
    private void getDelistInfo(DatasetBizPacket datasetBizPacket) {

        // A null packet or one with no rows keeps the earlier values. They stay until reset clears
        // them or a later reply with rows replaces them.
        if (datasetBizPacket != null) {
            if (datasetBizPacket.getRowCount() > 0) {
                mStockPlate = datasetBizPacket.getStringValue("stock_plate");
                mDelistDate = datasetBizPacket.getStringValue("delist_date");
                mResidualDays = datasetBizPacket.getStringValue("residual_days");
                mWarningInfo = datasetBizPacket.getStringValue("warning_info");
            }
        }
    }

    /**
     * 清空退市相关信息
     */
    @Override
    protected void reset(boolean r) {
        mStockPlate = "";
        mDelistDate = "";
        mResidualDays = "";
        mWarningInfo = "";

        // The delist fields are cleared before the parent reset runs. A new order then starts from
        // the plain submit path unless a fresh reply sets the plate again.
        super.reset(r);
    }

    /**
     * 委托信息提交
     *
     * @param datasetBizPacket
     */
    @Override
    protected void sendSubmitRequest(DatasetBizPacket datasetBizPacket) {
        // Routing example: with "1-27" on and plate "Z", trade_enable_delist true opens the
        // warning and sign chain, and false blocks the order. Plate "S" opens the risk-warning
        // chain. Any other plate, or "1-27" off, submits at once. Every path that does not submit
        // must call setEntrustEnable(true), because the entrust button is left disabled.
        mSubmitTablePacket = datasetBizPacket;
        if (AppConfigManager.getInstance().getRequirementConfig().isEnabled("1-27") &&
                "Z".equals(mStockPlate)) {
            //是否可以退市
            if (AppConfigManager.getInstance().getParamConfig().getBoolean("trade_enable_delist")) {
                showDelistWarnning();
            } else {
                showForbiddenDelistWarnning();
            }
        } else if (AppConfigManager.getInstance().getRequirementConfig().isEnabled("1-27") &&
                "S".equals(mStockPlate)) {
            showDelistRiskWarnning();
        } else {
            super.sendSubmitRequest(mSubmitTablePacket);
        }
    }

    /**
     * 其他签署标志检测
     */
    private void checkDelistRiskSignedStatus() {
        //如果已经签署过风险警示协议
        if (TradeAccountUtils.isOtherFlagSet(
                mTradeNormalEntrustView.getExchangeType(),
                mTradeNormalEntrustView.getStockAccount())) {
            // The agreement was already signed for this exchange type and account, so the order is
            // submitted with no further dialog.
            super.sendSubmitRequest(mSubmitTablePacket);
        } else {
            // A non-empty trade_forbidden_sign takes priority. Its text is shown and signing is
            // blocked. When it is empty, the agreement comes from a per-market parameter.
            String sign = AppConfigManager.getInstance().getParamConfig().getString("trade_forbidden_sign");
            if (CommonUtils.isEmptyText(sign)) {
                int mmkt = mStock.getCodeType();
                // The high byte of the code type chooses the market: 4352 reads
                // special_block_sh_s, 4608 reads special_block_sz_s, and any other value uses an
                // empty agreement text.
                int mtype = CodeTypeMasks.getHighByte(mmkt);
                if (mtype == 4352) {//沪A

                    sign = AppConfigManager.getInstance().getParamConfig().getString("special_block_sh_s");

                } else if (mtype == 4608) {//深A
                    sign = AppConfigManager.getInstance().getParamConfig().getString("special_block_sz_s");
                } else {
                    sign = "";
                }
                showDelistRiskSignDialog(sign);
            } else {
                // No submission follows this notice, so the button is turned back on before the
                // dialog appears.
                setEntrustEnable(true);
                DialogUtils.showDialog(BuyEntrustActivity.this, "协议签署提示", sign, new CommonSelectDialog.OnDialogClickListener() {
                    @Override
                    public void onClickListener(CommonSelectDialog dialog) {
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * 显示退市风险警告确认框
     */
    private void showDelistRiskSignDialog(String signAgreement) {
        // The dialog cannot be cancelled, so the user must press one of the two buttons. Cancel
        // turns the entrust button back on; confirm sends the risk sign request once.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("风险警示协议签署").setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //修改委托按钮可用状态
                        dialog.dismiss();
                        setEntrustEnable(true);
                    }

                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    // The per-dialog guard stops a second tap from sending a second sign request
                    // before the dialog closes.
                    boolean isClicked;

                    public void onClick(DialogInterface dialog, int which) {
                        if (!isClicked) {
                            isClicked = true;
                            dialog.dismiss();
                            sendRiskSignRequest();
                        }
                    }

                }).create();

        //如果要显示网页，修改AlertDialog
        if (signAgreement.startsWith("http")) {
            WebView webView = new WebView(this);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return false;
                }
            });
            webView.loadUrl(signAgreement);
            alertDialog.setView(webView);
        } else {
            alertDialog.setMessage(signAgreement);
        }

        alertDialog.show();
    }

    /**
     * 发送风险协议签署请求
     */
    private void sendRiskSignRequest() {
        // Third-type accounts send MarginRiskSignRequest. All other account types send
        // BatchInfoRequest. Both carry "exchangeType,stockAccount" as batch info, and the reply
        // goes to mHandler.
        if (TradeAccountUtils.isThirdAccountType()) {
            MarginRiskSignRequest request = new MarginRiskSignRequest();
            request.setBatchInfo(mTradeNormalEntrustView.getExchangeType() + ","
                    + mTradeNormalEntrustView.getStockAccount());
            MacsRequests.sendBusiness(request, mHandler);
        } else {
            BatchInfoRequest request = new BatchInfoRequest();
            request.setBatchInfo(mTradeNormalEntrustView.getExchangeType() + ","
                    + mTradeNormalEntrustView.getStockAccount());
            MacsRequests.sendBusiness(request, mHandler);
        }

    }

    /**
     * 退市风险警告
     */
    private void showDelistRiskWarnning() {
        // Shows the code, the name and the server's warning_info. Confirming leads to
        // checkDelistRiskSignedStatus, which uses the "other" flag, not the flag checked on the
        // plate "Z" path.
        String msg = "股票代码：" + mStock.getCode()
                + "\n股票名称：" + mTradeNormalEntrustView.getStockName()
                + "\n" + mWarningInfo;
        DialogUtils.showDialogFull(this, "风险警示股票通知",
                msg, "取消",
                new CommonSelectDialog.OnDialogClickListener() {
                    @Override
                    public void onClickListener(CommonSelectDialog dialog) {
                        dialog.dismiss();
                        setEntrustEnable(true);
                    }
                }, "确定",
                new CommonSelectDialog.OnDialogClickListener() {
                    // The guard ensures the signed-status check runs only once for a given dialog,
                    // even if confirm is tapped repeatedly.
                    boolean clicked = false;

                    @Override
                    public void onClickListener(CommonSelectDialog dialog) {
                        dialog.dismiss();
                        if (!clicked) {
                            clicked = true;
                            BuyEntrustActivity.this.checkDelistRiskSignedStatus();
                        }
                    }
                });
    }

    /**
     * 退市禁止委托
     */
    private void showForbiddenDelistWarnning() {
        // This dialog offers no way to continue. The order is dropped and only the button is
        // re-enabled.
        String msg = "股票代码：" + mStock.getCode()
                + "\n股票名称：" + mTradeNormalEntrustView.getStockName()
                + "\n最后交易日：" + mDelistDate + "\n不允许进行委托！";
        DialogUtils.showDialog(BuyEntrustActivity.this, "退市股票通知", msg, new CommonSelectDialog.OnDialogClickListener() {
            @Override
            public void onClickListener(CommonSelectDialog dialog) {
                //修改委托按钮可用状态
                setEntrustEnable(true);
                dialog.dismiss();
            }
        });
    }

    /**
     * 拼装退市风险警告
     *
     * @return
     */
    private String getWarnningInfo() {
        StringBuilder builder = new StringBuilder();
        // Builds code, name and last trading day on separate lines, then appends the server's
        // warning text. This becomes the message of the plate "Z" confirmation dialog.
        String s = "股票代码：" + mStock.getCode()
                + "\n股票名称：" + mTradeNormalEntrustView.getStockName()
                + "\n最后交易日：" + mDelistDate + "\n";
        builder.append(s);
        builder.append(mWarningInfo);
        return builder.toString();
    }

    /**
     * 退市风险警告
     */
    private void showDelistWarnning() {
        DialogUtils.showDialogFull(this, "退市股票通知",
                getWarnningInfo(), "取消",
                new CommonSelectDialog.OnDialogClickListener() {
                    @Override
                    public void onClickListener(CommonSelectDialog dialog) {
                        dialog.dismiss();
                        setEntrustEnable(true);
                    }
                }, "确定",
                new CommonSelectDialog.OnDialogClickListener() {
                    // Guards against double taps, so checkSignedStatus and any sign request it
                    // starts run only once per dialog.
                    boolean clicked = false;

                    @Override
                    public void onClickListener(CommonSelectDialog dialog) {
                        if (!clicked) {
                            clicked = true;
                            dialog.dismiss();
                            checkSignedStatus();
                        }
                    }
                });
    }

    /**
     * 检测是否签署过风险匹配协议
     */
    private void checkSignedStatus() {
        //如果已经签署过风险匹配协议
        if (TradeAccountUtils.isFlagSet(
                mTradeNormalEntrustView.getExchangeType(),
                mTradeNormalEntrustView.getStockAccount())) {
            // The flag from isFlagSet is set for this exchange type and account, so the held
            // packet is submitted with no sign dialog.
            super.sendSubmitRequest(mSubmitTablePacket);
        } else {
            // Same selection as the risk-warning chain, except that the per-market parameters here
            // are special_block_sh_z and special_block_sz_z.
            String sign = AppConfigManager.getInstance().getParamConfig().getString("trade_forbidden_sign");
            if (CommonUtils.isEmptyText(sign)) {

                int mmkt = mStock.getCodeType();
                int mtype = CodeTypeMasks.getHighByte(mmkt);
                if (mtype == 4352) {//沪A
                    sign = AppConfigManager.getInstance().getParamConfig().getString("special_block_sh_z");
                } else if (mtype == 4608) {//深A
                    sign = AppConfigManager.getInstance().getParamConfig().getString("special_block_sz_z");
                } else {
                    sign = "";
                }
                showDelistSignDialog(sign);
            } else {
                setEntrustEnable(true);
                DialogUtils.showDialogWithButton(this, "协议签署提示", sign, "确定", new CommonSelectDialog.OnDialogClickListener() {
                    @Override
                    public void onClickListener(CommonSelectDialog dialog) {
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * 显示退市风险警告确认框
     */
    private void showDelistSignDialog(String signAgreement) {
        // Like showDelistRiskSignDialog, but confirming sends sendSignRequest. Its reply arrives
        // as function id 262.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("风险协议签署").setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //修改委托按钮可用状态
                        dialog.dismiss();
                        setEntrustEnable(true);
                    }

                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    boolean isClicked;

                    public void onClick(DialogInterface dialog, int which) {
                        if (!isClicked) {
                            isClicked = true;
                            dialog.dismiss();
                            sendSignRequest();
                        }
                    }

                }).create();

        //如果要显示网页，修改AlertDialog
        if (signAgreement.startsWith("http")) {
            WebView webView = new WebView(this);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return false;
                }
            });
            webView.loadUrl(signAgreement);
            alertDialog.setView(webView);
        } else {
            alertDialog.setMessage(signAgreement);
        }

        alertDialog.show();
    }

    /**
     * 发送协议签署请求
     */
    private void sendSignRequest() {
        if (TradeAccountUtils.isThirdAccountType()) {
            MarginSignRequest request = new MarginSignRequest();
            request.setBatchInfo(mTradeNormalEntrustView.getExchangeType() + ","
                    + mTradeNormalEntrustView.getStockAccount());
            // Unlike the risk sign request, this one gets the common fields filled in before it is
            // sent.
            MacsRequests.fillCommonFields(request);
            MacsRequests.sendBusiness(request, mHandler);
        } else {
            BatchInfoRequest2 request = new BatchInfoRequest2();
            request.setBatchInfo(mTradeNormalEntrustView.getExchangeType() + ","
                    + mTradeNormalEntrustView.getStockAccount());
            MacsRequests.fillCommonFields(request);
            MacsRequests.sendBusiness(request, mHandler);
        }

    }

    /**
     * 处理退市风险警示协议签署结果
     *
     * @param request
     */
    private void processSignResults(BatchInfoRequest2 request) {
        // Success needs empty error info, getErrorNoOrEmpty() empty or "0", and error code empty or "0". On
        // any error nothing is submitted, the entrust button is enabled and a toast appears.
        //返回"0"或空表示成功
        if (CommonUtils.isEmptyText(request.getErrorInfo())
                && (CommonUtils.isEmptyText(request.getErrorNoOrEmpty()) || "0".equals(request.getErrorNoOrEmpty()))
                && ("0".equals(request.getErrorCode()) || CommonUtils.isEmptyText(request.getErrorCode()))) {
            // The success test is described in the comment above. On success the flag is stored,
            // so later orders for the same exchange type and account skip the sign dialog; then
            // the held packet is submitted.
            TradeAccountUtils.setFlag(
                    mTradeNormalEntrustView.getExchangeType(),
                    mTradeNormalEntrustView.getStockAccount()
            );

            super.sendSubmitRequest(mSubmitTablePacket);
        } else {
            setEntrustEnable(true);
            CommonUtils.showToast(request.getErrorResult());
        }

        //请求股东账号查询
        TradeAccountUtils.requestAccountInfo();
    }

    /**
     * 其他签署标志结果分析
     *
     * @param request
     */
    private void processRiskSignResults(BatchInfoRequest request) {
        // Success means an error number that is "0" or empty. The "other" flag is stored, so later
        // plate "S" orders on this account skip the agreement dialog, and the held packet is
        // submitted.
        if ("0".equals(request.getErrorNo()) || CommonUtils.isEmptyText(request.getErrorNo())) {
            TradeAccountUtils.setFlagOther(
                    mTradeNormalEntrustView.getExchangeType(),
                    mTradeNormalEntrustView.getStockAccount()
            );

            super.sendSubmitRequest(mSubmitTablePacket);

        } else {
            // A failed sign reply drops the order, re-enables the button and shows the server's
            // error result.
            setEntrustEnable(true);
            CommonUtils.showToast(request.getErrorResult());
        }

        //请求股东账号查询
        TradeAccountUtils.requestAccountInfo();
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        // Sets the action name and the button label for this screen before any request is made.
        mEntrustBsName = "委托买入";
        setOkButtonStyle(0, "买入");
        mTradeNormalEntrustView.setDividedMod(100, "1");
    }

    /**
     * 请求买入手数
     *
     * @param entrustAmount
     */
    protected void queryHand(String entrustAmount) {
        // Sends a code request for the selected stock and ignores entrustAmount. Nothing is sent
        // if no stock is selected.
        if (mStock != null) {
            TradeRequests.sendCodeRequest(mStock.getCodeInfo(), mHandler);
        }
    }

    @Override
    protected void queryEnableAmount(String entrustPrice) {
        // Skipped when XGSG_FLAG is set or no stock is selected. An empty stock account shows a
        // toast and sends nothing.
        if (!XGSG_FLAG && mStock != null) {
            String stockAccount = mTradeNormalEntrustView.getStockAccount();
            if (stockAccount != null && stockAccount.length() > 0) {
                String entrustProperty = mTradeNormalEntrustView.getEntrustProp();
                // An empty entrust property or code0 needs a real price. Example: price "abc" or
                // "" returns without a request, while "10.5" is sent with property code0. Any
                // other property ignores the typed price and sends "1".
                if (CommonUtils.isEmptyText(entrustProperty) || CommonConstants.code0.equals(entrustProperty)) {
                    if (CommonUtils.isEmptyText(entrustPrice) || !CommonUtils.isFloat(entrustPrice)) {
                        return;
                    }
                    entrustProperty = CommonConstants.code0.toString();
                } else {
                    entrustPrice = "1";
                }
                // First-type accounts query with EntrustEligibilityRequest and third-type accounts
                // with EntrustSubmitRequest; both replies arrive as function id 301. Any other
                // account type sends nothing.
                if (TradeAccountUtils.isFirstAccountType()) {
                    EntrustEligibilityRequest request = new EntrustEligibilityRequest();
                    request.setStockAccount(stockAccount);
                    request.setExchangeType(mTradeNormalEntrustView.getExchangeType());
                    request.setStockCode(mStock.getCode());
                    request.setEntrustPrice(entrustPrice);
                    request.setEntrustProp(entrustProperty);
                    request.setEntrustBs("1");
                    MacsRequests.sendBusiness(request, mHandler);
                } else if (TradeAccountUtils.isThirdAccountType()) {
                    EntrustSubmitRequest request = new EntrustSubmitRequest();
                    request.setStockAccount(stockAccount);
                    request.setExchangeType(mTradeNormalEntrustView.getExchangeType());
                    request.setStockCode(mStock.getCode());
                    request.setEntrustPrice(entrustPrice);
                    request.setEntrustProp(entrustProperty);
                    request.setEntrustBs("1");
                    MacsRequests.sendBusiness(request, mHandler);
                }
            } else {
                CommonUtils.showToast("股东代码不存在!");
            }
        }
    }

    @Override
    protected void onPriceReceived(String text, String buy, String sell, String high, String low) {
        // After the parent has handled the quote, the first of buy, sell, high and low that is
        // non-empty and above 0.00001 goes into the price field. Example: buy "0", sell "10.50"
        // fills 10.50. All of them must be numeric text, or parseFloat throws.
        super.onPriceReceived(text, buy, sell, high, low);
        mTradeNormalEntrustView.getPrice();
        if (!CommonUtils.isEmptyText(buy) && Float.parseFloat(buy) > 0.00001) {
            mTradeNormalEntrustView.setPriceAndFocusAmount(buy);
        } else if (!CommonUtils.isEmptyText(sell) && Float.parseFloat(sell) > 0.00001) {
            mTradeNormalEntrustView.setPriceAndFocusAmount(sell);
        } else if (!CommonUtils.isEmptyText(high) && Float.parseFloat(high) > 0.00001) {
            mTradeNormalEntrustView.setPriceAndFocusAmount(high);
        } else if (!CommonUtils.isEmptyText(low) && Float.parseFloat(low) > 0.00001) {
            mTradeNormalEntrustView.setPriceAndFocusAmount(low);
        }

    }

    /**
     * 解析委托属性可用余额
     *
     * @param request
     */
    protected void processEnableAmountResults(EntrustEligibilityRequest request) {
        // riskFlag is copied before the error check, so a failed reply still replaces it.
        riskFlag = request.getEligRiskmatchFlag();
        // Any error number other than empty or "0" counts as a failure. The error info is shown as
        // a toast only when it is non-empty, and the enabled amount is left unchanged.
        if (!CommonUtils.isEmptyText(request.getErrorNo()) && !"0".equals(request.getErrorNo())) {
            if (!CommonUtils.isEmptyText(request.getErrorInfo())) {
                CommonUtils.showToast(request.getErrorInfo());
            }
        } else {
            mTradeNormalEntrustView.setEnableAmount(request.getEnableAmount());
        }

    }

    /**
     * 文化艺术品交易可用取值
     * 
     * @param request
     */
    private void processCultrualEnableAmountResults(
            ExchangeEnableAmount request) {
        // Same error rule as the eligibility reply. A reply counts as successful when its error
        // number is empty or "0".
        if (!CommonUtils.isEmptyText(request.getErrorNo())
                && !"0".equals(request.getErrorNo())) {
            if (!CommonUtils.isEmptyText(request.getErrorInfo())) {
                CommonUtils.showToast(request.getErrorInfo());
            }
        } else {
            mTradeNormalEntrustView.setEnableAmount(request.getEnableAmount());
        }

    }

    /**
     * 解析委托属性可用余额
     *
     * @param request
     */
    private void processMarginEnableAmountResults(EntrustSubmitRequest request) {
        // The margin reply carries its error number in getErrorNoOrEmpty().
        if (!CommonUtils.isEmptyText(request.getErrorNoOrEmpty()) && !"0".equals(request.getErrorNoOrEmpty())) {
            if (!CommonUtils.isEmptyText(request.getErrorInfo())) {
                CommonUtils.showToast(request.getErrorInfo());
            }
        } else {
            mTradeNormalEntrustView.setEnableAmount(request.getEnableAmount());
        }
    }

    @Override
    protected boolean handleResponseData(INetworkEvent networkEvent) {
        // Returns true only for the two function id 301 branches. The sign replies and 13001 are
        // processed but still return false.
        boolean flag = false;
        if (networkEvent != null) {
            // Function id 301 is parsed according to the current account type, matching the
            // request that queryEnableAmount chose. Both branches update the delist fields before
            // the enabled amount, so the next submission sees the current plate.
            if (301 == networkEvent.getFunctionId()
                    && TradeAccountUtils.isFirstAccountType()) {
                EntrustEligibilityRequest request = new EntrustEligibilityRequest(networkEvent.getMessageBody());
                getDelistInfo(request);
                processEnableAmountResults(request);
                flag = true;
            } else if (301 == networkEvent.getFunctionId()
                    && TradeAccountUtils.isThirdAccountType()) {
                EntrustSubmitRequest request = new EntrustSubmitRequest(networkEvent.getMessageBody());
                getDelistInfo(request);
                processMarginEnableAmountResults(request);
                flag = true;
            } else if (262 == networkEvent.getFunctionId()) {
                // Function ids 262 and 264 are sign replies, and each can submit the held packet.
                BatchInfoRequest2 request = new BatchInfoRequest2(networkEvent.getMessageBody());
                processSignResults(request);
            } else if (264 == networkEvent.getFunctionId()) {
                BatchInfoRequest request = new BatchInfoRequest(networkEvent.getMessageBody());
                processRiskSignResults(request);
            } else if (13001 == networkEvent
                    .getFunctionId()) {
                // Function id 13001 also updates the delist fields before the enabled amount is
                // taken from the reply.
                ExchangeEnableAmount request = new ExchangeEnableAmount(networkEvent
                        .getMessageBody());
                getDelistInfo(request);
                processCultrualEnableAmountResults(request);
            }
        }
        return flag;
    }

    /**
     * When the entrust type is not the limit label, the enabled amount is requested with the
     * trend's current price, unless that price is empty or "--".
     */
    protected void onTrendLoaded(StockTrendQuote res) {
        // 若为市价，使用盘口价格刷新可用余额
        if (res != null
                && !CommonConstants.limitEntrustLabel.equals(mTradeNormalEntrustView
                .getEntrustPropName())) {
            if (!CommonUtils.isEmptyText(res.getCurrentPriceText()) && !"--".equals(res.getCurrentPriceText())) {
                queryEnableAmount(res.getCurrentPriceText());
            }
        } else if (CommonConstants.limitEntrustLabel
                .equals(mTradeNormalEntrustView.getEntrustPropName())) {
            // When the entrust type is the limit label, the amount is requested with the price
            // typed in the field, and only if that field is not empty.
            if (!CommonUtils.isEmptyText(mTradeNormalEntrustView.getPrice())) {
                queryEnableAmount(mTradeNormalEntrustView.getPrice());
            }
        }
    }
}
