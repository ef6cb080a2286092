/*
 * Fills one watch-list row with a stock's code, name, current price, change percent and change
 * amount, plus a coloured background behind the change figures. The constructor inflates the row
 * layout into this view and caches its children. setStock then sets every text, the price colour
 * and the background from one Stock, and keeps it for getStock.
 */
package com.wellebex.home.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.home.R;

public class HomeMyStockView extends BaseStockView {
    public static boolean hasPaddingLine = true;
    private Stock mStock;
    /**
     * Grey marks an unchanged price; in setStock localGreen marks a fall and localRed a rise.
     */
    private int localDefault = Color.rgb(102, 102, 102);
    private int localGreen = Color.rgb(15, 191, 123);
    private int localRed = Color.rgb(230, 22, 36);
    private TextView mStockCode;
    private TextView mStockName;
    private TextView mCurrentPrice;
    private TextView mUpDownPersent;
    private TextView mUpDownAmount;
    private LinearLayout mUpDownLayout;
    private Context mContext;
    private View mDivider;


    public HomeMyStockView(Context context) {
        super(context);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.quote_stocklist_item, this, true);
        mStockCode = (TextView) findViewById(R.id.stock_code);
        mStockName = (TextView) findViewById(R.id.stock_name);
        mCurrentPrice = (TextView) findViewById(R.id.current_price);
        mUpDownPersent = (TextView) findViewById(R.id.up_down_persent);
        mUpDownAmount = (TextView) findViewById(R.id.up_down_amount);
        mUpDownLayout = (LinearLayout) findViewById(R.id.up_down_layout);
        mDivider = findViewById(R.id.divider);

    }

    public void showItemDivider(boolean show) {
        mDivider.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Only the code and name colours change here; setStock picks the price colour for each stock.
     */
    public void setThemeTextColor(int codeColor, int nameColor, int pricePcentColor) {
        mStockName.setTextColor(nameColor);
        mStockCode.setTextColor(codeColor);
    }


    private void setStockName(String stockName) {
        mStockName.setText(stockName);
    }

    private void setUpDownAmount(String upDownAmount) {
        mUpDownAmount.setText(upDownAmount);
    }

    private void setStockCode(String stockCode) {
        mStockCode.setText(stockCode);
    }

    private void setCurrentPrice(String currentPrice) {
        mCurrentPrice.setText(currentPrice);
    }

    private void setUpDownPersent(String upDownPersent) {
        mUpDownPersent.setText(upDownPersent);
    }

    private void setUpDownBg(Drawable background) {
        mUpDownLayout.setBackground(background);
    }

    @Override
    public void setStock(Stock stock) {
        this.mStock = stock;

        // A zero new price means there is no quote: all three figures show dashes, and the
        // background below becomes the balance drawable.
        if (stock.getNewPrice() == 0.0f) {
            setCurrentPrice("--");
            setUpDownPersent("--%");
            setUpDownAmount("--");
        } else {
            setCurrentPrice(CommonUtils.removeMinusSign(stock.getNewPriceStr()));
            // A fall needs a percent string that starts with one minus and is longer than one
            // character, so a bare "-" or a "--" does not count. For example, "-1.23%" lands here,
            // shows with a "- " prefix after removeMinusSign, and turns the price green.
            if (stock.getAnyPersent() != null && stock.getAnyPersent().length() > 1
                    && stock.getAnyPersent().startsWith("-") && !stock.getAnyPersent().startsWith("--")) {
                setUpDownPersent("- " + CommonUtils.removeMinusSign(stock.getAnyPersent()));
                mCurrentPrice.setTextColor(localGreen);
            } else if (!"0.00%".equals(CommonUtils.removeMinusSign(stock.getAnyPersent()))) {
                setUpDownPersent("+ " + CommonUtils.removeMinusSign(stock.getAnyPersent()));
                mCurrentPrice.setTextColor(localRed);

            } else {
                // A zero change keeps the text unsigned and the price grey.
                setUpDownPersent(CommonUtils.removeMinusSign(stock.getAnyPersent()));
                mCurrentPrice.setTextColor(localDefault);
            }

            setUpDownAmount(CommonUtils.removeMinusSign(stock.getUpDownStr()));
        }
        setStockCode(stock.getCode());
        setStockName(CommonUtils.chooseName(stock.getCodeType(), stock.getStockName(), stock.getStockNameLong()));

        Resources res = mContext.getResources();
        // The background uses a different test from the text colour. No price, or a price equal to
        // the previous close, gives the balance drawable. Otherwise the raw percent sign picks
        // down or up. So a price that differs from the close while the percent reads "0.00%" gets
        // the up background with grey text.
        if (stock.getNewPrice() == 0.0f || stock.getNewPrice() == stock.getPrevClosePrice()) {
            setUpDownBg(res.getDrawable(R.drawable.btn_mystock_balance));
        } else if (stock.getAnyPersent() != null && stock.getAnyPersent().startsWith("-")) {
            setUpDownBg(res.getDrawable(R.drawable.btn_mystock_down));
        } else {
            setUpDownBg(res.getDrawable(R.drawable.btn_mystock_up));
        }
    }

    @Override
    public Stock getStock() {
        return mStock;
    }
}
