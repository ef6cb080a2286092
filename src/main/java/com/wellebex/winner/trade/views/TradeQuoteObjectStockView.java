/*
 * Shows a stock's name and a line with its latest price, change and percent change, coloured by
 * direction against the previous close. setCodeInfo binds the stock and picks its decimal format,
 * setPreClosePrice supplies the reference price, and setData or setAutoPushData render a quote on
 * the view's message queue. No quote is drawn until a previous close other than -1 has been set.
 */
package com.wellebex.winner.trade.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.quote.QuoteListResponse;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.common.model.Stock;
import com.wellebex.winner.trade.R;

import java.text.DecimalFormat;

/**
 * 显示股票名称和最新行情变化的View
 */
public class TradeQuoteObjectStockView extends LinearLayout {

    private final String priceProfit = "最新: ";
    private Stock mStock;
    private TextView stockName;
    //股票最新价 (含盈亏)
    private TextView stockNewPrice;
    /**
     * -1 marks "not set yet"; setData draws nothing while this value is still -1.
     */
    private float preClosePrice = -1;
    private DecimalFormat df;
    /**
     * Always true here, so pushed quotes always pass the needAuto check in setAutoPushData.
     */
    private boolean needAuto = true;    //是否要推送数据
    public TradeQuoteObjectStockView(Context context) {
        super(context);
        init();
    }

    public TradeQuoteObjectStockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.trade_stock_object_view, this);
        stockName = (TextView) findViewById(R.id.stock_object_name);
        stockNewPrice = (TextView) findViewById(R.id.latest_price);
    }

    /**
     * The decimal format comes from the stock's code info, so it is only refreshed when a non-null
     * stock is given; null clears both text views.
     */
    public void setCodeInfo(Stock stock) {
        mStock = stock;
        if (mStock != null) {
            stockName.setText(mStock.getStockName());
            df = SecurityTypeConfig.getDecimalFormat(mStock.getCodeInfo());
        } else{
            stockName.setText("");
            stockNewPrice.setText("");
        }
    }

    //判断是否需要自动填充
    public void setAutoPushData(QuoteListResponse response){
        // A pushed response is drawn only when a stock is bound and selectCode accepts the stock's
        // code info.
        if(mStock != null && response != null && needAuto) {
            if (response.selectCode(mStock.getCodeInfo())) {
                setData(response);
            }
        }
    }

    public void setData(final RealtimeQuotePacket quote) {

        // Posting defers the update to the view's message queue, so callers may hand in quotes
        // from other threads.
        post(new Runnable() {

            @Override
            public void run() {
                if (quote != null && -1 != preClosePrice) {
                    float newPrice = quote.getNewPrice();
                    int newColor = getNewColor(newPrice, preClosePrice);

                    String profit = "0.00%";
                    // "0.00%" stays as the change text when the previous close is not positive or
                    // the new price is exactly 0.
                    if (preClosePrice > 0 && newPrice != 0) {
                        profit = "";
                        if (newPrice - preClosePrice > 0) {
                            profit += "+";
                        }
                        // Because profit already holds "+" on a rise, the sign appears before both
                        // parts: with a two-decimal format, close 10.00 and new 10.50 give "+0.50
                        // +5.00%"; a fall to 9.50 gives "-0.50 -5.00%".
                        profit += df.format(newPrice - preClosePrice) + " " + profit + SecurityTypeConfig.TWO_DECIMAL.format((newPrice - preClosePrice) * 100 / preClosePrice) + "%";
                    }
                    stockNewPrice.setText(priceProfit + df.format(newPrice) + " " + profit);
                    stockNewPrice.setTextColor(newColor);
                }
            }
        });
    }

    /**
     * Grey is the default and is kept unless both prices are positive; a positive price above the
     * close is red, below it green, and equal stays grey.
     */
    private int getNewColor(float newPrice, float prePickPrice) {
        int newColor = getResources().getColor(R.color._666666);
        if (newPrice > 0 && prePickPrice > 0) {
            int cpzj = Float.compare(newPrice, prePickPrice);
            if (cpzj > 0) {
                newColor = getResources().getColor(R.color._f24957);
            } else if (cpzj < 0) {
                newColor = getResources().getColor(R.color._07a75a);
            } else {
                newColor = getResources().getColor(R.color._666666);
            }
        }
        return newColor;
    }


    public void clear() {
        stockName.setText("");
        stockNewPrice.setText("");
    }


    public void setPreClosePrice(float preClosePrice) {
        this.preClosePrice = preClosePrice;
    }
}
