/*
 * Base screen for trade history queries that take a start and end date as yyyyMMdd text and show
 * the results grouped by one field. onWellebexInitPage binds the two read-only date fields and the
 * search button, then initData fills a default seven-day range. Tapping a date field opens a
 * picker whose listener writes into whichever field was tapped last, kept in clickedEdit. The
 * search button goes through loadData, which checks the range, clears the list and calls the
 * subclass's loadSearchData. setDefaultDataSet turns a CodeQueryResponse into a GroupedAdapter
 * keyed on mGroupField, which falls back to a per-function field from sFuncIdFieldMap or to date.
 */
package com.wellebex.winner.trade.base;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.winner.business.utils.ActivityUtils;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.adapter.GroupedAdapter;
import com.wellebex.winner.trade.utils.TradeUtils;
import com.wellebex.winner.trade.views.item.SixInfoViewBsName;
import com.wellebex.winner.trade.views.item.SixTradeButtonView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public abstract class TradeWithDateActivity extends AbstractTradeListActivity {
	protected LinearLayout dateLinearLayout;
    protected EditText startdateET;
    protected EditText enddateET;
    
    protected String mTag = "";
    
	/**
	 * 根据功能号，进行信息分组。值的部分为CodeQueryResponse中的字段名称。
	 * 当key中没有传入的功能号时，分组为默认值date，信息进行按天分组。
	 * 默认为按日期分组
	 */
	protected String mGroupField;
	/**
	 * Optional custom grouping; when set and no buttons are shown, it is used instead of
	 * mGroupField.
	 */
	protected GroupedAdapter.OnGroup onGroupHelper;//分组
	/**
	 * Maps a function number, as a decimal string, to the response field that groups its rows;
	 * getGroupField returns date for any number not listed here.
	 */
	private static HashMap<String, String> sFuncIdFieldMap = new HashMap<String, String>();
	static {
		sFuncIdFieldMap.put("1012", "entrust_time");
		sFuncIdFieldMap.put("418", "date");
		sFuncIdFieldMap.put("721", "init_date");
		sFuncIdFieldMap.put("720", "init_date");
		sFuncIdFieldMap.put("706", "init_date");
		sFuncIdFieldMap.put("421", "entrust_date");
		
		sFuncIdFieldMap.put("728", "init_date");
		sFuncIdFieldMap.put("7450", "date");
		sFuncIdFieldMap.put("7452", "date");
		sFuncIdFieldMap.put("1507", "init_date");
		sFuncIdFieldMap.put("1505", "init_date");
		sFuncIdFieldMap.put("411", "date");
		sFuncIdFieldMap.put("7722", "curr_date");
		sFuncIdFieldMap.put("412", "business_date");
		sFuncIdFieldMap.put("406", "date");
		sFuncIdFieldMap.put("308", "date");
		sFuncIdFieldMap.put("414", "date");
		sFuncIdFieldMap.put("7795", "entrust_date");
		sFuncIdFieldMap.put("13012", "entrust_date");
		sFuncIdFieldMap.put("13013", "init_date");
		sFuncIdFieldMap.put("13011", "init_date");
		sFuncIdFieldMap.put("13009", "init_date");
		sFuncIdFieldMap.put("7786", "init_date");
		sFuncIdFieldMap.put("7757", "init_date");
	}
	
    @Override
    protected void onWellebexInitPage() {
    	super.onWellebexInitPage();
		
		dateLinearLayout = (LinearLayout) findViewById(R.id.date_input);
        startdateET = (EditText) findViewById(R.id.startdateET);
        enddateET = (EditText) findViewById(R.id.enddateET);
        
        // No input type and no focus, so the soft keyboard never opens and the text changes only
        // through initData or the date picker.
        startdateET.setInputType(InputType.TYPE_NULL);
        startdateET.setOnClickListener(onClickListener);
        startdateET.setFocusable(false);
        
        enddateET.setInputType(InputType.TYPE_NULL);
        enddateET.setOnClickListener(onClickListener);
        enddateET.setFocusable(false);
        
        Button query = (Button) findViewById(R.id.search_btn);
        query.setOnClickListener(onClickListener);
        
        // Runs after the views are bound because it writes straight into both date fields.
        initData();
    }
    
    @Override
	protected void onSetContentView(final Context context, ViewGroup mainLayout) {
		View.inflate(context, R.layout.trade_withdate_activity, getMainLayout());
	}

    private void initData() {
    	long currentTime = System.currentTimeMillis();
		// When this parameter is 0 the range is anchored on yesterday instead of today; any other
		// value, or none, keeps today.
		String is8To17Time = AppConfigManager.getInstance().getParamConfig().getString("trade_history_query_time_type");
		if (is8To17Time != null && is8To17Time.equals("0")) {
			currentTime = currentTime - 1000 * 60 * 60 * 24; // 把日期往前推一天
		}

		Calendar c = Calendar.getInstance();

		Date date = new Date(currentTime);
		c.setTime(date);

		String endTemp = "";
		// Builds the end date as yyyyMMdd: Calendar months are 0-based so 1 is added, and month
		// and day are zero-padded, e.g. MONTH 2 and day 5 become 03 and 05.
		if (CommonUtils.isDateRangeLimited()) {
			endTemp = String.valueOf(c.get(Calendar.YEAR)) +
					((c.get(Calendar.MONTH) + 1) > 9 ? String.valueOf(c.get(Calendar.MONTH) + 1) : "0" + (c.get(Calendar.MONTH) + 1)) +
					(c.get(Calendar.DAY_OF_MONTH) > 9 ? String.valueOf(c.get(Calendar.DAY_OF_MONTH)) : "0" + String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
		} else {
			endTemp = String.valueOf(c.get(Calendar.YEAR)) +
					((c.get(Calendar.MONTH) + 1) > 9 ? String.valueOf(c.get(Calendar.MONTH) + 1) : "0" + (c.get(Calendar.MONTH) + 1)) +
					(c.get(Calendar.DAY_OF_MONTH) > 9 ? String.valueOf(c.get(Calendar.DAY_OF_MONTH)) : "0" + String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
		}

		// Start is seven days of milliseconds before the anchor; 604800000 fits in an int, so the
		// product does not overflow, and the default range spans a week back to the anchor day.
		long delaytimes = currentTime - 1000 * 60 * 60 * 24 * 7; // 7日的差值
		Date mdate = new Date(delaytimes);
		c.setTime(mdate);

		String startTemp = String.valueOf(c.get(Calendar.YEAR)) +
				((c.get(Calendar.MONTH) + 1) > 9 ? String.valueOf(c.get(Calendar.MONTH) + 1) : "0" + (c.get(Calendar.MONTH) + 1)) +
				(c.get(Calendar.DAY_OF_MONTH) > 9 ? String.valueOf(c.get(Calendar.DAY_OF_MONTH)) : "0" + String.valueOf(c.get(Calendar.DAY_OF_MONTH)));

		startdateET.setText(startTemp);
		enddateET.setText(endTemp);
    }

    /**
     * Returns a new listener that formats the picked date like initData (monthOfYear is 0-based,
     * then padded) and writes it into clickedEdit, so onClick must set clickedEdit before the
     * dialog is shown.
     */
    private DatePickerDialog.OnDateSetListener getDateSetListener() {
    	return new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				String yearEx = String.valueOf(year);
				monthOfYear += 1;
				String monthOfYearEx = monthOfYear < 10 ? "0" + monthOfYear : String.valueOf(monthOfYear);
				String dayOfMonthEx = dayOfMonth < 10 ? "0" + dayOfMonth : String.valueOf(dayOfMonth);
				clickedEdit.setText(yearEx + monthOfYearEx + dayOfMonthEx);
			}
		};
    }
    
    /**
     * The date field tapped most recently; the picker listener writes its result here.
     */
    private EditText clickedEdit;
    private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only three views use this listener: the search button runs the query and every other
			// id is one of the two date fields, so the cast to EditText holds.
			if (v.getId() == R.id.search_btn) {
				loadData();
			} else {
				clickedEdit = (EditText) v;
				ActivityUtils.createDatePickerDialog(TradeWithDateActivity.this, getDateSetListener()).show();
			}
		}
	};
    
    /**
	 * 在子类中需要重写此方法
	 * 
	 * @return
	 */
	protected abstract boolean loadSearchData();
    
    /**
     * Validates the range, then starts the subclass query, returning true only if loadSearchData
     * ran without throwing. Dates are compared as yyyyMMdd integers, so a larger number is always
     * a later day.
     */
    @Override
	protected final boolean loadData() {
		boolean result = false;
		String beginDate = startdateET.getText().toString();
		String endDate = enddateET.getText().toString();
		// If either field is blank every check is skipped and the query still runs.
		if (beginDate.trim().length() > 0 && endDate.trim().length() > 0) {
			int startDateNum = Integer.parseInt(beginDate);
			int endDateNum = Integer.parseInt(endDate);
			int todayNum = Integer.parseInt(TradeUtils.formatDate(Calendar.getInstance()));
			if (endDateNum < startDateNum) {
				CommonUtils.showToast("截止时间不能早于起始时间！");
				return result;
			}
			if (todayNum < startDateNum) {
				CommonUtils.showToast("起始时间不能晚于当前时间！");
				return result;
			}
			if (todayNum < endDateNum) {
				CommonUtils.showToast("截止时间不能晚于当前时间！");
				return result;
			}
			
			// 该功能的查询间隔限制为1年
			if (CommonUtils.isDateRangeLimited() && getActivityId().equals("1-21-9-5-1")) {
				if (getBetweenDays(beginDate, endDate) > 365) {
					CommonUtils.showToast("查询间隔不超过1年！");
					return result;
				}
			}
		}
		// The old list is cleared before querying so stale rows are not shown; an exception from
		// the query is logged and reported as false.
		setListAdapter(null);
		try {
			loadSearchData();
			result = true;
		} catch (Exception e) {
			LogUtils2.error("HSEXCEPTION", e.getMessage());
		}
		return result;
	}
    
	/**
	 * 根据两个日期的string类型返回之间的时间间隔。
	 * 
	 * @param beginDate
	 * @param endDate
	 * @return
	 */
	private static int getBetweenDays(String beginDate, String endDate) {
		// Parses both dates as yyyyMMdd and divides the millisecond difference by one day,
		// truncating toward zero; a parse error is logged and yields 0, which passes the 365-day
		// check.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		Date d1, d2;
		int days = 0;
		try {
			d1 = format.parse(beginDate);
			d2 = format.parse(endDate);

			// 毫秒ms
			long diff = d2.getTime() - d1.getTime();
			days = (int) (diff / (1000 * 60 * 60 * 24));
		} catch (ParseException e) {
			LogUtils2.error("HSEXCEPTION", e.getMessage());
		}
		return days;
	}
	
	/**
	 * Sets the list titles and resolves the grouping field once, a non-empty mGroupField set by a
	 * subclass winning over the lookup. Button rows use getButtonName when mShowButton is set;
	 * otherwise info rows are grouped by onGroupHelper if present, else by mGroupField.
	 */
	@Override
	protected void setDefaultDataSet(CodeQueryResponse response) {
		this.setListTitles(response);
		if (CommonUtils.isEmptyText(mGroupField)) {
			mGroupField = getGroupField(funcId);
		}
		if (mShowButton) {
			GroupedAdapter mGroupedAdapter = new GroupedAdapter<SixTradeButtonView>(this.getApplicationContext(), SixTradeButtonView.class);
			mGroupedAdapter.setDatas(response, this.getListener(), getButtonName(), mGroupField);
			setListAdapter(mGroupedAdapter);
		} else {
			GroupedAdapter<SixInfoViewBsName> mGroupedAdapter = new GroupedAdapter<SixInfoViewBsName>(this.getApplicationContext(), SixInfoViewBsName.class);
			if (onGroupHelper != null) {
				mGroupedAdapter.setDatas(response, onGroupHelper);
			} else {
				mGroupedAdapter.setDatas(response, mGroupField);
			}
			setListAdapter(mGroupedAdapter);
		}
	}
	
	/**
	 * 根据功能号，取得需要用来分组的字段。
	 * 
	 * @param functionId
	 *            功能号
	 * @return 分组的字段名称
	 */
	private static String getGroupField(int functionId) {
		// The key comes from an int so it is never empty; a function number missing from the map
		// falls back to date.
		String key = String.valueOf(functionId);
		if (!CommonUtils.isEmptyText(key) && sFuncIdFieldMap.containsKey(key)) {
			return sFuncIdFieldMap.get(key);
		} else {
			return "date";
		}
	}
}
