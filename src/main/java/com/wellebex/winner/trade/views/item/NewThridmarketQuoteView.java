/*
 * A row for fixed-price order types: the operation button is offered only when trans_type maps to
 * "6B" or "6S", and its label is set to the opposite side. The text colour is taken from bs_name,
 * then entrust_bs_name, and last from trans_type. When the type gives no match, checkColor also
 * changes the button's visibility through checkTradeType, so colour and button state are linked.
 */
package com.wellebex.winner.trade.views.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.winner.trade.utils.TradeColors;

public class NewThridmarketQuoteView extends SixTradeButtonView{
	

    public NewThridmarketQuoteView(Context context) {
        super(context);
    }
    
    protected void setColor(CodeQueryResponse packet){
		super.setColor(packet);
		// Assigned after super.setColor, so this colour replaces the inherited one.
		color = checkColor(packet,0);
	}
    
    /**
     * An empty type hides and disables the button. A non-empty one re-shows the button only if it
     * is still enabled, so a button that setDataSet disabled stays hidden.
     */
    private void checkTradeType(String tradeType) {
        if (TextUtils.isEmpty(tradeType)) {
            button.setVisibility(android.view.View.GONE);
            button.setEnabled(false);
        }else{
            if(button.isEnabled()){
                button.setVisibility(android.view.View.VISIBLE);
                button.setEnabled(true);
            }
        }
    }
    
    protected boolean isEnableOperationButton(DatasetBizPacket tablePacket) {
        String transType = tablePacket.getStringValue("trans_type");
        // trasferTradeType is called on the raw value, which maps "6B" or "定价买" to "6B" and "6S"
        // or "定价卖" to "6S"; any other value disables the button.
        if (TextUtils.isEmpty(transType) || !("6B".equals(trasferTradeType(transType)) || "6S".equals(trasferTradeType(transType))))
            return false;
        return true;
    }
    
    public void setDataSet(DatasetBizPacket packet, int row, String operationString, OnClickListener listener) {
        packet.setRowIndex(row);
        String transType = packet.getStringValue("trans_type");
        // A "6B" row is labelled "定卖" and a "6S" row "定买"; any other type keeps the label that was
        // passed in.
        if("6B".equals(NewThridmarketTradeView.trasferTradeType(transType))) {
            operationString = "定卖";
        }else if("6S".equals(NewThridmarketTradeView.trasferTradeType(transType))) {
            operationString = "定买";
        }
        boolean bFlag = isEnableOperationButton(packet);
        if (bFlag) {
            button.setText(operationString);
            button.setTag(row);
            button.setOnClickListener(listener);
            
            LinearLayout ll = (LinearLayout)button.getParent();
            ll.setTag(row);
            ll.setOnClickListener(listener);
            if (!button.isEnabled()) {
                button.setEnabled(true);
                button.setVisibility(View.VISIBLE);
            }
        }else{
            button.setEnabled(false);
            button.setVisibility(View.GONE);
        }
    
        super.setDataSet(packet, row);
    }
    
    @Override
    public int checkColor(CodeQueryResponse resp, int index) {
        String tmp = resp.getStringValue("bs_name");
        // bs_name wins when it is "1"/"买" or "2"/"卖". It is empty that entrust_bs_name is checked
        // for "买入" or "卖出". A non-empty bs_name that matches neither skips entrust_bs_name and
        // goes straight to trans_type.
        if(tmp.length() !=0){
            if ("1".equals(tmp) || "买".equals(tmp)) {
                return TradeColors.BUY_COLOR;
            }else if("2".equals(tmp) || "卖".equals(tmp)){
                return TradeColors.SELL_COLOR;
            }
        }else{
            String str = resp.getStringValue("entrust_bs_name");
            if(str.length() !=0){
                if("买入".equals(str)){
                    return TradeColors.BUY_COLOR;
                }else if("卖出".equals(str)){
                    return TradeColors.SELL_COLOR;
                }
            }
        }
        int resultColor;
        String transType = resp.getStringValue("trans_type");
        if ("6B".equals(trasferTradeType(transType))) {
            resultColor =  TradeColors.BUY_COLOR;
        } else if ("6S".equals(trasferTradeType(transType))) {
            resultColor =  TradeColors.SELL_COLOR;
        } else {
            // Reached only when trans_type maps to neither side, which is where the button may be
            // hidden as well as the colour made neutral.
            checkTradeType(transType);
            resultColor =  TradeColors.NEUTRAL_COLOR;
        }
        return resultColor;
    }
    
    /**
     * Returns "6B", "6S" or an empty string; the same mapping as
     * NewThridmarketTradeView.trasferTradeType.
     */
    private static String trasferTradeType(String type) {
        return (type.equals("6B") || type.equals("定价买")) ? "6B" : (type.equals("6S") || type.equals("定价卖")) ? "6S" : "";
    }
}
