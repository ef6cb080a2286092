/*
 * Settings page with two single-choice groups for K-line charts, one for the fuquan type and one
 * for the rise type. initData reads the current choices from the shared cache, defaulting to 1 and
 * 0. initEvent then marks each option whose view tag matches and attaches that group's listener.
 * Clicking an option clears the old mark, stores the option's tag in the cache and marks the
 * clicked view.
 */
package com.wellebex.user.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.hs_person.R;
import com.wellebex.winner.business.base.AbstractBaseActivity;

public class KLineSettingActivity extends AbstractBaseActivity{
	
	private TextView currentFuquanTV;
	private TextView currentRiseTV;
	
	private int currentFuquanType;
	private int currentRiseType;
	
	@Override
	protected void onSetContentView(Context context, ViewGroup parent) {
		View.inflate(context, R.layout.kline_setting_activity,
				mLayout.getContent());
	}
	
	private void initData(){
		// Cache values are strings, and Integer.valueOf throws if a stored value is not a number.
		currentFuquanType = Integer.valueOf(AppConfigManager.getInstance().getWinnerDataManager().getCache().getString("kline_fuquan_type", "1"));
		currentRiseType = Integer.valueOf(AppConfigManager.getInstance().getWinnerDataManager().getCache().getString("kline_rise_type", "0"));
	}
	
	@Override
	protected void onWellebexInitPage() {
		initData();
		initEvent();
	}
 
	private void initEvent(){
		// The second argument picks the group, 0 for fuquan and 1 for rise; each view's tag must
		// be a numeric string.
		initTv((TextView)findViewById(R.id.bufuquan),0);
		initTv((TextView)findViewById(R.id.qianfuquan),0);
		initTv((TextView)findViewById(R.id.houfuquan),0);

		initTv((TextView)findViewById(R.id.solid),1);
		initTv((TextView)findViewById(R.id.hollow),1);
	}
	
	private void initTv(TextView tv, int type) {
		if (type == 0) {// 复权

			// Comparing the Integer with an int unboxes it, so this compares by value.
			if (Integer.valueOf((String)tv.getTag()) == currentFuquanType) {
				tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selected, 0);
				currentFuquanTV = tv;
			}
			tv.setOnClickListener(fuquanClickListener);

		} else {// k线

			if (Integer.valueOf((String)tv.getTag()) == currentRiseType) {
				tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selected, 0);
				currentRiseTV = tv;
			}
			tv.setOnClickListener(riseClickListener);

		}
	}

	@Override
	protected CharSequence getCustomeTitle() {
		return "K线设置";
	}
	
	private View.OnClickListener riseClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only one option per group shows the selected drawable: the previous one is cleared
			// before the clicked one is marked.
			currentRiseTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

			// The raw tag object is cached, the same string that initData parses on the next
			// visit.
			AppConfigManager.getInstance().getWinnerDataManager().getCache().put("kline_rise_type", v.getTag());

			TextView textview = (TextView) v;
			textview.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selected, 0);
			currentRiseTV = textview;
		}
	};
	
	private View.OnClickListener fuquanClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			currentFuquanTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

			AppConfigManager.getInstance().getWinnerDataManager().getCache().put("kline_fuquan_type", v.getTag());
			
			TextView textview = (TextView) v;
			textview.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selected, 0);
			currentFuquanTV = textview;
		}
	};

}
