/*
 * Displays the three best buy and sell levels of a quote, each with a price and a volume, and
 * reports taps on a level row. Construction inflates the layout, wires every row to one click
 * listener and tags each price view with its side, and all texts start as "--". setRealTimeData
 * posts its work to a Handler, so packet data is formatted and colored on that Handler's thread.
 * setExplainText fills ten label views found by name. The remaining ColligateComponent callbacks
 * are empty, so only the packet overload of setRealTimeData changes the view.
 */
package com.wellebex.sharetransfer.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.AmountFormatter;
import com.wellebex.common.utils.ColorUtils2;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_sharetransfer.R;
import com.wellebex.winner.business.hswidget.hsinterferce.ColligateComponent;

import java.text.DecimalFormat;
import java.util.List;

/**
 * @description: 显示三档最新买卖价格
 */
public class ThreePriceInfoView extends FrameLayout implements ColligateComponent {

	/**
	 * These values become the tags of the price views and the category handed to onSelected: 1 for
	 * sell, 2 for buy.
	 */
	private int SELL = 1;
	private int BUY = 2;
	private OnPriceSelected mOnPriceSelectedListener;
	private TextView mSell1priceTV;
	private TextView mSell2priceTV;
	private TextView mSell3priceTV;
	private TextView mBuy1priceTV;
	private TextView mBuy2priceTV;
	private TextView mBuy3priceTV;
	private TextView mBuy1AmountTV;
	private TextView mBuy2AmountTV;
	private TextView mBuy3AmountTV;
	private TextView mSell1AmountTV;
	private TextView mSell2AmountTV;
	private TextView mSell3AmountTV;

	/**
	 * Receives the tapped row's displayed price text and its side, 1 for sell or 2 for buy.
	 */
	public interface OnPriceSelected {
		void onSelected(String price, int category);
	}

	public ThreePriceInfoView(Context context) {
		super(context);
		setContentView();
	}

	public ThreePriceInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setContentView();
	}

	public ThreePriceInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setContentView();
	}

	private void setContentView() {
		inflate(getContext(), R.layout.three_buy_sell_view, this);
		initViews();
	}

	public void setPriceSelectedListener(OnPriceSelected listener) {
		mOnPriceSelectedListener = listener;
	}

	/**
	 * Returns null while the view is not bound or when CommonUtils.isEmptyText finds its text
	 * empty; otherwise it returns the displayed text as a string.
	 */
	public String getSell1Price() {
		if (mSell1priceTV == null)
			return null;
		if (CommonUtils.isEmptyText(mSell1priceTV.getText()))
			return null;
		return mSell1priceTV.getText().toString();
	}

	public String getBuy1Price() {
		if (mBuy1priceTV == null)
			return null;
		if (CommonUtils.isEmptyText(mBuy1priceTV.getText()))
			return null;
		return mBuy1priceTV.getText().toString();
	}

	/**
	 * Applies one color to all six volume views.
	 */
	private void setAmountTextColor(int color) {
		mBuy1AmountTV.setTextColor(color);
		mBuy2AmountTV.setTextColor(color);
		mBuy3AmountTV.setTextColor(color);
		mSell1AmountTV.setTextColor(color);
		mSell2AmountTV.setTextColor(color);
		mSell3AmountTV.setTextColor(color);
	}

	/**
	 * mBuySellListener is already set here, because field initializers run before the constructor
	 * body calls setContentView.
	 */
	private void initViews() {
		findViewById(R.id.sell3_tr).setOnClickListener(mBuySellListener);
		findViewById(R.id.sell2_tr).setOnClickListener(mBuySellListener);
		findViewById(R.id.sell1_tr).setOnClickListener(mBuySellListener);
		findViewById(R.id.buy1_tr).setOnClickListener(mBuySellListener);
		findViewById(R.id.buy2_tr).setOnClickListener(mBuySellListener);
		findViewById(R.id.buy3_tr).setOnClickListener(mBuySellListener);

		mBuy1priceTV = (TextView) findViewById(R.id.buy1_price_tv);
		// The listener reads this tag back from the row's child at index 1. Each price view must
		// therefore stay the second child of its row, or the category cannot be read.
		mBuy1priceTV.setTag(BUY);
		mBuy2priceTV = (TextView) findViewById(R.id.buy2_price_tv);
		mBuy2priceTV.setTag(BUY);
		mBuy3priceTV = (TextView) findViewById(R.id.buy3_price_tv);
		mBuy3priceTV.setTag(BUY);
		mBuy1priceTV.setText("--");
		mBuy2priceTV.setText("--");
		mBuy3priceTV.setText("--");

		mSell1priceTV = (TextView) findViewById(R.id.sell1_price_tv);
		mSell1priceTV.setTag(SELL);
		mSell2priceTV = (TextView) findViewById(R.id.sell2_price_tv);
		mSell2priceTV.setTag(SELL);
		mSell3priceTV = (TextView) findViewById(R.id.sell3_price_tv);
		mSell3priceTV.setTag(SELL);
		mSell1priceTV.setText("--");
		mSell2priceTV.setText("--");
		mSell3priceTV.setText("--");

		mBuy1AmountTV = (TextView) findViewById(R.id.buy1_amount_tv);
		mBuy2AmountTV = (TextView) findViewById(R.id.buy2_amount_tv);
		mBuy3AmountTV = (TextView) findViewById(R.id.buy3_amount_tv);
		mBuy1AmountTV.setText("--");
		mBuy2AmountTV.setText("--");
		mBuy3AmountTV.setText("--");

		mSell1AmountTV = (TextView) findViewById(R.id.sell1_amount_tv);
		mSell2AmountTV = (TextView) findViewById(R.id.sell2_amount_tv);
		mSell3AmountTV = (TextView) findViewById(R.id.sell3_amount_tv);
		mSell1AmountTV.setText("--");
		mSell2AmountTV.setText("--");
		mSell3AmountTV.setText("--");
	}

	/**
	 * Accepts exactly ten strings; null or any other length is ignored. Entry i goes to the view
	 * whose id name is "explain_tv" plus i+1, so strings[0] lands in explain_tv1 and strings[9] in
	 * explain_tv10, and the layout must define all ten ids.
	 */
	public void setExplainText(String[] strings) {
		if (strings == null || strings.length != 10)
			return;

		for (int i = 0; i < strings.length; i++) {
			TextView textView = (TextView) findViewById(getContext().getResources().getIdentifier("explain_tv" + String.valueOf(i + 1), "id",
					getContext().getPackageName()));
			textView.setText(strings[i]);
		}

	}

	/**
	 * Resets every price and volume to the "--" placeholder; colors set by setRealTimeData are
	 * kept.
	 */
	public void clear() {
		mBuy1priceTV.setText("--");
		mBuy2priceTV.setText("--");
		mBuy3priceTV.setText("--");
		mSell1priceTV.setText("--");
		mSell2priceTV.setText("--");
		mSell3priceTV.setText("--");

		mBuy1AmountTV.setText("--");
		mBuy2AmountTV.setText("--");
		mBuy3AmountTV.setText("--");
		mSell1AmountTV.setText("--");
		mSell2AmountTV.setText("--");
		mSell3AmountTV.setText("--");
	}

	private OnClickListener mBuySellListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Assumes each registered view is a TableRow whose child at index 1 is a price
			// TextView with an Integer tag. Rows with fewer than two children are ignored.
			TableRow view = (TableRow) v;
			if (view.getChildCount() > 1) {
				TextView textView = (TextView) view.getChildAt(1);
				if (mOnPriceSelectedListener != null) {
					// Nothing is reported without a listener or when the price text is empty.
					if (!CommonUtils.isEmptyText(textView.getText()))
						mOnPriceSelectedListener.onSelected(textView.getText().toString(), Integer.parseInt(textView.getTag().toString()));
				}
			}
		}
	};

	/**
	 * A Handler created without a Looper argument binds to the thread that constructs the view, so
	 * every posted update runs there.
	 */
	private Handler handler = new Handler();

	@Override
	public void setFiledData(Stock stock, QuoteSnapshotPacket filedData) {

	}

	private int getColor(float currentPrice, float lastPrice) {
		return ColorUtils2.getPriceColor(currentPrice, lastPrice);
	}

	@Override
	public void setRealTimeData(final Stock stock, final RealtimeQuotePacket realtimeQuotePacket) {
		// The Runnable reads the packet when it runs, not when this method is called.
		handler.post(new Runnable() {
			@Override
			public void run() {
				// If selectCode fails for the stock's code info, the view keeps all its previous
				// values.
				if (!realtimeQuotePacket.selectCode(stock.getCodeInfo())) {
					return;
				}

				// Decimal places from 0 to 4 pick a matching pattern, so 3 gives "0.000" and 12.5
				// prints as "12.500"; any other count keeps "0.00".
				int length = SecurityTypeConfig.getDecimalPlaces(stock.getCodeInfo());
				DecimalFormat df = new DecimalFormat("0.00");
				if (length == 2) {
					df = new DecimalFormat("0.00");
				} else if (length == 3) {
					df = new DecimalFormat("0.000");
				} else if (length == 0) {
					df = new DecimalFormat("0");
				} else if (length == 1) {
					df = new DecimalFormat("0.0");
				} else if (length == 4) {
					df = new DecimalFormat("0.0000");
				}

				mBuy1priceTV.setText("--");
				mBuy2priceTV.setText("--");
				mBuy3priceTV.setText("--");
				mSell1priceTV.setText("--");
				mSell2priceTV.setText("--");
				mSell3priceTV.setText("--");

				/** 买价 */
				float[] buyPrices = new float[5];
				realtimeQuotePacket.selectCode(stock.getCodeInfo());
				buyPrices[0] = realtimeQuotePacket.getBuyPrice1();
				buyPrices[1] = realtimeQuotePacket.getBuyPrice2();
				buyPrices[2] = realtimeQuotePacket.getBuyPrice3();
				/** 卖价 */
				float[] sellPrices = new float[5];
				sellPrices[0] = realtimeQuotePacket.getSellPrice1();
				sellPrices[1] = realtimeQuotePacket.getSellPrice2();
				sellPrices[2] = realtimeQuotePacket.getSellPrice3();

				/** 昨收 */
				String lastPriceStr = stock.getPrevPriceStr();

				/** 部分代码类型以昨结算价作为参考价 */
				if (CommonUtils.isCategory16384(stock.getCodeType())) {
					lastPriceStr = stock.getPrevSettlementPriceStr();
				}

				// A zero price marks an empty level and shows "--". Only indexes 0 to 2 of each
				// five-slot array are filled and read.
				if (buyPrices[0] != 0) {
					mBuy1priceTV.setText(df.format(buyPrices[0]));
				} else {
					mBuy1priceTV.setText("--");
				}
				if (buyPrices[1] != 0) {
					mBuy2priceTV.setText(df.format(buyPrices[1]));
				} else {
					mBuy2priceTV.setText("--");
				}
				if (buyPrices[2] != 0) {
					mBuy3priceTV.setText(df.format(buyPrices[2]));
				} else {
					mBuy3priceTV.setText("--");
				}
				if (sellPrices[0] != 0) {
					mSell1priceTV.setText(df.format(sellPrices[0]));
				} else {
					mSell1priceTV.setText("--");
				}
				if (sellPrices[1] != 0) {
					mSell2priceTV.setText(df.format(sellPrices[1]));
				} else {
					mSell2priceTV.setText("--");
				}
				if (sellPrices[2] != 0) {
					mSell3priceTV.setText(df.format(sellPrices[2]));
				} else {
					mSell3priceTV.setText("--");
				}

				// Colors change only when a reference price string exists. Each non-zero level is
				// colored by comparison with that reference, while an empty level gets the fixed
				// color -12237499.
				if (lastPriceStr != null) {
					float lastPrice = Float.valueOf(lastPriceStr);
					if (buyPrices[0] != 0) {
						mBuy1priceTV.setTextColor(getColor(buyPrices[0], lastPrice));
					} else {
						mBuy1priceTV.setTextColor(-12237499);
					}
					if (buyPrices[1] != 0) {
						mBuy2priceTV.setTextColor(getColor(buyPrices[1], lastPrice));
					} else {
						mBuy2priceTV.setTextColor(-12237499);
					}
					if (buyPrices[2] != 0) {
						mBuy3priceTV.setTextColor(getColor(buyPrices[2], lastPrice));
					} else {
						mBuy3priceTV.setTextColor(-12237499);
					}
					if (sellPrices[0] != 0) {
						mSell1priceTV.setTextColor(getColor(sellPrices[0], lastPrice));
					} else {
						mSell1priceTV.setTextColor(-12237499);
					}
					if (sellPrices[1] != 0) {
						mSell2priceTV.setTextColor(getColor(sellPrices[1], lastPrice));
					} else {
						mSell2priceTV.setTextColor(-12237499);
					}
					if (sellPrices[2] != 0) {
						mSell3priceTV.setTextColor(getColor(sellPrices[2], lastPrice));
					} else {
						mSell3priceTV.setTextColor(-12237499);
					}
				}
				long[] buyVolumes = new long[5];
				realtimeQuotePacket.selectCode(stock.getCodeInfo());
				// Volumes are multiplied by the packet's unit factor only when isHkCategory is
				// true for the code type; otherwise the factor stays 1. A bid-1 volume of 5 with a
				// unit factor of 100 is therefore formatted as 500.
				int decimalPlaces = 1;
				if (CommonUtils.isHkCategory(stock.getCodeType())) {
					decimalPlaces = realtimeQuotePacket.getUnitFactor();
				}
				buyVolumes[0] = realtimeQuotePacket.getBid1Volume() * decimalPlaces;
				buyVolumes[1] = realtimeQuotePacket.getBid2Volume() * decimalPlaces;
				buyVolumes[2] = realtimeQuotePacket.getBid3Volume() * decimalPlaces;
				long[] sellVolumes = new long[5];
				sellVolumes[0] = realtimeQuotePacket.getAsk1Volume() * decimalPlaces;
				sellVolumes[1] = realtimeQuotePacket.getAsk2Volume() * decimalPlaces;
				sellVolumes[2] = realtimeQuotePacket.getAsk3Volume() * decimalPlaces;

				// The positive check uses the raw packet volume, while the text shows the scaled
				// volume.
				if (realtimeQuotePacket.getBid1Volume() > 0) {
					mBuy1AmountTV.setText(AmountFormatter.format(buyVolumes[0]));
				} else {
					mBuy1AmountTV.setText("--");
				}
				if (realtimeQuotePacket.getAsk1Volume() > 0) {
					mSell1AmountTV.setText(AmountFormatter.format(sellVolumes[0]));
				} else {
					mSell1AmountTV.setText("--");
				}
				// Level 2 and 3 volumes are written only when the code is neither isHkCategory nor
				// hasMarket16384. In those other cases the views keep their earlier text, which is
				// "--" after construction or clear, because volumes are not reset at the start of
				// the update.
				if (!CommonUtils.isHkCategory(stock.getCodeInfo().getCodeType()) && !CommonUtils.hasMarket16384(stock.getCodeInfo())) {
					if (realtimeQuotePacket.getBid2Volume() > 0) {
						mBuy2AmountTV.setText(AmountFormatter.format(buyVolumes[1]));
					} else {
						mBuy2AmountTV.setText("--");
					}
					if (realtimeQuotePacket.getBid3Volume() > 0) {
						mBuy3AmountTV.setText(AmountFormatter.format(buyVolumes[2]));
					} else {
						mBuy3AmountTV.setText("--");
					}
					if (realtimeQuotePacket.getAsk2Volume() > 0) {
						mSell2AmountTV.setText(AmountFormatter.format(sellVolumes[1]));
					} else {
						mSell2AmountTV.setText("--");
					}
					if (realtimeQuotePacket.getAsk3Volume() > 0) {
						mSell3AmountTV.setText(AmountFormatter.format(sellVolumes[2]));
					} else {
						mSell3AmountTV.setText("--");
					}
				}
			}
		});
	}

	@Override
	public void setStock(Stock stock) {

	}

	@Override
	public void setReceiveAutoData(boolean isfalse) {

	}

	@Override
	public void setRealTimeData(Stock stock, Bundle bundle) {

	}

	@Override
	public void addNeedRequestField(Stock stock, List<Byte> fieldList) {

	}

	/**
	 * clearData does nothing; clear is the method that resets the texts.
	 */
	@Override
	public void clearData() {

	}
}
