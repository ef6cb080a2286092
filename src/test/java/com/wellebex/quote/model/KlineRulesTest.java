package com.wellebex.quote.model;

import com.wellebex.quote.view.KlineIndex;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * K-line settings rules: which config keys an indicator group adjusts (the K-line settings page
 * saves under them and KlineView reads them back), the index name/value table, and the
 * "HH:mm" text of a trade time slot.
 */
public class KlineRulesTest {

    @Test
    public void maGroupAdjustsTheThreeMaKeysAndVolumeNone() {
        IndicatorSpec ma = IndicatorSpec.createIndicator("均线", "MA");
        assertEquals("MA", ma.getName());
        assertEquals(Arrays.asList("kline_set_ma1", "kline_set_ma2", "kline_set_ma3"), ma.getKeys());
        assertEquals(Arrays.asList("MA1", "MA2", "MA3"), ma.getLabels());

        IndicatorSpec volume = IndicatorSpec.createIndicator("成交量", "VOL");
        assertTrue(volume.getKeys().isEmpty());
        assertNull(IndicatorSpec.createIndicator("no such group", "X"));
    }

    @Test
    public void indexTableLooksUpByNameAndValue() {
        assertEquals(KlineIndex.eVolume, KlineIndex.getKlinIndex("成交量"));
        assertEquals(-1, KlineIndex.eVolume.getValue());
        assertEquals(KlineIndex.eMACD, KlineIndex.getKlinIndex(0));
        assertEquals("VOL", KlineIndex.getName(12));
        assertNull(KlineIndex.getKlinIndex("XYZ"));
        assertNull(KlineIndex.getName(99));
    }

    @Test
    public void tradeTimeSlotShowsMinutesAsHoursAndMinutes() {
        TradeTimeSlot slot = new TradeTimeSlot(570, "10.50", "100", 1, 2);
        assertEquals("09:30", slot.getTime());
        assertEquals(1, slot.getType());
        assertEquals("13:05", new TradeTimeSlot(785, "", "", 0, 0).getTime());

        // The copy keeps time, label and note only.
        TradeTimeSlot copy = new TradeTimeSlot(slot);
        assertEquals("09:30", copy.getTime());
        assertEquals("10.50", copy.getLabel());
        assertEquals(-1, copy.getType());
        assertEquals(-1, copy.getStatus());
    }
}
