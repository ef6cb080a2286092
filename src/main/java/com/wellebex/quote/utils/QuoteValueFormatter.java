/*
 * Turns quote figures into percentages and turnover values, returning either a float or a
 * ColoredText whose text uses the two-decimal format from SecurityTypeConfig and whose color is
 * fixed or chosen by sign. Each method guards its divisor and falls back to 0 or "--".
 */
package com.wellebex.quote.utils;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.initdata.SecuTypeTime;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.quote.model.ColoredText;

import java.util.List;

public class QuoteValueFormatter {
	
	/**
	 * 计算涨跌幅
	 * @param prevClose 昨收
	 * @param newPrice 当前价
     * @return 涨跌幅
     */
	public static float calcChangeRate(final float prevClose, final float newPrice, final float basePrice) {
		// Returns 0 when prevClose is 0 or newPrice is below basePrice; e.g. prevClose 10,
		// basePrice 10, newPrice 11 gives 1*100/10 = 10.
		if(prevClose == 0) {
			return 0;
		}
		float result = newPrice - basePrice;
		return result < 0 ? 0 : (result * 100 / prevClose);
	}
	
	/**
	 * 换手率
	 * @param minJuli 成交量
	 * @param hand 
	 * @return
	 */
	public static ColoredText buildTurnoverText(float minJuli,
			float hand,int position ,CodeInfo mStock) {
		ColoredText result = new ColoredText();
		int minutes = 0;
        List<SecuTypeTime> trade_timeConfigs=null;

        // Sessions come from the data config when it has any for this stock, else from the
        // security type's trade times; their lengths add up, e.g. 570-690 plus 780-900 is 240
        // minutes.
        if(AppConfigManager.getInstance().getDataConfig().getOpenCloseTimes(mStock)==null){
        	trade_timeConfigs = SecurityTypeConfig.getInstance().getTradeTimes(mStock.getCodeType());
        }else{
        	trade_timeConfigs=AppConfigManager.getInstance().getDataConfig().getOpenCloseTimes(mStock);
        }
		for (int i = 0; i < trade_timeConfigs.size(); i++) {
			SecuTypeTime timeConfig=trade_timeConfigs.get(i);
			minutes += timeConfig.getCloseTime()
					- timeConfig.getOpenTime();
		}
		float turn_over =  0;
        if(minJuli!=0&&hand!=0){
			// Example: 240 minutes, hand 50, minJuli 100 gives 120; a non-zero position of 60
			// divides further, to 2. A zero hand or minJuli leaves 0.
			if(position==0){
			  turn_over = minutes * hand / minJuli;
			}else {
			  turn_over = minutes * hand / position / minJuli;
			}
        }

		result.text = String.valueOf(SecurityTypeConfig.TWO_DECIMAL.format(turn_over));
		result.color = -859136;
		return result;
	}
	
	/**
	 * 上涨下跌家数比
	 * @param up 上涨家数
     * @param down 下跌家数
     * @return
     */
	public static ColoredText buildDiffPercent(int up, int down) {
		ColoredText result = new ColoredText();
		String percent = "--";
		// up 30, down 10 gives 20/40*100 = 50; when both are 0 the text is "--%". The color
		// follows the sign of up - down.
		if(up + down != 0) {
			float diff = up - down;
			float sum = up + down;
			percent = SecurityTypeConfig.TWO_DECIMAL.format(diff/sum*100);
		}

		int color;
		int diff = up - down;
		if(diff == 0) {
			color = -1;
		} else if(diff > 0) {
			color = -898729;
		} else {
			color = -16275622;
		}

		result.text = percent + "%";
		result.color = color;
		return result;
	}
	
	/**
	 * 计算百分比
	 * @param change 涨跌家数
     * @param amount 总家数
     * @return
     */
	public static ColoredText buildPercent(float change, float amount) {
		ColoredText result = new ColoredText();
		String percent = "--";
		// Unlike buildDiffPercent, a zero amount gives "--" with no percent sign.
		if(amount != 0) {
			percent = SecurityTypeConfig.TWO_DECIMAL.format(change / amount * 100) + "%";
		}
		result.text = percent;
		result.color = -859136;
		return result;
	}

	/**
	 * 计算百分比
	 * @param change 涨跌家数
	 * @param amount 总家数
	 * @return
	 */
	public static float calcPercent(float change, float amount) {
		float result = 0;
		if(amount != 0) {
			result = change / amount * 100;
		}
		return result;
	}

}
