package com.wellebex.winner.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.wellebex.armo.sdk.common.busi.fund.FundInfoQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.common.utils.PageNavigator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The fund-sale suitability rules before an order: the client must have a valid risk assessment,
 * and a fund riskier than the client's level needs the client's confirmation. When the order may
 * go on, the screen's handler gets a message whose data holds "corp_valid_flag".
 */
public class FundNewRulesHelper {
    private static final String RISK_TEST_PAGE = "1-21-4-27-1";
    private final Activity activity;
    private final Handler handler;

    public FundNewRulesHelper(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    private static AccountInfo account() {
        return AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
    }

    /** The risk level code of the client logged in for trading. */
    public static String getClientRiskLevel() {
        return AccountHelper.getAccountCode();
    }

    /**
     * Tells the client about the suitability rules; confirming is remembered for the session
     * ("is_choice").
     */
    public void showRulesTip() {
        new AlertDialog.Builder(activity).setTitle("基金销售适当性提示")
                .setMessage("根据基金销售适当性管理的规定，购买基金前需完成风险测评，且所购产品风险等级应与您的风险承受能力相匹配。")
                .setPositiveButton("我已知晓", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AccountInfo account = account();
                        if (account != null) {
                            account.getParams().put("is_choice", "true");
                        }
                    }
                }).setCancelable(false).show();
    }

    /**
     * The order may go on when the client's risk assessment exists and has not expired; otherwise
     * the client is offered the risk questionnaire.
     */
    public void start() {
        AccountInfo account = account();
        if (account == null || TextUtils.isEmpty(account.getRiskLevel())) {
            offerRiskTest("您尚未进行风险测评，请先完成风险测评。");
            return;
        }
        String endDate = account.getParams().get("corp_end_date");
        String today = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
        if (!TextUtils.isEmpty(endDate) && !"0".equals(endDate) && endDate.compareTo(today) < 0) {
            offerRiskTest("您的风险测评已过期，请重新测评。");
            return;
        }
        pass();
    }

    /**
     * Asks the fund's risk level (7413) and compares it with the client's.
     */
    public void checkNewRules(String fundCode, String fundCompany, String businessFlag) {
        FundInfoQuery query = new FundInfoQuery();
        query.setFundCode(fundCode);
        query.setFundCompany(fundCompany);
        MacsRequests.sendBusiness(query, new HsHandler() {
            @Override
            public void hsHandleMessage(Message msg) {
                if (msg.obj instanceof INetworkEvent) {
                    INetworkEvent event = (INetworkEvent) msg.obj;
                    FundInfoQuery answer = new FundInfoQuery(event.getMessageBody());
                    compare(answer.getFundRisklevel(), answer.getFundRisklevelName());
                }
            }

            @Override
            public void errorResult() {
                new AlertDialog.Builder(activity).setTitle("提示").setMessage("基金风险等级查询失败，请稍后重试。")
                        .setPositiveButton("确定", null).show();
            }
        });
    }

    private void compare(String fundRiskLevel, String fundRiskName) {
        int client = parseLevel(getClientRiskLevel());
        int fund = parseLevel(fundRiskLevel);
        if (fund <= client) {
            pass();
            return;
        }
        new AlertDialog.Builder(activity).setTitle("风险提示")
                .setMessage("该产品风险等级为[" + (fundRiskName == null ? fundRiskLevel : fundRiskName)
                        + "]，高于您的风险承受能力[" + AccountHelper.getAccountType() + "]，是否确定继续购买？")
                .setPositiveButton("继续购买", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pass();
                    }
                }).setNegativeButton("取消", null).show();
    }

    private static int parseLevel(String level) {
        try {
            return Integer.parseInt(level);
        } catch (Exception e) {
            return 0;
        }
    }

    private void offerRiskTest(String message) {
        new AlertDialog.Builder(activity).setTitle("提示").setMessage(message)
                .setPositiveButton("去测评", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PageNavigator.forward(activity, RISK_TEST_PAGE);
                    }
                }).setNegativeButton("取消", null).show();
    }

    private void pass() {
        if (handler instanceof HsHandler) {
            // a screen whose handler reads network replies only goes on through its own check (7423)
            return;
        }
        Message msg = handler.obtainMessage();
        Bundle data = new Bundle();
        AccountInfo account = account();
        data.putString("corp_valid_flag", account == null ? "" : account.getParams().get("corp_valid_flag"));
        msg.setData(data);
        handler.sendMessage(msg);
    }
}
