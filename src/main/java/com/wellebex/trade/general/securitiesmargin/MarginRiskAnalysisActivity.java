/*
 * Shows a margin account's risk profile: five indicators, each with a value and a ranking
 * sentence, plus a radar chart of five scores. onWellebexInitPage sends request 28027 with query
 * type "1" and binds the views. It also reads a '#'-separated config string whose pieces feed the
 * indicator dialogs and the disclaimer. Two radio buttons clear the fields to "--" and resend the
 * request with type "1" or "2". Replies arrive in mHandler, which either shows the no-data label
 * for an empty dataset or fills the fields and redraws the chart.
 */
package com.wellebex.trade.general.securitiesmargin;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.trade.general.R;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeUtils;
import com.wellebex.winner.trade.views.RadarView;

public class MarginRiskAnalysisActivity extends AbstractTradeActivity {

	private RadarView radarView;
	/**
	 * Made visible when a 28027 reply has no rows, and hidden again when a reply has data.
	 */
	private TextView noData;
	private TextView av_spring_price;
	private TextView av_spring_price_ranking;
	private int avSpringPriceRankingVlaue;
	private TextView av_conc_ratio;
	private TextView av_conc_ratio_ranking;
	private int avConcRatioRankingValue; // 持仓集中度
	private TextView av_hold_period;
	private TextView av_hold_period_ranking;
	private int avHoldPeriodRankingValue;
	private TextView success_ratio;
	private TextView success_ratio_ranking;
	private int profitRatioRankingValue;
	private TextView profit_ratio;
	private TextView profit_ratio_ranking;

	/**
	 * Receives the reply's update_date after TradeUtils.formatYearMonth; clearData leaves it
	 * unchanged.
	 */
	private TextView refreshTime;

	/**
	 * Returns the same id that getCustomeTitle looks up, so the two must change together.
	 */
	@Override
	public String getActivityId() {
		return "1-21-9-7";
	}

	/**
	 * Inflates into getMainLayout() rather than the mainView argument.
	 */
	@Override
	protected void onSetContentView(Context context, ViewGroup mainView) {
		View.inflate(context, R.layout.margin_risk_analysis_layout, getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		// 以“#”分隔：前五段为各指标说明，第六段为免责声明
		final String margin_risk_analysis_indicator = AppConfigManager
				.getInstance().getParamConfig()
				.getString("margin_risk_analysis_indicator");
		// The first load uses type "1", the same type the recent_year button sends.
		requestData("1");
		// The title order must match the datas array built in mHandler and the click ids 1000 to
		// 1004, which map to config pieces 0 to 4.
		String[] titles = { "止损", "集中度", "持股天数", "胜率", "盈亏比" };
		radarView = (RadarView) findViewById(R.id.radar_view);
		noData = (TextView) findViewById(R.id.no_data);
		av_spring_price = (TextView) findViewById(R.id.av_spring_price);
		av_spring_price_ranking = (TextView) findViewById(R.id.av_spring_price_ranking);
		av_conc_ratio = (TextView) findViewById(R.id.av_conc_ratio);
		av_conc_ratio_ranking = (TextView) findViewById(R.id.av_conc_ratio_ranking);

		av_hold_period = (TextView) findViewById(R.id.av_hold_period);
		av_hold_period_ranking = (TextView) findViewById(R.id.av_hold_period_ranking);

		success_ratio = (TextView) findViewById(R.id.success_ratio);
		success_ratio_ranking = (TextView) findViewById(R.id.success_ratio_ranking);
		profit_ratio = (TextView) findViewById(R.id.profit_ratio);
		profit_ratio_ranking = (TextView) findViewById(R.id.profit_ratio_ranking);
		RadioButton recentYearRadioButton = (RadioButton) findViewById(R.id.recent_year);
		recentYearRadioButton
				.setOnCheckedChangeListener(onCheckedChangeListener);
		TextView disclaimerTextView = (TextView) findViewById(R.id.disclaimer);
		refreshTime = (TextView) findViewById(R.id.refresh_time);
		// The config string needs at least six '#'-separated pieces; with fewer, indexing piece 5
		// throws ArrayIndexOutOfBoundsException here.
		disclaimerTextView.setText(margin_risk_analysis_indicator.split("#")[5]);
		RadioButton nowRadioButton = (RadioButton) findViewById(R.id.now);
		nowRadioButton.setOnCheckedChangeListener(onCheckedChangeListener);
		radarView.setTitles(titles);
		// getSorce returns 1 to 5 for rankings within 0 to 1, so 5.0 is the chart's outer edge.
		radarView.setMaxValue(5.0f);
		radarView.setOnTitleClickListener(new RadarView.onTitleClickListener() {

			@Override
			public void onClick(View v) {
				// Ids 1000 to 1004 select config pieces 0 to 4 in title order, and other ids do
				// nothing. The string is split again on each click.
				switch (v.getId()) {
					case 1000:
						showIndicatorMessage(margin_risk_analysis_indicator.split("#")[0]);
						break;
					case 1001:
						showIndicatorMessage(margin_risk_analysis_indicator.split("#")[1]);
						break;
					case 1002:
						showIndicatorMessage(margin_risk_analysis_indicator.split("#")[2]);
						break;
					case 1003:
						showIndicatorMessage(margin_risk_analysis_indicator.split("#")[3]);
						break;
					case 1004:
						showIndicatorMessage(margin_risk_analysis_indicator.split("#")[4]);
						break;
					default:
						break;
				}
			}
		});

	}

	/**
	 * Returns early on a finishing activity, so no dialog is opened on a window that is closing.
	 */
	private void showIndicatorMessage(String content) {
		if (this.isFinishing()) {
			return;
		}
		DialogUtils.showMessageDialog(this, content);
	}

	/**
	 * Handles replies to requestData. Messages without an obj are dropped, and only function 28027
	 * is acted on.
	 */
	private Handler mHandler = new HsHandler() {

		@Override
		public void hsHandleMessage(Message msg) {
			if (msg.obj != null) {
				INetworkEvent iNetworkEvent = (INetworkEvent) msg.obj;
				switch (iNetworkEvent.getFunctionId()) {
					case 28027:
						DatasetBizPacket datasetBizPacket = new DatasetBizPacket(iNetworkEvent.getMessageBody());
						// On an empty reply only noData changes; the fields keep their current
						// text, which is "--" after a toggle.
						if (datasetBizPacket.getRowCount() == 0) {
							noData.setVisibility(View.VISIBLE);
							return;
						}
						noData.setVisibility(View.GONE);

						refreshTime.setText(TradeUtils
								.formatYearMonth(datasetBizPacket
										.getStringValue("update_date")));
						// Ratio fields arrive as fractions and are shown as percent with one
						// decimal, e.g. 0.1234 × 100 = 12.34, formatted at scale 1 with "%" added.
						// A non-numeric value throws NumberFormatException from parseDouble.
						av_spring_price.setText(TradeUtils
								.formatWithScale(
										Double.parseDouble(datasetBizPacket
												.getStringValue("av_spring_price")) * 100,
										1) + "%");
						// Each ranking string goes through formatPercentString and is wrapped in a
						// fixed sentence; the same raw string is scored again for the chart below.
						av_spring_price_ranking.setText("您的止损"
								+ TradeUtils.formatPercentString(datasetBizPacket
										.getStringValue("av_spring_price_ranking"))
								+ "的客户更严");

						av_conc_ratio.setText(TradeUtils
								.formatWithScale(
										Double.parseDouble(datasetBizPacket
												.getStringValue("av_conc_ratio")) * 100,
										1) + "%");
						av_conc_ratio_ranking
								.setText("您的持股比"
										+ TradeUtils.formatPercentString(datasetBizPacket
												.getStringValue("av_conc_ratio_ranking"))
										+ "的客户更分散");

						// The holding period, like profit_ratio below, is shown unscaled and
						// without "%".
						av_hold_period.setText(TradeUtils
								.formatWithScale(
										Double.parseDouble(datasetBizPacket
												.getStringValue("av_hold_period")),
										1));
						av_hold_period_ranking.setText("您的持股"
								+ TradeUtils.formatPercentString(datasetBizPacket
										.getStringValue("av_hold_period_ranking"))
								+ "的客户更久");

						success_ratio.setText(TradeUtils
								.formatWithScale(
										Double.parseDouble(datasetBizPacket
												.getStringValue("success_ratio")) * 100,
										1) + "%");
						success_ratio_ranking.setText("您战胜了"
								+ TradeUtils.formatPercentString(datasetBizPacket
										.getStringValue("success_ratio_ranking"))
								+ "的客户");

						profit_ratio
								.setText(TradeUtils
										.formatWithScale(
												Double.parseDouble(datasetBizPacket
														.getStringValue("profit_ratio")),
												1));
						profit_ratio_ranking.setText("您战胜了"
								+ TradeUtils.formatPercentString(datasetBizPacket
										.getStringValue("profit_ratio_ranking"))
								+ "的客户");

						// Each ranking fraction is turned into a 1 to 5 score by getSorce before
						// it is drawn, in the order of the chart's titles.
						double[] datas = {
								getSorce(datasetBizPacket
										.getStringValue("av_spring_price_ranking")),
								getSorce(datasetBizPacket
										.getStringValue("av_conc_ratio_ranking")),
								getSorce(datasetBizPacket
										.getStringValue("av_hold_period_ranking")),
								getSorce(datasetBizPacket
										.getStringValue("success_ratio_ranking")),
								getSorce(datasetBizPacket
										.getStringValue("profit_ratio_ranking")) };
						// The chart is given the new scores and then told to redraw.
						radarView.setDatas(datas);
						radarView.dataSetChanged();

						break;

				}
			}

		}

		// Error replies do nothing, so the fields keep whatever text they had.
		@Override
		public void errorResult() {

		}
	};

	/**
	 * Shared by both radio buttons. Events with isChecked false are ignored, so only the button
	 * being selected triggers a reload.
	 */
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			if (isChecked) {
				int id = buttonView.getId();
				if (id == R.id.recent_year) {
					// Clears first so the other period's numbers don't stay on screen while the
					// new reply is awaited.
					clearData();
					requestData("1");
				} else if (id == R.id.now) {
					clearData();
					requestData("2");
				}
			}

		}
	};

	/**
	 * Builds a 28027 packet carrying query_type ("1" from recent_year, "2" from now) and sends it;
	 * the reply comes back through mHandler.
	 */
	private void requestData(String query_type) {
		DatasetBizPacket datasetBizPacket = new DatasetBizPacket(112, 28027);
		datasetBizPacket.setStringValue("query_type", query_type);
		MacsRequests.sendBusiness(datasetBizPacket, mHandler);
	}

	/**
	 * Looks up the title in the trade system config under the same id that getActivityId returns.
	 */
	@Override
	public CharSequence getCustomeTitle() {

		return AppConfigManager.getInstance().getTradeSysConfig()
				.getActivityTitle("1-21-9-7");
	}

	/**
	 * Resets only the value and ranking texts; refreshTime, noData and the radar chart keep their
	 * state.
	 */
	private void clearData() {
		av_spring_price.setText("--");
		av_spring_price_ranking.setText("--");

		av_conc_ratio.setText("--");
		av_conc_ratio_ranking.setText("--");

		av_hold_period.setText("--");
		av_hold_period_ranking.setText("--");

		success_ratio.setText("--");
		success_ratio_ranking.setText("--");

		profit_ratio.setText("--");
		profit_ratio_ranking.setText("--");
	}

	// 将 0~1 的排名比例映射为雷达图的 1~5 分，范围外的值原样返回
	private double getSorce(String xValue) {
		// Example: 0.45 falls in [0.4, 0.6) and scores 3, and exactly 1 scores 5, while 1.3 or
		// -0.1 come back unchanged. A non-numeric string throws NumberFormatException.
		double value = Double.parseDouble(xValue);
		if (value >= 0 && value < 0.2) {
			return 1;
		} else if (0.2 <= value && value < 0.4) {
			return 2;
		} else if (0.4 <= value && value < 0.6) {
			return 3;
		} else if (0.6 <= value && value < 0.8) {
			return 4;
		} else if (0.8 <= value && value <= 1) {
			return 5;
		}
		return value;
	}
}
