/*
 * Contract for a component that takes a Date through a single setter.
 */
package com.wellebex.quote.integration.option.model;

import java.util.Date;

public interface QuoteDate {

    void setQuoteDate(Date date);
}
