/*
 * Runs the suitability check that gates a trade order and, once it passes or the user accepts a
 * mismatch, calls ContinueEntruest to open the order. start picks a path from configuration and
 * the professional flag cached on the account, then sends backend requests (272, 300, 431, 127,
 * 28040, 28033). Every reply arrives in the single mhandler, which either sends the next request
 * or shows a dialog or screen. Shared fields carry state between these asynchronous steps: the
 * parsed adequacy flags in model, the instruction batch number, the recording flags and the event
 * id of the 28033 request. A separate SMS flow (415, 28458, 28038) fills the phone dialog's views
 * and goes on to the order once the code is verified.
 */
package com.wellebex.winner.trade.biz.adequacy;


import com.wellebex.common.network.MacsRequests;
import android.annotation.SuppressLint;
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
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.dialog.DialogHelper;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.inter.SignInteraction;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.CountDownButtonHelper;
import com.wellebex.winner.trade.inter.TradeBtnCallBack;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeActivityRouter;
import com.wellebex.winner.trade.utils.TradeColors;
import com.wellebex.winner.trade.utils.TradeUtils;

public class SxzqStockEligPrincipleProcess implements View.OnClickListener, StockEligPrincipleProcessSerevice, SignInteraction{

	private Context mContext;
	private ContinueEntruest continueEntruest;
	/**
	 * Adequacy flags and display texts parsed from the latest 300 or 431 reply; isMatching,
	 * mark28040, getOperInfo and the dialogs all read it, and only those replies set it.
	 */
	private AdequacyInfo model;
	private EligibilityInfo stockInfomation;
	/**
	 * Instruction batch number from the 300/431 reply; the 28040 reply replaces it, and mark28033
	 * then sends it.
	 */
	private String instrBatcNo;
	private String min_rank_flag;
	private AccountInfo session;

	/** 低风险投资者是否进行双录的操作标记 0 不需双录 1 去双录**/
	private String needRegisteFlag;
	private String registeSureFlag;//用户做完双录后是否同意双录提醒
	private EditText code;
	private Dialog dialog;
	private String mobileTelephone;
	private LinearLayout phoneLayout;
	private TextView alertInfo;
	private int noMatchSendId;
	/**
	 * Event id returned by the 28033 send in mark28033; the 28033 reply handler compares against
	 * it to tell that request apart from any other 28033 reply.
	 */
	private int insideSendId;
	private String enEligBusiKind;//适当性活动 标识
	public SxzqStockEligPrincipleProcess() {
		super();
	}

	/**
	 * The context is used for dialogs and activity launches, and continueEntruest is the way
	 * onward to the order screen.
	 */
	public SxzqStockEligPrincipleProcess(Context context,ContinueEntruest continueEntruest) {
		super();
		mContext = context;
		this.continueEntruest = continueEntruest;

	}

	@Override
	public void start(final EligibilityInfo stockInfomation) {
		// Master switch for the whole check: any value other than "1", including a missing one,
		// goes straight to the order.
		String eligCheck = AppConfigManager.getInstance().getParamConfig().getString("is_elig_check");
		if(!"1".equals(eligCheck)){
			//管理端没有打开适当性，直接进入委托界面。
			entruest();
			return;
		}
		// With in-site matching on ("1"), even eligible stocks go through the backend query below.
		String eligCheckInside = AppConfigManager.getInstance().getParamConfig().getString("is_elig_check_inside");
		//达到投资者适当性匹配要求的股票，先判断是否启动了站内匹配
		if(stockInfomation.isEligible() && !"1".equals(eligCheckInside)){
			//匹配 没有启动站内匹配直接进入
			entruest();
		}else{//不匹配 或者 启动了站内匹配的一律进行适当性查询
			this.stockInfomation = stockInfomation;
			// The 272 reply caches this flag on the selected account, so once it is set, later
			// starts branch here directly without another 272 round trip.
			String profFlag = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getProfFlag();
			if(profFlag != null && !TextUtils.isEmpty(profFlag)){//本地有判断
				// "1" goes straight to the order. Any other non-empty value runs the 300 query
				// for eligible stocks and 431 otherwise.
				if(!"1".equals(profFlag)){
					//低于要求，进入站内匹配
					if (stockInfomation.isEligible()) {
						query300();
					} else {
						queryFund431();
					}
				}else {//符合要求,进入委托
					continueEntruest.goEntruest();
				}
			}else{//第一次调用
				// No cached flag yet: 272 answers asynchronously, and its handler repeats the same
				// branching with the returned prof_flag.
				query272();
			}
		}
		
	}

	/**
	 * 272 查询专业投资者标识
	 */
	private void query272() {
		AccountInfo session = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
		DatasetBizPacket datasetBizPacket = null;
		// The system id is chosen by account type, 112 for margin and 103 for stock; every request
		// builder below follows the same pattern.
		if (session.isMarginAccount()) {
			datasetBizPacket = new DatasetBizPacket(112, 272);
		} else if (session.isStockAccount()) {
			datasetBizPacket = new DatasetBizPacket(103, 272);
		}
		MacsRequests.sendBusiness(datasetBizPacket, mhandler);
	}
	
	/**
	 * 300 股票适当性查询
	 */
	private void query300(){
		DatasetBizPacket model = null;
		AccountInfo session = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
		if (session.isMarginAccount()) {
			model = new DatasetBizPacket(112, 300);
		} else if (session.isStockAccount()) {
			model = new DatasetBizPacket(103, 300);
		}
		// The packet is filled from these EligibilityInfo getters as they stand: exchange_type
		// from getCompanyName, stock_account from getFreezeTime and entrust_prop from
		// getProtocolUrl.
		model.setStringValue("exchange_type",stockInfomation.getCompanyName());
		model.setStringValue("stock_account",stockInfomation.getFreezeTime());
		model.setStringValue("stock_code",stockInfomation.getStockCode());
		model.setStringValue("entrust_prop",stockInfomation.getProtocolUrl());
		MacsRequests.sendBusiness(model, mhandler);
	}
	
	/**
	 * 电话双录相关的查询
	 */
	private void eligInsideComm(String needRegisteFlag) {
		// The argument is "0" when coming straight from a 300 reply, and "1" or "2" when coming
		// back from the 127 reply through sign. querySign can therefore run only on the first
		// pass, and only when the 300 reply set need_registe_flag to "1", which keeps the 127
		// round from repeating.
		if("1".equals(this.needRegisteFlag) && "0".equals(needRegisteFlag)){//显示双录提示信息
			querySign();
		} else {//已经双录
			// Example: a 300 reply with kind "1" and risk "1" matches, so an argument of "0" or
			// "1" goes to mark28040, while "2" opens the match screen with type 0.
			if(isMatching(300)){//股票
				if("2".equals(needRegisteFlag)){//用户不同意双录提示信息，进入匹配界面
					// The activity receives this instance through its static field, which is
					// assigned before startActivity.
					AppropriatenessMatchActivity.stockEligPrincipleProcess = this;
					Intent intent = new Intent(mContext,AppropriatenessMatchActivity.class);
					intent.putExtra("type", 0);
					intent.putExtra("isInside", "true");
					mContext.startActivity(intent);	
				}else{
					mark28040();
				}
			}else{
				// On a mismatch with "0" or "1", the dialog gets param "0", so its continue button
				// leads to mark28040 rather than to the match screen.
				if("0".equals(needRegisteFlag) || "1".equals(needRegisteFlag)){//展示不同意信息
					showUnavailableMessage(true, 300, "0","继续交易",model);
				}else{
					//不同意双录的提示界面，传值区别站内和站外
					AppropriatenessMatchActivity.stockEligPrincipleProcess = this;
					Intent intent = new Intent(mContext,AppropriatenessMatchActivity.class);
					intent.putExtra("type", 1);
					intent.putExtra("isInside", "true");
					mContext.startActivity(intent);
				}
				
			}
		}
	}
	
	/**
	 * 查询电话双录标识
	 */
	private void querySign() {
		DatasetBizPacket dbm = null;
		AccountInfo session = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
		if (session.isStockAccount()) {
			dbm = new DatasetBizPacket(103, 127);
		} else if (session.isMarginAccount()) {
			dbm = new DatasetBizPacket(112, 127);
		}
		dbm.setStringValue("en_elig_busi_kind", getEnEligBusiKind());
		if(isMatching(300)){
			dbm.setStringValue("elig_risk_flag", "1");
		}else{
			dbm.setStringValue("elig_risk_flag", "0");
		}
		MacsRequests.sendBusiness(dbm, mhandler);
	}


	@Override
	public String getRegisteSureFlag() {
		return registeSureFlag;
	}


	@Override
	public EligibilityInfo getStockInfo() {
		return stockInfomation;
	}
	/**
	 * 向后台传递不匹配标识的接口
	 */
	public void mark28040() {
		DatasetBizPacket datasetBizPacket = null;
		AccountInfo session = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
		
		if (session.isStockAccount()) {
			datasetBizPacket = new DatasetBizPacket(103, 28040);
		} else if (session.isMarginAccount()) {
			datasetBizPacket = new DatasetBizPacket(112, 28040);
		}
		datasetBizPacket.setStringValue("exchange_type",stockInfomation.getCompanyName());
		datasetBizPacket.setStringValue("stock_code",stockInfomation.getStockCode());
		// Echoes the flags from the last 300/431 reply through the same getters that initModel
		// filled, so the getter-to-field pairing here must stay in step with initModel.
		datasetBizPacket.setStringValue("elig_risk_flag",model.getAccount());
		datasetBizPacket.setStringValue("elig_investkind_flag",model.getCustomerName());
		datasetBizPacket.setStringValue("elig_term_flag",model.getBranch());
		datasetBizPacket.setStringValue("elig_deficitrate_flag",model.getClientType());
		MacsRequests.sendBusiness(datasetBizPacket, mhandler);
	}
	
	
	// 431 股票、基金和理财产品适当性查询
	private void queryFund431() {
		DatasetBizPacket datasetBizPacket = null;
		AccountInfo session = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
		if (session.isStockAccount()) {
			datasetBizPacket = new DatasetBizPacket(103, 431);
		} else if (session.isMarginAccount()) {
			datasetBizPacket = new DatasetBizPacket(112, 431);
		}
		// Level selects the identifiers: 0 sends stock code and exchange, 1 sends fund code and
		// fund company, and 2 sends product code and prodta_no. Any other level sends the request
		// with none of them.
		if (stockInfomation.getLevel() == 0) {
			datasetBizPacket.setStringValue("stock_code",stockInfomation.getStockCode());
			datasetBizPacket.setStringValue("exchange_type",stockInfomation.getCompanyName());
		} else if (stockInfomation.getLevel() == 1) {
			datasetBizPacket.setStringValue("fund_code",stockInfomation.getStockCode());
			datasetBizPacket.setStringValue("fund_company",stockInfomation.getProductName());
		} else if (stockInfomation.getLevel() == 2) {
			datasetBizPacket.setStringValue("prod_code",stockInfomation.getStockCode());
			datasetBizPacket.setStringValue("prodta_no",stockInfomation.getProductDesc());
		}
		MacsRequests.sendBusiness(datasetBizPacket, mhandler);
	}
	



	

	/**
	 * 判断是否匹配
	 */
	public boolean isMatching(int funId) {
		// A flag counts as mismatched only when it equals "0"; null or any other value passes. 431
		// needs deficit rate, kind, risk and term all to pass, 300 needs only kind and risk, and
		// any other id returns false. Example: 300 with risk "0" gives false even when every other
		// flag is "1".
		if (funId == 431) {
			if ("0".equals(model.getClientType()) || "0".equals(model.getCustomerName()) || "0".equals(model.getAccount())
				 || "0".equals(model.getBranch())) {
				return false;
			}
		}else if (funId == 300) {
			if ("0".equals(model.getCustomerName()) || "0".equals(model.getAccount())){
				return false;
			}
		}else {
			return false;
		}
		return true;
	}
	

	/**
	 * Setter names do not describe what they hold: the deficit-rate flag goes into clientType,
	 * kind into customerName, risk into account, term into branch and income into custNo.
	 * isMatching, mark28040 and getOperInfo read them back through the same getters.
	 */
	private AdequacyInfo initModel(DatasetBizPacket bizPacket) {
		AdequacyInfo model = new AdequacyInfo();
		// 亏损率 0:不匹配 1:匹配
		model.setClientType(bizPacket.getStringValue("elig_deficitrate_flag"));
		// 品种 0:不匹配 1:匹配
		model.setCustomerName(bizPacket.getStringValue("elig_investkind_flag"));
		// 风险 0:不匹配 1:匹配
		model.setAccount(bizPacket.getStringValue("elig_risk_flag"));
		// 期限 0:不匹配 1:匹配
		model.setBranch(bizPacket.getStringValue("elig_term_flag"));
		// 收益0:不匹配 1:匹配
		model.setCustNo(bizPacket.getStringValue("elig_income_flag"));
		// 投资品种名称, 逗号分隔 990039-股票,990006-封闭式基金,990002-投资级债券,990001-货币市场工具,990005-开放式基金
		// 对应参数查询
		model.setSignDate(TradeUtils.mapValuesByKeys(AppConfigManager.getInstance().getParamConfig().getString("en_invest_kind"), bizPacket.getStringValue("en_invest_kind")));
		// 投资期限名称, 逗号分隔 12-1年至三年,13-三年以上,10-一个月以内,11-一个月至一年,14-无投资期限限制',
		// 对应参数查询
		model.setConfirmFlag(TradeUtils.mapValuesByKeys(AppConfigManager.getInstance().getParamConfig().getString("en_invest_term"), bizPacket.getStringValue("en_invest_term")));
		// 合同最大亏损率
		model.setValidDate(TradeUtils.formatPercentString(bizPacket.getStringValue("en_maxdeficit_rate")));
		// 公司最大亏损率
		model.setInvestKind(TradeUtils.formatPercentString(bizPacket.getStringValue("max_deficit_rate")));
		// 产品期限名称
		model.setCorpCode(bizPacket.getStringValue("prod_term_name"));
		// 投资期限
		model.setInvestTerm(TradeUtils.formatTermDays(bizPacket.getStringValue("prod_term")));
		// 投资品种名称
		model.setProductType(bizPacket.getStringValue("invest_type_name"));
		// 公司风险等级名称
		model.setRemark(bizPacket.getStringValue("corp_risk_level_name"));
		// 产品风险等级名称
		if(bizPacket.getFunctionId() == 300){
			// 300 replies carry the product risk level name in busi_risk_level_name, and 431
			// replies in prodrisk_level_name.
			model.setRiskLevel(bizPacket.getStringValue("busi_risk_level_name"));
		}else{
			model.setRiskLevel(bizPacket.getStringValue("prodrisk_level_name"));
		}
		
		// 客户年收入
		model.setCustName(bizPacket.getStringValue("income_type_name"));
		model.setCustType(bizPacket.getStringValue("client_income_type_name"));
		// 产品风险等级
		model.setCorpName(bizPacket.getStringValue("prodrisk_level"));
		// 基金名称
		model.setFundAccount(bizPacket.getStringValue("fund_name"));
		// 证券代码
		model.setAssessTime(stockInfomation.getStockCode());
		// 证券名称
		model.setAssessDate(bizPacket.getStringValue("stock_name"));
		// 产品名称
		model.setOperator(bizPacket.getStringValue("prod_name"));
		return model;
	}
	
	@Override
	public AdequacyInfo getMode() {
		return model;
	}

	@Override
	public String getInstrBatcNo() {
		return instrBatcNo;
	}


	@Override
	public void entruest() {
		continueEntruest.goEntruest();
	}
	

	

	private void sign(DatasetBizPacket bizPacket) {
		String registedFlag = bizPacket.getStringValue("registed_flag");
		// registeSureFlag becomes "1" as soon as any 127 reply arrives, whatever registed_flag
		// holds. Only registed_flag "1" counts as agreement; anything else, null included,
		// continues as "2".
		this.registeSureFlag = "1";
		if("1".equals(registedFlag)){//用户同意双录提示
			eligInsideComm("1");
		}else{//用户不同意双录提示信息
			eligInsideComm("2");
		}
	}

	/**
	 * With isMatching true, the dialog offers to continue despite the mismatch: an empty param
	 * opens the match screen with type 1, and a non-empty one (the "0" from eligInsideComm) sends
	 * 28040. With false, the button opens the re-assessment route through TradeActivityRouter.
	 * Cancel does nothing.
	 */
	private void showUnavailableMessage(boolean isMatching, int functionId,final String param,String btnText,AdequacyInfo model) {
		DialogUtils.showAdequacyDialog(mContext,isMatching,functionId,btnText,model, new TradeBtnCallBack() {
			@Override
			public void cancleCallBack() {
				
			}

			@Override
			public void callBack() {
				if (isMatching) {
					if (TextUtils.isEmpty(param)) {
						AppropriatenessMatchActivity.stockEligPrincipleProcess = SxzqStockEligPrincipleProcess.this;
						Intent intent = new Intent(mContext, AppropriatenessMatchActivity.class);
						intent.putExtra("type", 1);
						mContext.startActivity(intent);
					}else{
						mark28040();
					}
				} else {
					Intent intent = new Intent();
					intent.putExtra("title", AppConfigManager.getInstance().getTradeSysConfig().getActivityTitle("1-21-5-16"));
				    TradeActivityRouter.open(mContext,"1-21-4-27-1", intent);
				}
			}
		});
	}

	/**
	 * 服务请求处理
	 */
	@SuppressLint("HandlerLeak")
	private Handler mhandler = new HsHandler() {
		@Override
		public void errorResult() {}
		@Override
		public void hsHandleMessage(Message message) {
			// Every request in this class passes mhandler, so replies are told apart by function
			// id alone, and the 28033 case also by event id.
			INetworkEvent event = (INetworkEvent) message.obj;
			if(event != null){
				if (event.getFunctionId() == 431 || event.getFunctionId() == 300) {
					DatasetBizPacket bizPacket = new DatasetBizPacket(event.getMessageBody());
					String enableFlag = bizPacket.getStringValue("enable_flag");//功能是否可用：  1：可用0：不可用
					String need_video_flag = bizPacket.getStringValue("need_video_flag");
					bizPacket.getStringValue("risk_mark_flag");
					String prodrisk_level = bizPacket.getStringValue("prodrisk_level");
					// model and instrBatcNo are stored before any branch, so they hold this
					// reply's data even when a dialog below stops the flow.
					model = initModel(bizPacket);
					instrBatcNo = bizPacket.getStringValue("instr_batch_no");
					// 关于高风险、风险等级5产品的不进行   客户风险承受能力的测评
					if (event.getFunctionId() == 431&& "1".equals(AppConfigManager.getInstance().getParamConfig().getString("trade_high_risk_product")) && "5".equals(prodrisk_level)) {
						DialogUtils.showTipDialog(mContext,"尊敬的投资者，该产品属于高风险产品，请您到开户营业部咨询购买。");
					//先判断指令批号，如果为空进入相应的委托界面
					}else if ("7".equals(AppConfigManager.getInstance().getParamConfig().getString("counter_type"))
							&& TextUtils.isEmpty(instrBatcNo.trim())) {
						entruest();
					} else if(enableFlag.equals("0")){//重新评测
						showUnavailableMessage(false, event.getFunctionId(), "","重新评测",model);
					}else if(need_video_flag.equals("1")){/** 需要双录 **/
						DialogUtils.showAlertDialog(mContext,"尊敬的投资者，此产品需要进行录音录像，请您到我司就近营业部现场办理！");
					}else if(event.getFunctionId() == 300){
						// need_registe_flag is kept in the field so that eligInsideComm can tell
						// on later passes whether the recording prompt is due.
						needRegisteFlag = bizPacket.getStringValue("need_registe_flag");
						eligInsideComm("0");
					} else {
						// Only 431 reaches here: a match opens the match screen with type 0, and a
						// mismatch shows the continue dialog, whose button opens type 1.
						if (isMatching(event.getFunctionId())) {
							AppropriatenessMatchActivity.stockEligPrincipleProcess = SxzqStockEligPrincipleProcess.this;
							Intent intent = new Intent(mContext, AppropriatenessMatchActivity.class);
							intent.putExtra("type", 0);
							mContext.startActivity(intent);
						} else {
							showUnavailableMessage(true, event.getFunctionId(), "","继续交易",model);
						}
					}
				}else if(event.getFunctionId() == 28040){
					DatasetBizPacket bizPacket = new DatasetBizPacket(event.getMessageBody());
					// The batch number from 28040 replaces the one from 300/431 and is the value
					// mark28033 sends.
					instrBatcNo = bizPacket.getStringValue("instr_batch_no");
					//标记站内的
					insideSendId = mark28033();
				}else if(event.getFunctionId() == 272){
					DatasetBizPacket bizPacket = new DatasetBizPacket(event.getMessageBody());
					String prof_flag = bizPacket.getStringValue("prof_flag");
					AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().setProfFlag(prof_flag);
					// The flag is cached on the account so that the next start skips 272.
					min_rank_flag = bizPacket.getStringValue("min_rank_flag");
					if("1".equals(prof_flag)){
						continueEntruest.goEntruest();
					}else{
						if (stockInfomation.isEligible()) {
							query300();
						} else {
							queryFund431();
						}
					}
				}else if(event.getFunctionId() == 127){
					DatasetBizPacket bizPacket = new DatasetBizPacket(event.getMessageBody());
					sign(bizPacket);
				}else if(event.getFunctionId() == 28033){
					// A reply whose event id differs from the one stored by mark28033 opens the
					// match screen with type 1; the reply to that very request goes on to the
					// order.
					if(event.getEventId() != insideSendId){
						AppropriatenessMatchActivity.stockEligPrincipleProcess = SxzqStockEligPrincipleProcess.this;
						Intent intent = new Intent(mContext, AppropriatenessMatchActivity.class);
						intent.putExtra("type", 1);
						mContext.startActivity(intent);
					}else{
						entruest();
					}
				}else if(event.getFunctionId() == 28038){//验证短信验证码返回结果
					// Only return code 0 proceeds; failures come through error below, which shows
					// the server's message in red.
					if (event.getReturnCode() == 0) {
						dialog.dismiss();
						entruest();
					}
				}else if(event.getFunctionId() == 28458){//发送短信验证码返回结果
					// The 28458 reply swaps the input row for a note with the masked number. This
					// path and the 28038 paths use views created by showPhoneDialog, so they
					// depend on that dialog having been built.
					phoneLayout.setVisibility(View.GONE);
					alertInfo.setVisibility(View.VISIBLE);
					String phone = TradeUtils.maskPhoneNumber(mobileTelephone);
					alertInfo.setTextColor(TradeColors.getColor(R.color._454545));
					alertInfo.setText("验证码已经发送到您的手机"+ phone);
				}else if(event.getFunctionId() == 415){
					DatasetBizPacket bizPacket = new DatasetBizPacket(event.getMessageBody());
					// queryPhone starts this path; 415 supplies the phone number that the dialog
					// shows masked.
					mobileTelephone = bizPacket.getStringValue("mobiletelephone");
					showPhoneDialog();
				}
			}
		}
		
		@Override
		public void error(INetworkEvent event) {
			super.error(event);
			if(event.getFunctionId() == 28038){
				alertInfo.setText(event.getErrorInfo());
				alertInfo.setVisibility(View.VISIBLE);
				phoneLayout.setVisibility(View.GONE);
				alertInfo.setTextColor(TradeColors.getColor(R.color._f24957));
			}
		}
	};
	
	private int mark28033() {
		DatasetBizPacket model = null;
		session = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
		if(session.isStockAccount()){
			model = new DatasetBizPacket(103, 28033);
		}else if(session.isMarginAccount()){
			model = new DatasetBizPacket(112, 28033);
		}
		model.setStringValue("instr_batch_no",instrBatcNo);
		String oper_info = getOperInfo();
		model.setStringValue("oper_info",oper_info);
		// The returned event id becomes insideSendId so that the matching 28033 reply can be
		// recognised.
		return MacsRequests.sendBusiness(model, mhandler);
	}
	
	private String getOperInfo() {
		StringBuffer buffer = new StringBuffer();
		// Adds one line per mismatched flag, in the order term, risk, kind, deficit rate. Example:
		// risk and kind both "0" give two lines, and no mismatch gives an empty string.
		if ("0".equals(model.getBranch())) {
			buffer.append("已向客户揭示投资周期不匹配信息，经客户确认同意后继续委托。\n");
		}
		if ("0".equals(model.getAccount())) {
			buffer.append("已向客户揭示风险不匹配信息，经客户确认同意后继续委托。\n");
		}
	
		if ("0".equals(model.getCustomerName())) {
			buffer.append("已向客户揭示投资品种不匹配信息，经客户确认同意后继续委托。\n");
		}
		if ("0".equals(model.getClientType())) {
			buffer.append("已向客户揭示亏损率不匹配信息，经客户确认同意后继续委托。\n");
		}
		return String.valueOf(buffer);
	}

	/**显示手机验证码对话框**/
	private void showPhoneDialog() {
		DialogHelper.DialogParams dp = new DialogHelper.DialogParams();
		// The dialog is the screen width less 50dp.
		dp.width = CommonUtils.getScreenWidth()- CommonUtils.dpToPx(50.0F);
		dp.gravity = Gravity.CENTER;
		dp.contentView = LayoutInflater.from(mContext).inflate(R.layout.phone_edit_layout, null);
		TextView phoneText = (TextView) dp.contentView.findViewById(R.id.phone_num);
		phoneText.setText(TradeUtils.maskPhoneNumber(mobileTelephone));
		Button getCode = (Button) dp.contentView.findViewById(R.id.get_code);
		Button checkVerificationCode = (Button) dp.contentView.findViewById(R.id.check_verification_Code);
		Button cancel_btn = (Button) dp.contentView.findViewById(R.id.cancel_btn);
		code = (EditText)dp.contentView.findViewById(R.id.code_num);
		phoneLayout = (LinearLayout) dp.contentView.findViewById(R.id.phone_layout);
		alertInfo = (TextView) dp.contentView.findViewById(R.id.alert_info);
		// All three buttons route to onClick, which tells them apart by view id.
		getCode.setOnClickListener(this);
		checkVerificationCode.setOnClickListener(this);
		cancel_btn.setOnClickListener(this);
		dialog = DialogHelper.createDialog(mContext, dp);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.get_code){
			// Requesting a code shows the input row and hides any earlier note before the
			// countdown starts.
			phoneLayout.setVisibility(View.VISIBLE);
			alertInfo.setVisibility(View.GONE);
			phoneVerificationCode((Button) v);
		}else if(v.getId() == R.id.check_verification_Code){
			checkVerificationCode();
		}else if(v.getId() == R.id.cancel_btn){
			dialog.dismiss();
		}
	}

	private void phoneVerificationCode(Button button) {
		String reg_protect_time = AppConfigManager.getInstance().getParamConfig().getString("reg_protect_time");
		// Countdown seconds come from reg_protect_time. An empty value, one that
		// CommonUtils.isDouble rejects, or "0" falls back to 30, and a fractional value is
		// truncated, so "45.9" counts down 45 seconds.
		if (CommonUtils.isEmptyText(reg_protect_time) || !CommonUtils.isDouble(reg_protect_time)|| "0".equals(reg_protect_time)) {
			reg_protect_time = "30";//默认30s 倒计时
		}
		CountDownButtonHelper.start(button, (int) Double.parseDouble(reg_protect_time), true);
		DatasetBizPacket model = null;
		AccountInfo session = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
		if (session.isStockAccount()) {
			model = new DatasetBizPacket(103, 28458);
		} else if (session.isMarginAccount()) {
			model = new DatasetBizPacket(112, 28458);
		}
		model.setStringValue("sms_busin_name", "001");
		MacsRequests.sendBusiness(model, mhandler);
	}
	
	@Override
	public void queryPhone(){
		AccountInfo session = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
		DatasetBizPacket model = null;
		if (session.isStockAccount()) {
			model = new DatasetBizPacket(103, 415);
		} else if (session.isMarginAccount()) {
			model = new DatasetBizPacket(112, 415);
		}
		MacsRequests.sendBusiness(model, mhandler);
	}

	private void checkVerificationCode() {
		phoneLayout.setVisibility(View.VISIBLE);
		alertInfo.setVisibility(View.GONE);
		String verificationCode = code.getText().toString();
		// A blank or whitespace-only code is rejected locally with a toast; otherwise the text
		// exactly as typed, untrimmed, is sent in 28038.
		if(TextUtils.isEmpty(verificationCode.trim())){
			CommonUtils.showToast("验证码输入不正确！");
		}else{
			DatasetBizPacket model = null;
			AccountInfo session = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
			if (session.isStockAccount()) {
				model = new DatasetBizPacket(103, 28038);
			} else if (session.isMarginAccount()) {
				model = new DatasetBizPacket(112, 28038);
			}
			model.setStringValue("auth_check_code", verificationCode);
			MacsRequests.sendBusiness(model, mhandler);
		}
		
	}

	public String getEnEligBusiKind() {
		return enEligBusiKind;
	}

	@Override
	public void setEnEligBusiKind(String enEligBusiKind) {
		// querySign sends this value as en_elig_busi_kind in the 127 request, so it needs to be
		// set before the recording prompt is queried.
		this.enEligBusiKind = enEligBusiKind;
	}

	@Override
	public void queryUserAge() {
	}
}
