package com.wellebex.quote.view.option;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.hs_quote.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 期权T型行情行情界面视图.
 */
public class TradeTReportView extends LinearLayout {

	/**
	 * 行情列表行组合.
	 */
	private OptionGroupMap mTReportModel;
	/**
	 * 二级界面标签组.
	 */
	private RadioGroup mGroup;
	/**
	 * 标签控件列表.
	 */
	protected RadioButton[] mTabButton;

	/**
	 * 对应列表的adapter对象.
	 */
	protected TReportAdapter mAdapter;

	/**
	 * 控制行情报价表的ListView控件.
	 */
	private ListView mReportList;

	private RadioButton[] backupRadioBtns =  new RadioButton[4];

	/**
	 * 设置 tab 变化监听.
	 */
	protected OnTReportTabChangeListener tabChangeListener;

	/**
	 * 标签选中监听器.
	 */
	private CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
									 boolean isChecked) {
			// Checks are ignored until a model is set, and after clear().
			if (mTReportModel != null && isChecked) {
				String tag = buttonView.getTag().toString();
				List<OptionQuote> list = mTReportModel.getOptionsByKey(tag);
				mAdapter.setItems(list);
				mAdapter.notifyDataSetChanged();

				if (null != tabChangeListener)
					tabChangeListener.onTabChange(tag, list);
			}
		}
	};

	/**
	 * 构造方法.
	 *
	 * @param context the context
	 */
	public TradeTReportView(Context context) {
		super(context);
		// init runs inside the constructor, before subclass fields are initialised. Overrides of
		// setLayoutViewRes and createAdapter must not read subclass fields.
		init();
	}

	/**
	 * 构造方法.
	 *
	 * @param context the context
	 * @param attrs   the attrs
	 */
	public TradeTReportView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * 设置布局视图资源.
	 */
	protected void setLayoutViewRes() {
		inflate(getContext(), R.layout.stock_option_view_qiquan, this);
	}

	/**
	 * 创建adapter.
	 */
	protected void createAdapter() {
		mAdapter = new TReportAdapter(getContext());
	}

	/**
	 * 初始化.
	 */
	private void init() {
		setLayoutViewRes();
		mGroup = (RadioGroup) findViewById(R.id.group_month);
		// There are seven slots. Any id missing from the inflated layout leaves a null slot, and
		// the checks on slots 4 and 5 allow for that.
		mTabButton = new RadioButton[7];
		mTabButton[0] = (RadioButton) findViewById(R.id.trade_treport_tab_cur_month);
		mTabButton[1] = (RadioButton) findViewById(R.id.trade_treport_tab_next_month);
		mTabButton[2] = (RadioButton) findViewById(R.id.trade_treport_tab_cur_season);
		mTabButton[3] = (RadioButton) findViewById(R.id.trade_treport_tab_next_season);
		mTabButton[4] = (RadioButton) findViewById(R.id.trade_treport_tab_temp);
		mTabButton[5] = (RadioButton) findViewById(R.id.trade_treport_tab_temp2);
		mTabButton[6] = (RadioButton) findViewById(R.id.trade_treport_tab_temp3);
		mReportList = (ListView) findViewById(R.id.trade_treport_list);
		createAdapter();
		mReportList.setAdapter(mAdapter);
	}

	/**
	 * Clear.
	 */
	public void clear() {
		// All seven buttons are removed and re-added in slot order, which restores the default
		// order after setTReportModel dropped some.
		mGroup.removeAllViews();
		mGroup.clearCheck();
		mTabButton[0].setText("当月");
		mTabButton[1].setText("次月");
		mTabButton[2].setText("近季");
		mTabButton[3].setText("远季");
		mTabButton[0].setVisibility(View.VISIBLE);
		mTabButton[1].setVisibility(View.VISIBLE);
		mTabButton[2].setVisibility(View.VISIBLE);
		mTabButton[3].setVisibility(View.VISIBLE);

		if (mTabButton[4] != null)
			mTabButton[4].setVisibility(View.GONE);
		if (mTabButton[5] != null)
			mTabButton[5].setVisibility(View.GONE);
		if (mTabButton[6] != null)
			mTabButton[6].setVisibility(View.GONE);

		for (int i = 0; i < mTabButton.length; ++i) {
			mGroup.addView(mTabButton[i]);
		}
		mAdapter.clearList();
		// With the model gone, later tab checks load nothing.
		mTReportModel = null;
	}

	/**
	 * 设置行情报价表格的数据模型.
	 *
	 * @param map the map
	 */
	public void setTReportModel(OptionGroupMap map) {
		// Only the buttons that get a key are added back. More than seven keys would run past
		// mTabButton.
		mGroup.removeAllViews();
		mTReportModel = map;
		String[] keys = mTReportModel.getKeys();

		if(keys != null){
			if(keys.length == 6){
				mTabButton[4].setVisibility(View.VISIBLE);
				mTabButton[5].setVisibility(View.VISIBLE);
			}else if(keys.length == 5){
				mTabButton[4].setVisibility(View.VISIBLE);
				mTabButton[5].setVisibility(View.GONE);
			}else{
				if(mTabButton[4] != null){
					mTabButton[4].setVisibility(View.GONE);
				}
			}

			// 初始化
			mTabButton[0].setVisibility(View.GONE);
			mTabButton[1].setVisibility(View.GONE);
			mTabButton[2].setVisibility(View.GONE);
			mTabButton[3].setVisibility(View.GONE);

			// Tabs 0-3 were hidden above. Each tab with a key is shown and added back in key
			// order.
			for(int i = 0; i < keys.length; i++){
				// The key must be in yyyyMMdd form. An unparsable key shows -1 as the day count.
				String tag = keys[i] + "\n(" + getDateInterval(keys[i]) + "天)";
				mTabButton[i].setText(tag);
				mTabButton[i].setTag(keys[i]);
				mTabButton[i].setOnCheckedChangeListener(listener);
				mTabButton[i].setVisibility(View.VISIBLE);
				mGroup.addView(mTabButton[i]);
			}
			// Unchecking first makes the next setChecked(true) fire the listener, so tab 0 loads
			// from the new model even when it was already checked.
			if (mTabButton[0].isChecked()) {
				mTabButton[0].setChecked(false);
			}
			mTabButton[0].setChecked(true);
		}
	}

	/**
	 * Gets the date interval.
	 *
	 * @param fromDate the from date
	 * @return the date interval
	 */
	@SuppressLint("SimpleDateFormat")
	// 2次时间相差多少天
	private int getDateInterval(String fromDate) {
		// -1 is returned when the date cannot be parsed.
		int result = -1;
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
			Date fromDateD = f.parse(fromDate);
			result = getGapCount(new Date(), fromDateD);
		} catch (ParseException e) {
			LogUtils2.error("HSEXCEPTION", e.getMessage());
		}
		return result;
	}

	/**
	 * Gets the gap count.
	 *
	 * @param startDate the start date
	 * @param endDate the end date
	 * @return the gap count
	 */
	private int getGapCount(Date startDate, Date endDate) {
		Calendar fromCalendar = Calendar.getInstance();
		fromCalendar.setTime(startDate);
		// Both ends are cut to midnight, so the result counts calendar days. For example, today at
		// 15:00 to tomorrow at 09:00 gives 1, not 0. Past dates give negative values.
		fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
		fromCalendar.set(Calendar.MINUTE, 0);
		fromCalendar.set(Calendar.SECOND, 0);
		fromCalendar.set(Calendar.MILLISECOND, 0);

		Calendar toCalendar = Calendar.getInstance();
		toCalendar.setTime(endDate);
		toCalendar.set(Calendar.HOUR_OF_DAY, 0);
		toCalendar.set(Calendar.MINUTE, 0);
		toCalendar.set(Calendar.SECOND, 0);
		toCalendar.set(Calendar.MILLISECOND, 0);

		return (int) Math.round((toCalendar.getTime().getTime() - fromCalendar.getTime()
				.getTime()) / (double) (1000 * 60 * 60 * 24));
	}


	/**
	 * Sets the on treport item click listener.
	 *
	 * @param listener the new on treport item click listener
	 */
	public void setOnTReportItemClickListener(
			OnTReportItemClickListener listener) {
		// mAdapter is always set here, because init creates it in the constructor.
		mAdapter.setOnTReportItemClickListener(listener);
	}

	/**
	 * Sets the on treport item long click listener.
	 *
	 * @param listener the new on treport item long click listener
	 */
	public void setOnTReportItemLongClickListener(
			OnTReportItemOnLongClickListener listener) {
		mAdapter.setOnTReportItemLongClickListener(listener);
	}

	/**
	 * 刷新用.
	 */
	public void notifyDataSetChanged() {
		// getHandler is null while the view is detached, so the refresh is then dropped rather
		// than queued.
		if (getHandler() != null)
			getHandler().post(new Runnable() {

				@Override
				public void run() {
					mAdapter.notifyDataSetChanged();
				}
			});
	}

	/**
	 * Sets the on treport tab change listener.
	 *
	 * @param tabChangeListener the new on treport tab change listener
	 */
	public void setOnTReportTabChangeListener(OnTReportTabChangeListener tabChangeListener) {
		this.tabChangeListener = tabChangeListener;
	}

	/**
	 * 标签切换监听器.
	 */
	public interface  OnTReportTabChangeListener{

		/**
		 * On tab change.
		 *
		 * @param tag the tag
		 * @param items the items
		 */
		public void onTabChange(String tag, List<OptionQuote> items);
	}

	/**
	 * 行情表格行点击事件监听器.
	 */
	public interface OnTReportItemClickListener {
		
		/**
		 * On item click.
		 *
		 * @param stock the stock
		 */
		public void onItemClick(Stock stock);
		
		/**
		 * On item click.
		 *
		 * @param code the code
		 */
		public void onItemClick(String code);
	}

	/**
	 * 行情表格行长按监听器.
	 */
	public interface OnTReportItemOnLongClickListener {
		
		/**
		 * On item long click.
		 *
		 * @param stock the stock
		 */
		public void onItemLongClick(Stock stock);
		
	}
}
