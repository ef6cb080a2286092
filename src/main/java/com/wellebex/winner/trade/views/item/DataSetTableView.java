/*
 * A list-row view that holds a result packet and the row index it stands for, for subclasses that
 * build a specific table layout. The getters that return the packet first move its row cursor to
 * this view's row, so reads made after them see this row's values; getInfoServiceNoContentPacket
 * returns the packet without moving the cursor.
 */
package com.wellebex.winner.trade.views.item;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;

import java.util.ArrayList;

/**
 * 定制具体的表格样式，请扩展此类
 */
public class DataSetTableView extends LinearLayout {
	public DataSetTableView(Context context) {
		super(context);
	}

	protected  int mrow;
	protected DatasetBizPacket tablePacket;
	private ArrayList<String> mRecords;
	private ArrayList<String> mDates;
	
	/**
	 * Stores the record and date lists along with the packet and row.
	 */
	public void setDataSet(DatasetBizPacket packet,int row,ArrayList<String> stock,ArrayList<String> dates){
	    this.tablePacket = packet;
	    mrow = row;
	    mRecords = stock;
	    mDates = dates;
	}
	
	/**
	 * 设置数据
	 */
	public void setDataSet(DatasetBizPacket packet,int row,boolean strings,CompoundButton.OnCheckedChangeListener listener,boolean checked){
	    this.tablePacket = packet;
	    mrow = row;
	}
	
	/**
	 * 设置数据
	 */
	public void setDataSet(DatasetBizPacket packet , int row){
	    this.tablePacket = packet;
	    mrow = row;
	}
	
	
	public DatasetBizPacket getDataSet(){
    	// The packet's cursor may have been moved since setDataSet, so it is reset to this view's
    	// row before the packet is returned.
    	tablePacket.setRowIndex(mrow);
		return tablePacket;
	}
	
	public DatasetBizPacket getTablePacket() {
		// Same cursor reset as getDataSet.
		tablePacket.setRowIndex(mrow);
		return tablePacket;
	}

	public DatasetBizPacket getInfoServiceNoContentPacket() {
		return tablePacket;
	}

	public int getRow() {
		return mrow;
	}

	public ArrayList<String> getmRecords() {
		return mRecords;
	}

	public void setmRecords(ArrayList<String> mRecords) {
		this.mRecords = mRecords;
	}

	public ArrayList<String> getmDates() {
		return mDates;
	}

	public void setmDates(ArrayList<String> mDates) {
		this.mDates = mDates;
	}

	// 获取表格样式名字
	public String getViewName() 
	{
		// A fixed identifier that names this table style.
		return "data_set_table_view";
	}
}
