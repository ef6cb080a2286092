/*
 * A button row whose text colour is checkColor with index 1, set after the inherited colour so it
 * replaces it.
 */
package com.wellebex.winner.trade.views.item;

import android.content.Context;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;

public class SixInfoButtonViewIncome extends SixTradeButtonView{

    public SixInfoButtonViewIncome(Context context) {
        super(context);
    }
    protected void setColor(CodeQueryResponse packet){
        super.setColor(packet);
        color = checkColor(packet,1);
    }

}
