/*
 * Holds the data for one fund list row: product name, code, company, charge type, end date and
 * rate, purchase limits as text, flags for which return periods exist with a colour per period,
 * display and checkbox flags, and chart data. setData stores a yield list with its max and min in
 * the same shape CustomCurveChart.setData takes. The class is Serializable, so when an instance is
 * serialized every object it references, including UserInfoData and the RatioInfo list, must be
 * serializable too.
 */
package com.wellebex.cash.xinqianbao.base;

import com.wellebex.cash.R;
import com.wellebex.winner.trade.model.RatioInfo;
import com.wellebex.winner.trade.model.UserInfoData;
import com.wellebex.winner.trade.utils.TradeColors;

import java.io.Serializable;
import java.util.List;

public class ListItemBase implements Serializable {
	/**
	 * Row index given at construction; setPosition can change it later.
	 */
	public int position;//记录item位置
	
	
	/**
	 * Each period colour starts as the stock_stop_color resource, resolved when the object is
	 * built, until a setter replaces it.
	 */
	public int colorWeek = TradeColors.getColor(R.color.stock_stop_color);//默认
	public int colorMonth = TradeColors.getColor(R.color.stock_stop_color);
	public int colorQuarter = TradeColors.getColor(R.color.stock_stop_color);
	public int colorYear = TradeColors.getColor(R.color.stock_stop_color);
	
	/**
	 * These four flags say whether a figure exists for that period; setEmpty clears all four
	 * together.
	 */
	public boolean month;//月涨跌（是否存在）
	public boolean quarter;//是否存在3个月
	public boolean week;//是否存在一周
	public boolean year;//是否存在1年
	/**
	 * Limits are kept as the text supplied and are never parsed here.
	 */
	public String maxQuota;//最大限额  
	public String minsize;//最小限额
	public String machPace;//递增限额
	public boolean showView;
	
	/**
	 * Chart y range; zero until setData is called, since the constructor does not set it.
	 */
	public double max;
	public double min;
	
	public double newInterestRate;
	public String newProdCode;
	public String newProdName;
	public String newWhreturn;
	/**
	 * Not set by the constructor; null until setUserInforData is called.
	 */
	public UserInfoData userInforData;
	public List<RatioInfo> fundYieldList;
	public boolean newItemCb;
	
	/**
	 * These three have getters but no setters, so only the constructor sets them.
	 */
	private String fundCompany;
	private String chargeType;
	private String endDate;
	

	/**
	 * Sets every field it is given, but leaves max, min, fundYieldList, newWhreturn and
	 * userInforData at their defaults of 0 or null.
	 */
	public ListItemBase(int position,String newProdName, String newProdCode,String fundCompany,String chargeType,String endDate, double newInterestRate,String minsize,String maxQuota,
			String machPace,boolean week, boolean month,boolean quarter,boolean year,boolean showView,boolean newItemCb) {
		this.position=position;
		this.week=week;
		this.month=month;
		this.quarter=quarter;
		this.year=year;
		this.showView=showView;
		this.newItemCb=newItemCb;
		this.newProdName = newProdName;
		this.newProdCode = newProdCode;
		this.newInterestRate = newInterestRate;
		this.fundCompany=fundCompany;
		this.chargeType=chargeType;
		this.endDate=endDate;
		
		this.minsize=minsize;
		this.maxQuota=maxQuota;
		this.machPace=machPace;
	}

	

	public String getMachPace() {
		return machPace;
	}

	public void setMachPace(String machPace) {
		this.machPace = machPace;
	}

	public int getColorMonth() {
		return colorMonth;
	}

	public int getColorWeek() {
		return colorWeek;
	}

	public int getColorQuarter() {
		return colorQuarter;
	}

	public int getColorYear() {
		return colorYear;
	}

	public void setColorMonth(int colorMonth) {
		this.colorMonth = colorMonth;
	}

	public void setColorWeek(int colorWeek) {
		this.colorWeek = colorWeek;
	}
	
	public void setColorQuarter(int colorQuarter) {
		this.colorQuarter = colorQuarter;
	}

	public void setColorYear(int colorYear) {
		this.colorYear = colorYear;
	}


	
	/**
	 * Keeps the caller's list reference, so later changes the caller makes to that list show
	 * through here.
	 */
	public void setData(List<RatioInfo> FundYieldList, double max, double min){
		this.fundYieldList = FundYieldList;
		this.max = max;
		this.min = min;
	}
	
	public List<RatioInfo> getFundYieldList() {
		return fundYieldList;
	}
	
	public double getMax() {
		return max;
	}
	
	public double getMin() {
		return min;
	}
	public String getNewWhreturn() {
		return newWhreturn;
	}
	public void setNewWhreturn(String newWhreturn) {
		this.newWhreturn = newWhreturn;
	}
	

	public String getEndDate() {
		return endDate;
	}
	

	public String getChargeType() {
		return chargeType;
	}
	



	public String getFundCompany() {
		return fundCompany;
	}

	public UserInfoData getUserInforData() {
		return userInforData;
	}

	public void setUserInforData(UserInfoData userInforData) {
		this.userInforData = userInforData;
	}

	public double getNewInterestRate() {
		return newInterestRate;
	}

	public void setNewInterestRate(double newInterestRate) {
		this.newInterestRate = newInterestRate;
	}

	public String getNewProdCode() {
		return newProdCode;
	}

	public void setNewProdCode(String newProdCode) {
		this.newProdCode = newProdCode;
	}

	public String getNewProdName() {
		return newProdName;
	}

	public void setNewProdName(String newProdName) {
		this.newProdName = newProdName;
	}

	public boolean isNewItemCb() {
		return newItemCb;
	}

	public void setNewItemCb(boolean newItemCb) {
		this.newItemCb = newItemCb;
	}

	public int getPosition() {
		return position;
	}

	public boolean isShowView() {
		return showView;
	}

	public void setShowView(boolean showView) {
		this.showView = showView;
	}

	public boolean isWeek() {
		return week;
	}

	public boolean isMonth() {
		return month;
	}

	public boolean isQuarter() {
		return quarter;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setWeek(boolean week) {
		this.week = week;
	}

	public void setMonth(boolean month) {
		this.month = month;
	}

	public void setQuarter(boolean quarter) {
		this.quarter = quarter;
	}

	public void setYear(boolean year) {
		this.year = year;
	}

	public boolean isYear() {
		return year;
	}

	public String getMinsize() {
		return minsize;
	}
	
	public void setMinsize(String minsize) {
		this.minsize = minsize;
	}

	public String getMaxQuota() {
		return maxQuota;
	}

	public void setMaxQuota(String maxQuota) {
		this.maxQuota = maxQuota;
	}

	/**
	 * Clears only the four period flags; colours, limits and chart data are left as they were.
	 */
	public void setEmpty(){
		this.week=false;
		this.month=false;
		this.quarter=false;
		this.year=false;
	}
}
