/*
 * Shows a horizontal row of treasury items chosen by the "home_balance_manage" parameter, each
 * with a rate, a day count and a trading-status icon. OnCreate builds a fixed catalogue, picks the
 * configured entries and inflates their rows; this uses the inflater and item container set in
 * getView, so getView must come first. OnResume sends a quote request and day-number requests
 * (function 308), and registers for pushed quotes. ReceiveData routes replies by function id: 1039
 * and pushed quotes update rates, and 308 updates day counts. A 2306 reply supplies server time,
 * which triggers a 306 trade-day request whose reply drives the status icons. stockItems and
 * codeInfos are filled together, so index i in one matches index i in the other.
 */
package com.wellebex.home.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.macs.MacsPacket;
import com.wellebex.armo.sdk.common.busi.quote.StockHistoryMinuteQuote;
import com.wellebex.armo.sdk.common.busi.quote.QuoteListResponse;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.Stock;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.autopush.AutoPushListener;
import com.wellebex.common.utils.autopush.AutoPushManager;
import com.wellebex.home.R;
import com.wellebex.winner.business.inter.BasePage;
import com.wellebex.winner.business.model.StockItem;
import com.wellebex.winner.business.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

public class BalanceManageWidget extends BasePage implements AutoPushListener {

	/**
	 * Views of one inflated row, looked up once in bindItems and reused on every update.
	 */
	class ItemHolder {
		ImageView stateView;
		TextView name;
		//存放该国债的收益率
		TextView profitView;
		TextView dayView;
		TextView investmentView;

	}
	
	// 存放所有条目
	private List<StockItem> allItems = new LinkedList<StockItem>();
	// 按配置待显示的条目列表
	private List<StockItem> stockItems;
	// 国债的代码和市场列表
	private List<CodeInfo> codeInfos;
	private byte[] marketFlags = {(byte)2,(byte)0x31};
	// 每个显示的条目存放一个holder
	private HashMap<String, ItemHolder> holders;

	private LayoutInflater inflater;
	private Date currentDate;
	private String statusText;
	private String tradeDay;
	private LinearLayout itemContainer;
	
	private ViewGroup container;

	public BalanceManageWidget(Activity activity, Handler handler) {
		super(activity, handler);
	}

	@Override
	public void OnCreate() {
		stockItems = new LinkedList<StockItem>();
		codeInfos = new LinkedList<CodeInfo>();
		holders = new HashMap<String, ItemHolder>();
		
		//将所有的条目加入到条目列表里面
		initItems();
		
		//获得在配置文件里面的条目的代码
		String itemCodes = AppConfigManager.getInstance().getParamConfig().getString("home_balance_manage");
		addItems(itemCodes);
		
		//绑定条目列表
		bindItems();
	}

	private void addItems(String items) {
		// Expects comma-separated entries of the form "label-code"; only the part after the first
		// '-' is used as a code. For "a-204001,b-131810" the 1-day items of both markets are
		// shown. Codes not in the catalogue are skipped.
		String[] values = items.split(",");
		for (String value : values) {
			String[] pItems = value.split("-");
			StockItem item = findByCode(pItems[1]);
			if (item != null) {
				stockItems.add(item);
				CodeInfo ci = new CodeInfo(item.getCode(), item.getMarketType());
				// Added next to the matching StockItem so the two lists stay index-aligned for
				// onQuote and ReceiveAuto.
				codeInfos.add(ci);
			}
		}
	}

	private void requestAll() {
		requestDays(4355);
		requestDays(4611);
	}

	/**
	 * A market with no configured item yields an empty day list, and then no request is sent. If
	 * building the list throws, the request still goes out with an empty addDayNumber.
	 */
	private void requestDays(int marketId) {
		MacsPacket req = new MacsPacket(308);
		req.setStringValue("marketType", Integer.toString(marketId));
		req.setStringValue("baseDate", "");
		try {
			String addDayNumber = buildDays(marketId);
			if (addDayNumber == null || addDayNumber.equals(""))
				return;
			req.setStringValue("addDayNumber", addDayNumber);
		} catch (Exception ex) {
			req.setStringValue("addDayNumber", "");
			LogUtils2.error("HSEXCEPTION", ex.getMessage());
		}
		MacsRequests.sendBusiness(req, mHandler);
	}

	private String buildDays(int marketType) {
		// Joins the day counts of configured items in this market; for 1-day and 7-day items in
		// market 4355 the buffer holds "1,7," and the trailing comma is removed to give "1,7".
		StringBuffer sb = new StringBuffer();
		for (StockItem item : stockItems) {
			if (item.getMarketType() == marketType) {
				sb.append(Integer.toString(item.getDigits()) + ",");
			}
		}
		if (sb.length() > 0)
			sb.delete(sb.length() - 1, sb.length());
		return sb.toString();
	}

	private void bindItems() {
		for (final StockItem debtInfo : stockItems) {
			// Inflated without attaching (false) because the row is added to itemContainer below,
			// not to the outer container.
			RelativeLayout rl = (RelativeLayout) inflater.inflate(
					R.layout.home_manage_balance_item, container, false);

			// 绑定holder
			ItemHolder holder = new ItemHolder();
			holder.dayView = (TextView) rl.findViewById(R.id.manage_day);
			holder.name = (TextView) rl.findViewById(R.id.manage_name);
			holder.investmentView = (TextView) rl.findViewById(R.id.manage_investment);
			// Market 4355 rows show 1000 as the investment text and rows from any other market
			// show 10000; the name prefix is the same for both.
			if(debtInfo.getMarketType() == 4355){
				holder.name.setText("国债"+debtInfo.getName());
				holder.investmentView.setText("1000元");
			}else{
				holder.name.setText("国债"+debtInfo.getName());
				holder.investmentView.setText("10000元");
			}
			
			holder.profitView = (TextView) rl.findViewById(R.id.manage_profit);
			holder.stateView = (ImageView) rl.findViewById(R.id.manage_state);

			holders.put(debtInfo.getCode(), holder);

			itemContainer.addView(rl);
			//为国债item 添加点击事件
			rl.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The detail page receives a Stock carrying the item's code and market, plus
					// the name under "daysname".
					Stock stock = new Stock();
					stock.setCodeInfo(new CodeInfo(debtInfo.getCode(),debtInfo.getMarketType()));
					stock.setStockName(debtInfo.getName());
					Intent intent=new Intent();
					intent.putExtra("stock_key", stock);
					intent.putExtra("daysname", debtInfo.getName());
					PageNavigator.forward(activity, "1-21-65-1" , intent);
				}
			});
		}
	}

	//初始化native现有国债条目
	private void initItems() {
		// Constructor arguments are display name, day count, code and market; the day count is
		// what buildDays sends and findByDays matches.
		StockItem item0 = new StockItem("1天期", 1, "204001",4355);
		allItems.add(item0);

		StockItem item1 = new StockItem("2天期", 2, "204002", 4355);
		allItems.add(item1);

		StockItem item2 = new StockItem("3天期", 3, "204003", 4355);
		allItems.add(item2);

		StockItem item3 = new StockItem("4天期", 4, "204004", 4355);
		allItems.add(item3);

		StockItem item4 = new StockItem("7天期", 7, "204007", 4355);
		allItems.add(item4);

		StockItem item5 = new StockItem("14天期", 14, "204014", 4355);
		allItems.add(item5);

		StockItem item6 = new StockItem("28天期", 28, "204028", 4355);
		allItems.add(item6);

		StockItem item7 = new StockItem("182天期", 182, "204182", 4355);
		allItems.add(item7);

		StockItem item8 = new StockItem("1天期", 1, "131810", 4611);
		allItems.add(item8);

		StockItem item9 = new StockItem("2天期", 2, "131811", 4611);
		allItems.add(item9);

		StockItem item10 = new StockItem("3天期", 3, "131800", 4611);
		allItems.add(item10);

		StockItem item11 = new StockItem("4天期", 4, "131809", 4611);
		allItems.add(item11);

		StockItem item12 = new StockItem("7天期", 7, "131801", 4611);
		allItems.add(item12);

		StockItem item13 = new StockItem("14天期", 14, "131802", 4611);
		allItems.add(item13);

		StockItem item14 = new StockItem("28天期", 28, "131803", 4611);
		allItems.add(item14);

		StockItem item15 = new StockItem("91天期", 91, "131805", 4611);
		allItems.add(item15);

		StockItem item16 = new StockItem("182天期", 182, "131806", 4611);
		allItems.add(item16);
	}

	private StockItem findByCode(String code) {
		for (StockItem item : this.allItems) {
			// Returns the first catalogue entry with an equal code, or null.
			if (item.getCode().equals(code)) {
				return item;
			}
		}
		return null;
	}

	@Override
	public void OnResume() {
		// A quote snapshot is requested at once so rates show before any push arrives.
		com.wellebex.home.utils.MacsRequests.sendQuoteRequest(codeInfos, marketFlags, null, this.mHandler);
		AutoPushManager.register(this);
		// The server-time request is not sent here; onServerTime runs only when a 2306 reply comes
		// in.
		requestAll();
	}

	@Override
	public void OnPause() {
		AutoPushManager.unregister(this);
	}

	@Override
	public void ReceiveData(INetworkEvent event) {
		
		int funtionId = event.getFunctionId();
		switch (funtionId) {
		// Function ids not listed here are ignored.
		case 306:
			onTradeDay(event);
			break;
		case 308:
			onDayNumbers(event);
			break;
		case 1039:
			onQuote(event);
			break;
		case 2306:
			onServerTime(event);
			break;
		default:
			break;
		}
	}

	private void onQuote(INetworkEvent event) {
		QuoteSnapshotPacket pak = new QuoteSnapshotPacket(event
				.getMessageBody());
		for (int i = 0; i < codeInfos.size(); i++) {
			// selectCode positions the packet on that code; when it returns true, the getters read
			// that code's values.
			if (pak.selectCode(codeInfos.get(i))) {
			    final StockItem item = stockItems.get(i);
				String remark = formatRate(pak.getNewPrice(), 0);
				
				if (item.getRemark() == null
						|| !item.getRemark().equals(remark)) {
					item.setRemark(remark);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							ItemHolder holder = holders.get(item.getCode());
							holder.profitView.setText(item.getRemark());
						}
					});
				}
			}
		}
	}

	private void onDayNumbers(INetworkEvent event) {
		MacsPacket packet = new MacsPacket(event.getMessageBody());
		for (int i = 0; i < packet.getRowCount(); i++) {
			packet.setRowIndex(i);
			// Rows are matched by comparing the day count and market as strings, for example "7"
			// and "4355" select the configured 7-day item of that market; rows for unconfigured
			// items are skipped.
			final StockItem item = findByDays(packet.getStringValue("addDayNumber"), packet
					.getStringValue("marketType"));
			if(item==null) continue;
			final String dateNumber = packet.getStringValue("shijiZhankuanDateNumber");
			// orDefault turns null, "" or "-" into -1, which the runnable shows as "--天"; a value
			// "3" shows as "3天".
			item.setFlag(Integer.parseInt(orDefault(dateNumber)));
			
			mHandler.post(new Runnable() {
				public void run() {
					ItemHolder holder = holders.get(item.getCode());
					if (item.getFlag() == -1) {
						holder.dayView.setText("--天");
					} else {
						holder.dayView.setText(dateNumber + "天");
					}
				}
			});
		}
	}

	private void onTradeDay(INetworkEvent event) {
		DatasetBizPacket response = new DatasetBizPacket(event.getMessageBody());
		String marketType = response.getStringValue("market_type");
		String day = response.getStringValue("istrade_day");
		// Only a reply for market 4355 keeps istrade_day; any other market clears it to "".
		if (marketType.equals(String.valueOf(4355))) {
			tradeDay = day;
		} else {
			tradeDay = "";
		}
		updateStatus(currentDate, tradeDay);
		updateStatusIcons();
	}

	private void updateStatus(Date date, String tradeDay) {
		// Only the literal "false" marks the market closed; otherwise the text comes from
		// DateUtils using the first configured code, so at least one item must be configured.
		if (tradeDay != null && tradeDay.equals("false")) {
			statusText = "休市中";
		} else {
			statusText = DateUtils.formatTradeDate(date, codeInfos.get(0));
		}
	}

	private void onServerTime(INetworkEvent e) {
		StockHistoryMinuteQuote quote = new StockHistoryMinuteQuote(e
				.getMessageBody());
		// The server time arrives in the totalVolume field in seconds; multiplying by 1000L gives
		// milliseconds as a long, so 86400 becomes 86,400,000.
		long time = quote.getTotalVolume() * 1000L;
		this.currentDate = new Date(time);
		DatasetBizPacket packet = new DatasetBizPacket(104, 306);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		// The date is formatted in GMT+8, so q_day does not depend on the device's time zone.
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		packet.setStringValue("q_day", sdf.format(this.currentDate));
		packet.setStringValue("market_type", Integer.toString(4355));
		// The 306 reply reaches onTradeDay after currentDate has been set here.
		MacsRequests.sendBusiness(packet, mHandler);
	}

	private StockItem findByDays(String day, String marketType) {
		for (StockItem item : this.stockItems) {
			if (Integer.toString(item.getDigits()).equals(day)
					&& Integer.toString(item.getMarketType()).equals(marketType)) {

				return item;
			}
		}
		return null;
	}


	@Override
	public void getView(ViewGroup parent) {
		this.container = parent;
		this.inflater = (LayoutInflater) activity
				.getApplicationContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);

		// Inflating with parent as root attaches the layout to parent directly.
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.home_manage_balance_layout, parent);
		View tagView = layout
				.findViewById(R.id.manage_balance_mark);

		// 变更首页的国债收益小图标的颜色
		tagView.setBackgroundColor(activity.getResources().getColor(
				R.color._F24957));

		//添加条目的容器
		itemContainer = (LinearLayout) layout.findViewById(R.id.home_manage_ll);
		
		HorizontalScrollView scrollView = (HorizontalScrollView) layout
		.findViewById(R.id.home_manage_hsv);
	}

	@Override
	public void ReceiveAuto(QuoteListResponse message) {
		// Pushed quotes may arrive off the UI thread, so the whole update runs there.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < codeInfos.size(); i++) {
					if (message.selectCode(codeInfos.get(i))) {
                        final StockItem item = stockItems.get(i);
						String remark = formatRate(message.getNewPrice(), 0);
						// A zero pushed price gives "--" and is skipped, so the last known rate
						// stays on screen.
						if(remark.equals("--")) continue;
						if (item.getRemark() == null
								|| !item.getRemark().equals(remark)) {
							item.setRemark(remark);
							ItemHolder holder = holders.get(item.getCode());
							holder.profitView.setText(item.getRemark());
						}
					}
				}
			}
		});
	}

	private String formatRate(float value, float defaultValue) {
		// A non-zero value is shown with a percent sign, for example 2.35 becomes "2.35%". A zero
		// value with a zero default gives "--".
		if (value == 0) {
			if (defaultValue == 0) {
				return "--";
			}
			return String.valueOf(defaultValue) + "%";
		}
		return String.valueOf(value) + "%";
	}

	private String orDefault(String value) {
		if (value == null || value.equals("-") || value.equals("")) {
			return "-1";
		}
		return value;
	}

	@Override
    public List<CodeInfo> getCodeInfos() {
        // Returns the live list that is filled in OnCreate, not a copy.
        return codeInfos;
    }


    private void updateStatusIcons() {
		// 更新所有的状态图标显示
		for (StockItem item : stockItems) {
			ItemHolder holder = holders.get(item.getCode());
			// Only the closed text and "交易中" change the icon; any other status text leaves the
			// current icon unchanged.
			if (this.statusText.equals("休市中")) {
				holder.stateView.setImageResource(R.drawable.stoptrade);
			} else if (this.statusText.equals("交易中")) {
				holder.stateView.setImageResource(R.drawable.ontrade);
			}
		}	
	}
}
