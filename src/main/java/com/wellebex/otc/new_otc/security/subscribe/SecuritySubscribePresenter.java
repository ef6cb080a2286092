/*
 * Drives an OTC product subscription screen: on init it requests the enable balance and a product
 * list, looks up product details when a code is entered or a list row is picked, then runs a
 * suitability check, contract verification, a confirm dialog and the entrust request. Every server
 * reply goes through the single handler, which dispatches on function id and, for function 10400,
 * on event id. Fields filled by handleProductInfo are shared state read later by
 * startSubscribeFlow, sendEntrustPacket and buildRiskDisclosure, so a code's reply must be
 * accepted before submit, or those fields stay empty strings.
 */
package com.wellebex.otc.new_otc.security.subscribe;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.trade2.FundBalanceQuery;
import com.wellebex.armo.sdk.common.busi.h.d.FundProductQueryPacket;
import com.wellebex.armo.sdk.common.busi.h.d.SecumAccountRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.otc.sx.OpenAccountHelper;
import com.wellebex.otc.utils.OTCEtcContractHelper;
import com.wellebex.winner.business.utils.NumberFormatUtils;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.biz.adequacy.ContinueEntruest;
import com.wellebex.winner.trade.biz.adequacy.StockEligPrincipleProcessFactory;
import com.wellebex.winner.trade.biz.adequacy.StockEligPrincipleProcessSerevice;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.TradeActivityRouter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 证券认购presenter
 */
public class SecuritySubscribePresenter implements SecuritySubscribeContract.Presenter {

    /**
     * Set once by the constructor; replies arrive asynchronously, so each UI call below first
     * checks mView.isActive().
     */
    protected SecuritySubscribeContract.View mView;

    /**
     * These product fields default to "" so that equals and concatenation work before any reply.
     * handleProductInfo fills them and resetCode clears them.
     */
    protected String productName = "";
    protected String productCode = "";
    protected String shareholderAcct = "";
    protected String seat = "";
    protected String protocol = "";
    protected String dealType = "";
    protected String prodcodeType = "";
    protected String priceType = "";
    /**
     * Null until init runs; handleProductInfo reads it to choose between branch and default risk
     * prompt fields.
     */
    protected String branchNo;
    protected String accountNo = "";
    /**
     * Column indexes passed to refreshList, kept in step with the titles list; the same list is
     * cleared and reused on each list reply.
     */
    private List<Integer> itemIndexes;
    /**
     * Last accepted list reply, after removeMarketItems; listItemClick reads its rows by position.
     */
    protected CodeQueryResponse productListData;
    protected String amount = "";
    /**
     * -1 means no list request is outstanding; otherwise it holds the event id of the pending list
     * request, which the handler compares against function 10400 replies.
     */
    protected int requestId = -1;

    /**
     * Created on the first goEntruest and reused by later submits of the same presenter.
     */
    private OTCEtcContractHelper etcContractHelper;

    public OTCEtcContractHelper getEtcContractHelper() {
        return etcContractHelper;
    }

    /**
     * 适当性检查工具
     */
    private OpenAccountHelper suitabilityCheck;

    /**
     * Registers this presenter with the view, so view must not be null.
     */
    public SecuritySubscribePresenter(SecuritySubscribeContract.View view){
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void init() {
        // Branch comes from the selected trade account; the balance reply is handled under
        // function 405.
        branchNo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getBranchNo();
        TradeRequests.queryOtcDetail(String.valueOf(0), handler);
        queryProductList();
    }

    @Override
    public void init(String code) {
        // The code is set on the view before the queries start.
        mView.setCode(code);
        init();
    }

    @Override
    public void queryCode(String code) {
        // Stored before the request so handleProductInfo can match the reply's code against it and
        // drop replies for earlier codes.
        productCode = code;
        TradeRequests.queryProdByCode(productCode, handler, false);
    }

    @Override
    public void resetCode() {
        // branchNo and amount are kept; only the product fields are cleared.
        productName = "";
        productCode = "";
        shareholderAcct = "";
        seat = "";
        protocol = "";
        dealType = "";
        prodcodeType = "";
        priceType = "";
        accountNo = "";
    }

    public void queryProductList() {
        // The list is requested only while the view reports View.VISIBLE. Otherwise requestId
        // keeps its current value.
        if (mView.getListVisibility() != View.VISIBLE) {
            return;
        }
        FundProductQueryPacket packet = new FundProductQueryPacket();
        packet.setStringValue("query_type", "2");
        // Keeps the event id of this request so its reply can be told apart from a product-detail
        // reply with the same function id.
        requestId = MacsRequests.sendBusinessWith(packet, handler, true);
    }

    @Override
    public void listItemClick(int index) {
        // Does nothing until a list reply has arrived, or while the view is inactive.
        if (productListData == null || !mView.isActive()) {
            return;
        }
        // Moves the reply's cursor to the clicked row before reading prod_code.
        productListData.setRowIndex(index);
        final String code = productListData.getStringValue("prod_code");
        mView.setCode(code);
    }

    @Override
    public void queryEnable() {
        TradeRequests.queryOtcDetail(String.valueOf(0), handler);
    }

    @Override
    public void submit(String amount) {
        // Kept even when invalid; sendEntrustPacket and the confirm dialog use the last stored
        // value.
        this.amount = amount;
        if (isAmountValid(this.amount)) {
            startSubscribeFlow();
        }
    }

    // 启动认购流程
    public void startSubscribeFlow() {
        // Continuation handed to the suitability check; goEntruest starts the contract check,
        // which ends in the confirm dialog.
        ContinueEntruest notSatisfied = new ContinueEntruest() {
            @Override
            public void goEntruest() {
                // 合同校验
                if (etcContractHelper == null) {
                    // The view's context must be an AbstractTradeActivity, since it is cast here.
                    etcContractHelper = new OTCEtcContractHelper((AbstractTradeActivity) mView.getActivityContext(), new OTCEtcContractHelper.OTCEtcContractInterface() {
                        @Override
                        public void verifyPromptInfor(String promptInfor) {
                        }

                        @Override
                        public void verifyEtcContractSign() {
                        }

                        @Override
                        public void verifyEtcContractSign(String etcConSignFlag) {
                        }

                        // Forwards to verifyRiskMatchingPass, so a passed contract check also
                        // reaches the confirm dialog.
                        @Override
                        public void verifyEtcContractPass() {
                            if (etcContractHelper != null)
                                verifyRiskMatchingPass();
                        }

                        @Override
                        public void verifyRiskMatchingPass() {
                            if (mView.isActive())
                                mView.showEntrustConfirmDialog(productCode, productName,amount);
                        }
                    });
                }
                // Called on every goEntruest, including when the helper is reused, with the fields
                // handleProductInfo set.
                etcContractHelper.initContract(productCode, shareholderAcct, seat, protocol, dealType, prodcodeType);
            }

            @Override
            public void cancleElig() {

            }
        };
        StockEligPrincipleProcessSerevice noCertServevice = StockEligPrincipleProcessFactory.create(mView.getActivityContext(), notSatisfied);

        // A new helper replaces the previous one on each submit; questionnaireForCb9Back and
        // qualifiedInvestorBack act on the latest one.
        suitabilityCheck = new OpenAccountHelper(mView.getActivityContext(), productCode, shareholderAcct, accountNo,noCertServevice);
        suitabilityCheck.setInvestorType(prodcodeType);
        suitabilityCheck.start();

    }


    /**
     * Unparseable or empty input falls back to 0.0 and is rejected. For example "abc" gives 0.0
     * and "-5" gives -5.0, and both show the toast, while "0.01" passes.
     */
    protected boolean isAmountValid(String amountStr) {
        double d = NumberUtils.parseDouble(amountStr, 0.0);
        if (d <= 0) {
            mView.showToast("认购金额应该大于0");
            return false;
        }
        return true;
    }



    @Override
    public void questionnaireForCb9Back() {
        // suitabilityCheck is null until startSubscribeFlow has run at least once.
        suitabilityCheck.submitOpenAccount();
    }

    @Override
    public void qualifiedInvestorBack() {
        suitabilityCheck.onQualifiedInvestorFinish();
    }

    @Override
    public void forwardBankTransfer() {
        Intent intent = new Intent();
        intent.putExtra("tradeType", 1);
        intent.putExtra("next_activity_id", "1-21-6-1");
        TradeActivityRouter.open(mView.getActivityContext(), "1-21-6-1", intent);
    }

    @Override
    public void sendEntrustPacket() {
        // Uses the amount stored by submit; the reply reaches the handler's default branch and so
        // handleEntrustResult.
        TradeRequests.submitOtcEntrust(productCode, shareholderAcct, amount,buildRiskDisclosure(), handler, null);
    }

    /**
     * 风险揭示书
     * @return
     */
    public String buildRiskDisclosure(){
        // Stays empty unless every condition below holds. Example: prodcodeType "r", switch
        // "a;checkCounterNumber=1", text "Confirm {pro_code}" and productCode "A001" give "Confirm
        // A001".
        String Disclosure = "";
        // 产品类型为 r 且开启了养老金开关时才带上风险揭示书
        String rpoPensionSwith = AppConfigManager.getInstance().getParamConfig().getString("pension_fund_logic_switch");

        if ("r".equals(prodcodeType)
                && !TextUtils.isEmpty(rpoPensionSwith)
                && rpoPensionSwith.contains("checkCounterNumber=1")){
            String riskText = AppConfigManager.getInstance().getParamConfig().getString("appropriateness_principle_risk_disclosure_confirm");
            if (!TextUtils.isEmpty(riskText)) {
                Disclosure = riskText.replace("{pro_code}",productCode);
            }
        }
        return  Disclosure;
    }

    /**
     * Reached for function 10400 replies whose event id is not the pending list request.
     */
    protected void handleProductInfo(INetworkEvent event) {
        final FundProductQueryPacket macsPacket = new FundProductQueryPacket(event.getMessageBody());
        // Accepted only for exactly one row whose code matches productCode. A single-row reply
        // for an earlier code is ignored. Zero rows or several rows reset the fields.
        if (macsPacket.getRowCount() == 1 && productCode.equals(macsPacket.getProdCode())) {
            productName = macsPacket.getProdName();
            shareholderAcct = macsPacket.getStringValue("shareholder_account");
            seat = macsPacket.getStringValue("seat");
            protocol = macsPacket.getStringValue("protocol");
            dealType = macsPacket.getStringValue("deal_type");
            priceType = macsPacket.getStringValue("price_type");
            accountNo = macsPacket.getStringValue("account_no");
            prodcodeType = macsPacket.getStringValue("prodcode_type");

            String buildDate = macsPacket.getStringValue("build_date");
            if (!CommonUtils.isBlank(buildDate)) {
                try {
                    // Build dates are parsed as yyyyMMdd; a date before 20990101 is reformatted,
                    // e.g. "20230105" becomes "2023年01月05日", while "20991231" or an unparseable
                    // value becomes "".
                    SimpleDateFormat formater = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
                    Date date = formater.parse(buildDate);
                    Date checkDate = formater.parse("20990101");

                    if (date.before(checkDate)) {
                        formater = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
                        buildDate = formater.format(date);
                    } else {
                        buildDate = "";
                    }
                } catch (ParseException e) {
                    buildDate = "";
                    LogUtils2.debug(e.getMessage());
                }
            }

            String expectAnnualizeYield = macsPacket.getStringValue("expect_annualize_yield");
            expectAnnualizeYield = expectAnnualizeYield.trim();
            if (!CommonUtils.isBlank(expectAnnualizeYield)) {
                // The yield is scaled by 100 and suffixed with %, e.g. "0.035" gives 3.5 formatted
                // plus "%"; zero or negative values give "".
                final double annualize = Double.parseDouble(expectAnnualizeYield) * 100;
                if (annualize > 0.0)
                    expectAnnualizeYield = NumberFormatUtils.formatNumber(Double.valueOf(annualize)) + "%";
                else
                    expectAnnualizeYield = "";
            }

            String riskPromptStr = macsPacket.getStringValue("risk_prompt");
            String templeteStr = macsPacket.getStringValue("template_no");

            // A non-blank branch other than "0" switches to the branch-specific risk prompt and
            // template number.
            if (!CommonUtils.isBlank(branchNo) && !"0".equals(branchNo)) {
                riskPromptStr = macsPacket.getStringValue("branch_risk_prompt");
                templeteStr = macsPacket.getStringValue("branch_template_no");
            }
            if (mView.isActive())
                mView.showProductInfo(this.productName, this.productCode, riskPromptStr, templeteStr, buildDate, expectAnnualizeYield);
        } else if (macsPacket.getRowCount() == 1) {
            // 早先查询的代码的回复，保留当前 productCode
            return;
        } else {
            resetCode();
            if (mView.isActive())
                mView.showResultDialog(false, "此产品代码没找到");
        }
    }


    protected void handleEntrustResult(INetworkEvent event) {
        // Only function 10411 is handled; a blank serial number shows nothing.
        if (event.getFunctionId() == 10411) {
            final SecumAccountRequest entrustResult = new SecumAccountRequest(event.getMessageBody());
            if (!CommonUtils.isBlank(entrustResult.getSerialNo())) {
                if (mView.isActive())
                    mView.showResultDialog(true, "委托成功，委托号：" + entrustResult.getSerialNo());
            }
        }
    }

    /**
     * Only under broker variant 3, rows whose prodcode_type is "m" are deleted. i-- re-checks the
     * row that shifted into place: rows [m, m, x] delete at i=0 twice, then keep x.
     */
    protected void removeMarketItems() {
        if (CommonUtils.isBrokerVariant3()) {
            for (int i = 0; i < productListData.getRowCount(); i++) {
                productListData.setRowIndex(i);
                final String marketType = productListData.getStringValue("prodcode_type");
                if ("m".equals(marketType)) {
                    productListData.deleteRow(i);
                    i--;
                }
            }
        }
    }

    /**
     * A reply counts as success only when error info is blank and error number is blank or "0";
     * any other reply shows error info in a failure dialog.
     */
    protected HsHandler handler = new HsHandler() {
        @Override
        public void errorResult() {

        }

        @Override
        public void hsHandleMessage(Message msg) {
            final INetworkEvent event = INetworkEvent.class.cast(msg.obj);
            if (CommonUtils.isBlank(event.getErrorInfo()) && (CommonUtils.isBlank(event.getErrorNo())
                    || "0".equals(event.getErrorNo()))) {
                switch (event.getFunctionId()) {
                    case 405:
                        // The balance is shown only when the reply has at least one row.
                        final FundBalanceQuery query = new FundBalanceQuery(event.getMessageBody());
                        if (query.getRowCount() > 0) {
                            if (mView.isActive())
                                mView.showEnable(query.getEnableBalance());
                        }
                        break;
                    case 10400:
                        // Only the reply to the current list request builds the list; other 10400
                        // replies fall through to handleProductInfo.
                        if (event.getEventId() == requestId) {
                            productListData = new CodeQueryResponse(event.getMessageBody());
                            removeMarketItems();
                            if (itemIndexes == null)
                                itemIndexes = new ArrayList<>(8);
                            else
                                itemIndexes.clear();
                            if (productListData != null) {
                                if (productListData.getRowCount() < 0) {
                                    if (mView.isActive())
                                        mView.showToast("无标题");
                                    // 直接结束处理，保留 requestId
                                    break;
                                }
                                // Up to eight non-null row-2 values become titles, with their
                                // column indexes stored in step. For example cols [0,2,5] with
                                // column 2 null give titles from 0 and 5 and itemIndexes [0,5].
                                int[] cols = productListData.getFilledColumnsRow2();
                                if (cols != null) {
                                    List<String> titles = new ArrayList<>(8);
                                    String title;
                                    for (int index : cols) {
                                        title = productListData.getValueRow2(index);
                                        if (title != null) {
                                            titles.add(title.trim());
                                            itemIndexes.add(index);
                                            if (titles.size() >= 8)
                                                break;
                                        }
                                    }
                                    if (mView.isActive())
                                        mView.refreshList(titles, productListData, itemIndexes);
                                } else {
                                    if (mView.isActive())
                                        mView.showToast("标题信息返回异常");
                                }
                            }
                            // Cleared so later 10400 replies are treated as product details.
                            requestId = -1;
                            break;
                        }
                        handleProductInfo(event);
                        break;
                    default:
                        // Any other function id goes to handleEntrustResult, which itself filters
                        // on 10411.
                        handleEntrustResult(event);
                        break;
                }
            } else {
                if (mView.isActive())
                    mView.showResultDialog(false, event.getErrorInfo());
            }
        }
    };

    /**
     * 移除 {@link #handler} 中待处理的回调和消息。
     */
    public void cancelPendingCallbacks() {
        // A null token removes every pending callback and message, so queued replies no longer
        // reach mView.
        handler.removeCallbacksAndMessages(null);
    }
}
