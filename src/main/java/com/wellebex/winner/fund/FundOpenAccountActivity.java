/*
 * Runs a fund account-opening form. On init it finds the form views, sends two queries, fills the
 * fixed choice spinners and binds the custom soft keyboard to the text fields. Replies come back
 * through mHandler. It keeps the client-info reply (415) and the fund-company reply (7417) in
 * fields, prefills the form from the first and fills the register-department spinner from the
 * second. The OK button runs openAccount, which needs both stored replies and sends a request
 * built from them and the form; its reply (7418) shows either success or the error text.
 */
package com.wellebex.winner.fund;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.wellebex.armo.sdk.common.busi.fund.FundActionRequest;
import com.wellebex.armo.sdk.common.busi.fund.FundCompanyQueryRequest;
import com.wellebex.armo.sdk.common.busi.trade2.ClientInfoQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.utils.DialogUtils;

public class FundOpenAccountActivity extends AbstractTradeActivity {

	private Spinner mClientSexSpinner;//客户性别
	private Spinner mClientOccupationSpinner;//客户职业
	private Spinner mClientEarningSpinner;//客户年收入
	private Spinner mClientEducationSpinner;//客户学历
	private Spinner mClientStatement1Spinner;//客户对账单寄送方式
	private Spinner mClientStatement2Spinner;
	/**
	 * Its positions line up with the rows of queryFundCompanyPacket, because its adapter is built
	 * from those rows in order.
	 */
	private Spinner mRegisterDepartmentSpinner;

	private Spinner mIdTypeSpinner;//证件类型
	private EditText mClientNumberET;//客户姓名
	private EditText mIdNumberET;//身份证号
	private EditText mPostCodeET;//邮政编码
	private EditText mTelNumberET;//家庭号码
	private EditText mFaxNumberET;//传真号码
	private EditText mCellNumberET;//手机号码
	/**
	 * Last client-info reply, kept only when it succeeded with exactly one row and otherwise null.
	 * openAccount copies the client's stored details from it.
	 */
	private ClientInfoQuery queryUserInfo;
	/**
	 * Last fund-company reply that had at least one row, or null. Its row order matches the
	 * register-department spinner positions.
	 */
	private FundCompanyQueryRequest queryFundCompanyPacket;

	@Override
	protected void onSetContentView(Context context, ViewGroup parent) {
		View.inflate(context, R.layout.trade_fund_openaccount_activity, getMainLayout());
	}
	
	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		// Views must be found before loadInitDate sets adapters on the spinners and before the
		// keyboard is bound to the text fields.
		loadViews();
		loadInitDate();
		setSoftInputListener();
	}
	
	/**
	 * 设置自定义软键盘
	 */
	private void setSoftInputListener(){
		// Creates the inherited custom keyboard inside the form's scroll view and binds it to the
		// name, post code, fax, mobile and home phone fields.
		ScrollView sv = (ScrollView)findViewById(R.id.sv);
		mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
		mSoftKeyBoardForEditText.setContainer(sv);
		
		mSoftKeyBoardForEditText.bindEditText(mClientNumberET);
		mSoftKeyBoardForEditText.bindEditText(mPostCodeET);
		mSoftKeyBoardForEditText.bindEditText(mFaxNumberET);
		mSoftKeyBoardForEditText.bindEditText(mCellNumberET);
		mSoftKeyBoardForEditText.bindEditText(mTelNumberET);

	}

	/**
	 * Builds the account-opening request from the stored client-info reply, the chosen fund
	 * company and the form, then sends it with mHandler as the reply target. It shows a message
	 * and sends nothing if either stored reply is missing or the post code is empty.
	 */
	private void openAccount() {
		FundActionRequest request = new FundActionRequest();
		// Both query replies must be stored first. They are also cleared when 415 fails or returns
		// other than one row, or 7417 returns no rows.
		if(null == queryUserInfo){
			DialogUtils.showMessage(FundOpenAccountActivity.this, "无用户信息,请重新开户！");
			return;
		}
		if(null == queryFundCompanyPacket){
			DialogUtils.showMessage(FundOpenAccountActivity.this, "无基金公司信息,请重新开户！");
			return;
		}
		// 用户信息查询返回字段
		String address = queryUserInfo.getAddress();
		String city = queryUserInfo.getCity();
		String client_name = queryUserInfo.getClientName();
		String client_status = queryUserInfo.getClientStatus();
		String client_type = queryUserInfo.getClientType();
		String e_mail = queryUserInfo.getEmail();
		String id_kind = queryUserInfo.getIdKind();
		String id_no = queryUserInfo.getIdNo();
		String mobilephone = queryUserInfo.getStringValue("mobile_phone");
		String nationality = queryUserInfo.getNationality();
		String open_date = queryUserInfo.getOpenDate();
		String phonecode = queryUserInfo.getPhonecode();
		String province = queryUserInfo.getProvince();
		String remark = queryUserInfo.getRemark();
		String section = queryUserInfo.getSection();
		// The session value and user data from the client-info reply go through the request's own
		// setters rather than as named string fields.
		String passwd = queryUserInfo.getLegacySessionNo();
		String password = queryUserInfo.getUserData();
		
		request.setMobileCode(mobilephone);
		request.setLegacySessionNo(passwd);
		request.setUserData(password);
		
		// Identity and address fields, including id_kind and id_no, are copied from the reply; the
		// ID type spinner and the ID number field are not read here.
		request.setStringValue("address", address);
		request.setStringValue("city", city);
		request.setStringValue("client_name", client_name);
		request.setStringValue("client_status", client_status);
		request.setStringValue("client_type", client_type);
		request.setStringValue("e_mail", e_mail);
		request.setStringValue("id_kind", id_kind);
		request.setStringValue("id_no", id_no);
		request.setStringValue("nationality", nationality);
		request.setStringValue("open_date", open_date);
		request.setStringValue("phonecode", phonecode);
		request.setStringValue("province", province);
		request.setStringValue("remark", remark);
		request.setStringValue("section", section);
		// 注册部门
		int index = mRegisterDepartmentSpinner.getSelectedItemPosition();
		// Position i selects row i of the reply. For example, picking the third company sets row
		// index 2 and reads that row's fund company.
		queryFundCompanyPacket.setRowIndex(index);
		String fundCompany = queryFundCompanyPacket.getFundCompany();
		request.setFundCompany(fundCompany);
		// The post code is the only form field checked. The check runs after the reply fields are
		// copied but before the send, so an empty code means nothing is sent.
		if(mPostCodeET.getText().length() == 0){
			DialogUtils.showMessage(FundOpenAccountActivity.this, "邮政编码不能为空！");
			return ;
		}
		request.setStringValue("zipcode", mPostCodeET.getText().toString());
		// Fax, mobile and home phone are sent as typed, even when empty.
		request.setStringValue("fax", mFaxNumberET.getText().toString());
		request.setStringValue("mobiletelephone", mCellNumberET.getText().toString());
		request.setStringValue("home_tel", mTelNumberET.getText().toString());
		//客户职业
		int occupationItemIndex = mClientOccupationSpinner.getSelectedItemPosition();
		// Each code is the spinner position as text, and some are shifted by one. Occupation adds
		// 1, so 金融 at position 2 is sent as "3".
		String occupationItemValue = String.valueOf(occupationItemIndex + 1);
		request.setStringValue("vocation", occupationItemValue);
		// 性别
		int sexItemIndex = mClientSexSpinner.getSelectedItemPosition();
		// Sex is not shifted: 男 is sent as "0" and 女 as "1".
		String sexItemValue = String.valueOf(sexItemIndex);
		request.setStringValue("sex", sexItemValue);
		//年收入
		int earningItemIndex = mClientEarningSpinner.getSelectedItemPosition();
		// Income is not shifted, so 500-1000 at position 1 is sent as "1".
		String earningItemValue = String.valueOf(earningItemIndex);
		request.setStringValue("income", earningItemValue);
		//学历
		int educationItemIndex = mClientEducationSpinner.getSelectedItemPosition();
		// Education adds 1, so 硕士及以上 at position 3 is sent as "4".
		String educationItemValue = String.valueOf(educationItemIndex + 1);
		request.setStringValue("edu_level", educationItemValue);
		
		int statement1ItemIndex = mClientStatement1Spinner.getSelectedItemPosition();
		// Statement delivery adds 1, so 不寄送 at position 0 is sent as "1" and 一年 at position 4 as
		// "5".
		String statement1ItemValue = String.valueOf(statement1ItemIndex + 1);
		request.setStringValue("statementflag", statement1ItemValue);
		//JJSHFS
		int statement2ItemIndex = mClientStatement2Spinner.getSelectedItemPosition();
		// Not shifted: 取消 is sent as "0" and 顺延 as "1".
		String statement2ItemValue = String.valueOf(statement2ItemIndex);
		request.setStringValue("JJSHFS", statement2ItemValue);
		
		// mHandler dismisses this dialog when the next network event arrives.
		showProgressDialog();
		MacsRequests.sendBusiness(request, mHandler);
	}

	/**
	 * Shows one progress dialog and sends two queries whose replies go to mHandler; the first
	 * event received dismisses the dialog. It then fills the fixed choice spinners, whose item
	 * order sets the codes openAccount sends. The register-department spinner gets its adapter
	 * only when a fund-company reply arrives.
	 */
	private void loadInitDate() {
		showProgressDialog();
		TradeRequests.queryFundAccount(mHandler);
		TradeRequests.requestClientInfo(mHandler);
		//客户职业
		ArrayAdapter<CharSequence> occupationAdapter = new ArrayAdapter<CharSequence>(this,
			    android.R.layout.simple_spinner_item, new CharSequence[]{"政府部门", "教科文", "金融", "商贸", "房产地", "制造业","自由职业", "其他"});
			occupationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mClientOccupationSpinner.setAdapter(occupationAdapter);
		// 客户性别
		ArrayAdapter<CharSequence> sexAdapter = new ArrayAdapter<CharSequence>(this,
		    android.R.layout.simple_spinner_item, new CharSequence[]{"男", "女"});
		    sexAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mClientSexSpinner.setAdapter(sexAdapter);
		//客户年收入
		ArrayAdapter<CharSequence> earningAdapter = new ArrayAdapter<CharSequence>(this,
			    android.R.layout.simple_spinner_item, new CharSequence[]{"500以下", "500-1000", "1000-2000", "2000-3000","3000-4000", "5000-10000","10000以上"});
			    earningAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mClientEarningSpinner.setAdapter(earningAdapter);
		//客户学历
		ArrayAdapter<CharSequence> educationAdapter = new ArrayAdapter<CharSequence>(this,
			    android.R.layout.simple_spinner_item, new CharSequence[]{"初中及以下", "高中/中专", "大专到本科", "硕士及以上"});
		    educationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mClientEducationSpinner.setAdapter(educationAdapter);
		//客户对账单寄送方式
		ArrayAdapter<CharSequence> statement1Adapter = new ArrayAdapter<CharSequence>(this,
			    android.R.layout.simple_spinner_item, new CharSequence[]{"不寄送", "按月", "按季", "半年", "一年"});
		statement1Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mClientStatement1Spinner.setAdapter(statement1Adapter);
		ArrayAdapter<CharSequence> statement2Adapter = new ArrayAdapter<CharSequence>(this,
			    android.R.layout.simple_spinner_item, new CharSequence[]{"取消", "顺延"});
		statement2Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mClientStatement2Spinner.setAdapter(statement2Adapter);
		//证件类型
		ArrayAdapter<CharSequence> idTypeAadapter = new ArrayAdapter<CharSequence>(this,
			    android.R.layout.simple_spinner_item, new CharSequence[]{"身份证", "护照", "军官证", "士兵证","回乡证", "户口本","外国护照", "其他"});
		idTypeAadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mIdTypeSpinner.setAdapter(idTypeAadapter);
		
	}

	/**
	 * Must run after onSetContentView has inflated the layout, so that the lookups find the form
	 * views. It also wires the OK button to openAccount.
	 */
	private void loadViews(){
		mRegisterDepartmentSpinner = (Spinner) findViewById(R.id.register_department_spinner);
		mClientNumberET = (EditText) findViewById(R.id.client_number_et);
		mIdTypeSpinner = (Spinner) findViewById(R.id.id_type_spinner);
		mIdNumberET = (EditText) findViewById(R.id.id_number_et);
		mPostCodeET = (EditText) findViewById(R.id.post_code_et);
		mFaxNumberET = (EditText) findViewById(R.id.fax_number_et);
		mCellNumberET = (EditText) findViewById(R.id.cell_number_et);
		mTelNumberET = (EditText) findViewById(R.id.tel_number_et);
		mClientOccupationSpinner = (Spinner) findViewById(R.id.client_occupation_spinner);
		mClientSexSpinner = (Spinner) findViewById(R.id.client_sex_spinner);
		mClientEarningSpinner = (Spinner) findViewById(R.id.client_earning_spinner);
		mClientEducationSpinner = (Spinner) findViewById(R.id.client_education_spinner);
		mClientStatement1Spinner = (Spinner) findViewById(R.id.client_statement1_spinner);
		mClientStatement2Spinner = (Spinner) findViewById(R.id.client_statement2_spinner);
		Button fundOkButton = (Button) findViewById(R.id.fund_ok_button);
		fundOkButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openAccount();
				
			}
		});
	}
	
	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.ft_kaihu);
	}

	
	/**
	 * Receives every network reply for this screen and ignores messages that are not network
	 * events. For an event it first dismisses the progress dialog. On failure it shows the error
	 * text and returns, leaving the stored replies unchanged. Otherwise it dispatches on the
	 * function id.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.obj instanceof INetworkEvent){
				dismissProgressDialog();
				INetworkEvent event = (INetworkEvent) msg.obj;
				
				byte[] data = event.getMessageBody();
				if (!MacsNetManager.isEventSuccess(event)){
					CommonUtils.showToast(event.getErrorInfo());
					return;
				}
				int functionid = event.getFunctionId();
				switch(functionid){
				// 用户信息查询
				case 415:
					// The field is replaced before the checks, so a bad reply also wipes any
					// earlier good one through the null assignments below.
					queryUserInfo = new ClientInfoQuery(data);
					if (queryUserInfo.getErrorNo().equals("0") && queryUserInfo.getRawDataset() != null) {
						queryUserInfo.rewind();
						int count = queryUserInfo.getRowCount();
						// Only a single-row reply is kept and used to prefill the form. Zero rows
						// or several rows set the field to null, so openAccount will then refuse
						// to send.
						if(count == 1){
							final String clientName = queryUserInfo.getClientName();
							final String idNo = queryUserInfo.getIdNo();
							final String zipcode = queryUserInfo.getZipcode();
							final String mobile = queryUserInfo.getStringValue("mobile_phone");
							final String phonecode = queryUserInfo.getPhonecode();
							
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									// Name and ID number are locked once they are filled. Post
									// code, mobile and home phone are only prefilled and stay
									// editable.
									if(clientName != null){
										mClientNumberET.setText(clientName);
										mClientNumberET.setEnabled(false);
										mClientNumberET.setClickable(false);
									}
									if(idNo != null){
										mIdNumberET.setText(idNo);
										mIdNumberET.setClickable(false);
										mIdNumberET.setEnabled(false);
									}
									if(zipcode != null){
										mPostCodeET.setText(zipcode);
									}
									if(mobile != null){
										mCellNumberET.setText(mobile);
									}
									if(phonecode != null){
										mTelNumberET.setText(phonecode);
									}
								}
							});

						}else{
							queryUserInfo = null;
						}
						
					}else{
						// A non-"0" error number or a missing dataset shows the reply's error text
						// and clears the stored reply.
						CommonUtils.showToast(queryUserInfo.getErrorInfo());
						queryUserInfo = null;
					}
					break;
				case 7417:
					// 基金公司
					queryFundCompanyPacket = new FundCompanyQueryRequest(data);

					// An empty company list clears the field and leaves the spinner without an
					// adapter, so openAccount will refuse to send.
					if (queryFundCompanyPacket.getRowCount() == 0) {
						queryFundCompanyPacket = null;
					} else {
						queryFundCompanyPacket.rewind();
						// The array is sized to the row count and filled in row order from the
						// first row, so spinner position i names row i, which openAccount relies
						// on.
						final CharSequence[] company = new CharSequence[queryFundCompanyPacket.getRowCount()];

						int i = 0;
						while (queryFundCompanyPacket.moveToNext()) {
							company[i++] = queryFundCompanyPacket.getExchangeName();
						}
						final ArrayAdapter<CharSequence> companyAdapter = new ArrayAdapter<CharSequence>(FundOpenAccountActivity.this, android.R.layout.simple_spinner_item, company);
						companyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								mRegisterDepartmentSpinner.setAdapter(companyAdapter);
								
							}
						});
					}
					break;
				// 基金开户
				case 7418:
					FundActionRequest packet = new FundActionRequest(data);
					// An error number of "0" is success, and the dialog's button closes this
					// screen. Any other value shows the reply's error text and keeps the form open
					// for another try.
					if (packet.getErrorNo().equals("0")) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								DialogUtils.showDialogWithButton(FundOpenAccountActivity.this, "基金开户", "基金开户成功",
										new CommonSelectDialog.OnDialogClickListener() {

											@Override
											public void onClickListener(CommonSelectDialog dialog) {
												FundOpenAccountActivity.this.finish();
												dialog.dismiss();
											}
								});
							}
						});
					}else{
						final String errorInfo = packet.getErrorInfo();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								DialogUtils.showMessage(FundOpenAccountActivity.this,errorInfo);
							}
						});
					}
					break;
				}
				
			}
		};
		
	};
}
