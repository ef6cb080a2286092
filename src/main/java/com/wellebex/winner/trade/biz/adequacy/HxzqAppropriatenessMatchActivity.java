/*
 * Shows one signable disclosure or confirmation document, chosen by the integer "type" extra, and
 * records the investor's signature with a business request. The HTML template comes from app
 * config, and its placeholders are filled from the shared AdequacyInfo model and the selected
 * account. The static stockEligPrincipleProcess links this page to its caller. initData reads the
 * model and business kind from it, and the response handler calls back into it (entruest,
 * queryPhone or mark28040) depending on which function id answered. Control runs from initView and
 * initData, to a sign click, to one of the mark methods, to mHandler, and then to finish.
 */
package com.wellebex.winner.trade.biz.adequacy;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.inter.SignInteraction;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.CountDownButtonHelper;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeActivityRouter;
import com.wellebex.winner.trade.utils.TradeColors;
import com.wellebex.winner.trade.utils.TradeUtils;

public class HxzqAppropriatenessMatchActivity extends AbstractTradeActivity {

	/**
	 * Set by the caller before this page opens. It is static, so it outlives the instance, and
	 * finish sets it to null once the page really closes.
	 */
	public static SignInteraction stockEligPrincipleProcess;
	private TextView accountName, accountFund, title, content;
	private Button sign;
	/**
	 * Filled template text, which may contain HTML. It is rendered into content and also sent,
	 * with a hash, as the signed content in the mark requests.
	 */
	private String message;
	/**
	 * Selects the document text, the title, whether the countdown runs, and which request the sign
	 * button sends. Values outside 0 to 10 leave message and titleStr unset.
	 */
	private int type;
	private AccountInfo session;
	/**
	 * Becomes true after a successful signing response or a re-assessment choice. This lets finish
	 * close a type 2 page instead of showing the reminder dialog.
	 */
	private boolean isFinsh;
	private boolean isInside;
	private boolean is241;

	private String score = "";
	private String riskName = "";
	private String companyName = "";

	private String url = "";
	private String getTitle;

	private ScrollView textContent;
	private WebView webContent;
	/**
	 * Set only when the process object is a StockEligPrincipleProcess; otherwise it stays null and
	 * markInside sends null for en_elig_busi_kind.
	 */
	private String enEligBusiKind;
	private String eligAgreeType;
	/**
	 * Countdown length for the sign button. It comes from config in initView and is parsed with
	 * Integer.parseInt in initData.
	 */
	private String time;

	private AdequacyInfo model;
	private String titleStr;
	private LinearLayout quanyi;

	@Override
	protected void onSetContentView(Context context, ViewGroup group) {
		// Inflates the page into the base activity's main layout rather than replacing the whole
		// content view.
		View.inflate(context, R.layout.appropriateness_match_layout,
				getMainLayout());

	}

	@Override
	protected void onWellebexInitPage() {
		// The base setup must run first so the inflated layout exists before findViewById is
		// called.
		super.onWellebexInitPage();
		// Views must be bound before initData writes text, visibility and the countdown into them.
		initView();
		initData();
	}

	private void initView() {
		accountName = (TextView) findViewById(R.id.account_name);
		accountFund = (TextView) findViewById(R.id.account_fund);
		title = (TextView) findViewById(R.id.title);
		content = (TextView) findViewById(R.id.content);
		sign = (Button) findViewById(R.id.sign_btn);
		sign.setOnClickListener(onClickListener);
		sign.setOnClickListener(onClickListener);
		quanyi = (LinearLayout) findViewById(R.id.quanyi_bouton);

		Button supprimer = (Button) findViewById(R.id.supprimer_bouton);
		supprimer.setOnClickListener(onClickListener);
		Button confirmation = (Button) findViewById(R.id.confirmation_bouton);
		confirmation.setOnClickListener(onClickListener);

		// One config string holds several keyed entries. mapValuesByKeys pulls out "time" for the
		// countdown and "name" for the {company_name} placeholder.
		String configValue = AppConfigManager.getInstance().getParamConfig()
				.getString(
						"eligbility_protocol_company_and_freezetime");

		time = TradeUtils.mapValuesByKeys(configValue, "time");
		companyName = TradeUtils.mapValuesByKeys(configValue, "name");

		textContent = (ScrollView) findViewById(R.id.text_content);

		webContent = (WebView) findViewById(R.id.web_content);
		// Zoom, wide viewport and overview mode let a loaded page fit the screen width while still
		// being zoomable.
		webContent.getSettings().setSupportZoom(true);
		webContent.getSettings().setBuiltInZoomControls(true);
		webContent.getSettings().setUseWideViewPort(true);
		webContent.getSettings().setLoadWithOverviewMode(true);
	}

	private void initData() {

		session = AppConfigManager.getInstance().getTradeLoginConfig()
				.getSelectedAccount();
		accountFund.setText(session.getFundAccount());
		accountName.setText(session.getClientName());

		type = getIntent().getIntExtra("type", 0);
		// score and riskName may be null. initMathResultConfrim substitutes them only when they
		// are non-empty.
		score = getIntent().getStringExtra("total");

		isInside = getIntent().getBooleanExtra("isInside", false);
		is241 = getIntent().getBooleanExtra("is241", false);
		riskName = getIntent().getStringExtra("riskLevelName");
		eligAgreeType = getIntent().getStringExtra("eligAgreeType");
		getTitle = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");

		// The model must be loaded before any initMathResultConfrim call below, because those
		// calls fill most placeholders from it.
		if (stockEligPrincipleProcess != null) {
			model = stockEligPrincipleProcess.getMode();
			if (stockEligPrincipleProcess instanceof StockEligPrincipleProcess) {
				enEligBusiKind = ((StockEligPrincipleProcess) stockEligPrincipleProcess)
						.getEnEligBusiKind();
			}
		}

		// Each type selects a config template key and a title, and some titles differ under broker
		// variant 7. For example, type 1 under variant 7 gets the product risk warning title.
		if (type == 0) {
			message = initMathResultConfrim("appropriateness_principle_result_confirm");
			if (CommonUtils.isBrokerVariant7())
				titleStr = "适当性匹配意见及投资者确认书";
			else
				titleStr = "适当性评估结果确认书";
		} else if (type == 1) {
			message = initMathResultConfrim("appropriateness_principle_waring_confirm");
			if (CommonUtils.isBrokerVariant7())
				titleStr = "产品或服务风险警示及投资者确认书";
			else
				titleStr = "产品或服务不适当警示及投资者确认书";

		} else if (type == 2) {
			message = initMathResultConfrim("appropriateness_principle_inform_confirm");
			titleStr = "投资者风险承受能力评估结果告知函";
		} else if (type == 3) {
			if (CommonUtils.isBrokerVariant7()) {
				message = initMathResultConfrim("otc_appropriateness_fund_risk_tip");
				titleStr = "收益凭证风险揭示书";
			} else {

				// This template is used as stored, with no placeholder substitution.
				message = AppConfigManager
						.getInstance()
						.getParamConfig()
						.getString(
								"appropriateness_principle_risk_announcement");
				titleStr = "风险揭示书";
			}
		} else if (type == 4 || type == 5 || type == 6 || type == 7
				|| type == 8) {
			message = initMathResultConfrim("appropriateness_fund_risk_tip");
			titleStr = "产品风险揭示书";
		} else if (type == 9) {
			// Type 9 hides the single sign button and shows the cancel/confirm bar instead. Those
			// two buttons are handled in onClickListener.
			sign.setVisibility(View.GONE);
			quanyi.setVisibility(View.VISIBLE);
			message = AppConfigManager.getInstance().getParamConfig()
					.getString("appropriateness_principle_fund_info");
			titleStr = "权益须知";
		} else if (type == 10) {
			// Type 10 shows the web view instead of the text area. Its message stays null, so
			// content is left untouched.
			textContent.setVisibility(View.GONE);
			webContent.setVisibility(View.VISIBLE);
			titleStr = "风险揭示书";
		}

		// A non-blank "title" extra overrides the per-type title.
		if (!CommonUtils.isBlank(getTitle)) {
			titleStr = getTitle;
		}
		title.setText(titleStr);

		// Types 2 and 10 can be signed at once. Every other type waits for the countdown, so time
		// must be an integer string or parseInt throws NumberFormatException.
		if (type == 2 || type == 10) {
			sign.setBackgroundColor(TradeColors.getColor(R.color._f24957));
			sign.setEnabled(true);
		} else {
			CountDownButtonHelper.startCountDown(sign, Integer.parseInt(time),
					true);
		}

		// Html.fromHtml turns the template's markup into styled text.
		if (!TextUtils.isEmpty(message))
			content.setText(Html.fromHtml(message));

		// 加载资源
		if (!TextUtils.isEmpty(url)) {
			// Any type may load a page here when a url extra is given, although the web view is
			// shown only for type 10.
			webContent.loadUrl(url);
		}
	}

	/**
	 * Fills a config template by plain string replacement. Each empty model value becomes "空".
	 * Each match flag equal to "1" becomes "匹配"; otherwise type 1 gets an explanatory sentence and
	 * other types get a bare "不匹配". For example, account "0" with type 0 yields "不匹配" for
	 * {risk_level_match_result}.
	 */
	private String initMathResultConfrim(String key) {

		String configValue = AppConfigManager.getInstance().getParamConfig()
				.getString(key);

		// Without a model, only {company_name}, {score} and {question_risk_level_name} are
		// replaced, and every other placeholder stays literal in the text.
		if (model != null) {

			String replace = null;
			// Only variant 7 maps a blank concatenation to "空". Java string concatenation turns
			// null parts into "null", so three null fields give "nullnullnull", which is not
			// blank.
			if (CommonUtils.isBrokerVariant7()) {
				String name = model.getAssessDate() + model.getFundAccount()
						+ model.getOperator();
				replace = configValue.replace("{stock_name}", CommonUtils
						.isBlank(name) ? "空" : name);
			} else {
				replace = configValue
						.replace(
								"{stock_name}",
								model.getAssessDate() + model.getFundAccount()
										+ model.getOperator());
			}

			String replace2 = replace
					.replace(
							"{stock_code}",
							TextUtils.isEmpty(model.getAssessTime()) ? "空"
									: model.getAssessTime());

			String replace3 = replace2
					.replace("{prodrisk_level_name}",
							TextUtils.isEmpty(model.getRiskLevel()) ? "空"
									: model.getRiskLevel())
					.replace(
							"{corp_risk_level_name}",
							TextUtils.isEmpty(model.getRemark()) ? "空"
									: model.getRemark())
					.replace("{client_name}",
							TextUtils.isEmpty(session.getClientName()) ? "空"
									: session.getClientName())
					.replace(
							"{client_id}",
							TextUtils.isEmpty(session.getFundAccount()) ? "空"
									: session.getFundAccount());

			// The flag fields are compared with "1" by calling equals on the getter result, so
			// these getters must not return null.
			if (model.getAccount().equals("1")) {
				replace3 = replace3.replace("{risk_level_match_result}", "匹配");
			} else if (type == 1) {
				replace3 = replace3
						.replace("{risk_level_match_result}",
								"不匹配， 该项投资可能导致高出您/贵机构自身承受能力的损失。");
			} else {
				replace3 = replace3.replace("{risk_level_match_result}", "不匹配");
			}

			String replace4 = replace3.replace("{prod_term}",
					TextUtils.isEmpty(model.getInvestTerm()) ? "空" : model
							.getInvestTerm());

			String replace5 = replace4.replace("{en_invest_term}",
					TextUtils.isEmpty(model.getConfirmFlag()) ? "空" : model
							.getConfirmFlag());

			// {corp_info_risk_tip} is replaced only for variant 7 with types 4 to 8, which are
			// exactly the types for which leRisque returns non-null text.
			if (CommonUtils.isBrokerVariant7()
					&& (type == 4 || type == 5 || type == 6 || type == 7 || type == 8)) {
				replace5 = replace5.replace("{corp_info_risk_tip}", leRisque());
			}

			if (model.getBranch().equals("1")) {
				replace5 = replace5.replace("{term_match_result}", "匹配");
			} else if (type == 1) {
				replace5 = replace5
						.replace("{term_match_result}",
								"不匹配，该项投资可能无法满足您/贵机构预期的流程动性需求或导致其他额外风险。");
			} else {
				replace5 = replace5.replace("{term_match_result}", "不匹配");
			}

			// The {finance_type_name} placeholder takes the product code under variant 7 and the
			// product type otherwise.
			if (CommonUtils.isBrokerVariant7()) {
				replace5 = replace5.replace(
						"{finance_type_name}",
						TextUtils.isEmpty(model.getProductCode()) ? "空" : model
								.getProductCode());
			} else {
				replace5 = replace5.replace(
						"{finance_type_name}",
						TextUtils.isEmpty(model.getProductType()) ? "空" : model
								.getProductType());
			}
			replace5 = replace5.replace(
					"{en_invest_kind}",
					TextUtils.isEmpty(model.getSignDate()) ? "空" : model
							.getSignDate());

			if (model.getClientType().equals("1")) {
				replace5 = replace5.replace("{kind_match_result}", "匹配");
			} else if (type == 1) {
				replace5 = replace5.replace("{kind_match_result}",
						"不匹配，该项投资与您/贵机构的目标投资品种不一致。");
			} else {
				replace5 = replace5.replace("{kind_match_result}", "不匹配");
			}

			replace5 = replace5.replace(
					"{max_deficit_rate}",
					TextUtils.isEmpty(model.getInvestKind()) ? "空" : model
							.getInvestKind());

			replace5 = replace5.replace(
					"{en_maxdeficit_rate}",
					TextUtils.isEmpty(model.getValidDate()) ? "空" : model
							.getValidDate());

			if (model.getCustomerName().equals("1")) {
				replace5 = replace5.replace("{deficit_rate_match_result}",
						"匹配");
			} else if (type == 1) {
				replace5 = replace5.replace("{deficit_rate_match_result}",
						"不匹配，该项投资与您/贵机构的最大亏损率不一致。");
			} else {
				replace5 = replace5.replace("{deficit_rate_match_result}", "不匹配");
			}

			// 任一项不匹配即视为不匹配
			if (!model.getCustomerName().equals("1")
					|| !model.getAccount().equals("1")
					|| !model.getBranch().equals("1")
					|| !model.getClientType().equals("1")) {
				// Only these four flags feed the overall result. For example, customerName,
				// account and clientType equal to "1" but branch "0" gives "不匹配".
				replace5 = replace5.replace("{match_result}", "不匹配");
			} else {
				replace5 = replace5.replace("{match_result}", "匹配");
			}
			configValue = replace5;
		}

		// The company name from config is always applied, with or without a model.
		configValue = configValue.replace("{company_name}", companyName);
		// 非必须要有值
		if (!TextUtils.isEmpty(score)) {
			configValue = configValue.replace("{score}", score);
		}
		if (!TextUtils.isEmpty(riskName)) {
			configValue = configValue.replace("{question_risk_level_name}",
					riskName);
		}

		return configValue;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The page now holds the new intent; its type defaults to 3, and initData rereads every
		// extra from it.
		getIntent().putExtra("type", intent.getIntExtra("type", 3));
		// initData rereads every extra, rebuilds the text and restarts the countdown for the new
		// type.
		initData();
		// The header title is refreshed because initData may have changed titleStr.
		if (mHeaderView.getTitleView() != null)
			mHeaderView.getTitleView().setText(
					getCustomeTitle().toString().trim());

	}

	/**
	 * Routes clicks on the sign, cancel and confirm buttons. The latter two are visible only for
	 * type 9.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.sign_btn) {
				// Type 3 is checked before isInside. It sends function 28033 under variant 7 and
				// 28043 otherwise.
				if (type == 3) {
					if (CommonUtils.isBrokerVariant7()) {
						mark28033();
					} else
						mark28043();
				} else {
					// For every type except 3, isInside takes precedence over the type-specific
					// paths below.
					if (isInside) {
						markInside();
					} else {

						if (CommonUtils.isBrokerVariant7() && type == 2) {
							// isFinsh is set before finish so that a type 2 page closes without
							// the reminder dialog and without sending a request.
							isFinsh = true;
							finish();
						} else if (type == 10) {
							// Type 10 reports RESULT_OK to the caller instead of sending a
							// request.
							setResult(RESULT_OK);
							finish();
						} else if (is241
								|| (!CommonUtils.isBlank(getIntent()
										.getStringExtra("isxjb"))
										&& getIntent().getStringExtra("isxjb")
												.equals("1-21-17-7"))) {

							mark241();
						} else {
							mark28033();
						}
					}

				}
			}

			if (v.getId() == R.id.supprimer_bouton) {
				finish();
			}

			if (v.getId() == R.id.confirmation_bouton) {
				// Confirming continues the caller's flow through entruest, and the page then
				// closes even when no process is set.
				if (stockEligPrincipleProcess != null) {
					stockEligPrincipleProcess.entruest();
				}
				finish();
			}

		};
	};

	/**
	 * Each response is matched by function id to the next step on the shared process object, and
	 * the page then closes. Only function ids 28033, 28043, 126, 809802 and 241 are acted on.
	 */
	private Handler mHandler = new HsHandler() {

		@Override
		public void hsHandleMessage(Message msg) {
			INetworkEvent event = (INetworkEvent) msg.obj;
			if (event != null) {
				if (event.getFunctionId() == 28033) {
					// After a 28033 response for types 0 or 1, or variant-7 type 3, queryPhone
					// runs under variant 3 when isMatching(431) is false and the SMS config is
					// "0". Otherwise entruest runs.
					if (type == 0 || type == 1
							|| CommonUtils.isBrokerVariant7() && type == 3) {
						if (stockEligPrincipleProcess != null
								&& CommonUtils.isBrokerVariant3()
								&& !((StockEligPrincipleProcess) stockEligPrincipleProcess)
										.isMatching(431)
								&& "0".equals(AppConfigManager.getInstance()
										.getParamConfig()
										.getString(
												"is_cancel_sms_verification_code"))) {
							if (stockEligPrincipleProcess != null) {
								stockEligPrincipleProcess.queryPhone();
							}
						} else {
							if (stockEligPrincipleProcess != null) {
								stockEligPrincipleProcess.entruest();
							}
						}

					}
					// Under variant 7, types 4 to 8 also continue with entruest after a 28033
					// response.
					if (CommonUtils.isBrokerVariant7()) {
						if (type == 4 || type == 5 || type == 6 || type == 7
								|| type == 8) {
							if (stockEligPrincipleProcess != null) {
								stockEligPrincipleProcess.entruest();
							}
						}
					}
					// Marking the page finished first keeps finish from showing the type 2
					// reminder.
					isFinsh = true;
					finish();

				} else if (event.getFunctionId() == 28043) {
					// 点击以后自动发送委托
					if (stockEligPrincipleProcess != null) {
						stockEligPrincipleProcess.entruest();
					}
					isFinsh = true;
					finish();
				} else if (event.getFunctionId() == 126) {

					if (stockEligPrincipleProcess != null) {
						((StockEligPrincipleProcess) stockEligPrincipleProcess)
								.mark28040();
					}
					isFinsh = true;
					finish();
				} else if (event.getFunctionId() == 809802) {
					if (stockEligPrincipleProcess != null) {
						// Variant 12 continues with entruest; otherwise mark28040 runs only when
						// the process is the concrete StockEligPrincipleProcess.
						if (CommonUtils.isBrokerVariant12()) {
							stockEligPrincipleProcess.entruest();
						} else {
							if (stockEligPrincipleProcess instanceof StockEligPrincipleProcess) {
								((StockEligPrincipleProcess) stockEligPrincipleProcess)
										.mark28040();
							}
						}
					}
					finish();
				} else if (event.getFunctionId() == 241) {
					if (stockEligPrincipleProcess != null) {
						stockEligPrincipleProcess.entruest();
					}
					isFinsh = true;
					finish();
				}
			}
		}

		// Error responses are ignored, so the page stays open and the user can tap sign again.
		@Override
		public void errorResult() {
		}
	};

	/**
	 * Sends function 126 with system 103 for a stock account or 112 for a margin account. Any
	 * other account type sends nothing. The registered content is the title plus the raw template
	 * text.
	 */
	private void markInside() {
		DatasetBizPacket dataset = null;
		AccountInfo session = AppConfigManager.getInstance()
				.getTradeLoginConfig().getSelectedAccount();
		if (session.isStockAccount()) {
			dataset = new DatasetBizPacket(103, 126);
		} else if (session.isMarginAccount()) {
			dataset = new DatasetBizPacket(112, 126);
		}

		if (dataset != null) {

			dataset.setStringValue("elig_agree_type", eligAgreeType);

			String titleTemp = title.getText().toString();
			dataset.setStringValue("en_elig_busi_kind", enEligBusiKind);
			dataset.setStringValue("registe_content", titleTemp + message);

			MacsRequests.sendBusiness(dataset, mHandler);
		}

	}

	/**
	 * Sends function 28043. Unlike mark28033, it reads stockEligPrincipleProcess and model without
	 * null checks, so both must be set. Inside mode fills exchange_type and entrust_prop from the
	 * company name and protocol url; otherwise it uses the product name and "L".
	 */
	private void mark28043() {
		DatasetBizPacket dataset = null;
		AccountInfo session = AppConfigManager.getInstance()
				.getTradeLoginConfig().getSelectedAccount();
		if (session.isStockAccount()) {
			dataset = new DatasetBizPacket(103, 28043);
		} else if (session.isMarginAccount()) {
			dataset = new DatasetBizPacket(112, 28043);
		}

		EligibilityInfo stockInfo = stockEligPrincipleProcess.getStockInfo();

		if (dataset != null) {
			if (isInside) {
				dataset.setStringValue("exchange_type",
						stockInfo.getCompanyName());

				dataset.setStringValue("stock_code", model.getAssessTime());

				dataset.setStringValue("entrust_prop",
						stockInfo.getProtocolUrl());
			} else {
				dataset.setStringValue("stock_code", model.getAssessTime());

				dataset.setStringValue("exchange_type",
						stockInfo.getProductName());
				dataset.setStringValue("entrust_prop", "L");
			}

			MacsRequests.sendBusiness(dataset, mHandler);
		}

	}

	/**
	 * Sends function 28033. oper_info is an optional header, then the title and text, then a comma
	 * and an MD5 hex digest of the title plus the raw message. Variant 7 shows the text in
	 * rendered form, but the digest is always taken over the raw HTML.
	 */
	private void mark28033() {
		DatasetBizPacket dataset = null;
		AccountInfo session = AppConfigManager.getInstance()
				.getTradeLoginConfig().getSelectedAccount();
		if (session.isStockAccount()) {
			dataset = new DatasetBizPacket(103, 28033);
		} else if (session.isMarginAccount()) {
			dataset = new DatasetBizPacket(112, 28033);
		}

		if (dataset != null) {
			if (stockEligPrincipleProcess != null) {
				dataset.setStringValue("instr_batch_no",
						stockEligPrincipleProcess.getInstrBatcNo());
			}

			EligibilityInfo stockInfo = stockEligPrincipleProcess != null ? stockEligPrincipleProcess
					.getStockInfo() : null;
			// Eligibility level 2 adds businsys_type "6" to the packet.
			if (stockInfo != null && stockInfo.getLevel() == 2) {
				dataset.setStringValue("businsys_type", "6");
			}

			String titleTemp = title.getText().toString();

			String fundAccount = session.getFundAccount();

			String name = session.getClientName();

			if (CommonUtils.isBrokerVariant7()) {

				String head = "";
				// The investor name and account header is added only for types outside 4 to 8. For
				// example, type 5 gets no header and type 0 does.
				if (type < 4 || type > 8) {
					head = ("投资者姓名:" + name + ";资金账号:" + fundAccount + "。");
				}
				dataset.setStringValue(
						"oper_info",
						head
								+ titleTemp
								+ Html.fromHtml(message)
								+ ","
								+ TradeUtils.md5Hex((titleTemp + message)
										.getBytes()));
			} else {
				dataset.setStringValue(
						"oper_info",
						titleTemp
								+ message
								+ ","
								+ TradeUtils.md5Hex((titleTemp + message)
										.getBytes()));
			}

			MacsRequests.sendBusiness(dataset, mHandler);
		}

	}

	/**
	 * Sends function 241, always with system 103 whatever the account type, and always with the
	 * name and account header.
	 */
	private void mark241() {
		AccountInfo session = AppConfigManager.getInstance()
				.getTradeLoginConfig().getSelectedAccount();

		DatasetBizPacket dataset = new DatasetBizPacket(103, 241);

		String titleTemp = title.getText().toString();

		String fundAccount = session.getFundAccount();

		String name = session.getClientName();

		String head = ("投资者姓名:" + name + ";资金账号:" + fundAccount + "。");

		dataset.setStringValue(
				"risk_remind_info",
				head
						+ titleTemp
						+ Html.fromHtml(message)
						+ ","
						+ TradeUtils.md5Hex((titleTemp + message).getBytes()));

		MacsRequests.sendBusiness(dataset, mHandler);
	}

	@Override
	public void finish() {

		// A type 2 page that has not been signed asks the user what to do instead of closing. All
		// other closes clear the shared process object.
		if (type == 2 && !isFinsh) {
			showDialog();
		} else {
			super.finish();
			stockEligPrincipleProcess = null;
		}
	}

	@Override
	public CharSequence getCustomeTitle() {
		return titleStr;
	}

	/**
	 * Cancel only dismisses the dialog. Re-assess closes this page and opens the assessment again:
	 * variant 12 opens the configured web hall url as dialog route "1-826", and other variants
	 * open route "1-21-4-27-1" with its configured title.
	 */
	private void showDialog() {

		DialogUtils.showTwoButtonDialog(HxzqAppropriatenessMatchActivity.this,
				"提示",
				"尊敬的投资者，您还未签署告知函，是否要重新调整风险评测结果？", "取消",
				new CommonSelectDialog.OnDialogClickListener() {

					@Override
					public void onClickListener(CommonSelectDialog dialog) {
						dialog.dismiss();
					}
				}, "重新评测", new CommonSelectDialog.OnDialogClickListener() {

					@Override
					public void onClickListener(CommonSelectDialog dialog) {
						// isFinsh must be set before finish, otherwise finish would show this
						// dialog again.
						isFinsh = true;
						finish();

						Intent intent = new Intent();

						if (CommonUtils.isBrokerVariant12()) {
							intent.putExtra(
									"key_url",
									AppConfigManager
											.getInstance()
											.getParamConfig()
											.getString(
													"hxzq_wangting_url"));
							intent.putExtra("activity_title_key", "示例掌厅");

							// 为网厅
							TradeActivityRouter.openAsDialog(
									HxzqAppropriatenessMatchActivity.this,
									"1-826", intent);
						} else {
							intent.putExtra("title", AppConfigManager
									.getInstance().getTradeSysConfig()
									.getActivityTitle("1-21-4-27-1"));

							TradeActivityRouter.open(
									HxzqAppropriatenessMatchActivity.this,
									"1-21-4-27-1", intent);

						}
						dialog.dismiss();

					}
				});
	}

	/**
	 * Returns fixed product risk text for types 4 to 8, one text per type, and null for any other
	 * type.
	 */
	private String leRisque() {

		String risque = null;
		if (type == 4) {
			risque = "本产品结构简单，过往业绩及净值的历史波动率低，投资标的流动性好、不含衍生品，估值政策清晰，杠杆不超监管规定标准。依据《基金募集机构投资者适当性管理实施指引》规定，保守型、谨慎型、稳健型、积极型及激进型普通投资者可购买本产品或者服务。";
		}

		if (type == 5) {
			risque = "本产品结构简单，过往业绩及净值的历史波动率低，投资标的流动性好、投资衍生品以套期保值为目的，估值政策清晰，杠杆不超监管规定标准。依据《基金募集机构投资者适当性管理实施指引》规定，谨慎型、稳健型、积极型及激进型普通投资者可购买本产品或者服务。";
		}

		if (type == 6) {
			risque = "本产品结构简单，过往业绩及净值的历史波动率较高，投资标的流动性好、投资衍生品以对冲为目的，估值政策清晰，杠杆不超监管规定标准。依据《基金募集机构投资者适当性管理实施指引》规定，稳健型、积极型及激进型普通投资者可购买本产品或者服务。";
		}

		if (type == 7) {
			risque = "本产品结构复杂，过往业绩及净值的历史波动率高，投资标的流动性较差、估值政策较清晰，一倍(不含)以上至三倍(不含)以下杠杆。依据《基金募集机构投资者适当性管理实施指引》规定，积极型及激进型普通投资者可购买本产品或者服务。";
		}

		if (type == 8) {
			risque = "本产品结构复杂，过往业绩及净值的历史波动率很高，投资标的流动性差、估值政策不清晰，三倍(含)以上杠杆。依据《基金募集机构投资者适当性管理实施指引》规定，激进型普通投资者可购买本产品或者服务。";
		}

		return risque;
	}
}
