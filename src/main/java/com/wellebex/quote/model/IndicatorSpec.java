/*
 * Builds the settings description of one chart indicator from its group name: a display name plus
 * two parallel lists, where the setting key at each index is shown with the label at the same
 * index. Only the static factory creates instances, and nothing in the class changes them
 * afterwards. Callers read the keys to look up stored parameter values and the labels to caption
 * them.
 */
package com.wellebex.quote.model;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 指标参数
 */
public class IndicatorSpec {
	private String name;
	/**
	 * Keys and labels are parallel: labels.get(i) captions keys.get(i). Every branch of
	 * createIndicator gives both lists the same number of entries, from zero to three.
	 */
	private List<String> keys;
	private List<String> labels;

	/**
	 * Private, so createIndicator is the only way to get an instance; the lists are stored as
	 * passed, without copying.
	 */
	private IndicatorSpec(String name, List<String> keys, List<String> labels) {
		this.name = name;
		this.keys = keys;
		this.labels = labels;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the stored list itself, so a caller that adds or removes keys changes this spec;
	 * getLabels behaves the same way.
	 */
	public List<String> getKeys() {
		return keys;
	}

	public List<String> getLabels() {
		return labels;
	}
	
	/**
	 * Matches groupName exactly and case-sensitively against a fixed set of names and fills the
	 * key and label lists for that group; indicatorName is only stored as the spec's name. A null
	 * groupName throws NullPointerException from equals, and any other unmatched name gives null.
	 * Example: "WR" yields keys kline_index_wr1 and kline_index_wr2, captioned 短期 and 长期.
	 */
	public static IndicatorSpec createIndicator(String groupName, String indicatorName){
		IndicatorSpec spec = null;
		if(groupName.equals("均线")){
			List<String> keys = new ArrayList<String>(3);
			keys.add("kline_set_ma1");
			keys.add("kline_set_ma2");
			keys.add("kline_set_ma3");

			List<String> labels = new ArrayList<String>(3);
			labels.add("MA1");
			labels.add("MA2");
			labels.add("MA3");

			spec = new IndicatorSpec(indicatorName, keys, labels);
		}else if(groupName.equals("成交量")){
			List<String> keys = new ArrayList<String>(3);
			List<String> labels = new ArrayList<String>(3);

			spec = new IndicatorSpec(indicatorName, keys, labels);
		}else if(groupName.equals("MACD")){
			List<String> keys = new ArrayList<String>(3);
			keys.add("kline_index_macd1");
			keys.add("kline_index_macd2");
			keys.add("kline_index_macd3");

			List<String> labels = new ArrayList<String>(3);
			labels.add("短期");
			labels.add("长期");
			labels.add("参数M");

			spec = new IndicatorSpec(indicatorName, keys, labels);
		}else if(groupName.equals("RSI")){
			List<String> keys = new ArrayList<String>(3);
			keys.add("kline_index_rsi1");
			keys.add("kline_index_rsi2");
			keys.add("kline_index_rsi3");

			List<String> labels = new ArrayList<String>(3);
			labels.add("日");
			labels.add("日");
			labels.add("日");

			spec = new IndicatorSpec(indicatorName, keys, labels);
		}else if(groupName.equals("WR")){
			List<String> keys = new ArrayList<String>(2);
			keys.add("kline_index_wr1");
			keys.add("kline_index_wr2");

			List<String> labels = new ArrayList<String>(2);
			labels.add("短期");
			labels.add("长期");

			spec = new IndicatorSpec(indicatorName, keys, labels);
		}else if(groupName.equals("KDJ")){
			List<String> keys = new ArrayList<String>(3);
			keys.add("kline_index_kdj1");
			keys.add("kline_index_kdj2");
			keys.add("kline_index_kdj3");

			List<String> labels = new ArrayList<String>(3);
			labels.add("日");
			labels.add("日");
			labels.add("日");

			spec = new IndicatorSpec(indicatorName, keys, labels);
		}else if(groupName.equals("PSY")){
			List<String> keys = new ArrayList<String>(2);
			keys.add("kline_index_psy1");
			keys.add("kline_index_psy2");

			List<String> labels = new ArrayList<String>(2);
			labels.add("参数N");
			labels.add("参数M");

			spec = new IndicatorSpec(indicatorName, keys, labels);
		}else if(groupName.equals("BIAS")){
			List<String> keys = new ArrayList<String>(3);
			keys.add("kline_index_bias1");
			keys.add("kline_index_bias2");
			keys.add("kline_index_bias3");

			List<String> labels = new ArrayList<String>(3);
			labels.add("日");
			labels.add("日");
			labels.add("日");

			spec = new IndicatorSpec(indicatorName, keys, labels);
		}else if(groupName.equals("BOLL")){
			List<String> keys = new ArrayList<String>(2);
			keys.add("kline_index_boll1");
			keys.add("kline_index_boll2");

			List<String> labels = new ArrayList<String>(2);
			labels.add("标准差");
			labels.add("宽度");

			spec = new IndicatorSpec(indicatorName, keys, labels);
		}else if(groupName.equals("DMA")){
			List<String> keys = new ArrayList<String>(2);
			keys.add("kline_index_dma1");
			keys.add("kline_index_dma2");
			keys.add("kline_index_dma3");

			List<String> labels = new ArrayList<String>(2);
			labels.add("短期");
			labels.add("长期");
			labels.add("参数M");

			spec = new IndicatorSpec(indicatorName, keys, labels);
		}else if(groupName.equals("VR")){
			List<String> keys = new ArrayList<String>(1);
			keys.add("kline_index_vr1");

			List<String> labels = new ArrayList<String>(1);
			labels.add("日");

			spec = new IndicatorSpec(indicatorName, keys, labels);
		}else if(groupName.equals("VOL")){
			List<String> keys = new ArrayList<String>(3);
			keys.add("kline_index_volhs1");
			keys.add("kline_index_volhs2");

			List<String> labels = new ArrayList<String>(3);
			labels.add("MA1");
			labels.add("MA2");

			spec = new IndicatorSpec(indicatorName, keys, labels);
		}else if(groupName.equals("DMI")){
			List<String> keys = new ArrayList<String>(2);
			keys.add("kline_index_dmi1");
			keys.add("kline_index_dmi2");

			List<String> labels = new ArrayList<String>(2);
			labels.add("参数N");
			labels.add("参数M");

			spec = new IndicatorSpec(indicatorName, keys, labels);
		}else if(groupName.equals("CCI")){
			List<String> keys = new ArrayList<String>(1);
			keys.add("kline_index_cci1");

			List<String> labels = new ArrayList<String>(1);
			labels.add("日");

			spec = new IndicatorSpec(indicatorName, keys, labels);
		}else if(groupName.equals("ASI")){
			List<String> keys = new ArrayList<String>(3);

			List<String> labels = new ArrayList<String>(3);

			spec = new IndicatorSpec(indicatorName, keys, labels);
		}else if(groupName.equals("OBV")){
			List<String> keys = new ArrayList<String>(1);

			List<String> labels = new ArrayList<String>(1);

			spec = new IndicatorSpec(indicatorName, keys, labels);
		}

		// Null when no branch matched, so callers must check before reading keys or labels.
		return spec;

	}

}
