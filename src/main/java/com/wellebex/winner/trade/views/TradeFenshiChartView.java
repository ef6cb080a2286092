/*
 * Shows an intraday price chart and a five-level quote panel for one stock on a trade screen, fed
 * by network replies and pushed quotes. Setting a Stock through setTag stores it under stockLock
 * and sends three requests whose replies all come back to mHandler. mHandler sorts each reply by
 * function id, and most chart updates are posted back to the view's thread. A QuoteListResponse
 * tag goes straight to the panel and chart as a pushed update. The chart reports overlay and
 * average prices back through msgHandler so the title row can show them.
 */
package com.wellebex.winner.trade.views;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.quote.factory.QuoteFieldFactory;
import com.wellebex.armo.sdk.common.busi.quote.AbstractTimeQuote;
import com.wellebex.armo.sdk.common.busi.quote.BaseQuote;
import com.wellebex.armo.sdk.common.busi.quote.CombinedPacket;
import com.wellebex.armo.sdk.common.busi.quote.LeadTrendPacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteListResponse;
import com.wellebex.armo.sdk.common.busi.quote.RealTimeQuote;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.common.busi.quote.StockHistoryMinuteQuote;
import com.wellebex.armo.sdk.common.busi.quote.StockMinuteQuote;
import com.wellebex.armo.sdk.common.busi.quote.StockTrendQuote;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.model.Stock;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.hswidget.trend.FenshiMainView;
import com.wellebex.winner.business.hswidget.trend.FenshiView;
import com.wellebex.winner.business.hswidget.trend.TrendData;
import com.wellebex.winner.business.network.BaseRequestAPI;
import com.wellebex.winner.trade.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 交易界面的分时图与五档行情视图
 */
public class TradeFenshiChartView extends LinearLayout {

	/**
	 * Holds the result of inflating into this view; when inflate is given a non-null root it
	 * attaches to that root and returns it, so this refers to the view itself.
	 */
	private LinearLayout contentView;
	private FenshiMainView trendTimeSharingMainView;
	private FenshiView fenshiView;
	/**
	 * Guards stock; the reply handler and every method here that reads stock synchronize on it, so
	 * setStock cannot swap the stock while a reply is being applied.
	 */
	private final Object stockLock = new Object();
	private Stock stock = null;
	private final Context mContext;
	/** 上下五档价格，数量View */
	private TradeQuoteObjectStockView objectStockView;
	/**
	 * stopRefreshTime sets this to false, and any pushed quote list that arrives while a stock is
	 * set turns it back to true.
	 */
	private boolean needRefreshTime = true;
	/**
	 * Receives the replies to every request sent in requestFenshiData, keyed by function id;
	 * replies that arrive while no stock is set are dropped.
	 */
	private Handler mHandler = new HsHandler() {

		@Override
		public void hsHandleMessage(final Message msg) {
			// Decoding happens under the lock, and each posted runnable takes the lock again when
			// it later runs on the view thread.
			synchronized (stockLock) {
				if (stock != null && msg.obj != null
						&& msg.obj instanceof INetworkEvent) {

					final INetworkEvent message = (INetworkEvent) msg.obj;
					switch (message.getFunctionId()) {
					// The data is parsed on this thread, and only the chart update is posted.
					case 782: {
						// 虚拟竞价返回
						final TrendData trendData = new TrendData(
								message.getMessageBody());

						post(new Runnable() {

							@Override
							public void run() {

								setQuoteVirtualAuctionPacket(trendData);

							}
						});
						
						break;
					}
					// Only the server time of the minute-history reply is used, to stamp the
					// chart's quote date.
					case 2306: {
						StockHistoryMinuteQuote packet = new StockHistoryMinuteQuote(
								message.getMessageBody());
						// getServerTime is in seconds. The 1000L keeps the product in long, e.g.
						// 1,000,000,000 s becomes 1,000,000,000,000 ms without overflowing int.
						long quoteDate = packet.getServerTime() * 1000L;
						final Date date = new Date(quoteDate);

						post(new Runnable() {
							@Override
							public void run() {
								setQuoteTime(date);
							}
						});
						break;
					}
					// The combined reply holds several sub-packets; QuoteFieldFactory decodes each
					// one from its bytes, and the branches below dispatch on its runtime type.
					case 36862: {

						CombinedPacket combienPacket = new CombinedPacket(
								message.getMessageBody());

						if (combienPacket != null && combienPacket.getQuoteResponse() != null) {

							int count = combienPacket.getCount();

							for (int i = 0; i < count; i++) {

								final BaseQuote packet = QuoteFieldFactory
										.create(combienPacket.getBytes(i));

								// The snapshot branch runs right away under the lock and only
								// applies when the snapshot's code matches the current stock. It
								// copies the name and previous close onto the stock and the
								// five-level panel.
								if (packet instanceof QuoteSnapshotPacket) {

									QuoteSnapshotPacket temp = (QuoteSnapshotPacket) packet;

									if (temp != null && temp.selectCode(stock.getCodeInfo())) {
										stock.setStockName(temp.getStockName());
										stock.setPrevClosePrice(temp
												.getPreClosePrice());
										// 设置右边五档的昨收
										objectStockView.setPreClosePrice(temp
												.getPreClosePrice());
										fenshiView.setStock(stock);
										// For codes in this category the panel's reference price
										// is overwritten with the previous settlement price,
										// replacing the previous close set just above.
										if (CommonUtils.isCategory28672(stock
												.getCodeType())) {
											stock.setPrevSettlementPrice(temp
													.getPrevSettlementPrice());
											// 右边五档显示昨结
											objectStockView.setPreClosePrice(temp
													.getPrevSettlementPrice());
										}
									}

								} else if (packet instanceof AbstractTimeQuote) {
									// setQuoteTrendPacket picks the chart call by the packet's
									// concrete type.
									post(new Runnable() {

										@Override
										public void run() {

											setQuoteTrendPacket((AbstractTimeQuote) packet);

										}
									});

								} else if (packet instanceof LeadTrendPacket) {
									post(new Runnable() {

										@Override
										public void run() {

											setQuoteTrendPacket((AbstractTimeQuote) packet);

										}
									});

								} else if (packet instanceof RealTimeQuote) {
									// Real-time quotes update the stock's latest price and the
									// five-level panel through setRealTimePacket.
									post(new Runnable() {

										@Override
										public void run() {

											setRealTimePacket((RealTimeQuote) packet);
										}
									});
								} else if (packet instanceof RealtimeQuotePacket) {
									post(new Runnable() {

										@Override
										public void run() {

											setRealTimePacket((RealtimeQuotePacket) packet);
										}
									});
								} else if (packet instanceof StockMinuteQuote) {
									post(new Runnable() {

										@Override
										public void run() {

											setQuoteTrendPacket((AbstractTimeQuote) packet);
										}
									});
								}

							}

						}

						break;
					}
					default:
						break;
					}
				}

			}

		}

		// Failed requests change nothing, so the views keep whatever they last showed.
		@Override
		public void errorResult() {

		}
	};

	/** 分时图回传的叠加价格与均价 */
	private Handler msgHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The chart sends this code with the overlay and average prices as strings and the
			// previous close as a float, and the title row shows them.
			case 990: {
				Bundle data = msg.getData();
				trendTimeSharingMainView.setTitlOverlapPriceAndAveragePrice(
						data.getString("fenshi_overlap_price"),
						data.getString("fenshi_average_price"),
						data.getFloat("prevClosePrice"));
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * setTag is the data entry point. Null clears the stock and both views, a Stock re-subscribes,
	 * and a QuoteListResponse is applied as a push. Any other tag is only stored.
	 */
	@Override
	public void setTag(Object tag) {
		super.setTag(tag);
		if (tag == null) {
			setStock(null);
			objectStockView.clear();
			fenshiView.clear();

		} else if (tag instanceof Stock) {
			setStock((Stock) tag);

		} else if (tag instanceof QuoteListResponse) {
			setAutoData((QuoteListResponse) tag);
		}
	}

	public TradeFenshiChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public TradeFenshiChartView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	/**
	 * Called from both constructors, so the panel, main view and fenshiView all exist before any
	 * setTag call can reach them.
	 */
	private void init() {
		contentView = (LinearLayout) LayoutInflater.from(mContext).inflate(
				R.layout.trade_fenshi_chart_view, this);
		objectStockView = new TradeQuoteObjectStockView(mContext);
		LinearLayout topViewLayout = (LinearLayout) contentView.findViewById(R.id.top_view_layout);
		topViewLayout.addView(objectStockView);
		
		initFenshiLayout();
	}

	/**
	 * 初始化分时图
	 */
	private void initFenshiLayout() {
		trendTimeSharingMainView = (FenshiMainView) contentView
				.findViewById(R.id.time_sharing_main_view);
		trendTimeSharingMainView.setShowSkin(false);
		trendTimeSharingMainView.setTrade(true);
		trendTimeSharingMainView.initView(getContext(), false, false);
		// 隐藏 现价 与 均线
		trendTimeSharingMainView.goneCurrentPriceAndAveragePrice();

		// Finds the inner chart and wires msgHandler so the chart's price callbacks reach the
		// title row.
		initTrendMainView(trendTimeSharingMainView);

	}

	/**
	 * A non-null stock is handed to both views and at once triggers requestFenshiData, so each
	 * Stock tag re-requests history, fields and trend. A null stock only resets the code info;
	 * setTag clears the views afterwards.
	 */
	private void setStock(Stock stock) {

		synchronized (stockLock) {
			this.stock = stock;
			if (this.stock != null) {
				objectStockView.setCodeInfo(this.stock);
				fenshiView.setStock(this.stock);
				trendTimeSharingMainView.setCurrentCodeInfo(this.stock
						.getCodeInfo());
				requestFenshiData();
			} else {
				if (objectStockView != null) {
					objectStockView.setCodeInfo(this.stock);
				}
				if (trendTimeSharingMainView != null) {
					trendTimeSharingMainView.setCurrentCodeInfo(null);
				}
			}
		}
	}

	private void initTrendMainView(FenshiMainView view) {

		if (view != null) {

			fenshiView = (FenshiView) view.findViewById(R.id.fenshi_view);
			fenshiView.setTrade(true);
			fenshiView.onlyShowTopBottomValue();
			fenshiView.setMsgHandler(msgHandler);
		}
	}

	/**
	 * 分时图
	 * 
	 * @param data
	 */
	private void setQuoteVirtualAuctionPacket(TrendData data) {
		// Re-sets the main view's code info and the chart's stock before applying the data and
		// repainting.
		synchronized (stockLock) {
			if (stock != null) {

				if (null != trendTimeSharingMainView)
					trendTimeSharingMainView.setCurrentCodeInfo(this.stock
							.getCodeInfo());
				if (fenshiView != null) {
					fenshiView.setStock(stock);

					fenshiView.setVirtualAuctionData(data,
							stock.getCodeInfo());

					fenshiView.repaint();
				}
			}
		}
	}

	/**
	 * 分时图
	 * 
	 * @param packet
	 */
	private void setQuoteTrendPacket(AbstractTimeQuote packet) {
		synchronized (stockLock) {

			if (stock != null) {

				if (null != trendTimeSharingMainView)
					trendTimeSharingMainView.setCurrentCodeInfo(this.stock
							.getCodeInfo());
				if (fenshiView != null) {
					fenshiView.setStock(stock);

					// Only StockTrendQuote and LeadTrendPacket supply data; any other
					// AbstractTimeQuote just re-sets the stock and repaints.
					if (packet instanceof StockTrendQuote) {
						fenshiView.setGeneralTrendData(
								(StockTrendQuote) packet, stock.getCodeInfo());
					} else if (packet instanceof LeadTrendPacket) {
						fenshiView.setLeadTrendData((LeadTrendPacket) packet,
								stock.getCodeInfo());
					}

					fenshiView.repaint();
				}
			}

		}
	}

	/**
	 * 实时行情打包更新界面
	 * 
	 * @param rtQuote
	 */
	private void setRealTimePacket(RealtimeQuotePacket rtQuote) {
		synchronized (stockLock) {
			// selectCode drops quotes whose code is not the current stock's.
			if (stock != null && rtQuote != null
					&& rtQuote.selectCode(stock.getCodeInfo())) {
				stock.setNewPrice(rtQuote.getNewPrice());
				stock.setAnyPersent(null);
				
				objectStockView.setData(rtQuote);
			}
		}
	}

	/**
	 * 自动推送请求
	 * 
	 * @param listResponse
	 */
	private void setAutoData(QuoteListResponse listResponse) {
		// Pushed lists are ignored while no stock is set. Otherwise both the panel and the chart
		// take the list, and the chart is also given the current code info.
		synchronized (stockLock) {
			if (stock != null && listResponse != null) {

				if (!needRefreshTime) {
					needRefreshTime = true;
				}
				if (objectStockView != null)
					objectStockView.setAutoPushData(listResponse);

				if (fenshiView != null) {
					fenshiView.setAutoData(listResponse, stock.getCodeInfo());
				}

			}
		}
	}

	/**
	 * Reached from a posted runnable on the view thread; it neither takes stockLock nor checks
	 * stock.
	 */
	public void setQuoteTime(Date date) {
		if (fenshiView != null) {
			fenshiView.setQuoteDate(date);
		}
	}

	/**
	 * 分时历史数据请求参数设置
	 */
	private void requestFenshiData() {

		// setStock already holds this lock; Java monitors are reentrant, so synchronizing again
		// here does not block. All three requests reply to mHandler.
		synchronized (stockLock) {
			if (stock != null) {
				// 请求分时历史
				StockHistoryMinuteQuote historyTrendPacket = new StockHistoryMinuteQuote();
				historyTrendPacket.setCodeInfo(stock.getCodeInfo());
				MacsNetManager.sendPacket(historyTrendPacket, mHandler);

				CodeInfo codeInfo = stock.getCodeInfo();
				// 请求综合字段
				BaseRequestAPI.requestFieldsData(codeInfo,
						getFieldList(codeInfo), null, mHandler);
				// 请求分时走势
				BaseRequestAPI.requestTrendData(codeInfo, mHandler);

			}
		}
	}

	/**
	 * 按代码的类别和市场组装需要请求的综合字段
	 */
	private List<Byte> getFieldList(final CodeInfo cInfo) {
		// Builds the field ids to request: a base set, then one id chosen by kind, then extras by
		// market and code type. Example: kind 2 with a type that is neither in the category nor
		// 9729 gives 2,3,4,5,8,41,1,77,12,40,7.
		List<Byte> tempList = new ArrayList<Byte>();
		tempList.add((byte) 2);
		tempList.add((byte) 3);
		tempList.add((byte) 4);
		tempList.add((byte) 5);
		tempList.add((byte) 8);
		tempList.add((byte) 41);
		tempList.add((byte) 1);
		tempList.add((byte) 77);

		if (cInfo.getKind() == 2) {
			tempList.add((byte) 12);
		} else {
			tempList.add((byte) 14);
		}
		// The extras are skipped only when market is 4096 and kind is 3 at the same time; either
		// condition alone still adds them.
		if (cInfo.getMarket() != 4096
				|| cInfo.getKind() != 3) {
			if (CommonUtils.isCategory28672(cInfo.getCodeType())) {
				tempList.add((byte) 117);
			} else if (cInfo.getCodeType() == 9729) {
				tempList.add((byte) 6);
				tempList.add((byte) 8);
				tempList.add((byte) 120);
				tempList.add((byte) 40);
				tempList.add((byte) 31);
				tempList.add((byte) 41);
				tempList.add((byte) 17);
				tempList.add((byte) 121);
				tempList.add((byte) 44);
				tempList.add((byte) 42);
				tempList.add((byte) 18);
			} else {
				tempList.add((byte) 40);
				tempList.add((byte) 7);
			}
		}
		return tempList;

	}

	/**
	 * 停止刷新时间
	 * */
	public void stopRefreshTime() {
		// The next pushed list that arrives while a stock is set turns this back on.
		needRefreshTime = false;
	}

}
