/*
 * Runs a fund risk questionnaire: it fetches the questions from the trade server, draws them as
 * single-choice or multi-choice groups, submits the picked options, and stores the risk level the
 * server replies with on the selected trade account. Page start calls inintData, which either
 * sends the questionnaire query or, if the static questionMap is already filled, draws it at once.
 * The handler turns the questionnaire reply into questionMap through doFundRiskQuery and then
 * calls loadViews. loadViews builds one RadioGroup per question into radioArrayList, in the same
 * order as questionMap. The confirm button walks both together to build the answer string, and the
 * reply to the submission updates the account.
 */
package com.wellebex.winner.fund;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.armo.sdk.common.busi.fund.RiskLevelRequest;
import com.wellebex.armo.sdk.common.busi.fund.RiskQuestionnaireRequest;
import com.wellebex.armo.sdk.common.busi.fund.SessionInfoRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.network.HsHandler;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class FundRiskQuestionActivity extends AbstractTradeActivity {

    /**
     * One row of the questionnaire reply, which describes a single option of a question; a
     * question with four options arrives as four items sharing one questionCode.
     */
    static class RiskQuestionItem {
        String questionNo = "";// 第几题

        String questionCode = ""; // 题目代码

        String questionContent = ""; // 题目

        String optionNo = ""; // 选项

        String optionContent = ""; // 答案

        String riskLevel = ""; // 风险等级

        String score = ""; // 分数

        String multiChoice = ""; // 多选
    }

    private LinearLayout questionLinear;

    /**
     * Option groups in the same order as the non-empty entries of questionMap; the confirm button
     * finds each question's group by that position.
     */
    private ArrayList<RadioGroup> radioArrayList = new ArrayList<RadioGroup>();

    /**
     * Static, so it outlives this activity: once filled, later openings of the page reuse it and
     * send no new query.
     */
    private static LinkedHashMap<String, ArrayList<RiskQuestionItem>> questionMap;

    @Override
    protected void onSetContentView(Context context, ViewGroup container) {
        // Inflates into the base class's main layout rather than into the passed container.
        View.inflate(context, R.layout.fund_risk_question_activity, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        questionLinear = (LinearLayout) findViewById(R.id.fund_risk_question_linear);
        // Must run after questionLinear is looked up, because inintData can call loadViews at once
        // when the questions are cached.
        inintData();
    }

    /**
     * Dispatches replies by function id: 28308 fills and draws the questionnaire, 28307 carries
     * the evaluated risk level, and 7425 carries the level read back from the session. Account
     * updates happen here, while UI work is posted through runOnUiThread.
     */
    private Handler mHandler = new HsHandler() {

        @Override
        protected void netWorkError(INetworkEvent event) {
            super.netWorkError(event);
        }

        public void hsHandleMessage(Message msg) {
            INetworkEvent event = (INetworkEvent) msg.obj;
            // Dismissed before the function id is checked, so the progress dialog closes for every
            // reply, including unhandled ids.
            dismissProgressDialog();
            if (event.getFunctionId() == 28308) {
                RiskQuestionnaireRequest riskQuestionnaireRequest = new RiskQuestionnaireRequest(event.getMessageBody());
                doFundRiskQuery(riskQuestionnaireRequest);
                // loadViews runs only after doFundRiskQuery has rebuilt questionMap, so the drawn
                // views match the fresh data.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        loadViews();
                    }
                });
            }
            // 提交风险
            // 风险评测
            else if (event.getFunctionId() == 28307) {

                final RiskLevelRequest request = new RiskLevelRequest(event.getMessageBody());
                final String riskLevelName = request.getStringValue("risk_level_name");
                final String riskLevel = request.getStringValue("risk_level");
                final String message = "您的风险等级为" + riskLevelName;

                // Writes the new level into the selected account's properties so other trade
                // screens see the same level without a new query.
                AccountInfo info = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
                info.setProperty("client_risklevel", riskLevel);
                info.setProperty("client_risklevel_name", riskLevelName);
                runOnUiThread(new Runnable() {

                    public void run() {
                        DialogUtils.showMessageDialog(FundRiskQuestionActivity.this, "风险测评结果", message);
                    };
                });
            }
            // 风险设置结果
            else if (event.getFunctionId() == 7425) {
                // Copies client_risklevel and client_risklevel_name straight from the reply into
                // the same account properties that the 28307 branch sets.
                SessionInfoRequest request = new SessionInfoRequest(event.getMessageBody());
                AccountInfo info = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
                info.setProperty("client_risklevel", request.getStringValue("client_risklevel"));
                info.setProperty("client_risklevel_name", request.getStringValue("client_risklevel_name"));
                runOnUiThread(new Runnable() {

                    public void run() {
                        Toast.makeText(FundRiskQuestionActivity.this, "风险等级设置成功！", Toast.LENGTH_SHORT).show();
                    };
                });

            }
        };

        @Override
        public void errorResult() {
            dismissProgressDialog();
        }

    };

    /**
     * Groups reply rows by question_code into a new questionMap, whose insertion order keeps
     * questions in their first-seen order. k counts distinct codes. The first row of a code gets
     * k+1 as its number and then bumps k, and later rows get the current k. For codes Q1,Q1,Q2 the
     * numbers are "1","1","2" and k ends at 2. Only the first item of each list is read for
     * display, so its number is the one shown.
     */
    private void doFundRiskQuery(RiskQuestionnaireRequest riskQuestionnaireRequest) {
        int size = riskQuestionnaireRequest.getRowCount();
        questionMap = new LinkedHashMap<String, ArrayList<RiskQuestionItem>>();
        for (int i = 0, k = 0; i < size; i++) {

            riskQuestionnaireRequest.setRowIndex(i);
            RiskQuestionItem riskQuestionItem = new RiskQuestionItem();
            // A holds the map key. The same value is copied into the item so the submit step can
            // send it back per option.
            String A = riskQuestionnaireRequest.getStringValue("question_code");
            riskQuestionItem.questionCode = riskQuestionnaireRequest.getStringValue("question_code");
            riskQuestionItem.questionContent = riskQuestionnaireRequest.getStringValue("question_content");
            riskQuestionItem.optionNo = riskQuestionnaireRequest.getStringValue("option_no");
            riskQuestionItem.optionContent = riskQuestionnaireRequest.getStringValue("option_content");
            riskQuestionItem.riskLevel = riskQuestionnaireRequest.getStringValue("option_risk_level");
            riskQuestionItem.score = riskQuestionnaireRequest.getStringValue("option_score");
            riskQuestionItem.multiChoice = riskQuestionnaireRequest.getStringValue("multi_choice_flag");

            if (questionMap.containsKey(A)) {
                ArrayList<RiskQuestionItem> k_RiskQuestionItems = questionMap.get(A);
                riskQuestionItem.questionNo = k + "";
                k_RiskQuestionItems.add(riskQuestionItem);
                questionMap.put(A, k_RiskQuestionItems);
            } else {
                ArrayList<RiskQuestionItem> k_RiskQuestionItems = new ArrayList<RiskQuestionItem>();
                riskQuestionItem.questionNo = (k + 1) + "";
                k_RiskQuestionItems.add(riskQuestionItem);
                questionMap.put(A, k_RiskQuestionItems);
                k = k + 1;
            }

        }
    }

    /**
     * The query goes out only when no questionnaire is cached. Its reply arrives in mHandler with
     * function id 28308.
     */
    private void inintData() {
        if (questionMap == null) {
            TradeRequests.queryRiskQuestions("0", mHandler);
        } else {
            loadViews();
        }

    }

    /**
     * Rebuilds the whole form from questionMap. Clearing radioArrayList and the container first
     * keeps a second call from doubling the groups or shifting their positions. Nothing is drawn,
     * not even the button, when the map is null or empty.
     */
    private void loadViews() {
        if (questionMap != null && questionMap.size() > 0) {
            radioArrayList.clear();
            questionLinear.removeAllViews();
            Iterator<String> iterator = questionMap.keySet().iterator();
            while (iterator.hasNext()) {

                String string = iterator.next();
                ArrayList<RiskQuestionItem> k_RiskQuestionItems = questionMap.get(string);
                // The same skip rule is used in onClick, so group positions stay aligned with the
                // questions that got a group.
                if (k_RiskQuestionItems == null || k_RiskQuestionItems.size() <= 0) {
                    continue;
                }
                RiskQuestionItem riskQuestionItem = k_RiskQuestionItems.get(0);
                TextView textView = new TextView(this);
                textView.setTextColor(Color.BLACK);
                textView.setText(riskQuestionItem.questionNo + "." + riskQuestionItem.questionContent);
                questionLinear.addView(textView);
                RadioGroup newRadioGroup = new RadioGroup(this);
                RadioButton radioButton =null;
                CheckBox checkBox = null;
                // CheckBoxes are placed in a RadioGroup only as a container; the group enforces
                // one choice only among RadioButtons, so several boxes can be ticked.
                if (riskQuestionItem.multiChoice.equals("1")) {// 多选
                    for (int j = 0; j < k_RiskQuestionItems.size(); j++) {
                        RiskQuestionItem optionItem = k_RiskQuestionItems.get(j);
                        checkBox = new CheckBox(this);
                        checkBox.setTextColor(Color.BLACK);
                        checkBox.setText(optionItem.optionNo + "." + optionItem.optionContent);
                        // The view id is the option's index j in the list, which onClick uses to
                        // map a ticked box back to its item.
                        checkBox.setId(j);
                        newRadioGroup.addView(checkBox);
                    }
                } else {
                    for (int j = 0; j < k_RiskQuestionItems.size(); j++) {
                        RiskQuestionItem optionItem = k_RiskQuestionItems.get(j);
                        radioButton = new RadioButton(this);
                        radioButton.setTextColor(Color.BLACK);
                        radioButton.setText(optionItem.optionNo + "." + optionItem.optionContent);
                        // Ids start at 0. getCheckedRadioButtonId returns -1 when nothing is
                        // chosen, so 0 remains a valid first option.
                        radioButton.setId(j);
                        newRadioGroup.addView(radioButton);
                    }
                }
                radioArrayList.add(newRadioGroup);

                questionLinear.addView(newRadioGroup);

            }

            Button commitButton = new Button(this);
            commitButton.setText("确定");
            commitButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each chosen option is appended as
                    // questionCode,questionContent,optionNo,optionContent,riskLevel,score followed
                    // by ";". For example, picking option B of question Q3 adds
                    // "Q3,<question>,B,<answer>,<level>,<score>;", and a multi-choice question
                    // adds one such record per ticked box.
                    StringBuffer optionString = new StringBuffer();
                    Iterator<String> iterator = questionMap.keySet().iterator();
                    // only questions that got a group advance the group index
                    int i = 0;
                    while (iterator.hasNext()) {

                        String string = iterator.next();
                        ArrayList<RiskQuestionItem> k_RiskQuestionItems = questionMap.get(string);
                        if (k_RiskQuestionItems == null || k_RiskQuestionItems.size() <= 0) {
                            continue;
                        }
                        RiskQuestionItem riskQuestionItem = k_RiskQuestionItems.get(0);
                        // Reads groups in map order. This relies on loadViews having built
                        // radioArrayList from the same questionMap, with the same skip rule.
                        RadioGroup newRadioGroup = radioArrayList.get(i++);
                        if (riskQuestionItem.multiChoice.equals("1")) {

                            boolean isChecked_One = false;
                            int count = newRadioGroup.getChildCount();
                            for (int j = 0; j < count; j++) {
                                CheckBox checkBox = (CheckBox) newRadioGroup.getChildAt(j);
                                if (checkBox.isChecked()) {
                                    isChecked_One = true;
                                    int cindex = checkBox.getId();
                                    RiskQuestionItem optionItem = null;
                                    if (cindex >= 0) {
                                        optionItem = k_RiskQuestionItems.get(cindex);
                                        optionString.append(optionItem.questionCode);
                                        optionString.append(",");
                                        optionString.append(optionItem.questionContent);
                                        optionString.append(",");
                                        optionString.append(optionItem.optionNo);
                                        optionString.append(",");
                                        optionString.append(optionItem.optionContent);
                                        optionString.append(",");
                                        optionString.append(optionItem.riskLevel);
                                        optionString.append(",");
                                        optionString.append(optionItem.score);
                                        optionString.append(";");
                                    }

                                }
                            }
                            // Stops at the first question with no ticked box: a toast names its
                            // number, and nothing is submitted.
                            if (!isChecked_One) {
                                Toast.makeText(FundRiskQuestionActivity.this, "第" + riskQuestionItem.questionNo + "题没有选择", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else {
                            int cindex = newRadioGroup.getCheckedRadioButtonId();
                            RiskQuestionItem optionItem = null;
                            // A negative id means no option in this group was chosen. The method
                            // then returns before any request is sent, and records gathered for
                            // earlier questions are dropped.
                            if (cindex >= 0) {
                                optionItem = k_RiskQuestionItems.get(cindex);
                            } else {
                                Toast.makeText(FundRiskQuestionActivity.this, "第" + riskQuestionItem.questionNo + "题没有选择", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            optionString.append(optionItem.questionCode);
                            optionString.append(",");
                            optionString.append(optionItem.questionContent);
                            optionString.append(",");
                            optionString.append(optionItem.optionNo);
                            optionString.append(",");
                            optionString.append(optionItem.optionContent);
                            optionString.append(",");
                            optionString.append(optionItem.riskLevel);
                            optionString.append(",");
                            optionString.append(optionItem.score);
                            optionString.append(";");
                        }
                    }
                    showProgressDialog();
                    // The reply comes back to mHandler with function id 28307, which stores the
                    // level and shows the result dialog.
                    TradeRequests.submitRiskAnswers(optionString.toString(), mHandler);

                }
            });
            // The button is added last, so it sits below every question group.
            questionLinear.addView(commitButton);
        }

    }
}
