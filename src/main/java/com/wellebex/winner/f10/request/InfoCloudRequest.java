package com.wellebex.winner.f10.request;

import com.wellebex.winner.f10.model.ChartData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.ResponseBody;

/**
 * The info-cloud notice list of a stock: the request (start row, count, sort) and, built from a
 * reply body, its rows.
 */
public class InfoCloudRequest extends ChartData {

	private static final String PATH = "/f10/notice/list";

	private InfoItem[] items;

	public InfoCloudRequest() {
		super(PATH);
	}

	public InfoCloudRequest(ResponseBody body) {
		super(PATH);
		parse(body);
	}

	/** Index of the first row to return (0 is the newest notice). */
	public void setStart(String start) {
		setParam("start", start);
	}

	public void setCount(String count) {
		setParam("count", count);
	}

	public void setSortField(String field) {
		setParam("sort_field", field);
	}

	public void setSortOrder(String order) {
		setParam("sort_order", order);
	}

	@Override
	protected void parseItems(JSONArray data) throws JSONException {
		items = new InfoItem[data.length()];
		for (int i = 0; i < items.length; i++) {
			items[i] = new InfoItem(data.getJSONObject(i));
		}
	}

	public InfoItem[] getItems() {
		return items;
	}

	public static class InfoItem extends JsonItem {
		InfoItem(JSONObject row) {
			super(row);
		}

		public String getTitle() {
			return get("title");
		}

		public String getTime() {
			return get("publ_datetime");
		}

		public String getFileName() {
			return get("file_name");
		}

		public String getFilePath() {
			return get("file_path");
		}

		public String getStockName() {
			return get("stock_name");
		}
	}
}
