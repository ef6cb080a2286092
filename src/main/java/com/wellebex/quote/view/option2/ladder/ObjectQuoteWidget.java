/*
 * Shows the quote header for the underlying of an option ladder: its name, latest price, change
 * value and ratio, buy and sell prices, volume and holdings, plus an arrow that forwards to its
 * detail page. setCodeInfo must be called before setStockNameText or setContent, because it
 * creates the Stock that those methods update. onClick hands that same Stock to the registered
 * listener. setContent fills and colours every field from raw prices, and reset puts every field
 * back to the no-data text.
 */
package com.wellebex.quote.view.option2.ladder;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.ColorUtils2;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_quote.R;
import com.wellebex.winner.skin_module.SkinManager;

import java.text.DecimalFormat;

public class ObjectQuoteWidget extends LinearLayout implements View.OnClickListener {
    private ImageView objectDetailIv;
    private TextView stockNewPriceTv, stockNameTv, stockUpDownValueTv, stockUpDownRatioTv, stockBuyPriceTv, stockSellPriceTv, stockDealAmountTv, stockHoldAmountTv;
    private ObjectWidgetClickListener clickListener;
    /**
     * Created in setCodeInfo and updated by setStockNameText and setContent; it stays null until
     * setCodeInfo runs, which is why onClick checks it.
     */
    private Stock stock;
    private CodeInfo codeInfo;

    public ObjectQuoteWidget(Context context) {
        super(context);
        init(context);
    }

    public ObjectQuoteWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.setOrientation(VERTICAL);
        // The layout is attached to this view itself, so the findViewById lookups below only work
        // after this call.
        inflate(context, R.layout.option_object_layout, this);
        objectDetailIv = (ImageView) findViewById(R.id.iv_forward_object_detail);
        objectDetailIv.setOnClickListener(this);
        stockNameTv = (TextView) findViewById(R.id.tv_stock_name);
        stockNewPriceTv = (TextView) findViewById(R.id.tv_stock_new_price);
        stockUpDownValueTv = (TextView) findViewById(R.id.tv_up_down_value);
        stockUpDownRatioTv = (TextView) findViewById(R.id.tv_up_down_ratio);
        stockBuyPriceTv = (TextView) findViewById(R.id.tv_stock_buy_price);
        stockSellPriceTv = (TextView) findViewById(R.id.tv_stock_sell_price);
        stockDealAmountTv = (TextView) findViewById(R.id.tv_stock_deal_amount);
        stockHoldAmountTv = (TextView) findViewById(R.id.tv_stock_hold_amount);
    }

    public void setCodeInfo(CodeInfo codeInfo) {
        this.codeInfo = codeInfo;
        // Each call replaces the Stock, so any name or prices stored on the earlier one are lost
        // until they are set again.
        this.stock = new Stock(this.codeInfo);
    }

    public CodeInfo getCodeInfo() {
        return this.codeInfo;
    }

    public void setClickListener(ObjectWidgetClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_forward_object_detail) {
            // A click is ignored unless both a listener has been set and setCodeInfo has already
            // created the Stock.
            if (this.clickListener != null && stock != null)
                clickListener.onForwardDetailClick(stock);
        }
    }

    public void setStockNameText(String name) {
        stock.setStockName(name);
        // Uses the same "标的-" label prefix that reset writes, so the label keeps one shape whether
        // or not data is present.
        stockNameTv.setText(String.format("标的-%s", name));
    }

    public void setContent(float newPrice, float preClosePrice, float buyPrice, float sellPrice, long dealAmount, float holdAmount) {
        // The number format depends on codeInfo, so setCodeInfo must have been called before this
        // method.
        DecimalFormat format = SecurityTypeConfig.getDecimalFormat(codeInfo);
        // A single colour comes from comparing the latest price with the previous close, and it is
        // shared by the price, the ratio and the change value.
        int colorFlag = ColorUtils2.getPriceColor(newPrice, preClosePrice);
        stock.setNewPrice(newPrice);
        // A near-zero latest price counts as no quote, so the price field shows the no-data text,
        // although its colour is still applied.
        if (CommonUtils.isNearZero(newPrice))
            stockNewPriceTv.setText(R.string.no_data);
        else
            stockNewPriceTv.setText(format.format(newPrice));
        stockNewPriceTv.setTextColor(colorFlag);
        stock.setPrevClosePrice(preClosePrice);
        stockUpDownRatioTv.setText(CommonUtils.formatChangePercent(newPrice, preClosePrice));
        stockUpDownRatioTv.setTextColor(colorFlag);
        StringBuilder stringBuilder = new StringBuilder();
        // The change value is the latest price minus the previous close, with a "+" added only
        // when it is positive; for example, 3.25 against 3.00 gives "+0.25" under a two-decimal
        // format, while 2.90 against 3.00 gives "-0.10".
        if (CommonUtils.isNearZero(newPrice) || CommonUtils.isNearZero(preClosePrice))
            stringBuilder.append(getResources().getString(R.string.no_data));
        else if (newPrice - preClosePrice > 0)
            stringBuilder.append("+").append(format.format((newPrice - preClosePrice)));
        else
            stringBuilder.append(format.format((newPrice - preClosePrice)));
        stockUpDownValueTv.setText(stringBuilder.toString());
        stockUpDownValueTv.setTextColor(colorFlag);
        // Buy and sell are hidden whenever the latest price or the previous close is near zero,
        // even if the buy or sell price itself is nonzero; each one is coloured against the
        // previous close rather than the latest price.
        if (CommonUtils.isNearZero(newPrice) || CommonUtils.isNearZero(preClosePrice))
            stockBuyPriceTv.setText(R.string.no_data);
        else
            stockBuyPriceTv.setText(format.format(buyPrice));
        stockBuyPriceTv.setTextColor(ColorUtils2.getPriceColor(buyPrice, preClosePrice));
        if (CommonUtils.isNearZero(newPrice) || CommonUtils.isNearZero(preClosePrice))
            stockSellPriceTv.setText(R.string.no_data);
        else
            stockSellPriceTv.setText(format.format(sellPrice));
        stockSellPriceTv.setTextColor(ColorUtils2.getPriceColor(sellPrice, preClosePrice));
        // Both amounts are turned into text before formatting, so the float holdAmount arrives as
        // text like "1200.0" while the long dealAmount arrives as "1200".
        stockDealAmountTv.setText(CommonUtils.formatNumber(String.valueOf(dealAmount), 2));
        stockHoldAmountTv.setText(CommonUtils.formatNumber(String.valueOf(holdAmount), 2));
    }

    /**
     * Clears only the displayed text and colours; codeInfo and stock keep their values, and the
     * two amount fields keep whatever colour they already had.
     */
    void reset() {
        String noData = getResources().getString(R.string.no_data);
        // The normal colour is looked up by its skin key, so a reset shows the colour of the skin
        // that is active at that moment.
        int normal = SkinManager.getColorValue("marketListViewColorNormal");
        stockNameTv.setText(String.format("标的-%s", noData));
        stockNewPriceTv.setText(noData);
        stockNewPriceTv.setTextColor(normal);
        stockUpDownRatioTv.setText(noData);
        stockUpDownRatioTv.setTextColor(normal);
        stockUpDownValueTv.setText(noData);
        stockUpDownValueTv.setTextColor(normal);
        stockBuyPriceTv.setText(noData);
        stockBuyPriceTv.setTextColor(normal);
        stockSellPriceTv.setText(noData);
        stockSellPriceTv.setTextColor(normal);
        stockDealAmountTv.setText(noData);
        stockHoldAmountTv.setText(noData);
    }

    /**
     * Package-private, so only classes in this package can receive the forward click carrying the
     * widget's Stock.
     */
    interface ObjectWidgetClickListener {
        void onForwardDetailClick(Stock stock);
    }
}
