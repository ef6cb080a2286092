/*
 * Chooses the text colour of a fixed-price trade row from bs_name, then entrust_bs_name, then the
 * trans_type mapping, and offers that mapping as a public static helper that other rows reuse.
 */
package com.wellebex.winner.trade.views.item;

import android.content.Context;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.winner.trade.utils.TradeColors;

public class NewThridmarketTradeView extends SixTradeButtonView {
    
	public NewThridmarketTradeView(Context context) {
		super(context);
	}

	protected void setColor(CodeQueryResponse packet){
		super.setColor(packet);
		color = checkColor(packet,0);
	}
	
	/**
	 * For example, an empty bs_name and entrust_bs_name with trans_type "定价卖" maps to "6S" and
	 * gives the sell colour; an unmatched type gives the neutral colour.
	 */
	public int checkColor(CodeQueryResponse resp, int index) {
		String tmp = resp.getStringValue("bs_name");
		if(tmp.length() != 0){
			if ("1".equals(tmp) || "买".equals(tmp)) {
				return TradeColors.BUY_COLOR;
			}else if("2".equals(tmp) || "卖".equals(tmp)){
				return TradeColors.SELL_COLOR;
			}
		}else{
			tmp = resp.getStringValue("entrust_bs_name");
			if(tmp.length() != 0){
				if("买入".equals(tmp)){
					return TradeColors.BUY_COLOR;
				}else if("卖出".equals(tmp)){
					return TradeColors.SELL_COLOR;
				}
			}
		}
		String transType = resp.getStringValue("trans_type");
		return "6B".equals(trasferTradeType(transType)) ? TradeColors.BUY_COLOR : ("6S".equals(trasferTradeType(transType)) ? TradeColors.SELL_COLOR : TradeColors.NEUTRAL_COLOR);
	}
	
	/**
	 * Maps "6B" or "定价买" to "6B" and "6S" or "定价卖" to "6S"; anything else becomes an empty string.
	 */
	public static String trasferTradeType(String type) {
		return (type.equals("6B") || type.equals("定价买")) ? "6B" : (type.equals("6S") || type.equals("定价卖")) ? "6S" : "";
	}

}
