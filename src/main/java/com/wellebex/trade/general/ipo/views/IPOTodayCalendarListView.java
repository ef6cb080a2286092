/*
 * Shows the IPO calendar's "today's subscription" list, with new shares, convertible bonds or
 * both, chosen by the hosting activity's "pageDataType" extra. sendPacket fires one or two
 * requests whose event ids are kept so that parsePacket, through realParseData, can tell the
 * responses apart. Each response appends rows to the shared datas list and a matching
 * IPOPurchaseItem to ipoPurchaseItems. Bond rows are first narrowed to the server's current day. A
 * tap maps the row back to its purchase item and, for bonds, back into bondJsonArray through
 * bondPositionOffest before opening a detail screen.
 */
package com.wellebex.trade.general.ipo.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONArray;
import com.wellebex.common.json.JsonUtils;
import com.wellebex.common.network.NetworkCenterManager;
import com.wellebex.common.network.center.RawResponse;
import com.wellebex.common.network.center.SimpleApiResponse;
import com.wellebex.common.utils.ActionRecorder;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.PreferenceUtils;
import com.wellebex.trade.general.R;
import com.wellebex.trade.general.ipo.activity.XinIPOBondDetailActivity;
import com.wellebex.trade.general.ipo.activity.XinIPOStockDetailActivity;
import com.wellebex.trade.general.ipo.fragment.IPOCalendarFragment;
import com.wellebex.trade.general.ipo.model.IpoBondJsondata;
import com.wellebex.winner.business.paging.PagedRequest;
import com.wellebex.winner.business.model.IPOPurchaseItem;
import com.wellebex.winner.trade.biz.query.view.CellText;
import com.wellebex.winner.trade.biz.query.view.ColumnTitles;
import com.wellebex.winner.trade.biz.query.view.MenuItem;
import com.wellebex.winner.trade.biz.query.view.OnItemMenuClickListener;
import com.wellebex.winner.trade.biz.query.view.QueryItem;
import com.wellebex.winner.trade.biz.query.view.TitleListViewAdapter;
import com.wellebex.winner.trade.utils.TradeUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 新股通信息 今日申购
 * 
 */
public class IPOTodayCalendarListView extends CalendarListView {

	/**
	 * Created in initData and refilled on the handler after each parsed response, so initData must
	 * run before any response arrives.
	 */
	protected TitleListViewAdapter mAdapter;
	/**
	 * 存储新股通详情的对象数组
	 **/
	protected ArrayList<QueryItem> datas = new ArrayList<QueryItem>();
	/**
	 * 存储新股通详情的对象数组
	 **/
	protected List<IPOPurchaseItem> ipoPurchaseItems = new ArrayList<IPOPurchaseItem>();
	private DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	private Calendar calendar = Calendar.getInstance();
	/** 发送网络请求 获取新股的数据 **/
	protected int requestNewStockEventId;
	/** 发送网络请求 获取可转债的数据 **/
	protected int requestNewBondEventId;
	/**
	 * 新股数据是否请求完成
	 */
	protected boolean requestNewStockFinish;
	/**
	 * 可转债数据是否请求完成
	 */
	protected boolean requestNewBondFinish;
	/**
	 * 可转债数据
	 */
	protected JSONArray bondJsonArray;
	/**
	 * 绑定偏移量
	 */
	protected int bondPositionOffest;
	/**
	 * Set only through setActivity; parsePacket enables or disables the purchase button on success
	 * only when this is non-null.
	 */
	protected Activity activity;

	public final static String PROMPT_TYPE_APPLYINGLIST = "applyingList";
	protected final String PROMPT_TYPE_UUISSUEDLIST = "unissuedList";
	/**
	 * When promptType equals this value, bond responses are read from data.rows instead of a
	 * top-level data array.
	 */
	protected final String PROMPT_TYPE_LISTEDPAGE = "listedPage?pageNo=1&pageSize=30";
	/**
	 * Assigned only by the two-argument constructor; the one-argument constructor leaves it null,
	 * although parsing, filtering and navigation all use it.
	 */
	Context context;
	/**
	 * 提示信息的类型
	 */
	protected String promptType;
	/**
	 * 请求新股信息的类型
	 */
	protected String newStockType;
	/**
	 * 是否可以申购
	 */
	protected boolean showPurchase;
	/**
	 * 是否显示证券代码 否则显示申购代码
	 */
	protected boolean showCode;
	/**
	 * 请求的数据类型 0 新股和可转债 1 仅新股 2 仅可转债
	 */
	protected int pageDataType;
	protected IPOCalendarFragment iPOCalendarFragment;
	/**
	 * 列表中显示的标题的数据
	 */
	protected String[] titles;

	/** 一天的毫秒数 */
	private static final long MILLIS_IN_DAY = 86400000;
	/** 一天的秒数 */
	private static final int SECONDS_IN_DAY = 86400;

	/**
	 * Leaves context, the fragment, titles, promptType and newStockType unset, so this instance
	 * cannot send, parse or build its title row.
	 */
	public IPOTodayCalendarListView(Context context) {
		super(context);
	}

	public IPOTodayCalendarListView(Context context,IPOCalendarFragment ipoCalendarFragment) {
		super(context);
		this.context=context;
		this.iPOCalendarFragment=ipoCalendarFragment;
		// Falls back to 0 (new shares and bonds) when the extra is absent; values other than 0, 1
		// or 2 make sendPacket send nothing.
		this.pageDataType = ipoCalendarFragment.getActivity().getIntent().getIntExtra("pageDataType", 0);
		promptType = "applyingList";
		newStockType = "purchase_today";
		showPurchase = true;
		// The null entries are passed unchanged to ColumnTitles for the title row.
		titles = new String[] { "申购代码", null, "发行价", null, "申购日期", null };

	}

	@Override
	protected void parsePacket(RawResponse rawResponse) {
		try{
			// Parses on the calling thread and touches the adapter and fragment only inside the
			// posted runnables.
			realParseData(rawResponse);
			handler.post(new Runnable() {
				@Override
				public void run() {
					// An empty list leaves nothing to subscribe to, so the purchase button is
					// disabled.
					if(datas.size() == 0){
						if(activity != null){
							iPOCalendarFragment.setPurchaseBtnEnable(false);
						}
					}else{
						if(activity != null){
							iPOCalendarFragment.setPurchaseBtnEnable(true);
						}
					}
					mAdapter.setItems(datas);
					mAdapter.notifyDataSetChanged();
				}
			});		
		}catch(Exception e){
			// A missing key in any row makes getString throw, so rows added before the failure
			// stay in datas and the button is disabled.
			LogUtils2.error("HSEXCEPTION", e.getMessage());
			
			handler.post(new Runnable() {
				@Override
				public void run() {
					iPOCalendarFragment.setPurchaseBtnEnable(false);
				}
			});
		}
	};

	protected void realParseData(RawResponse rawResponse) throws JSONException {
		int response = rawResponse.getId();
		JSONArray resultJSONArray = null;
		JSONObject bodyObject = null;
		// The event id that sendPacket stored decides both which parser wraps the response and
		// which key names are read below.
		if (response == requestNewStockEventId) {
			requestNewStockFinish = true;
			PagedRequest queryResponse = new PagedRequest(rawResponse);
			bodyObject = queryResponse.getResponse();
			resultJSONArray = bodyObject.getJSONArray("data");
		} else if (response == requestNewBondEventId) {
			requestNewBondFinish = true;
			SimpleApiResponse simpleApiResponse = new SimpleApiResponse(
					rawResponse);
			JSONObject json = simpleApiResponse.getJson();
			if (PROMPT_TYPE_LISTEDPAGE.equals(promptType)) {
				resultJSONArray = json.getJSONObject("data").getJSONArray("rows");
				// The bond array is kept so filterBondJsonArray can prune it and
				// gotoDetailActivity can index into it later.
				this.bondJsonArray = resultJSONArray;
			} else {
				resultJSONArray = json.getJSONArray("data");
				this.bondJsonArray = resultJSONArray;
			}
		}

		if (resultJSONArray != null && resultJSONArray.length() > 0) {
			if (response == requestNewStockEventId) {
				JSONObject tempObject = resultJSONArray.getJSONObject(0);
				// The new-share body wraps the real rows in an object whose first named key holds
				// the array.
				resultJSONArray = tempObject.getJSONArray(tempObject.names().getString(0));
			}
			if (resultJSONArray != null) {
				if (response==requestNewStockEventId) {
					if(datas.size()==0){
						// If stocks arrive first they fill positions 0..n-1 and bonds follow, so a
						// bond at list position p maps to bondJsonArray index p - n. For example,
						// with 5 stocks, position 7 maps to index 2. If bonds were added first,
						// they start at 0 and the offset stays 0.
						bondPositionOffest = resultJSONArray.length();
					}else{
						bondPositionOffest = 0;
					}
				}else{
					// resultJSONArray and bondJsonArray are the same object here, so the loop
					// below runs over the filtered rows. The earlier length check was made before
					// filtering, so if every bond is removed the loop simply does nothing.
					filterBondJsonArray();
				}

				for (int i = 0; i < resultJSONArray.length(); i++) {
					JSONObject jsonObject = resultJSONArray.getJSONObject(i);
					QueryItem item = new QueryItem();

					String name = null;
					if (response == requestNewStockEventId) {
						name = jsonObject.getString("prod_name");
					} else {
						name = jsonObject.getString("name");
					}
					item.setPrimaryBiz(new CellText(name));

					String code = null;
					if (response == requestNewStockEventId) {
						// showCode is never set in this class and so defaults to false, which
						// means the subscription code (prod_code or applyCode) is shown.
						if (showCode) {
							code = jsonObject.getString("stock_code");
						} else {
							code = jsonObject.getString("prod_code");
						}
					} else {
						if (showCode) {
							code = jsonObject.getString("code");
						} else {
							code = jsonObject.getString("applyCode");
						}
					}
					item.setSecondaryBiz(new CellText(code));

					String issue_price = null;
					if (response == requestNewStockEventId) {
						issue_price = jsonObject.getString("issue_price");
					} else {
						issue_price = jsonObject.getString("issuePrice");
					}
					if(!TextUtils.isEmpty(issue_price)){
						issue_price= df.format(Double.valueOf(issue_price));
					}
					item.setThirdBiz(new CellText(issue_price));
					CellText cellText = new CellText("");
					if (response == requestNewStockEventId) {
						cellText.setText(TradeUtils.reformatDate(
								jsonObject.getString("prospectus_date"),
								"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
					} else {
						cellText.setText(IpoBondJsondata
								.doIfException(jsonObject
										.getString("applyDate")));
					}
					item.setFifthBiz(cellText);

					String priceType = "";
					if (response == requestNewBondEventId) {
						priceType = "G1";
						// Context.getDrawable(int) exists only from API 21, so older versions use
						// the Resources lookup.
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
							item.setHighlight(context.getDrawable(R.drawable.convertible_bond));
						}else{
							item.setHighlight(context.getResources().getDrawable(
									R.drawable.convertible_bond));
						}
					}
					datas.add(item);

					IPOPurchaseItem ipoPurchaseItem = new IPOPurchaseItem();
					ipoPurchaseItem.setStockName(name);
					ipoPurchaseItem.setStockCode(code);
					ipoPurchaseItem.setPurchasePrice(TextUtils
							.isEmpty(issue_price) ? "0" : TradeUtils
							.formatAmountWithScale(issue_price, 2));
					String maximumPurchases = null;
					if (response == requestNewStockEventId) {
						maximumPurchases = jsonObject.getString("allot_max");
					} else {
						maximumPurchases = jsonObject
								.getString("totalIssued");
					}
					ipoPurchaseItem.setMaxPurchaseAmount(maximumPurchases);
					if (response == requestNewStockEventId) {
						ipoPurchaseItem
								.setMaketType(TradeUtils
										.normalizeCode(jsonObject
												.getString("secu_market")));
					} else {
						ipoPurchaseItem.setMaketType(jsonObject
								.getString("marketType"));
					}
					// Bonds are tagged "G1" and stocks get an empty sub-type.
					ipoPurchaseItem.setSubStockType(priceType);
					ipoPurchaseItem
							.setPurchaseCode(JsonUtils.getString(jsonObject, "prod_code"));
					ipoPurchaseItems.add(ipoPurchaseItem);
				}
			}
		}
	}

	/**
	 * 过滤请求回来可转债的数据 只用于申购日期中的可转债
	 * @throws JSONException
	 */
	protected void filterBondJsonArray() throws JSONException{
		if(bondJsonArray != null){
			// Without a stored server time, no bonds are filtered out.
			String macs_server_timer = PreferenceUtils.getInstance(context).getString("sp_macs_server_time", "");
			if(!TextUtils.isEmpty(macs_server_timer)){
				for (int i = 0; i < bondJsonArray.length(); i++) {
					JSONObject jsonObject = bondJsonArray.getJSONObject(i);
					long applyDate = jsonObject.getLong("applyDate");
					if(!isSameDayOfMillis(Long.valueOf(macs_server_timer), applyDate)){
						// Stepping i back after removal keeps the element that slid into slot i
						// from being skipped.
						bondJsonArray.remove(i);
						i--;
					}
				}
			}
		}
	}
	
	/**
	 * 判断是不是在一天内
	 * @param ms1
	 * @param ms2
	 * @return true 同一天内  false重新的一天
	 */
    private static boolean isSameDayOfMillis(final long ms1, final long ms2) {
        // The ±1-day window quickly rejects far-apart times before the calendar-day comparison.
        final long interval = ms1 - ms2;
        return interval < MILLIS_IN_DAY
                && interval > -1L * MILLIS_IN_DAY
                && toDay(ms1) == toDay(ms2);
    }
    
    private static long toDay(long millis) {
        // Shifts UTC millis by the local zone offset before dividing, so day numbers change at
        // local midnight. For example, 23:00 UTC at +8h becomes 07:00 of the next local day.
        return (millis + TimeZone.getDefault().getOffset(millis)) / MILLIS_IN_DAY;
    }

	@Override
	protected void initData() {
		mAdapter = new TitleListViewAdapter(getContext());
		mAdapter.setOnItemMenuClickListener(new OnItemMenuClickListener() {

			@Override
			public void onItemMenu(TitleListViewAdapter adapter, MenuItem menu,
					int position, int menuIndex) {
			}

			@Override
			public void onItem(int position) {
				try {

					// Rebuilds a probe holding only name and code and finds the stored purchase
					// item with indexOf. If nothing matches, the tap does nothing.
					QueryItem item = datas.get(position);
					IPOPurchaseItem ipoPurchaseItem = new IPOPurchaseItem();
					ipoPurchaseItem.setStockName(item.getPrimaryBiz().getText());
					ipoPurchaseItem.setStockCode(item.getSecondaryBiz()
							.getText());
					int indexOf = ipoPurchaseItems.indexOf(ipoPurchaseItem);
					if (indexOf >= 0) {
						IPOPurchaseItem purchaseItem = ipoPurchaseItems
								.get(indexOf);
						gotoDetailActivity(purchaseItem, position);
					}
				} catch (Exception e) {
					LogUtils2.error(
							"HSEXCEPTION", e.getMessage());
				}
			}
		});
		mAdapter.setTitle(new ColumnTitles(titles));
		listView.setAdapter(mAdapter);

	}

	private void gotoDetailActivity(IPOPurchaseItem purchaseItem, int position) throws JSONException {
		Intent intent = new Intent();
		if (purchaseItem.isBond()) {
			// Converts the list position to a bondJsonArray index using the offset set in
			// realParseData.
			JSONObject ipoJson = bondJsonArray.getJSONObject(position-bondPositionOffest);
			// 创建可转债的数据对象传递过去
			IpoBondJsondata ipoBondJsondata = IpoBondJsondata
					.createIpoBondJsondata(ipoJson);
			intent.putExtra("json", ipoBondJsondata);
			intent.setClass(context, XinIPOBondDetailActivity.class);
		} else {
			intent.setClass(context, XinIPOStockDetailActivity.class);
			intent.putExtra("market_type",
					purchaseItem.getMaketType());
		}
		String stockCode = purchaseItem
				.getStockCode();
		// A non-empty purchase code takes precedence over the stock code as "apply_code".
		if (!TextUtils.isEmpty(purchaseItem
				.getPurchaseCode())) {
			stockCode = purchaseItem
					.getPurchaseCode();
		}
		String purchaseAmount = purchaseItem
				.getPurchaseAmount();
		if ("purchase_today".equals(newStockType)) {
			intent.putExtra("is_purcahse", "true");
		}
		intent.putExtra("apply_code", stockCode);
		intent.putExtra("showPurchaseNumer", showPurchase);
		intent.putExtra("purchase_amount", purchaseAmount);
		intent.putExtra("secu_market", purchaseItem.getMaketType());
		ActionRecorder.save(context, com.wellebex.winner.trade.action.TradeActionKeys.IPO_DETAIL, 1);
		context.startActivity(intent);
	}

	/**
	 * 用于发送网络请求
	 */
	@Override
	protected void sendPacket() {
		// Reset so that the next stock response recomputes it from the current state of datas.
		bondPositionOffest = 0;
		switch (pageDataType) {
		case 0:
			SimpleApiResponse zhuanzhaiRequest = new SimpleApiResponse(
					"tzyjindex/dataInput/convertibleBonds/" + promptType);
			requestNewBondEventId = NetworkCenterManager.getInstance()
					.sendRequest(zhuanzhaiRequest, listener);
			PagedRequest newShareRequest = new PagedRequest("info/v2/query/new_share/" + newStockType);
			// Asks for up to 200 rows on one page.
			newShareRequest.setPageCount("200");
			requestNewStockEventId = NetworkCenterManager.getInstance()
					.sendRequest(newShareRequest, listener);
			// Both finish flags are cleared, and each is set to true again in realParseData when
			// its response arrives.
			requestNewStockFinish = false;
			requestNewBondFinish = false;
			break;
		case 1:
			PagedRequest newShareRequest2 = new PagedRequest("info/v2/query/new_share/" + newStockType);
			newShareRequest2.setPageCount("200");
			requestNewStockEventId = NetworkCenterManager.getInstance()
					.sendRequest(newShareRequest2, listener);
			// With only new shares requested, the bond side is marked finished at once, and the
			// reverse happens in case 2.
			requestNewBondFinish = true;
			requestNewStockFinish = false;
			break;
		case 2:
			SimpleApiResponse zhuanzhaiRequest2 = new SimpleApiResponse(
			"tzyjindex/dataInput/convertibleBonds/" + promptType);
			requestNewBondEventId = NetworkCenterManager.getInstance()
			.sendRequest(zhuanzhaiRequest2, listener);
			requestNewStockFinish = true;
			requestNewBondFinish = false;
			break;
		}
	}

	/**
	 * 得到申购对象集合的数据
	 * @return
	 */
	public List<IPOPurchaseItem> getIpoPurchaseItems() {
		return ipoPurchaseItems;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}
}
