/*
 * Runs a suitability check before a trade order is placed and either lets the order go ahead
 * through continueEntruest or stops it with a message, dialog or match screen. start() reads
 * config flags and the account's professional flag, then sends business requests through
 * MacsRequests. Every request here is answered by the shared mhandler, which branches on the
 * reply's function id and often sends the next request, so one check runs as a chain such as 272,
 * then 300 or 431, then 28040, 28033 and 809801. Fields such as model, instrBatcNo, the send ids
 * and the phone dialog views carry state between replies, so later steps depend on earlier replies
 * having filled them. Each request builds its packet with 112 for a margin account and 103 for a
 * stock account.
 */
package com.wellebex.winner.trade.biz.adequacy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.config.ParamConfig;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.common.utils.ColorUtils2;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.dialog.DialogHelper;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.inter.SignInteraction;
import com.wellebex.winner.trade.utils.CountDownButtonHelper;
import com.wellebex.winner.trade.inter.TradeBtnCallBack;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeActivityRouter;
import com.wellebex.winner.trade.utils.TradeUtils;

public class HxzqStockEligPrincipleProcess implements View.OnClickListener,
		StockEligPrincipleProcessSerevice,SignInteraction {
	/**
	 * Called to place the order once the checks pass, are skipped, or are not needed.
	 */
	private ContinueEntruest continueEntruest;
	private Context mContext;
	/**
	 * Set in start() only when a check actually runs; query300, queryFund431 and initModel read
	 * it, so they need start() to have been called first.
	 */
	private EligibilityInfo stockInfomation;
	private String min_rank_flag;
	private String needRegisteFlag;
	/**
	 * 否：0,是或者已确认
	 */
	private String registeSureFlag;
	/**
	 * 服务端返回匹配关系
	 */
	private AdequacyInfo model;

	private String enEligBusiKind;
	
	/** 未匹配弹框 */
	private int noMatchSendId;
	/**
	 * Request id returned by mark28033 after a 28040 reply; a 28033 reply carrying this id goes on
	 * to querySign, any other 28033 reply opens the match screen with type 1.
	 */
	private int insideSendId;
	/** 弹框 */
	private Dialog dialog;
	/** 输入框 */
	private EditText code;
	/**
	 * Filled from the 415 reply, shown in the phone dialog and masked in the message shown after a
	 * code is sent.
	 */
	private String mobileTelephone;
	/**
	 * phoneLayout, alertInfo and code are assigned only in showPhoneDialog, so the 28458 and 28038
	 * handling and onClick expect that dialog to have been built.
	 */
	private LinearLayout phoneLayout;
	private TextView alertInfo;
	/**
	 * Taken from the 431 or 300 reply, replaced by the 28040 reply, and sent back in the 28033
	 * request.
	 */
	private String instrBatcNo;

	/**
	 * mContext is later cast to Activity to start screens, so it must be an Activity.
	 */
	public HxzqStockEligPrincipleProcess(Context mContext,
			ContinueEntruest continueEntruest) {
		this.mContext = mContext;
		this.continueEntruest = continueEntruest;
	}

	/**
	 * Single receiver for every request this class sends; a message whose obj is null is ignored.
	 */
	Handler mhandler = new HsHandler() {
		public void hsHandleMessage(Message msg) {
			INetworkEvent event = (INetworkEvent) msg.obj;
			if (event != null) {
				// A 431 or 300 reply: enable_flag "0" means the client cannot proceed and gets a
				// dialog whose button leads to re-assessment.
				if( event.getFunctionId() == 431 || event.getFunctionId() == 300){
					DatasetBizPacket dataSet = new DatasetBizPacket(
							event.getMessageBody());
					String flag = dataSet.getStringValue("enable_flag");
					String need_video_flag = dataSet.getStringValue("need_video_flag");
					String risk_mark_flag = dataSet.getStringValue("risk_mark_flag");
					// Built before any branching so isMatching, the dialogs and the later mark
					// requests all see this reply's flags; initModel also reads stockInfomation.
					model = initModel(dataSet);
					instrBatcNo = dataSet.getStringValue("instr_batch_no");
					if(flag.equals("0")){
						showUnavailableMessage(false,event.getFunctionId(), "","重新评测",model);
					}else{
						ParamConfig pConfig = AppConfigManager.getInstance()
								.getParamConfig();

						AccountInfo accountInfo = AppConfigManager
								.getInstance().getTradeLoginConfig().getSelectedAccount();
						/*
						 * 上海分公司营业部的客户，
						 * 在交易相关的适当性匹配动作结束后须向投资者补标“本产品风险较高，需要客户到营业部现场签署协议并风险评测才能继续后续交易”等内容
						 */
						if("hxzq".equals(pConfig.getString("app_type")) && accountInfo != null &&
								pConfig.getString("hxzq_sh_branch_no").contains(accountInfo.getBranchNo())
								&& model.getAccount().equals("0")){
							CommonUtils.showMessage(mContext,"您好,由于此产品风险较高，需要您到营业部现场签署协议才能继续购买，谢谢！");
							return ;
						}
						// A video-recording requirement only shows a message; no order follows.
						if(need_video_flag.equals("1")){
							CommonUtils.showMessage(mContext,"尊敬的投资者，此产品需要进行录音录像，请您到我司就近营业部现场办理！");
						}else if(isMatching(event.getFunctionId())){
							if(event.getFunctionId() == 300){
								querySign();
							}else{
								AppropriatenessMatchActivity.stockEligPrincipleProcess = HxzqStockEligPrincipleProcess.this;
								Intent intent = new Intent(mContext, AppropriatenessMatchActivity.class);
								intent.putExtra("type", 0);
								((Activity)mContext).startActivity(intent);
							}
						}else{
							// Not matched but risk_mark_flag is "1": a 300 reply is marked through
							// 28040, while a 431 reply opens the match screen, with type 1 only
							// when the reply answers the request saved in noMatchSendId.
							if(risk_mark_flag.equals("1") ){
								if (event.getFunctionId() == 300) {
									mark28040();
								}else if(event.getFunctionId() == 431){
									AppropriatenessMatchActivity.stockEligPrincipleProcess = HxzqStockEligPrincipleProcess.this;
									Intent intent = new Intent(mContext, AppropriatenessMatchActivity.class);
									if(event.getEventId() == noMatchSendId){
										intent.putExtra("type", 1);
									}
									((Activity)mContext).startActivity(intent);
								}
							}else{
								// Not matched and no mark flag: the dialog's button leads to
								// marking or the match screen, per the callback in
								// showUnavailableMessage.
								showUnavailableMessage(true,event.getFunctionId(), "","继续交易",model);
							}
						}	
					}
				}else if(event.getFunctionId() == 28033){
					if(event.getEventId() != insideSendId){
						AppropriatenessMatchActivity.stockEligPrincipleProcess = HxzqStockEligPrincipleProcess.this;
						Intent intent = new Intent(mContext, AppropriatenessMatchActivity.class);
						intent.putExtra("type", 1);
						((Activity)mContext).startActivity(intent);
					}else{
						querySign();
					}
				}else if (event.getFunctionId() == 28040) {
					DatasetBizPacket dataSet = new DatasetBizPacket(
							event.getMessageBody());
					instrBatcNo = dataSet.getStringValue("instr_batch_no");
					insideSendId = mark28033();
				} else if (event.getFunctionId() == 272) {
					DatasetBizPacket dataSet = new DatasetBizPacket(event.getMessageBody());
					String prof_flag = dataSet.getStringValue("prof_flag");
					AccountInfo account = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
					account.setProfFlag(prof_flag);
					if(prof_flag.equals("1")){
						continueEntruest.goEntruest();
					}else if(stockInfomation.isEligible()){
						query300();
					}else{
						queryFund431();
					}
				}else if(event.getFunctionId() == 809801){
					DatasetBizPacket dataSet = new DatasetBizPacket(event.getMessageBody());
					sign(dataSet);
				}else if (event.getFunctionId() == 28038 ) {
					if(event.getReturnCode() == 0){
						dialog.dismiss();
						entruest();
					}
					
				}else if (event.getFunctionId() == 28458) {
					phoneLayout.setVisibility(View.GONE);
					alertInfo.setVisibility(View.VISIBLE);
					String mobliephone = CommonUtils.maskPhoneNumber(mobileTelephone);
					alertInfo.setTextColor(ColorUtils2.getColor(R.color._454545));
					alertInfo.setText("验证码已经发送到您的手机" + mobliephone );
				}else if (event.getFunctionId() == 415) {
					DatasetBizPacket dataSet = new DatasetBizPacket(
							event.getMessageBody());
					mobileTelephone = dataSet.getStringValue("mobiletelephone");
					showPhoneDialog();
				}

				
			}
		}
		@Override
		public void error(INetworkEvent event) {
			super.error(event);
			// A failed code check shows the server's error text in red in place of the input row.
			if (event.getFunctionId() == 28038) {
				alertInfo.setText(event.getErrorInfo());
				alertInfo.setVisibility(View.VISIBLE);
				phoneLayout.setVisibility(View.GONE);
				alertInfo.setTextColor(ColorUtils2.getColor(R.color._f24957));
			}
		}

		@Override
		public void errorResult() {}
	};

	/**
	 * Decision order: is_elig_check "0" places the order at once; an eligible product with
	 * is_elig_check_inside not "1" also goes straight to the order. Otherwise, an empty or null
	 * professional flag (or the broker variant) sends 272, a flag of "1" places the order, and any
	 * other flag sends 300 for an eligible product or 431 for one that is not.
	 */
	@Override
	public void start(EligibilityInfo stockEntrustInfo) {
		String isCheckBasic = AppConfigManager.getInstance().getParamConfig().getString("is_elig_check");
		if(isCheckBasic.equals("0")){
			entruest();
		}else{
			String is_elig_check_inside = AppConfigManager.getInstance().getParamConfig().getString("is_elig_check_inside");
			if((!stockEntrustInfo.isEligible() || is_elig_check_inside.equals("1"))){
				this.stockInfomation = stockEntrustInfo;
				AccountInfo account = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
				String proflag = account.getProfFlag();
					//账户不存在投资者类表数据，发起风险测评
					if(proflag  == null || TextUtils.isEmpty(proflag) || CommonUtils.isBrokerVariant7()){
						query272();
					}else{
						if(!proflag.equals("1")){
							if(stockEntrustInfo.isEligible()){
								query300();
							}else{
								queryFund431();
							}
						}else{
							continueEntruest.goEntruest();
						}
					}
			}else{
				entruest();
			}

		}
		
	}
	/**
	 * Queries the account's professional flag; the 272 reply branch decides what follows.
	 */
	public void query272(){
		AccountInfo accountInfo = AppConfigManager.getInstance()
				.getTradeLoginConfig().getSelectedAccount();
		DatasetBizPacket dataSet = null;
		if(accountInfo.isMarginAccount()){
			dataSet = new DatasetBizPacket(
					112, 272);
		}else if(accountInfo.isStockAccount()){
			dataSet = new DatasetBizPacket(103, 272);
		}
		MacsRequests.sendBusiness(dataSet, mhandler);
	}
	
	/**
	 * Copies exchange type, code and other values from stockInfomation into the request.
	 */
	public void query300(){
		DatasetBizPacket dataSet = null;
		AccountInfo accountInfo = AppConfigManager.getInstance()
				.getTradeLoginConfig().getSelectedAccount();
		if(accountInfo.isMarginAccount()){
			dataSet = new DatasetBizPacket(112, 300);
		}else if(accountInfo.isStockAccount()){
			dataSet = new DatasetBizPacket(103, 300);
		} 
		dataSet.setStringValue("exchange_type", stockInfomation.getExchangeType());
		dataSet.setStringValue("stock_account", stockInfomation.getFreezeTime());
		dataSet.setStringValue("stock_code", stockInfomation.getStockCode());
		dataSet.setStringValue("entrust_prop", stockInfomation.getProtocolUrl());
		MacsRequests.sendBusiness(dataSet, mhandler);
	}
	
	/**
	 * The product level picks the key names: 0 sends stock code and exchange type, 1 sends fund
	 * code and fund company, 2 sends product code and prodta_no; any other level sends no product
	 * fields.
	 */
	public void queryFund431(){
		DatasetBizPacket dataSet = null;
		AccountInfo accountInfo = AppConfigManager.getInstance()
				.getTradeLoginConfig().getSelectedAccount();
		if(accountInfo.isStockAccount()){
			dataSet = new DatasetBizPacket(103, 431);
		}else if(accountInfo.isMarginAccount()) {
			dataSet = new DatasetBizPacket(112, 431);
		}
		if(stockInfomation.getLevel() == 0){
			dataSet.setStringValue("stock_code", stockInfomation.getStockCode());
			dataSet.setStringValue("exchange_type", stockInfomation.getExchangeType());
		}else if (stockInfomation.getLevel() == 1) {
			dataSet.setStringValue("fund_code", stockInfomation.getStockCode());
			dataSet.setStringValue("fund_company", stockInfomation.getProductName());
		}else if (stockInfomation.getLevel() == 2) {
			dataSet.setStringValue("prod_code", stockInfomation.getStockCode());
			dataSet.setStringValue("prodta_no", stockInfomation.getProductDesc());
		}
		// Kept so the 431 reply branch can tell this request's reply apart when setting the match
		// screen type.
		noMatchSendId = MacsRequests.sendBusiness(dataSet, mhandler);
	}

	/**
	 * An empty elig_agree_type means no agreement is needed, so the flag becomes "0" and the order
	 * proceeds. Otherwise the flag becomes "1", and registed_flag "0" opens the match screen in
	 * inside mode with type 0 for agree type "0" and type 1 for any other, while an already
	 * registered client goes straight to the order.
	 */
	public void sign(DatasetBizPacket dataSet){
		String agree_type = dataSet.getStringValue("elig_agree_type");
		// 空表示不需要签署协议
		if (TextUtils.isEmpty(agree_type)) {
			registeSureFlag = "0";
			entruest();
		}else{
			AppropriatenessMatchActivity.stockEligPrincipleProcess = HxzqStockEligPrincipleProcess.this;
			Intent intent = new Intent(mContext, AppropriatenessMatchActivity.class);
			String registedFlag = dataSet.getStringValue("registed_flag");
			registeSureFlag = "1";
			if(registedFlag.equals("0")){
				intent.putExtra("isInside", true);
				if(agree_type.equals("0")){
					intent.putExtra("type", 0);
				}else{
					intent.putExtra("type", 1);
				}
				intent.putExtra("eligAgreeType", agree_type);
				((Activity)mContext).startActivity(intent);
			}else{
				entruest();
			}
		}
	}
	/**
	 * Its reply reaches sign() through the 809801 branch.
	 */
	public void querySign() {
		DatasetBizPacket dataSet = null;
		AccountInfo accountInfo = AppConfigManager.getInstance()
				.getTradeLoginConfig().getSelectedAccount();
		if(accountInfo.isStockAccount()){
			dataSet = new DatasetBizPacket(103, 809801);
		}else if(accountInfo.isMarginAccount()) {
			dataSet = new DatasetBizPacket(112, 809801);
		}
		MacsRequests.sendBusiness(dataSet, mhandler);
	}

	@Override
	public String getRegisteSureFlag() {
		// Stays null until sign() has run.
		return registeSureFlag;
	}

	@Override
	public EligibilityInfo getStockInfo() {
		return null;
	}
	/**
	 * A model flag of "0" marks a mismatch. For 431 all four flags must be non-"0"; for 300 only
	 * the investment-kind and risk flags count, so a 300 reply with term flag "0" and the others
	 * "1" still matches.
	 */
	public boolean isMatching(int function){
		if(function == 431){
			if(!model.getClientType().equals("0") && !model.getCustomerName().equals("0")
					&& !model.getAccount().equals("0") && !model.getBranch().equals("0")){
				return true;
			}else{
				return false;
			}
		}else if(function == 300){
			if(!model.getCustomerName().equals("0")
					&& !model.getAccount().equals("0")){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
		
	}
	/**
	 * The setter names do not match the data they hold: clientType gets the loss-rate flag,
	 * customerName the investment-kind flag, account the risk flag, and branch the term flag,
	 * which isMatching, mark28040 and mark28033 rely on. signDate and confirmFlag hold the kind
	 * and term codes turned into display text via config maps, validDate and investKind hold
	 * percent-formatted rates, and assessTime holds the stock code from stockInfomation.
	 */
	public AdequacyInfo initModel(final DatasetBizPacket dataSet){
		AdequacyInfo stockstransferinfo = new AdequacyInfo();
		stockstransferinfo.setClientType(dataSet.getStringValue("elig_deficitrate_flag"));
		stockstransferinfo.setCustomerName(dataSet.getStringValue("elig_investkind_flag"));
		stockstransferinfo.setAccount(dataSet.getStringValue("elig_risk_flag"));
		stockstransferinfo.setBranch(dataSet.getStringValue("elig_term_flag"));
		stockstransferinfo.setSignDate(TradeUtils.mapValuesByKeys(AppConfigManager.getInstance().getParamConfig().
				getString("en_invest_kind"), dataSet.getStringValue("en_invest_kind")));
		stockstransferinfo.setConfirmFlag(TradeUtils.mapValuesByKeys(AppConfigManager.getInstance().getParamConfig().
				getString("en_invest_term"), dataSet.getStringValue("en_invest_term")));
		stockstransferinfo.setValidDate(TradeUtils
				.formatPercentString(dataSet.getStringValue("en_maxdeficit_rate")));
		stockstransferinfo.setRemark(dataSet.getStringValue("corp_risk_level_name")); // 客户风险承受能力
		stockstransferinfo.setInvestKind(TradeUtils
				.formatPercentString(dataSet.getStringValue("max_deficit_rate"))); // 潜在风险匹配亏损率
		stockstransferinfo.setRiskLevel(dataSet.getStringValue("prodrisk_level_name")); // 产品风险匹配等级
		stockstransferinfo.setInvestTerm(TradeUtils.formatTermDays(dataSet.getStringValue("prod_term"))); // 产品期限
		stockstransferinfo.setProductType(dataSet.getStringValue("invest_type_name")); // 产品类型
		stockstransferinfo.setFundAccount(dataSet.getStringValue("fund_name")); // 基金名称
		stockstransferinfo.setAssessTime(this.stockInfomation.getStockCode());
		stockstransferinfo.setAssessDate(dataSet.getStringValue("stock_name")); // 证券名称
		stockstransferinfo.setOperator(dataSet.getStringValue("prod_name")); // 产品名称
		return stockstransferinfo;
	}

	@Override
	public AdequacyInfo getMode() {
		// Null until a 431 or 300 reply has arrived.
		return model;
	}

	@Override
	public String getInstrBatcNo() {
		return instrBatcNo;
	}
	/**
	 * isOpendialog chooses what the dialog's button does: true continues after a mismatch, false
	 * sends the client to re-assessment.
	 */
	public void showUnavailableMessage(boolean isOpendialog ,final int functionId,final String extra,String positiveStr,final AdequacyInfo model) {
		DialogUtils.showAdequacyDialog(mContext, isOpendialog,functionId,positiveStr,model,new TradeBtnCallBack() {
			@Override
			public void callBack() {
				if (isOpendialog) {
					// A 300 check continues by marking through 28040; any other opens the match
					// screen with type 1.
					if(functionId == 300){
						mark28040();
					}else{
						HxzqAppropriatenessMatchActivity.stockEligPrincipleProcess = HxzqStockEligPrincipleProcess.this;
						Intent intent = new Intent(mContext, AppropriatenessMatchActivity.class);
						intent.putExtra("type", 1);
						((Activity)mContext).startActivity(intent);
					}
				} else {
					// For app type "hxzq" the re-assessment page opens as a web dialog from a
					// configured URL; other app types route to a trade page titled from the trade
					// config.
					if("hxzq".equals(AppConfigManager.getInstance().getAppType())){
						Intent intent = new Intent();
						intent.putExtra("key_url", AppConfigManager.getInstance().getParamConfig().getString("hxzq_wangting_url"));
						intent.putExtra("activity_title_key", "示例掌厅");
						TradeActivityRouter.openAsDialog(mContext, "1-826", intent);
					}else{
						Intent intent = new Intent();
						intent.putExtra("title", AppConfigManager.getInstance().getTradeSysConfig().getActivityTitle("1-21-5-16"));
						TradeActivityRouter.open(mContext,"1-21-4-27-1", intent);
					}
				}

			}
		});
	}
	
	/**
	 * 标注，如果标注失败则无法继续操作
	 */
	public void mark28040() {
		// Sends the kind, term and loss-rate flags from model, but not the risk flag; the reply
		// leads on to mark28033 in the 28040 branch.
		DatasetBizPacket dataSet = null;
		AccountInfo accountInfo = AppConfigManager.getInstance()
				.getTradeLoginConfig().getSelectedAccount();
		if(accountInfo.isStockAccount()){
			dataSet = new DatasetBizPacket(103, 28040);
		}else if(accountInfo.isMarginAccount()) {
			dataSet = new DatasetBizPacket(112, 28040);
		}
		// 标注数据
		dataSet.setStringValue("elig_investkind_flag",
				model.getCustomerName());
		dataSet.setStringValue("elig_term_flag",
				model.getBranch());
		dataSet.setStringValue("elig_deficitrate_flag",
				model.getClientType());
		MacsRequests.sendBusiness(dataSet, mhandler);
	}

	@Override
	public void entruest() {
		// Every path that lets the order proceed ends here.
		continueEntruest.goEntruest();
	}
	/**
	 *  28033 提交不匹配项的揭示说明，返回请求编号
	 */
	public int mark28033() {
		DatasetBizPacket dataSet = null;
		AccountInfo accountInfo = AppConfigManager.getInstance()
				.getTradeLoginConfig().getSelectedAccount();
		if(accountInfo.isStockAccount()){
			dataSet = new DatasetBizPacket(103, 28033);
		}else if(accountInfo.isMarginAccount()) {
			dataSet = new DatasetBizPacket(112, 28033);
		}
		dataSet.setStringValue("instr_batch_no",
				instrBatcNo);
		// Adds one note line per mismatched flag in the order term, risk, kind, loss rate; for
		// example term "0" and risk "0" give two lines with the term note first, and no mismatch
		// gives an empty oper_info.
		StringBuffer sb = new StringBuffer();
		if(model.getBranch().equals("0")){
			sb.append("已向客户揭示投资周期不匹配信息，经客户确认同意后继续委托。\n");
		}
		if(model.getAccount().equals("0")){
			sb.append("已向客户揭示风险不匹配信息，经客户确认同意后继续委托。\n");
		}
		if(model.getCustomerName().equals("0")){
			sb.append("已向客户揭示投资品种不匹配信息，经客户确认同意后继续委托。\n");
		}
		if(model.getClientType().equals("0")){
			sb.append("已向客户揭示亏损率不匹配信息，经客户确认同意后继续委托。\n");
		}
		dataSet.setStringValue("oper_info",
				String.valueOf(sb));
		// The returned request id is stored by the caller in insideSendId.
		return MacsRequests.sendBusiness(dataSet, mhandler);
	}
	
	public void showPhoneDialog(){
		DialogHelper.DialogParams params = new DialogHelper.DialogParams();
		// The dialog is the screen width less 50dp, centred.
		params.width = CommonUtils.getScreenWidth() - CommonUtils.dpToPx(50);
		params.gravity = Gravity.CENTER;
		params.contentView = LayoutInflater.from(mContext).inflate(R.layout.phone_edit_layout, null);
		TextView phone = (TextView) params.contentView.findViewById(R.id.phone_num);
		phone.setText(mobileTelephone);
		Button getCodeBtn = (Button) params.contentView.findViewById(R.id.get_code);
		Button checkCodeBtn = (Button) params.contentView.findViewById(R.id.check_verification_Code);
		Button cancleBtn = (Button) params.contentView.findViewById(R.id.cancel_btn);
		// These views are stored in fields because onClick and the reply handler update them
		// later; each call replaces them with the new dialog's views.
		code = (EditText) params.contentView.findViewById(R.id.code_num);
		phoneLayout = (LinearLayout) params.contentView.findViewById(R.id.phone_layout);
		alertInfo = (TextView) params.contentView.findViewById(R.id.alert_info);

		getCodeBtn.setOnClickListener(this);
		checkCodeBtn.setOnClickListener(this);
		cancleBtn.setOnClickListener(this);
		
		dialog = DialogHelper.createDialog(mContext, params);
		dialog.show();
	}
	@Override
	public void onClick(View v) {
		// Getting a code shows the input row again and hides any earlier notice before the request
		// goes out.
		if(v.getId() == R.id.get_code){
			phoneLayout.setVisibility(View.VISIBLE);
			alertInfo.setVisibility(View.GONE);
			phoneVerificationCode((Button)v);
		}else if(v.getId() == R.id.check_verification_Code){
			checkVerificationCode();
		}else if(v.getId() == R.id.cancel_btn){
			// Cancelling only closes the dialog; the order is not placed.
			dialog.dismiss();
		}
		
	}
	/**
	 * 验证码
	 */
	public void phoneVerificationCode(Button b) {
		// The countdown lasts reg_protect_time seconds when it is a non-zero integer, else 30; for
		// example "60" gives 60, while "0" or "abc" gives 30.
		String reg_protect_time = AppConfigManager.getInstance().getParamConfig().getString("reg_protect_time");
		int sent_num = 30;
		if(!CommonUtils.isBlank(reg_protect_time) && CommonUtils.isInteger(reg_protect_time) && !reg_protect_time.equals("0")){
			sent_num = Integer.parseInt(reg_protect_time);
		}
		// The button countdown starts before the request is sent, so it runs even if the request
		// then fails.
		CountDownButtonHelper.startCountDown(b, sent_num, true);
		DatasetBizPacket dataSet = null;
		AccountInfo accountInfo = AppConfigManager.getInstance()
				.getTradeLoginConfig().getSelectedAccount();
		if(accountInfo.isStockAccount()){
			dataSet = new DatasetBizPacket(103, 28458);
		}else if(accountInfo.isMarginAccount()) {
			dataSet = new DatasetBizPacket(112, 28458);
		}
		dataSet.setStringValue("sms_busin_name", "001");
		MacsRequests.sendBusiness(dataSet, mhandler);
	}

	@Override
	public void queryPhone() {
		AccountInfo accountInfo = AppConfigManager.getInstance()
				.getTradeLoginConfig().getSelectedAccount();
		DatasetBizPacket	dataSet = null;
		if(accountInfo.isStockAccount()){
			dataSet = new DatasetBizPacket(103, 415);
		}else if(accountInfo.isMarginAccount()) {
			dataSet = new DatasetBizPacket(112, 415);
		}
		MacsRequests.sendBusiness(dataSet, mhandler);
	}

	/**
	 * 验证码
	 */
	public void checkVerificationCode() {
		// Resets the dialog to its input row so an earlier error notice does not stay visible.
		phoneLayout.setVisibility(View.VISIBLE);
		alertInfo.setVisibility(View.GONE);
		String str = code.getText().toString();
		// Input that is empty or only whitespace shows a toast and sends nothing; otherwise the
		// untrimmed text is sent.
		if (TextUtils.isEmpty(str.trim())) {
			CommonUtils.showToast("验证码输入不正确！");
		} else {
			DatasetBizPacket dataSet = null;
			AccountInfo accountInfo = AppConfigManager.getInstance()
					.getTradeLoginConfig().getSelectedAccount();
			if(accountInfo.isStockAccount()){
				dataSet = new DatasetBizPacket(103, 28038);
			}else if(accountInfo.isMarginAccount()) {
				dataSet = new DatasetBizPacket(112, 28038);
			}
			dataSet.setStringValue("auth_check_code", str);
			MacsRequests.sendBusiness(dataSet, mhandler);
		}
	}
	public String getEnEligBusiKind() {
		return enEligBusiKind;
	}
	@Override
	public void setEnEligBusiKind(String enEligBusiKind) {
		this.enEligBusiKind = enEligBusiKind;
	}

	@Override
	public void queryUserAge() {
	}
}
