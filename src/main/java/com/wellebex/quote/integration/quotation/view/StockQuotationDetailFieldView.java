/*
 * Shows a single name/value pair, with the same data flow as the two-row view. initFieldName
 * writes the name and stores it as the value view's plain tag. updateValue looks that tag up in
 * the map, shows the part before ';' (or "--" when it is blank), and colors the text when a second
 * part is present.
 */
package com.wellebex.quote.integration.quotation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_quote.R;
import com.wellebex.winner.skin_module.SkinManager;

import java.util.HashMap;

/**
 * 行情详细页单个字段及值组合自定义模块
 */
public class StockQuotationDetailFieldView extends LinearLayout {

	private TextView quotationFieldName;
	private TextView quotationFieldValue;
	protected Context mContext;

	public StockQuotationDetailFieldView(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}
	public StockQuotationDetailFieldView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}

	protected void initView() {
		View v = inflate(mContext, R.layout.stock_quotation_detail_field_view, this);
		quotationFieldName = (TextView) v.findViewById(R.id.quotation_field_name);
		quotationFieldValue = (TextView) v.findViewById(R.id.quotation_field_value);
		quotationFieldName.setTag(R.id.skin_tag_id, "skin:tc_666666_999999:textColor");
		quotationFieldValue.setTag(R.id.skin_tag_id, "skin:tc_333333_cacaca:textColor");
	}

	/**
	 * 初始化上方字段的名称
	 * 
	 */
	public void initFieldName(String fieldName) {

		// Null becomes "", so a later setValue blanks the value instead of querying the map.
		if (fieldName == null) {
			fieldName = "";
		}

		quotationFieldName.setText(fieldName);
		quotationFieldValue.setTag(fieldName);
	}

	/**
	 * 更新数据对应在View上面的显示
	 * 
	 * @param data
	 *            数据对象，Map形式，Map的key-value对应字段名-字段值；
	 */
	public void updateValue(HashMap<String, String> data) {
		setValue(quotationFieldValue, data);
	}

	/**
	 * Blank input, including the empty first part of an entry such as ";1", shows "--".
	 */
	protected void setTextViewValue(TextView view, String value) {
		if (CommonUtils.isBlank(value)) {
			view.setText("--");
		} else {
			view.setText(value);
		}
	}
	/**
	 * 填充值到textview上面
	 * 
	 * @param view
	 *            需要填充的目标view
	 * @param data
	 *            Map形式的数据
	 */
	protected void setValue(TextView view, HashMap<String, String> data) {
		if (data == null) {
			setTextViewValue(view, "--");
		} else {
			// Unlike the two-row view, a null or non-String tag reaches the else branch, so
			// calling updateValue before initFieldName clears the text.
			Object tag = view.getTag();
			// 此处的tag对应的是字段名，字段值需要在data中取值
			if (tag != null && tag instanceof String && !"".equals(tag)) {
				if (data.get(tag) != null) {
					String[] tempValue = data.get(tag).split(";");
					setTextViewValue(view, tempValue[0]);
					if (2 == tempValue.length) {
						setColor(tempValue[1], view);
					}
				}

			} else {
				view.setText("");
			}
		}
	}

	/**
	 * Only "0", "1", "-1" and "2" change the color. "0" and "2" both take the skin color
	 * marketListViewColorNormal, "1" and "-1" use the resource colors g2_stock_rise and
	 * g4_stock_fall, and any other code leaves the color as it was.
	 */
	protected void setColor(String value, TextView valueTv) {
		if ("0".equals(value)) {
			int color = SkinManager.getColorValue("marketListViewColorNormal");
			valueTv.setTextColor(color);

		} else if ("1".equals(value)) {
			int res = R.color.g2_stock_rise;
			valueTv.setTextColor(getResources().getColor(res));

		} else if ("-1".equals(value)) {
			int res = R.color.g4_stock_fall;
			valueTv.setTextColor(getResources().getColor(res));
		} else if ("2".equals(value)) {
			int color = SkinManager.getColorValue("marketListViewColorNormal");
			valueTv.setTextColor(color);
		}
	}

}
