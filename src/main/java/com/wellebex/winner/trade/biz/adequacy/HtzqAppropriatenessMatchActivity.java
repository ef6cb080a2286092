/*
 * Shows one of four appropriateness documents for the selected trading account and records the
 * user's signature with the back end. The intent extra type selects the template and title. For
 * types 0 to 2, the template is filled from the shared process's match model and the launch
 * extras. Clicking sign sends a 28040 request first when isInside is set, and its reply supplies
 * the batch number for a 28033 request; otherwise 28033 is sent directly. The handler then passes
 * control to the shared process (phone query or entruest) or to a 126 request, and closes the
 * screen with isFinsh set so finish() does not cancel the process.
 */
package com.wellebex.winner.trade.biz.adequacy;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.common.utils.ColorUtils2;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.utils.CountDownButtonHelper;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeActivityRouter;
import com.wellebex.winner.trade.utils.TradeUtils;

public class HtzqAppropriatenessMatchActivity extends AbstractTradeActivity {
	private TextView accountName, accountFund, title, content;
	private Button sign;
	private int type;
	/**
	 * Static, so it is shared with whoever launches this screen. finish() clears it once the screen
	 * really closes, and cancels it only when the screen is left without signing.
	 */
	public static HtzqStockEligPrincipleProcess stockEligPrincipleProcess;
	/**
	 * Set before each deliberate close. finish() reads it to choose between closing and asking
	 * (type 2), and between cancelling the shared process or leaving it alone.
	 */
	private boolean isFinsh;
	/**
	 * Batch number from the 28040 reply. It is sent in the 28033 request when isInside is set or
	 * there is no shared process.
	 */
	private String instrBatcNo;
	/**
	 * These start empty, and initData overwrites score and riskName with extras that may be null.
	 * TextUtils.isEmpty covers both cases, so their placeholders are only replaced when a value
	 * exists.
	 */
	private String score = "", riskName = "", companyName = "";
	/**
	 * Read from config in initView and parsed as an int in initData, so it must hold a number for
	 * every type except 2.
	 */
	private String time;
	private AdequacyInfo model;
	private String titleStr;
	private String eligAgreeType;
	/**
	 * Set by the launcher. It changes the request sequence on signing, which placeholders are
	 * filled and how the overall result is derived.
	 */
	private boolean isInside;
	/**
	 * Final HTML shown to the user. The same string is sent back in the signature requests, so
	 * what is displayed is what gets recorded.
	 */
	private String message;

	@Override
	protected void onSetContentView(Context context, ViewGroup contentLayout) {
		View.inflate(context, R.layout.appropriateness_match_layout,getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		// initView must run first: it reads time and companyName, which initData and the template
		// filling use.
		initView();
		initData();
	}

	public void initView() {
		accountName = (TextView) findViewById(R.id.account_name);
		accountFund = (TextView) findViewById(R.id.account_fund);
		title = (TextView) findViewById(R.id.title);
		content = (TextView) findViewById(R.id.content);
		sign = (Button) findViewById(R.id.sign_btn);
		sign.setOnClickListener(onClickListener);
		// One config value holds both the company name and the countdown time;
		// TradeUtils.mapValuesByKeys picks each one out by key.
		String eligValue = AppConfigManager.getInstance().getParamConfig().getString("eligbility_protocol_company_and_freezetime");
		time = TradeUtils.mapValuesByKeys(eligValue, "time");
		companyName = TradeUtils.mapValuesByKeys(eligValue, "name");
	}

	public void initData() {
		AccountInfo account = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
		accountFund.setText(account.getFundAccount());
		accountName.setText(account.getClientName());
		type = getIntent().getIntExtra("type", 0);
		score = getIntent().getStringExtra("total");
		isInside = getIntent().getBooleanExtra("isInside", false);
		riskName = getIntent().getStringExtra("riskLevelName");
		eligAgreeType = getIntent().getStringExtra("eligAgreeType");
		// With no explicit agreement type, one is derived from type: type 0 gives "1", type 2
		// gives "3".
		if (TradeUtils.isNullOrBlankSequence(eligAgreeType))
			eligAgreeType = String.valueOf(type + 1);
		// The model must be taken before the templates are filled. Without a shared process, model
		// stays null and only the company name, score and risk name are substituted.
		if (stockEligPrincipleProcess != null) {
			model = stockEligPrincipleProcess.getMode();
		}
		// Types 0 to 2 use a template with placeholders; type 3 shows its configured text
		// unchanged. Any other type leaves message and titleStr null.
		if (type == 0) {
			message = initMathResultConfrim("appropriateness_principle_result_confirm");
		} else if (type == 1) {
			message = initMathResultConfrim("appropriateness_principle_waring_confirm");
		} else if (type == 2) {
			message = initMathResultConfrim("appropriateness_principle_inform_confirm");
		} else if (type == 3) {
			message = AppConfigManager.getInstance().getParamConfig().getString("appropriateness_principle_fund_info");
		}
		if (type == 0) {
			titleStr = "适当性匹配结果确认书";
		} else if (type == 1) {
			titleStr = "产品或服务不适当警示确认书";
		} else if (type == 2) {
			titleStr = "投资者风险承受能力评估结果告知函";
		} else if (type == 3) {
			titleStr = "基金投资者权益须知";
		}
		title.setText(titleStr);
		// Type 2 is a notice letter, so its button is enabled at once in the highlight colour. The
		// other types are held by CountDownButtonHelper for the configured time.
		if (type != 2) {
			CountDownButtonHelper.startCountDown(sign, Integer.parseInt(time),
					true);
		} else {
			sign.setBackgroundColor(ColorUtils2.getColor(R.color._f24957));
			sign.setEnabled(true);
		}
		// The template text is HTML, so it is rendered rather than shown as raw markup.
		content.setText(Html.fromHtml(message));
	}

	// Fills the configured template's placeholders with the product's match results.
	public String initMathResultConfrim(String key) {
		String json = AppConfigManager.getInstance().getParamConfig().getString(key);
		if (model != null) {
			// Each placeholder gets a model value, or "空" when that value is empty. The pairing of
			// getters to placeholders is fixed here: for example, {stock_name} gets three model
			// values joined with no separator.
			json = json.replace("{stock_name}",
					model.getAssessDate() + model.getFundAccount()+ model.getOperator())
					.replace("{stock_code}", model.getAssessTime())
					.replace("{prodrisk_level_name}",TextUtils.isEmpty(model.getRiskLevel()) ? "空" : model.getRiskLevel())
					.replace("{corp_risk_level_name}",TextUtils.isEmpty(model.getRemark()) ? "空" : model.getRemark());
			// A flag of "1" means match. On a mismatch, only type 1 gets the long sentence and a
			// filled warning. For other types the warning placeholder stays in the text.
			if (model.getAccount().equals("1")) {
				json = json.replace("{risk_level_match_result}", "匹配").replace("{risk_level_warning}", "");
			} else {
				if (type == 1) {
					json = json.replace("{risk_level_match_result}", "不匹配， 该项投资可能导致高出您/贵机构自身承受能力的损失。").replace("{risk_level_warning}","风险等级和产品或服务的风险等级不匹配,");
				} else {
					json = json.replace("{risk_level_match_result}", "不匹配");
				}
			}

			// Term and maximum-loss items are filled only outside; inside, their placeholders stay
			// unreplaced.
			if (!isInside) {
				json = json.replace("{prod_term}",TextUtils.isEmpty(model.getInvestTerm()) ? "空" : model.getInvestTerm())
						.replace("{en_invest_term}",TextUtils.isEmpty(model.getConfirmFlag()) ? "空" : model.getConfirmFlag());
				if (model.getBranch().equals("1")) {
					json = json.replace("{term_match_result}", "匹配").replace("{term_warning}", "");
				} else {
					if (type == 1) {
						json = json.replace("{term_match_result}","不匹配，该项投资可能无法满足您/贵机构预期的流程动性需求或导致其他额外风险。").replace("{term_warning}", "投资期限和产品或服务的投资期限不匹配,");
					} else {
						json = json.replace("{term_match_result}", "不匹配");
					}
				}
			}

			json = json.replace("{finance_type_name}", TextUtils.isEmpty(model.getProductType()) ? "空" : model.getProductType()).replace("{en_invest_kind}", TextUtils.isEmpty(model.getSignDate()) ? "空" : model.getSignDate());
			if (model.getCustomerName().equals("1")) {
				json = json.replace("{kind_match_result}", "匹配").replace("{finance_type_warning}", "");
			} else {
				if (type == 1) {
					json = json.replace("{kind_match_result}","不匹配，该项投资与您/贵机构的目标投资品种不一致。").replace("{finance_type_warning}", "投资品种和产品或服务的投资品种不匹配,");
				} else {
					json = json.replace("{kind_match_result}", "不匹配");
				}
			}

			if (!isInside) {
				json = json.replace("{max_deficit_rate}",TextUtils.isEmpty(model.getInvestKind()) ? "空" : model.getInvestKind())
						.replace("{en_maxdeficit_rate}",TextUtils.isEmpty(model.getValidDate()) ? "空" : model.getValidDate());
				if (model.getClientType().equals("1")) {
					json = json.replace("{deficit_rate_match_result}", "匹配").replace("{max_deficit_rate_warning}", "");
				} else {
					if (type == 1) {
						json = json.replace("{deficit_rate_match_result}", "不匹配，该项投资与您/贵机构的最大亏损率不一致。").replace("{max_deficit_rate_warning}", "最大亏损率和产品或服务的最大亏损率不匹配,");
					} else {
						json = json.replace("{deficit_rate_match_result}","不匹配");
					}
				}
			}
			// Inside, the overall result fails if either the risk or the kind flag is "0".
			// Outside, all four flags must be "1" to give "匹配".
			if (isInside) {
				if (model.getCustomerName().equals("0") || model.getAccount().equals("0")) {
					json = json.replace("{match_result}", "不匹配");
				} else {
					json = json.replace("{match_result}", "匹配");
				}
			} else if (model.getClientType().equals("1") && model.getAccount().equals("1") && model.getBranch().equals("1") && model.getCustomerName().equals("1")) {
				json = json.replace("{match_result}", "匹配");
			} else {
				json = json.replace("{match_result}", "不匹配");
			}
		}
		// Applied whether or not a model exists.
		json = json.replace("{company_name}", companyName);
		if (!TextUtils.isEmpty(score)) {
			json = json.replace("{score}", score);
		}
		if (!TextUtils.isEmpty(riskName)) {
			json = json.replace("{question_risk_level_name}", riskName);
		}
		return json;
	}

	/**
	 * Replies to all four request kinds arrive here. Each branch decides what the shared process
	 * does next and whether the screen closes.
	 */
	Handler mHandler = new HsHandler() {
		@Override
		public void hsHandleMessage(Message msg) {
			INetworkEvent event = (INetworkEvent) msg.obj;
			if (event != null) {
				// Type 3 hands on and closes. For types 0 and 1, when isSmsCheckAlways holds (or
				// isSmsCheckOutsideOnly holds and the screen is not inside) and the cancel switch
				// is "0", the process queries the phone. Otherwise, inside goes on to markInside
				// and outside to entruest. Type 2 inside also goes to markInside.
				if (event.getFunctionId() == 28033) {
					if (type == 3) {
						if (stockEligPrincipleProcess != null) {
							stockEligPrincipleProcess.entruest();
						}
						isFinsh = true;
						finish();
					} else {
						if (type == 0 || type == 1) {
							if (((CommonUtils.isSmsCheckOutsideOnly() && !isInside) || CommonUtils.isSmsCheckAlways())
									&& AppConfigManager.getInstance().getParamConfig().getString("is_cancel_sms_verification_code").equals("0")) {
								if (stockEligPrincipleProcess != null) {
									stockEligPrincipleProcess.queryPhone();
								}
							} else {
								if (isInside) {
									markInside();
								} else {
									if (stockEligPrincipleProcess != null) {
										stockEligPrincipleProcess.entruest();
									}
								}
							}
						} else if (isInside) {
							markInside();
						}
						// Inside, the screen stays open until the 126 reply, which then closes it.
						if (!isInside) {
							isFinsh = true;
							finish();
						}
					}
				} else if (event.getFunctionId() == 809802) {
					if (stockEligPrincipleProcess != null) {
						stockEligPrincipleProcess.entruest();
					}
					isFinsh = true;
					finish();
				}else if (event.getFunctionId() == 28040) {
					// The 28040 reply supplies the batch number that mark28033 then sends,
					// chaining the inside signing.
					DatasetBizPacket packet = new DatasetBizPacket(event.getMessageBody());
					instrBatcNo = packet.getStringValue("instr_batch_no");
					mark28033();
				} else if (event.getFunctionId() == 126) {
					if (stockEligPrincipleProcess != null) {
						stockEligPrincipleProcess.entruest();
					}
					isFinsh = true;
					finish();
				}
			}

		}

		@Override
		public void errorResult() {
			// On a failure reported by the handler, the process is cancelled but the screen stays
			// open and isFinsh is unchanged.
			if (stockEligPrincipleProcess != null) {
				stockEligPrincipleProcess.cancleElig();
			}
		}

	};

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.sign_btn) {
				// Inside, a 28040 request runs first to obtain a batch number; outside, the
				// process already holds one.
				if(isInside){
					mark28040();
				} else {
					mark28033();
				}
			}
		}

	};

	/**
	 * Sends function 126 with the agreement type, the business kind from the shared process and
	 * the shown title plus message. It needs stockEligPrincipleProcess to be set, and its reply
	 * hands on and closes the screen.
	 */
	public void markInside() {
		DatasetBizPacket packet = null;
		AccountInfo account = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
		// Stock and margin accounts use different first arguments, 103 and 112, with the same
		// function id.
		if(account.isStockAccount()){
			packet = new DatasetBizPacket(103, 126);
		} else if(account.isMarginAccount()){
			packet = new DatasetBizPacket(112, 126);
		}
		packet.setStringValue("elig_agree_type", eligAgreeType);
		String title = this.title.getText().toString();
		packet.setStringValue("en_elig_busi_kind", stockEligPrincipleProcess.getEnEligBusiKind());
		packet.setStringValue("registe_content", title + message);
		MacsRequests.sendBusiness(packet, mHandler);
	}

	public void mark28033() {
		DatasetBizPacket packet = null;
		AccountInfo account = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
		if(account.isStockAccount()){
			packet = new DatasetBizPacket(103, 28033);
		} else if(account.isMarginAccount()){
			packet = new DatasetBizPacket(112, 28033);
		}
		// Outside with a process, the process's batch number is used; otherwise the one from the
		// 28040 reply.
		if (stockEligPrincipleProcess != null && !isInside) {
			packet.setStringValue("instr_batch_no",stockEligPrincipleProcess.getInstrBatcNo());
		} else {
			packet.setStringValue("instr_batch_no", instrBatcNo);
		}
		String title = this.title.getText().toString();
		// oper_info carries the signed text and an MD5 hex digest. Type 3 sends a fixed statement
		// plus the digest of message alone. Other types send title plus message and the digest of
		// that same concatenation.
		if(type == 3){
			packet.setStringValue("oper_info","本人/机构已阅读并签署《证券投资基金投资人权益须知》," + TradeUtils.md5Hex(message.getBytes()));
		}else{
			packet.setStringValue("oper_info", title + message+","+TradeUtils.md5Hex((title + message).getBytes()));
		}
		MacsRequests.sendBusiness(packet, mHandler);
	}

	/**
	 * Sends the model's match flags so the reply can supply a batch number; model must be non-null
	 * here.
	 */
	private void mark28040() {
		DatasetBizPacket packet = null;
		AccountInfo account = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
		if(account.isStockAccount()){
			packet = new DatasetBizPacket(103, 28040);
		} else if(account.isMarginAccount()){
			packet = new DatasetBizPacket(112, 28040);
		}
		// Each flag is taken from the same getter that initMathResultConfrim uses for that item:
		// getAccount for risk, getCustomerName for kind, getBranch for term and getClientType for
		// maximum loss.
		packet.setStringValue("exchange_type", model.getMarket());
		packet.setStringValue("stock_code", model.getAssessTime());
		packet.setStringValue("elig_risk_flag", model.getAccount());
		packet.setStringValue("elig_investkind_flag", model.getCustomerName());
		packet.setStringValue("elig_term_flag", model.getBranch());
		packet.setStringValue("elig_deficitrate_flag", model.getClientType());
		MacsRequests.sendBusiness(packet, mHandler);
	}

	@Override
	public void finish() {
		// An unsigned notice letter (type 2) cannot be left silently. The dialog asks first. Every
		// path that closes on purpose after the signing (the flow handed on) sets isFinsh.
		if(type==2&&!isFinsh){
			showDialog();
		}else{
			super.finish();
			// Drop the shared process only after a real close, so a later screen starts without it.
			// It is cancelled only when the screen is left without signing: after the signing the
			// flow has already gone on.
			if(stockEligPrincipleProcess!=null){
				if (!isFinsh) {
					stockEligPrincipleProcess.cancleElig();
				}
				stockEligPrincipleProcess = null;
			}
		}
	}
	
	@Override
	public CharSequence getCustomeTitle() {
		// Null for a type outside 0 to 3.
		return titleStr;
	}

	/**
	 * The first button only dismisses the dialog and cancels the process, leaving the screen open.
	 * The second cancels, closes the screen and opens the re-assessment screen.
	 */
	public void showDialog() {
		DialogUtils.showDialogFull(this, "提示", "尊敬的投资者，您还未签署告知函，是否要重新调整风险评测结果？", "取消",
				new CommonSelectDialog.OnDialogClickListener() {

					@Override
					public void onClickListener(CommonSelectDialog dialog) {
						dialog.dismiss();
						stockEligPrincipleProcess.cancleElig();
					}
				}, "重新评测",
				new CommonSelectDialog.OnDialogClickListener() {

					@Override
					public void onClickListener(CommonSelectDialog dialog) {
						// The process is cancelled before the re-assessment menu opens. isFinsh is
						// set before finish() so the type 2 check closes the screen instead of
						// reopening this dialog.
						if (stockEligPrincipleProcess != null) {
							stockEligPrincipleProcess.cancleElig();
						}
						isFinsh = true;
						finish();
						// The same route key both opens the re-assessment screen and looks up its
						// title from the trade config.
						Intent intent = new Intent();
						intent.putExtra("title",
								AppConfigManager.getInstance().getTradeSysConfig().getActivityTitle("1-21-4-27-1"));
						TradeActivityRouter.open(HtzqAppropriatenessMatchActivity.this,
								"1-21-4-27-1", intent);
						dialog.dismiss();
					}
				});
	}

}
