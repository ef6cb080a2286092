/*
 * Contract for an F10 chart: it receives a ChartData source and supplies the View that displays
 * it.
 */
package com.wellebex.winner.f10.chart;

import android.content.Context;
import android.view.View;

import com.wellebex.winner.f10.model.ChartData;

public interface IChart {
	/**
	 * 设置数据源
	 * @param chartData
	 */
    public  void setData(ChartData chartData);
    /**
     * 
     * @return 获取图表视图
     */
    public View getChartView(Context context);
}
