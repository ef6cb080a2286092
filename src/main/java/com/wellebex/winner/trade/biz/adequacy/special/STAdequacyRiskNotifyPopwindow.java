/*
 * Runs in three stages. initData fills the client and product fields from the session and the
 * launching Intent, then sends request 431 through mHandler. handPacket builds data from the 431
 * reply and shows both levels and a match text. A confirm click then calls next, which reports to
 * helperListener. Until the reply arrives data is null, so a confirm before then only closes the
 * window. The Intent's extras fund_name, fund_code, fund_company and sta_product_type feed both
 * the request and the display.
 */
package com.wellebex.winner.trade.biz.adequacy.special;

import android.content.Intent;
import android.view.View;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.utils.TradeUtils;

/**
 * 风险等级提醒 (1-21-4-27-4): the first window of the suitability steps (AdequacyHelper). It asks
 * the match of the client and the product (431: elig_risk_flag, elig_term_flag,
 * elig_investkind_flag) and shows both sides. On confirm a full match passes; a risk mismatch of a
 * conservative client (corp_risk_level 1) goes to the forbid window (1-21-4-27-6), any other
 * mismatch to the warn window (1-21-4-27-7), both with the extra "stadequacy_data".
 */
public class STAdequacyRiskNotifyPopwindow extends AbstractStaProcessPopwindow {

	/**
	 * Null until a 431 reply is handled. next and isMatched read it without a null check, so the
	 * click guard on data keeps them from failing.
	 */
	private STAdequacyData data;
	/**
	 * The raw corp_risk_level of the reply; only "1" combined with a risk mismatch leads to the
	 * forbid window.
	 */
	private String corpRiskLevel;

	public STAdequacyRiskNotifyPopwindow(AbstractTradeActivity activity, Intent intent) {
		super(activity, intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.adequacy_notify_activity;
	}

	@Override
	protected void initView() {
		super.initView();
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel, or a confirm before the reply, skips next. dismiss runs in every case,
				// after next has told the listener.
				if (v.getId() == R.id.confirm_btn && data != null) {
					next();
				}
				dismiss();
			}
		};
		findViewById(R.id.confirm_btn).setOnClickListener(clickListener);
		findViewById(R.id.cancel_btn).setOnClickListener(clickListener);
	}

	@Override
	protected void initData() {
		AccountInfo account = getCurrentSession();
		setTextViewData(R.id.user_name_tv, account == null ? "" : account.getClientName());
		setTextViewData(R.id.account_tv, account == null ? "" : account.getFundAccount());
		setTextViewData(R.id.product_name_tv, getIntent().getStringExtra("fund_name"));
		setTextViewData(R.id.product_code_tv, getIntent().getStringExtra("fund_code"));
		// The extra defaults to TYPE_FUND, so without it the product code row stays visible.
		if (getIntent().getIntExtra("sta_product_type", STAHelperData.TYPE_FUND) == STAHelperData.TYPE_TIANTIAN) {
			findViewById(R.id.product_code_layout).setVisibility(View.GONE);
		}
		// A margin session builds the packet with 112; any other session, or none, with 103.
		DatasetBizPacket packet = new DatasetBizPacket(account != null && account.isMarginAccount() ? 112 : 103, 431);
		packet.setStringValue("fund_code", getIntent().getStringExtra("fund_code"));
		packet.setStringValue("fund_company", getIntent().getStringExtra("fund_company"));
		MacsRequests.sendBusiness(packet, mHandler);
	}

	@Override
	protected void handPacket(INetworkEvent event) {
		// Replies of any other function id are ignored and leave data unchanged.
		if (event.getFunctionId() != 431) {
			return;
		}
		DatasetBizPacket packet = new DatasetBizPacket(event.getMessageBody());
		AccountInfo account = getCurrentSession();
		corpRiskLevel = packet.getStringValue("corp_risk_level");
		data = new STAdequacyData();
		data.setUserName(account == null ? "" : account.getClientName());
		data.setAccount(account == null ? "" : account.getFundAccount());
		data.setProductName(getIntent().getStringExtra("fund_name"));
		data.setCode(getIntent().getStringExtra("fund_code"));
		data.setLevelResult(AdequacyUtils.getMatchText(packet.getStringValue("elig_risk_flag")));
		data.setTimeLimitResult(AdequacyUtils.getMatchText(packet.getStringValue("elig_term_flag")));
		data.setKindResult(AdequacyUtils.getMatchText(packet.getStringValue("elig_investkind_flag")));
		data.setUserLevel(packet.getStringValue("corp_risk_level_name"));
		data.setProductLevel(packet.getStringValue("prodrisk_level_name"));
		// Each code is turned into its label through the parameter config entry of the same key.
		data.setUserTimeLimit(TradeUtils.mapValuesByKeys(AppConfigManager.getInstance().getParamConfig().getString("en_invest_term"), packet.getStringValue("en_invest_term")));
		data.setProductTimeLimit(TradeUtils.mapValuesByKeys(AppConfigManager.getInstance().getParamConfig().getString("prod_term"), packet.getStringValue("prod_term")));
		data.setUserKind(TradeUtils.mapValuesByKeys(AppConfigManager.getInstance().getParamConfig().getString("en_invest_kind"), packet.getStringValue("en_invest_kind")));
		data.setProductKind(packet.getStringValue("invest_type_name"));
		setTextViewData(R.id.level_tv, data.getUserLevel());
		setTextViewData(R.id.product_level_tv, data.getProductLevel());
		// The description is looked up with "1" when all three checks match and with "0"
		// otherwise.
		setTextViewData(R.id.match_tv, AdequacyUtils.getMatchDescription(isMatched() ? "1" : "0"));
	}

	private boolean isMatched() {
		// All three must pass. For example, a risk match with a term mismatch counts as unmatched
		// and goes to the warn window.
		return AdequacyUtils.isMatched(data.getLevelResult()) && AdequacyUtils.isMatched(data.getTimeLimitResult())
				&& AdequacyUtils.isMatched(data.getKindResult());
	}

	private void next() {
		// Without a listener, a confirm only closes the window.
		if (helperListener == null) {
			return;
		}
		if (isMatched()) {
			helperListener.onSucceed();
			return;
		}
		Intent intent = getIntent();
		// The whole data goes along even when only one of the three checks failed.
		intent.putExtra("stadequacy_data", data);
		// Example: a risk mismatch with corp_risk_level "1" goes to 1-21-4-27-6. The same mismatch
		// at level "3", or a term-only mismatch at level "1", goes to 1-21-4-27-7.
		if (!AdequacyUtils.isMatched(data.getLevelResult()) && "1".equals(corpRiskLevel)) {
			helperListener.onCallback("1-21-4-27-6", intent);
		} else {
			helperListener.onCallback("1-21-4-27-7", intent);
		}
	}

	@Override
	public CharSequence getCustomeTitle() {
		return "风险等级提醒";
	}
}
