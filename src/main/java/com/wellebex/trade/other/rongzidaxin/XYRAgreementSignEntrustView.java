/*
 * Builds the form for signing a credit agreement: an account spinner, a read button for each
 * configured agreement, a questionnaire button, an optional new amount and an agree checkbox. init
 * binds the widgets, fills the spinner and wires the listeners, then initAgreement builds the
 * agreement rows from a configuration string. That step fills agreementUrls and record, two
 * parallel lists indexed by button id. The agree checkbox stays ticked only after every agreement
 * has been opened and the questionnaire result is non-empty. The Label overrides hand these
 * widgets to the superclass, and check gates submission on them.
 */
package com.wellebex.trade.other.rongzidaxin;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.other.R;
import com.wellebex.winner.trade.model.Action;
import com.wellebex.winner.trade.model.Label;
import com.wellebex.winner.trade.utils.TradeActivityRouter;
import com.wellebex.winner.trade.views.entrustview.TradeEntrustMainView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor") public class XYRAgreementSignEntrustView extends TradeEntrustMainView {
	private Spinner stockAccounts;
	private CheckBox isCheckBox;
	private CheckBox isModify;
	
	private TableLayout modifyRow;
	private EditText oldMoney;
	private EditText newMoney;
	
	private TableLayout agreementLayout;
	private View.OnClickListener agreementClickListener;
	/**
	 * Title and URL arrays parsed from configuration, in button-id order; record holds a read flag
	 * at the same index. Both stay null when the setting is empty.
	 */
	private List<String[]> agreementUrls;
	private List<Boolean> record;
	public XYRAgreementSignEntrustView(Context context) {
		super(context);
	}
	public XYRAgreementSignEntrustView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	protected void init() {
		super.init();
		findViewById(R.id.stockaccount_row).setVisibility(GONE);
		findViewById(R.id.title_row).setVisibility(VISIBLE);
		
		stockAccounts = (Spinner)findViewById(R.id.agreement_account);
		isCheckBox = (CheckBox)findViewById(R.id.agreement_checkbox);
		
		modifyRow = (TableLayout)findViewById(R.id.modify_row);
		oldMoney = (EditText)findViewById(R.id.old_money);
		newMoney = (EditText)findViewById(R.id.new_money);
		isModify = (CheckBox)findViewById(R.id.ismodify);
		
		// Accounts stored under key "2" of the selected login account's map, copied into an array
		// for the spinner adapter.
		List<String> accounts = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getStockAccountMap().get("2");
		String[] array = new String[accounts.size()];
		for(int i = 0; i < accounts.size(); i++){
			array[i] = accounts.get(i);
		}
		ArrayAdapter<String> ar = new ArrayAdapter<String>(getContext(), R.layout.spinner_item_mktbuy,array);
		ar.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		stockAccounts.setAdapter(ar);
		
		agreementLayout = (TableLayout)findViewById(R.id.agreement_tb);
		agreementClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(agreementUrls != null && agreementUrls.size() > 0){	
					//请求链接
					String[] array = agreementUrls.get(v.getId());
					if(array != null && array.length >= 2){
						// The agreement is marked read before it is opened, and this flag is what
						// the agree checkbox tests.
						record.set(v.getId(), true);
						Intent intent = new Intent();
						intent.putExtra("key_url", array[1]);
						intent.putExtra("activity_title_key", array[0]);
						TradeActivityRouter.open(getContext(), "1-21-49-0-1", intent);
					}
				}
			}
		};

		stockAccounts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Every account selection is forwarded to the superclass as SPINNER_SELECT.
				sendAction(Action.SPINNER_SELECT);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		//绑定软键盘
		bindSoftKeyBoard(newMoney);
		
		isModify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The new amount is editable only while the modify box is ticked, and check
				// validates it only in that state.
				newMoney.setEnabled(isChecked);
			}
		});
		
		isCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					// Walks the agreements in order and unticks the box at the first unread one,
					// naming it in the toast. With no agreements configured, the loop is skipped.
					for(int i=0;agreementUrls != null && i<agreementUrls.size();i++){
						if(!record.get(i)){
							CommonUtils.showToast(agreementUrls.get(i)[0]+"未阅读");
							isCheckBox.setChecked(false);
							return;
						}
					}
					// After all agreements are read, a non-empty questionnaire result, held
					// statically by RZDXQuestionnaireActivity, is still required.
					if(RZDXQuestionnaireActivity.total.length()<=0){
						CommonUtils.showToast("请进行风险评估答题");
						isCheckBox.setChecked(false);
					}
				}
				
			}
		});
		initAgreement();
		
	}
	
	/**
	 * Shows a non-cancellable dialog whose WebView loads url with JavaScript and zoom enabled; the
	 * isClicked flag lets the confirm button dismiss the dialog only on its first press.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void showAgreement(String title,String url){
		AlertDialog alertDialog = new AlertDialog.Builder(getContext())
		.setTitle(title).setCancelable(false)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			boolean isClicked = false;
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (!isClicked) {
					isClicked = true;
					dialog.dismiss();
				}
			}
		}).create();
		WebView webView = new WebView(getContext());
		webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return false;
			}
		});
		webView.loadUrl(url);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setLayoutAlgorithm(
		        WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		alertDialog.setView(webView);
		alertDialog.show();//这里一定要调用否则无法显示
	}
	
	private void initAgreement(){
		// The setting is a ";"-separated list of "title|url" entries. Example: "A|u1;;B" splits
		// into "A|u1", "" and "B". The empty entry and "B" (one part) are skipped, so A gets
		// button id 0 and the questionnaire button gets id 1.
		String str = AppConfigManager.getInstance().getParamConfig().getString("kyr_agreement_url");
		// When the setting is empty, nothing is built, not even the questionnaire row, and both
		// lists stay null.
		if(!TextUtils.isEmpty(str)){
			//解析
			agreementUrls = new ArrayList<String[]>();
			record = new ArrayList<Boolean>();
			String[] split = str.split(";");
			int i = 0;
			for(String s:split){
				if(!TextUtils.isEmpty(s)){
					// split takes a regex, so the bar is escaped. Parts past the second are kept
					// in the stored array, but only [0] and [1] are read.
					String[] item = s.split("\\|");
					if(item != null && item.length >= 2){
						TableRow tr = new TableRow(getContext());
						TextView tv = new TextView(getContext());
						tv.setText(item[0]);
						tv.setTextColor(getResources().getColor(R.color.home_text_color));
						tv.setTextAppearance(getContext(), R.style.trade_label);
						tr.addView(tv);
						//阅读按钮
						Button button = new Button(getContext());
						button.setText("阅读");
						button.setBackgroundResource(R.drawable.trade_operate_button);
						button.setTextColor(Color.WHITE);
						// i advances only for accepted entries, so ids stay contiguous and match
						// the list indices.
						button.setId(i);
						button.setOnClickListener(agreementClickListener);
						tr.addView(button);
						agreementLayout.addView(tr);
						agreementUrls.add(item);
						record.add(false);
						i++;
					}
				}
			}
			
			TableRow tr = new TableRow(getContext());
			TextView tv = new TextView(getContext());
			tv.setText("风险评估答题");
			tv.setTextColor(getResources().getColor(R.color.home_text_color));
			tv.setTextAppearance(getContext(), R.style.trade_label);
			tr.addView(tv);
			//风险评估答题按钮
			Button button = new Button(getContext());
			button.setText("答题");
			button.setBackgroundResource(R.drawable.trade_operate_button);
			button.setTextColor(Color.WHITE);
			// The questionnaire button takes the next id after the agreements. It has its own
			// listener, so agreementClickListener never handles this id.
			button.setId(i++);
			button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					// One broker variant opens a configured web questionnaire as a dialog; other
					// builds start the local questionnaire activity.
					if(CommonUtils.isBrokerVariant12()){	//跳转网厅问卷调查页面
						intent.putExtra("key_url", AppConfigManager.getInstance().getParamConfig().getString("hxzq_wangting_url"));
						intent.putExtra("activity_title_key", "示例掌厅");
						TradeActivityRouter.openAsDialog(getContext(), "1-826", intent);
					}else{
						intent.setClass(getContext(), RZDXQuestionnaireActivity.class);
						intent.putExtra("activity_id", "1-21-4-27-1");
						getContext().startActivity(intent);
					}
				}
			});
			tr.addView(button);
			agreementLayout.addView(tr);
		}
	}
	
	@Override
	public Spinner getSpinner(Label label) {
		if(label == Label.stockaccount){
			return stockAccounts;
		}
		return super.getSpinner(label);
	}
	
	/**
	 * balance maps to the new amount field and amount to the old amount field; other labels fall
	 * through to the superclass.
	 */
	@Override
	public TextView getView(Label label) {
		if(Label.balance == label){
			return newMoney;
		}else if(Label.amount == label){
			return oldMoney;
		}
		return super.getView(label);
	}
	
	/**
	 * flag maps to the agree checkbox and type to the modify checkbox.
	 */
	@Override
	public CheckBox getCheckBox(Label label) {
		if(label == Label.flag){
			return isCheckBox;
		}else if(Label.type == label){
			return isModify;
		}
		return super.getCheckBox(label);
	}
	
	@Override
	public LinearLayout getLinearLayout(Label label) {
		// For enable_row the superclass receives the modify table.
		if(Label.enable_row == label){
			return modifyRow;
		}
		return super.getLinearLayout(label);
	}
	
	@Override
	public boolean check() {
		// Submission needs the agree box ticked and, while the new amount is editable, a value
		// that checkDouble accepts. Only then does the superclass check run.
		if(!isCheckBox.isChecked()){
			CommonUtils.showToast("请先勾选同意协议");
			return false;
		}else if(newMoney.isEnabled() && !checkDouble(newMoney)){
			CommonUtils.showToast("请输入正确的金额");
			return false;
		}
		return super.check();
	}
	
	@Override
	protected int inflateLayout() {
		return R.layout.rzdx_agreement_sign;
	}
	
	@Override
	public void reset() {
		super.reset();
		// ENTRUST_RESET is sent only when check passes; a failing form shows check's toast
		// instead.
		if(check()){
			sendAction(Action.ENTRUST_RESET);
		}
	}
}
