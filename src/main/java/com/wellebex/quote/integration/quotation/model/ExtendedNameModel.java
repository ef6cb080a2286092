/*
 * Quote model that, when showNames is set, replaces the valuation block with two full-width name
 * rows filled from the snapshot. Otherwise it defers to the parent's labels and widths. The names
 * survive later quote updates because fillQuote keeps only those two keys.
 */
package com.wellebex.quote.integration.quotation.model;

import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.common.model.Stock;

public class ExtendedNameModel extends AbstractQuoteModel {
    boolean showNames;

    public ExtendedNameModel(boolean showNames) {
        this.showNames = showNames;
    }

    @Override
    public String[] getPriceFieldNames() {
        return FieldLabels.highLowTurnoverFields;
    }

    @Override
    public String[] getTradeFieldNames() {
        return FieldLabels.limitTradeVolumeFields;
    }

    @Override
    public String[] getValuationFieldNames() {
        return this.showNames ? FieldLabels.nameFields : super.getValuationFieldNames();
    }

    @Override
    public int[] getValuationWidths() {
        // {1, 1} puts each of the two name labels on its own full-width row.
        return this.showNames ? new int[]{1, 1} : super.getValuationWidths();
    }

    @Override
    public void loadFromFields(Stock stock, QuoteSnapshotPacket snapshot) {
        // super runs first so that its entries are in place before the names are added.
        super.loadFromFields(stock, snapshot);
        if (this.showNames) {
            this.values.put("证券简称", snapshot.getStockName());
            this.values.put("扩位简称", snapshot.getCategory());
        }
    }

    @Override
    public void fillQuote(Stock stock, RealtimeQuotePacket packet) {
        // Every entry except the two names is removed before the quote is filled.
        if (this.showNames) {
            // Keep the name entries loaded from the snapshot.
            values.keySet().removeIf(k -> !"证券简称".equals(k) && !"扩位简称".equals(k));
        } else {
            values.clear();
        }
        fillQuoteValues(stock, packet);
    }
}
