/*
 * Request and answer for ending and free cash flow per report date. The body constructor parses
 * through the shared parse, which passes the rows of "data" to parseItems. Only the return code
 * shows whether parsing succeeded.
 */
package com.wellebex.winner.f10.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.ResponseBody;

/**
 * Ending and free cash flow per report date (newest first).
 */
public class CashFlowData extends ChartData {

	private static final String PATH = "/f10/finance/cash_flow";

	private CashFlowItem[] items;

	public CashFlowData() {
		super(PATH);
	}

	public CashFlowData(ResponseBody body) {
		super(PATH);
		parse(body);
	}

	@Override
	protected void parseItems(JSONArray data) throws JSONException {
		// Empty when the reply has no "data"; null if the body could not be read.
		items = new CashFlowItem[data.length()];
		for (int i = 0; i < items.length; i++) {
			items[i] = new CashFlowItem(data.getJSONObject(i));
		}
	}

	/**
	 * May return null, so callers check for null as well as for zero length.
	 */
	public CashFlowItem[] getItems() {
		return items;
	}

	public static class CashFlowItem extends JsonItem {
		CashFlowItem(JSONObject row) {
			super(row);
		}

		public String getReportDate() {
			return get("report_date");
		}

		/**
		 * Amounts are returned as text, "" when absent; parsing is left to the chart.
		 */
		public String getEndingCashFlow() {
			return get("ending_cash_flow");
		}

		public String getFreeCashFlow() {
			return get("free_cash_flow");
		}
	}
}
