package com.wellebex.winner.trade.biz.adequacy;


import com.wellebex.common.network.MacsRequests;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.dialog.DialogHelper;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.inter.SignInteraction;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.CountDownButtonHelper;
import com.wellebex.winner.trade.inter.TradeBtnCallBack;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeActivityRouter;
import com.wellebex.winner.trade.utils.TradeColors;
import com.wellebex.winner.trade.utils.TradeUtils;

/**
 * 证券适当性匹配流程处理
 */
public class StockEligPrincipleProcess implements View.OnClickListener, StockEligPrincipleProcessSerevice, SignInteraction {

    /**
     * Cast to Activity whenever a page is started, so it must be an Activity context.
     */
    private Context mContext;
    /**
     * Assigned in start only after all the early exits, so it keeps its previous value, or null,
     * when the check was skipped. query300, queryFund431, initModel and mark28040 all read it.
     */
    private EligibilityInfo stockInfomation;
    /**
     * Callback that lets the trade proceed; entruest and every "go on" branch end here.
     */
    private ContinueEntruest continueEntruest;

    /**
     * Filled only from a 272 response, and read only on variant 1 builds, which always send 272
     * first.
     */
    private String min_rank_flag;
    /**
     * Filled from a 300 response just before eligInsideComm("0") reads it.
     */
    private String needRegisteFlag;
    /**
     * Set to "1" whenever a 127 response is handled, whatever its registed_flag value; it stays
     * null before that.
     */
    private String registeSureFlag;

    /**
     * Rebuilt from each 300 or 431 response; isMatching, mark28040 and getOperInfo all read the
     * latest one.
     */
    private AdequacyInfo model;

    /**
     * Event id of the 28033 request sent after a 28040 response. The 28033 handler compares
     * against it to tell that request apart from one sent directly.
     */
    private int insideSendId;

    private String mobileTelephone;

    /**
     * Assigned in mark28033 and then read by getOperInfo while building that same request.
     */
    private AccountInfo session;
    /**
     * Batch number from the latest 300, 431 or 28040 response; it is sent in 28033 and exposed to
     * the match page.
     */
    private String instrBatcNo;
    /**
     * Supplied from outside through setEnEligBusiKind and sent with the 127 query.
     */
    private String enEligBusiKind;
    private int noMatchSendId;

    /**
     * 构造函数
     */
    public StockEligPrincipleProcess() {

    }

    /**
     * 构造函数
     */
    public StockEligPrincipleProcess(Context context, ContinueEntruest indulgeIn) {
        // Use this constructor for any real flow: the no-arg one leaves the context and the
        // callback unset.
        this.mContext = context;
        this.continueEntruest = indulgeIn;
    }

    @Override
    public void start(EligibilityInfo stockInfomation) {

        // Checks run in this order: the global switch is_elig_check, the in-account switch, then
        // the variant 1 security level check, and each one can end the flow at once.
        if (!AppConfigManager.getInstance().getParamConfig().getString("is_elig_check").equals("1")) {
            entruest();
            return;
        }

        // Only the value "1" turns on checks for in-account orders; any other value sends eligible
        // orders straight to trading.
        String insideFlag = AppConfigManager.getInstance().getParamConfig().getString("is_elig_check_inside");

        // 账户内委托且未开启账户内校验时，不走适当性，直接进入交易
        if (stockInfomation.isEligible() && !insideFlag.equals("1")) {
            entruest();
            return;
        }
        // On variant 1 builds, an account with no security level goes straight to trading without
        // any query.
        if (CommonUtils.isBrokerVariant1()) {
            String securityLevel = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getSecurityLevel();
            try {
                if (CommonUtils.isEmptyText(securityLevel)) {
                    continueEntruest.goEntruest();
                    return;
                }
            } catch (NumberFormatException e1) {
                continueEntruest.goEntruest();
                return;
            }
        }

        // Saved only here, so the handler branches that read stockInfomation need start to have
        // reached this line.
        this.stockInfomation = stockInfomation;

        // A cached prof_flag lets non-variant-1 builds skip 272. Here only "1" goes straight to
        // trading, and any other non-empty value leads to a query. Variant 1 always re-queries 272.
        String finished = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getProfFlag();
        if (finished != null && !TextUtils.isEmpty(finished) && !CommonUtils.isBrokerVariant1()) {
            if (!finished.equals("1")) {
                // 尚未进行适配性测评
                if (stockInfomation.isEligible()) {// 账户内
                    query300();
                } else {// 账户外
                    queryFund431();
                }
            } else { // 表示进入交易
                continueEntruest.goEntruest();
            }
        } else {
            query272();
        }
    }

    /**
     * Sends only the function id, to system 112 for margin accounts and 103 for stock accounts.
     * The response saves prof_flag on the selected account, so later start calls on non-variant-1
     * builds can skip this query.
     */
    private void query272() {
        AccountInfo myAccount = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        DatasetBizPacket packet = null;
        if (myAccount.isMarginAccount()) {
            packet = new DatasetBizPacket(112, 272);
        } else if (myAccount.isStockAccount()) {
            packet = new DatasetBizPacket(103, 272);
        }
        MacsRequests.sendBusiness(packet, mhandler);
    }

    /**
     * 已评测 账户内，发送300，查标记
     */
    private void query300() {
        // Keys are filled from EligibilityInfo getters whose names differ from the keys:
        // exchange_type from getCompanyName, stock_account from getFreezeTime, and entrust_prop
        // from getProtocolUrl. Callers must fill EligibilityInfo to match this mapping.
        DatasetBizPacket packet = null;
        AccountInfo myAccount = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        if (myAccount.isMarginAccount()) {
            packet = new DatasetBizPacket(112, 300);
        } else if (myAccount.isStockAccount()) {
            packet = new DatasetBizPacket(103, 300);
        }
        packet.setStringValue("exchange_type", stockInfomation.getCompanyName());
        packet.setStringValue("stock_account", stockInfomation.getFreezeTime());// 账户类型
        packet.setStringValue("stock_code", stockInfomation.getStockCode());// 证券代码
        packet.setStringValue("entrust_prop", stockInfomation.getProtocolUrl());// 委托方向
        MacsRequests.sendBusiness(packet, mhandler);
    }

    /**
     * 账户外委托发送431
     */
    private void queryFund431() {

        // getLevel picks the key set: 0 sends the stock code and exchange, 1 the fund code and
        // company, 2 the product code and prodta_no. Any other level sends only the function id.
        DatasetBizPacket packet = null;

        AccountInfo session = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        if (session.isStockAccount()) {
            packet = new DatasetBizPacket(103, 431);
        } else if (session.isMarginAccount()) {
            packet = new DatasetBizPacket(112, 431);
        }

        if (stockInfomation.getLevel() == 0) {
            packet.setStringValue("stock_code", stockInfomation.getStockCode());
            packet.setStringValue("exchange_type", stockInfomation.getCompanyName());
        } else if (stockInfomation.getLevel() == 1) {
            packet.setStringValue("fund_code", stockInfomation.getStockCode());
            packet.setStringValue("fund_company", stockInfomation.getProductName());
        } else if (stockInfomation.getLevel() == 2) {
            packet.setStringValue("prod_code", stockInfomation.getStockCode());
            packet.setStringValue("prodta_no", stockInfomation.getProductDesc());
        }

        MacsRequests.sendBusiness(packet, mhandler);
    }

    /**
     * 进入交易前查询的标记
     *
     * @param eligInsideComm
     */
    private void eligInsideComm(String eligInsideComm) {

        // Called first with "0" from the 300 handler, then with "1" or "2" from sign after a 127
        // reply. Because those later values are never "0", the 127 query is not repeated. Example:
        // needRegisteFlag "1" with registed_flag "1" leads to a second call with "1"; if the 300
        // flags match, that call goes to mark28040, otherwise it opens the adequacy dialog.
        if (needRegisteFlag.equals("1") && eligInsideComm.equals("0")) {
            querySign();
        } else {
            // 是否需要风险揭示
            if (isMatching(300)) {
                if (eligInsideComm.equals("2")) {
                    // 启动风险匹配界面 标记授权
                    AppropriatenessMatchActivity.stockEligPrincipleProcess = this;
                    Intent intent = new Intent(mContext, AppropriatenessMatchActivity.class);
                    intent.putExtra("type", 0);
                    intent.putExtra("isInside", "true");
                    ((Activity) mContext).startActivity(intent);
                } else {
                    mark28040();
                }
            } else if (eligInsideComm.equals("0") || eligInsideComm.equals("1")) {
                // The non-empty tag "0" makes confirming the dialog mark authorization rather than
                // open the match page.
                showUnavailableMessage(true, 300, "0", "继续交易", model);
            } else {
                // 启动风险匹配界面 标记授权
                AppropriatenessMatchActivity.stockEligPrincipleProcess = this;
                Intent intent = new Intent(mContext, AppropriatenessMatchActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("isInside", "true");
                ((Activity) mContext).startActivity(intent);
            }
        }
    }

    private void sign(DatasetBizPacket packet) {
        // Every branch leads back into eligInsideComm with a value other than "0", so the 127
        // query is sent at most once per 300 response.
        String registedFlag = packet.getStringValue("registed_flag");
        registeSureFlag = "1";
        if (registedFlag.equals("1")) {// 已经签署这非限制性业务告知
            // 风险揭示

            eligInsideComm("1");
        } else {
            eligInsideComm("2");
        }
    }

    /**
     * 查询是否注册签署这非限制性业务告知
     */
    private void querySign() {
        // Requires a model from a 300 response, because elig_risk_flag here carries the 300 match
        // result as "1" or "0", not the raw flag.
        DatasetBizPacket packet = null;
        AccountInfo session = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        if (session.isStockAccount()) {
            packet = new DatasetBizPacket(103, 127);
        } else if (session.isMarginAccount()) {
            packet = new DatasetBizPacket(112, 127);
        }

        packet.setStringValue("en_elig_busi_kind", getEnEligBusiKind());

        if (isMatching(300)) {
            packet.setStringValue("elig_risk_flag", "1");
        } else {
            packet.setStringValue("elig_risk_flag", "0");
        }

        MacsRequests.sendBusiness(packet, mhandler);
    }

    /**
     * Every request in this class passes this handler, so the responses for 431, 300, 28033,
     * 28040, 272, 127, 28038, 28458 and 415 all arrive here.
     */
    @SuppressLint("HandlerLeak")
    private Handler mhandler = new HsHandler() {

        @Override
        public void hsHandleMessage(final Message msg) {
            final INetworkEvent event = (INetworkEvent) msg.obj;
            if (event != null) {
                // Both query types share this parsing; the model is replaced by each response and
                // read later by the dialogs and marking requests.
                if (event.getFunctionId() == 431 || event.getFunctionId() == 300) {
                    DatasetBizPacket rs = new DatasetBizPacket(event.getMessageBody());
                    String enableFlag = rs.getStringValue("enable_flag");// 是否启用
                    String needVideoFlag = rs.getStringValue("need_video_flag");// 是否需要录音录像
                    // 是否匹配
                    rs.getStringValue("risk_mark_flag");
                    // initModel also copies the stock code from stockInfomation, which start must
                    // already have set.
                    model = initModel(rs);
                    instrBatcNo = rs.getStringValue("instr_batch_no");
                    // On non-variant-1 builds with counter_type "7", an empty batch number skips
                    // all prompts and proceeds to trading.
                    if (!CommonUtils.isBrokerVariant1() && AppConfigManager.getInstance().getParamConfig().getString("counter_type").equals("7") && TextUtils.isEmpty(instrBatcNo.trim())) {
                        // 柜台类型为7且未返回指令批号时，直接进入交易
                        entruest();
                    } else {
                        if (enableFlag.equals("0")) {
                            // With isMath false, confirming this dialog opens the re-evaluation
                            // page rather than continuing the trade.
                            showUnavailableMessage(false, event.getFunctionId(), "", "重新评测", model);
                        } else if (needVideoFlag.equals("1")) {
                            DialogUtils.showSimpleDialog(mContext, "尊敬的投资者，此产品需要进行录音录像，请您到我司就近营业部现场办理！");
                        } else {
                            if (event.getFunctionId() == 300) {
                                // Must be stored before eligInsideComm("0"), which reads it to
                                // decide whether to query 127.
                                needRegisteFlag = rs.getStringValue("need_registe_flag");
                                eligInsideComm("0");
                            } else {
                                // For 431 a match needs all four flags to be non-"0"; the match
                                // page then opens with type 0 and no isInside extra.
                                if (isMatching(event.getFunctionId())) {
                                    // 启动风险匹配界面
                                    AppropriatenessMatchActivity.stockEligPrincipleProcess = StockEligPrincipleProcess.this;
                                    Intent intent = new Intent(mContext, AppropriatenessMatchActivity.class);
                                    intent.putExtra("type", 0);
                                    ((Activity) mContext).startActivity(intent);
                                } else {
                                    // Variant 1 clients with min_rank_flag "1" only get an
                                    // information dialog, with no way to continue.
                                    if (CommonUtils.isBrokerVariant1() && min_rank_flag.equals("1")) {
                                        DialogUtils.showSimpleDialog(mContext,
                                                "您好！该产品风险等级高于您在客户风险评估中所显示的风险承受能力等级（最低类别）。投资该项产品，可能导致高出您自身承受能力的损失。为了保护您的权益，请您选择其他产品购买。");
                                    }
                                    // 风险提示
                                    else if (CommonUtils.isBrokerVariant1()
                                            && (model.getProdRiskLevel().equals("5") || CommonUtils.parseIntSafe(model.getProdRiskLevel()) > 4)) {
                                        // Reached when the product risk level is "5" or parses
                                        // above 4, for example "6". "5" short-circuits before
                                        // parsing, while any other non-numeric level is treated
                                        // as not high risk.
                                        AccountInfo ph = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
                                        // Despite its name, this holds the stock code that
                                        // initModel copied from stockInfomation.
                                        String prodrisk = model.getStockCode();
                                        // The three names are joined with no separator.
                                        String prod_name = model.getFundName() + model.getStockName() + model.getProdName();

                                        StringBuilder sb = new StringBuilder();
                                        sb.append("尊敬的客户").append(ph.getClientName()).append("（客户号").append(ph.getClientId()).append("）您购买的产品")
                                                .append(prod_name).append("(").append(prodrisk).append(")或服务的风险等级为高风险，请谨慎投资");
                                        DialogUtils.showSelectDialog(mContext, "产品高风险提示", sb.toString(), "取消",
                                                new CommonSelectDialog.OnDialogClickListener() {
                                                    @Override
                                                    public void onClickListener(CommonSelectDialog dialog) {
                                                        dialog.dismiss();

                                                    }
                                                }, "继续交易", new CommonSelectDialog.OnDialogClickListener() {
                                                    @Override
                                                    public void onClickListener(CommonSelectDialog dialog) {
                                                        // Confirming passes a non-empty tag, so the adequacy
                                                        // dialog's confirm button goes to mark28033 on
                                                        // variant 1 instead of the match page.
                                                        showUnavailableMessage(true, event.getFunctionId(), "示例高风险留痕", "继续交易",
                                                                model);
                                                        dialog.dismiss();
                                                    }
                                                });
                                    } else {
                                        // The empty tag makes the dialog's confirm button open the
                                        // match page with type 1.
                                        showUnavailableMessage(true, event.getFunctionId(), "", "继续交易", model);
                                    }
                                }
                            }
                        }
                    }
                } else if (event.getFunctionId() == 28033) {

                    // 标记授权 和 生成指令批号
                    if (event.getEventId() != insideSendId) {

                        // 启动风险匹配界面 标记授权
                        AppropriatenessMatchActivity.stockEligPrincipleProcess = StockEligPrincipleProcess.this;
                        Intent intent = new Intent(mContext, AppropriatenessMatchActivity.class);
                        intent.putExtra("type", 1);
                        ((Activity) mContext).startActivity(intent);
                    } else {
                        entruest();
                    }
                } else if (event.getFunctionId() == 28040) {
                    DatasetBizPacket rs = new DatasetBizPacket(event.getMessageBody());
                    // Replaces the batch number from the 300 response, then sends 28033 with it
                    // and records that request's event id.
                    instrBatcNo = rs.getStringValue("instr_batch_no");
                    insideSendId = mark28033();
                } else if (event.getFunctionId() == 272) {
                    DatasetBizPacket rs = new DatasetBizPacket(event.getMessageBody());
                    String finished = rs.getStringValue("prof_flag");
                    // Stored on the selected account so the next start on a non-variant-1 build
                    // can decide without sending 272.
                    AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().setProfFlag(finished);
                    min_rank_flag = rs.getStringValue("min_rank_flag");

                    if (finished.equals("1")) { // 测评通过，进入交易
                        continueEntruest.goEntruest();
                    } else {
                        if (stockInfomation.isEligible()) {// 账户内
                            query300();
                        } else {// 账户外
                            queryFund431();
                        }
                    }
                } else if (event.getFunctionId() == 127) {
                    DatasetBizPacket rs = new DatasetBizPacket(event.getMessageBody());
                    sign(rs);
                } else if (event.getFunctionId() == 28038) {
                    // Only a zero return code continues; errors for this id are shown inside the
                    // phone dialog by error().
                    if (event.getReturnCode() == 0) {
                        dialog.dismiss();
                        entruest();
                    }
                } else if (event.getFunctionId() == 28458) {

                    // Reads views bound by showPhoneDialog, so it relies on the dialog having been
                    // shown after a 415 response.
                    phoneLayout.setVisibility(View.GONE);
                    alertInfo.setVisibility(View.VISIBLE);
                    // 转换手机号码
                    String sendStr = TradeUtils.maskPhoneNumber(mobileTelephone);
                    alertInfo.setTextColor(TradeColors.getColor(R.color._454545));
                    alertInfo.setText("验证码已经发送到您的手机" + sendStr);

                } else if (event.getFunctionId() == 415) {
                    DatasetBizPacket rs = new DatasetBizPacket(event.getMessageBody());
                    // The raw number is shown in the dialog; only the confirmation text uses the
                    // masked form.
                    mobileTelephone = rs.getStringValue("mobiletelephone");
                    showPhoneDialog();
                }
            }
        }

        @Override
        public void errorResult() {

        }

        @Override
        public void error(INetworkEvent event) {
            // Default error handling runs first; for 28038 the error text is also shown in red in
            // place of the input row.
            super.error(event);
            if (event.getFunctionId() == 28038) {
                alertInfo.setText(event.getErrorInfo());
                alertInfo.setVisibility(View.VISIBLE);
                phoneLayout.setVisibility(View.GONE);
                alertInfo.setTextColor(TradeColors.getColor(R.color._f24957));
            }
        }
    };

    @Override
    public String getRegisteSureFlag() {
        // Null until a 127 response has been handled.
        return registeSureFlag;
    }

    @Override
    public EligibilityInfo getStockInfo() {
        return stockInfomation;
    }

    /**
     * 是否风险匹配
     *
     * @return
     */
    public boolean isMatching(int type) {
        boolean isRisk = false;
        if (type == 431) {
            isRisk = !model.getEligDeficitRateFlag().equals("0") && !model.getEligInvestKindFlag().equals("0") && !model.getEligRiskFlag().equals("0")
                    && !model.getEligTermFlag().equals("0");
        } else if (type == 300) {
            isRisk = !model.getEligInvestKindFlag().equals("0") && !model.getEligRiskFlag().equals("0");
        }

        return isRisk;
    }

    /**
     * bo中获取信息
     *
     * @param bizPacket
     */
    private AdequacyInfo initModel(DatasetBizPacket bizPacket) {
        // Variant 1 turns codes into names with the dictionary strings from the parameter config.
        // Other builds use the en_invest_kind and en_invest_term dictionaries and format the loss
        // rates as percentages and the product term as days.
        AdequacyInfo model = new AdequacyInfo();
        /* 这些是比较 */
        model.setEligDeficitRateFlag(bizPacket.getStringValue("elig_deficitrate_flag")); // 预期最大亏损率
        model.setEligInvestKindFlag(bizPacket.getStringValue("elig_investkind_flag")); // 投资品种
        model.setEligRiskFlag(bizPacket.getStringValue("elig_risk_flag"));// 风险承受能力
        model.setEligTermFlag(bizPacket.getStringValue("elig_term_flag"));// 预期投资期限
        model.setEligIncomeFlag(bizPacket.getStringValue("elig_income_flag"));

        /**
         * 按配置的字典进行解析
         */
        if (CommonUtils.isBrokerVariant1()) {
            String investKindDingdian = AppConfigManager.getInstance().getParamConfig().getString("invest_kind_dingdian");
            // 投资品种、理财品种
            model.setEnInvestKind(TradeUtils.getLevelNames(investKindDingdian, bizPacket.getStringValue("en_invest_kind")));
            model.setFinanceType(TradeUtils.getLevelNames(investKindDingdian, bizPacket.getStringValue("finance_type")));
            // 投资期限、产品期限
            String investTermDingdian = AppConfigManager.getInstance().getParamConfig().getString("invest_term_dingdian");
            model.setEnInvestTerm(TradeUtils.mapValuesByKeys(investTermDingdian, bizPacket.getStringValue("en_invest_term")));
            model.setProdTerm(TradeUtils.mapValuesByKeys(investTermDingdian, bizPacket.getStringValue("prod_term")));
            // 最大亏损、产品最大亏损
            String investDeficitDingdian = AppConfigManager.getInstance().getParamConfig().getString("invest_deficit_dingdian");
            model.setEnMaxDeficitRate(TradeUtils.getLevelNames(investDeficitDingdian, bizPacket.getStringValue("en_maxdeficit_rate")));
            model.setMaxDeficitRate(TradeUtils.getLevelNames(investDeficitDingdian, bizPacket.getStringValue("max_deficit_rate")));
        } else {
            // 投资品种
            model.setEnInvestKind(TradeUtils.mapValuesByKeys(
                    AppConfigManager.getInstance().getParamConfig().getString("en_invest_kind"),
                    bizPacket.getStringValue("en_invest_kind")));
            // 投资期限
            model.setEnInvestTerm(TradeUtils.mapValuesByKeys(
                    AppConfigManager.getInstance().getParamConfig().getString("en_invest_term"),
                    bizPacket.getStringValue("en_invest_term")));
            // 期望最大损失比例
            model.setEnMaxDeficitRate(TradeUtils.formatPercentString(bizPacket
                    .getStringValue("en_maxdeficit_rate")));
            model.setMaxDeficitRate(TradeUtils.formatPercentString(bizPacket
                    .getStringValue("max_deficit_rate")));
            model.setProdTermName(bizPacket.getStringValue("prod_term_name"));//产品期限
            model.setProdTerm(TradeUtils.formatTermDays(bizPacket.getStringValue("prod_term")));
            model.setInvestTypeName(bizPacket.getStringValue("invest_type_name"));//产品品种
        }
        model.setCorpRiskLevelName(bizPacket.getStringValue("corp_risk_level_name")); // 本产品的风险等级
        // Variant 1 always reads prodrisk_level_name; other builds read busi_risk_level_name for
        // 300 and prodrisk_level_name otherwise.
        if (CommonUtils.isBrokerVariant1()) {
            model.setProdRiskLevelName(bizPacket.getStringValue("prodrisk_level_name"));
        } else if (bizPacket.getFunctionId() == 300) {
            model.setProdRiskLevelName(bizPacket.getStringValue("busi_risk_level_name")); // 客户面临的风险等级
        } else {
            model.setProdRiskLevelName(bizPacket.getStringValue("prodrisk_level_name")); // 客户面临的风险等级
        }
        model.setIncomeTypeName(bizPacket.getStringValue("income_type_name"));//投资方向
        model.setClientIncomeTypeName(bizPacket.getStringValue("client_income_type_name"));//投资偏好
        model.setProdRiskLevel(bizPacket.getStringValue("prodrisk_level")); // 产品的风险等级
        model.setFundName(bizPacket.getStringValue("fund_name"));//基金名称

        // Comes from the order's own info, not the response, so the high-risk text shows the code
        // the client entered.
        model.setStockCode(stockInfomation.getStockCode());//stock code

        //股票名称
        model.setStockName(bizPacket.getStringValue("stock_name"));
        //产品名称
        model.setProdName(bizPacket.getStringValue("prod_name"));
        return model;
    }

    @Override
    public AdequacyInfo getMode() {
        // Returns the model from the most recent 300 or 431 response, or null before any.
        return model;
    }


    @Override
    public String getInstrBatcNo() {
        return instrBatcNo;
    }

    /**
     * 展示风险提示框
     *
     * @param isMath
     * @param tag
     */
    private void showUnavailableMessage(final boolean isMath, final int type, final String tag, String identityType,
                                        AdequacyInfo model) {
        // When isMath is true, confirming with an empty tag opens the match page. With a non-empty
        // tag it marks authorization: variant 1 sends 28033 at once with the batch number from 300
        // or 431, while other builds send 28040 first to obtain one. When isMath is false,
        // confirming opens a re-evaluation page: a web page from hxzq_wangting_url shown as a
        // dialog on variant 12, or a routed page otherwise.
        DialogUtils.showAdequacyDialog(mContext, isMath, type, null, model, new TradeBtnCallBack() {

            @Override
            public void callBack() {
                if (isMath) {
                    if (TextUtils.isEmpty(tag)) {
                        // 启动风险匹配界面
                        AppropriatenessMatchActivity.stockEligPrincipleProcess = StockEligPrincipleProcess.this;
                        Intent intent = new Intent(mContext, AppropriatenessMatchActivity.class);
                        intent.putExtra("type", 1);
                        ((Activity) mContext).startActivity(intent);
                    } else {
                        if (CommonUtils.isBrokerVariant1()) {
                            mark28033();
                        } else {
                            mark28040();
                        }
                    }
                } else {
                    Intent intent = new Intent();
                    if (CommonUtils.isBrokerVariant12()) {
                        intent.putExtra("key_url", AppConfigManager.getInstance().getParamConfig().getString("hxzq_wangting_url"));
                        intent.putExtra("activity_title_key", "示例掌厅");
                        TradeActivityRouter.openAsDialog(mContext, "1-826", intent);
                    } else {
                        intent.putExtra("title", TradeUtils.getPageTitle(mContext, "1-21-5-16"));
                        TradeActivityRouter.open(mContext, "1-21-4-27-1", intent);
                    }
                }
            }

            @Override
            public void cancleCallBack() {

            }
        });
    }

    /**
     * 录入指令批号 28040
     */
    public void mark28040() {
        // Sends the four match flags from the current model; its reply stores a new batch number
        // and triggers 28033.
        DatasetBizPacket packet = null;
        AccountInfo session = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        if (session.isStockAccount()) {
            packet = new DatasetBizPacket(103, 28040);
        } else if (session.isMarginAccount()) {
            packet = new DatasetBizPacket(112, 28040);
        }
        packet.setStringValue("exchange_type", stockInfomation.getCompanyName());
        packet.setStringValue("stock_code", stockInfomation.getStockCode());// 证券代码
        packet.setStringValue("elig_risk_flag", model.getEligRiskFlag());// 风险承受能力
        packet.setStringValue("elig_investkind_flag", model.getEligInvestKindFlag());// 投资品种
        packet.setStringValue("elig_term_flag", model.getEligTermFlag());// 预期投资期限
        packet.setStringValue("elig_deficitrate_flag", model.getEligDeficitRateFlag());// 预期最大亏损率
        MacsRequests.sendBusiness(packet, mhandler);
    }

    @Override
    public void entruest() {
        continueEntruest.goEntruest();
    }

    /* 标记授权 生成交易指令 */
    private int mark28033() {
        DatasetBizPacket packet = null;
        // Must be assigned before getOperInfo runs below, because that method reads the client
        // name and id from this field.
        session = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        if (session.isStockAccount()) {
            packet = new DatasetBizPacket(103, 28033);
        } else if (session.isMarginAccount()) {
            packet = new DatasetBizPacket(112, 28033);
        }

        if (CommonUtils.isBrokerVariant1()) {
            packet.setStringValue("businsys_type", "6");
        }
        packet.setStringValue("instr_batch_no", instrBatcNo);
        packet.setStringValue("oper_info", getOperInfo());

        return MacsRequests.sendBusiness(packet, mhandler);
    }

    /**
     * 取出 oper_info 信息
     *
     * @return
     */
    private String getOperInfo() {
        // Variant 1 writes either the high-risk notice, for level "5" or above 4, or a
        // risk-mismatch note, and if neither applies it writes an all-matched line. Other builds
        // add one line for each flag equal to "0", so the text can be empty. Example: term "0" and
        // risk "0" give two lines.
        StringBuffer sb = new StringBuffer();

        if (CommonUtils.isBrokerVariant1()) {
            if (model.getProdRiskLevel().equals("5") || Integer.parseInt(model.getProdRiskLevel()) > 4) {
                String prodrisk = model.getStockCode();
                String prod_name = model.getFundName() + model.getStockName() + model.getProdName();

                sb.append("尊敬的客户").append(session.getClientName()).append("（客户号").append(session.getClientId()).append("）您购买的产品").append(prod_name)
                        .append("(").append(prodrisk).append(")或服务的风险等级为高风险，请谨慎投资");
            } else if (model.getEligRiskFlag().equals("0")) {
                sb.append("已向客户揭示风险不匹配信息，经客户确认同意后继续委托。\n");
            }
        } else {
            if (model.getEligTermFlag().equals("0")) {
                sb.append("已向客户揭示投资周期不匹配信息，经客户确认同意后继续委托。\n");
            }
            if (model.getEligRiskFlag().equals("0")) {
                sb.append("已向客户揭示风险不匹配信息，经客户确认同意后继续委托。\n");
            }
            if (model.getEligInvestKindFlag().equals("0")) {
                sb.append("已向客户揭示投资品种不匹配信息，经客户确认同意后继续委托。\n");
            }
            if (model.getEligDeficitRateFlag().equals("0")) {
                sb.append("已向客户揭示亏损率不匹配信息，经客户确认同意后继续委托。\n");
            }
        }

        if (CommonUtils.isBrokerVariant1() && CommonUtils.isEmptyText(String.valueOf(sb))) {
            sb.append("投资品种全部匹配信息。");
        }

        return String.valueOf(sb);
    }

    /**
     * 电话验证码
     */
    private Dialog dialog;
    private EditText code;
    /**
     * These views are bound each time showPhoneDialog runs; onClick and the handler use whichever
     * dialog was shown last.
     */
    private LinearLayout phoneLayout;
    private TextView alertInfo;

    /**
     * Inflates a fresh layout on each call, sized to the screen width minus 50dp, and sets this
     * class as click listener for its three buttons.
     */
    private void showPhoneDialog() {

        DialogHelper.DialogParams params = new DialogHelper.DialogParams();
        params.width = CommonUtils.getScreenWidth() - CommonUtils.dpToPx(50.0F);
        params.gravity = Gravity.CENTER;

        params.contentView = LayoutInflater.from(mContext).inflate(R.layout.phone_edit_layout, null);
        TextView phone = (TextView) params.contentView.findViewById(R.id.phone_num);
        phone.setText(mobileTelephone);

        Button getCode = (Button) params.contentView.findViewById(R.id.get_code);
        Button sumbit = (Button) params.contentView.findViewById(R.id.check_verification_Code);

        Button cancel = (Button) params.contentView.findViewById(R.id.cancel_btn);
        code = (EditText) params.contentView.findViewById(R.id.code_num);

        phoneLayout = (LinearLayout) params.contentView.findViewById(R.id.phone_layout);
        alertInfo = (TextView) params.contentView.findViewById(R.id.alert_info);


        getCode.setOnClickListener(this);
        sumbit.setOnClickListener(this);
        cancel.setOnClickListener(this);

        dialog = DialogHelper.createDialog(mContext, params);
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.get_code) { // 获取验证码
            phoneLayout.setVisibility(View.VISIBLE);
            alertInfo.setVisibility(View.GONE);
            // Shows the input row and hides any earlier message before requesting a new code.
            phoneVerificationCode((Button) view);

        } else if (view.getId() == R.id.check_verification_Code) { // 提交
            checkVerificationCode();
        } else if (view.getId() == R.id.cancel_btn) {
            dialog.dismiss();
        }
    }

    /**
     * 获取验证码
     */
    private void phoneVerificationCode(Button getCode) {
        // Falls back to 30 seconds when reg_protect_time is empty, not numeric or "0"; fractions
        // are cut off by the int cast, so "45.9" gives 45. The countdown starts before the request
        // is sent.
        String sReg_protect_time = AppConfigManager.getInstance().getParamConfig().getString("reg_protect_time");
        if (CommonUtils.isEmptyText(sReg_protect_time) || !CommonUtils.isDouble(sReg_protect_time) || sReg_protect_time.equals("0")) {
            sReg_protect_time = "30";
        }

        // 防刷时间设为 sReg_protect_time
        CountDownButtonHelper.startCountDown(getCode, (int) Double.parseDouble(sReg_protect_time), true);

        DatasetBizPacket packet = null;

        AccountInfo session = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        if (session.isStockAccount()) {
            packet = new DatasetBizPacket(103, 28458);
        } else if (session.isMarginAccount()) {
            packet = new DatasetBizPacket(112, 28458);
        }
        packet.setStringValue("sms_busin_name", "001");

        MacsRequests.sendBusiness(packet, mhandler);
    }

    /**
     * 查询电话号码
     */
    @Override
    public void queryPhone() {
        // Entry point of the phone verification path; the 415 response stores the number and opens
        // the dialog.
        DatasetBizPacket packet = null;
        AccountInfo session = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        if (session.isStockAccount()) {
            packet = new DatasetBizPacket(103, 415);
        } else if (session.isMarginAccount()) {
            packet = new DatasetBizPacket(112, 415);
        }

        MacsRequests.sendBusiness(packet, mhandler);
    }

    /**
     * 提交验证码
     */
    private void checkVerificationCode() {
        // Empty or whitespace-only input shows a toast and sends nothing; otherwise the text is
        // sent untrimmed.
        phoneLayout.setVisibility(View.VISIBLE);
        alertInfo.setVisibility(View.GONE);
        String text = code.getText().toString();
        if (TextUtils.isEmpty(text.trim())) {
            CommonUtils.showToast("验证码输入不正确！");
            return;
        }

        DatasetBizPacket packet = null;
        AccountInfo session = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        if (session.isStockAccount()) {
            packet = new DatasetBizPacket(103, 28038);
        } else if (session.isMarginAccount()) {
            packet = new DatasetBizPacket(112, 28038);
        }

        packet.setStringValue("auth_check_code", text);

        MacsRequests.sendBusiness(packet, mhandler);

    }

    /**
     * Null unless a caller has set it before the 127 query is sent.
     */
    public String getEnEligBusiKind() {
        return enEligBusiKind;
    }

    @Override
    public void setEnEligBusiKind(String enEligBusiKind) {
        this.enEligBusiKind = enEligBusiKind;
    }

    @Override
    public void queryUserAge() {

    }

}
