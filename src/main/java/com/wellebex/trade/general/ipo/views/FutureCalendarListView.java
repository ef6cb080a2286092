/*
 * Builds list rows from two responses, one for listed new stocks and one for convertible bonds,
 * and tells them apart by comparing the response id with requestNewStockEventId and
 * requestNewBondEventId. The constructor switches the inherited settings to the listed-stock page
 * and to showing codes. realParseData then walks the chosen row array once. Each row adds a
 * QueryItem to datas for display and an IPOPurchaseItem to ipoPurchaseItems, so the two lists grow
 * in step whichever response arrives first.
 */
package com.wellebex.trade.general.ipo.views;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.wellebex.common.json.JsonUtils;
import com.wellebex.common.network.center.RawResponse;
import com.wellebex.common.network.center.SimpleApiResponse;
import com.wellebex.trade.general.R;
import com.wellebex.trade.general.ipo.fragment.IPOCalendarFragment;
import com.wellebex.trade.general.ipo.model.IpoBondJsondata;
import com.wellebex.winner.business.paging.PagedRequest;
import com.wellebex.winner.business.model.IPOPurchaseItem;
import com.wellebex.winner.trade.biz.query.view.CellText;
import com.wellebex.winner.trade.biz.query.view.QueryItem;
import com.wellebex.winner.trade.utils.TradeUtils;

public class FutureCalendarListView extends IPOTodayCalendarListView {

	public FutureCalendarListView(Context context) {
		super(context);
		this.context = context;
	}

	public FutureCalendarListView(Context context, IPOCalendarFragment fragment) {
		super(context,fragment);
		// Read from the hosting activity's intent, 0 when the extra is absent, so the fragment
		// must already be attached to an activity here.
		pageDataType=fragment.getActivity().getIntent().getIntExtra("pageDataType",0);
		// realParseData compares against this exact string to choose the bond response layout, so
		// changing it also changes how bonds are parsed.
		promptType = "listedPage?pageNo=1&pageSize=30";
		newStockType = "listed";// 上市新股
		showPurchase = false;
		showCode = true;
		titles = new String[] { "申购代码", null, "发行价", null, "发行日期", null};
	}

	@Override
	protected void realParseData(RawResponse response) throws JSONException {
		int id = response.getId();
		JSONArray dataArray = null;
		if (id == requestNewStockEventId) {
			requestNewStockFinish = true;
			PagedRequest pagedRequest = new PagedRequest(response);
			dataArray = pagedRequest.getResponse().getJSONArray("data");
		} else if (id == requestNewBondEventId) {
			requestNewBondFinish = true;
			SimpleApiResponse apiResponse = new SimpleApiResponse(response);
			JSONObject jsonObject = apiResponse.getJson();
			// With the page query set in the constructor, bond rows sit under data.rows; for any
			// other promptType, data must be the array itself.
			if("listedPage?pageNo=1&pageSize=30".equals(promptType)){
				dataArray = jsonObject.getJSONObject("data").getJSONArray("rows");
				bondJsonArray=dataArray;
			}else{
				dataArray = jsonObject.getJSONArray("data");
				bondJsonArray = dataArray;
			}
		}
		if(null !=dataArray && dataArray.length()>0){
			if (id == requestNewStockEventId) {
				// Stock rows are nested one level deeper: the first element of data is an object,
				// and the array under its first property name holds the rows.
				JSONObject dataJsonObject=dataArray.getJSONObject(0);
				dataArray = dataJsonObject.getJSONArray(dataJsonObject.names().getString(0));
			}
			if(null != dataArray){
				if(id == requestNewStockEventId){
					// When datas has no rows yet, the offset records how many stock rows this
					// response adds; if bond rows were added first, it is reset to 0.
					if(datas.size() == 0){
						bondPositionOffest = dataArray.length();
					}else {
						bondPositionOffest = 0;
					}
				}else {
					// Overridden below to do nothing, so bond rows are listed unfiltered.
					filterBondJsonArray();
				}
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject jsonObject = dataArray.getJSONObject(i);
					QueryItem queryItem = new QueryItem();
					String stockName = "";
					String stockCode = "";
					String purchasePrice = "";
					if (id == requestNewStockEventId) {
						stockName = jsonObject.getString("prod_name");
					} else {
						stockName = jsonObject.getString("name");
					}
					queryItem.setPrimaryBiz(new CellText(stockName));

					if(id == requestNewStockEventId){
						// showCode, which the constructor sets to true, picks stock_code or code;
						// otherwise prod_code or applyCode is shown.
						if (showCode) {
							stockCode = jsonObject.getString("stock_code");
						} else {
							stockCode = jsonObject.getString("prod_code");
						}
					}else{
						if (showCode) {
							stockCode = jsonObject.getString("code");
						} else {
							stockCode = jsonObject.getString("applyCode");
						}
					}
					queryItem.setSecondaryBiz(new CellText(stockCode));
					if (id == requestNewStockEventId) {
						purchasePrice = jsonObject.getString("issue_price");
					} else {
						purchasePrice = jsonObject.getString("issuePrice");
					}
					// An empty price stays empty; anything else must parse as a number, so "9.8"
					// becomes "9.80", while a non-numeric value throws NumberFormatException out
					// of the method.
					if (!TextUtils.isEmpty(purchasePrice)) {
						purchasePrice = df.format(Double.valueOf(purchasePrice));
					}
					queryItem.setThirdBiz(new CellText(purchasePrice));
					CellText cellText = new CellText("");
					if (id == requestNewStockEventId) {
						cellText.setText(TradeUtils.reformatDate(jsonObject.getString("listed_date"), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
					} else {
						cellText.setText(IpoBondJsondata.doIfException(jsonObject.getString("applyDate")));
					}
					queryItem.setFifthBiz(cellText);
					// 设置可转债
					String subStockType = "";
					// Only bond rows get subStockType G1 and the convertible-bond highlight;
					// Context.getDrawable exists from API 21, so older devices go through
					// Resources.
					if(id == requestNewBondEventId){
						subStockType = "G1";
						if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
							queryItem.setHighlight(context.getDrawable(R.drawable.convertible_bond));
						}else{
							queryItem.setHighlight(context.getResources().getDrawable(R.drawable.convertible_bond));
						}
					}
					datas.add(queryItem);

					IPOPurchaseItem item = new IPOPurchaseItem();
					item.setStockName(stockName);
					item.setStockCode(stockCode);
					// The purchase item stores "0" for a missing price instead of an empty string.
					if(TextUtils.isEmpty(purchasePrice)){
						item.setPurchasePrice("0");
					}else {
						item.setPurchasePrice(TradeUtils.formatAmountWithScale(purchasePrice, 2));
					}
					if (id == requestNewStockEventId) {
						item.setMaxPurchaseAmount(jsonObject.getString("allot_max"));
					} else {
						item.setMaxPurchaseAmount(jsonObject.getString("totalIssued"));
					}
					if (id == requestNewStockEventId) {
						item.setMaketType(TradeUtils.normalizeCode(jsonObject.getString("secu_market")));
					} else {
						item.setMaketType(jsonObject.getString("marketType"));
					}
					item.setSubStockType(subStockType);
					// Read from prod_code for both kinds of row, through JsonUtils rather than
					// getString.
					item.setPurchaseCode(JsonUtils.getString(jsonObject, "prod_code"));
					ipoPurchaseItems.add(item);
				}
			}
		}
	}

	@Override
	protected void sendPacket() {
		super.sendPacket();
	}

	@Override
	protected void filterBondJsonArray() {
		// 禁用父类的可转债过滤
	}
}
