/*
 * Extends the date search view to base its range on the selected account's "init_date" parameter
 * and adds a radio group of preset ranges. init runs the base setup, then builds four calendars
 * from that anchor: an end date one day before it and begin dates 7, 30 and 90 days before it.
 * Choosing a preset sets the begin date, resets the end date and notifies the listener directly.
 * Picking a date by hand or through the setters switches the group to select_none.
 */
package com.wellebex.winner.trade.biz.query;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.constants.TradeMessages;
import com.wellebex.winner.trade.utils.TradeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TradeDateSearchViewForSx extends TradeDateSearchView{

	public TradeDateSearchViewForSx(Context context) {
		super(context);
	}

	public TradeDateSearchViewForSx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	
	@Override
	protected void init() {
		// Must run first: it inflates the overridden layout and assigns the date views, whose
		// texts are then overwritten below.
		super.init();
		
		AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
		if(accountInfo != null){ 
			String dateStr = accountInfo.getParams().get("init_date");
			Date date;
			try {
				// A null parameter is parsed as an empty string, so it fails and falls back to the
				// current time, as an unparseable value does.
				date = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).parse(dateStr == null ? "" : dateStr);
				current = Calendar.getInstance(Locale.CHINA);
				current.setTime(date);
				
				weekAgo = Calendar.getInstance(Locale.CHINA);
				weekAgo.setTime(date);
				
				monthAgo = Calendar.getInstance(Locale.CHINA);
				monthAgo.setTime(date);
				
				threeMonthAgo = Calendar.getInstance(Locale.CHINA);
				threeMonthAgo.setTime(date);
			} catch (ParseException e) {
				current = Calendar.getInstance(Locale.CHINA);
				weekAgo = Calendar.getInstance(Locale.CHINA);
				monthAgo = Calendar.getInstance(Locale.CHINA);
				threeMonthAgo = Calendar.getInstance(Locale.CHINA);
			} 
		}else{
			current = Calendar.getInstance(Locale.CHINA);
			weekAgo = Calendar.getInstance(Locale.CHINA);
			monthAgo = Calendar.getInstance(Locale.CHINA);
			threeMonthAgo = Calendar.getInstance(Locale.CHINA);
		}
		
		
		// Each offset is taken from the anchor, not from current, so the week preset begins six
		// days before the end date.
		current.add(Calendar.DAY_OF_MONTH, -1);
		weekAgo.add(Calendar.DAY_OF_MONTH, -7);
		monthAgo.add(Calendar.DAY_OF_MONTH, -30);
		threeMonthAgo.add(Calendar.DAY_OF_MONTH, -90);
		
        endDateView.setText(TradeUtils.formatDateString(current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH)));
        beginDateView.setText(TradeUtils.formatDateString(weekAgo.get(Calendar.YEAR), weekAgo.get(Calendar.MONTH), weekAgo.get(Calendar.DAY_OF_MONTH)));
        selectNone = (RadioButton) findViewById(R.id.select_none);
        
        group = (RadioGroup) findViewById(R.id.group);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.select_none){//用户按下、自定义时间段的按钮，显示对时间进行设定。并且多次改变此RadioGroup里的选项，每次选择的是选择自定义时间段。此时代码不需要设定时间。
					return;
				}else if(checkedId == R.id.btn_week){
					beginDateView.setText(TradeUtils.formatDateString(weekAgo.get(Calendar.YEAR), weekAgo.get(Calendar.MONTH), weekAgo.get(Calendar.DAY_OF_MONTH)));
                }else if(checkedId == R.id.btn_one_month){
                	beginDateView.setText(TradeUtils.formatDateString(monthAgo.get(Calendar.YEAR), monthAgo.get(Calendar.MONTH), monthAgo.get(Calendar.DAY_OF_MONTH)));
                }else if(checkedId == R.id.btn_three_month){
                	beginDateView.setText(TradeUtils.formatDateString(threeMonthAgo.get(Calendar.YEAR), threeMonthAgo.get(Calendar.MONTH), threeMonthAgo.get(Calendar.DAY_OF_MONTH)));
                }
				endDateView.setText(TradeUtils.formatDateString(current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH)));
				// Presets skip search, so the listener gets the range without the end-before-begin
				// check.
				if(dateSearchListener != null){
					dateSearchListener.onDateSearch(beginDateView.getText().toString(), endDateView.getText().toString());
				}
			}
		});
	}
	
	@Override
	protected void inflate() {
		inflate(getContext(), R.layout.sx_trade_date_search_view, this);
	}
	
	/**
	 * After a valid pick this checks select_none, whose change callback returns at once, so the
	 * hand-picked dates stay and the listener is not called a second time.
	 */
	@Override
	protected void dateSet(TextView edit, int year, int monthOfYear, int dayOfMonth) {
		String oldText = edit.getText().toString();
		edit.setText(TradeUtils.formatDateString(year, monthOfYear, dayOfMonth));
		if(!search()){
			CommonUtils.showToast(TradeMessages.INVALID_DATE_RANGE);
			edit.setText(oldText);
		} else if(group.getCheckedRadioButtonId() != R.id.select_none){
			selectNone.setChecked(true);
		}
	}
	
	
	/**
	 * Set once in init and reused for every preset choice, so presets keep the range computed when
	 * the view was built.
	 */
	private Calendar current;
	private Calendar weekAgo;
	private Calendar monthAgo;
	private Calendar threeMonthAgo;
	private RadioGroup group;
	private RadioButton selectNone;
	
	/**
	 * Only updates the text and the radio state; it runs no search and notifies no listener, and
	 * group must already be set by init.
	 */
	public void setBeginDate(Calendar calendar){
		beginDateView.setText(TradeUtils.formatDateString(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)));
		if(group.getCheckedRadioButtonId() != R.id.select_none){
			selectNone.setChecked(true);
		}
	}
	
	public void setEndDate(Calendar calendar){
		endDateView.setText(TradeUtils.formatDateString(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)));
		if(group.getCheckedRadioButtonId() != R.id.select_none){
			selectNone.setChecked(true);
		}
	}
	
	
	
}
