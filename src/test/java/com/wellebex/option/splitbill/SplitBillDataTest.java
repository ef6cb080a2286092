package com.wellebex.option.splitbill;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Splitting a large option order within the contract's per-order bounds (limit and market orders
 * have their own bounds).
 */
public class SplitBillDataTest {

    @Test
    public void fullPiecesThenTheRest() {
        assertEquals(Arrays.asList(10, 10, 5), new SplitBillData("10", "1", "5", "1").split(25, false));
        assertEquals(Arrays.asList(5, 5, 5, 5, 5), new SplitBillData("10", "1", "5", "1").split(25, true));
        assertEquals(Arrays.asList(10, 10), new SplitBillData("10", "1", "5", "1").split(20, false));
    }

    @Test
    public void noSplitWhenItFitsOrThereIsNoMaximum() {
        assertNull(new SplitBillData("10", "1", "5", "1").split(10, false));
        assertNull(new SplitBillData("", "", "bad", "").split(1000, true));
    }

    @Test
    public void aRestBelowTheMinimumBorrowsFromThePieceBefore() {
        assertEquals(Arrays.asList(10, 9, 6), new SplitBillData("10", "6", "0", "0").split(25, false));
        // Borrowing would leave the piece before below the minimum: the short rest stays.
        assertEquals(Arrays.asList(10, 10, 5), new SplitBillData("10", "8", "0", "0").split(25, false));
        assertEquals(10, new SplitBillData("10.0", "8", "0", "0").getMaxAmount(false));
    }
}
