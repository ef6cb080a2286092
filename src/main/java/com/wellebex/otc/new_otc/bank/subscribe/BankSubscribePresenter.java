/*
 * Drives a bank wealth-product subscription screen. It looks up a product, shows its details and
 * the available balance, checks the entered amount, and runs an order through suitability and
 * contract checks before sending it. Every network reply arrives on one shared handler, which
 * dispatches on function id and fills the product fields that later steps read. submit() starts an
 * order and needs the product id and entrust number from earlier replies. It also stores the
 * amount that the confirm dialog and sendEntrustPacket read. Requests are asynchronous, so a
 * submit made before those replies arrive only sends the missing query.
 */
package com.wellebex.otc.new_otc.bank.subscribe;


import com.wellebex.common.network.MacsRequests;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;

import com.wellebex.armo.sdk.common.busi.trade.bank.EntrustResultResponse;
import com.wellebex.armo.sdk.common.busi.trade.bank.ProductInfoResponse;
import com.wellebex.armo.sdk.common.busi.trade.bank.ProductQueryPacket;
import com.wellebex.armo.sdk.common.busi.trade2.FundBalanceQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.otc.R;
import com.wellebex.otc.utils.OTCEtcContractHelper;
import com.wellebex.winner.business.utils.NumberFormatUtils;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.biz.adequacy.ContinueEntruest;
import com.wellebex.winner.trade.biz.adequacy.EligibilityInfo;
import com.wellebex.winner.trade.biz.adequacy.StockEligPrincipleProcessFactory;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.TradeAccountUtils;
import com.wellebex.winner.trade.utils.TradeActivityRouter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BankSubscribePresenter implements BankSubscribeContract.Presenter {

    /**
     * Set once in the constructor. Every UI update first checks isActive(), so replies that arrive
     * after the screen goes away are dropped.
     */
    private final BankSubscribeContract.View view;

    /**
     * Created on the first goEntruest callback and reused afterwards, so later orders reinitialise
     * the same helper with the current product fields.
     */
    private OTCEtcContractHelper etcContractHelper;

    /**
     * 产品名称
     */
    private String productName = "";
    /**
     * 产品代码
     */
    private String productCode = "";
    /**
     * 产品Id
     */
    private String productId = "";

    /**
     * 风险级别
     */
    private String riskLevel = "";
    /**
     * 持有期
     */
    private String investPeriod = "";
    /**
     * 产品类型
     */
    private String prodType = "";
    /**
     * 产品代码类型
     */
    private String productCodeType = "";
    /**
     * 银行名称
     */
    private String bankName = "";
    /**
     * 委托编号
     */
    private String entrustNo = "";
    /**
     * 金额
     */
    private String amount = "";
    /**
     * Organ flag of the selected trade account, read in init(). When it is blank or "0" the alt
     * texts of the product reply are used; any other value selects the invest texts.
     */
    private String clientType;



    /**
     * Shared callback for every request this presenter sends. The success branch runs only when
     * errorInfo is blank and errorNo is blank or "0", for example errorNo "0" with empty info. Any
     * other reply shows a failure dialog carrying errorInfo.
     */
    private HsHandler handler = new HsHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            INetworkEvent result = INetworkEvent.class.cast(msg.obj);
            if (CommonUtils.isBlank(result.getErrorInfo())
                    && (CommonUtils.isBlank(result.getErrorNo())
                    || result.getErrorNo().equals("0"))) {
                switch (result.getFunctionId()) {
                    case 10350:
                        // The entrust number parsed here is what submit() checks to decide whether
                        // the open-account tip is needed.
                        ProductQueryPacket pq = new ProductQueryPacket(result.getMessageBody());
                        entrustNo = pq.getEntrustNo();
                        break;
                    case 10300:
                        /**
                         * 查询银行理财产品详细信息
                         */
                        ProductInfoResponse pr = new ProductInfoResponse(result.getMessageBody());
                        // Only an exact single match is used; zero or several rows leave the
                        // fields unchanged and show nothing.
                        if (pr.getRowCount() == 1) {
                            // Sends the follow-up query before the fields below are stored. Its
                            // reply comes back later on this same handler.
                            queryProductInfo(pr.getProductId());
                            productName = pr.getProductName();
                            productCode = pr.getProductCode();
                            productId = pr.getProductId();
                            riskLevel = pr.getRiskLevel();
                            investPeriod = pr.getInvestPeriod();
                            prodType = pr.getStringValue("prod_type");
                            productCodeType = pr.getProductCodeType();
                            bankName = pr.getBankName();
                            String prodYield = pr.getRate().trim();
                            if (!CommonUtils.isBlank(prodYield)) {
                                // The rate is a fraction scaled to a percentage, e.g. "0.035"
                                // gives 3.5 before formatting and the "%" suffix. Zero or negative
                                // becomes an empty string.
                                double yield = Double.parseDouble(prodYield) * 100;
                                prodYield = (yield > 0) ? NumberFormatUtils.formatNumber(yield) + "%" : "";
                            }
                            String date = pr.getExpireDate();
                            if (!CommonUtils.isBlank(date)) {
                                try {
                                    SimpleDateFormat srcSdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
                                    Date srcDate = srcSdf.parse(date);
                                    // e.g. "20240315" becomes "2024年03月15日". Dates on or after
                                    // 20990101 are shown blank, and an unparsable date is blanked
                                    // and logged.
                                    date = (srcDate.before(srcSdf.parse("20990101"))) ? (new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA)).format(srcDate) : "";
                                } catch (ParseException e) {
                                    date = "";
                                    LogUtils2.error(e.getMessage());
                                }
                            }


                            // A first_deal_flag of "1" picks the first-deal variants of the risk
                            // texts.
                            boolean isFirstBuy = pr.getStringValue("first_deal_flag").equals("1");
                            String riskInfo;
                            String risk;
                            if (CommonUtils.isBlank(clientType) || clientType.equals("0")) {
                                riskInfo = (isFirstBuy) ? pr.getFirstDealAltText() : pr.getAltText();
                                risk = pr.getAltInfo();
                            } else {
                                riskInfo = (isFirstBuy) ? pr.getFirstDealInvestText() : pr.getInvestText();
                                risk = pr.getInvestAltText();
                            }
                            if (view.isActive())
                                view.showProductInfo(productName, productCode, riskInfo, risk, date, prodYield);
                        }

                        break;
                    case 10311:
                        /**
                         * 委托结果
                         */
                        EntrustResultResponse er = new EntrustResultResponse(result.getMessageBody());
                        // Success is shown only when an entrust number came back; an empty one
                        // produces no dialog.
                        if (!CommonUtils.isBlank(er.getEntrustNo())) {
                            if (view.isActive())
                                view.showResultDialog(true, "委托成功，委托号：" + er.getEntrustNo());
                        }
                        break;
                    case 405:
                        /**
                         * 查询可用余额
                         */
                        FundBalanceQuery fr = new FundBalanceQuery(result.getMessageBody());
                        // The balance is shown only when at least one row is returned.
                        if (fr.getRowCount() > 0) {
                            if (view.isActive())
                                view.showEnable(fr.getEnableBalance());
                        }

                        break;

                }
            } else {
                if (view.isActive())
                    view.showResultDialog(false, result.getErrorInfo());
            }
        }

        @Override
        public void errorResult() {

        }
    };

    /**
     * Registers itself with the view so the view can call back into the contract methods.
     */
    public BankSubscribePresenter(BankSubscribeContract.View view) {
        this.view = view;
        this.view.setPresenter(this);
    }


    @Override
    public void init() {
        // Must be set before any product reply is handled, since the 10300 branch reads it.
        clientType = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getOrganFlag();
        // 查询余额
        TradeRequests.queryOtcDetail(String.valueOf(0), handler);
    }


    @Override
    public void init(String code) {
        // The code is put on the view before the shared init() query is sent.
        view.setCode(code);
        init();
    }

    @Override
    public void queryCode(String productCode) {
        // Used by validateAmount when no product id is known yet; the reply arrives on the shared
        // handler.
        TradeRequests.queryOtcEntrustList(productCode, handler, false);
    }

    public void queryProductInfo(String productId) {
        ProductQueryPacket pq = new ProductQueryPacket();
        // The product id is passed as the packet's product code. The reply is parsed as a
        // ProductQueryPacket in the handler, which stores its entrust number.
        pq.setProductCode(productId);
        MacsRequests.sendBusiness(pq, handler);
    }

    @Override
    public void queryEnable() {
        TradeRequests.queryOtcDetail(String.valueOf(0), handler);
    }

    @Override
    public void submit(String balance) {
        // Stored before validation, so the confirm dialog and sendEntrustPacket use this value
        // even when validation only triggers a re-query.
        this.amount = balance;
        if (validateAmount(balance)) {
            // A blank entrust number leads to a one-button tip naming the bank, and no order is
            // sent.
            if (CommonUtils.isBlank(entrustNo)) {
                String info = view.getActivityContext().getString(R.string.bank_product_subscription_openaccount_tip, bankName);
                String title = "温馨提示";
                String yesStr = view.getActivityContext().getString(R.string.dialog_i_know);
                view.showDialog(title, info, yesStr, null, null, null);
            } else if (!TradeAccountUtils.isCorpValid()) {
                //风险测评
                String alertString = view.getActivityContext().getString(R.string.trade_risk_alert_info);
                // Shown when the account's risk assessment is not valid. The user can open the
                // assessment or continue, and continuing runs the same suitability check as the
                // normal path.
                String title = "风险测评过期提醒";
                String yesStr = "进行测评";
                String noStr = "继续交易";
                DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // With web hall enabled, the assessment opens as a dialog page pointed at
                        // the configured URL; otherwise the native route opens.
                        if (CommonUtils.isWebHallEnabled()) {
                            Intent intent = new Intent();
                            intent.putExtra("key_url", AppConfigManager
                                    .getInstance()
                                    .getParamConfig()
                                    .getString("hxzq_wangting_url"));
                            intent.putExtra("activity_title_key", "示例服务");
                            TradeActivityRouter.openAsDialog(view.getActivityContext(),
                                    "1-826", intent);
                        } else {
                            TradeActivityRouter.open(view.getActivityContext(), "1-21-4-27-1");
                        }
                        dialogInterface.dismiss();
                    }
                };
                DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Continuing trades as if the assessment were current.
                        checkSuitabilityAndEntrust();
                        dialogInterface.dismiss();
                    }
                };
                view.showDialog(title, alertString, yesStr, noStr, yesListener, noListener);
            } else {
                //按钮为点击可用状态，点击需要进行适当性匹配
                checkSuitabilityAndEntrust();
            }
        }
    }

    /**
     * 产品信息未就绪时先补查，否则校验金额
     */
    boolean validateAmount(String balance) {
        // Returns true only when the product id and entrust number are known and the amount is
        // positive. Otherwise it sends the missing query and returns false, so the user must
        // submit again once the reply arrives.
        boolean result = false;
        // Unparsable text falls back to 0.0, so "abc" is rejected the same way as "0".
        double value = NumberUtils.parseDouble(balance, 0.0);

        if (CommonUtils.isBlank(productId)) {
            queryCode(productCode);
        } else if (entrustNo == null) {
            queryProductInfo(productId);
        } else {
            if (value <= 0) {
                view.showToast("认购金额不能为0");
            } else {
                result = true;
            }
        }
        return result;
    }

    void checkSuitabilityAndEntrust() {
        // Starts the eligibility process for this product. On success the process calls
        // goEntruest, and cancelling does nothing.
        EligibilityInfo elig = new EligibilityInfo(false, 2,
                productCode, productId);
        ContinueEntruest second = new ContinueEntruest() {
            @Override
            public void goEntruest() {
                if (etcContractHelper == null) {

                    // The activity context is cast to AbstractTradeActivity, so the view must be
                    // hosted in such an activity.
                    etcContractHelper = new OTCEtcContractHelper(
                            (AbstractTradeActivity) view.getActivityContext(),
                            new OTCEtcContractHelper.OTCEtcContractInterface() {
                                @Override
                                public void verifyEtcContractPass() {
                                    // A passed contract check goes straight on to the
                                    // risk-matching step, which opens the confirm dialog.
                                    if (etcContractHelper != null) {
                                        verifyRiskMatchingPass();
                                    }
                                }

                                @Override
                                public void verifyEtcContractSign() {

                                }

                                @Override
                                public void verifyEtcContractSign(String result) {

                                }

                                @Override
                                public void verifyRiskMatchingPass() {
                                    if (view.isActive())
                                        view.showEntrustConfirmDialog(productCode, productName, amount);
                                }

                                @Override
                                public void verifyPromptInfor(String currentStartDate) {

                                }
                            });

                }
                // Runs on every successful eligibility check with the current product fields, so
                // the helper sees the latest product even if it was created for an earlier one.
                etcContractHelper.initContract(productCode, productId,
                        riskLevel, investPeriod, productCodeType, prodType);
            }

            @Override
            public void cancleElig() {
            }
        };
        StockEligPrincipleProcessFactory.create(view.getActivityContext(), second)
                .start(elig);
    }

    @Override
    public void sendEntrustPacket() {
        // Sends the product code and id with the amount saved in submit(); the result returns on
        // the handler.
        TradeRequests.queryOtcFund(productCode, productId, amount, handler);
    }

    @Override
    public void forwardBankTransfer() {
        Intent intent = new Intent();
        // The route id is also passed as next_activity_id.
        intent.putExtra("tradeType", 1);
        intent.putExtra("next_activity_id", "1-21-6-1");
        TradeActivityRouter.open(view.getActivityContext(), "1-21-6-1", intent);
    }

    public void release() {
        // A null token removes every pending callback and message, so later replies no longer
        // reach the view.
        handler.removeCallbacksAndMessages(null);
    }
}
