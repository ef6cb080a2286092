package com.wellebex.winner.business.inter;

/**
 * A home widget that reloads its own data when the home page is pulled down.
 */
public interface PullRefresh {
	void onRefresh();
}
