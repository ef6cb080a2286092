/*
 * Identical to CommonQuoteModel, except the first grid group uses openTradeFields.
 */
package com.wellebex.quote.integration.quotation.model;

public class IndexModel extends CommonQuoteModel {

    @Override
    public String[] getTradeFieldNames() {
        return FieldLabels.openTradeFields;
    }

}
