/*
 * A six-cell row whose text colour is checkColor with index 0, replacing the inherited colour.
 */
package com.wellebex.winner.trade.views.item;

import android.content.Context;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;

public class SixInfoViewBsName extends SixTradeView {
	public SixInfoViewBsName(Context context) {
		super(context);
	}
	protected void setColor(CodeQueryResponse packet){
		super.setColor(packet);
		color = checkColor(packet,0);
	}

}
