/*
 * Shows a ten-row order book (buy1–buy5 and sell1–sell5) with a price and a volume per row, plus a
 * bar that splits the level-one buy and sell volumes. Three entry points take quote data:
 * setRealTimeData with a RealtimeQuotePacket, setHKMultilevelQuoteRtdAutoPacket with a
 * FiveLevelQuote, and setHKAnsRealTimeMultiLevelPacket with an HkMultiLevelPacket. Each posts its
 * work to a Handler, so the views are written on the thread that built this view. All three fill
 * the same two view lists, indexed 0–4 for buy1–buy5 and 5–9 for sell1–sell5, through
 * setPriceText, setAmountText and setWeight. Tapping a row reports a text and a numeric tag to the
 * OnPriceSelected listener.
 */
package com.wellebex.winner.business.hswidget.fiveprice;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.quote.FiveLevelQuote;
import com.wellebex.armo.sdk.common.busi.quote.QuoteListResponse;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.armo.sdk.common.busi.quote.multilevel.HkMultiLevelPacket;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.AmountFormatter;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.R;
import com.wellebex.winner.business.hswidget.hsinterferce.ColligateComponent;
import com.wellebex.winner.business.thirdwidget.autofittext.AutofitTextView;
import com.wellebex.winner.business.utils.StockMarkerUtils;
import com.wellebex.winner.skin_module.SkinManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 五档行情View
 */
public class FivePriceInfoView extends FrameLayout implements ColligateComponent {

	/**
	 * All ten rows share this listener. The clicked view is cast to LinearLayout and its second
	 * child to TextView. Rows with fewer than two children, an empty text or no listener do
	 * nothing.
	 */
	private View.OnClickListener mBuySellListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int size = ((LinearLayout) v).getChildCount();
			if (size > 1) {
				TextView tv = (TextView) ((LinearLayout) v).getChildAt(1);
				// The child's tag must have a numeric string form, such as the BUY or SELL
				// Integers; otherwise Integer.parseInt throws.
				if(mOnPriceSelectedListener!=null&&!CommonUtils.isEmptyText(tv.getText()))mOnPriceSelectedListener.onSelected(tv.getText().toString(),Integer.parseInt(tv.getTag().toString()));
			}
		}
	};
	/**
	 * These two views are the halves of the level-one volume bar. setWeight replaces their
	 * LinearLayout params, giving the buy half the buy share as its weight and the sell half the
	 * rest.
	 */
	private View mBuy1AmountWeight;
	private View mSell1AmountWeight;

	/** 价格 **/
	private List<TextView> priceTextViewList;
	/** 数量 **/
	private List<TextView> amountTextViewList;
	/** 科创板盘 **/
	private LinearLayout kcbPanVolumnTr;
	/**
	 * These extra rows are shown only while a RealtimeQuotePacket reports trading status 1, and
	 * hidden otherwise.
	 */
	private LinearLayout kcbPanMoneyTr;
	private AutofitTextView kcbPanVolumnTv;
	private AutofitTextView kcbPanMoenyTv;
	/**
	 * These are the tag values stored on the price views and passed to onSelected: views 0–4 carry
	 * BUY and views 5–9 carry SELL.
	 */
	public static final int SELL = 1;
	public static final int BUY = 2;

	private OnPriceSelected mOnPriceSelectedListener;

	public void setPriceSelectedListener(OnPriceSelected listener) {
		this.mOnPriceSelectedListener = listener;
	}

	/**
	 * Built with no Looper argument, so it binds to the Looper of the thread that constructs the
	 * view; every data setter posts through it.
	 */
	Handler handler=new Handler();

	/**
	 * All three constructors inflate the same layout and look up the views, so the lists and
	 * fields are set once construction ends.
	 */
	public FivePriceInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setContentView();
	}

	public FivePriceInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setContentView();
	}

	public FivePriceInfoView(Context context) {
		super(context);
		setContentView();
	}

	/**
	 * Inflating with this as root attaches the table as children of this FrameLayout, which
	 * initViews then searches by id.
	 */
	private void setContentView() {
		inflate(getContext(), R.layout.trade_five_sellbuy_table, this);
		initViews();
	}

	private void initViews() {
		findViewById(R.id.sell5_tr).setOnClickListener(mBuySellListener);
		findViewById(R.id.sell4_tr).setOnClickListener(mBuySellListener);
		findViewById(R.id.sell3_tr).setOnClickListener(mBuySellListener);
		findViewById(R.id.sell2_tr).setOnClickListener(mBuySellListener);
		findViewById(R.id.sell1_tr).setOnClickListener(mBuySellListener);
		findViewById(R.id.buy1_tr).setOnClickListener(mBuySellListener);
		findViewById(R.id.buy2_tr).setOnClickListener(mBuySellListener);
		findViewById(R.id.buy3_tr).setOnClickListener(mBuySellListener);
		findViewById(R.id.buy4_tr).setOnClickListener(mBuySellListener);
		findViewById(R.id.buy5_tr).setOnClickListener(mBuySellListener);
		
		mSell1AmountWeight = findViewById(R.id.sell1_amount);
		mBuy1AmountWeight = findViewById(R.id.buy1_amount);

        kcbPanVolumnTr= (LinearLayout) findViewById(R.id.kcb_pan_volumn_tr);
        kcbPanVolumnTv= (AutofitTextView) findViewById(R.id.kcb_pan_volumn);

        kcbPanMoneyTr= (LinearLayout) findViewById(R.id.kcb_pan_money_tr);
        kcbPanMoenyTv= (AutofitTextView) findViewById(R.id.kcb_pan_money);

		// The order matters: index i here and in amountTextViewList is the same level, matching
		// the ten-element arrays built in the data setters.
		priceTextViewList = new ArrayList<TextView>() {
			{
				add((TextView) findViewById(R.id.buy1_price_tv));
				add((TextView) findViewById(R.id.buy2_price_tv));
				add((TextView) findViewById(R.id.buy3_price_tv));
				add((TextView) findViewById(R.id.buy4_price_tv));
				add((TextView) findViewById(R.id.buy5_price_tv));
				add((TextView) findViewById(R.id.sell1_price_tv));
				add((TextView) findViewById(R.id.sell2_price_tv));
				add((TextView) findViewById(R.id.sell3_price_tv));
				add((TextView) findViewById(R.id.sell4_price_tv));
				add((TextView) findViewById(R.id.sell5_price_tv));
			}
		};

		for(int i=0;i<priceTextViewList.size();i++){
			if(i<5){
				priceTextViewList.get(i).setTag(BUY);
			}else{
				priceTextViewList.get(i).setTag(SELL);
			}
		}

		amountTextViewList = new ArrayList<TextView>() {
			{
				add((TextView) findViewById(R.id.buy1_amount_tv));
				add((TextView) findViewById(R.id.buy2_amount_tv));
				add((TextView) findViewById(R.id.buy3_amount_tv));
				add((TextView) findViewById(R.id.buy4_amount_tv));
				add((TextView) findViewById(R.id.buy5_amount_tv));
				add((TextView) findViewById(R.id.sell1_amount_tv));
				add((TextView) findViewById(R.id.sell2_amount_tv));
				add((TextView) findViewById(R.id.sell3_amount_tv));
				add((TextView) findViewById(R.id.sell4_amount_tv));
				add((TextView) findViewById(R.id.sell5_amount_tv));
			}
		};
	
	}


	/**
	 * 设置五档行情的解释
	 * 
	 * @param strings
	 *            解释文字依次设置到explain_tv1至explain_tv10
	 */
	public void setExplainText(String[] strings) {
		// Exactly ten strings are required; a null array or one of any other length leaves the
		// current texts unchanged.
		if (strings == null || strings.length != 10) {
			return;
		}
		for (int i = 0; i < strings.length; i++) {
			// Ids are resolved by name at run time, so strings[0] goes to explain_tv1 and
			// strings[9] to explain_tv10.
			TextView tv = (TextView) findViewById(getContext().getResources().getIdentifier("explain_tv" + String.valueOf(i + 1), "id", getContext().getPackageName()));
			tv.setText(strings[i]);
		}
	}

	/**
	 * 清空所有数据
	 */
	public void clear() {
		// Resets every price and volume to "--" and the bar to equal halves. The extra
		// trading-status rows are not touched.
		for (TextView aPriceTextViewList : priceTextViewList) {
			aPriceTextViewList.setText("--");
		}
		for (TextView anAmountTextViewList : amountTextViewList) {
			anAmountTextViewList.setText("--");
		}
		setWeight(1,1);
	}

	private void setWeight(long bid1Amount, long ask1Amount){
		// When both volumes are zero or below, both become 1, so an empty book splits evenly;
		// clear() also passes 1 and 1, giving 0.5 each.
		if(bid1Amount<=0&&ask1Amount<=0){
			bid1Amount=1;
			ask1Amount=1;
		}
		// This is the buy share of the summed volumes: bid 300 and ask 100 give left = 300/400 =
		// 0.75, so the buy half gets weight 0.75 and the sell half 0.25.
		float left=(bid1Amount*1.0f/(bid1Amount+ask1Amount));
		mBuy1AmountWeight.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, left));
		mSell1AmountWeight.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1-left));
	}

	/**
	 * Computed on the first setPriceText call and then kept for the life of this view.
	 */
	private int skinFlag = -1;//-1标志没有获取到皮肤信息；0-不做特殊处理 1-黑底颜色修改
	/**
	 * A value of zero means no price and shows "--"; any other value is formatted with the stock's
	 * DecimalFormat. The colour comes from StockMarkerUtils.getChangeColor given the price and the
	 * previous close, and the skin check below may then replace it.
	 */
	private void setPriceText(TextView textView, DecimalFormat decimalFormat, float value, float avg_prevclose) {
		String text="--";
		if(value!=0){
			text=decimalFormat.format(value);
		}
		textView.setText(text);
		textView.setTextColor(StockMarkerUtils.getChangeColor(value, avg_prevclose));
		if(skinFlag==-1){
			skinFlag=0;
			// The flag becomes 1 only when the skin is "night" and the buy1 volume view's current
			// colour equals _666666; in every other case it stays 0.
			String currentSkin = SkinManager.getInstance().getCurrentSkin();
			if(currentSkin.equals("night")){
				if(amountTextViewList.get(0).getCurrentTextColor() == getResources().getColor(R.color._666666)){
					skinFlag = 1;
				}
			}
		}
		// With flag 1, a price whose colour equals _cacaca is drawn in _333333 instead.
		if(skinFlag>0){
			if(textView.getCurrentTextColor() == getResources().getColor(R.color._cacaca)){
				textView.setTextColor(getResources().getColor(R.color._333333));
			}
		}

	}

	/**
	 * Volumes of zero or below show "--"; positive volumes go through AmountFormatter.format.
	 */
	private void setAmountText(TextView textView, long value) {
		String text="--";
		if (value > 0) {
			text = AmountFormatter.format(value);
		}
		textView.setText(text);
	}

	/**
	 * These ColligateComponent callbacks are left empty; only the RealtimeQuotePacket overload of
	 * setRealTimeData has a body.
	 */
	@Override
	public void setFiledData(Stock stock, QuoteSnapshotPacket response) {
	}
	
	@Override
	public void setRealTimeData(final Stock stock, final RealtimeQuotePacket packet) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Packets whose code does not match the stock's code are dropped inside the posted
				// task.
				if (!packet.selectCode(stock.getCodeInfo())) {
					return;
				}
				if(packet.getFunctionId() == 769){
					//不处理
					return;
				}

				// Trading status 1 reuses the level-one rows. Buy1 shows the high limit and
				// deliver volume, and sell1 shows the low limit and previous settlement. The extra
				// rows show market state divided by price scale, and the price step.
				if(packet.getTradingStatus()==1){
					kcbPanVolumnTr.setVisibility(View.VISIBLE);
					kcbPanMoneyTr.setVisibility(View.VISIBLE);
					kcbPanVolumnTv.setText(AmountFormatter.format(packet.getMarketState()/packet.getPriceScale()));
					kcbPanMoenyTv.setText(AmountFormatter.format((long)packet.getPriceStep()));
					// clear() runs first so the other eight levels read "--"; the writes below
					// then overwrite only the level-one slots.
					clear();
					if(packet.getDeliverVolume()>0){
						amountTextViewList.get(0).setText(AmountFormatter.format(packet.getDeliverVolume()));
					}else{
						amountTextViewList.get(0).setText("--");
					}
					if(packet.getPrevSettlement()>0){
						amountTextViewList.get(5).setText(AmountFormatter.format((long) packet.getPrevSettlement()));
					}else{
						amountTextViewList.get(5).setText("--");
					}
					DecimalFormat decimalFormat = SecurityTypeConfig.getDecimalFormat(stock.getCodeInfo());
					float avg_prevclose=stock.getPrevClosePrice();
					setPriceText(priceTextViewList.get(0), decimalFormat, packet.getHighLimit(),avg_prevclose);
					setPriceText(priceTextViewList.get(5), decimalFormat, packet.getLowLimit(),avg_prevclose);
					// The bar uses the same two values written into the level-one volume slots.
					setWeight(packet.getDeliverVolume(),(long)packet.getPrevSettlement());
				}else{
					kcbPanVolumnTr.setVisibility(View.GONE);
					kcbPanMoneyTr.setVisibility(View.GONE);
					DecimalFormat decimalFormat = SecurityTypeConfig.getDecimalFormat(stock.getCodeInfo());
					float avg_prevclose=stock.getPrevClosePrice();

					// The order matches priceTextViewList: bids 1–5, then asks 1–5.
					float[] prices = new float[]{ packet.getBid1Price(), packet.getBid2Price(), packet.getBid3Price(),
							packet.getBid4Price(), packet.getBuyPrice5(), packet.getAsk1Price(), packet.getAsk2Price(),
							packet.getAsk3Price(), packet.getAsk4Price(), packet.getSellPrice5() };

					for (int i = 0; i < 10; i++) {
						setPriceText(priceTextViewList.get(i), decimalFormat, prices[i],avg_prevclose);
					}

					// Volumes are multiplied by the packet's unit factor only for codes where
					// isHkCategory is true; a bid1 volume of 20 with factor 100 shows as 2000.
					int factor = 1;
					if (CommonUtils.isHkCategory(stock.getCodeInfo().getCodeType())) {
						factor = packet.getUnitFactor();
					}

					long[] amounts = new long[]{ packet.getBid1Volume() * factor, packet.getBid2Volume() * factor, packet.getBid3Volume() * factor,
							packet.getBid4Volume() * factor, packet.getBid5Volume() * factor, packet.getAsk1Volume() * factor, packet.getAsk2Volume() * factor,
							packet.getAsk3Volume() * factor, packet.getAsk4Volume() * factor, packet.getAsk5Volume() * factor };

					// For those codes, or where hasMarket16384 is true, only the level-one volumes
					// (indices 0 and 5) are written, and the other eight volume views keep their
					// previous text.
					if (CommonUtils.isHkCategory(stock.getCodeInfo().getCodeType()) || CommonUtils.hasMarket16384(stock.getCodeInfo())) {
						setAmountText(amountTextViewList.get(0), amounts[0]);
						setAmountText(amountTextViewList.get(5), amounts[5]);
					} else {
						for (int i = 0; i < 10; i++) {
							setAmountText(amountTextViewList.get(i), amounts[i]);
						}
					}
					// The bar reflects the level-one bid and ask volumes after the factor.
					setWeight(amounts[0],amounts[5]);
				}

			}
		});

	}

	@Override
	public void addNeedRequestField(Stock info, List<Byte> allField) {
	}


	@Override
	public void setStock(Stock stock) {

	}


	@Override
	public void setRealTimeData(final Stock stock, final Bundle bundle) {
	}

	@Override
	public void clearData() {

	}

	@Override
	public void setReceiveAutoData(boolean isReceiveAutoData) {

	}

	/**
	 * 五档点击回调
	 */
	public interface OnPriceSelected {
		/**
		 * @param text 价格
		 * @param tag  2买 1卖 查看{@link FivePriceInfoView#SELL}， {@link FivePriceInfoView#BUY}
		 */
		void onSelected(String text, int tag);
	}

	/**
	 * Fills all ten levels from a FiveLevelQuote, with no unit factor and no trading-status case.
	 * The response must be a FiveLevelQuote; any other type makes the cast throw
	 * ClassCastException inside the posted task.
	 */
	public void setHKMultilevelQuoteRtdAutoPacket(final Stock stock,final QuoteListResponse response) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				FiveLevelQuote packet = (FiveLevelQuote) response;
				// Quotes for a different code are ignored (the push's own code check).
				if (packet.updateCodeInfo(stock.getCodeInfo())) {
					DecimalFormat decimalFormat = SecurityTypeConfig.getDecimalFormat(stock.getCodeInfo());
					float avg_prevclose = stock.getPrevClosePrice();
					float[] ps = {
							packet.getBuyPrice1(),
							packet.getBuyPrice2(),
							packet.getBuyPrice3(),
							packet.getBuyPrice4(),
							packet.getBuyPrice5(),
							packet.getSellPrice1(),
							packet.getSellPrice2(),
							packet.getSellPrice3(),
							packet.getSellPrice4(),
							packet.getSellPrice5()
					};

					for (int i = 0; i < 10; i++) {
						setPriceText(priceTextViewList.get(i), decimalFormat, ps[i], avg_prevclose);
					}
					long[] ammounts = new long[]{
							packet.getBuyVolume1(),
							packet.getBuyVolume2(),
							packet.getBuyVolume3(),
							packet.getBuyVolume4(),
							packet.getBuyVolume5(),
							packet.getSellVolume1(),
							packet.getSellVolume2(),
							packet.getSellVolume3(),
							packet.getSellVolume4(),
							packet.getSellVolume5(),
					};

					for (int i = 0; i < 10; i++) {
						setAmountText(amountTextViewList.get(i), ammounts[i]);
					}
					setWeight(ammounts[0],ammounts[5]);
				}
			}
		});
	}

	/**
	 * Works like the method above but takes an HkMultiLevelPacket and has no code check, so every
	 * packet passed in is drawn for the given stock.
	 */
	public void setHKAnsRealTimeMultiLevelPacket(final Stock stock,final HkMultiLevelPacket packet) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				DecimalFormat decimalFormat = SecurityTypeConfig.getDecimalFormat(stock.getCodeInfo());
				float avg_prevclose=stock.getPrevClosePrice();

				float[] prices = new float[]{ 
						packet.getBid1Price(),
						packet.getBid2Price(),
						packet.getBid3Price(),
						packet.getBid4Price(),
						packet.getBuyPrice5(),
						packet.getAsk1Price(),
						packet.getAsk2Price(),
						packet.getAsk3Price(),
						packet.getAsk4Price(),
						packet.getSellPrice5()
				};

				for (int i = 0; i < 10; i++) {
					setPriceText(priceTextViewList.get(i), decimalFormat, prices[i],avg_prevclose);
				}

				long[] ammounts = new long[]{
						packet.getBid1Volume(),
						packet.getBid2Volume(),
						packet.getBid3Volume(),
						packet.getBid4Volume(),
						packet.getBid5Volume(),
						packet.getAsk1Volume(),
						packet.getAsk2Volume(),
						packet.getAsk3Volume(),
						packet.getAsk4Volume(),
						packet.getAsk5Volume(),
				};

				// All ten volumes are written here, unlike the isHkCategory branch of
				// setRealTimeData, which writes only level one.
				for (int i = 0; i < 10; i++) {
					setAmountText(amountTextViewList.get(i), ammounts[i]);
				}

				setWeight(ammounts[0],ammounts[5]);
			}
		});
	}
}
