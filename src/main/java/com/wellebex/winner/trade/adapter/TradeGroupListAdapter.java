/*
 * Extends the trade list adapter so that a header row appears before each run of rows sharing the
 * value of the column named by group. setList builds mGroupList with one entry per list position:
 * header entries carry position -1 and data entries carry the row index. getCount, transPosition,
 * getView and fillData all read that list. Header rows are styled TextViews, and data rows use the
 * six-field layout filled by the parent fillData.
 */
package com.wellebex.winner.trade.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.trade.R;

import java.util.ArrayList;
import java.util.List;

public class TradeGroupListAdapter extends TradeListAdapter {
	
	/**
	 * Name of the column whose value decides the groups.
	 */
	protected String group;
	
	protected List<GroupEntry> mGroupList;
	
	private int groupTextColor;
	private float groupTextSize;

	@Override
	public int getCount() {
		if (mGroupList == null)
			return 0;
		else
			return mGroupList.size();
	}
	
	public TradeGroupListAdapter(Context context, String group) {
		super(context);
		
		this.group = group;
		groupTextColor = mContext.getResources().getColor(R.color.black);
		groupTextSize = CommonUtils.pxToDp(CommonUtils.getDimensionPx(R.dimen.font_smaller));
	}
	
	@Override
	public void setList(CodeQueryResponse data, List<Integer> indexList) {
		super.setList(data, indexList);
		if (data != null) {
			mGroupList = new ArrayList<GroupEntry>();
			String oldDate = null;
			int curIndex = 0;
			for (int i = 0; i < data.getRowCount(); i++) {
				data.setRowIndex(i);
				String date = data.getStringValue(group);
				// Example: values X, X, Y give (X,-1), (X,0), (X,1), (Y,-1), (Y,2); curIndex rises
				// once per row, so it always equals i.
				if (oldDate == null) {
					mGroupList.add(new GroupEntry(date, -1));
					mGroupList.add(new GroupEntry(date, curIndex++));
				} else if (oldDate.equals(date)) {
					// If a row's value is null, oldDate becomes null, and the next row opens a new
					// group as if it were the first.
					mGroupList.add(new GroupEntry(oldDate, curIndex++));
				} else {
					mGroupList.add(new GroupEntry(date, -1));
					mGroupList.add(new GroupEntry(date, curIndex++));
				}
				oldDate = date;
			}
		}
	}
	
	public class GroupEntry {
		
		String groupText;
		
		int position;
		
		public GroupEntry(String groupText, int position) {
			this.groupText = groupText;
			this.position = position;
		}
	}
	
	@Override
	public int transPosition(int position) {
		// Maps a list position to a row index; the parent fillData passes this to setRowIndex.
		return mGroupList.get(position).position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is always replaced, so every call creates a new view.
		if (transPosition(position) == -1) {
			convertView = new TextView(mContext);
			convertView.setBackgroundResource(R.drawable.zixun_datebar);
		} else {
			convertView = View.inflate(mContext, R.layout.trade_sixinfo_list_item, null);
		}
		
		fillData(position, convertView);
		return convertView;
	}

	@Override
	protected void fillData(int position, View layout) {
		if (transPosition(position) == -1) {
			TextView txt = (TextView) layout;
			txt.setTextSize(groupTextSize);
			txt.setTextColor(groupTextColor);
			txt.setEnabled(false);
			txt.setClickable(false);
			txt.setFocusable(false);
			txt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			txt.setPadding(5, 0, txt.getPaddingRight(), 0);
			txt.setText(mGroupList.get(position).groupText);
		} else {
			super.fillData(position, layout);
		}
	}
}
