package com.wellebex.winner.business.deprecatedwebview;

/**
 * A presenter that talks to the page once a WinnerWebView has finished loading it.
 */
public interface DeWinnerWebInterface {
	void stockPriceInteract();
}
