/*
 * Request and answer for the peer table. Each row holds four figures of the stock, named roe,
 * roic, eps and ffcf, together with the industry average, industry median and growth of each. The
 * body constructor parses the reply through the shared parse, which passes the "data" rows to
 * parseItems. Every value stays text until a caller formats it.
 */
package com.wellebex.winner.f10.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.ResponseBody;

/**
 * Return figures of a stock beside its industry's average and median (peer table).
 */
public class ParallelIncomeModel extends ChartData {

	private static final String PATH = "/f10/finance/income_spec";

	private Item[] items;

	public ParallelIncomeModel() {
		super(PATH);
	}

	public ParallelIncomeModel(ResponseBody body) {
		super(PATH);
		parse(body);
	}

	@Override
	protected void parseItems(JSONArray data) throws JSONException {
		// One item per report date row; empty when "data" is missing, null when the body could not
		// be read.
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

		/**
		 * The stock's own four figures; each reads its key as text, "" when absent or null.
		 */
		public String getRoe() {
			return get("roe");
		}

		public String getRoic() {
			return get("roic");
		}

		public String getEps() {
			return get("eps");
		}

		public String getFfcf() {
			return get("ffcf");
		}

		/**
		 * Industry averages of the same four figures, with keys prefixed industry_avg_.
		 */
		public String getIndustryAverageRoe() {
			return get("industry_avg_roe");
		}

		public String getIndustryAverageRoic() {
			return get("industry_avg_roic");
		}

		public String getIndustryAverageEps() {
			return get("industry_avg_eps");
		}

		public String getIndustryAverageFfcf() {
			return get("industry_avg_ffcf");
		}

		/**
		 * Industry medians, with keys prefixed industry_median_.
		 */
		public String getIndustryMedianRoe() {
			return get("industry_median_roe");
		}

		public String getIndustryMedianRoic() {
			return get("industry_median_roic");
		}

		public String getIndustryMedianEps() {
			return get("industry_median_eps");
		}

		public String getIndustryMedianFfcf() {
			return get("industry_median_ffcf");
		}

		/**
		 * Growth of each of the four figures, with keys suffixed _growth.
		 */
		public String getRoeGrowth() {
			return get("roe_growth");
		}

		public String getRoicGrowth() {
			return get("roic_growth");
		}

		public String getEpsGrowth() {
			return get("eps_growth");
		}

		public String getFfcfGrowth() {
			return get("ffcf_growth");
		}
	}
}
