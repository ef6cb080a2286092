/*
 * Screen contract for signing a product, adding list display, subscription limit, sign-button
 * visibility and navigation to the base XJB callbacks.
 */
package com.wellebex.trade.other.xinjinbao.presenter;

import android.content.DialogInterface;
import android.content.Intent;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;

public interface ISignView extends IXJBBaseView  {

	void OnListView(CodeQueryResponse codeQueryResponse);

	void showOpenAccount();


    void setSubsLimit(String subsLimit);

	String getOfCashBalance();

    void setSignVisible(boolean isVisible);

	@Override
	void showAlertDialog(String title, String message, DialogInterface.OnClickListener... onClick);

    String getAdapterItem();

    /**
     * Receives the intent to start together with the fund code it concerns.
     */
    void forward(Intent intent, String fundCode);
}
