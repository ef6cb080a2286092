/*
 * Shows one investor-suitability document chosen by the integer "type" intent extra and records
 * the investor's signature with a business request. The page fills a configured template with
 * product data from the model of the static stockEligPrincipleProcess and with the selected
 * account. It then sets up the sign button: it is enabled at once for types 2 and 10, and
 * otherwise handed to a countdown helper. Pressing it sends one of the 126, 28043, 28033 or 241
 * requests, or closes the page directly. mHandler reacts to each handled reply by advancing the
 * shared process, setting isFinsh and closing the page. finish() clears the static process, and
 * for type 2 it first asks the user to confirm leaving without signing.
 */
package com.wellebex.winner.trade.biz.adequacy;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.inter.SignInteraction;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.CountDownButtonHelper;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeActivityRouter;
import com.wellebex.winner.trade.utils.TradeColors;
import com.wellebex.winner.trade.utils.TradeUtils;

/**
 * 适当性匹配
 *
 */

public class AppropriatenessMatchActivity extends AbstractTradeActivity {
    /**
     * Sign button. For types 2 and 10 initData colours and enables it directly; for other types it
     * goes to CountDownButtonHelper with the configured time.
     */
    private Button sign;
    private TextView content;
    private TextView title;
    /**
     * Taken from the "eligAgreeType" extra and sent unchanged as elig_agree_type by markInside.
     */
    private String eligAgreeType;
    /**
     * Set only when the shared process is a StockEligPrincipleProcess; otherwise it stays null and
     * markInside sends null for en_elig_busi_kind.
     */
    private String enEligBusiKind;
    private TextView accountName;
    private LinearLayout quanyi;
    private TextView accountFund;

    /**
     * initData parses it with Integer.parseInt for every type except 2 and 10, so it must hold an
     * integer string for those types.
     */
    private String time;

    /**
     * When true, the sign button sends the 126 request through markInside, and mark28043 fills its
     * fields differently.
     */
    private boolean isInside;
    private AccountInfo session;
    /**
     * Chooses the template, title, button behaviour and request. Values 0 to 10 are handled; any
     * other value leaves message and titleStr unchanged unless the intent supplies a title.
     */
    private int type;

    /**
     * The filled template. It is shown in the content view and also concatenated, raw or rendered,
     * into the text fields of every request built here.
     */
    private String message;
    /**
     * score and riskName are reassigned from intent extras, which may be null. TextUtils.isEmpty
     * treats null as empty, so their placeholders are left in the text in that case.
     */
    private String score = "";
    private String riskName = "";
    private String companyName = "";

    /**
     * Null when no process was shared. initMathResultConfrim then replaces only the company, score
     * and risk-name placeholders.
     */
    private AdequacyInfo model;
    private String titleStr;

    /**
     * When true, and no earlier branch in the click handler applies, signing sends the 241 request
     * instead of 28033.
     */
    private boolean is241;

    /**
     * Title from the intent. When not blank it overrides the type-based titleStr.
     */
    private String getTitle;

    /**
     * Two content containers: the scroll view holds the text for most types, and the web view is
     * made visible only for type 10.
     */
    private ScrollView textContent;
    private WebView webContent;
    private String url = "";

    /**
     * Shared between the page that launches this activity and this page; it supplies the model and
     * receives the follow-up calls. finish() resets it to null.
     */
    public static SignInteraction stockEligPrincipleProcess;

    @Override
    protected void onSetContentView(Context savedInstanceState, ViewGroup fatherView) {
        // The layout is inflated into getMainLayout() and not into fatherView; the Context
        // parameter is only used for inflation.
        View.inflate(savedInstanceState, R.layout.appropriateness_match_layout, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        // Views must exist before initData, because initData writes to them and changes their
        // visibility.
        initView();
        initData();
    }


    private void initView() {
        accountName = (TextView) findViewById(R.id.account_name);
        accountFund = (TextView) findViewById(R.id.account_fund);
        title = (TextView) findViewById(R.id.title);
        content = (TextView) findViewById(R.id.content);
        sign = (Button) findViewById(R.id.sign_btn);
        sign.setOnClickListener(onClickListener);
        sign.setOnClickListener(onClickListener);
        // Two-button bar that replaces the sign button for type 9; its cancel and confirm buttons
        // are handled in onClickListener.
        quanyi = (LinearLayout) findViewById(R.id.quanyi_bouton);
        ((Button) findViewById(R.id.supprimer_bouton)).setOnClickListener(onClickListener);
        ((Button) findViewById(R.id.confirmation_bouton)).setOnClickListener(onClickListener);
        // One config entry holds both the countdown time and the company name, which
        // mapValuesByKeys pulls out by key.
        String companyDate = AppConfigManager.getInstance().getParamConfig()
                .getString("eligbility_protocol_company_and_freezetime");
        time = TradeUtils.mapValuesByKeys(companyDate, "time");
        companyName = TradeUtils.mapValuesByKeys(companyDate, "name");

        textContent = (ScrollView) findViewById(R.id.text_content);
        webContent = (WebView) findViewById(R.id.web_content);
        // Zoom and wide-viewport settings let the web page used for type 10 fit the screen and be
        // zoomed.
        webContent.getSettings().setSupportZoom(true); // 支持缩放
        webContent.getSettings().setBuiltInZoomControls(true);
        webContent.getSettings().setUseWideViewPort(true);
        webContent.getSettings().setLoadWithOverviewMode(true);//页面自适应手机屏幕,缩放至屏幕的大小
    }


    private void initData() {
        // The selected account fills the header and the {client_name} and {client_id}
        // placeholders; getFundAccount is called on it at once, so it must not be null.
        session = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        accountFund.setText(session.getFundAccount());
        accountName.setText(session.getClientName());
        // A missing "type" extra defaults to 0, the result-confirmation document.
        type = getIntent().getIntExtra("type", 0);
        score = getIntent().getStringExtra("total");
        isInside = getIntent().getBooleanExtra("isInside", false);
        is241 = getIntent().getBooleanExtra("is241", false);
        riskName = getIntent().getStringExtra("riskLevelName");
        eligAgreeType = getIntent().getStringExtra("eligAgreeType");
        // 标题
        getTitle = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        // The model is read before the templates are filled, because initMathResultConfrim
        // substitutes its fields.
        if (stockEligPrincipleProcess != null) {
            model = stockEligPrincipleProcess.getMode();
            if (stockEligPrincipleProcess instanceof StockEligPrincipleProcess) {
                enEligBusiKind = ((StockEligPrincipleProcess) stockEligPrincipleProcess).getEnEligBusiKind();
            }
        }
        if (type == 0) {
            // Each type picks a config key whose template is filled with placeholders. Broker
            // variants 7 and 13 only change the title, except for type 3, where variant 7 also
            // uses another key.
            message = initMathResultConfrim("appropriateness_principle_result_confirm");
            if (CommonUtils.isBrokerVariant7()) {
                titleStr = "适当性匹配意见及投资者确认书";
            } else {
                titleStr = "适当性评估结果确认书";
            }
        } else if (type == 1) {
            message = initMathResultConfrim("appropriateness_principle_waring_confirm");
            if (CommonUtils.isBrokerVariant7()) {
                titleStr = "产品或服务风险警示及投资者确认书";
            } else {
                titleStr = "产品或服务不适当警示及投资者确认书";
            }
        } else if (type == 2) {
            message = initMathResultConfrim("appropriateness_principle_inform_confirm");
            if (CommonUtils.isBrokerVariant13()) {
                titleStr = "风险承受能力评估结果告知函";
            } else {
                titleStr = "投资者风险承受能力评估结果告知函";
            }
        } else if (type == 3) {
            if (CommonUtils.isBrokerVariant7()) {
                message = initMathResultConfrim("otc_appropriateness_fund_risk_tip");
                titleStr = "收益凭证风险揭示书";
            } else {
                // The non-variant-7 risk announcement is used as configured, with no placeholder
                // substitution.
                message = AppConfigManager.getInstance().getParamConfig()
                        .getString("appropriateness_principle_risk_announcement");
                titleStr = "风险揭示书";
            }
        } else if(type == 4||type == 5||
                    type == 6||type == 7||
                    type == 8) {

            // Types 4 to 8 share one template; under variant 7 initMathResultConfrim also inserts
            // the type-specific paragraph from leRisque.
            message = initMathResultConfrim("appropriateness_fund_risk_tip");
            titleStr = "产品风险揭示书";

        } else if (type == 9) {
            // Type 9 hides the sign button and shows the cancel/confirm bar; its text is used raw,
            // without substitution.
            sign.setVisibility(View.GONE);
            quanyi.setVisibility(View.VISIBLE);
            message = AppConfigManager.getInstance().getParamConfig().
                    getString("appropriateness_principle_fund_info");
            titleStr = "权益须知";
        }else if(type == 10){
            // Type 10 has no message; its content comes from the url extra loaded below.
            textContent.setVisibility(View.GONE);

            webContent.setVisibility(View.VISIBLE);
            titleStr = "风险揭示书";
        }
        //固有的标题显示
        if(!CommonUtils.isBlank(getTitle)){
            titleStr = getTitle;
            title.setText(titleStr);
        }else{
            title.setText(titleStr);
        }

        // Types 2 and 10 can be signed immediately; every other type goes through the countdown
        // helper first.
        if (type == 2||type == 10) {
            sign.setBackgroundColor(TradeColors.getColor(R.color._f24957));
            sign.setEnabled(true);
        } else {
            CountDownButtonHelper.startCountDown(sign, Integer.parseInt(time), true);
        }
        // Html.fromHtml renders the template markup. When message is empty the view keeps the text
        // it already had, which matters when onNewIntent reruns this method.
        if (!TextUtils.isEmpty(message)) {
            content.setText(Html.fromHtml(message));
        }
        // The URL is loaded for any type that carries one, but the web view is visible only for
        // type 10.
        if(!TextUtils.isEmpty(url)){
            webContent.loadUrl(url);
        }
    }

    /**
     * Loads a template by config key and replaces named placeholders. Empty values become "空".
     * Each match flag equal to "1" gives "匹配"; any other value gives "不匹配", with a longer warning
     * sentence only for type 1. Example: eligTermFlag "0" with type 1 gives the liquidity warning,
     * and with type 0 gives plain "不匹配". Placeholders with no value stay in the text literally.
     * When the model is present, its four flags must be non-null because equals is called on them.
     */
    private String initMathResultConfrim(String key) {

        String temp = AppConfigManager.getInstance().getParamConfig().getString(key);
        if (model != null) {
            if (CommonUtils.isBrokerVariant7()) {
                // Java string concatenation turns a null name into the text "null". A name part
                // that is only empty adds nothing, so "" plus "A" gives "A".
                String name = model.getStockName() + model.getProdName();
                boolean isTrue = !CommonUtils.isBlank(name);
                // Variant 7 shows "空" only when the whole concatenation of the two names is
                // blank. Otherwise the names are joined directly.
                String nameResult = isTrue ? name : "空";
                temp = temp.replace("{stock_name}",nameResult);
            } else {
                // Outside variant 7 the two names are joined with no "空" fallback, so two empty
                // names leave the placeholder replaced by an empty string.
                temp = temp.replace("{stock_name}",
                        model.getStockName() + model.getProdName());
            }
            temp = temp.replace("{stock_code}",
                    TextUtils.isEmpty(model.getStockCode()) ? "空" : model.getStockCode());

            temp = temp.replace("{prodrisk_level_name}",
                    TextUtils.isEmpty(model.getProdRiskLevelName()) ? "空" : model.getProdRiskLevelName());
            temp = temp.replace("{corp_risk_level_name}",
                    TextUtils.isEmpty(model.getCorpRiskLevelName()) ? "空" : model.getCorpRiskLevelName());
            temp = temp.replace("{client_name}",TextUtils.isEmpty(session.getClientName()) ? "空" : session.getClientName());
            temp = temp.replace("{client_id}",
                    TextUtils.isEmpty(session.getFundAccount()) ? "空" : session.getFundAccount());

            //检查项1
            if (model.getEligRiskFlag().equals("1")) {
                temp = temp.replace("{risk_level_match_result}", "匹配");
            } else if (type == 1) {
                temp = temp.replace("{risk_level_match_result}", "不匹配，" +
                        " 该项投资可能导致高出您/贵机构自身承受能力的损失。");
            } else {
                temp = temp.replace("{risk_level_match_result}", "不匹配");
            }
            temp = temp.replace("{prod_term}",
                    TextUtils.isEmpty(model.getProdTerm()) ? "空" : model.getProdTerm());
            temp = temp.replace("{en_invest_term}",
                    TextUtils.isEmpty(model.getEnInvestTerm()) ? "空" : model.getEnInvestTerm());

            // Only variant 7 types 4 to 8 replace {corp_info_risk_tip}; for any other case the
            // placeholder is left as it is.
            if (CommonUtils.isBrokerVariant7() &&
                    (type == 4 || type == 5 ||
                            type == 6 || type == 7 ||
                            type == 8)) {
                temp = temp.replace("{corp_info_risk_tip}",leRisque());
            }

            if (model.getEligTermFlag().equals("1")) {
                temp = temp.replace("{term_match_result}", "匹配");
            } else {
                if (type == 1) {
                    temp = temp.replace("{term_match_result}", "不匹配，该项投资可能无法满足您/贵机构预" +
                            "期的流程动性需求或导致其他额外风险。");
                } else {
                    temp = temp.replace("{term_match_result}", "不匹配");
                }
            }
            //组合类型
            if (CommonUtils.isBrokerVariant7()) {
                temp = temp.replace("{finance_type_name}",
                        TextUtils.isEmpty(model.getInvestTypeName()) ? "空" : model.getInvestTypeName());
            } else {
                temp = temp.replace("{finance_type_name}",
                        TextUtils.isEmpty(model.getFinanceType()) ? "空" : model.getFinanceType());
            }
            temp = temp.replace("{en_invest_kind}",
                    TextUtils.isEmpty(model.getEnInvestKind()) ? "空" : model.getEnInvestKind());

            if (model.getEligInvestKindFlag().equals("1")) {
                temp = temp.replace("{kind_match_result}", "匹配");
            } else {
                if (type == 1) {
                    temp = temp.replace("{kind_match_result}", "不匹配，该项投资与您/贵机构的目标投资品种不一致。");
                } else {
                    temp = temp.replace("{kind_match_result}", "不匹配");
                }
            }

            temp = temp.replace("{max_deficit_rate}",
                    TextUtils.isEmpty(model.getMaxDeficitRate()) ? "空" : model.getMaxDeficitRate());
            temp = temp.replace("{en_maxdeficit_rate}",
                    TextUtils.isEmpty(model.getEnMaxDeficitRate()) ? "空" : model.getEnMaxDeficitRate());
            if (model.getEligDeficitRateFlag().equals("1")) {
                temp = temp.replace("{deficit_rate_match_result}", "匹配");
            } else {
                if (type == 1) {
                    temp = temp.replace("{deficit_rate_match_result}", "不匹配，该项投资与您/贵机构的最大亏损率不一致。");
                } else {
                    temp = temp.replace("{deficit_rate_match_result}", "不匹配");
                }
            }

            // The overall result is "匹配" only if all four flags are "1". If any one differs
            // from "1" it becomes "不匹配".
            if (model.getEligDeficitRateFlag().equals("1") && model.getEligRiskFlag().equals("1")
                    && model.getEligTermFlag().equals("1") && model.getEligInvestKindFlag().equals("1")) {
                temp = temp.replace("{match_result}", "匹配");
            } else {
                temp = temp.replace("{match_result}", "不匹配");
            }
        }

        // Company name, score and risk name are substituted even when no model is available.
        temp = temp.replace("{company_name}", companyName);
        if (!TextUtils.isEmpty(score)) {
            temp = temp.replace("{score}", score);
        }

        if (!TextUtils.isEmpty(riskName)) {
            temp = temp.replace("{question_risk_level_name}", riskName);
        }
        return temp;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The page now holds the new intent; its "type" defaults to 3, and initData rereads every
        // extra from it. The header title is refreshed afterwards because titleStr may have changed.
        getIntent().putExtra("type",
                intent.getIntExtra("type", 3));
        // initData also re-runs the button setup, so the countdown or immediate enabling is
        // applied again for the new type.
        initData();
        // getCustomeTitle returns titleStr, so the header picks up the title that initData has
        // just chosen.
        if (mHeaderView.getTitleView() != null) {
            mHeaderView.getTitleView().setText(
                    getCustomeTitle().toString().trim());
        }
    }

    /**
     * Dispatches by view id: the sign button, and the cancel and confirm buttons of the type 9
     * bar.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.sign_btn) {
                // Type 3 skips the inside and 241 checks: variant 7 sends 28033, and any other
                // variant sends 28043.
                if (type == 3) {
                    if (CommonUtils.isBrokerVariant7()) {
                        mark28033();
                    } else {
                        mark28043();
                    }
                } else {
                    // Precedence of the remaining checks: inside signing, then variant 7 type 2
                    // closing at once, then type 10 returning RESULT_OK, then 28033, then 241.
                    if (isInside) {
                        markInside();
                    } else if(CommonUtils.isBrokerVariant7()&&type == 2){
                        // isFinsh is set first so the overridden finish() does not show the type 2
                        // prompt.
                        isFinsh = true;
                        AppropriatenessMatchActivity.this.finish();
                    }else if(type == 10){
                        setResult(RESULT_OK);
                        finish();
                    }else if (!is241 && (CommonUtils.isBlank(getIntent().getStringExtra("isxjb")) || !getIntent().getStringExtra("isxjb").equals("1-21-17-7"))) {
                        mark28033();
                    } else {
                        mark241();
                    }
                }
            }
            // Cancel closes the page without notifying the shared process.
            if (view.getId() == R.id.supprimer_bouton) {
                AppropriatenessMatchActivity.this.finish();
            }
            if (view.getId() == R.id.confirmation_bouton) {
                // Confirm lets the shared process continue through entruest before closing.
                if (stockEligPrincipleProcess != null) {
                    stockEligPrincipleProcess.entruest();
                }
                AppropriatenessMatchActivity.this.finish();
            }
        }
    };

    /**
     * Receives request replies. Every handled function id ends by setting isFinsh and closing the
     * page; a reply with another id leaves the page open. errorResult is empty, so a failed
     * request leaves the page open with no message.
     */
    private Handler mHandler = new HsHandler() {
        @Override
        public void hsHandleMessage(android.os.Message message) {
            INetworkEvent netConetxt = (INetworkEvent) message.obj;
            if (netConetxt != null) {
                if (netConetxt.getFunctionId() == 28033) {
                    // Only types 0 and 1, and type 3 under variant 7, continue the process here;
                    // other types just close.
                    if (type == 0
                            || type == 1
                            || (CommonUtils.isBrokerVariant7() && type == 3)) {
                        // 未开通匹配且未关闭短信验证码时，先查询手机号
                        if (stockEligPrincipleProcess != null && (CommonUtils.isBrokerVariant3()) && stockEligPrincipleProcess instanceof SxzqStockEligPrincipleProcess && (!((SxzqStockEligPrincipleProcess) stockEligPrincipleProcess).isMatching(431))
                                && "0".equals(AppConfigManager.getInstance().getParamConfig().getString("is_cancel_sms_verification_code"))) {
                            if (stockEligPrincipleProcess != null) {
                                stockEligPrincipleProcess.queryPhone();
                            }
                        } else {
                            if (stockEligPrincipleProcess != null) {
                                stockEligPrincipleProcess.entruest();
                            }
                        }
                    }
                    // This check and the one above use disjoint types, so at most one of them
                    // calls the process.
                    if (CommonUtils.isBrokerVariant7() && (type == 4 ||
                            type == 5 || type == 6 ||
                            type == 7 || type == 8)) {
                        if (stockEligPrincipleProcess != null) {
                            stockEligPrincipleProcess.entruest();
                        }
                    }
                    // Marks the page as finished so a type 2 page closes without the unsigned
                    // prompt.
                    isFinsh = true;
                    AppropriatenessMatchActivity.this.finish();
                } else if (netConetxt.getFunctionId() == 28043) {
                    // Reply to mark28043: the process continues through entruest.
                    if (stockEligPrincipleProcess != null) {
                        stockEligPrincipleProcess.entruest();
                    }
                    isFinsh = true;
                    AppropriatenessMatchActivity.this.finish();
                } else if (netConetxt.getFunctionId() == 126) {
                    // Reply to markInside: the process runs mark28040 as its next step.
                    if (stockEligPrincipleProcess != null) {
                        ((StockEligPrincipleProcess) stockEligPrincipleProcess).mark28040();
                    }
                    isFinsh = true;
                    AppropriatenessMatchActivity.this.finish();
                } else if (netConetxt.getFunctionId() == 809802) {
                    // Same follow-up as 126, but the cast happens only after an instanceof check.
                    if (stockEligPrincipleProcess != null) {
                        if (stockEligPrincipleProcess instanceof StockEligPrincipleProcess) {
                            ((StockEligPrincipleProcess) stockEligPrincipleProcess).mark28040();
                        }
                    }
                    isFinsh = true;
                    AppropriatenessMatchActivity.this.finish();
                } else if (netConetxt.getFunctionId() == 241) {
                    // Reply to mark241: the process continues through entruest.
                    if (stockEligPrincipleProcess != null) {
                        stockEligPrincipleProcess.entruest();
                    }
                    isFinsh = true;
                    AppropriatenessMatchActivity.this.finish();
                }
            }
        }

        @Override
        public void errorResult() {
        }
    };

    /**
     * Set to true before every close made by code here, so finish() skips the type 2 dialog.
     */
    private boolean isFinsh;

    /**
     * Sends 126 with the agreement type, business kind and the title joined to the raw, unrendered
     * message. The first constructor argument is 103 for a stock account and 112 for a margin
     * account; for any other account no request is sent and the page stays open.
     */
    private void markInside() {
        AccountInfo info = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        DatasetBizPacket request = null;
        if (info.isStockAccount()) {
            request = new DatasetBizPacket(103, 126);
        } else if (info.isMarginAccount()) {
            request = new DatasetBizPacket(112, 126);
        }
        if (request != null) {
            request.setStringValue("elig_agree_type", eligAgreeType);
            // Reads the title view, so an intent-supplied title is the one recorded.
            String businessName = title.getText().toString();
            request.setStringValue("en_elig_busi_kind", enEligBusiKind);
            String registe_content = businessName + message;
            request.setStringValue("registe_content", registe_content);
            MacsRequests.sendBusiness(request, mHandler);
        }
    }


    /**
     * Sends 28043. Inside signing fills exchange_type and entrust_prop from the process's stock
     * info; outside signing uses the product name and the fixed prop "L". Both paths send the
     * model's stock code.
     */
    private void mark28043() {
        AccountInfo info = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        DatasetBizPacket request = null;
        if (info.isStockAccount()) {
            request = new DatasetBizPacket(103, 28043);
        } else if (info.isMarginAccount()) {
            request = new DatasetBizPacket(112, 28043);
        }
        EligibilityInfo eligibilityInfo = stockEligPrincipleProcess.getStockInfo();
        if (request != null) {
            if (isInside) {
                request.setStringValue("exchange_type",
                        eligibilityInfo.getCompanyName());
                request.setStringValue("stock_code", model.getStockCode());
                request.setStringValue("entrust_prop", eligibilityInfo.getProtocolUrl());
            } else {

                request.setStringValue("stock_code", model.getStockCode());
                request.setStringValue("exchange_type",
                        eligibilityInfo.getProductName());
                request.setStringValue("entrust_prop", "L");
            }
            MacsRequests.sendBusiness(request, mHandler);
        }
    }

    /**
     * Sends 28033 with the process's batch number. businsys_type "6" is added for level 2 stock
     * info. oper_info is built one of three ways, chosen by broker variant.
     */
    private void mark28033() {

        AccountInfo info = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        DatasetBizPacket request = null;
        if (info.isStockAccount()) {
            request = new DatasetBizPacket(103, 28033);
        } else if (info.isMarginAccount()) {
            request = new DatasetBizPacket(112, 28033);
        }

        if (request != null) {
            if (stockEligPrincipleProcess != null) {
                request.setStringValue("instr_batch_no", stockEligPrincipleProcess.getInstrBatcNo());
            }

            EligibilityInfo eligInfo = stockEligPrincipleProcess.getStockInfo();
            if (eligInfo != null && eligInfo.getLevel() == 2) {
                request.setStringValue("businsys_type", "6");
            }
            String businessName = title.getText().toString();
            String accountFundStr = info.getFundAccount();
            String accountNameStr = info.getClientName();
            if (CommonUtils.isBrokerVariant7()) {
                // Types 4 to 8 leave out the investor name and fund account prefix.
                String userInfo = (type >= 4 && type <= 8)?
                        "" :
                        "投资者姓名:" + accountNameStr + ";资金账号:" + accountFundStr + "。";
                // The text shows the rendered message, but the MD5 hash is computed over the title
                // plus the raw message bytes in the platform charset.
                request.setStringValue("oper_info", userInfo + businessName + Html.fromHtml(message)
                        + "," + TradeUtils.md5Hex((businessName + message).getBytes()));
            }
            else if(CommonUtils.isBrokerVariant11()){
                // Variant 11 records a fixed confirmation sentence with the current formatted
                // time, and no message or hash.
                request.setStringValue("oper_info", "您于"+CommonUtils.formatDateTime(System.currentTimeMillis())+"同意并确认《投资者风险承受能力评估结果告知函》");
            }

            else {
                request.setStringValue("oper_info", businessName + message
                        + "," + TradeUtils.md5Hex((businessName + message).getBytes()));
            }

            MacsRequests.sendBusiness(request, mHandler);
        }
    }

    /**
     * Sends 241 using 103 for any account type. It records investor info, the title, the rendered
     * message, and an MD5 of the title plus the raw message.
     */
    private void mark241() {

        AccountInfo info = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        DatasetBizPacket request = new DatasetBizPacket(103, 241);

        String businessName = title.getText().toString();
        String accountFundStr = info.getFundAccount();
        String accountNameStr = info.getClientName();
        String userInfo =  "投资者姓名:" + accountNameStr + ";资金账号:" + accountFundStr + "。";
        request.setStringValue("risk_remind_info", userInfo + businessName + Html.fromHtml(message)
                + "," + TradeUtils.md5Hex((businessName + message).getBytes()));

        MacsRequests.sendBusiness(request, mHandler);
    }

    /**
     * An unsigned type 2 page shows the re-evaluation prompt instead of closing. Any other close
     * also clears the shared process, so a later launch must set it again.
     */
    @Override
    public void finish() {
        if(type == 2&&!isFinsh){
            showDialog();
        }else{
            super.finish();
            stockEligPrincipleProcess = null;
        }
    }

    /**
     * Header title. It is null when the type matched no branch and the intent gave no title.
     */
    @Override
    public CharSequence getCustomeTitle() {
        return titleStr;
    }

    /**
     * Cancel only dismisses the dialog and keeps the page. Re-evaluation closes the page and opens
     * the next screen.
     */
    private void showDialog(){
        DialogUtils.showSelectDialog(this, "提示", "尊敬的投资者，您还未签署告知函，是否要重新调整风险评测结果？",
                "取消", new CommonSelectDialog.OnDialogClickListener() {
                    @Override
                    public void onClickListener(CommonSelectDialog commonSelectDialog) {
                        commonSelectDialog.dismiss();
                    }
                }, "重新评测", new CommonSelectDialog.OnDialogClickListener() {
                    @Override
                    public void onClickListener(CommonSelectDialog commonSelectDialog) {
                        // Set before finish() so the call closes the page instead of reopening
                        // this dialog.
                        isFinsh = true;
                        finish();
                        Intent intent = new Intent();
                        // Variant 12 opens a configured web URL as a dialog; other variants open
                        // route "1-21-4-27-1" with the title configured for that route.
                        if (CommonUtils.isBrokerVariant12()) {
                            intent.putExtra("key_url", AppConfigManager.getInstance().getParamConfig().getString("hxzq_wangting_url"));
                            intent.putExtra("activity_title_key", "示例掌厅");
                            TradeActivityRouter.openAsDialog(AppropriatenessMatchActivity.this, "1-826", intent);
                        }else {
                            intent.putExtra("title",AppConfigManager.getInstance().getTradeSysConfig().
                                    getActivityTitle("1-21-4-27-1"));
                            TradeActivityRouter.open(AppropriatenessMatchActivity.this,"1-21-4-27-1",intent);
                        }
                        commonSelectDialog.dismiss();
                    }
                });
    }

    /**
     * Returns the fixed product-risk paragraph for types 4 to 8, and null for any other type. It
     * is called only for those types, so the replacement it feeds always gets a value.
     */
    private String leRisque(){
        String s6 = null;
        if(type == 6){
            s6 = "本产品结构简单，过往业绩及净值的历史波动率较高，投资标的流动性好、投资衍生品以对冲为目的，" +
                    "估值政策清晰，杠杆不超监管规定标准。依据《基金募集机构投资者适当性管理实施指引》规定，稳健型、" +
                    "积极型及激进型普通投资者可购买本产品或者服务。";
        }
        String s5 = null;
        if(type == 5){
            s5 = "本产品结构简单，过往业绩及净值的历史波动率低，投资标的流动性好、投资衍生品以套期保值为目的，" +
                    "估值政策清晰，杠杆不超监管规定标准。依据《基金募集机构投资者适当性管理实施指引》规定，谨慎型、" +
                    "稳健型、积极型及激进型普通投资者可购买本产品或者服务。";
        }
        String s4 = null;
        if(type == 4){
            s4 = "本产品结构简单，过往业绩及净值的历史波动率低，投资标的流动性好、不含衍生品，估值政策清晰，杠杆" +
                    "不超监管规定标准。依据《基金募集机构投资者适当性管理实施指引》规定，保守型、谨慎型、稳健" +
                    "型、积极型及激进型普通投资者可购买本产品或者服务。";
        }
        String s8 = null;
        if(type == 8){
            s8 = "本产品结构复杂，过往业绩及净值的历史波动率很高，投资标的流动性差、估值政策不清晰，三倍(含)以上" +
                    "杠杆。依据《基金募集机构投资者适当性管理实施指引》规定，激进型普通投资者可购买本产品或者服务。";
        }
        String s7 = null;
        if(type == 7){
            s7 = "本产品结构复杂，过往业绩及净值的历史波动率高，投资标的流动性较差、估值政策较清晰，一倍(不含)以" +
                    "上至三倍(不含)以下杠杆。依据《基金募集机构投资者适当性管理实施指引》规定，积极型及激进型普通投资者可" +
                    "购买本产品或者服务。";
        }
        // type holds a single value, so at most one of the five strings is non-null, and the chain
        // returns it.
        return s7 != null ? s7 : s8 != null ? s8 : s4 != null ? s4 : s5 != null ? s5 : s6;
    }
}
