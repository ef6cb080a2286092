/*
 * Shows the calendar list of new shares open for subscription today and of those not yet issued,
 * fetched as two paged requests that share one listener. onCreate inflates the layout, builds the
 * adapter and sends both requests. Each response is parsed on the activity's UI thread into
 * display items and their raw JSON rows, which are kept in the same order in two lists. Rows from
 * today's subscription response are inserted at the front and also collected as purchase items,
 * while not-issued rows are appended. setActivity must be called before responses arrive, because
 * parsing stops when no live activity is set.
 */
package com.wellebex.trade.general.ipo.views;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import com.wellebex.common.network.center.HttpManager2;
import com.wellebex.common.network.center.HttpNetworkListener;
import com.wellebex.common.network.center.RawResponse;
import com.wellebex.common.utils.ActionRecorder;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.trade.general.R;
import com.wellebex.trade.general.ipo.activity.IPONewStockActivity;
import com.wellebex.trade.general.ipo.fragment.IPOCalendarFragment;
import com.wellebex.trade.general.ipo.model.IpoCalendarItem;
import com.wellebex.winner.business.paging.PagedRequest;
import com.wellebex.winner.business.hswidget.tab.TabPage;
import com.wellebex.winner.business.model.IPOPurchaseItem;
import com.wellebex.winner.trade.constants.TradeConstants;
import com.wellebex.winner.trade.utils.TradeActivityRouter;
import com.wellebex.winner.trade.utils.TradeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 新股速递-日历-快上市
 */

public class ListedSoonCalendarListView extends TabPage{

	private ListView listView;

	private ListedSoonAdapter mAdapter;

	private IPONewStockActivity activity;

	private ImageView nothingImage;

	private TextView noWord;

	/**
	 * Compared with each row's secu_market to pick the market label; any other value gets an empty
	 * label.
	 */
	private final String SECU_MARKET_SH = "83";

	private final String SECU_MARKET_SZ = "90";

	private ArrayList<IpoCalendarItem> datas;
	/**
	 * Gets the same inserts as datas, so a list position indexes both lists.
	 */
	private ArrayList<JSONObject> detailDatas;// 传到第二个界面
	private IPOCalendarFragment iPOCalendarFragment;
	private Context context;
	/**
	 * Request ids returned by send; parsePacket compares them with the response's total count to
	 * tell which request produced it.
	 */
	private int purchaseTodayRequestId;
	private int notIssuedRequestId;
	private Handler handler = new Handler();
	/**
	 * Filled from today's subscription rows only and read by callers through getIpoPurchaseItems.
	 */
	private List<IPOPurchaseItem> ipoPurchaseItems = new ArrayList<IPOPurchaseItem>();

	public ListedSoonCalendarListView(Context context) {
		super(context);
		this.context = context;
	}

	public ListedSoonCalendarListView(Context context, IPOCalendarFragment fragment) {
		super(context);
		this.context = context;
		this.iPOCalendarFragment = fragment;
	}

	@Override
	protected void onCreate() {
		inflate(getContext(), R.layout.calendar_listview, this);
		listView = (ListView) findViewById(R.id.calendar_list);
		nothingImage = (ImageView) findViewById(R.id.nothing_image);
		noWord = (TextView) findViewById(R.id.no_word);

		// The adapter must exist before the requests are sent, since responses write into it.
		initData();
		sendPacket();
	}

	private void initData() {
		mAdapter = new ListedSoonAdapter(getContext());
		mAdapter.setItemListener(new ListedSoonAdapter.onItemBtnClickListener() {
			@Override
			public void onItem(int position) {
				Intent intent = new Intent();
				try {
					// The raw row is passed to the detail page as a string extra. A tap before the
					// first response, when detailDatas is still null, throws and is only logged.
					intent.putExtra("detail", detailDatas.get(position).toString());
					ActionRecorder.save(getContext(), TradeConstants.IPO_CALENDAR_ACTION, 1);
					TradeActivityRouter.open(getContext(), "1-94-1", intent);
				} catch (Exception e) {
					LogUtils2.error("HSEXCEPTION", e.getMessage());
				}
			}

			@Override
			public void onItemBtn() {
				if (activity != null && activity.getViewPager() != null) {
					// The page switch is posted to the activity's UI thread.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							activity.getViewPager().setCurrentItem(0);
						}
					});
				}
			}
		});
		listView.setAdapter(mAdapter);
	}

	private HttpNetworkListener listener = new HttpNetworkListener() {

		@Override
		public void onHttpResponse(RawResponse response) {
			PagedRequest request = new PagedRequest(response);
			parsePacket(request);
		}

		@Override
		public void onError(Exception error) {

		}
	};

	private void sendPacket() {
		// Nulling both lists makes parsePacket create fresh ones on the first response after a
		// resend.
		datas = null;
		detailDatas = null;
		PagedRequest packet = new PagedRequest("info/v2/query/new_share/purchase_today");
		packet.setPageCount("200");
		purchaseTodayRequestId = HttpManager2.getInstance().send(packet, listener);

		PagedRequest notIssuedRequest = new PagedRequest("info/v2/query/new_share/not_issued");
		notIssuedRequest.setPageCount("200");
		notIssuedRequestId = HttpManager2.getInstance().send(notIssuedRequest, listener);
	}

	/**
	 * Synchronized so the two responses cannot race on creating the lists; the row work itself is
	 * posted to the UI thread.
	 */
	private synchronized void parsePacket(final PagedRequest request){
		if (datas == null) {
			datas = new ArrayList<>();
		}
		if (detailDatas == null) {
			detailDatas = new ArrayList<>();
		}
		// The lists are already created at this point, so a response that arrives without a live
		// activity still leaves them as empty lists.
		if (activity == null||activity.isFinishing()) {
			return;
		}

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				JSONObject body = request.getResponse();
				try {
					// Takes the first object in data and reads the array stored under its first
					// key, for example {"data":[{"rows":[...]}]} yields the rows array.
					final JSONArray array = body.getJSONArray("data").getJSONObject(0).getJSONArray(body.getJSONArray("data").getJSONObject(0).names().getString(0));
					// Only today's subscription response drives the purchase button: it is enabled
					// when the array has at least one row, otherwise disabled.
					if(purchaseTodayRequestId == request.getTotalCount() && activity != null){
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(array != null && array.length() > 0){
									iPOCalendarFragment.setPurchaseBtnEnable(true);
								}
								else{
									iPOCalendarFragment.setPurchaseBtnEnable(false);
								}
							}
						});
					}
					for (int i = 0; i < array.length(); i++) {
						JSONObject d = array.getJSONObject(i);
						String code = d.getString("prod_code");
						String stockName = d.getString("prod_name");
						// The "- -" placeholder stays when issue_price is missing or cannot be
						// formatted.
						String purchasePrice = "- -";
						try {
							purchasePrice = TradeUtils.formatAmountWithScale(d.getString("issue_price"), 2);
							// 小数点位数转换
						} catch (Exception e) {

						}
						String parValue = "- -";
						try {
							parValue = TradeUtils.formatAmountWithScale(d.getString("worth_value"), 2);
						} catch (Exception e) {

						}
						// The next line keeps the first ten characters; a shorter value throws
						// and, through the outer catch, aborts the whole response.
						String prospectusDate = d.getString("prospectus_date");
						// 招股日期
						prospectusDate = prospectusDate.substring(0, 10);
						String secuMarket = d.getString("secu_market");
						String marketType = "";
						if (SECU_MARKET_SH.equals(secuMarket)) {
							marketType = "\u6caa";
						} else if (SECU_MARKET_SZ.equals(secuMarket)) {
							marketType = "\u6df1";
						}
						IpoCalendarItem item = new IpoCalendarItem(stockName, code, marketType, purchasePrice, prospectusDate, parValue);
						// Inserting at i puts today's rows ahead of any not-issued rows already
						// appended while keeping their own order; the final row is flagged as the
						// last one.
						if (purchaseTodayRequestId == request.getTotalCount()) {// 标记今日申购的最后一项
							if (i == array.length() - 1) {
								item.setLast(true);
							}
							datas.add(i, item);
							detailDatas.add(i, d);
							IPOPurchaseItem purchaseItem = new IPOPurchaseItem();
							purchaseItem.setStockName(stockName);
							purchaseItem.setStockCode(code);
							purchaseItem.setPurchasePrice(purchasePrice);
							purchaseItem.setMaxPurchaseAmount(d.getString("allot_max"));
							purchaseItem.setMaketType(TradeUtils.normalizeCode(d.getString("secu_market")));
							ipoPurchaseItems.add(purchaseItem);
						} else if (notIssuedRequestId == request.getTotalCount()) {
							datas.add(item);
							detailDatas.add(d);
						}
					}
				} catch (Exception e) {
					// Any parse failure disables the purchase button and returns before the
					// empty-state check, so the list keeps what it showed.
					LogUtils2.error("HSEXCEPTION", e.getMessage());
					iPOCalendarFragment.setPurchaseBtnEnable(false);
					return;
				}
				// With no rows the empty-state image and text are shown and the adapter is left
				// unchanged.
				if (datas.size() == 0) {
					nothingImage.setVisibility(View.VISIBLE);
					noWord.setVisibility(View.VISIBLE);
				} else {
					nothingImage.setVisibility(View.GONE);
					noWord.setVisibility(View.GONE);
					mAdapter.setDatas(datas);
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	public void setActivity(IPONewStockActivity activity) {
		this.activity = activity;
	}

	public List<IPOPurchaseItem> getIpoPurchaseItems() {
		return ipoPurchaseItems;
	}

}
