/*
 * Shows the quote-board panel of an option: a grid of text views filled from snapshot and
 * real-time quote packets, an implied volatility computed locally, and either five Greeks fetched
 * by a cloud quote request or a leverage figure. Snapshot updates set the fixed fields and the
 * contract terms (strike, call or put, expiry), real-time updates set the moving prices and
 * volumes, and the underlying's price and the quote date arrive through separate setters. Each
 * update writes into a shared key-to-text map and then posts a redraw that copies the map into the
 * views whose tag matches a key. Implied volatility is recomputed whenever one of its inputs
 * changes, using whatever values are held at that moment, so early results may rest on the fields'
 * zero defaults.
 */
package com.wellebex.quote.integration.option.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.OptionInfo;
import com.wellebex.armo.sdk.common.busi.util.QuoteMath;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.AmountFormatter;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.integration.option.model.BlackScholesModel;
import com.wellebex.quote.integration.option.model.QuoteDate;
import com.wellebex.quote.utils.OpenAPIRequestHelper;
import com.wellebex.winner.skin_module.SkinManager;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 期权行情的盘口部分
 * 本地逻辑实现了计算隐含波动率，云端接口实现了delta gamma theta rho vega五个希腊字母的获取
 */
public class OptionHandicapView extends LinearLayout implements QuoteDate
{
	//隐含波动率
	private TextView yinBoLvTv;
	//期权的最新价
	private float newPrice;
	//行权价
	private float exercisePrice;
	//标准期权合约(true为认购,false为认沽)
	private boolean isCallOrPut;
	//到期日
	private String expireDateStr;
	//行情日期
	private String quoteDateStr;
	//剩余日期
	private int leftDay;
	//存放剩下的fields的控件的集合
	private List<TextView> fieldsValueList = new ArrayList<TextView>();
	//获取数据的map,key是fieldName,value是fieldValue
	private HashMap<String, String> fieldsValueHashMap = new HashMap<String, String>();

	//格式化数字
	private DecimalFormat decimalFormat = new DecimalFormat("#0.0000");
	//标的证券的最新价
	private float optionUnderlyingNewPrice;

	/**
	 * Lot size used to divide volume, open interest and the outer and inner trade amounts; it is
	 * set from the snapshot, so it stays 1 until the first snapshot arrives.
	 */
	protected int hand = 1;

	private TextView deltaLabel;
	private TextView deltaTv;
	private TextView gammaLabel;
	private TextView gammaTv;
	private TextView thetaLabel;
	private TextView thetaTv;
	private TextView rhoLabel;
	private TextView rhoTv;
	private TextView vegaOrleverageLabel;
	private TextView vegaOrleverageTv;

	//是否有云端期权指标查看权限，true：希腊字母从云端接口获取，false：不显示希腊字母，显示杠杆率
	private boolean hasServicePermission;

	public OptionHandicapView(Context context) {
        super(context);
        initView(context);
    }

    public OptionHandicapView(Context context, @Nullable  AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context)
    {
		// Read once at construction; for the view's lifetime it decides whether the Greek rows are
		// shown and whether the last slot holds Vega or leverage.
		hasServicePermission= AppConfigManager.getInstance().getParamConfig().getBoolean("is_show_option_cloud_zhibiao");

        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
    	// Inflating into this view must come before the two lookups below, since
    	// initFieldValueList reads the rows' children.
    	LayoutInflater.from(getContext()).inflate(R.layout.stock_option_handicap_view, this);
        // Cleared so the list holds only the children of the two rows gathered next.
        fieldsValueList.clear();
        initFieldValueList((LinearLayout) findViewById(R.id.field_value_row1));
        initFieldValueList((LinearLayout) findViewById(R.id.field_value_row2));

        SkinManager.getInstance().applySkinToView(this);
		yinBoLvTv=(TextView)findViewById(R.id.yinbolv);

		deltaLabel=(TextView)findViewById(R.id.delta_label);
		deltaTv=(TextView)findViewById(R.id.delta);
		gammaLabel=(TextView)findViewById(R.id.gamma_label);
		gammaTv=(TextView)findViewById(R.id.gamma);
		thetaLabel=(TextView)findViewById(R.id.theta_label);
		thetaTv=(TextView)findViewById(R.id.theta);
		rhoLabel=(TextView)findViewById(R.id.rho_label);
		rhoTv=(TextView)findViewById(R.id.rho);

		vegaOrleverageLabel=(TextView)findViewById(R.id.vega_label);
		vegaOrleverageTv=(TextView)findViewById(R.id.vega);

		// With permission off the four Greek rows are gone, while the last slot keeps its views
		// and is relabelled for leverage, which updateRealTimeData fills.
		deltaLabel.setVisibility(hasServicePermission?VISIBLE:GONE);
		deltaTv.setVisibility(hasServicePermission?VISIBLE:GONE);
		gammaLabel.setVisibility(hasServicePermission?VISIBLE:GONE);
		gammaTv.setVisibility(hasServicePermission?VISIBLE:GONE);
		thetaLabel.setVisibility(hasServicePermission?VISIBLE:GONE);
		thetaTv.setVisibility(hasServicePermission?VISIBLE:GONE);
		rhoLabel.setVisibility(hasServicePermission?VISIBLE:GONE);
		rhoTv.setVisibility(hasServicePermission?VISIBLE:GONE);
		vegaOrleverageLabel.setText(hasServicePermission?"Vega":"杠杆率");


	}

	/**
	 * 初始化盘口所有的控件,并根据控件的tag放在fieldsValueList集合中,控件放到集合的顺序与网格上填写的数据无关
	 */
	private void initFieldValueList(LinearLayout layout) {
		// Every child of the row is cast to TextView, so the row layouts must contain only text
		// views; a child is kept only if it also carries a plain tag, which updateView uses as its
		// map key.
		int count = layout.getChildCount();
		for(int i=0;i<count;i++){
			TextView tv = (TextView) layout.getChildAt(i);
			// The skin attribute is stored under its own key, so it does not replace the plain tag
			// checked below.
			tv.setTag(R.id.skin_tag_id,"skin:tc_333333_cacaca:textColor");
			if(tv.getTag()!=null){
				fieldsValueList.add(tv);
			}
		}
	}

	/**
     * 更新仅存粹在行情快照上的字段数据, 是盘中不会变的数据 比如涨停价 跌停价
     */
	public void updateFiledData(Stock stock, QuoteSnapshotPacket qsp) {
		if (!qsp.selectCode(stock.getCodeInfo())) {
			return;
		}
		// Replaces the default four-decimal format with the one for this security type; later
		// real-time values, the Greeks and the implied volatility use it too.
		decimalFormat = SecurityTypeConfig
				.getDecimalFormat(stock.getCodeInfo());
        float priceUnit = CommonUtils.getPriceUnit(stock.getCodeInfo());
		// A zero lot size in the snapshot falls back to the price scale for the code.
		hand= qsp.getHand()==0?QuoteMath.getPriceScale(stock.getCodeInfo()): qsp.getHand();

        OptionInfo optionInfo=qsp.getOptionInfo();
		// Contract terms are refreshed only when the snapshot carries option info; otherwise the
		// earlier strike, side and expiry stay.
		if(optionInfo!=null){
			// The raw exercise price is divided by the price unit; for example 25000 with a unit
			// of 10000 gives 2.5.
			exercisePrice=((float)optionInfo.getExercisePrice())/priceUnit;
			isCallOrPut=(optionInfo.getCallPut()=='C');
			expireDateStr=optionInfo.getExpireDate()+"";
			initLeftDays();
		}
        // Clearing drops the real-time entries as well; views whose key is missing keep their
        // current text until the next real-time update refills the map.
        fieldsValueHashMap.clear();
		// Values are stored as text plus an optional colour code after a semicolon: the upper
		// limit is always marked rising (1) and the lower limit falling (-1).
		fieldsValueHashMap.put("涨停", decimalFormat.format(qsp.getUpLimit()/priceUnit)+";1");
		fieldsValueHashMap.put("跌停", decimalFormat.format(qsp.getDownLimit()/priceUnit)+";-1");
		fieldsValueHashMap.put("昨结", decimalFormat.format(qsp.getPrevSettlementPrice()));
		fieldsValueHashMap.put("昨收", qsp.getPreClosePriceStr());
		// Redraw first, then ask for the Greeks; without permission the request returns at once.
		updateView();
		request53Quote(stock.getCodeInfo());
	}

	public void updateRealTimeData(@NonNull final Stock stock, @NonNull final RealtimeQuotePacket quote) {
		if (!quote.selectCode(stock.getCodeInfo())) {
			return;
		}
		//内在价值
		fieldsValueHashMap.put("内在价值", decimalFormat.format(quote.getIndexAmplitude()));
		//时间价值
		fieldsValueHashMap.put("时间价值", decimalFormat.format(quote.getIndexVolumeRatio()));
        // Without permission the leverage figure, read from the index change rate field, goes
        // straight to the last slot rather than through the map.
        if(!hasServicePermission){
			vegaOrleverageTv.post(new Runnable() {
				@Override
				public void run() {
					vegaOrleverageTv.setText(SecurityTypeConfig.TWO_DECIMAL.format(quote.getIndexChangeRate()));//杠杆率，quote的indexChangeRate字段
				}
			});
		}
		//期权的最新价
		newPrice = quote.getNewPrice();
		// The option's new price is stored first so the implied volatility uses it before the map
		// is refreshed.
		updateYinBoLvTv();
		//最新
		float preClose = stock.getPrevClosePrice();
		// Colour comes from comparing with the stock's previous close, not the previous
		// settlement; see getColorValue.
		fieldsValueHashMap.put("最新", quote.getNewPriceString()+";"+getColorValue(preClose,quote.getNewPrice()));
		//最高
		fieldsValueHashMap.put("最高", quote.getHighPriceString()+";"+getColorValue(preClose,quote.getHighPrice()));
		//最低
		fieldsValueHashMap.put("最低", quote.getLowPriceString()+";"+getColorValue(preClose,quote.getLowPrice()));
		//结算
        fieldsValueHashMap.put("结算", quote.getPrice2String());
		//开盘
		fieldsValueHashMap.put("开盘",quote.getLastPriceString()+";"+getColorValue(preClose,quote.getLastPrice()));
		//涨跌（涨跌额/涨跌幅）
        fieldsValueHashMap.put("涨跌", stock.getUpDownStr() + "/" + stock.getAnyPersent()+";" + getColorValue(preClose,quote.getNewPrice()));
		//成交量
		fieldsValueHashMap.put("成交量", CommonUtils.formatNumber(quote.getVolume() / (float) hand + "",2));
		//持仓量
		fieldsValueHashMap.put("持仓量", CommonUtils.formatNumber(quote.getIndexPrice() / hand + "",2));
		//外盘
		fieldsValueHashMap.put("外盘", CommonUtils.formatNumber(quote.getTickBuyAmount() / (float) hand + "",2)+";1");
		//内盘
		fieldsValueHashMap.put("内盘", CommonUtils.formatNumber(quote.getTickSellAmount() / (float) hand + "",2)+";-1");
		updateView();

        // A failed call leaves the flag false, so every following real-time update asks again.
        if(!request53QuoteSuc) { //没有更新成功一直尝试,成功一次就不再尝试
			request53Quote(stock.getCodeInfo());
		}
	}


	/**
	 * 更新标的证券的最新价，和期权的最新价（newPrice）一起计算隐含波动率
	 */
	public void updateOptionUnderlyingNewPrice(float newPrice) {
		// Stored and used at once; the option's own price may still be zero if no real-time update
		// has come yet.
		optionUnderlyingNewPrice = newPrice;
		updateYinBoLvTv();
	}

	private void initLeftDays() {
	    // Both dates are needed, so whichever of the snapshot expiry or the quote date arrives
	    // second triggers the calculation.
	    if(CommonUtils.isBlank(expireDateStr)||CommonUtils.isBlank(quoteDateStr)){
	        return;
        }
        try {
            leftDay = AmountFormatter.daysBetween(expireDateStr, quoteDateStr);
            updateYinBoLvTv();
        } catch (ParseException e) {
            // On a parse error leftDay keeps its previous value and the volatility is not
            // recomputed.
            LogUtils2.error("HSEXCEPTION",e.getMessage());
        }
    }

    private void updateYinBoLvTv() {
	    // Inputs are side, underlying price, option price, strike and days left, all read from the
	    // fields at call time.
	    double yinBoLv = BlackScholesModel.impliedVolatility(isCallOrPut,optionUnderlyingNewPrice,newPrice,exercisePrice,leftDay);
		final String yinBoLvStr = decimalFormat.format(yinBoLv);
		final String displayStr = Double.isNaN(yinBoLv)||Double.isInfinite(yinBoLv) ? "--" : yinBoLvStr;
		// The text is set through post, so it runs on the view's UI thread whichever thread calls
		// this.
		yinBoLvTv.post(new Runnable() {
            @Override
            public void run() {
				yinBoLvTv.setText(displayStr);
            }
        });
    }

    /**
	 * 更新界面展示
	 */
	private void updateView() {
        // The whole copy runs in one posted task that reads the map when it runs, so several quick
        // updates may show only the latest map contents.
        post(new Runnable() {
            @Override
            public void run() {
                for (TextView temp : fieldsValueList) {
                    if (fieldsValueHashMap == null) {
                        setTextViewValue(temp, "--");
                        continue;
                    }
                    Object object = temp.getTag();
                    if (object != null && object instanceof String
                            && "" != object) {
                        String key = (String) object;
                        if (fieldsValueHashMap.get(key) != null) {
                            // For example "2.3456;1" splits into text 2.3456 and colour 1; an
                            // entry without a semicolon sets text only and leaves the colour
                            // unchanged.
                            String[] strings = fieldsValueHashMap.get(key).split(";");
                            setTextViewValue(temp, strings[0]);
                            if (2 == strings.length) {
                                setColor(strings[1], temp);
                            }
                        }
                    } else {
                        temp.setText("");
                    }
                }
            }
        });
	}


	/**
	 * 设置控件的内容,内容为空时显示--
	 */
	private void setTextViewValue(TextView view, String result) {
		// Blank or null text shows as --, which request53Quote relies on for missing Greek values.
		if (CommonUtils.isBlank(result)) {
			view.setText("--");
		} else {
			view.setText(result);
		}
	}


	/**
	 * 获取行情数据之后,颜色的判断
	 */
	private  String getColorValue(float preClose, float newPrice) {
		// A non-positive price counts as no data and gives neutral; otherwise, with preClose 2.0,
		// a price of 2.1 gives 1, 1.9 gives -1 and 2.0 gives 0.
		if(newPrice<=0||preClose<=0){
			return "0";
		}
		if(newPrice>preClose){
			return "1";
		}else if(newPrice<preClose){
			return "-1";
		}
		return "0";
	}

	/**
	 * 根据字符取颜色,设置控件颜色
	 * @param colorValue 1:红色 ,
	 *                     0中间色,
	 *                     -1:绿色,
	 *                     2:暂停交易色
	 */

	private void setColor(String colorValue, TextView view) {
		// Codes 0 and 2 both use the skin's normal colour; any other code leaves the colour as it
		// was.
		if ("0".equals(colorValue)) {
			view.setTextColor(SkinManager.getColorValue("marketListViewColorNormal"));
		} else if ("1".equals(colorValue)) {
			view.setTextColor(this.getResources().getColor(R.color.g2_stock_rise));
		} else if ("-1".equals(colorValue)) {
			view.setTextColor(this.getResources().getColor(R.color.g4_stock_fall));
		} else if ("2".equals(colorValue)) {
            view.setTextColor(SkinManager.getColorValue("marketListViewColorNormal"));
		}
	}

	@Override
	public void setQuoteDate(Date date) {
		// Only the day part is compared, so a new date on the same day does not recompute leftDay.
		String strDate=new SimpleDateFormat("yyyyMMdd").format(date);
		if(quoteDateStr==null || !quoteDateStr.equals(strDate)){
			quoteDateStr=strDate;
            initLeftDays();
		}
	}


	/**
	 * 5个希腊字母的key
	 * delta_index
	 * gamma_index
	 * theta_index
	 * rho_index
	 * vega_index
	 */
	private boolean request53QuoteSuc;
	private void request53Quote(CodeInfo codeInfo){
		// Without permission nothing is requested and the flag stays false, so the retry in
		// updateRealTimeData keeps returning here.
		if(!hasServicePermission){
			return;
		}
		request53QuoteSuc = false;
		// Field names and views are paired by index, so both arrays must keep the same order and
		// length.
		final String[] fieldNames = {"delta_index","gamma_index","theta_index","rho_index","vega_index"};
		final TextView[] views = {deltaTv,gammaTv,thetaTv,rhoTv,vegaOrleverageTv};
		OpenAPIRequestHelper.requestRealQuote(codeInfo, fieldNames, new OpenAPIRequestHelper.RealQuoteCallback() {
			@Override
			public void onSuccess(Double[] doubles) {
				// Any success callback counts, even with null or short results, so no further
				// retries are made.
				request53QuoteSuc = true;
				int requestNum = fieldNames.length; //SDK没返回数据的话,doubles==null
				// Results are used only when one value comes back per requested field; a null
				// entry shows as --.
				if(doubles!=null && doubles.length == requestNum){
					for(int i=0; i<requestNum; i++){
						Double data = doubles[i];
						setTextViewValue(views[i],(data==null)?null: decimalFormat.format(data));
					}
				}
			}

			// Failures are dropped here; the flag stays false and the next real-time update
			// retries.
			@Override
			public void onFailed(Call call, Exception e) {

			}
		});
	}
}
