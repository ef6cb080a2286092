/*
 * Shows an option T-quote: a radio group of up to seven expiry tabs above a list whose rows pair
 * calls and puts through TReportAdapter. setTReportModel stores the chain, relabels one tab per
 * expiry date with the days left, keeps each date in the tab's tag and checks the first tab.
 * Checking a tab loads that date's calls and puts into the adapter and forwards them to the tab
 * change listener. clear restores the four fixed tab labels, empties the adapter and drops the
 * model, after which check events are ignored.
 */
package com.wellebex.option;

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
import com.wellebex.option.adapter.TReportAdapter;
import com.wellebex.winner.trade.model.CallEntry;
import com.wellebex.winner.trade.model.OptionChain;
import com.wellebex.winner.trade.model.PutEntry;
import com.wellebex.winner.trade.utils.TradeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 期权t型报价View
 */
public class TradeTReportView extends LinearLayout{
	
	private RadioGroup mGroup;
	private RadioButton[] mTabButton;
	
	private RadioButton[] backupRadioBtns = new RadioButton[4];
	
	private ListView mReportList;
	private TReportAdapter mAdapter;

	private OptionChain mTReportModel;
	
	
	public TradeTReportView(Context context) {
		super(context);
		init();
	}
	
	public TradeTReportView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void setLayoutViewRes() {
        inflate(getContext(), R.layout.stock_option_view_qiquan,this);
    }
    
    private void createAdapter() {
    	mAdapter = new TReportAdapter(getContext());
    }
	
	private void init() {
		setLayoutViewRes();
		mGroup = (RadioGroup) findViewById(R.id.group_month);
		// Seven slots: the first four carry the fixed default labels set in clear, the last three
		// are hidden there and appear only when a chain has more dates.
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
	
	
	
	public void clear() {
		// All buttons are detached and then re-added in array order so the group's children match
		// mTabButton again after setTReportModel may have added only some of them.
		mGroup.removeAllViews();
		mGroup.clearCheck();
		mTabButton[0].setText("当月");
		mTabButton[1].setText("次月");
		mTabButton[2].setText("近季");		
		mTabButton[3].setText("远季");		
		for(int i=0;i<4;i++)
			mTabButton[i].setVisibility(View.VISIBLE);
		if(mTabButton[4] != null)
			mTabButton[4].setVisibility(View.GONE);
		if(mTabButton[5] != null)
			mTabButton[5].setVisibility(View.GONE);
		if(mTabButton[6] != null)
			mTabButton[6].setVisibility(View.GONE);
		for(int i=0;i<mTabButton.length;i++){
			mGroup.addView(mTabButton[i]);
		}
		
		mAdapter.clearList();
		mTReportModel = null;
	}

	/**
	 * 赋值
	 * @param model
	 */
	public void setTReportModel(OptionChain model) {
		// Only the first len buttons are added back below; if the chain has no dates the group is
		// left empty while the model is still stored. The model must be non-null, since getDates
		// is called on it.
		mGroup.removeAllViews();
		mTReportModel = model;
		String[] expireDates = mTReportModel.getDates();
		if (expireDates != null && expireDates.length > 0) {
			if(expireDates.length == 6){
				mTabButton[4].setVisibility(View.VISIBLE);
				mTabButton[5].setVisibility(View.VISIBLE);
			}else if (expireDates.length == 5){
				mTabButton[4].setVisibility(View.VISIBLE);
				mTabButton[5].setVisibility(View.GONE);
			}else if(mTabButton[4] != null){
				mTabButton[4].setVisibility(View.GONE);
			}
			
			mTabButton[0].setVisibility(View.GONE);
			mTabButton[1].setVisibility(View.GONE);
			mTabButton[2].setVisibility(View.GONE);
			mTabButton[3].setVisibility(View.GONE);
			// Caps the tabs at the seven buttons; a chain with nine dates shows only its first
			// seven.
			int len = Math.min(expireDates.length, mTabButton.length);
			for(int index = 0; index < len ; index ++){
				// The label is the date, a line break and the day count in parentheses followed by
				// 天; the count is -1 when the date cannot be parsed.
				String date = expireDates[index] + "\n(" + getDateInterval(expireDates[index]) + "天)";
				mTabButton[index].setText(date);
				mTabButton[index].setTag(expireDates[index]);
				// The check listener is attached only here, so tab buttons react to checking only
				// after a model has been set.
				mTabButton[index].setOnCheckedChangeListener(listener);
				mTabButton[index].setVisibility(View.VISIBLE);
				mGroup.addView(mTabButton[index]);
			}
	
			// Unchecking first makes the following setChecked(true) fire the listener even when
			// tab 0 was already checked, so the new model's first date is always loaded.
			if(mTabButton[0].isChecked())
				mTabButton[0].setChecked(false);
			mTabButton[0].setChecked(true);
		}
	}

	private CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// After clear the model is null and check changes do nothing.
			if(mTReportModel == null)
				return;
			// A radio switch also reports the old tab becoming unchecked; only the newly checked
			// tab loads data.
			if(isChecked){
				String date = buttonView.getTag().toString();
				List<CallEntry> calls = mTReportModel.getCalls(date);
				List<PutEntry> puts = mTReportModel.getPuts(date);
				mAdapter.setItems(calls, puts);
				mAdapter.notifyDataSetChanged();
				if(tabChangeListener != null){
					tabChangeListener.onTabChange(date, calls, puts);
				}
			}
		}
	};
	/**
	 * 距离行权日时间间隔
	 * @param dateString 日期，格式yyyyMMdd
	 * @return 间隔天数，解析失败时为-1
	 */
	@SuppressLint("SimpleDateFormat")
	private int getDateInterval(String dateString){
		int intervalDays = -1;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		try {
			Date date = sdf.parse(dateString);
			// Counts days from now to the given date, with the current time passed first.
			intervalDays = TradeUtils.daysBetween(new Date(), date);
		} catch (ParseException e) {
			LogUtils2.error("HSEXCEPTION", e.getMessage());
		}
		return intervalDays;
	}
	public void setOnTReportItemClickListener(OnTReportItemClickListener listener){
		mAdapter.setOnTReportItemClickListener(listener);
	}

	public void setOnTReportItemLongClickListener(OnTReportItemOnLongClickListener listener){
		mAdapter.setOnTReportItemLongClickListener(listener);
	}
	
	/**
	 * Posts the refresh to the view's handler so the adapter is notified on the view's thread;
	 * when the view is not attached getHandler returns null and the refresh is skipped.
	 */
	public void notifyDataSetChanged() {
		if(getHandler() != null)
			getHandler().post(new Runnable() {
				@Override
				public void run() {
					mAdapter.notifyDataSetChanged();
				}
			});
	}

	/**
	 * TReportAdapter calls the String variant with the contract code stored on the tapped side of
	 * a row.
	 */
	public interface OnTReportItemClickListener{
		public void onItemClick(String code);
		public void onItemClick(Stock stock);
	}
	
	public interface OnTReportItemOnLongClickListener{
		public void onItemLongClick(Stock stock);
	}

	private OnTReportTabChangeListener tabChangeListener;
	
	public void setOnTReportTabChangeListener(OnTReportTabChangeListener l){
		tabChangeListener = l;
	}
	public interface OnTReportTabChangeListener {
		void onTabChange(String date, List<CallEntry> cItems, List<PutEntry> pItems);
	}
}
