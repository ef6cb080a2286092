package com.wellebex.winner.business.hswidget.tab;

import android.os.Bundle;

/**
 * The screen that hosts a TabViewPager: a TabPage asks it to switch to the tab of another page id.
 */
public interface TabViewPagerController {
	void onTabChange(String activityId, Bundle bundle);
}
