/*
 * A result-list row with eight text cells arranged in four rows. setDataSet moves the packet to
 * the row, fills the cells from the packet's row-2 column list, works out a colour and applies it
 * only to the last two cells. The colour comes from checkColor with index 1, which replaces
 * whatever the inherited setColor assigned.
 */
package com.wellebex.winner.trade.views.item;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.trade.R;

public class EightInfoViewIncome extends SixInfoViewIncome{
	private static final int SIZE = 8;
	/**
	 * This private array hides the inherited cell array inside this class; init fills this one
	 * with eight views.
	 */
	private TextView[] tvs;
	public EightInfoViewIncome(Context context) {
		super(context);
	}
	
	protected void setColor(CodeQueryResponse packet){
		super.setColor(packet);
		// Assigned after super.setColor, so this value is the one that stays.
		color = checkColor(packet,1);
	}
	
	protected void init(Context cxt){
		LayoutInflater inflater = (LayoutInflater)cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.trade_eightinfo_list_item, this, true);
		tvs= new TextView[SIZE];
		firstLinearLayout = (LinearLayout)findViewById(R.id.eightinfo_firstlinear);
		secondLinearLayout = (LinearLayout)findViewById(R.id.eightinfo_secondlinear);
		thirdLinearLayout = (LinearLayout)findViewById(R.id.eightinfo_thirdlinear);
		fouthLinearLayout = (LinearLayout)findViewById(R.id.eightinfo_fouthlinear);
		tvs[0] = (TextView)findViewById(R.id.tv0);
		tvs[1] = (TextView)findViewById(R.id.tv1);
		tvs[2] = (TextView)findViewById(R.id.tv2);
		tvs[3] = (TextView)findViewById(R.id.tv3);
		tvs[4] = (TextView)findViewById(R.id.tv4);
		tvs[5] = (TextView)findViewById(R.id.tv5);
		tvs[6] = (TextView)findViewById(R.id.tv6);
		tvs[7] = (TextView)findViewById(R.id.tv7);
		
	}
	/**
	 * The packet must be a CodeQueryResponse, or the cast throws ClassCastException; its cursor is
	 * moved to row before any value is read.
	 */
	public void setDataSet(DatasetBizPacket packet , int row){
		tablePacket = packet;
		mrow = row;
		CodeQueryResponse tablePacket = (CodeQueryResponse)packet;
		tablePacket.setRowIndex(row);

		setTitleHead(tablePacket,tvs);

		setColor(tablePacket);

		for(TextView tv : tvs){
			// Only cells 6 and 7 take the computed colour; cells 0 to 5 keep their existing
			// colour.
			if(tv.equals(tvs[7])||tv.equals(tvs[6])){
				tv.setTextColor(color);
			}
		}
	}
	public void setTitleHead(CodeQueryResponse packet, TextView[] views){
		int count =0;
		int []fieldArr = packet.getFilledColumnsRow2();
		// Fills as many cells as there are columns, up to eight; with six columns, cells 6 and 7
		// keep whatever text they held before.
		for(int i=0;i<views.length&&i<fieldArr.length;i++){
			String temp = packet.getValue(fieldArr[i]);
			temp = CommonUtils.toHalfWidth(temp).trim();
			if (null != temp)
			{
				temp = temp.trim();
				views[i].setText(temp);
				count++;
			}
			String row2Value =  "";
			if(i==1){
				row2Value = packet.getValueRow2(fieldArr[i]);
				if(null != row2Value && !row2Value.endsWith("码") )
				{
					// The second cell is enlarged only when its row-2
					// value does not end with "码".
					views[i].setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
				}
			}
		}
	}

}
