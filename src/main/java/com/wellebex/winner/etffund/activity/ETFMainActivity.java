/*
 * Base class for the ETF subscription and redemption pages. It maps the page id passed in the
 * intent to an ETF type and refreshes positions through the trade query. Its default submit
 * validates, then shows the packet from the subclass's getPacket for confirmation. It also creates
 * an eligibility-check process that calls entruest once the user may continue.
 */
package com.wellebex.winner.etffund.activity;

import android.os.Bundle;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.base.EntrustActivity;
import com.wellebex.winner.trade.biz.adequacy.ContinueEntruest;
import com.wellebex.winner.trade.biz.adequacy.StockEligPrincipleProcess;
import com.wellebex.winner.trade.utils.TradeAccountUtils;

import java.util.HashMap;

/**
 * 认购认申赎ETF主类
 */
public abstract class ETFMainActivity extends EntrustActivity {

	// 页面ID到ETF类型的映射
	private static HashMap<String, String> typeHashMap = new HashMap<String, String>();
	/**
	 * Set from the intent extra "activity_id" in onCreate; getEtfType returns null if it is
	 * missing or not in the mapping.
	 */
	private String id;
	
	
	static {
		typeHashMap.put("1-21-13-1-2", "1");
		typeHashMap.put("1-21-13-1-3", "1");
		typeHashMap.put("1-21-13-1-4", "1");
		typeHashMap.put("1-21-13-3-2", "2");
		typeHashMap.put("1-21-13-3-1", "2");
	
		typeHashMap.put("1-21-13-2-5", "3");
		typeHashMap.put("1-21-13-2-6", "3");
		typeHashMap.put("1-21-13-2-3", "3");
		typeHashMap.put("1-21-13-2-1", "3");
		typeHashMap.put("1-21-13-2-2", "3");
	
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// 得到页面ID
		id = getIntent().getStringExtra("activity_id");
		
		// The process is created after super.onCreate, so it exists only once the page is created.
		// Cancelling eligibility does nothing.
		stockEligPrincipleProcess = new StockEligPrincipleProcess(this, new ContinueEntruest() {
			@Override
			public void goEntruest() {
				entruest();
			}
			@Override
			public void cancleElig() {
				
			}
		});
	}


	protected StockEligPrincipleProcess stockEligPrincipleProcess;	


	/**
	 * Does nothing here; subclasses that run the eligibility check override it to continue the
	 * order.
	 */
	public void entruest() {}

	protected String getEtfType() {
		return typeHashMap.get(id);
	}

	/**
	 * 发送持仓查询请求
	 */
	@Override
	protected void requestChiCang() {
		TradeRequests.queryPosition(mHandler, null, TradeAccountUtils.isThirdAccountType());
	}

	/**
	 * 提交信息的处理。校验通过后将各种控件的数据填充给交易包，提交前弹出确认
	 */
	@Override
	protected void submit() {
		// The confirm dialog appears only when validate passes; otherwise nothing is sent.
		boolean ok = validate(); // 验证合法性
		if (ok) {
			DatasetBizPacket packet = getPacket();
			showAlterBeforeTradeSubmit(packet);
		}
	}

	protected abstract DatasetBizPacket getPacket();
}
