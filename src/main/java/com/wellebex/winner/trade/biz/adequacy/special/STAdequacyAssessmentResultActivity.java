/*
 * Shows the client's risk-assessment conclusion and records the client's confirmation. On page
 * init it fills name and account from the selected account, takes the score and advice from intent
 * extras, and sends request 272. The reply is parsed in mHandler and applied on the UI thread by
 * handPacket272, which refreshes the stored client info and fills level, term and kind. Pressing
 * confirm builds a remark from the on-screen texts, sends it through TradeRequests.sendRiskRemind
 * and closes the page. The remark therefore holds only what the 272 reply had filled in by the
 * time confirm was pressed.
 */
package com.wellebex.winner.trade.biz.adequacy.special;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.TradeUtils;

/**
 * 评估结论
 */
public class STAdequacyAssessmentResultActivity extends AbstractTradeActivity {

    /**
     * Only replies with function id 272 are acted on. Any other reply on this handler, including
     * the one for the risk remark, is ignored. The body is wrapped in an EntrustRequest first, and
     * only the view update is posted through runOnUiThread.
     */
    private HsHandler mHandler = new HsHandler() {

        @Override
        public void hsHandleMessage(Message msg) {
            INetworkEvent data = (INetworkEvent) msg.obj;
            if (data.getFunctionId() == 272) {
                final EntrustRequest hsaccountinfo = new EntrustRequest(data.getMessageBody());
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        handPacket272(hsaccountinfo);
                    }
                });

            }
        }

        @Override
        public void errorResult() {

        }
    };

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        initView();
        initData();
    }

    @Override
    protected void onSetContentView(Context context, ViewGroup viewGroup) {
        // Inflated into the base activity's main layout. Every view id used later must exist in
        // this layout.
        View.inflate(context,
                R.layout.adequacy_assessment_result_activity, getMainLayout());
    }

    private void initView() {
        // 确定
        findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestStaMark();
                finish();
            }
        });
    }

    /**
     * Builds one string from the current texts. For example, score "35分" and level "C3" give
     * "[101]投资者风险承受能力评估结果确认书:客户得分:35分，客户等级:C3，…", with full-width commas between items. The
     * investment-kind entry reads product_tv, the invest_advice extra, not kind_tv. Views the 272
     * reply has not filled yet contribute "".
     */
    private void requestStaMark() {

        StringBuffer remarkInfoBuilder = new StringBuffer();

        remarkInfoBuilder.append("[101]");

        remarkInfoBuilder.append("投资者风险承受能力评估结果确认书");
        remarkInfoBuilder.append(":");
        remarkInfoBuilder.append("客户得分:");
        remarkInfoBuilder.append(getTextViewContent(R.id.point_tv));
        remarkInfoBuilder.append("，");
        remarkInfoBuilder.append("客户等级:");
        remarkInfoBuilder.append(getTextViewContent(R.id.level_tv));
        remarkInfoBuilder.append("，");
        remarkInfoBuilder.append("客户投资期限:");
        remarkInfoBuilder.append(getTextViewContent(R.id.time_limit_tv));
        remarkInfoBuilder.append("，");
        remarkInfoBuilder.append("客户投资品种:");
        remarkInfoBuilder.append(getTextViewContent(R.id.product_tv));

        TradeRequests.sendRiskRemind(remarkInfoBuilder.toString(), mHandler);
    }

    private void initData() {
        // client_name and fund_account come from the account's params map. With no selected
        // account, these views keep their layout text.
        AccountInfo mAccountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        if (mAccountInfo != null) {
            setTextViewData(R.id.user_name_tv, mAccountInfo.getParams().get("client_name"));
            setTextViewData(R.id.account_tv, mAccountInfo.getParams().get("fund_account"));
        }
        // The pages that send the client here to complete the data give no score: it reads "--".
        String score = getIntent().getStringExtra("risk_total_score");
        // For example, a score extra of "35" is shown as "35分".
        setTextViewData(R.id.point_tv, score == null ? "--" : score + "分");
        // A missing invest_advice extra gives null, which the TextView shows as empty text.
        setTextViewData(R.id.product_tv, getIntent().getStringExtra("invest_advice"));
        request();
    }

    /**
     * Returns "" for empty or null text, so the remark never contains the word "null" for a blank
     * view.
     */
    private String getTextViewContent(int resId) {
        CharSequence textViewString = ((TextView) findViewById(resId)).getText();
        String textViewContent = "";
        if (!TextUtils.isEmpty(textViewString)) {
            textViewContent = textViewString.toString();
        }
        return textViewContent;
    }

    /**
     * Request 272 carries no parameters here, and its reply arrives on mHandler.
     */
    private void request() {
        EntrustRequest activityInfo = new EntrustRequest(272);
        MacsRequests.sendBusiness(activityInfo, mHandler);
    }

    private void handPacket272(EntrustRequest data) {
        // The whole reply becomes the selected account's client info. prof_flag is then also
        // copied into the params map, so readers of params see the refreshed value.
        AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().setClientInfo(data);
        AccountInfo mAccountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        if (mAccountInfo != null) {
            mAccountInfo.getParams().put("prof_flag", data.getStringValue("prof_flag"));
        }

        // The shared converters turn the risk-level, term and kind codes from the reply into
        // display text.
        setTextViewData(R.id.level_tv, CommonUtils.getRiskLevelName(data.getStringValue("corp_risk_level")));
        setTextViewData(R.id.time_limit_tv, TradeUtils.convertInvestTerm(data.getStringValue("en_invest_term")));
        setTextViewData(R.id.kind_tv, TradeUtils.convertInvestKind(data.getStringValue("en_invest_kind")));
    }

    private void setTextViewData(int resId, String data) {
        ((TextView) findViewById(resId)).setText(data);
    }

    @Override
    public CharSequence getCustomeTitle() {
        return "评估结果确认";
    }
}
