/*
 * Runs the investor-suitability check that must pass before a buy order goes on, and calls
 * ContinueEntruest.goEntruest() through entruest() whenever the order may proceed. start() reads
 * config switches and either proceeds at once or sends a request: function 300 for eligible items,
 * or 272 (risk level) and then 431 for the rest. Every request goes through MacsRequests to the
 * single mhandler, whose hsHandleMessage dispatches on the response's function id, so the flow is
 * a chain of request/response steps that share fields such as stockInfomation, model and
 * instrBatcNo. Mismatches open DwzqAppropriatenessMatchActivity, which gets this object through a
 * static field set before each launch. An accepted match is recorded by 28040 and then 28033
 * before proceeding, and an SMS-code path (415, 28458, 28038) can also end in proceeding.
 */
package com.wellebex.winner.trade.biz.adequacy;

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
import com.wellebex.common.network.MacsRequests;
import com.wellebex.common.utils.ColorUtils2;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.widget.dialog.DialogHelper;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.utils.CountDownButtonHelper;
import com.wellebex.winner.trade.inter.TradeBtnCallBack;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeUtils;

/**
 * Listens to the buttons of the phone verification dialog built in showPhoneDialog, besides
 * driving the suitability flow.
 */
public class DwzqStockEligPrincipleProcess implements View.OnClickListener, StockEligPrincipleProcessSerevice {

    /**
     * Set by start only after its config gates pass; query300, queryFund431, initModel and
     * mark28040 read it, so they rely on start having reached a query.
     */
    private EligibilityInfo stockInfomation;

    /**
     * Batch number taken from a 300/431 response and again from a 28040 response; mark28033 sends
     * it back.
     */
    private String instrBatcNo;

    /**
     * Filled from the 415 response; showPhoneDialog shows it in full and the 28458 handler shows
     * it masked.
     */
    private String mobileTelephone;
    private Context mContext;
    /**
     * Rebuilt from each 300/431 response; isMatching, mark28040 and initMathResultConfrim read it
     * and so need such a response first.
     */
    private AdequacyInfo model;
    private String enEligBusiKind;
    /**
     * Set to "1" by sign whatever the signing result, and exposed through getRegisteSureFlag.
     */
    private String registeSureFlag;
    /**
     * Only compared with "1" in eligInsideComm, where it decides whether querySign runs.
     */
    private String needRegisteFlag;
    /**
     * Raw prodrisk_level of the latest 300/431 response, stored as a side effect of initModel.
     */
    private String fundRiskLevel;

    /**
     * Holds the send id that MacsRequests returns for the 28033 request.
     */
    private int insideSendId;
    /**
     * Compared with the event id of a matching 300/431 response; only on equality does the match
     * activity get type 0.
     */
    private int noMatchSendId;

    /**
     * Body text of the risk dialog; isShowRiskDialog overwrites it, except in the blank-level
     * case, where the last value is shown.
     */
    private String messageStr = "尊敬的投资者\n，根据中国证监会投资者适当性管理的要求，您进行此类业务操作时需要具备有效的风险承受能力级别，请您进行风险承受能力评测";
    /**
     * Callback behind entruest(), which every proceeding path ends in.
     */
    private ContinueEntruest continueEntruest;

    /**
     * mContext must be an Activity, because each activity launch casts it.
     */
    public DwzqStockEligPrincipleProcess(Context mContext, ContinueEntruest continueEntruest) {
        this.mContext = mContext;
        this.continueEntruest = continueEntruest;
    }

    /**
     * The gates go in order. If is_elig_check is "0", the order proceeds with no request.
     * Otherwise eligible items are checked only when is_elig_check_inside is "1", and non-eligible
     * ones only when is_elig_check_outside is "1". For example, an eligible item with
     * is_elig_check_inside "0" proceeds at once.
     */
    @Override
    public void start(final EligibilityInfo stockInfomation) {// 交易前检查

        if (AppConfigManager.getInstance().getParamConfig().getString("is_elig_check").equals("0")) {
            entruest();
            return;
        }
        String isEligCheckInside = AppConfigManager.getInstance().getParamConfig().getString("is_elig_check_inside");
        if (stockInfomation.isEligible() && !isEligCheckInside.equals("1")) {
            entruest();
            return;
        }
        String isEligCheckOutside = AppConfigManager.getInstance().getParamConfig().getString("is_elig_check_outside");
        if (!stockInfomation.isEligible() && !isEligCheckOutside.equals("1")) {
            entruest();
            return;
        }
        // Stored only after the gates, so an early proceed leaves any earlier value in place.
        this.stockInfomation = stockInfomation;
        if (stockInfomation.isEligible()) {

            query300();
        } else {
            query272();
        }
    }

    // 查询风险等级标志
    public void query272() {
        // Account type picks the first packet number: margin 112, stock 103. The 272 response is
        // handled by mhandler.
        DatasetBizPacket packet = null;
        AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        if (accountInfo.isMarginAccount()) {
            packet = new DatasetBizPacket(112, 272);
        } else if (accountInfo.isStockAccount()) {
            packet = new DatasetBizPacket(103, 272);
        }
        MacsRequests.sendBusiness(packet, mhandler);
    }

    public void query300() {
        DatasetBizPacket packet = null;
        AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        if (accountInfo.isMarginAccount()) {
            packet = new DatasetBizPacket(112, 300);
        } else if (accountInfo.isStockAccount()) {
            packet = new DatasetBizPacket(103, 300);
        }
        // 交易市场
        packet.setStringValue("exchange_type", stockInfomation.getCompanyName());
        packet.setStringValue("stock_account", stockInfomation.getFreezeTime());

        packet.setStringValue("stock_code", stockInfomation.getStockCode());
        packet.setStringValue("entrust_prop", stockInfomation.getProtocolUrl());
        packet.setStringValue("entrust_bs", "1");
        MacsRequests.sendBusiness(packet, mhandler);
    }

    public void queryFund431() {
        DatasetBizPacket packet = null;
        AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        if (accountInfo.isStockAccount()) {
            packet = new DatasetBizPacket(103, 431);
        } else if (accountInfo.isMarginAccount()) {
            packet = new DatasetBizPacket(112, 431);
        }
        // Level picks the identifying fields: 0 uses stock code and exchange, 1 fund code and
        // company, 2 product code and TA number. Any other level sends 431 with no product fields.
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
     * Shared by every request in this class, so each response is routed only by its function id in
     * hsHandleMessage.
     */
    Handler mhandler = new HsHandler() {

        @Override
        public void errorResult() {
        }

        @Override
        public void hsHandleMessage(android.os.Message msg) {
            INetworkEvent event = (INetworkEvent) msg.obj;
            // A message without an event is dropped, and the flow stops there.
            if (event == null) {
                return;
            }
            // 300 (eligible path) and 431 (non-eligible path) responses share one handling;
            // initModel picks the risk-level field by function id.
            if (event.getFunctionId() == 431 || event.getFunctionId() == 300) {
                DatasetBizPacket packet = new DatasetBizPacket(event.getMessageBody());
                // 是否可交易
                String canExchangeFlag = packet.getStringValue("enable_flag");
                // 是否需要录音录像
                String confirmFlag = packet.getStringValue("need_video_flag");
                String riskMarkFlag = packet.getStringValue("risk_mark_flag");
                String subRiskFlag = packet.getStringValue("sub_risk_flag");
                // 初始化页面参数
                model = initModel(packet);
                instrBatcNo = packet.getStringValue("instr_batch_no");

                // Checks are skipped and the order proceeds only when counter_type is "7" and the
                // batch number is blank. For example, counter_type "7" with instr_batch_no " "
                // proceeds, while counter_type "5" always runs the checks.
                if (!AppConfigManager.getInstance().getParamConfig().getString("counter_type").equals("7")
                        || !TextUtils.isEmpty(instrBatcNo.trim())) {
                    // Blocking order: enable_flag "0" stops with a message, then need_video_flag
                    // "1" stops with a message, and only then is matching evaluated.
                    if (canExchangeFlag.equals("0")) {

                        CommonUtils.showMessage(mContext, "最低风险等级，不能买入 ");

                    } else if (confirmFlag.equals("1")) {
                        CommonUtils.showMessage(mContext, "尊敬的投资者，此产品需要进行录音录像，"
                                + "请您到我司就近营业部现场办理！");

                    } else {

                        // The response's own function id selects the 431 or 300 matching rule.
                        if (isMatching(event.getFunctionId())) {
                            if (stockInfomation.isEligible()) {
                                entruest();
                            } else {

                                // The static field is set before launch so the activity can call
                                // back into this object.
                                DwzqAppropriatenessMatchActivity.stockEligPrincipleProcess = DwzqStockEligPrincipleProcess.this;
                                Intent intent = new Intent(mContext, DwzqAppropriatenessMatchActivity.class);

                                // Without a match on noMatchSendId, no type extra is put at all.
                                if (event.getEventId() == noMatchSendId) {
                                    intent.putExtra("type", 0);
                                }

                                ((Activity) mContext).startActivity(intent);
                            }
                        } else if (stockInfomation.isEligible() && subRiskFlag.equals("1")) {
                            entruest();
                        } else {
                            DwzqAppropriatenessMatchActivity.stockEligPrincipleProcess = DwzqStockEligPrincipleProcess.this;
                            Intent intent = new Intent(mContext, DwzqAppropriatenessMatchActivity.class);
                            intent.putExtra("type", 1);

                            ((Activity) mContext).startActivity(intent);

                        }

                    }

                } else {
                    entruest();
                }

            } else if (event.getFunctionId() == 28033) {
                entruest();
            } else if (event.getFunctionId() == 28040) {
                DatasetBizPacket packet = new DatasetBizPacket(event.getMessageBody());
                instrBatcNo = packet.getStringValue("instr_batch_no");
                insideSendId = mark28033();
            } else if (event.getFunctionId() == 272) {
                DatasetBizPacket packet = new DatasetBizPacket(event.getMessageBody());
                String result = packet.getStringValue("corp_risk_level");
                String validFlag = packet.getStringValue("valid_flag");
                if (isShowRiskDialog(result, validFlag)) {
                    DialogUtils.showDialogFull(mContext, "提示", messageStr, "以后再说", new CommonSelectDialog.OnDialogClickListener() {

                        @Override
                        public void onClickListener(CommonSelectDialog dialog) {
                            dialog.dismiss();
                        }
                    }, "现在就去", new CommonSelectDialog.OnDialogClickListener() {

                        @Override
                        public void onClickListener(CommonSelectDialog dialog) {
                            // Forwards to a configured page code and closes the dialog. The
                            // "later" button only closes it, which ends the flow.
                            PageNavigator.forward(mContext, "1-21-4-27-1");
                            dialog.dismiss();
                        }
                    });
                } else {
                    queryFund431();
                }

            } else if (event.getFunctionId() == 127) {

                DatasetBizPacket packet = new DatasetBizPacket(event.getMessageBody());
                sign(packet);

                // 交付短信校验
            } else if (event.getFunctionId() == 28038) {

                // Only return code 0 closes the dialog and proceeds. A failed check is shown by
                // error().
                if (event.getReturnCode() == 0) {
                    dialog.dismiss();
                    entruest();
                }

            } else if (event.getFunctionId() == 28458) {
                phoneLayout.setVisibility(View.GONE);
                alertInfo.setVisibility(View.VISIBLE);
                String showPhoneNum = CommonUtils.maskPhoneNumber(mobileTelephone);
                alertInfo.setTextColor(ColorUtils2.getColor(R.color._454545));
                alertInfo.setText("验证码已经发送到您的手机" + showPhoneNum);
            } else if (event.getFunctionId() == 415) {
                DatasetBizPacket packet = new DatasetBizPacket(event.getMessageBody());
                mobileTelephone = packet.getStringValue("mobiletelephone");
                showPhoneDialog();
            }
        }

        // Only a failed 28038 code check is shown inside the dialog, in the error color. Other
        // failures get only the base handling.
        @Override
        public void error(INetworkEvent event) {
            super.error(event);
            if (event.getFunctionId() == 28038) {
                alertInfo.setText(event.getErrorInfo());
                alertInfo.setVisibility(View.VISIBLE);
                phoneLayout.setVisibility(View.GONE);
                alertInfo.setTextColor(ColorUtils2.getColor(R.color._f24957));
            }
        }
    };

    /**
     * 风险提示
     */
    public boolean isShowRiskDialog(String result, String validFlag) {
        if (validFlag.equals("2")) {
            messageStr = "尊敬的投资者，根据中国证监会投资者适当性管理的要求，您进行此类业务操作时需要具备有效的风险承受能力级别，请您进行风险承受能力评测";
            return true;
        } else if (!validFlag.equals("1") && !validFlag.equals("4")) {
            if (TextUtils.isEmpty(result.trim())) {
                return true;
            }
            try {
                int rusultValue = Integer.parseInt(result);

                if (rusultValue < 11) {
                    messageStr = "尊敬的投资者，根据中国证监会投资者适当性管理的要求，您进行此类业务操作时需要具备有效的风险承受能力级别，请您进行风险承受能力评测";
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        } else {
            messageStr = "尊敬的投资者，根据中国证监会投资者适当性管理的要求，您的风险承受能力测评有效日期已经过期，请您重新进行风险承受能力评测。";
            return true;
        }

    }

    /**
     * result is "0" on a first entry, or "1"/"2" from sign after the signing check. Since sign
     * never passes "0", querySign cannot be called again from there.
     */
    public void eligInsideComm(String result) {
        if ("1".equals(needRegisteFlag) && result.equals("0")) {

            // 签署投资风险揭示书 校验 127
            querySign();

        } else if (isMatching(300)) {
            if (result.equals("2")) {

                DwzqAppropriatenessMatchActivity.stockEligPrincipleProcess = this;
                Intent intent = new Intent(mContext, DwzqAppropriatenessMatchActivity.class);
                intent.putExtra("type", 0);
                // isInside marks a launch from this inside path. Type 0 goes with a signing result
                // of "2".
                intent.putExtra("isInside", "true");
                ((Activity) mContext).startActivity(intent);

            } else {
                // Any other result records the match through 28040, then 28033, then proceeds.
                mark28040();// 买入确认前标记
            }
        } else if (!result.equals("0") && !result.equals("1")) {

            DwzqAppropriatenessMatchActivity.stockEligPrincipleProcess = this;
            Intent intent = new Intent(mContext, DwzqAppropriatenessMatchActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("isInside", "true");

            ((Activity) mContext).startActivity(intent);
        } else {
            // Passing flag "0" makes the dialog's continue button run mark28040.
            showUnavailableMessage(true, 300, "0", "继续交易", model);
        }
    }

    // 签署投资风险揭示书 校验 127
    public void sign(DatasetBizPacket packet) {
        // 0--否：未签署投资风险揭示书产品 1--是：已签署投资风险揭示书

        String registedFlag = packet.getStringValue("registed_flag");
        // registed_flag "1" maps to result "1", and anything else maps to "2".
        registeSureFlag = "1";
        if (registedFlag.equals("1")) {
            eligInsideComm("1");
        } else {
            eligInsideComm("2");
        }

    }

    public void querySign() {
        DatasetBizPacket packet = null;
        AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        if (accountInfo.isStockAccount()) {
            packet = new DatasetBizPacket(103, 127);
        } else if (accountInfo.isMarginAccount()) {
            packet = new DatasetBizPacket(112, 127);
        }
        // elig_risk_flag tells the server whether the inside (300) match held, computed from the
        // current model.
        packet.setStringValue("en_elig_busi_kind", getEnEligBusiKind());
        if (isMatching(300)) {
            packet.setStringValue("elig_risk_flag", "1");
        } else {
            packet.setStringValue("elig_risk_flag", "0");
        }
        MacsRequests.sendBusiness(packet, mhandler);
    }

    public String getRegisteSureFlag() {
        return registeSureFlag;
    }

    @Override
    public void queryUserAge() {
    }

    // 判断 内外部产品是否需要匹配
    public boolean isMatching(int outOrInsie) {
        if (outOrInsie == 431) {// 外部产品
            return !model.getClientType().equals("0") && !model.getCustomerName().equals("0") && !model.getAccount().equals("0")
                    && !model.getBranch().equals("0");
        } else if (outOrInsie == 300) {// 内部产品
            return !model.getCustomerName().equals("0") && !model.getAccount().equals("0");
        }
        return false;
    }

    /**
     * Each AdequacyInfo setter holds a field whose setter name does not describe it; the comments
     * above each step give the meaning. Level names come from TradeUtils with config lookup
     * strings, and stockInfomation must be set.
     */
    public AdequacyInfo initModel(DatasetBizPacket packet) {
        AdequacyInfo info = new AdequacyInfo();
        // 最大亏损比例与标的证券相匹配
        info.setClientType(packet.getStringValue("elig_deficitrate_flag"));
        // 投资品种与标的证券相匹配
        info.setCustomerName(packet.getStringValue("elig_investkind_flag"));
        // 风险承受能力与标的证券、服务或活动相匹配
        info.setAccount(packet.getStringValue("elig_risk_flag"));
        // 投资期限与标的证券相匹配
        info.setBranch(packet.getStringValue("elig_term_flag"));
        // 投资品种
        String strInvestKind = AppConfigManager.getInstance().getParamConfig().getString("invest_kind_dingdian");
        String strKinds = packet.getStringValue("en_invest_kind");
        info.setSignDate(TradeUtils.getLevelNames(strInvestKind, strKinds));

        // 标的证券可投资品种
        String strBKind = packet.getStringValue("finance_type");
        info.setProductType(TradeUtils.getLevelNames(strInvestKind, strBKind));

        // 偏好投资期限
        String term = AppConfigManager.getInstance().getParamConfig().getString("invest_term_dingdian");
        // 投资者期望投资期限
        String valueQ = packet.getStringValue("en_invest_term");
        info.setConfirmFlag(TradeUtils.mapValuesByKeys(term, valueQ));

        // 标的证券适市投资期限（至）
        String valueS = packet.getStringValue("prod_term");

        info.setInvestTerm(TradeUtils.mapValuesByKeys(term, valueS));

        // 偏好最大投资亏损比例
        String deficit = AppConfigManager.getInstance().getParamConfig().getString("invest_deficit_dingdian");
        // 投资者期望最大投资亏损比例
        String deficitPerfer = packet.getStringValue("en_maxdeficit_rate");
        info.setValidDate(TradeUtils.getLevelNames(deficit, deficitPerfer));

        // 标的证券适市最大投资亏损比例
        String deficitCurrent = packet.getStringValue("max_deficit_rate");

        info.setInvestKind(TradeUtils.getLevelNames(deficit, deficitCurrent));
        // 投资者当前的风险承受能力级别
        info.setRemark(packet.getStringValue("corp_risk_level_name"));
        // 标的证券的风险等级

        if (packet.getFunctionId() == 300) {
            info.setRiskLevel(packet.getStringValue("busi_risk_level_name"));
        } else {
            info.setRiskLevel(packet.getStringValue("prodrisk_level_name"));
        }

        fundRiskLevel = packet.getStringValue("prodrisk_level");

        info.setFundAccount(packet.getStringValue("fund_name"));

        // AssessTime carries the stock code that fills {stock_code} in the confirmation text.
        info.setAssessTime(stockInfomation.getStockCode());
        info.setAssessDate(packet.getStringValue("stock_name"));
        info.setOperator(packet.getStringValue("prod_name"));
        info.setFundAccount(stockInfomation.getExchangeType());
        info.setAssessDate(stockInfomation.getExchangeType());
        info.setOperator(stockInfomation.getExchangeType());

        return info;
    }

    public AdequacyInfo getMode() {
        return model;
    }

    public String getInstrBatcNo() {
        return instrBatcNo;
    }

    public String getFundRiskLevel() {
        return fundRiskLevel;
    }

    // 结果页
    public void showUnavailableMessage(final boolean isContinuQue, final int busiType, final String flag, String buttonText,
            AdequacyInfo info) {
        DialogUtils.showAdequacyDialog(mContext, isContinuQue, busiType, buttonText, info, new TradeBtnCallBack() {

            @Override
            public void callBack() {

                if (isContinuQue) {

                    if (TextUtils.isEmpty(flag)) {
                        DwzqAppropriatenessMatchActivity.stockEligPrincipleProcess = DwzqStockEligPrincipleProcess.this;
                        Intent intent = new Intent(mContext, DwzqAppropriatenessMatchActivity.class);
                        intent.putExtra("type", 1);
                        // 1--适当性匹配
                        ((Activity) mContext).startActivity(intent);
                    } else {
                        mark28040();// 买入确认前标记
                    }

                } else {
                    Intent intent = new Intent();
                    String riskTitle = AppConfigManager.getInstance().getTradeSysConfig().getActivityTitle("1-21-5-16");
                    intent.putExtra("title", riskTitle);
                    PageNavigator.forward(mContext, "1-21-4-27-1");
                }
            }

            @Override
            public void cancleCallBack() {

            }
        });
    }

    // 买入确认前标记
    public void mark28040() {
        DatasetBizPacket packet = null;
        AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        if (accountInfo.isStockAccount()) {
            packet = new DatasetBizPacket(103, 28040);
        } else if (accountInfo.isMarginAccount()) {
            packet = new DatasetBizPacket(112, 28040);
        }
        packet.setStringValue("exchange_type", stockInfomation.getCompanyName());
        packet.setStringValue("stock_code", stockInfomation.getStockCode());
        packet.setStringValue("elig_risk_flag", model.getAccount());
        packet.setStringValue("elig_investkind_flag", model.getCustomerName());
        packet.setStringValue("elig_term_flag", model.getBranch());
        packet.setStringValue("elig_deficitrate_flag", model.getClientType());
        MacsRequests.sendBusiness(packet, mhandler);
    }

    public void entruest() {
        continueEntruest.goEntruest();
    }

    // 结果确认标记
    public int mark28033() {
        DatasetBizPacket packet = null;
        AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        if (accountInfo.isStockAccount()) {
            packet = new DatasetBizPacket(103, 28033);
        } else if (accountInfo.isMarginAccount()) {
            packet = new DatasetBizPacket(112, 28033);
        }
        packet.setStringValue("instr_batch_no", instrBatcNo);
        packet.setStringValue("oper_info", initMathResultConfrim("appropriateness_principle_result_confirm"));
        return MacsRequests.sendBusiness(packet, mhandler);
    }

    /**
     * Fills a config template by replacing placeholders; with no model the raw template is
     * returned. Empty texts become "空". Unlike isMatching, each match result reads "匹配" only for
     * exactly "1", and {match_result} needs all four flags to be "1". For example, a term flag of
     * "2" prints "不匹配" here but passes isMatching.
     */
    public String initMathResultConfrim(String appropriateness_principle_result_confirm) {
        String str = "";
        str = AppConfigManager.getInstance().getParamConfig().getString(appropriateness_principle_result_confirm);
        AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        if (model != null) {
            str = str.replace("{stock_name}", model.getAssessDate());

            str = str.replace("{stock_code}", model.getAssessTime());

            // User name and fund account are filled only when an account is selected; otherwise
            // those placeholders stay in the text.
            if (accountInfo != null) {
                str = str.replace("{user_name}", accountInfo.getClientName());
                str = str.replace("{fund_account}", accountInfo.getFundAccount());
            }

            str = str.replace("{prodrisk_level_name}", TextUtils.isEmpty(model.getRiskLevel()) ? "空" : model.getRiskLevel());

            str = str.replace("{corp_risk_level_name}", TextUtils.isEmpty(model.getRemark()) ? "空" : model.getRemark());

            if (model.getAccount().equals("1")) {
                str = str.replace("{risk_level_match_result}", "匹配");
            } else {
                str = str.replace("{risk_level_match_result}", "不匹配， 该项投资可能导致高出您/贵机构自身承受能力的损失。");
            }

            str = str.replace("{prod_term}", TextUtils.isEmpty(model.getInvestTerm()) ? "空" : model.getInvestTerm());
            str = str.replace("{en_invest_term}", TextUtils.isEmpty(model.getConfirmFlag()) ? "空" : model.getConfirmFlag());
            if (model.getBranch().equals("1")) {
                str = str.replace("{term_match_result}", "匹配");
            } else {
                str = str.replace("{term_match_result}", "不匹配");
            }

            str = str.replace("{finance_type_name}", TextUtils.isEmpty(model.getProductType()) ? "空" : model.getProductType());
            str = str.replace("{en_invest_kind}", TextUtils.isEmpty(model.getSignDate()) ? "空" : model.getSignDate());
            if (model.getCustomerName().equals("1")) {
                str = str.replace("{kind_match_result}", "匹配");
            } else {
                str = str.replace("{kind_match_result}", "不匹配");
            }

            str = str.replace("{max_deficit_rate}", TextUtils.isEmpty(model.getInvestKind()) ? "空" : model.getInvestKind());
            str = str.replace("{en_maxdeficit_rate}", TextUtils.isEmpty(model.getValidDate()) ? "空" : model.getValidDate());
            if (model.getClientType().equals("1")) {
                str = str.replace("{deficit_rate_match_result}", "匹配");
            } else {
                str = str.replace("{deficit_rate_match_result}", "不匹配");
            }

            if (model.getAccount().equals("1") && model.getClientType().equals("1") && model.getBranch().equals("1")
                    && model.getCustomerName().equals("1")) {
                str = str.replace("{match_result}", "匹配");
            } else {
                str = str.replace("{match_result}", "不匹配");
            }

        }
        return str;
    }

    /**
     * These four are assigned only in showPhoneDialog; the click handling and the 28038/28458
     * responses use them.
     */
    private Dialog dialog;
    private TextView alertInfo;
    private LinearLayout phoneLayout;
    private EditText code;

    public void showPhoneDialog() {
        DialogHelper.DialogParams dp = new DialogHelper.DialogParams();
        // Dialog width is the screen width minus 50dp.
        dp.width = CommonUtils.getScreenWidth() - CommonUtils.dpToPx(50.0F);
        dp.gravity = Gravity.CENTER;
        dp.contentView = LayoutInflater.from(mContext).inflate(R.layout.phone_edit_layout, null);
        TextView tv = (TextView) dp.contentView.findViewById(R.id.phone_num);
        tv.setText(mobileTelephone);
        Button getCode = (Button) dp.contentView.findViewById(R.id.get_code);
        Button check = (Button) dp.contentView.findViewById(R.id.check_verification_Code);
        Button cancle = (Button) dp.contentView.findViewById(R.id.cancel_btn);
        code = (EditText) dp.contentView.findViewById(R.id.code_num);
        phoneLayout = (LinearLayout) dp.contentView.findViewById(R.id.phone_layout);
        alertInfo = (TextView) dp.contentView.findViewById(R.id.alert_info);
        getCode.setOnClickListener(this);
        check.setOnClickListener(this);
        cancle.setOnClickListener(this);
        dialog = DialogHelper.createDialog(mContext, dp);

        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Getting a code hides any alert and shows the phone row before sending 28458.
        if (v.getId() == R.id.get_code) {
            phoneLayout.setVisibility(View.VISIBLE);
            alertInfo.setVisibility(View.GONE);
            phoneVerificationCode((Button) v);
        } else if (v.getId() == R.id.check_verification_Code) {
            checkVerificationCode();
        } else if (v.getId() == R.id.cancel_btn) {
            dialog.dismiss();
        }
    }

    public void phoneVerificationCode(Button button) {
        // Countdown length in seconds: reg_protect_time if it is a non-blank integer other than
        // "0", else 30. For example, "60" gives 60, while "0" or "abc" give 30.
        String regProtectTime = AppConfigManager.getInstance().getParamConfig().getString("reg_protect_time");
        int time = 30;
        if (!CommonUtils.isBlank(regProtectTime) && CommonUtils.isInteger(regProtectTime) && !regProtectTime.equals("0")) {
            time = Integer.parseInt(regProtectTime);
        }
        // The countdown starts before the request is sent, whatever the request's outcome.
        CountDownButtonHelper.startCountDown(button, time, true);
        DatasetBizPacket packet = null;
        AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        if (accountInfo.isStockAccount()) {
            packet = new DatasetBizPacket(103, 28458);
        } else if (accountInfo.isMarginAccount()) {
            packet = new DatasetBizPacket(112, 28458);

        }
        // 关联短信方案事件码
        packet.setStringValue("sms_busin_name", "001");
        MacsRequests.sendBusiness(packet, mhandler);
    }

    // 415
    public void queryPhone() {
        AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        DatasetBizPacket packet = null;
        if (accountInfo.isStockAccount()) {
            packet = new DatasetBizPacket(103, 415);
        } else if (accountInfo.isMarginAccount()) {
            packet = new DatasetBizPacket(112, 415);
        }
        MacsRequests.sendBusiness(packet, mhandler);
    }

    public void checkVerificationCode() {
        phoneLayout.setVisibility(View.VISIBLE);
        alertInfo.setVisibility(View.GONE);

        String codeNum = code.getText().toString();
        // A blank code only shows a toast and sends no request.
        if (TextUtils.isEmpty(codeNum.trim())) {
            CommonUtils.showToast("验证码输入不正确！");
            return;
        }
        DatasetBizPacket packet = null;
        AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        if (accountInfo.isStockAccount()) {
            packet = new DatasetBizPacket(103, 28038);
        } else if (accountInfo.isMarginAccount()) {
            packet = new DatasetBizPacket(112, 28038);
        }
        packet.setStringValue("auth_check_code", codeNum);
        MacsRequests.sendBusiness(packet, mhandler);
    }

    public String getEnEligBusiKind() {
        return enEligBusiKind;
    }

    public EligibilityInfo getStockInfomation() {
        return stockInfomation;
    }

    @Override
    public void setEnEligBusiKind(String enEligBusiKind) {
        this.enEligBusiKind = enEligBusiKind;
    }

}
