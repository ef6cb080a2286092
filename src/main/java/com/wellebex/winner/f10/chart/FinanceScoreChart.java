/*
 * Shows a finance score on a dial view. getChartView builds the dial once with fixed titles,
 * colours and five axis labels, then lets the night skin override three colours. setData takes
 * only the first score item. It sets that item's score, with negative or unparsable values
 * becoming 0, and its quarter name as the score title. The shared chartView field must be set by
 * getChartView before setData.
 */
package com.wellebex.winner.f10.chart;

import android.content.Context;
import android.view.View;

import com.wellebex.winner.f10.R;
import com.wellebex.winner.f10.model.ChartData;
import com.wellebex.winner.f10.model.FinanceScoreData;
import com.wellebex.winner.f10.model.FinanceScoreData.ScoreItem;
import com.wellebex.winner.f10.utils.DateUtils;
import com.wellebex.winner.f10.utils.ParseUtils;
import com.wellebex.winner.f10.view.finance.FinanceScoreDialView;
import com.wellebex.winner.skin_module.SkinManager;

/**
 * 
 * 财务评分数据的圆环图
 * 
 */
public class FinanceScoreChart implements IChart {

	private View chartView;

	@Override
	public View getChartView(Context context) {
		if (chartView == null) {
			chartView = new FinanceScoreDialView(context);
			// This local variable shadows the field, so the setters below act on the dial just
			// stored in it.
			FinanceScoreDialView chartView = (FinanceScoreDialView) this.chartView;
			chartView.setScoreTitleString("第三季度");
			chartView.setRankingTitleString("行业排名");
			chartView.setScoreTitleColor(0xff666666);
			chartView.setScoreColor(0xffc161e1);
			chartView.setRankingTitleColor(0xff666666);
			chartView.setRankingColor(0xffffffff);
			chartView.setInnerScoreRingColor(0xffc1ddf9);
			chartView.setOuterScoreRingColor(0xff328deb);
			chartView.setOuterScoreSelRingColor(0xffc161e1);
			chartView.setScoreAxisLineColor(0xff96c5f5);
			chartView.setScoreAxisLables(5);

			// The night theme runs after the defaults so that its colours replace the day values.
			applyNightTheme(context, chartView);
		}

		return chartView;
	}

	/**
	 * 应用夜间主题
	 * 
	 * @param context
	 * @param view
	 */
	private void applyNightTheme(Context context, FinanceScoreDialView view) {
		if (SkinManager.getInstance().getCurrentSkin().equals("night")) {
			view.setInnerScoreRingColor(0x50c1ddf9);
			view.setScoreTitleColor(context.getResources().getColor(R.color._999999));
			view.setRankingTitleColor(context.getResources().getColor(R.color._999999));
		}
	}

	@Override
	public void setData(ChartData d) {
		FinanceScoreData packet = (FinanceScoreData) d;

		if (packet.getReturnCode() != 0) {
			return;
		}
		
		ScoreItem[] items = packet.getItems();
		if (items == null || items.length <= 0) {
			return;
		}
		// 这里只取第一条评分数据
		if (chartView instanceof FinanceScoreDialView) {
			final FinanceScoreDialView chartView = (FinanceScoreDialView) this.chartView;
			
			String date = DateUtils.getQuarterName(items[0].getReportDate());
			double score = ParseUtils.parseDouble(items[0].getScore(), 0.0);
			// Negative scores are clamped, so a parsed −3 is shown as 0, just like an unparsable
			// value.
			score = score < 0 ? 0 : score;
			chartView.setScore(score);
			chartView.setScoreTitleString(date);
		}
		
		chartView.postInvalidate();
	}
}
