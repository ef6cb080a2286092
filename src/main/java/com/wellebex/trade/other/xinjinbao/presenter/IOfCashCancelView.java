/*
 * Screen contract OfCashCancelPresenter drives: list display, info messages, open-account prompt,
 * and supplying the entered balance.
 */
package com.wellebex.trade.other.xinjinbao.presenter;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;

public interface IOfCashCancelView extends IXJBBaseView {

	void OnListView(CodeQueryResponse codeQueryResponse);

	void showOpenAccount();

	void alertDialog(String message);


	String getOfCashBalance();

	String getCodeAdapterItem();
	
	String getAvableCodeAdapterItem();

	void showInfo(String msg);


}
