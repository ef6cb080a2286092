/*
 * Fills a grid of quote detail fields (open, previous close, high, low, volume, current amount,
 * turnover, order ratio, outer and inner plate, turnover rate) from quote packets. After inflation
 * it looks up its TextViews by id, so it has to be inflated from a layout that contains them
 * before any data arrives. setFiledData stores the snapshot's five-day volume and total
 * capitalization and shows its high and low; setRealTimeData with a RealtimeQuotePacket then
 * refreshes the whole grid, using that five-day volume for the turnover rate. All text changes are
 * posted to a Handler rather than made in the calling thread, and clearData resets the main price
 * and volume fields to the no-data string.
 */
package com.wellebex.quote.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.armo.quote.initdata.SecuTypeTime;
import com.wellebex.armo.sdk.common.busi.util.QuoteMath;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.ColorUtils2;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_quote.R;
import com.wellebex.winner.business.hswidget.hsinterferce.ColligateComponent;

import java.text.DecimalFormat;
import java.util.List;

public class ColligateFundDetailDownView extends LinearLayout implements ColligateComponent
{

	private Stock mStock;
	private TextView openValue;
	private TextView higestPrice;
	private TextView preCloseValue;
	private TextView lowestPrice;
	private TextView chengJiaoLiangValue;
	private TextView currentAmount;
	private TextView chengJiaoEValue;
	private TextView volumnRate;
	private TextView orderRate;
	private TextView outerPlate;
	private TextView trays;
	private long fiveDayVol;
	private float capitalizationTotal;
	private float priceUint = 1000f;
	private float price = 0.0f;

	public ColligateFundDetailDownView(Context context)
	{
		super(context);
	}

	public ColligateFundDetailDownView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

	}

	/**
	 * The TextView fields are set only here; until inflation finishes they are null.
	 */
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		initViews();

	}

	private void initViews()
	{
		openValue = findTextViewById(R.id.TV_open_price_value);
		higestPrice = findTextViewById(R.id.TV_highest_price_value);
		preCloseValue = findTextViewById(R.id.TV_pre_close_value);
		lowestPrice = findTextViewById(R.id.TV_lowest_price_value);
		chengJiaoLiangValue = findTextViewById(R.id.TV_cheng_jiao_liang_value);
		currentAmount = findTextViewById(R.id.TV_current_amount_value);
		chengJiaoEValue = findTextViewById(R.id.TV_cheng_jiao_e_value);
		findTextViewById(R.id.TV_huan_shou_label_value);
		volumnRate = findTextViewById(R.id.TV_volume_rate_value);
		orderRate = findTextViewById(R.id.TV_order_rate_value);
		outerPlate = findTextViewById(R.id.TV_outerplate_value);
		trays = findTextViewById(R.id.TV_trays_value);
	}

	private TextView findTextViewById(int rid)
	{
		return ((TextView) findViewById(rid));
	}

	private String hPrice;
	private String lPrice;

	/**
	 * Total capitalization is stored multiplied by 10000; fiveDayVol must be set here before
	 * realtime data for the turnover rate to use it.
	 */
	@Override
	public void setFiledData(Stock s, QuoteSnapshotPacket snap)
	{
		mStock = s;

		price = snap.getNewPrice();
		capitalizationTotal = snap.getCapitalizationTotal() * 10000f;
		fiveDayVol = snap.getFiveDayVol();

		hPrice = snap.getMaxPriceStr();
		lPrice = snap.getMinPriceStr();
		// The runnable reads hPrice and lPrice when it runs, so a second call before then shows
		// only the newer values.
		handler.post(new Runnable()
		{
			public void run()
			{
				higestPrice.setText(hPrice);
				lowestPrice.setText(lPrice);
			}
		});

	}

	@Override
	public void setRealTimeData(final Stock stock, final Bundle bundle)
	{

	}

	@Override
	public void addNeedRequestField(Stock stock, List<Byte> requestFieldIds)
	{

	}

	@Override
	public void setReceiveAutoData(boolean receiveAutoData)
	{

	}

	@Override
	public void setStock(Stock stock)
	{

	}

	/**
	 * All work is posted, so it runs later on the handler's thread, not during this call.
	 */
	@Override
	public void setRealTimeData(final Stock stock, final RealtimeQuotePacket quote)
	{
		handler.post(new Runnable()
		{
			public void run()
			{
				// Ignores a packet that does not carry this stock's code.
				if (!quote.selectCode(stock.getCodeInfo()))
				{

					return;
				}

				DecimalFormat df = SecurityTypeConfig.getDecimalFormat(stock.getCodeInfo());

				price = quote.getNewPrice();
				float openPrice = quote.getLastPrice();
				if (openPrice > 0)
				{
					openValue.setTextColor(ColorUtils2.getPriceColor(openPrice, stock.getPrevClosePrice()));
					openValue.setText(df.format(openPrice));
				}
				else
				{
					openValue.setText(getContext().getResources().getString(R.string.no_data));
				}
				preCloseValue.setText(stock.getPrevPriceStr());
				int times = QuoteMath.getPriceScale(stock.getCodeInfo());
				// Volume is divided by the code's price scale before formatting; zero or less
				// shows the no-data string.
				long volume = quote.getVolume() / times;
				if (volume > 0)
				{
					chengJiaoLiangValue.setText(CommonUtils.formatNumber(volume + "", 2));
				}
				else
				{
					chengJiaoLiangValue.setText(getContext().getResources().getString(R.string.no_data));
				}

				orderRate.setText(quote.getBuySellRatio());
				orderRate.setTextColor(ColorUtils2.getOrderRateColor(quote));

				int mul = quote.getUnitFactor();
				// The unit factor divides the current amount; it falls back to 1 when it is 1 or
				// less or when the market code equals 8192.
				if (mul <= 1 || quote.getCurrentCodeInfo().getMarket() == 8192)
				{
					mul = 1;
				}

				String currentAmountStr = CommonUtils.formatNumber(
						SecurityTypeConfig.getDecimalFormat(quote.getCurrentCodeInfo())
								.format(quote.getTickAmount() / mul), 2);
				currentAmount.setText(currentAmountStr);

				List<SecuTypeTime> secuTypeTimes = null;

				// Trading sessions from the app configuration take precedence; otherwise the
				// defaults for the stock's code type are used.
				if (AppConfigManager.getInstance().getDataConfig().getOpenCloseTimes(stock.getCodeInfo()) == null)
				{
					secuTypeTimes = SecurityTypeConfig.getInstance().getTradeTimes(stock.getCodeType());
				}
				else
				{
					secuTypeTimes = AppConfigManager.getInstance().getDataConfig().getOpenCloseTimes(stock.getCodeInfo());

				}

				volumnRate.setText(quote.getTurnoverRate(fiveDayVol, secuTypeTimes));
				higestPrice.setText(quote.getHighPriceString());
				if (quote.getHighPrice() > 0 && stock.getPrevClosePrice() > 0)
				{
					higestPrice.setTextColor(ColorUtils2.getPriceColor(quote.getHighPrice(), stock.getPrevClosePrice()));
				}
				lowestPrice.setText(quote.getLowPriceString());
				if (quote.getLowPrice() > 0 && stock.getPrevClosePrice() > 0)
				{
					lowestPrice.setTextColor(ColorUtils2.getPriceColor(quote.getLowPrice(), stock.getPrevClosePrice()));
				}

				// Kind 0 also resets the divisor, but only for the outer and inner plate values,
				// since currentAmount was already formatted.
				if (stock.getCodeInfo().getKind() == 0)
				{
					mul = 1;
				}

				String outerPlateValue = quote.getTickBuyAmount() / (float) mul + "";
				outerPlate.setText(CommonUtils.formatNumber(outerPlateValue, 2));
				// Outer and inner plate use fixed colour ints rather than a colour relative to the
				// previous close.
				outerPlate.setTextColor(-898729);

				String traysValue = quote.getTickSellAmount() / (float) mul + "";

				trays.setText(CommonUtils.formatNumber(traysValue, 2));
				trays.setTextColor(-16275622);

				String chengJiaoValueStr = CommonUtils.formatNumber(quote.getTotalMoneyString(), 2);
				chengJiaoEValue.setText(chengJiaoValueStr);

				invalidate();
			}
		});
	}

	/**
	 * Only six fields are reset; current amount, order ratio, turnover rate and the plates keep
	 * their last values.
	 */
	@Override
	public void clearData()
	{
		String noData = getResources().getString(R.string.no_data);
		openValue.setText(noData);
		higestPrice.setText(noData);
		preCloseValue.setText(noData);
		lowestPrice.setText(noData);
		chengJiaoLiangValue.setText(noData);
		chengJiaoEValue.setText(noData);
	}

	/**
	 * Created with no Looper argument, so it posts to the thread that constructs the view.
	 */
	private Handler handler = new Handler();

}
