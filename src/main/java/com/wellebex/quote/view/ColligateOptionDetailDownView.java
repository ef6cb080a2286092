/*
 * Shows an option contract's static details: name, code, contract unit, exercise price, start date
 * and expiry date. Each constructor inflates the layout into this view and looks up the six text
 * fields. setFiledData posts a runnable that fills them from the snapshot's option info when the
 * code matches. Real-time packets are ignored, and clearData resets all six fields to the no-data
 * string.
 */
package com.wellebex.quote.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.armo.quote.OptionInfo;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.armo.sdk.common.busi.quote.secutype.table.OptionUnitInfo;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.ColorUtils2;
import com.wellebex.hs_quote.R;
import com.wellebex.winner.business.hswidget.hsinterferce.ColligateComponent;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 中间控件
 */

public class ColligateOptionDetailDownView extends LinearLayout implements ColligateComponent {

    /**
     * Posts updates to the looper of the thread that constructed the view.
     */
    private Handler handler = new Handler();

    private Stock mStock;

    private TextView name;
    private TextView code;
    private TextView contractUnit;
    private TextView price;
    private TextView startDate;
    private TextView endDate;
    /**
     * Static, so every instance shares it. When the type info lookup returns null, the default
     * unit of 1000 is used.
     */
    private static int priceUnint = 1000;

    public ColligateOptionDetailDownView(Context context) {
        super(context);
        setContentView();
    }

    public ColligateOptionDetailDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentView();
    }

    /**
     * Inflating with this view as parent makes the layout's views children, so findViewById finds
     * them right away.
     */
    private void setContentView() {
        inflate(getContext(), R.layout.quote_colligate_option_detail_down_view,
                ColligateOptionDetailDownView.this);
        initViews();
    }

    private void initViews() {

        name = (TextView) findViewById(R.id.TV_name_value);
        code = (TextView) findViewById(R.id.TV_code_value);
        contractUnit = (TextView) findViewById(R.id.TV_contract_unit_value);
        price = (TextView) findViewById(R.id.TV_price_value);
        startDate = (TextView) findViewById(R.id.TV_startdate_value);
        endDate = (TextView) findViewById(R.id.TV_enddate_value);
    }


    @Override
    public void setStock(Stock stock) {
    }

    @Override
    public void addNeedRequestField(Stock stock, List<Byte> needRequest) {
    }


    @Override
    public void setFiledData(final Stock stock, final QuoteSnapshotPacket snapshot) {
        // Stored before posting; the runnable uses the stock passed with its own snapshot.
        mStock = stock;

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (snapshot.selectCode(stock.getCodeInfo())) {

                    // The unit is reset to 1000 on every snapshot and replaced by the type info's
                    // price unit when the lookup succeeds. Because the field is static, the last
                    // snapshot handled by any instance decides the shared value.
                    OptionUnitInfo typeInfo = SecurityTypeConfig.getInstance().getTypeInfo(stock.getCodeInfo().getCodeType());
                    priceUnint = 1000;
                    if (typeInfo != null)
                        priceUnint = typeInfo.priceUnit;

                    DecimalFormat decimalFormat = SecurityTypeConfig.getDecimalFormat(stock.getCodeInfo());

                    OptionInfo optionInfo = snapshot.getOptionInfo();

                    name.setText(stock.getStockName());
                    code.setText(optionInfo.getOptionCode());
                    contractUnit.setText(String.valueOf(optionInfo.getContractUnit()));

                    // Float division by the unit: a raw 2500 with a unit of 1000 shows as 2.5. The
                    // color compares the raw, unscaled exercise price with the snapshot's previous
                    // settlement price.
                    price.setText(decimalFormat.format((float) optionInfo.getExercisePrice() / priceUnint));
                    price.setTextColor(ColorUtils2.getPriceColor(optionInfo.getExercisePrice(),
                            snapshot.getPrevSettlementPrice()));

                    // Both dates are shown as their raw numeric values, without formatting.
                    startDate.setText(String.valueOf(optionInfo.getStartDate()));
                    endDate.setText(String.valueOf(optionInfo.getExpireDate()));
                }
            }
        });

    }

    @Override
    public void setRealTimeData(final Stock stock, final Bundle bundle) {
    }

    /**
     * Real-time packets change nothing here; only snapshots fill the panel.
     */
    @Override
    public void setRealTimeData(Stock stock, RealtimeQuotePacket quote) {
    }

    @Override
    public void clearData() {
        String noData = getResources().getString(R.string.no_data);
        name.setText(noData);
        code.setText(noData);
        contractUnit.setText(noData);
        price.setText(noData);
        startDate.setText(noData);
        endDate.setText(noData);
    }

    @Override
    public void setReceiveAutoData(boolean receiveAuto) {

    }

}
