/*
 * A button row for ETF orders that shows the button only when cancel_flag is non-zero and
 * entrust_amount is not near zero, colouring its text with checkColor index 0.
 */
package com.wellebex.winner.trade.views.item;

import android.content.Context;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.common.utils.CommonUtils;

public class SixInfoButtonViewBsNameForETF extends SixTradeButtonView {
    public SixInfoButtonViewBsNameForETF(Context context) {
        super(context);
    }
    
    @Override
    protected void setColor(CodeQueryResponse packet) {
        super.setColor(packet);
        color = checkColor(packet, 0);
    }
    
    @Override
    protected boolean isEnableOperationButton(DatasetBizPacket tablePacket) {
        // Both fields are parsed as numbers, so a missing or non-numeric value throws
        // NumberFormatException instead of returning false.
        if (Integer.valueOf(tablePacket.getStringValue("cancel_flag"))==0||CommonUtils.isNearZero(Float.valueOf(tablePacket.getStringValue("entrust_amount"))))
            return false;
        else
            return true;
    }
}
