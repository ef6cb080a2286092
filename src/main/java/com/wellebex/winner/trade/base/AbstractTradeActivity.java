/*
 * Serves as the base for trade screens. On every resume it applies the configured text scale
 * before the superclass resume runs. It resolves the screen title from intent extras or
 * configuration, finishes on back, and turns lock requests into a scheduled timeout warning.
 */
package com.wellebex.winner.trade.base;

import android.text.TextUtils;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.winner.business.base.AbstractBaseActivity;
import com.wellebex.winner.business.utils.TradeTimeoutManager;
import com.wellebex.winner.trade.R;

public abstract class AbstractTradeActivity extends AbstractBaseActivity {

	@Override
	protected void onWellebexInitPage() {
	}

	private void initScaleDensity() {
		float scale = AppConfigManager.getInstance().getDataConfig().getTextScale();
		// scaledDensity converts sp to pixels, so text sizes follow the configured scale.
		getResources().getDisplayMetrics().scaledDensity = scale;
	}

	protected AppConfigManager getWinnerApplication() {
		return AppConfigManager.getInstance();
	}

	@Override
	public CharSequence getCustomeTitle() {
		// Fallback order: "title_name", then "title", then the per-activity configured title, then
		// the app name, with empty strings treated as missing.
		CharSequence s = getIntent().getStringExtra("title_name");
		if (TextUtils.isEmpty(s)) {
			s = getIntent().getStringExtra("title");
			if (TextUtils.isEmpty(s)) {
				if (AppConfigManager.getInstance().getTradeSysConfig() == null) {
					s = getResources().getString(R.string.app_name);
				} else {
					s = AppConfigManager.getInstance().getTradeSysConfig().getActivityTitle(this.getActivityId());
					if (TextUtils.isEmpty(s)) {
						s = getResources().getString(R.string.app_name);
					}
				}
			}
		}
		return s;
	}

	@Override
	public void onBackPressed() {
		// Back finishes the screen directly, skipping superclass handling.
		finish();
	}

	@Override
	protected void jumpLockActivity() {
		// Instead of opening a lock screen, a timeout warning is scheduled.
		TradeTimeoutManager.getInstance().scheduleWarning();
	}
	
	@Override
	protected void onResume() {
		initScaleDensity();
		super.onResume();
	}

	protected AccountInfo getCurrentSession() {
		return AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
	}
	
}
