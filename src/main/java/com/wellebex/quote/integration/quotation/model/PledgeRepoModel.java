/*
 * Quote model for fund-market codes that can add repurchase entries, computed from a rate set
 * through applyRate, and four weightedRateFields entries from a realtime packet. The two
 * constructor flags pick the grid labels and decide which extras fillQuote computes. The rate
 * stays in the model, so each later quote with repo enabled recomputes the repurchase entries.
 */
package com.wellebex.quote.integration.quotation.model;

import com.wellebex.armo.sdk.common.busi.quote.MainPushQuote;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuote;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.LogUtils2;

import java.text.DecimalFormat;

public class PledgeRepoModel extends AbstractQuoteModel {
    /**
     * Five-decimal format used for the two pending values in fillPriceRange.
     */
    public final DecimalFormat priceFormat = new DecimalFormat("#0.00000");
    private String rate;
    private boolean repoEnabled;
    private boolean pledgeEnabled;

    public PledgeRepoModel(boolean repoEnabled, boolean pledgeEnabled) {
        this.repoEnabled = repoEnabled;
        this.pledgeEnabled = pledgeEnabled;
    }

    @Override
    public void fillQuote(Stock stock, RealtimeQuotePacket packet) {
        values.clear();

        fillValuationValues(stock, packet);
        if (repoEnabled) {
            fillRepoValues(stock);
        }

        if (pledgeEnabled) {
            fillPriceRange(stock, packet);
        }
    }

    @Override
    public String[] getPriceFieldNames() {
        return FieldLabels.priceTurnoverFields;
    }

    @Override
    public String[] getTradeFieldNames() {
        return repoEnabled ? FieldLabels.repurchaseFields : FieldLabels.openCloseTradeFields;
    }

    @Override
    public String[] getValuationFieldNames() {
        // With pledge disabled there are no valuation labels, so the grid omits that group.
        return pledgeEnabled ? FieldLabels.weightedRateFields : null;
    }

    @Override
    public int[] getValuationWidths() {
        return pledgeEnabled ? FieldLabels.unitFactors : computeWidths(getValuationFieldNames());
    }

    private void fillPriceRange(Stock stock, RealtimeQuotePacket packet) {
        // Placeholders go in first, so a non-matching packet type or a thrown exception leaves
        // "--" instead of missing entries.
        values.put(FieldLabels.weightedRateFields[0], "--");
        values.put(FieldLabels.weightedRateFields[1], "--");
        values.put(FieldLabels.weightedRateFields[2], "--");
        values.put(FieldLabels.weightedRateFields[3], "--");
        try {
            if (packet instanceof RealtimeQuote || packet instanceof MainPushQuote) {
                float wDayTakePrice = packet.getPendingVolume();
                float wDayTurnover = packet.getPendingAmount();
                // With pending volume 250000 and amount 200000, the entries show 2.50000 and
                // 2.00000, and the difference gives round(50000 / 100000 * 100) = 50.
                int wDayIncome = Math.round((wDayTakePrice - wDayTurnover) / 100000 * 100);
                // A non-positive latest price falls back to the previous close, making yearIncome
                // 0; 101.5 against 101 gives round(0.5 * 100) = 50.
                float yearTurnover = stock.getNewPrice() <= 0 ? stock.getPrevClosePrice() : stock.getNewPrice();
                int yearIncome = Math.round((yearTurnover - stock.getPrevClosePrice()) * 100);

                values.put(FieldLabels.weightedRateFields[0], priceFormat.format(wDayTakePrice / 100000));
                values.put(FieldLabels.weightedRateFields[1], SecurityTypeConfig.ZERO_DECIMAL.format(wDayIncome));
                values.put(FieldLabels.weightedRateFields[2], priceFormat.format(wDayTurnover / 100000));
                values.put(FieldLabels.weightedRateFields[3], SecurityTypeConfig.ZERO_DECIMAL.format(yearIncome));
            }
        } catch (Exception e) {
            LogUtils2.error("HSEXCEPTION", e.getMessage());
        }

    }

    private void fillRepoValues(Stock stock) {
        // Both entries start as "--". A null or non-numeric rate makes Float.valueOf throw, and
        // the catch leaves them that way.
        values.put("购回价", "--");
        values.put("占款天数", "--");
        try {
            float olp = stock.getNewPrice() <= 0 ? stock.getPrevClosePrice() : stock.getNewPrice();
            // With a price of 2.0 and rate "7", this gives 2.0 * 7 / 365 + 100, formatted with
            // %.3f as 100.038.
            float reo = olp * Float.valueOf(rate) / 365 + 100;
            values.put("购回价", String.format("%.3f", reo) + ";2");
            values.put("占款天数", rate + ";2");
        } catch (Exception e) {
            LogUtils2.error("HSEXCEPTION", e.getMessage());
        }
    }

    public void applyRate(Stock stock, String rate) {
        // Storing the rate lets later fillQuote calls, which clear values, rebuild the repurchase
        // entries when repo is enabled.
        this.rate = rate;
        fillRepoValues(stock);
    }
}
