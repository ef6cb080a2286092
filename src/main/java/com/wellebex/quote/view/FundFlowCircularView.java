/*
 * Shows order-size money flow for one stock as a ring chart and a bar chart of net inflow, stacked
 * in this layout with a 1 px divider between them. request() posts to the fundflow endpoint with
 * the stock taken from this view's tag. handlerSucess parses the JSON through calFundFlowData and
 * create into a two-row array: four inflow/outflow totals for the ring and four net values for the
 * bars. Every outcome ends in onRefresh with -1 (error), 0 (empty) or 1 (data), which hides the
 * loading view and sets the ring's state flag.
 */
package com.wellebex.quote.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.wellebex.common.model.Stock;
import com.wellebex.common.network.HttpResponseCallback;
import com.wellebex.common.network.OkHttpClientHelper;
import com.wellebex.common.network.center.RawResponse;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.utils.OpenAPIRequestHelper;
import com.wellebex.winner.skin_module.SkinManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class FundFlowCircularView extends ColligateInfoDetailView {
	/**
	 * Column names looked up in the response's "fields" list; create reads them in this order, so
	 * the pairs it returns follow little, medium, large, super.
	 */
	private String fields[] = new String[] {"little", "medium", "large", "super"};
	private Stock mStock;
	private View divider_view;
	private HistogramView mHistogramView;

	private CircularView mCircularView;

	private boolean enableRequest = true;
	private long refreshInterval = 2000;
	/**
	 * The callback compares this against the value captured when the request was sent; on a
	 * mismatch the response is ignored and reported as an error.
	 */
	private int requestId;
	private boolean mNeedRefresh = false;

	public FundFlowCircularView(Context context){
		super(context);
		init(context);
	}
	public FundFlowCircularView(Context context, AttributeSet attrs){
		super(context,attrs);
		init(context);
	}

	public void setEnableRequest(boolean enable){
		this.enableRequest = enable;
	}

	private void init(Context context){
		// Both the check and the parse use the same literal, so the interval always ends up 2000.
		if(CommonUtils.isIntString("2000"))
		refreshInterval = Integer.parseInt("2000");
		mCircularView = new CircularView(context);
		mCircularView.setBackgroundColor(Color.WHITE);
		// Label and color order must match the flowData order built in calFundFlowData.
		mCircularView.setIndicatorStrings(new String[]{"散户流入", "主力流入", "主力流出", "散户流出"});
		mCircularView.setIndicatorColor(new int[]{0xFFFF8B3D, 0xFFF15A4A, 0xFF0DB789, 0xFF64C95F});
		mCircularView.setDottedCircularColor(0xFFD6D6D9);
		addView(mCircularView);

		divider_view = new View(context);
		divider_view.setBackgroundColor(getResources().getColor(R.color.divider_line_color));
		addView(divider_view);

		mHistogramView = new HistogramView(context);
		mHistogramView.setBackgroundColor(Color.WHITE);
		mHistogramView.setTitle("资金净流入额 (万元)");
		mHistogramView.setIndicatorStrings(new String[]{"净超大单", "净大单", "净中单","净小单"});
		addView(mHistogramView);

		// The cast assumes addView gave the divider LinearLayout params; it becomes a full-width 1
		// px line with 20 dp margins on each side.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)divider_view.getLayoutParams();
		params.width = LinearLayout.LayoutParams.MATCH_PARENT;
		params.height = 1;
		params.leftMargin = CommonUtils.dpToPx(20);
		params.rightMargin = params.leftMargin;
		// All three children get the same skin tag so applySkinToView below can restyle their
		// backgrounds together.
		mCircularView.setTag(R.id.skin_tag_id, "skin:zx_main1_bg:background");
		mHistogramView.setTag(R.id.skin_tag_id, "skin:zx_main1_bg:background");
		divider_view.setTag(R.id.skin_tag_id, "skin:zx_main1_bg:background");
		SkinManager.getInstance().applySkinToView(FundFlowCircularView.this);
	}

	@Override
	public void onHttpResponse(RawResponse response) {
	}

	@Override
	public void onError(Exception e) {
	}

	/**
	 * Receives the four in/out totals (row 0 of calFundFlowData) for the ring chart.
	 */
	private void normalFlowData(double[] data){
		if(mCircularView != null){
			mCircularView.setValues(data);
		}
	}

	// 设置净流入数据
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void normalPureInflowData(double[] data){
		ArrayList<HistogramView.HistogramItem> itemDatas = new ArrayList<>();
		// The labels are padded with nulls or truncated to data.length so each value gets a label
		// slot; nulls become "" below.
		String[] indicators = mHistogramView.getIndicatorStrings();
		if(indicators == null){
			indicators = new String[data.length];
		}else{
			indicators = Arrays.copyOf(indicators, data.length);
		}

		for (int i = 0, len = data.length; i < len; i++) {
			String label = indicators[i];
			// Values are divided by 10000 to match the ten-thousand unit in the chart title, e.g.
			// 123456 becomes 12.3456, shown as "12.3".
			itemDatas.add(new HistogramView.HistogramItem(label == null ? "" : label, (float) (data[i]/10000.0)));
		}
		if(mHistogramView != null)
		mHistogramView.setData(itemDatas);
	}

	/**
	 * Returns {flowData, pureData} when create yields exactly four in/out pairs, else an empty
	 * array. Despite the local names, srcData index 0 holds the "little" column and index 3 the
	 * "super" column.
	 */
	private double[][] calFundFlowData(JSONObject data){
		double[][] formatData;
		ArrayList<ArrayList<Double>> srcData = create(data, fields, mStock);
		if(srcData.size() == 4){
			ArrayList<Double> superFlowData = srcData.get(0);
				ArrayList<Double> largeFlowData = srcData.get(1);
				ArrayList<Double> mediumFlowData = srcData.get(2);
				ArrayList<Double> littleFlowData = srcData.get(3);

				double maxSuperVolumeFlowIn = superFlowData.get(0);
				double maxSuperVolumeFlowOut = superFlowData.get(1);

				double maxLargeVolumeFlowIn = largeFlowData.get(0);
				double maxLargeVolumeFlowOut = largeFlowData.get(1);

				double maxMediumVolumeFlowIn = mediumFlowData.get(0);
				double maxMediumVolumeFlowOut = mediumFlowData.get(1);

				double maxLittleVolumeFlowIn = littleFlowData.get(0);
				double maxLittleVolumeFlowOut = littleFlowData.get(1);

				// Net values ordered super, large, medium, little by column. Example with little
				// [5,3], medium [4,2], large [10,6], super [20,8]: pureData is [12, 4, 2, 2].
				double[] pureData = new double[] {
						maxLittleVolumeFlowIn - maxLittleVolumeFlowOut,
						maxMediumVolumeFlowIn - maxMediumVolumeFlowOut,
						maxLargeVolumeFlowIn - maxLargeVolumeFlowOut,
						maxSuperVolumeFlowIn - maxSuperVolumeFlowOut
				};

				// Sums in/out pairs two columns at a time: large+super inflow, little+medium
				// inflow and so on. With the example above flowData is [9, 30, 14, 5], in the
				// order of the ring's labels.
				double[] flowData = new double[] {
						maxSuperVolumeFlowIn + maxLargeVolumeFlowIn,
						maxMediumVolumeFlowIn + maxLittleVolumeFlowIn,
						maxMediumVolumeFlowOut + maxLittleVolumeFlowOut,
						maxSuperVolumeFlowOut + maxLargeVolumeFlowOut,
				};

				formatData = new double[][] {
						flowData,
						pureData
				};

		}else{
			// A zero-length result makes handlerSucess fail on formatData[0], which its catch
			// turns into an error refresh.
			formatData = new double[0][];
		}
		return formatData;
	}

	/**
	 * Expects data.fundflow to hold a "fields" name list plus one array per stock code. Each stock
	 * array holds, at the index of each target field, a JSON array text of [in, out]. Returns one
	 * [in, out] list per target field, or fewer if parsing stops.
	 */
	private ArrayList<ArrayList<Double>> create(JSONObject fullData, String[] targetFields, Stock stock){
		ArrayList<ArrayList<Double>> srcData = new ArrayList<>();
		try {
			JSONObject dataObj = fullData.getJSONObject("data");
			JSONObject assembledObj = dataObj.getJSONObject("fundflow");
			JSONArray fields = assembledObj.getJSONArray("fields");
			ArrayList<String> fieldList = new ArrayList<>();
			for (int i = 0, len = fields.length(); i < len; i++) {
				fieldList.add(fields.getString(i));
			}

			// Every key other than "fields" is treated as a stock code row.
			JSONArray names = assembledObj.names();
			ArrayList<ArrayList<String>> dataList = new ArrayList<>();
			for(int i = 0 , len = names.length(); i < len; i++){
				ArrayList<String> itemData = new ArrayList<>();
				String key = names.getString(i);
				if(!key.equals("fields")){
					JSONArray ja = assembledObj.getJSONArray(key);
					itemData.add(key);
					// A target field missing from "fields" gives index -1.
					itemData.add(ja.getString(fieldList.indexOf(targetFields[0])));
					itemData.add(ja.getString(fieldList.indexOf(targetFields[1])));
					itemData.add(ja.getString(fieldList.indexOf(targetFields[2])));
					itemData.add(ja.getString(fieldList.indexOf(targetFields[3])));
					dataList.add(itemData);
				}
			}

			// 只有一只股票的数据
			if (dataList.size() == 1){
				ArrayList<String> stockData = dataList.get(0);
				// Five entries means the code plus the four field columns.
				if(stockData.size() == 5){
					String code = stockData.get(0);
					boolean bRet = true;

					// The row is used when no stock is set, when its code string is null, or when
					// it equals the row's key; otherwise srcData stays empty.
					if(stock != null){
						String thisCode = CommonUtils.getStockCodeString(stock);
						if(null != thisCode && !thisCode.equals(code)){
							bRet = false;
						}
					}

					if(bRet){
						String superData = stockData.get(1);
						String largeData = stockData.get(2);
						String mediumData = stockData.get(3);
						String littleData = stockData.get(4);

						JSONArray superDataUnit = new JSONArray(superData);
						// A column is added only when it holds exactly two numbers. A skipped
						// column leaves fewer than four entries, which calFundFlowData treats as
						// no data.
						if (superDataUnit.length() == 2) {
							double superFlowIn = superDataUnit.getDouble(0);
							double superFlowOut = superDataUnit.getDouble(1);
							ArrayList<Double> whiteData = new ArrayList<>();
							whiteData.add(superFlowIn);
							whiteData.add(superFlowOut);
							srcData.add(whiteData);
						}

						JSONArray largeDataUnit = new JSONArray(largeData);
						if (largeDataUnit.length() == 2) {
							double largeFlowIn = largeDataUnit.getDouble(0);
							double largeFlowOut = largeDataUnit.getDouble(1);
							ArrayList<Double> largeFlowData = new ArrayList<>();
							largeFlowData.add(largeFlowIn);
							largeFlowData.add(largeFlowOut);
							srcData.add(largeFlowData);
						}

						JSONArray mediumDataUnit = new JSONArray(mediumData);
						if (mediumDataUnit.length() == 2) {
							double mediumFlowIn = mediumDataUnit.getDouble(0);
							double mediumFlowOut = mediumDataUnit.getDouble(1);
							ArrayList<Double> mediumFlowData = new ArrayList<>();
							mediumFlowData.add(mediumFlowIn);
							mediumFlowData.add(mediumFlowOut);
							srcData.add(mediumFlowData);
						}

						JSONArray littleDataUnit = new JSONArray(littleData);
						if (littleDataUnit.length() == 2) {
							double littleFlowIn = littleDataUnit.getDouble(0);
							double littleFlowOut = littleDataUnit.getDouble(1);
							ArrayList<Double> littleFlowData = new ArrayList<>();
							littleFlowData.add(littleFlowIn);
							littleFlowData.add(littleFlowOut);
							srcData.add(littleFlowData);
						}
					}
				}
			}
		} catch (JSONException e) {
			// Parse errors are logged and whatever pairs were collected so far are returned.
			LogUtils2.error("HSEXCEPTION", e.getMessage());
		}

		return srcData;
	}

	@Override
	public void request() {
		if(enableRequest){
			sendPacket();
		}else{
			enableRequest = false;
		}
	}

	@Override
	public void onDetachedFromWindow(){
		super.onDetachedFromWindow ();
	}

	//发送数据请求
	private void sendPacket(){
		// The stock to query is passed in through the view tag; without one the request is sent
		// with no en_prod_code.
		if(getTag() != null && (getTag() instanceof Stock)) {
			mStock = (Stock) getTag();
		}

		String access_token = OpenAPIRequestHelper.getAccessToken();
		Map<String,String> params = new HashMap<>();
		final int requestIdSnapshot = requestId;
		if (!TextUtils.isEmpty(access_token)) {
			params.put("access_token", access_token);
			if (mStock != null) {
				params.put("en_prod_code", CommonUtils.getStockCodeString(mStock));
			}
			params.put("get_type", "byorder");
			OkHttpClientHelper.post(OpenAPIRequestHelper.buildCloudUrl("/quote/v1/fundflow"), params, new HttpResponseCallback() {
				@Override
				public void onResponse(Call call, Response response) throws IOException {
					// An out-of-date response is reported as an error and its body is not read.
					if (requestId != requestIdSnapshot) {
						onRefresh(-1);
					} else {
						if(response.isSuccessful()){
							if(response.body() != null){
								final String responseString = response.body().string();
								handlerSucess(responseString);
							}
						}else{
							// A 401 also asks for a new access token so a later request can
							// succeed.
							if (response.code() == 401) {
								onRefresh(-1);
								OpenAPIRequestHelper.requestAccessToken(null);
							}else{
								onRefresh(-1);
							}
						}
						// Only reached for current responses.
						response.close();
					}
				}
			});
		}else {
			// With no token nothing is sent; the error state is shown and a token request is
			// started.
			onRefresh(-1);
			OpenAPIRequestHelper.requestAccessToken(null);
		}
	}

	private void handlerSucess(String responseString){
		// Strips a leading byte-order mark, which would otherwise make JSONObject parsing fail.
		if(responseString != null && responseString.startsWith("\uFEFF"))
			responseString = responseString.substring(1);

		try {
			JSONObject json = new JSONObject(responseString);
			// A missing error_no counts as success. A non-numeric one throws, and the catch below
			// reports an error.
			if (!json.has("error_no") || Integer.parseInt(json.getString("error_no")) == 0) {
					boolean isNodata;
					double[][] formatData = calFundFlowData(json);

						// Despite its name this is row 0, the four in/out totals. The histogram
						// row is not checked for zeros.
						double[] pureData = formatData[0];

						boolean empty = pureData == null || pureData.length == 0;
						if(empty){
							onRefresh(0);
						}else{
							isNodata = true;
							for (double pure : pureData) {
								if(pure != 0){
									isNodata = false;
								}
							}
							// When all four totals are 0, the empty state is shown and neither
							// chart is updated.
							if (isNodata) {
								onRefresh(0);
							} else {
								normalFlowData(formatData[0]);
								normalPureInflowData(formatData[1]);
								onRefresh(1);
							}
						}
			} else {
				onRefresh(-1);
			}
		} catch (Exception e) {
			onRefresh(-1);
		}
	}

	@Override
	protected void onRefresh(int result) {
		loadingView.hideLoadingView();
		// Both -1 and 0 show the ring as ABNORMAL; only 1 also redraws the histogram.
		if (result == -1) {
			// 错误
			renderCircularView(CircularView.CircularDataFlag.ABNORMAL);
		} else if (result == 1){
			// 数据正常
			renderCircularView(CircularView.CircularDataFlag.NORMAL);
			if(mHistogramView != null) {
				mHistogramView.postInvalidate();
			}
		}else if(result == 0){
			// 数据空
			renderCircularView(CircularView.CircularDataFlag.ABNORMAL);
		}
	}

	/**
	 * The ring reads its state from its own tag, so the flag is stored there before invalidating.
	 */
	private void renderCircularView(CircularView.CircularDataFlag flag){
		if(mCircularView != null) {
			mCircularView.setTag(flag);
			mCircularView.postInvalidate();
		}
	}
}
