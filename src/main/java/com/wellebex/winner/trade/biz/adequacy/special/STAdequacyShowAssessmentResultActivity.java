/*
 * Shows the account's current risk assessment. On each resume it sends query 272, and mHandler
 * writes the investment kind, investment term, assessment dates and risk level into text views,
 * showing "--" for blank fields. The header's text button starts a reassessment. For one broker
 * variant this is a configured web page shown as a dialog; otherwise it is the retest page.
 */
package com.wellebex.winner.trade.biz.adequacy.special;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.hswidget.header.HeaderTypeName;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.TradeActivityRouter;
import com.wellebex.winner.trade.utils.TradeUtils;

/**
 * 测评结果页
 * 
 */
public class STAdequacyShowAssessmentResultActivity extends
		AbstractTradeActivity {

	private Button accountButton;

	@Override
	protected void onSetContentView(Context context, ViewGroup parent) {
		View.inflate(context, R.layout.stadequacy_activity, getMainLayout());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Querying on every resume refreshes the fields when the user comes back from
		// reassessment.
		request272();
	}
	
	@Override
	protected void createTitleView() {
		super.createTitleView();
		HeaderTypeName title = new HeaderTypeName("head_text", getResources()
				.getString(R.string.retry_test));
		// The key "head_text" set here is the one onHeaderClick checks.
		mHeaderView.setButtons(1, title);
	}

	@Override
	public void onHeaderClick(String key) {
		super.onHeaderClick(key);
		if ("head_text".equals(key)) {
			// 评测重测
			if (CommonUtils.isBrokerVariant12()){
				Intent intent = new Intent();
				intent.putExtra("key_url", AppConfigManager.getInstance().getParamConfig().getString("hxzq_wangting_url"));
				intent.putExtra("activity_title_key", "示例营业厅");
				TradeActivityRouter.openAsDialog(this, "1-826", intent);
			}else {
				TradeActivityRouter.open(this, "1-21-4-27-1");
			}

		}
	}

	private HsHandler mHandler = new HsHandler() {
		@Override
		public void hsHandleMessage(Message msg) {
			INetworkEvent ev = (INetworkEvent) msg.obj;
			// Parsed before the switch, whatever the function id.
			final DatasetBizPacket pac = new DatasetBizPacket(
					ev.getMessageBody());
			switch (ev.getFunctionId()) {
			// Only 272 replies are handled. Kind and term codes pass through the TradeUtils
			// converters before they are shown.
			case 272:
				setTextViewData(R.id.touzi_kind, TradeUtils
						.convertInvestKind(pac.getStringValue("en_invest_kind")));
				setTextViewData(R.id.touzi_time, TradeUtils
						.convertInvestTerm(pac
								.getStringValue("en_invest_term")));
				setTextViewData(R.id.pingce_time,pac.getStringValue("corp_begin_date"));
				setTextViewData(R.id.touzi_type,pac.getStringValue("corp_risk_level_name"));
				setTextViewData(R.id.pingce_end_time,pac.getStringValue("corp_end_date"));
				break;
			}
		}

		@Override
		public void errorResult() {}

	};

	/**
	 * 设置显示的数据（TextView类型）
	 */
	private void setTextViewData(int id, String value) {
		// Values that CommonUtils judges blank show as "--" instead of empty text.
		if(CommonUtils.isBlank(value)){
			((TextView)findViewById(id)).setText("--");
		}else {
			((TextView)findViewById(id)).setText(value);
		}
	}
	
	/**
	 * 272 投资偏好查询
	 */
	private void request272() {
		// Function 272 matches the handler's only case.
		DatasetBizPacket packet = new DatasetBizPacket(
				103, 272);
		MacsRequests.sendBusiness(packet, mHandler);
	}
	

}
