/*
 * Quote model whose grid shows 盘后量 and 盘后额, plus the share-capital entries 发行股本 and 总注册股本.
 * fillQuote sets the 盘后 pair from a realtime packet. fillAfterHours overwrites that pair and sets
 * the share-capital pair from the first DataRow of a subscription request.
 */
package com.wellebex.quote.integration.quotation.model;

import com.wellebex.armo.quote.tabular.DataRow;
import com.wellebex.armo.quote.tabular.QuoteConstants;
import com.wellebex.armo.quote.tabular.SubscribeRequest;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.AmountFormatter;

public class AfterHoursModel extends AbstractQuoteModel {

    @Override
    public String[] getPriceFieldNames() {
        return FieldLabels.basicPriceFields;
    }

    @Override
    public String[] getTradeFieldNames() {
        return FieldLabels.afterHoursFields;
    }

    @Override
    public String[] getValuationFieldNames() {
        return FieldLabels.stockInfoFields;
    }

    /**
     * Builds one full-width row followed by pairs, with the row count being the label count halved
     * and rounded up. Five labels give {1, 2, 2}; an even count such as four gives {1, 2}, which
     * covers three labels.
     */
    @Override
    public int[] getValuationWidths() {
        String[] fields = getValuationFieldNames();
        // No labels yields null, which makes FieldGridBuilder skip the group.
        if (fields == null || fields.length < 1) return null;
        int len = (int) (fields.length / 2.0 + 0.5);
        int[] widths = new int[len];
        widths[0] = 1;
        for (int i = 1; i < len; i++) {
            widths[i] = 2;
        }
        return widths;
    }

    @Override
    public void fillQuote(Stock stock, RealtimeQuotePacket packet) {
        fillValuationValues(stock, packet);
        // A zero reading is shown as "--" rather than a formatted zero.
        if (packet.getMarketState() == 0) {
            values.put("盘后量", "--");
        } else {
            // The raw value is divided by lotSize before formatting.
            values.put("盘后量", AmountFormatter.format((double) (packet.getMarketState() / lotSize)));
        }

        if (packet.getPriceStep() == 0) {
            values.put("盘后额", "--");
        } else {
            values.put("盘后额", AmountFormatter.format(packet.getPriceStep()));
        }
    }

    public void fillAfterHours(Stock stock, SubscribeRequest request) {
        // Only the first row is read; with no rows, all four entries become "--".
        if (request.getRows().size() > 0) {
            DataRow row = request.getRows().get(0);
            // Each entry is "--" when its scaled value is zero; otherwise AmountFormatter formats
            // it.
            if (row.getScaledValue(QuoteConstants.RangeOffset3) == 0) {
                values.put("盘后量", "--");
            } else {
                values.put("盘后量", AmountFormatter.format((double) row.getScaledValue(QuoteConstants.RangeOffset3)));
            }

            if (row.getScaledValue(QuoteConstants.RangeOffset4) == 0) {
                values.put("盘后额", "--");
            } else {
                values.put("盘后额", AmountFormatter.format((double) row.getScaledValue(QuoteConstants.RangeOffset4)));
            }

            if (row.getScaledValue(QuoteConstants.RangeOffset6) == 0) {
                values.put("发行股本", "--");
            } else {
                values.put("发行股本", AmountFormatter.format((double) row.getScaledValue(QuoteConstants.RangeOffset6)));
            }

            if (row.getScaledValue(QuoteConstants.RangeOffset5) == 0) {
                values.put("总注册股本", "--");
            } else {
                values.put("总注册股本", AmountFormatter.format((double) row.getScaledValue(QuoteConstants.RangeOffset5)));
            }

        } else {
            values.put("盘后量", "--");
            values.put("盘后额", "--");

            values.put("发行股本", "--");
            values.put("总注册股本", "--");
        }
    }
}
