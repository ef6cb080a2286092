package com.wellebex.armo.quote;

/**
 * Turns a quote field id (10057 change, 10067 turnover, ...) into the sort key of the DDX list
 * request (function 5021, DdxBatchQuery.setLimit): the list protocol sorts by the field id itself.
 * (Written by the quote part for the callers; armo owns the package.)
 */
public class MarketTypeConverter {

    public static int convert(int fieldId) {
        return fieldId;
    }
}
