/*
 * Request and answer for income by business line. Each row carries a report date, a line name and
 * its current and previous income. The body constructor parses the reply through the shared parse,
 * which gives the "data" rows to parseItems.
 */
package com.wellebex.winner.f10.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.ResponseBody;

/**
 * Income by business line for the latest report date, beside the same period a year before.
 */
public class IncomeStructureModel extends ChartData {

	private static final String PATH = "/f10/finance/income_structure";

	private Item[] items;

	public IncomeStructureModel() {
		super(PATH);
	}

	public IncomeStructureModel(ResponseBody body) {
		super(PATH);
		parse(body);
	}

	@Override
	protected void parseItems(JSONArray data) throws JSONException {
		// One item per business line row; empty when the reply lacks "data", null when the body
		// could not be read.
		items = new Item[data.length()];
		for (int i = 0; i < items.length; i++) {
			items[i] = new Item(data.getJSONObject(i));
		}
	}

	public Item[] getItems() {
		return items;
	}

	public static class Item extends JsonItem {
		Item(JSONObject row) {
			super(row);
		}

		public String getReportDate() {
			return get("report_date");
		}

		public String getName() {
			return get("name");
		}

		/**
		 * Both income values are text, "" when absent, so rows missing one figure still come
		 * through.
		 */
		public String getPreviousIncome() {
			return get("previous_income");
		}

		public String getCurrentIncome() {
			return get("current_income");
		}
	}
}
