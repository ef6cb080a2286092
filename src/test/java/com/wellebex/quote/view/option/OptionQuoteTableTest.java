/*
 * Feeds option quotes into the table one side at a time through upsertOption and reads the rows
 * back with getOptions. The table keys rows by the strike string. A side "C" or "P" fills that
 * half of an existing row or adds a new row at the end, so row order follows each strike's first
 * arrival. An unrecognized side still adds the strike's row but fills neither side.
 */
package com.wellebex.quote.view.option;

import com.wellebex.armo.quote.CodeInfo;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/**
 * The T-quote table merges the call ("C") and put ("P") side of one strike into one row, in
 * arrival order.
 */
public class OptionQuoteTableTest {

    @Test
    public void callAndPutOfOneStrikeShareARow() {
        OptionQuoteTable table = new OptionQuoteTable();
        CodeInfo call = new CodeInfo("10001001", 28929);
        CodeInfo put = new CodeInfo("10001002", 28929);
        // The 2.500 put arrives first and creates row 0, then the 2.600 call creates row 1, and
        // the later 2.500 call lands in row 0 instead of adding a third row.
        table.upsertOption("2.500", "P", "0.1", "0.2", "0.3", "40", put, "510050P2512M02500", "p", "px");
        table.upsertOption("2.600", "C", "0.5", "0.6", "0.7", "80", call, "510050C2512M02600", "c", "cx");
        table.upsertOption("2.500", "C", "0.9", "1.0", "1.1", "12", call, "510050C2512M02500", "c", "cx");

        assertEquals(2, table.getOptions().size());
        OptionQuote row = table.getOptions().get(0);
        assertEquals("2.500", row.getOptionCode());
        // assertSame requires the row to hold the very CodeInfo objects that were passed in, not
        // equal copies.
        assertSame(put, row.getPutCodeInfo());
        assertSame(call, row.getCallCodeInfo());
        assertEquals("510050P2512M02500", row.getPutContractId());
        assertEquals("510050C2512M02500", row.getCallContractId());
        assertEquals("0.9", row.getCallLastPrice());
        assertEquals("0.3", row.getPutLastPrice());
        assertEquals("2.600", table.getOptions().get(1).getOptionCode());
    }

    @Test
    public void unknownSideOnlyAddsTheCode() {
        OptionQuoteTable table = new OptionQuoteTable();
        // A null CodeInfo is accepted here because side "X" never stores it.
        table.upsertOption("3.000", "X", "1", "2", "3", "4", null, "id", "t", "e");
        assertEquals(1, table.getOptions().size());
        assertNull(table.getOptions().get(0).getCallContractId());
        assertNull(table.getOptions().get(0).getPutContractId());
    }
}
