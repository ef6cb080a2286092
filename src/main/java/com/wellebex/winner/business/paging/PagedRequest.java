/*
 * Token API request for paged data. The URL constructor builds an outgoing request with page_count
 * and start_date params. The response constructor takes the total count from the raw response's
 * id, and parseResponse keeps the whole JSON body for getResponse.
 */
package com.wellebex.winner.business.paging;

import org.json.JSONException;
import org.json.JSONObject;
import com.wellebex.common.network.center.RawResponse;
import com.wellebex.common.network.center.TokenApiResponse;

public class PagedRequest extends TokenApiResponse {

	private int totalCount;

	private JSONObject response;

	public JSONObject getResponse() {
		return response;
	}

	public PagedRequest(String url) {
		super(url);
	}

	public PagedRequest(RawResponse response) {
		super(response);
		totalCount = response.getId();
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setPageCount(String count){
    	this.addParam("page_count", count);
    }
    
    public void setStartDate(String date){
    	this.addParam("start_date", date);
    }

	@Override
	protected void parseResponse(JSONObject response) throws JSONException {
		this.response = response;
	}
}
