/*
 * Looks up the title, subtitle, enter button and extend text views of one column item once, so
 * callers reuse these references instead of searching the view again.
 */
package com.wellebex.winner.trade.home.childView;

import android.view.View;
import android.widget.TextView;

import com.wellebex.winner.trade.R;

public class ColumnViewHolder {
	public View itemView;
	public TextView titleView;
	/**
	 * Left as a plain View because the constructor stores it without casting, unlike the other
	 * three text views.
	 */
	public View subTitleView;
	public TextView enterButton;
	public TextView extendView;

	public ColumnViewHolder(View itemView) {
		this.itemView = itemView;
		titleView = (TextView) this.itemView.findViewById(R.id.column_title_tv);
		subTitleView = this.itemView.findViewById(R.id.column_sub_title_tv);
		enterButton = (TextView) this.itemView.findViewById(R.id.column_enter_btn);
		extendView = (TextView) this.itemView.findViewById(R.id.tv_extend);
	}

}
