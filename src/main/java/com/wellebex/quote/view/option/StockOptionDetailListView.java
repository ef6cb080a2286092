/*
 * Drives the expiry tabs and quote list of the second-level option T-quote screen. setTReportModel
 * labels up to five tabs from MonthPickerItem entries and checks one of them. Checking a tab saves
 * its position in index, clears the list and passes the tab's date tag to tabChangeListener so the
 * owner can fetch that expiry. The owner then loads rows with adapterDataChanged and repaints with
 * notifyDataChanged.
 */
package com.wellebex.quote.view.option;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import com.wellebex.hs_quote.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级界面期权T型报价行情界面视图.
 */
public class StockOptionDetailListView extends TradeTReportView {
	/**
	 * -1 means no tab has been picked yet, so setTReportModel checks tab 0. Otherwise it re-checks
	 * the last picked tab. Every tab, the fifth included, sets the index when checked.
	 */
	private int index = -1;
	/**
	 * 标签选中监听器.
	 */
	private CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				int i = buttonView.getId();
				if (i == R.id.trade_treport_tab_cur_month) {
					index = 0;
				} else if (i == R.id.trade_treport_tab_next_month) {
					index = 1;
				} else if (i == R.id.trade_treport_tab_cur_season) {
					index = 2;
				} else if (i == R.id.trade_treport_tab_next_season) {
					index = 3;
				} else if (buttonView == mTabButton[4]) {
					index = 4;
				}
				// The previous expiry's rows are dropped before the new request goes out, so they
				// are not shown while it is pending.
				mAdapter.setItems(null);
				mAdapter.notifyDataSetChanged();
				// The tag is the MonthPickerItem date set in setTReportModel; no rows are passed
				// here because they arrive later through adapterDataChanged.
				String tag = buttonView.getTag().toString();
				if (null != tabChangeListener)
					tabChangeListener.onTabChange(tag, null);
			}
		}
	};

	/**
	 * The parent constructor calls setLayoutViewRes and createAdapter before this class's fields
	 * are initialized, so those overrides must not read index or listener.
	 */
	public StockOptionDetailListView(Context context) {
		super(context);
	}

	public StockOptionDetailListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/* (non-Javadoc)
	 * @see com.wellebex.quote.view.option.TradeTReportView#setLayoutViewRes()
	 */
	@Override
	protected void setLayoutViewRes() {
		inflate(getContext(), R.layout.stock_option_detail_list_view, this);
	}

	/* (non-Javadoc)
	 * @see com.wellebex.quote.view.option.TradeTReportView#createAdapter()
	 */
	@Override
	protected void createAdapter() {
		mAdapter = new QuoteTReportAdapter(getContext());
	}

	/**
	 * adapter数据变化.
	 *
	 * @param items 数据集合
	 */
	public void adapterDataChanged(List<OptionQuote> items) {
		mAdapter.setItems(items);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 通知数据变化.
	 */
	public void notifyDataChanged() {
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 初始化tab列表.
	 *
	 * @param tabList 标签列表
	 */
	public void setTReportModel(ArrayList<MonthPickerItem> tabList) {
		if (tabList != null) {
			if (tabList.size() == 5)
				mTabButton[4].setVisibility(View.VISIBLE);
			else
				mTabButton[4].setVisibility(View.GONE);

			for (int i = 0; i < tabList.size() && i < 5; i++) {
				MonthPickerItem item = tabList.get(i);
				// Example: code "C1" with name "12" gives the label C1, a line break, then (12天).
				String tag = item.getCode() + "\n(" + item.getName() + "天)";
				mTabButton[i].setText(tag);
				mTabButton[i].setTag(item.getDate());
				mTabButton[i].setOnCheckedChangeListener(listener);
			}
			// A saved index of 4 falls back to tab 0 when the new list has no fifth entry, because
			// that tab is hidden.
			if (index == -1 || (index == 4 && tabList.size() != 5))
				mTabButton[0].setChecked(true);
			else
				mTabButton[index].setChecked(true);
		}
	}

}
