/*
 * Home tile showing how many new shares can be subscribed today. getView inflates the tile and
 * tags it with jump id "1-64", so a tap goes through FunctionWidget.onClick to the new stock
 * calendar web page. Each OnResume sends a paged HTTP query; listener parses the response and sets
 * the count text through mHandler.
 */
package com.wellebex.home.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import com.wellebex.common.network.center.HttpManager2;
import com.wellebex.common.network.center.HttpNetworkListener;
import com.wellebex.common.network.center.RawResponse;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.home.R;
import com.wellebex.home.utils.DisplayFormat;
import com.wellebex.winner.business.model.IPOPurchaseItem;
import com.wellebex.winner.business.paging.PagedRequest;

import java.util.ArrayList;
import java.util.List;

public class IPOCalendarWidget extends FunctionWidget {
	private Activity activity;
	private TextView newStockCount;
	private int count;
	public IPOCalendarWidget(Activity context, Handler mHandler) {
		super(context, mHandler);
		this.activity = context;
	}

	@Override
	public void OnCreate() {
	}

	@Override
	public void getView(ViewGroup layout) {
		LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View ipoView = inflater.inflate(R.layout.home_newstock_calendar_layout, layout);

		Bundle b = new Bundle();
		b.putString("jumpId","1-64");
		ipoView.findViewById(R.id.ipo_calendar).setTag(b);
		// This keyed tag is stored apart from the unkeyed Bundle tag set just above, which onClick
		// reads.
		ipoView.findViewById(R.id.ipo_calendar).setTag(R.id.skin_tag_id, "skin:zx_main_bg:background");
		// findViewById on a view returns that view when its own id matches, so the listener goes
		// on the same ipo_calendar view.
		ipoView.findViewById(R.id.ipo_calendar).findViewById(R.id.ipo_calendar).setOnClickListener(this);
		newStockCount = (TextView)ipoView.findViewById(R.id.tv_new_stock_count);
	}
	
	@Override
	public void OnResume() {
		// Queries again on every resume, so the count is refreshed each time the page returns.
		sendPacket();
	}
	
	private HttpNetworkListener listener = new HttpNetworkListener() {
		
		@Override
		public void onError(Exception e) {
			LogUtils2.error("HSEXCEPTION", e.getMessage());
		}
		
		@Override
		public void onHttpResponse(RawResponse response) {
			// Called from the network callback, so the text update is posted to mHandler. The null
			// check covers a response that arrives before getView has found the text view.
			final PagedRequest pagedRequest = new PagedRequest(response);
			final List<IPOPurchaseItem> items = parsePacket(pagedRequest);
			// When parsing fails before the list is built, items is null and the earlier text
			// stays.
			if (items!=null) {
				count = items.size();
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						if (newStockCount!=null) {
							newStockCount.setText("今日有"+count+"只新股可申购");
						}
					}
				});
			}
			
		}
	};
	
	private void sendPacket() {
		PagedRequest packet = new PagedRequest("info/v2/query/new_share/purchase_today");
		packet.setPageCount("200");
		HttpManager2.getInstance().send(packet, listener);
	}

	/**
	 * Expects "data" to be an array whose first object holds the item array under its first key,
	 * whatever that key is called. For example, {"data":[{"x":[{...},{...}]}]} yields two items.
	 * Any exception is logged, and the finally returns whatever was built: null if the failure
	 * came before the list, otherwise the items parsed up to that point.
	 */
	private List<IPOPurchaseItem> parsePacket(PagedRequest pagedRequest) {
		List<IPOPurchaseItem> dataList = null;
		JSONObject _data = null;
		IPOPurchaseItem item = null;
		
		JSONObject object = pagedRequest.getResponse();
		try {
			JSONObject tempJsonObj = object.getJSONArray("data").getJSONObject(0);
			String key = tempJsonObj.names().getString(0);
			JSONArray array = tempJsonObj.getJSONArray(key);
			dataList = new ArrayList<IPOPurchaseItem>();
			for (int i = 0; i < array.length(); i++) {
				item = new IPOPurchaseItem();
				_data = array.getJSONObject(i);
				item.setStockName(_data.getString("prod_name"));
				item.setStockCode(_data.getString("prod_code"));
				item.setPurchasePrice(DisplayFormat.formatAmount(_data.getString("issue_price"), 2));
				item.setMaxPurchaseAmount(_data.getString("allot_max"));
				item.setMaketType(DisplayFormat.convertBoardType(_data.getString("secu_market")));
				dataList.add(item);
			}
		} catch (Exception e) {
			LogUtils2.error("HSEXCEPTION", e.getMessage());
		} finally {
			return dataList;
		}
	}
}
