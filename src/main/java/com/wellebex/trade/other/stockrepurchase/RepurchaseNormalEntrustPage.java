/*
 * Runs an entrust screen built around RepurchaseNormalView and collects per-stock amounts through
 * RepurchaseNormalAddActivity. A click on the view opens the picker with the current product's
 * fields (request 300). onActivityResult shows the returned total and sends one
 * EntrustAmountRequest per positive amount; handleEvent adds up the fee fields of the replies and
 * shows a net figure. After confirmation, onSubmit sends one BackEntrustRequest per positive
 * amount, and the replies and errors are counted down into one message. The statics editValues and
 * tradeQuery are shared with the picker, and the keys of editValues are row indexes into
 * tradeQuery.
 */
package com.wellebex.trade.other.stockrepurchase;


import com.wellebex.common.network.MacsRequests;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.h.srp.BackEntrustRequest;
import com.wellebex.armo.sdk.common.busi.h.srp.EntrustAmountRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.other.R;
import com.wellebex.trade.other.stockrepurchase.item.RepurchaseNormalView;
import com.wellebex.widget.dialog.listdialog.MiddleRealMiddleList;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.widget.dialog.listdialog.interfaces.OnDialogClickListener;
import com.wellebex.winner.trade.model.Action;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.tradepage.WinnerTradeEntrustPage;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.views.entrustview.TradeEntrustMainView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RepurchaseNormalEntrustPage extends WinnerTradeEntrustPage {
	/**
	 * Maps each request id from sendBusiness to a stock name so replies can be labelled. It is
	 * non-null only while a submit batch is pending, which handleErrorEvent uses to tell submit
	 * errors from other errors.
	 */
	protected HashMap<Integer, String> entrustRequest;
	/**
	 * Row index to typed amount, written by the picker's adapter; cleared on construction, on each
	 * entrust reply and on the picker's back button.
	 */
	public static HashMap<Integer, String> editValues;
	/**
	 * Submit replies still due; the result dialog appears when this reaches zero or below.
	 */
	protected int requestNum;
	/**
	 * Fee-query replies still due, counted the same way.
	 */
	protected int feiyongrequestNum;
	protected String result;
	protected String type;
	protected int index;
	public RepurchaseNormalView repurchaseNormalView;
	public static CodeQueryResponse tradeQuery;
	protected float totalZhiyafei;
	protected float totalYongjin;

	/**
	 * Both statics outlive any one page, so a new page starts from an empty map and no list.
	 */
	public RepurchaseNormalEntrustPage() {
		editValues = new HashMap<Integer, String>();
		tradeQuery = null;
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.winner_trade_repurchase_activity;
	}

	@Override
	protected void initBusiness() {
		index = this.getIntent().getIntExtra("index", 0);
		// type is sent as srp_kind, both in the picker extras and in every request.
		type = "0";
	}

	@Override
	public CharSequence getCustomeTitle() {
		return "标准产品";
	}

	@Override
	protected TradeEntrustMainView onCreateEntrustMain() {

		repurchaseNormalView = new RepurchaseNormalView(this);

		repurchaseNormalView.setData(index);
		repurchaseNormalView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (repurchaseNormalView != null) {
					// Without a selected product there are no extras to send, so the picker stays
					// closed.
					if (repurchaseNormalView.getCurrentData() == null)
						return;
					Intent i = new Intent();
					i.putExtra("srp_kind_days", repurchaseNormalView.getCurrentData().getSrpKindDays());
					i.putExtra("srp_kind", type);
					i.putExtra("srp_kind_code", repurchaseNormalView.getCurrentData().getSrpKindCode());

					i.putExtra("exchange_type", repurchaseNormalView.getCurrentData().getExchangeType());
					i.putExtra("entrust_date", repurchaseNormalView.getCurrentData().getEntrustDate());
					i.putExtra("dateback", repurchaseNormalView.getCurrentData().getDateBack());
					i.putExtra("funderno", repurchaseNormalView.getCurrentData().getFunderNo());
					i.setClass(RepurchaseNormalEntrustPage.this, RepurchaseNormalAddActivity.class);
					// Request code 300 is the one matched in onActivityResult.
					startActivityForResult(i, 300);
				}
			}
		});

		return repurchaseNormalView;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (300 == requestCode && resultCode == 0) {
			// Fee and net fields are cleared first so old values never stand beside a new total.
			repurchaseNormalView.setZhiyafei("");
			repurchaseNormalView.setYongjin("");
			repurchaseNormalView.yujidaozhangTextView.setText("");

			if (data != null) {
				DecimalFormat rate = new DecimalFormat("0.00");
				// Shows two decimals: "1250.456" appears as 1250.46.
				repurchaseNormalView.setTotal(rate.format(Double.parseDouble(data.getStringExtra("total"))));
			}
			// A missing or non-positive total blanks the field and sends no fee queries.
			if (data == null || repurchaseNormalView.getTotal() <= 0) {
				repurchaseNormalView.setTotal("");
				return;
			}
			// Counter and sums restart for each picker result; each request sent adds one to
			// feiyongrequestNum, and each fee reply takes one off.
			feiyongrequestNum = 0;
			totalZhiyafei = 0;
			totalYongjin = 0;
			Iterator it = editValues.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<Integer, String> entry = (Map.Entry<Integer, String>) it.next();
				int key = entry.getKey();
				String value = entry.getValue();
				// Only positive amounts are queried; the dialog is shown per request but dismissed
				// once, after the last reply.
				if (!CommonUtils.isEmptyText(value) && Double.parseDouble(value) > 0) {
					showProgressDialog();
					// Moves the shared response to the key's row before reading exchange_type and
					// stock_code.
					tradeQuery.setRowIndex(key);
					EntrustAmountRequest mRequestPacket = new EntrustAmountRequest();
					mRequestPacket.setExchangeType(tradeQuery.getStringValue("exchange_type"));
					mRequestPacket.setStockAccount(AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount()
							.getStockAccount(repurchaseNormalView.getCurrentData().getExchangeType(), 0));
					mRequestPacket.setStockCode(tradeQuery.getStringValue("stock_code"));
					mRequestPacket.setFunderNo(repurchaseNormalView.getCurrentData().getFunderNo());
					mRequestPacket.setEntrustBalance(value);
					mRequestPacket.setEntrustDate(repurchaseNormalView.getCurrentData().getEntrustDate());
					mRequestPacket.setDateBack(getDateBack());
					mRequestPacket.setJoinContractId("");
					mRequestPacket.setSrpKindCode(repurchaseNormalView.getCurrentData().getSrpKindCode());
					mRequestPacket.setSrpKind(type);

					MacsRequests.sendBusiness(mRequestPacket, mHandler);
					feiyongrequestNum++;
				}
			}
		}
	}

	@Override
	protected DatasetBizPacket onListQuery() {
		return null;
	}

	protected String getDateBack() {
		return repurchaseNormalView.getCurrentData().getDateBack();
	}

	@Override
	protected void onSubmit() {

		// Nothing is sent without a positive total.
		if (editValues == null || repurchaseNormalView.getTotal() <= 0) {
			CommonUtils.showToast("请输入金额");
			return;
		}

		requestNum = 0;
		entrustRequest = new HashMap<Integer, String>();
		result = "";
		Iterator it = editValues.entrySet().iterator();
		showProgressDialog();
		while (it.hasNext()) {
			Map.Entry<Integer, String> entry = (Map.Entry<Integer, String>) it.next();
			int key = entry.getKey();
			String value = entry.getValue();
			// Blank or non-positive rows are skipped, so requestNum counts only requests actually
			// sent.
			if (CommonUtils.isEmptyText(value) || Double.parseDouble(value) <= 0) {
				continue;
			}
			tradeQuery.setRowIndex(key);
			BackEntrustRequest mRequestPacket = new BackEntrustRequest();
			mRequestPacket.setExchangeType(tradeQuery.getStringValue("exchange_type"));
			mRequestPacket.setStockAccount(AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount()
					.getStockAccount(tradeQuery.getStringValue("exchange_type"), 0));
			mRequestPacket.setStockCode(tradeQuery.getStringValue("stock_code"));
			mRequestPacket.setFunderNo(repurchaseNormalView.getCurrentData().getFunderNo());
			mRequestPacket.setEntrustBalance(value);
			mRequestPacket.setEntrustDate(repurchaseNormalView.getCurrentData().getEntrustDate());
			mRequestPacket.setDateBack(getDateBack());
			mRequestPacket.setSrpKind(type);
			mRequestPacket.setPapercontId(repurchaseNormalView.getCurrentData().getPapercontId());
			mRequestPacket.setSrpKindCode(repurchaseNormalView.getCurrentData().getSrpKindCode());
			mRequestPacket.setFundUsage(repurchaseNormalView.getYongtu());
			mRequestPacket.setJoinContractId("");
			// The returned id is the key that lets replies and errors find their stock name by
			// event id.
			int rid = MacsRequests.sendBusiness(mRequestPacket, mHandler);
			entrustRequest.put(rid, tradeQuery.getStringValue("stock_name"));
			requestNum++;
		}
	}

	@Override
	protected void handleEvent(INetworkEvent event) {
		switch (event.getFunctionId()) {
		// Submit reply: adds a success line for the stock. After the last one it shows the
		// collected text and drops the map, so later errors take the generic path.
		case 7789:
			requestNum--;
			result += entrustRequest.get(event.getEventId()) + ":委托成功" + "\n";
			if (requestNum <= 0) {
				dismissProgressDialog();
				DialogUtils.showMessageDialog(this, result);
				entrustRequest = null;
			}
			// Each reply clears the entered amounts and resets the view, even while other replies
			// are still pending.
			editValues = new HashMap<Integer, String>();
			getEntrustMainView().reset();
			if (repurchaseNormalView instanceof RepurchaseNormalView) {
				repurchaseNormalView.setData(index);
			}
			break;
		// Fee reply: fare0 and sdcfare are added to the running sums. After the last reply the net
		// is total minus both fees, e.g. 1000 - 3.5 - 1.2 shows 995.30.
		case 7790:
			feiyongrequestNum--;
			EntrustAmountRequest amountReq = new EntrustAmountRequest(event.getMessageBody());
			totalZhiyafei += Double.parseDouble(amountReq.getFare0());
			totalYongjin += Double.parseDouble(amountReq.getSdcfare());
			if (feiyongrequestNum <= 0) {

				dismissProgressDialog();
				repurchaseNormalView.setZhiyafei(String.valueOf(totalYongjin));
				repurchaseNormalView.setYongjin(String.valueOf(totalZhiyafei));
				if (repurchaseNormalView.yujidaozhangTextView != null) {
					double daOdao = repurchaseNormalView.getTotal() - repurchaseNormalView.getZhiyafei()
							- repurchaseNormalView.getYongjin();

					DecimalFormat rate = new DecimalFormat("0.00");
					repurchaseNormalView.yujidaozhangTextView.setText(rate.format(daOdao));
				}
			}
		}
	}

	@Override
	protected boolean handleErrorEvent(INetworkEvent event) {
		// During a submit batch each error counts as a reply and adds a failure line; otherwise
		// only the error text is shown.
		if (entrustRequest != null) {
			dismissProgressDialog();
			requestNum--;
			result += entrustRequest.get(event.getEventId()) + ":委托失败。" + event.getErrorInfo() + "\n";
			if (requestNum <= 0) {
				DialogUtils.showMessageDialog(this, result);
				entrustRequest = null;
			}
		} else {
			dismissProgressDialog();
			DialogUtils.showMessageDialog(this, event.getErrorInfo());
		}

		return true;
	}

	@Override
	protected void onEntrustViewAction(Action action) {
		// Selecting or loading a product reruns the list query. The early-repayment tip appears
		// only when getAdvanceBuyFlag is "1", and it quotes the product's advance rate and its
		// maximum penalty days.
		if (Action.SPINNER_SELECT == action || Action.DATA_GET == action) {
			listQuery();

			if (repurchaseNormalView.getCurrentData() != null && repurchaseNormalView.getCurrentData().getAdvanceBuyFlag().equals("1")) {
				String tips = "如提前归还，须支付补偿金。提前归还补偿金=提前归还金额*(" + repurchaseNormalView.getCurrentData().getAdvRate()
						+ "%/365)* 提前天数，提前天数多于" + repurchaseNormalView.getCurrentData().getMaxPenaltyDays() + "天的按"
						+ repurchaseNormalView.getCurrentData().getMaxPenaltyDays() + "天算";
				((TextView) findViewById(R.id.tips_tv)).setText(tips);
				((TextView) findViewById(R.id.tips_tv)).setVisibility(View.VISIBLE);
			} else {
				((TextView) findViewById(R.id.tips_tv)).setVisibility(View.GONE);
			}
		}

	}

	/**
	 * 委托提示框
	 */
	@Override
	protected void onEntrustConfirm() {
		// With no confirm rows (no positive total), onSubmit runs at once and shows its own
		// prompt.
		ArrayList<DialogListItem> dataList = getEntrustConfirmMsg();
		if (dataList != null && dataList.size() > 0) {
			DialogUtils.createConfirmBuilder(getCustomeTitle().toString(), new OnDialogClickListener() {

				@Override
				public void onClickListener(MiddleRealMiddleList middleRealMiddleList) {
					middleRealMiddleList.dismiss();

				}

			}, confirmClickListener, this, dataList, "质押交易一旦成交，不可撤销\n股票在质押期间不可卖出").build().show();

		} else
			onSubmit();
	}

	@Override
	protected ArrayList<DialogListItem> getEntrustConfirmMsg() {
		// Returning null makes onEntrustConfirm skip the dialog.
		if (editValues == null || repurchaseNormalView.getTotal() <= 0)//申请金额没填，没有确认框直接序申请
			return null;
			
		ArrayList<DialogListItem> arralist = null;
		DecimalFormat rate = new DecimalFormat("0.00");
		arralist = new ArrayList<DialogListItem>();
		arralist.add(new DialogListItem("产品名称", repurchaseNormalView.getCurrentData().getSrpKindName()));
		arralist.add(new DialogListItem("产品代码", repurchaseNormalView.getCurrentData().getSrpKindCode()));
		arralist.add(new DialogListItem("对应利率", repurchaseNormalView.rateTextView.getText().toString()));
		arralist.add(new DialogListItem("申请金额合计", rate.format(repurchaseNormalView.getTotal())));
		Iterator it = editValues.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Integer, String> entry = (Map.Entry<Integer, String>) it.next();
			int key = entry.getKey();
			String value = entry.getValue();
			// The row cursor moves before the skip test; each positive amount gets a line named
			// from that row's stock_name.
			tradeQuery.setRowIndex(key);
			if (CommonUtils.isEmptyText(value) || Double.parseDouble(value) <= 0) {
				continue;
			}
			arralist.add(new DialogListItem(tradeQuery.getStringValue("stock_name") + " 申请金额", value));

		}
		return arralist;
	}
}
