/*
 * Turns a configured trade query into a paged list with column titles. The constructor reads the
 * config entry for the function code and parses a function number from it, and getPacket builds
 * the request. buildRows turns a response into titles plus one QueryItem per row, and fillCell
 * formats each cell. Paging uses a cursor and shared fields: fillRequestParams asks for one row
 * more than pageSize and sends positionStr, onPacketReceived trims that extra row to set
 * hasNextPage, and the pull-to-refresh listener pushes or pops earlier pages on pageStack.
 * bindListView must run before any response or pull arrives, since it creates pageStack and stores
 * the list view.
 */
package com.wellebex.winner.trade.biz.query;

import android.text.TextUtils;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.armo.t2sdk.dataset.impl.DefaultDataset;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.config.TradeSysConfig;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.biz.query.view.CellText;
import com.wellebex.winner.trade.biz.query.view.ColumnTitles;
import com.wellebex.winner.trade.biz.query.view.OnItemMenuClickListener;
import com.wellebex.winner.trade.biz.query.view.QueryItem;
import com.wellebex.winner.trade.biz.query.view.TitleListView;
import com.wellebex.winner.trade.biz.query.view.TitleListViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class TradeGeneralQuery implements TradeQueryBusiness {
	private String style;
	private boolean dateJug;
	private boolean needRefresh;
	private int functionNo;
	private String params;
	private String subFunctionNo;
	private String functionCode;
	private TitleListView titleListView;
	/**
	 * Both pull handlers synchronize on this object, so their updates to pageStack, currentPacket,
	 * hasNextPage and positionStr run one at a time.
	 */
	private byte[] lock = new byte[0];
	private PaginationCallback paginationCallback;
	/**
	 * Holds earlier pages with the most recent on top. Pull-up pushes the current page before
	 * requesting the next, and pull-down pops one, so its size plus one is the shown page number.
	 */
	private Stack<CodeQueryResponse> pageStack;
	/**
	 * Requests ask for pageSize + 1 rows (21 by default), and the extra row only signals that
	 * another page exists.
	 */
	private short pageSize = 20;
	private CodeQueryResponse currentPacket;
	/**
	 * Holds the cell fillCell most recently made for a buy/sell column. It is not reset between
	 * rows, and buildRows reads it after each row to choose the buy/sell colour.
	 */
	private CellText bsValue;
	private CellText amountValue;
	private boolean hasNextPage;
	/**
	 * Cursor read from the last row of the current page and sent as position_str with the next
	 * request; null is sent as an empty string.
	 */
	private String positionStr;
	/**
	 * Built by the latest buildRows call and returned by getTitle.
	 */
	private ColumnTitles title;

	public TradeGeneralQuery() {
		super();
	}

	public TradeGeneralQuery(String functionCode) {
		this.functionCode = functionCode;
		TradeSysConfig.TradeSysConfigItem item = AppConfigManager.getInstance()
				.getTradeSysConfig().getItemMap().get(functionCode);
		// applyConfig also fills dateJug, needRefresh, params and subFunctionNo from the same
		// entry, which is looked up by functionCode.
		functionNo = applyConfig(item);
	}

	/**
	 * An empty function code gives CodeQueryResponse(103, 401), while functionNo 0 or no selected
	 * account gives null. Otherwise the biz type follows the account type id: 1 gives 5003 only
	 * with function 10454, 4 gives 18, 3 gives 112, and any other keeps 103. For example, type 3
	 * with function 1234 yields (112, 1234).
	 */
	@Override
	public DatasetBizPacket getPacket() {
		DatasetBizPacket pack = null;
		if (TextUtils.isEmpty(functionCode)) {
			pack = new CodeQueryResponse(103, 401);
		} else {
			if (functionNo != 0) {
				if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount() == null) {
					return null;
				}

				int bizType = 103;
				switch (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getAccountInfo2().getTypeId()) {
				case 1:
					if (functionNo == 10454) {
						bizType = 5003;
					}
					break;
				case 4:
					bizType = 18;
					break;
				case 3:
					bizType = 112;
					break;
				default:
					break;
				}

				pack = new CodeQueryResponse(bizType, functionNo);
			}
		}
		return pack;
	}

	/**
	 * @return the title
	 */
	@Override
	public ColumnTitles getTitle() {
		return title;
	}

	/**
	 * Passes functionId 0, so none of the function-specific column caps, labels or withdraw
	 * markings apply.
	 */
	@Override
	public List<QueryItem> getItems(CodeQueryResponse pack) {
		return buildRows(pack, 0);
	}

	@Override
	public List<QueryItem> getItems(DatasetBizPacket pack) {
		return null;
	}

	@Override
	public void setStyle(INetworkEvent event) {
		style = event.getStyle();
	}

	@Override
	public List<QueryItem> getItems(INetworkEvent event) {
		// Style is stored first because buildRows applies it to the new column titles.
		style = event.getStyle();
		CodeQueryResponse pack = new CodeQueryResponse(event.getMessageBody());
		List<QueryItem> items = buildRows(pack, event.getFunctionId());

		return items;
	}

	/**
	 * Returns null when error_no is anything but empty, "0" or the header text "错误代码", when the
	 * row count is negative, or when there are no filled columns. Otherwise it rebuilds title and
	 * returns one item per row, possibly none. Titles come from getValueRow2 at the filled column
	 * indexes, capped at 8, or at 6 for function 7431. The array keeps indexes.length slots, so
	 * with 10 filled columns slots 8 and 9 stay null.
	 */
	public List<QueryItem> buildRows(CodeQueryResponse pack, int functionId) {
		String errorNo = pack.getStringValue("error_no");
		if (!TextUtils.isEmpty(errorNo) && !errorNo.equals("0") && !errorNo.equals("错误代码")) {
			return null;
		}

		if (pack.getRowCount() < 0) {
			return null;
		}

		int[] indexes = pack.getFilledColumnsRow2();
		if (indexes.length == 0) {
			return null;
		}

		DefaultDataset dataset = pack.getDataset();
		String[] titles = new String[indexes.length];
		for (int i = 0; i < indexes.length; i++) {
			if (functionId == 7431 && i >= 6) {
				break;
			}
			if (i >= 8) {
				break;
			}
			titles[i] = pack.getValueRow2(indexes[i]);
		}

		// Function code 1-21-17-13 swaps in a fixed six-column title set, and the row loop then
		// reads fixed field names instead of the filled columns.
		if ("1-21-17-13".equals(functionCode)) {
			String[] attentionTitle = { "名称", "代码", "日期", "", "分红", "" };
			titles = attentionTitle;
		}

		title = new ColumnTitles(titles);
		title.setIntValues(style);
		List<QueryItem> titemList = new ArrayList<QueryItem>();

		// Rewinds so moveToNext starts from the first row whatever cursor position the packet had.
		pack.rewind();
		if (pack.getRowCount() > 0) {
			while (pack.moveToNext()) {

				QueryItem items = new QueryItem();

				if ("1-21-17-13".equals(functionCode)) {
					String occur_date = pack.getStringValue("entrust_date");
					items.setLabel(occur_date);
					String[] keys = { "fund_name", "fund_code", "date", "placeholder", "shares", "placeholder" };
					// Broker variant 6 reads other field names for the same six columns.
					if (CommonUtils.isBrokerVariant6()) {
						keys = new String[] { "prod_name", "prod_code", "init_date", "placeholder", "occur_amount",
								"placeholder" };
					}
					for (String key : keys) {
						String value = dataset.getString(key);
						fillCell(pack, key, value, items, functionId);
					}

				} else {

					// Uses the same caps as the title loop, so each row's cells line up with the
					// non-null titles.
					for (int i = 0; i < indexes.length; i++) {
						if (functionId == 7431 && i >= 6) {
							break;
						}
						if (i >= 8) {
							break;
						}
						String rowItem = dataset.getColumnName(indexes[i]);
						// The row label is a date. Function 9123 uses exercise_date. When dateJug
						// is set, 28906 or 308 use init_date and other functions use entrust_date,
						// or date_back when that is blank. The label is rewritten once per column
						// with the same value.
						if (9123 == functionId) {
							items.setLabel(pack.getStringValue("exercise_date"));
						}
						if (isDateJug()) {
							if (28906 == functionId || 308 == functionId) {
								items.setLabel(pack.getStringValue("init_date"));
							} else {
								if (CommonUtils.isBlank(pack.getStringValue("entrust_date"))) {
									items.setLabel(pack.getStringValue("date_back"));
								} else {
									items.setLabel(pack.getStringValue("entrust_date"));
								}
							}
						}

						String value = pack.getValue(indexes[i]).trim();

						fillCell(pack, rowItem, value, items, functionId);
					}
				}

				// The buy/sell text comes from the bs cell when fillCell made a non-blank one,
				// else from bs_name or entrust_bs. Text containing 卖 gets the sell colour and text
				// containing 买 the buy colour, applied only when that cell exists and is
				// non-empty.
				String bsName;
				if (bsValue != null && !CommonUtils.isBlank(bsValue.getText())) {
					bsName = bsValue.getText();
				} else {
					bsName = dataset.getString("bs_name");
					if (CommonUtils.isBlank(bsName)) {
						bsName = dataset.getString("entrust_bs");
					}
				}

				if (!TextUtils.isEmpty(bsName)) {
					if (bsName.contains("卖") || bsName.contains("卖出")) {
						if (bsValue != null && !"".equals(bsValue.getText())) {
							bsValue.setTextColor(AppConfigManager.getInstance().getContext().getResources().getColor(R.color.g6_entrust_sell));
						}
					} else if (bsName.contains("买") || bsName.contains("买入")) {
						if (bsValue != null && !"".equals(bsValue.getText())) {
							bsValue.setTextColor(AppConfigManager.getInstance().getContext().getResources().getColor(R.color.g5_entrust_buy));
						}

					}
				}

				// business_flag and exchange_type are stored on each item as its extra info and
				// extra value.
				items.setExtraInfo(pack.getStringValue("business_flag"));
				items.setExtraValue(pack.getStringValue("exchange_type"));
				if (CommonUtils.isBrokerVariant6()) {
					items.setExtraValue(pack.getStringValue("exchange_type"));
				}
				titemList.add(items);
			}
		}
		return titemList;
	}

	/**
	 * 初始化数据
	 * 
	 * @param field
	 * @param value
	 * @param items
	 * @param functionId
	 */
	private void fillCell(CodeQueryResponse pack, String field, String value, QueryItem items, int functionId) {
		// -1 means no colour, so the cell is added with the default text colour.
		int color = -1;

		// Colours by sign: "3.5" gets the rise colour and as a ratio becomes "3.5%", while "-2"
		// gets the fall colour. "0" stays uncoloured with no percent sign, and unparsable text
		// gets no colour.
		if (field.equals("income_balance") || field.equals("income_balance_ratio")) {
			try {
				double d = Double.valueOf(value);
				if (d > 0)
					color = R.color.g2_stock_rise;
				else if (d < 0)
					color = R.color.g4_stock_fall;
				if (field.equals("income_balance_ratio") && d != 0)
					value += "%";
			} catch (Exception e) {
			}
		} else if (field.equals("bs_name") || field.equals("entrust_bs") || field.equals("entrust_bs_name")
				|| field.equals("business_name")) {
			// Buy/sell and amount cells are kept in fields for later use and return early, so the
			// withdraw marking below is skipped for them.
			bsValue = new CellText(value);
			items.addBusiness(bsValue);
			return;
		}

		else if (field.equals("entrust_amount")) {
			amountValue = new CellText(value);
			items.addBusiness(amountValue);
			return;
		}

		else if (field.equals("business_name")) {
			if (!CommonUtils.isBlank(value) && value.contains("买入")) {
				color = R.color.g5_entrust_buy;
			} else if (!CommonUtils.isBlank(value) && value.contains("卖出")) {
				color = R.color.g6_entrust_sell;
			} else {
				color = R.color._333333;
			}
		}
		if (color == -1) {
			items.addBusiness(new CellText(value));
		} else {
			int textColor = AppConfigManager.getInstance().getContext().getResources().getColor(color);
			items.addBusiness(new CellText(value, textColor));
		}

		// 添加撤单标识
		if (functionId == 10452 || (functionId == 10453 && "1".equals(pack.getStringValue("withdraw_flag")) && !CommonUtils.isBrokerVariant7())) {
			items.setBackground(AppConfigManager.getInstance().getContext().getResources().getDrawable(R.drawable.otc_withdraw));
			items.setTitle("撤单");
		}
	}

	/**
	 * 读取配置项，并从 action 中解析出功能号
	 */
	private int applyConfig(TradeSysConfig.TradeSysConfigItem item) {
		// item must be non-null, since its getters are called directly. The number is the action
		// text before the first '-', so "10454-2" gives 10454. A null action or a non-numeric
		// first part leaves 0, which makes getPacket return null.
		int functionNo = 0;
		dateJug = item.isDatejug();
		needRefresh = item.isNeedRefresh();

		String url = item.getAction();
		params = item.getParams();
		subFunctionNo = item.getSubFunctionNo();

		if (url != null) {
			String[] attributes = url.split("-");
			try {
				functionNo = Integer.valueOf(attributes[0]);
			} catch (Exception e) {
			}
		}
		return functionNo;
	}

	public boolean isDateJug() {
		return dateJug;
	}

	public boolean isNeedRefresh() {
		return needRefresh;
	}

	/**
	 * Splits params into key=value pairs on ';', so "a=1;b=2;c" gives {a=1, b=2}. Entries with no
	 * '=' or starting with it are skipped, "k=" maps k to an empty string, and a repeated key
	 * keeps its last value. Null or empty params return null, not an empty map.
	 */
	public Map<String, String> getParamMap() {
		if (params == null || "".equals(params)) {
			return null;
		}

		Map<String, String> map = new HashMap<String, String>();
		String[] arrays = params.split(";");
		int pos;
		int len;
		String value;
		for (int i = 0; i < arrays.length; i++) {
			pos = arrays[i].indexOf('=');
			len = arrays[i].length();
			if (pos > 0) {
				value = arrays[i].substring(0, pos);
				map.put(value, arrays[i].substring(pos + 1, len));
			}
		}
		return map;
	}

	public String getSubFunctionNo() {
		return subFunctionNo;
	}

	public CodeQueryResponse getCurrentPacket() {
		return currentPacket;
	}

	/**
	 * Pull-down shows the previous saved page without a request, and pull-up saves the current
	 * page and asks the callback for the next.
	 */
	private PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
			synchronized (lock) {
				// An empty stack means page one is shown, and the spinner is still closed after
				// 100 ms.
				if (pageStack.size() <= 0) {
					CommonUtils.showToast("已经第一页");
					refreshView.postDelayed(new Runnable() {

						@Override
						public void run() {
							refreshView.onRefreshComplete();
						}
					}, 100);
					return;
				}
				// A popped page always had a next page, so hasNextPage is true, and its last row
				// supplies the cursor. For example, on page 3 the stack holds pages 1 and 2:
				// popping page 2 leaves size 1, and the toast reads 第2页.
				currentPacket = pageStack.pop();
				hasNextPage = true;
				currentPacket.setRowIndex(currentPacket.getRowCount() - 1);
				positionStr = currentPacket.getStringValue("position_str");
				TitleListViewAdapter adapter = new TitleListViewAdapter(AppConfigManager.getInstance().getContext());
				adapter.setItems(getItems(currentPacket));
				adapter.setTitle(getTitle());
				titleListView.setAdapter(adapter);
				CommonUtils.showToast("第" + (pageStack.size() + 1) + "页");
			}
			refreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshView.onRefreshComplete();
				}
			}, 100);
		}

		@Override
		public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
			synchronized (lock) {
				if (currentPacket != null) {
					// Takes the cursor from the last row, and pushing before the request lets
					// pull-down come back here. Only the last-page branch closes the spinner;
					// otherwise onPacketReceived closes it when rows arrive. paginationCallback
					// must already be set.
					currentPacket.setRowIndex(currentPacket.getRowCount() - 1);
					positionStr = currentPacket.getStringValue("position_str");
					if (hasNextPage) {
						pageStack.push(currentPacket);
						paginationCallback.sendPaginationPage();
					} else {
						CommonUtils.showToast("当前最后一页");
						refreshView.postDelayed(new Runnable() {

							@Override
							public void run() {
								refreshView.onRefreshComplete();
							}
						}, 500);
					}
				}
			}
		}
	};

	/**
	 * Creates a fresh pageStack, so rebinding drops saved pages, and connects the refresh listener
	 * to the list.
	 */
	public void bindListView(TitleListView listView, OnItemMenuClickListener menuClick) {
		titleListView = listView;
		pageStack = new Stack<CodeQueryResponse>();
		if (titleListView != null) {
			titleListView.initPagination(refreshListener);
			if (menuClick != null) {
				titleListView.setOnItemMenuClickListener(menuClick);
			}
		}
	}

	/**
	 * callback must be non-null, and it is called at once to request the first page.
	 */
	public void setPaginationCallback(PaginationCallback callback) {
		paginationCallback = callback;
		paginationCallback.sendPaginationPage();
	}

	/**
	 * With the default pageSize this writes request_num "21" plus the current cursor.
	 */
	public void fillRequestParams(DatasetBizPacket packet) {
		// 多请求一条，用于判断是否还有下一页
		packet.setStringValue("request_num", String.valueOf(pageSize + 1));
		if (positionStr != null) {
			packet.setStringValue("position_str", positionStr);
		} else {
			packet.setStringValue("position_str", "");
		}
	}

	public void onPacketReceived(INetworkEvent event) {
		byte[] data = event.getMessageBody();
		currentPacket = new CodeQueryResponse(data);

		// 超出一页的多余记录表示还有下一页，去掉该记录
		if (currentPacket.getRowCount() > pageSize) {
			// For example, 21 rows lose the last one and set hasNextPage, while 20 or fewer leave
			// it false.
			currentPacket.deleteRow(currentPacket.getRowCount() - 1);
			hasNextPage = true;
		} else {
			hasNextPage = false;
		}

		/**
		 * 特殊处理，移除 aip_allow 为空或为 0 的记录
		 */
		if ("1-21-54-1".equals(functionCode) && event.getFunctionId() == 7413) {
			// Walks backwards so a deletion does not shift rows still to be checked. This filter
			// runs after hasNextPage is set, so that flag reflects the unfiltered count.
			for (int i = currentPacket.getRowCount() - 1; i >= 0; i--) {
				currentPacket.setRowIndex(i);
				String isAip = currentPacket.getStringValue("aip_allow");
				if (isAip == null || "".equals(isAip) || "0".equals(isAip)) {
					currentPacket.deleteRow(i);
				}
			}
		}

		TitleListViewAdapter adapter = new TitleListViewAdapter(AppConfigManager.getInstance().getContext());
		List<QueryItem> items = getItems(currentPacket);
		// A null result from an error response or no filled columns closes pagination instead of
		// showing a list.
		if (items == null) {
			titleListView.closePagination();
		} else {
			adapter.setItems(items);
			adapter.setTitle(getTitle());
			titleListView.setAdapter(adapter);
			// 刷新列表
			adapter.notifyDataSetChanged();
			titleListView.getPullToRefreshListView().onRefreshComplete();

			int page;
			if (items.size() == 0) {
				page = 0;
			} else {
				page = pageStack.size() + 1;
			}

		}
	}

	public interface PaginationCallback {
		public void sendPaginationPage();
	}

}
