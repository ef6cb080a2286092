/*
 * Request and answer for net profit per report date, the data NetProfitChart draws. The body
 * constructor parses through the shared parse, which passes the "data" rows to parseItems.
 */
package com.wellebex.winner.f10.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.ResponseBody;

/**
 * Net profit per report date (newest first).
 */
public class F10ResultData extends ChartData {

	private static final String PATH = "/f10/finance/net_profit";

	private F10DataItem[] items;

	public F10ResultData() {
		super(PATH);
	}

	public F10ResultData(ResponseBody body) {
		super(PATH);
		parse(body);
	}

	@Override
	protected void parseItems(JSONArray data) throws JSONException {
		// One item per row in reply order; empty without "data", null if the body could not be
		// read.
		items = new F10DataItem[data.length()];
		for (int i = 0; i < items.length; i++) {
			items[i] = new F10DataItem(data.getJSONObject(i));
		}
	}

	public F10DataItem[] getItems() {
		return items;
	}

	public static class F10DataItem extends JsonItem {
		F10DataItem(JSONObject row) {
			super(row);
		}

		public String getReportDate() {
			return get("report_date");
		}

		/**
		 * Text of "net_profit", "" when missing; the chart turns unparsable values into 0.
		 */
		public String getNetProfit() {
			return get("net_profit");
		}
	}
}
