/*
 * Drives a paged, sortable market quote list. The constructor reads the launch Bundle to build a
 * data service, a first query window and the column map. onResume then fetches the total row count
 * until it has loaded once; the count callback sets up the header and list, loads the current
 * window and starts a periodic reload. After that, each load goes through loadItems, which
 * replaces currentQuery before asking the service, so scrolling, sort changes, pull-to-refresh and
 * timer ticks all share one current window. Subclasses supply the column names, their field types
 * and sort ids, and the default sort column, and these hooks run inside the base constructor.
 */
package com.wellebex.quote.market.sublist.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.quote.market.sublist.model.DTO;
import com.wellebex.quote.market.sublist.model.MarketDetailStockInfo;
import com.wellebex.quote.market.sublist.model.MarketRow;
import com.wellebex.quote.market.sublist.model.MarketRowBuilder;
import com.wellebex.quote.market.sublist.model.SublistItem;
import com.wellebex.quote.market.sublist.service.MarketListService;
import com.wellebex.quote.market.sublist.service.MarketListServiceFactory;
import com.wellebex.quote.market.sublist.view.MarketList;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Description:行情列表基本实现类，对界面和交易时间的处理
 */

public abstract class BaseMarketListPresenter implements IMarketListPresenter {
	/**
	 * At most one timer exists at a time: startTimer creates one only when this is null, and
	 * stopTimer cancels it and sets it back to null.
	 */
	private Timer refreshTimer;
	/**
	 * Rebuilt from fieldMap in HashMap iteration order, not display order, and passed to the row
	 * builder; entries with a null pair or a null type are left out.
	 */
	private final List<Byte> fieldTypes = new ArrayList<>();  //界面显示列对应的通讯字段
	private final List<String> fieldNames = new ArrayList<>(); //界面显示的列名称
	/**
	 * Each value pair is (field type used to read row cells, sort id sent to the service); a sort
	 * id of -1 marks a column that can't serve as the default sort or be matched from a sequence
	 * id.
	 */
	private final HashMap<String, Pair<Byte, Integer>> fieldMap = new HashMap<>();//界面显示列名称和通讯字段的映射
	/**
	 * Index into fieldNames of the sorted column, or -1 when no column is sorted.
	 */
	private int selectedIndex; //选中图标对应的列
	private final MarketRowBuilder stockConverter;//股票的转换器
	private WeakReference<MarketList> viewRef;
	/**
	 * Stays 0 until the count callback succeeds; while it is 0, getVisibleEnd does not clamp
	 * scroll windows.
	 */
	private int totalCount = 0; //列表数据总数
	/**
	 * Set only when the count has loaded and the view is still alive; until then onResume and
	 * onRefresh fetch the count again instead of loading rows.
	 */
	private boolean initialized; //是否初始化过
	/**
	 * Sticky flag set by forced loads and cleared by the first successful item reply, so a forced
	 * redraw still happens if the reply that arrives belongs to a later request.
	 */
	private boolean forceRefresh; //是否强制拉取数据
	private boolean refreshPending; //是否刷新中
	private boolean paused; //界面是否暂停
	/**
	 * Used as an inclusive window end, so the default query 0..20 asks for 21 rows.
	 */
	private int pageSize = 20; //分页默认20
	private MarketListService service; //获取数据的服务类
	private ListPageQuery currentQuery; //当前查询条件

	private MarketListService.OnGetCountListener countListener = new MarketListService.OnGetCountListener() {

		// The total is stored before showList so that scroll windows requested afterwards are
		// clamped to it.
		@Override
		public void onSuccess(@NonNull Integer count) {
			finishRefresh(false);
			totalCount = count;
			showList(count);
		}

		// Does nothing if the view is gone, which leaves initialized false so the next onResume
		// asks for the count again.
		private void showList(Integer count) {
			final MarketList list = getListView();
			if (list != null) {
				list.showHeader(fieldNames, fieldMap, selectedIndex, currentQuery.getUpdownType());
				list.initList(count, fieldNames, fieldMap);
				// initialized is set before reloadCurrent so that a resume or refresh during this
				// first load takes the row-loading path.
				initialized = true;
				reloadCurrent();//初始化之后加载数据
				startTimer();//开始定时器
			}
		}

		@Override
		public void onFailed() {
			// Refresh state is cleared only while the view exists; initialized stays false, so a
			// retry through onRefresh or onResume fetches the count again.
			MarketList list = getListView();
			if (list != null) {
				finishRefresh(false);
				list.showError("初始化列表失败，请重试");
			}
		}

	};

	/**
	 * 构造函数
	 * @param view 界面UI布局
	 * @param arguments 参数获取界面传递过来的参数
	 * @param converter 行数据转换器
	 */
	public BaseMarketListPresenter(@NonNull MarketList view, @NonNull Bundle arguments, @NonNull MarketRowBuilder converter) {
		// Held weakly so the presenter does not keep the screen alive; onDestroy drops the
		// reference entirely.
		viewRef = new WeakReference<>(view);
		stockConverter = converter;
		// The callers (StockDetailActivity "1-6-9", MarketListNavigator.openIndexPage) hand over CodeInfo lists.
		ArrayList<CodeInfo> requestCodes = null;
		if (arguments.containsKey("request_stocks")) {
			requestCodes = (ArrayList<CodeInfo>) arguments.getSerializable("request_stocks");
		}
		int count = arguments.getInt("market_request_total_count",0);
		// The service is built once from the Bundle, with missing keys falling back to the
		// defaults given here; getColumnCodes is a subclass hook called during construction.
		service = MarketListServiceFactory.create(new SublistItem(arguments.getString("market_name","默认标题") /*标题*/
				,arguments.getInt("market_type",-1)/*商品类型*/
				,arguments.getLong("marker",-1)
				,arguments.getStringArrayList("markets")/*品种集合*/
				,arguments.getInt("request_type",0)/*请求方式*/
				, (CodeInfo) arguments.getSerializable("code_Info") /*请求股票*/
				,count/*请求数量*/
				,requestCodes/*根据股票请求*/
				,getColumnCodes())); /*获取各个模块内部定义的字段*/
		currentQuery = new ListPageQuery();
		currentQuery.setStartIndex(0);  //默认的起始
		// Example: market_request_total_count 8 gives pageSize 8 and a first window of 0..8, while
		// 0 or any count of 20 and more keeps 20.
		if(count>0&&count<20){ /*分页 20*/
			pageSize = count;
		}
		currentQuery.setEndIndex(pageSize);
		currentQuery.setSequenceId(arguments.getInt("sequence_id", -1));//排序ID
		currentQuery.setUpdownType(arguments.getByte("updown_type", (byte) 1).intValue());//升序或降序
		// The name and code columns go in before initFields; the base code column is null, so
		// rebuildFieldTypes skips it unless a subclass overrides createCodeColumn.
		fieldMap.put("名称", createNameColumn()); //名称中文字符与通讯字段相对应
		fieldMap.put("代码", createCodeColumn());//代码中文字符与通讯字段相对应
		// initFields and getFieldNames run here, before any subclass field initializers, so
		// overrides may use only constants, as the shown subclasses do; fieldMap must be complete
		// before rebuildFieldTypes and initSelection read it.
		initFields(); //初始
		rebuildFieldTypes();
		initSelection();
	}

	/**
	 *   获取各个模块列表内部定义的具体通讯字段
	 */
	protected abstract byte[] getColumnCodes();

	/**
	 * 默认参与排序的字段
	 */
	protected abstract String getDefaultSortField();

	protected abstract void initFields();

	protected abstract List<String> getFieldNames();  //获取列名称

	/**
	 * 获取列表界面
	 */
	protected MarketList getListView() {
		// Null after onDestroy or once the view has been collected, and each caller checks for
		// null.
		return viewRef != null ? viewRef.get() : null;
	}

	/**
	 * A sequence id from the Bundle that matches a mapped column moves that column to display
	 * index 1. Otherwise the default sort field is used where it already stands, if it has a sort
	 * id. Example: with no sequence_id and the default 涨跌幅 mapped to 10057, the query's sequence
	 * id becomes 10057 and selectedIndex becomes that name's position in getFieldNames.
	 */
	private void initSelection() {
		fieldNames.addAll(getFieldNames()); //拷贝到默认的集合中
		String sequenceField = findFieldName(currentQuery.getSequenceId());
		if (sequenceField == null) {
			selectedIndex = -1;
			//如果通过排序得到的字段名称为空，从默认的排序字段中获取
			String defaultSequenceField = getDefaultSortField();
			Pair<Byte, Integer> pair = fieldMap.get(defaultSequenceField);
			if (pair != null && pair.second != -1) {
				sequenceField = defaultSequenceField;
				currentQuery.setSequenceId(pair.second);
			}
			// When the default column is missing or unsortable, sequenceField is still null here
			// and selectedIndex ends as -1 on either branch.
			if (CommonUtils.isBlank(sequenceField)) {
				return;
			}
			int size = fieldNames.size();
			for (int i = 0; i < size; i++) {
				if (fieldNames.get(i).equals(sequenceField)) {
					selectedIndex = i;
					break;
				}
			}
		} else { //排序字段不为空时，移到列表第二列
			selectedIndex = 1;
			fieldNames.remove(sequenceField);
			fieldNames.add(selectedIndex, sequenceField); //移到第二个位置
		}
	}

	/**
	 * 根据排序ID获取对应的字段名称
	 * @param sequenceId
	 */
	private String findFieldName(int sequenceId) {
		// -1 means no sort, so it is never matched against the -1 ids of unsortable columns;
		// HashMap order is unspecified, so if two columns shared a sort id, either name could be
		// returned.
		if (sequenceId == -1 || fieldMap.size() <= 0) {
			return null;
		}
		for (HashMap.Entry<String, Pair<Byte, Integer>> entry : fieldMap.entrySet()) {
			if (entry.getValue() != null && sequenceId == entry.getValue().second) {
				return entry.getKey();
			}
		}
		return null;
	}

	private void rebuildFieldTypes() {
		fieldTypes.clear();
		for (HashMap.Entry<String, Pair<Byte, Integer>> entry : fieldMap.entrySet()) {//重新添加字段集合
			Pair<Byte, Integer> value = entry.getValue();
			if (value != null && value.first != null) {
				fieldTypes.add(value.first);
			}
		}
	}

	/**
	 *  添加列名称与通讯字段的映射
	 * @param column
	 * @param field
	 */
	protected void addField(String column, Pair<Byte, Integer> field) {
		fieldMap.put(column, field);
	}

	/**
	 * 创建一个名称列
	 */
	protected Pair<Byte, Integer> createNameColumn() {
		// Field type 0 with sort id -1: the name column is read from rows but never matched by a
		// sequence id.
		return new Pair<>((byte) 0, -1);
	}

	/**
	 * 创建一个代码列，默认为空
	 */
	protected Pair<Byte, Integer> createCodeColumn() {
		// Returning null keeps the code column out of fieldTypes; subclasses override this to give
		// it a type.
		return null;
	}


	@Override
	public String getFixedTitleName() {
		return "名称/代码";
	}

	@Override
	public void start() {
	}

	/**
	 * 初始化拉去当前的数据总数
	 */
	private void fetchCount() {
		service.getCount(countListener); //最终会回调回来showlist 方法
	}

	@Override
	public synchronized void onResume() {
		// The timer was stopped in onPause, so returning to the screen reloads the window and
		// starts it again; before initialization only the count is fetched.
		paused = false;
		if (initialized) {
			reloadCurrent(); /*获取当前的数据*/
			restartTimer();/*重启计时器*/
		} else {
			fetchCount();
		}
	}

	@Override
	public void onPause() {
		// paused is set before stopTimer so that a load finishing later cannot restart the timer
		// through restartTimer.
		paused = true;
		stopTimer();
		service.stopServerTime();
	}

	@Override
	public void onDestroy() {
		stopTimer();
		service.stopServerTime();
		viewRef = null;
	}

	@Override
	public synchronized void onRefresh() {
		// Marks a user refresh so finishRefresh calls refreshComplete when the reply arrives, even
		// if the load fails.
		refreshPending = true;
		if (initialized) {
			loadItems(currentQuery, true, true);
		} else {
			fetchCount();
		}

	}

	@Override
	public synchronized void onOrderChange(Integer sequenceId, Integer updownType) {
		// Starts again from the top with the new sort: window 0..pageSize with a forced redraw;
		// end is false, so refreshComplete fires only if a pull-to-refresh is pending.
		MarketList list = getListView();
		if (list != null) {
			list.moveToTopImmediately();
			ListPageQuery query = new ListPageQuery();
			query.setStartIndex(0);
			query.setEndIndex(pageSize);
			query.setSequenceId(sequenceId);
			query.setUpdownType(updownType);
			loadItems(query, true, false);
		}

	}

	@Override
	public void onItemClick(MarketRow row, int position, DTO[] items) {
		// Rows without a CodeInfo are ignored; the neighbouring stocks are stored in
		// AppConfigManager before the detail page opens.
		if (row != null && row.getCodeInfo() != null) {
			final List<Stock> stocks = buildStockList(position, items);
			AppConfigManager.getInstance().setStockList(stocks);
			MarketList list = getListView();
			if (list != null) {
				Intent intent = new Intent();
				Stock stock = new Stock(row.getCodeInfo());
				stock.setStockName(row.getBlockName());
				// Cell keys are the same field types as in fieldMap: type 2 is the latest-price
				// column in all three shown subclasses, and type 5 is the previous-close column in
				// two of them.
				if (row.getCell((byte) 2) != null) {
					stock.setNewPrice(NumberUtils.parseFloat(row.getCell((byte) 2).getText(), 0));//最新价
				}
				if (row.getCell((byte) 5) != null) {
					stock.setPrevClosePrice(NumberUtils.parseFloat(row.getCell((byte) 5).getText(), 0));//昨收
				}
				if (row.getCell((byte) 24) != null) {
					stock.setPrevClosePrice(NumberUtils.parseFloat(row.getCell((byte) 24).getText(), 0));
				}
				intent.putExtra("stock_key", stock);
				PageNavigator.forward(list.getContext(), "1-6", intent);
			}
		}
	}
	@Override
	public synchronized void onScrollTo(int start, int end) {
		// Fetches only when the visible rows leave the current window, padding 5 rows on each
		// side. Example: with window 0..20 and totalCount 100, visible rows 18..30 give a new
		// window of 13..35 (23 rows) with the same sort.
		if (isOutOfRange(start, end)) { //出范围
			ListPageQuery query = new ListPageQuery();
			query.setStartIndex(getVisibleStart(start));
			query.setEndIndex(getVisibleEnd(end));
			query.setSequenceId(currentQuery.getSequenceId());
			query.setUpdownType(currentQuery.getUpdownType());
			loadItems(query, false, false);
		}
	}

	/**
	 * Takes the contiguous run of loaded, non-null rows around position, reaching at most 21 rows
	 * each way, and makes one Stock per distinct CodeInfo; a null array, an out-of-range position
	 * or an unloaded row gives an empty list.
	 */
	private List<Stock> buildStockList(int position, DTO[] items) {
		if (items == null || position < 0 || position >= items.length || items[position] == null) {
			return Collections.emptyList();
		}
		final int start = scanBackward(items, position, 20);
		final int end = scanForward(items, position, 20);
		LinkedHashMap<CodeInfo, Integer> indexMap = new LinkedHashMap<>();
		for (int i = start; i <= end; i++) {
			CodeInfo codeInfo = items[i].getCodeInfo();
			Integer prevIndex = indexMap.get(codeInfo);
			if (prevIndex == null) {
				indexMap.put(codeInfo, i);
			} else {
				// For a repeated code (compared by CodeInfo's equals and hashCode), the occurrence
				// nearer the clicked row wins; removing before putting moves that code to the end
				// of the LinkedHashMap's order.
				if (Math.abs(i - position) < Math.abs(prevIndex - position)) {
					indexMap.remove(codeInfo);
					indexMap.put(codeInfo, i);
				}
			}
		}
		final List<Stock> result = new ArrayList<>(indexMap.size());
		for (CodeInfo code : indexMap.keySet()) {
			result.add(new Stock(code));
		}
		return result;
	}

	/**
	 * Returns the last index of the non-null run going forward, stopping at the array end or
	 * before a null. The bound is checked before each step, so the result can reach position +
	 * blocks + 1: position 10, blocks 20 and 100 loaded items give 31.
	 */
	private int scanForward(DTO[] items, int position, int blocks) {
		int i = position;
		while (true) {
			if (i > position + blocks) {
				break;
			} else if (i == items.length - 1) {
				break;
			} else if (items[i + 1] == null) {
				break;
			}
			i++;
		}
		return i;
	}

	/**
	 * Mirror of scanForward: position 30 with every item loaded gives 9; it stops at index 0 or
	 * just after a null.
	 */
	private int scanBackward(DTO[] items, int position, int blocks) {
		int i = position;
		while (true) {
			if (i < position - blocks) {
				break;
			} else if (i == 0) {
				break;
			} else if (items[i - 1] == null) {
				break;
			}
			i--;
		}
		return i;
	}

	private int getVisibleStart(int start) {
		// Pads 5 rows above the visible start, never going below 0.
		return Math.max(start - 5, 0);
	}

	private int getVisibleEnd(int end) {
		// Pads 5 rows below the visible end, clamped to the last row index once the total is
		// known.
		return totalCount > 0 ? Math.min(end + 5, totalCount - 1) : end + 5;
	}

	private boolean isOutOfRange(int start, int end) {
		// Compared against currentQuery, which each loadItems replaces, so the check uses the
		// latest requested window.
		return start < currentQuery.getStartIndex() || end > currentQuery.getEndIndex();
	}

	/**
	 * 定义获取子项的监听方法，然后构造一个匿名类，返回成功和失败的操作
	 * @param query 查询条件
	 * @param force  是否强制刷新
	 * @param end 是否结束刷新状态
	 */
	private MarketListService.OnGetItemsListener createItemsListener(
			final ListPageQuery query,
			final boolean force,
			final boolean end) {
		// Each request gets its own listener that captures its query, so showItems places rows at
		// that request's start and count rather than at whatever currentQuery holds when the reply
		// comes.
		return new MarketListService.OnGetItemsListener() {
			@Override
			public void onSuccess(@NonNull List<MarketDetailStockInfo> list) {
				MarketList listView = getListView();
				if (listView != null) {
					finishRefresh(end);
					// Either the sticky flag or this request's own force triggers a full redraw;
					// the flag is consumed here.
					boolean forceRefresh = BaseMarketListPresenter.this.forceRefresh || force;
					BaseMarketListPresenter.this.forceRefresh = false;
					listView.showItems(stockConverter.buildRows(list, fieldTypes), query.getStartIndex(), query.getCount(), forceRefresh);
				}
			}

			@Override
			public void onFailed() {
				// A failed load only ends the refresh indicator, and the list keeps what it
				// already shows.
				if (getListView() != null) {
					finishRefresh(end);
				}
			}
		};

	}

	/**
	 * Calls refreshComplete once for a pending pull-to-refresh, or whenever the caller forces it;
	 * the pending flag is cleared even if the view is gone.
	 */
	private void finishRefresh(boolean force) {
		if (refreshPending || force) {
			refreshPending = false;
			MarketList list = getListView();
			if (list != null) {
				list.refreshComplete();
			}
		}
	}

	private void loadItems(final ListPageQuery query, final boolean force, final boolean end) {
		if (force) {
			forceRefresh = true;
		}
		// currentQuery is replaced before the request so that scroll checks and timer reloads use
		// the new window at once; restartTimer then puts off the next periodic reload by a full
		// interval.
		currentQuery = query;
		service.cancelPreviousAndGetItems(query.getStartIndex(), query.getCount(), query.getSequenceId(),
				query.getUpdownType(),
				createItemsListener(query, force, end));
		restartTimer();
	}

	/**
	 * Requests the current window again without forcing a redraw; used after the count loads, on
	 * resume and on timer ticks.
	 */
	private void reloadCurrent() {
		service.cancelPreviousAndGetItems(currentQuery.getStartIndex(), currentQuery.getCount(),
				currentQuery.getSequenceId(), currentQuery.getUpdownType(),
				createItemsListener(currentQuery, false, false));
	}

	private void restartTimer() {
		stopTimer();
		startTimer();
	}

	private void startTimer() {
		// A paused screen starts no timer; onResume starts it again.
		if (refreshTimer == null && !paused) {
			// The configured interval is both the first delay and the period, in milliseconds as
			// java.util.Timer expects.
			int refreshTime = AppConfigManager.getInstance().getParamConfig().getInt("refresh_time");
			refreshTimer = new Timer();
			refreshTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer's own thread; outside trade time a tick does nothing, but
					// the timer keeps running.
					if (service.inTradeTime()) {
						reloadCurrent();
					}
				}
			}, refreshTime, refreshTime);
		}
	}

	private void stopTimer() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
	}
}
