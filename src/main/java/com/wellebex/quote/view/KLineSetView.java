/*
 * Builds the popup panel for editing K-line indicator parameters: three moving-average spinners,
 * plus up to six spinners whose labels and saved values come from the selected indicator.
 * refresh() must run first. It reloads the saved averages, rebuilds the sixteen-entry indicator
 * list and creates a fresh tab strip whose selections call showIndexParams. Spinner edits are only
 * buffered in paramValues. On submit they are validated and written to the shared RuntimeConfig,
 * the popup is dismissed and any handlers that are set are messaged. selectedIndex links these
 * steps, since it decides which indicator's keys the edits are stored under.
 */
package com.wellebex.quote.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.config.RuntimeConfig;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.inter.NumberSpinnerValueChangeListener;
import com.wellebex.quote.model.IndicatorSpec;
import com.wellebex.quote.model.NumberSpinner;
import com.wellebex.winner.business.utils.NumberFormatUtils;
import com.wellebex.winner.skin_module.SkinManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * K线指标参数设置布局
 */
public class KLineSetView {
	private Context context;
	private View rootView;
	private LinearLayout topMenuLayout;
	private NumberSpinner maFirstSpinner;
	private NumberSpinner maSecondSpinner;
	private NumberSpinner maThirdSpinner;
	private LinearLayout averagePriceLayout;
	private PopupWindow popupWindow;
	private Handler resultHandler;
	/**
	 * Receives the 9994 refresh message on submit and the 9995 parameter messages; nothing is sent
	 * while it is null.
	 */
	private Handler refreshHandler;
	// 六个指标数值
	private NumberSpinner[] indexSpinners;
	/**
	 * The first row is shown for indicators with one to three parameters, and the second row is
	 * added at four or more; noParamLayout is shown only when an indicator has no keys.
	 */
	private LinearLayout indexParam1Layout;
	private LinearLayout indexParam2Layout;
	private LinearLayout noParamLayout;
	/**
	 * Stays null until refresh(). Entry i matches tab tag i+1, so showIndexParams subtracts one
	 * from the tab number.
	 */
	private List<IndicatorSpec> indexList;
	/**
	 * Replaced on every refresh(); the old strip is removed from topMenuLayout first so strips do
	 * not stack.
	 */
	private MyScrollTabView tabView; 

	/**
	 * 提交点击事件
	 */
	private View.OnClickListener submitClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.submit_setting) {
				// Any visible index spinner or any of the three averages failing the check aborts
				// here, before anything is saved or sent.
				if (!validateInput()) {
					Toast.makeText(context, "输入参数超出最小值:"
							+ 2
							+ ", 请重新输入参数", Toast.LENGTH_SHORT).show();
					return;
				}

				// Every buffered edit is written as a string. paramValues is not cleared, so edits
				// from earlier submits are written again each time.
				if (paramValues != null) {
					Iterator<Map.Entry<String, Integer>> iter = paramValues
							.entrySet().iterator();
					RuntimeConfig dataConfig = AppConfigManager.getInstance().getDataConfig();
					while (iter.hasNext()) {
						Map.Entry<String, Integer> entry = iter.next();
						Object key = entry.getKey();
						Object val = entry.getValue();
						 dataConfig.setValue(key.toString(),
								val.toString());
					}
				}

				Message message = new Message();
				// Carries the name of the indicator at selectedIndex, which is the list entry last
				// chosen in showIndexParams.
				message.obj = indexList.get(selectedIndex).getName();
				if (resultHandler != null) {
					resultHandler.sendMessage(message);
				}
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				// 初始化刷新
				if (refreshHandler != null) {
					message = new Message();
					message.obj = selectedIndexName;
					// arg1 is the list index shifted down by one: picking 成交量 (list index 1) sends
					// 0, and 均线 (index 0) sends -1.
					message.what = 9994;
					message.arg1 = selectedIndex - 1;// 从0位留给均线使用
					refreshHandler.sendMessage(message);
				}
			}
		}
	};

	// 存储修改的参数值
	private HashMap<String, Integer> paramValues = new HashMap<String, Integer>();

	/**
	 * Scratch state for the latest spinner change; the key is worked out again from the spinner id
	 * on every change.
	 */
	private String currentParamKey = null;

	private int currentParamValue = 0;

	/**
	 * 参数值变化监听
	 */
	private NumberSpinnerValueChangeListener spinnerChangeListener = new NumberSpinnerValueChangeListener() {
		@Override
		public void onChanged(NumberSpinner spinner) {
			// Index spinners store under the selected indicator's keys, so the nth spinner writes
			// the nth key; before refresh() indexList is null and the key resolves to null.
			List<String> keys = null;
			if (indexList != null) {

				keys = indexList.get(selectedIndex).getKeys();
			}
			int spinnerId = spinner.getId();
			// The average spinners always use fixed config keys, whatever indicator is selected.
			if (spinnerId == R.id.kline_set_ma_first) {
				currentParamKey = "kline_set_ma1";//保存在本地
			} else if (spinnerId == R.id.kline_set_ma_second) {
				currentParamKey = "kline_set_ma2";//保存在本地
			} else if (spinnerId == R.id.kline_set_ma_third) {
				currentParamKey = "kline_set_ma3";//保存在本地
			} else if (spinnerId == R.id.kline_set_ix_1) {
				currentParamKey = keys != null ? keys.get(0) : null;//保存在本地
			} else if (spinnerId == R.id.kline_set_ix_2) {
				currentParamKey = keys != null ? keys.get(1) : null;//保存在本地
			} else if (spinnerId == R.id.kline_set_ix_3) {
				currentParamKey = keys != null ? keys.get(2) : null;//保存在本地
			} else if (spinnerId == R.id.kline_set_ix_4) {
				currentParamKey = keys != null ? keys.get(3) : null;//保存在本地
			} else if (spinnerId == R.id.kline_set_ix_5) {
				currentParamKey = keys != null ? keys.get(4) : null;//保存在本地
			} else if (spinnerId == R.id.kline_set_ix_6) {
				currentParamKey = keys != null ? keys.get(5) : null;//保存在本地
			}
			// The value is cast to int and overwrites any earlier edit buffered under the same
			// key.
			currentParamValue = (int) spinner.getValue();
			paramValues.put(currentParamKey, currentParamValue);
		}
	};

	/**
	 * A 0-based position in indexList. It starts at 1 (成交量) together with selectedIndexName until
	 * showIndexParams changes both.
	 */
	private int selectedIndex = 1;
	private String selectedIndexName = "成交量";

	/**
	 * Passes the adapter position on unchanged, so showIndexParams reads it as a 1-based tab
	 * number.
	 */
	private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			showIndexParams(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Packs the picked date as a YYYYMMDD integer, adding one to DatePicker's 0-based
			// month, and sends it as parameter type 2.
			notifyParamChanged(2, year * 10000 + (monthOfYear + 1) * 100
					+ dayOfMonth);
		}
	};

	/**
	 * Inflates the panel without a parent and wires every spinner to the shared change listener;
	 * tabs and values stay empty until refresh().
	 */
	public KLineSetView (Context context) {
		this.context = context;
		View view = LayoutInflater.from(context).inflate(
				R.layout.quote_kline_set_view, null, true);

		topMenuLayout = (LinearLayout) view.findViewById(R.id.top_menu_layout);

		// 配置均线左则一
		maFirstSpinner = (NumberSpinner) view
				.findViewById(R.id.kline_set_ma_first);
		maFirstSpinner.setText(R.string.kline_set_ma_1);
		maFirstSpinner.setNumberSpinnerValueChangeListener(spinnerChangeListener);

		// 配置均线左则二
		maSecondSpinner = (NumberSpinner) view
				.findViewById(R.id.kline_set_ma_second);
		maSecondSpinner.setText(R.string.kline_set_ma_2);
		maSecondSpinner.setNumberSpinnerValueChangeListener(spinnerChangeListener);

		// 配置均线左则三
		maThirdSpinner = (NumberSpinner) view
				.findViewById(R.id.kline_set_ma_third);
		maThirdSpinner.setText(R.string.kline_set_ma_3);
		maThirdSpinner.setNumberSpinnerValueChangeListener(spinnerChangeListener);

		averagePriceLayout = (LinearLayout) view
				.findViewById(R.id.average_price_ll);

		// 提交点击事件
		Button applyBtn = (Button) view
				.findViewById(R.id.submit_setting);
		applyBtn.setOnClickListener(submitClickListener);

		// Slot i takes parameter key i of the selected indicator, in the same order the change
		// listener resolves ids.
		indexSpinners = new NumberSpinner[6];
		indexSpinners[0] = (NumberSpinner) view
				.findViewById(R.id.kline_set_ix_1);
		indexSpinners[1] = (NumberSpinner) view
				.findViewById(R.id.kline_set_ix_2);
		indexSpinners[2] = (NumberSpinner) view
				.findViewById(R.id.kline_set_ix_3);
		indexSpinners[3] = (NumberSpinner) view
				.findViewById(R.id.kline_set_ix_4);
		indexSpinners[4] = (NumberSpinner) view
				.findViewById(R.id.kline_set_ix_5);
		indexSpinners[5] = (NumberSpinner) view
				.findViewById(R.id.kline_set_ix_6);

		indexSpinners[0].setNumberSpinnerValueChangeListener(spinnerChangeListener);
		indexSpinners[1].setNumberSpinnerValueChangeListener(spinnerChangeListener);
		indexSpinners[2].setNumberSpinnerValueChangeListener(spinnerChangeListener);
		indexSpinners[3].setNumberSpinnerValueChangeListener(spinnerChangeListener);
		indexSpinners[4].setNumberSpinnerValueChangeListener(spinnerChangeListener);
		indexSpinners[5].setNumberSpinnerValueChangeListener(spinnerChangeListener);

		indexParam1Layout = (LinearLayout) view
				.findViewById(R.id.kline_set_ix_param_1);
		indexParam2Layout = (LinearLayout) view
				.findViewById(R.id.kline_set_ix_param_2);
		noParamLayout = (LinearLayout) view
				.findViewById(R.id.kline_set_no_param);

		this.rootView = view;

		// 换肤
		SkinManager.getInstance().applySkinToView(rootView);
	}

	public View getView() {
		return rootView;
	}

	/**
	 * Must run before selectTab or a submit, because both rely on tabView and indexList.
	 */
	public void refresh() {
		initIndexTabs();
	}

	private void initIndexTabs() {
		//本地获取参数
		RuntimeConfig dataConfig = AppConfigManager.getInstance().getDataConfig();
		// Saved averages are loaded first, so those spinners show stored values before any tab is
		// touched.
		int ma1Value = dataConfig.getInt("kline_set_ma1");
		maFirstSpinner.setValue(ma1Value);
		int ma2Value = dataConfig.getInt("kline_set_ma2");
		maSecondSpinner.setValue(ma2Value);
		int ma3Value = dataConfig.getInt("kline_set_ma3");
		maThirdSpinner.setValue(ma3Value);
		
		indexList = new ArrayList<IndicatorSpec>(16);
		indexList.add(IndicatorSpec.createIndicator("均线", "均线"));
		indexList.add(IndicatorSpec.createIndicator("成交量", "成交量"));
		indexList.add(IndicatorSpec.createIndicator("MACD", "MACD"));
		indexList.add(IndicatorSpec.createIndicator("KDJ", "KDJ"));
		indexList.add(IndicatorSpec.createIndicator("RSI", "RSI"));
		indexList.add(IndicatorSpec.createIndicator("VOL", "VOL"));
		indexList.add(IndicatorSpec.createIndicator("BOLL", "BOLL"));
		indexList.add(IndicatorSpec.createIndicator("PSY", "PSY"));
		indexList.add(IndicatorSpec.createIndicator("OBV", "OBV"));
		indexList.add(IndicatorSpec.createIndicator("DMI", "DMI"));
		indexList.add(IndicatorSpec.createIndicator("WR", "WR"));
		indexList.add(IndicatorSpec.createIndicator("ASI", "ASI"));
		indexList.add(IndicatorSpec.createIndicator("DMA", "DMA"));
		indexList.add(IndicatorSpec.createIndicator("BIAS", "BIAS"));
		indexList.add(IndicatorSpec.createIndicator("VR", "VR"));
		indexList.add(IndicatorSpec.createIndicator("CCI", "CCI"));

		List<String> indexNames = new ArrayList<String>(indexList.size());
		for (IndicatorSpec indicatorSpec : indexList) {
			indexNames.add(indicatorSpec.getName());
		}
		//list强转数组
		String[] indexNameArray = indexNames.toArray(new String[indexNames.size()]);

		if (tabView != null) {
			topMenuLayout.removeView(tabView);
		}
		tabView = new MyScrollTabView(context);
		tabView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		tabView.setBackgroundColor(context.getResources().getColor(R.color.tab_line_no_select));
		// Uses 14sp text and 32dp tab height with the first tab preselected. Preselecting only
		// highlights that tab, so showIndexParams does not run until a tab is clicked or selectTab
		// is called.
		tabView.setTabs(indexNameArray, 14, 32, MyScrollTabView.TabType.NORMAL, 0);
		tabView.setOnTabSelectedListener(new MyScrollTabView.OnTabViewSelectedListener() {
			@Override
			public void onTabViewSelected(int index) {
				showIndexParams(index);
			}
		});

		topMenuLayout.addView(tabView);

	}

	/**
	 * INVISIBLE index slots are skipped, so values left in unused slots never block a submit; the
	 * three averages are always checked.
	 */
	private boolean validateInput() {
		for (int i = 0; i < indexSpinners.length; i++) {
			if (indexSpinners[i].getVisibility() == View.VISIBLE) {
				if (!NumberFormatUtils.isLevelTwoOrHigher(Float.valueOf(indexSpinners[i].getValue()))) {
					return false;
				}
			}
		}
		
		return NumberFormatUtils.isLevelTwoOrHigher(Float.valueOf(maFirstSpinner.getValue()))
				&& NumberFormatUtils.isLevelTwoOrHigher(Float.valueOf(maSecondSpinner.getValue()))
				&& NumberFormatUtils.isLevelTwoOrHigher(Float.valueOf(maThirdSpinner.getValue()));
	}

	/**
	 * 调整发送参数
	 */
	private void notifyParamChanged(int type, int value) {
		// Message 9995 carries the parameter type in arg1 and its value in arg2.
		if (refreshHandler != null) {
			Message msg = new Message();
			msg.what = 9995;
			msg.arg1 = type;
			msg.arg2 = value;
			refreshHandler.sendMessage(msg);
		}
	}

	/**
	 * indexId is a 0-based tab position. The click it triggers reports indexId+1, so indexList
	 * entry indexId is shown; tapping the already highlighted tab does nothing by default.
	 */
	public void selectTab(int indexId) {
		tabView.indexSelect(indexId);

	}

	/**
	 * position is the 1-based number reported by the tab strip. selectedIndex and
	 * selectedIndexName are updated before the null-keys check, so an indicator with no keys or
	 * labels still becomes the submit target while the layout stays unchanged.
	 */
	private void showIndexParams(int position) {
		if (indexList == null || indexList.size() == 0) {
			return;
		}
		selectedIndex = position - 1;
		IndicatorSpec indicator = indexList.get(position - 1);
		selectedIndexName = indicator.getName();

		List<String> paramKeys = indicator.getKeys();
		List<String> paramLabels = indicator.getLabels();


		if(paramKeys == null || paramLabels == null){
			return;
		}

		averagePriceLayout.setVisibility(View.GONE);

		// The layout follows the key count. For example, three keys show only the first row, four
		// show both rows, and none shows the no-parameter notice.
		if (paramKeys.size() < 1) {
			indexParam1Layout.setVisibility(View.GONE);
			indexParam2Layout.setVisibility(View.GONE);
			noParamLayout.setVisibility(View.VISIBLE);

		} else if (paramKeys.size() < 4) {

			indexParam1Layout.setVisibility(View.VISIBLE);
			indexParam2Layout.setVisibility(View.GONE);
			noParamLayout.setVisibility(View.GONE);

		} else {
			indexParam1Layout.setVisibility(View.VISIBLE);
			indexParam2Layout.setVisibility(View.VISIBLE);
			noParamLayout.setVisibility(View.GONE);
		}

		//本地获取指标参数
		RuntimeConfig dataConfig = AppConfigManager.getInstance().getDataConfig();

		// Unused slots become INVISIBLE rather than GONE, which keeps the row spacing and also
		// keeps them out of validateInput.
		for (int i = 0; i < indexSpinners.length; i++) {
			if (i < paramKeys.size()) {
				indexSpinners[i].setVisibility(View.VISIBLE);
				indexSpinners[i].setText(paramLabels.get(i));

				// Each visible spinner shows the value saved under its indicator's key.
				indexSpinners[i].setValue(dataConfig.getInt(paramKeys.get(i)));
			} else {
				indexSpinners[i].setVisibility(View.INVISIBLE);
			}
		}

	}

	/**
	 * 设置更新消息
	 * 
	 * @param refreshHandler
	 */
	public void setRefreshHandler(Handler refreshHandler) {
		this.refreshHandler = refreshHandler;
	}

	/**
	 * 设置POP窗口
	 * 
	 * @param popupWindow
	 */
	public void setPopupWindow(PopupWindow popupWindow) {
		this.popupWindow = popupWindow;
	}
}
