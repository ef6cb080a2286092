/*
 * Request and answer for the balance-sheet split of one stock per report date: current and
 * non-current assets, current and non-current liabilities, and equity. The no-argument constructor
 * builds the request, and the body constructor parses a reply through the shared parse, which
 * calls parseItems with the "data" rows.
 */
package com.wellebex.winner.f10.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.ResponseBody;

/**
 * Assets, liabilities and equity per report date.
 */
public class CapitalStructData extends ChartData {

	private static final String PATH = "/f10/finance/capital_structure";

	private CapitalStructItem[] items;

	public CapitalStructData() {
		super(PATH);
	}

	public CapitalStructData(ResponseBody body) {
		super(PATH);
		parse(body);
	}

	@Override
	protected void parseItems(JSONArray data) throws JSONException {
		// A reply lacking "data" yields an empty array. Items stays null when the body cannot be
		// read, or when the request was built without a body.
		items = new CapitalStructItem[data.length()];
		for (int i = 0; i < items.length; i++) {
			items[i] = new CapitalStructItem(data.getJSONObject(i));
		}
	}

	public CapitalStructItem[] getItems() {
		return items;
	}

	public static class CapitalStructItem extends JsonItem {
		CapitalStructItem(JSONObject row) {
			super(row);
		}

		/**
		 * Each getter reads one key of the row as text, "" when it is missing or null; callers
		 * parse the numbers.
		 */
		public String getReportDate() {
			return get("report_date");
		}

		public String getCurrentAssets() {
			return get("current_assets");
		}

		public String getNonCurrentAssets() {
			return get("non_current_assets");
		}

		public String getCurrentLiabilities() {
			return get("current_liabilities");
		}

		public String getNonCurrentLiabilities() {
			return get("non_current_liabilities");
		}

		public String getEquity() {
			return get("equity");
		}
	}
}
