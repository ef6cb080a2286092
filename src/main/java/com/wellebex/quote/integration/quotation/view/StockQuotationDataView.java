/*
 * Shows two stacked name/value pairs inflated from stock_quotation_data_view. Callers first call
 * initVerticalFieldsName, which writes the names and stores each name as the plain tag of its
 * value view. updateValue then passes a map to setValue, which reads that tag as the key and
 * splits the entry on ';'. It shows the first part through setTextViewValue and, when there are
 * exactly two parts, colors it through setColor. A null map shows "--" in both value views.
 */
package com.wellebex.quote.integration.quotation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_quote.R;
import com.wellebex.winner.skin_module.SkinManager;

import java.util.HashMap;

/**
 * 行情详细数据自定义模块,行情对应纵向的两个字段名和字段值
 */

public class StockQuotationDataView extends LinearLayout {

	private TextView firstFieldView; // 第一个字段名
	private TextView firstFieldValueView; // 第一个字段值
	private TextView secondFieldView; // 第二个字段名
	private TextView secondFieldValueView; // 第二个字段名对应的值
	protected Context mContext;

	public StockQuotationDataView(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	public StockQuotationDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}

	/**
	 * The keyed skin tags are kept apart from the plain tag that setValue reads, so the field
	 * names stored later do not overwrite them.
	 */
	protected void initView() {
		View v = inflate(mContext, R.layout.stock_quotation_data_view, this);
		firstFieldView = (TextView) v.findViewById(R.id.first_field_name);
		firstFieldValueView = (TextView) v.findViewById(R.id.first_field_value);
		secondFieldView = (TextView) v.findViewById(R.id.second_field_name);
		secondFieldValueView = (TextView) v
				.findViewById(R.id.second_field_value);
		
		firstFieldView.setTag(R.id.skin_tag_id, "skin:tc_999999_666666:textColor");
		firstFieldValueView.setTag(R.id.skin_tag_id, "skin:tc_333333_cacaca:textColor");
		secondFieldView.setTag(R.id.skin_tag_id, "skin:tc_999999_666666:textColor");
		secondFieldValueView.setTag(R.id.skin_tag_id, "skin:tc_333333_cacaca:textColor");
	}

	/**
	 * 初始化纵向两个字段的名称,和字段值对应的tag，方便之后值的填充
	 * 
	 * @param fieldName1
	 *            第一个字段名
	 * @param fieldName2
	 *            第二个字段名,可以为null，显示为空
	 */
	public void initVerticalFieldsName(String fieldName1, String fieldName2) {
		// A blank first name logs and returns before anything is written, so both rows keep their
		// earlier names and tags.
		if (CommonUtils.isBlank(fieldName1)) {
			Log.e("StockQuotationDataView",
					"first field name should be specified!");
			return;
		}

		// A null second name becomes "", which makes setValue clear that value view instead of
		// looking it up in the map.
		if (fieldName2 == null) {
			fieldName2 = "";
		}

		firstFieldView.setText(fieldName1);
		firstFieldValueView.setTag(fieldName1);

		secondFieldView.setText(fieldName2);
		secondFieldValueView.setTag(fieldName2);
	}

	/**
	 * 更新数据对应在View上面的显示
	 * 
	 * @param data
	 *            数据对象，Map形式，Map的key-value对应字段名-字段值；
	 */
	public void updateValue(HashMap<String, String> data) {
		setValue(firstFieldValueView, data);
		setValue(secondFieldValueView, data);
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
		} else if (view.getTag() instanceof String) {
			String tag = (String) view.getTag();
			// 此处的tag对应的是字段名，字段值需要在data中取值
			if (tag != null && tag instanceof String && !"".equals(tag)) {
				// A key absent from the map leaves the previous text. Example: "12.30;1" shows
				// 12.30 and applies the color for "1"; "12.30" shows the text with the color
				// unchanged; "12.30;1;x" has three parts, so no color is set.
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

	protected void setTextViewValue(TextView view, String value) {
		if (CommonUtils.isBlank(value)) {
			view.setText("--");
		} else {
			view.setText(value);
		}
	}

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
