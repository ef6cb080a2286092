/*
 * A menu screen that inflates its layout, attaches one shared click listener to ten rows, and
 * checks a permission as the page opens. Each row maps to a title and a route id, which forward
 * puts into an Intent, together with the incoming tradeType, for TradeActivityRouter. The
 * permission check branches on the configured counter_type. For "3" it sends request 28544 and
 * mHandler reads enable_flags from the reply. For "2" it scans the selected account's stock rights
 * locally. For any other value it does nothing. When permission is missing, a dialog appears whose
 * button closes the screen.
 */
package com.wellebex.sharetransfer.neeq;


import com.wellebex.common.network.MacsRequests;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.hs_sharetransfer.R;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeActivityRouter;

import java.util.Iterator;
import java.util.Map;

public class NeeqStockMainActivity extends AbstractTradeActivity {

	// 定价买入、定价卖出、成交确认买入、成交确认卖出、互报成交确认买入、互报成交确认卖出、撤单、委托查询
	// 报价查询、成交查询
	private boolean hasPerssion = false;

	private AlertDialog.Builder builder;
	private AlertDialog dialog;

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();

		// Listeners are attached before the permission check, so the rows work even while a
		// request is pending or the denial dialog is showing.
		initView();

		// 查询权限
		queryPerssion();
	}

	@Override
	protected void onSetContentView(Context context, ViewGroup viewGroup) {
		// The layout is inflated into getMainLayout(), not into the viewGroup argument.
		View.inflate(context, R.layout.neeq_stock_main_layout, getMainLayout());

	}

	private void initView() {
		LinearLayout djmr_ll = (LinearLayout) findViewById(R.id.djmr_ll);
		LinearLayout djmc_ll = (LinearLayout) findViewById(R.id.djmc_ll);
		LinearLayout cjqrmr_ll = (LinearLayout) findViewById(R.id.cjqrmr_ll);
		LinearLayout cjqrmc_ll = (LinearLayout) findViewById(R.id.cjqrmc_ll);
		LinearLayout hbcjqrmr_ll = (LinearLayout) findViewById(R.id.hbcjqrmr_ll);
		LinearLayout hbcjqrmc_ll = (LinearLayout) findViewById(R.id.hbcjqrmc_ll);
		LinearLayout withdraw_ll = (LinearLayout) findViewById(R.id.withdraw_ll);
		LinearLayout entrust_query_ll = (LinearLayout) findViewById(R.id.entrust_query_ll);
		LinearLayout shenbao_query = (LinearLayout) findViewById(R.id.shenbao_query);
		LinearLayout deal_ll = (LinearLayout) findViewById(R.id.deal_ll);

		djmr_ll.setOnClickListener(onClickListener);
		djmc_ll.setOnClickListener(onClickListener);
		cjqrmr_ll.setOnClickListener(onClickListener);
		cjqrmc_ll.setOnClickListener(onClickListener);
		hbcjqrmr_ll.setOnClickListener(onClickListener);
		hbcjqrmc_ll.setOnClickListener(onClickListener);
		withdraw_ll.setOnClickListener(onClickListener);
		entrust_query_ll.setOnClickListener(onClickListener);
		shenbao_query.setOnClickListener(onClickListener);
		deal_ll.setOnClickListener(onClickListener);
	}

	/**
	 * A click on a view that matches none of the ids still calls forward, with an empty title and
	 * an empty route id.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String title = "";
			String nextActivityId = "";
			if (v.getId() == R.id.djmr_ll) {
				title = "定价买入";
				nextActivityId = "1-21-30-1-2";
			} else if (v.getId() == R.id.djmc_ll) {
				title = "定价卖出";
				nextActivityId = "1-21-30-1-3";
			} else if (v.getId() == R.id.cjqrmr_ll) {
				title = "成交确认买入";
				nextActivityId = "1-21-30-1-4";
			} else if (v.getId() == R.id.cjqrmc_ll) {
				title = "成交确认卖出";
				nextActivityId = "1-21-30-1-5";
			} else if (v.getId() == R.id.hbcjqrmr_ll) {
				title = "互报成交确认买入";
				nextActivityId = "1-21-30-1-6";
			} else if (v.getId() == R.id.hbcjqrmc_ll) {
				title = "互报成交确认卖出";
				nextActivityId = "1-21-30-1-7";
			} else if (v.getId() == R.id.withdraw_ll) {
				title = "撤单";
				nextActivityId = "1-21-30-9";
			} else if (v.getId() == R.id.entrust_query_ll) {
				title = "委托查询";
				nextActivityId = "1-21-30-1-1-2";
			} else if (v.getId() == R.id.shenbao_query) {
				title = "申报查询";
				nextActivityId = "1-21-30-1-1-3";
			} else if (v.getId() == R.id.deal_ll) {
				title = "成交查询";
				nextActivityId = "1-21-30-1-1-4";
			}

			forward(title, nextActivityId);
		}
	};

	private void forward(String title, String nextActivityId) {
		// tradeType is passed on from the Intent that opened this screen, defaulting to 1 when
		// absent.
		int tradeType = getIntent().getIntExtra("tradeType", 1);
		Intent intent = new Intent();
		intent.putExtra("title_name", title);
		intent.putExtra("next_activity_id", nextActivityId);
		intent.putExtra("tradeType", tradeType);
		TradeActivityRouter.openTradeActivity(this, nextActivityId, intent);
	}

	private void showNoPerssionDialog() {

		DialogUtils.showSelectDialog(this, "提示", "对不起， 您还未开通优先股权限",
				new CommonSelectDialog.OnDialogClickListener() {

					@Override
					public void onClickListener(CommonSelectDialog dialog) {
						// The button finishes the activity first and then dismisses its dialog, so
						// denial always leaves this screen.
						finish();
						dialog.dismiss();
					}
				});
	}

	private void queryPerssion() {
		if (AppConfigManager.getInstance().getParamConfig().getString("counter_type")
				.equals("3")) {
			// The reply is matched by function id 28544 in mHandler, which decides permission from
			// it.
			DatasetBizPacket bizPacket = new DatasetBizPacket(
					103, 28544);
			bizPacket.setStringValue("busin_type", "000010");
			MacsRequests.sendBusiness(bizPacket, mHandler);
		} else if (AppConfigManager.getInstance().getParamConfig().getString("counter_type")
				.equals("2")) {

			// Rights keys starting with "9_" are joined with commas and split again. For example,
			// keys "9_A" and "1_B" give "9_A," then "9_A"; if the value for "9_A" contains "i",
			// permission is granted.
			Map<String, String> orgAuth = AppConfigManager.getInstance()
					.getTradeLoginConfig().getSelectedAccount().getStockAccountRights();
			String codeStr = "";

			if (!orgAuth.isEmpty()) {
				Iterator iter = orgAuth.keySet().iterator();
				while (iter.hasNext()) {
					String key = "" + iter.next();
					if (key.startsWith("9_"))
						codeStr += key + ",";
				}
				if (codeStr.endsWith(","))
					codeStr = codeStr.substring(0, codeStr.length() - 1);

				// With no "9_" key, codeStr is "" and split gives [""], so the loop looks up the
				// empty key and grants only if the map holds one whose value contains "i".
				String[] keyStrBuff = codeStr.split(",");
				for (int index = 0; index < keyStrBuff.length; index++) {
					String authOne = orgAuth.get(keyStrBuff[index]);
					if (authOne != null && authOne.contains("i")) {
						hasPerssion = true;
						break;
					}
				}
			} else {
				hasPerssion = false;
			}

			// Only this local path shows the denial right away; the request path waits for
			// mHandler.
			if (!hasPerssion) {
				showNoPerssionDialog();
			}

		}

	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Every message is cast to INetworkEvent, so anything posted to this handler must
			// carry one in obj.
			INetworkEvent networkEvent = (INetworkEvent) msg.obj;

			if (networkEvent.getFunctionId() == 28544) {
				DatasetBizPacket packet = new DatasetBizPacket(
						networkEvent.getMessageBody());

				String perssion = packet.getStringValue("enable_flags");

				// Only exactly "1" grants permission. Any other value, such as "0", shows the
				// denial dialog.
				if (perssion.equals("1")) {
					hasPerssion = true;
				} else {
					showNoPerssionDialog();
				}
			}
		}

	};
}
