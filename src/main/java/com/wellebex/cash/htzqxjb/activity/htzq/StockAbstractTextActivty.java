/*
 * Shows a text page from its caller. At init it reads the "title" and "content" extras, puts the
 * content into the text view and keeps the title for the page header.
 */
package com.wellebex.cash.htzqxjb.activity.htzq;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.cash.R;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.utils.TradeUtils;

public class StockAbstractTextActivty extends AbstractTradeActivity {
	private String title;
	private String content;
	private TextView contentTv;

	@Override
	protected void onSetContentView(Context context, ViewGroup contentLayout) {
		View.inflate(context, R.layout.abstract_text_activity, getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		// 获取上一个页面传递过来的参数
		title = getIntent().getStringExtra("title");
		content = getIntent().getStringExtra("content");
		
		contentTv = (TextView) findViewById(R.id.agreement_text);
		contentTv.setText(content);
	}

	@Override
	public CharSequence getCustomeTitle() {
		// A blank or missing title extra falls back to the default title.
		return (TradeUtils.isNullOrBlank(title)) ? "投资赢家" : title;
	}

	

	
	
}
