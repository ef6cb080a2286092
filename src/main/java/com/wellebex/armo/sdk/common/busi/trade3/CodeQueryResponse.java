/*
 * Reply packet for a code query whose dataset holds two leading rows ahead of the result rows.
 * Those two rows are read by position through the Row1 and Row2 methods. The row-navigation
 * overrides shift every index by two so that callers see only the result rows. rewind,
 * getRowCount, deleteRow and setRowIndex all apply this same offset and must change together. The
 * display type is a plain field kept beside the packet for the list screen.
 */
package com.wellebex.armo.sdk.common.busi.trade3;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;

import java.util.ArrayList;

public class CodeQueryResponse extends DatasetBizPacket {

	public CodeQueryResponse(int systemNo, int subsysNo) {
		super(systemNo, subsysNo);
	}

	public CodeQueryResponse(byte[] data) {
		super(data);
	}

	/**
	 * 获取第一个数据集中的stock_code，
	 * 
	 * @return 若stock_code不存在,则返回fund_code 若均不存返回null
	 */
	public String getStockCode() {
		// stock_code is used when it is non-null; otherwise fund_code is returned, which may
		// itself be null.
		return dataset != null ? dataset.getString("stock_code") != null ? dataset
				.getString("stock_code") : dataset.getString("fund_code")
				: null;
	}

	/**
	 * 获取第一个数据集中的结果字段值，即数据集的第一行值
	 * 
	 * @param index
	 *            列号
	 * @return 字段值
	 */
	public String getValueRow1(int index) {
		// Reads row 1 directly by absolute position, so the two-row offset used by setRowIndex
		// does not apply here.
		return dataset != null ? dataset.getString(1, index) : null;
	}

	/**
	 * 获取第二个数据集中的结果字段值
	 * 
	 * @param index
	 *            列号
	 * @return 字段值
	 */
	public String getValueRow2(int index) {
		return dataset != null ? dataset.getString(2, index) : null;
	}

	/**
	 * dataset定位到第一条记录
	 */
	@Override
	public void rewind() {
		// After the superclass rewinds, the cursor is advanced twice to step past the two leading
		// rows.
		super.rewind();
		moveToNext();
		moveToNext();
	}

	/**
	 * 获取结果集Dataset的行数
	 */
	@Override
	public int getRowCount() {
		// A dataset of 5 rows reports 3 here, counting only the result rows.
		return super.getRowCount() - 2;
	}

	@Override
	public boolean moveToNext() {
		return super.moveToNext();
	}

	/**
	 * 删除数据集指定的行
	 * 
	 * @param index
	 *            行号
	 * @return true - 成功，false - 失败
	 */
	@Override
	public boolean deleteRow(int index) {
		// Caller index 1 deletes dataset row 3, the first result row.
		return super.deleteRow(index + 2);
	}

	/**
	 * 设置数据集的当前行
	 * 
	 * @param index
	 *            行号
	 */
	@Override
	public void setRowIndex(int index) {
		// Same offset as deleteRow: index 1 selects dataset row 3.
		super.setRowIndex(index + 2);
	}

	/**
	 * 获取当前行第index列的值
	 * 
	 * @param index
	 * @return 若没有数据集返回 null
	 */
	public String getValue(int index) {
		// Reads from whichever row the cursor is on, so call rewind or setRowIndex first.
		return dataset != null ? dataset.getString(index) : null;
	}

	/**
	 * 获取结果集Dataset的Column数量
	 */
	public int getColumnCount() {
		return dataset != null ? dataset.getColumnCount() : 0;
	}

	/**
	 * 获取第一个数据集中，哪些column被填充了
	 * 
	 * @return position的int数组
	 */
	public int[] getFilledColumnsRow1() {
		int filledCols[] = null;
		if (dataset != null) {
			ArrayList<Integer> fillList = new ArrayList<Integer>();
			// Columns are numbered from 1 up to and including the column count.
			for (int i = 1; i <= dataset.getColumnCount(); i++) {
				String val = dataset.getString(1, i);
				// Null and empty values both count as unfilled.
				if (null != val && !val.equals("")) {
					fillList.add(i);
				}
			}
			filledCols = new int[fillList.size()];
			for (int i = 0; i < fillList.size(); i++) {
				filledCols[i] = fillList.get(i);
			}
		}
		// Returns null without a dataset and an empty array when no column of row 1 has a value;
		// for example, values only in columns 2 and 5 give {2, 5}.
		return filledCols;
	}

	/**
	 * 第二数据集中，哪些column被填充了
	 * 
	 * @return position的int数组
	 */
	public int[] getFilledColumnsRow2() {
		int filledCols[] = null;
		if (dataset != null) {
			ArrayList<Integer> fillList = new ArrayList<Integer>();
			for (int i = 1; i <= dataset.getColumnCount(); i++) {
				String val = dataset.getString(2, i);
				if (null != val && !val.equals("")) {
					fillList.add(i);
				}
			}
			filledCols = new int[fillList.size()];
			for (int i = 0; i < fillList.size(); i++) {
				filledCols[i] = fillList.get(i);
			}
		}
		return filledCols;
	}

	/* 错误代码 */
	public String getErrorNo() {
		// Without a dataset this returns "" rather than null.
		return (dataset != null) ? dataset.getString("error_no") : "";
	}

	/* 错误信息 */
	@Override
	public String getErrorInfo() {
		return (dataset != null) ? dataset.getString("error_info") : "";
	}

	/** How a list screen shows the reply (0 or 1); kept with the reply for its adapter. */
	private int displayType;

	public void setDisplayType(int displayType) {
		this.displayType = displayType;
	}

	public int getDisplayType() {
		return displayType;
	}
}
