/*
 * Builds the option T-quote page for one underlying and keeps its rows current. onResume reads the
 * underlying from the bundle and asks for the expiry list (5017). mHandler passes that list to the
 * tabs as MonthPickerItem entries, and the checked tab calls requestData with its date. The reply
 * (5009 or 9105) rebuilds model, sorts it, hands the same list to the view and sets the codes used
 * for push updates. ReceiveAuto then changes those rows in place and asks the view to repaint. The
 * constructor must run before onResume, and onResume must run before any row is long-pressed.
 */
package com.wellebex.quote.view.option;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.OptionInfo;
import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteListResponse;
import com.wellebex.armo.sdk.common.busi.quote.QuoteRequestMessage;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.quote.request.QuoteRequests;
import com.wellebex.armo.sdk.common.busi.quote.secutype.table.OptionUnitInfo;
import com.wellebex.armo.sdk.common.event.EventFactory;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.Stock;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.common.utils.autopush.AutoPushListener;
import com.wellebex.common.utils.autopush.AutoPushManager;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.utils.QuoteUtil;
import com.wellebex.quote.view.head.QuoteHeadView;
import com.wellebex.winner.business.base.BaseView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 期权T型报价行情界面.
 */
public class StockOptionLadderView extends BaseView implements AutoPushListener {

	/**
	 * 推送代码列表.
	 */
	private List<CodeInfo> autoPushList;

	protected int[] sequenceIds;
	/**
	 * T型报价视图.
	 */
	private StockOptionDetailListView optionQuoteView;

	/**
	 * 请求字段.
	 */
	private byte[] fileds;

	/**
	 * 返回按钮.
	 */
	private ImageButton backImage;

	/**
	 * 期权标的产品.
	 */
	private Stock objectStock;

	/**
	 * 期权标的产品市场分类.
	 */
	private int marketType;

	/**
	 * Its option list is the list the adapter holds, so ReceiveAuto's in-place edits appear after
	 * notifyDataChanged without another adapterDataChanged.
	 */
	private OptionQuoteTable model = new OptionQuoteTable();

	/**
	 * 价格单位.
	 */
	private static int priceUnint = 1000;

	public StockOptionLadderView(Context context, String id, Bundle bundle) {
		super(context, id, bundle);
		init();
	}

	@Override
	protected void init() {
		int layoutId = R.layout.stock_option_detail_list_activity;

		container = (LinearLayout) inflater.inflate(layoutId, null);

		QuoteHeadView titlebar = new QuoteHeadView(context);
		// Index 0 places the title bar above every child of the inflated layout.
		container.addView(titlebar, 0);
		titlebar.setTitle("期权T型报价行情");

		optionQuoteView = (StockOptionDetailListView) findViewById(R.id.quote_treport);
		optionQuoteView.setOnTReportTabChangeListener(new StockOptionDetailListView.OnTReportTabChangeListener() {
			@Override
			public void onTabChange(String key, List<OptionQuote> optionQuotes) {
				requestData(key);
			}
		});
		optionQuoteView.setOnTReportItemClickListener(new TradeTReportView.OnTReportItemClickListener() {

			@Override
			public void onItemClick(Stock stock) {
				// The shared stock list is reset before opening the detail page for the tapped
				// contract.
				AppConfigManager.getInstance().setStockList(null);
				Intent intent = new Intent();
				intent.putExtra("stock_key", stock);

				PageNavigator.forward(context, "1-6", intent);
			}

			@Override
			public void onItemClick(String code) {
			}
		});
		optionQuoteView.setOnTReportItemLongClickListener(new TradeTReportView.OnTReportItemOnLongClickListener() {

			@Override
			public void onItemLongClick(Stock stock) {
				Intent intent = new Intent();
				intent.putExtra("stock_key", stock);
				// objectStock is set in onResume, so it is null if a long press comes before the
				// first resume.
				intent.putExtra("code", objectStock.getCode());
				intent.putExtra("option_code", stock.getCode());
				intent.putExtra("login_trade_type", String.valueOf(4));
				intent.putExtra("tradeType", 4);
				PageNavigator.forward(context, "1-21-24-1-1", intent);
			}
		});
		quoteOptionObjectView = (QuoteOptionObjectView) findViewById(R.id.quote_object_view);
		initData();
	}

	/**
	 * 请求到期月标签数据.
	 *
	 * @param contractId 合约id
	 */
	private void requestTitle(String contractId) {
		// The reply comes back to mHandler under function id 5017.
		DatasetBizPacket bizPacket = new DatasetBizPacket(109, 5017);
		bizPacket.setStringValue("vc_code", contractId);
		INetworkEvent networkEvent = EventFactory.createEvent();
		networkEvent.setBizPacket(bizPacket);
		MacsNetManager.sendQuoteEvent(networkEvent, mHandler);
	}

	/**
	 * 处理应答数据的 handler.
	 */
	private Handler mHandler = new HsHandler() {

		@Override
		public void hsHandleMessage(Message msg) {
			INetworkEvent result = (INetworkEvent) msg.obj;
			// 期权行情列表应答
			if (result.getFunctionId() == 5009 || result.getFunctionId() == 9105) {
				QuoteRequestMessage batchResult = new QuoteRequestMessage(result.getMessageBody(), result.getFunctionId());
				// Each list reply replaces every row rather than merging with the previous expiry.
				model.getOptions().clear();
				for (int i = 0; i < batchResult.getDataSize(); i++) {
					batchResult.setIndex(i);
					DecimalFormat decimalFormat = SecurityTypeConfig.getDecimalFormat(batchResult.getCode());
					OptionInfo optionInfo = (OptionInfo) batchResult.getValue((byte) 117);
					CodeInfo codeInfo = batchResult.getCode();
					OptionUnitInfo optionUnitInfo = SecurityTypeConfig.getInstance().getTypeInfo(codeInfo.getCodeType());
					if (optionUnitInfo != null) {
						// priceUnint is static and rewritten for each row, so after the loop it
						// holds the last row's unit for all instances.
						priceUnint = optionUnitInfo.priceUnit;
					} else {
						priceUnint = optionInfo.getContractUnit();
					}
					// Exercise price and the scaled quote fields are divided by the unit before
					// formatting; e.g. 2500 with unit 1000 gives 2.5 under that code's
					// DecimalFormat. A field text that is not numeric makes Float.valueOf throw.
					model.upsertOption(decimalFormat.format((float) optionInfo.getExercisePrice() / priceUnint), //$NON-NLS-1$
							String.valueOf(optionInfo.getCallPut()), // side: "C" or "P" //$NON-NLS-1$
							decimalFormat.format((float) Float.valueOf(batchResult.getText((byte) 52)) / priceUnint), //$NON-NLS-1$
							batchResult.getText((byte) 53),
							decimalFormat.format((float) Float.valueOf(batchResult.getText((byte) 62)) / priceUnint), //$NON-NLS-1$
							batchResult.getText((byte) 63),
							batchResult.getCode(), batchResult.getText((byte) 1),
							decimalFormat.format((float) Float.valueOf(batchResult.getText((byte) 2)) / priceUnint), //$NON-NLS-1$
							decimalFormat.format((float) Float.valueOf(batchResult.getText((byte) 77)) / priceUnint)); //$NON-NLS-1$
				}
				// 按期权代码数值升序冒泡排序
				int count = model.getOptions().size();
				// Each pass moves the largest remaining code to position count-1; e.g. 3.0, 2.5,
				// 2.8 becomes 2.5, 2.8, 3.0 after the first pass. Equal codes are never swapped,
				// so they keep their reply order.
				while (count > 0) {
					for (int j = 0; j < count - 1; j++) {
						OptionQuote optionQuote1 = model.getOptions().get(j);
						OptionQuote optionQuote2 = model.getOptions().get(j + 1);

						if (CommonUtils.parseDoubleSafe(optionQuote1.getOptionCode()) > CommonUtils.parseDoubleSafe(optionQuote2.getOptionCode())) {
							Collections.swap(model.getOptions(), j, j + 1);
						}
					}
					count--;
				}
				((Activity) context).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// context must be an Activity, or the cast throws; all list updates go
						// through the UI thread.
						optionQuoteView.adapterDataChanged(model.getOptions());
					}
				});
				// getCodeInfos returns this list, and orderAutoPush tells AutoPushManager to
				// refresh the codes for this listener.
				autoPushList = QuoteUtil.getCodeInfoList(batchResult);
				orderAutoPush();

			// 到期月标签应答
			} else if (result.getFunctionId() == 5017) {
				DatasetBizPacket bizPacket = new DatasetBizPacket(result.getMessageBody());
				final ArrayList<MonthPickerItem> loadTimeList = new ArrayList<MonthPickerItem>();
				for (int i = 0; i < bizPacket.getRowCount(); i++) {
					bizPacket.setRowIndex(i);
					String date = bizPacket.getStringValue("exe_date");//交割日期 //$NON-NLS-1$
					String code = bizPacket.getStringValue("exp_date");//$NON-NLS-1$
					String name = bizPacket.getStringValue("num_date");//交易日剩余天数 //$NON-NLS-1$
					// Each row becomes one tab entry of date, code and remaining days, in the
					// order the server sent them.
					loadTimeList.add(new MonthPickerItem(date, code, name));

					date = bizPacket.getStringValue("exe_date");//交割日期 //$NON-NLS-1$
					code = bizPacket.getStringValue("exp_date");//$NON-NLS-1$
					name = bizPacket.getStringValue("num_date");//交易日剩余天数 //$NON-NLS-1$
				}
				((Activity) context).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						optionQuoteView.setTReportModel(loadTimeList);
					}
				});
			}
		}

		// Failed requests are ignored, so the page keeps whatever it last showed.
		@Override
		public void errorResult() {
		}
	};
	/**
	 * 标的行情视图.
	 */
	private QuoteOptionObjectView quoteOptionObjectView;

	/**
	 * 初始化数据.
	 */
	private void initData() {
		// 行情请求字段
		fileds = new byte[]{(byte) 52, (byte) 62,
				(byte) 53, (byte) 63,
				(byte) 117, (byte) 1, (byte) 2,
				(byte) 77};
	}

	@Override
	public void onResume() {
		super.onResume();
		// The bundle must contain option_object_stock, since its code is used right away and again
		// by requestData.
		objectStock = (Stock) bundle.getSerializable("option_object_stock");
		marketType = bundle.getInt("option_market_type",
				28928);
		//标的合约
		requestTitle(this.objectStock.getCode());
		// Setting objectStock and marketType first matters because requestData reads both when the
		// first tab is checked.
		quoteOptionObjectView.setCodeInfo(this.objectStock);

		// This registration is paired with unregister in onPause, so push updates only arrive
		// while the page is resumed.
		AutoPushManager.register(this);
		quoteOptionObjectView.onResume();

		optionQuoteView.requestFocusFromTouch();
	}


	/**
	 * 请求对应合约自定义组合行情.
	 *
	 * @param contractId 合约id
	 */
	private void requestData(String contractId) {
		// A tab with an empty date tag sends no request.
		if (TextUtils.isEmpty(contractId))
			return;

		// The request lists the underlying followed by the chosen expiry, both under the same
		// market type.
		ArrayList<CodeInfo> codeInfos = new ArrayList<CodeInfo>();
		codeInfos.add(new CodeInfo(objectStock.getCode(), marketType));
		codeInfos.add(new CodeInfo(contractId, marketType));
		// One page of up to 999 rows from row 0 (the quote list request, 5009), as the option2
		// ladder asks for its strikes.
		QuoteRequests.requestBatchList(marketType, (short) 0, (short) 999, -1, (byte) 1, fileds,
				codeInfos, mHandler);
	}

	@Override
	public void onPause() {
		super.onPause();
		AutoPushManager.unregister(this);
		quoteOptionObjectView.onPuse();
	}

	@Override
	public void ReceiveAuto(QuoteListResponse response) {
		// Before the first list reply there are no rows, and nothing is repainted.
		if (model.getOptions() != null && model.getOptions().size() > 0) {
			for (int i = 0; i < model.getOptions().size(); i++) {
				OptionQuote optionQuote = model.getOptions().get(i);

				// A push matching neither the call nor the put code leaves the row unchanged;
				// pushed prices are formatted as returned, with no division by priceUnint.
				if (response.selectCode(optionQuote.getCallCodeInfo())) {
					DecimalFormat callFormat = SecurityTypeConfig.getDecimalFormat(optionQuote.getCallCodeInfo());
					// Same slots as OptionQuoteTable.upsertOption fills for side "C".
					optionQuote.setCallLastPrice(callFormat.format(response.getNewPrice()));
					optionQuote.setCallAsk(callFormat.format(response.getAsk1Price()));
					optionQuote.setCallBid(callFormat.format(response.getBid1Price()));
					optionQuote.setCallVolume(String.valueOf(response.getVolume()));
				}
				if (response.selectCode(optionQuote.getPutCodeInfo())) {
					DecimalFormat putFormat = SecurityTypeConfig.getDecimalFormat(optionQuote.getPutCodeInfo());
					// Same slots as OptionQuoteTable.upsertOption fills for side "P".
					optionQuote.setPutLastPrice(putFormat.format(response.getNewPrice()));
					optionQuote.setPutAsk(putFormat.format(response.getAsk1Price()));
					optionQuote.setPutBid(putFormat.format(response.getBid1Price()));
					optionQuote.setPutVolume(String.valueOf(response.getVolume()));
				}
			}
			((Activity) context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					optionQuoteView.notifyDataChanged();
				}
			});
		}
	}

	@Override
	public List<CodeInfo> getCodeInfos() {
		// This is null until the first list reply arrives.
		return autoPushList;
	}

	/**
	 * 更新推送代码列表.
	 */
	private void orderAutoPush() {
		AutoPushManager.updateListenerCodes(this);
	}

}
