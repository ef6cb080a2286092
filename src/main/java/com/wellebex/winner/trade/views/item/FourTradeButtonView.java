/*
 * A list row with six text cells and an operation button, such as a cancel action. setDataSet sets
 * the button's label, puts the row index as the tag on the button and on its parent layout with
 * the same click listener, and then hands off to the inherited setDataSet. setTitleHead fills only
 * the first four cells, taking each from one of two field names depending on
 * CommonUtils.isBrokerVariant3(), and hides the third row of cells.
 */
package com.wellebex.winner.trade.views.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.trade.R;

public class FourTradeButtonView extends SixTradeView {
    private Button button;
    private LinearLayout mLinearLayout;

    public FourTradeButtonView(Context context) {
        super(context);
    }
    
    protected void init(Context cxt) {
        LayoutInflater inflater = (LayoutInflater) cxt
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.cash_cancle_item_button, this,
                true);
        firstLinearLayout = (LinearLayout) findViewById(R.id.sixinfo_firstlinear);
        secondLinearLayout = (LinearLayout) findViewById(R.id.sixinfo_secondlinear);
        thirdLinearLayout = (LinearLayout) findViewById(R.id.sixinfo_thirdlinear);
        tvs[0] = (TextView) findViewById(R.id.tv0);
        tvs[1] = (TextView) findViewById(R.id.tv1);
        tvs[2] = (TextView) findViewById(R.id.tv2);
        tvs[3] = (TextView) findViewById(R.id.tv3);
        tvs[4] = (TextView) findViewById(R.id.tv4);
        tvs[5] = (TextView) findViewById(R.id.tv5);
        button = (Button) findViewById(R.id.cancelBtn);
        mLinearLayout = (LinearLayout)findViewById(R.id.ll_button);
    }
    
    /**
     * Returns true for every packet, so setDataSet always sets up the button.
     */
    private boolean isEnableOperationButton(DatasetBizPacket packet) {
        
        return true;
    }
    
    public void setDataSet(DatasetBizPacket packet, int row, String operationString, OnClickListener listener) {
        packet.setRowIndex(row);
        boolean bFlag = isEnableOperationButton(packet);
        if (bFlag) {
            button.setText(operationString);
            // The row index is stored as the tag so a shared listener can tell which row was
            // tapped, both on the button and on the surrounding layout.
            button.setTag(row);
            button.setOnClickListener(listener);
            
            LinearLayout ll = (LinearLayout)button.getParent();
            ll.setTag(row);
            ll.setOnClickListener(listener);
            
            // A button disabled while it showed another row is enabled and shown again here.
            if (!button.isEnabled()) {
                button.setEnabled(true);
                button.setVisibility(View.VISIBLE);
            }
        }else{
            button.setEnabled(false);
            button.setVisibility(View.GONE);
			mLinearLayout.setVisibility(View.GONE);
		}
	
		// The button is set up first, and then the inherited code fills the cells.
		super.setDataSet(packet, row);
	}
	
	public void setTitleHead(CodeQueryResponse packet, TextView[]tvs){
		// With the variant check true the fields are init_date, curr_time, remark and
		// entrust_amount; otherwise date, time, business_name and shares, in cells 0 to 3.
		if(CommonUtils.isBrokerVariant3()){
			tvs[0].setText(CommonUtils.toHalfWidth(packet.getStringValue("init_date")).trim());
		}else{
			tvs[0].setText(CommonUtils.toHalfWidth(packet.getStringValue("date")).trim());
		}
		
		tvs[0].setTextColor(getFontColor(packet,0));
		
		if(CommonUtils.isBrokerVariant3()){
			tvs[1].setText(CommonUtils.toHalfWidth(packet.getStringValue("curr_time")).trim());
		}else{
			tvs[1].setText(CommonUtils.toHalfWidth(packet.getStringValue("time")).trim());
		}
		tvs[1].setTextColor(getFontColor(packet,0));
		
		if (CommonUtils.isBrokerVariant3()) {
			tvs[2].setText(CommonUtils.toHalfWidth(packet.getStringValue("remark")).trim());
		} else {
			tvs[2].setText(CommonUtils.toHalfWidth(packet.getStringValue("business_name")).trim());
		}
		tvs[2].setTextColor(getFontColor(packet,0));
		
		if(CommonUtils.isBrokerVariant3()){
			tvs[3].setText(CommonUtils.toHalfWidth(packet.getStringValue("entrust_amount")).trim());
		}else{
			tvs[3].setText(CommonUtils.toHalfWidth(packet.getStringValue("shares")).trim());
		}
		tvs[3].setTextColor(getFontColor(packet,0));
		// Only four cells are filled, so the third row is hidden.
		thirdLinearLayout.setVisibility(View.GONE);
	}
}
