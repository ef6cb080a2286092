/*
 * Runs a risk-assessment questionnaire screen: it requests the question set, builds single- or
 * multi-choice option groups from the reply, joins the answers into one string and submits them,
 * then writes the returned risk level to the selected account and opens
 * AppropriatenessMatchActivity. Every server reply arrives in mHandler, which dispatches on the
 * function id on the main thread. The steps form a chain in which each reply sends the next
 * request: customer info, then questions, then scoring, then a 7424 packet whose reply opens the
 * next screen. For broker variant 7 the customer info comes first, so the age question can be
 * preset and locked. Question data lives in adeHashMap keyed by question number, with
 * queNoArrayList fixing the display order and radioArrayList holding the matching views.
 */
package com.wellebex.winner.trade.biz.adequacy;


import com.wellebex.common.network.MacsRequests;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.fund.RiskQuestionnaireRequest;
import com.wellebex.armo.sdk.common.busi.trade2.ClientInfoRequest;
import com.wellebex.armo.sdk.common.busi.trade2.CorpRiskLevelRequest;
import com.wellebex.armo.sdk.common.busi.trade2.InvestAdviceQuery;
import com.wellebex.armo.sdk.common.busi.trade2.RiskQuestionnaire;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.inter.SignInteraction;
import com.wellebex.winner.trade.inter.TradeMainInterface;
import com.wellebex.winner.trade.model.OrderFields;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.TradeActivityRouter;

import java.util.ArrayList;
import java.util.HashMap;

public class STAdequacyQuestionnaire extends AbstractTradeActivity implements SignInteraction, TradeMainInterface {

    private LinearLayout                  questionLinearLayout;

    /**
     * One RadioGroup per rendered question, in display order; the submit handler walks it with
     * radioPosition in step with queNoArrayList, so both must be built in the same loop.
     */
    private ArrayList<RadioGroup>         radioArrayList = new ArrayList<RadioGroup>();
    /**
     * Check boxes of multi-choice questions, cleared together with radioArrayList on each rebuild;
     * submission reads the boxes back from their group's children.
     */
    private ArrayList<CheckBox>           checkArrayList = new ArrayList<CheckBox>();
    /**
     * Distinct question numbers in the order they first appear in the reply; entry i is the
     * adeHashMap key of the i-th displayed question.
     */
    private ArrayList<String>             queNoArrayList = new ArrayList<String>();                                    //问题编号
    /**
     * Question number to its option rows, one OrderFields per option. Static, so one map is shared
     * by every instance of this class and replaced on each parseData.
     */
    private static HashMap<String, ArrayList<OrderFields>> adeHashMap     = null;

    /**
     * True when the param counter_type is "7"; it adds paper_type and test_no to the requests, the
     * signing text and the notice dialog.
     */
    private boolean                       isDingDian    = false;
    /**
     * Set per question while building views: true only for broker variant 7 when the title is the
     * age question, which makes its options preset and disabled.
     */
    private boolean                       isAge;
    private Button                        button;
    /**
     * Test number taken from the questionnaire reply when isDingDian is set, and sent back with
     * the answers.
     */
    private static String                 testNo        = "";
    /**
     * Total score from the scoring reply, passed on to the match screen.
     */
    private String                        total;
    /**
     * Notice dialog built by setShowDialog; held so finish, onPause and onDestroy can dismiss it.
     */
    private Dialog                        dialog;
    /**
     * Risk level name from the scoring reply; stored on the account and passed to the match
     * screen.
     */
    private String                        riskLevelName;
    /**
     * Client age string from the customer-info reply; loadView reads it to preselect the age
     * option.
     */
    private String                        clientAge;

    private HsHandler mHandler      = new HsHandler() {
                                        @Override
                                        public void hsHandleMessage(Message msg) {
                                            // Each reply ends the current wait, so the progress
                                            // dialog is dismissed before any branch runs.
                                            dismissProgressDialog();

                                            final INetworkEvent event = (INetworkEvent) msg.obj;
                                            final byte[] recvBuffer = event.getMessageBody();
                                            final int functionId = event.getFunctionId();

                                            // A failed reply shows its error text, but the reply
                                            // is still dispatched by function id below.
                                            if (event.getReturnCode() != 0 || !event.getErrorNo().equals("0")) {
                                                Toast.makeText(STAdequacyQuestionnaire.this, event.getErrorInfo(), Toast.LENGTH_SHORT).show();
                                            }

                                            // The branches below touch views, toasts and
                                            // activities, so the dispatch is posted to the main
                                            // thread.
                                            runOnUiThread(new Runnable() {

                                                @Override
                                                public void run() {
                                                    switch (functionId) {
                                                    case 28339:// 风险评测问答
                                                        RiskQuestionnaire riskQuestionnaire = new RiskQuestionnaire(recvBuffer);
                                                        // The test number is captured before parsing so the
                                                        // later submission can include it.
                                                        if (isDingDian) {
                                                            testNo = riskQuestionnaire.getStringValue("test_no");
                                                        }
                                                        // The question map and views are rebuilt only when
                                                        // the reply carries a dataset.
                                                        if (riskQuestionnaire != null && riskQuestionnaire.getDataset() != null) {
                                                            parseData(riskQuestionnaire);
                                                        }
                                                        break;
                                                    // Scoring reply to the submitted answers.
                                                    case 28340: {
                                                        InvestAdviceQuery investAdviceQuery = new InvestAdviceQuery(recvBuffer);
                                                        if (investAdviceQuery != null && investAdviceQuery.getDataset() != null) {
                                                            String riskLevel;
                                                            AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
                                                            if (accountInfo != null) {
                                                                // The account's valid_flag is cleared before the new
                                                                // risk data is written.
                                                                accountInfo.putValue("valid_flag", null);
                                                            }
                                                            // Kept for the match screen opened after the 7424
                                                            // reply.
                                                            total = investAdviceQuery.getTotalScore();
                                                            investAdviceQuery.getInvestAdvice();

                                                            // The level comes from the client_risklevel fields
                                                            // on the isDingDian path and from the corp risk
                                                            // level otherwise; both feed the account below.
                                                            if (isDingDian) {
                                                                riskLevel = investAdviceQuery.getStringValue("client_risklevel");
                                                                riskLevelName = investAdviceQuery.getStringValue("client_risklevel_name");
                                                            } else {
                                                                riskLevel = investAdviceQuery.getCorpRiskLevel();
                                                                riskLevelName = investAdviceQuery.getStringValue("corp_risk_level_name");
                                                            }
                                                            final Intent callerIntent = getIntent();
                                                            // When opened from the login screen, the caller's
                                                            // intent is returned as an OK result, with
                                                            // limit_trade_login_about removed first so the
                                                            // returned intent no longer carries it.
                                                            if (callerIntent != null && callerIntent.getBooleanExtra("limit_from_loginactivity", false)) {
                                                                if (callerIntent.getBooleanExtra("limit_trade_login_about", false)) {
                                                                    callerIntent.removeExtra("limit_trade_login_about");
                                                                }
                                                                setResult(RESULT_OK, callerIntent);
                                                            }
                                                            if (accountInfo != null) {
                                                                // Risk status "0" is written together with the new
                                                                // level and name.
                                                                accountInfo.setRiskStatus("0");
                                                                accountInfo.setRiskLevel(riskLevel);
                                                                accountInfo.setRiskLevelName(riskLevelName);
                                                            }
                                                            DatasetBizPacket exChangePacket=null;
                                                            // The follow-up 7424 packet is built with 112 for
                                                            // margin accounts and 103 otherwise; its reply opens
                                                            // the match screen.
                                                            if(accountInfo.isMarginAccount()){
                                                                exChangePacket = new DatasetBizPacket(112, 7424);
                                                            }else{
                                                                exChangePacket = new DatasetBizPacket(103, 7424);
                                                            }
                                                            MacsRequests.sendBusiness(exChangePacket, mHandler);
                                                        }
                                                    }
                                                        break;
                                                    case 240: {
                                                        // Reply to a manual risk level change sent from
                                                        // setRiskLevel's dialog.
                                                        CorpRiskLevelRequest corpRiskLvelRequest = new CorpRiskLevelRequest(recvBuffer);
                                                        if (corpRiskLvelRequest != null && corpRiskLvelRequest.getDataset() != null) {
                                                            AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
                                                            // selectIndex still holds the dialog choice, so
                                                            // corpLevel[selectIndex] is the level that was sent;
                                                            // its display name comes from CommonUtils.
                                                            String level = corpLevel[selectIndex];
                                                            accountInfo.setRiskLevel(level);
                                                           String levelName=CommonUtils.getRiskLevelName(level);
                                                            accountInfo.setRiskLevelName(levelName);
                                                            Toast.makeText(STAdequacyQuestionnaire.this, "风险等级设置成功！", Toast.LENGTH_SHORT).show();
                                                            // As after scoring, a 7424 packet (here always with
                                                            // 103) is sent, and its reply moves on to the match
                                                            // screen.
                                                            DatasetBizPacket exChangePacket = new DatasetBizPacket(103, 7424);
                                                            MacsRequests.sendBusiness(exChangePacket, mHandler);
                                                        }
                                                    }
                                                        break;
                                                    case 415:
                                                        // Customer info reply, requested only for broker
                                                        // variant 7.
                                                        ClientInfoRequest clientRequest = new ClientInfoRequest(recvBuffer);
                                                        // clientAge is set before the questions arrive,
                                                        // since loadView reads it to preselect the age
                                                        // option.
                                                        clientAge = clientRequest.getStringValue("client_age");
                                                        loadQuestion();
                                                        if (!(clientRequest.getStringValue("client_status").length() >= 0)) {

                                                            TradeActivityRouter.open(STAdequacyQuestionnaire.this, "1-21-21-1-28");

                                                        } else {
                                                            // This branch also requests a questionnaire, with
                                                            // client_type and organ_flag both "0".
                                                            RiskQuestionnaireRequest riskRequest = new RiskQuestionnaireRequest();

                                                            riskRequest.setStringValue("client_type", "0");
                                                            riskRequest.setStringValue("organ_flag", "0");
                                                            MacsRequests.sendBusiness(riskRequest, mHandler);
                                                        }
                                                        break;
                                                    // Reply to the 7424 packet sent after scoring or a
                                                    // manual level change; it is the last step before
                                                    // leaving this screen.
                                                    case 7424: {
                                                        final DatasetBizPacket packet = new DatasetBizPacket(recvBuffer);
                                                        String date = packet.getStringValue("valid_date");
                                                        // A blank or missing valid_date leaves the stored
                                                        // one unchanged.
                                                        if (date != null && date.trim().length() > 0) {
                                                            AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount()
                                                                    .setRiskValidDate(date);
                                                        }

                                                        // 进入适当性匹配界面
                                                        final Intent intent = new Intent(STAdequacyQuestionnaire.this,
                                                                AppropriatenessMatchActivity.class);
                                                        // Static handoff of this activity to the match
                                                        // screen, set before startActivity so it is in place
                                                        // when that screen starts.
                                                        AppropriatenessMatchActivity.stockEligPrincipleProcess = STAdequacyQuestionnaire.this;
                                                        // type 2, total and riskLevelName are the values the
                                                        // match screen receives from here.
                                                        intent.putExtra("type", 2);
                                                        intent.putExtra("total", total);
                                                        intent.putExtra("riskLevelName", riskLevelName);

                                                        startActivity(intent);
                                                        final Intent callerIntent = getIntent();
                                                        // Callers that passed adequacy=true get their intent
                                                        // back as an OK result; finish may set the same
                                                        // result again for login callers.
                                                        if (callerIntent.getBooleanExtra("adequacy", false)) {
                                                            setResult(RESULT_OK, callerIntent);
                                                        }
                                                        finish();
                                                    }
                                                        break;
                                                    default:
                                                        break;
                                                    }
                                                }
                                            });
                                        }

                                        @Override
                                        public void errorResult() {
                                            dismissProgressDialog();
                                        }
                                    };

    /**
     * Index into corpLevel chosen in the risk level dialog; -1 means none chosen, which the
     * positive button checks before sending.
     */
    private int                           selectIndex   = -1;
    /**
     * Time of the last accepted submit click, for the 3-second guard in the button listener;
     * starting at 0 lets the first click through.
     */
    private long                          lastClickTime = 0;

    /**
     * isDingDian is read before any request, since loadQuestion and loadView depend on it. Broker
     * variant 7 first fetches customer info, whose reply then calls loadQuestion; other variants
     * load the questions directly.
     */
    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        questionLinearLayout = (LinearLayout) findViewById(R.id.ade_question_lin);

        // counter_type 为 7 时按顶点柜台处理
        isDingDian = AppConfigManager.getInstance().getParamConfig().getString("counter_type").equals("7");

        if (CommonUtils.isBrokerVariant7()) {
            queryCustomerInfo();
        } else {
            loadQuestion();
        }
        questionLinearLayout = (LinearLayout) findViewById(R.id.ade_question_lin);
    }

    /**
     * Customer info request under subsystem 103; its reply is handled in case 415.
     */
    private void queryCustomerInfo() {
        ClientInfoRequest request = new ClientInfoRequest();
        request.setSubSystemNo(103);
        MacsRequests.sendBusiness(request, mHandler);
    }

    /**
     * Inflates the questionnaire layout into getMainLayout(); it holds ade_question_lin, which
     * loadView fills.
     */
    @Override
    protected void onSetContentView(Context context, ViewGroup mainLayout) {
        View.inflate(context, R.layout.adequacy_question_activity, getMainLayout());
    }

    @Override
    public CharSequence getCustomeTitle() {
        return getResources().getString(R.string.adequacy_question);
    }

    /**
     * Requests the question set; the reply (28339) feeds parseData. The selected account must be
     * non-null, since its client kind is read.
     */
    private void loadQuestion() {
        showProgressDialog();
        // queNoArrayList stays null until parseData rebuilds it from the reply.
        queNoArrayList = null;
        RiskQuestionnaire riskQuestionnaire = new RiskQuestionnaire();
        final AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        if (isDingDian) {
            riskQuestionnaire.setStringValue("paper_type", "1");
        }
        // Client kind defaults to "0" when the account has none.
        if (TextUtils.isEmpty(accountInfo.getClientKind())) {
            riskQuestionnaire.setStringValue("client_kind", "0");
        } else {
            riskQuestionnaire.setStringValue("client_kind", accountInfo.getClientKind());
        }

        MacsRequests.sendBusiness(riskQuestionnaire, mHandler);

    }

    /**
     * Level codes parsed from risk_level_name_relationship, parallel to the names shown in the
     * dialog, so one index picks both.
     */
    private static String[] corpLevel;

    /**
     * Shows a single-choice dialog of configured risk levels and, on confirm, sends the chosen
     * code in a CorpRiskLevelRequest; case 240 handles the reply.
     */
    @SuppressWarnings("unused")
    private void setRiskLevel() {
        final String in = AppConfigManager.getInstance().getParamConfig().getString("risk_level_name_relationship");
        // The config is split on ";" into code=name pairs, each cut at its first "=":
        // "1=Low;2=High" gives codes [1, 2] and names [Low, High]. Entries without "=" are
        // skipped.
        final String[] allRisk = in.split(";");
        final ArrayList<String> levelStr = new ArrayList<String>();
        final ArrayList<String> levelNames = new ArrayList<String>();
        for (String s : allRisk) {
            int index = s.indexOf("=");
            if (index >= 0 && index < s.length()) {
                String levelString = s.substring(0, index);
                String levelName = s.substring(index + 1, s.length());
                levelStr.add(levelString);
                levelNames.add(levelName);
            }
        }
        corpLevel = levelStr.toArray(new String[0]);
        final AlertDialog.Builder alertDialogMsg = new AlertDialog.Builder(this).setTitle("风险等级设置")
                .setSingleChoiceItems(levelNames.toArray(new String[0]), -1, new DialogInterface.OnClickListener() { // 单选，最后参数是默认选中的项(这里是设置-1，未选中任何项)

                            public void onClick(DialogInterface dialog, int which) {
                                // Only records the tap; nothing is sent until the positive button.
                                selectIndex = which;

                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() { // 申明确定按钮，并设置点击事件

                            public void onClick(final DialogInterface dialog, int which) {
                                // With no choice made a toast is shown and no request is sent.
                                if (selectIndex >= 0) {
                                    showProgressDialog();
                                    CorpRiskLevelRequest crlr = new CorpRiskLevelRequest();
                                    crlr.setCorpRiskLevel(corpLevel[selectIndex]);
                                    MacsRequests.sendBusiness(crlr, mHandler);
                                } else {
                                    Toast.makeText(STAdequacyQuestionnaire.this, "未选择等级", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
        AlertDialog dialog = alertDialogMsg.create();

        dialog.show();

    }

    /**
     * Dismisses the notice dialog before the window goes away, and on every exit returns the
     * caller's intent as an OK result to callers from the login screen.
     */
    public void finish() {

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (getIntent().getBooleanExtra("limit_from_loginactivity", false)) {
            setResult(RESULT_OK, getIntent());
        }

        super.finish();
    }

    /**
     * Turns the questionnaire reply into adeHashMap and then views. Each row is one option of a
     * question, and OrderFields is reused as a holder: accountCode is the question number,
     * stockName the title, price the kind ("0" single, "1" multiple), amount the choice code,
     * status the choice text and remark the score.
     */
    private void parseData(RiskQuestionnaire riskQuestionnaire) {

        // An empty or missing result shows a toast and leaves the previous map and views as they
        // were.
        if (riskQuestionnaire == null || riskQuestionnaire.getDataset() == null || riskQuestionnaire.getRowCount() <= 0) {
            Toast.makeText(STAdequacyQuestionnaire.this, "问卷信息不存在", Toast.LENGTH_SHORT).show();
        } else {
            queNoArrayList = new ArrayList<String>();
            adeHashMap = new HashMap<String, ArrayList<OrderFields>>();
            int length = riskQuestionnaire.getRowCount();
            for (int i = 0; i < length; i++) {
                riskQuestionnaire.setRowIndex(i);
                String queNo = riskQuestionnaire.getQuestionNo();
                String queTitle = riskQuestionnaire.getQuestionText();
                String queKind = riskQuestionnaire.getQuestionKind(); //问题种类
                String queChoice = riskQuestionnaire.getQuestionChoice(); //问题选项
                String queScore = riskQuestionnaire.getChoiceScore(); //问题选项分数
                String queText = riskQuestionnaire.getChoiceText();  //问题选项内容
                OrderFields orderFields = new OrderFields();
                orderFields.setAmount(queChoice);
                orderFields.setAccountCode(queNo);
                orderFields.setStockName(queTitle);
                orderFields.setPrice(queKind);
                orderFields.setStatus(queText);
                orderFields.setRemark(queScore);
                // Rows of one question repeat its number; the list keeps each number once, in
                // first-seen order, so rows numbered 3,3,1,1 display question 3 first and then 1.
                if (!queNoArrayList.contains(queNo)) {
                    queNoArrayList.add(queNo);
                }
                if (adeHashMap.containsKey(queNo)) {
                    ArrayList<OrderFields> arrayList = adeHashMap.get(queNo);
                    arrayList.add(orderFields);
                    adeHashMap.put(queNo, arrayList);
                } else {
                    ArrayList<OrderFields> arrayList = new ArrayList<OrderFields>();
                    arrayList.add(orderFields);
                    adeHashMap.put(queNo, arrayList);
                }
            }
            // Views are rebuilt only after the whole reply is grouped.
            loadView();
        }

    }

    /**
     * Builds one title and one option group per question, then the optional signing text and the
     * submit button. Previous views and lists are cleared first, so a second reply replaces the
     * screen rather than appending to it.
     */
    private void loadView() {
        if (adeHashMap != null && adeHashMap.size() > 0) {
            radioArrayList.clear();
            checkArrayList.clear();
            questionLinearLayout.removeAllViews();
            // queNoArrayList has one entry per map key, so index i walks both in the reply's
            // question order.
            for (int i = 0; i < adeHashMap.size(); i++) {
                isAge = false;
                ArrayList<OrderFields> arrayList = adeHashMap.get(queNoArrayList.get(i));

                if (arrayList != null && arrayList.size() > 0) {
                    OrderFields orderFields = arrayList.get(0);
                    String queType = orderFields.getPrice();
                    TextView textView = new TextView(this);
                    textView.setTextColor(Color.BLACK);
                    // Titles are numbered by display position, so the first question shows "1."
                    // whatever its question number.
                    textView.setText(String.valueOf(i + 1) + "." + orderFields.getStockName());
                    questionLinearLayout.addView(textView);

                    if (CommonUtils.isBrokerVariant7()) {
                        // The age question is found by its exact title text, only for broker
                        // variant 7.
                        if (orderFields.getStockName().equals("您的年龄是：")) {
                            isAge = true;
                        }
                    }
                    RadioGroup radioGroup = new RadioGroup(this);
                    if (queType.equals("0")) {
                        for (int j = 0; j < arrayList.size(); j++) {
                            OrderFields optionFields = arrayList.get(j);
                            RadioButton radioButton = new RadioButton(this);
                            radioButton.setTextColor(Color.GRAY);
                            // With a known age, age options are disabled and preset from
                            // clientAge: the text minus "岁" is split on "-", so "18-30岁" gives 18
                            // and 30 and age 25 checks it; the one special text checks ages under
                            // 18 or over 60. All other options get black text.
                            if ((CommonUtils.isBrokerVariant7()) && (isAge) && (!CommonUtils.isBlank(clientAge))) {
                                radioButton.setEnabled(false);
                                String str = optionFields.getStatus();
                                str = str.replace("岁", "");
                                if (optionFields.getStatus().equals("小于18岁或超过60岁")) {
                                    if ((18 > Integer.parseInt(clientAge)) || (60 < Integer.parseInt(clientAge))) {
                                        radioButton.setChecked(true);
                                    }
                                } else {
                                    String[] strs = str.split("-");
                                    if ((Integer.parseInt(strs[0]) <= Integer.parseInt(clientAge))
                                            && (Integer.parseInt(strs[1]) >= Integer.parseInt(clientAge))) {
                                        radioButton.setChecked(true);
                                    }
                                }
                            } else {
                                radioButton.setTextColor(Color.BLACK);
                            }

                            radioButton.setText(optionFields.getStatus());
                            // Each option's id is its index in the question's list, so the checked
                            // id read at submit time indexes straight back into it: checking the
                            // third option gives id 2 and list entry 2.
                            radioButton.setId(j);
                            radioGroup.addView(radioButton);
                        }
                    } else if (queType.equals("1")) {
                        for (int j = 0; j < arrayList.size(); j++) {
                            OrderFields optionFields = arrayList.get(j);
                            CheckBox checkBox = new CheckBox(this);
                            checkBox.setText(optionFields.getStatus());
                            checkBox.setTextColor(Color.BLACK);
                            checkBox.setId(j);
                            checkArrayList.add(checkBox);
                            radioGroup.addView(checkBox);
                        }
                    }
                    // One group is added per question, keeping radioArrayList in the order that
                    // radioPosition walks in the submit handler.
                    radioArrayList.add(radioGroup);
                    questionLinearLayout.addView(radioGroup);
                }
            }
            // 顶点柜台显示投资者签署确认
            if (isDingDian) {
                // Signing declaration shown only for isDingDian, below the last question.
                TextView textView = new TextView(this);
                textView.setText("投资者签署确认\n" + "本人已经了解并愿意遵守国家有关证券市场管理的法律、法规、规章及相关业务规则，" +
                        "本人在此郑重承诺以上填写的内容真实、准确、完整并对其负责。" +
                        "若本人提供的信息发生任何重大变化，本人将及时书面通知贵公司。");
                textView.setTextColor(getResources().getColor(R.color.black));
                questionLinearLayout.addView(textView);
            }

            Button button = new Button(this);
            button.setText("确定");
            button.setBackgroundColor(Color.rgb(232, 75, 75));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks less than 3000 ms after the last accepted one are ignored: after one
                    // accepted at 10000 ms, a click at 11500 is dropped and one at 13000 goes
                    // through. The time is recorded before validation, so a rejected submission
                    // also starts the wait.
                    long currentClickTime = System.currentTimeMillis();
                    if (currentClickTime - lastClickTime >= 3000) { // 大于3秒
                        lastClickTime = currentClickTime;
                    } else {
                        return;
                    }

                    // 获取所有问题的选项
                    String s = null;
                    int radioPosition = 0;
                    for (int i = 0; i < adeHashMap.size(); i++) {
                        ArrayList<OrderFields> orderFieldsArrayList = adeHashMap.get(queNoArrayList.get(i));
                        if (orderFieldsArrayList != null && orderFieldsArrayList.size() > 0) {
                            OrderFields orderFields = orderFieldsArrayList.get(0);
                            String quesType = orderFields.getPrice();
                            // 单选
                            if (quesType.equals("0")) {
                                // radioPosition takes the next group for each single- or
                                // multi-choice question.
                                RadioGroup group = radioArrayList.get(radioPosition++);
                                int checkRadioButton = group.getCheckedRadioButtonId();
                                if (checkRadioButton >= 0) {
                                    OrderFields order = orderFieldsArrayList.get(checkRadioButton);
                                    s = (s != null ? s + ";" : "") + order.getAccountCode() + ","
                                            + order.getAmount() + "," + order.getRemark();
                                } else {
                                    // 未选择问题提示
                                    Toast.makeText(STAdequacyQuestionnaire.this,
                                            "第" + (i + 1) + "题没有选择", Toast.LENGTH_SHORT)
                                            .show();
                                    // The first unanswered question stops the submission with a
                                    // toast naming its display number; nothing is sent.
                                    return;
                                }
                            } else if (quesType.equals("1")) {
                                RadioGroup group = radioArrayList.get(radioPosition++);
                                boolean isChange = false;
                                // Children of a multi-choice group are the CheckBoxes added in
                                // loadView, so the cast holds.
                                for (int c = 0, len = group.getChildCount(); c < len; c++) {
                                    CheckBox checkBox = (CheckBox) group.getChildAt(c);
                                    if (checkBox.isChecked()) {
                                        int checkId = checkBox.getId();
                                        if (checkId >= 0) {
                                            OrderFields optionFields = orderFieldsArrayList
                                                    .get(checkId);
                                            s = (s != null ? s + ";" : "")
                                                    + optionFields.getAccountCode() + ","
                                                    + optionFields.getAmount() + ","
                                                    + optionFields.getRemark();
                                        }
                                        isChange = true;
                                    }
                                }
                                // 未选择问题提示
                                if (!isChange) {
                                    Toast.makeText(STAdequacyQuestionnaire.this,
                                            "第" + (i + 1) + "题没有选择",
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }
                    // 提交问卷
                    if (s != null) {
                        showProgressDialog();
                        final InvestAdviceQuery investAdviceQuery = new InvestAdviceQuery();
                        // The scoring reply comes back as function 28340.
                        investAdviceQuery.setStringValue("paper_answer", s);
                        if (isDingDian) {
                            // isDingDian adds the saved test number and paper type "1", the same
                            // paper type used when loading the questions.
                            investAdviceQuery.setStringValue("test_no", testNo);
                            investAdviceQuery.setStringValue("paper_type", "1");
                        }
                        MacsRequests.sendBusiness(investAdviceQuery, mHandler);

                    }
                }
            });
            questionLinearLayout.addView(button);
            // isDingDian shows the notice dialog once the questions are on screen; cancelling it
            // closes this screen.
            if (isDingDian) {
                showDiaLog();
            }
        }
    }

    /**
     * The interface callbacks below have no behaviour here, and the getters return null.
     */
    @Override
    public void entruest() {

    }

    @Override
    public void queryPhone() {

    }

    @Override
    public AdequacyInfo getMode() {
        return null;
    }

    @Override
    public void start(EligibilityInfo eligibilityInfo) {

    }

    @Override
    public String getRegisteSureFlag() {
        return null;
    }

    @Override
    public String getInstrBatcNo() {
        return null;
    }

    @Override
    public EligibilityInfo getStockInfo() {
        return null;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }


    /**
     * Builds the notice dialog from the HTML text in param risk_evaluate_notice. Cancel dismisses
     * it and finishes the activity; confirm only dismisses it, leaving the questionnaire open.
     */
    private void showDiaLog() {
        String oTitle = "投资者风险承受能力评估问卷告知书";
        DialogInterface.OnClickListener mCancel = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        };
        DialogInterface.OnClickListener mConfirm = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        };
        String oContent = AppConfigManager.getInstance().getParamConfig().getString("risk_evaluate_notice");
        setShowDialog(STAdequacyQuestionnaire.this, oTitle, Html.fromHtml(oContent) , mCancel, mConfirm);

    }

    /**
     * Shows a custom-layout dialog: the AlertDialog is shown first and its window content is then
     * replaced with the inflated view, with the second content line hidden. The dialog is stored
     * in the field so the lifecycle methods can dismiss it, and touches outside do not close it.
     * Any exception while building it is caught and ignored, so the screen carries on without the
     * dialog.
     */
    private void setShowDialog(Context context, String titleText, Spanned contentText, final DialogInterface.OnClickListener oCancel,
                               final DialogInterface.OnClickListener oConfirm) {
        try {
            View dialogView =  LayoutInflater.from(context).inflate(R.layout.quanyi_dialog, null);
            TextView title = (TextView) dialogView.findViewById(R.id.dialog_title);
            title.setText(titleText);
            TextView content = (TextView) dialogView.findViewById(R.id.dialog_content);
            content.setText(contentText);
            TextView content1 = (TextView) dialogView.findViewById(R.id.dialog_content1);
            content1.setVisibility(View.GONE);
            TextView cancelButton = (TextView) dialogView.findViewById(R.id.dialog_cancel);

            TextView confirmButton = (TextView) dialogView.findViewById(R.id.dialog_confirm);
            dialog = new AlertDialog.Builder(context).create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            dialog.getWindow().setContentView(dialogView);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog == null && !dialog.isShowing()) {
                        return;
                    }
                    oCancel.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });

            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog == null && !dialog.isShowing()) {
                        return;
                    }
                    oConfirm.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);

                }
            });
        } catch (Exception e) {
        }
    }


    /**
     * Dismisses the dialog when pausing for any reason other than finishing; finish handles that
     * case itself.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (dialog != null && !STAdequacyQuestionnaire.this.isFinishing()) {
            dialog.dismiss();
        }

    }
    /**
     * Dismisses a still-showing dialog as the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
