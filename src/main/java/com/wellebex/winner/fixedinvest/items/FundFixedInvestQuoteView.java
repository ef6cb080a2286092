/*
 * Shows one fund's summary in a LinearLayout inflated from fund_fixed_invest_quote_item. The
 * constructors inflate the layout and then look up its seven TextViews. setData later fills them
 * from the first row of a DatasetBizPacket. The order matters, because the lookups can only find
 * children after the layout has been inflated into this view.
 */
package com.wellebex.winner.fixedinvest.items;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.winner.fund.R;
import com.wellebex.winner.trade.utils.TradeUtils;

/** 
 * 基金基础信息界面
 */
public class FundFixedInvestQuoteView extends LinearLayout {
	private DatasetBizPacket packet;
	private TextView fund_name_view;// 基金名称
	private TextView ofund_type_view;// 基金类型
	private TextView fund_code_view;// 基金代码
	private TextView fund_company_view;// 基金公司
	private TextView ofund_risklevel_name_view;// 基金风险
	private TextView fund_nav_view;// 今日单位净值
	private TextView fund_status_view;// 状态
	public FundFixedInvestQuoteView(Context context) {
		this(context, null);
	}

	public FundFixedInvestQuoteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context);
		loadViews();
	}

	private void loadViews() {
		fund_name_view = (TextView) findViewById(R.id.fund_name);
		ofund_type_view = (TextView) findViewById(R.id.ofund_type);
		fund_code_view = (TextView) findViewById(R.id.fund_code);
		fund_company_view = (TextView) findViewById(R.id.fund_company);
		ofund_risklevel_name_view = (TextView) findViewById(R.id.ofund_risklevel_name);
		fund_nav_view = (TextView) findViewById(R.id.fund_nav);
		fund_status_view = (TextView) findViewById(R.id.fund_status);
	}

	private void inflate(Context context) {
		inflate(context, R.layout.fund_fixed_invest_quote_item, this);
		
	}
	
	public void setData(DatasetBizPacket packet) {
		// A null packet or a packet with no rows is ignored, so the views keep whatever text they
		// already had.
		if (packet != null && packet.getRowCount() > 0) {
			setvalus(packet);	
		}
	}
	
	private void setvalus(DatasetBizPacket packet) {
		// Only row 0 is shown, so the cursor is moved there before any getStringValue read.
		packet.setRowIndex(0);
		String fund_name = packet.getStringValue("fund_name");
		String ofund_type = packet.getStringValue("ofund_type");
		String fund_code = packet.getStringValue("fund_code");
		// The company view is filled from the exchange_name column.
		String fund_company = packet.getStringValue("exchange_name");
		String ofund_risklevel_name = packet.getStringValue("ofund_risklevel_name");
		String fund_nav = packet.getStringValue("nav");
		String fund_status = packet.getStringValue("status_name");
		fund_name_view.setText(fund_name);
		// The raw ofund_type is mapped to a display name by TradeUtils.getFundTypeName and wrapped
		// in parentheses, so a name X shows as (X).
		ofund_type_view.setText("(" + TradeUtils.getFundTypeName(ofund_type) + ")");
		fund_code_view.setText(fund_code);
		fund_company_view.setText(fund_company);
		ofund_risklevel_name_view.setText(ofund_risklevel_name);
		fund_nav_view.setText(fund_nav);
		fund_status_view.setText(fund_status);
	}

}
