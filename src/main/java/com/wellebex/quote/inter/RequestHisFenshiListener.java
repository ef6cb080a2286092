/*
 * Declares one callback taking a stock-change flag and the FenshiView the request concerns.
 */
package com.wellebex.quote.inter;

import com.wellebex.winner.business.hswidget.trend.FenshiView;

public interface RequestHisFenshiListener {
	public void requestHisFS(boolean isChangeStock, FenshiView fs);
}
