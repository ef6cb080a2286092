/*
 * Request and answer for a ranking of stocks within one industry. Besides the shared stock
 * parameters, the request can limit how many rows come back through setCount. The body constructor
 * parses the reply through the shared parse, which hands the "data" rows to parseItems.
 */
package com.wellebex.winner.f10.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.ResponseBody;

/**
 * Ranking of the stocks of the requested stock's industry.
 */
public class IndustryRankModel extends ChartData {

	private static final String PATH = "/f10/finance/industry_rank";

	private Item[] items;

	public IndustryRankModel() {
		super(PATH);
	}

	public IndustryRankModel(ResponseBody body) {
		super(PATH);
		parse(body);
	}

	@Override
	protected void parseItems(JSONArray data) throws JSONException {
		// Empty without "data", null if the body failed to read.
		items = new Item[data.length()];
		for (int i = 0; i < items.length; i++) {
			items[i] = new Item(data.getJSONObject(i));
		}
	}

	public Item[] getItems() {
		return items;
	}

	/** How many stocks of the industry to return, best rank first. */
	public void setCount(String count) {
		// Stored as a query parameter and sent when the URL is built; a null count leaves the
		// parameter out.
		setParam("count", count);
	}

	public static class Item extends JsonItem {
		Item(JSONObject row) {
			super(row);
		}

		public String getPeriod() {
			// Reads the "report_date" key despite the getter's name.
			return get("report_date");
		}

		public String getRank() {
			return get("rank");
		}

		public String getCode() {
			// Code and name of the ranked stock in this row, not necessarily the requested one.
			return get("stock_code");
		}

		public String getName() {
			return get("stock_name");
		}

		public String getValue() {
			return get("value");
		}

		public String getIndustryName() {
			return get("industry_name");
		}
	}
}
