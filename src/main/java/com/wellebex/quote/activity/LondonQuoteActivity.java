/*
 * Shows a read-only quote page for one instrument, copying the fields of an HLTBasicData from the
 * launching intent into labelled TextViews once; after that, only the premium-rate view changes,
 * driven by pushed quotes. onSetContentView inflates the layout and binds every view in initView.
 * onWellebexInitPage then reads the "HLTBasicData" and "stock" extras, fills the views through
 * initData and subscribes autoListener to the stock's code. onDestroy removes that listener. The
 * view fields must be bound before initData runs, and createTitleView also depends on hltBasicData
 * being set.
 */
package com.wellebex.quote.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.util.MarketCodes;
import com.wellebex.armo.sdk.common.busi.quote.MainPushQuote;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.armo.sdk.interfaces.net.NetworkEventHandler;
import com.wellebex.common.model.Stock;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.common.utils.AmountFormatter;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.model.HLTBasicData;

import java.util.ArrayList;
import java.util.List;

public class LondonQuoteActivity extends StockQuoteBaseActivity {

    private TextView        ukPrice;
    private TextView        ukPremiumRate;
    private TextView        ukOpenPrice;
    private TextView        ukClosePrice;
    private TextView        closingBidPrice;
    private TextView        closingOfferPrice;
    private TextView        tradeVolume;
    private TextView        tradeValue;
    private TextView        tradeNumber;
    private TextView        avgPrice;
    private TextView        highPriceDayAuto;
    private TextView        lowPriceDayAuto;
    private TextView        highPriceYearAuto;
    private TextView        highPriceYearAutoDate;
    private TextView        lowPriceYearAuto;
    private TextView        lowPriceYearAutoDate;
    private TextView        highPriceDayNonAuto;
    private TextView        lowPriceDayNonAuto;
    private TextView        highPriceYearNonAuto;
    private TextView        highPriceYearNonAutoDate;
    private TextView        lowPriceYearNonAuto;
    private TextView        lowPriceYearNonAutoDate;
    private TextView        refreshDate;

    private HLTBasicData    hltBasicData;
    Stock                   mStock;
    private TextView        newPriceLable;

    /**
     * Push callback for the subscribed code: it decodes the message body, selects this stock's
     * code and refreshes only the premium-rate view, leaving every other field as initData set it.
     */
    private NetworkEventHandler autoListener    = new NetworkEventHandler() {
                                                    @Override
                                                    public void onEvent(
                                                            INetworkEvent iNetworkEvent) {
                                                        MainPushQuote quoteResponse = new MainPushQuote(
                                                                iNetworkEvent
                                                                        .getMessageBody());
                                                        quoteResponse
                                                                .selectCode(mStock
                                                                        .getCodeInfo());
                                                        // The pending volume is divided by 10000.0, so a
                                                        // value of 12345 becomes 1.2345 before formatting;
                                                        // it is declared final so the anonymous Runnable
                                                        // below can capture it.
                                                        final double premiumRate = quoteResponse
                                                                .getPendingVolume() / 10000.0;
                                                        // The TextView is changed inside runOnUiThread so
                                                        // the update is applied on the UI thread whatever
                                                        // thread calls onEvent.
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                ukPremiumRate.setText(AmountFormatter
                                                                        .format(premiumRate));
                                                            }
                                                        });
                                                    }
                                                };

    /**
     * Previous and next do nothing, so this page never switches to another stock, and
     * isFlingEnabled reports fling as disabled to the base class.
     */
    @Override
    protected void onPreviousButtonClicked(Stock stock) {

    }

    @Override
    protected void onNextButtonClicked(Stock stock) {

    }

    @Override
    protected boolean isFlingEnabled() {
        return false;
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        // A missing "HLTBasicData" or "stock" extra leaves the field null, and initData or
        // mStock.getCodeInfo() below then throws a NullPointerException.
        hltBasicData = (HLTBasicData) getIntent().getSerializableExtra(
                "HLTBasicData");
        mStock = (Stock) getIntent().getSerializableExtra("stock");
        initData();
        // The subscription takes a joined code string, built here from a one-element list holding
        // only this stock's code.
        List<CodeInfo> list = new ArrayList<CodeInfo>();
        list.add(mStock.getCodeInfo());
        String str = MarketCodes.joinCodes(list);
        // Subscribes autoListener, the same instance onDestroy removes, so pushes stop reaching
        // this page once it is destroyed.
        MacsNetManager.subscribeIndexQuote(autoListener, str, mHandler);
    }

    @Override
    protected void onSetContentView(Context context, ViewGroup mainContainer) {
        super.onSetContentView(context, mainContainer);
        // The layout is inflated into mLayout's content container before initView runs, because
        // findViewById only finds views that already exist.
        View.inflate(context, R.layout.london_quoe_activity,
                mLayout.getContent());
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MacsNetManager.removePushListener(autoListener);
    }

    @Override
    protected void createTitleView() {
        super.createTitleView();
        // Hides the search button, both side buttons and the title drop-down, leaving only the
        // title text.
        searchBtn.setVisibility(View.GONE);
        leftButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
        titleDown.setVisibility(View.GONE);
        // Reads hltBasicData, which is assigned only in onWellebexInitPage, so it relies on that
        // having run first. Title format is "name(id)".
        String title = hltBasicData.getHLTBasic() + "("
                + hltBasicData.getBasicSecurityId() + ")";
        titleTv.setText(title);
    }

    /**
     * Binds every TextView field by id; an id absent from the layout leaves its field null, which
     * surfaces as a NullPointerException later in initData or the push callback.
     */
    public void initView() {
        ukPrice = (TextView) findViewById(R.id.uk_price);
        ukPremiumRate = (TextView) findViewById(R.id.uk_premium_rate);
        ukOpenPrice = (TextView) findViewById(R.id.uk_open_price);
        ukClosePrice = (TextView) findViewById(R.id.uk_close_price);
        closingBidPrice = (TextView) findViewById(R.id.closing_bid_price);
        closingOfferPrice = (TextView) findViewById(R.id.closing_offer_price);
        tradeVolume = (TextView) findViewById(R.id.trade_volume);
        tradeValue = (TextView) findViewById(R.id.trade_value);
        tradeNumber = (TextView) findViewById(R.id.trade_number);
        avgPrice = (TextView) findViewById(R.id.avg_price);
        newPriceLable = (TextView) findViewById(R.id.new_price_lable);

        highPriceDayAuto = (TextView) findViewById(R.id.high_price_day_auto);
        lowPriceDayAuto = (TextView) findViewById(R.id.low_price_day_auto);
        highPriceYearAuto = (TextView) findViewById(R.id.high_price_year_auto);
        highPriceYearAutoDate = (TextView) findViewById(R.id.high_price_year_auto_date);
        lowPriceYearAuto = (TextView) findViewById(R.id.low_price_year_auto);
        lowPriceYearAutoDate = (TextView) findViewById(R.id.low_price_year_auto_date);

        highPriceDayNonAuto = (TextView) findViewById(R.id.high_price_day_non_auto);
        lowPriceDayNonAuto = (TextView) findViewById(R.id.low_price_day_non_auto);
        highPriceYearNonAuto = (TextView) findViewById(R.id.high_price_year_non_auto);
        highPriceYearNonAutoDate = (TextView) findViewById(R.id.high_price_year_non_auto_date);
        lowPriceYearNonAuto = (TextView) findViewById(R.id.low_price_year_non_auto);
        lowPriceYearNonAutoDate = (TextView) findViewById(R.id.low_price_year_non_auto_date);
        refreshDate = (TextView) findViewById(R.id.refresh_date);
    }

    /**
     * Copies each HLTBasicData getter straight into its view with no formatting or null check; the
     * premium rate written here is overwritten by the first push autoListener handles.
     */
    public void initData() {
        ukPrice.setText(hltBasicData.getHLTNewPrice());
        ukPremiumRate.setText(hltBasicData.getHLTPremiumRate());
        ukOpenPrice.setText(hltBasicData.getHLTOpeningPrice());
        ukClosePrice.setText(hltBasicData.getHLTClosingPrice());
        closingBidPrice.setText(hltBasicData.getHLTClosingBidPrice());
        closingOfferPrice.setText(hltBasicData.getHLTClosingOfferPrice());
        tradeVolume.setText(hltBasicData.getHLTTradeVolume());
        tradeValue.setText(hltBasicData.getHLTTradeValue());
        tradeNumber.setText(hltBasicData.getHLTTradeNumber());
        avgPrice.setText(hltBasicData.getHLTAvgPrice());
        // The price label is a fixed caption followed by the currency code in parentheses.
        newPriceLable.setText("最新价" + "(" + hltBasicData.getHLTCurrencyCode()
                + ")");
        highPriceDayAuto.setText(hltBasicData.getHLTHighPriceDayAuto());
        lowPriceDayAuto.setText(hltBasicData.getHLTLowPriceDayAuto());
        highPriceYearAuto.setText(hltBasicData.getHLTHighPriceYearAuto());
        highPriceYearAutoDate.setText(hltBasicData.getHLTHighPriceYearAutoDate());
        lowPriceYearAuto.setText(hltBasicData.getHLTLowPriceYearAuto());
        lowPriceYearAutoDate.setText(hltBasicData.getHLTLowPriceYearAutoDate());
        highPriceDayNonAuto.setText(hltBasicData.getHLTHighPriceDAayNoAuto());
        lowPriceDayNonAuto.setText(hltBasicData.getHLTLowPriceDayNonAuto());
        highPriceYearNonAuto.setText(hltBasicData.getHLTHighPriceYearNonAuto());
        highPriceYearNonAutoDate.setText(hltBasicData.getHLTHighPriceYearNonAutoDate());
        lowPriceYearNonAuto.setText(hltBasicData.getHLTLowPriceYearNonAuto());
        lowPriceYearNonAutoDate.setText(hltBasicData.getHLTLowPriceYearNonAutoDate());
        // The refresh time is shown after a fixed caption.
        refreshDate.setText("更新时间(伦敦):" + hltBasicData.getHTLLandonDate());
    }
}
