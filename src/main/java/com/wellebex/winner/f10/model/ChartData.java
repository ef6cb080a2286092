package com.wellebex.winner.f10.model;

import com.wellebex.winner.f10.request.RequestUrl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * An F10 data request and, once built from a reply body, its answer:
 * {"error_no":0,"error_info":"","data":[{...},...]}. A body that cannot be read or parsed leaves
 * the return code at -1 and no items.
 */
public abstract class ChartData extends RequestUrl {

	private int returnCode = -1;

	private String errorInfo = "";

	protected ChartData(String path) {
		super(path);
	}

	/** Reads the reply; the rows of "data" go to parseItems. */
	protected void parse(ResponseBody body) {
		try {
			JSONObject json = new JSONObject(body.string());
			errorInfo = json.optString("error_info");
			JSONArray data = json.optJSONArray("data");
			parseItems(data == null ? new JSONArray() : data);
			returnCode = json.optInt("error_no", -1);
		} catch (IOException | JSONException e) {
			returnCode = -1;
		}
	}

	protected abstract void parseItems(JSONArray data) throws JSONException;

	public int getReturnCode() {
		return returnCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	/** One row of the answer; values are read as strings ("" when absent). */
	public static class JsonItem {
		private final JSONObject row;

		protected JsonItem(JSONObject row) {
			this.row = row;
		}

		protected String get(String key) {
			return row.isNull(key) ? "" : row.optString(key);
		}
	}
}
