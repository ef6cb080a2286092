/*
 * Shows an appropriateness confirmation document for the selected trading account, with its text
 * built from a configured HTML template, and on signing sends a chain of business requests before
 * handing control back to the shared process object. The static process field must be set before
 * this page opens: initData reads its model to fill the template, and the click and reply handlers
 * read its stock information and batch number. Pressing sign sends 28043 when the stock is
 * eligible and 28033 otherwise, and the 28033 reply may lead on to 28044. Replies lead to
 * entruest, which runs the process's next step and closes the page.
 */
package com.wellebex.winner.trade.biz.adequacy;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.utils.CountDownButtonHelper;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeUtils;

public class DwzqAppropriatenessMatchActivity extends AbstractTradeActivity {

    private TextView accountName;

    private TextView accountFund;

    /**
     * Countdown length as read from config; it must parse as an int, because initData passes it to
     * Integer.parseInt for every type except 2.
     */
    private String time;

    /**
     * Read from config in initView and substituted for {company_name} in every template, whether
     * or not a model is present.
     */
    private String companyName = "";

    private AdequacyInfo model;

    private TextView title;

    private TextView content;

    private Button sign;

    private String message;

    /**
     * The serial_no taken from the 28033 reply, sent back as serial_no2 in the 28044 request.
     */
    private String serialNo2;

    /**
     * Overwritten from the intent's total extra, which may be null; initMathResultConfrim checks
     * it with TextUtils.isEmpty before using it.
     */
    private String score = "";

    private String riskName = "";

    private String titleStr;

    /**
     * Shared across pages through a static reference: the caller sets it before this page starts,
     * and finish clears it once the page really closes.
     */
    public static DwzqStockEligPrincipleProcess stockEligPrincipleProcess;

    private boolean isInside;

    /**
     * Set when a signing flow completes or the user chooses to re-evaluate, so that finish on a
     * type 2 page closes instead of showing the reminder dialog.
     */
    private boolean isFinsh;

    /**
     * Read from the intent with default 0; it chooses the config key, the title, the button
     * countdown and the wording of mismatch results.
     */
    private int type;

    private String eligAgreeType;

    @Override
    protected void onSetContentView(Context context, ViewGroup parent) {
        View.inflate(context, R.layout.appropriateness_match_layout, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        initView();
        initData();
    }

    public void initView() {
        this.accountName = (TextView) findViewById(R.id.account_name);
        this.accountFund = (TextView) findViewById(R.id.account_fund);
        this.title = (TextView) findViewById(R.id.title);
        this.content = (TextView) findViewById(R.id.content);
        this.sign = (Button) findViewById(R.id.sign_btn);
        this.sign.setOnClickListener(onClickListener);
        // One config string holds both values, which TradeUtils.mapValuesByKeys looks up under the
        // keys time and name.
        String companyAndFreezeTime = AppConfigManager.getInstance().getParamConfig().getString("eligbility_protocol_company_and_freezetime");
        time = TradeUtils.mapValuesByKeys(companyAndFreezeTime, "time");
        this.companyName = TradeUtils.mapValuesByKeys(companyAndFreezeTime, "name");
    }

    public void initData() {
        AccountInfo info = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        this.accountFund.setText(info.getFundAccount());
        this.accountName.setText(info.getClientName());
        type = getIntent().getIntExtra("type", 0);
        score = getIntent().getStringExtra("total");
        isInside = getIntent().getBooleanExtra("isInside", false);
        riskName = getIntent().getStringExtra("riskLevelName");
        eligAgreeType = getIntent().getStringExtra("eligAgreeType");

        // Without a process the model stays null, and the template then keeps every model
        // placeholder unreplaced.
        if (stockEligPrincipleProcess != null) {
            this.model = stockEligPrincipleProcess.getMode();
        }

        // Any type other than 0, 1 or 2 leaves message and titleStr null.
        if (type == 0) {
            message = initMathResultConfrim("appropriateness_principle_result_confirm");
        } else if (type == 1) {
            message = initMathResultConfrim("appropriateness_principle_waring_confirm");
        } else if (type == 2) {
            message = initMathResultConfrim("appropriateness_principle_inform_confirm");
        }

        if (type == 0) {
            titleStr = "适当性评估结果确认书";
        } else if (type == 1) {
            titleStr = "不适当警示及投资者确认书";
        } else if (type == 2) {
            titleStr = "投资者风险承受能力评估结果告知函";
        }

        this.title.setText(titleStr);

        //授权确认倒计时
        if (type != 2) {
            CountDownButtonHelper.startCountDown(sign, Integer.parseInt(time), true);
        } else {
            sign.setBackgroundColor(ColorUtils2.getColor(R.color._f24957));
            sign.setEnabled(true);
        }

        // The filled template is HTML, so it is rendered through Html.fromHtml rather than shown
        // as raw text.
        this.content.setText(Html.fromHtml(message));
    }

    /**
     * Loads the template stored under key and replaces its placeholders with plain String.replace,
     * so every occurrence of a placeholder is replaced. Example: with getAccount "1", getSignDate
     * "0", getBranch "1" and getClientType "1", and type 1, the risk result reads matched, the
     * term result gets the long mismatch sentence, and the overall result is mismatched.
     */
    public String initMathResultConfrim(String key) {
        String param = AppConfigManager.getInstance().getParamConfig().getString(key);
        AccountInfo info = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        if (model != null) {
            param = param.replace("{stock_name}", model.getAssessDate()).replace("{stock_code}", model.getAssessTime());

            if (info != null) {
                param = param.replace("{user_name}", info.getClientName()).replace("{fund_account}", info.getFundAccount());
            }

            // Empty model values are replaced with a fallback word, so the sentence never shows a
            // blank gap.
            param = param.replace("{prodrisk_level_name}", TextUtils.isEmpty(model.getRiskLevel()) ? "空" : model.getRiskLevel()).replace("{corp_risk_level_name}", TextUtils.isEmpty(model.getRemark()) ? "空" : model.getRemark());

            // Each per-item flag counts as matched only when it equals "1"; for type 1 a mismatch
            // also gets an explanatory sentence, while other types get the short word.
            if (model.getAccount().equals("1")) {
                param = param.replace("{risk_level_match_result}", "匹配");
            } else {
                if (type == 1) {
                    param = param.replace("{risk_level_match_result}", "不匹配， 该项投资可能导致高出您/贵机构自身承受能力的损失。");
                } else {
                    param = param.replace("{risk_level_match_result}", "不匹配");
                }
            }

            param = param.replace("{prod_term}", TextUtils.isEmpty(model.getInvestTerm()) ? "空" : model.getInvestTerm()).replace("{en_invest_term}", TextUtils.isEmpty(model.getConfirmFlag()) ? "空" : model.getConfirmFlag());

            if (model.getSignDate().equals("1")) {
                param = param.replace("{term_match_result}", "匹配");
            } else {
                if (type == 1) {
                    param = param.replace("{term_match_result}", "不匹配，该项投资可能无法满足您/贵机构预期的流程动性需求或导致其他额外风险。");
                } else {
                    param = param.replace("{term_match_result}", "不匹配");
                }
            }

            param = param.replace("{finance_type_name}", TextUtils.isEmpty(model.getProductType()) ? "空" : model.getProductType()).replace("{en_invest_kind}", TextUtils.isEmpty(model.getEnInvestKind()) ? "空" : model.getEnInvestKind());
            if (model.getBranch().equals("1")) {
                param = param.replace("{kind_match_result}", "匹配");
            } else {
                if (type == 1) {
                    param = param.replace("{kind_match_result}", "不匹配，该项投资与您/贵机构的目标投资品种不一致。");
                } else {
                    param = param.replace("{kind_match_result}", "不匹配");
                }
            }

            param = param.replace("{max_deficit_rate}", TextUtils.isEmpty(model.getInvestKind()) ? "空" : model.getInvestKind()).replace("{en_maxdeficit_rate}", TextUtils.isEmpty(model.getValidDate()) ? "空" : model.getValidDate());

            if (model.getClientType().equals("1")) {
                param = param.replace("{deficit_rate_match_result}", "匹配");
            } else {
                if (type == 1) {
                    param = param.replace("{deficit_rate_match_result}", "不匹配，该项投资与您/贵机构的最大亏损率不一致。");
                } else {
                    param = param.replace("{deficit_rate_match_result}", "不匹配");
                }
            }

            // The overall result is matched only if all four flags equal "1"; a single other value
            // makes it mismatched.
            if (model.getAccount().equals("1") && model.getClientType().equals("1") && model.getSignDate().equals("1") && model.getBranch().equals("1")) {
                param = param.replace("{match_result}", "匹配");
            } else {
                param = param.replace("{match_result}", "不匹配");
            }
        }


        param = param.replace("{company_name}", companyName);

        // When score or riskName is empty the substitution is skipped, so its placeholder stays in
        // the text literally.
        if (!TextUtils.isEmpty(score)) {
            param = param.replace("{score}", score);
        }

        if (!TextUtils.isEmpty(riskName)) {
            param = param.replace("{question_risk_level_name}", riskName);
        }

        return param;
    }

    /**
     * Nothing is sent if the process is null. Otherwise the eligibility flag picks which request
     * opens the signing chain.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.sign_btn) {
                if (stockEligPrincipleProcess != null) {
                    if (stockEligPrincipleProcess.getStockInfomation().isEligible()) {
                        mark28043();
                    } else {
                        mark28033();
                    }
                }
            }
        }
    };

    /**
     * Marks the page finished before calling finish, so a type 2 page closes instead of showing
     * the reminder dialog.
     */
    public void entruest() {
        if (stockEligPrincipleProcess != null) {
            stockEligPrincipleProcess.entruest();
        }
        isFinsh = true;
        finish();
    }

    public void markInside() {
        DatasetBizPacket packet = null;
        AccountInfo info = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        if (info.isStockAccount()) {
            packet = new DatasetBizPacket(103, 809802);
        } else if (info.isMarginAccount()) {
            packet = new DatasetBizPacket(112, 809802);
        }

        packet.setStringValue("elig_agree_type", eligAgreeType);
        String titleText = title.getText().toString();
        packet.setStringValue("en_elig_busi_kind", "");
        packet.setStringValue("registe_content", titleText + message);
        MacsRequests.sendBusiness(packet, mHandler);
    }

    /**
     * The first argument depends on the account type: 103 for a stock account, 112 for a margin
     * account. oper_info carries the document text exactly as displayed.
     */
    public void mark28033() {
        DatasetBizPacket packet = null;
        AccountInfo info = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        if (info.isStockAccount()) {
            packet = new DatasetBizPacket(103, 28033);
        } else if (info.isMarginAccount()) {
            packet = new DatasetBizPacket(112, 28033);
        }

        if (stockEligPrincipleProcess != null) {
            packet.setStringValue("instr_batch_no", stockEligPrincipleProcess.getInstrBatcNo());
        }

        packet.setStringValue("oper_info", content.getText().toString());
        MacsRequests.sendBusiness(packet, mHandler);
    }

    /**
     * Both branches take exchange_type from the stock information's getCompanyName. The eligible
     * branch takes entrust_prop from getProtocolUrl; the other branch sends the fixed value L.
     */
    public void mark28043() {
        DatasetBizPacket packet = null;
        AccountInfo info = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        if (info.isStockAccount()) {
            packet = new DatasetBizPacket(103, 28043);
        } else if (info.isMarginAccount()) {
            packet = new DatasetBizPacket(112, 28043);
        }
        if (stockEligPrincipleProcess != null) {
            packet.setStringValue("instr_batch_no", stockEligPrincipleProcess.getInstrBatcNo());
            String operInfo = content.getText().toString();
            if (stockEligPrincipleProcess.getStockInfomation().isEligible()) {
                //港股 读取股票信息中的值
                packet.setStringValue("exchange_type", stockEligPrincipleProcess.getStockInfomation().getCompanyName());
                packet.setStringValue("entrust_prop", stockEligPrincipleProcess.getStockInfomation().getProtocolUrl());
            } else {
                //非港股
                packet.setStringValue("exchange_type", stockEligPrincipleProcess.getStockInfomation().getCompanyName());
                packet.setStringValue("entrust_prop", "L");
            }
            packet.setStringValue("stock_code", stockEligPrincipleProcess.getStockInfomation().getStockCode());
            packet.setStringValue("oper_info", operInfo);
        }

        MacsRequests.sendBusiness(packet, mHandler);
    }

    /**
     * Sends the batch number with serial_no and serial_no1 fixed to "0" and serial_no2 taken from
     * the earlier 28033 reply, so it only makes sense after that reply has arrived.
     */
    public void mark28044() {
        DatasetBizPacket packet = null;
        AccountInfo info = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        if (info.isStockAccount()) {
            packet = new DatasetBizPacket(103, 28044);
        } else if (info.isMarginAccount()) {
            packet = new DatasetBizPacket(112, 28044);
        }
        if (stockEligPrincipleProcess != null) {
            packet.setStringValue("instr_batch_no", stockEligPrincipleProcess.getInstrBatcNo());
            packet.setStringValue("serial_no", "0");
            packet.setStringValue("serial_no1", "0");
            packet.setStringValue("serial_no2", serialNo2);
        }

        MacsRequests.sendBusiness(packet, mHandler);
    }

    Handler mHandler = new HsHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            // Replies are routed by function id. A 28043 or 28044 reply ends the flow directly,
            // while a 28033 reply either ends it or leads on to 28044.
            INetworkEvent event = (INetworkEvent) msg.obj;
            if (event != null) {
                if (event.getFunctionId() == 28033) {
                    DatasetBizPacket reply = new DatasetBizPacket(event.getMessageBody());
                    // The handler reads the static process without a null check, so the process
                    // must still be set when the 28033 reply arrives.
                    if (!stockEligPrincipleProcess.getStockInfomation().isEligible()) {
                        // isMatching(431) decides whether the flow can finish right away or still
                        // needs the 28044 step.
                        if (stockEligPrincipleProcess.isMatching(431)) {
                            entruest();
                        } else {
                            serialNo2 = reply.getStringValue("serial_no");
                            mark28044();
                        }
                    }
                } else if (event.getFunctionId() == 28043) {
                    entruest();
                } else if (event.getFunctionId() == 28044) {
                    entruest();
                }
            }
        }

        @Override
        public void errorResult() {

        }

        @Override
        public void error(INetworkEvent event) {
            CommonUtils.showToast(event.getErrorInfo());
            finish();
        }
    };

    @Override
    public void finish() {
        // An unsigned type 2 page is not closed on back or error. The user is asked first whether
        // to re-run the risk evaluation.
        if (type == 2 && !isFinsh) {
            showDialog();
        } else {
            super.finish();
            // The static process is cleared only on a real close, so the next page that opens
            // starts without a stale process.
            this.stockEligPrincipleProcess = null;
        }
    }

    @Override
    public CharSequence getCustomeTitle() {
        return titleStr;
    }

    /**
     * Cancel only dismisses the dialog and keeps the page open. Re-evaluate sets isFinsh before
     * calling finish, so the page really closes, and then navigates to the evaluation page with
     * its configured title.
     */
    public void showDialog() {
        DialogUtils.showTwoButtonDialog(this, "提示", "尊敬的投资者，您还未签署告知函，是否要重新调整风险评测结果？", "取消", new CommonSelectDialog.OnDialogClickListener() {
            @Override
            public void onClickListener(final CommonSelectDialog dialog) {
                dialog.dismiss();

            }
        }, "重新评测", new CommonSelectDialog.OnDialogClickListener() {
            @Override
            public void onClickListener(final CommonSelectDialog dialog) {
                isFinsh = true;
                finish();
                Intent intent = new Intent();
                intent.putExtra("title", AppConfigManager.getInstance().getTradeSysConfig().getActivityTitle("1-21-4-27-1"));
                PageNavigator.forward(DwzqAppropriatenessMatchActivity.this, "1-21-4-27-1", intent);
                dialog.dismiss();
            }
        });
    }
}
