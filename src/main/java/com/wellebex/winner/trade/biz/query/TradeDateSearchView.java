/*
 * Shows a begin and end date pair that the user edits through date picker dialogs and reports to
 * one OnDateSearchListener. init sets the end date to today, or to yesterday when the
 * "trade_history_query_time_type" parameter is "0", and sets the begin date seven days earlier.
 * Each click opens a picker seeded from the tapped text. dateSet writes the choice and calls
 * search, which parses both texts as yyyy-MM-dd and notifies the listener only when the end is not
 * before the begin; otherwise the old text is restored.
 */
package com.wellebex.winner.trade.biz.query;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.constants.TradeMessages;
import com.wellebex.winner.trade.utils.TradeUtils;
import com.wellebex.winner.trade.views.AbstractView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TradeDateSearchView extends AbstractView {

	public TradeDateSearchView(Context context) {
		super(context);
	}

	public TradeDateSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * init calls this before any findViewById, so a layout supplied by an override must contain
	 * every id looked up there.
	 */
	protected void inflate() {
		inflate(getContext(), R.layout.trade_date_search_view, this);
	}

	protected TextView beginDateView;
	protected TextView endDateView;

	@Override
	protected void init() {
		inflate();

		beginDateView = (TextView) findViewById(R.id.begin_date_textview);
		endDateView = (TextView) findViewById(R.id.end_date_textview);

		findViewById(R.id.begin_date).setOnClickListener(listener);
		findViewById(R.id.end_date).setOnClickListener(listener);
		long currentTimeMillis = System.currentTimeMillis();

		String tmpStr = AppConfigManager.getInstance().getParamConfig().getString("trade_history_query_time_type");
		if(tmpStr != null){
			if(tmpStr.equals("0")){
				// Subtracts one day, 86,400,000 ms, which still fits in int arithmetic; a missing
				// parameter or any other value keeps the current time.
				currentTimeMillis -= 24 * 60 * 60 * 1000;
			}
		}
		Date date = new Date(currentTimeMillis);
		Calendar instance = Calendar.getInstance();
		instance.setTime(date);
		
		endDateView.setText(TradeUtils.formatDateString(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH), instance.get(Calendar.DAY_OF_MONTH)));
		// Relies on the lenient default Calendar: on the 3rd the day becomes -4, which normalizes
		// to the date seven days earlier in the previous month.
		instance.set(Calendar.DAY_OF_MONTH, instance.get(Calendar.DAY_OF_MONTH)-7);
		beginDateView.setText(TradeUtils.formatDateString(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH), instance.get(Calendar.DAY_OF_MONTH)));
	}

	/**
	 * Computes the same one-week range as init but builds the text by hand as year, two-digit
	 * month and two-digit day with no separators, adding 1 because Calendar months are 0-based.
	 */
	protected void initData() {
		long currentTimeMillis = System.currentTimeMillis();

		String tmpStr = AppConfigManager.getInstance().getParamConfig().getString("trade_history_query_time_type");
		if(tmpStr != null){
			if(tmpStr.equals("0")){
				currentTimeMillis -= 24 * 60 * 60 * 1000;
			}
		}
		Date date = new Date(currentTimeMillis);
		Calendar instance = Calendar.getInstance();
		instance.setTime(date);

		String strEndDate = ""+(instance.get(Calendar.YEAR))+ (instance.get(Calendar.MONTH)+1>9?""+(instance.get(Calendar.MONTH)+1):"0"+(instance.get(Calendar.MONTH)+1))+
				(instance.get(Calendar.DAY_OF_MONTH)>9?""+instance.get(Calendar.DAY_OF_MONTH):"0"+instance.get(Calendar.DAY_OF_MONTH));

		// Seven days is 604,800,000 ms, below the int limit, so the product does not overflow
		// before it is subtracted from the long.
		date = new Date(currentTimeMillis-7 * 24 * 60 * 60 * 1000);
		instance.setTime(date);

		String strBeginDate = ""+(instance.get(Calendar.YEAR))+ (instance.get(Calendar.MONTH)+1>9?""+(instance.get(Calendar.MONTH)+1):"0"+(instance.get(Calendar.MONTH)+1))+
				(instance.get(Calendar.DAY_OF_MONTH)>9?""+instance.get(Calendar.DAY_OF_MONTH):"0"+instance.get(Calendar.DAY_OF_MONTH));

		beginDateView.setText(strBeginDate);
		endDateView.setText(strEndDate);
	}

	@Override
	public void clear() {
	}

	/**
	 * Returns false without notifying when either text fails to parse or the end is earlier than
	 * the begin; equal dates pass. It returns true on a valid range even when no listener is set.
	 */
	protected boolean search() {
		String startDate = beginDateView.getText().toString();
		String endDate = endDateView.getText().toString();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date d1 = null, d2 = null;
		try {
			d1 = dateFormat.parse(startDate);
			d2 = dateFormat.parse(endDate);
		} catch (ParseException e) {
			LogUtils2.error("HSEXCEPTION",e.getMessage());
			return false;
		}
		if (d2.getTime() >= d1.getTime()) {
			if (dateSearchListener != null) {
				dateSearchListener.onDateSearch(startDate, endDate);
			}
			return true;
		}
		return false;

	}

	public boolean fireSearch() {
		return search();
	}

	protected OnDateSearchListener dateSearchListener;

	/**
	 * Reads text shaped like yyyy-MM-dd from characters 0-3, 5-6 and 8 onward, subtracting 1 from
	 * the month for the 0-based picker. Text of another length or with a bad number leaves year at
	 * 0, which falls back to today.
	 */
	private void showDataPicker(final TextView edit) {
		int year = 0;
		int monthOfYear = 0;
		int dayOfMonth = 0;
		if (edit != null) {
			String date = edit.getText().toString();
			if (date.length() == 10) {
				try {
					year = Integer.parseInt(date.substring(0, 4));
					monthOfYear = Integer.parseInt(date.substring(5, 7)) - 1;
					dayOfMonth = Integer.parseInt(date.substring(8));
				} catch (Exception e) {
					dayOfMonth = 0;
					year = 0;
				}
			}
		}

		if (year == 0) {
			Calendar instance = Calendar.getInstance();
			year = instance.get(Calendar.YEAR);
			monthOfYear = instance.get(Calendar.MONTH);
			dayOfMonth = instance.get(Calendar.DAY_OF_MONTH);
		}
		new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
			// Alternates so that the first onDateSet call is handled, the next is dropped, and so
			// on.
			boolean mFirst = false;

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
								  int dayOfMonth) {
				if (mFirst) {
					mFirst = false;
					return;
				} else {
					mFirst = true;
				}

				dateSet(edit, year, monthOfYear, dayOfMonth);

			}

		}, year, monthOfYear, dayOfMonth).show();
	}
	private View.OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.begin_date) {
				showDataPicker(beginDateView);
			} else if (v.getId() == R.id.end_date) {
				showDataPicker(endDateView);
			}
		}
	};

	/**
	 * On success, search has already notified the listener; on failure the previous text comes
	 * back and a toast is shown.
	 */
	protected void dateSet(TextView edit, int year, int monthOfYear, int dayOfMonth) {
		String oldText = edit.getText().toString();
		edit.setText(TradeUtils.formatDateString(year, monthOfYear, dayOfMonth));
		if(!search()){
			CommonUtils.showToast(TradeMessages.INVALID_DATE_RANGE);
			edit.setText(oldText);
		}
	}
	public interface OnDateSearchListener {
		public void onDateSearch(String startDate, String endDate);
	}

	/**
	 * Replaces any earlier listener, null included, and registers the same click listener again as
	 * init does.
	 */
	public void setOnDateSearchListener(OnDateSearchListener l) {
		findViewById(R.id.begin_date).setOnClickListener(listener);
		findViewById(R.id.end_date).setOnClickListener(listener);
		dateSearchListener = l;
	}
	
	public String getBeginDate() {
		return beginDateView.getText().toString();
	}
	
	public String getEndDate() {
		return endDateView.getText().toString();
	}

}
