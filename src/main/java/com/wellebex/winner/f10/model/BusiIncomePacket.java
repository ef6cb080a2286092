/*
 * Request and answer for business income per report date. The no-argument constructor makes a
 * request. The body constructor runs the shared parse, which hands each row of "data" to
 * parseItems.
 */
package com.wellebex.winner.f10.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.ResponseBody;

/**
 * Business income per report date.
 */
public class BusiIncomePacket extends ChartData {

	/**
	 * The path appended to the shared host when the request is turned into a URL.
	 */
	private static final String PATH = "/f10/finance/business_income";

	private BusiIncomeItem[] items;

	public BusiIncomePacket() {
		super(PATH);
	}

	public BusiIncomePacket(ResponseBody body) {
		super(PATH);
		parse(body);
	}

	@Override
	protected void parseItems(JSONArray data) throws JSONException {
		// One item per row. A reply without "data" gives an empty array; a body that fails to read
		// leaves items null.
		items = new BusiIncomeItem[data.length()];
		for (int i = 0; i < items.length; i++) {
			items[i] = new BusiIncomeItem(data.getJSONObject(i));
		}
	}

	public BusiIncomeItem[] getItems() {
		return items;
	}

	public static class BusiIncomeItem extends JsonItem {
		BusiIncomeItem(JSONObject row) {
			super(row);
		}

		public String getReportDate() {
			// Values come back as strings, "" when the key is absent or null.
			return get("report_date");
		}

		public String getBusinessIncome() {
			return get("business_income");
		}
	}
}
