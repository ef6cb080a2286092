/*
 * Runs a suitability check before an order is placed, deciding through a chain of asynchronous
 * back-end requests whether to let the trade go on, show a mismatch dialog, open the matching
 * screen, or cancel. start, or fundInfoConfirm, is the entry point: it may finish at once through
 * the ContinueEntruest callback, or send a 272 query whose reply leads doEntrust to send 7762, 300
 * or 431. The reply to that query fills the shared AdequacyInfo and picks the next step. Replies
 * to 127, 28040 and 28033 carry the signing and mismatch-record steps, while 415, 28458 and 28038
 * drive a phone verification-code dialog. All requests share mhandler, so fields such as info,
 * baseStockInfo, instrBatcNo and min_rank_flag are set by earlier replies and read by later ones.
 */
package com.wellebex.winner.trade.biz.adequacy;

import android.annotation.SuppressLint;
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
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.dialog.DialogHelper;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.utils.CountDownButtonHelper;
import com.wellebex.winner.trade.inter.TradeBtnCallBack;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeActivityRouter;
import com.wellebex.winner.trade.utils.TradeColors;
import com.wellebex.winner.trade.utils.TradeUtils;

/**
 * Acts both as the process service and as the click listener for the verification-code dialog
 * buttons, so one instance owns the whole flow and its dialog views.
 */
public class HtzqStockEligPrincipleProcess implements View.OnClickListener , StockEligPrincipleProcessSerevice {

	/**
	 * Receives the outcome: goEntruest lets the order proceed, and cancleElig aborts it.
	 */
	private ContinueEntruest callBack;
	/**
	 * Must be an Activity, because every launch of the matching screen casts it to Activity.
	 */
	private Context mContext;
	/**
	 * Result built by initModel from the latest 431, 300 or 7762 reply. isMatching, mark28040 and
	 * getOperInfo read its four flag getters, where a value of "0" marks a mismatch.
	 */
	private AdequacyInfo info;
	/**
	 * Set only from a 300 or 7762 reply. When it is "1" and the rank is "0", eligInsideComm sends
	 * the signing query.
	 */
	private String needRegisteFlag;
	/**
	 * Starts as "1" and is reset to "1" by sign; it is read through getRegisteSureFlag.
	 */
	private String registeSureFlag = "1";
	/**
	 * Product being traded. start stores it only on the path that needs checks, and the request
	 * builders and initModel read it afterwards.
	 */
	private EligibilityInfo baseStockInfo;
	/**
	 * Event id returned when mark28033 sends its request. A 28033 reply with this id continues the
	 * order; any other 28033 reply opens the matching screen with type 1.
	 */
	private int insideSendId;
	private int noMatchSendId;
	/**
	 * Batch number from the latest 431, 300, 7762 or 28040 reply, sent back in the 28033 request.
	 */
	private String instrBatcNo;
	/**
	 * Read in start. When it is "1", a rank 0 or 1 mismatch in eligInsideComm proceeds without a
	 * dialog.
	 */
	private String appropriatenessProcess;
	/**
	 * Taken from the 272 reply. Under variant 5 or 7, a value of "1" blocks an unmatched 431
	 * product with a message.
	 */
	private String min_rank_flag;
	/**
	 * Phone number from the 415 reply, shown in the dialog and masked in the 28458 success text.
	 */
	private String mobileTelephone;
	/**
	 * These dialog views are created by showPhoneDialog and stay null until it runs; the handler
	 * and onClick update them afterwards.
	 */
	private Dialog dialog;
	private EditText code;
	private LinearLayout phoneLayout;
	private TextView alertInfo;
	/**
	 * Set through setEnEligBusiKind and sent as en_elig_busi_kind in the 127 request.
	 */
	private String enEligBusiKind;
	/**
	 * Single reply handler for every request this class sends; it branches on the function id of
	 * the network event carried in msg.obj.
	 */
	@SuppressLint("HandlerLeak")
	Handler mhandler = new HsHandler() {
		@Override
		public void hsHandleMessage(Message msg) {
			final INetworkEvent event = (INetworkEvent) msg.obj;
			if (event != null) {
				// The three product suitability replies share one decision path whose branches are
				// tested in order.
				if (event.getFunctionId() == 431 || event.getFunctionId() == 300 || event.getFunctionId() == 7762) {
					DatasetBizPacket analyDataPacket = new DatasetBizPacket(event.getMessageBody());
					// The function id is copied onto the packet because initModel branches on it
					// to choose the risk-level fields.
					analyDataPacket.setFunctionId(((INetworkEvent) msg.obj).getFunctionId());
					String enable_flag = analyDataPacket.getStringValue("enable_flag");
					String need_video_flag = analyDataPacket.getStringValue("need_video_flag");
					// info is replaced before any branch runs, so later calls such as isMatching
					// and getOperInfo see this reply's flags.
					info = initModel(analyDataPacket);
					instrBatcNo = analyDataPacket.getStringValue("instr_batch_no");
					String type = AppConfigManager.getInstance().getParamConfig().getString("counter_type");
					// Because this test comes first, a counter type of "7" with a blank batch
					// number continues the order before any flag is checked.
					if (type.equals("7") && TextUtils.isEmpty(instrBatcNo.trim())) {
						entruest();
					}else if(CommonUtils.isBrokerVariant5() && info.getScore() >= 5){
						DialogUtils.showDialog(mContext, "提示", "尊敬的投资者，该产品属于高风险产品，请您到开户营业部咨询购买。", "确认", new CommonSelectDialog.OnDialogClickListener() {
							@Override
							public void onClickListener(CommonSelectDialog builder) {
								builder.dismiss();
							}
						});
					} else if (enable_flag.equals("0")) {
						// With enable_flag "0" the dialog cannot continue, so its button opens the
						// re-assessment screen instead.
						showUnavailableMessage(false, event.getFunctionId(), "", "重新评测", info);
					} else if (need_video_flag.equals("1")) {
						CommonUtils.showMessage(mContext, "尊敬的投资者，此产品需要进行录音录像，请您到我司就近营业部现场办理！");
					}else {
						// 300 and 7762 replies move on to the signing and inside-match path with
						// rank "0"; only a 431 reply is judged here with isMatching.
						if(event.getFunctionId() == 300 || event.getFunctionId() == 7762) {
							needRegisteFlag = analyDataPacket.getStringValue("need_registe_flag");
							eligInsideComm("0");
						} else {
							if (isMatching(event.getFunctionId())) {
								// The matching screen reaches this instance through the static
								// field, so the field must be set before the activity starts.
								HtzqAppropriatenessMatchActivity.stockEligPrincipleProcess = HtzqStockEligPrincipleProcess.this;
								Intent intent = new Intent(mContext, HtzqAppropriatenessMatchActivity.class);
								intent.putExtra("type", 0);
								((Activity) mContext).startActivity(intent);
							}else {
								// For a 431 mismatch, the dialog's continue button opens the
								// matching screen with type 1, because continuetype is empty.
								if ((CommonUtils.isBrokerVariant7() || CommonUtils.isBrokerVariant5()) && min_rank_flag.equals("1")) {
									CommonUtils.showMessage(mContext, "您好！该产品风险等级高于您在客户风险评估中所显示的风险承受能力等级（最低类别）。投资该项产品，可能导致高出您自身承受能力的损失。为了保护您的权益，请您选择其他产品购买。");
								} else {
									showUnavailableMessage(true, event.getFunctionId(), "", "继续交易", info);
								}
							}
						}
					}
				} else if (event.getFunctionId() == 28033) {
					// insideSendId holds the event id of the 28033 request, so only the reply to
					// that exact request continues the order.
					if (event.getEventId() != insideSendId) {
						HtzqAppropriatenessMatchActivity.stockEligPrincipleProcess = HtzqStockEligPrincipleProcess.this;
						Intent intent = new Intent(mContext, HtzqAppropriatenessMatchActivity.class);
						intent.putExtra("type", 1);
						((Activity) mContext).startActivity(intent);
					} else {
						entruest();
					}
				} else if (event.getFunctionId() == 28040) {
					// The 28040 reply supplies the batch number that the 28033 request echoes. In
					// this class, mark28033 is sent only from here.
					DatasetBizPacket analyDataPacket = new DatasetBizPacket(event.getMessageBody());
					instrBatcNo = analyDataPacket.getStringValue("instr_batch_no");
					insideSendId = mark28033();
				}else if (event.getFunctionId() == 272) {
				    // The professional-investor flag is cached on the selected account, so a later
				    // start can skip this query outside variants 5 and 7. A flag of "1" lets the
				    // order proceed; anything else runs doEntrust.
				    DatasetBizPacket m8638Packet = new DatasetBizPacket(event.getMessageBody());
				    String profFlag = m8638Packet.getStringValue("prof_flag");
					AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().setProfFlag(profFlag);
					// Stored before doEntrust runs, because the 431 reply branch reads it.
					min_rank_flag = m8638Packet.getStringValue("min_rank_flag");
				    if (profFlag.equals("1")) {
						callBack.goEntruest();
					} else {
						doEntrust();
				    }
				} else if (event.getFunctionId() == 127) {
					DatasetBizPacket analyDataPacket = new DatasetBizPacket(event.getMessageBody());
					// The 127 reply decides the rank passed to eligInsideComm: registed_flag "1"
					// gives rank 1, anything else gives rank 2.
					sign(analyDataPacket);
				} else if (event.getFunctionId() == 28038) {
					// Only a zero return code closes the dialog and continues; any other code
					// leaves the dialog open.
					if (event.getReturnCode() == 0) {
						dialog.dismiss();
						entruest();
					}
				} else if (event.getFunctionId() == 28458){
					// The 28458 reply swaps the input row for a notice showing the masked phone
					// number.
					phoneLayout.setVisibility(View.GONE);
					alertInfo.setVisibility(View.VISIBLE);
					String phone = CommonUtils.maskPhoneNumber(mobileTelephone);
					alertInfo.setTextColor(TradeColors.getColor(R.color._454545));
					alertInfo.setText("验证码已经发送到您的手机" + phone);
				} else if (event.getFunctionId() == 415){
					DatasetBizPacket analyDataPacket = new DatasetBizPacket(event.getMessageBody());
					// The number must be stored before showPhoneDialog runs, because that method
					// puts it in the dialog.
					mobileTelephone = analyDataPacket.getStringValue("mobiletelephone");
					showPhoneDialog();
				}
			}
		}

		@Override
		public void errorResult() {}

		@Override
		public void error(INetworkEvent event) {
			// After the base handling, only a failed code check (28038) shows the error text in
			// red inside the dialog, with the input row hidden.
			super.error(event);
			if (event.getFunctionId() == 28038) {
				alertInfo.setText(event.getErrorInfo());
				alertInfo.setVisibility(View.VISIBLE);
				phoneLayout.setVisibility(View.GONE);
				alertInfo.setTextColor(TradeColors.getColor(R.color._f24957));
			}
		}
	};

	/**
	 * No request is sent here; the flow begins with start or fundInfoConfirm.
	 */
	public HtzqStockEligPrincipleProcess(Context context, ContinueEntruest callBack) {
		this.callBack = callBack;
		mContext = context;
	}
	
	/**
	 * Unlike start, when checks are enabled this sends no query and always opens the matching
	 * screen with type 3.
	 */
	public void fundInfoConfirm() {
		String isElig = AppConfigManager.getInstance().getParamConfig().getString("is_elig_check");
		if (isElig.equals("0")){ //不需要匹配的情况下,直接返回继续交易
			entruest();
		} else {
			HtzqAppropriatenessMatchActivity.stockEligPrincipleProcess = HtzqStockEligPrincipleProcess.this;
			Intent intent = new Intent(mContext, HtzqAppropriatenessMatchActivity.class);
			intent.putExtra("type", 3);
			((Activity) mContext).startActivity(intent);
		}
	}

	/**
	 * With checks on, an eligible product continues at once unless is_elig_check_inside is "1",
	 * and a margin account under variant 5 always continues. Otherwise the professional-investor
	 * flag decides the next step.
	 */
	@Override
	public void start(EligibilityInfo baseStockInfo) {
		String isElig = AppConfigManager.getInstance().getParamConfig().getString("is_elig_check");
		if (isElig.equals("0")){ //不需要匹配的情况下,直接返回继续交易
			entruest();
			return;
		}
		String engVersionStr = AppConfigManager.getInstance().getParamConfig().getString("is_elig_check_inside");
		AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
		// For example, isEligible true with is_elig_check_inside "0" continues here, while the
		// same product with "1" falls through to the checks.
		if ((baseStockInfo.isEligible() && (!engVersionStr.equals("1"))) || (accountInfo != null &&
				accountInfo.isMarginAccount() &&CommonUtils.isBrokerVariant5())){
			entruest();
		} else{
			// Read here so that a later eligInsideComm call uses the value current when this check
			// started.
			appropriatenessProcess = 
					AppConfigManager.getInstance().getParamConfig().getString("appropriateness_process");
			// Stored before any query is sent, because every later request builder and initModel
			// read it.
			this.baseStockInfo = baseStockInfo;
			// Variant 5 always sends 272, whatever flag is cached.
			if(CommonUtils.isBrokerVariant5()){
				query272();
			} else {
				// 已缓存的专业投资者标志
				String profFlag = accountInfo.getProfFlag();
				// Variant 7 always re-queries 272 even with a cached flag. A cached "1" proceeds and
				// any other non-empty value runs the checks.
				if (profFlag != null && !TextUtils.isEmpty(profFlag) && !CommonUtils.isBrokerVariant7()) {
					if (!profFlag.equals("1")) {
						doEntrust();
					} else {
						callBack.goEntruest();
					}
				} else {
					query272();
				}
			}
		}
	}

	/**
	 * Used by doEntrust for eligible products whose getCompanyName is G or S. It sends the same
	 * four fields as query300, all taken from baseStockInfo.
	 */
	private void query7762() {
		DatasetBizPacket analyDataPacket = null;
		AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
		// The first constructor argument is 112 for margin accounts and 103 for stock accounts;
		// every request builder in this class repeats this mapping.
		if (accountInfo.isMarginAccount()) {
			analyDataPacket = new DatasetBizPacket(112, 7762);
		} else if (accountInfo.isStockAccount()) {
			analyDataPacket = new DatasetBizPacket(103, 7762);
		}
		analyDataPacket.setStringValue("exchange_type", baseStockInfo.getCompanyName());
		analyDataPacket.setStringValue("stock_account", baseStockInfo.getFreezeTime());
		analyDataPacket.setStringValue("stock_code", baseStockInfo.getStockCode());
		analyDataPacket.setStringValue("entrust_prop", baseStockInfo.getProtocolUrl());
		MacsRequests.sendBusiness(analyDataPacket, mhandler);
	}

	/**
	 * Sends only the account-type header; the reply supplies prof_flag and min_rank_flag.
	 */
	public void query272() {
		DatasetBizPacket analyDataPacket = null;
		AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
		if (accountInfo.isMarginAccount()) {
			analyDataPacket = new DatasetBizPacket(112, 272);
		} else if (accountInfo.isStockAccount()) {
			analyDataPacket = new DatasetBizPacket(103, 272);
		}
		MacsRequests.sendBusiness(analyDataPacket, mhandler);

	}



	/**
	 * Used by doEntrust for eligible products outside G and S. Its reply takes the eligInsideComm
	 * path, not the 431 match test.
	 */
	public void query300() {
		DatasetBizPacket analyDataPacket = null;
		AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
		if (accountInfo.isMarginAccount()) {
			analyDataPacket = new DatasetBizPacket(112, 300);
		} else if (accountInfo.isStockAccount()) {
			analyDataPacket = new DatasetBizPacket(103, 300);
		}
		analyDataPacket.setStringValue("exchange_type", baseStockInfo.getCompanyName());
		analyDataPacket.setStringValue("stock_account", baseStockInfo.getFreezeTime());
		analyDataPacket.setStringValue("stock_code", baseStockInfo.getStockCode());
		analyDataPacket.setStringValue("entrust_prop", baseStockInfo.getProtocolUrl());
		MacsRequests.sendBusiness(analyDataPacket, mhandler);
	}

	/**
	 * Key fields depend on baseStockInfo.getLevel(): 0 sends stock_code and exchange_type, 1 sends
	 * fund_code and fund_company, and 2 sends prod_code and prodta_no. Any other level sends no
	 * product fields.
	 */
	public void queryFund431() {
		DatasetBizPacket analyDataPacket = null;
		AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
		if (accountInfo.isStockAccount()) {
			analyDataPacket = new DatasetBizPacket(103, 431);
		} else if (accountInfo.isMarginAccount()) {
			analyDataPacket = new DatasetBizPacket(112, 431);
		}
		if (baseStockInfo.getLevel() == 0) {
			analyDataPacket.setStringValue("stock_code", baseStockInfo.getStockCode());
			analyDataPacket.setStringValue("exchange_type", baseStockInfo.getCompanyName());
		} else if (baseStockInfo.getLevel() == 1) {
			analyDataPacket.setStringValue("fund_code", baseStockInfo.getStockCode());
			analyDataPacket.setStringValue("fund_company", baseStockInfo.getProductName());
		} else if (baseStockInfo.getLevel() == 2) {
			analyDataPacket.setStringValue("prod_code", baseStockInfo.getStockCode());
			analyDataPacket.setStringValue("prodta_no", baseStockInfo.getProductDesc());
		}
		MacsRequests.sendBusiness(analyDataPacket, mhandler);
	}

	/**
	 * rank is "0" on the first call from a 300 or 7762 reply, then "1" or "2" from the 127 reply
	 * through sign. Example: need_registe_flag "1" with rank "0" sends 127; a registered reply
	 * re-enters with rank "1", a full match then sends 28040, its reply sends 28033, and that
	 * reply continues the order.
	 */
	public void eligInsideComm(String rank) {
		if (needRegisteFlag.equals("1") && rank.equals("0")) {
			querySign();
		} else {
			// The 300 test checks only the invest-kind and risk flags.
			if (isMatching(300)) {
				if(rank.equals("2")){
					HtzqAppropriatenessMatchActivity.stockEligPrincipleProcess = HtzqStockEligPrincipleProcess.this;
					Intent intent = new Intent(mContext, HtzqAppropriatenessMatchActivity.class);
					intent.putExtra("type", 0);
					intent.putExtra("isInside", true);
					((Activity) mContext).startActivity(intent);
				}else{
					mark28040();
				}
			} else if (rank.equals("0") || rank.equals("1")) {
				if ("1".equals(appropriatenessProcess)) {
					entruest();
				} else {
					// A continuetype of "0" makes the dialog's continue button send 28040 instead
					// of opening the matching screen.
					showUnavailableMessage(true, 300, "0", "继续交易", info);
				}

			} else {
				// 执行弹框确认
				DialogUtils.showAdequacyDialog(mContext,true,300,"继续交易",info,
						new TradeBtnCallBack() {
							@Override
							public void callBack() {
								HtzqAppropriatenessMatchActivity.stockEligPrincipleProcess = HtzqStockEligPrincipleProcess.this;
								Intent intent = new Intent(mContext, HtzqAppropriatenessMatchActivity.class);
								intent.putExtra("type", 1);
								// 内部风险匹配
								intent.putExtra("isInside", true);
								((Activity) mContext).startActivity(intent);
							}
							@Override
							public void cancleCallBack() {
								cancleElig();
							}
						}

				);
			}
		}
	}

	/**
	 * Handles the 127 reply. It resets registeSureFlag to "1" before re-entering eligInsideComm.
	 */
	public void sign(DatasetBizPacket analyDataPacket) {
		String registed_flag = analyDataPacket.getStringValue("registed_flag");
		registeSureFlag = "1";
		if (registed_flag.equals("1")) {
			eligInsideComm("1");
		} else {
			eligInsideComm("2");
		}
	}

	/**
	 * elig_risk_flag is "1" only when isMatching(300) holds, so info must already hold the 300 or
	 * 7762 reply when this runs.
	 */
	public void querySign() {
		DatasetBizPacket analyDataPacket = null;
		AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
		if (accountInfo.isStockAccount()) {
			analyDataPacket = new DatasetBizPacket(103, 127);
		} else if (accountInfo.isMarginAccount()) {
			analyDataPacket = new DatasetBizPacket(112, 127);
		}
		analyDataPacket.setStringValue("en_elig_busi_kind", getEnEligBusiKind());
		if (isMatching(300)) {
			analyDataPacket.setStringValue("elig_risk_flag", "1");
		} else {
			analyDataPacket.setStringValue("elig_risk_flag", "0");
		}
		MacsRequests.sendBusiness(analyDataPacket, mhandler);
	}

	public String getRegisteSureFlag() {
		return registeSureFlag;
	}

	/**
	 * A product matches when none of the checked flags is "0". For 431 all four are checked
	 * (deficit rate, invest kind, risk and term, as initModel stores them); for 300 only invest
	 * kind and risk; any other id returns false. Example: term flag "0" with the others "1" fails
	 * for 431 but passes for 300.
	 */
	public boolean isMatching(int functionId) {
		if (functionId == 431) {
			return !info.getClientType().equals("0") && !info.getCustomerName().equals("0") && !info.getAccount().equals("0") && !info.getBranch().equals("0");
		} else if (functionId == 300) {
			return !info.getCustomerName().equals("0") && !info.getAccount().equals("0");
		}
		return false;
	}

	/**
	 * The elig_* flags are stored in clientType, customerName, account and branch. Variant 7 turns
	 * the kind, term and deficit codes into names using the *_dingdian config lists. Other
	 * variants use the en_invest_kind and en_invest_term config maps plus percent and day
	 * formatting.
	 */
	public AdequacyInfo initModel(DatasetBizPacket dataPacket) {
		AdequacyInfo info = new AdequacyInfo();
		info.setMarket(dataPacket.getStringValue("exchange_type"));
		info.setClientType(dataPacket.getStringValue("elig_deficitrate_flag"));
		info.setCustomerName(dataPacket.getStringValue("elig_investkind_flag"));
		info.setAccount(dataPacket.getStringValue("elig_risk_flag"));
		info.setBranch(dataPacket.getStringValue("elig_term_flag"));
		if(CommonUtils.isBrokerVariant7()){
			String dingDianStr_kinds = AppConfigManager.getInstance().getParamConfig().getString("invest_kind_dingdian");
			info.setSignDate(TradeUtils.getLevelNames(dingDianStr_kinds, dataPacket.getStringValue("en_invest_kind")));
			info.setProductType(TradeUtils.getLevelNames(dingDianStr_kinds, dataPacket.getStringValue("finance_type")));
			String dingDianStr_terms = AppConfigManager.getInstance().getParamConfig().getString("invest_term_dingdian");
			info.setConfirmFlag(TradeUtils.mapValuesByKeys(dingDianStr_terms,dataPacket.getStringValue("en_invest_term")));
			info.setInvestTerm(TradeUtils.mapValuesByKeys(dingDianStr_terms,dataPacket.getStringValue("prod_term")));
			String dingDianStr_deficit = AppConfigManager.getInstance().getParamConfig().getString("invest_deficit_dingdian");
			info.setValidDate(TradeUtils.getLevelNames(dingDianStr_deficit, dataPacket.getStringValue("en_maxdeficit_rate")));
			info.setInvestKind(TradeUtils.getLevelNames(dingDianStr_deficit, dataPacket.getStringValue("max_deficit_rate")));
		}else{
			info.setSignDate(TradeUtils.mapValuesByKeys(AppConfigManager.getInstance().getParamConfig().getString("en_invest_kind"), dataPacket.getStringValue("en_invest_kind")));
			info.setConfirmFlag(TradeUtils.mapValuesByKeys(AppConfigManager.getInstance().getParamConfig().getString("en_invest_term"), dataPacket.getStringValue("en_invest_term")));
			info.setValidDate(TradeUtils.formatPercentString(dataPacket.getStringValue("en_maxdeficit_rate")));
			info.setInvestKind(TradeUtils.formatPercentString(dataPacket.getStringValue("max_deficit_rate")));
			info.setInvestTerm(TradeUtils.formatTermDays(dataPacket.getStringValue("prod_term")));
			info.setProductType(dataPacket.getStringValue("invest_type_name"));
		}
		info.setRemark(dataPacket.getStringValue("corp_risk_level_name"));
		// 300 replies give a business risk-level name and no numeric score. Other replies parse
		// prodrisk_level into the score, and the score is left unset when that text is not an
		// integer.
		if (dataPacket.getFunctionId() == 300) {
			info.setRiskLevel(dataPacket.getStringValue("busi_risk_level_name"));
		} else {
			try {
				info.setScore(Integer.valueOf(dataPacket.getStringValue("prodrisk_level").trim()).intValue());
			} catch (Exception e) {
			}
			info.setRiskLevel(dataPacket.getStringValue("prodrisk_level_name"));
		}
		info.setFundAccount(dataPacket.getStringValue("fund_name"));
		// The stock code comes from baseStockInfo rather than the reply, so baseStockInfo must be
		// set before any reply is parsed.
		info.setAssessTime(baseStockInfo.getStockCode());
		info.setAssessDate(dataPacket.getStringValue("stock_name"));
		info.setOperator(dataPacket.getStringValue("prod_name"));
		return info;
	}

	public AdequacyInfo getMode() {
		return info;
	}

	public String getInstrBatcNo() {
		return instrBatcNo;
	}

	/**
	 * The continue button is routed by canContinue and continuetype. false opens the assessment
	 * screen, true with an empty continuetype opens the matching screen with type 1, and any other
	 * continuetype sends 28040. Cancel always calls cancleElig.
	 */
	public void showUnavailableMessage(final boolean canContinue, final int functionId, final String continuetype, final String btnText, final AdequacyInfo info) {
		DialogUtils.showAdequacyDialog(mContext,canContinue,functionId,btnText,info,new TradeBtnCallBack() {
			@Override
			public void callBack() {
				if(canContinue){
					if (TextUtils.isEmpty(continuetype)) {
						HtzqAppropriatenessMatchActivity.stockEligPrincipleProcess = HtzqStockEligPrincipleProcess.this;
						Intent intent = new Intent(mContext, HtzqAppropriatenessMatchActivity.class);
						intent.putExtra("type", 1);
						((Activity) mContext).startActivity(intent);
					} else {
						mark28040();
					}
				}else{
					Intent intent = new Intent();
					intent.putExtra("title", AppConfigManager.getInstance().getTradeSysConfig().getActivityTitle("1-21-5-16"));
					TradeActivityRouter.open(mContext, "1-21-4-27-1", intent);
				}
			}

			@Override
			public void cancleCallBack() {
				cancleElig();
			}
		});

	}

	/**
	 * Sends the four match flags from info back with the exchange and stock code; the batch number
	 * in the reply then triggers 28033.
	 */
	public void mark28040() {
		DatasetBizPacket analyDataPacket = null;
		AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
		if (accountInfo.isStockAccount()) {
			analyDataPacket = new DatasetBizPacket(103, 28040);
		} else if (accountInfo.isMarginAccount()) {
			analyDataPacket = new DatasetBizPacket(112, 28040);
		}
		analyDataPacket.setStringValue("exchange_type", baseStockInfo.getCompanyName());
		analyDataPacket.setStringValue("stock_code", baseStockInfo.getStockCode());
		analyDataPacket.setStringValue("elig_risk_flag", info.getAccount());
		analyDataPacket.setStringValue("elig_investkind_flag", info.getCustomerName());
		analyDataPacket.setStringValue("elig_term_flag", info.getBranch());
		analyDataPacket.setStringValue("elig_deficitrate_flag", info.getClientType());
		MacsRequests.sendBusiness(analyDataPacket, mhandler);
	}

	/**
	 * Hands control back to the caller so the order proceeds.
	 */
	public void entruest() {
		callBack.goEntruest();
	}

	/**
	 * Guards against a null callback before signalling cancellation.
	 */
	public void cancleElig() {
		if (callBack != null)
			callBack.cancleElig();
	}

	/**
	 * Returns the event id from sendBusiness, which the handler keeps in insideSendId to recognise
	 * this request's reply.
	 */
	public int mark28033() {
		DatasetBizPacket analyDataPacket = null;
		AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
		if (accountInfo.isStockAccount()) {
			analyDataPacket = new DatasetBizPacket(103, 28033);
		} else if (accountInfo.isMarginAccount()) {
			analyDataPacket = new DatasetBizPacket(112, 28033);
		}
		analyDataPacket.setStringValue("instr_batch_no", instrBatcNo);
		analyDataPacket.setStringValue("oper_info", getOperInfo());
		return MacsRequests.sendBusiness(analyDataPacket, mhandler);
	}

	/**
	 * Adds one confirmation line, ending in a newline, for each flag equal to "0", in the order
	 * term, risk, invest kind, deficit rate. When every flag matches, the result is an empty
	 * string.
	 */
	public String getOperInfo() {
		StringBuffer operInfo = new StringBuffer();
		if (info.getBranch().equals("0")) {
			operInfo.append("已向客户揭示投资周期不匹配信息，经客户确认同意后继续委托。" + "\n");
		}
		if (info.getAccount().equals("0")) {
			operInfo.append("已向客户揭示风险不匹配信息，经客户确认同意后继续委托。" + "\n");
		}
		if (info.getCustomerName().equals("0")) {
			operInfo.append("已向客户揭示投资品种不匹配信息，经客户确认同意后继续委托。" + "\n");
		}
		if (info.getClientType().equals("0")) {
			operInfo.append("已向客户揭示亏损率不匹配信息，经客户确认同意后继续委托。" + "\n");
		}
		return String.valueOf(operInfo);
	}
	/**
	 * The dialog is the screen width minus 50 dp. Its views are kept in fields because the 28458
	 * and 28038 replies update them later.
	 */
	public void showPhoneDialog() {
		DialogHelper.DialogParams params = new DialogHelper.DialogParams();
		params.width = CommonUtils.getScreenWidth() - CommonUtils.dpToPx(50.0F);
		params.gravity = Gravity.CENTER;
		params.contentView = LayoutInflater.from(mContext).inflate(R.layout.phone_edit_layout, null);
		((TextView)params.contentView.findViewById(R.id.phone_num)).setText(mobileTelephone);
		Button getCode = (Button) params.contentView.findViewById(R.id.get_code);
		Button checkVerificationCode = (Button) params.contentView.findViewById(R.id.check_verification_Code);
		Button cancelBtn = (Button) params.contentView.findViewById(R.id.cancel_btn);
		code = (EditText) params.contentView.findViewById(R.id.code_num);
		phoneLayout = (LinearLayout) params.contentView.findViewById(R.id.phone_layout);
		alertInfo = (TextView) params.contentView.findViewById(R.id.alert_info);
		getCode.setOnClickListener(this);
		checkVerificationCode.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		dialog = DialogHelper.createDialog(mContext, params);
		dialog.show();
	}


	/**
	 * get_code restores the input row, then starts the countdown and the SMS request; check sends
	 * the entered code. Cancel only dismisses the dialog and does not cancel the suitability flow.
	 */
	@Override
	public void onClick(View v) {
	if (v.getId() == R.id.get_code) {
			phoneLayout.setVisibility(View.VISIBLE);
			alertInfo.setVisibility(View.GONE);
			phoneVerificationCode((Button)v);
		}else if (v.getId() == R.id.check_verification_Code) {
			checkVerificationCode();
		}else if (v.getId() == R.id.cancel_btn) {
			
			dialog.dismiss();

		}
		
	}
	/**
	 * Countdown seconds come from reg_protect_time; a blank, non-integer or "0" value falls back
	 * to 30. For example, "60" gives 60 and "abc" gives 30.
	 */
	public void phoneVerificationCode(Button getCode) {
		String time30 = AppConfigManager.getInstance().getParamConfig().getString("reg_protect_time");
		CountDownButtonHelper.startCountDown(getCode, Integer.parseInt(CommonUtils.isBlank(time30) || !CommonUtils.isInteger(time30) || time30.equals("0") ? "30" : time30), true);
		DatasetBizPacket analyDataPacket = null;
		AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
		if (accountInfo.isStockAccount()) {
			analyDataPacket = new DatasetBizPacket(103, 28458);
		} else if (accountInfo.isMarginAccount()) {
			analyDataPacket = new DatasetBizPacket(112, 28458);
		}
		analyDataPacket.setStringValue("sms_busin_name", "001");
		MacsRequests.sendBusiness(analyDataPacket, mhandler);
	}

	/**
	 * The 415 reply stores the phone number and opens the verification dialog.
	 */
	public void queryPhone(){
		AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
		DatasetBizPacket  analyDataPacket = null;
		if (accountInfo.isStockAccount()) {
			analyDataPacket = new DatasetBizPacket(103, 415);
		} else if (accountInfo.isMarginAccount()) {
			analyDataPacket = new DatasetBizPacket(112, 415);
		}
		MacsRequests.sendBusiness(analyDataPacket, mhandler);
	}
	/**
	 * A blank or whitespace-only code shows a toast and sends nothing; otherwise the untrimmed
	 * text goes into the 28038 request.
	 */
	public void checkVerificationCode() {
		phoneLayout.setVisibility(View.VISIBLE);
		alertInfo.setVisibility(View.GONE);
		String verificationCode = code.getText().toString();
		if (TextUtils.isEmpty(verificationCode.trim())) {
			CommonUtils.showToast("验证码输入不正确！");
		} else {
			DatasetBizPacket analyDataPacket = null;
			AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
			if (accountInfo.isStockAccount()) {
				analyDataPacket = new DatasetBizPacket(103, 28038);
			} else if (accountInfo.isMarginAccount()) {
				analyDataPacket = new DatasetBizPacket(112, 28038);
			}
			analyDataPacket.setStringValue("auth_check_code", verificationCode);
			MacsRequests.sendBusiness(analyDataPacket, mhandler);
		}
	}

	public String getEnEligBusiKind() {
		return enEligBusiKind;
	}

	/**
	 * The value stored here is sent by querySign in the 127 request.
	 */
	@Override
	public void setEnEligBusiKind(String enEligBusiKind) {
		this.enEligBusiKind = enEligBusiKind;
	}

	@Override
	public void queryUserAge() {

	}

	/**
	 * Eligible products go to 7762 for G or S and to 300 otherwise. Ineligible products under
	 * variant 5 with a level of 4 or less get a re-assessment prompt, where both buttons cancel
	 * the flow. Everything else goes to 431. Example: level "3" under variant 5 prompts, and level
	 * "5" sends 431.
	 */
	private void doEntrust(){
		AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
		int level = 0;
		// A null or non-integer risk level leaves level at 0, which falls into the re-assessment
		// prompt under variant 5.
		try {
			level = Integer.valueOf(accountInfo.getRiskLevel()).intValue();
		}catch (NumberFormatException e){

		}

		if (baseStockInfo.isEligible()) {
			if ("G".equals(baseStockInfo.getCompanyName()) || "S".equals(baseStockInfo.getCompanyName())) {
				query7762();
			} else {
				query300();
			}
		} else if (CommonUtils.isBrokerVariant5() && level <= 4){
			DialogUtils.showDialog(mContext, "提示", "尊敬的投资者，根据中国证监会的适当性要求，您还未做过新的风险测评，请重新进行风险评测，马上去测评?", "取消", new CommonSelectDialog.OnDialogClickListener() {
				@Override
				public void onClickListener(CommonSelectDialog builder) {
					builder.dismiss();
					cancleElig();
				}
			}, "去测评", new CommonSelectDialog.OnDialogClickListener() {
				@Override
				public void onClickListener(CommonSelectDialog builder) {
					cancleElig();
					Intent intent = new Intent();
					TradeActivityRouter.open(mContext, "1-21-4-27-1", intent);
					builder.dismiss();
				}
			});
		}else{
			queryFund431();
		}
	}

	/**
	 * Returns the product stored by start, or null if start continued without storing it.
	 */
	public EligibilityInfo getStockInfomation() {
		return baseStockInfo;
	}

}
