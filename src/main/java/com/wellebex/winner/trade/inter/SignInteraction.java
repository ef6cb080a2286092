/*
 * Declares the steps of a signing flow, started with EligibilityInfo and read back with an
 * AdequacyInfo mode, plus queryPhone, two String getters and entruest.
 */
package com.wellebex.winner.trade.inter;

import com.wellebex.winner.trade.biz.adequacy.AdequacyInfo;
import com.wellebex.winner.trade.biz.adequacy.EligibilityInfo;

/**签约交互接口*/

public interface SignInteraction {
	void start(EligibilityInfo stockInfo);

	EligibilityInfo getStockInfo();

	AdequacyInfo getMode();

	void queryPhone();

	String getInstrBatcNo();

	String getRegisteSureFlag();
	
	void entruest();
}
