/*
 * Shows a risk-assessment questionnaire, collects the answers, submits them and stores the
 * resulting risk level on the selected account. onWellebexInitPage requests the paper (28339), or
 * builds the view at once when the static question map still holds one from an earlier instance.
 * parseData groups the returned rows by question number into adeHashMap and queNoArrayList.
 * loadView turns them into radio groups or tagged checkboxes plus a confirm button. Every reply
 * arrives in mHandler, which runs on the UI thread and branches by function id: submitting (28340)
 * shows the score, and setting a level (240) updates the account and asks for the valid date
 * (7424), whose reply may close this screen and open another.
 */
package com.wellebex.trade.other.rongzidaxin;


import com.wellebex.common.network.MacsRequests;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade2.CorpRiskLevelRequest;
import com.wellebex.armo.sdk.common.busi.trade2.InvestAdviceQuery;
import com.wellebex.armo.sdk.common.busi.trade2.RiskQuestionnaire;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.other.R;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.model.OrderFields;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeActivityRouter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 风险评估问卷答题界面
 *
 */
public class RZDXQuestionnaireActivity extends AbstractTradeActivity {
	
	private LinearLayout questionLinearLayout;
	/**
	 * Holds one RadioGroup per single-choice question, in question order. The confirm handler
	 * walks it with its own counter, so its order must match the order of single-choice questions
	 * in queNoArrayList.
	 */
	private ArrayList<RadioGroup> radioArrayList = new ArrayList<RadioGroup>();
	/**
	 * Holds every checkbox of every multiple-choice question. Each box is tagged with its
	 * question's position i in queNoArrayList so the confirm handler can pick out one question's
	 * boxes.
	 */
	private ArrayList<CheckBox> checkArrayList = new ArrayList<CheckBox>();
	/**
	 * Static, so the parsed paper outlives this activity and the next instance rebuilds from it
	 * without a request. Keys are que_no; values are that question's options in reply order.
	 */
	private static HashMap<String,ArrayList<OrderFields>> adeHashMap;
	/**
	 * Question numbers in the order they first appear in the reply. This order fixes both the
	 * display order and the number shown before each question.
	 */
	private static ArrayList<String> queNoArrayList = new ArrayList<String>();
	/**
	 * Set from the 28340 reply's total score. It is public and static, so it can be read after
	 * this screen closes.
	 */
	public static String total = "";//总分
	
	@Override
	protected void onSetContentView(Context context,ViewGroup parent) {
		View.inflate(context, R.layout.adequacy_question_activity, getMainLayout());
	}
	
	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		questionLinearLayout = (LinearLayout) findViewById(R.id.ade_question_lin);
		
		if(adeHashMap == null){
			loadQuestion();
		} else{
			loadView();
		}
	}
	
	@Override
	public CharSequence getCustomeTitle() {
		return "风险评估答题";
	};
	
	/**
	 * 获取问卷(风险评估问卷)
	 */
	private void loadQuestion() {  
		showProgressDialog() ;
		// Cleared before the request; parseData builds a fresh list when the reply arrives.
		queNoArrayList = null ;
		RiskQuestionnaire r = new RiskQuestionnaire();
		r.setStringValue("query_flag", "0") ;
		r.setStringValue("paper_type", "o") ;
		MacsRequests.sendBusiness(r, mHandler);
	}
	
	/**
	 * Index picked in the level dialog, -1 until an item is tapped. The 240 reply reads corpLevel
	 * at this index, so it must still hold the submitted choice when that reply arrives.
	 */
	private int selectIndex = -1;
	/**
	 * Server codes matched by position to the five labels in setRiskLevel: 保守型 sends "1", 积极型
	 * sends "3", 进取型 sends "5" and 激进型 sends "6".
	 */
	private static String[] corpLevel = new String[]{"1","2","3","5","6"};
	/**
	 * 设置风险级别
	 */
	private void setRiskLevel() {
		// Nothing is preselected (-1). Tapping an item only records it, and the level is sent only
		// when 确定 is pressed after a choice has been made.
		new AlertDialog.Builder(this).setTitle("风险等级设置")
				.setSingleChoiceItems(new String[]{"保守型", "稳健型", "积极型", "进取型", "激进型"}, -1, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						selectIndex = which;
					}
				}).setPositiveButton("确定",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(selectIndex >= 0){
							showProgressDialog();
							CorpRiskLevelRequest r = new CorpRiskLevelRequest();
							r.setCorpRiskLevel(corpLevel[selectIndex]);
							MacsRequests.sendBusiness(r, mHandler);
						} else{
							Toast.makeText(RZDXQuestionnaireActivity.this, "未选择等级", Toast.LENGTH_SHORT).show();
						}
					}
				}).create().show();
	}
	
	private HsHandler mHandler = new HsHandler() {
		@Override
		public void hsHandleMessage(Message msg) {
			// The progress dialog is closed before the body is read, whatever the function id.
			dismissProgressDialog();
			final INetworkEvent event = (INetworkEvent) msg.obj;
			final byte[] body = event.getMessageBody();
			final int functionId = event.getFunctionId();
			// The reply is handled inside runOnUiThread because the branches build views and show
			// toasts and dialogs.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(functionId == 28339){//获取问卷(风险评估问卷)
						RiskQuestionnaire r = new RiskQuestionnaire(body);
						if (r != null && r.getDataset() != null) {
							parseData(r);//解析数据
						}
					} else if(functionId == 28340){//提交问卷
						InvestAdviceQuery i = new InvestAdviceQuery(body);
						if (i != null && i.getDataset() != null) {
							
							// 风险评估做过后清除 valid_flag
							AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().setParam("valid_flag", null);
							total = i.getTotalScore();
							String evaluation_advice = i.getStringValue("evaluation_advice") ;//风险评估意见
							String risk_level = i.getStringValue("risk_level") ;//风险评估结果
							// The message is the advice text, a line break, then the score and the
							// level name that CommonUtils gives for the risk_level code.
							String message = evaluation_advice+"\n您的得分为"+total+"分，风险等级为"+CommonUtils.getRiskLevelName(risk_level)+"。";
							
							AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
							// The account keeps both the raw risk_level code and its display name.
							accountInfo.setRiskLevel(risk_level) ;
							accountInfo.setRiskLevelName(CommonUtils.getRiskLevelName(risk_level));
							
							DialogUtils.showMessageDialog(RZDXQuestionnaireActivity.this, "风险测评结果", message);
							// Marks corp_valid_flag as "0" on the selected account after the
							// result dialog is shown.
							AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams().put("corp_valid_flag", "0");
						}
					} else if(functionId == 240){//设置风险等级
						CorpRiskLevelRequest c = new CorpRiskLevelRequest(body);
						if (c != null && c.getDataset() != null) {
							AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
							// Takes the level from the choice still held in selectIndex, not from
							// the reply.
							accountInfo.setRiskLevel(corpLevel[selectIndex]) ;
							accountInfo.setRiskLevelName(CommonUtils.getRiskLevelName(corpLevel[selectIndex]));
							Toast.makeText(RZDXQuestionnaireActivity.this, "风险等级设置成功！", Toast.LENGTH_SHORT).show();
							//再次请求，刷新数据
							MacsRequests.sendBusiness(new DatasetBizPacket(103, 7424), mHandler);
						}
					} else if(functionId == 7424){//获取有效日期
						DatasetBizPacket query = new DatasetBizPacket(body) ;
						String valid = query.getStringValue("valid_date") ;
						// Only a non-blank valid_date replaces the stored one. A blank value keeps
						// the old date, but the steps below still run.
						if (valid != null && valid.trim().length() > 0) {
							//日期
							AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().setValidDate(valid);
						}
						
						Intent intent = getIntent();
						// Only a caller that passed etc_contract = 1 gets RESULT_OK with its own
						// intent back; this screen then closes and opens route 1-21-49-0. Without
						// that extra the screen stays open.
						if (intent.getIntExtra("etc_contract", -1) == 1) {
							//返回结果并跳转
							setResult(Activity.RESULT_OK, intent);
							finish();
							TradeActivityRouter.open(RZDXQuestionnaireActivity.this, "1-21-49-0");
						}
					}
				}
			});
		}
		
		@Override
		public void errorResult() {
			// On a network error only the progress dialog is closed; no message is shown here.
			dismissProgressDialog();
		}
	};
	
	/**
	 * 解析获取风险评估问卷返回数据
	 * @param riskQuestionnaire
	 */
	private void parseData(RiskQuestionnaire riskQuestionnaire){
		// A missing or empty paper shows 问卷信息不存在 and leaves the earlier map and view untouched.
		if(riskQuestionnaire == null || riskQuestionnaire.getDataset() == null || riskQuestionnaire.getRowCount() <= 0){
			Toast.makeText(RZDXQuestionnaireActivity.this, "问卷信息不存在", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Both collections are rebuilt from scratch, so a reloaded paper replaces the old one.
		queNoArrayList = new ArrayList<String>();
		adeHashMap = new HashMap<String, ArrayList<OrderFields>>() ;
		int len = riskQuestionnaire.getRowCount() ;
		for (int i = 0; i < len; i++) {

			riskQuestionnaire.setRowIndex(i) ;
			//其它字段
			String que_no = riskQuestionnaire.getStringValue("que_no");
			String que_text = riskQuestionnaire.getStringValue("que_text");
			String que_type = riskQuestionnaire.getStringValue("que_type");
			String choice_no = riskQuestionnaire.getStringValue("choice_no");
			String loss_level = riskQuestionnaire.getStringValue("loss_level");
			String choice_text = riskQuestionnaire.getChoiceText();
			
			// Each option row is stored in an OrderFields by reusing its fields: amount holds
			// choice_no, accountCode que_no, stockName que_text, price que_type, status
			// choice_text and remark loss_level. loadView and the confirm handler read them back
			// through the matching getters.
			OrderFields order = new OrderFields();
			order.setAmount(choice_no) ;
			order.setAccountCode(que_no) ;
			order.setStockName(que_text) ;
			order.setPrice(que_type) ;
			order.setStatus(choice_text) ;
			order.setRemark(loss_level) ;
			// 用来标记题目的结号
			if (!queNoArrayList.contains(que_no)) {
				queNoArrayList.add(que_no);
			}
			//按题目的结号将多个选项数据区分开
			if (adeHashMap.containsKey(que_no)) {
				ArrayList<OrderFields> queArrayList = adeHashMap.get(que_no) ;
				queArrayList.add(order) ;
				adeHashMap.put(que_no, queArrayList) ;
			} else {
				ArrayList<OrderFields> queArrayList = new ArrayList<OrderFields>() ;
				queArrayList.add(order) ;
				adeHashMap.put(que_no, queArrayList) ;
			}
		}
		loadView();
	}
	
	
	/**
	 * 加载问卷界面
	 */
	private void loadView(){
		if(adeHashMap == null || adeHashMap.size() <= 0 ){
			return;
		}
		
		// The lists are cleared and the layout emptied so that a rebuild does not leave duplicate
		// controls.
		radioArrayList.clear();
		checkArrayList.clear();
		
		questionLinearLayout.removeAllViews();
		for (int i = 0; i < adeHashMap.size(); i++) {
		     // Question i is looked up through queNoArrayList, so the display order follows the
		     // reply and the shown number is i + 1.
		     ArrayList<OrderFields> queArrayList = adeHashMap.get(queNoArrayList.get(i));
		     if (queArrayList == null || queArrayList.size() <= 0) {
		    	 continue ;
		     }
		     
		     // The first option supplies the question text and type, which the other options are
		     // taken to share.
		     OrderFields o = queArrayList.get(0) ;
		     String que_type = o.getPrice();
		     TextView textView = new TextView(this);
		     textView.setTextColor(Color.BLACK) ;
		     textView.setText((i + 1) + "." + o.getStockName());
		     questionLinearLayout.addView(textView);
		     // que_type "0" builds a radio group and "1" a set of checkboxes. Any other type shows
		     // only the question text and is skipped when answering.
		     if (que_type.equals("0")) {// 单选题
		    	 RadioGroup rg = new RadioGroup(this) ;
		    	 for (int j = 0; j < queArrayList.size(); j++) {
		    		 OrderFields order = queArrayList.get(j);
		    		 RadioButton rb = new RadioButton(this);
					 rb.setTextColor(Color.BLACK) ;
		    		 rb.setText(order.getStatus());
		    		 // The button id is the option's index j, which the confirm handler uses as
		    		 // queArrayList.get(id).
		    		 rb.setId(j);
		    		 rg.addView(rb);
		    	 }
		    	 radioArrayList.add(rg);
		    	 questionLinearLayout.addView(rg);
		     } else if (que_type.equals("1")) {// 多选题
		    	 for (int j = 0; j < queArrayList.size(); j++) {
		    		 OrderFields order = queArrayList.get(j);
		    		 CheckBox cb = new CheckBox(this);
		    		 cb.setText(order.getStatus());
		    		 cb.setTextColor(Color.BLACK) ;
		    		 cb.setTag(i);// 用来标记此多选题的得到的序号
		    		 checkArrayList.add(cb) ;
		    		 questionLinearLayout.addView(cb);
		    	 }
		     }
		}
		
		//确定按钮
		Button button = new Button(this) ;
		button.setText("确定") ;
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String answer = null ;
				RadioGroup radioGroup = null ;
				int indexRadio = 0 ;//单选序号
				// Walks the questions in display order, appending each choice as
				// que_no,choice_no,loss_level joined by ";". For example, a radio answer 1,B,2
				// followed by two ticked boxes gives "1,B,2;2,A,1;2,C,3".
				for (int i = 0; i < adeHashMap.size(); i++) {
					ArrayList<OrderFields> queArrayList = adeHashMap.get(queNoArrayList.get(i)) ;
					if (queArrayList == null || queArrayList.size() <= 0) {
						continue ;
					}
					 
					//单选
					OrderFields order = queArrayList.get(0) ;
					String type = order.getPrice();
					// Single-choice answers come from the radio groups, multiple-choice answers
					// from the checkboxes tagged with the question's position.
					if (type.equals("0")){
						// indexRadio advances only on single-choice questions, matching how
						// loadView added one RadioGroup per such question.
						radioGroup = radioArrayList.get(indexRadio)  ;
						int id = radioGroup.getCheckedRadioButtonId() ;
						// getCheckedRadioButtonId is -1 when nothing is picked. The first
						// unanswered question stops the whole submit, and its number is shown in
						// the toast.
						if (id < 0) {
							Toast.makeText(RZDXQuestionnaireActivity.this, "第" + (i + 1) + "题没有选择", Toast.LENGTH_SHORT).show();
							return ;
						}
						
						order = queArrayList.get(id) ;
						if (answer != null) {
							answer = answer + ";";
						} else {
							answer = "" ;
						}
						
						//题号、选项号、损失等级的顺序
						answer = answer + order.getAccountCode() + "," + order.getAmount() + "," + order.getRemark();
						indexRadio ++ ;
					} else if (type.equals("1")) {
						// indexCheck counts only this question's boxes, so the nth tagged box maps
						// to the nth option in queArrayList.
						int indexCheck = 0 ;
						boolean checked = false ;
						for (CheckBox cb : checkArrayList) {
							if (((Integer) cb.getTag()).intValue() != i) {
								continue ;
							}
							if (cb.isChecked()) {
								OrderFields choice = queArrayList.get(indexCheck) ;
								answer = (answer != null ? answer + ";" : "") + choice.getAccountCode() + "," + choice.getAmount() + "," + choice.getRemark();
								checked = true ;
							}
							indexCheck ++ ;
						}
						if (!checked) {
							Toast.makeText(RZDXQuestionnaireActivity.this, "第" + (i + 1) + "题没有选择", Toast.LENGTH_SHORT).show();
							return ;
						}
					} 
				}
				
				// Stays null when there is no answerable question, and then nothing is sent.
				if (answer != null) {// 表示有选择过
					showProgressDialog();
					//提交问卷答案
					InvestAdviceQuery r = new InvestAdviceQuery();
					r.setStringValue("answers", answer) ;
					r.setStringValue("paper_type", "o") ;
					MacsRequests.sendBusiness(r, mHandler);
				}
			}
		}) ;
		questionLinearLayout.addView(button);
	}
}
