/*
 * Builds a flat list of positions over a dataset packet, placing a header row before each run of
 * rows that share a grouping value, and renders headers as TextViews and data rows as table views
 * created by reflection. setDatas stores the packet and group field, then initGroup fills
 * mDataMaping, in which each entry is either a packet row index or the GROUP_DATA marker.
 * getCount, getItem, getViewPos, transformPosition and getView all read that array, so setDatas
 * must run before any of them except getCount. The packet has one movable row cursor, and each
 * accessor calls setRowIndex before it reads values.
 */
package com.wellebex.winner.trade.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.views.item.DataSetTableView;

import java.lang.reflect.InvocationTargetException;

/**
 * <br>
 * <b>功能：</b>基本表的数据和样式适配器基类，按分组字段插入分组标题行<br>
 * 
 */
public class GroupedAdapter<T extends DataSetTableView> extends BaseAdapter {

	/**
	 * Marks a header position in mDataMaping; it is negative, so it cannot clash with a row index,
	 * which is zero or more.
	 */
	private final byte GROUP_DATA = -1;

	/**
	 * initGroup writes this just after the last used entry of mDataMaping.
	 */
	private final byte DATA_END = -2;

	private Context mContext;

	private DatasetBizPacket mTablePacket;

	private Class<T> mViewClazz;

	private int textColor;

	private String mGroupField;

	/**
	 * Number of used entries in mDataMaping, counting both data rows and headers; getCount returns
	 * it.
	 */
	private int mSize;

	private int dateTextSize;
	private int dateTextColor;

	private OnGroup mOnGroupHelper;

	/**
	 * One entry per list position, holding either a packet row index or GROUP_DATA; its length is
	 * rowCount*2+1, so entries from mSize onward are unused.
	 */
	private int[] mDataMaping;

	/**
	 * Zero selects the built-in grey header background with 5-pixel vertical padding; any other
	 * value is used as a drawable resource id with no vertical padding.
	 */
	private int dateTimeBg = 0;

	public interface OnItemEventListener {
	}

	public GroupedAdapter(Context context, Class<T> viewClazz) {
		mContext = context;

		mViewClazz = viewClazz;

		// The value is later passed to the one-argument setTextSize, which reads it in sp units.
		dateTextSize = CommonUtils.pxToDp(CommonUtils.getDimensionPx(R.dimen.font_smaller));
		dateTextColor = 0xFF3D73A5;
	}
	
	public void setDateBg(int bg){
		this.dateTimeBg = bg;
	}
	
	public void setDateTextColor(int color){
		this.dateTextColor = color;
	}

	@Override
	public int getCount() {
		return mSize;
	}

	@Override
	public Object getItem(int position) {
		// Header positions and out-of-range positions give null; a data position gives the shared
		// packet with its cursor on that row, which stays valid only until the next setRowIndex.
		if (mDataMaping.length > position && position >= 0 && mDataMaping[position] != GROUP_DATA
				&& mDataMaping[position] < mTablePacket.getRowCount()) {
			mTablePacket.setRowIndex(mDataMaping[position]);
			return mTablePacket;
		}
		return null;
	}

	/**
	 * 
	 * <br>
	 * <b>功能：</b>get a view pos from a data pos<br>
	 * <b>用法：</b>找不到时返回-1，负数原样返回<br>
	 * 
	 * @param datapos
	 * @return
	 */
	public int getViewPos(int datapos) {
		// Counts only non-header entries until the count reaches datapos; with mapping [G,0,1,G,2]
		// and datapos 2 the result is 4, and a negative datapos is returned unchanged.
		int pos = datapos;
		if (pos >= 0) {
			pos = -1;
			int num = -1;
			for (int i = 0; i < mSize; i++) {
				if (mDataMaping[i] != GROUP_DATA) {
					num++;
					if (num == datapos) {
						pos = i;
						break;
					}
				}
			}
		}
		return pos;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 
	 * <br>
	 * <b>功能：</b>获取在tableview中实际的pos<br>
	 * <b>用法：</b><br>
	 * 
	 * @param position
	 * @return
	 */
	public int transformPosition(int position) {
		// Returns the packet row index for a data position and -1 for a header; there is no upper
		// bound check, so position must be below the array length.
		if (position >= 0 && mDataMaping[position] != GROUP_DATA && mDataMaping[position] < mTablePacket.getRowCount()) {
			return mDataMaping[position];
		} else {
			return -1;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			// Positions at or beyond mSize get the recycled view back unchanged.
			if (position >= mSize) {
				return convertView;
			}
			if (mDataMaping[position] != GROUP_DATA) {
				mTablePacket.setRowIndex(mDataMaping[position]);
				// A recycled header TextView cannot show a data row, so a new T is built in its
				// place.
				if (convertView == null || convertView instanceof TextView) {
					T view = initView(mContext);
					convertView = view;
				}
				((DataSetTableView) convertView).setDataSet(mTablePacket, mDataMaping[position]);
			} else {
				// initGroup always places a data row right after a header, so the header takes its
				// text from the row that follows it.
				mTablePacket.setRowIndex(mDataMaping[position + 1]);
				// Header styling is applied only when a new TextView is made; a reused TextView
				// only gets its text replaced.
				if (convertView == null || !(convertView instanceof TextView)) {
					TextView txt = new TextView(mContext);
					if (CommonUtils.isEmptyText(mGroupField)) {
						if (mOnGroupHelper != null) {
							txt.setText(mOnGroupHelper.getGroupField(mTablePacket));
						}

					} else {
						txt.setText(mTablePacket.getStringValue(mGroupField));
					}
					convertView = txt;
					txt.setTextSize(dateTextSize);
					txt.setEnabled(false);
					txt.setClickable(false);
					txt.setFocusable(false);
					txt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					txt.setTextColor(dateTextColor);
					if (dateTimeBg == 0) {
						txt.setBackgroundColor(0xFFF3F3F4);
						txt.setPadding(5, 5, txt.getPaddingRight(), 5);
					} else {
						txt.setBackgroundResource(dateTimeBg);
						txt.setPadding(5, 0, txt.getPaddingRight(), 0);
					}
				} else {
					if (CommonUtils.isEmptyText(mGroupField)) {
						if (mOnGroupHelper != null) {
							((TextView) convertView).setText(mOnGroupHelper.getGroupField(mTablePacket));
						}

					} else {
						((TextView) convertView).setText(mTablePacket.getStringValue(mGroupField));
					}
				}
			}
		} catch (Exception e) {
			// Any failure is logged and the view is returned as it stands, which may be null.
			LogUtils2.error("HSEXCEPTION", e.getMessage());
		}
		return convertView;
	}

	/**
	 * T must have a public constructor taking a Context; if reflection fails, the error is logged
	 * and null is returned.
	 */
	private T initView(Context context) {
		try {
			return mViewClazz.getConstructor(Context.class).newInstance(context);
		} catch (IllegalArgumentException e) {
			LogUtils2.error("HSEXCEPTION", e.getMessage());
		} catch (SecurityException e) {
			LogUtils2.error("HSEXCEPTION", e.getMessage());
		} catch (InstantiationException e) {
			LogUtils2.error("HSEXCEPTION", e.getMessage());
		} catch (IllegalAccessException e) {
			LogUtils2.error("HSEXCEPTION", e.getMessage());
		} catch (InvocationTargetException e) {
			LogUtils2.error("HSEXCEPTION", e.getMessage());
		} catch (NoSuchMethodException e) {
			LogUtils2.error("HSEXCEPTION", e.getMessage());
		} catch (Exception e) {
			LogUtils2.error("HSEXCEPTION", e.getMessage());
		}
		return null;
	}

	/**
	 * 
	 * <br>
	 * <b>功能：</b>按照日期分组<br>
	 * <b>用法：</b><br>
	 * 
	 * @param packet
	 */
	public void setDatas(DatasetBizPacket packet) {
		// Groups by the "date" column.
		setDatas(packet, "date");
	}

	/**
	 * 
	 * <br>
	 * <b>功能：</b>setDatas<br>
	 * <b>用法：</b><br>
	 * 
	 * @param packet
	 * @param groupField
	 */
	public void setDatas(DatasetBizPacket packet, View.OnClickListener listener, String strNullMessage,
			String groupField) {
		setDatas(packet, groupField);
	}

	public void setDatas(DatasetBizPacket packet, OnGroup helper) {
		mOnGroupHelper = helper;
		// An empty group field makes initGroup take each row's group text from the helper.
		setDatas(packet, "");
	}

	/**
	 * 
	 * <br>
	 * <b>功能：</b>setDatas<br>
	 * <b>用法：</b><br>
	 * 
	 * @param packet
	 * @param groupField
	 *            : 分组
	 */
	public void setDatas(DatasetBizPacket packet, String groupField) {
		mTablePacket = packet;
		mGroupField = groupField;
		initGroup();
	}

	/**
	 * Worked example: values A, A, B give [G,0,1,G,2,END] and mSize 5; the array size of
	 * rowCount*2+1 covers one header per row plus the end marker.
	 */
	private void initGroup() {
		mDataMaping = null;
		mSize = 0;
		if (mTablePacket != null && mTablePacket.getRowCount() > 0) {
			mDataMaping = new int[mTablePacket.getRowCount() * 2 + 1];
			// Because the comparison starts from "", a leading run of rows whose value equals ""
			// gets no header.
			String tempStr = "";
			for (int i = 0; i < mTablePacket.getRowCount(); i++) {
				mTablePacket.setRowIndex(i);
				String val;
				if (CommonUtils.isEmptyText(mGroupField)) {
					if (mOnGroupHelper != null) {
						val = mOnGroupHelper.getGroupField(mTablePacket);
					} else {
						val = "";
					}

				} else {
					val = mTablePacket.getStringValue(mGroupField);
				}
				if (!tempStr.equals(val)) {
					mDataMaping[mSize++] = GROUP_DATA;
					tempStr = CommonUtils.isEmptyText(val) ? "" : val;
				}
				mDataMaping[mSize++] = i;
			}
			mDataMaping[mSize] = DATA_END;
		}
	}

	/**
	 * 
	 * <br>
	 * <b>功能：</b>设置字体颜色<br>
	 * <b>用法：</b><br>
	 * 
	 * @param color
	 */
	public void setTextColor(int color) {
		this.textColor = color;
	}

	/**
	 * Returns the group text for the row at the packet's current cursor; it is used only when the
	 * group field is empty.
	 */
	public interface OnGroup {
		String getGroupField(DatasetBizPacket packet);
	}

}
