/*
 * Fetches a risk questionnaire for product "CB9", builds its questions as radio or check controls
 * at run time, and submits the chosen answers for scoring. loadQuestion sends the request, and
 * mHandler passes the reply to parseData. parseData groups the flat rows by question number into
 * adeHashMap, while queNoArrayList keeps the order in which numbers first appear. loadView then
 * draws one text view and one group per question, plus a submit button that joins the answers into
 * one string and sends it. The scored reply opens CB9QuestionnaireMatchActivity, whose result
 * either reloads the questionnaire (result 2) or is passed back to this screen's caller.
 */
package com.wellebex.otc.sx;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.armo.sdk.common.busi.trade2.InvestAdviceQuery;
import com.wellebex.armo.sdk.common.busi.trade2.RiskQuestionnaire;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.otc.R;
import com.wellebex.otc.aip.activity.PlainTextHelpActivity;
import com.wellebex.winner.business.hswidget.header.HeaderTypeName;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.model.OrderFields;

import java.util.ArrayList;
import java.util.HashMap;

public class CB9QuestionnaireActivity extends AbstractTradeActivity {

    private LinearLayout questionLinearLayout;
    
    /**
     * Sent as "paper_type" with both the questionnaire request and the answer submission, so both
     * requests refer to the same paper.
     */
    private final String paperType = "o";
    /**
     * Holds the total score from the latest scoring reply, which is forwarded as the "total"
     * extra.
     */
    private String total;
    
    /**
     * Each value holds one OrderFields per answer choice of that question, in row order. A
     * choice's index in this list equals the id given to its widget in loadView.
     */
    private HashMap<String, ArrayList<OrderFields>> adeHashMap = new HashMap<String, ArrayList<OrderFields>>();//key是题号
    /**
     * Holds one group per drawn question, in display order. The submit handler walks it with its
     * own counter, in the same order as queNoArrayList.
     */
    private ArrayList<RadioGroup> radioArrayList = new ArrayList<RadioGroup>();
    private ArrayList<CheckBox> checkArrayList = new ArrayList<CheckBox>();
    /**
     * HashMap iteration order is undefined, so this list fixes the display order and the numbering
     * of the questions.
     */
    private ArrayList<String> queNoArrayList = new ArrayList<String>();
    
    @Override
    protected void onSetContentView(Context context, ViewGroup group) {
        View.inflate(context, R.layout.adequacy_question_activity, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        
        questionLinearLayout = (LinearLayout) findViewById(R.id.ade_question_lin);
        loadQuestion();
    }
    
    @Override
    protected void createTitleView() {
        super.createTitleView();
        
        // Adds a single header text button whose id "head_text" is matched in onHeaderClick.
        HeaderTypeName help = new HeaderTypeName("head_text", getResources().getString(R.string.help));
        mHeaderView.setButtons(1, help);
    }
    
    @Override
    public void onHeaderClick(String id) {
        super.onHeaderClick(id);
        
        if ("head_text".equals(id)) {
            Intent intent = new Intent(this, PlainTextHelpActivity.class);
            intent.putExtra("title", "OTC开户问卷帮助说明");
            // The help text comes from the same config key that the investor confirm screen
            // displays, and it is flagged as HTML for the help screen.
            intent.putExtra("help_activity_context", AppConfigManager.getInstance().getParamConfig().getString("appropriate_investor_confirm"));
            intent.putExtra("isHtml", true);
            startActivity(intent);
        }
    }
    
    /**
     * 请求数据
     */
    private void loadQuestion() {
        // The dialog is dismissed in mHandler on both the reply path and the error path.
        showProgressDialog();
        RiskQuestionnaire questionnaire = new RiskQuestionnaire();
        AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        // An account with no organ flag is sent as "0" rather than as an empty value.
        if (TextUtils.isEmpty(accountInfo.getOrganFlag())) {
            questionnaire.setOrganFlag("0");
        } else {
            questionnaire.setOrganFlag(accountInfo.getOrganFlag());
        }
        questionnaire.setStringValue("paper_type", paperType);
        questionnaire.setStringValue("prodta_no", "CB9");
        // The reply arrives on mHandler, where its function id decides whether parseData or the
        // scoring path runs.
        MacsRequests.sendBusiness(questionnaire, mHandler);
    }
    
    /**
     * 解析数据
     */
    private void parseData(RiskQuestionnaire questionnaire) {
        // If the reply, its dataset or its rows are missing, only a toast is shown and the
        // questions already drawn stay on screen.
        if (questionnaire == null || questionnaire.getDataset() == null || questionnaire.getRowCount() <= 0) {
            Toast.makeText(this, "问卷信息不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        int num = questionnaire.getRowCount();
        // Cleared so that a reload after a retest starts from the new rows only, instead of adding
        // to the old ones.
        adeHashMap.clear();
        queNoArrayList.clear();
        
        for (int i = 0; i < num; i++) {
            questionnaire.setRowIndex(i);
            String questionNo = questionnaire.getQuestionNo(); // 题号
            String questionText = questionnaire.getQuestionText(); // 问题
            String questionKind = questionnaire.getQuestionKind(); // 问题类型，0:单选题；1:多选题
            String questionChoice = questionnaire.getQuestionChoice(); // 选项编号
            String choiceScore = questionnaire.getChoiceScore(); // 每个选项分数
            String choiceText = questionnaire.getChoiceText(); // 选项内容
            
            // OrderFields is used as a plain holder. Amount keeps the choice number, account code
            // the question number, stock name the question text, price the kind, status the choice
            // text and remark the score. Later code reads the same fields with these meanings.
            OrderFields orderFields = new OrderFields();
            orderFields.setAmount(questionChoice);
            orderFields.setAccountCode(questionNo);
            orderFields.setStockName(questionText);
            orderFields.setPrice(questionKind);
            orderFields.setStatus(choiceText);
            orderFields.setRemark(choiceScore);
            
            // Records only the first time a number appears, so rows of one question are grouped
            // even when they are not next to each other.
            if (!queNoArrayList.contains(questionNo)) {
                queNoArrayList.add(questionNo);
            }
            
            // Rows that share a question number collect in one list. For example, rows (1,A),
            // (1,B) and (2,A) give key 1 two choices and key 2 one choice.
            if (adeHashMap.containsKey(questionNo)) {
                ArrayList<OrderFields> arrayList = adeHashMap.get(questionNo);
                arrayList.add(orderFields);
                adeHashMap.put(questionNo, arrayList);
            } else {
                ArrayList<OrderFields> arrayList = new ArrayList<OrderFields>();
                arrayList.add(orderFields);
                adeHashMap.put(questionNo, arrayList);
            }
        }
        loadView();
    }
    
    /**
     * 加载数据
     */
    private void loadView() {
        // When parsing produced no questions, nothing is drawn and any earlier views stay.
        if (adeHashMap.isEmpty()) {
            return;
        }
        radioArrayList.clear();
        checkArrayList.clear();
        // Removes the old questions and the old submit button so that a reload does not duplicate
        // them.
        questionLinearLayout.removeAllViews();
        
        // Loops over the map size while indexing the order list; both hold one entry per distinct
        // question number, so the sizes match.
        for (int i = 0; i < adeHashMap.size(); i++) {
            ArrayList<OrderFields> arrayList = adeHashMap.get(queNoArrayList.get(i));
            if (arrayList == null || arrayList.size() <= 0) {
                continue;
            }
            // Question text and kind are taken from the first choice row, since every row of a
            // question repeats them.
            OrderFields field = arrayList.get(0);
            String questionKind = field.getPrice(); // 问题类型，0:单选题；1:多选题
            
            TextView textView = new TextView(this);
            textView.setTextColor(Color.BLACK);
            // The numbers shown are display positions starting at 1, not the server's question
            // numbers.
            textView.setText(String.valueOf(i+1) + "." + field.getStockName());
            questionLinearLayout.addView(textView);
            
            // A group is built for every question. For a kind other than "0" or "1" it stays empty
            // but is still added to the list and to the layout.
            RadioGroup radiogGroup = new RadioGroup(this);
            if (questionKind.equals("0")) { // 单选
                for (int j = 0; j < arrayList.size(); j++) {
                    OrderFields orderFields = arrayList.get(j);
                    RadioButton rb = new RadioButton(this);
                    rb.setTextColor(Color.BLACK);
                    rb.setText(orderFields.getStatus());
                    // Each id is the choice's index in arrayList, starting at 0, so the submit
                    // handler can look up the chosen row directly. An id of -1 means nothing is
                    // selected.
                    rb.setId(j);
                    radiogGroup.addView(rb);
                }
            } else if (questionKind.equals("1")) { // 多选
                for (int j = 0; j < arrayList.size(); j++) {
                    OrderFields orderFields = arrayList.get(j);
                    CheckBox ck = new CheckBox(this);
                    ck.setText(orderFields.getStatus());
                    ck.setTextColor(Color.BLACK);
                    ck.setId(j);
                    checkArrayList.add(ck);
                    // Check boxes are also put in a RadioGroup. The group enforces a single choice
                    // only among RadioButtons, so several boxes can be ticked.
                    radiogGroup.addView(ck);
                }
            }
            radioArrayList.add(radiogGroup);
            questionLinearLayout.addView(radiogGroup);
        }
        
        Button btn = new Button(this);
        btn.setText("确定");
        // The button is added after all the questions, so it sits at the bottom of the list.
        btn.setBackgroundResource(R.color.g5_entrust_buy);
        btn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Answers are gathered in display order. The first unanswered question stops the
                // loop with a toast naming its position, and nothing is sent.
                boolean isError = false;
                String batchEntrustInfo = null;
                int radioI = 0;
                for (int i = 0; i < adeHashMap.size(); i++) {
                    ArrayList<OrderFields> arrayList = adeHashMap.get(queNoArrayList.get(i));
                    if (arrayList == null || arrayList.size() <= 0) {
                        continue;
                    }
                    OrderFields field = arrayList.get(0);
                    String questionKind = field.getPrice(); // 问题类型，0:单选题；1:多选题
                    if (questionKind.equals("0")) { // 单选
                        // radioI advances only for kinds "0" and "1", pairing each of those
                        // questions with its group in radioArrayList.
                        RadioGroup radioGroup = radioArrayList.get(radioI++);
                        int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
                        if (checkedRadioButtonId < 0) {
                            isError = true;
                            Toast.makeText(CB9QuestionnaireActivity.this, "第" + (i+1) + "题没有选择", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        // The checked id is the row index set in loadView, so this returns the row
                        // of the chosen choice.
                        OrderFields orderFields = arrayList.get(checkedRadioButtonId);
                        
                        // Entries have the form "questionNo,choiceNo,score" and are joined with
                        // ";". For example, choice A (score 5) on question 1 and choice C (score
                        // 2) on question 2 give "1,A,5;2,C,2".
                        if (batchEntrustInfo == null) {
                            batchEntrustInfo = "";
                        } else {
                            batchEntrustInfo += ";";
                        }
                        batchEntrustInfo += orderFields.getAccountCode() + "," + orderFields.getAmount() + "," + orderFields.getRemark();
                    } else if (questionKind.equals("1")) { // 多选
                        RadioGroup radioGroup = radioArrayList.get(radioI++);
                        int childCount = radioGroup.getChildCount();
                        
                        boolean isTrue = false;
                        // Every ticked box adds its own entry, so a multi-choice question with two
                        // ticks gives two entries with the same question number.
                        for (int j = 0; j < childCount; j++) {
                            CheckBox checkBox = (CheckBox) radioGroup.getChildAt(j);
                            if (checkBox.isChecked()) {
                                isTrue = true;
                                int checkedBoxId = checkBox.getId();
                                if (checkedBoxId < 0) {
                                    continue;
                                }
                                OrderFields orderFields = arrayList.get(checkedBoxId);
                                
                                if (batchEntrustInfo == null) {
                                    batchEntrustInfo = "";
                                } else {
                                    batchEntrustInfo += ";";
                                }
                                batchEntrustInfo += orderFields.getAccountCode() + "," + orderFields.getAmount() + "," + orderFields.getRemark();
                            }
                        }
                        if (!isTrue) {
                            isError = true;
                            Toast.makeText(CB9QuestionnaireActivity.this, "第" + (i+1) + "题没有选择", Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                }
                
                // A request is sent only when there is no error and at least one entry; if every
                // question was skipped, nothing is sent.
                if (!isError && batchEntrustInfo != null) {
                    showProgressDialog();
                    InvestAdviceQuery query = new InvestAdviceQuery();
                    query.setBatchEntrustInfo(batchEntrustInfo);
                    query.setStringValue("paper_type", paperType);
                    query.setStringValue("prodta_no", "CB9");
                    // The scoring reply arrives on mHandler with function id 28340.
                    MacsRequests.sendBusiness(query, mHandler);
                }
            }
        });
        questionLinearLayout.addView(btn);
    }
    
    private HsHandler mHandler = new HsHandler() {

        @Override
        public void hsHandleMessage(Message msg) {
            // Dismissed before the id checks, so a reply of either kind closes the progress
            // dialog.
            dismissProgressDialog();
            
            INetworkEvent event = (INetworkEvent) msg.obj;
                if (event.getFunctionId() == 28339) {
                    RiskQuestionnaire riskQuestionnaire = new RiskQuestionnaire(event.getMessageBody());
                    if (riskQuestionnaire != null && riskQuestionnaire.getDataset() != null) {
                        parseData(riskQuestionnaire);
                    }
                } else if (event.getFunctionId() == 28340) {
                    InvestAdviceQuery query = new InvestAdviceQuery(event.getMessageBody());
                    if (query != null && query.getDataset() != null) {
                        // The total is passed on as a string; the result screen formats and parses
                        // it.
                        total = query.getTotalScore();
                        Intent intent = new Intent(CB9QuestionnaireActivity.this, CB9QuestionnaireMatchActivity.class);
                        intent.putExtra("total", total); // 评估分数
                        // Request code 100 is matched in onActivityResult.
                        startActivityForResult(intent , 100);
                    }
                }
        }

        @Override
        public void errorResult() {
            dismissProgressDialog();
        }
        
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // Result 2 reloads the questions. Any other value, including 1 and 3 from the result
            // screen, is handed back to this screen's caller with its data, and this screen
            // closes. A missing extra reads as 0 and also closes the screen.
            int result = data.getIntExtra("cb9_questionnaire_result", 0);
            if (result == 2) {
                loadQuestion();
            } else {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }
    
    @Override
    public CharSequence getCustomeTitle() {
        return "合格投资者测评";
    }
}
