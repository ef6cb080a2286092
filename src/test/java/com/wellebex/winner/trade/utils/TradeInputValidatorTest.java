/*
 * Tests TradeInputValidator's two checks, each of which returns 0 for acceptable input and
 * otherwise the string resource id of the message to show.
 */
package com.wellebex.winner.trade.utils;

import static org.junit.Assert.assertEquals;

import com.wellebex.winner.trade.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The price and amount rules an order form checks before it is sent. */
@RunWith(RobolectricTestRunner.class)
public class TradeInputValidatorTest {

    @Test
    public void priceMustBeAPositiveNumber() {
        assertEquals(0, TradeInputValidator.checkPrice("36.25"));
        // Input of only spaces must count as empty, not as invalid, so the check has to trim
        // before testing for emptiness.
        assertEquals(R.string.trade_price_empty, TradeInputValidator.checkPrice(" "));
        // Zero parses as a number but is rejected because a price must be above zero.
        assertEquals(R.string.trade_price_invalid, TradeInputValidator.checkPrice("0"));
        // A second decimal point makes the text unparseable, so it is invalid rather than empty.
        assertEquals(R.string.trade_price_invalid, TradeInputValidator.checkPrice("12.3.4"));
    }

    @Test
    public void amountMustBeAPositiveWholeNumber() {
        assertEquals(0, TradeInputValidator.checkAmount("100"));
        assertEquals(R.string.trade_amount_empty, TradeInputValidator.checkAmount(""));
        assertEquals(R.string.trade_amount_invalid, TradeInputValidator.checkAmount("-100"));
        // A fraction is rejected for an amount, although a fraction is accepted for a price.
        assertEquals(R.string.trade_amount_invalid, TradeInputValidator.checkAmount("100.5"));
        // Twenty-one digits exceed the range of a long, so the check must reject this value and
        // must not overflow or throw.
        assertEquals(R.string.trade_amount_invalid, TradeInputValidator.checkAmount("100000000000000000000"));
    }
}
