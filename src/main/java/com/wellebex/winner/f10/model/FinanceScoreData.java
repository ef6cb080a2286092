/*
 * Request and answer for a stock's financial score per report date. A body passed to the
 * constructor is parsed at once through the shared parse, whose "data" rows reach parseItems.
 */
package com.wellebex.winner.f10.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.ResponseBody;

/**
 * Financial score of a stock per report date (newest first).
 */
public class FinanceScoreData extends ChartData {

	private static final String PATH = "/f10/finance/score";

	private ScoreItem[] items;

	public FinanceScoreData() {
		super(PATH);
	}

	public FinanceScoreData(ResponseBody body) {
		super(PATH);
		parse(body);
	}

	@Override
	protected void parseItems(JSONArray data) throws JSONException {
		// Sized to the rows received; null stays in place if the body failed to read before
		// parsing.
		items = new ScoreItem[data.length()];
		for (int i = 0; i < items.length; i++) {
			items[i] = new ScoreItem(data.getJSONObject(i));
		}
	}

	public ScoreItem[] getItems() {
		return items;
	}

	public static class ScoreItem extends JsonItem {
		ScoreItem(JSONObject row) {
			super(row);
		}

		public String getReportDate() {
			return get("report_date");
		}

		/**
		 * The score as text, "" when the row has no score; it is not parsed here.
		 */
		public String getScore() {
			return get("score");
		}
	}
}
