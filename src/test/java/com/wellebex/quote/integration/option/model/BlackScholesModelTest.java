package com.wellebex.quote.integration.option.model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Implied volatility of the option order book (OptionHandicapView, break-even head): the Newton
 * solver gets back the volatility that priced the option (prices below from the closed-form
 * Black-Scholes formula at r = 5.8%).
 */
@RunWith(RobolectricTestRunner.class)
public class BlackScholesModelTest {

    @Test
    public void callAndPutPricesGiveBackTheirVolatility() {
        // At the money, 30 days, sigma 25%: call 0.077400.
        assertEquals(0.25, BlackScholesModel.impliedVolatility(true, 2.5, 0.0774003, 2.5, 30), 1e-3);
        // Put struck above the underlying, 30 days, sigma 25%: 0.124777.
        assertEquals(0.25, BlackScholesModel.impliedVolatility(false, 2.5, 0.1247775, 2.6, 30), 1e-3);
    }

    @Test
    public void zeroDaysLeftIsCountedAsOneDay() {
        // 0.015859 is the one-day at-the-money call price at sigma 30%.
        assertEquals(0.30, BlackScholesModel.impliedVolatility(true, 2.5, 0.0158592, 2.5, 0), 2e-3);
    }

    @Test
    public void aPriceNoVolatilityReachesIsNaN() {
        // A call cannot be worth more than its underlying.
        assertTrue(Double.isNaN(BlackScholesModel.impliedVolatility(true, 2.5, 3.0, 2.5, 30)));
    }
}
