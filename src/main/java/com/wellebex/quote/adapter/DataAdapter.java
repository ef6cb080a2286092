/*
 * Shows quote rows in a list, each row made of a fixed two-line column plus a strip of cells that
 * scrolls sideways. Rows come from one of four sources: a CodeInfo list, a sorted quote request
 * packet, a currency info set or a global index set. Each source setter clears the other three and
 * resets sortMap, which maps a shown position to a record index. getView calls createDataElement
 * to get a CellData array, then initConvertView builds or reuses a row view matched to the row's
 * cell count, and createDataConvertView fills in text, colors and sizes. The fields fixedLayout,
 * dragLayout, preIndex and dragLayoutParams are rewritten for every row bound.
 */
package com.wellebex.quote.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.BizPacket;
import com.wellebex.armo.sdk.common.busi.info.CurrencyInfo;
import com.wellebex.armo.sdk.common.busi.info.StockInfo2;
import com.wellebex.armo.sdk.common.busi.quote.QuoteListResponse;
import com.wellebex.armo.sdk.common.busi.quote.QuoteRequestMessage;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.utils.QuoteCellBuilder;
import com.wellebex.winner.skin_module.SkinManager;

import java.util.ArrayList;

public class DataAdapter extends BaseAdapter {

	private static final int DragID = -6709249;
	protected CurrencyInfo ansInfoForexQuery;// 外汇
	protected StockInfo2 mGlobalDataSet;// 指数
	protected byte[] fields;// 字段
	private Context mContext;
	/**
	 * Maps a shown position to a record index in the active source; initMap makes it the identity
	 * and setSortMap replaces it.
	 */
	private int[] sortMap;// 用户排序
	/**
	 * Applied only to single-TextView cells in the scrolling strip, and only when positive; -1
	 * keeps the TextView default.
	 */
	private float textSize = -1;// 字体(内容独立）
	/**
	 * Cached by getMaxLength once computed; -1 means not computed yet, and nothing shown sets it
	 * back to -1.
	 */
	private int MaxLength = -1;// 最大拖动距离
	private QuoteRequestMessage macsSortPacket;// 排序行情数据

	/**
	 * Every row's strip is scrolled to this value when it is bound, so all rows stay lined up
	 * horizontally.
	 */
	private int offsetX = 0;// 左右拖动偏移
	LinearLayout dragLayout = null;// 横向可拖动布局
	LinearLayout fixedLayout = null;// 固定布局

	private int top = 0, bottom = 0, left = 0, right = 0;// 边界
	private int width;// 列宽
	private int padding;// 距离
	private int mCount = 0;// 行数
	/**
	 * Cell count of the row most recently produced by createDataElement; it is stored as the row
	 * view's plain tag so a recycled view is only reused for a row with the same count.
	 */
	private int preIndex = 0;// 单元格个数，用于区分单元格是否改变
	private int column;// 列数
	private ArrayList<CodeInfo> list;// 传入的股票集合
	private LinearLayout.LayoutParams layoutParams;// 文本单元格参数
	private LinearLayout.LayoutParams fixedLayoutParams;// 固定布局文本单元格参数
	private LinearLayout.LayoutParams dragLayoutParams;// 可移动单元格总布局参数
	private LinearLayout.LayoutParams titleLayoutParams;// “名字/代码”单元格参数
	private String stockNameContent;// 固定列单元格内容

	/**
	 * 单元格数据：文本、颜色、字号、对齐方式及子单元格
	 */
	public class CellData {
		/**
		 * When non-null, the cell is drawn as a vertical stack of TextViews, one per sub-item,
		 * instead of a single TextView.
		 */
		CellData[] subItems;
		String text;
		/**拖动特殊字段区分颜色 <br/>
		 * 默认值为-1。
		 */
		int color;
		float textSize;
		int gravity;

		public CellData() {
			text = "--";
			color = -1;
			textSize = 15.0f;
			gravity = Gravity.CENTER;
			subItems = null;
		}

		public CellData(String text) {
			this();
			this.text = text;
		}

		public void setGravity(int gravity){
			this.gravity = gravity;
		}
		
		public CellData(String text, int color) {
			this(text);
			this.color = color;
		}

		public CellData(String text, float textSize) {
			this(text);
			this.textSize = textSize;
		}

		public CellData(String text, float textSize, int color) {
			this(text, color);
			this.textSize = textSize;
		}

		public String getText() {
			return text;
		}

		public void setSubItems(CellData[] cellData) {
			this.subItems = cellData;
		}

		public CellData[] getSubItems() {
			return subItems;
		}

		public void setText(String text) {
			this.text = text;
		}

		public int getColor() {
			return color;
		}

		public void setColor(int color) {
			this.color = color;
		}

		public float getTextSize() {
			return textSize;
		}

		public void setTextSize(float textSize) {
			this.textSize = textSize;
		}

	}

	/**
	 * column stays 0 here, so initLayoutParams gives each cell a quarter of the screen width.
	 */
	public DataAdapter(Context context) {
		mContext = context;
		initLayoutParams();
	}

	public DataAdapter(Context context, QuoteRequestMessage quoteMacsSortPacket) {
		mContext = context;
		macsSortPacket = quoteMacsSortPacket;
		ansInfoForexQuery = null;
		mGlobalDataSet = null;
		list = null;
		// mCount is still 0 at this point, so sortMap starts empty until a setter supplies a
		// count.
		initMap(mCount);
		initLayoutParams();
	}

	public DataAdapter(Context mContext, byte[] fields, int column) {
		super();
		this.mContext = mContext;
		this.fields = fields;
		this.column = column;
		initLayoutParams();
	}

	/**
	 * 初始化单元格布局参数
	 */
	private void initLayoutParams() {
		/* 默认4列 */
		if (column == 0 || column > 3) {
			// Example: on a 1080px-wide screen, column 0 or 5 gives 270px cells and column 3 gives
			// 360px cells.
			width = mContext.getResources().getDisplayMetrics().widthPixels / 4;
		} else {
			// 自适应
			width = mContext.getResources().getDisplayMetrics().widthPixels
					/ column;
		}
		// Fixed-column and strip cells fill the row height, while stacked sub-item lines and the
		// two title lines use weight 1. titleLayoutParams has height 0, so the two title lines
		// split the fixed column's height equally.
		layoutParams = new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.MATCH_PARENT);
		fixedLayoutParams = new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		fixedLayoutParams.weight = 1;
		titleLayoutParams = new LinearLayout.LayoutParams(width, 0);
		titleLayoutParams.weight = 1;
	}

	public DataAdapter(Context context, QuoteRequestMessage quoteMacsSortPacket,
					   byte[] fields) {
		// column is still 0 after delegating, so the recomputed width is again a quarter of the
		// screen.
		this(context, quoteMacsSortPacket);
		this.fields = fields;
		initLayoutParams();
	}

	/**
	 * 设置排序行情数据
	 * @param quoteMacsSortPacket
	 * @param count
	 */
	public void setQuoteMacsSortPacket(
			QuoteRequestMessage quoteMacsSortPacket, int count) {
		// getContent checks the sources in a fixed order, so every setter nulls the other sources
		// to make exactly one of them active.
		this.macsSortPacket = quoteMacsSortPacket;
		ansInfoForexQuery = null;
		mGlobalDataSet = null;
		list = null;
		this.mCount = count;
		// Rebuilding the map drops any sort order set earlier through setSortMap.
		initMap(mCount);
	}

	public void setInfoForexQuery(CurrencyInfo currencyInfo,
								  int count) {
		ansInfoForexQuery = currencyInfo;
		macsSortPacket = null;
		mGlobalDataSet = null;
		list = null;
		this.mCount = count;
		initMap(mCount);
	}

	public void setInfoGlobalStockIndexQuery(
			StockInfo2 globalDataSet, int count) {
		mGlobalDataSet = globalDataSet;
		macsSortPacket = null;
		ansInfoForexQuery = null;
		list = null;
		this.mCount = count;
		initMap(mCount);
	}

	public void setQuoteMacsSortPacket(
			QuoteRequestMessage quoteMacsSortPacket, byte[] fields,
			int count) {
		this.macsSortPacket = quoteMacsSortPacket;
		ansInfoForexQuery = null;
		mGlobalDataSet = null;
		list = null;
		this.mCount = count;
		initMap(mCount);
		this.fields = fields;
	}

	/**
	 * Does not change mCount; setCount later takes the list size instead of its argument while a
	 * list is set.
	 */
	public void setList(ArrayList<CodeInfo> temp) {
		this.list = temp;
	}

	public void setFields(byte[] fields) {
		this.fields = fields;
	}

	private void initMap(int count) {
		// A count of 0 gives an empty map, so every position falls through to the placeholder row
		// in createDataElement.
		sortMap = new int[count];
		for (int z = 0; z < sortMap.length; z++) {
			sortMap[z] = z;
		}
	}

	/**
	 * 表格排序调用
	 * 
	 * @param map
	 */
	public void setSortMap(int[] map) {
		// A null map is ignored and the current one is kept. A map shorter than mCount makes the
		// positions past its end show "--" placeholder rows.
		if (map != null) {
			sortMap = map;
		}
	}

	/**
	 * 适配创建视图
	 * 适配器优化
	 * @param convertView
	 * @param group
	 * @return
	 */
	protected View initConvertView(View convertView, CellData[] group) {
		// A new view is built when none is recycled or when the recycled view was built for a
		// different cell count. The skin tag is set under its own key in getView, so the plain tag
		// still holds the count.
		if (convertView == null
				|| (Integer) (convertView.getTag()) != preIndex) {
			convertView = new LinearLayout(mContext);
			convertView.setTag(preIndex);
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			convertView
					.setMinimumHeight(CommonUtils.pxToDp(50.0F));
			convertView.setPadding(left, top, right, bottom);
			((LinearLayout) convertView).setGravity(Gravity.CENTER_VERTICAL);

			// The fixed column always takes group[0] and group[1], so group needs at least two
			// cells.
			fixedLayout = new LinearLayout(mContext);
			fixedLayout.setLayoutParams(layoutParams);
			fixedLayout.setOrientation(LinearLayout.VERTICAL);
			fixedLayout.setGravity(Gravity.CENTER);

			TextView one = new TextView(mContext);
			one.setEllipsize(TextUtils.TruncateAt.END);
			one.setLayoutParams(titleLayoutParams);
			one.setSingleLine(true);
			one.setGravity(group[0].gravity);
			one.setPadding(2, 6, 2, 0);

			TextView two = new TextView(mContext);
			two.setEllipsize(TextUtils.TruncateAt.END);
			two.setLayoutParams(titleLayoutParams);
			two.setSingleLine(true);
			two.setGravity(group[1].gravity);
			two.setPadding(2, 0, 2, 6);

			fixedLayout.addView(one);
			fixedLayout.addView(two);
			((LinearLayout) convertView).addView(fixedLayout);

			dragLayout = new LinearLayout(mContext);
			dragLayout.setId(DragID);
			// Strip width comes from the cached dragLayoutParams, which createDataElement drops
			// whenever the cell count changes.
			dragLayout.setLayoutParams(getDragLayoutparams(group.length));
			// Cells from index 2 onward go into the strip, each as a stack of sub-item lines or as
			// one TextView.
			for (int x = 2; x < group.length; x++) {
				CellData[] content = group[x].subItems;
				if (content != null) {
					LinearLayout layout = new LinearLayout(mContext);
					layout.setLayoutParams(layoutParams);
					layout.setOrientation(LinearLayout.VERTICAL);
					layout.setGravity(Gravity.CENTER);

					for (int z = 0; z < content.length; z++) {
						TextView text = new TextView(mContext);
						text.setEllipsize(TextUtils.TruncateAt.END);
						text.setLayoutParams(fixedLayoutParams);
						text.setGravity(content[z].gravity);
						text.setSingleLine(true);
						layout.addView(text);
					}

					dragLayout.addView(layout);

				} else {
					TextView text = new TextView(mContext);
					text.setEllipsize(TextUtils.TruncateAt.END);
					text.setLayoutParams(layoutParams);
					text.setSingleLine(true);
					text.setGravity(group[x].gravity);
					if (textSize > 0) {
						text.setTextSize(textSize);
					}
					dragLayout.addView(text);
				}
			}
			((LinearLayout) convertView).addView(dragLayout);
		}

		// Set again on reused views so that a later setPadding call also reaches recycled rows.
		convertView.setPadding(left, top, right, bottom);
		return convertView;
	}

	/**
	 * 获取某行单元格数据并记录单元格数目
	 * 
	 * @param group
	 * @return
	 */
	private CellData[] createDataElement(CellData[] group, int index) {
		// Rows without data count as two cells, matching the two title lines.
		int length = 2;
		try {
			CellData[] data = null;
			// The position goes through sortMap unless a list is set and its size equals mCount,
			// in which case the position is used directly.
			if (list == null || list.size() != mCount) {
				if (index < sortMap.length) {
					data = getContent(sortMap[index]);
					length = data != null ? data.length : 2;
				} else {
					// CellData is an inner class and needs an outer instance; the placeholder row
					// is two "--" cells, with length left at 2.
					DataAdapter t = new DataAdapter(mContext);
					CellData s = t.new CellData("--");
					data = new CellData[] { s, s };
				}
			} else {
				data = getContent(index);
				length = data != null ? data.length : 2;
			}
			// Example: going from a 10-cell row to an 8-cell row clears the cached strip params,
			// so the next new view gets a strip sized for 8 cells.
			if (length != preIndex) {
				dragLayoutParams = null;
			}
			preIndex = length;
			group = data;

		} catch (ArrayIndexOutOfBoundsException e) {
			// A bad index logs the error and returns null, and getView then hands back convertView
			// untouched.
			LogUtils2.error("HSEXCEPTION", e.getMessage());
			return null;
		}

		return group;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CellData[] group = null;
		group = createDataElement(group, position);
		if (group != null) {
			convertView = createDataConvertView(convertView, group);
			// White is set first and then the skin tag is applied, so the current skin can replace
			// the background.
			convertView.setBackgroundColor(Color.WHITE);
			convertView.setTag(R.id.skin_tag_id, "skin:zx_main1_bg:background");
			SkinManager.getInstance().applySkinToView(convertView);
		}
		return convertView;
	}

	/**
	 * 表格填充数据
	 * 
	 * @param earlyView
	 * @param group
	 * @return
	 */
	private View createDataConvertView(View earlyView, CellData[] group) {
		earlyView = initConvertView(earlyView, group);
		// After init, the shared fields point at this row's own children, whether the view was
		// reused or newly built.
		fixedLayout = (LinearLayout) ((LinearLayout) earlyView).getChildAt(0);
		dragLayout = (LinearLayout) ((LinearLayout) earlyView).getChildAt(1);

		dragLayout.scrollTo(offsetX, 0);

		// Fills at most the two title lines. Blank text hides a line (GONE), which lets the other
		// line take the column's height.
		for (int x = 0; x < fixedLayout.getChildCount() && x < group.length; x++) {
			TextView one = (TextView) fixedLayout.getChildAt(x);
			stockNameContent = group[x].getText();
			if (stockNameContent.trim().length() == 0) {
				one.setVisibility(View.GONE);
			} else {
				one.setVisibility(View.VISIBLE);
				one.setText(stockNameContent);
				int textColor = group[x].getColor();
				// In the night skin, one specific default color value is swapped for the _cacaca
				// color resource; any other color is left as it is.
				if (SkinManager.getInstance().isCurrentSkin("night")) {//夜间模式下替换默认文字颜色
					if(textColor == -12237499){
						textColor = mContext.getResources().getColor(R.color._cacaca);
					}
				}
				
				one.setTextColor(textColor);
				// Title size depends on length: under 6 characters uses textsize_16, 6 or 7 uses
				// textsize_14, and 8 or more uses textsize_10, since the second check runs after
				// the first. A digit in the text gives the same size either way. Example: a
				// 4-character name gets textsize_16.
				if(x == 0){
					if (stockNameContent.length() >= 6 ){
						if(CommonUtils.containsDigit(stockNameContent)){
							one.setTextSize(CommonUtils.pxToDp(CommonUtils.getDimensionPx(R.dimen.textsize_14)));
						}else{
							one.setTextSize(CommonUtils.pxToDp(CommonUtils.getDimensionPx(R.dimen.textsize_14)));
						}
					}else{
						one.setTextSize(CommonUtils.pxToDp(CommonUtils.getDimensionPx(R.dimen.textsize_16)));
					}
					if (stockNameContent.length() >= 8 ){
						if(CommonUtils.containsDigit(stockNameContent)){
							one.setTextSize(CommonUtils.pxToDp(CommonUtils.getDimensionPx(R.dimen.textsize_10)));
						}else{
							one.setTextSize(CommonUtils.pxToDp(CommonUtils.getDimensionPx(R.dimen.textsize_10)));
						}
					}
				}else if(x == 1){
					// The second title line is always textsize_10.
					one.setTextSize(CommonUtils.pxToDp(CommonUtils.getDimensionPx(R.dimen.textsize_10)));
				}
			}
		}

		for (int x = 2; x < group.length; x++) {

			// Strip child x-2 holds cell x, because the first two cells go to the fixed column.
			if (dragLayout.getChildAt(x - 2) instanceof TextView) {
				TextView one = (TextView) dragLayout.getChildAt(x - 2);
				one.setText(group[x].getText());
				one.setTextSize(group[x].getTextSize());
				int textColor = group[x].getColor();
				if (SkinManager.getInstance().isCurrentSkin("night")) {
					if(textColor == -12237499){
						textColor = mContext.getResources().getColor(R.color._cacaca);
					}
				}
				one.setTextColor(textColor);
			} else if(dragLayout.getChildCount() != 0){
				LinearLayout one = (LinearLayout) dragLayout.getChildAt(x - 2);
				for (int index = 0; index < one.getChildCount(); index++) {
					TextView two = (TextView) one.getChildAt(index);
					two.setText(group[x].subItems[index].getText());
					two.setTextSize(group[x].subItems[index].getTextSize());
					int textColor = group[x].subItems[index].getColor();
					if (SkinManager.getInstance().isCurrentSkin("night")) {
						if(textColor == -12237499){
							textColor = mContext.getResources().getColor(R.color._cacaca);
						}
					}
					// In the night skin the second stacked line always uses _999999, replacing
					// whatever color the cell had.
					if (index == 1 && SkinManager.getInstance().isCurrentSkin("night")) {
						textColor = mContext.getResources().getColor(R.color._999999);
					}
					two.setTextColor(textColor);
				}
			}

		}
		return earlyView;
	}

	/**
	 * Example: width 270, padding 40 and 10 cells give (270 - 10) * 9 = 2340px. The value is
	 * reused until createDataElement clears it.
	 */
	private ViewGroup.LayoutParams getDragLayoutparams(int length) {
		if (dragLayoutParams == null) {
			dragLayoutParams = new LinearLayout.LayoutParams(
					(width - padding / 4) * (length - 1),
					LinearLayout.LayoutParams.MATCH_PARENT);
		}
		return dragLayoutParams;
	}

	public void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
	}

	public int getOffsetX() {
		return offsetX;
	}

	/**
	 * Forex data gives 0, so nothing scrolls. Global index data allows 11 cell widths, and
	 * field-based rows allow fields.length - 5 widths, each minus the side padding. Example: width
	 * 270, 12 fields, left = right = 10 gives 270 * 7 - 20 = 1870. Negative results are clamped to
	 * 0, and the result is cached.
	 */
	public int getMaxLength() {
		if (MaxLength == -1) {
			if (ansInfoForexQuery != null) {
				MaxLength = 0;
			} else if (mGlobalDataSet != null) {
				MaxLength = width * 11 - right - left;
			} else if (fields != null) {
				MaxLength = width * (fields.length - 4 - 1) - right
						- left;
			}
			if (MaxLength < 0) {
				MaxLength = 0;
			}
		}
		return MaxLength;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Moves the shared source's row cursor to the mapped record and returns that same object, so
	 * it shows this row only until the cursor moves again. For the packet, a position past sortMap
	 * returns null, while forex and global data fall back to the raw position. With only a list
	 * set, null is returned.
	 */
	@Override
	public Object getItem(int position) {
		BizPacket b = null;
		if (macsSortPacket != null) {
			if (sortMap != null && position < sortMap.length) {
				macsSortPacket.setIndex(sortMap[position]);
				b = macsSortPacket;
			}
		} else if (ansInfoForexQuery != null) {
			ansInfoForexQuery.setRowIndex(sortMap != null && position < sortMap.length ? sortMap[position] : position);
			b = ansInfoForexQuery;
		} else if (mGlobalDataSet != null) {
			mGlobalDataSet.setRowIndex(sortMap != null && position < sortMap.length ? sortMap[position] : position);
			b = mGlobalDataSet;
		}
		return b;
	}

	@Override
	public int getCount() {
		return mCount;
	}

	/**
	 * A set list overrides the given count. A count of 0 drops the forex and global sources but
	 * keeps the packet.
	 */
	public void setCount(int count) {
		if (list != null) {
			count = list.size();
		}
		if (count == 0) {
			ansInfoForexQuery = null;
			mGlobalDataSet = null;
		}
		mCount = count;
	}

	/**
	 * 内容字体大小
	 * 
	 * @param textSize
	 */
	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	/**
	 * Sources are checked as list, then packet, then forex, then global; null means none is set.
	 * The packet lock covers moving the cursor and reading from it, so another thread cannot move
	 * it in between.
	 */
	private CellData[] getContent(int index) {
		if (list != null && list.size() != 0) {
			return QuoteCellBuilder.buildCodeCells(list, index);
		} else if (macsSortPacket != null) {
			synchronized (macsSortPacket) {
				macsSortPacket.setIndex(index);
				return QuoteCellBuilder.buildCells(macsSortPacket, fields);
			}
		} else if (ansInfoForexQuery != null) {
			ansInfoForexQuery.setRowIndex(index);
			return QuoteCellBuilder.buildIndexCells(ansInfoForexQuery);
		} else if (mGlobalDataSet != null) {
			mGlobalDataSet.setRowIndex(index);
			return QuoteCellBuilder.buildQuoteCells(mGlobalDataSet);
		}
		return null;
	}

	public void setPadding(int top, int bottom, int left, int right) {
		this.top = top;
		this.bottom = bottom;
		this.left = left;
		this.right = right;
	}

	public QuoteRequestMessage getMacsSortPacket() {
		return macsSortPacket;
	}

	/**
	 * Needs macsSortPacket to be set. For every row whose code the response contains, the
	 * requested fields are copied into the packet in place, and the packet's cursor is left at the
	 * last row.
	 */
	public void setAutoPacket(QuoteListResponse ansPkt, byte catg,
							  byte pzId, Integer field) {
		for (int i = 0; i < mCount; i++) {
			macsSortPacket.setIndex(i);
			if (ansPkt.selectCode(macsSortPacket.getCode())) {
				QuoteCellBuilder.fillRequestFields(macsSortPacket, ansPkt, fields);
			}
		}
	}

	/**
	 * Each call takes padding/4 + 1 px off the shared cell params, and repeated calls keep
	 * shrinking them. Example: padding 40 removes 11px. width itself does not change, so later
	 * strip params use width - padding/4.
	 */
	public void setWidthPadding(int padding) {
		this.padding = padding;
		if (layoutParams != null) {
			layoutParams.width -= padding / 4 + 1;
		}
		if (layoutParams != null) {
			fixedLayoutParams.width -= padding / 4 + 1;
		}
		if (dragLayoutParams != null) {
			dragLayoutParams.width -= padding / 4 + 1;
		}
	}

	public ArrayList<CodeInfo> getList() {
		return list;
	}

}
