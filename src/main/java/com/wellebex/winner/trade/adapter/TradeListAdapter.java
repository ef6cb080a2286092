/*
 * Shows each row of a trade query response as a grid with two fields per line, using a six-field
 * layout through fillData or an eight-field layout through getView and fillDataEight. setList and
 * setListEight store the response and the column indices to show. Subclasses override
 * transPosition to map list positions to row indices, and every fill moves the response's shared
 * row cursor before reading values. The text colour of a row comes from checkColor, chosen by
 * colorType.
 */
package com.wellebex.winner.trade.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.utils.TradeColors;
import com.wellebex.winner.trade.utils.TradeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <br><b>功能：</b>交易查询结果列表的适配器类，每项显示六个或八个字段<br>
 *
 */
public class TradeListAdapter extends BaseAdapter {
	
	/**
	 * Colours a row by its buy or sell indicator.
	 */
	public static final int COLOR_TYPE_BS = 0;
	/*
	 * -1 无颜色
	 * 1 根据收益值设定红绿颜色
	 */
	private static final int COLOR_TYPE_NONE = -1;
	private static final int COLOR_TYPE_INCOME = 1;
	
	protected Context mContext;
	
	protected CodeQueryResponse mTradeQuery;
	/**
	 * Column indices shown in order, two per line; fill methods read it without a null check, so
	 * it must be set before the first getView.
	 */
	private List<Integer> mIndexList;
	/**
	 * Default is no colour.
	 */
	private int colorType = COLOR_TYPE_NONE;

	public TradeListAdapter(Context context) {
		mContext = context;
		
	}

	@Override
	public int getCount() {
		if (mTradeQuery == null)
			return 0;
		else
			return mTradeQuery.getRowCount();
	}

	@Override
	public Object getItem(int position) {
		if (mTradeQuery == null) {
			return null;
		} else {
			// Moves the shared cursor to the mapped row and returns the response itself.
			mTradeQuery.setRowIndex(transPosition(position));
			return mTradeQuery;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as it is and assumed to have the eight-field layout.
		if (convertView == null)
			convertView = View.inflate(mContext, R.layout.trade_eightinfo_list_item, null);
		fillDataEight(position, convertView);
		
		return convertView;
	}
	
	
	private void fillDataEight(int position, View layout) {

		LinearLayout[] lineLayouts = {
				(LinearLayout) layout.findViewById(R.id.eightinfo_firstlinear),
				(LinearLayout) layout.findViewById(R.id.eightinfo_secondlinear),
				(LinearLayout) layout.findViewById(R.id.eightinfo_thirdlinear),
				(LinearLayout) layout.findViewById(R.id.eightinfo_fouthlinear),
		};

		//顺序从0开始,每行显示2个
		TextView[] txtViews = {
				(TextView) layout.findViewById(R.id.tv0),
				(TextView) layout.findViewById(R.id.tv1),
				(TextView) layout.findViewById(R.id.tv2),
				(TextView) layout.findViewById(R.id.tv3),
				(TextView) layout.findViewById(R.id.tv4),
				(TextView) layout.findViewById(R.id.tv5),
				(TextView) layout.findViewById(R.id.tv6),
				(TextView) layout.findViewById(R.id.tv7),
		};
		int index = 0;

		// Lines needed = (n+1)/2, so 5 indices give 3 lines and the fourth is hidden; when there
		// is no response, every line is hidden.
		int size = (mIndexList.size() + 1) / 2; // 显示的行数
		for (int i = 0; i < 4; ++i) {
			if (i < size && mTradeQuery != null) { // 有记录才显示
				lineLayouts[i].setVisibility(View.VISIBLE);
			} else {
				lineLayouts[i].setVisibility(View.GONE);
			}
		}
		if (mTradeQuery != null) {

			mTradeQuery.setRowIndex(transPosition(position));
			// Only the first 8 indices are shown.
			for (int i = 0; i < 8 && i < mIndexList.size(); ++i, ++index) {
				txtViews[index].setText(mTradeQuery
						.getValue(mIndexList.get(i)));
				// The colour depends on the whole row, so every field in the row gets the same
				// colour.
				txtViews[index].setTextColor(checkColor(mTradeQuery,
						colorType));
			}
		}
	
	}

	/**
	 * Six-field version of the fill with three lines; it is protected so that subclasses can reuse
	 * it on their own layout.
	 */
	protected void fillData(int position, View layout) {

		LinearLayout[] lineLayouts = {
				(LinearLayout) layout.findViewById(R.id.sixinfo_firstlinear),
				(LinearLayout) layout.findViewById(R.id.sixinfo_secondlinear),
				(LinearLayout) layout.findViewById(R.id.sixinfo_thirdlinear),
		};

		//顺序从0开始,每行显示2个
		TextView[] txtViews = {
				(TextView) layout.findViewById(R.id.tv0),
				(TextView) layout.findViewById(R.id.tv1),
				(TextView) layout.findViewById(R.id.tv2),
				(TextView) layout.findViewById(R.id.tv3),
				(TextView) layout.findViewById(R.id.tv4),
				(TextView) layout.findViewById(R.id.tv5),
		};
		int index = 0;

		int size = (mIndexList.size() + 1) / 2; // 显示的行数
		for (int i = 0; i < 3; ++i) {
			if (i < size && mTradeQuery != null) { // 有记录才显示
				lineLayouts[i].setVisibility(View.VISIBLE);
			} else {
				lineLayouts[i].setVisibility(View.GONE);
			}
		}
		if (mTradeQuery != null) {

			mTradeQuery.setRowIndex(transPosition(position));
			for (int i = 0; i < 6 && i < mIndexList.size(); ++i, ++index) {
				txtViews[index].setText(mTradeQuery
						.getValue(mIndexList.get(i)));
				txtViews[index].setTextColor(checkColor(mTradeQuery,
						colorType));
			}
		}
	}

	public void setList(CodeQueryResponse tableBizPacket,
			List<Integer> indexList) {
		mTradeQuery = tableBizPacket;
		if(indexList==null){
			 // Defaults to columns 0 to 5 only when getFilledColumnsRow2 is non-null; otherwise
			 // mIndexList keeps its earlier value.
			 if(mTradeQuery.getFilledColumnsRow2()!=null){
					mIndexList = new ArrayList<Integer>(6);
					mIndexList.add(0);
					mIndexList.add(1);
					mIndexList.add(2);
					mIndexList.add(3);
					mIndexList.add(4);
					mIndexList.add(5);
			 }
		}else{
			mIndexList = indexList;
		}
	}
	
	public void setListEight(CodeQueryResponse tableBizPacket,
			List<Integer> indexList) {
		mTradeQuery = tableBizPacket;
		if(indexList==null){
			 // Same defaulting rule as setList, but with columns 0 to 7.
			 if(mTradeQuery.getFilledColumnsRow2()!=null){
					mIndexList = new ArrayList<Integer>(8);
					mIndexList.add(0);
					mIndexList.add(1);
					mIndexList.add(2);
					mIndexList.add(3);
					mIndexList.add(4);
					mIndexList.add(5);
					mIndexList.add(6);
					mIndexList.add(7);
			 }
		}else{
			mIndexList = indexList;
		}
	}
	/**
	 * Identity mapping: list position equals row index.
	 */
	public int transPosition(int position) {
		return position;
	}

	public void setColorType(int type) {
		this.colorType = type;
	}

	/**
	 * Returns colorBuy, colorSell or colorNone for the row at the packet's current cursor,
	 * according to colorType.
	 */
	public int checkColor(final CodeQueryResponse packet, int colorType) {

		// Income mode reads income_balance and falls back to hold_profit; a positive number gives
		// buy, and zero or a negative number gives sell, so "12.5" is buy and "0" is sell.
		if (colorType == COLOR_TYPE_INCOME) {
			String s = packet.getStringValue("income_balance");
			if (s.length() == 0) {
				s = packet.getStringValue("hold_profit");
			}
			if (s.length() != 0) {
				try {
					double d = Double.parseDouble(s);
					if (d > 0) {
						return TradeColors.colorBuy;
					} else {
						return TradeColors.colorSell;
					}
				} catch (NumberFormatException e) {
					// For text that does not parse as a number, a leading minus gives sell and
					// anything else gives buy.
					if (s.startsWith("-")) {
						return TradeColors.colorSell;
					}
					return TradeColors.colorBuy;

				}

			}
		} else if (colorType == COLOR_TYPE_BS) {
			// Buy/sell mode reads entrust_bs and falls back to bs_name; "1" and the buy labels
			// give buy, and "2" and the sell labels give sell.
			String bs = packet.getStringValue("entrust_bs");
			if (TradeUtils.isNullOrBlank(bs)) {
				bs = packet.getStringValue("bs_name");
			}
			if (!CommonUtils.isEmptyText(bs)) {
				if ("1".equals(bs) || "买入".equals(bs) || "买".equals(bs))
					return TradeColors.colorBuy;
				else if ("2".equals(bs) || "卖出".equals(bs) || "卖".equals(bs))
					return TradeColors.colorSell;

			} else {
				// entrust_bs_name is checked only when both earlier fields are empty; any other
				// non-empty value earlier falls through to colorNone.
				bs = packet.getStringValue("entrust_bs_name");
				if (!CommonUtils.isEmptyText(bs)) {
					if ("买入".equals(bs)) {
						return TradeColors.colorBuy;
					}
					if ("卖出".equals(bs)) {
						return TradeColors.colorSell;
					}
				}
			}
		}
		return TradeColors.colorNone;
	}
	
}
